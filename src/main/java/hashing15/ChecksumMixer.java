/*
 * Deterministic integer mixing routines that turn strings, int and long arrays, int matrices,
 * pairs of ints and string maps into hashes, derived arrays, string pieces, buckets or printable
 * text, all keyed by the public seed field. Each method copies seed and fixed constants into local
 * state, walks a capped prefix of its input (64 characters, 32 array entries, or 16 rows by 16
 * columns) and updates that state once per element before deriving its output. The methods share
 * nothing but seed, which none of them assigns, so they can be called in any order. Outputs depend
 * only on seed and the arguments, except in hashViaHelper, which also relies on a HashMixer3 it
 * creates per call. Null strings, arrays, maps and matrices are handled as empty input.
 */
package hashing15;

import app.hash114.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing, hashing and splitting routines driven by a public integer seed.
 * Inputs are capped (strings at 64 chars, arrays at 32 or 16 entries).
 */
public final class ChecksumMixer {
  /**
   * Read afresh by each method call and never assigned inside the class, so callers can change it
   * between calls to rekey every routine. Where it appears as seed & 0x1f it only supplies a shift
   * or rotate distance of 0 to 31; with the initial value 330342 that distance is 6.
   */
  public int seed = 330342;
  public final long baseKey;

  public ChecksumMixer() {
    baseKey = 114582164L;
  }

  /**
   * Builds a new LinkedHashMap in the input's iteration order. Its keys are the prefix, the
   * original key text and a hex suffix taken from the running state, and its values are copied as
   * text. Because acc and mix carry over from one entry to the next, each suffix depends on every
   * earlier entry, so moving a key to another position changes its suffix. If two generated keys
   * coincide, put keeps only the later value.
   */
  public Map<String, String> hashMapKeys(Map<String, String> input, String keyPrefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 114582876;
    int mix = bitCount ^ 0x6d4655c;
    Map<String, String> out = new LinkedHashMap<>();
    // The early return happens before prefix handling, so a null map yields an empty, mutable map
    // whatever the prefix is; a null prefix is replaced by the empty string.
    if (input == null) return out;
    String prefix = (keyPrefix == null) ? "" : keyPrefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", and the value is converted the same
      // way when it is stored.
      String k = String.valueOf(e.getKey());
      int step = acc + ((Integer.bitCount(mix) ^ state) + (seed + state));
      mix -= state ^ step ^ ((step | state) ^ step & 0x12);
      int round = 4;
      // The decrement is tested after the body, so the body runs four times, with round equal to
      // 4, 3, 2 and 1.
      do {
        if ((Integer.bitCount(seed) ^ step) <= round) {
          step += Integer.reverse(state) ^ step;
        } else {
          state += mix + state ^ state + round;
        }
      } while (--round > 0);
      int product = state * seed;
      // All arithmetic here wraps modulo 2^32 without error; product + product doubles product
      // before the multiply by 147.
      int mixedValue = product - ((product + product) * 147 - Integer.rotateLeft(mix, seed & 0x1f));
      acc = (Integer.rotateLeft(mix, mix & 0x1f) ^ state * mixedValue) + mixedValue;
      String key = prefix
          + k
          + Integer.toHexString(Integer.rotateLeft(acc, 27) + mix ^ state);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes at most the first 64 characters of s, visiting them from the last of those back to the
   * first, with suffix xored into the starting state. A character reaches the state only as the
   * shift distance c & 0x1f in the seedMix update, so characters with the same low five bits are
   * interchangeable; for example 'A' (65) and 'a' (97) both give 1. Null is hashed as the empty
   * string, which returns a value computed from the initial state alone.
   */
  public int hashString(String s, int suffix) {
    int state = suffix ^ seed;
    int states = Integer.bitCount(state);
    int acc = 114582200;
    int seedMix = states ^ 0x6d462b8;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      state = state + seedMix ^ (acc + acc) * 365;
      int repeat = 3;
      // The post-decrement means the body runs three times, with repeat at 2, 1 and 0 inside it.
      while (repeat-- > 0) {
        // (state | state) is just state, and & binds tighter than ^, so the test compares state ^
        // (state & 0x32d) with seedMix.
        if (((state | state) ^ state & 0x32d) != seedMix) {
          acc = (acc ^ seed) + (state << (state & 0x1f));
        } else {
          state += Integer.rotateLeft(state, seedMix & 0x1f) - (acc + state) * 643;
        }
      }
      // The whole sum is shifted, since + binds tighter than <<; with the initial seed that is a
      // left shift by 6.
      acc = (acc + (seedMix * acc - (seedMix - acc)) << (seed & 0x1f)) + Integer.rotateLeft(state, 0)
          ^ Integer.rotateRight(state, state & 0x1f) + ((state | seedMix) ^ state & 0x21f);
      seedMix += acc >> (c & 0x1f);
    }
    // Evaluated as (rotateLeft(acc, 8) - seedMix) ^ state, since subtraction binds tighter than
    // xor.
    return Integer.rotateLeft(acc, 8) - seedMix ^ state;
  }

