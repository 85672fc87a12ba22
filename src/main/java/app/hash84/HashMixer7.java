/*
 * Turns ints, int pairs, longs, doubles, strings, byte arrays, int matrices, string arrays and
 * string maps into deterministic scrambled results: int or long hashes, lists of derived longs,
 * printable strings, split pieces of a string, frequency maps and bucketed maps. Each public
 * method is self-contained. It seeds local registers (ha/hb/hc or h0..h5) from the public seed
 * field, fixed constants and its arguments, then runs them through shifts, rotations, bit
 * reversals and wrapping arithmetic. No method reads state left by an earlier call, so calls may
 * come in any order and repeat with equal results while seed is unchanged. Inputs are bounded up
 * front: strings and generated sequences to 64 items, arrays to 32 elements, matrices to 16 by 16.
 * Null arrays, strings and maps behave as empty input.
 */
package app.hash84;

import app.hash20.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer7 {
  /**
   * Read by the methods at each call as starting state, as a mixing term and, through seed & 31,
   * as a shift or rotate distance; with the default 49809 that distance is 17. Because it is
   * public and mutable, assigning it changes all later outputs.
   */
  public int seed;
  public final long baseKey;

  /**
   * Every instance starts from the same seed, so two fresh instances give identical results for
   * identical arguments until seed is reassigned on one of them.
   */
  public HashMixer7() {
    this.seed = 49809;
    this.baseKey = 977532097L;
  }

  /**
   * Emits min(64, max(0, count)) longs, so a negative count yields an empty list and 100 yields
   * 64. Because count is also XORed into the starting ha, the list for count 3 need not match the
   * first three entries of the list for count 5.
   */
  public List<Long> generateLongs(int count) {
    int ha = seed ^ count;
    int hb = 977532249;
    int hc = Integer.reverseBytes(ha) ^ 0x3A43F559;

    List<Long> out = new ArrayList<Long>();
    int max = Math.min(64, Math.max(0, count));

    for (int i = 0; i < max; i++) {
      // Four terms are each multiplied by hc and subtracted from ha. The shift and rotate distance
      // comes from seed & 31, which is 17 with the default seed. Java already masks int shift
      // distances to five bits, so the mask only makes this explicit.
      int[] parts = {hb - i, Integer.rotateRight(hb, seed & 31), ha >> (seed & 31), hc * i};
      for (int k = 0; k < 4; k++) {
        ha -= parts[k] * hc;
      }

      int t = hb + (seed + hb);
      int mix = t + t * hc;
      // Order matters here: hc is updated with the ha left by the subtraction loop, hb then uses
      // the new hc, and ha finally adds in the new hb twice. Reordering these three statements
      // changes every later element.
      hc += (mix ^ i) - (Integer.reverse(mix) ^ ha);
      hb = mix + ((ha + hc) * 867 - (mix + mix) * 919);
      ha += hb + hb;

      // The high 32 bits come from the rotated mix and the low 32 bits are hb zero-extended by the
      // 0xFFFFFFFFL mask. Without the mask a negative hb would sign-extend, and its ones would XOR
      // over the high half.
      long v = ((long) ((Integer.rotateLeft(hb, 30) - hc) ^ ha) << 32) ^ (hb & 0xFFFFFFFFL);
      out.add(Long.valueOf(v));
    }
    return out;
  }

  /**
   * Maps each processed character to one output character from 32 to 95 (space through
   * underscore), because the final value is masked to six bits and offset by 32. The result
   * therefore has min(length, 64) characters, and null gives an empty string.
   */
  public String scrambleString(String input) {
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);

    int ha = seed;
    int hb = 977532947;
    int hc = Integer.reverse(ha) ^ 0x3A43F813;

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < max; i++) {
      // Walks the first max characters from last to first. For a 100-character input it reads
      // index 63 down to 0, not the final 64 characters.
      char ch = s.charAt(max - 1 - i);
      // mode is two bits taken from ha after shifting by hb & 31, so it is 0 to 3; values 2 and 3
      // both fall through to the last branch.
      int mode = (ha >> (hb & 31)) & 3;

      // In this branch ha ^ ch ^ ha cancels to ch, so ha is replaced by the character code rather
      // than mixed with it.
      if (mode == 0) ha ^= ch ^ ha;
      else if (mode == 1) ha += ha + hc;
      else hc -= (hc << (seed & 31)) ^ (hc - hb);

      hb += ((ha | hc) ^ (ha & 0x25D) ^ (hc - hb)) - seed;
      ha ^= Integer.bitCount(hc) ^ hb ^ (hc - seed);

      int v = ((Integer.rotateLeft(hb, 12) + hc) ^ ha) & 63;
      sb.append((char) (v + 32));
    }

    return sb.toString();
  }

  /**
   * Cuts the first min(length, 64) characters into consecutive pieces in their original order, so
   * joining the returned array gives back that prefix. An empty or null input returns an empty
   * array.
   */
  public String[] splitChunks(String input) {
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);

    int ha = seed;
    int hb = 977532835;
    int hc = Integer.reverseBytes(ha) ^ 0x3A43F7A3;

    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < max; i++) {
      char ch = s.charAt(i);

      int t = ha - ((hb >> (ha & 31)) - ((hc | hc) ^ (hc & 0x23E)));
      int u = hc ^ (t + hb) * 987;

      int shift = seed & 31;
      int guard = 3;
      // guard-- > 0 runs the body exactly three times. Each pass re-tests the condition with the
      // hb and t left by the previous pass.
      while (guard-- > 0) {
        if ((t + hb) * 417 > 23) {
          // hb ^ hb cancels, so this sets hb to ch XOR (u rotated left by seed & 31) instead of
          // folding in the old hb.
          hb ^= hb ^ ch ^ Integer.rotateLeft(u, shift);
        } else {
          t -= t << shift;
        }
      }

      hc = hb + ch;
      ha = t - ((hb * ch) ^ (hb - hc));
      cur.append(ch);

      int signal = (Integer.rotateLeft(hb, 24) - hc) ^ ha;
      // A piece ends after the current character whenever bits 1 and 2 of signal are both clear.
      // For example, signal 9 (binary 1001) cuts, but signal 2 does not.
      if ((signal & 6) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Appends whatever follows the last cut so no character is dropped. The length check keeps out
    // an empty trailing piece when the final character triggered a cut.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Both arguments enter through diff = a ^ b ^ seed, and a is mixed in again after the loop, so
   * swapping a and b can change the result.
   */
  public int mixPair(int a, int b) {
    int diff = a ^ b ^ seed;
    int ha = 977532596;
    int hb = 0x3A43F6B4 ^ Integer.reverseBytes(diff);

    for (int i = 0; i < 4; i++) {
      // When hb shifted right by its own low five bits equals the pass index, ha is overwritten
      // from i and hb instead of accumulated. diff ^ diff is zero, so diff plays no part in that
      // branch.
      if ((hb >>> (hb & 31)) == i) {
        ha = Integer.reverse(i) ^ hb ^ (diff ^ diff);
      } else {
        ha -= Integer.rotateRight(diff, diff & 31) + (hb << (seed & 31));
      }
    }

    int sum = ha + ((Integer.lowestOneBit(ha) ^ diff) - ((diff | a) ^ (diff & 0x2D4)));
    // Sets sum to twice itself minus a, wrapping on overflow.
    sum += (sum - a);

    int wa = sum * seed ^ diff ^ (diff >>> (hb & 31));
    int wb = sum + seed;

    int r = 2;
    // r-- > 0 tests 2 and then 1, so the body runs twice and sees r as 1 and then 0 in its
    // comparison.
    while (r-- > 0) {
      if ((hb + hb) * 551 >= r) {
        wa -= (hb ^ wa);
      } else {
        wb += ((wb + hb) * 807) ^ (seed ^ hb);
      }
    }

    return Integer.rotateLeft(wb, 17) ^ wa ^ hb;
  }

  /**
   * Returns one int per input element for at most the first 32. State carries from element to
   * element, so each output depends on its own value and every earlier one. Null gives an empty
   * array.
   */
  public int[] mixInts(int[] arr) {
    int ha = seed;
    int hb = 977532644;
    int hc = 0x3A43F6E4 ^ Integer.reverse(ha);

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int t = ha - ((ha | seed) ^ (ha & 0xAD) ^ (hb - seed));

      int mode = (hc + hc) & 3;
      if (mode == 0) hb ^= t * t;
      else if (mode == 1) hc += seed ^ hc ^ ((t | v) ^ (t & 0x2A));
      else hb ^= hc - v - ((t | t) ^ (t & 0xB7));

      // v & 31 sets the rotate distance for hb, so the element value steers how hb is rotated
      // before it joins hc.
      int u = hc ^ (Integer.rotateRight(hb, v & 31) + hb * t);
      hc = u - (hb + u) * 423;
      hb += ((hc | hb) ^ (hc & 0x339)) - Integer.rotateLeft(hb, hb & 31);

      // Each of the three passes rebuilds hb from the current hc and then adds t shifted by hb &
      // 31 into hc. The passes chain through hc while t stays fixed.
      for (int k = 0; k < 3; k++) {
        hb = Integer.rotateLeft(hc, hc & 31) - (seed ^ t);
        hc += t >> (hb & 31);
      }

      ha = t + hb;
      out[i] = (Integer.rotateLeft(hb, 28) - hc) ^ ha;
    }

    return out;
  }

  /**
   * Scales each of at most 32 inputs by (1 + w) / (1 + |hc|), with w from 0 to 127. The factor is
   * positive and finite, so zeros, infinities and NaN keep their kind and signs are kept, while
   * magnitudes change.
   */
  public double[] mixDoubles(double[] arr) {
    double[] out = new double[(arr == null) ? 0 : Math.min(arr.length, 32)];
    int ha = seed;
    int hb = 977532471;
    int hc = 0x3A43F637 ^ Integer.bitCount(ha);

    for (int i = 0; i < out.length; i++) {
      long bits = Double.doubleToLongBits(arr[i]);
      // Only the low 32 bits of the IEEE bit pattern feed the state. Doubles that differ only in
      // their upper bits (sign, exponent, high mantissa) therefore drive the same mixing step.
      int x = (int) bits;

      int y = (hc ^ hc) + (ha - ha);
      for (int k = 0; k < 2; k++) {
        y = (Integer.reverseBytes(hc) ^ hc) - (Integer.reverse(x) ^ hc);
        hb = (y + hc) * 79;
      }

      hc = (hb << (seed & 31)) + (y - x);

      int rounds = 4;
      while (rounds-- > 0) {
        hb += Integer.lowestOneBit(hc) ^ hb;
        y ^= (y | hb) ^ (y & 6) ^ (hb - seed);
      }

      ha = y + (hc ^ y) - hc;

      int w = (Integer.rotateLeft(hb, 24) ^ ha ^ hc) & 127;
      // Worked example: arr[i] = 2.0, w = 5 and hc = -3 give 2.0 * 6 / 4 = 3.0. hc is converted to
      // double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 instead of staying
      // negative.
      out[i] = arr[i] * (1.0 + w) / (1.0 + Math.abs((double) hc));
    }

    return out;
  }

  /**
   * Scales each of at most 32 elements by the same (1 + w) / (1 + |hc|) form as mixDoubles. The
   * register updates read only seed and the registers, so the sequence of factors depends on seed
   * and position, not on the element values.
   */
  public double[] transformDoubles(double[] arr) {
    double[] out = new double[(arr == null) ? 0 : Math.min(arr.length, 32)];
    int ha = seed;
    int hb = 977532777;
    int hc = 0x3A43F769 ^ Integer.reverse(ha);

    for (int i = 0; i < out.length; i++) {
      Double.doubleToLongBits(arr[i]);

      int k = 3;
      // The do-while body runs three times, with k at 3, 2 and 1.
      do {
        if ((hc >> (hb & 31)) >= 31) {
          hb ^= (hc ^ ha) - seed * ha;
        } else {
          hb += hb + ha + ((ha | ha) ^ (ha & 0x29A));
        }
        k--;
      } while (k > 0);

      int t = 3;
      while (t-- > 0) {
        ha -= seed + hb;
        hb ^= hc + hc - hb * hc;
      }

      ha -= seed + hb;

      int c = hc ^ (Integer.reverseBytes(hb) ^ hc);
      hc = c + ((Integer.reverseBytes(seed) ^ c) + (Integer.bitCount(seed) ^ c));

      int w = (Integer.rotateLeft(hb, 11) ^ ha ^ hc) & 127;
      out[i] = arr[i] * (1.0 + w) / (1.0 + Math.abs((double) hc));
    }

    return out;
  }

  /**
   * Builds a new map whose keys are prefix + original key + hex signature and whose values are
   * String.valueOf of the old values. The keys keep the input map's iteration order because the
   * result is a LinkedHashMap. A null map gives an empty map, and a null prefix acts as empty.
   */
  public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) return out;

    int ha = seed;
    int hb = 977532321;
    int hc = Integer.reverseBytes(ha) ^ 0x3A43F5A1;
    String pre = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text null, so it still gets a hash and a suffix.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      int x = ha ^ ((ha + kh) ^ (hb + seed) * 765);
      hb ^= (kh + hb) * 245 ^ (hb ^ seed);

      int z = x + ((Integer.reverseBytes(x) ^ x) + (x ^ hc));
      int rounds = 4;
      while (rounds-- > 0) {
        hc += Integer.bitCount(hc) ^ hc ^ (z << (seed & 31));
        hb ^= (hc | hb) ^ (hc & 0x2BE) ^ (z + z);
      }

      ha = z - hb * hc;
      hc ^= hb * hb;

      int sig = (Integer.rotateLeft(hb, 4) - hc) ^ ha;
      // toHexString prints the signature unsigned without leading zeros: prefix p, key k and sig
      // 255 give pkff, and a negative sig gives eight hex digits. State runs across entries, so
      // the same key at another position gets a different suffix. If two output keys still
      // coincide, the later put replaces the earlier value.
      String outKey = pre + k + Integer.toHexString(sig);
      out.put(outKey, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Combines a greatest common divisor of two offset magnitudes with bit-mixed registers into a
   * long.
   */
  public long mixLongPair(int a, int b) {
    int k = a ^ b ^ seed;
    int bits = Integer.bitCount(k) ^ 0x3A43F7D9;
    int base = 977532889;

    int h1 = base + (bits + seed - (base >>> (seed & 31)));
    int shift = a & 31;
    int h2 = h1 ^ (Integer.rotateLeft(h1, shift) + (h1 + k) * 929);
    int z = (seed + bits) * 605;
    int h3 = (bits ^ (Integer.rotateRight(k, shift) ^ z)) + ((h2 | k) ^ (h2 & 0x229));

    int rounds = 1;
    while (rounds-- > 0) {
      h2 -= Integer.rotateRight(h3, h2 & 31);
      // The single pass leaves h3 at zero because k ^ k cancels, whatever h3 held before.
      h3 = k ^ k;
    }

    // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative. Adding 1 and
    // a masked byte (0 to 255) makes both operands at least 1, so the Euclid loop below always
    // ends and never divides by zero.
    long lhs = Math.abs((long) a) + (k & 0xFF) + 1L;
    long rhs = Math.abs((long) b) + (h2 & 0xFF) + 1L;

    // Euclid's algorithm: for lhs 12 and rhs 18 the pairs go (18, 12), (12, 6), (6, 0), leaving
    // lhs = 6.
    while (rhs != 0L) {
      long t = lhs % rhs;
      lhs = rhs;
      rhs = t;
    }

    // Subtraction binds tighter than XOR, so the mix is k ^ (rotate - h3). The int result is
    // sign-extended to long before it is XORed with the divisor.
    return lhs ^ (k ^ Integer.rotateLeft(h2, 18) - h3);
  }

  /**
   * Walks at most 16 rows and at most 16 columns of each row, skipping null rows, so ragged
   * matrices are allowed. The mixing state carries across all visited cells in row-major order.
   */
  public long hashMatrix(int[][] m) {
    int ha = seed;
    int hb = 977533045;
    int hc = 0x3A43F875 ^ Integer.reverse(ha);

    int rows = (m == null) ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];

        Integer.rotateLeft(ha, ha & 31);
        // Four passes each add a product of hc back into hc, so hc grows through wrapping
        // multiplication while ha is held fixed.
        for (int t = 0; t < 4; t++) {
          hc += (seed + hc) * 425 + hc * ha;
        }

        int u = hb ^ ((hc + ha) * 191 ^ ((hc | hc) ^ (hc & 0x1C4)));
        ha ^= u + hc;
        hc += (ha + ha) * 149 ^ (hc >> (seed & 31));
        hb = u - ((hc | seed) ^ (hc & 0x123)) - (Integer.highestOneBit(ha) ^ hc);
      }
    }

    // The cast applies before the shift and the shift before XOR, so the high half is the rotated
    // mix and the low half is hb zero-extended.
    return (long) ((Integer.rotateLeft(hb, 19) - hc) ^ ha) << 32 ^ (hb & 0xFFFFFFFFL);
  }

  /**
   * Produces one int per element for the first 32 elements, chaining the registers from one
   * element to the next.
   */
  public int[] scrambleInts(int[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    int ha = seed;
    int hb = 977533094;
    int hc = 0x3A43F8A6 ^ Integer.bitCount(ha);

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int t = 2;
      while (t-- > 0) {
        ha = (hc | hb) ^ (hc & 0x2C5);
      }

      int u = hc - (Integer.rotateLeft(hb, hb & 31) + (ha + ha));
      int w = hb + ((v + ha) * 111 + (Integer.lowestOneBit(ha) ^ hb));
      // w ^ (bitCount(ha) ^ w) cancels w, so hb becomes the popcount of ha, a value from 0 to 32.
      hb = w ^ (Integer.bitCount(ha) ^ w);
      int x = ha | u;
      hc = u - (((ha & 0x3C8) ^ x) + (x ^ (ha & 0x389)));

      out[i] = (Integer.rotateLeft(hb, 23) + hc) ^ ha;
    }

    return out;
  }

  /**
   * Splits the first min(length, 64) characters read in reverse. Each piece holds characters back
   * to front, and joining the array gives that prefix reversed: abc can come back as pieces of
   * cba.
   */
  public String[] splitByHash(String input) {
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);

    int ha = 0x3A43F77D ^ Integer.reverse(seed);
    int hb = seed;

    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < max; i++) {
      char c = s.charAt(max - 1 - i);

      int r = 3;
      while (r-- > 0) {
        ha = ((ha & 0x2F9) ^ (ha | c)) + (Integer.reverse(hb) ^ hb);
        // hb ^ reverse(hb) ^ hb leaves reverse(hb), so each pass bit-reverses hb. Across the three
        // passes hb ends reversed once, while ha sees it in alternating orientations.
        hb ^= Integer.reverse(hb) ^ hb;
      }

      int hc = (ha + c) * 741 ^ (seed + ha) * 121;

      int shift = ha & 31;
      hb = (hb ^ ((ha | hb) ^ (ha & 0x97) ^ Integer.rotateLeft(hb, shift))) + (ha >> shift);

      cur.append(c);

      // Cuts after the current character when the low two bits of sig are zero.
      int sig = (Integer.rotateLeft(hc, 19) ^ hb ^ ha) & 3;
      if (sig == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Like mixLongPair, returns a divisor of two offset magnitudes XORed with mixed registers.
   */
  public long hashPair(int a, int b) {
    int h0 = a ^ b ^ seed;
    int h1 = 0x3A43F6C7 ^ Integer.bitCount(h0);

    int h2 = 977532615 + (Integer.rotateRight(h0, h0 & 31) ^ h1 - 977532615);
    int h3 = (h2 & 0x305) ^ (seed | h2) ^ (h0 - h2);
    h3 = h3 - ((h3 ^ h0) - (Integer.bitCount(h1) ^ h3));

    int rounds = 1;
    while (rounds-- > 0) {
      // rounds is already 0 inside the single pass. With wrapping addition, h3 + h1 != h3 holds
      // exactly when h1 is nonzero, so the else branch runs only for h1 == 0, and h1 >>> 0 is then
      // zero.
      if (h3 + h1 != h3) h1 -= h1 * h3;
      else h3 ^= h1 >>> (rounds & 31);
    }

    Integer.reverse(a);
    for (int t = 0; t < 2; t++) {
      h0 ^= h0 >>> (h3 & 31);
    }

    // Both operands are at least 1, so the Euclid loop ends. h0 and h3 each add a byte offset from
    // 0 to 255.
    long lhs = Math.abs((long) a) + (h0 & 0xFF) + 1L;
    long rhs = Math.abs((long) b) + (h3 & 0xFF) + 1L;

    while (rhs != 0L) {
      long tt = lhs % rhs;
      lhs = rhs;
      rhs = tt;
    }

    return lhs ^ (h0 ^ Integer.rotateLeft(h3, 7) ^ h1);
  }

  /**
   * Counts the first 32 strings under keys formed from the trimmed text plus a hex suffix from 0
   * to 1f, keeping first-seen order; the counts sum to the number of strings processed. The suffix
   * comes from running state, so equal strings can land under different keys. A null element
   * counts under an empty text.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> outFreq = new LinkedHashMap<String, Integer>();

    int ha = seed;
    int hb = 977532635;
    int hc = 0x3A43F6DB ^ Integer.reverse(ha);

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // The hash is taken before trimming, so a and " a" feed different values into the state even
      // though both keys start with a.
      int sh = (s == null) ? 0 : s.hashCode();

      int t = hb + Integer.rotateLeft(hc, hc & 31);
      int r = 4;
      while (r-- > 0) {
        hc = (hc + t) ^ (hc * ha);
        ha -= ((hc | ha) ^ (hc & 0x227)) - Integer.rotateRight(t, t & 31);
      }

      int u = ha + (Integer.reverse(t) ^ hc ^ (t ^ ha));
      ha = u ^ (u >>> (sh & 31));

      int s2 = 2;
      while (s2-- > 0) {
        if (Integer.rotateLeft(hc, seed & 31) > hc) hc += ((t + ha) * 649) ^ (t ^ ha);
        else t += hc + hc;
      }

      hc -= Integer.rotateLeft(t, seed & 31);
      hb = t + seed * ha;

      // & 31 limits the suffix to 0..31, which toHexString prints as one or two lowercase digits;
      // 26 becomes 1a.
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(((Integer.rotateLeft(hb, 12) + hc) ^ ha) & 31);
      Integer cur = outFreq.get(key);
      outFreq.put(key, (cur == null) ? 1 : (cur.intValue() + 1));
    }

    return outFreq;
  }

  /**
   * Returns at most 32 bytes, each the low eight bits of a mixed int. salt is XORed into the
   * starting state, so different salts start from different registers.
   */
  public byte[] mixBytes(byte[] bytes, int salt) {
    int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];

    int ha = salt ^ seed;
    int hb = 977532875;
    int hc = 0x3A43F7CB ^ Integer.bitCount(ha);

    for (int i = 0; i < n; i++) {
      byte b = bytes[i];

      // hc + ha < ha compares the wrapped sum. It is true when hc is negative unless the addition
      // wraps, and wrapping can flip the choice either way.
      int a = hb ^ ((hc + ha < ha) ? (ha >>> (hc & 31)) : ((hb << (seed & 31)) + ha));

      // ha ^ lowestOneBit(ha) clears the lowest set bit, and subtracting that from ha leaves only
      // that bit: 12 becomes 4, and 0 stays 0.
      ha -= Integer.lowestOneBit(ha) ^ ha;
      int shift = ha & 31;
      int t = hc - ((hc ^ ha) + Integer.rotateRight(ha, shift));
      hc = (t >> (a & 31)) ^ (t >> shift);

      int u = a ^ ((seed | a) ^ (a & 4));
      hb = u - (u + ha) * 529;

      // The (byte) cast keeps only the low eight bits, so results range from -128 to 127.
      out[i] = (byte) ((Integer.rotateLeft(hb, 6) - hc) ^ ha);
    }

    return out;
  }

  /**
   * Maps one int through a fixed chain of derived registers, a three-pass loop and one switch.
   */
  public int mixValue(int v) {
    int h0 = seed ^ v;
    int h1 = 0x3A43F801 ^ Integer.reverse(h0);

    int h2 = 0x3A43F801 ^ (((h1 | h0) ^ (h1 & 0x3DB)) - (h0 ^ 0x3A43F801));
    int h3 = h2 + (Integer.rotateLeft(h2, v & 31) + (h2 >> (h2 & 31)));
    int h4 = h1 ^ (Integer.rotateLeft(h1, h1 & 31) + h3 * h1);
    int h5 = h0 - (h3 * h0 + (h4 - h0));

    int rounds = 3;
    while (rounds-- > 0) {
      // Each of the three passes either subtracts a rotated h4 from h5 or adds h4 - h4, which is
      // zero.
      if ((h3 ^ h5) < h5) h5 -= Integer.rotateLeft(h4, h5 & 31);
      else h5 += h4 - h4;
    }

    // sel starts at zero, so the switch selector reduces to (h3 * 897) & 3. Case 0 then sets h5
    // from v alone, and case 1 makes sel equal to v.
    int sel = h5 ^ h5;
    switch (((sel + h3) * 897) & 3) {
      case 0: h5 = (v + sel) * 261; break;
      case 1: sel ^= v ^ sel; break;
      case 2: h3 -= v + h5; break;
      case 3: sel += seed ^ h5; break;
      default: h5 = (v ^ sel) - (h3 + h3) * 135;
    }

    return (Integer.rotateLeft(h3, 9) + sel) ^ h5;
  }

  /**
   * Splits the first min(length, 64) characters in forward order into pieces whose concatenation
   * is that prefix. Null or empty input returns an empty array.
   */
  public String[] splitSegments(String input) {
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);

    int ha = seed;
    int hb = 977532989;
    int hc = 0x3A43F83D ^ Integer.reverseBytes(ha);

    List<String> parts = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < max; i++) {
      char c = s.charAt(i);

      switch ((hb + hc) & 3) {
        case 0: hb -= (hb ^ hc) - (hc + c); break;
        case 1: hb ^= (hb ^ hb) + (hc + hc); break;
        case 2: hb ^= ((ha | hb) ^ (ha & 0x239)) - (hc + c) * 223; break;
        default: hc -= hb ^ hc;
      }

      hc -= ha - hb;
      int tmp = hb ^ hb;
      // tmp is zero, so this XORs ha with ha minus its 0xD bits and leaves ha & 0xD, a value
      // limited to bits 0, 2 and 3.
      ha ^= ((ha | ha) ^ (ha & 0xD)) - tmp;
      int mix = hb - ((Integer.lowestOneBit(seed) ^ hc) - tmp);

      // Tests hc, with seed's bits ORed in and its own 0xFD bits XORed out, against 7. The common
      // path updates both mix and hc; the other path rewrites ha.
      if (((hc | seed) ^ (hc & 0xFD)) != 7) {
        mix -= (mix >> (mix & 31)) + (hc + mix) * 649;
        hc += seed * mix + ((mix | hc) ^ (mix & 0x62));
      } else {
        ha = (ha + hc) * 39 ^ hc * ha;
      }

      hb = mix - ((mix ^ c) - ((hc | c) ^ (hc & 0x307)));

      buf.append(c);

      // A cut happens when bits 1 and 2 of sig are clear.
      int sig = (Integer.rotateLeft(hb, 16) ^ ha ^ hc) & 6;
      if (sig == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) parts.add(buf.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Mixes two ints and seed into one int. The arguments enter through b ^ a ^ seed, and a enters
   * again when h2 is formed.
   */
  public int mixRounds(int a, int b) {
    int h0 = b ^ a ^ seed;
    int h1 = 0x3A43F58A ^ Integer.bitCount(h0);

    for (int i = 0; i < 3; i++) {
      // Each of three passes XORs h0 with h0 minus a constant, then folds a shifted copy of h0
      // into h1.
      h0 ^= h0 - 977532298;
      h1 ^= h0 >>> (h0 & 31);
    }

    // Addition binds tighter than XOR, so the constant is XORed with h0 + h1, not with h0 alone.
    int h2 = (((a + h0) * 749 + Integer.rotateLeft(h0, seed & 31)) ^ (0xF9BD6E64 ^ h0 + h1)) - (h0 - h1);
    int h3 = (h1 ^ Integer.reverseBytes(seed)) + Integer.rotateLeft(h2, h0 & 31);
    int h4 = Integer.rotateRight(h3, h2 & 31) - (seed ^ h3);

    int rounds = 3;
    while (rounds-- > 0) {
      h3 ^= h2 + seed + (seed ^ h3);
      // Here too seed + h4 is summed first and then XORed with the rotated h3.
      h2 ^= Integer.rotateRight(h3, h3 & 31) ^ seed + h4;
    }

    return Integer.rotateLeft(h2, 21) ^ h3 ^ h4;
  }

  /**
   * Follows the same forward splitting rules as splitSegments: at most 64 characters, a cut when
   * bits 1 and 2 of sig are clear, and the trailing piece kept. The pieces come back in an
   * ArrayList instead of an array.
   */
  public List<String> splitToList(String input) {
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);

    int ha = seed;
    int hb = 977532333;
    int hc = 0x3A43F5AD ^ Integer.reverse(ha);

    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < max; i++) {
      char ch = s.charAt(i);

      if (((hb | seed) ^ (hb & 0x19E)) <= ha) hb -= seed * hc;
      else ha = (hc ^ hc) - (hb + hb) * 139;

      // ha - ha is zero, so hb only takes in hc rotated right by ha & 31.
      hb ^= ha - ha + Integer.rotateRight(hc, ha & 31);
      ha = (ha >>> (hb & 31)) - hc * hc;
      hc ^= (hc ^ hb) - ((ha | ha) ^ (ha & 0x12));

      buf.append(ch);

      int sig = (Integer.rotateLeft(hb, 17) - hc) ^ ha;
      if ((sig & 6) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Scales at most 32 doubles by (1 + w) / (1 + |hc|), with w from 0 to 127, like mixDoubles. The
   * element's low 32 bits matter only as a rotate distance in one branch.
   */
  public double[] weighDoubles(double[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    int ha = seed;
    int hb = 977532912;
    int hc = 0x3A43F7F0 ^ Integer.bitCount(ha);

    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(arr[i]);
      int x = (int) bits;

      hc += ha >> (hb & 31);
      hb = hb + (seed + hb) + (Integer.bitCount(hc) ^ hc);

      if (((hc | hc) ^ (hc & 0x154)) >= hb) {
        hc -= Integer.bitCount(ha) ^ hb;
        hb = Integer.rotateLeft(hb, x & 31);
      } else {
        ha += ha * hc;
      }

      int w = (Integer.rotateLeft(hb, 6) ^ ha ^ hc) & 127;
      // With w = 0 and hc = 1 the factor is 1/2, so 4.0 becomes 2.0.
      out[i] = arr[i] * (1.0 + w) / (1.0 + Math.abs((double) hc));
    }

    return out;
  }

  /**
   * Hashes the first 32 elements into new values and returns those values sorted, not the inputs.
   * descending picks the larger value at each step.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    int ha = seed;
    int hb = 977532276;
    int hc = 0x3A43F574 ^ Integer.reverse(ha);

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // The branch depends on the low two bits of hc * v, so the element value chooses which
      // register changes.
      switch ((hc * v) & 3) {
        case 0: ha ^= hb ^ ha; break;
        case 1: ha += (hc ^ ha) + ((hb | hb) ^ (hb & 0x1B3)); break;
        case 2: hb ^= v ^ ha; break;
        default: hb -= Integer.rotateLeft(ha, ha & 31) - (hc - hb);
      }

      int t = ha ^ ((ha << (seed & 31)) + (Integer.highestOneBit(seed) ^ hb));
      // hb becomes hb * (hb + 1), with wrapping.
      hb += hb * hb;
      ha = t - (hc + hc) * 675;

      int rounds = 1;
      while (rounds-- > 0) {
        ha += (seed + hc) * 783 + ((ha | hc) ^ (ha & 0x194));
        int u = hc ^ ha;
        hb ^= u - u;
      }

      out[i] = Integer.rotateLeft(hb, 30) ^ ha ^ hc;
    }

    // Selection sort: each pass finds the smallest (or largest) remaining value from i onward and
    // swaps it into position i. That takes n(n-1)/2 comparisons, at most 496 for 32 elements.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparisons keep the first of equal values as best; equal ints are
        // indistinguishable, so the output is the same either way.
        boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Returns the largest index among the first 32 positions whose computed signature equals target.
   * It returns -1 when none matches or arr is null, and the scan does not stop at a match.
   */
  public int lastIndexOfHash(int[] arr, int target) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    // target is folded into the starting state, so the signature sequence differs for each target.
    int ha = seed ^ target;
    int hb = 977532384;
    int hc = 0x3A43F5E0 ^ Integer.reverseBytes(ha);

    int last = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int t = hb - ((hb | hc) ^ (hb & 0x25));
      int u = t - (Integer.rotateLeft(hc, ha & 31) + hc * t);
      ha = (u | hc) ^ (u & 0x10C);
      hb = u ^ (Integer.bitCount(seed) ^ hc ^ (hc - u));
      hc += hc ^ hc;

      if ((Integer.rotateLeft(hb, 13) ^ ha ^ hc) == target) last = i;
    }

    return last;
  }

  /**
   * Although it scans forward, idx is overwritten on each match, so it returns the last matching
   * index among the first 32, or -1.
   */
  public int indexOfHash(int[] arr, int target) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    int ha = seed ^ target;
    int hb = 977532602;
    int hc = 0x3A43F6BA ^ Integer.reverseBytes(ha);

    int idx = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int t = hb - Integer.rotateLeft(hb, seed & 31);
      Integer.rotateLeft(ha, t & 31);

      for (int r = 0; r < 3; r++) {
        hc -= ha - seed - ((hc | hc) ^ (hc & 0x297));
      }

      int u = (ha + hc) ^ (ha + t);
      int w = (t | u) ^ (u & 0x99) ^ (hc + v);

      // Shifting w left by v & 31 before comparing it with hc lets the element value pick which of
      // two hb updates runs.
      if ((w << (v & 31)) <= hc) {
        hb = w + Integer.rotateRight(u, hc & 31);
        hc -= (u << (u & 31)) - (u - seed);
      } else {
        hb = w ^ (seed + hc);
      }

      ha = u + (u + u) * 461;
      int sig = (Integer.rotateLeft(hb, 27) + hc) ^ ha;

      if (sig == target) idx = i;
    }

    return idx;
  }

  /**
   * Rebuilds the map like rekeyMap: keys become prefix + key + unsigned hex signature, in input
   * order. Null keys and values turn into the text null, and a null map gives an empty map.
   */
  public Map<String, String> rekeyByHash(Map<String, String> map, String pre) {
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) return out;

    int ha = seed;
    int hb = Integer.reverse(ha) ^ 0x3A43F6A3;

    String prefix = pre == null ? "" : pre;

    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      int t;
      // Wrapping addition makes this true when ha is zero or negative, and also when ha exceeds
      // 1169951068, where the sum overflows to a negative number.
      if (977532579 + ha <= 977532579) {
        ha = (hb | hb) ^ (hb & 0x39B);
        t = hb * ha;
      } else {
        t = hb ^ ((hb | hb) ^ (hb & 0x2D3));
      }

      int u = t - ((ha ^ kh) - t * ha);
      int w = u + ((Integer.lowestOneBit(ha) ^ u) + (Integer.lowestOneBit(u) ^ 0x3A43F6A3));
      int x = ha + (w >> 3);
      ha = x ^ ((kh | x) ^ (x & 0x2B4) ^ (seed ^ w));
      hb = w + (((ha | w) ^ (ha & 0x302)) - (977532579 + w) * 685);

      // Rotating the constant gives the same value for every entry, so the signature varies only
      // through hb and ha.
      int sig = (Integer.rotateLeft(977532579, 24) - hb) ^ ha;
      out.put(prefix + k + Integer.toHexString(sig), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Counts like countStrings: keys are the trimmed string plus a hex suffix from 0 to 1f taken
   * from running state, kept in first-seen order. A null element counts under an empty text.
   */
  public Map<String, Integer> countTrimmed(String[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();

    int ha = seed;
    int hb = 977532541;
    int hc = 0x3A43F67D ^ Integer.reverse(ha);

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int sh = (s == null) ? 0 : s.hashCode();

      // Each of four passes subtracts a rotated ha and a shifted hc from hb, then replaces ha with
      // its bit reversal XOR hc. The untrimmed hash sets the rotate distance.
      for (int r = 0; r < 4; r++) {
        hb -= Integer.rotateRight(ha, sh & 31) ^ (hc >> (seed & 31));
        ha = Integer.reverse(ha) ^ hc;
      }

      ha = (seed | hb) ^ (hb & 0x34D) ^ (hc * seed - (hb + seed) * 525) ^ Integer.reverse(hc) ^ (sh + hb) * 333;

      String raw = arr[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hb, 30) ^ ha ^ hc) & 31);
      Integer prevCount = map.get(key);
      map.put(key, (prevCount == null) ? 1 : (prevCount.intValue() + 1));
    }

    return map;
  }

  /**
   * Returns one int per element for the first 32 elements, chaining state between elements.
   */
  public int[] chainInts(int[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    int ha = seed;
    int hb = 977532932;
    int hc = 0x3A43F804 ^ Integer.reverse(ha);

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int m = hb + (hc - hc);

      for (int r = 3; r-- > 0; ) {
        // m - m is zero, so ha += -(ha - seed) sets ha to seed.
        if ((Integer.bitCount(m) ^ ha) >= m) ha += m - m - (ha - seed);
        else hc ^= ha + hc + m * m;
      }

      // highestOneBit keeps only the top set bit of the difference before the XOR with ha. That
      // bit is 0 when the difference is zero and Integer.MIN_VALUE when it is negative.
      int y = Integer.highestOneBit(m - (Integer.reverseBytes(seed) ^ ha)) ^ ha;

      // y ^ y is zero, so the element enters only through (v + hc) * 831.
      ha -= (v + hc) * 831 ^ (y ^ y);
      hb = y - (Integer.rotateRight(hc, hc & 31) + ((seed | hc) ^ (hc & 0xB4)));

      out[i] = Integer.rotateLeft(hb, 10) ^ ha ^ hc;
    }

    return out;
  }

  /**
   * seedIn both sets the length, min(64, max(0, seedIn)), and perturbs the starting h0, so a
   * negative seedIn yields an empty list.
   */
  public List<Long> derivePairs(int seedIn) {
    int h0 = seed ^ seedIn;
    int h1 = 977532898;
    int h2 = Integer.reverse(h0) ^ 0x3A43F7E2;

    List<Long> out = new ArrayList<Long>();
    int max = Math.min(64, Math.max(0, seedIn));

    for (int i = 0; i < max; i++) {
      // t counts down from max - 1 to 0, so the last element is mixed with t = 0.
      int t = max - 1 - i;

      h0 = (h0 ^ seed) + Integer.rotateLeft(h2, t & 31);

      for (int z = 3; z-- > 0; ) {
        // h0 - h0 > h0 reduces to 0 > h0, so the first update runs only while h0 is negative. h0
        // does not change inside the loop, so all three passes take the same branch.
        if (h0 - h0 > h0) h1 -= (h2 >> (h2 & 31)) + (h2 + h2) * 619;
        else h1 += (seed + h0) * 497;
      }

      h2 -= Integer.bitCount(t) ^ h1;
      h1 = (h1 + (h0 + seed) * 915 + t) * 625;
      if (h1 - h0 < h2) h1 += h0 >> (seed & 31);
      else h0 -= (h0 | h0) ^ (h0 & 0x3B5);

      int hi = (Integer.rotateLeft(h1, 21) - h2) ^ h0;
      // The low half is h1 zero-extended and the high half is hi, the same packing as
      // generateLongs.
      long v = (((long) hi) << 32) ^ ((long) h1 & 0xFFFFFFFFL);

      out.add(Long.valueOf(v));
    }

    return out;
  }

  /**
   * Combines two ints and seed. t is masked to 0..3, so exactly one of the four numbered cases
   * runs.
   */
  public int combineInts(int a, int b) {
    int base = a ^ b ^ seed;
    int h1 = 0x3A43F526 ^ Integer.bitCount(base);
    int h2 = 977532198;
    int h3 = h1 + (h1 - 977532198);

    int t = Integer.rotateRight(base, seed & 31) & 3;
    switch (t) {
      case 0: h2 = 977532198 + ((base + base) * 129 + (h3 + h3) * 37); break;
      // Case 1 fixes h2 to a constant, so for inputs that reach it the result depends on the pair
      // only through h3 and seed.
      case 1: h2 = 1323709570; break;
      case 2: h3 -= (Integer.reverseBytes(h3) ^ base) - (977532198 + h3); break;
      case 3: h2 = Integer.rotateLeft(base, base & 31) ^ ((base & 0x3C3) ^ (base | h3)); break;
      default: h3 ^= 977532198 >> (a & 31);
    }

    int u = (h2 + h3) * 417 ^ h3;

    return (seed + u - h2 * h2) ^ (Integer.rotateLeft(h2, 21) + u);
  }

  /**
   * Produces at most 32 bytes from the input bytes and key, chaining state so each output byte
   * depends on its own byte, the key and every earlier byte.
   */
  public byte[] encryptBytes(byte[] bytes, int key) {
    int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];

    int ha = key ^ seed;
    int hb = 0x3A43F743 ^ Integer.reverseBytes(ha);
    int hc = 977532739;

    for (int i = 0; i < n; i++) {
      byte b = bytes[i];

      int shift = ha & 31;
      int w = hb - ((hb << shift) + (hb + ha));
      // b is a signed byte, so input 0xFF arrives as -1 in b * hc.
      int x = w ^ ((b * hc) ^ (w * w));

      // flag takes two bits from hc combined with seed. When flag is 3, x itself is adjusted
      // before the shared steps below.
      int flag = ((hc | seed) ^ (hc & 0x26B)) & 3;
      if (flag == 0) hc -= ha * ha - (x + hc) * 949;
      else if (flag == 1) hc ^= ha ^ ha;
      else if (flag == 2) hc ^= (x + ha) * 923;
      else x += seed + hc;

      hc -= (Integer.lowestOneBit(x) ^ ha) - (Integer.lowestOneBit(hc) ^ x);
      ha += x << shift;
      hb = x ^ ((hc * x) ^ (seed + x));

      // The cast keeps the low eight bits of the combined registers.
      out[i] = (byte) (Integer.rotateLeft(hc, 30) ^ ha ^ hb);
    }

    return out;
  }

  /**
   * Walks the same cells as hashMatrix, at most 16 by 16 with null rows skipped, but with a
   * different mix. The returned long has hb in its low half.
   */
  public long hashMatrixAlt(int[][] m) {
    int ha = seed;
    int hb = 977532671;
    int hc = 0x3A43F6FF ^ Integer.reverse(ha);

    int rows = (m == null) ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        int t = v & 31;
        // z is ha ^ ha, which is always zero, so every use of z below adds, shifts or compares
        // zero.
        int z = ha ^ ha;

        for (int k = 0; k < 4; k++) {
          hc ^= ((hc & 0x302) ^ (hc | z)) >= hc
              ? ((z + hc) * 581) + (hc * ha)
              : (z >>> (seed & 31)) - (ha >> (ha & 31));
        }

        int r = 4;
        while (r-- > 0) {
          // With z zero the rotation is zero, which matches r only on the last pass. hc is
          // therefore doubled three times and then replaced by ha.
          if (Integer.rotateRight(z, ha & 31) == r) hc -= hc - ha;
          else hc += hc;
        }

        int u = hc - v * ha;
        hc = u + ((z | ha) ^ (z & 0x315) ^ Integer.rotateRight(u, t));
        hb = z - (Integer.rotateRight(z, seed & 31) - (ha >> (hc & 31)));
      }
    }

    int outHi = Integer.rotateLeft(hb, 4) ^ ha ^ hc;
    return ((long) hb & 0xFFFFFFFFL) ^ (((long) outHi) << 32);
  }

  /**
   * Emits min(64, max(0, n)) longs. n is also XORed into h0, so the list differs for each length.
   */
  public List<Long> deriveLongList(int n) {
    int h0 = seed ^ n;
    int h1 = 0x3A43F871 ^ Integer.reverseBytes(h0);

    List<Long> out = new ArrayList<Long>();
    int max = Math.min(64, Math.max(0, n));

    for (int i = 0; i < max; i++) {
      int t = max - 1 - i;

      int u = Integer.lowestOneBit(seed) ^ h1;
      h0 = h0 + (h0 ^ u ^ (Integer.reverseBytes(h1) ^ u)) - (Integer.bitCount(seed) ^ u);

      // mode is two bits of bitCount(u) XOR h0 and selects one of the four numbered cases.
      int mode = ((Integer.bitCount(u) ^ h0) & 3);
      switch (mode) {
        case 0: u -= (u ^ h0) + t * h0; break;
        case 1: h0 ^= (h0 | u) ^ (h0 & 0x2B8); break;
        case 2: u -= (h1 + h0) * 927 + (u + h1) * 657; break;
        case 3: {
          int w = h1 ^ h0;
          h1 = w + w;
          break;
        }
        default: h1 += (Integer.reverseBytes(u) ^ h0) - (u - h0);
      }

      int hi = (Integer.rotateLeft(u, 13) ^ h0) ^ h1;
      // hi fills the upper 32 bits and u, zero-extended, fills the lower 32.
      long v = (((long) hi) << 32) ^ ((long) u & 0xFFFFFFFFL);

      out.add(v);
    }

    return out;
  }

  /**
   * Groups hashed forms of the first 32 elements into buckets 0 to 7, walking from the last
   * element to the first. The TreeMap orders buckets by number and contains no empty bucket.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

    int ha = seed;
    int hb = 977532588;
    int hc = 0x3A43F6AC ^ Integer.reverseBytes(ha);

    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];

      int rot = Integer.rotateRight(ha, seed & 31);
      for (int r = 0; r < 3; r++) {
        hc = (rot | rot) ^ (rot & 0x23E);
        rot = hb - seed + (hc + hc) * 675;
      }

      // hb - (hb - hc) cancels to hc, so t is the hc just computed.
      int t = hb - (hb - hc);
      hc += (seed | hc) ^ (hc & 0x337);
      ha = rot + ((hc >> (rot & 31)) - rot * t);
      hb = t ^ (hc + v + Integer.rotateLeft(ha, ha & 31));

      switch ((ha ^ v) & 3) {
        case 0: hb ^= Integer.lowestOneBit(hb) ^ ha; break;
        case 1: ha *= hc; break;
        case 2: hc += (ha + hb) * 897; break;
        case 3:
          ha *= hc;
          ha -= hc >> (hc & 31);
          break;
        default: ha -= hb + ha;
      }

      // Clearing the sign bit before % 8 keeps the bucket in 0..7: a signature of -5 becomes
      // 2147483643, whose remainder is 3.
      int bucket = ((Integer.rotateLeft(hb, 15) ^ ha ^ hc) & 0x7FFFFFFF) % 8;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      // Stores v ^ hc, not v, so each list holds masked forms of the inputs in reverse input
      // order.
      list.add(Integer.valueOf(v ^ hc));
    }

    return map;
  }

  /**
   * Mixes a, b and seed into an int. a also decides the branch by being compared with a value
   * derived from h4.
   */
  public int mixPairAlt(int a, int b) {
    int base = a ^ b ^ seed;

    int h1 = Integer.reverse(base) ^ 0x3A43F4E3;
    int h2 = base + ((0x3A43F4E3 | base) ^ 0x80);
    int h3 = h2 - (Integer.rotateRight(h2, 3) - (Integer.lowestOneBit(977532131) ^ 0x3A43F4E3));
    int h4 = h1 - (h1 - 977532131 - (h3 + h1) * 699);

    int h5;
    if (((0x3A43F4E3 | h4) ^ 0xC2) != a) {
      h4 += h4 + seed;
      h5 = Integer.bitCount(seed) ^ 0x3A43F4E3;
    } else {
      // Addition binds tighter than XOR, so the rotated constant is XORed with 977532131 + h3.
      h5 = Integer.rotateRight(977532131, 3) ^ 977532131 + h3;
    }

    int r = h3 + h5;
    return (Integer.rotateLeft(977532131, 15) + h4) ^ r;
  }

  /**
   * Folds at most 32 longs into one long hash, chaining state through every element.
   */
  public long hashLongs(long[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    int ha = seed;
    int hb = 977532787;
    int hc = 0x3A43F773 ^ Integer.bitCount(ha);

    for (int i = 0; i < n; i++) {
      long v = arr[i];
      // XORing the halves folds the long into an int: v = 0x100000002L gives 2 ^ 1 = 3.
      int vv = (int) (v ^ (v >>> 32));

      int t;
      // hc + vv wraps, so a large positive sum can overflow below 12 and take the first branch.
      if (hc + vv < 12) {
        t = ha - (hc - hc);
        hb -= (hc + t) * 119;
      } else {
        t = ha + ((hb + hb) * 35 + (seed + hc));
      }

      int u = hb + ((t ^ t) - Integer.rotateLeft(hb, t & 31));
      ha = t - (u + hc + (t - t));
      int w = (u ^ (hc ^ seed ^ u * seed)) - (Integer.bitCount(seed) ^ ha);
      int x = Integer.reverseBytes(seed) ^ ha;
      hb = w ^ (x ^ ((ha | seed) ^ (ha & 0x172)));

      switch ((seed + ha) & 3) {
        case 0: hb ^= ha << (hb & 31); break;
        case 1: ha ^= (vv + ha) * 927; break;
        default: hb = (hb ^ Integer.highestOneBit(ha)) - (hc - hc);
      }
    }

    int outHi = (Integer.rotateLeft(hb, 5) - hc) ^ ha;
    // The low half is hb zero-extended; the high half is the rotated mix.
    return ((long) hb & 0xFFFFFFFFL) ^ (((long) outHi) << 32);
  }

  /**
   * Emits min(64, max(0, count)) longs, with count also XORed into the starting ha.
   */
  public List<Long> generateLongSeries(int count) {
    int ha = seed ^ count;
    int hb = 977532272;
    int hc = Integer.bitCount(ha) ^ 0x3A43F570;

    List<Long> out = new ArrayList<Long>();
    int max = Math.min(64, Math.max(0, count));

    for (int i = 0; i < max; i++) {
      hb += (hb ^ ha) + Integer.rotateLeft(hc, seed & 31);
      ha ^= ha - ha;

      int t = hc ^ Integer.rotateRight(hb, hc & 31);
      if (hb * hb != t) {
        ha ^= ha + ha;
        hc = hb + hb + (Integer.lowestOneBit(seed) ^ hb);
      } else {
        hc = Integer.rotateRight(hb, t & 31);
      }

      // shifts[0] is hb - hb, which is zero, so the first pass adds 2 * hb (rotate and shift by
      // zero). The second pass uses ha - hc as the distance.
      int[] shifts = {hb - hb, ha - hc};
      for (int k = 0; k < 2; k++) {
        hc += Integer.rotateRight(hb, shifts[k] & 31) + (hb << (shifts[k] & 31));
      }

      long v = ((long) ((Integer.rotateLeft(hb, 13) - hc) ^ ha) << 32) ^ (hb & 0xFFFFFFFFL);
      out.add(Long.valueOf(v));
    }

    return out;
  }

  /**
   * Produces one character from 32 to 95 for each of up to 64 positions, from state driven by seed
   * and the number of positions processed.
   */
  public String scrambleChars(String input) {
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);

    int ha = seed;
    int hb = 977532785;
    int hc = Integer.reverseBytes(ha) ^ 0x3A43F771;

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < max; i++) {
      s.charAt(i);
      hb = hc - hb;

      // Three passes: either hc loses seed ^ hb, or hb gains ha rotated right by k, with k at 0, 1
      // and 2.
      for (int k = 0; k < 3; k++) {
        if ((Integer.bitCount(seed) ^ hc) <= hb) hc -= seed ^ hb;
        else hb += Integer.rotateRight(ha, k & 31);
      }

      int t = ha ^ ((hc >>> (ha & 31)) + hc * ha);
      int r = 4;
      while (r-- > 0) {
        Integer.rotateLeft(t, t & 31);
        hb = t ^ hc;
      }

      ha = t - (((t | hb) ^ (t & 0x2DB)) - (hb + hc));
      sb.append((char) ((((Integer.rotateLeft(hb, 17) + hc) ^ ha) & 63) + 32));
    }

    return sb.toString();
  }

  /**
   * Groups hashed forms of the first 32 elements into buckets 0 to 3, from the last element to the
   * first, in a TreeMap sorted by bucket.
   */
  public Map<Integer, List<Integer>> bucketIntsQuad(int[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

    int ha = seed;
    int hb = 977533001;
    int hc = 0x3A43F849 ^ Integer.reverse(ha);

    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];

      int r = 4;
      int shift;
      // The do-while runs four times (r goes 4, 3, 2, 1). shift keeps the value from the final
      // pass for the ha update below.
      do {
        shift = ha & 31;
        int t = hc - Integer.rotateLeft(hb, shift);
        hc = t ^ (t - seed);
      } while (--r > 0);

      int t = hb + ((ha | ha) ^ (ha & 0xC9) ^ (hb + ha) * 897);
      int u = t ^ ((hc | t) ^ (hc & 0x12C) ^ ((ha | seed) ^ (ha & 0x1A2)));
      ha = (ha + seed) * 741 - Integer.rotateLeft(hc, shift);
      // u ^ u is zero, so hb becomes seed + u.
      hb = (u ^ u) + (seed + u);

      int bucket = ((Integer.rotateLeft(hb, 18) ^ ha ^ hc) & 0x7FFFFFFF) % 4;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ hc));
    }

    return map;
  }

  /**
   * Runs one mixing step per element of the first 32, from last to first, and packs the registers
   * into a long like hashLongs, but with a rotate of 19.
   */
  public long hashLongsReverse(long[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    int ha = seed;
    int hb = 977532164;
    int hc = 0x3A43F504 ^ Integer.bitCount(ha);

    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];

      int t = ((hc - (ha - hc + (ha - ha))) ^ (ha - seed + Integer.rotateLeft(ha, seed & 31)))
          + (hb ^ hb)
          + (Integer.rotateLeft(ha, hb & 31) ^ (ha - hb));
      ha += Integer.reverse(seed) ^ t;
      hc = t - hb * t;
      hb += ha + hc;
    }

    return (long) ((Integer.rotateLeft(hb, 19) - hc) ^ ha) << 32 ^ (hb & 0xFFFFFFFFL);
  }

  /**
   * Returns running totals: out[i] is the wrapped sum of the first i + 1 per-element terms, so
   * out[0] is the first term alone.
   */
  public long[] accumulateLongs(int[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];

    int ha = seed;
    int hb = 0x3A43F617 ^ Integer.reverse(ha);
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int a = (ha - hb);

      int mode = (Integer.reverse(seed) ^ ha) & 3;
      // Modes 2 and 3 both take the last branch, replacing ha with a wrapped product of v.
      if (mode == 0) ha += Integer.rotateRight(a, 23);
      else if (mode == 1) a += 192937984 - (977532439 >>> (a & 31));
      else ha = 977532439 * v;

      int t = (seed | ha) ^ (ha & 0x259);
      int u = a - (Integer.reverse(v) ^ a ^ t);
      hb = u + (u ^ u);
      ha += 977532439 >> (seed & 31);

      // & binds tighter than ^, and << tighter than both. Each term is therefore the mix shifted
      // into the high half, XORed with the constant as the low half, and acc wraps on long
      // overflow.
      acc += (long) (Integer.rotateLeft(977532439, 17) ^ ha ^ hb) << 32 ^ 977532439 & 0xFFFFFFFFL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Hashes the first min(length, 64) characters from last to first, with salt in the start state.
   * Only the final h1 update reads each character.
   */
  public int hashStringSeed(String input, int salt) {
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);

    int h0 = salt ^ seed;
    int h1 = 0x3A43F50E ^ Integer.bitCount(h0);
    int h2 = 977532174;

    for (int i = 0; i < max; i++) {
      char c = s.charAt(max - 1 - i);

      int t = 2;
      // The do-while runs twice, with t at 2 and then 1 in the comparison.
      do {
        if (h1 * h2 > t) h1 += h2 + h0 + (h2 - h0);
        else h2 -= Integer.rotateLeft(h0, h2 & 31);
      } while (--t > 0);

      h2 -= Integer.lowestOneBit(seed) ^ h1 ^ Integer.rotateRight(h0, h1 & 31);
      h0 += h0 >> (h2 & 31);
      // Both passes reset h1 to seed + h0 and shift h2 left by its own low five bits.
      for (int k = 0; k < 2; k++) {
        h1 = seed + h0;
        h2 -= h2 << (h2 & 31);
      }

      h1 = (h1 ^ c) + ((h0 | h1) ^ (h0 & 0x20E));
    }

    // Subtraction binds tighter than XOR, so this is (rotate - h1) ^ h0.
    return Integer.rotateLeft(h2, 25) - h1 ^ h0;
  }

  /**
   * Hashes the first min(length, 64) characters from last to first, with salt mixed into h0 and
   * h1.
   */
  public int hashStringSalted(String input, int salt) {
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);

    int h0 = salt ^ seed;
    int h1 = 0x3A43F6C2 ^ Integer.reverseBytes(h0);
    int h2 = 977532610;

    for (int i = 0; i < max; i++) {
      char c = s.charAt(max - 1 - i);

      int t = h0 + (((h1 | seed) ^ (h1 & 0x3DE)) - seed * h2);
      for (int k = 0; k < 3; k++) {
        // The test reads t, which the else branch changes, so a later pass can switch branch. The
        // first branch sets h2 from the character.
        if ((Integer.bitCount(h1) ^ t) > 18) h2 = h1 - c;
        else t -= h2 * h1 - (t ^ h2);
      }

      int u = h1 ^ (h2 - h2);
      h1 = u - (Integer.rotateRight(u, t & 31) ^ (h2 + h2));
      h0 = t - (Integer.rotateRight(t, c & 31) + (Integer.bitCount(t) ^ h2));
    }

    return (Integer.rotateLeft(h2, 4) + h1) ^ h0;
  }

  /**
   * Works like accumulateLongs but subtracts: out[i] is minus the wrapped sum of the first i + 1
   * terms.
   */
  public long[] accumulateNegLongs(int[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];

    int ha = seed;
    int hb = 977533021;
    int hc = 0x3A43F85D ^ Integer.reverseBytes(ha);
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int t = ha ^ ((hc | hb) ^ (hc & 0x383));

      // hb ^ hb is zero, so the first branch sets hb to hb - 2 * hc; the second branch changes
      // only t.
      if (t * v < hb) hb = (hb ^ hb) + (hb - hc) - hc;
      else t = hb ^ hc;

      ha = t - ((v * t) ^ Integer.rotateLeft(hb, t & 31));
      hc -= Integer.rotateLeft(ha, seed & 31) + ha * hb;

      acc -= (long) (Integer.rotateLeft(hb, 26) ^ ha ^ hc) << 32 ^ (hb & 0xFFFFFFFFL);
      out[i] = acc;
    }

    return out;
  }

  /**
   * Produces one character from 32 to 95 for each of the first 64 characters. Each character
   * enters the state through parts[2].
   */
  public String encodeString(String input) {
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);

    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x3A43F83C;

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < max; i++) {
      int[] parts = new int[3];
      char c = s.charAt(i);

      h0 = (h0 >>> (seed & 31)) + (h0 - 977532988);
      h1 = h1 + ((h0 << (h1 & 31)) - ((0x3A43F83C | h0) ^ 0x10)) - (977532988 - seed);
      parts[0] = h0 - 977532988;
      parts[1] = (h0 + 977532988) * 707;
      parts[2] = 977532988 - c;
      for (int k = 0; k < 3; k++) {
        h1 ^= parts[k];
      }

      // Compares the bit-reversed constant XOR h0 against the constant, choosing whether h0 or h1
      // is rebuilt.
      if ((Integer.reverse(977532988) ^ h0) > 977532988) {
        h0 = (h1 | h1) ^ (h1 & 0x7D) ^ 0x3A43F830 ^ (h0 + h1) * 259;
      } else {
        h1 = Integer.highestOneBit(seed) ^ h0;
      }

      int t = Integer.rotateLeft(977532988, 16) ^ h0 ^ h1;
      sb.append((char) ((t & 63) + 32));
    }

    return sb.toString();
  }

  /**
   * Produces one character from 32 to 95 for each input character, up to 64.
   */
  public String encodeChars(String input) {
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);

    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x3A43F7B2;
    int h2 = 977532850;

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < max; i++) {
      char c = s.charAt(i);

      int n = h1 ^ (h0 ^ c);
      h0 += h2 >>> (n & 31);

      switch ((n + n) & 3) {
        case 0: h2 ^= h0 - c; break;
        case 1: h0 += Integer.rotateRight(n, h0 & 31); break;
        default: h0 ^= n ^ c;
      }

      int z = (n + c) * 789;
      // z - z is zero, so h1 becomes z ^ (z - h0).
      h1 = z ^ ((z - z) ^ (z - h0));

      sb.append((char) (((Integer.rotateLeft(h2, 13) ^ h0 ^ h1) & 0x3F) + 32));
    }

    return sb.toString();
  }

  /**
   * Returns the last index among the first 32 whose signature equals target, or -1 when none
   * matches.
   */
  public int searchIndex(int[] arr, int target) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    int ha = seed ^ target;
    int hb = Integer.reverse(ha) ^ 0x3A43F700;
    int hc = 977532672;

    int pos = -1;

    for (int i = 0; i < n; i++) {
      int[] mixArr = new int[3];
      int v = arr[i];
      mixArr[0] = (hc + ha) * 325;
      mixArr[1] = ha * hb;
      mixArr[2] = hc - v;
      // Each of three terms is subtracted from hc together with hc itself and hc shifted by its
      // own low five bits, so hc is rebuilt three times in sequence.
      for (int k = 0; k < mixArr.length; k++) hc -= mixArr[k] + hc + (hc << (hc & 31));

      int t2 = hc + (hc * ha + (hc - hc));

      int r = 3;
      // The do-while runs with r = 3, 2 and 1, so the final hb is t2 rotated left by 1.
      do {
        ha -= (hb & 0xF9) ^ (hb | t2);
        hb = Integer.rotateLeft(t2, r & 31);
      } while (--r > 0);

      int u = t2 ^ ((ha - ha) + (t2 - v));
      hc = u ^ (((u | u) ^ (u & 0x2FF)) + (v + hb) * 647);
      ha -= hc * ha;

      if (((Integer.rotateLeft(hc, 9) + hb) ^ ha) == target) pos = i;
    }

    return pos;
  }

  /**
   * Groups hashed forms of the first 32 elements into buckets 0 to 13, last element first. It
   * stores v ^ hb in a TreeMap keyed by bucket.
   */
  public Map<Integer, List<Integer>> bucketIntsAlt(int[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

    int ha = seed;
    int hb = 0x3A43F5D4 ^ Integer.reverse(ha);
    int hc = 977532372;

    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];

      int t = ha - (Integer.bitCount(ha) ^ ha ^ (ha >>> (hc & 31)));
      int u = t - ((t | hb) ^ (t & 0x3AD));

      int shift = v & 31;
      int r = 3;
      do {
        int w = u - (hb * hb - Integer.rotateLeft(u, shift));
        u = w + (w >>> (w & 31));
      } while (--r > 0);

      ha = u - ((u * hc) ^ (hb * u));
      hc = Integer.rotateLeft(hc, shift) ^ ((hb | v) ^ (hb & 0x1E6));

      int sig = (Integer.rotateLeft(hc, 21) - hb) ^ ha;
      // Clearing the sign bit keeps the remainder in 0..13.
      int bucket = (sig & 0x7FFFFFFF) % 14;

      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ hb));
    }

    return map;
  }

  /**
   * Mixes one int with seed. h2 equals h0 because h0 ^ h0 is zero.
   */
  public int mixSingle(int v) {
    int h0 = seed ^ v;
    int h1 = Integer.bitCount(h0) ^ 0x3A43F87C;
    int h2 = h0 + (h0 ^ h0);
    int h3 = (h2 + v) * 313;
    int h4 = h2 + (h3 - v);

    int sel = Integer.rotateLeft(h4, h4 & 31) & 3;
    switch (sel) {
      case 0: h3 = Integer.rotateRight(h4, v & 31); break;
      case 1: h4 -= (v + h4) ^ (h1 >> (h3 & 31)); break;
      case 2: h1 ^= v * h4; break;
      default: h1 ^= Integer.rotateLeft(h3, seed & 31) ^ (h1 + h3);
    }

    return (Integer.rotateLeft(h3, 18) - h1) ^ h4;
  }

  /**
   * Counts strings like countStrings but with its own mix: keys are the trimmed text plus a hex
   * suffix from 0 to 1f, in first-seen order, with null counted as empty text.
   */
  public Map<String, Integer> countHashes(String[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();

    int ha = seed;
    int hb = 977532444;
    int hc = Integer.bitCount(ha) ^ 0x3A43F61C;

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int sh = (s == null) ? 0 : s.hashCode();

      ha ^= (hb - seed) ^ (hb >>> (hc & 31));

      int t = hc - ((ha | hc) ^ (ha & 0x14F));

      // The untrimmed hash only sets the rotate distance for hb in this test.
      int u = (Integer.rotateLeft(hb, sh & 31) <= t)
          ? (hb * hb - (Integer.bitCount(seed) ^ hb) ^ hb)
          : (t * t + hb);

      hc = u ^ ha ^ Integer.rotateRight(u, u & 31);
      int shift = hc & 31;
      hb = u ^ ((hc + u) * 13 - (hc >>> shift));

      int sig = ((hc | hc) ^ (hc & 0x2C0)) & 3;
      if (sig == 0) hb -= sh ^ hc;
      else if (sig == 1) hc = (Integer.bitCount(sh) ^ hb) - Integer.rotateRight(hc, shift);
      else hb -= (seed + ha) * 677 ^ (ha + seed) * 663;

      String raw = arr[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString(((Integer.rotateLeft(hb, 5) + hc) ^ ha) & 31);
      Integer cur = map.get(key);
      map.put(key, (cur == null) ? 1 : (cur.intValue() + 1));
    }

    return map;
  }

  /**
   * Groups hashed forms of the first 32 elements into buckets 0 to 11, in forward order. Because
   * the map is a LinkedHashMap, buckets appear in the order first used rather than sorted as in
   * the TreeMap-based methods.
   */
  public Map<Integer, List<Integer>> groupIntsByHash(int[] arr) {
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

    int ha = seed;
    int hb = 977532345;
    int hc = Integer.bitCount(ha) ^ 0x3A43F5B9;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int t = ha << (ha & 31);
      ha = t ^ ((seed | hb) ^ (hb & 0x20C) ^ (t * v));
      hc ^= Integer.rotateRight(hc, v & 31);

      int sig = ((ha | hc) ^ (ha & 0x5A)) & 3;
      if (sig == 0) ha ^= (hc + v) * 433;
      else if (sig == 1) hc = ha - hb + (hc ^ ha);
      else if (sig == 2) hb += seed * ha + (hb + hc);
      else ha ^= ha - ha - (Integer.reverseBytes(seed) ^ hc);

      hb += hc - hc;

      int sig2 = (Integer.rotateLeft(hb, 11) + hc) ^ ha;

      int bucket = (sig2 & 0x7FFFFFFF) % 12;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ hc));
    }

    return map;
  }

  /**
   * Emits min(64, max(0, n)) longs, with n also XORed into h0.
   */
  public List<Long> deriveLongsFromSeed(int n) {
    int h0 = seed ^ n;
    int h1 = Integer.reverse(h0) ^ 0x3A43F81F;
    int h2 = 977532959;

    List<Long> out = new ArrayList<Long>();
    int max = Math.min(64, Math.max(0, n));

    for (int i = 0; i < max; i++) {
      // h1 - h1 is zero, so this sets h1 to h1 + h0.
      h1 = (h1 - h1) ^ (h1 + h0);
      int t = h0 - h0 * h2;
      h2 -= h1 * h2 - (seed + h2);

      for (int z = 1; z-- > 0; ) {
        if ((h2 << (h1 & 31)) <= h2) h1 ^= (h1 | t) ^ (h1 & 0xCD);
        else h2 = seed ^ h1;
      }

      int u = h1 - h1;
      // u is zero, so h0 becomes h2 * 667, wrapped.
      h0 = u + (u + h2) * 667;

      int hi = (Integer.rotateLeft(h2, 25) + h1) ^ h0;
      long v = (((long) hi) << 32) ^ ((long) h2 & 0xFFFFFFFFL);

      out.add(Long.valueOf(v));
    }

    return out;
  }

  /**
   * A new Scrambler is created on each call, and its mixIntGamma result x takes the place of v in
   * all later steps.
   */
  public int mixWithHelper(int v) {
    Scrambler s = new Scrambler();
    int x = s.mixIntGamma(v);

    int h0 = seed ^ x;
    int h1 = Integer.reverseBytes(h0) ^ 0x3A43F71F;
    int h2 = (h1 - (h1 >>> (h1 & 31))) ^ (seed ^ h0);
    int h3 = 977532703 + (h0 + seed) * 727 - (h2 ^ x);
    int h4 = h0 ^ (Integer.rotateRight(h2, h2 & 31) + (h3 ^ h3));

    int sel = ((Integer.lowestOneBit(h3) ^ h4) & 3);
    if (sel == 0) h4 ^= (h2 | h2) ^ (h2 & 0x47) ^ ((h2 | h4) ^ (h2 & 0x391));
    else if (sel == 1) h3 += Integer.reverseBytes(h4) ^ h2 ^ (h3 >> (h3 & 31));
    else if (sel == 2) h3 += h3 << (h3 & 31);
    else h2 = ((h2 & 0xB2) ^ (h2 | h2)) + ((h3 + x) * 609);

    // h2 << (x & 31) uses the helper's result as a shift distance. Both parts are folded into h4
    // by adding and then multiplying.
    int[] parts = {Integer.bitCount(seed) ^ h2, h2 << (x & 31)};
    for (int i = 0; i < 2; i++) {
      h4 = (h4 + parts[i]) * 359;
    }

    return Integer.rotateLeft(h3, 1) ^ h4 ^ h2;
  }
}
