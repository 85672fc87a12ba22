/*
 * Provides deterministic integer-mixing routines that turn ints, longs, bytes, doubles, strings,
 * string arrays, string maps and int matrices into scrambled results: codes, printable strings,
 * token lists, counts, histograms, sorted derived arrays and Euclid-based gcd mixes. Each method
 * builds its local state from the public seed field plus method-specific constants, folds its
 * input into a few local ints, and takes each output from a final rotate-and-xor of that state. No
 * method assigns seed or any other field, so a result depends only on the arguments and on seed at
 * call time; delegateMix also depends on a fresh MixHasher2's dalbeTia result. Null arrays,
 * strings and maps count as empty, and most inputs are capped at 32 elements, 64 characters or 16
 * matrix rows and columns.
 */
package app.hash122;

import app.hash80.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Has only the seed and modulus fields and no setup step, so its public methods can be called in
 * any order and none of them sees the effects of another.
 */
public final class MixHasher {

  /**
   * Public and mutable: every method reads seed at entry, so assigning a new value changes the
   * results of all later calls, while calls already running keep the copies they took.
   */
  public int seed = 851329;
  public final long modulus;

  public MixHasher() {
    this.modulus = 110933343L;
  }

  /**
   * Returns one int per input element, at most 32; h, k and state carry over from round to round,
   * so each output also depends on its position and on all earlier rounds.
   */
  public int[] scrambleInts(int[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 110933465;
    int k = reversed ^ 0x69cb5d9;
    // Null gives n = 0 and an empty array; a longer array is cut to its first 32 elements, so
    // out.length is min(length, 32).
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int value = values[idx];
      h -= (seed + h) * 303;
      // Adds h * k four times, so state grows by 4 * h * k with int wraparound.
      for (int j = 0; j < 4; j++) {
        state += h * k;
      }
      state ^= state + k;
      // Runs for r = 2, 1, 0; at r = 0 the test is 0 <= k, so the last pass takes the rotate
      // branch exactly when k is non-negative.
      for (int r = 2; r >= 0; r--) {
        if (state * r <= k) {
          k ^= Integer.rotateRight(k, k & 0x1f);
        } else {
          h -= seed + h;
        }
      }
      // Since k | k is k and & binds tighter than ^, this sets k to k & 0x128, which keeps at most
      // three set bits.
      k ^= (k | k) ^ k & 0x128;
      out[idx] = Integer.rotateLeft(h, 5) ^ state ^ k;
    }
    return out;
  }

