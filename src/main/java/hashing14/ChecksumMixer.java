/*
 * Seeded integer mixing routines that turn ints, longs, doubles, strings and string maps into
 * derived values: index searches, splits, bucket counts, groupings, folded longs and transformed
 * arrays. Each method builds its own local state from the seed field and fixed constants, runs a
 * mixing loop, and returns a newly built result; no method writes seed, so calls may come in any
 * order, but the same input gives different output once seed is reassigned. Array loops cap at 32
 * elements and string loops at 64 characters, and null inputs act as empty. The long-returning
 * pair methods share one pattern: mix the inputs, bump both absolute values by a mixed byte plus
 * one, run Euclid's gcd, then XOR in mixed bits.
 */
package hashing14;

import app.hash49.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over ints, longs, doubles and strings.
 */
public final class ChecksumMixer {
  /**
   * Every method reads this at call time, so assigning a new value changes every later result.
   */
  public int seed = 888_831;
  public final long baseKey = 241022290L;

  /**
   * Returns the index of the last of the first 32 elements whose probe equals target, or -1 if
   * none match or xs is null or empty. k, m and acc carry from element to element, so the probe
   * for xs[i] depends on all earlier elements too.
   */
  public int findMixedIndex(int[] xs, int target) {
    int k = seed ^ target;
    int m = Integer.bitCount(k) ^ 0xE5DB72B;
    int acc = 241022763;
    int idx = -1;

    int len = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < len; i++) {
      int v = xs[i];
      int t = acc + acc * m;
      // Masking with 3 keeps sel in 0..3; it moves between cases as m changes.
      int sel = (seed ^ m) & 0x3;
      switch (sel) {
        case 0 -> m += t * k;
        case 1 -> m = (k + t) * 91;
        case 2 -> k -= t * m;
        case 3 -> k += ((m | k) ^ m & 0x40) - (t >>> (m & 31));
        default -> t -= m ^ m;
      }
      acc = t - (Integer.rotateLeft(t, m & 31) + ((t | k) ^ t & 0x23B));
      m -= Integer.rotateLeft(m, k & 31) + (k + v) * 337;
      // Signed comparison, so a negative acc ^ seed takes this branch for any v at or above it.
      if ((acc ^ seed) <= v) {
        k = acc * seed;
        acc = (Integer.bitCount(m) ^ k) - v * m;
      } else {
        m -= Integer.highestOneBit(acc) ^ acc ^ (acc + k) * 167;
      }
      // A later match overwrites idx, which is why the last match wins.
      if ((Integer.rotateLeft(acc, 9) + m ^ k) == target) idx = i;
    }
    return idx;
  }

  /**
   * Cuts the first 64 characters into pieces whose concatenation equals that prefix; null or empty
   * input yields an empty array.
   */
  public String[] splitByMix(String s) {
    int acc = 241022872;
    int k = Integer.bitCount(seed) ^ 0xE5DB798;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int x = acc ^ ((acc | seed) ^ acc & 0x2d7);

      int[] ps = { x * c, seed * seed, seed * seed, x ^ c };
      for (int p : ps) {
        k += k * p - (k << (p & 31));
      }

      k ^= (seed + seed) * 725;

      // x ^ (seed ^ x) cancels to seed, so from the first character on acc equals seed and x
      // depends on seed alone.
      acc = x ^ (seed ^ x);

      cur.append(c);

      int mod = (Integer.rotateLeft(acc, 10) ^ seed ^ k);
      // A piece closes after the current character when the low three bits of mod are all zero.
      if ((mod & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Whatever remains after the last cut becomes the final piece.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Walks the first 64 characters from last to first, so each piece holds reversed text: for "abc"
   * the characters arrive as c, b, a and pieces might be "cb" and "a". For strings longer than 64,
   * the first 64 characters are used, reversed, not the last 64.
   */
  public List<String> splitReversedByMix(String raw) {
    int state = seed;
    int acc = 241023150;
    int k = Integer.bitCount(state) ^ 0xE5DB8AE;
    if (raw == null) raw = "";
    int ln = Math.min(raw.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < ln; i++) {
      char ch = raw.charAt(ln - 1 - i);
      int v = k + ch;
      int w = v * 759 ^ (Integer.reverse(k) ^ k) + (acc ^ Integer.lowestOneBit(state));
      int y = k ^ w * state;
      // Masked to 0..3; values 2 and 3 both fall to the default branch.
      int m = Integer.rotateRight(state, seed & 31) & 3;
      switch (m) {
        case 0 -> state -= w + y + (y ^ state);
        case 1 -> y += Integer.rotateLeft(state, ch & 31);
        default -> y -= (y | y) ^ y & 0xA8;
      }

      acc = w + (w + ch) * 629;
      k = y - (Integer.highestOneBit(y) ^ state);

      buf.append(ch);

      int probe = (Integer.rotateLeft(acc, 17) + k ^ state);
      // Splits when bits 0 and 2 of probe are both clear.
      if ((probe & 0x5) == 0x0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) parts.add(buf.toString());
    return parts;
  }

  /**
   * Returns the gcd of two bumped absolute values, XORed with mixed bits derived from a, b and
   * seed.
   */
  public long gcdMixLong(int a, int b) {
    int h = a ^ b ^ seed;
    int k = Integer.bitCount(h) ^ 0xE5DB691;
    int acc = 241022609;
    int repeat = 4;
    while (repeat-- > 0) h -= seed * 241022609;
    int tmp = k + (k ^ seed);
    int t;
    if (241022609 + seed <= tmp) {
      acc = 0xE5DB691 ^ 241022609 - a;
      t = (acc << (seed & 31)) + (h ^ tmp);
    } else {
      t = seed ^ h;
    }
    int sum = tmp + t;
    int m = acc - (tmp * acc - sum * 789);
    int tail = m - (sum - Integer.rotateLeft(m, m & 31));

    // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative: abs of
    // -2147483648 becomes 2147483648. Adding a byte plus one makes u and v at least 1, so the
    // modulo below never divides by zero.
    long u = Math.abs((long) a) + (t & 0xFF) + 1;
    // Example: a = 12, b = 18 with both mixed bytes 0 gives u = 13 and v = 19, whose gcd is 1.
    long v = Math.abs((long) b) + (tail & 0xFF) + 1;
    // Euclid's algorithm: u ends up as the gcd
    while (v != 0) {
      long r = u % v;
      u = v;
      v = r;
    }
    // The int expression is sign-extended on widening, so a negative mix flips all upper 32 bits
    // of the gcd.
    return u ^ (Integer.rotateLeft(tail, 26) ^ t ^ tmp);
  }

  /**
   * Same gcd-and-XOR pattern as gcdMixLong, with a different mix feeding the two bump bytes and
   * the final XOR.
   */
  public long euclidMixLong(int a, int b) {
    int h = a ^ b ^ seed;
    int rev = Integer.reverse(h) ^ 0xE5DB8D4;
    // Additive operators bind tighter than shift, and shift tighter than XOR, so this is h + ((h -
    // C) ^ (C << (h & 31))) with C the constant.
    int t = 241023188 + (h - 241023188 ^ 241023188 << (h & 31));
    int k = t + t + (h ^ a);
    int m = t + (k + rev - (seed + t) * 121);
    int acc = k + m - (m + a) * 191 ^ k;
    // Two rounds, each folding m, rev and the bit-reversed a into acc.
    for (int z = 0; z < 2; z++) {
      int step = acc + ((m + rev) * 699 - (Integer.reverse(a) ^ rev));
      acc = step ^ (rev ^ step ^ ((m | step) ^ m & 0xD1));
    }
    int p;
    int q;
    // Signed comparison: the branch runs when shifting acc left by a's low five bits yields a
    // smaller signed value.
    if (acc << (a & 31) < acc) {
      acc ^= rev - a + (m >> (rev & 31));
      p = seed * acc;
      q = (rev + rev) * 379;
    } else {
      p = seed ^ acc;
      q = acc + acc;
    }
    // Parsed as m ^ (p + q), since + binds tighter than ^.
    int fin = m ^ p + q;
    long u = Math.abs((long) a) + (acc & 0xFF) + 1;
    long v = Math.abs((long) b) + (fin & 0xFF) + 1;
    while (v != 0) {
      long r = u % v;
      u = v;
      v = r;
    }
    return u ^ (acc ^ Integer.rotateLeft(fin, 20) + rev);
  }

  /**
   * Scans the first 32 elements from last to first and files each into a bucket keyed 0..9.
   * Buckets appear in the order first hit during that reversed scan, and the stored values are v ^
   * k using the updated k, not the original elements.
   */
  public Map<Integer, List<Integer>> groupByModTen(int[] arr) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0xE5DB779;
    int t = 241022841;
    int m = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < m; i++) {
      int v = arr[m - 1 - i];
      int next;
      if (state + state < v) {
        next = t + (state - t - (state >>> (t & 31)));
        k -= state ^ seed;
      } else {
        next = t ^ (state ^ seed);
      }
      state = k + next;
      int sum = k + state;
      // In wrapping int arithmetic this equals adding sum * 496 to k.
      k -= sum * 373 - sum * 869;
      t = next + (Integer.bitCount(state) ^ k);
      int x = Integer.rotateLeft(t, 4) ^ state ^ k;
      // Clearing the sign bit keeps the remainder in 0..9.
      int b = (x & 0x7fffffff) % 10;
      List<Integer> lst = buckets.computeIfAbsent(b, z -> new ArrayList<>());
      lst.add(v ^ k);
    }
    return buckets;
  }

  /**
   * Maps each of the first 64 characters to one output character, so the result has the same
   * length as that prefix.
   */
  public String mapToPrintable(String s) {
    int k = Integer.bitCount(seed) ^ 0xE5DB78C;
    int t = 241022860;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      t += (k ^ t) + (k - c);
      Integer.rotateLeft(k, c & 31);
      // t - t is zero, so tmp starts each character at 0.
      int tmp = t - t;
      k -= (seed ^ tmp) - (tmp << (t & 31));
      // Post-decrement makes the body run exactly once, with j equal to 0.
      for (int j = 1; j-- > 0; ) {
        tmp = tmp - (k >> (tmp & 31)) + k - (k + j);
      }
      // Masking with 0x3F gives 0..63, and adding 32 below places each output character in the
      // range 32 to 95.
      int res = (tmp ^ Integer.rotateLeft(t, 21) + k) & 0x3F;
      out.append((char) (res + 32));
    }
    return out.toString();
  }

  /**
   * Counts the first 64 characters, read last to first, into 13 buckets; each character adds 1 to
   * 4 to one bucket, so the total lies between n and 4n for n characters.
   */
  public int[] countBucketsThirteen(String s) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0xE5DB704;
    int t = 241022724;
    if (s == null) s = "";
    int ln = Math.min(s.length(), 64);
    final int B = 13;
    int[] counts = new int[B];
    for (int i = 0; i < ln; i++) {
      char ch = s.charAt(ln - 1 - i);
      int[] parts = new int[2];

      int x = t - (state >>> (k & 31) ^ Integer.rotateRight(k, t & 31));
      t = x + (seed ^ x);
      // k ^= k zeroes k, so k is rebuilt from parts alone; on the first pass of the loop below k
      // becomes parts[0].
      k ^= k;
      parts[0] = (state | t) ^ state & 0x3A8;
      parts[1] = state + state;
      for (int j = 0; j < 2; j++) {
        k = (parts[j] ^ k) - Integer.rotateLeft(k, t & 31);
      }
      // t - t is zero, so state changes only by the seed and character term.
      state = state + (t - t) - (seed * t - (Integer.bitCount(ch) ^ t));
      int mix = Integer.rotateLeft(t, 15) ^ state ^ k;
      // Clearing the sign bit before the modulo keeps idx in 0..12.
      int idx = (mix & 0x7fffffff) % B;
      counts[idx] += (k & 3) + 1;
    }
    return counts;
  }

  /**
   * Counts the first 64 characters, read last to first, into 12 buckets, adding 1 to 4 per
   * character.
   */
  public int[] countBucketsTwelve(String s) {
    int state = seed;
    int k = Integer.reverse(state) ^ 0xE5DB7D0;
    int t = 241022928;
    if (s == null) s = "";
    int ln = Math.min(s.length(), 64);
    final int B = 12;
    int[] counts = new int[B];
    for (int i = 0; i < ln; i++) {
      char ch = s.charAt(ln - 1 - i);

      // single mixing round
      {
        // Parsed as (k - k) ^ (t ^ ch), so k becomes t ^ ch here and only feeds the update of t.
        k = k - k ^ (t ^ ch);
        t ^= (state >>> (state & 31)) - (k >> (seed & 31));
      }

      int u = state - ((state | t) ^ state & 0x321);
      Integer.reverseBytes(u);
      // Overwrites k, so the earlier value of k does not reach the bucket choice.
      k = u + ch;
      state = u - ((seed ^ t) - ((u | t) ^ u & 0x171));
      int idx = (Integer.rotateLeft(t, 31) - k ^ state) & 0x7fffffff;
      counts[idx % B] += (k & 3) + 1;
    }
    return counts;
  }

  /**
   * Same gcd-and-XOR pattern, with bump bytes taken from h and from q.
   */
  public long mixPairLong(int a, int b) {
    int h = a ^ b ^ seed;
    int k = Integer.reverseBytes(h) ^ 0xE5DB62D;
    int shift = h & 31;
    int m = k ^ 482045018 + (k >>> shift);
    int t = Integer.highestOneBit(0xE5DB62D ^ Integer.rotateLeft(m, a & 31) + (241022509 - m)) ^ m;
    int repeat = 4;
    // Runs four times as repeat counts 4, 3, 2, 1; each pass either shifts t by h - m or, when t +
    // h is 22, reshapes m.
    do {
      if (t + h != 22) t += h - m;
      else m ^= (m << (seed & 31)) - (h >>> (repeat - 1 & 31));
    } while (--repeat > 0);
    // m cancels out, so p always equals t; case 0 below therefore yields 0.
    int p = m ^ (m ^ t);
    // Shift binds tighter than &, so tail is (p >>> shift) & 3 in 0..3, and the default branch
    // handles 3.
    int tail = p >>> shift & 3;
    int out = switch (tail) {
      case 0 -> t - p;
      case 1 -> Integer.rotateLeft(h, shift) ^ (seed + h);
      case 2 -> p * p;
      default -> (t | p) ^ t & 0x214;
    };

    int q = t ^ out;

    long u = Math.abs((long) a) + (h & 0xFF) + 1;
    long v = Math.abs((long) b) + (q & 0xFF) + 1;
    while (v != 0) {
      long r = u % v;
      u = v;
      v = r;
    }
    return u ^ (h ^ Integer.rotateLeft(q, 29) - p);
  }

  /**
   * Returns the index of the last of the first 32 values whose mixed probe equals target, or -1.
   */
  public int findMixedIndexAlt(int[] values, int target) {
    int mix = seed ^ target;
    int acc = 0xE5DB6EA ^ Integer.bitCount(mix);
    int len = values == null ? 0 : Math.min(values.length, 32);
    int outIdx = -1;
    for (int i = 0; i < len; i++) {
      int x = values[i];
      mix ^= (seed + acc + x) * 833;
      int val = acc ^ mix;
      acc = Integer.rotateRight(acc, val & 31);
      // Four rounds, each feeding acc back into val through a bit reversal.
      for (int k = 0; k < 4; k++) {
        acc += mix * mix - (Integer.lowestOneBit(seed) ^ acc);
        val -= Integer.reverse(acc) ^ val;
      }
      int t = Integer.rotateLeft(val, 16) - acc;
      int cmp = t ^ mix;
      if (cmp == target) outIdx = i;
    }
    return outIdx;
  }

  /**
   * Folds the first 32 longs, taken last to first, into one long; a null or empty array returns a
   * value built only from seed and the constants.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int k = Integer.reverse(state) ^ 0xE5DB884;
    int acc = 241023108;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long v = values[len - 1 - i];
      // Folds the two halves by XOR: 0x0000000100000002 becomes 3.
      int xs = (int) (v ^ (v >>> 32));

      for (int j = 0; j < 2; j++) {
        state -= (k + k) * 85;
        acc += (seed | state) ^ state & 0x24F;
      }

      int t = state ^ (Integer.highestOneBit(seed) ^ acc);
      acc = ((t | xs) ^ t & 0x2CE) - (acc + xs);
      k = seed * acc - ((acc | acc) ^ acc & 0x1AB);
      // k ^ k is zero, so state becomes t.
      state = t ^ (k ^ k);
    }
    // The high 32 bits come from the shifted mix and the low 32 bits from acc; masking acc with
    // 0xFFFFFFFFL stops its sign from spilling into the high half.
    return (long) (Integer.rotateLeft(acc, 7) + k ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Combines a, b and seed into one int with no loop over data.
   */
  public int mixIntPair(int a, int b) {
    int h = a ^ b ^ seed;
    int r = Integer.reverseBytes(h) ^ 0xE5DB75A;
    int m = 241022810 - (241022810 - seed ^ r * seed);
    int t = m ^ r - m;
    // Two rounds of rotating h by t's low five bits and adding h ^ t.
    for (int j = 0; j < 2; j++) h = Integer.rotateRight(h, t & 31) + (h ^ t);
    int q = (t >>> (t & 31)) + Integer.rotateRight(r, h & 31);
    // Parsed as h ^ rotateLeft(t, 3) ^ (((h >> (q & 31)) ^ q) * t).
    return h ^ Integer.rotateLeft(t, 3) ^ (h >> (q & 31) ^ q) * t;
  }

  /**
   * Returns a new array scaling each of the first 32 values by a mixed positive factor, a
   * numerator in 1..128 over a denominator of at least 1, so signs are kept, zero stays zero and
   * NaN stays NaN.
   */
  public double[] scaleDoubles(double[] arr) {
    int state = seed;
    Integer.reverse(state);
    int m = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[m];

    int acc = 241022703;
    for (int i = 0; i < m; i++) {
      // Casting the long bits to int keeps only the low 32 bits of the raw double pattern.
      int e0 = (int) Double.doubleToLongBits(arr[i]);
      acc ^= seed + state + (Integer.reverseBytes(state) ^ state);

      int p = (acc + e0) * 91;
      {
        int j = 4;
        // Four passes, each XORing state with one of two mixes chosen by a signed comparison.
        do {
          if ((Integer.reverse(acc) ^ state) >= state) {
            state ^= seed * acc + (acc + p);
          } else {
            state ^= (p + seed) * 645 + (acc >> (seed & 31));
          }
        } while (--j > 0);
      }

      int tt = p + ((p ^ state) - ((p | e0) ^ p & 0x3BD));

      state += (e0 | acc) ^ acc & 3 ^ Integer.rotateRight(state, state & 31);
      // Converting tt to double before Math.abs avoids the int overflow at Integer.MIN_VALUE, and
      // the added 1.0 keeps the divisor at least 1.
      out[i] = arr[i] * (((Integer.rotateLeft(acc, 13) ^ state ^ tt) & 0x7F) + 1.0) / (Math.abs((double) tt) + 1.0);
    }

    return out;
  }

  /**
   * Starts from the value HashMixer7's finishInt gives for a, using a new helper instance each
   * call, then mixes it with seed.
   */
  public int mixSingle(int a) {
    int base = new HashMixer7().finishInt(a);
    int h = seed ^ base;
    int k = Integer.reverseBytes(h) ^ 0xE5DB7EC;
    int t = 241022956;
    int shift = h & 31;
    // Signed test on the constant shifted left by h's low five bits; only one of t and h is
    // changed, depending on the outcome.
    if (241022956 << shift < 241022956) {
      t = 241022956 - (241022956 >>> (k & 31) ^ k - h);
    } else {
      h += Integer.rotateLeft(h, shift);
    }
    int p = k + (t - base ^ Integer.rotateLeft(t, base & 31));
    int q = t + (t << (seed & 31) ^ t << (h & 31));
    // Parsed as (rotateLeft(..., 27) + p) ^ h.
    return Integer.rotateLeft(q + (base + p + (Integer.lowestOneBit(h) ^ q)), 27) + p ^ h;
  }

  /**
   * Returns one mixed int per input element, up to 32; state, acc and k carry forward, so out[i]
   * depends on every earlier element as well as xs[i].
   */
  public int[] transformInts(int[] xs) {
    int state = seed;
    int acc = 241023204;
    int k = Integer.reverseBytes(state) ^ 0xE5DB8E4;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = xs[i];

      state -= (k + acc) * 959;
      Integer.reverseBytes(state);
      for (int z = 0; z < 4; z++) acc -= state ^ state;
      // Three rounds; z enters the state update, so each round differs.
      for (int z = 0; z < 3; z++) {
        acc += seed ^ k;
        state -= (state + z) * 59 ^ acc + k;
      }
      int t2 = k - (state >>> (k & 31) ^ acc + state) - (x + state) * 907;
      // XORing t2 with its bit reversal makes k symmetric under bit reversal.
      k = t2 ^ Integer.reverse(t2);
      out[i] = Integer.rotateLeft(acc, 24) - k ^ state;
    }
    return out;
  }

  /**
   * Combines a, b and seed into one int through a short loop and a final XOR mix.
   */
  public int combineInts(int a, int b) {
    int h = b ^ a ^ seed;
    int t = Integer.reverse(h) ^ 0xE5DB741;
    int k = 0xE5DB741 ^ Integer.rotateRight(h, seed & 31);
    // Post-decrement runs the body for i = 2, 1, 0.
    for (int i = 3; i-- > 0; ) {
      t ^= (seed | k) ^ k & 0x20A;
      h += Integer.reverse(i) ^ k;
    }
    int m = t ^ Integer.rotateRight(k, k & 31) + ((h | k) ^ h & 0x3A6);
    // m cancels out, so q equals h.
    int q = m ^ (m ^ h);
    return Integer.rotateLeft((a | h) ^ h & 0xA2 ^ k, 11) ^ (q ^ h) - h * q ^ q;
  }

  /**
   * Returns one mixed int per input element, up to 32, with state, k and m carried between
   * elements.
   */
  public int[] mapInts(int[] xs) {
      int state = seed;
      int k = Integer.reverseBytes(state) ^ 0xE5DB820;
      int m = 241023008;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      int[] out = new int[n];
      int x;
      for (int i = 0; i < n; i++) {
        x = xs[i];
        // Signed, wrapping product; any negative product picks the first branch.
        if (k * seed < 19) {
          state += k ^ k ^ (seed ^ state);
          m = Integer.bitCount(x) ^ k;
        } else {
          k += Integer.rotateRight(k, state & 31);
        }

        int p = k - (m - m ^ ((seed | k) ^ k & 0x52));
        int shift = x & 31;
        int r = m - (m << shift);
        int j = 2;
        // Two passes, each adding state into r and recomputing state from p + r.
        do {
          r += state;
          state = (p + r) * 451;
        } while (--j > 0);
        // r cancels out, so m becomes the current element x.
        m = r - (r - x);
        int q = p + (Integer.rotateRight(state, shift) ^ m - state);
        k = q + (q >>> (m & 31) ^ ((seed | m) ^ m & 0x18C));

        out[i] = Integer.rotateLeft(m, 10) ^ state ^ k;
      }
      return out;
    }

  /**
   * Buckets the first 32 elements into keys 0..4; the TreeMap keeps keys in ascending order, and
   * each stored value is x ^ key using the updated key.
   */
  public Map<Integer, List<Integer>> groupByModFive(int[] input) {
    int state = seed;
    int key = Integer.bitCount(state) ^ 0xE5DB643;
    int acc = 241022531;
    int len = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int x = input[i];
      int[] parts = new int[2];
      int p = acc ^ key - acc;
      int q = state + (state + x) * 961;
      // key - key is zero, so the first round below folds in only the key shift term.
      parts[0] = key - key;
      parts[1] = p >> (p & 31);
      for (int j = 0; j < 2; j++) {
        p ^= p - parts[j] + (key >> (seed & 31));
      }
      // q ^ q is zero, so the branch taken depends only on whether p is positive.
      int z = q ^ q;
      int r;
      if (z < p) {
        // q - q is zero, so sq is (q + q) * 555.
        int sq = (q + q) * 555 ^ q - q;
        r = sq * sq;
      } else {
        r = seed + q + z;
      }
      state = q & 0xF ^ (q | q) ^ r + key;
      acc = r ^ (seed ^ key) + (key & 0x3C6 ^ (key | state));
      key = acc + acc;
      int mod = (Integer.rotateLeft(acc, 7) - key ^ state) & 0x7fffffff;
      int bucket = mod % 5;
      // Creates each bucket's list on first use.
      List<Integer> l = map.get(bucket);
      if (l == null) {
        l = new ArrayList<>();
        map.put(bucket, l);
      }
      l.add(x ^ key);
    }
    return map;
  }

  /**
   * Returns the index of the last of the first 32 values whose mixed probe equals target, or -1.
   */
  public int findMixedIndexTwo(int[] nums, int target) {
    int key = seed ^ target;
    int m = Integer.bitCount(key) ^ 0xE5DB678;
    int acc = 241022584;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    int foundIndex = -1;
    for (int i = 0; i < len; i++) {
      int val = nums[i];
      // Compares key arithmetically shifted by the value's low five bits against the value itself.
      if (key >> (val & 31) == val) {
        key -= m << (seed & 31);
        acc >>= m & 31;
      } else {
        m += Integer.reverseBytes(m) ^ m ^ Integer.rotateLeft(acc, key & 31);
      }
      int step;
      if (((m | seed) ^ m & 0xD5) <= m) {
        step = val * key;
      } else {
        step = key >>> (m & 31);
      }
      int t = acc - (step * key - ((acc | step) ^ acc & 0x27E));
      m = ((key | step) ^ key & 0x213) + (step ^ Integer.highestOneBit(seed));
      acc = t * key;

      // A later match overwrites foundIndex.
      if ((Integer.rotateLeft(acc, 17) + m ^ key) == target) foundIndex = i;
    }
    return foundIndex;
  }

  /**
   * Same gcd-and-XOR pattern, with bump bytes taken from fin and last.
   */
  public long mixLongPairAlt(int a, int b) {
    int h = a ^ b ^ seed;
    int key = Integer.reverseBytes(h) ^ 0xE5DB66B;
    int val = 241022571;
    int mixed = key + (241022538 + Integer.rotateLeft(key, key & 31));
    int top = mixed ^ a;
    // Two rounds adding the lowest set bit of val, XORed with h.
    for (int i = 0; i < 2; i++) {
      val += Integer.lowestOneBit(val) ^ h;
    }

    // Parsed as val ^ (h - val - top).
    int last = val ^ h - val - top;
    int fin = h ^ (Integer.rotateLeft(h, seed & 31) ^ Integer.rotateLeft(h, last & 31));

    long u = Math.abs((long) a) + (fin & 0xFF) + 1;
    long v = Math.abs((long) b) + (last & 0xFF) + 1;
    while (v != 0) {
      long r = u % v;
      u = v;
      v = r;
    }
    return u ^ (fin ^ Integer.rotateLeft(last, 1) ^ mixed);
  }

  /**
   * Counts the first 64 characters, read last to first, into 13 buckets, adding 1 to 4 per
   * character from mixed's low two bits.
   */
  public int[] countBucketsThirteenAlt(String input) {
    int key = seed;
    Integer.reverse(key);
    if (input == null) input = "";
    int length = Math.min(input.length(), 64);

    final int buckets = 13;
    int[] count = new int[buckets];
    int acc = 241022908;
    for (int i = 0; i < length; i++) {
      char val = input.charAt(length - 1 - i);

      int diff = acc - seed;
      switch (acc + acc & 3) {
        case 0 -> acc = acc << (seed & 31) ^ (key + val) * 321;
        case 1 -> key ^= (diff + key) * 785;
        case 2 -> key = (diff + acc) * 847 - (key + diff) * 377;
        default -> acc -= Integer.bitCount(diff) ^ acc ^ acc * val;
      }

      int mixed = diff ^ (key ^ val) + ((val | key) ^ key & 0x202);
      acc += seed * mixed;

      // Clearing the sign bit keeps the bucket in 0..12.
      int bucket = ((Integer.rotateLeft(acc, 1) ^ key ^ mixed) & 0x7fffffff) % buckets;
      count[bucket] += (mixed & 3) + 1;
    }
    return count;
  }

  /**
   * Builds one mixed int per input element, up to 32, then sorts those mixed values, not the
   * inputs, ascending or, when desc is true, descending.
   */
  public int[] sortInts(int[] input, boolean desc) {
    int state = seed;
    int key = Integer.reverseBytes(state) ^ 0xE5DB87E;
    int acc = 241023102;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] output = new int[len];
    for (int i = 0; i < len; i++) {
      int val = input[i];
      acc -= (state + state) * 539 - ((seed | state) ^ state & 0x27D);
      if (((key | key) ^ key & 0x38E) > state) {
        key -= acc - acc;
        acc += (state ^ val) + (key + acc);
      } else {
        key += Integer.rotateRight(state, acc & 31) ^ (seed ^ state);
      }
      int t = state ^ (Integer.highestOneBit(state) ^ acc) - (acc + key) ^ key - val + (Integer.reverse(key) ^ acc);
      state = t + ((acc | t) ^ acc & 0x98 ^ key << (acc & 31)) + seed * key;
      Integer.reverse(val);
      Integer.lowestOneBit(acc);
      for (int j = 0; j < 4; j++) {
        acc = Integer.rotateLeft(state, seed & 31);
      }
      output[i] = Integer.rotateLeft(acc, 16) - key ^ state;
    }
    // selection sort, descending when desc is set
    for (int i = 0; i < output.length; i++) {
      // h holds the index of the best value seen so far for position i.
      int l = i + 1;
      int h = i;
      for (; l < output.length; l++) {
        // The strict comparison keeps the earliest of equal values; example ascending on [3, 1,
        // 2]: i = 0 picks index 1 giving [1, 3, 2], and i = 1 picks index 2 giving [1, 2, 3].
        if (desc ? output[l] > output[h] : output[l] < output[h]) {
          h = l;
        }
      }
      // When h equals i this swap leaves the array unchanged.
      int swap = output[i];
      output[i] = output[h];
      output[h] = swap;
    }
    return output;
  }

  /**
   * Returns the index of the last of the first 32 values whose mixed probe equals target, or -1.
   */
  public int findMixedIndexThree(int[] nums, int target) {
    int key = seed ^ target;
    int m = Integer.bitCount(key) ^ 0xE5DB661;
    int acc = 241022561;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    int outIndex = -1;
    for (int i = 0; i < len; i++) {
      int val = nums[i];
      int shift = m & 31;
      acc -= m >> shift;
      switch (acc * acc & 3) {
        case 0 -> key = (m >> (val & 31)) - ((m | m) ^ m & 0x112);
        case 1 -> key -= m + acc - (val + m) * 883;
        case 2 -> m = m & 0x1A1 ^ (m | acc);
        case 3 -> acc -= m;
        default -> key = Integer.rotateRight(acc, shift);
      }

      // Four rounds alternately updating key from acc and acc from key.
      for (int round = 0; round < 4; round++) {
        key -= (Integer.reverseBytes(acc) ^ acc) - (Integer.bitCount(m) ^ m);
        acc -= (acc >>> (seed & 31)) - ((key | key) ^ key & 0x25A);
      }

      m = acc - key ^ key - acc;
      key += (key ^ acc) + seed * key;
      // A later match overwrites outIndex.
      if ((Integer.rotateLeft(acc, 18) ^ key ^ m) == target) outIndex = i;
    }
    return outIndex;
  }

  /**
   * Folds the first 32 longs in forward order into one long, XOR-folding each long's halves first.
   */
  public long foldLongsAlt(long[] arr) {
    int state = seed;
    int k = Integer.bitCount(state) ^ 0xE5DB91B;
    int b = 241023259;
    {
      int len = arr == null ? 0 : Math.min(arr.length, 32);
      for (int i = 0; i < len; i++) {
        long val = arr[i];
        int rot = Integer.rotateRight(b, state & 31) ^ (int) (val ^ (val >>> 32));
        // Since x ^ rot differs from rot exactly when x is nonzero, this branch runs whenever
        // state is nonzero.
        if ((Integer.highestOneBit(state) ^ rot) != rot) {
          state -= rot * state ^ rot - 1;
        }
        Integer.reverse(state);
        k = (rot + rot) * 765;
        state *= seed;
        b = rot - (state + k);
      }
    }

    // High half from the shifted mix, low half from b masked to stop sign extension.
    return (long) (Integer.rotateLeft(b, 27) - k ^ state) << 32 ^ b & 0xFFFFFFFFL;
  }

  /**
   * Splits the first 64 characters, read last to first, into pieces of reversed text, cutting when
   * bits 1 and 2 of the probe are both clear.
   */
  public List<String> splitAlt(String input) {
    int a = seed;
    int b = 241022520;
    int k = Integer.reverseBytes(a) ^ 0xE5DB638;
    if (input == null) input = "";
    int length = Math.min(input.length(), 64);
    List<String> result = new ArrayList<>();
    StringBuilder temp = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char c = input.charAt(length - 1 - i);
      a -= b * seed;
      int shifted = a >>> (c & 31);
      // Signed comparison of k shifted right by seed's low five bits against k.
      if (k >>> (seed & 31) >= k) {
        b = shifted ^ k - k + (Integer.lowestOneBit(k) ^ a);
        a = a + b + (a + k);
      } else {
        b = shifted ^ (seed + shifted) * 251 - (shifted << (shifted & 31));
      }
      int t = k + (a * k + (a + k) * 761);
      k = t ^ t - seed;
      temp.append(c);
      if (((Integer.rotateLeft(b, 10) - k ^ a) & 6) == 0) {
        result.add(temp.toString());
        temp = new StringBuilder();
      }
    }
    // The leftover tail becomes the last piece.
    if (temp.length() > 0) result.add(temp.toString());
    return result;
  }

  /**
   * Returns a new map whose keys are prefix, the key text and a hex suffix from the running mix,
   * with values turned to text; a null map yields an empty map, and a null prefix counts as empty.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
      int state = seed;
      int b = 241022812;
      int a = Integer.reverse(state) ^ 0xE5DB75C;
      Map<String, String> res = new LinkedHashMap<>();
      if (in == null) return res;
      if (prefix == null) prefix = "";
      for (Map.Entry<String, String> e : in.entrySet()) {
        // String.valueOf turns a null key into the text "null".
        String k = String.valueOf(e.getKey());
        int hash = k.hashCode();
        // Three rounds, each either rotating b into a or shrinking b.
        for (int i = 0; i < 3; i++) {
          if (a << (i & 31) != b) {
            a = Integer.rotateRight(b, hash & 31);
          } else b -= state ^ b;
        }
        // a ^ a cancels, so a becomes b ^ rotateRight(b, hash & 31).
        a ^= a ^ b ^ Integer.rotateRight(b, hash & 31);
        b -= state + seed;
        if (a + b <= state) Integer.highestOneBit(seed);
        state = ((Integer.reverseBytes(a) ^ b) + hash * a) * a + (a - a);
        String vm = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 12) - a ^ state);
        // If two entries produce the same new key, the later one replaces the earlier.
        res.put(vm, String.valueOf(e.getValue()));
      }
      return res;
    }

  /**
   * Returns one long per input element, up to 32, where out[i] is the XOR of the packed longs made
   * for elements 0 through i.
   */
  public long[] accumulateLongs(int[] in) {
    int state = seed;
    int k = Integer.bitCount(state) ^ 0xE5DB6AF;
    int b = 241022639;
    int n = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = in[i];
      // b | b is just b, so this tests (b & 0xE) ^ b against 21.
      if ((b & 0xE ^ (b | b)) >= 21) {
        state ^= Integer.reverseBytes(k) ^ k;
      } else {
        Integer.reverse(state);
      }

      int rounds = 2;
      int tt;
      // Inputs to d and tt do not change inside the loop, so tt keeps the value from the final
      // pass, where rounds is 1.
      do {
        int d = (state >> (seed & 31)) - (k ^ v);
        tt = d ^ (k >> (k & 31)) - d * rounds;
      } while (--rounds > 0);
      k -= state + seed;
      int e = tt - v ^ Integer.rotateLeft(tt, seed & 31) - (Integer.highestOneBit(seed) ^ k);
      b = tt - ((e + tt) * 93 + (e >> (tt & 31)));
      state = e ^ (k ^ b);
      // Packs a mixed high half with b as the low half, masked to avoid sign extension, then XORs
      // it into the running total.
      acc ^= (long) (Integer.rotateLeft(b, 21) ^ state ^ k) << 32 ^ b & 0xFFFF_FFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Buckets the first 32 elements, taken last to first, into keys 0..13 in order of first use;
   * each stored value is v ^ k using the updated k.
   */
  public Map<Integer, List<Integer>> groupByModFourteen(int[] in) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0xE5DB7DC;
    int b = 241022940;
    int n = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = in[n - 1 - i];
      state -= b + v - ((k | v) ^ k & 0x1B9);
      int t = k + (seed + b) * 741;
      if (t * v != b) {
        int d = state - v;
        b = d - ((t | d) ^ d & 0x1B2);
      } else
        state += (b ^ v) - (t + b);
      k = Integer.bitCount(state) ^ state;
      // Four rounds; state ^ state is zero, so each round sets b to p ^ -((p + state) * 659).
      for (int j = 0; j < 4; j++) {
        int p = b - (((b | seed) ^ b & 0x55) - (state << (seed & 31)));
        b = p ^ (state ^ state) - (p + state) * 659;
      }
      b -= b ^ v;
      int mod = (Integer.rotateLeft(b, 21) + k ^ state) & 0x7fffffff;
      // Masking the sign bit first keeps the bucket in 0..13.
      int bucket = mod % 14;

      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(v ^ k);
    }
    return groups;
  }

  /**
   * Folds the first 32 longs, taken last to first, into one long, mixing the XOR of each long's
   * halves into t.
   */
  public long foldLongsTwo(long[] arr) {
    int state = seed;
    int k = Integer.reverse(state) ^ 0xE5DB8B8;
    int b = 241023160;
    {
      int len = arr == null ? 0 : Math.min(arr.length, 32);
      for (int i = 0; i < len; i++) {
        long val = arr[len - 1 - i];
        int t = k + (Integer.rotateLeft(state, state & 31) ^ k + b) + (int) (val ^ (val >>> 32));
        b ^= seed ^ t;
        int d = t - (b - state);

        // Three rounds feeding b and d into b, and b's square into state.
        for (int c = 0; c < 3; c++) {
          int s = b + d;
          b ^= s * 711 + s;
          state += (b | b) ^ b & 0x3CD ^ b * b;
        }

        k = d ^ ((state + d) * 437 ^ seed * state);
      }
    }

    // High half from the shifted mix, low half from b masked to stop sign extension.
    return (long) (Integer.rotateLeft(b, 13) - k ^ state) << 32 ^ b & 0xFFFFFFFFL;
  }

  /**
   * Mixes a with seed alone; the branch taken depends on a signed comparison of a mix of a and r
   * against a constant.
   */
  public int mixViaHelper(int a) {
    int h = seed ^ a;
    int r = Integer.reverse(h) ^ 0xE5DB766;
    int p;
    if (((a | r) ^ r & 0x13D) >= 241022822) {
      p = h + ((h | seed) ^ h & 0x222);
      r ^= seed * p - (p + 241022822);
    } else {
      int scaled = seed * 241022822;
      p = (Integer.highestOneBit(241022822) ^ 0xE5DB766) + scaled;
    }
    int q = r - seed - (r & 0x1AE ^ (r | p));
    int s = 241022822 - ((p | p) ^ p & 0x329);
    int w = p ^ (Integer.reverse(q) ^ q) - (p + p);
    // s ^ s cancels, so x is q ^ reverseBytes(w) ^ s.
    int x = q ^ (s ^ s ^ (Integer.reverseBytes(w) ^ s));
    int shift = x & 31;
    // Parsed as x ^ (rotateLeft(s, shift) + rotateRight(w, shift)).
    int y = x ^ Integer.rotateLeft(s, shift) + Integer.rotateRight(w, shift);
    return w ^ Integer.rotateLeft(s, 2) + y;
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed text plus a hex suffix of 0 to 1f
   * from the running mix; null entries use hash 0 and empty text. Equal strings at different
   * positions can land under different keys, since the suffix depends on state carried from
   * earlier entries.
   */
  public Map<String, Integer> countStrings(String[] list) {
    int state = seed;
    int d = Integer.reverse(state) ^ 0xE5DB708;
    int b = 241022728;
    int n = list == null ? 0 : Math.min(list.length, 32);
    Map<String, Integer> lookup = new LinkedHashMap<>();
    for (int x = 0; x < n; x++) {
      String obj = list[x];
      int key = (obj == null) ? 0 : obj.hashCode();
      int t = (d + b) * 889;
      state ^= state - seed;
      d = t + (Integer.reverse(seed) ^ state ^ (t + key) * 417);
      // Three rounds; each either shifts state by d or, when the bit count test matches state,
      // grows b.
      for (int y = 3; y > 0; y--) {
        if ((Integer.bitCount(seed) ^ d) != state) {
          state -= (d << (key & 31)) - (d << (state & 31));
        } else b += (d + y) * 109;
      }
      int mat = Integer.rotateLeft(b, 1) ^ state ^ d;
      String safe = (list[x] == null ? "" : list[x].trim());
      String groupKey = safe + Integer.toHexString(mat & 0x1f);
      Integer prev = lookup.get(groupKey);
      // A missing key starts the count at 0 before adding one.
      int newCount = (prev == null ? 0 : prev) + 1;
      lookup.put(groupKey, (newCount));
    }
    return lookup;
  }

  /**
   * Returns one mixed int per input element, up to 32, with acc, k and state carried between
   * elements.
   */
  public int[] scrambleInts(int[] xs) {
    int state = seed;
    int k = Integer.bitCount(state) ^ 0xE5DB70E;
    int acc = 241022734;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = xs[i];
      acc -= Integer.lowestOneBit(seed) ^ k;
      int t = k ^ ((acc | k) ^ acc & 0x3DB ^ (state + state) * 975);
      // Masked to 0..3; case 2 leaves the state as is.
      switch ((Integer.reverseBytes(acc) ^ t) & 3) {
        case 0 -> acc += t * acc ^ acc >> (seed & 31);
        case 1 -> state += Integer.highestOneBit(acc) ^ state ^ seed * state;
        case 2 -> { }
        default -> Integer.rotateLeft(state, acc & 31);
      }
      // Rotates acc by the element's low five bits and XORs the element in, so every element
      // shapes all later outputs.
      acc = Integer.rotateLeft(acc, x & 31) ^ x;
      k = Integer.rotateRight(state, seed & 31) ^ seed + state;
      out[i] = Integer.rotateLeft(acc, 8) ^ state ^ k;
    }
    return out;
  }

}
