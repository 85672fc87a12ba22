/*
 * Turns ints, strings, byte, double, int and long arrays, and string maps into scrambled results:
 * hashes, printable strings, chunk lists, histograms, running totals, sorted derived values and
 * relabelled maps. Each public method stands alone. It seeds local int state from the field seed
 * plus any key or inputs, folds each input element into that state with shifts, rotations,
 * multiplications and XORs, and reads its output from that state. No method writes seed or any
 * other field, so results depend only on the arguments and the current seed (and, for mixWithSeed,
 * on HashMixer9). Arrays are capped at 32 elements and strings at 64 characters, null inputs count
 * as empty, and int arithmetic wraps silently.
 */
package app.hash50;

import app.hash64.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Scrambler {
  /**
   * Public and mutable; every method reads it, and many read it again inside their loops, so
   * assigning a new value changes every later result.
   */
  public int seed = 633856;
  /**
   * Final and set once by the constructor.
   */
  public final long salt;

  public Scrambler() {
    this.salt = 283461413L;
  }

  // Pair hash: mixes both inputs, then folds a GCD of the adjusted magnitudes.
  public long pairHash(int a, int b) {
    // XOR makes mix the same for (a, b) and (b, a), but later steps use a alone (the rotation
    // amount and the left GCD operand), so swapping the arguments can change the result.
    int mix = a ^ b ^ seed;
    int bits = Integer.bitCount(mix) ^ 0x10e54a05;
    // Java binds & before ^, so "(mix | mix) ^ mix & 0x22d" is mix ^ (mix & 0x22d), which clears
    // the bits of the mask from mix; the same pattern recurs throughout the class. The shift
    // amount mix & 0x1f stays within 0..31.
    int t = mix + ((283462149 >>> (mix & 0x1f)) - ((mix | mix) ^ mix & 0x22d));
    int seedCopy = seed;
    // Subtraction binds before ^, so u is bits ^ (bits - seedCopy), because (t - t) is zero.
    int u = bits ^ bits - seedCopy - (t - t);
    // Simplifies, with exact wraparound, to seedCopy - u.
    int v = t - u - (t - seedCopy);
    int w = (0x10e54a05 ^ v) - (u ^ 0x10e54a05);
    int x = w + ((w | w) ^ w & 0x3c3);
    int y = (0x10e54a05 | v) + Integer.rotateRight(283462149, a & 0x1f) ^ 0x10e54a05;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
    // byte of state plus one makes both operands at least 1, so the GCD loop below always ends
    // with a positive value.
    long left  = Math.abs((long) a) + (v & 0xff) + 1L;
    long right = Math.abs((long) b) + (y & 0xff) + 1L;
    // Euclid's algorithm. With left 6 and right 9: 6 % 9 = 6 gives (9, 6), 9 % 6 = 3 gives (6, 3),
    // 6 % 3 = 0 gives (3, 0), leaving left = 3.
    while (right != 0) {
      long t2 = left % right;
      left = right;
      right = t2;
    }
    // Evaluates as left ^ (v ^ (rotateLeft(y, 29) - x)) because minus binds tighter than XOR; the
    // int part is sign-extended to long before the XOR.
    return left ^ (v ^ Integer.rotateLeft(y, 29) - x);
  }

  // Encode up to 32 bytes with a keyed rolling state.
  public byte[] encodeBytes(byte[] input, int key) {
    int mix = key ^ seed;
    int state = 0x10e548de ^ Integer.bitCount(mix);
    // A null input gives an empty array, and input longer than 32 bytes is cut, so the output
    // length equals min(input.length, 32).
    int length = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[length];
    for (int i = 0; i < length; i++) {
      // Bytes are signed, so a negative byte sign-extends when added to state, while value & 0x1f
      // takes only its low five bits as a rotation amount.
      byte value = input[i];
      int t = ((state | mix) ^ state & 0x257) + Integer.rotateLeft(state, value & 0x1f);
      // The multiplier t depends on the current byte and on state, so every output byte depends on
      // all earlier bytes of the input.
      state *= t;
      // Two passes of state = 2 * state + value give 4 * state + 3 * value; for example state 1
      // and value 2 become 10.
      for (int j = 0; j < 2; j++) {
        state += state + value;
        t ^= mix - seed;
      }
      // The cast keeps the low eight bits of (rotateLeft(t, 5) - state) ^ mix.
      out[i] = (byte) (Integer.rotateLeft(t, 5) - state ^ mix);
    }
    return out;
  }

  // Scale up to 32 values by factors derived from their bits.
  public double[] scaleDoubles(double[] values) {
    int mix = seed;
    Integer.reverseBytes(mix);
    // Null becomes an empty result, and only the first 32 values are read and returned.
    int length = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[length];
    int acc = 283461951;
    for (int i = 0; i < length; i++) {
      int[] parts = new int[3];
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so sign, exponent and the
      // upper mantissa do not feed this step; 1.0 and 2.0, for instance, both give 0 here.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int seedCopy = seed;
      int t = mix * seedCopy ^ (acc ^ bits);
      int twice = acc + acc;
      int u = mix + (((acc | t) ^ acc & 0x35) - twice * 735);
      parts[0] = u ^ acc;
      parts[1] = (seedCopy | u) ^ u & 0x36f;
      parts[2] = twice;
      // Each pass adds parts[j] ^ acc using the acc already updated by the previous pass, so the
      // order of the three parts matters.
      for (int j = 0; j < 3; j++) {
        acc += parts[j] ^ acc;
      }
      mix = u - ((acc >> (t & 0x1f)) + u * t) + (Integer.bitCount(bits) ^ t ^ (t ^ t));
      // The multiplier is in 1..128 and the divisor |t| + 1 is at least 1, so the sign is kept,
      // zero stays zero and NaN stays NaN. For example 3.0 with mask value 5 and t = -2 gives 3.0
      // * 6 / 3 = 6.0.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 10) - t ^ mix) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return out;
  }

  // Split the first 64 characters into chunks at state-dependent boundaries.
  public List<String> splitChunks(String input) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 283462155;
    int s = reversed ^ 0x10e54a0b;
    // Null is read as an empty string, giving an empty list; only the first 64 characters are
    // split.
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      // Three rounds; each either folds acc into mix or adds a shifted mix to acc, depending on a
      // test of acc's top bit against s.
      for (int g = 0; g < 3; g++) {
        if ((Integer.highestOneBit(acc) ^ s) == mix) {
          mix ^= mix - acc;
        } else {
          acc += mix >> (acc & 0x1f);
        }
      }
      // The rotation amount is the low five bits of the character, so characters differing only
      // above those bits rotate by the same amount.
      int t = acc + (Integer.rotateLeft((s ^ s) - (s ^ acc), ch & 0x1f) ^ acc + s);
      int seedCopy = seed;
      mix = (t + seedCopy) * 287;
      int u = seedCopy * mix ^ t;
      acc = u ^ ch ^ mix - s ^ u;
      cur.append(ch);
      // A chunk closes after the current character whenever bit 2 of the combined state is clear.
      // Each closed chunk holds at least one character, so no empty strings appear, and joining
      // the list in order rebuilds the first 64 characters.
      if (((Integer.rotateLeft(acc, 10) ^ mix ^ s) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps characters that follow the last boundary; without this the tail of the input would be
    // dropped.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  // Map each of the first 64 characters to a printable character.
  public String scrambleText(String input) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 283462371;
    int g = bits ^ 0x10e54ae3;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      // Four rounds that either rebuild g from mix and acc or add the bit-reversed seed, XORed
      // with g, to mix.
      for (int j = 0; j < 4; j++) {
        if ((Integer.reverse(g) ^ acc) < g) g = mix + acc + (g + g);
        else mix += Integer.reverse(seed) ^ g;
      }
      int t;
      // XOR binds after &, so this compares (acc | ch) ^ (acc & 7) with g; only the taken branch
      // updates acc.
      if (((acc | ch) ^ acc & 7) != g) {
        acc += (Integer.reverseBytes(acc) ^ acc) + (g + ch) * 139;
        t = Integer.highestOneBit(ch) ^ mix;
      } else {
        t = g ^ (Integer.highestOneBit(ch) ^ g);
      }
      acc += t * acc ^ ((mix | mix) ^ mix & 0x226);
      int twice = t + t;
      mix = mix - twice + ((t ^ t) + twice);
      int u = t + mix - (Integer.lowestOneBit(mix) ^ acc);
      g = u - ((acc | u) ^ acc & 0x16d);
      // Masking to six bits and adding 32 yields codes 32..95, a space through an underscore, so
      // the result has one printable character per input character, at most 64.
      out.append((char) (((Integer.rotateLeft(acc, 6) + g ^ mix) & 0x3f) + 32));
    }
    return out.toString();
  }

  // Return the last index whose derived value equals the target, or -1.
  public int findIndex(int[] values, int target) {
    // The target enters the starting state, so the same array searched for different targets
    // produces different derived values.
    int mix = seed ^ target;
    int bits = Integer.bitCount(mix);
    int acc = 283461798;
    int s = bits ^ 0x10e548a6;
    // A null array or no match returns -1; elements past index 31 are never examined.
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int value = values[i];
      mix ^= s - seed + (Integer.reverse(mix) ^ acc);
      int seedCopy = seed;
      int rot;
      int shifted;
      // Chooses how rot and shifted are built; only the first branch uses the bit count of value,
      // the second subtracts value directly.
      if (((acc | seedCopy) ^ acc & 0x25c) < acc) {
        rot = Integer.rotateRight((s | s) ^ s & 0x2d5 ^ (Integer.bitCount(value) ^ s), value & 0x1f);
        shifted = Integer.highestOneBit(s) ^ s;
      } else {
        rot = s - value;
        shifted = mix << (seedCopy & 0x1f);
      }
      // Unsigned shift, so t is never negative when mix & 0x1f is nonzero.
      int t = (rot ^ shifted) >>> (mix & 0x1f);
      int u = t - (s * t + Integer.rotateLeft(t, value & 0x1f));
      for (int j = 0; j < 2; j++) {
        int step;
        // reverseBytes moves the low byte of u to the top before the signed comparison with 23, so
        // negative results always take the first branch.
        if ((Integer.reverseBytes(u) ^ s) <= 23) {
          step = mix ^ s;
        } else {
          mix = u * u;
          step = (s + s) * 29;
        }
        mix += step;
      }
      // Equals s * (1 - value) with wraparound; a value of 1 sets s to 0 and a value of 0 leaves s
      // unchanged.
      s -= value * s;
      acc = u + ((s + s) * 831 - (Integer.lowestOneBit(mix) ^ s));
      // No early exit: every one of the up to 32 steps runs and each later match overwrites found,
      // so the last matching index is returned.
      if ((Integer.rotateLeft(acc, 23) - s ^ mix) == target) found = i;
    }
    return found;
  }

  // Split the first 64 characters, read from the end, into chunks.
  public String[] reverseChunks(String input) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 283462272;
    int s = reversed ^ 0x10e54a80;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < length; i++) {
      // Characters are taken from the end, so each chunk holds them in reverse order; for "abc"
      // the chunks spell "c", "b", "a" in some grouping, such as "cb" and "a".
      char ch = text.charAt(length - 1 - i);
      int t = s - (s + ch) * 23;
      // Subtraction binds before &, so branch is (acc - t) & 3, a value from 0 to 3.
      int branch = acc - t & 3;
      if (branch == 0) {
        mix ^= mix - seed ^ ((t | ch) ^ t & 0x383);
      } else if (branch == 1) {
        t ^= (mix + ch) * 289;
      } else if (branch == 2) {
        mix += mix >> (seed & 0x1f);
      } else if (branch == 3) {
        mix -= mix - ch - (mix - mix);
      } else {
        acc += (mix >>> (t & 0x1f)) + (mix + mix) * 827;
      }
      acc ^= Integer.rotateLeft(acc, seed & 0x1f);
      s = t - (Integer.bitCount(t) ^ mix);
      cur.append(ch);
      // Closes the current chunk when bit 1 of the combined state is clear; a trailing remainder
      // is added after the loop.
      if (((Integer.rotateLeft(acc, 10) - s ^ mix) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  // Derive one value per input and selection-sort them (descending when requested).
  public int[] sortInts(int[] values, boolean descending) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 283461885;
    int s = bits ^ 0x10e548fd;
    // Null gives an empty array; at most 32 derived values are produced.
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int value = values[i];
      int t = mix + (s * s - (mix << (seed & 0x1f)));
      mix = t - ((t | t) ^ t & 0xb4);
      int u = s + ((acc ^ s) - acc * mix);
      for (int j = 0; j < 2; j++) {
        // acc ^= mix ^ acc leaves acc equal to mix, so u gains mix and then mix >> 1 over the two
        // passes.
        acc ^= mix ^ acc;
        u += acc >> (j & 0x1f);
      }
      int seedCopy = seed;
      s = u - (acc - seedCopy - (Integer.lowestOneBit(seedCopy) ^ acc));
      // Four rounds; each re-reads seed, so the rotation and shift amounts come from the seed's
      // low five bits.
      for (int j = 0; j < 4; j++) {
        int seedNow = seed;
        int v = s ^ ((s | seedNow) ^ s & 0x2c) + Integer.rotateRight(acc, seedNow & 0x1f);
        int seedLater = seed;
        s = v + ((seedLater + acc) * 339 ^ acc << (seedLater & 0x1f));
      }
      // Minus binds before XOR: (rotateLeft(acc, 18) + s) ^ mix.
      out[i] = Integer.rotateLeft(acc, 18) + s ^ mix;
    }
    // Selection sort over at most 32 entries. Strict comparisons keep the earliest of equal values
    // as the pick, and a swap with itself is harmless. Ascending [5, 2, 9]: pass 0 picks index 1,
    // giving [2, 5, 9], and later passes change nothing.
    for (int pass = 0; pass < length; pass++) {
      int pick = pass;
      for (int j = pass + 1; j < length; j++) {
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
      }
      int tmp = out[pass]; out[pass] = out[pick]; out[pick] = tmp;
    }
    return out;
  }

  // Split the first 64 characters, read from the end, into chunks.
  public List<String> splitAlt(String input) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 283461978;
    int s = reversed ^ 0x10e5495a;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(length - 1 - i);
      // A fresh array each character; its four entries supply rotation amounts below, each masked
      // to 0..31.
      int[] gaps = new int[4];
      s += Integer.reverse(mix) ^ mix;
      int seedCopy = seed;
      // mix becomes 2 * mix + seed minus a left-shifted acc, with the shift amount taken from
      // acc's own low bits.
      mix += mix + seedCopy - (acc << (acc & 0x1f));
      acc += (s + mix) * 443;
      gaps[0] = mix >> (s & 0x1f);
      gaps[1] = mix - s;
      gaps[2] = (seedCopy | s) ^ s & 0x295;
      gaps[3] = acc * s;
      for (int j = 0; j < 4; j++) {
        acc -= Integer.rotateRight(mix, gaps[j] & 0x1f);
      }
      cur.append(ch);
      // The mask 5 tests bits 0 and 2; a chunk ends only when both are clear.
      if (((Integer.rotateLeft(acc, 24) - s ^ mix) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  // Count trimmed tokens, each suffixed with a derived hex digit.
  public Map<String, Integer> countTokens(String[] tokens) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int acc = 283461860;
    int s = reversed ^ 0x10e548e4;
    // Null gives an empty map; only the first 32 tokens are counted.
    int length = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      String token = tokens[i];
      // A null token contributes hash 0 and, in the key below, an empty base string.
      int h = token == null ? 0 : token.hashCode();
      // Each round recomputes s from mix and acc and sets acc to 2 * acc + seed, so only the last
      // s survives.
      for (int j = 0; j < 3; j++) {
        s = mix ^ acc;
        acc += seed + acc;
      }
      int[] gaps = new int[4];
      acc -= Integer.rotateLeft(s, seed & 0x1f);
      mix += acc >>> (acc & 0x1f);
      // Always zero, so the first pass of the loop below shifts s by zero.
      gaps[0] = acc - acc;
      gaps[1] = mix + s;
      gaps[2] = Integer.bitCount(mix) ^ acc;
      gaps[3] = (h | acc) ^ acc & 0x33c;
      for (int j = 0; j < 4; j++) {
        // Precedence: the product is XORed with s >>> (gaps[j] & 0x1f).
        acc ^= (mix + mix) * 837 ^ s >>> (gaps[j] & 0x1f);
      }
      s -= Integer.rotateRight(mix, mix & 0x1f) + (mix + acc) * 795;
      // The suffix value is 0..31, so toHexString yields one or two lowercase characters, "0" to
      // "1f"; for "ab " and suffix 26 the key is "ab1a". Equal tokens can get different suffixes
      // as the state moves on, so a count rises only when token and suffix both repeat.
      String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) + s ^ mix) & 0x1f);
      Integer prev = out.get(key);
      // LinkedHashMap keeps keys in first-insertion order; a repeated key increments its count
      // without moving it.
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  // Split the first 64 characters into chunks at state-dependent boundaries.
  public List<String> splitSalted(String input) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 283462017;
    int s = bits ^ 0x10e54981;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      // Multiplication binds first and mix ^ mix is zero, so this subtracts mix * acc.
      mix -= mix * acc ^ (mix ^ mix);
      for (int j = 0; j < 4; j++) {
        mix ^= s + mix + seed * mix;
      }
      int t = s + acc * s;
      for (int j = 0; j < 3; j++) {
        int u = mix - (t - acc);
        mix = u ^ u - seed;
      }
      // Integer.reverse moves the 16-bit character into the top half of the int, so the character
      // mostly affects high bits of s.
      s = t - ((Integer.reverse(ch) ^ acc) - t * t);
      acc += Integer.lowestOneBit(ch) ^ acc;
      cur.append(ch);
      // The mask 6 tests bits 1 and 2; both must be clear to close a chunk.
      if (((Integer.rotateLeft(acc, 9) ^ mix ^ s) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  // Running total that subtracts a derived 64-bit value per input.
  public long[] cumulativeLongs(int[] values) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 283462343;
    int s = reversed ^ 0x10e54ac7;
    int length = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[length];
    long total = 0L;
    for (int i = 0; i < length; i++) {
      int value = values[i];
      // The shift amount comes from the low five bits of the input value.
      int shift = value & 0x1f;
      int t = s + (s - value - (acc >> shift));
      acc += (t + acc) * 727;
      int u = t ^ ((t | acc) ^ t & 0x32e);
      int seedCopy = seed;
      int v = u & 0x14d ^ (u | mix) ^ mix - seedCopy;
      // Low two bits pick the update: 0 and 1 have their own branches, 2 and 3 share the last one.
      int branch = (acc ^ mix) & 3;
      if (branch == 0) {
        mix ^= acc << (seedCopy & 0x1f);
      } else if (branch == 1) {
        acc ^= ((mix | acc) ^ mix & 0x28d) + (acc << shift);
      } else {
        mix = mix ^ v ^ (mix + mix) * 187;
      }
      int w = v - (acc ^ acc);
      if ((mix + mix) * 391 <= w) {
        s = w - mix;
      } else {
        // Integer.lowestOneBit(1) is 1, so this term flips bit 0.
        s = w ^ Integer.lowestOneBit(1) ^ (mix + 1) * 761;
      }
      // Precedence makes the subtracted value (long) x << 32 ^ (acc & 0xffffffffL): the derived
      // int fills the high half and acc, masked to unsigned, the low half. total wraps on
      // overflow, and out[i] holds the total after i + 1 subtractions, so a first derived value of
      // 5 gives out[0] = -5.
      total -= (long) (Integer.rotateLeft(acc, 28) - s ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  // Running total that subtracts a derived 64-bit value per input.
  public long[] rollingLongs(int[] values) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 283462408;
    int s = reversed ^ 0x10e54b08;
    int length = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[length];
    long total = 0L;
    for (int i = 0; i < length; i++) {
      int value = values[i];
      Integer.rotateRight(mix, s & 0x1f);
      // The shift binds before the XORs, and acc ^ acc cancels, so mix grows by mix >> (seed &
      // 0x1f).
      mix += acc ^ acc ^ mix >> (seed & 0x1f);
      // Uses acc left over from the previous element, or the starting constant for the first
      // element.
      int t = acc * value;
      int shift = value & 0x1f;
      acc = mix >> shift;
      int rounds = 2;
      int seedCopy;
      // The do-while runs exactly twice. Its test t >> k == t holds only when k is 0 or t is 0 or
      // -1, since an arithmetic shift leaves only those unchanged.
      do {
        seedCopy = seed;
        acc = t >> (seedCopy & 0x1f) == t ? acc ^ (t >>> shift) - (acc & 0x125 ^ (acc | acc)) : t ^ seedCopy;
      } while (--rounds > 0);
      // seedCopy is definitely assigned because the do-while body always runs at least once.
      s = t * acc + (seedCopy + acc) * 345 + t;
      // Same 64-bit layout as cumulativeLongs: derived int in the high half, acc unsigned in the
      // low half.
      total -= (long) (Integer.rotateLeft(acc, 27) ^ mix ^ s) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  // Copy a map, prefixing each key and suffixing it with a derived hex value.
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 283461985;
    int s = reversed ^ 0x10e54961;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map; a null prefix is treated as an empty string.
    if (input == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      int[] parts = new int[4];
      // String.valueOf turns a null key into the text "null", so a null key and the key "null" get
      // the same base string.
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      // Simplifies, with exact wraparound, to t = s.
      int t = acc + (s - acc);
      int u = s ^ (seed ^ mix) - (mix + s) * 845;
      mix += Integer.rotateLeft(t, t & 0x1f);
      int seedCopy = seed;
      parts[0] = u * seedCopy;
      parts[1] = mix - mix;
      parts[2] = mix >>> (hk & 0x1f);
      parts[3] = u - seedCopy;
      for (int j = 0; j < 4; j++) {
        // Precedence: (mix + t) ^ (u - parts[j]), applied four times in order.
        mix = mix + t ^ u - parts[j];
      }
      s = u + (t + u - (mix - u));
      acc = t - Integer.rotateRight(s, mix & 0x1f);
      // The suffix is the full 32-bit value in hex, one to eight characters, eight for any
      // negative value. If two built keys coincide the later put replaces the earlier, and output
      // order follows the input map's iteration order.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 18) ^ mix ^ s), String.valueOf(e.getValue()));
    }
    return out;
  }

  // Split the first 64 characters, read from the end, into chunks.
  public List<String> splitReversed(String input) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int acc = 283462006;
    int s = reversed ^ 0x10e54976;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(length - 1 - i);
      // Two rotations, each by s's own low five bits.
      for (int j = 0; j < 2; j++) {
        s = Integer.rotateLeft(s, s & 0x1f);
      }
      int t = acc ^ Integer.rotateLeft(s, s & 0x1f);
      int seedCopy = seed;
      int u = s ^ (mix + s) * 33 - ((mix | seedCopy) ^ mix & 0x218);
      acc = t + ((Integer.reverseBytes(seedCopy) ^ u) - (u - t));
      // Subtracts u shifted left by mix & 0x1f; a shift of 0 makes s zero.
      s = u - (u << (mix & 0x1f));
      cur.append(ch);
      // Closes a chunk when bits 1 and 2 of the combined state are both clear.
      if (((Integer.rotateLeft(acc, 5) + s ^ mix) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  // Produce one printable character per input character; only the length of the input matters.
  public String mixText(String input) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 283462307;
    int s = bits ^ 0x10e54aa3;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < length; i++) {
      text.charAt(i);
      for (int round = 3; round >= 0; round--) {
        // Signed comparison after a wrapping multiply, so large seed + mix values can overflow to
        // negative and take the else branch.
        if ((seed + mix) * 283 > 21) {
          s -= acc * s;
        } else {
          mix ^= s + round;
        }
      }
      int t = s + (mix ^ mix);
      for (int j = 0; j < 2; j++) {
        mix = mix + (Integer.lowestOneBit(acc) ^ acc) ^ Integer.rotateRight(acc, seed & 0x1f);
      }
      s = t + (mix ^ mix);
      // & binds before ^: (acc & 0x15c) ^ (seed | acc).
      acc = acc & 0x15c ^ (seed | acc);
      // Six bits plus 32 give characters from space to underscore.
      b.append((char) (((Integer.rotateLeft(acc, 7) - s ^ mix) & 0x3f) + 32));
    }
    return b.toString();
  }

  // Mix two integers into one.
  public int mixInts(int a, int b) {
    int mix = b ^ a ^ seed;
    int reversed = Integer.reverse(mix);
    int acc = 283461878;
    int s = reversed ^ 0x10e548f6;
    // Compares mix ^ (mix | C) masked per the & before ^ rule; on true, acc is rebuilt from a,
    // otherwise mix is reshaped.
    if (((mix | 0x10e548f6) ^ mix & 0x2e8) > mix) {
      acc = 0x10e548f6 ^ (283461878 >>> (a & 0x1f)) - ((seed | 0x10e548f6) ^ 0xa0);
    } else {
      mix = mix & 0x2d8 ^ (mix | 1);
    }
    int seedCopy = seed;
    int t = (s - (acc + acc) * 175 + a) * 823;
    int u = mix + (s >>> (seedCopy & 0x1f) ^ s * a) + (acc - acc);
    int v = t - (t ^ seedCopy);
    // Four rounds; the test uses acc shifted by u's low bits, and u or v changes each round.
    for (int k = 0; k < 4; k++) {
      if (acc << (u & 0x1f) != 6) {
        u = (acc | v) ^ acc & 0x3b;
      } else {
        v -= (u + u) * 293 - u * v;
      }
    }
    // Minus binds before XOR: (rotateLeft(acc, 14) - v) ^ u.
    return Integer.rotateLeft(acc, 14) - v ^ u;
  }

  // Pair hash: mixes both inputs, then folds a GCD of the adjusted magnitudes.
  public long mixPairLong(int a, int b) {
    int mix = a ^ b ^ seed;
    Integer.bitCount(mix);
    // Low five bits of a, used for the comparison shift below.
    int shift = a & 0x1f;
    Integer.rotateRight(mix, shift);
    int highBit = Integer.highestOneBit(seed);
    int acc = 283462102;
    int t = (mix + a) * 141 ^ (highBit ^ 0x10e549d6);
    int seedCopy = seed;
    int u = 283462102 * t;
    int v = t ^ ((t | u) ^ t & 0x30d);
    // Depends only on seed, so every call with the same seed takes the same branch; 2 and 3 share
    // the last branch.
    int branch = (Integer.reverseBytes(seedCopy) ^ 0x10e549d6) & 3;
    if (branch == 0) {
      acc = 850386306 + (u ^ v);
    } else if (branch == 1) {
      u += v * a + (v >>> (v & 0x1f));
    } else {
      acc = 283462102 + (Integer.lowestOneBit(283462102) ^ 0x10e549d6);
    }
    int rot;
    // The shift binds before the comparison: (v << shift) > a, compared as signed ints.
    if (v << shift > a) {
      rot = Integer.rotateRight(v, u & 0x1f);
      u -= seed * u ^ v >>> (rot & 0x1f);
    } else {
      rot = v + a + acc;
    }
    // Both operands are at least 1, so the Euclid loop ends with a positive GCD; the right operand
    // uses the low byte of rot.
    long left  = Math.abs((long) a) + (v & 0xff) + 1L;
    long right = Math.abs((long) b) + (rot & 0xff) + 1L;
    while (right != 0) {
      long t2 = left % right;
      left = right;
      right = t2;
    }
    return left ^ (v ^ Integer.rotateLeft(rot, 31) ^ u);
  }

  // Count trimmed tokens, each suffixed with a derived hex digit.
  public Map<String, Integer> countHexKeys(String[] tokens) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int acc = 283462050;
    int s = reversed ^ 0x10e549a2;
    int length = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      String token = tokens[i];
      // Null tokens hash to 0; the hash enters mix below, so each token also influences the
      // suffixes of later tokens.
      int h = token == null ? 0 : token.hashCode();
      int t = s - (s >>> (seed & 0x1f));
      int u = t + (t - acc - t * t);
      s = u + u * mix;
      int v = acc + (Integer.highestOneBit(s) ^ mix ^ (Integer.highestOneBit(mix) ^ acc));
      acc = (s + v) * 327 + mix * v;
      mix = (Integer.bitCount(acc) ^ s) - (h ^ acc);
      // Suffix value 0..31, written as one or two hex characters; null tokens contribute only the
      // suffix.
      String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ mix ^ s) & 0x1f);
      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  // Build a histogram into fixed-size buckets.
  public int[] histogram9(String input) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int acc = 283461558;
    int s = reversed ^ 0x10e547b6;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    // Nine buckets; each character adds between 1 and 4 to exactly one of them, so the counts sum
    // to between length and 4 * length.
    int buckets = 9;
    int[] hist = new int[buckets];
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      int t = mix - ((Integer.bitCount(mix) ^ mix) + (s - mix));
      int shift = ch & 0x1f;
      int u = t ^ (Integer.rotateLeft(acc, shift) ^ ((acc | acc) ^ acc & 0x257));
      int v = s - (s - seed);
      s = v ^ v + v;
      mix = u - (acc - s + (Integer.reverseBytes(s) ^ acc));
      // Multiplication binds before &, so branch is (acc * mix) & 3; 2 and 3 share the last
      // branch.
      int branch = acc * mix & 3;
      if (branch == 0) {
        acc -= acc ^ acc ^ (Integer.highestOneBit(acc) ^ acc);
      } else if (branch == 1) {
        acc -= Integer.rotateLeft(s, shift) ^ s * mix;
      } else {
        s += s << (mix & 0x1f);
      }
      // Clearing the sign bit keeps the index non-negative, because % on a negative int returns a
      // negative remainder. A combined value of 20 goes to bucket 20 % 9 = 2, and s & 3 = 2 adds 3
      // there.
      hist[((Integer.rotateLeft(acc, 24) ^ mix ^ s) & 0x7fffffff) % buckets] += (s & 3) + 1;
    }
    return hist;
  }

  // Copy a map, prefixing each key and suffixing it with a derived hex value.
  public Map<String, String> prefixHexKeys(Map<String, String> input, String prefix) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int acc = 283461967;
    int s = reversed ^ 0x10e5494f;
    Map<String, String> out = new LinkedHashMap<>();
    // Null map gives an empty map, null prefix counts as empty.
    if (input == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      int rounds = 2;
      int t;
      // Runs exactly twice; t keeps the value from the second pass and is definitely assigned
      // because the body always runs.
      do {
        acc ^= seed * acc ^ ((acc | s) ^ acc & 0x13c);
        t = mix + acc;
        s ^= t * 817 + (s + acc) * 447;
      } while (--rounds > 0);
      int shift = hk & 0x1f;
      int u = ((s + Integer.rotateLeft(s, shift) | acc) ^ acc & 0x28) + ((acc | mix) ^ acc & 0x132) ^ (mix >> shift) + t;
      acc += acc - u ^ u * u;
      s = u + (seed * u - ((mix | u) ^ mix & 0x115));
      for (int j = 0; j < 2; j++) {
        acc += Integer.reverse(mix) ^ mix ^ (Integer.highestOneBit(seed) ^ mix);
      }
      // Suffix is the full 32-bit value in hex, with the same replace-on-collision behaviour as
      // the other prefix methods.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 17) + s ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  // Pair hash: mixes both inputs, then folds a GCD of the adjusted magnitudes.
  public long mixPairs(int a, int b) {
    int mix = a ^ b ^ seed;
    int reversed = Integer.reverse(mix);
    int acc = 283461729;
    int s = reversed ^ 0x10e54861;
    // Two rounds; each shifts mix left by its own low bits and folds the result into acc.
    for (int round = 2; round > 0; round--) {
      mix ^= mix << (mix & 0x1f);
      acc ^= Integer.bitCount(round) ^ mix ^ mix >> (acc & 0x1f);
    }
    for (int round = 2; round >= 0; round--) {
      mix = s - a + (s - acc) ^ (s ^ round);
    }
    int t = acc - (((seed | mix) ^ mix & 0x2ac) - s * s);
    int u = mix + (s + a);
    int v = s + ((s ^ a) - ((t | s) ^ t & 0x36b));
    int w = (t - (Integer.bitCount(a) ^ t) + v) * 411;
    // Both operands are at least 1, so the GCD is positive.
    long left  = Math.abs((long) a) + (u & 0xff) + 1L;
    long right = Math.abs((long) b) + (w & 0xff) + 1L;
    while (right != 0) {
      long t2 = left % right;
      left = right;
      right = t2;
    }
    // The GCD is XORed with a sign-extended int mix of u, a rotated w and v.
    return left ^ (u ^ Integer.rotateLeft(w, 13) ^ v);
  }

  // Pair hash: mixes both inputs, then folds a GCD of the adjusted magnitudes.
  public long mixPairsAlt(int a, int b) {
    int mix = a ^ b ^ seed;
    int s = Integer.reverse(mix) ^ 0x10e54936;
    // Minus binds before XOR: mix ^ ((s >> (s & 0x1f)) - (s >>> 22)).
    int t = mix ^ (s >> (s & 0x1f)) - (s >>> 22);
    int acc = 283461942 - ((s >> 22) - (Integer.reverse(a) ^ 0x10e54936));
    // Three rounds, with round = 2, 1, 0; the bit count of round adds 1, 1 and 0.
    for (int round = 2; round >= 0; round--) {
      acc = acc + ((acc + t) * 187 ^ s + acc) ^ (Integer.bitCount(round) ^ t);
    }
    int seedCopy = seed;
    // Signed comparison after a wrapping subtraction; the first branch brings a into t and acc,
    // the other changes only s.
    if (t - seedCopy < s) {
      t ^= a;
      acc ^= s * a;
    } else {
      s -= (acc >> (seedCopy & 0x1f)) + (seedCopy + s) * 477;
    }
    int u = Integer.rotateLeft(t, a & 0x1f) + t * acc;
    long left  = Math.abs((long) a) + (u & 0xff) + 1L;
    // The right GCD operand uses the low byte of acc, so it is always at least 1.
    long right = Math.abs((long) b) + (acc & 0xff) + 1L;
    while (right != 0) {
      long t2 = left % right;
      left = right;
      right = t2;
    }
    return left ^ (Integer.rotateLeft(acc, 1) - s ^ u);
  }

  // Build a histogram with six buckets, reading the input from the end.
  public int[] histogram6(String input) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int acc = 283461479;
    int s = reversed ^ 0x10e54767;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    int buckets = 6;
    int[] hist = new int[buckets];
    for (int i = 0; i < length; i++) {
      // Reads from the last character backwards; only the bucket counts are returned, not
      // positions.
      char ch = text.charAt(length - 1 - i);
      for (int j = 0; j < 2; j++) {
        // Two rounds of a self-referencing update of acc that does not involve the character.
        acc -= (Integer.reverseBytes(acc) ^ acc) - (acc >> (acc & 0x1f));
      }
      acc ^= (mix >> (ch & 0x1f)) + ((ch | acc) ^ acc & 0x24d);
      mix += (acc | acc) ^ acc & 0x2af;
      s ^= (acc + acc) * 397 ^ acc * mix;
      // Masked and reduced mod 6 into 0..5; the increment is (s & 3) + 1, from 1 to 4.
      hist[((Integer.rotateLeft(acc, 5) + s ^ mix) & 0x7fffffff) % buckets] += (s & 3) + 1;
    }
    return hist;
  }

  // Scale up to 32 values by factors derived from the running state.
  public double[] weightDoubles(double[] values) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 283462286;
    int s = reversed ^ 0x10e54a8e;
    int length = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[length];
    for (int i = 0; i < length; i++) {
      Double.doubleToLongBits(values[i]);
      acc ^= mix << (mix & 0x1f);
      int shift = s & 0x1f;
      Integer.rotateRight(acc, shift);
      Integer.rotateRight(s, shift);
      // Runs four times; t ends as mix * mix.
      int rounds = 4;
      int t;
      do {
        t = mix * mix;
      } while (--rounds > 0);
      for (int j = 0; j < 2; j++) {
        // Two rounds where mix and t feed each other, so their order cannot be swapped.
        mix = Integer.bitCount(acc) ^ t ^ (t + t) * 673;
        t -= Integer.reverseBytes(mix) ^ acc;
      }
      mix -= acc >> (acc & 0x1f);
      int seedCopy = seed;
      int u = t - ((t ^ acc) + (acc + seedCopy) * 101);
      s = acc - u + seedCopy * acc ^ u;
      // Multiplier 1..128 over a divisor of at least 1, so the sign is kept and zero stays zero.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 13) + s ^ mix) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
    }
    return out;
  }

  // Mix a single integer.
  public int mixInt(int value) {
    int mix = seed ^ value;
    int bits = Integer.bitCount(mix);
    int acc = 283461804;
    // Subtracts the starting constant plus mix from a bit-count mix.
    int s = (bits ^ 0x10e548ac) - (283461804 + mix);
    Integer.rotateRight(283461804, s & 0x1f);
    Integer.rotateLeft(s, seed & 0x1f);
    // Four rounds of subtracting a bit-reversed mix XOR acc and adding back a rotated mix.
    for (int j = 0; j < 4; j++) {
      acc -= (Integer.reverse(mix) ^ acc) - Integer.rotateLeft(mix, mix & 0x1f);
    }
    int t = value | acc;
    int u = acc & 0x2d0 ^ t;
    // Two rounds, round = 1 then 0; each rebuilds u from the previous one.
    for (int round = 1; round >= 0; round--) {
      int v = u ^ ((u | s) ^ u & 0x30e) - (acc & 0x347 ^ t);
      u = v ^ v * v + (v + round);
    }
    // XOR binds last: rotateLeft(...) ^ u ^ s.
    return Integer.rotateLeft(acc + ((seed | s) ^ s & 0x15e), 30) ^ u ^ s;
  }

  // Mix a single integer with a different rule chain.
  public int mixIntAlt(int value) {
    int mix = seed ^ value;
    int s = Integer.reverseBytes(mix) ^ 0x10e547dc;
    int acc = 283461596 + ((seed | 0x10e547dc) ^ 0x2d4);
    // mix ^ mix cancels, so t is (s + mix) * 289.
    int t = mix ^ mix ^ (s + mix) * 289;
    // Two rounds; the test re-reads s, which the else branch may change between rounds.
    for (int round = 1; round >= 0; round--) {
      if (((seed | s) ^ s & 0x1db) <= round) {
        acc += (t ^ t) + t * acc;
      } else {
        s = s & 0x20d ^ (s | t);
      }
    }
    int u = (acc ^ s * s) + (t ^ s);
    int w;
    // Signed comparison after wrapping additions; only the first branch brings value's top bit
    // into t.
    if (t + s <= u) {
      t ^= (t | u) ^ t & 0x2df ^ (Integer.highestOneBit(value) ^ u);
      w = s ^ seed + s - (u ^ u);
    } else {
      w = s + (s * t ^ (seed ^ t));
    }
    // Minus binds before XOR: (rotateLeft(...) - w) ^ t.
    return Integer.rotateLeft((value + w) * 383 ^ u, 5) - w ^ t;
  }

  // Hash the first 64 characters of a string with a key.
  public int hashText(String input, int key) {
    int mix = key ^ seed;
    int reversed = Integer.reverse(mix);
    int acc = 283461601;
    int s = reversed ^ 0x10e547e1;
    String text = input == null ? "" : input;
    // Characters after the first 64 do not affect the hash; null and empty strings both return the
    // value derived from key and seed alone.
    int length = Math.min(text.length(), 64);
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      int seedCopy = seed;
      // Addition binds before XOR: acc ^ (s + seedCopy + ...).
      int t = acc ^ s + seedCopy + ((acc | acc) ^ acc & 0x91);
      // The character enters through ch + mix, XORed with mix * t.
      mix = mix + (ch + mix ^ mix * t) + Integer.rotateRight(t, seedCopy & 0x1f);
      for (int j = 0; j < 4; j++) {
        int u = (seed | mix) ^ mix & 0x95;
        acc = u ^ ((mix + u) * 899 ^ s >> (u & 0x1f));
      }
      // Three XORs of the same value, since seed and mix do not change inside this loop.
      for (int j = 0; j < 3; j++) {
        acc ^= Integer.reverse(seed) ^ mix;
      }
    }
    // Minus binds before XOR: (rotateLeft(acc, 14) - s) ^ mix.
    return Integer.rotateLeft(acc, 14) - s ^ mix;
  }

  // Scale up to 32 values by factors derived from their bits.
  public double[] weightDoublesAlt(double[] values) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 283462035;
    int s = bits ^ 0x10e54993;
    int length = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[length];
    for (int i = 0; i < length; i++) {
      // Low 32 bits of the double's bit pattern; the high half does not reach the state.
      int valueBits = (int) Double.doubleToLongBits(values[i]);
      for (int j = 0; j < 1; j++) {
        mix -= (acc | s) ^ acc & 0xb9;
        s ^= acc ^ mix ^ mix - s;
      }
      // The value bits enter here through (valueBits + acc) * 859, which carries them into every
      // later output.
      mix = mix + ((Integer.highestOneBit(mix) ^ acc) - Integer.rotateLeft(mix, seed & 0x1f)) ^ (valueBits + acc) * 859 - (acc - acc);
      // Four rounds in which acc and s feed each other.
      for (int j = 0; j < 4; j++) {
        acc ^= mix - s ^ acc * mix;
        s = s + mix ^ ((acc | mix) ^ acc & 0x12f);
      }
      s -= Integer.reverse(s) ^ s ^ seed + mix;
      // Multiplier 1..128 over |s| + 1, so the sign is kept.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 9) ^ mix ^ s) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
    }
    return out;
  }

  // Running total that subtracts a derived 64-bit value per input.
  public long[] cumulativeSums(int[] values) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int acc = 283461949;
    int s = reversed ^ 0x10e5493d;
    int length = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[length];
    long total = 0L;
    for (int i = 0; i < length; i++) {
      int value = values[i];
      // Low two bits of acc rotated by the seed pick one of four updates.
      int branch = Integer.rotateRight(acc, seed & 0x1f) & 3;
      if (branch == 0) {
        acc = (acc + seed) * 341;
      } else if (branch == 1) {
        mix += (s + s) * 43 - (seed + acc);
      } else if (branch == 2) {
        s += mix >> (seed & 0x1f);
      } else if (branch == 3) {
        acc ^= mix ^ mix;
      } else {
        acc = s * s - Integer.rotateLeft(mix, value & 0x1f);
      }
      // Four rounds that each XOR s with (s | acc) ^ (s & 0xc6).
      for (int j = 0; j < 4; j++) {
        s ^= (s | acc) ^ s & 0xc6;
      }
      int t = acc ^ (mix >>> (value & 0x1f)) - (s ^ Integer.reverseBytes(s));
      int seedCopy = seed;
      s = ((mix | seedCopy) ^ mix & 0x148) - (mix + mix) * 881;
      acc = ((t | mix) ^ mix & 0x1c) - ((s | mix) ^ s & 0x1b9);
      int u = mix - ((seedCopy + s) * 687 ^ (mix + seedCopy) * 901);
      mix = u ^ Integer.rotateRight(u, acc & 0x1f);
      // & and << bind before ^, so acc fills the low 32 bits unsigned and the derived int the high
      // 32; total wraps on overflow.
      total -= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 29) + s ^ mix) << 32;
      out[i] = total;
    }
    return out;
  }

  // Split the first 64 characters into chunks at state-dependent boundaries.
  public String[] splitHexTokens(String input) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 283461631;
    int s = reversed ^ 0x10e547ff;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      // Rotation by the character's low five bits.
      int t = s + Integer.rotateRight(mix, ch & 0x1f);
      int u = t - (Integer.rotateRight(t, mix & 0x1f) + (acc - t));
      acc += Integer.rotateLeft(mix, seed & 0x1f);
      int v = u + (mix * acc - (u + mix));
      // Three rounds in which w and mix feed each other.
      for (int j = 0; j < 3; j++) {
        int w = mix + ((v | mix) ^ v & 0xf0);
        mix = w - (v ^ v ^ Integer.rotateRight(acc, w & 0x1f));
      }
      // Neither acc nor seed changes inside this loop, so all four rounds take the same branch.
      for (int j = 0; j < 4; j++) {
        if ((Integer.highestOneBit(seed) ^ acc) == 6) {
          mix ^= ((acc | v) ^ acc & 0x371) - (mix + ch);
        } else {
          v -= (mix ^ mix) - (acc ^ mix);
        }
      }
      s = v - ((seed | acc) ^ acc & 0xa7 ^ mix + v);
      cur.append(ch);
      // Closes a chunk when bit 1 of the combined state is clear.
      if (((Integer.rotateLeft(acc, 5) ^ mix ^ s) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  // Derive one value per input and selection-sort them (descending when requested).
  public int[] sortIntsAlt(int[] values, boolean desc) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int acc = 283462275;
    int s = reversed ^ 0x10e54a83;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int value = values[i];
      // Rotates mix by s's low bits, then subtracts it and mix - s from s.
      s -= Integer.rotateRight(mix, s & 0x1f) + (mix - s);
      mix += mix * s;
      int t = acc - (mix - mix);
      // Low two bits of seed ^ s; only branch 1 brings value in, and 2 and 3 share the last
      // branch.
      int branch = (seed ^ s) & 3;
      if (branch == 0) {
        s += Integer.highestOneBit(mix) ^ t;
      } else if (branch == 1) {
        t -= Integer.reverseBytes(value) ^ t ^ (t + mix) * 241;
      } else {
        mix ^= mix + mix;
      }
      int[] parts = new int[4];
      // Shift binds before XOR: t ^ (t >> (value & 0x1f)).
      acc = t ^ t >> (value & 0x1f);
      parts[0] = s - mix;
      int seedCopy = seed;
      parts[1] = (acc + seedCopy) * 471;
      parts[2] = acc * mix;
      parts[3] = Integer.rotateRight(mix, seedCopy & 0x1f);
      // Four rounds; each rotates s by acc's low bits and XORs in a scaled part.
      for (int j = 0; j < 4; j++) {
        int w = (parts[j] + mix) * 703;
        s = Integer.rotateRight(s, acc & 0x1f) ^ w;
      }
      out[i] = Integer.rotateLeft(acc, 21) + s ^ mix;
    }
    // Selection sort as in sortInts; desc picks the largest remaining value each pass.
    for (int pass = 0; pass < length; pass++) {
      int pick = pass;
      for (int j = pass + 1; j < length; j++) {
        if (desc ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
      }
      int tmp = out[pass]; out[pass] = out[pick]; out[pick] = tmp;
    }
    return out;
  }

  // Map each of the first 64 characters, read from the end, to a printable character.
  public String scrambleReversed(String input) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 283462106;
    int s = bits ^ 0x10e549da;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(length - 1 - i);
      // Simplifies, with exact wraparound, to t = -ch.
      int t = s - (s + ch);
      int branch = mix + mix & 3;
      if (branch == 0) {
        mix -= Integer.rotateRight(t, t & 0x1f) + (t >> (acc & 0x1f));
      } else if (branch == 1) {
        t = t << (ch & 0x1f) ^ (seed ^ acc);
      } else {
        mix += Integer.bitCount(acc) ^ mix;
      }
      int u = acc + t;
      // Signed comparison after a wrapping multiply decides whether acc also takes t - ch.
      if (u * 889 <= mix) {
        acc ^= t - ch;
        s = t + (((mix | ch) ^ mix & 0xaa) + seed * t);
      } else {
        s = t ^ u;
      }
      acc ^= Integer.rotateRight(mix, mix & 0x1f);
      // The character enters mix twice: as the multiplier of s and as an added term.
      mix = s * ch - (acc - ch);
      // Six bits plus 32 give characters from space to underscore, in reverse input order.
      b.append((char) (((Integer.rotateLeft(acc, 2) - s ^ mix) & 0x3f) + 32));
    }
    return b.toString();
  }

  // Fold a long array into a single value; only the array length affects the result.
  public long foldLongs(long[] values) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 283462284;
    int s = reversed ^ 0x10e54a8c;
    // Null or empty input skips the loop and returns a value fixed by seed alone.
    int length = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < length; i++) {
      long value = values[length - 1 - i];
      acc += Integer.reverse(acc) ^ acc;
      int t = mix ^ mix - acc + (s << (s & 0x1f));
      s -= (s >> (seed & 0x1f)) + (acc + t);
      int u = acc * t + (acc ^ s) ^ t;
      // Two rounds, round = 2 then 1; s loses acc * round, so the rounds differ.
      for (int round = 2; round > 0; round--) {
        acc += (s + s) * 113;
        s -= acc * round + (u + u);
      }
      // Four rounds where u absorbs a shifted s and s absorbs u.
      for (int j = 0; j < 4; j++) {
        u += s >> (u & 0x1f);
        s ^= u;
      }
      mix = u + s - (acc - s);
    }
    // High half is the rotated acc ^ mix ^ s; low half is acc read as unsigned.
    return (long) (Integer.rotateLeft(acc, 28) ^ mix ^ s) << 32 ^ acc & 0xffffffffL;
  }

  // Derive one value per input and selection-sort them (descending when requested).
  public int[] sortIntsDesc(int[] values, boolean desc) {
    int mix = seed;
    int acc = Integer.reverse(mix) ^ 0x10e5499c;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int value = values[i];
      int t = mix ^ acc - acc;
      int u = t + t - (t + acc);
      // Signed comparison of value with a fixed threshold picks how acc and mix update.
      if ((0x10e5499c ^ value) < 283462044) {
        acc ^= u - 283462044;
        mix = (seed | 0x10e5499c) ^ 0x1c ^ u;
      } else {
        mix = u + (acc ^ u);
      }
      int shift = acc & 0x1f;
      // Logical and arithmetic shifts differ only in the top shift bits when mix is negative, so
      // the XOR is zero for mix >= 0 or shift 0; for mix = -1 and shift 4 it is 0xF0000000.
      acc -= mix >>> shift ^ mix >> shift;
      out[i] = Integer.rotateLeft(283462044, 18) ^ mix ^ acc;
    }
    // The direction follows desc, as in the other selection sorts.
    for (int pass = 0; pass < length; pass++) {
      int pick = pass;
      for (int j = pass + 1; j < length; j++) {
        if (desc ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
      }
      int tmp = out[pass]; out[pass] = out[pick]; out[pick] = tmp;
    }
    return out;
  }

  // Mix an integer using an internal mixer and seed.
  public int mixWithSeed(int value) {
    // A new HashMixer9 is created on every call; its mixSingle result replaces value as the
    // starting input.
    HashMixer9 m = new HashMixer9();
    int mix = m.mixSingle(value) ^ seed;
    int s = Integer.reverse(mix) ^ 0x10e5482f;
    // Starts from a constant and subtracts two terms built from s, mix and seed.
    int acc = 283461679 - (s - mix ^ (Integer.highestOneBit(seed) ^ 0x10e5482f))
        - ((s >>> (seed & 0x1f)) + ((mix | mix) ^ mix & 0x7e));
    // Two rounds in which s absorbs acc and a shifted s, then mix absorbs seed * mix ^ s * mix.
    for (int i = 0; i < 2; i++) {
      s ^= s + acc + (s << (mix & 0x1f));
      mix += seed * mix ^ s * mix;
    }
    int t = acc ^ (acc ^ acc) + (mix + mix);
    // Minus binds before XOR, so the last term is rotateLeft(t, 8) - s.
    return mix ^ (Integer.highestOneBit(s) ^ t) ^ Integer.rotateLeft(t, 8) - s;
  }

  // Generate up to 64 values of 64 bits derived from the seed and count.
  public List<Long> longSequence(int count) {
    int mix = seed ^ count;
    int bits = Integer.bitCount(mix);
    int acc = 283461948;
    int s = bits ^ 0x10e5493c;
    List<Long> out = new ArrayList<>();
    // Clamps count to 0..64: a negative count gives an empty list and anything above 64 gives 64
    // values. count is also XORed into the start state, so different counts give different
    // sequences rather than prefixes of one sequence.
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      // Counts down; for count 3 the steps are 2, 1, 0.
      int step = limit - 1 - i;
      int t = (s ^ Integer.highestOneBit(mix)) - (Integer.reverse(acc) ^ mix);
      int u = acc - (Integer.rotateRight(acc, mix & 0x1f) - (mix ^ t));
      if ((Integer.lowestOneBit(step) ^ u) <= step) {
        // The unsigned shift uses step's low five bits, so step 0 shifts by nothing.
        mix = t * step + (t >>> (step & 0x1f));
        u += Integer.reverseBytes(u) ^ u;
      } else {
        t ^= Integer.rotateRight(mix, seed & 0x1f);
      }
      acc = u & 0x132 ^ (u | u) ^ t * mix;
      s = t ^ (Integer.bitCount(t) ^ mix ^ (Integer.lowestOneBit(seed) ^ t));
      // High half is (rotateLeft(acc, 9) + s) ^ mix; low half is acc as unsigned; each value is
      // boxed into a Long.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) + s ^ mix) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  // Hash the first 64 characters of a string with a key.
  public int hashWithSeed(String input, int key) {
    int mix = key ^ seed;
    int bits = Integer.bitCount(mix);
    int acc = 283462139;
    int s = bits ^ 0x10e549fb;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      // Wrapping multiply: mix = 2 gives 4 < 2, false, while mix = 65536 gives 0 < 65536, true,
      // because the square overflows to zero.
      if (mix * mix < mix) {
        int delta = s - ((acc ^ ch) + (mix ^ ch));
        s = delta ^ Integer.rotateLeft(acc, seed & 0x1f) + (delta + mix) * 131;
      } else {
        mix ^= (acc | acc) ^ acc & 0x220;
      }
      int u = acc - ((mix + mix) * 181 - (mix - mix));
      // Adds a self-shifted s when the masked u is at least 20; u ^ u contributes nothing.
      if (((u | 1) ^ u & 0x28f) >= 20) {
        s += (s >> (s & 0x1f)) + (u ^ u);
      }
      int v = mix * s;
      int w = Integer.bitCount(v) ^ s;
      int seedCopy = seed;
      // The character enters acc here through ch | v, before the XOR and the unsigned shift.
      acc = v + ((ch | v) ^ v & 0xdc ^ s >>> (v & 0x1f));
      mix = w - ((s | seedCopy) ^ s & 0x3de) ^ seedCopy + s;
    }
    return Integer.rotateLeft(acc, 4) ^ mix ^ s;
  }

  // Map each of the first 64 characters, read from the end, to a printable character.
  public String encodeChunks(String input) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 283461445;
    int s = reversed ^ 0x10e54745;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(length - 1 - i);
      // Signed comparison picks whether s or mix changes before the mapping step.
      if (((acc | mix) ^ acc & 0xf2) >= s) {
        s = (s ^ (mix + acc) * 645) - (acc + acc) * 257;
      } else {
        int t = seed ^ acc;
        mix = mix ^ Integer.reverseBytes(acc) ^ t;
      }
      int[] parts = new int[3];
      int shift = mix & 0x1f;
      Integer.rotateRight(acc, shift);
      int u = (Integer.reverseBytes(s) ^ mix) - (Integer.lowestOneBit(s) ^ mix);
      int rot = Integer.rotateRight(s, shift);
      mix = (mix ^ Integer.reverseBytes(seed)) + rot;
      parts[0] = Integer.bitCount(ch) ^ mix;
      parts[1] = s - mix;
      parts[2] = (u | mix) ^ u & 0x17d;
      // Three rounds subtracting a shifted s plus each part in order.
      for (int j = 0; j < 3; j++) {
        u -= (s << (mix & 0x1f)) + (parts[j] + mix);
      }
      // Multiplying by seed each character; a seed of 0 would zero s here.
      s *= seed;
      acc = u + (((u | s) ^ u & 0x12c) - (mix - mix));
      // Six bits plus 32 give characters from space to underscore, in reverse input order.
      b.append((char) (((Integer.rotateLeft(acc, 25) + s ^ mix) & 0x3f) + 32));
    }
    return b.toString();
  }

  // Hash the first 64 characters of a string, read from the end, with a key.
  public int hashReverse(String input, int key) {
    int mix = key ^ seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 283461742;
    int s = reversed ^ 0x10e5486e;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    for (int i = 0; i < length; i++) {
      // Reads from the end, so the hash depends on the order of the characters as well as on the
      // characters themselves.
      char ch = text.charAt(length - 1 - i);
      int t = seed * acc + (mix ^ acc);
      int u = t ^ acc * acc + Integer.rotateRight(t, mix & 0x1f);
      for (int j = 0; j < 4; j++) {
        // reverseBytes moves j (0..3) into the top byte, so j = 1 becomes 0x01000000 before the
        // XOR with u.
        if ((Integer.reverseBytes(j) ^ u) >= 31) {
          acc += Integer.rotateRight(mix, u & 0x1f) - (acc >>> (acc & 0x1f));
        } else {
          mix ^= Integer.rotateRight(mix, mix & 0x1f) - ((u | acc) ^ u & 0x361);
        }
      }
      mix -= Integer.lowestOneBit(ch) ^ acc;
      // Only branches 1 and 3 act; 0 and 2 leave mix and acc as they are.
      int branch = (acc ^ ch) & 3;
      if (branch == 1) {
        mix = mix * acc + (u + u);
      } else if (branch == 3) {
        // acc is multiplied by the character, so a NUL character (0) zeroes acc.
        acc *= ch;
      }
      s = mix * mix - Integer.rotateLeft(mix, seed & 0x1f);
    }
    return Integer.rotateLeft(acc, 1) - s ^ mix;
  }

  // Running XOR of derived 64-bit values; only the array length affects the result.
  public long[] longsFromInts(int[] values) {
    int mix = seed;
    // The starting acc comes from seed, and mix also starts at seed.
    int acc = Integer.reverseBytes(mix) ^ 0x10e54ad8;
    int length = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[length];
    long total = 0L;
    for (int i = 0; i < length; i++) {
      int value = values[i];
      int t = mix + (mix - seed - Integer.rotateLeft(acc, 24));
      for (int j = 0; j < 2; j++) {
        // Two rounds of a signed comparison that chooses between subtracting from t and doubling t
        // plus a term.
        if (((acc | acc) ^ acc & 0x289) < t) {
          t -= seed + 283462360 + (0x10e54ad8 ^ acc);
        } else {
          t = (0x10e54ad8 ^ acc) + (t + t);
        }
      }
      mix = t + acc;
      int u = acc - ((283462360 + acc) * 455 ^ ((mix | acc) ^ mix & 0x132));
      acc = u - ((mix ^ mix) + (u + u));
      // & binds before ^, so the low 32 bits come from a fixed constant and only the high half
      // varies; total is a running XOR, not a sum.
      total ^= (long) (Integer.rotateLeft(283462360, 17) + acc ^ mix) << 32 ^ 283462360 & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  // Split the first 64 characters, read from the end, into chunks.
  public List<String> splitAndTrim(String input) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int acc = 283461429;
    int s = reversed ^ 0x10e54735;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(length - 1 - i);
      int seedCopy = seed;
      // Addition binds before &, so branch is (acc + seedCopy) & 3; 2 and 3 share the last branch.
      int branch = acc + seedCopy & 3;
      if (branch == 0) {
        acc ^= mix ^ mix;
      } else if (branch == 1) {
        acc -= mix * acc + s * s;
      } else {
        s ^= s * ch;
      }
      int square = mix * mix;
      int t = acc ^ (Integer.rotateLeft(mix, seedCopy & 0x1f) ^ square);
      int u = mix + (seed + t) * 281;
      mix = u - ((t ^ ch) + (Integer.reverse(t) ^ u));
      acc = t - (mix ^ mix);
      // Characters are appended unchanged, whitespace included, in reverse input order.
      b.append(ch);
      // Closes a chunk when bits 1 and 2 of the combined state are both clear.
      if (((Integer.rotateLeft(acc, 12) + s ^ mix) & 6) == 0) {
        out.add(b.toString());
        b = new StringBuilder();
      }
    }
    if (b.length() > 0) out.add(b.toString());
    return out;
  }

  // Return the last index whose derived value equals the needle, or -1.
  public int findPosition(int[] haystack, int needle) {
    int mix = seed ^ needle;
    int bits = Integer.bitCount(mix);
    int acc = 283462335;
    int s = bits ^ 0x10e54abf;
    // Null or no match returns -1; at most 32 items are examined.
    int length = haystack == null ? 0 : Math.min(haystack.length, 32);
    int idx = -1;
    for (int i = 0; i < length; i++) {
      int item = haystack[i];
      int[] parts = new int[2];
      int g = s - (Integer.reverse(s) ^ s);
      parts[0] = Integer.bitCount(mix) ^ g;
      parts[1] = acc * mix;
      // Two rotations of acc, by the low bits of each part in turn.
      for (int j = 0; j < 2; j++) {
        acc = Integer.rotateRight(acc, parts[j] & 0x1f);
      }
      s = g ^ (Integer.rotateRight(g, item & 0x1f) ^ (acc ^ acc));
      mix ^= Integer.rotateRight(s, mix & 0x1f);
      // No early exit, so a later match overwrites idx and the last match is returned.
      if ((Integer.rotateLeft(acc, 18) + s ^ mix) == needle) idx = i;
    }
    return idx;
  }

  // Build a histogram with twelve buckets.
  public int[] histogram12(String input) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 283461521;
    int s = bits ^ 0x10e54791;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    // Twelve buckets; each character adds 1 to 4 to one bucket.
    int buckets = 12;
    int[] hist = new int[buckets];
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      int t;
      // An arithmetic shift leaves acc unchanged only when s & 0x1f is 0 or acc is 0 or -1.
      if (acc >> (s & 0x1f) == acc) {
        int seedCopy = seed;
        t = s + ((mix + seedCopy) * 219 + (ch ^ mix));
        mix = (mix + acc) * 601 ^ (seedCopy + t) * 37;
      } else {
        t = s ^ Integer.rotateLeft(s, mix & 0x1f);
      }
      int u = mix + ((Integer.reverse(seed) ^ acc) - t * mix);
      int seedNow = seed;
      s = t + (u - seedNow + (acc + acc));
      acc -= s + s;
      mix = u + (seedNow ^ u ^ (acc ^ u));
      for (int j = 0; j < 2; j++) {
        mix = acc << (seed & 0x1f);
      }
      // Sign bit cleared, then reduced mod 12 into 0..11.
      hist[((Integer.rotateLeft(acc, 19) - s ^ mix) & 0x7fffffff) % buckets] += (s & 3) + 1;
    }
    return hist;
  }

  // Derive one value per input and insertion-sort them (descending when requested).
  public int[] sortIntsStable(int[] values, boolean desc) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int acc = 283462320;
    int s = reversed ^ 0x10e54ab0;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int value = values[i];
      for (int round = 3; round > 0; round--) {
        // Holds when, for example, acc is 0 or mix is 1; otherwise acc grows by a rotated s.
        if (mix * acc == acc) {
          s ^= Integer.highestOneBit(mix) ^ acc;
        } else {
          acc += Integer.rotateLeft(s, round & 0x1f);
        }
      }
      int t = acc + (mix - acc);
      acc = t - (t + t) * 141;
      int u = mix + acc * mix;
      for (int j = 0; j < 2; j++) {
        u += seed * u;
      }
      mix = u ^ ((acc + s) * 823 ^ ((seed | acc) ^ acc & 0x320));
      out[i] = Integer.rotateLeft(acc, 14) ^ mix ^ s;
    }
    // Insertion sort; the strict comparison stops at equal values, so equal keys keep their order.
    // Descending [3, 7, 5]: 7 moves before 3, giving [7, 3, 5], then 5 moves before 3, giving [7,
    // 5, 3].
    for (int pass = 1; pass < length; pass++) {
      int key = out[pass];
      int j = pass - 1;
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  // Fold a long array into a single value.
  public long foldLongArray(long[] values) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int acc = 283461941;
    int s = reversed ^ 0x10e54935;
    int length = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < length; i++) {
      long value = values[i];
      // Folds the two halves of the long: the cast keeps the low 32 bits of value ^ (value >>>
      // 32), so 0x0000000100000002 gives 2 ^ 1 = 3.
      int k = (int) (value ^ value >>> 32);
      // Equals s * -1281 with wraparound.
      s -= (s + s) * 641;
      acc += (acc ^ k) - (mix << (mix & 0x1f));
      int shift = k & 0x1f;
      // Three rounds, round = 3, 2, 1, each shifting acc left by round and XORing.
      for (int round = 3; round > 0; round--) {
        s -= Integer.lowestOneBit(s) ^ s;
        acc ^= acc << (round & 0x1f);
      }
      mix = Integer.rotateRight(s, shift) ^ (Integer.highestOneBit(k) ^ s);
    }
    // High half is rotateLeft(acc, 18) ^ mix ^ s; low half is acc as unsigned.
    return (long) (Integer.rotateLeft(acc, 18) ^ mix ^ s) << 32 ^ acc & 0xffffffffL;
  }

  // Split the first 64 characters into chunks at state-dependent boundaries.
  public String[] splitTokens(String input) {
    int mix = seed;
    int acc = Integer.bitCount(mix) ^ 0x10e548e0;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      // A rotation by 0 returns the constant unchanged; the character sets how far mix is shifted
      // left.
      int t = (acc + Integer.rotateRight(283461856, 0) + mix) * 981 ^ mix << (ch & 0x1f);
      mix -= mix ^ 0x10e548e0;
      acc = t - ((seed | t) ^ t & 0x2d6);
      // Four rounds, each subtracting a term built from acc, which does not change inside the
      // loop.
      for (int j = 0; j < 4; j++) {
        mix -= (Integer.reverse(acc) ^ 0x10e548e0) - (acc << (acc & 0x1f));
      }
      if ((Integer.reverse(ch) ^ acc) != mix) {
        int u = mix << (acc & 0x1f);
        acc = u + (Integer.lowestOneBit(seed) ^ u);
      } else {
        mix += (seed + mix) * 627;
      }
      b.append(ch);
      // Closes a chunk when bits 0 and 2 are both clear.
      if (((Integer.rotateLeft(283461856, 28) - acc ^ mix) & 5) == 0) {
        out.add(b.toString());
        b = new StringBuilder();
      }
    }
    if (b.length() > 0) out.add(b.toString());
    return out.toArray(new String[0]);
  }

  // Copy a map, prefixing each key and suffixing it with a derived hex value.
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int acc = 283461451;
    int s = reversed ^ 0x10e5474b;
    Map<String, String> out = new LinkedHashMap<>();
    // Null map gives an empty map, null prefix counts as empty.
    if (input == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      // & binds before ^: (mix & 0x1d0) ^ (seed | mix).
      mix = mix & 0x1d0 ^ (seed | mix);
      for (int round = 0; round < 1; round++) {
        if (seed + mix > 8) {
          mix = mix * acc ^ (acc + acc) * 721;
        } else {
          mix -= mix + s ^ (Integer.lowestOneBit(round) ^ mix);
        }
      }
      s ^= Integer.rotateLeft(mix, s & 0x1f) - acc * s;
      // acc and seed do not change inside the loop, so the ternary takes the same side in all four
      // rounds.
      for (int j = 0; j < 4; j++) {
        mix -= (Integer.reverseBytes(seed) ^ acc) == acc ? s + hk ^ Integer.rotateRight(acc, seed & 0x1f)
            : (mix >> (s & 0x1f)) + (Integer.reverse(mix) ^ mix);
      }
      acc -= (hk | s) ^ s & 0x2bb;
      // Full 32-bit hex suffix; a later entry with the same built key replaces the earlier one.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 26) ^ mix ^ s), String.valueOf(e.getValue()));
    }
    return out;
  }

  // Pair hash: mixes both inputs, then folds a GCD of the adjusted magnitudes.
  public long mixPairsThird(int a, int b) {
    int mix = a ^ b ^ seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 283461473;
    int s = reversed ^ 0x10e54761;
    // Two rounds, round = 1 then 0; the signed test on mix ^ round picks a shift or a scaled add
    // of s.
    for (int round = 1; round >= 0; round--) {
      if ((mix ^ round) > round) {
        s ^= s >>> (a & 0x1f);
      } else {
        s += (s + 283461473) * 787;
      }
    }
    int t = s - seed;
    int u = 283461473 * a;
    int v = t + u;
    int g = s ^ v * s + (v ^ Integer.highestOneBit(s));
    // Addition binds before &, giving branch = (C + g) & 3, a value from 0 to 3.
    int branch = 283461473 + g & 3;
    if (branch == 0) {
      u -= g * a;
    } else if (branch == 1) {
      acc = 283461473 + ((u | g) ^ u & 0x371);
    } else if (branch == 2) {
      g ^= (Integer.highestOneBit(g) ^ g) - (283461473 + a);
    } else if (branch == 3) {
      g += (u + 283461473) * 453 ^ 283461473 - g;
    } else {
      acc = 283461473 - seed * u;
    }
    // Both operands are at least 1, so the GCD is positive; the right operand uses acc's low byte.
    long left  = Math.abs((long) a) + (u & 0xff) + 1L;
    long right = Math.abs((long) b) + (acc & 0xff) + 1L;
    while (right != 0) {
      long t2 = left % right;
      left = right;
      right = t2;
    }
    return left ^ (g ^ (Integer.rotateLeft(acc, 13) ^ u));
  }

  // Map each of the first 64 characters, read from the end, to a printable character.
  public String scrambleTail(String input) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int acc = 283461754;
    int s = reversed ^ 0x10e5487a;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(length - 1 - i);
      // The character enters t through (mix + ch) * 931.
      int t = s - ((Integer.lowestOneBit(s) ^ mix) + (mix + ch) * 931);
      acc += Integer.rotateLeft(mix, ch & 0x1f) + ((mix | acc) ^ mix & 0x22a);
      int u = t ^ (Integer.reverse(seed) ^ mix);
      for (int j = 0; j < 1; j++) {
        // 617 is odd, so the wrapping multiply is one-to-one and exactly one value of u + mix
        // satisfies this test; all other values take the else branch.
        if ((u + mix) * 617 == 31) {
          acc -= seed + mix ^ (Integer.highestOneBit(u) ^ mix);
        } else {
          u ^= seed + acc;
        }
      }
      s = u ^ acc + u;
      // The test compares a masked value with the round number j, so the branch can change from
      // round to round.
      for (int j = 0; j < 4; j++) {
        if (((mix | acc) ^ mix & 0x209) >= j) {
          mix = Integer.rotateRight(acc, acc & 0x1f) + seed * acc;
        } else {
          s += acc * s;
        }
      }
      // Six bits plus 32 give characters from space to underscore, in reverse input order.
      b.append((char) (((Integer.rotateLeft(acc, 11) + s ^ mix) & 0x3f) + 32));
    }
    return b.toString();
  }

  // Scale up to 32 values by factors derived from their bits.
  public double[] scaleDoublesAlt(double[] values) {
    int mix = seed;
    int acc = Integer.reverseBytes(mix) ^ 0x10e548bb;
    int length = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[length];
    for (int i = 0; i < length; i++) {
      // Low 32 bits of the bit pattern; they enter mix through Integer.reverse below.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = (acc >>> (mix & 0x1f)) - (mix - 283461819);
      mix -= t - seed + (Integer.reverse(bits) ^ 0x10e548bb);
      acc = t + (283461819 >>> (t & 0x1f));
      // Adds the same amount four times, so acc grows by 4 * (C - seed).
      for (int j = 0; j < 4; j++) {
        acc += 283461819 - seed;
      }
      // Multiplier 1..128 over |acc| + 1, so the sign is kept and zero stays zero.
      out[i] = values[i] * (((Integer.rotateLeft(283461819, 4) - acc ^ mix) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  // Build a histogram with eight buckets; only the input length matters.
  public int[] histogram8(String input) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int acc = 283462014;
    int s = reversed ^ 0x10e5497e;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    int buckets = 8;
    int[] hist = new int[buckets];
    for (int i = 0; i < length; i++) {
      text.charAt(i);
      // Addition binds before &, so the rotation amount is (mix + (s ^ mix)) & 0x1f.
      mix = (acc >> (s & 0x1f)) - Integer.rotateRight(acc, mix + (s ^ mix) & 0x1f);
      s -= s - s;
      // Two rounds that scramble acc with mix and rebuild s from rotations of s and mix.
      for (int j = 0; j < 2; j++) {
        int seedCopy = seed;
        acc ^= (mix + seedCopy) * 125;
        s = Integer.rotateLeft(s, seedCopy & 0x1f) - Integer.rotateLeft(mix, mix & 0x1f);
      }
      // With eight buckets, % 8 of a non-negative value is its low three bits, so the bucket index
      // is in 0..7.
      hist[((Integer.rotateLeft(acc, 28) - s ^ mix) & 0x7fffffff) % buckets] += (s & 3) + 1;
    }
    return hist;
  }
}
