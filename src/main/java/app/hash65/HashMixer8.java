package app.hash65;

import app.hash34.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling routines over ints, longs, doubles, strings and maps. Every method
 * blends its input with the instance {@link #state} and caps the number of elements it reads.
 */
public final class HashMixer8 {

  /** Per-instance state mixed into every method. */
  public int state = 548048;

  public final long key;

  public HashMixer8() {
    key = 272918857L;
  }

  /**
   * Scale each double by a factor derived from a four-way branch mix.
   *
   * @param values input (first 32 elements)
   * @return scaled values
   */
  public double[] scaleDoubles(double[] values) {
    // Every method starts from state and reads it again inside its loop, so changing state between
    // calls changes every result. No method writes it.
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int lane = 272919284;
    int mix = bitCount ^ 0x10446AF4;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    // Output length is min(length, 32); null gives an empty array, never null.
    double[] out = new double[len];

    for (int idx = 0; idx < len; idx++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern. 1.0 (0x3FF0000000000000), 2.0
      // and 0.5 all give bits = 0, so they mix identically and differ only by the final multiply.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      int[] parts = new int[4];
      int seed = lane + acc * lane;
      int work = mix - (mix - seed);
      parts[0] = seed - seed;
      // Int arithmetic wraps modulo 2^32, and a shift uses only the low 5 bits of its count, so
      // the & 0x1F masks here do not change the result.
      parts[1] = work >> (seed & 0x1F);
      int current = state;
      parts[2] = seed - current;
      parts[3] = work - current;
      for (int k = 0; k < 4; k++) {
        work = (work + parts[k]) * 381 ^ Integer.rotateLeft(acc, acc & 0x1F);
      }
      acc -= acc - work ^ seed * acc;
      // branch is in 0..3. A branch of 2 matches no arm and leaves acc and seed as they are.
      int branch = (seed + acc) * 771 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc += Integer.rotateRight(acc, state & 0x1F) + bits * acc;
          }
        } else {
          seed -= seed - state + (work + acc) * 889;
        }
      } else {
        seed = Integer.rotateRight(seed, bits & 0x1F);
      }
      lane = seed + (seed ^ seed);
      // Java precedence: & binds before ^, so this is (state | acc) ^ (acc & 0xCE).
      mix = Integer.rotateRight(lane, lane & 0x1F) ^ ((state | acc) ^ acc & 0xCE);
      // The factor lies in [1, 128] and the divisor is at least 1. So each sign is kept, zero
      // stays zero, and NaN or infinite inputs stay NaN or infinite. Casting to double before
      // Math.abs keeps the divisor positive even for mix = Integer.MIN_VALUE, giving 2147483649.0.
      out[idx] = values[idx] * (((Integer.rotateLeft(lane, 25) - mix ^ acc) & 0x7F) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Hash a long array into a single long.
   *
   * @param values input (first 32 elements)
   * @return mixed long
   */
  public long hashLongs(long[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int lane = 272919482;
    int mix = reverse ^ 0x10446BBA;
    int len = values == null ? 0 : Math.min(values.length, 32);

    for (int idx = 0; idx < len; idx++) {
      long value = values[idx];
      // value enters only through this fold of its two halves, so 1L and 1L << 32 (both fold to 1)
      // give the same result at the same position.
      int folded = (int) (value ^ value >>> 32);
      mix -= (acc + lane) * 953 - (lane >>> (mix & 0x1F));
      int blend = acc ^ (mix ^ folded);
      lane = lane * blend + (mix >>> (state & 0x1F));
      acc = blend - (mix + lane);
      for (int k = 0; k < 4; k++) {
        acc ^= mix << (folded & 0x1F);
        mix -= mix >>> (acc & 0x1F);
      }
    }
    // The high half holds the mixed expression and the low half holds lane as unsigned. Without
    // the 0xFFFFFFFFL mask a negative lane would sign-extend: lane = -1 would xor in
    // 0xFFFFFFFFFFFFFFFF and flip the whole high half.
    return (long) (Integer.rotateLeft(lane, 25) + mix ^ acc) << 32 ^ lane & 0xFFFFFFFFL;
  }

  /**
   * Hash an int[][] matrix in row-major order.
   *
   * @param matrix input matrix (first 16 rows and 16 columns)
   * @return mixed long
   */
  public long mixIntMatrix(int[][] matrix) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int lane = 272919443;
    int mix = bitCount ^ 0x10446B93;

    // Rows past the 16th, and columns past the 16th of any row, are never read. Rows may differ in
    // length.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      // A null row changes nothing, exactly like an empty row.
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int cell = matrix[r][c];
          lane ^= lane >> (mix & 0x1F);
          int scaled = state * mix;
          // Only the top set bit of each cell is mixed in. 5 and 6 both contribute 4, any negative
          // cell contributes 0x80000000, and 0 contributes 0.
          int work = acc ^ (Integer.highestOneBit(cell) ^ lane ^ scaled);
          for (int k = 0; k < 3; k++) {
            work -= lane << (work & 0x1F);
          }
          acc = work - (lane - state);
        }
      }
    }
    return (long) (Integer.rotateLeft(lane, 11) - mix ^ acc) << 32 ^ lane & 0xFFFFFFFFL;
  }

  /**
   * Scale each double by a factor derived from a running stack state.
   *
   * @param values input (first 32 elements)
   * @return scaled values (order preserved)
   */
  public double[] foldDoubles(double[] values) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int stack = 272919330;
    int lane = reverseBytes ^ 0x10446B22;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    double[] out = new double[len];

    for (int idx = 0; idx < len; idx++) {
      int bits = (int) Double.doubleToLongBits(values[idx]);
      int next = acc + (state + lane ^ (Integer.highestOneBit(acc) ^ lane));
      int work;
      // lane + next == next holds only when lane is 0.
      if (lane + next == next) {
        work = lane + (lane >>> (bits & 0x1F));
        stack += (stack + bits) * 499;
      } else {
        work = lane - (stack - lane + (next << (state & 0x1F)));
      }
      stack = work - stack - (work ^ next) - (next << (bits & 0x1F));
      lane = (next + stack) * 957;
      Integer.reverseBytes(bits);
      for (int k = 0; k < 4; k++) {
        lane += (lane | lane) ^ lane & 0x25E;
      }
      acc = (lane + lane) * 131;
      out[idx] = values[idx] * (((Integer.rotateLeft(stack, 1) + lane ^ acc) & 0x7F) + 1.0)
          / (Math.abs((double) lane) + 1.0);
    }
    return out;
  }

  /**
   * Scale each double by a factor derived from rotations of a running state.
   *
   * @param samples input (first 32 elements)
   * @return scaled values
   */
  public double[] rotateDoubles(double[] samples) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int lane = 272919814;
    int mix = bitCount ^ 0x10446D06;
    int len;
    if (samples == null) {
      len = 0;
    } else {
      len = Math.min(samples.length, 32);
    }
    double[] out = new double[len];

    for (int idx = 0; idx < len; idx++) {
      int bits = (int) Double.doubleToLongBits(samples[idx]);
      for (int k = 3; k >= 0; k--) {
        acc = Integer.bitCount(lane) ^ lane;
        lane ^= mix << (k & 0x1F);
      }
      mix ^= Integer.rotateRight(lane, state & 0x1F) ^ Integer.rotateRight(lane, acc & 0x1F);
      int work = lane - ((Integer.highestOneBit(bits) ^ lane) - Integer.rotateRight(lane, state & 0x1F));
      lane = work + ((mix + mix) * 447 ^ (work + work) * 945);
      acc ^= mix ^ lane ^ Integer.rotateRight(acc, mix & 0x1F);
      out[idx] = samples[idx] * (((Integer.rotateLeft(lane, 8) ^ acc ^ mix) & 0x7F) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Transform every input int through a four-branch adaptive step.
   *
   * @param seeds input (first 32 elements)
   * @return mixed array of size {@code min(len,32)}, empty for null
   */
  public int[] transformInts(int[] seeds) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int lane = 272919126;
    int mix = bitCount ^ 0x10446A56;
    int len = seeds == null ? 0 : Math.min(seeds.length, 32);
    int[] out = new int[len];

    for (int idx = 0; idx < len; idx++) {
      int next = seeds[idx];
      int seed = mix - mix * lane;
      int rotated = Integer.rotateRight(seed, acc & 0x1F);
      int current = state;
      acc ^= rotated ^ (lane ^ current);
      mix = seed ^ (Integer.lowestOneBit(current) ^ lane ^ (Integer.reverseBytes(state) ^ seed));
      int shift = acc & 0x1F;
      // Only the low two bits survive, so branch is 0..3 and one of the four numbered arms always
      // runs.
      int branch = mix >> shift & 3;

      switch (branch) {
        case 0 -> mix -= mix * state + (state + acc) * 207;
        case 1 -> lane -= (next | acc) ^ acc & 0x56 ^ Integer.rotateLeft(mix, shift);
        case 2 -> acc -= Integer.highestOneBit(mix) ^ lane;
        case 3 -> mix ^= lane + lane + (next ^ acc);
        default -> lane ^= next + acc ^ lane >> shift;
      }

      out[idx] = Integer.rotateLeft(lane, 3) - mix ^ acc;
    }
    return out;
  }

  /**
   * Copy a map, appending the prefix and a mixed hex suffix to every key.
   *
   * @param map input map
   * @param prefix key prefix (null is treated as empty)
   * @return new insertion-ordered map
   */
  public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int lane = 272919081;
    int mix = reverse ^ 0x10446A29;
    // A fresh map is returned on every call, empty for a null map. The input map is only read.
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null", so it is rekeyed like that literal. Null
      // values are stored as "null" the same way.
      String name = String.valueOf(entry.getKey());
      int hashCode = name.hashCode();
      for (int k = 0; k < 2; k++) {
        mix = mix + (acc + mix + (state ^ acc)) + ((lane | lane) ^ lane & 0x153);
      }
      acc = (acc << (state & 0x1F)) + (lane ^ hashCode);
      int work = (mix + lane) * 789 ^ (lane + hashCode) * 525 ^ lane;
      mix = acc - hashCode;
      lane = (work | acc) ^ acc & 0x4D ^ Integer.rotateLeft(work, acc & 0x1F);
      // The suffix depends on every entry visited before, so the same map in another iteration
      // order gives other keys. If two rekeyed strings collide, the later value replaces the
      // earlier and keeps the first insertion position, so the result can have fewer entries than
      // the input.
      out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(lane, 30) - mix ^ acc),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Walk a string backwards and cut it into chunks at mixed positions.
   *
   * @param chars input string (first 64 chars)
   * @return chunks of the reversed string
   */
  public String[] splitReversed(String chars) {
    int reverse = Integer.reverse(state);
    int lane = 272918933;
    int mix = reverse ^ 0x10446995;
    if (chars == null) {
      chars = "";
    }
    int length = Math.min(chars.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();

    for (int i = 0; i < length; i++) {
      // Only the first 64 chars are read, back to front. Joining the chunks gives those chars
      // reversed.
      char next = chars.charAt(length - 1 - i);
      int sum = mix + next;
      int work = sum ^ ((mix | sum) ^ mix & 0x13A) - (lane + mix);
      mix ^= work - work - ((state | lane) ^ lane & 0xFD);
      int shifted = lane + Integer.rotateRight(mix, lane & 0x1F);
      lane = shifted - Integer.rotateRight(mix, shifted & 0x1F);
      for (int k = 2; k >= 0; k--) {
        int step;
        if (((mix | work) ^ mix & 0x89) > work) {
          step = state * work ^ (lane + lane) * 155;
        } else {
          work = lane + k;
          step = Integer.rotateLeft(lane, k & 0x1F);
        }
        work ^= step;
      }
      // The char is appended before the cut test, so no chunk is empty. A cut happens when the low
      // three bits of the test value are zero.
      builder = builder.append(next);
      if (((Integer.rotateLeft(lane, 21) ^ work ^ mix) & 7) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Keeps the trailing chars that did not end on a cut. For empty or null input nothing is added
    // and an empty array is returned.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Scale each double by a factor derived from a conditional mix.
   *
   * @param x input (first 32 elements)
   * @return scaled values
   */
  public double[] weighDoubles(double[] x) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int seed = 272919854;
    int mask = bitCount ^ 0x10446D2E;
    int len;
    if (x == null) {
      len = 0;
    } else {
      len = Math.min(x.length, 32);
    }
    double[] out = new double[len];

    for (int idx = 0; idx < len; idx++) {
      int raw = (int) Double.doubleToLongBits(x[idx]);
      for (int k = 1; k >= 0; k--) {
        if (acc - mask >= k) {
          acc ^= (mask + acc) * 581 ^ Integer.rotateRight(mask, state & 0x1F);
        } else {
          acc = acc & 0xA9 ^ (acc | acc);
        }
      }
      int t;
      if ((mask ^ Integer.highestOneBit(state)) == raw) {
        seed += (acc + raw) * 43;
        t = seed - state - ((seed | acc) ^ seed & 0x218);
      } else {
        t = (acc | seed) ^ acc & 0x50;
      }
      int v = (acc >>> (seed & 0x1F)) + (Integer.lowestOneBit(t) ^ acc);
      mask = t - (acc << (acc & 0x1F));
      int w = v - (state + v);
      int folded = w ^ Integer.rotateRight(w, raw & 0x1F);
      seed = folded + (Integer.bitCount(raw) ^ folded ^ acc * mask);
      out[idx] = x[idx] * (((Integer.rotateLeft(seed, 22) - mask ^ acc) & 0x7F) + 1.0)
          / (Math.abs((double) mask) + 1.0);
    }
    return out;
  }

  /**
   * Chain every input int through a running state.
   *
   * @param values input (first 32 elements)
   * @return mixed array
   */
  public int[] chainInts(int[] values) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int lane = 272919671;
    int mix = bitCount ^ 0x10446C77;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    int[] out = new int[len];

    for (int idx = 0; idx < len; idx++) {
      int value = values[idx];
      mix -= mix + mix;
      if (((acc | lane) ^ acc & 0x2CB) > value) {
        acc ^= mix ^ lane;
        lane -= mix - mix - (acc + mix) * 759;
      } else {
        mix -= (mix + acc) * 465;
      }
      acc += (mix >>> (state & 0x1F)) + ((acc | lane) ^ acc & 0x51);
      lane += Integer.reverseBytes(lane) ^ lane;
      for (int k = 0; k < 4; k++) {
        acc = acc - (lane ^ acc ^ mix - lane) - ((lane + k) * 401 ^ ((lane | lane) ^ lane & 0x3A2));
      }
      out[idx] = Integer.rotateLeft(lane, 7) + mix ^ acc;
    }
    return out;
  }

  /**
   * Hash a byte array producing a byte array of the same length (clamped).
   *
   * @param data input (first 32 bytes)
   * @param seed external xor key
   * @return hashed bytes
   */
  public byte[] mixBytes(byte[] data, int seed) {
    int acc = seed ^ state;
    Integer.bitCount(acc);
    int len;
    if (data == null) {
      len = 0;
    } else {
      len = Math.min(data.length, 32);
    }
    byte[] out = new byte[len];
    int lane = 272919437;

    for (int idx = 0; idx < len; idx++) {
      // data[idx] is a signed byte, but & 0x1F still yields 0..31; -1 gives 31.
      int mix = (acc >> (data[idx] & 0x1F)) + (lane ^ lane);
      for (int i = 0; i < 4; i++) {
        if (mix << (mix & 0x1F) < 12) {
          lane += Integer.rotateRight(acc, state & 0x1F) + (mix ^ mix);
        } else {
          acc -= mix - state;
        }
      }

      int work;
      if (mix + lane > mix) {
        work = acc ^ lane - acc;
        mix = mix & 0x38F ^ (mix | lane) ^ work - mix;
      } else {
        work = acc + (state + acc);
      }
      int spread = mix + Integer.rotateRight(mix, state & 0x1F);
      acc = work - ((work + spread) * 965 ^ Integer.rotateRight(spread, lane & 0x1F));
      // The cast keeps only the low 8 bits of the mixed int.
      out[idx] = (byte) (acc ^ Integer.rotateLeft(lane, 22) - spread);
    }
    return out;
  }

  /**
   * Fold a long array into a single long.
   *
   * @param values input (first 32 elements)
   * @return mixed long
   */
  public long foldLongs(long[] values) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int lane = 272918992;
    int mix = reverseBytes ^ 0x104469D0;
    int len = values == null ? 0 : Math.min(values.length, 32);

    for (int idx = 0; idx < len; idx++) {
      long value = values[idx];
      // The same two-half fold: a long counts only through the xor of its high and low 32 bits.
      int folded = (int) (value ^ value >>> 32);
      int seed = (lane ^ mix) + (state ^ mix);
      for (int k = 0; k < 2; k++) {
        seed += state + seed;
      }
      int work;
      if ((state + acc) * 573 != acc) {
        int blend = acc ^ mix - mix + ((folded | acc) ^ acc & 0x30F);
        work = blend ^ Integer.rotateRight(seed, seed & 0x1F) - (blend + blend);
      } else {
        work = acc - ((seed + mix) * 853 ^ folded + acc);
      }
      mix -= work ^ mix;
      lane = mix + work;
      acc = work ^ (lane >> (work & 0x1F)) + (lane - state);
    }
    return (long) (Integer.rotateLeft(lane, 5) ^ acc ^ mix) << 32 ^ lane & 0xFFFFFFFFL;
  }

  /**
   * Derive a list of longs, one per position, counting positions down.
   *
   * @param count count (clamped to {@code [0,64]}), also xor-ed with state
   * @return list of mixed longs
   */
  public List<Long> generateLongs(int count) {
    int seedX = state ^ count;
    int reverse = Integer.reverse(seedX);
    int s = 272919056;
    int lane = reverse ^ 0x10446A10;
    List<Long> out = new ArrayList<>();
    // Negative counts give an empty list and counts above 64 give 64 entries. But seedX uses the
    // raw count, so count 64 and count 100 give lists of the same length with different values.
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      // pos runs from n - 1 down to 0.
      int pos = n - 1 - i;
      int current = state;
      int work = lane ^ (s + current) * 523;
      // s * s can wrap negative. 46341 squared is 2147488281, which wraps to -2147479015 and takes
      // the else arm.
      if (s * s >= 0) {
        work += work ^ current ^ s - work;
      } else {
        s ^= work + seedX;
      }
      int shifted = work - (work - pos);
      s ^= Integer.bitCount(current);
      lane = shifted + ((pos | s) ^ s & 0x1F2);
      out.add(Long.valueOf((long) (Integer.rotateLeft(s, 14) - lane ^ seedX) << 32 ^ s & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Scramble a single int.
   *
   * @param value input
   * @return mixed int
   */
  public int scrambleInt(int value) {
    int reverseBytes = Integer.reverseBytes(state ^ value);
    int mix = reverseBytes ^ 0x104469F6;
    int shifted = 0x104469F6 ^ (mix >> (mix & 0x1F)) + reverseBytes;
    int sum = shifted + mix;
    int folded = Integer.bitCount(mix) ^ sum;
    int work = mix - (Integer.rotateRight(shifted, value & 0x1F) ^ folded);
    int acc = state ^ work;
    for (int k = 3; k >= 0; k--) {
      work += state + work;
      acc ^= Integer.lowestOneBit(k) ^ sum;
    }
    return Integer.rotateLeft(acc + (Integer.reverseBytes(value) ^ acc), 21) - work ^ sum;
  }

  /**
   * Encode a string into printable chars in the range {@code [32, 95]}.
   *
   * @param text input (first 64 chars)
   * @return encoded string of the same length
   */
  public String encodeString(String text) {
    int acc = state;
    Integer.bitCount(acc);
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    int lane = 272919688;

    for (int idx = 0; idx < len; idx++) {
      char ch = text.charAt(idx);
      int shifted = (acc >> (state & 0x1F)) + (lane >>> (acc & 0x1F));
      int sum = shifted + lane;
      acc = shifted + (shifted - ch);
      int loops = 2;
      do {
        if ((Integer.bitCount(lane) ^ lane) < lane) {
          lane -= acc ^ ch;
        } else {
          lane ^= acc * lane;
        }
      } while (--loops > 0);
      // (x & 0x3F) + 32 lies in 32..95, so every output char is printable ASCII, one per input
      // char read.
      builder.append((char) (((acc ^ Integer.rotateLeft(lane, 24) + sum) & 0x3F) + 32));
    }
    return builder.toString();
  }

  /**
   * Fold a single int.
   *
   * @param value input
   * @return mixed int
   */
  public int foldInt(int value) {
    int acc = state ^ value;
    int mix = Integer.bitCount(acc) ^ 0x1044696A;
    for (int k = 0; k < 4; k++) {
      if (Integer.rotateLeft(272918890, state & 0x1F) != mix) {
        int current = state;
        acc -= (mix ^ current) - (current + 272918890) * 461;
      } else {
        acc -= (mix | mix) ^ mix & 0x38C;
      }
    }
    int lane = 272918890 + (mix - value) + (mix - acc);
    int square = mix + (mix * mix + (lane - lane));
    int loops = 1;
    while (loops-- > 0) {
      lane += (lane | value) ^ lane & 0x3D;
      square = square & 0xC1 ^ (square | loops);
    }
    return Integer.rotateLeft(lane, 25) ^ acc ^ square;
  }

  /**
   * Build a running (subtracted) total of mixed longs; the input values only set the length.
   *
   * @param seeds input (first 32 elements)
   * @return running totals
   */
  public long[] accumulateLongs(int[] seeds) {
    int n = state;
    int reverse = Integer.reverse(n);
    int seed = 272919802;
    int r = reverse ^ 0x10446CFA;
    int len;
    if (seeds == null) {
      len = 0;
    } else {
      len = Math.min(seeds.length, 32);
    }
    long[] out = new long[len];
    long acc = 0L;

    for (int i = 0; i < len; i++) {
      int seedVal = seeds[i];
      int base = seed + r * n;
      int work = n + ((n | n) ^ n & 0x2F6);
      int j = 2;
      do {
        work -= Integer.rotateRight(r, state & 0x1F) != j ? (work << (r & 0x1F)) + (work ^ base) : r - r;
      } while (--j > 0);
      int val = work ^ (r << (r & 0x1F) ^ (Integer.reverseBytes(base) ^ work));
      int next = base - (Integer.rotateLeft(r, state & 0x1F) - ((val | base) ^ val & 0x11B));
      r ^= r * r ^ next * next;
      seed = next + ((r | val) ^ r & 0x34B);
      n = val & 0x1B ^ (val | val);
      // acc is a long running total that wraps on overflow. Each out[i] is out[i - 1] minus this
      // step's term, starting from 0.
      acc -= (long) (Integer.rotateLeft(seed, 11) + r ^ n) << 32 ^ seed & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Group the inputs, walked backwards, into 11 mixed buckets.
   *
   * @param values input (first 32 elements)
   * @return bucket index to mixed values
   */
  public Map<Integer, List<Integer>> bucketReversed(int[] values) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int lane = 272919550;
    int mix = reverseBytes ^ 0x10446BFE;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    // A TreeMap returns buckets in ascending slot order and holds only slots that got a value.
    // Each list keeps visiting order, which is last input first.
    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int idx = 0; idx < len; idx++) {
      int value = values[len - 1 - idx];
      if ((acc + acc) * 623 == acc) {
        lane -= (lane | mix) ^ lane & 0x1A9;
        Integer.rotateRight(mix, state & 0x1F);
      }
      int current = state;
      int work = acc >> (acc & 0x1F) ^ lane << (value & 0x1F);
      lane ^= acc >>> (current & 0x1F);
      mix = lane - lane + work;
      // Clearing the sign bit keeps the slot in 0..10. Java's % keeps the dividend's sign, so -1
      // would give slot -1, while -1 & 0x7FFFFFFF is 2147483647, which gives slot 1.
      int slot = ((Integer.rotateLeft(lane, 25) ^ acc ^ mix) & 0x7FFFFFFF) % 11;
      List<Integer> list = buckets.get(slot);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(slot, list);
      }
      // The stored entry is the input xor-ed with the current mix, not the input itself. Equal
      // inputs at different positions can get different slots and stored values.
      list.add(Integer.valueOf(value ^ mix));
    }
    return buckets;
  }

  /**
   * Derive a list of longs, one per position, counting positions down.
   *
   * @param count count (clamped to {@code [0,64]}), also xor-ed with state
   * @return list of mixed longs
   */
  public List<Long> deriveLongs(int count) {
    int seed = state ^ count;
    int reverseBytes = Integer.reverseBytes(seed);
    int lane = 272919619;
    int mix = reverseBytes ^ 0x10446C43;
    List<Long> out = new ArrayList<>();
    // As in generateLongs, the length is clamped but seed uses the unclamped count.
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      int pos = n - 1 - i;
      int work;
      if (lane + lane > mix) {
        work = mix - seed + (mix ^ lane) - (seed + pos);
      } else {
        work = mix - ((lane ^ lane) + (state + lane));
      }
      mix = work * work - ((work | lane) ^ work & 0x209) ^ work;
      int blend = seed - ((state ^ mix) + (lane + seed));
      lane ^= lane + pos - Integer.rotateLeft(mix, pos & 0x1F);
      int next = blend ^ lane + mix - (lane ^ lane);
      seed = next ^ (mix >>> (lane & 0x1F)) + (mix >> (next & 0x1F));
      out.add(Long.valueOf((long) (Integer.rotateLeft(lane, 16) - mix ^ seed) << 32 ^ lane & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Derive a list of longs, one per position.
   *
   * @param count count (clamped to {@code [0,64]}), also xor-ed with state
   * @return list of mixed longs
   */
  public List<Long> iterateLongs(int count) {
    List<Long> out = new ArrayList<>();
    int mix = state ^ count;
    int bitCount = Integer.bitCount(mix);
    int hi = 272919164;
    int lo = bitCount ^ 0x10446A7C;
    // Clamped length, unclamped mix: counts above 64 still give distinct lists of 64 entries.
    int limit = Math.min(64, Math.max(0, count));

    for (int i = 0; i < limit; i++) {
      lo = hi + (lo - mix) + (lo ^ Integer.bitCount(mix));
      mix -= mix - mix;
      hi = (mix >> (i & 0x1F) ^ ((mix | mix) ^ mix & 0x3A)) + (lo + mix) * 369;
      // Because hi + hi is always even, selector is only ever 0 or 2, so only those two arms ever
      // change the state here.
      int selector = hi + hi & 3;

      switch (selector) {
        case 0 -> mix -= mix << (mix & 0x1F);
        case 1 -> lo -= Integer.rotateLeft(mix, hi & 0x1F);
        case 2 -> hi -= Integer.reverse(lo) ^ mix;
        default -> mix = Integer.rotateRight(lo, hi & 0x1F) ^ (hi ^ i);
      }

      out.add(Long.valueOf((long) (Integer.rotateLeft(hi, 26) - lo ^ mix) << 32 ^ hi & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Build a 13-bucket histogram of mixed char positions.
   *
   * @param value input (first 64 chars)
   * @return histogram over 13 buckets
   */
  public int[] histogramChars(String value) {
    int base = state;
    int reverse = Integer.reverse(base);
    int value_ = 272919566;
    int mask = reverse ^ 0x10446C0E;

    if (value == null) {
      value = "";
    }
    int length = Math.min(value.length(), 64);
    int[] histogram = new int[13];

    for (int i = 0; i < length; i++) {
      char c = value.charAt(i);
      int current = state;
      int seed = mask ^ mask + current;
      if (value_ + seed == 5) {
        value_ = ((seed | current) ^ seed & 0x21F) - (((seed | value_) ^ seed & 0x84) + (base ^ value_) + value_)
            ^ value_;
      } else {
        Integer.rotateLeft(base, base & 0x1F);
      }
      int latest = state;
      int shifted = value_ + latest;
      base = (c + shifted) * 331 ^ value_ * value_;
      mask = shifted + ((base << (shifted & 0x1F)) + (latest + shifted));
      // Each char adds a step of 1 to 4, so the total over all 13 buckets is between length and 4
      // × length. All 13 buckets are returned even for empty input.
      histogram[((Integer.rotateLeft(value_, 3) - mask ^ base) & 0x7FFFFFFF) % 13] += (mask & 3) + 1;
    }

    return histogram;
  }

  /**
   * Mix a single int.
   *
   * @param value input
   * @return mixed int
   */
  public int mixValue(int value) {
    int seen = state ^ value;
    int striped = Integer.reverseBytes(seen) ^ 0x10446BD8;
    Integer.rotateRight(striped, 24);

    for (int i = 0; i < 4; i++) {
      seen ^= seen - seen + (272919512 + striped) * 233;
    }

    int current = state;
    int left = 272919512 - (striped >>> (current & 0x1F));
    int hi = striped + ((seen >>> (current & 0x1F)) + ((left | current) ^ left & 0x18B));
    int waveH = left - Integer.rotateLeft(hi, current & 0x1F);
    int mix = (value ^ waveH) + (waveH + hi);
    return Integer.rotateLeft(mix - ((Integer.reverse(hi) ^ mix) + (Integer.highestOneBit(seen) ^ hi)), 18) + hi
        ^ seen;
  }

  /**
   * Copy a map, appending the prefix and a mixed hex suffix to every key.
   *
   * @param map input map
   * @param prefix key prefix (null is treated as empty)
   * @return new insertion-ordered map
   */
  public Map<String, String> remapKeys(Map<String, String> map, String prefix) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int lane = 272919655;
    int mix = reverse ^ 0x10446C67;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int hashCode = name.hashCode();
      int work = acc ^ mix << (mix & 0x1F);
      lane += (lane | lane) ^ lane & 0x150 ^ work + work;
      int current = state;
      mix = ((mix | current) ^ mix & 0x2D8) + (mix - lane) ^ (current + lane) * 519 + (lane + lane) * 685;
      int loops = 4;
      do {
        if ((work ^ lane) > 18) {
          work ^= work + lane - (lane + hashCode) * 747;
        } else {
          lane ^= state ^ lane;
        }
      } while (--loops > 0);
      acc = work + (Integer.reverseBytes(state) ^ work);
      // As in rekeyMap, collisions keep only the later value and the suffixes depend on iteration
      // order.
      out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(lane, 24) + mix ^ acc),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Count mixed positions of a string into 6 buckets; only the length of the input matters.
   *
   * @param input input (first 64 chars)
   * @return counts over 6 buckets
   */
  public int[] sliceCounts(String input) {
    int mix = state;
    Integer.reverse(mix);
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    int[] t = new int[6];
    for (int i = 0; i < len; i++) {
      input.charAt(len - 1 - i);
      int zero = mix - mix;
      int u = (zero - state) * 272919679;
      mix = zero ^ zero * u;
      // zero is always 0, so u, mix and the slot are the same on every pass. All len increments
      // land in one bucket, each by the same step of 1 to 4.
      t[((Integer.rotateLeft(272919679, 18) ^ mix ^ u) & 0x7FFFFFFF) % 6] += (u & 3) + 1;
    }
    return t;
  }

  /**
   * Combine two ints with the state.
   *
   * @param lo first input
   * @param mid second input
   * @return mixed int
   */
  public int combineInts(int lo, int mid) {
    // lo and mid enter pivot symmetrically, but lo also picks the rotation in the first loop, so
    // combineInts(a, b) and combineInts(b, a) can differ.
    int pivot = mid ^ lo ^ state;
    int bitCount = Integer.bitCount(pivot);
    int s = 272919740;
    int m = bitCount ^ 0x10446CBC;

    for (int i = 0; i < 2; i++) {
      if (m << (m & 0x1F) <= pivot) {
        m += Integer.rotateLeft(m, lo & 0x1F);
      } else {
        m *= pivot;
      }
    }

    for (int k = 3; k > 0; k--) {
      // The square can wrap. pivot = 65536 gives 65536 * 65536 = 2^32, which wraps to 0 and takes
      // the else arm.
      if (pivot * pivot >= 6) {
        s ^= (m | s) ^ m & 0xC6;
      } else {
        m = (s | pivot) ^ s & 0x236;
      }
    }

    Integer.rotateLeft(m, lo & 0x1F);
    return Integer.rotateLeft((pivot ^ pivot) - (Integer.reverse(state) ^ pivot) + (m - pivot), 4) - m ^ pivot;
  }

  /**
   * Mix every input int, then selection-sort the results.
   *
   * @param seeds input (first 32 elements)
   * @param reverseMix sort descending when true, ascending otherwise
   * @return sorted mixed values
   */
  public int[] sortMixed(int[] seeds, boolean reverseMix) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int pivot = 272919232;
    int shift = reverseBytes ^ 0x10446AC0;

    int count;
    if (seeds == null) {
      count = 0;
    } else {
      count = Math.min(seeds.length, 32);
    }
    int[] out = new int[count];

    for (int i = 0; i < count; i++) {
      int token = seeds[i];
      int mixed = pivot + (shift * pivot + Integer.rotateLeft(pivot, shift & 0x1F));
      int loops = 4;
      do {
        if ((mixed + shift) * 147 != mixed) {
          acc -= (mixed + token) * 259;
        } else {
          mixed = (Integer.bitCount(acc) ^ mixed) - (mixed + acc);
        }
      } while (--loops > 0);
      pivot = mixed + (state ^ acc) + (acc >>> (token & 0x1F));
      out[i] = Integer.rotateLeft(pivot, 7) + shift ^ acc;
    }

    // Selection sort over at most 32 values. The mixed values are all computed in input order
    // first, so the sort direction never affects them.
    for (int i = 0; i < count; i++) {
      int target = i;
      for (int j = i + 1; j < count; j++) {
        boolean swap = reverseMix ? out[j] > out[target] : out[j] < out[target];
        if (swap) {
          target = j;
        }
      }
      int tmp = out[i];
      out[i] = out[target];
      out[target] = tmp;
    }
    return out;
  }

  /**
   * Twist a single int.
   *
   * @param value input
   * @return mixed int
   */
  public int twistInt(int value) {
    int seed = value ^ state;
    int mix = Integer.bitCount(seed) ^ 0x104469C8;
    int scaled = seed + (seed + seed) * 61;
    int lane = 272918984 + ((Integer.reverseBytes(scaled) ^ mix) + (state + mix) * 959);
    for (int k = 0; k < 2; k++) {
      if (Integer.rotateRight(lane, scaled & 0x1F) == mix) {
        mix = scaled + scaled + (mix >>> (mix & 0x1F));
      } else {
        lane -= lane - mix;
      }
    }
    int work = lane ^ mix - scaled;
    return scaled ^ Integer.rotateLeft(work, 19) - (mix ^ (scaled + scaled ^ work + work));
  }

  /**
   * Scale each double by a factor derived from a fixed seed; the input values only set the
   * length and the factors.
   *
   * @param input input (first 32 elements)
   * @return rehashed array
   */
  public double[] rehashDoubles(double[] input) {
    int acc = state;
    int tag = Integer.reverseBytes(acc) ^ 0x10446A33;

    int len;
    if (input == null) {
      len = 0;
    } else {
      len = Math.min(input.length, 32);
    }
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(input[i]);
      int next = tag + (272919091 - acc);
      tag = next & 0x24B ^ (next | acc);
      int loops = 1;
      while (loops-- > 0) {
        if ((acc + 272919091) * 873 != 272919091) {
          tag += (state + acc) * 181 - (0x10446A33 ^ tag);
        } else {
          acc += acc >>> (loops & 0x1F);
        }
      }
      acc += Integer.rotateRight(272919091, 19);
      out[i] = input[i] * (((Integer.rotateLeft(272919091, 3) ^ acc ^ tag) & 0x7F) + 1.0)
          / (Math.abs((double) tag) + 1.0);
    }
    return out;
  }

  /**
   * Mix a single int after passing it through {@link MixHasher}.
   *
   * @param inputs input
   * @return mixed int
   */
  public int finishHash(int inputs) {
    // A new MixHasher is created on every call. Everything after depends only on its result and
    // state.
    int mixed = new MixHasher().mixInt(inputs);
    int gamma = state ^ mixed;
    int bitCount = Integer.bitCount(gamma);
    int beta = 272919542;
    int mu = bitCount ^ 0x10446BF6;
    int alpha = mu ^ Integer.rotateLeft(272919542, mu & 0x1F) - (272919542 + mu);
    int score = alpha + (alpha * mixed ^ ((state | gamma) ^ gamma & 0x308))
        ^ (Integer.reverse(gamma) ^ 0x10446BF6 ^ (gamma + mixed) * 929);

    // Dispatch lane.
    int lane = (Integer.lowestOneBit(mixed) ^ 0x10446BF6) & 3;
    if (lane != 0) {
      if (lane != 1) {
        gamma = (Integer.highestOneBit(mixed) ^ 0x10446BF6) + 293865636;
      } else {
        score ^= gamma - mixed;
      }
    } else {
      gamma ^= ((0x10446BF6 | gamma) ^ 0x1D4) + (score - 272919542);
    }

    for (int i = 0; i < 3; i++) {
      gamma ^= (Integer.reverseBytes(mixed) ^ beta) + (Integer.bitCount(beta) ^ gamma);
      beta = (Integer.highestOneBit(state) ^ gamma) - Integer.rotateLeft(beta, beta & 0x1F);
    }
    return Integer.rotateLeft(beta, 8) - score ^ gamma;
  }

  /**
   * Find the last position whose mixed value equals the target.
   *
   * @param values input (first 32 elements)
   * @param target value to match, also xor-ed with state
   * @return last matching index, or -1
   */
  public int findIndex(int[] values, int target) {
    // target also seeds acc, so one array checked against two targets walks two different state
    // sequences.
    int acc = state ^ target;
    int reverse = Integer.reverse(acc);
    int lane = 272919550;
    int mix = reverse ^ 0x10446BFE;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int idx = 0; idx < len; idx++) {
      int value = values[idx];
      int step;
      if (acc * mix > value) {
        acc += mix >> (mix & 0x1F) ^ Integer.rotateRight(mix, state & 0x1F);
        step = Integer.rotateRight(mix, value & 0x1F);
      } else {
        step = mix - value ^ Integer.rotateRight(mix, state & 0x1F);
      }
      lane -= step;
      int blend = acc ^ (mix ^ Integer.reverse(value) ^ mix - value);
      int blendShift = blend & 0x1F;
      int rotated = Integer.rotateLeft(lane, blendShift);
      int laneShift = lane & 0x1F;
      mix = rotated - Integer.rotateRight(blend, laneShift);
      for (int k = 0; k < 4; k++) {
        int sum = mix + Integer.rotateRight(mix, laneShift);
        mix = sum - (Integer.lowestOneBit(k) ^ sum ^ sum << blendShift);
      }
      acc = Integer.rotateLeft(blend, state & 0x1F) - (lane ^ lane ^ (value + lane) * 271);
      // The scan does not stop on a match, so a later match replaces an earlier one. -1 is
      // returned for null, empty or no match.
      if ((Integer.rotateLeft(lane, 27) ^ acc ^ mix) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Digest a long array into a single long.
   *
   * @param values input (first 32 elements)
   * @return mixed long
   */
  public long digestLongs(long[] values) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int lane = 272919069;
    int mix = reverseBytes ^ 0x10446A1D;
    int len = values == null ? 0 : Math.min(values.length, 32);

    for (int idx = 0; idx < len; idx++) {
      long value = values[idx];
      // As in the other long methods, values with equal folds, such as 1L and 1L << 32, are
      // indistinguishable here.
      int folded = (int) (value ^ value >>> 32);
      int seed = acc ^ mix * folded;
      int current = state;
      int work;
      if ((lane ^ current) != lane) {
        work = lane * seed;
        seed = (seed + folded) * 343;
      } else {
        work = lane ^ current + seed;
      }
      int seedShift = seed & 0x1F;
      int next = mix - (Integer.rotateRight(work, seedShift) ^ seed - mix);
      int nextShift = next & 0x1F;
      lane = work + (seed >>> nextShift);
      mix = next + (next >> nextShift);
      acc = seed >>> seedShift;
      for (int k = 0; k < 4; k++) {
        int base = state;
        if (mix + base <= lane) {
          mix = mix & 0x91 ^ (mix | mix) ^ base * lane;
        } else {
          acc -= (base | mix) ^ mix & 0x26C;
        }
      }
    }
    return (long) (Integer.rotateLeft(lane, 1) + mix ^ acc) << 32 ^ lane & 0xFFFFFFFFL;
  }

  /**
   * Cut a string into chunks at mixed positions.
   *
   * @param text input (first 64 chars)
   * @return chunks in order
   */
  public List<String> splitString(String text) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int lane = 272919646;
    int mix = bitCount ^ 0x10446C5E;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();

    for (int idx = 0; idx < len; idx++) {
      char ch = text.charAt(idx);
      // Subtraction binds before &, so this is (acc - mix) & 3, always 0..3.
      int branch = acc - mix & 3;
      switch (branch) {
        case 0 -> acc = Integer.bitCount(ch) ^ lane ^ state + lane;
        case 1 -> mix -= (mix ^ lane) + (mix - state);
        case 2 -> acc += Integer.lowestOneBit(lane) ^ lane;
        default -> lane += mix * ch - (lane + acc);
      }
      int sum = acc + (lane + lane);
      int next = lane - (Integer.highestOneBit(mix) ^ sum);
      acc = sum ^ (Integer.bitCount(sum) ^ mix);
      lane = next - (((state | mix) ^ mix & 0x1E0) + (mix >> (mix & 0x1F)));
      builder = builder.append(ch);
      // A cut happens when the low bit is zero. Appending first means no chunk is empty, and the
      // joined chunks equal the first 64 chars in order.
      if (((Integer.rotateLeft(lane, 21) + mix ^ acc) & 1) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  /**
   * Group the inputs into 9 mixed buckets.
   *
   * @param values input (first 32 elements)
   * @return bucket index to mixed values
   */
  public Map<Integer, List<Integer>> bucketInts(int[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int lane = 272919556;
    int mix = reverse ^ 0x10446C04;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int idx = 0; idx < len; idx++) {
      int value = values[idx];
      int shifted = acc - (mix >>> (mix & 0x1F));
      int current = state;
      int blend = mix ^ lane * current + (current ^ mix);
      mix = blend + ((Integer.reverse(value) ^ lane) + Integer.rotateRight(blend, blend & 0x1F));
      acc = shifted ^ lane * value;
      // Doubling makes the product even, so branch is only ever 0 or 2 and the state moves through
      // one of those two arms.
      int branch = (acc + acc) * 565 & 3;
      switch (branch) {
        case 0 -> lane -= acc - acc - Integer.rotateRight(acc, value & 0x1F);
        case 1 -> mix = (mix + acc) * 907 + (mix ^ lane);
        case 2 -> acc ^= acc ^ value ^ mix + value;
        case 3 -> acc += state + acc ^ acc << (lane & 0x1F);
        default -> mix -= (mix >>> (state & 0x1F)) - (mix ^ lane);
      }
      lane += lane * acc ^ (lane ^ acc);
      Integer.reverse(state);
      Integer.rotateRight(acc, lane & 0x1F);
      for (int k = 0; k < 3; k++) {
        int doubled = mix | mix;
        lane ^= (mix & 0x1B0 ^ doubled) + (doubled ^ mix & 0x1FB);
      }
      // Same sign-clearing as in bucketReversed, giving slots 0..8.
      int slot = ((Integer.rotateLeft(lane, 6) + mix ^ acc) & 0x7FFFFFFF) % 9;
      List<Integer> list = buckets.get(slot);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(slot, list);
      }
      list.add(Integer.valueOf(value ^ mix));
    }
    return buckets;
  }

  /**
   * Reduce a long array into a single long.
   *
   * @param values input (first 32 elements)
   * @return mixed long
   */
  public long reduceLongs(long[] values) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int lane = 272919507;
    int mix = bitCount ^ 0x10446BD3;
    int len = values == null ? 0 : Math.min(values.length, 32);

    for (int idx = 0; idx < len; idx++) {
      long value = values[idx];
      mix -= Integer.rotateRight(lane, state & 0x1F);
      int work;
      // Only the low 5 bits of the folded value are used, as a shift count, so values 0 and 32
      // take the same path and give the same result.
      if (acc >> ((int) (value ^ value >>> 32) & 0x1F) <= 9) {
        work = acc * lane;
        lane ^= work + lane + (work ^ lane);
      } else {
        work = acc ^ state + acc;
      }
      int next = lane - (lane + work) * 179;
      acc = work - mix - (work ^ mix);
      lane = next + (next ^ acc);
    }
    return (long) (Integer.rotateLeft(lane, 29) + mix ^ acc) << 32 ^ lane & 0xFFFFFFFFL;
  }

  /**
   * Count trimmed strings tagged with a mixed hex suffix.
   *
   * @param values input (first 32 elements; null entries count as empty)
   * @return tagged string to occurrence count
   */
  public Map<String, Integer> countStrings(String[] values) {
    int acc = state;
    int seed = Integer.bitCount(acc) ^ 0x10446B7F;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> vault = new LinkedHashMap<>();

    for (int idx = 0; idx < len; idx++) {
      String raw = values[idx];
      int idxHash = raw == null ? 0 : raw.hashCode();
      int account = acc - (acc ^ seed);
      seed ^= seed ^ seed;
      int folded = account - (Integer.reverse(account) ^ seed);
      for (int loops = 1; loops >= 0; loops--) {
        int shift = idxHash & 0x1F;
        int sift = seed ^ Integer.rotateLeft(folded, shift) - Integer.rotateRight(272919423, shift);
        seed = sift + (sift - loops - (Integer.bitCount(state) ^ 0x10446B7F));
      }
      acc = folded ^ seed;
      String current = values[idx];
      // The suffix is masked to 0x1F, so it is one or two hex digits (0 to 1f). The hash comes
      // from the untrimmed string, so " a" and "a" share trimmed text but can get different
      // suffixes. null, "" and blank strings all trim to "".
      String essay = (current == null ? "" : current.trim())
          + Integer.toHexString((Integer.rotateLeft(272919423, 28) ^ acc ^ seed) & 0x1F);

      Integer existing = vault.get(essay);
      int tick = 1;
      if (existing != null) {
        tick = 1 + existing.intValue();
      }
      // Keys stay in first-seen order; a repeat bumps its count without moving it. Because the
      // state evolves, equal strings at different positions can still be counted under different
      // keys.
      vault.put(essay, tick);
    }
    return vault;
  }

  /**
   * Scramble a byte array producing a byte array of the same length (clamped).
   *
   * @param data input (first 32 bytes)
   * @param seed external xor key
   * @return scrambled bytes
   */
  public byte[] scrambleBytes(byte[] data, int seed) {
    int acc = seed ^ state;
    int reverse = Integer.reverse(acc);
    int lane = 272918997;
    int mix = reverse ^ 0x104469D5;
    int len;
    if (data == null) {
      len = 0;
    } else {
      len = Math.min(data.length, 32);
    }
    byte[] out = new byte[len];

    for (int idx = 0; idx < len; idx++) {
      byte value = data[idx];
      int blend = acc ^ mix + lane;
      // value is sign-extended, so byte 0x80 enters as -128.
      mix += mix - value ^ (Integer.reverseBytes(mix) ^ lane);
      int rotated = blend ^ Integer.rotateLeft(lane, lane & 0x1F);
      int doubled = mix + mix;
      int sum = rotated + doubled * 885;
      for (int k = 0; k < 2; k++) {
        lane = (lane + lane) * 845 + (state ^ mix);
      }
      acc = sum + (Integer.rotateRight(mix, state & 0x1F) - doubled * 821);
      if (Integer.rotateRight(acc, state & 0x1F) != lane) {
        int diff = mix - mix * lane;
        mix = diff - (Integer.rotateRight(diff, state & 0x1F) + (acc ^ acc));
      } else {
        int current = state;
        lane -= (lane + current) * 663 + (current + lane);
      }
      out[idx] = (byte) (Integer.rotateLeft(lane, 6) + mix ^ acc);
    }
    return out;
  }
}
