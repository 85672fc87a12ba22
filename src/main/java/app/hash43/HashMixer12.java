/*
 * Provides a set of independent mixing routines that turn strings, arrays, maps and single ints
 * into scrambled ints, longs, bytes, doubles, strings, split pieces, buckets, counts and sorted
 * arrays. Each method copies the public seed into local registers, reads its input items in turn,
 * and changes those registers with wrapping arithmetic, rotations, bit reversals and bit counts.
 * It then builds each output value from the registers. No method writes a field, so calls do not
 * affect one another, and seed is the only state they share. Inputs are capped: strings at their
 * first 64 characters, arrays at 32 elements, matrices at 16 by 16 and counts at 0 to 64. A null
 * string, array or map is handled like an empty one. remixInt first passes its argument through
 * IntMixer4.mixInt.
 */
package app.hash43;

import app.hash58.IntMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over strings, arrays and maps.
 */
public final class HashMixer12 {

  /**
   * Every method reads this as its starting state and none assigns it, so setting it between calls
   * changes every later result. Because it is public and not final, a write made during a call can
   * also change that call's result, since most methods read seed again inside their loops.
   */
  public int seed;

  public final long baseKey;

  /**
   * Fixes the seed that every routine starts from, unless a caller overwrites the public field
   * afterwards.
   */
  public HashMixer12() {
    this.seed = 132934;
    this.baseKey = 773172111L;
  }

