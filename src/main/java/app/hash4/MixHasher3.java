/*
 * Deterministic bit-mixing routines that turn ints, strings, arrays, grids and maps into scrambled
 * ints, longs, printable strings, histograms, sorted arrays, groupings, split pieces or running
 * sums. Each method seeds local accumulators from the public state field (often xor'd with an
 * argument) and a fixed constant. It then walks its capped input, updating them with add, xor,
 * shift and rotate steps, and folds them into the result. No method writes state, so calls need no
 * ordering, and changing state between calls changes later outputs. Arrays, lists, maps and
 * strings returned are built fresh on each call.
 */
package app.hash4;

import app.hash3.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings and arrays, all driven by {@link #state}.
 * Every input is capped (64 chars, 32 elements, 16x16 grids) before mixing.
 */
public final class MixHasher3 {
  public final long seed;
  /**
   * Read by every method below as a mixing input and assigned by none of them. With a fixed value,
   * each method's result depends only on its arguments, plus HashMixer3 in hashViaMixer.
   */
  public int state = 226413;

  public MixHasher3() {
    seed = 333022593L;
  }

  /**
   * A null string counts as empty, so the loop is skipped and the result comes from the seeds
   * alone. Otherwise h, q and key are carried from one position to the next.
   */
  public int mixString(String s, int p) {
    int key = p ^ state;
    int bitCount = Integer.bitCount(key);
    int h = 333023231;
    int q = bitCount ^ 0x13d987ff;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int t = (Integer.highestOneBit(h) ^ key) - (Integer.highestOneBit(q) ^ key);
      // Shift counts are masked to 0..31 here and throughout; Java would apply the same mask to an
      // int shift anyway.
      int u = t + ((t >>> (t & 0x1f)) - q * q);
      q = (q + u) * 337 + (key + q);
      // Since & binds tighter than ^, the tail reads (state | u) ^ (u & 0x2df).
      int w = u + ((Integer.bitCount(key) ^ key) + ((state | u) ^ u & 0x2df));
      h = w + Integer.rotateRight(key, w & 0x1f);
      for (int k = 0; k < 4; k++) {
        h ^= Integer.rotateRight(key, h & 0x1f) - (q ^ h);
        // key becomes 2*key + h on each of the four rounds, wrapping on int overflow. Four rounds
        // therefore push the earlier key bits up by four positions.
        key += h + key;
      }
    }
    // Subtraction binds before xor: (rotateLeft(h, 24) - q) ^ key.
    return Integer.rotateLeft(h, 24) - q ^ key;
  }

  /**
   * Sorts the mixed values, not the inputs, so the returned array holds derived numbers rather
   * than elements of seq. A null seq gives an empty array.
   */
  public int[] sortInts(int[] seq, boolean descending) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h = 333022605;
    int g = bitCount ^ 0x13d9858d;
    int len = (seq == null) ? 0 : Math.min(seq.length, 32);
    int[] res = new int[len];
    for (int i = 0; i < len; i++) {
      int v = seq[i];
      int t = mix - (Integer.bitCount(h) ^ h);
      h ^= (g >> (t & 0x1f)) + (h << (v & 0x1f));
      int cur = state;
      // The branch is picked by the low two bits of g ^ state. For example, 6 & 3 = 2 selects case
      // 2, which changes only t and leaves h for this element.
      switch ((g ^ cur) & 3) {
        case 0: h -= (t + g) * 273; break;
        case 1: h += (Integer.lowestOneBit(t) ^ t) - (t + v) * 333; break;
        case 2: t ^= ((t | g) ^ t & 0x3d9) - (cur + t); break;
        default: t -= Integer.rotateRight(h, g & 0x1f) - ((h | t) ^ h & 0x113);
      }
      mix = t - ((state ^ g) - (Integer.bitCount(v) ^ g));
      // The output for position i is (rotateLeft(h, 26) - g) ^ mix. mix depends on t, so the
      // chosen case feeds the next element.
      res[i] = Integer.rotateLeft(h, 26) - g ^ mix;
    }
    // insertion sort of the mixed values
    for (int i = 1; i < len; i++) {
      int key = res[i];
      int j = i - 1;
      while (j >= 0 && (descending ? res[j] < key : res[j] > key)) {
        res[j + 1] = res[j];
        j--;
      }
      res[j + 1] = key;
    }
    return res;
  }

  public int mixInt(int x) {
    int bitCount = Integer.bitCount(state ^ x);
    int r = 333022674;
    int q = bitCount ^ 0x13d985d2;
    // d is chosen so that z = q + 333022674 + d collapses to 2 × 333022674 = 666045348 for any q,
    // because int addition wraps consistently.
    int d = 333022674 - q;
    int z = q + 333022674 + d;
    switch ((z ^ z) & 3) {
      case 0: Integer.rotateRight(333022674, q & 0x1f); break;
      case 1: r = 333022674 + (((q | q) ^ q & 0x318) + d); break;
      case 2: break;
      default: z ^= ((x | z) ^ z & 0x2dc) + (z + 333022674);
    }
    int t = r >> (z & 0x1f);
    int u = t ^ (t >>> (r & 0x1f) ^ t * z);
    return z ^ Integer.rotateLeft(r, 31) - u;
  }

  /**
   * Produces one output char per input position, up to 64, and returns "" for null.
   */
  public String scrambleText(String s) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 333023007;
    int g = reverseBytes ^ 0x13d9871f;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int cur = state;
      int q = g + (g + cur) * 431;
      // Parsed as (h * cur) & 3, so sel is 0..3; values 2 and 3 both take the last branch.
      int sel = h * cur & 3;
      if (sel == 0) {
        // h ^ h cancels, leaving mix = q ^ c, which is where the character enters on this branch.
        mix = h ^ h ^ (q ^ c);
      } else if (sel == 1) {
        q += (cur + q) * 669 ^ q - mix;
      } else {
        int swapped = Integer.reverseBytes(h) ^ h;
        h = h ^ Integer.reverseBytes(state) ^ swapped;
      }
      // With wraparound this is not simply q > 0. For example, h = Integer.MIN_VALUE and q = 1
      // give h - q = Integer.MAX_VALUE, which is not less than h.
      if (h - q < h) {
        h = h * state ^ mix >>> (h & 0x1f);
      } else {
        q += h * q;
      }
      // Shift binds tighter than xor: q ^ (mix >> (c & 0x1f)), so the character acts here as a
      // shift count.
      int t = q ^ mix >> (c & 0x1f);
      int cur2 = state;
      g = t - (t >>> (cur2 & 0x1f) ^ h >>> (mix & 0x1f));
      h = cur2 * h - h * g;
      // Six low bits plus 32 give codes 32..95, from space to underscore. For example, 0 maps to '
      // ' and 63 to '_'.
      char out = (char) (((Integer.rotateLeft(h, 17) + g ^ mix) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Output length equals the capped input length, and a null array gives an empty one.
   */
  public byte[] scrambleBytes(byte[] seq, int k) {
    int key = k ^ state;
    int reverse = Integer.reverse(key);
    int h = 333022798;
    int q = reverse ^ 0x13d9864e;
    int n = (seq == null) ? 0 : Math.min(seq.length, 32);
    byte[] res = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = seq[i];
      key ^= h ^ h;
      // Parsed as q ^ (q + key + (key - b)), so b is subtracted before the xor.
      int t = q ^ q + key + (key - b);
      // key - key is zero, so h is simply rotated right by key's low five bits.
      h = Integer.rotateRight(h, key & 0x1f) ^ key - key;
      int u = t + ((t | h) ^ t & 0x147);
      // b is a signed byte from -128 to 127, widened to int before the multiply. b = 0 always
      // gives 0 < 9 and takes the first branch.
      if (b * u < 9) {
        q = key + h;
        key = Integer.rotateLeft(h, q & 0x1f);
      } else {
        q = u + ((key | key) ^ key & 0x188);
      }
      // The cast keeps only the low eight bits of the mixed int.
      res[i] = (byte) (Integer.rotateLeft(h, 28) ^ key ^ q);
    }
    return res;
  }

  /**
   * Walks the first 32 positions from last to first. A null or empty array returns the packed
   * seeds.
   */
  public long foldLongs(long[] seq) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int h = 333022677;
    int g = reverse ^ 0x13d985d5;
    int len = (seq == null) ? 0 : Math.min(seq.length, 32);
    for (int i = 0; i < len; i++) {
      long v = seq[len - 1 - i];
      int[] parts = new int[2];
      int cur = state;
      h += (h | cur) ^ h & 0x62 ^ (h + g) * 605;
      int t = g + ((mix | g) ^ mix & 0x1bd);
      parts[0] = (cur + mix) * 247;
      // t - t is zero, so parts[1] contributes (0 ^ t) to mix on the second inner pass.
      parts[1] = t - t;
      for (int k = 0; k < 2; k++) {
        mix += (parts[k] ^ t) - (t - state);
      }
      int cur2 = state;
      g = cur2 + h ^ h * cur2;
    }
    // Packs two ints into one long. The high word is (rotateLeft(h, 29) + g) ^ mix, shifted up 32.
    // The low word is h & 0xFFFFFFFFL; the mask stops a negative h from sign-extending over the
    // high word. Later methods pack their results the same way.
    return (long) (Integer.rotateLeft(h, 29) + g ^ mix) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Output length equals the capped input length.
   */
  public byte[] mixBytes(byte[] seq, int key) {
    int mixKey = key ^ state;
    int bitCount = Integer.bitCount(mixKey);
    int h = 333022904;
    int q = bitCount ^ 0x13d986b8;
    int len = (seq == null) ? 0 : Math.min(seq.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte byteVal = seq[i];
      for (int j = 0; j < 2; j++) {
        int t = h + q;
        // Each pass adds 392 * (h + q) to q, because t * 391 + t = 392t.
        q += t * 391 + t;
      }
      // The byte enters only as a rotation count. A signed -1 gives -1 & 0x1f = 31.
      h += mixKey + mixKey + Integer.rotateLeft(q, byteVal & 0x1f);
      int u = q + (h ^ mixKey ^ (Integer.reverseBytes(state) ^ mixKey));
      // Parsed as u + u - ((mixKey & 0x1ff) ^ (u | mixKey)) - rotateLeft(h, h & 0x1f).
      mixKey = u + u - (mixKey & 0x1ff ^ (u | mixKey)) - Integer.rotateLeft(h, h & 0x1f);
      q = (mixKey | h) ^ mixKey & 0x318;
      out[i] = (byte) (Integer.rotateLeft(h, 18) + q ^ mixKey);
    }
    return out;
  }

  /**
   * Fourteen bins. Each processed character adds 1..4 to one bin, so the bins sum to between len
   * and 4 * len.
   */
  public int[] histogramString(String s) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 333022864;
    int g = reverseBytes ^ 0x13d98690;
    final String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    int[] bins = new int[14];
    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);
      // (mix | mix) ^ (mix & 0x1d3) is mix with the 0x1d3 bits cleared, so that masked value is
      // taken from g.
      g -= (mix | mix) ^ mix & 0x1d3;
      int t = h + ((mix >> (mix & 0x1f)) + (g << (h & 0x1f)));
      int u = mix * c + (Integer.reverse(state) ^ t);
      Integer.rotateRight(t, state & 0x1f);
      for (int k = 0; k < 2; k++) {
        u ^= state ^ g;
      }
      for (int k = 0; k < 2; k++) {
        int cur = state;
        g = (g ^ ((t + cur) * 329 ^ u - cur)) * cur ^ u * u;
      }
      // Combines t and u, weighted by 427 and reduced by the character code, into the next h.
      h = t + (u - c + (t + u) * 427);
      mix = u ^ (state ^ u);
      // Clearing the sign bit keeps the index non-negative. Java's % keeps the dividend's sign, so
      // -5 % 14 is -5, which is not a valid bin.
      bins[((Integer.rotateLeft(h, 31) + g ^ mix) & 0x7fffffff) % 14] += (g & 3) + 1;
    }
    return bins;
  }

  public long gcdLong(int a, int b) {
    int mix = a ^ b ^ state;
    int q = 0x13d988ac ^ Integer.reverseBytes(mix);
    if (mix + q > q) {
      Integer.lowestOneBit(mix);
    }
    int t = q * mix - (mix - mix);
    int u = mix ^ (mix ^ mix) - Integer.rotateLeft(t, q & 0x1f);
    int v = t + (t - q);
    int w = u + (u + q) * 967;
    int z = q ^ (Integer.reverseBytes(state) ^ q) + (v + a);
    // Widening to long before Math.abs lets a = Integer.MIN_VALUE become 2147483648 instead of
    // staying negative. Adding 1..256 makes both operands at least 1.
    long x = Math.abs((long) a) + (w & 0xff) + 1L;
    long y = Math.abs((long) b) + (v & 0xff) + 1L;
    // Euclid's algorithm
    while (y != 0) {
      long rem = x % y;
      x = y;
      y = rem;
    }
    // The int expression w ^ (rotateLeft(v, 21) - z) is sign-extended to long before the xor, so a
    // negative value flips the gcd's high 32 bits too.
    return x ^ (w ^ Integer.rotateLeft(v, 21) - z);
  }

  public int mixPair(int a, int b) {
    int mix = b ^ a ^ state;
    int reverseBytes = Integer.reverseBytes(mix);
    int p = 333023418;
    int q = reverseBytes ^ 0x13d988ba;

    for (int k = 0; k < 4; k++) {
      // Four rounds, each subtracting (reverse(state) ^ q) + (0x13d988ba ^ mix) from mix.
      mix -= (Integer.reverse(state) ^ q) + (0x13d988ba ^ mix);
    }
    int h = mix - ((a | 0x13d988ba) ^ 0x22 ^ ((state | mix) ^ mix & 0x26d));

    // Two passes, w = 1 then w = 0. bitCount(p) is 0..32 and never reaches the sign bit, so for w
    // = 0 the test holds exactly when h is non-negative.
    for (int w = 1; w >= 0; w--) {
      if ((Integer.bitCount(p) ^ h) >= w) {
        p ^= (q + h) * 563;
      } else {
        q -= h * q + ((p | p) ^ p & 0x338);
      }
    }
    int t = (h ^ p) - (q >> (p & 0x1f)) ^ q;
    // Parsed as h ^ (rotateLeft(...) + t).
    return h ^ Integer.rotateLeft(p + (((t | p) ^ t & 0x3d5) + (p + p) * 503), 29) + t;
  }

  public String scrambleReversed(String s) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 333023184;
    int g = reverseBytes ^ 0x13d987d0;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads the capped prefix backwards. For a 100-char string it visits positions 63 down to 0,
      // not the string's last characters.
      char c = s.charAt(n - 1 - i);
      int t = h - h * g;
      h = t + ((Integer.highestOneBit(g) ^ t) + (t + mix));
      mix += Integer.rotateRight(h, c & 0x1f);
      for (int round = 2; round > 0; --round) {
        if ((Integer.highestOneBit(round) ^ h) > g) {
          // Parsed as (mix | c) ^ (mix & 0x130).
          h = (mix | c) ^ mix & 0x130;
        } else {
          h += state ^ mix;
        }
      }
      for (int round = 2; round >= 0; --round) {
        // The left side is h with the 0x2f7 bits cleared, so its low three bits are always zero.
        // It can therefore equal round only when round is 0.
        if (((h | h) ^ h & 0x2f7) == round) {
          mix -= (g | c) ^ g & 0x1aa ^ (mix ^ h);
        } else {
          h ^= g ^ g;
        }
      }
      // Maps to codes 32..95, like the other string scramblers here.
      char out = (char) (((Integer.rotateLeft(h, 29) ^ mix ^ g) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  public int[] mixArray(int[] seq) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h = 333022942;
    int g = bitCount ^ 0x13d986de;
    int len = (seq == null) ? 0 : Math.min(seq.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      // The element enters only through lowestOneBit(item). For example, 12 and 4 both give 4.
      int item = seq[i];
      // Parsed as g -= (h - g) ^ (h >>> (h & 0x1f)).
      g -= h - g ^ h >>> (h & 0x1f);
      int t = mix + Integer.rotateRight(mix, state & 0x1f);
      for (int round = 2; round > 0; round--) {
        if (g + h < t) {
          // (t | t) ^ (t & 0x314) is t with the 0x314 bits cleared.
          h = (t | t) ^ t & 0x314;
        } else {
          g = t - t + ((g | t) ^ t & 0x9b);
        }
      }
      // Simplifies under wrapping arithmetic to mix = -(h + (lowestOneBit(item) ^ h)).
      mix = t - (t + h + (Integer.lowestOneBit(item) ^ h));
      h ^= h + h ^ (state ^ mix);
      out[i] = Integer.rotateLeft(h, 1) + g ^ mix;
    }
    return out;
  }

  public int[] mixIntArray(int[] seq) {
    int bitCount = Integer.bitCount(state);
    int h = 333022792;
    int g = bitCount ^ 0x13d98648;
    int len = (seq == null) ? 0 : Math.min(seq.length, 32);
    int[] outArr = new int[len];
    for (int i = 0; i < len; i++) {
      int coef = seq[i];
      // h is rotated by g's low five bits; the result feeds both t and z.
      int rotated = Integer.rotateLeft(h, g & 0x1f);
      int t = g ^ (rotated + g) * 131;
      g = t + (Integer.highestOneBit(state) ^ t);
      int z = rotated + (h - state ^ g >> (h & 0x1f));
      for (int round = 2; round > 0; round--) {
        g ^= Integer.reverse(g);
        // z += 2z * 553 multiplies z by 1107. After two rounds z has been multiplied by 1107² =
        // 1225449, modulo 2^32.
        z += (z + z) * 553;
      }
      if ((Integer.lowestOneBit(h) ^ g) == z) {
        g ^= (state + g) * 463;
        h ^= z ^ z;
      } else {
        z += z * g ^ z - g;
      }
      // Parsed as z ^ (rotateLeft(h, 4) - g).
      outArr[i] = z ^ Integer.rotateLeft(h, 4) - g;
    }
    return outArr;
  }

  public long modulusMix(int a, int b) {
    int mix = a ^ b ^ state;
    int q = Integer.reverse(mix) ^ 0x13d9876f;
    int t = (0x13d9876f ^ mix) - (0x13d9876f ^ Integer.highestOneBit(a));
    Integer.highestOneBit(a);
    for (int k = 0; k < 4; k++) {
      mix -= mix + mix - (Integer.highestOneBit(t) ^ t);
    }
    int z = (Integer.reverse(a) ^ t) + ((mix | q) ^ mix & 0x4b) ^ t;
    // The case is chosen by the low two bits of mix rotated right by q's low five bits.
    switch (Integer.rotateRight(mix, q & 0x1f) & 3) {
      case 0: q += z * z; break;
      case 1: mix += (state + q) * 171 ^ (mix + a) * 175; break;
      case 2: z -= (z + mix) * 691; break;
      default: z -= Integer.rotateLeft(mix, a & 0x1f) ^ (Integer.bitCount(mix) ^ q);
    }
    int v = z + (mix + z);
    // These are the same adjusted operands as in gcdLong, so both stay at least 1 and the loop
    // ends with their gcd in x.
    long x = Math.abs((long) a) + (mix & 0xff) + 1L;
    long y = Math.abs((long) b) + (v & 0xff) + 1L;
    // Euclid's algorithm
    while (y != 0) {
      long rem = x % y;
      x = y;
      y = rem;
    }
    // Parsed as x ^ (mix ^ (rotateLeft(v, 6) + q)), with the int sign-extended to long.
    return x ^ (mix ^ Integer.rotateLeft(v, 6) + q);
  }

  /**
   * Visits up to 16 rows and skips null rows. A null grid returns the packed seeds.
   */
  public long hashMatrix(int[][] grid) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int h = 333023033;
    int g = reverse ^ 0x13d98739;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int[] mixers = new int[4];
        // Reads each row right to left over its first 16 columns. A 20-wide row is read at columns
        // 15 down to 0.
        int x = grid[r][cols - 1 - c];
        g ^= g + mix;
        // Additions bind first: (h + h*h) ^ g ^ (g with 0x369 cleared) ^ (mix + mix). h ^ h adds
        // nothing.
        h = h + (h * h ^ (h ^ h)) ^ g ^ ((g | g) ^ g & 0x369) ^ mix + mix;
        mix = Integer.rotateLeft(mix, g & 0x1f) + (g + g) * 3;
        mixers[0] = Integer.reverse(g) ^ h;
        // The cell value enters only here, as the shift and rotation count x & 0x1f.
        int shift = x & 0x1f;
        mixers[1] = Integer.rotateLeft(mix, shift);
        mixers[2] = Integer.rotateRight(mix, mix & 0x1f);
        mixers[3] = h >> shift;
        for (int k = 0; k < 4; k++) {
          // Parsed as h += (mixers[k] + g) ^ ((h + h) * 773).
          h += mixers[k] + g ^ (h + h) * 773;
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 11) ^ mix ^ g) << 32 ^ h & 0xFFFFFFFFL;
  }

  public List<Long> buildLongList(int n) {
    int mix = state ^ n;
    int reverse = Integer.reverse(mix);
    int h = 333023536;
    int q = reverse ^ 0x13d98930;
    List<Long> out = new ArrayList<>();
    // n is clamped to 0..64, so a negative n yields an empty list and n = 100 yields 64 entries.
    int cap = Math.min(64, Math.max(0, n));
    for (int i = 0; i < cap; i++) {
      int t = cap - 1 - i;
      // True unless q equals 2h, modulo 2^32.
      if (q - h != h) {
        q = (q ^ Integer.reverseBytes(state)) + (t + mix) * 931;
        h -= state * h;
      } else {
        // mix ^= q ^ mix leaves mix equal to q.
        mix ^= q ^ mix;
      }
      int u = h + (mix + q);
      h = u + (u * q - (q - state));
      q -= (q ^ h) - (mix - mix);
      mix = mix - (Integer.highestOneBit(mix) ^ h) + h ^ h - state;
      // Each entry packs (rotateLeft(h, 20) - q) ^ mix over the low word of h, as in foldLongs.
      long coord = (long) (Integer.rotateLeft(h, 20) - q ^ mix) << 32 ^ h & 0xFFFFFFFFL;
      out.add(coord);
    }
    return out;
  }

  public String reverseMixText(String text) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h = 333023133;
    int g = bitCount ^ 0x13d9879d;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads the capped prefix backwards, one output char per position.
      char c = text.charAt(n - 1 - i);
      for (int k = 0; k < 4; k++) {
        // Parsed as ((h | mix) ^ (h & 0xe9)) == h.
        final boolean cond = ((h | mix) ^ h & 0xe9) == h;
        if (cond) {
          g = g >> (mix & 0x1f) ^ mix >>> (g & 0x1f);
        } else {
          h ^= mix >> (k & 0x1f);
        }
      }
      h ^= mix << (g & 0x1f);
      // The character enters only as a shift count, c & 0x1f. 'A' (65) and 'a' (97) both give 1.
      mix = (mix ^ ((mix | h) ^ mix & 0x1f7)) + ((h >>> (c & 0x1f)) + g * g);
      char mapped = (char) (((Integer.rotateLeft(h, 4) - g ^ mix) & 0x3f) + 32);
      out.append(mapped);
    }
    return out.toString();
  }

  public int[] tallyCharsMod10(String text) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 333023433;
    int g = reverseBytes ^ 0x13d988c9;
    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < len; i++) {
      // Characters are read from the end of the capped prefix.
      char c = s.charAt(len - 1 - i);
      for (int j = 0; j < 3; j++) {
        int cur = state;
        mix -= mix ^ cur;
        g = Integer.rotateLeft(mix, cur & 0x1f);
      }
      // g - g is zero, so t starts equal to mix.
      int t = mix - (g - g);
      h ^= (g + c) * 429;
      for (int k = 0; k < 3; k++) {
        int cur = state;
        g += Integer.bitCount(cur) ^ t ^ (g + cur) * 619;
        // Parsed as h -= (t + h) ^ ((t | k) ^ (t & 0x2b2)).
        h -= t + h ^ ((t | k) ^ t & 0x2b2);
      }
      mix = t ^ g + g + (t - c);
      // Ten buckets. The sign bit is cleared before % so the index stays in 0..9, and each
      // character adds 1..4.
      buckets[((Integer.rotateLeft(h, 7) + g ^ mix) & 0x7fffffff) % 10] += (g & 3) + 1;
    }
    return buckets;
  }

  /**
   * Keys are each trimmed string plus a hex tag from 0 to 1f. Counts go up on repeats, and the
   * LinkedHashMap keeps first-insertion order. A null element counts as "" with hash 0.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int h = 333023194;
    int g = reverse ^ 0x13d987da;
    int count = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String s = arr[i];
      int code = (s == null) ? 0 : s.hashCode();
      int q = mix - Integer.rotateRight(g, h & 0x1f);
      if (((g | q) ^ g & 0x26e) <= q) {
        h -= (q + code) * 421;
        q ^= g & 0xfa ^ (g | code);
      } else {
        Integer.highestOneBit(q);
      }
      g = h + q - (Integer.reverseBytes(q) ^ q);
      // h += q - h leaves h equal to q.
      h += q - h;
      // Parsed as (h + q) & 3, which is always 0..3.
      switch (h + q & 3) {
        case 0: q -= (q + q) * 457; break;
        case 1: g += g ^ g; break;
        case 2: h ^= h * h - ((h | g) ^ h & 0x3c2); break;
        // h - h cancels, so q ^= q * g.
        case 3: q ^= h - h + q * g; break;
        default: q -= Integer.rotateRight(g, state & 0x1f);
      }
      int t = q ^ Integer.rotateRight(g, state & 0x1f) + Integer.rotateRight(g, code & 0x1f);
      mix = t - (t >> (g & 0x1f));
      String original = arr[i];
      String coord = (original == null ? "" : original.trim())
          + Integer.toHexString((Integer.rotateLeft(h, 4) - g ^ mix) & 0x1f);
      Integer cur = map.get(coord);
      map.put(coord, (cur == null) ? 1 : (cur + 1));
    }
    return map;
  }

  public int combinePair(int a, int b) {
    int mix = b ^ a ^ state;
    int t = (Integer.bitCount(mix) ^ 0x13d98937) + mix * a;
    int u = 0x13d98937 ^ ((mix | 0x13d98937) ^ mix & 0x42 ^ (mix ^ mix));
    for (int i = 0; i < 2; ++i) {
      // On the first pass t gains u * mix and u becomes mix - mix = 0. The second pass therefore
      // adds nothing.
      t += u * mix;
      u = mix - mix;
    }
    // Parsed as u ^ (mix + t - u * mix); with u already 0 this is mix + t.
    int w = u ^ mix + t - u * mix;

    for (int cont = 1; cont > 0; --cont) {
      // Runs once; mix is rebuilt from w, a and t.
      mix = ((w | a) ^ w & 0x112) + Integer.rotateLeft(w, a & 0x1f) + (Integer.lowestOneBit(t) ^ t);
    }

    // Parsed as ((state | t) ^ (t & 0x3a6)) ^ t.
    int z = (state | t) ^ t & 0x3a6 ^ t;
    return z ^ (mix + (w >>> (z & 0x1f)) ^ Integer.rotateLeft(w, 23));
  }

  public int hashViaMixer(int seed2) {
    HashMixer3 mixer = new HashMixer3();
    // inc is taken from HashMixer3.mixSingleInt. It reaches the result through state ^ inc,
    // through w = z | inc, and as the rotation count inc & 0x1f.
    int inc = mixer.mixSingleInt(seed2);
    int mix = state ^ inc;
    int q = Integer.reverseBytes(mix) ^ 0x13d98617;
    int t = mix ^ 333022743 >>> (q & 0x1f);
    // q ^ q is 0 and t cancels, so z equals highestOneBit(q). That is 0, a single bit, or
    // Integer.MIN_VALUE for negative q.
    int z = t ^ (Integer.highestOneBit(q) ^ t ^ (q ^ q));
    int w = z | inc;
    int r;
    // Parsed as ((z & 0xe6) ^ w) <= 4.
    if ((z & 0xe6 ^ w) <= 4) {
      q = (q ^ z) + (z + z);
      r = z ^ (w ^ z & 0x2a4);
    } else {
      r = z - 333022743 - ((0x13d98617 | q) ^ 0x10);
    }
    int m = Integer.rotateRight(333022743, inc & 0x1f) + (q - r);
    return Integer.rotateLeft(m, 2) - (q ^ ((m | q) ^ m & 0x163)) ^ r;
  }

  /**
   * Groups hold v ^ stateX, not the raw elements, under bucket keys 0..12. The keys appear in the
   * order each bucket is first filled, reading the array from its end.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] array) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 333022660;
    int stateX = bitCount ^ 0x13d985c4;
    int limit = (array == null) ? 0 : Math.min(array.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      int v = array[limit - 1 - i];
      for (int k = 1; k > 0; --k) {
        int t = Integer.rotateRight(mix, v & 0x1f) - Integer.rotateRight(mix, state & 0x1f);
        stateX = t ^ (t + acc) * 865;
      }
      int u = acc + (stateX - mix);
      for (int j = 0; j < 2; ++j) {
        // mix | mix is mix, so each pass adds mix with the 0xbd bits cleared.
        mix += (mix | mix) ^ mix & 0xbd;
      }
      int w = u - (Integer.rotateLeft(stateX, u & 0x1f) - Integer.rotateLeft(u, state & 0x1f));
      mix ^= Integer.rotateLeft(stateX, w & 0x1f);
      acc = w + (((w | v) ^ w & 0x53) + (stateX + v) * 511);
      stateX = (mix | v) ^ mix & 0xca;
      // The sign bit is cleared before % 13 so the key stays in 0..12.
      int bucket = ((Integer.rotateLeft(acc, 26) ^ mix ^ stateX) & 0x7fffffff) % 13;
      List<Integer> bucketVals = groups.get(bucket);
      if (bucketVals == null) {
        bucketVals = new ArrayList<>();
        groups.put(bucket, bucketVals);
      }
      bucketVals.add(v ^ stateX);
    }
    return groups;
  }

  public int[] tallyMod6(String line) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int m = 333023106;
    int g = bitCount ^ 0x13d98782;
    String text = (line == null) ? "" : line;
    int len = Math.min(text.length(), 64);
    int[] freq = new int[6];
    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);
      for (int j = 2; j > 0; j--) {
        // mix cancels, leaving w = state. After the loop mix = state + ((state | 1) ^ (state &
        // 0xd1)), whatever its earlier value.
        int w = mix ^ (state ^ mix);
        mix = w + ((w | j) ^ w & 0xd1);
      }
      // Wrapping multiplication makes this test depend on overflow, not just on the sign of m.
      if (mix * m >= mix) {
        mix ^= g - mix - mix;
      } else {
        Integer.reverseBytes(m);
      }
      g = (mix + mix) * 335;
      // The character enters here, through m = (c + mix) * 341.
      m = (c + mix) * 341;
      mix += (state | m) ^ m & 0x312;
      int idx = (Integer.rotateLeft(m, 7) + g ^ mix) & 0x7fffffff;
      // Six counters. Each character adds 1..4, chosen by g & 3.
      freq[idx % 6] += (g & 3) + 1;
    }
    return freq;
  }

  public int mixInts(int a, int b) {
    int h = Integer.reverse(b ^ a ^ state) ^ 0x13d9881b;
    // Parsed as (h ^ (h & 0x21e) ^ state) + ((0x13d9881b | h) ^ 0x12).
    int k = ((h | h) ^ h & 0x21e ^ state) + ((0x13d9881b | h) ^ 0x12);
    int p = k * h;
    int z = k ^ ((k | k) ^ k & 0x25a) - ((p | p) ^ p & 0x3af);
    for (int i = 0; i < 4; i++) {
      z = z - (h ^ h) ^ (state ^ p);
    }
    switch ((z ^ z) & 3) {
      case 0: h += z ^ h ^ Integer.rotateRight(p, z & 0x1f); break;
      case 1: p -= p * z; break;
      case 2: p ^= (h + a) * 55; break;
      default: h -= z - state;
    }
    // Rotates p ^ ((bitCount(p) ^ p) - (a + z) * 787) left by 30, subtracts h, then xors with z.
    return Integer.rotateLeft(p ^ (Integer.bitCount(p) ^ p) - (a + z) * 787, 30) - h ^ z;
  }

  public List<Long> buildSeries(int x) {
    int mix = state ^ x;
    int bitCount = Integer.bitCount(mix);
    int acc = 333022888;
    int p = bitCount ^ 0x13d986a8;
    List<Long> out = new ArrayList<>();
    // Like buildLongList, x is clamped to 0..64 and v counts down from count - 1 to 0.
    int count = Math.min(64, Math.max(0, x));
    for (int i = 0; i < count; i++) {
      int v = count - 1 - i;
      int r = state;
      if (p + r == mix) {
        acc ^= mix + v - (mix - v);
        p += ((mix | r) ^ mix & 0x1d1) + (r ^ p);
      } else {
        mix += r + p;
      }
      for (int m = 0; m < 2; ++m) {
        // Parsed as mix ^= (state | mix) ^ (mix & 0x28).
        mix ^= (state | mix) ^ mix & 0x28;
      }
      int t = p ^ (Integer.rotateRight(acc, state & 0x1f) ^ ((p | v) ^ p & 0x43));
      int u = mix ^ mix >> (v & 0x1f);
      mix = u ^ Integer.rotateLeft(t, t & 0x1f) + (u - v);
      // t - t is zero, so val equals t.
      int val = t ^ t - t;
      p = val ^ acc * acc - (Integer.reverse(acc) ^ val);
      // The high word comes from acc, p and mix; the low word is acc.
      long item = (long) (Integer.rotateLeft(acc, 6) + p ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
      out.add(item);
    }
    return out;
  }

  public long hashGrid(int[][] grid) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int x = 333022684;
    int z = reverseBytes ^ 0x13d985dc;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      // Reads right to left over the first 16 columns, like hashMatrix. Null rows are skipped.
      int width = Math.min(row.length, 16);
      for (int c = 0; c < width; c++) {
        int v = grid[r][width - 1 - c];
        for (int i = 0; i < 3; ++i) {
          // Overflow in (mix + z) * 647 decides the branch, not just the signs.
          if ((mix + z) * 647 < mix) {
            x ^= x >> (z & 0x1f);
          } else {
            z = (mix | x) ^ mix & 0x333;
          }
        }
        // Parsed as mix + ((z ^ (mix << (mix & 0x1f)) ^ x) + ((x | mix) ^ (x & 0x392))).
        int t = mix + ((z ^ mix << (mix & 0x1f) ^ x) + ((x | mix) ^ x & 0x392));
        z = t * t;
        mix = (z + x) * 183;
      }
    }
    return (long) (Integer.rotateLeft(x, 10) + z ^ mix) << 32 ^ x & 0xFFFFFFFFL;
  }

  public long foldLongArray(long[] arr) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int s = 333022793;
    int p = reverse ^ 0x13d98649;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int idx = 0; idx < len; idx++) {
      long val = arr[idx];
      // Taken before s changes, so the final rotation of p uses the previous s.
      int shift = s & 0x1f;
      for (int i = 0; i < 3; i++) {
        mix -= (mix ^ p) + ((p | s) ^ p & 0x2c6);
      }
      int cur = state;
      // Simplifies to 2*mix - cur + (s >>> (p & 0x1f)), because p - p is zero.
      mix = mix + (mix + mix - (mix + cur)) + (p - p + (s >>> (p & 0x1f)));
      p -= (Integer.reverseBytes(cur) ^ mix) + (state + s);
      for (int i2 = 1; i2 > 0; --i2) {
        mix = (mix + p) * 661;
        p *= s;
      }
      // s becomes a power of two or zero before the xor with mix.
      s = Integer.highestOneBit(s + (Integer.rotateLeft(s, mix & 0x1f) + Integer.rotateLeft(p, shift))) ^ mix;
    }
    return (long) (Integer.rotateLeft(s, 25) + p ^ mix) << 32 ^ s & 0xFFFFFFFFL;
  }

  /**
   * Appends characters from position m-1 down to 0 and closes a piece whenever bit 2 of the mixed
   * value is clear. Concatenating the pieces gives the reversed capped prefix. For "abc", a cut
   * after 'c' only gives {"c", "ba"}. Null or empty input gives an empty array.
   */
  public String[] splitOnBits(String text) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int x = 333023032;
    int z = reverse ^ 0x13d98738;
    if (text == null) text = "";
    int m = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < m; i++) {
      char c = text.charAt(m - 1 - i);
      mix -= z << (state & 0x1f);
      for (int i2 = 1; i2 >= 0; --i2) {
        mix += z * c + (Integer.lowestOneBit(mix) ^ x);
        z += state * z + (Integer.lowestOneBit(i2) ^ z);
      }
      int t = x ^ z << (state & 0x1f);
      int rotated = Integer.rotateRight(t, c & 0x1f);
      int base = state;
      int u = z - (rotated ^ (z ^ base));
      int w = u + (u + c);
      x = t ^ (w - mix ^ w - c);
      // Only an exact match of (w + c) * 487 with mix, modulo 2^32, takes the first branch.
      if ((w + c) * 487 == mix) {
        z = w ^ (w ^ x);
        mix ^= z - base;
      } else {
        z = w + w;
      }
      cur.append(c);
      if (((Integer.rotateLeft(x, 20) - z ^ mix) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the open piece so the last characters are not dropped.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  public int mixSingle(int x) {
    int mix = state ^ x;
    int r = Integer.reverse(mix) ^ 0x13d987f6;
    int t0 = 0x13d987f6 ^ x;
    int t = t0 + (t0 ^ x);
    int rShift = r & 0x1f;
    int xShift = x & 0x1f;
    // Parsed as mix ^ ((r << rShift) ^ (t >> xShift)).
    int w = mix ^ (r << rShift ^ t >> xShift);
    if (Integer.rotateRight(t, rShift) == 30) {
      // v = t + (w - t) equals w, so t becomes w - w*w.
      int v = t + (w - t);
      t = v - v * v;
    } else {
      // r with the 0x306 bits cleared is subtracted from r, which leaves r = r & 0x306, a value
      // from 0 to 774.
      r -= (r | r) ^ r & 0x306;
    }
    int z = t >> (r & 0x1f);
    int cur = state;
    int p = w + (z ^ ((t | cur) ^ t & 0x380));
    int q = p + p - (p + t) * 627;
    // Computes (rotateLeft(t - ((q >> (q & 0x1f)) ^ rotateLeft(r, cur & 0x1f)), 22) + r) ^ (q +
    // ((r >> xShift) + (q + q))).
    return Integer.rotateLeft(t - (q >> (q & 0x1f) ^ Integer.rotateLeft(r, cur & 0x1f)), 22) + r
        ^ q + ((r >> xShift) + (q + q));
  }

  /**
   * A ten-bin histogram over the capped prefix read backwards. Each character adds 1..4, chosen by
   * h & 3.
   */
  public int[] mixText(String text) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int z = 333023528;
    int h = reverse ^ 0x13d98928;
    String s = (text == null) ? "" : text;
    int m = Math.min(s.length(), 64);
    int[] hist = new int[10];
    for (int i = 0; i < m; i++) {
      char c = s.charAt(m - 1 - i);
      int shift = c & 0x1f;
      // Holds only when h's bits above the shift amount are exactly 1111.
      if (h >>> shift == 15) {
        z -= z * mix ^ Integer.rotateRight(mix, shift);
        mix -= ((z | mix) ^ z & 0x1f9) + state * z;
      } else {
        h ^= h * mix - (h + c);
      }
      if (z + mix > h) {
        z ^= h + z;
      } else {
        // h ^ h cancels, so h becomes lowestOneBit(z) ^ ((h + z) * 611).
        h ^= Integer.lowestOneBit(z) ^ h ^ (h + z) * 611;
      }
      int t = z + Integer.rotateLeft(h, state & 0x1f);
      // Parsed as h ^ ((((mix | t) ^ (mix & 0x54))) + (t with the 0x23b bits cleared)).
      int u = h ^ ((mix | t) ^ mix & 0x54) + ((t | t) ^ t & 0x23b);
      z = t + (t * u - (Integer.reverse(mix) ^ u));
      h = u ^ Integer.rotateRight(u, shift) + (c ^ mix);
      hist[((Integer.rotateLeft(z, 12) ^ mix ^ h) & 0x7fffffff) % 10] += (h & 3) + 1;
    }
    return hist;
  }

  /**
   * Like sortInts, it sorts derived values rather than the inputs, and a null array gives an empty
   * one.
   */
  public int[] selectionSort(int[] arr, boolean descending) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h = 333023378;
    int q = bitCount ^ 0x13d98892;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] a = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int z = h + (h * v + ((h | v) ^ h & 0x21b));
      for (int j = 3; j > 0; --j) {
        if ((mix + mix) * 689 != mix) {
          q -= z ^ mix;
        } else {
          mix = (state | q) ^ q & 0x279;
        }
      }
      if ((z ^ mix) <= mix) {
        Integer.rotateLeft(z, mix & 0x1f);
      }
      // The element enters only here, through h = mix ^ v.
      h = mix ^ v;
      mix = Integer.rotateRight(mix, state & 0x1f);
      q += Integer.rotateRight(mix, v & 0x1f);
      a[i] = Integer.rotateLeft(h, 21) + q ^ mix;
    }
    // Selection sort: each pass swaps the smallest remaining value (largest when descending) into
    // start. Ascending {3, 1, 2} becomes {1, 3, 2}, then {1, 2, 3}. The strict comparison keeps
    // the first of equal values.
    for (int start = 0; start < n; start++) {
      int best = start;
      for (int j = start + 1; j < n; j++) {
        if (descending ? (a[j] > a[best]) : (a[j] < a[best])) best = j;
      }
      int tmp = a[start];
      a[start] = a[best];
      a[best] = tmp;
    }
    return a;
  }

  public String encodeText(String input) {
    int bitCount = Integer.bitCount(state);
    int z = 333023226;
    int v = bitCount ^ 0x13d987fa;
    String s = (input == null) ? "" : input;
    int m = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < m; i++) {
      char c = s.charAt(i);
      // z | z is z, so acc is z with the 0x21a bits cleared.
      int acc = (z | z) ^ z & 0x21a;
      int t = z - (((v | z) ^ v & 0x26) + (z << (v & 0x1f)));
      for (int j = 2; j > 0; --j) {
        acc += v ^ v;
        v -= t ^ acc;
      }
      // Parsed as t ^ ((c * acc) ^ (v >> (state & 0x1f))); the character enters through c * acc.
      z = t ^ (c * acc ^ v >> (state & 0x1f));
      int shift = z & 0x1f;
      v += Integer.rotateLeft(z, shift) + (z >>> shift);
      // Output codes fall in 32..95, one per input position.
      char out = (char) (((Integer.rotateLeft(z, 16) + v ^ acc) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Returns an empty map for a null input map. Entries follow the input's iteration order.
   * String.valueOf turns null keys and values into "null". A new key that repeats an earlier one
   * replaces its value.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int p = 333023306;
    int v = reverse ^ 0x13d9884a;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String pref = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      // Simplifies to k = mix, which keeps the previous entry's mix before the loop below clears
      // it.
      int k = v + (mix - v);
      for (int wk = 0; wk < 1; wk++) {
        p ^= (mix ^ mix) + (state ^ mix);
        // mix ^= mix ^ wk sets mix to wk, which is 0 on the single pass. u below therefore reduces
        // to -(state ^ k).
        mix ^= mix ^ wk;
      }
      int u = mix - ((state ^ k) + p * mix);
      p -= k * p - (p + p) * 723;
      v = k ^ (Integer.reverseBytes(u) ^ p ^ k + k);
      mix = u - (hash + v);
      // The suffix is toHexString of the full int: 1 to 8 lowercase hex digits, read as unsigned.
      String outKey = pref + key + Integer.toHexString(Integer.rotateLeft(p, 1) + v ^ mix);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * res[i] is the running sum of the packed longs for positions 0..i. The sum wraps silently on
   * long overflow.
   */
  public long[] cumulativeLongs(int[] seq) {
    int mix = state;
    Integer.reverse(mix);
    final int m = (seq == null) ? 0 : Math.min(seq.length, 32);
    long[] res = new long[m];
    int y = 333023423;
    long cumulative = 0L;
    for (int idx = 0; idx < m; ++idx) {
      int v = seq[idx];
      int t = mix + mix;
      Integer.bitCount(state);
      mix ^= t * 203;
      int u = (state + mix) * 835 ^ ((mix | v) ^ mix & 0x32e);
      // Shift binds looser than subtraction: (y - t * 207) << (v & 0x1f). For example, v = 33
      // shifts by 1.
      y = y - t * 207 << (v & 0x1f);
      for (int t2 = 0; t2 < 3; t2++) {
        int w = y ^ t2;
        if (w <= 23) {
          // u -= u - mix leaves u equal to mix.
          u -= u - mix;
        } else {
          mix -= w;
        }
      }
      cumulative += (long) (Integer.rotateLeft(y, 28) ^ mix ^ u) << 32 ^ y & 0xFFFFFFFFL;
      res[idx] = cumulative;
    }
    return res;
  }

  public int[] tallyMod14(String str) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int w = 333023186;
    int keyVal = reverseBytes ^ 0x13d987d2;
    String text = (str == null) ? "" : str;
    int cap = Math.min(text.length(), 64);
    int[] counts14 = new int[14];
    for (int p = 0; p < cap; p++) {
      text.charAt(p);
      w -= Integer.rotateRight(w, w & 0x1f) ^ (Integer.bitCount(keyVal) ^ keyVal);
      Integer.rotateRight(keyVal, mix & 0x1f);

      for (int k = 0; k < 4; k++) {
        // Parsed as w ^= (mix with the 0x3b6 bits cleared) - (keyVal >> (w & 0x1f)).
        w ^= ((mix | mix) ^ mix & 0x3b6) - (keyVal >> (w & 0x1f));
      }

      int cur = state;
      // Parsed as mix ^ (w + cur + (mix >>> (cur & 0x1f))).
      int b = mix ^ w + cur + (mix >>> (cur & 0x1f));
      keyVal ^= keyVal - w - (keyVal + b) * 801;
      mix = b ^ b >>> (keyVal & 0x1f);

      int idx = (Integer.rotateLeft(w, 9) ^ mix ^ keyVal) & 0x7fffffff;
      // Fourteen counters, with each position adding 1..4 taken from keyVal & 3.
      counts14[idx % 14] += (keyVal & 3) + 1;
    }
    return counts14;
  }

  public Map<Integer, List<Integer>> groupSorted(int[] arr) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int z = 333022743;
    int r = reverse ^ 0x13d98617;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // The TreeMap lists buckets in ascending key order (0, 1, 2), and only buckets that received a
    // value appear.
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      int q = mix - ((r | v) ^ r & 0x1cf);
      // Parsed as q ^ (q - v).
      mix = q ^ q - v;
      for (int t = 0; t < 2; t++) {
        r = (r ^ z) - (r + z) - (Integer.rotateRight(mix, z & 0x1f) ^ (Integer.reverseBytes(mix) ^ mix));
      }
      z += mix + v;
      int bucket = ((Integer.rotateLeft(z, 26) ^ mix ^ r) & 0x7fffffff) % 3;
      List<Integer> lst = groups.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        groups.put(bucket, lst);
      }
      // Stores v xor'd with the r just updated, not the raw element.
      lst.add(v ^ r);
    }
    return groups;
  }

  public long gcdWithConstant(int a, int b) {
    int mix = a ^ b ^ state;
    Integer.reverse(mix);
    // Parsed as (mix | 0x13d985c0) ^ (mix & 0x2d0) ^ (mix - mix); the last term is zero.
    int t = (mix | 0x13d985c0) ^ mix & 0x2d0 ^ mix - mix;
    for (int i = 0; i < 2; i++) {
      // rotateRight by 0 leaves t as is, so u = t ^ (rotateLeft(mix, t & 0x1f) - t).
      int u = t ^ Integer.rotateLeft(mix, t & 0x1f) - Integer.rotateRight(t, 0);
      t = u - Integer.rotateRight(u, u & 0x1f);
    }
    int w = t - Integer.rotateRight(333022656, 0);
    int z = (w ^ (w + w) * 601 + (state + 333022656)) + (mix + a);
    long x = Math.abs((long) a) + (mix & 0xff) + 1L;
    // The offset here is fixed at 193 rather than derived. For b = 0, y is 193, a prime, so the
    // gcd is 1 unless x is a multiple of 193.
    long y = Math.abs((long) b) + 192 + 1L;
    // Euclid's algorithm
    while (y != 0) {
      long rem = x % y;
      x = y;
      y = rem;
    }
    return x ^ (mix ^ Integer.rotateLeft(333022656, 17) ^ z);
  }

  /**
   * Builds counts keyed by trimmed string plus hex tag, as countStrings does, but with a different
   * mixing path.
   */
  public Map<String, Integer> countTrimmed(String[] arr) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int q = 333023220;
    int key = reverseBytes ^ 0x13d987f4;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = arr[i];
      int code = (s == null) ? 0 : s.hashCode();
      for (int t = 0; t < 4; t++) {
        // The left side is mix with its lowest set bit cleared: 6 gives 4 and 3 gives 2. It is
        // never odd, so only t = 0 or t = 2 can take the else branch.
        if ((Integer.lowestOneBit(mix) ^ mix) != t) {
          q += key ^ code;
        } else {
          key += Integer.rotateLeft(key, key & 0x1f);
        }
      }
      int r = state;
      int val = key + r + Integer.rotateRight(q, r & 0x1f);
      key -= (q | key) ^ q & 0xee;
      int u = val - ((val + val) * 581 + (val >>> (state & 0x1f)));
      // Reduces to u & 0x6d, so mix is 0..109 after this step.
      mix = (u | u) ^ u & 0x6d ^ u;
      q ^= (Integer.lowestOneBit(key) ^ mix) - (mix >>> (state & 0x1f));
      String original = arr[i];
      String coord = (original == null ? "" : original.trim())
          + Integer.toHexString((Integer.rotateLeft(q, 25) + key ^ mix) & 0x1f);
      Integer prev = map.get(coord);
      int inc = (prev == null) ? 1 : prev + 1;
      map.put(coord, inc);
    }
    return map;
  }

  public double[] scaleDoubles(double[] input) {
    int s = state;
    int lane = 0x13d98812 ^ Integer.reverseBytes(s);
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    double[] res = new double[n];
    for (int i = 0; i < n; i++) {
      // Keeps only the low 32 bits of the double's IEEE bit pattern.
      int bi = (int) Double.doubleToLongBits(input[i]);

      int q = lane << (s & 0x1f);
      for (int l = 2; l >= 0; --l) {
        if ((Integer.reverseBytes(state) ^ s) >= q) {
          s += q - lane - (lane - state);
        } else {
          q += s - l;
        }
      }

      int t = s - (s + q) * 107;
      int u = t - (Integer.reverse(lane) ^ t ^ (state + lane) * 463);
      if (Integer.rotateLeft(u, lane & 0x1f) < q) {
        q ^= lane >>> ((u ^ Integer.rotateLeft(u, u & 0x1f) - (lane << (bi & 0x1f))) & 0x1f) ^ q * q;
      }
      // Parsed as highestOneBit(state) ^ q ^ (lane - state).
      s = Integer.highestOneBit(state) ^ q ^ lane - state;

      int coord = (Integer.rotateLeft(q, 6) - lane ^ s) & 0x7f;
      // coord is 0..127, so each value is multiplied by 1..128 and divided by |lane| + 1. lane is
      // fixed for the call, so all elements share that divisor. Converting to double before abs
      // avoids int overflow, and NaN or infinite inputs carry through.
      double extra = input[i] * (coord + 1.0) / (Math.abs((double) lane) + 1.0);

      res[i] = extra;
    }
    return res;
  }

  public long gcdFolded(int a, int b) {
    int seedBase = a ^ b ^ state;
    int reverse = Integer.reverse(seedBase);
    int q = 333023512;
    int k = reverse ^ 0x13d98918;
    if (Integer.rotateLeft(k, state & 0x1f) != a) {
      int t = (333023512 + seedBase) * 453;
      q = t + Integer.rotateLeft(t, state & 0x1f);
    } else {
      seedBase ^= seedBase * 333023512 - seedBase * a;
    }
    // Parsed as (k * k) ^ (q - seedBase).
    int z = k * k ^ q - seedBase;
    // q ^ (q ^ z ^ q * a) reduces to z ^ (q * a).
    int w = q ^ (q ^ z ^ q * a);
    int shift = z & 0x1f;
    int v = seedBase - Integer.rotateRight(w, shift);
    switch (v * v & 3) {
      case 0: w += z * v; break;
      case 1: z += Integer.rotateLeft(z, a & 0x1f); break;
      case 2: w -= Integer.reverse(v) ^ z; break;
      default: v -= (v >>> shift) + (v + w);
    }
    int p = v - (z >> (z & 0x1f));
    // The same adjusted-gcd setup as gcdLong, with offsets taken from the low bytes of p and w.
    long x = Math.abs((long) a) + (p & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm
    while (y != 0) {
      long rem = x % y;
      x = y;
      y = rem;
    }
    // The int term p ^ (rotateLeft(w, 10) + z) is sign-extended before the xor with the gcd.
    return x ^ (p ^ Integer.rotateLeft(w, 10) + z);
  }

  public long[] cumulativeSums(int[] xs) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 333022887;
    int g = reverseBytes ^ 0x13d986a7;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] output = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; ++i) {
      int a = xs[i];
      mix -= Integer.bitCount(g) ^ h;
      int shift = h & 0x1f;
      // Parsed as (mix >> shift) & 3.
      switch (mix >> shift & 3) {
        case 0: g ^= Integer.rotateLeft(mix, mix & 0x1f) - (mix ^ h); break;
        case 1: h += Integer.rotateLeft(mix, mix & 0x1f) + (Integer.reverseBytes(state) ^ g); break;
        case 2: mix = g + mix + (mix ^ Integer.reverseBytes(h)); break;
        case 3: mix ^= h >>> shift; break;
        default: mix += (h >>> (a & 0x1f)) + (Integer.reverse(mix) ^ mix);
      }
      int t = g ^ (Integer.reverseBytes(mix) ^ mix) - Integer.rotateRight(g, state & 0x1f);
      for (int k = 0; k < 2; ++k) {
        int cur = state;
        t -= t * h - (mix >>> (cur & 0x1f));
        // h ^= cur * mix - 2h, using state read fresh on each of the two passes.
        h ^= cur * mix - (h + h);
      }
      g = t + ((t | a) ^ t & 0x21a);
      // Adds the packed long to a running total that wraps on long overflow; output[i] holds the
      // total through i.
      acc += (long) (Integer.rotateLeft(h, 13) ^ mix ^ g) << 32 ^ h & 0xFFFFFFFFL;
      output[i] = acc;
    }
    return output;
  }

  public double[] weightDoubles(double[] values) {
    int st = state;
    Integer.reverseBytes(st);
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    int key = 333022740;
    for (int i = 0; i < len; i++) {
      double d = values[i];
      // Low 32 bits of the double's bit pattern, as in scaleDoubles.
      int bhash = (int) Double.doubleToLongBits(d);
      Integer.bitCount(key);
      int shifted = key >>> (st & 0x1f);
      int t = st - (Integer.highestOneBit(state) ^ shifted);
      st = t - (t * bhash ^ t - key);
      for (int j = 0; j < 3; ++j) {
        if (key + st < shifted) {
          st -= key - st - (Integer.bitCount(shifted) ^ key);
        } else {
          // Parsed as st ^= (st - state) ^ (st * j); for j = 0 the product is 0.
          st ^= st - state ^ st * j;
        }
      }
      key ^= (bhash ^ key) + (shifted << (shifted & 0x1f));
      // Multiplies by 1..128 and divides by |shifted| + 1. shifted changes per element as key
      // evolves, unlike scaleDoubles' fixed lane.
      double val = d * (((Integer.rotateLeft(key, 21) ^ st ^ shifted) & 0x7f) + 1.0)
          / (Math.abs((double) shifted) + 1.0);
      out[i] = val;
    }
    return out;
  }

  public int mixFinal(int a) {
    int mix = state ^ a;
    int key = Integer.reverse(mix) ^ 0x13d98905;
    int t = mix ^ (key + mix) * 155;
    int u = key + 333023493;
    // u - u is zero, so p starts at 333023493.
    int p = 333023493 + (u - u);
    int shift = t & 0x1f;
    int w = key - Integer.rotateLeft(t, shift);
    int loop = 4;
    for (int i = 0; i < loop; i++) {
      p += Integer.reverseBytes(a) ^ p;
      // Overwritten on each pass, so only the last pass's w reaches the result.
      w = Integer.rotateRight(p, shift) ^ t - state;
    }
    // Parsed as t ^ reverse(state) ^ (p << (a & 0x1f)).
    int z = t ^ Integer.reverse(state) ^ p << (a & 0x1f);
    // Computes (a * z) ^ (state ^ z) ^ (rotateLeft(z, 16) - w).
    return a * z ^ (state ^ z) ^ Integer.rotateLeft(z, 16) - w;
  }

  public int[] tallyMod11(String text) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int q = 333022676;
    int val = reverseBytes ^ 0x13d985d4;
    String t = (text == null) ? "" : text;
    int len = Math.min(t.length(), 64);
    int[] arr = new int[11];
    for (int i = 0; i < len; i++) {
      char c = t.charAt(len - 1 - i);
      for (int k = 0; k < 2; k++) {
        // Adding 1 always changes an int, even with wrap, so k = 1 takes the first branch and k =
        // 0 takes the second.
        if (val + k != val) {
          mix ^= q ^ c;
        } else {
          q += state + q;
        }
      }
      for (int k = 4; k > 0; k--) {
        if (q >>> (k & 0x1f) > mix) {
          q = (val ^ mix) + (q ^ Integer.bitCount(c));
        } else {
          q = (state + val) * 805;
        }
      }
      int p = (mix + mix) * 495;
      int r = p << (c & 0x1f);
      // Parsed as ((mix ^ (p * mix + r)) - c) ^ r.
      mix = (mix ^ p * mix + r) - c ^ r;
      val = p * p - (state ^ mix);
      int idx = Integer.rotateLeft(q, 13) + val ^ mix;
      int pos = idx & 0x7fffffff;
      // Eleven counters, with each character adding 1..4 from val & 3.
      arr[pos % 11] += (val & 3) + 1;
    }
    return arr;
  }

  /**
   * Running sums of packed longs, as cumulativeSums does, wrapping on overflow.
   */
  public long[] accumulateLongs(int[] arr) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int b = 333022743;
    int w = bitCount ^ 0x13d98617;
    int m = (arr == null) ? 0 : Math.min(arr.length, 32);

    long[] out = new long[m];
    long acc = 0L;

    for (int i = 0; i < m; ++i) {
      int v = arr[i];

      for (int t = 0; t < 4; t++) {
        // Parsed as ((mix | w) ^ (mix & 0x187)) < 21.
        if (((mix | w) ^ mix & 0x187) < 21) {
          w -= state + b - (b >>> (b & 0x1f));
        } else {
          // mix ^= 2 * mix.
          mix ^= mix + mix;
        }
      }

      for (int r2 = 4; r2 > 0; --r2) {
        if ((w ^ w) < r2) {
          mix -= ((b | w) ^ b & 0x7e) - (Integer.reverseBytes(b) ^ mix);
        } else {
          b += w + r2 ^ mix * r2;
        }
      }

      int t3 = Integer.rotateRight(w + (state + mix) * 141, mix & 0x1f) - (mix - v);
      // Parsed as (t3 ^ (t3 - v + ((v | mix) ^ (mix & 0x2c2)))) + (mix << (state & 0x1f)).
      w = (t3 ^ t3 - v + ((v | mix) ^ mix & 0x2c2)) + (mix << (state & 0x1f));
      acc += (long) (Integer.rotateLeft(b, 24) - w ^ mix) << 32 ^ b & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  public long hashMatrixLoop(int[][] grid) {
    // An empty or all-null grid leaves z = state and h = reverse(state) ^ 0x13d98599, so the
    // result still depends on state.
    int z = state;
    int h = Integer.reverse(z) ^ 0x13d98599;

    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; ++i) {
      int[] row = grid[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      // Unlike hashMatrix and hashGrid, cells are visited left to right.
      for (int j = 0; j < cols; ++j) {
        int t = grid[i][j];

        for (int k = 0; k < 4; ++k) {
          if ((z + k) * 219 > z) {
            z ^= 0x13d98599 ^ h;
          } else {
            z -= Integer.bitCount(z) ^ z;
          }
        }

        Integer.rotateRight(z, state & 0x1f);
        int q = z + (333022617 >>> (t & 0x1f));
        // Parsed as (q & 0x148) ^ (q | t), so the cell value enters both here and as the shift
        // count above.
        z = q & 0x148 ^ (q | t);
        h = 333022344;
      }
    }
    return (long) (Integer.rotateLeft(333022617, 31) ^ z ^ h) << 32 ^ 333022617 & 0xFFFFFFFFL;
  }

  /**
   * Works like splitOnBits on the reversed capped prefix, but closes a piece when bits 0 and 2 of
   * the mixed value are both clear. It returns a List instead of an array.
   */
  public List<String> splitToList(String s) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 333023114;
    int g = reverseBytes ^ 0x13d9878a;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      g -= g << (h & 0x1f);
      // g cancels: g + c - (g - c) is 2c, so t = h + 2c.
      int t = h + (g + c - (g - c));
      int diff = g - g;
      for (int k = 0; k < 3; k++) {
        mix -= (g >> (mix & 0x1f)) - (t >> (state & 0x1f));
      }
      switch ((g + mix) * 653 & 3) {
        case 0: t ^= state * g; break;
        case 1: mix = diff; break;
        default: g += g - mix ^ t + mix;
      }
      // t and mix each appear twice and cancel, so h becomes g.
      h = t ^ (g ^ mix ^ (t ^ mix));
      cur.append(c);
      // The mask 5 tests bits 0 and 2 together.
      if (((Integer.rotateLeft(h, 2) + g ^ mix) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Adds the trailing piece so every visited character lands in some piece.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  public String scrambleChars(String s) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h = 333022935;
    int g = bitCount ^ 0x13d986d7;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int k = 0; k < 4; k++) {
        g += g ^ g;
      }
      // Parsed as h - (state * mix - rotateRight(h, h & 0x1f)).
      int t = h - (state * mix - Integer.rotateRight(h, h & 0x1f));
      int u = g - (Integer.reverseBytes(state) ^ g);
      // Parsed as t ^ ((t ^ u) + (mix - t)).
      h = t ^ (t ^ u) + (mix - t);
      g = u ^ state * mix;
      for (int k = 0; k < 4; k++) {
        if ((g + k) * 385 < h) {
          // The character enters only here, through mix += mix ^ c, on the rounds where the test
          // holds.
          mix += mix ^ c;
        } else {
          g += g ^ k;
        }
      }
      // One output char per input position, in codes 32..95.
      char out = (char) (((Integer.rotateLeft(h, 19) + g ^ mix) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }
}
