/*
 * Turns ints, strings, arrays of bytes, doubles and longs, and string maps into derived hashes,
 * scaled copies, chunk lists, counts and sorted derived values. Each method keeps its working
 * values (mostly state, acc and mix) in locals started from the seed field, so calls don't share
 * state and their order doesn't matter; only a change to seed changes later results. Null inputs
 * count as empty, and inputs are cut to fixed caps (32 elements, 64 characters, 16 by 16 cells)
 * before a loop. That loop carries the locals from one element to the next, so an element's output
 * can depend on the elements before it. Results depend only on the arguments and seed, except
 * foldValue, which also passes its argument through MixHasher.mixCore.
 */
package mixing;

import app.hash90.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines; every result depends on {@link #seed}.
 */
public final class Mixer {

  /**
   * Public and mutable, and read afresh at the start of every method; no method here assigns it,
   * so results change only when a caller does.
   */
  public int seed = 227422;
  public final long salt;

  public Mixer() {
    salt = 433803688L;
  }

  /**
   * Returns a scaled copy of at most the first 32 values; each output is its input times a
   * positive factor drawn from the running mix, so signs, zeros, infinities and NaN are kept.
   */
  public double[] scaleDoubles(double[] input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 433803913;
    int mix = reversed ^ 0x19db5289;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE pattern, so values whose low word is zero,
      // such as 1.0, all give bits = 0.
      int bits = (int) Double.doubleToLongBits(input[i]);
      int[] rounds = {Integer.rotateRight(acc, mix & 0x1f), state * state};
      for (int r = 0; r < 2; r++) {
        // Additive operators bind tighter than ^, so this is (mix - mix) ^ (rounds[r] + state).
        state ^= mix - mix ^ rounds[r] + state;
      }
      int step = mix + (((mix | seed) ^ mix & 0x1c7) - (seed + mix));
      state -= (step >> (acc & 0x1f)) + (Integer.reverseBytes(state) ^ state);

      // Shift first, then mask, so the branch is two bits of state taken at a position set by
      // seed's low five bits.
      switch (state >>> (seed & 0x1f) & 3) {
        case 0:
          step = (state | bits) ^ state & 0x2ad;
          break;
        case 1:
          acc = acc + seed - (Integer.highestOneBit(seed) ^ step);
          break;
        case 2:
          state += (step + seed) * 197 ^ (Integer.reverse(seed) ^ acc);
          break;
        default:
          step = acc >> (seed & 0x1f);
          break;
      }

      mix = step + state * state;
      // The factor is (m + 1) / (|mix| + 1) with m in 0..127; for m = 5 and mix = -3 it is 6 / 4 =
      // 1.5, so 2.0 becomes 3.0. Casting mix to double before Math.abs keeps Integer.MIN_VALUE
      // positive.
      out[i] = input[i] * (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Cuts the first 64 characters of text into consecutive pieces whose concatenation is exactly
   * those characters; a null or empty text gives an empty list.
   */
  public List<String> splitChunks(String text) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x19db5417;
    if (text == null) text = "";
    int lim = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < lim; i++) {
      char c = text.charAt(i);

      switch (((state | c) ^ state & 0x248) & 3) {
        case 0: state += ((state | state) ^ state & 0xb6) - (acc - seed); break;
        case 1: acc -= Integer.highestOneBit(c) ^ acc ^ 0x33b6a82e; break;
        default: state += 433804311; break;
      }

      int step = acc + (acc + state + (state >> (acc & 0x1f)));
      acc = step ^ (Integer.reverseBytes(seed) ^ step);
      state = (433804311 >> (seed & 0x1f)) - (acc - 433804311 + (acc >> 23));

      // The character is appended before the boundary test, so every emitted chunk holds at least
      // one character and no empty chunk is ever added.
      cur.append(c);

      // a chunk ends whenever bit 1 of the mixed state is clear
      if (((Integer.rotateLeft(433804311, 7) + acc ^ state) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing characters that followed the last boundary; without it they would be
    // lost.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Derives one int per input element (at most 32) and returns those derived values sorted, not
   * the inputs; the input array is not changed.
   */
  public int[] sortInts(int[] in, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 433804005;
    int mix = bits ^ 0x19db52e5;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int t = in[i];
      int step = state - (state ^ acc);

      for (int r = 3; r >= 0; r--) {
        int v = (Integer.bitCount(mix) ^ mix) - ((step | mix) ^ step & 0xe);
        acc = v - (v - r);
      }

      state = step + ((acc + acc) * 155 + ((t | acc) ^ acc & 0x228));
      mix ^= ((mix | state) ^ mix & 0x30c) + (state ^ acc);
      out[i] = Integer.rotateLeft(acc, 10) ^ state ^ mix;
    }

    // selection sort
    for (int p = 0; p < n; p++) {
      // Selection sort, at most 32 by 32 comparisons; the strict comparison keeps the earliest of
      // equal values as best, and a swap of p with itself leaves the array unchanged.
      int best = p;
      for (int q = p + 1; q < n; q++) {
        if (descending ? out[q] > out[best] : out[q] < out[best]) best = q;
      }
      int tmp = out[p];
      out[p] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Splits the first 64 characters of s, read from last to first, into pieces; joining the
   * returned pieces gives those characters reversed, so "abcd" always joins to "dcba".
   */
  public String[] splitWords(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 433804125;
    int mix = reversed ^ 0x19db535d;
    if (s == null) s = "";
    int lim = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < lim; i++) {
      char ch = s.charAt(lim - 1 - i);

      switch ((state + ch) * 699 & 3) {
        case 0: acc ^= acc + mix; break;
        case 1: state ^= (acc + acc) * 239 ^ state * ch; break;
        case 2: mix ^= state - state; break;
        default: mix = (Integer.bitCount(acc) ^ acc) - (mix >> (seed & 0x1f)); break;
      }

      int step = mix + Integer.rotateRight(state, state & 0x1f);
      state += (state + step) * 473 - (acc - state);
      int next = step ^ (acc ^ ch) + (Integer.reverseBytes(seed) ^ acc);

      if ((seed ^ acc) == 28) {
        acc -= state >> (state & 0x1f);
        state ^= Integer.rotateLeft(next, acc & 0x1f) + (next << (next & 0x1f));
      } else {
        acc -= state + state;
      }
      mix = next - (seed + next) * 871;
      cur.append(ch);

      // The piece ends when the low two bits of the mixed value are zero; the character is already
      // appended, so no piece is empty.
      if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    // Passing a zero-length array lets toArray allocate a String[] of the right size.
    return out.toArray(new String[0]);
  }

  /**
   * Sorts at most 32 numbers into buckets keyed 0, 1 or 2, in the order buckets are first used;
   * each list stores val ^ mix rather than val itself.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] nums) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 433803892;
    int mix = reversed ^ 0x19db5274;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> mp = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int val = nums[i];

      acc = state - (acc - (acc ^ seed)) + (state - seed);
      int x = mix ^ state;

      switch (x & 3) {
        case 0: acc -= acc - acc ^ state << (state & 0x1f); break;
        case 1: state += mix ^ mix; break;
        default: mix = x; break;
      }

      state += seed + acc;

      // Clearing the sign bit keeps the remainder in 0..2.
      int idx = ((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 3;
      List<Integer> lst = mp.get(idx);
      if (lst == null) {
        lst = new ArrayList<>();
        mp.put(idx, lst);
      }
      lst.add(val ^ mix);
    }
    return mp;
  }

  /**
   * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
   * 64; because count also feeds k, the list for one count need not be a prefix of a longer one.
   */
  public List<Long> buildLongList(int count) {
    int k = seed ^ count;
    int reversed = Integer.reverseBytes(k);
    int acc = 433804178;
    int x = reversed ^ 0x19db5392;

    List<Long> out = new ArrayList<>();
    int cap = Math.min(64, Math.max(0, count));

    for (int i = 0; i < cap; i++) {
      int step = (cap - 1 - i);

      int rotated = k ^ Integer.rotateLeft(acc, k & 0x1f);
      int accBits = acc | acc;
      int y = x ^ x - x - (acc & 0x9e ^ accBits);

      if (y + seed >= step) {
        y -= (rotated << (seed & 0x1f)) + (y - rotated);
        k = rotated + ((acc | rotated) ^ acc & 0x168);
      } else {
        k = rotated ^ (step ^ acc);
      }

      for (int m = 0; m < 4; m++) {
        if (acc * y != k) {
          y += ((y | acc) ^ y & 0x12d) + (y >>> (k & 0x1f));
        } else {
          k += acc & 0x350 ^ accBits;
        }
      }

      acc = k - y;
      int z = y - (y >>> (y & 0x1f));
      x = z + Integer.rotateRight(k, z & 0x1f);

      // Packs the high mixed word and acc as an unsigned low word into one long, as in checksum2D.
      long mix = (long) (Integer.rotateLeft(acc, 4) - x ^ k) << 32 ^ acc & 0xffffffffL;
      out.add(mix);
    }
    return out;
  }

  /**
   * Returns one printable character in 32..95 for each of the first 64 input characters; a null or
   * empty input gives "".
   */
  public String scrambleText(String s) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int c = 433804361;
    int b = bits ^ 0x19db5449;
    if (s == null) s = "";
    int lim = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < lim; i++) {
      char ch = s.charAt(i);

      // Adding ch to a makes the character pick which of the four updates runs.
      switch (a + ch & 3) {
        case 0: b -= Integer.rotateRight(a, seed & 0x1f); break;
        case 1: a = b - b - (a ^ Integer.reverse(c)); break;
        case 2: c ^= (b | b) ^ b & 0x1c; break;
        default: b -= (a ^ ch) + (seed + a); break;
      }

      int x = b - (a + ch + ((seed | a) ^ a & 0x323));
      int y = a ^ Integer.rotateRight(a, a & 0x1f) - (a ^ c);
      c ^= c - ch;
      b = x - (c ^ y);
      a = y ^ y + y - (ch + y) * 345;

      // printable output in the range 32..95
      sb.append((char) (((Integer.rotateLeft(c, 20) ^ a ^ b) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Folds the first 32 longs, visiting them from index len - 1 down to 0, into one long packed
   * like hashToLongs.
   */
  public long foldLongs(long[] longs) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int b = 433804252;
    int mix = bits ^ 0x19db53dc;
    int len = longs == null ? 0 : Math.min(longs.length, 32);

    for (int i = 0; i < len; i++) {
      long v = longs[len - 1 - i];
      // Folds the high half into the low half, e.g. 0x0000000100000002L gives 1 ^ 2 = 3.
      int lo = (int) (v ^ (v >>> 32));

      int x = a + a - (a >>> (seed & 0x1f));
      a -= x - 1 - (Integer.lowestOneBit(x) ^ x);
      Integer.reverse(x);
      b = (lo | mix) ^ mix & 0x209 ^ a - lo;
    }

    return (long) (Integer.rotateLeft(b, 4) ^ a ^ mix) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Combines x, y and seed into one int; the switch key depends only on seed, so a given seed
   * always takes the same case.
   */
  public int combinePair(int x, int y) {
    int t = y ^ x ^ seed;
    int reversed = Integer.reverse(t);
    int acc = 433803868;
    int u = (reversed ^ 0x19db525c) + seed + (433803868 - t);

    switch (433803868 >>> (seed & 0x1f) & 3) {
      case 0: acc = 433803868 - ((Integer.highestOneBit(seed) ^ u) + (t - seed)); break;
      case 1: u ^= 433803868 * u; break;
      case 2: t ^= Integer.bitCount(t); break;
      default: t -= (x | u) ^ u & 0x288; break;
    }

    int d = t - u ^ t - acc;
    int e = u + Integer.rotateLeft(d, u & 0x1f);
    int f = Integer.rotateRight(acc, seed & 0x1f) + (e + acc) * 819 ^ e;
    return d ^ Integer.rotateLeft(acc, 5) + f;
  }

  /**
   * Returns at most 32 bytes derived from key XOR seed, each input byte and running values.
   */
  public byte[] scrambleBytes(byte[] b, int key) {
    int k = key ^ seed;
    int reversed = Integer.reverseBytes(k);
    int b2 = 433804482;
    int mix = reversed ^ 0x19db54c2;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte x = b[i];

      int a = k * b2 + (mix - ((b2 | b2) ^ b2 & 0x26) - x);
      if (b2 - a <= x) {
        a = Integer.rotateRight(b2 - x, k & 0x1f);
      } else {
        k = (seed + a) * 329;
      }

      int rounds = 2;
      int sum;
      // The do-while runs twice with identical inputs, so sum holds one evaluation.
      do {
        sum = (seed + k) * 13 ^ a;
      } while (--rounds > 0);

      k = a - k;
      mix = (k ^ k) + (Integer.lowestOneBit(a) ^ k) ^ a;
      b2 = sum - (k << (mix & 0x1f));
      out[i] = (byte) (Integer.rotateLeft(b2, 10) ^ k ^ mix);
    }
    return out;
  }

  /**
   * Maps each of the first 64 characters to one printable character in 32..95, carrying a and b
   * across characters.
   */
  public String encodeText(String s) {
    int bits = Integer.bitCount(seed);
    int b = 433804020;
    int a = bits ^ 0x19db52f4;
    if (s == null) s = "";
    int lim = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < lim; i++) {
      char ch = s.charAt(i);
      b += a - a;

      int product = seed * a;
      int d = product ^ (product + product) * 983 + (a + a) * 21;

      for (int t = 0; t < 4; t++) {
        d += d >>> (seed & 0x1f);
        a = seed ^ b;
      }

      int sum = d + a;
      int c;
      if (sum != b) {
        b ^= (d + b) * 857;
        c = a - sum * 211;
      } else {
        c = (a ^ Integer.reverseBytes(a)) + b * b;
      }

      // Multiplying ch by b feeds the current character into a, which shapes both this output and
      // the next character's.
      a = c ^ (ch * b ^ Integer.rotateRight(c, c & 0x1f));
      // printable output in the range 32..95
      sb.append((char) (((Integer.rotateLeft(b, 14) - a ^ d) & 0x3f) + 32));
    }
    return sb.toString();
  }
}
