/*
 * Derives deterministic scrambled values from ints, strings and int, long, byte, double and string
 * arrays, keyed by the public seed field. Each method copies seed into locals and caps its input:
 * 32 array elements, 64 characters, or n clamped to 0..64. Null input counts as empty. A
 * per-element loop then carries its mix state forward and packs, reduces, splits, counts or
 * buckets the result. No method assigns either field, so calls need no order and share nothing but
 * the current seed; mixWithHelper also consults a freshly built Mixer2.
 */
package app.hash88;

import app.hash108.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing routines over ints, strings and arrays, keyed by {@link #seed}. */
public final class IntHasher2 {

  /**
   * Read by each method, usually copied into a local also named seed whose copy evolves inside the
   * loop. Because no method writes this field, changing it between calls changes every later
   * result and nothing else.
   */
  public int seed = 287194;
  public final long baseKey;

  /**
   * Only baseKey is assigned here; seed keeps its field initializer until a caller overwrites the
   * public field.
   */
  public IntHasher2() {
    baseKey = 375063361L;
  }

  /**
   * Returns one long per input element, at most 32, and an empty array for null. acc is a running
   * XOR, so out[i] ^ out[i-1] recovers the word packed for element i. The high half of that word
   * comes from the mixing expression and the low half from the current state.
   */
  public long[] mixToLongs(int[] values) {
    int reverse = Integer.reverse(this.seed);
    int state = 375064264;
    int mix = reverse ^ 0x165b06c8;
    // Arrays longer than 32 are truncated rather than rejected, which also bounds the work done
    // per call.
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int shifted = mix >>> (v & 0x1f);
      // The new state folds in v and the previous state, so changing one element can alter every
      // later output word.
      state = state + (shifted - this.seed ^ ((state | v) ^ state & 0x23f)) - (shifted ^ shifted ^ (Integer.reverseBytes(mix) ^ shifted));
      if ((state ^ state) == 25) {
        mix = (mix ^ state - state) - (state + shifted) * 453;
      } else {
        mix = state * v;
      }
      int seed = this.seed;
      // Precedence matters here: the cast value is shifted into bits 32..63 first, then XORed with
      // state masked to 32 bits. The mask stops a negative state from sign-extending over the high
      // word.
      acc ^= (long) ((state >> (state & 0x1f)) + (seed + mix) ^ shifted + (shifted - seed - (v + state) * 291) ^ Integer.rotateLeft(state, 20) + mix)
          << 32 ^ state & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Scrambles one int with the seed. p and q start from the reversed bytes of seed ^ x and the top
   * set bit of x. Two multiply-and-rotate rounds stir p, and the return mixes r, t and q through a
   * data-dependent shift and a fixed rotation. Int overflow wraps silently throughout.
   */
  public int mixInt(int x) {
    int y = this.seed ^ x;
    int p = Integer.reverseBytes(y) ^ 0x165b0432;
    int q = y ^ (Integer.highestOneBit(x) ^ p);
    Integer.lowestOneBit(q);
    // Exactly two rounds; each multiplies the sum by 397 and subtracts p rotated by the low five
    // bits of the seed.
    for (int k = 0; k < 2; k++) {
      p = (p + q) * 397 - Integer.rotateRight(p, this.seed & 0x1f);
    }
    int r = 375063602 + (x + p + (Integer.bitCount(q) ^ 0x165b0432));
    int t = (this.seed ^ p) + p * q;
    // The shift distance q & 0x1f stays within 0..31, so the unsigned shift never reaches the full
    // word width.
    return q + (r >>> (q & 0x1f)) ^ Integer.rotateLeft(r, 10) - t;
  }

  /**
   * Returns n longs with n clamped to 0..64, so zero or negative n gives an empty list and
   * anything above 64 gives 64. Each long carries the mixed state-plus-tail value in its high
   * word; its low word is the same masked constant for every element.
   */
  public List<Long> expandToLongs(int n) {
    int state = this.seed ^ n;
    Integer.reverseBytes(state);
    List<Long> out = new ArrayList<Long>();
    int lim = Math.min(64, Math.max(0, n));
    for (int i = 0; i < lim; i++) {
      int shift = state & 0x1f;
      int rot = Integer.rotateRight(state, shift);
      int rot2 = Integer.rotateRight(state, shift);
      // rev counts down from lim - 1 to 0 and is XORed with a constant, so the index enters each
      // round in reverse order.
      int rev = lim - 1 - i ^ 0x165b04e4;
      int sum = rot + (rot2 ^ rev);
      int d = sum * 375063780 ^ sum * state;
      int k = 4;
      // Four passes. Each clears the lowest set bit of d and folds d into state. Once d reaches
      // zero, lowestOneBit returns 0 and the clear does nothing.
      while (k > 0) {
        d ^= Integer.lowestOneBit(d);
        state += state + d ^ state + state;
        k -= 1;
      }
      int tail;
      if (rev == 375063780) {
        state += d - d;
        tail = state * state + ((this.seed | d) ^ d & 0x16a) ^ d;
      } else {
        tail = (d ^ 0x165b04e4) + d;
      }
      // As elsewhere, the high word is shifted into place before the masked low part is XORed in.
      out.add(Long.valueOf((long) (state ^ Integer.rotateLeft(375063780, 13) + tail) << 32 ^ 375063780 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Combines two ints and the seed into one. mixed depends on a and b only through their XOR, but
   * a is used again in the final loop. Swapping the arguments can therefore change the result.
   */
  public int combineInts(int a, int b) {
    int mixed = b ^ a ^ this.seed;
    int bitCount = Integer.bitCount(mixed);
    int t1 = 375063841;
    int t0 = bitCount ^ 0x165b0521;
    int t2 = mixed ^ (this.seed + mixed ^ mixed + 375063841);
    int k = 2;
    // k starts at 2 and the pre-decrement test stops at zero, so the body runs exactly twice.
    do {
      int sum = t1 + t2;
      t2 -= sum * 589 + sum;
      t1 = Integer.rotateRight(t1, t0 & 0x1f) - t1 * t1;
    } while (--k > 0);
    int t3 = t1 + (t2 >>> (t2 & 0x1f)) ^ ((this.seed | t0) ^ t0 & 0x375 ^ t2 * t2);
    for (int j = 2; j >= 0; j--) {
      // t0 + t3 is wrapped int addition, so this tests whether the wrapped sum fell below t0, not
      // simply whether t3 is negative.
      if (t0 + t3 < t0) {
        t3 = t0 * t3 - (t3 + a);
      } else {
        t2 = ((t0 | j) ^ t0 & 0x341) + (t3 - j);
      }
    }
    // Precedence gives ((rotateLeft(t3, 12) + t0) ^ (t2 - (t0 + t3))).
    return Integer.rotateLeft(t3, 12) + t0 ^ t2 - (t0 + t3);
  }

  /**
   * Maps each of up to 32 inputs through a chained mix and then sorts the mixed values. The result
   * is a sorted array of derived values, not of the inputs themselves; desc selects descending
   * order.
   */
  public int[] sortInts(int[] values, boolean desc) {
    int seed = this.seed;
    int reverse = Integer.reverse(seed);
    int state = 375064253;
    int mix = reverse ^ 0x165b06bd;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // The local seed, state and mix all change per element, so each mixed value depends on its
      // input and on every earlier one.
      int p = seed + (state >>> (state & 0x1f)) - mix * v;
      int q = mix ^ Integer.rotateLeft(p, this.seed & 0x1f) - p * p;
      int r = state - (q * q ^ state + state);
      state = r + (q ^ r);
      mix = q - p * 531;
      seed = p - (Integer.bitCount(v) ^ state);
      out[i] = Integer.rotateLeft(state, 11) - mix ^ seed;
    }
    // Insertion sort: out[0..k-1] is already ordered and key moves left past each larger entry, or
    // each smaller one with desc. Strict comparisons stop at equal values, so ties keep their
    // order. Example ascending {5, 2, 9}: k=1 shifts 5 right and places 2 first, giving {2, 5, 9};
    // k=2 leaves 9 in place.
    int k = 1;
    while (k < len) {
      int key = out[k];
      int j = k - 1;
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j -= 1;
      }
      out[j + 1] = key;
      k += 1;
    }
    return out;
  }

  /**
   * Fills 12 counters while walking the first 64 characters from the last back to the first; null
   * or empty input returns twelve zeros. Each character adds 1 to 4 to one counter, so the
   * counters sum to between len and 4 * len.
   */
  public int[] countCharBuckets(String s) {
    int seed = this.seed;
    int reverseBytes = Integer.reverseBytes(seed);
    int state = 375063625;
    int mix = reverseBytes ^ 0x165b0449;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[12];
    for (int k = 0; k < len; k++) {
      // The character enters only through its bit count, so characters with equal popcounts feed
      // this step identically.
      int t = mix + ((Integer.bitCount(s.charAt(len - 1 - k)) ^ state) - ((seed | seed) ^ seed & 0x1b6));
      seed ^= state + state;
      mix = t ^ t + seed + Integer.rotateLeft(seed, this.seed & 0x1f);
      state += seed ^ seed;
      // Three extra rounds feed mix and state into seed before the counter is chosen.
      for (int j = 0; j < 3; j++) {
        int w = seed ^ seed * mix;
        seed = w + ((state + w) * 465 + (mix - w));
      }
      // Masking with 0x7fffffff clears the sign bit, so % 12 gives 0..11 instead of a negative
      // index; (mix & 3) + 1 is a weight of 1..4. Example: a masked value of 29 picks counter 5,
      // and mix ending in binary 10 adds 3.
      buckets[((Integer.rotateLeft(state, 31) - mix ^ seed) & 0x7fffffff) % 12] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Runs Euclid's algorithm on the magnitudes of a and b, each enlarged by a seed-dependent byte
   * plus one, then XORs in an int mix term. The returned long is therefore a plain gcd only when
   * that term is zero.
   */
  public long gcd(int a, int b) {
    int mixed = a ^ b ^ this.seed;
    int x = Integer.bitCount(mixed) ^ 0x165b03de;
    int y = mixed + 375063518;
    int base = 375063518 - (y * 515 ^ y * 795);
    Integer.reverseBytes(this.seed);
    // Four rounds fold the seed and mixed into x, which later feeds tail and the returned mix.
    for (int k = 0; k < 4; k++) {
      int seed = this.seed;
      x += seed + x ^ mixed + seed;
    }
    int t = base + ((base | a) ^ base & 0x3d3 ^ (this.seed + x) * 599);
    int f = (t + t) * 425 & 3;
    if (f != 0) {
      x += f != 1 ? t - a : t - t ^ (Integer.highestOneBit(mixed) ^ mixed);
    } else {
      t = mixed - mixed;
    }
    int tail = x - (x + x) * 647;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding the
    // masked byte and 1 makes both operands at least 1, so the loop below never takes a remainder
    // by zero.
    long ai = Math.abs((long) a) + (mixed & 0xff) + 1L;
    long bi = Math.abs((long) b) + (t & 0xff) + 1L;
    // Euclid's algorithm on the two offset magnitudes
    while (bi != 0L) {
      // Example: ai = 12, bi = 8 gives 12 % 8 = 4, then 8 % 4 = 0, so the loop ends with ai = 4.
      long tmp = ai % bi;
      ai = bi;
      bi = tmp;
    }
    // The right-hand operand is an int, so it is sign-extended to 64 bits before the XOR; a
    // negative mix term flips the upper 32 bits of the gcd.
    return ai ^ (mixed ^ Integer.rotateLeft(t, 22) ^ tail);
  }

  /**
   * Emits prefix sums: sum adds one packed word per element, so out[i] - out[i-1] is the word for
   * element i, with long overflow wrapping. Each word's low half is a fixed constant, so after
   * enough additions carries from the low halves reach the high half.
   */
  public long[] foldToLongs(int[] values) {
    int state = Integer.bitCount(this.seed) ^ 0x165b039f;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long sum = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int u = 375063455 - state;
      state += 750126910 - state + (u ^ state);
      int w;
      // u ^ u is zero, so this branch runs only when u itself is zero.
      if ((u ^ u) == u) {
        w = u ^ u - this.seed;
        state = state * 375063455 - (0x165b039f ^ v);
      } else {
        w = u + Integer.rotateLeft(375063455, v & 0x1f);
      }
      sum += (long) ((v + 375063455) * 445 + Integer.rotateLeft(w, w & 0x1f) ^ w
          ^ Integer.rotateLeft(375063455, 11) - state) << 32 ^ 375063455 & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, in reading order, into consecutive pieces. Each character joins
   * the current piece, and a mix-driven test decides whether to close it. Concatenating the pieces
   * gives back that prefix; null or empty input returns an empty list, and no piece is empty.
   */
  public List<String> splitWords(String s) {
    int seed = this.seed;
    int reverse = Integer.reverse(seed);
    int state = 375063553;
    int mix = reverse ^ 0x165b0401;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int k = 0; k < len; k++) {
      char ch = s.charAt(k);
      seed += (state | state) ^ state & 0x1cb;
      int n = state - (seed + seed - (mix - ch));
      // mode keeps the low two bits of the product and selects one of the numbered updates to n or
      // seed below.
      int mode = (n + ch) * 199 & 3;
      if (mode == 0) {
        n -= (n + n) * 241 + Integer.rotateRight(mix, seed & 0x1f);
      } else if (mode == 1) {
        seed ^= (mix | mix) ^ mix & 0x246;
      } else if (mode == 2) {
        seed ^= Integer.lowestOneBit(n) ^ mix;
      } else if (mode == 3) {
        n ^= Integer.lowestOneBit(ch) ^ mix;
      } else {
        seed -= this.seed ^ mix;
      }
      // Two passes (j = 1, then 0); the second shifts seed by zero and subtracts it whole.
      for (int j = 1; j >= 0; j--) {
        n = n - (mix >>> (ch & 0x1f)) - (seed >> (j & 0x1f));
      }
      state = n + (mix - n);
      cur.append(ch);
      // A piece closes when bits 0 and 2 of the test value are both clear (mask 5).
      if (((Integer.rotateLeft(state, 1) + mix ^ seed) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the characters left after the last cut. The length check keeps an empty final piece
    // out of the list.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Uses the same piece-cutting scheme as splitWords with different mixing. Two three-pass loops
   * update state and the local seed for each character, the character is folded into state, and a
   * piece closes when bits 1 and 2 of the test value are clear.
   */
  public List<String> splitChunks(String s) {
    int seed = this.seed;
    int state = Integer.reverseBytes(seed) ^ 0x165b0488;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int k = 0; k < len; k++) {
      char ch = s.charAt(k);
      for (int j = 2; j >= 0; j--) {
        // The left shift by the seed's low five bits can turn state negative, so this signed
        // comparison depends on which bits survive the shift.
        if (state << (seed & 0x1f) <= 375063688) {
          state += (state | seed) ^ state & 0x363;
        } else {
          seed -= (state | j) ^ state & 0x186 ^ (Integer.bitCount(375063688) ^ 0x165b0488);
        }
      }
      for (int j = 0; j < 3; j++) {
        if (Integer.rotateLeft(375063688, j & 0x1f) >= state) {
          int twice = seed + seed;
          state ^= twice * 783 - twice;
        } else {
          state = (seed | seed) ^ seed & 0xf1;
        }
      }
      // x ^= y ^ x leaves x equal to y, so after this line seed is exactly Integer.reverse(state).
      seed ^= Integer.reverse(state) ^ seed;
      // state becomes seed XOR the character, so the current character directly drives the cut
      // test below.
      state = seed ^ ch;
      cur.append(ch);
      if (((Integer.rotateLeft(375063688, 17) ^ seed ^ state) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Reduces up to 32 longs, read from the last element toward the first, to one long. Its high
   * word mixes state, seed and w, and its low word is state. Null or empty input skips the loop
   * and returns the packing of the starting values.
   */
  public long foldLongs(long[] values) {
    int seed = this.seed;
    int reverseBytes = Integer.reverseBytes(seed);
    int state = 375063371;
    int w = reverseBytes ^ 0x165b034b;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long v = values[len - 1 - i];
      // Folds the high half into the low half before truncating to int, so both halves of each
      // long affect the result.
      int lo = (int) (v ^ v >>> 32);
      if (seed >> (seed & 0x1f) <= lo) {
        w ^= state - w;
        state += (seed | w) ^ seed & 0x1fb ^ w >>> (this.seed & 0x1f);
      } else {
        seed = (seed ^ seed) - ((this.seed | state) ^ state & 0xe4);
      }
      seed ^= (state >>> (state & 0x1f)) - ((seed | w) ^ seed & 0x1ab);
      int t = state - (w + state + (state - state));
      // Two passes (j = 1, then 0); the signed product w * seed chooses whether w or seed changes.
      for (int j = 1; j >= 0; j--) {
        if (w * seed < 4) {
          w += w - t + this.seed * w;
        } else {
          seed = (t | j) ^ t & 0x296;
        }
      }
      state = t + Integer.rotateLeft(w, lo & 0x1f);
    }
    // The low word is state masked to 32 bits, so a negative state cannot spill into the high
    // word.
    return (long) (Integer.rotateLeft(state, 6) ^ seed ^ w) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Counts tagged strings. Each of up to 32 entries is trimmed (null becomes "") and suffixed with
   * the hex form of a 5-bit mixed value. Keys keep first-seen order and values count repeats of
   * identical keys, so one input string can land under different keys at different positions.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int seed = this.seed;
    int state = 0x165b05e6 ^ Integer.reverseBytes(seed);
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }
      // The tag mix evolves from the seed copy and state, both carried forward, so each entry's
      // tag depends on its position in the array.
      int b = this.seed + seed ^ state + state;
      int k = b & 0x1f;
      int t = (seed - (state - seed) >>> k) + (Integer.bitCount(state) ^ b) ^ state >> k;
      seed = t + (t + b - (state >>> (this.seed & 0x1f)));
      for (int j = 0; j < 4; j++) {
        if ((seed + seed) * 705 < j) {
          state += this.seed * b ^ b << (state & 0x1f);
        } else {
          b -= b - j ^ (b + j) * 99;
        }
      }
      // Integer.toHexString of 0..31 gives one or two lowercase digits. Example: value 26 yields
      // "1a", so " ab " becomes key "ab1a".
      String o = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 28) + state ^ seed) & 0x1f);
      Integer prev = counts.get(o);
      // A first sighting stores 1 and later sightings store the old count plus one; replacing a
      // value leaves the LinkedHashMap's insertion order unchanged.
      counts.put(o, prev == null ? 1 : prev.intValue() + 1);
    }
    return counts;
  }

  /**
   * Generates min(max(n, 0), 64) longs. Each packs a rotated mix of state, x and acc into the high
   * word and state into the low word. x, state and acc carry from one index to the next, so each
   * element depends on all earlier ones.
   */
  public List<Long> expandSeries(int n) {
    int x = this.seed ^ n;
    int bitCount = Integer.bitCount(x);
    int state = 375064172;
    int acc = bitCount ^ 0x165b066c;
    List<Long> out = new ArrayList<Long>();
    int lim = Math.min(64, Math.max(0, n));
    for (int i = 0; i < lim; i++) {
      // A fresh three-entry array per index holds values derived from i, t and x; each one
      // contributes a shifted term to t.
      int[] parts = new int[3];
      int t = acc - (x ^ x ^ state - state);
      x = state * t;
      parts[0] = Integer.lowestOneBit(i) ^ t;
      parts[1] = Integer.bitCount(i) ^ x;
      parts[2] = x * t;
      for (int j = 0; j < 3; j++) {
        t += x >> (parts[j] & 0x1f) ^ (x + x) * 419;
      }
      if (t - t <= 29) {
        state -= x - this.seed - state * i;
        x -= state + state;
      } else {
        state -= state + i;
      }
      // acc takes t, x and a multiple of state, making it the carried link to the next index.
      acc = t + (t + x + (state + state) * 167);
      out.add(Long.valueOf((long) (Integer.rotateLeft(state, 24) ^ x ^ acc) << 32 ^ state & 0xffffffffL));
    }
    return out;
  }

  /**
   * Scrambles one int without loops. a and b are derived from x and the seed, the low two bits of
   * reversed a XOR b pick one of four adjustments, and the result combines m, b and c.
   */
  public int scrambleInt(int x) {
    int a = Integer.reverse(this.seed ^ x) ^ 0x165b053c;
    int b = ((375063868 + x) * 795 + 876818304) * 607;
    // mode is 0..3. Modes 1 and 2 keep c at its constant and adjust b, mode 3 sets c = a - b, and
    // mode 0 derives c from b and x.
    int mode = (Integer.reverseBytes(a) ^ b) & 3;
    int c;
    if (mode != 0) {
      c = 375063844;
      if (mode == 1) {
        b -= Integer.rotateRight(375063844, b & 0x1f);
      } else if (mode == 2) {
        b += (this.seed | 0x165b0524) ^ 0xd7b26d34;
      } else {
        c = a - b;
      }
    } else {
      c = (b + x) * 581 - (b >>> (x & 0x1f));
    }
    int m = (a + b) * 541;
    return Integer.rotateLeft(m * b ^ b, 21) - m ^ c;
  }

  /**
   * Scales each of up to 32 doubles by a positive finite factor: a numerator of 1 to 128 over |m|
   * + 1. The sign is therefore kept, zeros stay zero, and NaN and infinities pass through
   * unchanged.
   */
  public double[] scaleDoubles(double[] values) {
    int seed = this.seed;
    int bitCount = Integer.bitCount(seed);
    int state = 375064124;
    int m = bitCount ^ 0x165b063c;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // Only the low 32 bits of the bit pattern enter the mix. 1.0 and 2.0 differ only in their
      // high word, so both contribute the same bits here.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = seed ^ Integer.reverseBytes(state);
      state += Integer.highestOneBit(bits) ^ t;
      int twice = state + state;
      seed = t - (((state | state) ^ state & 0x13f) + twice);
      int mode = twice & 3;
      if (mode == 0) {
        m += bits + m ^ (seed ^ m);
      } else if (mode == 1) {
        m = m + m ^ Integer.rotateLeft(state, bits & 0x1f);
      } else if (mode == 2) {
        seed ^= m + m - Integer.rotateRight(state, m & 0x1f);
      } else {
        m ^= Integer.rotateRight(state, seed & 0x1f);
      }
      // Four passes, each clearing the highest set bit of state, so state drops up to four of its
      // top bits; zero stays zero.
      for (int k = 0; k < 4; k++) {
        state ^= Integer.highestOneBit(state);
      }
      m += (state + m) * 359;
      // Example: a masked value of 63 gives numerator 64, and m = 3 gives divisor 4, so 2.0 maps
      // to 2.0 * 64 / 4 = 32.0. Converting m to double before Math.abs keeps Integer.MIN_VALUE
      // positive.
      out[i] = values[i] * (((Integer.rotateLeft(state, 15) - m ^ seed) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Applies the same output rule as scaleDoubles with a different per-element mix. b subtracts the
   * low bits of the double's pattern from state, and b then seeds both the local seed and m before
   * two further rounds.
   */
  public double[] weighDoubles(double[] values) {
    int seed = this.seed;
    int reverse = Integer.reverse(seed);
    int state = 375063511;
    int m = reverse ^ 0x165b03d7;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int b = state - bits;
      seed = (seed + b) * 437;
      m ^= ((this.seed | b) ^ b & 0x330) - (m + b);
      int t = b + ((m >>> (m & 0x1f)) + (seed >>> (b & 0x1f)));
      // Two rounds; the left shift uses the low five bits of the double's pattern as its distance.
      for (int k = 0; k < 2; k++) {
        seed -= (Integer.reverse(m) ^ seed) - (m << (bits & 0x1f));
        t -= (this.seed + m) * 417 - (t ^ t);
      }
      state = t ^ (m + seed) * 481;
      // The numerator comes from bits 0..6 of the mix (1..128), and the divisor is at least 1.
      out[i] = values[i] * (((Integer.rotateLeft(state, 10) ^ seed ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Uses the same keying and counting as countStrings, with a different mix for the 5-bit hex tag.
   * Keys stay in first-seen order, and null entries become the empty string before tagging.
   */
  public Map<String, Integer> countTrimmed(String[] arr) {
    int seed = this.seed;
    int bitCount = Integer.bitCount(seed);
    int state = 375063470;
    int m = bitCount ^ 0x165b03ae;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }
      int t = m - (m - seed ^ this.seed + state);
      seed += Integer.rotateLeft(seed, t & 0x1f);
      m = t - Integer.rotateRight(t, this.seed & 0x1f);
      int k = 1;
      // k starts at 1, so the body runs exactly once, recomputing m and then setting state to
      // zero.
      while (k > 0) {
        m = Integer.rotateRight(state, m & 0x1f) ^ this.seed * seed;
        state -= state;
        k -= 1;
      }
      // state is rebuilt from m and seed, so the next entry starts from these values rather than
      // from zero.
      state += (m | seed) ^ m & 0x1f8;
      String o = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 21) ^ seed ^ m) & 0x1f);
      Integer prev = counts.get(o);
      counts.put(o, prev == null ? 1 : prev.intValue() + 1);
    }
    return counts;
  }

  /**
   * Hashes up to the first 64 characters of s together with x and the seed into one int. A null s
   * hashes like the empty string, and that result depends only on x and the seed.
   */
  public int mixStringSeed(String s, int x) {
    int y = x ^ this.seed;
    int reverse = Integer.reverse(y);
    int state = 375064029;
    int h = reverse ^ 0x165b05dd;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int k = 0; k < len; k++) {
      char ch = s.charAt(k);
      // Precedence reads this as state minus (shifted state plus rotated y), plus ((seed | h) ^ (h
      // & 0xa2)).
      state = state - ((state >>> (h & 0x1f)) + Integer.rotateLeft(y, state & 0x1f)) + ((this.seed | h) ^ h & 0xa2);
      int step = h - y * ch;
      int j = 1;
      // The loop runs once (j goes from 1 to 0), and next = 0 is folded into y.
      while (j > 0) {
        int next = j - 1;
        state -= y + step;
        y = y * state ^ (step ^ next);
        j = next;
      }
      // Integer.reverseBytes moves the character's low byte into the top byte, so h sees the
      // character in its high bits as well as through y.
      h = y + y - (Integer.reverseBytes(ch) ^ state);
    }
    return Integer.rotateLeft(state, 20) + h ^ y;
  }

  /**
   * Produces one int for each of up to 32 positions from a state that evolves position by
   * position. The local seed and state both carry forward, so each output depends on how many
   * positions came before.
   */
  public int[] permuteInts(int[] values) {
    int seed = this.seed;
    int state = Integer.reverseBytes(seed) ^ 0x165b0581;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // Four rounds with k = 3..0. A signed comparison against 16 chooses between
      // halving-subtraction and XORing seed squared.
      for (int k = 3; k >= 0; k--) {
        if ((Integer.lowestOneBit(k) ^ seed) >= 16) {
          state -= state >> 1;
        } else {
          state ^= seed * seed;
        }
      }
      int key = this.seed;
      state = (state ^ (seed + key) * 903) + Integer.rotateRight(375063937, key & 0x1f);
      seed -= seed ^ 0x165b0581;
      out[i] = Integer.rotateLeft(375063937, 5) ^ seed ^ state;
    }
    return out;
  }

  /**
   * Emits running differences: run starts at 0 and subtracts one packed word per element, so
   * out[i-1] - out[i] recovers the word for element i. Long overflow wraps.
   */
  public long[] diffToLongs(int[] values) {
    int seed = this.seed;
    int reverseBytes = Integer.reverseBytes(seed);
    int state = 375064014;
    int m = reverseBytes ^ 0x165b05ce;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long run = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // Sets m to three times its old value modulo 2^32; for example 5 becomes 15.
      m += m + m;
      int p = (state + v) * 67 - (v ^ m ^ (seed ^ m));
      int twice = seed + seed;
      int q = p - (p * seed - twice * 935);
      state = q - (q ^ seed);
      // The rotated m's low two bits select one of four state or m updates; the rotation distance
      // is the seed's low five bits.
      int mode = Integer.rotateRight(m, this.seed & 0x1f) & 3;
      if (mode == 0) {
        state = Integer.rotateRight(seed, this.seed & 0x1f) ^ twice * 871;
      } else if (mode == 1) {
        state += Integer.rotateLeft(state, this.seed & 0x1f);
      } else if (mode == 2) {
        m -= Integer.rotateLeft(m, m & 0x1f);
      } else {
        state ^= seed * seed;
      }
      // The packed word has the mixed value in its high half and state in its low half, and it is
      // subtracted rather than added.
      run -= (long) (Integer.rotateLeft(state, 31) + m ^ seed) << 32 ^ state & 0xffffffffL;
      out[i] = run;
    }
    return out;
  }

  /**
   * Works like foldLongs but reads elements front to back. Each element's folded halves pick, via
   * m rotated by lo, one of four updates to state or m. Null or empty input returns the packing of
   * the starting values.
   */
  public long foldLongsAlt(long[] values) {
    int seed = this.seed;
    int reverseBytes = Integer.reverseBytes(seed);
    int state = 375064042;
    int m = reverseBytes ^ 0x165b05ea;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long v = values[i];
      // XORs the high half into the low half before truncation, so both halves of each long
      // matter.
      int lo = (int) (v ^ v >>> 32);
      int k = Integer.rotateRight(m, lo & 0x1f) & 3;
      if (k == 0) {
        state -= (state - m) ^ (m - lo);
      } else if (k == 1) {
        state -= (this.seed | seed) ^ (seed & 0x136);
      } else if (k == 2) {
        state ^= Integer.reverse(m) ^ state;
      } else if (k == 3) {
        m = Integer.rotateRight(seed, state & 0x1f);
      } else {
        state = seed ^ m;
        state ^= m - lo;
      }
      int d = m - (this.seed + m);
      seed ^= state ^ state;
      int t = d ^ (seed + seed) * 783 + (Integer.lowestOneBit(lo) ^ seed);
      state = (state | seed) ^ seed & 0x34c ^ state << (seed & 0x1f);
      m = t + (lo + t);
    }
    // The high word is rotated state plus m, XOR seed; the low word is state masked to 32 bits.
    return (long) (Integer.rotateLeft(state, 24) + m ^ seed) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters read backwards, so each piece holds characters in reverse order
   * and the concatenated pieces give the reversed prefix. Example: "abc" with no cuts returns
   * {"cba"}. Null input returns an empty array.
   */
  public String[] splitToArray(String s) {
    int seed = this.seed;
    int reverseBytes = Integer.reverseBytes(seed);
    int state = 375064052;
    int m = reverseBytes ^ 0x165b05f4;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int k = 0; k < len; k++) {
      char ch = s.charAt(len - 1 - k);
      // Only the character's bit count enters m.
      m ^= Integer.bitCount(ch);
      int r = state ^ (this.seed ^ m) - Integer.rotateRight(state, seed & 0x1f);
      for (int j = 3; j >= 0; j--) {
        if ((Integer.lowestOneBit(j) ^ seed) < j) {
          r ^= Integer.rotateLeft(r, this.seed & 0x1f);
        } else {
          m -= Integer.rotateLeft(r, r & 0x1f) - (m >> (this.seed & 0x1f));
        }
      }
      state = r + (m ^ seed);
      cur.append(ch);
      // A piece closes when bits 0, 1 and 2 of the test value are all clear.
      if (((Integer.rotateLeft(state, 28) + m ^ seed) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    // The array is sized to the list, so it has no trailing null slots.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Applies the same scaling rule as scaleDoubles, a positive factor of 1..128 over |m| + 1, with
   * its own chain: v and x derive from the previous m, state and seed, and the double's low 32
   * bits enter through seed.
   */
  public double[] weighDoublesAlt(double[] values) {
    int seed = this.seed;
    int reverse = Integer.reverse(seed);
    int state = 375064140;
    int m = reverse ^ 0x165b064c;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int v = m ^ (Integer.bitCount(m) ^ m) - (state ^ Integer.highestOneBit(seed));
      int x = seed - Integer.rotateLeft(v, v & 0x1f);
      int key = this.seed;
      state = v + key + (x ^ v);
      seed = (x + bits) * 755 ^ ((v | x) ^ v & 0x2a0);
      m = v + ((seed >>> (key & 0x1f)) - (Integer.highestOneBit(v) ^ v));
      // The product is wrapped int arithmetic, so the comparison with state can go either way for
      // large values.
      if ((state + m) * 225 <= state) {
        state = m ^ state;
        seed -= bits * seed ^ (m ^ m);
      } else {
        m ^= ((m | bits) ^ m & 0x3c4) - (seed << (state & 0x1f));
      }
      out[i] = values[i] * (((Integer.rotateLeft(state, 31) ^ seed ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Maps up to 32 ints one to one. seed, m and state all carry forward, so changing one element
   * can alter every later output.
   */
  public int[] mixArray(int[] values) {
    int seed = this.seed;
    int reverse = Integer.reverse(seed);
    int state = 375064160;
    int m = reverse ^ 0x165b0660;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      Integer.reverse(seed);
      // Four rounds of m ^= seed - m, with no input from v; v enters only through the seed update
      // below.
      for (int k = 0; k < 4; k++) {
        m ^= seed - m;
      }
      int key = this.seed;
      if (seed >>> (key & 0x1f) < state) {
        m -= key;
      } else {
        seed ^= (m ^ m) + (Integer.lowestOneBit(1) ^ state);
      }
      // The unsigned shift by the seed's low five bits adds a shrunken copy of m to itself.
      int h = m + (m >>> (this.seed & 0x1f));
      seed -= (v + h) * 851 + state * state;
      int t = h + (Integer.rotateLeft(h, seed & 0x1f) ^ h - h);
      m = t + (t ^ seed);
      state -= seed + m;
      out[i] = Integer.rotateLeft(state, 29) + m ^ seed;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters read backwards into pieces, so pieces hold reversed text. A piece
   * closes whenever bit 1 of the test value is clear.
   */
  public List<String> splitChunksAlt(String s) {
    int seed = this.seed;
    int reverseBytes = Integer.reverseBytes(seed);
    int state = 375064183;
    int m = reverseBytes ^ 0x165b0677;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int k = 0; k < len; k++) {
      char ch = s.charAt(len - 1 - k);
      m += state * state;
      for (int j = 0; j < 3; j++) {
        // The product wraps, so whether the left branch runs depends on the signed product of the
        // seed field and state.
        if (this.seed * state > j) {
          m ^= Integer.lowestOneBit(state) ^ state ^ Integer.rotateRight(seed, state & 0x1f);
        } else {
          state ^= seed * state;
        }
      }
      state -= seed * state;
      // Precedence gives (m | m) ^ (m & 0x193), which equals m with bits of 0x193 cleared: m ^ (m
      // & mask) removes those bits.
      seed = (m | m) ^ m & 0x193;
      cur.append(ch);
      if (((Integer.rotateLeft(state, 30) - m ^ seed) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Groups up to 32 inputs, read from last to first, into buckets 0..11 chosen by a mixed index.
   * Each stored value is the input XORed with the current m, not the input itself. The
   * LinkedHashMap lists buckets in first-use order and holds only buckets that received a value.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] values) {
    int seed = this.seed;
    int reverseBytes = Integer.reverseBytes(seed);
    int state = 375063507;
    int m = reverseBytes ^ 0x165b03d3;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = values[len - 1 - i];
      int p = seed * state;
      Integer.rotateRight(seed, state & 0x1f);
      for (int j = 0; j < 2; j++) {
        m ^= p + p;
      }
      // Three passes; each either resets m from seed and state or lowers seed by a bit-count mix.
      for (int j = 0; j < 3; j++) {
        if ((m ^ m) >= seed) {
          m = seed * state;
        } else {
          seed -= Integer.bitCount(m) ^ seed;
        }
      }
      int shifted = seed << (m & 0x1f);
      state = shifted ^ (seed + m) * 397 + Integer.rotateRight(seed, shifted & 0x1f);
      seed += seed * state;
      // The sign bit is cleared before % 12, so the index is always 0..11.
      int bidx = ((Integer.rotateLeft(state, 11) - m ^ seed) & 0x7fffffff) % 12;
      // Creates a bucket's list on first use; later values append to the same list.
      List<Integer> bucket = buckets.get(bidx);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(bidx, bucket);
      }
      bucket.add(Integer.valueOf(v ^ m));
    }
    return buckets;
  }

  /**
   * Uses the same grouping idea as bucketInts, but with 11 buckets (0..10) and a TreeMap, so the
   * map iterates bucket indexes in ascending numeric order whatever order they filled in.
   */
  public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
    int seed = this.seed;
    int bitCount = Integer.bitCount(seed);
    int state = 375064283;
    int m = bitCount ^ 0x165b06db;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = values[len - 1 - i];
      // The low two bits of m XOR the input pick one of four state or seed updates.
      int w = (m ^ v) & 3;
      if (w == 0) {
        seed = ((this.seed | state) ^ state & 0x280) - (seed + state) * 625;
      } else if (w == 1) {
        state -= seed ^ seed;
      } else if (w == 2) {
        state += seed - this.seed ^ (Integer.reverse(state) ^ state);
      } else {
        state ^= (m >> (state & 0x1f)) + seed * m;
      }
      m += (state ^ state) - ((seed | state) ^ seed & 0xd0);
      int t = state ^ Integer.bitCount(seed);
      state = t - (t * m ^ (m + t) * 637);
      // Clearing the sign bit before % 11 keeps the index in 0..10.
      int bidx = ((Integer.rotateLeft(state, 16) + m ^ seed) & 0x7fffffff) % 11;
      List<Integer> bucket = buckets.get(bidx);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(bidx, bucket);
      }
      bucket.add(Integer.valueOf(v ^ m));
    }
    return buckets;
  }

  /**
   * Builds a new Mixer2 on every call, takes its mixInt of x, and folds that value with the seed.
   * A wrapped comparison then decides whether p or q is adjusted, and the return mixes r, p and t.
   */
  public int mixWithHelper(int x) {
    int f = new Mixer2().mixInt(x);
    int y = this.seed ^ f;
    int conv = Integer.reverseBytes(y) ^ 0x165b063e;
    int w = y ^ y * 375064126 - Integer.rotateRight(conv, y & 0x1f);
    int d = w & 0x1f;
    // Precedence gives 0x165b063e ^ (conv << d), with d taken from the low five bits of w.
    int p = 0x165b063e ^ conv << d;
    int q = conv ^ conv * conv - (conv ^ p);
    // p + q wraps, so this signed comparison against w reflects overflow as well as magnitude.
    if (p + q > w) {
      p -= (w ^ q) - (this.seed + q) * 755;
    } else {
      q += p >> d ^ ((p | q) ^ p & 0x397);
    }
    int r = w + ((Integer.bitCount(this.seed) ^ q) + (f ^ p));
    int t = p + r - this.seed * r ^ q;
    return r ^ Integer.rotateLeft(p, 9) - t;
  }

  /**
   * Applies the same scaling rule as scaleDoubles. The rotated seed's low two bits pick one of
   * four updates, and three further passes adjust m before the factor is taken.
   */
  public double[] scaleDoublesB(double[] values) {
    int seed = this.seed;
    int reverse = Integer.reverse(seed);
    int state = 375063527;
    int m = reverse ^ 0x165b03e7;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = seed + ((m | m) ^ m & 0xb8 ^ (seed ^ m));
      state -= (state | m) ^ state & 0x6a;
      int u = t + (m - t);
      m = m ^ state ^ state + state;
      seed = u ^ Integer.rotateRight(state, m & 0x1f);
      int rotated = Integer.rotateRight(seed, bits & 0x1f);
      int k = 3;
      int mode = rotated & 3;
      if (mode == 0) {
        state = this.seed * seed ^ ((seed | m) ^ seed & 0xb6);
      } else if (mode == 1) {
        m += m;
      } else if (mode == 2) {
        m = Integer.highestOneBit(m) ^ state;
      } else {
        state = Integer.rotateRight(state, seed & 0x1f);
      }
      // k starts at 3 and the pre-decrement test stops at zero, so the body runs three times.
      do {
        if (Integer.rotateLeft(state, m & 0x1f) < seed) {
          int key = this.seed;
          m -= (seed ^ key) + key * state;
        } else {
          m += m * state;
        }
      } while (--k > 0);
      out[i] = values[i] * (((Integer.rotateLeft(state, 20) + m ^ seed) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Produces one byte per input byte, up to 32, from an int mix started by x XOR the seed. Each
   * input byte is sign-extended when used in int arithmetic, so 0xFF enters as -1. The final cast
   * keeps only the low 8 bits.
   */
  public byte[] mixBytes(byte[] arr, int x) {
    int y = x ^ this.seed;
    int bitCount = Integer.bitCount(y);
    int state = 375064275;
    int j = bitCount ^ 0x165b06d3;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte v = arr[i];
      state ^= j - v;
      int t = y - (y - state ^ j + state);
      j = j - ((j | v) ^ j & 0xa5) ^ state - v;
      // Three passes with k = 2..0. Each compares a masked form of j against k and adjusts t
      // either way.
      for (int k = 2; k >= 0; k--) {
        if (((j | j) ^ j & 0x1ec) >= k) {
          t += j - state ^ ((j | v) ^ j & 0x185);
        } else {
          t = j - this.seed - (t ^ k);
        }
      }
      y = t + (state + j);
      out[i] = (byte) (Integer.rotateLeft(state, 11) ^ y ^ j);
    }
    return out;
  }

  /**
   * Scrambles one int without loops. a, b, c and d chain from x and the seed, and the low two bits
   * of a rotated by its own low five bits pick one of four updates to p or q.
   */
  public int scrambleIntB(int x) {
    int a = this.seed ^ x;
    int b = Integer.reverse(a) ^ 0x165b06d0;
    int c = b + (b ^ b) ^ x;
    int d = c + c;
    int p = 375064272 - (d + x) * 131;
    int q = d - ((p + p) * 945 - (Integer.highestOneBit(d) ^ d));
    // rotateRight uses only the low five bits of its distance, so a & 0x1f just makes the rotation
    // 0..31 explicit.
    int mode = Integer.rotateRight(a, a & 0x1f) & 3;
    if (mode == 0) {
      p = p * q ^ (p ^ q);
    } else if (mode == 1) {
      p = Integer.rotateLeft(q, x & 0x1f);
    } else if (mode == 2) {
      q += q - q - (a - q);
    } else if (mode == 3) {
      p -= (q + a) * 15 - a * a;
    } else {
      q -= (x | p) ^ p & 0x1b5;
    }
    return Integer.rotateLeft(p, 10) ^ a ^ q;
  }

  /**
   * Maps up to 32 ints one to one. t mixes state, seed and m, state takes v, and two more rounds
   * precede the output. m becomes state rotated by the input's low five bits.
   */
  public int[] mixInts(int[] values) {
    int seed = this.seed;
    int bitCount = Integer.bitCount(seed);
    int state = 375063870;
    int m = bitCount ^ 0x165b053e;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t = state - (seed + m) * 115;
      seed -= m - seed ^ (this.seed ^ m);
      state = t ^ (t ^ v);
      Integer.rotateRight(m, seed & 0x1f);
      // Two rounds; the left shift of seed by state's low five bits makes each round's subtraction
      // depend on state.
      for (int k = 0; k < 2; k++) {
        state += (state ^ seed) - (seed << (state & 0x1f));
      }
      m = Integer.rotateRight(state, v & 0x1f);
      out[i] = Integer.rotateLeft(state, 5) ^ seed ^ m;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, in reading order, into pieces. t0 and t1 take the character and
   * the seed each step, four derived values feed q, and a piece closes when bits 0..2 of the test
   * value are clear.
   */
  public List<String> splitGroups(String s) {
    int seed = this.seed;
    int bitCount = Integer.bitCount(seed);
    int t0 = 375064066;
    int t1 = bitCount ^ 0x165b0602;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int k = 0; k < len; k++) {
      // A fresh four-entry array per character; its values are summed into q with weights, then
      // discarded.
      int[] states = new int[4];
      char ch = s.charAt(k);
      int p = seed + ((Integer.bitCount(t1) ^ t0) + Integer.rotateLeft(t0, t1 & 0x1f));
      int key = this.seed;
      t0 ^= p * ch ^ (t1 ^ key);
      t1 ^= key + t1 + t1 * ch;
      int q = (t1 + ch) * 853 - p * t0;
      states[0] = Integer.lowestOneBit(q) ^ t1;
      int sr = t1 & 0x1f;
      states[1] = t0 << sr;
      states[2] = Integer.rotateRight(t1, sr);
      states[3] = Integer.rotateRight(t1, q & 0x1f);
      for (int j = 0; j < 4; j++) {
        q += (states[j] + t1) * 567;
      }
      // Rotating q by the character's low five bits makes the next character's mix depend on this
      // one.
      seed = Integer.rotateLeft(q, ch & 0x1f) + q;
      cur.append(ch);
      if (((Integer.rotateLeft(t0, 29) + t1 ^ seed) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Encodes the first 64 characters into a string of the same length, one output character per
   * input position, each taken from the evolving t0, t1 and seed. Null input returns the empty
   * string.
   */
  public String encodeChars(String s) {
    int seed = this.seed;
    int bitCount = Integer.bitCount(seed);
    int t0 = 375063875;
    int t1 = bitCount ^ 0x165b0543;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < len; k++) {
      char ch = s.charAt(k);
      int key = this.seed;
      seed -= seed + t0 ^ t1 - key;
      int s0 = t0 ^ t1 - key + (t1 - key);
      int s1 = s0 ^ s0 * t1 + Integer.rotateLeft(s0, t1 & 0x1f);
      // The seed field's reversed bytes XOR s1 select which of t1, seed or s1 changes this step.
      int mode = (Integer.reverseBytes(this.seed) ^ s1) & 3;
      if (mode == 0) {
        s1 += (seed + s1) * 497;
      } else if (mode == 1) {
        t1 = (s1 | seed) ^ s1 & 0x20a;
      } else if (mode == 2) {
        seed = (this.seed + t1) * 881;
      } else if (mode == 3) {
        t1 -= (t1 + seed) * 997;
      } else {
        seed = seed * this.seed ^ s1 >> (ch & 0x1f);
      }
      t0 = s1 - ((t1 ^ t1) - (this.seed ^ s1));
      Integer.rotateLeft(seed, ch & 0x1f);
      // Two rounds that rebuild t1 from t0 and seed using the OR-then-XOR-masked-bits pattern.
      for (int j = 0; j < 2; j++) {
        t1 = (t1 | t0) ^ t0 & 0xf4 ^ ((t1 | seed) ^ t1 & 0x28d);
      }
      // printable output in the range 32..95
      sb.append((char) (((Integer.rotateLeft(t0, 15) - t1 ^ seed) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Groups up to 32 inputs, read from last to first, into buckets 0..10. Buckets keep first-use
   * order in a LinkedHashMap, and each stored value is the input XORed with the current m.
   */
  public Map<Integer, List<Integer>> bucketIntsLinked(int[] values) {
    int seed = this.seed;
    int bitCount = Integer.bitCount(seed);
    int state = 375063558;
    int m = bitCount ^ 0x165b0406;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int[] parts = new int[3];
      int v = values[len - 1 - i];
      parts[0] = this.seed + state;
      parts[1] = (m + v) * 541;
      parts[2] = state - state;
      // Folds three derived values into m in sequence, so the input enters m through parts[1].
      for (int j = 0; j < 3; j++) {
        int part = parts[j];
        m = state - part - (m + part);
      }
      int t = m + (Integer.rotateLeft(seed, v & 0x1f) ^ state * v);
      seed -= (seed | seed) ^ seed & 0xe4 ^ (state ^ seed);
      m = t ^ (Integer.bitCount(seed) ^ state);
      // Three rounds; state drops a masked mix of m and seed, then m is multiplied forward.
      for (int j = 0; j < 3; j++) {
        state -= (m | seed) ^ m & 0x30;
        m += (this.seed + m) * 541;
      }
      int bucket = ((Integer.rotateLeft(state, 31) - m ^ seed) & 0x7fffffff) % 11;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ m));
    }
    return buckets;
  }

  /**
   * Fills 8 counters while walking the first 64 characters from last to first. Each character adds
   * a weight of 1..4 to one counter, so the counters sum to between len and 4 * len.
   */
  public int[] countBuckets8(String s) {
    int seed = this.seed;
    int bitCount = Integer.bitCount(seed);
    int state = 375063787;
    int m = bitCount ^ 0x165b04eb;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      seed += (m + m) * 473;
      // Precedence gives (m >>> (ch & 0x1f)) & 3, so the character picks which two bits of m
      // choose the mode.
      int mode = m >>> (ch & 0x1f) & 3;
      if (mode == 0) {
        state += seed + state + Integer.rotateRight(m, m & 0x1f);
      } else if (mode == 1) {
        seed ^= seed + ch + ((state | ch) ^ state & 0x76);
      } else if (mode == 2) {
        seed -= seed >> (m & 0x1f);
      } else {
        m ^= state + state + (seed + seed) * 213;
      }
      state ^= state ^ m ^ (m + state) * 209;
      int t = m + ch * state;
      m = seed * state - (t >>> (t & 0x1f));
      // Clearing the sign bit before % 8 keeps the counter index in 0..7.
      buckets[((Integer.rotateLeft(state, 24) - m ^ seed) & 0x7fffffff) % 8] += (m & 3) + 1;
    }
    return buckets;
  }

  /**
   * Produces one byte per input byte, up to 32, from a mix started by x XOR the seed. Each step
   * resets y from m and state, then feeds the input byte into m before the byte cast keeps the low
   * 8 bits.
   */
  public byte[] mixBytesB(byte[] arr, int x) {
    int y = x ^ this.seed;
    int reverseBytes = Integer.reverseBytes(y);
    int state = 375063481;
    int m = reverseBytes ^ 0x165b03b9;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte v = arr[i];
      // Signed comparison: m is only recomputed when XORing it into state yields a larger signed
      // value.
      if ((state ^ m) > state) {
        m = y - this.seed ^ y + state;
      }
      y = m - state;
      int t = state - (y - state + (state << (state & 0x1f)));
      state = t ^ y * t;
      m += Integer.lowestOneBit(v) ^ y ^ state - m;
      out[i] = (byte) (Integer.rotateLeft(state, 23) + m ^ y);
    }
    return out;
  }

  /**
   * Applies the same scaling rule as scaleDoubles. The low 32 bits of each double's pattern drive
   * the shift and the first mix, then three rounds refine m and t and two passes adjust state or
   * seed.
   */
  public double[] scaleDoublesC(double[] values) {
    int seed = this.seed;
    int reverse = Integer.reverse(seed);
    int state = 375063435;
    int m = reverse ^ 0x165b038b;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int a = m + ((seed | bits) ^ seed & 0x3d);
      int shift = bits & 0x1f;
      int t = seed + (Integer.rotateRight(state, shift) + (Integer.reverseBytes(seed) ^ seed));
      m = a ^ (a + bits) * 197 + (state + state);
      for (int k = 0; k < 3; k++) {
        m -= (state ^ m) - Integer.rotateRight(state, t & 0x1f);
        t -= m - state;
      }
      seed = t ^ (Integer.rotateLeft(m, shift) ^ t * t);
      // Two passes; each either grows state from m or multiplies seed plus the pass index by 773.
      for (int k = 0; k < 2; k++) {
        if ((m + state) * 99 > seed) {
          state += (m | m) ^ m & 0x33d;
        } else {
          seed = (seed + k) * 773;
        }
      }
      state = Integer.rotateLeft(m, state & 0x1f) + (bits + seed) * 137;
      out[i] = values[i] * (((Integer.rotateLeft(state, 2) - m ^ seed) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Reduces up to 32 longs, read from last to first, to one long. Its high word comes from state
   * and the local seed; its low word is always the same masked constant.
   */
  public long foldLongsB(long[] values) {
    int seed = this.seed;
    int state = Integer.reverse(seed) ^ 0x165b0537;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long v = values[len - 1 - i];
      int k = state + (Integer.rotateRight(state, seed & 0x1f) - (seed + 375063863) * 781);
      // Folds both halves of v into one int and XORs a constant; t below squares it, so large
      // inputs wrap.
      int lo = k ^ k ^ ((int) (v ^ v >>> 32) ^ 0x165b0537);
      int t = lo - lo * lo;
      state = Integer.rotateRight(375063863, t & 0x1f) ^ this.seed + t ^ t;
      int q = 3;
      // Three passes with q = 3..1; the wrapped difference state - key decides whether seed is
      // rotated down or offset by q.
      do {
        int key = this.seed;
        if (state - key < 375063863) {
          seed -= Integer.rotateLeft(seed, key & 0x1f) ^ state - seed;
        } else {
          seed += (0x165b0537 ^ q) - (key ^ 0x165b0537);
        }
      } while (--q > 0);
      // state >>> 23 keeps only the top 9 bits, a value 0..511; state = -1 adds 511.
      seed += state >>> 23;
    }
    return (long) (Integer.rotateLeft(375063863, 5) - state ^ seed) << 32 ^ 375063863 & 0xffffffffL;
  }

  /**
   * Counts tagged strings as countStrings does, but here the 5-bit tag also draws on each entry's
   * hashCode, with null counting as hash 0. Keys keep first-seen order.
   */
  public Map<String, Integer> countStringsB(String[] arr) {
    int seed = this.seed;
    int reverse = Integer.reverse(seed);
    int state = 375063724;
    int m = reverse ^ 0x165b04ac;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = arr[i];
      int h = s == null ? 0 : s.hashCode();
      int t = state ^ (Integer.highestOneBit(seed) ^ seed) + (m + h);
      int k = 2;
      do {
        m = (m ^ t >> (m & 0x1f)) + (t + seed - this.seed * seed);
      } while (--k > 0);
      seed += t << (h & 0x1f) ^ (seed ^ h);
      for (int j = 0; j < 3; j++) {
        m -= this.seed * m;
        // Unsigned right shift by m's low five bits, three times; a shift of zero leaves seed
        // unchanged.
        seed >>>= m & 0x1f;
      }
      state = seed - h;
      String o = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 22) + m ^ seed) & 0x1f);
      Integer prev = counts.get(o);
      counts.put(o, prev == null ? 1 : prev.intValue() + 1);
    }
    return counts;
  }

  /**
   * Produces one byte per input byte, up to 32, from a mix started by x XOR the seed. The input
   * byte enters only as a rotation distance: its low five bits, 0..31 even for negative bytes.
   */
  public byte[] mixBytesC(byte[] arr, int x) {
    int y = x ^ this.seed;
    int reverseBytes = Integer.reverseBytes(y);
    int state = 375063988;
    int m = reverseBytes ^ 0x165b05b4;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      int t = m ^ Integer.rotateRight(m, arr[i] & 0x1f) + (state + m);
      state += Integer.rotateRight(state, y & 0x1f) - (state - state);
      int w = t ^ (Integer.highestOneBit(y) ^ state);
      int k = 2;
      // k starts at 2, so the do-while body runs twice, with reverseBytes(k) adding k's low byte
      // in the top byte.
      do {
        y += Integer.lowestOneBit(state) ^ w;
        state = (state >>> (y & 0x1f)) + (Integer.reverseBytes(k) ^ state);
      } while (--k > 0);
      int key = this.seed;
      // The wrapped product is compared for exact equality with w, which selects how m and y are
      // reset.
      if (state * key == w) {
        m = y - key;
        y = y - key ^ m << (key & 0x1f);
      } else {
        m = w + (y - w);
      }
      out[i] = (byte) (Integer.rotateLeft(state, 29) + m ^ y);
    }
    return out;
  }

  /**
   * Produces one byte per input byte, up to 32. y, state and m carry between positions, and the
   * input byte enters k, both rounds of m, and the next y.
   */
  public byte[] mixBytesD(byte[] arr, int x) {
    int y = x ^ this.seed;
    int reverseBytes = Integer.reverseBytes(y);
    int state = 375064320;
    int m = reverseBytes ^ 0x165b0700;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte v = arr[i];
      int rotated = Integer.rotateLeft(y, y & 0x1f);
      int key = this.seed;
      state -= rotated + (state - key);
      int k = m + (y + v + (y ^ m));
      if (state >> (key & 0x1f) >= k) {
        Integer.reverseBytes(k);
        m = (this.seed | state) ^ state & 0x155;
      } else {
        m = Integer.reverse(y) ^ state;
      }
      // Two passes. m is overwritten in each from y, v and state, and state takes a weighted mix
      // of y.
      for (int j = 0; j < 2; j++) {
        m = y ^ v ^ (state ^ y);
        state ^= (y + state) * 313 - ((y | y) ^ y & 0xda);
      }
      y = y & 0x48 ^ (v | y) ^ (state ^ m);
      out[i] = (byte) (Integer.rotateLeft(state, 9) - m ^ y);
    }
    return out;
  }

  /**
   * Counts tagged strings as countStrings does, with a tag that draws on each entry's hashCode;
   * null counts as hash 0 and becomes "" before tagging. Keys keep first-seen order.
   */
  public Map<String, Integer> countStringsC(String[] arr) {
    int seed = this.seed;
    int reverse = Integer.reverse(seed);
    int state = 375063624;
    int m = reverse ^ 0x165b0448;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String o = arr[i];
      int h = o == null ? 0 : o.hashCode();
      m += (state | h) ^ state & 0x84;
      seed ^= m * seed - (h + seed) * 405;
      state -= state - state - Integer.rotateRight(state, seed & 0x1f);
      int k = 2;
      // Two passes with k = 2, 1. The wrapped weighted sum of state and seed, compared with m,
      // decides which of state or m is reduced.
      do {
        if ((state + seed) * 711 < m) {
          state -= (m + seed) * 987 ^ (this.seed ^ seed);
        } else {
          m -= (Integer.reverseBytes(this.seed) ^ state) + (state >> (k & 0x1f));
        }
      } while (--k > 0);
      String o2 = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 29) - m ^ seed) & 0x1f);
      Integer prev = counts.get(o2);
      counts.put(o2, prev == null ? 1 : prev.intValue() + 1);
    }
    return counts;
  }

  /**
   * Combines x and y with the seed. x also enters on its own in the three-round loop and through
   * Integer.reverse(x) in the return, so swapping x and y can change the result.
   */
  public int combineIntsB(int x, int y) {
    int a = y ^ x ^ this.seed;
    int t0 = Integer.reverseBytes(a) ^ 0x165b050a;
    int t1 = 0x165b050a ^ (Integer.lowestOneBit(t0) ^ a);
    // Two passes with i = 1, 0; each rebuilds t1 from its difference with t0, and i is XORed in.
    for (int i = 1; i >= 0; i--) {
      int d = t1 - (t1 ^ t0);
      t1 = d ^ (d ^ i);
    }
    for (int i = 0; i < 3; i++) {
      a = a + x - ((t0 | t0) ^ t0 & 0x1ff);
      t0 -= t1 - t0 ^ a - t0;
    }
    int t2 = t0 - (a << (this.seed & 0x1f) ^ (Integer.highestOneBit(t0) ^ a));
    return Integer.rotateLeft(Integer.reverse(x) ^ a ^ t1, 8) + t2 ^ a;
  }

  /**
   * Scrambles one int without loops. mode is (375064211 - a) & 3, because subtraction binds
   * tighter than &, and it picks one of four updates to a or b. c and d then chain into the
   * returned rotation.
   */
  public int scrambleIntC(int x) {
    int a = this.seed ^ x;
    int b = Integer.reverseBytes(a) ^ 0x165b0693;
    // Subtraction binds tighter than &, so this is the low two bits of the wrapped difference.
    int mode = 375064211 - a & 3;
    if (mode == 0) {
      a ^= Integer.rotateLeft(b, x & 0x1f) + (Integer.reverseBytes(x) ^ b);
    } else if (mode == 1) {
      a -= (a | x) ^ a & 0x33f ^ 375064211 * a;
    } else if (mode == 2) {
      a = (a + 375064211) * 81 + (this.seed ^ b);
    } else {
      b += Integer.rotateLeft(375064211, x & 0x1f) + (a ^ x);
    }
    int c = a - Integer.rotateLeft(b, b & 0x1f);
    int key = this.seed;
    int d = b - (key + c - Integer.rotateLeft(c, c & 0x1f));
    return Integer.rotateLeft(0x165b0693 ^ (375064211 >>> (key & 0x1f)) - (x + c) * 411, 3)
        ^ c + (d + d ^ d + c) ^ d;
  }

  /**
   * Combines x and y with the seed, but x and y enter only through a = x ^ y ^ seed. The result is
   * therefore symmetric in x and y and depends only on their XOR: combineIntsC(x, y) equals
   * combineIntsC(x ^ y, 0).
   */
  public int combineIntsC(int x, int y) {
    int a = x ^ y ^ this.seed;
    int t0 = Integer.bitCount(a) ^ 0x165b0542;
    int t1 = 0x165b0542 ^ t0 * a;
    int t2 = a ^ Integer.bitCount(this.seed);
    Integer.rotateRight(t1, t0 & 0x1f);
    for (int i = 0; i < 4; i++) {
      t0 ^= t1 - t1;
    }
    // t3 subtracts the wrapped product of t1 and t0 from t2, which carries the seed's bit count.
    int t3 = t2 - t1 * t0;
    return t3 + (this.seed ^ t3) ^ Integer.rotateLeft(t1, 6) + ((t0 ^ t3) + (t3 ^ t3));
  }

  /**
   * Counts tagged strings as countStrings does, with its own 5-bit tag mix; the tag comes from the
   * seed copy, state and m carried between entries. Null entries become "" and keys keep
   * first-seen order.
   */
  public Map<String, Integer> countStringsD(String[] arr) {
    int seed = this.seed;
    int bitCount = Integer.bitCount(seed);
    int state = 375063371;
    int m = bitCount ^ 0x165b034b;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }
      int t;
      if (((seed | seed) ^ seed & 0x3c2) < seed) {
        t = (seed + state) * 291 ^ (state + this.seed) * 329;
      } else {
        t = m + (state + seed ^ state >> 1);
      }
      Integer.rotateLeft(seed, seed & 0x1f);
      int key = this.seed;
      // state is an affine mix of t and the seed field, and m then combines t, state and the seed.
      state = (t + key) * 501;
      m = t + (state + key - key * state);
      String o = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 13) ^ seed ^ m) & 0x1f);
      Integer prev = counts.get(o);
      counts.put(o, prev == null ? 1 : prev.intValue() + 1);
    }
    return counts;
  }

  /**
   * Scrambles one int without loops. The branch depends on the sign of the wrapped sum 375063777 +
   * a, so values of a near the top of the int range wrap negative and take the second branch.
   */
  public int scrambleIntD(int x) {
    int a = this.seed ^ x;
    int reverseBytes = Integer.reverseBytes(a);
    int c = 375063777;
    int b = reverseBytes ^ 0x165b04e1;
    if (375063777 + a >= 0) {
      b = (this.seed | a) ^ a & 0x39d ^ 0x739fff66;
    } else {
      c = 375063777 + ((0x165b04e1 | b) ^ 0xc1);
    }
    int d = c - a * a;
    int e = b ^ (Integer.reverseBytes(x) ^ d);
    // d shifted by its own low five bits and reversed-byte x both reach the rotated expression
    // before e and a are mixed back in.
    return Integer.rotateLeft(d + ((d << (d & 0x1f)) - (a - e)) ^ ((this.seed | a) ^ a & 0x223) + (x ^ e), 5) - e
        ^ a;
  }

  /**
   * Cuts the first 64 characters, in reading order, into pieces. A mode from m picks one of four
   * updates, four passes refine w, and a piece closes when bits 1 and 2 of the test value are
   * clear.
   */
  public List<String> splitGroupsB(String s) {
    int seed = this.seed;
    int reverseBytes = Integer.reverseBytes(seed);
    int t = 375063959;
    int m = reverseBytes ^ 0x165b0597;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int k = 0; k < len; k++) {
      char ch = s.charAt(k);
      int mode = m + m & 3;
      if (mode == 0) {
        t = (seed + ch) * 275;
      } else if (mode == 1) {
        m = Integer.rotateRight(m, seed & 0x1f);
      } else if (mode == 2) {
        m += (this.seed + seed) * 239 - Integer.rotateLeft(t, ch & 0x1f);
      } else {
        t ^= m ^ ch;
      }
      int key = this.seed;
      int w = m + (seed * key - (Integer.reverse(key) ^ seed));
      int j = 4;
      // j starts at 4 and the pre-decrement test stops at zero, so the body runs four times, with
      // j weighting the seed term.
      do {
        if (t << (t & 0x1f) == seed) {
          seed = t - t + (seed ^ ch);
        } else {
          w = w * t ^ seed * j;
        }
      } while (--j > 0);
      int u = w + (t - ch ^ ((w | t) ^ w & 0x2f2));
      m = u + ((u >>> (seed & 0x1f)) - (t + u));
      cur.append(ch);
      if (((Integer.rotateLeft(t, 16) - m ^ seed) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Generates min(max(n, 0), 64) longs. k counts down from lim - 1 to 0, and state, m and y carry
   * between elements, so each long depends on all earlier ones. Each packs a rotated mix in the
   * high word and state in the low word.
   */
  public List<Long> expandSeriesB(int n) {
    int y = this.seed ^ n;
    int reverse = Integer.reverse(y);
    int state = 375063797;
    int m = reverse ^ 0x165b04f5;
    List<Long> out = new ArrayList<Long>();
    int lim = Math.min(64, Math.max(0, n));
    for (int i = 0; i < lim; i++) {
      int k = lim - 1 - i;
      for (int j = 1; j >= 0; j--) {
        if (((state | y) ^ state & 0x2a8) == j) {
          m ^= state - this.seed;
        } else {
          m += state + m;
        }
      }
      int sr = state & 0x1f;
      int t;
      // Signed comparison of rotated y against the countdown k; y is only reduced in the first
      // branch.
      if (Integer.rotateRight(y, sr) < k) {
        int kr = k & 0x1f;
        y -= Integer.rotateLeft(y, kr) + (m >>> kr);
        t = state ^ (m << sr) - state * state;
      } else {
        t = state - ((m | m) ^ m & 0x24c);
      }
      int u = m + (m - k);
      state = (t + Integer.rotateLeft(t, y & 0x1f) | u) ^ u & 0x3a;
      m = u + ((state | u) ^ state & 0x1a9) - (this.seed ^ y);
      out.add(Long.valueOf((long) (Integer.rotateLeft(state, 13) + m ^ y) << 32 ^ state & 0xffffffffL));
    }
    return out;
  }

  /**
   * Cuts the first 64 characters read backwards into pieces, so each piece holds reversed text. A
   * piece closes when bits 0..2 of the test value are clear; null or empty input returns an empty
   * list.
   */
  public List<String> splitGroupsC(String s) {
    int seed = this.seed;
    int reverse = Integer.reverse(seed);
    int t0 = 375063555;
    int t1 = reverse ^ 0x165b0403;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int k = 0; k < len; k++) {
      char ch = s.charAt(len - 1 - k);
      int r = Integer.rotateLeft(seed, t1 & 0x1f) + (t0 << (ch & 0x1f));
      t0 += r + t0 + (r + r) * 797;
      int p = seed * r;
      if (p != r) {
        t0 ^= p ^ seed + ch;
      } else {
        seed -= (seed | 1) ^ seed & 0x233;
      }
      seed = ((this.seed | t0) ^ t0 & 0x16e) - seed * ch;
      // Four rounds; t0 picks up a masked mix of r and the character while r is XORed with a
      // multiple of the seed field plus seed.
      for (int i = 0; i < 4; i++) {
        t0 ^= (r | ch) ^ r & 0x10;
        r ^= (this.seed + seed) * 821;
      }
      t1 = t0 - seed - ((r | seed) ^ seed & 0x1c1);
      cur.append(ch);
      if (((Integer.rotateLeft(t0, 9) - t1 ^ seed) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Maps up to 32 ints one to one. Two rounds first advance seed and t0 from t1, then three rounds
   * build acc from t0. The input enters through sum, which feeds acc and the next t1, so t1
   * carries it forward.
   */
  public int[] mixIntsB(int[] values) {
    int seed = this.seed;
    int bitCount = Integer.bitCount(seed);
    int t0 = 375063660;
    int t1 = bitCount ^ 0x165b046c;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      for (int j = 0; j < 2; j++) {
        int s0 = t0 & 0x1f;
        seed += t1 << s0 ^ Integer.rotateLeft(seed, s0);
        int s1 = t1 & 0x1f;
        t0 -= Integer.rotateRight(seed, s1) - (t1 >>> s1);
      }
      int sum = t0 + v;
      int acc = (sum ^ sum) + (t0 >>> (v & 0x1f)) + (t0 ^ t0);
      for (int j = 0; j < 3; j++) {
        // Three rounds; acc mixes doubled t0 and the seed field with t0 times the local seed, with
        // int overflow wrapping.
        acc = acc + ((t0 + t0) * 485 ^ this.seed * t0) ^ t0 * seed;
      }
      t1 = sum * 107 + (t0 - seed) ^ acc;
      out[i] = Integer.rotateLeft(t0, 8) - t1 ^ seed;
    }
    return out;
  }
}
