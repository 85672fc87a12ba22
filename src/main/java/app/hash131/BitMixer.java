/*
 * Turns ints, strings, byte, int and double arrays, int matrices and string maps into
 * deterministic mixed outputs. Each public method starts from its own fixed constants and from the
 * shared public seed field. No method here assigns seed or any other field, so for a given seed
 * the result depends only on the arguments, plus what MixHasher2 returns in chainMix. Assigning
 * seed changes every later result. Work is capped: arrays at 32 elements, strings and requested
 * list lengths at 64, matrices at 16 by 16. Null arrays, strings and maps act as empty, and int
 * arithmetic wraps silently on overflow.
 */
package app.hash131;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash90.MixHasher2;

/**
 * Deterministic bit-mixing routines over ints, strings, arrays and maps,
 * all driven by a shared seed value.
 */
public final class BitMixer {

  /** Seed mixed into every routine. */
  public int seed = 252788;

  /** Constant fixed at construction; not read by the routines. */
  public final long salt;

  /**
   * Only salt is assigned here; seed keeps its initializer value until a caller overwrites the
   * public field, and every routine reads that field at call time.
   */
  public BitMixer() {
    salt = 512158341L;
  }

  /** Produces up to 64 longs from the input, each packing two mixed state words. */
  public List<Long> expandToLongs(final int input) {
    // Folding the seed into the input means the same input gives a different sequence under a
    // different seed.
    int key = this.seed ^ input;
    Integer.reverse(key);
    final List<Long> out = new ArrayList<>();
    // The input is both a key and the requested length: a negative input gives an empty list, 5
    // gives five longs, and 100 is clamped to 64.
    final int n = Math.min(64, Math.max(0, input));
    // The starting state is a fixed constant, so the whole sequence is reproducible for a given
    // seed and input.
    int state = 512158798;
    for (int i = 0; i < n; i++) {
      // back runs from n - 1 down to 0, so later iterations shift key by smaller amounts in
      // spread.
      final int back = n - 1 - i;
      final int base = this.seed;
      // Masking with 0x1f keeps the shift in 0..31, the full range of int shift distances.
      final int shift = state & 0x1f;
      int mix = (key << shift) + (key ^ base);
      // The test uses wrapped subtraction, so a large key minus a negative mix can overflow and
      // flip which branch runs. The else path changes state instead of mix.
      if (key - mix > 12) {
        mix = mix + (key + state ^ Integer.rotateRight(mix, shift)) ^ key + key;
      } else {
        state -= (base + key) * 69 ^ ((key | mix) ^ key & 0xfb);
      }
      final int spread = (key << (back & 0x1f)) - mix * state;
      // Shifts bind tighter than the bitwise AND, so this takes the low two bits of state shifted
      // right by its own low five bits, giving 0..3. The switch covers all four values, with 3
      // going to the default.
      final int branch = state >>> (state & 0x1f) & 3;
      switch (branch) {
        case 0 -> state -= Integer.rotateRight(spread, key & 0x1f);
        case 1 -> {
          // Case 1 overwrites state outright with key minus back, then rotates key by the seed's
          // low five bits before subtracting it.
          state = key - back;
          state -= Integer.rotateRight(key, this.seed & 0x1f);
        }
        // Case 2 changes key only, so the next iteration sees a new key but the same state.
        case 2 -> key += back + spread + (Integer.highestOneBit(this.seed) ^ key);
        default -> key ^= (spread + spread) * 177 - (key - back);
      }

      // high word from the mixed state, low word from the running state
      out.add(Long.valueOf((long) (Integer.rotateLeft(state, 9) + spread ^ key) << 32 ^ state & 0xffffffffL));
    }

    // Each element packs two 32-bit words, so the list holds n longs and keeps the order in which
    // they were produced.
    return out;
  }

  /** Transforms up to 32 bytes with a keyed, seeded mixing chain. */
  public byte[] scrambleBytes(final byte[] data, final int key) {
    // The caller's key and the seed together pick the starting mix, so the same bytes scramble
    // differently per key.
    int mix = key ^ this.seed;
    final int reversed = Integer.reverse(mix);
    int state = 512158581;
    int acc = reversed ^ 0x1e86eb75;

    // Null input gives an empty array, and longer input is truncated: a 40-byte array yields 32
    // output bytes from its first 32 bytes.
    final int len = data == null ? 0 : Math.min(data.length, 32);
    final byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      // The byte is sign-extended in the int arithmetic below, so values 0x80..0xFF enter as
      // negative numbers.
      final byte b = data[i];
      // Since mix | mix is mix, this XORs state with mix after clearing the bits of mix selected
      // by 0x337.
      state ^= (mix | mix) ^ mix & 0x337;
      // Precedence makes this mix ^ (mix - b - (seed + acc) * 285), so the input byte enters only
      // through the subtraction.
      int t = mix ^ mix - b - (this.seed + acc) * 285;

      // The branch is tested anew in each of the three rounds, because t or acc changes inside the
      // loop.
      for (int r = 0; r < 3; r++) {
        // The arithmetic right shift of t by acc's low five bits is compared with state as a whole
        // int.
        if (t >> (acc & 0x1f) != state) {
          t -= (this.seed + state) * 535;
        } else {
          acc ^= state - acc;
        }
      }

      // mix back into accumulators
      mix = t - ((state + state) * 369 - (t + t) * 201);
      // The update works out to acc = 2 * acc - mix, for example acc 5 and mix 3 give 7, so acc
      // carries forward both its own history and the latest mix.
      acc -= mix - acc;
      // The cast keeps only the low eight bits. Since state, acc and mix carry over between
      // iterations, each output byte depends on every input byte before it.
      out[i] = (byte) (Integer.rotateLeft(state, 29) - acc ^ mix);
    }

