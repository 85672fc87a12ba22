/*
 * Scrambles ints, longs, strings, byte and double arrays, token arrays, maps and small matrices
 * into deterministic results. Each method starts from the seed field plus a few fixed constants
 * and walks its input through chains of rotations, xors, shifts and multiplications. No method
 * writes seed or any other field, so calls need no particular order, but changing seed changes
 * later results. Null arrays, strings and maps count as empty, and work is capped: arrays at 32
 * items, strings at 64 characters, matrices at 16 by 16, generated lists at 64 entries. Methods
 * that return a long usually pack a mixed int in the high word and an unsigned-masked int in the
 * low word; four pair mixers also fold in the gcd of two positive magnitudes.
 */
package app.hash74;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class SeedMixer {
  /**
   * Every method reads this field and none writes it. Because it is public and not final, code
   * that changes it alters what every later call returns, and methods read it several times rather
   * than copying it once.
   */
  public int seed = 853642;
  public final long baseKey;

  public SeedMixer() {
    baseKey = 123026363L;
  }

  /**
   * Mixes a, b and seed into m and y, then returns the gcd of two positive magnitudes built from
   * a, b and the low bytes of m and m2, xored with a final int mix.
   */
  public long mixLongPair(int a, int b) {
    int x = a ^ b ^ seed;
    int y = x - 123026878 + Integer.rotateLeft(Integer.reverse(x) ^ 0x7553dbe, x & 0x1f);

    for (int i = 0; i < 3; i++) {
      // & binds tighter than ^, so the test is ((y | seed) ^ (y & 0x71)) <= 30. Negative values
      // pass too, and the outcome of each round decides whether x or y moves.
      if (((y | seed) ^ y & 0x71) <= 30) x += (seed + y) * 967;
      else y ^= ((x | i) ^ x & 0x1dd) - (123026878 - x);
    }

    int m = (y + y) * 157 + y * a;

    for (int k = 1; k-- > 0;) {
      y -= (seed | m) ^ m & 0x151;
    }

    int m2 = m + m;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative, since the
    // abs of -2147483648L is 2147483648. The + 1 makes both operands at least 1, so the loop below
    // never divides by zero. Because m2 is m + m, m2 & 0xff is always even.
    long lo1 = Math.abs((long) a) + (m & 0xff) + 1L;
    long lo2 = Math.abs((long) b) + (m2 & 0xff) + 1L;

    // Euclid's algorithm on the two derived magnitudes
    while (lo2 != 0) {
      // Trace: lo1 = 6, lo2 = 8 becomes (8, 6), then (6, 2), then (2, 0), leaving lo1 = 2, the
      // gcd.
      long t = lo1;
      lo1 = lo2;
      lo2 = t % lo2;
    }

    // Subtraction binds before xor, so this is m ^ (rotateLeft(m2, 10) - y). That int is
    // sign-extended, so a negative mix flips all upper 32 bits of lo1.
    return lo1 ^ (m ^ Integer.rotateLeft(m2, 10) - y);
  }

  /**
   * Returns one byte for each of the first 32 input bytes, or an empty array for null. state
   * carries over from byte to byte, so each output byte depends on round, seed and every earlier
   * input byte.
   */
  public byte[] scrambleBytes(byte[] input, int round) {
    int state = round ^ seed;
    int bias = Integer.reverse(state) ^ 0x7553cad;
    int len = Math.min(input == null ? 0 : input.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      // Bytes are signed, so 0x80 arrives here as -128, with its sign bits set.
      int in = input[i];
      int t = seed + bias - (state & 0x3b4 ^ (state | state));
      state = (123026605 >>> (t & 0x1f) ^ t) + (0x7553cad ^ in);

      for (int k = 0; k < 3; k++) {
        if ((seed + bias) * 427 != state) {
          bias ^= (123026605 >> (in & 0x1f)) + (Integer.bitCount(state) ^ 0x7553cad);
        } else {
          state += 123026605 * k - (Integer.bitCount(k) ^ state);
        }
      }

      // Subtraction runs before the xor, and the byte cast keeps only the low 8 bits of the
      // result.
      out[i] = (byte) (Integer.rotateLeft(123026605, 7) - bias ^ state);
    }

    return out;
  }

  /**
   * Returns 14 counters. Each of the first 64 characters adds 1 to 4 to a single bucket, so the
   * total lies between min(length, 64) and four times that, and null or empty input leaves every
   * counter at zero.
   */
  public int[] charBucketCounts(String input) {
    int state = seed;
    int acc = 123026761;
    int bias = Integer.bitCount(state) ^ 0x7553d49;
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);
    int[] buckets = new int[14];

    for (int i = 0; i < max; i++) {
      s.charAt(i);
      int sum = state + acc;
      int probe = bias + (acc * acc ^ sum * 465);
      state -= Integer.bitCount(acc) ^ state ^ sum * 655;
      if (Integer.rotateLeft(probe, probe & 0x1f) >= state) {
        Integer.bitCount(state);
      } else {
        acc >>= acc & 0x1f;
      }
      acc ^= state;
      bias = state - acc;
      // The 0x7fffffff mask clears the sign bit, so the remainder lands in 0 to 13 rather than
      // going negative. For example, -5 masks to 2147483643, whose remainder by 14 is 11.
      buckets[((Integer.rotateLeft(acc, 21) - bias ^ state) & 0x7fffffff) % 14] += (bias & 3) + 1;
    }

    return buckets;
  }

  /**
   * Checks up to 32 values against needle and overwrites out on each hit, so the last matching
   * index wins. It returns -1 when nothing matches or the array is null or empty.
   */
  public int indexOfMatch(int[] values, int needle) {
    int salt = needle ^ seed;
    int state = Integer.reverse(salt) ^ 0x7553d85;
    int acc = 123026821;
    int max = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;

    for (int i = 0; i < max; i++) {
      int v = values[i];
      // acc is rebuilt from each value, and it carries into the next mix, so whether index i
      // matches also depends on the values before it.
      int mix = acc ^ salt - state - (salt + seed);
      state -= (seed + state) * 185;

      for (int k = 2; k-- > 0;) {
        state += mix << (state & 31);
        mix += Integer.reverseBytes(k) ^ salt ^ (salt + state) * 653;
      }

      for (int k = 0; k < 2; k++) {
        if (Integer.rotateRight(mix, salt & 31) != state) mix += Integer.rotateLeft(state, mix & 31);
        else mix *= k;
      }

      salt ^= Integer.rotateRight(salt, mix & 31);
      int folded = mix ^ v * mix;
      acc = folded - ((state + folded) * 527 + Integer.rotateLeft(folded, folded & 31));

      // The comparison uses the raw needle, while salt began as needle ^ seed, so needle appears
      // on both sides of the test.
      if ((Integer.rotateLeft(acc, 12) ^ salt ^ state) == needle) out = i;
    }

    return out;
  }

  /**
   * Copies each entry into a new insertion-ordered map and renames its key to prefix + key + a hex
   * suffix taken from the running state. The input map is only read, and null values become the
   * string "null" through String.valueOf.
   */
  public Map<String, String> hashKeysWithPrefix(Map<String, String> in, String prefix) {
    int state = seed;
    int acc = 123027135;
    int salt = Integer.bitCount(state) ^ 0x7553ebf;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;

    String p = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into "null", so kh and the renamed key are still defined.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      salt = salt + state * seed ^ seed ^ (acc + acc) * 753;

      // & binds before ^, so the selector is (acc ^ (acc & 0x208)) & 3, and only its low two bits
      // pick a case.
      switch (((acc | acc) ^ acc & 0x208) & 3) {
        case 0:
          salt += ((salt | seed) ^ salt & 0x38) + (kh + salt);
          break;
        case 1:
          acc -= (salt << (seed & 0x1f)) + kh * acc;
          break;
        case 2:
          salt = acc * acc - ((acc | seed) ^ acc & 0x127);
          break;
        default:
          acc ^= state;
          break;
      }

      state = (state >> (seed & 0x1f)) + (state + acc);

      int move = 3;
      do {
        if (state * state > acc) acc -= (acc ^ salt) + (salt ^ salt);
        else acc = (acc + move) * 489;
      } while (--move > 0);

      // toHexString prints the int as unsigned without leading zeros, so the suffix is 1 to 8
      // characters long. If two entries produce the same renamed key, the later value replaces the
      // earlier one at the earlier one's position.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 24) + salt ^ state), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Built like mixLongPair: mix a, b and seed into mixed and tail, take the gcd of two magnitudes
   * derived from them, and xor in a sign-extended int.
   */
  public long mixPairWide(int a, int b) {
    int x = a ^ b ^ seed;
    int lo = 123026480;
    int hi = Integer.bitCount(x) ^ 0x7553c30;
    // mode ranges from 0 to 3. Modes 2 and 3 both reach the final else, which rewrites lo instead
    // of hi.
    int mode = (Integer.highestOneBit(seed) ^ x) & 3;

    if (mode == 0) hi -= 123026480 << (x & 31);
    else if (mode == 1) hi = (hi + seed) * 727;
    else lo = 123026480 - (123026480 * seed - (123026480 << (seed & 31)));

    int y = x - (hi + a) * 153;
    int mixed = y ^ (y ^ seed) + (y ^ a);
    int sum = hi + (seed + mixed);
    int tail = sum - lo ^ (sum + sum) * 449;

    // Both magnitudes are at least 1. With a = 0 and mixed & 0xFF = 0, lo1 starts at 1, and the
    // gcd part of the result is then 1.
    long lo1 = Math.abs((long) a) + (mixed & 0xFF) + 1L;
    long lo2 = Math.abs((long) b) + (tail & 0xFF) + 1L;

    while (lo2 != 0) {
      long t = lo1;
      lo1 = lo2;
      lo2 = t % lo2;
    }

    return lo1 ^ (mixed ^ Integer.rotateLeft(tail, 3) + sum);
  }

  /**
   * Returns one long for each of the first 32 ints. Entry i is the xor of the packed words for
   * indices 0 through i, so each entry differs from the one before it by exactly the newest word.
   */
  public long[] runningXorLongs(int[] input) {
    int state = seed;
    int acc = 123026486;
    int tag = Integer.reverseBytes(state) ^ 0x7553c36;
    int max = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[max];
    long running = 0L;

    for (int i = 0; i < max; i++) {
      int v = input[i];
      int mix = acc ^ (tag ^ acc) + (state - acc);

      for (int k = 3; k-- > 0;) {
        int t = tag ^ state;
        mix ^= tag - tag - t;
        state -= Integer.rotateLeft(state, k & 31) ^ t;
      }

      state = Integer.rotateLeft(tag, state & 31);
      acc = mix - (Integer.reverse(mix) ^ state);
      tag = (tag ^ Integer.highestOneBit(state)) - seed * state;
      // The high half is the shifted mix and the low half is acc masked to unsigned. Without the
      // mask, an acc of -1 would sign-extend to 0xFFFFFFFFFFFFFFFF and wipe out the high half.
      running ^= (long) (Integer.rotateLeft(acc, 1) + tag ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = running;
    }

    return out;
  }

  /**
   * Folds up to 32 longs into one packed long. Each element is first reduced to an int by xoring
   * its two halves, so 0x0000000500000005L reduces to 0.
   */
  public long foldLongs(long[] input) {
    int bias = 123027049;
    int mix = Integer.reverse(seed) ^ 0x7553e69;
    int max = input == null ? 0 : Math.min(input.length, 32);

    for (int k = 0; k < max; k++) {
      long v = input[k];
      int n = (int) (v ^ (v >>> 32));

      int t = mix ^ seed + mix - (bias - n);
      bias = bias + (t << (seed & 31)) + ((seed | t) ^ t & 0x91 ^ (seed + t) * 131);
      int u = t ^ seed ^ seed >> (n & 31);

      for (int i = 0; i < 2; i++) {
        bias -= Integer.rotateLeft(bias, seed & 31);
      }

      int w;
      // lowestOneBit(bias) ^ bias clears the lowest set bit of bias. The comparison with u is
      // signed.
      if ((Integer.lowestOneBit(bias) ^ bias) > u) {
        u *= u;
        w = seed - n;
      } else {
        w = Integer.rotateRight(u, u & 31);
      }
      mix = u - w;
    }

    // With a null or empty array the loop is skipped, and only the starting bias, mix and seed are
    // packed: the rotated mix goes in the high word and bias, unsigned, in the low word.
    return (long) (Integer.rotateLeft(bias, 23) ^ seed ^ mix) << 32 ^ bias & 0xffffffffL;
  }

  /**
   * Visits at most 16 rows and the first 16 columns of each row, skipping null rows. cols is
   * recomputed per row, so jagged rows are fine.
   */
  public long foldMatrix(int[][] matrix) {
    int state = seed;
    int bias = 123026371;
    int mix = Integer.reverse(state) ^ 0x7553bc3;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // cols - 1 - c counts down. For a 20-element row it reads indices 15 down to 0 and never
        // touches 16 to 19.
        int v = matrix[r][cols - 1 - c];
        int acc = bias ^ mix ^ seed + mix;
        for (int t = 0; t < 4; t++) {
          state = mix * v;
          acc -= acc + state - state * t;
        }
        state -= (Integer.reverse(state) ^ state) - (acc ^ acc);
        bias = acc + (mix + state) * 613;
      }
    }

    return (long) (Integer.rotateLeft(bias, 12) ^ state ^ mix) << 32 ^ bias & 0xffffffffL;
  }

  /**
   * Mixes x with seed into one int. x enters only through m = x ^ seed; every later value is built
   * from m, s, k and seed.
   */
  public int scrambleInt(int x) {
    int m = x ^ seed;
    int s = 0x7553f31 ^ Integer.bitCount(m);
    int k;

    int n = 2;
    do {
      k = (s + s) * 117 ^ m >>> (m & 31);
    } while (--n > 0);

    // Four rounds. Each round updates k first and then s, so s always uses the k from the same
    // round.
    for (int i = 4; i-- > 0;) {
      k ^= s * m + (k - m);
      s += Integer.reverseBytes(seed) ^ k ^ ((seed | m) ^ m & 0x33A);
    }

    int d = k - (m ^ k ^ Integer.rotateRight(k, seed & 31));
    int e = (s + d) * 643 ^ d;
    // Precedence groups this as m ^ rotateLeft(highestOneBit(m) ^ m, 1) ^ ((s - m) ^ (e ^ (((s |
    // s) ^ (s & 0xDC)) + (e + m)) ^ m)).
    return m ^ Integer.rotateLeft(Integer.highestOneBit(m) ^ m, 1)
        ^ (s - m ^ (e ^ ((s | s) ^ s & 0xDC) + (e + m) ^ m));
  }

  /**
   * Folds up to 32 longs through a three-way switch, with each element reduced to an int by xoring
   * its halves. The case is chosen by (bias - seed) & 3, and values 2 and 3 share the default
   * branch.
   */
  public long mixLongArray(long[] input) {
    int state = seed;
    int bias = 123027074;
    int acc = Integer.reverseBytes(state) ^ 0x7553e82;
    int max = input == null ? 0 : Math.min(input.length, 32);

    for (int k = 0; k < max; k++) {
      long v = input[k];
      int n = (int) (v ^ (v >>> 32));

      switch (bias - seed & 3) {
        case 0:
          acc = (seed + acc) * 665 - (acc ^ bias);
          break;
        case 1:
          state += state - seed;
          break;
        default:
          bias ^= acc - bias;
          break;
      }

      Integer.reverse(acc);
      // This groups as ((seed + state) * 39) ^ (n + bias), and it is the only line where the
      // element n enters.
      acc = (seed + state) * 39 ^ n + bias;
    }

    // High word: rotateLeft(bias, 26) ^ state ^ acc. Low word: bias as an unsigned 32-bit value.
    return (long) (Integer.rotateLeft(bias, 26) ^ state ^ acc) << 32 ^ bias & 0xffffffffL;
  }

  /**
   * Produces min(64, max(0, requestedCount)) longs, so a negative count gives an empty list and
   * any count above 64 gives 64. mix starts as seed ^ requestedCount, so the list for 3 need not
   * be a prefix of the list for 5.
   */
  public List<Long> generateLongSeq(int requestedCount) {
    int mix = seed ^ requestedCount;
    int acc = 123026822;
    int salt = Integer.bitCount(mix) ^ 0x7553d86;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, requestedCount));

    for (int i = 0; i < count; i++) {
      // The unsigned shift treats a negative mix as a large positive value before it is compared,
      // signed, with acc.
      if (mix >>> (seed & 0x1f) < acc) acc = acc + (mix + salt) * 341 - (mix >>> (i & 0x1f) ^ (mix ^ i));
      else salt = (acc + acc) * 441;

      int t = (acc - (mix ^ seed) ^ i) + (seed + salt);
      int k = 2;
      do {
        if ((salt ^ t) != salt) mix ^= mix + mix;
        else salt += t << (mix & 0x1f) ^ t + t;
      } while (--k > 0);

      int doubled = salt + salt;
      mix = doubled * 953;
      acc = t ^ doubled * 795;
      salt -= seed * acc;
      out.add((long) (Integer.rotateLeft(acc, 24) - salt ^ mix) << 32 ^ acc & 0xffffffffL);
    }

    return out;
  }

  /**
   * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from the running
   * state. A repeated token can therefore be counted under different keys, and a null token counts
   * as the empty string with hash 0.
   */
  public Map<String, Integer> countHashedTokens(String[] tokens) {
    int state = seed;
    int acc = 123027110;
    int salt = Integer.bitCount(state) ^ 0x7553ea6;
    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String tok = tokens[i];
      int h = tok == null ? 0 : tok.hashCode();
      int x = salt ^ ((salt | acc) ^ salt & 0x63);

      switch (((x | x) ^ x & 0x15D) & 3) {
        case 0:
          state ^= state + acc ^ Integer.rotateLeft(x, x & 31);
          break;
        case 1:
          x -= (state ^ acc) + (x + h);
          break;
        case 2:
          state = (state << (h & 31)) + (state + h) * 901;
          break;
        default:
          x = Integer.rotateRight(state, seed & 31) ^ acc - h;
          break;
      }

      state += x * h - Integer.rotateRight(state, acc & 31);
      acc = (x + h) * 987 - state * state;
      salt = x ^ (h + state) * 787;
      String trimmed = tok == null ? "" : tok.trim();
      // & 31 yields 0 to 31, printed as "0" through "1f"; 26, for example, prints as "1a". Because
      // the suffix length varies, keys can collide: token "a" with suffix "11" and token "a1" with
      // suffix "1" both give "a11".
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 31) - salt ^ state) & 31);

      // Keys stay in order of first appearance, and a repeat raises the existing count without
      // moving the key.
      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }

    return out;
  }

  /**
   * Returns one byte for each of the first 32 input bytes. x, mix and tail carry from byte to
   * byte, and v feeds x at the end of each step, so every output byte also depends on earlier
   * inputs.
   */
  public byte[] xorBytesWithKey(byte[] input, int salt) {
    int x = salt ^ seed;
    int mix = 123026537;
    int tail = Integer.reverse(x) ^ 0x7553c69;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      int v = input[i];
      int y = mix + (x << (seed & 31));

      // (tail - seed) & 3 picks the case, and values 2 and 3 both take the default.
      switch (tail - seed & 3) {
        case 0: y ^= Integer.reverseBytes(seed); break;
        case 1: x ^= (tail ^ v) - (x - v); break;
        default: y = seed + tail - (x >>> (tail & 31)); break;
      }

      mix = y - ((Integer.lowestOneBit(x) ^ x) + (seed + tail));
      Integer.rotateRight(mix, mix & 31);

      for (int t = 0; t < 3; t++) {
        tail ^= tail - mix - (tail + x);
      }

      x += Integer.rotateLeft(mix, v & 31) ^ x * x;
      // The byte cast keeps only the low 8 bits of the three-way xor.
      out[i] = (byte) (Integer.rotateLeft(mix, 21) ^ x ^ tail);
    }

    return out;
  }

  /**
   * Reduces up to 32 longs to one packed long using the carried ints s, w and k. Each element is
   * first folded to lo by xoring its halves.
   */
  public long digestLongs(long[] input) {
    int s = seed;
    int w = 123026372;
    int k = Integer.reverse(s) ^ 0x7553bc4;
    int i = 0;
    int max = input == null ? 0 : Math.min(input.length, 32);

    while (i < max) {
      long L = input[i];
      int lo = (int) (L ^ (L >>> 32));

      int hash = s ^ (Integer.bitCount(seed) ^ w);

      int j = 3;
      while (j-- > 0) {
        if (w * seed >= 16) k -= (seed + hash) * 879 + (k ^ w);
        else w ^= Integer.rotateLeft(w, k & 31);
      }

      int m = hash - ((k | k) ^ k & 0xCC ^ k * hash);

      // The low two bits of w rotated by m pick the case, and case 3 leaves m unchanged.
      switch (3 & Integer.rotateLeft(w, m & 31)) {
        case 0: m -= (k ^ w) + k * w; break;
        case 1: m ^= w - m; break;
        case 2: m -= Integer.rotateLeft(k, lo & 31) + ((m | w) ^ m & 0x113); break;
        default: break;
      }

      // m ^ m is 0, so every element after the first starts with k at zero.
      k = m ^ m;
      s = m - (Integer.bitCount(m) ^ m);

      i++;
    }

    // w supplies the low word, unsigned, and is also rotated into the high word with s and k.
    return (long) (Integer.rotateLeft(w, 20) ^ s ^ k) << 32 ^ w & 0xffffffffL;
  }

  /**
   * a and b first meet only as b ^ a ^ seed, so swapping them can change the result only where a
   * is used on its own.
   */
  public int mixIntPairs(int a, int b) {
    int bias = b ^ a ^ seed;
    int mix = Integer.bitCount(bias) ^ 0x7553bf4;
    int h = 0x7553bf4 ^ (seed + mix) * 541;

    // Under int wraparound bias - (bias - h) equals h, so t starts as h.
    int t = bias - (bias - h);
    // highestOneBit(t) ^ t is t without its top set bit. For t = 11 (0b1011) that is 3, so t
    // becomes 8.
    t -= Integer.highestOneBit(t) ^ t;
    int w = t - (t * seed + (Integer.lowestOneBit(seed) ^ t));
    int acc;

    if ((h ^ h) == 22) {
      acc = h - w - w * w ^ mix;
      h -= h;
    } else {
      acc = ((a | mix) ^ mix & 0x1B5) + (h + mix) * 219 ^ mix;
    }

    int top = seed ^ h;
    int n = 2;
    // Two rounds, first with n = 1 and then with n = 0. top does not change inside the loop, so
    // shift is the same in both.
    while (n-- > 0) {
      int shift = top & 31;
      h = acc >> shift;
      acc += (Integer.reverse(n) ^ top) + Integer.rotateRight(h, shift);
    }

    // Groups as top ^ (rotateLeft(h, 19) - acc).
    return top ^ Integer.rotateLeft(h, 19) - acc;
  }

  /**
   * Hashes the first 64 characters in order, starting from bias = seeder ^ seed. Null hashes the
   * same as the empty string, which returns just the starting values combined.
   */
  public int hashStringWithSeed(String s, int seeder) {
    int bias = seeder ^ seed;
    int h = 123026498;
    int base = Integer.reverseBytes(bias) ^ 0x7553c42;
    String input = s == null ? "" : s;
    int n = Math.min(input.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = input.charAt(i);
      int d = bias - base;
      h = d - (base << (d & 31) ^ (d + c) * 281);
      int x = bias - ((Integer.highestOneBit(base) ^ h) - ((seed | base) ^ base & 0x1A9)) + (h + base);
      for (int j = 0; j < 4; j++) {
        base += h >>> (base & 31);
        h += (h >> (h & 31)) + (base + base);
      }
      // h - h is 0, so bias becomes x >> (c & 31); the arithmetic shift keeps the sign of x.
      bias = x >> (c & 31) ^ h - h;
    }

    return Integer.rotateLeft(h, 25) ^ bias ^ base;
  }

  /**
   * Splits the first 64 characters into pieces, reading from the last character to the first. Each
   * piece and the list of pieces therefore come out reversed: with no split point, "abc" yields
   * {"cba"}. Null or empty input gives an empty array.
   */
  public String[] splitByHash(String input) {
    int key = seed;
    int acc = 123026727;
    int tag = Integer.reverseBytes(key) ^ 0x7553d27;
    String text = input == null ? "" : input;
    int max = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder word = new StringBuilder();

    for (int i = 0; i < max; i++) {
      char c = text.charAt(max - 1 - i);
      int sig = key - ((tag + tag) * 753 ^ acc - tag);
      int delta = (acc + acc) * 779;
      Integer.lowestOneBit(c);
      for (int j = 0; j < 4; j++) {
        sig = sig & 0x2CA ^ (sig | sig);
      }
      key = sig - (tag + delta + (Integer.highestOneBit(tag) ^ sig));
      acc = delta ^ ((key | delta) ^ key & 0x231 ^ delta * delta);
      word.append(c);
      // A piece closes whenever bit 2 of the mixed value is clear. The leftover characters are
      // added after the loop, so none are dropped.
      if (((Integer.rotateLeft(acc, 1) - tag ^ key) & 4) == 0) {
        out.add(word.toString());
        word.setLength(0);
      }
    }

    if (word.length() > 0) out.add(word.toString());
    return out.toArray(new String[out.size()]);
  }

  public int scrambleValue(int x) {
    int tag = seed ^ x;
    int cur = Integer.bitCount(tag) ^ 0x7553ee0;
    int acc = 0x7553ee0 ^ (Integer.reverseBytes(seed) ^ cur ^ tag * 123027168);
    // strength is 0 to 3, and values 2 and 3 share the default. That branch sets tag to cur, since
    // tag + (cur - tag) wraps back to cur.
    int strength = (tag ^ cur) & 3;

    switch (strength) {
      case 0:
        acc ^= acc >>> (seed & 31);
        break;
      case 1:
        acc -= Integer.rotateRight(tag, acc & 31);
        break;
      default:
        tag += cur - tag;
        break;
    }

    int spread = (x + cur) * 321 + (acc >>> (acc & 31));
    int offset = cur - (seed ^ cur);
    // Groups as (rotateLeft(spread, 14) - offset) ^ tag.
    return Integer.rotateLeft(spread, 14) - offset ^ tag;
  }

  /**
   * Splits the first 64 characters in their original order, so joining the pieces gives back the
   * kept text. A piece closes when bit 0 of the mixed value is clear, and any remaining characters
   * form a last piece.
   */
  public String[] splitChunks(String text) {
    int hash = seed;
    int acc = 123026538;
    int tail = Integer.bitCount(hash) ^ 0x7553c6a;
    String body = text == null ? "" : text;
    int len = Math.min(body.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = body.charAt(i);
      int size = acc - (hash >> (seed & 31) ^ (acc + seed) * 135);
      hash ^= size;
      Integer.reverseBytes(tail);
      Integer.rotateRight(hash, seed & 31);

      for (int j = 0; j < 3; j++) {
        size ^= seed + hash + (tail - tail);
      }

      // Multiplying tail by the character code is where each character enters acc, so later split
      // points depend on earlier characters.
      acc = size ^ tail * c - ((size | hash) ^ size & 0x16E);
      sb.append(c);

      if (((Integer.rotateLeft(acc, 14) - tail ^ hash) & 1) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Ten counters, filled from the last of the first 64 characters back to the first. Each
   * character adds (mix & 3) + 1, a value from 1 to 4, to a single bucket.
   */
  public int[] charBucketsTen(String input) {
    int tag = seed;
    int acc = 123027167;
    int mix = Integer.reverseBytes(tag) ^ 0x7553edf;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[10];
    int idx = 0;

    while (idx < len) {
      char c = s.charAt(len - 1 - idx);

      for (int i = 2; i-- > 0;) {
        if (tag * i > mix) acc = tag - c;
        else acc = (acc | tag) ^ tag & 0x16A;
      }

      int seedTag = acc ^ (mix ^ acc) - (acc - seed);
      int salt;

      // The arithmetic shift can only make a non-negative tag smaller or leave it equal. The
      // branch is therefore taken only when tag is negative, not -1, and seed & 31 is nonzero: for
      // example, -8 >> 1 gives -4, which is greater than -8.
      if (tag >> (seed & 31) > tag) {
        salt = seedTag - (tag * seedTag - Integer.rotateRight(mix, mix & 31));
        tag += tag + tag - mix * salt;
      } else {
        salt = seedTag + ((seedTag << (mix & 31)) - Integer.rotateLeft(tag, tag & 31));
      }

      mix += Integer.lowestOneBit(salt) ^ tag ^ ((salt | salt) ^ salt & 0x21E);
      acc = salt + (c * tag + ((seed | salt) ^ salt & 0x1B9));
      buckets[((Integer.rotateLeft(acc, 30) + mix ^ tag) & 0x7fffffff) % 10] += (mix & 3) + 1;

      idx++;
    }

    return buckets;
  }

  /**
   * Maps each of the first 64 characters to one output character, so the output length is
   * min(length, 64).
   */
  public String transformChars(String s) {
    int tag = seed;
    int acc = 123027262;
    int mix = Integer.bitCount(tag) ^ 0x7553f3e;
    String input = s == null ? "" : s;
    int len = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = input.charAt(i);

      int p = acc + (tag * tag ^ (Integer.reverseBytes(mix) ^ tag));
      tag -= Integer.rotateLeft(tag, seed & 31) - ((mix | mix) ^ mix & 0x2FA);
      int seedVal = p ^ (tag ^ c ^ tag * p);

      for (int k = 0; k < 2; k++) {
        if (Integer.rotateLeft(seedVal, k & 31) <= mix) {
          mix -= tag * tag + (tag + mix);
        } else {
          tag += tag * mix;
        }
      }

      acc = seedVal + (Integer.bitCount(c) ^ seedVal);
      mix -= tag - mix;
      // (value & 0x3f) + 32 lies between 32 and 95, the ASCII range from space to underscore.
      out.append((char) (((Integer.rotateLeft(acc, 16) - mix ^ tag) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Another gcd-based pair digest. tag is either remixed into tail or replaced by tail >> 1,
   * depending on a signed comparison with seed ^ tag.
   */
  public long digestIntPairs(int a, int b) {
    int tag = a ^ b ^ seed;
    int tail = Integer.reverse(tag) ^ 0x7553eea;
    if ((seed ^ tag) < tag) tail ^= tail * tag + (tail + tag);
    else tag = tail >> 1;

    // 123027178 - (tail + 123027178) wraps to -tail, so base is the negation of tail.
    int base = 123027178 - (tail + 123027178);
    int mix = tag + (tag + a);
    int rotated = Integer.rotateRight(base, a & 31);
    int out = Integer.rotateRight(tail, base & 31) ^ rotated ^ base;
    int bits = Integer.bitCount(a) ^ out;

    // Both magnitudes are at least 1, for the same reason as in mixLongPair, so the gcd loop ends
    // with lo1 at least 1.
    long lo1 = Math.abs((long) a) + (mix & 0xFF) + 1L;
    long lo2 = Math.abs((long) b) + (out & 0xFF) + 1L;

    while (lo2 != 0) {
      long t = lo1;
      lo1 = lo2;
      lo2 = t % lo2;
    }

    // Groups as lo1 ^ (mix ^ (rotateLeft(out, 20) - bits)), with the int sign-extended before the
    // xor.
    return lo1 ^ (mix ^ Integer.rotateLeft(out, 20) - bits);
  }

  /**
   * Keeps at most the first 32 values and visits them from the last kept index down to 0. For a
   * 40-element array that means indices 31 down to 0.
   */
  public long digestLongsWide(long[] values) {
    int state = seed;
    int tag = 123026986;
    int tail = Integer.reverseBytes(state) ^ 0x7553e2a;
    int max = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < max; i++) {
      long v = values[max - 1 - i];
      int n = (int) (v ^ (v >>> 32));
      int t1;
      int k = 2;
      // The do-while runs twice, and t1 holds the second pass's value when it is used below.
      do {
        t1 = (tag ^ tail) + (tail ^ tail);
        tail += tag + tag + (tag - t1);
      } while (--k > 0);

      tail += t1 << (tag & 31);
      // Only the low five bits of the folded element steer the shifts and rotations that follow.
      int shift = n & 31;
      state = t1 ^ (t1 >>> shift ^ (Integer.highestOneBit(seed) ^ tail));
      int t2 = tag + Integer.rotateLeft(tag, state & 31)
          - (Integer.rotateRight(tail, shift) - (Integer.lowestOneBit(n) ^ state));
      Integer.reverseBytes(state);
      int t2Shift = t2 & 31;
      Integer.rotateRight(state, t2Shift);
      Integer.rotateLeft(state, t2Shift);

      for (int j = 0; j < 4; j++) {
        tail += seed ^ t2;
      }

      tag = state ^ seed ^ seed + state;
    }

    return (long) (Integer.rotateLeft(tag, 4) ^ state ^ tail) << 32 ^ tag & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters in order and returns a List. A piece closes when bits 0 and 2
   * of the test value are both clear (mask 5), and leftover characters form a last piece.
   */
  public List<String> splitIntoChunks(String input) {
    int state = seed;
    int tag = Integer.reverse(state) ^ 0x7553f75;
    String s = input == null ? "" : input;
    int max = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < max; i++) {
      char c = s.charAt(i);
      int tmp = state ^ (state ^ tag) - 123027301;
      // The character code enters twice here, both through tmp + c and through the subtraction of
      // c.
      tag -= tmp - (((seed | tag) ^ tag & 0x352) - (tmp + c)) - c ^ tag + 123027317;

      int rot;
      int j = 4;
      do {
        rot = Integer.rotateLeft(123027317, seed & 31);
        tag += rot << (tag & 31);
      } while (--j > 0);

      state = rot - ((seed + 123027317) * 307 + (Integer.highestOneBit(123027317) ^ rot));

      sb.append(c);
      if (((Integer.rotateLeft(123027317, 9) ^ state ^ tag) & 5) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Runs x through a newly constructed HashMixer and mixes that result with seed. No HashMixer
   * instance is kept between calls.
   */
  public int mixWithHashMixer(int x) {
    int pre = new HashMixer().mix(x);
    int tag = seed ^ pre;
    int acc = Integer.reverseBytes(tag) ^ 0x7553e4b;
    int base = 123027019 + (acc ^ pre);
    int mix = (tag ^ ((base | pre) ^ base & 0x1B2)) - ((seed + base) * 379 + Integer.rotateLeft(acc, base & 31));

    // This is a signed comparison under wraparound, not simply pre <= 0. For example, with base =
    // Integer.MIN_VALUE + 1 and pre = 2, base - pre wraps to Integer.MAX_VALUE, so the test passes
    // even though pre is positive.
    if (base - pre >= base) {
      acc = acc + Integer.rotateLeft(base, mix & 31) + seed ^ (Integer.lowestOneBit(pre) ^ mix);
    } else {
      mix ^= (base + acc) * 427 - (mix - pre);
    }

    return Integer.rotateLeft(base + (seed + mix) * 409, 21) - acc ^ mix;
  }

  /**
   * Renames keys in the same way as hashKeysWithPrefix but with its own mixing chain. The input
   * map is only read, and null keys or values become "null".
   */
  public Map<String, String> rekeyWithPrefix(Map<String, String> in, String prefix) {
    int state = seed;
    int acc = 123026614;
    int salt = Integer.bitCount(state) ^ 0x7553cb6;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;

    String p = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int t = state + state * acc ^ (Integer.bitCount(kh) ^ acc ^ (Integer.highestOneBit(seed) ^ acc));
      int u = t - ((kh | acc) ^ acc & 0x142 ^ (Integer.bitCount(seed) ^ t));
      // acc - acc is 0, so salt keeps its starting value for every entry.
      salt -= acc - acc;
      state = u ^ (salt ^ acc);

      int move = 3;
      do {
        // Three rounds, with move at 3, 2 and then 1. & binds before ^, so the test compares (acc
        // | state) ^ (acc & 0x4b) with move.
        if (((acc | state) ^ acc & 0x4b) != move) acc = seed + state ^ state * state;
        else acc -= (acc ^ move) - (state + state) * 185;
      } while (--move > 0);

      // The hex suffix is unsigned and 1 to 8 characters long. A renamed key that repeats keeps
      // the later value.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 26) ^ state ^ salt), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Counts up to 32 trimmed tokens under keys with a hex suffix of 0 to 1f, so the same token can
   * be split across keys. Null tokens count as "".
   */
  public Map<String, Integer> countTokenSuffixes(String[] tokens) {
    int state = seed;
    int acc = 123026608;
    int salt = Integer.reverseBytes(state) ^ 0x7553cb0;
    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String tok = tokens[i];
      int h = tok == null ? 0 : tok.hashCode();
      int x = (salt ^ Integer.highestOneBit(state)) + ((acc | h) ^ acc & 0x328);
      int m = x ^ (Integer.rotateRight(x, x & 31) ^ (Integer.reverseBytes(h) ^ state));

      // (state + state) * 363 can overflow, and the comparison uses the wrapped int.
      if ((state + state) * 363 > acc) {
        state = state - seed + (acc + acc);
        m -= (Integer.lowestOneBit(acc) ^ state) - (Integer.highestOneBit(m) ^ m);
      } else {
        acc -= (m + h) * 201 - m * state;
      }

      int sum = m + h;
      salt = sum ^ ((sum | acc) ^ sum & 0x7b);
      String trimmed = tok == null ? "" : tok.trim();
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 17) - salt ^ state) & 31);

      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }

    return out;
  }

  /**
   * Hashes the first 64 characters in order, starting from salt ^ seed. Null behaves as the empty
   * string.
   */
  public int hashStringForward(String s, int salt) {
    int state = salt ^ seed;
    int h = 123026966;
    int base = Integer.bitCount(state) ^ 0x7553e16;
    String input = s == null ? "" : s;
    int max = Math.min(input.length(), 64);

    for (int i = 0; i < max; i++) {
      char c = input.charAt(i);
      // & binds before ^, so this adds ((seed | h) ^ (h & 0x365)) and subtracts state shifted
      // right, unsigned, by base & 31.
      h += ((seed | h) ^ h & 0x365) - (state >>> (base & 31));

      for (int j = 0; j < 2; j++) {
        h ^= Integer.rotateLeft(base, c & 31);
        base -= (h | state) ^ h & 0x1D2;
      }

      int t = state ^ (h - c ^ (Integer.bitCount(state) ^ state));
      state = t - ((base ^ h) + (t + t));
    }

    return Integer.rotateLeft(h, 23) ^ state ^ base;
  }

  /**
   * Scales each of the first 32 values by a factor from 1 to 128, divided by |mix| + 1, which is
   * at least 1. Results keep their sign and are never more than 128 times their input in
   * magnitude; zero stays zero, NaN stays NaN and infinities stay infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int acc = 123027171;
    int mix = Integer.bitCount(state) ^ 0x7553ee3;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern. 1.0 and 2.0 both have
      // zero low bits, so both give bits = 0.
      int bits = (int) Double.doubleToLongBits(values[i]);
      acc ^= mix + state;
      int t = mix + (mix >> (bits & 31) ^ (mix + mix) * 937);
      state ^= (Integer.lowestOneBit(acc) ^ t) + Integer.rotateLeft(t, seed & 31);
      int scaled = (seed + acc) * 369;
      mix = Integer.rotateLeft(t, state & 31) + scaled;

      if (state * acc == mix) {
        int shift = state & 31;
        int rotated = Integer.rotateRight(mix, shift);
        state -= Integer.rotateLeft(state, shift) ^ rotated;
      } else {
        acc -= seed + mix;
      }

      // Example: with the masked value at 0 and mix = 3, an input of 2.0 becomes 2.0 * 1.0 / 4.0 =
      // 0.5. Math.abs works on the double, so Integer.MIN_VALUE gives 2147483648.0 instead of a
      // negative value.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }

    return out;
  }

  /**
   * Counts up to 32 trimmed tokens, with null counted as "", under keys ending in a hex suffix
   * from 0 to 1f.
   */
  public Map<String, Integer> tallyHashedTokens(String[] tokens) {
    int state = seed;
    int acc = 123027248;
    int salt = Integer.bitCount(state) ^ 0x7553f30;
    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String tok = tokens[i];
      int h = tok == null ? 0 : tok.hashCode();
      int x = acc + ((salt | salt) ^ salt & 0x16A);

      for (int j = 0; j < 3; j++) {
        // The same arithmetic shift runs three times. With salt & 31 = 10 that is 30 bits in
        // total, leaving a value from -2 to 1.
        x >>= salt & 31;
      }

      int y = x ^ salt;
      if (y < x) {
        state = Integer.rotateLeft(salt, seed & 31) + ((salt >> (x & 31)) + y);
      }

      acc = Integer.rotateLeft(state, h & 31);
      // acc - acc is 0, so salt is zero from the second token on, and x then starts from acc
      // alone.
      salt = acc - acc;
      String trimmed = tok == null ? "" : tok.trim();
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 13) - salt ^ state) & 31);

      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }

    return out;
  }

  /**
   * Entry i is the wrapping long sum of the packed words for indices 0 through i. Overflow wraps
   * silently, as long arithmetic does in Java.
   */
  public long[] runningSumLongs(int[] input) {
    int acc = 123026846;
    int tag = Integer.reverseBytes(seed) ^ 0x7553d9e;
    int max = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[max];
    long running = 0L;

    for (int i = 0; i < max; i++) {
      int v = input[i];
      int mix = acc + (((seed | tag) ^ seed & 0xbe) - Integer.rotateLeft(acc, tag & 31));

      int k = 2;
      do {
        tag = tag - (Integer.rotateRight(tag, tag & 31) ^ (Integer.highestOneBit(tag) ^ seed)) - (seed - k);
      } while (--k > 0);

      Integer.rotateRight(mix, tag & 31);
      tag = seed ^ mix;
      // This groups as (mix & 0xa6) ^ mix, which clears bits 1, 2, 5 and 7 of mix.
      acc = mix & 0xa6 ^ (mix | mix);
      running += (long) (Integer.rotateLeft(acc, 19) + tag ^ seed) << 32 ^ acc & 0xffffffffL;
      out[i] = running;
    }

    return out;
  }

  /**
   * Counts up to 32 trimmed tokens, with null counted as "", under keys whose hex suffix depends
   * on earlier tokens through state, acc and salt.
   */
  public Map<String, Integer> tallyTokens(String[] tokens) {
    int state = seed;
    int acc = 123026796;
    int salt = Integer.reverseBytes(state) ^ 0x7553d6c;
    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String tok = tokens[i];
      int h = tok == null ? 0 : tok.hashCode();
      int x = state ^ h;
      int y = x - ((acc >> (seed & 31)) + (x + h) * 861);

      if (acc << (y & 31) != y) {
        salt -= seed * acc;
        state = acc * acc - ((salt | salt) ^ salt & 0x34C);
      } else {
        state = y ^ y - y;
      }

      for (int j = 0; j < 4; j++) {
        if (salt * acc != state) acc -= h;
        else acc -= Integer.lowestOneBit(salt) ^ salt;
      }

      int scaled = acc * seed;
      // scaled - (scaled - state) is state under wraparound, so acc ends each token equal to
      // state.
      acc = scaled - (scaled - state);
      String trimmed = tok == null ? "" : tok.trim();
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 29) + salt ^ state) & 31);

      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }

    return out;
  }

  /**
   * Same contract as scaleDoubles, with its own chain: sign and zero are kept, and magnitudes
   * shrink or grow by at most a factor of 128.
   */
  public double[] rescaleDoubles(double[] values) {
    int state = seed;
    int acc = 123026407;
    int mix = Integer.reverse(state) ^ 0x7553be7;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      // bits, the low 32 bits of the double's pattern, enter state here and enter mix again in the
      // loop below.
      state += ((acc | mix) ^ acc & 0x1c9) - (acc - bits);
      acc += mix * state - ((state | seed) ^ state & 0x1a3);
      mix = ((state | seed) ^ state & 0x2d1) - (mix + acc);

      for (int k = 2; k-- > 0;) {
        if (state + state <= acc) mix += Integer.lowestOneBit(mix) ^ acc ^ mix * bits;
        else mix ^= Integer.rotateLeft(state, mix & 31);
      }

      out[i] = values[i] * (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }

    return out;
  }

  /**
   * Renames keys as prefix + key + hex suffix into a new insertion-ordered map. The input map is
   * only read, and null keys or values become "null".
   */
  public Map<String, String> prefixHashedKeys(Map<String, String> in, String prefix) {
    int state = seed;
    int acc = 123026819;
    int salt = Integer.bitCount(state) ^ 0x7553d83;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;

    String p = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int t = acc - state * acc;
      int u = t - (seed ^ t);
      int shift = kh & 31;
      acc = Integer.rotateLeft(u, shift);
      // state ^ acc ^ state is acc, so state now equals acc.
      state ^= acc ^ state;

      if (Integer.rotateRight(state, seed & 31) < salt) {
        salt += ((state | salt) ^ state & 0x2fc) - (Integer.reverse(kh) ^ state);
        acc ^= (kh + acc) * 113;
      } else {
        // salt - salt is 0, so this xors salt with state rotated right by kh & 31.
        salt ^= Integer.rotateRight(state, shift) ^ salt - salt;
      }

      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 17) + salt ^ state), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Another gcd-based pair mixer. It mixes a, b and seed into mix and acc, then combines the gcd
   * of the two magnitudes with diff = mix - a.
   */
  public long combineIntPair(int a, int b) {
    int x = a ^ b ^ seed;
    int bits = 0x7553d6f ^ Integer.bitCount(x);
    // lowestOneBit(x) ^ x clears the lowest set bit; x = 12 (0b1100) gives 8.
    int low = Integer.lowestOneBit(x) ^ x;
    int xa = x ^ a;
    int mix = low ^ xa ^ bits * bits;
    int acc = bits ^ (mix + a) * 929;

    for (int k = 2; k-- > 0;) {
      int shift = acc & 31;
      if (Integer.rotateRight(mix, shift) > acc) mix ^= mix + acc;
      else acc ^= Integer.rotateRight(x, k & 31) + (acc >> shift);
    }

    if ((acc + a) * 175 > mix) {
      int t = x ^ xa + x * a;
      mix ^= mix - t + (t + a);
    } else {
      Integer.highestOneBit(a);
    }

    int diff = mix - a;
    long lo1 = Math.abs((long) a) + (diff & 0xFF) + 1L;
    long lo2 = Math.abs((long) b) + (mix & 0xFF) + 1L;

    while (lo2 != 0) {
      long t = lo1;
      lo1 = lo2;
      lo2 = t % lo2;
    }

    // Groups as lo1 ^ (diff ^ (rotateLeft(mix, 27) + acc)), with the int sign-extended.
    return lo1 ^ (diff ^ Integer.rotateLeft(mix, 27) + acc);
  }

  public int shuffleInt(int x) {
    int tag = seed ^ x;
    int acc = 123026679;
    int mix = Integer.reverseBytes(tag) ^ 0x7553cf7;

    // The low two bits of lowestOneBit(seed) ^ mix pick the case. For an odd seed, lowestOneBit is
    // 1, which flips bit 0 of the selector.
    switch ((Integer.lowestOneBit(seed) ^ mix) & 3) {
      case 0:
        tag += Integer.rotateRight(123026679, mix & 31);
        break;
      case 1:
        acc = Integer.bitCount(x) ^ mix;
        break;
      case 2:
        mix -= Integer.rotateLeft(mix, seed & 31);
        break;
      default:
        tag ^= mix << 23;
        break;
    }

    int base = acc - ((acc | tag) ^ acc & 0x10c);
    // Three rounds: mix becomes 2 * mix + tag, then tag adds the new mix minus i, so each tag
    // update sees that round's mix.
    for (int i = 0; i < 3; i++) {
      mix += mix + tag;
      tag += mix - i;
    }

    int out = ((x + mix) * 761 ^ base) + (mix + mix);
    // Groups as (rotateLeft(out, 14) + (out + out)) ^ tag.
    return Integer.rotateLeft(out, 14) + (out + out) ^ tag;
  }

  /**
   * Returns one int for each of the first 32 ints. salt is rebuilt from each element, so out[i]
   * depends on input[i] and, through salt, on the elements before it.
   */
  public int[] transformInts(int[] input) {
    int cur = seed;
    int salt = Integer.bitCount(cur) ^ 0x7553f11;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = input[i];
      Integer.rotateLeft(cur, seed & 31);
      for (int k = 0; k < 3; k++) {
        salt -= cur ^ cur;
      }
      int scaled = (123027217 + salt) * 655;
      // Groups as (123027217 + x) ^ ((0x7553f11 ^ scaled) + scaled * scaled).
      cur = 123027217 + x ^ (0x7553f11 ^ scaled) + scaled * scaled;
      int d = salt - (123027217 - x);
      salt = d * d;
      out[i] = Integer.rotateLeft(123027217, 31) - salt ^ cur;
    }

    return out;
  }

  /**
   * Hashes the first 64 characters from last to first. state is never reassigned, so it stays salt
   * ^ seed throughout and in the result.
   */
  public int hashStringRounds(String s, int salt) {
    int state = salt ^ seed;
    int acc = 123026634;
    int mix = Integer.bitCount(state) ^ 0x7553cca;
    String input = s == null ? "" : s;
    int max = Math.min(input.length(), 64);

    for (int i = 0; i < max; i++) {
      char c = input.charAt(max - 1 - i);
      mix = state + state;
      int inner = acc - (acc - acc - (Integer.bitCount(acc) ^ acc));

      for (int k = 1; k-- > 0;) {
        mix ^= state >> (mix & 31);
        inner = (inner & 0x284 ^ (seed | inner)) - ((mix | mix) ^ mix & 0x1fc);
      }

      int t;
      // Signed comparison of inner + state with the character code, a value from 0 to 65535.
      if (inner + state <= c) {
        mix = inner ^ c ^ inner - c;
        t = inner - (Integer.rotateRight(inner, mix & 31) + Integer.rotateRight(mix, c & 31));
      } else {
        t = inner ^ mix - state - (inner - mix);
      }

      acc = Integer.rotateLeft(mix, t & 31) + (mix - c);
    }

    return Integer.rotateLeft(acc, 23) + mix ^ state;
  }

  /**
   * Emits one character for each of the first 64 input characters, in reverse order. Each output
   * character is in 32 to 95.
   */
  public String scrambleString(String s) {
    int acc = Integer.bitCount(seed) ^ 0x7553c31;
    String text = s == null ? "" : s;
    int len = Math.min(text.length(), 64);
    StringBuilder res = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c1 = text.charAt(len - 1 - i);
      int x = acc * seed ^ (123026481 + acc) * 839;
      int y = x + ((seed ^ 0x7553c31) - (x << 17));
      // y - y is 0, so acc keeps its starting value for the whole string.
      acc -= y - y;

      int k = 4;
      do {
        if (y - acc >= acc) y -= 123026481 * c1;
      } while (--k > 0);

      int[] parts = {Integer.highestOneBit(acc) ^ y, acc << 17};
      for (int j = 0; j < 2; j++) {
        y = acc - parts[j] - (seed ^ 0x7553c31);
      }

      res.append((char) (((Integer.rotateLeft(123026481, 31) + acc ^ y) & 0x3f) + 32));
    }

    return res.toString();
  }

  /**
   * key is set once and never changed, so each character adds the same (key & 3) + 1 to one of
   * nine buckets. The total is that amount times min(length, 64).
   */
  public int[] charBucketsNine(String str) {
    int mix = seed;
    int nA = 123026461;
    int key = Integer.reverseBytes(mix) ^ 0x7553c1d;
    String s = str == null ? "" : str;
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[9];

    for (int i = 0; i < len; i++) {
      s.charAt(len - 1 - i);

      for (int j = 4; j-- > 0;) {
        int shift = nA & 31;
        mix += nA << shift;
        nA = Integer.rotateLeft(nA, shift);
      }

      int sum = mix ^ mix + nA;
      int delta = nA * sum - (sum + nA);
      delta -= Integer.rotateRight(delta, delta & 31);
      mix = (delta >> (delta & 31)) + delta;

      // The masked, non-negative value modulo 9 picks a bucket from 0 to 8.
      buckets[((Integer.rotateLeft(nA, 19) + key ^ mix) & 0x7fffffff) % 9] += (key & 3) + 1;
    }

    return buckets;
  }

  /**
   * Twelve counters, filled from the last of the first 64 characters back to the first. Each
   * character adds (x & 3) + 1 to a single bucket.
   */
  public int[] charBucketsTwelve(String raw) {
    int mult = seed;
    int tag = 123027121;
    int x = Integer.bitCount(mult) ^ 0x7553eb1;
    String text = raw == null ? "" : raw;
    int len = Math.min(text.length(), 64);
    int[] out = new int[12];

    for (int i = 0; i < len; i++) {
      char code = text.charAt(len - 1 - i);

      if (mult - x <= mult) {
        tag -= x + tag;
        x = x - code ^ Integer.rotateLeft(mult, code & 31);
      } else {
        mult = (mult + tag) * 309 + (seed ^ tag);
      }

      int acc = tag + (tag ^ mult) ^ Integer.rotateRight(mult, seed & 31) - (code + x) * 289;
      x -= Integer.reverse(mult) ^ x ^ acc * acc;
      int seedVal = mult + (Integer.rotateRight(mult, acc & 31) - mult * acc);
      int both = acc ^ seedVal;
      tag = both + both;

      if ((x + tag) * 961 != x) {
        mult = seedVal ^ (Integer.highestOneBit(seed) ^ x);
      } else {
        mult = seedVal - x;
      }

      // The masked index lands in 0 to 11.
      out[((Integer.rotateLeft(tag, 13) - x ^ mult) & 0x7fffffff) % 12] += (x & 3) + 1;
    }

    return out;
  }

  /**
   * Four counters, filled in reverse order over the first 64 characters, with the case chosen by
   * rotateLeft(mult, mult & 31) & 3.
   */
  public int[] charBucketsFour(String raw) {
    int mult = seed;
    int tag = 123026611;
    int acc = Integer.reverse(mult) ^ 0x7553cb3;
    String text = raw == null ? "" : raw;
    int len = Math.min(text.length(), 64);
    int[] buckets = new int[4];

    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);

      switch (Integer.rotateLeft(mult, mult & 31) & 3) {
        case 0:
          acc -= (acc | c) ^ acc & 0xfc;
          break;
        case 1:
          tag -= Integer.bitCount(mult) ^ mult;
          break;
        default:
          acc += Integer.rotateRight(tag, c & 31);
          break;
      }

      int sum = mult ^ acc + mult;
      int merged = c | sum;
      if ((sum & 0x327 ^ merged) == tag) {
        mult = (seed ^ tag) + (sum & 0x151 ^ merged);
        tag += mult >> (acc & 31);
      } else {
        mult = sum - ((seed | sum) ^ sum & 0x1e5);
      }

      int rotated = Integer.rotateRight(acc, tag & 31);
      // rotated - rotated and tag ^ tag are both 0, so acc becomes rotated: the old acc rotated
      // right by tag & 31.
      acc = rotated ^ rotated - rotated + (tag ^ tag);
      buckets[((Integer.rotateLeft(tag, 9) ^ mult ^ acc) & 0x7fffffff) % 4] += (acc & 3) + 1;
    }

    return buckets;
  }

  /**
   * Mixes a and b with seed into one int through a four-cell table that the loop sums back into
   * acc.
   */
  public int mixFourSlots(int a, int b) {
    int[] cells = new int[4];
    int x = b ^ a ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x7553d45;
    int z = (x + y) * 599 ^ y;
    int v = seed * z;
    int w = 123026689 + v;
    int acc = z - (z + z - w * 123026757);
    // 246053446 is twice 123026757. The line groups as (v + 246053446) ^ (acc >> (w & 31)).
    int p = v + 246053446 ^ acc >> (w & 31);
    int q = p - (Integer.reverse(a) ^ p);
    // acc ^ acc is 0, so cells[0] is zero and the first loop pass adds the full 123026757.
    cells[0] = acc ^ acc;
    cells[1] = seed ^ 0x7553d45;
    cells[2] = q - 123026757;
    cells[3] = Integer.rotateRight(acc, 5);

    // Net effect: acc grows by 4 * 123026757 minus the sum of the cells, with int wraparound.
    for (int i = 0; i < 4; i++) {
      acc += 123026757 - cells[i];
    }

    return Integer.rotateLeft(123026757, 31) - acc ^ q;
  }

  /**
   * Hashes the first 64 characters from last to first, starting from salt0 ^ seed. Null behaves as
   * the empty string.
   */
  public int hashStringFold(String raw, int salt0) {
    int salt = salt0 ^ seed;
    int acc = 123027223;
    int tag = Integer.bitCount(salt) ^ 0x7553f17;
    String t2 = raw == null ? "" : raw;
    int len = Math.min(t2.length(), 64);

    for (int i = 0; i < len; i++) {
      char c = t2.charAt(len - 1 - i);

      for (int j = 3; j-- > 0;) {
        int sum = acc + tag;
        if (sum * 187 >= tag) tag -= tag + tag + (Integer.bitCount(tag) ^ salt);
        else acc -= sum * 915;
      }

      int tmp = salt & 0x124 ^ (salt | tag);
      salt = (Integer.lowestOneBit(tag) ^ tag) + tmp * c ^ tmp;
      acc = tmp + ((tag | salt) ^ tag & 0x3c2 ^ (salt + c) * 447);

      // (acc ^ tag) != acc holds exactly when tag is nonzero.
      if ((acc ^ tag) != acc) {
        // The character is widened to int before reverseBytes, so code 0x41 becomes 0x41000000.
        acc -= Integer.reverseBytes(c) ^ salt;
        salt += salt << (salt & 31) ^ (Integer.highestOneBit(seed) ^ salt);
      } else {
        tag -= (acc + salt) * 585 + Integer.rotateRight(salt, seed & 31);
      }
    }

    return Integer.rotateLeft(acc, 5) ^ salt ^ tag;
  }

  /**
   * Produces min(64, max(0, count)) packed longs. tail is computed once from seed ^ count and
   * stays fixed for the whole list.
   */
  public List<Long> generateLongsFromInt(int count) {
    int mix = seed ^ count;
    int acc = 123026588;
    int tail = Integer.reverse(mix) ^ 0x7553c9c;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      int t = acc ^ (Integer.bitCount(acc) ^ mix) + (Integer.bitCount(seed) ^ acc);
      int rotated = Integer.rotateRight(t, t & 31);
      acc = t - (rotated - mix * seed);
      Integer.reverseBytes(seed);
      Integer.lowestOneBit(acc);

      for (int k = 0; k < 4; k++) {
        mix += (acc + seed) * 141 - Integer.rotateLeft(acc, seed & 31);
      }

      mix += (seed | acc) ^ acc & 0x394 ^ ((acc | tail) ^ acc & 0x26a);
      // The high word is rotateLeft(acc, 21) + tail, xored with mix; the low word is acc,
      // unsigned.
      out.add((long) (Integer.rotateLeft(acc, 21) + tail ^ mix) << 32 ^ acc & 0xffffffffL);
    }

    return out;
  }

  /**
   * Groups up to 32 keys into lists under Integer keys 0 to 3, visiting them from the last kept
   * element to the first. Lists hold v ^ y rather than v, and a bucket appears only once something
   * lands in it, in order of first use.
   */
  public Map<Integer, List<Integer>> bucketIntsByKey(int[] keys) {
    int b = seed;
    int x = 123026399;
    int y = Integer.bitCount(b) ^ 0x7553bdf;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<Integer, List<Integer>> result = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = keys[n - 1 - i];

      for (int j = 3; j-- > 0;) {
        y = (x + x) * 223;
        x = Integer.reverse(x) ^ b;
      }

      int q = x + Integer.rotateRight(b, seed & 31);
      int rotated = Integer.rotateLeft(y, v & 31);
      x = (q & 0x119 ^ (q | q)) - rotated * seed;

      // The low two bits of (seed + y) * 131 pick the case, and values 2 and 3 share the default.
      switch (3 & (seed + y) * 131) {
        case 0:
          b = rotated + (Integer.reverse(v) ^ rotated);
          break;
        case 1:
          b = rotated ^ rotated * y;
          break;
        default:
          b = x << (x & 31);
          break;
      }

      // Masking, then taking the remainder by 4, gives a bucket from 0 to 3.
      int key = ((Integer.rotateLeft(x, 24) + y ^ b) & 0x7fffffff) % 4;

      List<Integer> vals = result.get(key);
      if (vals == null) {
        vals = new ArrayList<Integer>();
        result.put(key, vals);
      }
      vals.add(v ^ y);
    }

    return result;
  }

  /**
   * Visits at most 16 rows and the first 16 columns of each, skipping null rows and reading each
   * row right to left. It folds the values into the two packed words.
   */
  public long digestMatrix(int[][] matrix) {
    int y = seed;
    int entropy = 123027327;
    int seed2 = Integer.bitCount(y) ^ 0x7553f7f;
    int limit = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int r = 0; r < limit; r++) {
      int[] row = matrix[r];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int val = matrix[r][cols - 1 - c];

        int j = 4;
        while (j-- > 0) {
          if ((y ^ j) > entropy) {
            entropy = (entropy ^ Integer.bitCount(y)) - Integer.rotateRight(y, seed2 & 31);
          } else {
            seed2 ^= Integer.rotateLeft(seed2, seed & 31) ^ seed * y;
          }
        }

        entropy ^= (y ^ val) + (seed2 + seed);
        y ^= y - seed + (val + y);
        // The shift is unsigned, so seed2 is non-negative whenever the shift count was nonzero; a
        // count of 0 copies y as it is.
        seed2 = y >>> (seed2 & 31);
      }
    }

    // The high word is rotateLeft(entropy, 15) + seed2, xored with y; the low word is entropy,
    // unsigned.
    return (long) (Integer.rotateLeft(entropy, 15) + seed2 ^ y) << 32 ^ entropy & 0xffffffffL;
  }

  /**
   * Counts up to 32 trimmed tokens, with null counted as "", under keys with a hex suffix from 0
   * to 1f that depends on earlier tokens through x and y.
   */
  public Map<String, Integer> countTokensPlain(String[] tokens) {
    int x = seed;
    Integer.reverse(x);
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    int y = 123026366;

    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      int h = t == null ? 0 : t.hashCode();

      y = (seed ^ x) - (y ^ Integer.lowestOneBit(x));
      int spread = x << (h & 31);

      int k = 2;
      do {
        int grown = spread + spread * h;
        spread = grown ^ x - seed;
      } while (--k > 0);

      x -= y + h - (x + x) * 565;
      int sum = y + x;
      int last;
      if (sum != 2) {
        last = spread ^ spread - h;
        y -= (y | seed) ^ y & 0x252;
      } else {
        last = spread - (sum * 757 - (y ^ x));
      }

      // Groups as x ^ (rotateLeft(y, 1) - last), masked to 0 to 31 before it is printed in hex.
      String key = (t == null ? "" : t.trim()) + Integer.toHexString((x ^ Integer.rotateLeft(y, 1) - last) & 31);

      Integer old = out.get(key);
      out.put(key, old == null ? 1 : old + 1);
    }

    return out;
  }

  /**
   * Mixes u and v with seed into one int; the case chosen below depends only on the low bits of u
   * ^ v.
   */
  public int mixIntPairPlain(int u, int v) {
    int x = v ^ u ^ seed;
    int salt = Integer.reverse(x) ^ 0x7553c01;
    int d = salt ^ (salt + x) * 363;
    int z = 123026433 * x - (x ^ seed);

    // x ^ seed equals v ^ u, so the case comes from (u ^ v) & 3, and values 2 and 3 share the
    // default.
    switch ((x ^ seed) & 3) {
      case 0: d -= Integer.rotateLeft(z, seed & 31) + (x - x); break;
      case 1: d += Integer.rotateLeft(z, d & 31) + u * x; break;
      default: z -= seed * d; break;
    }

    int lo = x + (Integer.highestOneBit(seed) ^ z);
    for (int i = 0; i < 2; i++) {
      if (lo >>> (lo & 31) >= d) d = z + z;
      else z -= z - d;
    }

    // Groups as (rotateLeft(z, 13) + d) ^ lo.
    return Integer.rotateLeft(z, 13) + d ^ lo;
  }

  /**
   * Groups up to 32 ints, in order, into lists under keys 0 to 6. Each list holds v ^ z for that
   * step, and a key appears only once something is added to it.
   */
  public Map<Integer, List<Integer>> bucketIntsModSeven(int[] ints) {
    int y = seed;
    int x = 123027128;
    int z = Integer.bitCount(y) ^ 0x7553eb8;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = ints[i];
      int p = x - (((x | z) ^ x & 0x74) + y * y) + ((Integer.reverse(v) ^ y) + (z + v) * 111);
      Integer.highestOneBit(y);

      for (int j = 0; j < 3; j++) {
        y += y >>> (z & 31);
      }

      int q = z + Integer.rotateRight(p, p & 31);

      switch (((y | v) ^ y & 0x365) & 3) {
        case 0:
          q ^= seed * p - (Integer.reverseBytes(q) ^ p);
          break;
        case 1:
          y -= y + q ^ y - q;
          break;
        default:
          q ^= Integer.rotateLeft(p, q & 31);
          break;
      }

      x = p + (q ^ p);
      z = Integer.rotateLeft(q, q & 31) - (y << (x & 31));
      // The masked value modulo 7 gives 0 to 6.
      int bucket = ((Integer.rotateLeft(x, 9) - z ^ y) & 0x7fffffff) % 7;

      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(v ^ z);
    }

    return buckets;
  }

  /**
   * Produces min(64, max(0, count)) longs. idx counts down from n - 1 to 0 and sets the rotation
   * for each entry.
   */
  public List<Long> generateLongsAlt(int count) {
    int x = seed ^ count;
    int s = 0x7553def ^ Integer.bitCount(x);
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      int y = Integer.rotateRight(x, idx & 31) ^ (seed + s) * 171;

      int k = 4;
      do {
        if ((y ^ s) <= s) x -= Integer.rotateLeft(x, x & 31);
        else s >>>= s & 31;
      } while (--k > 0);

      s += s >>> (x & 31);
      // highestOneBit(idx) is 0 for idx 0 and otherwise its top set bit, so idx 5 gives 4.
      x ^= Integer.highestOneBit(idx) ^ y;
      // Here y, masked to unsigned, fills the low word and rotateLeft(y, 22) ^ x ^ s fills the
      // high word.
      out.add(y & 0xffffffffL ^ (long) (Integer.rotateLeft(y, 22) ^ x ^ s) << 32);
    }

    return out;
  }
}
