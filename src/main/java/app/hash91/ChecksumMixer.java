/*
 * Deterministic int-mixing routines that turn ints, longs, doubles, bytes, strings, string arrays
 * and string maps into scrambled values, packed longs, bucket counts, slot groupings, split pieces
 * or rekeyed maps. Each method keeps its running state in local variables started from the seed
 * field and fixed constants, so calls can come in any order and share nothing but seed; apart from
 * the HashMixer call in mixRounds, a result depends only on the arguments and seed. Arrays are cut
 * to their first 32 elements, strings to their first 64 chars and counts to 0..64, with null input
 * handled as empty. Int arithmetic wraps silently instead of failing.
 */
package app.hash91;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * No method assigns seed, so for the same inputs the outputs change only when a caller reassigns
 * seed, or in mixRounds when the HashMixer result changes.
 */
public final class ChecksumMixer {
  public final long salt;
  /**
   * Public and mutable: every method reads it at each use, so a new value takes effect on the next
   * call; each new instance starts with 643445.
   */
  public int seed = 643445;

  /**
   * Only assigns salt; seed keeps its field initializer.
   */
  public ChecksumMixer() {
    salt = 42199654L;
  }

  /**
   * Produces min(64, max(0, count)) longs, so count -7 gives an empty list and 100 gives 64. count
   * is also XORed into the starting m, so the list for one count need not begin with the list for
   * a smaller count.
   */
  public List<Long> generateMixedLongs(int count) {
    int m = this.seed ^ count;
    int k = 42200161;
    int h = Integer.reverse(m) ^ 0x283EC61;

    List<Long> res = new ArrayList<>();
    for (int i = 0, n = Math.min(64, Math.max(0, count)); i < n; i++) {
      // Java binds * and + tighter than <<, and << tighter than ^, so this is (m << (seed & 31)) ^
      // ((k + i) * 57), with wrapping.
      m = m << (this.seed & 31) ^ (k + i) * 57;
      h -= Integer.rotateLeft(k, i & 31);
      // The & 3 keeps the low two bits of the wrapped product, so one of the four numbered cases
      // runs each round.
      switch ((k + this.seed) * 393 & 3) {
        case 0:
          k -= ((this.seed | k) ^ k & 0x3D9) - (h ^ k);
          break;
        case 1:
          h -= k >>> (m & 31);
          break;
        case 2:
          k ^= m * k - (k ^ m);
          break;
        case 3:
          m += (Integer.bitCount(m) ^ h) - Integer.rotateLeft(k, h & 31);
          break;
        default:
          h ^= (m + m) * 369;
          break;
      }
      k += m * m ^ k * h;
      // Packs two ints into one long: the rotated mix fills the high 32 bits and k & 0xFFFFFFFFL,
      // zero-extended, fills the low 32 bits unchanged; e.g. a high part of 1 and k = -1 give
      // 0x1FFFFFFFF.
      res.add(Long.valueOf((long) (Integer.rotateLeft(k, 15) ^ m ^ h) << 32 ^ k & 0xFFFFFFFFL));
    }
    return res;
  }

  /**
   * Single-pass mix of one int with seed: start values are derived from seed ^ value, the low two
   * bits of k - value choose which of h or k gets adjusted, and the final line folds t, h and the
   * shifted r together.
   */
  public int mixInt(int value) {
    int m = this.seed ^ value;
    int r = Integer.reverse(m) ^ 0x283ED6A;
    int k = 42200426 - (84400852 - m * m);
    int h = m - ((Integer.lowestOneBit(value) ^ k) + ((m | m) ^ m & 0x2DD));
    // Java already uses only the low 5 bits of an int shift distance, so & 31 makes the range
    // 0..31 explicit without changing the result.
    int shift = k & 31;
    int shifted = r << shift;
    switch (k - value & 3) {
      case 0:
        h += Integer.rotateRight(k, shift);
        break;
      case 1:
        k -= this.seed * h - ((shifted | h) ^ shifted & 0x386);
        break;
      case 2:
        k -= (h + value) * 661 + (this.seed + h);
        break;
      case 3:
        k -= k - this.seed;
        break;
      default:
        h = k * k;
        break;
    }
    int t = k + Integer.rotateLeft(k, value & 31);
    return (t + h) * 357 ^ shifted ^ (h ^ Integer.rotateLeft(t, 31));
  }

