/*
 * Runs deterministic integer mixing over many input shapes. Each method copies its arguments into
 * a few int registers seeded from the field state and a per-method constant, updates them once per
 * element, and turns them into outputs such as masked values, bucket keys, split points, scale
 * factors, hex key suffixes or packed longs. Every method reads state and none assigns it or any
 * other field, so a result depends only on the arguments and the current state. Null inputs count
 * as empty; arrays and strings are capped at 32 elements, 64 characters, 16 by 16 matrix cells or
 * 64 generated values, while map inputs are walked in full. Only hashSeeded uses another class of
 * the program, MixHasher2.
 */
package app.hash136;

import app.hash101.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic mixing routines; every input is capped to a fixed length before processing.
public final class IntMixer {
  /**
   * Kept as a public constant; inside rekeyMap and hashKeys the parameter named salt shadows it.
   */
  public final long salt = 876503334L;
  /**
   * Starting value for the registers of every method below; since it is public and mutable,
   * assigning a new value changes every later output, including which switch cases and branches
   * run.
   */
  public int state = 330862;
  /**
   * Walks the first 32 values from last to first and files each under a bucket key from 0 to 5.
   * The TreeMap returns keys in ascending order and holds only buckets that received a value; null
   * or empty input gives an empty map. Each stored entry is v XOR the updated h2, not v itself.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int h1 = state;int h2 = Integer.bitCount(h1);h2 = h2 ^ 876503453;int h3 = 876503453;int len;
    if (values == null) { len = 0; }
    else { len = Math.min(values.length, 32); }
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int v = values[len - 1 - i];
      // h1 ^ h1 is always zero, so the first branch runs for every nonzero v and the second only
      // when v is 0.
      if (((h1 ^ h1) != v)) {h1 = h1 - (h1 >>> (h2 & 31));h1 = h1 + (h2 + h1) * 307;}
      else {h2 = h2 + ((h2 + h3) * 501 + Integer.rotateLeft(h1, v & 31));}
      // Masking with 0x7fffffff clears the sign bit so the remainder lies in 0..5; for example a
      // masked value of 13 gives bucket 1. Lists are created on first use of a key.
      h2 = h2 ^ ((h1 + h3) * 113);h3 -= h1 - h1 - ((h1 | h3) ^ h1 & 750);h1 = h1 + (Integer.rotateLeft(h2, h1 & 31) - (h3 - h1));int k = ((Integer.rotateLeft(h3, 17) - h2 ^ h1) & 0x7fffffff) % 6;List<Integer> list = out.get(k);if (list == null) {list = new ArrayList<>();out.put(k, list);}list.add(v ^ h2);
    }
    return out;
  }
  /**
   * Reverses the first 64 characters and cuts the reversed text wherever the low three bits of the
   * mix are zero, so the chunks joined in order equal that reversed prefix; "abc" is split from
   * "cba". Null or empty input gives an empty list.
   */
  public List<String> splitChunks(String input) {
    int h1 = state;int h2 = Integer.reverseBytes(h1);h2 = h2 ^ 876503700;int h3 = 876503700;String s = input == null ? "" : input;int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {char c2 = s.charAt(len - 1 - i);int h4 = h2 - (h1 + h1);int h5 = h1 + (Integer.highestOneBit(h3) ^ h3);
      for (int k = 0; k < 3; k++) {h3 = h3 + (state * h4);h4 = h4 ^ (h5 * h4);}
      int h6;
      if ((Integer.reverseBytes(state) ^ h4) <= c2) {h4 = h4 - ((h3 + h4) * 17);h6 = ((h5 | h3) ^ h5 & 600) - (state * h4);}
      else {h6 = (h3 + h5) * 397;}h1 = h5 ^ h4 - (h3 ^ h6);h3 = h1 - h4;h2 = h4 + (h3 >>> (h4 & 31));buf.append(c2);
      // The cut test runs after appending, so every chunk is non-empty and ends with the character
      // whose mix triggered the cut.
      if (((Integer.rotateLeft(h3, 20) + h2 ^ h1) & 7) == 0) {out.add(buf.toString());buf = new StringBuilder();}
    }
    // Flushes the tail that no cut closed; without it the last characters would be lost.
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }
  /**
   * Produces one int per input position, up to 32, in input order.
   */
  public int[] transformInts(int[] values) {
    int h1 = state;int h2 = Integer.reverseBytes(h1);h2 = h2 ^ 876503616;int h3 = 876503616;int len;
    if (values == null) { len = 0; }
    else { len = Math.min(values.length, 32); }
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {int v = values[i];int h4 = h2 - (state + h2) * 161;
      // This update uses only h1 and state, so the h1 sequence is the same whatever the values
      // are.
      for (int k = 0; k < 2; k++) {h1 = h1 ^ (state * h1);}
      // v enters only as the shift amount v & 31, so an output depends on its input only through
      // the low five bits: with the same earlier inputs, 5 and 37 at the same position give the
      // same result.
      int h5 = h4 + ((h4 ^ h4) + (h4 + h4) * 175) ^ h1 - h3;h3 ^= Integer.bitCount(h5) ^ h3;h2 = h5 ^ (h5 << (v & 31)) - Integer.rotateLeft(h5, state & 31);out[i] = Integer.rotateLeft(h3, 20) ^ h1 ^ h2;
    }
    return out;
  }
  /**
   * Returns min(64, max(0, count)) packed longs; count both sets the length and seeds h1, so 100
   * yields 64 values and any negative count yields an empty list.
   */
  public List<Long> generateLongs(int count) {
    int h1 = state ^ count;int h2 = Integer.bitCount(h1);h2 = h2 ^ 876503681;int h3 = 876503681;List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {h3 = h3 ^ ((h1 + h2) * 261);
      for (int k = 0; k < 2; k++) {int h4 = h1 ^ (h2 >>> (h3 & 31)) - (Integer.reverse(h3) ^ h2);h1 = h4 >> (h4 & 31);}
      // Packs two halves: the mixed int goes to the high 32 bits, and h3 masked with 0xffffffffL
      // fills the low 32 bits without sign extension spilling into the high half.
      int h5 = h1 - state * h3;h2 ^= h2 - h5 + h5 * h5;h1 = h5 + Integer.rotateRight(h5, h5 & 31);out.add((long) (Integer.rotateLeft(h3, 3) - h2 ^ h1) << 32 ^ h3 & 0xffffffffL);
    }
    return out;
  }
  /**
   * Scales each of the first 32 doubles by a factor derived from its bit pattern and the running
   * registers.
   */
  public double[] scaleDoubles(double[] input) {
    int h1 = state;int h2 = Integer.reverseBytes(h1) ^ 876503614;int len;
    if (input == null) { len = 0; }
    else { len = Math.min(input.length, 32); }
    double[] out = new double[len];
    // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles differing only in
    // sign, exponent or upper mantissa bits feed the same h4.
    for (int i = 0; i < len; i++) {int[] tmp = new int[4];int h4 = (int) Double.doubleToLongBits(input[i]);int h5 = h2 + h4;tmp[0] = h5 * 897;tmp[1] = h1 >>> (state & 31);tmp[2] = h1 >>> (h4 & 31);tmp[3] = (876503614 | h1) ^ 36;
      // Each pass replaces h1, so h1 leaves the loop as reverseBytes(tmp[3]) XOR the constant.
      for (int k = 0; k < 4; k++) {h1 = Integer.reverseBytes(tmp[k]) ^ 876503614;}
      int h6 = h1 - 876503614 * h2;int h7 = h2 + h5 * 733;int h8 = h6 + 876503614;h2 = h7 + ((h7 << 30) - h8 * 369);
      h1 = (((h2 | h4) ^ h2 & 665) != h6 ? (h6 - (h6 + h4 - h8 * 145)) * h4 : h6 * h6 + (Integer.highestOneBit(h4) ^ 876503614)) + (Integer.bitCount(h4) ^ 876503614) - 876503614 * h2;
      // The factor is (m + 1) / (|h2| + 1) with m in 0..127, so it is positive and at most 128; m
      // = 0 with h2 = 0 leaves the value unchanged. Converting h2 to double before Math.abs avoids
      // the int case where abs(Integer.MIN_VALUE) stays negative. NaN stays NaN, zeros stay zero
      // and infinities keep their sign.
      out[i] = input[i] * (((Integer.rotateLeft(876503614, 16) - h2 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
    }
    return out;
  }
  /**
   * Maps one int to another using only v and state; nothing carries over between calls.
   */
  public int mixInt(int v) {
    int h1 = state ^ v;int h2 = Integer.reverseBytes(h1);h2 = h2 ^ 876503706;int h3 = 876503706;int k = h1 & 31;
    // Each pass computes h3 - 2*h3, which negates h3, so three passes leave h3 as the negation of
    // its start value.
    for (int i = 0; i < 3; i++) {h3 -= h3 + h3 - (h2 - h2);}
    int h4 = (h2 ^ h1 - state - (h3 + h1)) * h3;int h5 = h4 + ((h1 + h4) * 143 ^ (Integer.reverse(h4) ^ h3));
    // k comes from h1 & 31, so the shift of h5 depends on v XOR state.
    return Integer.rotateLeft(h3, 24) - (h5 - (v + h1 + (h5 << k))) ^ h1;
  }
  /**
   * Folds one int through a four-way switch and a signed comparison; like mixInt it keeps nothing
   * between calls.
   */
  public int foldInt(int v) {
    int h1 = state ^ v;int h2 = 876503917 ^ Integer.bitCount(h1);int h3 = Integer.bitCount(h2) ^ h2;
    h3 = h3 ^ (h1 + state) * 337;
    // h1 & 512 has only bit 9, so the case is picked by the low two bits of h1 | state, and cases
    // 0 to 3 cover every outcome of the mask. With the initial state those bits contain 10, so
    // only cases 2 and 3 can run.
    switch (((h1 | state) ^ h1 & 512) & 0x3) {
      case 0: h3 += Integer.rotateRight(h2, h2 & 31) ^ (Integer.bitCount(h2) ^ h3);break;
      case 1: h1 = h2 ^ state ^ h3 * h2;break;
      case 2: h3 += Integer.rotateRight(h1, h2 & 31) + (h3 - state);break;
      case 3: h1 -= (h1 >>> (h3 & 31)) + (Integer.bitCount(h3) ^ h3);break;
      default: h2 ^= state ^ h2 ^ (h2 + h3) * 323;break;
    }
    int h4 = h3 + (h1 + h3 ^ h1 + h1);
    // The comparison is signed, so an h4 with its top bit set makes the left side negative.
    if ((Integer.bitCount(v) ^ h4) > h2) {h4 += (h4 >>> (state & 31)) + (h4 - state);h1 ^= state + h1 + (h2 - h4);}
    else {int k = h4 & 31;h2 -= Integer.rotateLeft(h4, k) - Integer.rotateLeft(h2, k);}
    int h5 = (h2 + v) * 553 + ((v | h1) ^ h1 & 297);
    return Integer.rotateLeft(h4, 21) ^ h5 ^ h2;
  }
  /**
   * Copies every entry into a LinkedHashMap in source iteration order, with key prefix + key + a
   * hex suffix from the mix and the value turned to text. Null keys and values become "null"
   * through String.valueOf, a null prefix becomes empty and a null map gives an empty map. If two
   * entries yield the same new key, the later value replaces the earlier.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int h2 = Integer.reverseBytes(state);int h3 = 876504197;h2 = h2 ^ 876504197;Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> en : map.entrySet()) {String k = String.valueOf(en.getKey());int kh = k.hashCode();int h4 = Integer.reverseBytes(state) ^ h3;h3 = h3 << (h2 & 31) ^ (h4 + h4) * 675;
      // Shift binds tighter than &, so the case is the low two bits of h2 shifted left by state &
      // 31; with the initial state that amount is 14, the low two bits are zero and case 0 runs
      // for every entry.
      switch (h2 << (state & 31) & 0x3) {
        case 0: h3 ^= Integer.reverse(state) ^ h4 ^ state + h2;break;
        case 1: h4 -= Integer.highestOneBit(h2) ^ h2;break;
        case 2: h3 = (h3 + kh) * 133;break;
        case 3: h3 -= kh * h3 ^ (Integer.lowestOneBit(h2) ^ h3);break;
        default: h2 = h3 * h4 ^ kh + h3;break;
      }
      h2 += (h3 ^ h4) - Integer.rotateLeft(h3, h2 & 31);
      // The suffix depends on the entries already visited, so reordering the source map changes
      // the suffixes its keys receive.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h3, 20) ^ h4 ^ h2), String.valueOf(en.getValue()));
    }
    return out;
  }
  /**
   * Runs seed through a new MixHasher2 per call and XORs the result with state before the local
   * mixing.
   */
  public int hashSeeded(int seed) {
    // In the first loop the true branch XORs h2 with (h1 + state) - (h1 + state), which is zero,
    // so only the else branch changes anything, and it changes h3. In the second loop h5 - h5 is
    // zero, so the true branch resets h4 to 0.
    int h1 = new MixHasher2().mixInt(seed) ^ state;int h2 = Integer.bitCount(h1);int h3 = 876504253;h2 = h2 ^ 876504253;h2 = h2 ^ h2 >> 29;h2 = h2 - (((h1 | h2) ^ h1 & 938) - Integer.rotateRight(h2, h2 & 31));for (int k = 4; k > 0; k--) {if ((h3 + state) * 457 >= k) {h2 ^= h1 + state - (h1 + state);}else {h3 = h3 ^ ((h1 + k) * 309);}}int h4 = h2 ^ Integer.rotateLeft(h1, state & 31) - (h1 << (h3 & 31));for (int k = 2; k-- > 0; ) {if (h1 >>> (h4 & 31) >= 28) {int h5 = h4 * h1;h4 = h5 - h5;}else {h4 -= (state | h3) ^ h3 & 510;}}
    // + binds tighter than ^, so the result is h1 XOR (rotateLeft(h3, 6) + h4).
    return h1 ^ Integer.rotateLeft(h3, 6) + h4;
  }
  /**
   * Returns running totals: acc starts at 0 and each element's packed long is subtracted, so with
   * packed terms p0 and p1 the output begins -p0, -p0 - p1, wrapping on long overflow.
   */
  public long[] accumulateLongs(int[] values) {
    int h1 = state;int h2 = Integer.bitCount(h1);h2 = h2 ^ 876503380;int h3 = 876503380;int len;
    if (values == null) { len = 0; }
    else { len = Math.min(values.length, 32); }
    long[] out = new long[len];long acc = 0L;
    for (int i = 0; i < len; i++) {int v = values[i];h2 = h2 + Integer.rotateLeft(h3, h1 & 31);
      for (int k = 0; k < 2; k++) {h2 += h1 - h3 ^ Integer.rotateRight(h2, h3 & 31);}
      // The packed term places the mixed int in the high 32 bits and h3, masked against sign
      // extension, in the low 32 bits.
      h1 -= (h2 | h3) ^ h2 & 776;int h4 = h3 ^ h1 >> (state & 31);h3 = h4 ^ h1 * h4 - Integer.rotateRight(h1, v & 31);acc -= (long) (Integer.rotateLeft(h3, 23) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;out[i] = acc;
    }
    return out;
  }
  /**
   * Uses the same scaling rule as scaleDoubles, with registers updated through a separate
   * sequence.
   */
  public double[] weightDoubles(double[] input) {
    int h1 = state;int h2 = Integer.reverse(h1);h2 = h2 ^ 876503622;int h3 = 876503622;int len;
    if (input == null) { len = 0; }
    else { len = Math.min(input.length, 32); }
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {int h4 = (int) Double.doubleToLongBits(input[i]);
      // h1 * h1 < h1 is decided after int overflow, so which branch runs depends on the wrapped
      // product rather than on magnitude.
      for (int k = 0; k < 2; k++) {if (h1 * h1 < h1) {h3 += ((h1 | h4) ^ h1 & 773) + (h1 << (h1 & 31));} else {h3 = (Integer.highestOneBit(h3) ^ h2) + h3 * h3;}}
      // The output factor is (m + 1) / (|h2| + 1) with m in 0..127, computed after this element's
      // register updates.
      int h5 = h1 + ((h1 | h2) ^ h1 & 182 ^ (Integer.bitCount(h3) ^ h2));int h6 = h5 ^ ((state + h5) * 509 ^ h3 - h2);h1 = h6 ^ h6 + h6 - (h6 + h2) * 99;int h7 = h3 ^ ((h2 | h2) ^ h2 & 326);for (int k = 0; k < 2; k++) {h2 -= h2 >> (h1 & 31);}h3 = h7 + ((state ^ h7) + (h2 << (h2 & 31)));out[i] = input[i] * (((Integer.rotateLeft(h3, 24) + h2 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
    }
    return out;
  }
  /**
   * Transforms the first 32 bytes; seed and state together start h1, so the same data with another
   * seed gives other bytes.
   */
  public byte[] xorBytes(byte[] data, int seed) {
    int h1 = Integer.reverse(state ^ seed);h1 = h1 ^ 876504023;int h2 = 876504023;int len;
    if (data == null) { len = 0; }
    else { len = Math.min(data.length, 32); }
    byte[] out = new byte[len];
    // b & 31 gives 0..31 even for negative bytes. In the first branch h3 - (h3 - b) equals b. The
    // cast to byte keeps only the low 8 bits of the mixed int.
    for (int i = 0; i < len; i++) {byte b = data[i];int rot = Integer.rotateLeft(h2, h2 & 31);int sh = b & 31;h2 = (h2 ^ rot - (h2 << sh)) - ((h1 >> sh) + (Integer.lowestOneBit(state) ^ h1));int h3 = h2 + state;h1 = h1 ^ Integer.highestOneBit(state) ^ h3 - h1;int h4;if ((h3 ^ h2) < h2) {h1 -= h2 * state + (state + h3) * 845;h4 = h3 - (h3 - b);} else {h4 = h3 ^ (b * h3 ^ (h1 + h2) * 583);}out[i] = (byte) (Integer.rotateLeft(h2, 16) ^ h4 ^ h1);
    }
    return out;
  }
  /**
   * Reduces up to 16 rows of up to 16 columns each to one packed long; a null or empty matrix
   * returns the packing of the seeded registers.
   */
  public long digestMatrix(int[][] matrix) {
    int h1 = state;
    int h2 = Integer.reverseBytes(h1);
    h2 = h2 ^ 876504061;
    int h3 = 876504061;
    // Null rows are skipped below but still count toward the 16-row cap.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Columns are read from index cols - 1 down to 0, so a row longer than 16 contributes its
        // first 16 entries in reverse.
        int v = matrix[r][cols - 1 - c];
        switch ((h2 + v) & 0x3) {
          case 0:
            h1 ^= h1 - h1 ^ h1 * h3;
            break;
          case 1:
            h2 = h2 + (state * h2);
            break;
          default:
            h1 += h1 ^ v;
            break;
        }
        int h4 = h1 >>> (h2 & 31);
        int h5 = h3 - (h2 ^ Integer.bitCount(state) ^ h4);
        // h5 - h5 is zero, so h2 is reset to 0 and the test below depends only on state and the
        // constant; with the initial state it holds.
        h2 = h5 - h5;
        if ((state + h2) * 929 >= 18) {
          h2 -= h1 << (v & 31) ^ h5 * h2;
          Integer.bitCount(h1);
        }
        h3 = h5 * h2;
        h1 = h3 << (v & 31);
      }
    }
    // High half holds the mixed int, low half h3 masked so sign extension does not reach the high
    // bits.
    return (long) (Integer.rotateLeft(h3, 21) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
  }
  /**
   * Compares target against a mix of each value, not the value itself: returns the last index
   * whose mixed value equals target, or -1 when none does or the input is empty. There is no early
   * exit, so matches at 2 and 5 give 5.
   */
  public int indexOfValue(int[] values, int target) {
    int h2 = state ^ target;int h3 = Integer.reverse(h2);h3 = h3 ^ 876503715;int h4 =     876503715;int len;
    if (values == null) { len = 0; }
    else { len = Math.min(values.length, 32); }
    int idx = -1;
    for (int i = 0; i < len; i++) {int v = values[i];
      for (int k = 0; k < 2; k++) {h4 = h4 ^ (state * h4);}
      // h2 stays at state ^ target for the whole loop, so h3 is simply h2 + v for the current
      // element.
      Integer.rotateRight(h2, h3 & 31);h3 = h2 + v;h4 = h4 ^ (h3 * 169);if ((Integer.rotateLeft(h4, 3) - h3 ^ h2) == target) {idx = i;}
    }
    return idx;
  }
  /**
   * Like splitChunks, walks the first 64 characters from last to first, but cuts when the low two
   * bits of the mix are zero and returns an array.
   */
  public String[] splitWords(String input) {
    int h1 = state;int h2 = Integer.reverse(h1);h2 = h2 ^ 876503815;int h3 = 876503815;String s = input == null ? "" : input;int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {char c2 = s.charAt(len - 1 - i);
      switch (((h2 + h1) * 391) & 0x3) {
        case 0: h2 = h1 - c2;  break;
        case 1: h3 = h3 + (h1 >>> (h2 & 31));break;
        case 2: h1 = h1 - ((((h2 + h2) * 483) ^ (h2 + h3)));break;
        case 3: h1 = h2 + h2 + (h2 ^ c2); break;
        default: h3 = h3 ^ (Integer.bitCount(c2) ^ h1); break;
      }
      h2 = h2 - h1 * h1 ^ h3 + h3;h1 = h1 * h2 ^ h2 + c2;buf.append(c2);
      // Cuts come after appending, so no piece is empty and joining the array gives the reversed
      // prefix.
      if (((Integer.rotateLeft(h3, 30) - h2 ^ h1) & 3) == 0) {out.add(buf.toString());buf = new StringBuilder();}
    }
    if (buf.length() > 0) out.add(buf.toString());
    // An empty input gives a zero-length array, not null.
    return out.toArray(new String[out.size()]);
  }
  /**
   * Returns mixed values derived from the inputs, sorted ascending when asc is true and descending
   * otherwise; the original values are not in the output.
   */
  public int[] sortInts(int[] values, boolean asc) {
    int h1 = state;int h2 = Integer.reverseBytes(h1);h2 = h2 ^ 876503396;int h3 = 876503396;int len;
    if (values == null) { len = 0; }
    else { len = Math.min(values.length, 32); }
    int[] out = new int[len];
    // v enters only through sh = v & 31, so each derived value depends on its input only through
    // those five bits and on earlier elements.
    for (int i = 0; i < len; i++) {int v = values[i];int h4 = h1 + (h1 - state ^ h2 >>> (h3 & 31));int sh = v & 31;h3 -= h4 << sh;int h5 = h4 * h4 ^ h2;h1 = Integer.rotateRight(h3, sh);for (int k = 0; k < 4; k++) {Integer.highestOneBit(h5);h5 = h1 * h3 - (h1 + h3) * 925;}h2 = h5 + (Integer.reverse(h3) ^ h3);out[i] = Integer.rotateLeft(h3, 14) ^ h1 ^ h2;
    }
    // Selection sort: for each slot it finds the smallest or largest remaining value and swaps it
    // in, so derived values 7, -2, 5 become -2, 5, 7 ascending; 32 elements take at most 496
    // comparisons.
    for (int i = 0; i < len; i++) {int m = i;for (int j = i + 1; j < len; j++) {if ((asc ? out[j] < out[m] : out[j] > out[m])) m = j;}int swap = out[i];out[i] = out[m];out[m] = swap;}
    return out;
  }
  /**
   * Buckets the first 32 values, in input order, under keys 0..6 of a TreeMap, storing each value
   * XORed with the updated h2.
   */
  public Map<Integer, List<Integer>> groupByHash(int[] values) {
    int h1 = state;int h2 = Integer.reverseBytes(h1);h2 = h2 ^ 876504201;int h3 = 876504201;int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < len; i++) {int v = values[i];h1 = h1 + (Integer.rotateRight(h2, h1 & 31));
      // h1 does not change inside this loop, so all four passes take the same branch; when it is
      // the else branch, h2 is XORed four times with the unchanged h3 + h3 and ends where it
      // started.
      for (int k = 0; k < 4; k++) {if ((h1 + state) * 991 == h1) {h2 -= h1 * h3 - (h1 + h3) * 595;} else {h2 ^= h3 + h3;}}
      h3 = (h2 - (h3 + ((h3 ^ h2) + (h3 + state) * 857)) ^ ((h1 | h1) ^ h1 & 631)) - ((h1 >> (state & 31)) - (Integer.highestOneBit(h2) ^ h2));
      for (int k = 1; k >= 0; k--) {if ((Integer.bitCount(h2) ^ h2) == k) {h2 -= Integer.highestOneBit(state) ^ h2 ^ (h2 + h1) * 695;}else {h3 = h3 + (Integer.rotateRight(h3, h2 & 31));}}
      // & 0x7fffffff clears the sign and % 7 gives bucket 0..6.
      h2 = (h2 + h2) * 707;int bucket = ((Integer.rotateLeft(h3, 7) - h2 ^ h1) & 0x7fffffff) % 7;List<Integer> list = out.get(bucket);if (list == null) {list = new ArrayList<>();out.put(bucket, list);}list.add(v ^ h2);
    }
    return out;
  }
  /**
   * Running totals like accumulateLongs: each packed term is subtracted from acc and out[i] holds
   * the total after element i.
   */
  public long[] foldToLongs(int[] values) {
    int h1 = state;int h2 = Integer.bitCount(h1);h2 = h2 ^ 876503426;int h3 = 876503426;int len;
    if (values == null) { len = 0; }
    else { len = Math.min(values.length, 32); }
    long[] out = new long[len];long acc = 0L;
    for (int i = 0; i < len; i++) {int v = values[i];int h4 = h3 + ((h2 + h2) * 91 ^ Integer.rotateLeft(h1, state & 31));int h5 = (state ^ h2) + Integer.rotateLeft(h2, h4 & 31);
      // h1, v and h2 do not change inside this loop, so every pass computes the same h5 = (h1 + v)
      // + (h2 XOR (h1 + v)).
      for (int k = 0; k < 4; k++) {int h6 = h1 + v;h5 = h6 + (h2 ^ h6);}
      // Arithmetic right shifts keep the sign bit, so a negative h2 stays negative.
      h2 = (h2 ^ (h5 ^ h5 ^ h5 >> (h2 & 31))) >> (state & 31);
      // The mask yields 0..3, so default handles the value 3.
      switch ((state ^ h2) & 0x3) {
        case 0:
          h1 += h5 * h2;
          break;
        case 1:
          h1 -= h1 * v + Integer.rotateRight(h2, h5 & 31);
          break;
        case 2:
          h2 -= h2 * v;
          break;
        default:
          int h7 = Integer.highestOneBit(v) ^ h5;
          h5 = Integer.rotateRight(h2, v & 31) ^ h7;
          break;
      }
      // h3 is (h5 - v) XOR h5, since - binds tighter than ^.
      h3 = h5 - v ^ h5;acc = acc - ((long) (Integer.rotateLeft(h3, 20) + h2 ^ h1) << 32 ^ h3 & 0xffffffffL);out[i] = acc;
    }
    return out;
  }
  /**
   * Buckets the first 32 values, walked from last to first, under keys 0..3. Unlike groupByBucket
   * and groupByHash it uses a LinkedHashMap, so keys appear in the order each bucket first
   * receives a value rather than sorted.
   */
  public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
    int h1 = state;int h2 = Integer.bitCount(h1);h2 = h2 ^ 876504071;int h3 = 876504071;int len;
    if (values == null) { len = 0; }
    else { len = Math.min(values.length, 32); }
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {int v = values[len - 1 - i];int h4 = h3 + (Integer.lowestOneBit(state) ^ h1 ^ h1 - h1);int sh = h1 & 31;
      switch (h1 >> sh & 0x3) {
        case 0: h2 -= h4 ^ h2; break;
        case 1: h2 -= Integer.rotateLeft(h2, sh) - ((h1 | h4) ^ h1 & 492); break;
        case 2: h4 = h4 - v + (h4 + v); break;
        default: h1 -= (h2 ^ h1) + (h4 - h2); break;
      }
      // Each stored entry is v XOR the updated h2; the bucket is the sign-cleared mix modulo 4.
      int h5 = h4 ^ h1 ^ h4 + h2;h2 = (h2 ^ (h1 ^ 1)) + h5 * v;h3 = h5 - (h5 * h5 + (h5 + h1) * 97);int k = ((Integer.rotateLeft(h3, 25) - h2 ^ h1) & 0x7fffffff) % 4;List<Integer> list =     out.get(k);if (list == null) {list = new ArrayList<>();out.put(k, list);}list.add(v ^ h2);
    }
    return out;
  }
  /**
   * Maps each of the first 32 values to one int, in input order.
   */
  public int[] transformSeq(int[] values) {
    int h2 = Integer.bitCount(state) ^ 876503976;int h3 = 876503976;int len;
    if (values == null) { len = 0; }
    else { len = Math.min(values.length, 32); }
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {int v = values[i];int h4 = (h2 ^ v) + (h3 ^ h2);
      // The first pass sets h4 to zero and the second then subtracts rotateRight(h3, 0), which is
      // h3 itself, so the loop always leaves h3 and h4 at zero and the switch below takes case 0.
      for (int k = 0; k < 3; k++) {h3 -= Integer.rotateRight(h3, h4 & 31);h4 = h3 - h3;}
      int sh = h2 & 31;
      switch (Integer.rotateLeft(h4, sh) & 0x3) {
        case 0: h2 += Integer.reverseBytes(h2) ^ h2 ^ h2 - state;  break;
        case 1: h3 ^= Integer.reverseBytes(h2) ^ h3; break;
        case 2: h4 ^= h2 + h2; break;
        case 3: h3 -= h4 ^ h3 ^ h2 - h3; break;
        default: h2 ^= h2 << (h4 & 31) ^ Integer.rotateLeft(h2, sh); break;
      }
      // With h3 and h4 zero, h5 is -state and h3 stays zero after the rotation; only h2, whose
      // updates never involve v, carries over between elements, so out[i] depends on v and its
      // position i.
      int h5 = h4 - ((Integer.lowestOneBit(h4) ^ h4) - (h3 - state));h3 = Integer.rotateRight(h3, v & 31);out[i] = h5 ^ h5 + v - ((v | h2) ^ h2 & 814) ^ Integer.rotateLeft(h3, 1) - h2;
    }
    return out;
  }
  /**
   * seed sets both the output count, clamped to 0..64, and the starting h2; a negative seed gives
   * an empty list.
   */
  public List<Long> generateHashes(int seed) {
    int h2 = state ^ seed;int h3 = Integer.reverse(h2);h3 = h3 ^ 876503424;int h4 =     876503424;List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < n; i++) {int h5 = h4 ^ h3 * h3;h3 = h3 * h5 + (h3 + h2);h2 += (state | h3) ^ h3 & 795 ^ (h2 ^ h5);
      // Each pass adds h2 + i to h3, three times in all; h5 is recomputed from the unchanged h2,
      // so it gets the same value each pass.
      for (int k = 0; k < 3; k++) {h3 -= h2 - i - (h2 + h2);h5 = (h2 | h2) ^ h2 & 635;}
      // Packs the mixed int into the high half and h4 into the low half, masked against sign
      // extension.
      int h6 = h5 - (Integer.rotateRight(h5, h5 & 31) - h3 * h3);h4 = h6 - (Integer.rotateLeft(h3, h2 & 31) - (Integer.reverseBytes(h3) ^ h6));out.add((long) (Integer.rotateLeft(h4, 6) ^ h2 ^ h3) << 32 ^ h4 & 0xffffffffL);
    }
    return out;
  }
  /**
   * Running XOR: out[i] is the XOR of the packed terms of elements 0..i, so out[i] ^ out[i - 1]
   * recovers the term for element i.
   */
  public long[] accumulateHashes(int[] values) {
    int h1 = state;int h2 = Integer.reverseBytes(h1);h2 = h2 ^ 876504196;int h3 = 876504196;int len;
    if (values == null) { len = 0; }
    else { len = Math.min(values.length, 32); }
    long[] out = new long[len];long acc = 0L;
    for (int i = 0; i < len; i++) {int v = values[i];int h4 = h1 - v;int k = 2;int sh;
      // The do-while runs exactly twice, with k = 2 then 1; sh keeps its last value for use below.
      do {int h5 = h3 - (Integer.rotateRight(h3, h3 & 31) ^ h3 >> (h2 & 31));sh = h4 & 31;h3 = h5 + (Integer.rotateLeft(h4, sh) + h4 * k);} while (--k > 0);
      // h2 * h2 > h2 compares a wrapped product, so either branch can run whatever h2's sign.
      h3 ^= h4 + h2;int h6 = (h4 ^ ((h2 | v) ^ h2 & 924 ^ Integer.rotateRight(h3, sh))) - Integer.rotateRight(h2, state & 31);if (h2 * h2 > h2) {h1 = (h2 ^ state) - (state ^ h2) + (h3 - h3 + Integer.rotateLeft(h3, v & 31));}else {h1 = h6 - (h6 ^ h3 ^ (h3 + h6) * 789);}
      h2 = h2 ^ ((state + h1) * 285);acc = acc ^ ((long) (Integer.rotateLeft(h3, 7) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL);out[i] = acc;
    }
    return out;
  }
  /**
   * Emits one character per input character, up to 64, in input order; null gives an empty string.
   */
  public String hashString(String input) {
    int h1 = state;int h2 = Integer.bitCount(h1);h2 = h2 ^ 876503996;int h3 = 876503996;String s = input == null ? "" : input;int len = Math.min(s.length(), 64);
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {char c2 = s.charAt(i);int h4 = h1 + ((h3 ^ state) + (h1 >> (state & 31)));int h5 = h2 >>> (h4 & 31);int h6 = h5 * h2 ^ ((h5 | c2) ^ h5 & 496);h1 = h4 ^ (h6 + h6) * 79 - (Integer.lowestOneBit(c2) ^ h2);
      // The loop runs once. The first branch runs when h2 & 31 is zero or h2 is -1, the only cases
      // where the shift leaves h2 unchanged; the else branch subtracts h1 ^ h1, which is zero.
      for (int k = 0; k < 1; k++) {if (h2 >> (h2 & 31) == h2) {h2 = h2 - ((h2 + c2) * 965);}else {h6 -= h1 ^ h1;}}
      // Six mixed bits plus 32 give a code from 32 to 95, so every output character lies between
      // space and underscore.
      h3 = h6 ^ ((h2 | h1) ^ h2 & 37);buf.append((char) (((Integer.rotateLeft(h3, 12) - h2 ^ h1) & 0x3f) + 32));
    }
    return buf.toString();
  }
  /**
   * Reduces up to 32 longs, read from last to first, to one packed long.
   */
  public long digestLongs(long[] values) {
    int h1 = state;int h2 = Integer.reverse(h1);h2 = h2 ^ 876503742;int h3 = 876503742;int len;
    if (values == null) { len = 0; }
    else { len = Math.min(values.length, 32); }
    // Each long is used only through the low five bits of its two halves XORed together, as a
    // rotate distance, so 1 and 33 have the same effect.
    for (int i = 0; i < len; i++) {long v = values[len - 1 - i];h3 = (state + h2) * 517 - Integer.rotateRight(h2, (int) (v ^ v >>> 32) & 31);h1 = (h1 - ((state | h2) ^ h2 & 157 ^ (h2 ^ h3))) * h3;
      if (h2 - h3 < h1) {h1 *= h3;}
      else {h2 = (h1 | h1) ^ h1 & 288 ^ (h1 & 26 ^ h1);}
      for (int k = 0; k < 2; k++) {h3 -= h2 * h2 + (Integer.lowestOneBit(state) ^ h3);h2 += h3 * h1;}
    }
    // Packing as elsewhere: mixed int high, h3 masked low.
    return (long) (Integer.rotateLeft(h3, 17) + h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
  }
  /**
   * Fourteen counters; each of the first 64 characters adds 1 to 4 to one of them, so the counts
   * total between the length and four times the length.
   */
  public int[] countCharBuckets(String input) {
    int h1 = Integer.bitCount(state);h1 = h1 ^ 876503815;int h2 = 876503815;String s = input == null ? "" : input;int len = Math.min(s.length(), 64);
    int[] out = new int[14];
    for (int i = 0; i < len; i++) {char c2 = s.charAt(i);int h4;int k = 4;
      // The do-while runs four times; h2 does not change inside it, so h4 is h2 * state on every
      // pass.
      do {h4 = h2 * state;h1 ^= (h1 >> (state & 31)) - (h4 - state);} while (--k > 0);
      int h5 = h4 ^ h1;h2 = h4 - h2 ^ ((state | h1) ^ h1 & 496 ^ h5);
      switch (h2 + h4 & 0x3) {
        case 0: h1 = h1 & 96 ^ (c2 | h1) ^ h5;break;
        case 1: h4 ^= h2 - c2;break;
        case 2: {int sh = h2 & 31;h2 -= (h1 << sh) - (h4 >> sh);break;}
        default: h2 ^= h1 + h1;break;
      }
      // The index is the sign-cleared mix modulo 14; the increment comes from the low two bits of
      // h1 after the switch.
      out[((Integer.rotateLeft(h2, 12) + h1 ^ h4) & 0x7fffffff) % 14] += (h1 & 3) + 1;
    }
    return out;
  }
  /**
   * Like sortInts, but the derived values use all bits of each input and are ordered with
   * insertion sort.
   */
  public int[] insertionSortInts(int[] values, boolean asc) {
    int h1 = state;int h2 = Integer.bitCount(h1);h2 = h2 ^ 876503634;int h3 = 876503634;int len;
    if (values == null) { len = 0; }
    else { len = Math.min(values.length, 32); }
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {int v = values[i];Integer.rotateLeft(h2, v & 31);
      for (int k = 0; k < 3; k++) {h3 = (h3) ^ ((h3) - state);}
      h2 = h2 ^ (h1 ^ v) ^ h1 * v - (v + h1) * 185;h1 += state ^ h3;h3 ^= h1 + h3 - h2 * h2;out[i] = (Integer.rotateLeft(h3, 16) - h2 ^ h1);
    }
    // Shifts larger (or smaller) entries right until key fits; the strict comparison keeps equal
    // values in their order, and already ordered values need one comparison each.
    for (int i = 1; i < len; i++) {int key = out[i];int j = i - 1;while (j >= 0 && ((asc ? out[j] > key : out[j] < key))) {out[j + 1] = out[j];j--;}out[j + 1] = key;}
    return out;
  }
  /**
   * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
   * 1f; null strings count under the suffix alone.
   */
  public Map<String, Integer> countStrings(String[] list) {
    int h1 = state;int h2 = Integer.reverseBytes(h1);h2 = h2 ^ 876503957;int h3 = 876503957;int len = list == null ? 0 : Math.min(list.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {String s = list[i];int sh = s == null ? 0 : s.hashCode();
      switch ((Integer.rotateRight(h3, state & 31)) & 0x3) {
        case 0: h3 += h3 >>> (h3 & 31) ^ h1 >> (h1 & 31);break;
        case 1: h1 -= (h1 | h2) ^ h1 & 666;break;
        default: h2 -= (h3 + sh) * 37;break;
      }
      h3 = (h3 ^ h2 - state ^ h2 - state + (h1 + h2) * 561) + sh;int h4 = h1 ^ Integer.rotateLeft(h2, state & 31);h1 = (h4 + h3) * 681 ^ Integer.rotateLeft(h4, sh & 31);h2 = h1 + sh;
      // The suffix depends on position and earlier strings, so equal strings share a count only
      // when their suffixes match. Suffixes are one or two hex digits, so different strings can
      // meet: "a1" with suffix f and "a" with suffix 1f both give "a1f".
      String raw = list[i];String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h3, 28) - h2 ^ h1) & 0x1f);Integer prev = counts.get(key);counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }
  /**
   * Rebuilds the map with keys salt + key + hex of the mix, keeping iteration order and turning
   * values into text; a null salt is treated as empty and a null map gives an empty map.
   */
  public Map<String, String> rekeyMap(Map<String, String> map, String salt) {
    int h1 = state;Integer.bitCount(h1);Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String s = salt == null ? "" : salt;
    int h3 = 876504246;
    // h4 = h3 ^ h3 is zero for every entry, so each term built from h4 adds, XORs or multiplies to
    // nothing.
    for (Map.Entry<String, String> en : map.entrySet()) {String k = String.valueOf(en.getKey());int kh = k.hashCode();int h4 = h3 ^ h3;h1 -= (h4 + h1) * 659 ^ Integer.rotateLeft(h4, h3 & 31);h3 += Integer.rotateLeft(h1, state & 31);
      // h1 - h3 == h1 holds only when h3 is zero; then h3 -= h3 ^ 0 keeps it zero.
      for (int j = 2; j > 0; j--) {if (h1 - h3 == h1) {h3 -= h3 ^ h4;} else {h3 += Integer.lowestOneBit(j) ^ h1 ^ h4 * h3;}}
      // rotateLeft(h3, 2) - (h4 - ...) is computed first and the result is XORed with h1.
      String key = s + k + Integer.toHexString(Integer.rotateLeft(h3, 2) - (h4 - ((kh + h1) * 461 ^ h4 - h3)) ^ h1);
      out.put(key, String.valueOf(en.getValue()));
    }
    return out;
  }
  /**
   * Same output shape as rekeyMap, salt + key + hex suffix, but from a different mix that carries
   * h2 and h3 across entries.
   */
  public Map<String, String> hashKeys(Map<String, String> map, String salt) {
    int h2 = Integer.reverseBytes(state);h2 = h2 ^ 876503531;int h3 = 876503531;Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String s = salt == null ? "" : salt;
    for (Map.Entry<String, String> en : map.entrySet()) {String k = String.valueOf(en.getKey());int kh = k.hashCode();int h4 = (h3 + state) * 555;h3 = h2 + kh;int h5 = h2 & 505 ^ (h2 | kh);
      // h3 stays fixed inside this loop while h4 and h5 change, and the test compares a wrapped
      // product as a signed int.
      for (int j = 0; j < 4; j++) {if ((h4 + h5) * 967 <= j) {h4 ^= (h3 | h3) ^ h3 & 213 ^ (h4 ^ h3);} else {h5 -= h4 << (state & 31);}}
      h2 = h5 ^ state * h5;
      if (((h4 | h4) ^ h4 & 528) >= 19) {h3 += (kh | h3) ^ h3 & 802;}
      else {h4 ^= h3 + h2 + ((h3 | h3) ^ h3 & 62);}
      // Entries that produce the same key collapse, with the later value kept.
      String key = s + k + Integer.toHexString(h4 ^ Integer.rotateLeft(h3, 31) + h2);
      out.put(key, String.valueOf(en.getValue()));
    }
    return out;
  }
  /**
   * Derives a value from each input, then orders them with the same selection sort as sortInts.
   */
  public int[] selectionSortInts(int[] values, boolean asc) {
    int h1 = state;int h2 = Integer.reverseBytes(h1);h2 = h2 ^ 876504124;int h3 = 876504124;int len;
    if (values == null) { len = 0; }
    else { len = Math.min(values.length, 32); }
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {int v = values[i];h2 -= h1 * h3;int h4 = h3 + h1 ^ h1 + h1;h3 = h4 ^ h4 * h2 + (h4 + v) * 853;Integer.rotateLeft(h2, h1 & 31);for (int k2 = 0; k2 < 3; k2++) {h3 -= (Integer.highestOneBit(h2) ^ h2) - (h1 >>> (h3 & 31));}h1 = (h2 >> (v & 31)) - h3 * h2;out[i] = (Integer.rotateLeft(h3, 12) - h2 ^ h1);
    }
    for (int i = 0; i < len; i++) {int m = i;for (int j = i + 1; j < len; j++) {if ((asc ? out[j] < out[m] : out[j] > out[m])) m = j;}int swap = out[i];out[i] = out[m];out[m] = swap;}
    return out;
  }
  /**
   * Scrambles the first 32 bytes starting from seed XOR state; each output keeps only the low 8
   * bits of its mix.
   */
  public byte[] scrambleBytes(byte[] data, int seed) {
    int h1 = seed ^ state;int h2 = Integer.reverse(h1);h2 = h2 ^ 876504173;int h3 = 876504173;int len;
    if (data == null) { len = 0; }
    else { len = Math.min(data.length, 32); }
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {byte b = data[i];h1 = h1 - state - (h1 ^ Integer.lowestOneBit(b));h2 += Integer.rotateLeft(h1, h1 & 31);h3 -= h3 * b + (h2 ^ h1);
      for (int k = 0; k < 2; k++) {int h4 = h1 - ((h3 | b) ^ h3 & 180);h1 = h4 ^ (Integer.rotateLeft(h4, h3 & 31) ^ h3 - h3);}
      // tmp holds the two values that the next loop folds into h2 in order.
      int[] tmp = {(b | h3) ^ h3 & 186, Integer.reverseBytes(state) ^ h3};
      for (int k = 0; k < 2; k++) {h2 = h3 - h2 + ((tmp[k] | h2) ^ h2 & 55);}
      out[i] = (byte)(Integer.rotateLeft(h3, 15) ^ h1 ^ h2);
    }
    return out;
  }
  /**
   * Running sum: each packed term is added to acc and out[i] is the total after element i.
   */
  public long[] accumulateLongSeq(int[] values) {
    int h1 = state;int h2 = Integer.bitCount(h1) ^ 876503510;int len;
    if (values == null) { len = 0; }
    else { len = Math.min(values.length, 32); }
    long[] out = new long[len];long acc = 0L;
    for (int i = 0; i < len; i++) {int v = values[i];int h4 = h1 - (0x4d35bf32 ^ h1);h2 = h4 - (h2 + (876503510 - h1));h1 = (h4 ^ state) - (v + h2) * 177;
      for (int k = 0; k < 2; k++) {int h5 = h2 ^ (Integer.highestOneBit(h2) ^ 876503510);h2 = h5 - (h1 >>> (state & 31) ^ 876503510 + state);}
      // The low half of every added term is the same constant masked to 32 bits, so the low 32
      // bits of out[i] are (i + 1) times it modulo 2^32; the inputs change only the high half.
      acc = acc + ((long) (Integer.rotateLeft(876503510, 29) ^ h1 ^ h2) << 32 ^ 876503510 & 0xffffffffL);out[i] = acc;
    }
    return out;
  }
  /**
   * Emits one character per input character, up to 64, from last to first, so the first output
   * character comes from the last input character; each lies in 32..95.
   */
  public String scrambleString(String input) {
    int h2 = Integer.reverseBytes(state);h2 = h2 ^ 876503885;int h3 = 876503885;String s = input == null ? "" : input;int len = Math.min(s.length(), 64);
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {char c2 = s.charAt(len - 1 - i);h2 ^= h2 + h2;
      for (int k = 0; k < 3; k++) {Integer.reverseBytes(h2);h2 ^= Integer.rotateRight(h3, h3 & 31);}
      int h4 = h3 - Integer.rotateRight(h3, h3 & 31);int h5 = h4 + ((h4 | h4) ^ h4 & 108);int h6 = (c2 + h2) * 741 - h2 * h5;
      // The branch compares wrapped products as signed ints.
      if ((h5 + h5) * 163 <= h6) {h3 = h5 ^ h6 + state;h6 ^= h6 - state;}
      else {h3 = h5 ^ h2 >>> (state & 31);}buf.append((char) (((h6 ^ (Integer.bitCount(h3) ^ h6) ^ Integer.rotateLeft(h3, 31) ^ h2) & 0x3f) + 32));
    }
    return buf.toString();
  }
  /**
   * Six counters filled from the first 64 characters, walked from last to first; each character
   * adds 1 to 4 to one counter.
   */
  public int[] histogramChars(String input) {
    int h1 = state;int h2 = Integer.bitCount(h1);h2 = h2 ^ 876503486;int h3 = 876503486;String s = input == null ? "" : input;int len = Math.min(s.length(), 64);
    int[] counts = new int[6];
    for (int i = 0; i < len; i++) {char c2 = s.charAt(len - 1 - i);
      for (int k = 0; k < 2; k++) {h3 = h3 - (h1 ^ h3) ^ h1 * h2 + (state + h2) * 709;}
      h1 -= h1 + c2 + (h3 + c2);
      // Subtraction binds tighter than &, so h1 - h1 & 0x3 is zero and case 0 runs for every
      // character.
      switch (h1 - h1 & 0x3) {
        case 0: h2 ^= h1 * h2 - c2 * h2;  break;
        case 1: h1 -= h1 - c2;break;
        default: h2 += h1 >>> (state & 31);break;
      }
      h2 -= (h3 | h1) ^ h3 & 287;int h4 = Integer.reverseBytes(h2) ^ h2;int h5 = h3 ^ Integer.lowestOneBit(h1) ^ h4;h3 = (h5 & 425 ^ (state | h5)) - (h2 >> (h2 & 31));
      // The index is the sign-cleared mix modulo 6 and the increment comes from the low two bits
      // of h2.
      counts[((Integer.rotateLeft(h3, 25) + h2 ^ h1) & 0x7fffffff) % 6] += (h2 & 3) + 1;
    }
    return counts;
  }
  /**
   * Splits like splitWords, reversed and capped at 64, but a piece ends whenever the low bit of
   * the mix is zero.
   */
  public String[] splitTokens(String input) {
    int h1 = state;int h2 = Integer.reverseBytes(h1);h2 = h2 ^ 876503666;int h3 = 876503666;String s = input == null ? "" : input;int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {char c2 = s.charAt(len - 1 - i);
      // k counts down 2, 1, 0 and h2 does not change here, so only the last pass, with k = 0,
      // decides h1.
      for (int k = 3; k-- > 0; ) {Integer.bitCount(c2);h1 = (h2 + k) * 955 - (h2 >> (h2 & 31));}
      int h4 = h1 ^ c2 ^ h3;
      for (int k = 0; k < 4; k++) {h2 -= (h2 + h4) * 225;}
      h1 = (h2 ^ h2) + ((state | h2) ^ h2 & 655);h3 = (h4 ^ h1) + (h2 + h2) * 589;buf.append(c2);
      // Cuts follow the append, so each token is non-empty.
      if (((Integer.rotateLeft(h3, 16) + h2 ^ h1) & 1) == 0) {out.add(buf.toString());buf = new StringBuilder();}
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }
  /**
   * Scales each of the first 32 doubles as scaleDoubles does, with a four-way switch choosing the
   * register update.
   */
  public double[] normalizeDoubles(double[] input) {
    int h1 = state;int h2 = Integer.reverse(h1);h2 = h2 ^ 876503694;int h3 = 876503694;int len;
    if (input == null) { len = 0; }
    else { len = Math.min(input.length, 32); }
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {int h4 = (int) Double.doubleToLongBits(input[i]);int h5 = h3 ^ (h3 + h1) * 503 - (h3 + h4);
      switch ((h5 ^ state) & 0x3) {
        case 0: h2 ^= h5 + h1 ^ (h2 ^ h2);break;
        case 1: h2 -= (state + h2) * 853 ^ (h2 + h2) * 863;break;
        case 2: h5 = h1 >> (h5 & 31);break;
        case 3: h5 += (h2 + h1) * 33 - (h2 >> (h5 & 31));break;
        default: h1 -= h2 * h4;break;
      }
      // The factor is again (m + 1) / (|h2| + 1) with m in 0..127, taken after h1 is squared for
      // this element.
      h3 = h5 - ((h4 | h5) ^ h5 & 472);h1 *= h1;out[i] = input[i] * (((Integer.rotateLeft(h3, 7) + h2 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
    }
    return out;
  }
  /**
   * Mixes one int in straight-line steps; seed enters at several steps besides the starting XOR
   * with state.
   */
  public int finalizeHash(int seed) {
    int h2 = state ^ seed;int h3 = Integer.reverseBytes(h2);int h4 = 876503639 ^ h3;int h5 = h2 - h3;int h6 = Integer.lowestOneBit(state) ^ h4;int h7 = h5 + seed;int h8 = h6 + h7 * 239;int h9 = h5 + (h7 * 887 ^ ((h4 | h8) ^ h4 & 975));
    // This loop uses only h8 and state, so both passes rotate and shift by the same distance state
    // & 31.
    for (int k = 0; k < 2; k++) {int rot = Integer.rotateRight(h8, state & 31);h8 = rot + ((rot << (state & 31)) - (rot + rot) * 119);}
    int h10 = h9 + (h8 + seed ^ (h4 + h9) * 851);
    return Integer.rotateLeft(h8 + (seed ^ h10), 17) ^ h10 ^ h4;
  }
  /**
   * Derives a value from each input, then orders them with the same insertion sort as
   * insertionSortInts.
   */
  public int[] sortWithMix(int[] values, boolean asc) {
    int h1 = state;int h2 = Integer.reverseBytes(h1);h2 = h2 ^ 876503822;int h3 = 876503822;int len;
    if (values == null) { len = 0; }
    else { len = Math.min(values.length, 32); }
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {int v = values[i];int h4 = (h2 ^ h3) - (h3 >> (h2 & 31));
      if (h2 - h4 > h4) {int h6 = h1 + h4;h2 = h6 * 487 - (h1 >> (h4 & 31));h4 ^= h6 * 913 - Integer.rotateRight(h4, h2 & 31);}
      else {h2 -= ((h2 | v) ^ h2 & 792) + (h2 - h1);}
      int h5 = h1 ^ h4;h1 ^= h2 - h1 - (state + h5) * 239;
      for (int k = 1; k >= 0; k--) {h2 += h5 - h5 + h5 * h2;h5 = h1 - k + (state + h2) * 381;}
      h3 = (h1 >> (h5 & 31)) - (h5 ^ state);out[i] = (Integer.rotateLeft(h3, 1) - h2 ^ h1);
    }
    // Equal derived values keep their computed order because the comparison is strict.
    for (int i = 1; i < len; i++) {int key = out[i];int j = i - 1;while (j >= 0 && ((asc ? out[j] > key : out[j] < key))) {out[j + 1] = out[j];j--;}out[j + 1] = key;}
    return out;
  }
}