    return out;
  }

  /**
   * Walks the string backwards and cuts it into chunks wherever a bit of the
   * mixed state is clear.
   */
  public List<String> splitChunks(final String text) {
    int mix = this.seed;
    final int bitCount = Integer.bitCount(mix);
    int state = 512158389;
    int acc = bitCount ^ 0x1e86eab5;

    // Null text is treated as an empty string, which produces an empty list.
    final String s = text == null ? "" : text;
    // The cap applies before the reverse walk, so for a 100-character string only characters 0..63
    // are visited, from index 63 down to 0.
    final int len = Math.min(s.length(), 64);
    final List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      // A fresh three-entry array per character holds the rotation sources for acc's three rounds.
      final int[] rounds = new int[3];
      final char ch = s.charAt(len - 1 - i);
      state ^= (acc + state) * 627 ^ (state + state) * 407;
      rounds[0] = state * acc;
      rounds[1] = acc * acc;
      rounds[2] = Integer.rotateRight(state, ch & 0x1f);
      for (int r = 0; r < 3; r++) {
        // Each round rotates acc by the low five bits of a different rounds entry, then adds a
        // term built from seed and state.
        acc = Integer.rotateRight(acc, rounds[r] & 0x1f) + ((this.seed | state) ^ state & 0x1a2);
      }

      final int base = this.seed;
      // The multiplication binds before the AND, so branch is the low two bits of mix * base.
      // Values 2 and 3 both take the final else.
      final int branch = mix * base & 3;
      if (branch == 0) {
        mix -= Integer.rotateLeft(mix, mix & 0x1f) ^ ((mix | ch) ^ mix & 0x1fc);
      } else if (branch == 1) {
        mix ^= mix - ch - (acc + state) * 893;
      } else {
        state = acc * acc ^ (base ^ mix);
      }
      final int t = state * mix + mix * mix;
      mix = Integer.rotateRight(t, this.seed & 0x1f) - (t + state);

      // The character is appended before the cut test, so each chunk ends with the character that
      // triggered the cut and no chunk is empty.
      sb.append(ch);
      // The additive operator binds before XOR, so the cut happens when bit 1 of
      // (rotateLeft(state, 5) - acc) ^ mix is clear.
      if (((Integer.rotateLeft(state, 5) - acc ^ mix) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Whatever remains after the last cut becomes a final chunk. Joining all chunks gives the
    // first 64 characters reversed, for example "cba" for "abc".
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /** Mixes a single integer through bitwise ops. */
  public int mixInt(final int value) {
    // The two entries give the rotation amounts for the two subtraction rounds below.
    final int[] steps = new int[2];
    final int key = seed ^ value;
    final int t = Integer.reverseBytes(key) ^ 0x1e86ec3b;
    final int state = 512158779 - ((key | 0x1e86ec3b) ^ key & 0x196);
    // Under wraparound arithmetic t + (key - t) equals key, so acc starts at seed ^ value.
    int acc = t + (key - t);
    // key is shifted arithmetically by its own low five bits, so a shift of 0 adds key itself, and
    // key - value adds further dependence on the raw input.
    final int spread = key + ((key >> (key & 0x1f)) + (key - value));
    steps[0] = acc * value;
    steps[1] = (acc | state) ^ acc & 0xaf;

    // Each round rotates state by its own low bits and acc by the low bits of one steps entry,
    // then subtracts their XOR from acc.
    for (int i = 0; i < 2; i++) {
      acc -= Integer.rotateRight(state, state & 0x1f) ^ Integer.rotateRight(acc, steps[i] & 0x1f);
    }
    int mix = Integer.rotateLeft(spread, spread & 0x1f) + (acc + value) * 113;
    // The do-while body runs exactly four times, since the counter is decremented before each
    // test.
    int rounds = 4;
    do {
      acc -= (Integer.reverseBytes(value) ^ acc) - (state - value);
      // mix is multiplied through state each round, so its value depends on all four rounds and on
      // spread.
      mix -= (state + mix) * 139;
    } while (--rounds > 0);

    // state is fixed for the whole call, so only mix and acc carry the rounds' work into the
    // result.
    return Integer.rotateLeft(state, 10) ^ mix ^ acc;
  }

  /** Combines two integers into one mixed result. */
  public int combineInts(final int x, final int y) {
    // z treats x and y alike, but x is used alone afterwards, so swapping the arguments can change
    // the result.
    final int z = y ^ x ^ seed;
    final int mirror = Integer.reverse(z);
    int r = 512158675;
    // Expands to z ^ mirror ^ 0x1e86ebd3 ^ z before subtracting x; the two copies of z cancel in
    // the XOR.
    final int t = (z ^ (mirror ^ 0x1e86ebd3 ^ z)) - x;
    // Adds t to t XOR (t AND 0x22f) after OR-ing with the constant, so selected low bits of t
    // shape w.
    final int w = t + ((t | 0x1e86ebd3) ^ t & 0x22f);
    Integer.highestOneBit(w);
    for (int i = 0; i < 4; i++) {
      r ^= Integer.rotateLeft(w, w & 0x1f);
    }
    // Precedence groups this as w ^ (rotateLeft(r, 23) + ((x | r) ^ (r & 0x287))).
    return w ^ Integer.rotateLeft(r, 23) + ((x | r) ^ r & 0x287);
  }

  /** Scales up to 32 doubles by factors derived from their bit patterns. */
  public double[] weightDoubles(final double[] values) {
    int mix = this.seed;
    final int bitCount = Integer.bitCount(mix);
    int state = 512159117;
    int acc = bitCount ^ 0x1e86ed8d;
    // Null input gives an empty array, and at most the first 32 values are scaled.
    final int n = values == null ? 0 : Math.min(values.length, 32);
    final double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The int cast keeps only the low 32 bits of the IEEE bit pattern. Values such as 1.0 and
      // 2.0 have those bits all zero, so bits and shift are 0 for them.
      final int bits = (int) Double.doubleToLongBits(values[i]);
      final int t = state ^ (Integer.reverse(mix) ^ mix) - (state + state) * 877;
      final int shift = bits & 0x1f;
      // Compares acc, rotated by the element's low bits, against mix as signed ints. The first
      // branch updates both state and acc, the second only state.
      if (Integer.rotateRight(acc, shift) >= mix) {
        state = t + (Integer.bitCount(this.seed) ^ acc);
        acc = acc + mix + (state >> shift);
      } else {
        state = t + (Integer.reverseBytes(mix) ^ t ^ mix >> (mix & 0x1f));
      }
      int w = mix + (this.seed * mix ^ (acc + bits) * 289);
      // The four rounds fold seed, w and the element's bits into state while w is repeatedly
      // multiplied through itself.
      for (int j = 0; j < 4; j++) {
        state += this.seed ^ w ^ w * bits;
        w ^= (w + w) * 495;
      }
      acc -= state >> (state & 0x1f);
      mix = w + Integer.rotateRight(state, w & 0x1f);
      // The multiplier is 1..128 and the divisor is at least 1.0; casting acc to double before
      // Math.abs keeps Integer.MIN_VALUE positive. A positive factor keeps each value's sign, zero
      // stays zero and NaN stays NaN.
      out[i] = values[i] * (((Integer.rotateLeft(state, 27) + acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /** Blends two integers with a seed-dependent branch. */
  public int blendInts(final int x, final int y) {
    // z treats both inputs alike, but x also enters through reverse(x), the rotation amount and (z
    // + x).
    final int z = y ^ x ^ seed;
    final int reversed = Integer.reverse(z);
    int r = 512159211;
    int t = reversed ^ 0x1e86edeb;
    // Shifts t left by its own low five bits and compares it with t as signed ints. A shift of 0
    // makes both sides equal, so that case takes the else branch.
    if (t << (t & 0x1f) > t) {
      final int u = t + (t * 512159211 ^ ((seed | t) ^ t & 0x24d));
      // t is rebuilt from u, a constant shifted by u's low bits, and reverse(x), so this path
      // brings x into t.
      t = u - ((512159211 << (u & 0x1f)) + (Integer.reverse(x) ^ 0x1e86edeb));
    } else {
      // On this path r switches from its constant to the bit reversal of seed, and t keeps its
      // starting value.
      r = Integer.reverse(seed);
    }
    final int v = r - (Integer.rotateLeft(z, r & 0x1f) - (z + x) * 641);
    final int w = v + (v - x - Integer.rotateRight(z, x & 0x1f));
    final int q = z + (t + t) * 567;
    // Precedence groups this as q ^ (rotateLeft(w, 25) + ((t >> (q & 0x1f)) ^ (q * q))).
    return q ^ Integer.rotateLeft(w, 25) + (t >> (q & 0x1f) ^ q * q);
  }

  /** Mixes a string, read from its end, into an int. */
  public int hashString(final String s, final int acc) {
    int key = acc ^ seed;
    final int reversed = Integer.reverseBytes(key);
    int state = 512159313;
    int mix = reversed ^ 0x1e86ee51;
    // Null is read as an empty string, leaving key, state and mix at their starting values for the
    // final fold.
    final String str = s == null ? "" : s;
    final int run = Math.min(str.length(), 64);
    for (int i = 0; i < run; i++) {
      // Reads the first 64 characters from index run - 1 down to 0, so characters past 64 never
      // affect the result.
      final char ch = str.charAt(run - 1 - i);
      final int t = key ^ mix * state;
      // The product can overflow and change sign, so which branch runs depends on the wrapped
      // value.
      if ((state + mix) * 17 > mix) {
        mix = (state + state) * 687 ^ (ch + state) * 903;
        // When state's low five bits are zero the shift is 0 and the XOR sets state to 0.
        state ^= state >>> (state & 0x1f);
      } else {
        state += ((seed | state) ^ state & 0x2b3) - (mix >>> (mix & 0x1f));
      }
      // t was computed before the branch, so key takes the earlier mix and state combined with the
      // updated state.
      key = t - seed * state;
      mix += mix >> (key & 0x1f);
    }
    // Additive binds before XOR: (rotateLeft(state, 29) + mix) ^ key.
    return Integer.rotateLeft(state, 29) + mix ^ key;
  }

  /** Computes a long hash of a 2D int matrix. */
  @SuppressWarnings("SpellCheckingInspection")
  public long hashMatrix(final int[][] m) {
    int acc = this.seed;
    final int bitCount = Integer.bitCount(acc);
    int state = 512158681;
    final int sig = bitCount ^ 0x1e86ebd9;
    // At most 16 rows and 16 columns are read. A null matrix, or one whose rows are all null,
    // returns a value computed only from the seed and the constants.
    final int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      final int[] row = m[r];
      // Null rows are skipped without touching acc or state, so a null row and a missing row hash
      // alike.
      if (row == null) {
        continue;
      }
      final int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        final int v = m[r][c];
        // Each cell adds three terms to acc: state XOR the cell, a bit-reversed state term, and a
        // product of the cell with sig.
        final int t = acc + ((state ^ v) - (Integer.reverse(state) ^ sig)) + ((sig + v) * 445 - v * sig);
        acc = t - (t - sig ^ Integer.rotateRight(sig, this.seed & 0x1f));
        // state is derived from the new acc, so each cell's effect passes to the next cell through
        // both variables.
        state = acc - sig - Integer.rotateLeft(acc, this.seed & 0x1f);
      }
    }
    // The long cast sign-extends the high word, but shifting left by 32 discards those bits.
    // Masking state with 0xffffffffL zero-extends it, so a state of -1 fills only the low 32 bits
    // and leaves the high word intact.
    return (long) (Integer.rotateLeft(state, 27) - sig ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /** Scrambles a byte array. */
  @SuppressWarnings("SpellCheckingInspection")
  public byte[] mixBytes(final byte[] in, final int seed2) {
    // seed2 is a per-call key. The field seed is also mixed in, so both must match to reproduce
    // the output.
    int z = seed2 ^ this.seed;
    final int reversed = Integer.reverseBytes(z);
    int y = 512158993;
    int x = reversed ^ 0x1e86ed11;
    // Null input gives an empty array, and only the first 32 bytes are processed.
    final int n = in == null ? 0 : Math.min(in.length, 32);
    final byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      final byte b = in[i];
      final int t = x ^ ((y | z) ^ y & 0x2b0);
      final int base = this.seed;
      // Additive binds before XOR, and shift before XOR: z = (z - base) ^ (z << (t & 0x1f)).
      z = z - base ^ z << (t & 0x1f);
      // The sign-extended byte enters through b ^ z, XORed with y - t.
      int w = y - t ^ (b ^ z);
      // x is replaced by t times the seed, dropping its previous value except through t.
      x = t * base;
      // The wrapped product is compared signed with z. The true branch adjusts x and w, the false
      // branch adjusts z.
      if ((x + z) * 717 <= z) {
        x += (z | w) ^ z & 0x12e;
        w += z + z;
      } else {
        z ^= (Integer.reverseBytes(x) ^ z) + (w ^ x);
      }
      for (int k = 0; k < 2; k++) {
        w ^= (x + z) * 981 - (Integer.lowestOneBit(x) ^ x);
      }
      // y carries into the next byte's t, so each output byte depends on the bytes before it.
      y = w + this.seed * z;
      // The cast keeps the low eight bits of (rotateLeft(y, 18) + x) ^ z.
      out[i] = (byte) (Integer.rotateLeft(y, 18) + x ^ z);
    }
    return out;
  }

  /** Mixes a single value with fixed constants. */
  @SuppressWarnings("SpellCheckingInspection")
  public int mixValue(final int v) {
    final int s = v ^ seed;
    final int bitCount = Integer.bitCount(s);
    int w = 512159276;
    int t = bitCount ^ 0x1e86ee2c;
    // The post-decrement loop runs twice, with k equal to 1 and then 0 inside the body.
    int k = 2;
    while (k-- > 0) {
      // t loses a copy of itself shifted left by the low five bits of s. With a shift of 0 this
      // subtracts t from itself, giving 0.
      t -= t << (s & 0x1f);
      w ^= (seed | t) ^ t & 0x2ab;
    }
    // Additive binds first, so u = t ^ (s + t).
    final int u = t ^ s + t;
    final int q = w ^ s * u + (Integer.bitCount(u) ^ w);
    // Groups as ((v + u) ^ (seed * q)) ^ s ^ (rotateLeft(q, 18) + ((u * u) ^ u)), so v enters the
    // result directly as well as through s.
    return v + u ^ seed * q ^ s ^ Integer.rotateLeft(q, 18) + (u * u ^ u);
  }

  /** Second-stage mixer returning a single int. */
  public int mixScalar(final int v) {
    final int s = seed ^ v;
    final int bitCount = Integer.bitCount(s);
    int w = 512158789;
    final int t = bitCount ^ 0x1e86ec45;
    // u depends on v only through s and the bit count of s.
    final int u = t + (t - s + (t + 512158789) * 493);
    final int q = seed * u;
    // Each of the three rounds builds on the previous w, with q ^ v bringing in the raw value.
    for (int i = 0; i < 3; i++) {
      w = (w - seed ^ (q ^ v)) + ((u | q) ^ u & 0x2cd);
    }
    final int b = q + ((w + w) * 433 - ((u | v) ^ u & 0x255));
    final int c = (seed | u) ^ u & 0x124;
    final int shift = w & 0x1f;
    final int d = u - (c ^ Integer.rotateLeft(b, shift));
    // The ternary picks one of two formulas by a signed comparison of reverse(w) ^ b with 4, then
    // subtracts a term built from the lowest set bit of v, w and w * b.
    final int e = ((Integer.reverse(w) ^ b) > 4 ? (d ^ d << (seed & 0x1f)) - (b >> shift) : (w | b) ^ w & 0x6c)
        - ((Integer.lowestOneBit(v) ^ w) + w * b);
    // b and e are both derived from w, and w appears again here rotated by 17.
    return Integer.rotateLeft(w, 17) ^ b ^ e;
  }

  /** Hashes a string, read from its end, with a per-call seed. */
  @SuppressWarnings("SpellCheckingInspection")
  public int hashStringWithSeed(final String s, final int seed2) {
    int acc = seed2 ^ seed;
    final int reversed = Integer.reverseBytes(acc);
    int u = 512159007;
    int sig = reversed ^ 0x1e86ed1f;
    final String str = s == null ? "" : s;
    // Like hashString, this reads the first 64 characters from the last of them back to index 0.
    final int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      final char ch = str.charAt(n - 1 - i);
      final int k = acc + (acc ^ u);
      final int pr = u + ((k | u) ^ k & 0x30d);
      final int w = pr + (Integer.rotateRight(k, seed & 0x1f) ^ pr * sig);
      // Precedence makes this k + (w ^ ch ^ (sig - w)), so each character enters acc once.
      acc = k + (w ^ ch ^ sig - w);
      int j = 1;
      // The post-decrement runs the body once with j equal to 0, so the test is sig >= 10. Below
      // that, sig keeps its value.
      while (j-- > 0) {
        if (sig + j >= 10) {
          sig += acc << (seed & 0x1f);
        } else {
          sig -= sig - sig;
        }
      }
      final int z;
      // Signed comparison. The true branch also folds acc back into sig, the false branch brings
      // in the character's highest set bit.
      if ((seed ^ acc) < w) {
        z = w ^ Integer.rotateRight(acc, acc & 0x1f);
        sig ^= sig - acc;
      } else {
        z = w - (acc * sig + (Integer.highestOneBit(ch) ^ w));
      }
      // Integer.lowestOneBit returns 0 for a zero character, so a NUL character leaves u equal to
      // z.
      u = z ^ Integer.lowestOneBit(ch);
    }
    // The final value combines u rotated by 13 with acc, then sig is XORed in on return.
    final int res = Integer.rotateLeft(u, 13) ^ acc;
    return res ^ sig;
  }

  /** Generates a deterministic sequence of up to 64 longs. */
  public List<Long> generateLongSequence(final int limit) {
    // Folding the limit into the key means the requested length also changes every value, not just
    // how many are returned.
    final int reversed = Integer.reverse(this.seed ^ limit);
    int state = 512158537;
    final int acc = reversed ^ 0x1e86eb49;
    final List<Long> list = new ArrayList<>();
    // Negative limits give an empty list and values above 64 are clamped to 64.
    final int max = Math.min(64, Math.max(0, limit));
    int h = 0;
    while (h < max) {
      final int t = Integer.rotateLeft(state, state & 0x1f) + ((acc | state) ^ acc & 0x135);
      final int base = this.seed;
      state ^= acc + base;
      final int u = t + t ^ Integer.rotateRight(t, base & 0x1f);
      final int current = this.seed;
      final int w = u - (state + acc ^ acc + current);
      final int c;
      // Signed comparison of the wrapped product acc * current with w.
      if (acc * current >= w) {
        final int f = w ^ state - current + current * acc;
        // Uses the lowest set bit of h, which is 0 for the first element.
        c = f - ((f ^ acc) - (Integer.lowestOneBit(h) ^ acc));
      } else {
        // w - w is 0, so c is the negation of (w & 0x39) ^ (w | acc).
        c = w - w - (w & 0x39 ^ (w | acc));
      }
      // The two entries give shift amounts for state's two update rounds.
      final int[] steps = {c - state, Integer.bitCount(this.seed) ^ state};
      for (int d = 0; d < 2; d++) {
        state -= (this.seed + acc) * 889 - (state << (steps[d] & 0x1f));
      }
      // Packed as in hashMatrix: the high word comes from c, state and acc, the low word is state
      // zero-extended.
      list.add(Long.valueOf((long) (c ^ Integer.rotateLeft(state, 14) - acc) << 32 ^ state & 0xffffffffL));
      h++;
    }
    return list;
  }

  /** Computes cumulative hash-like sums of an int array. */
  @SuppressWarnings("SpellCheckingInspection")
  public long[] cumulativeSums(final int[] arr) {
    int mix = this.seed;
    final int reversed = Integer.reverse(mix);
    int pos = 512158437;
    int head = reversed ^ 0x1e86eae5;
    // sum is a long and wraps silently if it overflows.
    long sum = 0L;
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    final long[] out = new long[n];
    int j = 0;
    while (j < n) {
      final int v = arr[j];
      // head is shifted arithmetically by pos's low bits, so a negative head keeps its sign bits.
      head = (head ^ head >> (pos & 0x1f)) + (mix ^ v);
      final int base = this.seed;
      pos ^= head ^ base;
      // mix ^ mix is 0, so this subtracts mix rotated right by the seed's low five bits.
      mix += (mix ^ mix) - Integer.rotateRight(mix, base & 0x1f);
      int i = 4;
      // Runs four rounds with i equal to 3, 2, 1 and 0. In the last round head * i is 0, so the
      // test becomes pos != 0.
      while (i-- > 0) {
        if (head * i != pos) {
          head -= head * v - mix * head;
        } else {
          mix ^= pos >>> (head & 0x1f);
        }
      }
      sum += (long) (Integer.rotateLeft(pos, 27) ^ mix ^ head) << 32 ^ pos & 0xffffffffL;
      // Each slot holds the running total, so out[0] is the first element's packed value and later
      // slots add onto it.
      out[j] = sum;
      j++;
    }
    return out;
  }

  /** Transforms an int array element-wise with position-aware bitwise mixing. */
  @SuppressWarnings("SpellCheckingInspection")
  public int[] mixIntArray(final int[] inputs) {
    int mix = this.seed;
    final int bitCount = Integer.bitCount(mix);
    int state = 512158445;
    int acc = bitCount ^ 0x1e86eaed;
    final int run = inputs == null ? 0 : Math.min(inputs.length, 32);
    final int[] out = new int[run];
    int i = 0;
    while (i < run) {
      final int v = inputs[i];
      // The post-decrement loop runs its body exactly once.
      int k = 1;
      while (k-- > 0) {
        final int shift = mix & 0x1f;
        // state is squared and combined with mix; rotateRight(mix, shift) minus mix >>> shift
        // keeps only the bits that wrap around.
        state = (state ^ state * state - (state ^ mix)) - (Integer.rotateRight(mix, shift) - (mix >>> shift));
      }
      for (int j = 0; j < 4; j++) {
        // A rotation equals acc when the amount is 0 or acc is 0 or -1, and then the else branch
        // runs. mix does not change in this loop, so the rotation amount is the same in all four
        // rounds.
        if (Integer.rotateLeft(acc, mix & 0x1f) != acc) {
          acc += Integer.highestOneBit(v) ^ mix ^ Integer.rotateLeft(mix, state & 0x1f);
        } else {
          // XOR binds after addition, so acc becomes acc ^ bitCount(j) ^ state ^ (acc + acc).
          acc ^= Integer.bitCount(j) ^ state ^ acc + acc;
        }
      }
      final int base = this.seed;
      // The element enters t directly and through acc, and the seed enters through base.
      final int t = mix - (acc + v + ((acc | base) ^ acc & 0x17a));
      acc -= (v + state) * 905;
      mix = t ^ (acc << (t & 0x1f)) - (state + base) * 703;
      state += mix - state + (base + mix) * 381;
      // Output depends on earlier elements because state, acc and mix carry over.
      out[i] = Integer.rotateLeft(state, 5) - acc ^ mix;
      i++;
    }
    return out;
  }

  /** Groups mixed integers, taken from the end, into six buckets. */
  @SuppressWarnings("SpellCheckingInspection")
  public Map<Integer, List<Integer>> groupIntsBySix(final int[] data) {
    int mix = this.seed;
    final int reversed = Integer.reverse(mix);
    int state = 512158626;
    int acc = reversed ^ 0x1e86eba2;
    // Only the first 32 elements are considered, and the loop reads them backwards from index stop
    // - 1 to 0.
    final int stop = data == null ? 0 : Math.min(data.length, 32);
    int idx = 0;
    // TreeMap keeps the bucket keys in ascending order 0..5. Only buckets that received at least
    // one value appear, so empty input gives an empty map.
    final Map<Integer, List<Integer>> map = new TreeMap<>();
    while (idx < stop) {
      final int v = data[(stop - 1) - idx];
      final int base = this.seed;
      int sh = acc + (((state | acc) ^ state & 0x186) - (state - base));
      final int t = (mix & 0x3f ^ (mix | mix)) + Integer.rotateRight(state, base & 0x1f);
      state += Integer.rotateRight(t, v & 0x1f);
      mix = t ^ Integer.rotateRight(state, t & 0x1f);
      for (int j = 0; j < 2; j++) {
        // Signed comparison; any negative state takes the first branch.
        if ((state ^ j) < 11) {
          sh -= Integer.rotateRight(sh, state & 0x1f);
        } else {
          mix = mix & 0x47 ^ (mix | state) ^ sh - this.seed;
        }
      }
      // Shift binds before subtraction, and the subtraction before XOR.
      acc = sh ^ (state >>> (state & 0x1f)) - ((sh | mix) ^ sh & 0x59);
      // Clearing the sign bit keeps the remainder in 0..5, since Java's % would give a negative
      // result for negative ints. For example -7 becomes 2147483641, which is bucket 1, whereas -7
      // % 6 is -1.
      final int bucket = ((Integer.rotateLeft(state, 7) ^ mix ^ acc) & 0x7fffffff) % 6;
      // The stored value is v ^ acc, not v. Within a bucket, values appear in processing order,
      // which is reverse array order.
      map.computeIfAbsent(Integer.valueOf(bucket), k -> new ArrayList<>()).add(v ^ acc);
      idx++;
    }
    return map;
  }

  /** Maps each character of the input to a printable character from the mixed state. */
  public String transformString(final String text) {
    int mix = this.seed;
    final int reversed = Integer.reverseBytes(mix);
    int state = 512158392;
    int acc = reversed ^ 0x1e86eab8;
    final String t = text == null ? "" : text;
    // Reads the first 64 characters forward, so output has exactly min(length, 64) characters.
    final int run = Math.min(t.length(), 64);
    final StringBuilder out = new StringBuilder();
    int i = 0;
    while (i < run) {
      // The char widens to an int 0..65535 without sign extension.
      final int v = t.charAt(i);
      final int x = mix + (state - v);
      state = (Integer.reverseBytes(v) ^ x) + (x + x);
      final int shift = acc & 0x1f;
      final int base = this.seed;
      final int w = x ^ (acc >>> shift) + (x >>> (base & 0x1f));
      // mix is shifted arithmetically by its own low five bits, so a negative w stays negative.
      mix = w >> (w & 0x1f);
      // The unsigned shift binds before the AND, so r is two bits of mix, 0..3.
      final int r = mix >>> shift & 3;
      switch (r) {
        case 0 -> acc += mix ^ base;
        case 1 -> state += mix * v ^ state * acc;
        // acc ^ acc is 0, so this case clears state.
        case 2 -> state = acc ^ acc;
        default -> acc -= base * mix;
      }
      acc -= ((state | mix) ^ state & 0x277) - ((v | mix) ^ mix & 0x3c4);
      // Masking to six bits gives 0..63, so the output characters run from space (32) to
      // underscore (95).
      final int z = (Integer.rotateLeft(state, 24) - acc ^ mix) & 0x3F;
      out.append((char) (' ' + z));
      i++;
    }
    return out.toString();
  }

  /** Groups mixed integers into eleven buckets. */
  @SuppressWarnings("SpellCheckingInspection")
  public Map<Integer, List<Integer>> groupIntsByEleven(final int[] data) {
    int mix = this.seed;
    final int reversed = Integer.reverseBytes(mix);
    int state = 512159109;
    int acc = reversed ^ 0x1e86ed85;
    // Unlike groupIntsBySix, the first 32 elements are read in array order.
    final int run = data == null ? 0 : Math.min(data.length, 32);
    int idx = 0;
    final Map<Integer, List<Integer>> map = new TreeMap<>();
    while (idx < run) {
      final int v = data[idx];
      for (int j = 0; j < 2; j++) {
        // mix ^ mix is 0, so the test is whether state is non-negative.
        mix -= (mix ^ mix) <= state ? Integer.reverse(this.seed) ^ state : state ^ mix;
      }
      // mix is rebuilt from acc rotated by the element's low five bits, times state.
      mix = Integer.rotateLeft(acc, v & 0x1f) * state;
      state = mix + v - Integer.rotateRight(mix, this.seed & 0x1f);
      int k = 1;
      // The body runs once.
      while (k-- > 0) {
        final int sum = state + acc;
        // The wrapped sum is below state when acc is negative and nothing wraps, or when a
        // positive acc pushes the sum past Integer.MAX_VALUE.
        if (sum < state) {
          mix -= Integer.highestOneBit(this.seed) ^ acc;
        } else {
          acc = (acc ^ mix) - sum * 61;
        }
      }
      acc -= (acc + v) * 495 - (acc - state);
      // The sign bit is cleared before % 11, so buckets are 0..10 and the TreeMap iterates them in
      // ascending order.
      final int bucket = ((Integer.rotateLeft(state, 27) ^ mix ^ acc) & 0x7fffffff) % 11;
      // Values are stored as v ^ acc and appended in array order.
      map.computeIfAbsent(Integer.valueOf(bucket), x -> new ArrayList<>()).add(v ^ acc);
      idx++;
    }
    return map;
  }

  /** Computes a mixed hash over a 2D int matrix. */
  @SuppressWarnings("SpellCheckingInspection")
  public long hashRows(final int[][] m) {
    int mix = this.seed;
    final int bitCount = Integer.bitCount(mix);
    int state = 512158890;
    int acc = bitCount ^ 0x1e86ecaa;
    // At most 16 rows and 16 columns are read, and null rows are skipped.
    final int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      final int[] row = m[i];
      if (row == null) {
        continue;
      }
      final int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        final int v = m[i][j];
        // Two rounds: mix drops by 2 * v per cell, and state is multiplied through acc twice.
        for (int t = 0; t < 2; t++) {
          mix -= v;
          state += (acc + state) * 737;
        }

        // Additive binds before XOR: state ^ ((reverse(seed) ^ acc) + (seed ^ mix)).
        final int w = state ^ (Integer.reverse(this.seed) ^ acc) + (this.seed ^ mix);
        final int rot = Integer.rotateRight(w, v & 0x1f);
        final int base = this.seed;
        final int u = w ^ rot - (acc - base);
        // The wrapped product is compared signed with u. The first branch replaces mix, the second
        // folds u into acc.
        if ((mix + u) * 157 < u) {
          final int f = mix + (acc - v);
          mix = f & 0x2f2 ^ (f | base);
        } else {
          acc ^= u + acc;
        }
        state = u + (u - acc) + (base + mix) * 33;
        // acc becomes acc - 226 * acc under wraparound.
        acc -= (acc + acc) * 113;
      }
    }
    // Packed as in hashMatrix: the high word mixes state, mix and acc, the low word is state
    // zero-extended.
    return (long) (Integer.rotateLeft(state, 25) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /** Walks the string backwards and splits it where a bit of the mixed state is clear. */
  @SuppressWarnings("SpellCheckingInspection")
  public List<String> splitString(final String text) {
    int mix = this.seed;
    final int reversed = Integer.reverse(mix);
    int state = 512158981;
    int acc = reversed ^ 0x1e86ed05;
    final String s = text == null ? "" : text;
    // Reads the first 64 characters from the last of them back to index 0.
    final int len = Math.min(s.length(), 64);
    final List<String> out = new ArrayList<>();
    final StringBuilder cur = new StringBuilder();
    int i = 0;
    while (i < len) {
      // The char is held as an int here and is cast back to char when appended.
      final int ch = s.charAt((len - 1) - i);
      final int z = acc + acc;
      int w = z + (z + mix);
      final int base = this.seed;
      // The wrapped product is compared signed with the character code 0..65535.
      if ((w + base) * 433 < ch) {
        state -= ((w | ch) ^ w & 0x299) + Integer.rotateLeft(state, w & 0x1f);
        mix += (mix + state) * 69 - (Integer.reverse(mix) ^ state);
      } else {
        w = (w << (base & 0x1f)) - (w & 0x39d ^ (base | w));
      }
      int j = 0;
      // The post-increment runs the body three times.
      while (j++ < 3) {
        if ((mix ^ w) <= state) {
          state = Integer.rotateRight(state, ch & 0x1f) + (this.seed + mix);
        } else {
          // XORing mix with bitCount(w) ^ mix leaves mix equal to bitCount(w), a value 0..32.
          mix ^= Integer.bitCount(w) ^ mix;
        }
      }

      // state ^ state is 0, so t equals mix, and the next line makes mix t ^ (w + t).
      final int t = mix + (state ^ state);
      mix = t ^ w + t;
      acc = w - ((mix ^ ch) + (w << (w & 0x1f)));
      cur.append((char) ch);
      // Splits when bit 2 (value 4) of (rotateLeft(state, 2) + acc) ^ mix is clear. The current
      // character has already been appended, so it ends the chunk.
      final boolean split = ((Integer.rotateLeft(state, 2) + acc ^ mix) & 4) == 0;
      if (split) {
        out.add(cur.toString());
        // toString has already copied the contents, so clearing the builder does not change the
        // chunk just added.
        cur.setLength(0);
      }
      i++;
    }
    // A non-empty remainder becomes the last chunk; empty text gives an empty list.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /** Transforms an int array with branch-driven updates per element. */
  @SuppressWarnings("SpellCheckingInspection")
  public int[] transformIntArray(final int[] values) {
    int mix = this.seed;
    final int reversed = Integer.reverse(mix);
    int state = 512158605;
    int acc = reversed ^ 0x1e86eb8d;
    // Null gives an empty array and only the first 32 values are transformed.
    final int n = values == null ? 0 : Math.min(values.length, 32);
    final int[] out = new int[n];
    int k = 0;
    while (k < n) {
      final int x = values[k];
      int t = 3;
      final int r = acc + acc & 3;
      switch (r) {
        case 0 -> Integer.rotateLeft(state, state & 0x1f);
        case 1 -> mix ^= (this.seed | mix) ^ mix & 0x71;
        default -> acc += state ^ acc;
      }

      // Both differences are 0, so y is 0 and w works out to mix - acc - x.
      final int y = mix - mix + (acc - acc);
      int w = y - (acc + x - (y ^ mix));
      // The post-decrement runs the body three times, with t equal to 2, 1 and 0.
      while (t-- > 0) {
        // The wrapped product is compared signed with 16. The false branch adds acc rotated by the
        // seed's low five bits to mix.
        if ((mix + t) * 961 <= 16) {
          w ^= (mix | x) ^ mix & 0x234 ^ ((w | x) ^ w & 0x4d);
        } else {
          mix += Integer.rotateLeft(acc, this.seed & 0x1f);
        }
      }

      state = w ^ (mix + acc) * 789;
      mix ^= state - acc;
      // Like the other array routines, each output depends on the earlier elements through carried
      // state.
      out[k] = Integer.rotateLeft(state, 26) ^ mix ^ acc;
      k++;
    }
    return out;
  }

  /** Counts trimmed strings, each suffixed with a hex digit from the mixed state. */
  @SuppressWarnings("SpellCheckingInspection")
  public Map<String, Integer> countStrings(final String[] items) {
    int mix = this.seed;
    final int reversed = Integer.reverse(mix);
    int state = 512159054;
    int acc = reversed ^ 0x1e86ed4e;
    // Only the first 32 items are counted; a null array gives an empty map.
    final int n = items == null ? 0 : Math.min(items.length, 32);
    final Map<String, Integer> out = new LinkedHashMap<>();
    int i = 0;
    while (i < n) {
      final String s = items[i];
      // A null item contributes hash 0 here, and its text is replaced by "" below.
      final int sh = s == null ? 0 : s.hashCode();
      final int t = state ^ Integer.reverseBytes(sh);
      final int u = mix ^ (Integer.highestOneBit(this.seed) ^ t);
      // state takes the element's byte-reversed hash, combined with u and its bit reversal.
      state = t ^ (Integer.reverse(u) ^ u);
      final int r = acc - acc & 3;
      switch (r) {
        case 0 -> state -= u ^ u;
        case 1 -> acc = ((acc | u) ^ u & 0x90) - state * state;
        case 2 -> state -= acc - u;
        case 3 -> acc = sh + u;
        default -> state += (u ^ state) + (u ^ u);
      }

      // mix carries into the next item, so the suffix depends on an item's position as well as its
      // text.
      mix = u + (state + acc);
      var src = items[i];
      if (src == null) {
        src = "";
      }
      // The suffix is a hex string from "0" to "1f", one or two characters. Items differing only
      // in surrounding whitespace share a key when their suffixes match.
      final String key = src.trim() + Integer.toHexString((Integer.rotateLeft(state, 16) + acc ^ mix) & 0x1f);
      // A repeated key increments its count. LinkedHashMap keeps keys in first-seen order.
      out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
      i++;
    }
    return out;
  }


  /** Mixes each element, then selection-sorts the results (descending when the flag is set). */
  @SuppressWarnings("SpellCheckingInspection")
  public int[] sortIntsDesc(final int[] v, final boolean descending) {
    int mix = this.seed;
    final int bitCount = Integer.bitCount(mix);
    int state = 512159041;
    int acc = bitCount ^ 0x1e86ed41;
    // Only the first 32 elements are mixed, and a null array gives an empty result.
    final int nn = v == null ? 0 : Math.min(v.length, 32);
    final int[] out = new int[nn];
    int r = 0;
    while (r < nn) {
      final int x = v[r];
      for (int i = 0; i < 3; i++) {
        // The shift distance i is 0..2, so the first round compares state itself with mix.
        if (state << (i & 0x1f) != mix) {
          mix = Integer.reverse(state) ^ acc;
        } else {
          acc ^= (mix | state) ^ mix & 0x236;
        }
      }

      int k = 3;
      while (k-- > 0) {
        // Signed comparison of bitCount(state) ^ mix with state. The true branch brings in x.
        if ((Integer.bitCount(state) ^ mix) >= state) {
          state ^= (mix | x) ^ mix & 0x18b;
        } else {
          mix = mix ^ acc ^ Integer.rotateLeft(state, state & 0x1f);
        }
      }

      state = Integer.reverseBytes(mix) ^ acc;
      // The element enters through (x + state) * 619. The outer XOR is applied last, after the
      // subtraction.
      mix = mix - ((x + state) * 619 ^ ((this.seed | state) ^ state & 0xb5)) ^ Integer.rotateRight(state, acc & 0x1f);
      out[r] = Integer.rotateLeft(state, 30) + acc ^ mix;
      r++;
    }
    // Selection sort: each pass finds the extreme value in p..nn-1 and swaps it into slot p.
    // Quadratic cost stays small since nn is at most 32.
    int p = 0;
    while (p < nn) {
      int best = p;
      int q = p + 1;
      while (q < nn) {
        // Strict comparison keeps the earliest of equal values as best. The flag picks
        // largest-first or smallest-first.
        if (descending ? out[q] > out[best] : out[q] < out[best]) {
          best = q;
        }
        q++;
      }
      final int tmp = out[p];
      out[p] = out[best];
      out[best] = tmp;
      p++;
    }
    return out;
  }

  /** Mixes each element, then insertion-sorts the results (descending when the flag is set). */
  @SuppressWarnings("SpellCheckingInspection")
  public int[] insertionSortInts(final int[] data, final boolean descending) {
    int mix = this.seed;
    final int reversed = Integer.reverseBytes(mix);
    int state = 512158649;
    int acc = reversed ^ 0x1e86ebb9;
    // Only the first 32 elements are mixed; null gives an empty array.
    final int n = data == null ? 0 : Math.min(data.length, 32);
    final int[] out = new int[n];
    int i = 0;
    while (i < n) {
      final int v = data[i];
      mix = Integer.rotateLeft(state, mix & 0x1f) ^ (mix ^ acc);
      int w = acc ^ this.seed * state + (Integer.highestOneBit(acc) ^ mix);
      int k = 4;
      // Runs four times. Each round multiplies w by the element and adds the product shifted by
      // its own low bits.
      while (k-- > 0) {
        final int p = w * v;
        w = p + (p >> (p & 0x1f));
      }

      final int[] steps = new int[2];
      // The lowest set bit of v, 0 for zero, brings the element into acc a second time.
      acc = w - ((w + w) * 239 - (Integer.lowestOneBit(v) ^ w));
      steps[0] = Integer.bitCount(mix) ^ acc;
      // Since acc | acc is acc, this clears the bits of acc selected by 0x32c.
      steps[1] = (acc | acc) ^ acc & 0x32c;
      for (int j = 0; j < 2; j++) {
        state ^= (steps[j] + state) * 709;
      }
      out[i] = Integer.rotateLeft(state, 13) - acc ^ mix;
      i++;
    }
    // Insertion sort: each key moves left past elements that are larger, or smaller when
    // descending. The strict comparison stops at equal values.
    for (int m = 1; m < n; m++) {
      final int key = out[m];
      int j = m - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /** Returns the last index whose mixed hash equals the marker, or -1. */
  @SuppressWarnings("SpellCheckingInspection")
  public int indexOfMatch(final int[] keys, final int marker) {
    // The marker is folded into the starting acc, so the per-element values depend on the marker
    // itself as well as the keys.
    int acc = this.seed ^ marker;
    final int reversed = Integer.reverse(acc);
    int state = 512158730;
    int mix = reversed ^ 0x1e86ec0a;
    // Keys past index 31 are never examined.
    final int n = keys == null ? 0 : Math.min(keys.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      final int key = keys[i];
      int k = 2;
      // Runs twice, each time XORing acc with terms of the key and state, then updating state from
      // acc.
      while (k-- > 0) {
        acc ^= Integer.reverse(key) ^ state ^ state + key;
        state ^= this.seed * acc ^ acc << (mix & 0x1f);
      }

      final int base = this.seed;
      // Additive binds first, and mix ^ mix is 0, so t equals mix ^ (mix - base).
      final int t = mix ^ mix - base + (mix ^ mix);
      final int u = mix >> (acc & 0x1f) ^ (base + t ^ (acc + t) * 931);
      final int w = Integer.reverse(t) ^ u;
      mix = t ^ (Integer.rotateRight(acc, key & 0x1f) ^ w);
      state = (u + u) * 343 ^ mix + mix;

      // The loop never breaks, so found ends up as the last matching index; with no match, or null
      // or empty keys, -1 is returned.
      if ((Integer.rotateLeft(state, 29) - mix ^ acc) == marker) {
        found = i;
      }
    }
    return found;
  }

  /** Scales up to 32 doubles by factors derived from their bit patterns. */
  @SuppressWarnings("SpellCheckingInspection")
  public double[] mixDoubles(final double[] arr) {
    // The seed enters through its byte reversal, not its bit count as in weightDoubles.
    final int reversed = Integer.reverseBytes(seed);
    int state = 512158688;
    int acc = reversed ^ 0x1e86ebe0;
    // Null gives an empty array, and at most 32 values are scaled.
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    final double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // As in weightDoubles, only the low 32 bits of each double's bit pattern are used.
      final int bits = (int) Double.doubleToLongBits(arr[i]);
      final int t = acc + (Integer.highestOneBit(state) ^ state);
      int w = seed + t;
      // Signed comparison with 1. The true branch rebuilds state, the false branch rebuilds w
      // using the element's low bits.
      if ((Integer.reverseBytes(t) ^ state) <= 1) {
        final int u = state ^ ((state | t) ^ state & 0x1af ^ (seed ^ state));
        state = u + (Integer.highestOneBit(u) ^ w);
      } else {
        w = seed * w ^ Integer.rotateRight(w, bits & 0x1f);
      }

      acc = t + (state + t - (w + state) * 193);
      // Each of the four rounds reduces either w or state depending on a signed comparison of seed
      // ^ w with state.
      for (int j = 0; j < 4; j++) {
        if ((seed ^ w) < state) {
          w -= (w | state) ^ w & 0x5e;
        } else {
          state -= w + w;
        }
      }

      state ^= (state | acc) ^ state & 0x2d8;
      // The multiplier is 1..128 over a divisor of at least 1.0, so each value keeps its sign and
      // zero stays zero.
      out[i] = arr[i] * (((Integer.rotateLeft(state, 7) - acc ^ w) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /** Builds a new map whose keys are prefixed and suffixed with a mixed hex value. */
  @SuppressWarnings("SpellCheckingInspection")
  public Map<String, String> prefixMapKeys(final Map<String, String> map, final String prefix) {
    int mix = this.seed;
    final int reversed = Integer.reverseBytes(mix);
    int state = 512159287;
    int acc = reversed ^ 0x1e86ee37;
    // The output map is created before the null check, so a null map still returns a new empty
    // map.
    final Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    // A null prefix adds nothing to the keys.
    final String px = prefix == null ? "" : prefix;
    for (final Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", so a null key and the key "null" get
      // the same text and hash.
      final String key = String.valueOf(e.getKey());
      final int km = key.hashCode();
      final int base = this.seed;
      final int t = acc - (state + base) * 715;
      int b = t + (t >> (base & 0x1f));
      // mix carries across entries, so the hex suffix depends on the entry's position in the input
      // map's iteration order.
      mix += Integer.rotateLeft(b, b & 0x1f);
      switch ((state - state) & 3) {
        case 0 -> {
          final int current = this.seed;
          state ^= current + mix ^ mix - current;
        }
        case 1 -> {
          state ^= ((km | b) ^ b & 0x7c) - (mix + b);
        }
        case 2 -> {
          mix -= state * b;
        }
        case 3 -> {
          final int current = this.seed;
          mix += ((b | current) ^ b & 0x368) + (Integer.lowestOneBit(current) ^ mix);
        }
        default ->
          b = (b + mix) * 683 - (km + mix) * 235;
      }

      // acc is rebuilt from b and the square of mix on every entry.
      acc = b + mix * mix;
      // toHexString writes the int unsigned without leading zeros, for example -1 becomes
      // "ffffffff", so suffixes are one to eight characters.
      final String newKey = px + key + Integer.toHexString(Integer.rotateLeft(state, 1) + acc ^ mix);
      // Values pass through String.valueOf. If two rebuilt keys collide, the later entry replaces
      // the earlier value.
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Computes a mixed long hash over a 2D int matrix. */
  @SuppressWarnings("SpellCheckingInspection")
  public long hashGrid(final int[][] grid) {
    int mix = this.seed;
    final int bitCount = Integer.bitCount(mix);
    int state = 512159261;
    int acc = bitCount ^ 0x1e86ee1d;
    // At most 16 rows and 16 columns are read.
    final int rows = grid == null ? 0 : Math.min(grid.length, 16);
    int p = 0;
    while (p < rows) {
      final int[] row = grid[p];
      if (row == null) {
        // The row index must be advanced before continue, or the while loop would revisit the same
        // null row forever.
        p++;
        continue;
      }
      final int cols = Math.min(row.length, 16);
      int k = 0;
      while (k < cols) {
        final int v = grid[p][k];
        int i = 1;
        // The body runs once with i equal to 0.
        while (i-- > 0) {
          if ((Integer.bitCount(mix) ^ mix) != 23) {
            // state ^ state is 0, so state becomes mix shifted unsigned by the cell's low five
            // bits.
            state = (state ^ state) + (mix >>> (v & 0x1f));
          } else {
            acc -= mix ^ i;
          }
        }

        state += acc - this.seed;
        acc = (state | mix) ^ state & 0x3c2;
        // In each of three rounds, state rotated by acc's low bits is compared signed with the
        // round number.
        for (int j = 0; j < 3; j++) {
          if (Integer.rotateLeft(state, acc & 0x1f) <= j) {
            acc -= (state | state) ^ state & 0x5c;
          } else {
            mix -= (Integer.lowestOneBit(mix) ^ mix) - (Integer.lowestOneBit(j) ^ mix);
          }
        }

        final int t = mix ^ mix - state;
        // Additive binds before XOR: t ^ ((acc + t) - rotateRight(state, t & 0x1f)).
        mix = t ^ acc + t - Integer.rotateRight(state, t & 0x1f);
        k++;
      }
      p++;
    }
    // Packed as in hashMatrix: the high word mixes state, mix and acc, the low word is state
    // zero-extended.
    return (long) (Integer.rotateLeft(state, 20) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /** Scales up to 32 doubles by factors taken from the mixed state. */
  @SuppressWarnings("SpellCheckingInspection")
  public double[] normalizeDoubles(final double[] src) {
    int blend = this.seed;
    final int bitCount = Integer.bitCount(blend);
    int grind = 512159260;
    int permute = bitCount ^ 0x1e86ee1c;
    // Null gives an empty array; at most 32 values are scaled.
    final int run = src == null ? 0 : Math.min(src.length, 32);
    final double[] out = new double[run];
    for (int idx = 0; idx < run; idx++) {
      Double.doubleToLongBits(src[idx]);
      switch ((blend ^ blend) & 3) {
        case 0, 1, 2 -> {
        }
        case 3 ->
          blend += (this.seed ^ blend);
        default ->
          blend ^= (permute ^ grind);
      }
      // t and u come from arithmetic right shifts, so negative values keep their sign bits.
      final int t = grind >> (blend & 0x1f);
      final int u = blend ^ t >> (grind & 0x1f);
      // grind is XORed with itself minus the seed.
      grind ^= grind - this.seed;
      permute = t + (u - grind + ((t | grind) ^ t & 0x186));
      blend = u ^ (u + permute) * 929;
      // The factor comes only from grind, permute and blend, which start from the seed and never
      // read the elements. Two arrays of the same length therefore get the same factors position
      // by position.
      out[idx] = src[idx] * (((Integer.rotateLeft(grind, 16) - permute ^ blend) & 0x7f) + 1.0) / (Math.abs((double) permute) + 1.0);
    }
    return out;
  }

  /** Mixes two integers with seeded rotations. */
  @SuppressWarnings("SpellCheckingInspection")
  public int mixPair(final int u, final int v) {
    // v enters only through frame; u also shifts base.
    final int frame = Integer.reverseBytes(v ^ u ^ seed) ^ 0x1e86ec9e;
    // base depends only on u, so the rotation amount and the loop's added terms change with u but
    // not with v.
    final int base = 512158878 + u;
    final int shift = base & 0x1f;
    int t = frame - Integer.rotateRight(frame, shift);
    final int bits = base ^ base;
    Integer.reverseBytes(bits);
    Integer.reverseBytes(seed);
    Integer.rotateRight(bits, shift);
    // base stays fixed, so each of the four rounds doubles t less base, XORed with the same
    // rotated base.
    for (int loop = 0; loop < 4; loop++) {
      t += t - base ^ Integer.rotateRight(base, seed & 0x1f);
    }
    return Integer.rotateLeft(bits, 12) ^ base ^ t;
  }

  /** Returns the last index whose mixed state matches the marker, or -1. */
  @SuppressWarnings("SpellCheckingInspection")
  public int findIndexOf(final int[] entrants, final int marker) {
    int acc = seed ^ marker;
    final int reversed = Integer.reverseBytes(acc);
    int state = 512159267;
    int mix = reversed ^ 0x1e86ee23;
    // Only the first 32 entrants are checked.
    final int n = entrants == null ? 0 : Math.min(entrants.length, 32);
    int hit = -1;
    int i = 0;
    while (i < n) {
      final int e = entrants[i];
      final int shift = acc & 0x1f;
      // The rotation and the unsigned shift use the same amount, taken from acc.
      final int w = Integer.rotateRight(mix, shift) - (acc >>> shift);
      for (int k = 0; k < 2; k++) {
        mix -= ((mix | mix) ^ mix & 0x249) - Integer.rotateRight(w, state & 0x1f);
      }

      int t = w - (w >> (seed & 0x1f));
      // The body runs once with j equal to 0, so mix is subtracted unrotated.
      int j = 1;
      while (j-- > 0) {
        // t absorbs its own square plus a term from state.
        t ^= t * t + (Integer.bitCount(state) ^ state);
        state = (Integer.reverseBytes(t) ^ state) - Integer.rotateLeft(mix, j & 0x1f);
      }
      // acc is rebuilt from state and mix rather than updated, so it depends only on the current
      // values.
      acc = (state | mix) ^ state & 0x8f;
      // No break here either, so the last matching index wins and -1 means no match.
      if ((Integer.rotateLeft(state, 5) ^ acc ^ mix) == marker) {
        hit = i;
      }
      i++;
    }
    return hit;
  }

  /** Folds a single integer through a seed-dependent branch. */
  public int foldInt(final int value) {
    int key = this.seed ^ value;
    final int rev = Integer.reverse(key) ^ 0x1e86ec61;
    // Precedence groups this as (512158817 - key * 512158817) ^ (rev + key).
    final int state = 512158817 - key * 512158817 ^ rev + key;
    int acc = state ^ rev - value - state * key;
    final int shift = key & 0x1f;
    // Signed comparison of acc shifted left by key's low five bits with acc. The first branch
    // rebuilds key, the second reduces acc.
    if (acc << shift >= acc) {
      key = (key ^ Integer.rotateRight(rev, this.seed & 0x1f))
          - (((acc | rev) ^ acc & 0x4d) - ((this.seed | rev) ^ rev & 0x2fb));
    } else {
      // acc ^ acc is 0, so this subtracts key rotated left by shift.
      acc -= Integer.rotateLeft(key, shift) ^ (acc ^ acc);
    }
    // key - (key + key) is -key under wraparound, so Integer.MIN_VALUE maps to itself.
    final int neg = key - (key + key);
    // The unsigned shift uses value's own low five bits, so a shift of 0 gives tail 0.
    final int tail = acc >>> (value & 0x1f) ^ acc;
    final int count = Integer.bitCount(rev) ^ neg;
    final int base = this.seed;
    // The inner difference is rotated by 27 before rev is subtracted and neg XORed in.
    return Integer.rotateLeft((tail ^ (count ^ ((tail | base) ^ tail & 0x127))) - ((rev + rev) * 621 - (rev >>> (base & 0x1f))), 27)
        - rev ^ neg;
  }

  /** Derives up to 64 longs from the count and the seed. */
  public List<Long> deriveLongs(final int count) {
    int key = this.seed ^ count;
    final int bitCount = Integer.bitCount(key);
    int state = 512158753;
    final int acc = bitCount ^ 0x1e86ec21;
    final List<Long> list = new ArrayList<>();
    // Negative counts give an empty list; counts above 64 are clamped.
    final int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      final int back = n - 1 - i;
      int k = 4;
      // Runs four rounds with k equal to 3, 2, 1 and 0. Each compares a masked form of acc and
      // state with k.
      while (k-- > 0) {
        if (((acc | state) ^ acc & 0x2e2) <= k) {
          state ^= key + key;
        } else {
          final int base = this.seed;
          state += (base + key) * 829 ^ ((state | base) ^ state & 0x3cf);
        }
      }
      final int current = this.seed;
      final int sum = acc + current;
      final int shifted = key >>> (back & 0x1f);
      state = sum - current * sum;
      key = shifted ^ (Integer.reverse(back) ^ shifted);
      // Packed as in hashMatrix, with state zero-extended into the low word.
      list.add(Long.valueOf((long) (Integer.rotateLeft(state, 12) ^ key ^ acc) << 32 ^ state & 0xffffffffL));
    }
    return list;
  }

  /** Mixes a string, read from its start, into an int. */
  public int digestString(final String s, final int salt) {
    // The parameter named salt shadows the field of the same name, so this method uses the
    // caller's value.
    int key = salt ^ this.seed;
    final int bitCount = Integer.bitCount(key);
    int state = 512158953;
    int acc = bitCount ^ 0x1e86ece9;
    final String str = s == null ? "" : s;
    // Reads the first 64 characters forward.
    final int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      final char ch = str.charAt(i);
      // The character code and acc, times 321, are added to key.
      key += (acc + ch) * 321;
      state -= state ^ ch ^ (this.seed ^ key);
      for (int r = 0; r < 2; r++) {
        // key - key is 0, so acc becomes key squared.
        acc = key * key + (key - key);
        state = (state << (state & 0x1f)) + (state >>> (key & 0x1f));
      }
      final int base = this.seed;
      // The arithmetic shift binds before the AND, giving two bits of acc, 0..3.
      final int branch = acc >> (base & 0x1f) & 3;
      switch (branch) {
        case 0 -> acc += acc + base ^ Integer.rotateLeft(key, base & 0x1f);
        case 1 -> key ^= key >> (ch & 0x1f) ^ acc - ch;
        case 2 -> acc = (acc + key) * 363 + acc * key;
        default -> state -= Integer.highestOneBit(acc) ^ state;
      }
      // acc is overwritten with state shifted by the old acc's low bits, so the switch affects
      // later characters through key and state.
      acc = state >> (acc & 0x1f);
    }
    // Additive binds before XOR: (rotateLeft(state, 11) - acc) ^ key.
    return Integer.rotateLeft(state, 11) - acc ^ key;
  }

  /** Merges two integers with a branch on the first one. */
  public int mergeInts(final int x, final int y) {
    final int z = y ^ x ^ seed;
    Integer.bitCount(z);
    // state depends only on z, so x and y enter symmetrically until the branch.
    final int state = 512158958 - z;
    int acc = 512158958 - (state >> (seed & 0x1f));
    // z ^ z is 0, so t equals state.
    final int t = state ^ (z ^ z);
    final int w;
    // The wrapped product is compared signed with x, so large x tends to take the first branch.
    if ((acc + acc) * 19 <= x) {
      w = t + (Integer.rotateLeft(t, x & 0x1f) ^ acc - t);
      acc ^= (x + w) * 63 - Integer.rotateRight(acc, seed & 0x1f);
    } else {
      // On this path acc keeps its value and x enters w through its byte reversal.
      w = t ^ (Integer.reverseBytes(x) ^ z) - (seed + z);
    }
    // Additive binds before XOR: (rotateLeft(acc, 7) - w) ^ z.
    return Integer.rotateLeft(acc, 7) - w ^ z;
  }

  /** Fuses two integers into one mixed result. */
  public int fuseInts(final int x, final int y) {
    final int z = y ^ x ^ this.seed;
    // rev is the byte reversal of z, XORed with a constant.
    final int rev = 0x1e86eb1f ^ Integer.reverseBytes(z);
    int k = 2;
    int base;
    int w;
    do {
      base = this.seed;
      // rev - rev is 0, so t depends only on z and the seed.
      final int t = ((z | base) ^ z & 0x366) + (rev - rev);
      w = t + rev * t;
    } while (--k > 0);
    final int u = rev + (w ^ base);
    // Groups as z ^ (rotateLeft(w, 8) - (((x * u - (z >>> (u & 0x1f))) ^ u) + (w + w))), so x
    // enters again on its own.
    return z ^ Integer.rotateLeft(w, 8) - ((x * u - (z >>> (u & 0x1f)) ^ u) + (w + w));
  }

  /** Transforms up to 32 bytes with a keyed, seeded mixing chain. */
  public byte[] shuffleBytes(final byte[] data, final int key) {
    int mix = key ^ seed;
    final int bitCount = Integer.bitCount(mix);
    int state = 512159190;
    int acc = bitCount ^ 0x1e86edd6;
    // Null input gives an empty array; at most 32 bytes are processed.
    final int len = data == null ? 0 : Math.min(data.length, 32);
    final byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      final byte b = data[i];
      // With mix | mix equal to mix, t is mix plus mix with the bits selected by 0xe2 cleared.
      final int t = mix + ((mix | mix) ^ mix & 0xe2);
      final int u = t - ((state | t) ^ state & 0xde ^ (Integer.bitCount(state) ^ acc));
      // Under wraparound this is u * (1 - seed).
      mix = u - seed * u;
      int k = 2;
      // The body runs twice, with k equal to 2 and then 1, so acc is rotated by 2 and then by 1.
      do {
        acc += (seed | state) ^ state & 0x178 ^ (mix + b) * 419;
        state = state + acc ^ Integer.rotateRight(acc, k & 0x1f);
      } while (--k > 0);
      int w = state ^ (seed + mix ^ acc + mix);
      // In each of four rounds the sign-extended byte enters acc through mix * b.
      for (int r = 0; r < 4; r++) {
        acc -= mix * b + (w >> (w & 0x1f));
        w += mix - w ^ ((seed | mix) ^ mix & 0x57);
      }
      // The XOR cancels w, so state becomes Integer.highestOneBit(w): one bit, or 0 when w is 0.
      state = w ^ (Integer.highestOneBit(w) ^ w);
      // The cast keeps the low eight bits of (rotateLeft(state, 7) + acc) ^ mix.
      out[i] = (byte) (Integer.rotateLeft(state, 7) + acc ^ mix);
    }
    return out;
  }

  /** Mixes the result of another hasher with this seed. */
  public int chainMix(final int value) {
    // A new MixHasher2 is built on every call, and the result depends on what its mixInt returns as
    // well as on seed.
    final int first = new MixHasher2().mixInt(value);
    // The other hasher's output replaces value as the starting key, so value reaches the result
    // only through it.
    int key = seed ^ first;
    final int rev = Integer.reverseBytes(key) ^ 0x1e86ed76;
    int acc = rev - ((seed ^ key) - (rev >> (key & 0x1f)));
    int k = 2;
    // The body runs twice, with k equal to 2 and then 1.
    do {
      key += (seed + acc) * 469;
      acc -= acc + 512159094 ^ (Integer.bitCount(k) ^ key);
    } while (--k > 0);
    // Precedence groups this as constant ^ ((constant ^ acc) - rotateLeft(512159094, first &
    // 0x1f)).
    final int t = 0x1e86ed76 ^ (0x1e86ed76 ^ acc) - Integer.rotateLeft(512159094, first & 0x1f);
    // Groups as (rotateLeft(t, 1) - ((acc ^ key) - (t - key))) ^ key.
    return Integer.rotateLeft(t, 1) - ((acc ^ key) - (t - key)) ^ key;
  }

  /** Scales up to 32 doubles by factors derived from their bit patterns. */
  public double[] scaleDoubles(final double[] values) {
    int mix = this.seed;
    final int bitCount = Integer.bitCount(mix);
    int state = 512158958;
    int acc = bitCount ^ 0x1e86ecee;
    // Null gives an empty array; at most 32 values are scaled.
    final int n = values == null ? 0 : Math.min(values.length, 32);
    final double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of each double's bit pattern enter the mix.
      final int bits = (int) Double.doubleToLongBits(values[i]);
      int t = state + (state + bits);
      final int u = acc - ((t ^ mix) - (t + bits) * 299);
      // Signed comparison. The true branch changes mix, the false branch rotates t by u's low
      // bits.
      if ((mix ^ bits) >= u) {
        mix = mix ^ t >> (bits & 0x1f) ^ (Integer.rotateLeft(t, this.seed & 0x1f) ^ t + u);
      } else {
        t = Integer.rotateRight(t, u & 0x1f) - (t ^ u);
      }
      final int[] parts = new int[3];
      final int w = t + (t >> (u & 0x1f));
      acc = u - (((w | u) ^ w & 0x91) + (w ^ u));
      parts[0] = Integer.rotateLeft(mix, this.seed & 0x1f);
      parts[1] = Integer.highestOneBit(this.seed) ^ acc;
      parts[2] = (w | acc) ^ w & 0x372;
      // XORs acc with all three parts in turn. Part 1 was built from acc, so the XOR cancels the
      // old acc and leaves the other terms.
      for (int j = 0; j < 3; j++) {
        acc ^= parts[j];
      }
      state = w + Integer.rotateLeft(acc, this.seed & 0x1f);
      // The multiplier is 1..128 and the divisor is at least 1.0, so each value keeps its sign and
      // zero stays zero.
      out[i] = values[i] * (((Integer.rotateLeft(state, 10) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

}