  /**
   * Returns one long per input element, up to 32; res[i] is the XOR of the packed words of
   * elements 0..i, so each entry also depends on every earlier element and their order.
   */
  public long[] mixIntsToLongs(int[] values) {
    int state = this.seed;
    int k = Integer.bitCount(state) ^ 0x283EC86;
    int h = 42200198;
    long[] res = new long[(values == null) ? 0 : Math.min(values.length, 32)];
    long acc = 0L;
    for (int i = 0, n = res.length; i < n; i++) {
      int x = values[i];
      // Precedence makes this k ^ ((lowestOneBit(k) ^ h) + k * x), so the element enters through a
      // wrapped product with k.
      int u = k ^ (Integer.lowestOneBit(k) ^ h) + k * x;
      int w = h + (h - u - (u >>> (u & 31)));
      int t = w - (w - w);
      // Two fixed passes; each pass compares (u ^ t) with t as signed ints to choose between
      // adding a state-derived value and XORing with t - seed.
      for (int j = 0; j < 2; j++) {
        if ((u ^ t) > t) {
          t += (state | u) ^ state & 0x8C;
        } else {
          t ^= t - this.seed;
        }
      }
      k = u ^ (t ^ x ^ state + this.seed);
      // With & higher than ^, this compares (state | t) ^ (state & 0xA4) with 23; on a match h is
      // rebuilt from t instead of from k.
      if (((state | t) ^ state & 0xA4) != 23) {
        state += t - x;
        h = k ^ this.seed;
      } else {
        h = t ^ Integer.bitCount(t) ^ (this.seed + state) * 371;
      }
      // Rotating by x & 31 makes the element's low five bits decide how far state is turned.
      state ^= Integer.rotateRight(state, x & 31);
      // High 32 bits take the rotated mix, low 32 bits take h zero-extended; the result is
      // XOR-accumulated into acc.
      acc ^= (long) (Integer.rotateLeft(h, 29) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
      res[i] = acc;
    }
    return res;
  }

  /**
   * Derives a value from each of the first 32 elements and the running state and returns the index
   * of the last one whose value equals key, since later matches overwrite idx; -1 when none match,
   * including null or empty input. Because m, k and h carry over, the same element can match at
   * one position and not at another.
   */
  public int findMatchIndex(int[] values, int key) {
    int m = this.seed ^ key;
    int k = 42199822;
    int h = Integer.reverse(m) ^ 0x283EB0E;
    int idx = -1;
    for (int i = 0, n = (values == null) ? 0 :
      Math.min(values.length, 32); i < n; i++) {
      int x = values[i];
      int u = k + (Integer.highestOneBit(h) ^ m);
      int w = m ^ h + m - (m - m);
      // h += h + w triples h plus w in effect: h becomes 2h + w, wrapped.
      h += h + w;
      int t = (w | u) ^ u & 0x1D8 ^ x * h;
      m = t * t;
      k = this.seed ^ m;
      if ((Integer.rotateLeft(k, 25) - h ^ m) == key) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Returns a scrambled int from value and seed through a fixed sequence: seed-derived start
   * values, a conditional adjustment of k and h, four rounds updating u or w, and a final combine
   * of h, the rotated w and u.
   */
  public int scrambleInt(int value) {
    int m = this.seed ^ value;
    int k = 42200072;
    int h = m - (m << 8) + (42200072 >>> (value & 31));
    int t = value + 42200072;
    int u = t ^ t ^ (Integer.bitCount(m) ^ 0x283EC08);

    if ((0x283EC08 | h) >= h) {
      k = 42200072 - (Integer.reverse(this.seed) ^ h);
      h = Integer.rotateLeft(h, u & 31) - (h >> (k & 31));
    } else {
      u ^= h + h;
    }

    int w = this.seed + u ^ k;
    for (int j = 0; j < 4; j++) {
      if (h + h != 1) {
        u += h - w - (h >> (h & 31));
      } else {
        w ^= Integer.rotateRight(u, u & 31);
      }
    }
    return h ^ Integer.rotateLeft(w, 29) - u;
  }

  /**
   * Puts each of up to 32 elements in a slot 0..9 chosen by the running state and returns slot to
   * list of x ^ k, the element XORed with the updated k rather than the element itself. The
   * TreeMap yields slots in ascending order, only slots that received an element appear, and each
   * list keeps input order.
   */
  public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
    int state = this.seed;
    int k = Integer.reverse(state) ^ 0x283EBF5;
    int h = 42200053;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> mm = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = values[i];
      switch (k + h & 3) {
        case 0:
          h ^= k - h;
          break;
        case 1:
          k = Integer.rotateLeft(state, state & 31);
          k ^= h * state;
          break;
        case 2:
          state -= (this.seed + state) * 85;
          break;
        default:
          k ^= Integer.rotateLeft(h, state & 31);
          break;
      }
      // Two derived words that are folded into state below, one per pass of the inner loop.
      int[] parts = new int[2];
      int shift = k & 31;
      state ^= state >> shift;
      h ^= (h + state) * 125 - (k >>> shift);
      parts[0] = (h | h) ^ h & 0x1B3;
      parts[1] = state - this.seed;
      for (int j = 0; j < 2; j++) {
        state ^= (Integer.reverse(state) ^ state) + (parts[j] + k) * 279;
      }
      k += k ^ x;
      // Clearing the sign bit with Integer.MAX_VALUE keeps % 10 in 0..9; e.g. a mix of -7 becomes
      // 2147483641, giving slot 1.
      int slot = ((Integer.rotateLeft(h, 18) - k ^ state) & Integer.MAX_VALUE) % 10;
      // A slot's list is created on first use, so empty slots never appear as keys.
      List<Integer> bucket = mm.get(Integer.valueOf(slot));
      if (bucket == null) {
        bucket = new ArrayList<>();
        mm.put(Integer.valueOf(slot), bucket);
      }
      bucket.add(Integer.valueOf(x ^ k));
    }
    return mm;
  }

  /**
   * Returns one mixed int per input element, up to 32, each depending on that element and on the
   * state left by all earlier ones.
   */
  public int[] hashIntsToBuckets(int[] values) {
    int state = this.seed;
    int k = Integer.bitCount(state) ^ 0x283ECBF;
    int h = 42200255;

    int[] buckets = new int[(values == null) ? 0 : Math.min(values.length, 32)];
    int i = 0, n = buckets.length;
    while (i < n) {
      int x = values[i];
      // Precedence makes this k - ((state << (x & 31)) ^ ((k + x) * 245)).
      int u = k - (state << (x & 31) ^ (k + x) * 245);
      int w = state ^ u;
      int t = h - (state + state) * 285 - (((state | u) ^ state & 0x209) + w);
      if ((t ^ this.seed) > u) {
        u -= w - (u >> (t & 31));
        state += this.seed + state;
      } else {
        state ^= ((state | this.seed) ^ state & 0x338) - (state + t) * 531;
      }
      k = u ^ Integer.rotateRight(u, u & 31);
      int j = 4;
      // Runs four times, since j counts 4, 3, 2, 1 before --j reaches 0.
      do {
        int r = t ^ k + k;
        t = r ^ r + state;
      } while (--j > 0);
      h = t - (Integer.reverse(k) ^ state ^ ((k | k) ^ k & 0x239));
      buckets[i] = Integer.rotateLeft(h, 4) - k ^ state;
      i++;
    }
    return buckets;
  }

  /**
   * Maps the first 64 chars, read last to first, to one output char each, so the output has
   * min(length, 64) chars and its first char comes from the last char read in.
   */
  public String scrambleString(String text) {
    int state = this.seed;
    int k = Integer.reverseBytes(state) ^ 0x283EE40;
    int h = 42200640;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < n) {
      char ch = text.charAt(n - 1 - i);
      int t = state - (h ^ h);
      int j = 3;
      // Three rounds of mixing t with the current char and k.
      do {
        int r = t + ((k ^ ch) + (t ^ k));
        t = r ^ r + r;
      } while (--j > 0);
      int u = t ^ Integer.rotateLeft(k, t & 31) - (t >>> (this.seed & 31));
      int w = h ^ ((h | u) ^ h & 0x11 ^ u + h);
      state = (u ^ w) + (Integer.reverse(k) ^ u);
      h = w ^ w - ch;
      // Masking to 6 bits and adding 32 keeps every output char in 32..95, space through
      // underscore; e.g. a masked value of 33 gives 65, 'A'.
      sb.append((char) (((Integer.rotateLeft(h, 31) + k ^ state) & 63) + 32));
      i++;
    }
    return sb.toString();
  }

  /**
   * Spreads the first 64 chars over three counters; each char adds (k & 3) + 1, from 1 to 4, to
   * the counter its mix selects, so the totals sum to between n and 4n. Null or empty text gives
   * {0, 0, 0}.
   */
  public int[] hashCharsToBuckets(String text) {
    int state = this.seed;
    int k = Integer.bitCount(state) ^ 0x283EDED;
    int h = 42200557;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[3];
    int i = 0;
    while (i < n) {
      char ch = text.charAt(i);
      k += k * h;
      // Compares the rotated k with h as signed ints to choose between updating h and state or
      // adjusting only k.
      if (Integer.rotateRight(k, state & 31) > h) {
        h += state - ch ^ (Integer.reverse(state) ^ h);
        state -= (k | state) ^ k & 0x33B;
      } else {
        k -= (state | ch) ^ state & 0x2B4 ^ ((this.seed | k) ^ k & 0x22C);
      }
      h ^= ((k | ch) ^ k & 0x90) - (h - ch);
      state -= (Integer.lowestOneBit(this.seed) ^ k) + (state >>> (h & 31));
      int j = ((Integer.rotateLeft(h, 26) + k ^ state) & Integer.MAX_VALUE) % 3;
      // e.g. k = 6 gives 6 & 3 = 2, so the chosen counter grows by 3.
      buckets[j] = buckets[j] + (k & 3) + 1;
      i++;
    }
    return buckets;
  }

  /**
   * Starts from HashMixer's mix of value XORed with seed, then derives k, h, t, u and w and runs
   * three rounds with j = 2, 1, 0.
   */
  public int mixRounds(int value) {
    int m = (new HashMixer()).mix(value) ^ this.seed;
    int k = Integer.bitCount(m) ^ 0x283EC9A;
    int h = m + 42200218;
    int t = k ^ k >> 26;
    int u = t + (t * h + 42200074);
    int w = u + h * u;
    for (int j = 2; j >= 0; j--) {
      if ((h + w) * 735 == h) {
        h = this.seed * h - (42200218 - h);
      } else {
        // Rebuilds h from w each round: w shifted left by j, XORed with w shifted right
        // arithmetically by seed & 31.
        h = w << (j & 31) ^ w >> (this.seed & 31);
      }
    }
    return h ^ h * w ^ Integer.rotateLeft(42200218, 31) - w;
  }

