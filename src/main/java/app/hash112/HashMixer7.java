/*
 * Turns strings, int, long, byte and double arrays, nested int arrays and string maps into
 * repeatable scrambled results, using small integer state machines that start from the seed field.
 * Each method copies seed (often with an argument) into local variables. It feeds the input
 * elements in one at a time, mixing each into those locals with shifts, rotations, multiplications
 * and XORs that wrap in 32-bit arithmetic. The result is then read from the locals: a scalar, a
 * per-element array, chunk splits, counted or grouped maps, or re-keyed maps. No method assigns
 * seed and no other field changes, so the methods are independent of call order and give the same
 * output for the same input and seed.
 */
package app.hash112;

import app.hash84.StringHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash mixing / folding utilities.
 */
public final class HashMixer7 {
  public final long salt = 308888739L;
  /**
   * Read at the start of every method and never assigned here; because it is public and mutable,
   * changing it between calls changes all later outputs of this instance.
   */
  public int seed = 781953;

  /**
   * Counts tokens under keys made from the trimmed token plus a short hex suffix. The suffix comes
   * from state that carries across positions, so the same token seen at two positions may land
   * under two keys. A null token is treated as the empty string with hash 0. Insertion order of
   * first appearance is kept by the LinkedHashMap.
   */
  public Map<String, Integer> countHashedTokens(String[] tokens) {
    int state = seed;
    int x = 308889223;
    int y = Integer.reverse(state) ^ 0x12694687;

    // A null array behaves as empty, giving an empty map; tokens past index 31 are ignored.
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);

    Map<String, Integer> out = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      int tl = (t == null) ? 0 : t.hashCode();

      int u = y + (y >> (y & 0x1f) ^ y << (seed & 0x1f));
      if (u + state >= 7) {
        state -= (u + u) * 771;
        u = Integer.highestOneBit(u) ^ x;
      } else {
        x -= (state << (tl & 0x1f)) - (x ^ state);
      }

      int v = u + (x >> (x & 0x1f));
      x += state * v;
      y = v + (((seed | v) ^ v & 0x252) - ((tl | v) ^ v & 0xa3));

      String w = (t == null) ? "" : t.trim();
      // The & 0x1f mask keeps the suffix in 0..31, so toHexString yields "0".."1f"; for example "
      // ab " with suffix value 26 becomes key "ab1a". Keys from different tokens can coincide
      // ("ab"+"11" and "ab1"+"1"), and such tokens share one count.
      String keyStr = w + Integer.toHexString((Integer.rotateLeft(x, 25) ^ state ^ y) & 0x1f);

