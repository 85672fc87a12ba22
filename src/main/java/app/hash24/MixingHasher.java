package app.hash24;

import app.hash3.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded integer mixing helpers over strings, numeric arrays and maps. */
public final class MixingHasher {

  /**
   * Public and mutable: every method builds its starting state from this value, so assigning it
   * between calls changes later results for the same input.
   */
  public int seed = 419652;
  public final long salt;

  /**
   * Only salt is set here; seed keeps its field initializer, so every new instance starts from the
   * same seed.
   */
  public MixingHasher() {
    salt = 749110435L;
  }

  /**
   * Spreads up to the first 64 characters over 13 counters. Each character picks one counter from
   * the mixed state and adds 1 to 4 to it. A null or empty string returns thirteen zeros.
   */
  public int[] countBuckets(String s) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 749110769;
    int mix = reversed ^ 0x2ca685f1;
    // Null is treated as the empty string, so the loop runs zero times instead of throwing.
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int[] parts = new int[4];
      acc += (acc + h) * 605;
      int t = mix - ((acc >>> (seed & 0x1f)) + Integer.rotateLeft(mix, h & 0x1f));
      parts[0] = seed ^ t;
      int shift = acc & 0x1f;
      parts[1] = Integer.rotateRight(acc, shift);
      parts[2] = h * acc;
      parts[3] = t >> shift;
      for (int k = 0; k < 4; k++) {
        int part = parts[k];
      }
      int r = Integer.reverse(h) ^ acc;
      // With wrapping int arithmetic r - (r - c) equals c, so mix takes the character code here.
      // The increment below is therefore (c & 3) + 1; for 'A' (65) that is 2.
      mix = r - (r - c);
      if (mix >>> (seed & 0x1f) >= h) {
        h ^= Integer.rotateLeft(mix, c & 0x1f) ^ mix << shift;
      } else {
        acc ^= h * h ^ h;
      }
      // Masking with 0x7fffffff clears the sign bit before % 13, so the index is 0..12 even for a
      // negative mix. For -5 the masked value is 2147483643, which gives bucket 6.
      buckets[((Integer.rotateLeft(acc, 20) + mix ^ h) & 0x7fffffff) % 13] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns up to 32 scaled copies of the inputs, and null gives an empty array. Each output is
   * the input times a factor of 1..128, divided by |mix| + 1. Both come from state driven by the
   * low 32 bits of each value's IEEE encoding.
   */
  public double[] scaleValues(double[] v) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 749111014;
    int mix = reversed ^ 0x2ca686e6;
    int n = v == null ? 0 : Math.min(32, v.length);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The long-to-int cast keeps only the low 32 bits of the encoding; for 1.0 those bits are
      // all zero.
      int bits = (int) Double.doubleToLongBits(v[i]);
      // (mix - mix) is 0, so only the rotation of h is added.
      mix += Integer.rotateRight(h, h & 0x1f) - (mix - mix);
      // XOR with itself clears acc to 0 at the start of every element.
      acc ^= acc;
      if (mix >>> (seed & 0x1f) != h) {
        h ^= mix * h;
        mix += bits * mix ^ acc - h;
      } else {
        acc -= h >> (mix & 0x1f);
      }
      // The two h terms cancel, leaving h equal to the population count of mix, 0 to 32.
      h ^= Integer.bitCount(mix) ^ h;
      // The divisor is at least 1, so it never divides by zero. Converting mix to double before
      // Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of negative. Example: input 2.0,
      // masked bits 3 and mix -9 give 2.0 * 4 / 10 = 0.8. NaN and infinite inputs stay NaN or
      // infinite.
      out[i] = v[i] * (((Integer.rotateLeft(acc, 5) + mix ^ h) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, read from last to first, into consecutive chunks. A chunk closes
   * whenever bits 1 and 2 of the mixed word are both zero. Joining the chunks gives the reversed
   * prefix, so "abc" may return {"cb", "a"}. Null or empty input returns an empty array.
   */
  public String[] splitChunks(String s) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 749110557;
    int mix = reversed ^ 0x2ca6851d;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // The index counts down from n - 1, so truncation keeps the first 64 characters but walks
      // them backwards.
      char c = s.charAt((n - 1) - i);
      int t = acc + ((acc | c) ^ acc & 0x1f0 ^ mix + h);
      int shift = h & 0x1f;
      switch (Integer.rotateLeft(mix, shift) & 3) {
        case 0: h += t * t; break;
        case 1: h += t >> (seed & 0x1f); break;
        case 2: h ^= (seed | mix) ^ mix & 0x219 ^ Integer.rotateLeft(mix, t & 0x1f); break;
        case 3: h += (t ^ c) + Integer.rotateLeft(mix, shift); break;
        default: mix ^= seed + h + (mix << (mix & 0x1f)); break;
      }
      acc = t - (h * h ^ Integer.rotateRight(t, h & 0x1f));
      Integer.rotateLeft(h, acc & 0x1f);
      Integer.highestOneBit(c);
      for (int k = 0; k < 4; k++) {
        acc = Integer.rotateLeft(mix, mix & 0x1f);
      }
      h += ((seed | h) ^ h & 0x1cf) + ((acc | acc) ^ acc & 0x333);
      sb.append(c);
      // & 6 tests bits 1 and 2 together. Resetting the length reuses the builder for the next
      // chunk.
      if (((Integer.rotateLeft(acc, 21) ^ h ^ mix) & 6) == 0) { chunks.add(sb.toString()); sb.setLength(0); }
    }
    // Flushes the unfinished tail so no character is lost. Chunks are never empty, since a flush
    // happens only right after an append or when the builder holds text.
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Uses the same output rule as scaleValues, a factor of 1..128 over |mix| + 1. It starts instead
   * from Integer.reverse of the seed and uses rotation 30 in the factor.
   */
  public double[] normalizeValues(double[] v) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int acc = 749111369;
    int mix = reversed ^ 0x2ca68849;
    int n = v == null ? 0 : Math.min(32, v.length);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(v[i]);
      int t = h + (acc >> (h & 0x1f));
      // This branch runs only when mix + bits wraps to exactly acc; otherwise t is folded with the
      // seed and mix.
      if (mix + bits == acc) {
        mix ^= Integer.reverseBytes(seed) ^ acc;
        acc = (acc >> (bits & 0x1f)) + (t + t) * 111;
      } else {
        t += seed + t + (acc ^ mix);
      }
      h = t ^ mix - bits;
      // Precedence makes this (acc - bits) ^ (acc * acc).
      acc = acc - bits ^ acc * acc;
      int u = Integer.highestOneBit(mix) ^ h;
      mix = mix ^ seed ^ u;
      out[i] = v[i] * (((Integer.rotateLeft(acc, 30) + mix ^ h) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Scales up to 32 values like the other double methods, after two short inner loops per element
   * update the state.
   */
  public double[] weightValues(double[] v) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 749110868;
    int mix = reversed ^ 0x2ca68654;
    int n = v == null ? 0 : Math.min(32, v.length);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(v[i]);
      int t = mix * h + (acc - h);
      // (acc - acc) is 0, so acc grows by popcount(acc) XOR h.
      acc += (Integer.bitCount(acc) ^ h) + (acc - acc);
      mix = t ^ ((bits + acc) * 61 ^ ((h | acc) ^ h & 0xd2));
      // Runs for k = 1 and then k = 0. The second form applies only when mix + h equals the
      // current k.
      for (int k = 1; k >= 0; k--) {
        if (mix + h != k) {
          h = h - acc + ((mix | acc) ^ mix & 0x3c7);
        } else {
          h -= acc - k + Integer.rotateRight(mix, seed & 0x1f);
        }
      }
      // Runs for k = 3, 2 and 1. The test multiplies by 239 with wrapping, so large sums can
      // change sign.
      for (int k = 3; k > 0; k--) {
        if ((acc + h) * 239 <= acc) {
          acc -= seed ^ acc;
        } else {
          h = acc * k + (mix + k);
        }
      }
      // Subtraction binds tighter than ^, so this is (rotl(acc, 14) - mix) ^ h before the 7-bit
      // mask.
      out[i] = v[i] * (((Integer.rotateLeft(acc, 14) - mix ^ h) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Returns the last position among the first 32 whose mixed value equals target. It returns -1
   * when none does or the array is null or empty. Target is folded into the start state, so each
   * target drives its own sequence of mixed values.
   */
  public int findIndex(int[] a, int target) {
    int h = seed ^ target;
    int reversed = Integer.reverse(h);
    int acc = 749111229;
    int mix = reversed ^ 0x2ca687bd;
    int n = a == null ? 0 : Math.min(32, a.length);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int[] parts = new int[4];
      acc -= Integer.rotateRight(acc, h & 0x1f) - Integer.rotateRight(mix, seed & 0x1f);
      int t = (acc | h) ^ acc & 0x1ff;
      parts[0] = Integer.rotateLeft(acc, acc & 0x1f);
      parts[1] = t * acc;
      parts[2] = acc * h;
      // h - h is 0, so this part is always zero and shifts t by 0 in the loop below.
      parts[3] = h - h;
      for (int k = 0; k < 4; k++) {
        acc -= (t << (parts[k] & 0x1f)) - (t + t) * 333;
      }
      // t ^ t is 0, so mix simply becomes t.
      mix = t - (t ^ t);
      if ((Integer.reverseBytes(h) ^ h) < 23) {
        mix += (h + acc) * 693;
      } else {
        h += acc - mix;
      }
      // There is no break, so a later match overwrites an earlier one; matches at 2 and 7 return
      // 7.
      if ((Integer.rotateLeft(acc, 3) + mix ^ h) == target) idx = i;
    }
    return idx;
  }

  /**
   * Produces min(32, in.length) mixed ints, one per position, then sorts them; null input gives an
   * empty array.
   */
  public int[] sortInts(int[] in, boolean descending) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int acc = 749111034;
    int mix = bits ^ 0x2ca686fa;
    int n = in == null ? 0 : Math.min(32, in.length);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      acc -= (Integer.highestOneBit(mix) ^ acc) - mix * h;
      int t = mix + (seed * mix ^ Integer.rotateRight(mix, mix & 0x1f));
      int u = t - (Integer.rotateRight(t, t & 0x1f) + Integer.rotateLeft(acc, acc & 0x1f));
      mix = u ^ (acc + u) * 445;
      for (int k = 0; k < 1; k++) {
        h -= acc + h;
        mix -= acc * acc - (h - k);
      }
      out[i] = Integer.rotateLeft(acc, 9) - mix ^ h;
    }
    // insertion sort, descending on request
    for (int i = 1; i < n; i++) {
      // Shifts larger elements (smaller ones when descending) one place right until key's slot is
      // found. Strict comparisons keep equal values in their original order, and n ≤ 32 keeps the
      // quadratic cost small.
      int key = out[i], j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
      // Example ascending on {5, 1, 3}: inserting 1 gives {1, 5, 3}, then 3 lands between them to
      // give {1, 3, 5}.
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from the mixed
   * state. The LinkedHashMap keeps keys in first-seen order. The suffix depends on position in the
   * state sequence, so equal strings may be counted under different keys.
   */
  public Map<String, Integer> countStrings(String[] a) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 749111011;
    int mix = reversed ^ 0x2ca686e3;
    int n = a == null ? 0 : Math.min(32, a.length);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String x = a[i];
      if (x != null) x.hashCode();
      int t = h - ((h >> (mix & 0x1f)) + (acc >> (seed & 0x1f)));
      acc ^= Integer.rotateRight(acc, t & 0x1f);
      for (int k = 2; k >= 0; k--) {
        if (((mix | acc) ^ mix & 0x20a) <= k) {
          mix += (acc ^ seed) + (Integer.bitCount(seed) ^ mix);
        } else {
          acc -= Integer.lowestOneBit(acc) ^ acc;
        }
      }
      mix -= (mix + t) * 391 + (mix + mix) * 129;
      h = t - (acc - acc);
      // Masking to 0x1f gives 0..31, which toHexString writes as "0" to "1f". A null entry becomes
      // the empty string and is keyed by the suffix alone. Example: " a " with suffix 26 gives
      // "a1a".
      String key = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ h ^ mix) & 0x1f);
      Integer prev = counts.get(key);
      // A missing key starts at 1, and each repeat adds one.
      counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Mixes one int with the seed through a few fixed steps and a four-way case chosen by two bits
   * of the key.
   */
  public int mixInt(int x) {
    int key = x ^ seed;
    int p = 0x2ca68735 ^ Integer.reverseBytes(key);
    // (p ^ p) is 0, so q is p - seed.
    int q = (p ^ p) + (p - seed);
    for (int k = 0; k < 1; k++) {
      p = q - key;
    }
    int h = q ^ ((p | q) ^ p & 0xfc);
    int s = h & 31;
    // s is 0..31 and comes from h; the two key bits at that position pick the case, and value 3
    // falls to default.
    switch ((key >>> s) & 0x3) {
      case 0: p += (h + key) * 307; break;
      case 1: h -= p - seed + (h >>> s); break;
      case 2: h ^= p + key; break;
      default: h += key - p ^ h - h; break;
    }
    // Parsed as (key + seed) ^ rotl(h, 19) ^ p.
    return key + seed ^ Integer.rotateLeft(h, 19) ^ p;
  }

  /**
   * Derives two offsets by mixing a, b and the seed, then takes the gcd of |a| and |b|, each
   * raised by its offset plus one. The gcd is then XORed with a mixed word.
   */
  public long gcdMix(int a, int b) {
    int key = a ^ b ^ seed;
    int reversed = Integer.reverse(key);
    int p = 749111143;
    int q = reversed ^ 0x2ca68767;
    int h = key - (seed * 749111143 + (q >> (a & 0x1f)));
    if ((q ^ a) != h) {
      Integer.rotateLeft(h, 7);
      q = h + h;
    } else {
      p = 0x2ca68767 ^ (h ^ 0x2ca68767 ^ ((0x2ca68767 | q) ^ 0x200));
    }
    for (int k = 0; k < 2; k++) {
      q ^= h - p ^ Integer.rotateRight(h, h & 0x1f);
    }
    int d = h - (p + q);
    int r = d * d - (d + d) * 923;
    int w = ((p | q) ^ p & 0x3d) + (Integer.bitCount(seed) ^ q);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648. Adding 1 plus an
    // offset of 0..255 makes both operands at least 1, so Euclid starts with a nonzero divisor.
    long x = Math.abs((long) a) + (r & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two offset magnitudes
    while (y != 0) {
      long t = y;
      // Example with x = 12 and y = 18: the pairs go (18, 12), (12, 6), (6, 0), leaving x = 6.
      y = x % y;
      x = t;
    }
    // The int expression is sign-extended to long, so a negative mixed word sets all high 32 bits
    // of the result.
    return x ^ (Integer.rotateLeft(w, 12) + q ^ r);
  }

  /**
   * Groups up to 32 values into 16 buckets, storing value ^ mix rather than the raw value. The
   * TreeMap yields bucket numbers in ascending order, and each list keeps input order. Buckets
   * that no value reached are absent.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] a) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int acc = 749110764;
    int mix = bits ^ 0x2ca685ec;
    int n = a == null ? 0 : Math.min(32, a.length);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = a[i];
      mix ^= Integer.reverseBytes(acc) ^ h ^ (Integer.lowestOneBit(acc) ^ mix);
      acc -= h << (seed & 0x1f);
      int t = h + (((h | h) ^ h & 0x142) + Integer.rotateRight(mix, mix & 0x1f)) + (mix + v);
      for (int k = 0; k < 2; k++) {
        if (t * acc < mix) {
          acc -= t ^ t;
        } else {
          t += (t | mix) ^ t & 0x1b6;
        }
      }
      h = t - (seed + mix) * 573;
      // Clearing the sign bit before % 16 keeps b in 0..15.
      int b = ((Integer.rotateLeft(acc, 27) - mix ^ h) & 0x7fffffff) % 16;
      List<Integer> list = buckets.get(b);
      // The list is created and registered on the first value for that bucket.
      if (list == null) { list = new ArrayList<>(); buckets.put(b, list); }
      list.add(v ^ mix);
    }
    return buckets;
  }

  /**
   * Copies each entry into a new LinkedHashMap in m's iteration order. The new key is pfx + key +
   * lowercase hex of a mixed word, and values pass through String.valueOf. A null map gives an
   * empty map, and when two produced keys match, the later entry replaces the earlier.
   */
  public Map<String, String> prefixKeys(Map<String, String> m, String pfx) {
    int h = seed;
    Integer.reverse(h);
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pfx == null) pfx = "";
    int acc = 749111009;
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into "null" rather than throwing, and kh is that string's
      // hash.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      acc ^= h * seed;
      h = Integer.rotateRight(h, seed & 0x1f) - (acc - h);
      int shift = kh & 0x1f;
      int rotated = Integer.rotateRight(h, shift);
      for (int r = 0; r < 1; r++) {
        rotated = rotated >> shift ^ (h + h) * 981;
      }
      // toHexString prints the word as unsigned with 1 to 8 digits, so a negative word gives 8
      // digits and no minus sign.
      out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 18)
          - ((kh + h) * 325 + (acc >> (acc & 0x1f)) ^ rotated) ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Works like sortInts, but each input value enters the state before the same sort.
   */
  public int[] sortWithMixing(int[] in, boolean descending) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int acc = 749111415;
    int mix = bits ^ 0x2ca68877;
    int n = in == null ? 0 : Math.min(32, in.length);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      // Multiplication binds tighter than ^, so this is mix ^ (in[i] * h).
      int t = mix ^ in[i] * h;
      for (int k = 0; k < 3; k++) {
        // Neither h nor seed changes inside this loop, so all three rounds take the same branch
        // for a given element.
        if (h + seed >= 31) {
          t += Integer.rotateLeft(h, seed & 0x1f);
        } else {
          acc += (t | acc) ^ t & 0xf4;
        }
      }
      int u = h - (t >> (acc & 0x1f));
      mix = t + (acc + t);
      acc ^= acc * acc + (Integer.highestOneBit(seed) ^ u);
      h = u ^ ((mix | u) ^ mix & 0x18d);
      if (seed * acc >= acc) {
        int w = mix ^ (Integer.reverseBytes(mix) ^ h);
        mix = w ^ ((seed | w) ^ w & 0x229);
      } else {
        h -= (h + mix) * 163 + mix * mix;
      }
      out[i] = Integer.rotateLeft(acc, 24) + mix ^ h;
    }
    // insertion sort, descending on request
    for (int i = 1; i < n; i++) {
      int key = out[i], j = i - 1;
      // This is the same stable insertion sort as sortInts, with the same descending switch.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Folds seedIn and the seed through one round per character position, up to 64, and returns
   * (rotl(acc, 16) - mix) ^ h. Null counts as empty, so the result comes straight from the start
   * state.
   */
  public int hashString(String s, int seedIn) {
    int h = seedIn ^ seed;
    int reversed = Integer.reverse(h);
    int acc = 749111423;
    int mix = reversed ^ 0x2ca6887f;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      s.charAt(i);
      h ^= Integer.rotateRight(acc, h & 0x1f);
      Integer.lowestOneBit(acc);
      Integer.bitCount(h);
      for (int k = 0; k < 4; k++) {
        Integer.highestOneBit(mix);
      }
      // A wrapping multiply by 911 spreads h into mix, and acc then becomes twice the new mix.
      mix -= (h + mix) * 911;
      acc = mix + mix;
    }
    return Integer.rotateLeft(acc, 16) - mix ^ h;
  }

  /**
   * Returns one long per element, each the XOR of all step words so far, so out[i] ^ out[i - 1]
   * recovers step i. Null input gives an empty array.
   */
  public long[] prefixHashes(int[] a) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int acc = 749110972;
    int mix = reversed ^ 0x2ca686bc;
    int n = a == null ? 0 : Math.min(32, a.length);
    long[] out = new long[n];
    long pref = 0;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      // Two rounds: mix doubles and adds acc, then acc advances by h.
      for (int k = 0; k < 2; k++) { mix += mix + acc; acc += h; }
      int t = h ^ ((acc | acc) ^ acc & 0x1b9);
      // This holds when adding seed does not drop mix below itself; with a positive seed it fails
      // only on overflow past Integer.MAX_VALUE.
      if (seed + mix >= mix) {
        h = t ^ acc + mix + (mix - t);
        mix ^= h * mix - (acc + acc);
      } else {
        h = t + (t + acc ^ (acc + mix) * 39);
      }
      int shift = h & 0x1f;
      int u = h >>> shift ^ h + h ^ Integer.rotateRight(h, shift) - (mix + acc);
      acc -= h - seed ^ (u ^ acc);
      mix = u ^ (Integer.reverseBytes(h) ^ u);
      // Parsed as ((long) word << 32) ^ (acc & 0xFFFFFFFFL). The mask stops acc from
      // sign-extending into the high half.
      pref ^= (long) (Integer.rotateLeft(acc, 12) - mix ^ h) << 32 ^ acc & 0xFFFFFFFFL;
      out[i] = pref;
    }
    return out;
  }

  /**
   * Walks up to 32 values from last to first and sorts value ^ acc into 13 buckets. The
   * LinkedHashMap orders buckets by first use, so the bucket reached by the element at position n
   * - 1 comes first.
   */
  public Map<Integer, List<Integer>> bucketIndices(int[] a) {
    int h = seed;
    int acc = Integer.bitCount(h) ^ 0x2ca684ca;
    int n = a == null ? 0 : Math.min(32, a.length);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      // The index counts down, so {1, 2, 3} is processed as 3, 2, 1.
      int v = a[(n - 1) - i];
      acc ^= h + acc;
      int t = 749110474 * v;
      int mix = h ^ acc - 749110474 + t;
      parts[0] = 749110474 >> (acc & 0x1f);
      parts[1] = t;
      for (int k = 0; k < 2; k++) {
        mix -= Integer.rotateLeft(mix, parts[k] & 0x1f) ^ Integer.rotateRight(mix, parts[k] & 0x1f);
      }
      for (int k = 0; k < 3; k++) {
        // Each of the three rounds picks one of two updates from a masked comparison against 3.
        mix ^= ((0x2ca684ca | mix) ^ 0x4a) > 3 ? acc - mix : seed * mix - (acc + 749110474);
      }
      h = mix ^ (0x2ca684ca ^ acc);
      // Clearing the sign bit keeps % 13 in 0..12.
      int b = ((Integer.rotateLeft(749110474, 11) + acc ^ h) & 0x7fffffff) % 13;
      List<Integer> list = buckets.get(b);
      if (list == null) { list = new ArrayList<>(); buckets.put(b, list); }
      list.add(v ^ acc);
    }
    return buckets;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1. Each
   * element's value enters the state through its bit reversal, and target is folded into the start
   * state.
   */
  public int findMatchIndex(int[] a, int target) {
    int h = seed ^ target;
    int reversed = Integer.reverseBytes(h);
    int acc = 749110486;
    int mix = reversed ^ 0x2ca684d6;
    int n = a == null ? 0 : Math.min(32, a.length);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int t = h ^ (acc >>> (h & 0x1f) ^ mix >>> (mix & 0x1f));
      int u = Integer.reverse(v) ^ mix;
      h = t - (u - (t >> (seed & 0x1f)));
      int shift = h & 0x1f;
      acc = (h << (seed & 0x1f)) - (h >> shift);
      for (int k = 0; k < 4; k++) {
        acc += ((mix | acc) ^ mix & 0x2df) + (h + seed);
        mix += ((h | acc) ^ h & 0x297) + (seed ^ acc);
      }
      int mixShift = mix & 0x1f;
      // Two bits of mix pick the update; values 2 and 3 both take the default.
      switch (mix >> mixShift & 3) {
        case 0: h -= ((acc | acc) ^ acc & 0x19e) + (acc >>> shift); break;
        case 1: acc = (h >>> shift) - ((acc | mix) ^ mix & 0x1cc); break;
        default: mix += (mix >>> mixShift) + ((seed | mix) ^ mix & 0x33d); break;
      }
      // Later matches overwrite idx, so the highest matching position wins.
      if ((Integer.rotateLeft(acc, 31) + mix ^ h) == target) idx = i;
    }
    return idx;
  }

  /**
   * Works like countBuckets with 5 counters: each of up to 64 characters adds 1 to 4 to one
   * counter chosen from the mixed state.
   */
  public int[] bucketChars(String s) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 749111404;
    int mix = reversed ^ 0x2ca6886c;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[5];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = (Integer.highestOneBit(c) ^ h) - (acc - mix);
      acc = mix << (t & 0x1f) ^ t;
      int u = (h >> (c & 0x1f)) + (Integer.reverseBytes(c) ^ mix);
      mix ^= (acc + u) * 591 - (u + c) * 881;
      h = mix + u - Integer.rotateRight(u, acc & 0x1f);
      if ((Integer.highestOneBit(c) ^ h) >= h) {
        h ^= acc + seed + (h - h);
        acc -= seed + mix;
      } else {
        mix ^= h ^ c;
      }
      switch (((mix | c) ^ mix & 0x26b) & 3) {
        case 0: mix -= h >>> (acc & 0x1f); break;
        case 1: acc -= mix >> (mix & 0x1f); break;
        default: h -= mix ^ h; break;
      }
      // The value is masked to non-negative before % 5, so the index is 0..4.
      buckets[((Integer.rotateLeft(acc, 29) ^ h ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Folds seedIn and the seed through one round per character position, up to 64, and returns
   * rotl(acc, 19) ^ h ^ mix.
   */
  public int foldString(String s, int seedIn) {
    int h = seedIn ^ seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 749111081;
    int mix = reversed ^ 0x2ca68729;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt((n - 1) - i);
      int t = acc + ((h ^ h) + (h - acc));
      mix = (h + h) * 479 - (mix << (mix & 0x1f));
      int u = h - (mix >>> (h & 0x1f)) - (seed + mix) * 571;
      acc = t - Integer.rotateLeft(mix, t & 0x1f);
      int w = u ^ (mix >> (mix & 0x1f)) - (seed + acc);
      // (mix ^ mix) is 0 and + binds tighter than ^, so h = w ^ rotr(w, w & 31).
      h = w ^ (mix ^ mix) + Integer.rotateRight(w, w & 0x1f);
    }
    return Integer.rotateLeft(acc, 19) ^ h ^ mix;
  }

  /**
   * Mixes x and y with the seed. x also enters h separately from key, so the two arguments play
   * different roles.
   */
  public int combine(int x, int y) {
    int key = y ^ x ^ seed;
    int mix = Integer.reverseBytes(key) ^ 0x2ca6858e;
    int acc = 749110670 * seed;
    int h = mix - (x ^ mix);
    for (int k = 0; k < 3; k++) {
      // The rotate branch fires only when h - key equals the loop counter; otherwise acc absorbs
      // key.
      if (h - key == k) {
        h += Integer.rotateRight(h, key & 0x1f) + (seed + key) * 651;
      } else {
        acc += (key | k) ^ key & 0x177 ^ key - h;
      }
    }
    int t = key + (Integer.rotateRight(acc, acc & 0x1f) - (h - key));
    return Integer.rotateLeft(acc, 6) + h ^ t;
  }

  /**
   * Has the same output shape as prefixKeys: pfx + key + hex suffix in m's order, "null" for null
   * keys and values, and an empty map for a null m.
   */
  public Map<String, String> hashKeys(Map<String, String> m, String pfx) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 749111118;
    int mix = reversed ^ 0x2ca6874e;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pfx == null) pfx = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // h ^ h is 0, so this branch runs whenever acc is non-negative.
      if ((h ^ h) <= acc) {
        h = Integer.rotateRight(mix, mix & 0x1f) ^ Integer.rotateLeft(mix, acc & 0x1f);
      } else {
        mix += Integer.rotateRight(acc, acc & 0x1f);
      }
      int t = h >>> (acc & 0x1f) ^ (mix + acc) * 289;
      mix -= (kh | acc) ^ acc & 0x14;
      h = t - (acc >> (t & 0x1f));
      acc -= (seed | mix) ^ mix & 0xbf;
      out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ h ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Buckets up to 32 values, taken from last to first, into 8 groups by mixed state, storing value
   * ^ acc. Buckets keep first-use order.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] a) {
    int h = seed;
    int acc = Integer.bitCount(h) ^ 0x2ca68610;
    int n = a == null ? 0 : Math.min(32, a.length);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = a[(n - 1) - i];
      int t = acc + Integer.rotateRight(749110800, seed & 0x1f) + (seed ^ h);
      for (int k = 0; k < 4; k++) {
        // Nothing in the added term changes inside the loop, so h grows by four times the same
        // term.
        h += Integer.reverse(seed) ^ t ^ 749110800 - seed;
      }
      acc = t + (h + h) * 795;
      h ^= ((acc | v) ^ acc & 0x358) - (acc ^ acc);
      // Clearing the sign bit keeps % 8 in 0..7.
      int b = ((Integer.rotateLeft(749110800, 30) ^ h ^ acc) & 0x7fffffff) % 8;
      List<Integer> list = buckets.get(b);
      if (list == null) { list = new ArrayList<>(); buckets.put(b, list); }
      list.add(v ^ acc);
    }
    return buckets;
  }

  /**
   * Renames keys as pfx + key + hex of a mixed word, in m's order, starting from the seed's bit
   * count. A null map gives an empty map, and a null pfx counts as empty.
   */
  public Map<String, String> mapHashedKeys(Map<String, String> m, String pfx) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int acc = 749110793;
    int mix = bits ^ 0x2ca68609;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pfx == null) pfx = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int t = h - ((h >>> (mix & 0x1f)) - (k.hashCode() ^ acc));
      for (int r = 0; r < 3; r++) {
        t -= (t >>> (acc & 0x1f)) + Integer.rotateLeft(t, seed & 0x1f);
        // mix - mix is 0, so mix becomes the negation of (mix & 0x3e3) ^ (seed | mix).
        mix = mix - mix - (mix & 0x3e3 ^ (seed | mix));
      }
      // Parsed as t ^ (t - acc).
      h = t ^ t - acc;
      int u = acc ^ (h >> (seed & 0x1f)) + (h << (acc & 0x1f));
      acc = u ^ ((seed | u) ^ u & 0x396 ^ h + h);
      out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 1) + mix ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Works like prefixHashes, but the running value subtracts each step word, so out[i - 1] -
   * out[i] recovers step i under long wraparound.
   */
  public long[] cumulativeHashes(int[] a) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int acc = 749110839;
    int mix = bits ^ 0x2ca68637;
    int n = a == null ? 0 : Math.min(32, a.length);
    long[] out = new long[n];
    long pref = 0;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int[] parts = new int[2];
      int t = h ^ acc + acc - (mix - h);
      int shift = acc & 0x1f;
      mix ^= Integer.rotateRight(acc, shift) + Integer.rotateRight(mix, shift);
      int u = acc ^ (acc ^ mix);
      parts[0] = Integer.bitCount(seed) ^ mix;
      parts[1] = t >> (seed & 0x1f);
      for (int k = 0; k < 2; k++) {
        u -= seed * u - ((u | parts[k]) ^ u & 0x19c);
      }
      acc = u - Integer.rotateLeft(u, mix & 0x1f);
      // The element value enters acc only when the masked word is positive.
      if (((acc | t) ^ acc & 0x186) > 0) {
        acc += (mix ^ v) + (t ^ seed);
      }
      h = acc * mix + (acc + mix);
      // The low-half mask stops acc's sign from filling the high 32 bits.
      pref -= (long) (Integer.rotateLeft(acc, 2) ^ h ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
      out[i] = pref;
    }
    return out;
  }

  /**
   * Reads up to 64 characters from last to first and adds 1 to 4 to one of ten counters per
   * character.
   */
  public int[] splitWordsHelper(String s) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 749111138;
    int mix = reversed ^ 0x2ca68762;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < n; i++) {
      char c = s.charAt((n - 1) - i);
      int t = acc ^ (Integer.reverseBytes(acc) ^ h);
      for (int k = 0; k < 2; k++) {
        mix -= (t + c) * 211;
        t ^= (h + t) * 765 + (h >>> (h & 0x1f));
      }
      switch ((h ^ h) & 3) {
        case 0: mix += c * mix ^ ((mix | t) ^ mix & 0x16e); break;
        case 1: mix = (mix + t) * 171; break;
        case 2: t += (mix | t) ^ mix & 0x1c4; break;
        case 3: mix -= Integer.highestOneBit(seed) ^ h; break;
        default: t ^= (mix + h) * 85 - Integer.rotateLeft(t, seed & 0x1f); break;
      }
      acc = t + (h * mix + (h + t));
      Integer.bitCount(seed);
      h = Integer.lowestOneBit(seed) ^ acc;
      // The sign bit is cleared before % 10, giving an index of 0..9.
      buckets[((Integer.rotateLeft(acc, 20) ^ h ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Emits one character per input position, up to 64. Six mask bits offset by 32 put each
   * character in the range 32 to 95, space through underscore.
   */
  public String encodeString(String s) {
    int h = seed;
    int acc = Integer.reverse(h) ^ 0x2ca68701;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      for (int k = 0; k < 4; k++) {
        // Four rounds: when shifting acc left does not raise it, h is rebuilt from acc; otherwise
        // acc is stirred.
        if (acc << (h & 0x1f) <= acc) {
          h = (acc + 749111041) * 367;
        } else {
          acc += Integer.bitCount(acc) ^ acc ^ (seed + acc) * 281;
        }
      }
      for (int k = 0; k < 3; k++) {
        acc -= h - acc ^ (0x2ca68701 ^ acc);
      }
      h += acc ^ Integer.highestOneBit(acc);
      acc = h + 749111041;
      // Example: a masked value of 33 gives (char) 65, which is 'A'.
      sb.append((char) (((Integer.rotateLeft(749111041, 8) - acc ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Renames keys like prefixKeys, adding a three-round loop driven by each key's String hash.
   */
  public Map<String, String> saltKeys(Map<String, String> m, String pfx) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 749111282;
    int mix = reversed ^ 0x2ca687f2;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pfx == null) pfx = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int t = h ^ (mix + acc) * 205 - (acc ^ acc);
      int u = t ^ Integer.rotateRight(t, t & 0x1f);
      h = u + (mix - acc ^ ((u | kh) ^ u & 0x59));
      // The rotated mix masked to 2 bits picks the case; values 2 and 3 share the default.
      switch (Integer.rotateRight(mix, mix & 0x1f) & 3) {
        case 0: acc += h << (kh & 0x1f); break;
        case 1: h = h + seed ^ acc - acc; break;
        default: mix = h ^ acc; break;
      }
      mix ^= (mix | h) ^ mix & 0x1bb;
      for (int r = 0; r < 3; r++) {
        // Parsed as (h | seed) ^ (h & 0x146).
        if (((h | seed) ^ h & 0x146) != mix) {
          acc += seed ^ acc ^ h + kh;
        } else {
          mix -= h >> (seed & 0x1f) ^ Integer.rotateRight(acc, r & 0x1f);
        }
      }
      out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 10) + mix ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scales up to 32 values by a factor of 1..128 over |mix| + 1, starting from
   * Integer.reverseBytes of the seed.
   */
  public double[] dampValues(double[] v) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 749110763;
    int mix = reversed ^ 0x2ca685eb;
    int n = v == null ? 0 : Math.min(32, v.length);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(v[i]);
      int t = h - (acc * mix - Integer.rotateLeft(acc, acc & 0x1f));
      int u;
      if (mix + t > acc) {
        mix ^= t ^ bits ^ mix + bits;
        u = acc - ((mix >>> (seed & 0x1f)) + ((mix | t) ^ mix & 0x2e9));
      } else {
        // acc ^ (t ^ acc) cancels acc, so u is just t in this branch.
        u = acc ^ (t ^ acc);
      }
      h = t - ((Integer.highestOneBit(t) ^ mix) + (u << (bits & 0x1f)));
      // Parsed as u ^ reverseBytes(u) ^ (mix << (seed & 31)).
      acc = u ^ Integer.reverseBytes(u) ^ mix << (seed & 0x1f);
      out[i] = v[i] * (((Integer.rotateLeft(acc, 30) + mix ^ h) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Counts trimmed strings under keys with a hex suffix from 0 to 1f, in first-seen order. Each
   * entry's String hash steers the mixing, and a null entry counts under the suffix alone.
   */
  public Map<String, Integer> tallyStrings(String[] a) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 749110912;
    int mix = reversed ^ 0x2ca68680;
    int n = a == null ? 0 : Math.min(32, a.length);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String x = a[i];
      int kh = (x == null ? 0 : x.hashCode());
      int t = mix + (acc * seed - Integer.rotateRight(h, seed & 0x1f));
      switch (t + acc & 3) {
        case 0: t = h + h; break;
        case 1: acc = t * h; break;
        case 2: acc ^= Integer.rotateRight(acc, kh & 0x1f) + (seed ^ acc); break;
        default: h -= h + t; break;
      }
      int u = t + (seed * h - Integer.rotateRight(acc, kh & 0x1f));
      // u ^ u is 0, so mix takes u.
      mix = u ^ (u ^ u);
      // Parsed as (acc - (u ^ acc)) ^ (h - h), and h - h is 0.
      acc = acc - (u ^ acc) ^ h - h;
      String key = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) + mix ^ h) & 0x1f);
      Integer prev = counts.get(key);
      counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Folds up to 32 longs into one long, with the high 32 bits from (rotl(acc, 9) - mix) ^ h and
   * the low 32 bits from acc. Null or empty input returns the packed start state.
   */
  public long foldLongs(long[] v) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int acc = 749111348;
    int mix = bits ^ 0x2ca68834;
    int n = v == null ? 0 : Math.min(32, v.length);
    for (int i = 0; i < n; i++) {
      long value = v[i];
      // XORs the high and low halves, as Long.hashCode does, so both halves influence the int.
      int folded = (int) (value ^ value >>> 32);
      int t;
      if ((Integer.reverseBytes(seed) ^ acc) != h) {
        t = acc & 0x323 ^ (seed | acc);
        mix = (mix + folded) * 733;
      } else {
        t = acc ^ Integer.rotateLeft(mix, acc & 0x1f) + (mix ^ folded);
      }
      int u = Integer.lowestOneBit(t) ^ mix ^ mix >>> (mix & 0x1f);
      for (int k = 0; k < 1; k++) {
        int w = mix - (Integer.lowestOneBit(h) ^ mix);
        mix = w + (u ^ w);
      }
      int d = u - ((h ^ seed) - ((h | u) ^ h & 0x1a4));
      acc = d + (d + folded);
      h ^= folded + h ^ mix - seed;
      mix -= (Integer.highestOneBit(mix) ^ h) - (acc << (acc & 0x1f));
    }
    return (long) (Integer.rotateLeft(acc, 9) - mix ^ h) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Maps up to 32 ints to mixed ints. Each output depends on the value and on acc carried over
   * from the previous element.
   */
  public int[] transformInts(int[] a) {
    int acc = Integer.reverse(seed) ^ 0x2ca685d6;
    int n = a == null ? 0 : Math.min(32, a.length);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int sq = acc * acc;
      // The shift count uses the value's low five bits, so v = 33 shifts by 1.
      acc = sq << (v & 0x1f);
      for (int k = 0; k < 3; k++) {
        int t = acc + ((0x2ca685d6 ^ v) - sq * 749110742);
        // t - t is 0, so acc leaves this loop as 0 whatever t was.
        acc = t - t;
      }
      int p;
      int q;
      // Multiplication wraps, so the comparison uses the wrapped product.
      if (seed * sq <= v) {
        p = sq + (Integer.rotateLeft(sq, 22) ^ ((seed | 0x2ca685d6) ^ 0xd6));
        q = v * p;
      } else {
        p = sq ^ Integer.highestOneBit(749110742);
        q = seed | 0x2ca685d6;
      }
      out[i] = p ^ q ^ Integer.rotateLeft(749110742, 10) ^ acc;
    }
    return out;
  }

  /**
   * Builds a running XOR of per-element longs like prefixHashes. The parts array holds three
   * words, each XORed into acc together with h.
   */
  public long[] prefixLongs(int[] a) {
    int h = seed;
    int acc = Integer.reverse(h) ^ 0x2ca6876f;
    int n = a == null ? 0 : Math.min(32, a.length);
    long[] out = new long[n];
    long pref = 0;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int[] parts = {Integer.highestOneBit(seed) ^ 0x2ca6876f, seed ^ h, 1498222302};
      for (int k = 0; k < 3; k++) {
        acc ^= parts[k] + h;
      }
      h = (h ^ seed) + (v ^ 0x2ca6876f ^ (Integer.lowestOneBit(acc) ^ 0x2ca6876f)) ^ 0x6494b3a6;
      // acc - (acc + c) leaves -c, so acc takes the same fixed value after every element.
      acc -= acc + 749111151;
      // The low half is a masked literal, so every step word has the same low 32 bits.
      pref ^= (long) (Integer.rotateLeft(749111151, 20) + acc ^ h) << 32 ^ 749111151 & 0xFFFFFFFFL;
      out[i] = pref;
    }
    return out;
  }

  /**
   * Runs x through a new ChecksumMixer's mixIntAlt first, then mixes that result with the seed
   * over three rounds.
   */
  public int mixWithHelper(int x) {
    ChecksumMixer cm = new ChecksumMixer();
    x = cm.mixIntAlt(x);
    int h = seed ^ x;
    int p = Integer.bitCount(h) ^ 0x2ca68695;
    int q = 749110933 + (p - seed ^ h >> (p & 0x1f));
    int r = h + (h - q ^ h + x);
    for (int k = 0; k < 3; k++) {
      p -= Integer.lowestOneBit(x) ^ p ^ (p + p) * 855;
      // r depends only on q and seed, which the loop leaves unchanged, so each round assigns the
      // same value.
      r = Integer.rotateRight(q, seed & 0x1f) - (seed + q);
    }
    int t = r ^ Integer.rotateRight(p, seed & 0x1f) + p * r;
    return Integer.rotateLeft(q - (x + q), 13) - p ^ t;
  }

  /**
   * Maps each of up to 64 characters to one output character in 32..95, with the input character
   * mixed into h, mix and acc.
   */
  public String encodeChars(String s) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int acc = 749110482;
    int mix = bits ^ 0x2ca684d2;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = mix ^ (Integer.highestOneBit(seed) ^ acc ^ acc >> (seed & 0x1f));
      // Two bits of the rotated word pick the update; value 3 takes the default.
      switch (Integer.rotateLeft(t, acc & 0x1f) & 3) {
        case 0: h = (h ^ Integer.lowestOneBit(t)) + (h + c); break;
        case 1: acc ^= t >> (t & 0x1f) ^ Integer.rotateLeft(h, h & 0x1f); break;
        case 2: h -= acc - acc - Integer.rotateLeft(acc, t & 0x1f); break;
        default: t = t - h - (Integer.reverse(h) ^ acc); break;
      }
      mix = t + ((t | h) ^ t & 0x30c);
      int u = acc + ((mix ^ c) - Integer.rotateRight(acc, h & 0x1f)) ^ (mix + c) * 361;
      acc = u ^ u << (u & 0x1f);
      for (int k = 0; k < 1; k++) {
        if (Integer.rotateRight(mix, mix & 0x1f) > mix) {
          acc ^= mix >> (c & 0x1f) ^ (seed + acc) * 107;
        } else {
          h = h - h + ((mix | mix) ^ mix & 0x3d1);
        }
      }
      sb.append((char) (((Integer.rotateLeft(acc, 9) - mix ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns min(64, max(0, n)) longs, so a negative n gives an empty list. n also enters the start
   * state, so different lengths are computed from different states.
   */
  public List<Long> generateSequence(int n) {
    int h = seed ^ n;
    Integer.reverseBytes(h);
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    int acc = 749110922;
    for (int i = 0; i < limit; i++) {
      int shift = i & 0x1f;
      for (int k = 0; k < 2; k++) {}
      // (h | h) is h, so two bits of h ^ (h & 0x8b) pick the case.
      switch (((h | h) ^ h & 0x8b) & 3) {
        case 0: acc = acc ^ h ^ h + i; break;
        case 1: Integer.rotateRight(acc, seed & 0x1f); break;
        case 2: acc += Integer.rotateLeft(h, acc & 0x1f); break;
        default: acc -= (acc + h) * 659; break;
      }
      int t = Integer.reverse(i) ^ h;
      acc -= Integer.rotateRight(acc, seed & 0x1f) ^ (t ^ acc);
      h ^= ((acc | h) ^ acc & 0x31) + Integer.rotateLeft(acc, shift);
      // Packs (rotl(acc, 5) + t) ^ h into the high half and acc, masked against sign extension,
      // into the low half.
      out.add((long) (Integer.rotateLeft(acc, 5) + t ^ h) << 32 ^ acc & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Mixes at most 16 rows and 16 columns per row, skipping null rows and accepting rows of
   * different lengths. It then packs a mixed word and acc into one long.
   */
  public long hashMatrix(int[][] m) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int acc = 749111230;
    int mix = reversed ^ 0x2ca687be;
    int R = m == null ? 0 : Math.min(16, m.length);
    for (int i = 0; i < R; i++) {
      int[] row = m[i];
      // A null row is skipped without touching the state.
      if (row == null) continue;
      int C = Math.min(16, row.length);
      for (int j = 0; j < C; j++) {
        int v = m[i][j];
        // Applies four wrapping rounds of (h + mix) * 71 per cell.
        for (int k = 0; k < 4; k++) h = (h + mix) * 71;
        int t = acc ^ Integer.rotateRight(h, acc & 0x1f) - Integer.rotateRight(mix, seed & 0x1f);
        int u = t + t;
        acc = t - (t + u) * 299;
        mix = u + (Integer.highestOneBit(seed) ^ u ^ u + acc);
      }
    }
    return (long) (Integer.rotateLeft(acc, 17) - mix ^ h) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Scales up to 32 values by a factor of 1..128 over |mix| + 1, with four conditional acc updates
   * per element.
   */
  public double[] weightDoubles(double[] v) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int acc = 749111031;
    int mix = reversed ^ 0x2ca686f7;
    int n = v == null ? 0 : Math.min(32, v.length);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(v[i]);
      for (int k = 4; k > 0; k--) {
        // Runs for k = 4 down to 1. The second form applies only when (h + h) * 387 wraps to
        // exactly k.
        if ((h + h) * 387 != k) acc = acc * h ^ h + mix;
        else acc = (acc + seed) * 577 ^ h - seed;
      }
      h += acc + bits ^ acc + seed;
      int t = acc - (((acc | seed) ^ acc & 0x3a2) + (mix + h));
      int u = mix << (seed & 0x1f);
      switch ((h ^ h) & 3) {
        case 0: t = Integer.rotateLeft(u, t & 0x1f); t ^= (seed + h) * 331; break;
        case 1: u = u * h + (seed + t) * 583; break;
        case 2: t ^= Integer.rotateLeft(u, seed & 0x1f) ^ Integer.rotateLeft(t, bits & 0x1f); break;
        case 3: u += Integer.rotateRight(h, u & 0x1f); break;
        default: u ^= t ^ bits ^ t >> (h & 0x1f); break;
      }
      mix = u ^ ((t | u) ^ u & 0x29b ^ u - u);
      // The shift is arithmetic, so a negative mix keeps acc negative.
      acc = mix >> (bits & 0x1f);
      out[i] = v[i] * (((Integer.rotateLeft(acc, 5) + mix ^ h) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Depends on x and y only through x ^ y. So mixPair(x, y) equals mixPair(y, x), and any two
   * equal arguments give the same result as (0, 0).
   */
  public int mixPair(int x, int y) {
    int h = x ^ y ^ seed;
    int k = Integer.bitCount(h) ^ 0x2ca687b5;
    int r = Integer.rotateRight(h, k & 0x1f) + ((0x2ca687b5 | k) ^ 0x3b0) ^ 0x2ca687b5;
    int acc = Integer.lowestOneBit(seed) ^ r;
    // Four wrapping rounds of acc = 3 * (acc + (r ^ (r & 0x4c))).
    for (int i = 0; i < 4; i++) {
      int t = acc + ((r | r) ^ r & 0x4c);
      acc = t + (t + t);
    }
    return Integer.rotateLeft(r, 7) + k ^ acc;
  }

  /**
   * Folds up to 32 longs, each reduced to an int by XORing its halves, and returns the packed
   * state like foldLongs.
   */
  public long hashLongs(long[] v) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int acc = 749111166;
    int mix = reversed ^ 0x2ca6877e;
    int n = v == null ? 0 : Math.min(32, v.length);
    for (int i = 0; i < n; i++) {
      long bits = v[i];
      int k = (int) (bits ^ bits >>> 32);
      for (int j = 0; j < 3; j++) {
        acc -= acc ^ mix;
        h += (mix + j) * 425 ^ h >>> (mix & 0x1f);
      }
      int t = h + acc * k;
      int u = t - (mix >>> (acc & 0x1f) ^ (Integer.bitCount(k) ^ t));
      for (int j = 0; j < 3; j++) {
        // The branch needs seed ^ acc to be at most 15, which includes every negative result.
        if ((seed ^ acc) <= 15) {
          u += acc - u ^ Integer.rotateLeft(acc, k & 0x1f);
        } else {
          acc = (u | acc) ^ u & 0x19f;
        }
      }
      int shift = k & 0x1f;
      h = u ^ (acc ^ u ^ Integer.rotateLeft(acc, shift));
      mix = Integer.rotateLeft(h, shift);
    }
    return (long) (Integer.rotateLeft(acc, 28) - mix ^ h) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Computes gcd(|x| + offset, |y| + 135), where the x offset of 1 to 256 comes from the mixed
   * state, then XORs the gcd with a mixed word.
   */
  public long pairHash(int x, int y) {
    int h = x ^ y ^ seed;
    int reversed = Integer.reverseBytes(h);
    int mix = reversed ^ 0x2ca68886;
    int acc = h + (Integer.reverse(749111430) ^ mix);
    int t = mix + (reversed ^ (Integer.bitCount(mix) ^ 0x2ca68886));
    int u = t - (1882802068 - t * acc);
    for (int k = 0; k < 1; k++) {
      if ((0x2ca68886 ^ acc) >= acc) {
        acc += Integer.rotateRight(u, u & 0x1f);
      } else {
        acc = (u + seed) * 589 - (Integer.reverse(seed) ^ u);
      }
    }
    int s = acc + 749111430 <= 4 ? 749111426 : (seed | u) ^ u & 0x3e1;
    long p = Math.abs((long) x) + (acc & 0xff) + 1L;
    long q = Math.abs((long) y) + 134 + 1L;
    // Euclid's algorithm on the two offset magnitudes
    while (q != 0) {
      long tmp = q;
      // Example with p = 10 and q = 135: the pairs go (135, 10), (10, 5), (5, 0), so p ends as 5.
      q = p % q;
      p = tmp;
    }
    // The int is sign-extended before the XOR with the long gcd.
    return p ^ (acc ^ Integer.rotateLeft(749111430, 28) ^ s);
  }

  /**
   * Returns min(32, a.length) mixed ints, with state carried from one position to the next; null
   * gives an empty array.
   */
  public int[] mixInts(int[] a) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int acc = 749110831;
    int mix = reversed ^ 0x2ca6862f;
    int n = a == null ? 0 : Math.min(32, a.length);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      Integer.lowestOneBit(a[i]);
      Integer.highestOneBit(seed);
      for (int k = 0; k < 2; k++) {
        // acc - acc is 0, so mix += -(h + mix) sets mix to -h in each round.
        mix += acc - acc - (h + mix);
      }
      h += (acc ^ mix) - (h + h) * 121;
      int shift = mix & 0x1f;
      acc += Integer.rotateRight(mix, shift);
      mix = Integer.rotateRight(h, shift) + (seed + acc) * 125;
      out[i] = Integer.rotateLeft(acc, 28) ^ h ^ mix;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, walked from last to first, into pieces; a piece ends whenever
   * bit 1 of the mixed word is 0. The pieces joined in order spell the reversed prefix, and null
   * or empty input gives an empty list.
   */
  public List<String> splitWords(String s) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int acc = 749110851;
    int mix = bits ^ 0x2ca68643;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt((n - 1) - i);
      int t = h ^ ((seed | acc) ^ acc & 0x199 ^ (Integer.bitCount(acc) ^ mix));
      acc = (acc ^ (Integer.bitCount(seed) ^ mix ^ (t ^ seed))) - (t ^ t);
      int shift = c & 0x1f;
      for (int k = 0; k < 2; k++) {
        t += Integer.rotateLeft(t, shift);
        acc += (acc + seed) * 327 + (acc + acc) * 703;
      }
      // mix - (mix - c) is c, so mix becomes the character code.
      mix -= mix - c;
      h = (acc + c) * 555 - (t + acc) * 325;
      switch (mix + acc & 3) {
        case 0: acc -= acc - mix ^ ((mix | seed) ^ mix & 0x387); break;
        case 1: h = Integer.rotateRight(h, h & 0x1f); break;
        case 2: acc = Integer.rotateRight(mix, shift) ^ acc; break;
        default: mix += (mix | acc) ^ mix & 0x101; break;
      }
      cur.append(c);
      // Parsed as (rotl(acc, 19) - mix) ^ h, with only bit 1 tested.
      if (((Integer.rotateLeft(acc, 19) - mix ^ h) & 2) == 0) { out.add(cur.toString()); cur.setLength(0); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Mixes x and y with the seed. x also feeds acc and t directly, so the arguments are not
   * interchangeable.
   */
  public int mixTwo(int x, int y) {
    int h = y ^ x ^ seed;
    int k = Integer.bitCount(h) ^ 0x2ca686b8;
    for (int i = 0; i < 3; i++) {
      h = (h ^ Integer.rotateRight(k, h & 0x1f) - Integer.rotateRight(h, k & 0x1f))
          + (k - 749110968 - k * k);
    }
    int acc = 749110968 * x ^ (seed ^ 0x2ca686b8);
    int r;
    // The multiply wraps, so this branch runs when the product comes out below k.
    if (749110968 * k < k) {
      acc -= 749110968 + k + ((0x2ca686b8 | acc) ^ 0x220);
      r = 749110932;
    } else {
      r = Integer.rotateRight(749110968, acc & 0x1f) + Integer.rotateRight(k, 24);
    }
    int t = k + (r - seed - (Integer.reverseBytes(x) ^ k));
    // (t ^ t) is 0. The expression XORs t shifted by acc, acc, seed * r ^ (t + r), and rotl(r, 4)
    // + t.
    return (t >> (acc & 0x1f)) + (t ^ t) ^ acc ^ (seed * r ^ t + r) ^ Integer.rotateLeft(r, 4) + t;
  }

  /**
   * Mixes one int with the seed: three conditional rounds on h, then a final fold with p and q.
   */
  public int mixSingle(int h0) {
    int h = h0 ^ seed;
    Integer.reverseBytes(h);
    // h ^ h is 0, so p is the negation of the constant XOR seed.
    int p = (h ^ h) - (0x2ca684e9 ^ seed);
    int q = 749110505 + (seed + p);
    for (int k = 2; k >= 0; k--) {
      // Each round XORs h with either a shifted and masked term or (h + k) * 837, chosen by
      // comparing p ^ q with h. p and q stay fixed throughout.
      h ^= (p ^ q) <= h ? h >>> (p & 0x1f) ^ ((p | q) ^ p & 0x12f) : (h + k) * 837;
    }
    int t = h ^ ((seed | p) ^ p & 0x12d);
    return t + ((q ^ q) + (t + p) * 465) ^ Integer.rotateLeft(q, 15) ^ p;
  }

  /**
   * Counts trimmed strings keyed with a hex suffix from 0 to 1f, in first-seen order. Each
   * string's hash enters the state before three conditional rounds.
   */
  public Map<String, Integer> countHashed(String[] a) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int acc = 749110651;
    int mix = reversed ^ 0x2ca6857b;
    int n = a == null ? 0 : Math.min(32, a.length);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String x = a[i];
      int k = (x == null ? 0 : x.hashCode());
      int t = acc + (h >>> (mix & 0x1f))
          + ((k | h) ^ h & 0x2e6 ^ (Integer.reverseBytes(seed) ^ mix));
      acc = t ^ (t ^ t) - (seed ^ t);
      for (int j = 0; j < 3; j++) {
        int shift = acc & 0x1f;
        if (Integer.rotateRight(acc, shift) >= h) {
          h = mix * acc - Integer.rotateLeft(mix, shift);
        } else {
          mix -= Integer.rotateRight(mix, h & 0x1f) - (h ^ j);
        }
      }
      // Null becomes "", so null entries are counted under the suffix alone.
      String key = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) + mix ^ h) & 0x1f);
      Integer prev = counts.get(key);
      counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }
}
