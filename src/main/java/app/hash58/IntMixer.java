/*
 * Folds integers, longs, bytes, strings, arrays, matrices and string maps through fixed-round
 * integer arithmetic into hashes, scrambled copies, bucket counts, chunk lists, keyed maps and
 * sorted arrays. Each method seeds its own local state from the public seed field, often reversed,
 * byte-swapped or bit-counted and XORed with a constant. It then walks a capped prefix of the
 * input and builds its result from that state, so one call does not feed the next; seed is the
 * only state they share. Null arrays, strings and maps act as empty input, and inputs are cut to
 * 32 array elements, 64 characters, or 16 rows by 16 columns. No method writes seed, so
 * reassigning the public field is the only way results for the same input change.
 */
package app.hash58;

import helpers.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 */
public final class IntMixer {
  /**
   * Starting state for every method below; it is public and non-final, so any reassignment changes
   * all later results for the same input.
   */
  public int seed = 707547;
  public final long anchor;

  /**
   * Sets anchor to a fixed value; seed keeps its field initializer, so every new instance starts
   * with the same seed.
   */
  public IntMixer() {
    anchor = 278132808L;
  }

  /**
   * Returns the index of the last of the first 32 elements whose mixed check equals key, or -1
   * when none matches or values is null or empty; each element also feeds r, so a match depends on
   * the elements before it.
   */
  public int findIndex(int[] values, int key) {
    int s = seed ^ key;
    int bitCount = Integer.bitCount(s);
    int q = 278133543;
    int r = bitCount ^ 0x1093fb27;
    int maxRound = values == null ? 0 : Math.min(values.length, 32);
    int pick = -1;

    for (int i = 0; i < maxRound; i++) {
      int current = values[i];
      int t = r ^ r - seed;

      // Four rounds that either replace s with a shift of t or fold t into q, depending on whether
      // t ^ seed equals s.
      for (int j = 0; j < 4; j++) {
        if ((t ^ seed) == s) {
          s = t >> (q & 0x1f);
        } else {
          q ^= q << (seed & 0x1f) ^ t - seed;
        }
      }

      s -= ((t | s) ^ t & 0x10e) - (Integer.highestOneBit(s) ^ t);
      // t cancels out of this XOR, so u equals seed here, and shift and mode stay the same on
      // every iteration for a given seed.
      int u = t ^ (seed ^ t);
      int shift = u & 0x1f;

      int mode = Integer.rotateRight(u, shift) & 3;
      if (mode != 0) {
        if (mode != 1) {
          int delta;
          if (mode != 2) {
            delta = mode != 3 ? u ^ current : (s << (seed & 0x1f)) - Integer.rotateRight(q, s & 0x1f);
          } else {
            q = s * s;
            delta = s >>> shift;
          }
          q -= delta;
        } else {
          q += q + u + ((s | s) ^ s & 0x206);
        }
      } else {
        int high = Integer.highestOneBit(q) ^ q;
        s = s * seed ^ high;
      }

      q -= q * q;
      // r carries the current element into the next iteration's t, chaining elements in order.
      r = u + ((current | u) ^ u & 0xee);

      // Subtraction binds before XOR; a later match overwrites pick, which is why the last
      // matching index wins.
      if ((Integer.rotateLeft(q, 25) - r ^ s) == key) {
        pick = i;
      }
    }

    return pick;
  }

  /**
   * Maps one int to a hash through four conditional rounds, three shift rounds and a final
   * rotate-and-combine of three derived words.
   */
  public int mixHash(int value) {
    int t = seed ^ value;
    int st = 0x1093fa35 ^ Integer.bitCount(t);
    int round = 4;

    do {
      // True only when adding round overflows: for t = Integer.MAX_VALUE and round = 4, t + 4
      // wraps negative, so the first branch runs.
      if (t + round <= t) {
        t ^= 556266069 * value + (t + 556266069) * 989;
      } else {
        t -= t + t - (556266069 + t) * 815;
      }
    } while (--round > 0);

    for (int j = 0; j < 3; j++) {
      t = (Integer.lowestOneBit(556266069) ^ t) - (t >>> (st & 0x1f));
    }

    int second = 556266069 + (Integer.rotateRight(st, 21) - ((t | 0x2127f255) ^ t & 0x13e));
    int third = st - (Integer.bitCount(second) ^ st);

    // Addition binds before XOR, so this is (rotateLeft(second, 8) + third) ^ t.
    return Integer.rotateLeft(second, 8) + third ^ t;
  }

  /**
   * Produces one scrambled byte per input byte for at most 32 bytes; a null input gives an empty
   * array. Each output byte depends on all bytes before it through z, w and k.
   */
  public byte[] scrambleBytes(byte[] input, int value) {
    int k = value ^ seed;
    int reverse = Integer.reverse(k);
    int z = 278132918;
    int w = reverse ^ 0x1093f8b6;
    int off = 0;
    int max = input == null ? 0 : Math.min(input.length, 32);
    byte[] output = new byte[max];

    for (; off < max; off++) {
      byte b = input[off];
      // The byte is sign-extended before the XOR, so 0x80 enters as 0xFFFFFF80.
      z ^= (z + z) * 829 + (k ^ b);
      k = (w + z) * 985;
      int product = k * z;
      // w ^ w is zero, so this adds product plus k shifted right by its own low five bits.
      w = w + ((w ^ w) + product) + (k >> (k & 0x1f));
      if (product <= z) {
        z ^= z * w - (k + z);
        k = Integer.rotateRight(z, w & 0x1f);
      } else {
        w -= (z + z) * 327;
      }
      // The cast keeps only the low 8 bits of the mixed word.
      output[off] = (byte) (Integer.rotateLeft(z, 14) - w ^ k);
    }

    return output;
  }