  /**
   * Scans the first 32 elements with its own mix and returns the last index whose derived value
   * equals key, or -1 when none match or input is null or empty.
   */
  public int lastMatchIndex(int[] values, int key) {
    int k = Integer.reverseBytes(this.seed ^ key) ^ 0x283EDDC;
    int h = 42200540;
    int idx = -1;
    for (int i = 0, n = (values == null) ? 0 :
      Math.min(values.length, 32); i < n; i++) {
      int x = values[i];
      int t = x + k ^ ((h | this.seed) ^ h & 0xC);
      // k becomes k * (k + 1), a product of consecutive ints, so from here k is even even after
      // wrapping.
      k += k * k;
      h -= (this.seed | h) ^ h & 0x33C;
      int u = t + (h - t + (t + h));
      int w;
      if ((Integer.highestOneBit(h) ^ u) > k) {
        h ^= u + this.seed ^ k + k;
        w = u ^ (u ^ k) - (this.seed + h) * 53;
      } else {
        w = u + u * k;
      }
      Integer.highestOneBit(this.seed);
      Integer.rotateLeft(w, w & 31);
      // Each pass sets h to h * (1 + w), so four passes multiply h by (1 + w) to the fourth power
      // modulo 2^32.
      for (int j = 0; j < 4; j++) {
        h += w * h;
      }
      if ((w - (w - w) ^ Integer.rotateLeft(h, 1) ^ k) == key) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Reads the first 64 chars last to first and ends a piece after each char where bits 0 and 2 of
   * the mix (mask 5) are both zero. Joined, the pieces give that reversed prefix, and no piece is
   * empty.
   */
  public List<String> splitOnHashMask(String text) {
    int state = this.seed;
    int k = Integer.reverseBytes(state) ^ 0x283EB65;
    int h = 42199909;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> lines = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int i = 0;
    while (i < n) {
      char ch = text.charAt(n - 1 - i);
      int t;
      // Takes the first branch whenever h with its bytes reversed, XORed with h, differs from k.
      if ((Integer.reverseBytes(h) ^ h) != k) {
        int r = state + (h << (state & 31));
        t = r ^ k + this.seed - (this.seed + r) * 269;
      } else {
        t = state ^ (this.seed ^ k ^ h * this.seed);
      }
      int u = t + (t + h) * 969;
      state = u + (((k | h) ^ k & 0x114) - (k + u));
      int w = (Integer.highestOneBit(state) ^ state) - h * ch;
      h = Integer.rotateLeft(state, ch & 31);
      k = w - ((h << (this.seed & 31)) - (h - ch));
      cur = cur.append(ch);
      if (((Integer.rotateLeft(h, 30) ^ state ^ k) & 5) == 0) {
        lines.add(cur.toString());
        cur = new StringBuilder();
      }
      i++;
    }
    // Keeps the trailing chars that no cut closed; empty text therefore gives an empty list.
    if (cur.length() > 0) {
      lines.add(cur.toString());
    }
    return lines;
  }

  /**
   * Mixes one int with seed in three stages: start values from seed ^ value, three additive rounds
   * on h, then three rounds rebuilding k before the final combine with value.
   */
  public int mixSeedInt(int value) {
    int m = this.seed ^ value;
    int k = 0x283EC73 ^ Integer.reverse(m);
    // (seed ^ value) ^ value cancels value, so t holds seed.
    int t = m ^ value;
    int h = Integer.rotateLeft(k, value & 31) - Integer.rotateRight(t, t & 31);
    // m and k do not change here, so the loop adds 3 * ((m + k) * 365) to h, wrapped.
    for (int j = 0; j < 3; j++) {
      h += (m + k) * 365;
    }
    int u = m + ((h | h) ^ h & 0x371 ^ m + h);
    int w = (u + u) * 491 ^ h;
    int j = 3;
    do {
      k = k ^ ((w | w) ^ w & 0x284) - u * value ^ ((u | w) ^ u & 0x2E4) + (this.seed + w);
    } while (--j > 0);
    return value * k ^ u ^ Integer.rotateLeft(w, 5) ^ k;
  }

  /**
   * Scales each of up to 32 values by a factor from 1 to 128 and divides by |k| + 1, so large |k|
   * can shrink a value sharply. Zero stays zero, and NaN or infinite input stays NaN or infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int state = this.seed;
    int k = Integer.bitCount(state) ^ 0x283EDC3;
    int h = 42200515;
    double[] res = new double[(values == null) ? 0 : Math.min(values.length, 32)];
    for (int i = 0, n = res.length; i < n; i++) {
      // The cast keeps only the low 32 bits of the double's bit pattern.
      int bits = (int) Double.doubleToLongBits(values[i]);
      for (int b = 0; b < 3; b++) {
        k -= Integer.rotateRight(state, bits & 31);
        h += (k ^ b) - (k + k) * 775;
      }
      k ^= bits;
      int t = h - ((state | state) ^ state & 0xAF) ^ (k + state) * 333;
      for (int j = 0; j < 1; j++) {
        if (t + this.seed != state) {
          k = (k ^ Integer.bitCount(bits)) + this.seed * k;
        } else {
          state -= (this.seed + t) * 629;
        }
      }
      h = t - (state >> (t & 31));
      // Converting k to double before Math.abs avoids the int case where the absolute value of
      // Integer.MIN_VALUE stays negative, so the divisor is at least 1.
      res[i] = values[i] * (((Integer.rotateLeft(h, 2) - k ^ state) & 127) + 1.0D) / (Math.abs((double) k) + 1.0D);
    }
    return res;
  }

  /**
   * Builds a new LinkedHashMap in m's iteration order whose keys are prefix + key text + a hex
   * suffix from the running state; keys and values go through String.valueOf, so nulls become
   * "null". A null m gives an empty map and a null prefix counts as empty. The suffix depends on
   * earlier entries, and if two entries build the same key, the later value replaces the earlier
   * one.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int state = this.seed;
    int k = Integer.bitCount(state) ^ 0x283EE49;
    int h = 42200649;
    Map<String, String> res = new LinkedHashMap<>();
    if (m == null) {
      return res;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : m.entrySet()) {
      String ks = String.valueOf(e.getKey());
      int kh = ks.hashCode();
      int t = k ^ Integer.rotateRight(k, h & 31);
      int shift = state & 31;
      int u = (t + h) * 829 + (t << shift);
      int w = h >> shift;
      int r = h + ((Integer.lowestOneBit(u) ^ h) + ((u | w) ^ u & 0x6B));
      k = ((r | r) ^ r & 0xCB) + ((w | kh) ^ w & 0x1A4) ^ u;
      state = w - (Integer.highestOneBit(kh) ^ k);
      h = r + (r - k);
      // Integer.toHexString writes the int as unsigned lowercase hex without leading zeros, 1 to 8
      // digits.
      res.put(prefix + ks + Integer.toHexString(Integer.rotateLeft(h, 5) ^ state ^ k), String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * Reads the first 64 chars last to first and ends a piece after each char where bit 1 of the mix
   * is zero; the pieces, joined, give that reversed prefix.
   */
  public List<String> splitStringByHash(String text) {
    int state = this.seed;
    int k = Integer.bitCount(state) ^ 0x283ED99;
    int h = 42200473;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> lines = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int i = 0;
    while (i < n) {
      char ch = text.charAt(n - 1 - i);
      switch (Integer.rotateRight(k, k & 31) & 3) {
        case 0:
          state ^= k ^ k;
          break;
        case 1:
          k ^= state + state - ((k | h) ^ k & 0x230);
          break;
        case 2:
          state += Integer.rotateRight(k, ch & 31) ^ Integer.rotateRight(k, this.seed & 31);
          break;
        case 3:
          h -= (h + h) * 899 - state * h;
          break;
        default:
          k ^= h - state + ((state | ch) ^ state & 0x2A2);
          break;
      }
      int t = state ^ ch;
      int u = k + (t - t);
      int p = 2;
      // Two passes, p = 2 then 1; each either raises u or lowers state, depending on a signed
      // compare of the rotated h with state.
      do {
        if (Integer.rotateRight(h, p & 31) > state) {
          u += h - u ^ ((this.seed | state) ^ state & 0xB5);
        } else {
          state -= Integer.reverse(u) ^ state;
        }
      } while (--p > 0);
      state += h - u + Integer.rotateRight(h, u & 31);
      k = u + (u * ch - u * h);
      cur = cur.append(ch);
      if (((Integer.rotateLeft(h, 19) - k ^ state) & 2) == 0) {
        lines.add(cur.toString());
        cur = new StringBuilder();
      }
      i++;
    }
    if (cur.length() > 0) {
      lines.add(cur.toString());
    }
    return lines;
  }

  /**
   * Groups up to 32 elements into slots 0..12; the LinkedHashMap lists slots in the order first
   * used, and each list holds x ^ k for its elements in input order.
   */
  public Map<Integer, List<Integer>> groupIntsByHash(int[] values) {
    int state = this.seed;
    int k = 0x283EA78 ^ Integer.reverse(state);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> mm = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = values[i];
      state += (state + k) * 557;
      int j = Integer.reverseBytes(this.seed) ^ k;
      // With wrapping ints this is not simply j < 0: e.g. j = 5 with state = Integer.MIN_VALUE
      // wraps to a large positive value and passes.
      if (state - j > state) {
        k += (Integer.reverseBytes(j) ^ j) + Integer.rotateRight(j, this.seed & 31);
        j = Integer.rotateRight(j, state & 31) - (Integer.reverseBytes(j) ^ state);
      } else {
        k = j ^ x;
      }
      // Clearing the sign bit keeps % 13 in 0..12.
      int slot = ((Integer.rotateLeft(j ^ this.seed + k - k * k, 20) ^ state ^ k) & Integer.MAX_VALUE) % 13;
      List<Integer> bucket = mm.get(Integer.valueOf(slot));
      if (bucket == null) {
        bucket = new ArrayList<>();
        mm.put(Integer.valueOf(slot), bucket);
      }
      bucket.add(Integer.valueOf(x ^ k));
    }
    return mm;
  }

  /**
   * Mixes value with seed through a switch on a derived value, four rounds that alter u or w, and
   * a final rotate-and-subtract combine of m, u, w and r.
   */
  public int mixBranchInt(int value) {
    int m = this.seed ^ value;
    int k = 42199766;
    int h = Integer.reverse(m) ^ 0x283EAD6;
    int t = h - h;
    switch ((t + t) * 623 & 3) {
      case 0:
        k = 0x283E8C0 ^ (value | 0x283EAD6);
        break;
      case 1:
        m += (m >>> (value & 31)) - ((m | m) ^ m & 0x1DE);
        break;
      default:
        t -= this.seed ^ t;
        break;
    }
    int u = k - Integer.rotateRight(m, k & 31);
    int w = t - (m + m + (m << (u & 31)));
    for (int j = 0; j < 4; j++) {
      // An arithmetic right shift moves a negative u toward -1 and a positive u toward 0, so this
      // holds when u is negative or zero or the shift is 0.
      if (u >> (m & 31) >= u) {
        u ^= m + w;
      } else {
        w ^= (Integer.reverse(m) ^ m) + w * j;
      }
    }
    int r = this.seed * u ^ w;
    return m ^ Integer.rotateLeft(u - ((m | m) ^ m & 0xEC ^ u - r), 22) - r;
  }

  /**
   * Returns an array as long as the input, capped at 32, each entry taken from the running state
   * after that many rounds.
   */
  public int[] mixIntArray(int[] values) {
    int state = this.seed;
    int k = Integer.bitCount(state) ^ 0x283EB83;
    int h = 42199939;
    int res[] = new int[(values == null) ? 0 : Math.min(values.length, 32)];
    int i = 0, n = res.length;
    while (i < n) {
      int x = values[i];
      h = h + this.seed - (state - state);
      int t = k - (h ^ k);
      state -= (this.seed + h) * 657;
      k = t - (h >>> (t & 31));
      for (int j = 0; j < 2; j++) {
        h -= state ^ state;
        state = Integer.rotateLeft(k, this.seed & 31) ^ h * this.seed;
      }
      res[i] = Integer.rotateLeft(h, 10) + k ^ state;
      i++;
    }
    return res;
  }

  /**
   * Replaces each of up to 32 elements with a mixed value and then sorts those values; the result
   * holds mixed values, not the inputs.
   */
  public int[] sortInts(int[] values, boolean desc) {
    int state = this.seed;
    int k = Integer.reverse(state) ^ 0x283EE3D;
    int h = 42200637;
    int res[] = new int[(values == null) ? 0 : Math.min(values.length, 32)];
    int i = 0, n = res.length;
    while (i < n) {
      int x = values[i];
      int t = state ^ (h + x) * 693 + h * state;
      int u = k ^ this.seed;
      h = Integer.rotateLeft(u, this.seed & 31) + (u >> (this.seed & 31)) + u;
      int w = t ^ (Integer.reverse(k) ^ h) + ((k | t) ^ t & 0xB7);
      int p = x * w;
      state = w - (h >>> (this.seed & 31));
      k = state - this.seed - h * p ^ p;
      res[i] = Integer.rotateLeft(h, 24) - k ^ state;
      i++;
    }
    // selection sort, largest first when desc is set
    for (i = 0; i < n; i++) {
      int m = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparisons keep m at the earliest of equal values, so ties stay in place; with n
        // at most 32 the quadratic scan stays small.
        if (desc ? res[j] > res[m] : res[j] < res[m]) {
          m = j;
        }
      }
      int t = res[i];
      res[i] = res[m];
      res[m] = t;
    }
    return res;
  }

