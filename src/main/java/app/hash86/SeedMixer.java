/*
 * Turns ints, longs, doubles, bytes, strings and string maps into scrambled values that depend on
 * the public seed field. Each method is independent. Array, string and map methods start local
 * registers (mostly state, x and y) from seed and fixed constants, then update them once per
 * element, so later outputs depend on earlier elements. No method assigns seed or any other field,
 * so calls share no state and can run in any order, and reassigning seed changes every later
 * result. Inputs are capped at the first 64 characters, the first 32 array elements or a count
 * clamped to 0..64, and null arrays, maps and strings are read as empty.
 */
package app.hash86;

import app.hash34.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SeedMixer: seeded deterministic mixing helpers.
 */
public final class SeedMixer {
  /**
   * The methods read this value and never assign it, so a caller may change it between calls and
   * each call then starts from the new value.
   */
  public int seed = 223927;
  /**
   * Final and set only by the constructor to 772776616.
   */
  public final long key;

  public SeedMixer() {
    key = 772776616L;
  }

  /**
   * Mixes the instance seed into a new deterministic integer.
   */
  public int mixSeed(int value) {
    // Seed and value are combined with xor, so the same value gives a different result under each
    // seed. acc then takes three rounds, each adding its byte-reversed form xor a constant.
    int mixed = seed ^ value;
    int acc = 0x2e0fa43f ^ Integer.reverseBytes(mixed);
    // Shift binds tighter than xor, so this is mixed ^ (1826514460 >> (mixed & 0x1f)), an
    // arithmetic shift by 0..31 taken from the low 5 bits of mixed.
    int shifted = mixed ^ 1826514460 >> (mixed & 0x1f);
    for (int round = 0; round < 3; round++) {
      acc += Integer.reverseBytes(acc) ^ 0x6cde661c;
    }
    // By precedence this is (rotated constant minus the acc term) xor (((shifted | 0x6cde661c) ^
    // 0x200) - (acc ^ value)). All int arithmetic wraps silently, so any int is a possible result.
    return Integer.rotateLeft(1826514460, 15) - (acc - (acc + value - (acc >> (value & 0x1f))))
        ^ ((shifted | 0x6cde661c) ^ 0x200) - (acc ^ value);
  }

  /**
   * Splits the first 64 characters into consecutive non-empty pieces whose concatenation is that
   * prefix. A cut falls after a character when bit 2 of a mix of x, state and y is clear. Null or
   * empty input gives an empty list.
   */
  public List<String> splitHashed(String value) {
    int state = seed;
    int x = 772776974;
    int y = Integer.reverse(state) ^ 0x2e0fa40e;
    if (value == null) {
      value = "";
    }
    int max = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < max; pos++) {
      char c = value.charAt(pos);
      // The character c is only appended and never feeds the registers. Where the cuts fall
      // therefore depends only on seed and position, not on the text.
      int step = y + Integer.rotateLeft(state, state & 0x1f);
      for (int round = 0; round < 4; round++) {
        x = state - x + (step + x) * 769;
        state <<= x & 0x1f;
      }
      state ^= Integer.rotateLeft(x, step & 0x1f);
      for (int round = 0; round < 2; round++) {
        state += x << (state & 0x1f);
      }
      y = state ^ x;
      int t = x - (x ^ y ^ Integer.rotateRight(y, y & 0x1f));
      x = y + t - (t - y);
      builder.append(c);
      // Example: for "abc" with the test true only after 'b', the list becomes ["ab", "c"], and
      // the check after the loop adds the trailing "c".
      if (((Integer.rotateLeft(x, 21) ^ state ^ y) & 4) == 0) {
        out.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // The length test keeps empty strings out, so input that ends exactly at a cut gets no empty
    // last piece.
    if (builder.length() > 0) {
      out.add(builder.toString());
    }
    return out;
  }

  /**
   * Folds bits using instance seed.
   */
  public int foldBits(int value) {
    int mixed = seed ^ value;
    // acc starts from the population count of seed ^ value (0..32) xor a constant. Each of the
    // three rounds (round = 3, 2, 1) compares a wrapped multiple of the constant with acc, so the
    // branch taken can differ from round to round.
    int acc = Integer.bitCount(mixed) ^ 0x2e0fa5e9;
    for (int round = 3; round > 0; round--) {
      if (772777449 * round >= acc) {
        acc ^= 772777449 - value + (acc - acc);
      } else {
        acc = (acc + seed) * 415 ^ (mixed + 772777449) * 771;
      }
    }
    // value * 772777449 wraps modulo 2^32. The rotateRight term does not depend on the inputs, so
    // it shifts every result by the same pattern.
    int total = acc + (Integer.highestOneBit(mixed) ^ 0x2e0fa5e9 ^ (seed + mixed) * 39)
        + (value * 772777449 ^ Integer.rotateRight(772777449, 9));
    return Integer.reverse(seed) ^ mixed ^ total ^ (mixed ^ Integer.rotateLeft(772777449, 6));
  }

  /**
   * Counts the characters, read backwards, into three buckets.
   */
  public int[] countBuckets(String value) {
    int state = seed;
    int x = 772776904;
    int y = Integer.reverse(state) ^ 0x2e0fa3c8;
    if (value == null) {
      value = "";
    }
    int max = Math.min(value.length(), 64);
    int[] buckets = new int[3];
    for (int pos = 0; pos < max; pos++) {
      // Reads index max - 1 down to 0, so the first 64 characters are fed in reverse order.
      char c = value.charAt(max - 1 - pos);
      state -= y - y + (state ^ seed);
      x += ((y | seed) ^ y & 0x31e) - (c ^ y);
      int high = Integer.highestOneBit(x) ^ y;
      int shift = state & 0x1f;
      y -= high ^ Integer.rotateRight(x, shift);
      for (int round = 0; round < 3; round++) {
        x = Integer.rotateRight(state, y & 0x1f) ^ Integer.rotateRight(state, shift);
      }
      // Clearing the sign bit makes % 3 give 0, 1 or 2; for a masked value of 7 the index is 1.
      // Each character adds (y & 3) + 1, from 1 to 4, so the three buckets sum to between max and
      // 4 * max.
      buckets[((Integer.rotateLeft(x, 29) + y ^ state) & 0x7fffffff) % 3] += (y & 3) + 1;
    }
    // Empty or null text returns {0, 0, 0}.
    return buckets;
  }

  /**
   * Builds up to 64 longs with instance seed.
   */
  public List<Long> buildLongs(int count) {
    int x = 772777594;
    int y = Integer.bitCount(seed ^ count) ^ 0x2e0fa67a;
    List<Long> out = new ArrayList<>();
    // Clamps count into 0..64: -5 gives an empty list, 10 gives ten longs and 100 gives 64.
    int max = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < max; pos++) {
      // back counts down from max - 1 to 0, so each long depends on the total count as well as on
      // its position.
      int back = max - 1 - pos;
      int state = seed;
      int t = (y + y) * 655 - ((y | x) ^ y & 0xe2);
      // The shift binds tighter than &, so branch is (x >> (x & 0x1f)) & 3, a value 0..3 that
      // picks one update path.
      int branch = x >> (x & 0x1f) & 3;
      int left;
      int right;
      if (branch != 0) {
        if (branch == 1) {
          t ^= (x + x) * 859 - ((y | t) ^ y & 0xe0);
        } else if (branch == 2) {
          x += (back + t) * 273;
        } else if (branch == 3) {
          y ^= t << (back & 0x1f);
        } else {
          left = (back | x) ^ x & 0x2ed;
          right = state + x;
          x ^= left + right;
        }
      } else {
        left = back ^ y;
        right = t * t;
        x ^= left + right;
      }
      // & binds before ^, so the first term is (x | t) ^ (x & 0x136), and x - t is subtracted from
      // it.
      x = ((x | t) ^ x & 0x136) - (x - t);
      for (int round = 0; round < 2; round++) {
        if (y + y <= x) {
          t += t;
        } else {
          y -= Integer.reverseBytes(t) ^ y;
        }
      }
      y += (y + t) * 11;
      // The cast and the shift put the mixed int in the high 32 bits. & binds before ^, so x &
      // 0xffffffffL zero-extends x into the low 32 bits. Example: a high part of 1 and x = -1 give
      // 0x00000001FFFFFFFFL.
      out.add(Long.valueOf((long) (Integer.rotateLeft(x, 20) ^ t ^ y) << 32 ^ x & 0xffffffffL));
    }
    return out;
  }