  /**
   * Cuts the first 64 characters of s into consecutive pieces, reading them from the last back to
   * the first, so each piece holds characters in reversed order and joining the pieces gives the
   * reversed prefix. A piece is closed after a character is appended, when bits 1 and 2 of the
   * mixed value are both zero. A nonempty remainder becomes the final piece, so no piece is empty
   * and no character is dropped. Empty or null input yields an empty list.
   */
  public List<String> chunkString(String s) {
    int acc = seed;
    int metric = Integer.reverse(acc);
    int b0 = 114582994;
    int b1 = metric ^ 0x6d465d2;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int mixed = b1 ^ b1 * b0;
      b0 += (acc << (mixed & 0x1f)) - (b0 ^ acc);
      int left = acc ^ mixed;
      // >> is an arithmetic shift, so a negative b0 stays negative after the shift.
      acc = b0 >> (seed & 0x1f);
      // Runs twice; in the else branch the burst index itself is added, so the two passes can set
      // acc to left and to left + 1.
      for (int burst = 0; burst < 2; burst++) {
        if (Integer.rotateRight(b0, acc & 0x1f) != left) {
          b0 -= left >> (c & 0x1f) ^ left * left;
        } else {
          acc = left + burst;
        }
      }
      b1 = left + Integer.rotateLeft(left, b0 & 0x1f);
      cur.append(c);
      // Only bits 1 and 2 are tested; when both are clear, the characters gathered so far become
      // one piece and a new builder starts.
      if (((Integer.rotateLeft(b0, 18) ^ acc ^ b1) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the last, still-open piece; without it the characters after the final cut would be
    // lost.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Splits the first 64 characters of s, read last to first, into pieces in the same way as
   * chunkString, but with its own state. The character steers the branch through tag * c and also
   * enters tag directly. A piece ends when bits 1 and 2 of rotateLeft(hex, 15) ^ acc ^ tag are
   * clear.
   */
  public List<String> splitHashed(String s) {
    int acc = seed;
    int hin = Integer.bitCount(acc);
    int hex = 114582964;
    int tag = hin ^ 0x6d465b4;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      acc += tag;
      // Masking with 3 gives 0 to 3; case 0 and case 1 handle their own values and default covers
      // both 2 and 3.
      switch (tag * c & 0x03) {
        case 0 -> acc ^= (acc + hex) * 253;
        case 1 -> hex ^= tag + tag;
        default -> hex -= (Integer.reverseBytes(seed) ^ tag) - ((seed | tag) ^ tag & 0x289);
      }
      int ceiling = tag + (Integer.rotateRight(tag, acc & 0x1f) + (Integer.reverse(tag) ^ hex));
      int budget = 4;
      while (budget-- > 0) {
        // Shifts bind tighter than ==, so this compares ceiling >>> (ceiling & 0x1f) with budget,
        // which takes the values 3, 2, 1 and 0 inside the loop after the post-decrement.
        if (ceiling >>> (ceiling & 0x1f) == budget) {
          hex -= Integer.rotateRight(acc, seed & 0x1f);
        } else {
          hex ^= hex - acc;
        }
      }
      tag = ceiling - (Integer.rotateLeft(ceiling, hex & 0x1f) ^ hex * hex)
          + ((Integer.bitCount(seed) ^ hex) + (hex + c) * 269);
      cur.append(c);
      if (((Integer.rotateLeft(hex, 15) ^ acc ^ tag) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Mixes a, b and seed into phase, cadence, folded and acc, then runs Euclid's algorithm on two
   * offset magnitudes and xors the resulting gcd with the mixed state. Each operand is the
   * absolute value of an argument plus a low byte of state plus one, so each is at least 1 and the
   * loop ends with left at least 1.
   */
  public long gcdMix(int a, int b) {
    int phase = Integer.reverse(a ^ b ^ seed) ^ 0x6d4650a;
    int state = Integer.highestOneBit(a) ^ phase;
    int cadence = 114582794 * phase + ((0x6d4650a | phase) ^ 2);
    int mixed;
    if ((state ^ phase) < a) {
      mixed = phase << (phase & 0x1f) ^ phase - cadence;
      phase -= (mixed + phase) * 707;
    } else {
      mixed = (state | cadence) ^ state & 0x16c ^ (phase + phase) * 917 ^ state;
    }
    // x ^ y ^ y cancels, so folded equals phase at this point.
    int folded = phase ^ cadence ^ cadence;
    int acc = mixed + ((folded | mixed) ^ folded & 0x269);
    for (int i = 0; i < 4; i++) {
      if ((Integer.reverse(i) ^ phase) <= 15) {
        acc += phase - acc - ((phase | phase) ^ phase & 0x163);
      } else {
        phase -= phase * folded;
      }
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) instead of
    // negative; adding (acc & 0xff) + 1 raises the operand by 1 to 256.
    long left = Math.abs((long) a) + (acc & 0xff) + 1L;
    long right = Math.abs((long) b) + (folded & 0xff) + 1L;
    // Euclid's algorithm: each step replaces (left, right) with (right, left % right) until right
    // is 0, leaving the gcd in left. For example, (12, 8) becomes (8, 4), then (4, 0), giving 4.
    while (right != 0L) {
      long tmp = left % right;
      left = right;
      right = tmp;
    }
    // Subtraction binds tighter than ^, so this is left ^ (acc ^ (rotateLeft(folded, 16) -
    // phase)); the int part is sign-extended to long before the xor.
    return left ^ (acc ^ Integer.rotateLeft(folded, 16) - phase);
  }

  /**
   * Returns a running total over at most the first 32 entries. combined starts at 0, and for each
   * element a 64-bit word built from the mixed state is subtracted from it, so result[i] is the
   * total after elements 0 through i. Each element feeds mix, which carries into later words. The
   * result length equals the capped input length, or zero for null.
   */
  public long[] prefixLongs(int[] input) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 114582259;
    int mix = swapped ^ 0x6d462f3;
    int size = input == null ? 0 : Math.min(input.length, 32);
    long[] result = new long[size];
    long combined = 0L;
    for (int i = 0; i < size; i++) {
      int value = input[i];
      state += (Integer.bitCount(acc) ^ mix) - (state + state) * 893;
      int round = 4;
      while (round-- > 0) {
        // round is 3, 2, 1 and 0 inside the body; rotating acc left by those amounts and comparing
        // signed values chooses between the two updates.
        if (Integer.rotateLeft(acc, round & 0x1f) <= acc) {
          mix += mix + state;
        } else {
          state += state - mix + (mix + state) * 15;
        }
      }
      mix += (state | value) ^ state & 0x9e;
      int mixed;
      // The unsigned shift and mask give 0 to 3; default handles 2 and 3.
      switch (acc >>> (state & 0x1f) & 3) {
        case 0:
          mixed = acc ^ mix ^ seed + acc;
          break;
        case 1:
          mixed = acc + (Integer.rotateRight(mix, value & 0x1f) - (mix + mix) * 517);
          break;
        default:
          mixed = acc ^ (seed ^ state) - (state + mix) * 487;
          break;
      }
      acc = mixed - (mixed * mixed + Integer.rotateLeft(mixed, seed & 0x1f));
      // Shifts bind tighter than ^, and & binds tighter than ^. So the high word is
      // (rotateLeft(acc, 13) + mix) ^ state and the low word is acc zero-extended by the
      // 0xffffffffL mask, which stops a negative acc from filling the high word with ones.
      combined -= (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      result[i] = combined;
    }
    return result;
  }

  /**
   * Replays a hash over at most 32 entries and returns the last index whose step hash h2 equals
   * target. It returns -1 when none matches or the array is null or empty. The state starts from
   * seed ^ target and carries across entries. A match does not stop the scan, so a later match
   * overwrites an earlier index. The element value itself enters the state only in case 1 of the
   * switch.
   */
  public int findIndexHashed(int[] arr, int target) {
    int hashed = seed ^ target;
    int hins = Integer.bitCount(hashed);
    int hash0 = 114582344;
    int hash1 = hins ^ 0x6d46348;
    int size = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < size; i++) {
      int x = arr[i];
      int h0 = hashed + (seed ^ hash1 ^ hash1 * hashed);
      hash1 += h0 * hash0;
      switch ((Integer.lowestOneBit(h0) ^ hash1) & 0x03) {
        case 0:
          break;
        case 1:
          hash0 += (hash1 + h0) * 203 - (h0 + x) * 767;
          break;
        default:
          hash1 = ((h0 | hash0) ^ hash0 & 0x189) + (hash0 - hash0);
          break;
      }
      hashed = hash0 + hash0;
      int h2 = Integer.rotateLeft(hash0, 31) ^ hashed ^ hash1;
      // Compared with target itself, not with seed ^ target.
      if (h2 == target) idx = i;
    }
    return idx;
  }

  /**
   * Computes one derived value per entry (at most 32) from a running state fed by the entries,
   * then sorts those derived values, so the output holds t3 values, not the input numbers. The
   * sort is an insertion sort, ascending unless desc is true, and strict comparisons leave equal
   * values in their original relative order.
   */
  public int[] sortedCopy(int[] arr, boolean desc) {
    int a0 = seed;
    int a1 = Integer.reverse(a0);
    int b0 = 114582894;
    int b1 = a1 ^ 0x6d4656e;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      b0 ^= Integer.rotateLeft(b1, b1 & 0x1f);
      int t0 = a0 + v;
      int t1 = b1 ^ v ^ t0 * 99;
      // Multiplication wraps, so the test compares the wrapped product (a0 + b0) * 375 with a0 as
      // signed ints.
      if ((a0 + b0) * 375 <= a0) {
        t1 -= (t1 ^ a0) + t0 * 543;
      } else {
        a0 += b0 >>> (seed & 0x1f) ^ Integer.rotateRight(b0, t1 & 0x1f);
      }
      int t2 = a0 - (b0 + v) * 423;
      // b0 ^ b0 is zero and + binds tighter than ^, so a0 becomes t2 ^ (t1 + t2).
      a0 = t2 ^ t1 + t2 - (b0 ^ b0);
      b1 = t1 - (Integer.reverseBytes(v) ^ a0);
      int t3 = Integer.rotateLeft(b0, 19) - b1 ^ a0;
      out[i] = t3;
    }
    // Each pass shifts larger entries (or smaller ones, when desc is true) one place right and
    // drops key into the gap. For ascending [3, 1, 2], key 1 gives [1, 3, 2] and key 2 then gives
    // [1, 2, 3].
    for (int i = 1; i < out.length; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Scales each of at most 32 values by a positive factor ((finalState & 0x7f) + 1) / (|s4| + 1)
   * computed from a running state, with a numerator of 1 to 128 and a denominator of at least 1.
   * Because the factor is positive, signs are kept: zeros stay zero of the same sign, NaN stays
   * NaN, and infinities stay infinite with their sign.
   */
  public double[] scaleDoubles(double[] arr) {
    int s1 = seed;
    int s2 = Integer.bitCount(s1);
    int s3 = 114582736;
    int s4 = s2 ^ 0x6d464d0;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the IEEE 754 bit pattern, and smallScale takes its low
      // five bits as a rotate and shift distance.
      int r = (int) Double.doubleToLongBits(arr[i]);
      int smallScale = r & 0x1f;
      s3 += (s4 + (s3 + s3 ^ s3 << smallScale) + s3) * 425;
      s4 = (s1 | s1) ^ s1 & 0xe4;
      s1 -= (s1 + s4) * 61 ^ s4 << (s4 & 0x1f);
      int toggle = Integer.rotateRight(s3, s3 & 0x1f) & 0x03;
      switch (toggle) {
        case 0 -> s4 ^= s1 >>> (seed & 0x1f);
        case 1 -> s3 ^= Integer.rotateRight(s4, smallScale);
        case 2 -> s1 ^= Integer.rotateLeft(s1, seed & 0x1f);
        case 3 -> s3 = Integer.reverseBytes(s4) ^ s1;
        default -> s1 = s3 >> (seed & 0x1f);
      }
      if ((s1 ^ seed) > s1) {
        s4 = s4
            + ((s3 + r) * 541 + ((s1 | s1) ^ s1 & 0x1c1))
            - (((seed | s3) ^ s3 & 0x33d) - ((r | s1) ^ s1 & 0x338));
      } else {
        s1 ^= Integer.rotateLeft(s3, s3 & 0x1f) + (s1 ^ s3);
      }
      int finalState = Integer.rotateLeft(s3, 11) ^ s1 ^ s4;
      // Converting s4 to double before Math.abs keeps Integer.MIN_VALUE positive, so the
      // denominator is never below 1.
      out[i] = arr[i] * ((finalState & 0x7f) + 1.0) / (Math.abs((double) s4) + 1.0);
    }
    return out;
  }

  /**
   * Combines x, y and seed through two rounds of updates to internal and base and four rounds to
   * mixed, then xors base with a term built from internal and mixed. x also enters the round
   * updates on its own, while y enters only through the starting value y ^ x ^ seed.
   */
  public int mixInts(int x, int y) {
    int base = y ^ x ^ seed;
    int reversed = Integer.reverse(base);
    int internal = 114582718;
    int mixed = reversed ^ 0x6d464be;
    int steps = 2;
    // The body runs twice, with steps equal to 1 and then 0 after the post-decrement.
    while (steps-- > 0) {
      internal = (internal ^ mixed) - (mixed + x) * 917;
      base += internal + steps + (mixed - steps);
    }
    Integer.bitCount(internal);
    Integer.lowestOneBit(x);
    for (int i = 0; i < 4; i++) {
      mixed -= (seed + mixed) * 31 ^ mixed << (mixed & 0x1f);
    }
    // >> keeps the sign of mixed, and each shift distance is the low five bits of the value being
    // shifted.
    int trans = (mixed >> (mixed & 0x1f)) + (internal << (internal & 0x1f));
    int mask = trans & 0x338 ^ (seed | trans);
    int branch = Integer.rotateLeft(internal, 16) + mask;
    return base ^ branch;
  }

  /**
   * Returns the last index among at most 32 entries whose step hash h2 equals target, or -1. As in
   * findIndexHashed, the state starts from seed ^ target and carries across entries, but here each
   * element feeds h1 on every step.
   */
  public int findLastHashed(int[] arr, int target) {
    int hashed = seed ^ target;
    int tmp = Integer.reverseBytes(hashed);
    int h0 = 114582308;
    int h1 = tmp ^ 0x6d46324;
    int sz = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < sz; i++) {
      int v = arr[i];
      h0 ^= seed + h1 ^ h0 * hashed;
      h1 = h1 + (v ^ h1 ^ (hashed + h1) * 671) - (Integer.bitCount(h0) ^ hashed ^ hashed >> (seed & 0x1f));
      int j = 4;
      // j is 3, 2, 1 and 0 inside the body; the comparison with j chooses between the two updates
      // of hashed.
      while (j-- > 0) {
        if ((hashed ^ h1) >= j) hashed = (hashed + h1) * 469 + (h1 + h1) * 865;
        else hashed += (Integer.lowestOneBit(seed) ^ hashed) + (Integer.reverse(seed) ^ hashed);
      }
      int h2 = Integer.rotateLeft(h0, 28) - h1 ^ hashed;
      if (h2 == target) found = i;
    }
    return found;
  }

  /**
   * Hashes at most the first 32 longs, visiting them from the last of those back to the first. It
   * packs the final values into a long, with the high word from q2, q1 and q0 and the low word q2
   * zero-extended.
   */
  public long hashLongs(long[] in) {
    int q0 = seed;
    int q1 = Integer.bitCount(q0) ^ 0x6d463c1;
    int q2 = 114582465;
    int size = (in == null) ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < size; i++) {
      long val = in[size - 1 - i];
      // Folds a long to an int by xoring its halves; for example, 0x0000000100000002L folds to 3.
      int folded = (int) (val ^ (val >>> 32));
      Integer.highestOneBit(q2);
      q1 = seed + q0;
      // q1 - q1 is zero, so q2 becomes the negation of q2 ^ q0.
      q2 = q1 - q1 - (q2 ^ q0);
      // The folded element value enters the state only through the first branch.
      if ((Integer.reverseBytes(q0) ^ q1) <= 22) {
        q1 -= folded + q2 + (q1 + q2);
      } else {
        q0 += Integer.rotateLeft(q0, seed & 0x1f);
      }
      q0 ^= (q1 ^ q1) + (q0 + q2);
    }
    int outHi = Integer.rotateLeft(q2, 29) + q1 ^ q0;
    return ((long) outHi << 32) ^ (q2 & 0xffffffffL);
  }

  /**
   * Produces up to 64 longs from seedValue. The count is max(0, seedValue) capped at 64, so zero
   * or a negative value gives an empty list and 100 gives 64 entries. seedValue is also xored with
   * seed into gate, so it shapes the values as well as the count.
   */
  public List<Long> generateLongs(int seedValue) {
    int gate = seed ^ seedValue;
    int swapped = Integer.reverseBytes(gate);
    int key = 114582357;
    int salt = swapped ^ 0x6d46355;
    List<Long> out = new ArrayList<>();
    int count = Math.max(0, seedValue);
    int capped = Math.min(64, count);
    for (int i = 0; i < capped; i++) {
      // gate - gate is zero, so candidate starts as gate + i.
      int candidate = gate - gate + (gate + i);
      switch ((key ^ salt) & 0x03) {
        case 0 -> salt = (seed + key) * 111 - (candidate + i) * 261 ^ salt;
        case 1 -> candidate += key - salt - ((seed | key) ^ key & 0x49);
        default -> salt += salt - seed;
      }
      int draft = candidate + candidate ^ key * i ^ key;
      gate = candidate - (((salt | salt) ^ salt & 0xc8) - (draft + i) * 523);
      key = draft ^ salt + i + (draft ^ draft);
      // The int high word is shifted up 32 bits, and the masked key fills the low 32 bits without
      // sign extension.
      out.add((long) (Integer.rotateLeft(key, 28) ^ gate ^ salt) << 32 ^ key & 0xffffffffL);
    }
    return out;
  }

  /**
   * Hashes one int with seed. It picks one of four adjustments from bits of d, runs a single
   * mixing round, then combines b, d and a term derived from d. val also sets the unsigned shift
   * distance of b in the return expression.
   */
  public int hashInt(int val) {
    int d = seed ^ val;
    int reversed = Integer.reverse(d);
    int b = 114582262;
    int c = reversed ^ 0x6d462f6;
    // & binds tighter than ^, so this is ((d | 0x6d462f6) ^ (d & 0x83)) & 3, giving 0 to 3.
    int selector = ((d | 0x6d462f6) ^ d & 0x83) & 0x03;
    switch (selector) {
      case 0 -> d += c;
      case 1 -> c += c ^ val;
      case 2 -> b = 114582262 - (114582262 + c) * 241;
      case 3 -> d += (seed + c) * 785;
      default -> d -= (seed + d) * 113;
    }
    int hmix = 1;
    // The body runs once, with hmix at 0 inside it.
    while (hmix-- > 0) {
      c += ((d | c) ^ d & 0x6e) + (d ^ b);
      d += d - c;
    }
    // d ^ d is zero, so term is d shifted right arithmetically by its own low five bits.
    int term = (d >> (d & 0x1f)) - (d ^ d);
    return b >>> (val & 0x1f) ^ (d & 0x35d ^ (b | d)) ^ Integer.rotateLeft(Integer.lowestOneBit(term) ^ term, 17) - term;
  }

  /**
   * Hashes an int matrix of at most 16 rows by 16 columns, skipping null rows and reading each row
   * from its last kept entry back to the first. Jagged rows are allowed because the column cap
   * comes from each row's own length. An entry reaches the state only through its bit count and
   * through its low five bits as a rotate distance. The result packs a high word from r, q and p
   * with r zero-extended as the low word.
   */
  public long hashMatrix(int[][] m) {
    int p = seed;
    int q = Integer.reverseBytes(p) ^ 0x6d4643a;
    int r = 114582586;
    int outer = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < outer; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int inner = Math.min(row.length, 16);
      for (int j = 0; j < inner; j++) {
        int val = m[i][inner - 1 - j];
        // Reversing r, xoring it with r and masking with 3 picks one of four updates; default
        // covers 3.
        switch ((Integer.reverse(r) ^ r) & 0x03) {
          case 0 -> p += (q + q) * 145 ^ Integer.rotateLeft(p, seed & 0x1f);
          case 1 -> {
            q = (q + seed) * 417;
            q -= p - r;
          }
          case 2 -> q -= q >>> (p & 0x1f);
          default -> p = Integer.rotateRight(r, p & 0x1f);
        }
        int spread = p ^ (Integer.bitCount(p) ^ p);
        // k is 0 then 1, so r * k adds nothing on the first pass.
        for (int k = 0; k < 2; k++) {
          r ^= Integer.bitCount(val) ^ r ^ Integer.rotateRight(r, spread & 0x1f);
          spread ^= spread * spread + r * k;
        }
        int seedMix = spread ^ spread - spread;
        p = (seedMix >>> (q & 0x1f)) + (seedMix + q) * 255;
        q -= r - q + Integer.rotateRight(p, val & 0x1f);
      }
    }
    return ((long) (Integer.rotateLeft(r, 26) + q ^ p) << 32) ^ (r & 0xffffffffL);
  }

  /**
   * Hashes the first 64 characters of s in order, with salt xored into the starting state.
   */
  public int hashStringSeeded(String s, int salt) {
    int a = salt ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x6d465ac;
    int c = 114582956;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int next = c + ((a | seed) ^ a & 0x1a2);
      int spread = a ^ (a + ch) * 395;
      int d = b ^ ((next | b) ^ next & 0x162) - (next + ch);
      c = next + ((d + d) * 889 + ((spread | next) ^ spread & 0x1cc));
      // Wrapping subtraction makes spread - ch equal spread only when ch is 0, so the first branch
      // runs just for NUL characters.
      if (spread - ch == spread) {
        a = Integer.rotateRight(spread, c & 0x1f) + (spread & 0xce ^ (ch | spread));
        d ^= c + d;
      } else {
        a = spread + (c ^ seed);
      }
      b = d - (Integer.bitCount(a) ^ d);
    }
    return Integer.rotateLeft(c, 19) ^ a ^ b;
  }

  /**
   * Like sortedCopy, it derives one value per entry (at most 32) from a running state, then
   * insertion-sorts the derived values, ascending unless desc is true; the input numbers are not
   * returned.
   */
  public int[] sortMixed(int[] input, boolean desc) {
    int base = seed;
    int metric = Integer.reverse(base);
    int mask = 114582219;
    int key = metric ^ 0x6d462cb;
    int size = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int item = input[i];
      key ^= key >> (mask & 0x1f);
      int j = 3;
      while (j-- > 0) {
        // & 0x1f keeps the rotate distance in 0 to 31; the test compares the rotated key with base
        // itself.
        if (Integer.rotateLeft(key, base & 0x1f) == base) mask = (key + base) * 315 - (mask + seed) * 701;
        else key ^= key - mask;
      }
      base += (base | mask) ^ base & 0x23a ^ base + item;
      mask ^= Integer.rotateLeft(base, item & 0x1f) ^ (mask ^ mask);
      out[i] = Integer.rotateLeft(mask, 23) ^ base ^ key;
    }
    for (int i = 1; i < out.length; i++) {
      int current = out[i];
      int j = i - 1;
      while (j >= 0 && (desc ? out[j] < current : out[j] > current)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Splits the first 64 characters of s, in their original order, into pieces and returns them as
   * an array; joining the pieces gives that prefix. A piece ends when bit 0 of ((rotateLeft(bin,
   * 9) + binary) ^ acc) is clear, and a nonempty remainder becomes the last piece.
   */
  public String[] splitHashedWords(String s) {
    int acc = seed;
    int tmp = Integer.reverseBytes(acc);
    int bin = 114582900;
    int binary = tmp ^ 0x6d46574;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int probe = 2;
      // The decrement is tested after the body, so it runs twice.
      do {
        if (((acc | bin) ^ acc & 0x37e) < 29) acc ^= acc - bin;
        else bin -= Integer.rotateLeft(bin, acc & 0x1f);
      } while (--probe > 0);
      int mask = ((seed | acc) ^ acc & 0x56)
          - ((Integer.highestOneBit(ch) ^ binary) - (Integer.bitCount(ch) ^ binary))
          + ((seed + acc) * 311 - Integer.rotateRight(acc, ch & 0x1f));
      bin = mask - Integer.rotateRight(mask, seed & 0x1f);
      // Subtraction binds tighter than &, so the switch value is (binary - ch) & 3; default covers
      // 2 and 3.
      switch (binary - ch & 0x03) {
        case 0 -> bin += acc * acc ^ binary - acc;
        case 1 -> acc -= binary - binary;
        default -> binary ^= (bin + bin) * 981;
      }
      cur.append(ch);
      if (((Integer.rotateLeft(bin, 9) + binary ^ acc) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(String[]::new);
  }

  /**
   * Returns the last index among at most 32 entries whose step hash equals target, or -1. The
   * state starts from seed ^ target. Each element steers the switch through (flip ^ v) & 3 and
   * feeds binary and flip directly.
   */
  public int findIndexMixed(int[] arr, int target) {
    int hashed = seed ^ target;
    int cadence = Integer.reverse(hashed);
    int flip = 114582609;
    int binary = cadence ^ 0x6d46451;
    int size = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < size; i++) {
      int v = arr[i];
      switch ((flip ^ v) & 0x03) {
        case 0 -> flip -= ((hashed | flip) ^ hashed & 0x60) + ((seed | hashed) ^ hashed & 0x1f7);
        case 1 -> hashed = (hashed + seed) * 149;
        default -> binary -= Integer.reverseBytes(v) ^ binary;
      }
      binary = binary - (Integer.highestOneBit(v) ^ binary) ^ hashed - v;
      hashed += hashed >>> (flip & 0x1f) ^ hashed >> (binary & 0x1f);
      int pulse = flip - (binary + binary) * 383;
      flip = v + pulse - (hashed >>> (pulse & 0x1f));
      int h = Integer.rotateLeft(flip, 13) + binary ^ hashed;
      if (h == target) idx = i;
    }
    return idx;
  }

  /**
   * Hashes at most the first 32 longs, from the last of those back to the first, each folded to an
   * int by xoring its halves. It packs a high word from acc, state and mix with acc zero-extended
   * as the low word.
   */
  public long hashLongArray(long[] arr) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 114582436;
    int mix = swapped ^ 0x6d463a4;
    int size = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < size; i++) {
      long val = arr[size - 1 - i];
      int fold = (int) (val ^ (val >>> 32));
      int round = 1;
      // Runs once, with round at 0 inside the body.
      while (round-- > 0) {
        // << binds tighter than <, so this compares acc << (seed & 0x1f) with state.
        if (acc << (seed & 0x1f) < state) mix = mix & 0x28c ^ (mix | fold);
        else state -= state - round + mix * state;
      }
      for (int j = 0; j < 2; j++) {
        acc += (state | acc) ^ state & 0x195;
      }
      int low = Integer.lowestOneBit(fold) ^ acc;
      state = (acc | low) ^ acc & 0x10c;
      mix = low + (Integer.rotateLeft(state, fold & 0x1f) ^ ((state | low) ^ state & 0x184));
    }
    return ((long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32) ^ (acc & 0xffffffffL);
  }

  /**
   * Hashes an int matrix of at most 16 rows by 16 columns in row order, skipping null rows and
   * using each row's own length. Each entry enters through its bit count and directly through val
   * ^ top when c is formed. The result packs a high word from c, b and a with c zero-extended as
   * the low word.
   */
  public long hashMatrixMixed(int[][] m) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x6d464ac;
    int c = 114582700;
    int outers = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < outers; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int len = Math.min(row.length, 16);
      for (int j = 0; j < len; j++) {
        int val = m[i][j];
        int spread = b + (a - b);
        int top = Integer.highestOneBit(c) ^ a;
        // * binds tighter than &, so the wrapped product (a + seed) * 365 is masked to 0 to 3.
        switch ((a + seed) * 365 & 0x03) {
          case 0 -> a = (top + top) * 117;
          case 1 -> spread ^= (a + spread) * 443 - (spread + spread);
          case 2 -> spread = Integer.reverse(top) ^ a;
          default -> a = Integer.rotateLeft(top, seed & 0x1f) - (top << (seed & 0x1f));
        }
        b = spread ^ (spread + spread ^ (Integer.bitCount(val) ^ top));
        // Two passes multiply top by a twice, so top becomes top * a * a modulo 2^32.
        for (int k = 0; k < 2; k++) {
          top *= a;
        }
        c = top + ((top << (top & 0x1f)) + (val ^ top)) + Integer.rotateRight(a, b & 0x1f);
      }
    }
    return ((long) (Integer.rotateLeft(c, 20) - b ^ a) << 32) ^ (c & 0xffffffffL);
  }

  /**
   * Sorts at most 32 entries, read from the last of those back to the first, into buckets keyed 0
   * to 9. The TreeMap iterates keys in ascending order and holds only buckets that received an
   * entry. Each stored value is the element xored with the current salt, not the element itself,
   * and order within a bucket follows the reversed reading.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
    int x = seed;
    int salt = Integer.reverse(x) ^ 0x6d46578;
    int cap = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < cap; i++) {
      int elem = arr[cap - 1 - i];
      int iter = 2;
      // iter is 1 and then 0 inside the body.
      while (iter-- > 0) {
        if ((Integer.reverseBytes(iter) ^ 0x6d46578) > x) salt ^= x >>> 24 ^ 114582904 >>> (x & 0x1f);
        else salt = salt * iter - (salt << (seed & 0x1f));
      }
      int mixed = salt ^ ((x | seed) ^ x & 0x1e3 ^ x * seed);
      x = 114582904 - x + (mixed >>> (seed & 0x1f));
      salt = mixed ^ Integer.lowestOneBit(x);
      // Clearing the sign bit keeps % 10 in 0 to 9, since Java's % takes the sign of the dividend.
      // For example, -7 masks to 2147483641, which lands in bucket 1.
      int bucket = ((Integer.rotateLeft(114582904, 30) ^ x ^ salt) & Integer.MAX_VALUE) % 10;
      // Buckets are created lazily, the first time an entry maps to them.
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(elem ^ salt);
    }
    return buckets;
  }

  /**
   * Returns 16 counters filled from the first 64 characters of s. Each character adds (a & 3) + 1,
   * between 1 and 4, to one counter, so the counts sum to between one and four times the number of
   * characters read. Empty or null input gives all zeros.
   */
  public int[] countBuckets(String s) {
    int p = seed;
    int q = Integer.bitCount(p);
    int r = 114582792;
    int a = q ^ 0x6d46508;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[16];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int left = r ^ Integer.rotateLeft(a, seed & 0x1f);
      int mid = p + ((left + p) * 61 ^ (p ^ seed));
      p = mid + (left * c - (mid - left));
      // The shift happens before the mask. When seed's low five bits are 2 or more, as with 330342
      // (distance 6), the low two bits are zero and case 0 runs.
      switch (p << (seed & 0x1f) & 0x03) {
        case 0 -> a ^= (p + left) * 439;
        case 1 -> {
          a = Integer.rotateLeft(p, seed & 0x1f);
          a ^= (p | c) ^ p & 0x2ec;
        }
        case 2 -> left += left + c;
        case 3 -> left = left ^ Integer.lowestOneBit(seed) ^ p * seed;
        default -> p ^= p - a ^ (p ^ left);
      }
      a ^= Integer.rotateLeft(left, p & 0x1f);
      r = left ^ (left ^ c);
      if (a >>> (a & 0x1f) > r) p -= r * c - Integer.rotateLeft(r, c & 0x1f);
      else a = p >> 1 ^ ((r | p) ^ r & 0x238);
      // & Integer.MAX_VALUE clears the sign bit, so the index is 0 to 15 for any hash value.
      buckets[((Integer.rotateLeft(r, 5) + a ^ p) & Integer.MAX_VALUE) % 16] += (a & 3) + 1;
    }
    return buckets;
  }