  /**
   * Reads the first 64 chars in order and ends a piece after each char where the low two bits of
   * the mix are zero; the pieces, joined, give that prefix.
   */
  public List<String> splitOnMarker(String text) {
    int state = this.seed;
    int k = Integer.reverse(state) ^ 0x283EB49;
    if (text == null) {
      text = "";
    }
    int t = Math.min(text.length(), 64);
    List<String> lines = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int i = 0;
    while (i < t) {
      char ch = text.charAt(i);
      int u = state - ((this.seed ^ k) - Integer.rotateLeft(state, 9));
      int w = 42199881 + ch;
      state = u * u ^ w * 399;
      int r = k - (state ^ ch ^ ((state | ch) ^ state & 0x318));
      // Only cases 0 and 1 are listed, so results 2 and 3 both take the default.
      switch (state * state & 3) {
        case 0:
          k = r ^ r + ch;
          break;
        case 1:
          k = r + w;
          break;
        default:
          // Here k is rebuilt from seed alone, dropping what earlier chars left in it.
          k = (this.seed | 0x283EB49) ^ 0x140;
          break;
      }
      cur = cur.append(ch);
      if (((Integer.rotateLeft(42199881, 6) - k ^ state) & 3) == 0) {
        lines.add(cur.toString());
        cur = new StringBuilder();
      }
      i++;
    }
    if (cur.length() > 0) {
      lines.add(cur.toString());
    }
    return lines;
  }