      Integer prev = out.get(keyStr);
      // A first sighting stores 1; each repeat adds 1 to the stored count.
      out.put(keyStr, (prev == null) ? 1 : (prev + 1));
    }

    return out;
  }
  /**
   * Splits the text into chunks whose boundaries come from the running mix. Only the first 64
   * characters are read, and they are read from last to first, so joining the returned chunks
   * gives those characters reversed: "abc" always yields pieces that concatenate to "cba". Empty
   * or null input returns an empty list.
   */
  public List<String> splitChunks(String s) {
    int state = seed;
    int x = 308889474;
    int y = Integer.reverse(state) ^ 0x12694782;

    String in = (s == null) ? "" : s;
    int n = Math.min(in.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Index n - 1 - i walks backwards through the truncated prefix rather than the whole string.
      char c = in.charAt(n - 1 - i);

      for (int r = 0; r < 3; r++) {
        x = (x ^ ((y | state) ^ y & 0x31f) - ((seed | state) ^ state & 0x147)) - (state + state) * 375;
      }

      for (int r = 0; r < 4; r++) {
        // y - y is zero, so this branch runs only when x is exactly zero; otherwise x is reset
        // from state.
        if (y - y == x) {
          y += x * c;
        } else {
          x = Integer.bitCount(state) ^ state;
        }
      }

      int t = state ^ x + x - Integer.rotateRight(state, y & 0x1f);
      x += (t << (t & 0x1f)) - y * y;
      state = t + x - (x + x);

      cur.append(c);
      // A chunk closes after the current character when the low two bits of the mix are zero, for
      // example a mix ending in binary 1100 cuts and one ending in 1101 does not.
      boolean cut = ((Integer.rotateLeft(x, 9) ^ state ^ y) & 3) == 0;
      if (cut) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Characters left after the last cut form a final chunk, so no input character is dropped.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns one mixed int per input value, for at most 32 values. Because state, x and y carry
   * across iterations, output i depends on all values up to i, not on values[i] alone. A null
   * array gives an empty array.
   */
  public int[] mixInts(int[] values) {
    int state = seed;
    int x = 308889645;
    int y = Integer.bitCount(state) ^ 0x1269482d;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int p = x + ((x << (state & 0x1f)) + ((y | x) ^ y & 0x1f1));
      int q = y - (((y | y) ^ y & 0x17c) + (state + y) * 861);
      int rot = Integer.rotateRight(q, seed & 0x1f);
      int prod = state * v;
      y = q - (rot + prod);
      x = p + ((y | p) ^ y & 0x73);
      // prod, the product of state and the current value, is folded into state here; that is how
      // each value influences every later output.
      state += ((state | v) ^ state & 0x334) + prod;

      for (int j = 0; j < 2; j++) {
        y = y + ((state + x) * 711 + (y >> (x & 0x1f))) + ((x | x) ^ x & 0x1c);
      }

      for (int w = 0; w < 2; w++) {
        if ((x ^ seed) >= state) {
          y = (y + v) * 607 ^ (seed ^ y);
        } else {
          x += (x | x) ^ x & 0x351 ^ y + x;
        }
      }

      // Evaluated as (rotateLeft(x, 30) - y) ^ state, since subtraction binds tighter than XOR.
      out[i] = Integer.rotateLeft(x, 30) - y ^ state;
    }

    return out;
  }
  /**
   * Returns running sums: out[i] is the wrapping long total of the per-element words for indices
   * 0..i, over at most 32 values. A null or empty array gives an empty result.
   */
  public long[] accumulateLongs(int[] values) {
    int state = seed;
    int x = 308889677;
    int y = Integer.reverseBytes(state) ^ 0x1269484d;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int t = y ^ (x - state ^ x - seed);
      if (x * v < state) {
        t += t + x;
        state = x + seed - (state - t);
      } else {
        x += state;
      }

      y = t ^ (x - seed ^ ((state | seed) ^ state & 0x32c));
      int u = x - (x ^ seed);
      state -= ((y | seed) ^ y & 0x375) - (u + y) * 337;
      x = u ^ ((state | seed) ^ state & 0x351) - (v + state);

      // Shift binds tighter than ^ and ^ tighter than... no: & binds tighter than ^, so this is
      // (mix << 32) ^ (x & 0xffffffffL); the high word holds the mix and the low word holds x
      // without sign extension. The sum wraps silently on overflow.
      acc += (long) (Integer.rotateLeft(x, 3) ^ state ^ y) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }

    return out;
  }
  /**
   * Emits one output character per input character for the first 64 characters, each in the range
   * 32..95 (space through underscore). State carries forward, so an output character depends on
   * all earlier input characters as well as the current one.
   */
  public String obfuscateText(String input) {
    int state = seed;
    int x = 308889322;
    int y = Integer.bitCount(state) ^ 0x126946ea;

    String s = (input == null) ? "" : input;
    // Null input is handled as the empty string and gives an empty result.
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char aChar = s.charAt(i);

      state += state * seed - (state - aChar);
      int t = y ^ ((state | y) ^ state & 0x28c);
      x += ((x | x) ^ x & 0x5f) + (state + state) * 335;

      if ((t + x) * 759 >= x) {
        int u = state + (((aChar | t) ^ t & 0x2ad) - Integer.rotateLeft(x, t & 0x1f));
        state = u + (u + u) * 105;
      } else {
        t = (seed + state) * 577;
      }

      y = t ^ (state ^ x);

      // Six low bits give 0..63, and adding 32 moves them into printable ASCII; a mix whose low
      // six bits are 33 produces 'A' (65).
      char out = (char) (((Integer.rotateLeft(x, 28) ^ state ^ y) & 0x3f) + 32);
      sb.append(out);
    }

    return sb.toString();
  }

  /**
   * Hashes the first 64 characters, walked from the last to the first, under both the seedIn
   * argument and the seed field. An empty or null string returns the result of the starting values
   * alone.
   */
  public int hashStringSeeded(String s, int seedIn) {
    int a = seedIn ^ seed;
    int b = 308889593;
    int c = Integer.reverse(a) ^ 0x126947f9;

    String ss = (s == null) ? "" : s;
    int n = Math.min(ss.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = ss.charAt(n - 1 - i);

      // Parsed as (b - a) & 3, so the low two bits of b - a choose which single state update runs
      // for this character.
      switch (b - a & 3) {
        case 0: c += seed * a; break;
        case 1: c += b + a; break;
        case 2: b += a * ch ^ c - a; break;
        case 3: a *= c; break;
        default: a ^= ch; break;
      }

      int d = b + (Integer.highestOneBit(c) ^ a);
      // Four passes with r = 3, 2, 1, 0, each tested against d - r, so the same d can take
      // different branches on different passes.
      for (int r = 3; r >= 0; r--) {
        if (d - r > 5) {
          a ^= Integer.rotateLeft(c, ch & 0x1f);
        } else {
          c ^= c - a - (Integer.bitCount(seed) ^ c);
        }
      }

      c -= (c + d) * 23 + (Integer.reverseBytes(ch) ^ c);
      int e = d - c * a;
      b = e ^ e + e + ((a | c) ^ a & 0x269);
    }

    // Evaluated as (rotateLeft(b, 12) + c) ^ a.
    return Integer.rotateLeft(b, 12) + c ^ a;
  }
  /**
   * Folds at most 32 longs into one long, consuming the array from the last used element back to
   * the first. Each long is reduced to 32 bits before mixing, and the result packs a mix of x, y
   * and state into the high word and x into the low word.
   */
  public long foldLongs(long[] in) {
    int state = seed;
    int x = 308889262;
    int y = Integer.bitCount(state) ^ 0x126946ae;

    int n = (in == null) ? 0 : Math.min(in.length, 32);

    for (int i = 0; i < n; i++) {
      long w = in[n - 1 - i];
      // XOR of the high and low halves; for example 0x0000000100000002L gives 1 ^ 2 = 3.
      int folded = (int) (w ^ w >>> 32);

      int t = state ^ (y ^ state);
      state = t - (seed + t - (y - x));
      y = x ^ state ^ (Integer.lowestOneBit(state) ^ x ^ x >> (folded & 0x1f));

      // Parsed as (y - folded) & 3; the low two bits pick one of the four updates.
      switch (y - folded & 3) {
        case 0: y -= seed ^ state; break;
        case 1: state = x ^ y; state ^= (x | y) ^ x & 0x12e; break;
        case 2: state ^= (folded | state) ^ state & 0x258; break;
        case 3: x -= seed + state; break;
        default: state += Integer.lowestOneBit(state) ^ state; break;
      }

      // Three XORs with an unchanged y leave x equal to x ^ y, the same as a single XOR.
      for (int r = 0; r < 3; r++) {
        x ^= y;
      }
    }

    // High 32 bits come from (rotateLeft(x, 15) + y) ^ state, low 32 bits are x masked to avoid
    // sign extension.
    return (long) (Integer.rotateLeft(x, 15) + y ^ state) << 32 ^ x & 0xffffffffL;
  }
  /**
   * Mixes up to 64 characters of s, read from first to last, with key and seed into one int; for
   * an empty or null string only the starting values of a and b reach the return.
   */
  public int mixStringWithKey(String s, int key) {
    int a = key ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x12694716;

    String ss = (s == null) ? "" : s;
    int n = Math.min(ss.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = ss.charAt(i);

      b = 0x12694716 ^ ch;
      int c = (ch | 0x12694716) - (b >>> (308889366 - a & 0x1f));

      for (int j = 0; j < 3; j++) {
        c = (c + 308889366) * 691 ^ Integer.rotateLeft(308889366, c & 0x1f);
        b ^= 308889366 << (b & 0x1f);
      }

      int d;
      int rounds = 3;
      do {
        d = (308889366 + b) * 851;
        b ^= (d >> (seed & 0x1f)) - seed * d;
      } while (--rounds > 0);

      a = 0x12694716 ^ d ^ d;
    }

    return Integer.rotateLeft(308889366, 18) + b ^ a;
  }

  /**
   * Folds at most 32 longs in array order into one long, halving each to 32 bits first and packing
   * the final mix into the high word and x into the low word.
   */
  public long foldLongArray(long[] arr) {
    int state = seed;
    int x = 308888857;
    int y = Integer.reverseBytes(state) ^ 0x12694519;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long w = arr[i];
      // Same folding as foldLongs: each long's two 32-bit halves are XORed into one int.
      int folded = (int) (w ^ w >>> 32);

      int t = y ^ y + state + y * x;
      int u = Integer.reverseBytes(x) ^ t;
      x = u - (x + seed);

      // Branches on whether a masked view of state and x equals the folded input word, so the
      // input steers which update runs.
      if (((state | x) ^ state & 0x11f) != folded) {
        state ^= state - folded - (x + folded);
        x = t >>> (t & 0x1f) ^ x;
      } else {
        state ^= (x + x) * 939 + Integer.rotateLeft(t, seed & 0x1f);
      }

      y = ((x | folded) ^ x & 0x36d) - (Integer.highestOneBit(x) ^ state);
    }

    return (long) (Integer.rotateLeft(x, 29) - y ^ state) << 32 ^ x & 0xffffffffL;
  }
  /**
   * Returns the highest index, among the first 32 values, whose running hash equals target, or -1
   * when none does or the array is null or empty. The hash is driven mostly by seed and target;
   * values[i] enters only through the rotation amount that selects the switch arm.
   */
  public int indexOfMixed(int[] values, int target) {
    int a = seed ^ target;
    int b = 308889203;
    int c = Integer.bitCount(a) ^ 0x12694673;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int mix = values[i];

      a += (c + seed) * 567;
      b += b - a;
      int t = c + (b + a) * 755;
      c = t - (seed + t);

      switch (Integer.rotateLeft(c, mix & 0x1f) & 3) {
        case 0: c += Integer.rotateRight(b, c & 0x1f); break;
        case 1: c ^= seed + b; break;
        default: b = (c + a) * 51; break;
      }

      int h = Integer.rotateLeft(b, 24) + c ^ a;
      // No early exit: a later match overwrites an earlier one, so the last match is returned.
      if (h == target) {
        found = i;
      }
    }

    return found;
  }
  /**
   * Produces one byte per input byte, for at most 32 bytes, from key, seed and the running state;
   * a null array gives an empty one.
   */
  public byte[] mixBytes(byte[] in, int key) {
    int a = key ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x126947a9;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte bi = in[i];

      int t = b ^ (seed + a) * 457;
      a += t * a - t * t;
      int u = t ^ (a + a) * 525;
      int v = u - (Integer.reverseBytes(bi) ^ u);
      int shift = a & 0x1f;
      b = v ^ v * v - (v >>> shift);

      for (int r = 0; r < 4; r++) {
        b = seed + 308889513 + (a << shift);
      }

      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(308889513, 21) ^ a ^ b);
    }

    return out;
  }
  /**
   * Scales each of the first 32 doubles by a factor taken from the running mix. Only the low 32
   * bits of each value's IEEE bit pattern feed the state. Signs are preserved, zero stays zero,
   * and NaN stays NaN.
   */
  public double[] mixDoubles(double[] in) {
    int state = seed;
    int x = 308889615;
    int y = Integer.reverse(state) ^ 0x1269480f;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // doubleToLongBits then the int cast keeps the low 32 bits, which for many doubles is mostly
      // mantissa.
      int bits = (int) Double.doubleToLongBits(in[i]);

      state ^= state + bits;
      int sh = bits & 0x1f;
      Integer.rotateLeft(y, sh);
      Integer.rotateLeft(y, sh);

      for (int r = 0; r < 4; r++) {
        state -= x - x;
      }

      y = y + (Integer.reverse(state) ^ y) - (x + state) * 989;
      x -= x * y - (Integer.bitCount(y) ^ y);

      for (int j = 0; j < 3; j++) {
        if ((x + seed) * 155 != j) y -= seed + state;
        else y += (x ^ y) - (seed + x) * 809;
      }

      // The multiplier is 1..128 and the divisor at least 1; for input 2.0 with low mix bits 3 and
      // y = -7 the result is 2.0 * 4 / 8 = 1.0. Taking the absolute value after converting to
      // double keeps Integer.MIN_VALUE from staying negative.
      out[i] = in[i] * (((Integer.rotateLeft(x, 20) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }

    return out;
  }
  /**
   * Copies every entry into a new LinkedHashMap, in the input map's iteration order, under key
   * prefix + key + hex mix; values are copied unchanged. The hex suffix depends on all earlier
   * keys through the carried state.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int x = 308889565;
    int y = Integer.bitCount(state) ^ 0x126947dd;

    Map<String, String> out = new LinkedHashMap<String, String>();
    // Null input yields an empty, modifiable map rather than an exception.
    if (input == null) return out;

    String pfx = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e0 : input.entrySet()) {
      // String.valueOf turns a null key or value into the text "null".
      String k0 = String.valueOf(e0.getKey());
      String v0 = String.valueOf(e0.getValue());

      int hk = k0.hashCode();
      int t = y + x * seed;
      y = t + (t - seed ^ (Integer.highestOneBit(hk) ^ x));
      Integer.bitCount(x);
      x = ((y | hk) ^ y & 0x157) + state * state;
      Integer.rotateRight(y, state & 0x1f);
      Integer.bitCount(seed);

      for (int r = 0; r < 4; r++) {
        // Each pass sets y to 3y, so the four passes multiply y by 81, wrapping in 32 bits.
        y += y + y;
      }

      // toHexString prints unsigned, 1 to 8 digits, for example prefix "p_", key "id" and mix 31
      // give "p_id1f", while a mix of -1 gives "p_idffffffff".
      String nk = pfx + k0 + Integer.toHexString(Integer.rotateLeft(x, 18) ^ state ^ y);
      // If two entries produce the same new key, the later put replaces the earlier value.
      out.put(nk, v0);
    }

    return out;
  }
  /**
   * Returns the last index among the first 32 values whose computed code equals target, or -1 when
   * none matches or the array is null or empty.
   */
  public int findMixedIndex(int[] values, int target) {
    int a = seed ^ target;
    int b = 308889372;
    int c = Integer.bitCount(a) ^ 0x1269471c;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int foundIdx = -1;

    for (int i = 0; i < n; i++) {
      int t = values[i];

      int e = c ^ a - seed;
      int j = 4;
      do {
        a ^= (b ^ b) < e ? Integer.rotateRight(b, seed & 0x1f) : (a + j) * 187;
      } while (--j > 0);

      int d = e - e * b;
      for (int r = 1; r >= 0; r--) {
        if (d + r < d) a += (seed | d) ^ d & 0x215;
        else d ^= d + b;
      }

      c = d ^ ((d | d) ^ d & 0x3d);
      b ^= Integer.rotateRight(b, c & 0x1f) ^ Integer.rotateLeft(b, a & 0x1f);

      int code = Integer.rotateLeft(b, 16) ^ a ^ c;
      // Matches keep overwriting foundIdx, so the highest matching index wins.
      if (code == target) foundIdx = i;
    }

    return foundIdx;
  }
  /**
   * Splits up to the first 64 characters, in reading order, into pieces whose ends are chosen by
   * the running mix, and returns them as an array. Concatenating the pieces gives back the
   * truncated text; empty input gives an empty array.
   */
  public String[] splitByMask(String text) {
    int state = seed;
    int x = 308889409;
    int y = Integer.reverseBytes(state) ^ 0x12694741;

    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int chShift = ch & 0x1f;
      int rot = Integer.rotateRight(x, chShift);
      int stShift = state & 0x1f;
      int t = rot - (x << stShift);

      for (int r = 0; r < 3; r++) {
        if ((Integer.bitCount(y) ^ state) == y) {
          t -= (state + state) * 389 ^ state - state;
        } else {
          y -= Integer.reverse(t) ^ t;
        }
      }

      int u = t - ((Integer.reverseBytes(t) ^ y) - (y << stShift));
      x = (y ^ state) - (state >>> chShift) + (u - (Integer.reverseBytes(state) ^ u ^ Integer.rotateRight(u, stShift)));

      sb.append(ch);

      // Mask 5 tests bits 0 and 2: a mix ending in binary 1010 closes a piece, one ending in 0100
      // does not.
      boolean boundary = ((Integer.rotateLeft(x, 23) ^ state ^ y) & 5) == 0;
      if (boundary) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) parts.add(sb.toString());
    // The list is copied element by element into a right-sized array.
    String[] out = new String[parts.size()];
    for (int i = 0; i < out.length; i++) out[i] = parts.get(i);
    return out;
  }
  /**
   * Mixes one int with seed through fixed straight-line steps; no state outlives the call, so
   * equal inputs under equal seed always give equal results.
   */
  public int mixInt(int value) {
    int a = seed ^ value;
    int b = Integer.reverseBytes(a) ^ 0x126947c2;
    int c = 308889538 + (((a | seed) ^ a & 0x2cc) - (a ^ seed));
    int d = b - (c - seed + (c - b));

    for (int i = 0; i < 2; i++) {
      if (c - a < c) c ^= (Integer.highestOneBit(value) ^ c) - a * value;
      else a -= Integer.rotateRight(a, a & 0x1f) - (Integer.bitCount(a) ^ d);
    }

    if (a * d != a) {
      d -= (d ^ c) + (Integer.reverseBytes(value) ^ d);
    } else {
      c -= Integer.rotateRight(c, seed & 0x1f);
    }

    int e = a - ((d | c) ^ d & 0x389 ^ (d + c) * 771);
    int f = c + (value + d ^ e * e);
    int g = e - ((Integer.bitCount(d) ^ f) + Integer.rotateLeft(f, e & 0x1f));
    return Integer.rotateLeft(f, 23) ^ g ^ d;
  }

  /**
   * Returns, for at most 32 values, the running XOR of per-element packed longs, so out[i]
   * combines the words for indices 0..i. A null or empty array gives an empty result.
   */
  public long[] cumulativeHashes(int[] values) {
    int state = seed;
    int x = 308889468;
    int y = Integer.reverse(state) ^ 0x1269477c;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];

    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int t = x - (y - y);
      Integer.lowestOneBit(v);

      // Each pass sets y to y * (y + 1), wrapping; four passes run per element.
      for (int r = 0; r < 4; r++) y += y * y;

      int u = t + (y >> (v & 0x1f) ^ ((t | state) ^ t & 0x155));
      x = u - (y << (y & 0x1f) ^ y >> (u & 0x1f));
      y ^= seed;

      // XOR accumulation: the high word holds the mix, the low word holds x without sign
      // extension.
      acc ^= (long) (Integer.rotateLeft(x, 1) ^ state ^ y) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Returns the last index among the first 32 values where the test against target holds, or -1 if
   * none, for null, or for empty input.
   */
  public int locateKeyedIndex(int[] values, int target) {
    int a = seed ^ target;
    int b = Integer.reverseBytes(a) ^ 0x126946ec;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int t = b + ((b ^ 0x126946ec) + (b + b));
      // Four XORs with the same seed cancel, so a keeps its value through this loop.
      for (int r = 0; r < 4; r++) {
        a ^= seed;
        t ^= t + t ^ t - 308889324;
      }

      Integer.rotateRight(a,
          Integer.rotateRight(308889324, v & 0x1f) + (t & 0x226 ^ (t | a)) - (a + a) * 861 & 0x1f);
      b = 0x126946ec ^ v;

      // b was just rebuilt from v alone, so this test compares a function of a and the current
      // value with target.
      if ((Integer.rotateLeft(308889324, 8) ^ a ^ b) == target) found = i;
    }

    return found;
  }

  /**
   * Result depends on value only through StringHasher.mixInt, then a few fixed steps with seed.
   */
  public int deriveInt(int value) {
    // The mix starts from StringHasher's mixInt of value rather than from value itself.
    int hashed = new StringHasher().mixInt(value);
    int a = seed ^ hashed;
    int b = a + ((Integer.bitCount(a) ^ 0x126947c1) - seed + (a << (hashed & 0x1f)));

    int rounds = 2;
    do {
      Integer.lowestOneBit(seed);
    } while (--rounds > 0);

    int c = ((hashed | b) ^ b & 0x1ae) + (308889537 >>> (seed & 0x1f));
    // Evaluated as b ^ (rotateLeft(c >>> 1, 13) + c).
    return b ^ Integer.rotateLeft(c >>> 1, 13) + c;
  }

  /**
   * Emits one printable character (32..95) per input character for the first 64 characters,
   * walking from the last character back. Only the low five bits of each character are used, so
   * 'A', 'a' and '!' all contribute shift 1 and drive the state identically.
   */
  public String encodeReversed(String text) {
    int state = seed;
    int x = 0x126945e0 ^ Integer.bitCount(state);

    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // The character serves only as a shift amount 0..31 applied to state.
      int sh = s.charAt(n - 1 - i) & 0x1f;

      for (int r = 0; r < 3; r++) {
        state ^= x >> (seed & 0x1f);
      }

      int t = state << sh;
      x = (state + state) * 335;
      state -= t >> (state & 0x1f);

      // Six low bits plus 32 keep each output in space through underscore.
      sb.append((char) (((Integer.rotateLeft(t - (state + x), 30) ^ state ^ x) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Counts the first 32 tokens under keys formed from the trimmed token plus a hex suffix 0..1f
   * taken from the carried state; null tokens count as the empty string.
   */
  public Map<String, Integer> countMixedTokens(String[] tokens) {
    int state = seed;
    int x = 308888751;
    int y = Integer.bitCount(state) ^ 0x126944af;

    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      int tl = (t == null) ? 0 : t.hashCode();

      int u = state ^ (state + y ^ y - tl);
      // u ^ (u ^ tl) cancels to tl, so state becomes the token's hash code, or 0 for null.
      state = u ^ (u ^ tl);

      for (int j = 0; j < 3; j++) {
        if (Integer.rotateRight(state, y & 0x1f) != j) {
          x -= (state ^ state) - ((state | x) ^ state & 0x119);
        } else {
          state += y >>> (x & 0x1f);
        }
      }

      int v = y ^ Integer.rotateLeft(x, y & 0x1f) - ((tl | x) ^ x & 0x298);
      y = v + (seed + v);

      String w = (t == null) ? "" : t.trim();
      // Parsed as ((rotateLeft(x, 27) + y) ^ state) & 0x1f, giving a suffix of "0" to "1f".
      String key = w + Integer.toHexString((Integer.rotateLeft(x, 27) + y ^ state) & 0x1f);

      Integer prev = out.get(key);
      out.put(key, (prev == null) ? 1 : (prev + 1));
    }

    return out;
  }

  /**
   * Places the first 32 values into buckets 0..3 of a TreeMap, so keys iterate in ascending order,
   * and only buckets that received a value are present. Each list holds v ^ y, the input XORed
   * with the current y, not the raw input, in input order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int state = seed;
    int x = 308888943;
    int y = Integer.reverse(state) ^ 0x1269456f;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int r = 2;
      do {
        x = Integer.rotateLeft(y, x & 0x1f);
        y ^= ((x | state) ^ x & 0x369) - (state - r);
      } while (--r > 0);

      int t = y ^ (state ^ seed);
      y = t + (x ^ v ^ x + t);
      state = state + (Integer.rotateLeft(x, seed & 0x1f) ^ y - state) ^ Integer.rotateRight(x, y & 0x1f);

      // Clearing the sign bit before % 4 keeps the bucket nonnegative: a mix of -5 becomes
      // 2147483643, and 2147483643 % 4 is 3.
      int bucket = ((Integer.rotateLeft(x, 31) - y ^ state) & 0x7fffffff) % 4;

      List<Integer> l = m.get(bucket);
      if (l == null) {
        l = new ArrayList<Integer>();
        m.put(bucket, l);
      }

      // The stored value depends on y at this step, so the original value cannot be read back
      // without replaying the mix.
      l.add(v ^ y);
    }

    return m;
  }

  /**
   * Folds a nested int array into one long, reading at most 16 rows and 16 columns per row in
   * row-major order. The final pack puts a mix of x, state and y in the high word and x in the low
   * word.
   */
  public long hashNested(int[][] blocks) {
    int state = seed;
    int x = 308889454;
    int y = Integer.bitCount(state) ^ 0x1269476e;

    int rows = (blocks == null) ? 0 : Math.min(blocks.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = blocks[r];
      // Null rows are skipped but still count toward the 16-row limit.
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int cI = 0; cI < cols; cI++) {
        int v = blocks[r][cI];

        int t = x + ((x | x) ^ x & 0x1b8) - (y - seed ^ (Integer.highestOneBit(v) ^ y));
        int sh = v & 0x1f;
        int rot = Integer.rotateLeft(t, sh);
        int u = t - (Integer.rotateLeft(y, sh) ^ rot);
        int w = Integer.rotateRight(u, seed & 0x1f) > y ? Integer.rotateRight(state, u & 0x1f) : state * y;
        int z = y << (u & 0x1f);
        x = u + (z - (y + seed));
        state = (w ^ y) + (y << (seed & 0x1f));
      }
    }

    // Evaluated as ((rotateLeft(x, 16) ^ state ^ y) << 32) ^ (x & 0xffffffffL).
    return (long) (Integer.rotateLeft(x, 16) ^ state ^ y) << 32 ^ x & 0xffffffffL;
  }
  /**
   * Produces one character 32..95 per input character for the first 64 characters, walking from
   * the end, with state and x carried across characters.
   */
  public String scrambleTextKeyed(String in) {
    int state = seed;
    int x = 0x126944e9 ^ Integer.reverseBytes(state);

    String s = (in == null) ? "" : in;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Reads backwards through the truncated prefix.
      char ch = s.charAt(n - 1 - i);

      int t = Integer.reverseBytes(state) ^ state;
      int u = t - (state ^ seed);
      state ^= seed + u ^ ((x | seed) ^ x & 0x289);

      int r = 3;
      do {
        if (u + state == r) {
          x += x ^ u ^ u - ch;
        } else {
          state = ((x | u) ^ x & 0x67) + (x << (r & 0x1f));
        }
      } while (--r > 0);

      x -= u - seed;
      if (x - seed >= ch) {
        Integer.lowestOneBit(ch);
        u = (x + seed) * 31 ^ x - seed;
      } else {
        x -= state << (u & 0x1f);
      }

      // Parsed as ((rotateLeft(u, 28) + x) ^ state) & 0x3f, then shifted into printable ASCII.
      int code = ((Integer.rotateLeft(u, 28) + x ^ state) & 0x3f) + 32;
      sb.append((char) code);
    }

    return sb.toString();
  }

  /**
   * Groups the first 32 values into shards 0..3 of a TreeMap, but walks them from the highest
   * index down, so each list holds v ^ y entries in reverse input order.
   */
  public Map<Integer, List<Integer>> groupByBucketReverse(int[] values) {
    int state = seed;
    int x = 308889048;
    int y = Integer.bitCount(state) ^ 0x126945d8;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();

    // Backward iteration also means the mixing state when a value is seen depends on the values
    // after it in the array.
    for (int i = n - 1; i >= 0; i--) {
      int v = values[i];

      int rot = Integer.rotateLeft(state, x & 0x1f);
      int t = state ^ seed ^ rot;

      for (int r = 0; r < 4; r++) {
        int u = x - (x + t ^ (t ^ v));
        x = u - ((Integer.reverseBytes(u) ^ t) + (u - t));
      }

      state = t ^ Integer.rotateRight(x, seed & 0x1f);
      int w = x ^ (Integer.reverse(v) ^ x);
      int z = y - ((y + state) * 979 - (Integer.reverseBytes(state) ^ y));
      y = z ^ ((seed | z) ^ z & 0x30c);

      if (w >>> (w & 0x1f) == 5) {
        x = w + ((state | state) ^ state & 0x3a6);
      } else {
        x = w - (Integer.rotateRight(w, state & 0x1f) + (w + w) * 545);
      }

      // Sign bit cleared before % 4 so the shard is 0..3.
      int shard = ((Integer.rotateLeft(x, 8) - y ^ state) & 0x7fffffff) % 4;

      List<Integer> l = m.get(shard);
      if (l == null) {
        l = new ArrayList<Integer>();
        m.put(shard, l);
      }

      l.add(v ^ y);
    }

    return m;
  }

  /**
   * Groups the first 32 values, walked from the last back, into shards 0..6. The LinkedHashMap
   * keeps shard keys in the order each shard first received a value, which is not numeric order.
   */
  public Map<Integer, List<Integer>> groupByModSeven(int[] values) {
    int state = seed;
    int x = 308889062;
    int y = Integer.reverseBytes(state) ^ 0x126945e6;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = n - 1; i >= 0; i--) {
      int v = values[i];

      int t = y ^ state * y;
      x -= seed * x ^ (Integer.lowestOneBit(x) ^ state);

      for (int j = 0; j < 1; j++) {
        if (Integer.rotateLeft(x, seed & 0x1f) != x) t ^= ((state | v) ^ state & 0xf8) + (state << (x & 0x1f));
        else t += (state + t) * 647;
      }

      y = t + ((state << (state & 0x1f)) + (t ^ t));
      if ((Integer.bitCount(y) ^ x) == state) {
        state ^= x - x - Integer.rotateLeft(state, x & 0x1f);
      } else {
        y -= state - x;
      }

      // Mask to a nonnegative int, then % 7 gives shard 0..6.
      int shard = ((Integer.rotateLeft(x, 3) ^ state ^ y) & 0x7fffffff) % 7;

      List<Integer> l = m.get(shard);
      if (l == null) {
        l = new ArrayList<Integer>();
        m.put(shard, l);
      }

      l.add(v ^ y);
    }

    return m;
  }

  /**
   * Splits the first 64 characters, in reading order, into pieces whose ends come from the mix,
   * returning them as an array; joining the pieces restores the truncated text.
   */
  public String[] splitHashedTokens(String text) {
    int state = seed;
    int x = 308889394;
    int y = Integer.reverseBytes(state) ^ 0x12694732;

    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      Integer.lowestOneBit(state);
      Integer.bitCount(ch);

      for (int j = 0; j < 4; j++) {
        x ^= Integer.rotateRight(state, seed & 0x1f) - (state << (state & 0x1f));
      }

      x ^= Integer.reverse(seed);
      int t = state * state + (x - seed);

      for (int r = 0; r < 3; r++) {
        x += x * seed;
        t ^= y - seed;
      }

      int u = t + Integer.rotateLeft(x, seed & 0x1f);
      int w = u ^ y - u;
      state = w ^ (x ^ w);

      sb.append(ch);

      // Mask 5 tests bits 0 and 2 of the mix; both clear flushes the current piece.
      boolean flush = ((Integer.rotateLeft(x, 11) ^ state ^ y) & 5) == 0;
      if (flush) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }
  /**
   * Splits the first 64 characters, read from last to first, into pieces; joining them gives those
   * characters reversed.
   */
  public String[] splitMaskedTokens(String text) {
    int state = seed;
    int x = 308889578;
    int y = Integer.reverse(state) ^ 0x126947ea;

    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int t = (y - x ^ x - y) - (x - ch);

      for (int j = 0; j < 3; j++) {
        if (t >>> (state & 0x1f) < state) state -= (state ^ ch) + (state - seed);
        else t = (t >>> (t & 0x1f)) + (state ^ state);
      }

      int u = x - state * state;
      x = u ^ ((state | u) ^ state & 0x219);
      y = t - Integer.rotateLeft(t, seed & 0x1f);

      sb.append(ch);

      // Flush when the low three bits of ((rotateLeft(x, 14) + y) ^ state) are all zero.
      if (((Integer.rotateLeft(x, 14) + y ^ state) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Generates a list of pseudo-random longs whose length is count clamped to 0..64. The start
   * state depends on count as well as seed, so the list for 5 need not be the first five entries
   * of the list for 6.
   */
  public List<Long> generateLongs(int count) {
    int a = seed ^ count;
    int b = 0x126944d2 ^ Integer.reverseBytes(a);

    List<Long> outList = new ArrayList<Long>();

    // Negative counts give an empty list and counts above 64 give 64 values; count 100 yields 64.
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      int t = (a | a) ^ a & 0x2af;
      int u = a + (t + t);
      a = u + (t - b - u * t);
      int c = t ^ (Integer.rotateRight(t, a & 0x1f) ^ a * b);
      b = Integer.rotateRight(c, b & 0x1f);

      for (int r = 0; r < 3; r++) {
        int sh = c & 0x1f;
        if (b >> sh != c) c -= (a >>> sh) + a * b;
        else a += b + a;
      }

      for (int r = 0; r < 2; r++) {
        a += (c | a) ^ c & 0x157;
        c += (b >>> (seed & 0x1f)) - (c + b);
      }

      long val = (long) (Integer.rotateLeft(c, 26) + b ^ a) << 32 ^ c & 0xffffffffL;
      outList.add(val);
    }

    return outList;
  }

  /**
   * Mixes two ints with seed into one int. The starting value a is right ^ left ^ seed, and left
   * is read again through e.
   */
  public int mixPair(int left, int right) {
    int a = right ^ left ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x1269458a;

    int r = 4;
    do {
      if (Integer.rotateLeft(a, a & 0x1f) > 30) b = seed ^ 0x1269458a;
      else a = 308888970 + r;
    } while (--r > 0);

    int c = b + (b * a - (seed + b));
    int d = 308888970 - ((Integer.reverse(c) ^ 0x1269458a) - (c >> 10));
    // Only the highest set bit of left matters here, so lefts sharing a top bit feed the same
    // term.
    int e = c - (Integer.highestOneBit(left) ^ a);

    return Integer.rotateLeft(d, 2) ^ a ^ e;
  }
  /**
   * Returns one byte per input byte for at most 32 bytes, mixing key, seed and state carried from
   * earlier bytes; null input gives an empty array.
   */
  public byte[] mixBytesSeeded(byte[] in, int key) {
    int a = key ^ seed;
    int b = 308889730;
    int c = Integer.reverseBytes(a) ^ 0x12694882;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte bi = in[i];

      for (int j = 0; j < 2; j++) {
        if ((a + c) * 731 == a) a ^= (b + c) * 635 + (a + a) * 89;
        else b ^= Integer.reverse(c) ^ a ^ c >>> (c & 0x1f);
      }

      int t = b ^ Integer.rotateRight(a, bi & 0x1f);
      int u = a + (seed + t + (a + bi) * 297);
      b = t - ((bi | u) ^ u & 0x77);

      for (int r = 0; r < 3; r++) {
        int w = b - ((u ^ c) + Integer.rotateRight(u, seed & 0x1f));
        b = w + Integer.rotateRight(w, w & 0x1f);
      }

      a = (u + seed) * 341 + (Integer.reverseBytes(c) ^ b);
      // Evaluated as (rotateLeft(b, 3) + c) ^ a, then truncated to the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(b, 3) + c ^ a);
    }

    return out;
  }

  /**
   * Copies every entry into a new LinkedHashMap keyed by prefix + key + unsigned hex mix, keeping
   * each value unchanged. Null input gives an empty map, and colliding new keys keep the later
   * value.
   */
  public Map<String, String> prefixValueMap(Map<String, String> input, String prefix) {
    int state = seed;
    int x = 308889347;
    int y = Integer.reverse(state) ^ 0x12694703;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;

    String pfx = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String k0 = String.valueOf(e.getKey());
      String v0 = String.valueOf(e.getValue());

      int hk = k0.hashCode();
      y ^= (y + hk) * 853 ^ ((x | x) ^ x & 0x15a);
      for (int j = 0; j < 2; j++) {
        state = y - x;
      }
      x = (x ^ ((hk | state) ^ state & 0x351)) - (Integer.rotateLeft(y, seed & 0x1f) - ((y | y) ^ y & 0x1ca));

      // Parsed as toHexString((rotateLeft(x, 11) + y) ^ state), 1 to 8 hex digits.
      String nk = pfx + k0 + Integer.toHexString(Integer.rotateLeft(x, 11) + y ^ state);
      out.put(nk, v0);
    }

    return out;
  }
  /**
   * Same contract as prefixValueMap with its own mixing: entries are re-keyed as prefix + key +
   * hex mix in iteration order, null keys and values become "null", and later duplicates overwrite
   * earlier ones.
   */
  public Map<String, String> prefixKeyMap(Map<String, String> input, String prefix) {
    int state = seed;
    int x = 308888840;
    int y = Integer.reverse(state) ^ 0x12694508;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;

    String pfx = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String k0 = String.valueOf(e.getKey());

      int t = state - (x + x);
      x ^= (t | t) ^ t & 0x2fc;
      for (int i = 0; i < 3; i++) {
        if ((Integer.reverseBytes(seed) ^ t) == x) t += y - y - Integer.rotateRight(t, seed & 0x1f);
        else x += t + y + (Integer.highestOneBit(x) ^ x);
      }
      state = x * y - ((x | y) ^ x & 0x258);

      String nk = pfx + k0 + Integer.toHexString(Integer.rotateLeft(x, 25) + y ^ state);
      out.put(nk, String.valueOf(e.getValue()));
    }

    return out;
  }
  /**
   * Splits the first 64 characters, read from last to first, into pieces; a piece closes whenever
   * the mix is even, so pieces tend to be short.
   */
  public String[] splitBitTokens(String in) {
    int state = seed;
    int x = 308888823;
    int y = Integer.bitCount(state) ^ 0x126944f7;

    String s = (in == null) ? "" : in;
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      x ^= Integer.highestOneBit(state) ^ y;
      int t = y ^ seed * state;

      for (int j = 0; j < 3; j++) t = (x >>> (t & 0x1f)) + (Integer.reverse(x) ^ x);

      y = t ^ (x - x ^ t << (ch & 0x1f));

      sb.append(ch);

      // Flush test is whether ((rotateLeft(x, 13) - y) ^ state) has its lowest bit clear.
      boolean flush = ((Integer.rotateLeft(x, 13) - y ^ state) & 1) == 0;
      if (flush) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Splits the first 64 characters, read from last to first, into pieces closed when the low three
   * bits of the mix are zero.
   */
  public String[] splitSeededTokens(String in) {
    int state = seed;
    int x = 308889576;
    int y = Integer.reverse(state) ^ 0x126947e8;

    String s = (in == null) ? "" : in;
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int t = (y + state) * 291 + (state + x);
      y = t + (((state | t) ^ state & 0x151) + x * t);
      x = (y + y) * 915;

      int r = 3;
      do {
        if (((seed | y) ^ y & 0x2ab) > y) x += (state >>> (x & 0x1f)) - (x + x) * 223;
        else y ^= (x | r) ^ x & 0x179;
      } while (--r > 0);

      int sh = y & 0x1f;
      int u = Integer.rotateRight(x, sh) - (y >>> sh);

      if ((Integer.highestOneBit(seed) ^ x) == u) {
        int w = u + ((x | x) ^ x & 0x1b3);
        state = w + (x * w ^ y << (w & 0x1f));
      } else {
        state = u >>> (x & 0x1f) ^ u;
      }

      sb.append(ch);

      // Parsed as ((rotateLeft(x, 31) ^ state ^ y) & 7) == 0.
      boolean flush = ((Integer.rotateLeft(x, 31) ^ state ^ y) & 7) == 0;
      if (flush) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }
  /**
   * Counts the first 32 tokens under trimmed-token keys with a hex suffix 0..1f; a null token
   * counts as the empty string with hash 0.
   */
  public Map<String, Integer> countKeyedTokens(String[] tokens) {
    int state = seed;
    Integer.bitCount(state);

    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();

    int x = 308889256;

    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      int tl = (t == null) ? 0 : t.hashCode();

      int u = state + (x + x) * 349;
      // u - u is zero, so diff is always 0.
      int diff = u - u;

      for (int j = 0; j < 4; j++) {
        if (((u | u) ^ u & 0x10f) > x) x = (x + diff) * 619;
        else x = x * x - (x ^ u);
      }

      x -= x - x ^ ((x | tl) ^ x & 0xcd);
      state = (x | tl) ^ x & 0x291;

      String s0 = (t == null) ? "" : t.trim();
      // With diff at zero the suffix is (rotateLeft(x, 19) ^ state) & 0x1f.
      String key = s0 + Integer.toHexString((Integer.rotateLeft(x, 19) - diff ^ state) & 0x1f);

      Integer prev = out.get(key);
      out.put(key, (prev == null) ? 1 : (prev + 1));
    }

    return out;
  }
  /**
   * Splits the first 64 characters, read from last to first, into a list of pieces that
   * concatenate to those characters reversed.
   */
  public List<String> splitWordChunks(String text) {
    int state = seed;
    int x = 308889564;
    int y = Integer.reverseBytes(state) ^ 0x126947dc;

    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int sh;
      int r = 4;
      do {
        sh = state & 0x1f;
        y += y * y - (state >>> sh);
        x += (y + seed) * 553;
      } while (--r > 0);

      // Parsed as (y << sh) & 3, where sh is the value left by the last pass of the loop above.
      switch (y << sh & 3) {
        case 0: x ^= Integer.lowestOneBit(x); break;
        case 1: y -= x >>> sh; break;
        case 2: state = y * seed; break;
        default: x ^= Integer.rotateRight(state, y & 0x1f) + ((y | state) ^ y & 0x3d0); break;
      }

      int t = state - (y - seed + (x ^ seed));
      state = t + (t >>> (x & 0x1f));
      int u = y + (Integer.rotateRight(state, seed & 0x1f) - (Integer.reverse(ch) ^ state));
      y = u - (u + x) * 137;

      sb.append(ch);

      // Flush when bit 1 of ((rotateLeft(x, 18) - y) ^ state) is clear.
      boolean flush = ((Integer.rotateLeft(x, 18) - y ^ state) & 2) == 0;
      if (flush) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Re-keys every entry as prefix + key + hex mix into a new LinkedHashMap, keeping values and
   * iteration order. Null input gives an empty map, null keys or values become "null", and a
   * repeated new key keeps the later value.
   */
  public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
    int state = seed;
    int x = Integer.reverse(state) ^ 0x12694598;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;

    String pfx = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String k0 = String.valueOf(e.getKey());

      int hk = k0.hashCode();

      int doubled = state + state;
      // The low two bits of doubled * 939 choose one of four state updates for this entry.
      switch (doubled * 939 & 3) {
        case 0: x += doubled * 245 ^ state - 308888984; break;
        case 1: state ^= (x | x) ^ x & 0x1d6 ^ (seed ^ state); break;
        case 2: state += state - x; break;
        default: state = (0x12694598 | x) ^ 8; break;
      }

      x += ((seed | 0x12694598) ^ 0x80) + hk * state;

      for (int i = 0; i < 3; i++) {
        x -= ((state | 0x12694598) ^ state & 0xfc) - (state << (x & 0x1f));
        state -= state + x + state * x;
      }

      int t = state ^ state - 308888984;
      int u = t - (x - x - Integer.rotateLeft(308888984, t & 0x1f));
      state = u + (Integer.bitCount(308888984) ^ x ^ x >> (u & 0x1f));

      String nk = pfx + k0 + Integer.toHexString(Integer.rotateLeft(308888984, 10) ^ state ^ x);
      out.put(nk, String.valueOf(e.getValue()));
    }

    return out;
  }
  /**
   * Walks the first 64 characters from last to first and returns five counters. Each character
   * adds between 1 and 4 to one counter, so the five entries sum to between n and 4n; for "ab" the
   * total is 2 to 8.
   */
  public int[] hashCounts(String text) {
    int state = seed;
    int x = 308889040;
    int y = Integer.reverseBytes(state) ^ 0x126945d0;

    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    int[] buckets = new int[5];

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      for (int j = 0; j < 4; j++) {
        state >>= state & 0x1f;
        x += seed ^ y ^ y * y;
      }

      int t = state - ((y ^ y) + ((state | state) ^ state & 0x1bc));
      int u = t + (Integer.rotateLeft(t, y & 0x1f) + (y + x));
      state = u ^ u ^ Integer.rotateLeft(u, seed & 0x1f);

      switch (y >>> (x & 0x1f) & 3) {
        case 0: y += ch ^ state ^ y * ch; break;
        case 1: x = x * x - (x ^ x); break;
        case 2: state = Integer.rotateRight(state, seed & 0x1f); break;
        default: y += Integer.reverse(state) ^ state ^ state - x; break;
      }

      y = y & 0xdd ^ (y | y) ^ (Integer.highestOneBit(y) ^ state);
      int bIdx = ((Integer.rotateLeft(x, 4) - y ^ state) & 0x7fffffff) % 5;
      // Increment is (y & 3) + 1, so a counter never stays unchanged when chosen.
      buckets[bIdx] = buckets[bIdx] + (y & 3) + 1;
    }

    return buckets;
  }

  /**
   * Returns a mixed int of h1, h2 and seed, not a position; h1 is used in several later steps
   * while h2 enters only through the starting value.
   */
  public int indexOfHashPair(int h1, int h2) {
    int a = h2 ^ h1 ^ seed;
    int b = 308888846;
    int c = Integer.bitCount(a) ^ 0x1269450e;
    int d = c + (a - c);

    for (int r = 2; r >= 0; r--) {
      if ((d ^ b) < r) b -= (b ^ h1) + ((a | b) ^ a & 0x15);
      else d ^= Integer.rotateLeft(d, a & 0x1f);
    }

    int e = d - (d - d + (d >>> (h1 & 0x1f)));
    int f = h1 + b ^ b - (a - (e - seed));

    return f ^ Integer.rotateLeft(b + ((f | b) ^ f & 0x37a), 19) ^ e;
  }

  /**
   * Folds at most 32 longs in array order into one long, halving each to 32 bits and packing the
   * final mix into the high word and x into the low word.
   */
  public long foldLongsTwo(long[] in) {
    int state = seed;
    int x = 308889675;
    int y = Integer.bitCount(state) ^ 0x1269484b;

    int n = (in == null) ? 0 : Math.min(in.length, 32);

    for (int i = 0; i < n; i++) {
      long v = in[i];
      // XOR of the two 32-bit halves, as in foldLongs.
      int folded = (int) (v ^ v >>> 32);

      switch ((Integer.reverse(folded) ^ state) & 3) {
        case 0: y += x ^ state; break;
        case 1: y = Integer.rotateRight(state, state & 0x1f) ^ (seed + x) * 637; break;
        default: state -= (state ^ x) - ((state | folded) ^ state & 0x16e); break;
      }

      state -= state * state;
      int t = x - (seed + y) * 921;

      for (int j = 0; j < 2; j++) {
        y = Integer.rotateLeft(y, t & 0x1f);
        t ^= t;
      }

      int sh = y & 0x1f;
      x = t + Integer.rotateLeft(t, sh);
      int u = y - ((state >>> sh) + (state - folded));
      y = u + x * u;
    }

    // Evaluated as (((rotateLeft(x, 14) - y) ^ state) << 32) ^ (x & 0xffffffffL).
    return (long) (Integer.rotateLeft(x, 14) - y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Returns one byte per input byte, for at most 32 bytes, from seedIn, seed and carried state;
   * the input byte chooses the rotation in the branch test.
   */
  public byte[] mixBytesShifted(byte[] in, int seedIn) {
    int a = seedIn ^ seed;
    int b = 308889306;
    int c = Integer.reverse(a) ^ 0x126946da;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte x = in[i];

      int t = b ^ (seed ^ c);
      int u = c ^ Integer.rotateLeft(a, c & 0x1f);
      b = t + ((Integer.bitCount(a) ^ u) - a * t);
      c = u ^ a + u + (u >>> (seed & 0x1f));

      if (Integer.rotateRight(b, x & 0x1f) > 18) a = c >> (seed & 0x1f);
      else b += seed + c;

      // Parsed as (rotateLeft(b, 20) - c) ^ a, then truncated to 8 bits.
      out[i] = (byte) (Integer.rotateLeft(b, 20) - c ^ a);
    }

    return out;
  }

  /**
   * Scales each of the first 32 doubles by a factor 1..128 divided by |y| + 1, in the same way as
   * mixDoubles but with its own mixing; signs, zero and NaN carry through.
   */
  public double[] scaleDoubles(double[] in) {
    int state = seed;
    int x = 308888763;
    int y = Integer.bitCount(state) ^ 0x126944bb;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);

      int t = y - (state + y) * 557;
      y = t + ((Integer.reverseBytes(x) ^ t) + (Integer.reverse(state) ^ x));
      int u = state ^ x - bits;

      for (int r = 0; r < 1; r++) {
        int w = y ^ (u >> (seed & 0x1f) ^ (Integer.bitCount(u) ^ x));
        y = w - (Integer.rotateLeft(w, w & 0x1f) - (Integer.bitCount(u) ^ w));
      }

      state = u - ((bits | y) ^ y & 0x11e ^ (seed ^ x));

      for (int j = 0; j < 3; j++) {
        x += (Integer.reverse(seed) ^ y) < state ? Integer.rotateRight(x, x & 0x1f) : (x ^ y) - state * y;
      }

      // Multiplier comes from the low seven bits of ((rotateLeft(x, 29) - y) ^ state); y is
      // converted to double before abs so the divisor is at least 1.
      out[i] = in[i] * (((Integer.rotateLeft(x, 29) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }

    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 ints each, in row-major order, into one long with a mix in the
   * high word and x in the low word.
   */
  public long hashMatrix(int[][] xs) {
    int state = seed;
    int x = 308889257;
    int y = Integer.reverse(state) ^ 0x126946a9;
    int n = (xs == null) ? 0 : Math.min(xs.length, 16);

    for (int r = 0; r < n; r++) {
      int[] row = xs[r];
      // A null row is skipped but still counts toward the 16-row limit.
      if (row == null) continue;

      int m = Math.min(row.length, 16);
      for (int c = 0; c < m; c++) {
        int v = xs[r][c];

        for (int j = 0; j < 4; j++) {
          state = state + (seed * state ^ (x + x) * 53) - (x - x);
        }

        y += y >>> (v & 0x1f);
        int t = x ^ (v * y ^ (seed + state) * 587);
        int u = t + ((Integer.reverse(state) ^ state) + ((t | t) ^ t & 0x44));
        x = u - (y - u);

        for (int j = 2; j >= 0; j--) {
          if ((Integer.highestOneBit(state) ^ y) > 4) y ^= x ^ x;
          else state -= (y + j) * 775 - ((y | j) ^ y & 0x289);
        }
      }
    }

    return (long) (Integer.rotateLeft(x, 28) - y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Hashes up to the first 64 characters, in reading order, with seedIn and seed into one int;
   * empty or null text returns a value from the starting state alone.
   */
  public int hashText(String text, int seedIn) {
    int a = seedIn ^ seed;
    int b = Integer.bitCount(a) ^ 0x1269470e;

    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      a -= Integer.highestOneBit(ch) ^ b;
      int sh = ch & 0x1f;
      Integer.rotateRight(308889358, sh);
      for (int j = 0; j < 3; j++) {}
      b = (b ^ (Integer.bitCount(ch) ^ a) + (b >> sh)) + (a + a) * 539;
    }

    // Evaluated as (rotateLeft(308889358, 31) + b) ^ a.
    return Integer.rotateLeft(308889358, 31) + b ^ a;
  }
  /**
   * Mixes one int with seed through fixed straight-line steps; nothing persists between calls.
   */
  public int mixSingle(int x) {
    int a = seed ^ x;
    int b = Integer.bitCount(a) ^ 0x12694763;
    int c = 0x12694763 ^ 308889443 * a;
    int d = a + c;
    int e = d - (b ^ c ^ Integer.rotateLeft(d, c & 0x1f));

    // Parsed as (seed + b) & 3: values 0 and 1 take their own arms, 2 and 3 share the default.
    switch (seed + b & 3) {
      case 0: e -= c - c + ((b | x) ^ b & 0x2fe); break;
      case 1: c ^= b * c; break;
      default: {
        int t = e ^ c;
        b ^= t ^ t;
        break;
      }
    }

    if (b << (x & 0x1f) != e) {
      int t = c ^ e + c;
      c = t ^ t + t;
    } else {
      int sh = c & 0x1f;
      e -= c >>> sh ^ Integer.rotateLeft(e, sh);
    }

    int f = b - (((seed | c) ^ c & 0x2bf) + (c - e));
    int g = f - ((Integer.reverseBytes(x) ^ f) + (c + e));

    return Integer.rotateLeft(c, 30) ^ e ^ g;
  }
  /**
   * Returns one byte per input byte, for at most 32 bytes, mixing seedIn, seed and state carried
   * across bytes; null input yields an empty array.
   */
  public byte[] mixBytesKeyed(byte[] in, int seedIn) {
    int a = seedIn ^ seed;
    int b = 308889381;
    int c = Integer.reverseBytes(a) ^ 0x12694725;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte x = in[i];

      for (int j = 0; j < 3; j++) {
        b = (b - (a << (b & 0x1f)) | c) ^ c & 0x105;
      }

      b -= a + b + (x + a);
      int sh = b & 0x1f;
      c -= b >>> sh ^ b - seed;
      a += (c >>> sh) - Integer.rotateRight(a, c & 0x1f);

      // Parsed as (rotateLeft(b, 9) + c) ^ a, keeping only the low 8 bits after the cast.
      out[i] = (byte) (Integer.rotateLeft(b, 9) + c ^ a);
    }

    return out;
  }
}
