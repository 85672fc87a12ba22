/*
 * Deterministic scrambling routines turn ints, byte arrays, strings, string maps, int matrices and
 * doubles into mixed outputs. Each method seeds a few local state words from the public `seed`
 * field (often XORed with an argument or salt) and fixed constants, walks a capped prefix of its
 * input (32 elements, 64 characters or 16 by 16 cells) updating that state per element, and
 * derives its output from the final or running state. Methods keep no state between calls and
 * never write `seed`, so results depend only on the arguments and the current `seed`. Several
 * methods pack two 32-bit words into a long, and three run Euclid's algorithm on offset operands.
 */
package app.hash56;

import app.hash52.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntMixer2 {
  /**
   * Public and non-final, so any caller can change it between calls; every method reads it, so the
   * same input gives a different result after a change.
   */
  public int seed = 687896;
  public final long baseKey;

  public IntMixer2() {
    baseKey = 983769131L;
  }

  /**
   * Output length is the input length capped at 32, and an empty array for null. Each output byte
   * depends on every earlier input byte, because `s`, `a` and `v` carry over from one byte to the
   * next.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int v = salt ^ seed;
    int reversed = Integer.reverseBytes(v);
    int s = 983769579;
    int a = reversed ^ 0x3AA321EB;
    // For example, a 40-byte input yields 32 output bytes and the remaining 8 bytes are never
    // read.
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      byte b = data[i];
      // Rebuilt for every byte from the current `a`, so the registers carry nothing from one byte
      // to the next.
      int[] reg = new int[4];
      int shift = a & 31;
      reg[0] = Integer.rotateLeft(a, shift);
      reg[1] = a >>> shift;
      reg[2] = Integer.rotateLeft(a, seed & 31);
      reg[3] = a * v;
      // Each register affects `s` only through its low five bits, used as a rotation distance.
      for (int r = 0; r < 4; r++) s -= v + a - Integer.rotateRight(a, reg[r] & 31);
      // Three rounds, each choosing by a signed comparison whether to fold the byte into `s` or to
      // mix `a` with `s`.
      for (int i3 = 3; i3 > 0; i3--)
        if ((s ^ v) <= a) s = (a >>> (v & 31)) + Integer.rotateLeft(s, b & 31);
        else a -= a * s + (Integer.bitCount(a) ^ a);
      int t = a - (v >> (b & 31)) ^ (v >>> (s & 31) ^ v - seed);
      v += t - b ^ Integer.rotateRight(v, seed & 31);
      s -= Integer.rotateLeft(s, v & 31) - v * t;
      a = t - ((Integer.lowestOneBit(seed) ^ s) + (b + s));
      // The cast keeps only the low 8 bits of the mixed word.
      out[i] = (byte) (Integer.rotateLeft(s, 22) - a ^ v);
    }
    return out;
  }

  /**
   * Builds a new insertion-ordered map in the input map's iteration order. Each key becomes prefix
   * + key text + a hex suffix from the running state, and values are turned into text. A null map
   * gives an empty map and a null prefix counts as empty. If two entries produce the same output
   * key, the later value replaces the earlier one.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int s = 983769186;
    int m = reversed ^ 0x3AA32062;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      // `String.valueOf(Object)` turns a null key into the text "null" rather than failing.
      String k = String.valueOf(e.getKey());
      int t = s + (h + h + (s ^ m));
      s = t ^ (m >>> (seed & 31) ^ ((m | t) ^ m & 0x245));
      for (int p = 3; p > 0; p--)
        if ((Integer.reverseBytes(h) ^ h) <= 22) h += seed + h;
        else m ^= h << (s & 31);
      // `h - h` cancels, so this sets `h` to `h - s` (with wrapping arithmetic).
      h = h - h + (h - s);
      m += h - s - Integer.rotateLeft(s, seed & 31);
      // `toHexString` prints the word unsigned, in lowercase and without padding, so the suffix is
      // 1 to 8 characters and keys vary in length.
      out.put(
          prefix + k + Integer.toHexString(Integer.rotateLeft(s, 27) + m ^ h),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps each of the first 32 inputs to one output int in the same position, with state chained
   * across positions so that each output depends on all earlier inputs. Null input gives an empty
   * array.
   */
  public int[] mixInts(int[] data) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int b = 983769774;
    int a = reversed ^ 0x3AA322AE;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int v = data[i];
      // Subtraction binds tighter than XOR, so this is `a ^ (a - seed - rotl(h, b & 31))`.
      int t = a ^ a - seed - Integer.rotateLeft(h, b & 31);
      // Four rounds with r = 3, 2, 1, 0; whether `seed + h` is at most r picks between folding `b`
      // into `t` and multiplying `h` by `t`.
      for (int r = 3; r >= 0; r--)
        if (seed + h <= r) t += b ^ t;
        else h *= t;
      int u = h - v ^ (h + b) * 717;
      a = t ^ (u >>> (u & 31)) - (Integer.reverseBytes(seed) ^ b);
      int w;
      // The first branch runs only when rotating `u` by the low five bits of `seed` yields exactly
      // `b`.
      if (Integer.rotateRight(u, seed & 31) == b) {
        int sq = b * b;
        a += sq + sq;
        w = b - (a >> (a & 31));
      } else {
        w = b + (u >> (v & 31));
      }
      // With wrapping arithmetic `u - (u - w)` equals `w`, so `h` takes the value of `w`.
      h = u - (u - w);
      // `(a - a)` is zero, so nothing is subtracted and `b` becomes `w` XORed with the masked mix
      // of `w` and `a`.
      b = w ^ ((w | a) ^ w & 0x3BA) - (a - a);
      out[i] = Integer.rotateLeft(b, 23) ^ h ^ a;
    }
    return out;
  }

  /**
   * Returns the gcd of two widened operands, XORed with mixed state. Each operand is the absolute
   * value of an argument plus 1 to 256, taken from a mixed byte.
   */
  public long euclidGcdHash(int a, int b) {
    int h = a ^ b ^ seed;
    int reversed = Integer.reverseBytes(h);
    int s = 983769439;
    int v = reversed ^ 0x3AA3215F;
    int acc = h + ((Integer.reverse(a) ^ v) - (Integer.bitCount(h) ^ v));
    int mix = acc ^ acc + v + (acc + 983769439) * 725;
    Integer.lowestOneBit(a);
    // Because `s` starts positive, the first pass leaves only its highest set bit (536870912, that
    // is 2^29), and the second pass subtracts zero.
    for (int i = 0; i < 2; i++) s -= Integer.highestOneBit(s) ^ s;
    int w = mix - ((Integer.reverse(v) ^ s) - Integer.rotateLeft(mix, seed & 31));
    // Widening to long before `Math.abs` keeps `Integer.MIN_VALUE` positive, and the added 1 to
    // 256 keeps both operands at least 1, so the first division never uses a zero divisor.
    long x = Math.abs((long) a) + (w & 0xff) + 1L;
    long y = Math.abs((long) b) + (s & 0xff) + 1L;
    // Euclid's algorithm on the widened operands
    while (true) {
      long t = x;
      x = y;
      // When the remainder reaches zero, `t` holds the gcd. For example, x = 12 and y = 18 step
      // through (18, 12), (12, 6) and (6, 0), and the method returns 6 XOR the mix.
      if (x == 0L) return t ^ (w ^ Integer.rotateLeft(s, 16) + v);
      y = t % x;
    }
  }

  /**
   * First passes `x` through a fresh `MixHasher4` instance, then mixes that result with `seed`
   * through one three-way branch. There is no loop.
   */
  public int mixInt(int x) {
    int v = new MixHasher4().mixInt(x);
    int h = seed ^ v;
    int reversed = Integer.reverse(h);
    int s = 983769731;
    // When the reversed word XOR the constant is positive, `m` starts at zero (`h ^ h`); otherwise
    // `m` is `h` shifted right unsigned by the low five bits of `seed`.
    int m = (reversed ^ 0x3AA32283) > 0 ? h ^ h : h >>> (seed & 31);
    int t = h ^ m;
    // `t & 3` lies in 0 to 3, so both 2 and 3 take the default branch and rewrite `s` instead of
    // `m`.
    switch (t & 3) {
      case 0:
        m ^= Integer.rotateLeft(h, v & 31) - m * m;
        break;
      case 1:
        m = 122971216 - t;
        break;
      default:
        s = 983769731 - (seed ^ 0x3AA32283 ^ (h ^ v));
    }
    // `(h - h)` contributes zero.
    int u = s - (Integer.highestOneBit(v) ^ h) + (h - h) ^ (Integer.highestOneBit(m) ^ h);
    int w = h - ((Integer.highestOneBit(u) ^ u) - v * u);
    return Integer.rotateLeft(u, 19) ^ w ^ m;
  }

  /**
   * Works like `euclidGcdHash`, but first applies one of four state updates chosen by the low two
   * bits of a mix of the reversed seed word. The operand offsets come from `val` and `w = 2 *
   * val`.
   */
  public long euclidGcdMix(int a, int b) {
    int h = a ^ b ^ seed;
    int reversed = Integer.reverse(h);
    int s = 983769289;
    int acc = reversed ^ 0x3AA320C9;
    // Masking with 3 gives a selector in 0 to 3, one value for each branch below.
    int sel = ((acc | 0x3AA320C9) ^ acc & 0x2BC) & 3;
    switch (sel) {
      case 0:
        acc += 983769289 >>> (a & 31);
        break;
      case 1:
        s = h ^ h;
        s -= h * acc;
        break;
      case 2:
        h -= (h + a) * 111;
        break;
      default:
        s -= sel != 3 ? h ^ 0x3AA320C9 ^ acc * h : Integer.rotateRight(h, seed & 31) + h * acc;
    }
    // `(s | s)` is just `s`.
    int val = h + (((s | s) ^ s & 0xAF) + (seed ^ acc));
    int w = val + val;
    int z = acc - ((s + acc) * 881 ^ (s + val) * 467) + val * a;
    long x = Math.abs((long) a) + (val & 0xff) + 1L;
    // Because `w` is `val` doubled, the low bit of its byte is always zero, so this offset is
    // always odd (1, 3, …, 255).
    long y = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm on the widened operands
    while (true) {
      long t = x;
      x = y;
      if (x == 0L) return t ^ (val ^ Integer.rotateLeft(w, 8) - z);
      y = t % x;
    }
  }

  /**
   * Transforms bytes the same way as `mixBytes` in shape (capped at 32, null gives an empty array,
   * state chained), but starts `a` from the bit count of `salt ^ seed` and uses one data-dependent
   * branch per byte instead of fixed rounds.
   */
  public byte[] mixBytesSeeded(byte[] data, int salt) {
    int v = salt ^ seed;
    int bits = Integer.bitCount(v);
    int s = 983769671;
    int a = bits ^ 0x3AA32247;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      byte b = data[i];
      int t = a + (v ^ s);
      a = t ^ (t * v ^ ((t | b) ^ t & 0xCE));
      v ^= (s + v) * 81;
      int w = a + a;
      s = w * 267 ^ a - v;
      // The signed comparison of a scaled `v` against `a` decides whether `v` and `s` are updated
      // or whether `a` absorbs the byte's highest set bit.
      if ((v + seed) * 437 <= a) {
        v += (a ^ s) + (v - v);
        s -= w ^ (seed + s) * 501;
      } else {
        a -= (Integer.highestOneBit(b) ^ v) + ((s | a) ^ s & 0x382);
      }
      out[i] = (byte) (Integer.rotateLeft(s, 28) - a ^ v);
    }
    return out;
  }

  /**
   * Visits at most 16 rows and 16 columns in row-major order, skips null rows, and packs the final
   * state into a long. A null or empty matrix returns the packed initial state.
   */
  public long hashMatrix(int[][] matrix) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int a = 983769870;
    int m = bits ^ 0x3AA3230E;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        h -= a * m;
        // The selector depends on the cell only through its lowest set bit, so cells that share
        // that bit pick the same branch for a given `a`.
        switch ((Integer.lowestOneBit(v) ^ a) & 3) {
          case 0:
            a += (a | v) ^ a & 0x87;
            break;
          case 1:
            h += (m + a) * 609;
            break;
          default:
            m = (a | a) ^ a & 0x2E0;
        }
        a ^= Integer.lowestOneBit(v) ^ h;
        m = Integer.rotateLeft(m ^ (m ^ m) - (h - seed), h & 31);
      }
    }
    // The high 32 bits come from the mixed word. `a & 0xFFFFFFFFL` zero-extends `a` into the low
    // 32 bits so that its sign cannot flip the high word; shifts bind tighter than `&`, and `&`
    // binds tighter than `^`.
    return (long) (Integer.rotateLeft(a, 11) - m ^ h) << 32 ^ a & 0xFFFFFFFFL;
  }

  /**
   * Like `hashMatrix`, but reads each row from its last counted column to its first, picks one of
   * four updates from bits of `h`, and packs with a rotation of 5.
   */
  public long hashMatrixReverse(int[][] matrix) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int a = 983769762;
    int m = bits ^ 0x3AA322A2;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // `cols - 1 - j` walks the capped row backwards; for a 20-column row this reads columns 15
        // down to 0.
        int v = matrix[i][cols - 1 - j];
        switch (h >>> (m & 31) & 3) {
          case 0:
            m = (m & 0x1F0 ^ (m | m)) + (a >> (v & 31));
            break;
          case 1:
            a -= (m ^ h) - (Integer.bitCount(seed) ^ a);
            break;
          case 2:
            m -= (seed + h) * 485 - (Integer.bitCount(a) ^ m);
            break;
          case 3:
            h = h ^ Integer.lowestOneBit(v) ^ a >> (v & 31);
            break;
          default:
            h -= Integer.rotateLeft(h, a & 31);
        }
        int t = a ^ (h - a ^ m * h);
        int u = h + m;
        // The sign test on `u * 903` applies after the multiplication wraps, so the branch cannot
        // be predicted from the sign of `u` alone.
        if (u * 903 >= 0) m = u * 337 + (t - h);
        int sh = m >>> (v & 31);
        a = (sh & 0x2AD ^ (sh | h)) + seed * h;
        m += m * h;
      }
    }
    return (long) (Integer.rotateLeft(a, 5) - m ^ h) << 32 ^ a & 0xFFFFFFFFL;
  }

  /**
   * Reverse column order again; each cell runs a three-round inner loop on `w` and `m` before `a`
   * is rebuilt from `w`.
   */
  public long hashRowsSum(int[][] matrix) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int a = 983769744;
    int m = bits ^ 0x3AA32290;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][cols - 1 - j];
        int t = a + Integer.rotateLeft(m, h & 31);
        m ^= h - v - (t + v);
        int u = t - (h << (seed & 31));
        h ^= seed * m - (u + h);
        int w = u + (h ^ u);
        // The `m` changed in each round feeds the shift and rotation of the next round, so the
        // three rounds are not interchangeable.
        for (int r = 0; r < 3; r++) {
          w += (w << (m & 31)) - Integer.rotateRight(m, v & 31);
          m ^= m - seed;
        }
        a = w + (Integer.bitCount(h) ^ w);
      }
    }
    return (long) (Integer.rotateLeft(a, 2) - m ^ h) << 32 ^ a & 0xFFFFFFFFL;
  }

  /**
   * Each cell starts by overwriting `m` with `h * h`, so the initial `m` reaches the result only
   * when no cell is processed.
   */
  public long hashRowsXor(int[][] matrix) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int a = 983770082;
    int m = reversed ^ 0x3AA323E2;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][cols - 1 - j];
        m = h * h;
        int t = a - (Integer.reverseBytes(seed) ^ a);
        // Two rounds, each either folding the cell value into `h` or subtracting a rotated `m`,
        // depending on a signed comparison between `t` and its rotation.
        for (int r = 2; r > 0; r--)
          if (Integer.rotateLeft(t, h & 31) < t) h ^= h + v;
          else h -= Integer.rotateLeft(m, t & 31);
        a = h ^ m;
      }
    }
    return (long) (Integer.rotateLeft(a, 7) ^ h ^ m) << 32 ^ a & 0xFFFFFFFFL;
  }

  /**
   * Mixes two ints and `seed` into one int with three rounds on `t` and `m`. Swapping `a` and `b`
   * only changes the result through `h = a ^ b ^ seed`, which is symmetric, so `combine(a, b)`
   * equals `combine(b, a)`.
   */
  public int combine(int a, int b) {
    int h = a ^ b ^ seed;
    int m = Integer.bitCount(h) ^ 0x3AA3208F;
    int t = h ^ seed * h;
    int s = 983769231 + (m + h) - (t + t) * 147;
    for (int r = 2; r >= 0; r--) {
      // Only when `s * seed` equals the round number does `t` change; otherwise `m` loses a
      // shifted copy of itself.
      if (s * seed == r) t -= seed ^ t;
      else m -= m >>> (m & 31);
    }
    return t ^ Integer.rotateLeft(s, 27) - (s * t + m * m);
  }

  /**
   * Mixes up to 32 inputs into ints, then sorts those mixed values, so output positions no longer
   * line up with input positions. Null input gives an empty array.
   */
  public int[] mixAndSort(int[] data, boolean descending) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int acc = 983769944;
    int m = bits ^ 0x3AA32358;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int v = data[i];
      for (int p = 0; p < 2; p++) acc ^= h;
      m -= Integer.bitCount(v) ^ acc;
      h = (seed | acc) ^ acc & 0x2CB ^ acc * acc - (h ^ h);
      // Four rounds; `m - acc <= 24` chooses between folding the input into `h` and updating `acc`
      // from `m`, `h` and the round's highest bit.
      for (int r = 4; r > 0; r--)
        if (m - acc <= 24) h ^= acc * v ^ ((m | v) ^ m & 0x3E4);
        else acc += m - h + (Integer.highestOneBit(r) ^ h);
      out[i] = Integer.rotateLeft(acc, 25) ^ h ^ m;
    }
    // selection sort of the mixed values
    for (int i = 0; i < count; i++) {
      int idx = i;
      for (int j = i + 1; j < count; j++)
        if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Counts the first 32 items under keys made of the trimmed text plus a hex suffix from the
   * running state. Identical items can land under different keys because the suffix changes from
   * item to item. Null items count as empty text with hash code 0, and the map keeps first-seen
   * key order.
   */
  public Map<String, Integer> countTrimmedKeys(String[] items) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int a = 983769233;
    int m = bits ^ 0x3AA32091;
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      int hc = items[i] == null ? 0 : items[i].hashCode();
      m ^= Integer.rotateRight(m, m & 31) ^ (m + a) * 721;
      int t = m - h;
      // The untrimmed `hashCode` feeds the state, so " a" and "a" share key text but not the mix.
      a ^= t - (hc + a);
      h -= t;
      for (int r = 3; r > 0; r--)
        if (((a | a) ^ a & 0x2E0) != 20) a -= (h + m) * 633;
        else h ^= (h ^ m) - (seed ^ h);
      // `& 31` limits the suffix to 0 to 31, printed as one or two hex digits ("0" to "1f").
      String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(a, 23) + m ^ h) & 31);
      Integer prev = map.get(key);
      map.put(key, prev == null ? 1 : prev + 1);
    }
    return map;
  }

  /**
   * Mixes a single int with `seed` in a fixed number of steps, with no loop over input.
   */
  public int scramble(int x) {
    int h = seed ^ x;
    int bits = Integer.bitCount(h);
    int s = 983770112;
    int m = bits ^ 0x3AA32400;
    // Two rounds; whether the bit count exceeds the round index decides which of the two terms is
    // added to `h`.
    for (int r = 0; r < 2; r++)
      h += bits > r ? (983770112 + x) * 471 : (m | h) ^ m & 0x29E;
    int t = m ^ 983770112 + seed + (h + seed);
    if ((983770112 + h) * 437 > t) s = Integer.rotateRight(t, h & 31) + t * h;
    else t += seed + 983770112;
    int u = h + h * x;
    int w = u & 5 ^ (u | u) ^ s;
    return (Integer.lowestOneBit(x) ^ w) - (t >> (seed & 31)) ^ Integer.rotateLeft(w, 3) ^ t;
  }

  /**
   * Produces one printable character for each of the first 64 input characters, reading them from
   * last to first, so the output length is `min(length, 64)`. Null text gives an empty string.
   */
  public String scrambleText(String text) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int a = 983770000;
    int m = reversed ^ 0x3AA32390;
    if (text == null) text = "";
    int max = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i++) {
      char c = text.charAt(max - 1 - i);
      int t = m - ((seed + m) * 425 - (h + c) * 79);
      int u = h ^ t;
      if (u >= a) {
        m = t - ((a ^ a) + u);
        h += Integer.highestOneBit(a) ^ m;
      } else {
        int x = h + a;
        m = x ^ x * 195;
      }
      a ^= Integer.rotateLeft(a, a & 31);
      // `reverseBytes` of a widened char moves its low byte to bits 24 to 31, so for ASCII input
      // the character mostly affects the top of `h`.
      h ^= Integer.reverseBytes(c) ^ m ^ h * a;
      for (int p = 0; p < 2; p++)
        a = a + (m + h ^ (seed + h) * 295) + ((h + h) * 251 - ((h | h) ^ h & 0x4B));
      // Six masked bits plus 32 give codes 32 to 95: 0 maps to a space and 63 maps to '_'.
      char outChar = (char) (((Integer.rotateLeft(a, 25) + m ^ h) & 0x3F) + 32);
      sb.append(outChar);
    }
    return sb.toString();
  }

  /**
   * Same key and count scheme as `countTrimmedKeys` (trimmed text plus a 0 to 31 hex suffix, null
   * counts as empty, first-seen order), with a different per-item mix.
   */
  public Map<String, Integer> countHashKeys(String[] items) {
    int h = seed;
    Integer.bitCount(h);
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    int a = 983769420;
    for (int i = 0; i < count; i++) {
      int hc = items[i] == null ? 0 : items[i].hashCode();
      int t = (a >>> (a & 31)) + (seed ^ h);
      int m = Integer.bitCount(hc) ^ h ^ t * t;
      // Three rounds that rebuild `m` from `a` and then `h` from `m`, so `h` ends up depending on
      // the item's hash only through `m`.
      for (int r = 3; r > 0; r--) {
        m = a - m;
        h = (seed ^ m) + (a - m);
      }
      int u = m - (a * h + ((a | h) ^ a & 0x191));
      a -= h << (u & 31);
      // Parsed as `(a - (h - u)) >> (h & 31)`, an arithmetic shift, repeated four times.
      for (int p = 0; p < 4; p++) a = a - (h - u) >> (h & 31);
      String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((h ^ Integer.rotateLeft(a, 21) + u) & 31);
      Integer prev = map.get(key);
      map.put(key, prev == null ? 1 : prev + 1);
    }
    return map;
  }

  /**
   * Mixes up to 32 inputs and then insertion-sorts the mixed values with signed comparison,
   * ascending or descending. Null input gives an empty array.
   */
  public int[] mixAndInsertSort(int[] data, boolean descending) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int m = 983770046;
    int a = bits ^ 0x3AA323BE;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int v = data[i];
      m = m + a ^ a + v;
      int t;
      // The unsigned shift yields a non-negative value, so this branch runs only when the shifted
      // `h` is 0 to 3.
      if (h >>> (m & 31) < 4)
        t = Integer.rotateRight(m, h & 31) ^ (Integer.reverseBytes(seed) ^ a);
      else t = h - (h + h);
      a -= (t >> (v & 31)) + (Integer.reverse(m) ^ t);
      h = t - (Integer.highestOneBit(m) ^ m);
      out[i] = Integer.rotateLeft(m, 23) ^ h ^ a;
    }
    // insertion sort of the mixed values
    for (int i = 1; i < count; i++) {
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
   * Chains up to 32 inputs into ints in the same positions. Null input gives an empty array.
   */
  public int[] chainInts(int[] data) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int a = 983769485;
    int m = bits ^ 0x3AA3218D;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int v = data[i];
      int t = h - (m - v ^ (Integer.reverseBytes(m) ^ m));
      // `(t - t)` is zero, so `u` starts as `m`.
      int u = m - (t - t);
      if ((Integer.bitCount(v) ^ a) > v) {
        u -= Integer.reverse(u) ^ t ^ t + v;
        // `(u ^ u)` is zero, so `h` takes `t`.
        h = t - (u ^ u);
      } else {
        h = t ^ (Integer.reverseBytes(u) ^ u) + ((seed | a) ^ a & 0x306);
      }
      a = u + a - a * h;
      for (int p = 3; p >= 0; p--)
        if ((Integer.highestOneBit(seed) ^ u) != a) u += a + h;
        else a ^= (u >>> (p & 31)) - (a ^ h);
      // Feeding `v` into `m` makes the next element's `t` depend on this input.
      m = a + v;
      out[i] = Integer.rotateLeft(a, 17) ^ h ^ m;
    }
    return out;
  }

  /**
   * Returns `n` packed longs, with `n` clamped to 0 to 64, so negative `n` gives an empty list.
   * `n` also enters the starting `h`, so lists for different `n` differ, not just in length.
   */
  public List<Long> hashSeries(int n) {
    int h = seed ^ n;
    int bits = Integer.bitCount(h);
    int a = 983769974;
    int m = bits ^ 0x3AA32376;
    List<Long> list = new ArrayList<>();
    int max = Math.min(64, Math.max(0, n));
    for (int i = 0; i < max; i++) {
      // `a ^ a` makes the first register zero; the third varies with the bit-reversed index.
      int[] reg = {a ^ a, a * a, Integer.reverse(i) ^ m};
      for (int j = 0; j < 3; j++) h -= reg[j] ^ h ^ Integer.rotateRight(m, a & 31);
      int t = m - Integer.rotateRight(m, seed & 31);
      switch (a - seed & 3) {
        case 0:
          h -= (h | h) ^ h & 0x3CF;
          break;
        case 1:
          a ^= ((seed | h) ^ h & 0xF6) + (a + t);
          break;
        case 2:
          h = a << (t & 31);
          break;
        default:
          h ^= Integer.reverseBytes(t) ^ a;
      }
      m = t + (Integer.reverseBytes(a) ^ a) + ((Integer.bitCount(a) ^ a) + (h ^ a));
      a -= m * a - (m + i);
      // Packs as in the matrix hashes, with the mixed word in the high half and `a` zero-extended
      // into the low half.
      list.add((long) (Integer.rotateLeft(a, 27) + m ^ h) << 32 ^ a & 0xFFFFFFFFL);
    }
    return list;
  }

  /**
   * Running sum of per-element longs: `out[i]` is the sum of terms 0 through i, wrapping on long
   * overflow. Null input gives an empty array.
   */
  public long[] cumulativeLongs(int[] data) {
    int h = seed;
    int a = Integer.bitCount(h) ^ 0x3AA321ED;
    int count = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[count];
    long prev = 0L;
    for (int i = 0; i < count; i++) {
      // Inputs reach the result only through their low five bits, used as a rotation distance, so
      // inputs that differ by a multiple of 32 produce the same output.
      int t = h ^ (a ^ h) + Integer.rotateLeft(a, data[i] & 31);
      int u = t ^ t + t;
      h = u + (u << (u & 31));
      for (int p = 0; p < 2; p++) {
        h ^= 0x3AA321ED;
        a += h - 983769581 + (983769581 >>> (seed & 31));
      }
      // The low half of each term is always the positive constant itself, so every step adds the
      // same low word and the carries flow into the high half.
      prev += (long) (Integer.rotateLeft(983769581, 9) + a ^ h) << 32 ^ 983769581 & 0xFFFFFFFFL;
      out[i] = prev;
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a factor of 1 to 128 divided by `|m| + 1`. The factor
   * is positive and the divisor is at least 1, so signs are kept, zero stays zero, and NaN or
   * infinite values stay NaN or infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int a = 983770057;
    int m = bits ^ 0x3AA323C9;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      // The cast keeps the low 32 bits of the IEEE-754 encoding; only branch 2 reads them.
      int lowBits = (int) Double.doubleToLongBits(values[i]);
      int t = m - h;
      int u = a ^ m >>> (m & 31);
      m += t * m;
      a = u + ((m << (seed & 31)) + (m - t));
      switch (t >>> (m & 31) & 3) {
        case 0:
          a ^= (m + a) * 767;
          break;
        case 1:
          a = m + m;
          break;
        case 2:
          a += lowBits ^ a;
          break;
        case 3:
          m -= Integer.rotateLeft(m, seed & 31) + (a >>> (seed & 31));
          break;
        default:
          t += (a + a) * 481;
      }
      h = t - ((Integer.lowestOneBit(a) ^ t) + a * a);
      // Widening `m` to double before `abs` keeps `Integer.MIN_VALUE` positive. For example, a
      // masked value of 127 and `m = 0` multiply the input by 128.
      out[i] = values[i] * (((Integer.rotateLeft(a, 9) + m ^ h) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Mixes up to 32 inputs with four per-element registers, then selection-sorts the results as in
   * `mixAndSort`.
   */
  public int[] mixAndSortRotated(int[] data, boolean descending) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int a = 983769507;
    int m = bits ^ 0x3AA321A3;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int[] reg = new int[4];
      int v = data[i];
      m += Integer.rotateLeft(a, a & 31) + (Integer.reverseBytes(h) ^ a);
      int shift = v & 31;
      int t = a + (m + a - (m >> shift));
      a = t - (Integer.rotateLeft(t, t & 31) ^ h * m);
      reg[0] = (a | v) ^ a & 0xFD;
      reg[1] = Integer.rotateLeft(m, shift);
      // `m ^ m` makes this register zero, so its pass adds only the masked `h` term plus `a * a`.
      reg[2] = m ^ m;
      reg[3] = m << (h & 31);
      for (int j = 0; j < 4; j++) m += ((reg[j] | h) ^ h & 0x23E) + a * a;
      int u = h ^ (Integer.reverse(seed) ^ m) + (seed + a);
      h = u ^ (v + u) * 527 - (m - u);
      out[i] = Integer.rotateLeft(a, 15) + m ^ h;
    }
    // selection sort of the mixed values
    for (int i = 0; i < count; i++) {
      int idx = i;
      for (int j = i + 1; j < count; j++)
        if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Row-major walk of up to 16 by 16 cells that skips null rows, then packs `a` and the mixed word
   * into a long.
   */
  public long hashMatrixMix(int[][] matrix) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int a = 983769558;
    int m = reversed ^ 0x3AA321D6;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        switch (h + seed & 3) {
          case 0:
            a = a + h - (h ^ h);
            break;
          case 1:
            h -= m - h ^ h >>> (a & 31);
            break;
          case 2:
            m -= (a | v) ^ a & 0x196;
            break;
          default:
            h += (m + v) * 257;
        }
        a -= m * v - (a - a);
        // `h ^ (h ^ seed)` is `seed`, so `h` is reset to `seed` after every cell.
        h ^= h ^ seed;
        // With `h` equal to `seed`, `h ^ seed` is zero, so `t` works out to `-seed`.
        int t = m - (m + seed ^ (h ^ seed));
        m = t ^ (seed * t ^ a >> (v & 31)) ^ Integer.reverse(v);
      }
    }
    return (long) (Integer.rotateLeft(a, 8) - m ^ h) << 32 ^ a & 0xFFFFFFFFL;
  }

  /**
   * Like `hashSeries` (`n` clamped to 0 to 64 and mixed into `h`), but with two inner loops per
   * step and a rotation of 30 when packing.
   */
  public List<Long> hashSeriesLong(int n) {
    int h = seed ^ n;
    int reversed = Integer.reverseBytes(h);
    int a = 983769853;
    int m = reversed ^ 0x3AA322FD;
    List<Long> out = new ArrayList<>();
    int max = Math.min(64, Math.max(0, n));
    for (int i = 0; i < max; i++) {
      int t = m - (((h | i) ^ h & 0x226) - (h + a) * 849) - (h + seed) * 895;
      a += Integer.rotateLeft(a, seed & 31);
      for (int r = 3; r > 0; r--) {
        int u = Integer.rotateRight(t, t & 31) + seed * a;
        t = u + (Integer.bitCount(h) ^ u);
      }
      // Four rounds with r = 4 down to 1; the round number scales `t` in the update of `h`.
      for (int r = 4; r > 0; r--) {
        t += (h >> (i & 31)) + (t + i) * 859;
        h -= t * r + (t + h);
      }
      m = t + (a - i);
      out.add((long) (Integer.rotateLeft(a, 30) + m ^ h) << 32 ^ a & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Sorts the first 32 inputs into up to 14 buckets keyed 0 to 13, keeping first-seen bucket
   * order. Each list holds `v ^ m` rather than the original value, in input order.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] data) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int a = 983769565;
    int m = reversed ^ 0x3AA321DD;
    int count = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      int v = data[i];
      int b = m - ((a | seed) ^ a & 0x38B);
      switch ((Integer.bitCount(seed) ^ a) & 3) {
        case 0:
          a -= (b | v) ^ b & 0xD2;
          break;
        case 1:
          h ^= (Integer.bitCount(h) ^ b) - (Integer.reverseBytes(b) ^ h);
          break;
        default:
          a += Integer.bitCount(h) ^ a ^ b + v;
      }
      int c;
      // Under wrapping arithmetic, `b - a > b` is a signed-overflow-sensitive test; it does not
      // reduce to `a < 0`.
      if (b - a > b) {
        a += a >> (a & 31);
        c = b ^ b - v;
      } else {
        c = (h << (b & 31)) - (seed + a);
      }
      m = c ^ ((a | c) ^ a & 0x269) - (c >>> (a & 31));
      a -= Integer.rotateLeft(h, h & 31);
      h -= (h | m) ^ h & 0x1FC ^ a - seed;
      // Clearing the sign bit before `% 14` keeps bucket numbers in 0 to 13.
      int bucket = ((Integer.rotateLeft(a, 26) - m ^ h) & Integer.MAX_VALUE) % 14;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(v ^ m);
    }
    return buckets;
  }

  /**
   * Folds the first 64 characters into `h`; `m` never changes inside the loop, and `a` is rebuilt
   * from `h` at each step, so only the last step's `a` reaches the result. Empty or null text
   * returns the initial mix.
   */
  public int hashString(String text, int salt) {
    int h = salt ^ seed;
    int bits = Integer.bitCount(h);
    int a = 983769263;
    int m = bits ^ 0x3AA320AF;
    if (text == null) text = "";
    int max = Math.min(text.length(), 64);
    for (int i = 0; i < max; i++) {
      char c = text.charAt(i);
      h = h + ((m | h) ^ m & 0x67) - (m + m) - (m >> (m & 31)) + c;
      int shift = h & 31;
      // Clears the low `shift` bits of `h`. For example, `h = 0x12345` gives a shift of 5 and `a =
      // 0x12340`.
      a = h >>> shift << shift;
    }
    return Integer.rotateLeft(a, 13) + m ^ h;
  }

  /**
   * Walks the first 64 characters, and per character rebuilds `t` and `m` and then branches on `m
   * - a < m`. Null text counts as empty.
   */
  public int hashStringChars(String text, int salt) {
    int h = salt ^ seed;
    int reversed = Integer.reverseBytes(h);
    int m = 983769400;
    int a = reversed ^ 0x3AA32138;
    if (text == null) text = "";
    int max = Math.min(text.length(), 64);
    for (int i = 0; i < max; i++) {
      char c = text.charAt(i);
      int t = (h & 0x2A1 ^ (h | a)) - Integer.rotateLeft(a, c & 31);
      for (int n = 3; n > 0; n--) {
        int u = t ^ c ^ (Integer.lowestOneBit(c) ^ t);
        m = u ^ (Integer.rotateRight(a, t & 31) ^ u - a);
      }
      // `t ^ t` is zero, so `h` is zero after every character and only the first character's `t`
      // sees the salted `h`.
      h = t ^ t;
      if (m - a < m) {
        m = (m | h) ^ m & 0x336;
        a = h * m;
      } else {
        a -= (seed | m) ^ m & 0x376;
      }
    }
    return Integer.rotateLeft(m, 26) - a ^ h;
  }

  /**
   * Mixes one int with `seed` through three registers and a final branch, with no loop over input.
   */
  public int mixTriple(int x) {
    int[] reg = new int[3];
    int h = seed ^ x;
    int m = Integer.reverseBytes(h) ^ 0x3AA323B3;
    int t = m + Integer.rotateRight(983770035, m & 31);
    int rotated = Integer.rotateRight(h, x & 31);
    int shifted = 983770035 + x;
    int acc = t ^ (rotated ^ shifted);
    reg[0] = (h + x) * 185;
    reg[1] = Integer.highestOneBit(seed) ^ acc;
    reg[2] = Integer.lowestOneBit(x) ^ acc;
    for (int j = 0; j < 3; j++) acc -= 983770035 >> (reg[j] & 31) ^ Integer.rotateRight(983770035, 19);
    int mixed = acc - ((0x3AA323B3 | acc) ^ 0x231);
    int sum = x + mixed;
    int product = h + sum * 685;
    // The comparison uses `shifted * 857` after wrapping, so either branch can run for both large
    // and small `x`.
    int tail = shifted * 857 < 983770035 ? mixed - ((0x3AA323B3 | mixed) ^ 0x96EC6C0A) - product * product
        : mixed + (sum - (Integer.reverseBytes(product) ^ mixed));
    return 983770035 - product - (Integer.bitCount(product) ^ 0x3AA323B3) ^ product ^ Integer.rotateLeft(983770035, 10) ^ tail;
  }

  /**
   * Returns the index of the last position (among the first 32) at which the mixed state equals
   * `x`, or -1 when there is none, including for null or empty data; scanning continues after a
   * match.
   */
  public int indexOfMatch(int[] data, int x) {
    int h = seed ^ x;
    int reversed = Integer.reverse(h);
    int a = 983770045;
    int m = reversed ^ 0x3AA323BD;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int result = -1;
    for (int i = 0; i < count; i++) {
      int value = data[i];
      m = ((a | a) ^ a & 0x104) + m * seed;
      a = a + ((h ^ seed) - (a + m) * 75) >> (h & 31) ^ h >> (seed & 31);
      for (int k = 3; k > 0; k--)
        if ((Integer.bitCount(a) ^ h) <= k) a -= m << (m & 31) ^ seed * h;
        else m += seed * h;
      if ((Integer.rotateLeft(a, 3) + m ^ h) == x) result = i;
    }
    return result;
  }

  /**
   * Mixes two ints and `seed` through two rounds on `acc` and `m`; the round index sets the
   * rotation of `acc`.
   */
  public int combinePair(int a, int b) {
    int h = a ^ b ^ seed;
    int m = Integer.reverseBytes(h) ^ 0x3AA32400;
    int t = 983770112 + ((m | 0x3AA32400) ^ m & 0x17D ^ (m + h) * 777)
        ^ ((m | seed) ^ m & 0x1B2) - Integer.rotateRight(h, seed & 31);
    int acc = h + ((t + t) * 931 ^ seed * t);
    for (int k = 1; k >= 0; k--) {
      acc += ((acc | m) ^ acc & 0x104) - m * t;
      m -= Integer.rotateLeft(acc, k & 31);
    }
    int u = m - (Integer.lowestOneBit(t) ^ t);
    return acc ^ Integer.rotateLeft(t, 11) - u;
  }

  /**
   * Same key and count scheme as `countTrimmedKeys`, with the state updated from the item's hash
   * code and a three-way switch.
   */
  public Map<String, Integer> countKeysWithBias(String[] items) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int a = 983769709;
    int m = bits ^ 0x3AA3226D;
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      int hc = items[i] == null ? 0 : items[i].hashCode();
      h = h - ((m + a) * 345 + ((h | hc) ^ h & 0x20C)) ^ a ^ ((a | m) ^ a & 0x1C0);
      int t = h + hc;
      a -= t - Integer.rotateRight(m, m & 31);
      // Shifting `a` left by its own low five bits and masking with 3 means that any nonzero shift
      // clears both low bits, so case 0 is taken unless the shift is zero.
      switch (a << (a & 31) & 3) {
        case 0:
          a -= m * a + seed * h;
          break;
        case 1:
          h += seed ^ m;
          break;
        default:
          h -= t * 223 - (hc + m);
      }
      String key =
          (items[i] == null ? "" : items[i].trim())
              + Integer.toHexString((Integer.rotateLeft(a, 26) ^ h ^ m) & 31);
      Integer prev = map.get(key);
      map.put(key, prev == null ? 1 : prev + 1);
    }
    return map;
  }

  /**
   * A gcd hash like `euclidGcdHash`, with different mixing: offsets come from the low bytes of `x`
   * and `z`.
   */
  public long gcdHashPair(int a, int b) {
    int h = a ^ b ^ seed;
    int m = Integer.reverse(h) ^ 0x3AA320F4;
    int x = h + m * a;
    int y = 0x3AA320F4 ^ ((m | a) ^ m & 0xDD) + (Integer.reverseBytes(seed) ^ x);
    for (int k = 0; k < 3; k++)
      if (x - x < k) x -= (Integer.lowestOneBit(m) ^ x) + (y - a);
      else y -= ((y | x) ^ y & 0xE) - (x + y);
    int rotated = Integer.rotateRight(y, a & 31);
    int z = rotated + (x * m ^ rotated - rotated);
    long pa = Math.abs((long) a) + (x & 0xff) + 1L;
    long pb = Math.abs((long) b) + (z & 0xff) + 1L;
    // Euclid's algorithm on the widened operands
    while (true) {
      long t = pa;
      pa = pb;
      if (pa == 0L) return t ^ (x ^ Integer.rotateLeft(z, 5) ^ m);
      pb = t % pa;
    }
  }

  /**
   * Reads the first 64 characters from last to first and appends each to the current piece,
   * closing the piece whenever the low three bits of the mix are zero. The pieces are never empty,
   * and joined together they give the prefix reversed. Null or empty text gives an empty list.
   */
  public List<String> splitByHash(String text) {
    int h = seed;
    int a = 0x3AA320EB ^ Integer.reverse(h);
    if (text == null) text = "";
    int max = Math.min(text.length(), 64);
    List<String> pieces = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < max; i++) {
      char c = text.charAt(max - 1 - i);
      int shift = c & 31;
      int m = (h ^ h) + Integer.rotateLeft(a, shift);
      for (int n = 2; n >= 0; n--)
        if ((m ^ a) != m) a += Integer.rotateRight(a, shift);
        else m += Integer.rotateLeft(a, n & 31);
      h -= Integer.highestOneBit(a) ^ a;
      for (int p = 0; p < 2; p++)
        if (((a | a) ^ a & 0x209) >= m) h ^= a;
        else a += (h + m) * 163;
      a -= seed * h + (a + h);
      cur.append(c);
      if (((Integer.rotateLeft(m, 30) ^ h ^ a) & 7) == 0) {
        pieces.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the trailing characters that did not end on a cut.
    if (cur.length() > 0) pieces.add(cur.toString());
    return pieces;
  }

  /**
   * Reverse-column walk of up to 16 by 16 cells, with a three-way update of `a` chosen by the
   * cell's low two bits.
   */
  public long hashRowsShift(int[][] matrix) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int a = 983769706;
    int m = reversed ^ 0x3AA3226A;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][cols - 1 - j];
        int t = h ^ (m >> (seed & 31) ^ a - m);
        // Three identical steps, so this subtracts `3 * (a - seed)` from `t`, wrapping.
        for (int r = 0; r < 3; r++) t -= a - seed;
        int sel = (v ^ a) & 3;
        // Selector 0 adds `t >> (a & 31)` (the `m - m` term is zero), selector 1 adds `a >> (t &
        // 31)`, and selectors 2 and 3 add `a ^ m`.
        a += sel != 0 ? sel != 1 ? a ^ m : a >> (t & 31) : t >> (a & 31) ^ m - m;
        int u = t - (Integer.rotateLeft(t, t & 31) ^ (Integer.reverse(t) ^ t));
        h = u + (seed + m + (u + u));
      }
    }
    return (long) (Integer.rotateLeft(a, 22) ^ h ^ m) << 32 ^ a & 0xFFFFFFFFL;
  }
}
