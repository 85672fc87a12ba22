/*
 * Scrambles ints, longs, doubles, strings, string arrays and string maps with wrapping 32-bit
 * arithmetic, shifts and rotations, one routine per method. Each method builds its own local state
 * (named h/h2/h3 or c/h/acc) from the seed field and literal starting values. It then walks a
 * capped slice of its input: 32 array items, 64 characters, 16×16 matrix cells or 64 generated
 * items. Outputs come from that state through a few recurring shapes: pieces cut where some low
 * bits of a mixed value are clear, printable characters in 32..95, count maps keyed by trimmed
 * token plus a hex tag, packed longs, and Euclid-based pair folds. No method assigns a field, so
 * seed is the only state shared between calls, and null inputs are treated as empty.
 */
package app.hash89;

import app.hash37.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash31.HashMixer3;

public final class Mixer {
  /**
   * Public and mutable, and read at call time by the methods below, so the same input gives the
   * same output only while seed holds the same value.
   */
  public int seed = 942762;
  public final long stamp = 200480661L;
    /**
     * Set once in the constructor. Inside hashString the parameter named salt shadows this field.
     */
    public final long salt;

    public Mixer() {
        this.salt = 110499298L;
    }

  /**
   * Visits the first min(length, 64) characters in their original order and appends each to a
   * buffer, closing the buffer into a piece whenever the test after the append passes. Joining the
   * returned pieces gives back that capped prefix exactly. Null and "" both yield an empty array.
   */
  public String[] chunkString(String input) {
    int h = seed;
    int h2 = 200480672;
    int h3 = Integer.reverse(h) ^ 0xbf317a0;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      h3 ^= h3 - h2 - (h3 << (seed & 31));
      h2 -= (h | h) ^ h & 0x38c;
      for (int j = 0; j < 4; j++) {
        h2 -= (h3 | h) ^ h3 & 0x17a ^ (h3 + h) * 273;
      }
      h += Integer.rotateLeft(h, h & 31);
      // lowestOneBit(ch) isolates the lowest set bit of the character, so 'a' (0x61) contributes 1
      // and '0' (0x30) contributes 16. Masking with 3 leaves 0..3, and 2 and 3 both go to the
      // default arm.
      int branch = (Integer.lowestOneBit(ch) ^ h2) & 3;
      switch (branch) {
        case 0:
          h3 += ((h2 | h) ^ h2 & 0x321) - (seed + h) * 839;
          break;
        case 1:
          h ^= h2 + h3 - (h2 + ch) * 643;
          break;
        default:
          h -= h3 ^ h ^ (Integer.highestOneBit(h3) ^ h3);
          break;
      }
      buf.append(ch);
      // A piece ends only when bits 0 and 1 of the mixed value are both clear. Otherwise the
      // character stays pending and joins the next piece.
      if (((Integer.rotateLeft(h2, 28) - h3 ^ h) & 3) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // Flushes whatever follows the last cut. Without it the tail of the text would be missing from
    // the result.
    if (buf.length() > 0) chunks.add(buf.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * The loop never reads the characters of text, only its capped length. The output therefore
   * depends only on seed and min(length, 64), with one output character per input position.
   */
  public String mixText(String input) {
    int h = seed;
    int h2 = 200481119;
    int h3 = Integer.reverseBytes(h) ^ 0xbf3195f;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      for (int j = 0; j < 3; j++) {
        h += (h3 + h3) * 709;
        h2 -= (Integer.lowestOneBit(h3) ^ h3) + (h + h2) * 699;
      }
      int hm = h2 + (h2 + h) * 307 + (h3 ^ h);
      h3 = hm + h;
      // The subtraction wraps before the signed comparison, so a large positive h paired with a
      // very negative h3 can overflow to a negative difference and take this arm.
      if (h - h3 < 9) {
        h2 = hm + ((hm + hm) * 563 ^ hm - h);
        h ^= (seed | h) ^ h & 0x28;
      } 
      else {
        h2 = hm + ((seed | h) ^ h & 0xf5);
      }
      int val = Integer.rotateLeft(h2, 19) ^ h ^ h3;
      // Masking to 6 bits and adding 32 keeps every output code in 32..95. For example, a masked
      // value of 33 becomes 65, which is 'A'.
      out.append((char) ((val & 63) + 32));
    }
    return out.toString();
  }

  /**
   * Reads indexes limit-1 down to 0, so the capped prefix is walked back to front and each piece
   * holds its characters in reversed order. For "abc" the characters arrive as c, b, a, which
   * could give pieces such as "cb" and "a".
   */
  public String[] chunkReverse(String input) {
    int h = seed;
    int h2 = 200481361;
    int h3 = Integer.bitCount(h) ^ 0xbf31a51;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      // The rotation distance comes from h3 & 31, so it is always a valid 0..31 rotation. The
      // multiply by h2 wraps modulo 2^32.
      h = h * h2 ^ Integer.rotateLeft(h, h3 & 31);
      int t = h3 - (Integer.rotateRight(h, h & 31) + (Integer.highestOneBit(h2) ^ h3));
      for (int j = 0; j < 4; j++) {
        h ^= h2 + t;
        t ^= (h2 + h2) * 399 ^ (Integer.bitCount(h) ^ h);
      }
      h3 = t + seed ^ h - ch;
      h2 ^= seed + h3;
      buf.append(ch);
      // Only bit 1 is tested (mask 2), so a cut happens whenever that single bit is clear.
      if (((Integer.rotateLeft(h2, 11) - h3 ^ h) & 2) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) chunks.add(buf.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Like mixText, this reads only the capped length of text, never its characters. The result is
   * min(length, 64) characters in 32..95 driven by seed alone.
   */
  public String mixTextReverse(String input) {
    int h = seed;
    int h2 = 200481359;
    int h3 = Integer.bitCount(h) ^ 0xbf31a4f;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // A fresh three-slot array each iteration holds h ^ h3, a rotation of h3 and a shift of h3.
      // They are folded into h2 in slot order, so reordering the slots changes the output.
      int[] terms = new int[3];
      h3 -= h2 + h3;
      h2 ^= Integer.lowestOneBit(seed) ^ h2 ^ h2 - h;
      terms[0] = h ^ h3;
      int shift = h2 & 31;
      terms[1] = Integer.rotateLeft(h3, shift);
      terms[2] = h3 << shift;
      for (int j = 0; j < 3; j++) {
        h2 += (seed ^ h3) + terms[j] * h3;
      }
      int prod = h * h2;
      // Four rounds with k = 3, 2, 1, 0. Each round compares h2 ^ k against prod as signed ints
      // and either mixes prod's bits into h2 or replaces h2 with prod - h2.
      for (int k = 3; k >= 0; k--) {
        if ((h2 ^ k) <= prod) {
          h2 ^= Integer.bitCount(prod) ^ prod ^ (Integer.reverse(h2) ^ h2);
        } else {
          h2 = prod - h2;
        }
      }
      // prod ^ prod is 0, so this sets h to prod + prod - seed with wrapping. For prod = 5 and
      // seed = 1, h becomes 9.
      h = prod + (prod - seed + (prod ^ prod));
      int val = (Integer.rotateLeft(h2, 18) - h3 ^ h) & 63;
      out.append((char) (val + 32));
    }
    return out.toString();
  }

  public long mixPair(int a, int b) {
    int mix = a ^ b ^ seed;
    int h3 = 200481038;
    int h2 = (Integer.bitCount(mix) ^ 0xbf3190e) + (Integer.reverseBytes(200481038) ^ mix);
    int h = mix ^ h2 * h2;
    int s = seed;
    // Multiplying by 397 and masking with 3 picks one of four arms. The same mask guarantees
    // branch lies in 0..3.
    int branch = (h + s) * 397 & 3;
    if (branch == 0) {
      h3 = 200481038 + s ^ h + h2;
    } else if (branch == 1) {
      h2 ^= Integer.rotateRight(h, a & 31);
    } else if (branch == 2) {
      h ^= 0xbf3190e;
    } else {
      // This arm handles branch 3. With branch equal to 3, the conditional yields (s + h) * 309 -
      // (h ^ a), added to the literal.
      h3 = 200481038 + (branch != 3 ? h ^ 0xbf3190e ^ Integer.rotateLeft(h, h2 & 31) : (s + h) * 309 - (h ^ a));
    }
    int t = (Integer.bitCount(h) ^ h) - h2 * h3;
    // Widening to long before Math.abs means a = Integer.MIN_VALUE gives 2147483648 instead of a
    // negative value. Adding a low byte plus 1 makes both operands at least 1. For example, a =
    // 12, b = 18 with both low bytes 0 gives mod 13 and rem 19, whose gcd is 1.
    long mod = Math.abs((long) a) + (h & 255) + 1L;
    long rem = Math.abs((long) b) + (h3 & 255) + 1L;
    // Euclid's algorithm on the two seeded magnitudes
    while (rem != 0L) {
      long tmp = mod % rem;
      mod = rem;
      rem = tmp;
    }
    // The int expression is sign-extended when XORed with the long gcd, so a negative mix sets all
    // of the upper 32 bits. Addition binds tighter than XOR: the rotation plus t is computed
    // first.
    return mod ^ (h ^ Integer.rotateLeft(h3, 13) + t);
  }

  /**
   * Each res[i] is the XOR of every packed word produced so far. XORing res[i] with res[i-1]
   * therefore recovers the i-th word alone, and res[0] is the first word itself.
   */
  public long[] mixLongs(int[] values) {
    int h = seed;
    int h2 = 200480973;
    int h3 = Integer.reverseBytes(h) ^ 0xbf318cd;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] res = new long[len];
    long acc = 0;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // This is an arithmetic shift, so the sign bit is copied in. Repeated shifts can drive h to
      // 0 or to -1, after which h stops changing on this line.
      h >>= v & 31;
      int t = h3 - v * h2;
      h3 = t + Integer.rotateRight(t, h & 31);
      for (int j = 0; j < 2; j++) {
        h3 += Integer.rotateRight(h2, h3 & 31);
        h2 ^= (h << (h3 & 31)) - (Integer.highestOneBit(seed) ^ h3);
      }
      // Shift and & bind tighter than ^, so the high half comes from the rotated mix and the low
      // half is h2 taken unsigned. The long mask is what stops sign extension: h2 = -1 contributes
      // 0xFFFFFFFF rather than all 64 bits set.
      acc ^= (long) (Integer.rotateLeft(h2, 5) ^ h ^ h3) << 32 ^ h2 & 4294967295L;
      res[i] = acc;
    }
    return res;
  }

  /**
   * Folds up to the first 32 longs, visiting them last to first, into one long whose high half
   * mixes h2, h and h3 and whose low half is h2 unsigned. A null or empty array skips the loop and
   * returns the packed starting state.
   */
  public long foldLongs(long[] values) {
    int h = seed;
    int h2 = 200481109;
    int h3 = Integer.reverse(h) ^ 0xbf31955;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long val = values[len - 1 - i];
      // XORs the high and low 32-bit halves, the same folding Long.hashCode uses. For example,
      // 0x0000000100000002 folds to 1 ^ 2 = 3.
      int hi = (int) (val ^ (val >>> 32));
      int[] terms = new int[2];
      terms[0] = h * seed;
      terms[1] = h >>> (seed & 31);
      for (int j = 0; j < 2; j++) {
        h3 += (terms[j] + h3) * 463;
      }
      int t = (h - (((h | hi) ^ h & 0xf) + h3 * seed) + h2) * 239 - (h3 - h2) ^ h2;
      int u = t & 3 ^ (t | seed);
      h3 = seed + h3;
      for (int j = 0; j < 3; j++) {
        // Addition binds tighter than XOR, so u shifted right by hi & 31 is XORed with seed + h3.
        // This repeats three times, feeding h each time.
        u = u >> (hi & 31) ^ seed + h3;
        h = (Integer.reverseBytes(h3) ^ u) - (h3 + u);
      }
      h2 = Integer.highestOneBit(hi) ^ h3 ^ u;
    }
    long high = (long) (Integer.rotateLeft(h2, 16) ^ h ^ h3) << 32;
    long low = h2 & 4294967295L;
    return high ^ low;
  }

