/*
 * Mixes integers, longs, doubles, bytes, strings, integer matrices and string maps into derived
 * values, chunkings, counts and buckets, all driven by the seed field. Each method starts from
 * seed and a method-specific constant. It then loops over its input, updating local state, acc and
 * mix words, and builds its output from those words. No method writes to either field, so calls do
 * not affect each other; only a new value assigned to seed changes later results. Array inputs are
 * cut to 32 elements, strings to 64 characters, matrices to 16 by 16 and generated lists to 64
 * entries, and a null input gives an empty result. Apart from mixWithHelper, which also calls
 * MixHasher3, each result depends only on the arguments and seed.
 */
package app.hash127;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing12.MixHasher3;

/**
 * All configuration sits in the two fields below, and every method keeps its working words in
 * locals, so one instance can serve many calls in any order.
 */
public final class HashMixer7 {
  /**
   * Read at the start of each method; as a public mutable field, assigning it between calls
   * changes the result of every later call for the same input.
   */
  public int seed = 680215;
  /**
   * Assigned once in the constructor and never written afterwards.
   */
  public final long stamp;

  public HashMixer7() {
    stamp = 160429531L;
  }

  /**
   * Returns an array of min(length, 32) elements, each the input scaled by a factor drawn from a
   * running state fed by the low half of that value's bit pattern.
   */
  public double[] mixDoubles(double[] input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 160429738;
    int mix = bitCount ^ 0x98ff6aa;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The int cast keeps only the low 32 bits of the IEEE pattern, so 1.0 (0x3FF0000000000000)
      // and 2.0 (0x4000000000000000) both feed bits = 0 into the mix.
      int bits = (int) Double.doubleToLongBits(input[i]);
      int t = state - (acc + seed);
      int u = t - t * seed;
      // Only the low two bits choose the path: 0 adds to mix, 2 subtracts from it, and 1 or 3
      // leave mix unchanged for this element.
      int branch = mix * acc & 3;
      if (branch != 0) {
        if (branch == 2) {
          mix -= ((mix | bits) ^ mix & 0x3ae) + (u >> (seed & 0x1f));
        }
      } else {
        mix += u - seed;
      }
      state = Integer.rotateRight(acc, mix & 0x1f);
      acc += (bits + mix) * 703 + ((acc | state) ^ acc & 0x2d);
      // The masked term is 0..127, so the numerator multiplier is 1..128; mix is cast to double
      // before Math.abs, which avoids the int overflow of abs(Integer.MIN_VALUE), and the divisor
      // stays at least 1. Zero inputs stay zero, and NaN or infinite inputs stay NaN or infinite.
      out[i] = input[i] * (((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 ints each into one long; null rows are skipped and ragged rows
   * use their own length.
   */
  public long digestIntMatrix(int[][] matrix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 160430158;
    int mix = reverse ^ 0x98ff84e;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Reads each row right to left within its capped width, so a 20-column row is read from
        // column 15 down to column 0 and columns 16 to 19 are ignored.
        int v = matrix[i][cols - 1 - j];
        acc -= state - mix;
        mix -= Integer.reverseBytes(v) ^ acc;
        int t = state - (acc ^ acc);
        // The subtraction is plain int arithmetic and may wrap, so a large positive mix with a
        // negative seed can land below 18.
        if (mix - seed >= 18) {
          mix = Integer.reverseBytes(t + Integer.rotateRight(acc, t & 0x1f)) ^ mix ^ mix;
        } else {
          Integer.rotateLeft(mix, mix & 0x1f);
        }
        state = (mix | mix) ^ mix & 0x151;
      }
    }
    // Shift binds tighter than XOR and the mask binds tighter than XOR, so the high 32 bits come
    // from the rotated expression and the low 32 bits are acc as an unsigned value; the mask stops
    // a negative acc from flipping the high word.
    return (long) (Integer.rotateLeft(acc, 28) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * x and y enter only through x ^ y, so combineInts(x, y) equals combineInts(y, x), and
   * combineInts(5, 5) equals combineInts(0, 0).
   */
  public int combineInts(int x, int y) {
    int h = x ^ y ^ seed;
    int mix = 0x98ff60b ^ Integer.reverse(h);
    for (int i = 0; i < 3; i++) {
      Integer.rotateLeft(h, seed & 0x1f);
    }
    int rounds = 3;
    int current;
    // The do-while runs three times and leaves current equal to seed, so the shift below is seed &
    // 0x1f.
    do {
      current = seed;
    } while (--rounds > 0);
    // Shift binds tighter than XOR, so this is mix ^ (h << shift).
    int t = mix ^ h << (current & 0x1f);
    int u = t - h - Integer.rotateLeft(t, t & 0x1f);
    return h ^ Integer.rotateLeft(u - ((Integer.bitCount(seed) ^ h) - (t - u)), 10) ^ t;
  }

  /**
   * Folds up to 32 longs into one long; each element is first reduced to an int by XORing its two
   * halves.
   */
  public long digestLongs(long[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 160429793;
    int mix = bitCount ^ 0x98ff6e1;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      // A fresh three-term array per element, filled from the current state, mix and t before the
      // inner loop consumes them.
      int[] terms = new int[3];
      long v = values[i];
      // Unsigned shift then XOR combines the halves: 0x0000000100000002L folds to 3, and any long
      // with equal halves, including 0, folds to 0.
      int folded = (int) (v ^ v >>> 32);
      int t = acc - (Integer.reverseBytes(folded) ^ state ^ state + mix);
      terms[0] = Integer.rotateLeft(state, t & 0x1f);
      terms[1] = mix >>> (state & 0x1f);
      terms[2] = (t + mix) * 699;
      // Each of the three rounds adds the same (seed + t) * 499 part plus t minus one term, so mix
      // changes by three correlated steps per element.
      for (int j = 0; j < 3; j++) {
        mix += (seed + t) * 499 + (t - terms[j]);
      }
      int u = state ^ t * mix - ((state | t) ^ state & 0x23a);
      int w = t - (seed ^ mix);
      state = u - (((u | folded) ^ u & 0x319) - (mix - folded));
      acc = (state + w) * 9 - (w >> (state & 0x1f));
    }
    // Same packing as the matrix digest: rotated acc XOR state XOR mix forms the high word, and
    // acc unsigned forms the low word.
    return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Cuts the first 64 characters into consecutive non-empty chunks whose concatenation is that
   * prefix; a null or empty string gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 160430394;
    int mix = reverseBytes ^ 0x98ff93a;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      state ^= state * mix ^ ((mix | mix) ^ mix & 0x192);
      mix = mix + (acc * ch + state * state) - (acc ^ state ^ seed + acc);
      // ch is widened to int for the comparison, so the path depends on the full 32-bit value of
      // highestOneBit(mix) ^ acc matching the character code.
      if ((Integer.highestOneBit(mix) ^ acc) == ch) {
        state -= acc >> (ch & 0x1f);
        mix += Integer.rotateRight(mix, mix & 0x1f);
      } else {
        acc -= (state + ch) * 381;
      }
      // The character is appended before the boundary test, so each chunk ends with the character
      // whose step produced a zero test value.
      sb.append(ch);
      // A chunk closes when the low three bits of ((rotated acc - mix) ^ state) are all zero.
      if (((Integer.rotateLeft(acc, 22) - mix ^ state) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the last partial chunk; the length check keeps empty strings out of the list.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Returns a running total per element: each packed 64-bit word is subtracted from total, so
   * out[0] is the negated first word and each later entry builds on the previous one.
   */
  public long[] accumulateLongs(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 160430090;
    int mix = bitCount ^ 0x98ff80a;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = acc - ((mix + acc) * 521 - (state + mix));
      int u = mix - (seed + t) * 993;
      state = u - v + (state ^ state);
      mix = (Integer.highestOneBit(v) ^ u) - Integer.rotateLeft(t, u & 0x1f) ^ u;
      // The branch comes from the low two bits of a wrapped product of mix, and each outcome
      // updates a different word before acc is rebuilt.
      int branch = (mix + mix) * 527 & 3;
      if (branch == 0) {
        state = (seed | t) ^ t & 0x23d;
      } else if (branch == 1) {
        mix -= Integer.reverseBytes(v) ^ t ^ Integer.rotateLeft(state, v & 0x1f);
      } else if (branch == 2) {
        t += ((state | v) ^ state & 0x9f) - (Integer.lowestOneBit(mix) ^ mix);
      } else {
        mix += Integer.bitCount(v) ^ t;
      }
      acc = t ^ Integer.rotateRight(t, mix & 0x1f);
      // Long subtraction wraps silently on overflow, so the running totals can change sign.
      total -= (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Clamps n to 0..64 for the length, so a negative n yields an empty list; n also seeds h through
   * seed ^ n, so each n starts from its own initial words.
   */
  public List<Long> generateSequence(int n) {
    int h = seed ^ n;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 160430006;
    int mix = reverseBytes ^ 0x98ff7b6;
    List<Long> list = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      h = h * seed ^ acc - mix;
      int shift = i & 0x1f;
      int t;
      // The left shift is by the loop index and the comparison is signed, so bits shifted into the
      // sign position can send the step to the else path.
      if (acc << shift >= 4) {
        t = (mix | seed) ^ mix & 0x15a ^ mix * mix - acc * mix + mix;
      } else {
        t = (acc & 0x3ca ^ (acc | acc)) + h * mix;
      }
      acc = t - ((mix << shift) - Integer.rotateRight(t, mix & 0x1f));
      // Four rounds per entry, each mixing the index into acc and then folding the new acc back
      // into mix through a shift chosen by h.
      for (int k = 0; k < 4; k++) {
        acc = (acc + i) * 251 + (acc << (mix & 0x1f));
        mix ^= (Integer.reverse(seed) ^ h) + (acc << (h & 0x1f));
      }
      mix ^= ((h | i) ^ h & 0x2e3) - (mix + acc) * 995;
      // Each entry packs (rotated acc + mix) ^ h into the high word and acc as unsigned into the
      // low word.
      list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) + mix ^ h) << 32 ^ acc & 0xffffffffL));
    }
    return list;
  }

  /**
   * Folds x, y and seed into h, then mixes x in again on its own at several steps, so the result
   * is not just a function of x ^ y.
   */
  public int hashPair(int x, int y) {
    int h = y ^ x ^ seed;
    int reverse = Integer.reverse(h);
    int acc = 160430139;
    int mix = reverse ^ 0x98ff83b;
    // The loop body runs exactly once, with i = 1.
    for (int i = 1; i > 0; i--) {
      mix = mix - x ^ (acc ^ seed);
      acc -= mix - h - (mix - seed);
    }
    int t = acc - h * x;
    int u = (mix ^ h + h) - (x * t - seed * h);
    // Subtraction binds tighter than XOR, so this returns (rotated t - u) ^ h.
    return Integer.rotateLeft(t, 21) - u ^ h;
  }

  /**
   * Builds four terms from w and mix and folds them into mix in order, each step using the latest
   * mix for its shift.
   */
  public int hashInt(int x) {
    int[] terms = new int[4];
    int h = seed ^ x;
    int mix = Integer.reverseBytes(h) ^ 0x98ff748;
    int t = h - (Integer.rotateLeft(h, x & 0x1f) - h * h) ^ Integer.reverse(mix);
    int u = t + (x + t + (seed + 160429896));
    int shift = mix & 0x1f;
    int w = 160429896 - (u - mix - Integer.rotateLeft(mix, shift));
    terms[0] = w + mix;
    terms[1] = Integer.rotateLeft(w, w & 0x1f);
    terms[2] = Integer.rotateLeft(mix, shift);
    terms[3] = w - seed;
    for (int j = 0; j < 4; j++) {
      // The shift at each step uses the mix left by the previous step, so reordering the terms
      // would change the result.
      mix += u << (mix & 0x1f) ^ (terms[j] ^ w);
    }
    return Integer.rotateLeft(w, 30) ^ u ^ mix;
  }

  /**
   * Reads the first min(length, 64) characters from last to first and splits that reversed text
   * into non-empty chunks; for "abc" the characters arrive as c, b, a.
   */
  public List<String> splitReversedChunks(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 160430470;
    int mix = reverseBytes ^ 0x98ff986;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = state + Integer.rotateLeft(acc, seed & 0x1f);
      // Branch 0 XORs into mix, branch 3 rebuilds acc from mix and the character, and branches 1
      // and 2 leave both words alone at this step.
      int branch = (Integer.highestOneBit(ch) ^ t) & 3;
      if (branch != 0) {
        if (branch != 1 && branch != 2) {
          if (branch != 3) {
            mix -= Integer.rotateRight(acc, mix & 0x1f);
          } else {
            acc = (mix + ch) * 897 + (t - seed);
          }
        }
      } else {
        mix ^= (t + acc) * 601;
      }
      state = (acc + mix) * 681 ^ mix >> (mix & 0x1f);
      mix ^= (state | state) ^ state & 0x32b;
      int u = acc ^ ((acc | mix) ^ acc & 0x26) + (acc - state);
      // (mix ^ ch) differs from mix exactly when ch is nonzero, so only the null character takes
      // the else path.
      if ((mix ^ ch) != mix) {
        mix += ((seed | u) ^ u & 0x9d) - (u - ch);
        acc = u ^ mix - state;
      } else {
        acc = u + (u ^ state);
      }
      sb.append(ch);
      // A chunk closes when bit 2 (mask 4) of ((rotated acc + mix) ^ state) is clear.
      if (((Integer.rotateLeft(acc, 25) + mix ^ state) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Counts tokens under keys formed from the trimmed token plus a hex suffix of a 5-bit mixed
   * value; the same token can land under different keys at different positions, since the state
   * moves on each step.
   */
  public Map<String, Integer> countOccurrences(String[] tokens) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 160430339;
    int mix = bitCount ^ 0x98ff903;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      if (token != null) {
        token.hashCode();
      }
      int t = acc - (Integer.bitCount(state) ^ mix);
      // Two rounds; each either shifts t right by seed's low five bits or subtracts a shifted
      // state, depending on a wrapped product.
      for (int j = 0; j < 2; j++) {
        if ((mix + t) * 107 != state) {
          t >>>= seed & 0x1f;
        } else {
          t -= state >>> (state & 0x1f);
        }
      }
      int u = state + (Integer.highestOneBit(seed) ^ t);
      acc = t + ((t | mix) ^ t & 0x12c);
      state = u ^ u - seed + Integer.rotateRight(acc, acc & 0x1f);
      String raw = tokens[i];
      // The suffix is 0..31 in lowercase hex, one or two characters: a token " ab " at a step
      // whose value is 26 becomes "ab1a", and a null token yields just the suffix.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x1f);
      // LinkedHashMap keeps keys in order of first appearance; a repeated key raises its count by
      // one.
      Integer prev = counts.get(key);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Splits the first 64 characters in order into non-empty tokens and returns them as an array;
   * null or empty input gives a zero-length array.
   */
  public String[] tokenize(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 160430051;
    int mix = reverse ^ 0x98ff7e3;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> toks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int shift = ch & 0x1f;
      state -= acc << shift;
      int t = acc ^ acc + acc + ((seed | mix) ^ mix & 0x2f4);
      acc = t - Integer.rotateRight(t, shift);
      // Three rounds; each compares the wrapped seed ^ mix with the round number and either pulls
      // shifted state into acc or rebuilds mix.
      for (int k = 0; k < 3; k++) {
        if ((seed ^ mix) >= k) {
          acc -= Integer.rotateRight(state, shift) - (state << (seed & 0x1f));
        } else {
          mix -= acc - mix + (mix + mix) * 279;
        }
      }
      Integer.reverseBytes(ch);
      // Three doublings multiply state by 8, the same as shifting it left by three bits with
      // overflow discarded.
      for (int k = 0; k < 3; k++) {
        state += state;
      }
      sb.append(ch);
      // The token closes when bits 1 and 2 (mask 6) of ((rotated acc + mix) ^ state) are both
      // clear.
      if (((Integer.rotateLeft(acc, 1) + mix ^ state) & 6) == 0) {
        toks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) toks.add(sb.toString());
    return toks.toArray(new String[toks.size()]);
  }

  /**
   * Mixes x, y and seed; x also sets the right shift that builds acc, so the result is not just a
   * function of x ^ y.
   */
  public int mixPair(int x, int y) {
    int mix = Integer.reverse(y ^ x ^ seed) ^ 0x98ff7a5;
    int acc = 0x98ff7a5 ^ (160429989 >> (x & 0x1f) ^ ((seed | mix) ^ mix & 0x19d));
    int t = (mix | acc) ^ mix & 0x3a3;
    int h = t ^ (mix + t) * 23;
    // Four rounds with shift 0..3; when the shifted mix is below 6 (as a signed int) h absorbs x,
    // otherwise acc is shifted right unsigned.
    for (int i = 0; i < 4; i++) {
      int shift = i & 0x1f;
      if (mix << shift < 6) {
        h ^= seed + acc - (mix + x) * 95;
      } else {
        acc >>>= shift;
      }
    }
    int u = (seed | h) ^ h & 0x21a ^ mix;
    // Addition binds tighter than XOR, so the return is h ^ (rotated acc + u).
    return h ^ Integer.rotateLeft(acc, 22) + u;
  }

  /**
   * Reverses the first 64 characters and splits them into non-empty tokens, closing one whenever
   * the lowest bit of the test value is zero.
   */
  public String[] tokenizeReversed(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 160429843;
    int mix = bitCount ^ 0x98ff713;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> toks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // Subtraction binds tighter than the mask, so the branch is (mix - ch) & 3; of the four
      // outcomes only 3 changes mix here.
      int branch = mix - ch & 3;
      if (branch == 0) {
        Integer.reverse(mix);
      } else if (branch == 2) {
        Integer.lowestOneBit(ch);
      } else if (branch == 3) {
        mix -= Integer.rotateLeft(acc, acc & 0x1f);
      } else if (branch != 1) {
        mix ^= mix * seed - (state & 0x2ac ^ (seed | state));
      }
      int t = seed + acc;
      int shift = acc & 0x1f;
      int u = t ^ Integer.rotateRight(acc, shift);
      int w = u + ((Integer.highestOneBit(seed) ^ acc) + Integer.rotateLeft(u, shift));
      acc += (seed | mix) ^ mix & 0x2cf;
      state = w ^ (acc + w) * 983;
      for (int k = 0; k < 3; k++) {
        // Three rounds, each subtracting mix ^ state or acc squared from state, depending on a bit
        // test that compares against the current state.
        state -= ((acc | state) ^ acc & 0x79) != state ? mix ^ state : acc * acc;
      }
      sb.append(ch);
      if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 1) == 0) {
        toks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) toks.add(sb.toString());
    return toks.toArray(new String[toks.size()]);
  }

  /**
   * Clamps the length to 0..64; idx runs from count - 1 down to 0, so index bits are mixed in
   * reverse order.
   */
  public List<Long> generateLongs(int n) {
    int h = seed ^ n;
    int bitCount = Integer.bitCount(h);
    int acc = 160429537;
    int mix = bitCount ^ 0x98ff5e1;
    List<Long> list = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      int idx = count - 1 - i;
      int t = h ^ (Integer.bitCount(idx) ^ acc);
      h = Integer.rotateRight(t, t & 0x1f) ^ acc - idx;
      int u = acc << (h & 0x1f);
      for (int k = 0; k < 3; k++) {
        u = mix - seed - (h ^ h);
      }
      int w = h ^ u;
      acc = u + (w - w);
      // Each entry packs (rotated acc + mix) ^ h as the high word and acc as unsigned as the low
      // word.
      list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) + mix ^ h) << 32 ^ acc & 0xffffffffL));
    }
    return list;
  }

