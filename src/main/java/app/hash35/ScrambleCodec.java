/*
 * Turns ints, int, long, byte and double arrays, strings and string maps into scrambled results
 * with fixed wrapping 32-bit arithmetic keyed by the public seed. The methods do not call one
 * another: each rebuilds its registers (mostly state, acc and mix) from seed and literal
 * constants, then carries them from element to element, so an element's output can depend on the
 * elements read before it. No method writes any field, so the same seed and input give the same
 * result; mixHashed also depends on IntMixer. Null arrays, strings and maps are treated as empty,
 * inputs are cut to 32 or 64 elements (16 by 16 for matrices), and several readers walk that
 * prefix from its end.
 */
package app.hash35;

import app.hash104.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing and scrambling helpers over ints, arrays, strings and maps.
 * Every routine derives its output from the input and the public {@code seed}.
 */
public final class ScrambleCodec {

  /**
   * Public and mutable, so callers may change it between calls; every method reads the value
   * current at call time, and the same input under two seeds gives different output.
   */
  public int seed = 394227;
  /**
   * Final, so it is set once by the constructor and fixed for the life of the object.
   */
  public final long baseKey;

  public ScrambleCodec() {
    this.baseKey = 313191661L;
  }

  /** Mixes a single int with the seed. */
  public int scrambleInt(int x) {
    // Keying x with seed first lets any change to seed reach every later step; all arithmetic
    // below wraps in 32 bits without error.
    int s = x ^ seed;
    int r = Integer.reverse(s) ^ 0x12aaf07e;
    int t = s - (0x12aaf07e ^ s);
    int u = r + (t - seed + Integer.rotateLeft(313192574, r & 0x1f));
    int rounds = 3;
    // The do-while body runs three times: --rounds yields 2 and 1, both tested as true, then 0
    // ends the loop.
    do {
      // Multiplication binds tighter than XOR, so this adds rotateLeft(...) ^ (t * u); in the next
      // line subtraction binds tighter, giving (t * seed) ^ (313192574 - seed).
      t += Integer.rotateLeft(313192574, 30) ^ t * u;
      u -= t * seed ^ 313192574 - seed;
    } while (--rounds > 0);
    int v = ((t | 0x12aaf07e) ^ t & 0x133) - (313192574 + t);
    // t * t can wrap to a negative value, so this is not a magnitude test; either path leaves t
    // and v set for the return.
    if (t * t > u) {
      v = Integer.rotateLeft(u, seed & 0x1f);
    } else {
      t ^= ((v | v) ^ v & 0x18d) + (u + v) * 589;
    }
    // Parsed as t ^ (rotateLeft(v, 2) - u), because subtraction binds tighter than XOR.
    return t ^ Integer.rotateLeft(v, 2) - u;
  }

  /** Mixes a single int using its bit count. */
  public int foldBits(int x) {
    int s = x ^ seed;
    int bitCount = Integer.bitCount(s);
    int acc = 313191809;
    int mix = bitCount ^ 0x12aaed81;
    for (int round = 0; round < 3; round++) {
      // Since s = x ^ seed, seed ^ s equals x in the first round, so the else path is taken first
      // only when x is 6; once s changes there, later rounds can take the other path.
      if ((seed ^ s) != 6) {
        acc -= Integer.reverse(s) ^ mix;
      } else {
        s += mix >> (s & 0x1f) ^ (acc ^ acc);
      }
    }
    // The three terms are fixed from acc, s and mix as they stand after the first loop; the next
    // loop adds one term-dependent summand per term to acc.
    int[] terms = {Integer.lowestOneBit(acc) ^ acc, s * mix, mix ^ acc};
    for (int k = 0; k < 3; k++) {
      acc += (mix | mix) ^ mix & 0x314 ^ (terms[k] + mix) * 801;
    }
    int t = s - (Integer.bitCount(acc) ^ acc);
    int u = t ^ (acc + t) * 949 - ((mix | mix) ^ mix & 0x33f);
    int v = mix ^ Integer.rotateLeft(u, seed & 0x1f) + (mix >> (u & 0x1f));
    return u ^ Integer.rotateLeft(acc, 1) - v;
  }

  /** Scrambles up to 32 ints, then selection-sorts the result. */
  public int[] sortInts(int[] input, boolean descending) {
    // state, acc and mix carry over from element to element, so each scrambled value depends on
    // all earlier inputs as well as its own; reordering the input changes the values, not just
    // their positions.
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 313192079;
    int mix = reverse ^ 0x12aaee8f;
    // Null input yields an empty array and longer input is cut to its first 32 elements, so 40
    // ints give 32 outputs.
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int value = input[idx];
      int t = acc - ((mix + seed) * 39 + (acc << (seed & 0x1f)));
      acc = t + (Integer.bitCount(value) ^ t);
      for (int round = 0; round < 2; round++) {
        acc ^= state + mix ^ (acc ^ value);
        state = mix ^ acc;
      }
      Integer.bitCount(mix);
      Integer.lowestOneBit(state);
      Integer.highestOneBit(value);
      for (int round = 0; round < 4; round++) {
        mix = state - acc;
      }
      state ^= Integer.reverseBytes(mix) ^ acc;
      // Parsed as (rotateLeft(acc, 1) + mix) ^ state.
      out[idx] = Integer.rotateLeft(acc, 1) + mix ^ state;
    }