  /**
   * Produces one int per input int (at most 32). The state carries over between items, so each
   * output depends on all earlier inputs as well as its own.
   */
  public int[] mixInts(int[] values) {
    int h = seed;
    int h2 = 200481328;
    int h3 = Integer.reverseBytes(h) ^ 0xbf31a30;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] res = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int tmp;
      // Compares the rotated h3 against 17 as a signed int, so any rotation that lands the sign
      // bit on top takes the else arm.
      if (Integer.rotateRight(h3, h2 & 31) >= 17) {
        h ^= h - seed;
        tmp = h3 >> (seed & 31);
      } else {
        tmp = (h + h3) * 467;
      }
      int t = h + tmp;
      int rotated = Integer.rotateRight(h2, t & 31);
      h = Integer.rotateLeft(t, v & 31) + rotated;
      h2 = h2 + h3 ^ h3 << (h3 & 31);
      h3 ^= (seed + h2) * 19;
      // Runs once with j = 0, so h2 grows by h3 ^ 0, which is h3.
      for (int j = 0; j < 1; j++) {
        h3 -= (h2 | h) ^ h2 & 0x2c2;
        h2 += h3 ^ j;
      }
      // Subtraction binds tighter than XOR: the rotated h2 minus h3 is computed first, then XORed
      // with h.
      res[i] = Integer.rotateLeft(h2, 31) - h3 ^ h;
    }
    return res;
  }

  /**
   * Returns a new array in which each value is multiplied by (k + 1) and divided by (|h3| + 1),
   * where k is 0..127 drawn from the state. NaN stays NaN and a zero stays zero with its sign.
   */
  public double[] mixDoubles(double[] values) {
    int h = seed;
    int h2 = 200481001;
    int h3 = Integer.reverseBytes(h) ^ 0xbf318e9;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] res = new double[len];
    for (int i = 0; i < len; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 representation. For 1.0 or 2.0 those
      // bits are all zero, so such values feed v = 0 into the state.
      int v = (int) Double.doubleToLongBits(values[i]);
      // Wrapping subtraction decides between reshuffling h2 and h, or folding v into h3. Only the
      // else arm uses the input on this step.
      if (h3 - h2 > 30) {
        h2 = h2 >> (seed & 31) ^ h2 - h;
        h = Integer.rotateRight(h2, seed & 31) - (h3 - seed);
      } else {
        h3 ^= h3 * h - (h3 - v);
      }
      int shift = h & 31;
      int branch = Integer.rotateRight(h3, shift) & 3;
      switch (branch) {
        case 0:
          h2 ^= seed * h2;
          break;
        case 1:
          h3 += (h3 | h3) ^ h3 & 0x10b;
          break;
        default:
          h2 -= Integer.rotateRight(h3, shift);
          break;
      }
      int t = h2 - (h << shift);
      h = h + h3 ^ (h3 ^ v);
      h2 = h3 - seed - t * v;
      h3 = h2 ^ v;
      // The factor numerator is 1..128 and the divisor is at least 1.0. Casting h3 to double
      // before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE). For example, 2.0
      // with k = 3 and h3 = 1 gives 2 * 4 / 2 = 4.0.
      double out = values[i] * (((Integer.rotateLeft(h2, 9) - h3 ^ h) & 127) + 1.0) / (Math.abs((double) h3) + 1.0);
      res[i] = out;
    }
    return res;
  }

  /**
   * Copies the map in its iteration order into a LinkedHashMap, with keys of the form prefix + key
   * + hex tag and values passed through String.valueOf, so a null value becomes the text "null".
   * If two tags coincide, the later entry replaces the value but keeps the earlier position. A
   * null map gives an empty map and a null prefix counts as "".
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int h = seed;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String pre = prefix == null ? "" : prefix;
    int h3 = 200481055;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null" rather than throwing, so null keys still get a
      // tag.
      String key = String.valueOf(e.getKey());
      int val = h3 + h3;
      for (int i = 0; i < 4; i++) {
        h ^= val - h3;
        val -= h3 + h;
      }
      // h ^ h is 0, so h3 becomes val rotated left by its own low five bits.
      h3 = Integer.rotateLeft(val, val & 31) ^ (h ^ h);
      int sq = val * val;
      h = sq + (sq * sq + (sq - seed));
      for (int i = 0; i < 4; i++) {
        h ^= (h3 + val) * 275 + (seed + h);
      }
      // The tag comes from state that advances with every entry, so the same key gets a different
      // suffix depending on its position in the map.
      String tag = pre + key + Integer.toHexString(Integer.rotateLeft(h3, 20) + val ^ h);
      out.put(tag, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * The state updates never read the input, so the factor applied at index i depends only on seed
   * and i. The same position gets the same factor for any array.
   */
  public double[] scaleDoubles(double[] input) {
    int h = seed;
    int h2 = 200481309;
    int h3 = Integer.bitCount(h) ^ 0xbf31a1d;
    int len = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int t = (Integer.highestOneBit(seed) ^ h3) - (h2 + h3) * 457 - (h3 - h);
      int u = t - ((h3 << (h3 & 31)) + ((t | t) ^ t & 0x1d4));
      h3 ^= seed * h3;
      h2 = u + u;
      for (int j = 0; j < 3; j++) {
        h ^= (h3 + h3) * 471;
      }
      int val = Integer.rotateLeft(h2, 2) ^ h ^ h3;
      // Uses the same factor shape as mixDoubles: (val & 127) + 1 over |h3| + 1.
      out[i] = input[i] * ((val & 127) + 1.0) / (Math.abs((double) h3) + 1.0);
    }
    return out;
  }

  /**
   * Walks the capped prefix back to front and cuts only when bits 0..2 of the mixed value are all
   * clear. Pieces here tend to be longer than in the two-bit splitters above, though the rule
   * guarantees nothing about their lengths.
   */
  public String[] chunkByMask(String input) {
    int h = seed;
    int h2 = 200480766;
    int h3 = Integer.reverse(h) ^ 0xbf317fe;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      int t = h3 - ((Integer.bitCount(seed) ^ h) - (Integer.highestOneBit(seed) ^ h));
      // Four rounds with j = 3, 2, 1, 0. h2 is reduced by h shifted left by j minus (h + j), so
      // the round order changes h2.
      for (int j = 3; j >= 0; j--) {
        t += h2 * h - t * h2;
        h2 -= (h << (j & 31)) - (h + j);
      }
      // Addition binds tighter than &, so this is (h2 + t) & 3.
      int branch = h2 + t & 3;
      switch (branch) {
        case 0:
          h2 ^= t >> (ch & 31) ^ seed + h;
          break;
        case 1:
          h += (Integer.reverseBytes(ch) ^ t) - (seed + h2);
          break;
        case 2:
          h2 ^= h2 << (ch & 31);
          break;
        case 3:
          h -= t >> (seed & 31);
          break;
        default:
          t = (t >> (t & 31)) - (h + ch) * 865;
          break;
      }
      h3 = t ^ (Integer.bitCount(ch) ^ h2 ^ h2 + ch);
      int m = h2 & 0x19b ^ (h2 | h2);
      h2 = (m + m) * 663 + (m >>> (ch & 31));
      buf.append(ch);
      // The buffer closes only when the low three bits of the rotated h2 plus h3, XORed with h,
      // are all zero.
      if (((Integer.rotateLeft(h2, 1) + h3 ^ h) & 7) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) chunks.add(buf.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Returns min(max(n, 0), 64) longs. n is also XORed into the initial h, so different n give
   * different sequences from the first element, not just different lengths. For example, n = 100
   * yields 64 elements and n = -5 yields an empty list.
   */
  public List<Long> longSequence(int n) {
    int h = seed ^ n;
    int h2 = 200481626;
    int h3 = Integer.bitCount(h) ^ 0xbf31b5a;
    List<Long> out = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      int shift = h2 & 31;
      int step = i & 31;
      h3 = h << shift ^ Integer.rotateLeft(h3, step);
      int t = h2 - h3;
      // Four rounds, each subtracting twice (h2 ^ t) from t.
      for (int j = 0; j < 4; j++) {
        int d = h2 ^ t;
        t -= d + d;
      }
      h = t ^ (seed ^ h2) - Integer.rotateRight(h2, shift);
      int s = seed;
      h2 ^= h3 * s + h * h3;
      // A product masked with 3 selects one of the four cases.
      int branch = h * h2 & 3;
      switch (branch) {
        case 0:
          h3 = Integer.rotateRight(h3, step);
          h3 ^= h + h2;
          break;
        case 1:
          h3 ^= h3 - s;
          break;
        case 2:
          h += h3 << (h3 & 31);
          break;
        case 3:
          // h3 - h3 is 0, so this subtracts h3 rotated right by h & 31 from h.
          h -= h3 - h3 + Integer.rotateRight(h3, h & 31);
          break;
        default:
          h = h3 - s;
          break;
      }
      // Packs the high half from the rotated mix and the low half from h2 unsigned, as in
      // mixLongs.
      long v = (long) (Integer.rotateLeft(h2, 23) + h3 ^ h) << 32 ^ h2 & 4294967295L;
      out.add(v);
    }
    return out;
  }

  /**
   * Counts tokens from the first 32 under keys made of the trimmed token plus a hex tag 0..1f from
   * the running state. A null token counts as "" with hash 0. Because the tag depends on position,
   * equal tokens can land under different keys, and a count exceeds 1 only when both text and tag
   * match. Keys appear in first-seen order.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int h = seed;
    int h2 = 200481144;
    int h3 = Integer.reverseBytes(h) ^ 0xbf31978;
    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String tk = tokens[i];
      int hash = tk == null ? 0 : tk.hashCode();
      int shift = h3 & 31;
      int t = Integer.lowestOneBit(hash) ^ h3;
      h3 -= Integer.rotateRight(t, shift) ^ (t + h3) * 61;
      for (int j = 1; j >= 0; j--) {
        t ^= (t >> (h3 & 31)) - (Integer.reverseBytes(t) ^ h2);
        h2 ^= (h3 + j) * 687 ^ seed * t;
      }
      // h2 ^ h2 is 0, so this leaves h2 equal to -seed (wrapping) whatever the loop before it
      // produced.
      h2 -= (h2 ^ h2) + (h2 + seed);
      h = h3 * seed;
      // The & 31 limits the tag to 0..31, written as one or two lowercase hex digits, for example
      // "5" or "1f".
      String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 11) - h3 ^ h) & 31);
      Integer c = counts.get(key);
      // Stores 1 on first sight and increments otherwise, so the map values are positive counts.
      counts.put(key, c == null ? 1 : (c + 1));
    }
    return counts;
  }

  /**
   * Derives a result from x and seed in straight-line code plus a fixed three-round loop. x enters
   * through bitCount(seed ^ x) and through the shift distance x & 31.
   */
  public int mixInt(int x) {
    int k = Integer.bitCount(seed ^ x) ^ 0xbf318dd;
    // k ^ k is 0, so shifted is k << 29 and only k's low three bits survive, in the top three
    // positions.
    int shifted = (k ^ k) + (k << 29);
    int m = shifted - (shifted + shifted + ((shifted | 0xbf318dd) ^ shifted & 0x23c));
    int shift = x & 31;
    // The left shift wraps bits away while >>> brings in zeros. Both use the same distance, 0..31,
    // taken from x.
    int y = m - ((m << shift) - (m >>> shift));
    int w = Integer.lowestOneBit(200480989) ^ 0xbf318dd ^ y >> (seed & 31);
    for (int i = 0; i < 3; i++) {
      // w stays fixed across the three rounds while y absorbs it each time.
      y = y - (seed + w) * 871 + (Integer.reverseBytes(k) ^ w);
    }
    return Integer.rotateLeft(w, 3) - k ^ y;
  }

  /**
   * Combines x with seed into y, derives h and m = (x + y) * 169, and returns a rotated product
   * mix of m and t with y.
   */
  public int mixOne(int x) {
    int y = seed ^ x;
    int h = Integer.reverse(y) ^ 0xbf318a9;
    int branch = y << 9 & 3;
    if (branch != 0) {
      if (branch != 1) {
        h = 200480937 >>> (x & 31);
      } else {
        h = h + y ^ (h + x) * 37;
      }
    }
    int m = (x + y) * 169;
    int t = h - Integer.rotateRight(m, y & 31);
    return Integer.rotateLeft(m * t, 7) ^ y ^ t;
  }

  /**
   * Visits up to the first 32 values last to first and places v ^ h3 (not v itself) into one of 14
   * buckets keyed 0..13. Buckets appear in first-use order, and each list keeps visit order, which
   * is the reverse of input order.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
    int h = seed;
    int h2 = 200480741;
    int h3 = Integer.reverse(h) ^ 0xbf317e5;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = values[len - 1 - i];
      int t = h3 + ((h2 ^ h2) - (h2 ^ seed));
      int u;
      if ((h2 + v) * 423 > t) {
        h2 -= (h2 | v) ^ h2 & 0x291;
        u = h ^ h2;
      } else {
        u = t + (((t | v) ^ t & 0x104) - (h >> (h & 31)));
      }
      h3 = u ^ seed;
      h = h3 + h3;
      h2 ^= Integer.rotateRight(h3, h2 & 31);
      // Clearing the sign bit before % 14 keeps the key in 0..13. Without it a negative value
      // would give a negative remainder, for example -15 % 14 = -1.
      int bucket = ((Integer.rotateLeft(h2, 30) + h3 ^ h) & Integer.MAX_VALUE) % 14;
      List<Integer> list = buckets.get(Integer.valueOf(bucket));
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(Integer.valueOf(bucket), list);
      }
      list.add(Integer.valueOf(v ^ h3));
    }
    return buckets;
  }

  /**
   * Returns the last index among the first 32 values whose derived value equals target, or -1 when
   * none match or the array is empty. found is overwritten on every match, so later matches win,
   * and target also seeds h3.
   */
  public int indexOfMatch(int[] values, int target) {
    int h2 = 200481496;
    int h3 = Integer.bitCount(seed ^ target) ^ 0xbf31ad8;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int h = h3 + h3;
      for (int j = 0; j < 2; j++) {
        h = h3 ^ h2;
        h3 -= h3 ^ h3;
      }
      for (int j = 0; j < 1; j++) {
        h2 ^= (Integer.reverseBytes(v) ^ h3) + Integer.rotateLeft(h, h2 & 31);
        h += Integer.lowestOneBit(j) ^ h;
      }
      int t = h - (h * h3 - (h >> (seed & 31)));
      int u = h3 ^ ((v | h2) ^ h2 & 0x72) - (t + h3);
      h3 = u - ((Integer.lowestOneBit(h2) ^ u) - (Integer.reverseBytes(t) ^ u));
      // The comparison is exact int equality on the derived value, not on v, so a value equal to
      // target does not by itself match.
      if ((Integer.rotateLeft(h2, 18) - h3 ^ t) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Walks the capped prefix back to front into a list of pieces. A piece closes when bits 0 and 2
   * of the mixed value are both clear (mask 5).
   */
  public List<String> chunkList(String input) {
    int h = seed;
    int h2 = 200480736;
    int h3 = Integer.reverse(h) ^ 0xbf317e0;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      int t = h - (h2 + h3) * 51;
      h2 = Integer.rotateLeft(h2, h3 & 31);
      for (int j = 0; j < 4; j++) {
        // Four rounds. When rotating h3 by t's low bits reproduces t, h2 is replaced by h3 * ch;
        // otherwise h3 absorbs h2 and t.
        if (Integer.rotateRight(h3, t & 31) == t) {
          h2 = h3 * ch;
        } else {
          h3 += Integer.rotateRight(h2, h3 & 31) ^ ((h2 | t) ^ h2 & 0x38b);
        }
      }
      h = t + (seed * t - (h3 + ch) * 857);
      for (int j = 0; j < 3; j++) {
        h3 += (h2 + h2) * 827;
        h += Integer.reverseBytes(h) ^ h;
      }
      buf.append(ch);
      if (((Integer.rotateLeft(h2, 23) + h3 ^ h) & 5) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Same back-to-front piece splitting with mask 5 as chunkList, but with its own state recurrence
   * in which the character feeds t, m and the branch.
   */
  public List<String> chunkListAlt(String input) {
    int h = seed;
    int h2 = 200481419;
    int h3 = Integer.bitCount(h) ^ 0xbf31a8b;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      int t = h - (h + h) - (h2 + ch) * 251;
      int d = h2 - (t + h3);
      int m = d + ((h3 + d) * 941 + (d << (h3 & 31)));
      for (int j = 0; j < 4; j++) {
        t = (t ^ t + t + (m - ch)) - seed;
      }
      h2 = m - ((t | ch) ^ t & 0xee);
      int u;
      // Signed comparison of t - seed with the character code, which is 0..65535. Wrapping can
      // make t - seed negative and select the first arm.
      if (t - seed <= ch) {
        t -= (h2 + h2) * 835 + (h3 + seed);
        u = h2 - seed;
      } else {
        u = Integer.reverse(seed) ^ h2;
      }
      h = t - u;
      buf.append(ch);
      if (((Integer.rotateLeft(h2, 19) ^ h ^ h3) & 5) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * A new HashMixer8 is created per call and x reaches the result only through its mixInt.
   * Everything after that line is a fixed mix of that value with seed.
   */
  public int mixWithHelper(int x) {
    int mixed = new HashMixer8().mixInt(x);
    int y = seed ^ mixed;
    int h2 = Integer.reverseBytes(y) ^ 0xbf31b4c;
    int t = y ^ (h2 + h2) * 487 + ((0xbf31b4c | h2) ^ 0x340);
    int h = t - (h2 ^ t);
    int u = -200481612 - (mixed - 200481612) * 769 - h2 * h;
    // Runs once, picking one of two updates of h by comparing highestOneBit(h) ^ h with h2 as
    // signed ints.
    for (int i = 0; i < 1; i++) {
      if ((Integer.highestOneBit(h) ^ h) >= h2) {
        h ^= h2 * h - (h2 ^ h);
      } 
      else {
        h += h2 - seed ^ (Integer.bitCount(u) ^ h);
      }
    }
    return Integer.rotateLeft(u, 1) - h2 ^ h;
  }

  /**
   * Mixes a, b and seed through a branch that sets t, then combines m, p and t into the returned
   * int.
   */
  public int mixPairInt(int a, int b) {
    int y = b ^ a ^ seed;
    int h3 = Integer.reverse(y) ^ 0xbf31938;
    int m = 0xb2cbfc40 ^ y * a;
    int t;
    if ((Integer.highestOneBit(200481080) ^ h3) >= h3) {
      // m - m is 0, so t is 0 on this arm.
      t = m - m;
    } else {
      t = h3 - (200481080 + m ^ h3 * h3);
    }
    // m is reduced only after t has been set, so t sees the value before the subtraction while p
    // and the result use the reduced one.
    m -= 11;
    int p = 200481080 * m;
    int s = seed;
    return m * s ^ p ^ Integer.rotateLeft(200481080, 10) - (t ^ (t + t) * 993 - (t << (s & 31)));
  }

  /**
   * Folds up to the first 32 longs, last to first, choosing one of four updates per item from a
   * rotated product. Each step ends with h *= h2, so h becomes 0 and stays 0 once h2 is 0 on any
   * step.
   */
  public long foldLongsAlt(long[] values) {
    int h = seed;
    int h2 = 200481444;
    int h3 = Integer.bitCount(h) ^ 0xbf31aa4;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long val = values[len - 1 - i];
      int hi = (int) (val ^ (val >>> 32));
      int t = (h3 + h) * 827;
      int shift = h & 31;
      int branch = Integer.rotateLeft(t, shift) & 3;
      switch (branch) {
        case 0:
          h -= t - hi - (Integer.reverseBytes(h3) ^ h3);
          break;
        case 1:
          h3 += h3 >>> (t & 31) ^ ((h | h3) ^ h & 0x340);
          break;
        case 2:
          t ^= hi * h + h3 * h3;
          break;
        default:
          h3 ^= t << shift ^ (h + t) * 687;
          break;
      }
      h2 = t ^ ((h | t) ^ h & 0x1c9) - (h + t) * 461;
      h *= h2;
    }
    // Packs the rotated h2 plus h3, XORed with h, into the high half and h2 unsigned into the low
    // half.
    long high = (long) (Integer.rotateLeft(h2, 5) + h3 ^ h) << 32;
    long low = h2 & 4294967295L;
    return high ^ low;
  }

  /**
   * Scales each double by a state-derived factor of the same shape as mixDoubles, with the low 32
   * raw bits of each value feeding the state.
   */
  public double[] mixDoublesAlt(double[] values) {
    int h = seed;
    int h2 = 200480822;
    int h3 = Integer.reverse(h) ^ 0xbf31836;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int hb = (int) Double.doubleToLongBits(values[i]);
      h2 += h ^ h3;
      int t = ((h2 | seed) ^ h2 & 0x87) - (h3 ^ hb);
      // The XOR-with-mask expression is compared with exactly 7. Only that value rotates t into
      // h2; any other value shifts t into h3.
      if (((t | seed) ^ t & 0x131) == 7) h2 = Integer.rotateRight(t, h3 & 31);
      else h3 -= t >>> (seed & 31);
      int u = (h2 >> (hb & 31)) - ((h2 ^ h3) + hb * h3);
      h = u ^ h3 ^ h3 + u;
      double out0 = values[i] * (((Integer.rotateLeft(h2, 13) ^ h ^ h3) & 127) + 1.0) / (Math.abs((double) h3) + 1.0);
      out[i] = out0;
    }
    return out;
  }

  /**
   * Returns a new array of length min(length, 32), sorted ascending, or descending when the flag
   * is set. The input array is not modified.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int h = seed;
    int h2 = Integer.reverseBytes(h) ^ 0xbf31a67;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] copy = new int[len];
    // Only the length of values is used; the entries are derived from the seed.
    for (int i = 0; i < len; i++) {
      for (int j = 0; j < 3; j++) {
        h += 200481383 - h2 ^ (Integer.reverseBytes(h2) ^ h);
        h2 = (h2 + j) * 301;
      }
      for (int j = 0; j < 4; j++) {
        h = (0xbf31a67 | seed) ^ 0x65;
      }
      h += 200481383 - h ^ (200481383 + h) * 43;
      h2 = seed ^ 0xbf31a67;
      copy[i] = Integer.rotateLeft(200481383, 20) - h2 ^ h;
    }
    // Insertion sort: each key shifts larger entries, or smaller ones when descending, one slot
    // right. Equal values keep their relative order.
    for (int i = 1; i < len; i++) {
      int key = copy[i];
      int j = i - 1;
      while (j >= 0 && (descending ? copy[j] < key : copy[j] > key)) {
        copy[j + 1] = copy[j];
        j--;
      }
      copy[j + 1] = key;
    }
    return copy;
  }

  /**
   * Emits one character in 32..95 per input character, walking the capped prefix from last to
   * first. Each output therefore depends on the characters after it in the original text.
   */
  public String mixString(String input) {
    int h = seed;
    int h2 = 200481069;
    int h3 = Integer.reverseBytes(h) ^ 0xbf3192d;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      // & binds tighter than ^, which binds tighter than |. So h & 0x8f is XORed with (h2 -
      // rotated h3), and that result is ORed with h.
      h = h & 0x8f ^ (h2 - Integer.rotateLeft(h3, ch & 31) | h);
      int t = (seed | h3) ^ h3 & 0x60;
      h3 -= ((h3 | t) ^ h3 & 0x2de) - (h3 + h);
      for (int j = 0; j < 4; j++) {
        h -= Integer.rotateRight(h, seed & 31);
      }
      h2 = t - (Integer.lowestOneBit(ch) ^ t ^ Integer.rotateRight(h3, seed & 31));
      int val = (Integer.rotateLeft(h2, 7) ^ h ^ h3) & 63;
      out.append((char) (val + 32));
    }
    return out.toString();
  }

  /**
   * Derives one int per input from the input's value and bit count, then insertion-sorts those
   * derived ints. The result is sorted hashes, not the original values.
   */
  public int[] sortIntsAlt(int[] values, boolean descending) {
    int h = seed;
    int h2 = 200481471;
    int h3 = Integer.reverseBytes(h) ^ 0xbf31abf;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      h = (h ^ (Integer.bitCount(v) ^ h2)) + (h2 - h2);
      int t;
      // Exact inequality between the rotated h3 and h2 picks the first arm in every case except an
      // exact match.
      if (Integer.rotateRight(h3, seed & 31) != h2) {
        h += h * h2 - (h2 >> (h3 & 31));
        t = h2 - (h2 + h3);
      } else {
        t = h2 ^ (h + h) * 909;
      }
      h2 = t - (((h | h3) ^ h & 0x29b) + (h - t)) + ((h3 + h) * 389 - (h + v));
      h3 ^= Integer.rotateRight(h2, v & 31) - ((v | h2) ^ h2 & 0x102);
      out[i] = Integer.rotateLeft(h2, 11) + h3 ^ h;
    }
    for (int k = 1; k < len; k++) {
      int key = out[k];
      int p = k - 1;
      while (p >= 0 && (descending ? out[p] < key : out[p] > key)) {
        out[p + 1] = out[p];
        p--;
      }
      out[p + 1] = key;
    }
    return out;
  }

  /**
   * Returns min(max(n, 0), 64) longs, with n mixed into the initial h. The loop index i also feeds
   * h2 on each step.
   */
  public List<Long> longSequenceAlt(int n) {
    int h = seed ^ n;
    int h2 = 200481557;
    int h3 = Integer.reverse(h) ^ 0xbf31b15;
    List<Long> out = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      h2 -= h ^ i;
      int t = h ^ seed * h - (h3 ^ h3) ^ Integer.highestOneBit(h3);
      for (int j = 0; j < 3; j++) {
        h2 ^= (t + t) * 751 - h3 * h3;
        t += h2 + t ^ Integer.rotateLeft(t, t & 31);
      }
      int p = h2 * t;
      // Compares the product minus i with t for exact equality. Only that case feeds p back into
      // h2 and h.
      if (p - i == t) {
        h2 = h2 + seed ^ p;
        h = t ^ ((t | p) ^ t & 0x30d);
      } else {
        h = t - ((p + h2) * 921 ^ t - seed);
      }
      h3 = p - (p >> (seed & 31));
      long v = (long) (Integer.rotateLeft(h2, 9) + h3 ^ h) << 32 ^ h2 & 4294967295L;
      out.add(v);
    }
    return out;
  }

  /**
   * Folds at most 16 rows and 16 columns per row, visiting each row's columns right to left. Null
   * rows are skipped and rows may have different lengths. A null or empty matrix returns the
   * packed starting state.
   */
  public long foldMatrix(int[][] matrix) {
    int h = seed;
    int h2 = 200480867;
    int h3 = Integer.bitCount(h) ^ 0xbf31863;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int i = 0; i < cols; i++) {
        int v = matrix[r][cols - 1 - i];
        int t = h3 + ((Integer.reverse(h3) ^ h2) - Integer.rotateLeft(h2, seed & 31));
        h = t >> (v & 31) ^ h2 + h2;
        // h2 -= h2 - t leaves h2 equal to t.
        h2 -= h2 - t;
        for (int j = 0; j < 3; j++) {
          h2 += (Integer.lowestOneBit(h) ^ t) - (h2 ^ t);
        }
        // Simplifies to -(h + t + h2) with wrapping. For example, h = 1, t = 2 and h2 = 3 give -6.
        h3 = t - (t + h + (t + h2));
      }
    }
    long high = (long) (Integer.rotateLeft(h2, 31) ^ h ^ h3) << 32;
    long low = h2 & 4294967295L;
    return high ^ low;
  }

  /**
   * Copies the map with keys prefix + key + hex tag and values through String.valueOf, in
   * iteration order. h advances per entry without reading the key, and h2 restarts at 0 per entry,
   * so the tag mixes the entry's position with its key hash.
   */
  public Map<String, String> prefixKeysAlt(Map<String, String> input, String prefix) {
    int h = seed;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      int[] terms = new int[2];
      terms[0] = 0;
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      // The update of h ignores the key. Each entry shifts h the same way from its previous value.
      h = h + ((h >>> 11) - Integer.reverse(200481003)) - 200481003;
      terms[1] = 200481003 << (hash & 31);
      int h2 = 0;
      // With terms[0] = 0 and h2 starting at 0, the first round leaves h2 at 0 and the second sets
      // it to terms[1] * 819.
      for (int i = 0; i < 2; i++) {
        h2 += (terms[i] + h2) * 819;
      }
      String tag = pre + key + Integer.toHexString(Integer.rotateLeft(200481003, 18) ^ h ^ h2);
      out.put(tag, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Adds 1..4 to one of six bins for each of the first 64 characters. The sum of all bins is
   * therefore between n and 4n for n counted characters, and null or "" leaves every bin at 0.
   */
  public int[] histogram(String input) {
    int h = seed;
    int h2 = 200481625;
    int h3 = Integer.reverse(h) ^ 0xbf31b59;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    int[] out = new int[6];
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      for (int j = 1; j >= 0; j--) {
        // h + j differs from h exactly when j is nonzero, since adding 1 always changes an int. So
        // round j = 1 adds h3 rotated by the character's low bits and round j = 0 adds h + h.
        h2 += h + j != h ? Integer.rotateRight(h3, ch & 31) : h + h;
      }
      h = (seed | h2) ^ h2 & 0x3c0;
      for (int j = 0; j < 2; j++) {
        h3 = seed + h3 - h3 * h2;
      }
      h3 ^= h * h3;
      // Clearing the sign bit before % 6 keeps the bin index in 0..5. The increment (h3 & 3) + 1
      // is 1..4.
      out[((Integer.rotateLeft(h2, 27) - h3 ^ h) & Integer.MAX_VALUE) % 6] += (h3 & 3) + 1;
    }
    return out;
  }

  /**
   * Returns min(max(n, 0), 64) longs from a recurrence on h, h2 and h3 in which i itself plays no
   * part. n enters only through the initial h and the count.
   */
  public List<Long> longSequenceB(int n) {
    int h = seed ^ n;
    int h2 = 200481110;
    int h3 = Integer.bitCount(h) ^ 0xbf31956;
    List<Long> out = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      // h2 ^ h2 is 0. The ^ has lower precedence than * and -, so the products are computed before
      // the XORs.
      int t = h ^ h2 * h3 - h * h2 ^ (h2 ^ h2);
      h = ((t | h2) ^ h2 & 0x7d) + (h2 - t);
      int s = seed;
      int u = h3 + (h2 * s + ((h | h) ^ h & 0x2d4));
      h2 -= u * 863 ^ u + u;
      h3 = u - ((h | u) ^ h & 0x36e) ^ (Integer.reverseBytes(s) ^ h);
      long v = (long) (Integer.rotateLeft(h2, 23) - h3 ^ h) << 32 ^ h2 & 4294967295L;
      out.add(v);
    }
    return out;
  }

  /**
   * Combines x with seed into mixed, derives base, scaled and adjusted, then runs four rounds on
   * acc. acc starts at 0 because scaled - scaled is 0.
   */
  public int mixScalar(int x) {
    int mixed = x ^ seed;
    int base = 200481227 - ((mixed | mixed) ^ mixed & 0x296);
    int scaled = (mixed + mixed) * 913;
    // base ^ base is 0, so adjusted is base minus (highestOneBit(seed) ^ base).
    int adjusted = base - (Integer.highestOneBit(seed) ^ base ^ (base ^ base));
    int zero = scaled - scaled;
    int acc = zero;
    for (int i = 0; i < 4; i++) {
      acc = ((acc ^ (Integer.rotateRight(adjusted, scaled & 31) ^ zero)) + seed) * 787;
    }
    return scaled ^ Integer.rotateLeft(adjusted, 31) ^ acc;
  }

  /**
   * Walks the capped prefix front to back and cuts when bits 0 and 1 of the mixed value are both
   * clear.
   */
  public String[] chunkByFlag(String input) {
    int h = seed;
    int h2 = 200481501;
    int h3 = Integer.reverse(h) ^ 0xbf31add;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      h3 -= ((seed | h3) ^ h3 & 0x16f) + (h3 + h3);
      for (int j = 0; j < 3; j++) {
        h2 = (h2 ^ h) + h3 * ch;
        h3 ^= h - seed;
      }
      // Four rounds, k = 4 down to 1. A signed comparison of seed ^ h2 with h2 picks between
      // mixing bits into h2 and subtracting h3 + k from h.
      for (int k = 4; k > 0; k--) {
        if ((seed ^ h2) > h2) {
          h2 ^= (h | h3) ^ h & 0x340;
        } else {
          h -= h3 + k;
        }
      }
      h2 = (h2 + ch) * 407 + (h ^ ch);
      buf.append(ch);
      if (((Integer.rotateLeft(h2, 20) + h3 ^ h) & 3) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) chunks.add(buf.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Derives one int per input, then selection-sorts them ascending, or descending when the flag is
   * set. The sort swaps a position with itself when it already holds the best value, and equal
   * values may change relative order.
   */
  public int[] selectionSort(int[] values, boolean descending) {
    int h = seed;
    int h2 = 200480878;
    int h3 = Integer.bitCount(h) ^ 0xbf3186e;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int s = h3 - (Integer.reverse(h2) ^ h);
      h += h * seed;
      int t = (h | seed) ^ h & 0x17f ^ s * h;
      h2 = t + (((seed | t) ^ t & 0x3c1) - (Integer.highestOneBit(v) ^ s));
      int u;
      // The left shift can discard high bits and change the sign, so the comparison with 19 runs
      // on the shifted value, not on h2.
      if (h2 << (v & 31) > 19) {
        h += s ^ Integer.reverseBytes(v);
        u = h2 + h2;
      } else {
        u = s ^ h >>> (h & 31);
      }
      for (int j = 0; j < 2; j++) {
        u -= (u << (h2 & 31)) + (Integer.highestOneBit(v) ^ u);
        h2 ^= h2 + h;
      }
      h3 = u ^ (Integer.highestOneBit(u) ^ h);
      out[i] = Integer.rotateLeft(h2, 19) + h3 ^ h;
    }
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Like mixLongs, each res[i] is the running XOR of all packed words so far. Here each input
   * value feeds h2 three times before the branch loop.
   */
  public long[] mixLongsAlt(int[] values) {
    int h = seed;
    int h2 = 200481404;
    int h3 = Integer.reverseBytes(h) ^ 0xbf31a7c;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] res = new long[len];
    long acc = 0;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      for (int j = 0; j < 3; j++) {
        h2 ^= h + v;
        h3 -= (h3 >> (h2 & 31)) + (h3 >>> (h3 & 31));
      }
      // Simplifies to h - v + seed with wrapping. For example, h = 10, v = 3 and seed = 1 give 8.
      h -= h + v - (seed + h);
      int t = h3 ^ h3 >>> (h & 31);
      int u = t - (h2 + t ^ t + h);
      // Four rounds, k = 4 down to 1, comparing h2 * k with u as signed ints.
      for (int k = 4; k > 0; k--) {
        if (h2 * k >= u) {
          h = h2 ^ v;
        } else {
          u ^= (seed | h2) ^ h2 & 0x12a;
        }
      }
      h3 = u ^ h2 + h;
      acc ^= (long) (Integer.rotateLeft(h2, 22) - h3 ^ h) << 32 ^ h2 & 4294967295L;
      res[i] = acc;
    }
    return res;
  }

  /**
   * Returns min(max(n, 0), 64) longs, with n mixed into the initial h and h3 byte-reversed from
   * it.
   */
  public List<Long> longSequenceC(int n) {
    int h = seed ^ n;
    int h2 = 200481040;
    int h3 = Integer.reverseBytes(h) ^ 0xbf31910;
    List<Long> out = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      for (int j = 0; j < 4; j++) {
        // The conditional has the lowest precedence, so h is reduced by whichever arm is chosen.
        // The choice depends on whether seed + h differs from j.
        h -= seed + h != j ? (h2 >>> (h & 31)) + (h2 ^ h2) : h * j;
      }
      h2 -= (h3 | h3) ^ h3 & 0x76 ^ (Integer.lowestOneBit(h) ^ h3);
      int shift = h2 & 31;
      int rotated = Integer.rotateRight(h, shift);
      h = rotated - (Integer.rotateRight(h2, shift) - (rotated >>> (h3 & 31)));
      long v = (long) (Integer.rotateLeft(h2, 10) ^ h ^ h3) << 32 ^ h2 & 4294967295L;
      out.add(v);
    }
    return out;
  }

  /**
   * Scales each double by (k + 1) / (|h3| + 1) with k in 0..127. The low 32 raw bits of the value
   * steer the state.
   */
  public double[] mixDoublesB(double[] values) {
    int h = seed;
    int h2 = 200481274;
    int h3 = Integer.reverse(h) ^ 0xbf319fa;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int hb = (int) Double.doubleToLongBits(values[i]);
      int t;
      // Only an exact match between h - h2 and the value's low bits takes the first arm. Most
      // inputs go to the else arm.
      if (h - h2 == hb) {
        h2 -= h3 * h2 - (h2 << (h3 & 31));
        t = h3 ^ h2 * hb + h3 * hb;
      } else {
        t = h3 + ((seed ^ h2) + (h2 + hb));
      }
      h3 = (t >>> (seed & 31)) + (h2 << (h2 & 31));
      int r = Integer.reverse(hb) ^ h;
      h = h - (r - h * seed) - (h3 >> (seed & 31));
      h2 += h + h3;
      for (int j = 0; j < 3; j++) {
        h ^= h - h ^ h >> (seed & 31);
        h2 += (h + h) * 517;
      }
      double out0 = values[i] * (((Integer.rotateLeft(h2, 30) ^ h ^ h3) & 127) + 1.0) / (Math.abs((double) h3) + 1.0);
      out[i] = out0;
    }
    return out;
  }

  /**
   * Combines x with seed into y, derives h3, t and u, and returns the rotated u minus t, XORed
   * with w = y ^ seed * y.
   */
  public int mixIntAlt(int x) {
    int y = seed ^ x;
    int h2 = 200480798;
    int h3 = Integer.reverse(y) ^ 0xbf3181e;
    if (h3 - h3 < 28) {
      h3 ^= x + y;
    } else {
      h2 = (h3 + 200480798) * 353 - 200480798 * h3;
    }
    int t = h3 - ((h3 + h3) * 877 ^ seed + y);
    int u = (h2 | t) ^ h2 & 0x342;
    // Four rounds. Each round either subtracts seed + u from u or replaces u by y rotated by u's
    // low bits, depending on a signed comparison of y - u with t.
    for (int i = 0; i < 4; i++) {
      if (y - u > t) {
        u -= seed + u;
      } else {
        u = Integer.rotateRight(y, u & 31);
      }
    }
    int w = y ^ seed * y;
    return Integer.rotateLeft(u, 31) - t ^ w;
  }

  /**
   * Produces one int per input. A branch on seed's reversed bytes and h2 picks one of four updates
   * before the input is added into h.
   */
  public int[] mixIntsAlt(int[] values) {
    int h = seed;
    int h2 = 200481319;
    int h3 = Integer.bitCount(h) ^ 0xbf31a27;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t = h ^ ((h2 | h) ^ h2 & 0x16a);
      int branch = (Integer.reverseBytes(seed) ^ h2) & 3;
      switch (branch) {
        case 0:
          t -= seed * t;
          break;
        case 1:
          h2 -= t * h3 + (t + h2) * 657;
          break;
        case 2:
          h2 += ((h2 | h3) ^ h2 & 0x1e5) + seed * h2;
          break;
        default:
          t ^= h3 * t ^ h3 >> (h3 & 31);
          break;
      }
      // h2 - h2 is 0, so m equals h3.
      int m = h3 + (h2 - h2);
      h = Integer.rotateRight(m, m & 31) + (t & 0x185 ^ (t | t)) + (v + m);
      h3 = m ^ (Integer.highestOneBit(m) ^ m ^ (m + h2) * 951);
      int val = Integer.rotateLeft(h2, 31) + h3 ^ h;
      out[i] = val;
    }
    return out;
  }

  /**
   * Counts the first 32 tokens under keys made of the trimmed token plus a hex tag 0..1f, with
   * null treated as "". The tag comes from state advanced by each token's hash, so equal tokens at
   * different positions can get different keys.
   */
  public Map<String, Integer> countTokensAlt(String[] tokens) {
    int h = seed;
    int h2 = 200481152;
    int h3 = Integer.reverse(h) ^ 0xbf31980;
    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String tk = tokens[i];
      int hash = tk == null ? 0 : tk.hashCode();
      // ^ binds looser than + and <<, so h2 + (rotated h3) is XORed with h3 shifted by the token
      // hash's low bits.
      h2 = h2 + Integer.rotateRight(h3, seed & 31) ^ h3 << (hash & 31);
      h3 -= (h2 | h2) ^ h2 & 0x2f1;
      for (int j = 0; j < 3; j++) {
        h = (h3 >> (seed & 31)) - (h & 0x3d0 ^ (h | h2));
      }
      String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 2) - h3 ^ h) & 31);
      Integer c = counts.get(key);
      counts.put(key, c == null ? 1 : (c + 1));
    }
    return counts;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals target, or -1. target is
   * mixed into the initial h, so the same values give different matches for different targets.
   */
  public int lastIndexOfMatch(int[] values, int target) {
    int h = seed ^ target;
    int h2 = 200481036;
    int h3 = Integer.reverse(h) ^ 0xbf3190c;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t = h3 ^ Integer.rotateLeft(h, v & 31);
      int u = h2 - (h - h2);
      int s = seed;
      h = h + s ^ t * u;
      h3 = t + ((u + v) * 719 ^ h * v);
      // Signed comparison of u ^ v with the freshly updated h. The first arm rebuilds h through w;
      // the second scales h3 by the value.
      if ((u ^ v) >= h) {
        int w = h ^ (u ^ h) + (h + s) * 807;
        h = w - (w + h3) * 559;
      } else {
        h3 += v * h3;
      }
      h2 = u + s;
      if ((Integer.rotateLeft(h2, 14) ^ h ^ h3) == target) {
        found = i;
      }
    }
    return found;
  }

    /**
     * Overloads mixLongs(int[]) by argument type and folds the longs into a single long rather
     * than an array. Items are visited last to first within the first 32.
     */
    public long mixLongs(long[] xs) {
        int c = seed;
        int rev = Integer.reverseBytes(c);
        int h = 110499471;
        int acc = rev ^ 0x696168f;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long x = xs[n - 1 - i];
            int w = (int) (x ^ x >>> 32);

            for (int t = 3; t > 0; t--) {
                int r = t - 1;
                // r runs 2, 1, 0. Adding 2 or 1 always changes acc, so those two rounds update h,
                // and the round with r = 0 updates acc.
                if (acc + r != acc) {
                    h ^= c - w - (h >> (w & 0x1f));
                } else {
                    acc += (h << (seed & 0x1f)) - c * h;
                }
            }

            int shift = acc & 0x1f;
            h += h >>> shift ^ ((seed | acc) ^ acc & 0x219);
            c = (h ^ h) - w * h ^ h + acc + (c >>> shift);
        }

        // Packs the rotated h minus acc, XORed with c, into the high half and h unsigned into the
        // low half.
        return (long) (Integer.rotateLeft(h, 19) - acc ^ c) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys of trimmed text plus a hex tag 0..1f from state,
     * treating null as "". getOrDefault starts each new key at 0 before adding 1.
     */
    public Map<String,Integer> hashCounts(String[] xs) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110499548;
        int acc = bits ^ 0x69616dc;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = xs[i];
            int hash = x == null ? 0 : x.hashCode();
            int u = h + (h * acc ^ (Integer.highestOneBit(acc) ^ h));
            acc ^= u >> (u & 0x1f);
            int s = seed;
            int v;
            // Signed comparison: acc ^ s being negative or at most 4 selects the arm that also
            // folds the string hash into v.
            if ((acc ^ s) <= 4) {
                v = c - (Integer.rotateRight(u, c & 0x1f) + (c << (hash & 0x1f)));
                u += hash + u;
            } else {
                v = c ^ (u >>> (s & 0x1f) ^ s * u);
            }
            c = v - (v - acc - (Integer.lowestOneBit(acc) ^ u));
            int t = u - (c - acc);
            int k = 2;
            // The do-while body runs exactly twice, with k = 2 and then k = 1.
            do {
                t ^= c * t >= t ? acc * c + acc * t : t >>> (k & 0x1f) ^ (t + acc) * 985;
            } while (--k > 0);
            h = t ^ t - acc;
            String cleaned = (x == null ? "" : x.trim());
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(h, 2) ^ c ^ acc) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    /**
     * c starts from the salt parameter XORed with seed, so different salts give independent hash
     * streams over the same string. Only the first 64 characters are hashed, and null hashes like
     * "".
     */
    public int hashString(String s, int salt) {
        int c = salt ^ seed;
        int bits = Integer.bitCount(c);
        int h = 110499632;
        int acc = bits ^ 0x6961730;

        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int u = h ^ c << (h & 0x1f);
            int sd = seed;
            c += u - sd;
            Integer.rotateRight(c, sd & 0x1f);
            for (int t = 0; t < 4; t++) {
                u = Integer.rotateLeft(c, u & 0x1f) - ((u | c) ^ c & 0x1d0);
            }
            int v = u ^ acc << (u & 0x1f);
            // A signed comparison picks between doubling v into h, which also folds the character
            // into c, and rotating v by the character's low bits.
            if ((Integer.highestOneBit(c) ^ c) > v) {
                h = v + v;
                c += h - ch - (h << (c & 0x1f));
            } else {
                h = v - (Integer.rotateRight(v, ch & 0x1f) ^ v >> (seed & 0x1f));
            }
        }

        return Integer.rotateLeft(h, 4) ^ c ^ acc;
    }

    /**
     * Places x ^ acc for each of the first 32 values, visited in order, into one of five buckets
     * 0..4, creating each list on first use.
     */
    public Map<Integer,List<Integer>> bucketByMod5(int[] xs) {
        int c = seed;
        int rev = Integer.reverseBytes(c);
        int h = 110499421;
        int acc = rev ^ 0x696165d;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int u = acc ^ (h + c) * 871 - ((acc | c) ^ acc & 0x1f2);
            int s = seed;
            h -= (u << (s & 0x1f)) - ((c | s) ^ c & 0x12a);
            int shift = u & 0x1f;
            // >>> binds tighter than &, so sel is (u >>> shift) & 3, in 0..3.
            int sel = u >>> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            c += u - s;
                        } else {
                            h = c >> (h & 0x1f);
                        }
                    } else {
                        h += c + s;
                    }
                } else {
                    c = (h ^ c) - (c << shift);
                }
            } else {
                h = u + s;
            }
            int v = c - (h + h + h * h);
            acc = u + (v >> (s & 0x1f));
            c = v ^ (v + v) * 279 + ((v | v) ^ v & 0x3ba);
            // Clearing the sign bit keeps the bucket in 0..4. The int is autoboxed to an Integer
            // key, and equal int values map to the same bucket.
            int bucket = ((Integer.rotateLeft(h, 25) + acc ^ c) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(x ^ acc);
        }

        return buckets;
    }

    /**
     * Folds up to the first 32 longs, last to first, into one long. Each item's folded halves w
     * drive two multiply-and-rotate rounds on c.
     */
    public long mixLongsReverse(long[] xs) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110499624;
        int acc = rev ^ 0x6961728;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long x = xs[n - 1 - i];
            int w = (int) (x ^ x >>> 32);

            for (int t = 0; t < 2; t++) {
                c = c * w ^ Integer.rotateRight(c, w & 0x1f);
                acc += Integer.lowestOneBit(c) ^ acc ^ (Integer.reverseBytes(h) ^ h);
            }

            Integer.rotateLeft(h, c & 0x1f);
            for (int t2 = 0; t2 < 2; t2++) {
                // Two rounds of acc = 2 * acc - h. For example, acc = 3 and h = 1 go to 5 and then
                // 9.
                acc -= h - acc;
            }

            int m = (c ^ c - h) - (h - w + (w ^ h));
            // m + (acc - m) wraps back to acc, so c takes acc's value here.
            c = m + (acc - m);
            acc += Integer.rotateLeft(c, c & 0x1f);
            h += acc - acc;
        }

        return (long) (Integer.rotateLeft(h, 13) - acc ^ c) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Combines x with seed, picks one of four updates from bits of a shifted value, and returns a
     * mix of h, v and m.
     */
    public int scrambleInt(int x) {
        int mixed = seed ^ x;
        int rev = Integer.reverse(mixed);
        int h = 110499644;
        int c = rev ^ 0x696173c;

        // << binds tighter than &, so sel is (mixed << distance) & 3. Any shift of 2 or more
        // clears both bits and gives sel 0.
        int sel = mixed << (c & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    mixed += (mixed + c) * 227;
                } else if (sel == 3) {
                    c += 110499644;
                } else {
                    h = 0x696173c ^ (c + c);
                }
            } else {
                h = 0x696173c ^ (c * mixed + (Integer.reverseBytes(mixed) ^ c));
            }
        } else {
            c = Integer.rotateRight(mixed, seed & 0x1f) - (c + seed) * 237;
        }

        int b = (c ^ h) - (seed ^ mixed);
        int v = b + (Integer.rotateLeft(mixed, x & 0x1f) - (mixed + b) * 967);

        for (int i = 2; i > 0; i--) {
            // Two rounds. The first arm runs unless v * v, wrapping, equals h exactly.
            if (v * v != h) {
                v += Integer.reverseBytes(mixed) ^ h;
            } else {
                mixed -= h + v ^ (Integer.reverse(mixed) ^ v);
            }
        }

        int m = mixed + seed * mixed;
        return Integer.rotateLeft(h, 22) - (v - ((m | m) ^ m & 0x2f3)) ^ m;
    }

    /**
     * Splits the capped prefix front to back, cutting whenever bit 0 of the mixed value is clear.
     * Pieces can be as short as one character.
     */
    public List<String> splitChunks(String text) {
        int c = seed;
        int rev = Integer.reverseBytes(c);
        int h = 110499664;
        int acc = rev ^ 0x6961750;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 4; k++) {
                // Shifts and minus bind tighter than ^, so h >>> (ch & 31) is XORed with h - c.
                acc += h >>> (ch & 0x1f) ^ h - c;
                c -= (acc | c) ^ acc & 0xa9;
            }
            int u = h ^ (c ^ acc);
            int sd = seed;
            c -= acc ^ sd ^ acc << (c & 0x1f);
            h = u ^ (Integer.highestOneBit(sd) ^ c ^ acc >>> (acc & 0x1f));
            sb.append(ch);
            int gate = (Integer.rotateLeft(h, 24) + acc ^ c) & 1;
            if (gate == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Emits one character in 32..95 per input character, reading the capped prefix front to back.
     * Each output depends on every earlier character through acc and h.
     */
    public String encodeChars(String text) {
        int rev = Integer.reverseBytes(seed);
        int h = 110499662;
        int acc = rev ^ 0x696174e;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int r = Integer.rotateLeft(h, ch & 0x1f);
            // Minus binds tighter than &, so sel is (r - h) & 3. Arms 1, 2 and 3 each reshape acc
            // from r, seed or h.
            int sel = r - h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc = Integer.reverseBytes(seed) ^ h;
                    } else {
                        acc ^= r >> (seed & 0x1f);
                    }
                } else {
                    acc -= acc + r + (r + r) * 993;
                }
            } else {
                h ^= acc - acc;
            }
            int d = acc - h;
            int e = acc + (d >> (d & 0x1f));
            int k = d + (e * h + (ch + d));
            // acc absorbs k + 1 scaled by 979, so even k = 0 changes acc.
            acc = e + (k + 1) * 979;
            sb.append((char) (((Integer.rotateLeft(h, 26) + acc ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex tag 0..1f, with null treated as
     * "". c is reset to seed + h at the start of every item, so each item's state chains only
     * through h and acc.
     */
    public Map<String,Integer> countHashed(String[] arr) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110500090;
        int acc = rev ^ 0x69618fa;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            int hash = x == null ? 0 : x.hashCode();
            for (int t = 0; t < 1; t++) {
                Integer.rotateLeft(acc, acc & 0x1f);
                c = seed + h;
            }
            int shift = hash & 0x1f;
            // The shift distance is the hash's low five bits. c * hash is XORed with acc shifted
            // right by that distance, and the result is XORed into acc.
            acc ^= c * hash ^ acc >> shift;
            h = (Integer.reverse(c) ^ c ^ acc - acc - (Integer.reverseBytes(hash) ^ acc)) + Integer.rotateLeft(c, shift);
            c = c - acc + (seed + h);
            String cleaned = (x == null ? "" : x.trim());
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(h, 16) ^ c ^ acc) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex tag 0..1f. The branch folds h into
     * acc and c unless c - seed equals h exactly.
     */
    public Map<String,Integer> countSalted(String[] arr) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110500074;
        int acc = bits ^ 0x69618ea;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            int hash = x == null ? 0 : x.hashCode();
            int s = seed;
            if (c - s != h) {
                acc ^= c << (h & 0x1f);
                c += h + acc;
            } else {
                acc <<= c & 0x1f;
            }
            // The string's hash enters both reversed and through its highest set bit. A hash of 0
            // contributes only acc for those two terms.
            h = (h + (h - s) ^ acc >>> (s & 0x1f)) + (Integer.reverse(hash) ^ acc) + (Integer.highestOneBit(hash) ^ acc);
            String cleaned = (x == null ? "" : x.trim());
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(h, 2) + acc ^ c) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex tag 0..1f. Each hash first updates
     * h, then acc and c, and a product of h and acc picks one of four final tweaks to c or h.
     */
    public Map<String,Integer> countMixed(String[] arr) {
        int c = seed;
        int rev = Integer.reverseBytes(c);
        int h = 110499642;
        int acc = rev ^ 0x696173a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            int hash = x == null ? 0 : x.hashCode();
            h ^= (c + hash) * 985;
            int u = acc >>> (acc & 0x1f);
            int v = u - (Integer.reverse(c) ^ u);
            acc = v ^ h + v + ((c | h) ^ c & 0x351);
            c ^= h - h + Integer.rotateRight(acc, h & 0x1f);
            // sel is (h * acc) & 3. Both factors come from this iteration's updates.
            int sel = h * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        h -= Integer.rotateLeft(h, hash & 0x1f) - (c + acc) * 7;
                    } else {
                        c -= (hash | h) ^ h & 0x287;
                    }
                } else {
                    c -= h ^ acc;
                }
            } else {
                c ^= acc * acc;
            }
            String cleaned = (x == null ? "" : x.trim());
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(h, 4) + acc ^ c) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Mixes a, b and seed into d, r and e, runs Euclid on the two offset magnitudes, and XORs the
     * gcd with the mix.
     */
    public long gcdMix(int a, int b) {
        int c = a ^ b ^ seed;
        int bits = Integer.bitCount(c);
        int r = 110500166;
        int s = seed;
        int d = c + (110500166 * s + 110500166 * s);
        int accum = (bits ^ 0x6961946) + (s + 110500166) * 737;
        // The loop runs once with k = 0, so the shift distance is zero and d is XORed with the
        // literal XOR.
        for (int l = 1; l > 0; l--) {
            int k = l - 1;
            d ^= 110500166 >> (k & 0x1f) ^ 0x6961946;
        }
        // Addition binds tighter than &, so sel is (d + accum) & 3. Values 2 and 3 share the arm
        // that reshapes d.
        int sel = d + accum & 3;
        if (sel != 0) {
            if (sel != 1) {
                d = accum << 6;
            } else {
                r = Integer.highestOneBit(a);
            }
        } else {
            r = d * d - (110500166 + a) * 59;
        }
        int e = accum - seed - (Integer.bitCount(d) ^ d);
        // Widening before Math.abs and adding the low byte plus 1 keeps both operands positive, so
        // the loop below ends with x holding the gcd.
        long x = Math.abs((long) a) + (d & 0xff) + 1L;
        long y = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (d ^ Integer.rotateLeft(r, 14) ^ e);
    }

    /**
     * Hashes the first 64 characters with state started from seedOverride XORed with seed. Null
     * hashes like "".
     */
    public int hashStringSeeded(String s, int seedOverride) {
        int c = seedOverride ^ seed;
        int rev = Integer.reverse(c);
        int h = 110499347;
        int acc = rev ^ 0x6961613;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int u = c - (str.charAt(i) + h - (seed ^ acc));
            int v = u ^ (u + u) * 229;
            int w = h ^ h + h + (acc ^ h);
            if (Integer.rotateRight(w, w & 0x1f) < 18) {
                acc *= w;
                h = w - (Integer.rotateRight(w, v & 0x1f) + (seed ^ v));
            } else {
                h = (v + v) * 573;
            }
            c = v - ((acc + h) * 979 ^ ((seed | h) ^ h & 0x1f4));
            int k = 3;
            // Three rounds, k = 3, 2, 1. acc is updated unless lowestOneBit(k) ^ c equals h
            // exactly, in which case h is rebuilt from acc.
            do {
                if ((Integer.lowestOneBit(k) ^ c) != h) {
                    acc ^= (c | h) ^ c & 0x300;
                } else {
                    h = (acc << (h & 0x1f)) + (seed ^ acc);
                }
            } while (--k > 0);
        }

        return Integer.rotateLeft(h, 13) ^ c ^ acc;
    }

    /**
     * Splits the capped prefix, front to back, into pieces, cutting when bits 0 and 2 of the mixed
     * value are both clear. Each character steers d and the shift applied to c.
     */
    public List<String> histogramString(String s) {
        int c = seed;
        int rev = Integer.reverseBytes(c);
        int h = 110500183;
        int d = rev ^ 0x6961957;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int dot = c * c;
            int sd = seed;
            // Addition binds tighter than &, so sel is (h + sd) & 3.
            int sel = h + sd & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            d += (dot | dot) ^ dot & 0x13a;
                        } else {
                            dot += h;
                        }
                    } else {
                        dot = (dot + h) * 193;
                        dot -= Integer.bitCount(sd) ^ h;
                    }
                } else {
                    dot -= (dot + h) * 261;
                }
            } else {
                d += d - d - (d - ch);
            }
            // dot is c squared plus the arm's tweak. XORing it with itself shifted right by the
            // character's low bits gives the next c.
            c = dot ^ dot >>> (ch & 0x1f);
            h += seed * h;
            sb.append(ch);
            int hv = Integer.rotateLeft(h, 18) ^ c ^ d;
            if ((hv & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Emits one character in 32..95 per input character, walking the capped prefix from last to
     * first. A fresh four-slot cache per character feeds c in slot order.
     */
    public String encodeString(String s) {
        int c = seed;
        int d = Integer.reverseBytes(c) ^ 0x696172a;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] cache = new int[4];
            char ch = str.charAt(n - 1 - i);
            int sd = seed;
            int u = d + (c ^ sd);
            int v = 110499626 * u + (sd + 110499626) * 35;
            d = u - (v + v - 1482467328);
            int w = v + (v + ch) * 865;
            c = w + (w + ch ^ (110499626 + ch) * 347);
            cache[0] = 110499626 + c;
            cache[1] = c << (d & 0x1f);
            cache[2] = (c + d) * 703;
            cache[3] = ch * d;
            // Four rounds, each XORing c with (2c * 187) minus cache[k] * c, in slot order.
            for (int k = 0; k < 4; k++) {
                c ^= (c + c) * 187 - cache[k] * c;
            }

            sb.append((char) (((Integer.rotateLeft(110499626, 19) + d ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines a, b and seed into c, derives u, v and acc, runs two conditional rounds, and
     * returns acc XORed with a sum that involves a reversed.
     */
    public int mixTwo(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x696198b;
        int tmp = d + (Integer.rotateRight(d, seed & 0x1f) - (c >> (d & 0x1f)));
        int s = seed;
        int u = tmp ^ (110500235 << (s & 0x1f)) - (tmp + s);
        int v = u + Integer.rotateLeft(u, s & 0x1f);
        int acc = c ^ (0x696198b ^ v);
        for (int t = 0; t < 2; t++) {
            // Only an exact difference of 12 between acc and v takes the first arm in a round.
            if (acc - v == 12) {
                int sd = seed;
                acc += sd ^ 0x696198b ^ (v + sd) * 325;
            } else {
                acc ^= 110500235 - seed ^ Integer.rotateRight(v, acc & 0x1f);
            }
        }
        int w = Integer.reverse(a) ^ acc ^ v;
        return acc ^ Integer.rotateLeft(110500235, 5) + w;
    }

    /**
     * Returns at most 32 bytes, one per input byte. Each output is the low byte of the int mix,
     * and saltMask is XORed with seed to start c.
     */
    public byte[] scrambleBytes(byte[] in, int saltMask) {
        int rev = Integer.reverse(saltMask ^ seed);
        int h = 110499890;
        int c = rev ^ 0x6961832;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            // c - c is 0, so u is 0, and w is 0 as well because rotating 0 stays 0.
            int u = c - c;
            int w = Integer.rotateLeft(u, v & 0x1f) ^ u;
            h ^= seed * c;
            for (int r = 0; r < 4; r++) {
                c = w ^ r;
            }
            int z = (Integer.reverse(w) ^ c) + (w + h) * 759;
            // The cast keeps only the low eight bits of the int mix.
            out[i] = (byte) (Integer.rotateLeft(h, 7) ^ z ^ c);
        }
        return out;
    }

    /**
     * Splits the capped prefix front to back, cutting whenever bit 0 of the mixed value is clear.
     * c is the only state carried between characters and is driven by the characters alone after
     * seed sets its start.
     */
    public String[] tokenize(String s) {
        int c = Integer.reverse(seed) ^ 0x69618ac;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int u = c + ch;
            for (int h = 0; h < 2; h++) {
                Integer.highestOneBit(110500012);
            }
            c = u ^ (110500012 + u) * 831 - Integer.rotateRight(110500012, 12);
            int v = 26977 + 110500012 * c;
            int out = v ^ Integer.rotateLeft(110500012, v & 0x1f);
            sb.append(ch);
            int ro = Integer.rotateLeft(110500012, 11) + c ^ out;
            if ((ro & 1) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex tag 0..1f, with null treated as
     * "". d is reset from seed and h on every item before the branch.
     */
    public Map<String,Integer> countOccurrences(String[] arr) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110499833;
        int d = rev ^ 0x69617f9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            int hash = x == null ? 0 : x.hashCode();
            int u = c + (c ^ h ^ (c ^ c));
            // h ^ (reverse(h) ^ h) is reverse(h), so this replaces h with its bit reversal.
            h ^= Integer.reverse(h) ^ h;
            int v = u ^ Integer.rotateRight(d, hash & 0x1f);
            d = Integer.reverseBytes(seed) ^ h;
            int out;
            if (v << (v & 0x1f) > v) {
                int s = seed;
                d = (d + s) * 585 + (d - v);
                out = v + (s * v - (d + h) * 913);
            } else {
                int s = seed;
                // Multiplication and subtraction bind tighter than ^, and h * s - s * h is 0, so
                // out equals v.
                out = v ^ h * s - s * h;
            }
            c = out + (((seed | out) ^ out & 0x3a) - Integer.rotateRight(d, h & 0x1f));
            String cleaned = (x == null ? "" : x.trim());
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(h, 7) + d ^ c) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|d| + 1) with k in 0..127, using the low
     * 32 raw bits of each value to update h and d.
     */
    public double[] normalizeDoubles(double[] arr) {
        int bitCount = Integer.bitCount(seed);
        int h = 110500201;
        int d = bitCount ^ 0x6961969;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] normalize = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int u = h - bits + (d - bits);
            // Runs once with r = 0, so u is rotated by 0 and stays unchanged in that term.
            for (int t = 1; t > 0; t--) {
                int r = t - 1;
                d = (u + bits) * 283;
                u = (u | d) ^ d & 0x2cd ^ Integer.rotateRight(u, r & 0x1f);
            }
            // u ^ (d ^ u) is d, so h takes d's value.
            h = u ^ (d ^ u);
            int gate = h * d ^ (seed + d) * 491;
            normalize[i] = arr[i] * (((gate ^ Integer.rotateLeft(h, 29) + d) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return normalize;
    }

    /**
     * Combines a, b and seed into c, d, out and v, runs two short rounds of conditional updates,
     * and returns a rotated mix of out, v and c.
     */
    public int combineInts(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.bitCount(c) ^ 0x696164f;
        int out = a * d ^ c - 110499407 ^ 0x696164f;
        int v = d ^ (d + c) * 809;
        int n = 2;
        do {
            int shift = out & 0x1f;
            // The shift distance comes from out's own low bits. The logical shift keeps the result
            // non-negative, so only values under n pass.
            if (out >>> shift < n) {
                out ^= ((out | v) ^ out & 0x3c2) + (v >> shift);
            } else {
                v ^= (c + c) * 43 - (out >> (seed & 0x1f));
            }
        } while (--n > 0);
        for (int t = 0; t < 2; t++) {
            if ((Integer.bitCount(t) ^ v) >= 20) {
                c += (v | c) ^ v & 0x2b8;
            } else {
                out += (c + c) * 627;
            }
        }
        return Integer.rotateLeft(out - (Integer.lowestOneBit(v) ^ c), 20) - v ^ c;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. target
     * is XORed into the initial c, so it shapes the whole state stream.
     */
    public int findIndex(int[] arr, int target) {
        int c = seed ^ target;
        int rev = Integer.reverseBytes(c);
        int h = 110500205;
        int d = rev ^ 0x696196d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int gate = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int support = h - ((c ^ d) - (h ^ h));
            for (int r = 3; r > 0; r--) {
                c += seed * support ^ (d ^ d);
                d += support >> (c & 0x1f);
            }
            c -= c * support + (d - support);
            h = c * c ^ (value + d) * 727;
            // sel is ((h + h) * 963) & 3, and each case reshapes a different one of c, d or h.
            int sel = (h + h) * 963 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        c ^= c * h;
                    } else {
                        h ^= Integer.rotateLeft(c, seed & 0x1f) ^ (Integer.bitCount(h) ^ h);
                    }
                } else {
                    d ^= h * d - (h << (c & 0x1f));
                }
            } else {
                c -= d + h - ((seed | c) ^ c & 0xce);
            }
            if ((Integer.rotateLeft(h, 2) - d ^ c) == target) {
                gate = i;
            }
        }
        return gate;
    }

    /**
     * Folds up to the first 32 longs into one long. A four-way branch on a rotated h decides which
     * of h, v or acc absorbs the item.
     */
    public long foldLongValues(long[] xs) {
        int c = seed;
        int rev = Integer.reverseBytes(c);
        int h = 110499648;
        int acc = rev ^ 0x6961740;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            // Use the same item ordering as mixLongs: iterate from the end to the beginning.
            long x = xs[n - 1 - i];
            int w = (int) (x ^ (x >>> 32));

            // Wrapping addition leaves h unchanged exactly when c is 0, so the first arm runs only
            // for c = 0.
            if (h + c == h) {
                acc = ((c << (seed & 0x1f)) + h) * 613;
            } else {
                acc = (h | h) ^ h & 0x3ad ^ ((h | c) ^ h & 0xce);
            }

            int shift = acc & 0x1f;
            int u = Integer.rotateRight(c, shift) - c * acc;
            int v = u + Integer.rotateRight(u, u & 0x1f);

            int sel = Integer.rotateLeft(h, v & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            h += acc ^ w;
                        } else {
                            v += ((acc | acc) ^ acc & 0x206) + ((seed | v) ^ v & 0xed);
                        }
                    } else {
                        v += v >>> (w & 0x1f);
                    }
                } else {
                    h = (h ^ h) + Integer.rotateRight(v, shift) ^ h;
                }
            } else {
                acc += seed ^ acc;
            }

            c = Integer.reverseBytes(v + (h - acc)) ^ acc;
        }

        return (long) (Integer.rotateLeft(h, 11) ^ c ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters with c started from seedOffset XORed with seed. Each
     * character feeds u and c, then a four-way branch and a three-round loop reshape c, accum and
     * h.
     */
    public int hashSeeded(String s, int seedOffset) {
        int c = seedOffset ^ seed;
        int rev = Integer.reverseBytes(c);
        int h = 110499710;
        int accum = rev ^ 0x696177e;

        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int u = c + ((h ^ ch) - (Integer.reverse(ch) ^ accum));
            c = u + accum + (u + ch);
            accum -= c + h;
            // Subtraction binds tighter than &, so sel is (accum - c) & 3.
            int sel = accum - c & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h -= (accum | ch) ^ accum & 0x3d8;
                        } else {
                            c = Integer.rotateRight(h, seed & 0x1f) - (accum + accum) * 705;
                        }
                    } else {
                        accum = Integer.rotateRight(c, h & 0x1f) - Integer.rotateLeft(c, ch & 0x1f);
                    }
                } else {
                    c += (seed + accum) * 761 + ((c | c) ^ c & 0x1c);
                }
            } else {
                c -= (c | h) ^ c & 0x354;
            }
            // Three rounds with r = 2, 1, 0. An arithmetic shift of accum is compared with h as
            // signed ints to choose between lowering accum and rebuilding h.
            for (int t = 3; t > 0; t--) {
                int r = t - 1;
                if (accum >> (r & 0x1f) >= h) {
                    accum -= h >> (seed & 0x1f);
                } else {
                    h = (seed + accum) * 551;
                }
            }
        }
        return Integer.rotateLeft(h, 14) + accum ^ c;
    }

    /**
     * Runs four rounds over n = a ^ b ^ seed, offsets the magnitudes of a and b by low bytes of
     * gate and w plus 1, and XORs their gcd with a mix of gate, w and accum.
     */
    public long pairGcd(int a, int b) {
        int n = a ^ b ^ seed;
        int bits = Integer.bitCount(n);
        int h = 110500276;
        int accum = bits ^ 0x69619b4;
        for (int i = 0; i < 4; i++) {
            h = (accum + n) * 399;
            int s = seed;
            accum -= n - s + Integer.rotateRight(n, s & 0x1f);
        }
        int u = accum - h ^ ((h | accum) ^ h & 0x339);
        int v = u ^ (Integer.bitCount(u) ^ h);
        int s = seed;
        int w = h + (v + s - (accum + s));
        int gate = v ^ (s + w) * 853;
        // Widening to long before Math.abs avoids the Integer.MIN_VALUE overflow, and the +1 keeps
        // y positive so Euclid ends.
        long x = Math.abs((long) a) + (gate & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (gate ^ Integer.rotateLeft(w, 15) + accum);
    }

    /**
     * Splits the capped prefix front to back, cutting when bit 1 of the mixed value is clear. The
     * characters themselves never enter the state, so the cut positions depend only on seed and
     * the index.
     */
    public String[] splitTokens(String s) {
        int bits = Integer.bitCount(seed);
        int h = 110500252;
        int accum = bits ^ 0x696199c;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int u = (h + h) * 965;
            Integer.reverse(seed);
            for (int r = 0; r < 2; r++) {
                // Two rounds, each rotating accum by u's low bits and XORing in h * accum.
                accum = Integer.rotateLeft(accum, u & 0x1f) ^ h * accum;
            }
            h = u + accum - ((h | u) ^ u & 0x14d);
            int v = u + ((accum | accum) ^ accum & 0x25f);
            accum += accum - h;
            sb.append(ch);
            int mix = Integer.rotateLeft(h, 31) - accum ^ (v ^ (accum + v) * 995);
            boolean split = (mix & 2) == 0;
            if (split) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) toks.add(sb.toString());
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Produces one int per input (at most 32). A four-way choice on (h + h) & 3, which gives only
     * 0 or 2 since h + h is even, precedes three rounds driven by a signed comparison.
     */
    public int[] transformInts(int[] xs) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110499955;
        int accum = bits ^ 0x6961873;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int u = h + x;
            c -= u;
            int sel = h + h & 3;
            if (sel != 0) {
                if (sel == 1) {
                    accum = (seed | c) ^ c & 0x321 ^ u * 663;
                } else if (sel == 2) {
                    c += h ^ Integer.reverse(seed);
                } else {
                    c ^= accum + accum - (c << (seed & 0x1f));
                }
            } else {
                c ^= (h + c) * 947;
            }
            int v = c + accum;
            h = v + (v - accum + (seed + c) * 565);
            for (int t = 3; t > 0; t--) {
                int r = t - 1;
                // Compares (c + c) * 843 with r = 2, 1, 0. Wrapping can make the product negative
                // and select the else arm.
                if ((c + c) * 843 >= r) {
                    c -= seed * h + (h + x);
                } else {
                    int s = seed;
                    h += (s | h) ^ h & 0x13 ^ (h + s) * 687;
                }
            }
            out[i] = Integer.rotateLeft(h, 26) + accum ^ c;
        }
        return out;
    }

    /**
     * Returns min(max(count, 0), 64) longs, with count XORed into the initial c. The index i feeds
     * d and the comparison on every step.
     */
    public List<Long> generateLongs(int count) {
        int c = seed ^ count;
        int rev = Integer.reverseBytes(c);
        int h = 110499509;
        int d = rev ^ 0x69616b5;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, count));
        for (int i = 0; i < bound; i++) {
            int s = seed;
            int u = h ^ (Integer.reverseBytes(c) ^ c);
            d = d + (s + c ^ (h ^ s)) + (u + i + (u - i));
            for (int t = 0; t < 1; t++) {
                d = d - i ^ seed + c + c * u;
            }
            h = u - (c + d) * 9;
            // The shift can push bits out and flip the sign, so a large c may compare at most i
            // after shifting.
            if (c << (h & 0x1f) <= i) {
                d = seed + h;
            } else {
                c = Integer.reverse(d) ^ d;
            }
            c ^= (d | d) ^ d & 0x2d9 ^ c + c;
            out.add((long) (Integer.rotateLeft(h, 23) - d ^ c) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with c started from seedOffset XORed with seed. c is rebuilt
     * from chk and h each step, and accum from c and h.
     */
    public int checksumString(String s, int seedOffset) {
        int c = seedOffset ^ seed;
        int rev = Integer.reverse(c);
        int h = 110499958;
        int accum = rev ^ 0x6961876;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int chk = h - accum;
            // sel is (chk * h) & 3. Values 2 and 3 both go to the arm that lowers h.
            int sel = chk * h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h -= (chk | chk) ^ chk & 0x3a0;
                } else {
                    accum -= ((accum | chk) ^ accum & 0x2f) + ((chk | h) ^ chk & 0x119);
                }
            } else {
                chk ^= (h | accum) ^ h & 0x23b;
            }
            c = chk + (chk * chk - (Integer.reverseBytes(h) ^ accum));
            if ((accum ^ accum) > 11) {
                c -= ch + h;
            }
            accum = (c | h) ^ c & 0x119;
        }
        return Integer.rotateLeft(h, 10) - accum ^ c;
    }

    public int mixViaHelper(int x) {
        // A new HashMixer3 is built on every call. x reaches the result only through twistInt.
        HashMixer3 helper = new HashMixer3();
        int seedMixed = helper.twistInt(x);
        int c = seed ^ seedMixed;
        int bits = Integer.bitCount(c);
        int h = 110499923;
        int d = (bits ^ 0x6961853) - seed * c;
        int i = 3;
        do {
            // Three rounds with i = 3, 2, 1. Only the round where h - i equals i exactly folds
            // seedMixed back in.
            if (h - i == i) {
                h -= (seed ^ c) - (Integer.reverse(seedMixed) ^ c);
            } else {
                h ^= c ^ h ^ ((h | h) ^ h & 0x95);
            }
        } while (--i > 0);
        for (int t = 1; t > 0; t--) {
            int r = t - 1;
            if (((c | r) ^ c & 0x1ad) > c) {
                h = Integer.rotateRight(h, seed & 0x1f) - (Integer.bitCount(c) ^ d);
            } else {
                h += (d ^ d) - (Integer.bitCount(r) ^ c);
            }
        }
        // sq is c squared with wrapping. u subtracts the lowest bit of seed XORed with h and sq
        // squared.
        int sq = c * c;
        int u = h - (Integer.lowestOneBit(seed) ^ h ^ sq * sq);
        return c + ((sq + u) * 603 + Integer.rotateRight(u, c & 0x1f)) ^ Integer.rotateLeft(u, 25) - sq;
    }

    /**
     * Emits one character in 32..95 per input character, front to back. The character enters the
     * state only when sel is 0, so for other sel values the output ignores that character.
     */
    public String encodeLetters(String s) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110500263;
        int accum = rev ^ 0x69619a7;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // sel is (c * c) & 3, where c is the value from the previous step.
            int sel = c * c & 3;
            int u;
            if (sel != 0) {
                if (sel == 1) {
                    u = accum - (h << (seed & 0x1f));
                } else {
                    u = accum ^ ((c | h) ^ c & 0x232);
                }
            } else {
                u = accum ^ (ch + c - (h + accum) * 623);
            }
            int v = u + (u ^ c ^ (h + h) * 261);
            accum = v + (c ^ v);
            h = c >> (h & 0x1f);
            sb.append((char) (((Integer.rotateLeft(h, 24) ^ c ^ accum) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies the map in iteration order with keys prefix + key + hex tag and values via
     * String.valueOf. Later entries replace earlier ones on equal keys while keeping the earlier
     * position. A null map gives an empty map.
     */
    public Map<String,String> prefixMap(Map<String,String> m, String prefix) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110499546;
        int accum = bits ^ 0x69616da;
        Map<String,String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pref = (prefix == null ? "" : prefix);
        for (Map.Entry<String,String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // sel is (h >> (key hash & 31)) & 3. Only sel 0 and 1 adjust accum; 2 and 3 leave it
            // as it is before the doubling below.
            int sel = h >> (kh & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    accum ^= c * accum;
                }
            } else {
                accum -= (seed + h) * 7 + (c + h) * 113;
            }
            accum = (accum + accum) * 957;
            int u = h + accum;
            int shift = accum & 0x1f;
            h = u + (Integer.rotateLeft(u, shift) + (accum >>> shift));
            c = accum - kh;
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(h, 7) + accum ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the capped prefix front to back, cutting only when bits 0..2 of the mixed value are
     * clear. The characters never enter the state, so the cut points depend only on seed.
     */
    public List<String> splitBits(String s) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110499452;
        int accum = bits ^ 0x696167c;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // d uses the previous h and c, so it must be computed before c and h are replaced on
            // the next two lines.
            int d = h * c;
            c = Integer.rotateLeft(c, accum & 0x1f) - (accum + c);
            h = ((d | d) ^ d & 0x1ef) - Integer.rotateRight(d, d & 0x1f);
            for (int t = 0; t < 3; t++) {
                Integer.rotateRight(c, c & 0x1f);
            }
            accum = seed ^ h;
            sb.append(ch);
            boolean split = ((Integer.rotateLeft(h, 19) + accum ^ c) & 7) == 0;
            if (split) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Each out[i] is the running XOR of all packed words so far, as in mixLongs. The item enters
     * through c = (item + h) * 705.
     */
    public long[] longsFromInts(int[] xs) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110499668;
        int accum = bits ^ 0x6961754;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long folded = 0L;
        for (int i = 0; i < n; i++) {
            int item = xs[i];
            int u = c + Integer.rotateLeft(c, (accum ^ c - accum) & 0x1f);
            c = (item + h) * 705;
            h -= (seed + h) * 469;
            accum = u * u * c ^ c - h;
            folded ^= (long) (Integer.rotateLeft(h, 2) + accum ^ c) << 32 ^ h & 0xffffffffL;
            out[i] = folded;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, visiting them front to back, unlike the reverse order of
     * mixLongs(long[]). The result packs h, acc and c into the high half and h unsigned into the
     * low half.
     */
    public long mixLongsFinal(long[] xs) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110499549;
        int accum = rev ^ 0x69616dd;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long x = xs[i];
            int u = c ^ ((int) (x ^ x >>> 32) ^ h);
            c = u * h - (u >>> (u & 0x1f));
            int s = seed;
            h = s ^ c ^ accum * s ^ h;
            int k = 2;
            // Two rounds, k = 2 and 1. If h with its top set bit removed falls below k, accum is
            // reset; otherwise h absorbs c shifted by accum's low bits.
            do {
                if ((Integer.highestOneBit(h) ^ h) < k) {
                    accum = Integer.highestOneBit(seed) ^ c;
                } else {
                    h ^= c << (accum & 0x1f);
                }
            } while (--k > 0);
            for (int t = 0; t < 3; t++) {
                accum += (c + c) * 755;
                c = Integer.rotateRight(accum, seed & 0x1f);
            }
            // Gives highestOneBit(accum) ^ accum ^ accum, which is accum's highest set bit alone,
            // so accum keeps at most one set bit.
            accum ^= Integer.highestOneBit(accum) ^ accum;
        }
        return (long) (Integer.rotateLeft(h, 7) - accum ^ c) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Adds 1..4 to one of four slots for each of the first 64 characters, so the slot totals sum
     * to between n and 4n.
     */
    public int[] tokenizeCounts(String s) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110500204;
        int accum = rev ^ 0x696196c;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            for (int t = 0; t < 2; t++) {
                h += Integer.bitCount(seed) ^ accum ^ h - h;
                c ^= Integer.highestOneBit(accum) ^ accum;
            }
            int g = c + (c >>> (c & 0x1f));
            int v;
            // Signed comparison of g ^ accum with 3. The first arm also lowers accum by g shifted
            // by accum's low bits.
            if ((g ^ accum) < 3) {
                v = (ch + g) * 341;
                accum -= g >>> (accum & 0x1f);
            } else {
                v = h - (((seed | g) ^ g & 0x8b) - (ch ^ accum));
            }
            int sd = seed;
            h = v + v * sd;
            c = g - (Integer.highestOneBit(sd) ^ accum);
            // Clearing the sign bit keeps the slot in 0..3.
            int slot = ((Integer.rotateLeft(h, 6) ^ c ^ accum) & 0x7fffffff) % 4;
            counts[slot] += (accum & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes a, b and seed, picks retBa through an exact-equality test, runs Euclid on offset
     * magnitudes, and XORs the gcd with a mix of c, varr and retBa.
     */
    public long pairGcdInt(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.bitCount(c) ^ 0x696168c;
        int u = 110499468 + ((Integer.reverse(c) ^ d) + (110499468 >> (c & 0x1f)));
        int s = seed;
        int v = d + (d + s ^ c - d);
        int w = u * v ^ c - s;
        int z = v - Integer.rotateRight(v, v & 0x1f);
        int retBa;
        if (z * a == w) {
            c ^= (seed + w) * 269;
            retBa = z + ((z ^ a) - (w << (c & 0x1f)));
        } else {
            retBa = Integer.rotateLeft(c, z & 0x1f);
        }
        // w - (w - retBa) wraps back to retBa, so varr equals retBa.
        int varr = w - (w - retBa);
        long wser = Math.abs((long) a) + (c & 0xff) + 1L;
        long latter = Math.abs((long) b) + (varr & 0xff) + 1L;
        // Euclid's algorithm
        while (latter != 0) {
            long t = wser % latter;
            wser = latter;
            latter = t;
        }
        return wser ^ (c ^ Integer.rotateLeft(varr, 6) ^ retBa);
    }

    /**
     * Splits the capped prefix, walked from last to first, cutting when bits 0 and 2 of the mixed
     * value are both clear, so pieces hold characters in reversed order.
     */
    public String[] tokenizeMaskInts(String s) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110499713;
        int accum = rev ^ 0x6961781;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int k = 4;
            // Four rounds. Each round subtracts the character from h or XORs a shifted c into c,
            // chosen by comparing rotated c with 14.
            do {
                int shift = c & 0x1f;
                if (Integer.rotateRight(c, shift) >= 14) {
                    h -= ch;
                } else {
                    c ^= c << shift ^ ((h | h) ^ h & 0x115);
                }
            } while (--k > 0);
            int u = Integer.highestOneBit(accum) ^ accum;
            int v = u - h;
            h = v + accum * v;
            if (h >> (u & 0x1f) <= accum) {
                c = u ^ accum * ch + (u >> (accum & 0x1f));
                h -= (Integer.reverseBytes(c) ^ h) + Integer.rotateRight(h, seed & 0x1f);
            } else {
                c = u + ((u + ch) * 329 ^ (Integer.lowestOneBit(ch) ^ u));
            }
            accum -= ((c | accum) ^ c & 0x22a) - c * c;
            sb.append(ch);
            if (((Integer.rotateLeft(h, 27) + accum ^ c) & 5) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Combines a, b and seed into c, derives acc, u, v, w and z, and returns a 21-bit left
     * rotation of their sum mix, plus acc, XORed with v.
     */
    public int foldPair(int a, int b) {
        int c = b ^ a ^ seed;
        int rev = Integer.reverse(c);
        int acc = 0x696196c ^ rev;
        int u = c ^ ((acc | acc) ^ acc & 0x17d);
        int v = u ^ (Integer.reverse(seed) ^ u ^ u + acc);
        int w;
        if (acc - acc <= 23) {
            v -= acc >>> (acc & 0x1f);
            w = rev ^ (rev - acc ^ seed + acc);
        } else {
            w = rev - (acc - a);
        }
        int z = Integer.reverse(seed) ^ w;
        return Integer.rotateLeft((Integer.reverse(a) ^ acc ^ z ^ w) + (((acc | v) ^ acc & 0x1fd) - (acc + acc) * 517),
                21) + acc ^ v;
    }

    /**
     * Splits the capped prefix front to back, cutting when bits 0 and 2 of the mixed value are
     * both clear. The character drives sel and u each step.
     */
    public String[] splitSegments(String s) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110499817;
        int acc = bits ^ 0x69617e9;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int sel = ((acc | ch) ^ acc & 0xf8) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h += Integer.rotateLeft(c, h & 0x1f) - (c ^ acc);
                } else {
                    acc ^= Integer.bitCount(c) ^ c;
                }
            } else {
                acc ^= (acc ^ h) + (Integer.bitCount(ch) ^ c);
            }
            int sd = seed;
            int u = c + ((c + sd) * 97 + (acc + ch) * 201);
            // acc - acc is 0, so acc is XORed with -(acc + seed) * 553.
            acc ^= acc - acc - (acc + sd) * 553;
            c = u + (sd + h ^ acc + acc);
            sb.append(ch);
            if (((Integer.rotateLeft(h, 26) ^ c ^ acc) & 5) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }
}
