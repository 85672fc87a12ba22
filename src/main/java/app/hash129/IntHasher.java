/*
 * Turns ints, strings, arrays, doubles and string maps into deterministic mixed values, using
 * three local int registers (acc, salt, mix) that each method seeds from the public field state,
 * sometimes combined with its arguments and a method-specific constant. No method writes state or
 * any other field, so a result depends only on the arguments and the current value of state, and
 * changing state changes the results of the methods that read it. Inputs are bounded before any
 * work: arrays to their first 32 elements, strings to their first 64 characters, matrices to 16 by
 * 16, and seeds to 0..64 outputs. A null input is treated as empty. Integer arithmetic wraps
 * silently, and shift and rotate distances are masked with 0x1f to 0..31. Only mixScrambled calls
 * out to another class.
 */
package app.hash129;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

/**
 * Deterministic integer mixing routines seeded from {@link #state}.
 */
public final class IntHasher {
  /**
   * Seed shared by the methods below; they read it at the start of each call, so reassigning it
   * between calls gives a different output for the same arguments.
   */
  public int state = 288663;
  public final long key = 0x1E9BCFAFL;

  /**
   * Returns the derived values, not the input elements, sorted ascending or, when reverse is true,
   * descending; the output length equals the number of elements read.
   */
  public int[] mixAndSort(int[] arr, boolean reverse) {
    int acc = state;
    int salt = 513527974;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd0a6;
    // A null array gives count 0 and an empty result; elements past index 31 are never read.
    int count = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] tmp = new int[count];
    for (int i = 0; i < count; i++) {
      int v = arr[i];
      salt ^= (mix + acc) * 185;
      for (int k = 0; k < 2; k++) {
        // The inner loop runs twice, and each pass chooses a branch from the current salt, so one
        // element can take both branches across the two passes.
        if ((Integer.reverseBytes(salt) ^ salt) >= salt) {
          mix += Integer.reverse(salt) ^ acc;
        } else {
          acc += (state | mix) ^ mix & 0x87 ^ mix + state;
        }
      }
      int mixOr = mix | mix;
      // Operator precedence makes this acc ^ ((mix & 0x34) ^ mixOr), because & binds tighter than
      // ^.
      acc ^= mix & 0x34 ^ mixOr;
      switch (mix + state & 3) {
        case 0:
          acc ^= mix - mix;
          break;
        case 1:
          mix ^= (state + acc) * 957;
          break;
        case 2:
          salt = salt - mix - (mix & 0x195 ^ mixOr);
          break;
        case 3:
          acc += (salt | acc) ^ salt & 0x245 ^ acc - acc;
          break;
        default:
          acc ^= state * mix + (acc + v);
          break;
      }
      // The element v is folded into mix here, and mix carries into the next iteration, so each
      // derived value depends on every earlier element as well as its own.
      mix += v + salt ^ (Integer.reverseBytes(v) ^ acc);
      // The value is fixed before sorting, so the sort below only reorders the derived values and
      // never touches arr.
      tmp[i] = Integer.rotateLeft(salt, 7) ^ acc ^ mix;
    }
    // Selection sort: each pass finds the smallest (or largest, when reverse) of tmp[i..count-1]
    // and swaps it into position i. For example, {5, -2, 9} becomes {-2, 5, 9}, or {9, 5, -2} with
    // reverse. The quadratic cost is bounded because count is at most 32.
    for (int i = 0; i < count; i++) {
      int j = i + 1;
      int sel = i;
      for (; j < count; j++) {
        if (reverse ? tmp[j] > tmp[sel] : tmp[j] < tmp[sel]) sel = j;
      }
      int t = tmp[i];
      tmp[i] = tmp[sel];
      tmp[sel] = t;
    }
    return tmp;
  }

  /**
   * Produces a list of packed longs whose length is seed clamped to 0..64; the seed also enters
   * the starting value of acc, so both the count and the values change with it.
   */
  public List<Long> generateLongs(int seed) {
    int acc = state ^ seed;
    int salt = 513528048;
    int mix = Integer.bitCount(acc) ^ 0x1e9bd0f0;
    List<Long> out = new ArrayList<Long>();
    // A negative seed gives an empty list, 10 gives ten values, and 200 is capped at 64.
    int count = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < count; i++) {
      // k counts down from count-1 to 0 and feeds several of the mixing steps below, so entries
      // depend on how many remain as well as on the carried registers.
      int k = count - 1 - i;
      if (acc + salt < 29) {
        int t = mix - (acc - acc);
        mix = t - (acc ^ t ^ salt * k);
      } else {
        acc -= Integer.rotateRight(salt, acc & 0x1f) + (state + mix) * 549;
      }
      int t = salt + (Integer.rotateLeft(acc, salt & 0x1f) + ((acc | acc) ^ acc & 0x1e2));
      for (int r = 0; r < 3; r++) {
        acc += t - mix;
        mix ^= (acc | acc) ^ acc & 0x1ac;
      }
      mix -= (acc | k) ^ acc & 0x32c;
      // The shift binds before ^, so this is t ^ (acc >>> (k & 0x1f)).
      salt = t ^ acc >>> (k & 0x1f);
      int sh = mix & 0x1f;
      int u = acc ^ ((k + acc) * 883 ^ Integer.rotateRight(acc, sh));
      acc = u ^ Integer.rotateLeft(u, sh) + Integer.rotateLeft(salt, salt & 0x1f);
      // The long packs two halves: the cast int, shifted left by 32, fills the high word, and salt
      // & 0xffffffffL fills the low word without sign extension. For example, a high value of 1
      // and a salt of -1 give 0x00000001FFFFFFFF.
      out.add((long) (Integer.rotateLeft(salt, 12) + mix ^ acc) << 32 ^ salt & 0xffffffffL);
    }
    return out;
  }

  /**
   * Follows the same count rule as generateLongs, but carries only acc and mix; the per-step value
   * t becomes the low half of each packed long.
   */
  public List<Long> generateLongsAlt(int seed) {
    int acc = state ^ seed;
    int mix = 0x1e9bd0e5 ^ Integer.reverse(acc);
    List<Long> out = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < count; i++) {
      int t = (mix | mix) ^ mix & 0x32e ^ (acc ^ acc);
      acc ^= Integer.rotateLeft(mix, acc & 0x1f) - (t ^ acc);
      // The term (count - 1 - i) shrinks to zero on the last step, so the final entry gets no
      // acc-weighted contribution from it.
      mix += ((acc | acc) ^ acc & 0x34d) - (count - 1 - i) * acc;
      // acc >> 1 >= acc holds exactly when acc is zero or negative, since an arithmetic shift
      // moves positive values down and negative values up toward zero.
      if (acc >> 1 >= acc) {
        acc ^= mix + t - (Integer.bitCount(acc) ^ acc);
      } else {
        mix = (mix & 0x17e ^ (mix | acc)) - (t - t);
      }
      // The order of the halves is reversed from generateLongs: t is masked into the low 32 bits
      // and the rotated expression is shifted into the high 32.
      out.add(t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 16) + mix ^ acc) << 32);
    }
    return out;
  }

  /**
   * Returns prefix sums: out[i] is the long sum of the first i+1 packed terms, and it wraps on
   * overflow; the array length is the number of elements read, up to 32.
   */
  public long[] cumulativeHash(int[] src) {
    int acc = state;
    int salt = 513527812;
    int mix = Integer.reverse(acc) ^ 0x1e9bd004;
    int n2 = (src == null) ? 0 : Math.min(src.length, 32);
    long[] out = new long[n2];
    long total = 0L;
    for (int i = 0; i < n2; i++) {
      int v = src[i];
      for (int r = 0; r < 2; r++) {
        // The shifted mix is compared as an int, so a result above 24 sets salt from acc, and
        // anything else doubles mix minus adjustments.
        if (mix >>> (acc & 0x1f) > 24) salt = acc - state; else mix += mix - r - (salt + salt);
      }
      int t = (acc + salt) * 139;
      mix ^= mix >>> (salt & 0x1f);
      acc = t - state * t;
      salt -= Integer.highestOneBit(mix) ^ salt;
      // The packing matches generateLongs: the expression fills the high word and salt fills the
      // low word, and the sum is then added to the running total.
      total += (long) (Integer.rotateLeft(salt, 19) ^ acc ^ mix) << 32 ^ salt & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read from last to first, into consecutive pieces;
   * concatenating the returned pieces gives that reversed prefix.
   */
  public String[] splitString(String s) {
    int acc = state;
    int salt = 513528007;
    int mix = Integer.reverse(acc) ^ 0x1e9bd0c7;
    String in = (s == null) ? "" : s;
    int n = Math.min(in.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reading at n - 1 - i walks the truncated prefix backwards, so with "abc" the characters
      // are visited as c, b, a.
      char c = in.charAt(n - 1 - i);
      int t = (salt & 0x2ec ^ (salt | salt)) - acc * acc;
      mix += Integer.rotateLeft(t, c & 0x1f);
      int u = (t << (acc & 0x1f)) + Integer.rotateLeft(acc, state & 0x1f);
      salt = u - (Integer.rotateRight(u, mix & 0x1f) - (Integer.highestOneBit(u) ^ mix));
      for (int r = 0; r < 4; r++) {
        // Each of the four passes recomputes acc from the same state, salt, c and mix, plus the
        // acc left by the previous pass.
        acc = state + salt - (acc + c) - (mix + mix);
      }
      acc ^= (acc >>> (acc & 0x1f)) - (mix + salt);
      cur.append(c);
      // A piece ends after the current character when bits 1 and 2 of the mixed value are both
      // zero; the character is appended first, so no piece is ever empty.
      if (((Integer.rotateLeft(salt, 21) + mix ^ acc) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Any characters left after the last boundary form a final piece; an empty input yields an
    // empty array.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Spreads the first 64 characters, read backwards, over 13 counters; each character adds a
   * weight of 1 to 4 to one counter, so the counts sum to between n and 4n.
   */
  public int[] bucketCounts(String s) {
    int acc = state;
    int salt = 513528585;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd309;
    String in = (s == null) ? "" : s;
    int n = Math.min(in.length(), 64);
    int[] out = new int[13];
    for (int i = 0; i < n; i++) {
      char p = in.charAt(n - 1 - i);
      for (int t = 0; t < 2; t++) {
        // salt << t is less than salt when the shift lowers the value, for example when a bit
        // moves into the sign position; this chooses which formula updates acc.
        if (salt << (t & 0x1f) < salt) acc ^= (mix + state) * 217 + state * salt;
        else acc ^= Integer.rotateLeft(salt, state & 0x1f) - (salt << (salt & 0x1f));
      }
      switch (acc * mix & 3) {
        case 0: salt -= (mix + salt) * 815; break;
        case 1: acc += salt + mix; break;
        case 2: acc -= salt ^ mix; break;
        case 3: mix ^= Integer.rotateRight(salt, mix & 0x1f) + (acc + mix) * 277; break;
        default: salt += mix ^ acc; break;
      }
      // The character p enters only through this line, and the result carries into later
      // characters through salt.
      salt = (salt ^ p) + (state + salt) * 265;
      int u = acc + Integer.rotateLeft(acc, mix & 0x1f);
      acc = u - (u + u) * 919 + (salt + mix) * 859;
      // Clearing the sign bit keeps the remainder in 0..12. For example, a mixed value of -7
      // becomes 2147483641, whose remainder modulo 13 is 4.
      out[((Integer.rotateLeft(salt, 22) - mix ^ acc) & 0x7fffffff) % 13] += (mix & 3) + 1;
    }
    return out;
  }

  /**
   * Combines x and y into one int; both enter acc together, but x is also used on its own later,
   * so swapping the arguments can change the result.
   */
  public int mixPair(int x, int y) {
    int acc = y ^ x ^ state;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd2c2;
    Integer.rotateLeft(mix, x & 0x1f);
    for (int i = 0; i < 3; i++) {
      mix = Integer.rotateLeft(mix, 2) + (acc ^ acc);
    }
    int t = acc - (Integer.reverseBytes(x) ^ acc ^ (Integer.bitCount(state) ^ acc));
    // Because + binds tighter than ^, this XORs the constant with the sum (rotated mix + the
    // reversed-bytes term) and then with (t - x) ^ (mix * t).
    int w = 0x1e9bd2c2 ^ Integer.rotateLeft(mix, 2) + (Integer.reverseBytes(state) ^ 0x1e9bd2c2)
        ^ (t - x ^ mix * t);
    // Four rounds feed t into mix and mix into t, with t multiplied each round, so an input
    // difference spreads through both registers.
    for (int i = 0; i < 4; i++) {
      mix += (Integer.lowestOneBit(x) ^ t) + (w + x);
      t += (t + mix) * 245;
    }
    // The final value combines the rotated w, mix and t with state on both sides of the last XOR.
    return Integer.rotateLeft(w, 2) - mix ^ t + (mix - state ^ (t + state) * 807);
  }

  /**
   * Mixes a single int with state; x reaches the registers through the bit count of state ^ x and
   * again directly in the returned expression.
   */
  public int mixInt(int x) {
    int mix = Integer.bitCount(state ^ x) ^ 0x1e9bd14d;
    int t = (513528141 + mix) * 957 - (513528141 - mix);
    int acc = t + (Integer.rotateLeft(mix, state & 0x1f) + (mix >>> (t & 0x1f)));
    for (int i = 0; i < 2; i++) {
      // If the rotated acc is above the constant, acc is reset to a value derived from state
      // alone, discarding what it held before.
      if (Integer.rotateRight(acc, acc & 0x1f) <= 513528141) mix ^= (mix << (state & 0x1f)) + (mix + mix) * 741;
      else acc = state ^ 0x1e9bd14d;
    }
    return Integer.rotateLeft(513528141 - (x + acc), 2) ^ acc ^ mix;
  }

  /**
   * Returns one printable character per input character for the first 64; each output character is
   * in ASCII 32..95, because the mixed value is masked to 0..63 and then offset by 32.
   */
  public String transformText(String s) {
    int acc = state;
    int salt = 513528597;
    int mix = Integer.bitCount(acc) ^ 0x1e9bd315;
    String in = (s == null) ? "" : s;
    int n = Math.min(in.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Unlike the splitters, this method reads characters in forward order.
      char p = in.charAt(i);
      mix -= (salt + mix) * 281;
      acc = acc - ((acc | acc) ^ acc & 0x3ba) + (salt - state);
      // The switch uses (acc + acc) & 3, and since acc + acc is even, the selector is 0 or 2.
      switch (acc + acc & 3) {
        case 0: salt ^= ((p | mix) ^ mix & 0x1df) - (acc >> (salt & 0x1f)); break;
        case 1: mix = Integer.highestOneBit(state) ^ acc; break;
        case 2: acc = salt - salt; break;
        default: mix += mix + mix ^ (acc ^ acc); break;
      }
      // The input character affects the output only through the registers it changed in this step
      // or in earlier ones.
      sb.append((char) (((Integer.rotateLeft(salt, 12) - mix ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Copies a string map in the source's iteration order, giving each key the prefix in front and a
   * hex suffix built from the key's hashCode and the running registers.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int acc = state;
    int salt = 513528338;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd212;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map gives an empty map, and a null prefix acts as the empty string.
    if (in == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key or value into the text "null", so the output never holds
      // null keys or values.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = state * acc + (mix ^ Integer.lowestOneBit(h));
      int u = salt - (t + t + (Integer.reverse(acc) ^ salt));
      // This loop body runs exactly once; the test compares acc with acc XORed by state's bit
      // count, which is equal only when that bit count is zero.
      for (int r = 0; r < 1; r++) {
        if ((Integer.bitCount(state) ^ acc) == acc) acc -= (state + t) * 351 + (t + t) * 213;
        else t -= Integer.rotateLeft(acc, state & 0x1f);
      }
      mix = Integer.highestOneBit(state) ^ acc ^ t;
      salt = (u | mix) ^ mix & 0x3d3 ^ acc - mix;
      // Integer.toHexString writes the value unsigned in lowercase without leading zeros, for
      // example -1 as "ffffffff" and 255 as "ff". If two entries produce the same final key, the
      // later put replaces the earlier one, so the output can have fewer entries than the input.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(salt, 4) - mix ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Derives one value per element, up to 32, and returns those values sorted with a stable
   * insertion sort, ascending or descending when reverse is true.
   */
  public int[] sortInsertion(int[] arr, boolean reverse) {
    int acc = state;
    int salt = 513527791;
    int mix = Integer.reverse(acc) ^ 0x1e9bcfef;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = salt + (state + salt + Integer.rotateLeft(mix, v & 0x1f));
      // This branch runs only when the element equals mix XORed with its byte-reversed form; every
      // other element goes through acc += acc - v instead.
      if ((Integer.reverseBytes(mix) ^ mix) == v) {
        int u = Integer.reverseBytes(t) ^ acc;
        t = Integer.rotateLeft(u, state & 0x1f) - (u ^ Integer.lowestOneBit(u));
      } else {
        acc += acc - v;
      }
      Integer.rotateLeft(mix, acc & 0x1f);
      salt = t ^ acc - state;
      mix = (state | salt) ^ salt & 0x349;
      out[i] = Integer.rotateLeft(salt, 13) - mix ^ acc;
    }
    // Insertion sort: each out[i] is held in temp while larger entries (smaller ones when reverse)
    // shift one slot right. For example, {3, 1, 2} becomes {1, 3, 2} and then {1, 2, 3}; equal
    // values never pass each other.
    for (int i = 1; i < n; i++) {
      int temp = out[i];
      int j = i - 1;
      while (j >= 0 && (reverse ? out[j] < temp : out[j] > temp)) out[j + 1] = out[j--];
      out[j + 1] = temp;
    }
    return out;
  }

  /**
   * Returns the greatest common divisor of two offset magnitudes XORed with a mixed int; the
   * offsets come from the low byte of acc and of u.
   */
  public long combineGcd(int x, int y) {
    int acc = x ^ y ^ state;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd239;
    int t = 513528377 + (513528377 + mix + (Integer.reverseBytes(acc) ^ 0x1e9bd239));
    int u = t - ((t + acc) * 357 ^ (Integer.lowestOneBit(t) ^ t)) - ((acc | x) ^ acc & 0x11c);
    int w = mix ^ ((u | x) ^ u & 0x3a0);
    for (int i = 0; i < 1; i++) {
      int rot = Integer.rotateRight(w, state & 0x1f);
      acc = rot ^ rot + w;
    }
    if (acc << (state & 0x1f) > acc) {
      acc = ((state | acc) ^ acc & 0x1bc) - ((acc | w) ^ w & 6);
    } else {
      u ^= w ^ 1;
    }
    // Converting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
    // adding 1 plus a byte makes both g and r at least 1. Trace g=12, r=8: prev=12, g=8, r=4; then
    // prev=8, g=4, r=0; then prev=4, g=0, so 4 is the divisor returned.
    long g = Math.abs((long) x) + (acc & 0xff) + 1L;
    long r = Math.abs((long) y) + (u & 0xff) + 1L;
    // Euclid's algorithm; the greatest common divisor is mixed into the result
    while (true) {
      long prev = g;
      g = r;
      if (g == 0L) {
        // The int expression is sign-extended to long before the XOR, so a negative mix value
        // flips all of the upper 32 bits of the divisor.
        return prev ^ (acc ^ Integer.rotateLeft(u, 25) + w);
      }
      r = prev % g;
    }
  }

  /**
   * Rekeys a map like prefixMapKeys, but the suffix comes only from registers that advance once
   * per entry, so it depends on the entry's position in iteration order and on state rather than
   * on the key text.
   */
  public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
    int acc = state;
    int salt = 513528251;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd1bb;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      for (int i = 0; i < 2; i++) {
        acc -= (Integer.bitCount(salt) ^ salt) - (acc << (state & 0x1f));
        salt += salt ^ mix;
      }
      salt = Integer.rotateLeft(acc, mix & 0x1f);
      mix ^= acc - mix;
      acc = mix - (acc - Integer.rotateRight(salt, mix & 0x1f));
      for (int i = 0; i < 4; i++) {
        // Four unsigned self-shifts pull salt toward zero; the shift distance comes from state,
        // and a distance of 0 turns salt into 0.
        salt -= salt >>> (state & 0x1f);
        acc += (mix + i) * 203;
      }
      // The key text goes into the output key unchanged, in front of the suffix; values are copied
      // as their String.valueOf text.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(salt, 29) ^ acc ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scales each of up to 32 doubles by a factor of 1..128 and divides by |mix| + 1, where the
   * factor and the divisor are derived from the registers and from the low 32 bits of each value's
   * IEEE bit pattern.
   */
  public double[] normalizeDoubles(double[] src) {
    int acc = state;
    int salt = 513527945;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd089;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the long bit pattern to int keeps only its low 32 bits, which are mostly mantissa
      // bits; values that differ only in their high bits give the same bits here.
      int bits = (int) Double.doubleToLongBits(src[i]);
      int sh = acc & 0x1f;
      switch (Integer.rotateRight(mix, sh) & 3) {
        case 0:
          salt ^= mix << sh;
          break;
        case 1:
          acc -= Integer.highestOneBit(state) ^ salt;
          break;
        case 2:
          acc -= Integer.lowestOneBit(salt) ^ salt;
          break;
        default:
          salt += (acc >> sh) + (salt - mix);
          break;
      }
      for (int t = 0; t < 2; t++) {
        if (salt - mix >= salt) acc ^= mix ^ bits ^ (Integer.reverseBytes(state) ^ acc);
        else mix += mix + mix;
      }
      Integer.rotateLeft(acc, acc & 0x1f);
      int sum = acc + bits;
      // mix is rebuilt from salt and sum here, and it becomes the divisor below for this element
      // as well as a carried register.
      mix = salt + salt ^ sum;
      salt ^= salt - salt + sum;
      acc -= Integer.lowestOneBit(bits) ^ acc;
      // The divisor is at least 1, so it is never zero; Math.abs on the double also handles
      // Integer.MIN_VALUE, giving 2147483649. A zero input stays zero, and NaN or infinite inputs
      // pass through as NaN or infinity.
      out[i] = src[i] * (((Integer.rotateLeft(salt, 27) ^ acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Splits the reversed first 64 characters like splitString, but ends a piece whenever the lowest
   * bit of the mixed value is zero, which tends to produce shorter pieces.
   */
  public String[] splitChunks(String s) {
    int acc = state;
    int salt = 513527794;
    int mix = Integer.reverse(acc) ^ 0x1e9bcff2;
    String in = (s == null) ? "" : s;
    int n = Math.min(in.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char p = in.charAt(n - 1 - i);
      salt ^= Integer.reverse(acc) ^ mix;
      // A rotation leaves acc unchanged only when its bit pattern repeats with that period, for
      // example 0 or -1, so the else branch is the uncommon one.
      if (Integer.rotateRight(acc, mix & 0x1f) != acc) salt = (mix ^ acc) - (salt << (state & 0x1f));
      else mix += Integer.rotateLeft(mix, state & 0x1f) + (acc - acc);
      // salt + salt can overflow, so large positive salts may wrap negative and also take this
      // branch.
      if (salt + salt <= 28) {
        int rot = Integer.rotateRight(salt, state & 0x1f);
        mix = Integer.rotateLeft(acc, mix & 0x1f) ^ rot;
        salt ^= (Integer.reverse(mix) ^ acc) - mix * salt;
      } else {
        acc ^= Integer.rotateLeft(salt, acc & 0x1f);
      }
      mix += salt + p;
      acc += ((mix | p) ^ mix & 0xe1) - Integer.rotateLeft(salt, p & 0x1f);
      cur.append(p);
      if (((Integer.rotateLeft(salt, 30) + mix ^ acc) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Rekeys a map using the key's hashCode, which drives a shift of acc into salt, so keys with
   * different hash codes usually get different suffixes at the same position.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> in, String prefix) {
    int acc = state;
    int salt = 513528305;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd1f1;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      // Three rounds advance salt and mix on every entry before the key is used, so an entry's
      // suffix also depends on how many entries came before it.
      for (int i = 0; i < 3; i++) {
        salt += ((acc | mix) ^ acc & 0x3a0) + (acc - acc);
        mix -= acc * salt ^ (acc + mix) * 689;
      }
      int t = (mix ^ Integer.reverseBytes(mix)) - (Integer.lowestOneBit(state) ^ acc);
      salt ^= acc << (h & 0x1f);
      mix = t + ((h | t) ^ t & 0x186 ^ (acc ^ salt));
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(salt, 4) + mix ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Another GCD-based pair mix: g is offset by the low byte of acc and r by the low byte of t, and
   * the final word folds in acc, t and w.
   */
  public long euclidMix(int x, int y) {
    int acc = x ^ y ^ state;
    int mix = 0x1e9bd384 ^ Integer.reverse(acc);
    int t = (Integer.reverseBytes(mix) ^ acc) + Integer.rotateRight(acc, state & 0x1f);
    int u = mix - (t << (state & 0x1f)) - x;
    int w = u - (u - acc - ((u | t) ^ u & 0xd8));
    for (int i = 0; i < 4; i++) {
      // acc + w >= w is false when acc is negative or when the sum overflows; the true branch
      // roughly doubles t and adds x on each of the four rounds.
      if (acc + w >= w) t += t + x;
      else t -= Integer.lowestOneBit(t) ^ w;
    }
    if ((acc ^ x) != w) {
      int v = t - x + t * t;
      acc = v + (Integer.rotateRight(v, x & 0x1f) + (v ^ v));
    } else {
      w += acc - w - ((state | t) ^ t & 0x48);
    }
    // With x = 0 and a low acc byte of 0, g starts at 1, so the divisor is 1 whatever r is.
    long g = Math.abs((long) x) + (acc & 0xff) + 1L;
    long r = Math.abs((long) y) + (t & 0xff) + 1L;
    // Euclid's algorithm; the greatest common divisor is mixed into the result
    while (true) {
      long prev = g;
      g = r;
      if (g == 0L) {
        return prev ^ (acc ^ Integer.rotateLeft(t, 3) - w);
      }
      r = prev % g;
    }
  }

  /**
   * Mixes the pair once through a switch, then returns the GCD of |x| and |y|, each offset by a
   * byte, XORed with a mixed word.
   */
  public long modMix(int x, int y) {
    int acc = x ^ y ^ state;
    int salt = 513528421;
    int mix = Integer.reverse(acc) ^ 0x1e9bd265;
    // The selector is 0..3, and values 2 and 3 share the default branch.
    switch (513528421 * mix & 3) {
      case 0: acc += (513528421 + mix) * 301; break;
      case 1: salt = 0x1e9bd265 ^ (mix >> 5) - (acc >> (mix & 0x1f)); break;
      default: acc += mix - mix; break;
    }
    int t = mix + salt ^ acc * salt;
    int u = t ^ (Integer.reverseBytes(state) ^ salt) - (t + x) * 659;
    int w = salt ^ (salt + acc ^ salt + u);
    // The offsets use the low bytes of acc and w. Both start values are positive, so the loop
    // always reaches a zero remainder.
    long g = Math.abs((long) x) + (acc & 0xff) + 1L;
    long r = Math.abs((long) y) + (w & 0xff) + 1L;
    // Euclid's algorithm; the greatest common divisor is mixed into the result
    while (true) {
      long prev = g;
      g = r;
      if (g == 0L) {
        return prev ^ (acc ^ Integer.rotateLeft(w, 22) + u);
      }
      r = prev % g;
    }
  }

  /**
   * Scales doubles like normalizeDoubles, but the scale factor and divisor come only from
   * registers that advance per element, so equal inputs at different positions get different
   * scales.
   */
  public double[] normalizeDoublesAlt(double[] src) {
    int acc = state;
    int salt = 513527765;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bcfd5;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(src[i]);
      // This subtracts two masked variants of mix | state from acc, so only the bits where the
      // masks 0x380 and 0x3c9 differ can change t.
      int t = acc - (((mix | state) ^ mix & 0x380) - ((mix | state) ^ mix & 0x3c9));
      int u = t + (t + mix - (t + salt) * 83);
      // The four cases update salt or u differently; cases 0 and 1 rebuild salt from u and its
      // previous value.
      switch ((u + salt) * 141 & 3) {
        case 0: {
          int uOrMix = u | mix;
          int right = u & 0x367 ^ uOrMix;
          int left = uOrMix ^ u & 0x2b4;
          salt = left + right;
          break;
        }
        case 1: {
          int right = Integer.rotateRight(u, state & 0x1f);
          int left = salt >> (state & 0x1f);
          salt = left + right;
          break;
        }
        case 2:
          u -= (Integer.bitCount(mix) ^ u) - (mix + mix);
          break;
        default:
          salt += u - salt;
          break;
      }
      salt ^= u - (mix + mix) + salt;
      acc = Integer.reverseBytes(mix) ^ salt;
      // The divisor |mix| + 1 is at least 1, so the division is defined; the factor is 1..128.
      out[i] = src[i] * (((Integer.rotateLeft(salt, 25) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Computes the GCD of the offset magnitudes of x and y, with offsets from the rotated w and from
   * t, and XORs in a word built from those registers.
   */
  public long euclidMixWide(int x, int y) {
    int acc = x ^ y ^ state;
    int salt = 513528634;
    int mix = Integer.bitCount(acc) ^ 0x1e9bd33a;
    // The product is masked to two bits; case 0 and case 1 fold x into mix, and the default
    // rebuilds salt from mix.
    switch (513528634 * acc & 3) {
      case 0:
        mix = (mix & 0x191 ^ (state | mix)) + 513528634 * x;
        break;
      case 1:
        mix -= 513528634 * x;
        break;
      default:
        salt = 513528634 - (Integer.rotateLeft(mix, x & 0x1f) ^ mix >> (state & 0x1f));
        break;
    }
    int t = salt - (Integer.bitCount(mix) ^ salt ^ (mix ^ mix));
    int u = acc ^ (mix + mix) * 375 + (acc - state);
    int w = u * mix - (mix + state) * 47;
    // Three rounds square-mix w with u and subtract its bit-count mix from t, so t's low byte,
    // which offsets r, depends on the final w.
    for (int i = 0; i < 3; i++) {
      w ^= u + w + w * u;
      t -= Integer.bitCount(w) ^ w;
    }
    int rot = Integer.rotateLeft(w, u & 0x1f);
    long g = Math.abs((long) x) + (rot & 0xff) + 1L;
    long r = Math.abs((long) y) + (t & 0xff) + 1L;
    // Euclid's algorithm; the greatest common divisor is mixed into the result
    while (true) {
      long prev = g;
      g = r;
      if (g == 0L) {
        return prev ^ (rot ^ Integer.rotateLeft(t, 14) + w);
      }
      r = prev % g;
    }
  }

  /**
   * Rekeys a map; the parameter key is used as the prefix placed before each original key, and
   * null becomes the empty string.
   */
  public Map<String, String> rekeyMap(Map<String, String> in, String key) {
    int acc = state;
    int salt = 513527953;
    int mix = Integer.bitCount(acc) ^ 0x1e9bd091;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    String k = (key == null) ? "" : key;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String ek = String.valueOf(e.getKey());
      int h = ek.hashCode();
      mix ^= state + mix;
      // Four rounds rewrite salt from its own value and acc; the stored t is discarded after each
      // round.
      for (int i = 0; i < 4; i++) {
        int t = salt - ((salt + salt) * 729 ^ (mix ^ mix));
        salt = t ^ t * acc;
      }
      // The key's hashCode only sets the rotation distance of salt, so keys whose hash codes share
      // their low five bits get the same rotation here.
      salt = salt - Integer.rotateRight(salt, h & 0x1f) - Integer.rotateRight(acc, mix & 0x1f);
      out.put(k + ek + Integer.toHexString(Integer.rotateLeft(salt, 3) + mix ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Rekeys a map with a suffix that mixes the key's hashCode into mix and into salt, and keeps the
   * source iteration order.
   */
  public Map<String, String> hashEntries(Map<String, String> in, String prefix) {
    int acc = state;
    int salt = 513527819;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd00b;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = mix - (salt >> (state & 0x1f));
      int u = acc + t;
      // Two rounds fold t into acc; w is recomputed from the acc of the previous round.
      for (int i = 0; i < 2; i++) {
        int w = acc ^ t >> (t & 0x1f);
        acc = w ^ Integer.rotateRight(t, state & 0x1f) + (u + w) * 177;
      }
      mix = t + (u + h ^ acc >> (u & 0x1f));
      salt = u + (state ^ mix);
      // r runs 2, 1, 0, and each pass either adds a hash-dependent term to salt or adjusts mix by
      // acc ^ r.
      for (int r = 2; r >= 0; r--) {
        if (((salt | r) ^ salt & 0x23f) >= 9) {
          salt += (salt | h) ^ salt & 0x58;
        } else {
          mix -= acc - acc - (acc ^ r);
        }
      }
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(salt, 28) - mix ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counts up to 32 strings by a derived key: the trimmed text followed by one or two hex digits.
   * Identical strings at different positions can get different suffixes and then count as
   * different keys.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int acc = state;
    int salt = 513528424;
    int mix = Integer.bitCount(acc) ^ 0x1e9bd268;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      // A null element is counted under the empty text with hash 0, and no NullPointerException is
      // raised.
      String s = arr[i]; int h = s == null ? 0 : s.hashCode();
      int t;
      if ((mix + state) * 833 < acc) {
        t = acc & 0x259 ^ (acc | h);
      } else {
        t = acc - ((Integer.lowestOneBit(state) ^ acc) - acc);
      }
      int u = t * state - (t >> (state & 0x1f));
      mix = Integer.rotateLeft(u, t & 0x1f) + (u - state);
      for (int j = 3; j > 0; j--) {
        if (mix * t < mix) salt = (salt + mix) * 647 - (salt ^ h);
        else t ^= salt ^ j;
      }
      acc = ((mix | mix) ^ mix & 0x38f) + (Integer.lowestOneBit(h) ^ mix);
      // The mask 0x1f limits the suffix to 0..31, written as "0" to "1f"; for example "  a " with
      // suffix value 3 becomes "a3".
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(salt, 25) - mix ^ acc) & 0x1f);
      // A new key starts at 1 and a repeat increments its count; LinkedHashMap keeps keys in
      // first-seen order.
      Integer cur = out.get(key); out.put(key, cur == null ? 1 : cur + 1);
    }
    return out;
  }

  /**
   * Folds a matrix of up to 16 rows and 16 columns into one packed long; rows may have different
   * lengths.
   */
  public long hashMatrix(int[][] mat) {
    int acc = state;
    int salt = 513528532;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd2d4;
    int r = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = mat[i];
      // A null row is skipped and does not advance the registers, so it is treated like an empty
      // row.
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = row[j];
        int t = salt + state * salt ^ ((mix + v) * 733 ^ Integer.rotateRight(mix, mix & 0x1f));
        // mix - state > acc can flip on overflow. The true branch rebuilds salt from mix * v,
        // while the false branch derives salt from t.
        if (mix - state > acc) {
          acc += t ^ t;
          salt = mix * v + (mix - mix);
        } else {
          salt = t - (mix + t) * 891;
        }
        mix = v * mix - (mix + state);
      }
    }
    // The same packing as the long generators: the mixed word fills the high half and salt fills
    // the low half. A null or empty matrix packs the starting registers.
    return (long) (Integer.rotateLeft(salt, 5) - mix ^ acc) << 32 ^ salt & 0xffffffffL;
  }

  /**
   * Groups up to 32 values, taken from last to first, into buckets 0..3 of a TreeMap, so keys come
   * out in ascending order; each bucket stores v ^ mix rather than the original value.
   */
  public Map<Integer, List<Integer>> groupByBucketFour(int[] values) {
    int acc = state;
    int salt = 513528027;
    int mix = Integer.reverse(acc) ^ 0x1e9bd0db;
    int n2 = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> g = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n2; i++) {
      int v = values[n2 - 1 - i];
      mix = salt - mix;
      // The selector is the low two bits of ((mix | v) ^ (mix & 0x2d7)), so v affects which case
      // runs.
      switch (((mix | v) ^ mix & 0x2d7) & 3) {
        case 0: salt = mix ^ mix; break;
        case 1: salt ^= salt >>> (salt & 0x1f); break;
        case 2: acc += Integer.rotateRight(salt, acc & 0x1f) ^ mix << (salt & 0x1f); break;
        case 3: mix += (state + acc) * 97; break;
        default: salt ^= Integer.rotateRight(mix, acc & 0x1f) - (salt - acc); break;
      }
      int sh = v & 0x1f;
      Integer.rotateRight(salt, sh);
      for (int j = 0; j < 2; j++) {
        mix ^= (salt | salt) ^ salt & 0x3db;
      }
      int t = (Integer.lowestOneBit(acc) ^ mix) + (mix >>> sh);
      acc += (acc | mix) ^ acc & 0x256;
      salt = t - (acc + t) * 279;
      // Masking with 0x7fffffff keeps the number non-negative, so % 4 gives 0..3.
      int k = ((Integer.rotateLeft(salt, 2) - mix ^ acc) & 0x7fffffff) % 4;
      List<Integer> bucket = g.get(k);
      // Buckets are created only when first used, so an empty input gives an empty map and unused
      // bucket numbers are absent.
      if (bucket == null) { bucket = new ArrayList<Integer>(); g.put(k, bucket); }
      bucket.add(v ^ mix);
    }
    return g;
  }

  /**
   * Mixes a pair into one int; x appears alone in the unsigned shift of the constant, so the two
   * arguments are not interchangeable.
   */
  public int combinePair(int x, int y) {
    int acc = y ^ x ^ state;
    int salt = 513527912;
    int t = (513527912 >>> (x & 0x1f)) + (Integer.reverseBytes(state) ^ 0x1e9bd068) ^ (Integer.reverseBytes(acc) ^ 0x1e9bd068);
    int sh = acc & 0x1f;
    int mix = t - ((513527912 >>> (t & 0x1f)) + (t ^ acc)) ^ Integer.rotateRight(acc, sh);
    for (int i = 0; i < 1; ++i) {
      // mix * mix <= mix holds for mix 0 and 1 and for products that wrap to a small or negative
      // value; the loop body runs once.
      if (mix * mix <= mix) salt ^= mix + salt;
      else mix ^= mix << (i & 0x1f) ^ salt - mix;
    }
    int u = mix - (acc << sh);
    switch (((u | u) ^ u & 0x3e1) & 3) {
      case 0: u += state * acc + (salt - salt); break;
      case 1: u ^= u ^ acc; break;
      default: acc ^= state * acc; break;
    }
    // + binds before ^, so the result is acc ^ (rotated salt + u).
    return acc ^ Integer.rotateLeft(salt, 15) + u;
  }

  /**
   * Produces a seed-clamped list of 0..64 packed longs, where each step chooses one of four
   * updates from a rotated u.
   */
  public List<Long> generateHashSeries(int seed) {
    int acc = state ^ seed;
    int salt = 513527903;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd05f;
    List<Long> seq = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < count; i++) {
      int k = count - 1 - i;
      // Precedence groups this as acc ^ ((mix - state) - (mix + k)), because subtraction binds
      // before ^.
      int t = acc ^ mix - state - (mix + k);
      int u = salt + ((state + mix) * 419 ^ salt + mix);
      int sh = t & 0x1f;
      switch (Integer.rotateLeft(u, sh) & 3) {
        case 0: t += t - u - Integer.rotateLeft(u, sh); break;
        case 1: mix += state * t; break;
        case 2: u = Integer.rotateLeft(t, mix & 0x1f) + k * t; break;
        case 3: mix -= k + u; break;
        default: u ^= k * mix; break;
      }
      for (int j = 0; j < 2; j++) {
        // The condition is (t + mix) != 5, because != binds looser than +. Usually t drops by t -
        // mix, which leaves t equal to mix, and otherwise it drops by a rotation of mix.
        t -= t + mix != 5 ? t - mix : Integer.rotateRight(mix, u & 0x1f);
      }
      salt = u ^ t;
      acc = t - (salt - t ^ salt >>> (salt & 0x1f));
      mix += acc << (state & 0x1f) ^ (acc ^ mix);
      seq.add((long) (Integer.rotateLeft(salt, 3) - mix ^ acc) << 32 ^ salt & 0xffffffffL);
    }
    return seq;
  }

  /**
   * Generates 0..64 packed checksums; the seed sets both the count and the start of acc.
   */
  public List<Long> generateChecksums(int seed) {
    int acc = state ^ seed;
    int salt = 513528031;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd0df;
    List<Long> sums = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < count; i++) {
      acc = Integer.rotateLeft(salt, acc & 0x1f) + (salt ^ mix);
      int t = salt - (salt + salt - (salt >> (acc & 0x1f)));
      salt = t - ((Integer.reverse(state) ^ acc) - Integer.rotateRight(acc, t & 0x1f));
      int u = mix - ((acc + i) * 919 ^ (mix ^ i));
      // Four rounds multiply salt by 33 after adding u and subtract an acc-based term whose
      // rotation distance follows r from 4 down to 1.
      for (int r = 4; r > 0; r--) {
        salt = (salt + u) * 33 - ((Integer.reverse(state) ^ acc) + Integer.rotateRight(acc, r & 0x1f));
      }
      // u ^ (acc ^ u) equals acc, so mix takes the value of acc here.
      mix = u ^ (acc ^ u);
      Integer.reverse(i);
      // Four further rounds fold mix and acc into salt before the low word is packed.
      for (int j = 0; j < 4; j++) {
        salt += (mix + salt) * 587 ^ (mix + acc) * 905;
      }
      sums.add((long) (Integer.rotateLeft(salt, 22) + mix ^ acc) << 32 ^ salt & 0xffffffffL);
    }
    return sums;
  }

  /**
   * Mixes one int with state through a single switch step; x enters through acc, through u, and
   * again in case 2.
   */
  public int mixSingle(int x) {
    int acc = state ^ x;
    int t = Integer.bitCount(acc) ^ 0x1e9bd317;
    int u = t + (Integer.rotateLeft(t, t & 0x1f) + (t ^ x));
    int w = (acc + 513528599) * 11 - Integer.rotateRight(513528599, 23);
    int bits = Integer.bitCount(state) ^ acc;
    int mix = acc ^ bits + ((u | state) ^ u & 0x4d);
    int salt = u - ((mix | u) ^ mix & 0x232);
    // The selector is two bits, so sel is 0..3, and the default branch covers only sel 3.
    int sel = ((mix | w) ^ mix & 0x189) & 3;
    switch (sel) {
      case 0: salt -= salt >> (mix & 0x1f); break;
      case 1: Integer.lowestOneBit(mix); break;
      case 2: mix ^= salt - x; break;
      default:
        mix -= sel != 3 ? ((w | state) ^ w & 0x42) - (mix >> (mix & 0x1f)) : Integer.rotateLeft(mix, salt & 0x1f);
        break;
    }
    // An arithmetic shift of mix by salt's low five bits, rotated and added to salt, is XORed with
    // mix.
    return Integer.rotateLeft(mix >> (salt & 0x1f), 1) + salt ^ mix;
  }

  /**
   * Mixes one int with state; the returned term depends on whether w * 231 wraps to zero or below.
   */
  public int mixBits(int x) {
    int acc = state ^ x;
    int mix = 0x1e9bd00c ^ Integer.reverseBytes(acc);
    int t = (acc + mix) * 395;
    switch (acc + state & 3) {
      case 0: mix ^= acc + acc ^ (Integer.lowestOneBit(t) ^ mix); break;
      case 1: t = (t ^ state) - (acc ^ Integer.highestOneBit(x)); break;
      case 2: mix -= (acc >>> (acc & 0x1f)) + (mix + t) * 525; break;
      default: Integer.lowestOneBit(x); break;
    }
    int u = (mix + x) * 825;
    int w = t - state ^ u;
    // + binds before ^, so v is ((w ^ t) + (reversed t ^ w)) ^ t.
    int v = (w ^ t) + (Integer.reverseBytes(t) ^ w) ^ t;
    int diff = (x ^ v) - (w + v);
    int res = v - ((diff | diff) ^ diff & 0x37d ^ (Integer.reverse(w) ^ w));
    // When w * 231 is zero or negative, including when the product wraps, the first term is res
    // doubled; otherwise it is diff.
    return (w * 231 <= 0 ? res + res : diff) ^ Integer.rotateLeft(res, 29) ^ w;
  }

  /**
   * Generates 0..64 packed digests; each step fills a three-word buffer from salt, acc and the
   * index i, and folds it into acc.
   */
  public List<Long> generateHashes(int seed) {
    int acc = state ^ seed;
    int salt = 513527815;
    int mix = Integer.bitCount(acc) ^ 0x1e9bd007;
    List<Long> digest = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < count; i++) {
      int tmp = salt - (Integer.bitCount(salt) ^ salt);
      for (int j = 0; j < 3; j++) {
        // Three rounds update tmp, but tmp is not read after this loop.
        if (((tmp | tmp) ^ tmp & 0x1f6) < 8) {
          tmp = (tmp + tmp) * 651 + Integer.rotateRight(mix, acc & 0x1f);
        } else {
          tmp -= (mix | acc) ^ mix & 0x250;
        }
      }
      int[] words = new int[3];
      int rot = Integer.rotateRight(acc, mix & 0x1f);
      acc += mix << (rot & 0x1f);
      salt = rot - (mix * mix ^ rot * acc);
      words[0] = salt + mix;
      words[1] = (salt | acc) ^ salt & 0x316;
      // Mixing in i makes steps with otherwise equal registers still differ in this word.
      words[2] = salt ^ i;
      for (int j = 0; j < 3; j++) {
        acc -= (words[j] | acc) ^ acc & 0xd5;
      }
      mix += salt * mix ^ Integer.rotateRight(salt, state & 0x1f);
      digest.add((long) (Integer.rotateLeft(salt, 30) ^ acc ^ mix) << 32 ^ salt & 0xffffffffL);
    }
    return digest;
  }

  /**
   * Maps up to 32 ints to derived ints one for one; registers carry over between elements, so each
   * output depends on the earlier elements.
   */
  public int[] transformInts(int[] values) {
    int acc = state;
    int salt = 513528636;
    int mix = Integer.reverse(acc) ^ 0x1e9bd33c;
    int n2 = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n2];
    for (int i = 0; i < n2; i++) {
      int v = values[i];
      // The switch follows the two low bits of state ^ mix, and mix changes per element in two of
      // the cases.
      switch ((state ^ mix) & 3) {
        case 0:
          mix = salt >>> (salt & 0x1f);
          break;
        case 1:
          salt ^= acc + v + (acc + acc) * 275;
          break;
        case 2:
          acc ^= Integer.rotateLeft(mix, mix & 0x1f) ^ ((acc | salt) ^ acc & 0x12b);
          break;
        default:
          mix = (acc << (acc & 0x1f)) + (mix >> (v & 0x1f));
          break;
      }
      Integer.rotateRight(acc, salt & 0x1f);
      int rot = Integer.rotateRight(mix, state & 0x1f);
      salt = salt * v - (salt + mix) * 993 - (mix ^ v);
      int t;
      // The else branch runs only when salt - mix equals the element exactly.
      if (salt - mix != v) {
        int u = rot - ((rot >> (v & 0x1f)) + (rot + rot));
        t = (u + u) * 593 - (u + state) * 593;
      } else {
        t = (salt | mix) ^ salt & 0x130 ^ ((mix | v) ^ mix & 0x1a3);
      }
      // acc is rebuilt from t and v alone, so the acc from the previous element reaches this step
      // only through salt and mix.
      acc = (t + v) * 305;
      out[i] = Integer.rotateLeft(salt, 5) ^ acc ^ mix;
    }
    return out;
  }

  /**
   * Counts strings like countStrings, with a suffix in 0..31 from a different mix. Trimming
   * happens after the hash is taken, so " a" and "a" can still land on different keys.
   */
  public Map<String, Integer> countStringsAlt(String[] arr) {
    int acc = state;
    int salt = 513528330;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd20a;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = arr[i]; int h = s == null ? 0 : s.hashCode();
      int t = acc + (mix >>> (state & 0x1f));
      acc = t ^ salt + salt + (Integer.lowestOneBit(state) ^ t);
      int u = Integer.reverseBytes(state) ^ salt;
      for (int j = 2; j > 0; j--) {
        // j runs 2 then 1, so the threshold for the hash-driven branch drops on the second pass.
        if (((salt | acc) ^ salt & 0x158) >= j) salt ^= acc - h - (salt >>> (h & 0x1f));
        else salt = (Integer.highestOneBit(salt) ^ acc) + (u ^ acc);
      }
      int w = acc + u;
      // The selector is w & 3; cases 2 and 3 share the default branch, which folds the hash into
      // u.
      switch (w & 3) {
        case 0: u ^= w; break;
        case 1: acc += Integer.highestOneBit(h) ^ acc; break;
        default: u += (salt | h) ^ salt & 0x2e; break;
      }
      mix = u ^ Integer.rotateLeft(acc, u & 0x1f) ^ (Integer.rotateLeft(acc, h & 0x1f) ^ acc - salt);
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(salt, 4) + mix ^ acc) & 0x1f);
      Integer cur = out.get(key); out.put(key, cur == null ? 1 : cur + 1);
    }
    return out;
  }

  /**
   * Returns the index of the last of the first 32 positions whose derived value equals target, or
   * -1 if none does. It compares mixed values, not the elements themselves, and the loop does not
   * stop at the first match.
   */
  public int findMatchIndex(int[] arr, int target) {
    // target seeds acc, so the same array searched for a different target runs through different
    // registers.
    int acc = state ^ target;
    int salt = 513527785;
    int mix = Integer.bitCount(acc) ^ 0x1e9bcfe9;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = salt ^ ((mix | acc) ^ mix & 0x388) + (mix + mix) * 829;
      acc = acc + (mix + acc) * 791 ^ mix >>> (t & 0x1f);
      int sq = mix * mix;
      mix = sq - (Integer.highestOneBit(t) ^ sq);
      salt = t + (mix * acc - (acc + acc));
      for (int r = 0; r < 1; r++) {
        salt ^= acc - v - (acc ^ salt);
        mix -= Integer.lowestOneBit(r) ^ acc ^ Integer.rotateRight(salt, mix & 0x1f);
      }
      // A later match overwrites found, so with matches at positions 2 and 7 the result is 7.
      if ((Integer.rotateLeft(salt, 16) ^ acc ^ mix) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Buckets up to 32 values, read from last to first, into keys 0..8 of a LinkedHashMap, so keys
   * appear in first-use order rather than in numeric order.
   */
  public Map<Integer, List<Integer>> groupByBucketNine(int[] values) {
    int acc = state;
    int salt = 513528161;
    int mix = Integer.reverse(acc) ^ 0x1e9bd161;
    int n2 = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> g = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n2; i++) {
      int v = values[n2 - 1 - i];
      // acc -= acc - salt leaves acc equal to salt.
      acc -= acc - salt;
      mix += Integer.reverse(salt) ^ mix;
      switch ((Integer.highestOneBit(state) ^ acc) & 3) {
        case 0: mix = (state | acc) ^ acc & 0x113; break;
        case 1: salt ^= acc >> (mix & 0x1f) ^ ((salt | salt) ^ salt & 0x264); break;
        case 2: salt += salt ^ salt; break;
        default: salt ^= (state ^ salt) - (mix ^ v); break;
      }
      // salt -= salt sets salt to 0 whatever the switch did, so the bucket depends on acc, v and
      // mix from here on.
      salt -= salt;
      for (int j = 0; j < 2; j++) {
        salt += acc ^ v ^ (salt ^ salt);
        acc -= acc * j;
      }
      // Clearing the sign bit before % 9 keeps k in 0..8.
      int k = ((Integer.rotateLeft(salt, 23) + mix ^ acc) & 0x7fffffff) % 9;
      List<Integer> bucket = g.get(k);
      if (bucket == null) { bucket = new ArrayList<Integer>(); g.put(k, bucket); }
      bucket.add(v ^ mix);
    }
    return g;
  }

  /**
   * Splits like splitString but returns a mutable List; a piece ends when bits 1 and 2 of the
   * mixed value are zero.
   */
  public List<String> splitToList(String s) {
    int acc = state;
    int salt = 513527989;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd0b5;
    String in = (s == null) ? "" : s;
    int n = Math.min(in.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = in.charAt(n - 1 - i);
      for (int r = 0; r < 1; r++) {
        // Shift precedence puts the whole XOR and multiply expression inside the shift distance,
        // and ^ salt - state applies after the shift.
        acc = mix << ((acc ^ (Integer.reverseBytes(salt) ^ acc) + (salt + mix) * 829) & 0x1f) ^ salt - state;
      }
      salt ^= state * salt ^ Integer.rotateLeft(salt, acc & 0x1f);
      int t = mix ^ salt - acc;
      mix = t - ((t | c) ^ t & 0xbb ^ t - t);
      acc ^= salt - state;
      cur.append(c);
      if (((Integer.rotateLeft(salt, 12) - mix ^ acc) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Maps up to 32 ints one for one, chaining the registers so each output also reflects earlier
   * elements.
   */
  public int[] hashInts(int[] arr) {
    int acc = state;
    int salt = 513527797;
    int mix = Integer.bitCount(acc) ^ 0x1e9bcff5;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = mix + v - Integer.rotateLeft(salt, acc & 0x1f);
      int u = t + Integer.rotateRight(mix, t & 0x1f);
      int w = u - v;
      int q = mix + (w + w);
      salt = Integer.reverse(acc) ^ u ^ (u & 0x5f ^ (u | q));
      // mix takes q plus q squared minus acc shifted by v's low five bits, so the element sets the
      // shift distance for the next step.
      mix = q - ((acc << (v & 0x1f)) - q * q);
      out[i] = Integer.rotateLeft(salt, 2) ^ acc ^ mix;
    }
    return out;
  }

  /**
   * Groups up to 32 values, read from last to first, into buckets 0..12 of a TreeMap, so keys are
   * ascending; each bucket stores v ^ mix.
   */
  public Map<Integer, List<Integer>> groupByBucketThirteen(int[] values) {
    int acc = state;
    int salt = 513528510;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd2be;
    int n2 = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> g = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n2; i++) {
      int v = values[n2 - 1 - i];
      // Both parts are computed before the loop, so the second part uses mix as it was before acc
      // changes.
      int[] parts = {Integer.bitCount(mix) ^ acc, state ^ mix};
      for (int j = 0; j < 2; j++) {
        int p = parts[j];
        acc -= Integer.rotateRight(acc, p & 0x1f) ^ ((acc | p) ^ acc & 0x109);
      }
      mix -= (mix + mix) * 619;
      // The else branch runs only when acc equals the byte-reversed state XORed with 13; in that
      // case v reaches mix directly instead of acc.
      if ((Integer.reverseBytes(state) ^ acc) != 13) {
        int t = acc + (state + salt ^ (mix ^ acc));
        acc = t + ((t | v) ^ t & 0x375 ^ (Integer.bitCount(t) ^ salt));
      } else {
        mix += mix - v;
      }
      salt += Integer.lowestOneBit(state) ^ mix ^ ((salt | state) ^ salt & 0x12a);
      acc += acc + mix ^ ((mix | mix) ^ mix & 0x1e4);
      int k = ((Integer.rotateLeft(salt, 27) - mix ^ acc) & 0x7fffffff) % 13;
      List<Integer> bucket = g.get(k);
      if (bucket == null) { bucket = new ArrayList<Integer>(); g.put(k, bucket); }
      bucket.add(v ^ mix);
    }
    return g;
  }

  /**
   * Splits the reversed first 64 characters, ending a piece whenever bit 1 of the mixed value is
   * zero.
   */
  public String[] splitSegments(String s) {
    int acc = state;
    int salt = 513527919;
    int mix = Integer.reverse(acc) ^ 0x1e9bd06f;
    String in = (s == null) ? "" : s;
    int n = Math.min(in.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = in.charAt(n - 1 - i);
      int sh = mix & 0x1f;
      int t = acc ^ Integer.rotateLeft(mix, sh) + (acc - salt);
      int u = salt + t;
      int w = mix - ((salt << sh) - u);
      acc = t ^ u * 689;
      // The selector is two bits; the default case is outside 0..3, and cases 1 and 2 are the ones
      // that change salt.
      switch (w - state & 3) {
        case 0: w += Integer.rotateRight(w, state & 0x1f); break;
        case 1: salt ^= (acc + c) * 775; break;
        case 2: salt ^= state + w; break;
        case 3: w = Integer.rotateRight(acc, salt & 0x1f); break;
        default: salt ^= (salt ^ acc) + w * c; break;
      }
      int q = w - (acc >>> (w & 0x1f));
      mix = q + (salt + acc + (q + q) * 363);
      cur.append(c);
      if (((Integer.rotateLeft(salt, 26) ^ acc ^ mix) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Hashes the first 64 characters, in forward order, into one int, seeded by seed ^ state; an
   * empty or null string returns the starting registers combined.
   */
  public int hashString(String s, int seed) {
    int acc = seed ^ state;
    int salt = 513528242;
    int mix = Integer.reverse(acc) ^ 0x1e9bd1b2;
    String in = (s == null) ? "" : s;
    int n = Math.min(in.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = in.charAt(i);
      // sel picks among three updates: 0 reloads acc from mix, 1 adds an acc-based term to mix,
      // and 2 or 3 add a rotation of mix.
      int sel = Integer.rotateRight(mix, acc & 0x1f) & 3;
      if (sel != 0) {
        mix += sel != 1 ? Integer.rotateRight(mix, mix & 0x1f) : acc - salt + (Integer.reverse(mix) ^ acc);
      } else {
        acc = Integer.rotateLeft(mix, salt & 0x1f);
      }
      int t = salt - (mix >>> (c & 0x1f));
      acc -= ((acc | c) ^ acc & 0x235) + (Integer.bitCount(acc) ^ mix);
      // r counts 4 down to 1; each round rewrites acc and adds t ^ r to t, roughly doubling t.
      for (int r = 4; r > 0; r--) {
        acc -= acc + mix ^ Integer.rotateLeft(mix, acc & 0x1f);
        t += t ^ r;
      }
      salt = t + ((Integer.bitCount(c) ^ t) + (c + mix) * 265);
    }
    return Integer.rotateLeft(salt, 28) ^ acc ^ mix;
  }

  /**
   * Returns a GCD-based long; because w is u - u, it is 0, so r starts at |y| + 1 and only g gets
   * a byte offset, from u.
   */
  public long combineGcdAlt(int x, int y) {
    int acc = x ^ y ^ state;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd021;
    Integer.rotateRight(mix, acc & 0x1f);
    for (int i = 0; i < 4; i++) {
      // Each round doubles mix and subtracts state, four times in all.
      mix += mix - state;
    }
    int t = Integer.rotateRight(mix, x & 0x1f) - ((mix | 0x1e9bd021) ^ 0x21);
    int u = (t ^ acc) - (acc + x);
    int w = u - u;
    int q = Integer.bitCount(u) ^ w ^ t - ((u + x) * 21 ^ w * x);
    for (int i = 0; i < 4; i++) {
      // Four rounds fold u and state into q and update u from itself, and only the final u and q
      // reach the result.
      q = q - w ^ (u ^ state);
      u ^= u - state;
    }
    long g = Math.abs((long) x) + (u & 0xff) + 1L;
    long r = Math.abs((long) y) + (w & 0xff) + 1L;
    // Euclid's algorithm; the greatest common divisor is mixed into the result
    while (true) {
      long prev = g;
      g = r;
      if (g == 0L) {
        return prev ^ (Integer.rotateLeft(w, 23) ^ u ^ q);
      }
      r = prev % g;
    }
  }

  /**
   * x first goes through a new IntMixer; only its result enters the mixing below, so inputs that
   * IntMixer maps to the same int give the same output here.
   */
  public int mixScrambled(int x) {
    int scrambled = new IntMixer().mix(x);
    int acc = state ^ scrambled;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd1b1;
    int t = ((mix | mix) ^ mix & 0x201) + (mix ^ acc);
    int u = acc ^ acc * scrambled;
    for (int r = 2; r >= 0; r--) {
      // The constant plus t is below t when the addition overflows or when t is small enough that
      // the sum wraps, which chooses the subtracting branch.
      if (513528241 + t < t) {
        t -= Integer.reverse(state) ^ t ^ ((state | t) ^ t & 0x248);
      } else {
        t += t ^ u ^ (0x1e9bd1b1 ^ r);
      }
    }
    // The four parts are fixed before the loop, so the changes to t inside the loop do not alter
    // them.
    int[] parts = {u * 513528241, Integer.bitCount(scrambled) ^ u, (u | t) ^ u & 0x1e7, (513528241 + t) * 195};
    for (int j = 0; j < 4; j++) {
      int p = parts[j];
      t ^= p * 513528241 ^ 513528241 << (p & 0x1f);
    }
    int w = t + ((t << (t & 0x1f)) - (Integer.bitCount(t) ^ u));
    // The result is a fixed rotation of the constant XORed with u and w.
    return Integer.rotateLeft(513528241, 5) ^ u ^ w;
  }

  /**
   * Produces one byte per input byte for up to 32 bytes, seeded by seed ^ state; the cast keeps
   * the low 8 bits of each mixed int.
   */
  public byte[] hashBytes(byte[] data, int seed) {
    int acc = seed ^ state;
    int salt = 513528710;
    int mix = Integer.reverse(acc) ^ 0x1e9bd386;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      if (acc * mix < acc) {
        // A byte is sign-extended to int before & 0x1f, so a negative byte still gives a shift of
        // 0..31; -1 gives 31.
        int sh = b & 0x1f;
        acc = acc - (salt >> sh) + (mix >>> sh);
      } else {
        mix ^= salt - state + (salt + acc);
      }
      int t = acc ^ (Integer.highestOneBit(mix) ^ mix) - ((salt | b) ^ salt & 0x24a);
      int u = (salt << (mix & 0x1f)) - (salt & 0x181 ^ (state | salt));
      // The selector comes from u rotated by the byte's low five bits, so the byte chooses which
      // of the four updates runs.
      switch (Integer.rotateRight(u, b & 0x1f) & 3) {
        case 0:
          t ^= Integer.rotateLeft(mix, t & 0x1f) - (mix >>> (state & 0x1f));
          break;
        case 1:
          mix = mix & 0x68 ^ (mix | mix);
          break;
        case 2:
          t = u - mix;
          t ^= state ^ u;
          break;
        default:
          t ^= mix ^ t;
          break;
      }
      salt = u + (t + t);
      acc = (mix | salt) ^ mix & 0x27e;
      out[i] = (byte) (Integer.rotateLeft(salt, 6) + mix ^ acc);
    }
    return out;
  }

  /**
   * Splits the reversed first 64 characters, ending a piece when bits 0 and 2 of the mixed value
   * are both zero.
   */
  public String[] splitPieces(String s) {
    int acc = state;
    int salt = 513528439;
    int mix = Integer.bitCount(acc) ^ 0x1e9bd277;
    String in = (s == null) ? "" : s;
    int n = Math.min(in.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = in.charAt(n - 1 - i);
      // The branch compares a masked form of acc | mix with mix; the true branch also reloads acc
      // from a rotation of salt.
      if (((acc | mix) ^ acc & 0x2d2) >= mix) {
        mix += Integer.reverse(mix) ^ salt;
        acc = Integer.rotateRight(salt, state & 0x1f);
      } else {
        salt = Integer.rotateRight(salt, state & 0x1f) ^ state * acc;
      }
      int t = mix - (((salt | c) ^ salt & 0x11e) - (acc ^ c));
      // Precedence groups this as salt ^ ((acc - salt) ^ (salt * salt)).
      salt ^= acc - salt ^ salt * salt;
      int u = salt - c - (acc + acc);
      mix = t + (Integer.highestOneBit(c) ^ salt);
      acc = (Integer.reverseBytes(state) ^ salt) - u * mix ^ u;
      cur.append(c);
      if (((Integer.rotateLeft(salt, 12) - mix ^ acc) & 5) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Generates 0..64 packed longs, mixing the step index into t through acc * i and a rotation by
   * i.
   */
  public List<Long> generateRotatedLongs(int seed) {
    int acc = state ^ seed;
    int salt = 513527796;
    int mix = Integer.reverse(acc) ^ 0x1e9bcff4;
    List<Long> out = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < count; i++) {
      // On the first step i is 0, so acc * i is 0 and the rotation is 0, which leaves t as mix
      // squared plus salt.
      int t = mix * mix + Integer.rotateLeft(salt ^ acc * i, i & 0x1f);
      Integer.bitCount(mix);
      for (int j = 0; j < 3; j++) {
        acc ^= (mix + mix) * 409;
      }
      // The arithmetic shift of t by state's low bits is compared with mix to choose whether mix
      // or t is updated.
      if (t >> (state & 0x1f) >= mix) {
        mix ^= Integer.reverse(acc) ^ acc;
      } else {
        t -= ((acc | acc) ^ acc & 0x216) - ((mix | acc) ^ mix & 0x166);
      }
      salt = t - (Integer.bitCount(state) ^ acc);
      out.add((long) (Integer.rotateLeft(salt, 22) + mix ^ acc) << 32 ^ salt & 0xffffffffL);
    }
    return out;
  }

  /**
   * Encodes the first 64 characters, in forward order, as printable ASCII 32..95, one output
   * character per input character.
   */
  public String encodeText(String s) {
    int acc = state;
    int salt = 513528463;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd28f;
    String in = (s == null) ? "" : s;
    int n = Math.min(in.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = in.charAt(i);
      for (int r = 0; r < 2; r++) {
        // The two passes add a character-weighted term to salt unless its self-rotation equals
        // mix, in which case salt is reset from state * acc.
        if (Integer.rotateRight(salt, salt & 0x1f) != mix) {
          salt += acc + acc ^ mix * c;
        } else {
          salt = state * acc;
        }
      }
      int t = mix - ((state | acc) ^ acc & 0x1f4);
      mix = t + (Integer.rotateRight(acc, acc & 0x1f) + ((t | c) ^ t & 0x3c5));
      acc = acc + c ^ (salt + mix) * 927;
      // Squaring salt each step makes its low bits depend only on its own low bits.
      salt *= salt;
      sb.append((char) (((Integer.rotateLeft(salt, 21) ^ acc ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Maps up to 32 ints one for one; when the scaled (salt + v) * 955 is at most v, including on
   * overflow, acc is rebuilt from v.
   */
  public int[] hashIntsAlt(int[] arr) {
    int acc = state;
    int salt = 513527974;
    int mix = Integer.bitCount(acc) ^ 0x1e9bd0a6;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      mix = mix ^ acc ^ acc - state;
      salt ^= mix >>> (salt & 0x1f);
      if ((salt + v) * 955 <= v) {
        acc = Integer.rotateRight(acc, mix & 0x1f) + (salt >>> (acc & 0x1f)) ^ v + mix + (mix >> (salt & 0x1f));
      } else {
        salt -= (acc + acc) * 287 - v * mix;
      }
      // This always adds a state-weighted mix term, so acc changes on both branches.
      acc += (state + mix) * 299;
      out[i] = Integer.rotateLeft(salt, 3) - mix ^ acc;
    }
    return out;
  }

  /**
   * Generates 0..64 packed longs; the switch on the reversed acc's low two bits chooses which
   * register takes the step index i.
   */
  public List<Long> generateMixedLongs(int seed) {
    int acc = state ^ seed;
    int salt = 513528505;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd2b9;
    List<Long> out = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < count; i++) {
      switch ((Integer.reverseBytes(acc) ^ salt) & 3) {
        case 0: mix += Integer.bitCount(i) ^ salt; break;
        case 1: salt += (salt ^ i) - (salt << (salt & 0x1f)); break;
        // acc - (acc - i - X) reduces to i + X, so this branch sets acc to i plus the
        // reversed-salt-and-mix term.
        default: acc -= acc - i - (Integer.reverseBytes(salt) ^ mix); break;
      }
      int t = (state | mix) ^ mix & 0x252;
      // + (salt - salt) adds zero, so acc is the rotated mix XORed with t and with the scaled salt
      // + mix.
      acc = (Integer.rotateLeft(mix, acc & 0x1f) ^ t ^ (salt + mix) * 235) + (salt - salt);
      out.add((long) (Integer.rotateLeft(salt, 13) + mix ^ acc) << 32 ^ salt & 0xffffffffL);
    }
    return out;
  }

  /**
   * Returns running sums of packed longs; out[i] holds the wrapped sum of the first i+1 terms, and
   * the array length is the number of elements read, up to 32.
   */
  public long[] cumulativeHashAlt(int[] src) {
    int salt = 513528045;
    int mix = Integer.reverseBytes(state) ^ 0x1e9bd0ed;
    int n2 = (src == null) ? 0 : Math.min(src.length, 32);
    long[] out = new long[n2];
    long total = 0L;
    for (int i = 0; i < n2; i++) {
      int v = src[i];
      // t is salt - salt, which is 0, so salt becomes 0 on the next step and the low word of each
      // term is 0.
      int t = salt - salt;
      // mix doubles on every element, so its low bits fill with zeros as elements are added.
      mix += mix;
      for (int r = 0; r < 4; r++) {}
      salt = t + t;
      for (int r = 0; r < 1; r++) {
        salt ^= salt ^ salt ^ Integer.rotateRight(t, salt & 0x1f);
        mix += ((salt | r) ^ salt & 0x383) + (salt ^ mix);
      }
      total += (long) (t ^ Integer.rotateLeft(salt, 23) - mix) << 32 ^ salt & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Splits the reversed first 64 characters, ending a piece when bits 0 and 2 of the mixed value
   * are both zero.
   */
  public String[] splitParts(String s) {
    int acc = state;
    int salt = 513528672;
    int mix = Integer.bitCount(acc) ^ 0x1e9bd360;
    String in = (s == null) ? "" : s;
    int n = Math.min(in.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = in.charAt(n - 1 - i);
      for (int r = 0; r < 2; r++) {
        int d;
        // The comparison is signed, so a negative rotated mix takes the else branch, which reloads
        // salt from acc.
        if (Integer.rotateRight(mix, state & 0x1f) > r) {
          d = salt - mix;
        } else {
          salt = acc + acc;
          d = state ^ acc;
        }
        salt -= d;
      }
      int t = acc + salt * salt;
      int u = salt + (t * state ^ t + t);
      acc = t + (((u | state) ^ u & 0x17b) - (t + c) * 115);
      // Precedence groups this as (u + masked mix + state) ^ (mix << (c & 0x1f)), so the character
      // sets the shift distance.
      salt = u + ((mix | mix) ^ mix & 0x1c8) + state ^ mix << (c & 0x1f);
      cur.append(c);
      if (((Integer.rotateLeft(salt, 2) ^ acc ^ mix) & 5) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Derives one value per element, up to 32, and returns them selection-sorted ascending, or
   * descending when reverse is true.
   */
  public int[] mixAndSortAlt(int[] arr, boolean reverse) {
    int acc = state;
    int salt = 513528431;
    int mix = Integer.bitCount(acc) ^ 0x1e9bd26f;
    int count = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] tmp = new int[count];
    for (int i = 0; i < count; i++) {
      int v = arr[i];
      int t = mix - (Integer.rotateLeft(mix, v & 0x1f) ^ ((salt | v) ^ salt & 0x2a2));
      int u = salt + (Integer.reverseBytes(salt) ^ salt ^ salt * v);
      int w = t - (Integer.lowestOneBit(v) ^ acc);
      int sum = acc + w;
      // sum - sum is 0, so mix becomes w.
      mix = w - (sum - sum);
      int sh = mix & 0x1f;
      salt = u ^ (Integer.rotateRight(acc, sh) ^ mix >> sh);
      // When the test fails, salt is replaced by an arithmetic shift of acc, dropping the value
      // just computed from u.
      if (((mix | salt) ^ mix & 0x33d) > salt) {
        acc -= acc - state - Integer.rotateLeft(mix, acc & 0x1f);
      } else {
        salt = acc >> sh;
      }
      tmp[i] = Integer.rotateLeft(salt, 20) - mix ^ acc;
    }
    // The same selection sort as mixAndSort: position i receives the extreme value of the unsorted
    // tail.
    for (int i = 0; i < count; i++) {
      int j = i + 1;
      int sel = i;
      for (; j < count; j++) {
        if (reverse ? tmp[j] > tmp[sel] : tmp[j] < tmp[sel]) sel = j;
      }
      int t = tmp[i];
      tmp[i] = tmp[sel];
      tmp[sel] = t;
    }
    return tmp;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1; target seeds
   * acc and mix, so the registers differ per target.
   */
  public int findMatchIndexAlt(int[] arr, int target) {
    int acc = state ^ target;
    int salt = 513527858;
    int mix = Integer.reverseBytes(acc) ^ 0x1e9bd032;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = salt ^ (acc - v ^ (salt ^ v));
      acc = (Integer.highestOneBit(acc) ^ mix) - acc * mix;
      salt = Integer.reverseBytes(t) ^ acc ^ v * mix;
      for (int r = 0; r < 4; r++) {
        // Each of the four rounds subtracts the reversed acc XORed with mix, unless rotating acc
        // leaves it unchanged, in which case it subtracts mix squared.
        salt -= Integer.rotateLeft(acc, state & 0x1f) != acc ? Integer.reverse(acc) ^ mix : mix * mix;
      }
      if ((Integer.rotateLeft(salt, 18) + mix ^ acc) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Derives one value per element, up to 32, and returns them selection-sorted ascending, or
   * descending when reverse is true.
   */
  public int[] scrambleAndSort(int[] arr, boolean reverse) {
    int acc = state;
    int salt = 513528027;
    int mix = Integer.reverse(acc) ^ 0x1e9bd0db;
    int count = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] tmp = new int[count];
    for (int i = 0; i < count; i++) {
      int v = arr[i];
      int t;
      // The signed comparison also admits every negative result, so this branch is not limited to
      // small values.
      if ((Integer.lowestOneBit(state) ^ mix) < 7) {
        t = mix - (state + mix ^ ((salt | mix) ^ salt & 9));
        acc -= salt - salt;
      } else {
        t = Integer.rotateLeft(acc, acc & 0x1f) - (Integer.bitCount(salt) ^ acc);
      }
      int u = salt - ((t + v) * 907 ^ (t ^ t));
      salt = u + ((t + u) * 243 ^ Integer.rotateLeft(t, acc & 0x1f));
      // Only case 0 changes salt, replacing it with a multiple of 2t.
      switch (acc - salt & 3) {
        case 0:
          salt = (t + t) * 683;
          break;
        case 1:
          Integer.lowestOneBit(acc);
          break;
        default:
          break;
      }
      // w folds the element into salt, and w then feeds both mix and acc for the derived value and
      // the next step.
      int w = salt ^ v;
      mix = salt * salt - (state + w) * 83;
      acc = w + Integer.rotateLeft(salt, mix & 0x1f);
      tmp[i] = Integer.rotateLeft(salt, 20) - mix ^ acc;
    }
    // As in the other sorts, only the derived values are reordered; the input array is never
    // written.
    for (int i = 0; i < count; i++) {
      int j = i + 1;
      int sel = i;
      for (; j < count; j++) {
        if (reverse ? tmp[j] > tmp[sel] : tmp[j] < tmp[sel]) sel = j;
      }
      int t = tmp[i];
      tmp[i] = tmp[sel];
      tmp[sel] = t;
    }
    return tmp;
  }
}