  /**
   * Splits the first 64 chars in order, ending a piece where bit 0 of the mix is zero, and returns
   * the pieces as an array.
   */
  public String[] splitStringsByHash(String text) {
    int state = this.seed;
    int k = Integer.bitCount(state) ^ 0x283EC1F;
    int h = 42200095;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> lines = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int i = 0;
    while (i < n) {
      int[] parts = new int[3];
      char ch = text.charAt(i);
      int t = h + (Integer.reverseBytes(this.seed) ^ h);
      state -= state << (ch & 31);
      int u = k + state * k;
      parts[0] = t * state;
      parts[1] = (state + ch) * 833;
      parts[2] = (state | t) ^ state & 0x231;
      // Three passes, each folding one of parts and t back into state.
      for (int j = 0; j < 3; j++) {
        state += t - this.seed - (parts[j] + state);
      }
      k = u ^ ((t | state) ^ t & 0xC4 ^ u >>> (t & 31));
      h = t + (state ^ state);
      cur = cur.append(ch);
      if (((Integer.rotateLeft(h, 18) ^ state ^ k) & 1) == 0) {
        lines.add(cur.toString());
        cur = new StringBuilder();
      }
      i++;
    }
    if (cur.length() > 0) {
      lines.add(cur.toString());
    }
    // An array of exactly the right size is filled and returned by toArray.
    return lines.toArray(new String[lines.size()]);
  }

  /**
   * Spreads the first 64 chars, read last to first, over 14 counters; each char adds 1 to 4 to the
   * counter at slot 0..13.
   */
  public int[] countCharBuckets(String text) {
    int state = this.seed;
    int k = Integer.reverse(state) ^ 0x283EDF0;
    int h = 42200560;
    if (text == null) {
      text = "";
    }
    int t = Math.min(text.length(), 64);
    int[] buckets = new int[14];
    int i = 0;
    while (i < t) {
      char ch = text.charAt(t - 1 - i);
      int u;
      int w;
      // Case 1 sets only w; u is read only inside the switch, so every path assigns w before its
      // use below.
      switch (Integer.rotateRight(state, k & 31) & 3) {
        case 0:
          state = Integer.highestOneBit(ch) ^ k;
          u = k << (h & 31);
          w = state + u;
          break;
        case 1:
          w = (state ^ Integer.reverseBytes(state)) - (h ^ k);
          break;
        default:
          u = this.seed + state ^ k >> (this.seed & 31);
          w = state + u;
          break;
      }
      int r = w - (h + k ^ (Integer.highestOneBit(this.seed) ^ k));
      h = this.seed * k;
      state = r - (h - h);
      for (int j = 0; j < 3; j++) {
        int p = k + state ^ ((k | k) ^ k & 0x31D);
        h = p - (p - j);
      }
      int slot = ((Integer.rotateLeft(h, 23) - k ^ state) & Integer.MAX_VALUE) % 14;
      buckets[slot] = buckets[slot] + (k & 3) + 1;
      i++;
    }
    return buckets;
  }

  /**
   * Returns up to 32 bytes, each the low 8 bits of a mix of the running state with the input byte
   * and key; b is sign-extended when it enters int arithmetic.
   */
  public byte[] mixBytes(byte[] data, int key) {
    int m = key ^ this.seed;
    int k = 42199954;
    int h = Integer.bitCount(m) ^ 0x283EB92;
    byte[] res = new byte[(data == null) ? 0 : Math.min(data.length, 32)];
    for (int i = 0, n = res.length; i < n; i++) {
      byte b = data[i];
      m -= k << (m & 31);
      int t = h ^ Integer.highestOneBit(this.seed);
      switch (Integer.rotateRight(k, k & 31) & 3) {
        case 0:
          m -= (b + k) * 321 - Integer.rotateRight(m, t & 31);
          break;
        case 1:
          t ^= (Integer.highestOneBit(m) ^ t) - (b + t) * 59;
          break;
        case 2:
          t -= m - m + (t - b);
          break;
        case 3:
          m += (t + k) * 951;
          break;
        default:
          k ^= (Integer.highestOneBit(b) ^ t) - (t - t);
          break;
      }
      k ^= Integer.highestOneBit(k) ^ m;
      h = t ^ (m ^ m);
      res[i] = (byte) (Integer.rotateLeft(k, 31) ^ m ^ h);
    }
    return res;
  }

  /**
   * Spreads the first 64 chars, read last to first, over 15 counters; each char adds 1 to 4 to the
   * counter at slot 0..14.
   */
  public int[] hashStringToBuckets(String text) {
    int state = this.seed;
    int k = Integer.reverseBytes(state) ^ 0x283EB59;
    int h = 42199897;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[15];
    int i = 0;
    while (i < n) {
      char ch = text.charAt(n - 1 - i);
      int t = k + (k + ch ^ state * h);
      int u = t + (state * t + ((t | state) ^ t & 0x2AC));
      switch ((Integer.reverse(u) ^ h) & 3) {
        case 0:
          u -= (h + ch) * 55;
          break;
        case 1:
          u ^= Integer.reverse(h) ^ state;
          break;
        case 2:
          h = h ^ u ^ u + u;
          break;
        default:
          u ^= h + state - h * h;
          break;
      }
      // lowestOneBit of a char keeps only its lowest set bit, and 0 for char 0, which leaves state
      // unchanged.
      state ^= Integer.lowestOneBit(ch);
      k = u - ((Integer.reverseBytes(state) ^ h) + ((ch | u) ^ u & 0x2DE));
      h ^= k << (k & 31);
      int j = ((Integer.rotateLeft(h, 6) ^ state ^ k) & Integer.MAX_VALUE) % 15;
      buckets[j] = buckets[j] + (k & 3) + 1;
      i++;
    }
    return buckets;
  }

