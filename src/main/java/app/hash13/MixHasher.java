/*
 * Provides deterministic routines that turn arrays, strings, int matrices, maps and int pairs into
 * mixed ints and longs, scaled doubles, bin counts, text pieces or relabelled maps, all keyed by
 * the seed field. Each method sets up a few int registers from seed, its arguments and fixed
 * constants, then updates them with rotations, shifts, multiplications and XORs once per input
 * element, and builds its output from them. No method assigns a field, so calls are independent
 * and can come in any order. Null arrays, strings and maps are treated as empty. The sorting
 * routines sort the mixed words rather than the inputs, and the two gcd routines run Euclid's
 * algorithm on mixed operands.
 */
package app.hash13;

import app.hash131.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines driven by {@link #seed}. Every routine caps the
 * length of its input (32 elements, 64 characters or 16x16 cells) before mixing.
 */
public final class MixHasher {
  /**
   * Assigned once in the constructor and final, so it cannot change after construction.
   */
  public final long stamp;
  /**
   * Public and mutable; the methods read it on each call, so assigning it between calls changes
   * their later results while earlier outputs stay as they were.
   */
  public int seed = 420520;

  /**
   * Only sets stamp; seed keeps its field initializer.
   */
  public MixHasher() {
    stamp = 756073273L;
  }

  /**
   * Returns a new array with one entry per input up to the cap: the input times a factor of 1 to
   * 128, divided by |y| + 1. x and y carry from one element to the next, so each factor depends on
   * all earlier elements. NaN stays NaN, infinities stay infinite and zero stays zero, because the
   * factor and divisor are positive and finite.
   */
  public double[] scaleDoubles(double[] values) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int x = 756073925;
    int y = bitCount ^ 0x2d10c5c5;
    int size = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[size];
    for (int k = 0; k < size; k++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values that differ
      // only in the high word feed the same bits into the mix.
      int bits = (int) Double.doubleToLongBits(values[k]);
      int[] tmp = new int[2];
      y ^= y - x;
      tmp[0] = Integer.reverse(this.seed) ^ y;
      tmp[1] = h << (x & 0x1f);
      for (int r = 0; r < 2; r++) {
        x ^= Integer.lowestOneBit(x) ^ y ^ ((tmp[r] | x) ^ x & 0x122);
      }
      int z = x - ((h ^ x) - (Integer.lowestOneBit(bits) ^ h));
      for (int r = 0; r < 2; r++) {
        if ((Integer.lowestOneBit(z) ^ h) < y) {
          y = Integer.rotateLeft(y, h & 0x1f);
        } else {
          z *= this.seed;
        }
      }
      x = z - (Integer.rotateLeft(y, bits & 0x1f) ^ z >> (y & 0x1f));
      // The 0x7f mask gives 0..127, so the multiplier is 1..128. Casting y to double before
      // Math.abs turns Integer.MIN_VALUE into 2147483648.0, so the divisor is at least 1. Example:
      // values[k] = 2.0, masked bits 5 and y = -3 give 2.0 * 6 / 4 = 3.0.
      out[k] = values[k] * (((Integer.rotateLeft(x, 23) ^ h ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Uses the same scaling scheme as scaleDoubles, but divides by |x| + 1, and h is rebuilt from y
   * on each element.
   */
  public double[] transformDoubles(double[] values) {
    int h = this.seed;
    int x = Integer.reverse(h) ^ 0x2d10c536;
    int size = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[size];
    for (int k = 0; k < size; k++) {
      // Reversing the low word of the double's bit pattern moves its low-order bits to the top
      // before they meet x.
      int y = ((h + x | 0x2d10c536) ^ 0x132) - (Integer.reverse((int) Double.doubleToLongBits(values[k])) ^ x);
      for (int r = 0; r < 3; r++) {
        y ^= (x + 756073782) * 471 <= 5
          ? (Integer.reverseBytes(y) ^ y) - (y - this.seed)
          : Integer.bitCount(756073782) ^ x;
      }
      int z = x - (x >>> (this.seed & 0x1f) ^ Integer.rotateLeft(y, 22));
      x = z + (((this.seed | z) ^ z & 0x2c1) + 984360804);
      h = (y + 756073782) * 493;
      Integer.rotateRight(x, h & 0x1f);
      for (int r = 0; r < 4; r++) {
        h -= x >>> (this.seed & 0x1f);
      }
      // The 0x7f mask keeps the multiplier at 1..128, and the divisor |x| + 1 is at least 1.
      out[k] = values[k] * (((Integer.rotateLeft(756073782, 8) - x ^ h) & 0x7f) + 1.0)
          / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /**
   * Returns the last position, among the first 32, whose running mix equals target, or -1 when
   * there is no match or the input is null or empty. The loop never stops early, so a later match
   * overwrites an earlier one. The test compares the mixed word, not values[i], so a value equal
   * to target need not match.
   */
  public int findIndexMixed(int[] values, int target) {
    // target is folded into the starting state as well as compared at each step.
    int y = this.seed ^ target;
    int reverse = Integer.reverse(y);
    int x = 756073335;
    int z = reverse ^ 0x2d10c377;
    int limit = (values == null) ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int sum = x + y;
      int t = sum * 209 + sum;
      for (int j = 0; j < 3; j++) {
        t = Integer.rotateRight(y, z & 0x1f);
      }
      y ^= (y >> (z & 0x1f)) - (z - v);
      x = (v + t) * 137 - (t + this.seed);
      // Shift and + bind tighter than ^, so this compares (rotateLeft(x, 21) + z) ^ y with target.
      if ((Integer.rotateLeft(x, 21) + z ^ y) == target)
        idx = i;
    }
    return idx;
  }

  /**
   * Returns seven counts built by walking the capped text from its last character to its first.
   * Each character adds 1 to 4 to one bin, so for n characters the bins sum to between n and 4n.
   * Null or empty text gives seven zeros.
   */
  public int[] histogramString(String text) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int x = 756073425;
    int y = bitCount ^ 0x2d10c3d1;
    if (text == null)
      text = "";
    // The cap applies before the reverse walk: for a 70-character string, characters 63 down to 0
    // are read and 64 to 69 never are.
    int limit = Math.min(text.length(), 64);
    int[] bins = new int[7];
    for (int i = 0; i < limit; i++) {
      char c = text.charAt((limit - 1) - i);
      h += x - c - Integer.rotateLeft(y, h & 0x1f);
      Integer.reverseBytes(h);
      y = Integer.rotateRight(h * c + (c + h), x & 0x1f);
      for (int j = 3; j >= 0; j--) {
        int current = this.seed;
        if (x - current > x)
          x ^= current * h ^ ((h | h) ^ h & 0x2ef);
        else
          h ^= (Integer.lowestOneBit(current) ^ h) - (Integer.lowestOneBit(j) ^ y);
      }
      // The 0x7fffffff mask clears the sign bit because Java's % keeps the sign of the dividend,
      // and a negative index would throw. Example: a mix of 23 lands in bin 2, and y & 3 = 2 adds
      // 3.
      bins[((Integer.rotateLeft(x, 28) + y ^ h) & 0x7fffffff) % 7] += (y & 3) + 1;
    }
    return bins;
  }

  /**
   * Ten-bin variant of histogramString with the same 64-character cap, null handling and 1-to-4
   * increments. x, y and h are all rewritten on every step.
   */
  public int[] histogramStringTen(String text) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int x = 756073313;
    int y = reverseBytes ^ 0x2d10c361;
    if (text == null)
      text = "";
    int limit = Math.min(text.length(), 64);
    int[] bins10 = new int[10];
    for (int i = 0; i < limit; i++) {
      text.charAt((limit - 1) - i);
      if (x >>> (x & 0x1f) != 26)
        Integer.highestOneBit(h);
      else
        y >>>= h & 0x1f;
      int shift = h & 0x1f;
      x = Integer.rotateLeft(y, shift);
      Integer.reverseBytes(x);
      for (int j = 0; j < 3; j++) {
        x += this.seed ^ h ^ x >> (x & 0x1f);
      }
      y += h << shift ^ x - x;
      h = x + y ^ this.seed + y;
      // Masking before % 10 keeps the index in 0..9. For example, y ending in binary 11 adds 4.
      bins10[((Integer.rotateLeft(x, 18) - y ^ h) & 0x7fffffff) % 10] += (y & 3) + 1;
    }
    return bins10;
  }

  /**
   * Creates a new HashMixer5 on every call and XORs what its mixInt returns with seed, so the
   * result depends on both that helper and seed.
   */
  public int mixInt(int value) {
    int acc = new HashMixer5().mixInt(value) ^ this.seed;
    int bitCount = Integer.bitCount(acc);
    int x = 756073422;
    int idx = bitCount ^ 0x2d10c3ce;
    int w = acc + ((Integer.reverse(idx) ^ idx) - (Integer.reverse(this.seed) ^ acc));
    int r = idx & 31;
    Integer.rotateRight(756073422, r);
    Integer.rotateLeft(idx, w & 0x1f);
    // Runs four rounds that fold w and idx into x, each rotating the previous x right by the same
    // r.
    for (int i = 0; i < 4; i++) {
      x ^= w + idx - Integer.rotateRight(x, r);
    }
    int h = x ^ ((this.seed | idx) ^ idx & 0x1ac);
    int q = w + (Integer.reverse(w) ^ w);
    // Runs three multiplicative rounds on idx and q; overflow wraps, as all int arithmetic here
    // does.
    for (int i = 0; i < 3; i++) {
      idx -= h * idx;
      q += this.seed * q;
    }
    // Since - binds tighter than ^, this evaluates as (q - (q + idx)) ^ (rotateLeft(h ^ (h + h),
    // 13) - idx).
    return q - (q + idx) ^ Integer.rotateLeft(h ^ h + h, 13) - idx;
  }

  /**
   * a and b first combine symmetrically through b ^ a, but only a multiplies k in the later
   * rounds, so swapping the arguments can change the result.
   */
  public int combineInts(int a, int b) {
    int x = b ^ a ^ this.seed;
    int reverse = Integer.reverse(x);
    int y = 756073679;
    int idx = reverse ^ 0x2d10c4cf;
    for (int i = 0; i < 2; i++) {
      idx -= y ^ y;
      y += this.seed * idx;
    }
    int k = idx + ((idx | x) ^ idx & 0x14c);
    int q = x + (x * y - (k + y));
    int t = q - (y << (q & 0x1f));
    int s = y - k;
    // Four rounds; i both shifts t and is ORed into s, so each round differs even when the inputs
    // are fixed.
    for (int i = 0; i < 4; i++) {
      k = k * a + (s - this.seed);
      s = (s & 0x23 ^ (s | i)) + (t >>> (i & 0x1f));
    }
    return Integer.rotateLeft(s, 13) ^ t ^ k;
  }

  /**
   * Cuts the capped text into consecutive pieces, ending a piece after any character where bit 1
   * of the mixed word is clear. Each character is appended before the test, so every piece is
   * non-empty and joining the pieces gives back the capped text. Null or empty text gives an empty
   * array.
   */
  public String[] splitWords(String text) {
    int reverse = Integer.reverse(this.seed);
    int x = 756073329;
    int y = reverse ^ 0x2d10c371;
    if (text == null)
      text = "";
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(i);
      int prod = x * y;
      int t = y - (y + x) * 619;
      int m = prod + ((Integer.reverseBytes(x) ^ x) + (Integer.reverseBytes(c) ^ prod));
      y = t + (t ^ 1 ^ (Integer.bitCount(t) ^ x));
      // Only the two low bits survive, so mode is one of the four values tested below.
      int mode = Integer.rotateLeft(x, this.seed & 0x1f) & 3;
      if (mode == 0)
        y ^= m * x + (m << (this.seed & 0x1f));
      else if (mode == 1)
        x ^= m;
      else if (mode == 2)
        y -= m ^ m;
      else
        m -= (y | y) ^ y & 0xd1;
      int split = (x | y) ^ x & 0x1f1 ^ y << (this.seed & 0x1f) ^ m;
      word.append(c);
      // Example: for "abc", if the test passes only after 'b', the result is {"ab", "c"}, with "c"
      // added after the loop.
      if (((Integer.rotateLeft(x, 16) ^ split ^ y) & 2) == 0) {
        out.add(word.toString());
        word.setLength(0);
      }
    }
    // Keeps the characters after the last cut; without this, the tail would be dropped.
    if (word.length() > 0)
      out.add(word.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Folds up to 16 rows, each capped at 16 columns, into one long. Rows may have different
   * lengths, and null rows are skipped without touching the state. Each row is read right to left,
   * and k, b and h carry across rows, so row order matters.
   */
  public long foldMatrix(int[][] matrix) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 756074265;
    int b = bitCount ^ 0x2d10c719;
    int m = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int y = 0; y < m; y++) {
      int[] row = matrix[y];
      if (row == null)
        continue;
      int w = Math.min(row.length, 16);
      for (int x = 0; x < w; x++) {
        // (w - 1) - x walks from the last capped column back to the first; a 20-column row starts
        // at column 15.
        int v = matrix[y][(w - 1) - x];
        int t = b - this.seed + h * b ^ b - k;
        for (int i = 0; i < 3; i++) {
          if (b + k > t) {
            k += t - b;
          } else {
            int current = this.seed;
            b += b - current + (k - current);
          }
        }
        h = Integer.rotateRight(k, this.seed & 31);
        b ^= k - this.seed + (Integer.reverseBytes(v) ^ b);
        k -= v ^ b;
      }
    }
    // << binds tighter than ^, and & binds tighter than ^. So the high 32 bits hold the rotated
    // mix and the low 32 bits hold k. Masking k with 0xFFFFFFFFL keeps its sign from spreading
    // into the high half.
    return (long) (Integer.rotateLeft(k, 2) ^ h ^ b) << 32 ^ k & 0xFFFFFFFFL;
  }

  /**
   * Scales each capped value the way scaleDoubles does, but divides by |idx| + 1. idx, x and h
   * carry across elements.
   */
  public double[] weightDoubles(double[] values) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int x = 756074077;
    int idx = reverse ^ 0x2d10c65d;
    int size = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[size];
    for (int k = 0; k < size; k++) {
      Double.doubleToLongBits(values[k]);
      int t = h + (x ^ x ^ h >>> (this.seed & 0x1f));
      int shift = idx & 0x1f;
      int m = x - Integer.rotateRight(idx, shift);
      idx ^= idx >>> shift ^ ((t | idx) ^ t & 0x9d);
      for (int i = 2; i >= 0; i--) {
        idx = (t >> (i & 0x1f)) - (m + m) * 311;
      }
      h = t + ((Integer.reverse(t) ^ m) + (t + m));
      x = m - ((m ^ m) - Integer.rotateRight(h, this.seed & 0x1f));
      // Uses the same 1..128 multiplier and divisor of at least 1 as the other scaling methods.
      out[k] = values[k] * (((Integer.rotateLeft(x, 7) - idx ^ h) & 0x7f) + 1.0) / (Math.abs((double) idx) + 1.0);
    }
    return out;
  }

  /**
   * Hashes the capped text from last character to first, with the caller's seed XORed into the
   * field seed. Null text hashes like empty text, and then the result comes from the starting
   * registers alone.
   */
  public int hashStringWithSeed(String text, int seed) {
    int a = seed ^ this.seed;
    int reverse = Integer.reverse(a);
    int b = 756073782;
    int h = reverse ^ 0x2d10c536;
    if (text == null)
      text = "";
    int limit = Math.min(text.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(limit - 1 - i);
      int m;
      // The first branch runs only when b, rotated right by a's low five bits, equals 28.
      // Otherwise m is derived from h and a without touching b.
      if (Integer.rotateRight(b, a & 0x1f) == 28) {
        b ^= h - this.seed;
        m = (b ^ c) + ((b | b) ^ b & 0x8c);
      } else {
        m = a ^ (Integer.bitCount(h) ^ a ^ Integer.rotateRight(h, b & 0x1f));
      }
      // Holds four derived words that are folded into b below; p[2] uses h's own low five bits as
      // its shift.
      int[] p = new int[4];
      int k = h ^ Integer.rotateLeft(b, h & 0x1f);
      int shift = c & 0x1f;
      int tmp = m ^ (Integer.rotateLeft(k, shift) ^ m + b);
      a = tmp + ((tmp << shift) - (k + k));
      h = (b ^ b) - (a + a);
      b = b ^ a ^ Integer.rotateLeft(b, a & 0x1f);
      p[0] = Integer.highestOneBit(c) ^ h;
      p[1] = h ^ h;
      p[2] = h >>> (h & 0x1f);
      p[3] = Integer.rotateLeft(b, shift);
      for (int j = 0; j < 4; j++) {
        b = h - b + ((p[j] | b) ^ b & 0xc4);
      }
    }
    // Evaluates as (rotateLeft(b, 31) - h) ^ a.
    return Integer.rotateLeft(b, 31) - h ^ a;
  }

  /**
   * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix from the
   * running mix. The suffix changes with position, so repeats of one token may fall under one key
   * or several. The LinkedHashMap keeps keys in first-seen order, and a null token counts under a
   * key with an empty base.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int s = this.seed;
    int h = Integer.bitCount(s) ^ 0x2d10c398;
    int k = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < k; i++) {
      String t = tokens[i];
      // A null token contributes hash 0 to the mix.
      int th = (t == null) ? 0 : t.hashCode();
      int rot = Integer.rotateRight(s, this.seed & 0x1f);
      int shift = th & 0x1f;
      int u = s + (rot + (h << shift));
      int current = this.seed;
      h += 756073368 * current + (756073368 << (current & 0x1f));
      s = u + ((h >>> (h & 0x1f)) + (h << shift));
      for (int j = 0; j < 2; j++) {
        h += Integer.rotateLeft(s, this.seed & 0x1f);
        s -= s * j;
      }
      String base = tokens[i];
      // toHexString of a value masked to 0..31 gives one or two lowercase digits: 10 gives "a" and
      // 26 gives "1a". So token " ab " with 26 becomes "ab1a".
      String key = (base == null ? "" : base.trim())
          + Integer.toHexString((Integer.rotateLeft(756073368, 20) + h ^ s) & 0x1f);
      Integer prev = out.get(key);
      // A new key starts at 1; an existing key's count goes up by one.
      int inc = (prev == null) ? 1 : (prev + 1);
      out.put(key, inc);
    }
    return out;
  }

  /**
   * a enters through b ^ a and again as a multiplier, so swapping the two arguments can change the
   * result.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ this.seed;
    int y = Integer.reverseBytes(x) ^ 0x2d10c6c4;
    int k = Integer.lowestOneBit(x) ^ y ^ y;
    int w = 756074180 - k * k;
    int t = w * a;
    for (int i = 0; i < 1; i++) {
      t = t - (t - k ^ t >>> (k & 0x1f)) ^ (w ^ k);
    }
    // The branch depends on whether t equals k - a; either way w or t is rewritten before u is
    // built.
    if (k - a == t) {
      w = t - (w - (t + a) * 253);
    } else {
      t ^= Integer.reverse(t) ^ t;
    }
    int u = t - (a + w ^ k * w);
    return Integer.rotateLeft(w, 25) ^ u ^ k;
  }


  /**
   * Has the same contract as findIndexMixed with a different mix: it returns the last of the first
   * 32 positions whose mixed word equals target, or -1.
   */
  public int indexOfMixed(int[] values, int target) {
    int reverse = Integer.reverse(this.seed ^ target);
    int h = 756073910;
    int k = reverse ^ 0x2d10c5b6;
    int limit = (values == null) ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int t = h ^ k + v;
      if ((k & 0x34c ^ k) == k)
        Integer.reverse(k);
      int u = this.seed + t;
      h = t - (t - u - (t >>> (v & 0x1f)));
      k = k ^ (u ^ k) - Integer.rotateLeft(h, u & 0x1f) ^ h * u;
      // Evaluates as (rotateLeft(h, 23) - k) ^ u, compared with target.
      if ((Integer.rotateLeft(h, 23) - k ^ u) == target)
        idx = i;
    }
    return idx;
  }

  /**
   * Scales each capped value by a factor of 1..128 over |idx| + 1. The output is not bounded to a
   * fixed range, since a large input stays large when idx is small.
   */
  public double[] normalizeDoubles(double[] values) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int x = 756073862;
    int idx = bitCount ^ 0x2d10c586;
    int size = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[size];
    for (int k = 0; k < size; k++) {
      int w = (int) Double.doubleToLongBits(values[k]);
      // Counts i down from 3 to 0. sq is x squared with int overflow, so it can be negative and
      // take the else branch.
      for (int i = 3; i >= 0; i--) {
        int sq = x * x;
        if (sq >= i)
          h -= x - x - (x >>> (h & 0x1f));
        else
          x += sq ^ (Integer.bitCount(h) ^ h);
      }
      int t = (idx - (x - (x + w) * 187) ^ Integer.rotateLeft(h, this.seed & 0x1f)) - (w + idx);
      h ^= h ^ h ^ (h ^ idx);
      int u = (t ^ (idx ^ t) - (t ^ h)) + h;
      x = u + ((Integer.reverseBytes(this.seed) ^ idx) + this.seed * u);
      out[k] = values[k] * (((Integer.rotateLeft(x, 20) - idx ^ h) & 0x7f) + 1.0) / (Math.abs((double) idx) + 1.0);
    }
    return out;
  }

  /**
   * Produces one mixed word per capped input and returns those words sorted, not the inputs. h, x
   * and idx carry across elements, so each word depends on the inputs before it.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int x = 756073661;
    int idx = reverseBytes ^ 0x2d10c4bd;
    int size = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[size];
    for (int k = 0; k < size; k++) {
      int v = values[k];
      int t = h + ((x >>> (h & 0x1f)) - (h + h));
      h = t ^ t >> (idx & 0x1f);
      if ((Integer.highestOneBit(h) ^ x) < h) {
        h ^= (h + h) * 543 ^ (x ^ idx);
        x -= Integer.reverse(this.seed) ^ idx ^ x - idx;
      } else {
        x ^= idx - v ^ ((this.seed | idx) ^ idx & 0x272);
      }
      idx += Integer.bitCount(h) ^ idx;
      out[k] = Integer.rotateLeft(x, 3) - idx ^ h;
    }
    // insertion sort, largest first when descending
    for (int i = 1; i < size; i++) {
      int key = out[i];
      int j = i - 1;
      // The strict comparison stops at equal keys, so the sort is stable. Example, ascending {3,
      // 1, 2}: key 1 shifts 3 right to give {1, 3, 2}, then key 2 shifts 3 to give {1, 2, 3}.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Has the same piece contract as splitWords: the capped text is cut into non-empty pieces that
   * join back into it. Here a cut happens where the low two bits of the mix are both zero.
   */
  public String[] splitTokens(String text) {
    int h = this.seed;
    int x = 0x2d10c67f ^ Integer.reverse(h);
    if (text == null)
      text = "";
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder tok = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(i);
      int t = Integer.lowestOneBit(c) ^ h;
      h += Integer.rotateRight(h, t & 31);
      // Masking with 3 limits z to 0 through 3.
      int z = (Integer.reverseBytes(this.seed) ^ t) & 3;
      switch (z) {
        case 0:
          h = x - this.seed;
          h += (t | t) ^ t & 0x38f;
          break;
        case 1:
          h += ((h | t) ^ h & 0x3a5) + (x >>> (c & 31));
          break;
        case 2:
          x ^= (t ^ x) + (t + t) * 789;
          break;
        case 3:
          x ^= x ^ c;
          break;
        default:
          t += h >>> (c & 31);
          break;
      }
      tok.append(c);
      if (((Integer.rotateLeft(t, 4) + x ^ h) & 3) == 0) {
        out.add(tok.toString());
        tok.setLength(0);
      }
    }
    // Adds whatever followed the last cut, so no characters are lost.
    if (tok.length() > 0)
      out.add(tok.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Like sortInts, returns a new sorted array of mixed words, one per capped input. values is only
   * read, never written.
   */
  public int[] sortIntsCopy(int[] values, boolean descending) {
    int h = this.seed;
    Integer.bitCount(h);
    int h1 = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[h1];
    int h2 = 756073371;
    for (int i = 0; i < h1; i++) {
      int v = values[i];
      int t = this.seed + h;
      for (int j = 0; j < 4; j++) {
        int u = t + (Integer.rotateRight(h2, h2 & 31) - (Integer.reverseBytes(h2) ^ t));
        t = u & 0x352 ^ (u | j);
      }
      int[] shiftValues = new int[3];
      h2 = h2 + t + (t >>> (h & 0x1f));
      h += h ^ t ^ t - t;
      int h3 = t ^ (h2 * t ^ this.seed * h);
      shiftValues[0] = v * h;
      shiftValues[1] = Integer.reverse(h) ^ h2;
      shiftValues[2] = (h3 | h) ^ h3 & 0x27c;
      for (int k = 0; k < 3; k++) {
        h = h3 >> (shiftValues[k] & 31) ^ (h2 + h3) * 915;
      }
      out[i] = Integer.rotateLeft(h2, 12) - h3 ^ h;
    }
    // insertion sort, largest first when descending
    for (int i = 1; i < h1; i++) {
      int key = out[i];
      int j = i - 1;
      // Stable for equal words. With descending true, {1, 3, 2} becomes {3, 1, 2} and then {3, 2,
      // 1}.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Uses the same key and counting rules as countTokens with a different mix: trimmed token plus a
   * 0..1f hex suffix, first-seen order, and null tokens under an empty base. Each token's hashCode
   * feeds the mix.
   */
  public Map<String, Integer> countTokenHashes(String[] tokens) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int mix2 = 756073411;
    int mix1 = bitCount ^ 0x2d10c3c3;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      int th = (t == null) ? 0 : t.hashCode();
      int p = mix2 + (h + mix1 + ((mix1 | th) ^ mix1 & 0x150));
      int q = mix1 - h;
      int current = this.seed;
      int w = q - ((h | current) ^ h & 0x324);
      int u = w - ((current + p) * 61 ^ (Integer.reverse(w) ^ p));
      h += (u + u) * 785 - ((u | th) ^ u & 0x253);
      mix2 = p - Integer.rotateRight(p, th & 31) + (Integer.highestOneBit(u) ^ h);
      mix1 = (h + h) * 199 - u * h;
      String base = tokens[i];
      String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(mix2, 30) ^ h ^ mix1) & 0x1f);
      Integer prev = out.get(key);
      int inc = (prev == null) ? 1 : (prev + 1);
      out.put(key, inc);
    }
    return out;
  }

  /**
   * Mixes value with seed in one pass. The single-iteration loop chooses between two updates by a
   * product test that wraps on overflow.
   */
  public int mixIntAlt(int value) {
    int acc = this.seed ^ value;
    int bitCount = Integer.bitCount(acc);
    int x = 756073990;
    int idx = bitCount ^ 0x2d10c606;
    for (int i = 0; i < 1; i++) {
      int k = this.seed;
      if ((x + k) * 889 <= x)
        x ^= k + x - (Integer.lowestOneBit(value) ^ idx);
      else
        acc -= (idx | x) ^ idx & 0xf6;
    }
    int p = acc ^ (idx & 0x22d ^ (idx | value) ^ idx * acc);
    int q = x * value;
    int t = q & 0x232 ^ (q | p) ^ (p + value) * 833;
    int u = p - p * t;
    // Evaluates as (rotateLeft(x, 3) + t) ^ (u + value * u).
    return Integer.rotateLeft(x, 3) + t ^ u + value * u;
  }

  /**
   * Cuts the capped text into non-empty chunks that join back into it, ending a chunk wherever bit
   * 0 of the mix is clear. Null or empty text gives an empty array.
   */
  public String[] chunkString(String text) {
    int h = this.seed;
    int x = Integer.reverseBytes(h) ^ 0x2d10c683;
    if (text == null)
      text = "";
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // parr is refilled for each character, and the lowest set bit of each entry is XORed into x.
      // lowestOneBit of 0 is 0, so a zero entry leaves x unchanged.
      int[] parr = new int[4];
      char c = text.charAt(i);
      int t = x + 756074115 * h;
      int u = h - ((h >>> 3) + (Integer.reverseBytes(c) ^ t));
      int current = this.seed;
      x = t ^ t + current;
      h = u + x * c;
      parr[0] = (h | x) ^ h & 0x24d;
      parr[1] = h - h;
      parr[2] = x + c;
      parr[3] = Integer.rotateRight(756074115, current & 31);
      for (int j = 0; j < 4; j++) {
        x ^= Integer.lowestOneBit(parr[j]);
      }
      chunk.append(c);
      if (((Integer.rotateLeft(756074115, 27) + x ^ h) & 1) == 0) {
        out.add(chunk.toString());
        chunk.setLength(0);
      }
    }
    if (chunk.length() > 0)
      out.add(chunk.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Scales each capped value by a factor of 1..128 over |idx| + 1. s, h and idx carry across
   * elements and take in each value's low bit word through h, so each factor depends on the
   * elements before it.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int s = this.seed;
    int reverse = Integer.reverse(s);
    int h = 756073580;
    int idx = reverse ^ 0x2d10c46c;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      int m = (int) Double.doubleToLongBits(values[i]);
      int t = h - h * s;
      for (int j = 0; j < 1; j++) {
        int u = s - t;
        t += u - u;
        s += Integer.reverseBytes(t) ^ t;
      }
      idx ^= s >>> (t & 0x1f);
      h = t ^ (m + t) * 115 + (idx + t);
      for (int k = 0; k < 3; k++) {
        int current = this.seed;
        // Compares with the round counter k, which runs 0 to 2; a negative left side passes in
        // every round.
        if (((h | current) ^ h & 0x106) <= k)
          s ^= (current | h) ^ h & 0x23a;
        else
          idx = ((idx | h) ^ h & 0x173) - (h - current);
      }
      out[i] = values[i] * (((Integer.rotateLeft(h, 6) ^ s ^ idx) & 0x7f) + 1.0) / (Math.abs((double) idx) + 1.0);
    }
    return out;
  }

  /**
   * Maps each capped int to a mixed int in a new array of the same length. a and idx carry across
   * elements, so each output depends on the earlier inputs.
   */
  public int[] transformInts(int[] values) {
    int a = this.seed;
    int reverse = Integer.reverse(a);
    int b = 756073865;
    int idx = reverse ^ 0x2d10c589;
    int m = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[m];
    for (int i = 0; i < m; i++) {
      int v = values[i];
      for (int j = 0; j < 3; j++) {
        // (a + b) * 159 wraps on overflow, so the branch follows bit patterns rather than the
        // sizes of a and b.
        if ((a + b) * 159 > idx) {
          a ^= (idx | v) ^ idx & 0x1fc;
        } else {
          idx -= (b | j) ^ b & 0x196;
        }
      }
      for (int h = 0; h < 4; h++) {
        a ^= a + a;
      }
      Integer.rotateRight(a, a & 31);
      b = this.seed ^ a;
      a -= a - v ^ (b + a) * 913;
      // Evaluates as (rotateLeft(b, 17) - idx) ^ a.
      out[i] = Integer.rotateLeft(b, 17) - idx ^ a;
    }
    return out;
  }

  /**
   * Returns a new list of min(64, max(0, limit)) longs: zero or negative limit gives an empty
   * list, and anything above 64 gives 64. limit also enters the start state through seed ^ limit,
   * so one position can hold different values for different limits.
   */
  public List<Long> longSequence(int limit) {
    int s = this.seed ^ limit;
    int reverse = Integer.reverse(s);
    int h = 756073721;
    int idx = reverse ^ 0x2d10c4f9;
    List<Long> out = new ArrayList<>();
    int max = Math.min(64, Math.max(0, limit));
    for (int i = 0; i < max; i++) {
      idx = idx + h - (Integer.reverse(i) ^ s);
      int t = s + (h - idx);
      int u = t - (h >>> (this.seed & 31) ^ t - i);
      int mod = u - u & 3;
      switch (mod) {
        case 0:
          h -= u ^ idx;
          break;
        case 1:
          idx ^= (idx | u) ^ idx & 0x2ad;
          break;
        default:
          u ^= Integer.reverse(u) ^ idx;
          break;
      }
      // i multiplies u, so at i = 0 s is simply u.
      s = u ^ u * i;
      // The high 32 bits hold the rotated mix and the low 32 bits hold h, masked so its sign does
      // not spread upward.
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 1) ^ s ^ idx) << 32 ^ h & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Scales each capped value by a factor of 1..128 over |h| + 1. h is recomputed on each element
   * from the value's low-word bit count and the running a.
   */
  public double[] weightDoublesAlt(double[] values) {
    int a = this.seed;
    int reverseBytes = Integer.reverseBytes(a);
    int x = 756073359;
    int h = reverseBytes ^ 0x2d10c38f;
    int m = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[m];
    for (int i = 0; i < m; i++) {
      // Only the count of set bits in the low 32 bits of the pattern reaches h, so values with
      // equal counts there give the same h for the same a.
      int b = (int) Double.doubleToLongBits(values[i]);
      Integer.rotateLeft(x, h & 31);
      int t = a ^ a;
      h = t - ((Integer.bitCount(b) ^ a) - (a - t));
      if ((h ^ x) >= h) {
        x = x + ((this.seed ^ a) + (x + b)) ^ (b ^ a);
      } else {
        a += (this.seed | x) ^ x & 0x3a8;
      }
      out[i] = values[i] * (((Integer.rotateLeft(x, 20) + h ^ a) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Mixes value with seed in two short loops. value's low five bits also pick the rotation of a
   * constant, so they act twice.
   */
  public int mixIntTwo(int value) {
    int acc = this.seed ^ value;
    int h = Integer.bitCount(acc) ^ 0x2d10c5fd;
    int current = this.seed;
    int t = h + (756073981 * h ^ (h + current) * 909) + (current + acc - Integer.rotateRight(756073981, value & 0x1f));
    int rot = Integer.rotateLeft(acc, 29);
    int m = acc - (acc - acc);
    // t stays fixed across both rounds, so rot gains m - t twice.
    for (int i = 0; i < 2; i++) {
      rot += m - t;
    }
    for (int i = 0; i < 2; i++) {
      m = Integer.rotateLeft(m, this.seed & 31) - t + (this.seed + rot);
    }
    return Integer.rotateLeft(rot ^ rot - t, 18) + t ^ m;
  }

  /**
   * Builds one mixed word per capped input and returns them selection-sorted: ascending unless
   * descending is true.
   */
  public int[] selectionSortInts(int[] values, boolean descending) {
    int s = this.seed;
    int bitCount = Integer.bitCount(s);
    int x = 756073746;
    int h = bitCount ^ 0x2d10c512;
    int z = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[z];
    for (int i = 0; i < z; i++) {
      int v = values[i];
      int current = this.seed;
      int t = x + (h * h - (s ^ current));
      h -= s + current;
      x = t - ((s ^ current) + (h + h) * 887);
      int mod = Integer.rotateRight(s, h & 31) & 3;
      switch (mod) {
        case 0:
          h -= x * s - ((h | x) ^ h & 0x13e);
          break;
        case 1:
          x ^= x ^ x;
          break;
        case 2:
          s -= (Integer.reverse(s) ^ x) - (x >>> (s & 0x1f));
          break;
        case 3:
          s -= h - v;
          break;
        default:
          x += s ^ h ^ (this.seed + x) * 111;
      }
      out[i] = Integer.rotateLeft(x, 15) ^ s ^ h;
    }
    // selection sort, largest first when descending
    for (int i = 0; i < z; i++) {
      int best = i;
      int j = i + 1;
      while (j < z) {
        // The strict comparison keeps the first of equal extremes as best. Example, ascending {3,
        // 1, 2}: i = 0 picks 1 to give {1, 3, 2}; i = 1 picks 2 to give {1, 2, 3}; at i = 2 best
        // stays 2 and the swap changes nothing.
        boolean pick = descending ? out[j] > out[best] : out[j] < out[best];
        if (pick)
          best = j;
        j++;
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  /**
   * a = seed ^ value feeds k once and h through four rounds; each round's branch compares a
   * shifted a with k.
   */
  public int mixIntThree(int value) {
    int a = this.seed ^ value;
    int bitCount = Integer.bitCount(a);
    int h = 756074180;
    int idx = bitCount ^ 0x2d10c6c4;
    int k = idx + ((a + idx) * 573 + a * idx);
    for (int p = 0; p < 4; p++) {
      if (a >>> (this.seed & 0x1f) == k)
        h ^= (h | k) ^ h & 0xc6;
      else
        h += Integer.rotateRight(h, k & 0x1f) - (this.seed ^ a);
    }
    int mix = h ^ (a ^ value);
    // + binds tighter than ^, so the tail evaluates as ^ a ^ (k + (k * h + ((k | a) ^ k & 0x20))).
    return Integer.rotateLeft(mix - a + (mix >>> (value & 0x1f)), 14) ^ a ^ k + (k * h + ((k | a) ^ k & 0x20));
  }

  /**
   * a also sets the rotation of k, so swapping a and b can change the result even though they
   * first combine as b ^ a.
   */
  public int mixPairTwo(int a, int b) {
    int x = b ^ a ^ this.seed;
    int h = Integer.reverse(x) ^ 0x2d10c618;
    int k = 756074008 - (((h | 0x2d10c618) ^ h & 0x3ab) + Integer.rotateLeft(756074008, this.seed & 0x1f));
    // Two rounds, both using the rotation amount from x's low five bits.
    for (int i = 0; i < 2; i++) {
      int rot = Integer.rotateLeft(h, x & 0x1f);
      h = h ^ Integer.reverseBytes(h) ^ rot;
    }
    int t = h + Integer.rotateLeft(k, a & 0x1f);
    int u = t + (Integer.reverseBytes(x) ^ t);
    int w = (x + u) * 317 ^ x;
    // Evaluates as w ^ rotateLeft(k, 1) ^ (u >> (w & 0x1f)); the arithmetic shift copies u's sign
    // bit.
    return w ^ Integer.rotateLeft(k, 1) ^ u >> (w & 0x1f);
  }

  /**
   * Runs one round per character over the capped text, with the caller's seed XORed into the field
   * seed; null text counts as empty.
   */
  public int hashWithSeed(String text, int seed) {
    int s = seed ^ this.seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 756073791;
    int i = reverseBytes ^ 0x2d10c53f;
    if (text == null)
      text = "";
    int limit = Math.min(text.length(), 64);
    for (int k = 0; k < limit; k++) {
      text.charAt((limit - 1) - k);
      for (int j = 0; j < 1; j++) {
        h = (h ^ s) + Integer.rotateRight(i, i & 31);
        s += i;
      }
      h -= i + i + ((h | h) ^ h & 0x1ca);
      s = Integer.rotateLeft(s, h & 31) - (i + h - (h - i));
    }
    return Integer.rotateLeft(h, 30) ^ s ^ i;
  }

  /**
   * Returns one long per capped input. res accumulates by XOR, so out[k] is the XOR of the words
   * for elements 0 through k, and out[0] is the first word alone.
   */
  public long[] longsFromInts(int[] values) {
    int a = this.seed;
    int reverse = Integer.reverse(a);
    int h = 756074243;
    int v = reverse ^ 0x2d10c703;
    int mod = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[mod];
    long res = 0L;
    for (int k = 0; k < mod; k++) {
      int vi = values[k];
      int t = v + (this.seed + h - (a ^ v));
      // The input's low five bits set the rotation of h and later the shift of a; vi is also added
      // into w.
      int shift = vi & 0x1f;
      h = Integer.rotateRight(h, shift) - this.seed * t;
      for (int posIndex = 0; posIndex < 4; posIndex++) {
        int current = this.seed;
        if (t << (current & 0x1f) < a)
          a -= t + current - (current + a);
        else
          t += (h >> (t & 0x1f)) - a * h;
      }
      int w = t + ((a | t) ^ a & 0xc9 ^ vi + t);
      Integer.rotateLeft(h, h & 0x1f);
      Integer.rotateRight(h, w & 0x1f);
      for (int p = 0; p < 2; p++) {
        w -= w - this.seed;
      }
      int hi = w + (a >>> shift);
      v = hi + ((this.seed | hi) ^ hi & 0x191);
      // The high half comes from the rotated mix and the low half from h, masked so its sign stays
      // out of the high half.
      res ^= (long) (Integer.rotateLeft(h, 11) + v ^ a) << 32 ^ h & 0xffffffffL;
      out[k] = res;
    }
    return out;
  }

  /**
   * Builds a seven-bin histogram over the capped text, using the same non-negative % index as
   * histogramString.
   */
  public int[] histogramStringSeven(String text) {
    int a = this.seed;
    int bitCount = Integer.bitCount(a);
    int h = 756074066;
    int k = bitCount ^ 0x2d10c652;
    if (text == null)
      text = "";
    int limit = Math.min(text.length(), 64);
    int[] bins7 = new int[7];
    for (int i = 0; i < limit; i++) {
      text.charAt((limit - 1) - i);
      k += k;
      a += (a >> (k & 0x1f)) - (k - k);
      int diff = a - h;
      if (diff == h) {
        h = Integer.rotateLeft(h ^ diff, this.seed & 0x1f);
      } else {
        a ^= (this.seed | h) ^ h & 0x172;
      }
      for (int j = 0; j < 4; j++) {
        h ^= this.seed + h + Integer.rotateRight(a, a & 0x1f);
      }
      h -= ((k | a) ^ k & 0x281) - (Integer.reverse(k) ^ a);
      // k only ever doubles, so after the first character its low two bits are zero and each later
      // character adds exactly 1. The first character adds 1 if the starting k is even and 3 if it
      // is odd, and after 32 doublings k is 0.
      bins7[((Integer.rotateLeft(h, 17) - k ^ a) & 0x7fffffff) % 7] += (k & 3) + 1;
    }
    return bins7;
  }

  /**
   * Hashes the capped text from last character to first, with the caller's seed XORed into the
   * field seed; h, idx and s all carry across characters.
   */
  public int mixStringSeed(String text, int seed) {
    int s = seed ^ this.seed;
    int bitCount = Integer.bitCount(s);
    int h = 756073391;
    int idx = bitCount ^ 0x2d10c3af;
    if (text == null)
      text = "";
    int mod = Math.min(text.length(), 64);
    for (int i = 0; i < mod; i++) {
      char c = text.charAt((mod - 1) - i);
      for (int j = 0; j < 2; j++) {
        h += idx + h - (this.seed ^ idx);
      }
      int current = this.seed;
      // The leading h ^ h cancels the old h, so h becomes c ^ ((h | seed) ^ h & 0x336), computed
      // from the old h.
      h ^= h ^ c ^ ((h | current) ^ h & 0x336);
      int t = idx + idx - (h + h);
      idx = t + ((s >>> (h & 0x1f)) + (t ^ s)) ^ (s + s ^ current * s);
      s -= idx - c ^ ((h | h) ^ h & 0x362);
    }
    return Integer.rotateLeft(h, 30) ^ s ^ idx;
  }

  /**
   * Copies the map into a new LinkedHashMap, in the input's iteration order, under keys of prefix
   * + key + a hex suffix from the running mix. Keys and values pass through String.valueOf, so
   * null becomes "null". A null map gives an empty map and a null prefix counts as "". If two
   * built keys collide, the later value replaces the earlier one.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 756073914;
    int i = bitCount ^ 0x2d10c5ba;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null)
      return out;
    String pfx = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int keyHash = key.hashCode();
      i = i & 0x8c ^ (i | i);
      int t = k + ((h ^ k) - Integer.rotateLeft(h, keyHash & 31));
      int current = this.seed;
      k = t + ((i | current) ^ i & 0x39f) + ((current | i) ^ i & 0x2ca);
      h += (h | i) ^ h & 0x3d9;
      // toHexString prints the word as unsigned lowercase hex without leading zeros, so the suffix
      // is 1 to 8 digits; -1 prints as ffffffff.
      String hex = Integer.toHexString(Integer.rotateLeft(k, 26) ^ h ^ i);
      String newKey = pfx + key + hex;
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds the capped longs into one long, carrying h, i and k from element to element. Null or
   * empty input returns a value built from the starting registers alone.
   */
  public long foldLongs(long[] values) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int i = 756074156;
    int k = reverseBytes ^ 0x2d10c6ac;
    int limit = (values == null) ? 0 : Math.min(values.length, 32);
    for (int j = 0; j < limit; j++) {
      long v = values[j];
      // Folds 64 bits to 32 by XORing the two halves and keeping the low word, so
      // 0x0000000100000002L gives 3.
      int lo = (int) (v ^ v >>> 32);
      int t = k ^ Integer.rotateLeft(h, k & 0x1f) + (Integer.reverseBytes(k) ^ h);
      int current = this.seed;
      int u = h - (((h | current) ^ h & 0x354) + (current + h));
      int shift = u & 0x1f;
      int mode = Integer.rotateRight(u, shift) & 3;
      switch (mode) {
        case 0:
          u += (t | u) ^ t & 0x375;
          break;
        case 1:
          t ^= this.seed * i ^ t + i;
          break;
        case 2:
          u ^= Integer.rotateRight(u, shift);
          break;
        case 3:
          u ^= i + u ^ (i + lo) * 815;
          break;
        default:
          u += t - lo - (i << shift);
          break;
      }
      i ^= (i + i) * 359 + (this.seed ^ t);
      k = t + (u + u + Integer.rotateLeft(i, i & 0x1f));
      if (Integer.rotateRight(i, k & 0x1f) < 26) {
        i -= Integer.rotateRight(k, this.seed & 0x1f);
        u = (u & 0x390 ^ (this.seed | u)) - (lo + i) * 945;
      } else {
        k -= Integer.lowestOneBit(i) ^ i ^ (i ^ i);
      }
      h = u + k;
    }
    // The high 32 bits hold (rotateLeft(i, 3) - k) ^ h, and the low 32 bits hold i.
    return (long) (Integer.rotateLeft(i, 3) - k ^ h) << 32 ^ i & 0xffffffffL;
  }

  /**
   * Returns the gcd of |a| and |b|, each raised by a mixed byte plus 1, XORed with a further mixed
   * word.
   */
  public long gcdMixed(int a, int b) {
    int x = a ^ b ^ this.seed;
    int h = Integer.reverse(x) ^ 0x2d10c4fb;
    int t = 756073723 - (h + h ^ (Integer.highestOneBit(x) ^ 0x2d10c4fb));
    int s = t ^ (Integer.lowestOneBit(this.seed) ^ x) - ((t | t) ^ t & 0xd1);
    int mode = x >>> (s & 0x1f) & 3;
    switch (mode) {
      case 0:
        x -= h + s;
        break;
      case 1:
        s += Integer.rotateRight(x, h & 0x1f) ^ h * s;
        break;
      case 2:
        h ^= (x ^ h) + (s - a);
        break;
      default:
        s = (this.seed + x) * 461 - h * h;
        break;
    }
    int w = h - (h + h) * 285;
    for (int r = 0; r < 4; r++) {
      s ^= Integer.rotateLeft(s, s & 0x1f) ^ s >>> (x & 0x1f);
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding (x & 0xff) + 1
    // makes both operands at least 1, so bv starts nonzero and av ends at least 1.
    long av = Math.abs((long) a) + (x & 0xff) + 1L;
    long bv = Math.abs((long) b) + (s & 0xff) + 1L;
    // Euclid's algorithm; av ends as the greatest common divisor
    while (bv != 0L) {
      // Example: av = 6 and bv = 10 step through (10, 6), (6, 4), (4, 2) and (2, 0), ending with
      // av = 2.
      long rem = av % bv;
      av = bv;
      bv = rem;
    }
    // The int on the right is sign-extended to long before the XOR, so a negative mix sets all 32
    // high bits of the result.
    return av ^ (x ^ Integer.rotateLeft(s, 3) - w);
  }

  /**
   * Folds up to 16 rows by 16 columns into one long, reading each row left to right. Null rows are
   * skipped and jagged rows use their own width. The registers carry across cells, so the same
   * cells in another order give another result.
   */
  public long foldMatrixLongs(int[][] matrix) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int i = 756074220;
    int k = reverse ^ 0x2d10c6ec;
    int mx = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < mx; r++) {
      int[] row = matrix[r];
      if (row == null)
        continue;
      int w = Math.min(row.length, 16);
      for (int c = 0; c < w; c++) {
        int v = matrix[r][c];
        int psr = h & 31;
        int j = (k >>> psr) + Integer.rotateRight(i, psr);
        for (int q = 0; q < 3; q++) {
          h = (h + j) * 357 ^ ((this.seed | k) ^ k & 0x123);
        }
        int current = this.seed;
        // Only bits 0 and 1 are kept, and values 2 and 3 share the last branch.
        int mode = 3 & ((h | current) ^ h & 0x380);
        if (mode == 0) {
          h ^= Integer.rotateLeft(h, h & 31);
        } else if (mode == 1) {
          j += Integer.lowestOneBit(current) ^ j;
        } else {
          h ^= (current | h) ^ h & 0x2ad ^ ((k | k) ^ k & 0x173);
        }
        i = j - h * j;
        h ^= (v | i) ^ i & 0x170 ^ this.seed + k;
      }
    }
    // The low 32 bits hold i, masked so its sign stays out of the high half.
    return (long) (Integer.rotateLeft(i, 9) ^ h ^ k) << 32 ^ i & 0xFFFFFFFFL;
  }

  /**
   * Has the same shape as gcdMixed: the gcd of |a| and |b|, each raised by a mixed byte plus 1,
   * XORed with a mixed word.
   */
  public long gcdMixedAlt(int a, int b) {
    int x = a ^ b ^ this.seed;
    int bitCount = Integer.bitCount(x);
    int y = 756074043;
    int h = bitCount ^ 0x2d10c63b;
    switch ((x ^ x) & 3) {
      case 0:
        x -= h ^ x;
        break;
      case 1:
        x -= this.seed + x;
        break;
      case 2:
        h ^= (this.seed + x) * 165 + x * x;
        break;
      case 3:
        x ^= 756074043 >> (this.seed & 31) ^ (x ^ 0x2d10c63b);
        break;
      default:
        y = 0x2d10c63b ^ h - x;
        break;
    }
    int p = h + (x - a);
    int q = p - ((p | a) ^ p & 0x2d9);
    int t = y - (Integer.reverseBytes(q) ^ q);
    int u = t ^ ((x | t) ^ x & 0x176);
    for (int r = 0; r < 1; r++) {
      q = (this.seed + u) * 913 ^ (Integer.bitCount(u) ^ u);
    }
    int v = u + (Integer.reverse(this.seed) ^ q);
    // After widening and adding the byte plus 1, both operands are at least 1, so yv starts
    // nonzero; for a = b = 0 each lies between 1 and 256.
    long xv = Math.abs((long) a) + (x & 255) + 1L;
    long yv = Math.abs((long) b) + (v & 255) + 1L;
    // Euclid's algorithm; xv ends as the greatest common divisor
    while (yv != 0) {
      long rem = xv % yv;
      xv = yv;
      yv = rem;
    }
    // Evaluates as xv ^ (x ^ (rotateLeft(v, 23) - q)), with the int sign-extended to long.
    return xv ^ (x ^ Integer.rotateLeft(v, 23) - q);
  }

  /**
   * Has the same contract as prefixKeys: a new map of prefix + key + hex suffix in input iteration
   * order, with String.valueOf on keys and values. Here the suffix comes from a mix advanced once
   * per entry.
   */
  public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int i = 756073432;
    int w = bitCount ^ 0x2d10c3d8;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null)
      return out;
    String pfx = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      w += w << (i & 31);
      int t = i + (i - this.seed);
      int u = h - (Integer.bitCount(w) ^ w);
      h = t - u ^ (u + t) * 417;
      for (int j = 0; j < 2; j++) {
        t -= (w | t) ^ w & 0x3a3;
        w += this.seed ^ t;
      }
      i = t ^ (w + w) * 199;
      // The suffix is unsigned lowercase hex of 1 to 8 digits.
      String hex = Integer.toHexString(Integer.rotateLeft(i, 1) - w ^ h);
      String newKey = pfx + key + hex;
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Builds a fifteen-bin histogram over the capped text, read last to first. Each character enters
   * both the round loop and the new x.
   */
  public int[] histogramStringFifteen(String text) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int x = 756073814;
    int y = reverse ^ 0x2d10c556;
    if (text == null)
      text = "";
    int len = Math.min(text.length(), 64);
    int[] bins15 = new int[15];
    for (int i = 0; i < len; i++) {
      char c = text.charAt((len - 1) - i);
      for (int k = 0; k < 3; k++) {
        h = (h + h ^ (x + c) * 717) + (x + y + (Integer.lowestOneBit(y) ^ x));
      }
      // For example, y = 5 gives 10 >= 5 and takes the first branch, while y = -5 gives -10 and
      // takes the else branch; wrapping can flip this for large values.
      if (y + y >= y) {
        int t = h + (h * y ^ h - x);
        h = t + x + (this.seed + t) * 95;
      } else {
        x -= Integer.bitCount(this.seed) ^ y;
      }
      int u = y ^ x + h;
      x = Integer.reverseBytes(c) ^ h;
      h += c ^ x;
      y = u + (this.seed * u ^ (h ^ x));
      // Masking before % 15 keeps the bin in 0..14; each character adds (y & 3) + 1, between 1 and
      // 4.
      bins15[((Integer.rotateLeft(x, 22) ^ h ^ y) & 0x7fffffff) % 15] += (y & 3) + 1;
    }
    return bins15;
  }
}
