/*
 * Provides a set of mixing routines that turn ints, longs, byte and double arrays, strings, string
 * maps and int matrices into scrambled ints, packed longs, arrays, token lists, bucket counts or
 * rekeyed maps. Each method starts from the public state field, often together with a caller's
 * seed, mask or second int, and keeps all running values in locals, so nothing carries over from
 * one call to the next and calls may come in any order. Inputs are bounded before any work: null
 * becomes empty, arrays are cut to their first 32 elements, strings to 64 characters, sequence
 * lengths to 0..64 and matrices to 16 by 16. Results that pack two ints into a long put one in the
 * high 32 bits and the other, zero-extended, in the low 32 bits.
 */
package app.hash80;

import app.hash20.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {

  public final long key;
  /**
   * Every method after the constructor reads this field, and none assigns it, so a caller who
   * changes it changes the starting point of every later call.
   */
  public int state;

  /**
   * Both fields get fixed values, so fresh instances all start in the same state.
   */
  public MixHasher2() {
    this.key = 959258036;
    this.state = 230590;
  }

  /**
   * Produces one long per input value, at most 32. Each out[i] is the XOR of the packed words for
   * elements 0..i, and a and h also carry forward, so each entry depends on the whole prefix. A
   * null or empty array yields a zero-length array.
   */
  public long[] mixIntsToLongs(int[] values) {
    int a = this.state;
    int h = Integer.reverseBytes(a) ^ 0x392d2074;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int x = values[i];
      // Java precedence makes this a ^ ((959258740 - x) + (h + 959258740) * 23), because
      // subtraction, addition and multiplication all bind before XOR.
      int u = a ^ 959258740 - x + (h + 959258740) * 23;
      int j = 3;
      // The do-while with --j runs the body three times, with j = 3, 2 and 1, so the shifts h <<
      // 3, h << 2 and h << 1 are used in turn.
      do {
        int t = u + (h - u ^ 959258740 * u);
        u = t ^ (h << (j & 31) ^ (Integer.reverse(t) ^ t));
      } while (--j > 0);
      a = u + (h - x);
      h ^= ((0x392d2074 | h) ^ 0x70) + Integer.rotateLeft(a, 20);

      int mix = Integer.rotateLeft(959258740, 6) ^ a ^ h;
      // The mixed word goes into the high 32 bits, and the masked constant fills the low half
      // without sign extension. XOR into acc makes the output a running prefix fold.
      acc ^= ((long) mix << 32) ^ (959258740 & 0xffffffffL);
      out[i] = acc;
    }

    return out;
  }

  /**
   * Hashes at most the first 64 characters, visiting them from index L-1 down to 0, so the tail is
   * absorbed first. A null input hashes like an empty one, and the result then comes from seed and
   * state alone.
   */
  public int hashString(String input, int seed) {
    int h = seed ^ this.state;
    int k = Integer.reverseBytes(h) ^ 0x392d1f21;
    int a = 959258401;

    String s = (input == null) ? "" : input;
    int L = Math.min(s.length(), 64);
    for (int i = 0; i < L; i++) {
      char c = s.charAt(L - 1 - i);
      // Rotations use only the low five bits of their distance, so h & 31 keeps the explicit
      // amount in 0..31.
      int r = a ^ Integer.rotateLeft(a, h & 31);
      // This parses as k ^ ((k >> (r & 31)) + (r ^ state)). The arithmetic shift copies k's sign
      // bit.
      int t = k ^ (k >> (r & 31)) + (r ^ this.state);
      a = Integer.rotateRight(t, this.state & 31);
      k = t - h * a;
      // This computes (a + a) ^ ((c + a) * 661). The character enters only here, after a and k
      // have been updated from the previous round.
      h = a + a ^ (c + a) * 661;
    }

    // Precedence gives (rotateLeft(a, 3) - k) ^ h.
    return Integer.rotateLeft(a, 3) - k ^ h;
  }

  /**
   * Runs x through a fresh IntHasher2's hashBits first, then works only from that value and state.
   * Two arguments with the same hashBits output therefore give the same result.
   */
  public int scrambleInt(int x) {
    int mixed = new IntHasher2().hashBits(x);
    int state = this.state ^ mixed;
    int a = 959258266;
    int z = Integer.bitCount(state) ^ 0x392d1e9a;

    int w = state ^ ((z | z) ^ z & 0x1cf);

    int t = z ^ (z - 959258266 ^ z * 959258266);

    // The product wraps on overflow, so the branch depends on the sign of the wrapped product, not
    // on the sign of t.
    if (959258266 * t > 12) {
      int sh = w & 31;
      // Here w >> sh binds before ^. Because sh is w's low five bits, the rotate and the shift use
      // the same distance.
      a = 959258266 - (Integer.rotateRight(959258266, sh) ^ w >> sh);
    } else {
      t = (t + 959258266) * 331 - (t + t);
    }

    int b = w + t * t;
    int rot = a & 31;
    int d = t - (b >> rot);
    int sum = d + b;

    // Multiplication binds before &, so which = (sum * 837) & 3 always lies in 0..3, and one of
    // the four numbered cases runs.
    int which = sum * 837 & 3;
    switch (which) {
      case 0:
        a -= sum * 885;
        break;
      case 1:
        b -= b + mixed;
        break;
      case 2:
        d = b - b;
        break;
      case 3:
        b = Integer.rotateRight(b, rot) ^ (a ^ d);
        break;
      default:
        d = (d ^ a) + (a ^ a);
    }

    int out1 = b + ((a + a) * 63 + ((mixed | b) ^ b & 0x383));
    return Integer.rotateLeft(a, 5) ^ out1 ^ d;
  }

  /**
   * Cuts the first 64 characters, taken last to first, into pieces. A piece closes whenever the
   * mixed signal has bits 0 and 2 clear. Joining the returned pieces gives that prefix reversed,
   * and null or empty input yields a zero-length array.
   */
  public String[] splitChunks(String input) {
    int state = this.state;
    int seed = 959258676;
    int mix = Integer.bitCount(state) ^ 0x392d2034;

    String s = (input == null) ? "" : input;
    int L = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < L; i++) {
      char c = s.charAt(L - 1 - i);

      int roll = state + (mix << (mix & 31));
      // This loop runs once (k = 1), folding c into mix and stepping seed before the update below
      // reads them.
      for (int k = 1; k > 0; k--) {
        mix ^= seed - c;
        seed -= (Integer.bitCount(seed) ^ seed) + (Integer.reverseBytes(seed) ^ roll);
      }
      mix = seed - roll - (mix + mix * seed - (Integer.rotateRight(seed, seed & 31) + (seed + roll)) + seed);
      seed -= roll - c;
      state = roll ^ ((this.state + mix) * 403 ^ (seed + roll) * 197);
      sb.append(c);

      int signal = Integer.rotateLeft(seed, 11);

      // The & 5 tests bits 0 and 2, so a cut needs both bits clear. The builder's text is copied
      // out before the builder is reset.
      if (((signal ^ state ^ mix) & 5) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }

    // Characters left after the last cut form the final piece. Each piece gets a character before
    // any cut can happen, so no piece is ever empty.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Maps each of the first 32 ints to one int, carrying a, x and y from element to element. out[i]
   * therefore depends on input[0..i], and reordering the input changes later outputs.
   */
  public int[] transformInts(int[] input) {
    int a = this.state;
    int x = Integer.reverseBytes(a) ^ 0x392d1fb3;
    int y = 959258547;

    int N = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[N];

    for (int i = 0; i < N; i++) {
      int v = input[i];
      int t = a + (a * v);
      for (int r = 0; r < 2; r++) {
        // Two passes, each adding lowestOneBit(t) ^ t to t. Overflow wraps silently here, as it
        // does throughout the class.
        t += Integer.lowestOneBit(t) ^ t;
      }
      int q = t + (t ^ x);
      // This parses as ((y | q) ^ (y & 0x376)) > x, a signed comparison.
      if (((y | q) ^ y & 0x376) > x) {
        int k = y ^ q;
        x -= k ^ k;
        y += x ^ x;
      } else {
        x ^= (v + q) * 269;
      }

      a = (Integer.highestOneBit(q) ^ y) - (Integer.reverseBytes(q) ^ y);
      // Precedence gives (rotateLeft(y, 20) - x) ^ a.
      out[i] = Integer.rotateLeft(y, 20) - x ^ a;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, front to back, into one long. The low 32 bits are c, and the high 32
   * bits are rotateLeft(c, 2) ^ a ^ b.
   */
  public long foldLongs(long[] values) {
    int a = this.state;
    int b = Integer.reverse(a) ^ 0x392d1ebf;
    int c = 959258303;
    int d, tmp;

    int L = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < L; i++) {
      long v = values[i];
      // Collapses the long to 32 bits by XORing its halves. For example, 0x0000000100000001L gives
      // 0, so both set bits cancel.
      d = (int) (v ^ (v >>> 32));
      b += Integer.reverseBytes(b) ^ c;
      tmp = a ^ a * a;
      c += Integer.reverse(d) ^ tmp;
      int e = tmp - c + (tmp & 0x166 ^ (d | tmp));
      a = e + (b + e);
      // Four passes, k = 3 down to 0. Each compares the signed value a ^ k with 5 to decide
      // whether to reshape a or adjust b.
      for (int k = 3; k >= 0; k--) {
        if ((a ^ k) >= 5) {
          a ^= (a + a) * 991;
        } else {
          b -= ((this.state | a) ^ a & 0x237) - (c + b);
        }
      }
    }
    // The int is sign-extended before the shift, but shifting by 32 discards the extended bits. c
    // is masked so that its sign cannot spill into the high half.
    return ((long) (Integer.rotateLeft(c, 2) ^ a ^ b) << 32) ^ (c & 0xffffffffL);
  }

  /**
   * Maps one int to one int by mixing x with state through rotations, a two-pass adjustment of d
   * and a pass over three masks.
   */
  public int rotateMix(int x) {
    int a = this.state ^ x;
    int b = Integer.reverse(a) ^ 0x392d20e0;
    int c = 959258848;

    // Subtraction binds before XOR, so this is a ^ (959258848 - (state ^ b)).
    int d = a ^ 959258848 - (this.state ^ b);
    int e = b - (959258848 + d);

    for (int k = 1; k >= 0; k--) {
      // The branch is chosen in each pass from the current d, so the first pass can change which
      // branch the second pass takes.
      d += d >= 12 ? Integer.rotateRight(d, this.state & 31) - e * 959258848 : Integer.reverse(k) ^ 0x392d20e0;
    }

    int[] masks = { this.state + d, Integer.rotateRight(e, d & 31), Integer.bitCount(x) ^ e };
    for (int i = 0; i < 3; i++) {
      c = d - e - ((masks[i] | e) ^ e & 0x2e1);
    }

    int mix = Integer.rotateLeft(c, 27);
    // Precedence gives (mix - e) ^ (d + (e + d) * 601).
    return mix - e ^ d + (e + d) * 601;
  }

  /**
   * Spreads the first 64 characters, read last to first, over 14 buckets. Each character adds a
   * weight of 1 to 4, so the bucket total lies between L and 4L. Empty input gives 14 zeros.
   */
  public int[] charHistogram(String input) {
    int state = this.state;
    int a = Integer.reverseBytes(state) ^ 0x392d1f1a;
    int b = 959258394;
    int buckets = 14;

    String s = (input == null) ? "" : input;
    int L = Math.min(s.length(), 64);
    int[] hist = new int[buckets];

    for (int i = 0; i < L; i++) {
      char ch = s.charAt(L - 1 - i);

      for (int j = 0; j < 2; j++) {
        a += b - a - (state + b);
      }
      int t0 = state - (a - this.state);
      int t = t0 - (Integer.bitCount(this.state) ^ t0);
      b += a ^ b;
      state = t + (t + b) * 677;

      for (int k = 0; k < 4; k++) {
        a = a + (Integer.bitCount(ch) ^ b) + (state - state);
      }
      a ^= (a + b) * 211 - (state - state);

      int signal = Integer.rotateLeft(b, 14);
      // Masking with 0x7fffffff clears the sign bit, so idx % 14 falls in 0..13. A negative idx
      // would give a negative remainder and an out-of-range index.
      int idx = (signal + a ^ state) & 0x7fffffff;
      // The weight (a & 3) + 1 is always 1..4.
      hist[idx % buckets] += (a & 3) + 1;
    }
    return hist;
  }

  /**
   * Four passes add to d. The constant is multiplied in only when rotateLeft(b, b & 31) equals the
   * current d; otherwise it is added.
   */
  public int loopMix(int x) {
    int a = x ^ this.state;
    int b = Integer.reverse(a) ^ 0x392d200e;
    int c = a * this.state;
    int d = c - ((this.state ^ b) + (c ^ c));
    int k;

    for (k = 4; k > 0; k--) {
      d += ((Integer.rotateLeft(b, b & 31) == d) ? (d * 959258638) : (959258638 + d));
    }

    int mix = Integer.rotateLeft(959258638, 25) ^ b;
    // The result is d ^ rotateLeft(d, b & 31) ^ mix, with b fixed since its first assignment.
    return d ^ Integer.rotateLeft(d, b & 31) ^ mix;
  }

  /**
   * Derives a and acc from x, y and state, then pads |x| and |y| with those values' low bytes plus
   * one. It takes the greatest common divisor of the padded pair and XORs it with a mixed int.
   */
  public long gcdHash(int x, int y) {
    int s = x ^ y ^ this.state;
    int acc = 959258921;
    int m2 = Integer.reverse(s) ^ 0x392d2129;
    int b = m2 - (Integer.rotateRight(s, x & 31) ^ ((m2 | x) ^ m2 & 0x1b));
    int base = 959258921 + s;
    int c = b - (base - base * 633) + this.state;
    int a = s + (c & 0x7e ^ (c | 0x392d2129));

    int mask;
    int i = 4;
    do {
      // Since & binds before ^, this is a ^ (a & 0x12e). The do-while runs four times, and mask
      // keeps the value from the last pass.
      mask = (a | a) ^ a & 0x12e;
      acc ^= (acc + mask) * 693 ^ this.state * a;
    } while (--i > 0);

    // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
    // negative value. Adding 1..256 makes both operands at least 1, so q starts nonzero and the
    // loop ends.
    long p = Math.abs((long) x) + (a & 0xff) + 1L;
    long q = Math.abs((long) y) + (acc & 0xff) + 1L;
    long t;

    // This is Euclid's algorithm. For p = 12 and q = 18, the pairs go (18, 12), (12, 6), (6, 0),
    // leaving p = 6.
    while (q != 0L) {
      t = q;
      q = p % q;
      p = t;
    }

    int mix = Integer.rotateLeft(acc, 21) - mask;
    // The int on the right is sign-extended before the XOR, so a negative value flips all upper 32
    // bits of the divisor.
    return p ^ (a ^ mix);
  }

  /**
   * Derives one int from x and state through three rounds. Each round XORs s with a rotation of s
   * minus a rotation of rpt, using distances from shifts0, shifts1 and shifts2 in that order.
   */
  public int dalbeTia(int x) {
    int s = this.state ^ x;
    int rpt = Integer.reverse(s) ^ 0x392d2170;

    int a = 0x392d2170 ^ Integer.rotateLeft(rpt, this.state & 31);
    // The left shift by x & 31 means only x's low five bits decide how far a moves.
    int b = ((s | this.state) ^ s & 0x3b0) - (a << (x & 31));

    int shifts0 = Integer.lowestOneBit(this.state) ^ rpt;
    int shifts1 = Integer.rotateRight(rpt, rpt & 31);
    int shifts2 = (b | rpt) ^ b & 0x2d6;

    s ^= Integer.rotateRight(s, shifts0 & 31) - Integer.rotateLeft(rpt, shifts0 & 31);
    s ^= Integer.rotateRight(s, shifts1 & 31) - Integer.rotateLeft(rpt, shifts1 & 31);
    s ^= Integer.rotateRight(s, shifts2 & 31) - Integer.rotateLeft(rpt, shifts2 & 31);

    int mix2 = Integer.rotateLeft(b - (Integer.reverse(this.state) ^ b ^ (this.state ^ b)), 7);
    int mix = rpt - s ^ rpt;
    // Addition binds before XOR, so the result is s ^ (mix2 + mix).
    return s ^ mix2 + mix;
  }

  /**
   * Produces one output byte per input byte, up to 32, from mask, state and a running base, s and
   * state. The input byte enters through base and through the case 0 branch.
   */
  public byte[] xorBytes(byte[] data, int mask) {
    int state = mask ^ this.state;
    int base = Integer.reverseBytes(state) ^ 0x392d20ac;
    int s = 959258796;
    int i = 0;

    byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];

    while (i < out.length) {
      // The post-increment moves i forward before the body runs, so the write below uses i - 1.
      // Bytes are sign-extended, so 0x80 arrives as -128.
      int v = (int) data[i++];
      base += (base | v) ^ base & 0x2f6;
      s ^= state & 0x303 ^ (state | base);
      int idx = (Integer.reverse(base) ^ base) + ((s + base) * 215 + (base - base));
      int pick = s + s & 3;
      switch (pick) {
        case 0:
          idx -= v + base ^ (base ^ base);
          break;
        case 1:
          idx ^= Integer.lowestOneBit(idx) ^ base;
          break;
        default:
          base -= (this.state + base) * 699;
      }
      state = idx - (base << (base & 31));

      for (int k = 3; k > 0; k--) {
        // Three passes. When state ^ s equals the pass number, state is rebuilt from this.state
        // and s; otherwise base is adjusted.
        if ((state ^ s) != k) {
          base ^= Integer.bitCount(this.state);
        } else {
          state = (this.state | s) ^ s & 0x268;
        }
      }

      int sh = Integer.rotateLeft(s, 16) - base;
      // The cast keeps only the low eight bits of sh ^ state.
      out[i - 1] = (byte) (sh ^ state);
    }
    return out;
  }

  /**
   * Reads the first n longs from last to first, so swapping elements changes the result. c goes
   * into the low half and rotateLeft(c, 22) ^ a ^ b into the high half.
   */
  public long foldLongsReverse(long[] values) {
    int a = this.state;
    int b = Integer.reverse(a) ^ 0x392d2020;
    int c = 959258656;
    int carry;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // Folds the long's halves into one int in the same way as foldLongs.
      carry = (int) (v ^ (v >>> 32));
      int m = c + (this.state + c) * 257;
      for (int t = 0; t < 4; t++) {
        b ^= (m >>> (a & 31)) + (Integer.bitCount(a) ^ a);
      }
      b -= (Integer.reverseBytes(m) ^ a) - (Integer.bitCount(carry) ^ a);
      c = (Integer.reverse(this.state) ^ b) - Integer.rotateRight(b, m & 31);
    }

    int folded = Integer.rotateLeft(c, 22) ^ a ^ b;
    return ((long) folded << 32) ^ (c & 0xffffffffL);
  }

  /**
   * Produces one byte per input byte, at most 32. a and s carry forward, so each output depends on
   * the mask and on all earlier bytes.
   */
  public byte[] mixBytes(byte[] data, int mask) {
    int s = mask ^ this.state;
    int a = Integer.bitCount(s) ^ 0x392d213c;
    int M = 959258940;

    byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int v = (int) data[i];

      int b = a + (M - this.state ^ ((s | a) ^ s & 0x12c));
      int c = s + (M >> (s & 31));
      // The input byte reaches the state only here, through v & 31 used as a rotation distance.
      a = b + (Integer.rotateRight(c, v & 31) - (M + b));
      int z = c - (((0x392d213c | a) ^ 0x28) - (c - c)) - a ^ a * M;
      int sh = z & 31;

      // a << sh can equal 1 only when sh is 0 and a is 1, because any left shift by 1..31 clears
      // bit 0.
      if ((a << sh) != 1) {
        s = z + Integer.rotateRight(a, sh);
      } else {
        s = (z + M) * 311;
      }

      int rot = Integer.rotateLeft(M, 23);
      out[i] = (byte) (rot ^ s ^ a);
    }
    return out;
  }

  /**
   * Starts from s = y ^ x ^ state and runs four rounds. After that, x is used again on its own, in
   * s * x and in the shift by x & 31, while y is not.
   */
  public int mixPair(int x, int y) {
    int s = y ^ x ^ this.state;
    int a = Integer.reverse(s) ^ 0x392d1e3e;
    int b = 959258174;

    for (int i = 0; i < 4; i++) {
      a = b - a ^ (0x392d1e3e ^ this.state);
      // This parses as (a - state) ^ (s * i). In the first pass i is 0, so s * i contributes
      // nothing.
      s ^= a - this.state ^ s * i;
    }

    int t = b + s * x - (s - a);
    int n = t + (a << (a & 31) ^ a >>> (t & 31));
    // Precedence gives (rotateLeft(...) - a) ^ (s - (a ^ (a & 0x376))).
    return Integer.rotateLeft(n - (n >>> (x & 31)), 29) - a ^ s - ((a | a) ^ a & 0x376);
  }

  /**
   * Has the same shape as charHistogram but uses three tallies. Characters are read last to first,
   * and each adds a weight of (m & 3) + 1.
   */
  public int[] charTallies(String input) {
    int state = this.state;
    int m = Integer.bitCount(state) ^ 0x392d1dc9;
    int a = 959258057;

    String s = (input == null) ? "" : input;
    int L = Math.min(s.length(), 64);
    int[] tallies = new int[3];

    for (int i = 0; i < L; i++) {
      char c = s.charAt(L - 1 - i);
      int sh = state & 31;
      // The low two bits of the rotated a pick the branch: 0 resets m, 1 sets a to 2a - state, and
      // 2 or 3 fold in the character.
      int r = Integer.rotateRight(a, sh) & 3;

      if (r == 0) {
        m = Integer.rotateLeft(state, sh);
      } else if (r == 1) {
        a += a - state;
      } else {
        a += (state ^ c) - (Integer.bitCount(state) ^ a);
      }

      state += Integer.lowestOneBit(a) ^ state;
      int t = a ^ (state + c) * 697 - (this.state ^ a);
      m ^= (m + c) * 337 + (Integer.reverse(c) ^ m);
      a = t ^ c + t + Integer.rotateLeft(state, t & 31);

      int idx = Integer.rotateLeft(a, 1) ^ state ^ m;
      // Clearing the sign bit keeps the remainder in 0..2.
      tallies[(idx & 0x7fffffff) % 3] += (m & 3) + 1;
    }

    return tallies;
  }

  /**
   * Produces one byte per input byte, at most 32, with s, a and b carried along. i is incremented
   * on read, so the write uses i - 1.
   */
  public byte[] scrambleBytes(byte[] data, int mask) {
    int s = mask ^ this.state;
    int a = 959258696;
    int b = Integer.bitCount(s) ^ 0x392d2048;
    int i = 0;
    int n;
    byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];

    while (i < out.length) {
      int v = (int) data[i++];

      for (int t = 1; t > 0; t--) {
        // This loop runs once. The branch compares b, shifted logically by state's low five bits,
        // with a.
        if ((b >>> (this.state & 31)) == a) {
          b -= (s ^ v) + (Integer.bitCount(s) ^ b);
        } else {
          s ^= s * b;
        }
      }

      // For a negative sign-extended byte, highestOneBit returns Integer.MIN_VALUE, so bytes
      // 0x80..0xFF all contribute the same top bit here.
      int c = b ^ (Integer.highestOneBit(v) ^ s);
      int d = a - (s ^ this.state ^ (s ^ v));
      a = d + (d >> (v & 31));
      b = c - (s - a ^ (c + a) * 101);
      n = (s | this.state) ^ s & 0xe7;
      // n & 3 is 0..3, and both 2 and 3 go to the default.
      switch (n & 3) {
        case 0: b -= (Integer.highestOneBit(b) ^ s) - (s + s); break;
        case 1: a -= b >>> (s & 31); break;
        default: s ^= this.state + a + (s ^ a);
      }
      s ^= (s + b) * 461;
      // Precedence gives (rotateLeft(a, 14) + b) ^ s, which is then cut to its low byte.
      out[i - 1] = (byte) (Integer.rotateLeft(a, 14) + b ^ s);
    }

    return out;
  }

  /**
   * Maps one int to one int. After the switch, q is recomputed from b, x and the constant, and the
   * result combines q, b and a rotation of b.
   */
  public int reduceInt(int x) {
    int s = this.state ^ x;
    // The shift binds before ^, giving s ^ ((reverse(s) ^ constant) >> (state & 31)) as an
    // arithmetic shift.
    int a = s ^ (Integer.reverse(s) ^ 0x392d20f8) >> (this.state & 31);
    int q = a * a;
    int b = a ^ (a + x) * 891;
    // The constant and 0x40 both have zero low two bits, so n equals x & 3. For x = 6, n is 2 and
    // the default runs.
    int n = ((0x392d20f8 | x) ^ 0x40) & 3;
    switch (n) {
      case 0: b += q << (q & 31); break;
      case 1: q += Integer.rotateLeft(959258872, x & 31); break;
      default: q ^= (0x392d20f8 | q) ^ 0x28 ^ (q ^ 0x392d20f8);
    }

    q = (b + 959258872) * 297 + 959258872 * x;
    int mix = q + Integer.rotateRight(b, q & 31);
    int sh = Integer.rotateLeft(mix, 7);
    return sh ^ b ^ q;
  }

  /**
   * Mixes x with state into one int. t and c depend only on s and state, and x is added back
   * directly in d and in the final expression.
   */
  public int finalizeInt(int x) {
    int s = this.state ^ x;
    int a = Integer.reverse(s) ^ 0x392d2036;
    int b = 959258678;

    int t = (s + this.state) * 691;
    int c = t - (this.state + t) * 123;
    for (int i = 0; i < 3; i++) {
      a = Integer.highestOneBit(b) ^ c;
    }

    int d = c + ((Integer.reverseBytes(x) ^ a) + (a << (c & 31)));
    int e = a - d * b;
    // This parses as rotateLeft(b + ((d - x) ^ (e >> (e & 31))), 30) ^ d ^ e.
    return Integer.rotateLeft(b + (d - x ^ e >> (e & 31)), 30) ^ d ^ e;
  }

  /**
   * Seeded hash of the first 64 characters, read last to first. s, m and h all carry between
   * characters, and an empty input returns a value from the initial values alone.
   */
  public int hashStringSeeded(String input, int seed) {
    int s = seed ^ this.state;
    int m = 959258053;
    int h = Integer.bitCount(s) ^ 0x392d1dc5;

    String in = (input == null) ? "" : input;
    int L = Math.min(in.length(), 64);
    for (int i = 0; i < L; i++) {
      char ch = in.charAt(L - 1 - i);
      int t0 = h - (m << (h & 31)) + s;
      h = m + t0 + (t0 >> (this.state & 31));
      // Uses (state + h) & 3. Case 0 rotates h into m by the character's low five bits, case 1
      // folds m into s, and 2 or 3 subtract a character term from h.
      switch (this.state + h & 3) {
        case 0: m = Integer.rotateRight(h, ch & 31); break;
        case 1: s ^= m; break;
        default: h -= (ch + m) * 381;
      }
      m -= s - h ^ ch;
      // Three passes with t = 3, 2, 1. m drops each time, and the last pass leaves s equal to m *
      // 1, the final m.
      for (int t = 3; t > 0; t--) {
        m -= Integer.reverseBytes(h) ^ h;
        s = m * t;
      }
    }

    int sig = Integer.rotateLeft(m, 1) - h;
    return sig ^ s;
  }

  /**
   * Derives one int per input value, at most 32, and returns those derived values sorted rather
   * than the inputs themselves.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int a = this.state;
    Integer.bitCount(a);

    int L = (input == null) ? 0 : Math.min(input.length, 32);
    int[] b = new int[L];
    int m = 959258526;

    for (int i = 0; i < L; i++) {
      int v = input[i];

      int t = (a + a) * 207;
      Integer.bitCount(t);
      for (int k = 0; k < 3; k++) {
        t ^= m - this.state ^ (a ^ t);
      }

      int u = t - (a - a ^ a - m);
      // When m - a equals u, the input value is folded into u. Otherwise a and m are reshaped and
      // u passes on unchanged.
      if (m - a != u) {
        a -= u + u;
        m ^= Integer.rotateLeft(m, v & 31) ^ u >> (u & 31);
      } else {
        u = (u + v) * 635;
      }

      m = (m + a) * 123 ^ m >> (v & 31);
      int w = u ^ m + m;
      a ^= a - v;
      // Precedence gives (rotateLeft(m, 30) - w) ^ a.
      b[i] = Integer.rotateLeft(m, 30) - w ^ a;
    }

    // largest first when descending, smallest first otherwise
    for (int i = 0; i < L; i++) {
      for (int j = i + 1; j < L; j++) {
        // Exchange sort: pass i swaps in every later element that beats b[i], so b[i] ends holding
        // the extreme of b[i..L-1]. For L = 32 this makes at most 496 comparisons.
        if (descending ? (b[j] > b[i]) : (b[j] < b[i])) {
          int tmp = b[i];
          b[i] = b[j];
          b[j] = tmp;
        }
      }
    }
    return b;
  }

  /**
   * Emits one character per input character, for the first 64 in forward order. Each output
   * character has a code from 32 to 95, so the output length equals min(length, 64).
   */
  public String toPrintable(String input) {
    int s = this.state;
    int mode = Integer.reverse(s) ^ 0x392d1ee5;

    String in = (input == null) ? "" : input;
    int L = Math.min(in.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < L; i++) {
      char c = in.charAt(i);

      s = s + c ^ (mode & 0xbc ^ (mode | c));
      // highestOneBit(c) depends only on the character's top set bit. For example, 'A' (65) gives
      // 64.
      int step = 959258341 - c + (Integer.highestOneBit(c) ^ 0x392d1ee5);
      for (int k = 0; k < 2; k++) {
        // Two passes of s = (s & 0xd6) ^ (s | step), with step fixed for this character.
        s = s & 0xd6 ^ (s | step);
      }

      int aside = step + (Integer.rotateLeft(959258341, step & 31) - (step - 959258341));
      mode = aside - (959258341 + aside) * 965;

      // Masking with & 63 keeps 0..63, so 32 + glyphIdx runs from space (32) to underscore (95).
      int glyphIdx = (Integer.rotateLeft(959258341, 31) ^ s ^ mode) & 63;
      out.append((char) (32 + glyphIdx));
    }

    return out.toString();
  }

  /**
   * Produces the same output form as toPrintable, one character of code 32..95 per input character
   * up to 64, but drives it with s, mix and var.
   */
  public String toPrintableAlt(String input) {
    int s = this.state;
    int mix = Integer.bitCount(s) ^ 0x392d1f1a;
    int var = 959258394;

    String in = (input == null) ? "" : input;
    int L = Math.min(in.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < L; i++) {
      int c = (int) in.charAt(i);

      // Precedence gives s += (s | mix) ^ (s & 0x3c8).
      s += (s | mix) ^ s & 0x3c8;

      // A signed comparison of bitCount(s) ^ var against var.
      if ((Integer.bitCount(s) ^ var) < var) {
        int t = s + ((var | var) ^ var & 0x1c4);
        s = t - (mix - var + (t >> (mix & 31)));
      } else {
        Integer.lowestOneBit(mix);
        Integer.reverseBytes(c);
      }

      mix = s ^ this.state;
      int rot = Integer.rotateRight(var, this.state & 31);
      // The character's low five bits set the rotation of mix. var, and through it the next
      // character's branch, therefore depends on the text read so far.
      var = Integer.rotateLeft(mix, c & 31) ^ rot;

      int glyphIdx = (Integer.rotateLeft(var, 3) ^ s ^ mix) & 63;
      out.append((char) (32 + glyphIdx));
    }

    return out.toString();
  }

  /**
   * Assigns each of the first 32 values to a key 0..3 and stores x ^ mode in that key's list, not
   * x. The TreeMap returns keys in ascending order, holds only keys that received a value, and
   * keeps each list in input order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] input) {
    int s = this.state;
    int seed = 959258497;
    int mode = Integer.bitCount(s) ^ 0x392d1f81;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int x = input[i];

      int t = mode ^ (Integer.lowestOneBit(seed) ^ seed);
      // terms is rebuilt for each value from the current s, seed and t. The last term uses x's low
      // five bits as a logical shift distance.
      int[] terms = { s ^ t, s + seed, (s | t) ^ s & 0x35e, seed >>> (x & 31) };
      for (int k = 0; k < 4; k++) {
        // Each pass reads the seed as updated by the previous pass.
        seed ^= (terms[k] + t) * 525 ^ (Integer.bitCount(seed) ^ seed);
      }
      s -= s - seed ^ t >>> (seed & 31);
      seed = Integer.rotateLeft(s, t & 31) - ((this.state | s) ^ s & 0x6b);
      mode = t - (((seed | seed) ^ seed & 0x28e) + ((s | s) ^ s & 0x2a3));

      // Clearing the sign bit keeps idx % 4 in 0..3.
      int idx = (Integer.rotateLeft(seed, 10) ^ s ^ mode) & 0x7fffffff;
      int key = idx % 4;

      // A key's list is created the first time that key is hit.
      List<Integer> lst = buckets.get(key);
      if (lst == null) {
        lst = new ArrayList<>();
        buckets.put(key, lst);
      }
      lst.add(x ^ mode);
    }
    return buckets;
  }

  /**
   * Produces min(64, max(0, len)) longs, so a negative len yields an empty list. len also seeds s,
   * so different lengths start from different states.
   */
  public List<Long> longSequence(int len) {
    int s = this.state ^ len;
    int mode = Integer.bitCount(s) ^ 0x392d1ff4;
    int var = 959258612;

    List<Long> out = new ArrayList<>();
    int L = Math.min(64, Math.max(0, len));

    for (int i = 0; i < L; i++) {
      for (int t = 3; t > 0; t--) {
        s = mode - mode ^ var - mode + (mode >> (s & 31));
      }
      var ^= Integer.bitCount(i) ^ mode ^ (mode ^ s);
      // Rotating mode by state's low five bits and keeping two bits selects the case, and values 2
      // and 3 share the default.
      switch (3 & Integer.rotateLeft(mode, this.state & 31)) {
        case 0: var ^= mode * i; break;
        case 1: s -= var >>> (mode & 31); break;
        default: var -= (Integer.lowestOneBit(var) ^ mode) + (mode + var) * 177;
      }
      int t1 = s ^ this.state + mode;
      int t2 = t1 ^ (var ^ t1) - (mode & 0x127 ^ (mode | t1));
      mode = (var | i) ^ var & 0x239;
      // i multiplies t2, so for the first item (i = 0) s is just lowestOneBit(t2) ^ mode.
      s = t2 * i ^ (Integer.lowestOneBit(t2) ^ mode);

      // The int is sign-extended to long, but the shift by 32 below drops the extended bits.
      long hi = Integer.rotateLeft(var, 16) ^ s ^ mode;
      long v = (hi << 32) ^ (var & 0xffffffffL);
      out.add(v);
    }
    return out;
  }

  /**
   * Works like groupByBucket, but with keys 0..10. Each stored value is x ^ hash0, using hash0
   * after it has been updated for that element.
   */
  public Map<Integer, List<Integer>> groupByBucketAlt(int[] input) {
    int hash0 = Integer.reverseBytes(this.state) ^ 0x392d1dfb;
    int roll = 959258107;

    int len = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int i = 0; i < len; i++) {
      int x = input[i];
      int h = hash0 - hash0 + (Integer.highestOneBit(hash0) ^ roll);
      int a = h - (Integer.lowestOneBit(this.state) ^ h ^ Integer.rotateLeft(h, x & 31));

      // Runs once with t = 0, so a * t is 0 and hash0 becomes k ^ -(k + roll).
      for (int t = 0; t < 1; t++) {
        int k = hash0 ^ (this.state ^ roll) - (Integer.reverseBytes(x) ^ hash0);
        hash0 = k ^ a * t - (k + roll);
      }

      hash0 += (Integer.reverse(hash0) ^ hash0) - (roll - roll);
      roll -= roll + roll + (this.state + a) * 257;

      int bucket = Integer.rotateLeft(roll, 4) - hash0 ^ roll - hash0 - (a - x);
      // Clearing the sign bit before % 11 keeps the key in 0..10.
      bucket = (bucket & 0x7fffffff) % 11;

      List<Integer> lst = buckets.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        buckets.put(bucket, lst);
      }
      lst.add(x ^ hash0);
    }
    return buckets;
  }

  /**
   * Counts the first 32 strings under derived keys: the trimmed string followed by a hex number
   * 0..1f taken from the running mix. Equal strings may land under different keys, and the counts
   * always add up to the number of strings read.
   */
  public Map<String, Integer> countStrings(String[] input) {
    int seed = this.state;
    int k = Integer.reverseBytes(seed) ^ 0x392d206d;
    int base = 959258733;

    int len = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String s = input[i];
      // A null element hashes as 0 and trims to the empty string, so its key is the hex suffix
      // alone.
      int h = (s == null) ? 0 : s.hashCode();
      seed -= (base ^ this.state) - Integer.rotateRight(k, this.state & 31);
      int m = base - (h * k ^ ((k | base) ^ k & 4));

      for (int t = 0; t < 2; t++) {
        // Two passes of m = 2m + seed.
        m += seed + m;
      }

      int m2 = m ^ Integer.rotateRight(seed, k & 31);
      base = m2 & 0x6b ^ (m2 | k);

      String tail = (s == null) ? "" : s.trim();
      // The & 31 bounds the suffix, so toHexString gives one or two lowercase digits. For example,
      // 26 becomes "1a".
      int t2 = (Integer.rotateLeft(base, 11) ^ seed ^ k) & 31;
      String key = tail + Integer.toHexString(t2);
      // LinkedHashMap keeps keys in first-seen order, and a repeated key adds one to its count.
      Integer prev = out.get(key);
      int inc = 1;
      if (prev != null) {
        inc = 1 + prev;
      }
      out.put(key, inc);
    }
    return out;
  }

  /**
   * Builds running sums: out[i] is the wrapping long sum of the packed words for elements 0..i.
   */
  public long[] cumulativeLongs(int[] input) {
    int aux = this.state;
    Integer.reverse(aux);

    int L = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[L];
    int k = 959258186;
    long acc = 0;

    for (int i = 0; i < L; i++) {
      int v = input[i];

      int t = k - this.state;
      aux ^= t * k - (k >> (k & 31));
      // Shifts use only the low five bits of their counts, and << binds before ^.
      k = k >> (t & 31) ^ t << (v & 31);

      switch (k + k & 3) {
        case 0: k += t * k; break;
        case 1: k ^= k - this.state + (aux >> (aux & 31)); break;
        case 2: k += Integer.reverseBytes(v) ^ k; break;
        case 3: t -= (aux >> (aux & 31)) - (Integer.reverseBytes(t) ^ aux); break;
        default: k = this.state + k - (t >>> (k & 31));
      }

      int mix = Integer.rotateLeft(k, 31) - t ^ aux;
      // Long addition wraps on overflow. The low word is masked so that it adds as an unsigned
      // 32-bit value.
      acc += ((long) mix << 32) ^ (k & 0xffffffffL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by (idx + 1) / (|mix| + 1), with idx in 0..127, so a
   * magnitude can grow at most 128-fold. The factors come from the running state and the low 32
   * bits of each value's bit pattern.
   */
  public double[] scaleDoubles(double[] input) {
    int s = this.state;
    int mix = Integer.reverse(s) ^ 0x392d213a;
    int acc = 959258938;

    double[] out = new double[(input == null) ? 0 : Math.min(input.length, 32)];

    for (int i = 0; i < out.length; i++) {
      long raw = Double.doubleToLongBits(input[i]);
      // Keeps only the low 32 bits of the IEEE bit pattern, so values that differ only in sign,
      // exponent or high mantissa bits give the same k.
      int k = (int) raw;

      int t = acc ^ mix;
      int u = t & 0x6b ^ (t | mix);
      int sh = k & 31;
      int left = mix - (mix * k + Integer.rotateRight(mix, sh));
      int right = u + (Integer.rotateLeft(u, sh) ^ (s + u) * 549);
      acc = right ^ right - s;

      for (int j = 0; j < 2; j++) {
        s += (acc + acc) * 207 - (Integer.bitCount(left) ^ acc);
      }

      // Compares the wrapped product of s and acc, as a signed int, with left.
      if (s * acc <= left) {
        acc += k * left ^ (left ^ left);
        mix = left + (s * s ^ acc - acc);
      } else {
        mix = left ^ (k + left) * 77 + Integer.rotateLeft(acc, this.state & 31);
      }

      int idx = Integer.rotateLeft(acc, 28) + mix ^ s;
      idx &= 127;
      // mix is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648 and the
      // divisor is never below 1. Zero, NaN and infinite inputs stay zero, NaN and infinite.
      out[i] = input[i] * (idx + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Does not compare elements with target directly. It reports the last index whose derived value
   * (rotateLeft(k, 7) - code) ^ h equals target, or -1 when none does or the array is empty.
   */
  public int indexOfValue(int[] input, int target) {
    int h = this.state ^ target;
    int code = Integer.bitCount(h) ^ 0x392d1f72;
    int k = 959258482;

    int L = (input == null) ? 0 : Math.min(input.length, 32);
    int index = -1;

    for (int i = 0; i < L; i++) {
      int v = input[i];
      int mix = h + ((k ^ v) - (code + this.state));
      int t = code - (mix ^ code);
      code = t ^ (t ^ v) + (k ^ this.state);
      int m2 = mix ^ (mix ^ v) + (this.state ^ code);

      // code * code wraps, so the test can fail for large values of code as well as small ones.
      if (code * code >= 9) {
        int u = code ^ code * v - (code + m2);
        code = u ^ k + u;
      } else {
        k -= m2 * v;
      }

      int sh = m2 & 31;
      h = m2 >> sh ^ code >>> sh;
      Integer.rotateRight(code, v & 31);
      int ksh = k & 31;
      Integer.rotateRight(h, ksh);
      Integer.rotateLeft(h, h & 31);

      for (int t2 = 0; t2 < 4; t2++) {
        // Four XORs of code with its own rotation by k's low five bits, each pass using the
        // updated code.
        code ^= Integer.rotateLeft(code, ksh);
      }

      // Later matches overwrite index, so the last match wins.
      if ((Integer.rotateLeft(k, 7) - code ^ h) == target) index = i;
    }
    return index;
  }

  /**
   * Produces min(64, max(0, len)) longs. The rotation distance counts down from L - 1, so the same
   * i gets different distances for different lengths.
   */
  public List<Long> longSequenceAlt(int len) {
    int base = this.state ^ len;
    Integer.reverseBytes(base);
    List<Long> out = new ArrayList<>();
    int L = Math.min(64, Math.max(0, len));
    int hA = 959258809;

    for (int i = 0; i < L; i++) {
      int t = hA ^ Integer.rotateLeft(hA, (L - 1 - i) & 31);
      // This parses as (state | base) ^ (base & 0x35d).
      int hK = (this.state | base) ^ base & 0x35d;
      hA = t ^ (Integer.reverseBytes(t) ^ hK);
      int m = hK - ((hA ^ hK) - (hA ^ hA));

      for (int k = 0; k < 4; k++) {
        // m and hA stay fixed in this loop, so base gains highestOneBit(m) ^ hA four times.
        base += Integer.highestOneBit(m) ^ hA;
      }

      long hi = base ^ Integer.rotateLeft(hA, 30) + (m ^ base + hA + (m << (hA & 31)));
      // The high word is hi's low 32 bits, moved up by the shift, and the low word is hA
      // zero-extended.
      long z = (hi << 32) ^ (hA & 0xffffffffL);
      out.add(z);
    }
    return out;
  }

  /**
   * Mixes a, b and state into key, g and u. It then takes the gcd of |a| and |b|, each padded with
   * 1..256 from left and right, and XORs the divisor with those mixed ints.
   */
  public long combineGcd(int a, int b) {
    int s = a ^ b ^ this.state;
    int g = 959258933;
    int key = Integer.reverse(s) ^ 0x392d2135;
    int u = s ^ (s + a) * 983;

    // Computes (key | a) ^ (key & 0x3ce) and masks it to 0..3, so one of the four numbered cases
    // runs.
    int branch = ((key | a) ^ key & 0x3ce) & 3;
    switch (branch) {
      case 0:
        key -= Integer.rotateLeft(key, a & 31) + ((0x392d2135 | a) ^ 0x31);
        break;
      case 1:
        g = 0x392d2135 ^ key * key - (u - 959258933);
        break;
      case 2:
        u ^= (this.state + u) * 661;
        break;
      case 3:
        key = 959258912;
        break;
      default:
        key += ((0x392d2135 | u) ^ 0x115) - (959258933 - key);
    }

    Integer.rotateRight(u, g & 31);
    int gg = g | g;
    for (int i = 0; i < 3; i++) {
      // Each of the three passes sets key to key * (1 - g), with wrapping.
      key -= key * g;
    }

    int f = u - Integer.rotateLeft(g, u & 31);
    int right = f - g + (g & 0x136 ^ gg);
    int left = f - f ^ key - this.state;

    // As in gcdHash, widening to long and adding one keep both operands positive, so the loop
    // terminates.
    long z = Math.abs((long) a) + (left & 0xff) + 1L;
    long w = Math.abs((long) b) + (right & 0xff) + 1L;
    while (w != 0L) {
      long tmp = w;
      w = z % w;
      z = tmp;
    }

    // right is rotated and added to key before the XOR with left, and that int is sign-extended
    // into the long.
    return z ^ (left ^ Integer.rotateLeft(right, 19) + key);
  }

  /**
   * Maps one int to one int. The loop runs once with i = 0, where highestOneBit(0) is 0.
   */
  public int mixInt3(int x) {
    int s = this.state ^ x;
    int code = Integer.reverse(s) ^ 0x392d1e20;
    int k = 959258144;

    for (int i = 0; i < 1; i++) {
      k = k - (Integer.lowestOneBit(code) ^ code) ^ (Integer.highestOneBit(i) ^ s) - (s << (this.state & 31));
    }

    int h = Integer.rotateRight(code, x & 31) - (code >>> (code & 31)) ^ k;
    int g = code + Integer.rotateLeft(code, this.state & 31);

    return Integer.rotateLeft((h ^ ((s | h) ^ s & 0x33b)) + ((g | g) ^ g & 0x2f5), 15) ^ s ^ g;
  }

  /**
   * Adds a weight of 1 to 4 to one of 14 buckets for each of the first 64 characters, read in
   * forward order.
   */
  public int[] stringBuckets(String input) {
    int s = this.state;
    int mix = Integer.bitCount(s) ^ 0x392d1f81;
    int var = 959258497;

    String in = (input == null) ? "" : input;
    int L = Math.min(in.length(), 64);
    int[] buckets = new int[14];

    for (int i = 0; i < L; i++) {
      char c = in.charAt(i);

      s = s ^ mix - c + Integer.rotateRight(var, this.state & 31) ^ c ^ Integer.rotateLeft(mix, this.state & 31);
      var ^= mix - s;

      for (int t = 0; t < 1; t++) {
        // Signed subtraction can wrap, so s - mix > 30 does not imply s > mix + 30.
        if (s - mix > 30) {
          var = var & 0x36b ^ (var | c) ^ s * mix;
        } else {
          mix -= s >> (t & 31) ^ (Integer.reverseBytes(s) ^ mix);
        }
      }

      for (int t = 4; t > 0; t--) {
        // A negative mix shifted logically by 1..31 becomes nonnegative and so compares greater.
        // With a shift of 0 both sides are equal and the else branch runs.
        if (mix >>> (mix & 31) > mix) {
          mix ^= (this.state ^ s) - (var ^ s);
        } else {
          s += mix + mix;
        }
      }

      // Clearing the sign bit keeps the bucket index in 0..13.
      int idx = (Integer.rotateLeft(var, 7) + mix ^ s) & 0x7fffffff;
      int bucket = idx % 14;

      buckets[bucket] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Copies each entry into a LinkedHashMap in the input's iteration order. The key becomes prefix
   * + original key + a hex suffix from the running mix, and the value becomes a string. A null
   * input gives an empty map, and a null prefix counts as empty.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int state = this.state;
    int mix = Integer.bitCount(state) ^ 0x392d1df5;
    int gear = 959258101;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;

    String pref = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null", so the hashCode call below always has a
      // string.
      String k0 = String.valueOf(e.getKey());
      int h = k0.hashCode();

      int g2 = gear + (((this.state | mix) ^ mix & 0x2c8) - (gear - mix));
      int x = g2 + g2;
      int sh = h & 31;
      int r = state + (x >>> sh ^ Integer.rotateLeft(state, sh));
      int g3 = g2 + (Integer.bitCount(x) ^ g2);
      mix = x - (g3 >>> (x & 31));
      gear = g3 ^ (mix >>> (this.state & 31)) - Integer.rotateRight(r, g3 & 31);

      // (gear - state) & 3 lies in 0..3, so one of the four numbered cases runs.
      switch (gear - this.state & 3) {
        case 0: gear ^= r >> sh ^ mix * gear; break;
        case 1: gear ^= this.state + gear; break;
        case 2: gear -= (this.state + gear) * 711; break;
        case 3: r = Integer.lowestOneBit(r) ^ gear; break;
        default: r = gear - gear - (mix + mix);
      }

      state = r + (this.state + gear - (mix - gear));

      String keyStr = pref + k0 + Integer.toHexString(Integer.rotateLeft(gear, 31) ^ state ^ mix);
      // If two rewritten keys coincide, the later entry replaces the earlier one. A null value
      // becomes the string "null".
      out.put(keyStr, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Reads the first n longs from last to first and folds each into 32 bits. It returns k in the
   * low half and rotateLeft(k, 16) ^ s ^ mode in the high half.
   */
  public long foldLongsAlt(long[] values) {
    int s = this.state;
    int mode = Integer.reverseBytes(s) ^ 0x392d20d2;
    int k = 959258834;
    int h, tmp;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      h = (int) (v ^ (v >>> 32));

      int t0 = k - (Integer.bitCount(this.state) ^ s ^ (k ^ s));
      tmp = t0 - ((s << (t0 & 31)) + (Integer.reverse(h) ^ mode));
      int t1 = s - (((tmp | tmp) ^ tmp & 0xa5) - (s ^ mode));
      // The equality test on t1 - state decides whether mode changes; in the else branch mode
      // stays fixed.
      if (t1 - this.state != mode) {
        int m = tmp | mode;
        mode += (tmp & 0xe5 ^ m) + (m ^ mode & 0x1e);
        s = t1 + (mode - tmp);
      } else {
        s = t1 + ((tmp + t1) * 807 - (mode - h));
      }
      // Precedence gives tmp ^ ((s + tmp) - s * s).
      int t2 = tmp ^ s + tmp - s * s;
      k = t2 + ((s ^ this.state) + (t2 - this.state));
    }
    return ((long) (Integer.rotateLeft(k, 16) ^ s ^ mode) << 32) ^ (k & 0xffffffffL);
  }

  /**
   * Splits the first 64 characters, in forward order, into pieces whose concatenation is that
   * prefix. A piece ends when the final mixed value has its low three bits clear, and no piece is
   * empty.
   */
  public List<String> splitTokens(String input) {
    int state = this.state;
    int salt = Integer.reverseBytes(state) ^ 0x392d2097;
    int roll = 959258775;

    String s = (input == null) ? "" : input;
    int L = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < L; i++) {
      char c = s.charAt(i);

      switch (salt - salt & 3) {
        case 0: state -= (salt | c) ^ salt & 0xaa; break;
        case 1: salt = state * c ^ Integer.rotateRight(state, c & 31); break;
        default: state += Integer.rotateLeft(salt, this.state & 31);
      }

      // acc is a fresh three-slot array for each character.
      int[] acc = new int[3];
      acc[0] = (state + state) * 185;
      acc[1] = (this.state + salt) * 319;
      acc[2] = (salt | roll) ^ salt & 0x154;

      for (int k = 0; k < 3; k++) {
        state = (Integer.reverseBytes(roll) ^ roll) + (acc[k] + roll) * 221;
      }

      int sh = c & 31;
      // When sh is 0, the rotation and the shift give the same value, so m equals roll.
      int m = roll + (Integer.rotateLeft(salt, sh) - (salt << sh));
      int z = Integer.highestOneBit(this.state) ^ m;
      state += z - ((m | this.state) ^ m & 0x15d);
      roll = m * c - Integer.rotateLeft(m, this.state & 31);
      sb.append(c);

      // The & 7 tests the low three bits of (rotateLeft(roll, 13) - salt) ^ state.
      if (((Integer.rotateLeft(roll, 13) - salt ^ state) & 7) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }

    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Combines x, y and state. The do-while runs twice, with n = 2 and then 1, each time testing an
   * arithmetic right shift of s against 25.
   */
  public int mixPair2(int x, int y) {
    int s = y ^ x ^ this.state;
    int mode = 0x392d1f63 ^ Integer.reverseBytes(s);

    int n = 2;
    do {
      if ((s >> (n & 31)) > 25) {
        mode -= (Integer.reverse(s) ^ s) + (s + x);
      }
    } while (--n > 0);

    int var = mode - this.state;
    int mix = var ^ var * mode + (mode >> (var & 31)) ^ mode + mode;

    int sig = Integer.rotateLeft((x + mode) * 95 ^ mode * s ^ mix + (Integer.lowestOneBit(this.state) ^ mix), 10);
    // The XOR binds after everything on its left, so sig ^ s ^ mode combines the three ints bit by
    // bit.
    return sig ^ s ^ mode;
  }

  /**
   * Maps one int to one int: k is stepped twice, then a, b, u and w are derived, and one
   * conditional update follows.
   */
  public int reduceIntAlt(int x) {
    int s = this.state ^ x;
    int mix = Integer.reverseBytes(s) ^ 0x392d1e2f;
    int k = 959258159;

    for (int n = 0; n < 2; n++) {
      int t = k - ((k | mix) ^ k & 0x36d);
      k = t - (t + mix) * 481;
    }

    int sh = s & 31;
    // k >> sh is arithmetic, so for sh = 0 the value of a is 0.
    int a = k - (k >> sh);
    int b = mix + Integer.rotateLeft(a, this.state & 31);
    int u = b + (b + s + ((s | this.state) ^ s & 0x3dd));
    int w = a - (((a | this.state) ^ a & 0x2b0) - ((this.state | u) ^ u & 0x18));

    for (int n = 0; n < 1; n++) {
      // With n = 0 the test is (lowestOneBit(w) ^ u) < 0, which holds exactly when that value's
      // sign bit is set.
      if ((Integer.lowestOneBit(w) ^ u) < n) {
        u ^= u * x - Integer.rotateLeft(s, sh);
      } else {
        w -= (s ^ w) + u * w;
      }
    }

    int sig = Integer.rotateLeft(w, 17) + u;
    return sig ^ s;
  }

  /**
   * Splits forward like splitTokens, but a piece closes when the low two bits of (rotateLeft(lane,
   * 7) + tag) ^ s are clear.
   */
  public List<String> splitTokensAlt(String input) {
    int s = this.state;
    int tag = Integer.reverseBytes(s) ^ 0x392d2150;
    int lane = 959258960;

    String str = (input == null) ? "" : input;
    int L = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < L; i++) {
      char c = str.charAt(i);

      int anchor = s + (tag - this.state);
      s = anchor + (lane - this.state + (Integer.reverseBytes(anchor) ^ anchor));
      int acc = (lane + lane) * 561;
      Integer.bitCount(tag);
      Integer.reverseBytes(tag);
      Integer.rotateLeft(tag, c & 31);

      for (int t = 0; t < 3; t++) {
        // Three passes, each recomputing s from its own bit count, acc and tag.
        s = (Integer.bitCount(s) ^ acc) - ((s | tag) ^ tag & 0x77);
      }
      lane = acc ^ (Integer.rotateLeft(tag, s & 31) ^ s << (acc & 31));

      sb.append(c);
      if (((Integer.rotateLeft(lane, 7) + tag ^ s) & 3) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }

    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Produces one byte per input byte, up to 32, carrying bias, x and var along. Each output is the
   * low byte of sig ^ bias.
   */
  public byte[] mixBytesAlt(byte[] data, int mask) {
    int bias = mask ^ this.state;
    int var = 959258542;
    int x = Integer.reverseBytes(bias) ^ 0x392d1fae;

    byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];

    for (int i = 0; i < out.length; i++) {
      int v = (int) data[i];

      bias += x ^ bias ^ v;
      for (int t = 0; t < 4; t++) {
        // Four passes. The ternary compares reverse(bias) ^ bias with the pass number, and bias
        // does not change inside this loop.
        x += (Integer.reverse(bias) ^ bias) <= t
          ? ((x | bias) ^ x & 0x361) - (bias + x) * 29
          : Integer.bitCount(this.state) ^ x;
      }

      var -= Integer.reverseBytes(bias) ^ bias;
      x = var * bias ^ ((bias | x) ^ bias & 0x11d) - (x ^ var);

      int sig = Integer.rotateLeft(var, 17) + x;
      out[i] = (byte) (sig ^ bias);
    }
    return out;
  }

  /**
   * Follows the same scheme as gcdHash: the gcd of |x| and |y|, padded with the low bytes of d and
   * c plus one, XORed with sig.
   */
  public long gcdMixAlt(int x, int y) {
    int s = x ^ y ^ this.state;
    int flag = Integer.reverseBytes(s) ^ 0x392d2022;
    int basis = 959258658;

    int b = Integer.bitCount(basis) ^ 0x392d2022 ^ basis >>> (this.state & 31) ^ flag - (s + flag ^ basis * x);
    int d = Integer.rotateRight(b, x & 31);
    int c = basis - (Integer.reverse(b) ^ 0x392d2022);
    int m = (b + c) * 397;
    Integer.rotateLeft(c, this.state & 31);

    for (int i = 0; i < 3; i++) {
      // Three passes, each shifting m left by c's low five bits and adding a term built from c and
      // d.
      m ^= (m << (c & 31)) + ((c | d) ^ c & 0x79);
    }

    long u = Math.abs((long) x) + (d & 0xff) + 1L;
    long v = Math.abs((long) y) + (c & 0xff) + 1L;
    long t;

    // Euclid's loop. For u = 9 and v = 6, the pairs go (6, 3), (3, 0), leaving u = 3.
    while (v != 0L) {
      t = v;
      v = u % v;
      u = t;
    }

    int sig = m ^ (d ^ Integer.rotateLeft(c, 25));
    return u ^ sig;
  }

  /**
   * Seeded hash of the first 64 characters, read last to first. It returns rotateLeft(var, 26) -
   * mode, XORed with bias.
   */
  public int hashStringAlt(String input, int seed) {
    int bias = seed ^ this.state;
    int var = 959258516;
    int mode = Integer.reverse(bias) ^ 0x392d1f94;

    String str = (input == null) ? "" : input;
    int L = Math.min(str.length(), 64);

    for (int i = 0; i < L; i++) {
      char c = str.charAt(L - 1 - i);

      int sh = bias & 31;
      var -= Integer.rotateRight(var, sh);

      for (int t = 3; t > 0; t--) {
        // A logical shift by the character's low five bits, then an XOR with bias squared.
        var = var >>> (c & 31) ^ bias * bias;
        mode -= var >>> sh ^ (bias + bias) * 553;
      }

      bias -= bias ^ c ^ (this.state + bias) * 759;
      int ch = mode ^ (Integer.bitCount(var) ^ mode);
      int y = ch ^ ((ch | c) ^ ch & 0x3a9);

      // rotateRight(var, var & 31) & 3 lies in 0..3, so one numbered case runs.
      switch (Integer.rotateRight(var, var & 31) & 3) {
        case 0: y += (bias + bias) * 273 - (bias - bias); break;
        case 1: bias += Integer.rotateRight(bias, y & 31) - (c + var); break;
        case 2: y = (bias + bias) * 921; y += var >>> (this.state & 31); break;
        case 3: var += this.state * y ^ y + y; break;
        default: y ^= (bias << (y & 31)) + (bias + bias);
      }
      mode = y + (Integer.rotateRight(y, var & 31) + (y + y) * 123);
    }

    int sig = Integer.rotateLeft(var, 26) - mode;
    return sig ^ bias;
  }

  /**
   * Produces min(64, max(0, len)) longs. len is folded into base, and each item packs
   * (rotateLeft(var, 17) - s) ^ base over var.
   */
  public List<Long> longSequenceB(int len) {
    int base = this.state ^ len;
    int var = 959259009;
    int s = Integer.reverseBytes(base) ^ 0x392d2181;

    List<Long> out = new ArrayList<>();
    int L = Math.min(64, Math.max(0, len));

    for (int i = 0; i < L; i++) {
      if ((Integer.bitCount(var) ^ s) == 1) {
        s ^= Integer.rotateLeft(var, base & 31) + (s - s);
      } else {
        base -= this.state * base;
      }

      int lift = var >> (base & 31);
      s = s + (lift ^ base + this.state) + this.state + (Integer.highestOneBit(this.state) ^ base);
      // At i = 0 this is var ^ (var ^ base), so the first step sets var to base.
      var ^= (var ^ base) - var * i;
      long hi = Integer.rotateLeft(var, 17) - s ^ base;
      long val32 = (hi << 32) ^ (var & 0xffffffffL);
      out.add(val32);
    }
    return out;
  }

  /**
   * Visits at most 16 rows and 16 cells per row, row by row. Null, short or ragged rows just add
   * fewer cells, and a null matrix returns a value built from the initial values.
   */
  public long mixMatrix(int[][] mat) {
    int s = this.state;
    int mix = Integer.reverseBytes(s) ^ 0x392d1f91;
    int acc = 959258513;

    int R = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int r = 0; r < R; r++) {
      int[] row = mat[r];
      int C = (row == null) ? 0 : Math.min(row.length, 16);
      for (int c = 0; c < C; c++) {
        int cell = mat[r][c];

        int u = acc + (mix ^ s);
        int w = mix + (this.state + u) * 347;
        for (int k = 0; k < 3; k++) {
          // Three passes, each taking s rotated right by a distance from u and w, plus 2s.
          u = Integer.rotateRight(s, (u ^ (Integer.bitCount(u) ^ w)) & 31) + (s + s);
        }

        int sh = cell & 31;
        int z = u + (s >> sh);
        mix = w ^ Integer.rotateLeft(z, z & 31) - (s ^ z);
        acc = z + (Integer.rotateLeft(s, sh) ^ z * s);
      }
    }

    int fold = Integer.rotateLeft(acc, 12) + mix ^ s;
    long hi = fold;
    long lo = acc;
    // fold fills the high half, and acc, zero-extended, fills the low half.
    return (hi << 32) ^ (lo & 0xffffffffL);
  }

  /**
   * Folds the first 32 longs front to back. c forms the low half of the result.
   */
  public long foldLongsB(long[] data) {
    int a = this.state;
    int b = Integer.reverseBytes(a) ^ 0x392d2119;
    int c = 959258905;

    int L = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < L; i++) {
      long v = data[i];
      int lo = (int) (v ^ (v >>> 32));

      Integer.rotateRight(a, b & 31);

      for (int k = 0; k < 4; k++) {
        // Addition binds before XOR, so this is a ^ c ^ (state + c).
        a = a ^ c ^ this.state + c;
      }

      // This parses as (b | lo) ^ (b & 0x2ed), compared signed with a.
      int test = (b | lo) ^ b & 0x2ed;
      if (test > a) {
        a = (a + (((a | a) ^ a & 7) + (b + c)) + b) * 95;
      } else {
        b -= a * c ^ (b + b) * 63;
      }

      a -= c - c + (Integer.bitCount(a) ^ c);
      c ^= b + b;
      b = Integer.bitCount(lo) ^ a;
    }

    int sig = Integer.rotateLeft(c, 6) - b ^ a;
    return ((long) sig << 32) ^ (c & 0xffffffffL);
  }

  /**
   * out[i] is the XOR of the packed words for elements 0..i, so out[i] ^ out[i-1] recovers element
   * i's word.
   */
  public long[] cumulativeLongsAlt(int[] input) {
    int s = this.state;
    int tag = Integer.bitCount(s) ^ 0x392d2136;
    int roll = 959258934;

    int L = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[L];
    long sum = 0L;

    for (int i = 0; i < L; i++) {
      int v = input[i];

      // s ^ s cancels, so t is rotateLeft(s, tag & 31) ^ v.
      int t = s ^ s ^ Integer.rotateLeft(s, tag & 31) ^ v;

      for (int j = 2; j >= 0; j--) {
        // tag + t can wrap, and since neither changes in these three passes, every pass takes the
        // same branch.
        if (tag + t > 15) {
          roll ^= ((t | t) ^ t & 0x2b1) + (Integer.highestOneBit(t) ^ roll);
        } else {
          roll += tag << (j & 31);
        }
      }

      Integer.highestOneBit(roll);
      for (int j = 0; j < 4; j++) {
        roll = tag >>> (t & 31);
      }

      tag = (t ^ tag) - tag * tag;
      s = t - ((this.state | t) ^ t & 0x32a);

      long hi = Integer.rotateLeft(roll, 4) - tag ^ s;
      // The high word comes from hi after the shift, and roll is masked so its sign cannot reach
      // the high half.
      sum ^= (hi << 32) ^ (roll & 0xffffffffL);
      out[i] = sum;
    }
    return out;
  }
}