  /**
   * Derives two offsets from a mixed word and acc, runs Euclid's algorithm on |x| and |y| raised
   * by those offsets, and XORs the gcd with a mixed int.
   */
  public long computeGcd(int x, int y) {
    int h = x ^ y ^ seed;
    int reverse = Integer.reverse(h);
    int acc = 160430232;
    int mix = reverse ^ 0x98ff898;
    int t = h ^ h * x;
    // The branch depends on a fixed reversed constant and on mix, which itself comes from x ^ y ^
    // seed.
    int branch = (Integer.reverse(160430232) ^ mix) & 3;
    if (branch == 0) {
      mix ^= 0x98ff898 ^ x ^ mix - mix;
    } else if (branch == 1) {
      t -= 160430232 + t;
    } else if (branch == 2) {
      t = (Integer.bitCount(seed) ^ t) - (t + x);
    } else {
      acc = 1530321472;
    }
    int u = mix - (t * acc ^ mix + acc);
    int w = u + (Integer.bitCount(u) ^ u ^ (seed + u) * 431);
    int rotateLeft = Integer.rotateLeft(w, x & 0x1f);
    int folded = w ^ rotateLeft;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding a
    // byte and 1 makes p at least 1.
    long p = Math.abs((long) x) + (rotateLeft & 0xff) + 1L;
    // q is likewise at least 1, so the loop always terminates and ends with p holding a gcd of at
    // least 1.
    long q = Math.abs((long) y) + (acc & 0xff) + 1L;
    // Euclid's algorithm
    while (q != 0L) {
      // Worked case: p = 12, q = 8 gives remainders 4 then 0, so p ends as 4; when p < q the first
      // step just swaps them.
      long rem = p % q;
      p = q;
      q = rem;
    }
    // The int expression is sign-extended to long before the XOR, so a negative value also flips
    // all 32 high bits of the gcd.
    return p ^ (rotateLeft ^ Integer.rotateLeft(acc, 7) + folded);
  }