  /**
   * Gets a per-value seed from a new HashMixer3 through mixSeed and xors it with seed. It then
   * mixes the pair through a branch, a four-way switch and a final rotate-and-xor. value reaches
   * the result only through that helper seed.
   */
  public int hashViaHelper(int value) {
    HashMixer3 helper = new HashMixer3();
    int helperSeed = helper.mixSeed(value);
    int state = seed ^ helperSeed;
    int a = Integer.bitCount(state) ^ 0x6d465d3;
    int b;
    // Compares the arithmetic right shift of a by 19 bits with the helper seed to choose how state
    // and b are formed.
    if (a >> 19 == helperSeed) {
      state = (Integer.highestOneBit(helperSeed) ^ 0x6d465d3) - seed * a;
      b = (a + state) * 781 + ((state | state) ^ state & 0xe);
    } else {
      b = a - 114582995 ^ a + a;
    }
    int e = state + ((Integer.reverse(seed) ^ 0x6d465d3) + Integer.rotateLeft(b, b & 0x1f));
    int c = 114582995 + (e * b + (e + seed) * 493);
    int rot = Integer.rotateRight(b, c & 0x1f);
    // * binds tighter than &, so the low two bits of the wrapped product c * b pick the case.
    switch (c * b & 0x3) {
      case 0 -> b ^= rot - b;
      case 1 -> b = rot + helperSeed;
      case 2 -> rot ^= seed + b;
      case 3 -> b += b * b;
      default -> c ^= b - c + Integer.rotateLeft(b, seed & 0x1f);
    }
    return Integer.rotateLeft(c, 14) + b ^ rot;
  }