  /**
   * Adds a weight of 1 to 4 per character, taken from the low two bits of w, to one of five
   * buckets chosen from the mixed state. The five totals therefore sum to between len and 4 * len;
   * three characters give a sum from 3 to 12. Null or empty input returns five zeros.
   */
  public int[] tallyBuckets(String input) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int v = 773172169;
    int w = bitCount ^ 0x2e15abc9;
    String src = (input == null) ? "" : input;
    int len = Math.min(src.length(), 64);
    int[] buckets = new int[5];
    for (int i = 0; i < len; i++) {
      int c = src.charAt(i);
      int x = s - Integer.rotateLeft(w, w & 31);
      int y = v + x;
      int z = y * 433 ^ v;
      // The shift uses only the low five bits of the character, so characters that differ by a
      // multiple of 32 shift alike here; the full character still enters w in the first branch.
      if (z << (c & 31) != v) {
        w = c + z - (v ^ z) ^ z;
        v -= y * 171 ^ (Integer.lowestOneBit(x) ^ v);
      } else {
        w = z + v * z;
      }
      s = x + (v >> (seed & 31) ^ w + w);
      // Masking with 0x7fffffff clears the sign bit, so the remainder lies in 0..4. A negative
      // value would give a negative index and throw.
      buckets[((Integer.rotateLeft(v, 21) - w ^ s) & 0x7fffffff) % 5] += (w & 3) + 1;
    }
    return buckets;
  }

  /**
   * Copies each entry into a new insertion-ordered map. Each new key is the label, then the
   * original key's text, then a hex suffix taken from the running state; each value becomes its
   * text. State carries from entry to entry, so a key's suffix depends on every earlier entry in
   * the source map's iteration order. If two built keys coincide, the later put replaces the
   * earlier value, so the output can hold fewer entries than the input.
   */
  public Map<String, String> hashKeys(Map<String, String> input, String label) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int v = 773172981;
    int w = reverse ^ 0x2e15aef5;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map returns an empty map instead of throwing, the same result an empty map gives.
    if (input == null) {
      return out;
    }
    String pre = (label == null) ? "" : label;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", and values are converted the same
      // way, so hashCode never runs on null.
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      int x = w + (((s | kh) ^ s & 0x361) + (w << (w & 31)));
      s -= seed ^ x;
      w = x ^ s - s + (s + kh) * 891;
      // The rotated value masked with 3 picks one of three updates; selectors 2 and 3 share the
      // default branch.
      int mode = Integer.rotateLeft(w, s & 31) & 3;
      switch (mode) {
        case 0: w ^= v ^ w ^ v >>> (w & 31);
                break;
        case 1: v += (v | w) ^ v & 0x28a ^ w >>> (seed & 31);
                break;
        default: v ^= kh ^ w;
                break;
      }
      // Integer.toHexString prints the int as unsigned with no leading zeros, so the suffix is one
      // to eight hex digits; for example, -1 gives ffffffff and 10 gives a.
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(v, 4) + w ^ s), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long. Each element is first reduced to an int by XORing its high
   * half into its low half; 0x0000000100000002 becomes 1 ^ 2 = 3.
   */
  public long foldLongs(long[] input) {
    int s = seed;
    int v = Integer.reverseBytes(s) ^ 0x2e15aeca;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < maxPosition; i++) {
      long l = input[i];
      // s - (s - q) equals q under wrapping arithmetic, so v becomes the folded element XOR the
      // constant rotated by the low five bits of s.
      v = s - (s - (int) (l ^ l >>> 32)) ^ Integer.rotateRight(773172938, s & 31);
      s -= (v | 0x2e15aeca) ^ v & 0x1aa;
    }
    // & binds tighter than ^, so the mixed value fills the high 32 bits and the constant, masked
    // to 32 bits, fills the low half; that low half is the same for every input. Null or empty
    // input returns a value built from the starting state alone.
    return (long) (Integer.rotateLeft(773172938, 15) + v ^ s) << 32 ^ 773172938 & 0xffffffffL;
  }

  /**
   * Mixes up to 32 elements into the state and compares a derived value, not the element itself,
   * with target. The state keeps changing after a hit, and each later hit overwrites found, so the
   * result is the last matching index. It is -1 when nothing matched or the input was null or
   * empty.
   */
  public int indexOfMatch(int[] input, int target) {
    // Target also seeds x, so one array can match at different positions for different targets.
    int x = seed ^ target;
    int bitCount = Integer.bitCount(x);
    int v = 773172559;
    int w = bitCount ^ 0x2e15ad4f;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    int found = -1;
    for (int i = 0; i < maxPosition; i++) {
      int value = input[i];
      for (int k = 3; k >= 0; k--) {
        // k runs from 3 down to 0. The product can wrap negative, and then the else branch runs
        // for every k.
        if ((v + x) * 971 > k) {
          v += seed;
        } else {
          w -= Integer.rotateLeft(v, v & 31);
        }
      }
      x = Integer.reverseBytes(w) ^ v;
      for (int k = 0; k < 2; k++) {
        x += w + v;
        w ^= (w + x) * 127 ^ ((seed | w) ^ w & 0x23c);
      }
      int t = (value + x) * 949;
      w = t - (x * t ^ t >> (t & 31));
      if ((Integer.rotateLeft(v, 8) + w ^ x) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Writes one character per input character, up to 64. The mixed value is masked to six bits and
   * offset by 32, so each character lies in 32..95: a masked 0 gives a space and 63 gives an
   * underscore.
   */
  public String scrambleString(String input) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int v = 773172320;
    int w = bitCount ^ 0x2e15ac60;
    String src = (input == null) ? "" : input;
    int len = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int c = src.charAt(i);
      int x = v - w;
      int y = s + (x * c - (s + s));
      v -= (y + v) * 331 + (x + c) * 637;
      // Minus binds tighter than &, so m is (y - v) & 3. Cases 0 and 1 each have their own update,
      // and 2 and 3 share the default.
      int m = y - v & 3;
      switch (m) {
        case 0: v += y - c + Integer.rotateRight(v, v & 31);
                break;
        // The shift changes only the local x, which the two updates after the switch then use.
        case 1: x >>= c & 31;
                break;
        default: v ^= (y >> (seed & 31)) + (y + x) * 737;
                break;
      }
      s = y - (seed * x ^ ((v | v) ^ v & 0x1d8));
      w = c * x - (Integer.bitCount(x) ^ v);
      sb.append((char) (((Integer.rotateLeft(v, 23) - w ^ s) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Reads the first 64 characters from last to first and cuts the reversed text wherever the low
   * three bits of the mixed value are zero. Each character is appended before the test, so no
   * chunk is empty, and joining the chunks gives the reversed prefix. For "abc" the result is
   * ["cba"] or a split such as ["cb", "a"], depending on the state. Null or empty input gives an
   * empty list.
   */
  public List<String> splitChunks(String input) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int v = 773173032;
    int w = reverse ^ 0x2e15af28;
    String src = (input == null) ? "" : input;
    int len = Math.min(src.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Index len - 1 - i walks the capped prefix backwards; characters past the first 64 are
      // never read.
      int c = src.charAt(len - 1 - i);
      for (int k = 0; k < 4; k++) {
        // z is always zero, so w is reset to zero at every character before x is formed.
        int z = s - s;
        w = z ^ z;
      }
      int x = w - (s >>> (v & 31));
      int y = Integer.reverse(v) ^ v ^ v + c;
      w = x - Integer.rotateRight(y, x & 31);
      if ((Integer.bitCount(w) ^ y) < v) {
        int t = v + (w - seed - w * v);
        v = t << (t & 31) ^ (Integer.lowestOneBit(t) ^ w);
      } else {
        w = (w << (w & 31)) + (v ^ v);
      }
      s = y ^ (v + c) * 725;
      sb.append((char) c);
      if (((Integer.rotateLeft(v, 23) ^ s ^ w) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Adds the last partial chunk so that no character is dropped when the final test made no cut.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Multiplies each element by (k + 1.0) / (|w| + 1.0), with k in 0..127 taken from the mixed
   * state. For k = 3 and w = 1, an input of 2.0 becomes 2.0 * 4 / 2 = 4.0. The factor is always
   * positive and finite, so zeros stay zero and NaN or infinite values stay NaN or infinite.
   */
  public double[] scaleDoubles(double[] input) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int v = 773172696;
    int w = reverseBytes ^ 0x2e15add8;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[maxPosition];
    for (int i = 0; i < maxPosition; i++) {
      // Casting doubleToLongBits to int keeps only the low 32 bits of the IEEE pattern. Values
      // that differ only in sign, exponent or high mantissa bits therefore feed the same bits into
      // x.
      int x = (v | s) ^ s & 0x365 ^ (((int) Double.doubleToLongBits(input[i]) | w) ^ w & 0x371);
      Integer.reverseBytes(w);
      for (int k = 0; k < 2; k++) {
        w += Integer.highestOneBit(x) ^ w ^ (s ^ s);
      }
      v = x + ((w | s) ^ w & 0x34b ^ seed * x);
      s += v;
      // Taking the absolute value as a double avoids the overflow of Math.abs(Integer.MIN_VALUE)
      // on int, and the + 1.0 keeps the divisor at 1 or more.
      out[i] = input[i] * (((Integer.rotateLeft(v, 3) ^ s ^ w) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
    }
    return out;
  }

  /**
   * Uses the same scaling formula as scaleDoubles, but a different mixing chain and a rotation by
   * 12 to choose the numerator.
   */
  public double[] weighDoubles(double[] input) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int v = 773172743;
    int w = reverseBytes ^ 0x2e15ae07;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[maxPosition];
    for (int i = 0; i < maxPosition; i++) {
      int x = (int) Double.doubleToLongBits(input[i]);
      int y = v - (Integer.highestOneBit(x) ^ v ^ (v + v) * 121);
      s -= s - y + (y ^ x);
      w += Integer.rotateRight(w, y & 31) ^ s + w;
      v = s * x ^ Integer.rotateRight(w, x & 31);
      // Addition binds tighter than &, so the selector is (v + w) & 3.
      switch (v + w & 3) {
        case 0: v ^= seed ^ w;
                break;
        case 1: s ^= Integer.highestOneBit(x);
                break;
        default: w ^= (v | s) ^ v & 0x265;
                break;
      }
      // This loop runs exactly once.
      for (int k = 0; k < 1; k++) {
        w -= seed + s;
        s ^= s - v + Integer.rotateLeft(s, v & 31);
      }
      out[i] = input[i] * (((Integer.rotateLeft(v, 12) ^ s ^ w) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
    }
    return out;
  }

  /**
   * Returns one byte per input byte, up to 32. x starts from salt ^ seed, so the same bytes can
   * give different output for different salts. Each output byte is the low eight bits of the final
   * mixed int.
   */
  public byte[] mixBytes(byte[] input, int salt) {
    int x = salt ^ seed;
    int reverse = Integer.reverse(x);
    int v = 773172488;
    int w = reverse ^ 0x2e15ad08;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[maxPosition];
    for (int i = 0; i < maxPosition; i++) {
      byte b = input[i];
      int m = (w ^ x + v | v) ^ v & 0x148 ^ ((v | v) ^ v & 0x31);
      // An unsigned right shift never yields a negative value, so this test holds only when the
      // shifted value is zero.
      if (m >>> (v & 31) <= 0) {
        v ^= v - b + Integer.rotateRight(x, m & 31);
      } else {
        x -= v * m;
      }
      v ^= Integer.reverseBytes(seed) ^ m;
      x ^= m ^ b ^ (m ^ v);
      w = ((v | v) ^ v & 0x59) - (seed + x) * 837;
      out[i] = (byte) (Integer.rotateLeft(v, 3) + w ^ x);
    }
    return out;
  }

  /**
   * Maps each element to one int through three registers; the element reaches the state only
   * through s.
   */
  public int[] mixInts(int[] input) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int v = 773172623;
    int w = reverse ^ 0x2e15ad8f;
    int limit = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int x = input[i];
      // Case 0 adds s and w to w, case 1 replaces w with a rotation of v, and selectors 2 and 3
      // update v.
      switch ((s ^ v) & 3) {
        case 0: w += s + w;
                break;
        case 1: w = Integer.rotateRight(v, seed & 31);
                break;
        default: v += (w | v) ^ w & 0x2b8;
                break;
      }
      int d = w - w;
      int t = w + w;
      int y = v - (t * 597 ^ t * 395);
      v = y - (Integer.rotateLeft(w, w & 31) ^ (w + y) * 995);
      int z = d - d;
      // d and z are always zero, so s becomes the element times 859 with wrapping; an element of 2
      // gives s = 1718. That value drives the next element's switch.
      s = z - ((z ^ z) - (x + z) * 859);
      out[i] = Integer.rotateLeft(v, 12) ^ s ^ w;
    }
    return out;
  }

  /**
   * Hashes up to 64 characters into one int, starting x from salt ^ seed. An empty or null string
   * returns a value built from the starting state alone, so it still varies with salt and seed.
   */
  public int hashString(String input, int salt) {
    int x = salt ^ seed;
    int bitCount = Integer.bitCount(x);
    int v = 773172701;
    int w = bitCount ^ 0x2e15addd;
    String src = (input == null) ? "" : input;
    int len = Math.min(src.length(), 64);
    for (int i = 0; i < len; i++) {
      int c = src.charAt(i);
      for (int k = 0; k < 2; k++) {
        int t = x ^ w;
        // Both passes use the x updated by the pass before. The ternary picks either a scaled
        // subtraction or v shifted arithmetically by the low bits of x.
        x -= t < w ? t - (seed + v) * 769 : v >> (x & 31);
      }
      w = (c + v) * 951;
      int y = x ^ ((seed | w) ^ w & 0x2fa);
      v ^= Integer.rotateRight(v, v & 31);
      // Precedence groups this as (y & 0x143) ^ (y | w) ^ (v << (seed & 31)).
      x = y & 0x143 ^ (y | w) ^ v << (seed & 31);
    }
    return Integer.rotateLeft(v, 10) + w ^ x;
  }

  /**
   * Folds a jagged int matrix into one long, using at most 16 rows and the first 16 entries of
   * each row. Null rows are skipped without touching the state, and each row is read right to
   * left.
   */
  public long foldMatrix(int[][] input) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int v = 773172266;
    int w = reverse ^ 0x2e15ac2a;
    int rowLimit = (input == null) ? 0 : Math.min(input.length, 16);
    for (int i = 0; i < rowLimit; i++) {
      int[] row = input[i];
      if (row == null) {
        continue;
      }
      int colLimit = Math.min(row.length, 16);
      for (int j = 0; j < colLimit; j++) {
        // colLimit - 1 - j reads the capped row backwards, from its 16th entry (or its last, if
        // shorter) down to its first.
        int value = input[i][colLimit - 1 - j];
        int x = s ^ (seed + w ^ w * s);
        int m = x & 31;
        for (int k = 0; k < 4; k++) {
          v ^= x << (v & 31);
        }
        v += Integer.rotateLeft(x, m);
        int n = v & 31;
        int y = w ^ Integer.rotateRight(w, n) + value * x;
        s = Integer.rotateLeft(x, n) + (v - y);
        w = y - (Integer.reverse(y) ^ s ^ y * v);
      }
    }
    // The rotated combination goes in the high half and v, masked to 32 bits, in the low half. An
    // empty or all-null matrix returns a value built from the starting registers.
    return (long) (Integer.rotateLeft(v, 22) ^ s ^ w) << 32 ^ v & 0xffffffffL;
  }

  /**
   * Walks the capped array from its last element to its first, so the order of elements matters.
   */
  public long chainLongs(long[] input) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int v = 773172456;
    int w = reverseBytes ^ 0x2e15ace8;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < maxPosition; i++) {
      long l = input[maxPosition - 1 - i];
      int x = (v << (v & 31)) - (s + seed) * 821;
      // (s ^ s) is zero, so y reduces to x - (x - q), which is the folded element itself.
      int y = x + ((s ^ s) - (x - (int) (l ^ l >>> 32)));
      int m = s & 0x39 ^ (s | seed);
      // The combined value is compared as a signed int, so a negative value takes the else branch.
      if (((m | w) ^ m & 0x1c0) >= 16) {
        v = y ^ (m + w) * 171 + Integer.rotateRight(w, seed & 31);
      } else {
        v = y + w * 997;
      }
      s = m - Integer.rotateRight(w, m & 31);
    }
    return (long) (Integer.rotateLeft(v, 8) - w ^ s) << 32 ^ v & 0xffffffffL;
  }

  /**
   * Another last-match search: it returns the index of the last element whose derived value equals
   * target, or -1. Here x and w start from seed ^ target.
   */
  public int matchIndexOf(int[] input, int target) {
    int x = seed ^ target;
    int reverseBytes = Integer.reverseBytes(x);
    int v = 773173063;
    int w = reverseBytes ^ 0x2e15af47;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    int found = -1;
    for (int i = 0; i < maxPosition; i++) {
      int q = input[i];
      switch (Integer.rotateRight(w, seed & 31) & 3) {
        case 0: v ^= Integer.reverseBytes(q) ^ w;
                break;
        case 1: w += (v >> (w & 31)) - x * q;
                break;
        // Selector 2 leaves v and w unchanged.
        case 2: break;
        default: Integer.rotateLeft(v, seed & 31);
                break;
      }
      int m = v & 31;
      int y = w - v - Integer.rotateLeft(v, m);
      x = y ^ w + q - (y - seed);
      Integer.reverse(seed);
      Integer.bitCount(x);
      w = Integer.rotateLeft(v, m);
      for (int k = 0; k < 3; k++) {
        // k enters the update, so each of the three rounds changes v differently.
        v = v - (w + v) * 743 + ((w + k) * 847 + (w - seed));
      }
      if ((Integer.rotateLeft(v, 20) ^ x ^ w) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Returns running totals. Each position's packed word is subtracted from total, and out[i] holds
   * the total after position i; the long arithmetic wraps on overflow.
   */
  public long[] accumulateLongs(int[] input) {
    int s = seed;
    int v = Integer.reverse(s) ^ 0x2e15ad63;
    int limit = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[limit];
    long total = 0L;
    for (int i = 0; i < limit; i++) {
      int x = input[i];
      v -= Integer.lowestOneBit(seed) ^ v ^ s * seed;
      int y = (s ^ v) + (s - v);
      int z = (y + y) * 15;
      for (int k = 0; k < 2; k++) {
        v -= (seed + 773172579) * 369;
      }
      s = (773172579 + z) * 685 + z;
      // As in foldLongs, the high 32 bits come from the mixed value and the low 32 from the
      // constant; the subtraction then carries borrows across both halves.
      total -= (long) (Integer.rotateLeft(773172579, 5) + v ^ s) << 32 ^ 773172579 & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Returns one byte per input byte, up to 32, starting from salt ^ seed.
   */
  public byte[] cipherBytes(byte[] input, int salt) {
    int x = salt ^ seed;
    int reverse = Integer.reverse(x);
    int v = 773172227;
    int w = reverse ^ 0x2e15ac03;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[maxPosition];
    for (int i = 0; i < maxPosition; i++) {
      byte b = input[i];
      for (int k = 2; k > 0; k--) {
        // x += x * x runs twice per byte: an x of 3 becomes 12, then 156, and an x of 0 stays 0.
        x += x * x;
        w ^= (x + v) * 613 - (w + k) * 435;
      }
      int y = (v + (b + v) * 639 ^ Integer.reverse(seed)) - (w ^ x);
      v = y - (Integer.lowestOneBit(seed) ^ x ^ (y + y) * 581);
      // The cast keeps the low eight bits of the combined int.
      out[i] = (byte) (Integer.rotateLeft(v, 30) ^ x ^ w);
    }
    return out;
  }

  /**
   * Builds an output byte array of the same capped length as the input, starting x from salt ^
   * seed.
   */
  public byte[] maskBytes(byte[] input, int salt) {
    int x = salt ^ seed;
    int w = Integer.reverseBytes(x) ^ 0x2e15ae24;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[maxPosition];
    for (int i = 0; i < maxPosition; i++) {
      byte b = input[i];
      w = w ^ seed * w + (x - x) ^ Integer.lowestOneBit(773172772);
      for (int k = 0; k < 2; k++) {
        // The comparison is signed, so every negative combination takes the first branch.
        if ((Integer.reverseBytes(seed) ^ w) <= 22) {
          x -= x * w - (x + w) * 919;
        } else {
          w ^= Integer.rotateRight(w, seed & 31) - 128125680;
        }
      }
      x ^= 773172772 - w;
      out[i] = (byte) (Integer.rotateLeft(773172772, 25) ^ x ^ w);
    }
    return out;
  }

  /**
   * Writes one character in 32..95 per input character, reading forward through the capped prefix.
   */
  public String mixText(String input) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int v = 773172842;
    int w = reverseBytes ^ 0x2e15ae6a;
    String src = (input == null) ? "" : input;
    int len = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int c = src.charAt(i);
      s = s - (v ^ seed) ^ w - seed;
      // Compares w rotated by the low bits of seed with w itself, as signed ints.
      if (Integer.rotateLeft(w, seed & 31) >= w) {
        v -= w - seed + (c + v) * 809;
      } else {
        w ^= v;
      }
      w ^= w + w;
      sb.append((char) (((Integer.rotateLeft(v, 8) + w ^ s) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes two ints and seed with no loop over data. salt and more enter only through their XOR, so
   * swapping them gives the same result, and so does any pair with the same XOR.
   */
  public int combineInts(int salt, int more) {
    int x = salt ^ more ^ seed;
    int reverse = Integer.reverse(x);
    int v = 773172788;
    int w = ((reverse ^ 0x2e15ae34) + 773172788) * 937 + 1087280600;
    int y = x + (Integer.bitCount(seed) ^ 0x2e15ae34);
    // z is y XORed with y rotated right by 20.
    int z = y ^ Integer.rotateRight(y, 20);
    Integer.rotateRight(w, z & 31);
    for (int k = 0; k < 2; k++) {
      v = (v ^ Integer.reverseBytes(w)) + (Integer.lowestOneBit(z) ^ w);
    }
    return z ^ Integer.rotateLeft(v, 18) ^ w;
  }

  /**
   * Splits the capped text forward into tokens, cutting after each character for which bit 0 of
   * the mixed value is clear. Every token is non-empty, and joining them gives the capped prefix.
   * The pieces are returned as an array.
   */
  public String[] splitTokens(String input) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int v = 773172751;
    int w = bitCount ^ 0x2e15ae0f;
    String src = (input == null) ? "" : input;
    int len = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int c = src.charAt(i);
      switch ((Integer.bitCount(v) ^ w) & 3) {
        case 0: w ^= (s | v) ^ s & 0xa6;
                break;
        case 1: v -= Integer.rotateLeft(w, w & 31);
                break;
        case 2: w ^= Integer.rotateRight(v, s & 31);
                break;
        case 3: w = s * s + (v >>> (v & 31));
                break;
        default: v ^= seed + s ^ ((w | w) ^ w & 0x28c);
                break;
      }
      // Precedence groups this line as ((w ^ (w + v + (v << (v & 31)))) + v) * 757, XOR (s + s) *
      // 435, XOR (lowest set bit of seed ^ s).
      w = ((w ^ w + v + (v << (v & 31))) + v) * 757 ^ (s + s) * 435 ^ (Integer.lowestOneBit(seed) ^ s);
      sb.append((char) c);
      if (((Integer.rotateLeft(v, 27) ^ s ^ w) & 1) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  // descending == true sorts from largest to smallest
  public int[] insertionSortInts(int[] input, boolean descending) {
    // First fills out with one mixed value per element, then sorts those values in place. The
    // result is therefore sorted derived values, with no link back to input positions.
    int s = seed;
    int v = Integer.bitCount(s) ^ 0x2e15ae60;
    int limit = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int x = input[i];
      int y = v ^ (seed + s) * 857;
      for (int k = 0; k < 4; k++) {
        // The first arm groups as (y | x) ^ (y & 0x20). The second arm uses k, so the four passes
        // differ.
        s ^= (0x2e15ae60 ^ y) > y ? (y | x) ^ y & 0x20 : (s ^ k) - (s ^ y);
      }
      v = y - (773172832 >>> (y & 31)) - x + (773172832 - x);
      out[i] = Integer.rotateLeft(773172832, 2) + v ^ s;
    }
    // Insertion sort: each key shifts larger earlier values, or smaller ones when descending, one
    // place right. Strict comparisons keep equal values in their order. Ascending [3, 1, 2]
    // becomes [1, 3, 2], then [1, 2, 3].
    for (int i = 1; i < limit; i++) {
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

  /**
   * Mixes other, salt and seed into one int through a single four-way switch; other also chooses
   * the rotation in case 1.
   */
  public int blendInts(int other, int salt) {
    int x = salt ^ other ^ seed;
    int w = Integer.reverseBytes(x) ^ 0x2e15ac41;
    int v = 773172289 + ((Integer.reverse(773172289) ^ 0x2e15ac41) - ((w | x) ^ w & 0x1bb));
    int y = w + (v - v + (Integer.reverse(w) ^ v)) + (Integer.lowestOneBit(v) ^ x);
    int m = x & 31;
    // Shifting x left by m = x & 31 clears its low m bits, so the selector is 0 whenever m is at
    // least 2. When m is 1, x is odd, so the selector is 2.
    switch (x << m & 3) {
      case 0: v ^= seed + x - (v ^ v);
              break;
      case 1: x -= Integer.rotateRight(y, other & 31);
              break;
      case 2: y += Integer.rotateLeft(y, m);
              break;
      default: y -= Integer.rotateLeft(x, v & 31) - (Integer.highestOneBit(x) ^ v);
              break;
    }
    return Integer.rotateLeft(v, 11) + y ^ x;
  }

  /**
   * Groups up to 32 elements into at most eight buckets keyed 0..7, working from the last element
   * to the first. The TreeMap returns keys in ascending order, and only buckets that received an
   * element appear. Each list holds x ^ w instead of the element, in processing order.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] input) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int v = 773172344;
    int w = bitCount ^ 0x2e15ac78;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < maxPosition; i++) {
      int x = input[maxPosition - 1 - i];
      Integer.rotateRight(s, seed & 31);
      for (int k = 0; k < 3; k++) {
        w *= v;
      }
      int y = v ^ (v + v) * 429;
      for (int k = 0; k < 2; k++) {
        if (((y | y) ^ y & 0x84) >= w) {
          int m = x & 31;
          y = (s >>> m) + Integer.rotateRight(s, m);
        } else {
          w += ((seed | w) ^ w & 0x3e4) + (w + s) * 755;
        }
      }
      s -= Integer.bitCount(y) ^ s;
      v = y + (s << (seed & 31));
      // Clearing the sign bit before % 8 keeps the key in 0..7.
      int bucket = ((Integer.rotateLeft(v, 12) ^ s ^ w) & 0x7fffffff) % 8;
      List<Integer> bucketList = buckets.get(bucket);
      // A bucket's list is created the first time that bucket is chosen.
      if (bucketList == null) {
        bucketList = new ArrayList<Integer>();
        buckets.put(bucket, bucketList);
      }
      bucketList.add(Integer.valueOf(x ^ w));
    }
    return buckets;
  }

  /**
   * Runs Euclid's algorithm on two positive operands derived from salt and value, then XORs the
   * gcd with a mixing term, so the return is not the gcd itself.
   */
  public long euclidGcd(int salt, int value) {
    int x = salt ^ value ^ seed;
    int bitCount = Integer.bitCount(x);
    int v = 773172369;
    int w = bitCount ^ 0x2e15ac91;
    if ((Integer.reverse(seed) ^ w) >= salt) {
      x = 773172369 << (salt & 31);
      w = -534959583 - (x + salt);
    } else {
      v = 773172369 + (w + w);
    }
    int y = v - ((v >> (salt & 31)) - ((v | v) ^ v & 0x2a5));
    int z = (Integer.rotateRight(w, y & 31) << (x & 31)) - ((seed | x) ^ x & 0x16c);
    int t = z ^ y - z;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding a masked byte plus
    // one makes both operands at least 1, so the loop starts with a non-zero divisor.
    long av = Math.abs((long) salt) + (x & 0xff) + 1L;
    long bv = Math.abs((long) value) + (y & 0xff) + 1L;
    // Remainder loop: for 12 and 18 the pairs go (12, 18), (18, 12), (12, 6), (6, 0), leaving av =
    // 6.
    while (bv != 0) {
      long r = av % bv;
      av = bv;
      bv = r;
    }
    // The int term is sign-extended when XORed into the long, so a negative term flips all 32 high
    // bits.
    return av ^ (x ^ Integer.rotateLeft(y, 31) - t);
  }

  /**
   * Produces max(0, min(count, 64)) longs: a negative count gives an empty list and 100 gives 64.
   * count also enters the starting state through seed ^ count.
   */
  public List<Long> generateLongs(int count) {
    int x = seed ^ count;
    int w = 0x2e15af4e ^ Integer.reverseBytes(x);
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      // pos runs from limit - 1 down to 0 and feeds both the switch selector and case 1.
      int pos = limit - 1 - i;
      int y = x - pos - (x + w);
      x += y - x - (y + y);
      w ^= w - w ^ Integer.rotateLeft(x, seed & 31);
      for (int k = 0; k < 3; k++) {
        y -= x * x > x ? y - x : x - seed ^ (w + y) * 951;
      }
      switch (y + pos & 3) {
        case 0: y -= Integer.reverseBytes(seed) ^ y;
                break;
        case 1: y += pos * y - (w + y);
                break;
        case 2: x -= seed + w - ((x | x) ^ x & 0x2e6);
                break;
        default: x ^= ((pos | w) ^ w & 0x1ad) - Integer.rotateRight(w, seed & 31);
                break;
      }
      // y, masked to 32 bits, forms the low half and the rotated combination forms the high half.
      out.add(Long.valueOf(y & 0xffffffffL ^ (long) (Integer.rotateLeft(y, 3) + w ^ x) << 32));
    }
    return out;
  }

  // descending == true sorts from largest to smallest
  public int[] selectionSortInts(int[] input, boolean descending) {
    // First derives one int per element, then selection-sorts those values.
    int s = seed;
    Integer.reverse(s);
    int limit = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[limit];
    int v = 773172435;
    for (int i = 0; i < limit; i++) {
      int x = input[i];
      int y = (v + v) * 935;
      int t = v + s;
      // t <= v holds when s is zero or negative and v + s does not wrap, or when s is positive and
      // v + s wraps.
      if (t <= v) {
        y -= t * 263;
      } else {
        s = s + s + ((s | v) ^ s & 0x57);
      }
      int z = s ^ (Integer.lowestOneBit(v - (Integer.rotateRight(v, y & 31) - (seed + v))) ^ y);
      s = z ^ Integer.rotateLeft(y, z & 31) + (Integer.lowestOneBit(seed) ^ z);
      v = y - x;
      out[i] = Integer.rotateLeft(v, 5) ^ s ^ y;
    }
    // Each pass finds the smallest remaining value, or the largest when descending, and swaps it
    // into slot i; when best stays i the swap changes nothing. Equal values may change relative
    // order. Ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
    for (int i = 0; i < limit; i++) {
      int best = i;
      for (int j = i + 1; j < limit; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Returns running totals like accumulateLongs; here the element reaches the state through
   * delta[3] in the w rounds.
   */
  public long[] deriveLongs(int[] input) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int v = 773172588;
    int w = reverseBytes ^ 0x2e15ad6c;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[maxPosition];
    long total = 0L;
    for (int i = 0; i < maxPosition; i++) {
      int[] delta = new int[4];
      int x = input[i];
      v += (Integer.bitCount(v) ^ s) + ((s | v) ^ s & 0x33e);
      // delta[0] is always zero and delta[1] is s shifted by its own low five bits, so the four w
      // updates rotate w by different amounts.
      delta[0] = s - s;
      delta[1] = s >>> (s & 31);
      delta[2] = v & 0x2df ^ (v | s);
      delta[3] = x ^ w;
      for (int k = 0; k < 4; k++) {
        w += Integer.rotateLeft(s, v & 31) + Integer.rotateLeft(w, delta[k] & 31);
      }
      for (int k = 0; k < 4; k++) {
        // Each pass uses the same signed test and either adds a scaled mix of w and v or adds v +
        // s.
        v += ((s | seed) ^ s & 0x36) < s ? (w + w) * 941 + (v + v) * 985 : v + s;
      }
      w -= (w + v) * 689 + (w + seed) * 211;
      s -= Integer.rotateLeft(s, seed & 31);
      total -= (long) (Integer.rotateLeft(v, 1) + w ^ s) << 32 ^ v & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Folds from the last element to the first; each long is first reduced to its high half XOR its
   * low half.
   */
  public long digestLongs(long[] input) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int v = 773172268;
    int w = reverseBytes ^ 0x2e15ac2c;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < maxPosition; i++) {
      long l = input[maxPosition - 1 - i];
      int q = (int) (l ^ l >>> 32);
      int m = q & 31;
      int x = v - (Integer.rotateLeft(s, m) + (s - q));
      // The rotated x masked to 0..3 chooses the branch; cases 2 and 3 change only the local x.
      switch (Integer.rotateRight(x, x & 31) & 3) {
        case 0: s ^= w - s ^ (Integer.lowestOneBit(x) ^ x);
                break;
        case 1: s += Integer.rotateLeft(w, m) - (seed + x) * 93;
                break;
        case 2: x ^= Integer.lowestOneBit(s) ^ s;
                break;
        default: x ^= Integer.rotateRight(w, m);
                break;
      }
      int y = x ^ w << (seed & 31);
      v = y ^ (Integer.highestOneBit(s) ^ s ^ (y + s) * 431);
      Integer.rotateLeft(s, v & 31);
      for (int k = 0; k < 3; k++) {
        w += w ^ w;
      }
    }
    // High half from the rotated combination minus w, XOR s; low half from v.
    return (long) (Integer.rotateLeft(v, 26) - w ^ s) << 32 ^ v & 0xffffffffL;
  }

  /**
   * Folds the capped array in forward order into one long, packed in the same way as the other
   * long folds.
   */
  public long mixLongs(long[] input) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int v = 773172529;
    int w = reverseBytes ^ 0x2e15ad31;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < maxPosition; i++) {
      long l = input[i];
      int q = (int) (l ^ l >>> 32);
      int x = v - (w << (q & 31));
      // s * s can wrap negative, so this is a signed comparison of two wrapped values.
      if (s * s >= x) {
        Integer.reverseBytes(q);
      } else {
        s -= Integer.bitCount(x) ^ s ^ Integer.rotateLeft(s, w & 31);
      }
      int y = Integer.reverseBytes(w) ^ s;
      v = y - ((Integer.reverseBytes(seed) ^ y) - Integer.rotateRight(s, w & 31));
      int z = s + (seed + v) * 927;
      w -= w + z;
      s = z + (v + z) * 177;
    }
    return (long) (Integer.rotateLeft(v, 21) ^ s ^ w) << 32 ^ v & 0xffffffffL;
  }

  /**
   * Uses the same count clamp as generateLongs and adds one packed long per step; count also
   * enters x.
   */
  public List<Long> expandToLongs(int count) {
    int x = seed ^ count;
    int reverse = Integer.reverse(x);
    int v = 773173045;
    int w = reverse ^ 0x2e15af35;
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int y = x & 0x34 ^ (x | v);
      int z = y - (v ^ w ^ (v ^ y));
      x = z ^ ((w | z) ^ w & 0x249);
      w -= Integer.rotateLeft(v, seed & 31) ^ ((x | seed) ^ x & 0x20a);
      for (int k = 0; k < 3; k++) {
        v += v >> (x & 31);
        w += x * k - (w - k);
      }
      // v ^ (v ^ x) equals x, so v takes the value of x.
      v ^= v ^ x;
      out.add(Long.valueOf((long) (Integer.rotateLeft(v, 1) - w ^ x) << 32 ^ v & 0xffffffffL));
    }
    return out;
  }

  /**
   * Scales each element in the same way as scaleDoubles; aux holds two rotations of v, both of
   * which feed s.
   */
  public double[] transformDoubles(double[] input) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int v = 773172639;
    int w = reverse ^ 0x2e15ad9f;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[maxPosition];
    for (int i = 0; i < maxPosition; i++) {
      int[] aux = new int[2];
      int x = (int) Double.doubleToLongBits(input[i]);
      // The low 32 bits of the element's IEEE pattern enter through x, combined with masked forms
      // of s, v and w.
      int y = (s ^ ((s | v) ^ s & 0x49) - (v ^ x))
          + (((w | w) ^ w & 0x304) - Integer.rotateLeft(w, w & 31));
      int z = y + (x + y ^ (y ^ y));
      s = z - (Integer.bitCount(seed) ^ z);
      v ^= (w | s) ^ w & 0xea;
      aux[0] = Integer.rotateRight(v, v & 31);
      aux[1] = Integer.rotateRight(v, s & 31);
      for (int k = 0; k < 2; k++) {
        int t = aux[k];
        s += (v + t) * 571 + (t + s);
      }
      out[i] = input[i] * (((Integer.rotateLeft(v, 16) - w ^ s) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
    }
    return out;
  }

  /**
   * Mixes other, salt and seed into one int; besides x, other also enters through its lowest set
   * bit.
   */
  public int mixPair(int other, int salt) {
    int x = salt ^ other ^ seed;
    int w = Integer.bitCount(x) ^ 0x2e15ac17 ^ x + 773172247;
    int y = Integer.lowestOneBit(other) ^ 0x2e15ac17;
    int m = w & 31;
    int z = y - Integer.rotateRight(773172247, m) ^ x;
    Integer.rotateRight(z, m);
    for (int k = 0; k < 4; k++) {
      // z does not change inside the loop, so w drops by four times the same rotation, with
      // wrapping.
      w -= Integer.rotateLeft(773172247, z & 31);
    }
    return z ^ Integer.rotateRight(773172247, seed & 31) ^ Integer.rotateLeft(773172247, 11) ^ w;
  }

  /**
   * Counts strings under keys made of the trimmed string plus a hex suffix of one or two digits,
   * from a five-bit value 0 to 1f. Null entries count under an empty string plus a suffix. The
   * suffix follows the running state, so equal strings can fall under different keys. The map
   * keeps keys in first-seen order.
   */
  public Map<String, Integer> countOccurrences(String[] input) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int v = 773172928;
    int w = reverse ^ 0x2e15aec0;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < maxPosition; i++) {
      String part = input[i];
      int ph = (part == null) ? 0 : part.hashCode();
      int step;
      // s + w != s holds exactly when w is non-zero, with or without wrapping.
      if (s + w != s) {
        w ^= v - s - (s >>> (w & 31));
        step = Integer.reverseBytes(v) ^ s;
      } else {
        step = s - v ^ seed * v;
      }
      s += step;
      for (int k = 0; k < 4; k++) {
        int t = v ^ ((s | ph) ^ s & 0xf);
        v = t - (w - t - (seed + s) * 623);
      }
      int y = v - seed;
      int z = Integer.bitCount(seed) ^ s ^ s * s;
      v = y + (Integer.rotateRight(z, y & 31) ^ (z + s) * 461);
      w = z - (Integer.bitCount(ph) ^ s);
      String raw = input[i];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(v, 15) ^ s ^ w) & 31);
      // A key seen for the first time gets 1; otherwise its stored count grows by one.
      Integer current = counts.get(key);
      int count = 1;
      if (current != null) {
        count = 1 + current.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Hashes up to 64 characters into one int, starting x from salt ^ seed. Each character passes
   * through several dependent updates before three clamping passes.
   */
  public int hashWithSeed(String input, int salt) {
    int x = salt ^ seed;
    int bitCount = Integer.bitCount(x);
    int v = 773172304;
    int w = bitCount ^ 0x2e15ac50;
    String src = (input == null) ? "" : input;
    int len = Math.min(src.length(), 64);
    for (int i = 0; i < len; i++) {
      int c = src.charAt(i);
      v -= (x | c) ^ x & 0x369;
      w -= x * w + v * c;
      int y = x + (w - c - Integer.rotateLeft(v, c & 31));
      int z = y - (w - seed + ((v | y) ^ v & 0x2d3));
      x = z * z - z * c;
      for (int k = 0; k < 3; k++) {
        // Each pass either sets w to v - x or XORs x with seed * w, depending on a signed
        // comparison that may wrap.
        if (w - x >= v) {
          w = v - x;
        } else {
          x ^= seed * w;
        }
      }
    }
    return Integer.rotateLeft(v, 7) - w ^ x;
  }

  /**
   * Has the same gcd-then-mix shape as euclidGcd. The operands are offset by the low bytes of u
   * and z, which come from four rounds over v and w.
   */
  public long euclidMixGcd(int salt, int value) {
    int x = salt ^ value ^ seed;
    int bitCount = Integer.bitCount(x);
    int v = 773172603;
    int w = bitCount ^ 0x2e15ad7b;
    for (int k = 0; k < 4; k++) {
      w -= (v | salt) ^ v & 0x147;
      v += (w + w) * 245;
    }
    int y = v - (Integer.lowestOneBit(salt) ^ x) + ((w + w) * 49 - (w ^ w));
    int z = y ^ w - w - (x ^ y);
    int t = w - (x * x ^ x + w);
    int u = x + (seed + t) * 195;
    long av = Math.abs((long) salt) + (u & 0xff) + 1L;
    long bv = Math.abs((long) value) + (z & 0xff) + 1L;
    while (bv != 0) {
      long r = av % bv;
      av = bv;
      bv = r;
    }
    // Sign extension applies to the int term here as it does in euclidGcd.
    return av ^ (u ^ Integer.rotateLeft(z, 13) + t);
  }

  /**
   * Splits the capped text forward into words, cutting when the low three bits of the mixed value
   * are zero. Every piece is non-empty, and joining them gives the prefix.
   */
  public String[] splitWords(String input) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int v = 773172359;
    int w = bitCount ^ 0x2e15ac87;
    String src = (input == null) ? "" : input;
    int len = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int c = src.charAt(i);
      // s - (s + w) equals -w, so s is replaced by the negated w.
      s -= s + w;
      if (((s | c) ^ s & 0x146) <= v) {
        w += (v | s) ^ v & 0x262;
        s ^= ((v | w) ^ v & 0x14a) - (s + w) * 155;
      } else {
        v -= Integer.rotateRight(v, w & 31) - (v << (c & 31));
      }
      switch (v - s & 3) {
        case 0: v -= s + c + (Integer.bitCount(v) ^ w);
                break;
        case 1: v = v + s ^ seed * s;
                break;
        case 2: w += v + w;
                break;
        case 3: s ^= s >> (seed & 31);
                break;
        default: s = v | v;
                s ^= v & 0x281;
                break;
      }
      w ^= (v + s) * 609;
      int y = v - ((w ^ c) + (seed + w));
      v = y + (Integer.rotateRight(y, c & 31) + (Integer.lowestOneBit(c) ^ s));
      sb.append((char) c);
      if (((Integer.rotateLeft(v, 30) - w ^ s) & 7) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Mixes other and salt with seed into one int; other enters through x, through y = constant *
   * other, and again in the final product.
   */
  public int pairHash(int other, int salt) {
    int x = salt ^ other ^ seed;
    Integer.reverse(x);
    for (int k = 0; k < 2; k++) {
    }
    int y = 773172402 * other;
    int z = x - (y + other) * 119;
    int u = (y ^ seed) + (773172402 - seed);
    int t = z ^ (z + 773172402) * 413 + (z - z);
    Integer.rotateRight(t, 18);
    Integer.rotateRight(u, seed & 31);
    for (int k = 0; k < 4; k++) {
      u += (773172402 + u) * 71 - (Integer.highestOneBit(u) ^ t);
    }
    // Precedence groups this as (rotateLeft(other * u, 6) - u) ^ t.
    return Integer.rotateLeft(other * u, 6) - u ^ t;
  }

  /**
   * Returns one byte per input byte, up to 32, starting x from salt ^ seed. The byte enters
   * through t, u and v.
   */
  public byte[] scrambleBytes(byte[] input, int salt) {
    int x = salt ^ seed;
    int reverse = Integer.reverse(x);
    int v = 773172148;
    int w = reverse ^ 0x2e15abb4;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[maxPosition];
    for (int i = 0; i < maxPosition; i++) {
      byte b = input[i];
      int y = x + (Integer.rotateLeft(w, x & 31) ^ w + x);
      for (int k = 2; k > 0; k--) {
        // Compares the wrapping product y * v with v as signed ints.
        if (y * v >= v) {
          y = (v ^ seed) - Integer.rotateRight(v, seed & 31);
        } else {
          w -= w ^ k;
        }
      }
      w ^= w + v;
      int z = y - ((y ^ y) - (seed + y));
      int t = v ^ z - b;
      x = z - t * t;
      int u = x + b;
      v = u ^ u - b - (w - w);
      out[i] = (byte) (Integer.rotateLeft(v, 19) + w ^ x);
    }
    return out;
  }

  /**
   * Mixes one int with seed and no loop over data. The return groups as (rotation - ((... + w) *
   * 821 ^ t)) ^ x.
   */
  public int scrambleInt(int input) {
    int x = seed ^ input;
    int v = Integer.reverse(x) ^ 0x2e15ae07;
    int w = 0x2e15ae07 ^ seed * v;
    int t = w * x;
    Integer.rotateLeft(w, w & 31);
    for (int k = 0; k < 3; k++) {
      v += Integer.reverse(x) ^ x;
    }
    int y = v - ((w + v) * 189 + (Integer.reverse(x) ^ w));
    return Integer.rotateLeft(w + (input + w + (x ^ x)), 13)
        - (((y ^ ((w | x) ^ w & 0x31d) + ((y | x) ^ y & 0x180)) + w) * 821 ^ t) ^ x;
  }

  /**
   * Emits one character in 32..95 for each position of the capped input.
   */
  public String digestText(String input) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int v = 773172385;
    int w = reverseBytes ^ 0x2e15aca1;
    String src = (input == null) ? "" : input;
    int len = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      src.charAt(i);
      int x = s - (v & 0x397 ^ (v | s) ^ ((seed | w) ^ w & 0xa3));
      int y = x + x;
      s = x + (x << (y & 31)) + Integer.rotateRight(w, w & 31);
      v = y ^ (s + y) * 901;
      w = (Integer.lowestOneBit(v) ^ v) + Integer.rotateLeft(v, s & 31);
      sb.append((char) (((Integer.rotateLeft(v, 16) ^ s ^ w) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes one int with seed. The four rounds fold x, its bit reversal and w * v into v.
   */
  public int mixInt(int input) {
    int x = seed ^ input;
    int bitCount = Integer.bitCount(x);
    int v = 773172185;
    int w = bitCount ^ 0x2e15abd9;
    Integer.rotateLeft(773172185, input & 31);
    for (int k = 0; k < 4; k++) {
      v += Integer.reverse(x) ^ x ^ w * v;
    }
    int y = v - ((input | w) ^ w & 0x8d);
    int z = x + (Integer.reverse(seed) ^ x);
    // x ^ x is zero and (w | w) ^ w & 0x209 equals w ^ (w & 0x209), so the rotated term is ((y +
    // y) * 627) ^ w ^ (w & 0x209).
    return Integer.rotateLeft(x ^ x ^ (y + y) * 627 ^ ((w | w) ^ w & 0x209), 4) ^ z ^ w;
  }

  /**
   * Passes input through a new IntMixer4's mixInt, then mixes that base with seed. base feeds both
   * x and the rotation count m.
   */
  public int remixInt(int input) {
    int base = new IntMixer4().mixInt(input);
    int x = seed ^ base;
    int w = Integer.reverseBytes(x) ^ 0x2e15ad0b;
    int y = w ^ Integer.rotateRight(w, 11);
    int z = y + (Integer.lowestOneBit(y) ^ 0x2e15ad0b);
    int low = Integer.lowestOneBit(x) ^ x;
    int m = base & 31;
    int q = 773172491 - (low ^ Integer.rotateRight(x, m));
    int t = z - Integer.rotateLeft(x, x & 31);
    int r;
    // The comparison against base is signed; the branch sets how r is built from q.
    if ((Integer.highestOneBit(x) ^ t) <= base) {
      x ^= seed + x;
      r = Integer.rotateRight(q, x & 31);
    } else {
      r = (x + t) * 587 + q;
    }
    return Integer.rotateLeft(r - Integer.rotateLeft(r, m), 19) + t ^ x;
  }

  /**
   * A third last-match search that returns -1 when nothing matches; w starts from seed ^ target.
   */
  public int matchIndexOfValue(int[] input, int target) {
    int reverseBytes = Integer.reverseBytes(seed ^ target);
    int v = 773173035;
    int w = reverseBytes ^ 0x2e15af2b;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    int found = -1;
    for (int i = 0; i < maxPosition; i++) {
      int q = input[i];
      int x = (w + q) * 817;
      int y = w ^ Integer.rotateRight(x, v & 31) + (Integer.lowestOneBit(w) ^ x);
      int z = v + (q ^ v ^ v + v) + y * seed;
      w = y - (z * x - (z ^ seed));
      // z - (seed + z) equals -seed, so v holds the negated seed after every element.
      v = z - (seed + z);
      if ((Integer.rotateLeft(v, 30) ^ x ^ w) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Returns one int per position of the capped input, built from three registers that carry over
   * from position to position.
   */
  public int[] rotateInts(int[] input) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int v = 773172178;
    int w = reverse ^ 0x2e15abd2;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[maxPosition];
    for (int i = 0; i < maxPosition; i++) {
      int x = input[i];
      int y = w ^ (s - w ^ (v ^ seed));
      switch (Integer.rotateLeft(v, seed & 31) & 3) {
        case 0: break;
        case 1: Integer.rotateLeft(y, s & 31);
                break;
        case 2: v ^= Integer.highestOneBit(v) ^ v;
                break;
        default: Integer.rotateLeft(y, s & 31);
                break;
      }
      int t = v * y;
      w = y - (t + y);
      v ^= w * seed;
      s = t + (w * w + (Integer.bitCount(seed) ^ w));
      out[i] = Integer.rotateLeft(v, 29) + w ^ s;
    }
    return out;
  }

  /**
   * Reads the capped prefix backwards and writes one character in 32..95 per position.
   */
  public String mixTextReverse(String input) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int v = 773172722;
    int w = reverseBytes ^ 0x2e15adf2;
    String src = (input == null) ? "" : input;
    int len = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int c = src.charAt(len - 1 - i);
      int x = v - (s + w) * 839;
      Integer.rotateRight(w, c & 31);
      for (int k = 0; k < 4; k++) {
        s -= s;
      }
      int y = x * s;
      v = y + (Integer.rotateRight(y, seed & 31) ^ y >> (w & 31));
      sb.append((char) (((Integer.rotateLeft(v, 31) ^ s ^ w) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns one byte per input byte, up to 32, starting x from salt ^ seed.
   */
  public byte[] rotateBytes(byte[] input, int salt) {
    int x = salt ^ seed;
    int reverse = Integer.reverse(x);
    int v = 773172222;
    int w = reverse ^ 0x2e15abfe;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[maxPosition];
    for (int i = 0; i < maxPosition; i++) {
      byte b = input[i];
      for (int k = 0; k < 4; k++) {
        // v + v > v holds for a positive v whose doubling does not wrap, and for a negative v
        // whose doubling wraps.
        if (v + v > v) {
          x = w << (seed & 31);
        } else {
          w = (w + seed) * 709 ^ v << (seed & 31);
        }
      }
      // x - (x - x) is just x.
      int y = x - (x - x);
      v += (v + w) * 639 + (y >> (v & 31));
      int z = w ^ (b + y) * 701;
      int t = v + v;
      x = y + (t * 347 - (y - z));
      w = z - (v - v + t * 635);
      out[i] = (byte) (Integer.rotateLeft(v, 18) + w ^ x);
    }
    return out;
  }

  /**
   * Reads the capped prefix backwards and writes one character in 32..95 per position.
   */
  public String encodeText(String input) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int v = 773172180;
    int w = reverse ^ 0x2e15abd4;
    String src = (input == null) ? "" : input;
    int len = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int c = src.charAt(len - 1 - i);
      for (int k = 1; k >= 0; k--) {
        if (v * v != s) {
          w = s - s;
        } else {
          s += Integer.bitCount(k) ^ s;
        }
      }
      // mode is (c + w) & 3, and only mode 2 adjusts w.
      int mode = c + w & 3;
      if (mode == 2) {
        w -= (v & 0xa1 ^ (seed | v)) - Integer.rotateRight(s, s & 31);
      }
      Integer.lowestOneBit(seed);
      v = w * s;
      s += seed * w ^ s + w;
      sb.append((char) (((Integer.rotateLeft(v, 31) ^ s ^ w) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Splits the capped text forward into frames, cutting when bit 1 of the mixed value is clear.
   * Every frame is non-empty.
   */
  public String[] splitFrames(String input) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int v = 773172863;
    int w = reverseBytes ^ 0x2e15ae7f;
    String src = (input == null) ? "" : input;
    int len = Math.min(src.length(), 64);
    List<String> frames = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int c = src.charAt(i);
      s += (w ^ s) + Integer.rotateLeft(v, s & 31);
      int m = s & 31;
      v = v >> m ^ (w ^ w);
      int x;
      if ((v + c) * 375 > c) {
        int y = Integer.rotateLeft(w, w & 31) + (w + s) * 879;
        x = y - seed ^ y >> m ^ y;
      } else {
        x = w + (s - s ^ v + v);
      }
      w = x - (x >>> (x & 31));
      for (int k = 0; k < 4; k++) {
        int t = s + v;
        // t < s holds when v is negative and s + v does not wrap, or when v is positive and s + v
        // wraps.
        if (t < s) {
          w -= t;
        } else {
          s = (Integer.lowestOneBit(s) ^ s) - (s ^ Integer.reverse(v));
        }
      }
      sb.append((char) c);
      if (((Integer.rotateLeft(v, 20) ^ s ^ w) & 2) == 0) {
        frames.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      frames.add(sb.toString());
    }
    return frames.toArray(new String[frames.size()]);
  }

  /**
   * Mixes one int with seed and no loop over data.
   */
  public int mixSingle(int input) {
    int x = seed ^ input;
    Integer.bitCount(x);
    int[] scratch = {0, 773173034 << (seed & 31)};
    for (int k = 0; k < 2; k++) {
      int item = scratch[k];
    }
    int y = Integer.bitCount(input) ^ x;
    int z = 773173034 - (y - seed);
    // z - (z - y) equals y, so t is y.
    int t = z - (z - y);
    return y - (y + t) * 583 ^ (x ^ Integer.rotateLeft(t, 10));
  }

  /**
   * Follows the same contract as hashKeys: a label, key text and hex suffix form each new key, and
   * values become their text. It uses a different chain and an 11-bit rotation for the suffix.
   */
  public Map<String, String> hashEntries(Map<String, String> input, String label) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int v = 773172290;
    int w = reverse ^ 0x2e15ac42;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) {
      return out;
    }
    String pre = (label == null) ? "" : label;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      int x = s + Integer.rotateRight(w, v & 31);
      for (int k = 0; k < 4; k++) {
        if (((v | seed) ^ v & 0x10d) == w) {
          v += x - v - (seed + x);
        } else {
          w += x ^ w;
        }
      }
      v = w - kh;
      int y = x ^ (Integer.reverseBytes(kh) ^ w);
      // The shift is arithmetic, so the comparison depends on the sign of y as well as its
      // magnitude.
      if (y >> (kh & 31) >= y) {
        y = ((seed | w) ^ w & 0x203) + ((w | kh) ^ w & 0x27);
        v -= v - v;
      } else {
        w = w ^ y ^ y - kh;
      }
      s = y + (kh + w ^ Integer.rotateLeft(v, w & 31));
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(v, 11) - w ^ s), String.valueOf(e.getValue()));
    }
    return out;
  }

  public byte[] spinBytes(byte[] input, int salt) {
    int x = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int v = 773173048;
    int w = reverseBytes ^ 0x2e15af38;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[maxPosition];
    for (int i = 0; i < maxPosition; i++) {
      byte b = input[i];
      for (int k = 0; k < 4; k++) {
        x = w + w;
      }
      for (int k = 0; k < 4; k++) {
        v -= x ^ b;
        w = x - seed ^ (Integer.bitCount(v) ^ x);
      }
      x -= seed * v - Integer.rotateRight(x, v & 31);
      v = w * x;
      out[i] = (byte) (Integer.rotateLeft(v, 18) + w ^ x);
    }
    return out;
  }

  /**
   * Returns running XORs: out[i] is the XOR of the packed words for elements 0..i, so out[0] is
   * the first word alone.
   */
  public long[] spinLongs(int[] input) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int v = 773172148;
    int w = reverseBytes ^ 0x2e15abb4;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[maxPosition];
    long total = 0L;
    for (int i = 0; i < maxPosition; i++) {
      int q = input[i];
      int y = v - (s + s) + (s - q - (s - seed));
      int z = y + ((w + s) * 659 ^ y + w);
      Integer.reverse(seed);
      for (int k = 0; k < 2; k++) {
        s += w >> (s & 31);
      }
      v = z + (Integer.reverseBytes(q) ^ s ^ Integer.rotateRight(s, seed & 31));
      w = (w ^ (w - v ^ w + v)) + (v >> (v & 31));
      total ^= (long) (Integer.rotateLeft(v, 31) - w ^ s) << 32 ^ v & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Returns running totals: each packed word is subtracted from total with wrapping, and out[i] is
   * the total after element i.
   */
  public long[] cascadeLongs(int[] input) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int v = 773172777;
    int w = bitCount ^ 0x2e15ae29;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[maxPosition];
    long total = 0L;
    for (int i = 0; i < maxPosition; i++) {
      int q = input[i];
      s ^= v + v - (s - s);
      int y = v + ((Integer.lowestOneBit(w) ^ v) + (s << (s & 31)));
      for (int k = 0; k < 3; k++) {
        if (Integer.rotateLeft(w, y & 31) <= w) {
          y -= Integer.reverse(w) ^ y;
        } else {
          s ^= w << (s & 31);
        }
      }
      for (int k = 0; k < 4; k++) {
        if (((s | s) ^ s & 0x21) > 6) {
          w = y * y + (y >> (s & 31));
        } else {
          w ^= y - s ^ Integer.rotateRight(s, w & 31);
        }
      }
      int z = y + ((seed | y) ^ y & 0x1ce);
      v = z ^ (q + s) * 259 + Integer.rotateRight(z, z & 31);
      total -= (long) (Integer.rotateLeft(v, 11) - w ^ s) << 32 ^ v & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Returns one int per element. v and w carry over from one position to the next, and the element
   * enters through y, z and v.
   */
  public int[] cascadeInts(int[] input) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int v = 773172174;
    int w = reverse ^ 0x2e15abce;
    int maxPosition = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[maxPosition];
    for (int i = 0; i < maxPosition; i++) {
      int q = input[i];
      int[] hints = new int[3];
      hints[0] = v - w;
      hints[1] = hints[0];
      hints[2] = s << (w & 31);
      for (int k = 0; k < 3; k++) {
        w -= Integer.rotateRight(w, hints[k] & 31);
      }
      int y = Integer.bitCount(q) ^ v ^ v - s;
      int z = v ^ y - q;
      v = z + ((s + q) * 183 + (Integer.bitCount(z) ^ y));
      int t = y + (s + y);
      w = t ^ (v * s ^ t - t);
      // This branch runs only when s ^ w equals the element exactly; otherwise v is perturbed
      // instead.
      if ((s ^ w) == q) {
        s = s ^ ((w | v) ^ w & 0x232) ^ (Integer.bitCount(q) ^ v ^ v + v);
      } else {
        v ^= ((v | seed) ^ v & 0x10a) - (seed + v) * 987;
      }
      out[i] = Integer.rotateLeft(v, 1) + w ^ s;
    }
    return out;
  }

}
