/*
 * Derives deterministic values from text, numeric arrays, string arrays, maps and int grids by
 * running small 32-bit state machines seeded from the public seed field. Each method keeps its own
 * local state words, mostly h, m and k, and advances them once per input element with wrapping int
 * arithmetic. It then turns that state into its result: printable characters, split points, bucket
 * counts, hex tags, scaled doubles, packed longs, sorted arrays or the index of a matching
 * element. No method writes the object's fields, so calls can come in any order, and apart from
 * the one call that goes through IntMixer, the same seed and input repeat the same output. Strings
 * are capped at 64 characters, arrays at 32 elements and grids at 16 by 16, and null strings,
 * arrays, maps and grids count as empty.
 */
package app.hash4;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer2 {
  /**
   * Read at the start of every call and often inside the loops, so assigning a new value changes
   * all later results; with the default 334_172, seed & 31 is 28, the shift and rotate amount many
   * methods use.
   */
  public int seed = 334_172;
  public final long salt;

  /**
   * The field initializer has already set seed to 334_172 before this body runs; the constructor
   * only fixes salt.
   */
  public Mixer2() {
    salt = 408_799_679L;
  }

  /**
   * Emits one character per processed position: the first min(length, 64) characters are visited
   * from index n-1 down to 0, and each round appends 32 plus a 6-bit mix, so the output length
   * equals n and every output char lies between 32 and 95 (space to underscore).
   */
  public String encodeText(String s) {
    int h = seed;
    int k = Integer.reverseBytes(h) ^ 0x185dcc10;
    // Null behaves like the empty string, so the result is then "".
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      for (int j = 0; j < 4; j++) {
        h ^= (seed + 408_800_272) * 613;
      }
      int t = h - (k + h) * 643;
      int u = t + Integer.rotateRight(t, 16);
      h = u - ((u >> 16) + (u + 408_800_272) * 133);
      Integer.rotateLeft(408_800_272, h & 31);

      // For the default seed the arithmetic shift is by 28, leaving only h's top four bits
      // sign-extended to -8..7 before the constant is subtracted.
      k = (h >> (seed & 31)) - 431_390_464;

      // Minus binds tighter than xor, so this is (rotated constant - k) ^ h; masking with 63 and
      // adding 32 keeps the code in 32..95.
      int ch = 32 + ((Integer.rotateLeft(408_800_272, 26) - k ^ h) & 63);
      sb.append((char) ch);
    }
    return sb.toString();
  }

  /**
   * Cuts the first min(length, 64) characters, walked from the last of them back to the first,
   * into consecutive pieces: each character is appended to the current piece, then bit 2 of a
   * state mix decides whether that piece closes. Pieces are never empty and, joined in order, give
   * the reversed prefix; e.g. "abc" may come back as ["cb", "a"].
   */
  public String[] splitWords(String s) {
    int h = seed;
    int m = 408_799_770;
    int k = Integer.bitCount(h) ^ 0x185dca1a;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      // Java evaluates & and - before ^, so this reads m ^ ((m >> s) - ((m | c) ^ (m & 0x3B2)));
      // the character enters only through m | c.
      int t = m ^ (m >> (seed & 31)) - ((m | c) ^ m & 0x3B2);
      // k is not reassigned inside this loop, so rot keeps one value for the whole call.
      int rot = k & 31;
      // With wrapping arithmetic the two h terms cancel, leaving u = seed - rotateLeft(t, rot).
      int u = h - (h - seed + Integer.rotateLeft(t, rot));
      // Xoring with the lowest set bit clears that bit: u = 12 (binary 1100) gives h = 8, and u =
      // 0 stays 0.
      h = u ^ Integer.lowestOneBit(u);
      m = t + t * t ^ h - k;
      for (int j = 0; j < 2; j++) {
        int v = m + ((h + m) * 509 - (h + seed));
        m = v - (seed * v - Integer.rotateLeft(h, rot));
      }

      cur.append(c);

      // Only bit 2 survives the mask, so mix is 0 or 4 and a piece ends whenever that bit is
      // clear.
      int mix = (Integer.rotateLeft(m, 10) ^ h ^ k) & 4;
      if (mix == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Flushes the unfinished tail so no character is dropped; the length check keeps an empty
    // string out when the last character already closed a piece or the input was empty.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Splits the first up to 64 characters, read back to front, into non-empty pieces; a piece ends
   * after a character whenever the low two bits of the final mix are both zero.
   */
  public String[] splitTokens(String s) {
    int h = seed;
    int k = Integer.reverse(h) ^ 0x185dca50;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      int t = h - (h * k ^ (Integer.lowestOneBit(seed) ^ 0x185dca50));
      // (k - k) is zero, so this is k ^= reverseBytes(k) ^ k, which sets k to reverseBytes(k);
      // across characters k therefore alternates between two values.
      k ^= (Integer.reverseBytes(k) ^ k) - (k - k);
      // Under wrapping arithmetic t cancels, so h restarts from 408_799_824 on every character
      // before the inner rounds.
      h = t + (408_799_824 - t);
      for(int j = 0; j < 4; j++) {
        // For j = 0 the test is k <= 0; the comparison is signed, so any negative k takes the
        // first branch there.
        if((k ^ j) <= j) {
          h += ((0x185dca50 | h) ^ 0x50) - Integer.rotateRight(h, h & 31);
        } else {
          // h - (h + h) leaves -h, so this branch negates h.
          h -= h + h;
        }
      }
      cur.append(c);

      int cut = (Integer.rotateLeft(408_799_824, 10) - k ^ h) & 3;
      if (cut == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Splits the first up to 64 characters in their natural order into non-empty pieces, closing a
   * piece when bits 1 and 2 of the mix are both clear; the character feeds the state through the
   * branch test and the f update.
   */
  public String[] splitWordsArray(String s) {
    int h = seed;
    int m = 408_800_242;
    int k = Integer.bitCount(h) ^ 0x185dcbf2;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      int t = m + m;
      int f = h ^ t - t * 777;
      int d = Integer.rotateRight(k, seed & 31) - (k >>> (f & 31));
      int rot;
      // & binds before ^, so the test is ((d | c) ^ (d & 0x3CD)) < k, a signed comparison.
      if (((d | c) ^ d & 0x3CD) < k) {
        rot = Integer.rotateLeft(k, d & 31);
        f -= f * c + (d + d) * 449;
      } else {
        rot = f ^ d;
      }
      h = f + (f + d);
      m = d ^ (Integer.reverse(d) ^ h);
      // Addition binds before xor and rot - rot is zero, so the rot terms cancel and k becomes
      // lowestOneBit(m): zero or a single power of two, e.g. m = 12 gives k = 4.
      k = rot ^ (Integer.lowestOneBit(m) ^ rot) + (rot - rot);

      cur.append(c);

      // The mask 6 keeps bits 1 and 2, so brk is 0, 2, 4 or 6 and only 0 ends the piece.
      int brk = (Integer.rotateLeft(m, 2) ^ h ^ k) & 6;
      if (brk == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Returns a new array of at most 32 doubles, each the input times a positive factor (A + 1) /
   * (|k| + 1) where A is a 7-bit mix in 0..127; m and k advance once per index.
   */
  public double[] expandToLongs(double[] xs) {
    int m = 408_800_425;
    int k = Integer.reverse(seed) ^ 0x185dcca9;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);

    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      Integer.rotateRight(k, (int) Double.doubleToLongBits(xs[i]) & 31);

      int a = k + (m + k + (k >>> (m & 31)));
      int c = a + m;
      // For the default seed the rotate amount is 28, the same amount used for the shift in e
      // below.
      m += Integer.rotateLeft(m, seed & 31);

      int e = c ^ a * m + (c >> (seed & 31));
      Integer.rotateRight(e, m & 31);

      for (int j = 0; j < 4; j++) {
        // The rotate amount is re-read from e each round, so every round depends on the previous
        // one.
        e = (e + e) * 793 + Integer.rotateRight(a, e & 31);
      }

      // The divisor for this index and the state for the next index both come from the
      // already-updated m.
      k = Integer.rotateLeft(m, seed & 31);
      // Precedence makes the mix e ^ (rotateLeft(m, 13) + k). k is widened to double before
      // Math.abs, so Integer.MIN_VALUE gives 2147483648 instead of staying negative. The factor is
      // positive, so signs are kept and NaN or infinities pass through; e.g. A = 5 and k = -3 give
      // xs[i] * 6 / 4.
      out[i] = xs[i] * (((e ^ Integer.rotateLeft(m, 13) + k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
    }

    return out;
  }

  /**
   * Folds up to 32 longs, visited from last to first, into one long by evolving int state words
   * per element and packing them at the end; null or empty input returns the packing of the
   * starting state.
   */
  public long mixLongs(long[] xs) {
    int h = seed;
    int m = 408_800_464;
    int k = Integer.reverseBytes(h) ^ 0x185dccd0;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);

    for (int i = 0; i < n; i++) {
      long x = xs[n - 1 - i];

      for(int j = 0; j < 4; j++) {
        // & binds before ^, so the test is ((m | j) ^ (m & 0x3AC)) >= h, and the chosen value is
        // xored into k for j = 0..3.
        k ^= ((m | j) ^ m & 0x3AC) >= h
            ? Integer.rotateLeft(k, h & 31) - ((seed | m) ^ m & 0x38E)
            : Integer.rotateLeft(h, m & 31);
      }

      // (k | k) is k, so this subtracts k ^ (k & 0xB1), which is k with the bits of 0xB1 cleared.
      k -= (k | k) ^ k & 0xB1;
      h ^= k + m - (h << (m & 31));
      // h - h is zero, so each element resets m to 0 before the next one.
      m = h - h;
    }

    // The int mix becomes the high 32 bits: widening sign-extends it, but the shift by 32 pushes
    // those copies out. Masking m with 0xFFFFFFFFL zero-extends it, so it only changes the low 32
    // bits.
    return ((long) (Integer.rotateLeft(m, 16) - k ^ h) << 32) ^ (m & 0xFFFFFFFFL);
  }

  /**
   * Produces one character in 32..95 for each of the first up to 64 characters, in natural order,
   * from state words updated in four conditional rounds per position.
   */
  public String scrambleText(String s) {
    int h = seed;
    int m = 408_799_986;
    int k = Integer.reverse(h) ^ 0x185dcaf2;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      for(int j = 0; j < 4; j++) {
        // The unsigned shift gives a non-negative value unless h & 31 is 0, in which case h itself
        // is compared; the comparison with k is signed.
        if((h >>> (h & 31)) <= k) {
          k -= k * h;
        } else {
          m ^= Integer.lowestOneBit(m) ^ k;
        }
      }

      // Shift binds before xor: t = k ^ (h << (seed & 31)).
      int t = k ^ h << (seed & 31);
      h = (h & 0x85 ^ (h | t) ^ (Integer.lowestOneBit(m) ^ t)) - (t >> (m & 31));
      k = seed * h;

      int ch = 32 + ((Integer.rotateLeft(m, 17) ^ h ^ k) & 63);
      sb.append((char) ch);
    }
    return sb.toString();
  }

  /**
   * Maps each of the first up to 32 bytes to one output byte; key is xored with seed into the
   * starting state, so the same bytes under another key give other output.
   */
  public byte[] mixBytes(byte[] b, int key) {
    int h = key ^ seed;
    int m = 408_800_569;
    int k = Integer.reverse(h) ^ 0x185dcd39;
    int n = (b == null) ? 0 : Math.min(b.length, 32);

    byte[] o = new byte[n];
    for (int i = 0; i < n; i++) {
      // Bytes are sign-extended, so 0xFF enters the mix as -1.
      int x = b[i];

      for(int j = 0; j < 4; j++) {
        // Minus binds before xor, so the first value is (m - seed) ^ (k + h); the signed test h -
        // k > k can flip when h - k wraps.
        m -= h - k > k ? m - seed ^ k + h : Integer.reverse(seed) ^ m;
      }

      int t = (m + m) * 847 - (h >>> (h & 31));
      m = t - ((x + k) * 647 ^ ((h | t) ^ h & 0x241));
      // Same as k = k * (1 - h) in wrapping arithmetic.
      k -= k * h;

      // The cast keeps the low 8 bits of (rotateLeft(m, 2) + k) ^ h.
      o[i] = (byte) (Integer.rotateLeft(m, 2) + k ^ h);
    }
    return o;
  }

  /**
   * Maps each of the first up to 32 bytes to one output byte, with a four-way switch choosing
   * which state word changes before the shared updates; the key is xored with seed into h.
   */
  public byte[] mixBytesRotated(byte[] b, int key) {
    int h = key ^ seed;
    int m = 408_800_028;
    int k = Integer.reverseBytes(h) ^ 0x185dcb1c;
    int n = (b == null) ? 0 : Math.min(b.length, 32);

    byte[] o = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b0 = b[i];

      // The mask leaves 0..3, so the default arm handles exactly the value 3.
      switch ((h ^ seed) & 3) {
        case 0 -> m = ((h | k) ^ h & 0x171) - h * h;
        case 1 -> k = h - b0 ^ (m + m) * 727;
        case 2 -> h += k + m + (h + m);
        default -> h = (h << (k & 31)) + (m - seed);
      }

      // Both entries are computed before the loop; the two rounds fold the first and then the
      // second into k.
      int[] pair = {Integer.lowestOneBit(h) ^ h, k + h};
      for (int j = 0; j < 2; j++) {
        k += Integer.rotateRight(h, seed & 31) - ((pair[j] | k) ^ k & 0x3AD);
      }
      int t = h + (k * b0 ^ ((h | k) ^ h & 0x2D4));
      k += m >>> (seed & 31);
      // b0 & 31 of a negative byte uses its sign-extended bits, e.g. -1 rotates by 31.
      h = t - ((m + b0) * 733 - (t + b0) * 817) - m + (Integer.rotateLeft(k, b0 & 31) ^ k << (k & 31));

      o[i] = (byte) (Integer.rotateLeft(m, 7) ^ h ^ k);
    }

    return o;
  }

  /**
   * Mixes one int with seed through a one-time branch and three fixed rounds, returning a rotated
   * combination of the three state words.
   */
  public int mixIntAlt(int key) {
    int h = seed ^ key;
    int m = 408_800_490;
    // The inner h terms reduce to h - 408_800_490, so k equals (bitCount(h) ^ 0x185dccea) + 2 *
    // (408_800_490 - h) with wrapping.
    int k = (Integer.bitCount(h) ^ 0x185dccea) - (h + h - (408_800_490 + h)) + (408_800_490 - h);

    // Signed comparison: any h up to 817_600_980, every negative h included, recomputes m from
    // constants and seed; larger h adjusts h instead.
    if(817_600_980 >= h) {
      m = 0x185dccea ^ Integer.rotateLeft(408_800_490, 10) + ((seed | 0x185dccea) ^ 0xC2);
    } else {
      h -= k ^ 0x185dccea;
    }
    for(int i = 0; i < 3; i++) {
      // h - (h + key) is -key, so after the first round h is -key and stays there.
      h -= h + key;
      // k doubles and subtracts i: from k0 it goes to 2k0, then 4k0 - 1, then 8k0 - 4.
      k += k - i;
    }

    // rotateLeft receives (k * m - (k + h) * 61) ^ m, since the product and difference bind before
    // the xor.
    return Integer.rotateLeft(k * m - (k + h) * 61 ^ m, 19) ^ h ^ k;
  }

  /**
   * Takes the greatest common divisor of |x| and |y|, each raised by a state-derived offset of
   * 0..255 plus 1, then xors it with a mix of the intermediate words, so the result is not a plain
   * gcd of x and y.
   */
  public long gcdLong(int x, int y) {
    int h = x ^ y ^ seed;
    int k = 0x185dcbdf ^ Integer.bitCount(h);
    int p = k * seed;
    int q = h * seed;
    // p ^ p is zero, so goodMix equals k.
    int goodMix = k + (p ^ p);
    int t = goodMix - (q >> (seed & 31) ^ q + goodMix);
    int mix = q + (q << (p & 31));
    int one = (Integer.bitCount(x) ^ p) + ((p | t) ^ p & 0x3D2) ^ p;
    int two = t + ((one | one) ^ one & 0x152 ^ (Integer.reverse(seed) ^ t));
    // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648; with the +1 both
    // operands are at least 1, so b starts non-zero.
    long a = Math.abs((long) x) + (mix & 0xFF) + 1L;
    long b = Math.abs((long) y) + (one & 0xFF) + 1L;
    // Euclid's loop: with a = 16 and b = 20 it steps to (20, 16), (16, 4), (4, 0) and leaves a =
    // 4; the remainder is always below b, so the loop ends.
    for (; b != 0; ) {
      long r = a % b;
      a = b;
      b = r;
    }
    // The int on the right is sign-extended to long, so a negative mix flips the upper 32 bits of
    // the gcd as well as the lower ones.
    return a ^ (mix ^ Integer.rotateLeft(one, 12) - two);
  }

  /**
   * Hashes the first up to 64 characters in order with a key, returning one int built from h, k
   * and the last m.
   */
  public int hashString(String s, int key) {
    int h = key ^ seed;
    int m = 408_800_390;
    int k = Integer.reverse(h) ^ 0x185dcc86;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = k - seed;
      // Runs exactly once.
      for (int r = 1; r > 0; r--) {
        h ^= k >> (seed & 31);
        t += (k + t) * 107;
      }
      k += t ^ h ^ ((t | h) ^ t & 0x1F1);
      // highestOneBit of a char is 0 or a power of two up to 32768; the xor with t is compared
      // signed against 31.
      if ((Integer.highestOneBit(c) ^ t) >= 31) {
        h += t << (h & 31);
        k += (h + c) * 463;
      } else {
        h ^= (seed + h) * 917;
      }
      // m is replaced, not accumulated, so only the last character's c ^ k stays in m; earlier
      // characters reach the result through h and k.
      m = c ^ k;
    }

    return Integer.rotateLeft(m, 24) ^ h ^ k;
  }

  public int mixIntBits(int key) {
    int h = seed ^ key;
    int k = 0x185dccb1 ^ Integer.reverseBytes(h);
    // reverseBytes(h) cancels against the copy inside k and h - h is zero, so out starts at
    // 0x185dccb1 for every key.
    int out = (Integer.reverseBytes(h) ^ k) + (h - h);

    int count = 3;
    // The pre-decrement condition runs the body three times, with count 3, 2 and 1.
    do {
      out -= ((k | key) ^ k & 0x1DD) + (k + h);
      h -= Integer.reverse(out) ^ out;
    } while (--count > 0);
    // Multiplication binds first: out ^ seed ^ (out * key).
    int t = out ^ seed ^ out * key;

    return Integer.rotateLeft(Integer.reverse(key) ^ k ^ t, 11) ^ h ^ k;
  }

  /**
   * Hashes the first up to 64 characters, read from last to first, with a key; each character
   * updates m directly and then overwrites h.
   */
  public int hashStringAlt(String s, int key) {
    int h = key ^ seed;
    int m = 408_800_061;
    int out = Integer.reverseBytes(h) ^ 0x185dcb3d;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      m = m + c + (seed + out) * 897;
      int t = h - (out + m + (Integer.bitCount(out) ^ m));

      for(int j = 0; j< 2; j++) {
        // x ^ m == m holds only when x is 0, and lowestOneBit(out) is 0 only when out is 0, so the
        // first branch runs only while out is zero.
        if((Integer.lowestOneBit(out) ^ m) == m) {
          out ^= m * out + ((t | t) ^ t & 0x390);
        } else {
          m ^= t + m;
        }
      }

      // Equals (seed + c) * m; h is overwritten rather than accumulated.
      h = seed * m + c * m;
    }
    // Addition binds before xor: (rotateLeft(m, 7) + out) ^ h.
    return Integer.rotateLeft(m, 7) + out ^ h;
  }

  /**
   * Maps each of the first up to 32 ints to a new int; out, h and mix carry over between elements,
   * so each output depends on every earlier element too.
   */
  public int[] transformInts(int[] xs) {
    int h = seed;
    int out = 408_800_606;
    int mix = Integer.reverse(h) ^ 0x185dcd5e;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);

    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      // & 31 yields 0..31 for negative x as well, e.g. -1 gives 31.
      int s = (x & 31);

      out = out + Integer.rotateRight(mix, s) - (mix * x - (h + mix));

      int t;
      // Signed wrapping test; when it holds, h becomes 3h plus a rotation of its old value.
      if((out + x) * 847 == out) {
        h += h + h + Integer.rotateRight(h, mix & 31);
        t = (x ^ h) - Integer.rotateRight(mix, h & 31);
      } else {
        t = x + h + mix;
      }
      mix = Integer.rotateRight(h, s) + Integer.rotateRight(t, t & 31);

      r[i] = Integer.rotateLeft(out, 8) ^ h ^ mix;
    }

    return r;
  }

  /**
   * The parameter seed shadows the field, so the field is reached as this.seed here; the two are
   * xored into out, which stays fixed for the whole call.
   */
  public int hashStringSeeded(String s, int seed) {
    int out = (seed ^ this.seed);
    int h = 408_800_370;
    int k = Integer.bitCount(out) ^ 0x185dcc72;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // Precedence gives (h ^ (out + k)) + ((this.seed | k) ^ (k & 0x362)).
      int t = (h ^ out + k) + ((this.seed | k) ^ k & 0x362);
      for(int j = 0; j < 2; j++) {
        int u = k - (out ^ k ^ (Integer.reverse(t) ^ t));
        // Addition binds before xor: k = u ^ (this.seed + u).
        k = u ^ this.seed + u;
      }
      h = this.seed ^ k ^ Integer.rotateLeft(k, k & 31);
    }
    return Integer.rotateLeft(h, 11) ^ out ^ k;
  }

  /**
   * Returns up to 32 running values: each element's state is packed into a long and subtracted
   * from a running total, and r[i] holds the total after element i, so r[0] is the negated first
   * packing.
   */
  public long[] expandLongs(int[] xs) {
    int h = seed;
    int m = 408_800_149;
    int k = Integer.reverseBytes(h) ^ 0x185dcb95;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);

    long out = 0L;
    long[] r = new long[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];

      // The body runs once with shift 0, so the rotation leaves k unchanged and the test is k !=
      // m.
      for (int left = 1; left > 0; left--) {
        int shift = left - 1;
        if (Integer.rotateRight(k, shift & 31) != m) {
          k ^= h * h - (Integer.highestOneBit(h) ^ h);
        } else {
          k -= (m + k) * 411;
        }
      }
      h += k - seed;

      int q = Integer.rotateRight(m, m & 31);
      for (int j = 0; j < 4; j++) {
        // When this signed equality holds q triples; otherwise h absorbs a rotation of q.
        if((Integer.reverseBytes(seed) ^ h) == 31) {
          q += q + q;
        } else {
          h += Integer.rotateRight(q, h & 31);
        }
      }

      int acc = k + ((Integer.highestOneBit(seed) ^ h) - (q ^ h));
      m = q + (q + acc) * 599;
      k = acc + (seed ^ m);
      // The long subtraction wraps on overflow like the int steps.
      out -= ((long) (Integer.rotateLeft(m, 4) ^ h ^ k) << 32) ^ (m & 0xFFFFFFFFL);

      r[i] = out;
    }
    return r;
  }

  /**
   * Scales up to 32 doubles like the other double method, with the state also reading the low 32
   * raw bits of each input.
   */
  public double[] scaleDoubles(double[] xs) {
    int h = seed;
    int m = 408_799_892;
    int k = Integer.reverse(h) ^ 0x185dca94;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);

    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The long-to-int cast keeps the low 32 bits of the raw IEEE bits; this word only feeds m in
      // the branch below.
      int bits = (int) Double.doubleToLongBits(xs[i]);
      int t = h + ((m + m) * 473 + (seed + m));
      h = t + (t - k);
      for (int j = 0; j < 2; j++) {
        if ((k ^ h) == m) {
          m += (Integer.lowestOneBit(bits) ^ m) + ((k | k) ^ k & 0x9B);
        } else {
          k ^= Integer.rotateLeft(m, h & 31);
        }
      }
      k ^= Integer.rotateLeft(h, m & 31);
      m += (seed | k) ^ k & 0x1A4;
      // Factor is (A + 1) / (|k| + 1) with A = ((rotateLeft(m, 11) - k) ^ h) & 0x7F, so it is
      // positive and signs are kept.
      out[i] = xs[i] * (((Integer.rotateLeft(m, 11) - k ^ h) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Splits the first up to 64 characters, in order, into a list of non-empty chunks, closing one
   * whenever bit 1 of the final mix is clear.
   */
  public List<String> chunkText(String s) {
    int h = seed;
    int m = 408_799_948;
    int k = Integer.reverse(h) ^ 0x185dcacc;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      // The mask gives 0..3, so one of the four numbered arms runs each time.
      switch ((m - seed) & 3) {
        case 0 -> k -= k * m;
        case 1 -> h ^= Integer.reverse(h) ^ m;
        case 2 -> k ^= ((seed | h) ^ h & 0x22C) - (m + m) * 393;
        case 3 -> k -= (Integer.reverseBytes(k) ^ k) - (Integer.reverse(h) ^ h);
        default -> m = Integer.rotateRight(m, seed & 31) ^ (h ^ m);
      }
      // Precedence gives k + ((h & 0x139) ^ (h | k)).
      int t = k + (h & 0x139 ^ (h | k));
      for (int j = 0; j < 3; j++) {
        // rounds without effect
      }
      h = (Integer.reverseBytes(seed) ^ m ^ seed * m) + ((m ^ seed) + t * m);
      k = Integer.bitCount(m) ^ m;

      cur.append(c);

      // Addition binds before xor, so the tested value is (rotateLeft(m, 14) + k) ^ h.
      if (((Integer.rotateLeft(m, 14) + k ^ h) & 2) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Folds up to 32 longs, read from last to first, into one packed long built from the final h, m
   * and k.
   */
  public long foldLongs(long[] xs) {
    int h = seed;
    int m = 408_800_147;
    int k = Integer.bitCount(h) ^ 0x185dcb93;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);

    for (int i = 0; i < n; i++) {
      long x = xs[n - 1 - i];
      for (int j = 0; j < 3; j++) {
        // Signed test: for a positive seed it holds unless h - seed wraps below Integer.MIN_VALUE.
        if (h - seed < h) {
          m -= (seed + h) * 23 ^ (h ^ m);
        } else {
          k -= h - m + (h ^ k);
        }
      }
      int t = ((k | seed) ^ k & 0x20F) - (k + seed);
      m = t - ((t << (h & 31)) - (t >> (t & 31)));
      k ^= m - seed + (m >>> (m & 31));
      // Triples h, so after i elements h is seed * 3^i with wrapping; with the default seed one
      // element gives 1_002_516.
      h += h + h;
    }

    return ((long) (Integer.rotateLeft(m, 18) - k ^ h) << 32) ^ (m & 0xFFFFFFFFL);
  }

  /**
   * Counts the first up to 64 characters into seven buckets; each character picks one bucket from
   * the state and adds a weight of 1..4, so the total over all buckets lies between n and 4n.
   */
  public int[] charHistogram7(String s) {
    int h = seed;
    int m = 408_800_234;
    int k = Integer.reverse(h) ^ 0x185dcbea;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    int[] counts = new int[7];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = h + ((k + h) * 27 - (h - m));
      for (int r = 1; r > 0; r--) {
        k -= m - seed;
        t ^= (seed | m) ^ m & 0x2C6;
      }
      h = t - (Integer.reverseBytes(k) ^ m);
      int u = m + (k + m) * 127;
      m = u - ((h >> (u & 31)) + (k - h));
      k ^= (k + m) * 203;
      for (int j = 0; j < 3; j++) {
        // For j = 0 the product is 0, so the first round tests 0 > k.
        if (h * j > k) {
          h += Integer.rotateRight(h, c & 31);
        } else {
          // Addition binds before xor: m = (m + k) ^ (m ^ k).
          m = m + k ^ (m ^ k);
        }
      }
      // Clearing the sign bit keeps % 7 non-negative, e.g. a masked value of 20 picks bucket 6,
      // and (k & 3) + 1 adds 1 to 4.
      counts[((Integer.rotateLeft(m, 6) ^ h ^ k) & 0x7FFFFFFF) % 7] += (k & 3) + 1;
    }
    return counts;
  }

  /**
   * Scans up to 32 values, evolving the state with each one, and returns the highest index whose
   * mix equals target, or -1 when none does or values is null or empty; target also seeds h, so
   * the mix sequence changes with it.
   */
  public int lastMatchIndex(int[] values, int target) {
    int h = seed ^ target;
    int m = 408_800_053;
    int k = Integer.reverseBytes(h) ^ 0x185dcb35;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int x = values[i];
      for (int j = 0; j < 4; j++) {
        // h is squared each round and m follows it, so both change with every one of the four
        // rounds.
        h = h * h + (Integer.bitCount(seed) ^ m);
        m += h - seed;
      }
      m += h + x - (Integer.highestOneBit(h) ^ k);
      h = (h ^ (k ^ m)) - (m >>> (seed & 31));
      for (int j = 0; j < 3; j++) {
        k -= seed ^ k;
      }
      k += (x + m) * 135;
      // Addition binds before xor: (rotateLeft(m, 2) + k) ^ h; a later match overwrites found,
      // which keeps the last one.
      if ((Integer.rotateLeft(m, 2) + k ^ h) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Hashes up to 32 longs in order into one packed long, folding each element to an int first.
   */
  public long hashLongs(long[] xs) {
    int h = seed;
    int m = 408_799_746;
    int k = Integer.reverseBytes(h) ^ 0x185dca02;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);

    for (int i = 0; i < n; i++) {
      long x = xs[i];
      // Shift binds before xor, so this is x ^ (x >>> 32) cut to int, the xor of the two halves
      // that Long.hashCode also computes.
      int folded = (int) (x ^ x >>> 32);
      m -= seed * k;
      for (int j = 0; j < 2; j++) {
        if (((k | j) ^ k & 0x2C4) > h) {
          k += Integer.rotateLeft(m, k & 31);
        } else {
          m -= Integer.reverseBytes(m) ^ m;
        }
      }
      int t = h - (Integer.rotateRight(k, k & 31) + Integer.rotateRight(m, folded & 31));
      k ^= (m + folded) * 81;
      // Precedence gives h = t ^ ((reverseBytes(folded) ^ t) - (m - seed)).
      h = t ^ (Integer.reverseBytes(folded) ^ t) - (m - seed);
    }

    return ((long) (Integer.rotateLeft(m, 1) ^ h ^ k) << 32) ^ (m & 0xFFFFFFFFL);
  }

  /**
   * Splits the first up to 64 characters, read from last to first, into non-empty chunks that
   * close when bit 1 of the final mix is clear.
   */
  public List<String> chunkTextReversed(String s) {
    int h = seed;
    int m = 408_800_446;
    int k = Integer.reverseBytes(h) ^ 0x185dccbe;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      // Rotation keeps the set bits, so this is true exactly when k is non-zero.
      if (Integer.rotateRight(k, k & 31) != 0) {
        m = k << (seed & 31);
      } else {
        k ^= ((h | k) ^ h & 0x221) - h * m;
      }
      k += (k >>> (m & 31)) - ((m | k) ^ m & 0x237);
      int t;
      // k ^ (k & 0x60) is k with bits 5 and 6 cleared, so the test holds only when both are
      // already clear; k = 0x20 goes to the else branch.
      if (((k | k) ^ k & 0x60) == k) {
        t = h + (m + h) * 959;
        // m - m is zero, so k is just rotated right by t & 31.
        k = Integer.rotateRight(k, t & 31) ^ m - m;
      } else {
        t = h + h + ((h | k) ^ h & 0x73);
      }
      // For 'A' (65), c & 31 is 1, so m loses m >>> 1.
      m -= m >>> (c & 31);
      h = t - (k + c) * 335;

      cur.append(c);

      if (((Integer.rotateLeft(m, 25) - k ^ h) & 2) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Counts values by tag: each of the first up to 32 values is trimmed and suffixed with a 5-bit
   * mix in hex ("0" to "1f"), and the map counts each tag in first-occurrence order. The mix
   * changes per position, so equal values can get different tags; a null value uses hash 0 and an
   * empty prefix.
   */
  public Map<String, Integer> tagAndCount(String[] values) {
    int h = seed;
    int m = 408_800_359;
    int k = Integer.bitCount(h) ^ 0x185dcc67;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String value = values[i];
      // Precedence gives k - ((m - hash) ^ ((h | k) ^ (h & 0x31B))).
      int t = k - (m - (value == null ? 0 : value.hashCode()) ^ ((h | k) ^ h & 0x31B));
      m ^= (m ^ seed) - h * h;
      h = t * m + ((h ^ ((h | h) ^ h & 0x2EA)) + m) * 197;
      // sel is 0..3; a sel of 1 leaves the state as it is.
      int sel = (h - seed) & 3;
      if (sel == 0) {
        m += Integer.rotateRight(m, t & 31) ^ (seed + m) * 245;
      } else if (sel == 2) {
        h -= t + seed;
      } else if (sel == 3) {
        Integer.highestOneBit(h);
      }
      k = Integer.highestOneBit(seed) ^ m ^ m + h;

      // e.g. value " ab " with a masked mix of 26 gives tag "ab1a".
      String tag = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(m, 9) + k ^ h) & 0x1F);
      Integer count = counts.get(tag);
      // Re-putting an existing key in a LinkedHashMap keeps its original position, so order
      // reflects each tag's first occurrence.
      counts.put(tag, count == null ? 1 : count + 1);
    }
    return counts;
  }

  /**
   * Counts the first up to 64 characters into ten buckets, each character adding a weight of 1..4
   * to one bucket.
   */
  public int[] charHistogram10(String s) {
    int h = seed;
    int m = 408_800_100;
    int k = Integer.reverse(h) ^ 0x185dcb64;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    int[] counts = new int[10];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // Precedence gives m -= (m + h) ^ (k ^ m).
      m -= m + h ^ (k ^ m);
      h = h * k + (m + m) * 315;
      int t = k - Integer.rotateLeft(h, seed & 31);
      // sel 2 and 3 both square t.
      int sel = ((h | m) ^ h & 0x3DF) & 3;
      if (sel == 0) {
        t += c + m + (seed ^ t);
      } else if (sel == 1) {
        m ^= (m | t) ^ m & 0x150;
      } else {
        t *= t;
      }
      k = t + (m >>> (t & 31));
      counts[((Integer.rotateLeft(m, 28) + k ^ h) & 0x7FFFFFFF) % 10] += (k & 3) + 1;
    }
    return counts;
  }

  /**
   * Returns running sums: sums[i] is the wrapping long total of the packed state words for
   * elements 0..i.
   */
  public long[] accumulateLongs(int[] xs) {
    int h = seed;
    int m = 408_800_081;
    int k = Integer.bitCount(h) ^ 0x185dcb51;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);

    long[] sums = new long[n];
    long out = 0L;
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      if (((seed | m) ^ m & 0xD3) > h) {
        int t = h | x;
        m = m - (h & 0x8B ^ t ^ ((k | h) ^ k & 0x3A8)) - (t ^ h & 0x3B8);
      } else {
        h ^= m >> (x & 31) ^ (h + m) * 663;
      }
      h += (h ^ x) + (h - m);
      int u = m - (Integer.bitCount(x) ^ h ^ (seed + k) * 487);
      m = u - (h - u - u * h);
      // Two rounds with step 2 then 1; the signed test compares m - seed with the step.
      for (int step = 2; step > 0; step--) {
        if (m - seed >= step) {
          h += h - seed;
        } else {
          h ^= (Integer.reverse(step) ^ m) + (k + m);
        }
      }
      out += ((long) (Integer.rotateLeft(m, 21) + k ^ h) << 32) ^ (m & 0xFFFFFFFFL);
      sums[i] = out;
    }
    return sums;
  }

  /**
   * Computes one mixed int per input (at most 32) and returns those mixed values sorted by signed
   * value, ascending, or descending when the flag is true.
   */
  public int[] sortedMix(int[] xs, boolean descending) {
    int h = seed;
    int m = 408_800_173;
    int k = Integer.bitCount(h) ^ 0x185dcbad;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);

    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int t = k - (m + x);
      if (((t | x) ^ t & 0xD0) <= x) {
        h = t << (x & 31) ^ (Integer.bitCount(x) ^ t);
        k = t - m * m;
      } else {
        k = t ^ h >> (m & 31);
      }
      Integer.rotateLeft(m, m & 31);
      Integer.rotateRight(h, k & 31);
      for (int j = 0; j < 3; j++) {
        // Three rounds xor m with (k + h) * 21 + (h ^ m), re-reading the updated m each time.
        m ^= (k + h) * 21 + (h ^ m);
      }
      m -= k ^ m;
      int u = k - seed - (m - h);
      h = (Integer.reverseBytes(k) ^ u) + (seed + k) + u;
      r[i] = Integer.rotateLeft(m, 27) + k ^ h;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparisons keep the first of equal values as best; with n at most 32 the sort
        // makes at most 496 comparisons.
        if (descending ? r[j] > r[best] : r[j] < r[best]) {
          best = j;
        }
      }
      // When best equals i the swap leaves the array unchanged.
      int tmp = r[i];
      r[i] = r[best];
      r[best] = tmp;
    }
    return r;
  }

  /**
   * Hashes up to 16 rows of up to 16 ints each, row by row and left to right, skipping null rows,
   * and packs the final state into a long.
   */
  public long hashGrid(int[][] grid) {
    int h = seed;
    int m = 408_800_437;
    int k = Integer.reverseBytes(h) ^ 0x185dccb5;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int t = h + (row[j] + m) * 393;
          // The first entry is 0 and the second is m + k taken before the loop, so the two rounds
          // end with m = (m + k) * k.
          int[] pair = {m ^ m, m + k};
          for (int p = 0; p < 2; p++) {
            m = pair[p] * k + (k ^ k);
          }
          m -= t * t;
          h = t ^ (Integer.reverse(seed) ^ k ^ m * seed);
        }
      }
    }

    return ((long) (Integer.rotateLeft(m, 19) ^ h ^ k) << 32) ^ (m & 0xFFFFFFFFL);
  }

  /**
   * Returns the highest index among up to 32 values whose running mix equals target, or -1; a
   * four-way switch on (h ^ k) & 3 picks each element's update.
   */
  public int lastMatchIndexSwitched(int[] values, int target) {
    int h = seed ^ target;
    int m = 408_800_356;
    int k = Integer.reverseBytes(h) ^ 0x185dcc64;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = m - (Integer.reverseBytes(x) ^ m);
      switch ((h ^ k) & 3) {
        case 0 -> h ^= k * h;
        case 1 -> t -= h + t + (t >> (h & 31));
        case 2 -> h ^= t >>> (x & 31);
        case 3 -> t -= (h + t) * 771;
        default -> k = (h + t) * 303 - (k + seed) * 55;
      }
      m = t - Integer.rotateRight(h, h & 31);
      k ^= m + h;
      h -= (k + m) * 373;
      // Addition binds before xor, so the compared value is (rotateLeft(m, 25) + k) ^ h.
      if ((Integer.rotateLeft(m, 25) + k ^ h) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Starts from the value a new IntMixer's mix returns for the argument, then combines it with
   * seed in three fixed rounds and one branch.
   */
  public int mixWithIntMixer(int value) {
    int q = new IntMixer().mix(value);
    int h = seed ^ q;
    int k = Integer.reverseBytes(h) ^ 0x185dca41;
    int t = h - seed + Integer.rotateRight(408_799_809, q & 31);
    int acc = h + (h ^ q);
    int shift = k & 31;
    int rot = Integer.rotateLeft(t, shift);
    for (int j = 2; j >= 0; j--) {
      acc = (acc + k) * 751;
      // Precedence gives rot -= (k - seed) + (k - j), with j = 2, 1, 0.
      rot -= k - seed + (k - j);
    }
    int u;
    if ((rot + k) * 9 <= rot) {
      u = (Integer.highestOneBit(seed) ^ acc) + (k >>> shift);
      acc += acc << (seed & 31);
    } else {
      // acc ^ acc cancels, so u = k - (rot ^ acc).
      u = k - (acc ^ acc ^ (rot ^ acc));
    }
    int v = (Integer.lowestOneBit(u) ^ u) - ((q | acc) ^ acc & 0x3E0);
    return Integer.rotateLeft(rot, 15) ^ acc ^ v;
  }

  /**
   * Counts trimmed values suffixed with a 5-bit hex mix, like the other tag counters, with the
   * hash of each value fed in bit-reversed.
   */
  public Map<String, Integer> tagAndCountHashed(String[] values) {
    int h = seed;
    int m = 408_800_642;
    int k = Integer.reverse(h) ^ 0x185dcd82;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String value = values[i];
      int hash = value == null ? 0 : value.hashCode();
      int t = k ^ Integer.reverseBytes(m);
      int u = t ^ (Integer.reverse(hash) ^ m ^ Integer.rotateRight(t, seed & 31));
      int v = m - (h + h + (h >> (m & 31)));
      // Signed comparison of wrapping products.
      if (h * u >= v) {
        u ^= hash * h;
      } else {
        // (h & 0x328) ^ h is h with the bits of 0x328 cleared.
        v += h & 0x328 ^ h;
      }
      k = u + (v >>> (v & 31));
      m = v - (h + v) * 389;

      String tag = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(m, 9) - k ^ h) & 0x1F);
      Integer count = counts.get(tag);
      counts.put(tag, count == null ? 1 : count + 1);
    }
    return counts;
  }

  /**
   * Returns the highest index among up to 32 values whose mix equals target, or -1, running two
   * four-round loops per element.
   */
  public int lastMatchIndexLooped(int[] values, int target) {
    int h = seed ^ target;
    int m = 408_800_537;
    int k = Integer.reverse(h) ^ 0x185dcd19;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int x = values[i];
      for (int j = 0; j < 4; j++) {
        // With wrapping addition m + h equals m only when h is 0.
        if (m + h != m) {
          m -= k + h;
        } else {
          k += h * h - ((h | h) ^ h & 0x39E);
        }
      }
      int t = h - seed;
      m += m * x + (t + m) * 685;
      h = t ^ ((t + m) * 101 ^ t * x);
      for (int j = 0; j < 4; j++) {
        if (m >> (k & 31) != h) {
          m ^= (h + h) * 29 + m * x;
        } else {
          // h ^ h is zero.
          k = h ^ h;
        }
      }
      if ((Integer.rotateLeft(m, 22) - k ^ h) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Computes one mixed int per input (at most 32) and returns them sorted with the same selection
   * sort, ascending unless descending is true.
   */
  public int[] sortedMixSimple(int[] xs, boolean descending) {
    int h = seed;
    int m = 408_800_230;
    int k = Integer.reverse(h) ^ 0x185dcbe6;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);

    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      for (int left = 1; left > 0; left--) {
        int rest = left - 1;
        int t = k ^ (m ^ h) + (seed ^ m);
        // Precedence gives t ^ ((t + m) - (m - rest)), which is t ^ (t + rest); rest is 0 in the
        // single round, so k ends as 0.
        k = t ^ t + m - (m - rest);
      }
      h = m - x - m * m;
      // m - m is zero, so k -= (h | k) ^ (h & 0x163).
      k -= m - m + ((h | k) ^ h & 0x163);
      m = m * x + (k >>> (h & 31));
      r[i] = Integer.rotateLeft(m, 10) ^ h ^ k;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? r[j] > r[best] : r[j] < r[best]) {
          best = j;
        }
      }
      int tmp = r[i];
      r[i] = r[best];
      r[best] = tmp;
    }
    return r;
  }

  /**
   * Hashes up to 16 rows like the row-major grid hash, but each row's first up to 16 ints are read
   * right to left.
   */
  public long hashGridReversed(int[][] grid) {
    int h = seed;
    int m = 408_800_201;
    int k = Integer.reverse(h) ^ 0x185dcbc9;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int x = row[cols - 1 - j];
          m += ((h | k) ^ h & 0x21) + (k + k) * 251;
          // h ^= 2h.
          h ^= h + h;
          // A sel of 1 shifts k into h; 0 leaves h as it is.
          int sel = (Integer.reverse(x) ^ m) & 3;
          if (sel == 1) {
            h += k << (m & 31);
          } else if (sel != 0) {
            Integer.highestOneBit(seed);
          }
          k = Integer.bitCount(seed) ^ m;
        }
      }
    }

    return ((long) (Integer.rotateLeft(m, 17) ^ h ^ k) << 32) ^ (m & 0xFFFFFFFFL);
  }

  /**
   * Returns the highest index among up to 32 values whose mix equals target, or -1; each element
   * also sets the rotate amount through x & 31.
   */
  public int lastMatchIndexRotated(int[] values, int target) {
    int h = seed ^ target;
    int m = 408_799_896;
    int k = Integer.reverse(h) ^ 0x185dca98;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = h - (m + k) * 823;
      int u = m ^ Integer.rotateRight(k, t & 31);
      int shift = x & 31;
      int v = k + ((u + k) * 953 ^ Integer.rotateLeft(u, shift));
      // v appears twice in the xor and cancels; the product binds first, so k = highestOneBit(x) ^
      // (t * u).
      k = v ^ (Integer.highestOneBit(x) ^ v ^ t * u);
      h = t + (t + k) * 493;
      // Runs exactly once.
      for (int r = 1; r > 0; r--) {
        k -= h;
        h -= k ^ h ^ (seed + h) * 251;
      }
      // u ^ (u & 0x2E0) is u with those bits cleared, compared signed with h.
      if (((u | u) ^ u & 0x2E0) <= h) {
        int w = u ^ Integer.rotateLeft(h, shift);
        // Precedence gives (w + seed) ^ ((w | seed) ^ (w & 0x1C3)).
        m = w + seed ^ ((w | seed) ^ w & 0x1C3);
      } else {
        m = u >>> shift ^ seed * k;
      }
      if ((Integer.rotateLeft(m, 13) + k ^ h) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Splits the first up to 64 characters, in order, into non-empty chunks that close when bits 1
   * and 2 of the final mix are both clear.
   */
  public List<String> chunkTextSwitched(String s) {
    int h = seed;
    int m = 408_800_073;
    int k = Integer.reverse(h) ^ 0x185dcb49;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      int t = m - seed;
      int u = h + (Integer.rotateLeft(k, h & 31) - (h + t) * 583);
      h = u - (seed * k ^ (t ^ u));
      switch ((Integer.highestOneBit(k) ^ t) & 3) {
        // k - k is zero, so case 0 leaves k unchanged.
        case 0 -> k -= k - k;
        // reverseBytes on the widened char moves its two bytes to the top, e.g. 'A' (0x41) becomes
        // 0x41000000.
        case 1 -> h -= ((seed | t) ^ t & 0x167) + (Integer.reverseBytes(c) ^ h);
        case 2 -> t += (k + k) * 19;
        case 3 -> h += (seed + k) * 115;
        default -> t = k + h;
      }
      // t - (t - h - 2h) is 3h, so m = 3 * h with wrapping.
      m = t - (t - h - (h + h));

      cur.append(c);

      if (((Integer.rotateLeft(m, 12) + k ^ h) & 6) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns the highest index among up to 32 values whose mix equals target, or -1, using only m,
   * u and k.
   */
  public int lastMatchIndexSimple(int[] values, int target) {
    int m = 408_799_995;
    int k = Integer.reverseBytes(seed ^ target) ^ 0x185dcafb;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = k + m;
      m += t ^ m;
      // m + m - (m + t) is m - t, so u equals the updated m.
      int u = t + (m + m - (m + t));
      for (int r = 1; r > 0; r--) {
        // u + x - (u - x) is 2x, so m grows by twice the element.
        m += u + x - (u - x);
        // Adds u with its lowest set bit cleared, e.g. 6 becomes 6 + 4 = 10.
        u += Integer.lowestOneBit(u) ^ u;
      }
      // Precedence gives rotateLeft(m, 23) ^ (u + x * u) ^ k.
      if ((Integer.rotateLeft(m, 23) ^ u + x * u ^ k) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Copies a map into a new insertion-ordered map whose keys are prefix + key + a hex mix and
   * whose values are String.valueOf of the old values; entries follow the source map's iteration
   * order and the state carries from one entry to the next.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int h = seed;
    int m = 408_799_827;
    int k = Integer.reverseBytes(h) ^ 0x185dca53;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives a new empty map, not null.
    if (map == null) {
      return out;
    }
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null", which is then hashed and prefixed like any
      // other key.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      // Equivalent to k != 0.
      if ((k ^ hash) != hash) {
        k ^= h - k;
        m += Integer.highestOneBit(seed) ^ m;
      } else {
        // h = -h.
        h -= h + h;
      }
      int t = k - m * k;
      m = (t >> (t & 31)) - Integer.rotateLeft(t, seed & 31);
      if ((t ^ h) >= h) {
        h ^= h << (seed & 31);
      } else {
        t = m * seed - (m - seed);
      }
      k = t + (hash + t) * 273;
      // toHexString prints the whole int unsigned, up to eight digits (e.g. -1 as "ffffffff"); if
      // two built keys coincide, the later put replaces the earlier value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(m, 6) + k ^ h), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Counts trimmed values suffixed with a 5-bit hex mix, using only m, k and the value hash as
   * state.
   */
  public Map<String, Integer> tagAndCountShifted(String[] values) {
    int m = 408_800_033;
    int k = Integer.reverse(seed) ^ 0x185dcb21;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String value = values[i];
      int hash = value == null ? 0 : value.hashCode();
      int t = ((m | m) ^ m & 0x1AA) + (m + k) * 217;
      // With wrapping this is true exactly when m equals 2 * t.
      if (m - t == t) {
        m += hash + k ^ t >>> (hash & 31);
      } else {
        k -= t * k ^ k;
      }
      int u = k ^ t * m + (t ^ m);
      k = u + (((t | m) ^ t & 0x11F) - (t + u) * 325);
      // For the default seed the unsigned shift by 28 leaves v in 0..15.
      int v = k >>> (seed & 31);
      // v ^ v is zero, so w = v + (reverse(k) ^ k).
      int w = v + ((Integer.reverse(k) ^ k) - (v ^ v));

      String tag = (value == null ? "" : value.trim())
          + Integer.toHexString((w ^ Integer.rotateLeft(m, 23) - k) & 0x1F);
      Integer count = counts.get(tag);
      counts.put(tag, count == null ? 1 : count + 1);
    }
    return counts;
  }

  /**
   * Maps each of the first up to 32 ints to a new int, carrying h, m and k between elements.
   */
  public int[] scrambleInts(int[] xs) {
    int h = seed;
    int m = 408_799_918;
    int k = Integer.bitCount(h) ^ 0x185dcaae;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);

    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      // k ^ (k & 0x2B6) is k with those bits cleared, so t = k ^ ((h + k) ^ that).
      int t = k ^ (h + k ^ ((k | k) ^ k & 0x2B6));
      int u = m - (t + m - m * t);
      if ((t + t) * 907 >= h) {
        int v = t - x;
        u += v - Integer.rotateRight(t, seed & 31);
        t = t & 0x36 ^ (seed | t) ^ v;
      } else {
        h += (h | t) ^ h & 0x390;
      }
      m = u ^ (u + h) * 37;
      h -= ((seed | m) ^ m & 0x27F) - m * m;
      // Two rounds, with j = 1 then 0.
      for (int j = 1; j >= 0; j--) {
        h -= t * h;
        m += Integer.reverse(m) ^ t ^ ((h | j) ^ h & 0x66);
      }
      k = t - (h >>> (x & 31) ^ (Integer.bitCount(seed) ^ m));
      r[i] = Integer.rotateLeft(m, 13) + k ^ h;
    }
    return r;
  }

  /**
   * x and y enter h symmetrically, but the first branch below also multiplies by x, so swapping
   * them can change the result.
   */
  public int mixPair(int x, int y) {
    int h = y ^ x ^ seed;
    Integer.reverseBytes(h);
    int k = h * h - ((seed | h) ^ h & 0x5E);
    int m = 408_800_083 - (Integer.rotateLeft(k, 19) - (k << (k & 31)));
    for (int j = 0; j < 3; j++) {
      if ((Integer.highestOneBit(seed) ^ k) < k) {
        m = m * m ^ h * x;
      } else {
        int t = k + h;
        h ^= t * 105 + t;
      }
    }
    return Integer.rotateLeft(m, 29) + k ^ h;
  }

  /**
   * Produces min(64, max(0, count)) packed longs; count also seeds h, and back counts down from
   * n-1, so the last element rotates by 0.
   */
  public List<Long> generateLongs(int count) {
    int h = seed ^ count;
    int m = 408_800_183;
    int k = Integer.bitCount(h) ^ 0x185dcbb7;
    List<Long> out = new ArrayList<>();
    // A negative count gives an empty list and any count above 64 gives 64 values.
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      int back = n - 1 - i;
      int t = h + (((m | seed) ^ m & 0x285) + (k - k)) - (m - seed);
      Integer.bitCount(m);
      for (int j = 0; j < 4; j++) {
        m -= k ^ m;
      }
      if (t - seed <= t) {
        k -= (t ^ t << (back & 31)) + k;
      } else {
        k = m * m;
      }
      h = Integer.rotateLeft(k, back & 31) ^ (Integer.reverseBytes(back) ^ m);
      // The int mix fills the high 32 bits and m, zero-extended, fills the low 32 bits.
      out.add(((long) (Integer.rotateLeft(m, 23) ^ h ^ k) << 32) ^ (m & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * r[i] is the xor of the packed values of elements 0..i; t fills the low half and
   * ((rotateLeft(t, 17) + m) ^ h) the high half.
   */
  public long[] xorAccumulateLongs(int[] xs) {
    int h = seed;
    int m = 0x185dcb35 ^ Integer.bitCount(h);
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);

    long[] r = new long[n];
    long out = 0L;
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int t = m + h;
      int u = m - x * h ^ (Integer.highestOneBit(t) ^ h);
      // A sel of 3 leaves h and t as they are.
      int sel = (u + t) & 3;
      if (sel == 0) {
        h ^= u >>> (h & 31);
      } else if (sel == 1) {
        h ^= (h + h) * 169;
      } else if (sel == 2) {
        t = ((u | h) ^ h & 0x1D2) - (h + h);
      }
      m = seed * h ^ ((t | seed) ^ t & 0x219);
      out ^= (t & 0xFFFFFFFFL) ^ ((long) (Integer.rotateLeft(t, 17) + m ^ h) << 32);
      r[i] = out;
    }
    return r;
  }

  /**
   * Hashes up to 16 rows of up to 16 ints, each row read right to left and null rows skipped, and
   * packs the final state into a long.
   */
  public long hashGridFolded(int[][] grid) {
    int h = seed;
    int m = 408_800_558;
    int k = Integer.reverse(h) ^ 0x185dcd2e;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int x = row[cols - 1 - j];
          // h ^ h is zero, so t = (k * x) * h + ((k | h) ^ (k & 0xF)).
          int t = (k * x - (h ^ h)) * h + ((k | h) ^ k & 0xF);
          int shift = x & 31;
          Integer.rotateRight(t, shift);
          // Each round sets t = 2t + h, so three rounds give 8t + 7h.
          for (int p = 0; p < 3; p++) {
            t += h + t;
          }
          m = t - seed - (k >>> shift) - ((k | k) ^ k & 0x317);
        }
      }
    }

    return ((long) (Integer.rotateLeft(m, 23) ^ h ^ k) << 32) ^ (m & 0xFFFFFFFFL);
  }

  /**
   * Mixes one int with seed through four conditional rounds on t and a final rotated combination.
   */
  public int mixIntReversed(int key) {
    int h = seed ^ key;
    int k = Integer.reverse(h) ^ 0x185dc9e1;
    // Precedence gives ((key ^ 0x185dc9e1) - (reverse(seed) ^ k)) ^ k.
    int t = (key ^ 0x185dc9e1) - (Integer.reverse(seed) ^ k) ^ k;
    for (int r = 4; r > 0; r--) {
      if (h >> (t & 31) == 408_799_713) {
        t ^= (h >>> (seed & 31)) + (h + t);
      } else {
        // Adds t >> r, with r = 4, 3, 2 or 1.
        t += t >> (r & 31);
      }
    }
    int u = h * t ^ (Integer.highestOneBit(h) ^ t);
    return t ^ (u ^ Integer.rotateLeft((u + t) * 571 + Integer.rotateLeft(u, seed & 31) ^ 0x185dc9e1, 1));
  }

  /**
   * Counts the first up to 64 characters into three buckets, each character adding a weight of
   * 1..4.
   */
  public int[] charHistogram3(String s) {
    int h = seed;
    int m = 408_799_934;
    int k = Integer.bitCount(h) ^ 0x185dcabe;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    int[] counts = new int[3];
    for (int i = 0; i < n; i++) {
      // Same as h = 2h + k - m + c.
      h += h + k - (m - s.charAt(i));
      k += Integer.rotateRight(m, k & 31);
      for (int j = 3; j >= 0; j--) {
        if (((k | h) ^ k & 0x10B) < j) {
          h += h + m;
        } else {
          k -= m - j;
        }
      }
      m += m ^ h;
      for (int j = 0; j < 4; j++) {
        h = m - h - (h ^ m);
        m ^= Integer.rotateRight(m, h & 31) + (k + k);
      }
      // Clearing the sign bit keeps % 3 in 0..2.
      counts[((Integer.rotateLeft(m, 2) ^ h ^ k) & 0x7FFFFFFF) % 3] += (k & 3) + 1;
    }
    return counts;
  }

  /**
   * Maps each of the first up to 32 bytes to one output byte, with the key xored with seed into h.
   */
  public byte[] mixBytesLooped(byte[] b, int key) {
    int h = key ^ seed;
    int m = 408_799_955;
    int k = Integer.bitCount(h) ^ 0x185dcad3;
    int n = (b == null) ? 0 : Math.min(b.length, 32);

    byte[] o = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = b[i];
      int t = (h + h) * 379 + (k + m) * 259;
      int u = k ^ seed * m;
      // Bytes are sign-extended before bitCount, so (byte) -1 counts 32 set bits, not 8.
      k = u + (Integer.bitCount(x) ^ u ^ m - u);
      h = t - (m + t) * 771;
      for (int j = 0; j < 2; j++) {
        if ((seed + m) * 231 != 6) {
          m ^= Integer.reverse(h) ^ k;
        } else {
          k ^= h >> (h & 31);
        }
      }
      for (int j = 3; j >= 0; j--) {
        // Signed test, for j = 3 down to 0.
        if (Integer.rotateRight(h, j & 31) <= j) {
          h = h + x + (h >> (k & 31));
        } else {
          m = Integer.rotateRight(m, m & 31) ^ m * m;
        }
      }
      o[i] = (byte) (Integer.rotateLeft(m, 27) - k ^ h);
    }
    return o;
  }

  /**
   * Same offset-and-gcd scheme as the other gcd method, with offsets 0..255 taken from p and q.
   */
  public long gcdLongAlt(int x, int y) {
    int h = x ^ y ^ seed;
    int k = Integer.bitCount(h) ^ 0x185dcc1d;
    int p = h - (408_800_285 >>> (h & 31));
    int q = 408_800_285 + ((k >> (seed & 31)) + (k & 0x242 ^ (k | k)));
    int shift = q & 31;
    int t = (p << shift) - (p + q) * 917;
    Integer.rotateRight(t, p & 31);
    Integer.rotateLeft(q, shift);
    for (int j = 0; j < 3; j++) {
      p += Integer.rotateRight(t, p & 31) + (q + q);
    }
    // p ^ p is zero, so u = t + (q + x) * 413.
    int u = t - ((p ^ p) - (q + x) * 413);
    long a = Math.abs((long) x) + (p & 0xFF) + 1L;
    long b = Math.abs((long) y) + (q & 0xFF) + 1L;
    for (; b != 0; ) {
      long r = a % b;
      a = b;
      b = r;
    }
    // The int mix is sign-extended to long before the xor, as in the other gcd method.
    return a ^ (p ^ Integer.rotateLeft(q, 24) ^ u);
  }

  /**
   * Returns the highest index among up to 32 values whose mix equals target, or -1.
   */
  public int lastMatchIndexReversed(int[] values, int target) {
    int h = seed ^ target;
    int m = 408_799_983;
    int k = Integer.reverse(h) ^ 0x185dcaef;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = h ^ k * h;
      for (int j = 2; j >= 0; j--) {
        if (t + k < j) {
          t -= (seed | k) ^ k & 0x22D;
        } else {
          int shift = j & 31;
          k ^= (t >>> shift) - (k >>> shift);
        }
      }
      int u = m + ((Integer.reverseBytes(t) ^ t) - (k - t));
      // Precedence gives k ^ (k & 0x120) ^ k ^ seed, so h = seed ^ (k & 0x120).
      h = (k | k) ^ k & 0x120 ^ (k ^ seed);
      // 0 > h holds only for negative h, which with h = seed ^ (k & 0x120) happens only for a
      // negative seed.
      if ((k ^ k) > h) {
        h -= u * h + (u >> (x & 31));
        m = k + k;
      } else {
        // Precedence gives m = u + ((k << (x & 31)) ^ (seed * h)).
        m = u + (k << (x & 31) ^ seed * h);
      }
      if ((Integer.rotateLeft(m, 13) ^ h ^ k) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Counts trimmed values suffixed with a 5-bit hex mix; each value's hash also sets the shift
   * that produces h.
   */
  public Map<String, Integer> tagAndCountRotated(String[] values) {
    int h = seed;
    int m = 408_800_320;
    int k = Integer.reverse(h) ^ 0x185dcc40;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String value = values[i];
      int hash = value == null ? 0 : value.hashCode();
      m += h ^ hash;
      int t = (h + k) * 159 ^ Integer.rotateRight(k, m & 31);
      k -= Integer.rotateLeft(k, k & 31) + (Integer.bitCount(m) ^ k);
      int shift = k & 31;
      // Shift binds before &, so sel is (t << shift) & 3, and any shift of 2 or more makes sel 0.
      int sel = t << shift & 3;
      if (sel == 0) {
        t ^= Integer.rotateLeft(t, t & 31);
      } else if (sel == 1) {
        k += (k + m) * 535 + (m >> shift);
      } else {
        m ^= (seed + m) * 733;
      }
      int u = t + seed * t;
      int hashShift = hash & 31;
      // Rotating by 0 returns k itself, so a hash whose low five bits are 0 takes the else branch,
      // as do k = 0 and k = -1.
      if (Integer.rotateLeft(k, hashShift) != k) {
        m += k;
      } else {
        k -= u - k - (u ^ Integer.reverseBytes(k));
      }
      h = m << hashShift;

      String tag = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(m, 25) - k ^ h) & 0x1F);
      Integer count = counts.get(tag);
      counts.put(tag, count == null ? 1 : count + 1);
    }
    return counts;
  }

  /**
   * Computes one mixed int per input (at most 32), then insertion-sorts them, ascending unless
   * descending is true.
   */
  public int[] sortedMixInsertion(int[] xs, boolean descending) {
    int h = seed;
    int m = 408_800_631;
    int k = Integer.bitCount(h) ^ 0x185dcd77;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);

    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int t = h + (h + h) * 329;
      if ((m + m) * 521 >= m) {
        t += ((seed | k) ^ k & 0x342) - (x + k) * 119;
        k = Integer.rotateLeft(k, m & 31) ^ m - m;
      } else {
        m = Integer.rotateLeft(m, x & 31) - (m >>> (m & 31));
      }
      h = t - m * m;
      for (int step = 2; step > 0; step--) {
        if (seed + h > step) {
          m += m - h;
        } else {
          k -= Integer.rotateRight(m, step & 31);
        }
      }
      m += Integer.rotateRight(h, k & 31);
      k ^= (k + h) * 833;
      r[i] = Integer.rotateLeft(m, 8) ^ h ^ k;
    }

    // The strict comparison stops at equal values, so equal elements keep their relative order.
    for (int i = 1; i < n; i++) {
      int key = r[i];
      int j = i - 1;
      // j >= 0 is tested first, so r[-1] is never read.
      while (j >= 0 && (descending ? r[j] < key : r[j] > key)) {
        r[j + 1] = r[j];
        j--;
      }
      r[j + 1] = key;
    }

    return r;
  }

  /**
   * Counts trimmed values suffixed with a 5-bit hex mix, feeding each value's hash into t over two
   * rounds.
   */
  public Map<String, Integer> tagAndCountFolded(String[] values) {
    int h = seed;
    int m = 408_799_836;
    int k = Integer.bitCount(h) ^ 0x185dca5c;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String value = values[i];
      int hash = value == null ? 0 : value.hashCode();
      int shift = h & 31;
      int t = m - (h >>> shift);
      k -= Integer.rotateLeft(t, shift) - (seed + k) * 525;
      for (int j = 0; j < 2; j++) {
        // lowestOneBit(t) ^ t is t with its lowest set bit cleared, compared signed with h.
        if ((Integer.lowestOneBit(t) ^ t) >= h) {
          t += (t + hash) * 801 + (k - hash);
        } else {
          t -= (t + j) * 381;
        }
      }
      int rot = t & 31;
      // The two rotations are equal and cancel, so m = t.
      m = t - (Integer.rotateRight(h, rot) - Integer.rotateRight(h, rot));
      h = (h ^ k) + (m >> (m & 31));

      String tag = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(m, 25) + k ^ h) & 0x1F);
      Integer count = counts.get(tag);
      counts.put(tag, count == null ? 1 : count + 1);
    }
    return counts;
  }

  /**
   * Counts the first up to 64 characters into seven buckets, a three-way branch on the state
   * choosing which word changes first.
   */
  public int[] charHistogram7Mixed(String s) {
    int h = seed;
    int m = 408_799_805;
    int k = Integer.reverseBytes(h) ^ 0x185dca3d;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    int[] counts = new int[7];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // Precedence gives ((h | k) ^ (h & 0x83)) & 3; sel 2 and 3 share the last branch.
      int sel = ((h | k) ^ h & 0x83) & 3;
      if (sel == 0) {
        k -= m << (h & 31);
      } else if (sel == 1) {
        k ^= (h >>> (m & 31)) + (seed ^ k);
      } else {
        m ^= (Integer.lowestOneBit(h) ^ m) + (Integer.highestOneBit(seed) ^ k);
      }
      // h ^= -h - c.
      h ^= h - c - (h + h);
      int t = k + (k * c - (m + k));
      m += Integer.rotateRight(m, t & 31);
      // t - t is zero, so k = t ^ -(c * m).
      k = t ^ t - t - c * m;
      for (int j = 0; j < 4; j++) {
        // k ^ (k & 0x53) clears those bits; the signed test against 12 holds for any negative
        // result.
        if (((k | k) ^ k & 0x53) <= 12) {
          k += (h ^ k) - (m << (k & 31));
        } else {
          h = h + h + (seed + h);
        }
      }
      counts[((Integer.rotateLeft(m, 1) - k ^ h) & 0x7FFFFFFF) % 7] += (k & 3) + 1;
    }
    return counts;
  }
}