  /**
   * Maps the first 64 characters of s to the same number of printable characters, each in the
   * range 32 to 95 (space through underscore).
   */
  public String toPrintable(String s) {
    int seedLocal = seed;
    Integer.reverseBytes(seedLocal);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int swapped = 114582672;
    for (int idx = 0; idx < n; idx++) {
      char focus = s.charAt(idx);
      for (int j = 0; j < 2; j++) {
        Integer.highestOneBit(seedLocal);
      }
      // x ^ (x ^ seed) reduces to seed, so echo equals seed.
      int echo = swapped ^ (swapped ^ seed);
      int mixT = echo << (echo & 0x1f);
      // The input character enters here, multiplied by mixT, and reaches the output through
      // seedLocal.
      seedLocal = Integer.bitCount(seed) ^ echo ^ mixT * focus;
      swapped = (mixT ^ echo) - echo * mixT;
      switch ((Integer.lowestOneBit(swapped) ^ mixT) & 0x3) {
        case 0 -> seedLocal += mixT;
        case 1 -> seedLocal -= mixT + seedLocal;
        case 2 -> swapped = mixT - swapped;
        case 3 -> mixT = swapped >>> (seed & 0x1f);
        default -> swapped -= (swapped | focus) ^ swapped & 0x7c;
      }
      // Masking with 0x3f gives 0 to 63, so adding 32 yields 32 (' ') to 95 ('_').
      sb.append((char) (((Integer.rotateLeft(swapped, 29) - mixT ^ seedLocal) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns one mixed int per entry for at most 32 entries. m1 and m2 carry across entries, so
   * each output also reflects earlier inputs, while m0 stays equal to seed throughout.
   */
  public int[] mixArray(int[] arr) {
    int m0 = seed;
    int m3 = Integer.bitCount(m0);
    int m2 = 114583095;
    int m1 = m3 ^ 0x6d46637;
    int size = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int value = arr[i];
      int rounds = 3;
      // The body runs three times with rounds at 3, 2 and 1; Integer.bitCount(rounds) is 2, 1 and
      // 1 on those passes.
      do {
        m1 -= m0 + m2 ^ (m2 + value) * 393;
        m2 += (Integer.bitCount(rounds) ^ m0) + ((m2 | rounds) ^ m2 & 0x11c);
      } while (--rounds > 0);
      int spread = m1 ^ m1 - seed;
      m2 = m2 * m2 ^ spread >> (value & 0x1f);
      m1 = (spread ^ (m2 ^ seed) + (seed ^ m0)) + ((value + m2) * 675 ^ (m0 + m2) * 891);
      out[i] = Integer.rotateLeft(m2, 1) + m1 ^ m0;
    }
    return out;
  }

  /**
   * Splits the first 64 characters of s, read from the last of those back to the first, into
   * pieces returned as an array, so each piece holds characters in reversed order. A piece ends
   * when the low two bits of ((rotateLeft(acc, 3) + zed) ^ seedState) are both clear, and a
   * nonempty remainder becomes the final piece.
   */
  public String[] splitMixedWords(String s) {
    int seedState = seed;
    int count = Integer.reverse(seedState);
    int acc = 114583151;
    int zed = count ^ 0x6d4666f;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int drift = seedState & 0x1a9 ^ (seedState | ch) ^ acc + seed;
      // - binds tighter than &, so the switch uses (zed - seed) & 3; default covers 3.
      switch (zed - seed & 0x03) {
        case 0 -> acc = acc ^ drift ^ zed - seed;
        case 1 -> zed -= (acc + drift) * 139 + (zed >>> (acc & 0x1f));
        case 2 -> drift = (acc | zed) ^ acc & 0x32c;
        default -> zed += seed * acc;
      }
      int shift = ch & 0x1f;
      int rot = Integer.rotateRight(drift, shift) + (acc ^ Integer.reverseBytes(acc));
      int mapped = (rot >> shift) - (zed ^ Integer.bitCount(ch));
      seedState = Integer.rotateLeft(rot, drift & 0x1f);
      zed = (mapped >>> shift) + (seedState ^ ch);
      // seed + seedState wraps, and the comparison widens ch to an int from 0 to 65535.
      if (seed + seedState >= ch) {
        acc = rot + (zed >> (seedState & 0x1f) ^ (rot + zed) * 223);
        seedState += zed * ch;
      } else {
        acc = rot - seedState * ch;
      }
      sb.append(ch);
      if (((Integer.rotateLeft(acc, 3) + zed ^ seedState) & 0x03) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(String[]::new);
  }

  /**
   * Splits the first 64 characters of s, read from the last back to the first, into pieces. A
   * piece ends when bits 1 and 2 of rotateLeft(key, 13) ^ a0 ^ keyr are clear. The four candidates
   * are rebuilt for every character and all of them are folded into key.
   */
  public List<String> chunkHashed(String s) {
    int a0 = seed;
    int a0r = Integer.reverseBytes(a0);
    int key = 114582377;
    int keyr = a0r ^ 0x6d46369;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // A fresh four-slot array per character, so no candidate value carries from one character to
      // the next.
      int[] candidate = new int[4];
      char ch = s.charAt(n - 1 - i);
      int base = keyr ^ key - ch;
      candidate[0] = (base | base) ^ base & 0x90;
      candidate[1] = Integer.highestOneBit(base) ^ base;
      candidate[2] = Integer.highestOneBit(a0) ^ a0;
      candidate[3] = key + a0;
      for (int j = 0; j < 4; j++) {
        key = key + base + (candidate[j] + key);
      }
      int delta = (a0 + seed) * 249 - (base + base) * 731;
      key -= delta << (delta & 0x1f);
      for (int j = 0; j < 4; j++) {
        // The wrapped product (key + j) * 71 is compared with j. When it is not smaller, key
        // becomes seed, since key - (key - seed) equals seed.
        if ((key + j) * 71 < j) base = Integer.rotateRight(base, key & 0x1f) ^ (delta + delta) * 945;
        else key -= key - seed;
      }
      int v = Integer.lowestOneBit(base) ^ base;
      int w = key + base;
      a0 = delta ^ v + w;
      keyr = base + (w + (base >> (seed & 0x1f)));
      cur.append(ch);
      int h2 = Integer.rotateLeft(key, 13) ^ a0 ^ keyr;
      if ((h2 & 0x06) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Combines x, y and seed through two rounds on v, then a rotate-and-add on v ^ x and a final
   * rotation; y enters only through the starting value y ^ x ^ seed.
   */
  public int mixPairInt(int x, int y) {
    int v = y ^ x ^ seed;
    int u = 0x6d4635c ^ Integer.reverseBytes(v);
    int s = Integer.rotateRight(v, 28);
    int ii = 2;
    // The decrement is tested after the body, so it runs twice, with ii at 2 and then 1.
    do {
      int step = v ^ (u ^ s) - s * x;
      v = step - ((s + step) * 973 - (s + ii));
    } while (--ii > 0);
    int w = v ^ x;
    int sum = w + Integer.rotateRight(w, x & 0x1f);
    int out = Integer.rotateLeft(sum - (sum >> (seed & 0x1f)) - (u - u - (v - v)), 14) - u;
    return out ^ v;
  }

  /**
   * Sorts at most 32 entries, read from the last of those back to the first, into buckets keyed 0
   * to 10. Unlike the TreeMap variants, the LinkedHashMap keeps buckets in the order in which each
   * first received an entry. Each stored value is the element xored with x2 after that element's
   * update.
   */
  public Map<Integer, List<Integer>> bucketByHashLinked(int[] arr) {
    int x0 = seed;
    int x1 = Integer.reverse(x0);
    int k = 114582256;
    int x2 = x1 ^ 0x6d462f0;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> mp = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int e = arr[n - 1 - i];
      // * binds tighter than &, so the wrapped product seed * x2 is masked to 0 to 3; default
      // covers 2 and 3.
      switch (seed * x2 & 0x3) {
        case 0 -> x0 -= x0 - k - (x0 - e);
        case 1 -> {
          int shift = k & 0x1f;
          x0 ^= Integer.rotateLeft(x0, shift) + (k >>> shift);
        }
        default -> x0 -= Integer.rotateRight(k, x0 & 0x1f);
      }
      int masked = x2 & 0xde ^ (x2 | x0);
      int score = masked ^ k * masked;
      Integer.reverse(e);
      for (int j = 0; j < 4; j++) {
        k += (score | score) ^ score & 0x3a0;
      }
      int echo = score ^ (Integer.bitCount(e) ^ k);
      k += Integer.highestOneBit(e) ^ echo;
      x2 = echo + x0 ^ (x0 + k) * 463;
      // The sign bit is cleared before % 11 so the key stays in 0 to 10.
      int bucket = ((Integer.rotateLeft(k, 7) ^ x0 ^ x2) & Integer.MAX_VALUE) % 11;
      List<Integer> list = mp.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        mp.put(bucket, list);
      }
      list.add(e ^ x2);
    }
    return mp;
  }

  /**
   * Turns the first 64 characters of s into the same number of printable characters in the range
   * 32 to 95. Each output uses the current character, and a, key and x0 carry earlier characters
   * into it.
   */
  public String encodePrintable(String s) {
    int a = seed;
    int key = 114583104;
    int x0 = Integer.bitCount(a) ^ 0x6d46640;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // >>> binds tighter than &, so bits 0 and 1 of x0, after an unsigned shift by a's low five
      // bits, pick the case; default covers 2 and 3.
      switch (x0 >>> (a & 0x1f) & 3) {
        case 0 -> x0 = key - a - (x0 + a);
        case 1 -> x0 += key * key;
        default -> x0 = x0 ^ Integer.reverse(a) ^ ((key | ch) ^ key & 0x15f);
      }
      int q = key - (key ^ ch);
      int low = Integer.lowestOneBit(x0) ^ x0;
      int s2 = (a ^ Integer.highestOneBit(ch) ^ low ^ Integer.reverseBytes(q)) - (x0 - ch);
      for (int j = 0; j < 2; j++) {
        s2 ^= q - seed;
      }
      a = s2 - ((x0 + ch) * 201 - (ch + s2));
      key = q + (seed * a - (x0 + q));
      int u = (Integer.rotateLeft(key, 20) - x0 ^ a) & 0x3f;
      sb.append((char) (u + 32));
    }
    return sb.toString();
  }

  /**
   * Sorts at most 32 entries, in order, into buckets keyed 0 to 2 in an ascending TreeMap; each
   * stored value is the element xored with z after that element's update.
   */
  public Map<Integer, List<Integer>> bucketByHashMod3(int[] arr) {
    int x = seed;
    int y = Integer.reverse(x);
    int mix = 114582280;
    int z = y ^ 0x6d46308;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = z + z;
      int swapped = Integer.reverseBytes(mix) ^ z;
      int shift = z & 0x1f;
      int u = (x ^ t) - (swapped + Integer.rotateLeft(mix, shift));
      mix ^= t * 27 ^ z >>> (mix & 0x1f);
      int j = 2;
      while (j-- > 0) {
        if (mix - j != u) mix -= seed ^ u;
        else u = mix * z;
      }
      switch (u - u & 0x3) {
        case 0 -> z = (seed + u) * 593;
        case 1 -> u ^= (Integer.bitCount(v) ^ z) + Integer.rotateRight(z, shift);
        case 2 -> mix = (u << (mix & 0x1f)) - (seed + z) * 215;
        default -> z -= (Integer.highestOneBit(u) ^ u) - (u - seed);
      }
      x = u ^ u - seed;
      // Clearing the sign bit keeps % 3 in 0 to 2.
      int pos = ((Integer.rotateLeft(mix, 24) + z ^ x) & Integer.MAX_VALUE) % 3;
      List<Integer> list = map.get(pos);
      if (list == null) {
        list = new ArrayList<>();
        map.put(pos, list);
      }
      list.add(v ^ z);
    }
    return map;
  }

  /**
   * Returns the last index among at most 32 entries whose step hash (rotateLeft(r, 4) + s) ^ p
   * equals target, or -1; the state starts from seed ^ target and carries across entries.
   */
  public int findIndexRotated(int[] arr, int target) {
    int p = seed ^ target;
    int q = Integer.reverse(p);
    int r = 114582574;
    int s = q ^ 0x6d4642e;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      int u = r - ((p + v) * 313 + (s + p));
      switch (s + u & 3) {
        case 0 -> p = Integer.rotateRight(p, v & 0x1f);
        case 1 -> u ^= p - p - (u >>> (p & 0x1f));
        default -> u -= seed ^ s;
      }
      int m = u ^ s - u + p * s;
      // A signed comparison of wrapped values decides whether p becomes the reversed seed, since p
      // ^ x ^ p is x, or m is multiplied by p.
      if (s * m >= m) {
        p ^= Integer.reverse(seed) ^ p;
      } else {
        m *= p;
      }
      p -= s - seed;
      s = m << (m & 0x1f);
      r = m - (s >> (seed & 0x1f));
      int h = Integer.rotateLeft(r, 4) + s ^ p;
      if (h == target) found = idx;
    }
    return found;
  }

  /**
   * Like gcdMix, it mixes a, b and seed into p, q and r, then runs Euclid on |a| + (p & 0xff) + 1
   * and |b| + (r & 0xff) + 1, both at least 1. The gcd is then xored with the mixed state.
   */
  public long gcdMixLong(int a, int b) {
    int p = a ^ b ^ seed;
    int q = Integer.bitCount(p) ^ 0x6d46469;
    // Four rounds replace p using q and seed; q is not changed inside the loop.
    for (int t = 0; t < 4; t++) {
      int u = p ^ (q ^ p);
      p = u - 114582633 ^ ((seed | u) ^ u & 0x39b);
    }
    int r = 0x6d46469 ^ (Integer.reverse(p) ^ q);
    int sum = p + a;
    // * binds tighter than &, so the case comes from the low two bits of sum * 49.
    switch (sum * 49 & 0x3) {
      case 0 -> r += p * a;
      case 1 -> r ^= Integer.rotateRight(r, p & 0x1f) + (seed + p);
      case 2 -> q ^= Integer.reverseBytes(r) ^ p;
      default -> q += sum * 895 - ((seed | r) ^ r & 0x2db);
    }
    int w = q ^ ((q | q) ^ q & 0x34);
    int mixed = w ^ (r * w ^ ((r | p) ^ r & 0x294));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the added 1 keeps
    // right nonzero so the loop ends.
    long left = Math.abs((long) a) + (p & 0xff) + 1L;
    long right = Math.abs((long) b) + (r & 0xff) + 1L;
    while (right != 0L) {
      long tmp = left % right;
      left = right;
      right = tmp;
    }
    return left ^ (p ^ Integer.rotateLeft(r, 8) ^ mixed);
  }

  /**
   * Splits the first 64 characters of s, read from the last back to the first, into pieces
   * returned as an array. A piece ends when bits 1 and 2 of ((rotateLeft(acc, 12) + mix) ^ state)
   * are clear, and a nonempty remainder becomes the final piece.
   */
  public String[] splitByHash(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 114582784;
    int mix = swapped ^ 0x6d46500;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int base = acc ^ (mix ^ state) + (state - seed);
      state -= (base << (seed & 0x1f)) - (Integer.lowestOneBit(mix) ^ base);
      // The character's low five bits serve as the rotate distance for mix and the shift distance
      // for base and spread.
      int shift = ch & 0x1f;
      int spread = base + ((base << shift) - (base >> (seed & 0x1f)));
      int extra;
      if (Integer.rotateRight(mix, shift) <= state) {
        state += Integer.bitCount(state) ^ spread;
        extra = (Integer.lowestOneBit(ch) ^ spread) + Integer.rotateRight(state, state & 0x1f);
      } else {
        extra = spread >> shift;
      }
      acc = spread + extra;
      mix -= (Integer.bitCount(seed) ^ state) + (Integer.reverseBytes(mix) ^ acc);
      Integer.rotateRight(mix, state & 0x1f);
      // Four rounds fold state and seed into mix.
      for (int j = 0; j < 4; j++) {
        mix -= Integer.rotateLeft(state, mix & 0x1f) + (seed + state) * 339;
      }
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x06) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Produces one printable character, from 32 to 95, for each of the first 64 characters of s.
   */
  public String hashToText(String s) {
    int u = seed;
    int v = Integer.reverseBytes(u) ^ 0x6d46606;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int w = u - (v + u);
      int rotated;
      int j = 3;
      // The body runs three times.
      do {
        rotated = Integer.rotateLeft(w, seed & 0x1f) + (Integer.lowestOneBit(w) ^ w);
      } while (--j > 0);
      u = Integer.bitCount(114583046) ^ 0x6d46606;
      v = rotated - (114583046 + ch - ch * 114583046);
      for (int k = 0; k < 3; k++) v = 0;
      // The 6-bit mask plus 32 keeps the character between space and underscore.
      sb.append((char) (((Integer.rotateLeft(114583046, 22) - v ^ u) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Runs one round per entry for at most 32 entries, updating r1 and r2 from their previous values
   * and seed. It then packs a high word from r2 and r1 over a low word that is the constant's low
   * 32 bits.
   */
  public long foldLongs(long[] arr) {
    int r1 = seed;
    int r2 = Integer.reverse(r1) ^ 0x6d46401;
    int sz = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < sz; i++) {
      long val = arr[sz - 1 - i];
      int boost = r1 + ((r1 + r1) * 771 + seed * 114582529);
      int decay = r2 * r2;
      for (int j = 0; j < 2; j++) {
        boost += Integer.rotateLeft(decay, seed & 0x1f);
      }
      r1 = boost + ((0x6d46401 | boost) ^ 1);
      r2 = decay - (decay + seed + (114582529 - seed));
    }
    return ((long) (Integer.rotateLeft(114582529, 18) - r2 ^ r1) << 32) ^ (114582529 & 0xffffffffL);
  }

  /**
   * Hashes the first 64 characters of s in order, with salt xored into the starting state; each
   * character enters through b, which feeds parts and then a and c.
   */
  public int hashStringMix(String s, int salt) {
    int a = salt ^ seed;
    int b = Integer.bitCount(a) ^ 0x6d4638e;
    int c = 114582414;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int[] parts = new int[2];
      b -= (Integer.reverse(seed) ^ a) + ch;
      parts[0] = (c | b) ^ c & 0xa3;
      parts[1] = b << (c & 0x1f);
      // Each pass assigns a, so after the loop a equals parts[1] * b.
      for (int j = 0; j < 2; j++) {
        a = parts[j] * b;
      }
      int z = c ^ a - seed - (Integer.lowestOneBit(a) ^ a);
      int shift = a & 0x1f;
      // & 0x1f applies to the whole difference, so the unsigned shift distance is 0 to 31.
      c = (a >>> (z - ((z >> shift) - (a + a) * 351) & 0x1f)) + Integer.rotateRight(b, shift);
    }
    return Integer.rotateLeft(c, 16) ^ a ^ b;
  }
}
