/*
 * Hashing and scrambling routines that turn strings, int, byte and double arrays, int pairs,
 * string maps, token arrays and small int matrices into deterministic chunk lists, printable
 * fingerprints, bucket counts, packed longs or scrambled copies. Every method keeps its mixing
 * registers in locals, starting them from the public seed field, fixed constants and sometimes its
 * scalar arguments. Array, string, map and matrix methods walk their input once, and those
 * registers carry from one element to the next. No method assigns a field, so a result depends
 * only on seed and the arguments, and calls may come in any order. Inputs are capped at 64
 * characters, 32 array or token entries, 64 sequence entries or 16x16 cells, and null inputs act
 * as empty.
 */
package app.hash98;

import app.hash36.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer-oriented hashing and scrambling helpers: string splitters, mixers and fingerprints.
 */
public final class IntHasher {

  /**
   * Every method reads this as the base of its mixing state. It is public and mutable, so
   * assigning it changes all later outputs of this instance, while no method here writes it.
   */
  public int seed = 783887;
  /**
   * Set once in the constructor. The byte methods and indexOfHash take their own int salt
   * parameter, which hides this field inside them.
   */
  public final long salt;

  public IntHasher() {
    salt = 670775819L;
  }

  /** Splits the reversed input (at most 64 chars) into chunks at hash-chosen boundaries. */
  public List<String> splitHashed(final String input) {
    // Registers start from seed and constants, so two calls with the same seed and input cut at
    // the same places.
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 670776133;
    int right = bitCount ^ 0x27fb3b45;
    final String s = (input == null) ? "" : input;
    // Only the first 64 characters count, read from index n-1 back to 0; for "abc" the order is c,
    // b, a.
    int n = Math.min(s.length(), 64);
    final List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < n; k++) {
      final char c = s.charAt(n - 1 - k);
      int rounds = 4;
      // Four rounds adjust state. Each round's branch depends on comparing left + right, which can
      // wrap on overflow, against state.
      do {
        if (left + right >= state) {
          state -= seed ^ right;
        } else {
          state += state - rounds;
        }
      } while (--rounds > 0);
      right = state + left;
      // The low two bits of the updated right pick one of the four updates below.
      int sel = right & 3;
      if (sel == 0) {
        state = right + left;
      } else if (sel == 1) {
        right = Integer.reverse(left) ^ state;
      } else if (sel == 2) {
        state += left * c - right * state;
      } else if (sel == 3) {
        left ^= (right + left) * 601;
      } else {
        state = Integer.rotateLeft(right, state & 0x1f);
      }
      // The character c is added into the subtracted term here, so every character changes state
      // whichever branch ran.
      int mixed = state - ((right + right) * 193 + (left + c));
      left ^= right * left + ((seed | right) ^ right & 0xd6);
      state = mixed - (Integer.rotateRight(left, left & 0x1f) + (Integer.reverse(left) ^ right));

      // The character joins the current chunk before the cut test, so a cut closes a chunk ending
      // in this character and no chunk is empty.
      sb = sb.append(c);
      // Precedence makes this ((rotateLeft(left, 19) + right) ^ state) & 3; zero in the two low
      // bits closes the chunk.
      if (((Integer.rotateLeft(left, 19) + right ^ state) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // The leftover tail is kept, so joining the chunks gives back the first 64 characters in
    // reverse order; null or empty input gives an empty list.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /** Hashes up to 32 ints into a running xor accumulator of longs. */
  public long[] hashIntsToLongs(final int[] arr) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 670776311;
    int right = bitCount ^ 0x27fb3bf7;

    // At most the first 32 ints are hashed; null gives an empty array, and the result has exactly
    // len entries.
    final int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    final long[] out = new long[len];
    long acc = 0L;

    for (int k = 0; k < len; k++) {
      final int x = arr[k];
      // Precedence: left ^ (right + x).
      int mixed = left ^ right + x;
      left = mixed ^ (state ^ mixed);
      for (int t = 0; t < 2; t++) {
        // shift is the low five bits of left * left, 0..31, used both as a rotate distance and as
        // the left shift of state.
        final int shift = left * left & 0x1f;
        right = Integer.rotateRight(left, shift) + (state << shift);
      }
      right += seed * left;
      // x enters state here together with left, so later elements' hashes depend on this one.
      state ^= (state + left) * 227 - (x + left) * 825;
      // Packs two words: the mixed value in the high half and left in the low half. Masking with
      // 0xffffffffL makes a left of -1 contribute 4294967295, so no sign bits spill into the high
      // half. The pack is xored into acc.
      acc ^= (long) (Integer.rotateLeft(left, 20) ^ state ^ right) << 32 ^ left & 0xffffffffL;
      // out[k] holds the running xor of all packs up to k, so a change at index k alters out[k]
      // and every later entry.
      out[k] = acc;
    }
    return out;
  }

  /** Scrambles bytes against a per-call salt. */
  public byte[] scrambleBytes(final byte[] in, final int salt) {
    // salt here is the parameter, xored with seed so the same bytes scramble differently per salt.
    int mixed = salt ^ seed;
    int state = Integer.reverse(mixed) ^ 0x27fb3caa;
    // Up to 32 bytes are processed; the output has that many bytes, and null input gives an empty
    // array.
    final int len = (in == null) ? 0 : Math.min(in.length, 32);
    final byte[] out = new byte[len];

    for (int k = 0; k < len; k++) {
      final byte x = in[k];
      // Arithmetic shift of state by the low five bits of mixed, 0..31, offset by a constant;
      // mixed is recomputed after each byte, so the distance varies.
      int shifted = (state >> (mixed & 0x1f)) - 809754396;
      int spread = state - (shifted << (shifted & 0x1f));
      int folded = shifted - Integer.rotateRight(spread, seed & 0x1f);
      // The rotated int is compared with the sign-extended byte, so 0x80 counts as -128; the
      // branch decides how x is folded into state.
      if (Integer.rotateRight(folded, seed & 0x1f) != x) {
        int blend = spread ^ ((seed + folded) * 819 ^ (folded + seed) * 701);
        state = blend + (blend - x - (folded + folded));
      } else {
        state = spread ^ (x + spread) * 795;
      }
      for (int t = 0; t < 2; t++) {
        // The subtraction can wrap, so this is not the same as folded >= 0: folded =
        // Integer.MIN_VALUE wraps the difference negative and takes the first branch.
        if (670776490 - folded <= 670776490) {
          folded ^= (670776490 << (state & 0x1f)) + (seed + folded) * 503;
        } else {
          state ^= 670776490 + folded;
        }
      }
      mixed = folded - ((folded + folded) * 351 + (folded ^ 0x27fb3caa));
      // Precedence: (rotateLeft(constant, 25) + state) ^ mixed; the byte cast keeps the low eight
      // bits.
      out[k] = (byte) (Integer.rotateLeft(670776490, 25) + state ^ mixed);
    }
    return out;
  }

  /** Splits the input (at most 64 chars) into chunks at hash-chosen boundaries. */
  public List<String> splitAtChunks(final String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 670776375;
    int right = reverseBytes ^ 0x27fb3c37;
    final String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);

    final List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int k = 0; k < n; k++) {
      // Reads forwards over the first 64 characters, unlike the reversed splitters.
      final char ch = s.charAt(k);
      // lowestOneBit(state) ^ state clears state's lowest set bit, e.g. 12 (1100b) becomes 8
      // (1000b).
      right += Integer.rotateLeft(right, right & 0x1f) + (Integer.lowestOneBit(state) ^ state);
      int rounds = 3;
      do {
        // left >> (seed & 0x1f) is an arithmetic shift, so a negative left stays negative and
        // compares below any non-negative state.
        if (left >> (seed & 0x1f) <= state) {
          right -= right - right;
        } else {
          // Xoring left with bitCount(state) ^ left leaves left equal to the bit count of state, a
          // value in 0..32.
          left ^= Integer.bitCount(state) ^ left;
        }
      } while (--rounds > 0);
      // The character enters through its bit count and through (left + ch) * 523.
      state = (Integer.bitCount(ch) ^ right) - ((left + ch) * 523 ^ ch);
      sb = sb.append(ch);
      // A cut happens when the two low bits of ((rotateLeft(left, 4) + right) ^ state) are zero;
      // joining the chunks restores the first 64 characters in order.
      if (((Integer.rotateLeft(left, 4) + right ^ state) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /** Splits the reversed input into chunks and returns them as an array. */
  public String[] splitIndexed(final String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 670776154;
    int right = bitCount ^ 0x27fb3b5a;

    final String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    final List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int k = 0; k < n; k++) {
      // Reads the first 64 characters from index n-1 back to 0.
      final char ch = s.charAt(n - 1 - k);
      // The character enters twice, through state * ch and the outer * ch, and the products wrap
      // on overflow.
      int mixed = (left + state * ch) * ch - (right + seed) * 481;
      // When seed's low five bits are zero the rotation leaves mixed unchanged, the test is false,
      // and the else branch runs.
      if (Integer.rotateLeft(mixed, seed & 0x1f) < mixed) {
        right = right & 0x356 ^ (right | right) ^ right - ch;
        left = mixed - (right + mixed);
      } else {
        left = state >> (seed & 0x1f);
      }
      // The final << by seed & 0x1f clears that many low bits of state.
      state = (state ^ right >> (seed & 0x1f)) << (seed & 0x1f);
      for (int t = 0; t < 4; t++) {
        state -= seed;
        left -= Integer.bitCount(right) ^ left ^ Integer.rotateLeft(state, state & 0x1f);
      }

      sb = sb.append(ch);
      // Only bit 2 (value 4) of the mixed word is tested. The returned array joins back to the
      // reversed prefix.
      if (((Integer.rotateLeft(left, 14) - right ^ state) & 4) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /** Mixes two ints, then folds in the gcd of two derived values. */
  public long gcdMix(final int x, final int y) {
    // v holds four values whose low five bits set the rotation distance of each accumulation
    // round.
    final int[] v = new int[4];
    int mixed = x ^ y ^ seed;
    int base = 0x27fb3a49 ^ Integer.reverse(mixed);
    // lowestOneBit(x) isolates x's lowest set bit, e.g. 12 gives 4, and 0 gives 0.
    int low = (Integer.lowestOneBit(x) ^ mixed) + (Integer.lowestOneBit(x) ^ base);
    int spread = base - ((base ^ base) + Integer.rotateRight(low, seed & 0x1f));
    int acc = mixed + (mixed * low ^ (Integer.reverseBytes(mixed) ^ low));

    v[0] = acc - acc;
    v[1] = Integer.reverseBytes(spread) ^ low;
    v[2] = low * x;
    v[3] = spread * acc;

    for (int i = 0; i < 4; i++) {
      // low >> (low & 0x1f) shifts low by its own low five bits; with low = 36 that is 36 >> 4 =
      // 2.
      acc += (low >> (low & 0x1f)) + Integer.rotateLeft(acc, v[i] & 0x1f);
    }

    // Precedence: (acc | seed) ^ (acc & 0xc2).
    int masked = (acc | seed) ^ acc & 0xc2;
    int folded = acc - ((masked << (seed & 0x1f)) - (Integer.bitCount(masked) ^ masked));
    // Both operands are at least 1. abs runs on the long value, so x = Integer.MIN_VALUE gives
    // 2147483648 without overflow, and the divisor is nonzero at the start.
    final long lhs = Math.abs((long) x) + (folded & 0xff) + 1L;
    final long rhs = Math.abs((long) y) + (low & 0xff) + 1L;
    long L = lhs;
    long R = rhs;

    // Euclid's algorithm
    while (R != 0) {
      long tmp = L % R;
      L = R;
      R = tmp;
    }

    // The int on the right is sign-extended to long before the xor, so a negative value sets all
    // 32 high bits of the result.
    return L ^ (folded ^ Integer.rotateLeft(low, 28) - masked);
  }

  /** Mixes a string into a printable ASCII fingerprint. */
  public String mixString(final String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 670776135;
    int right = bitCount ^ 0x27fb3b47;
    final String s = (input == null) ? "" : input;
    // One output character per processed input character, at most 64.
    int n = Math.min(s.length(), 64);
    final StringBuilder sb = new StringBuilder();

    for (int k = 0; k < n; k++) {
      // Read backwards, so the first output character comes from the last processed input
      // character.
      final char x = s.charAt(n - 1 - k);
      // Precedence: state ^ ((highestOneBit(x) ^ right) + (right + left) * 557). highestOneBit
      // keeps only the char's top set bit, e.g. 'a' (97) gives 64.
      int mixed = state ^ (Integer.highestOneBit(x) ^ right) + (right + left) * 557;
      right = mixed * left;
      // The character also sets the rotation distance through its low five bits.
      int spread = mixed ^ Integer.rotateLeft(right, x & 0x1f);
      left ^= spread - right + (left - spread);
      state = spread + (right ^ left ^ (spread ^ right));
      // The low six bits plus 32 give a char from ' ' (32) to '_' (95); a value of 33 maps to 'A'.
      sb.append((char) (((Integer.rotateLeft(left, 21) - right ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Splits the reversed input into chunks at hash-chosen boundaries. */
  public String[] splitMarked(final String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 670776515;
    int right = reverseBytes ^ 0x27fb3cc3;
    final String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    final List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int k = 0; k < n; k++) {
      final char x = s.charAt(n - 1 - k);
      for (int t = 0; t < 3; t++) {
        // Precedence: state ^= (right + right) ^ (right + left); left and right stay fixed during
        // these three rounds.
        state ^= right + right ^ right + left;
      }
      for (int t = 0; t < 3; t++) {
        // state is recomputed from right each round, and right then drops by left + state.
        state = Integer.bitCount(right) ^ right;
        right -= left + state;
      }
      // >>> fills with zeros, and the character's low five bits set the distance; 'A' (65) shifts
      // right by 1.
      int mixed = state - left - (right >>> (x & 0x1f));
      left = mixed - mixed * state;
      sb = sb.append(x);
      // A cut when the low two bits of rotateLeft(left, 28) ^ state ^ right are zero; the chunks
      // hold reversed text.
      if (((Integer.rotateLeft(left, 28) ^ state ^ right) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /** Counts characters into 14 hashed buckets. */
  public int[] histogramHash(final String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 670776221;
    int right = reverseBytes ^ 0x27fb3b9d;

    final String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    // Fourteen buckets. Each processed character adds 1..4 to one of them, so the total lies
    // between n and 4n.
    final int[] hist = new int[14];

    for (int k = 0; k < n; k++) {
      final char ch = s.charAt(k);
      for (int t = 0; t < 4; t++) {
        // left * left can wrap to a negative value, so this test is not the same as |left| > 1.
        if (left * left > 2) {
          right ^= (Integer.highestOneBit(seed) ^ left) + Integer.rotateLeft(left, right & 0x1f);
        } else {
          right -= seed + right ^ (Integer.highestOneBit(state) ^ left);
        }
      }
      int mixed = left ^ (right >> (ch & 0x1f)) + (state + right) * 291;
      right = (right + right) * 675 ^ mixed * state;
      for (int t = 0; t < 3; t++) {
        // >> keeps the sign while >>> fills with zeros, and each distance comes from the other
        // register's low five bits.
        right += (right >> (state & 0x1f)) + (state >>> (right & 0x1f));
      }
      left = mixed - ((Integer.reverse(right) ^ right) + (Integer.reverseBytes(mixed) ^ state));
      // Masking with 0x7fffffff drops the sign bit so % 14 yields 0..13; a mix of -1 becomes
      // 2147483647, and 2147483647 % 14 = 1. The weight (right & 3) + 1 is 1..4.
      hist[((Integer.rotateLeft(left, 29) + right ^ state) & 0x7fffffff) % 14] += (right & 3) + 1;
    }
    return hist;
  }

  /** Hashes each int through a mix chain. */
  public int[] mixInts(final int[] arr) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 670776460;
    int right = bitCount ^ 0x27fb3c8c;

    // At most 32 ints; null gives an empty array.
    final int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    final int[] out = new int[len];

    for (int k = 0; k < len; k++) {
      int x = arr[k];
      int mixed = left + ((right + state) * 661 - (left + state) * 261);
      // (mixed | mixed) ^ (mixed & 0x196) equals mixed with the bits of 0x196 cleared, compared
      // signed against right.
      if (((mixed | mixed) ^ mixed & 0x196) >= right) {
        mixed -= right ^ state;
        right = (mixed + x) * 165;
      } else {
        state += right ^ state;
      }
      // Precedence: right ^= (right * x) ^ (right - x).
      right ^= right * x ^ right - x;
      state += mixed - seed;
      left = mixed ^ x + state;
      // x has entered right and left by now, and the registers carry over, so out[k] also depends
      // on earlier inputs.
      out[k] = Integer.rotateLeft(left, 24) ^ state ^ right;
    }
    return out;
  }

  /** Splits the reversed input into chunks at hash-chosen boundaries. */
  public List<String> splitSpaced(final String input) {
    int state = seed;
    Integer.bitCount(state);

    final String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    final List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    int left = 670776365;

    for (int k = 0; k < n; k++) {
      // Reads the first 64 characters backwards.
      final char cand = s.charAt(n - 1 - k);
      int base = seed + left;
      int mixed = base + (base ^ state);
      // (left | left) ^ (left & 0xbd) is left with those bits cleared, so left grows by that
      // amount.
      left += (left | left) ^ left & 0xbd;
      int shift = mixed & 0x1f;

      // The low two bits of the rotated mix pick the update, and values 2 and 3 share the last
      // branch.
      int sw = Integer.rotateLeft(mixed, shift) & 3;
      if (sw == 0) {
        state -= mixed + mixed ^ mixed - left;
      } else if (sw == 1) {
        left -= (left + state) * 185;
      } else {
        state = mixed << shift;
      }
      state -= seed * left;
      sb = sb.append(cand);
      // Mask 5 tests bits 0 and 2, and the chunk closes only when both are zero.
      if (((Integer.rotateLeft(left, 31) ^ state ^ mixed) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /** Alternate int mixing routine using rotations. */
  public int[] mixIntsAlt(final int[] src) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 670776510;
    int right = reverseBytes ^ 0x27fb3cbe;

    // At most 32 ints; null gives an empty array.
    final int len = (src == null) ? 0 : Math.min(src.length, 32);
    final int[] out = new int[len];
    for (int k = 0; k < len; k++) {
      final int x = src[k];
      int base = right - left - state * left;
      int sum = right + (base + x);
      int mixed = sum ^ left ^ sum;
      state = left + base + (base ^ Integer.bitCount(base));
      // Four rounds with remaining 3 down to 0. The test uses the wrapped product, and x's low
      // five bits set the left shift of mixed in the first branch.
      for (int remaining = 3; remaining >= 0; remaining--) {
        if ((state + seed) * 981 > remaining) {
          left -= Integer.rotateRight(mixed, seed & 0x1f) ^ mixed << (x & 0x1f);
        } else {
          state = Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateLeft(left, mixed & 0x1f);
        }
      }
      int shift = left & 0x1f;
      right = mixed - Integer.rotateRight(mixed, shift);
      // Precedence: (state + left) & 3 picks one of four updates.
      int sel = state + left & 3;
      if (sel == 0) {
        right ^= seed + left;
      } else if (sel == 1) {
        left ^= left + left;
      } else if (sel == 2) {
        state += Integer.rotateLeft(left, shift);
      } else if (sel == 3) {
        state -= Integer.rotateRight(right, x & 0x1f) ^ (left + x) * 661;
      } else {
        state ^= seed * left - ((left | state) ^ left & 0x1b8);
      }
      // Precedence: (rotateLeft(left, 7) - right) ^ state.
      out[k] = Integer.rotateLeft(left, 7) - right ^ state;
    }
    return out;
  }

  /** Returns the last index whose hash step matches the salt, or -1. */
  public int indexOfHash(final int[] dataset, final int salt) {
    // salt here is the parameter; it both seeds mixed and is the value each step's result is
    // compared with.
    int mixed = seed ^ salt;
    int reverse = Integer.reverse(mixed);
    int left = 670776041;
    int right = reverse ^ 0x27fb3ae9;
    // Only the first 32 entries are searched; null or empty input returns -1.
    int n = (dataset == null) ? 0 : Math.min(dataset.length, 32);
    int out = -1;
    for (int i = 0; i < n; i++) {
      Integer.highestOneBit(dataset[i]);
      Integer.reverseBytes(mixed);
      for (int t = 0; t < 4; t++) {
        // Each round multiplies left by 922, as (left + left) * 461, wrapping on overflow.
        left = (left + left) * 461;
      }
      for (int t = 0; t < 3; t++) {
        if ((Integer.reverseBytes(t) ^ left) != right) {
          right -= (left << (left & 0x1f)) - (Integer.reverseBytes(seed) ^ left);
        } else {
          right = (left ^ mixed) + right * left;
        }
      }
      int rotated = Integer.rotateLeft(left, left & 0x1f);
      // The entry's value is folded in here and flows on into right and left.
      int folded = left ^ (left * left ^ rotated + mixed) ^ dataset[i];
      right = rotated - (rotated + folded + ((mixed | mixed) ^ mixed & 0xbe));
      left = folded ^ (right + right ^ Integer.rotateLeft(folded, folded & 0x1f));
      // A match does not stop the loop, and later matches overwrite out, so the last matching
      // index is returned.
      if ((Integer.rotateLeft(left, 4) ^ mixed ^ right) == salt) {
        out = i;
      }
    }
    return out;
  }

  /** Builds a sequence of up to 64 packed long hashes. */
  public List<Long> longSequence(final int seedLocal) {
    int mixed = seed ^ seedLocal;
    int base = 0x27fb3b05 ^ Integer.reverseBytes(mixed);
    List<Long> seq = new ArrayList<>();
    // Length is seedLocal clamped to 0..64: -5 gives an empty list, 10 gives 10 entries, 100 gives
    // 64. seedLocal is also xored into the starting state, so each entry depends on the requested
    // length.
    int len = Math.min(64, Math.max(0, seedLocal));

    for (int i = 0; i < len; i++) {
      for (int t = 0; t < 3; t++) {
        mixed ^= (seed + mixed) * 97 - (mixed + base) * 315;
      }
      Integer.bitCount(base);
      base ^= (base + mixed) * 745 - mixed * mixed;
      // The position i enters through mixed * i.
      int lo = base * base ^ mixed * i;
      // High half: (rotateLeft(lo, 21) + base) ^ mixed; low half: lo zero-extended by the
      // 0xffffffffL mask.
      seq.add(Long.valueOf((long) (Integer.rotateLeft(lo, 21) + base ^ mixed) << 32 ^ lo & 0xffffffffL));
    }
    return seq;
  }

  /** Returns a copy of the map with keys prefixed and suffixed by a hex hash. */
  public Map<String, String> prefixHashedKeys(final Map<String, String> map, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 670776322;
    int right = reverse ^ 0x27fb3c02;
    // LinkedHashMap keeps the source map's iteration order. A null map gives an empty map, and a
    // null prefix is treated as empty.
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into "null", which is then hashed and emitted as that
      // text.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int rotated;
      // state * state can wrap, and comparing it with the key's hashCode picks how rotated is
      // built; only the first branch advances state.
      if (state * state >= h) {
        state += left + right ^ (right + right) * 905;
        rotated = Integer.rotateRight(right, right & 0x1f);
      } else {
        int diff = state - right;
        rotated = left + (diff + diff);
      }
      int sum = rotated + state;
      Integer.rotateLeft(state, rotated & 0x1f);
      for (int i = 0; i < 2; i++) {
        right -= (state + state) * 161;
      }
      left = sum * 157;
      right = Integer.highestOneBit(right + (left << (h & 0x1f))) ^ left;
      // New key = prefix + original key + unpadded lowercase hex, e.g. prefix "p", key "k", mix
      // 255 gives "pkff". If two entries produce the same key, the later value replaces the
      // earlier one in its original position.
      String masked = prefix + k + Integer.toHexString(Integer.rotateLeft(left, 3) - right ^ state);
      // Values are stored as text; a null value becomes "null".
      out.put(masked, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Prefixes keys and appends a mixed hash per entry. */
  public Map<String, String> prefixKeysByMix(final Map<String, String> map, String tag) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 670776289;
    int right = reverse ^ 0x27fb3be1;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (tag == null) tag = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      // Precedence: left + ((left | h) ^ (left & 0xc7) ^ (state + right)) - (h + state).
      int mixed = left + ((left | h) ^ left & 0xc7 ^ state + right) - (h + state);
      for (int t = 0; t < 3; t++) {
        // At t = 0 the product term becomes zero, so that round sets state to highestOneBit(mixed)
        // ^ mixed, which is mixed with its top set bit cleared (12 becomes 4).
        state = (state - right * mixed) * t ^ (Integer.highestOneBit(mixed) ^ mixed);
      }
      left = mixed - (Integer.rotateRight(right, state & 0x1f) + ((mixed | right) ^ mixed & 0xaa));
      // Registers carry to the next entry, so each key's hex suffix also depends on the entries
      // before it in iteration order.
      String outKey = tag + k
          + Integer.toHexString(Integer.rotateLeft(left, 23) ^ state ^ right);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Prefixes keys and appends a rotated hash per entry. */
  public Map<String, String> prefixKeysByRotate(final Map<String, String> map, String tag) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 670776187;
    int right = reverse ^ 0x27fb3b7b;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (tag == null) tag = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      for (int rounds = 0; rounds < 3; rounds++) {
        state = (Integer.reverseBytes(state) ^ right) - (state ^ Integer.highestOneBit(left));
        // right -= right + right + right * right leaves right equal to -(right + right * right),
        // wrapping.
        right -= right + right + right * right;
      }
      state = left - right;
      // (left * state) & 3 picks the branch, and values 2 and 3 share the last one.
      int sel = left * state & 3;
      if (sel == 0) {
        state += (right + h) * 551 ^ Integer.rotateRight(right, state & 0x1f);
      } else if (sel == 1) {
        left -= (seed | left) ^ left & 0x1d8;
      } else {
        left = left & 0x272 ^ (left | right);
      }
      int mixed = left ^ Integer.rotateRight(state, seed & 0x1f) + (right ^ seed);
      // The key hash h enters right twice: as a term and as the rotation distance h & 0x1f.
      right = mixed - h - Integer.rotateRight(state + state, h & 0x1f);
      left = mixed - (seed + state);
      // Same key layout as the other prefix methods: tag, original key, unpadded lowercase hex.
      String outKey = tag + k
          + Integer.toHexString(Integer.rotateLeft(left, 19) ^ state ^ right);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Hashes ints, then selection sorts them (descending when asc is true). */
  public int[] selectionSortInts(final int[] src, final boolean asc) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 670776620;
    int right = reverseBytes ^ 0x27fb3d2c;

    final int n = (src == null) ? 0 : Math.min(src.length, 32);
    final int[] out = new int[n];
    for (int pass = 0; pass < n; pass++) {
      // Every value is hashed first, in input order; the hashes, not the inputs, are then sorted.
      final int val = src[pass];
      // Precedence: right ^ ((right + seed) - ((left | right) ^ (left & 0x29))).
      int mixed = right ^ right + seed - ((left | right) ^ left & 0x29);
      int acc = state - (seed ^ mixed);
      for (int remaining = 3; remaining >= 0; remaining--) {
        acc += mixed << (mixed & 0x1f) ^ (Integer.lowestOneBit(left) ^ mixed);
        left += mixed + remaining + Integer.rotateRight(mixed, remaining & 0x1f);
      }
      right = (seed + left) * 879;
      int cross = left ^ right;
      for (int t = 0; t < 2; t++) {
        acc = acc ^ seed ^ acc * seed;
      }
      // The input value enters here through cross ^ val.
      state = acc + (((seed | acc) ^ acc & 0x3d8) - (cross ^ val));
      out[pass] = Integer.rotateLeft(left, 19) + right ^ state;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      // Each pass finds the largest remaining entry when asc is true (the smallest when false) and
      // swaps it to position i, so asc true gives non-increasing order: [3, 1, 2] becomes [3, 2,
      // 1]. Strict comparison keeps the first of equal values.
      int j = i, m = i + 1;
      while (m < n) {
        if (asc ? out[m] > out[j] : out[m] < out[j]) j = m;
        m++;
      }
      int t = out[i];
      out[i] = out[j];
      out[j] = t;
    }
    return out;
  }

  /** Hashes ints, then insertion sorts them (descending when asc is true). */
  public int[] insertionSortInts(final int[] src, final boolean asc) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 670776319;
    int right = reverseBytes ^ 0x27fb3bff;

    final int n = (src == null) ? 0 : Math.min(src.length, 32);
    final int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      final int val = src[i];
      for (int t = 0; t < 3; t++) {
        left -= state - state;
        right ^= (left + state) * 241;
      }
      Integer.lowestOneBit(left);
      int mixed = left + right;
      left = Integer.rotateRight(mixed, left & 0x1f);
      // (mixed | mixed) ^ (mixed & 0x149) is mixed with those bits cleared, and its low two bits
      // pick the update.
      int sel = ((mixed | mixed) ^ mixed & 0x149) & 3;
      if (sel == 0) {
        right -= Integer.reverse(seed) ^ right;
      } else if (sel == 1) {
        mixed -= (right | right) ^ right & 0xa2;
      } else if (sel == 2) {
        mixed = (seed | left) ^ left & 0x29b;
      } else {
        right += (left ^ val) - (mixed ^ left);
      }
      int doubled = mixed | mixed;
      right ^= mixed & 0x20a ^ doubled;
      state = mixed + (doubled ^ mixed & 0x3b3);
      out[i] = Integer.rotateLeft(left, 23) + right ^ state;
    }

    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j;
      // Shifts entries right while they are smaller than cur (asc true) or larger (asc false),
      // then drops cur into the gap. With asc true, [1, 3, 2] becomes [3, 1, 2] after i = 1 and
      // [3, 2, 1] after i = 2.
      for (j = i - 1; j >= 0 && (asc ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /** Hashes up to 16x16 of a matrix, walking each row backwards. */
  public long hashMatrix(final int[][] grid) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 670776770;
    int right = reverseBytes ^ 0x27fb3dc2;
    // Up to 16 rows; null rows are skipped. A null or empty grid returns the pack of the starting
    // registers, which depends only on seed.
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] r = grid[i];
      if (r == null) continue;
      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        // cols - 1 - j walks indices cols-1 down to 0, so a 20-column row is read at 15..0 and
        // columns 16..19 are not read.
        int x = grid[i][cols - 1 - j];
        if ((Integer.bitCount(left) ^ right) >= state) {
          state = state * seed - (state ^ seed);
          Integer.rotateRight(right, seed & 0x1f);
        } else {
          right -= state - seed;
        }
        int sum = state + right;
        left = sum - sum * 867;
        // The shift distance is (state - (right >> d)) & 0x1f because - binds before &; the cell
        // value is then xored in.
        state = left >>> (state - (right >> (seed & 0x1f)) & 0x1f) ^ x;
      }
    }
    // High half: rotateLeft(left, 13) ^ state ^ right; low half: left zero-extended.
    return (long) (Integer.rotateLeft(left, 13) ^ state ^ right) << 32 ^ left & 0xffffffffL;
  }

  /** Mixes two ints, then folds in the gcd of two derived values. */
  public long pairMix(final int x, final int y) {
    int mixed = x ^ y ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int left = 670776549;
    int right = bitCount ^ 0x27fb3ce5;

    for (int i = 0; i < 3; i++) {
      int shifted = (right << (mixed & 0x1f)) - Integer.rotateRight(left, x & 0x1f);
      // Precedence: the masked term is (seed | mixed) ^ (mixed & 4), xored with shifted.
      left = mixed ^ mixed ^ ((seed | mixed) ^ mixed & 4) ^ shifted;
    }
    int spread = right + (mixed + right) * 673;
    // Precedence: (spread & 0x388) ^ spread ^ ((mixed | left) ^ (mixed & 0x30d)).
    int masked = spread & 0x388 ^ (spread | spread) ^ ((mixed | left) ^ mixed & 0x30d);
    int folded = mixed - (masked - mixed + (mixed ^ left));
    int combined = folded ^ ((left | folded) ^ left & 0x1fb) + ((left | masked) ^ left & 0x3c3);

    // Both gcd operands are at least 1, and abs on the long value avoids overflow at
    // Integer.MIN_VALUE; x = 10 with a combined low byte of 1 gives lhs 12.
    long lhs = Math.abs((long) x) + (combined & 0xff) + 1L;
    long rhs = Math.abs((long) y) + (left & 0xff) + 1L;
    long L = lhs;
    long R = rhs;

    // Euclid's algorithm
    while (R != 0) {
      long tmp = L % R;
      L = R;
      R = tmp;
    }
    // The gcd is xored with a sign-extended int mix, so a negative mix sets the high 32 bits.
    return L ^ (combined ^ Integer.rotateLeft(left, 23) ^ masked);
  }

  /** Combines with a secondary mixer (helper) to diversify output. */
  public int mixViaHelper(final int v) {
    // The value first goes through ScrambleHasher.mixSingleInt on a new instance, and that result
    // seeds mixed and appears again in the return expression.
    int helped = new ScrambleHasher().mixSingleInt(v);
    int mixed = seed ^ helped;
    int reverseBytes = Integer.reverseBytes(mixed);
    int left = 670775918;
    int right = reverseBytes ^ 0x27fb3a6e;
    // Two rounds, remaining 1 then 0; in the second round left * remaining is zero, so right's
    // update drops that term.
    for (int remaining = 1; remaining >= 0; remaining--) {
      left ^= left + right;
      right = right & 0x347 ^ (seed | right) ^ left * remaining;
    }
    int spread = mixed * mixed + (left + right) ^ right;
    int shifted = left << (spread & 0x1f);
    // Precedence: (rotateLeft(left, 11) - (spread - (helped + shifted) * 529)) ^ shifted.
    return Integer.rotateLeft(left, 11) - (spread - (helped + shifted) * 529) ^ shifted;
  }

  /** Returns a trail of up to 64 packed long hashes based on a descending index. */
  public List<Long> longTrail(final int seedLocal) {
    int mixed = seed ^ seedLocal;
    int reverse = Integer.reverse(mixed);
    int left = 670775966;
    int right = reverse ^ 0x27fb3a9e;
    List<Long> out = new ArrayList<>();
    // Length is seedLocal clamped to 0..64, as in longSequence.
    int n = Math.min(64, Math.max(0, seedLocal));

    for (int i = 0; i < n; i++) {
      // k runs from n-1 down to 0, so the first entry uses the highest index.
      final int k = n - 1 - i;
      int shifted = mixed >> (right & 0x1f) ^ left - k;
      left -= mixed ^ k;
      mixed ^= (shifted | left) ^ shifted & 0x259 ^ mixed - seed;
      // The signed value of shifted picks whether k is folded into left or shifted is added to
      // mixed.
      if (shifted >= 1) {
        left ^= mixed ^ k ^ mixed + k;
      } else {
        mixed += shifted;
      }
      int folded = shifted - (left + mixed - (Integer.reverseBytes(k) ^ left));
      right = (folded + mixed) * 235 ^ (folded ^ folded);
      for (int remaining = 3; remaining >= 0; remaining--) {
        // (mixed | mixed) ^ (mixed & 0x3bd) is mixed with those bits cleared, compared signed with
        // left.
        if (((mixed | mixed) ^ mixed & 0x3bd) < left) {
          right ^= left * left + Integer.rotateRight(mixed, mixed & 0x1f);
        } else {
          left -= mixed + remaining - (mixed + left) * 569;
        }
      }
      // High half: rotateLeft(left, 27) ^ mixed ^ right; low half: left zero-extended.
      out.add(Long.valueOf((long) (Integer.rotateLeft(left, 27) ^ mixed ^ right) << 32 ^ left & 0xffffffffL));
    }
    return out;
  }

  /** Mixes bytes by folding them across rounds. */
  public byte[] mixBytes(final byte[] in, final int salt) {
    // salt here is the parameter; xoring it with seed makes the output depend on both.
    int mixed = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int left = 670776135;
    int right = reverseBytes ^ 0x27fb3b47;

    final int len = (in == null) ? 0 : Math.min(in.length, 32);
    final byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      final byte B = in[i];
      // B & 0x1f uses the sign-extended byte's low five bits, so byte 0xFF (-1) shifts left by 31.
      int sum = left + (mixed - right + (left << (B & 0x1f)));
      int acc = sum + (sum ^ sum);
      right += Integer.rotateLeft(right, acc & 0x1f) ^ ((seed | mixed) ^ mixed & 0xdd);

      for (int t = 0; t < 2; t++) {
        if (mixed >>> (mixed & 0x1f) < acc) {
          right ^= Integer.reverseBytes(acc) ^ acc;
        } else {
          right += right - right + (right - seed);
        }
      }

      // (right * seed) & 3 picks one of four folds; the byte enters again in the last two
      // branches.
      int sel = right * seed & 3;
      if (sel == 0) {
        acc += right - seed + mixed * acc;
      } else if (sel == 1) {
        right += ((mixed | acc) ^ mixed & 0x339) + ((right | right) ^ right & 0x34c);
      } else if (sel == 2) {
        acc += right * seed - ((B | right) ^ right & 0x44);
      } else {
        right -= B + mixed ^ right + mixed;
      }
      left = acc - (acc >>> (acc & 0x1f) ^ Integer.rotateRight(acc, seed & 0x1f));

      // Precedence: (rotateLeft(left, 12) + right) ^ mixed, cut to its low eight bits.
      out[i] = (byte) (Integer.rotateLeft(left, 12) + right ^ mixed);
    }
    return out;
  }

  /** Folds a single int into a hash. */
  public int foldInt(final int value) {
    int mixed = seed ^ value;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 670776681;
    // Precedence: reverseBytes(mixed) ^ constant ^ ((mixed - mixed) - (seed + constant) * 673).
    int right = reverseBytes ^ 0x27fb3d69 ^ mixed - mixed - (seed + 670776681) * 673;
    if ((right ^ right) <= 0) {
      mixed ^= Integer.bitCount(mixed);
    } else {
      mixed += Integer.bitCount(mixed) ^ right ^ (seed + mixed) * 139;
    }
    // Precedence: constant ^ ((right - seed) + rotateRight(right, value & 0x1f)).
    int spread = 0xffec0262 ^ right - seed + Integer.rotateRight(right, value & 0x1f);
    int folded = spread - (((spread | seed) ^ spread & 0x5a) + (Integer.highestOneBit(seed) ^ spread));
    Integer.highestOneBit(seed);
    for (int t = 0; t < 3; t++) {
      // acc carries across the three rounds, and each round adds a rotated mixed and (folded +
      // acc) * 623.
      acc += Integer.rotateRight(mixed, seed & 0x1f) + (folded + acc) * 623;
    }
    // Precedence: (rotateLeft(...) + folded) ^ mixed, with the value added again inside the
    // rotated term.
    return Integer.rotateLeft(acc + (acc * acc + (value + mixed) * 425), 10) + folded ^ mixed;
  }

  /** Scrambles up to 32 ints. */
  public int[] scrambleInts(final int[] src) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 670776685;
    int right = reverseBytes ^ 0x27fb3d6d;
    final int len = (src == null) ? 0 : Math.min(src.length, 32);
    final int[] out = new int[len];
    for (int k = 0; k < len; k++) {
      final int x = src[k];
      Integer.lowestOneBit(left);
      Integer.reverse(x);
      for (int t = 0; t < 4; t++) {
        // Precedence: left -= (left - right) ^ ((state | left) ^ (state & 0xe8)). left changes
        // each round, so the four rounds compound.
        left -= left - right ^ ((state | left) ^ state & 0xe8);
      }
      int mixed = left - left * left;
      // x's low five bits set how far right is shifted left before being xored back into right.
      right ^= right << (x & 0x1f) ^ mixed >>> (seed & 0x1f);
      int carried = state + (state ^ state);
      left = mixed ^ (right + carried) * 197;
      // Precedence: carried ^ (((left + right) * 397) - (reverse(seed) ^ right)).
      state = carried ^ (left + right) * 397 - (Integer.reverse(seed) ^ right);
      out[k] = Integer.rotateLeft(left, 17) - right ^ state;
    }
    return out;
  }

  /** Hashes up to 32 ints into a running subtractive accumulator of longs. */
  public long[] accumulateLongs(final int[] src) {
    int state = seed;
    int right = Integer.reverse(state) ^ 0x27fb3cfe;
    final int len = (src == null) ? 0 : Math.min(src.length, 32);
    final long[] out = new long[len];
    // acc starts at zero, and each step subtracts a packed long, so out[k] is the running total.
    long acc = 0L;
    for (int k = 0; k < len; k++) {
      final int x = src[k];
      // Precedence: state ^ ((bitCount(right) ^ state) + ((constant | state) ^ 0x9a)).
      int mixed = state ^ (Integer.bitCount(right) ^ state) + ((0x27fb3cfe | state) ^ 0x9a);
      int spread = right - (mixed + right) * 665;
      for (int t = 0; t < 4; t++) {
        if (((spread | 0x27fb3cfe) ^ spread & 0x1b6) >= 670776574) {
          mixed = mixed ^ Integer.highestOneBit(mixed) ^ mixed - 670776574;
        } else {
          spread = mixed ^ 0x27fb3cfe;
        }
      }
      // x reaches state only as the rotation distance x & 0x1f, so inputs with equal low five
      // bits, such as 1 and 33, take the same step.
      state = mixed - Integer.rotateRight(670776574, x & 0x1f) - ((spread ^ 0x27fb3cfe) - (670776574 + spread));
      right = spread - (spread + state + (Integer.lowestOneBit(seed) ^ state));
      for (int t = 0; t < 3; t++) {
        right = Integer.rotateLeft(670776574, seed & 0x1f);
      }
      // The subtracted pack holds the rotated mix in the high half and the constant,
      // zero-extended, in the low half.
      acc -= (long) (Integer.rotateLeft(670776574, 14) ^ state ^ right) << 32 ^ 670776574 & 0xffffffffL;
      out[k] = acc;
    }
    return out;
  }

  /** Produces one rotated hash per input position. */
  public int[] rotateInts(final int[] src) {
    int state = seed;
    Integer.reverse(state);
    final int len = (src == null) ? 0 : Math.min(src.length, 32);
    final int[] out = new int[len];
    int left = 670776475;
    for (int k = 0; k < len; k++) {
      final int x = src[k];
      // Precedence: (left + state) * 243 + (state + state).
      int base = (left + state) * 243 + (state + state);
      // Precedence: left ^ (left >> (left & 0x1f)); left = 40 gives 40 ^ (40 >> 8) = 40.
      int shifted = left ^ left >> (left & 0x1f);
      state ^= shifted - base - shifted * seed;
      int acc = base + (seed + shifted);
      for (int t = 0; t < 4; t++) {
        state += Integer.rotateLeft(acc, state & 0x1f) + (Integer.reverse(shifted) ^ acc);
        acc ^= ((shifted | state) ^ shifted & 0x1ab) + (Integer.lowestOneBit(acc) ^ shifted);
      }
      left = shifted ^ Integer.reverse(seed);
      // Each output xors acc with the rotated left and state after the four rounds.
      out[k] = acc ^ (Integer.rotateLeft(left, 14) ^ state);
    }
    return out;
  }

  /** Whitens bytes against a per-call salt. */
  public byte[] whitenBytes(final byte[] in, final int salt) {
    int mixed = salt ^ seed;
    int right = Integer.bitCount(mixed) ^ 0x27fb3da4;
    // At most 32 bytes; null gives an empty array.
    final int len = (in == null) ? 0 : Math.min(in.length, 32);
    final byte[] out = new byte[len];
    for (int k = 0; k < len; k++) {
      final byte x = in[k];
      Integer.rotateRight(mixed, seed & 0x1f);
      for (int t = 0; t < 3; t++) {
        // Each round xors mixed with a linear function of itself, wrapping on overflow.
        mixed ^= 670776740 * mixed + 1341553480;
      }
      // right moves by the same rule for every byte, using only its own previous value.
      right ^= (Integer.reverseBytes(right) ^ right) - 769346856;
      // The byte enters through (x | mixed) ^ (mixed & 0x3de); x is sign-extended, so byte 0x80
      // ORs in every bit above bit 7.
      mixed = mixed + ((x | mixed) ^ mixed & 0x3de ^ 0xe66f9110) - (670776740 >>> (seed & 0x1f) ^ (670776740 + seed) * 311);
      // The low byte of rotated constant ^ mixed ^ right becomes the output.
      out[k] = (byte) (Integer.rotateLeft(670776740, 7) ^ mixed ^ right);
    }
    return out;
  }

  /** Mixes a string, read forwards, into a printable ASCII fingerprint. */
  public String fingerprintForward(final String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 670776398;
    int right = reverseBytes ^ 0x27fb3c4e;
    final String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    final StringBuilder sb = new StringBuilder();
    for (int k = 0; k < n; k++) {
      final char ch = s.charAt(k);
      // Precedence: (left + ((seed + left) ^ (state >> (left & 0x1f)))) * right.
      int mixed = (left + (seed + left ^ state >> (left & 0x1f))) * right;
      int spread = state - (state << (right & 0x1f));
      Integer.rotateLeft(mixed, spread & 0x1f);
      Integer.highestOneBit(ch);
      for (int t = 0; t < 2; t++) {
        // right -= right - spread sets right to spread.
        right -= right - spread;
      }
      state = spread + ((mixed << (seed & 0x1f)) + (seed + mixed));
      // The character enters only as the rotation distance ch & 0x1f, so 'A' (65) and 'a' (97)
      // take the same step.
      left = mixed + (Integer.rotateRight(state, ch & 0x1f) - (Integer.bitCount(seed) ^ mixed));
      // Output chars run from ' ' (32) to '_' (95), one per input character, forwards.
      sb.append((char) (((Integer.rotateLeft(left, 1) ^ state ^ right) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Splits the input into chunks at hash-chosen boundaries. */
  public String[] splitForward(final String input) {
    int bitCount = Integer.bitCount(seed);
    int left = 670776047;
    int right = bitCount ^ 0x27fb3aef;
    final String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    final List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < n; k++) {
      final char ch = s.charAt(k);
      // reverseBytes moves the char's low byte to the top, e.g. 'A' (0x41) becomes 0x41000000.
      int mixed = (Integer.reverseBytes(ch) ^ right) + (left - ch);
      int spread = left + (right + ch) * 949;
      int shift = ch & 0x1f;
      // Precedence: mixed ^ (mixed >>> shift), with shift = ch & 0x1f.
      int folded = mixed ^ mixed >>> shift;
      left = spread - (folded ^ spread);
      int next = right - ((left >>> shift) - (left + left));
      for (int t = 0; t < 4; t++) {
        // Each round sets left to (left & 0x28c) ^ (seed | left).
        left = left & 0x28c ^ (seed | left);
      }
      right = next + seed - (folded + ch) * 317;
      sb = sb.append(ch);
      // Mask 7 needs all three low bits zero for a cut; the array joins back to the first 64
      // characters in order.
      if (((Integer.rotateLeft(left, 9) ^ folded ^ right) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /** Mixes a string, read backwards, into a printable ASCII fingerprint. */
  public String fingerprintReversed(final String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 670776541;
    int right = reverse ^ 0x27fb3cdd;
    final String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    final StringBuilder sb = new StringBuilder();
    for (int k = 0; k < n; k++) {
      final char ch = s.charAt(n - 1 - k);
      int mixed = right + (left + right) * 879;
      int spread;
      // The rotation equals state when ch & 0x1f is 0 (e.g. '@', 64) or when state is unchanged by
      // that rotation, such as 0 or -1.
      if (Integer.rotateRight(state, ch & 0x1f) == state) {
        mixed += Integer.lowestOneBit(ch) ^ left;
        // Precedence: state ^ (state + state).
        spread = state ^ state + state;
      } else {
        spread = state - (Integer.rotateLeft(left, seed & 0x1f) + (mixed - ch));
      }
      left ^= (left | spread) ^ left & 0x25e;
      state = spread + mixed * seed;
      right = ch + mixed + (mixed ^ seed);
      for (int t = 0; t < 4; t++) {
        // right grows by four times left << (seed & 0x1f), wrapping.
        right += left << (seed & 0x1f);
      }
      // Precedence: ((rotateLeft(left, 28) - right) ^ state) & 0x3f, then + 32 for a printable
      // char.
      sb.append((char) (((Integer.rotateLeft(left, 28) - right ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Counts characters into 4 hashed buckets. */
  public int[] bucketCounts(final String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 670776102;
    int right = reverse ^ 0x27fb3b26;
    final String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    // Four buckets; each character, read backwards, adds 1..4 to one.
    final int[] counts = new int[4];
    for (int k = 0; k < n; k++) {
      final char ch = s.charAt(n - 1 - k);
      int mixed = (right + left) * 445;
      // Precedence: left += (mixed << (mixed & 0x1f)) ^ left.
      left += mixed << (mixed & 0x1f) ^ left;
      left ^= (mixed + state) * 255 + (mixed - ch);
      mixed ^= state + state ^ Integer.rotateRight(left, mixed & 0x1f);
      int spread = state - (left - mixed + ((mixed | left) ^ mixed & 0x24));
      right = mixed ^ spread * mixed + (spread - seed);
      int folded = spread ^ Integer.lowestOneBit(right);
      state = folded + (left + seed) - ((seed + left) * 333 + (right - ch));
      // The sign bit is masked off before % 4, so the index is 0..3 even for negative mixes.
      counts[((Integer.rotateLeft(left, 17) + right ^ state) & 0x7fffffff) % 4] += (right & 3) + 1;
    }
    return counts;
  }

  /** Counts trimmed tokens tagged with a hex hash suffix. */
  public Map<String, Integer> tagAndCount(final String[] tokens) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 670776546;
    int right = bitCount ^ 0x27fb3ce2;
    // At most 32 tokens; a null array gives an empty map.
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      // A null token hashes as 0 and is keyed as the empty string plus the suffix.
      int h = token == null ? 0 : token.hashCode();
      int mixed = right ^ state + h;
      int spread = mixed - state * mixed;
      int folded = spread - (spread - h ^ Integer.rotateRight(spread, seed & 0x1f));
      // left -= left + state leaves left equal to -state.
      left -= left + state;
      state = state ^ seed * left ^ folded - left;
      right = folded - ((left | left) ^ left & 0x2b9);
      // Key = trimmed token + unpadded hex of a value in 0..0x1f, so different splits can meet:
      // "a1" + "f" and "a" + "1f" both give "a1f".
      String key = (token == null ? "" : token.trim())
          + Integer.toHexString((Integer.rotateLeft(left, 29) ^ state ^ right) & 0x1f);
      // Counts start at 1 or add to the stored count; LinkedHashMap keeps first-seen key order.
      Integer count = counts.get(key);
      int next = 1;
      if (count != null) {
        next = 1 + count.intValue();
      }
      counts.put(key, next);
    }
    return counts;
  }

  /** Builds a series of up to 64 packed long hashes. */
  public List<Long> longSeries(final int count) {
    int mixed = seed ^ count;
    int bitCount = Integer.bitCount(mixed);
    int left = 670776356;
    int right = bitCount ^ 0x27fb3c24;
    List<Long> out = new ArrayList<>();
    // Length is count clamped to 0..64; count also enters the starting mix.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // parts captures two mixes of mixed and right, which the loop folds into right in turn.
      int[] parts = {(mixed + mixed) * 33, (right | mixed) ^ right & 0x28e};
      for (int t = 0; t < 2; t++) {
        right += ((parts[t] | left) ^ left & 0x35) + left * right;
      }
      int spread = mixed - right - ((mixed | right) ^ mixed & 0x97);
      left = spread + ((right + spread) * 889 - (right + i) * 763);
      // mixed ^ mixed is zero, so right is 0 in the pack and at the start of the next position.
      right = mixed ^ mixed;
      // High half: (rotateLeft(left, 15) + right) ^ mixed; low half: left zero-extended.
      out.add(Long.valueOf((long) (Integer.rotateLeft(left, 15) + right ^ mixed) << 32 ^ left & 0xffffffffL));
    }
    return out;
  }

  /** Combines two ints into one hash. */
  public int combinePair(final int x, final int y) {
    int mixed = y ^ x ^ seed;
    int base = 0x27fb3db3 ^ Integer.reverse(mixed);
    // Arithmetic shift of mixed by its own low five bits; mixed = 35 gives 35 >> 3 = 4.
    int shifted = mixed >> (mixed & 0x1f);
    // Precedence: base ^ (shifted - mixed).
    int spread = base ^ shifted - mixed;
    // The left side is (spread | mixed) ^ (spread & 0x3ca), and only the else branch changes
    // shifted.
    if (((spread | mixed) ^ spread & 0x3ca) == shifted) {
      Integer.reverseBytes(seed);
      Integer.rotateRight(shifted, seed & 0x1f);
    } else {
      shifted += Integer.reverse(mixed) ^ shifted;
    }
    int rotated = (spread << (spread & 0x1f)) - Integer.rotateLeft(shifted, seed & 0x1f);
    for (int t = 0; t < 2; t++) {
      // The product wraps, and only when it is exactly 3 is x folded in through reverse(x).
      if (shifted * rotated == 3) {
        shifted += Integer.reverse(x) ^ spread;
      } else {
        shifted = shifted << (shifted & 0x1f) ^ (shifted + shifted) * 331;
      }
    }
    // Precedence: (rotateLeft(shifted, 5) - spread) ^ rotated.
    return Integer.rotateLeft(shifted, 5) - spread ^ rotated;
  }

  /** Blends two ints into one hash. */
  public int blendPair(final int x, final int y) {
    int mixed = y ^ x ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int left = 670776100;
    // (mixed >> (seed & 0x1f)) keeps mixed's sign while shifting.
    int right = (bitCount ^ 0x27fb3b24) - (mixed >> (seed & 0x1f));
    for (int remaining = 1; remaining >= 0; remaining--) {
      // left >> remaining halves left (rounding down) in the first round and leaves it as is in
      // the second; left = 5 gives 2 > 1.
      if (left >> (remaining & 0x1f) > remaining) {
        left ^= Integer.rotateRight(right, right & 0x1f) - mixed * right;
      } else {
        right += right * seed + (left >> (seed & 0x1f));
      }
    }
    int rotated = Integer.rotateLeft(left, x & 0x1f);
    int spread = (seed + mixed) * 483 ^ left;
    // Precedence: mixed ^ (rotateLeft(spread ^ ((rotated - spread) + spread * rotated), 22) +
    // rotated).
    return mixed ^ Integer.rotateLeft(spread ^ rotated - spread + spread * rotated, 22) + rotated;
  }

  /** Counts trimmed tokens tagged with a hex hash suffix, using a mixed chain. */
  public Map<String, Integer> tagAndCountMixed(final String[] tokens) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 670776393;
    int right = reverseBytes ^ 0x27fb3c49;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      int h = token == null ? 0 : token.hashCode();
      // The token hash is multiplied by right here and later also sets rotation distances.
      int mixed = left - right * h;
      int low = Integer.lowestOneBit(seed) ^ mixed;
      left = mixed * seed ^ low;
      right = Integer.rotateRight(left, h & 0x1f) ^ (left + state) * 53;
      // Precedence: (state ^ rotateRight(right, right & 0x1f)) - (right + h + ((right | h) ^
      // (right & 0x3ca))).
      state = (state ^ Integer.rotateRight(right, right & 0x1f)) - (right + h + ((right | h) ^ right & 0x3ca));
      for (int t = 0; t < 3; t++) {
        right ^= (left + h) * 501 ^ state << (seed & 0x1f);
        state ^= seed + left - (Integer.reverse(state) ^ right);
      }
      // Same key layout and collision rule as tagAndCount: trimmed token plus a hex value in
      // 0..0x1f.
      String key = (token == null ? "" : token.trim())
          + Integer.toHexString((Integer.rotateLeft(left, 15) + right ^ state) & 0x1f);
      Integer count = counts.get(key);
      int next = 1;
      if (count != null) {
        next = 1 + count.intValue();
      }
      counts.put(key, next);
    }
    return counts;
  }

  /** Groups masked values into 4 hashed buckets, walking the input backwards. */
  public Map<Integer, List<Integer>> groupByBucket(final int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 670776525;
    int right = reverseBytes ^ 0x27fb3ccd;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    // TreeMap orders buckets 0..3 ascending, and only buckets that receive a value are present.
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      // Visits the first 32 values from index n-1 back to 0, so each group lists them in that
      // reversed order.
      int x = values[n - 1 - i];
      int mixed = left + state + (state - right);
      state = right + mixed;
      // right ^ right ^ (mixed * x) is just mixed * x, added to right.
      right += right ^ right ^ mixed * x;
      left = mixed + (mixed + x) * 923;
      for (int t = 0; t < 2; t++) {
        state ^= Integer.rotateRight(right, right & 0x1f);
      }
      // The sign bit is masked off before % 4, giving a bucket of 0..3.
      int bucket = ((Integer.rotateLeft(left, 18) + right ^ state) & 0x7fffffff) % 4;
      List<Integer> group = groups.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(bucket, group);
      }
      // The stored value is x ^ right, using right after this element's update, not the original
      // x.
      group.add(Integer.valueOf(x ^ right));
    }
    return groups;
  }

  /** Hashes up to 16x16 of a matrix, walking each row forwards. */
  public long hashMatrixForward(final int[][] grid) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 670776673;
    int right = bitCount ^ 0x27fb3d61;
    // Up to 16 rows and 16 columns each, read forwards; null rows are skipped.
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = grid[i];
      if (r == null) continue;
      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        int x = grid[i][j];
        // (state | seed) ^ (state & 0x24e); its low two bits pick the update.
        int sel = ((state | seed) ^ state & 0x24e) & 3;
        if (sel == 0) {
          left = state ^ seed;
        } else if (sel == 1) {
          state -= Integer.reverse(right) ^ state;
        } else if (sel == 2) {
          left -= Integer.reverseBytes(left) ^ right;
        } else {
          right ^= right * right;
        }
        for (int t = 0; t < 4; t++) {
          state ^= (left + state) * 423 - Integer.rotateRight(state, seed & 0x1f);
          left += Integer.lowestOneBit(state) ^ right;
        }
        left ^= Integer.rotateLeft(state, state & 0x1f);
        // The cell value enters here: ((state + right) ^ x) * 955.
        state = (state + right ^ x) * 955;
        int folded = right + (state * right ^ (Integer.reverse(right) ^ right));
        right = folded - ((left + state) * 485 ^ (folded ^ left));
      }
    }
    // High half: rotateLeft(left, 3) ^ state ^ right; low half: left zero-extended.
    return (long) (Integer.rotateLeft(left, 3) ^ state ^ right) << 32 ^ left & 0xffffffffL;
  }

  /** Mixes two ints into one hash. */
  public int mixPair(final int x, final int y) {
    int mixed = y ^ x ^ seed;
    Integer.reverse(mixed);
    int acc = mixed - 670776012;
    // shift is mixed's low five bits, 0..31.
    int shift = mixed & 0x1f;
    for (int t = 0; t < 4; t++) {
      acc = (seed + mixed) * 377;
    }
    // Precedence: mixed ^ ((reverse(mixed) ^ mixed) - (constant << shift)).
    int spread = mixed ^ (Integer.reverse(mixed) ^ mixed) - (670776012 << shift);
    int accShift = acc & 0x1f;
    int folded = spread ^ (spread << accShift) - (Integer.lowestOneBit(seed) ^ acc);
    // x is added once more directly; >>> 12 and >>> accShift take zero-filled high parts of
    // folded.
    return Integer.rotateLeft((x + 670776012 + (folded >>> 12) ^ 0x27fb3acc) - (folded >>> accShift), 27) ^ folded ^ acc;
  }

  /** Mixes a string, read backwards, into a printable ASCII fingerprint. */
  public String fingerprintFolded(final String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 670776046;
    int right = reverse ^ 0x27fb3aee;
    final String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    final StringBuilder sb = new StringBuilder();
    for (int k = 0; k < n; k++) {
      final char ch = s.charAt(n - 1 - k);
      // This is (right + ch) * 25 - left.
      int mixed = left - (left + left - (right + ch) * 25);
      int spread = state ^ (Integer.reverseBytes(state) ^ state);
      int rounds = 2;
      do {
        // rounds goes 2 then 1, and lowestOneBit of each is itself, so the test is (rounds ^
        // spread) >= rounds.
        if ((Integer.lowestOneBit(rounds) ^ spread) >= rounds) {
          spread ^= (right + spread) * 629;
        } else {
          mixed += mixed - spread ^ spread * right;
        }
      } while (--rounds > 0);
      // parts captures four values before the loop changes spread, and each is folded in against
      // mixed.
      int[] parts = {right - ch, mixed >>> (right & 0x1f), Integer.rotateLeft(spread, mixed & 0x1f), spread ^ spread};
      for (int t = 0; t < 4; t++) {
        spread += (Integer.lowestOneBit(seed) ^ mixed) - (parts[t] ^ mixed);
      }
      state = spread ^ (Integer.lowestOneBit(seed) ^ right);
      right += (Integer.bitCount(mixed) ^ mixed) + state * right;
      left = mixed + (mixed + right);
      // Output chars run from ' ' to '_', one per character read backwards.
      sb.append((char) (((Integer.rotateLeft(left, 4) ^ state ^ right) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Mixes up to 32 ints using byte reversal. */
  public int[] mixIntsByBytes(final int[] src) {
    int state = seed;
    Integer.reverseBytes(state);
    final int len = (src == null) ? 0 : Math.min(src.length, 32);
    final int[] out = new int[len];
    int left = 670776180;
    for (int k = 0; k < len; k++) {
      final int x = src[k];
      // state ^ (bitCount(left) ^ state) is bitCount(left), 0..32.
      int mixed = state ^ (Integer.bitCount(left) ^ state);
      // mixed ^ (reverseBytes(x) ^ mixed) is reverseBytes(x), so 0x01020304 becomes 0x04030201.
      state = mixed ^ (Integer.reverseBytes(x) ^ mixed);
      int spread = Integer.rotateRight(state, seed & 0x1f) + state * x;
      left ^= (left + x) * 785 - (Integer.highestOneBit(spread) ^ spread);
      // (state | state) ^ (state & 0xf2) is state with those bits cleared.
      int folded = spread + (((state | state) ^ state & 0xf2) - Integer.rotateLeft(spread, x & 0x1f));
      out[k] = Integer.rotateLeft(left, 15) ^ state ^ folded;
    }
    return out;
  }

  /** Counts trimmed tokens tagged with a hex hash suffix, using rotations. */
  public Map<String, Integer> tagAndCountRotated(final String[] tokens) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 670776299;
    int right = reverse ^ 0x27fb3beb;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      int h = token == null ? 0 : token.hashCode();
      // Precedence: left ^ ((reverseBytes(right) ^ right) - (lowestOneBit(left) ^ right)).
      int mixed = left ^ (Integer.reverseBytes(right) ^ right) - (Integer.lowestOneBit(left) ^ right);
      left = mixed - seed ^ (state ^ seed);
      // The token hash enters only here, as h * right subtracted from state.
      state -= h * right;
      for (int t = 0; t < 3; t++) {
        int spread = state - (Integer.rotateLeft(state, left & 0x1f) - Integer.rotateRight(state, seed & 0x1f));
        state = spread + (left + left - Integer.rotateLeft(right, spread & 0x1f));
      }
      // Same key layout and collision rule as tagAndCount.
      String key = (token == null ? "" : token.trim())
          + Integer.toHexString((Integer.rotateLeft(left, 21) + right ^ state) & 0x1f);
      Integer count = counts.get(key);
      int next = 1;
      if (count != null) {
        next = 1 + count.intValue();
      }
      counts.put(key, next);
    }
    return counts;
  }

  /** Mixes a string, read forwards, into a printable ASCII fingerprint using shifts. */
  public String fingerprintShifted(final String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 670776708;
    int right = bitCount ^ 0x27fb3d84;
    final String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    final StringBuilder sb = new StringBuilder();
    for (int k = 0; k < n; k++) {
      final char ch = s.charAt(k);
      int mixed = right ^ ((right | right) ^ right & 0x38a) - (left + left) * 33;
      // left * ch can wrap, and the comparison picks whether mixed is shifted into left or state
      // is folded into mixed.
      if (left * ch > mixed) {
        left += mixed << (ch & 0x1f);
        state ^= Integer.rotateLeft(left, state & 0x1f);
      } else {
        mixed = (mixed + state) * 321;
      }
      left += Integer.rotateRight(left, seed & 0x1f) + state * mixed;
      right = mixed + (mixed ^ state);
      state ^= state ^ state;
      // Output chars run from ' ' to '_', one per character read forwards.
      sb.append((char) (((Integer.rotateLeft(left, 16) + right ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Scatters a single int into a hash. */
  public int scatterInt(final int value) {
    int mixed = seed ^ value;
    int bitCount = Integer.bitCount(mixed);
    int acc = 670775862;
    int right = bitCount ^ 0x27fb3a36;
    int base = right ^ (Integer.lowestOneBit(seed) ^ right) + seed * mixed;
    int spread = base + (mixed + base) * 309;
    int shift = spread & 0x1f;
    // The low two bits of the constant, rotated right by shift (taken from spread), pick one of
    // four updates.
    int sel = Integer.rotateRight(670775862, shift) & 3;
    if (sel == 0) {
      // spread -= spread - mixed sets spread to mixed.
      spread -= spread - mixed;
    } else if (sel == 1) {
      acc = 0x27fb3a36 ^ spread + seed + Integer.rotateLeft(mixed, seed & 0x1f);
    } else if (sel == 2) {
      mixed ^= ((mixed | spread) ^ mixed & 0x28a) - (670775862 + mixed);
    } else {
      spread ^= (670775862 << shift) - ((seed | spread) ^ spread & 0x2bd);
    }
    // parts captures four values whose low five bits become rotation distances in the loop.
    int[] parts = {Integer.rotateLeft(spread, mixed & 0x1f), acc << (spread & 0x1f), Integer.reverse(value) ^ acc,
        Integer.bitCount(seed) ^ spread};
    for (int t = 0; t < 4; t++) {
      spread += Integer.rotateLeft(mixed, parts[t] & 0x1f);
    }
    int folded = mixed >>> (spread & 0x1f) ^ (seed ^ acc);
    // Precedence: mixed ^ (rotateLeft(acc, 19) + folded).
    return mixed ^ Integer.rotateLeft(acc, 19) + folded;
  }

  /** Splits the input into chunks at hash-chosen boundaries. */
  public List<String> splitForwardChunks(final String input) {
    int state = seed;
    int right = 0x27fb3c6e ^ Integer.reverse(state);
    final String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    final List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < n; k++) {
      final char ch = s.charAt(k);
      int diff = state - ch;
      int base = right + (Integer.lowestOneBit(state) ^ right);
      // Precedence: base - ((diff | base) ^ (diff & 0x239)).
      int spread = base - ((diff | base) ^ diff & 0x239);
      int folded = diff - (Integer.bitCount(state) ^ state);
      // A signed comparison picks whether spread or folded takes in the extra terms.
      if (state >= spread) {
        spread += state - folded;
      } else {
        // (state | state) ^ (state & 0x1d7) is state with those bits cleared, added to folded.
        folded += (state | state) ^ state & 0x1d7;
      }
      right = spread - folded;
      if ((Integer.reverseBytes(state) ^ right) <= right) {
        int shift = state & 0x1f;
        right -= folded - state + Integer.rotateLeft(right, shift);
        state = Integer.rotateRight(right, shift);
      } else {
        state -= (state + ch) * 381;
      }
      sb = sb.append(ch);
      // Only bit 2 of ((rotateLeft(folded, 15) + right) ^ state) is tested; the chunks join back
      // to the first 64 characters in order.
      if (((Integer.rotateLeft(folded, 15) + right ^ state) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /** Scales up to 32 doubles by hash-derived factors. */
  public double[] scaleDoubles(final double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 670776543;
    int right = reverse ^ 0x27fb3cdf;
    final int len = (values == null) ? 0 : Math.min(values.length, 32);
    final double[] out = new double[len];
    for (int k = 0; k < len; k++) {
      // Only the low 32 bits of the double's IEEE 754 bit pattern feed the hash; 1.0
      // (0x3FF0000000000000) contributes 0.
      int bits = (int) Double.doubleToLongBits(values[k]);
      int[] parts = new int[4];
      int mixed = left + (left * state + (Integer.bitCount(left) ^ left));
      int spread = state + (mixed - right);
      right ^= (mixed + spread) * 903;
      parts[0] = right - right;
      parts[1] = Integer.rotateRight(mixed, seed & 0x1f);
      parts[2] = (mixed | spread) ^ mixed & 0x73;
      parts[3] = Integer.rotateLeft(right, spread & 0x1f);
      for (int t = 0; t < 4; t++) {
        spread ^= right + spread ^ spread - parts[t];
      }
      state = spread - (bits + spread) * 319;
      left = mixed + (right - seed);
      // Factor = ((hash & 0x7f) + 1) / (|right| + 1), with numerator 1..128 and divisor at least
      // 1. For 2.0 with mask 3 and right -1: 2.0 * 4 / 2 = 4.0. NaN stays NaN, and zero stays zero
      // with its sign.
      out[k] = values[k] * (((Integer.rotateLeft(left, 23) + right ^ state) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
    }
    return out;
  }

  /** Hashes up to 16x16 of a matrix with a mixed per-cell chain. */
  public long hashMatrixMixed(final int[][] grid) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 670776385;
    int right = reverseBytes ^ 0x27fb3c41;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = grid[i];
      if (r == null) continue;
      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        int x = grid[i][j];
        // Precedence: ((left | state) ^ (left & 0x2f9)) - left * left.
        int mixed = ((left | state) ^ left & 0x2f9) - left * left;
        for (int t = 0; t < 4; t++) {
          if ((left ^ mixed) >= mixed) {
            // In this branch the cell value x enters left; otherwise state loses its own square.
            left -= state - x;
          } else {
            state -= state * state;
          }
        }
        int[] parts = new int[2];
        state ^= (mixed + left) * 129 ^ (left ^ seed);
        right = mixed - (mixed >> (seed & 0x1f) ^ (state ^ x));
        parts[0] = right - x;
        parts[1] = Integer.rotateLeft(right, seed & 0x1f);
        for (int t = 0; t < 2; t++) {
          state ^= Integer.rotateLeft(left, seed & 0x1f) - (parts[t] ^ left);
        }
      }
    }
    // High half: (rotateLeft(left, 9) + right) ^ state; low half: left zero-extended.
    return (long) (Integer.rotateLeft(left, 9) + right ^ state) << 32 ^ left & 0xffffffffL;
  }
}
