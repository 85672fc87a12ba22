/*
 * A set of independent integer mixing routines. Each one copies the public state field and some
 * fixed constants into local int words, then walks a capped prefix of its input. Every element
 * goes through shifts, rotations, XORs and wrapping multiplications, and the words are finally
 * turned into an output. Outputs take several shapes: one int, byte or scaled double per element,
 * running sums of packed longs, weighted bucket counts, map keys with a hex suffix, pieces of text
 * cut where a mixed bit is zero, or a single folded int or long. The local words carry from one
 * element to the next, so an output can depend on earlier elements as well as its own. No method
 * writes state or key, so calls do not affect one another through this object, and null arrays,
 * strings and maps are read as empty.
 */
package app.hash23;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing.HashMixer4;

/**
 * Assorted integer mixing routines. Each one starts from {@link #state} and only reads a fixed
 * number of leading input elements.
 */
@SuppressWarnings("ALL")
public final class MixHasher9 {
  /**
   * Seed read by the mixing methods, both as a starting word and again inside the loops for shift
   * amounts and multipliers. It is public and not final, so callers may change it between calls,
   * and every result then changes with it.
   */
  public int state = 395942;
  public final long key;

  /**
   * The constructor fixes key; state keeps its field initializer.
   */
  public MixHasher9() {
    key = 260564844L;
  }

  /*variants-digestLongs*/
  public long[] digestLongs(final int[] data) {
    // x starts from state, z from a constant and y from the popcount of state. All int arithmetic
    // below wraps on overflow instead of failing.
    int x = state;
    int z = 260565447;
    int y = Integer.bitCount(x) ^ 0xf87e9c7;
    // Null gives bound 0 and an empty array. Longer arrays are read only up to 32 elements, so the
    // result length is always bound.
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final long[] result = new long[bound];
    long acc = 0L;
    for(int i = 0; i < bound; i++) {
      final int value = data[i];
      // The low two bits of x - z pick one of four updates, so the branch depends on earlier
      // elements as well as this one. Note that (value | y) ^ y & 0x2e9 parses as (value | y) ^ (y
      // & 0x2e9), because & binds tighter than ^.
      switch((x - z) & 3) {
        case 0: x -= (y >> (state & 31)) + ((value | y) ^ y & 0x2e9); break;
        case 1: y -= z - value; break;
        case 2: y -= (y >>> (y & 31)) + ((state | y) ^ y & 0xc7); break;
        default: y += x + x;
      }
      int t = z - (y - x);
      // Shift and rotate amounts are masked with & 31, the same 0..31 range Java already applies
      // to int shifts.
      z = t + (Integer.rotateLeft(t, state & 31) ^ (Integer.lowestOneBit(state) ^ t)) ^ (state ^ x);
      // Packs two ints into one long. The cast comes before << 32, so (rotl(z,26) - y) ^ x fills
      // the high 32 bits. z masked with 0xffffffffL fills the low 32 bits, and the mask stops sign
      // extension from spilling into the high half. Because acc is subtracted from, result[i] is
      // the negated running sum of the packed words up to i, wrapping on long overflow.
      acc -= (long) (Integer.rotateLeft(z, 26) - y ^ x) << 32 ^ z & 0xffffffffL;
      result[i] = acc;
    }
    return result;
  }

  /*variants-mixInts*/
  public int[] mixInts(final int[] data) {
    int x = state;
    int z = 260565647;
    int y = Integer.reverse(x) ^ 0xf87ea8f;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final int[] result = new int[bound];
    for(int i = 0; i < bound; i++) {
      final int value = data[i];
      // w mixes the previous element's x, y and z. The test below is an exact equality, so the
      // first branch runs only when w * state lands exactly on z after wrapping.
      int w = y - z * x;
      int t;
      if(w * state == z) {
        t = z + ((state + x) * 319 ^ x >> (x & 31));
        w += w >> (t & 31);
      } else {
        // (x | x) ^ x & 0x341 reduces to x & ~0x341: x | x is x, and x ^ (x & m) clears every bit
        // of m.
        t = z + ((x | x) ^ x & 0x341);
      }
      int u = x + (Integer.rotateLeft(t, x & 31) - (x + t));
      for(int j = 0; j < 2; j++) {
        int p = t * u;
        t = p ^ p ^ (Integer.bitCount(state) ^ u);
      }
      // value enters here and again in z, so a change to one element changes every later output
      // through the carried x, y and z.
      y = w ^ (t ^ value) + u * state;
      z = t + (value * y - ((t | state) ^ t & 0xe4));
      x = (u + u) * 437;
      // Parses as (rotl(z,19) - y) ^ x, because subtraction binds tighter than ^.
      result[i] = Integer.rotateLeft(z, 19) - y ^ x;
    }
    return result;
  }

  /*variants-chainLongs*/
  public long[] chainLongs(final int[] data) {
    int x = state;
    int z = 260565790;
    int y = Integer.reverse(x) ^ 0xf87eb1e;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final long[] result = new long[bound];
    long acc = 0L;
    for(int i = 0; i < bound; i++) {
      final int value = data[i];
      // Only the popcount of value enters at this step; the full value first reaches the words
      // through u below.
      int w = x - (x + y + (Integer.bitCount(value) ^ x));
      // Runs twice. Each pass either advances y or rescales z, and the choice is a signed
      // comparison that can flip after overflow.
      for(int j = 2; j-- > 0;) {
        if((z + y) * 631 >= z) {
          y += (y + w) * 287 + ((z | z) ^ z & 0x327);
        } else {
          z = (z + w) * 727;
        }
      }
      int t = w + (Integer.rotateRight(z, w & 31) ^ ((y | w) ^ y & 0x2f1));
      // y >>= is an arithmetic shift, so a negative y stays negative.
      if(y - state > z) {
        y >>= t & 31;
        z ^= (t + z) * 67;
      } else {
        z += (t | t) ^ t & 0x23a;
      }
      int u = t ^ (value + y) * 505;
      x = u + (u + state - (y << (state & 31)));
      // Same packing as the other long variants: the high half is (rotl(z,26) + y) ^ x and the low
      // half is z. acc subtracts each word, so result[i] is the negated running sum.
      acc -= (long) (Integer.rotateLeft(z, 26) + y ^ x) << 32 ^ z & 0xffffffffL;
      result[i] = acc;
    }
    return result;
  }

  /*variants-combine*/
  public int combine(final int x, final int y) {
    // Both arguments fold into a by XOR, so swapping them gives the same a. x alone decides the
    // branch below, though, so combine(x, y) and combine(y, x) can differ.
    int a = y ^ x ^ state;
    int b = Integer.reverse(a) ^ 0xf87e955;
    int c = (a + b) * 505 ^ (state + 260565333) * 259 ^ 0xf87e955;
    // >> is signed, so d keeps the sign of b.
    int d = b >> (c & 31);
    for(int i = 0; i < 3; i++) {
      if(d + d < 19) c += Integer.rotateLeft(d, state & 31);
      else c = Integer.rotateLeft(d, state & 31) - (b ^ d);
    }
    int e = c + state;
    int f;
    // Signed comparison against the first argument; the first branch also rotates e into b, which
    // changes g.
    if((Integer.reverse(state) ^ e) <= x) {
      f = d + (e >> (d & 31));
      b -= Integer.rotateRight(e, b & 31);
    } else {
      f = d ^ (b + b) * 159;
    }
    int g = b + ((state ^ b) + (f ^ f));
    // Parses as rotl(e,30) ^ f ^ g.
    return Integer.rotateLeft(e, 30) ^ f ^ g;
  }

  /*variants-prefixHashedKeys*/
  public Map<String, String> prefixHashedKeys(final Map<String, String> kvp, final String prefix) {
    int x = state;
    int z = 260565240;
    int y = Integer.reverse(x) ^ 0xf87e8f8;
    // LinkedHashMap keeps the output in kvp's iteration order. A null kvp returns an empty map,
    // and a null prefix is treated as empty.
    final Map<String, String> map = new LinkedHashMap<>();
    if (kvp == null) return map;
    final String head = (prefix == null ? "" : prefix);
    for (final Map.Entry<String, String> e : kvp.entrySet()) {
      // String.valueOf turns a null key into the text "null", so null keys are hashed rather than
      // rejected. Values get the same treatment at put.
      final String key = String.valueOf(e.getKey());
      final int keyHash = key.hashCode();

      // The key reaches the mix only through keyHash, as a rotation amount and in z. Two keys with
      // equal hashCode at the same position therefore get the same suffix.
      int w = z - z ^ (Integer.lowestOneBit(state) ^ x);
      for(int j = 2; j-- > 0;) {
        x ^= Integer.rotateRight(y, keyHash & 31) + y * w;
        int d = w + w;
        w ^= d - d * 217;
      }
      int t = y + (x * w + (w << (w & 31)));
      for(int j = 2; j-- > 0;) {
        t += (Integer.bitCount(state) ^ t) - (x + x);
        w ^= (w | w) ^ w & 0x31c;
      }
      y = t ^ ((x | t) ^ x & 0x374 ^ Integer.rotateRight(t, t & 31));
      // z, x and y carry to the next entry, so a suffix depends on every earlier entry and on
      // iteration order.
      z = w + (x - keyHash);

      // The new key is prefix, then the original key, then the mix in unpadded lowercase hex; a
      // mix of 0x00ab12cd gives "ab12cd", so the suffix is 1 to 8 characters long. If two
      // generated keys coincide, put keeps the later value at the first key's position.
      final String keyS = head + key + Integer.toHexString(Integer.rotateLeft(z, 28) ^ x ^ y);
      map.put(keyS, String.valueOf(e.getValue()));
    }
    return map;
  }

