/*
 * Turns numbers, arrays, strings and maps into derived hashes, rescaled doubles, sorted mixed
 * ints, histograms, groups, counts or chunks, using integer rotates, shifts, multiplies and xors.
 * Each public method stands alone: it starts local mix, acc and state words from the seed field
 * and a constant of its own, then for arrays and strings carries those words from one element to
 * the next, so each element's result depends on the elements handled before it. The only shared
 * state is seed, which every method reads on each call and none assigns. Null arrays, strings and
 * maps count as empty, arrays are capped at 32 elements, strings at 64 characters and matrices at
 * 16 by 16 cells, and anything past a cap is ignored. No call order is required; mixInt also draws
 * on IntMixer.
 */
package hashes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

public final class MixHasher3 {
  /**
   * Public and mutable, so a caller's new value takes effect on the next call of any method. Its
   * low five bits also serve as a shift or rotate distance in several methods; with the default
   * 469967, seed & 0x1f is 15.
   */
  public int seed = 469967;
  public final long constant;

  /**
   * Only assigns constant; seed keeps its field initializer.
   */
  public MixHasher3() {
    constant = 849574580L;
  }

  // long[] → long hash combiner (each long is xor-folded to an int)
  public long hashLongs(long[] data) {
    // A null or empty array skips the loop, so the result then comes from the starting words
    // alone. A longer array contributes only its first 32 entries.
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 849574739;
    int state = bitCount ^ 0x32a37b53;
    int len = data == null ? 0 : Math.min(data.length, 32);
    for (int idx = 0; idx < len; idx++) {
      long v = data[idx];
      // Folds 64 bits to 32 by xoring the high half onto the low half. For example, 0x100000001L
      // folds to 0, the same as 0L.
      int folded = (int) (v ^ v >>> 32);
      int tmp1 = acc ^ (mix ^ acc);
      // The unsigned shift of tmp1 by state's low five bits, compared signed against state,
      // decides whether tmp1 takes in the folded value or mix is updated instead.
      if (tmp1 >>> (state & 0x1f) >= state) {
        int tmp2 = Integer.reverse(tmp1) ^ mix;
        tmp1 = (tmp2 + folded) * 813 ^ mix - tmp2;
      } else {
        mix += state - mix + (Integer.reverseBytes(tmp1) ^ tmp1);
      }
      int tmp3 = state + ((tmp1 ^ tmp1) + Integer.rotateLeft(state, folded & 0x1f));
      state = tmp3 - (tmp3 + tmp1);
      acc = tmp1 - ((tmp1 | state) ^ tmp1 & 0x3da ^ state + mix);
    }
    // Packs two words into the long: the shifted cast puts (rotateLeft(acc, 22) + state) ^ mix in
    // the high half, since + binds tighter than ^. Masking acc to its unsigned low 32 bits keeps
    // its sign from spilling into the high half.
    return (long) (Integer.rotateLeft(acc, 22) + state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  // double[] → double[] transform (per-element scaling)
  public double[] mixDoubles(double[] input) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 849575017;
    int state = reverse ^ 0x32a37c69;
    // The result has min(length, 32) entries; null input gives an empty array.
    int len = input == null ? 0 : Math.min(input.length, 32);
    double[] res = new double[len];
    for (int idx = 0; idx < len; idx++) {
      // Only the low five bits of the low word of the double's bit pattern are used, as a shift
      // distance below.
      int bits = (int) Double.doubleToLongBits(input[idx]);
      for (int round = 0; round < 4; round++) {
        int tmp1 = state - acc;
        mix -= tmp1;
        acc -= tmp1;
      }
      acc ^= mix;
      int tmp2 = mix ^ state >> (bits & 0x1f);
      int tmp3 = tmp2 - ((tmp2 + tmp2) * 575 - Integer.rotateRight(tmp2, acc & 0x1f));
      for (int round = 0; round < 2; round++) {
        state += Integer.rotateRight(tmp3, state & 0x1f);
      }
      state += acc - tmp3;
      mix = tmp3 & 0x28f ^ (tmp3 | tmp3);
      // Multiplies each element by a factor from 1 to 128 (seven mixed bits plus one) and divides
      // by |state| + 1, which is at least 1. state is widened to double before abs, so
      // Integer.MIN_VALUE gives 2147483648.0 and not a negative value. Example: input 2.0, seven
      // bits 3 and state -1 give 2.0 * 4 / 2 = 4.0. NaN stays NaN, and an infinity keeps its sign
      // because the factor is positive.
      res[idx] = input[idx] * (((Integer.rotateLeft(acc, 22) - state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
    }
    return res;
  }

  // int → int
  public int mixInt(int x) {
    // A new IntMixer is built on each call; its result other feeds acc, state and the final branch
    // below.
    int other = new IntMixer().mix(x);
    int tmp1 = seed ^ other;
    int tmp2 = Integer.reverseBytes(tmp1) ^ 0x32a37d2d;
    int mix = seed;
    int tmp3 = tmp2 - (tmp1 ^ mix ^ ((tmp1 | mix) ^ tmp1 & 0x16));
    int tmp4 = tmp1 >> (mix & 0x1f);
    int acc = 849575213 + (tmp3 * other - (Integer.reverseBytes(other) ^ tmp3));
    int state = tmp4 - (tmp4 * tmp4 ^ Integer.rotateLeft(tmp4, other & 0x1f));
    int extra = tmp3 + (state - tmp3);
    for (int round = 0; round < 3; round++) {
      int tmp5 = state + ((Integer.reverseBytes(other) ^ state) + Integer.rotateRight(acc, state & 0x1f));
      state = tmp5 ^ (tmp5 * tmp5 ^ acc << (tmp5 & 0x1f));
    }
    // The low two bits choose the last update: 0 adjusts acc, 1 adds into extra, and 2 and 3 both
    // xor a shifted state into extra.
    int sel = 3 & ((state | extra) ^ state & 0x325);
    if (sel != 0) {
      if (sel != 1) {
        extra ^= state << (seed & 0x1f);
      } else {
        extra += (Integer.bitCount(seed) ^ acc) - (state + extra) * 525;
      }
    } else {
      acc -= other * state - extra * state;
    }
    return Integer.rotateLeft(acc, 30) ^ state ^ extra;
  }

  // (int,int) → int
  public int mixIntPair(int a, int b) {
    // Arguments meet symmetrically only here. a alone also feeds tmp3 and one selector branch, so
    // a and b do not play the same role.
    int tmp1 = b ^ a ^ seed;
    int tmp2 = Integer.reverseBytes(tmp1) ^ 0x32a37d73 ^ (tmp1 + 849575283) * 417;
    int mix = seed;
    int tmp3 = tmp1 ^ ((849575283 + a) * 909 ^ 849575283 << (mix & 0x1f));
    int acc = tmp3 - tmp3 * mix;
    int tmp4 = 849575283 + acc;
    int tmp5 = tmp2 + (Integer.lowestOneBit(mix) ^ 0x32a37d73 ^ tmp4);
    // Subtraction binds before &, giving a selector from 0 to 3. Cases 0 and 1 each have a branch,
    // and 2 and 3 share the shift branch.
    int sel = tmp5 - 849575283 & 3;
    int state;
    int rotated;
    if (sel != 0) {
      if (sel != 1) {
        state = tmp5 >>> (acc & 0x1f) ^ tmp5;
      } else {
        rotated = Integer.rotateLeft(849575283, a & 0x1f);
        state = tmp5 - rotated;
      }
    } else {
      rotated = (tmp5 ^ 0x32a37d73) - tmp4 * 345;
      state = tmp5 - rotated;
    }
    // Runs twice, with step 1 and then 0; step matters only as a shift distance in the acc branch.
    for (int step = 1; step >= 0; step--) {
      if ((Integer.lowestOneBit(849575283) ^ state) < 849575283) {
        state += (0x32a37d73 ^ state) + ((state | acc) ^ state & 0x3b0);
      } else {
        acc += (state + acc) * 121 + (state >> (step & 0x1f));
      }
    }
    // The rotated difference is added to state before the xor with acc, because + binds tighter
    // than ^.
    return acc ^ Integer.rotateLeft((acc >>> (seed & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f), 20) + state;
  }

  // char histogram -> int[5]
  public int[] charHistogram5(String input) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 849575307;
    int state = reverse ^ 0x32a37d8b;
    // Null becomes the empty string, which gives five zero counts.
    if (input == null) {
      input = "";
    }
    int length = Math.min(input.length(), 64);
    int[] counts = new int[5];
    for (int idx = 0; idx < length; idx++) {
      // Reads the first length characters from the last one back to the first.
      char ch = input.charAt(length - 1 - idx);
      int tmp1 = mix - acc ^ mix + state;
      acc = tmp1 + (mix << (tmp1 & 0x1f));
      for (int round = 0; round < 3; round++) {
        if (acc * acc <= state) {
          state -= (acc ^ state) - (seed + state) * 355;
        } else {
          mix = Integer.rotateRight(mix, acc & 0x1f) + ((acc | acc) ^ acc & 0x216);
        }
      }
      int tmp2 = mix - ((state + acc) * 593 ^ (state ^ mix));
      int shift = ch & 0x1f;
      // The character's low five bits choose which two bits of state make the selector. Cases 2
      // and 3 share the acc branch.
      int sel = 3 & state >>> shift;
      if (sel != 0) {
        if (sel != 1) {
          acc += Integer.rotateRight(acc, shift) + (tmp2 + tmp2);
        } else {
          state ^= state + tmp2;
        }
      } else {
        tmp2 = (tmp2 ^ seed) + acc * state;
      }
      state += ch + acc - ((tmp2 | state) ^ tmp2 & 0x3b8);
      mix = tmp2 + acc;
      // Clearing the sign bit makes the value non-negative, so % 5 yields a bucket from 0 to 4 and
      // never a negative index. Each character adds 1 to 4, so ten characters give counts that sum
      // to between 10 and 40.
      counts[((Integer.rotateLeft(acc, 17) + state ^ mix) & 0x7fffffff) % 5] += (state & 3) + 1;
    }
    return counts;
  }

  // char histogram -> int[12]
  public int[] charHistogram12(String input) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 849575101;
    int state = bitCount ^ 0x32a37cbd;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    int[] histogram = new int[12];
    for (int idx = 0; idx < n; idx++) {
      // Reads the first n characters from last to first, like charHistogram5.
      char ch = input.charAt(n - 1 - idx);
      int tmp1 = mix - (acc + acc);
      // The char is promoted to an int from 0 to 65535 and compared signed with acc ^ state; the
      // update runs only when the mixed word is larger.
      if ((acc ^ state) > ch) {
        state += (acc | ch) ^ acc & 0x1f3;
        acc ^= tmp1 ^ Integer.lowestOneBit(state);
      }
      int tmp2 = acc + acc - (Integer.reverse(acc) ^ acc);
      int shift = ch & 0x1f;
      int tmp3 = acc ^ Integer.rotateRight(state, shift) - (tmp2 + tmp2) * 739;
      int rotated = Integer.rotateRight(state, shift);
      // reverseBytes moves the character's low byte to the top of the word, so 'A' (0x41) becomes
      // 0x41000000.
      acc = tmp3 ^ Integer.reverseBytes(ch) ^ rotated;
      mix = tmp2 + (state - seed);
      state = state + (acc + state ^ mix + acc) + Integer.rotateRight(acc, 0);
      // Buckets run from 0 to 11 once the sign bit is cleared; each character adds a weight of
      // (state & 3) + 1, from 1 to 4.
      histogram[((Integer.rotateLeft(acc, 2) - state ^ mix) & 0x7fffffff) % 12] += (state & 3) + 1;
    }
    return histogram;
  }

  // int[] → sorted mixed int[]
  public int[] mixAndSortInts(int[] values, boolean descending) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 849575084;
    int state = bitCount ^ 0x32a37cac;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[len];
    for (int idx = 0; idx < len; idx++) {
      // val reaches the output only through Integer.reverse(val), in rounds of the loop below that
      // take the first branch.
      int val = values[idx];
      int tmp1 = state - ((mix + state) * 979 - (Integer.highestOneBit(seed) ^ state));
      state = tmp1 + (((acc | tmp1) ^ acc & 0x11b) - (seed + mix) * 311);
      int tmp2 = state - mix ^ acc - state;
      int tmp3 = tmp2 + (state * state - (tmp2 ^ acc));
      for (int round = 0; round < 4; round++) {
        state ^= (state + state) * 441 - Integer.rotateRight(state, tmp3 & 0x1f);
        acc += (acc + acc) * 795;
      }
      // Arithmetic shift by seed's low five bits, which is 15 with the default seed.
      mix = acc >> (seed & 0x1f);
      for (int round = 0; round < 3; round++) {
        int left;
        int right;
        if (acc + state <= state) {
          left = acc - state;
          right = Integer.reverse(val) ^ acc;
        } else {
          left = seed | acc;
          right = acc & 0x35f;
        }
        state ^= left ^ right;
      }
      // Each slot is filled in input order; the sort below then discards that order.
      result[idx] = Integer.rotateLeft(acc, 21) ^ mix ^ state;
    }
    // insertion sort: descending or ascending
    for (int i = 1; i < len; i++) {
      int key = result[i];
      int j = i - 1;
      // The strict comparison stops at an equal value, so equal entries keep their relative order,
      // and descending flips the test so larger values move left. Ascending example: [3, 1, 2]
      // becomes [1, 3, 2] and then [1, 2, 3]. Inputs hold at most 32 entries, so the quadratic
      // cost stays small.
      while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
        result[j + 1] = result[j];
        j--;
      }
      result[j + 1] = key;
    }
    return result;
  }

  // String → String[] chunks
  public String[] splitChunks(String input) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 849574935;
    int state = reverse ^ 0x32a37c17;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      // Reads characters front to back.
      char ch = input.charAt(idx);
      state ^= seed * acc;
      acc ^= (mix + acc) * 163;
      mix = (mix + acc) * 701;
      // Masking with 3 gives a selector from 0 to 3, one per case label.
      int sel = (Integer.bitCount(mix) ^ mix) & 3;
      switch (sel) {
        case 0: state += (seed | acc) ^ acc & 0xa0 ^ mix * state; break;
        case 1: acc -= ((state | state) ^ state & 0xfd) + (Integer.reverse(mix) ^ acc); break;
        case 2: {
          int tmp1 = acc * ch;
          mix = tmp1 - tmp1;
          break;
        }
        case 3: acc ^= state * ch ^ mix * acc; break;
        default: mix ^= Integer.rotateRight(acc, state & 0x1f); break;
      }
      if (Integer.rotateLeft(mix, seed & 0x1f) > 23) {
        state = state + state * mix - (seed ^ mix ^ (Integer.lowestOneBit(mix) ^ mix));
      } else {
        mix += state >> (seed & 0x1f);
      }
      // The character is appended before the boundary test, so each chunk ends with the character
      // that closed it and no chunk is empty.
      sb.append(ch);
      // chunk boundary depends on the mixed state
      if (((Integer.rotateLeft(acc, 3) ^ mix ^ state) & 2) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // if leftover characters, make final chunk
    if (sb.length() > 0) chunks.add(sb.toString());
    // Joining the chunks in order gives back the first min(length, 64) characters; null or empty
    // input gives a zero-length array.
    return chunks.toArray(new String[chunks.size()]);
  }

  // int[] → Map<Integer, List<Integer>> grouping by mod 3
  public Map<Integer, List<Integer>> groupByMod3(int[] input) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 849574771;
    int state = reverse ^ 0x32a37b73;
    int len = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int idx = 0; idx < len; idx++) {
      // Values are read from last to first, so each group's list holds them in reverse input
      // order.
      int val = input[len - 1 - idx];
      int tmp1 = acc - (seed + state ^ (state + val) * 717);
      Integer.rotateLeft(mix, state & 0x1f);
      int shift = val & 0x1f;
      Integer.rotateLeft(mix, shift);
      for (int i = 0; i < 4; i++) {
        tmp1 ^= tmp1 << (tmp1 & 0x1f);
      }
      for (int i = 0; i < 4; i++) {
        mix = ((mix ^ (state + tmp1) * 283) + tmp1) * 833 ^ state - state;
      }
      acc = tmp1 - (state << shift);
      int tmp2 = state - (acc * val + Integer.rotateLeft(acc, acc & 0x1f));
      state = tmp2 + (seed ^ tmp2);
      mix ^= (acc << (mix & 0x1f)) + (acc - state);
      // Clearing the sign bit gives a key from 0 to 2. TreeMap keeps keys ascending, and only keys
      // that received a value appear.
      int key = ((Integer.rotateLeft(acc, 3) + state ^ mix) & 0x7fffffff) % 3;
      List<Integer> list = groups.get(key);
      // Each key's list is created the first time that key comes up.
      if (list == null) groups.put(key, list = new ArrayList<>());
      // Stores val ^ state rather than val, so the stored number also depends on the running state
      // at that element.
      list.add(val ^ state);
    }
    return groups;
  }

  // byte[] → byte[] with key
  public byte[] mixBytes(byte[] input, int key) {
    // key is folded into mix before the loop, so it shapes every output byte.
    int mix = key ^ seed;
    int reverse = Integer.reverse(mix);
    int acc = 849575487;
    int state = reverse ^ 0x32a37e3f;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int idx = 0; idx < len; idx++) {
      byte b = input[idx];
      state = state * mix ^ (state + state) * 307;
      int shift = state & 0x1f;
      int rotated = Integer.rotateRight(mix - (((state | state) ^ state & 0x31d) - (mix >>> shift)), seed & 0x1f);
      // Reads seed once per byte for the steps below.
      int seedNow = seed;
      int tmp1 = rotated ^ (acc + seedNow) * 267;
      acc += tmp1 ^ state;
      // acc shifted by seed's low five bits, compared signed with tmp1, chooses the branch. The
      // input byte b affects the words only in the first branch, where its low five bits set a
      // shift distance for state.
      if (acc << (seedNow & 0x1f) <= tmp1) {
        tmp1 >>= shift;
        state -= state >> (b & 0x1f);
      } else {
        acc -= state >>> (tmp1 & 0x1f);
      }
      mix = tmp1 + seedNow * tmp1;
      // The byte cast keeps only the low eight bits. The output has min(length, 32) bytes, and
      // null gives an empty array.
      out[idx] = (byte) (Integer.rotateLeft(acc, 7) + state ^ mix);
    }
    return out;
  }

  // int → int over four rounds
  public int mixIntRounds(int x) {
    int mix = seed ^ x;
    int acc = 0x32a37e33 ^ Integer.reverse(mix) ^ (mix + x) * 373;
    int round = 4;
    int tmp1;
    // Runs exactly four times, as round goes 4, 3, 2, 1. tmp1 is rebuilt from acc and mix in every
    // round, so only its last value reaches the result.
    do {
      int shift = mix & 0x1f;
      tmp1 = (acc << shift) - (Integer.reverseBytes(x) ^ mix);
      acc ^= (mix >> shift) + (acc ^ acc);
    } while (--round > 0);
    // The subtraction happens before the arithmetic shift by x's low five bits.
    int tmp2 = acc - (Integer.highestOneBit(x) ^ tmp1) >> (x & 0x1f);
    // The rotated tmp1 is added to tmp2 before the xor with mix.
    return mix ^ Integer.rotateLeft(tmp1, 26) + tmp2;
  }

  // (int,int) → long via GCD fold then mix
  public long mixLongGcd(int a, int b) {
    int tmp1 = a ^ b ^ seed;
    int tmp2 = Integer.reverse(tmp1) ^ 0x32a37d24;
    int tmp3 = tmp2 - ((849575204 + tmp2) * 389 ^ (Integer.bitCount(seed) ^ tmp1));
    int tmp4 = tmp1 + (seed + 849575204) * 603;
    int tmp5 = 849575204 - ((0x32a37d24 | a) ^ 4);
    // tmp3, tmp4 and seed stay fixed in the loop, so all three rounds take the same branch while
    // tmp5 changes.
    int round = 3;
    do {
      int seedNow = seed;
      if ((tmp4 ^ seedNow) <= tmp3) {
        tmp5 -= Integer.rotateRight(tmp5, tmp4 & 0x1f) - Integer.rotateRight(tmp3, tmp3 & 0x1f);
      } else {
        tmp5 ^= (seedNow | tmp3) ^ tmp3 & 0x338;
      }
    } while (--round > 0);
    int tmp6 = tmp5 + (seed + tmp4);
    int tmp7 = tmp3 - (tmp4 ^ tmp3);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
    // byte plus 1 makes both operands at least 1, so Euclid's loop ends and the GCD is at least 1.
    long x = Math.abs((long) a) + (tmp4 & 0xff) + 1L;
    long y = Math.abs((long) b) + (tmp6 & 0xff) + 1L;
    // Euclid's algorithm
    while (y != 0L) {
      // Example: x = 12 and y = 18 pass through (18, 12), (12, 6) and (6, 0), which leaves x = 6.
      long rest = x % y;
      x = y;
      y = rest;
    }
    // The int term is sign-extended when xored with the long, so a negative term also flips the
    // upper 32 bits of the GCD.
    return x ^ (tmp4 ^ Integer.rotateLeft(tmp6, 20) + tmp7);
  }

  // long[] → long combiner (mix longs)
  public long mixLongs(long[] arr) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 849574592;
    int state = reverseBytes ^ 0x32a37ac0;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int idx = 0; idx < len; idx++) {
      // Walks the first len entries from last to first.
      long v = arr[len - 1 - idx];
      // Folds the long to 32 bits by xoring its halves; the low five bits of the folded value also
      // become shift below.
      int low = (int) (v ^ v >>> 32);
      int shift = low & 0x1f;
      int tmp1 = state - (mix >> shift);
      for (int j = 0; j < 1; j++) {
        tmp1 += mix >>> (acc & 0x1f) ^ (mix + acc) * 875;
        acc += tmp1 >> (tmp1 & 0x1f);
      }
      int seedNow = seed;
      int tmp2;
      // Picks between two ways of building tmp2, and only the first also changes mix.
      if ((tmp1 ^ seedNow) >= acc) {
        tmp2 = acc + (mix + acc) * 493;
        mix += (tmp1 | tmp1) ^ tmp1 & 0x31;
      } else {
        tmp2 = acc - (seedNow + acc ^ mix + low);
      }
      state = tmp1 + ((Integer.reverseBytes(mix) ^ tmp2) + (tmp2 ^ tmp1));
      acc = Integer.rotateLeft(tmp2, shift);
      mix = mix + (low * state ^ (mix + tmp2) * 421) + seed * state;
    }
    // Same packing as hashLongs: the rotated-and-mixed word is the high half, and acc's unsigned
    // bits are the low half.
    return (long) (Integer.rotateLeft(acc, 6) - state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  // String → printable scrambled string
  public String scrambleString(String s) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 849574839;
    int state = bitCount ^ 0x32a37bb7;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(idx);
      acc += Integer.rotateRight(acc, state & 0x1f);
      int tmp1 = mix + (state + state);
      // The character's low five bits shift state before acc's bits are mixed in.
      state = state >> (ch & 0x1f) ^ ((acc | acc) ^ acc & 0x279);
      mix = tmp1 + (acc >>> (state & 0x1f));
      for (int j = 0; j < 4; j++) {
        if (acc - acc >= j) {
          state -= Integer.bitCount(seed) ^ state ^ acc * ch;
        } else {
          acc += Integer.bitCount(j) ^ acc ^ (Integer.reverseBytes(seed) ^ state);
        }
      }
      // Keeps six mixed bits and adds 32, so each output char lies from ' ' (32) to '_' (95). The
      // output length equals min(length, 64).
      sb.append((char) (((Integer.rotateLeft(acc, 19) - state ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  // int[] + target → index of the last match, or -1
  public int findLastMatch(int[] ints, int target) {
    // target is folded into the starting state, so the values compared with it depend on it too.
    int bitCount = Integer.bitCount(seed ^ target);
    int acc = 849575011;
    int state = bitCount ^ 0x32a37c63;
    int len = ints == null ? 0 : Math.min(ints.length, 32);
    // Stays -1 for null, empty or matchless input.
    int matchIndex = -1;
    for (int idx = 0; idx < len; idx++) {
      int val = ints[idx];
      Integer.bitCount(state);
      Integer.bitCount(acc);
      int tmp1 = acc >>> (val & 0x1f);
      for (int j = 0; j < 3; j++) {
        acc ^= acc + tmp1;
      }
      // rotateLeft(acc, 14) + state is formed before the xor with tmp1. A later match overwrites
      // an earlier one, so the highest matching index among the first 32 wins.
      if ((tmp1 ^ Integer.rotateLeft(acc, 14) + state) == target) matchIndex = idx;
    }
    return matchIndex;
  }

  // Map<String,String> → map with prefixed, hash-suffixed keys
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 849574766;
    int state = reverseBytes ^ 0x32a37b6e;
    // LinkedHashMap keeps the order in which entries of in are visited. Null in returns this empty
    // map, and a null prefix becomes "".
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text "null"; values get the same treatment when
      // stored.
      String k = String.valueOf(e.getKey());
      int keyHash = k.hashCode();
      // The running words carry over from entry to entry, so each suffix depends on every key
      // visited earlier and on in's iteration order.
      acc ^= (acc ^ keyHash) - (seed + mix);
      int shift = state & 0x1f;
      int tmp1 = mix - (state + keyHash ^ acc << shift);
      for (int j = 0; j < 3; j++) {
        int tmp2 = tmp1 ^ (tmp1 + tmp1) * 335;
        tmp1 = (tmp2 ^ Integer.reverseBytes(tmp2)) + (acc ^ acc);
      }
      mix = tmp1 + (tmp1 >>> shift ^ tmp1 - state);
      if ((seed + acc) * 177 != keyHash) {
        state ^= acc + mix;
        acc += (mix | acc) ^ mix & 0x43 ^ mix - acc;
      } else {
        state -= state;
      }
      // The new key is prefix, then the original key, then a hex suffix without leading zeros; a
      // negative int gives eight digits. When two entries produce the same new key, put keeps the
      // later value at the first key's position.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 29) - state ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  // int[] → Map<Integer, List<Integer>> grouping by mod 13
  public Map<Integer, List<Integer>> groupByMod13(int[] input) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 849575089;
    int state = bitCount ^ 0x32a37cb1;
    int len = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int idx = 0; idx < len; idx++) {
      // Reads values front to back; val enters acc here and later the stored value.
      int val = input[idx];
      int tmp1 = acc - (acc + state) * 249;
      acc = tmp1 + (tmp1 - mix ^ ((mix | val) ^ mix & 0x195));
      int tmp2 = mix ^ (Integer.highestOneBit(mix) ^ mix) + (acc + mix);
      int seedNow = seed;
      int tmp3 = tmp2 - (acc ^ acc ^ state + seedNow);
      state += state * tmp3;
      // tmp3 - seedNow, compared signed with 26, picks how mix is rebuilt; only the first branch
      // uses val, as a shift distance.
      if (tmp3 - seedNow >= 26) {
        mix = tmp3 - (tmp3 + state ^ tmp3 >> (val & 0x1f)) ^ seedNow;
      } else {
        mix = tmp3 ^ tmp3 - state - Integer.rotateRight(tmp3, state & 0x1f);
      }
      // Clearing the sign bit gives a key from 0 to 12; TreeMap orders the keys ascending.
      int key = ((Integer.rotateLeft(acc, 1) + state ^ mix) & 0x7fffffff) % 13;
      List<Integer> list = groups.get(key);
      if (list == null) groups.put(key, list = new ArrayList<>());
      // Stores val ^ state, the input combined with the state at that step.
      list.add(val ^ state);
    }
    return groups;
  }

  // int[] → mixed int[], insertion-sorted
  public int[] mixAndInsertSort(int[] input, boolean descending) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 849575396;
    int state = reverse ^ 0x32a37de4;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int val = input[idx];
      int tmp1 = state + (Integer.highestOneBit(state) ^ state) - (mix >> (seed & 0x1f));
      // The rotated mix, compared signed with val, chooses the branch. In the second branch, acc
      // += mix - acc leaves acc equal to mix.
      if (Integer.rotateRight(mix, acc & 0x1f) >= val) {
        mix += (acc + val) * 341;
        tmp1 -= Integer.rotateRight(tmp1, seed & 0x1f) ^ (mix ^ val);
      } else {
        acc += mix - acc;
      }
      // val also enters state here, so it reaches every later slot through the running words.
      state = tmp1 + (val ^ tmp1);
      acc += Integer.rotateLeft(state, acc & 0x1f) - (acc >>> (mix & 0x1f));
      out[idx] = Integer.rotateLeft(acc, 26) - state ^ mix;
    }
    // Insertion sort as in mixAndSortInts: equal values keep their order, and descending puts
    // larger values first.
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  // Map<String,String> → map with prefixed, hash-suffixed keys (second variant)
  public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 849575301;
    int state = reverseBytes ^ 0x32a37d85;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int keyHash = k.hashCode();
      // The words here come only from earlier entries; keyHash first enters through acc below.
      int tmp1 = acc + (acc + mix + (state << (acc & 0x1f))) + mix * state - seed ^ mix >> (state & 0x1f);
      for (int j = 0; j < 3; j++) {
        mix += mix ^ mix;
        state -= Integer.rotateRight(state, tmp1 & 0x1f);
      }
      state += Integer.rotateLeft(state, tmp1 & 0x1f) + ((mix | state) ^ mix & 0x300);
      acc = tmp1 - (Integer.rotateRight(mix, state & 0x1f) + (keyHash + tmp1));
      int round = 4;
      // Runs four times with round from 4 down to 1, and round enters state through acc | round.
      do {
        acc ^= state >>> (mix & 0x1f) ^ state + acc;
        state ^= (state + acc) * 933 - ((acc | round) ^ acc & 0x2b);
      } while (--round > 0);
      // The suffix is the hex of rotateLeft(acc, 21) ^ mix ^ state. Null keys, values and prefix,
      // and duplicate new keys, are handled as in prefixMapKeys.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ mix ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  // String → List<String> chunks
  public List<String> splitChunksList(String input) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 849574817;
    int state = reverseBytes ^ 0x32a37ba1;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = input.charAt(idx);
      // The character code multiplies acc, so a NUL character zeroes that product.
      int tmp1 = acc * ch - (state ^ mix);
      state -= (mix << (state & 0x1f)) + Integer.rotateRight(tmp1, seed & 0x1f);
      acc = tmp1 - ch;
      mix = (mix + acc) * 525;
      for (int j = 0; j < 2; j++) {
        if ((state ^ j) != mix) {
          state ^= state;
        } else {
          acc ^= (seed | mix) ^ mix & 0x2d ^ ((state | mix) ^ state & 0x367);
        }
      }
      int[] parts = {mix ^ mix, state * acc};
      for (int j = 0; j < 2; j++) {
        int part = parts[j];
        acc = acc + part - (acc ^ part);
      }
      sb.append(ch);
      // Two mixed bits must both be zero to close a chunk. The character is appended first, so no
      // chunk is empty.
      if (((Integer.rotateLeft(acc, 2) - state ^ mix) & 3) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) chunks.add(sb.toString());
    // Returns the ArrayList itself, which the caller can modify.
    return chunks;
  }

  // long[] → long combiner, walking the array backwards
  public long foldLongs(long[] arr) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 849575347;
    int state = reverse ^ 0x32a37db3;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int idx = 0; idx < len; idx++) {
      // Reads the first len entries from last to first.
      long v = arr[len - 1 - idx];
      int tmp1 = mix - (Integer.rotateRight(mix, acc & 0x1f) + (mix ^ state));
      // Folds the long by xoring its two halves, then mixes the result with state and acc.
      int tmp2 = tmp1 ^ ((int) (v ^ v >>> 32) ^ state ^ (acc + tmp1) * 455);
      int tmp3 = acc - tmp2;
      int seedNow = seed;
      mix = tmp2 ^ (tmp2 ^ seedNow) + (tmp3 ^ seedNow);
      int tmp4 = tmp3 ^ (seedNow + state) * 867;
      // Rotating state by its own low five bits leaves it unchanged when that count is 0 or the
      // pattern repeats, for example state = 32, 0 or -1; those states take the first branch.
      if (Integer.rotateLeft(state, state & 0x1f) == state) {
        acc = tmp4 ^ ((state | state) ^ state & 0x26);
      } else {
        acc = (Integer.bitCount(state) ^ mix) + (tmp4 ^ Integer.lowestOneBit(tmp4));
      }
    }
    // Packs the high half from rotateLeft(acc, 5) - state ^ mix and the low half from acc.
    return (long) (Integer.rotateLeft(acc, 5) - state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  // int[] + target → index of the last match, or -1 (second variant)
  public int findLastMatchAlt(int[] ints, int target) {
    // target is folded into the starting mix as well as used for the comparison.
    int mix = seed ^ target;
    int bitCount = Integer.bitCount(mix);
    int acc = 849575434;
    int state = bitCount ^ 0x32a37e0a;
    int len = ints == null ? 0 : Math.min(ints.length, 32);
    int matchIndex = -1;
    for (int idx = 0; idx < len; idx++) {
      int val = ints[idx];
      // Two rounds with step 1 and then 0; step is added into the mix update.
      for (int step = 1; step >= 0; step--) {
        acc -= state * mix - (seed + state) * 327;
        mix ^= acc * acc ^ acc + step;
      }
      state += mix * state;
      // val enters only here, replacing mix with acc ^ val right before the comparison.
      mix = acc ^ val;
      // Later matches overwrite earlier ones, so the last match among the first 32 entries is
      // returned, or -1.
      if ((Integer.rotateLeft(acc, 12) - state ^ mix) == target) matchIndex = idx;
    }
    return matchIndex;
  }

  // int[] → mixed int[], insertion-sorted (second variant)
  public int[] mixAndInsertSortAlt(int[] input, boolean descending) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 849575088;
    int state = reverse ^ 0x32a37cb0;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int val = input[idx];
      int tmp1 = mix - (acc - acc);
      for (int j = 0; j < 1; j++) {
        state -= (state + acc) * 575 - (Integer.lowestOneBit(tmp1) ^ tmp1);
        acc += state;
      }
      int tmp2 = state - (acc - tmp1);
      acc -= acc ^ acc;
      mix = tmp1 - (Integer.bitCount(tmp1) ^ tmp2 ^ ((tmp1 | acc) ^ tmp1 & 0x1dc));
      int seedNow = seed;
      state = tmp2 + (mix + tmp2 ^ (tmp2 + seedNow) * 797);
      // Selector from 0 to 3: case 0 adds val's bit count into state, case 1 xors a rotated state
      // term into mix, and cases 2 and 3 xor a masked state term into mix. val reaches the output
      // only through its bit count, so 3 and 5 (two bits each) act the same.
      int sel = (mix ^ seedNow) & 3;
      if (sel != 0) {
        mix ^= sel != 1 ? (state | state) ^ state & 0x17b
            : Integer.rotateLeft(state, state & 0x1f) - (Integer.lowestOneBit(state) ^ state);
      } else {
        state += Integer.bitCount(val) ^ mix;
      }
      out[idx] = Integer.rotateLeft(acc, 20) + state ^ mix;
    }
    // Insertion sort as above; the strict test keeps equal values in order.
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  // String[] → counts of trimmed strings with a hash suffix
  public Map<String, Integer> countStrings(String[] strings) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 849575520;
    int state = bitCount ^ 0x32a37e60;
    int len = strings == null ? 0 : Math.min(strings.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int idx = 0; idx < len; idx++) {
      String s = strings[idx];
      if (s != null) {
        s.hashCode();
      }
      int[] parts = new int[2];
      // None of the words below read the string, so a slot's suffix depends only on seed and its
      // position.
      int tmp1 = state ^ (Integer.reverseBytes(state) ^ acc);
      int tmp2 = tmp1 + acc * tmp1;
      acc = Integer.highestOneBit(acc) ^ tmp2;
      parts[0] = (tmp2 | acc) ^ tmp2 & 0x258;
      parts[1] = Integer.bitCount(tmp2) ^ mix;
      for (int j = 0; j < 2; j++) {
        acc -= Integer.reverse(parts[j]) ^ acc;
      }
      int seedNow = seed;
      state = tmp2 ^ (tmp2 << (seedNow & 0x1f)) - (Integer.highestOneBit(seedNow) ^ acc);
      int tmp3 = (seed + mix) * 253;
      mix = mix ^ Integer.highestOneBit(mix) ^ tmp3;
      String raw = strings[idx];
      // Appends five mixed bits in hex (0 to 1f, one or two digits) to the trimmed string, and
      // null becomes "". This is plain concatenation, so "a" with suffix "1f" and "a1" with suffix
      // "f" both give "a1f".
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) ^ mix ^ state) & 0x1f);
      Integer prior = out.get(key);
      // Counts by key; LinkedHashMap keeps keys in first-seen order.
      out.put(key, prior == null ? 1 : prior + 1);
    }
    return out;
  }

  // String → List<String> chunks of the reversed string
  public List<String> splitReversedChunks(String input) {
    int mix = seed;
    // Only two running words here, mix and acc.
    int acc = Integer.bitCount(mix) ^ 0x32a37b86;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      // Walks the first len characters backwards, so joining the chunks gives that prefix
      // reversed: "abc" gives chunks that join to "cba".
      char ch = input.charAt(len - 1 - idx);
      int tmp1 = mix ^ (mix + mix ^ Integer.rotateLeft(acc, ch & 0x1f));
      int seedNow = seed;
      int tmp2 = acc + (acc - tmp1 ^ tmp1 * seedNow);
      acc = 849574790 >> (tmp2 & 0x1f) ^ (Integer.lowestOneBit(seedNow) ^ tmp2) ^ Integer.highestOneBit(tmp1);
      // The left side depends only on seed, so the branch changes only through acc.
      if (seed * 849574790 > acc) {
        int tmp3 = tmp1 + (849574790 - tmp1);
        mix = tmp3 ^ tmp3 + 849574790 - acc * acc;
      } else {
        mix = tmp1 + (tmp1 >>> (acc & 0x1f));
      }
      sb.append(ch);
      // The rotated constant is the same for every character, so the boundary bit comes from mix ^
      // acc. The character is appended before the test, so chunks are never empty.
      if (((Integer.rotateLeft(849574790, 11) ^ mix ^ acc) & 1) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks;
  }

  // int[] → Map<Integer, List<Integer>> grouping by mod 14, in insertion order
  public Map<Integer, List<Integer>> groupByMod14(int[] input) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 849574935;
    int state = reverseBytes ^ 0x32a37c17;
    int len = input == null ? 0 : Math.min(input.length, 32);
    // LinkedHashMap here, so keys appear in the order first produced rather than ascending as in
    // the TreeMap groupings.
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int idx = 0; idx < len; idx++) {
      // Reads the first len values from last to first.
      int val = input[len - 1 - idx];
      int tmp1 = state + (state << (mix & 0x1f));
      int tmp2 = acc - (mix - seed ^ mix - acc);
      Integer.rotateLeft(tmp2, tmp2 & 0x1f);
      for (int i = 0; i < 4; i++) {
        mix ^= (tmp2 ^ mix) - (seed + mix);
      }
      int sel = (tmp2 ^ tmp2) & 3;
      if (sel != 0) {
        if (sel != 1) {
          int rotated = Integer.rotateLeft(tmp2, seed & 0x1f);
          tmp2 ^= Integer.rotateRight(tmp1, mix & 0x1f) ^ rotated;
        } else {
          mix -= mix - tmp1 ^ (mix ^ tmp2);
        }
      } else {
        int seedNow = seed;
        mix ^= tmp1 * seedNow ^ ((seedNow | tmp2) ^ tmp2 & 0x2a9);
      }
      state = ((tmp2 | mix) ^ tmp2 & 0x394) - (tmp2 - mix);
      mix -= (state >>> (seed & 0x1f)) + (Integer.reverseBytes(state) ^ state);
      acc = tmp2 + mix * mix;
      // Clearing the sign bit gives a key from 0 to 13.
      int key = ((Integer.rotateLeft(acc, 9) + state ^ mix) & 0x7fffffff) % 14;
      List<Integer> list = groups.get(key);
      if (list == null) groups.put(key, list = new ArrayList<>());
      // Stores val ^ state, the input combined with the state at that step.
      list.add(val ^ state);
    }
    return groups;
  }

  // byte[] → byte[] with key (second variant)
  public byte[] mixBytesAlt(byte[] input, int key) {
    // key is folded into mix, and its bit count also sets the starting state.
    int mix = key ^ seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 849574994;
    int state = bitCount ^ 0x32a37c52;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int idx = 0; idx < len; idx++) {
      byte b = input[idx];
      state -= state - state;
      int tmp1 = acc ^ seed * mix;
      acc = tmp1 ^ ((mix | tmp1) ^ mix & 0x25e ^ (Integer.reverseBytes(state) ^ state));
      int tmp2 = acc + mix;
      // Multiplication binds before &. 865 leaves remainder 1 when divided by 4, so the selector
      // equals tmp2 & 3.
      int sel = tmp2 * 865 & 3;
      switch (sel) {
        case 0: {
          int seedNow = seed;
          mix -= seedNow + acc ^ state + seedNow;
          break;
        }
        case 1: mix ^= (acc | acc) ^ acc & 0xb4 ^ mix - mix; break;
        // Only this case reads the input byte, using its low five bits as a rotate distance.
        case 2: state += Integer.rotateLeft(state, b & 0x1f); break;
        case 3: mix = state * acc - tmp2 * 753; break;
        default: acc = Integer.rotateRight(mix, acc & 0x1f); break;
      }
      mix ^= state * acc;
      // Four rounds with step 3, 2, 1, 0. When step is 0 the product is 0, which is below 22, so
      // the second branch runs.
      for (int step = 3; step >= 0; step--) {
        if (mix * step >= 22) {
          mix += mix * mix;
        } else {
          mix -= Integer.rotateLeft(mix, step & 0x1f) ^ mix >>> (state & 0x1f);
        }
      }
      // The byte cast keeps the low eight bits. The output has min(length, 32) bytes.
      out[idx] = (byte) (Integer.rotateLeft(acc, 25) + state ^ mix);
    }
    return out;
  }

  // String → String[] chunks
  public String[] splitStringChunks(String input) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 849574846;
    int state = reverse ^ 0x32a37bbe;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);
      int seedNow = seed;
      int tmp1 = acc ^ state + seedNow;
      int tmp2 = tmp1 ^ Integer.rotateLeft(tmp1, seedNow & 0x1f);
      // Masking with 3 gives a selector from 0 to 3, one per case label.
      int sel = ((tmp2 | mix) ^ tmp2 & 0x3f) & 3;
      switch (sel) {
        case 0: {
          int tmp3 = mix + tmp2;
          tmp2 ^= tmp3 + tmp3 * 407;
          break;
        }
        case 1: tmp2 = tmp2 + state + Integer.rotateLeft(state, state & 0x1f); break;
        case 2: mix = (tmp2 ^ tmp2) ^ (state ^ ch); break;
        case 3: mix = (mix ^ Integer.highestOneBit(seed)) + (tmp2 >>> (seed & 0x1f)); break;
        default: mix = Integer.rotateRight(mix, ch & 0x1f) ^ ((state | ch) ^ state & 0x2c6); break;
      }
      // Four rounds; each signed comparison against 6 either rebuilds tmp2 from state or xors it
      // into state.
      int round = 4;
      do {
        if (Integer.rotateRight(mix, tmp2 & 0x1f) < 6) {
          tmp2 = state << (seed & 0x1f);
        } else {
          state ^= tmp2 + tmp2;
        }
      } while (--round > 0);
      // Integer.reverse moves the character's bits to the top of the word, so 1 becomes
      // 0x80000000.
      acc = tmp2 ^ (tmp2 ^ state) + (Integer.reverse(ch) ^ mix);
      cur.append(ch);
      // A boundary needs three mixed bits to be zero. The character is appended first, so no chunk
      // is empty.
      if (((Integer.rotateLeft(acc, 9) ^ mix ^ state) & 7) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    // Joining the array in order gives back the first min(length, 64) characters.
    return chunks.toArray(new String[chunks.size()]);
  }

  // String + seed → int hash
  public int hashStringWithSeed(String s, int s2) {
    // s2 feeds the starting mix together with seed.
    int mix = s2 ^ seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 849575076;
    int state = bitCount ^ 0x32a37ca4;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int idx = 0; idx < len; idx++) {
      // Reads the first len characters from last to first.
      char ch = s.charAt(len - 1 - idx);
      int round = 2;
      do {
        acc = mix - acc + Integer.rotateRight(acc, ch & 0x1f);
        state = state & 0x30b ^ (seed | state);
      } while (--round > 0);
      int tmp1 = mix ^ (mix + ch) * 313 - acc * state;
      state -= tmp1 ^ ch;
      int tmp2 = tmp1 + state;
      // Four rounds, step 3 down to 0; step enters acc through acc ^ step.
      for (int step = 3; step >= 0; step--) {
        state = (Integer.lowestOneBit(seed) ^ tmp2) - Integer.rotateLeft(state, acc & 0x1f);
        acc -= acc ^ step;
      }
      mix = tmp2 ^ (acc ^ ch);
    }
    // rotateLeft(acc, 4) + state is formed before the xor with mix.
    return Integer.rotateLeft(acc, 4) + state ^ mix;
  }

  // (int,int) → long via GCD fold then mix (second variant)
  public long mixGcdPair(int a, int b) {
    int tmp1 = a ^ b ^ seed;
    int tmp2 = Integer.reverse(tmp1) ^ 0x32a37cb7;
    int seedNow = seed;
    int tmp3 = tmp1 >>> (seedNow & 0x1f) ^ tmp2;
    int tmp4 = ((tmp3 | 0x32a37cb7) ^ tmp3 & 0x1a) + 849575095 * a - (seedNow + tmp3 - tmp3 * tmp3);
    int tmp5 = 0x32a37cb7 ^ Integer.rotateRight(tmp4, tmp3 & 0x1f);
    // Compares tmp3 ^ tmp4 signed with tmp3; the first branch rebuilds tmp4 with a term scaled by
    // a, and the second adds into tmp3.
    if ((tmp3 ^ tmp4) < tmp3) {
      int tmp6 = tmp4 + (tmp4 - tmp5);
      tmp4 = tmp6 ^ ((tmp6 | tmp3) ^ tmp6 & 0x105) + tmp6 * a;
    } else {
      tmp3 += Integer.reverseBytes(seed) ^ tmp4;
    }
    Integer.highestOneBit(tmp5);
    for (int i = 0; i < 4; i++) {
      tmp4 -= tmp3 - tmp3 + Integer.rotateRight(tmp5, tmp4 & 0x1f);
    }
    int tmp7 = tmp4 ^ (tmp3 >> (tmp5 & 0x1f)) + (tmp5 ^ tmp3);
    // Same GCD set-up as mixLongGcd, with tmp7 and tmp5 giving the byte offsets. Both operands are
    // at least 1, so the loop ends.
    long x = Math.abs((long) a) + (tmp7 & 0xff) + 1L;
    long y = Math.abs((long) b) + (tmp5 & 0xff) + 1L;
    // Euclid's algorithm
    while (y != 0L) {
      long rest = x % y;
      x = y;
      y = rest;
    }
    // The int term is sign-extended against the long GCD, so a negative term flips the upper 32
    // bits too.
    return x ^ (tmp3 ^ (tmp7 ^ Integer.rotateLeft(tmp5, 30)));
  }

  // int[][] → long (at most 16x16 cells)
  public long mixMatrix(int[][] m) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 849574913;
    int state = reverseBytes ^ 0x32a37c01;

    // A null matrix gives zero rows. Only the first 16 rows, and the first 16 cells of each row,
    // are read.
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      // A null row changes none of the words, just like an empty row; rows may have different
      // lengths.
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        mix = mix + state - (acc + state) * 769;
        int tmp1 = acc + ((seed ^ mix) - ((state | state) ^ state & 0x375));
        for (int i = 0; i < 3; i++) {
          state += Integer.rotateRight(mix, mix & 0x1f);
        }
        // The cell value v enters acc here, added to state before the xor.
        acc = tmp1 & 0x1a ^ (tmp1 | tmp1) ^ v + state;
        for (int i = 0; i < 2; i++) {
          // seed shifted by its own low five bits is compared signed with 19. The test reads only
          // seed, so it takes the same branch on every pass.
          if (state << (seed & 0x1f) < 19) {
            acc = (acc ^ acc) - (mix << (mix & 0x1f));
          } else {
            acc += mix + acc ^ state * acc;
          }
        }
      }
    }
    // Packs the high half from rotateLeft(acc, 8) ^ mix ^ state and the low half from acc.
    return (long) (Integer.rotateLeft(acc, 8) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  // int → int
  public int mixIntOnce(int v) {
    int x = seed ^ v;
    int b = (Integer.reverse(x) ^ 0x32a37d94) - Integer.rotateRight(849575316, seed & 0x1f);
    // When 2 * x equals b, x is rebuilt from the constant and b; otherwise b takes in a rotated
    // copy of itself.
    if (x + x != b) {
      b += Integer.rotateRight(b, x & 0x1f);
    } else {
      x = Integer.rotateLeft(849575316, 1) - 849575316 * b;
    }
    int tmp1 = 849575316 + ((849575316 + v) * 479 + ((x | 0x32a37d94) ^ x & 0x136));
    int tmp2 = x - (seed ^ b);
    int res;
    // Compares tmp2 ^ tmp1 signed with tmp1 to pick how res is formed; the first branch also
    // shifts by v's low five bits.
    if ((tmp2 ^ tmp1) < tmp1) {
      int tmp3 = tmp1 ^ v;
      int tmp4 = tmp1 ^ (tmp3 ^ tmp3);
      res = tmp4 << (v & 0x1f) ^ tmp2 + tmp4 ^ tmp4;
    } else {
      res = tmp1 - tmp2;
    }
    // Rotates res left by one and xors in tmp2 and b.
    return Integer.rotateLeft(res, 1) ^ tmp2 ^ b;
  }

  // double[] → double[] transform (per-element scaling, second variant)
  public double[] mixDoublesScaled(double[] values) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 849574618;
    int state = bitCount ^ 0x32a37ada;
    int vLen = values == null ? 0 : Math.min(values.length, 32);
    double[] outD = new double[vLen];
    for (int vi = 0; vi < vLen; vi++) {
      // The bit pattern's result is discarded; the scaling below reads the element only as the
      // value being multiplied.
      Double.doubleToLongBits(values[vi]);
      int tmp1 = mix - ((state ^ state) + ((acc | state) ^ acc & 0x338));
      for (int j = 0; j < 3; j++) {
        state = acc ^ acc;
        tmp1 -= acc * acc;
      }
      acc = (acc ^ Integer.reverseBytes(tmp1)) + (state + tmp1) * 73;
      int tmp2 = tmp1 ^ acc - state;
      mix = tmp2 - (seed ^ tmp2);
      // Multiplies by a factor from 1 to 128, then divides by |state| + 1, which is at least 1.
      // state is widened before abs, as in mixDoubles.
      outD[vi] = values[vi] * (((Integer.rotateLeft(acc, 26) - state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
    }
    return outD;
  }

  // int[] → mixed int[], selection-sorted
  public int[] selectionSortMixed(int[] input, boolean descending) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 849575372;
    int state = bitCount ^ 0x32a37dcc;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] arr = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int v = input[idx];
      int tmp1 = mix - ((state >>> (acc & 0x1f)) + (acc + mix) * 581);
      int tmp2 = tmp1 - (state ^ tmp1);
      state -= (state ^ v) + Integer.rotateLeft(state, tmp2 & 0x1f);
      int seedNow = seed;
      // Addition binds before &. Case 0 leaves acc as is, 1 rotates acc into itself, 2 subtracts a
      // multiple of tmp2 + seed, and 3 subtracts a term built from state ^ v.
      int sel = tmp2 + seedNow & 3;
      if (sel != 0) {
        if (sel != 1) {
          acc -= sel != 2 ? (acc ^ acc) + (state ^ v) : (tmp2 + seedNow) * 221;
        } else {
          acc += Integer.rotateRight(acc, seedNow & 0x1f) - tmp2 * state;
        }
      } else {
        Integer.reverseBytes(seedNow);
      }
      for (int i = 0; i < 2; i++) {
      }
      mix = ((state | v) ^ state & 0x95) + (acc + state) * 45;
      arr[idx] = Integer.rotateLeft(acc, 30) + state ^ mix;
    }
    // Selection sort: each pass finds the smallest remaining value (largest when descending) and
    // swaps it to position i. When best == i the swap leaves the array unchanged.
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        boolean better = descending ? arr[j] > arr[best] : arr[j] < arr[best];
        if (better) best = j;
      }
      int t = arr[i];
      arr[i] = arr[best];
      arr[best] = t;
    }
    return arr;
  }

  // String[] → counts of trimmed strings with a hash suffix (second variant)
  public Map<String,Integer> countStringsHashed(String[] strings) {
    int mix = seed;
    int acc = 0x32a37b9f ^ Integer.bitCount(mix);
    int len = strings == null ? 0 : Math.min(strings.length, 32);
    Map<String,Integer> out = new LinkedHashMap<>();
    for (int si = 0; si < len; si++) {
      String s = strings[si];
      // A null string counts as hash 0 and as empty text before the suffix.
      int sh = (s == null) ? 0 : s.hashCode();
      int tmp1 = mix - seed;
      int tmp2 = mix + ((acc | mix) ^ acc & 0x2bb) ^ Integer.reverse(1) ^ tmp1 + tmp1;
      int tmp3 = tmp2 ^ (tmp2 ^ acc) - ((acc | tmp2) ^ acc & 0x53);
      acc ^= Integer.highestOneBit(acc) ^ tmp1;
      // The string's hash enters only as a shift distance (its low five bits), so strings whose
      // hashes share those bits affect mix alike.
      mix = tmp3 - (acc >> (sh & 0x1f)) + tmp1 * acc;
      StringBuilder sb = new StringBuilder();
      if (s != null) {
        String ss = s.trim();
        sb.append(ss);
      }
      // Appends five mixed bits in hex (0 to 1f) to the trimmed text.
      sb.append(Integer.toHexString((Integer.rotateLeft(tmp1, 31) - acc ^ mix) & 0x1f));
      String key = sb.toString();
      Integer prior = out.get(key);
      // Counts by key; LinkedHashMap keeps first-seen order.
      out.put(key, prior == null ? 1 : prior + 1);
    }
    return out;
  }

  // int[] → int[] via pairwise combination
  public int[] mixIntPairs(int[] input) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 849574699;
    int state = reverse ^ 0x32a37b2b;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int val = input[idx];
      // Three rounds before val is used; they read only the running words and seed.
      for (int i = 0; i < 3; i++) {
        mix -= state + acc + ((state | state) ^ state & 0x24f);
        int seedNow = seed;
        state += acc + seedNow + (seedNow ^ acc);
      }
      int[] pair = new int[2];
      int tmp1 = mix ^ (state ^ Integer.bitCount(state));
      mix = tmp1 - (seed ^ tmp1);
      state = (mix + acc) * 149;
      // Both entries derive from val, and the loop below uses only their low five bits, as rotate
      // distances.
      pair[0] = state ^ val;
      pair[1] = val + state;
      for (int p = 0; p < 2; p++) {
        acc = acc ^ mix ^ Integer.rotateLeft(state, pair[p] & 0x1f);
      }
      // Each slot is filled in input order and is not sorted.
      out[idx] = Integer.rotateLeft(acc, 30) ^ mix ^ state;
    }
    return out;
  }

  // (int,int) → int
  public int mixIntPairSum(int a, int b) {
    int tmp1 = b ^ a ^ seed;
    int tmp2 = (Integer.reverse(tmp1) ^ 0x32a37b8b) - seed * tmp1;
    int tmp3 = tmp1 + 849574795;
    int tmp4 = tmp2 - tmp3 * 379;
    int tmp5;
    // The masked tmp1, compared signed with tmp4, picks how tmp5 is built; only the first branch
    // also changes tmp1.
    if (((tmp1 | tmp1) ^ tmp1 & 0x348) > tmp4) {
      tmp5 = (tmp4 << (tmp1 & 0x1f)) + (tmp1 ^ tmp1);
      tmp1 ^= tmp3 * 249;
    } else {
      tmp5 = tmp4 - (tmp1 >> (a & 0x1f));
    }
    // tmp1 and seed stay fixed in the loop, so the four rounds add the same amount four times (mod
    // 2^32).
    for (int i = 0; i < 4; i++) {
      tmp5 += seed + tmp1 - (Integer.highestOneBit(849574795) ^ tmp1);
    }
    int tmp6 = tmp5 ^ Integer.rotateLeft(tmp1, tmp5 & 0x1f);
    // The constant's rotation minus tmp6 is formed before the xor with tmp1.
    return tmp1 ^ Integer.rotateLeft(849574795, 27) - tmp6;
  }

  // char histogram -> int[11]
  public int[] charHistogram11(String input) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 849575242;
    int state = bitCount ^ 0x32a37d4a;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    int[] hist = new int[11];
    for (int i = 0; i < len; i++) {
      // Reads characters front to back, unlike charHistogram5 and charHistogram12.
      char ch = input.charAt(i);
      int tmp1 = mix + (state + ch) * 65;
      int round = 4;
      do {
        // Four rounds; acc shifted by state's low five bits, compared with state, picks a
        // multiply-free or a multiplying update.
        if (acc << (state & 0x1f) == state) {
          acc ^= seed * tmp1;
        } else {
          acc += tmp1 * acc + (seed ^ tmp1);
        }
      } while (--round > 0);
      state ^= ch + tmp1 + tmp1 * state;
      mix = tmp1 + ((tmp1 >> (acc & 0x1f)) - (tmp1 - seed));
      // Clearing the sign bit gives a bucket from 0 to 10; each character adds 1 to 4.
      hist[((Integer.rotateLeft(acc, 24) ^ mix ^ state) & 0x7fffffff) % 11] += (state & 3) + 1;
    }
    return hist;
  }

  // String + seed → int
  public int mixStringWithSeed(String s, int seed2) {
    // seed2 feeds the starting mix together with seed.
    int mix = seed2 ^ seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 849574771;
    int state = bitCount ^ 0x32a37b73;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int tmp1 = state ^ acc + state + ((state | ch) ^ state & 0x18c);
      int tmp2;
      // The product is compared signed with tmp1. Only the first branch reads the character, as a
      // rotate distance.
      if ((mix + tmp1) * 695 > tmp1) {
        tmp2 = mix - (Integer.highestOneBit(tmp1) ^ acc);
        tmp1 += Integer.rotateLeft(tmp2, ch & 0x1f);
      } else {
        tmp2 = mix * seed;
      }
      state = tmp1 + (acc * tmp2 - (tmp1 + tmp1) * 857);
      // acc -= tmp2 + acc leaves acc equal to -tmp2.
      acc -= tmp2 + acc;
      mix = tmp2 - (acc + acc) * 139;
    }
    // rotateLeft(acc, 22) - state is formed before the xor with mix.
    return Integer.rotateLeft(acc, 22) - state ^ mix;
  }

  // int[] → mixed int[], selection-sorted (second variant)
  public int[] selectionSortMixedAlt(int[] input, boolean descending) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 849575171;
    int state = reverseBytes ^ 0x32a37d03;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int v = input[idx];
      Integer.rotateRight(mix, mix & 0x1f);
      // Three rounds adding into mix from seed and acc.
      for (int j = 0; j < 3; j++) {
        mix += (seed + acc) * 317 ^ acc >>> (acc & 0x1f);
      }
      int tmp1 = acc + (acc >> (state & 0x1f));
      int shift = tmp1 & 0x1f;
      acc = (tmp1 - ((mix >> shift) + (state >> shift)) ^ state) + ((seed | mix) ^ mix & 0x2e0);
      // Each slot is filled in input order before the sort below.
      out[idx] = Integer.rotateLeft(acc, 19) + state ^ mix;
    }
    // selection sort, largest first if descending
    for (int i = 0; i < len; i++) {
      // Same selection sort as selectionSortMixed; each pass swaps the best remaining value into
      // position i.
      int best = i;
      for (int j = i + 1; j < len; j++) {
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
        if (better) best = j;
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  // int[][] → long (at most 16x16 cells, second variant)
  public long mixMatrixLong(int[][] m) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 849575485;
    int state = reverse ^ 0x32a37e3d;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        int tmp1 = mix * acc + (state ^ mix);
        // Two rounds; the cell value v enters mix whenever mix * tmp1 differs from mix.
        int round = 2;
        do {
          int tmp2 = mix * tmp1;
          if (tmp2 != mix) {
            mix ^= tmp2 ^ (mix ^ v);
          } else {
            acc += ((tmp1 | mix) ^ tmp1 & 0x138) + (seed + tmp1) * 965;
          }
        } while (--round > 0);
        int shift = tmp1 & 0x1f;
        Integer.rotateRight(mix, shift);
        Integer.rotateLeft(acc, seed & 0x1f);
        // tmp1, seed and mix stay fixed in the loop, so acc loses the same amount four times.
        for (int i = 0; i < 4; i++) {
          int seedNow = seed;
          acc -= tmp1 - seedNow - (seedNow ^ mix);
        }
        state = tmp1 ^ acc * mix + (mix << shift);
        mix ^= v + mix ^ (acc ^ acc);
      }
    }
    // Packs the high half from rotateLeft(acc, 19) - state ^ mix and the low half from acc.
    return (long) (Integer.rotateLeft(acc, 19) - state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

}
