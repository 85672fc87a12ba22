/*
 * Derives deterministic outputs from an input and the mutable state field: bucket histograms,
 * split strings, scaled doubles, grouped maps, folded checksums, sorted arrays and single mixed
 * ints. Each method copies state into locals, often seeded with a bit-count, bit-reversal or
 * byte-swap of it. It then runs a bounded loop of wrapping int arithmetic over at most 32 or 64
 * input elements and turns the final locals into its result. No method assigns state or calls
 * another method of this class, so calls need no particular order. A result changes only when the
 * arguments or state change, apart from mixViaHelper, which also depends on HashEngine. Null
 * strings act as empty, and null arrays give zero elements.
 */
package app.hash67;

import app.hash16.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {
  /**
   * Read by every method as a starting value and, masked with 0x1f, as a shift or rotate distance,
   * so changing it between calls changes every later result.
   */
  public int state = 0x25F20;
  /**
   * Final, so it holds the value set in the constructor for the life of the instance.
   */
  public final long seed;

  public HashMixer4() {
    this.seed = 0x01D0B2B9L;
  }

  /**
   * Builds a 14-slot histogram from the first 64 characters: each character adds 1 to 4 to one
   * slot, so a 3-character string adds between 3 and 12 in total. Null or empty input returns all
   * zeros.
   */
  public int[] bucketCounts14(String s) {
    int st = state;
    int bitCount = Integer.bitCount(st);
    int acc = 30455340;
    int mix = bitCount ^ 0x1d0b62c;
    if (s == null) {
      s = "";
    }
    // Characters past index 63 never reach the loop, so two strings sharing their first 64
    // characters give the same counts.
    int n = Math.min(s.length(), 64);
    int[] out = new int[14];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int step;
      if (((acc | st) ^ acc & 0x2e7) > 3) {
        step = acc + acc * acc;
        st -= st * st + state * mix;
      } else {
        step = acc ^ (acc + st) * 485;
      }
      // Subtraction binds tighter than &, so sel is (mix - step) & 3, in 0..3. Values 2 and 3
      // share the innermost else branch.
      int sel = mix - step & 3;
      if (sel != 0) {
        if (sel != 1) {
          step ^= Integer.rotateRight(mix, step & 0x1f) - (mix ^ step);
        } else {
          mix -= Integer.rotateRight(st, state & 0x1f) - (ch ^ step);
        }
      } else {
        step += Integer.highestOneBit(state) ^ mix;
      }
      int tmp = st + (step - state);
      st = tmp + (Integer.rotateRight(tmp, state & 0x1f) - (step ^ mix));
      int tmp2 = mix * mix - Integer.rotateLeft(st, st & 0x1f);
      int rotated = Integer.rotateRight(tmp2, state & 0x1f);
      acc = tmp2 - state ^ rotated;
      // The sum rotl(acc,15) + mix is taken before the XOR with st. Masking off the sign bit keeps
      // the index in 0..13, and (mix & 3) + 1 gives an increment of 1..4.
      out[((Integer.rotateLeft(acc, 15) + mix ^ st) & 0x7fffffff) % 14] += (mix & 3) + 1;
    }
    return out;
  }

  /**
   * Returns min(64, max(0, limit)) values, so a zero or negative limit gives an empty list. XORing
   * limit into x also makes the values depend on the limit, not only their count.
   */
  public List<Long> generateSequence(int limit) {
    int x = state ^ limit;
    int reversed = Integer.reverse(x);
    int y = 30454990;
    int z = reversed ^ 0x1d0b4ce;
    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, limit));
    for (int i = 0; i < n; i++) {
      int u = n - 1 - i;
      int rotated = Integer.rotateLeft(y, z & 0x1f);
      z = rotated + (x - state) - (y >> (state & 0x1f));
      int w = 2;
      int shift;
      do {
        int tmp = z ^ (x - u ^ (z ^ x));
        shift = x & 0x1f;
        z = tmp - Integer.rotateRight(tmp, shift);
      } while (--w > 0);
      if ((y ^ x) == z) {
        x = z - x - (x + state);
        z = (z >>> (x & 0x1f)) - (z >> (z & 0x1f));
      } else {
        y -= (x + u) * 757 ^ z >>> shift;
      }
      // x & 0x2ec ^ x equals x with the 0x2ec bits cleared, which is then XORed with y rotated by
      // u.
      x = x & 0x2ec ^ (x | x) ^ Integer.rotateLeft(y, u & 0x1f);
      // Packs two words: the high 32 bits come from the XOR of rotl(y,26), x and z, because the
      // shift discards the sign extension of the cast. The low 32 bits are y zero-extended by the
      // 0xffffffffL mask.
      list.add(Long.valueOf((long) (Integer.rotateLeft(y, 26) ^ x ^ z) << 32 ^ y & 0xffffffffL));
    }
    return list;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces. After each character is appended, bit 2
   * of a mixed value decides whether the piece closes. Joining the result gives back the truncated
   * input, and no piece is empty. Null or empty input yields a zero-length array.
   */
  public String[] splitChunks(String input) {
    int st = state;
    int reversed = Integer.reverse(st);
    int acc = 30455017;
    int mix = reversed ^ 0x1d0b4e9;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Parsed as (mix >>> shift) & 3, so t is 0..3, and the default case handles 3.
      int t = mix >>> (st & 0x1f) & 3;
      switch (t) {
        case 0:
          st -= mix + ch;
          break;
        case 1:
          st += st >> (ch & 0x1f) ^ ((st | mix) ^ st & 0x1cd);
          break;
        case 2:
          acc ^= st - ch - (mix - st);
          break;
        default:
          acc = Integer.reverse(st) ^ mix;
          break;
      }
      int step;
      if ((st ^ ch) != acc) {
        acc = (mix + mix) * 449;
        step = (Integer.reverse(st) ^ mix) + (Integer.highestOneBit(st) ^ mix);
      } else {
        step = (st + acc) * 723;
      }
      int tmp = st - step;
      int doubled = mix + mix;
      // Because ^ binds looser than - and +, the first group evaluates to acc ^ doubled.
      int tmp2 = (acc ^ acc - acc + doubled) - (doubled + (state ^ mix));
      acc = tmp2 ^ tmp2 + ch;
      st = tmp - ((acc ^ tmp) - (Integer.reverse(acc) ^ acc));
      mix ^= Integer.rotateLeft(mix, ch & 0x1f);
      sb.append(ch);
      if (((Integer.rotateLeft(acc, 17) ^ st ^ mix) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the unfinished piece. The length check keeps a split on the last character from
    // adding an empty string.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Returns a new array of at most 32 elements, each input multiplied by a factor in 1..128 and
   * divided by |mix| + 1. Zero, NaN and infinities keep their kind, since both factors are finite
   * and positive. Null input gives an empty array.
   */
  public double[] scaleDoubles(double[] in) {
    int st = state;
    int swapped = Integer.reverseBytes(st);
    int acc = 30454698;
    int mix = swapped ^ 0x1d0b3aa;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      // Only the low 32 bits of the IEEE bit pattern feed the mixing. For 1.0 those bits are all
      // zero, so bits is 0.
      int bits = (int) Double.doubleToLongBits(in[i]);
      parts[0] = acc - bits;
      parts[1] = mix ^ mix;
      for (int j = 0; j < 2; j++) {
        mix ^= Integer.lowestOneBit(parts[j]);
      }
      // Four rounds, each updating mix from bits and then acc from the new mix.
      for (int k = 4; k > 0; k--) {
        mix += (mix + bits) * 589 ^ (acc ^ mix);
        acc += (mix | st) ^ mix & 0x1c4;
      }
      int tmp = st - (st + acc);
      acc ^= mix + mix ^ (Integer.bitCount(acc) ^ acc);
      int tmp2 = tmp - (state ^ mix);
      st = tmp2 ^ Integer.rotateRight(tmp2, bits & 0x1f) + (acc >>> (tmp2 & 0x1f));
      // Converting mix to double before Math.abs keeps the denominator positive even for
      // Integer.MIN_VALUE. For example, with mix = -3 and a masked value of 4, the element becomes
      // in[i] * 5 / 4.
      out[i] = in[i] * (((Integer.rotateLeft(acc, 9) - mix ^ st) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Walks the first 32 elements from last to first and files val ^ mix, not the original value,
   * under a key in 0..14. TreeMap returns keys in ascending order, and each bucket lists values in
   * reverse input order.
   */
  public Map<Integer, List<Integer>> groupByBucket13(int[] in) {
    int st = state;
    int reversed = Integer.reverse(st);
    int acc = 30455285;
    int mix = reversed ^ 0x1d0b5f5;

    int n = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      // With 40 inputs, n is 32, so indices 31 down to 0 are read and 32..39 are ignored.
      int val = in[n - 1 - i];
      acc ^= (mix << (mix & 0x1f)) - (mix >>> (state & 0x1f));
      int counter = 4;
      do {
        // Compares the wrapped product. For acc = -5 and counter 4, -20 < -5 takes the first
        // branch. For acc = 5, 20 < 5 is false, and acc = 0 always takes the else branch.
        if (acc * counter < acc) {
          st ^= (acc >>> (st & 0x1f)) + (st + mix);
        } else {
          mix -= acc ^ st;
        }
      } while (--counter > 0);
      int tmp = st + ((Integer.bitCount(acc) ^ st) + (st + acc));
      st = tmp ^ acc * tmp;
      mix ^= (st | val) ^ st & 0x11b ^ state + mix;

      for (int z = 4; z > 0; z--) {
        // Evaluates as st ^ (st & 0x3bf), which is st with the 0x3bf bits cleared, compared
        // against 3, 2, 1 and then 0.
        if (((st | st) ^ st & 0x3bf) >= z - 1) {
          acc -= acc ^ val;
        } else {
          st ^= st + acc;
        }
      }
      // Clearing the sign bit before % 15 keeps h in 0..14.
      int h = ((Integer.rotateLeft(acc, 9) - mix ^ st) & 0x7fffffff) % 15;
      List<Integer> bucket = map.get(h);
      if (bucket == null) {
        bucket = new ArrayList<>();
        map.put(h, bucket);
      }
      bucket.add(val ^ mix);
    }
    return map;
  }

  /**
   * Same piece-cutting scheme as splitChunks, but a piece closes only when bits 1 and 2 of the
   * test value are both zero, which tends to give longer pieces.
   */
  public String[] splitTokens(String input) {
    int st = state;
    int swapped = Integer.reverseBytes(st);
    int acc = 30455446;
    int mix = swapped ^ 0x1d0b696;
    if (input == null)
      input = "";
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      int y = acc ^ acc * ch;
      int j = 3;
      do {
        // Parsed as mix -= (mix + y >= y) ? ... : ..., with the comparison made after any
        // wraparound of mix + y. The do-while runs three times.
        mix -= mix + y >= y ? mix + ch : (state ^ mix) + (st >> (st & 0x1f));
      } while (--j > 0);
      int[] arr = new int[3];
      arr[0] = st ^ state;
      arr[1] = state ^ y;
      arr[2] = y ^ ch;
      for (int k = 0; k < 3; k++) {
        int part = arr[k];
      }
      st += mix >>> (state & 0x1f) ^ ((st | ch) ^ st & 0x2a6);
      acc = (Integer.highestOneBit(ch) ^ st) - ((mix | st) ^ mix & 0x3b8);
      sb.append(ch);
      // The & 6 test needs both bits 1 and 2 clear before a piece is closed.
      if (((Integer.rotateLeft(acc, 18) + mix ^ st) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Builds a 5-slot histogram in which each of the first 64 characters adds 1..4. A character
   * enters only through c & 0x1f at the rotate below, so 'a' and 'A' (both low five bits 1) have
   * the same effect at the same position.
   */
  public int[] bucketCounts5(String input) {
    int st = state;
    int reversed = Integer.reverse(st);
    int acc = 30455309;
    int mix = reversed ^ 0x1d0b60d;
    if (input == null)
      input = "";
    int n = Math.min(input.length(), 64);
    int[] out = new int[5];
    for (int i = 0; i < n; i++) {
      char c = input.charAt(i);
      acc -= acc - mix ^ st * st;
      if (Integer.rotateLeft(st, c & 0x1f) < mix) {
        mix ^= mix - st;
        st -= acc ^ st;
      } else {
        acc = acc * state ^ acc * st;
      }
      mix -= (state + st) * 593;
      st -= Integer.reverseBytes(mix) ^ mix ^ ((acc | acc) ^ acc & 0x2c0);
      // Masking the sign bit keeps the slot index in 0..4.
      out[((Integer.rotateLeft(acc, 10) + mix ^ st) & 0x7fffffff) % 5] += (mix & 3) + 1;
    }
    return out;
  }

  /**
   * Folds each of the first 32 longs into an int and mixes it in, then packs the final acc, mix
   * and st into one long. Null or empty input packs the starting values.
   */
  public long checksumLongs(long[] arr) {
    int st = state;
    int bitCount = Integer.bitCount(st);
    int acc = 30455126;
    int mix = bitCount ^ 0x1d0b556;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long val = arr[i];
      // XORs the two halves. For 0x0000000100000002, folded is 1 ^ 2 = 3.
      int folded = (int) (val ^ val >>> 32);
      st = (st + mix) * 837;
      for (int j = 0; j < 4; j++) {
        mix = (acc | acc) ^ acc & 0xd6;
      }
      int shift = folded & 0x1f;
      int tmp = mix + ((mix ^ acc) + (st >> shift));
      if ((acc + folded) * 637 <= tmp) {
        st += Integer.rotateLeft(tmp, shift);
        mix = st - acc;
      } else {
        mix = Integer.rotateLeft(tmp, acc & 0x1f);
      }
      // acc - (acc - folded) leaves acc equal to folded, so after the loop acc holds the last
      // element's folded value.
      acc -= acc - folded;
    }
    // The high word is (rotl(acc,30) + mix) ^ st, and the low word is acc zero-extended, so the
    // low 32 bits carry acc unchanged.
    return (long) (Integer.rotateLeft(acc, 30) + mix ^ st) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Same packing as checksumLongs, but here each folded element lo both picks one of four updates
   * and feeds the st recomputation.
   */
  public long hashLongs(long[] in) {
    int st = state;
    int swapped = Integer.reverseBytes(st);
    int acc = 30454498;
    int mix = swapped ^ 0x1d0b2e2;
    int n = in == null ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long val = in[i];
      int lo = (int) (val ^ val >>> 32);
      acc -= mix + state ^ mix << (st & 0x1f);
      // (mix >>> (lo & 0x1f)) & 3 yields 0..3, selecting one of the four cases.
      int selector = mix >>> (lo & 0x1f) & 3;
      int rounds = 2;
      switch (selector) {
        case 0:
          acc += (st | lo) ^ st & 0x148;
          break;
        case 1:
          st ^= acc * st - state * mix;
          break;
        case 2:
          acc += Integer.highestOneBit(acc) ^ acc;
          break;
        case 3:
          st -= (mix ^ st) + (st - st);
          break;
        default:
          acc = (mix + acc) * 921 - (acc >> (mix & 0x1f));
      }
      int tmp = Integer.lowestOneBit(lo) ^ acc;
      int tmp2 = st + (mix - (tmp ^ ((acc | state) ^ acc & 0xfc)) << (state & 0x1f) ^ lo + st);
      // (tmp2 | tmp2) ^ tmp2 & 0x160 is tmp2 with the 0x160 bits cleared.
      st = (tmp2 | tmp2) ^ tmp2 & 0x160;
      do {
        int tmp3 = (st | acc) ^ st & 0x36c;
        mix = tmp3 + tmp3;
      } while (--rounds > 0);
    }
    return (long) (Integer.rotateLeft(acc, 30) + mix ^ st) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Builds a 9-slot histogram from the first 64 characters, each adding 1..4. The character q
   * enters through mix + q in the inner step.
   */
  public int[] bucketCounts9(String s) {
    int st = state;
    int bitCount = Integer.bitCount(st);
    int acc = 30455206;
    int mix = bitCount ^ 0x1d0b5a6;
    if (s == null)
      s = "";
    int m = Math.min(s.length(), 64);
    int[] out = new int[9];
    for (int i = 0; i < m; i++) {
      char q = s.charAt(i);
      int[] arr2 = new int[] { st << (acc & 0x1f), st * acc, (acc | mix) ^ acc & 0x1a1 };
      for (int j = 0; j < 3; j++) {
        acc -= (st ^ acc) - arr2[j] * acc;
      }
      int diff = mix - state;
      int tmp = acc - (Integer.reverseBytes(state) ^ acc ^ (state ^ acc));
      // Runs once with k = 1, so k - 1 adds zero.
      for (int k = 1; k > 0; k--) {
        // Since ^ binds looser than +, diff ^ diff ^ (mix + q) reduces to mix + q.
        int tmp2 = tmp + (diff ^ diff ^ mix + q);
        tmp = tmp2 - ((tmp2 + (k - 1)) * 903 + (tmp2 << (tmp2 & 0x1f)));
      }
      int tmp3 = (diff + mix) * 671 - Integer.rotateRight(tmp, state & 0x1f);
      acc = tmp ^ (Integer.reverse(mix) ^ tmp);
      st = tmp3 - (acc ^ mix);
      out[((Integer.rotateLeft(acc, 17) + mix ^ st) & 0x7fffffff) % 9] += (mix & 3) + 1;
    }
    return out;
  }

  public int[] transformInts(int[] in) {
    int st = state;
    int reversed = Integer.reverse(st);
    int acc = 30454489;
    int mix = reversed ^ 0x1d0b2d9;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = in[i];
      int[] x2 = new int[] { Integer.rotateLeft(acc, acc & 0x1f), state + st };
      for (int j = 0; j < 2; j++) {
        acc -= Integer.reverseBytes(x2[j]) ^ mix;
      }
      int tmp = mix - (st * state - (state + mix) * 765);
      int tmp2;
      if ((st ^ tmp) == acc) {
        tmp2 = (tmp ^ Integer.rotateLeft(st, tmp & 0x1f) + (tmp - acc)) + acc ^ (Integer.reverseBytes(st) ^ st);
      } else {
        tmp2 = tmp >>> (val & 0x1f) ^ tmp * tmp;
      }
      st += Integer.reverseBytes(st) ^ acc ^ acc + tmp2;
      mix = tmp2 + (state + acc ^ (tmp2 ^ tmp2));

      // Output combines rotl(acc,30), st and mix after this element's update.
      out[i] = Integer.rotateLeft(acc, 30) ^ st ^ mix;
    }
    return out;
  }

  /**
   * Files val ^ mix under keys 0..9. LinkedHashMap keeps keys in the order they first appear and
   * values in input order within each key.
   */
  public Map<Integer, List<Integer>> groupByModTen(int[] in) {
    int st = state;
    int swapped = Integer.reverseBytes(st);
    int acc = 30455238;
    int mix = swapped ^ 0x1d0b5c6;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int val = in[i];
      int tmp = (mix >> (mix & 0x1f)) + (st << (state & 0x1f));
      int tmp2 = mix ^ tmp ^ mix;
      if (acc * tmp > tmp2) {
        acc += ((tmp2 | state) ^ tmp2 & 0x161) + Integer.rotateLeft(acc, tmp2 & 0x1f);
      }
      mix = (acc ^ state) - (state + tmp);
      // Parsed as ((mix - val) ^ (mix ^ tmp) ^ tmp) + (mix + acc) * 465. This is the only place
      // val changes the running state.
      st = (mix - val ^ (mix ^ tmp) ^ tmp) + (mix + acc) * 465;

      int idx = ((Integer.rotateLeft(acc, 8) - mix ^ st) & 0x7fffffff) % 10;
      List<Integer> bucket = map.get(idx);
      if (bucket == null) {
        bucket = new ArrayList<>();
        map.put(idx, bucket);
      }
      bucket.add(val ^ mix);
    }
    return map;
  }

  /**
   * Runs Euclid on |a| and |b|, each raised by a mixed byte plus one, then XORs the gcd with a
   * mixed int. Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and both
   * operands are at least 1.
   */
  public long combinePair(int a, int b) {
    int u = a ^ b ^ state;
    int v = Integer.reverse(u) ^ 0x1d0b2e7;
    int x = 30454503 + ((Integer.reverse(30454503) ^ 0x1d0b2e7) + (v + 30454503)) - ((v | v) ^ v & 0x2a8)
        ^ u - state + Integer.rotateRight(u, a & 0x1f);
    int y = u - (v ^ x ^ ((u | a) ^ u & 0xe3));
    for (int i = 3; i > 0; i--) {
      x ^= (Integer.bitCount(state) ^ v) + (v + v);
      y -= (Integer.highestOneBit(y) ^ x) - (Integer.highestOneBit(y) ^ x);
    }
    int z = y + ((x | y) ^ x & 0x144 ^ (Integer.reverseBytes(v) ^ y));
    // (z & 0xff) + 1 adds 1..256.
    long ll = Math.abs((long) a) + (z & 0xff) + 1L;
    long ll2 = Math.abs((long) b) + (x & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      long prev = ll;
      ll = ll2;
      if (ll == 0L) {
        // The int is sign-extended to long for the XOR, so a negative mix value flips the high 32
        // bits. For 12 and 18 the loop runs 12,18 → 18,12 → 12,6 → 6,0 and returns 6 XOR the mix.
        return prev ^ (z ^ Integer.rotateLeft(x, 26) ^ v);
      }
      // Remainder step: prev % ll is below ll, so ll2 shrinks until it reaches zero.
      ll2 = prev % ll;
    }
  }

  /**
   * Same piece-cutting scheme, but a piece closes whenever bit 1 of the test value is clear. The
   * character affects only where cuts fall, not the mixing itself.
   */
  public String[] splitSegments(String s) {
    int st = state;
    int bitCount = Integer.bitCount(st);
    int acc = 30454549;
    int mix = bitCount ^ 0x1d0b315;
    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      acc = (acc ^ (mix ^ mix ^ (acc ^ state))) + (st << (state & 0x1f));
      st = st ^ (mix - st ^ st + acc) ^ mix - mix;

      int k = 3;
      do {
        // Three passes, each either clearing masked bits of st or multiplying mix, depending on a
        // signed comparison.
        if ((mix ^ acc) <= st) {
          st -= (mix | acc) ^ mix & 0x26b;
        } else {
          mix ^= (mix + acc) * 785;
        }
      } while (--k > 0);

      sb.append(ch);

      if (((Integer.rotateLeft(acc, 11) - mix ^ st) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0)
      out.add(sb.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Combines key and state into x, walks the first 64 characters and returns rotl(acc,28) ^ x ^
   * mix. acc is reset from x and mix at the start of every pass, so q reaches acc directly only on
   * the last character. Earlier characters act through the branch they choose.
   */
  public int digestString(String s, int key) {
    int x = key ^ state;
    int reversed = Integer.reverse(x);
    int acc = 30455321;
    int mix = reversed ^ 0x1d0b619;
    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char q = s.charAt(i);
      acc = Integer.rotateRight(x, x & 0x1f) + (state + mix) * 909;
      // The branch depends on whether acc's byte-swapped XOR equals the character code. The first
      // branch changes mix and acc, and the else branch replaces x with x ^ 2x.
      if ((Integer.reverseBytes(acc) ^ acc) != q) {
        mix ^= x - acc;
        acc = (acc ^ acc) + ((q | acc) ^ acc & 0x376);
      } else {
        x ^= x + x;
      }
      mix ^= Integer.reverseBytes(state) ^ x;
      int doubled = x + x;
      // Two subtractions of 2x remove 4x from mix, modulo 2^32.
      for (int j = 0; j < 2; j++) {
        mix -= doubled;
      }
    }
    return Integer.rotateLeft(acc, 28) ^ x ^ mix;
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix "0".."1f"
   * taken from the running mix. The same string can land under different keys at different
   * positions. Null elements use hash 0 and an empty stem.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int st = state;
    int bitCount = Integer.bitCount(st);
    int acc = 30454623;
    int mix = bitCount ^ 0x1d0b35f;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      acc ^= (state | st) ^ st & 0x24b;
      int tmp = Integer.rotateRight(st, st & 0x1f) ^ (mix + acc) * 273;
      int tmp2 = tmp ^ acc - h + (tmp - tmp);
      for (int j = 0; j < 2; j++) {
        mix = (mix + state) * 791;
        tmp2 += mix >> (j & 0x1f) ^ acc + tmp2;
      }
      int tmp3;
      // Signed comparison of the wrapped difference against the string's hashCode picks how tmp3
      // is formed and whether acc absorbs h * mix.
      if (mix - acc < h) {
        tmp3 = tmp2 - ((Integer.reverseBytes(mix) ^ mix) + Integer.rotateLeft(acc, mix & 0x1f));
        acc ^= acc + tmp3 - h * mix;
      } else {
        tmp3 = tmp2 - ((tmp2 >>> (mix & 0x1f)) + (tmp2 - acc));
      }
      st = tmp3 + (mix - state - (tmp3 ^ acc));
      mix = mix & 0x2c5 ^ (state | mix);
      String s2 = (arr[i] == null ? "" : arr[i].trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 24) + mix ^ st) & 0x1f);
      Integer c = counts.get(s2);
      // Inserts 1 for a new key or increments its count, and LinkedHashMap keeps first-seen key
      // order.
      counts.put(s2, (c == null ? 0 : c) + 1);
    }
    return counts;
  }

  /**
   * Pure function of value and state with no loop over input. The four passes with k = 0..3 each
   * either grow y or shrink z.
   */
  public int mixInt(int value) {
    int x = state ^ value;
    int y = Integer.reverse(x) ^ 0x1d0b2e1;
    int z = y * y - Integer.rotateLeft(30454497, value & 0x1f);
    for (int k = 0; k < 4; k++) {
      if (z - x > k) {
        y += (z | z) ^ z & 0x3da;
      } else {
        z -= y - x;
      }
    }
    int tmp = z + (y - (state ^ y ^ (Integer.bitCount(y) ^ y))) * x;
    int tmp2 = (Integer.bitCount(x) ^ tmp) * x;
    // Parsed as (value + x) ^ ((tmp2 | x) ^ (tmp2 & 0x29a)) ^ (x ^ rotl(tmp2,24)).
    return value + x ^ ((tmp2 | x) ^ tmp2 & 0x29a) ^ (x ^ Integer.rotateLeft(tmp2, 24));
  }

  /**
   * Builds a 13-slot histogram over the first 64 positions, walked from back to front, with each
   * position adding 1..4 to one slot.
   */
  public int[] bucketCounts13(String s) {
    int st = state;
    int swapped = Integer.reverseBytes(st);
    int acc = 30454838;
    int mix = swapped ^ 0x1d0b436;
    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[13];
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int tmp = mix + mix ^ acc;
      int doubled = tmp + tmp;
      mix = doubled * 211;
      for (int w = 0; w < 3; w++) {
        // Three passes comparing a rotation of mix against tmp, signed, to either reduce mix or
        // reset st.
        if (Integer.rotateRight(mix, st & 0x1f) >= tmp) {
          mix -= Integer.rotateRight(mix, tmp & 0x1f);
        } else {
          st = doubled * 967 ^ Integer.rotateRight(mix, tmp & 0x1f);
        }
      }
      st *= tmp;
      acc = (mix + tmp) * 563 + tmp;
      // Clearing the sign bit keeps the index in 0..12.
      counts[((Integer.rotateLeft(acc, 2) ^ st ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Runs value through a freshly created HashEngine's mix first, then scrambles that result with
   * state. Only the helper's output reaches the rest of the method.
   */
  public int mixViaHelper(int value) {
    int mixed = new HashEngine().mix(value);
    int x = state ^ mixed;
    int y = Integer.bitCount(x) ^ 0x1d0b34d ^ (Integer.highestOneBit(x) ^ 0x1d0b34d);
    int z = 30454605 - mixed ^ y + mixed;
    int rotated = Integer.rotateRight((x & 0x83 ^ (x | y)) + (Integer.reverse(z) ^ z), z & 0x1f);
    // ((z | mixed) ^ (z & 0x34c)) & 3 selects 0..3, and the default handles 3.
    switch (((z | mixed) ^ z & 0x34c) & 3) {
      case 0:
        y += z ^ rotated;
        break;
      case 1:
        z = Integer.rotateRight(z, y & 0x1f) + (y + y) * 451;
        break;
      case 2:
        z -= (Integer.lowestOneBit(rotated) ^ z) - Integer.rotateLeft(rotated, state & 0x1f);
        break;
      default:
        y -= (rotated >>> (state & 0x1f)) - (Integer.bitCount(z) ^ y);
    }
    int w;
    // When y - z equals the helper's output, w becomes z - y and y is reduced by it. Otherwise w
    // is built from rotated.
    if (y - z == mixed) {
      w = z - y;
      y -= mixed;
    } else {
      w = rotated ^ rotated - rotated + (Integer.lowestOneBit(rotated) ^ y);
    }
    return Integer.rotateLeft(z, 26) + y ^ w;
  }

  /**
   * Scrambles one int with state. The branch tests the wrapped product x * in against in, so in =
   * 0 gives 0 >= 0 and takes the first branch.
   */
  public int scrambleInt(int in) {
    int x = state ^ in;
    int y = Integer.reverse(x) ^ 0x1d0b61d;
    int rotated;
    if (x * in >= in) {
      x += 0x1d0b61d ^ in;
      rotated = Integer.rotateLeft(x, 29);
    } else {
      rotated = 30455325 << (state & 0x1f);
    }
    int z = 30455325 + rotated;
    int w = x ^ (state + z) * 901;
    int u = y - ((w << (in & 0x1f)) + (w >>> (w & 0x1f)));
    int v = (in + u) * 905 + (z >> (z & 0x1f)) ^ z;
    // Each pass overwrites u, so after the loop u equals rotateRight(v, 2).
    for (int k = 0; k < 3; k++) {
      u = Integer.rotateRight(v, k & 0x1f);
    }
    return Integer.rotateLeft(v - ((v | v) ^ v & 0x1b2), 5) ^ w ^ u;
  }

  /**
   * Returns min(length, 32) bytes, each the low 8 bits of (rotl(acc,29) - mix) ^ x after mixing in
   * that input byte. Null input gives an empty array.
   */
  public byte[] xorBytes(byte[] b, int in) {
    int x = in ^ state;
    int bitCount = Integer.bitCount(x);
    int acc = 30455312;
    int mix = bitCount ^ 0x1d0b610;
    byte[] out = new byte[(b == null) ? 0 : Math.min(b.length, 32)];
    int i = 0;
    while (i < out.length) {
      // The byte is sign-extended when used in int arithmetic, so 0xFF enters as -1.
      byte bb = b[i];
      int tmp;
      if (((acc | mix) ^ acc & 0xa2) == mix) {
        mix -= (acc ^ mix) - (mix + mix) * 535;
        tmp = (mix ^ mix) + (x - mix);
      } else {
        tmp = (mix + bb) * 935 ^ ((state | x) ^ x & 0x191) ^ x;
      }
      int tmp2 = tmp - (acc - bb ^ mix + bb);
      int tmp3 = mix + Integer.rotateRight(mix, mix & 0x1f) + (acc + tmp2) * 7;
      acc += tmp3 ^ bb;
      x = ((tmp3 | tmp2) ^ tmp3 & 0x22b) + (tmp3 ^ tmp3) ^ tmp2;
      mix = tmp3 ^ tmp3 >> (tmp3 & 0x1f);
      out[i] = (byte) (Integer.rotateLeft(acc, 29) - mix ^ x);
      i++;
    }
    return out;
  }

  /**
   * Fills out with n values generated from state and a running x, with n capped at 32, then sorts
   * them in place by selection sort.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int st = state;
    Integer.reverse(st);
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    int x = 30455018;
    for (int i = 0; i < n; i++) {
      int val = input[i];
      int shift = x & 0x1f;
      Integer.rotateLeft(st, shift);
      int tmp = st ^ Integer.lowestOneBit(x);
      int tmp2 = tmp >> shift;
      // Parsed as x ^= tmp2 * state + ((x | tmp) ^ (x & 0x3bb)).
      x ^= tmp2 * state + ((x | tmp) ^ x & 0x3bb);
      st = tmp ^ Integer.reverse(state);
      out[i] = st ^ Integer.rotateLeft(x, 2) + tmp2;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? (out[j] > out[best]) : (out[j] < out[best]))
          best = j;
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  /**
   * Returns the last index i, among the first 32, whose running value rotl(acc,15) ^ x ^ mix
   * equals value, or -1. The loop never stops early, so a later match replaces an earlier one.
   */
  public int indexOfValue(int[] arr, int value) {
    int x = state ^ value;
    int reversed = Integer.reverse(x);
    int acc = 30454566;
    int mix = reversed ^ 0x1d0b326;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      int tmp = acc + acc * x;
      mix -= state * x;
      int k = 4;
      do {
        // Four passes, each choosing by the signed wrapped product mix * tmp whether to XOR in a
        // rotation of x or a sum built from state.
        tmp ^= mix * tmp >= 31 ? Integer.rotateLeft(x, x & 0x1f) : (x ^ tmp) + (state ^ x);
      } while (--k > 0);
      int tmp2 = x ^ tmp - state;
      acc = tmp + ((tmp2 + tmp2) * 495 - (tmp ^ mix));
      x = tmp2 & 0x30c ^ (tmp2 | tmp2) ^ ((state | mix) ^ mix & 0x32a);
      if ((Integer.rotateLeft(acc, 15) ^ x ^ mix) == value) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Copies entries into a new LinkedHashMap in the input's iteration order. Each key becomes
   * prefix + String.valueOf(key) + a hex suffix. Null keys and values become "null", a null prefix
   * acts as empty, and a null map gives an empty result.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int st = state;
    int bitCount = Integer.bitCount(st);
    int acc = 30455255;
    int mix = bitCount ^ 0x1d0b5d7;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null)
      return out;
    String pfx = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int tmp = (acc ^ (mix + mix) * 243 + st * state) + st * state;
      int tmp2;
      if (mix * tmp != st) {
        tmp2 = tmp + ((st | mix) ^ st & 0x33b);
        mix -= Integer.rotateRight(st, mix & 0x1f);
      } else {
        tmp2 = tmp - Integer.rotateRight(tmp, state & 0x1f);
      }
      acc = (tmp2 ^ Integer.reverseBytes(st)) - Integer.rotateLeft(mix, mix & 0x1f);
      // st - (acc + st) leaves st equal to -acc.
      st -= acc + st;
      // If two entries yield the same new key, the later put replaces the earlier value.
      out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ st ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Generates n values, with n capped at 32, from a chain seeded by state, then insertion-sorts
   * them. Equal values keep their order.
   */
  public int[] insertionSortInts(int[] input, boolean descending) {
    int s = state;
    int t0 = Integer.bitCount(s) ^ 0x1d0b436;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int tmp = s + 60909676;
      int tmp2 = tmp * 30454838 + Integer.rotateRight(tmp, state & 0x1f);
      int tmp3 = (t0 ^ (t0 ^ 0x1d0b436)) + tmp2;
      s = tmp2 - (Integer.bitCount(tmp3) ^ tmp3);
      int tmp4 = tmp3 - (s ^ s);
      t0 = tmp4 ^ (0x1d0b436 ^ tmp4) - (s >> (s & 0x1f));
      out[i] = Integer.rotateLeft(30454838, 26) + t0 ^ s;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // Shifts larger elements right (smaller when descending) until key's slot is found. [3,1,2]
      // ascending becomes [1,3,2] and then [1,2,3].
      while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Walks the first 32 positions from last to first, updates acc, st and mix, and packs them into
   * a long in the same layout as checksumLongs.
   */
  public long checksumLongsAlt(long[] arr) {
    int st = state;
    int bitCount = Integer.bitCount(st);
    int acc = 30455428;
    int mix = bitCount ^ 0x1d0b684;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long val = arr[n - 1 - i];
      int tmp = st ^ st - st - ((st | acc) ^ st & 0x2c);
      int tmp2 = mix ^ tmp + tmp;
      acc -= tmp ^ state;
      if (tmp2 + tmp2 > 15) {
        Integer.rotateRight(tmp2, state & 0x1f);
      } else {
        tmp2 = Integer.rotateRight(tmp2, state & 0x1f);
      }
      st = acc + tmp2 ^ (Integer.highestOneBit(state) ^ acc);
      mix = tmp2 + state;
      Integer.rotateLeft(mix, mix & 0x1f);
      // Subtracts the same amount four times, since mix and state do not change inside the loop.
      for (int j = 0; j < 4; j++) {
        acc -= ((mix | state) ^ mix & 0xdf) - Integer.rotateLeft(mix, state & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(acc, 30) + mix ^ st) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Combines a, b and state into one int without a loop.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ state;
    int y = Integer.reverseBytes(x) ^ 0x1d0b60f;
    // x ^ (x ^ a) cancels to a, so z equals a.
    int z = x ^ (x ^ a);
    if (z - a < 2) {
      Integer.rotateRight(30455311 - (y - state + (z + y)), a & 0x1f);
    }
    int w = z ^ y + state;
    int u = w + a;
    int v = w - (y - u - (a ^ y));
    // Parsed as (rotl(u + (v ^ state), 14) + y) ^ v.
    return Integer.rotateLeft(u + (v ^ state), 14) + y ^ v;
  }

  /**
   * bitCount(x) is 0..32, so y differs from the constant only in its low six bits.
   */
  public int mixPairAlt(int a, int b) {
    int x = b ^ a ^ state;
    int y = Integer.bitCount(x) ^ 0x1d0b36d;
    int shift = y & 0x1f;
    int z = x + Integer.rotateRight(y, shift);
    int w = 30454637 + (y - z + Integer.rotateRight(30454637, state & 0x1f));
    int v;
    // y - w == y holds only when w is zero, with wrapping arithmetic.
    if (y - w == y) {
      v = z + ((w >> (state & 0x1f)) + (y << (z & 0x1f)));
      w += state * v;
    } else {
      v = w + a;
    }
    int p = (a | y) ^ y & 0x1f4 ^ v + y ^ v;
    int q = w + (y >>> shift);
    int r = y - (state ^ y);
    // Subtraction binds tighter than ^, so the result is p ^ (rotl(q,30) - r).
    return p ^ Integer.rotateLeft(q, 30) - r;
  }

  /**
   * Same counting scheme as countStrings, with a different mix. Each key's hex suffix is in
   * "0".."1f", and a string's hashCode enters through mix and acc.
   */
  public Map<String, Integer> countStringsAlt(String[] arr) {
    int st = state;
    int swapped = Integer.reverseBytes(st);
    int acc = 30455151;
    int mix = swapped ^ 0x1d0b56f;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      int k = 2;
      do {
        st -= Integer.rotateRight(st, state & 0x1f) ^ st * st;
        acc += (st ^ st) + (st + acc);
      } while (--k > 0);
      int tmp = mix ^ state + acc;
      // Signed comparison: any negative rotation, or one up to 24, takes the first branch.
      if (Integer.rotateLeft(st, acc & 0x1f) <= 24) {
        st += Integer.rotateRight(tmp, state & 0x1f) + (st >> (tmp & 0x1f));
        tmp -= (acc | tmp) ^ acc & 0x383;
      } else {
        acc = st + st;
      }
      int tmp2 = st + (acc * acc ^ acc << (state & 0x1f));
      mix = tmp + (Integer.rotateRight(acc, h & 0x1f) + (acc + state) * 167);
      acc = (mix | h) ^ mix & 0x198 ^ ((mix | tmp2) ^ mix & 0x19f);
      st = tmp2 & 0x208 ^ (tmp2 | tmp2);
      String s2 = (arr[i] == null ? "" : arr[i].trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 9) - mix ^ st) & 0x1f);
      Integer c = counts.get(s2);
      counts.put(s2, (c == null ? 0 : c) + 1);
    }
    return counts;
  }

  /**
   * Generates up to 32 values from each input and the running mix and acc, then orders them with
   * the same selection sort as sortInts.
   */
  public int[] selectionSortInts(int[] v, boolean descending) {
    int st = state;
    int swapped = Integer.reverseBytes(st);
    int acc = 30454979;
    int mix = swapped ^ 0x1d0b4c3;
    int n = (v == null) ? 0 : Math.min(v.length, 32);
    int[] list = new int[n];
    for (int i = 0; i < n; i++) {
      int m = v[i];
      mix += acc + acc - state * mix;
      int tmp = acc - (acc ^ m ^ (st + mix) * 293);
      int tmp2 = st + (Integer.rotateLeft(mix, m & 0x1f) - (st ^ mix));
      // (mix ^ m) & 3 is 0..3. Case 2 zeroes mix, so the next steps start from mix = 0.
      switch ((mix ^ m) & 3) {
        case 0:
          tmp += (mix + mix) * 557 - (mix >> (state & 0x1f));
          break;
        case 1:
          tmp += (m | tmp2) ^ tmp2 & 0x16a ^ (mix + tmp) * 883;
          break;
        case 2:
          mix -= mix;
          break;
        case 3:
          mix += Integer.highestOneBit(state) ^ tmp;
          break;
        default:
          tmp += state + tmp + (mix << (tmp2 & 0x1f));
      }
      st = tmp2 - (tmp2 + tmp2 - tmp * mix);
      acc = tmp ^ (mix + tmp) * 171;
      list[i] = Integer.rotateLeft(acc, 31) ^ st ^ mix;
    }
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? (list[j] > list[best]) : (list[j] < list[best]))
          best = j;
      }
      int t = list[i];
      list[i] = list[best];
      list[best] = t;
    }
    return list;
  }

  /**
   * Same piece-cutting scheme, closing a piece when bits 0 and 2 of the test value are both clear.
   */
  public String[] splitGroups(String s) {
    int st = state;
    int swapped = Integer.reverseBytes(st);
    int acc = 30455172;
    int mix = swapped ^ 0x1d0b584;
    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int[] parts = new int[3];
      mix ^= st * acc;
      parts[0] = (mix + st) * 285;
      parts[1] = mix + acc;
      parts[2] = (mix | st) ^ mix & 0x27a;
      for (int j = 0; j < 3; j++) {
        mix -= (parts[j] + acc) * 955;
      }
      int sum = acc + st;
      // sum & 3 is 0..3, so the default handles 3.
      switch (sum & 3) {
        case 0:
          mix = sum;
          break;
        case 1:
          acc += (acc | acc) ^ acc & 0x395;
          break;
        case 2:
          mix = Integer.highestOneBit(ch) ^ acc;
          break;
        default:
          acc ^= Integer.reverse(st) ^ acc ^ ((state | acc) ^ acc & 0x284);
      }
      int tmp = acc + (acc * acc - (mix + st));
      acc = tmp ^ Integer.rotateLeft(tmp, tmp & 0x1f);
      sb.append(ch);
      if (((Integer.rotateLeft(acc, 23) + mix ^ st) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Folds each of the first 32 longs into an int and packs the final state with rotl(acc,1) in the
   * high word and acc in the low word.
   */
  public long checksumLongsTwo(long[] a) {
    int st = state;
    int bitCount = Integer.bitCount(st);
    int acc = 30455134;
    int mix = bitCount ^ 0x1d0b55e;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      int val = (int) (a[i] ^ (a[i] >>> 32));
      int tmp = ((mix | acc) ^ mix & 0x197) - (acc + acc);
      int tmp2 = st - (mix ^ val ^ Integer.rotateRight(tmp, state & 0x1f));
      st = (mix | state) ^ mix & 0x2db ^ tmp2;
      int left;
      int right;
      if ((mix ^ mix) == 23) {
        left = (tmp | state) ^ tmp & 0x341;
        right = Integer.rotateRight(tmp, val & 0x1f);
      } else {
        left = tmp | tmp;
        right = tmp & 0xa2;
      }
      acc = left ^ right ^ tmp;
      // acc - acc cancels, leaving mix = -(lowestOneBit(acc) ^ st).
      mix = acc - acc - (Integer.lowestOneBit(acc) ^ st);
      int k = 2;
      do {
        // Two passes with k = 2 then 1, comparing the wrapped sum mix + state against k.
        if (mix + state > k) {
          acc -= st ^ acc ^ acc - val;
        } else {
          mix = (acc + state) * 469 - Integer.rotateLeft(acc, state & 0x1f);
        }
      } while (--k > 0);
    }
    return (long) (Integer.rotateLeft(acc, 1) + mix ^ st) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Builds a 15-slot histogram from the first 64 characters. Each character is multiplied by mix
   * in wrapping int arithmetic and adds 1..4 to one slot.
   */
  public int[] bucketCounts15(String v) {
    int st = state;
    int bitCount = Integer.bitCount(st);
    int acc = 30454750;
    int mix = bitCount ^ 0x1d0b3de;
    if (v == null)
      v = "";
    int n = Math.min(v.length(), 64);
    int[] out = new int[15];
    for (int i = 0; i < n; i++) {
      int tmp = acc - st + v.charAt(i) * mix;
      if (Integer.rotateLeft(st, state & 0x1f) == 23) {
        tmp -= Integer.rotateLeft(st, state & 0x1f) + ((tmp | st) ^ tmp & 0x57);
      } else {
        mix -= tmp - 1 ^ tmp >> (st & 0x1f);
      }
      Integer.rotateLeft(st, st & 0x1f);
      Integer.bitCount(st);
      // Four passes of tmp += mix ^ tmp, all using the same mix.
      for (int j = 0; j < 4; j++) {
        tmp += mix ^ tmp;
      }
      mix ^= st * state;
      st ^= (st | state) ^ st & 0x2c9;
      acc = tmp + (((state | tmp) ^ tmp & 0x22b) + (st ^ st));
      // Clearing the sign bit keeps the slot index in 0..14.
      out[((Integer.rotateLeft(acc, 7) - mix ^ st) & 0x7fffffff) % 15] += (mix & 3) + 1;
    }
    return out;
  }

}