  /*variants-scrambleInts*/
  public int[] scrambleInts(final int[] data) {
    int x = state;
    int z = 260565173;
    int y = Integer.reverseBytes(x) ^ 0xf87e8b5;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final int[] result = new int[bound];
    for(int i = 0; i < bound; i++) {
      final int value = data[i];
      // (y | x) ^ y & 0xe3 parses as (y | x) ^ (y & 0xe3).
      int w = x - ((y | x) ^ y & 0xe3);
      // w ^ w is 0, so t works out to -value. Under wrapping, Integer.MIN_VALUE stays itself.
      int t = w - (w + value - (w ^ w));
      for(int j = 2; j-- > 0;) {
        // Two passes. Once t is replaced by state ^ z, the test runs again on the new t.
        if(t + y > 9) {
          t = (state ^ z) + (z - z);
        } else {
          int shift = t & 31;
          z ^= Integer.rotateRight(y, shift) + (z >>> shift);
        }
      }
      x = t + ((Integer.reverse(value) ^ t) + (value + y) * 487);
      // (z | z) ^ z & 0x2fc equals z & ~0x2fc. 0x2fc has its two low bits clear, so the case is
      // chosen by z & 3.
      switch(((z | z) ^ z & 0x2fc) & 3) {
        case 0: y -= z + x - (Integer.reverse(y) ^ x); break;
        case 1: x = (y + y) * 541 + Integer.rotateRight(y, z & 31); break;
        case 2: z ^= Integer.rotateLeft(z, state & 31); break;
        default: z += Integer.bitCount(state) ^ y;
      }
      y += (y | y) ^ y & 0x66 ^ (z ^ z);
      // Parses as (rotl(z,3) - y) ^ x.
      result[i] = Integer.rotateLeft(z, 3) - y ^ x;
    }
    return result;
  }

  /*variants-accumulateLongs*/
  public long[] accumulateLongs(final int[] data) {
    int x = state;
    int y = 0xf87ea9b ^ Integer.bitCount(x);
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final long[] result = new long[bound];
    long acc = 0L;
    for(int i = 0; i < bound; i++) {
      final int value = data[i];
      // (y | y) ^ y & 0x2fd is y & ~0x2fd, so y grows by its own bits outside that mask.
      y += (y | y) ^ y & 0x2fd;
      int k = 3;
      int w;
      do {
        w = (x | value) ^ x & 0x1f;
        y -= y - y;
      } while(--k > 0);
      // Parses as x ^ ((lowestOneBit(w) ^ x) - (x + y)), because - binds tighter than ^.
      int t = x ^ (Integer.lowestOneBit(w) ^ x) - (x + y);
      switch(y + y & 3) {
        case 0: w += t + value + ((y | t) ^ y & 0x281); break;
        case 1: w -= (w | w) ^ w & 0x23d; break;
        case 2: y += ((y | t) ^ y & 0x1b6) + Integer.rotateRight(t, t & 31); break;
        case 3: y += Integer.reverse(w) ^ w; break;
        default: t ^= w - value;
      }
      // >>> is unsigned, so u is w minus a non-negative shifted copy of w.
      int u = w - (w >>> (y & 31));
      int v = u - state;
      x = t + (Integer.bitCount(value) ^ y ^ v);
      // Packs rotl(u,6) ^ x ^ y into the high half and u into the low half. acc subtracts each
      // word, so result[i] is the negated running sum.
      acc -= (long) (Integer.rotateLeft(u, 6) ^ x ^ y) << 32 ^ u & 0xffffffffL;
      result[i] = acc;
    }
    return result;
  }

  /*variants-scaleDoubles*/
  public double[] scaleDoubles(final double[] data) {
    int x = state;
    int z = 260565153;
    int y = Integer.reverseBytes(x) ^ 0xf87e8a1;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final double[] result = new double[bound];
    for(int i = 0; i < bound; i++) {
      // Only the low 32 bits of the IEEE bit pattern are kept. Doubles that differ only in the
      // high word therefore give the same value here; for example 1.0, 2.0 and -2.0 all have zero
      // low bits.
      final int value = (int)Double.doubleToLongBits(data[i]);
      for(int j = 0; j < 3; j++) {
        // Three passes, each feeding the new x back in.
        x = x + (Integer.highestOneBit(z) ^ x) ^ y - z;
      }
      z ^= Integer.rotateRight(z, value & 31) ^ (y + value) * 863;
      int k = 4;
      do {
        x -= (y >> (state & 31)) - (Integer.highestOneBit(state) ^ z);
        y = z - state;
      } while(--k > 0);
      Integer.reverseBytes(x);
      // The wrapping product z * value sets the divisor below.
      y = z * value;
      // Scales each input by (m + 1) / (|y| + 1), where m is the low seven bits of the fold
      // (0..127). The divisor is at least 1, since Math.abs on the double form of any int is
      // non-negative. For example, m = 5 and y = -3 give data[i] * 6 / 4. NaN stays NaN,
      // infinities keep their sign, and a zero stays a zero.
      result[i] = data[i] * (((Integer.rotateLeft(z, 31) - y ^ x) & 0x7f) + 1.0) /
        (Math.abs((double) y) + 1.0);
    }
    return result;
  }

  /*variants-mixInt*/
  public int mixInt(final int value) {
    // Both the argument and state fold into x; from here on, value reaches the result only through
    // x.
    int x = value ^ state;
    int y = Integer.reverseBytes(x) ^ 0xf87e9f5;
    // The rotation amount comes from y's own low bits, so each of the four passes depends on the
    // one before.
    for(int j = 0; j < 4; j++) y += Integer.rotateRight(260565493, y & 31);
    int w = x ^ 260565493 * state;
    int z = 260565493 + w;
    int t = (y ^ (w ^ y) - (w + state)) - Integer.rotateLeft(z, state & 31);
    // Four passes. Each one either lowers z or reshapes t, as the signed comparison selects.
    for(int j = 4; j-- > 0;) {
      if((Integer.reverseBytes(z) ^ t) < z) z -= (state + t) * 93;
      else t = (w ^ t) - (t & 0x1a6 ^ (t | z));
    }
    // Parses as w ^ (rotl(z,4) - t).
    return w ^ Integer.rotateLeft(z, 4) - t;
  }

  /*variants-finishHash*/
  public int finishHash(int value) {
    int x = state ^ value;
    int y = Integer.bitCount(x) ^ 0xf87ead5;
    int z = 0xf87ead5 ^ (state + x) * 471 - (Integer.reverse(y) ^ x);
    Integer.lowestOneBit(y);
    Integer.rotateRight(x, y & 31);
    int w = z ^ (z ^ y);
    // y ^ y is 0, so t starts as the negation of (y | w) ^ (y & 0x2f6).
    int t = (y ^ y) - ((y | w) ^ y & 0x2f6);
    // k runs 3, 2, 1, so w is XORed with tweaks 2, 1 and 0 in turn. value is mixed into t on every
    // round.
    for(int k = 3; k > 0; k--) {
      t = t ^ value ^ (state + t) * 549;
      w ^= t ^ (k - 1);
    }
    // Parses as (rotl(w,30) + y) ^ t.
    return Integer.rotateLeft(w, 30) + y ^ t;
  }

  /*variants-rollLongs*/
  public long[] rollLongs(final int[] data) {
    int x = state;
    int z = 260565757;
    int y = Integer.reverseBytes(x) ^ 0xf87eafd;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final long[] result = new long[bound];
    long acc = 0L;
    for(int i = 0; i < bound; i++) {
      final int value = data[i];
      // x is rebuilt for each element from its previous value, the bit-reversed state and z.
      x = (x ^ Integer.reverse(state)) - (z ^ Integer.reverseBytes(z));
      int w = (y + state) * 553 ^ ((x | x) ^ x & 0x17b);
      y ^= (w + w) * 889 + (y - state);
      for(int j = 0; j < 3; j++) {
        // On each of three passes a test of y against the byte-reversed state picks whether y or x
        // changes.
        if((Integer.reverseBytes(state) ^ y) != 28) y -= (x + x) * 477;
        else x -= state ^ y;
      }
      // << (state & 31) shifts by an amount fixed for the whole call; << binds before ^.
      z = y << (state & 31) ^ w - (y - state);
      // Packs (rotl(z,25) - y) ^ x high and z low, subtracting into acc as in the other long
      // variants.
      acc -= (long) (Integer.rotateLeft(z, 25) - y ^ x) << 32 ^ z & 0xffffffffL;
      result[i] = acc;
    }
    return result;
  }

  /*variants-rehashEntries*/
  public Map<String, String> rehashEntries(final Map<String, String> kvp, final String prefix) {
    int x = state;
    int z = 260564934;
    int y = Integer.reverse(x) ^ 0xf87e7c6;
    final Map<String, String> map = new LinkedHashMap<>();
    if (kvp == null) return map;
    final String head = (prefix == null ? "" : prefix);
    for (final Map.Entry<String, String> e : kvp.entrySet()) {
      final String key = String.valueOf(e.getKey());
      final int keyHash = key.hashCode();

      // Two passes in which z and x feed each other. The order of the two lines matters, and both
      // words carry across entries.
      for(int i = 0; i < 2; i++) {
        z ^= x + z;
        x -= Integer.bitCount(y) ^ z;
      }
      // parts holds three views of x and w, and all of them are then added into x. After the loop,
      // x is x + rotr(x, state & 31) + (x ^ w) + (x + w), wrapping on overflow.
      final int[] parts = new int[3];
      z -= x - y;
      x ^= y;
      int w = keyHash + z + y * x;
      parts[0] = Integer.rotateRight(x, state & 31);
      parts[1] = x ^ w;
      parts[2] = x + w;
      for(int i = 0; i < 3; i++) x += parts[i];
      // >>> is unsigned, so t is non-negative unless the shift is 0. y = 2t then feeds the next
      // entry.
      int t = w >>> (x & 31);
      y = t + t;

      // The suffix is (rotl(z,26) ^ x ^ y) in unpadded lowercase hex. Generated keys that collide
      // merge as in any map put.
      final String keyS = head + key + Integer.toHexString(Integer.rotateLeft(z, 26) ^ x ^ y);
      map.put(keyS, String.valueOf(e.getValue()));
    }
    return map;
  }