  /**
   * Hashes up to the first 64 characters of text, null counting as empty, mixing in value through
   * the starting state.
   */
  public int hashString(String text, int value) {
    int base = value ^ seed;
    int reverse = Integer.reverse(base);
    int acc = 278133432;
    int iter = reverse ^ 0x1093fab8;

    if (text == null) {
      text = "";
    }

    int limit = Math.min(text.length(), 64);

    for (int i = 0; i < limit; i++) {
      // Reads the capped prefix backwards: for a 100-character string, characters 63 down to 0 are
      // visited.
      char ch = text.charAt(limit - 1 - i);

      // Subtraction binds before the mask, so (iter - base) & 3 picks a case; 3 lands in default
      // and only updates iter.
      switch (iter - base & 3) {
        case 0:
          base -= (ch + base) * 383 ^ (acc ^ iter);
          break;
        case 1:
          base ^= base * acc + (iter ^ base);
          break;
        case 2:
          base = base - ch + (seed + iter) * 449;
          break;
        default:
          iter = (iter & 0x227 ^ (iter | iter)) + (Integer.reverseBytes(base) ^ base);
      }

      int diff = base - acc - (iter + seed) * 983 ^ ch;
      int sum = base + diff;
      acc += acc + diff + sum * 375;

      int total = base + acc;
      // Small or wrapped-negative sums take the rotate branch; otherwise base simply becomes the
      // sum.
      if (total <= 14) {
        acc = Integer.rotateLeft(acc, diff & 0x1f) + sum * 833;
        base += base * acc - sum * 13;
      } else {
        base = total;
      }

      iter = Integer.reverse(base) ^ acc;
    }

    return Integer.rotateLeft(acc, 4) ^ base ^ iter;
  }

  /**
   * Counts occurrences of keys built from each trimmed string plus a mixed suffix, for at most 32
   * strings; a LinkedHashMap keeps keys in order of first appearance.
   */
  public Map<String, Integer> countOccurrences(String[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 278133076;
    int k = reverse ^ 0x1093f954;
    int rounds = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < rounds; i++) {
      String value = values[i];
      // A null element contributes token 0, and token only matters in the rotate branch below.
      int token = value == null ? 0 : value.hashCode();
      int t = mix - Integer.rotateRight(mix, k & 0x1f);
      int low = state ^ (Integer.lowestOneBit(t) ^ state);
      state = low ^ (Integer.reverseBytes(low) ^ t) - seed * k;

      if (Integer.rotateLeft(state, state & 0x1f) == 5) {
        t += (k + k) * 191;
      } else {
        k = t * t;
      }

      int u = t ^ ((t | k) ^ t & 0x350);
      k += Integer.rotateLeft(u, u & 0x1f);

      int rotated;
      if ((k + k) * 655 <= u) {
        u += u + k;
        rotated = Integer.rotateLeft(k, token & 0x1f);
      } else {
        rotated = state - u;
      }

      mix = u + rotated;

      // Null elements become the empty string; others lose leading and trailing whitespace.
      String w = values[i] == null ? "" : values[i].trim();
      // The masked value is 0 to 31, so the suffix is "0" to "1f"; for " ab " with value 10 the
      // key is "aba", and the same string can land under different keys.
      String key = w + Integer.toHexString((Integer.rotateLeft(mix, 26) - k ^ state) & 0x1f);
      out.put(key, out.getOrDefault(key, 0) + 1);
    }

    return out;
  }