  /**
   * Same layout as scrambleInts, but the element value enters through packs[0] and through the
   * update of h, so each output depends on the current element and on all earlier ones.
   */
  public int[] mixInts(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 110933370;
    int k = reversed ^ 0x69cb57a;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int value = values[idx];
      // Because (state ^ seed) - (seed ^ state) and state ^ state are both zero, each pass sets k
      // = 2k + h, so the three passes leave k = 8k + 7h, wrapping modulo 2^32.
      for (int r = 2; r >= 0; r--) {
        int t = k ^ (state ^ seed) - (seed ^ state);
        k = t - ((state ^ state) - (t + h));
      }
      // The second pack uses an arithmetic shift, so a negative k keeps its sign bits; all four
      // packs are folded into k in the loop below through k ^= packs[j] * state.
      int[] packs = {(h + value) * 563, k >> (state & 0x1f), Integer.lowestOneBit(seed) ^ h, state - h};
      for (int j = 0; j < 4; j++) {
        k ^= packs[j] * state;
      }
      // h ^ h is zero and + binds tighter than ^, so u equals k ^ Integer.reverse(seed) ^ h.
      int u = k ^ (Integer.reverse(seed) ^ h) + (h ^ h);
      state ^= ((state | u) ^ state & 0x20e) + (Integer.reverse(seed) ^ h);
      h ^= (value + u) * 949;
      k = u + seed * state;
      // Parsed as (rotateLeft(h, 16) - k) ^ state, since subtraction binds tighter than xor.
      out[idx] = Integer.rotateLeft(h, 16) - k ^ state;
    }
    return out;
  }

  /**
   * Maps each of the first min(length, 64) characters to one character in the range 32 to 95
   * (space through underscore), so the output has exactly that length; null input returns an empty
   * string.
   */
  public String encodeText(String input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 110933930;
    int k = reversed ^ 0x69cb7aa;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = h & 0x3cc ^ (h | c) ^ (state + state) * 711;
      h = t - (t + state) * 479;
      int rot = Integer.rotateRight(k, state & 0x1f);
      int mixed = state + (rot ^ state + seed);
      // The product masked with & 3 gives 0 to 3; values 2 and 3 both reach the last branch.
      int op = (mixed + c) * 897 & 3;
      if (op == 0) {
        mixed += k - k + (Integer.highestOneBit(c) ^ h);
      } else if (op == 1) {
        h ^= (Integer.reverse(c) ^ h) + (k + mixed);
      } else {
        mixed = seed * h - h * k;
      }
      // The shift count is masked to 0..31, which is the same masking Java applies to any int
      // shift.
      state = mixed - (k << (seed & 0x1f));
      for (int r = 3; r >= 0; r--) {
        k = (k + state) * 107 + Integer.rotateRight(state, state & 0x1f);
        h = state * r - (h & 0x27b ^ (h | h));
      }
      // & 0x3f keeps six bits (0..63) and + 32 lifts them into 32..95; a mix whose low six bits
      // are 000001 yields 33, which is '!'.
      sb.append((char) (((Integer.rotateLeft(h, 20) + k ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns one 64-bit value built from two 32-bit halves; with null or empty input the loop is
   * skipped and the result packs the starting h, k and state.
   */
  public long hashLongs(long[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 110933961;
    int k = reversed ^ 0x69cb7c9;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // Subtraction binds tighter than xor, so t = k ^ (state - state), which equals k.
      int t = k ^ state - state;
      k = t + ((t | state) ^ t & 0x3ca);
      // The square wraps modulo 2^32 and may turn negative.
      state *= state;
      if (Integer.rotateLeft(k, h & 0x1f) > k) {
        state += k - state;
      }
      for (int r = 0; r < 4; r++) {
        // The product is taken after int overflow, so large operands can wrap below 30 and select
        // the first branch.
        if ((state + seed) * 825 <= 30) {
          k = (seed + state) * 313;
        } else {
          state ^= (state + state) * 813;
        }
      }
      h = Integer.lowestOneBit(k) ^ state;
    }
    // Shift binds tighter than &, and & tighter than ^, so this is (X << 32) ^ (h & 0xffffffffL):
    // the upper half holds rotateLeft(h, 16) + k ^ state and the lower half holds h as unsigned.
    // The mask stops h's sign extension from overwriting the upper half.
    return (long) (Integer.rotateLeft(h, 16) + k ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Returns prefix sums: outVals[i] is the sum of the packed values of rounds 0 to i, wrapping on
   * long overflow.
   */
  public long[] accumulateLongs(int[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 110933994;
    int k = reversed ^ 0x69cb7ea;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] outVals = new long[n];
    long total = 0L;
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      // offset is always zero (state - state), so arr and t below depend only on h, k and seed.
      int offset = state - state;
      int[] arr = {Integer.rotateRight(h, h & 0x1f), k << (seed & 0x1f), Integer.highestOneBit(h) ^ h};
      for (int i = 0; i < 3; i++) {
        h += h - k ^ (arr[i] ^ offset);
      }
      // With offset zero and + binding tighter than ^, t works out to 3k; for k = 5 that is 15.
      int t = offset ^ k + offset + (k + k);
      state = t ^ ((t | k) ^ t & 0x101);
      k -= (k >>> (state & 0x1f)) + (seed + h) * 193;
      // Uses the same high/low packing as hashLongs, with rotateLeft(h, 25) - k ^ state in the
      // upper half and h in the lower half.
      total += (long) (Integer.rotateLeft(h, 25) - k ^ state) << 32 ^ h & 0xffffffffL;
      outVals[idx] = total;
    }
    return outVals;
  }

  /**
   * salt enters through h = salt ^ seed, so the same data with a different salt goes through a
   * different mix; the output has min(length, 32) bytes.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int h = salt ^ seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 110934178;
    int k = reversed ^ 0x69cb8a2;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = h + Integer.rotateLeft(acc, h & 0x1f);
      // b is a signed byte (-128..127); b & 0x1f still gives a shift of 0..31, and in the
      // comparison below b is sign-extended to int.
      int shift = b & 0x1f;
      int u = k ^ (t >>> shift) - (Integer.lowestOneBit(t) ^ acc);
      int w;
      if (acc - u < b) {
        acc += t + b;
        w = u - (acc - seed ^ ((t | t) ^ t & 0x46));
      } else {
        w = u + (t - t - (Integer.bitCount(seed) ^ u));
      }
      // The three parts are used only through their low five bits, as rotate counts for acc in the
      // loop that follows.
      int[] parts = {seed ^ acc, (w + w) * 843, Integer.rotateLeft(w, shift)};
      for (int j = 0; j < 3; j++) {
        acc += w << (seed & 0x1f) ^ Integer.rotateLeft(acc, parts[j] & 0x1f);
      }
      Integer.lowestOneBit(t);
      k = w + (w ^ b);
      h = acc - acc ^ ((b | k) ^ k & 0x128);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 5) ^ h ^ k);
    }
    return out;
  }

  /**
   * Reads the first min(length, 64) characters from last to first, so for "abc" the rounds see c,
   * b, a and the first output character comes from 'c'.
   */
  public String encodeTextReversed(String input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 110934064;
    int k = reversed ^ 0x69cb830;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // Additive operators bind tighter than ^, and h - h is zero, so this sets k = 2k + state.
      k = k + (k + state) ^ h - h;
      h *= k;
      // The two low bits of the rotated state pick the branch; 2 and 3 share the last one.
      int op = Integer.rotateLeft(state, seed & 0x1f) & 3;
      if (op == 0) {
        k += k + c;
      } else if (op == 1) {
        k ^= (Integer.highestOneBit(k) ^ k) - ((state | k) ^ state & 0x18f);
      } else {
        h ^= k * state - (state + state);
      }
      state += h - c ^ Integer.rotateLeft(state, k & 0x1f);
      sb.append((char) (((Integer.rotateLeft(h, 16) - k ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns a running difference: out[i] is minus the sum of the packed values of rounds 0 to i,
   * wrapping on long overflow.
   */
  public long[] foldIntsToLongs(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 110933988;
    int k = bits ^ 0x69cb7e4;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      for (int j = 0; j < 4; j++) {
        k -= (k | h) ^ k & 0x1c4;
        // state - (state + j + X) reduces to -(j + X), where X = (state & 0xf6) ^ (seed | state)
        // uses the old state.
        state -= state + j + (state & 0xf6 ^ (seed | state));
      }
      h += k + h - (Integer.reverse(state) ^ state);
      // The unsigned shift fills with zeros, so w is non-negative whenever the shift count is
      // non-zero.
      int w = state >>> (k & 0x1f);
      int u = w + (w >>> (x & 0x1f) ^ h + seed);
      state = u + (u + k ^ (seed + k) * 613);
      acc -= (long) (Integer.rotateLeft(h, 28) ^ state ^ k) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes a, b and seed into h, q and doubled, then runs the gcd loop on two positive operands
   * derived from |a| and |b| and xors the gcd with a mix of that state.
   */
  public long gcdMix(int a, int b) {
    int mixed = a ^ b ^ seed;
    int k = Integer.bitCount(mixed) ^ 0x69cb828;
    int h = 110934056 + mixed * k;
    for (int r = 2; r >= 0; r--) {
      // & binds tighter than ^, so the test is ((seed | h) ^ (h & 0x240)) != r for r = 2, 1, 0.
      if (((seed | h) ^ h & 0x240) != r) {
        k ^= (mixed | mixed) ^ mixed & 0x9b;
      } else {
        h = (k + mixed) * 543;
      }
    }
    int q = k + ((k | k) ^ k & 0x1c9);
    int doubled = q + q;
    for (int i2 = 0; i2 < 2; i2++) {
      h = q ^ a;
      q += (h << (doubled & 0x1f)) - (Integer.bitCount(seed) ^ h);
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
    // added low byte plus 1 makes both operands at least 1, so the loop starts with rem > 0 and
    // ends with step >= 1.
    long step = Math.abs((long) a) + (doubled & 0xff) + 1L;
    long rem = Math.abs((long) b) + (h & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (rem != 0L) {
      // Worked trace: step 12 and rem 18 go to (18, 12), then (12, 6), then (6, 0), so step ends
      // as 6.
      long t = step % rem;
      step = rem;
      rem = t;
    }
    // The int operand, doubled ^ (rotateLeft(h, 21) + q), is sign-extended to long, so a negative
    // value flips all 32 upper bits of the gcd.
    return step ^ (doubled ^ Integer.rotateLeft(h, 21) + q);
  }

  /**
   * Cuts the first min(length, 64) characters into consecutive tokens; joining the returned tokens
   * in order gives back exactly those characters, and no token is empty.
   */
  public List<String> splitChunks(String input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 110933501;
    int k = reversed ^ 0x69cb5fd;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> tokens = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = h + (k + h - (k - seed));
      k -= t * k + (state + k);
      h = t ^ ((t | seed) ^ t & 0x222) - (t + c) * 885;
      for (int q = 2; q > 0; q--) {
        int f = k ^ (h << (state & 0x1f) ^ k - c);
        k = f ^ f * f + (state >>> (q & 0x1f));
      }
      for (int qq = 0; qq < 2; qq++) {
        state += state ^ state ^ (seed + k) * 983;
        k -= Integer.rotateLeft(h, qq & 0x1f) + (k + qq) * 467;
      }
      state *= h;
      sb.append(c);
      // The character is appended before the test, so each token ends with the character whose
      // round met the condition; the test passes when bits 0 and 2 of the mix are both zero.
      if (((Integer.rotateLeft(h, 2) ^ state ^ k) & 5) == 0) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Adds any characters left after the last boundary; empty or null input gives an empty list.
    if (sb.length() > 0) tokens.add(sb.toString());
    return tokens;
  }

  /**
   * Like splitChunks but over the characters in reverse order, so for "abc" the tokens join to
   * "cba".
   */
  public List<String> splitChunksReversed(String input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 110933945;
    int k = bits ^ 0x69cb7b9;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> tokens = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int doubled = h + h;
      int shift = state & 0x1f;
      // Parsed as ((k + (doubled * 819 - (k + c))) >>> shift) ^ (h * state).
      int t = k + (doubled * 819 - (k + c)) >>> shift ^ h * state;
      h -= doubled + (state + seed);
      k = t - (t * state - (state << (c & 0x1f))) - (h << (seed & 0x1f));
      // Four unsigned shifts by the same amount move h right by 4 * shift bits in total, so a
      // shift of 8 or more clears h and a shift of 0 leaves it unchanged.
      for (int j = 0; j < 4; j++) {
        h >>>= shift;
      }
      sb.append(c);
      // A boundary follows whenever the low bit of the mix is zero.
      if (((Integer.rotateLeft(h, 28) + k ^ state) & 1) == 0) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) tokens.add(sb.toString());
    return tokens;
  }

  /**
   * Visits at most 16 rows and 16 entries per row, row by row, skipping null rows; the result uses
   * the same 64-bit packing as hashLongs.
   */
  public long hashMatrix(int[][] rows) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 110934087;
    int k = bits ^ 0x69cb847;
    int r = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < r; i++) {
      int[] clause = rows[i];
      if (clause != null) {
        int c = Math.min(clause.length, 16);
        for (int j = 0; j < c; j++) {
          int v = rows[i][j];
          int t = (state ^ h) - (seed + k);
          state = t - (t + h) * 257;
          for (int s = 0; s < 3; s++) {
            // h is fixed during this loop, so state is shifted left by 3 * (h & 0x1f) bits in
            // total, which clears it when h & 0x1f is 11 or more.
            state <<= h & 0x1f;
          }
          h += Integer.lowestOneBit(h) ^ state;
          for (int zz = 4; zz > 0; zz--) {
            // Each pass sets h to h + k * h - k + h, with int wraparound.
            h += k * h - (k - h);
            k -= k - k;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 18) ^ state ^ k) << 32 ^ h & 0xffffffffL;
  }

  public long pairGcd(int a, int b) {
    int x = a ^ b ^ seed;
    int y = 0x69cb711 ^ Integer.reverse(x);
    int t = Integer.rotateRight(x, y & 0x1f) - Integer.rotateRight(y, a & 0x1f);
    // t ^ (t ^ y) cancels t, so yy equals y.
    int yy = t ^ (t ^ y);
    int z;
    // Shift binds tighter than <, and the comparison is signed, so any shifted x that turns
    // negative takes the first branch.
    if (x << (yy & 0x1f) < 30) {
      z = yy + (x + yy + (Integer.reverseBytes(x) ^ x));
    } else {
      // A rotation by zero returns x unchanged, so z = x on this branch.
      z = Integer.rotateLeft(x, 0);
    }
    int rem = x - (Integer.reverse(x) ^ z);
    // Both operands are at least 1, as in gcdMix, because each adds a low byte and 1 to an
    // absolute value taken in long.
    long step = Math.abs((long) a) + (rem & 0xff) + 1L;
    long q = Math.abs((long) b) + (z & 0xff) + 1L;
    while (q != 0L) {
      long tmp = step % q;
      step = q;
      q = tmp;
    }
    // Parsed as rem ^ (rotateLeft(z, 25) - y); the int is sign-extended before the xor with the
    // long gcd.
    return step ^ (rem ^ Integer.rotateLeft(z, 25) - y);
  }

  public long pairGcdMix(int a, int b) {
    int c = a ^ b ^ seed;
    int bits = Integer.bitCount(c);
    int h = 110934284;
    int x = bits ^ 0x69cb90c;
    // Parsed as x ^ ((x ^ (x & 0x8f)) + (x ^ a)), since x | x is x and & binds tighter than ^.
    int t = x ^ ((x | x) ^ x & 0x8f) + (x ^ a);
    int z;
    // This branch replaces h with a value derived from c; otherwise h keeps its starting constant,
    // which then sets the low byte of the second gcd operand.
    if ((t ^ a) == c) {
      h = 110934284 + (c + 110934284) * 455;
      z = t - (c + a);
    } else {
      // Both shifts are arithmetic, so negative operands keep their sign bits.
      z = t >> (t & 0x1f) ^ 110934284 >> (a & 0x1f);
    }
    int rem = (c ^ z >>> (h & 0x1f)) - (h - a);
    long step = Math.abs((long) a) + (rem & 0xff) + 1L;
    // The second operand takes its low byte from h rather than from z, so each branch above
    // changes the operands differently.
    long q = Math.abs((long) b) + (h & 0xff) + 1L;
    while (q != 0L) {
      long tmp = step % q;
      step = q;
      q = tmp;
    }
    return step ^ (rem ^ Integer.rotateLeft(h, 16) - z);
  }

  /**
   * A new MixHasher2 is created on every call, and only its dalbeTia result of in is combined with
   * seed here.
   */
  public int delegateMix(int in) {
    // The delegate is called with the raw argument; seed enters only after it returns.
    MixHasher2 delegate = new MixHasher2();
    int base = delegate.dalbeTia(in);

    int b = seed ^ base;
    int k = Integer.reverseBytes(b) ^ 0x69cb61c;
    // & binds tighter than ^, so the inner part is k ^ (k & 0x92), which is k with the bits of
    // 0x92 cleared.
    int cc = 0x69cb61c ^ ((k | k) ^ k & 0x92) + 221867064;
    int m;
    // The first branch needs rotating k right by the low five bits of b to reproduce b exactly.
    if (Integer.rotateRight(k, b & 0x1f) == b) {
      m = b ^ (cc + cc) * 539;
    } else {
      m = b + b * k;
    }
    int x = k ^ m;
    // Parsed as m - (base ^ x ^ (x * x)).
    int ff = m - (base ^ x ^ x * x);
    // Parsed as (rotateLeft(x, 10) + k) ^ ff.
    return Integer.rotateLeft(x, 10) + k ^ ff;
  }

  /**
   * Same token rules as splitChunks, with no empty tokens and joined tokens equal to the first
   * min(length, 64) characters, but returned as an array.
   */
  public String[] tokenizeToArray(String input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 110933554;
    int k = reversed ^ 0x69cb632;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> tokens = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = k + (state + c);
      int u = t + (t * t ^ ((state | h) ^ state & 0xd6));
      h = (h + seed) * 177;
      int mix = u - u & 3;
      if (mix == 0) {
        h = (state << (seed & 0x1f)) + (u - seed);
      } else if (mix == 1) {
        u ^= u - c;
      } else if (mix == 2) {
        state += ((h | seed) ^ h & 0x3a9) + (Integer.bitCount(seed) ^ h);
      } else if (mix == 3) {
        h ^= h + h;
      } else {
        u += Integer.rotateRight(state, c & 0x1f);
      }
      k = u + (state + h) * 315;
      sb.append(c);
      // A boundary follows whenever bit 1 of the mix is zero.
      if (((Integer.rotateLeft(h, 11) + k ^ state) & 2) == 0) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) tokens.add(sb.toString());
    // Returns the tokens in list order; empty or null input gives a zero-length array rather than
    // null.
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Folds up to 64 characters into x and y, salted through k = salt ^ seed; k never changes inside
   * the loop, so doubled and k * k are the same every round. Null input hashes like the empty
   * string and returns a mix of the starting x, y and k.
   */
  public int hashString(String s, int salt) {
    int k = salt ^ seed;
    int reversed = Integer.reverse(k);
    int x = 110933967;
    int y = reversed ^ 0x69cb7cf;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      int doubled = k + k;
      int r = y + k * k;
      x = x + doubled * 793 - c * k + (Integer.lowestOneBit(r) ^ r);
      // The whole shift-count expression ends in & 0x1f, which binds before >>>, so the unsigned
      // shift of x is by 0..31 bits.
      y = (x << (k & 0x1f))
          - (x >>> ((r - (x - seed + (r << (r & 0x1f))) ^ Integer.reverse(x)) - doubled * 665 & 0x1f));
    }
    // Parsed as (rotateLeft(x, 14) + y) ^ k.
    return Integer.rotateLeft(x, 14) + y ^ k;
  }

  /**
   * Derives one int per input element (up to 32) and returns those derived ints sorted; values is
   * only read, and its elements do not appear in the result.
   */
  public int[] insertionSortInts(int[] values, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 110933427;
    int k = reversed ^ 0x69cb5b3;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // The low two bits of the mix pick the branch; 2 and 3 share the last one.
      int sel = ((h | seed) ^ h & 0xa5) & 3;
      if (sel == 0) {
        h -= Integer.rotateLeft(k, seed & 0x1f);
      } else if (sel == 1) {
        k ^= state * state - Integer.rotateRight(state, v & 0x1f);
      } else {
        state ^= state * v + ((h | h) ^ h & 0x31f);
      }
      int t1 = (h + state) * 523;
      k += t1 + (state + seed);
      state = state ^ Integer.reverse(seed) ^ k - v;
      h ^= k + state;
      for (int inn = 0; inn < 4; inn++) {
        // The first branch runs whenever Integer.reverse(state) ^ k differs from state; state is
        // fixed during this loop.
        if ((Integer.reverse(state) ^ k) != state) {
          k = (h + v) * 303;
        } else {
          h ^= Integer.rotateRight(h, k & 0x1f);
        }
      }
      out[i] = Integer.rotateLeft(h, 15) - k ^ state;
    }

    // Insertion sort: each key moves left past larger entries (smaller ones when descending), and
    // the strict comparison leaves equal values in their relative order. Ascending [3, 1, 2]
    // becomes [1, 3, 2] at i = 1 and [1, 2, 3] at i = 2.
    for (int i = 1; i < n; i++) {
      int keyRaw = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < keyRaw : out[j] > keyRaw); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = keyRaw;
    }

    return out;
  }

  public long mixPair(int a, int b) {
    int c = a ^ b ^ seed;
    int z = Integer.reverse(c) ^ 0x69cb736;
    int qq = 110933814 - (z ^ a ^ c * a);
    int a1 = Integer.rotateRight(c, c & 0x1f);
    // a1 - (a1 - seed + seed * a1) reduces to seed - seed * a1, with int wraparound.
    int a3 = a1 - (a1 - seed + seed * a1);
    if (Integer.rotateRight(qq, a3 & 0x1f) < 30) {
      int shift = a & 0x1f;
      qq ^= Integer.rotateRight(a3, shift);
      z = z * z - Integer.rotateLeft(a3, shift);
    } else {
      // a3 + (a3 + qq + (qq - a3)) reduces to a3 + 2 * qq.
      a3 += a3 + qq + (qq - a3);
    }
    int y = z ^ ((a3 + z) * 749 ^ a3 * a);
    for (int i = 0; i < 4; i++) {
      int t = qq * qq - ((seed | a3) ^ a3 & 0x50);
      y = t - ((qq + i) * 285 - t * qq);
    }

    // Both gcd operands are at least 1, built as in gcdMix from a3 and qq.
    long step = Math.abs((long) a) + (a3 & 0xff) + 1L;
    long q = Math.abs((long) b) + (qq & 0xff) + 1L;
    while (q != 0L) {
      long t = step % q;
      step = q;
      q = t;
    }
    // The xor of three ints is sign-extended to long before it meets the gcd.
    return step ^ (a3 ^ Integer.rotateLeft(qq, 16) ^ y);
  }

  /**
   * Token rules as in tokenizeToArray, but over the first min(length, 64) characters read from
   * last to first, so for "abc" the tokens join to "cba".
   */
  public String[] tokenizeReversed(String input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 110933783;
    int k = reversed ^ 0x69cb717;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> toks = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = h + (((state | h) ^ state & 0x25a) - (state + c) * 565);
      int u = state - ((t | k) ^ t & 0x209);
      h = t ^ k * c;
      k ^= seed * k;
      for (int d = 4; d > 0; d--) {
        // The test holds only when Integer.reverse(seed) is zero, that is when seed is 0;
        // otherwise every pass takes the subtraction branch.
        if ((Integer.reverse(seed) ^ h) == h) {
          k ^= Integer.rotateRight(h, c & 0x1f);
        } else {
          u -= k * d + (seed + h) * 593;
        }
      }
      state = u - Integer.rotateLeft(u, k & 0x1f);
      sb.append(c);
      // A boundary follows whenever the low bit of (rotateLeft(h, 26) - k) ^ state is zero.
      if (((Integer.rotateLeft(h, 26) - k ^ state) & 1) == 0) {
        toks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) toks.add(sb.toString());
    return toks.toArray(new String[toks.size()]);
  }

  /**
   * Derives one int per input element (up to 32), using values[i] | h as the element's
   * contribution, and returns the derived ints sorted.
   */
  public int[] selectionSortInts(int[] values, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 110933936;
    int k = bits ^ 0x69cb7b0;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i] | h;
      if ((h & 0x361 ^ v) <= state) {
        h = Integer.rotateRight(state, k & 0x1f);
        k -= k ^ state;
      } else {
        state ^= v ^ h & 0x1a7;
      }
      for (int j = 0; j < 3; j++) {
        // Shift binds tighter than <, so the test is (k << (k & 0x1f)) < k, compared as signed
        // ints.
        if (k << (k & 0x1f) < k) {
          h -= state + k;
        } else {
          state -= Integer.lowestOneBit(h) ^ state;
        }
      }
      // Parsed as h ^ state ^ (state << (state & 0x1f)); subtracting it from state gives the new
      // state.
      state -= h ^ state ^ state << (state & 0x1f);
      int g = (k | state) ^ k & 0x35;
      h = g ^ (g * g ^ ((g | g) ^ g & 0xe9));
      out[i] = Integer.rotateLeft(h, 9) ^ state ^ k;
    }

    // Selection sort: each pass finds the minimum (maximum when descending) of out[i..n-1] and
    // swaps it into place. Ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
    for (int i = 0; i < n; i++) {
      int m = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
      }
      int x = out[i];
      out[i] = out[m];
      out[m] = x;
    }
    return out;
  }

  public byte[] scrambleBytesSeeded(byte[] data, int salt) {
    int m = salt ^ seed;
    int reversed = Integer.reverse(m);
    int k = 110934314;
    int k2 = reversed ^ 0x69cb92a;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // The product is taken after int overflow, so the comparison with m can go either way for
      // large values.
      if ((k + m) * 99 >= m) {
        m ^= seed ^ k;
      } else {
        m -= Integer.rotateLeft(k2, m & 0x1f);
      }
      for (int r = 0; r < 3; r++) {
        // Each pass xors m with its own shift by seed's low five bits plus m + k; seed and k stay
        // fixed here.
        m ^= (m << (seed & 0x1f)) + (m + k);
      }
      // k ^ (k & 0x345) is k with the bits of 0x345 cleared, so k becomes k * k xored with k's
      // remaining bits.
      k = k * k ^ ((k | k) ^ k & 0x345);
      Integer.reverseBytes(b);
      // k2 is recomputed from m every round, so the previous k2 only affects the first branch
      // choice of the next round.
      k2 = Integer.reverse(m) ^ m;
      // The cast keeps the low 8 bits of the mixed int; the output has min(length, 32) bytes.
      out[i] = (byte) (Integer.rotateLeft(k, 14) ^ m ^ k2);
    }
    return out;
  }

  /**
   * Returns the index of the last element whose round produces a code equal to target, or -1 when
   * none does, including for null or empty input; only the first 32 elements are checked, and
   * target also seeds h.
   */
  public int findIndex(int[] values, int target) {
    int h = seed ^ target;
    int k = Integer.reverseBytes(h) ^ 0x69cb65f;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int shift = v & 0x1f;
      // Parsed as k += (h * v) ^ (k >> shift); the arithmetic shift keeps k's sign bits.
      k += h * v ^ k >> shift;
      // k ^ k is zero, so t = h ^ (h - seed).
      int t = h ^ h - seed - (k ^ k);
      for (int c = 4; c > 0; c--) {
        t -= seed;
        // + binds tighter than ^, so each pass subtracts 0x69cb65f ^ c ^ (110933599 + k) from k.
        k -= 0x69cb65f ^ c ^ 110933599 + k;
      }
      h = t ^ t >> shift;
      // best is overwritten on every match, so a later match replaces an earlier one.
      if ((Integer.rotateLeft(110933599, 16) ^ h ^ k) == target) best = i;
    }
    return best;
  }

  /**
   * Same token rules as splitChunks, but the boundary needs the low three bits of the mix to be
   * zero; nothing assigns state here, so it keeps the seed value for the whole call.
   */
  public List<String> splitByMask(String input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 110934033;
    int k = reversed ^ 0x69cb811;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> tokens = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      h = (h ^ c) - (k + c);
      Integer.rotateLeft(state, seed & 0x1f);
      Integer.reverseBytes(c);
      for (int r = 0; r < 4; r++) {
        // Each pass sets h to h ^ 2h, and the four passes run in sequence on the updated h.
        h ^= h + h;
      }
      // Precedence groups this as ((k - (state + k) * 79) | state) ^ (state & 0x74), since state -
      // state is zero and | binds loosest.
      k = (k - ((state + k) * 79 ^ state - state) | state) ^ state & 0x74;
      sb.append(c);
      if (((Integer.rotateLeft(h, 9) + k ^ state) & 7) == 0) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) tokens.add(sb.toString());
    return tokens;
  }

  /**
   * Like findIndex: returns the last index whose round yields target, or -1; only the first 32
   * elements are checked.
   */
  public int findIndexMatch(int[] values, int target) {
    int h = seed ^ target;
    int reversed = Integer.reverseBytes(h);
    int k = 110933833;
    int k2 = reversed ^ 0x69cb749;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Each pass uses the previous k2 as the rotate count, so k2 ends as k rotated by a count
      // that was itself produced by earlier rotations of k.
      for (int j = 0; j < 4; j++) {
        k2 = Integer.rotateLeft(k, k2 & 0x1f);
      }
      int t = h + (h - k);
      int u = t - (t + k2) * 763;
      k += k - u;
      h = u - (k2 + k2) * 987;
      k2 -= Integer.rotateRight(h, h & 0x1f) ^ h + k;
      // Parsed as (rotateLeft(k, 24) + k2) ^ h.
      if ((Integer.rotateLeft(k, 24) + k2 ^ h) == target) best = i;
    }
    return best;
  }

  /**
   * Derives one int per input element (up to 32) and returns them sorted by the same selection
   * sort as selectionSortInts.
   */
  public int[] sortPartial(int[] values, boolean descending) {
    int state = seed;
    Integer.bitCount(state);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int h = 110933383;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Parsed as h ^ ((((seed | state) ^ (state & 0x194))) - (Integer.reverse(state) ^ state)).
      int h2 = h ^ ((seed | state) ^ state & 0x194) - (Integer.reverse(state) ^ state);
      int product = v * state;
      // product ^ product is zero, so j = 2 * product - h2.
      int j = product - (h2 - product - (product ^ product));
      Integer.bitCount(state);
      Integer.highestOneBit(h2);
      for (int r = 0; r < 3; r++) {
        // h2 ^ h2 is zero, so each pass sets state = (state & 0x21b) ^ (state | h2).
        state = (state & 0x21b ^ (state | h2)) + (h2 ^ h2);
      }
      // Parsed as h2 ^ (h2 + h2).
      h = h2 ^ h2 + h2;
      // Parsed as state ^ (rotateLeft(h, 7) - (j + (state << (state & 0x1f)))).
      out[i] = state ^ Integer.rotateLeft(h, 7) - (j + (state << (state & 0x1f)));
    }

    for (int i = 0; i < n; i++) {
      int m2 = i;
      for (int k2 = i + 1; k2 < n; k2++) {
        if (descending ? out[k2] > out[m2] : out[k2] < out[m2]) m2 = k2;
      }
      int t = out[i];
      out[i] = out[m2];
      out[m2] = t;
    }
    return out;
  }

  /**
   * Like encodeText, it maps each of the first min(length, 64) characters to one character in
   * 32..95.
   */
  public String encodeMixed(String input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 110934322;
    int k = reversed ^ 0x69cb932;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int z0 = 0; z0 < 2; z0++) {
        // & binds tighter than ^, so the test compares h ^ (h & 0x209), which is h with the bits
        // of 0x209 cleared, against k.
        if (((h | h) ^ h & 0x209) != k) {
          k = k & 0x38b ^ (k | c) ^ state - k;
        } else {
          h += state - seed;
        }
      }
      h -= ((k | state) ^ k & 0x375) + (seed ^ k);
      int shift = h & 0x1f;
      int t1 = state + (Integer.rotateRight(h, shift) + h * k);
      int t2 = k + ((h | k) ^ h & 0x37b);
      int t3 = (seed | t1) ^ t1 & 0x209;
      state = t1 + (Integer.rotateRight(t2, shift) ^ t3);
      for (int r = 0; r < 3; r++) {
        // Each pass sets h = 2h + t2, so the three passes leave h = 8h + 7 * t2.
        h += t2 + h;
      }
      k = t2 ^ ((state | t2) ^ state & 0x2b) - (Integer.highestOneBit(t2) ^ h);
      // Six bits of (rotateLeft(h, 28) - k) ^ state, lifted by 32 into the printable range.
      sb.append((char) (((Integer.rotateLeft(h, 28) - k ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Maps each of the first min(length, 64) characters to one character in 32..95, with y, k and
   * state carried from character to character.
   */
  public String encodeAlt(String input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int y = 110933420;
    int k = bits ^ 0x69cb5ac;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int z1 = y * c - (seed + k) - (Integer.reverseBytes(state) ^ state);
      int z2 = k ^ (Integer.bitCount(k) ^ z1) + (state - seed);
      y = (z1 + z2) * 167;
      int h = state ^ ((z2 | y) ^ z2 & 0x31f);
      k = z2 + (h << (z2 & 0x1f));
      // (k | k) ^ (k & 0x48) is k with bits 3 and 6 cleared, so the two low bits are those of k
      // and b3 equals k & 3.
      int b3 = ((k | k) ^ k & 0x48) & 3;
      if (b3 == 0) {
        y = (k + k) * 397 - ((k | c) ^ k & 0x29f);
      } else if (b3 == 1) {
        h ^= y - h - (k - k);
      } else if (b3 == 2) {
        h += Integer.rotateRight(k, y & 0x1f);
      } else if (b3 == 3) {
        k -= y + c;
      } else {
        k += Integer.rotateLeft(y, y & 0x1f);
      }
      // The rotation by the character's low five bits makes the next state depend directly on c.
      state = h + ((seed + k) * 25 + Integer.rotateLeft(k, c & 0x1f));
      sb.append((char) (((Integer.rotateLeft(y, 12) ^ state ^ k) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Counts keys built from each trimmed part plus a hex suffix from the running mix, which depends
   * on all earlier parts, so equal strings at different positions can land under different keys.
   * The LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> countTokens(String[] parts) {
    int state = seed;
    Integer.reverse(state);
    int n = (parts == null) ? 0 : Math.min(parts.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    int xx = 110934092;
    for (int i = 0; i < n; i++) {
      String s = parts[i];
      // A null part contributes hash 0 here and the empty string as its key base below.
      int val = (s == null) ? 0 : s.hashCode();
      // y = state - (state + seed) is always -seed, and y2 is -2 * seed.
      int y = state - (state + seed);
      int y2 = y - seed;
      state = y ^ ((y2 | val) ^ y2 & 0x5b) - (y + y2);
      xx += xx - state ^ (Integer.reverse(state) ^ xx);
      int whole = y2 + (((xx | y2) ^ xx & 0x1f5) + (y2 ^ xx));
      // The two low bits pick the branch; 2 and 3 share the last one.
      int op = (Integer.reverse(seed) ^ whole) & 3;
      if (op == 0) {
        whole += ((xx | seed) ^ xx & 0x3a2) + Integer.rotateRight(xx, seed & 0x1f);
      } else if (op == 1) {
        xx = xx * val ^ (Integer.reverseBytes(whole) ^ state);
      } else {
        whole ^= Integer.rotateLeft(whole, whole & 0x1f) - (seed + xx);
      }
      String key = parts[i] == null ? "" : parts[i].trim();
      // The suffix value is 0..31, so toHexString appends one or two lower-case hex digits; 26
      // gives "1a".
      key += Integer.toHexString((Integer.rotateLeft(xx, 31) ^ state ^ whole) & 0x1f);

      // A key seen for the first time gets count 1, and a repeat adds 1 to its count.
      Integer old = m.get(key);
      m.put(key, (old == null) ? 1 : (old + 1));
    }
    return m;
  }

  /**
   * Spreads the first min(length, 64) characters over 14 slots; each character adds between 1 and
   * 4 to one slot, so the slot total lies between n and 4n.
   */
  public int[] histogram14(String line) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 110933384;
    int k = reversed ^ 0x69cb588;
    String s = (line == null) ? "" : line;
    int n = Math.min(s.length(), 64);
    int[] hist = new int[14];
    for (int i = 0; i < n; i++) {
      int t = h + ((s.charAt(i) + k) * 989 + (state + h) * 753);
      h = t - (seed ^ state ^ (t + seed) * 811);
      int p = k + (k + k);
      // Runs exactly once, with q = 0.
      for (int q = 0; q >= 0; q--) {
        if (state * seed == p) {
          h ^= (seed | state) ^ state & 0x279;
        } else {
          p = (state | q) ^ state & 0x1c;
        }
      }
      int aa = p + seed;
      int shift = aa & 0x1f;
      // Shift binds looser than subtraction, so this is (state - (h + state) * 89) << shift.
      state = state - (h + state) * 89 << shift;
      int vq = Integer.rotateRight(aa, shift);
      k = aa >>> (seed & 0x1f) ^ vq;
      // Clearing the sign bit keeps % 14 in 0..13; a mix of -1 becomes 2147483647, and 2147483647
      // % 14 = 1.
      int slot = ((Integer.rotateLeft(h, 20) - k ^ state) & 0x7fffffff) % 14;
      // (k & 3) + 1 is the weight, between 1 and 4.
      hist[slot] += (k & 3) + 1;
    }
    return hist;
  }

  /**
   * Same weighting as histogram14 but over 4 slots; the slot total again lies between n and 4n.
   */
  public int[] histogram4(String line) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 110933887;
    int k = reversed ^ 0x69cb77f;
    String s = (line == null) ? "" : line;
    int n = Math.min(s.length(), 64);
    int[] hist = new int[4];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = k + (k - state);
      Integer.highestOneBit(c);
      Integer.lowestOneBit(c);
      for (int j = 0; j < 4; j++) {
        t = state >> (state & 0x1f);
      }
      int shift = c & 0x1f;
      // t here is state shifted right arithmetically by its own low five bits.
      int u = t - (Integer.rotateRight(h, shift) ^ (state + c) * 99);
      h += state >> shift ^ state << (u & 0x1f);
      k = u ^ ((c | u) ^ u & 0xa3) + (Integer.highestOneBit(state) ^ state);
      // A non-negative h - seed shifts k right by its own low five bits; otherwise h becomes k.
      if (h - seed >= 0) {
        k >>= k & 0x1f;
      } else {
        h -= h - k;
      }
      // Clearing the sign bit keeps % 4 in 0..3; a masked value of 7 goes to slot 3.
      hist[((Integer.rotateLeft(h, 31) ^ state ^ k) & 0x7fffffff) % 4] += (k & 3) + 1;
    }
    return hist;
  }

  /**
   * Builds dst from derived ints (src is only read), then insertion-sorts it with the same rules
   * as insertionSortInts.
   */
  public int[] insertionSortIntsCopy(int[] src, boolean descending) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 110933791;
    int k = reversed ^ 0x69cb71f;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    int[] dst = new int[n];

    for (int i = 0; i < n; i++) {
      int v = src[i];
      int t = h + (h + state);
      state ^= seed * k;
      for (int j = 0; j < 4; j++) {
        // & binds tighter than ^, so the test is ((k | t) ^ (k & 0x361)) == state.
        if (((k | t) ^ k & 0x361) == state) {
          state -= (t << (t & 0x1f)) + ((t | state) ^ t & 0x2e4);
        } else {
          t ^= (t | state) ^ t & 0xe6;
        }
      }
      for (int m = 0; m < 3; m++) {
        // Parsed as state + (Integer.bitCount(seed) ^ k ^ (t >>> (k & 0x1f))).
        int u = state + (Integer.bitCount(seed) ^ k ^ t >>> (k & 0x1f));
        state = u - (t + u ^ ((u | m) ^ u & 0x24d));
      }
      // Parsed as t ^ (seed | t) ^ (t & 7).
      h = t ^ ((seed | t) ^ t & 7);
      dst[i] = Integer.rotateLeft(h, 1) + k ^ state;
    }

    // Same insertion sort as insertionSortInts: strict comparison, equal values keep their
    // relative order.
    for (int i = 1; i < n; i++) {
      int key = dst[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? dst[j] < key : dst[j] > key); j--) {
        dst[j + 1] = dst[j];
      }
      dst[j + 1] = key;
    }

    return dst;
  }

  /**
   * Returns prefix sums of packed values, as accumulateLongs does, but from a different
   * per-element mix.
   */
  public long[] foldIntsToLongsAlt(int[] values) {
    int reversed = Integer.reverse(seed);
    int q = 110933368;
    int z = reversed ^ 0x69cb578;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] outVals = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = seed + q;
      for (int j = 0; j < 3; j++) {
        // seed and z do not change inside this loop, so all three passes take the same branch.
        if (((seed | z) ^ z & 0x129) > 23) {
          t -= (t | z) ^ t & 0x245 ^ z * t;
        } else {
          t += z;
        }
      }
      int w = t + (Integer.bitCount(z) ^ q);
      // Parsed as q ^ (q - z).
      int u = q ^ q - z;
      int x;
      // The test uses z ^ (z & 0x95), which is z with the bits of 0x95 cleared, against u.
      if (((z | z) ^ z & 0x95) < u) {
        u = (u + w) * 949;
        x = u - seed ^ w >>> (w & 0x1f);
      } else {
        x = seed * z;
      }
      q = u ^ x;
      // The upper half is w ^ (rotateLeft(q, 1) + z) and the lower half is q as unsigned.
      acc += (long) (w ^ Integer.rotateLeft(q, 1) + z) << 32 ^ q & 0xffffffffL;
      outVals[i] = acc;
    }
    return outVals;
  }

  /**
   * Returns b and c packed into one long; null or empty input skips the loop and packs the
   * starting b, c and state.
   */
  public long mixLongs(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int b = 110933382;
    int c = bits ^ 0x69cb586;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int rot = Integer.rotateRight(state, seed & 0x1f);
      state = rot ^ b >>> (seed & 0x1f);
      int d = b ^ (Integer.reverse(seed) ^ state);
      int e = c + state;
      // The two low bits of d ^ seed select one of the four branches.
      int switcher = (d ^ seed) & 3;
      if (switcher == 0) {
        d = e * seed + (e << (seed & 0x1f));
      } else if (switcher == 1) {
        d ^= (e + d) * 201;
      } else if (switcher == 2) {
        e ^= (state | d) ^ state & 0x374 ^ (Integer.bitCount(d) ^ d);
      } else {
        e = Integer.rotateRight(e, seed & 0x1f) ^ state >> (state & 0x1f);
      }
      // d ^ d is zero, so b = d - 1290 * state.
      b = d - ((state + state) * 645 + (d ^ d));
      c = e ^ state >>> (e & 0x1f);
    }
    // The upper half is (rotateLeft(b, 28) + c) ^ state and the lower half is b as unsigned.
    return (long) (Integer.rotateLeft(b, 28) + c ^ state) << 32 ^ b & 0xffffffffL;
  }

  public long gcdBlend(int a, int b) {
    int c = a ^ b ^ seed;
    int k = Integer.reverse(c) ^ 0x69cb6eb;
    // Parsed as k - ((k + 110933739) ^ (k - 110933739)).
    int t = k - (k + 110933739 ^ k - 110933739);
    int u = (c ^ 0xd396dd6) + (t + a);
    for (int r = 2; r > 0; r--) {
      // The first branch runs unless seed + 110933739 equals r, which is 2 or 1.
      if (seed + 110933739 != r) {
        u ^= t * a - ((t | u) ^ t & 0x2b2);
      } else {
        u += (u + t) * 809 + (u + u);
      }
    }
    long step = Math.abs((long) a) + (u & 0xff) + 1L;
    // The second operand is |b| + 236, so it is at least 236.
    long q = Math.abs((long) b) + 235 + 1L;
    while (q != 0L) {
      long tmp = step % q;
      step = q;
      q = tmp;
    }
    // Parsed as u ^ (rotateLeft(110933739, 19) + t), then sign-extended and xored with the gcd.
    return step ^ (u ^ Integer.rotateLeft(110933739, 19) + t);
  }

  /**
   * Same traversal rules as hashMatrix: at most 16 rows of 16 entries, null rows skipped, and the
   * same 64-bit packing.
   */
  public long hashMatrixAlt(int[][] rows) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 110934005;
    int k = reversed ^ 0x69cb7f5;
    int r = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = rows[i];
      if (row != null) {
        int c = Math.min(row.length, 16);
        for (int j = 0; j < c; j++) {
          int v = rows[i][j];
          int t = k ^ Integer.reverseBytes(v);
          // 75 is odd, so multiplying by it is a one-to-one map modulo 2^32; exactly one value of
          // state + t meets this test.
          if ((state + t) * 75 == 8) {
            t = t - ((t | t) ^ t & 0x2dc) + (Integer.rotateRight(h, seed & 0x1f) - (state - state));
          } else {
            h = seed + state;
          }
          k = t - (t + t ^ h * t);
          for (int m = 0; m < 3; m++) {
            // Each pass either resets h from state or sets k = h * state; h and k change, so
            // passes can take different branches.
            if ((Integer.reverse(h) ^ h) >= k) {
              h = (state | state) ^ state & 0x377;
            } else {
              k = h * state;
            }
          }
          // The entry value enters state directly here, xored with h.
          state += v ^ h;
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 9) ^ state ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Same token rules as splitChunks; the boundary needs bit 1 of rotateLeft(h, 31) ^ state ^ t to
   * be zero.
   */
  public List<String> splitChunksAlt(String input) {
    int state = seed;
    Integer.bitCount(state);
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> tokens = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    int h = 110934291;
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int j = 0; j < 4; j++) {
        // Parsed as ((state | seed) ^ (state & 0x94)) - (h >> (seed & 0x1f)).
        state += ((state | seed) ^ state & 0x94) - (h >> (seed & 0x1f));
      }
      int t = Integer.bitCount(c) ^ state;
      int shift = t & 0x1f;
      int u = state + (t - c - Integer.rotateRight(t, shift));
      for (int j = 0; j < 4; j++) {
        // The test fails when h * seed equals h, for example when h is 0 or seed is 1; otherwise
        // the rotate branch runs.
        if (h * seed != h) {
          h = Integer.rotateRight(h, seed & 0x1f) - ((u | t) ^ u & 0x65) ^ h;
        } else {
          u ^= u << shift;
        }
      }
      state = u * h ^ h << (u & 0x1f);
      h += Integer.rotateRight(t, state & 0x1f);
      sb.append(c);
      if (((Integer.rotateLeft(h, 31) ^ state ^ t) & 2) == 0) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) tokens.add(sb.toString());
    return tokens;
  }

  /**
   * Same counting scheme as countTokens: a trimmed part plus a one- or two-digit hex suffix,
   * counted in first-seen order.
   */
  public Map<String, Integer> countTokensAlt(String[] parts) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 110933686;
    int k = bits ^ 0x69cb6b6;
    int n = (parts == null) ? 0 : Math.min(parts.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = parts[i];
      int val = (s == null) ? 0 : s.hashCode();
      int t = k + Integer.rotateLeft(h, k & 0x1f);
      // t ^ t is zero, so u equals t.
      int u = t ^ (t ^ t);
      // The two low bits of the reversed hash xored with state pick the branch; 2 and 3 share the
      // last one.
      int op = (Integer.reverse(val) ^ state) & 3;
      if (op == 0) {
        state -= seed ^ u;
      } else if (op == 1) {
        h ^= u + state;
      } else {
        state = state & 0x181 ^ (seed | state) ^ u * u;
      }
      h -= Integer.rotateRight(h, seed & 0x1f);
      // Parsed as u ^ (h - h - h * val), which is u ^ -(h * val).
      k = u ^ h - h - h * val;
      for (int j = 0; j < 4; j++) {
        // The test holds only when state is zero.
        if ((state ^ h) == h) {
          state += h + h;
        } else {
          h += Integer.bitCount(seed) ^ k;
        }
      }
      state += (state + state) * 653 + Integer.rotateRight(state, val & 0x1f);
      String key = parts[i] == null ? "" : parts[i].trim();
      key += Integer.toHexString((Integer.rotateLeft(h, 23) - k ^ state) & 0x1f);

      Integer old = m.get(key);
      m.put(key, (old == null) ? 1 : (old + 1));
    }
    return m;
  }

  public long gcdCombine(int a, int b) {
    int c = a ^ b ^ seed;
    int k = Integer.reverse(c) ^ 0x69cb83c;
    int product = c * a;
    // product - (product + 110934076) is always -110934076, whatever a and b are.
    int t = product - (product + 110934076);
    // Runs twice, with r = 1 and then r = 0.
    for (int r = 1; r >= 0; r--) {
      // k * k wraps, so the signed comparison can go either way for large k.
      if (k * k <= 110934076) {
        t += seed * 110934076;
      } else {
        k += Integer.rotateRight(k, k & 0x1f) + (Integer.bitCount(r) ^ t);
      }
    }
    // k - (t + k) is -t, using t after the loop.
    int u = k - (t + k);
    int w = 0x69cb83c ^ ((110934076 + t) * 437 ^ (seed + 110934076) * 273);
    // Both operands are at least 1, as in gcdMix; t and w supply the low bytes.
    long step = Math.abs((long) a) + (t & 0xff) + 1L;
    long q = Math.abs((long) b) + (w & 0xff) + 1L;
    while (q != 0L) {
      long tmp = step % q;
      step = q;
      q = tmp;
    }
    return step ^ (t ^ Integer.rotateLeft(w, 27) ^ u);
  }

  public int mixInt(int value) {
    int h = seed ^ value;
    int reversed = Integer.reverseBytes(h);
    int acc = 110934101;
    int k = reversed ^ 0x69cb855;
    // The two low bits select the branch; 2 and 3 share the last one.
    int op = (Integer.reverse(110934101) ^ k) & 3;
    if (op == 0) {
      int rotated = Integer.rotateLeft(h, value & 0x1f);
      h = (Integer.reverse(h) ^ 0x69cb855) + rotated;
    } else if (op == 1) {
      acc = 110934101 - Integer.rotateLeft(k, seed & 0x1f);
    } else {
      h += ((value | h) ^ h & 0x136) + (h + 110934101);
    }
    // acc | acc is acc, and & binds first, so t = acc ^ (acc & 0xc2) ^ acc, which is acc & 0xc2.
    int t = (acc | acc) ^ acc & 0xc2 ^ acc;
    int u = t ^ seed * t;
    // Parsed as rotateLeft(u, 27) ^ (h + k * u) ^ k.
    return Integer.rotateLeft(u, 27) ^ h + k * u ^ k;
  }

  public int mixIntAlt(int value) {
    int h = seed ^ value;
    int k = 0x69cb5e7 ^ Integer.bitCount(h);
    int acc = 5555094;
    int t = k - (5555094 + h) * 191;
    int u = h - (t + value - (h >>> (t & 0x1f)));
    // u ^ (Integer.reverse(t) ^ u) cancels u, so w equals Integer.reverse(t).
    int w = u ^ (Integer.reverse(t) ^ u);
    // Parsed as (w * t) & 3, which selects one of the four branches.
    int op = w * t & 3;
    if (op == 0) {
      // t ^ t is zero, so acc keeps its starting value on this branch.
      int step = t ^ t;
      acc = 5555094 + step;
    } else if (op == 1) {
      int step = (Integer.highestOneBit(value) ^ w) + (t + w) * 977;
      acc = 5555094 + step;
    } else if (op == 2) {
      Integer.rotateRight(w, seed & 0x1f);
    } else if (op == 3) {
      w ^= (Integer.reverseBytes(w) ^ t) + (Integer.highestOneBit(seed) ^ 0x54c396);
    } else {
      w *= w;
    }
    int z = acc * w - (seed ^ acc);
    // Parsed as w ^ (rotateLeft(acc, 23) + z).
    return w ^ Integer.rotateLeft(acc, 23) + z;
  }

  /**
   * Same token rules as splitChunksReversed: the characters are read last to first, and a boundary
   * needs the low three bits of the mix to be zero.
   */
  public List<String> splitChunksReversedAlt(String input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 110934067;
    int k = reversed ^ 0x69cb833;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> tokens = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = h + ((state + state) * 275 ^ state + k) ^ state * k;
      int u = state ^ state * seed - (k << (seed & 0x1f));
      for (int r = 2; r >= 0; r--) {
        // Parsed as (t ^ r) <= r for r = 2, 1, 0, compared as signed ints, so a negative t ^ r
        // also passes.
        if ((t ^ r) <= r) {
          t ^= u >> (seed & 0x1f);
        } else {
          k ^= ((k | k) ^ k & 0x14e) - Integer.rotateLeft(u, k & 0x1f);
        }
      }
      // c is 0..65535, so any shifted t that turns negative takes the first branch.
      if (t << (t & 0x1f) < c) {
        Integer.lowestOneBit(k);
        state = seed * k;
      } else {
        state = u + (seed + u + (Integer.highestOneBit(t) ^ u));
      }
      // k - k is zero, so h = -(t * c).
      h = k - k - t * c;
      sb.append(c);
      if (((Integer.rotateLeft(h, 27) ^ state ^ k) & 7) == 0) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) tokens.add(sb.toString());
    return tokens;
  }

  /**
   * Scales each of up to 32 values by a positive factor from the running mix; the sign of each
   * value is kept, zero stays zero, and NaN or infinite inputs stay NaN or infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 110933478;
    int k = bits ^ 0x69cb5e6;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Takes the low 32 bits of the IEEE 754 bit pattern; doubleToLongBits maps every NaN to one
      // canonical pattern.
      int lowBits = (int) Double.doubleToLongBits(values[i]);
      k ^= seed;
      for (int j = 0; j < 3; j++) {
        h = h ^ state ^ (Integer.lowestOneBit(h) ^ state);
      }
      for (int r = 2; r >= 0; r--) {
        if (state >> (h & 0x1f) <= r) {
          h -= k << (lowBits & 0x1f);
        } else {
          k -= Integer.highestOneBit(k) ^ state;
        }
      }
      h ^= Integer.rotateRight(h, h & 0x1f);
      state ^= Integer.bitCount(lowBits) ^ h ^ state + k;
      // The multiplier is 1..128 and the divisor |k| + 1 is at least 1; converting k to double
      // first keeps Math.abs positive even for Integer.MIN_VALUE. For 2.0, a masked mix of 3 and k
      // = -1, the result is 2.0 * 4 / 2 = 4.0.
      out[i] = values[i] * (((Integer.rotateLeft(h, 23) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Returns a new LinkedHashMap in the iteration order of entries, with each key renamed to prefix
   * + key + a hex suffix from the running mix; a null map gives an empty map and a null prefix
   * counts as "".
   */
  public Map<String, String> renameKeys(Map<String, String> entries, String prefix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 110933828;
    int k = bits ^ 0x69cb744;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (entries == null) {
      return out;
    }
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is never called on null.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      // Runs exactly once, with r = 0, so the test compares seed * h with 0.
      for (int r = 0; r >= 0; r--) {
        if (seed * h != r) {
          k = Integer.rotateLeft(h, k & 0x1f);
        } else {
          k += (h | state) ^ h & 0x1ca;
        }
      }
      h -= Integer.rotateRight(h, h & 0x1f);
      state ^= ((state | hash) ^ state & 0x219) + Integer.rotateLeft(k, seed & 0x1f);
      // The two low bits of the rotated state select one of the four branches.
      int op = Integer.rotateLeft(state, k & 0x1f) & 3;
      if (op == 0) {
        int t = k - hash - (state - k);
        k ^= t;
      } else if (op == 1) {
        k = seed + h + (h + seed) * 43;
      } else if (op == 2) {
        state = h * h + (seed + k) * 119;
      } else if (op == 3) {
        h -= seed * h;
      } else {
        k = h | state;
        int t = h & 0x382;
        k ^= t;
      }
      k ^= (state >> (state & 0x1f)) + (state - seed);
      // toHexString prints the mix as unsigned hex of 1 to 8 digits, so -1 becomes "ffffffff". A
      // later entry that produces the same new key replaces the earlier value but keeps its
      // position; values are stringified, so null becomes "null".
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 25) - k ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  public int foldInt(int value) {
    int h = seed ^ value;
    int k = Integer.reverse(h) ^ 0x69cb8ac;
    // Parsed as h + seed + h + k * k.
    int t = h + (seed + h + k * k);
    int u = 110934188 - ((Integer.reverse(t) ^ k) + (110934188 + k) * 993);
    for (int j = 0; j < 3; j++) {
      // Compared as signed ints after wraparound, so the branch can change between passes as k
      // moves.
      if (k - t < t) {
        k -= Integer.reverseBytes(seed) ^ u;
      } else {
        k += (u + j) * 865 - (u - seed);
      }
    }
    int shift = value & 0x1f;
    int rotated = Integer.rotateRight(t, shift);
    int w = u + Integer.rotateLeft(u, shift);
    for (int r = 3; r >= 0; r--) {
      int x = rotated ^ w;
      // Picks between the two mixes by comparing x with rotated; both sides are recomputed every
      // pass because w changes.
      w ^= x >= rotated ? x ^ Integer.rotateRight(w, w & 0x1f)
          : (rotated + r) * 689 ^ (rotated ^ t);
    }
    // Parsed as (rotateLeft(w, 29) - rotated) ^ t.
    return Integer.rotateLeft(w, 29) - rotated ^ t;
  }

  /**
   * Returns a running difference like foldIntsToLongs: each outVals[i] is minus the sum of the
   * packed values of rounds 0 to i.
   */
  public long[] accumulateLongsSwitch(int[] values) {
    int state = seed;
    Integer.reverseBytes(state);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] outVals = new long[n];
    int h = 110933559;
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = h ^ state * state;
      int u = t ^ v;
      int w = state + v + u;
      int z = w - (Integer.highestOneBit(state) ^ w);
      // The two low bits of t ^ z select one of the four branches.
      int op = (t ^ z) & 3;
      if (op == 0) {
        int d = z + state ^ z * v;
        z -= d;
      } else if (op == 1) {
        state = z >> (v & 0x1f);
      } else if (op == 2) {
        z ^= u;
      } else if (op == 3) {
        int d = (z ^ v) + ((seed | state) ^ state & 0x258);
        z -= d;
      } else {
        z += t;
      }
      // Runs exactly once, with r = 0.
      for (int r = 0; r >= 0; r--) {
        t -= (z + t) * 39;
        // Since z ^ (z & 0x17e) is z's bits outside 0x17e, subtracting it leaves z & 0x17e.
        z -= (z | z) ^ z & 0x17e;
      }
      h = state - t + (v + state) * 143;
      // The upper half is (rotateLeft(h, 1) - z) ^ state and the lower half is h as unsigned; the
      // packed value is subtracted from acc.
      acc -= (long) (Integer.rotateLeft(h, 1) - z ^ state) << 32 ^ h & 0xffffffffL;
      outVals[i] = acc;
    }
    return outVals;
  }

  public long[] accumulateLongsAlt(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int s = 110934216;
    int k = bits ^ 0x69cb8c8;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] outVals = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = s + (state ^ s);
      // Parsed as (seed * t) & 3, which selects one of the four branches.
      int sw = seed * t & 3;
      if (sw == 0) {
        k ^= k << (state & 0x1f);
      } else if (sw == 1) {
        k += (state + v) * 65;
      } else if (sw == 2) {
        k -= k ^ t;
      } else if (sw == 3) {
        state ^= k ^ t ^ t * k;
      } else {
        k -= k >>> (v & 0x1f);
      }

      k += Integer.highestOneBit(k) ^ t;
      int shift = v & 0x1f;
      int h2 = state ^ Integer.rotateRight(k, shift);
      // The product wraps, so the signed comparison can go either way for large values.
      if ((t + h2) * 389 > h2) {
        t = t + k ^ h2 >>> shift;
        state = h2 - (t + h2) * 777;
      } else {
        state = k - v ^ Integer.rotateLeft(k, seed & 0x1f);
      }
      // The arithmetic shift keeps k's sign bits.
      s = t + (k >> (t & 0x1f));
      acc -= (long) (Integer.rotateLeft(s, 19) + k ^ state) << 32 ^ s & 0xffffffffL;
      outVals[i] = acc;
    }
    return outVals;
  }

  /**
   * Puts each of up to 32 values, read last to first, into one of buckets 0..9; the TreeMap
   * returns buckets in ascending order, and only buckets that received a value appear.
   */
  public Map<Integer, List<Integer>> bucketByMod10(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 110933632;
    int v = reversed ^ 0x69cb680;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int x = values[n - 1 - i];
      h -= state + h ^ Integer.rotateRight(state, h & 0x1f);
      state = state ^ h ^ Integer.rotateRight(v, v & 0x1f);
      for (int k = 2; k > 0; k--) {
        h -= Integer.rotateRight(v, x & 0x1f);
        int tip = Integer.rotateRight(v, k & 0x1f);
        state += tip - (h >>> (seed & 0x1f));
      }
      v = ((state | x) ^ state & 0x35b) - (h >>> (seed & 0x1f));
      // Clearing the sign bit keeps % 10 in 0..9.
      int bucket = ((Integer.rotateLeft(h, 25) ^ state ^ v) & 0x7fffffff) % 10;
      List<Integer> list = out.get(bucket);
      // Each bucket's list is created on first use, and later values are appended in processing
      // order.
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      // Stores x ^ v using the v just updated, not the raw element.
      list.add(Integer.valueOf(x ^ v));
    }

    return out;
  }

  public int combineInts(int x, int y) {
    int h = x ^ y ^ seed;
    int k = Integer.reverseBytes(h) ^ 0x69cb7f5;
    int shift = h & 0x1f;
    int t = k - ((h << shift) + 851980409);
    int u = t - 110934005 - Integer.rotateLeft(t, shift);
    int w = t ^ (t >> (u & 0x1f) ^ ((t | u) ^ t & 0x95));
    // w ^ w ^ (h - h) is zero, so z equals u.
    int z = u - (w ^ w ^ h - h);
    // Shift binds tighter than ==, so the test is (w >> shift) == h.
    int rr = w >> shift == h ? w * (z - ((h + z) * 805 + (z - h))) : w + (z - z + (z + h) * 915);
    int last;
    int j = 4;
    // The body runs for j = 4, 3, 2, 1 and only the last pass counts; Integer.reverse(1) is
    // Integer.MIN_VALUE, so last ends as h with its top bit flipped.
    do {
      last = Integer.reverse(j) ^ h;
    } while (--j > 0);
    // Parsed as h ^ (rotateLeft(last, 5) - rr).
    return h ^ Integer.rotateLeft(last, 5) - rr;
  }

  /**
   * Returns a running xor: arr[i] is the xor of the packed values of rounds 0 to i.
   */
  public long[] accumulateLongsMix(int[] values) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int s = 110933597;
    int t1 = reversed ^ 0x69cb65d;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] arr = new long[n];
    long out = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // t1 is xored with the same value every round, so that part of the change cancels after
      // every second element.
      t1 ^= Integer.reverseBytes(seed);
      int t0 = s + ((acc >>> (t1 & 0x1f)) + acc * v);
      for (int c = 0; c < 3; c++) {
        // The test holds only when seed is 0, so any other seed always takes the second branch.
        if (t0 - seed == t0) {
          t0 = ((acc | t1) ^ acc & 0x2ec) - (t0 + t1) * 283;
        } else {
          t1 = (t0 | seed) ^ t0 & 0x62;
        }
      }
      int mix = Integer.reverseBytes(v) ^ t1;
      s = Integer.rotateLeft(t0, acc & 0x1f) + mix;
      // The upper half is rotateLeft(s, 22) ^ acc ^ t1 and the lower half is s as unsigned.
      out ^= (long) (Integer.rotateLeft(s, 22) ^ acc ^ t1) << 32 ^ s & 0xffffffffL;
      arr[i] = out;
    }
    return arr;
  }

  /**
   * Like histogram14 but with 11 slots, over the first min(length, 64) characters read last to
   * first; each character adds 1 to 4 to one slot.
   */
  public int[] histogram11(String line) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int z = 110933902;
    int y = bits ^ 0x69cb78e;
    String s = (line == null) ? "" : line;
    int n = Math.min(s.length(), 64);
    int[] hist = new int[11];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int h0 = state - (y >>> (state & 0x1f));
      y = h0 - c;
      for (int q = 3; q > 0; q--) {
        // The test compares highestOneBit(y) ^ h0 with q = 3, 2, 1; y and z can change between
        // passes.
        if ((Integer.highestOneBit(y) ^ h0) != q) {
          z = (Integer.lowestOneBit(y) ^ y) + (h0 ^ h0);
        } else {
          y = Integer.rotateLeft(z, z & 0x1f);
        }
      }
      if ((h0 ^ seed) == z) {
        h0 = (h0 & 0x89 ^ (seed | h0)) - Integer.rotateRight(y, z & 0x1f);
        z ^= (Integer.bitCount(seed) ^ z) + (z + c);
      } else {
        // y ^ (y ^ c) cancels y, so y becomes c.
        y ^= y ^ c;
      }
      // h0 - h0 is zero, so this is z ^= -(Integer.highestOneBit(c) ^ z).
      z ^= h0 - h0 - (Integer.highestOneBit(c) ^ z);
      state = h0 ^ seed + y;
      // Clearing the sign bit keeps % 11 in 0..10.
      int slot = ((Integer.rotateLeft(z, 18) - y ^ state) & 0x7fffffff) % 11;
      // (y & 3) + 1 is the weight, between 1 and 4.
      hist[slot] += (y & 3) + 1;
    }
    return hist;
  }
}
