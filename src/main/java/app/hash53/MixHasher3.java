/*
 * Computes deterministic scrambled ints, longs, strings, int arrays, groupings and maps from the
 * inputs. Every method starts from the public seed field. mixInt also starts from the result of
 * IntMixer.mixIntThree. All working state lives in locals, so calls can come in any order, and a
 * result changes only when seed or the inputs change. Inputs are capped: strings at 64 characters,
 * one-dimensional arrays at 32 elements, grids at 16 rows by 16 columns, and sequence lengths at
 * 64. Null inputs are treated as empty. Most long results put one mixed int in the high word and k
 * in the low word.
 */
package app.hash53;

import app.hash57.IntMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic mixing routines over ints, strings and arrays, keyed by {@link #seed}. */
public final class MixHasher3 {
  /**
   * Public and mutable. Every method reads it at call time, so assigning a new value changes all
   * later results. No method here assigns it.
   */
  public int seed = 394226;
  public final long salt;

  public MixHasher3() {
    salt = 452863345L;
  }

  /**
   * Copies each entry into a new insertion-ordered map. Each key becomes the prefix, the original
   * key text and a hex suffix taken from the running mix state. Each value passes through
   * String.valueOf. The state (a, h, m) carries from one entry to the next, so a key's suffix
   * depends on every earlier key in iteration order. A null map gives an empty map, a null prefix
   * counts as empty, and a null key or value becomes the text "null".
   */
  public Map<String, String> prefixedKeyMap(Map<String, String> input, String prefix) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int m = 452863548;
    int h = bits ^ 0x1afe263c;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String tag = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int base = seed;
      int t = a + (h + base) * 99;
      h ^= (kh | m) ^ m & 0x275 ^ (base ^ h);
      a = t - (t << (h & 0x1f));
      // The do-while body runs exactly three times, with rounds at 3, 2 and 1 before --rounds
      // reaches 0.
      int rounds = 3;
      do {
        int current = seed;
        if ((m ^ current) == h) {
          m -= (m << (current & 0x1f)) - Integer.rotateRight(a, m & 0x1f);
        } else {
          a -= a + m;
        }
      } while (--rounds > 0);
      // If two entries build the same output key, put keeps the later value at the first key's
      // position.
      out.put(tag + k + Integer.toHexString(Integer.rotateLeft(m, 24) ^ a ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to the first 64 characters into acc and h, starting from base xor seed. A null input
   * is hashed like the empty string: the loop is skipped and the result comes from base and seed
   * alone.
   */
  public int hashString(String input, int base) {
    int h = base ^ seed;
    int reversed = Integer.reverse(h);
    int acc = 452864218;
    int key = reversed ^ 0x1afe28da;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // h cancels out, so x is the negated character code in wrapping int arithmetic; for example
      // 'a' (97) gives -97.
      int x = h - (s.charAt(i) + h);
      int r = acc ^ Integer.rotateLeft(acc, seed & 0x1f);
      // Since + binds tighter than ^, the two r terms cancel and acc becomes x ^ (key + key).
      acc = r ^ (r ^ x ^ key + key);
      if (acc - x > x) {
        x += (x | acc) ^ x & 0x1b;
      } else {
        acc -= (key | key) ^ key & 0x2a4;
      }
      // h is overwritten here rather than accumulated, so after the loop it reflects only the last
      // character's x plus the carried acc.
      h = x ^ Integer.rotateRight(acc, key & 0x1f) + (Integer.reverse(acc) ^ acc) ^ ((seed | key) ^ key & 0x38f);
    }
    // Parsed as (rotateLeft(acc, 6) - key) ^ h.
    return Integer.rotateLeft(acc, 6) - key ^ h;
  }

  /**
   * Spreads up to 64 characters over 13 bins. Each character adds a weight of 1 to 4, taken from
   * the low two bits of y, to one bin chosen from the mixed state. The bin totals therefore sum to
   * between n and 4n, and a null or empty input gives all zeros.
   */
  public int[] charHistogram(String input) {
    int a = seed;
    Integer.reverse(a);
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    int[] hist = new int[13];
    int k = 452863601;
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int j = 0; j < 3; j++) {
      }
      int x = k ^ ((a | k) ^ a & 0x338) + (a - seed - (k - c) ^ k);
      int y = Integer.reverseBytes(a) ^ x;
      k = x - (((y | a) ^ y & 0x252) - (y + y) * 165);
      a ^= Integer.lowestOneBit(seed) ^ y;
      // Masking with 0x7fffffff clears the sign bit, so % 13 yields 0..12. Without the mask, a
      // negative operand would give a negative index.
      hist[((Integer.rotateLeft(k, 7) - y ^ a) & 0x7fffffff) % 13] += (y & 3) + 1;
    }
    return hist;
  }

  /**
   * Combines a, b and seed through two rounds that subtract from or add to h, then derives x, y
   * and z and xors them together.
   */
  public int mixIntPair(int a, int b) {
    int h = b ^ a ^ seed;
    int bits = Integer.bitCount(h);
    int key = bits ^ 0x1afe27ae;
    for (int left = 1; left >= 0; left--) {
      // bits is computed once before the loop, so the second round compares it against the already
      // changed h. Negative h always takes the add branch because bits is never negative; h = 0
      // also adds, since 0 < 0 is false.
      if (bits < h) {
        h -= (key | h) ^ key & 0x379;
      } else {
        h += 905727836 + (Integer.reverseBytes(left) ^ h);
      }
    }
    int base = seed;
    int x = 452863918 + ((h << (base & 0x1f)) - ((a | 0x1afe27ae) ^ 0x28));
    int y = key ^ base ^ h;
    int z = key - (Integer.rotateLeft(key, x & 0x1f) - key * y);
    return y ^ Integer.rotateLeft(x, 13) ^ z;
  }

  /**
   * Splits the first 64 characters into consecutive pieces. A piece ends after a character
   * whenever bits 1 and 2 of the mixed value are both zero. Joining the pieces returns those
   * characters in order, and no piece is empty. Null or empty input gives an empty array.
   */
  public String[] splitHashedChunks(String input) {
    int a = seed;
    int swapped = Integer.reverseBytes(a);
    int k = 452863912;
    int h = swapped ^ 0x1afe27a8;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int j = 0; j < 4; j++) {
        a += h - c;
        h += a >> (h & 0x1f);
      }
      int current = seed;
      int x = h ^ (a + a ^ k >> (current & 0x1f));
      a -= Integer.lowestOneBit(current) ^ k;
      // a ^ a is zero, so h simply takes x.
      h = x ^ (a ^ a);
      k -= Integer.highestOneBit(a) ^ h;
      sb.append(c);
      if (((Integer.rotateLeft(k, 12) - h ^ a) & 6) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the trailing characters that did not end on a cut.
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns up to 32 mixed values derived from the input, not the input values themselves. They
   * are sorted ascending, or largest first when descending is set. The first loop builds each
   * output from the running state and that element. The second loop is a selection sort: for each
   * slot i it finds the extreme of the remaining slots and swaps it in.
   */
  public int[] sortMixed(int[] input, boolean descending) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int k = 452863683;
    int h = reversed ^ 0x1afe26c3;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      for (int p = 0; p < 3; p++) {
        k -= h - v;
        a -= ((a | k) ^ a & 0x378) + Integer.rotateLeft(h, k & 0x1f);
      }
      int x = h ^ (h ^ a);
      int current = seed;
      int y = x ^ (x + k) * 535 - (a + current) * 65;
      a -= ((k | v) ^ k & 0x16) + a * y;
      int z = y - (y * current + (v + k) * 937);
      h = z - ((current + k) * 443 + z * k);
      out[i] = Integer.rotateLeft(k, 10) - h ^ a;
    }
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending) {
          if (out[j] > out[best]) {
            best = j;
          }
        } else {
          if (out[j] < out[best]) {
            best = j;
          }
        }
      }
      // When best is still i, the swap leaves the slot as it was.
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  /**
   * Steps a state through up to 32 haystack elements and records a position when the state's
   * derived value equals needle. Element values only feed the state; they are never compared with
   * needle directly.
   */
  public int findMixedIndex(int[] haystack, int needle) {
    int h = seed ^ needle;
    int swapped = Integer.reverseBytes(h);
    int k = 452864151;
    int key = swapped ^ 0x1afe2897;
    int n = haystack == null ? 0 : Math.min(haystack.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = haystack[i];
      Integer.highestOneBit(k);
      Integer.reverseBytes(key);
      for (int p = 0; p < 2; p++) {
        key -= h << (h & 0x1f) ^ Integer.rotateRight(key, k & 0x1f);
      }
      if ((k + h) * 721 == key) {
        int base = seed;
        int x = h ^ (key << (base & 0x1f) ^ ((k | base) ^ k & 0xac));
        h = x + (x - base ^ Integer.rotateRight(key, key & 0x1f));
      } else {
        // A zero v has no set bit, so lowestOneBit gives 0 and k becomes k - k, which is 0.
        k -= Integer.lowestOneBit(v) ^ k;
      }
      key -= (key + h) * 917 + Integer.rotateLeft(h, h & 0x1f);
      k += ((key | key) ^ key & 0xdd) - (k - k);
      h = Integer.bitCount(key) ^ k;
      if ((Integer.rotateLeft(k, 20) + key ^ h) == needle) {
        // found is overwritten on each match, so the last matching index wins. It stays -1 when
        // nothing matches or the haystack is null or empty.
        found = i;
      }
    }
    return found;
  }

  /**
   * Mixes a, b and seed through a single conditional step into an int.
   */
  public int combineInts(int a, int b) {
    int h = b ^ a ^ seed;
    int key = Integer.bitCount(h) ^ 0x1afe2884;
    int x = key - (452864132 + key) * 567 ^ (seed ^ 0x1afe2884);
    // h ^ h is zero, so the test is 0 < h. Positive h uses the byte-reversed a; zero or negative h
    // uses the shifted branch.
    int y = (h + ((h ^ h) < h ? Integer.reverseBytes(a) ^ x : (h >> (h & 0x1f)) + (x + x) * 109)) * 459;
    // Parsed as ((452864132 - seed) ^ rotateLeft(452864132, 3)) ^ y.
    return 452864132 - seed ^ Integer.rotateLeft(452864132, 3) ^ y;
  }

  /**
   * Walks the first 64 characters from the last of them back to the first and cuts the reversed
   * text into pieces. A piece ends when bits 0 and 2 of the mixed value are both clear. For a
   * 100-character input, characters 63 down to 0 are used, and joining the result gives them in
   * reverse.
   */
  public String[] reverseChunks(String input) {
    int a = seed;
    int swapped = Integer.reverseBytes(a);
    int k = 452863560;
    int h = swapped ^ 0x1afe2648;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int current = seed;
      int x = k + (a + current) * 539;
      // Shift binds tighter than &, so op is (a << s) & 3, which is always in 0..3.
      int op = a << (x & 0x1f) & 3;
      switch (op) {
        case 0:
          h ^= ((current | x) ^ x & 0x68) + (x ^ h);
          break;
        case 1:
          x ^= a - current - Integer.rotateRight(a, c & 0x1f);
          break;
        case 2:
          x = Integer.highestOneBit(h) ^ h;
          break;
        case 3:
          x ^= h - current;
          break;
        default:
          a ^= Integer.bitCount(c) ^ x;
          break;
      }
      int[] parts = new int[3];
      int y = x - ((h | a) ^ h & 0x34d);
      h += (Integer.lowestOneBit(a) ^ h) - (Integer.bitCount(a) ^ y);
      // a ^ a is zero and h | h is h, so a becomes h with the bits of 0x14f cleared.
      a = (a ^ a) + ((h | h) ^ h & 0x14f);
      parts[0] = (seed + y) * 355;
      parts[1] = Integer.lowestOneBit(y) ^ a;
      parts[2] = h >>> (seed & 0x1f);
      for (int j = 0; j < 3; j++) {
        h ^= a * a + (y - parts[j]);
      }
      k = y + (h - h - Integer.rotateRight(a, h & 0x1f));
      sb.append(c);
      if (((Integer.rotateLeft(k, 15) - h ^ a) & 5) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      chunks.add(sb.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Mixes a, b and seed through a fixed four-pass loop, a three-pass conditional loop and a final
   * rotation.
   */
  public int rotateMix(int a, int b) {
    int h = b ^ a ^ seed;
    int reversed = Integer.reverse(h);
    int k = 452864320;
    int key = reversed ^ 0x1afe2940;
    for (int i = 0; i < 4; i++) {
      k ^= k - seed;
      // key does not change inside this loop, so h ends as the same rotation of key after every
      // pass. Only k evolves over the four passes.
      h = Integer.rotateLeft(key, key & 0x1f);
    }
    int plan = key + ((h ^ h) - (key ^ k));
    for (int i = 0; i < 3; i++) {
      if (k + h <= plan) {
        plan += (seed + h) * 767;
      } else {
        h -= k << (h & 0x1f) ^ h >>> (seed & 0x1f);
      }
    }
    return Integer.rotateLeft((a | h) ^ h & 0x2c6 ^ k, 22) ^ h ^ (plan ^ (plan ^ plan) - (k + a) ^ k);
  }

  /**
   * Produces min(64, max(0, start)) longs, so a zero or negative start yields an empty list and 10
   * yields ten elements. Each step folds four parts into key, one of which is the countdown n - 1
   * - i.
   */
  public List<Long> longSequence(int start) {
    int h = seed ^ start;
    int key = Integer.reverse(h) ^ 0x1afe2676;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, start));
    for (int i = 0; i < n; i++) {
      int[] parts = {h - h, Integer.rotateRight(452863606, key & 0x1f), key + 452863606,
          (n - 1 - i | 0x1afe2676) ^ 0x206};
      for (int j = 0; j < 4; j++) {
        key ^= parts[j] + h ^ (seed + 452863606) * 309;
      }
      int shift;
      int rounds = 2;
      do {
        // key is not changed in this loop, so both passes set the same shift.
        shift = key & 0x1f;
      } while (--rounds > 0);
      Integer.reverse(452863606);
      // key - key is zero, so h resets to 0 on every step.
      h = key - key;
      int x = key - (key >>> shift ^ key + 452863606);
      key = x ^ (x ^ x) + Integer.rotateRight(x, x & 0x1f);
      // & binds before ^, so the low word of every element is the same constant and only the high
      // word varies.
      out.add(Long.valueOf((long) (Integer.rotateLeft(452863606, 18) ^ h ^ key) << 32 ^ 452863606 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Mixes x, y and seed into mx, u and tail. It then runs Euclid's algorithm on |x| and |y|, each
   * offset by a byte of the mix plus 1, and xors the resulting gcd with the mix.
   */
  public long gcdMix(int x, int y) {
    int h = x ^ y ^ seed;
    int key = Integer.reverseBytes(h) ^ 0x1afe25fe;
    int shift = key & 0x1f;
    int a = seed;
    int b = 0x1afe25fe ^ (h << shift) - 452863486 * a;
    int u;
    if (h * b <= h) {
      int t = b + (b - a ^ h - h);
      u = t + (t * key - (key << shift));
    } else {
      u = b ^ (Integer.reverseBytes(key) ^ h) - Integer.rotateLeft(b, h & 0x1f);
    }
    int mx = h + u;
    int rounds = 3;
    do {
      key = Integer.rotateRight(key ^ mx - u, mx & 0x1f);
    } while (--rounds > 0);
    int tail = key - (mx << (x & 0x1f));

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1 and
    // a nonnegative byte keeps both operands at least 1, so the loop ends and gcd(0, 0) never
    // arises.
    long t1 = Math.abs((long) x) + (mx & 0xff) + 1L;
    long t2 = Math.abs((long) y) + (u & 0xff) + 1L;

    // Euclid's algorithm
    while (t2 != 0L) {
      // For t1 = 16 and t2 = 24, the remainders go 16, 8, 0, leaving t1 = 8.
      long tmp = t1 % t2;
      t1 = t2;
      t2 = tmp;
    }
    // The int expression mx ^ (rotateLeft(u, 30) + tail) is sign-extended to long, so a negative
    // value flips all upper 32 bits of the gcd.
    return t1 ^ (mx ^ Integer.rotateLeft(u, 30) + tail);
  }

  /**
   * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |k| + 1. k is
   * driven by the low 32 bits of the value's IEEE bit pattern. Zero keeps its sign, and NaN and
   * infinities carry through the arithmetic unchanged.
   */
  public double[] scaleDoubles(double[] input) {
    int a = seed;
    int k = 0x1afe25d4 ^ Integer.reverse(a);
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the pattern, so doubles that differ only in their
      // upper 32 bits feed the same bits into k.
      int bits = (int) Double.doubleToLongBits(input[i]);
      k = (Integer.reverseBytes(bits) ^ a) + k * a - (a - a);
      int h = seed ^ k;
      for (int j = 3; j >= 0; j--) {
        if ((Integer.reverse(k) ^ h) <= j) {
          k += (h >> (h & 0x1f)) - (k ^ k);
        } else {
          h ^= (k + k) * 213 - (h >> (h & 0x1f));
        }
      }
      if ((seed + a) * 449 > bits) {
        k -= ((a | h) ^ a & 0x381) + (h >>> (k & 0x1f));
        h = Integer.rotateLeft(a, k & 0x1f) - (h ^ h);
      } else {
        a -= (k + h) * 783;
      }
      // Converting k to double before abs keeps Integer.MIN_VALUE positive, so the divisor is
      // always at least 1.
      out[i] = input[i] * (((Integer.rotateLeft(h, 4) ^ a ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Passes x through a new IntMixer's mixIntThree, then mixes that result with seed through two
   * accumulate passes and two conditional passes.
   */
  public int mixInt(int x) {
    int mixed = new IntMixer().mixIntThree(x);
    int h = seed ^ mixed;
    int swapped = Integer.reverseBytes(h);
    int acc = 452863695;
    int key = swapped ^ 0x1afe26cf;
    int shift = h & 0x1f;
    for (int i = 0; i < 2; i++) {
      acc += Integer.rotateRight(key, seed & 0x1f);
    }
    for (int i = 0; i < 2; i++) {
      if (Integer.rotateRight(key, shift) < acc) {
        key -= Integer.rotateLeft(key, mixed & 0x1f) - (acc + key);
      } else {
        // The acc terms cancel to h + acc, so this branch sets acc to -h.
        acc -= acc ^ acc ^ h + acc;
      }
    }
    int left = Integer.bitCount(acc) ^ key ^ acc;
    int right = h - left * h;
    return Integer.rotateLeft(left ^ seed + right, 7) ^ right ^ key + left;
  }

  /**
   * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix of a 5-bit mix
   * value ("0" to "1f"). A null token counts as the empty string. The suffix comes from state
   * carried across tokens, so equal tokens can land under different keys. Different tokens can
   * also share one key; for example "a1" with "0" and "a" with "10" both give "a10".
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int a = seed;
    int swapped = Integer.reverseBytes(a);
    int k = 452864159;
    int h = swapped ^ 0x1afe289f;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      int th = t == null ? 0 : t.hashCode();
      int x = h - th;
      int y = a + ((k ^ th) + x);
      int current = seed;
      if (k - current <= k) {
        // k ^ k is zero, so this subtracts h ^ th.
        k -= k ^ k ^ (h ^ th);
        y = k ^ current;
      } else {
        h = (y << (h & 0x1f)) + x;
      }
      k -= current ^ y ^ y + th;
      for (int j = 0; j < 3; j++) {
        int low = Integer.lowestOneBit(k) ^ k;
        h = (h + (k * y ^ (h + k) * 131)) * seed ^ low;
      }
      a = y - ((th | k) ^ k & 0x312);

      String raw = tokens[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 11) ^ a ^ h) & 0x1f);

      Integer cur = out.get(key);
      // A missing key counts as 0, so the first occurrence stores 1. LinkedHashMap keeps keys in
      // first-seen order.
      out.put(key, Integer.valueOf((cur == null ? 0 : cur.intValue()) + 1));
    }
    return out;
  }

  /**
   * Distributes up to 64 characters, read from the last of them back to the first, over 8 buckets.
   * Each character adds 1 to 4, so the totals sum to between n and 4n.
   */
  public int[] bucketCounts(String text) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int k = 452863760;
    int h = bits ^ 0x1afe2710;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[8];

    for (int i = 0; i < n; i++) {
      int x = h - (k - a ^ (Integer.reverse(s.charAt(n - 1 - i)) ^ h));
      int y = x - x - (k - x);
      int z = k + (seed + x) * 637;
      a = y ^ y * y - (z ^ z);
      int r = Integer.reverse(a) ^ a;
      k = z ^ Integer.lowestOneBit(x) ^ r;
      // Every pass stores the same product, so a equals k * x after the loop.
      for (int j = 0; j < 4; j++) {
        a = k * x;
      }
      h = Integer.rotateRight(a, x + (k >> (seed & 0x1f) ^ (k + k) * 123) & 0x1f) ^ (a ^ k);
      // The sign mask keeps the index in 0..7.
      buckets[((Integer.rotateLeft(k, 19) ^ a ^ h) & 0x7fffffff) % 8] += (h & 3) + 1;
    }
    return buckets;
  }

  /**
   * Folds up to 32 longs into k, h and a, then packs them: the high word is (rotateLeft(k, 15) -
   * h) ^ a and the low word is k.
   */
  public long foldLongs(long[] input) {
    int a = seed;
    int swapped = Integer.reverseBytes(a);
    int k = 452864300;
    int h = swapped ^ 0x1afe292c;
    int n = input == null ? 0 : Math.min(input.length, 32);

    for (int i = 0; i < n; i++) {
      long v = input[i];
      // Xoring the value with its top half before the cast keeps both halves in play;
      // 0x0000000100000002L gives 3.
      int bits = (int) (v ^ v >>> 32);
      int x = h + (((a | bits) ^ a & 0xe0) - (h - a));
      int current = seed;
      if ((k ^ current) <= x) {
        a -= x + x;
      } else {
        // k - k is zero, so this branch resets a to 0.
        a = k - k;
      }
      int[] parts = new int[4];
      k += (a ^ bits) + ((k | bits) ^ k & 0x239);
      parts[0] = k - bits;
      parts[1] = k * bits;
      parts[2] = current * x;
      parts[3] = Integer.rotateRight(a, x & 0x1f);
      for (int j = 0; j < 4; j++) {
        k ^= k >> (parts[j] & 0x1f);
      }
      h = x - ((a + x) * 215 - (Integer.reverseBytes(bits) ^ a));
    }
    // Parsed as high word shifted up, xored with k masked to its unsigned low 32 bits.
    return (long) (Integer.rotateLeft(k, 15) - h ^ a) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Mixes a, b and seed; when the first test passes, h is zeroed before the final combine.
   */
  public int combineBits(int a, int b) {
    int h = b ^ a ^ seed;
    int swapped = Integer.reverseBytes(h);
    int k = 452863732;
    int key = swapped ^ 0x1afe26f4;

    // Parsed as ((h | a) ^ (h & 0x196)) compared against the constant.
    if (((h | a) ^ h & 0x196) <= 452863732) {
      Integer.rotateRight(h, key & 0x1f);
      h = 0;
    } else {
      k = 452863732 + (a * 452863732 ^ (h ^ key));
    }

    // On the zero branch h is 0, so the shift and lowestOneBit terms vanish and x reduces to k.
    int x = h - ((h << (h & 0x1f)) - (Integer.lowestOneBit(h) ^ k));
    int z = seed + x;
    return Integer.rotateLeft(z, 3) + (key - (x >>> (k & 0x1f))) ^ x + (z * z ^ z * x);
  }

  /**
   * Returns running totals. Each step builds a long from k, h and a, subtracts it from acc and
   * stores acc, so out[i] is the negated sum of the first i + 1 step values; steps of 5 and 7 give
   * {-5, -12}. Long overflow wraps silently.
   */
  public long[] cumulativeLongs(int[] input) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int k = 452864014;
    int h = reversed ^ 0x1afe280e;

    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = input[i];
      int x = k + (h ^ k);
      int y = x ^ (x + x) * 739;
      for (int j = 3; j >= 0; j--) {
        y = y & 0x240 ^ (y | a);
        h = a + y + Integer.rotateLeft(y, j & 0x1f);
      }
      Integer.highestOneBit(h);
      for (int j = 0; j < 4; j++) {
        int current = seed;
        h -= a - current ^ h * current;
      }
      k = y ^ a * a + (h >> (a & 0x1f));
      acc -= (long) (Integer.rotateLeft(k, 25) - h ^ a) << 32 ^ k & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Scrambles input with seed through one conditional step choosing how z is formed.
   */
  public int scrambleInt(int input) {
    int h = seed ^ input;
    int key = Integer.reverse(h) ^ 0x1afe2725;
    int x = key - (1606739104 + Integer.rotateLeft(key, input & 0x1f)) - (0x1afe2725 ^ Integer.reverse(input));
    int a = seed;
    int y = (x + a) * 43;
    int z;
    // The condition compares (y + y) * 11 with h in wrapping int arithmetic, so large y can wrap
    // negative and take the else branch.
    if ((y + y) * 11 > h) {
      z = x + a;
      y -= z * a;
    } else {
      z = input * y;
    }
    int w = z - (x - a + ((y | z) ^ y & 0x21));
    int tail = x - x * w;
    return w ^ Integer.rotateLeft(y, 2) - tail;
  }

  /**
   * Groups up to 32 values, read from the last of them back to the first, into up to 11 lists
   * keyed 0..10 by the mixed state. It stores v ^ h rather than v. Map keys appear in the order
   * they were first created, and each list keeps processing order.
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] input) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int k = 452863624;
    int h = reversed ^ 0x1afe2688;

    int n = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = input[n - 1 - i];
      h += (seed + a) * 745;
      k += Integer.rotateLeft(h, h & 0x1f) + ((a | a) ^ a & 0x115);
      int current = seed;
      a ^= (a >>> (current & 0x1f)) + ((a | current) ^ a & 0xc7);
      // a - a is zero, so this branch runs when a is positive.
      if (a - a < a) {
        // z is always 0 here, so h becomes seed + k.
        int z = k ^ k;
        h = z + ((current ^ z) - (z - k));
      } else {
        a -= a ^ k;
      }

      int group = ((Integer.rotateLeft(k, 14) - h ^ a) & 0x7fffffff) % 11;

      List<Integer> bucket = buckets.get(group);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(group, bucket);
      }

      // h here is the value after this step's update.
      bucket.add(Integer.valueOf(v ^ h));
    }
    return buckets;
  }

  /**
   * Maps each of up to 64 characters to one output character from 32 to 95, so the output length
   * is min(length, 64).
   */
  public String asciiMix(String input) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int k = 452864328;
    int h = bits ^ 0x1afe2948;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int shift = k & 0x1f;
      int t = a ^ (Integer.rotateRight(k, shift) ^ h - c);
      // Rotating then masking keeps op in 0..3, so one of the four cases runs.
      int op = Integer.rotateRight(k, shift) & 3;
      switch (op) {
        case 0:
          // Case 0 discards t, leaving h with the bits of 0x36d cleared.
          t = h | h;
          t ^= h & 0x36d;
          break;
        case 1:
          t -= (t + c) * 529;
          break;
        case 2:
          t ^= h * k;
          break;
        case 3:
          t += h + t;
          break;
        default:
          h ^= Integer.rotateRight(k, t & 0x1f) - ((t | t) ^ t & 0x2e2);
          break;
      }
      int current = seed;
      int y = (t ^ ((k + current) * 219 ^ t + c)) - k - (current + h) * 245;
      h += Integer.rotateLeft(k, y & 0x1f) - Integer.rotateRight(k, seed & 0x1f);
      for (int j = 0; j < 2; j++) {
        k -= Integer.lowestOneBit(h) ^ k;
        y ^= ((h | y) ^ h & 0x3db) - (Integer.bitCount(j) ^ y);
      }
      a = y + (c * h ^ ((seed | y) ^ y & 0x275));
      // & 0x3f gives 0..63, and + 32 shifts that to 32..95.
      out.append((char) (((Integer.rotateLeft(k, 19) + h ^ a) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Builds each output key from the prefix, the original key text and a hex suffix computed from
   * state carried across entries, as prefixedKeyMap does. Each value is String.valueOf the
   * original. A null map gives an empty map.
   */
  public Map<String, String> prefixedValueMap(Map<String, String> input, String prefix) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int k = 452863404;
    int h = bits ^ 0x1afe25ac;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();

      for (int j = 0; j < 2; j++) {
        // a is overwritten with k * h on each pass; h changes between passes, so the second value
        // differs.
        a = k * h;
        h -= h * j ^ ((k | a) ^ k & 0xe3);
      }
      for (int j = 0; j < 3; j++) {
        h += Integer.bitCount(a) ^ h;
      }
      h += (h + kh) * 677;
      int x = a - k - (k & 0x47 ^ (k | h));
      k = x - (Integer.rotateLeft(h, kh & 0x1f) + (x >>> (a & 0x1f)))
          - (seed * h + Integer.rotateRight(h, h & 0x1f));
      // a becomes a * a - a; for example 5 becomes 20.
      a += a * a - (a + a);

      out.put(p + key + Integer.toHexString(Integer.rotateLeft(k, 8) - h ^ a), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Computes up to 32 mixed values from the input and insertion-sorts them, ascending or
   * descending. Equal values keep their relative order, because only strictly greater entries
   * (strictly smaller when descending) are moved.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int k = 452864154;
    int h = bits ^ 0x1afe289a;
    int n = input == null ? 0 : Math.min(input.length, 32);

    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = input[i];
      int x = h + v;
      int y = k - (x * 181 + (k << (k & 0x1f)));
      a ^= h << (h & 0x1f);
      int z = v ^ h;
      // The conditional picks one of two y-based terms, and the result is xored with x * 393 + z.
      int d = (((h | h) ^ h & 0x25c) != a ? y - ((h | a) ^ h & 0x2b4) : y ^ (y + a) * 549)
          ^ x * 393 + z;
      k = d ^ (z ^ d - d);
      out[i] = Integer.rotateLeft(k, 12) + h ^ a;
    }

    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // Shifts larger (or, descending, smaller) entries one slot right until the insertion point
      // for key is found.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }

    return out;
  }

  /**
   * Mixes x with seed through two conditional passes and a three-part final combine.
   */
  public int finalizeInt(int x) {
    int h = seed ^ x;
    int key = Integer.reverseBytes(h) ^ 0x1afe2726;
    int shift = x & 0x1f;
    int mix = 452863782 - (Integer.rotateLeft(452863782, shift) ^ h >>> (key & 0x1f));
    for (int i = 0; i < 2; i++) {
      // >> is arithmetic, so a negative mix stays negative and always passes the <= 25 test.
      if (mix >> (h & 0x1f) <= 25) {
        h ^= (key + mix) * 991 + ((key | x) ^ key & 0x2b1);
      } else {
        key ^= h - mix;
      }
    }
    int y = h - ((key >> (mix & 0x1f)) - (key << (key & 0x1f)));
    int z = Integer.rotateLeft(key, shift) ^ mix;
    int w = key - (key >>> (seed & 0x1f));
    return Integer.rotateLeft(z - (y - y), 13) ^ y ^ w;
  }

  /**
   * Folds a grid of up to 16 rows by 16 columns and skips null rows. Each row is read from its
   * last capped column back to column 0, so a 20-column row contributes columns 15 down to 0.
   */
  public long hashRowsLong(int[][] rows) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int k = 452863836;
    int h = bits ^ 0x1afe275c;

    int rn = rows == null ? 0 : Math.min(rows.length, 16);

    for (int i = 0; i < rn; i++) {
      int[] r = rows[i];
      if (r == null) {
        continue;
      }
      int cn = Math.min(r.length, 16);
      for (int j = 0; j < cn; j++) {
        int v = rows[i][cn - 1 - j];

        for (int p = 0; p < 2; p++) {
          // k ^ k is zero, so t is just h.
          int t = h ^ (k ^ k);
          h = t ^ (t >>> (seed & 0x1f) ^ t - a);
        }

        for (int p = 0; p < 3; p++) {
          int current = seed;
          if (a - current != 19) {
            h -= (h + v) * 49;
          } else {
            a ^= Integer.bitCount(current) ^ h;
          }
        }

        k ^= (a << (h & 0x1f)) + (h - h);
        a = (k | h) ^ k & 0x2d7;
        int sum = v + k;
        // sum cancels out, so h is set to seed at the end of every cell.
        h = sum - (sum - seed);
      }
    }

    return (long) (Integer.rotateLeft(k, 6) ^ a ^ h) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Folds the same capped grid in row order, left to right, skipping null rows.
   */
  public long hashGridLong(int[][] rows) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int k = 452864166;
    int h = bits ^ 0x1afe28a6;

    int rn = rows == null ? 0 : Math.min(rows.length, 16);

    for (int i = 0; i < rn; i++) {
      int[] r = rows[i];
      if (r == null) {
        continue;
      }
      int cn = Math.min(r.length, 16);
      for (int j = 0; j < cn; j++) {
        int v = rows[i][j];
        int x = h - (h ^ v);
        int y = k * k ^ (Integer.reverseBytes(v) ^ x);
        k = y + x * y;
        Integer.reverse(a);
        Integer.rotateLeft(x, a & 0x1f);
        for (int p = 0; p < 3; p++) {
          // a ^ a cancels, so each pass sets a to x.
          a ^= a ^ x;
        }
        // Simplifies to k + (v ^ x).
        h = x + (k - x + (v ^ x));
      }
    }

    return (long) (Integer.rotateLeft(k, 9) - h ^ a) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Walks up to 32 longs from the last back to the first, folding each value's two halves into k.
   */
  public long foldLongArray(long[] input) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int k = 452863871;
    int h = reversed ^ 0x1afe277f;

    int n = input == null ? 0 : Math.min(input.length, 32);

    for (int i = 0; i < n; i++) {
      long v = input[n - 1 - i];
      int bits = (int) (v ^ v >>> 32);
      int x = k ^ k >>> (k & 0x1f);
      a -= Integer.rotateRight(x, a & 0x1f);
      Integer.reverseBytes(bits);
      Integer.rotateLeft(a, a & 0x1f);
      // Two doublings multiply a by 4.
      for (int j = 0; j < 2; j++) {
        a += a;
      }
      k = x ^ (bits + a) * 229;
    }

    return (long) (Integer.rotateLeft(k, 4) - h ^ a) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Emits one character from 32 to 95 per input character, up to 64, so a null or empty input
   * gives "".
   */
  public String mixString(String input) {
    int a = seed;
    int swapped = Integer.reverseBytes(a);
    int k = 452863530;
    int h = swapped ^ 0x1afe262a;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int current = seed;
      int x = (a + current) * 169 - (h + h) + (current + h);

      for (int j = 0; j < 4; j++) {
        // k and h change inside this loop, so each of the four passes may take a different branch.
        if (Integer.rotateRight(k, k & 0x1f) > 11) {
          k ^= Integer.lowestOneBit(c) ^ h;
        } else {
          h ^= ((seed | x) ^ x & 0x302) + (h + x);
        }
      }

      // Masking with 3 keeps op in 0..3.
      int op = (Integer.highestOneBit(x) ^ k) & 3;
      switch (op) {
        case 0:
          k = Integer.rotateRight(x, x & 0x1f);
          break;
        case 1:
          x ^= x * x - (h + x);
          break;
        case 2:
          x ^= x * h - (x ^ x);
          break;
        case 3:
          x ^= ((x | h) ^ x & 0x362) + (c + x);
          break;
        default:
          k -= Integer.rotateRight(h, seed & 0x1f) + (h << (c & 0x1f));
          break;
      }

      int y = x + (h ^ k);
      a = y + ((seed + h) * 43 ^ (y + h) * 857);
      k ^= h - a;

      out.append((char) (((Integer.rotateLeft(k, 10) - h ^ a) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Groups up to 32 values in input order into at most 8 lists keyed 0..7 by the mixed state,
   * storing v ^ h.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] input) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int k = 452863451;
    int h = bits ^ 0x1afe25db;
    int n = input == null ? 0 : Math.min(input.length, 32);

    Map<Integer, List<Integer>> map = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = input[i];
      int x = h - (((a | k) ^ a & 0x17c) + (k << (v & 0x1f))) - k;
      a -= (x | a) ^ x & 0x8a;
      // Multiplication binds before &, so op is ((x + k) * 713) & 3.
      int op = (x + k) * 713 & 3;
      int y;
      if (op != 0) {
        if (op == 1) {
          int rotated = Integer.rotateLeft(k, x & 0x1f);
          y = k + seed + rotated;
        } else {
          k |= x;
          y = k ^ x & 0x1ab;
        }
      } else {
        // The inner differences are both zero, so y is k.
        y = k ^ (a - a - (k - k));
      }
      int z = x << (y & 0x1f);
      int current = seed;
      h = x - (z ^ y + current);
      k = y - ((h + v) * 853 + (Integer.reverse(current) ^ a));

      int group = ((Integer.rotateLeft(k, 6) - h ^ a) & 0x7fffffff) % 8;

      List<Integer> list = map.get(group);
      if (list == null) {
        list = new ArrayList<>();
        map.put(group, list);
      }

      list.add(Integer.valueOf(v ^ h));
    }

    return map;
  }

  /**
   * Mixes x with seed through a tripled rotation, three conditional rounds and a final combine.
   */
  public int dalbeTia(int x) {
    int h = seed ^ x;
    int a = Integer.reverseBytes(h) ^ 0x1afe2916;
    int b = a & 0x1f;
    int y = h - (h + h ^ Integer.rotateLeft(h, b));

    // Three left rotations by b equal one rotation by 3 * b.
    for (int i = 0; i < 3; i++) {
      y = Integer.rotateLeft(y, b);
    }

    int z = 0x1afe2916 ^ Integer.rotateRight(a, seed & 0x1f) + (452864278 + y) * 615;
    for (int i = 2; i >= 0; i--) {
      if (z * z <= a) {
        z = z & 0x2c9 ^ (z | x);
      } else {
        y ^= (Integer.reverse(i) ^ z) + (Integer.highestOneBit(seed) ^ y);
      }
    }
    int w = y - ((seed ^ a) + (y - x));
    return Integer.rotateLeft((z | z) ^ z & 0x197, 20) - a ^ w;
  }

  /**
   * Steps a state through up to 32 elements and returns the last index where the derived value
   * equals needle, or -1.
   */
  public int indexOfMix(int[] haystack, int needle) {
    int h = seed ^ needle;
    int swapped = Integer.reverseBytes(h);
    int k = 452863984;
    int key = swapped ^ 0x1afe27f0;
    int n = haystack == null ? 0 : Math.min(haystack.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int v = haystack[i];
      key = h - h + (key - Integer.rotateLeft(key, key & 0x1f) + v);
      // h is reset from seed and k at every element, so its previous value reaches later steps
      // only through key and k.
      h = (seed + k) * 141;
      if ((Integer.highestOneBit(v) ^ key) != h) {
        key = (key ^ (key + h) * 859 - (key - seed)) - (k - k);
      } else {
        k -= h >>> (k & 0x1f) ^ seed + key;
      }
      Integer.rotateLeft(key, seed & 0x1f);
      for (int j = 0; j < 2; j++) {
        h -= (h + h) * 147;
      }
      k ^= Integer.lowestOneBit(key);
      if ((Integer.rotateLeft(k, 30) - key ^ h) == needle) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Mixes a, b and seed through two conditional passes and a final combine.
   */
  public int pairMix(int a, int b) {
    int h = b ^ a ^ seed;
    int swapped = Integer.reverseBytes(h);
    int x = 452864270;
    int key = swapped ^ 0x1afe290e;

    for (int i = 0; i < 2; i++) {
      if (key - seed == h) {
        key ^= (key + a) * 45 ^ (Integer.bitCount(a) ^ key);
      } else {
        x = (key + i) * 973 - (h ^ h);
      }
    }

    int y = key - (h ^ x);

    for (int i = 0; i < 2; i++) {
      // y and h are fixed inside this loop, so both passes give x the same value.
      x = Integer.rotateLeft(y, h & 0x1f);
    }

    int z = a * y;
    int w = (h ^ z) - ((x << (x & 0x1f)) + ((seed | x) ^ x & 0x2ba));
    return Integer.rotateLeft(x, 1) + (y - z) ^ w;
  }

  /**
   * Folds a capped grid in row order, skipping null rows, with a four-way switch per cell.
   */
  public long mixGridLong(int[][] rows) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int k = 452864270;
    int h = reversed ^ 0x1afe290e;
    int rn = rows == null ? 0 : Math.min(rows.length, 16);

    for (int i = 0; i < rn; i++) {
      int[] row = rows[i];
      if (row == null) {
        continue;
      }
      int cn = Math.min(row.length, 16);
      for (int j = 0; j < cn; j++) {
        int v = rows[i][j];
        int current = seed;
        h ^= k + current;
        int x = k * h;
        int rotated = Integer.rotateLeft(x, current & 0x1f);
        k = rotated ^ (rotated + x) * 553 + (x + x);
        // x ^ x cancels, so a is the bit-reversed cell value.
        a = Integer.reverse(v) ^ x ^ x;
        int op = (Integer.bitCount(h) ^ k) & 3;
        switch (op) {
          case 0:
            h ^= (a | a) ^ a & 0x131 ^ ((h | h) ^ h & 0x229);
            break;
          case 1:
            // >>= is arithmetic, so a negative h stays negative.
            h >>= a & 0x1f;
            break;
          case 2:
            h += a - a + (k >> (a & 0x1f));
            break;
          case 3:
            k = k * a ^ (Integer.highestOneBit(h) ^ k) ^ k;
            break;
          default:
            k += (a | a) ^ a & 0x275;
            break;
        }
      }
    }
    return (long) (Integer.rotateLeft(k, 21) + h ^ a) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Uses the same gcd scheme as gcdMix with a different mix. left and right supply the offsets,
   * and the gcd is xored with left, rotated right and tail.
   */
  public long gcdLong(int x, int y) {
    int a = x ^ y ^ seed;
    int bits = Integer.bitCount(a);
    int k = 452864024;
    int b = bits ^ 0x1afe2818;
    int c = b - Integer.rotateLeft(b, 24);
    for (int i = 2; i >= 0; i--) {
      c ^= (a | c) ^ a & 0x3cc;
      k += c + i;
    }

    int left = a ^ (k ^ c ^ (a + x) * 767) ^ (k + x ^ (c ^ c));
    int right = (k & 0xd0 ^ (k | k)) + seed * left;
    int tail = c + (Integer.rotateLeft(right, x & 0x1f) - ((right | right) ^ right & 0x1b));

    // Both operands stay at least 1, so Euclid's loop terminates.
    long t1 = Math.abs((long) x) + (left & 0xff) + 1L;
    long t2 = Math.abs((long) y) + (right & 0xff) + 1L;

    // Euclid's algorithm
    while (t2 != 0L) {
      long tmp = t1 % t2;
      t1 = t2;
      t2 = tmp;
    }
    // The int mix is sign-extended before the xor with the gcd.
    return t1 ^ (left ^ Integer.rotateLeft(right, 31) ^ tail);
  }

  /**
   * Walks up to 32 longs from the last back to the first. Each value's folded bits select and
   * drive one of three state updates.
   */
  public long mixLongs(long[] input) {
    int a = seed;
    int swapped = Integer.reverseBytes(a);
    int k = 452863725;
    int h = swapped ^ 0x1afe26ed;

    int n = input == null ? 0 : Math.min(input.length, 32);

    for (int i = 0; i < n; i++) {
      long v = input[n - 1 - i];
      int bits = (int) (v ^ v >>> 32);

      // op is in 0..3: 0 updates k, 1 xors into h, and 2 or 3 subtract from h.
      int mode = (k + a) * 23 & 3;
      if (mode != 0) {
        if (mode != 1) {
          h -= k * k - Integer.rotateRight(k, h & 0x1f);
        } else {
          h ^= (a | k) ^ a & 0x1e;
        }
      } else {
        k ^= (a >> (bits & 0x1f)) - (Integer.highestOneBit(a) ^ a);
      }

      int[] parts = new int[4];
      int x = a - a - Integer.rotateLeft(h, bits & 0x1f);
      a = a - (a * a + k * k) + (x + x) * 5;
      int shift = a & 0x1f;
      h = k >> shift;
      parts[0] = a * h;
      parts[1] = (k + h) * 563;
      parts[2] = Integer.rotateRight(h, shift);
      parts[3] = (bits + k) * 693;
      for (int j = 0; j < 4; j++) {
        a += Integer.rotateLeft(a, parts[j] & 0x1f);
      }
    }

    return (long) (Integer.rotateLeft(k, 7) ^ a ^ h) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Mixes a, b and seed through two key rounds and a four-way switch.
   */
  public int blendInts(int a, int b) {
    int h = b ^ a ^ seed;
    int key = 0x1afe27bc ^ Integer.bitCount(h);
    int base = seed + key;
    for (int i = 0; i < 2; i++) {
      key = key - (base + key) * 895 - h * i;
    }
    int x = base + a + (base - key);
    // & 3 keeps op in 0..3, so one of the four cases runs.
    int op = (x + key) * 723 & 3;
    switch (op) {
      case 0:
        h -= Integer.rotateLeft(key, x & 0x1f);
        break;
      case 1:
        key -= a * key ^ x + x;
        break;
      case 2:
        h -= (x ^ key) - (h ^ x);
        break;
      case 3:
        h ^= (key >>> (a & 0x1f)) - (x - h);
        break;
      default:
        h = key * x;
        break;
    }
    return Integer.rotateLeft(x - h * x, 25) + key ^ h;
  }

  /**
   * Builds keys as tag, original key text and a hex suffix of state carried across entries; values
   * pass through String.valueOf.
   */
  public Map<String, String> taggedKeyMap(Map<String, String> input, String prefix) {
    int a = seed;
    int k = Integer.reverseBytes(a) ^ 0x1afe25f6;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String tag = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      // a - a is zero, so h starts each entry from k xored with a constant.
      int h = k ^ (Integer.bitCount(452863478) ^ 0x1afe25f6) + (a - a);
      for (int j = 0; j < 3; j++) {
        // a is assigned the same value on every pass, and h doubles three times, ending as 8 times
        // its start.
        a = seed * 452863478 - (452863478 << (kh & 0x1f));
        h += h;
      }
      int shift = kh & 0x1f;
      k = h + Integer.rotateLeft(452863478, shift);
      a = a - (a << shift ^ (a + h) * 103) - (k + 452863478) * 489;
      out.put(tag + key + Integer.toHexString(Integer.rotateLeft(452863478, 17) ^ a ^ k),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns min(64, max(0, count)) longs. Each step recomputes h from its previous value and seed,
   * and, as in longSequence, the low word of every element is the same constant.
   */
  public List<Long> longRange(int count) {
    int h = seed ^ count;
    Integer.bitCount(h);
    List<Long> out = new ArrayList<>();

    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int x = h ^ ((h + 452864291) * 117 ^ (Integer.bitCount(452864291) ^ h));
      int a = seed;
      int y = (a + x) * 243 ^ (x ^ a);
      int z = x ^ ((x | 0x1afe2923) ^ x & 0x218) - ((y | y) ^ y & 0x285);
      Integer.bitCount(y);
      for (int j = 0; j < 3; j++) {
        z = z + y + (y - y);
      }
      h = z ^ ((0x1afe2923 | y) ^ 0x123);
      out.add(Long.valueOf((long) (h ^ Integer.rotateLeft(452864291, 9) + y) << 32 ^ 452864291 & 0xffffffffL));
    }

    return out;
  }

  /**
   * Maps each of up to 32 ints to one mixed int in order. State carries across elements, so each
   * output depends on all earlier inputs.
   */
  public int[] mixIntArray(int[] input) {
    int a = seed;
    int swapped = Integer.reverseBytes(a);
    int k = 452863472;
    int h = swapped ^ 0x1afe25f0;

    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = input[i];
      for (int j = 0; j < 3; j++) {
        a += h * h ^ (Integer.lowestOneBit(v) ^ h);
        h ^= seed ^ k;
      }
      int x = h ^ a - seed;
      int y = k ^ a * a - (Integer.reverse(v) ^ a);
      k = y + seed * y;
      h = x ^ ((x | v) ^ x & 0x188) + (v + k) * 183;
      out[i] = Integer.rotateLeft(k, 23) + h ^ a;
    }

    return out;
  }

  /**
   * Folds up to 32 longs through a three-way switch and a conditional step, then packs k into the
   * low word.
   */
  public long scrambleLongs(long[] input) {
    int a = seed;
    int swapped = Integer.reverseBytes(a);
    int k = 452864044;
    int h = swapped ^ 0x1afe282c;
    int n = input == null ? 0 : Math.min(input.length, 32);

    for (int i = 0; i < n; i++) {
      long v = input[i];
      int bits = (int) (v ^ v >>> 32);
      // a is reset from h at the start of each element, so earlier a values reach it only through
      // h.
      a = Integer.rotateLeft(h, h & 0x1f);
      int shift = k & 0x1f;
      int x = h - (h << shift);
      // op is in 0..3, and 3 goes to the default case.
      int op = ((a | bits) ^ a & 0x33) & 3;
      switch (op) {
        case 0:
          a -= a ^ bits;
          break;
        case 1:
          k -= a - x + Integer.rotateLeft(x, shift);
          break;
        case 2:
          k -= k * x;
          break;
        default:
          a += x * bits + (x ^ x);
          break;
      }
      h = x ^ ((a + bits) * 389 ^ (seed ^ a));
      if ((h + k) * 171 == a) {
        k = Integer.rotateRight(a, h & 0x1f);
        a -= (seed + k) * 183;
      } else {
        h -= a >> (bits & 0x1f);
      }
    }

    return (long) (Integer.rotateLeft(k, 15) + h ^ a) << 32 ^ k & 0xffffffffL;
  }
}