  /**
   * Hashes up to 32 longs into one long whose high half mixes t, s and p and whose low half is t.
   */
  public long hashLongs(long[] values) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int t = 278132977;
    int p = reverse ^ 0x1093f8f1;
    int e = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < e; i++) {
      long v = values[i];
      // XORs the two halves like Long.hashCode: 1L << 32 folds to 1.
      int vv = (int) (v ^ (v >>> 32));

      int q = 2;
      while (q-- > 0) {
        s -= (t | p) ^ t & 0x13e;
        int shift = s & 0x1f;
        p ^= p << shift ^ Integer.rotateLeft(t, shift);
      }

      int mixed = t + ((p | p) ^ p & 0x1bd ^ s - t);
      int shift = p & 0x1f;
      s ^= s >>> shift;
      t = mixed + Integer.rotateRight(p, vv & 0x1f);

      switch ((p ^ s) & 3) {
        case 0:
          p -= s * p;
          break;
        case 1:
          s -= s >> shift;
          break;
        default:
          s += Integer.rotateRight(p, t & 0x1f) - (s + s);
          break;
      }
    }

    int a = Integer.rotateLeft(t, 29) ^ s ^ p;
    // Masking t stops sign extension: without it, t = -1 would set all 64 bits and erase the high
    // half.
    return ((long) a << 32) ^ (t & 0xffffffffL);
  }

  /**
   * Spreads up to 64 characters of path over 16 buckets, each character adding a weight to one
   * bucket.
   */
  public int[] countHashBuckets(String path) {
    int t0 = seed;
    int reverse = Integer.reverse(t0);
    int t1 = 278133713;
    int b = reverse ^ 0x1093fbd1;
    String input = path == null ? "" : path;
    int limit = Math.min(input.length(), 64);
    int[] buckets = new int[16];

    for (int i = 0; i < limit; i++) {
      char c = input.charAt(i);

      // The do-while runs three times, with loop equal to 3, 2 and 1.
      int loop = 3;
      do {
        if (t0 + loop == 3) {
          t1 -= t1 ^ t1 ^ b * c;
        } else {
          t1 ^= seed * b - ((t1 | t1) ^ t1 & 0x354);
        }
      } while (--loop > 0);

      t1 ^= Integer.rotateRight(t0, b & 0x1f);

      for (int n = 0; n < 4; n++) {
        if (seed * b == n) {
          t1 ^= t1 * t1 ^ (t0 + c) * 753;
        } else {
          t0 >>>= t1 & 0x1f;
        }
      }

      t0 = (b << (seed & 0x1f)) - (c ^ b);

      // Clearing the sign bit keeps the remainder in 0 to 15.
      int idx = ((Integer.rotateLeft(t1, 31) - b ^ t0) & 0x7fffffff) % buckets.length;
      // b is set once from seed and never changes, so every character adds the same weight of 1 to
      // 4, and the buckets sum to that weight times the characters read.
      buckets[idx] += (b & 3) + 1;
    }

    return buckets;
  }

  /**
   * Splits up to 64 characters into consecutive pieces whose concatenation is the truncated input;
   * null or empty text gives an empty array, and no piece is empty.
   */
  public String[] splitChunks(String text) {
    int q = seed;
    int bitCount = Integer.bitCount(q);
    int r = 278133225;
    int t = bitCount ^ 0x1093f9e9;
    String src = text == null ? "" : text;
    int l = Math.min(src.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < l; i++) {
      char c = src.charAt(i);
      int t0 = t + ((q + c) * 111 ^ t - r);
      int t1 = t0 - ((r + t0) * 985 + (r + c) * 291);

      r ^= Integer.rotateRight(q, r & 0x1f) - (r ^ r);
      if (seed + q != 6) {
        r ^= Integer.rotateLeft(t1, t1 & 0x1f) + (t1 ^ Integer.bitCount(t1));
        t = q >>> (r & 0x1f);
      } else {
        t = t1 - (q ^ c);
      }

      q = Integer.rotateLeft(q, t & 0x1f);
      sb.append(c);

      // A piece ends after this character when the low two bits of the mix are zero.
      if (((Integer.rotateLeft(r, 28) ^ q ^ t) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Keeps the trailing characters that no boundary closed.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }

    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns one mixed int per input element, at most 32, with state carried from element to
   * element.
   */
  public int[] transformInts(int[] arr) {
    int n = seed;
    int bitCount = Integer.bitCount(n);
    int p = 278133068;
    int m = bitCount ^ 0x1093f94c;
    int max = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[max];

    for (int i = 0; i < max; i++) {
      int x = arr[i];

      for (int j = 0; j < 3; j++) {
        if (m * n <= p) {
          m += Integer.rotateRight(p, m & 0x1f) + seed * p;
        } else {
          n = (n ^ j) - (Integer.highestOneBit(m) ^ p);
        }
      }

      // Subtraction binds before the mask; cases 0 and 1 lower p, while 2 and 3 fall to default
      // and fold x into m.
      switch (m - n & 3) {
        case 0: {
          int k = (n | p) ^ n & 0x1d3;
          p -= k;
          break;
        }
        case 1: {
          int k = seed ^ m;
          p -= k;
          break;
        }
        default:
          m += (Integer.reverse(m) ^ p) - (x ^ m);
          break;
      }

      int w = m & 0x26c ^ (m | m);
      p = p ^ Integer.highestOneBit(w) ^ n << (seed & 0x1f) ^ (Integer.highestOneBit(n) ^ w) - (w - n);
      m = w ^ n + n;
      n += Integer.rotateRight(n, m & 0x1f) ^ x;

      out[i] = Integer.rotateLeft(p, 18) ^ n ^ m;
    }

    return out;
  }

  /**
   * Mixes a, b and seed, runs Euclid on two derived positive longs, and XORs the gcd with a mixed
   * word.
   */
  public long gcdPair(int a, int b) {
    int t = a ^ b ^ seed;
    int reverse = Integer.reverse(t);
    int p = 278133282;
    int r = reverse ^ 0x1093fa22;
    int q = r - (r ^ a);

    int d = 2;
    // Runs twice, with d equal to 1 and then 0 in the body.
    while (d-- > 0) {
      if (t << (d & 0x1f) > d) {
        p += Integer.rotateLeft(t, a & 0x1f);
      } else {
        q ^= q - q ^ Integer.rotateLeft(q, p & 0x1f);
      }
    }

    int u = q + ((t >>> (q & 0x1f)) + (q - a));
    int v = t - (t + p) * 99;
    int w = v + ((seed ^ v) - (u - v));

    // Widening before abs keeps Integer.MIN_VALUE at 2147483648; with the added low byte and 1, x
    // and y are at least 1, so the loop below ends with x as their gcd, e.g. 5 and 7 give 1.
    long x = Math.abs((long) a) + (w & 0xff) + 1L;
    long y = Math.abs((long) b) + (p & 0xff) + 1L;

    // Euclid's algorithm
    while (y != 0) {
      long z = x % y;
      x = y;
      y = z;
    }

    // Addition binds before XOR; the int word is sign-extended to long before being XORed with the
    // gcd.
    return x ^ (w ^ Integer.rotateLeft(p, 6) + u);
  }

  /**
   * Copies each entry under a new key made of prefix, original key and a hex suffix; a null map
   * gives an empty map and a null prefix counts as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int t = 278133305;
    int b = reverseBytes ^ 0x1093fa39;
    Map<String, String> out = new LinkedHashMap<>();

    if (input == null) {
      return out;
    }

    String head = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key or value into the text "null".
      String key = String.valueOf(e.getKey());
      int hashCode = key.hashCode();
      int salt = b ^ (Integer.bitCount(t) ^ state ^ state + hashCode);
      Integer.reverseBytes(salt);

      for (int r = 0; r < 4; r++) {
        t ^= state + t;
      }

      int mixed = salt - t * state - (state + state) * 679;
      state ^= (seed + state) * 805;

      int r = 4;
      while (r-- > 0) {
        if ((state + r) * 271 != 28) {
          state -= mixed * mixed + state * mixed;
        } else {
          state ^= (mixed + mixed) * 721 - (Integer.reverseBytes(state) ^ state);
        }
      }

      b = mixed + ((hashCode | t) ^ t & 0x6f);
      // The suffix depends on state carried across entries, so output keys depend on input
      // iteration order; if two new keys coincide, put keeps the later value.
      out.put(head + key + Integer.toHexString(Integer.rotateLeft(t, 1) ^ state ^ b), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Returns one scrambled int per element, at most 32, after three mixing rounds per element.
   */
  public int[] scrambleInts(int[] arr) {
    int m = seed;
    int n = Integer.reverseBytes(m) ^ 0x1093fc17;

    int max = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[max];

    for (int i = 0; i < max; i++) {
      int x = arr[i];

      int k = 3;
      while (k-- > 0) {
        m += (n + x) * 507 - (n << 23);
        n -= ((n | seed) ^ n & 0x221) + seed * n;
      }

      // The mask applies to the product, so q is the low two bits of (m + seed) * 975.
      int q = 3 & (m + seed) * 975;
      switch (q) {
        case 0: {
          int r = (0x1093fc17 | m) ^ 2;
          m ^= r;
          break;
        }
        case 1:
          n -= Integer.rotateLeft(278133783, x & 0x1f) ^ (Integer.lowestOneBit(n) ^ 0x1093fc17);
          break;
        default: {
          int r = 278133783 - m + (seed + 278133783) * 929;
          m ^= r;
          break;
        }
      }

      m = Integer.rotateRight(m + ((n | n) ^ n & 0x299) ^ 278133783 + n, seed & 0x1f);

      // Addition binds before XOR: (rotated constant + n) ^ m.
      out[i] = Integer.rotateLeft(278133783, 4) + n ^ m;
    }

    return out;
  }

  /**
   * Splits up to 64 characters into a mutable list of consecutive non-empty pieces that rejoin to
   * the truncated input.
   */
  public List<String> splitToList(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int base = 278133323;
    int cursor = reverseBytes ^ 0x1093fa4b;
    String source = text == null ? "" : text;
    int end = Math.min(source.length(), 64);

    List<String> chunks = new ArrayList<>();
    StringBuilder acc = new StringBuilder();

    for (int i = 0; i < end; i++) {
      char ch = source.charAt(i);

      cursor += cursor * cursor;
      if (cursor + cursor == base) {
        int foldMask = Integer.reverse(base) ^ base;
        base = base - (foldMask + (cursor + seed)) ^ (state * ch ^ seed + cursor);
      } else {
        base *= cursor;
      }

      state = cursor * ch - (state * cursor - seed);

      acc.append(ch);

      // Masking with 5 tests bits 0 and 2, so a boundary needs both to be clear.
      if (((Integer.rotateLeft(base, 12) ^ state ^ cursor) & 5) == 0) {
        chunks.add(acc.toString());
        acc = new StringBuilder();
      }
    }

    if (acc.length() > 0) chunks.add(acc.toString());
    return chunks;
  }

  /**
   * Pure function of left, right and seed: one comparison chooses whether d and take are remixed
   * or mix is shifted.
   */
  public int combine(int left, int right) {
    int mix = right ^ left ^ seed;
    int reversed = Integer.reverse(mix) ^ 0x1093fb84;

    int d = 278133636 - (reversed - mix);
    int take = reversed + (mix - left);

    if ((Integer.lowestOneBit(d) ^ d) <= left) {
      d ^= Integer.rotateRight(d, mix & 0x1f) - (left + d) * 467;
      int high = Integer.highestOneBit(d) ^ d;
      take = Integer.rotateRight(mix, seed & 0x1f) + high;
    } else {
      mix += (take ^ take) - (take << (left & 0x1f));
    }

    int doubled = (mix + mix) * 977;
    int salt = seed;
    int sum = mix + (doubled + d * salt);

    // Each & binds before ^ and each - before ^, so the result XORs three separately computed
    // terms.
    return ((sum | sum) ^ sum & 0x31f) - sum * take ^ Integer.rotateLeft(d - salt * take, 23) - take;
  }

  /**
   * Returns up to 64 longs; count is clamped to 0..64 and also salts the start, so changing count
   * changes every value.
   */
  public List<Long> generateLongs(int count) {
    int s = seed ^ count;
    int reverse = Integer.reverse(s);
    int acc = 278133219;
    int n = reverse ^ 0x1093f9e3;
    List<Long> values = new ArrayList<>();
    int max = Math.min(64, Math.max(0, count));

    for (int i = 0; i < max; i++) {
      // t counts down from max - 1 to 0, so rotation amounts and case choices run in reverse
      // order.
      int t = max - 1 - i;
      int z = s * s ^ Integer.rotateLeft(n, t & 0x1f);

      switch (t * n & 3) {
        case 0:
          n -= (seed + n) * 267;
          break;
        case 1:
          z ^= acc - z ^ n + z;
          break;
        case 2:
          acc += z;
          break;
        default:
          acc += Integer.rotateRight(n, z & 0x1f);
          break;
      }

      int w = z ^ acc * n - (n ^ z);
      int rotated = Integer.rotateRight(w, acc & 0x1f);
      s = w ^ rotated + ((n | seed) ^ n & 0x3cf);
      acc ^= seed * n - Integer.rotateRight(acc, n & 0x1f);

      // High half from rotated acc, n and s; low half is acc, masked so its sign does not spill
      // into the high half.
      long out = ((long) (Integer.rotateLeft(acc, 1) - n ^ s) << 32) ^ (acc & 0xffffffffL);
      values.add(Long.valueOf(out));
    }

    return values;
  }

  /**
   * Splits up to 64 characters into consecutive pieces; null gives an empty array.
   */
  public String[] splitSegments(String text) {
    int a = seed;
    int r = Integer.bitCount(a) ^ 0x1093fb7d;
    String src = text == null ? "" : text;
    int limit = Math.min(src.length(), 64);

    List<String> chunks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = src.charAt(i);
      int p = r ^ Integer.reverseBytes(r);

      for (int t = 0; t < 2; t++) {
        a -= p << (ch & 0x1f);
        p += 278133629 - p;
      }

      int shift = ch & 0x1f;
      if (a >> shift != 24) {
        Integer.highestOneBit(p);
      }
      Integer.rotateLeft(p, seed & 0x1f);
      Integer.bitCount(p);

      // a restarts from the current character's highest bit, so only r carries state into the next
      // character.
      a = Integer.highestOneBit(ch) ^ 0x1093fb7d;
      r = p ^ ((0x1093fb7d | p) ^ 0x130) + (p >>> shift);

      buf.append(ch);
      // A boundary follows this character when bit 2 of the mix is clear.
      if (((Integer.rotateLeft(278133629, 31) + r ^ a) & 4) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) {
      chunks.add(buf.toString());
    }

    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Returns running totals: each entry is the previous total minus a 64-bit word mixed from the
   * current element, so out[i] is the negated wrapping sum of words 0..i.
   */
  public long[] accumulateLongs(int[] arr) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int m = 278133051;
    int k = bitCount ^ 0x1093f93b;
    int max = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[max];
    long carry = 0L;

    for (int i = 0; i < max; i++) {
      int next;
      // Rotating by arr[i] & 31 leaves s unchanged when the amount is 0, e.g. arr[i] = 32, which
      // takes the else branch.
      if (Integer.rotateRight(s, arr[i] & 0x1f) != s) {
        int step = ((m | m) ^ m & 0x272) - (s + s) * 765;
        next = step - (seed ^ m ^ step + k);
      } else {
        next = (Integer.highestOneBit(s) ^ s) + s;
      }

      s = next - (m + seed + ((k | next) ^ k & 0xa3)) ^ arr[i];
      int t = m ^ (s + s) * 283 + (s + k);
      m = t ^ (Integer.reverse(seed) ^ k) - Integer.rotateLeft(t, t & 0x1f);

      // High half from rotated m, k and s; low half is m, masked to avoid sign extension.
      carry -= ((long) (Integer.rotateLeft(m, 11) + k ^ s) << 32) ^ (m & 0xffffffffL);
      out[i] = carry;
    }

    return out;
  }

  /**
   * Returns one mixed byte per input byte, at most 32, with value mixed into the starting state.
   */
  public byte[] transformBytes(byte[] input, int value) {
    int b = value ^ seed;
    int reverse = Integer.reverse(b);
    int m = 278133789;
    int k = reverse ^ 0x1093fc1d;
    int off = 0;
    int max = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[max];

    for (; off < max; off++) {
      byte x = input[off];
      // k - k is zero, so t equals m here.
      int t = m ^ k - k;

      b += k - x ^ ((b | b) ^ b & 0x84);

      int loop = 3;
      while (loop-- > 0) {
        // Three rounds fold either k ^ t or a rotated and shifted t into k.
        k ^= (k + b) * 777 != k ? k ^ t : Integer.rotateRight(t, k & 0x1f) + (k >>> (t & 0x1f));
      }

      m = t ^ ((x | b) ^ b & 0xaa) + (seed ^ t);
      // The cast keeps the low 8 bits of the combined word.
      out[off] = (byte) (Integer.rotateLeft(m, 29) - k ^ b);
    }

    return out;
  }

  /**
   * Splits up to 64 characters into pieces read from the end backwards, so each piece is reversed:
   * "abc" with no boundary gives "cba".
   */
  public List<String> chunkString(String input) {
    int value = seed;
    int reverseBytes = Integer.reverseBytes(value);
    int k = 278133129;
    int key = reverseBytes ^ 0x1093f989;

    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);

    List<String> segments = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < max; i++) {
      char ch = s.charAt(max - 1 - i);
      int mix = key ^ Integer.rotateLeft(value, k & 0x1f) + key * value;

      int j = 3;
      while (j-- > 0) {
        k -= mix + k;
        value += (value | mix) ^ value & 0x7e;
      }

      k ^= (mix + mix) * 331;
      key = mix ^ ((mix | k) ^ mix & 0x367) + (value << (k & 0x1f));

      cur.append(ch);
      // Masking with 5 tests bits 0 and 2 for a boundary.
      if (((Integer.rotateLeft(k, 27) + key ^ value) & 5) == 0) {
        segments.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      segments.add(cur.toString());
    }

    return segments;
  }

  /**
   * Mixes one int through a four-way case choice and a comparison, returning a rotated
   * combination.
   */
  public int mixValue(int x) {
    int a = seed ^ x;
    int reverse = Integer.reverse(a);
    int h = 278133114;
    int t = reverse ^ 0x1093f97a;
    int q = t + (t - 278133114);

    // (a | a) is a and & binds first, so this clears bit 6 and keeps a's low two bits: a = 6 picks
    // case 2.
    switch (((a | a) ^ a & 0x40) & 3) {
      case 0:
        h = 0x1093f97a ^ q + q - Integer.rotateLeft(a, 26);
        break;
      case 1:
        q ^= (a ^ q) + (278133114 << (q & 0x1f));
        break;
      case 2: {
        int scaled = seed * 278133114;
        h = 278133114 - scaled;
        break;
      }
      case 3:
        h = (278133114 >>> (seed & 0x1f)) - 278133114 * q;
        break;
      default: {
        int shifted = q << (q & 0x1f);
        h = 278133114 - shifted;
        break;
      }
    }

    int r = (h ^ a - h) + a;
    int w = a ^ ((r | a) ^ r & 0x249) - (r >>> (a & 0x1f));

    // Either q is rebuilt from w and x or r is reduced by its own rotation, never both.
    if ((Integer.reverse(q) ^ q) > r) {
      q = w & 0xbc ^ (x | w);
    } else {
      r -= Integer.rotateRight(r, seed & 0x1f);
    }

    return Integer.rotateLeft(r, 17) ^ w ^ q;
  }

  /**
   * Passes x through a new HashMixer's mixAgain before mixing, so the result depends on that
   * helper as well as seed.
   */
  public int mixWithHelper(int x) {
    int[] offsets = new int[3];

    int value = new HashMixer().mixAgain(x);
    int s = seed ^ value;
    int p = Integer.reverseBytes(s) ^ 0x1093f96f;

    int q = 0x1093f96f ^ ((0x1093f96f | p) ^ 0x10f) - (278133103 + value) * 295;
    int order = value & 0x1f;
    offsets[0] = p << order;
    // p ^ p is zero, so the second round adds only p-derived terms.
    offsets[1] = p ^ p;
    offsets[2] = Integer.rotateRight(p, p & 0x1f);

    for (int j = 0; j < 3; j++) {
      int offset = offsets[j];
      s += (p + offset) * 531 - (offset ^ q);
    }

    int u = q - (p + s - s * s);
    int w = s ^ (Integer.reverse(p) ^ u) + (p >> order);
    return w ^ Integer.rotateLeft((Integer.lowestOneBit(u) ^ u) + Integer.rotateRight(w, u & 0x1f), 23) - p;
  }

  /**
   * Hashes up to 32 longs, read from last to first, into a long whose low half is q.
   */
  public long hashLongArray(long[] values) {
    int t = seed;
    int bitCount = Integer.bitCount(t);
    int q = 278133504;
    int k = bitCount ^ 0x1093fb00;
    int max = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < max; i++) {
      long value = values[(max - 1) - i];
      // Folds the long to an int by XORing its halves.
      int v = (int) (value ^ (value >>> 32));
      Integer.reverse(q);

      int square = t * t;
      for (int j = 0; j < 2; j++) {
        q = k - seed;
      }

      switch (k - k & 3) {
        case 0: {
          int w = square ^ (Integer.lowestOneBit(q) ^ t);
          t += w;
          break;
        }
        case 1:
          k -= t * k;
          break;
        case 2:
          t -= t ^ v ^ q >>> (v & 0x1f);
          break;
        default: {
          int w = k + k - ((k | k) ^ k & 0x18e);
          t += w;
          break;
        }
      }

      int shift = q & 0x1f;
      t = Integer.rotateRight(k, shift) - (t ^ v);
      k = k + (v + q) * 571 - (t - t - Integer.rotateRight(q, shift));
    }

    // High half mixes q, t and k; low half is q, masked.
    return ((long) (Integer.rotateLeft(q, 12) ^ t ^ k) << 32) ^ (q & 0xffffffffL);
  }

  /**
   * Derives one mixed value per input element, at most 32, then returns those mixed values sorted,
   * not the input values.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int reverse = Integer.reverse(seed);
    int p = 278133319;
    int k = reverse ^ 0x1093fa47;
    // Null input gives an empty array, and the sort loop below then does nothing.
    int max = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[max];

    for (int i = 0; i < max; i++) {
      int v = input[i];
      int base = Integer.reverseBytes(v) ^ p;
      int shift = k & 0x1f;

      int q = p - (Integer.rotateLeft(k, shift) - (Integer.highestOneBit(p) ^ base));
      p = q - (base - base - Integer.rotateLeft(q, v & 0x1f));

      int w = base + (base >>> (p & 0x1f));
      if (w * k >= w) {
        k = k & 0xc5 ^ (k | p) ^ w << shift ^ p - p + (w - v);
      } else {
        w -= k * p;
      }

      int r = w - (w + p + (p >>> (w & 0x1f)));
      out[i] = Integer.rotateLeft(p, 20) - k ^ r;
    }

    // insertion sort
    for (int i = 1; i < out.length; i++) {
      int value = out[i];
      int j = i - 1;
      // Strict comparison stops at equal values, so equal elements keep their relative order.
      while (j >= 0 && (descending ? out[j] < value : out[j] > value)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = value;
    }

    return out;
  }

  /**
   * Hashes up to 16 rows of up to 16 columns; null rows are skipped and each row is read from its
   * last capped column to its first.
   */
  public long hashMatrix(int[][] matrix) {
    int t = seed;
    int reverseBytes = Integer.reverseBytes(t);
    int p = 278133553;
    int m = reverseBytes ^ 0x1093fb31;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;

      // Each row is capped on its own, so ragged rows are fine.
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int val = matrix[i][(cols - 1) - j];

        int q = 3;
        do {
          if (t - p != 24) {
            t += (seed ^ m) + (t + p) * 597;
          } else {
            t = (seed | m) ^ m & 0x9a;
          }
        } while (--q > 0);

        int u = p - ((m ^ t) - val * t);
        int w = m + ((t >> (t & 0x1f)) + (u >>> (u & 0x1f)));
        m = w + w + (u ^ t);
        p = u - (t << (seed & 0x1f));
      }
    }

    // High half mixes p, t and m; low half is p, masked.
    return ((long) (Integer.rotateLeft(p, 16) ^ t ^ m) << 32) ^ (p & 0xffffffffL);
  }

  /**
   * Returns one mixed byte per input byte, at most 32, using value and seed as the starting state.
   */
  public byte[] mixBytes(byte[] input, int value) {
    int k = value ^ seed;
    int bitCount = Integer.bitCount(k);
    int q = 278133431;
    int m = bitCount ^ 0x1093fab7;
    int max = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[max];

    for (int i = 0; i < max; i++) {
      byte b = input[i];
      int t = m - (k + k);

      int loop = 3;
      int shift;
      // Three passes; shift keeps the value from the last pass for use below.
      do {
        int shifted = k >>> (seed & 0x1f);
        shift = b & 0x1f;
        q = shifted - Integer.rotateRight(q, shift);
        t -= Integer.rotateRight(q, q & 0x1f) ^ Integer.rotateLeft(q, seed & 0x1f);
      } while (--loop > 0);

      int w = (t >> shift) + (seed + q) * 809;
      m = t + (w ^ q);
      q ^= (m + w) * 603 ^ (Integer.lowestOneBit(q) ^ m);
      k = Integer.bitCount(w) ^ m;

      for (int j = 0; j < 2; j++) {
        k += Integer.rotateRight(m, m & 0x1f);
      }

      // The cast keeps the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(q, 15) ^ k ^ m);
    }

    return out;
  }

  /**
   * Splits up to 64 characters read from the end, so each piece holds reversed text; null gives an
   * empty array.
   */
  public String[] splitTokens(String text) {
    int k = seed;
    int reverse = Integer.reverse(k);
    int p = 278133221;
    int bits = reverse ^ 0x1093f9e5;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      int[] parts = new int[3];
      char ch = s.charAt(limit - 1 - i);

      int t = bits + (k - p - (bits + seed) * 539);
      k += k - ch;
      bits = t - ((p ^ seed) - (k - seed)) + (Integer.lowestOneBit(k) ^ k);

      parts[0] = p << (p & 0x1f);
      parts[1] = k - p;
      parts[2] = (p | ch) ^ p & 0x231;

      for (int z = 0; z < parts.length; z++) {
        bits ^= (parts[z] + k) * 81;
      }

      int z = 2;
      do {
        if (Integer.rotateLeft(p, seed & 0x1f) > k) {
          bits -= p >> (k & 0x1f);
        } else {
          p = (seed | bits) ^ bits & 0xb6;
        }
      } while (--z > 0);

      cur.append(ch);

      // Masking with 6 tests bits 1 and 2 for a boundary.
      if (((Integer.rotateLeft(p, 19) ^ k ^ bits) & 6) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) tokens.add(cur.toString());
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Spreads up to 64 characters, read from the end, over 6 bins with a weight of 1 to 4 per
   * character taken from m.
   */
  public int[] countModBuckets(String text) {
    int t = seed;
    int bitCount = Integer.bitCount(t);
    int p = 278133072;
    int m = bitCount ^ 0x1093f950;
    String src = text == null ? "" : text;
    int max = Math.min(src.length(), 64);
    int[] bins = new int[6];

    for (int i = 0; i < max; i++) {
      char ch = src.charAt((max - 1) - i);

      int q = m ^ Integer.rotateRight(p, p & 0x1f) - m * t;

      for (int r = 0; r < 4; r++) {
        if (q >>> (t & 0x1f) == q) {
          t ^= p >> (q & 0x1f);
        } else {
          t += q ^ p;
        }
      }

      int w = t ^ t - seed;
      p += Integer.rotateLeft(p, seed & 0x1f);
      t = w + w * p;
      m = q - (q * p + Integer.rotateLeft(t, ch & 0x1f));
      Integer.reverse(ch);

      for (int r = 0; r < 4; r++) {
        m ^= ((p | t) ^ p & 0x1a0) + (t + p);
      }

      // Clearing the sign bit keeps the index in 0 to 5.
      int idx = ((Integer.rotateLeft(p, 2) - m ^ t) & 0x7fffffff) % bins.length;
      bins[idx] += (m & 3) + 1;
    }

    return bins;
  }

  /**
   * Spreads up to 64 characters, read from the start, over 13 bins with a weight of 1 to 4 taken
   * from bits.
   */
  public int[] countRemBuckets(String input) {
    int m = seed;
    int reverseBytes = Integer.reverseBytes(m);
    int p = 278133573;
    int bits = reverseBytes ^ 0x1093fb45;
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);
    int[] bins = new int[13];

    for (int i = 0; i < max; i++) {
      char ch = s.charAt(i);
      int t = p - p - (Integer.reverse(seed) ^ bits);
      bits ^= Integer.highestOneBit(ch) ^ t ^ m - m;

      switch (Integer.rotateRight(bits, m & 0x1f) & 3) {
        case 0:
          bits = (bits & 0xac ^ (ch | bits)) + (t ^ Integer.reverse(m));
          break;
        case 1:
          m ^= t ^ Integer.highestOneBit(m);
          break;
        case 2:
          bits = (Integer.lowestOneBit(seed) ^ m) - (bits & 0x283 ^ (bits | bits));
          break;
        case 3:
          m -= bits * t + ((t | m) ^ m & 0x92);
          break;
        default:
          bits -= (t & 0xc4 ^ (t | t)) + ch * bits;
          break;
      }

      int square = m * m;
      int shift = square & 0x1f;
      m -= Integer.rotateLeft(m, shift) - Integer.rotateRight(square, shift);
      p = square - ((bits ^ bits) + (bits >>> (m & 0x1f))) ^ ch;

      // The sign bit is cleared before the remainder, keeping the index in 0 to 12.
      bins[((Integer.rotateLeft(p, 16) - bits ^ m) & 0x7fffffff) % bins.length] += (bits & 3) + 1;
    }

    return bins;
  }

  /**
   * Splits up to 64 characters into consecutive pieces; null gives an empty array.
   */
  public String[] splitParts(String text) {
    int b = seed;
    int x = Integer.reverseBytes(b) ^ 0x1093fae3;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      Integer.reverse(b);

      for (int r = 0; r < 4; r++) {
        // b - (b - x) equals x, so after these rounds b holds x.
        b -= b - x;
      }

      int k = Integer.reverseBytes(b) ^ x;
      int shift = ch & 0x1f;
      int t = x + (k - Integer.rotateLeft(x, shift));
      int u = b ^ (Integer.reverseBytes(b) ^ 0x1093fae3) - (b + 278133475) * 535;
      b = u - (u - seed ^ u >>> shift);
      x = t + ((t | 0x1093fae3) ^ t & 0x31b ^ 278133475 >> (b & 0x1f));

      cur.append(ch);

      // A boundary follows this character when bit 2 of the mix is clear.
      if (((Integer.rotateLeft(278133475, 10) + x ^ b) & 4) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Groups up to 32 values, read last to first, into buckets 0 to 6; the map keeps buckets in
   * order of first use, and each list stores value ^ b, not the raw value.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int p = 278133788;
    int b = bitCount ^ 0x1093fc1c;
    int max = values == null ? 0 : Math.min(values.length, 32);

    Map<Integer, List<Integer>> map = new LinkedHashMap<>();

    for (int i = 0; i < max; i++) {
      int[] parts = new int[3];
      int value = values[max - 1 - i];

      int salt = b ^ seed * p;
      parts[0] = Integer.lowestOneBit(s) ^ salt;
      parts[1] = Integer.bitCount(value) ^ salt;
      parts[2] = p ^ s;

      for (int j = 0; j < 3; j++) {
        s += parts[j] ^ p ^ (Integer.reverseBytes(seed) ^ s);
      }

      s ^= Integer.rotateRight(p, p & 0x1f);
      // s - s is zero, so p becomes -(p * s).
      p = s - s - p * s;
      b = salt - (salt + s) * 169;

      // Clearing the sign bit before % 7 keeps the bucket non-negative.
      int bucket = ((Integer.rotateLeft(p, 12) + b ^ s) & 0x7fffffff) % 7;

      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }

      list.add(Integer.valueOf(value ^ b));
    }

    return map;
  }

  /**
   * Copies entries under prefix + key + hex suffix; a null map gives an empty map, a null prefix
   * counts as empty, and null keys or values become "null".
   */
  public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
    int base = seed;
    int reverseBytes = Integer.reverseBytes(base);
    int t = 278132990;
    int mix = reverseBytes ^ 0x1093f8fe;
    Map<String, String> out = new LinkedHashMap<>();

    if (input == null) {
      return out;
    }

    String pre = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int[] parts = new int[2];

      mix ^= t * seed;
      parts[0] = base - base;
      parts[1] = Integer.highestOneBit(seed) ^ t;

      for (int j = 0; j < 2; j++) {
        mix = base - t - (parts[j] ^ t);
      }

      base -= (seed + mix) * 399;
      if ((Integer.lowestOneBit(base) ^ base) >= mix) {
        mix -= t - t;
      } else {
        base ^= Integer.rotateRight(mix, seed & 0x1f);
      }

      t -= mix >> (base & 0x1f) ^ Integer.rotateRight(mix, t & 0x1f);

      // The suffix depends on state carried across entries, so input order affects every key; a
      // repeated new key keeps the later value.
      String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(t, 14) ^ base ^ mix);
      out.put(newKey, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Mixes a, b and seed, runs Euclid on two derived positive longs, and XORs the gcd with a mixed
   * word.
   */
  public long gcdTriple(int a, int b) {
    int s = a ^ b ^ seed;
    int bitCount = Integer.bitCount(s);
    int k = 278133041;
    int t = bitCount ^ 0x1093f931;

    int loop = 3;
    // The body sees loop as 2, 1 and 0.
    while (loop-- > 0) {
      if ((Integer.lowestOneBit(t) ^ s) == loop) {
        s ^= (seed + k) * 47 ^ t - s;
      } else {
        k += k >>> (t & 0x1f);
      }
    }

    int r = k ^ Integer.rotateLeft(k, s & 0x1f);
    int u = t + (s - s);
    int w = s ^ u + u;

    if (u >> (w & 0x1f) == u) {
      u ^= r >> (r & 0x1f) ^ (r + a) * 583;
      w -= (u + a) * 685;
    } else {
      r = r - a ^ (u ^ a);
    }

    int rotated = Integer.rotateRight(u, u & 0x1f);
    int shift = w & 0x1f;
    int mixed = u ^ rotated - Integer.rotateRight(r, shift);
    int match = mixed ^ ((mixed | a) ^ mixed & 0x3d1) - (r >>> shift);

    // As in gcdPair, widening makes abs safe for Integer.MIN_VALUE, and both operands are at least
    // 1.
    long x = Math.abs((long) a) + (w & 0xff) + 1L;
    long y = Math.abs((long) b) + (r & 0xff) + 1L;

    // Euclid's algorithm
    while (y != 0) {
      long z = x % y; x = y; y = z;
    }

    return x ^ (w ^ Integer.rotateLeft(r, 14) ^ match);
  }

  /**
   * Hashes up to 16 by 16 entries; null rows are skipped and each row is read right to left.
   */
  public long hashNested(int[][] matrix) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int t = 278133083;
    int k = reverseBytes ^ 0x1093f95b;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) {
        continue;
      }

      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int val = matrix[i][cols - 1 - j];

        if ((k + t) * 757 < k) {
          k ^= seed ^ s;
        } else {
          t = t * s + (s + s) * 275;
        }

        int u = (k + t) * 559;
        int w = s + (u + (t + seed) * 703);
        t -= seed + t;

        int sum = t + val;
        // Case 1 leaves t unchanged; the other three cases alter t or k.
        switch (sum * 529 & 3) {
          case 0:
            t -= t >> (t & 0x1f);
            break;
          case 1:
            break;
          case 2:
            k -= k * t + (w + t) * 903;
            break;
          case 3:
            t = (w ^ Integer.lowestOneBit(t)) ^ t;
            break;
          default:
            t = (w ^ val ^ sum * 769) ^ t;
            break;
        }

        s = k - t + ((k | k) ^ k & 0x2b9);
      }
    }

    return ((long) (Integer.rotateLeft(t, 24) ^ s ^ k) << 32) ^ (t & 0xffffffffL);
  }

  /**
   * Folds up to 16 by 16 entries, left to right, into a long whose low half is k.
   */
  public long foldMatrix(int[][] matrix) {
    int t = seed;
    int reverse = Integer.reverse(t);
    int k = 278132978;
    int acc = reverse ^ 0x1093f8f2;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int value = matrix[r][c];

        k ^= (t ^ value) + k * t;

        int q = acc + (t * t - (t - t));
        int depth = 4;
        // The body sees depth as 3, 2, 1 and 0, so highestOneBit gives 2, 2, 1 and 0.
        while (depth-- > 0) {
          t = t + seed - (q - value) ^ Integer.highestOneBit(depth);
        }

        acc = (q & 0x157 ^ (q | k)) + Integer.rotateLeft(t, q & 0x1f);
      }
    }

    return ((long) (Integer.rotateLeft(k, 29) + acc ^ t) << 32) ^ (k & 0xffffffffL);
  }

  /**
   * Mixes up to 16 by 16 entries; null rows are skipped, and each entry rebuilds t and k from seed
   * and the previous t.
   */
  public long mixMatrix(int[][] matrix) {
    int t = seed;
    int k = Integer.reverse(t) ^ 0x1093fab2;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int value = matrix[r][c];

        int product = t * seed;
        int mixed = ((product | 0x1093fab2) ^ product & 0x39e) + product * seed;
        Integer.highestOneBit(mixed);
        t = Integer.bitCount(mixed) ^ mixed ^ value;
        k = mixed + ((t | 0x1093fab2) ^ t & 0x6a);

        // Runs once with pass equal to 1.
        for (int pass = 1; pass > 0; pass--) {
          if (t < 0) {
            k += (Integer.highestOneBit(seed) ^ t) - t * k;
          } else {
            t += (pass + 278133425) * 175;
          }
        }
      }
    }

    // High half mixes a rotated constant with t and k; low half is k, masked.
    return ((long) (Integer.rotateLeft(278133426, 12) ^ t ^ k) << 32) ^ (k & 0xffffffffL);
  }

  /**
   * Derives up to 32 mixed values from input, then selection-sorts them ascending or descending.
   */
  public int[] selectionSort(int[] input, boolean descending) {
    int base = seed;
    int reverseBytes = Integer.reverseBytes(base);
    int t = 278132983;
    int acc = reverseBytes ^ 0x1093f8f7;
    int max = input == null ? 0 : Math.min(input.length, 32);
    int[] arr = new int[max];

    for (int i = 0; i < max; i++) {
      int x = input[i];

      acc ^= (t >>> (acc & 0x1f)) - (base - t);
      t -= Integer.reverse(t) ^ t;
      base ^= acc - x + (t ^ t);

      for (int r = 0; r < 2; r++) {
        int step;
        if (base * acc <= 31) {
          step = Integer.rotateRight(t, base & 0x1f) + (base << (x & 0x1f));
        } else {
          t = (seed | base) ^ base & 0x28f;
          step = base ^ r;
        }
        t -= step;
      }

      arr[i] = Integer.rotateLeft(t, 20) ^ base ^ acc;
    }

    // Each pass finds the extreme of the unsorted tail and swaps it to position i; a swap with
    // itself when pivot equals i changes nothing.
    for (int i = 0; i < arr.length; i++) {
      int pivot = i;
      for (int j = i + 1; j < arr.length; j++) {
        boolean better = descending ? arr[j] > arr[pivot] : arr[j] < arr[pivot];
        if (better) {
          pivot = j;
        }
      }
      int tmp = arr[i];
      arr[i] = arr[pivot];
      arr[pivot] = tmp;
    }

    return arr;
  }
}