    // Selection sort over at most 32 values, 32 * 31 / 2 = 496 comparisons at the limit; strict
    // comparisons keep the first extreme found among equal values. Ascending [7, 2, 5] becomes [2,
    // 7, 5], then [2, 5, 7].
    for (int i = 0; i < n; i++) {
      int m = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = descending ? (out[j] > out[m]) : (out[j] < out[m]);
        if (better) {
          m = j;
        }
      }
      // When no better element was found, m equals i and the swap writes the element back onto
      // itself.
      int t = out[i];
      out[i] = out[m];
      out[m] = t;
    }
    return out;
  }

  /** Mixes an int that was first passed through {@link IntMixer}. */
  public int mixHashed(int x) {
    // A new IntMixer is built on each call and x goes through its scrambleInt before this object's
    // seed is applied, so the result depends on that class as well as on seed.
    int hashed = new IntMixer().scrambleInt(x);
    int s = seed ^ hashed;
    int r = Integer.reverse(s) ^ 0x12aaef15;
    int t = 313192213 + (s * r + 313192213 * s);
    // t ^ t - t parses as t ^ (t - t), which is t ^ 0, so u reduces to t - 2s.
    int u = (t ^ t - t) - (s + s);
    int v = s - ((u | s) ^ u & 0x111);
    int w = u + (r << (r & 0x1f));
    int z = r + ((w + hashed) * 419 + (Integer.reverseBytes(v) ^ v));
    Integer.highestOneBit(hashed);
    Integer.lowestOneBit(seed);
    // Each round reads the previous w, giving reverseBytes(w) ^ z four times in sequence.
    for (int round = 0; round < 4; round++) {
      w = Integer.reverseBytes(w) ^ z;
    }
    // Parsed as (rotateLeft(w, 31) - z) ^ v.
    return Integer.rotateLeft(w, 31) - z ^ v;
  }

  /** Produces up to 64 longs derived from the count. */
  public List<Long> buildLongList(int count) {
    int s = seed ^ count;
    int reverseBytes = Integer.reverseBytes(s);
    int acc = 313192125;
    int mix = reverseBytes ^ 0x12aaeebd;
    List<Long> list = new ArrayList<>();
    // Clamps to 0..64: count -5 gives an empty list and 100 gives 64 entries; the raw count
    // already entered s, so 64 and 100 give different values at equal length.
    int n = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < n; idx++) {
      // Counts down, so for n = 3 back is 2, 1, 0; it feeds the shift and the multipliers below.
      int back = n - 1 - idx;
      // Parsed as s ^ ((seed + mix) - rotateRight(acc, ...)), since + and - bind tighter than ^.
      int t = s ^ seed + mix - Integer.rotateRight(acc, acc & 0x1f);
      mix -= mix * acc + (t ^ back);
      s = t ^ acc - seed;
      int u;
      if (s - seed == mix) {
        mix ^= s << (mix & 0x1f) ^ s - acc;
        u = acc + (s + back) * 487;
      } else {
        u = mix << (back & 0x1f);
      }
      int v = u ^ (Integer.reverse(seed) ^ u);
      // The & 3 limits the selector to 0..3, so one of the four numbered cases runs, each changing
      // a different register.
      switch (((v | seed) ^ v & 0x2e0) & 3) {
        case 0:
          v += mix - s;
          break;
        case 1:
          mix += ((seed | v) ^ v & 0x222) - (mix - back);
          break;
        case 2:
          s += (s + s) * 739;
          break;
        case 3:
          v = (Integer.bitCount(s) ^ mix) - (v + mix);
          break;
        default:
          mix -= s - mix - Integer.rotateRight(v, seed & 0x1f);
          break;
      }
      acc = v - ((mix >>> (mix & 0x1f)) - (Integer.highestOneBit(mix) ^ mix));
      // Packs two ints as ((long) hi << 32) ^ (acc & 0xffffffffL). The mask stops sign extension:
      // for acc = -1 the low word is 0xffffffff and the high word keeps hi, whereas an unmasked -1
      // would invert all 64 bits.
      list.add((long) (Integer.rotateLeft(acc, 6) + mix ^ s) << 32 ^ acc & 0xffffffffL);
    }
    return list;
  }

  /** Transforms up to 32 ints. */
  public int[] transformInts(int[] input) {
    int state = seed;
    int acc = Integer.bitCount(state) ^ 0x12aaefc3;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int value = input[idx];
      int t;
      // For value >= 0 the OR keeps the constant's high bits, so the result stays far above 28 and
      // the else path runs; a negative value sets the sign bit, the result is negative and the
      // first path runs.
      if (((0x12aaefc3 | value) ^ 0x280) <= 28) {
        int rotateRight = Integer.rotateRight(313192387, seed & 0x1f);
        acc = Integer.rotateLeft(acc, 3) + rotateRight;
        t = (state + 313192387) * 257 + 313192387 * acc;
      } else {
        t = acc - value;
      }
      // acc - acc is zero, so state = (t + 313192387 * seed) ^ ((seed + 313192387) * 257), with +
      // done before ^.
      state = t + (313192387 * seed - (acc - acc)) ^ (seed + 313192387) * 257;
      // Parsed as acc -= (state - 313192387) ^ 0x2555df86.
      acc -= state - 313192387 ^ 0x2555df86;
      out[idx] = Integer.rotateLeft(313192387, 14) - acc ^ state;
    }
    return out;
  }

  /** Folds up to 32 longs, read from the end, into one checksum. */
  public long checksumLongs(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 313192125;
    int mix = reverseBytes ^ 0x12aaeebd;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < n; idx++) {
      // Reads the first n elements backwards: with 40 values n is 32, indices 31 down to 0 are
      // used and elements 32 to 39 play no part.
      long value = values[n - 1 - idx];
      // Folds the high half onto the low half so both halves reach the int mix;
      // 0x0000000100000000L folds to 1.
      int folded = (int) (value ^ value >>> 32);
      // Starts at zero, since mix - mix cancels.
      int t = mix - mix;
      // Selector 0 updates acc, 1 sets mix to seed (mix ^ seed ^ mix), and 2 or 3 update t.
      int branch = Integer.rotateLeft(acc, seed & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          t += (t << (mix & 0x1f)) + (Integer.reverseBytes(t) ^ acc);
        } else {
          mix ^= seed ^ mix;
        }
      } else {
        acc ^= mix >>> (seed & 0x1f);
      }
      if ((seed ^ mix) >= acc) {
        acc -= Integer.bitCount(t) ^ acc;
        t = t - mix + (Integer.reverse(folded) ^ acc);
      } else {
        acc += t + mix - (acc >> (t & 0x1f));
      }
      mix += (folded + mix) * 647 ^ Integer.rotateRight(acc, seed & 0x1f);
      state = Integer.rotateLeft(acc, seed & 0x1f) + t;
    }
    // Null or empty input skips the loop and packs the initial registers, so the checksum still
    // depends on seed. High word is rotateLeft(acc, 27) ^ state ^ mix, low word is acc without
    // sign extension.
    return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /** Scales up to 32 doubles by derived factors. */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 313192390;
    int mix = reverseBytes ^ 0x12aaefc6;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int idx = 0; idx < n; idx++) {
      Double.doubleToLongBits(values[idx]);
      // Parsed as (acc & 0x117) ^ (acc | mix), since & binds tighter than ^.
      acc = acc & 0x117 ^ (acc | mix);
      int t = state - (Integer.bitCount(acc) ^ acc ^ (acc + state) * 275);
      for (int round = 0; round < 3; round++) {
        // Unless (acc + acc) * 257 equals 12, this XORs acc ^ mix into acc, which leaves acc equal
        // to mix.
        acc ^= (acc + acc) * 257 != 12 ? acc ^ mix : (seed ^ mix) - (t + t) * 709;
      }
      int u = t + (t + mix - (mix >> (acc & 0x1f)));
      mix -= u ^ u;
      state = ((acc | acc) ^ acc & 0x286) - mix * acc;
      // The multiplier is 1..128 (a 7-bit mask plus one) and the divisor at least 1; casting mix
      // to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0 rather than a
      // negative. NaN, infinities and zeros keep their kind because both factors are positive and
      // finite.
      out[idx] = values[idx] * (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /** Running difference of derived longs over up to 32 ints. */
  public long[] subtractRunLongs(int[] values) {
    int reverse = Integer.reverse(seed);
    int acc = 313191777;
    int mix = reverse ^ 0x12aaed61;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long run = 0L;
    for (int idx = 0; idx < n; idx++) {
      int value = values[idx];
      // One shift, taken from mix before it changes, serves the XOR, the branch selector and u
      // below.
      int shift = mix & 0x1f;
      int t = mix ^ acc ^ acc >>> shift;
      acc ^= (acc ^ value) - seed * t;
      // Parsed as (acc >> shift) & 3.
      int branch = acc >> shift & 3;
      if (branch != 0) {
        if (branch == 2) {
          acc ^= t - t;
        }
      } else {
        Integer.lowestOneBit(acc);
      }
      int u = acc * mix + (acc << shift);
      mix -= (seed | mix) ^ mix & 0x3ab ^ (Integer.reverseBytes(acc) ^ u);
      int v = u + ((value ^ mix) + Integer.rotateRight(mix, u & 0x1f));
      // Long subtraction wraps, so out[k] is minus the sum of the first k + 1 packed terms; out[0]
      // is the negated first term.
      run -= (long) (Integer.rotateLeft(acc, 9) ^ v ^ mix) << 32 ^ acc & 0xffffffffL;
      out[idx] = run;
    }
    return out;
  }

  /** Encodes up to 64 chars, read from the end, into printable chars. */
  public String encodeReversed(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 313192237;
    int mix = reverse ^ 0x12aaef2d;
    // Null is read as empty, giving an empty string.
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      // n is taken from the front, so longer text is read from index 63 down to 0; "abc" is read
      // as c, b, a.
      char c = text.charAt(n - 1 - idx);
      for (int round = 0; round < 4; round++) {
        // Four rounds each pick mix or acc to change from the current rotation test, so the
        // registers shift before the char itself enters at t.
        if (Integer.rotateLeft(state, acc & 0x1f) < mix) {
          mix ^= Integer.rotateRight(acc, seed & 0x1f) ^ mix * state;
        } else {
          acc += (seed | acc) ^ acc & 0x113;
        }
      }
      int t = mix - Integer.rotateLeft(acc, c & 0x1f);
      int u = acc | state;
      int v = t - c ^ (acc & 0x17e ^ u);
      int w = state ^ (u ^ state & 0x202 ^ (state + acc) * 3);
      for (int k = 0; k < 2; k++) {
        if ((v + k) * 513 < 11) {
          v ^= w;
        } else {
          v ^= Integer.lowestOneBit(w) ^ w;
        }
      }
      state = w - (v + w);
      mix = v + (((v | acc) ^ v & 0x371) + (c ^ v));
      // (x & 0x3f) + 32 lies in 32..95, printable ASCII from space to underscore; the output has
      // one char per char read.
      builder.append((char) (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /** Splits up to 64 chars into chunks at derived positions. */
  public List<String> splitChunks(String text) {
    int bitCount = Integer.bitCount(seed);
    int acc = 313192483;
    int mix = bitCount ^ 0x12aaf023;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char c = text.charAt(idx);
      // t is derived from acc and mix only; the char enters through u and the OR term below.
      int t = acc - (acc + acc + ((acc | mix) ^ acc & 0x294));
      int u = mix + mix + mix * c;
      for (int round = 0; round < 3; round++) {
        mix = Integer.rotateRight(u, seed & 0x1f);
      }
      acc = Integer.rotateLeft(t ^ ((t + u) * 599 ^ ((mix | c) ^ mix & 0x39a)), c & 0x1f);
      // The char is appended before the cut test, so no chunk is empty and the chunks joined give
      // back the first n chars in order.
      builder.append(c);
      // Closes the current chunk after this char when bit 2 of the derived value is clear.
      if (((Integer.rotateLeft(acc, 9) ^ u ^ mix) & 4) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the trailing partial chunk; empty or null text yields an empty list.
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  /** Distributes weights for up to 64 chars over three buckets. */
  public int[] bucketCounts(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 313192377;
    int mix = reverse ^ 0x12aaefb9;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[3];
    for (int idx = 0; idx < n; idx++) {
      char c = text.charAt(idx);
      for (int k = 0; k < 2; k++) {
        // state + k is a wrapping sum, so a state near Integer.MAX_VALUE can turn negative at k =
        // 1 and switch paths.
        if (state + k >= 15) {
          state -= state + c - Integer.rotateLeft(state, mix & 0x1f);
        } else {
          mix ^= acc ^ mix;
        }
      }
      int t = acc - (state + mix);
      // Parsed as (state - t) & 3.
      int branch = state - t & 3;
      if (branch != 0) {
        if (branch != 1) {
          mix -= Integer.lowestOneBit(t) ^ mix ^ (t ^ t);
        } else {
          mix ^= Integer.rotateRight(state, t & 0x1f) ^ (state ^ t);
        }
      } else {
        mix += Integer.rotateRight(mix, mix & 0x1f);
      }
      state -= state >> (state & 0x1f);
      acc = t + (t - c ^ (seed ^ t));
      // Clearing the sign bit before % 3 keeps the index in 0..2, since Java's % keeps the
      // dividend's sign. Each char adds 1..4, so the buckets total between n and 4n, 10 to 40 for
      // 10 chars.
      buckets[((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
    }
    return buckets;
  }

  /** Splits up to 64 chars, read from the end, into chunks at derived positions. */
  public List<String> splitReversed(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 313192330;
    int mix = reverse ^ 0x12aaef8a;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      // Reads the first n chars backwards, so joining the chunks gives that prefix reversed.
      char c = text.charAt(n - 1 - idx);
      acc ^= (Integer.reverse(seed) ^ state) + ((acc | acc) ^ acc & 0x1c6);
      // mix ^ mix is zero, so t starts equal to mix.
      int t = mix ^ (mix ^ mix);
      for (int k = 0; k < 2; k++) {
        // For k = 0 the test holds and t becomes c; for k = 1 it would need t + 1 to wrap, but t
        // is then a char value of at most 65535, so the second round updates state.
        if (t + k <= t) {
          t -= t - c;
        } else {
          state += Integer.rotateLeft(t, acc & 0x1f) - (Integer.highestOneBit(seed) ^ state);
        }
      }
      state -= state >> (t & 0x1f);
      mix = t ^ (acc + acc) * 53;
      builder.append(c);
      // Closes the chunk when the low two bits of the derived value are both zero.
      if (((Integer.rotateLeft(acc, 13) + mix ^ state) & 3) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  /** Running sum of derived longs over up to 32 ints. */
  public long[] prefixSumLongs(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 313192233;
    int mix = reverseBytes ^ 0x12aaef29;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long run = 0L;
    for (int idx = 0; idx < n; idx++) {
      // Unless (values[idx] + state) * 677 wraps to exactly state, t = state - (lowestOneBit(seed)
      // ^ state); otherwise t = state - 0.
      int t = state - ((values[idx] + state) * 677 != state ? Integer.lowestOneBit(seed) ^ state : acc ^ acc);
      // t shifts itself by its own low five bits, so t = 33 shifts left by 1.
      acc = t << (t & 0x1f);
      state = t ^ acc << (mix & 0x1f) ^ ((mix | mix) ^ mix & 0x3b4);
      // out[k] holds the wrapping sum of the first k + 1 packed terms, so out[k] - out[k - 1]
      // recovers term k.
      run += (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[idx] = run;
    }
    return out;
  }

  /** Transforms up to 32 bytes with a key. */
  public byte[] xorBytes(byte[] input, int key) {
    // Keying with both key and seed means the same bytes give different output under a different
    // key.
    int s = key ^ seed;
    int bitCount = Integer.bitCount(s);
    int acc = 313192332;
    int mix = bitCount ^ 0x12aaef8c;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte b = input[idx];
      int t = (mix << (seed & 0x1f)) + (s + s) * 855;
      int u = Integer.highestOneBit(acc) ^ acc;
      int shift = acc & 0x1f;
      int v = t - (u + Integer.rotateLeft(t, shift));
      mix = v - (v - v - (acc + s) * 303);
      int w;
      // The input byte enters only in this test. For b = 0 it reads 0 <= 0 and the first path
      // runs; b is sign-extended, so bytes 0x80 to 0xff take part as negative values.
      if (mix * b <= b) {
        acc ^= (s >>> (mix & 0x1f)) - (s << shift);
        w = s + (acc >> (seed & 0x1f));
      } else {
        w = acc ^ mix;
      }
      for (int round = 0; round < 2; round++) {
        w ^= (w + acc) * 437;
        acc += Integer.rotateRight(w, acc & 0x1f);
      }
      s = w + (Integer.reverse(seed) ^ acc);
      // The cast keeps the low 8 bits of the mixed int; the output is as long as the capped input.
      out[idx] = (byte) (Integer.rotateLeft(acc, 11) ^ s ^ mix);
    }
    return out;
  }

  /** Scrambles up to 32 ints, then insertion-sorts the result. */
  public int[] insertionSortInts(int[] input, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 313192046;
    int mix = bitCount ^ 0x12aaee6e;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int value = input[idx];
      int t = (state & 0x2fb ^ (state | mix)) + (acc - value);
      for (int k = 0; k < 2; k++) {
        int u = acc & 0x24a ^ (acc | value) ^ t - seed;
        // Parsed as u + ((u ^ k) ^ rotateLeft(t, k)), so both rounds differ through k.
        acc = u + (u ^ k ^ Integer.rotateLeft(t, k & 0x1f));
      }
      int v = t ^ t * value + (acc << (value & 0x1f));
      int w;
      // acc * acc can wrap negative, so this is not a magnitude test.
      if (acc * acc >= 19) {
        // The two v terms cancel, leaving v equal to reverseBytes(mix).
        v ^= Integer.reverseBytes(mix) ^ v;
        w = acc + ((acc + acc) * 283 + (v + value));
      } else {
        w = Integer.rotateRight(mix, mix & 0x1f);
      }
      mix += mix << (v & 0x1f);
      state = v - (Integer.bitCount(value) ^ w);
      acc = w ^ (state >> (seed & 0x1f)) - (mix + state);
      out[idx] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
    }

    // Insertion sort: each key slides left past larger neighbours (smaller when descending), and
    // equal values stop the slide, so ties keep their order. Ascending [5, 3, 4] becomes [3, 5,
    // 4], then [3, 4, 5].
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /** Hashes up to 64 chars, read from the end, with a key. */
  public int hashText(String text, int key) {
    int s = key ^ seed;
    int reverseBytes = Integer.reverseBytes(s);
    int acc = 313191754;
    int mix = reverseBytes ^ 0x12aaed4a;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int idx = 0; idx < n; idx++) {
      // Reads the first n chars backwards, from index n - 1 down to 0.
      char c = text.charAt(n - 1 - idx);
      // Parsed as (acc + c) ^ (mix - c).
      int t = acc + c ^ mix - c;
      // Kept in a local so the later update of s at the short path reuses the same doubled t.
      int doubled = t + t;
      s -= doubled * 9;
      int u = acc + ((seed + t) * 135 - Integer.rotateLeft(s, t & 0x1f));
      int v = u + (Integer.bitCount(c) ^ u);
      for (int round = 0; round < 2; round++) {
        v = v + (v * t + (t >>> (v & 0x1f))) ^ Integer.reverseBytes(s);
      }
      // A shift of 0 leaves s unchanged, so a negative s with low five bits zero passes the test;
      // any other shift yields a non-negative value.
      if (s >>> (s & 0x1f) < c) {
        acc = v + (t >>> (v & 0x1f));
        s ^= doubled * 67 - (c + acc) * 67;
      } else {
        acc = v - (Integer.lowestOneBit(s) ^ v ^ Integer.rotateRight(t, c & 0x1f));
      }
      mix = (t | s) ^ t & 0x3dc ^ t;
    }
    return Integer.rotateLeft(acc, 27) ^ s ^ mix;
  }

  /** Copies the map, extending each key with the prefix and a derived hex suffix. */
  public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 313191848;
    int mix = bitCount ^ 0x12aaeda8;
    Map<String, String> result = new LinkedHashMap<>();
    // A null map yields a new empty map rather than null.
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into the text "null"; values are converted the same way
      // below.
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      if ((state + acc) * 797 != state) {
        mix = (mix + mix) * 341 ^ ((acc | mix) ^ acc & 0x341);
      } else {
        acc += Integer.rotateRight(mix, seed & 0x1f) ^ acc + seed;
      }
      int t = ((mix | acc) ^ mix & 0x1dd) - (Integer.reverse(mix) ^ mix);
      // The selector is 0..3, so the default branch handles 3.
      switch ((Integer.reverseBytes(t) ^ mix) & 3) {
        case 0:
          mix += mix + mix;
          break;
        case 1:
          acc += ((t | acc) ^ t & 0x14) + (mix << (seed & 0x1f));
          break;
        case 2:
          t ^= (t + t) * 97 - (mix + mix);
          break;
        default:
          // The key's hashCode reaches the suffix only through this case; in the others the suffix
          // comes from the carried registers.
          acc = t - hashCode;
          break;
      }
      acc ^= (t | seed) ^ t & 0x224;
      state = t + ((seed ^ t) - (acc >>> (mix & 0x1f)));
      // toHexString prints the int unsigned without leading zeros, so 255 gives "ff" and -1 gives
      // "ffffffff". Entries keep the source map's iteration order, and if two build the same key
      // the later put replaces the value.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) + mix ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /** Splits up to 64 chars into chunks at derived positions. */
  public List<String> splitWords(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 313191874;
    int mix = reverse ^ 0x12aaedc2;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char c = text.charAt(idx);
      int t = acc + Integer.rotateRight(mix, mix & 0x1f);
      // Parsed as mix -= (mix - t) + rotateRight(t, state & 0x1f).
      mix -= mix - t + Integer.rotateRight(t, state & 0x1f);
      int shift = c & 0x1f;
      int rotateLeft = Integer.rotateLeft(t, shift);
      int u = state ^ seed ^ rotateLeft;
      acc = t - (mix ^ seed);
      // The & 3 limits the selector to 0..3, so one of the four numbered cases runs.
      switch (Integer.rotateRight(acc, acc & 0x1f) & 3) {
        case 0:
          mix = u << shift ^ (u ^ c);
          break;
        case 1:
          u += seed * mix ^ ((u | u) ^ u & 0x20c);
          break;
        case 2:
          acc += u + u;
          break;
        case 3:
          acc = Integer.rotateRight(mix, u & 0x1f) - (mix + u);
          break;
        default:
          acc = (mix + mix) * 559;
          break;
      }
      state = (Integer.reverse(acc) ^ u) - u * seed;
      buf.append(c);
      // The & 6 tests bits 1 and 2; the chunk closes only when both are clear.
      if (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 6) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out;
  }

  /** Mixes a single int using its reversed bytes. */
  public int mixInt(int x) {
    int r = Integer.reverseBytes(x ^ seed) ^ 0x12aaed69;
    int t = (0x12aaed69 | r) ^ 0x168;
    int u = r ^ ((r | r) ^ r & 0x12 ^ r - t);
    // Under wrapping arithmetic 313191785 - (313191785 + u) equals -u.
    int v = 313191785 - (313191785 + u);
    Integer.reverse(v);
    Integer.rotateRight(u, v & 0x1f);
    for (int round = 0; round < 4; round++) {
      // t stays fixed in the loop, so v changes by a t-dependent amount four times in a row.
      v += (t | v) ^ t & 0x1ed;
    }
    int w = t + ((u >>> (seed & 0x1f)) + (Integer.bitCount(u) ^ t));
    // Parsed as u ^ (rotateLeft(v, 31) ^ w).
    return u ^ (Integer.rotateLeft(v, 31) ^ w);
  }

  /** Greatest common divisor of two derived values, mixed with state. */
  public long gcdLong(int first, int second) {
    int s = first ^ second ^ seed;
    int t = Integer.bitCount(s) ^ 0x12aaf034 ^ Integer.rotateRight(313192500, s & 0x1f);
    int u = t ^ s;
    for (int round = 0; round < 4; round++) {
      u = ((seed | t) ^ t & 0xb5) + t * seed;
      // Multiplies the wrapped sum s + t by 639 each round, so s keeps changing while u is
      // recomputed from t and seed alone.
      s += (s + t) * 639;
    }
    int v = u - u * first;
    int w = v + (((t | v) ^ t & 0x39b) + (v >>> (t & 0x1f)));
    int z = t + ((w | t) ^ w & 0x233);
    // Widening to long before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE); adding a
    // 0..255 offset plus 1 makes x and y at least 1, so the loop ends with a positive gcd.
    long x = Math.abs((long) first) + (s & 0xff) + 1L;
    long y = Math.abs((long) second) + (w & 0xff) + 1L;
    // Euclid's loop: x = 16, y = 24 gives (24, 16), (16, 8), (8, 0), ending with x = 8.
    while (y != 0L) {
      long rest = x % y;
      x = y;
      y = rest;
    }
    // The int term is sign-extended before the long XOR, so a negative term flips the upper 32
    // bits: gcd 8 ^ -1 gives -9.
    return x ^ (s ^ Integer.rotateLeft(w, 11) - z);
  }

  /** Copies the map, extending each key with the prefix and a derived hex suffix. */
  public Map<String, String> prefixKeysHash(Map<String, String> map, String prefix) {
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x12aaf066;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      // acc reshifts itself by its own low five bits; the key enters only later, through hashCode
      // in the step loop.
      int t = acc - (acc >> (acc & 0x1f));
      int u = Integer.rotateRight(313192550, state & 0x1f) - (state >> (t & 0x1f));
      for (int round = 0; round < 4; round++) {
        u -= u * 313192550 - (seed ^ u);
      }
      int v = t + ((u | u) ^ u & 0x304);
      acc = v - v - (u + u);
      state = u + (Integer.rotateLeft(acc, 6) - (acc + acc));
      for (int round = 0; round < 4; round++) {
        // step keeps this product only when it equals the constant; otherwise it becomes the
        // key-dependent value, so hashCode can reach state on each of the four rounds.
        int step = 313192550 * state;
        if (step != 313192550) {
          step = 0x12aaf066 ^ hashCode ^ state + acc;
        }
        state += step;
      }
      // The suffix is unsigned hex without leading zeros; a repeated new key replaces the earlier
      // value in the LinkedHashMap.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(313192550, 16) + acc ^ state),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /** Encodes up to 64 chars into printable chars. */
  public String encodeText(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 313192055;
    int mix = bitCount ^ 0x12aaee77;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder buf = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char c = text.charAt(idx);
      // Parsed as mix += state * mix + ((acc | acc) ^ (acc & 0x24b)); acc | acc is just acc.
      mix += state * mix + ((acc | acc) ^ acc & 0x24b);
      state = (seed + mix) * 409;
      for (int round = 0; round < 3; round++) {
        state -= (acc + acc) * 515 - (acc + c);
        acc -= (mix + state) * 27;
      }
      for (int round = 0; round < 3; round++) {
        state += (mix | mix) ^ mix & 0x1eb ^ ((seed | acc) ^ acc & 0x2e8);
        acc -= mix - acc - state * mix;
      }
      // (x & 0x3f) + 32 gives one printable char in 32..95 per input char.
      buf.append((char) (((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x3f) + 32));
    }
    return buf.toString();
  }

  /** Running difference of derived longs over up to 32 ints. */
  public long[] diffLongs(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 313192342;
    int mix = reverse ^ 0x12aaef96;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long run = 0L;
    for (int idx = 0; idx < n; idx++) {
      int value = values[idx];
      // Parsed as acc + (acc ^ value) - (highestOneBit(mix) ^ state).
      int t = acc + (acc ^ value) - (Integer.highestOneBit(mix) ^ state);
      int u = Integer.reverseBytes(state) ^ state;
      state -= u + mix * seed;
      int v = t >>> (t & 0x1f) ^ t >> (mix & 0x1f);
      acc = v ^ v + state;
      // Compares a wrapped product with the raw input, so either path can follow for any sign of
      // value.
      if ((state + seed) * 727 < value) {
        acc += seed + state;
        mix ^= mix * mix;
      } else {
        // state - state is zero, so this path resets mix to 0.
        mix = state - state;
      }
      // Long subtraction wraps, so out[k] is minus the sum of the first k + 1 packed terms.
      run -= (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      out[idx] = run;
    }
    return out;
  }

  /** Transforms up to 32 bytes with a key. */
  public byte[] mixBytes(byte[] input, int key) {
    int s = key ^ seed;
    int reverse = Integer.reverse(s);
    int acc = 313192305;
    int mix = reverse ^ 0x12aaef71;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte b = input[idx];
      int shift = mix & 0x1f;
      // Parsed as (s >>> shift) & 3, one of four cases; the input byte enters only in case 2.
      switch (s >>> shift & 3) {
        case 0:
          acc -= mix >> shift;
          break;
        case 1:
          acc >>= seed & 0x1f;
          break;
        case 2:
          mix += b + mix;
          break;
        case 3:
          s -= mix * acc;
          break;
        default:
          mix ^= s + acc;
          break;
      }
      int t = acc ^ mix + mix;
      int u = s - ((s ^ t) - Integer.rotateLeft(s, seed & 0x1f));
      // u * u wraps, so the equality with t is tested on the 32-bit product.
      if (u * u != t) {
        mix -= (mix + t) * 11 ^ mix * u;
        s = Integer.rotateLeft(u, t & 0x1f) + (Integer.reverse(t) ^ mix);
      } else {
        s = (Integer.reverseBytes(seed) ^ u) - u * seed;
      }
      int rotateLeft = Integer.rotateLeft(t, mix & 0x1f);
      mix = Integer.lowestOneBit(mix) ^ t ^ rotateLeft;
      acc = t - (t + s) * 521;
      // The cast keeps the low 8 bits of the mixed int.
      out[idx] = (byte) (Integer.rotateLeft(acc, 16) - mix ^ s);
    }
    return out;
  }

  /** Counts up to 32 trimmed items, each key extended by a derived hex digit. */
  public Map<String, Integer> countOccurrences(String[] items) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 313191942;
    int mix = reverse ^ 0x12aaee06;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      String item = items[idx];
      // A null item hashes to 0 and is counted under an empty base text.
      int hash = item == null ? 0 : item.hashCode();
      int count = 1;
      // Selector 0 updates acc with the item's hash, 1 updates state and 2 or 3 update mix.
      int branch = (state ^ acc) & 3;
      if (branch != 0) {
        if (branch != 1) {
          mix ^= (mix + acc) * 115 + (seed ^ mix);
        } else {
          state -= (state >> (mix & 0x1f)) - (state + mix);
        }
      } else {
        acc += state >> (seed & 0x1f) ^ (Integer.lowestOneBit(hash) ^ state);
      }
      int t = mix * state;
      mix = t ^ (Integer.lowestOneBit(acc) ^ state) - Integer.rotateLeft(state, t & 0x1f);
      Integer.rotateRight(acc, state & 0x1f);
      Integer.bitCount(hash);
      for (int round = 0; round < 4; round++) {
        state += (seed + acc) * 165;
      }
      acc += ((mix | mix) ^ mix & 0xf) + (seed + acc) * 649;
      // The suffix is hex of a value masked to 0..31, so one or two chars ("0" to "f", "10" to
      // "1f"); the same trimmed item can land under different keys at different positions.
      String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x1f);
      // A key seen before gets its count raised; LinkedHashMap keeps it at its first-insertion
      // position, and the counts add up to n.
      Integer previous = counts.get(key);
      if (previous != null) {
        count = 1 + previous;
      }
      counts.put(key, count);
    }
    return counts;
  }

  /** Transforms up to 32 bytes with a key. */
  public byte[] streamBytes(byte[] input, int key) {
    int s = key ^ seed;
    int bitCount = Integer.bitCount(s);
    int acc = 313191766;
    int mix = bitCount ^ 0x12aaed56;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte b = input[idx];
      int t = s - acc * seed;
      int u = acc + t;
      // Parsed as t ^ (t << (seed & 0x1f)).
      s = t ^ t << (seed & 0x1f);
      for (int round = 0; round < 4; round++) {
        // Each round either adds mix + b to s or changes mix, and the next round reads the result,
        // so the four rounds depend on order.
        if ((mix ^ s) < s) {
          s += mix + b;
        } else {
          mix -= s - mix;
        }
      }
      int v = mix - ((u + b) * 85 ^ u + s);
      acc = (u ^ s) - (Integer.reverseBytes(seed) ^ v);
      mix = v ^ Integer.rotateRight(acc, v & 0x1f) + (v >> (b & 0x1f));
      // Parsed as (rotateLeft(acc, 14) - mix) ^ s, then cut to the low 8 bits.
      out[idx] = (byte) (Integer.rotateLeft(acc, 14) - mix ^ s);
    }
    return out;
  }

  /** Greatest common divisor of two derived values, mixed with state. */
  public long gcdMasked(int first, int second) {
    int s = first ^ second ^ seed;
    int t = Integer.bitCount(s) ^ 0x12aaed15;
    // Under wrapping arithmetic 313191701 - (313191701 + first) equals -first.
    int u = 313191701 - (313191701 + first);
    int v = s - (t >>> (s & 0x1f));
    if (((u | v) ^ u & 0x11c) > v) {
      t += u - first - (u ^ u);
    } else {
      v = Integer.rotateRight(t, u & 0x1f);
    }
    int w = v ^ Integer.rotateLeft(v, v & 0x1f);
    int z = u + seed;
    // The selector is 0..3, so the default branch handles 3.
    switch (w >>> (z & 0x1f) & 3) {
      case 0:
        w = Integer.rotateRight(t, t & 0x1f);
        break;
      case 1:
        t -= t - first - (w - w);
        break;
      case 2:
        w ^= (w + w) * 709 + ((w | z) ^ w & 0x43);
        break;
      default:
        z ^= (seed + t) * 89;
        break;
    }
    int q = t - seed * t;
    // As in gcdLong, widening before Math.abs and adding a 0..255 offset plus 1 keep both operands
    // at least 1, so Euclid's loop ends with a positive gcd.
    long x = Math.abs((long) first) + (w & 0xff) + 1L;
    long y = Math.abs((long) second) + (z & 0xff) + 1L;
    while (y != 0L) {
      long rest = x % y;
      x = y;
      y = rest;
    }
    // The int term is sign-extended when XORed with the long gcd.
    return x ^ (w ^ Integer.rotateLeft(z, 12) + q);
  }

  /** Hashes up to 64 chars, read from the end, with a key. */
  public int hashString(String text, int key) {
    int s = key ^ seed;
    int reverse = Integer.reverse(s);
    int acc = 313192350;
    int mix = reverse ^ 0x12aaef9e;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int idx = 0; idx < n; idx++) {
      // Reads the first n chars backwards.
      char c = text.charAt(n - 1 - idx);
      int t = s + s;
      int u = mix - (Integer.rotateRight(acc, t & 0x1f) + Integer.rotateLeft(t, mix & 0x1f));
      mix = u + (t ^ u ^ (u ^ u));
      for (int round = 0; round < 2; round++) {
        // Both rounds compute the same value from seed, acc and mix, so after the loop t holds it;
        // the earlier s + s served only u.
        t = (seed ^ acc) + (Integer.highestOneBit(mix) ^ mix);
      }
      // s is rebuilt from acc, seed, t, mix and the char, replacing its value from the previous
      // char.
      s = (acc & 0x1a1 ^ (acc | seed)) - (t ^ (t - c ^ mix * seed) ^ mix);
      int v = Integer.rotateLeft(s, c & 0x1f) - (s - c);
      acc = v + (s + v);
    }
    return Integer.rotateLeft(acc, 18) ^ s ^ mix;
  }

  /** Copies the map, extending each key with the prefix and a derived hex suffix. */
  public Map<String, String> prefixMapValuesAlt(Map<String, String> map, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 313192424;
    int mix = bitCount ^ 0x12aaefe8;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int t = state + (acc + acc);
      int u = seed * t;
      // The key's hashCode enters state here, multiplied by u.
      state = t - (u * hashCode + (u ^ mix));
      for (int round = 0; round < 3; round++) {
        if ((mix ^ state) <= 17) {
          mix = mix - mix - mix * u;
        } else {
          int v = (seed + u) * 495;
          mix = Integer.rotateLeft(mix, u & 0x1f) ^ v;
        }
      }
      // The do-while runs twice, with rounds 2 then 1.
      int rounds = 2;
      do {
        if (mix * state != rounds) {
          mix ^= mix >>> (seed & 0x1f);
        } else {
          u += seed * state;
        }
      } while (--rounds > 0);
      // hashCode enters again as a rotation distance, through its low five bits.
      acc = u * seed + Integer.rotateRight(state, hashCode & 0x1f);
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) ^ state ^ mix), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /** Transforms up to 32 ints. */
  public int[] scrambleInts(int[] input) {
    int reverse = Integer.reverse(seed);
    int acc = 313192344;
    int mix = reverse ^ 0x12aaef98;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int value = input[idx];
      // Taken from the input value and reused at the last mix update, so the value steers two
      // shifts.
      int shift = value & 0x1f;
      int t = acc >>> shift;
      int u = acc + (mix << (mix & 0x1f));
      int rounds = 2;
      int tShift;
      // Runs twice; tShift keeps the value from the last round for the u << tShift term below.
      do {
        tShift = t & 0x1f;
        mix -= t >>> tShift;
        u += ((mix | rounds) ^ mix & 0xe2) - (mix << (mix & 0x1f));
      } while (--rounds > 0);
      // Fixes four terms from mix, u and tShift; the next loop folds each into t together with t's
      // previous value.
      int[] terms = {mix >>> (seed & 0x1f), (u | u) ^ u & 0x23d, u << tShift, Integer.rotateLeft(mix, u & 0x1f)};
      for (int k = 0; k < 4; k++) {
        t += (terms[k] ^ mix) + seed * t;
      }
      acc = u ^ (mix ^ u) - ((value | u) ^ u & 0x2ae);
      // Parsed as (((acc & 0x26) ^ acc) + rotateLeft(t, acc)) * t ^ (acc >>> shift).
      mix = (((acc | acc) ^ acc & 0x26) + Integer.rotateLeft(t, acc & 0x1f)) * t ^ acc >>> shift;
      out[idx] = Integer.rotateLeft(acc, 2) + mix ^ t;
    }
    return out;
  }

  /** Produces up to 64 longs derived from the count. */
  public List<Long> generateLongs(int count) {
    int s = seed ^ count;
    int bitCount = Integer.bitCount(s);
    int acc = 313191758;
    int mix = bitCount ^ 0x12aaed4e;
    List<Long> list = new ArrayList<>();
    // Clamps to 0..64 as in buildLongList; the raw count already entered s.
    int n = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < n; idx++) {
      int back = n - 1 - idx;
      int t = acc ^ acc + acc;
      int shift = mix & 0x1f;
      // Parsed as (t << shift) & 3; any shift of 2 or more clears both low bits and selects case
      // 0.
      switch (t << shift & 3) {
        case 0:
          mix = (mix + t) * 129 - (mix >>> (s & 0x1f));
          break;
        case 1:
          t += t ^ mix;
          break;
        case 2:
          mix -= Integer.bitCount(back) ^ t ^ (t + t) * 833;
          break;
        case 3:
          s += mix << shift ^ (s ^ mix);
          break;
        default:
          mix = s - back;
          break;
      }
      acc = t ^ (Integer.highestOneBit(s) ^ t) + (s ^ mix);
      mix += Integer.rotateRight(acc, acc & 0x1f) + Integer.rotateRight(s, back & 0x1f);
      for (int k = 0; k < 2; k++) {
        // s - s is zero, so the test is acc != 0; only acc == 0 takes the else path.
        if (s - s != acc) {
          mix += (seed + s) * 419 - ((s | back) ^ s & 0x15f);
        } else {
          s ^= (s ^ mix) - (Integer.highestOneBit(k) ^ s);
        }
      }
      // High word rotateLeft(acc, 6) ^ s ^ mix, low word acc masked against sign extension.
      list.add((long) (Integer.rotateLeft(acc, 6) ^ s ^ mix) << 32 ^ acc & 0xffffffffL);
    }
    return list;
  }

  /** Scales up to 32 doubles by derived factors. */
  public double[] weightDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 313192097;
    int mix = bitCount ^ 0x12aaeea1;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int idx = 0; idx < n; idx++) {
      // The cast keeps the low 32 bits of the IEEE bit pattern, so 1.0 (0x3FF0000000000000) and
      // 2.0 both give bits = 0.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      // Shifts mix left by acc's low five bits, dropping the bits pushed past bit 31.
      mix <<= acc & 0x1f;
      int t = acc - ((seed ^ mix) - (mix - bits));
      state ^= (mix + t) * 553;
      for (int round = 0; round < 3; round++) {
        if (mix + mix == t) {
          t += Integer.rotateLeft(state, state & 0x1f) ^ (Integer.lowestOneBit(mix) ^ t);
        } else {
          mix -= (mix + state) * 737;
        }
      }
      acc = t + ((t + t) * 297 + (seed + mix));
      for (int round = 0; round < 3; round++) {
        mix = state >>> (mix & 0x1f);
      }
      // Multiplier 1..128 over divisor at least 1; the double cast keeps |Integer.MIN_VALUE|
      // positive.
      out[idx] = values[idx] * (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /** Combines two ints into one. */
  public int combineInts(int first, int second) {
    // s is the same for (a, b) and (b, a), but first also enters u, the branch test and the final
    // product, so the two arguments play different roles.
    int s = second ^ first ^ seed;
    int r = Integer.reverse(s) ^ 0x12aaefe4;
    int t = 313192420 + (s + r);
    int u = r ^ r - first - (t + s) * 867;
    // s * seed wraps, so the comparison with first is on the 32-bit product.
    if (s * seed >= first) {
      t = (u | seed) ^ u & 0x3ce;
    } else {
      u += u + first;
    }
    int v = u - ((u | s) ^ u & 0x353);
    // Parsed as (rotateLeft(((first + v) * 143 - (s + s) * 709) ^ t, 27) + v) ^ s.
    return Integer.rotateLeft((first + v) * 143 - (s + s) * 709 ^ t, 27) + v ^ s;
  }

  /** Running sum of derived longs over up to 32 ints. */
  public long[] sumRunLongs(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 313191686;
    int mix = reverse ^ 0x12aaed06;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long run = 0L;
    for (int idx = 0; idx < n; idx++) {
      int value = values[idx];
      int t = mix + (state ^ mix);
      int u = t - ((t << (state & 0x1f)) + (acc - value));
      acc += value ^ state;
      // XOR with itself clears state, so the four rounds start from 0 for each element; earlier
      // state reaches this element only through t and u.
      state ^= state;
      for (int k = 0; k < 4; k++) {
        u -= (acc | state) ^ acc & 0x256;
        state += (acc + state) * 169 - (state ^ k);
      }
      mix = u - (Integer.bitCount(acc) ^ u);
      // out[k] holds the wrapping sum of the first k + 1 packed terms.
      run += (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      out[idx] = run;
    }
    return out;
  }

  /** Folds up to 16 rows of up to 16 cells, each row read from the end, into one checksum. */
  public long checksumMatrix(int[][] rows) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 313192239;
    int mix = reverseBytes ^ 0x12aaef2f;
    // Takes at most the first 16 rows; null rows yields zero rows.
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      // A null row is skipped without touching the registers, so {null} and {{}} give the same
      // checksum.
      if (cells != null) {
        int n = Math.min(cells.length, 16);
        for (int idx = 0; idx < n; idx++) {
          // Reads each row's first 16 cells backwards, so a 20-cell row adds cells 15 down to 0.
          int value = cells[n - 1 - idx];
          int t = (mix >>> (mix & 0x1f)) - (mix + mix) * 615 ^ acc;
          int rounds = 2;
          // Runs twice; each round recomputes mix from t and state, and the second sees rounds =
          // 1.
          do {
            int u = t >>> (seed & 0x1f);
            mix = u + (u ^ rounds ^ state * u);
          } while (--rounds > 0);
          // With shifts before & before ^, this is (t | value) ^ (t & 0x237) ^ ((mix + mix) * 11)
          // ^ t ^ (state >> (value & 0x1f)).
          acc = (t | value) ^ t & 0x237 ^ (mix + mix) * 11 ^ t ^ state >> (value & 0x1f);
          state ^= Integer.bitCount(seed) ^ mix;
        }
      }
    }
    // Empty input packs the initial registers, so the result still depends on seed.
    return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /** Scales up to 32 doubles by derived factors. */
  public double[] rescaleDoubles(double[] values) {
    int bitCount = Integer.bitCount(seed);
    int acc = 313191986;
    int mix = bitCount ^ 0x12aaee32;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int idx = 0; idx < n; idx++) {
      // Keeps only the low 32 bits of the double's bit pattern.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      // Parsed as (seed + acc) ^ (mix ^ bits).
      int t = seed + acc ^ (mix ^ bits);
      for (int round = 0; round < 2; round++) {
        if ((Integer.bitCount(seed) ^ mix) <= acc) {
          acc -= (t | acc) ^ t & 0x257;
        } else {
          int shift = mix & 0x1f;
          acc ^= Integer.rotateLeft(mix, shift) - Integer.rotateLeft(acc, shift);
        }
      }
      acc -= acc >>> (seed & 0x1f);
      int u = mix ^ (Integer.bitCount(bits) ^ t);
      // On the usual path t absorbs bits again and acc is refolded; only when acc + seed equals u
      // does u change instead.
      if (acc + seed != u) {
        t -= bits * t;
        acc ^= (t | seed) ^ t & 0x13 ^ (Integer.highestOneBit(acc) ^ acc);
      } else {
        u ^= acc + acc + (u - u);
      }
      mix = (u ^ (acc + t ^ t - acc)) - ((seed ^ acc) - (t + t) * 93);
      // Multiplier 1..128 over divisor at least 1, so NaN, infinities and zeros keep their kind.
      out[idx] = values[idx] * (((Integer.rotateLeft(acc, 3) + mix ^ t) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /** Transforms up to 32 bytes with a key. */
  public byte[] foldBytes(byte[] input, int key) {
    int s = key ^ seed;
    int bitCount = Integer.bitCount(s);
    int acc = 313191763;
    int mix = bitCount ^ 0x12aaed53;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte b = input[idx];
      // Parsed as ((mix & 0x376) ^ mix) + (acc ^ highestOneBit(s)).
      int t = (mix & 0x376 ^ (mix | mix)) + (acc ^ Integer.highestOneBit(s));
      acc = t ^ s;
      for (int round = 0; round < 3; round++) {
        t = ((t | seed) ^ t & 0x76) - (t >>> (seed & 0x1f));
      }
      // The two t terms cancel, so mix becomes bitCount(b); b is sign-extended, giving 0..7 for
      // bytes 0..127 and 25..32 for negative bytes (-1 gives 32).
      mix = t ^ (Integer.bitCount(b) ^ t);
      // Parsed as (s + ((s + b) * 89 + ((acc | t) ^ (acc & 0x1fb)))) ^ (seed ^ acc ^
      // rotateRight(acc, acc & 0x1f)).
      s = s + ((s + b) * 89 + ((acc | t) ^ acc & 0x1fb)) ^ (seed ^ acc ^ Integer.rotateRight(acc, acc & 0x1f));
      // The cast keeps the low 8 bits of the mixed int.
      out[idx] = (byte) (Integer.rotateLeft(acc, 25) ^ s ^ mix);
    }
    return out;
  }

  /** Mixes a single int using its reversed bytes and lowest seed bit. */
  public int twistInt(int x) {
    int s = seed ^ x;
    int r = Integer.reverseBytes(s) ^ 0x12aaf038;
    int t = s ^ 0x2555e070;
    int u = 313192504 - ((Integer.lowestOneBit(seed) ^ 0x12aaf038) + (r + t));
    Integer.rotateLeft(u, r & 0x1f);
    // t - t cancels, so both rounds set u to seed + r.
    for (int round = 0; round < 2; round++) {
      u = t - t + (seed + r);
    }
    int v = (r - (Integer.lowestOneBit(seed) ^ u) + t) * 223 + Integer.rotateRight(t, x & 0x1f);
    // Each round first rebuilds v from u and t, then subtracts 2 * t * k from t: k = 0 keeps t,
    // and after k = 1, 2, 3 it becomes -t, 3t and -15t of its starting value, wrapping.
    for (int k = 0; k < 4; k++) {
      v = (v & 0x3e0 ^ (v | u)) + Integer.rotateRight(u, t & 0x1f);
      int w = t * k;
      t -= w + w;
    }
    return Integer.rotateLeft(u, 30) + v ^ t;
  }

  /** Groups up to 32 mixed ints into nine buckets. */
  public Map<Integer, List<Integer>> groupInts(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 313191896;
    int mix = reverseBytes ^ 0x12aaedd8;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      int value = values[idx];
      // Runs twice, with rounds 2 then 1 feeding the mix update.
      int rounds = 2;
      do {
        mix = (mix ^ seed * state) - (acc - rounds + (acc + rounds));
      } while (--rounds > 0);
      int shift = state & 0x1f;
      int rotateLeft = Integer.rotateLeft(acc, shift);
      int t = mix + (rotateLeft - (mix + seed) * 567) - Integer.rotateRight(acc, seed & 0x1f);
      acc ^= (acc ^ state) - (state << shift);
      mix = t + (((acc | value) ^ acc & 0x99) + acc * acc);
      Integer.reverseBytes(seed);
      for (int k = 0; k < 2; k++) {
        state += (mix | acc) ^ mix & 0x14a ^ state * acc;
      }
      // Clearing the sign bit before % 9 keeps the bucket in 0..8.
      int bucket = ((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7fffffff) % 9;
      // Buckets are created on first use, so keys appear in first-seen order, no list is empty and
      // together they hold n values.
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      // Stores value ^ mix rather than the raw value.
      list.add(value ^ mix);
    }
    return groups;
  }

  /** Scales up to 32 doubles by derived factors. */
  public double[] stretchDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 313192352;
    int mix = bitCount ^ 0x12aaefa0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int idx = 0; idx < n; idx++) {
      int bits = (int) Double.doubleToLongBits(values[idx]);
      int t = (mix ^ bits) - (acc & 0x3ca ^ (acc | bits));
      Integer.rotateLeft(state, bits & 0x1f);
      Integer.rotateLeft(mix, mix & 0x1f);
      for (int round = 0; round < 3; round++) {
        // t and state stay fixed in the loop, so three XORs of t - state leave mix XORed with it
        // once.
        mix ^= t - state;
      }
      mix -= (seed ^ mix) - ((state | mix) ^ state & 0x52);
      int rounds = 2;
      // Runs twice; acc is recomputed from state and bits each round, and state grows by a mix-
      // and acc-dependent amount.
      do {
        acc = (state + bits) * 465;
        state += (mix + rounds) * 195 + Integer.rotateRight(acc, seed & 0x1f);
      } while (--rounds > 0);
      state ^= Integer.rotateRight(acc, seed & 0x1f);
      // Multiplier 1..128 over divisor at least 1, so NaN, infinities and zeros keep their kind.
      out[idx] = values[idx] * (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /** Running difference of derived longs over up to 32 ints. */
  public long[] negateRunLongs(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 313191692;
    int mix = reverse ^ 0x12aaed0c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long run = 0L;
    for (int idx = 0; idx < n; idx++) {
      int value = values[idx];
      // The two entries serve as rotation distances in the loop below, which masks them to 0..31.
      int[] shifts = new int[2];
      int t = state ^ mix * mix;
      shifts[0] = t * t;
      shifts[1] = mix << (seed & 0x1f);
      // Each round recomputes acc from mix and one distance, so after the loop acc reflects
      // shifts[1].
      for (int k = 0; k < 2; k++) {
        acc = ((mix | mix) ^ mix & 0x24b) + Integer.rotateRight(mix, shifts[k] & 0x1f);
      }
      int u = mix - (Integer.reverseBytes(value) ^ mix);
      acc ^= Integer.rotateLeft(acc, acc & 0x1f) + (acc - value);
      for (int k = 0; k < 3; k++) {
        t ^= seed * u;
        // Parsed as acc -= (t - acc) ^ (u >> k), so k shifts u by 0, 1 and 2.
        acc -= t - acc ^ u >> (k & 0x1f);
      }
      mix = (u + u) * 989;
      state = t + (Integer.lowestOneBit(acc) ^ mix);
      // Long subtraction wraps, so out[k] is minus the sum of the first k + 1 packed terms.
      run -= (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[idx] = run;
    }
    return out;
  }

  /** Mixes a single int using its bit count. */
  public int spreadInt(int x) {
    int s = x ^ seed;
    int bitCount = Integer.bitCount(s);
    int acc = 313191843;
    int mix = bitCount ^ 0x12aaeda3;
    // Holds when mix equals 2s under wrapping; only then is acc replaced by (s + s) * 657.
    if (mix - s == s) {
      acc = (s + s) * 657;
    }
    int t = s + (acc + mix);
    // Parsed as mix ^ (mix >> (seed & 0x1f)) ^ ((t << (acc & 0x1f)) ^ (t * t)).
    int u = mix ^ mix >> (seed & 0x1f) ^ (t << (acc & 0x1f) ^ t * t);
    // Parsed as t ^ (rotateLeft(acc, 23) + u).
    return t ^ Integer.rotateLeft(acc, 23) + u;
  }

  /** Greatest common divisor of two derived values, mixed with state. */
  public long gcdMixed(int first, int second) {
    int bitCount = Integer.bitCount(first ^ second ^ seed);
    int acc = 313192504;
    int mix = bitCount ^ 0x12aaf038;
    int t = mix * 313192504;
    for (int round = 0; round < 3; round++) {
      // Parsed as (mix & 0xff) ^ (mix | first), so first enters mix in each of the three rounds.
      mix = mix & 0xff ^ (mix | first);
      acc -= (t | t) ^ t & 0x15c;
    }
    int u = t ^ (acc ^ acc ^ t - mix);
    for (int round = 0; round < 4; round++) {
      // u >> (seed & 0x1f) is an arithmetic shift, so it keeps u's sign while it is compared with
      // mix.
      if (u >> (seed & 0x1f) == mix) {
        mix ^= Integer.rotateLeft(acc, seed & 0x1f) - Integer.rotateLeft(acc, acc & 0x1f);
      } else {
        u = u ^ acc ^ (Integer.reverse(seed) ^ acc);
      }
    }
    int v = acc ^ acc * seed;
    int w = u - (mix << (v & 0x1f) ^ (v ^ first));
    int q = mix + seed * mix;
    // Offsets come from w and v; the long widening and the plus 1 keep both operands at least 1
    // for Euclid's loop.
    long x = Math.abs((long) first) + (w & 0xff) + 1L;
    long y = Math.abs((long) second) + (v & 0xff) + 1L;
    while (y != 0L) {
      long rest = x % y;
      x = y;
      y = rest;
    }
    // The int term is sign-extended when XORed with the long gcd, so a negative term flips the
    // upper 32 bits.
    return x ^ (w ^ Integer.rotateLeft(v, 22) - q);
  }
}
