/*
 * Implements a family of deterministic, seed-dependent mixing functions. They turn strings, ints,
 * byte, int and double arrays, 2D int grids and string maps into derived outputs: split pieces,
 * scrambled text, packed long hashes, sequences, bucket counts, sorted derived ints and suffixed
 * map keys. Every method reads the public mutable seed field when it is called and keeps all other
 * working state in locals, so calls don't affect each other and may run in any order, but changing
 * seed changes every later result. Inputs are capped: strings at 64 chars, arrays at 32 elements,
 * grids at 16 by 16 and step counts at 0..64. Null references are treated as empty, and all int
 * arithmetic wraps on overflow by Java's rules.
 */
package app.hash117;

import app.hash15.MixDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over strings, numbers, arrays and maps, all keyed by {@link #seed}.
 */
public final class HashMixer {

  /**
   * Public and non-final, so callers can reassign it between calls; some methods read it several
   * times inside their loops rather than once.
   */
  public int seed = 178882;
  public final long mixKey;

  /**
   * Only mixKey is assigned here, and seed keeps its field initializer, so every new instance
   * starts from the same seed.
   */
  public HashMixer() {
    mixKey = 853937198L;
  }

  /**
   * Splits the first 64 chars of input into consecutive pieces whose concatenation equals that
   * prefix. Each char is appended before the cut test, so no piece is empty, and a null or empty
   * input gives an empty array. Where the cuts fall depends on seed and on the chars seen so far.
   */
  public String[] splitChunks(String input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 853937341;
    int salt = reversed ^ 0x32e60cbd;
    if (input == null) {
      input = "";
    }
    int count = Math.min(input.length(), 64);
    List<String> pieces = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      char ch = input.charAt(pos);
      int rotated = Integer.rotateLeft(state, seed & 0x1f);
      int rounds = 1;
      while (rounds-- > 0) {
        // ^ binds looser than - and *, so this is rotated -= (mix - salt) ^ (mix * rotated).
        rotated -= mix - salt ^ mix * rotated;
        mix ^= rotated;
      }
      for (int k = 0; k < 2; k++) {
        salt = salt + (mix << (salt & 0x1f) ^ (rotated ^ salt)) - (rotated << (seed & 0x1f));
      }
      int step = rotated ^ salt - ch;
      mix -= (step + step) * 419;
      salt ^= (mix | ch) ^ mix & 0x3ab;
      state = (mix + salt) * 721;
      current.append(ch);
      // Mask 6 tests bits 1 and 2 only; a cut comes after this char when both are clear.
      if (((Integer.rotateLeft(mix, 11) + salt ^ state) & 6) == 0) {
        pieces.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Flushes the tail that ended without a cut; skipping it when empty keeps empty strings out of
    // the result.
    if (current.length() > 0) {
      pieces.add(current.toString());
    }
    return pieces.toArray(new String[pieces.size()]);
  }

  /**
   * Folds up to 64 chars of text, read from the last char toward the first, into an int. The
   * caller's mix is xored with seed to start result, so the same text gives different hashes under
   * different mix values. Null counts as empty; then the loop never runs and only the starting
   * values are combined.
   */
  public int hashStringSeeded(String text, int mix) {
    int result = mix ^ seed;
    int reversed = Integer.reverseBytes(result);
    int offset = 853937258;
    int extra = reversed ^ 0x32e60c6a;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    for (int pos = 0; pos < count; pos++) {
      // With text "abc", count is 3 and pos 0, 1, 2 read indices 2, 1, 0, that is 'c', 'b', 'a'.
      char ch = text.charAt(count - 1 - pos);
      result ^= offset + seed;
      int rounds = 4;
      while (rounds-- > 0) {
        // x ^= x ^ r leaves x equal to r, so after this loop extra holds result.
        extra ^= extra ^ result;
      }
      offset = result * extra ^ seed + result;
      int doubled = offset + offset;
      int branch = doubled * 241 & 3;
      if (branch != 0) {
        if (branch != 1) {
          extra = ((result | offset) ^ result & 0x3d3) - Integer.rotateRight(offset, extra & 0x1f);
        } else {
          result = doubled + (extra - ch);
        }
      } else {
        offset += ch * result - (result + result) * 223;
      }
      extra = ((extra | result) ^ result & 0x372) + (result + offset) * 631;
    }
    // + binds tighter than ^, so the return is (rotl(offset, 30) + extra) ^ result.
    return Integer.rotateLeft(offset, 30) + extra ^ result;
  }

  /**
   * Produces min(64, max(0, steps)) packed longs: steps = -5 gives an empty list and steps = 100
   * gives 64 entries. Because steps also enters the starting x, a shorter run is not in general a
   * prefix of a longer one.
   */
  public List<Long> longSequence(int steps) {
    int x = seed ^ steps;
    int reversed = Integer.reverseBytes(x);
    int y = 853937772;
    int z = reversed ^ 0x32e60e6c;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, steps));
    for (int pos = 0; pos < limit; pos++) {
      // Xoring with reverse(z) ^ z leaves z equal to Integer.reverse(z), its bit order flipped.
      z ^= Integer.reverse(z) ^ z;
      x += (z | z) ^ z & 0x3ba ^ ((seed | z) ^ z & 0x178);
      if ((z ^ x) < y) {
        int t = x + ((y | y) ^ y & 0x38d);
        x = t - ((Integer.highestOneBit(z) ^ y) - (t - z));
      } else {
        y -= Integer.reverse(x) ^ x ^ x + x;
      }
      // y - (y + y) is -y, so this negates y with wraparound; Integer.MIN_VALUE stays itself.
      y -= y + y;
      // The cast makes the left expression the high 32 bits. y & 0xffffffffL widens y without
      // keeping its sign, so only its 32 bits land in the low word, and ^ joins the two halves
      // because they don't overlap. For y = -1 the low word is 0xffffffff, not 64 set bits.
      out.add((long) (Integer.rotateLeft(y, 12) - z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  /**
   * Returns a new array of up to 32 scaled copies of values. Each output is values[pos] times a
   * factor from 1 to 128, divided by |salt| + 1, and the factor and salt come from mixing state
   * that carries from one element to the next.
   */
  public double[] transformDoubles(double[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 853937581;
    int salt = bits ^ 0x32e60dad;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int pos = 0; pos < count; pos++) {
      Double.doubleToLongBits(values[pos]);
      int t = mix ^ state - salt;
      mix = t + ((salt + t) * 535 + (state + salt));
      state += (salt + mix) * 339 - (state + state) * 205;
      for (int k = 0; k < 3; k++) {
        int seedValue = seed;
        // & binds tighter than ^, so the left side is (mix | seed) ^ (mix & 0xa7); when it is
        // below salt, state is reset to salt squared.
        if (((mix | seedValue) ^ mix & 0xa7) < salt) {
          state = salt * salt;
        } else {
          mix += seedValue ^ mix;
        }
      }
      salt ^= (mix + mix) * 625 ^ (Integer.lowestOneBit(salt) ^ salt);
      Integer.reverseBytes(state);
      for (int k = 0; k < 3; k++) {
        state += state * state;
      }
      // Mask 0x7f gives 0..127, so the factor is 1.0..128.0. The divisor is at least 1 because the
      // int is cast to double before Math.abs, which makes Integer.MIN_VALUE 2147483648.0 rather
      // than negative. Zero, NaN and infinite inputs stay zero, NaN and infinite.
      out[pos] = values[pos] * (((Integer.rotateLeft(mix, 30) + salt ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) salt) + 1.0);
    }
    return out;
  }

  /**
   * Maps one int to another from input, seed and a fixed constant; the result is rotl(constant,
   * 20) ^ z ^ y, where y comes from the bit count of seed ^ input and z from input and y.
   */
  public int mixInt(int input) {
    int x = seed ^ input;
    // bitCount returns 0..32, so apart from its low bits y comes from the constants alone; input
    // reaches y only through that count.
    int y = (Integer.bitCount(x) ^ 0x32e60e98) - 853937816;
    if (853937816 >>> (input & 0x1f) < x) {
      Integer.rotateRight(853937816, y & 0x1f);
    }
    int z = -1365023664 + ((input | y) ^ y & 0x2da);
    return Integer.rotateLeft(853937816, 20) ^ z ^ y;
  }

  /**
   * Scales up to 32 values, dividing each by |x| + 1, where x is rebuilt per element from that
   * element's own low bits plus state. state is never reassigned in the loop, so each output
   * depends only on its own element and seed.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    Integer.bitCount(state);
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int pos = 0; pos < count; pos++) {
      // Casting the 64-bit pattern to int keeps its low 32 bits; for 1.0 (pattern
      // 0x3ff0000000000000) that is 0.
      int low = (int) Double.doubleToLongBits(values[pos]);
      int sum = state + low;
      int seedValue = seed;
      int x = state + seedValue + ((sum | state) ^ sum & 0x2e9);
      int y = sum - ((low ^ sum) + (seedValue ^ sum));
      int rounds = 1;
      while (rounds-- > 0) {
        // Java masks an int shift count to 0..31 anyway, so & 0x1f only makes that range explicit.
        x += y << (seed & 0x1f);
        y ^= ((state | x) ^ state & 0x237) - (x ^ rounds);
      }
      out[pos] = values[pos] * (((Integer.rotateLeft(y, 19) + x ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /**
   * Returns one long per element, up to 32; hashes[pos] is the xor of the packed words of elements
   * 0..pos, and a null or empty input gives an empty array.
   */
  public long[] cumulativeHashes(int[] values) {
    int bits = Integer.bitCount(seed);
    int mix = 853937470;
    int salt = bits ^ 0x32e60d3e;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] hashes = new long[count];
    long acc = 0L;
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      // salt - salt cancels, leaving x = seed + mix.
      int x = salt - salt + (seed + mix);
      int y = salt ^ (x + mix) * 525;
      int rounds = 4;
      while (rounds-- > 0) {
        // The rotate path runs only when x - y is exactly 17. Otherwise y takes a term with
        // highestOneBit(rounds), which is 2, 2, 1, 0 for the values 3, 2, 1, 0 that rounds has
        // inside the body.
        if (x - y == 17) {
          y += Integer.rotateRight(x, mix & 0x1f);
        } else {
          y ^= seed + x + (Integer.highestOneBit(rounds) ^ mix);
        }
      }
      int z = Integer.bitCount(mix) ^ x;
      int seedValue = seed;
      salt = (x | x) ^ x & 0x53 ^ (seedValue + x) * 263 ^ z + (y ^ seedValue);
      int next;
      // highestOneBit(value) is 0 for 0, Integer.MIN_VALUE for any negative value and a single
      // power of two otherwise, which decides the comparison with mix.
      if ((Integer.highestOneBit(value) ^ mix) >= mix) {
        next = mix - (salt & 0xd5 ^ (value | salt));
        salt = x << (x & 0x1f);
      } else {
        next = mix - (mix * x + Integer.rotateLeft(mix, value & 0x1f));
      }
      mix = next - x;
      // Xor-accumulating ties each entry to all earlier ones: changing values[2] can change
      // hashes[2] and every later entry, but never hashes[0] or hashes[1].
      acc ^= (long) (Integer.rotateLeft(mix, 7) + salt ^ x) << 32 ^ mix & 0xffffffffL;
      hashes[pos] = acc;
    }
    return hashes;
  }

  /**
   * Uses the same cutting scheme as the forward splitter but walks the first count chars from last
   * to first, so the pieces joined in order spell that prefix reversed: "abc" joins back to "cba".
   */
  public String[] splitChunksReverse(String input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 853937778;
    int salt = reversed ^ 0x32e60e72;
    if (input == null) {
      input = "";
    }
    int count = Math.min(input.length(), 64);
    List<String> pieces = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      char ch = input.charAt(count - 1 - pos);
      int rounds = 4;
      while (rounds-- > 0) {
        int shift = state & 0x1f;
        // The rotate distance is state's own low five bits. The mix path runs only when the
        // rotated value is below 5, which includes every negative result.
        if (Integer.rotateRight(state, shift) < 5) {
          mix -= state - salt;
        } else {
          salt = (Integer.bitCount(mix) ^ state) - (salt >> shift);
        }
      }
      int t = mix + ((mix + ch) * 309 ^ mix + mix);
      state += seed ^ t;
      mix = t + ((state | salt) ^ state & 0x3d7);
      current.append(ch);
      // Mask 5 tests bits 0 and 2; a cut happens when both are clear.
      if (((Integer.rotateLeft(mix, 19) ^ state ^ salt) & 5) == 0) {
        pieces.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      pieces.add(current.toString());
    }
    return pieces.toArray(new String[pieces.size()]);
  }

  /**
   * Derives x and y from a, b and seed, then runs Euclid's algorithm on |a| and |b|, each raised
   * by 1 to 256. The result is the gcd xored with a further mix of x, y and square.
   */
  public long euclidMix(int a, int b) {
    int base = a ^ b ^ seed;
    int bits = Integer.bitCount(base) ^ 0x32e60dc3;
    int t = 0x32e60dc3 ^ (base + base ^ (seed + 853937603) * 725);
    int u = t + Integer.rotateLeft(t, a & 0x1f);
    int x = base - (Integer.bitCount(u) ^ bits);
    int y = bits - u ^ u;
    int square = x * x;
    int seedValue = seed;
    // & 3 picks one of four cases, and only the case chosen by (square + seed) * 671 changes x or
    // y.
    int branch = (square + seedValue) * 671 & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          y ^= (square + square) * 967;
        } else {
          x += x ^ a ^ x - x;
        }
      } else {
        y -= (seedValue | square) ^ square & 0x29b;
      }
    } else {
      y += x - x ^ square << (x & 0x1f);
    }
    // Widening to long before Math.abs means a = Integer.MIN_VALUE gives 2147483648 instead of a
    // negative. With the + 1, both operands are at least 1, so the loop below ends and never
    // divides by zero.
    long left = Math.abs((long) a) + (x & 0xff) + 1L;
    long right = Math.abs((long) b) + (y & 0xff) + 1L;
    // Euclid's algorithm on the adjusted inputs
    while (right != 0L) {
      // Example: left 14 and right 21 step to (21, 14), then (14, 7), then (7, 0), leaving left =
      // 7, the gcd.
      long rest = left % right;
      left = right;
      right = rest;
    }
    // The int expression is sign-extended to long before the xor, so a negative mix also flips the
    // high 32 bits of the gcd.
    return left ^ (x ^ Integer.rotateLeft(y, 23) - square);
  }

  /**
   * Also reads chars from last to first, so the joined pieces give the prefix reversed; it cuts
   * when bits 0 and 1 (mask 3) of the mixed value are clear.
   */
  public String[] splitChunksAlt(String input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 853937649;
    int salt = reversed ^ 0x32e60df1;
    if (input == null) {
      input = "";
    }
    int count = Math.min(input.length(), 64);
    List<String> pieces = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      char ch = input.charAt(count - 1 - pos);
      // highestOneBit(seed) is fixed for the whole call, so the chosen case changes only as mix
      // changes; cases 2 and 3 both xor lowestOneBit(salt) into state.
      int branch = (Integer.highestOneBit(seed) ^ mix) & 3;
      if (branch != 0) {
        if (branch != 1) {
          state ^= Integer.lowestOneBit(salt);
        } else {
          mix += Integer.reverseBytes(salt) ^ salt;
        }
      } else {
        mix -= (mix + state) * 37 - (salt + state) * 309;
      }
      int masked = (seed | state) ^ state & 0x114;
      int shift = salt & 0x1f;
      int t = state ^ masked + (salt >>> shift);
      int u = t ^ (t << (t & 0x1f)) + Integer.rotateRight(t, shift);
      state = u - ((u | mix) ^ u & 0x394) + (salt + ch);
      current.append(ch);
      if (((Integer.rotateLeft(mix, 11) + salt ^ state) & 3) == 0) {
        pieces.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      pieces.add(current.toString());
    }
    return pieces.toArray(new String[pieces.size()]);
  }

  /**
   * Emits up to 64 packed longs while index counts down. Each long's high word mixes x and y with
   * a fixed constant, and its low word is that constant's low 32 bits in every entry.
   */
  public List<Long> longSequenceDescending(int steps) {
    int x = seed ^ steps;
    int y = Integer.bitCount(x) ^ 0x32e60f71;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, steps));
    for (int pos = 0; pos < limit; pos++) {
      // With limit 3, pos 0, 1, 2 gives index 2, 1, 0.
      int index = limit - 1 - pos;
      int t = (y >>> (x & 0x1f)) + (x >> (y & 0x1f)) - (Integer.reverse(853938033) ^ 0x32e60f71);
      int u = (x + index) * 497 + (t >> (t & 0x1f));
      int v;
      // (u + u) * 977 wraps on overflow, and the branch compares that wrapped int with x.
      if ((u + u) * 977 < x) {
        v = u - (x + 853938033) * 19;
        x ^= seed ^ x;
      } else {
        v = (seed | x) ^ x & 0x3ba ^ ((index | x) ^ x & 0x302);
      }
      x += Integer.bitCount(853938033) ^ 0x32e60f71;
      y = v - (Integer.lowestOneBit(v) ^ x ^ v * 853938033);
      out.add((long) (Integer.rotateLeft(853938033, 13) ^ x ^ y) << 32 ^ 853938033 & 0xffffffffL);
    }
    return out;
  }

  /**
   * Scales up to 32 values using carried state and mix. salt is never reassigned in the loop, so
   * the divisor |salt| + 1 is the same for every element of one call.
   */
  public double[] weightDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 853938006;
    int salt = reversed ^ 0x32e60f56;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int pos = 0; pos < count; pos++) {
      Double.doubleToLongBits(values[pos]);
      for (int k = 0; k < 4; k++) {
        // Each of the four passes uses mix's own low bits as the rotate distance, so every pass
        // depends on the one before.
        mix = mix - Integer.rotateLeft(state, mix & 0x1f) + ((Integer.reverse(seed) ^ salt) + (seed + state));
      }
      int seedValue = seed;
      state ^= (state | seedValue) ^ state & 0x3cd ^ (mix + salt) * 827;
      // mix ^ mix is 0, and + binds tighter than ^, so mix becomes (salt + state) ^ ((state >>>
      // shift) + (lowestOneBit(state) ^ state)).
      mix = mix ^ mix ^ salt + state ^ (state >>> (seedValue & 0x1f)) + (Integer.lowestOneBit(state) ^ state);
      out[pos] = values[pos] * (((Integer.rotateLeft(mix, 2) + salt ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) salt) + 1.0);
    }
    return out;
  }

  /**
   * Emits one char per position, up to 64, so the output length is min(length, 64). Each char lies
   * in 32..95, space through underscore, and comes from state carried across positions; a null or
   * empty text gives "".
   */
  public String scrambleChars(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 853937881;
    int salt = reversed ^ 0x32e60ed9;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      text.charAt(pos);
      int t = mix ^ (salt + state) * 587 + (mix - salt);
      int u = t - t * state;
      mix = u - (Integer.reverse(u) ^ salt ^ ((u | state) ^ u & 0x21e));
      Integer.bitCount(state);
      for (int k = 0; k < 3; k++) {
        salt ^= (state | mix) ^ state & 0x1ed;
      }
      // state + mix == mix holds exactly when state is 0, because the wrapping addition cancels
      // consistently.
      if (state + mix == mix) {
        mix -= mix - salt + Integer.rotateRight(mix, mix & 0x1f);
      } else {
        salt -= Integer.reverse(salt) ^ salt ^ seed * mix;
      }
      state = Integer.rotateLeft(mix, mix & 0x1f);
      salt += Integer.rotateRight(salt, salt & 0x1f) ^ (Integer.lowestOneBit(mix) ^ salt);
      // & 0x3f gives 0..63, and adding 32 moves that into the printable ASCII range 32..95.
      out.append((char) (((Integer.rotateLeft(mix, 28) ^ state ^ salt) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Builds a scrambled string from the text read last to first, one char out per char in, each in
   * 32..95. The char steers salt unless (mix + seed) * 257 equals it.
   */
  public String scrambleText(String text) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 853937693;
    int salt = reversed ^ 0x32e60e1d;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      char ch = text.charAt(count - 1 - pos);
      int t = state + (state + salt);
      int seedValue = seed;
      if ((mix + seedValue) * 257 != ch) {
        // salt - (salt - ch) is ch, so u is the char's code; for 'A' that is 65.
        int u = salt - (salt - ch);
        salt = u - (mix + mix + (Integer.bitCount(t) ^ u));
      } else {
        mix ^= (seedValue + t) * 629;
      }
      int sum = salt + t;
      state = t + (sum - sum) - ((salt | salt) ^ salt & 0xe6 ^ (salt + salt) * 141);
      out.append((char) (((Integer.rotateLeft(mix, 14) - salt ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Runs each element, up to 32, through a mix that carries x and y forward, and returns the last
   * position whose derived value equals target. It returns -1 when none matches or values is null
   * or empty. A position's derived value depends on the elements before it, not on that element
   * alone.
   */
  public int indexOfMatch(int[] values, int target) {
    int x = seed ^ target;
    Integer.bitCount(x);
    int count = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    int y = 853937703;
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      int t = (y + value) * 93 ^ Integer.rotateLeft(y, value & 0x1f);
      int seedValue = seed;
      y = (seedValue | x) ^ x & 0x38d ^ (x ^ seedValue) ^ (t + value) * 581;
      int rounds = 1;
      while (rounds-- > 0) {
        if (((y | y) ^ y & 0xe9) > y) {
          x -= (Integer.bitCount(y) ^ t) - (seed + y) * 279;
        } else {
          t += x * y ^ ((y | t) ^ y & 0x28f);
        }
      }
      int branch = (y ^ value) & 3;
      if (branch != 0) {
        if (branch != 1) {
          x ^= x + t;
        } else {
          x -= Integer.lowestOneBit(value) ^ x;
        }
      } else {
        t = (t + x) * 873 + (x - x);
      }
      // The test is x ^ (rotl(y, 30) + t). Later matches overwrite best, so with matches at 3 and
      // 7 the result is 7.
      if ((x ^ Integer.rotateLeft(y, 30) + t) == target) {
        best = pos;
      }
    }
    return best;
  }

  /**
   * Returns a new array of up to 32 bytes. The caller's mix xored with seed starts x, and x, y and
   * z carry from byte to byte, so each output byte can depend on every earlier input byte.
   */
  public byte[] mixBytes(byte[] input, int mix) {
    int x = mix ^ seed;
    int reversed = Integer.reverse(x);
    int y = 853937254;
    int z = reversed ^ 0x32e60c66;
    int count = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[count];
    for (int pos = 0; pos < count; pos++) {
      byte b = input[pos];
      int t = y + (y ^ b);
      // + binds tighter than >>, which binds tighter than ^, so z -= (z + z) ^ (t >> (x & 0x1f)).
      z -= z + z ^ t >> (x & 0x1f);
      for (int k = 0; k < 4; k++) {
        t -= Integer.rotateRight(x, t & 0x1f) - (t >> (seed & 0x1f));
        x += z >>> (x & 0x1f);
      }
      int[] parts = {z - t, Integer.highestOneBit(t) ^ x, b + x};
      // Each pass overwrites x, so after the loop x is parts[2] ^ z, that is (b + x) ^ z using the
      // x in force when parts was built.
      for (int k = 0; k < 3; k++) {
        x = parts[k] ^ z;
      }
      y = t ^ (Integer.bitCount(seed) ^ x ^ (Integer.bitCount(t) ^ z));
      x -= seed;
      // The cast keeps only the low 8 bits, so 0x1234 becomes 0x34.
      out[pos] = (byte) (Integer.rotateLeft(y, 17) ^ x ^ z);
    }
    return out;
  }

  /**
   * Yields min(64, max(0, range)) packed longs, with y as the low word and a mix of y, z and x as
   * the high word.
   */
  public List<Long> longStream(int range) {
    int x = seed ^ range;
    int reversed = Integer.reverseBytes(x);
    int y = 853937887;
    int z = reversed ^ 0x32e60edf;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, range));
    for (int pos = 0; pos < limit; pos++) {
      int t = z + (((y | x) ^ y & 0x31b) + (Integer.highestOneBit(y) ^ z))
          + ((Integer.lowestOneBit(x) ^ y) + ((y | y) ^ y & 0x32a)) ^ ((seed | x) ^ x & 0x207);
      int rounds = 4;
      // The do-while runs the body exactly four times, with rounds equal to 4, 3, 2, 1 at the test
      // inside.
      do {
        if (x + t != rounds) {
          y ^= t * y ^ y >> (t & 0x1f);
        } else {
          t += x * x;
        }
      } while (--rounds > 0);
      z = t ^ x;
      // Compares a rotated y with the loop position. On a mismatch x becomes seed * y, because z ^
      // z is 0; on a match z triples instead.
      if (Integer.rotateRight(y, seed & 0x1f) != pos) {
        x = seed * y ^ (z ^ z);
      } else {
        z += z + z;
      }
      out.add((long) (Integer.rotateLeft(y, 15) + z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  /**
   * Scales up to 32 values with divisor |mix| + 1. mix is rebuilt from state for every element,
   * and state absorbs each element's low 32 bits, so later factors depend on earlier values.
   */
  public double[] rescaleDoubles(double[] values) {
    int state = seed;
    int mix = Integer.reverseBytes(state) ^ 0x32e60e50;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int pos = 0; pos < count; pos++) {
      int low = (int) Double.doubleToLongBits(values[pos]);
      Integer.rotateRight(mix, mix & 0x1f);
      for (int k = 0; k < 2; k++) {
        mix ^= state;
      }
      int seedValue = seed;
      int t = mix ^ (state ^ seedValue);
      // Multiplications bind first, so this is state ^= ((low + state) * 287) ^ (seed * state).
      state ^= (low + state) * 287 ^ seedValue * state;
      mix = (state >> (t & 0x1f)) + (853937744 + state);
      out[pos] = values[pos] * (((Integer.rotateLeft(853937744, 26) - mix ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Maps each of up to 32 values to a derived int through state carried across elements, then
   * sorts those ints. The array returned holds the derived values, not the inputs, in ascending
   * order unless descending is true.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 853937571;
    int salt = reversed ^ 0x32e60da3;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      // salt - salt cancels, so mix gains rotr(salt, value & 0x1f).
      mix -= salt - salt - Integer.rotateRight(salt, value & 0x1f);
      int t = state ^ ((mix | salt) ^ mix & 0x1e2) + (mix >> (salt & 0x1f));
      for (int k = 0; k < 4; k++) {
        if ((mix ^ k) == salt) {
          mix -= (mix + value) * 677;
        } else {
          salt ^= seed * t ^ Integer.rotateLeft(t, k & 0x1f);
        }
      }
      state = t ^ (Integer.bitCount(value) ^ t ^ mix + salt);
      out[pos] = Integer.rotateLeft(mix, 24) + salt ^ state;
    }
    // selection sort, largest first when descending is set
    for (int pos = 0; pos < count; pos++) {
      // Each outer pass finds the extreme of out[pos..count-1] and swaps it into pos, about
      // count²/2 comparisons: 496 for 32 elements.
      int pick = pos;
      for (int j = pos + 1; j < count; j++) {
        // The strict comparison keeps the first of equal values as pick; when pick stays at pos,
        // the swap changes nothing.
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
          pick = j;
        }
      }
      int tmp = out[pos];
      out[pos] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  /**
   * Copies entries into a new insertion-ordered map under keys of the form prefix + key + hex
   * suffix. The suffix comes from state carried across entries, so it depends on the input map's
   * iteration order. A null map gives an empty map, and null keys or values become the string
   * "null" through String.valueOf.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> values, String prefix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 853938027;
    int salt = bits ^ 0x32e60f6b;
    Map<String, String> out = new LinkedHashMap<>();
    if (values == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : values.entrySet()) {
      String key = String.valueOf(entry.getKey());
      // Hashes the string form, so a null key hashes as "null".
      int hash = key.hashCode();
      int t = salt + hash;
      mix ^= state - t + (t - hash);
      salt = t ^ (Integer.lowestOneBit(seed) ^ mix);
      int u = state - ((mix | mix) ^ mix & 0x3d8);
      int branch = Integer.rotateRight(salt, mix & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          salt ^= u - seed - (u + mix);
        }
      } else {
        mix = u + salt;
      }
      int rounds = 2;
      do {
        state = Integer.rotateLeft(mix, seed & 0x1f);
      } while (--rounds > 0);
      // Integer.toHexString prints lowercase hex without leading zeros, 1 to 8 chars: 0 gives "0"
      // and -1 gives "ffffffff". If two entries build the same full key, the later put replaces
      // the earlier value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 5) ^ state ^ salt),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Uses the same Euclid step as the other gcd mixers, but the operand offsets come from q and w,
   * which mix a, seed and a fixed constant.
   */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x32e60f8a;
    int rounds = 2;
    while (rounds-- > 0) {
      // The post-decrement test runs before the body, so rounds is 1 and then 0 inside it.
      if (((y | rounds) ^ y & 0x38d) < rounds) {
        x ^= Integer.rotateLeft(853938058, 10) ^ (Integer.reverseBytes(853938058) ^ y);
      } else {
        y = (853938058 << (rounds & 0x1f)) - y * 853938058;
      }
    }
    int t = x ^ Integer.reverseBytes(seed);
    int u = 853938058 + Integer.rotateLeft(t, t & 0x1f);
    int v = t - Integer.rotateLeft(t, y & 0x1f);
    int w = u ^ (seed + v) * 683 - (u + v);
    int q = v ^ y * a - v * a;
    // Both operands lie between 1 and 2147483648 + 256, so every remainder fits in a long.
    long left = Math.abs((long) a) + (q & 0xff) + 1L;
    long right = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm on the adjusted inputs
    while (right != 0L) {
      long rest = left % right;
      left = right;
      right = rest;
    }
    return left ^ (q ^ Integer.rotateLeft(w, 31) ^ y);
  }

  /**
   * Hashes up to 16 rows of up to 16 ints each into one long, skipping null rows and reading each
   * row right to left. The high word mixes mix, salt and state, and mix is the low word. A null or
   * empty grid returns the packing of the starting values.
   */
  public long matrixHash(int[][] grid) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 853937755;
    int salt = reversed ^ 0x32e60e5b;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
      int[] row = grid[rowIndex];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int col = 0; col < cols; col++) {
          // cols never exceeds row.length, so cols - 1 - col stays in range; for a row of length
          // 20, only indices 15 down to 0 are read.
          int value = grid[rowIndex][cols - 1 - col];
          int shift = value & 0x1f;
          int rotated = Integer.rotateLeft(mix, shift);
          int rounds = 2;
          while (rounds-- > 0) {
            // The rotate distance comes from mix while state is compared with its own rotation;
            // the subtract path runs when rotating doesn't raise state's signed value.
            if (Integer.rotateLeft(state, mix & 0x1f) <= state) {
              state -= rotated * value + (mix >> shift);
            } else {
              rotated ^= mix * rotated - (Integer.bitCount(mix) ^ mix);
            }
          }
          state ^= Integer.rotateLeft(rotated, seed & 0x1f);
          int seedValue = seed;
          mix = mix * state - (state - seedValue);
          int t = rotated + (Integer.lowestOneBit(seedValue) ^ state);
          salt = (t + t) * 797;
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 30) - salt ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Spreads up to 64 positions over four counters. Each position adds (salt & 3) + 1, which is 1
   * to 4, to the bucket chosen by the mixed value, so the total over all buckets lies between
   * count and 4 * count.
   */
  public int[] charBuckets(String text) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 853937733;
    int salt = reversed ^ 0x32e60e45;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    int[] buckets = new int[4];
    for (int pos = 0; pos < count; pos++) {
      text.charAt(count - 1 - pos);
      int rounds = 1;
      while (rounds-- > 0) {
        salt += mix >> (salt & 0x1f);
        state += salt - salt + ((salt | mix) ^ salt & 0xe5);
      }
      salt = seed + state;
      mix ^= salt << (salt & 0x1f);
      state -= Integer.rotateRight(mix, mix & 0x1f);
      for (int k = 0; k < 4; k++) {
        state = state - salt ^ (Integer.lowestOneBit(state) ^ state);
      }
      // Clearing the sign bit before % keeps the index in 0..3; a negative operand would give a
      // negative remainder.
      buckets[((Integer.rotateLeft(mix, 30) ^ state ^ salt) & 0x7fffffff) % 4] += (salt & 3) + 1;
    }
    return buckets;
  }

  /**
   * Reads text first to last and emits one char in 32..95 per input char, up to 64, with state and
   * mix carried across positions.
   */
  public String scrambleTextAlt(String text) {
    int state = seed;
    Integer.bitCount(state);
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    int mix = 853937636;
    for (int pos = 0; pos < count; pos++) {
      char ch = text.charAt(pos);
      // state | state is state, so t = (state & 0x33c) ^ state, which is state with the bits of
      // 0x33c cleared.
      int t = state & 0x33c ^ (state | state);
      int seedValue = seed;
      mix += mix * t;
      int u = (seedValue + t) * 901 + (Integer.reverseBytes(t) ^ mix) ^ ((t | seedValue) ^ t & 0x125);
      int rounds = 2;
      while (rounds-- > 0) {
        if ((seed ^ u) <= t) {
          u += Integer.rotateLeft(t, u & 0x1f) - ((t | ch) ^ t & 0x233);
        } else {
          mix = mix & 0x84 ^ (mix | mix) ^ (u ^ rounds);
        }
      }
      int shifted;
      // Wraparound can make (t + u) * 407 smaller than t even when both are positive.
      if ((t + u) * 407 < t) {
        shifted = t - (mix >> (mix & 0x1f) ^ u - seed);
        mix ^= (shifted + mix) * 689 ^ (Integer.bitCount(u) ^ mix);
      } else {
        shifted = t - (t * t ^ (Integer.reverse(u) ^ mix));
      }
      state = mix << (u & 0x1f) ^ Integer.rotateLeft(u, seed & 0x1f) ^ u;
      out.append((char) (((state ^ Integer.rotateLeft(mix, 20) - shifted) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Counts the items of data, up to 32, under a key made of the trimmed item plus a one- or
   * two-digit hex tag 0..1f from carried state; the map keeps first-seen order. Null items count
   * under "" plus their tag, and the same text can land under different keys at different
   * positions.
   */
  public Map<String, Integer> countTrimmedEntries(String[] data) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 853938171;
    int salt = reversed ^ 0x32e60ffb;
    int count = data == null ? 0 : Math.min(data.length, 32);
    Map<String, Integer> result = new LinkedHashMap<>();
    for (int pos = 0; pos < count; pos++) {
      String item = data[pos];
      if (item != null) {
        item.hashCode();
      }
      int t = mix ^ salt + state;
      int rounds = 2;
      while (rounds-- > 0) {
        int shift = state & 0x1f;
        salt = (salt ^ (Integer.rotateLeft(state, shift) ^ state >> shift)) - (Integer.reverseBytes(seed) ^ state);
      }
      state -= state + t;
      mix = ((state | t) ^ state & 0x135) - (t ^ salt);
      String raw = data[pos];
      // Text and tag are joined without a separator, so "a" + "11" and "a1" + "1" both give "a11"
      // and share one count.
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(mix, 9) + salt ^ state) & 0x1f);
      // The get then put counts up: a missing key starts at 1 and an existing one becomes previous
      // + 1.
      Integer previous = result.get(key);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      result.put(key, total);
    }
    return result;
  }

  /**
   * Walks the grid like matrixHash, with the 16 by 16 cap, null rows skipped and columns right to
   * left, but with a different mixing core; only mix, salt and state reach the packed result.
   */
  public long matrixDigest(int[][] grid) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 853937757;
    int salt = bits ^ 0x32e60e5d;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
      int[] row = grid[rowIndex];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int col = 0; col < cols; col++) {
          int value = grid[rowIndex][cols - 1 - col];
          int t = salt + salt * mix;
          // state - (2 * state) * 385 equals state * -769 with wraparound.
          state -= (state + state) * 385;
          int rounds = 4;
          while (rounds-- > 0) {
            t ^= Integer.reverse(value) ^ mix;
            // reverseBytes moves the small counter (3, 2, 1, 0 inside the body) into the top byte,
            // so 1 becomes 0x01000000.
            mix += Integer.reverseBytes(rounds) ^ state;
          }
          salt = t + (mix + t - (state ^ state));
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 9) - salt ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Derives up to 32 ints and sorts them. Each input enters only through its bit count, so inputs
   * with equal bit counts, such as 3 and 5, give the same derived value at the same position.
   */
  public int[] sortIntsAlt(int[] values, boolean descending) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 853937774;
    int salt = reversed ^ 0x32e60e6e;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      int rounds = 2;
      do {
        // mix ^= mix + mix runs twice, once per do-while pass.
        mix ^= mix + mix;
        state -= (Integer.lowestOneBit(state) ^ state) - (Integer.highestOneBit(seed) ^ mix);
      } while (--rounds > 0);
      salt += (state + mix) * 29;
      int t = Integer.bitCount(value) ^ mix;
      state = t ^ ((mix + mix) * 633 ^ (t ^ mix));
      out[pos] = Integer.rotateLeft(mix, 1) ^ state ^ salt;
    }
    // selection sort, largest first when descending is set
    for (int pos = 0; pos < count; pos++) {
      // This is the same selection sort as sortInts; with at most 32 elements it makes at most 496
      // comparisons.
      int pick = pos;
      for (int j = pos + 1; j < count; j++) {
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
          pick = j;
        }
      }
      int tmp = out[pos];
      out[pos] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  /**
   * Suffixes each key with hex from a value mixed from the key's hashCode and the running state.
   * prefix only goes into the key text, so the suffixes depend on the keys, their order and seed.
   */
  public Map<String, String> prefixKeysAlt(Map<String, String> values, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 853937283;
    int salt = reversed ^ 0x32e60c83;
    Map<String, String> out = new LinkedHashMap<>();
    if (values == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : values.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int product = mix * state;
      // << binds tighter than ^, so this subtracts product ^ (mix << (seed & 0x1f)).
      salt = (salt ^ product) - (product ^ mix << (seed & 0x1f));
      mix += hash ^ state;
      int rounds = 3;
      // rounds is 2, 1, 0 inside the body, so salt gains state ^ 2, state ^ 1 and state ^ 0 in
      // turn, each with the updated state.
      while (rounds-- > 0) {
        state += mix * mix;
        salt += state ^ rounds;
      }
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 26) - salt ^ state),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Returns the last index whose derived value equals target, or -1. target enters through the
   * starting x = seed ^ target, and each element's low five bits set the shift in the y update.
   */
  public int indexOfMatchAlt(int[] values, int target) {
    int x = seed ^ target;
    int bits = Integer.bitCount(x);
    int y = 853938137;
    int z = bits ^ 0x32e60fd9;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      z -= x - x;
      // x ^ (seed ^ x) cancels to seed.
      int t = x ^ (seed ^ x);
      int rounds = 4;
      do {
        y += (Integer.bitCount(y) ^ y) - (y << (value & 0x1f));
        z -= t + t - (t - seed);
      } while (--rounds > 0);
      // t - t and t ^ t are both 0, so x becomes t, which is seed.
      x = t + (t - t + (t ^ t));
      Integer.rotateRight(z, y & 0x1f);
      for (int k = 0; k < 3; k++) {
        z ^= (y | x) ^ y & 0x374;
      }
      if ((Integer.rotateLeft(y, 3) - z ^ x) == target) {
        best = pos;
      }
    }
    return best;
  }

  /**
   * Compares the key's hashCode with a rotated mix to choose how t is formed; mix changes only on
   * the first path.
   */
  public Map<String, String> prefixKeysShifted(Map<String, String> values, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 853938175;
    int salt = reversed ^ 0x32e60fff;
    Map<String, String> out = new LinkedHashMap<>();
    if (values == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : values.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int product = state * salt;
      int t;
      if (Integer.rotateRight(mix, mix & 0x1f) > hash) {
        mix += salt + mix - (mix + product) * 233;
        t = product + (mix ^ hash);
      } else {
        t = product - (product ^ hash);
      }
      state = t - Integer.rotateRight(mix, seed & 0x1f);
      // salt is reset from mix for each entry rather than accumulated.
      salt = mix - seed;
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 22) ^ state ^ salt),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Produces up to 64 packed longs while index counts down. x, y and z carry between steps, and y
   * forms each low word.
   */
  public List<Long> longChain(int steps) {
    int x = seed ^ steps;
    int reversed = Integer.reverseBytes(x);
    int y = 853937972;
    int z = reversed ^ 0x32e60f34;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, steps));
    for (int pos = 0; pos < limit; pos++) {
      int index = limit - 1 - pos;
      x ^= (x + z) * 803;
      // - and >>> bind tighter than ^, so this is (y - (...)) ^ (z >>> (index & 0x1f)).
      y = y - (((y | index) ^ y & 0x2bb) + (y + y)) ^ z >>> (index & 0x1f);
      Integer.lowestOneBit(x);
      for (int k = 0; k < 3; k++) {
        z ^= z * x;
      }
      int rounds = 4;
      while (rounds-- > 0) {
        // index is fixed within one element, so the four passes differ only through the changing
        // z.
        z = (z - index) * y;
      }
      z += Integer.rotateRight(y, x & 0x1f) ^ z * x;
      out.add((long) (Integer.rotateLeft(y, 11) + z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  /**
   * Gcd mixer whose offsets come from u and v. When (seed + base) * 743 hits the fixed constant
   * exactly, u instead mixes base with its byte-reversed form.
   */
  public long euclidMixB(int a, int b) {
    int base = a ^ b ^ seed;
    int t = (Integer.bitCount(base) ^ 0x32e60d36 ^ base - base) + 1707874924 - ((base | base) ^ base & 0x83);
    int u;
    if ((seed + base) * 743 != 853937462) {
      u = base + ((t | 0x32e60d36) ^ t & 0x24d);
      t ^= t * t;
    } else {
      u = base - (Integer.reverseBytes(base) ^ base);
    }
    int shift = u & 0x1f;
    int v = 853937462 + (853937462 - t ^ Integer.rotateRight(t, shift));
    int rotated = Integer.rotateLeft(v, shift);
    // u & 0xff and v & 0xff add 0..255, and the + 1 keeps both operands at least 1.
    long left = Math.abs((long) a) + (u & 0xff) + 1L;
    long right = Math.abs((long) b) + (v & 0xff) + 1L;
    // Euclid's algorithm on the adjusted inputs
    while (right != 0L) {
      long rest = left % right;
      left = right;
      right = rest;
    }
    // The expression is u ^ (rotl(v, 9) + rotated), widened to long before the xor with the gcd.
    return left ^ (u ^ Integer.rotateLeft(v, 9) + rotated);
  }

  /**
   * Gcd mixer whose branch compares a reversed constant xor t with a itself; both paths set u from
   * constants and bits, and x and y then give the gcd offsets.
   */
  public long euclidMixC(int a, int b) {
    int base = a ^ b ^ seed;
    int bits = Integer.bitCount(base) ^ 0x32e60efa;
    int t = base ^ Integer.rotateLeft(bits, 26) + (bits << 26);
    int u;
    if ((Integer.reverse(853937914) ^ t) != a) {
      int seedValue = seed;
      bits += bits ^ seedValue;
      u = 0x32e60efa ^ Integer.rotateRight(853937914, seedValue & 0x1f);
    } else {
      u = 853937914 + (bits + bits);
    }
    int seedValue = seed;
    int v = t + (bits + seedValue);
    int w = u - (((bits | u) ^ bits & 0xc4) + (v ^ a));
    // - binds tighter than ^, so x = v ^ ((bits - seed) - rotl(w, seed & 0x1f)).
    int x = v ^ bits - seedValue - Integer.rotateLeft(w, seedValue & 0x1f);
    int y = w - (x - a);
    long left = Math.abs((long) a) + (x & 0xff) + 1L;
    long right = Math.abs((long) b) + (y & 0xff) + 1L;
    // Euclid's algorithm on the adjusted inputs
    while (right != 0L) {
      long rest = left % right;
      left = right;
      right = rest;
    }
    return left ^ (x ^ Integer.rotateLeft(y, 6) ^ bits);
  }

  /**
   * Scales up to 32 values. Each element's low 32 bits enter mix through product, and state
   * carries between elements, so later factors depend on earlier values.
   */
  public double[] blendDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 853938025;
    int salt = reversed ^ 0x32e60f69;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int pos = 0; pos < count; pos++) {
      int low = (int) Double.doubleToLongBits(values[pos]);
      int rounds = 1;
      while (rounds-- > 0) {
        int shift = mix & 0x1f;
        if (salt >> shift <= mix) {
          state -= mix >>> shift ^ state * mix;
        } else {
          salt += mix;
        }
      }
      state ^= state ^ state;
      int t = Integer.bitCount(salt) ^ salt;
      int product = low * salt;
      mix = t * salt + product;
      // state - salt is taken before & 3, which picks a case from 0 to 3; cases 2 and 3 share the
      // subtracting path.
      int branch = state - salt & 3;
      if (branch != 0) {
        if (branch != 1) {
          state -= (salt ^ salt) - (state - mix);
        } else {
          state ^= product;
        }
      } else {
        salt -= (Integer.reverse(seed) ^ mix) + (salt + state) * 103;
      }
      out[pos] = values[pos] * (((Integer.rotateLeft(mix, 16) - salt ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) salt) + 1.0);
    }
    return out;
  }

  /**
   * Int-to-int mix. z comes from the byte-reversed seed ^ input; t and u combine z, y and seed; v
   * folds them together before input enters the final xor.
   */
  public int mixIntAlt(int input) {
    int x = seed ^ input;
    int reversed = Integer.reverseBytes(x);
    int y = 853937497;
    int z = reversed ^ 0x32e60d59;
    Integer.reverse(853937497);
    for (int k = 0; k < 4; k++) {
      y -= x ^ x;
    }
    int seedValue = seed;
    int t = z * seedValue + (y + y) * 321;
    int u = (seedValue + t) * 837;
    int v = t ^ (Integer.rotateRight(u, y & 0x1f) ^ (y + u) * 665);
    return input ^ u ^ Integer.rotateLeft(y + ((v ^ input) + (v - seed)), 18) ^ u;
  }

  /**
   * Int mix with two compare-driven passes followed by one more round on t and u.
   */
  public int mixIntB(int input) {
    int x = seed ^ input;
    int reversed = Integer.reverse(x);
    int y = 853937463;
    int z = reversed ^ 0x32e60d37;
    int t = x - (z * 853937463 + 853937463 * input);
    for (int k = 0; k < 2; k++) {
      // With k = 0 the test is 0 > t, so it holds for negative t; with k = 1 it is y > t.
      if (y * k > t) {
        t -= Integer.rotateRight(z, t & 0x1f) + Integer.rotateRight(y, input & 0x1f);
      } else {
        y ^= Integer.rotateLeft(t, seed & 0x1f);
      }
    }
    int u = z - (z + t - (y - input));
    int rounds = 1;
    while (rounds-- > 0) {
      if (y + y != t) {
        t -= (seed ^ u) + (Integer.reverse(t) ^ t);
      } else {
        t = t * rounds + (y ^ u);
      }
    }
    int doubled = y + y;
    return Integer.rotateLeft((Integer.highestOneBit(t) ^ t) - (doubled + u) * 975 ^ doubled, 9) - u ^ t;
  }

  public long[] runningHashes(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 853937930;
    int salt = bits ^ 0x32e60f0a;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] hashes = new long[count];
    long acc = 0L;
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      int seedValue = seed;
      int t = salt - (state << (mix & 0x1f)) - (mix * seedValue - mix * seedValue);
      mix -= (mix ^ value) + mix * value;
      state ^= t - seedValue ^ t * state;
      int u = Integer.highestOneBit(mix) ^ state;
      int seedLatest = seed;
      salt = t + (u - (mix + seedLatest));
      int branch = (mix + seedLatest) * 797 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              mix ^= mix - seedLatest + (state + state);
            } else {
              salt += seedLatest + salt - state * salt;
            }
          } else {
            state += Integer.rotateLeft(state, salt & 0x1f);
          }
        } else {
          mix = salt << (mix & 0x1f) ^ (Integer.highestOneBit(value) ^ mix);
        }
      } else {
        mix = Integer.rotateRight(salt, mix & 0x1f);
      }
      acc -= (long) (Integer.rotateLeft(mix, 26) ^ state ^ salt) << 32 ^ mix & 0xffffffffL;
      hashes[pos] = acc;
    }
    return hashes;
  }

  public int[] sortIntsB(int[] values, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 853937551;
    int salt = reversed ^ 0x32e60d8f;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      int shift = mix & 0x1f;
      int t = salt + Integer.rotateLeft(state, shift);
      int u = state ^ Integer.rotateRight(t, shift);
      int v = u + (t - u + u * mix);
      for (int k = 0; k < 4; k++) {
        if (t * mix == v) {
          v = (Integer.lowestOneBit(value) ^ v) - (v + value);
        } else {
          mix -= mix ^ t;
        }
      }
      salt = v - value - (mix + v) * 521;
      state = v - (value + salt + (salt >>> (salt & 0x1f)));
      int rounds = 4;
      do {
        int diff = state - salt;
        int seedValue = seed;
        salt = diff + (diff + seedValue - (seedValue ^ diff));
      } while (--rounds > 0);
      out[pos] = Integer.rotateLeft(mix, 26) + salt ^ state;
    }
    // selection sort, largest first when descending is set
    for (int pos = 0; pos < count; pos++) {
      int pick = pos;
      for (int j = pos + 1; j < count; j++) {
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
          pick = j;
        }
      }
      int tmp = out[pos];
      out[pos] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  public long euclidMixD(int a, int b) {
    int base = a ^ b ^ seed;
    int t = Integer.reverse(base) ^ 0x32e60c6e;
    if (((t | a) ^ t & 0x239) != a) {
      int seedValue = seed;
      t = t - (base + seedValue ^ (t + 853937262) * 785)
          - ((853937262 + base) * 187 + (Integer.reverse(seedValue) ^ 0x32e60c6e));
    } else {
      base = base + t ^ (0x32e60c6e ^ a);
    }
    for (int k = 0; k < 2; k++) {
      base ^= (base + t) * 75 ^ Integer.rotateLeft(base, t & 0x1f);
    }
    int seedValue = seed;
    int u = t + t * a;
    int v = 853937262 + (853937262 * seedValue - seedValue * t) + (u ^ u);
    int w = v + (u - u + Integer.rotateLeft(v, u & 0x1f));
    int q = u - (Integer.rotateLeft(base, seed & 0x1f) ^ ((u | w) ^ u & 0x34d));
    long left = Math.abs((long) a) + (base & 0xff) + 1L;
    long right = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm on the adjusted inputs
    while (right != 0L) {
      long rest = left % right;
      left = right;
      right = rest;
    }
    return left ^ (base ^ Integer.rotateLeft(w, 24) ^ q);
  }

  /**
   * Int mix that branches on whether (t + x) * 83, after wraparound, exceeds the fixed constant; y
   * is rebuilt only on the else path.
   */
  public int mixIntC(int input) {
    int x = seed ^ input;
    int reversed = Integer.reverse(x);
    int y = 853937851;
    int z = reversed ^ 0x32e60ebb;
    int t = (z ^ ((z | x) ^ z & 0x26c) - (x + x)) + input;
    if ((t + x) * 83 > 853937851) {
      t -= Integer.rotateRight(853937851, 27) ^ x - 853937851;
    } else {
      y = 853937851 + (853937851 * t ^ (853937851 + t) * 641);
    }
    int u = t * x ^ x;
    int v = u ^ y * u;
    int w = t + (Integer.bitCount(seed) ^ t ^ y >>> (v & 0x1f));
    // - binds tighter than ^, so the result is v ^ (rotl(y, 16) - w).
    return v ^ Integer.rotateLeft(y, 16) - w;
  }

  /**
   * Hashes the grid with the same 16 by 16 cap, null-row skip and right-to-left columns as the
   * other grid methods. Each cell updates state by one of two formulas, depending on whether
   * xoring seed into salt raises it.
   */
  public long matrixFold(int[][] grid) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 853937597;
    int salt = reversed ^ 0x32e60dbd;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
      int[] row = grid[rowIndex];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int col = 0; col < cols; col++) {
          int value = grid[rowIndex][cols - 1 - col];
          int t = Integer.reverse(value) ^ mix;
          int u = salt + state;
          int v = mix ^ t + u * 441;
          int seedValue = seed;
          state = ((salt ^ seedValue) >= salt
              ? (state ^ ((seedValue + state) * 771 ^ u)) + ((salt | value) ^ salt & 0x150)
              : state - ((v | v) ^ v & 0x107)) + (v << (value & 0x1f));
          // salt - salt is 0, so mix becomes the negated masked state; salt itself keeps its
          // starting value for the whole grid.
          mix = salt - salt - ((state | salt) ^ state & 0x137);
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 27) - salt ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Int mix whose three-pass loop either squares v or folds it into w; q is then chosen by whether
   * v * t, after wraparound, reaches 15.
   */
  public int mixIntD(int input) {
    int x = seed ^ input;
    int y = 0x32e60e25 ^ Integer.reverseBytes(x);
    int doubled = y + y;
    int t = Integer.rotateLeft(x, x & 0x1f) + doubled;
    int u = y - (doubled + y * x);
    int v = u + (input ^ u);
    int w = (x | t) ^ x & 0x91 ^ x;
    for (int k = 0; k < 3; k++) {
      // k is 0, 1, 2, so the squaring path needs t - v to be no greater than the pass number.
      if (t - v <= k) {
        v *= v;
      } else {
        w ^= ((t | v) ^ t & 0x38a) + (w + v);
      }
    }
    int q;
    if (v * t >= 15) {
      q = v + ((t ^ t) + (v + w) * 677) - (Integer.rotateRight(t, t & 0x1f) - (w ^ t));
    } else {
      q = v + v * v;
    }
    return w ^ Integer.rotateLeft(q - seed ^ t, 28) - q;
  }

  /**
   * Int mix in which input's low five bits give the shift used on both x and u; the branch
   * compares u shifted left by it with 13.
   */
  public int mixIntE(int input) {
    int x = seed ^ input;
    int y = Integer.bitCount(x) ^ 0x32e60f72;
    int shift = input & 0x1f;
    int t = y + ((x >> shift) - (853938034 + input));
    Integer.rotateRight(x, t & 0x1f);
    int u = t - input;
    if (u << shift < 13) {
      // t * t - x * x wraps, and the arithmetic >> keeps x's sign.
      u = u - (t * t - x * x) + (x >> (seed & 0x1f));
    } else {
      x ^= ((seed | x) ^ x & 0xb6) - (x >>> (u & 0x1f));
    }
    int v = t + x ^ (Integer.reverse(u) ^ x);
    return Integer.rotateLeft(u, 21) ^ x ^ v;
  }

  /**
   * Maps up to 32 ints to derived ints in input order, without sorting, carrying state, mix and
   * salt across elements.
   */
  public int[] mixInts(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 853937511;
    int salt = reversed ^ 0x32e60d67;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      int t = state + (state + salt);
      int shift = value & 0x1f;
      int u = t + ((salt ^ t) + Integer.rotateRight(mix, shift));
      // salt -= salt - seed + r leaves salt = seed - r, with r = rotr(u, shift), so the old salt
      // is replaced.
      salt -= salt - seed + Integer.rotateRight(u, shift);
      int rounds = 4;
      do {
        int uShift = u & 0x1f;
        if (u >> uShift > mix) {
          u += u + u - ((mix | mix) ^ mix & 0xe8);
        } else {
          mix += salt >> uShift;
        }
      } while (--rounds > 0);
      int seedValue = seed;
      int v = u * salt ^ salt - seedValue;
      Integer.rotateRight(mix, seedValue & 0x1f);
      int saltShift = salt & 0x1f;
      Integer.rotateLeft(v, saltShift);
      for (int k = 0; k < 4; k++) {
        // saltShift is fixed before this loop, so salt >> saltShift is the same addend in all four
        // passes.
        mix += (mix >>> (seed & 0x1f)) + (salt >> saltShift);
      }
      state = v + (salt - value);
      out[pos] = Integer.rotateLeft(mix, 29) ^ state ^ salt;
    }
    return out;
  }

  /**
   * Byte mix in which each input byte moves y and x before four compare-driven rounds. The byte is
   * sign-extended in int math, so 0xff counts as -1.
   */
  public byte[] mixBytesAlt(byte[] input, int mix) {
    int x = mix ^ seed;
    int reversed = Integer.reverse(x);
    int y = 853937397;
    int z = reversed ^ 0x32e60cf5;
    int count = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[count];
    for (int pos = 0; pos < count; pos++) {
      byte b = input[pos];
      y += y - b;
      int t = x - b * z;
      x = t - (Integer.lowestOneBit(y) ^ t);
      int u = (z + z) * 423 ^ (y + y) * 29;
      int rounds = 4;
      while (rounds-- > 0) {
        if ((x ^ u) >= y) {
          y += Integer.bitCount(x) ^ y;
        } else {
          y -= (x | x) ^ x & 0xe1;
        }
      }
      z = u - (y + u) * 77;
      // Only the low 8 bits of the mix survive the cast.
      out[pos] = (byte) (Integer.rotateLeft(y, 10) ^ x ^ z);
    }
    return out;
  }

  /**
   * Derives one int per element in input order. value enters only at the end, through its
   * byte-reversed form, after state and salt are updated from the carried state.
   */
  public int[] mixIntsAlt(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 853937892;
    int salt = reversed ^ 0x32e60ee4;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      int shift = salt & 0x1f;
      int t = mix ^ (state ^ mix) - (mix >> shift);
      for (int k = 0; k < 4; k++) {
        t ^= salt * state;
      }
      int rounds = 2;
      while (rounds-- > 0) {
        // rounds is 1 and then 0 inside the body; with 0 the rotation changes nothing, so the test
        // is state >= state, which holds.
        if (Integer.rotateLeft(state, rounds & 0x1f) >= state) {
          state ^= t * state;
        } else {
          t -= state << (state & 0x1f);
        }
      }
      salt -= Integer.rotateRight(t, shift);
      state += Integer.bitCount(salt) ^ salt;
      int u = salt - state + (t ^ seed);
      mix = (Integer.reverseBytes(value) ^ state) + u;
      out[pos] = Integer.rotateLeft(mix, 2) ^ state ^ salt;
    }
    return out;
  }

  /**
   * Works like cumulativeHashes but adds the packed words with wrapping long addition instead of
   * xor, so hashes[pos] is the running total over elements 0..pos.
   */
  public long[] accumulateHashes(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 853937592;
    int salt = bits ^ 0x32e60db8;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] hashes = new long[count];
    long acc = 0L;
    for (int pos = 0; pos < count; pos++) {
      int[] parts = new int[2];
      int value = values[pos];
      mix -= salt + value + (salt ^ mix);
      int t = mix * value + (Integer.reverseBytes(state) ^ state);
      parts[0] = Integer.bitCount(t) ^ t;
      parts[1] = t * value;
      for (int k = 0; k < 2; k++) {
        // parts[0] and parts[1] are fixed before this loop, and each pass subtracts a term built
        // from one of them.
        mix -= (Integer.reverseBytes(parts[k]) ^ t) - (state >> (parts[k] & 0x1f));
      }
      int u = state - (seed + mix - (state ^ state));
      salt = t + (Integer.reverse(value) ^ t);
      state = (salt + salt) * 433 - Integer.rotateRight(u, value & 0x1f);
      acc += (long) (Integer.rotateLeft(mix, 20) - salt ^ state) << 32 ^ mix & 0xffffffffL;
      hashes[pos] = acc;
    }
    return hashes;
  }

  /**
   * Derives up to 32 ints from state carried across positions, then sorts them with the same
   * selection sort as the other sorters.
   */
  public int[] sortIntsC(int[] values, boolean descending) {
    int state = seed;
    Integer.reverseBytes(state);
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      int t = (seed + state) * 865;
      state ^= (t + state) * 647;
      int u = Integer.rotateLeft(state, state & 0x1f) - (t << (seed & 0x1f));
      for (int k = 0; k < 2; k++) {
        // u * u wraps, so the square can be negative and pass this test.
        if (u * u <= state) {
          t ^= state;
        } else {
          state ^= ((t | t) ^ t & 0x183) - ((t | k) ^ t & 0x308);
        }
      }
      out[pos] = Integer.rotateLeft(t - (Integer.highestOneBit(state) ^ u), 31) + u ^ state;
    }
    // selection sort, largest first when descending is set
    for (int pos = 0; pos < count; pos++) {
      int pick = pos;
      for (int j = pos + 1; j < count; j++) {
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
          pick = j;
        }
      }
      int tmp = out[pos];
      out[pos] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  /**
   * Reads text first to last and emits chars in 32..95. Each char chooses among four cases and
   * also sets the shift applied to salt in the mix update.
   */
  public String encodeChars(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 853937981;
    int salt = reversed ^ 0x32e60f3d;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      char ch = text.charAt(pos);
      int t = mix & 0x3b7 ^ (mix | mix);
      // Case 2 leaves state and salt as they are; case 1 updates salt, while cases 3 and 0 update
      // state.
      int branch = (state + ch) * 601 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            state += Integer.rotateRight(t, salt & 0x1f);
          }
        } else {
          salt += t ^ state ^ (Integer.highestOneBit(state) ^ t);
        }
      } else {
        state -= Integer.lowestOneBit(ch) ^ state;
      }
      int seedValue = seed;
      // + and >> bind tighter than ^, so mix = (state + ch) ^ (salt >> (ch & 0x1f)).
      mix = state + ch ^ salt >> (ch & 0x1f);
      state -= salt + seedValue;
      salt ^= (ch + state) * 547 - (seedValue + salt);
      out.append((char) (((Integer.rotateLeft(mix, 18) + salt ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Starts from a fresh MixDigest's mixScalar(input) xored with seed, then runs three passes. Each
   * pass overwrites z from t before t changes, so z ends from the t in force before the last
   * update.
   */
  public int mixIntF(int input) {
    int x = new MixDigest().mixScalar(input) ^ seed;
    int y = Integer.bitCount(x) ^ 0x32e60d2e;
    int z = x - (0x32e60d2e ^ x);
    int t = 853937454 + (Integer.highestOneBit(y) ^ 0x32e60d2e);
    for (int k = 0; k < 3; k++) {
      z = (t | t) ^ t & 0x66;
      t -= seed + t + (y ^ k);
    }
    return z ^ Integer.rotateLeft(t + Integer.rotateRight(y, seed & 0x1f) + (seed + y), 25) - y;
  }

  /**
   * Works like charBuckets but with twelve bins. Each char's low five bits set the shift used in
   * mixing, each position adds 1 to 4 to one bin, and the sign bit is cleared so % 12 yields
   * 0..11.
   */
  public int[] histogramBuckets(String input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 853937915;
    int salt = bits ^ 0x32e60efb;
    if (input == null) {
      input = "";
    }
    int count = Math.min(input.length(), 64);
    int[] bins = new int[12];
    for (int pos = 0; pos < count; pos++) {
      // Only a char's low five bits count here, so 'A' (65) and 'a' (97) both give shift 1.
      int shift = input.charAt(pos) & 0x1f;
      int t = mix - ((salt >>> shift) - ((mix | mix) ^ mix & 0x3dd));
      mix = t ^ (t << shift ^ salt - state);
      for (int k = 0; k < 4; k++) {
        if (state * salt <= mix) {
          state -= mix ^ mix;
        } else {
          mix ^= Integer.reverseBytes(mix) ^ salt;
        }
      }
      state += (mix + salt) * 647 + Integer.rotateRight(mix, salt & 0x1f);
      bins[((Integer.rotateLeft(mix, 1) ^ state ^ salt) & 0x7fffffff) % 12] += (salt & 3) + 1;
    }
    return bins;
  }

  /**
   * Byte mix that picks one of four cases from u * x; cases 2 and 3 share the z update.
   */
  public byte[] mixBytesB(byte[] input, int mix) {
    int x = mix ^ seed;
    int reversed = Integer.reverse(x);
    int y = 853937655;
    int z = reversed ^ 0x32e60df7;
    int count = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[count];
    for (int pos = 0; pos < count; pos++) {
      byte b = input[pos];
      int t = Integer.reverseBytes(x) ^ x;
      int seedValue = seed;
      int u = y - (t ^ (y + seedValue) * 785);
      int branch = u * x & 3;
      if (branch != 0) {
        if (branch != 1) {
          // b is sign-extended, so lowestOneBit reads its int form; for (byte) -128 that is 128.
          z += Integer.lowestOneBit(b) ^ u;
        } else {
          u += z ^ b;
        }
      } else {
        u = z - z ^ ((z | seedValue) ^ z & 0x210);
      }
      z = Integer.rotateLeft(z, z & 0x1f) + (u >> (u & 0x1f));
      y = u ^ x * x - (z - b);
      out[pos] = (byte) (Integer.rotateLeft(y, 2) ^ x ^ z);
    }
    return out;
  }

  /**
   * Int mix with a four-way branch on y + x. After the final loop, t is y + seed and x is 0,
   * because t ^ t clears it.
   */
  public int mixIntG(int input) {
    int x = seed ^ input;
    int y = Integer.reverse(x) ^ 0x32e60c50;
    int z = 0x32e60c50 ^ Integer.rotateLeft(y, input & 0x1f) ^ y * x + (x ^ input);
    // + binds tighter than &, so this is (y + x) & 3, and cases 2 and 3 share the first path.
    int branch = y + x & 3;
    if (branch != 0) {
      if (branch != 1) {
        x -= x - z + (input + z) * 207;
      } else {
        int seedValue = seed;
        x -= Integer.rotateLeft(x, seedValue & 0x1f) ^ x >>> (seedValue & 0x1f);
      }
    } else {
      y += z * z + (input + x);
    }
    int t = z + ((z ^ x) - (Integer.lowestOneBit(y) ^ z));
    int rounds = 4;
    while (rounds-- > 0) {
      t = y + seed;
      x = t ^ t;
    }
    return Integer.rotateLeft(t, 17) ^ x ^ y;
  }

  /**
   * Suffixing variant whose hex tag is rotl(constant, 25) ^ state ^ mix. The key's hashCode enters
   * state after mix is updated, so it shows in this entry's suffix and carries into later ones.
   */
  public Map<String, String> prefixKeysB(Map<String, String> values, String prefix) {
    int state = seed;
    int mix = Integer.reverse(state) ^ 0x32e60f5e;
    Map<String, String> out = new LinkedHashMap<>();
    if (values == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : values.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int t = state + (mix >>> (state & 0x1f));
      mix = mix - 934091940 ^ Integer.rotateRight(t, seed & 0x1f);
      int u = t - (((seed | t) ^ t & 0x17e) - (mix + t) * 63);
      // - and + bind tighter than ^, so state = u ^ ((constant - hash) + (lowestOneBit(u) ^
      // constant)).
      state = u ^ 853938014 - hash + (Integer.lowestOneBit(u) ^ 0x32e60f5e);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(853938014, 25) ^ state ^ mix),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Last-match search like indexOfMatch with a different mix. Each element's value touches only y,
   * and x and z then follow from y, seed and each other.
   */
  public int indexOfMatchB(int[] values, int target) {
    int x = seed ^ target;
    int reversed = Integer.reverse(x);
    int y = 853937201;
    int z = reversed ^ 0x32e60c31;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      int seedValue = seed;
      z += y - seedValue;
      y ^= (value | y) ^ y & 0x1dc;
      x ^= (z | seedValue) ^ z & 0x2af;
      int rounds = 4;
      while (rounds-- > 0) {
        // rounds is 3, 2, 1, 0 inside the body, so the last pass sees x * 0 = 0 < 9 and takes the
        // z path.
        if (x * rounds < 9) {
          z ^= (z >>> (y & 0x1f)) - (y + y);
        } else {
          x += z - x;
        }
      }
      if ((Integer.rotateLeft(y, 8) ^ x ^ z) == target) {
        best = pos;
      }
    }
    return best;
  }
}