  /*variants-mixString*/
  public String mixString(String text) {
    int x = state;
    int z = 260565448;
    int y = Integer.reverse(x) ^ 0xf87e9c8;
    // Null text becomes empty and gives an empty string. Only the first 64 chars are read, so the
    // output length is min(length, 64).
    text = text == null ? "" : text;
    final int bound = Math.min(text.length(), 64);
    final StringBuilder sb = new StringBuilder();
    for(int i = 0; i < bound; i++) {
      // Reads UTF-16 units, so a surrogate pair takes two steps and yields two output chars.
      final char value = text.charAt(i);
      int w = ((z | y) ^ y & 0x51) - (x - state);
      int t = y + ((Integer.lowestOneBit(state) ^ w) + (x ^ value));
      y = t ^ w - state;
      int u = w ^ w * x;
      int v = u + Integer.rotateLeft(u, state & 31);
      // A signed comparison picks whether y and x are both reshaped, or only v is adjusted.
      if(y - x >= v) {
        y -= (value + y) * 913 - x * v;
        x += (v + x) * 979 + (state + x) * 695;
      } else {
        v -= x - state;
      }
      z = v + ((v + state) * 161 + (state + x));
      // printable character in the range 32..95
      sb.append((char) (((Integer.rotateLeft(z, 12) ^ x ^ y) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /*variants-sortInts*/
  public int[] sortInts(final int[] data, boolean negated) {
    int x = state;
    int z = 260564972;
    int y = Integer.reverseBytes(x) ^ 0xf87e7ec;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final int[] result = new int[bound];
    for(int i = 0; i < bound; i++) {
      // data[i] is used only as a rotation amount, and only pair's low five bits are read below,
      // so only data[i] & 31 affects this step.
      final int[] pair = {Integer.rotateRight(z, data[i] & 31), y * z};
      for(int j = 0; j < 2; j++) {
        y ^= Integer.rotateLeft(x, state & 31) + (x >>> (pair[j] & 31));
      }
      // Two passes; y -= y + z leaves -z under wrapping, so y follows the latest z.
      for(int j = 2; j-- > 0;) {
        int t = Integer.reverse(y) ^ x;
        z = (z + state) * 365 + t;
        y -= y + z;
      }
      int w = state * z;
      int shift = y & 31;
      x = x - (w ^ Integer.rotateLeft(y, shift)) + ((y << shift) - y * y);
      y ^= (y | z) ^ y & 0x3c4;
      // Parses as (rotl(z,27) + y) ^ x; these hashed values are what gets sorted.
      result[i] = Integer.rotateLeft(z, 27) + y ^ x;
    }

    // selection sort, descending when negated is set
    for(int i = 0; i < bound; i++) {
      // best tracks the smallest, or with negated the largest, value in result[i..bound-1]. The
      // strict comparison keeps the first of equal values, and when best == i the swap leaves the
      // array unchanged. After sorting, the position of a value no longer shows which input
      // element produced it.
      int best = i;
      for(int j = i + 1; j < bound; j++) {
        if(negated ? result[j] > result[best] : result[j] < result[best]) best = j;
      }
      int temp1 = result[i];
      result[i] = result[best];
      result[best] = temp1;
    }

    return result;
  }

  /*variants-hashEntryKeys*/
  public Map<String, String> hashEntryKeys(final Map<String, String> kvp, final String prefix) {
    int x = state;
    int z = 260565384;
    int y = Integer.reverse(x) ^ 0xf87e988;
    final Map<String, String> map = new LinkedHashMap<>();
    if (kvp == null) return map;
    final String head = (prefix == null ? "" : prefix);
    for (final Map.Entry<String, String> e : kvp.entrySet()) {
      final String key = String.valueOf(e.getKey());
      final int keyHash = key.hashCode();

      // Parses as y - (rotl(x, z & 31) ^ (z ^ x)).
      int w = y - (Integer.rotateLeft(x, z & 31) ^ (z ^ x));
      z -= w * z - (x + z);
      // keyHash enters only here, scaled by w. x, y and z then carry the result into later
      // entries.
      int t = w * keyHash + (Integer.reverse(x) ^ x);
      int u = x - state * z;
      Integer.rotateRight(z, u & 31);
      // Four passes of u -= (z + u) ^ (state ^ u); + binds before ^.
      for(int i = 0; i < 4; i++) u -= z + u ^ (state ^ u);
      int v = t - ((z >>> (u & 31)) - (t + t) * 849);
      x = u - ((v >> (v & 31)) - (u + v));
      y = v & 0x2a0 ^ (v | x);

      // The suffix is (rotl(z,20) - y) ^ x in unpadded lowercase hex.
      final String keyS = head + key + Integer.toHexString(Integer.rotateLeft(z, 20) - y ^ x);
      map.put(keyS, String.valueOf(e.getValue()));
    }
    return map;
  }

  /*variants-twistInts*/
  public int[] twistInts(final int[] data) {
    int x = state;
    int z = 260564938;
    int y = Integer.bitCount(x) ^ 0xf87e7ca;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final int[] result = new int[bound];
    for(int i = 0; i < bound; i++) {
      final int value = data[i];
      for(int k = 2; k > 0; k--) {
        if(z + k != z) y += state ^ y;
        else y -= y ^ x ^ x - x;
      }
      int w = y >>> (y & 31) ^ z;
      // x, z and y are updated in a chain, each using the value just computed, so these three
      // lines cannot be reordered.
      x = y - w * state;
      z = w ^ (y ^ x) + (w + x) * 757;
      y = (x >> (state & 31)) - (x + z) * 829;
      // Output length equals bound; each element gives one int, rotl(z,5) ^ x ^ y.
      result[i] = Integer.rotateLeft(z, 5) ^ x ^ y;
    }
    return result;
  }

  /*variants-cumulativeLongs*/
  public long[] cumulativeLongs(final int[] data) {
    int x = state;
    // There is no separate y word here; z starts from the byte-reversed state and carries across
    // elements.
    int z = 0xf87e8a8 ^ Integer.reverseBytes(x);
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final long[] result = new long[bound];
    long acc = 0L;
    for(int i = 0; i < bound; i++) {
      final int value = data[i];
      // (z | z) ^ z & 0x25a is z & ~0x25a, so z gains its bits outside that mask.
      z += (z | z) ^ z & 0x25a;
      int w = state + z;
      int t = z ^ x;
      int u = w - t;
      // lowestOneBit(u) is 0 or a single bit, so the XOR flips at most one bit of z before the
      // signed test against 5.
      if((Integer.lowestOneBit(u) ^ z) <= 5) {
        x ^= (state + z) * 549 + ((value | x) ^ x & 0xff);
        z ^= z + z;
      } else {
        x += t;
      }
      // Unlike most long variants, this one adds. The low half is u, the high half is (rotl(u,3) -
      // z) ^ x, and the cast applies before << 32. result[i] is the running sum up to i, wrapping
      // on long overflow.
      acc += u & 0xffffffffL ^ (long) (Integer.rotateLeft(u, 3) - z ^ x) << 32;
      result[i] = acc;
    }
    return result;
  }

  /*variants-mixRounds*/
  public int mixRounds(final int value) {
    int x = state ^ value;
    int y = Integer.reverseBytes(x) ^ 0xf87eab0;
    // y << (value & 31) binds before the XORs, so the shifted y is combined with the constant and
    // state before the subtraction.
    int z = y - (0xf87eab0 ^ state ^ y << (value & 31));
    int w = Integer.highestOneBit(state) ^ z;
    int t = w - ((z >>> (state & 31)) + (value + w) * 19);
    Integer.reverse(t);
    // t stays fixed during the loop, so z drops by state ^ t four times, that is by 4 * (state ^
    // t) under wrapping.
    for(int i = 0; i < 4; i++) z -= state ^ t;
    // Parses as (rotl(t,21) + z) ^ x.
    return Integer.rotateLeft(t, 21) + z ^ x;
  }

  /*variants-histogramString*/
  public int[] histogramString(String text) {
    int x = state;
    int z = 260565793;
    int y = Integer.reverse(x) ^ 0xf87eb21;
    text = text == null ? "" : text;
    final int bound = Math.min(text.length(), 64);
    // Three counters. Each char read adds 1 to 4 to one of them, so the total lies between bound
    // and 4 * bound, and null or empty text gives all zeros.
    final int[] result = new int[3];
    for(int i = 0; i < bound; i++) {
      final char value = text.charAt(i);
      // z ^ z is 0, so w starts equal to z.
      int w = z + (z ^ z);
      for(int k = 3; k > 0; k--) {
        // The test XORs w with the byte-reversed loop counter; each pass then shifts or rotates by
        // w's low five bits.
        if((Integer.reverseBytes(k) ^ w) != 23) {
          int shift = w & 31;
          y += (x >> shift) - Integer.rotateLeft(y, shift);
        } else {
          y += Integer.rotateLeft(w, k & 31);
        }
      }
      int t = w + ((x >> (value & 31)) - (value ^ y));
      int u = t ^ (Integer.highestOneBit(y) ^ t);
      z = u - Integer.rotateRight(y, u & 31);
      x -= Integer.rotateRight(y, y & 31) ^ z * x;
      // & 0x7fffffff clears the sign so % 3 is 0..2 and never a negative index. The weight (y & 3)
      // + 1 is 1..4.
      result[((Integer.rotateLeft(z, 6) ^ x ^ y) & 0x7fffffff) % 3] += (y & 3) + 1;
    }
    return result;
  }

  /*variants-wrapMix*/
  public int wrapMix(final int value) {
    // A new HashMixer4 is built on each call, and its mixValue result w stands in for value in
    // everything that follows.
    int w = new HashMixer4().mixValue(value);
    int x = state ^ w;
    int y = Integer.reverseBytes(x) ^ 0xf87e803;
    int z;
    // Compares after a wrapping multiplication, so the branch can flip on overflow.
    if(y * x > y) {
      int base = 260564995 - (Integer.highestOneBit(y) ^ x);
      z = base - ((base | x) ^ base & 0x3d1);
    } else {
      z = (260564995 + y) * 739 ^ ((y | w) ^ y & 0x3ad);
    }
    int t = (z ^ w) + (x & 0x121 ^ (x | z));
    int u = z << (y & 31) ^ (state + y) * 159 ^ y;
    // Parses as (rotl((w + u) ^ (t + u) ^ z, 22) + u) ^ t.
    return Integer.rotateLeft(w + u ^ t + u ^ z, 22) + u ^ t;
  }

  /*variants-bucketCounts*/
  public int[] bucketCounts(String text) {
    int x = state;
    int z = 260565248;
    int y = Integer.bitCount(x) ^ 0xf87e900;
    text = text == null ? "" : text;
    final int bound = Math.min(text.length(), 64);
    // Sixteen counters, each weighted per char by (y & 3) + 1.
    final int[] result = new int[16];
    for(int i = 0; i < bound; i++) {
      final char value = text.charAt(i);
      int w;
      // z + x < z holds when adding x wraps below z. For example, z = 10 and x = -1 give 9 < 10,
      // as does a positive x that overflows.
      if(z + x < z) {
        w = z - (Integer.rotateRight(x, x & 31) ^ Integer.rotateLeft(y, value & 31));
        y += (state | x) ^ x & 0x19e;
      } else {
        w = z + Integer.rotateRight(z, value & 31);
      }
      int t = x + (value ^ x ^ (Integer.reverseBytes(x) ^ y));
      int u = w - ((Integer.lowestOneBit(w) ^ t) - (t + y) * 603);
      for(int j = 0; j < 4; j++) {
        if(y + u == 19) u -= (state + u) * 735;
        else t ^= y + t + Integer.rotateLeft(u, y & 31);
      }
      int v = u ^ ((t | t) ^ t & 0x1eb);
      x = t - ((v + y) * 179 + (v >>> (state & 31)));
      z = v - y * v;

      // After the sign bit is cleared, % 16 equals & 15, so the bucket is bits 0..3 of the fold.
      result[((Integer.rotateLeft(z, 18) + y ^ x) & 0x7fffffff) % 16] += (y & 3) + 1;
    }
    return result;
  }

  /*variants-digestMatrix*/
  public long digestMatrix(final int[][] data) {
    int x = state;
    int z = 260564968;
    int y = Integer.bitCount(x) ^ 0xf87e7e8;
    // At most 16 rows and 16 columns are read. Null rows are skipped without touching the words,
    // and rows may differ in length.
    final int bound = data == null ? 0 : Math.min(data.length, 16);
    for(int bx = 0; bx < bound; bx++) {
      final int[] data2 = data[bx];
      if(data2 == null) continue;
      final int bound2 = Math.min(data2.length, 16);
      for(int by = 0; by < bound2; by++) {
        // Each row is read backwards from its last kept element. A row of length 20 has bound2 16,
        // so by = 0..15 reads indices 15 down to 0, and indices 16..19 are ignored.
        final int value = data2[bound2 - 1 - by];
        int w = z - (x ^ y ^ (x ^ z));
        x += w ^ value;
        // x >>> (value & 31) shifts by value's low five bits; + binds before ^ in this expression.
        y ^= (x + x) * 213 + (x >>> (value & 31));
        int t = y - w;
        for(int j = 2; j-- > 0;) {
          y = (y + t) * 397 ^ (Integer.lowestOneBit(x) ^ y);
          t = (t + x) * 545 + (Integer.lowestOneBit(state) ^ t);
        }
        z = t ^ (x * y ^ (state + t) * 773);
      }
    }

    // Packs (rotl(z,5) + y) ^ x high and z low. A null or empty matrix returns the pack of the
    // seed words alone.
    return (long) (Integer.rotateLeft(z, 5) + y ^ x) << 32 ^ z & 0xffffffffL;
  }

  /*variants-digestRows*/
  public long digestRows(final int[][] data) {
    int x = state;
    int z = 260565519;
    int y = Integer.reverse(x) ^ 0xf87ea0f;
    final int bound = data == null ? 0 : Math.min(data.length, 16);
    for(int bx = 0; bx < bound; bx++) {
      final int[] data2 = data[bx];
      if(data2 == null) continue;
      final int bound2 = Math.min(data2.length, 16);
      for(int by = 0; by < bound2; by++) {
        final int value = data2[by];
        int w = z + Integer.rotateRight(x, y & 31) - (x + y) * 259;
        y ^= x - x;
        // Four passes in which x and y depend on each other. value enters after the loop only as
        // the shift amount value & 31, so values with equal low five bits act alike there.
        for(int k = 4; k-- > 0;) {
          x -= ((state | y) ^ y & 0xa4) - (Integer.reverse(x) ^ y);
          y += (x + state) * 621;
        }
        x += w >>> (value & 31) ^ ((w | w) ^ w & 0x3a0);
        z = w - ((w ^ state) - (y + w));
      }
    }

    // Packs (rotl(z,17) + y) ^ x high and z low.
    return (long) (Integer.rotateLeft(z, 17) + y ^ x) << 32 ^ z & 0xffffffffL;
  }

  /*variants-mixPair*/
  public int mixPair(final int x, final int y) {
    final int[] parts = new int[4];
    // x and y fold into a symmetrically, but x also sets shift, so argument order matters.
    int a = y ^ x ^ state;
    int b = 0xf87e8c8 ^ Integer.reverseBytes(a);
    // c = a >> shift is signed and parts[1] = a >>> shift is unsigned; they differ only when a is
    // negative and shift > 0.
    int shift = x & 31;
    int c = a >> shift;
    parts[0] = state + b;
    parts[1] = a >>> shift;
    parts[2] = Integer.reverseBytes(b) ^ a;
    parts[3] = c << (a & 31);

    // Folds each part into a in order, so the order of parts matters. (parts[i] | c) ^ c & 0xaa
    // parses as (parts[i] | c) ^ (c & 0xaa).
    for(int i = 0; i < 4; i++) a += (Integer.reverseBytes(state) ^ a) - ((parts[i] | c) ^ c & 0xaa);
    int d = a - c - (b ^ a);
    int e = c - state;
    // k runs 2 then 1, so the tweak k - 1 is 1 then 0; (e ^ state) == 31 is an exact test.
    for(int k = 2; k > 0; k--) {
      if((e ^ state) == 31) d += state ^ e;
      else e ^= (d ^ (k - 1)) - Integer.rotateRight(a, e & 31);
    }
    return d ^ (a ^ d ^ Integer.rotateLeft(e, 29));
  }

  /*variants-scrambleBytes*/
  public byte[] scrambleBytes(final byte[] data, final int value) {
    // The int argument and state seed x. Bytes are mixed as signed values in -128..127.
    int x = value ^ state;
    int z = 260565447;
    int y = Integer.bitCount(x) ^ 0xf87e9c7;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final byte[] result = new byte[bound];
    for(int i = 0; i < bound; i++) {
      final byte value2 = data[i];
      int w = y ^ Integer.rotateLeft(x, x & 31);
      z ^= (Integer.highestOneBit(state) ^ x) + (Integer.reverse(state) ^ z);
      // Four passes in which z and x feed each other, so the order of the two lines matters.
      for(int j = 0; j < 4; j++) {
        z ^= x - z;
        x += (x ^ state) + (state + x) * 965;
      }
      int shift = x & 31;
      int t = w ^ Integer.rotateLeft(z, shift) ^ (x << shift ^ (x + value2) * 257);
      y = t & 0x161 ^ (t | state) ^ t - value2;
      // Compares the rotated x against the signed byte, so a byte such as (byte) 0xF0 counts as
      // -16.
      if(Integer.rotateLeft(x, state & 31) <= value2) {
        z = state * y;
        x += z + z - (z + y) * 223;
      } else {
        x -= z - state;
      }

      // The cast keeps only the low eight bits of (rotl(z,17) + y) ^ x.
      result[i] = (byte) (Integer.rotateLeft(z, 17) + y ^ x);
    }
    return result;
  }

  /*variants-rehashMap*/
  public Map<String, String> rehashMap(final Map<String, String> kvp, final String prefix) {
    int x = state;
    int z = 260564856;
    int y = Integer.bitCount(x) ^ 0xf87e778;
    final Map<String, String> map = new LinkedHashMap<>();
    if (kvp == null) return map;
    final String head = (prefix == null ? "" : prefix);
    for (final Map.Entry<String, String> e : kvp.entrySet()) {
      final String key = String.valueOf(e.getKey());
      final int keyHash = key.hashCode();

      // The key hash's low five bits are reused below as the rotation amount.
      int shift = keyHash & 31;
      // << binds looser than -, so this is (y - (y - z)) << shift, which is z << shift for any y
      // under wrapping.
      int w = y - (y - z) << shift;
      z ^= x + keyHash;
      y = w - ((x >> (w & 31)) + (x ^ z));
      for(int k = 4; k > 0; k--) {
        if((Integer.highestOneBit(k) ^ y) == y) y -= z - z + Integer.rotateRight(z, shift);
        else y += (Integer.lowestOneBit(k) ^ y) + (z - k);
      }
      // Two passes; x takes in y before y is shifted left by z's low five bits, so the second pass
      // sees the shifted y.
      for(int i = 0; i < 2; i++) {
        x += Integer.rotateLeft(y, shift) + (y + keyHash) * 363;
        y <<= z & 31;
      }
      x ^= state * z ^ Integer.rotateLeft(x, shift);

      // The suffix is (rotl(z,27) - y) ^ x in unpadded lowercase hex.
      final String keyS = head + key + Integer.toHexString(Integer.rotateLeft(z, 27) - y ^ x);
      map.put(keyS, String.valueOf(e.getValue()));
    }
    return map;
  }

  /*variants-splitChunks*/
  public String[] splitChunks(String text) {
    int x = state;
    int z = 260565140;
    int y = Integer.reverse(x) ^ 0xf87e894;
    text = text == null ? "" : text;
    final int bound = Math.min(text.length(), 64);
    // partList gathers the finished pieces; part holds the piece being built.
    final List<String> partList = new ArrayList<>();
    StringBuilder part = new StringBuilder();
    for(int i = 0; i < bound; i++) {
      final char value = text.charAt(i);

      int w = x + (x + z) * 791;
      y ^= z ^ value ^ (state ^ y);
      z ^= y ^ y;
      for(int j = 0; j < 3; j++) {
        z += Integer.rotateLeft(z, z & 31) - (w + z) * 697;
      }
      int shift = value & 31;
      // rotateRight by the char's low five bits, then a signed comparison against 26 picks how x
      // is rebuilt.
      if(Integer.rotateRight(w, shift) > 26) {
        x = w ^ Integer.rotateRight(z, shift);
        y -= (x + z) * 975;
      } else {
        x = w + (y - state);
      }

      // Every char read goes into part before the cut test, so joining the pieces gives back the
      // first 64 chars of text in order.
      part = part.append(value);
      // Bit 2 of the fold decides the cut. When it is 0 the piece ends after this char, so pieces
      // are never empty.
      if(((Integer.rotateLeft(z, 23) ^ x ^ y) & 4) == 0) {
        partList.add(part.toString());
        part = new StringBuilder();
      }

    }
    // The tail piece is added only if it is non-empty; null or empty text yields a zero-length
    // array.
    if(part.length() > 0) partList.add(part.toString());
    return partList.toArray(new String[partList.size()]);
  }

  /*variants-transformDoubles*/
  public double[] transformDoubles(final double[] data) {
    // There is no x word here; z comes from a constant and y from the popcount of state.
    int z = 260565212;
    int y = Integer.bitCount(state) ^ 0xf87e8dc;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final double[] result = new double[bound];
    for(int i = 0; i < bound; i++) {
      // Keeps the low 32 bits of the bit pattern, as in the other double routines; its low five
      // bits set shift.
      final int value = (int)Double.doubleToLongBits(data[i]);
      int shift = value & 31;
      int w = (y & 0x206 ^ (y | z)) + Integer.rotateRight(z, shift);
      z += z + w;
      int t = w >>> shift;
      y = w + ((value + w) * 911 ^ Integer.rotateRight(w, w & 31));

      // (y | z) ^ y & 0x2e1 parses as (y | z) ^ (y & 0x2e1); its low two bits pick one of four
      // updates to t or z.
      switch(((y | z) ^ y & 0x2e1) & 3) {
        case 0: t ^= Integer.bitCount(state) ^ z; break;
        case 1: z = Integer.rotateRight(t, shift) ^ (Integer.reverseBytes(y) ^ y); break;
        case 2: t += (t + t) * 957; break;
        default: t += (t + z) * 479;
      }
      Integer.rotateRight(t, shift); Integer.bitCount(y);

      // z is replaced four times by y shifted by the previous z's low five bits, each pass using
      // the z left by the one before.
      for(int j = 0; j < 4; j++) z = y << (z & 31);

      // The factor is ((t ^ (rotl(z,23) - y)) & 0x7f) + 1 over |y| + 1, giving 1..128 over at
      // least 1.
      result[i] = data[i] * (((t ^ Integer.rotateLeft(z, 23) - y) & 0x7f) + 1.0) /
        (Math.abs((double) y) + 1.0);
    }
    return result;
  }

  /*variants-foldLongArray*/
  public long foldLongArray(final long[] data) {
    int x = state;
    int y = Integer.bitCount(x) ^ 0xf87e9a3;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    for(int i = 0; i < bound; i++) {
      final long item = data[i];
      // Folds each 64-bit item to 32 bits by XORing its halves; 0x0000000100000002L gives 1 ^ 2 =
      // 3.
      final int value = (int)(item ^ (item >>> 32));
      for(int j = 3; j-- > 0;) {
        // The condition uses only constants, so every element takes the same branch on all three
        // passes.
        if(Integer.rotateRight(260565411, 3) == 260565411) y -= y ^ 0xf87e9a3 ^ x + y;
        else x ^= x + y;
      }

      int w = x + (Integer.bitCount(x) ^ y ^ (x + y) * 711);
      y -= ((w | state) ^ w & 0x37b) + y * w;
      // value enters only here, offset by a constant and multiplied by 719; x and y carry to the
      // next item.
      x = w + ((value + 260565411) * 719 + (state + w) * 315);
    }

    return (long) (Integer.rotateLeft(260565411, 16) + y ^ x) << 32 ^ 260565411 & 0xffffffffL;
  }

  /*variants-shiftDoubles*/
  public double[] shiftDoubles(final double[] data) {
    int x = state;
    int z = 260565665;
    int y = Integer.reverse(x) ^ 0xf87eaa1;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final double[] result = new double[bound];
    for(int i = 0; i < bound; i++) {
      final int value = (int)Double.doubleToLongBits(data[i]);
      // y * value wraps; the XOR is applied before subtracting from y.
      int w = y - ((z + state) * 997 ^ y * value);
      // z -= z + value leaves -value under wrapping.
      z -= z + value;
      int t = x - (w ^ x);
      // (w | z) ^ w & 0xb parses as (w | z) ^ (w & 0xb); an exact match with 9 picks the first
      // update.
      if(((w | z) ^ w & 0xb) == 9) {
        x = t ^ state + w;
        z -= z + z ^ Integer.rotateLeft(w, z & 31);
      } else {
        x = t + ((w >>> (value & 31)) + (w << (state & 31)));
      }
      int u = w - (((w | x) ^ w & 0x3d4) + (x - value));
      y = u - (u * u - ((u | u) ^ u & 0x12f));

      // Same scaling as the other double routines, with (rotl(z,17) + y) ^ x supplying the low
      // seven bits.
      result[i] = data[i] * (((Integer.rotateLeft(z, 17) + y ^ x) & 0x7f) + 1.0) /
        (Math.abs((double) y) + 1.0);
    }
    return result;
  }

  /*variants-reduceLongs*/
  public long reduceLongs(final long[] data) {
    int x = state;
    int z = 260565282;
    int y = Integer.bitCount(x) ^ 0xf87e922;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    for(int i = 0; i < bound; i++) {
      final long item = data[i];
      // Folds the item's two 32-bit halves together with XOR.
      final int value = (int)(item ^ (item >>> 32));
      int w;
      // (highestOneBit(y) ^ y) == y holds only when y is 0, since highestOneBit is 0 only for 0.
      if((Integer.highestOneBit(y) ^ y) == y) {
        y ^= y >> (value & 31);
        w = (Integer.reverse(x) ^ y) + ((z | z) ^ z & 0xb8);
      } else {
        w = x - (y + x);
      }
      int t = z + w * w;
      // Four passes; t - w == 28 is an exact test, and otherwise y absorbs t and w.
      for(int k = 4; k-- > 0;) {
        if(t - w == 28) y ^= (y | t) ^ y & 0xd8;
        else y += (y ^ t) + (Integer.lowestOneBit(y) ^ w);
      }
      z = t + (w + y ^ (Integer.bitCount(y) ^ t));
      // x is z rotated by its own low five bits.
      x = Integer.rotateLeft(z, z & 31);
    }

    // Packs (rotl(z,23) - y) ^ x high and z low.
    return (long) (Integer.rotateLeft(z, 23) - y ^ x) << 32 ^ z & 0xffffffffL;
  }

  /*variants-mixBytes*/
  public byte[] mixBytes(final byte[] data, final int value) {
    int x = value ^ state;
    int z = 260565477;
    int y = Integer.reverseBytes(x) ^ 0xf87e9e5;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final byte[] result = new byte[bound];
    for(int i = 0; i < bound; i++) {
      final byte value2 = data[i];
      // The low two bits of (z | state) ^ (z & 0xff) pick case 0, case 1, or the default for 2 and
      // 3.
      switch(((z | state) ^ z & 0xff) & 3) {
        case 0: z -= z - state; break;
        case 1: z = (y ^ y) - (z & 0x299 ^ (z | z)); break;
        default: z += Integer.rotateLeft(z, x & 31);
      }
      // highestOneBit of a negative byte is Integer.MIN_VALUE, and of 0 it is 0; the byte's low
      // five bits also set a rotation.
      x = z - ((x ^ Integer.highestOneBit(value2)) - (Integer.rotateRight(z, value2 & 31) ^ (z + z) * 57)) - z * z;
      for(int j = 0; j < 2; j++) {
        // Two passes of x ^= ((y | x) ^ (y & 0x2ec)) ^ x * x; the multiplication binds first.
        x ^= (y | x) ^ y & 0x2ec ^ x * x;
      }

      // The cast keeps the low eight bits of rotl(z,28) ^ x ^ y.
      result[i] = (byte) (Integer.rotateLeft(z, 28) ^ x ^ y);
    }
    return result;
  }

  /*variants-weightDoubles*/
  public double[] weightDoubles(final double[] data) {
    int x = state;
    int z = 260565309;
    int y = Integer.reverse(x) ^ 0xf87e93d;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final double[] result = new double[bound];
    for(int i = 0; i < bound; i++) {
      final int value = (int)Double.doubleToLongBits(data[i]);
      // The low 32 bits of the double enter through value | y; state and z are XORed in.
      int w = z + ((y | value) ^ y & 0x11d ^ (state ^ z));
      for(int j = 0; j < 2; j++) {
        // j is 0 then 1, so bitCount(j) is 0 then 1; the signed test against 31 picks whether y or
        // x is adjusted.
        if((Integer.bitCount(j) ^ w) >= 31) y -= Integer.highestOneBit(state) ^ y;
        else x ^= (Integer.lowestOneBit(x) ^ w) + (w ^ x);
      }

      // parts supplies four rotation amounts for x; only their low five bits matter, and parts[3]
      // is 0, so that pass adds y unrotated.
      final int[] parts = new int[4];
      int t = w + Integer.rotateLeft(y, w & 31);
      z = t ^ (t + y) * 133 - (t - t);
      x = (y ^ state) + (z >>> (state & 31));
      parts[0] = (x + y) * 429;
      parts[1] = x * value;
      parts[2] = x - value;
      parts[3] = z ^ z;
      for(int j = 0; j < 4; j++) {
        x += Integer.rotateRight(y, x & 31) + Integer.rotateLeft(y, parts[j] & 31);
      }

      // Same scaling as the other double routines, with (rotl(z,24) - y) ^ x supplying the low
      // seven bits.
      result[i] = data[i] * (((Integer.rotateLeft(z, 24) - y ^ x) & 0x7f) + 1.0) /
        (Math.abs((double) y) + 1.0);
    }
    return result;
  }

  /*variants-hashString*/
  public int hashString(String text, final int value) {
    // The int argument and state seed x; at most 64 chars are read from the start.
    int x = value ^ state;
    int z = 260565271;
    int y = Integer.reverseBytes(x) ^ 0xf87e917;
    text = text == null ? "" : text;
    final int bound = Math.min(text.length(), 64);
    for(int i = 0; i < bound; i++) {
      final char value2 = text.charAt(i);
      int w = y + (z + x + ((z | y) ^ z & 0x36d));
      // x -= x + x leaves -x under wrapping.
      x -= x + x;
      // k runs 4 down to 1, so highestOneBit(k) is 4, 2, 2, 1. x is rebuilt each pass from z
      // alone, because x - x is 0.
      for(int k = 4; k > 0; k--) {
        w ^= z * x ^ z - value2;
        x = x - x + (Integer.highestOneBit(k) ^ z);
      }

      // value2 * z binds before ^.
      y = w ^ value2 * z;

      for(int j = 0; j < 2; j++) {
        z = y * x + Integer.rotateLeft(x, state & 31);
      }
    }
    // Parses as (rotl(z,7) + y) ^ x.
    return Integer.rotateLeft(z, 7) + y ^ x;
  }

  /*variants-gcdHash*/
  public long gcdHash(final int x, final int y) {
    int a = x ^ y ^ state;
    int reversed = Integer.reverseBytes(a);
    int b = reversed ^ 0xf87e8a0;
    int c = (a ^ 0xf87e8a0) + reversed;
    int shift;
    int d;
    // The do-while runs with k = 2 then 1. shift comes from x alone, so it is the same on both
    // passes.
    int k = 2;
    do {
      shift = x & 31;
      d = b >>> shift;
      int t = c - state;
      b = Integer.rotateLeft(b, k & 31) + t;
    } while(--k > 0);
    int f = d - (Integer.rotateLeft(c, shift) + (d - b)) + (b + b - state * c);

    // Euclid's algorithm on two values derived from x and y
    long m = Math.abs((long) x) + (f & 0xff) + 1L;
    // Both operands are at least 1. The long cast before Math.abs keeps abs(Integer.MIN_VALUE) at
    // 2147483648, and the masked offsets add 0..255 plus 1. So n starts non-zero and the loop ends
    // with m = gcd. For example, x = 12 and y = 18 with offsets 3 and 5 give gcd(16, 24) = 8.
    long n = Math.abs((long) y) + (c & 0xff) + 1L;
    while(n != 0L) {
      long rem = m % n;
      m = n;
      n = rem;
    }
    // The int mix is sign-extended to long before the XOR, so a negative mix sets the high 32 bits
    // of the result.
    return m ^ (Integer.rotateLeft(c, 19) ^ f ^ b);
  }

  /*variants-foldString*/
  public int foldString(String text, final int value) {
    int x = value ^ state;
    int z = 260565649;
    int y = Integer.reverseBytes(x) ^ 0xf87ea91;
    text = text == null ? "" : text;
    final int bound = Math.min(text.length(), 64);
    for(int i = 0; i < bound; i++) {
      // Walks the first 64 chars from last to first, so "ab" folds 'b' before 'a'.
      final char value2 = text.charAt(bound - 1 - i);
      int w = Integer.bitCount(x) ^ x;
      z = z - (w - (z >>> (state & 31))) + (x + state);
      x -= (z | state) ^ z & 0x2f3;
      // (x + value2) * 909 wraps before the signed comparison with y.
      if((x + value2) * 909 <= y) {
        y = Integer.bitCount(value2) ^ z;
        z ^= state + z + (z - x);
      } else {
        y ^= x - z;
      }
    }

    // Parses as (rotl(z,19) - y) ^ x.
    return Integer.rotateLeft(z, 19) - y ^ x;
  }

  /*variants-bucketString*/
  public int[] bucketString(String text) {
    int x = state;
    int z = 0xf87e7d7 ^ Integer.reverse(x);
    text = text == null ? "" : text;
    final int bound = Math.min(text.length(), 64);
    // Fifteen counters; each step adds (z & 3) + 1, that is 1 to 4, to one of them.
    final int[] result = new int[15];
    for(int i = 0; i < bound; i++) {
      text.charAt(i);
      int shift = x & 31;
      int w = x * z + (x >> shift);
      for(int j = 0; j < 4; j++) {
        z = z * w + Integer.rotateLeft(x, state & 31);
        w += Integer.rotateLeft(z, w & 31);
      }
      z = z + (z - w) - Integer.rotateRight(x, shift);
      x += (state + z) * 593 ^ w * z;
      // Clearing the sign before % 15 gives an index in 0..14.
      result[((Integer.rotateLeft(w, 17) + z ^ x) & 0x7fffffff) % 15] += (z & 3) + 1;
    }
    return result;
  }

  /*variants-reverseMixString*/
  public String reverseMixString(String chars) {
    // Only x carries across chars; y is rebuilt for each char.
    int x = Integer.reverseBytes(state) ^ 0xf87e79c;
    chars = chars == null ? "" : chars;
    final int count = Math.min(chars.length(), 64);
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++) {
      // Reads the first 64 chars backwards, so output char i comes from input char count - 1 - i.
      final char value = chars.charAt(count - 1 - i);
      // yValue is the char's low five bits, used as both rotation and shift amount.
      final int zValue = Integer.highestOneBit(state) ^ x, yValue = value & 31;

      int y = zValue ^ x - zValue - Integer.rotateLeft(zValue, yValue);
      for (int i2 = 0; i2 < 4; i2++) {
        // Four passes; a signed comparison of state + y against a constant picks whether x or y
        // grows.
        if (state + y <= 260564892) x += Integer.bitCount(260564892) ^ y;
        else y += 0xf87e79c ^ x;
      }
      // Masking with 0x3f and adding 32 keeps each output char in 32..95; x >>> yValue is an
      // unsigned shift.
      sb.append((char) (((value ^ y ^ x >>> yValue ^ y ^ Integer.rotateLeft(260564892, 5) + x) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /*variants-mixLongs*/
  public long mixLongs(final long[] data) {
    int x = state;
    int z = 260565473;
    int y = Integer.bitCount(x) ^ 0xf87e9e1;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    for(int i = 0; i < bound; i++) {
      final long item = data[i];
      // Folds the item's two 32-bit halves together with XOR.
      final int value = (int)(item ^ (item >>> 32));
      for(int j = 0; j < 2; j++) {
        // Signed comparison of ((x | j) ^ (x & 0x69)) against x; the else branch subtracts x
        // squared.
        if(((x | j) ^ x & 0x69) < x) z += (z | z) ^ z & 0x132;
        else x -= x * x;
      }

      // The four parts are folded into z in order, and each step multiplies the previous z by
      // state, so their order matters.
      final int[] parts = new int[4];
      parts[0] = y + x;
      parts[1] = x ^ state;
      parts[2] = (x | state) ^ x & 0xd1;
      parts[3] = state ^ z;
      for(int j = 0; j < 4; j++) {
        z ^= (parts[j] ^ y) + state * z;
      }
      Integer.bitCount(x);
      y += z * z - (Integer.bitCount(state) ^ y);
      // Parses as (y << (state & 31)) ^ (y - value).
      x = y << (state & 31) ^ y - value;
    }
    // Packs rotl(z,18) ^ x ^ y high and z low.
    return (long) (Integer.rotateLeft(z, 18) ^ x ^ y) << 32 ^ z & 0xffffffffL;
  }

  /*variants-spreadInt*/
  public int spreadInt(final int value) {
    int x = state ^ value;
    int reversed = Integer.reverse(x);
    int z = 260564860;
    // | binds looser than -, so the difference is ORed with the constant before ^ 0x368 and the
    // XOR with x.
    int y = x ^ (((reversed ^ 0xf87e77c) - (0xf87e77c ^ x) | 0xf87e77c) ^ 0x368);
    int w = state * 260564860;
    int t = w - (((y | value) ^ y & 0xdd) + (w + value));
    // Two passes; a signed test on 407 * 2t picks whether z or y is replaced.
    for(int i = 0; i < 2; i++) {
      int d = t + t;
      if(d * 407 >= z) z = Integer.bitCount(y) ^ t;
      else y = d;
    }
    // value * y wraps inside the rotated term, which is then XORed with y and t.
    return Integer.rotateLeft(y + y - value * y, 18) ^ y ^ t;
  }

  /*variants-splitWords*/
  public List<String> splitWords(String text) {
    int x = state;
    int z = 260565592;
    int y = Integer.reverseBytes(x) ^ 0xf87ea58;
    text = text == null ? "" : text;
    final int bound = Math.min(text.length(), 64);
    final List<String> partList = new ArrayList<>();
    StringBuilder part = new StringBuilder();
    for(int i = 0; i < bound; i++) {
      // Reads the first 64 chars from last to first.
      final char value = text.charAt(bound - 1 - i);
      // Four passes in which y and z feed each other; z * z wraps.
      for(int i2 = 4; i2-- > 0;) {
        int w = x - y;
        y -= w - (z + state);
        z += y + z - z * z;
      }
      z -= (z + state) * 423;
      int t = y + z + (z + z) * 575;
      y += (state + z) * 769 + (Integer.reverse(y) ^ y);

      // Four more passes of y with rotations by y's own low five bits.
      for(int i2 = 0; i2 < 4; i2++)
        y = (y | z) ^ z & 0x348 ^ Integer.rotateRight(y, y & 31);
      x = t ^ y >> (y & 31);

      // Pieces hold chars in reverse reading order, so joining them gives the first 64 chars of
      // text reversed; for example "abc" can come back as ["cb", "a"].
      part = part.append(value);
      // Bit 2 of (rotl(z,8) - y) ^ x decides the cut, so pieces are never empty.
      if(((Integer.rotateLeft(z, 8) - y ^ x) & 4) == 0) {
        partList.add(part.toString());
        part = new StringBuilder();
      }
    }
    // The tail piece is added only if it is non-empty.
    if(part.length() > 0) partList.add(part.toString());
    // A fresh ArrayList is built on each call, so the caller may change it.
    return partList;
  }

  /*variants-spinInts*/
  public int[] spinInts(final int[] data) {
    int x = state;
    int z = 260565577;
    int y = Integer.bitCount(x) ^ 0xf87ea49;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final int[] result = new int[bound];
    for(int i = 0; i < bound; i++) {
      final int value = data[i];
      // Parses as x -= x * y - rotr(y, state & 31).
      x -= x * y - Integer.rotateRight(y, state & 31);
      z ^= z - y;
      int w = y << (x & 31);
      y = w - (w + w) * 549;

      // k runs 2 then 1; value enters only through the first branch, when x - z >= z in signed
      // terms.
      for(int k = 2; k > 0; k--) {
        if(x - z >= z) y += z + value;
        else z += (Integer.reverse(k) ^ z) + (x + y) * 355;
      }

      // Parses as (rotl(z,20) + y) ^ x.
      result[i] = Integer.rotateLeft(z, 20) + y ^ x;
    }
    return result;
  }

  /*variants-splitTokens*/
  public String[] splitTokens(String text) {
    int x = state;
    int z = 260565176;
    int y = Integer.reverse(x) ^ 0xf87e8b8;
    text = text == null ? "" : text;
    final int bound = Math.min(text.length(), 64);
    final List<String> partList = new ArrayList<>();
    StringBuilder part = new StringBuilder();
    for(int i = 0; i < bound; i++) {
      final char value = text.charAt(i);
      // Reversed char bits and y, minus a masked mix of z and y, are added to z.
      int w = z + ((Integer.reverse(value) ^ y) - ((z | y) ^ z & 0x1b4));
      int t = w ^ w + value;

      // Three passes in which t and y depend on each other, with shifts by state's and the char's
      // low five bits.
      for(int i2 = 3; i2-- > 0;) {
        t = (t >>> (state & 31)) - (y >> (value & 31));
        y = (y ^ t) + (Integer.bitCount(state) ^ x);
      }
      y ^= state * x + (x + x) * 33;
      int u = t + y;
      x ^= Integer.rotateLeft(x, x & 31);
      z = u + ((u ^ u) + (state + x));

      part = part.append(value);
      // Mask 5 tests bits 0 and 2 together, so a piece ends only when both are 0. Joining the
      // pieces gives the first 64 chars in order.
      if(((Integer.rotateLeft(z, 10) ^ x ^ y) & 5) == 0) {
        partList.add(part.toString());
        part = new StringBuilder();
      }
    }
    // The tail piece is added only if it is non-empty.
    if(part.length() > 0) partList.add(part.toString());
    return partList.toArray(new String[partList.size()]);
  }

  /*variants-hashInt*/
  public int hashInt(final int value) {
    int x = value ^ state;
    int y = Integer.bitCount(x) ^ 0xf87e822;
    // z is built from y and constants only; the argument reaches the result through x in t and
    // through the popcount in y.
    int z = 0xf87e822 ^ ((y | 0xf87e822) ^ y & 0x3c1);
    int w = y ^ (z + z ^ ((z | z) ^ z & 0x287));
    int t = x + (Integer.rotateRight(z, x & 31) - ((x | z) ^ x & 0x4d));
    int u = w - ((w | t) ^ w & 0xd5);
    // u ^ u is 0, so this is rotl(z - (t + z) * 81, 19) ^ u.
    return u ^ u ^ Integer.rotateLeft(z - (t + z) * 81, 19) ^ u;
  }

  /*variants-mixPairGcd*/
  public long mixPairGcd(final int x, final int y) {
    int a = x ^ y ^ state;
    Integer.reverse(a);
    int b = 260565366;
    int r = Integer.rotateRight(260565366, a & 31);
    // Both passes set a to state ^ r. a's first value only chose r's rotation amount, a & 31 of x
    // ^ y ^ state.
    for(int k = 2; k-- > 0;) {
      Integer.reverse(x);
      a = state ^ r;
    }
    int c;
    // An exact test on a rotated a; the first branch also replaces b.
    if(Integer.rotateRight(a, 22) != 29) {
      c = a + (a ^ 0xf87e976);
      b = 260565366 - (Integer.rotateLeft(r, state & 31) ^ ((0xf87e976 | x) ^ 0x50));
    } else {
      c = (0xf87e976 ^ x) + (r - 260565366);
    }
    int d = b - (b - b - Integer.rotateRight(b, state & 31));
    int f = d + (((r | d) ^ r & 0x29e) - (r + x))
      - ((Integer.bitCount(x) ^ c) - Integer.rotateLeft(c, c & 31));

    // Euclid's algorithm on two values derived from x and y
    long m = Math.abs((long) x) + (c & 0xff) + 1L;
    // n is at least 1 for every y, so the first % never divides by zero. For example, x = 7 and y
    // = 21 with both offsets 0 give m = 8, n = 22 and gcd 2.
    long n = Math.abs((long) y) + (f & 0xff) + 1L;
    while(n != 0L) {
      long rem = m % n;
      m = n;
      n = rem;
    }
    // Parses as m ^ (c ^ (rotl(f,30) - r)), with the int part sign-extended to long.
    return m ^ (c ^ Integer.rotateLeft(f, 30) - r);
  }

  /*variants-mixChars*/
  public String mixChars(String chars) {
    int x = state;
    int y = Integer.reverseBytes(x) ^ 0xf87e999;
    chars = chars == null ? "" : chars;
    final int count = Math.min(chars.length(), 64);
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++) {
      chars.charAt(i);

      // x and y carry across chars; the output length equals min(length, 64).
      int w = x - (260565401 - state - (Integer.lowestOneBit(y) ^ x));
      Integer.rotateLeft(y, state & 31);
      y = w & 0x1bd ^ (w | w);
      // x is rebuilt from constants and y's low five bits.
      x = (Integer.bitCount(260565401) ^ 0xf87e999) + Integer.rotateLeft(260565401, y & 31);
      for(int i2 = 0; i2 < 2; i2++) {
        y -= (state | 0xf87e999) ^ 0x101 ^ Integer.rotateRight(260565401, 25);
      }

      // Masking with 0x3f and adding 32 keeps each char in 32..95.
      sb.append((char) (((Integer.rotateLeft(260565401, 6) - y ^ x) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /*variants-modulateDoubles*/
  public double[] modulateDoubles(final double[] data) {
    int x = state;
    int z = 260565575;
    int y = Integer.reverseBytes(x) ^ 0xf87ea47;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final double[] result = new double[bound];
    for(int i = 0; i < bound; i++) {
      final int value = (int)Double.doubleToLongBits(data[i]);
      // x >>> (value & 31) is unsigned, and value comes from the low 32 bits of the double.
      x -= (x >>> (value & 31)) - (y - z);
      int w = z + y * value;
      int t = y - ((Integer.reverse(w) ^ y) - (state + w));
      int u = w + ((Integer.bitCount(t) ^ t) - (w + w));
      for(int i2 = 2; i2-- > 0;) {
        // Two passes of x ^ (x*u - t*u) ^ (u ^ u); the multiplications bind first, and u ^ u is 0.
        x = x ^ x * u - t * u ^ (u ^ u);
      }
      y = t ^ (x + x) * 179;
      z = u - (value ^ x ^ x * value);

      // Same scaling as the other double routines, with (rotl(z,29) - y) ^ x supplying the low
      // seven bits.
      result[i] = data[i] * (((Integer.rotateLeft(z, 29) - y ^ x) & 0x7f) + 1.0) /
        (Math.abs((double) y) + 1.0);
    }
    return result;
  }

  /*variants-rotateMix*/
  public int rotateMix(final int value) {
    int x = state ^ value;
    int y = Integer.reverse(x) ^ 0xf87e7fc;
    int z = 0xf87e7fc ^ (state + x) * 577;
    int w = x + (Integer.lowestOneBit(y) ^ x);
    int t = w - ((y | value) ^ y & 0x15f ^ w * z);
    // y << (state & 31) is compared signed with value; the first branch changes z and t, the
    // second only y.
    if(y << (state & 31) >= value) {
      z = (z ^ t) + (t + t);
      t ^= t * t;
    } else {
      y += Integer.highestOneBit(value) ^ y ^ (state + t) * 73;
    }
    int u = z - (Integer.rotateRight(y, z & 31) - (z + z));
    int v = (t ^ Integer.reverse(t)) + ((value | y) ^ y & 0x11c);
    // Parses as (rotl(u,13) + y) ^ v.
    return Integer.rotateLeft(u, 13) + y ^ v;
  }

  /*variants-permuteInts*/
  public int[] permuteInts(final int[] data) {
    int x = state;
    int z = 260565788;
    int y = Integer.reverse(x) ^ 0xf87eb1c;
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    final int[] result = new int[bound];
    for(int i = 0; i < bound; i++) {
      final int value = data[i];

      // w = x - (2x) = -x under wrapping, and x then equals w since w - w is 0.
      int w = x - (x + y + (x - y));
      x = w + (w - w);
      if(((x | x) ^ x & 0x226) > x) {
        z = (x ^ y) - y * y ^ (state * y ^ x + value);
      } else {
        x = (y | z) ^ y & 0x25c;
      }
      y += z;
      int t = z ^ (Integer.bitCount(state) ^ x ^ z + z);
      z = t ^ (value ^ t ^ y << (state & 31));

      // Parses as (rotl(z,9) + y) ^ x.
      result[i] = Integer.rotateLeft(z, 9) + y ^ x;
    }
    return result;
  }

  /**
   * Produces min(64, max(0, count)) packed longs, and a negative count gives an empty list. count
   * also seeds y through state ^ count, so a shorter series need not be a prefix of a longer one.
   */
  public List<Long> generateLongs(int count) {
    int z = 260565731;
    int y = Integer.bitCount(state ^ count) ^ 0xf87eae3;
    final List<Long> result = new ArrayList<>();
    final int bound = Math.min(64, Math.max(0, count));
    for (int i = 0; i < bound; i++) {
      // i4 runs from bound - 1 down to 0; shift is its low five bits.
      final int i4 = (bound - 1 - i), shift = i4 & 31;
      int w = z - Integer.rotateLeft(z, shift);
      int t = (state | w) ^ w & 0x3c0;
      for (int i3 = 3; i3-- > 0;) {
        // t * t wraps before the signed comparison with y.
        if (t * t <= y) t -= y >> shift;
        else w ^= t - w ^ (w ^ t);
      }
      // The low two bits of the rotated w pick one of four updates.
      switch (Integer.rotateLeft(w, shift) & 3) {
        case 0: w += (w + w) * 259; break;
        case 1: y ^= t + i4 + t * w; break;
        case 2: w = y >> (t & 31); break;
        default:
          t += (Integer.highestOneBit(i4) ^ y) + (Integer.reverseBytes(w) ^ y);
          break;
      }
      z = w - ((i4 + t) * 195 - (Integer.lowestOneBit(state) ^ w));

      // Packs rotl(z,7) ^ t ^ y high and z low.
      result.add((long) (Integer.rotateLeft(z, 7) ^ t ^ y) << 32 ^ z & 0xffffffffL);
    }
    return result;
  }

  /**
   * Mixes each of the first 32 values of data into a running int and compares the mix with target.
   * @param data input array of integers
   * @param target value the running mix is compared with
   * @return the last index at which the mix equals target, or -1 if it never does
   */
  public int findIndex(final int[] data, final int target) {
    int x = this.state ^ target;
    Integer.reverseBytes(x);
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    int index = -1;
    for(int i0 = 0; i0 < bound; i0++) {
      final int value = data[i0];
      // r depends only on state, so it is the same on every iteration.
      int r = Integer.rotateRight(260565002, state & 31);
      // x + (r - x) equals r under wrapping, whatever x is.
      int w = x + (r - x);
      int t;
      if(((r | 0xf87e80a) ^ r & 0xf1) != r) {
        t = (r ^ (260565002 + state) * 333 - Integer.rotateLeft(260565002, state & 31))
          - (Integer.rotateRight(260565002, value & 31) - ((w | w) ^ w & 0x23b));
      } else {
        t = r + (w ^ r);
      }
      // x now depends only on r and the current value, so each comparison uses only data[i0],
      // state and target.
      x = w - (value ^ 0xf87e80a);
      // There is no early exit: every element up to 32 is checked, and later matches overwrite
      // earlier ones.
      if((Integer.rotateLeft(260565002, 20) + t ^ x) == target) index = i0;
    }

    return index;
  }

  /**
   * Sorts up to 32 values into seven buckets picked by a running hash. Each stored value is the input
   * XOR-ed with the hash step that picked its bucket.
   * @param data The input array of ints
   * @return bucket number (0 to 6) mapped to the values stored in it, ordered by bucket number
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] data) {
    int x = state;
    Integer.bitCount(x);
    final int bound = data == null ? 0 : Math.min(data.length, 32);
    // TreeMap orders the buckets by number. Only buckets that receive a value appear, so null or
    // empty data gives an empty map.
    Map<Integer, List<Integer>> map = new TreeMap<>();
    int z = 260565337;
    for(int i0 = 0; i0 < bound; i0++) {
      int value = data[i0];

      int w = x ^ z;
      if(Integer.rotateRight(w, w & 31) <= x) {
        w = (z + value) * 941 + (w << (x & 31)) - (z - z);
      } else {
        x -= Integer.bitCount(z) ^ x;
      }
      int t = x ^ value;
      int u = w + t;
      // The multiplication binds before & 3, whose value picks how x moves on.
      switch((x + z) * 665 & 3) {
        case 0: x >>>= x & 31; break;
        case 1: x += Integer.rotateLeft(z, x & 31); break;
        case 2: x += z * value; break;
        default: x = t;
      }
      int d = u - (Integer.rotateLeft(x, z & 31) ^ (Integer.reverseBytes(x) ^ u));
      int mix = d + (x + state ^ ((z | state) ^ z & 0x6e));
      // z advances by a rotation of itself on every element, independent of the data.
      z += Integer.rotateLeft(z, state & 31);

      // Clearing the sign keeps the dividend non-negative, so % 7 is 0..6.
      int mod = ((Integer.rotateLeft(z, 11) ^ x ^ mix) & 0x7fffffff) % 7;

      // A list is created on first use of a bucket; values keep input order within each list.
      List<Integer> piece = map.get(mod);
      if(piece == null) {
        piece = new ArrayList<>();
        map.put(mod, piece);
      }
      // XORing the stored value with the same mix would give the input back, but mix is not
      // returned.
      piece.add(value ^ mix);
    }
    return map;
  }

  /**
   * Counts up to 64 chars into nine buckets. Each char adds 1 to 4 to one bucket, so the total
   * lies between the char count and four times it.
   */
  public int[] countBuckets(String text) {
    int x = this.state;
    int z = 260565130;
    int y = Integer.reverseBytes(x) ^ 0xf87e88a;
    text = text == null ? "" : text;
    final int bound = Math.min(text.length(), 64);
    final int[] result = new int[9];
    for(int i = 0; i < bound; i++) {
      final char value = text.charAt(i);

      int shift = value & 31;
      int w = z - Integer.rotateLeft(x, shift);
      z = w ^ w >>> (state & 31);
      int t = y + (z + x - (y + x));
      for(int i2 = 4; i2-- > 0;) {
        // z * t == x is an exact test after wrapping; otherwise x is rebuilt from x, z and t.
        if(z * t == x) t += x * z - (x + t) * 419;
        else x = ((x | z) ^ x & 0x2cc) - (x + t) * 99;
      }
      int u = t * z;
      // Case 1 leaves z unchanged since t - t is 0; values 2 and 3 both take the default.
      switch(u & 3) {
        case 0: Integer.rotateLeft(z, shift); break;
        case 1: z += t - t; break;
        default: z = u + (Integer.bitCount(value) ^ z);
      }
      y = z * z;
      x -= (value + z) * 899;
      // y = z * z sets the weight (y & 3) + 1, and % 9 on the sign-cleared fold gives 0..8.
      result[((Integer.rotateLeft(z, 4) - y ^ x) & 0x7fffffff) % 9] += (y & 3) + 1;
    }
    return result;
  }

  /**
   * Produces min(64, max(0, count)) packed longs; count also seeds y through state ^ count.
   */
  public List<Long> generateSeries(int count) {
    int y = state ^ count;
    int z = 260565072;
    int w = Integer.bitCount(y) ^ 0xf87e850;
    final List<Long> result = new ArrayList<>();
    final int bound = Math.min(64, Math.max(0, count));
    for (int i = 0; i < bound; i++) {
      // i4 counts down from bound - 1 to 0.
      final int i4 = (bound - 1 - i);

      int a = w + (z - y);
      // Parses as a ^ ((a << (state & 31)) + (y >>> (z & 31))).
      int b = a ^ (a << (state & 31)) + (y >>> (z & 31));
      for(int i2 = 2; i2-- > 0;) {
        z -= (y | y) ^ y & 0x82;
        y -= (y << (state & 31)) + Integer.rotateLeft(z, state & 31);
      }
      int c = b + ((Integer.highestOneBit(b) ^ z) + (y ^ i4));
      // (c ^ state) & 3 picks one of four updates; case 2 replaces c itself rather than z.
      switch((c ^ state) & 3) {
        case 0: z += Integer.rotateRight(z, state & 31) + (Integer.reverse(state) ^ c); break;
        case 1: z = state * y + (z ^ c); break;
        case 2: c = (z | y) ^ z & 0x23c; break;
        case 3: z += c * c; break;
        default: y += (y + z) * 775 + (z >> (z & 31));
      }

      w = c ^ (i4 + c ^ ((z | z) ^ z & 0x243));
      y ^= (y ^ y) - state * w;

      // Packs (rotl(z,18) - w) ^ y high and z low.
      result.add((long) (Integer.rotateLeft(z, 18) - w ^ y) << 32 ^ z & 0xffffffffL);
    }
    return result;
  }

  /**
   * Combines x and y with the state, then takes the greatest common divisor of two values derived
   * from them and XORs it with the final mix.
   * @param x an int to combine into the final hash
   * @param y an int to combine into the final hash
   * @return the combined hash of x and y
   */
  public long gcdSeed(int x, int y) {
    int z = x ^ y ^ state;
    int a = Integer.reverse(z) ^ 0xf87ea11;
    Integer.rotateLeft(a, z & 31);
    // Four passes that fold state and z into a; the multiplications wrap.
    for(int i2 = 0; i2 < 4; i2++) {
      a ^= state * a - z * 260565521;
    }
    // z * state & 3 picks a case; values 2 and 3 both go to default, which changes z rather than
    // a.
    switch(z * state & 3) {
      case 0:
        a = Integer.rotateLeft(z, a & 31);
        a ^= (z + z) * 891;
        break;
      case 1:
        a ^= z - x ^ (z ^ x);
        break;
      default:
        z ^= state + 260565521;
    }

    int b = 0xf87ea11 ^ a * 260565521;
    // - binds before &, so the shift amount is (b - (...)) & 31.
    int c = a << (b - (Integer.highestOneBit(state) ^ b ^ ((state | b) ^ b & 3)) & 31);

    // Same gcd layout as the other gcd routines, with offsets from z and c, so both operands are
    // at least 1.
    long result = Math.abs((long) x) + (z & 0xff) + 1L;
    long fib = Math.abs((long) y) + (c & 0xff) + 1L;
    while (fib != 0L) {
      long gcdLng = result % fib;
      result = fib;
      fib = gcdLng;
    }
    // The int part is sign-extended to long before the XOR with the gcd.
    return result ^ (z ^ Integer.rotateLeft(c, 26) ^ a);
  }

  /**
   * Splits the first 64 chars of text into consecutive non-empty pieces; null text is treated as
   * empty and gives an empty array.
   */
  public String[] splitSegments(String text) {text = text == null ? "" : text;
    final int len = Math.min(text.length(), 64);
    int a = this.state, b = 260565483, c = Integer.reverseBytes(a) ^ 0xf87e9eb;
    final List<String> sb = new ArrayList<>();
    StringBuilder sb2 = new StringBuilder();
    for (int i = 0;i < len; i++) {
      final char ch = text.charAt(i);
      int w = (c ^ state) - (state ^ a);
      c = w ^ ((w | ch) ^ w & 0x13);
      // i2 runs 3, 2, 1; the signed test (a + i2) * 27 < b picks whether b or a changes.
      for(int i2 = 3; i2 > 0; i2--) {
        if((a + i2) * 27 < b) b = (Integer.highestOneBit(ch) ^ a) - (b ^ c);
        else a += (b << (i2 & 31)) - ((b | c) ^ b & 0x2d6);
      }
      b ^= Integer.rotateLeft(c, b & 31);
      // b is rebuilt from a and ch, then a is multiplied by it, so the second pass uses the new a.
      for(int j = 0; j < 2; j++) {
        b = (a + ch) * 937;
        a *= b;
      }

      sb2 = sb2.append(ch);
      // Mask 5: the piece ends after this char only when bits 0 and 2 of (rotl(b,20) + c) ^ a are
      // both 0.
      if(((Integer.rotateLeft(b, 20) + c ^ a) & 5) == 0) {
          sb.add(sb2.toString());
          sb2 = new StringBuilder();}
    }
      // The tail piece is added only if it is non-empty; joining all pieces gives the first 64
      // chars in order.
      if (sb2.length() > 0) sb.add(sb2.toString());

    return sb.toArray(new String[sb.size()]);
  }
}