  /**
   * Produces min(length, 32) output bytes from a running mix keyed by key ^ seed; each output byte
   * is the low eight bits of a mixed word.
   */
  public byte[] mixBytes(byte[] data, int key) {
    int h = key ^ seed;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 160429588;
    int mix = reverseBytes ^ 0x98ff614;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int t = acc + (((mix | mix) ^ mix & 0xe7) - (mix + acc) * 767) + ((mix | h) ^ mix & 0xdd);
      // Low two bits of a wrapped product choose one of four updates: to t, to h, to t again, or
      // to mix using the byte's highest set bit.
      int branch = (mix + h) * 827 & 3;
      if (branch == 0) {
        t ^= Integer.rotateLeft(mix, seed & 0x1f) ^ (mix ^ seed);
      } else if (branch == 1) {
        h += h - mix;
      } else if (branch == 2) {
        t -= t + t;
      } else {
        mix ^= Integer.highestOneBit(v) ^ h;
      }
      int u = t ^ ((t | mix) ^ t & 0x63);
      h += h * seed - (u - seed);
      acc = u - ((u >> (mix & 0x1f)) + Integer.rotateLeft(u, h & 0x1f));
      // The cast keeps only the low eight bits of (rotated acc ^ h ^ mix).
      out[i] = (byte) (Integer.rotateLeft(acc, 17) ^ h ^ mix);
    }
    return out;
  }

  /**
   * Scales up to 32 doubles like mixDoubles, but with its own update order and a two-round loop
   * per element.
   */
  public double[] transformDoubles(double[] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 160430339;
    int mix = reverse ^ 0x98ff903;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // As in mixDoubles, only the low 32 bits of the bit pattern enter the mix.
      int bits = (int) Double.doubleToLongBits(input[i]);
      int rotated = Integer.rotateRight(mix, state & 0x1f);
      acc += rotated ^ (acc ^ seed);
      int t = mix ^ state;
      mix = t - (t + bits) * 357;
      state = (state ^ seed) + (Integer.lowestOneBit(bits) ^ mix);
      if (acc - acc < 0) {
        acc ^= Integer.rotateLeft(acc, state & 0x1f) ^ (mix + acc) * 293;
      } else {
        mix -= (mix | mix) ^ mix & 0xb0;
      }
      int rounds = 2;
      // The do-while runs with rounds = 2 and then rounds = 1; when state * seed equals the round
      // number, state is changed instead of mix.
      do {
        if (state * seed != rounds) {
          mix ^= (mix ^ mix) - Integer.rotateRight(acc, seed & 0x1f);
        } else {
          state ^= (state + rounds) * 865;
        }
      } while (--rounds > 0);
      // The multiplier again lies in 1..128 and the divisor is |mix| + 1, computed in double.
      out[i] = input[i] * (((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Returns min(length, 32) bytes from words keyed by key ^ seed, advancing them through a
   * three-round and a four-round loop per position.
   */
  public byte[] transformBytes(byte[] data, int key) {
    int h = key ^ seed;
    int reverse = Integer.reverse(h);
    int acc = 160430143;
    int mix = reverse ^ 0x98ff83f;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int rounds = 3;
      // Rounds 3, 2 and 1 each rotate mix by acc's low five bits and stir the round number into h.
      do {
        int shift = acc & 0x1f;
        int t = acc >> shift;
        mix = Integer.rotateLeft(mix, shift) + t;
        h ^= (h + rounds) * 93;
      } while (--rounds > 0);
      acc = seed + h;
      // Four rounds; the sign of a wrapped product of h + j picks between two ways of updating
      // mix.
      for (int j = 0; j < 4; j++) {
        if ((h + j) * 653 < 6) {
          mix -= Integer.reverseBytes(mix) ^ h;
        } else {
          mix ^= (acc >>> (mix & 0x1f)) - (mix - seed);
        }
      }
      h = Integer.lowestOneBit(mix) ^ mix;
      out[i] = (byte) (Integer.rotateLeft(acc, 21) ^ h ^ mix);
    }
    return out;
  }

  /**
   * Clamps the count to 0..64 and appends one packed long per step from evolving h and mix, with n
   * mixed into the starting h.
   */
  public List<Long> generateHashes(int n) {
    int h = seed ^ n;
    int mix = Integer.reverseBytes(h) ^ 0x98ff89a;
    List<Long> hashes = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      int t = h - ((160430234 + mix) * 897 ^ (mix ^ mix));
      h = (mix + t) * 857 + ((t | 0x98ff89a) ^ 0x90);
      // Two rounds square and fold mix, keeping it tied to the fixed constant through the OR.
      for (int j = 0; j < 2; j++) {
        int u = mix + mix * mix;
        mix = u & 0x235 ^ (u | 0x98ff89a);
      }
      mix ^= h * seed;
      // The low two bits select: 0 resets mix, 1 rebuilds h with the loop index, and 2 or 3 add a
      // rotation of h to itself.
      int branch = ((seed | h) ^ h & 0x187) & 3;
      if (branch == 0) {
        mix = (0x98ff89a | mix) ^ 0xa;
      } else if (branch == 1) {
        h = (0x98ff89a | h) ^ 0x1a ^ (h & 0xad ^ (h | i));
      } else {
        h += (mix ^ mix) + Integer.rotateRight(h, mix & 0x1f);
      }
      hashes.add(Long.valueOf((long) (Integer.rotateLeft(160430234, 28) ^ h ^ mix) << 32 ^ 160430234 & 0xffffffffL));
    }
    return hashes;
  }

  /**
   * Reads the first 64 characters from last to first and spreads weights over 16 buckets; each
   * character adds 1 to 4 to one bucket, so the total lies between n and 4n.
   */
  public int[] bucketCounts(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 160429694;
    int mix = reverseBytes ^ 0x98ff67e;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[16];
    for (int i = 0; i < n; i++) {
      state = (state & 0x21b ^ (state | acc)) - (s.charAt(n - 1 - i) ^ mix ^ (Integer.bitCount(acc) ^ acc));
      // Four rounds from r = 3 down to 0; state is rebuilt from acc and r unless the rotated mix
      // equals 10.
      for (int r = 3; r >= 0; r--) {
        if (Integer.rotateRight(mix, state & 0x1f) == 10) {
          mix = acc * mix - (mix - mix);
        } else {
          state = (acc + r) * 867 - Integer.rotateRight(mix, r & 0x1f);
        }
      }
      for (int j = 0; j < 2; j++) {
        acc += Integer.rotateLeft(mix, mix & 0x1f);
        mix -= Integer.lowestOneBit(mix) ^ mix;
      }
      mix -= (seed | acc) ^ acc & 0x1a0;
      // Clearing the sign bit before % keeps the index in 0..15, since % on a negative int is
      // negative: a value of -5 becomes 2147483643, which lands in bucket 11.
      buckets[((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Like computeGcd, but q uses the fixed offset 192 and p uses the low byte of a four-round mixed
   * word.
   */
  public long gcdChain(int x, int y) {
    int h = x ^ y ^ seed;
    int t = (Integer.reverseBytes(h) ^ 0x98ff9bf) + (h - 160430527 ^ 0xe391af36);
    // Rotating h by t's low five bits and masking gives the branch; outcomes 2 and 3 both zero t.
    int branch = Integer.rotateRight(h, t & 0x1f) & 3;
    if (branch == 0) {
      t += h * x;
    } else if (branch == 1) {
      h ^= ((t | t) ^ t & 0x14d) - 320861054;
    } else {
      t = 0;
    }
    int u = h ^ ((t | t) ^ t & 0x34e) + (h + x);
    int w = t ^ Integer.lowestOneBit(u);
    // Four rounds from r = 3 to 0; the if path doubles u and multiplies it by 35, and the else
    // path applies only when the XOR equals the stated constant.
    for (int r = 3; r >= 0; r--) {
      if ((0x98ff9bf ^ r) != 160430527) {
        u = (u + u) * 35;
      } else {
        u ^= (Integer.reverseBytes(w) ^ w) + Integer.rotateLeft(160430527, u & 0x1f);
      }
    }
    long p = Math.abs((long) x) + (u & 0xff) + 1L;
    // q = |y| + 192, so Euclid's loop starts from two positive values and ends with a gcd of at
    // least 1.
    long q = Math.abs((long) y) + 191 + 1L;
    // Euclid's algorithm
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    return p ^ (u ^ Integer.rotateLeft(160430527, 12) + w);
  }

  /**
   * Maps each of the first 64 characters to one output character, so the result has the same
   * length as that prefix.
   */
  public String scrambleString(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 160429688;
    int mix = bitCount ^ 0x98ff678;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = mix - ((Integer.bitCount(mix) ^ acc) + state * state);
      int u = t + (t - seed - ((ch | t) ^ t & 0x1e8));
      state ^= (acc + state) * 143;
      mix = u + state;
      int shift = mix & 0x1f;
      // Rotating mix right by its own low five bits and masking two bits chooses which of state,
      // acc or mix gets the extra update.
      int branch = Integer.rotateRight(mix, shift) & 3;
      if (branch == 0) {
        state += seed + mix;
      } else if (branch == 1) {
        acc -= state + mix;
      } else if (branch == 2) {
        mix += (mix + acc) * 751 + (mix - mix);
      } else {
        state = Integer.rotateRight(acc, shift) - (state & 0x157 ^ (state | state));
      }
      // The masked value is 0..63 plus 32, so every output character is in the printable ASCII
      // range from space (32) to underscore (95).
      out.append((char) (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Runs one mixing step per element for up to 32 longs and packs the final words into a long.
   */
  public long digestLongArray(long[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 160430521;
    int mix = reverse ^ 0x98ff9b9;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      mix = ((seed | state) ^ state & 0x28a) - (state >>> (mix & 0x1f));
      // The loop body runs exactly once, with j = 1.
      for (int j = 1; j > 0; j--) {
        if ((acc + seed) * 791 > 22) {
          state ^= Integer.rotateRight(acc, seed & 0x1f);
        } else {
          acc ^= state + mix;
        }
      }
      int t = state - (acc ^ acc);
      acc ^= Integer.reverseBytes(mix) ^ acc;
      state = (t ^ (acc - mix ^ (seed ^ mix))) + ((acc ^ acc) - (Integer.reverse(acc) ^ acc));
    }
    // Packs ((rotated acc - mix) ^ state) as the high word and acc as unsigned as the low word.
    return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Counts trimmed tokens under hex-suffixed keys like countOccurrences, but feeds each token's
   * String hash code (0 for null) into the mix, so the suffix also depends on the token's text.
   */
  public Map<String, Integer> countTrimmedHashes(String[] tokens) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 160429592;
    int mix = reverse ^ 0x98ff618;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      int h;
      if (token == null) {
        h = 0;
      } else {
        h = token.hashCode();
      }
      // Three rounds rebuild mix from rotated state and acc before the token hash is used.
      for (int j = 0; j < 3; j++) {
        int t = mix ^ Integer.rotateLeft(state, mix & 0x1f) + ((mix | state) ^ mix & 0x3dd);
        mix = t + (seed + t + t * acc);
      }
      int u = acc + (acc + h) * 627;
      int w = mix + (mix * mix + (state ^ mix));
      // The low two bits of a wrapped product of seed and u pick which word takes an extra update
      // before state, mix and acc are rebuilt.
      int branch = seed * u & 3;
      int count = 1;
      if (branch == 0) {
        w ^= state + state;
      } else if (branch == 1) {
        state ^= (h ^ w) + Integer.rotateRight(u, u & 0x1f);
      } else if (branch == 2) {
        state += w - h;
      } else {
        w = Integer.reverseBytes(w) ^ u ^ (w + u) * 709;
      }
      state = u >>> (state & 0x1f) ^ (seed + u) * 809;
      mix = w ^ (Integer.highestOneBit(state) ^ w);
      acc = u + (((u | mix) ^ u & 0x25e) - ((state | state) ^ state & 0xaf));
      String raw = tokens[i];
      // Suffix is (rotated acc ^ state ^ mix) & 0x1f in hex, so one or two lowercase hex digits
      // after the trimmed text.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x1f);
      Integer prev = counts.get(key);
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Reads the first 64 characters and spreads weights over 14 bins; each step adds 1 to 4 to one
   * bin, chosen from a masked, sign-cleared value.
   */
  public int[] charHistogram(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 160429891;
    int mix = reverse ^ 0x98ff743;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] hist = new int[14];
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      Integer.lowestOneBit(seed);
      Integer.rotateLeft(acc, state & 0x1f);
      for (int j = 0; j < 4; j++) {}
      state = Integer.bitCount(mix) ^ acc ^ mix - mix;
      int t = (state | acc) ^ state & 0x250;
      mix = seed * state - (t ^ Integer.reverseBytes(t));
      acc = Integer.rotateRight(mix, state & 0x1f) + (mix + mix);
      // Masking the sign bit keeps the index in 0..13, and (mix & 3) + 1 sets the weight.
      hist[((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
    }
    return hist;
  }

  /**
   * Derives one int per input element (up to 32), then sorts the derived values ascending, or
   * descending when the flag is set.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 160430213;
    int mix = reverseBytes ^ 0x98ff885;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      Integer.reverse(v);
      for (int j = 0; j < 4; j++) {
        state = ((state | acc) ^ acc & 0x2a1) - Integer.rotateRight(acc, acc & 0x1f);
      }
      int t = state - seed - (state ^ Integer.bitCount(seed));
      acc ^= (acc ^ acc) - (t + acc) * 751;
      state = Integer.rotateLeft(t, v & 0x1f) ^ (mix ^ mix) ^ t;
      // Addition binds tighter than XOR, so each entry is (rotated acc + mix) ^ state.
      out[i] = Integer.rotateLeft(acc, 1) + mix ^ state;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int v = out[i];
      int j;
      // The strict comparisons stop at equal values, so ties keep their original order: ascending
      // [3, 1, 2] becomes [1, 2, 3] after two inserts.
      for (j = i - 1; j >= 0 && (descending ? out[j] < v : out[j] > v); j--) {
        out[j + 1] = out[j];
      }
      // After the inner loop j + 1 is the slot where v belongs, even when j reached -1.
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Reverses the first 64 characters and splits them into non-empty tokens; a token closes
   * whenever the lowest bit of the test value is zero.
   */
  public String[] splitTokens(String s) {
    int state = seed;
    int mix = Integer.reverse(state) ^ 0x98ff8d5;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> toks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      state -= Integer.lowestOneBit(state) ^ mix ^ ((0x98ff8d5 | state) ^ 0x45);
      int t = mix - (state ^ 0x98ff8d5);
      // Two rounds; when state * t differs from state, state becomes the constant shifted right by
      // its own low five bits, otherwise t is reduced.
      for (int m = 0; m < 2; m++) {
        if (state * t != state) {
          state = 160430293 >> (state & 0x1f);
        } else {
          t -= seed * 160430293;
        }
      }
      int rotated = Integer.rotateLeft(t ^ (t ^ t), state & 0x1f);
      mix = rotated + (state + seed) * 67;
      // This test depends only on seed, so for a given seed either every character takes the extra
      // mix step or none does.
      if ((seed + 160430293) * 753 >= 10) {
        mix += (0x98ff8d5 | mix) ^ 0x91;
      }
      sb.append(ch);
      if (((Integer.rotateLeft(160430293, 19) ^ state ^ mix) & 1) == 0) {
        toks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) toks.add(sb.toString());
    return toks.toArray(new String[toks.size()]);
  }

  /**
   * Produces min(length, 32) bytes keyed by key ^ seed, folding each data byte into the words
   * through its lowest and highest set bits and a product.
   */
  public byte[] mixBytesWithKey(byte[] data, int key) {
    int h = key ^ seed;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 160430102;
    int mix = reverseBytes ^ 0x98ff816;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      for (int j = 0; j < 3; j++) {
        // Mask and XOR bind tighter than equality, so the test is ((acc | j) ^ (acc & 0x3ae)) ==
        // h.
        if (((acc | j) ^ acc & 0x3ae) == h) {
          acc ^= Integer.lowestOneBit(v) ^ acc;
        } else {
          mix = (seed + acc) * 749;
        }
      }
      int t = (mix ^ seed) + mix * h;
      int u = h + (((h | t) ^ h & 0x137) - (acc ^ h));
      h = u ^ (acc << (seed & 0x1f) ^ u * t);
      int w = acc - h;
      int z = t + (w - (Integer.highestOneBit(v) ^ acc));
      // Unless reversed acc XOR acc equals 25, acc is rehashed with h and h becomes acc * z;
      // otherwise acc takes w.
      if ((Integer.reverse(acc) ^ acc) != 25) {
        acc = (h + acc) * 315 ^ acc;
        h = acc * z;
      } else {
        acc = w;
      }
      // v is sign-extended, so a byte of 0x80 enters the product as -128.
      mix = z ^ v * h;
      out[i] = (byte) (Integer.rotateLeft(acc, 5) - mix ^ h);
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 ints, reading each row left to right, and packs the result
   * into a long; null rows are skipped.
   */
  public long digestMatrixLong(int[][] matrix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 160429541;
    int mix = reverseBytes ^ 0x98ff5e5;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        // Three identical subtractions, so acc drops by 3 * (mix - state) with wraparound.
        for (int k = 0; k < 3; k++) {
          acc -= mix - state;
        }
        acc += (state ^ v) - (mix + v) * 349;
        int t = state - (state - v + (acc - seed));
        // The rebuild of mix is skipped only when a wrapped product equals t exactly.
        if ((acc + v) * 399 != t) {
          int u = mix & 0x270 ^ (mix | seed);
          mix = u ^ acc ^ u >> (seed & 0x1f);
        } else {
          t ^= (Integer.highestOneBit(v) ^ acc) + seed * t;
        }
        state = t - (((seed | mix) ^ mix & 0x25d) + (mix + t) * 993);
      }
    }
    return (long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes x with seed through one shift step and a single loop round, then combines the words with
   * a rotation.
   */
  public int hashScalar(int x) {
    int h = seed ^ x;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 160430141;
    int mix = reverseBytes ^ 0x98ff83d;
    int t = mix ^ ((h | mix) ^ h & 0x3a0) + (mix + x) * 655;
    int u = t << (x & 0x1f) ^ h;
    // The body runs once, with i = 1; t roughly doubles and acc absorbs t shifted right by acc's
    // low five bits.
    for (int i = 1; i > 0; i--) {
      t += acc + t;
      acc += t >>> (acc & 0x1f);
    }
    return u ^ Integer.rotateLeft(acc - u * acc, 14) - t;
  }

  /**
   * Copies entries in the input's iteration order, renaming each key to p + key + hex of a mixed
   * int; a null input map gives an empty map.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String p) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 160430002;
    int mix = reverse ^ 0x98ff7b2;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (p == null) p = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key or value into "null", so null entries are kept as text.
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      Integer.rotateLeft(state, hash & 0x1f);
      // acc is multiplied by state twice, squaring the factor with wraparound.
      for (int j = 0; j < 2; j++) {
        acc *= state;
      }
      int t = state - (Integer.rotateLeft(acc, state & 0x1f) + (state + acc));
      state = t ^ (t + t) * 551;
      mix = (mix ^ (t * hash ^ acc - mix) ^ t >>> (seed & 0x1f) ^ Integer.bitCount(seed)) + hash * acc;
      // The suffix is the full 32-bit value in hex, 1 to 8 characters; two entries that build the
      // same new key keep only the later value.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 32 longs (each reduced by XORing its halves) into one packed long.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 160430100;
    int mix = reverseBytes ^ 0x98ff814;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int folded = (int) (v ^ v >>> 32);
      int t = acc - ((mix | mix) ^ mix & 0x24c);
      mix -= (state | t) ^ state & 0x1aa;
      for (int j = 0; j < 3; j++) {
        // Rotating by 0 is the identity, so the j = 0 round always takes the else path; the later
        // rounds take the if path unless t is unchanged by the rotation, as with 0 or -1.
        if (Integer.rotateRight(t, j & 0x1f) != t) {
          state -= t - folded + (Integer.lowestOneBit(folded) ^ mix);
        } else {
          mix ^= Integer.reverse(t) ^ state;
        }
      }
      acc = t ^ t - folded;
      Integer.highestOneBit(seed);
      Integer.rotateRight(acc, acc & 0x1f);
      // Four rounds subtract (state + acc) * 807 from mix, with state and acc fixed during the
      // loop.
      for (int j = 0; j < 4; j++) {
        mix -= (state + acc) * 807;
      }
    }
    return (long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Counts trimmed tokens under hex-suffixed keys, mixing each token's String hash code (0 for
   * null) into acc before the suffix is drawn.
   */
  public Map<String, Integer> countHashes(String[] tokens) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 160430058;
    int mix = bitCount ^ 0x98ff7ea;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      int h;
      if (token == null) {
        h = 0;
      } else {
        h = token.hashCode();
      }
      // Two rounds, r = 1 then r = 0; the conditional compares the wrapped 2 * state with r to
      // pick which term acc loses.
      for (int r = 1; r >= 0; r--) {
        acc -= state + state >= r ? Integer.lowestOneBit(h) ^ state
            : ((state | state) ^ state & 0x2ac) + Integer.rotateLeft(state, acc & 0x1f);
      }
      state = state - Integer.rotateLeft(acc, seed & 0x1f) - ((seed | acc) ^ acc & 0x1be);
      for (int k = 0; k < 4; k++) {
        mix = (mix + state) * 673;
        int t = mix * acc;
        state -= t - t;
      }
      acc ^= ((h | state) ^ state & 0x1b9) - (mix + acc) * 593;
      String raw = tokens[i];
      // As in the other counters, the suffix is a 5-bit value in hex and a null token contributes
      // an empty prefix.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x1f);
      Integer prev = counts.get(key);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Returns min(length, 32) bytes keyed by key ^ seed; each data byte enters the words through t's
   * update and the new acc.
   */
  public byte[] encodeBytes(byte[] data, int key) {
    int reverseBytes = Integer.reverseBytes(key ^ seed);
    int acc = 160430154;
    int mix = reverseBytes ^ 0x98ff84a;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int t = mix * mix - (acc + acc) * 197;
      Integer.lowestOneBit(mix);
      for (int j = 0; j < 2; j++) {
        acc ^= (mix | acc) ^ mix & 0x2ea;
      }
      for (int j = 0; j < 2; j++) {
        // Only when the mixed test equals 19 is t adjusted by the data byte; otherwise seed is
        // added to acc on each of the two rounds.
        if (((mix | mix) ^ mix & 0x17e) == 19) {
          t -= t - acc ^ t - v;
        } else {
          acc += seed;
        }
      }
      int u = mix - (Integer.reverse(t) ^ mix);
      mix = u + (Integer.bitCount(acc) ^ u);
      acc = mix - v - Integer.rotateLeft(t, mix & 0x1f);
      // The output byte is the low eight bits of (rotated acc ^ t ^ mix).
      out[i] = (byte) (Integer.rotateLeft(acc, 25) ^ t ^ mix);
    }
    return out;
  }

  /**
   * Renames keys in input order to p + key + a hex suffix built from the fixed constant, mix and a
   * state fed by each key's hash code.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> input, String p) {
    int state = seed;
    int mix = Integer.bitCount(state) ^ 0x98ff933;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (p == null) p = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      int t = state ^ (Integer.reverseBytes(state) ^ 0x98ff933);
      int u = t + (Integer.reverse(mix) ^ t ^ 160430387 * mix);
      for (int j = 0; j < 3; j++) {
        // The test uses only mix and seed, and mix is fixed across these three rounds, so all
        // three take the same path.
        if (Integer.rotateLeft(mix, seed & 0x1f) < 160430387) {
          u += mix + 160430387 ^ (0x98ff933 ^ u);
        } else {
          u = (mix + 160430387) * 635;
        }
      }
      int w = (u ^ seed) + (hash + mix);
      state = w ^ (w ^ w);
      // Subtraction binds tighter than XOR, so the suffix is hex of (rotated constant - mix) ^
      // state; colliding new keys keep the later value.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(160430387, 18) - mix ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns one mixed int per input element (up to 32), threading state, acc and mix through the
   * whole array, so each output depends on all earlier elements.
   */
  public int[] mixInts(int[] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 160430219;
    int mix = reverse ^ 0x98ff88b;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int shift = acc & 0x1f;
      int t;
      // Arithmetic right shift of acc by its own low five bits is compared with mix to pick how t
      // is formed.
      if (acc >> shift != mix) {
        t = acc * state;
        state += Integer.rotateRight(t, t & 0x1f);
      } else {
        t = state + v - Integer.rotateRight(mix, shift);
      }
      mix = t + (v + state ^ seed * state);
      for (int j = 0; j < 3; j++) {
        acc ^= mix - mix ^ state - acc;
        mix = ((mix | state) ^ state & 0x1be) + (acc ^ acc);
      }
      // state becomes 2 * state + acc with wraparound.
      state += state + acc;
      acc ^= (state + state) * 589 ^ (mix ^ acc);
      out[i] = Integer.rotateLeft(acc, 28) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Like digestIntMatrix, reads each capped row right to left, but combines each value through a
   * two-term inner loop before updating acc and mix.
   */
  public long digestPairs(int[][] matrix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 160429550;
    int mix = reverseBytes ^ 0x98ff5ee;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int[] terms = new int[2];
        int v = matrix[i][cols - 1 - j];
        int t = mix ^ state + state + (seed + state) * 89;
        terms[0] = acc + v;
        terms[1] = t * acc;
        // Two rounds, each folding one term into t together with the current state.
        for (int k = 0; k < 2; k++) {
          t -= state - t ^ terms[k] + state;
        }
        int u = ((acc | t) ^ acc & 0x395) + (t - acc);
        acc -= (acc >>> (acc & 0x1f)) + (seed + acc);
        mix = (state ^ acc ^ v + acc) + u;
      }
    }
    return (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns one int per element (up to 32) from state, acc and mix carried across the array.
   */
  public int[] mixIntsWithState(int[] input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 160430256;
    int mix = bitCount ^ 0x98ff8b0;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      mix += mix ^ state ^ (Integer.bitCount(acc) ^ state);
      Integer.rotateLeft(acc, state & 0x1f);
      for (int j = 0; j < 4; j++) {
        acc ^= (mix + state) * 493;
      }
      // The branch takes two bits of ((mix | acc) ^ (mix & 0x15f)); each of the four outcomes
      // rewrites state or mix differently.
      int branch = ((mix | acc) ^ mix & 0x15f) & 3;
      if (branch == 0) {
        state = acc - seed - (acc + mix);
      } else if (branch == 1) {
        mix += state;
      } else if (branch == 2) {
        mix = acc - acc - (mix ^ seed);
      } else {
        state = acc - acc;
      }
      acc = (state >>> (acc & 0x1f)) - Integer.rotateLeft(state, seed & 0x1f);
      out[i] = Integer.rotateLeft(acc, 10) + mix ^ state;
    }
    return out;
  }

  /**
   * Returns min(length, 32) bytes keyed by key ^ seed; each data byte chooses the path and enters
   * u.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int reverseBytes = Integer.reverseBytes(key ^ seed);
    int acc = 160430489;
    int mix = reverseBytes ^ 0x98ff999;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int t = (seed | acc) ^ acc & 0x88;
      int u;
      // v is sign-extended, so bytes 0x80 to 0xFF compare as negatives and favour the else path
      // unless mix ^ t is very small.
      if ((mix ^ t) <= v) {
        int z = acc * mix ^ acc << (t & 0x1f) ^ t;
        u = z - (Integer.reverse(v) ^ z);
      } else {
        u = t - v - ((t | mix) ^ t & 0x37d) ^ t;
      }
      int w = u - (mix + u) * 853;
      acc = mix - w;
      // Addition binds tighter than XOR, so the byte is the low eight bits of w ^ (rotated acc +
      // mix).
      out[i] = (byte) (w ^ Integer.rotateLeft(acc, 31) + mix);
    }
    return out;
  }

  /**
   * Renames keys in input order to p + key + hex of a mixed int that carries across entries; null
   * map gives an empty map.
   */
  public Map<String, String> prefixEntries(Map<String, String> input, String p) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 160430429;
    int mix = reverseBytes ^ 0x98ff95d;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (p == null) p = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int t;
      // The product wraps, so the comparison is on the 32-bit result rather than the true product.
      if (mix * acc < mix) {
        state += Integer.rotateRight(acc, mix & 0x1f);
        t = mix + (mix ^ mix);
      } else {
        t = mix ^ (state + acc) * 563 + (state >>> (acc & 0x1f));
      }
      int[] terms = new int[2];
      int u = state - state * seed;
      state = u + (hash + u - acc * seed);
      acc -= ((acc | state) ^ acc & 0xcc) - (state - t);
      mix = t ^ ((state | seed) ^ state & 0x284) - (seed + state);
      terms[0] = state - state;
      terms[1] = (mix + acc) * 595;
      // Two rounds XOR acc with acc minus each term in turn.
      for (int j = 0; j < 2; j++) {
        acc ^= acc - terms[j];
      }
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 14) + mix ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Doubles and offsets h four times, feeds x into mix on each round, and combines both with a
   * rotation.
   */
  public int obtaLix(int x) {
    int h = seed ^ x;
    int mix = Integer.bitCount(h) ^ 0x98ff613;
    // h becomes 2h + r for r = 3, 2, 1, 0, so it ends as 16h + 34 (from 0: 3, 8, 17, 34), while
    // mix gains the same sum four times.
    for (int r = 3; r >= 0; r--) {
      mix += 160429587 + x;
      h += h + r;
    }
    int t = 481288761 + h;
    return h ^ Integer.rotateLeft(t, 31)
        - ((mix + ((h >> (seed & 0x1f)) - (160429587 + x)) ^ seed + h) - ((h | t) ^ h & 0x17f) ^ (h + h) * 359);
  }

  /**
   * Walks up to 32 ints from last to first and groups the mixed values into buckets 0..8, keyed in
   * order of first use.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] input) {
    int state = seed;
    int mix = Integer.reverseBytes(state) ^ 0x98ff7e7;
    int n = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = input[n - 1 - i];
      state = state + Integer.rotateLeft(160430055, seed & 0x1f) - (mix + 160430055 + (mix & 0xe2 ^ (seed | mix)));
      Integer.rotateLeft(state, v & 0x1f);
      mix = (state + state) * 773;
      for (int j = 0; j < 2; j++) {
        state += Integer.rotateRight(mix, seed & 0x1f) - Integer.rotateRight(mix, state & 0x1f);
        mix = Integer.rotateLeft(state, 7);
      }
      // Masking the sign bit keeps the id non-negative before % 9.
      int bucketId = ((Integer.rotateLeft(160430055, 26) ^ state ^ mix) & 0x7fffffff) % 9;
      List<Integer> arr = buckets.get(bucketId);
      if (arr == null) {
        arr = new ArrayList<>();
        buckets.put(bucketId, arr);
      }
      // Stores v ^ mix rather than v, and lists grow in processing order, which is reverse input
      // order.
      arr.add(Integer.valueOf(v ^ mix));
    }
    return buckets;
  }

  /**
   * Scales up to 32 doubles by 1..128 divided by |mix| + 1, with state, acc and mix carried across
   * elements.
   */
  public double[] scaleValues(double[] input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 160430316;
    int mix = bitCount ^ 0x98ff8ec;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      int t;
      if ((mix + mix) * 817 <= state) {
        t = state ^ state;
        state += acc;
      } else {
        t = mix ^ (mix >>> (seed & 0x1f)) - mix * bits;
      }
      // Four rounds from r = 4 down to 1; one path rotates and multiplies into acc, the other
      // subtracts the byte-reversed round number.
      for (int r = 4; r > 0; r--) {
        if (((t | state) ^ t & 0x3b3) > 22) {
          acc ^= Integer.rotateLeft(acc, state & 0x1f) + (seed + t) * 629;
        } else {
          acc -= Integer.reverseBytes(r) ^ acc;
        }
      }
      mix = t + (Integer.bitCount(t) ^ t);
      int u = state - bits * state;
      state = u - ((mix >> (u & 0x1f)) + (mix + u) * 477);
      out[i] = input[i] * (((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Mixes x into a word over three rounds, then XORs the gcd of |x| + offset and |y| + 228 with
   * that word and two rotations of a constant.
   */
  public long modReduce(int x, int y) {
    int h = x ^ y ^ seed;
    int mix = Integer.reverseBytes(h) ^ 0x98ff5e3;
    // Rounds r = 2, 1, 0; each rebuilds mix from reversed x and a rotated constant.
    for (int r = 2; r >= 0; r--) {
      int t = (Integer.reverse(x) ^ mix) + Integer.rotateLeft(160429539, mix & 0x1f);
      mix = (Integer.rotateRight(t, r & 0x1f) ^ (Integer.reverseBytes(t) ^ t)) + t;
    }
    int u = h + (((mix | mix) ^ mix & 0x1ab) + mix * x);
    for (int j = 0; j < 4; j++) {}
    int rotateLeft = Integer.rotateLeft(160429539, 3);
    long p = Math.abs((long) x) + (u & 0xff) + 1L;
    // q = |y| + 228 is at least 228, so Euclid's loop starts from positive values and returns a
    // positive gcd.
    long q = Math.abs((long) y) + 227 + 1L;
    // Euclid's algorithm
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    return p ^ (u ^ Integer.rotateLeft(160429539, 25) ^ rotateLeft);
  }

  /**
   * Derives acc and u from x and seed, then picks one of two ways to form w based on the sign of
   * u.
   */
  public int mixValue(int x) {
    int mix = Integer.bitCount(seed ^ x) ^ 0x98ff82c;
    int t = x ^ mix;
    int acc = 160430124 - (mix >>> (mix & 0x1f) ^ Integer.rotateRight(mix, 12));
    int u = t - (t ^ acc);
    int w;
    // Clearing the highest set bit of a positive u makes it smaller, while zero and negatives fail
    // the test, so this path runs exactly when u > 0.
    if ((Integer.highestOneBit(u) ^ u) < u) {
      acc += ((seed | u) ^ u & 0x19b) - u * acc;
      w = mix - (mix >>> (acc & 0x1f) ^ (Integer.lowestOneBit(acc) ^ u));
    } else {
      w = Integer.lowestOneBit(seed) ^ acc;
    }
    return u ^ Integer.rotateLeft(acc, 21) - w;
  }

  /**
   * Computes a gcd of |x| and |y| raised by low bytes of h and a mixed w, then XORs it with a
   * sign-extended mix of h, w and u.
   */
  public long gcdPair(int x, int y) {
    int h = x ^ y ^ seed;
    Integer.reverse(h);
    int t = h + h + (0x98ff7d2 ^ x) + seed;
    int u = t - ((t ^ 0x98ff7d2) - (160430034 - t));
    int w = (Integer.bitCount(u) ^ u) + (u >> (seed & 0x1f));
    long p = Math.abs((long) x) + (h & 0xff) + 1L;
    long q = Math.abs((long) y) + (w & 0xff) + 1L;
    // Euclid's algorithm
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    return p ^ (h ^ Integer.rotateLeft(w, 7) + u);
  }

  /**
   * Adjusts mix, h or acc by a two-bit branch, mixes for four rounds, then XORs the gcd of the
   * offset pair with the result.
   */
  public long euclidPair(int x, int y) {
    int h = x ^ y ^ seed;
    int bitCount = Integer.bitCount(h);
    int acc = 160429751;
    int mix = bitCount ^ 0x98ff6b7;
    // Masking with 3 limits branch to 0..3, and x enters through the product with mix.
    int branch = mix * x & 3;
    if (branch == 0) {
      mix += mix - 160429751 ^ mix >>> (x & 0x1f);
    } else if (branch == 1) {
      mix ^= seed ^ h;
    } else if (branch == 2) {
      h -= mix << (mix & 0x1f);
    } else if (branch == 3) {
      acc = 160429751 - (mix << (h & 0x1f));
    } else {
      mix ^= Integer.bitCount(x);
    }
    int t = mix - (h ^ acc);
    int u = acc + (t + h);
    int w = h + (t * x ^ h << (h & 0x1f));
    for (int i = 0; i < 4; i++) {
      // The product wraps, so the sign of w * t need not match the signs of w and t.
      if (w * t > t) {
        u -= (u + x) * 19;
      } else {
        u ^= t * u + (Integer.reverse(w) ^ t);
      }
    }
    long p = Math.abs((long) x) + (w & 0xff) + 1L;
    long q = Math.abs((long) y) + (u & 0xff) + 1L;
    // Euclid's algorithm
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    return p ^ (w ^ Integer.rotateLeft(u, 19) + t);
  }

  /**
   * Folds up to 16 rows of up to 16 ints, read left to right, and packs the result into a long;
   * null rows are skipped.
   */
  public long digestGrid(int[][] matrix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 160429626;
    int mix = bitCount ^ 0x98ff63a;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        int t = state - (state ^ mix ^ acc + state);
        int u = t + Integer.rotateLeft(t, mix & 0x1f);
        state = (u & 0x3d1 ^ (u | acc)) + (Integer.highestOneBit(seed) ^ mix);
        int w = acc - Integer.rotateLeft(mix, acc & 0x1f);
        // The loop runs once, with k = 0, so the test is whether the wrapped (2 * state) * 459 is
        // non-negative.
        for (int k = 0; k >= 0; k--) {
          if ((state + state) * 459 >= k) {
            mix -= (w + mix) * 857;
          } else {
            state = mix - seed;
          }
        }
        acc = w - (state * state + state * seed) - (seed + mix) * 853;
      }
    }
    return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Hashes x with a new MixHasher3 on each call and mixes that result with seed.
   */
  public int mixWithHelper(int x) {
    int helperHash = new MixHasher3().mixInt(x);
    int h = seed ^ helperHash;
    int reverse = Integer.reverse(h);
    int acc = 160429917;
    int mix = reverse ^ 0x98ff75d;
    int t;
    // The else path runs only when the helper result equals the constant minus 24.
    if (160429917 - helperHash != 24) {
      h ^= (160429917 << (seed & 0x1f)) + (h + mix) * 879;
      t = (Integer.bitCount(mix) ^ 0x98ff75d) + Integer.rotateRight(160429917, 29) ^ mix;
    } else {
      t = 160429917 - mix;
    }
    // Subtracting the negative literal adds its magnitude to h plus the rotated h.
    int u = h + Integer.rotateRight(h, h & 0x1f) - -1781514622;
    for (int i = 0; i < 3; i++) {
      if ((t + i) * 297 == t) {
        acc += t ^ acc;
      } else {
        t -= seed * u;
      }
    }
    int w = t + (t - u);
    return u ^ Integer.rotateLeft(u * w ^ acc, 17) - w;
  }

  /**
   * Combines x, y and seed; x also enters t through reverseBytes and a rotation, so the result is
   * not just a function of x ^ y.
   */
  public int combinePair(int x, int y) {
    int h = y ^ x ^ seed;
    int mix = Integer.reverseBytes(h) ^ 0x98ff6f8;
    int t = 160429816 + ((Integer.reverseBytes(x) ^ h) - Integer.rotateRight(mix, x & 0x1f));
    // t and mix are fixed during the loop, so h gains 3 * t * mix with wraparound.
    for (int i = 0; i < 3; i++) {
      h += t * mix;
    }
    int u = seed ^ h ^ mix + seed;
    return h ^ Integer.rotateLeft(t + u ^ t, 26) + u;
  }

  /**
   * Clamps the length to 0..64; idx runs from count - 1 to 0, and n also seeds h through seed ^ n.
   */
  public List<Long> generateValues(int n) {
    int h = seed ^ n;
    int reverse = Integer.reverse(h);
    int acc = 160429568;
    int mix = reverse ^ 0x98ff600;
    List<Long> vals = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      int idx = count - 1 - i;
      h += acc * mix ^ mix - mix;
      int t = mix + (Integer.rotateRight(mix, seed & 0x1f) + (Integer.reverseBytes(mix) ^ mix));
      // The signed comparison picks whether h and acc take index-driven updates or t absorbs h and
      // acc.
      if ((Integer.bitCount(idx) ^ acc) >= acc) {
        h ^= Integer.rotateLeft(acc, idx & 0x1f) ^ (acc ^ idx);
        acc ^= (t + idx) * 223;
      } else {
        t ^= (h ^ acc) + (acc - h);
      }
      acc ^= h * acc;
      mix = t * acc + idx * acc;
      // Each entry packs (rotated acc + mix) ^ h as the high word and acc as unsigned as the low
      // word.
      vals.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) + mix ^ h) << 32 ^ acc & 0xffffffffL));
    }
    return vals;
  }

  /**
   * Reads the first 64 characters from last to first and adds weights of 1 to 4 into 15 bins.
   */
  public int[] charBuckets(String s) {
    int state = seed;
    int mix = Integer.reverse(state) ^ 0x98ff9a1;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[15];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int branch = mix * state & 3;
      if (branch == 0) {
        state -= (seed | state) ^ state & 0x284;
      } else if (branch == 1) {
        mix -= mix * ch + (160430497 >> (state & 0x1f));
      } else if (branch == 2) {
        state ^= (0x98ff9a1 | state) ^ 0x80;
      } else if (branch == 3) {
        mix += Integer.bitCount(ch) ^ mix ^ state - ch;
      } else {
        state ^= 0x98ff9a1 ^ state;
      }
      int t = mix ^ state << (state & 0x1f);
      Integer.highestOneBit(state);
      for (int j = 0; j < 2; j++) {
        t += (160430497 + t) * 649;
      }
      state ^= t ^ Integer.reverse(t);
      // Arithmetic shift by the character's low five bits, so a negative state stays negative in
      // mix.
      mix = state >> (ch & 0x1f);
      // The sign bit is cleared before % 15 so the index stays in 0..14.
      buckets[((Integer.rotateLeft(160430497, 16) + mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Scales up to 32 doubles by 1..128 divided by |mix| + 1, with the three words carried across
   * elements.
   */
  public double[] weighDoubles(double[] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 160429587;
    int mix = reverse ^ 0x98ff613;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      int t = acc - (acc + bits) * 819;
      mix ^= Integer.rotateLeft(mix, t & 0x1f);
      state += t >> (bits & 0x1f) ^ mix - seed;
      acc = t ^ Integer.rotateRight(t, state & 0x1f) + (t + mix) * 801;
      if (acc - acc >= 30) {
        int u = state ^ (mix << (mix & 0x1f)) - ((acc | seed) ^ acc & 0xb3);
        state = u - ((bits | u) ^ u & 0x18d ^ seed * mix);
      } else {
        mix += acc ^ state;
      }
      // Uses rotated acc ^ state ^ mix for the multiplier, masked to seven bits.
      out[i] = input[i] * (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }
}
