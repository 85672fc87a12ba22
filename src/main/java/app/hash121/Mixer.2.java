package app.hash121;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Compact bitwise mixing utilities.
 *
 * <p><b>Concepts:</b> bit reversal, rotations and folding input values with
 * a shared state word.</p>
 */
public final class Mixer {
  /** State word mixed into every routine. */
  public int state = 707705;
  /** Fixed seed value assigned at construction. */
  public final long seedKey;

  /**
   * All int arithmetic below wraps on overflow as Java defines it, with no exception. No method
   * assigns state, so each result is fixed by its arguments and the state value at call time.
   */
  public Mixer() {
    seedKey = 702099821L;
  }

  /**
   * Deterministically scramble a byte array using a seed.
   *
   * <p>This scrambler is not cryptographically secure.</p>
   *
   * @param content original bytes (up to 32 kept)
   * @param mask    integer seed used for all transformations
   * @return scrambled bytes of the same length as the truncated source
   */
  public byte[] scrambleBytes(byte[] content, int mask) {
    int key = mask ^ this.state;
    int reverseBytes = Integer.reverseBytes(key);
    int mix = 702099825;
    int swirl = reverseBytes ^ 0x29D93171;
    // The output length is the input length capped at 32. A null array yields an empty one, and
    // bytes past the 32nd are dropped.
    int limit = content == null ? 0 : Math.min(content.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte item = content[i];
      int product = key * mix;
      mix += (swirl + mix) * 831;
      key = product ^ (Integer.rotateRight(swirl, state & 31) ^ product >>> (item & 31));
      switch (key * key & 3) {
        case 0:
          swirl -= (swirl | key) ^ swirl & 0x305 ^ (Integer.bitCount(swirl) ^ mix);
          break;
        case 1:
          key = Integer.reverse(item) ^ mix;
          break;
        default:
          mix -= mix - item - (key + mix);
          break;
      }
      swirl -= swirl - item + (mix ^ swirl);
      out[i] = (byte) (Integer.rotateLeft(mix, 14) ^ key ^ swirl);
    }
    return out;
  }

  /**
   * Hash the characters of a string while pairing with the current state.
   */
  public int hashString(String s, int seed) {
    int h = seed ^ this.state;
    int reverseBytes = Integer.reverseBytes(h);
    int b = 702100490;
    int a = reverseBytes ^ 0x29D9340A;
    char[] buffer = s == null ? new char[0] : s.toCharArray();
    int limit = Math.min(buffer.length, 64);
    for (int i = 0; i < limit; i++) {
      int c = buffer[i];
      int k = b - ((c ^ a) - (b - b));
      for (int j = 0; j < 3; j++) {
        k = (k ^ a) - (h - a);
      }
      int tmp = k - ((k ^ a) + (h + h) * 265);
      a -= a * tmp + (Integer.bitCount(h) ^ tmp);
      b = tmp + (h << (this.state & 31));
    }
    return Integer.rotateLeft(b, 22) + a ^ h;
  }

  /** Fold two ints with the state into a single int. */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ state;
    Integer.reverseBytes(x);
    int rounds = 1;
    while (rounds-- > 0) {
      x += x - 702100142;
    }
    Integer.lowestOneBit(a);
    Integer.rotateRight(x, 14);
    for (int i = 0; i < 3; i++) {
    }
    int w = -46661848 + x * a;
    int v = 702100108 - (Integer.highestOneBit(w) ^ 0x7A6B57F2);
    return Integer.rotateLeft(702100142, 17) ^ w ^ v;
  }

  /** Return the last index whose mixed tag equals the needle, or -1. */
  public int findMatchIndex(int[] haystack, int needle) {
    int h = this.state ^ needle;
    int reverse = Integer.reverse(h);
    int a = 702100262;
    int b = reverse ^ 0x29D93326;
    int limit = haystack == null ? 0 : Math.min(haystack.length, 32);
    int out = -1;
    for (int i = 0; i < limit; i++) {
      int v = haystack[i];
      int sum = b + a;
      int u = sum - ((Integer.reverse(sum) ^ sum) + this.state * a);
      int rounds = 3;
      int j = 3;
      int base;
      do {
        a ^= (u | v) ^ u & 0x33d;
        base = this.state;
        h -= (h | base) ^ h & 0x32c;
      } while (--j > 0);
      a -= (a | h) ^ a & 0x189;
      int w = (h + h) * 415;
      b = w - (base + w) * 511;
      while (rounds-- > 0) {
        if ((h ^ a) == h) {
          b -= Integer.rotateRight(b, h & 31) - (b ^ h);
        } else {
          h -= h >> (a & 31);
        }
      }
      // A later match replaces an earlier one, which gives last-index semantics; with no match, -1
      // is returned.
      if ((Integer.rotateLeft(a, 9) ^ h ^ b) == needle) out = i;
    }
    return out;
  }

  /** Map each input position to a value derived from the state. */
  public int[] transformInts(int[] values) {
    int work = this.state;
    int a = Integer.reverse(work) ^ 0x29D933FD;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int k = 0; k < limit; k++) {
      int cur = values[k];
      a ^= work - 702100477 + Integer.rotateRight(work, 29);
      int t = work ^ Integer.rotateRight(702100477, work & 31) + Integer.rotateRight(702100477, this.state & 31);
      int u = 1404200954 + (t & 0x1fd ^ (this.state | t));
      for (int j = 0; j < 2; j++) {
        a += (Integer.bitCount(this.state) ^ u) - (a + a);
      }
      int base = this.state;
      int v = u ^ (u ^ base);
      work = Integer.rotateLeft(702100477, base & 31) - (Integer.reverseBytes(v) ^ 0x29D933FD) + v;
      out[k] = Integer.rotateLeft(702100477, 20) + a ^ work;
    }
    return out;
  }

  /** Map each input value to a mixed int. */
  public int[] transformIntsAlt(int[] values) {
    int s = this.state;
    int reverseBytes = Integer.reverseBytes(s);
    int a = 702099861;
    int steps = reverseBytes ^ 0x29D93195;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int cur = values[i];
      int cc = a + (steps - cur - (Integer.reverseBytes(a) ^ a));
      int u = cc ^ cc + cur;
      steps = steps - u + (steps << (s & 31));
      int w;
      if ((steps ^ steps) < cur) {
        w = u + cur;
        steps ^= cur * steps - (this.state ^ s);
      } else {
        w = u - (steps >> (steps & 31));
      }
      a = w ^ steps ^ w;
      for (int j = 0; j < 4; j++) {
        int m = steps | s;
        if ((steps & 0xc2 ^ m) > s) {
          a -= (a | a) ^ a & 0x2b1;
        } else {
          steps ^= m ^ steps & 0x2bb ^ steps + s;
        }
      }
      out[i] = Integer.rotateLeft(a, 6) ^ s ^ steps;
    }
    return out;
  }
}
