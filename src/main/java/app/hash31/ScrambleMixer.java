/*
 * Deterministic integer mixing for primitives, arrays, strings, long lists, matrices and string
 * maps. Each method starts from the public `seed` field and fixed constants, caps its array,
 * string, map or count input before looping, and threads a few local int registers through shifts,
 * rotations, wrapping multiplications and XORs. The methods share no state except `seed`, which
 * they read and never write, so calls can come in any order, but changing `seed` changes later
 * results. Where a 64-bit word is packed with `<< 32`, one mixed int fills the high half and a
 * register masked with 0xFFFFFFFFL fills the low half.
 */
package app.hash31;

import app.hash21.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines over primitives, arrays, strings and maps, keyed by
 * {@link #seed}. Inputs are truncated to at most 32 array elements, 16x16 matrix cells or
 * 64 characters.
 */
public final class ScrambleMixer {

  /**
   * Read throughout the methods and never assigned by them; many of them use only `seed & 31` as a
   * shift or rotation distance, so in those spots only its low five bits matter.
   */
  public int seed = 805180;
  public final long baseKey = 789153672L;

  /**
   * Returns at most 32 values, each input multiplied by a factor in 1..128 and divided by |salt| +
   * 1, where salt is the register left after that element's rounds. Registers carry over between
   * elements, so the same value scales differently at different positions; a null array gives an
   * empty result.
   */
  public double[] mixDoubles(double[] values) {
    int salt = Integer.reverse(seed) ^ 0x2F09889A;
    int acc = 789153946;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // The cast keeps only the low 32 bits of the IEEE-754 pattern, so 1.0 (0x3FF0000000000000)
      // and 2.0 (0x4000000000000000) both give bits = 0 here.
      int bits = (int) Double.doubleToLongBits(values[i]);
      acc += salt ^ seed;
      // (acc | acc) is acc, and & binds before ^, so the first term is acc with bits 0x21C
      // cleared.
      int tower = ((acc | acc) ^ acc & 0x21C) - ((seed | acc) ^ acc & 0x180);
      // The element's own low five bits choose the shift, so the input steers which of the four
      // branches runs next.
      int shift = bits & 31;
      int rounds = 3;
      // Masking with 3 yields 0..3, one value per branch.
      int op = acc >>> shift & 3;
      if (op == 0) {
        acc ^= (tower + acc) * 115 + (tower - salt);
      } else if (op == 1) {
        salt = acc + tower + (acc - bits);
      } else if (op == 2) {
        tower ^= acc - acc;
      } else {
        salt -= salt >>> shift ^ (tower + acc) * 281;
      }
      Integer.rotateLeft(tower, salt & 31);
      int fold;
      // The body runs three times (rounds 3, 2, 1); only the last fold survives, while tower keeps
      // absorbing seed * acc each round.
      do {
        fold = Integer.lowestOneBit(seed) ^ tower ^ acc * bits;
        tower ^= seed * acc;
      } while (--rounds > 0);
      salt = fold >>> (fold & 31) ^ (bits ^ fold);
      // Masking with 0x7F and adding 1.0 gives a factor of 1..128. The divisor converts salt to
      // double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 instead of staying
      // negative, and the divisor is at least 1. Example: value 3.0, masked term 4, salt -2 gives
      // 3.0 * 5 / 3 = 5.0. NaN stays NaN, infinities stay infinite, and 0.0 stays zero.
      out[i] = values[i] * (((tower - (salt + tower) ^ Integer.rotateLeft(acc, 6) + salt) & 0x7F) + 1.0)
          / (Math.abs((double) salt) + 1.0);
    }
    return out;
  }

  /**
   * Produces min(max(count, 0), 64) longs, so a zero or negative count gives an empty list. Orbit
   * and entropy carry forward, so element i depends on every earlier iteration, and count enters
   * through both the initial entropy and the shift distance.
   */
  public List<Long> generateLongs(int count) {
    int orbit = 789153819;
    int entropy = Integer.bitCount(seed ^ count) ^ 0x2F09881B;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      // The distance counts down from limit - 1 and is masked to 0..31; with count 64, the first
      // element uses 63 & 31 = 31, and element 32 uses 31 again.
      int shifted = entropy << (limit - 1 - i & 31);
      int rounds = 4;
      do {
        // The product wraps on overflow, so the branch is not monotonic in shifted + entropy;
        // rounds counts 4, 3, 2, 1 and also serves as the comparison bound.
        if ((shifted + entropy) * 109 >= rounds) {
          shifted += (orbit >>> (entropy & 31)) - seed * shifted;
        } else {
          orbit = (orbit ^ entropy) - (entropy - entropy);
        }
      } while (--rounds > 0);
      int dither = orbit + Integer.rotateLeft(shifted, orbit & 31);
      for (int k = 0; k < 2; k++) {
        dither -= Integer.rotateRight(entropy, shifted & 31) ^ dither * shifted;
      }
      orbit = dither + (shifted << (shifted & 31));
      entropy ^= shifted + seed + (seed ^ entropy);
      // The cast widens the mixed int before the shift, placing it in the high 32 bits; orbit is
      // masked (& binds before ^), so its sign does not spread into the high word.
      out.add((long) (shifted + (entropy - shifted) ^ Integer.rotateLeft(orbit, 16) + entropy) << 32
          ^ orbit & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Folds salt and seed into an int over at most 64 iterations; null text is treated as empty,
   * which returns the value built from the starting registers alone.
   */
  public int hashString(String text, int salt) {
    int h = salt ^ seed;
    int acc = 789154129;
    int mix = Integer.reverse(h) ^ 0x2F098951;
    String value = text == null ? "" : text;
    int limit = Math.min(value.length(), 64);
    int i = 0;
    while (i < limit) {
      value.charAt(limit - 1 - i);
      mix = (seed + acc) * 363 + Integer.rotateLeft(mix, mix & 31);
      // Adding h to itself doubles it with wraparound, the same as a left shift by one.
      h += h;
      // The shift counts come from low five bits; mix >> is arithmetic, so a negative mix fills
      // with ones, while step >>> below fills with zeros.
      int step = (h << (h & 31)) + (mix >> (mix & 31)) ^ acc ^ (h + seed ^ h * mix);
      // (h | h) is h, and & binds before ^, so the left side is h with bits 0x47 cleared; for h =
      // 0xFF that is 0xB8.
      if (((h | h) ^ h & 0x47) >= step) {
        h += step >>> (seed & 31);
      } else {
        mix = (step << (seed & 31)) + h * step ^ mix;
      }
      i++;
      // acc is rebuilt from this round's step and h, and the next round's mix starts from it.
      acc = step - step * h;
    }
    // Rotating left by 31 equals rotating right by one; the subtraction happens before the XOR
    // with h.
    return Integer.rotateLeft(acc, 31) - mix ^ h;
  }

  /**
   * Mixes x, y and seed into registers, runs Euclid's algorithm on |x| and |y|, each raised by an
   * offset of 1..256 taken from those registers, and XORs the gcd with a register mix.
   */
  public long gcdMix(int x, int y) {
    int k = x ^ y ^ seed;
    int b = 789154103;
    int a = Integer.bitCount(k) ^ 0x2F098937;
    int c = k - k * 789154103 - (a >> (seed & 31)) - ((0x2F098937 | x) ^ 7);
    for (int d = 0; d < 4; d++) {
      if (a * seed < b) {
        a ^= c - c - ((seed | b) ^ b & 0x1A7);
      } else {
        b += b - c;
      }
    }
    c = c ^ b;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the +1 keeps both
    // operands at least 1, so the loop below ends with a gcd of at least 1.
    long e = Math.abs((long) x) + (c & 0xFF) + 1L;
    long f = Math.abs((long) y) + (b & 0xFF) + 1L;
    // Remainder-based Euclid: for e = 12 and f = 18, the pairs run (18, 12), (12, 6), (6, 0),
    // leaving e = 6.
    while (f != 0) {
      long tmp = e;
      e = f;
      f = tmp % f;
    }
    // The int on the right is sign-extended to long, so a negative value flips all 32 upper bits
    // of the gcd.
    return e ^ (c ^ Integer.rotateLeft(b, 9) + a);
  }

  /**
   * Walks up to 32 observed values, evolving probe, anchor and mix from seed and secret. It
   * returns the last index whose derived check equals secret, or -1 when nothing matches or the
   * array is null or empty. Each observed value steers the state through a comparison and a shift,
   * so earlier elements affect later checks.
   */
  public int findMatchIndex(int[] observed, int secret) {
    int probe = seed ^ secret;
    int anchor = 789154031;
    int mix = Integer.reverse(probe) ^ 0x2F0988EF;
    int n = observed == null ? 0 : Math.min(observed.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int value = observed[i];
      // anchor ^ (anchor ^ probe) reduces to probe.
      int t = anchor ^ (anchor ^ probe);
      // This signed comparison of the rotated t with the observed value picks which register
      // absorbs the round.
      if (Integer.rotateRight(t, mix & 31) > value) {
        probe = mix * mix ^ mix * t;
        t ^= (probe + t) * 711 - (seed + probe) * 181;
      } else {
        mix -= (t ^ probe) - (probe >> (seed & 31));
      }
      anchor = t ^ (mix - t ^ (mix + t) * 403);
      // An arithmetic shift followed by & 3 gives 0..3, selecting one of the four rewrites.
      int w = mix >> (seed & 31) & 3;
      if (w == 0) {
        probe ^= probe >>> (mix & 31);
      } else if (w == 1) {
        mix ^= Integer.reverseBytes(probe) ^ anchor;
      } else if (w == 2) {
        anchor -= Integer.rotateRight(anchor, mix & 31);
      } else if (w == 3) {
        // Here the observed value's low five bits choose the shift distance.
        probe ^= mix >>> (value & 31);
      } else {
        probe = Integer.rotateLeft(mix, seed & 31);
      }
      mix = mix * mix + (anchor + anchor) * 89;
      if ((Integer.rotateLeft(anchor, 17) ^ probe ^ mix) == secret) {
        // Later matches overwrite earlier ones, so the last matching index wins.
        res = i;
      }
    }
    return res;
  }

  /**
   * Same contract as findMatchIndex with different registers: it scans from index 0 upward and
   * returns the last index whose check equals secret, else -1.
   */
  public int findMatchIndexReversed(int[] observed, int secret) {
    int token = seed ^ secret;
    int s = 789153763;
    int mix = Integer.reverseBytes(token) ^ 0x2F0987E3;
    int n = observed == null ? 0 : Math.min(observed.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int value = observed[i];
      s ^= (seed + token) * 787 - (mix - s);
      // s ^ s is zero, so token becomes s rotated by token's own low five bits.
      token = Integer.rotateLeft(s, token & 31) ^ (s ^ s);
      int probe = mix - ((s + s) * 485 - (Integer.reverse(seed) ^ token));
      int t = probe ^ (token ^ seed);
      // The shift amount comes from token itself; the signed comparison decides whether the
      // observed value is folded into token or into t.
      if (token << (token & 31) > token) {
        token = token - (Integer.reverseBytes(value) ^ s) + ((value | s) ^ s & 0x281);
      } else {
        t = s - seed + value * s;
      }
      mix = t ^ Integer.rotateLeft(s, seed & 31);
      // As above, a later match replaces an earlier one.
      if ((Integer.rotateLeft(s, 25) + mix ^ token) == secret) {
        res = i;
      }
    }
    return res;
  }

  /**
   * Emits min(max(count, 0), 64) longs; shift counts down from limit - 1 to 0 and drives both a
   * right shift of token and the branch selector.
   */
  public List<Long> generateLongsSeq(int count) {
    int token = seed ^ count;
    int s = 789154545;
    int mix = Integer.reverse(token) ^ 0x2F098AF1;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int shift = limit - 1 - i;
      int mask = shift & 31;
      int y = s - (token >> mask);
      // The multiplication happens before & 3. For the final element shift is 0, so r is 0. For
      // shift 2, r is 2 * (token & 1), so only 0 or 2.
      int r = token * shift & 3;
      if (r == 0) {
        // token - token is zero, so this subtracts mix >> (seed & 31).
        token -= (mix >> (seed & 31)) - (token - token);
      } else if (r == 1) {
        token -= mix + token;
      } else if (r == 2) {
        mix -= mix ^ y;
      } else if (r == 3) {
        // mix - mix is zero, so this branch clears token.
        token = mix - mix;
      } else {
        mix -= Integer.rotateLeft(mix, mask);
      }
      // Two rounds feed y squared into token and token back into mix.
      for (int k = 0; k < 2; k++) {
        token -= y * y;
        mix = (mix ^ token) - (seed + token) * 721;
      }
      int rotated = Integer.rotateRight(mix, seed & 31) - (y ^ shift);
      token += (seed | mix) ^ mix & 0x5D ^ (mix + seed) * 109;
      s = rotated - (mix - token);
      // The high word mixes s, mix and token; the low word is s, masked so its sign does not
      // spread.
      out.add((long) (Integer.rotateLeft(s, 25) + mix ^ token) << 32 ^ s & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Builds a string of min(length, 64) characters, starting from the input's last character and
   * moving to the first, with each output character in 32..95 (space through underscore). Null
   * text gives "".
   */
  public String scrambleString(String text) {
    int state = seed;
    int acc = 789153961;
    int base = Integer.reverseBytes(state) ^ 0x2F0988A9;
    String source = text == null ? "" : text;
    int limit = Math.min(source.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = source.charAt(limit - 1 - i);
      int tower = state + (seed + base);
      int shift = base & 31;
      int dither = tower - ((tower >>> shift) + Integer.rotateRight(tower, tower & 31));
      int mix = acc - (base + acc) * 821;
      // The input character enters only through this comparison, which decides whether base takes
      // in dither.
      if (((mix | base) ^ mix & 0x53) <= c) {
        dither += Integer.rotateRight(base, shift);
        base -= mix * dither;
      } else {
        Integer.rotateLeft(base, mix & 31);
      }
      // & binds before ^, so acc is (base | dither) with the bits of 0x315 that are set in base
      // cleared.
      acc = (base | dither) ^ base & 0x315;
      state = dither - ((seed | base) ^ base & 0x2FA);
      // & 0x3F keeps 0..63, and + 32 moves the result into 32..95.
      sb.append((char) (((Integer.rotateLeft(acc, 26) + base ^ state) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Combines a, b and seed: two inner rounds square token, then the outer loop rewrites base and
   * returns once outer has reached 0.
   */
  public int mixPair(int a, int b) {
    int token = a ^ b ^ seed;
    Integer.reverseBytes(token);
    // Wraps on overflow and depends only on seed.
    int base = 789154497 * seed + 1578308994;
    Integer.rotateLeft(base, token & 31);
    int outer = 2;
    int inner = 2;
    int square;
    do {
      square = token * token;
      // << binds before ^, so token loses (base shifted by seed's low bits) XOR (square * inner).
      token -= base << (seed & 31) ^ square * inner;
    } while (--inner > 0);
    // Trace: at outer 2 base is updated, at outer 1 it is updated again, at outer 0 the method
    // returns, so base is rewritten exactly twice.
    while (true) {
      int next = outer - 1;
      if (outer <= 0) {
        // Uses square from the last inner round, not one recomputed from the final token.
        return token ^ Integer.rotateLeft(square + (Integer.reverseBytes(token) ^ token), 25) - base;
      }
      // The whole conditional is XORed into base; the test compares the wrapping sum base + seed
      // with token.
      base ^= base + seed == token
          ? seed * base ^ base - square
          : ((base | token) ^ base & 0x32B) + (base + next) * 173;
      outer = next;
    }
  }

  /**
   * Returns min(length, 32) ints; state, acc and salt carry over between elements, so each output
   * depends on its position.
   */
  public int[] mixInts(int[] input) {
    int state = seed;
    int acc = 789154299;
    int salt = Integer.reverse(state) ^ 0x2F0989FB;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = input[i];
      acc += state + state - ((state | acc) ^ state & 0x34E);
      // highestOneBit keeps only acc's top set bit: zero when acc is 0, the sign bit when acc is
      // negative.
      int tower = state - (Integer.highestOneBit(acc) ^ state);
      // Four rounds; tower's own low five bits choose how far acc is shifted.
      for (int k = 0; k < 4; k++) {
        tower -= (acc << (tower & 31)) + (tower - acc);
        salt -= (seed | tower) ^ tower & 0x30B;
      }
      // state feeds the acc update for the next element.
      state = tower + (acc - seed);
      out[i] = Integer.rotateLeft(acc, 29) + salt ^ state;
    }
    return out;
  }

  /**
   * Emits min(max(count, 0), 64) longs; r selects among three updates (2 and 3 share the last),
   * and i enters through the token update and the rotation distance.
   */
  public List<Long> generateLongsAlt(int count) {
    int token = seed ^ count;
    int s = 789153884;
    int mix = Integer.bitCount(token) ^ 0x2F09885C;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int r = s * token & 3;
      if (r == 0) {
        mix ^= mix * s;
      } else if (r == 1) {
        token += s * i;
      } else {
        token ^= mix - token;
      }
      mix += (s + mix) * 153;
      s = s ^ token - token + Integer.rotateRight(token, i & 31) ^ (seed ^ token)
          + ((token | token) ^ token & 0x2FB);
      // High word from s, mix and token; low word is s masked to 32 bits.
      out.add((long) (Integer.rotateLeft(s, 29) - mix ^ token) << 32 ^ s & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Splits the first 64 characters of text, in order, into consecutive non-empty chunks whose
   * concatenation gives back that prefix. A chunk ends after a character whenever bit value 4 of
   * the mixed state is clear; null or empty text gives an empty list.
   */
  public List<String> splitTokens(String text) {
    int state = seed;
    int acc = 789153711;
    int base = Integer.reverse(state) ^ 0x2F0987AF;
    String text2 = text == null ? "" : text;
    int len = Math.min(text2.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = text2.charAt(i);
      int u = acc - Integer.rotateLeft(base, base & 31);
      base -= seed * u ^ (base ^ seed);
      int glyph = state ^ (base >> (state & 31)) + Integer.rotateRight(u, base & 31);
      acc = u >> (u & 31);
      // bitCount(acc) ^ acc masked to 0..3 picks one of four updates.
      int r = (Integer.bitCount(acc) ^ acc) & 3;
      if (r == 0) {
        glyph ^= glyph * glyph;
      } else if (r == 1) {
        base = base + glyph ^ (seed + acc) * 83;
      } else if (r == 2) {
        acc += base >>> (glyph & 31);
      } else if (r == 3) {
        acc = acc - seed ^ (base + acc) * 311;
      } else {
        acc -= (glyph + acc) * 961 ^ glyph - acc;
      }
      int tail;
      // A wrapping multiply compared for equality with base; when it holds, acc also absorbs the
      // character.
      if ((base + acc) * 389 == base) {
        acc -= (glyph << (base & 31)) + (acc + c) * 83;
        tail = glyph + (glyph * base + glyph * glyph);
      } else {
        // glyph - (glyph - c - (seed ^ glyph)) simplifies to c + (seed ^ glyph), so the character
        // reaches tail in this branch too.
        tail = glyph - (glyph - c - (seed ^ glyph));
      }
      // tail ^ tail is zero, so state is tail * base.
      state = tail * base - (tail ^ tail);
      builder = builder.append(c);
      // The boundary is tested after the character is appended, so each chunk ends with its own
      // last character and is never empty.
      if (((Integer.rotateLeft(acc, 12) ^ state ^ base) & 4) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the trailing chunk when the last character did not close one.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  /**
   * Passes seedOffset through a fresh HashMixer7's mixValue, combines that int with seed, then
   * runs three conditional rounds and two shift rounds before returning.
   */
  public int mixSeeded(int seedOffset) {
    int s0 = new HashMixer7().mixValue(seedOffset);
    int token = seed ^ s0;
    int left = Integer.bitCount(token) ^ 0x2F098986;
    int base = (token ^ (seed + 789154182) * 291 - 464691268)
        + (Integer.bitCount(s0) ^ left ^ (seed + 789154182) * 717);
    int vertical = 3;
    do {
      // The wrapping product is compared with left to pick one of two adjustments per round; the
      // do-while runs with vertical at 3, 2, 1.
      if (left * seed < left) {
        base ^= ((left | 0x2F098986) ^ left & 0x4C) - ((seed | 0x2F098986) ^ 0x186);
      } else {
        // vertical is the round counter, so each round XORs in a different small value.
        base = base ^ vertical ^ (Integer.bitCount(left) ^ 0x2F098986);
      }
    } while (--vertical > 0);
    int mix = base - seed ^ base;
    // Built only from constants and left.
    int tail = (Integer.lowestOneBit(789154182) ^ 0x2F098986) - (789154182 + left);
    Integer.reverse(left);
    for (int k = 0; k < 2; k++) {
      // left is XORed with itself shifted by mix's low five bits; when that shift is 0, x ^ (x <<
      // 0) is 0, so left becomes zero.
      left ^= left << (mix & 31);
    }
    // tail ^ tail is zero, so the last term is just left.
    return mix ^ Integer.rotateLeft(tail, 7) + (left ^ (tail ^ tail));
  }

  /**
   * Emits min(max(count, 0), 64) longs; each iteration derives step from s, token, mix and i, then
   * packs s into the low word.
   */
  public List<Long> generateLongsMixed(int count) {
    int token = seed ^ count;
    int s = 789154366;
    int mix = Integer.reverseBytes(token) ^ 0x2F098A3E;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int step = (s ^ token) - (mix + i);
      // lowestOneBit isolates step's lowest set bit, or gives 0 when step is 0.
      s = Integer.lowestOneBit(step) ^ token ^ s;
      // When s rotated by seed's low bits differs from token, s is remixed; when the two are
      // equal, token absorbs step instead.
      if (Integer.rotateLeft(s, seed & 31) != token) {
        s = s ^ (s << (step & 31)) + (s ^ seed) ^ (step + seed) * 973 + (Integer.highestOneBit(seed) ^ step);
      } else {
        token -= Integer.rotateRight(step, token & 31);
      }
      // Three rounds fold step, i and s into token.
      for (int k = 0; k < 3; k++) {
        token = (token ^ (step + i) * 823) + (step + s) * 105;
      }
      mix = Integer.rotateRight(token, s & 31) + step;
      out.add((long) (Integer.rotateLeft(s, 25) ^ token ^ mix) << 32 ^ s & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Mixes a and b without loops. The first XOR treats them symmetrically, but selectors 2 and 3
   * add or XOR a alone, so swapping the arguments can change the result.
   */
  public int mixPairTwo(int a, int b) {
    int mix = b ^ a ^ seed;
    int s3 = (Integer.reverseBytes(mix) ^ 0x2F098877) - (mix ^ 0x2F098877);
    int token = mix - (((s3 | s3) ^ s3 & 0x9E) + (s3 + 789153911)) ^ 0x5E1310EE;
    // The subtraction happens before & 3, giving 0..3, one value per branch.
    int selector = s3 - token & 3;
    if (selector == 0) {
      s3 -= (789153911 + token) * 341 + Integer.rotateLeft(789153911, token & 31);
    } else if (selector == 1) {
      s3 = 0x2F098877 ^ Integer.bitCount(token);
    } else if (selector == 2) {
      token += (a ^ 0x2F098877) + Integer.rotateLeft(s3, s3 & 31);
    } else if (selector == 3) {
      token ^= a;
    } else {
      token += (a + token) * 777 ^ Integer.rotateLeft(token, 23);
    }
    // The constant's rotation is the same on every call; the inputs act through token and s3.
    return Integer.rotateLeft(789153911, 26) ^ token ^ s3;
  }

  /**
   * Hashes at most 64 characters, from last to first; null is treated as empty, which returns the
   * value built from the starting registers.
   */
  public int hashStringAlt(String text, int salt) {
    int token = salt ^ seed;
    int acc = 789154545;
    int mix = Integer.reverse(token) ^ 0x2F098AF1;
    String value = text == null ? "" : text;
    int limit = Math.min(value.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = value.charAt(limit - 1 - i);
      // acc is rebuilt for each character as (seed | token) with the bits of 0x8E that are set in
      // token cleared.
      acc = (seed | token) ^ token & 0x8E;
      // The character's low five bits choose the rotation of acc; this is how each character
      // enters.
      int step = Integer.rotateRight(acc, c & 31) - (token + acc) * 901;
      Integer.bitCount(seed);
      Integer.bitCount(mix);
      // Three rounds fold arithmetic right shifts of acc into step.
      for (int k = 0; k < 3; k++) {
        step ^= acc >> (step & 31);
      }
      mix -= step * mix + acc;
      // token for the next character depends on this round's mix and acc.
      token = mix + acc;
    }
    return Integer.rotateLeft(acc, 13) + mix ^ token;
  }

  /**
   * Returns a new LinkedHashMap in the input map's iteration order, with keys prefix + original
   * key + a lowercase hex suffix and values from String.valueOf; the input map is only read.
   * Registers carry across entries, so each suffix depends on the entries before it.
   */
  public Map<String, String> remapKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int acc = 789154666;
    int base = Integer.reverseBytes(state) ^ 0x2F098B6A;
    Map<String, String> m2 = new LinkedHashMap<>();
    if (map == null) {
      // A null map gives an empty map; a null prefix is treated as empty below.
      return m2;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode always has a string to work on.
      String k = String.valueOf(e.getKey());
      int khash = k.hashCode();
      // (acc | acc) ^ acc & 0x112 is acc with bits 0x112 cleared, so acc about doubles and then
      // gains the state/base term.
      acc = acc + ((acc | acc) ^ acc & 0x112) + (state + base) * 815;
      state = state - khash + (state ^ Integer.bitCount(acc));
      int rounds = 2;
      // Two rounds, each either lowering base or resetting state to seed ^ base.
      do {
        if ((acc ^ state) <= base) {
          base -= (seed | state) ^ state & 0x1D5;
        } else {
          state = seed ^ base;
        }
      } while (--rounds > 0);
      base -= (state >>> (state & 31)) - ((seed | state) ^ state & 0x1B3);
      // Integer.toHexString prints the int as unsigned with no leading zeros, e.g. -1 as
      // "ffffffff" and 255 as "ff". If two entries produce the same new key, put keeps the later
      // value.
      m2.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 18) - base ^ state), String.valueOf(e.getValue()));
    }
    return m2;
  }

  /**
   * Hashes at most 64 characters in forward order; null is treated as empty.
   */
  public int hashStringFourth(String text, int salt) {
    int token = salt ^ seed;
    int acc = 789154466;
    int mix = Integer.bitCount(token) ^ 0x2F098AA2;
    String value = text == null ? "" : text;
    int limit = Math.min(value.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = value.charAt(i);
      int rotated = acc ^ Integer.rotateRight(acc, token & 31) + Integer.rotateLeft(mix, seed & 31);
      int cross = token ^ mix;
      int step = rotated - cross;
      for (int k = 0; k < 4; k++) {
        // Four rounds; token >> (step & 31) is an arithmetic shift.
        step -= (token >> (step & 31)) - (token - seed);
      }
      int shift = mix & 31;
      // An unsigned shift of mix is compared, signed, with token; when the test passes, token is
      // shifted left and cross is replaced by step's upper bits.
      if (mix >>> shift < token) {
        int inner = step & 31;
        token <<= inner;
        cross = step >>> inner;
      }
      token -= (token + cross) * 397 + (token >>> shift);
      // token ^ token is zero, so folded is cross shifted right by the character's low five bits.
      int folded = (token ^ token) + (cross >>> (c & 31));
      acc = folded ^ ((token | folded) ^ token & 0x229) + (seed + token);
    }
    return Integer.rotateLeft(acc, 5) - mix ^ token;
  }

  /**
   * Same chunking contract as splitTokens, with its own registers, returned as an array:
   * consecutive non-empty chunks of the first 64 characters in order, each ending where bit value
   * 4 of the mixed state is clear.
   */
  public String[] splitTokensToArray(String text) {
    int state = seed;
    int acc = 789154400;
    int base = Integer.bitCount(state) ^ 0x2F098A60;
    String text2 = text == null ? "" : text;
    int len = Math.min(text2.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = text2.charAt(i);
      int u = acc + (acc - base);
      // base ^ (x ^ base) equals x, so the first term is reverseBytes(state); the character enters
      // through u - c.
      base = (base ^ (Integer.reverseBytes(state) ^ base)) + (u + u + (u - c));
      int glyph = Integer.rotateLeft(base, seed & 31) ^ (base + state) * 709;
      for (int k = 0; k < 3; k++) {
        // Three rounds; the else branch changes state, which the test reads, so the branch taken
        // may switch between rounds.
        if ((Integer.bitCount(seed) ^ state) < 2) {
          glyph += Integer.rotateRight(glyph, glyph & 31) + (glyph + state);
        } else {
          int merged = glyph | state;
          state += (glyph & 0x25E ^ merged) + (merged ^ glyph & 0x48);
        }
      }
      acc = glyph + Integer.rotateRight(glyph, state & 31);
      builder = builder.append(c);
      if (((Integer.rotateLeft(acc, 31) + base ^ state) & 4) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    // Passing an array of exactly the right size lets toArray fill it directly.
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns min(length, 32) bytes derived from key, seed and position; each output byte is the low
   * 8 bits of a mixed int, and null data gives an empty array.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int token = key ^ seed;
    int acc = 789153768;
    int mix = Integer.bitCount(token) ^ 0x2F0987E8;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // mix - mix is zero; token loses its own rotation by mix's low five bits.
      token = token - Integer.rotateLeft(token, mix & 31) - (mix - mix);
      mix ^= (mix ^ seed) + ((acc | seed) ^ acc & 0x1E1);
      int r = ((acc | acc) ^ acc & 0x2CB) & 3;
      if (r == 0) {
        acc ^= (token ^ mix) - (seed + acc);
      } else if (r == 1) {
        acc -= Integer.rotateLeft(token, seed & 31) ^ (token + acc) * 415;
      } else if (r == 2) {
        acc -= seed;
      } else if (r == 3) {
        token -= mix * mix + (mix - seed);
      } else {
        mix += b + acc;
      }
      // The byte cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 19) - mix ^ token);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived check equals secret, or -1 when none
   * match or observed is null.
   */
  public int findMatchIndexAlt(int[] observed, int secret) {
    int token = seed ^ secret;
    int acc = 789154356;
    int mix = Integer.reverse(token) ^ 0x2F098A34;
    int n = observed == null ? 0 : Math.min(observed.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int value = observed[i];
      // + binds before ^, so token becomes (2 * token + mix) ^ (token ^ mix).
      token += token + mix ^ (token ^ mix);
      mix -= mix - mix;
      // A wrapping product compared with 4 picks between squaring into acc and folding acc into
      // token.
      if ((token + token) * 481 > 4) {
        acc = (acc >> (seed & 31)) + token * token;
        mix = mix ^ token ^ token << (acc & 31);
      } else {
        token += Integer.reverseBytes(acc) ^ mix;
      }
      // acc gains token with bits 0x24A cleared.
      acc += (token | token) ^ token & 0x24A;
      if ((Integer.rotateLeft(acc, 30) - mix ^ token) == secret) {
        res = i;
      }
    }
    return res;
  }

  /**
   * Same map contract as remapKeys: a new LinkedHashMap in input order, keys prefix + key + hex
   * suffix, values from String.valueOf, and null map giving an empty map. The suffix comes from
   * state and acc, which carry across entries.
   */
  public Map<String, String> remapKeysAlt(Map<String, String> map, String prefix) {
    int state = seed;
    int acc = Integer.bitCount(state) ^ 0x2F098A1E;
    Map<String, String> m2 = new LinkedHashMap<>();
    if (map == null) {
      return m2;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int khash = k.hashCode();
      // state shifted by its own low five bits feeds acc.
      acc ^= state >>> (state & 31) ^ ((acc | 0x2F098A1E) ^ acc & 0x2D6);
      state = (state ^ acc * acc + ((seed | state) ^ state & 0x3E3)) + (acc ^ 0x2F098A1E);
      int shift = state & 31;
      Integer.rotateRight(state, shift);
      Integer.rotateLeft(789154334, shift);
      Integer.lowestOneBit(khash);
      // Three rounds, each adding a term built from acc's lowest set bit.
      for (int i = 0; i < 3; i++) {
        state += (Integer.lowestOneBit(acc) ^ 0x2F098A1E) - ((state | acc) ^ state & 0x95);
      }
      // The constant's rotation is fixed; the suffix varies through state and acc.
      m2.put(p + k + Integer.toHexString(Integer.rotateLeft(789154334, 14) ^ state ^ acc),
          String.valueOf(e.getValue()));
    }
    return m2;
  }

  /**
   * Mixes value and seed through two conditional rounds and two constant additions, with no loop
   * over data.
   */
  public int mixSingle(int value) {
    int token = seed ^ value;
    int acc = (Integer.bitCount(token) ^ 0x2F098A84)
        - (789154436 + value + Integer.rotateLeft(789154436, value & 31));
    int rounds = 2;
    do {
      // rounds (2, then 1) doubles as the comparison bound.
      if (Integer.rotateLeft(acc, token & 31) >= rounds) {
        token = (token + acc) * 805;
      } else {
        token ^= ((seed | 0x2F098A84) ^ 0x200) + acc * token;
      }
    } while (--rounds > 0);
    int tail = seed + token;
    Integer.rotateLeft(token, tail & 31);
    // Adding (seed + 789154436) * 649 twice equals adding twice that wrapping product.
    for (int k = 0; k < 2; k++) {
      token += (seed + 789154436) * 649;
    }
    // The rotated term depends only on value and seed; it is XORed with token and tail.
    return Integer.rotateLeft(789154436
        - ((Integer.reverseBytes(value) ^ 0x2F098A84) + (Integer.bitCount(seed) ^ 0x2F098A84)), 29) ^ token ^ tail;
  }

  /**
   * Same shape as gcdMix: register mixing, then Euclid on |a| and |b| raised by offsets of 1..256,
   * and an XOR with a register mix.
   */
  public long gcdMixTwo(int a, int b) {
    int mix = a ^ b ^ seed;
    int s3 = Integer.bitCount(mix) ^ 0x2F098966;
    int token = 0x2F098966 ^ ((s3 + s3) * 539 ^ (seed + 789154150) * 969);
    int residue = s3 - ((token ^ s3) + ((s3 | a) ^ s3 & 0x205));
    int n = 1;
    // With n starting at 1, n-- > 0 runs the body exactly once.
    while (n-- > 0) {
      // highestOneBit(mix) ^ mix clears mix's top set bit; for mix = 0x1F that leaves 15, which is
      // not over 19.
      if ((Integer.highestOneBit(mix) ^ mix) > 19) {
        residue += (residue + token) * 605 ^ (token + token) * 275;
      } else {
        mix -= token + mix - ((mix | mix) ^ mix & 0x20C);
      }
    }
    int fold = mix - (token * residue + (mix ^ residue));
    // Low two bits of reversed fold XOR residue; values 2 and 3 both go to the last branch.
    int selector = (Integer.reverse(fold) ^ residue) & 3;
    if (selector == 0) {
      token += (Integer.bitCount(token) ^ fold) + (seed ^ token);
    } else if (selector == 1) {
      residue += Integer.rotateLeft(token, residue & 31);
    } else {
      token += ((seed | token) ^ token & 0x89) + fold * fold;
    }
    // As in gcdMix, the long abs plus an offset of at least 1 keeps both operands positive, so the
    // loop terminates.
    long gcd = Math.abs((long) a) + (fold & 0xFF) + 1L;
    long step = Math.abs((long) b) + (token & 0xFF) + 1L;
    while (step != 0) {
      long t = gcd % step;
      gcd = step;
      step = t;
    }
    // The int term is sign-extended to long before the XOR.
    return gcd ^ (fold ^ Integer.rotateLeft(token, 23) - residue);
  }

  /**
   * Four register rounds (step 3 down to 0), a four-way selector, then Euclid on |a| and |b|
   * raised by register offsets.
   */
  public long gcdMixThree(int a, int b) {
    int mix = a ^ b ^ seed;
    int r = 789153714;
    int s1 = (Integer.bitCount(mix) ^ 0x2F0987B2 ^ seed ^ 0xBC2) + ((mix ^ a) - (mix >> (seed & 31)));
    for (int step = 3; step >= 0; step--) {
      // s1 shifted by its own low five bits, compared signed with s1.
      if (s1 << (s1 & 31) >= s1) {
        s1 -= s1 << (mix & 31) ^ (mix ^ a);
      } else {
        mix ^= 789153714 - seed - (mix >> (step & 31));
      }
    }
    int scratch = mix - (s1 - a ^ Integer.rotateLeft(mix, mix & 31));
    int tail = (scratch + seed) * 309 - (s1 << (seed & 31));
    // Rotating a constant means the selector depends only on tail's low five bits.
    int selector = Integer.rotateLeft(789153714, tail & 31) & 3;
    if (selector == 0) {
      tail ^= 0x2F0987B2 ^ a;
    } else if (selector == 1) {
      scratch += tail * a;
    } else if (selector == 2) {
      // r changes only in this branch; otherwise the second Euclid operand uses r's starting
      // value.
      r = 789153714 + (tail + tail);
    } else {
      tail ^= 789153714 - seed + Integer.rotateRight(789153714, scratch & 31);
    }
    long gcd = Math.abs((long) a) + (scratch & 0xFF) + 1L;
    long step = Math.abs((long) b) + (r & 0xFF) + 1L;
    while (step != 0) {
      long t = gcd % step;
      gcd = step;
      step = t;
    }
    return gcd ^ (scratch ^ Integer.rotateLeft(r, 17) ^ tail);
  }

  /**
   * Same scaling contract as mixDoubles (at most 32 elements, factor 1..128, divisor |salt| + 1),
   * with a four-word fold per element.
   */
  public double[] mixDoublesAlt(double[] values) {
    int state = seed;
    int acc = 789154078;
    int salt = Integer.reverseBytes(state) ^ 0x2F09891E;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int[] arr = new int[4];
      // As in mixDoubles, only the low 32 bits of the bit pattern are kept.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int tri = acc + (state + acc) * 885;
      // Reversing the bits moves the element's low bits to the top before they mix into state.
      state = (tri ^ salt) - (Integer.reverse(bits) ^ salt) ^ ((tri + salt) * 967 ^ (tri ^ tri));
      arr[0] = state * seed;
      arr[1] = tri ^ state;
      arr[2] = salt >> (salt & 31);
      arr[3] = seed + state;
      // Four rounds fold the words into salt, each multiplied by 809 with wraparound.
      for (int k = 0; k < 4; k++) {
        salt = (salt + arr[k]) * 809;
      }
      salt -= tri - bits - (tri + state) * 97;
      acc = tri & 0x3C ^ (tri | salt);
      out[i] = values[i] * (((Integer.rotateLeft(acc, 18) - salt ^ state) & 0x7F) + 1.0)
          / (Math.abs((double) salt) + 1.0);
    }
    return out;
  }

  /**
   * Mixes n with seed: four rounds driven by acc = bitCount(salt), which lies in 0..32, then one
   * of four adjustments chosen by tri, and a final XOR.
   */
  public int mixSingleAlt(int n) {
    int salt = seed ^ n;
    int acc = Integer.bitCount(salt);
    for (int step = 3; step >= 0; step--) {
      if (Integer.rotateLeft(acc, step & 31) >= 789154253) {
        salt = salt * acc + (seed ^ salt);
      } else {
        // Adds acc with bits 0x8D cleared.
        salt += (acc | acc) ^ acc & 0x8D;
      }
    }
    int r0 = Integer.rotateRight(789154253, 13) + (Integer.lowestOneBit(seed) ^ acc) ^ 0x2F0989CD;
    int mask = acc ^ (acc + seed) * 537;
    // Wrapping multiply, then & 3, gives 0..3.
    int tri = (salt + n) * 609 & 3;
    if (tri == 0) {
      salt += (mask | r0) ^ mask & 0x34D;
    } else if (tri == 1) {
      salt = (mask + n) * 683;
    } else if (tri == 2) {
      // This evaluates to mask * seed - mask, that is mask * (seed - 1), with wraparound.
      mask -= mask + mask - mask * seed;
    } else {
      // mask ^ mask ^ (r0 ^ mask) reduces to r0 ^ mask.
      salt -= mask ^ mask ^ (r0 ^ mask);
    }
    int t0 = mask + (((mask | salt) ^ mask & 0x257) + ((seed | r0) ^ r0 & 0x28A));
    int changed = salt - (Integer.highestOneBit(n) ^ r0);
    return Integer.rotateLeft(r0, 21) ^ changed ^ t0;
  }

  /**
   * Reads the first 64 characters from last to first, so the chunks joined give that prefix
   * reversed: "abc" yields pieces that read "cba". A chunk ends when bit values 2 and 4 of the
   * mixed state are both clear.
   */
  public List<String> splitTokensAlt(String text) {
    int state = seed;
    int acc = 789154481;
    int salt = Integer.bitCount(state) ^ 0x2F098AB1;
    String src = text == null ? "" : text;
    int len = Math.min(src.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = src.charAt(len - 1 - i);
      int fold = state - (acc >>> (seed & 31));
      int tri = acc + (salt >>> (fold & 31));
      state = fold - seed + tri * c;
      int mixed;
      // The wrapping product is compared with the character code.
      if (tri * salt < c) {
        int scratch = salt ^ (salt + state) * 541;
        mixed = scratch + ((seed | state) ^ state & 0x236 ^ (scratch ^ c));
      } else {
        // Reversing the char, widened to int, places its 16 bits in the top half.
        mixed = salt ^ Integer.reverse(c) ^ ((tri | salt) ^ tri & 0x1AF);
      }
      salt = mixed - tri ^ tri - c;
      acc = Integer.bitCount(state) ^ state;
      sb = sb.append(c);
      if (((Integer.rotateLeft(acc, 1) ^ state ^ salt) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Derives lead, trail and mask from a, b and seed, then runs Euclid on |a| and |b| raised by
   * offsets of 1..256 from u and z.
   */
  public long gcdMixFour(int a, int b) {
    int mix = a ^ b ^ seed;
    int scratch = 789153779;
    int mask = Integer.bitCount(mix) ^ 0x2F0987F3;
    int shift = a & 31;
    // Because it rotates a constant, the selector depends only on a's low five bits; 2 and 3 share
    // the last branch.
    int selector = Integer.rotateRight(789153779, shift) & 3;
    int lead;
    if (selector == 0) {
      scratch = Integer.rotateRight(mix, mask & 31);
      lead = scratch - mix * mix;
    } else if (selector == 1) {
      lead = scratch - (Integer.rotateRight(789153779, mask & 31) - (789153779 + a));
    } else {
      // - binds before ^ and mask - mask is zero, so lead is the constant XOR the negation of
      // (reverseBytes(constant) ^ mask).
      lead = 0x2F0987F3 ^ mask - mask - (Integer.reverseBytes(789153779) ^ mask);
    }
    int trail;
    if ((mix ^ mask) > mix) {
      trail = (seed ^ mix) - (mix ^ a);
      mask -= Integer.rotateRight(trail, trail & 31) - seed * mask;
    } else {
      trail = mix - (lead * a - ((lead | lead) ^ lead & 0x3DD));
    }
    int x = (lead + trail) * 747;
    // Arithmetic shift by a's low five bits.
    int y = mask - (x >> shift);
    int z = x - (Integer.highestOneBit(seed) ^ y);
    int sum = trail + y;
    int u = sum + sum * 337;
    long gcd = Math.abs((long) a) + (u & 0xFF) + 1L;
    long step = Math.abs((long) b) + (z & 0xFF) + 1L;
    while (step != 0) {
      long t = gcd % step;
      gcd = step;
      step = t;
    }
    return gcd ^ (Integer.rotateLeft(z, 7) + y ^ u);
  }

  /**
   * Folds the first 32 longs, from the last of them back to index 0, into three int registers and
   * packs two of them into a long; null gives the value of the starting registers.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int t1 = 789154203;
    int s1 = Integer.reverseBytes(state) ^ 0x2F09899B;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long w = values[n - 1 - i];
      // XOR-folding the halves keeps both: 0x0000000100000002L gives 3.
      int folded = (int) (w ^ (w >>> 32));
      for (int j = 0; j < 4; j++) {
        // state - s1 (wrapping) compared with the round index 0..3.
        if (state - s1 < j) {
          state = Integer.rotateLeft(state, folded & 31) + state * t1;
        } else {
          t1 -= s1 - state;
        }
      }
      // & binds before ^: (state | seed) with the bits of 0x18 that are set in state cleared.
      s1 = (state | seed) ^ state & 0x18;
      int shift = folded & 31;
      t1 = t1 - seed - Integer.rotateLeft(s1, shift);
      state ^= Integer.rotateRight(s1, shift);
      // Subtraction before & 3 gives a selector of 0..3.
      int selector = s1 - state & 3;
      if (selector == 0) {
        s1 -= (t1 + t1) * 681 + ((folded | state) ^ state & 0xD1);
      } else if (selector == 1) {
        state -= Integer.rotateRight(s1, seed & 31);
      } else if (selector == 2) {
        state = Integer.bitCount(state) ^ t1;
      } else {
        state ^= s1 - t1 ^ (s1 + state) * 995;
      }
    }
    // High word mixes t1, state and s1; low word is t1.
    return (long) (Integer.rotateLeft(t1, 9) ^ state ^ s1) << 32 ^ t1 & 0xFFFFFFFFL;
  }

  /**
   * Hashes at most 64 characters in forward order; null is treated as empty.
   */
  public int hashStringThird(String text, int salt) {
    int token = salt ^ seed;
    int acc = 789154235;
    int base = Integer.reverseBytes(token) ^ 0x2F0989BB;
    String src = text == null ? "" : text;
    int len = Math.min(src.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = src.charAt(i);
      int mix = token ^ Integer.reverseBytes(base);
      int s1;
      // Compares (acc | c) with acc's 0x47 bits cleared against base.
      if (((acc | c) ^ acc & 0x47) < base) {
        base += (mix + mix) * 801 ^ (Integer.reverse(mix) ^ mix);
        // acc ^= acc sets acc to zero, so after the subtraction below acc is -s1.
        acc ^= acc;
        s1 = (seed + base) * 209;
      } else {
        s1 = c * acc;
      }
      acc -= s1;
      int[] words = new int[4];
      base ^= (mix >> (base & 31)) + (base ^ base);
      token = Integer.rotateRight(acc, mix & 31) - ((base | base) ^ base & 0x34C);
      words[0] = token * token;
      // acc - acc is zero.
      words[1] = acc - acc;
      words[2] = Integer.rotateRight(token, seed & 31);
      words[3] = acc * token;
      // Four rounds, each XORing token with a term that includes one word.
      for (int k = 0; k < 4; k++) {
        token ^= (base + acc) * 297 - (words[k] + token);
      }
    }
    return Integer.rotateLeft(acc, 21) - base ^ token;
  }

  /**
   * Straight-line mix of n and seed with one branch.
   */
  public int mixSingleThird(int n) {
    int salt = seed ^ n;
    int mix = Integer.reverseBytes(salt) ^ 0x2F098888;
    int t0;
    // mix shifted by seed's low bits, compared signed with n.
    if (mix << (seed & 31) > n) {
      salt -= (Integer.reverseBytes(mix) ^ salt) + (salt + n);
      t0 = mix * salt + ((mix | 0x2F098888) ^ mix & 0x1FF);
    } else {
      t0 = 789153928 - mix;
    }
    int diff = mix - t0;
    int shifted = diff << (n & 31) ^ diff;
    int r = shifted ^ (shifted << 8) + (shifted + seed);
    // Precedence gives (rotateLeft(r, 24) + (r - 789153928)) XORed with twice (salt - seed).
    return Integer.rotateLeft(r, 24) + (r - 789153928) ^ salt - seed + (salt - seed);
  }

  /**
   * Returns the last index among the first 32 whose check equals secret, or -1; each observed
   * value's low five bits set the shift for word[3] and the rotation of fold.
   */
  public int findMatchIndexThird(int[] observed, int secret) {
    int token = seed ^ secret;
    int acc = 789154221;
    int mix = Integer.reverseBytes(token) ^ 0x2F0989AD;
    int n = observed == null ? 0 : Math.min(observed.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int[] word = new int[4];
      int c = observed[i];
      // + and - bind before ^, so probe is token ^ (acc + seed - (acc << (acc & 31))).
      int probe = token ^ acc + seed - (acc << (acc & 31));
      // acc minus acc with bits 0x201 cleared leaves acc & 0x201, so fold keeps only bits 0 and 9
      // of acc.
      int fold = acc - ((acc ^ acc) + ((acc | acc) ^ acc & 0x201));
      word[0] = (probe + seed) * 839;
      word[1] = mix * seed;
      word[2] = Integer.rotateLeft(fold, seed & 31);
      int shift = c & 31;
      word[3] = probe >>> shift;
      for (int k = 0; k < 4; k++) {
        fold ^= mix - word[k] - (seed + probe) * 927;
      }
      int left = probe + (seed ^ probe);
      acc = fold - (Integer.rotateLeft(fold, shift) + (Integer.bitCount(mix) ^ mix));
      token = left + (((left | seed) ^ left & 0x2A9) + (seed + mix));
      // A later match replaces an earlier one.
      if ((Integer.rotateLeft(acc, 16) + mix ^ token) == secret) {
        res = i;
      }
    }
    return res;
  }

  /**
   * Same map contract as remapKeys: a new LinkedHashMap in input order, keys prefix + key + hex
   * suffix, values from String.valueOf, and null map giving an empty map. Registers carry across
   * entries.
   */
  public Map<String, String> remapKeysThird(Map<String, String> map, String prefix) {
    int state = seed;
    int acc = 789153768;
    int base = Integer.reverse(state) ^ 0x2F0987E8;
    Map<String, String> m2 = new LinkedHashMap<>();
    if (map == null) {
      return m2;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int khash = k.hashCode();
      int t0 = base - (Integer.rotateLeft(acc, state & 31) ^ Integer.rotateLeft(base, khash & 31));
      state ^= t0 + state - ((state | acc) ^ state & 0x17);
      for (int step = 3; step >= 0; step--) {
        acc = (t0 + state) * 813;
        t0 += ((t0 | state) ^ t0 & 0x113) + ((acc | step) ^ acc & 0x254);
      }
      // The key's hash enters again here, besides the rotation distance above.
      int[] words = {state - seed, (khash + state) * 417};
      for (int i = 0; i < 2; i++) {
        t0 ^= (acc >>> (seed & 31)) - ((words[i] | state) ^ state & 0x2E0);
      }
      // state ^ state is zero, so base becomes t0.
      base = t0 - (state ^ state);
      m2.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 4) - base ^ state), String.valueOf(e.getValue()));
    }
    return m2;
  }

  /**
   * Visits cells in row-major order over at most 16 rows and 16 columns per row. Null rows are
   * skipped and ragged rows are capped separately; the registers chain across cells, so the result
   * depends on cell order.
   */
  public long foldMatrix(int[][] matrix) {
    int state = seed;
    int k1 = 789154093;
    int t1 = Integer.reverseBytes(state) ^ 0x2F09892D;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = matrix[i];
      if (r != null) {
        int cols = Math.min(r.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = matrix[i][j];
          int mixed = (state ^ (Integer.reverseBytes(state) ^ state)) + ((k1 + v) * 305 + (t1 - v));
          int step;
          // A wrapping product compared with mixed picks how step is formed.
          if ((mixed + seed) * 451 != mixed) {
            t1 -= seed;
            step = t1 - k1;
          } else {
            step = Integer.rotateLeft(t1, k1 & 31) - mixed * t1;
          }
          k1 -= step ^ Integer.lowestOneBit(seed);
          state = Integer.rotateLeft(t1, v & 31) + (seed ^ k1);
          for (int z = 0; z < 2; z++) {
            // Each pass sets k1 to k1 * (1 + k1) with wraparound.
            k1 += k1 * k1;
          }
        }
      }
    }
    // High word mixes k1, t1 and state; low word is k1.
    return (long) (Integer.rotateLeft(k1, 8) + t1 ^ state) << 32 ^ k1 & 0xFFFFFFFFL;
  }

  /**
   * out[i] is the wrapping sum of the packed words for elements 0..i: derived words 5, 7, 3 give
   * 5, 12, 15. Null gives an empty array.
   */
  public long[] prefixSumLongs(int[] data) {
    int state = seed;
    int knob = 789153839;
    int acc = Integer.bitCount(state) ^ 0x2F09882F;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long prefix = 0L;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      // The element's low five bits choose the arithmetic shift of state.
      int mix = knob ^ (seed + knob) * 243 - (state >> (v & 31));
      int j = 4;
      // Four rounds with j at 4, 3, 2, 1; state >>> j shifts by that count.
      do {
        state ^= (seed + acc) * 425;
        acc -= state >>> (j & 31);
      } while (--j > 0);
      acc += Integer.rotateRight(state, state & 31) - (state + acc);
      knob = mix - (acc ^ state);
      // The packed word is added to prefix, not XORed, and carries between halves.
      prefix += (long) (Integer.rotateLeft(knob, 11) - acc ^ state) << 32 ^ knob & 0xFFFFFFFFL;
      out[i] = prefix;
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first, like splitTokensAlt, so the chunks joined
   * give that prefix reversed; a chunk ends when the low three bits of the mixed state are clear.
   */
  public List<String> splitTokensThird(String text) {
    int state = seed;
    int acc = 789153851;
    int base = Integer.reverse(state) ^ 0x2F09883B;
    String s2 = text == null ? "" : text;
    int len = Math.min(s2.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s2.charAt(len - 1 - i);
      int t0 = (state + c) * 69 - Integer.rotateRight(base, c & 31);
      // t0 squared, wrapping, compared with the character code.
      if (t0 * t0 < c) {
        int scratch = acc + (base + t0) * 203;
        acc = scratch + (base - seed - (scratch - scratch));
      } else {
        t0 *= acc;
      }
      // The words use t0 after the branch has possibly multiplied it by acc.
      int[] words = {t0 * t0, base ^ t0};
      for (int k = 0; k < 2; k++) {
        base ^= Integer.rotateLeft(base, acc & 31) - words[k] * t0;
      }
      // base - base is zero.
      state = (base + base ^ (acc ^ base)) - (base - base);
      base ^= (acc >> (acc & 31)) + (acc ^ c);
      sb = sb.append(c);
      if (((Integer.rotateLeft(acc, 19) + base ^ state) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Emits min(max(count, 0), 64) longs; the low word of each is acc, which is t0 + i.
   */
  public List<Long> generateLongsFourth(int count) {
    int token = seed ^ count;
    int acc = 789153882;
    int base = Integer.reverseBytes(token) ^ 0x2F09885A;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int t0 = acc + ((Integer.highestOneBit(base) ^ acc) - (token >>> (i & 31)));
      if ((base + token) * 373 >= token) {
        // token ^ token is zero, so this branch clears base.
        base = token ^ token;
        token -= t0 - seed;
      } else {
        base += t0 * t0 + seed * base;
      }
      int sum = token + (t0 + token);
      acc = t0 + i;
      int folded = sum ^ ((sum | i) ^ sum & 0x167) - (sum + sum) * 433;
      token = folded ^ (Integer.bitCount(base) ^ folded) - ((folded | i) ^ folded & 0x223);
      out.add((long) (Integer.rotateLeft(acc, 3) - base ^ token) << 32 ^ acc & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose check equals secret, or -1 when none match or
   * observed is null.
   */
  public int findMatchIndexFourth(int[] observed, int secret) {
    int token = seed ^ secret;
    int acc = 789154332;
    int base = Integer.bitCount(token) ^ 0x2F098A1C;
    int n = observed == null ? 0 : Math.min(observed.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int val = observed[i];
      // token becomes (token | base) with the bits of 0x1BB that are set in base cleared.
      token = (token | base) ^ base & 0x1BB;
      int s = acc + ((base + token) * 215 + (seed ^ acc));
      acc = s + (token + token + Integer.rotateRight(s, base & 31));
      // token ^ token is zero, and the rest is token with 0x3E2 cleared, so base = token & ~0x3E2.
      base = token ^ token ^ ((token | token) ^ token & 0x3E2);
      for (int k = 0; k < 4; k++) {
        // The round index k (0..3) is the comparison bound.
        if (base + token >= k) {
          token ^= (base ^ base) - Integer.rotateLeft(base, token & 31);
        } else {
          token -= token ^ base;
        }
      }
      if ((Integer.rotateLeft(acc, 20) - base ^ token) == secret) {
        res = i;
      }
    }
    return res;
  }

  /**
   * Walks up to 16 rows in order, skipping null rows, and reads each row's first 16 cells from
   * right to left; registers chain across cells.
   */
  public long foldMatrixAlt(int[][] matrix) {
    int acc = seed;
    int t1 = 789153998;
    int t0 = Integer.reverse(acc) ^ 0x2F0988CE;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] arr = matrix[i];
      if (arr == null) continue;
      int c = Math.min(arr.length, 16);
      for (int j = 0; j < c; j++) {
        // c - 1 - j indexes columns from the capped end down to 0.
        int l = acc - (matrix[i][c - 1 - j] * t0 - (t1 >> (acc & 31)));
        for (int k = 0; k < 4; k++) {
          t1 ^= t0 + t1 + (t1 - l);
          l += t0 << (t0 & 31);
        }
        Integer.reverseBytes(l);
        Integer.reverse(l);
        for (int k = 0; k < 4; k++) {
          l = l + seed - Integer.rotateRight(t0, t0 & 31);
        }
        // l ^ l is zero.
        t0 = (t0 ^ (Integer.bitCount(l) ^ t0) + (l >>> (t0 & 31))) - (l ^ l);
        acc = seed + t0 - (t1 ^ t0);
      }
    }
    return (long) (Integer.rotateLeft(t1, 29) - t0 ^ acc) << 32 ^ t1 & 0xFFFFFFFFL;
  }

  /**
   * Returns four counters; each of the first 64 character positions adds 1..4 to one counter
   * chosen by the mixed state, so the total lies between len and 4 * len. Null or empty text gives
   * all zeros.
   */
  public int[] countCharBuckets(String s) {
    int acc = 789153720;
    int t0 = Integer.reverse(seed) ^ 0x2F0987B8;
    String s2 = s == null ? "" : s;
    int len = Math.min(s2.length(), 64);
    int[] b = new int[4];
    for (int i = 0; i < len; i++) {
      s2.charAt(i);
      int shift = t0 & 31;
      int mix = Integer.rotateRight(acc, shift) + (t0 >> shift);
      int k = 4;
      do {
        mix -= (t0 | seed) ^ t0 & 0x241;
        acc -= (mix | acc) ^ mix & 0x29D;
      } while (--k > 0);
      t0 = (mix + seed) * 121;
      int light = mix + (Integer.rotateRight(acc, seed & 31) + (acc + acc));
      for (int r = 0; r < 3; r++) {
        acc -= t0 - seed;
        light -= (t0 << (t0 & 31)) - (t0 - light);
      }
      // & 0x7FFFFFFF clears the sign bit so % 4 gives 0..3; the increment (t0 & 3) + 1 is 1..4.
      b[((Integer.rotateLeft(acc, 21) ^ light ^ t0) & 0x7FFFFFFF) % 4] += (t0 & 3) + 1;
    }
    return b;
  }

  /**
   * Same scaling contract as mixDoubles; seedVal is a local copy, so evolving it leaves the field
   * unchanged.
   */
  public double[] mixDoublesThird(double[] values) {
    int seedVal = seed;
    int acc = 789154085;
    int bits = Integer.bitCount(seedVal) ^ 0x2F098925;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(values[i]);
      acc = acc * seed ^ Integer.rotateLeft(bits, seed & 31);
      seedVal ^= seedVal >>> (bits & 31);
      bits -= Integer.rotateLeft(seedVal, seedVal & 31);
      Integer.bitCount(acc);
      for (int r = 0; r < 4; r++) {
        // Four rounds, each setting bits to (bits | seedVal) with the bits of 0x15D that are set
        // in seedVal cleared.
        bits = (bits | seedVal) ^ seedVal & 0x15D;
      }
      out[i] = values[i] * (((Integer.rotateLeft(acc, 13) + bits ^ seedVal) & 0x7F) + 1.0)
          / (Math.abs((double) bits) + 1.0);
    }
    return out;
  }

  /**
   * Visits at most 16 by 16 cells in row-major order, skipping null rows, and chains acc, state
   * and noise across cells.
   */
  public long foldMatrixThird(int[][] matrix) {
    int state = seed;
    int acc = 789154022;
    int noise = Integer.reverseBytes(state) ^ 0x2F0988E6;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = matrix[i];
      if (r == null) continue;
      int c = Math.min(r.length, 16);
      for (int j = 0; j < c; j++) {
        int v = matrix[i][j];
        acc = acc + Integer.rotateRight(state, noise & 31) - ((noise | state) ^ noise & 0x29A);
        for (int k = 0; k < 4; k++) {
          state = acc - seed;
        }
        // noise feeds the rotation distance for the next cell.
        noise ^= state - acc + (Integer.bitCount(state) ^ acc);
      }
    }
    // High word mixes acc, noise and state; low word is acc.
    return (long) (Integer.rotateLeft(acc, 20) + noise ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Returns min(length, 32) bytes; each input byte enters salt, and salt, token and acc carry to
   * the next byte.
   */
  public byte[] scrambleBytesAlt(byte[] data, int key) {
    int token = key ^ seed;
    int acc = 789154485;
    int salt = Integer.reverse(token) ^ 0x2F098AB5;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int[] words = new int[3];
      // token ^ token is zero.
      words[0] = token ^ token;
      int shift = salt & 31;
      words[1] = Integer.rotateRight(token, shift);
      words[2] = Integer.rotateRight(salt, shift);
      for (int k = 0; k < 3; k++) {
        // acc ^ (words[k] ^ acc) is words[k], so after the loop acc equals words[2].
        acc ^= (words[k] ^ acc) - (acc ^ acc);
      }
      int aux = salt ^ (salt >> (token & 31) ^ salt - token);
      token ^= (aux + acc) * 763 - (aux - aux);
      // The byte is sign-extended to int before reversal, so byte -1 stays -1 and byte 1 becomes
      // 0x80000000.
      salt = aux ^ seed * acc + (Integer.reverse(b) ^ aux);
      int steps = 4;
      // Four rounds, each recomputing the token * salt product.
      do {
        int product = token * salt;
        acc = (acc ^ (salt << (token & 31) ^ product)) - ((salt | token) ^ salt & 0x19D ^ product);
      } while (--steps > 0);
      // Only the low 8 bits of the mixed int are stored.
      out[i] = (byte) (Integer.rotateLeft(acc, 1) ^ token ^ salt);
    }
    return out;
  }
}
