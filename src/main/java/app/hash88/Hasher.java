/*
 * Turns ints, int pairs, longs, doubles, bytes, strings, int arrays and an int matrix into
 * deterministic scrambled results: mixed values, packed longs, sorted or grouped arrays, bucket
 * counts, string chunks and match indices. Each method copies the public seed into local int
 * registers and steps them once per input position with shifts, rotations, multiplies and xors
 * that wrap on overflow, then packs the registers into its result. No method writes a field, so
 * calls share only seed and may run in any order. While seed is unchanged, repeated calls give
 * equal results; the exception is mixIntWithMixer, whose result also depends on Mixer. Inputs are
 * bounded first: strings and counts to 64, arrays to 32, matrices to 16 by 16, and null acts as
 * empty.
 */
package app.hash88;

import app.hash33.Mixer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Inputs are capped (64 chars, 32 or 16 elements) before mixing.
 */
public final class Hasher {
  public final long key = 0x1CB75F30L;
  /**
   * Read by every method and assigned by none of them; changing it changes every later result,
   * because each method derives its starting registers from it.
   */
  public int seed = 108447;

  /**
   * Folds a, b and seed into three registers, applies one of four adjustments chosen by two
   * derived bits, then xors the gcd of two adjusted magnitudes into the final mix.
   */
  public long mixPairToLong(int a, int b) {
    int x = a ^ b ^ seed;
    int acc = Integer.bitCount(x) ^ 0x1cb76229;
    int carry = 481780265 + (Integer.lowestOneBit(seed) ^ x);
    int spin = x + (x - seed);
    // Because & binds tighter than ^, this is (spin | carry) ^ (spin & 0x268); the trailing & 3
    // leaves 0 to 3, which picks one branch of the nested tests below.
    int mode = ((spin | carry) ^ spin & 0x268) & 3;
    if (mode != 0) {
      if (mode != 1) {
        if (mode != 2) {
          if (mode != 3) {
            acc ^= (acc | carry) ^ acc & 0x1dd;
          } else {
            carry += acc * acc;
          }
        } else {
          carry -= Integer.rotateRight(spin, seed & 0x1f) ^ ((spin | spin) ^ spin & 0x283);
        }
      } else {
        spin -= (spin | spin) ^ spin & 0x330 ^ (carry ^ carry);
      }
    } else {
      acc = acc & 0x280 ^ (seed | acc);
    }
    int mix = spin - ((Integer.reverseBytes(acc) ^ carry) + (acc - acc)) - ((carry ^ carry) - Integer.rotateRight(carry, acc & 0x1f))
        ^ (Integer.highestOneBit(a) ^ carry);
    // Widening to long before Math.abs matters for Integer.MIN_VALUE: a = -2147483648 gives
    // 2147483648 rather than staying negative. Adding a low byte plus 1 makes va and vb at least
    // 1, so the Euclid loop never takes a remainder by zero.
    long va = Math.abs((long) a) + (mix & 0xff) + 1L;
    long vb = Math.abs((long) b) + (carry & 0xff) + 1L;
    // gcd of the adjusted magnitudes
    while (vb != 0) { long r = va % vb; va = vb; vb = r; }
    // va now holds the gcd, which is at least 1; for example (8, 12) steps to (12, 8), (8, 4), (4,
    // 0) and leaves 4. The int on the right is sign-extended, so a negative value sets all 32 high
    // bits of the result.
    return va ^ (mix ^ Integer.rotateLeft(carry, 7) - acc);
  }