  /**
   * Transforms up to 32 integers using instance seed.
   */
  public int[] transformInts(int[] values) {
    int state = seed;
    int x = 772776647;
    int y = Integer.reverseBytes(state) ^ 0x2e0fa2c7;
    // n is 0 for null and at most 32, so longer arrays are cut and the output has exactly n
    // entries. The input array is only read.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      // v enters through x before four reverse-and-xor rounds. state, x and y carry to the next
      // element, so changing one input changes its output and every later one.
      x -= Integer.rotateLeft(y, x & 0x1f) ^ v;
      for (int round = 0; round < 4; round++) {
        x = Integer.reverse(x) ^ y;
        y -= x * state;
      }
      state -= (x | x) ^ x & 0x1a3;
      y ^= x - state + x * y;
      // The rotate plus y is computed first and then xored with state.
      out[pos] = Integer.rotateLeft(x, 31) + y ^ state;
    }
    return out;
  }

  /**
   * Mixes up to 32 integers, then selection-sorts them.
   */
  public int[] sortInts(int[] values, boolean desc) {
    int state = seed;
    int x = 772777484;
    int y = Integer.reverse(state) ^ 0x2e0fa60c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int pos = 0; pos < n; pos++) {
      // Precedence gives state ^ (values[pos] ^ state ^ (y + x)).
      int t = state ^ (values[pos] ^ state ^ y + x);
      state = t + (x - seed);
      y = Integer.rotateRight(y, seed & 0x1f) ^ x + seed;
      Integer.reverseBytes(state);
      Integer.rotateRight(x, seed & 0x1f);
      for (int round = 0; round < 4; round++) {
        x -= seed + state;
      }
      // The sort below orders these mixed ints, so the result is a sorted set of derived values
      // rather than a permutation of the input.
      out[pos] = Integer.rotateLeft(x, 19) ^ state ^ y;
    }
    // Selection sort: for each i it finds the extreme of out[i..n-1] and swaps it into i. Example,
    // ascending on [5, 1, 3]: i=0 picks 1 and gives [1, 5, 3], then i=1 picks 3 and gives [1, 3,
    // 5].
    for (int i = 0; i < n; i++) {
      int sel = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the first of several equal values as sel.
        boolean better = desc ? out[j] > out[sel] : out[j] < out[sel];
        if (better) sel = j;
      }
      int tmp = out[i];
      out[i] = out[sel];
      out[sel] = tmp;
    }
    return out;
  }

  /**
   * Builds keyed map from string entries.
   */
  public Map<String, String> keyedMap(Map<String, String> values, String prefix) {
    int state = seed;
    int x = 772777486;
    int y = Integer.bitCount(state) ^ 0x2e0fa60e;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map. A null prefix is read as empty, so the new keys then begin
    // with the original key.
    if (values == null) return out;
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : values.entrySet()) {
      // String.valueOf turns a null key into "null", so a null key is mixed and stored like the
      // text "null"; a null value is stored as "null" as well.
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      Integer.rotateLeft(y, seed & 0x1f);
      y = (state >> (hash & 0x1f)) - seed * state;
      for (int round = 3; round >= 0; round--) {
        // The loop runs with round = 3, 2, 1, 0. The signed test picks, each time, between the
        // highest set bit of hash xor x and the wrapped product x * state.
        y += (y ^ state) >= round ? Integer.highestOneBit(hash) ^ x : x * state;
      }
      int rotated = Integer.rotateRight(x, seed & 0x1f);
      int t = x + seed ^ rotated;
      // & binds before ^, so the test is ((t | seed) ^ (t & 0x3c9)) != 9.
      if (((t | seed) ^ t & 0x3c9) != 9) {
        y = y ^ (state + t ^ state << (t & 0x1f)) ^ state * state;
      } else {
        state += (hash + state) * 795;
      }
      x = t ^ y * state - (t >> (t & 0x1f));
      // The new key is prefix + key + the unsigned hex of a 32-bit mix, so -1 becomes "ffffffff"
      // and 255 becomes "ff". The registers carry across entries, so each suffix depends on the
      // entries iterated before it. If two generated keys are equal, put stores the later value at
      // the earlier position.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 17) - y ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scrambles up to 32 bytes using instance seed.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int mixed = salt ^ seed;
    int x = 772777319;
    int y = Integer.bitCount(mixed) ^ 0x2e0fa567;
    // Only the first 32 bytes are read, and a null array gives an empty result.
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int pos = 0; pos < n; pos++) {
      byte b = data[pos];
      int branch = (y ^ y) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            x ^= (x | b) ^ x & 0x2e4 ^ y + x;
          } else {
            x = (y ^ b) - (mixed >> (x & 0x1f));
          }
        } else {
          x += Integer.rotateLeft(x, x & 0x1f) - (Integer.reverse(seed) ^ mixed);
        }
      } else {
        mixed -= (seed + x) * 409;
      }
      // b is a signed byte from -128 to 127, so bytes 0x80 and above add negative amounts here.
      int t = (x + b) * 9;
      x = t ^ (Integer.highestOneBit(y) ^ t) - (Integer.highestOneBit(seed) ^ t);
      y = (x | mixed) ^ x & 0x2cb;
      // The cast keeps the low 8 bits of the int; for example 0x1234 becomes 0x34.
      out[pos] = (byte) (Integer.rotateLeft(x, 13) + y ^ mixed);
    }
    return out;
  }

  /**
   * Folds the first 32 longs, last element first, into one long packed from the final registers. A
   * null or empty array returns the packing of the starting registers.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int x = 772776776;
    int y = Integer.bitCount(state) ^ 0x2e0fa348;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int pos = 0; pos < n; pos++) {
      int[] steps = new int[4];
      // Reads values[n-1] first and values[0] last.
      long v = values[n - 1 - pos];
      // Xors the high half into the low half before truncating, so 0x0000000100000002L folds to 3.
      int folded = (int) (v ^ v >>> 32);
      state ^= state ^ x;
      steps[0] = state - y;
      steps[1] = (x | state) ^ x & 0xe6;
      steps[2] = (x + folded) * 113;
      steps[3] = Integer.rotateRight(y, y & 0x1f);
      // Each of the four steps, all computed before this loop, is added to state with weight 611,
      // in order.
      for (int j = 0; j < steps.length; j++) {
        state += (steps[j] + y) * 611;
      }
      int t = x - (y * state + (state - state));
      int u = t + (t + folded);
      x = u + (u - folded);
      y -= y >>> (x & 0x1f);
    }
    // The high 32 bits hold the rotated-x, y and state mix, and the low 32 bits hold x
    // zero-extended.
    return (long) (Integer.rotateLeft(x, 29) + y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Mixes up to 32 integers, then insertion-sorts them.
   */
  public int[] insertionSort(int[] values, boolean desc) {
    int state = seed;
    int x = 772777515;
    int y = Integer.reverse(state) ^ 0x2e0fa62b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      for (int round = 3; round > 0; round--) {
        int shift = round & 0x1f;
        // >>> shifts in zeros, so a negative state shifted by 1..3 becomes a large positive value
        // and takes the first branch.
        if (state >>> shift >= 31) {
          state += (state | y) ^ state & 0x13c;
        } else {
          y ^= ((state | state) ^ state & 0x6e) + (x << shift);
        }
      }
      // Precedence gives state ^ ((x ^ v) - state * v).
      int t = state ^ (x ^ v) - state * v;
      int u = x ^ x + v;
      state = (t ^ ((t | t) ^ t & 0x3c5 ^ ((seed | t) ^ t & 0x371))) - Integer.rotateLeft(y, u & 0x1f);
      x = u ^ (Integer.reverseBytes(v) ^ state ^ y * state);
      out[pos] = Integer.rotateLeft(x, 8) + y ^ state;
    }
    // Insertion sort: each out[i] moves left past larger entries, or past smaller ones when desc
    // is set, and stops at an equal value. Example, ascending on [4, 2, 3]: i=1 gives [2, 4, 3],
    // then i=2 shifts 4 right and gives [2, 3, 4].
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j = i - 1;
      // j >= 0 is tested first, so out[-1] is never read.
      while (j >= 0 && (desc ? out[j] < current : out[j] > current)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Generates sequence of longs for length.
   */
  public List<Long> generateSeq(int count) {
    int mixed = seed ^ count;
    int x = 772776945;
    int y = Integer.bitCount(mixed) ^ 0x2e0fa3f1;
    List<Long> out = new ArrayList<>();
    // Same clamp as buildLongs: negative counts give an empty list and counts above 64 give 64
    // longs.
    int max = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < max; pos++) {
      // The position enters through (mixed + pos) * 149, so each step sees its index even when
      // mixed repeats.
      int t = x ^ (mixed + pos) * 149;
      for (int round = 0; round < 2; round++) {
        if ((y ^ t) == t) {
          y ^= y - y;
        } else {
          mixed -= t * t;
        }
      }
      x = t - (y + y ^ seed + t);
      for (int round = 0; round < 3; round++) {
        Integer.rotateLeft(mixed, pos & 0x1f);
        x = Integer.rotateLeft(mixed, seed & 0x1f);
      }
      mixed += (mixed | x) ^ mixed & 0x130;
      y ^= x ^ y;
      // Packs the rotated x, mixed and y mix into the high half and x into the low half, as in
      // buildLongs.
      out.add(Long.valueOf((long) (Integer.rotateLeft(x, 26) ^ mixed ^ y) << 32 ^ x & 0xffffffffL));
    }
    return out;
  }

  /**
   * Builds a prefixed map of strings.
   */
  public Map<String, String> prefixMap(Map<String, String> values, String prefix) {
    int state = seed;
    int x = 772776742;
    int y = Integer.bitCount(state) ^ 0x2e0fa326;
    Map<String, String> out = new LinkedHashMap<>();
    if (values == null) return out;
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : values.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      x -= (seed + x) * 507 ^ (Integer.reverseBytes(state) ^ y);
      for (int round = 2; round > 0; round--) {
        // The loop runs for round = 2 and 1. The equality test with state chooses between growing
        // state and rescaling y.
        if ((x ^ round) == state) {
          state += state * state ^ ((y | hash) ^ y & 0xd8);
        } else {
          y ^= (state + state) * 395;
        }
      }
      state = (state ^ ((state | hash) ^ state & 0xfb)) - (x >> (hash & 0x1f));
      // Folding hash into y makes the next entry's registers depend on this key as well.
      y ^= hash;
      // The key format matches keyedMap: prefix, original key, then the unsigned hex of a register
      // mix.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 16) - y ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Buckets up to 32 integers by a seed-dependent modulo 10.
   */
  public Map<Integer, List<Integer>> bucketByMod(int[] values) {
    int state = seed;
    int x = Integer.reverseBytes(state) ^ 0x2e0fa538;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 0; j < 3; j++) {
        // The rotate count comes from x itself, and the signed comparison with state picks between
        // rebuilding x and left-shifting state into itself.
        if (Integer.rotateRight(x, x & 0x1f) >= state) {
          x = state - x - (x ^ state);
        } else {
          state += state << (j & 0x1f);
        }
      }
      int t = state - (((x | seed) ^ x & 0x3e2) + (Integer.bitCount(seed) ^ state));
      int u = x ^ Integer.rotateRight(x, v & 0x1f);
      int sq = u * u;
      state = t ^ sq - v + (sq + seed) * 507;
      x = sq + ((sq << (seed & 0x1f)) + (Integer.reverse(state) ^ 0x2e0fa538));
      // Clearing the sign bit before % 10 keeps the key in 0..9; for example a masked value of
      // 1234 lands in bucket 4.
      int mod = ((Integer.rotateLeft(772777272, 4) - x ^ state) & 0x7fffffff) % 10;
      // Lists are created on first use, so only buckets that receive a value appear, in the order
      // they were first reached.
      List<Integer> list = out.get(mod);
      if (list == null) {
        list = new ArrayList<>();
        out.put(mod, list);
      }
      // The stored number is v ^ x rather than v, so recovering an input needs the x of that step.
      list.add(Integer.valueOf(v ^ x));
    }
    return out;
  }

  /**
   * Computes a seed-mixed gcd.
   */
  public long gcdMix(int a, int b) {
    int s = a ^ b ^ seed;
    int m = Integer.reverse(s) ^ 0x2e0fa555;
    int p = 772777301 - seed * m;
    int rotated = Integer.rotateLeft(m, m & 0x1f);
    int q = s - (rotated ^ p * seed);
    int t = p - ((p + q) * 457 - (m + q)) - q * m;
    Integer.rotateLeft(q, seed & 0x1f);
    for (int i = 0; i < 2; i++) {
      t = (m ^ q) + (m + m);
    }
    // The cast to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
    // byte offset of 0..255 plus 1 makes both operands at least 1, so the loop below never divides
    // by zero.
    long x = Math.abs((long) a) + (q & 0xff) + 1L;
    long y = Math.abs((long) b) + (t & 0xff) + 1L;
    // Euclid's algorithm; when y reaches 0, x is the gcd. Example with offsets 3 and 5 on a = 12,
    // b = 18: x = 16, y = 24 becomes (24, 16), then (16, 8), then (8, 0), giving 8.
    while (y != 0) {
      long z = x % y;
      x = y;
      y = z;
    }
    // + binds before ^, so the int q ^ (rotateLeft(t, 24) + m) is sign-extended to long before the
    // xor. A negative mix therefore also flips all high 32 bits of the gcd.
    return x ^ (q ^ Integer.rotateLeft(t, 24) + m);
  }

  /**
   * Mixes up to 32 integers, then insertion-sorts them.
   */
  public int[] sortIntsOrdered(int[] values, boolean desc) {
    int state = seed;
    int x = 772777269;
    int y = Integer.reverseBytes(state) ^ 0x2e0fa535;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int t = values[i];
      y -= state << (y & 0x1f);
      for (int j = 0; j < 4; j++) {
        int joined = y | t;
        // & binds before ^ and +, so this adds ((y & 0x307) ^ joined) and (joined ^ (y & 0x2f8))
        // into state.
        state ^= (y & 0x307 ^ joined) + (joined ^ y & 0x2f8);
        y ^= y >> (seed & 0x1f);
      }
      // The four steps are fixed before the next loop. Each is then added to x, scaled by 505 and
      // xored into y, in order.
      int[] steps = {Integer.reverse(x) ^ x, seed + y, x + x, (y + t) * 751};
      for (int j = 0; j < 4; j++) {
        y ^= (steps[j] + x) * 505;
      }
      Integer.reverseBytes(state);
      Integer.lowestOneBit(state);
      x = y * y ^ y >> (state & 0x1f);
      // state becomes x + t, so the raw input also feeds the next element directly.
      state = x + t;
      out[i] = Integer.rotateLeft(x, 28) + y ^ state;
    }
    // The same insertion sort as insertionSort, applied to the mixed values.
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j = i - 1;
      while (j >= 0 && (desc ? out[j] < current : out[j] > current)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Counts trimmed strings under seed-suffixed keys.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int state = seed;
    int x = 772776887;
    int y = Integer.reverse(state) ^ 0x2e0fa3b7;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = values[i];
      // A null entry contributes hash 0 and, in the label below, empty text.
      int ch = s == null ? 0 : s.hashCode();
      int t = y ^ state;
      int u = x + ((t << (seed & 0x1f)) + (Integer.bitCount(x) ^ t));
      y = t - ((state << (seed & 0x1f)) + (t ^ seed));
      int w = u + ((ch | u) ^ u & 0x112 ^ (seed ^ u));
      x = w + (state + w);
      int count = 1;
      // & binds before ^, so the test is (state ^ (state & 0xc7)) < 8, a signed comparison. The
      // branch updates either state or x, which affects both this label and later elements.
      if (((state | state) ^ state & 0xc7) < 8) {
        state = ((x | seed) ^ x & 0x166) - (state & 0xed ^ (seed | state));
      } else {
        x = x * y + seed * state;
      }
      // The label is the trimmed text plus the hex of a 5-bit value 0..31, so " a " with value 26
      // becomes "a1a". Different inputs can meet on one label: "a" with 17 and "a1" with 1 both
      // give "a11" and are counted together.
      String label = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 16) - y ^ state) & 0x1f);
      // count starts at 1 and adds any earlier count for the label, so the map holds how many
      // entries produced each label, in first-seen order.
      Integer prev = out.get(label);
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      out.put(label, count);
    }
    return out;
  }

  /**
   * Builds a salted map of strings.
   */
  public Map<String, String> saltedMap(Map<String, String> values, String salt) {
    int state = seed;
    int x = 772777340;
    int y = Integer.reverse(state) ^ 0x2e0fa57c;
    Map<String, String> out = new LinkedHashMap<>();
    if (values == null) return out;
    if (salt == null) {
      salt = "";
    }
    for (Map.Entry<String, String> e : values.entrySet()) {
      String k = String.valueOf(e.getKey());
      int ch = k.hashCode();
      int t = x ^ ((state | state) ^ state & 0xe3);
      for (int j = 0; j < 3; j++) {
        // The loop runs for j = 0, 1, 2. The signed comparison of state ^ y with j picks between a
        // weighted sum of state and t and an update of y.
        if ((state ^ y) >= j) {
          state = (state + t) * 955 + (y + state) * 785;
        } else {
          y += y + j ^ state - t;
        }
      }
      int u = t ^ (y * ch ^ (state + ch) * 21);
      x = u ^ ch + u;
      // The value is copied through String.valueOf. The key suffix comes from registers carried
      // across entries, so the same key can get a different suffix in a different map.
      out.put(salt + k + Integer.toHexString(Integer.rotateLeft(x, 1) + y ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes up to 32 integers with a simple rule set.
   */
  public int[] mixArray(int[] values) {
    int state = seed;
    int x = 772776802;
    int y = Integer.bitCount(state) ^ 0x2e0fa362;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      x ^= x + x;
      int t = state + y ^ y - seed;
      Integer.highestOneBit(v);
      y = t + v;
      int doubled = t + t;
      // Multiplication binds before &, so rule is the low two bits of doubled * 967 and selects
      // one of the branches below.
      int rule = doubled * 967 & 3;
      if (rule != 0) {
        int u;
        if (rule != 1) {
          if (rule == 2) {
            state = t - (((t | y) ^ t & 0x32a) + (Integer.reverseBytes(t) ^ x));
          } else {
            u = t << (y & 0x1f);
            state = t ^ u;
          }
        } else {
          u = ((y | x) ^ y & 0x23b) - (y + t) * 25;
          state = t ^ u;
        }
      } else {
        state = t + (t * y - doubled * 453);
      }
      // x is rotated left by 7 and xored with the updated state and y; x itself changes only
      // through x ^= x + x at the top of each step.
      out[i] = Integer.rotateLeft(x, 7) ^ state ^ y;
    }
    return out;
  }

  /**
   * Alternate mixer with different rules.
   */
  public int[] mixArrayAlt(int[] values) {
    int state = seed;
    int x = 772777421;
    int y = Integer.bitCount(state) ^ 0x2e0fa5cd;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = y - (Integer.reverseBytes(x) ^ y ^ y + state);
      for (int j = 0; j < 4; j++) {
        // Four rounds feed t back into itself through squaring with wrap-around, and v enters each
        // round through x - v.
        int u = t + (x - v + state * x);
        t = u * u + (seed + state);
      }
      if (x * seed == t) {
        state = (x >>> (state & 0x1f)) + (t ^ seed);
        x += (t + t) * 639;
      } else {
        t ^= (x ^ x) - (state + x) * 903;
      }
      int shift = t & 0x1f;
      // shift is taken from the new t, and the next line reuses it for an arithmetic right shift
      // of x.
      x = (state >>> (seed & 0x1f)) - Integer.rotateLeft(x ^ ((x | seed) ^ x & 0x115), shift);
      state = (state + v) * 951 ^ x >> shift;
      y = t - (t ^ state ^ t - seed);
      out[i] = Integer.rotateLeft(x, 1) - y ^ state;
    }
    return out;
  }

  /**
   * Splits the first 64 characters into words at seed-dependent points.
   */
  public String[] splitWords(String value) {
    int state = seed;
    int x = 772777247;
    int y = Integer.bitCount(state) ^ 0x2e0fa51f;
    if (value == null) {
      value = "";
    }
    int max = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i++) {
      char c = value.charAt(i);
      int t = state ^ (state ^ x);
      int u;
      // Compares the char, widened to int, with y shifted left by the low 5 bits of seed. When
      // they match, both t and u take a different path.
      if (y << (seed & 0x1f) == c) {
        t = x + y - (y >>> (x & 0x1f));
        u = x + ((Integer.reverseBytes(y) ^ x) - (y ^ y));
      } else {
        u = x - (Integer.rotateLeft(y, y & 0x1f) - (x - y));
      }
      int w = y - ((seed ^ u) - (Integer.reverse(u) ^ y));
      x = u + (u * w - (Integer.lowestOneBit(t) ^ t));
      state = t + (w + w) * 809;
      y = w ^ (x >> (w & 0x1f)) + Integer.rotateRight(x, seed & 0x1f);
      // Runs for j = 2, 1, 0. Each round either multiplies x by y or rebuilds x from seed, state
      // and y.
      for (int j = 2; j >= 0; j--) {
        if (state + seed < j) {
          x *= y;
        } else {
          x = (Integer.reverse(seed) ^ state) - (y ^ state);
        }
      }
      sb.append(c);
      // A zero in the low two bits ends the current word after c. Example: "hello" with cuts after
      // 'e' and after the first 'l' gives ["he", "l", "lo"].
      if (((Integer.rotateLeft(x, 9) + y ^ state) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    // Returns an array of exactly the collected words; empty input gives a zero-length array.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Builds tag map with seed context.
   */
  public Map<String, String> tagMap(Map<String, String> values, String tag) {
    int state = seed;
    int x = 772777539;
    int y = Integer.bitCount(state) ^ 0x2e0fa643;
    Map<String, String> out = new LinkedHashMap<>();
    if (values == null) return out;
    if (tag == null) {
      tag = "";
    }
    for (Map.Entry<String, String> e : values.entrySet()) {
      String k = String.valueOf(e.getKey());
      int ch = k.hashCode();
      // t depends only on state and seed. The key's hashCode enters below only through
      // Integer.highestOneBit(ch), which is 0 or a single set bit.
      int t = state + (seed + state) * 425;
      state = t + (Integer.rotateLeft(y, y & 0x1f) - Integer.rotateRight(t, x & 0x1f));
      int u = x - seed ^ (Integer.highestOneBit(ch) ^ state);
      x = u & 0x328 ^ (u | u);
      // The equality test of y ^ seed with state picks between reducing y and adding a masked x |
      // y term to state.
      if ((y ^ seed) == state) {
        y -= state + seed + (seed + x) * 173;
      } else {
        state += (x | y) ^ x & 0x65;
      }
      // The suffix is the unsigned hex of rotateLeft(x, 4) + y xored with state; the full key text
      // still precedes it.
      out.put(tag + k + Integer.toHexString(Integer.rotateLeft(x, 4) + y ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Generates up to 64 longs using seed-specific rhythm.
   */
  public List<Long> stepLongs(int count) {
    int mixed = seed ^ count;
    int x = 772777183;
    int y = Integer.reverse(mixed) ^ 0x2e0fa4df;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // back counts down from n - 1 to 0, so each long depends on the total count.
      int back = n - 1 - i;
      for (int j = 0; j < 3; j++) {
        if (((y | y) ^ y & 0x10f) == x) {
          mixed ^= mixed << (x & 0x1f);
        } else {
          x = mixed - x ^ (y + y) * 393;
        }
      }
      int[] counts = new int[3];
      int t = (mixed ^ Integer.highestOneBit(back)) + (seed + y);
      y += y - back;
      mixed = t ^ (x + t) * 513;
      counts[0] = mixed + y;
      // doubled and counts[1] hold the same value, x + x.
      int doubled = counts[1] = x + x;
      counts[2] = x + mixed;
      for (int j = 0; j < counts.length; j++) {
        y = doubled * 151 - Integer.rotateLeft(mixed, counts[j] & 0x1f);
      }
      // The packing is the same as in buildLongs, with x rotated by 12 in the high half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(x, 12) ^ mixed ^ y) << 32 ^ x & 0xffffffffL));
    }
    return out;
  }

  /**
   * Builds indexed map values.
   */
  public Map<String, String> indexedMap(Map<String, String> values, String scope) {
    int state = seed;
    int x = 772776961;
    int y = Integer.reverse(state) ^ 0x2e0fa401;
    Map<String, String> out = new LinkedHashMap<>();
    if (values == null) return out;
    if (scope == null) {
      scope = "";
    }
    for (Map.Entry<String, String> e : values.entrySet()) {
      String k = String.valueOf(e.getKey());
      int ch = k.hashCode();
      // Four rounds. The test state * state != 8 uses wrapped multiplication and picks between
      // adding rotated x to y and changing state.
      for (int j = 0; j < 4; j++) {
        if (state * state != 8) {
          y += Integer.rotateRight(x, seed & 0x1f);
        } else {
          state ^= (y | state) ^ y & 0x31d;
        }
      }
      // The key's hash enters by multiplying with x, then its low 5 bits set the unsigned shift of
      // x on the next line.
      state ^= x * ch;
      x ^= x >>> (ch & 0x1f) ^ (Integer.highestOneBit(ch) ^ x);
      y -= state - seed - seed * x;
      // The key format is scope, original key, then the unsigned hex of the register mix.
      out.put(scope + k + Integer.toHexString(Integer.rotateLeft(x, 3) - y ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Combines integers with seed-aware ordering.
   */
  public int combineInts(int a, int b) {
    int s = b ^ a ^ seed;
    int m = Integer.reverseBytes(s) ^ 0x2e0fa685;
    int p = (772777605 + s) * 909;
    int q = m + (a ^ m);
    int u = p + Integer.rotateLeft(p, seed & 0x1f);
    int t;
    // The product and the comparison are signed and wrap, so which branch runs depends on overflow
    // as well as on a and b.
    if (q * u < s) {
      t = q - q;
      s -= s * t;
    } else {
      t = q - (s + s) * 989;
    }
    int w = t - t * t;
    // The rotate minus w is computed first and then xored with s.
    return Integer.rotateLeft(u, 4) - w ^ s;
  }

  /**
   * Scales up to 32 doubles with seed-aware factors.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int x = 772777310;
    int y = Integer.reverse(state) ^ 0x2e0fa55e;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE 754 bit pattern are kept, and their low 5 bits set a
      // rotation below.
      int bits = (int) Double.doubleToLongBits(values[i]);
      x -= Integer.rotateLeft(x, seed & 0x1f);
      for (int j = 3; j > 0; j--) {
        if (Integer.rotateRight(state, x & 0x1f) != j) {
          x = x * state ^ Integer.rotateRight(x, seed & 0x1f);
        } else {
          y += y - j;
        }
      }
      y -= Integer.rotateRight(x, bits & 0x1f);
      state ^= Integer.rotateLeft(state, y & 0x1f);
      // The factor is (mix & 0x7f) + 1, from 1 to 128, divided by |y| + 1, which is at least 1.
      // Example: 2.0 with masked mix 3 and y = -1 gives 2.0 * 4.0 / 2.0 = 4.0. NaN stays NaN,
      // infinities stay infinite, and zeros stay zero.
      out[i] = values[i] * (((Integer.rotateLeft(x, 8) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Mixes up to 32 integers in a seed-dependent cascade.
   */
  public int[] cascadeInts(int[] values) {
    int state = seed;
    int x = 772776946;
    int y = Integer.reverseBytes(state) ^ 0x2e0fa3f2;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Precedence gives x ^ ((Integer.reverse(x) ^ y) + (v + y)), so v is added before the xor.
      int t = x ^ (Integer.reverse(x) ^ y) + (v + y);
      state -= (t + y) * 43 ^ y - t;
      // & binds before ^, so x = state ^ (state & 0x94), which clears bits 2, 4 and 7 of state.
      x = (state | state) ^ state & 0x94;
      int u = y + (Integer.rotateLeft(state, y & 0x1f) - (state + y));
      for (int j = 0; j < 4; j++) {
        x ^= state + state + (x + state);
      }
      // Shifting left by the low 5 bits of seed drops that many high bits of u.
      y = u << (seed & 0x1f);
      out[i] = Integer.rotateLeft(x, 21) + y ^ state;
    }
    return out;
  }

  /**
   * Mixes two integers into a checksum.
   */
  public int pairChecksum(int a, int b) {
    int s = b ^ a ^ seed;
    int bits = Integer.bitCount(s);
    int m = bits ^ 0x2e0fa456;
    int shift = a & 0x1f;
    // The arithmetic right shift keeps the sign of s, so a negative s fills with ones; shift is
    // also reused below for t << shift.
    int p = s ^ (bits ^ s >> shift);
    int q = 772777046 + m * 772777046;
    int t = p + (p + q + (m + q) * 745);
    int u = m ^ t - seed;
    // (u + t) * 783 wraps. When the product is at least 1, t drops by q - seed; otherwise u is
    // folded into q.
    if ((u + t) * 783 >= 1) {
      t -= q - seed;
    } else {
      q ^= Integer.reverseBytes(1) ^ u;
    }
    Integer.reverseBytes(a);
    for (int j = 0; j < 3; j++) {
      q = t + u;
    }
    int w = t + ((t << shift) + (seed + q) * 545);
    // The rotate of q minus u is computed first and then xored with w.
    return Integer.rotateLeft(q, 11) - u ^ w;
  }

  /**
   * Splits the first 64 characters into chunks by seed.
   */
  public List<String> splitChunks(String value) {
    int state = seed;
    int x = 0x2e0fa589 ^ Integer.bitCount(state);
    if (value == null) {
      value = "";
    }
    int max = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i++) {
      char c = value.charAt(i);
      // The char enters through t as state - (x - c), so each character steers the registers for
      // all later cuts.
      int t = state - (x - c);
      int u = Integer.rotateLeft(t, seed & 0x1f) ^ t + seed;
      int w = t + (t * t - (Integer.bitCount(seed) ^ t));
      x = ((x | u) ^ x & 0xfc) - (x ^ u);
      state = w - (w + x) * 11;
      // >> keeps the sign, so a negative u gives a negative result here and takes the else path.
      if (u >> (x & 0x1f) > 12) {
        x = u - seed + (x + seed) * 477;
        state -= (x ^ c) - state * c;
      } else {
        u ^= x - x - ((seed | u) ^ u & 0x312);
      }
      sb.append(c);
      // A zero in the low two bits of the mix ends the current chunk after c; any remainder is
      // added after the loop.
      if (((Integer.rotateLeft(u, 24) + x ^ state) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Sequences up to 64 long values with seed-specific loop.
   */
  public List<Long> sequenceLongs(int count) {
    int mixed = seed ^ count;
    int x = 772776634;
    int y = Integer.bitCount(mixed) ^ 0x2e0fa2ba;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int back = n - 1 - i;
      // & binds before ^, so the test is ((seed | mixed) ^ (mixed & 0x15)) < 18. The comparison is
      // signed, so a negative result picks the first path.
      if (((seed | mixed) ^ mixed & 0x15) < 18) {
        y = y - ((mixed + mixed) * 835 - ((y | x) ^ y & 0xe3)) + Integer.rotateLeft(x, x & 0x1f);
      } else {
        Integer.rotateLeft(x, back & 0x1f);
      }
      mixed ^= mixed * y;
      x = y - seed;
      y -= Integer.rotateLeft(x, y & 0x1f) + (Integer.reverse(seed) ^ x);
      // The packing is the same as in buildLongs, with x rotated by 3 in the high half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(x, 3) ^ mixed ^ y) << 32 ^ x & 0xffffffffL));
    }
    return out;
  }

  /**
   * Digests text into a seed-dependent checksum.
   */
  public int digestText(String value, int salt) {
    int mixed = salt ^ seed;
    int x = 772777069;
    int y = Integer.bitCount(mixed) ^ 0x2e0fa46d;
    if (value == null) {
      value = "";
    }
    int max = Math.min(value.length(), 64);
    for (int i = 0; i < max; i++) {
      char c = value.charAt(i);
      for (int j = 0; j < 2; j++) {
        // - binds before >=, and mixed - mixed is 0, so this path runs when y is at most zero.
        if (mixed - mixed >= y) {
          y -= (Integer.reverse(mixed) ^ x) + (Integer.reverse(mixed) ^ y);
        } else {
          y += x << (x & 0x1f);
        }
      }
      // y is reset from x and mixed after the rounds, so the character enters only through t
      // below.
      y = x + mixed;
      int t = (x ^ mixed + mixed) - c;
      x = t + ((Integer.bitCount(t) ^ t) - Integer.rotateRight(y, seed & 0x1f));
      mixed -= x - y + Integer.rotateLeft(x, seed & 0x1f);
    }
    // For null or empty text the loop does not run, and the result comes from salt, seed and the
    // starting constants alone.
    return Integer.rotateLeft(x, 6) + y ^ mixed;
  }

  /**
   * Mixes up to 32 bytes with seed-specific steps.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int mixed = salt ^ seed;
    Integer.reverseBytes(mixed);
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    int p = 772777536;
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // The byte is sign-extended, so every byte from 0x80 to 0xFF gives Integer.MIN_VALUE here,
      // while a positive byte gives its top set bit.
      int t = Integer.highestOneBit(b) ^ mixed;
      int u = mixed ^ (mixed + b) * 263;
      int v = t + (Integer.highestOneBit(seed) ^ u ^ (t + p) * 963);
      int diff = v - u;
      p -= diff - Integer.rotateLeft(v, u & 0x1f);
      // Multiplication binds before &, so rule is the low two bits of (u + v) * 249 and selects
      // how p, u or v change.
      int rule = (u + v) * 249 & 3;
      if (rule != 0) {
        if (rule != 1) {
          p += diff;
        } else {
          u -= ((p | p) ^ p & 0x1bd) - (seed + u);
        }
      } else {
        v -= (seed + v) * 667 ^ p - p;
      }
      mixed = u + (u - b ^ u - seed);
      for (int j = 0; j < 4; j++) {
        // (mixed + mixed) * 817 wraps, and the comparison with 29 is signed.
        if ((mixed + mixed) * 817 < 29) {
          v ^= mixed * v;
        } else {
          mixed = mixed * v ^ seed + v;
        }
      }
      // The cast keeps only the low 8 bits of the combined p, v and mixed value.
      out[i] = (byte) (Integer.rotateLeft(p, 24) + v ^ mixed);
    }
    return out;
  }

  /**
   * Chains ints through a deterministic seed stream.
   */
  public int chainInts(int a, int b) {
    int s = b ^ a ^ seed;
    int m = Integer.reverse(s) ^ 0x2e0fa538;
    int p = s + (1545554544 + (772777272 + s) * 55);
    int q = p * p ^ (Integer.highestOneBit(seed) ^ p);
    // Rotating q right by the low 5 bits of m and comparing with a picks the branch; on a match q
    // is also shifted left by p & 0x1f.
    if (Integer.rotateRight(q, m & 0x1f) == a) {
      m += q + m;
      q <<= p & 0x1f;
    } else {
      p += (seed ^ m) + (q ^ m);
    }
    int rotated = Integer.rotateLeft(p, seed & 0x1f);
    // Four rounds, j = 3, 2, 1, 0, each either lowering rotated or rotating m down.
    for (int j = 3; j >= 0; j--) {
      if (q + rotated == j) {
        rotated -= Integer.rotateLeft(m, a & 0x1f) + (q >>> (q & 0x1f));
      } else {
        m -= Integer.rotateRight(m, seed & 0x1f);
      }
    }
    return Integer.rotateLeft(q, 7) - m ^ rotated;
  }

  /**
   * Mixes up to 32 integers, then insertion-sorts them.
   */
  public int[] orderInts(int[] values, boolean desc) {
    int state = seed;
    int x = 772777069;
    int y = Integer.bitCount(state) ^ 0x2e0fa46d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = y + x;
      // Precedence gives state ^ ((t * 699) + ((v | y) ^ (y & 0x228))).
      int u = state ^ t * 699 + ((v | y) ^ y & 0x228);
      int w;
      if (t * 149 < x) {
        w = u + (x - x);
      } else {
        w = u * u;
      }
      int z = w ^ (Integer.highestOneBit(w) ^ y) - seed * y;
      // & binds before ^, so this is (z & 0x36f) ^ (z | y).
      x = z & 0x36f ^ (z | y);
      // state = y ^ (y & 0x321) keeps y with bits 0, 5, 8 and 9 cleared, so state is rebuilt from
      // y alone at each step.
      state = (y | y) ^ y & 0x321;
      for (int j = 0; j < 4; j++) {
        x ^= x * state;
      }
      out[i] = Integer.rotateLeft(x, 26) + y ^ state;
    }
    // The same insertion sort as insertionSort, applied to the mixed values.
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j = i - 1;
      while (j >= 0 && (desc ? out[j] < current : out[j] > current)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Shifts a value through checksum.
   */
  public int shiftInt(int a) {
    int s = seed ^ a;
    int m = Integer.reverseBytes(s) ^ 0x2e0fa35d;
    // >>> binds before ^, so seed * m is xored with m shifted right without sign by a & 0x1f.
    int n = 0x2e0fa35d ^ (seed * m ^ m >>> (a & 0x1f));
    for (int j = 3; j > 0; j--) {
      // & binds before ^, so the test is ((n | j) ^ (n & 0x25f)) > n, for j = 3, 2, 1.
      if (((n | j) ^ n & 0x25f) > n) {
        s ^= (m + m) * 419;
      } else {
        m += m + n ^ (s + j) * 113;
      }
    }
    int u = n - (m + a ^ (Integer.highestOneBit(m) ^ m));
    int v = m - (s + m - u * m);
    // Three terms are combined: the rotated difference term, s and v.
    return Integer.rotateLeft(u - (v - a ^ (u ^ v)), 19) ^ s ^ v;
  }

  /**
   * Builds a map with hex keys.
   */
  public Map<String, String> hexKeyMap(Map<String, String> values, String tag) {
    int state = seed;
    int x = 772776864;
    int y = Integer.bitCount(state) ^ 0x2e0fa3a0;
    Map<String, String> out = new LinkedHashMap<>();
    if (values == null) return out;
    if (tag == null) {
      tag = "";
    }
    for (Map.Entry<String, String> e : values.entrySet()) {
      String k = String.valueOf(e.getKey());
      int ch = k.hashCode();
      int idx = state + ((y >> (x & 0x1f)) + (state + y) * 631);
      // >>> binds before &, so rule is two bits of idx chosen by the key hash's low 5 bits.
      int rule = idx >>> (ch & 0x1f) & 3;
      if (rule != 0) {
        if (rule != 1) {
          idx ^= Integer.rotateRight(idx, y & 0x1f);
        } else {
          x ^= y + y + (x ^ idx);
        }
      } else {
        y -= (y | x) ^ y & 0x283;
      }
      y += Integer.bitCount(y) ^ idx;
      for (int j = 0; j < 4; j++) {
        // x - j > x holds only when the subtraction wraps past Integer.MIN_VALUE, which needs j >=
        // 1 and x near the minimum; otherwise y is rebuilt.
        if (x - j > x) {
          idx ^= idx;
        } else {
          y = (y & 0x2e8 ^ (y | x)) + (idx ^ idx);
        }
      }
      x += idx >>> (x & 0x1f);
      state = idx - (((idx | idx) ^ idx & 0x1fb) - (seed ^ x));
      // The key format is tag, original key, then the unsigned hex of the register mix.
      out.put(tag + k + Integer.toHexString(Integer.rotateLeft(x, 19) + y ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Spreads values across a sequence of up to 64 longs.
   */
  public List<Long> spreadLongs(int count) {
    int mixed = seed ^ count;
    int x = 772777013;
    int y = Integer.reverseBytes(mixed) ^ 0x2e0fa435;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int back = n - 1 - i;
      // The three steps are computed from mixed and y before the loop below changes y.
      int[] steps = {Integer.highestOneBit(mixed) ^ mixed, (mixed | y) ^ mixed & 0xf3, mixed + mixed};
      for (int j = 0; j < steps.length; j++) {
        y += steps[j] + y - seed * x;
      }
      int t = y + (mixed ^ x);
      int u = t ^ t - t;
      int w = u + (Integer.reverseBytes(u) ^ mixed);
      y = w + w;
      for (int j = 0; j < 4; j++) {
        // Unless mixed ^ y equals 1, mixed absorbs y rotated by back, so the position steers the
        // update.
        if ((mixed ^ y) != 1) {
          mixed ^= Integer.rotateLeft(y, back & 0x1f);
        } else {
          x += (x << (y & 0x1f)) - seed * x;
        }
      }
      // The packing is the same as in buildLongs, with x rotated by 6 in the high half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(x, 6) + y ^ mixed) << 32 ^ x & 0xffffffffL));
    }
    return out;
  }

  /**
   * Reduces long values with seed rules.
   */
  public long reduceLongs(long[] values) {
    int state = seed;
    int x = Integer.bitCount(state) ^ 0x2e0fa4c3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      for (int j = 2; j > 0; j--) {
        if (x - x >= 29) {
          x += (0x2e0fa4c3 | j) ^ 0x41;
        }
      }
      // Each long is folded to an int by xoring its halves, xored into state rotated left by 5,
      // multiplied by the constant and then xored with x * x. The rotate-and-multiply makes the
      // result depend on element order.
      state = (Integer.rotateLeft(state, 5) ^ (int) (v ^ v >>> 32)) * 0x2e0fa4c3 ^ x * x;
    }
    // The low 32 bits are the constant 772777155 for every input, and only the high half carries x
    // and state. For a null or empty array, state is seed.
    return (long) (Integer.rotateLeft(772777155, 4) + x ^ state) << 32 ^ 772777155 & 0xffffffffL;
  }

  /**
   * Chunks the first 64 characters, read backwards, with seed-based grouping.
   */
  public List<String> chunkText(String value) {
    int state = seed;
    int x = 772776962;
    int y = Integer.bitCount(state) ^ 0x2e0fa402;
    if (value == null) {
      value = "";
    }
    int max = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i++) {
      // Reads the first 64 characters backwards, so the chunks hold reversed text: "abc" with a
      // cut after 'b' gives ["cb", "a"].
      char c = value.charAt(max - 1 - i);
      int t = x + (y ^ y) - (y - seed);
      y += state - seed;
      if (y >> (y & 0x1f) >= t) {
        state ^= Integer.rotateRight(t, state & 0x1f) ^ (state ^ c);
      } else {
        state ^= t * y;
      }
      x = t ^ seed * t + Integer.rotateRight(state, t & 0x1f);
      sb.append(c);
      // A cut needs the low three bits to be zero, a stricter test than the two-bit tests in
      // splitWords and splitChunks.
      if (((Integer.rotateLeft(x, 15) + y ^ state) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Splits the first 64 characters into tokens with seed logic.
   */
  public String[] splitTokens(String value) {
    int state = seed;
    int x = 772776811;
    int y = Integer.reverseBytes(state) ^ 0x2e0fa36b;
    if (value == null) {
      value = "";
    }
    int max = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i++) {
      char c = value.charAt(i);
      for (int j = 0; j < 3; j++) {
        // The sum wraps; without overflow the test holds when state >= 0, and overflow can flip
        // it.
        if (state + x >= x) {
          y *= state;
        } else {
          y += x * j + (x - y);
        }
      }
      // reverseBytes moves the char's low byte into the top byte of the int and its high byte into
      // the second byte.
      int t = y + (Integer.reverseBytes(c) ^ y);
      x -= (Integer.reverseBytes(state) ^ t) - state * t;
      int shift = state & 0x1f;
      y = t - ((state + x) * 245 - (state << shift));
      // + binds before &, so rule is (y + y) & 3.
      int rule = y + y & 3;
      if (rule != 0) {
        if (rule != 1) {
          state ^= seed + x ^ y >> shift;
        } else {
          x ^= (seed + y) * 459;
        }
      } else {
        x ^= y * c;
      }
      sb.append(c);
      // A clear bit 2 in the mix ends the current token after c; any remainder is added after the
      // loop.
      if (((Integer.rotateLeft(x, 15) - y ^ state) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Mixes using a hashmixer helper.
   */
  public int mixWithHelper(int a) {
    // A new HashMixer10 is created on each call, so the result depends on its mixValue as well as
    // on seed.
    int m = new HashMixer10().mixValue(a);
    int s = seed ^ m;
    Integer.reverse(s);
    int t = 772777114 - s * m;
    int u = 772777114 + s - ((t ^ m) - Integer.rotateLeft(t, seed & 0x1f));
    int w = m + t ^ (s ^ t);
    // rule is the low two bits of the byte-reversed t xor w and picks how u or t change.
    int rule = (Integer.reverseBytes(t) ^ w) & 3;
    if (rule != 0) {
      if (rule != 1) {
        u += t;
      } else {
        u = w - w - (w - t);
      }
    } else {
      t ^= u >>> (w & 0x1f);
    }
    // + binds before ^, so the result is w ^ (rotateLeft(t, 29) + u).
    return w ^ Integer.rotateLeft(t, 29) + u;
  }

  /**
   * Seed-aware rotate of up to 32 integers.
   */
  public int[] rotateInts(int[] values) {
    int state = seed;
    int x = 772777184;
    int y = Integer.bitCount(state) ^ 0x2e0fa4e0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = y - (Integer.highestOneBit(x) ^ x) + (Integer.reverse(state) ^ x);
      // v enters only here, through v ^ state, and reaches every register through u.
      int u = x - (v ^ state);
      int w = state - (Integer.rotateLeft(t, seed & 0x1f) ^ u << (t & 0x1f));
      y = t + u;
      state = w - (y + u + ((u | y) ^ u & 0x220));
      // An arithmetic right shift by the low 5 bits of seed, added back to u.
      x = u + (u >> (seed & 0x1f));
      out[i] = Integer.rotateLeft(x, 20) ^ state ^ y;
    }
    return out;
  }

  /**
   * Encodes up to 32 bytes with a seed mix.
   */
  public byte[] encodeBytes(byte[] data, int salt) {
    int mixed = salt ^ seed;
    int x = 772777571;
    int y = Integer.reverse(mixed) ^ 0x2e0fa663;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // rule is the low two bits of x ^ y: 0 adds mixed - y to mixed, 1 lowers x, 3 replaces y,
      // and 2 adds a shift-based step to mixed.
      int rule = (x ^ y) & 3;
      int step;
      if (rule != 0) {
        if (rule == 1) {
          x -= (x ^ mixed) + (x << (seed & 0x1f));
        } else if (rule != 2) {
          y = x + mixed ^ (Integer.reverse(x) ^ x);
        } else {
          step = (mixed >> (x & 0x1f)) + (x + x);
          mixed += step;
        }
      } else {
        step = mixed - y;
        mixed += step;
      }
      int t = (mixed ^ Integer.reverseBytes(x)) - (y + b) * 525;
      int u = y - (seed + x);
      int w = (u ^ (x ^ Integer.highestOneBit(u))) * seed;
      y = w - Integer.rotateLeft(w, w & 0x1f);
      // bitCount sees the sign-extended byte, so a negative byte counts 24 extra ones; for example
      // -1 gives 32.
      x = Integer.bitCount(b) ^ t;
      mixed = t + x + (b + y) * 607;
      out[i] = (byte) (Integer.rotateLeft(x, 10) + y ^ mixed);
    }
    return out;
  }

  /**
   * Returns the last position whose seed mix equals the needle, or -1.
   */
  public int findIndex(int[] values, int needle) {
    int mixed = seed ^ needle;
    int x = 772777179;
    int y = Integer.bitCount(mixed) ^ 0x2e0fa4db;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = mixed - ((mixed >>> (mixed & 0x1f)) - (x >> (y & 0x1f)));
      // Adds y to x twice.
      for (int j = 0; j < 2; j++) x += y;
      int u = y + (x * seed - (v ^ t));
      y = u - ((Integer.highestOneBit(seed) ^ u) + ((seed | u) ^ u & 0x159));
      mixed = x - (t - x * u);
      // Each later match overwrites idx, so the last matching position among the first 32 wins.
      // With no match, or no elements, the result is -1.
      if ((Integer.rotateLeft(x, 2) ^ mixed ^ y) == needle) idx = i;
    }
    return idx;
  }

  /**
   * Transforms up to 32 doubles with seed rules.
   */
  public double[] transformDoubles(double[] values) {
    int state = seed;
    int x = 772776685;
    int y = Integer.reverseBytes(state) ^ 0x2e0fa2ed;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      int t = (x + y) * 371 + (Integer.highestOneBit(seed) ^ y ^ Integer.rotateLeft(state, seed & 0x1f));
      int u;
      if ((state + state) * 163 <= y) {
        t ^= (y | state) ^ y & 0x1a1;
        u = state - (t - t);
      } else {
        u = state << (t & 0x1f);
      }
      state = u + (y + y) * 225;
      x = t + Integer.rotateRight(t, state & 0x1f);
      for (int j = 0; j < 4; j++) {
        y += (y + y) * 231;
        x = (x & 0x360 ^ (x | j)) + x * x;
      }
      // The registers never read the input values, so the factor for position i depends only on
      // seed and i, with the same 1..128 over |y| + 1 range as in scaleDoubles.
      out[i] = values[i] * (((Integer.rotateLeft(x, 16) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Returns the last position whose seed mix equals the needle, or -1.
   */
  public int lastIndexOf(int[] values, int needle) {
    int mixed = seed ^ needle;
    int x = 772777448;
    int y = Integer.reverseBytes(mixed) ^ 0x2e0fa5e8;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // + binds before ^, so x grows by ((x + mixed) ^ v).
      x += (x + mixed) ^ v;
      int t = y - (((y | x) ^ y & 0x250) + (y + seed) * 555);
      int u = mixed ^ (mixed - mixed ^ (seed + mixed) * 785);
      int w = u + Integer.rotateRight(u, t & 0x1f);
      mixed = w * w;
      y = t - (seed + t + mixed * x);
      // The test is the same as in findIndex but with a rotation of 24 and other register updates,
      // so the two methods match at different positions.
      if ((Integer.rotateLeft(x, 24) ^ mixed ^ y) == needle) idx = i;
    }
    return idx;
  }

  /**
   * Combines ints with xor and shifts.
   */
  public int xorMix(int a, int b) {
    int s = b ^ a ^ seed;
    int m = Integer.reverse(s) ^ 0x2e0fa3df;
    int n = s ^ s - m;
    int t;
    if (Integer.rotateRight(772776927, 31) < 772776927) {
      m -= ((seed | 0x2e0fa3df) ^ 0x115) - (m >> 31);
      t = 0x2e0fa3df ^ 772776927 + n;
    } else {
      t = 772776927 + m * n;
    }
    int u = t ^ (t ^ t) - (seed + n) * 739;
    // The low 5 bits of a set the rotation of u.
    int v = Integer.rotateLeft(u, a & 0x1f) ^ m;
    for (int j = 2; j > 0; j--) {
      // Two rounds, j = 2 and 1. The wrapped test u + u > j picks between lowering n and folding a
      // shifted u into u.
      if (u + u > j) {
        n -= ((u | u) ^ u & 0x211) + ((n | v) ^ n & 0x25e);
      } else {
        u ^= (u >>> (seed & 0x1f)) - (v + j);
      }
    }
    // The result xors v, n and u rotated left by 28.
    return v ^ (n ^ Integer.rotateLeft(u, 28));
  }

  /**
   * Returns the last position whose seed mix equals the needle, or -1.
   */
  public int searchIndex(int[] values, int needle) {
    int mixed = seed ^ needle;
    int x = 772776949;
    int y = Integer.reverseBytes(mixed) ^ 0x2e0fa3f5;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = mixed - (x >>> (y & 0x1f) ^ x - seed);
      int rotated = Integer.rotateRight(y, x & 0x1f);
      // The low 5 bits of v set the rotation of t here and of mixed in the mix step below.
      int shift = v & 0x1f;
      int u = t - (rotated - Integer.rotateLeft(t, shift));
      int w = u + (Integer.rotateRight(x, u & 0x1f) ^ u + y);
      x = (y + y) * 847 - (w - v);
      mixed = w + ((w | w) ^ w & 0x2fe);
      y ^= mixed - x ^ (mixed ^ mixed);
      // Multiplication binds before &, so mix is the low two bits of (v + y) * 531.
      int mix = (v + y) * 531 & 3;
      if (mix != 0) {
        if (mix != 1) {
          x += Integer.rotateLeft(mixed, shift);
        } else {
          mixed -= Integer.rotateRight(x, mixed & 0x1f);
        }
      } else {
        y += Integer.rotateLeft(x, x & 0x1f) - (seed + mixed) * 535;
      }
      // The last matching position is kept, as in findIndex.
      if ((Integer.rotateLeft(x, 13) + y ^ mixed) == needle) idx = i;
    }
    return idx;
  }

  /**
   * Final mix pass using seed.
   */
  public int finishMix(int a) {
    int s = seed ^ a;
    int x = 772776914;
    int y = (Integer.reverse(s) ^ 0x2e0fa3d2) + (772776914 - a);
    Integer.rotateRight(y, 18);
    Integer.reverse(772776914);
    for (int j = 0; j < 3; j++) {
      x = (x ^ y) + (y << (y & 0x1f));
    }
    x = (s + a) * 755 ^ y * s;
    y += (s | x) ^ s & 0x6e;
    // + binds before ^, so the last term is y + ((y | seed) ^ (y & 0xff)). It is xored with s and
    // with the rotated mix of x >>> (seed & 0x1f), s - seed and x.
    return Integer.rotateLeft(x >>> (seed & 0x1f) ^ s - seed ^ x, 31) ^ s ^ y + ((y | seed) ^ y & 0xff);
  }

  /**
   * Counts the first 64 characters into 15 buckets.
   */
  public int[] countChars(String value) {
    int x = 772777101;
    int y = Integer.reverse(seed) ^ 0x2e0fa48d;
    if (value == null) {
      value = "";
    }
    int max = Math.min(value.length(), 64);
    int[] buckets = new int[15];
    for (int i = 0; i < max; i++) {
      char c = value.charAt(i);
      // - binds before ^, and x - x is 0, so t = x + (x ^ c).
      int t = x + (x - x ^ (x ^ c));
      int m = Integer.bitCount(c) ^ y;
      y -= (t ^ 1) + (y - t);
      x = t - (t - c ^ (Integer.bitCount(t) ^ m));
      // The sign bit is cleared, so % 15 gives 0..14; for example a masked value of 40 goes to
      // bucket 10. Each character adds 1 to 4.
      buckets[((Integer.rotateLeft(x, 7) - y ^ m) & 0x7fffffff) % 15] += (y & 3) + 1;
    }
    return buckets;
  }

  /**
   * Spreads up to 32 ints with seed offsets.
   */
  public int[] spreadInts(int[] values) {
    int state = seed;
    int x = Integer.reverseBytes(state) ^ 0x2e0fa66d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] steps = new int[3];
      int v = values[i];
      steps[0] = (0x2e0fa66d | v) ^ 0x25;
      steps[1] = x - 772777581;
      steps[2] = state * state;
      for (int j = 0; j < 3; j++) {
        // Each step is xored with the constant and subtracted from state, in order.
        state -= steps[j] ^ 0x2e0fa66d;
      }
      int t = x - (Integer.rotateRight(x, state & 0x1f) - (x + x) * 327);
      int u = t ^ t + t;
      state += Integer.lowestOneBit(seed) ^ state;
      if ((Integer.highestOneBit(seed) ^ u) == state) {
        int w = state ^ u >>> (u & 0x1f);
        state = w ^ (w + w) * 581;
      } else {
        u = (state + 772777581) * 535;
      }
      x = u ^ (Integer.rotateRight(state, v & 0x1f) ^ u - 772777581);
      // rotateLeft(772777581, 1) is the same for every element, so outputs differ only through
      // state ^ x.
      out[i] = Integer.rotateLeft(772777581, 1) ^ state ^ x;
    }
    return out;
  }

  /**
   * Folds the first 32 longs, in order, into one long. Each is reduced to an int by xoring its
   * halves and mixed through x, y and state. The result packs (rotated x minus y) xor state into
   * the high half and x into the low half.
   */
  public long hashLongs(long[] values) {
    int state = seed;
    int x = 772776833;
    int y = Integer.reverseBytes(state) ^ 0x2e0fa381;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int mix = (int) (v ^ v >>> 32);
      int t = x + y * mix;
      int u = state - (Integer.reverseBytes(mix) ^ state ^ t + mix);
      int w = t - (u + t - (Integer.reverseBytes(mix) ^ u));
      state = (y + u) * 511 + u;
      // Two rounds, each xoring a seed and y term into w and then lowering y by the rotated w and
      // a state * w term.
      for (int j = 0; j < 2; j++) {
        w ^= (seed + y) * 359;
        y -= Integer.rotateRight(w, y & 0x1f) ^ state * w;
      }
      x = w ^ y;
    }
    return (long) (Integer.rotateLeft(x, 16) - y ^ state) << 32 ^ x & 0xffffffffL;
  }
}
