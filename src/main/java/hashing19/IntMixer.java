/*
 * Mixes integers, strings, byte, double and long arrays and int matrices into hashed values, index
 * matches, token lists, counted maps and generated sequences. Each method starts its local
 * registers from the state field, often combined with a seed, target, count or the arguments, then
 * folds each input element into them using wrapping 32-bit shifts, rotations, XORs and
 * multiplications. No method assigns state or calls another method of this class, so a call's
 * result depends on its arguments and on the value of state at that moment. Null inputs are
 * treated as empty, and most inputs are read only up to a fixed cap: 32 array elements, 64
 * characters, or 16 matrix rows and 16 columns.
 */
package hashing19;

import app.hash125.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Integer, string and array mixing routines; every input is capped at a fixed length. */
public final class IntMixer {
  /**
   * The local variables named key in sortTransformed and countTokens shadow this field inside
   * those methods.
   */
  public final long key = 894812442L;
  /**
   * Public and mutable, and read by every method both to seed its registers and inside its loops,
   * so changing it between calls changes every result; nothing in this class writes it.
   */
  public int state = 574992;

  /**
   * Scans at most the first 32 elements and returns the last index whose mixed register value
   * equals target, because idx is overwritten on every match; it returns -1 for null, empty or
   * matchless input. The comparison is against a value derived from the registers, not against
   * values[i] itself, so this is not a plain linear search for target.
   */
  public int locateIndex(int[] values, int target) {
    int x = state ^ target;
    int reversed = Integer.reverseBytes(x);
    int y = 894812932;
    int z = reversed ^ 0x3555c304;
    // The cap means a 40-element array is scanned only at indices 0 through 31.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int base = state;
      int doubled = x + x;
      int t = y ^ (x - base ^ doubled);
      // Because & binds tighter than ^, this reads ((x | x) ^ (x & 0x2d9)) & 3.
      int sel = ((x | x) ^ x & 0x2d9) & 3;
      switch (sel) {
        case 0:
          x = doubled * 65 - ((t | z) ^ t & 0x203);
          break;
        case 1:
          int sum = x + v;
          z += sum - sum;
          break;
        case 2:
          t = z * x;
          break;
        default:
          t = x - v;
          break;
      }
      x += z;
      y = t - (t - base);
      z += ((y | v) ^ y & 0x297) - v * y;
      // Addition binds tighter than ^, so the test is (rotateLeft(y, 18) + z) ^ x == target.
      if ((Integer.rotateLeft(y, 18) + z ^ x) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Computes one mixed int from value and state with no loop; the branch at the comparison chooses
   * whether y or x absorbs a rotated or shifted copy of the same constant before the final
   * combine.
   */
  public int mixInt(int value) {
    int x = state ^ value;
    Integer.rotateLeft(Integer.reverseBytes(x) ^ 0x3555c409, state & 0x1f);
    int diff = x - x;
    int base = state;
    // With diff equal to zero, y comes out as base minus the constant, wrapping on overflow.
    int y = diff + (diff + base - 376561442);
    // Parsed as ((value | y) ^ (y & 0x1b7)) >= constant, using a signed comparison, so any
    // negative mix takes the else branch.
    if (((value | y) ^ y & 0x1b7) >= 894813193) {
      // Subtracting (y - y) leaves y unchanged, so this XORs y with the rotated constant.
      y = y - (y - y) ^ Integer.rotateRight(894813193, 9);
    } else {
      // Only the low five bits of state pick the shift distance, matching how Java masks int shift
      // counts.
      x ^= 894813193 << (base & 0x1f);
    }
    return Integer.rotateLeft(894813193, 9) + y ^ x;
  }

  /**
   * Mixes each of the first 32 elements into out[i] and then sorts those mixed values, so the
   * result is a sorted array of derived values, not a sorted copy of the input. The registers
   * carry over between elements, so each output also depends on every earlier input.
   */
  public int[] sortTransformed(int[] values, boolean descending) {
    int w = state;
    int reversed = Integer.reverseBytes(w);
    int y = 894813250;
    int x = reversed ^ 0x3555c442;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Runs three rounds per element; either x or w is updated on each round depending on whether
      // the rotated w equals x.
      for (int j = 0; j < 3; j++) {
        if (Integer.rotateLeft(w, w & 0x1f) != x) {
          x ^= w - state ^ Integer.rotateLeft(x, y & 0x1f);
        } else {
          w ^= (x | y) ^ x & 0x51 ^ (state ^ x);
        }
      }
      y = Integer.rotateLeft(x, state & 0x1f) - (w >> (state & 0x1f)) ^ y;
      Integer.highestOneBit(w);
      Integer.bitCount(state);
      for (int k = 0; k < 4; k++) {
        y += w << (state & 0x1f);
      }
      Integer.rotateLeft(w, state & 0x1f);
      // v enters only through its low five bits as a shift count, so inputs 3 and 35 at the same
      // position, after the same earlier inputs, produce the same mixed value.
      x = w << (v & 0x1f);
      out[i] = Integer.rotateLeft(y, 23) - x ^ w;
    }
    // insertion sort of the mixed values
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // Strict comparisons in both directions keep equal values in their original relative order.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Produces one mixed int per element of the first 32, chaining x and y across elements so each
   * output depends on the current value and every value before it.
   */
  public int[] transformInts(int[] values) {
    int reversed = Integer.reverseBytes(state);
    int y = 894813392;
    int x = reversed ^ 0x3555c4d0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = x ^ (y ^ v);
      int base = state;
      x = t + (t - base);
      int m = base * y;
      // Parsed as (bitCount(v) ^ x) <= m with a signed comparison; m is state times y with
      // wrapping.
      if ((Integer.bitCount(v) ^ x) <= m) {
        m -= Integer.rotateRight(m, m & 0x1f);
        y += y - x + (y - y);
      } else {
        x += Integer.rotateRight(m, x & 0x1f);
      }
      y ^= Integer.rotateLeft(x, state & 0x1f);
      out[i] = Integer.rotateLeft(y, 19) + x ^ m;
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a factor drawn from the registers, where the registers
   * absorb the low bits of each double's bit pattern.
   */
  public double[] scaleDoubles(double[] values) {
    int w = state;
    int reversed = Integer.reverseBytes(w);
    int y = 894813343;
    int x = reversed ^ 0x3555c49f;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the long bit pattern to int keeps only its low 32 bits; for 1.0, whose pattern is
      // 0x3FF0000000000000, this gives 0.
      int bits = (int) Double.doubleToLongBits(values[i]);
      // Unsigned shift by the low five bits of bits; a shift count of 0 leaves w unchanged.
      w >>>= bits & 0x1f;
      y ^= y * y ^ (Integer.bitCount(y) ^ w);
      x ^= (y | bits) ^ y & 0x2d4;
      int sel = (state ^ x) & 3;
      switch (sel) {
        case 0:
          w += Integer.reverse(w) ^ x;
          break;
        case 1:
          y += Integer.rotateRight(w, x & 0x1f) - (bits + x);
          break;
        default:
          y ^= y ^ y;
          break;
      }
      // The multiplier is the low seven mixed bits plus one, so 1 through 128, and the divisor is
      // |x| + 1, at least 1; casting x to double before Math.abs avoids int overflow at
      // Integer.MIN_VALUE. Example: low bits 9 and x = 4 give values[i] * 10 / 5. NaN and
      // infinities pass through the arithmetic, and zero stays zero.
      out[i] = values[i] * (((Integer.rotateLeft(y, 30) + x ^ w) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /**
   * Like locateIndex, returns the last index among the first 32 whose derived value equals target,
   * or -1, but seeds z from the bit-reversed x and uses a different per-element update.
   */
  public int searchHashIndex(int[] values, int target) {
    int x = state ^ target;
    int reversed = Integer.reverse(x);
    int y = 894812899;
    int z = reversed ^ 0x3555c2e3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int w = z ^ Integer.rotateLeft(x, x & 0x1f);
      // Multiplication wraps on overflow, so y stays a 32-bit value.
      y = (y + w) * 325;
      int t = x ^ y;
      x = t + (Integer.rotateLeft(w, t & 0x1f) ^ w << (y & 0x1f));
      // The mask limits choice to 0 through 3, selecting one of the register updates below.
      int choice = (y ^ v) & 3;
      switch (choice) {
        case 0:
          y = w - x;
          break;
        case 1:
          w -= Integer.rotateRight(w, v & 0x1f) + ((v | y) ^ y & 0xa3);
          break;
        case 2:
          x = state * y;
          break;
        case 3:
          w ^= (state ^ y) - (w + w) * 275;
          break;
        default:
          x = (x + y) * 885 - ((v | w) ^ w & 0x3cb);
          break;
      }
      z = w - Integer.rotateRight(y, w & 0x1f);
      // XOR of the rotated y with x and z is compared directly to target.
      if ((Integer.rotateLeft(y, 22) ^ x ^ z) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Hashes the first 64 characters, visiting them from the last back to the first, with seed XORed
   * into state for the starting register. Characters beyond index 63 are never read, so two
   * strings sharing their first 64 characters hash equally; null hashes like the empty string.
   */
  public int hashString(String s, int seed) {
    int x = seed ^ state;
    int reversed = Integer.reverseBytes(x);
    int y = 894813416;
    int z = reversed ^ 0x3555c4e8;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      // For "ab" this reads 'b' first, then 'a'.
      char c = str.charAt(n - 1 - i);
      for (int k = 0; k < 3; k++) {
        y += y - y;
      }
      // The low five bits of the character serve as both a rotation and a shift distance below.
      int m = c & 0x1f;
      // Signed comparison, so any negative rotation takes the else branch.
      if (Integer.rotateRight(z, m) >= 26) {
        y = y + (state + x) + ((x | z) ^ x & 0x1e2);
      } else {
        z ^= state + x + Integer.rotateLeft(z, m);
      }
      x = x + (z * c + (Integer.bitCount(z) ^ z)) - (z ^ y);
      int t = Integer.rotateLeft(y, y & 0x1f) - Integer.rotateLeft(x, z & 0x1f);
      y = t + (t >>> m ^ Integer.rotateLeft(x, m)) ^ c;
    }
    // Addition and subtraction bind tighter than ^, so this is (rotateLeft(y, 22) - z) ^ x.
    return Integer.rotateLeft(y, 22) - z ^ x;
  }

  /**
   * Splits the first 64 characters into consecutive non-empty tokens, ending the current token
   * after a character whenever bit 2 of a mixed value is clear. Joining the tokens gives back
   * exactly those characters; null or empty input yields an empty array.
   */
  public String[] splitByHash(String s) {
    int w = state;
    int reversed = Integer.reverse(w);
    int y = 894812862;
    int x = reversed ^ 0x3555c2be;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int z = y ^ Integer.rotateRight(y, x & 0x1f);
      for (int k = 0; k < 2; k++) {
        // The shift binds tighter than the comparison, so this is (w << (z & 0x1f)) >= z, signed.
        if (w << (z & 0x1f) >= z) {
          z += x;
        } else {
          x = z * z;
        }
      }
      int t = z ^ (Integer.reverse(x) ^ w ^ Integer.rotateLeft(z, z & 0x1f));
      if (Integer.rotateLeft(x, state & 0x1f) != t) {
        w += t & 0x2a0 ^ (t | x);
        x ^= ((x | c) ^ x & 0x12e) - (x ^ w);
      }
      // The char is widened to int before highestOneBit, so it yields the top set bit of its code.
      y = state * x ^ (Integer.highestOneBit(c) ^ w);
      cur.append(c);
      if (((Integer.rotateLeft(y, 21) ^ w ^ x) & 4) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing piece when the last character did not close a token; without this the
    // tail would be lost.
    if (cur.length() > 0) {
      tokens.add(cur.toString());
    }
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Computes a gcd of two positive longs built from |a| and |b| plus mixed offsets, then XORs it
   * with a mixed int. Casting to long before Math.abs keeps Integer.MIN_VALUE positive, as
   * 2147483648.
   */
  public long mixPairGcd(int a, int b) {
    int x = a ^ b ^ state;
    int reversed = Integer.reverseBytes(x);
    int y = 894813065;
    int z = (reversed ^ 0x3555c389) + (Integer.highestOneBit(x) ^ 0x3555c389);
    int w = x + (state ^ x ^ x - 894813065);
    Integer.reverse(a);
    for (int i = 0; i < 3; i++) {
      z ^= Integer.rotateRight(z, 9);
    }
    int m = z ^ w >> (a & 0x1f);
    int shift = m & 0x1f;
    int t = w ^ Integer.rotateRight(m, shift);
    for (int k = 0; k < 3; k++) {
      // k is 0, 1 or 2, so the mask leaves it unchanged; the ternary picks a shifted y or a
      // product mix based on a signed comparison with m.
      y += y >> (k & 0x1f) >= m ? y << shift : t * t ^ y * t;
    }
    // Each offset is 0 to 255 plus 1, so u and v are at least 1, the Euclid loop ends, and the gcd
    // is at least 1.
    long u = Math.abs((long) a) + (t & 0xff) + 1L;
    long v = Math.abs((long) b) + (y & 0xff) + 1L;
    // Euclid's algorithm: for u=12, v=8 it goes (8, 4), then (4, 0), leaving u=4.
    while (v != 0) {
      long prev = u;
      u = v;
      v = prev % u;
    }
    // The int expression is sign-extended to long before the XOR, so a negative mix flips the
    // upper 32 bits of the gcd as well.
    return u ^ (t ^ Integer.rotateLeft(y, 6) - m);
  }

  /**
   * Returns running sums over the first 32 elements: out[i] is the total of the packed 64-bit
   * values for elements 0 through i, wrapping on long overflow.
   */
  public long[] accumulateLongs(int[] values) {
    int w = state;
    int ones = Integer.bitCount(w);
    int y = 894812876;
    int x = ones ^ 0x3555c2cc;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int k = 3; k > 0; k--) {
        // Three rounds per element; x is rebuilt from w and v only when the rotated w equals y,
        // otherwise y absorbs w * y.
        if (Integer.rotateRight(w, x & 0x1f) == y) {
          x = (w + v) * 249 + (y >> (w & 0x1f));
        } else {
          y ^= w * y;
        }
      }
      int m = (w | y) ^ y & 0x210;
      int p = y - (Integer.bitCount(m) ^ m);
      w = m ^ (x << (p & 0x1f) ^ p * x);
      y = Integer.reverseBytes(p) ^ w;
      for (int k = 0; k < 3; k++) {
        if ((Integer.lowestOneBit(w) ^ w) > 30) {
          y -= (w | x) ^ w & 0xfa;
        } else {
          w -= (y + k) * 459 - w * x;
        }
      }
      // Packs two ints into a long: the mixed int shifted into the high word, XORed with y masked
      // to its low word; the mask stops y's sign extension from flipping the high bits. The same
      // packing ends foldLongs, the matrix folds and the generators.
      acc += (long) (Integer.rotateLeft(y, 10) ^ w ^ x) << 32 ^ y & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Scrambles each of the first 32 bytes into one output byte, chaining x, y and z so each output
   * depends on all earlier bytes as well.
   */
  public byte[] scrambleBytes(byte[] data, int seed) {
    int x = seed ^ state;
    int reversed = Integer.reverse(x);
    int y = 894813182;
    int z = reversed ^ 0x3555c3fe;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // The byte is sign-extended, so 0xFF enters the arithmetic as -1.
      int t = x + (data[i] + y) * 369;
      x = (z >> (state & 0x1f)) + (t ^ Integer.reverseBytes(t));
      y -= (y >>> (y & 0x1f)) - (x + z) * 641;
      for (int k = 0; k < 2; k++) {
        if ((y + k) * 761 != k) {
          x -= z + x;
        } else {
          x ^= x + z + (x - y);
        }
      }
      // The narrowing cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(y, 6) - z ^ x);
    }
    return out;
  }

  /**
   * Mixes each of the first 32 bytes with seed and state into one output byte, running three z
   * updates per byte before x and y absorb the byte.
   */
  public byte[] mixBytes(byte[] data, int seed) {
    int x = seed ^ state;
    int reversed = Integer.reverse(x);
    int y = 894812716;
    int z = reversed ^ 0x3555c22c;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int k = 3;
      while (k > 0) {
        int next = k - 1;
        // z ^ y equals y exactly when z is zero, so the first branch runs only while z is 0.
        if ((z ^ y) == y) {
          z = z >>> (y & 0x1f) ^ (y + b) * 25;
        } else {
          z = z - next ^ x - y;
        }
        k = next;
      }
      // Only the low five bits of state select the shift, and subtracting the shifted copy changes
      // x even when state is 0, since x << 0 is x.
      x -= x << (state & 0x1f);
      int t = y ^ ((b | z) ^ z & 0x220) + z * x;
      y = t + (z ^ t);
      out[i] = (byte) (Integer.rotateLeft(y, 11) ^ x ^ z);
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles like scaleDoubles, but the registers never see the values,
   * so each factor depends only on state and the position; values[i] enters only as the
   * multiplicand.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int w = state;
    int reversed = Integer.reverseBytes(w);
    int y = 894813067;
    int x = reversed ^ 0x3555c38b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      int t = y + Integer.rotateRight(w, y & 0x1f);
      // Subtraction binds tighter than &, so sel is (t - state) & 3, in the range 0 to 3.
      int sel = t - state & 3;
      switch (sel) {
        case 0:
          t += (Integer.highestOneBit(w) ^ x) - (Integer.reverse(w) ^ x);
          break;
        case 1:
          w ^= t >> (t & 0x1f);
          break;
        case 2:
          x += x + t;
          break;
        case 3:
          w ^= t * t;
          break;
        default:
          w = (w + t) * 605;
          break;
      }
      y = t - (((t | t) ^ t & 0x37e) - (x ^ x));
      x += w + y;
      // Same bounds as in scaleDoubles: multiplier 1 to 128, divisor |x| + 1 of at least 1.
      out[i] = values[i] * (((Integer.rotateLeft(y, 30) - x ^ w) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /**
   * Folds the first 32 longs into one packed long, reducing each to 32 bits and chaining it
   * through x, y and w.
   */
  public long foldLongs(long[] values) {
    int w = state;
    int ones = Integer.bitCount(w);
    int y = 894813025;
    int x = ones ^ 0x3555c361;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // XORs the high half into the low half before narrowing: 0x0000000100000002 gives 1 ^ 2 = 3.
      int mixed = (int) (v ^ v >>> 32);
      int idx = mixed & 0x1f;
      if (Integer.rotateRight(w, idx) != y) {
        x ^= ((w | x) ^ w & 0x225) - (x ^ mixed);
        w ^= Integer.rotateLeft(w, x & 0x1f);
      } else {
        y ^= x << (x & 0x1f);
      }
      // x ^ x is zero, so p is w ^ reverse(mixed) ^ x.
      int p = w ^ (Integer.reverse(mixed) ^ x ^ (x ^ x));
      int q = p + (Integer.reverseBytes(y) ^ p ^ ((p | y) ^ p & 0xf1));
      x ^= (x ^ y) + (q + y) * 371;
      int sel = ((y | y) ^ y & 0x1a2) & 3;
      switch (sel) {
        case 0:
          y += (y >>> (q & 0x1f)) + (x + mixed) * 51;
          break;
        case 1:
          y += Integer.rotateRight(y, idx);
          break;
        case 2:
          q -= (y ^ q) - ((y | x) ^ y & 0x33c);
          break;
        default:
          q ^= y - state ^ ((y | x) ^ y & 0x245);
          break;
      }
      w = q + (q - mixed);
    }
    return (long) (Integer.rotateLeft(y, 26) + x ^ w) << 32 ^ y & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters into consecutive tokens like splitByHash, but returns a list
   * and closes a token when the low two bits of the mixed value are both zero.
   */
  public List<String> chunkStrings(String s) {
    int w = state;
    int ones = Integer.bitCount(w);
    int y = 894813091;
    int x = ones ^ 0x3555c3a3;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = 4;
      // The body runs four times; doubling x each time multiplies it by 16, so x = 3 becomes 48
      // and its low four bits end up zero.
      do {
        w ^= y + c + (w ^ y);
        x += x;
      } while (--t > 0);
      y ^= (y + x) * 675 + state * w;
      int kk = 1;
      // Executes exactly once, choosing between a rotated w and a rebuilt x.
      while (kk > 0) {
        if ((x + x) * 335 != w) {
          y = Integer.rotateRight(w, w & 0x1f);
        } else {
          x = Integer.lowestOneBit(y) ^ w;
        }
        kk--;
      }
      x = (x & 0x14d ^ (x | w)) + ((y | c) ^ y & 0x2bd);
      w -= w * c + ((state | y) ^ y & 0x10f);
      cur.append(c);
      if (((Integer.rotateLeft(y, 23) - x ^ w) & 3) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      tokens.add(cur.toString());
    }
    return tokens;
  }

  /**
   * Counts up to 32 tokens into an insertion-ordered map keyed by the trimmed token plus a hex
   * suffix from the running registers. Because the suffix depends on every earlier token, the same
   * token can be counted under different keys; a null token counts under a key built from "".
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int w = state;
    int ones = Integer.bitCount(w);
    int y = 894812812;
    int x = ones ^ 0x3555c28c;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      // The hash comes from the untrimmed token, while the key below uses the trimmed one.
      int hash = token == null ? 0 : token.hashCode();
      int z = x ^ Integer.lowestOneBit(hash);
      int k = 1;
      while (k > 0) {
        int next = k - 1;
        if (state + w == z) {
          z = (z | w) ^ w & 0x18b;
        } else {
          y += (y >> (next & 0x1f)) - (z - z);
        }
        k = next;
      }
      w += w - y + Integer.rotateLeft(w, hash & 0x1f);
      int rounds = 2;
      do {
        // (w & 0x260) ^ w clears exactly the bits of 0x260 in w.
        w = w & 0x260 ^ (w | w);
        y += Integer.highestOneBit(z) ^ w ^ z + y;
      } while (--rounds > 0);
      x = z ^ (hash + w) * 483;
      String ti = token == null ? "" : token.trim();
      // The mask limits the suffix to 0 through 31, so toHexString adds one or two digits: token
      // "a" with suffix 26 becomes "a1a".
      String key = ti + Integer.toHexString((Integer.rotateLeft(y, 3) - x ^ w) & 0x1f);
      Integer prev = counts.get(key);
      // Missing keys start at 0, so the first occurrence stores 1.
      counts.put(key, (prev == null ? 0 : prev) + 1);
    }
    return counts;
  }

  /**
   * Builds a new map in the input's iteration order with each key rewritten as prefix + key + a
   * hex mix and each value turned into a string. Null input returns an empty map, and there is no
   * entry cap. If two rewritten keys collide, the later entry replaces the earlier one.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int reversed = Integer.reverse(state);
    int y = 894812875;
    int x = reversed ^ 0x3555c2cb;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf on a null reference yields "null", so null keys and values become that
      // text.
      String k = String.valueOf(e.getKey());
      // Updates run per entry, so each key's suffix depends on its position in the iteration
      // order, not on the key text.
      int t = y ^ (x + y) * 333 - Integer.rotateLeft(y, y & 0x1f);
      int u = Integer.rotateRight(x, state & 0x1f) - (state + t) * 123;
      int z = u + (u - t + (u + x) * 381);
      if (Integer.rotateLeft(x, 0) > z) {
        int base = state;
        z ^= z * base - ((base | x) ^ x & 0x181);
      } else {
        x = Integer.rotateRight(z, 0);
      }
      y = t - Integer.rotateLeft(x, x & 0x1f);
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 25) + x ^ z), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Generates min(64, max(0, count)) packed longs, so a negative count gives an empty list and 100
   * gives 64. count also seeds x, so different counts generally give different sequences, not
   * longer or shorter versions of one.
   */
  public List<Long> generateLongs(int count) {
    int x = state ^ count;
    int reversed = Integer.reverse(x);
    int y = 894812929;
    int z = reversed ^ 0x3555c301;
    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int m = (x + z) * 797 & 3;
      if (m != 0) {
        // m is 1, 2 or 3 here: m == 1 adds z ^ y ^ (x << i), while 2 and 3 add (y + y) * 281.
        x += m != 1 ? (y + y) * 281 : z ^ y ^ x << (i & 0x1f);
      } else {
        y += z * x;
      }
      y = (y ^ x) + (y + z) * 13;
      for (int k = 0; k < 3; k++) {
        z = z + (y ^ x) + ((y >> (y & 0x1f)) + (x - y));
      }
      int base = state;
      x = (x * y + base) * 643 + (y ^ z);
      z ^= Integer.highestOneBit(base) ^ x;
      list.add((long) (Integer.rotateLeft(y, 21) + z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return list;
  }

  /**
   * Encodes the first 64 characters, read last to first, into one output character each, so the
   * output has min(length, 64) characters.
   */
  public String encodeString(String s) {
    int w = state;
    int reversed = Integer.reverse(w);
    int y = 894813186;
    int x = reversed ^ 0x3555c402;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int sel = (y ^ c) & 3;
      switch (sel) {
        case 0:
          x ^= (x + w) * 243 - x * y;
          break;
        case 1:
          x += (x + x) * 585 - (w >>> (state & 0x1f));
          break;
        case 2:
          x ^= Integer.rotateLeft(w, y & 0x1f);
          break;
        default:
          w -= y - c;
          break;
      }
      int a = w ^ (Integer.reverseBytes(y) ^ x);
      // The char is widened to int before reverseBytes, moving its two bytes into the top half.
      int b = a ^ (Integer.reverseBytes(c) ^ x) - ((a | y) ^ a & 0x249);
      x = x - x ^ y - b;
      for (int k = 0; k < 3; k++) {
        x = (state | y) ^ y & 0x1df;
        b += (b | y) ^ b & 0xdc;
      }
      w = (x ^ y) - Integer.rotateRight(b, b & 0x1f);
      y += Integer.reverse(c) ^ w;
      // Six mixed bits plus 32 give codes 32 to 95, the ASCII range from space to underscore.
      out.append((char) (((Integer.rotateLeft(y, 4) ^ w ^ x) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Scales the first 32 doubles with the same multiplier and divisor bounds as scaleDoubles, but
   * as in scaleDoublesAlt the factors depend only on state and position.
   */
  public double[] weighDoubles(double[] values) {
    int w = state;
    int reversed = Integer.reverse(w);
    int y = 894813051;
    int x = reversed ^ 0x3555c37b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      int t = x + (y ^ x);
      x = t + (y ^ y ^ t >> (y & 0x1f));
      for (int k = 0; k < 2; k++) {
        // Signed comparison; either branch adds a mix of x into w, run twice per element.
        if ((w ^ y) >= x) {
          w += Integer.rotateLeft(x, state & 0x1f);
        } else {
          w = w - x + ((w | x) ^ x & 0x73);
        }
      }
      y -= (w | x) ^ w & 0xac;
      out[i] = values[i] * (((Integer.rotateLeft(y, 25) + x ^ w) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters last to first with seed XORed into state; as in hashString,
   * characters past index 63 are never read.
   */
  public int hashWithSeed(String s, int seed) {
    int x = seed ^ state;
    int reversed = Integer.reverse(x);
    int y = 894813035;
    int z = reversed ^ 0x3555c36b;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      x ^= (z | x) ^ z & 0x14f;
      z += (Integer.bitCount(z) ^ z) - (z >>> (x & 0x1f));
      int k = 2;
      while (k > 0) {
        // The product wraps, so this signed comparison can go either way for large y.
        if (y * z > y) {
          z ^= (state | z) ^ z & 0x12e;
        } else {
          x = Integer.rotateRight(z, x & 0x1f) - (z + y);
        }
        k--;
      }
      for (int j = 0; j < 3; j++) {
        // reverseBytes(j) for j = 0, 1, 2 gives 0, 0x01000000 and 0x02000000, giving each round a
        // distinct term.
        y = y + (x ^ y) ^ state + x - (Integer.reverseBytes(j) ^ x);
      }
      y += z * y ^ c * 649;
    }
    return Integer.rotateLeft(y, 8) - z ^ x;
  }

  /**
   * Like mixPairGcd, returns the gcd of |a| and |b| each raised by a mixed offset of 1 to 256,
   * XORed with a mixed int; for 21 and 14 the loop passes (14, 7) and (7, 0) and yields 7.
   */
  public long combineGcd(int a, int b) {
    int x = a ^ b ^ state;
    int ones = Integer.bitCount(x);
    int y = 894812760;
    int z = ones ^ 0x3555c258;
    int p = x ^ (ones ^ (Integer.highestOneBit(a) ^ 0x3555c258));
    int base = state;
    int q = p ^ (base + 894812760 ^ ((z | base) ^ z & 0x240));
    int i = 3;
    while (i > 0) {
      // Arithmetic shift by the low five bits of state; the comparison decides whether z or y is
      // updated, three times.
      if (z >> (state & 0x1f) < z) {
        z = ((z | y) ^ z & 0x8c) - (q >>> (q & 0x1f));
      } else {
        y -= (z + y) * 421 + z * y;
      }
      i--;
    }
    int r = y - ((Integer.reverse(z) ^ z) - z * z);
    long pa = Math.abs((long) a) + (q & 0xff) + 1L;
    long pb = Math.abs((long) b) + (r & 0xff) + 1L;
    while (pb != 0) {
      long t = pa;
      pa = pb;
      pb = t % pa;
    }
    // The int mix is sign-extended to long before the XOR with the gcd.
    return pa ^ (q ^ Integer.rotateLeft(r, 11) - z);
  }

  /**
   * Mixes each of the first 32 bytes into one output byte; the byte enters only after the
   * registers are updated, when x is rebuilt.
   */
  public byte[] mixBytesKeyed(byte[] data, int seed) {
    int x = seed ^ state;
    int reversed = Integer.reverse(x);
    int y = 894813079;
    int z = reversed ^ 0x3555c397;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      for (int k = 0; k < 4; k++) {
        x += z >>> (z & 0x1f) ^ state + z;
        y ^= (Integer.highestOneBit(z) ^ z) + (x - k);
      }
      int t = (x ^ x * y - (state + x) * 353) - (Integer.lowestOneBit(z) ^ y);
      for (int k = 0; k < 3; k++) {
        z = (z ^ t) + (Integer.lowestOneBit(state) ^ t);
      }
      // b is sign-extended to int before this XOR.
      x = t ^ (y * t ^ (y ^ t)) ^ b;
      z -= (Integer.reverse(x) ^ y) - (y >> (state & 0x1f));
      out[i] = (byte) (Integer.rotateLeft(y, 24) - z ^ x);
    }
    return out;
  }

  /**
   * Folds up to 16 rows and 16 columns into a packed long, skipping null rows and allowing rows of
   * different lengths. Each row is read right to left within its capped length, so a 20-element
   * row is read at indices 15 down to 0.
   */
  public long foldMatrix(int[][] matrix) {
    int w = state;
    int ones = Integer.bitCount(w);
    int y = 894813041;
    int x = ones ^ 0x3555c371;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][cols - 1 - c];
        int p;
        // w >> s equals w when s is 0 or when w is 0 or -1, so in those cases p takes the simpler
        // else form.
        if (w >> (w & 0x1f) != w) {
          int either = x | y;
          p = w + (((y | v) ^ y & 0x2fb) + (x & 0x38 ^ either));
          y -= x & 0x214 ^ either;
        } else {
          p = w + (Integer.lowestOneBit(w) ^ w);
        }
        int q = y + x * p;
        y = q - (v + q) ^ ((p | x) ^ p & 0xfb ^ (Integer.reverse(p) ^ x));
        w = p - ((x ^ p) + (state + y)) - (y ^ x);
      }
    }
    return (long) (Integer.rotateLeft(y, 19) ^ w ^ x) << 32 ^ y & 0xffffffffL;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals target, or -1, like
   * locateIndex, with v folded into x through an XOR.
   */
  public int findIndexMix(int[] input, int target) {
    int x = state ^ target;
    int reversed = Integer.reverse(x);
    int y = 894813132;
    int z = reversed ^ 0x3555c3cc;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int match = -1;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int t = x ^ (state + y) * 169;
      Integer.rotateRight(t, y & 0x1f);
      Integer.reverse(t);
      for (int k = 0; k < 3; k++) {
        // t - (state + t) is -state, so after these rounds t holds -state with wrapping.
        t -= state + t;
      }
      x = t << (t & 0x1f) ^ y >>> (state & 0x1f) ^ v;
      for (int kk = 0; kk < 4; kk++) {
        if (x << (state & 0x1f) >= y) {
          y -= (z | y) ^ z & 0x28a;
        } else {
          z -= (y >> (y & 0x1f)) + x * y;
        }
      }
      z += z >> (x & 0x1f) ^ z + x;
      // Later matches overwrite match, so the last matching index wins.
      if ((Integer.rotateLeft(y, 14) ^ x ^ z) == target) match = i;
    }
    return match;
  }

  /**
   * Mixes two ints and state into one int without reading any array.
   */
  public int combineInts(int a, int b) {
    int x = b ^ a ^ state;
    int reversed = Integer.reverseBytes(x);
    int y = 894812834;
    int z = reversed ^ 0x3555c2a2;
    // sel depends only on state, since the rotated value is a constant; the mask limits it to 0
    // through 3.
    int sel = Integer.rotateLeft(894812834, state & 0x1f) & 3;
    switch (sel) {
      case 0:
        z -= (z ^ z) - z * x;
        break;
      case 1:
        z -= (state ^ x) + (x - x);
        break;
      default:
        x -= x + 894812834 - (z ^ a);
        break;
    }
    int t = 1;
    // Runs exactly once; the comparison of x rotated right by its own low bits against x chooses
    // which register changes.
    while (t > 0) {
      int shift = x & 0x1f;
      if (Integer.rotateRight(x, shift) >= x) {
        x ^= x * a + (state + y);
      } else {
        y -= (x << shift) - (Integer.reverseBytes(state) ^ z);
      }
      t--;
    }
    int r = x - (y - y - y * z);
    return Integer.rotateLeft(y - (y >> (state & 0x1f)), 14) - (z - (r - a)) ^ r;
  }

  /**
   * Splits the first 64 characters into consecutive tokens, closing one when bits 0 and 2 of the
   * mixed value are both clear, since 5 masks those two bits.
   */
  public List<String> chunkWords(String s) {
    int w = state;
    int ones = Integer.bitCount(w);
    int y = 894812885;
    int x = ones ^ 0x3555c2d5;
    String q = s == null ? "" : s;
    int n = Math.min(q.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = q.charAt(i);
      w += (y | w) ^ y & 0x1a4;
      int t = x - (y >> (state & 0x1f) ^ ((y | w) ^ y & 0x80));
      int round = 4;
      // Four rounds with round counting 4 down to 1, used as a rotation distance in the else
      // branch.
      do {
        if (y >> (y & 0x1f) > 13) {
          w += y ^ y ^ Integer.rotateRight(y, t & 0x1f);
        } else {
          w = Integer.rotateRight(t, round & 0x1f) ^ (Integer.bitCount(state) ^ y);
        }
      } while (--round > 0);
      x = t - (state + t);
      for (int k = 0; k < 4; k++) {
        w = w * w - (w ^ Integer.highestOneBit(state));
      }
      y = Integer.lowestOneBit(x) ^ x;
      buf.append(c);
      if (((Integer.rotateLeft(y, 26) ^ w ^ x) & 5) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Splits like chunkWords with the same mask of 5, but seeds x from the bit-reversed state and
   * uses different per-character updates.
   */
  public List<String> chunkWordsAlt(String s) {
    int w = state;
    int reversed = Integer.reverse(w);
    int y = 894813132;
    int x = reversed ^ 0x3555c3cc;
    String q = s == null ? "" : s;
    int n = Math.min(q.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = q.charAt(i);
      Integer.bitCount(state);
      for (int k = 0; k < 3; k++) {
        y ^= Integer.rotateRight(x, y & 0x1f);
      }
      int t = y & 0x27a ^ (y | x) ^ y << (y & 0x1f);
      int base = state;
      w += w * x + x * base;
      x = (x ^ (t ^ t)) + ((w + t) * 803 ^ base + t);
      y = t - (w ^ c);
      for (int k = 0; k < 4; k++) {
        // Four rounds; y is rebuilt from x and w unless the top bit of w XOR y equals 6.
        if ((Integer.highestOneBit(w) ^ y) != 6) {
          y = (x + w) * 617;
        } else {
          x = Integer.lowestOneBit(state) ^ y;
        }
      }
      buf.append(c);
      if ((5 & (Integer.rotateLeft(y, 5) - x ^ w)) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Folds up to 16 by 16 cells read left to right, skipping null rows, into a packed long.
   */
  public long foldMatrixAlt(int[][] matrix) {
    int w = state;
    int ones = Integer.bitCount(w);
    int y = 894813221;
    int x = ones ^ 0x3555c425;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][c];
        int t = y ^ w;
        int shift = w & 0x1f;
        Integer.lowestOneBit(t + Integer.rotateLeft(t, shift));
        for (int k = 0; k < 3; k++) {}
        int base = state;
        y += w << (base & 0x1f);
        w ^= (base ^ y) - Integer.rotateLeft(w, shift);
        x = (v + w) * 723 - ((w | y) ^ w & 0x3ce);
      }
    }
    return (long) (Integer.rotateLeft(y, 20) ^ w ^ x) << 32 ^ y & 0xffffffffL;
  }

  /**
   * Mixes a, b and state into one int, with no loops over input.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ state;
    int z = Integer.bitCount(x) ^ 0x3555c3ec;
    int base = state;
    int y = (894813164 + base) * 143 ^ 894813164 + base;
    int p = x + y * y;
    int q;
    if ((y + y) * 857 == 19) {
      q = p + ((p | p) ^ p & 0xfc);
      y ^= z - a ^ (q ^ q);
    } else {
      q = p + base * p;
    }
    int t = y & 0x1f;
    // Rotates z right by the low five bits of y and subtracts, four times.
    for (int i = 0; i < 4; i++) {
      z -= Integer.rotateRight(z, t);
    }
    int r = q - state * q;
    return Integer.rotateLeft(y, 3) + z ^ r;
  }

  /**
   * Encodes the first 64 characters, read last to first, into characters with codes 32 to 95. Each
   * character contributes only the lowest set bit of its code, so 'a' and 'c', both odd, have the
   * same effect.
   */
  public String scrambleString(String s) {
    int w = state;
    int reversed = Integer.reverse(w);
    int y = 894812667;
    int x = reversed ^ 0x3555c1fb;
    String p = s == null ? "" : s;
    int n = Math.min(p.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int t = y - (Integer.lowestOneBit(p.charAt(n - 1 - i)) ^ x);
      int u = x - (Integer.rotateRight(w, t & 0x1f) - (t + w) * 255);
      // w ^ w is zero, so this branch runs only when t is negative.
      if ((w ^ w) > t) {
        u = t << (w & 0x1f);
        y = t + state;
      } else {
        y = t ^ (state ^ t);
      }
      x = u - (Integer.lowestOneBit(state) ^ w);
      w ^= (state + y) * 351;
      sb.append((char) (((Integer.rotateLeft(y, 14) - x ^ w) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Folds the first 32 longs into a packed long, reducing each to 32 bits as foldLongs does and
   * mixing it through a four-entry scratch array.
   */
  public long foldLongsAlt(long[] input) {
    int w = state;
    int ones = Integer.bitCount(w);
    int y = 894812935;
    int x = ones ^ 0x3555c307;
    int n = input == null ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < n; i++) {
      // The scratch array is allocated fresh on each element, so no values carry over through it.
      int[] buf = new int[4];
      long v = input[i];
      int mixed = (int) (v ^ v >>> 32);
      y >>>= mixed & 0x1f;
      buf[0] = state * x;
      int shift = y & 0x1f;
      buf[1] = Integer.rotateRight(w, shift);
      buf[2] = w * mixed;
      buf[3] = y * x;
      for (int j = 0; j < 4; j++) {
        x += buf[j] * x;
      }
      int r = x - (((x | y) ^ x & 0x16d) - (w >> shift));
      int rounds = 4;
      do {
        y ^= Integer.bitCount(mixed);
        // y - y cancels, so w is XORed with rounds - y for rounds 4, 3, 2, 1.
        w ^= y - y - (y - rounds);
      } while (--rounds > 0);
      x = r + mixed - ((mixed | y) ^ y & 0x61) ^ r;
    }
    return (long) (Integer.rotateLeft(y, 17) - x ^ w) << 32 ^ y & 0xffffffffL;
  }

  /**
   * Folds up to 16 by 16 cells, each row read right to left within its capped length, skipping
   * null rows; each cell rebuilds w and then runs three conditional updates.
   */
  public long foldMatrixKeyed(int[][] matrix) {
    int w = state;
    int reversed = Integer.reverse(w);
    int y = 894813243;
    int x = reversed ^ 0x3555c43b;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][cols - 1 - c];
        w = w * 353 - (x + v) ^ ((x | y) ^ x & 0x3c4) ^ x;
        for (int k = 0; k < 3; k++) {
          if (w * x > y) {
            y ^= w << (y & 0x1f) ^ w << (state & 0x1f);
          } else {
            w ^= state;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(y, 21) + x ^ w) << 32 ^ y & 0xffffffffL;
  }

  /**
   * Hashes the first 64 characters in forward order, unlike hashString and hashWithSeed, with seed
   * XORed into state.
   */
  public int hashStringSeeded(String s, int seed) {
    int x = seed ^ state;
    int reversed = Integer.reverse(x);
    int y = 894812750;
    int z = reversed ^ 0x3555c24e;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      int m = x + (x ^ z);
      Integer.highestOneBit(m);
      // Two rounds of m += m - z turn m into 4m - 3z: from m0, first 2m0 - z, then 4m0 - 3z.
      for (int j = 0; j < 2; j++) {
        m += m - z;
      }
      int iter = 2;
      while (iter > 0) {
        if ((y + z) * 379 < z) {
          m -= y << (c & 0x1f);
        } else {
          z ^= y * z + (state + m) * 153;
        }
        iter--;
      }
      x = m ^ (m + m) * 771 + (m + y) * 571;
      z -= (y | z) ^ y & 0x72;
      y += state ^ z;
    }
    return Integer.rotateLeft(y, 20) ^ x ^ z;
  }

  /**
   * Generates min(64, max(0, count)) packed longs seeded by state ^ count.
   */
  public List<Long> generateLongsAlt(int count) {
    int x = state ^ count;
    int reversed = Integer.reverseBytes(x);
    int y = 894812663;
    int z = reversed ^ 0x3555c1f7;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int t = z + state * z;
      int k = 1;
      // Runs once with next = 0, so lowestOneBit(next) is 0 and x is XORed with x - (x + t) * 455.
      while (k > 0) {
        int next = k - 1;
        y += t * t ^ state + y;
        x ^= (Integer.lowestOneBit(next) ^ x) - (x + t) * 455;
        k = next;
      }
      z = x + y;
      y += z - y + (state + y) * 89;
      out.add((long) (Integer.rotateLeft(y, 22) ^ x ^ z) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 cells, each row read right to left within its capped length and null rows
   * skipped, into a packed long.
   */
  public long foldMatrixWide(int[][] matrix) {
    int w = state;
    int reversed = Integer.reverseBytes(w);
    int y = 894812724;
    int x = reversed ^ 0x3555c234;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][cols - 1 - c];
        int p = w + (y * y - (x >> (y & 0x1f)));
        int q = p + p;
        Integer.reverse(state);
        for (int k = 0; k < 4; k++) {
          y -= q - p * y;
        }
        int base = state;
        x ^= (x + base) * 219;
        // Parsed as ((x | v) ^ (x & 8)) < y, a signed comparison.
        if (((x | v) ^ x & 8) < y) {
          y = y - (x + p) ^ (Integer.bitCount(base) ^ p) + v * p;
        } else {
          x = base + y;
        }
        w = p - (y >>> (state & 0x1f));
      }
    }
    return (long) (Integer.rotateLeft(y, 24) + x ^ w) << 32 ^ y & 0xffffffffL;
  }

  /**
   * Generates min(64, max(0, count)) packed longs; the element index i feeds into t and y on each
   * step.
   */
  public List<Long> generateLongsWide(int count) {
    int x = state ^ count;
    int reversed = Integer.reverse(x);
    int y = 894812614;
    int z = reversed ^ 0x3555c1c6;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int t = y - ((y ^ y) + (y + i) * 791);
      int shift = z & 0x1f;
      if (Integer.rotateLeft(x, shift) > 23) {
        x = x * z ^ (t ^ i);
      } else {
        t += (z + z) * 531;
      }
      Integer.rotateLeft(t, state & 0x1f);
      Integer.rotateLeft(x, x & 0x1f);
      for (int k = 0; k < 3; k++) {
        // Each round shifts z right unsigned by the low five bits of the previous x.
        x = z >>> (x & 0x1f);
      }
      y = t ^ (Integer.rotateRight(x, shift) ^ t + i);
      x += Integer.highestOneBit(z) ^ z;
      out.add((long) (Integer.rotateLeft(y, 11) + z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  /**
   * Builds a fresh HashEngine on each call and uses its scrambleInt result h in place of the raw
   * argument, then mixes h with state.
   */
  public int mixWithHelper(int v) {
    int h = new HashEngine().scrambleInt(v);
    int x = state ^ h;
    int reversed = Integer.reverse(x);
    int y = 894813217;
    int z = reversed ^ 0x3555c421;
    int t = z - (z + 894813217);
    // The product wraps, so the branch depends on the sign and size of the wrapped value, not only
    // of t.
    if (894813217 * t < 1) {
      x = state ^ 0x3555c421 ^ (t + t) * 565 - (t << (x & 0x1f)) - 894813217;
    } else {
      t = t & 0x19c ^ (t | h);
    }
    int iterations = 4;
    do {
      y += t * y == x ? (x + h) * 987 + (x + x) : Integer.rotateLeft(y, t & 0x1f);
    } while (--iterations > 0);
    // The two XORs with t cancel, leaving x ^ rotateLeft(t, state & 0x1f).
    int r = x ^ t ^ Integer.rotateLeft(t, state & 0x1f) ^ t;
    // x - x is zero, so this returns x ^ (rotateLeft(y, 30) - r).
    return x ^ x - x ^ Integer.rotateLeft(y, 30) - r;
  }

  /**
   * Splits the first 64 characters into tokens but reads them last to first, so joining the tokens
   * gives those characters reversed: "abc" joins back as "cba".
   */
  public String[] splitTokens(String s) {
    int w = state;
    int x = 0x3555c1a6 ^ Integer.reverseBytes(w);
    String q = s == null ? "" : s;
    int n = Math.min(q.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = q.charAt(n - 1 - i);
      for (int k = 0; k < 3; k++) {
        w = (w & 0x105 ^ (w | c)) - (x + x) * 635;
      }
      int t = x ^ c;
      int base = state;
      w += base + t ^ t + base;
      buf.append(c);
      // Closes a token when bit 2 of the mixed value is clear.
      if (((Integer.rotateLeft(t, 30) ^ w ^ x) & 4) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Generates min(64, max(0, count)) packed longs, with j counting down from n - 1 and used as a
   * rotation distance.
   */
  public List<Long> generateLongsSeeded(int count) {
    int x = state ^ count;
    int reversed = Integer.reverseBytes(x);
    int y = 894812930;
    int z = reversed ^ 0x3555c302;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int j = n - 1 - i;
      int iter = 1;
      while (iter > 0) {
        // Parsed as (x ^ (x & 0x298)) > 1; the else branch adds z + z into x.
        if (((x | x) ^ x & 0x298) > 1) {
          y ^= y ^ y;
        } else {
          x ^= z + z;
        }
        iter--;
      }
      int base = state;
      if (((x | base) ^ x & 8) >= x) {
        int t = x + (z - base);
        x = t ^ (t - z ^ t - y);
      } else {
        z = x - z;
      }
      x = y * z - Integer.rotateLeft(x ^ Integer.rotateRight(z, x & 0x1f), j & 0x1f);
      y ^= (z ^ z + z + Integer.rotateRight(z, y & 0x1f)) + x ^ j + y;
      z = y * y ^ ((x | x) ^ x & 0x10);
      out.add((long) (Integer.rotateLeft(y, 10) + z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  /**
   * Generates min(64, max(0, count)) packed longs, with j counting down and driving both a shift
   * and a highest-bit term.
   */
  public List<Long> generateLongsMixed(int count) {
    int x = state ^ count;
    int reversed = Integer.reverse(x);
    int y = 894812574;
    int z = reversed ^ 0x3555c19e;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int j = n - 1 - i;
      int h = z + y * y;
      y -= h << (j & 0x1f);
      // highestOneBit(0) is 0, so on the last element, where j is 0, z is just h.
      z = h ^ Integer.highestOneBit(j);
      for (int kk = 0; kk < 3; kk++) {
        // x + x equals x only when x is zero, so the first branch runs for every nonzero x.
        if (x + x != x) {
          y = y & 0x2df ^ (y | j);
        } else {
          y -= Integer.rotateLeft(y, x & 0x1f);
        }
      }
      out.add((long) (Integer.rotateLeft(y, 18) - z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }
}