  /**
   * out[i] is the wrapping sum of the packed words of elements 0..i, so overflow of acc wraps
   * instead of failing.
   */
  public long[] hashIntsToLongs(int[] values) {
    int state = this.seed;
    int k = Integer.reverse(state) ^ 0x283ECA7;
    int h = 42200231;
    long[] out = new long[(values == null) ? 0 : Math.min(values.length, 32)];
    long acc = 0L;
    for (int i = 0, n = out.length; i < n; i++) {
      int x = values[i];
      int j = 0;
      // Three passes; each either sets k from h or shifts state down by a k-derived amount.
      do {
        if ((h & 0x33B ^ (h | state)) > 3) {
          k = h >> (state & 31);
        } else {
          state -= state >>> (k & 31);
        }
      } while (++j < 3);
      int d = k + state + (h + this.seed);
      // Precedence makes this (d >>> (d & 31)) & 3, choosing one of four cases.
      switch (d >>> (d & 31) & 3) {
        case 0:
          d = state - k - (Integer.bitCount(state) ^ k);
          break;
        case 1:
          d ^= d - x ^ state - d;
          break;
        case 2:
          state -= d;
          break;
        case 3:
          k -= Integer.rotateRight(state, x & 31);
          break;
        default:
          d -= Integer.bitCount(d) ^ state;
          break;
      }
      h = k >>> (d & 31) ^ d;
      state ^= Integer.rotateRight(h, k & 31) -
        ((k | state) ^ k & 0x269);
      k += this.seed + h;
      acc += (long) (Integer.rotateLeft(h, 10) ^ state ^ k) << 32 ^ h & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long; null or empty input returns a value built from the
   * starting state alone.
   */
  public long foldLongs(long[] values) {
    int state = this.seed;
    int k = Integer.reverseBytes(state) ^ 0x283EC95;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int i = 0;
    while (i < n) {
      long x = values[i];
      // XORs the two halves of the long into an int, the same folding Long.hashCode uses; j is
      // used only as a rotate distance, so only its low five bits matter.
      int j = (int) (x ^ x >>> 32);
      int t;
      if (((state | state) ^ state & 0x339) == k) {
        t = state + (k >> (state & 31));
      } else {
        t = state - Integer.rotateLeft(42200213, 21);
      }
      int u = t + (k ^ t) - (42200213 >> (this.seed & 31));
      state = u ^ Integer.rotateRight(k, j & 31) - u * 42200213;
      i++;
    }
    return (long) (Integer.rotateLeft(42200213, 27) ^ state ^ k) << 32 ^ 42200213 & 0xFFFFFFFFL;
  }

  /**
   * Produces min(64, max(0, count)) longs; rev counts down from n - 1 to 0 and enters the shifts.
   */
  public List<Long> generateLongSequence(int count) {
    int m = this.seed ^ count;
    int k = 42199883;
    int h = Integer.bitCount(m) ^ 0x283EB4B;
    List<Long> res = new ArrayList<>();
    for (int i = 0, n = Math.min(64, Math.max(0, count)); i < n; i++) {
      int rev = n - 1 - i;
      int t = k - ((k >>> (m & 31)) + (m >>> (rev & 31)));
      int j = 3;
      do {
        // Holds when rotating by h & 31 leaves t unchanged, e.g. a distance of 0 or t of 0 or -1.
        if (Integer.rotateRight(t, h & 31) == t) {
          m = m * t ^ (Integer.bitCount(this.seed) ^ h);
        } else {
          m = (h + h) * 741 ^ h - j;
        }
      } while (--j > 0);
      k = t - (Integer.rotateRight(t, m & 31) + Integer.rotateRight(m, this.seed & 31));
      h ^= k + h;
      int u = m + (Integer.highestOneBit(h) ^ m);
      // Two passes, p = 1 then 0, each either lowering or XORing k depending on a signed compare
      // of u + k with h.
      for (int p = 1; p >= 0; p--) {
        if (u + k < h) {
          k -= (u | rev) ^ u & 0x78;
        } else {
          k ^= u + h + ((u | p) ^ u & 0xFE);
        }
      }
      m = Integer.rotateLeft(u, u & 31) + (u + u);
      res.add(Long.valueOf((long) (Integer.rotateLeft(k, 2) - h ^ m) << 32 ^ k & 0xFFFFFFFFL));
    }
    return res;
  }

  /**
   * Same contract as prefixMapKeys with a different mix: new LinkedHashMap in m's order, keys
   * prefix + key text + hex suffix, values through String.valueOf, colliding new keys keep the
   * later value.
   */
  public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
    int state = this.seed;
    int k = Integer.reverse(state) ^ 0x283EDFD;
    int h = 42200573;
    Map<String, String> res = new LinkedHashMap<>();
    if (m == null) {
      return res;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : m.entrySet()) {
      String ks = String.valueOf(e.getKey());
      int hk = ks.hashCode();
      int t = (h ^ k) - Integer.rotateLeft(k, state & 31);
      int j = 3;
      int u;
      do {
        u = this.seed + t + (t * j ^ (state ^ j));
      } while (--j > 0);
      Integer.highestOneBit(state << (t & 31) ^ u);
      // state is fixed in this loop, so t drops by the same amount four times.
      for (int p = 0; p < 4; p++) {
        t -= (state + state) * 841 + (state ^ state);
      }
      k = state - t;
      h = t + (hk ^ k ^ (k + k) * 487);
      res.put(prefix + ks + Integer.toHexString(Integer.rotateLeft(h, 28) ^ state ^ k),
          String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * Splits the first 64 chars in order, ending a piece where bit 2 of the mix is zero, and returns
   * the pieces as an array.
   */
  public String[] splitStringOnBit(String text) {
    int state = this.seed;
    int k = Integer.reverseBytes(state) ^ 0x283EE28;
    int h = 42200616;
    if (text == null) {
      text = "";
    }
    int t = Math.min(text.length(), 64);
    List<String> lines = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int i = 0;
    while (i < t) {
      int[] parts = new int[3];
      char ch = text.charAt(i);
      h = h + ((k ^ ch) - ((state | this.seed) ^ state & 0x1E7)) ^ k * this.seed + ((state | ch) ^ state & 0x3CA);
      parts[0] = (k + ch) * 167;
      int zero = parts[1] = state - state;
      parts[2] = Integer.rotateRight(h, this.seed & 31);
      for (int j = 0; j < 3; j++) {
        h ^= parts[j] * state - zero;
      }
      state = (state ^ ((h | k) ^ h & 0x35A)) + ((this.seed | h) ^ h & 0x27C);
      cur = cur.append(ch);
      if (((Integer.rotateLeft(h, 12) ^ state ^ k) & 4) == 0) {
        lines.add(cur.toString());
        cur = new StringBuilder();
      }
      i++;
    }
    if (cur.length() > 0) {
      lines.add(cur.toString());
    }
    return lines.toArray(new String[lines.size()]);
  }

  /**
   * Maps the first 64 chars in order to one output char each in 32..95, so the output has
   * min(length, 64) chars.
   */
  public String scrambleText(String text) {
    int state = this.seed;
    int k = Integer.reverse(state) ^ 0x283ED42;
    int h = 42200386;
    if (text == null) {
      text = "";
    }
    int t = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < t; i++) {
      char ch = text.charAt(i);
      int b = 3;
      // Three passes; each compares the wrapped state + seed with h to choose between XORing and
      // adding into state.
      do {
        if (state + this.seed >= h) {
          state ^= (h + k) * 241;
        } else {
          state += h ^ k;
        }
      } while (--b > 0);
      int u = k ^ (state ^ ch);
      h = (h ^ (this.seed + state) * 339) * state ^ Integer.rotateRight(state, u & 31);
      k = u ^ u + u + ((ch | u) ^ u & 0x114);
      sb.append((char) (((Integer.rotateLeft(h, 11) - k ^ state) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns the greatest common divisor of two values derived from the arguments, XORed with an
   * int mix of the arguments and seed.
   */
  public long gcdHash(int first, int second) {
    int m = first ^ second ^ this.seed;
    Integer.bitCount(m);
    Integer.rotateRight(m, this.seed & 31);
    int h = (this.seed + m) * 617;
    int k = 42199668;
    int u = h - Integer.rotateRight(42199668, m & 31);
    for (int j = 0; j < 2; j++) {
      if (Integer.rotateRight(m, j & 31) < u) {
        m += u + first;
      } else {
        k += Integer.rotateRight(k, m & 31);
      }
    }
    int w = u + (u >>> (first & 31));
    switch (w * w & 3) {
      case 0:
        k ^= w << (m & 31);
        break;
      case 1:
        k = Integer.rotateRight(k, m & 31);
        break;
      default:
        w = ((k | first) ^ k & 0x112) - (w + k) * 819;
        break;
    }
    // Widening to long before Math.abs keeps the absolute value of Integer.MIN_VALUE positive, and
    // adding a byte plus 1 makes x and y at least 1, so the loop never divides by zero.
    long x = Math.abs((long) first) + (m & 0xFF) + 1L;
    long y = Math.abs((long) second) + (k & 0xFF) + 1L;
    // Euclid's loop; e.g. x = 14, y = 21 goes to (21, 14), then (14, 7), then (7, 0), leaving 7 in
    // x.
    while (y != 0L) {
      long t = x % y;
      x = y;
      y = t;
    }
    // The int mix is sign-extended to long before the XOR, so a negative mix also flips the high
    // 32 bits of the gcd.
    return x ^ (m ^ Integer.rotateLeft(k, 10) - w);
  }

  /**
   * Returns up to 32 bytes, each the low 8 bits of a mix of key, seed, the running state and the
   * input byte.
   */
  public byte[] mixByteArray(byte[] data, int key) {
    int m = key ^ this.seed;
    int k = 42199811;
    int h = Integer.reverse(m) ^ 0x283EB03;
    byte[] res = new byte[(data == null) ? 0 : Math.min(data.length, 32)];
    for (int i = 0, n = res.length; i < n; i++) {
      byte b = data[i];
      int j = 0;
      do {
        int t = m + k;
        m = t ^ (k >> (this.seed & 31)) - (h + t);
      } while (++j < 3);
      m -= k >>> (m & 31);
      // An unsigned shift by a nonzero distance changes any nonzero m, so this holds only when b &
      // 31 is 0 or m is 0, e.g. b of 0, 32 or -32.
      if (m >>> (b & 31) == m) {
        k -= ((k | k) ^ k & 0x2B7) + h * b;
        h ^= m + m;
      } else {
        m ^= m * m ^ this.seed + h;
      }
      k += (h >> (this.seed & 31)) + (b ^ h);
      h -= (k + k) * 513 + (k - k);
      res[i] = (byte) (Integer.rotateLeft(k, 22) + h ^ m);
    }
    return res;
  }

  /**
   * Hashes the first 64 chars, read last to first, with key and seed into one int; null or empty
   * text returns a value from the start values alone.
   */
  public int hashStringWithSeed(String text, int key) {
    int m = key ^ this.seed;
    int k = Integer.reverseBytes(m) ^ 0x283EDB4;
    int h = 42200500;
    if (text == null) {
      text = "";
    }
    int j = Math.min(text.length(), 64);
    int i = 0;
    while (i < j) {
      char ch = text.charAt(j - 1 - i);
      int t = h + k * m;
      int l = (Integer.lowestOneBit(k) ^ m) + this.seed * m ^ m;
      int c = 4;
      // Four passes; each either lowers t by seed ^ l or reshapes k, depending on whether l
      // without its lowest set bit equals t.
      do {
        if ((Integer.lowestOneBit(l) ^ l) != t) {
          t -= this.seed ^ l;
        } else {
          k ^= (k << (k & 31)) - (t >> (t & 31));
        }
      } while (--c > 0);
      int u = (l | k) ^ l & 0x1E2;
      h = u ^ (Integer.reverse(l) ^ u) - (l ^ ch);
      for (int p = 3; p >= 0; p--) {
        // Four passes, p = 3 down to 0; the signed test (l + k) * 709 < k picks which expression
        // is subtracted from h.
        h -= (l + k) * 709 < k ? Integer.rotateRight(l, ch & 31) - Integer.rotateRight(k, h & 31)
            : Integer.reverseBytes(p) ^ k ^ k << (p & 31);
      }
      m = l + ch * l;
      i++;
    }
    return Integer.rotateLeft(h, 15) - k ^ m;
  }

  /**
   * Folds up to 32 longs into one long; each value enters only through j, the low five bits of its
   * folded halves, used as rotate and shift distances.
   */
  public long foldLongArray(long[] values) {
    int state = this.seed;
    int k = Integer.reverseBytes(state) ^ 0x283EBA0;
    int h = 42199968;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int i = 0;
    while (i < n) {
      int[] parts = new int[3];
      long x = values[i];
      int j = (int) (x ^ x >>> 32) & 31;
      int t = k ^ Integer.rotateRight(state, j);
      int u = (this.seed + t) * 305 + (h - t);
      int shift = u & 31;
      parts[0] = Integer.rotateRight(u, shift);
      parts[1] = u << j;
      parts[2] = this.seed + t;
      // Subtracts each part XORed with t from state, three times in order.
      for (int p = 0; p < 3; p++) {
        state -= parts[p] ^ t;
      }
      h = u - (state << shift);
      k = t ^ Integer.rotateLeft(t, h & 31);
      i++;
    }
    return (long) (Integer.rotateLeft(h, 21) ^ state ^ k) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Splits the first 64 chars in order, ending a piece where bit 1 of the mix is zero, and returns
   * the pieces as an array.
   */
  public String[] splitByMaskBits(String text) {
    int state = this.seed;
    int k = Integer.bitCount(state) ^ 0x283ED04;
    int h = 42200324;
    if (text == null) {
      text = "";
    }
    int t = Math.min(text.length(), 64);
    List<String> lines = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int i = 0;
    while (i < t) {
      char ch = text.charAt(i);
      int b = 4;
      do {
        if (state * this.seed != b) {
          k = (state ^ h) + ((h | h) ^ h & 0x2E6);
        } else {
          state ^= state >> (h & 31);
        }
      } while (--b > 0);
      int u = h + (state - state) ^ (k ^ this.seed);
      int w = u ^ u - state - (u << (k & 31));
      for (int j = 0; j < 2; j++) {
        k -= k >> (this.seed & 31);
      }
      h = w + Integer.rotateRight(w, k & 31);
      cur = cur.append(ch);
      if (((Integer.rotateLeft(h, 14) - k ^ state) & 2) == 0) {
        lines.add(cur.toString());
        cur = new StringBuilder();
      }
      i++;
    }
    if (cur.length() > 0) {
      lines.add(cur.toString());
    }
    return lines.toArray(new String[lines.size()]);
  }

  /**
   * Counts up to 32 items under keys built from the trimmed string, with null as empty, plus one
   * or two hex digits for a 5-bit mix value 0..1f. Equal strings can land under different keys,
   * and the LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> countStringFrequencies(String[] items) {
    int state = this.seed;
    int k = Integer.reverseBytes(state) ^ 0x283EB07;
    int h = 42199815;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    int i = 0;
    while (i < n) {
      String s = items[i];
      int hh = (s == null) ? 0 : s.hashCode();
      k ^= state >>> (k & 31) ^ (Integer.reverse(hh) ^ h);
      int t = (state | h) ^ h & 0x2C4 ^ (Integer.bitCount(k) ^ k);
      int u = h + (h + h - t * h);
      for (int j = 0; j < 1; j++) {
        int r = u + (t >>> (k & 31));
        u = r - ((r | r) ^ r & 0x25);
      }
      state = t - ((hh | t) ^ t & 0x130);
      // No case covers 3, so that result leaves k and state as they are.
      switch (u + k & 3) {
        case 0:
          k = Integer.rotateRight(u, this.seed & 31) + (u + u) * 437;
          break;
        case 1:
          state += k;
          break;
        case 2:
          state ^= k * k;
          break;
      }
      h = Integer.rotateRight(k, state & 31) - (state + state);
      String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 22) - k ^ state) & 31);
      Integer cur = freq.get(key);
      // The first sighting stores 1 and each later one stores the old count plus 1.
      freq.put(key, Integer.valueOf((cur == null) ? 1 : (cur.intValue() + 1)));
      i++;
    }
    return freq;
  }

  /**
   * Returns one mixed int per input element, up to 32, each depending on that element and the
   * state left by earlier ones.
   */
  public int[] mixIntsWithSeed(int[] values) {
    int state = this.seed;
    int k = Integer.reverseBytes(state) ^ 0x283EDAA;
    int h = 42200490;
    int[] res = new int[(values == null) ? 0 : Math.min(values.length, 32)];
    for (int i = 0, n = res.length; i < n; i++) {
      int x = values[i];
      k -= state - k;
      // Signed compare of a k- and h-derived value against the element picks which of state or h
      // is reshaped.
      if ((Integer.lowestOneBit(k) ^ h) > x) {
        int t = this.seed * state + (state + state) * 523;
        state = (t + h) * 817 + t;
      } else {
        h -= h << (state & 31);
      }
      int u = h - (Integer.rotateRight(k, state & 31) - Integer.rotateRight(k, x & 31));
      for (int j = 0; j < 1; j++) {
        k += Integer.reverseBytes(this.seed) ^ state;
        state *= u;
      }
      h = u >> (k & 31);
      res[i] = Integer.rotateLeft(h, 13) + k ^ state;
    }
    return res;
  }

  /**
   * Combines two ints with seed; first and second enter m symmetrically through XOR, but first
   * also sets a rotate distance, so swapping them can change the result.
   */
  public int mixPair(int first, int second) {
    int m = second ^ first ^ this.seed;
    Integer.reverseBytes(m);
    int k = Integer.highestOneBit(m) ^ m;
    int h = (42200439 - ((0x283ED77 | k) ^ 0x104)) * k;
    for (int j = 0; j < 3; j++) {
      // Three rounds that feed k back into itself with seed and m.
      k += k - this.seed ^ (k ^ m);
    }
    return Integer.rotateLeft(Integer.rotateRight(h, first & 31) + (h & 0x1B1 ^ (h | m)), 11) - k ^ m;
  }

  /**
   * Reads the first 64 chars last to first and ends a piece after each char where the low three
   * bits of the mix are zero; the pieces, joined, give that reversed prefix.
   */
  public List<String> splitStringOnLowBits(String text) {
    int state = this.seed;
    int k = Integer.bitCount(state) ^ 0x283EC7E;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> lines = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int i = 0;
    while (i < n) {
      int[] parts = new int[3];
      char ch = text.charAt(n - 1 - i);
      parts[0] = Integer.rotateLeft(k, ch & 31);
      parts[1] = 42200190 + this.seed;
      parts[2] = k >> (this.seed & 31);
      for (int j = 0; j < 3; j++) {
        k ^= parts[j] * k;
      }
      int d = state - this.seed;
      k ^= Integer.rotateLeft(d, 30);
      int t = d ^ ((k | ch) ^ k & 0x2E7) + 42200190 * d;
      // Signed compare against a fixed threshold picks how state and k are rebuilt.
      if (-345716852 < t) {
        state = t + (42200190 + ch ^ t - ch);
        k = state * state + ((this.seed | 0x283EC7E) ^ 0x3E);
      } else {
        state = t ^ k ^ 42200190 * k;
      }
      cur = cur.append(ch);
      if (((Integer.rotateLeft(42200190, 10) + k ^ state) & 7) == 0) {
        lines.add(cur.toString());
        cur = new StringBuilder();
      }
      i++;
    }
    if (cur.length() > 0) {
      lines.add(cur.toString());
    }
    return lines;
  }

  /**
   * Spreads the first 64 chars over 8 counters; each char adds 1 to 4 to the counter at slot 0..7.
   */
  public int[] hashCharsToSlots(String text) {
    int k = Integer.reverseBytes(this.seed) ^ 0x283EAC8;
    int h = 42199752;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[8];
    int i = 0;
    while (i < n) {
      char ch = text.charAt(i);
      int t = h + ch;
      h ^= (h | this.seed) ^ h & 0x2E2;
      // k - k is 0 even with wrapping, so this tests k >= 0.
      if (k - k <= k) {
        h ^= Integer.lowestOneBit(ch) ^ t ^ (this.seed ^ k);
        t = t + h ^ this.seed * t;
      } else {
        k += (h + t) * 631 + (ch ^ k);
      }
      int r = ((k | h) ^ k & 0x142) - (k - h);
      k = (Integer.reverseBytes(h) ^ t) - ((r | r) ^ r & 0x2AE) + r;
      int h2 = t - (this.seed * k - (t - h));
      int j = ((Integer.rotateLeft(h, 16) - k ^ h2) & Integer.MAX_VALUE) % 8;
      buckets[j] = buckets[j] + (k & 3) + 1;
      i++;
    }
    return buckets;
  }

  /**
   * Returns up to 32 bytes, each the low 8 bits of a mix of key, seed, running state and the input
   * byte, whose low five bits set an unsigned shift of h.
   */
  public byte[] mixBytesWithKey(byte[] data, int key) {
    int m = key ^ this.seed;
    int k = 0x283EC4E ^ Integer.reverse(m);
    byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];
    for (int i = 0, n = out.length; i < n; i++) {
      byte b = data[i];
      int low = b & 31;
      int t = k - (k ^ m ^ k << (this.seed & 31));
      int h = (m | m) ^ m & 0x6F;
      int shift = t & 31;
      for (int j = 0; j < 4; j++) {
        // shift is fixed for these four passes, so each adds m shifted right by the same distance.
        m += m >> shift;
      }
      k = (m ^ b) + (h >>> low ^ (Integer.lowestOneBit(h) ^ m));
      out[i] = (byte) (Integer.rotateLeft(h, 5) - k ^ m);
    }
    return out;
  }

  /**
   * Folds the first 32 longs, visited last to first, into one long; each value enters through its
   * two halves XORed into j.
   */
  public long foldLongsReverse(long[] values) {
    int state = this.seed;
    int k = Integer.reverseBytes(state) ^ 0x283ED95;
    int h = 42200469;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int i = 0;
    while (i < n) {
      long x = values[n - 1 - i];
      int j = (int) (x ^ x >>> 32);
      state ^= (state >> (h & 31)) - (k + k) * 321;
      for (int p = 0; p < 1; p++) {
        state ^= k + h - (k + this.seed) * 109;
        h -= (this.seed + h) * 181 - (h + h) * 553;
      }
      int t = k - h * k;
      int c = 3;
      do {
        // Three passes, c = 3, 2, 1, each adding j into state and rebuilding t from h, c and
        // state.
        state = state + j - (h - t);
        t = ((h | c) ^ h & 0x339) - (t - state);
      } while (--c > 0);
      k = t - ((this.seed + h) * 627 ^ Integer.rotateLeft(t, j & 31));
      i++;
    }
    return (long) (Integer.rotateLeft(h, 13) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Counts up to 32 items under keys of trimmed string, null as empty, plus a hex digit pair for a
   * 5-bit mix 0..1f, in first-seen order.
   */
  public Map<String, Integer> tallyStrings(String[] items) {
    int state = this.seed;
    int k = Integer.bitCount(state) ^ 0x283EE35;
    int h = 42200629;
    int i = 0;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    while (i < n) {
      String s = items[i];
      int hh = (s == null) ? 0 : s.hashCode();
      int t = state + ((state + state) * 637 + (Integer.bitCount(state) ^ state));
      // Four passes, j = 3 down to 0; when h - k equals j, h is rebuilt instead of t being
      // lowered.
      for (int j = 3; j >= 0; j--) {
        if (h - k != j) {
          t -= (this.seed + h) * 593;
        } else {
          h = k - t;
        }
      }
      // The item's hash code sets only the rotate distance here, so only its low five bits matter
      // at this step.
      int rot = Integer.rotateLeft(k, hh & 31);
      h = Integer.lowestOneBit(this.seed) ^ rot;
      for (int j = 0; j < 2; j++) {
        rot -= (h | k) ^ h & 0x279;
      }
      int u = rot ^ (Integer.lowestOneBit(rot) ^ k);
      state = u + (Integer.rotateLeft(u, u & 31) + (Integer.lowestOneBit(u) ^ k));
      String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 25) + k ^ state) & 31);
      Integer cur = freq.get(key);
      freq.put(key, Integer.valueOf((cur == null) ? 1 : (cur.intValue() + 1)));
      i++;
    }
    return freq;
  }
}