  /**
   * Returns min(64, max(0, n)) packed longs, so n of zero or less yields an empty list; the full
   * n, not the clamped count, seeds x, so n = 64 and n = 100 both give 64 elements but different
   * values.
   */
  public List<Long> sequenceLongs(int n) {
    int x = seed ^ n;
    int h = 481780028;
    int acc = Integer.bitCount(x) ^ 0x1cb7613c;
    List<Long> out = new ArrayList<>();
    int cnt = Math.min(64, Math.max(0, n));
    for (int i = 0; i < cnt; i++) {
      h ^= (acc ^ i) + x * i;
      x = acc >>> (seed & 0x1f);
      int next = acc - (Integer.highestOneBit(x) ^ x ^ x - h);
      // Runs twice, with round 1 then round 0, so the same next value is tested against two
      // thresholds and h can be changed twice per element.
      for (int round = 1; round >= 0; round--) {
        if ((Integer.reverseBytes(next) ^ next) >= round) {
          h ^= seed;
        } else {
          h -= next + x;
        }
      }
      acc = next - ((seed | next) ^ next & 0x2f5);
      // High word is (rotateLeft(h, 3) + acc) ^ x, since + binds before ^; the low word is h
      // masked to 32 unsigned bits so its sign extension cannot disturb the high word.
      out.add(((long) (Integer.rotateLeft(h, 3) + acc ^ x) << 32) ^ (h & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Produces at most 32 bytes, one per input byte in order; null gives an empty array and bytes
   * past index 31 are dropped, while rounds only enters through the starting k.
   */
  public byte[] scrambleBytes(byte[] in, int rounds) {
    int k = rounds ^ seed;
    int carry = 481779633;
    int acc = Integer.reverseBytes(k) ^ 0x1cb75fb1;
    byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
    for (int i = 0; i < out.length; i++) {
      // Byte values are signed, so 0xFF enters the arithmetic as -1, not 255.
      byte b = in[i];
      int t = acc - (carry + k) * 69;
      carry = (seed + k) * 237;
      acc = t - b;
      // Rotating k by its own low five bits and comparing with k decides whether acc takes the
      // long remix or k absorbs acc; k changes on every element either way through the mask step
      // below.
      if (Integer.rotateLeft(k, k & 0x1f) >= k) {
        acc = (acc ^ k - carry - (k + carry) * 423) - seed * carry;
      } else {
        k = acc - k;
      }
      int mask = (k | acc) ^ k & 0x9c;
      k = k ^ (mask ^ (carry + seed) * 427) ^ (carry ^ seed);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(carry, 24) - acc ^ k);
    }
    return out;
  }

  /**
   * Counts weighted hits over 12 buckets for the first 64 characters; an empty or null string
   * leaves all 12 counts at zero.
   */
  public int[] bucketCounts12(String s) {
    int state = seed;
    int h = 481779604;
    int acc = Integer.bitCount(state) ^ 0x1cb75f94;
    if (s == null) s = "";
    int n = Math.min(64, s.length());
    int[] buckets = new int[12];
    for (int i = 0; i < n; i++) {
      // Reads the first n characters from last to first, so for "abc" the order is c, b, a;
      // characters beyond 64 are never read.
      char c = s.charAt(n - 1 - i);
      int mix = acc ^ ((state | h) ^ state & 0x65) + (state >> (h & 0x1f));
      state += (mix | mix) ^ mix & 0x3ac;
      for (int round = 0; round < 2; round++) {
        state += state ^ h ^ h + c;
        mix -= state - h;
      }
      int next = h - (h - mix + state * state);
      acc = mix - ((mix ^ next) + (state - seed));
      h = next + acc ^ seed * state;
      // Masking with 0x7fffffff clears the sign bit before %, because Java's remainder of a
      // negative int is negative; the index is therefore 0 to 11. Each character adds (acc & 3) +
      // 1, from 1 to 4, so the counts sum to between n and 4n.
      buckets[((Integer.rotateLeft(h, 21) + acc ^ state) & 0x7fffffff) % 12] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes a and b with seed through reversal and rotation, runs a fixed four-step subtraction,
   * branches on two bits of base ^ a, and xors in the gcd of the adjusted magnitudes.
   */
  public long combinePairLong(int a, int b) {
    int x = a ^ b ^ seed;
    int rev = Integer.reverse(x) ^ 0x1cb762c8;
    int y = rev + Integer.rotateLeft(rev, seed & 0x1f);
    int shifted = y >>> (x & 0x1f);
    int base = 481780424 - ((0x1cb762c8 ^ shifted) + 481780360);
    // shifted and base stay fixed inside this loop, so each pass subtracts the same amount and y
    // ends lowered by four times (base + seed) + (shifted * base + 2 * base), modulo 2^32.
    for (int i = 0; i < 4; i++) {
      y = y - (base + seed) - (shifted * base + (base + base));
    }
    // sel ranges from 0 to 3, and values 2 and 3 both reach the multiply on the innermost branch.
    int sel = (base ^ a) & 3;
    if (sel != 0) {
      if (sel != 1) {
        y = y * shifted + (Integer.bitCount(shifted) ^ shifted);
      } else {
        shifted += Integer.rotateRight(y, shifted & 0x1f);
      }
    } else {
      shifted ^= (Integer.reverse(seed) ^ y) - (y >>> (a & 0x1f));
    }
    // Same widening and +1 floor as in the other gcd combiners, so va and vb stay positive even
    // for Integer.MIN_VALUE inputs.
    long va = Math.abs((long) a) + (shifted & 0xff) + 1L;
    long vb = Math.abs((long) b) + (base & 0xff) + 1L;
    // gcd of the adjusted magnitudes
    while (vb != 0) { long r = va % vb; va = vb; vb = r; }
    return va ^ (shifted ^ Integer.rotateLeft(base, 21) ^ y);
  }

  /**
   * Splits the reversed first 64 characters into chunks, closing a chunk after any character where
   * two low bits of a derived value are both zero.
   */
  public List<String> splitChunksByBit(String input) {
    int state = seed;
    int h = 481779764;
    int acc = Integer.reverseBytes(state) ^ 0x1cb76034;
    if (input == null) input = "";
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int limit = Math.min(64, input.length());
    for (int i = 0; i < limit; i++) {
      // Walks backwards over the prefix, so the chunks joined in order equal that prefix reversed,
      // not the string's tail.
      char c = input.charAt(limit - 1 - i);
      int sq = state * state + Integer.rotateRight(state, state & 0x1f);
      state = ((acc | c) ^ acc & 0x23f) + (acc ^ sq) + sq;
      for (int k = 0; k < 3; k++) {
        h = acc - h;
      }
      // An arithmetic shift, so a negative h fills with ones and stays negative.
      h >>= acc & 0x1f;
      cur.append(c);
      if (((Integer.rotateLeft(h, 14) ^ state ^ acc) & 3) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // The open chunk is added only when non-empty; since a chunk is closed only after a character
    // is appended, no chunk is ever empty, and empty input gives an empty list.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Maps one int to another by choosing a starting mix from a comparison, then three conditional
   * rounds over acc and rev, and a final rotate, multiply and xor that reuses v.
   */
  public int mixIntValue(int v) {
    int x = seed ^ v;
    int rev = Integer.reverse(x) ^ 0x1cb75fc3;
    int acc = x + (Integer.lowestOneBit(x) ^ 0x1cb75fc3);
    int mix;
    // With & bound tighter than ^, this compares (acc | rev) ^ (acc & 0x157) against acc as signed
    // ints.
    if (((acc | rev) ^ acc & 0x157) > acc) {
      mix = 0x1cb75fc3 ^ (Integer.reverseBytes(acc) ^ rev);
      rev -= rev - seed;
    } else {
      mix = 0x1cb75fc3 ^ (Integer.reverse(481779651) ^ acc);
    }
    // Runs with round 2, 1 and 0; each pass updates either acc or rev, depending on whether
    // bitCount(mix) ^ rev equals the round number.
    for (int round = 2; round >= 0; round--) {
      if ((Integer.bitCount(mix) ^ rev) != round) {
        acc += (Integer.lowestOneBit(rev) ^ rev) + ((mix | v) ^ mix & 0x1dc);
      } else {
        rev = (Integer.lowestOneBit(rev) ^ mix) + ((acc | acc) ^ acc & 0x238);
      }
    }
    int rotated = Integer.rotateRight(acc, v & 0x1f);
    return Integer.rotateLeft((v + rotated) * 773 ^ rotated, 2) ^ acc ^ rev;
  }

  /**
   * Splits the first 64 characters in their original order, so the chunks joined together
   * reproduce that prefix.
   */
  public List<String> splitChunksByRotation(String input) {
    int state = seed;
    int h = 0x1cb76186 ^ Integer.reverse(state);
    if (input == null) input = "";
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int lim = Math.min(64, input.length());
    for (int i = 0; i < lim; i++) {
      char c = input.charAt(i);
      state ^= Integer.rotateRight(state, h & 0x1f);
      int rotated = Integer.rotateRight(state, seed & 0x1f);
      // Only the low five bits of the character steer the rotation and the unsigned shift below.
      int shift = c & 0x1f;
      int t = rotated + Integer.rotateLeft(h, shift);
      h = ((t | h) ^ t & 0x18c) - (h - t);
      int mix = (h + h) * 151 ^ state << (seed & 0x1f);
      // The unsigned shift makes the left side non-negative, and it is compared with the char
      // value, which lies from 0 to 65535.
      if (h >>> shift >= c) {
        state -= Integer.rotateRight(mix, mix & 0x1f) - (h + state) * 375;
        h = Integer.lowestOneBit(state) ^ mix;
      } else {
        mix -= state - seed;
      }
      cur.append(c);
      // Closes the chunk when the low two bits of the xor are zero; the rules for non-empty chunks
      // and the trailing chunk match splitChunksByBit.
      if (((Integer.rotateLeft(mix, 3) ^ state ^ h) & 3) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Digests up to 64 characters, read last to first, together with m into one int; m and seed fix
   * the start, so an empty or null string gives a value that depends on them alone.
   */
  public int digestStringInt(String s, int m) {
    int x = m ^ seed;
    int h = 481779725;
    int acc = Integer.bitCount(x) ^ 0x1cb7600d;
    if (s == null) s = "";
    int len = Math.min(64, s.length());
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      // Compares seed + h with x as signed ints; both sides can wrap, so the branch choice follows
      // the wrapped values.
      if (seed + h < x) {
        h = (h + x) * 529 + (Integer.lowestOneBit(h) ^ acc);
        acc += h - acc ^ (Integer.lowestOneBit(h) ^ acc);
      } else {
        h = c ^ acc ^ acc * acc ^ h;
      }
      x -= ((x | seed) ^ x & 0x70) + (h + acc);
      acc = acc - (acc * h - (acc ^ x)) - (seed + h) ^ h * x;
      Integer.rotateRight(x, x & 0x1f);
      // Three passes fold acc, x and a seed-dependent mask of h into h after each character.
      for (int k = 0; k < 3; k++) {
        h += acc + x + ((seed | h) ^ h & 0x3be);
      }
    }
    return Integer.rotateLeft(h, 29) + acc ^ x;
  }

  /**
   * Scrambles up to 32 ints into new values, then sorts them; null gives an empty array and the
   * input array is not written.
   */
  public int[] sortScrambledInts(int[] in, boolean descending) {
    int state = seed;
    int h = 481779678;
    int acc = Integer.reverse(state) ^ 0x1cb75fde;
    int[] a = new int[in == null ? 0 : Math.min(in.length, 32)];
    for (int i = 0; i < a.length; i++) {
      int x = in[i];
      // Parsed as (seed + h) & 3, giving a selector from 0 to 3 whose values 2 and 3 share the
      // subtracting branch.
      int sel = seed + h & 3;
      if (sel != 0) {
        if (sel != 1) {
          h -= Integer.lowestOneBit(x) ^ state ^ state * x;
        } else {
          acc -= (h | acc) ^ h & 0x34;
        }
      } else {
        state = h + x ^ Integer.rotateRight(acc, acc & 0x1f);
      }
      int t = (state + acc) * 625;
      int u = h ^ t + ((acc | seed) ^ acc & 0x10f);
      int w = state - state * state;
      h = u ^ w + w - (acc ^ u);
      state = (h + w) * 157 - w * acc;
      acc ^= (acc >> (x & 0x1f)) - (seed + acc) * 907;
      a[i] = Integer.rotateLeft(h, 29) + acc ^ state;
    }
    // insertion sort, supporting descending flag
    for (int i = 1; i < a.length; i++) {
      // This local key shadows the key field inside the sort loop.
      int key = a[i], j = i - 1;
      if (descending) {
        // Strict comparisons stop at equal values, so equal elements keep their relative order.
        // Ascending on [5, 2, 9]: i = 1 shifts 5 right and places 2 giving [2, 5, 9], and i = 2
        // moves nothing.
        while (j >= 0 && a[j] < key) { a[j + 1] = a[j]; j--; }
      } else {
        while (j >= 0 && a[j] > key) { a[j + 1] = a[j]; j--; }
      }
      a[j + 1] = key;
    }
    return a;
  }

  /**
   * Groups up to 32 values into buckets 0 to 15 in a TreeMap, so keys iterate in ascending order
   * and only buckets that received a value appear.
   */
  public Map<Integer, List<Integer>> groupIntsByBucket(int[] a) {
    int state = seed;
    int r = 0x1cb7626b ^ Integer.bitCount(state);
    int count = a == null ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < count; i++) {
      // Elements are visited from the last of the capped range back to the first, so each bucket's
      // list holds them in that reversed order.
      int x = a[count - 1 - i];
      int shifted = r << (r & 0x1f);
      if (((r | state) ^ r & 0x2f2) > x) {
        r -= (seed + state) * 975;
        shifted += r + shifted - (Integer.reverseBytes(x) ^ r);
      } else {
        state -= ((state | state) ^ state & 7) - state * r;
      }
      int t = state - (r >> (seed & 0x1f) ^ shifted >> (r & 0x1f));
      state = t ^ t * shifted;
      // Clearing the sign bit before % 16 keeps the key from 0 to 15.
      int bucket = ((Integer.rotateLeft(shifted, 21) + r ^ state) & 0x7fffffff) % 16;
      List<Integer> lst = groups.get(bucket);
      if (lst == null) { lst = new ArrayList<>(); groups.put(bucket, lst); }
      // The stored value is x ^ r after this element's update of r, so the lists hold transformed
      // values rather than the originals.
      lst.add(x ^ r);
    }
    return groups;
  }

  /**
   * Splits the reversed first 64 characters into chunks using an accumulator that is reworked four
   * times per character; chunking rules match splitChunksByBit.
   */
  public List<String> splitChunksByAccumulator(String input) {
    int state = seed;
    int h = 481780402;
    int acc = Integer.reverse(state) ^ 0x1cb762b2;
    if (input == null) input = "";
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int n = Math.min(64, input.length());
    for (int i = 0; i < n; i++) {
      char c = input.charAt(n - 1 - i);
      h -= seed ^ state ^ acc >> (h & 0x1f);
      acc = acc - ((acc ^ c) + state * h) - h;
      for (int k = 0; k < 4; k++) {
        acc += (seed + h) * 461;
        h ^= state + state;
      }
      state = h ^ h;
      cur.append(c);
      if (((Integer.rotateLeft(h, 29) + acc ^ state) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals m, or -1 when none
   * matches or arr is null or empty.
   */
  public int findMatchIndex(int[] arr, int m) {
    int h = seed ^ m;
    int carry = 481779698;
    int acc = Integer.bitCount(h) ^ 0x1cb75ff2;
    int cnt = arr == null ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int i = 0; i < cnt; i++) {
      int x = arr[i];
      int pre = acc + ((carry + x) * 991 + (acc - h));
      carry ^= carry - carry;
      int shift = x & 0x1f;
      // Parsed as (h << shift) & 3, so shift 0 gives h & 3, shift 1 gives 0 or 2, and any shift of
      // 2 or more gives 0, taking the branch that rewrites carry from pre.
      int sel = h << shift & 3;
      if (sel != 0) {
        if (sel != 1) {
          h ^= (pre + h) * 301;
        } else {
          carry = Integer.rotateRight(pre, shift);
        }
      } else {
        carry = (carry ^ pre) - (seed + h);
      }
      acc = pre * x - (Integer.reverseBytes(x) ^ carry);
      for (int k = 0; k < 4; k++) {
        acc += (carry + acc) * 573;
        h ^= h - h - (carry >>> (seed & 0x1f));
      }
      // A later match overwrites best, which is why the highest matching index wins.
      if ((Integer.rotateLeft(carry, 15) + acc ^ h) == m) best = i;
    }
    return best;
  }

  /**
   * Same contract as findMatchIndex: the last matching index within the first 32 elements, or -1.
   */
  public int findLastMatchIndex(int[] arr, int m) {
    int h = seed ^ m;
    int carry = 481780454;
    int acc = Integer.reverse(h) ^ 0x1cb762e6;
    int cnt = arr == null ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int i = 0; i < cnt; i++) {
      int x = arr[i];
      h = (h ^ ((h | acc) ^ h & 0x288)) + (Integer.bitCount(acc) ^ carry);
      for (int k = 0; k < 2; k++) {
        // Tests whether multiplying h + acc by 129 wraps back to exactly h; when it does not, acc
        // gains h shifted right unsigned by carry's low five bits.
        if ((h + acc) * 129 == h) {
          carry ^= (h + x) * 153 + Integer.rotateRight(carry, seed & 0x1f);
        } else {
          acc += h >>> (carry & 0x1f);
        }
      }
      acc -= Integer.lowestOneBit(x) ^ h ^ carry - h;
      // compare and keep the largest index that matches
      if ((Integer.rotateLeft(carry, 24) ^ h ^ acc) == m) best = i;
    }
    return best;
  }

  /**
   * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |acc| + 1. NaN stays
   * NaN, infinities keep their sign, and zero stays zero, sign included.
   */
  public double[] scaleDoubles(double[] a) {
    int state = seed;
    int h = 481780230;
    int acc = Integer.bitCount(state) ^ 0x1cb76206;
    int cnt = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[cnt];
    for (int i = 0; i < cnt; i++) {
      // Keeps only the low 32 bits of the double's IEEE bit pattern as mixing input.
      int b = (int) Double.doubleToLongBits(a[i]);
      int t = state + (state - state - (Integer.reverseBytes(h) ^ state));
      acc = (acc << (t & 0x1f) ^ (h ^ h)) - (t >>> (b & 0x1f));
      for (int k = 0; k < 3; k++) {
        if (h - acc < acc) {
          t ^= (acc ^ acc) + (acc + t);
        } else {
          h ^= (acc + acc) * 491 + (h + h);
        }
      }
      state = t ^ Integer.rotateLeft(h, h & 0x1f);
      // Converting acc to double before Math.abs avoids the int overflow of
      // abs(Integer.MIN_VALUE), and the + 1.0 keeps the divisor at least 1.
      out[i] = a[i] * (((Integer.rotateLeft(h, 13) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals m, or -1, using a
   * single-pass inner step and a rotate by 12 in the final test.
   */
  public int findRotatedMatchIndex(int[] arr, int m) {
    int h = seed ^ m;
    int carry = 481780185;
    int acc = Integer.reverseBytes(h) ^ 0x1cb761d9;
    int cnt = arr == null ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int i = 0; i < cnt; i++) {
      int x = arr[i];
      int t = (h | acc) ^ acc & 0x26a ^ Integer.lowestOneBit(carry);
      h = t - ((acc ^ t) - (Integer.highestOneBit(seed) ^ acc));
      if ((h + acc) * 579 == carry) {
        acc += (h << (x & 0x1f)) + Integer.rotateLeft(h, h & 0x1f);
        carry += acc - acc;
      } else {
        carry ^= Integer.rotateRight(carry, x & 0x1f) - ((seed | acc) ^ acc & 0x363);
      }
      // This loop runs once with k = 0, so h * k is 0 and the test simply asks whether acc is
      // zero.
      for (int k = 0; k < 1; k++) {
        if (h * k == acc) {
          carry ^= Integer.rotateLeft(acc, h & 0x1f);
        } else {
          carry = acc + h;
        }
      }
      acc ^= (carry + x) * 971 + (acc - x);
      if ((Integer.rotateLeft(carry, 12) - acc ^ h) == m) best = i;
    }
    return best;
  }

  /**
   * Picks one of several starting adjustments from two bits of (acc + 481780042), derives u, w,
   * mix and tail, then xors them with the gcd of the adjusted magnitudes.
   */
  public long combinePairLongAlt(int a, int b) {
    int x = a ^ b ^ seed;
    int y = 481780042;
    int acc = Integer.bitCount(x) ^ 0x1cb7614a;
    // + binds before &, so the mode is (acc + 481780042) & 3.
    int mod = acc + 481780042 & 3;
    if (mod != 0) {
      if (mod == 1) {
        acc += Integer.bitCount(481780042) ^ acc ^ seed + acc;
      } else if (mod == 2) {
        acc ^= acc * a;
      } else if (mod == 3) {
        y = 481780042 + Integer.rotateLeft(481780042, 10);
      } else {
        y = 0x1cb7614a ^ ((acc ^ acc) - 481780042 * acc);
      }
    } else {
      y = 0x1cb7614a ^ (481780042 >> (a & 0x1f) ^ (0x1cb7614a ^ a));
    }
    int t = acc + (Integer.reverseBytes(a) ^ x);
    int u = y * t + (t ^ x);
    int w = t - (seed ^ x);
    int mix = u + (u + u) * 989;
    int tail = w - (w + w ^ w + a);
    long va = Math.abs((long) a) + (x & 0xff) + 1L;
    long vb = Math.abs((long) b) + (mix & 0xff) + 1L;
    // gcd of the adjusted magnitudes
    while (vb != 0) { long r = va % vb; va = vb; vb = r; }
    return va ^ (x ^ Integer.rotateLeft(mix, 26) ^ tail);
  }

  /**
   * Splits the first 64 characters in their original order, closing a chunk whenever bit 2 (value
   * 4) of a derived xor is clear.
   */
  public List<String> splitChunksByMask(String input) {
    int state = seed;
    int h = 481779746;
    int m = Integer.reverse(state) ^ 0x1cb76022;
    if (input == null) input = "";
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int lim = Math.min(64, input.length());
    for (int i = 0; i < lim; i++) {
      char c = input.charAt(i);
      int t = m + (m * m ^ state * c);
      int shift = t & 0x1f;
      state -= t >>> shift;
      h ^= Integer.highestOneBit(c) ^ t ^ (Integer.lowestOneBit(h) ^ state);
      int sel = h + state & 3;
      int next;
      if (sel != 0) {
        if (sel != 1) {
          // Only sel 2 or 3 reaches here: sel 2 adds h ^ c to t, and sel 3 adds state + state.
          next = t + (sel != 2 ? sel != 3 ? (h | t) ^ h & 0x24b : state + state : h ^ c);
        } else {
          next = (state << (state & 0x1f)) - Integer.rotateRight(state, shift);
        }
      } else {
        next = h * h;
      }
      m = next + (seed ^ next) + ((state | state) ^ state & 0x2db);
      cur.append(c);
      if (((Integer.rotateLeft(h, 22) ^ state ^ m) & 4) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Folds up to 16 rows of up to 16 ints, row by row, into one packed long; a null matrix or no
   * rows returns the packing of the seed-derived starting registers.
   */
  public long mixMatrixToLong(int[][] mat) {
    int state = seed;
    int h = 481780142;
    int acc = Integer.bitCount(state) ^ 0x1cb761ae;
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = mat[r];
      // Null rows are skipped, and rows may differ in length, since each row's own length is
      // capped separately.
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int x = mat[r][c];
        state += h * x + (acc - seed);
        int t = h + (state + acc) * 97;
        acc -= Integer.rotateLeft(t, acc & 0x1f) ^ (state ^ state);
        t = (acc << (acc & 0x1f)) - (acc - acc);
        acc -= Integer.rotateLeft(acc, x & 0x1f);
        h = t - (state + t);
      }
    }
    return ((long) (Integer.rotateLeft(h, 19) + acc ^ state) << 32) ^ (h & 0xFFFFFFFFL);
  }

  /**
   * Maps up to 32 ints to the same number of outputs, carrying state, h and acc from each element
   * to the next, so every output depends on all earlier inputs too.
   */
  public int[] mixIntsToInts(int[] a) {
    int state = seed;
    int h = 481780310;
    int acc = Integer.bitCount(state) ^ 0x1cb76256;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int shift = h & 0x1f;
      int t = state ^ Integer.rotateLeft(acc, shift);
      for (int k = 2; k >= 0; k--) {
        if ((t ^ t) > t) {
          t = t * x - t * h;
        } else {
          t ^= Integer.bitCount(k) ^ h;
        }
      }
      state = t + (x ^ h ^ acc - h) + (h >> (seed & 0x1f));
      // shift was taken from h before this update, so the right shift uses the old h's low five
      // bits.
      h += (h >> shift) - (Integer.lowestOneBit(h) ^ h);
      out[i] = Integer.rotateLeft(h, 9) + acc ^ state;
    }
    return out;
  }

  /**
   * Derives x and y from a, b and seed, adjusts either y or acc depending on a wrapped multiply
   * compared with acc, and xors the gcd of the adjusted magnitudes into the result.
   */
  public long mixPairToLongAlt(int a, int b) {
    int h = a ^ b ^ seed;
    int acc = Integer.bitCount(h) ^ 0x1cb75f7d;
    int x = 481779581 - (481779581 * a + Integer.rotateRight(acc, h & 0x1f));
    int y = (x + acc) * 459 ^ x - a;
    if ((y + a) * 811 < acc) {
      int t = y ^ (Integer.highestOneBit(seed) ^ y) + (y + x);
      y = t + t * a;
    } else {
      acc ^= Integer.highestOneBit(x) ^ x ^ (x + x) * 909;
    }
    long va = Math.abs((long) a) + (y & 0xff) + 1L;
    long vb = Math.abs((long) b) + (x & 0xff) + 1L;
    // gcd of the adjusted magnitudes
    while (vb != 0) { long r = va % vb; va = vb; vb = r; }
    return va ^ (y ^ Integer.rotateLeft(x, 30) ^ acc);
  }

  /**
   * Counts weighted hits over 6 buckets for the reversed first 64 characters; each character adds
   * 1 to 4 to one bucket chosen from a non-negative index modulo 6.
   */
  public int[] bucketCounts6(String s) {
    int state = seed;
    int h = 0x1cb75fa9 ^ Integer.reverseBytes(state);
    if (s == null) s = "";
    int n = Math.min(64, s.length());
    int[] b = new int[6];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = Integer.highestOneBit(seed) ^ h;
      state += state + h ^ state - c;
      // The four passes each recompute the shift from the current h, but h itself is unchanged
      // here; only state and t move.
      for (int k = 0; k < 4; k++) {
        int shift = h & 0x1f;
        state -= Integer.rotateLeft(h, shift);
        t -= t << shift ^ h - seed;
      }
      for (int k = 0; k < 2; k++) {
        h -= t << (state & 0x1f);
        t += ((t | h) ^ t & 0x32a) - (Integer.bitCount(state) ^ state);
      }
      b[((Integer.rotateLeft(state - seed, 12) + h ^ state) & 0x7fffffff) % 6] += (h & 3) + 1;
    }
    return b;
  }

  /**
   * Maps up to 32 ints to outputs while carrying state, h and acc across elements; a two-bit
   * selector picks one of four updates per element.
   */
  public int[] mixIntsWithState(int[] in) {
    int state = seed;
    int h = 481780080;
    int acc = Integer.reverseBytes(state) ^ 0x1cb76170;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] o = new int[n];
    for (int i = 0; i < n; i++) {
      int x = in[i];
      h = acc * x + (h + h) * 565;
      Integer.rotateRight(h, state & 0x1f);
      for (int k = 0; k < 4; k++) {
        state -= state + h + (h ^ h);
      }
      int sel = (Integer.reverse(acc) ^ state) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            acc ^= state - seed;
          } else {
            state -= x + acc;
          }
        } else {
          state = state << (state & 0x1f) ^ (Integer.reverse(h) ^ acc);
        }
      } else {
        h = h - h ^ h;
      }
      int t = h ^ acc;
      acc ^= t - (state & 0x30e ^ (state | seed));
      state = (acc << (h & 0x1f)) - Integer.rotateLeft(h, seed & 0x1f);
      o[i] = Integer.rotateLeft(h, 6) - acc ^ state;
    }
    return o;
  }

  /**
   * Scrambles up to 32 ints, then selection-sorts the results ascending, or descending when desc
   * is true.
   */
  public int[] sortIntsByMode(int[] v, boolean desc) {
    int state = seed;
    int h = 481779995;
    int acc = Integer.reverseBytes(state) ^ 0x1cb7611b;
    int n = v == null ? 0 : Math.min(v.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = v[i];
      acc -= state - acc ^ Integer.rotateLeft(state, h & 0x1f);
      int t;
      if (state + seed >= acc) {
        t = h ^ acc * state;
        state ^= t * state;
      } else {
        t = h - ((h | state) ^ h & 0xfb);
      }
      h = t ^ (seed + t ^ (state ^ acc));
      state += Integer.rotateLeft(state, state & 0x1f);
      out[i] = Integer.rotateLeft(h, 13) - acc ^ state;
    }
    // selection sort, descending when desc is set
    for (int i = 0; i < n; i++) {
      // Strict comparisons pick the first extreme value, and swapping when p equals i leaves the
      // array unchanged. Descending on [1, 3, 2]: i = 0 selects index 1 giving [3, 1, 2], then i =
      // 1 selects index 2 giving [3, 2, 1].
      int p = i;
      for (int j = i + 1; j < n; j++) {
        boolean cond = desc ? out[j] > out[p] : out[j] < out[p];
        if (cond) p = j;
      }
      int tmp = out[i]; out[i] = out[p]; out[p] = tmp;
    }
    return out;
  }

  /**
   * Builds two terms from the reversed xor of a, b and seed, sums both times rev into s, then
   * combines s, w and tail with the gcd of the adjusted magnitudes.
   */
  public long mixPairWithPair(int a, int b) {
    int[] p = new int[2];
    int x = a ^ b ^ seed;
    int s = 481779511;
    int rev = Integer.reverse(x) ^ 0x1cb75f37;
    p[0] = rev * rev;
    p[1] = rev + x;
    for (int i = 0; i < 2; i++) {
      s += p[i] * rev;
    }
    int w = rev ^ (Integer.rotateRight(rev, seed & 0x1f) ^ (x ^ a));
    int mix = (s ^ ((seed | s) ^ s & 0x44)) + (Integer.rotateLeft(w, w & 0x1f) - Integer.rotateLeft(w, a & 0x1f));
    int tail = w ^ (x + x) * 347;
    long va = Math.abs((long) a) + (x & 0xff) + 1L;
    long vb = Math.abs((long) b) + (mix & 0xff) + 1L;
    // gcd of the adjusted magnitudes
    while (vb != 0) { long r = va % vb; va = vb; vb = r; }
    return va ^ (x ^ Integer.rotateLeft(mix, 19) + tail);
  }

  /**
   * Produces one output per input position for up to 32 positions, with state and carry c carried
   * forward between positions.
   */
  public int[] transformIntsWithCarry(int[] a) {
    int state = seed;
    int c = Integer.bitCount(state) ^ 0x1cb76290; // carry
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int s = c - (c << (seed & 0x1f) ^ ((0x1cb76290 | state) ^ 0x80));
      for (int k = 0; k < 4; k++) {
        int t = (Integer.bitCount(state) ^ 0x1cb76290) + (Integer.highestOneBit(state) ^ s);
        state = t - seed + (s - t) ^ t;
      }
      c = s ^ seed + s + (s + state);
      out[i] = Integer.rotateLeft(0x1cb76290, 12) ^ state ^ c;
    }
    return out;
  }

  /**
   * Maps one int through three rounds that may change h or x, then two rounds comparing an
   * arithmetic shift of w with u, and folds the top set bit of v into the result.
   */
  public int foldIntValue(int v) {
    int x = seed ^ v;
    int h = 481780094;
    int acc = Integer.reverseBytes(x) ^ 0x1cb7617e;
    for (int round = 3; round > 0; round--) {
      if (h * seed >= round) {
        h ^= Integer.bitCount(seed) ^ h;
      } else {
        x += Integer.rotateLeft(h, round & 0x1f);
      }
    }
    int t = x - (acc + acc) * 149;
    int u = acc ^ (h + h) * 631;
    int w = t + h * t;
    for (int round = 0; round < 2; round++) {
      if (w >> (h & 0x1f) == u) {
        w += w + h - (u + w);
      } else {
        u ^= Integer.reverse(seed);
      }
    }
    int folded = (u >> (h & 0x1f)) - (Integer.highestOneBit(v) ^ u);
    int tail = u - (seed * folded + ((folded | h) ^ folded & 0x378));
    return Integer.rotateLeft(h, 23) ^ folded ^ tail;
  }

  /**
   * Returns min(64, max(0, n)) packed longs, with n also folded into x, like sequenceLongs but
   * with a different round structure.
   */
  public List<Long> sequenceLongsAlt(int n) {
    int x = seed ^ n;
    int h = 481779640;
    int acc = Integer.bitCount(x) ^ 0x1cb75fb8;
    List<Long> out = new ArrayList<>();
    int cap = Math.min(64, Math.max(0, n));
    for (int i = 0; i < cap; i++) {
      // The second pass rotates acc by 0, so h leaves the loop equal to acc, while x has absorbed
      // both intermediate values of h.
      for (int k = 1; k >= 0; k--) {
        x ^= (h + h) * 119;
        h = Integer.rotateRight(acc, k & 0x1f);
      }
      x -= Integer.reverse(i) ^ h;
      int t = h ^ ((acc | h) ^ acc & 0x18f ^ x * x);
      acc = Integer.rotateRight(acc, t & 0x1f);
      h = t + (acc - seed - (Integer.reverseBytes(t) ^ x));
      int sum = acc + h;
      // Compares the wrapped sum acc + h with 19 as a signed int, so a large positive sum that
      // overflows takes the else branch.
      if (sum >= 19) {
        x = (h ^ h) - (x + seed) * 203;
        h = (x | h) ^ x & 0x3be ^ h;
      } else {
        acc += sum * 957 ^ ((acc | i) ^ acc & 0x26a);
      }
      out.add(((long) (Integer.rotateLeft(h, 12) + acc ^ x) << 32) ^ (h & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Combines a and b into one int; s is symmetric in a and b, but the a ^ x term makes the result
   * depend on their order.
   */
  public int mixIntPair(int a, int b) {
    int s = b ^ a ^ seed;
    int reversed = Integer.reverse(s);
    int acc = reversed ^ 0x1cb761bc;
    for (int i = 0; i < 2; i++) {
      s = reversed;
    }
    int x = 0x1cb761bc ^ 481780156 - seed;
    return Integer.rotateLeft(x - (a ^ x), 5) + (seed * acc ^ (x ^ acc) ^ acc) ^ s;
  }

  /**
   * Counts weighted hits over 14 buckets for the first 64 characters in their original order.
   */
  public int[] bucketCounts14(String s) {
    int state = seed;
    int h = 481780493;
    int acc = Integer.bitCount(state) ^ 0x1cb7630d;
    if (s == null) s = "";
    int n = Math.min(64, s.length());
    int[] b = new int[14];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = (h | state) ^ state & 0x2e9;
      int u = (Integer.reverse(c) ^ t) + ((t | state) ^ state & 0x17d);
      state -= u - c - (Integer.reverseBytes(seed) ^ u);
      h = u - (state * u - (u + u) * 693);
      for (int j = 0; j < 4; j++) {
        state ^= h ^ acc ^ h - c;
        h ^= state * h ^ h << (state & 0x1f);
      }
      acc = (acc | h) ^ h & 0x2f2 ^ c + h;
      b[((Integer.rotateLeft(h, 17) ^ state ^ acc) & 0x7fffffff) % 14] += (acc & 3) + 1;
    }
    return b;
  }

  /**
   * Returns one long per input among the first 32, where out[i] is the xor of all packed values up
   * to i, so out[0] is the first packed value itself.
   */
  public long[] accumulateXorLongs(int[] v) {
    int h = 481780001;
    int acc = Integer.reverse(seed) ^ 0x1cb76121;
    int n = v == null ? 0 : Math.min(v.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int x = v[i];
      int t = h - seed + (acc ^ seed);
      int u = t - (t ^ t);
      acc += Integer.rotateRight(acc, acc & 0x1f) ^ Integer.rotateRight(seed, seed & 0x1f);
      Integer.rotateRight(u, u & 0x1f);
      for (int k = 0; k < 2; k++) {
        u += u * seed;
      }
      h = u - (acc - seed + x * seed);
      total ^= ((long) (Integer.rotateLeft(h, 30) ^ seed ^ acc) << 32) ^ (h & 0xFFFFFFFFL);
      out[i] = total;
    }
    return out;
  }

  /**
   * Runs v through a fresh Mixer's spinInt first and mixes that result with seed; the result
   * therefore depends on what spinInt returns as well as on v and seed.
   */
  public int mixIntWithMixer(int v) {
    // uses internal Mixer as inner operation
    Mixer m = new Mixer();
    int innerSpin = m.spinInt(v);
    int x = seed ^ innerSpin;
    int h = 481779652;
    int acc = Integer.reverse(x) ^ 0x1cb75fc4;
    int y = acc - (-301265392 - (acc + innerSpin)) - (Integer.bitCount(innerSpin) ^ 0x1cb75fc4 ^ ((0x1cb75fc4 | innerSpin) ^ 0x284));
    // Two bits of x rotated by seed choose one of four adjustments to h, y or x before the final
    // four rounds.
    int sel = Integer.rotateRight(x, seed & 0x1f) & 3;
    if (sel != 0) {
      if (sel == 1) {
        h = 481779652 - (y - innerSpin);
      } else if (sel != 2) {
        y ^= Integer.lowestOneBit(y) ^ 0x1cb75fc4;
      } else {
        x -= y + x;
      }
    } else {
      x -= ((y | innerSpin) ^ y & 0x108) + Integer.rotateLeft(y, y & 0x1f);
    }
    int z = y ^ y - innerSpin - (y + y) * 703;
    for (int i = 0; i < 4; i++) {
      h ^= ((seed | x) ^ x & 0x280) - (h + x);
      z -= h + x + (Integer.bitCount(h) ^ h);
    }
    return Integer.rotateLeft(h, 2) ^ x + (innerSpin + h) ^ z;
  }

  /**
   * Splits the reversed first 64 characters into chunks, closing one whenever the lowest bit of a
   * derived sum-xor is clear.
   */
  public List<String> splitChunksByShift(String s) {
    int acc = seed;
    int h = 0x1cb76230 ^ Integer.reverse(acc);
    if (s == null) s = "";
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    int len = Math.min(64, s.length());
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int shift = h & 0x1f;
      if (Integer.rotateLeft(h, shift) != h) acc += h ^ h ^ ((seed | h) ^ h & 0x8f);
      // high is taken from h before the update on the next line, so the chunk test mixes the old
      // and new h.
      int high = h >>> shift;
      h -= (h + acc) * 41;
      int t = acc + ((h | h) ^ h & 0x17e ^ acc + acc);
      acc = t + (Integer.rotateRight(t, seed & 0x1f) + (h >>> (c & 0x1f)));
      buf.append(c);
      if (((Integer.rotateLeft(high, 27) + h ^ acc) & 1) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Maps up to 32 ints to outputs while carrying state, h and acc across elements; a signed
   * comparison of seed ^ u with the input decides whether acc or h absorbs it.
   */
  public int[] mixIntsToIntsAlt(int[] v) {
    int state = seed;
    int h = 481780477;
    int acc = Integer.reverseBytes(state) ^ 0x1cb762fd;
    int n = v == null ? 0 : Math.min(v.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = v[i];
      int shift = acc & 0x1f;
      int t = h ^ acc;
      int u = state ^ (state << shift ^ t);
      if ((seed ^ u) < x) {
        acc ^= t - (u << shift);
        u += acc * x - (u - u);
      } else {
        h = (h + x) * 825 - (Integer.reverseBytes(x) ^ acc);
      }
      state = acc - u ^ h >>> (seed & 0x1f);
      acc -= (acc | acc) ^ acc & 0xd6;
      h = h + ((h + state) * 243 + (h + x)) ^ state - acc;
      for (int k = 4; k > 0; k--) {
        state -= state ^ x ^ (Integer.reverseBytes(acc) ^ state);
        acc -= seed ^ acc ^ h - k;
      }
      out[i] = Integer.rotateLeft(h, 11) - acc ^ state;
    }
    return out;
  }

  /**
   * Reverses the bytes of a ^ b ^ seed, lowers acc by a fixed amount for each of four thresholds
   * it falls under, derives x, y, z and mix, and xors them with the gcd of the adjusted
   * magnitudes.
   */
  public long mixPairToLongShifted(int a, int b) {
    int acc = Integer.reverseBytes(a ^ b ^ seed) ^ 0x1cb760c5;
    int h = 481779909;
    for (int k = 4; k > 0; k--) {
      if ((0x1cb760c5 ^ k) >= acc) {
        acc -= 963559818;
      }
    }
    int x = (acc + a) * 293 - (481779909 << (acc & 0x1f));
    int y = acc + (acc + x);
    int z = x + (x >>> (x & 0x1f) ^ Integer.rotateRight(y, y & 0x1f));
    // This holds unless z - 481779909 wraps past Integer.MIN_VALUE, which happens only when z is
    // below Integer.MIN_VALUE + 481779909.
    if (z - 481779909 <= z) {
      z -= z + 481779909;
      h = 481779909 + Integer.rotateLeft(z, 5);
    } else {
      y = Integer.rotateLeft(y, 5) ^ ((z | 0x1cb760c5) ^ z & 0x16c);
    }
    int mix = h ^ ((h | a) ^ h & 0x2c2);
    long va = Math.abs((long) a) + (z & 0xff) + 1L;
    long vb = Math.abs((long) b) + (mix & 0xff) + 1L;
    // gcd of the adjusted magnitudes
    while (vb != 0) { long r = va % vb; va = vb; vb = r; }
    return va ^ (y ^ (Integer.rotateLeft(mix, 30) ^ z));
  }

  /**
   * Returns min(64, max(0, n)) packed longs; each step scales t by the number of elements still to
   * come, so that factor is 0 for the final element.
   */
  public List<Long> sequenceLongsRemaining(int n) {
    int x = seed ^ n;
    int h = 481780307;
    int acc = Integer.reverse(x) ^ 0x1cb76253;
    List<Long> out = new ArrayList<>();
    int cnt = Math.min(64, Math.max(0, n));
    for (int i = 0; i < cnt; i++) {
      int t = x - acc * h;
      int rotated = Integer.rotateRight(h, seed & 0x1f);
      x = t - (cnt - 1 - i) * t - ((acc | acc) ^ acc & 0x95 ^ rotated >> (rotated & 0x1f));
      h = rotated + (Integer.reverse(seed) ^ acc ^ (Integer.lowestOneBit(acc) ^ x));
      out.add(((long) (Integer.rotateLeft(h, 7) - acc ^ x) << 32) ^ (h & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Reduces up to 32 longs, read from last to first, into one packed long; null or empty input
   * returns the packing of the starting registers.
   */
  public long reduceLongs(long[] a) {
    int state = seed;
    int h = 481779881;
    int acc = Integer.bitCount(state) ^ 0x1cb760a9;
    int n = a == null ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long v = a[n - 1 - i];
      int t = h + seed * state;
      h = t - (state + t);
      // Each long is folded to an int as its low half xor its high half, since >>> binds before ^;
      // for example 0x0000000500000003 becomes 3 ^ 5 = 6.
      acc -= (state | (int) (v ^ v >>> 32)) ^ state & 0x1cd ^ Integer.rotateRight(acc, h & 0x1f);
      for (int k = 2; k > 0; k--) {
        int product = state * h;
        acc += product;
        state += product ^ state >>> (k & 0x1f);
      }
    }
    return ((long) (Integer.rotateLeft(h, 6) - acc ^ state) << 32) ^ (h & 0xFFFFFFFFL);
  }

  /**
   * Returns one long per input among the first 32, where out[i] is the running sum of packed
   * values up to i; the sum wraps silently on long overflow.
   */
  public long[] accumulateLongsWithState(int[] v) {
    int state = seed;
    int h = 481779516;
    int acc = Integer.reverse(state) ^ 0x1cb75f3c;
    int n = v == null ? 0 : Math.min(v.length, 32);
    long[] out = new long[n];
    long total = 0;
    for (int i = 0; i < n; i++) {
      int x = v[i];
      int t = acc - (Integer.reverse(state) ^ state) ^ ((h | h) ^ h & 0x18c);
      for (int j = 0; j < 2; j++) {
        if ((seed ^ state) >= state) {
          state ^= Integer.rotateRight(state, h & 0x1f) - (Integer.reverseBytes(t) ^ state);
        } else {
          h ^= Integer.rotateLeft(t, t & 0x1f);
        }
      }
      acc = t - (state << (x & 0x1f));
      h += state >> (h & 0x1f);
      // switch on the low bits of a rotation of h
      switch (Integer.rotateRight(h, h & 0x1f) & 3) {
        case 0 -> state += (state | acc) ^ state & 0x29f;
        case 1 -> h = h + seed + seed * acc;
        case 2 -> state ^= state - x;
        case 3 -> h ^= h + acc ^ acc + state;
        default -> state += h - seed - (state + acc) * 491;
      }
      state ^= h * state;
      total += ((long) (Integer.rotateLeft(h, 16) + acc ^ state) << 32) ^ (h & 0xFFFFFFFFL);
      out[i] = total;
    }
    return out;
  }
}
