/*
 * Turns strings, byte arrays, int, long and double arrays, maps and int grids into repeatable
 * scrambled outputs using only wrapping int arithmetic, rotations, bit reversals, byte swaps and
 * XOR. Each method starts from the public seed field, and sometimes a caller seed, then carries
 * its own local running values from one element to the next, so an element's output can depend on
 * the elements before it. No method assigns to seed, so equal inputs under an unchanged seed give
 * equal results. Inputs are capped at 32 elements, 64 characters or a 16x16 grid, and null inputs
 * behave as empty. finalizeMix first passes its argument through MixHasher6.mixSeed.
 */
package app.hash16;

import app.hash93.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Integer scrambling using bit tricks. */
public final class IntScrambler {
  /**
   * Starting value mixed into every computation below; it is public and mutable, so assigning a
   * new value changes all later results of this instance.
   */
  public int seed = 201903;

  /**
   * Set once by the constructor and read by none of the methods shown here.
   */
  public final long FIXED_KEY;

  /**
   * The field initializer has already given seed its value by the time this body runs; only
   * FIXED_KEY is set here.
   */
  public IntScrambler() {
    FIXED_KEY = 685026738L;
  }

  /** Hashes up to 64 characters of a string together with a seed. */
  public int hashWithSeed(String s, int seed) {
    // When the caller's seed equals the field seed they cancel, e.g. both 201903 gives acc = 0 and
    // reversed = 0, so y starts as the bare constant.
    int acc = seed ^ this.seed;
    int reversed = Integer.reverse(acc);
    int x = 685026776;
    int y = reversed ^ 0x28d4add8;
    // A null string hashes like an empty one: the loop is skipped and the result comes from the
    // starting x, y and acc alone.
    if (s == null) {
      s = "";
    }
    // Only the first 64 characters count, so two strings that share a 64-character prefix hash to
    // the same value.
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      y -= acc - c + (Integer.reverse(c) ^ y);
      int t = acc - (x - c);
      int u = t - (t + y) * 989;
      Integer.highestOneBit(c);
      // Three rounds fold u into y; the shift amount is taken from y's low five bits, giving 0 to
      // 31.
      for (int k = 0; k < 3; k++) {
        y += u + y - (u >> (y & 0x1f));
      }
      x -= Integer.lowestOneBit(this.seed) ^ u ^ x - x;
      int w = u - (Integer.reverseBytes(this.seed) ^ u);
      // This branch runs only when c + y is exactly 22; otherwise acc is rebuilt by the wrapping
      // multiply below.
      if (c + y == 22) {
        x -= y >>> (y & 0x1f);
        acc = w ^ Integer.rotateRight(w, x & 0x1f);
      } else {
        acc = w - ((w + w) * 795 + (x + w) * 831);
      }
    }
    // Addition binds tighter than XOR, so the result is (rotateLeft(x, 14) + y) ^ acc.
    return Integer.rotateLeft(x, 14) + y ^ acc;
  }

  /** Maps up to 32 bytes to scrambled bytes. */
  public byte[] mixBytes(byte[] in, int seed) {
    // XORing the two seeds makes equal seeds cancel to 0, so bitCount(acc) is 0 and y starts as
    // the bare constant.
    int acc = seed ^ this.seed;
    int bits = Integer.bitCount(acc);
    int x = 685027298;
    int y = bits ^ 0x28d4afe2;
    // A null array gives an empty result; otherwise the output length is min(length, 32), and
    // bytes past index 31 are ignored.
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      // Three rounds stir acc with x and y before the current byte is used.
      for (int k = 0; k < 3; k++) {
        int t = acc - y * x;
        acc = t + (x - y - (t - y));
      }
      y = x * acc;
      // The byte is sign-extended, but masking keeps 0 to 31; for example b = -1 gives shift 31.
      int shift = b & 0x1f;
      int t = acc - (Integer.rotateRight(acc, shift) ^ (Integer.highestOneBit(acc) ^ x));
      int u = t ^ (Integer.highestOneBit(t) ^ y);
      int state = this.seed;
      int v = u ^ u + state;
      // pick is 0 to 3; values 2 and 3 reach the default branch, which leaves x and y as they are.
      int pick = 3 & (Integer.lowestOneBit(state) ^ v);
      switch (pick) {
        case 0: {
          x += (v >> shift) - (b + x) * 17;
        }
        break;
        case 1: {
          x += (v + this.seed) * 459 + (x << shift);
        }
        break;
        default: {
          Integer.lowestOneBit(y);
        }
        break;
      }
      // & binds tighter than ^, so this is (seed | y) ^ (y & 0x256).
      acc = (this.seed | y) ^ y & 0x256;
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(x, 7) + y ^ acc);
    }
    return out;
  }

  /** Maps up to 32 ints to scrambled ints. */
  public int[] mixInts(int[] arr) {
    // state carries from one element to the next, so each output depends on the elements read
    // before it.
    int state = this.seed;
    int acc = 0x28d4ae16 ^ Integer.reverse(state);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Subtraction binds tighter than XOR, and state - state is 0, so t is acc + state.
      int t = acc + state ^ state - state;
      int u = state + ((state + state) * 855 - ((this.seed | state) ^ state & 4));
      // The product u * t wraps on overflow, so the test compares the wrapped value. The element v
      // enters only through the rotation in this first branch; when the else branch runs, this
      // position's t does not depend on v.
      if (u * t <= t) {
        t = t + (Integer.rotateRight(t, v & 0x1f) - (Integer.lowestOneBit(this.seed) ^ acc)) - (u ^ acc);
      } else {
        acc += t * acc + (u + t);
      }
      int w = (t ^ acc) + ((t | acc) ^ t & 0x3a2);
      for (int k = 0; k < 3; k++) {
        acc ^= (Integer.reverseBytes(w) ^ t) + (acc - acc);
      }
      // XOR binds last, so state becomes w ^ (w + t).
      state = w ^ w + t;
      // Evaluates as (rotateLeft(t, 11) - acc) ^ state.
      out[i] = Integer.rotateLeft(t, 11) - acc ^ state;
    }
    return out;
  }

  /** Mixes two ints, then folds in the gcd of their adjusted magnitudes. */
  public long combinePair(int a, int b) {
    // At this point a and b enter symmetrically; the order of the pair still matters later through
    // shift = a & 0x1f and the separate la and lb terms.
    int acc = a ^ b ^ this.seed;
    int y = Integer.reverse(acc) ^ 0x28d4b16e;
    int x = 685027694 - (685027694 * acc ^ acc + y);
    int z = y + (x + x) * 735;
    int shift = a & 0x1f;
    int w = acc - (z >> shift);
    // Four rounds; the test uses the wrapped product (w + k) * 509, so overflow decides the branch
    // as often as magnitude does.
    for (int k = 0; k < 4; k++) {
      if ((w + k) * 509 <= w) {
        x ^= w + w;
      } else {
        w = (Integer.lowestOneBit(z) ^ z) - (z + z);
      }
    }
    Integer.rotateLeft(w, x & 0x1f);
    for (int k = 0; k < 4; k++) {
      z ^= Integer.reverse(w) ^ x;
    }
    int v = x + (w >>> shift);
    // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of staying
    // negative. Adding (w & 0xff) + 1 makes la and lb at least 1, so the gcd loop below always
    // starts with positive values and ends.
    long la = Math.abs((long) a) + (w & 0xff) + 1L;
    long lb = Math.abs((long) b) + (v & 0xff) + 1L;
    // Euclid's algorithm
    while (true) {
      // Each pass turns (la, lb) into (lb, la % lb), and when the new la is zero, t holds the gcd.
      // Example: la = 12, lb = 8 gives (8, 4), then (4, 0); on the next pass t = 4, la = 0, and 4
      // is returned XORed with the mix.
      long t = la;
      la = lb;
      if (la == 0L) {
        // The int mix is sign-extended to long, so a negative mix also flips all of the upper 32
        // bits of the gcd.
        return t ^ (w ^ Integer.rotateLeft(v, 23) ^ z);
      }
      lb = t % la;
    }
  }

  /** Scrambles a single int. */
  public int scrambleValue(int v) {
    int acc = v ^ this.seed;
    int y = Integer.reverse(acc) ^ 0x28d4b058;
    // Any int XORed with itself is 0, so zero is always 0.
    int zero = y ^ y;
    int x = 685027416 - ((Integer.bitCount(685027416) ^ acc) - acc * acc);
    int z = acc + (this.seed + acc) * 869;
    for (int i = 0; i < 2; i++) {
      int shift = z & 0x1f;
      // Rotation moves bits but never creates or drops them, so this test holds exactly when z is
      // 0.
      if (Integer.rotateLeft(z, shift) == zero) {
        x += (zero | x) ^ zero & 0x14d ^ (Integer.highestOneBit(z) ^ zero);
      } else {
        z += Integer.rotateLeft(zero, shift) + (zero - z);
      }
    }
    // Addition binds tighter than XOR, so z is XORed with the whole sum that follows it.
    return z ^ Integer.rotateLeft(x, 30) + (zero ^ (x + zero) * 43 + (x + x) * 701);
  }

  /** Splits the reversed string (up to 64 chars) into chunks at scrambled break points. */
  public List<String> splitChunks(String s) {
    // The characters are read from the end of the capped prefix backward. Each piece holds at
    // least one character, and the pieces joined in order give the first min(length, 64)
    // characters reversed; for example, "abc" is read as c, b, a.
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x28d4b07b;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // For a 100-character string n is 64, so indices 63 down to 0 are read and characters 64 to
      // 99 are ignored.
      char c = s.charAt(n - 1 - i);
      // state and acc here are built only from seed and constants, never from c, so for a fixed
      // seed the cut positions depend only on how many characters have been read.
      state -= Integer.rotateRight(685027451, acc & 0x1f);
      for (int k = 0; k < 4; k++) {
        state ^= this.seed * 685027451;
      }
      acc = acc + (state - state) ^ Integer.bitCount(685027451);
      for (int k = 0; k < 3; k++) {
        int fieldSeed = this.seed;
        int t = acc ^ fieldSeed ^ 0x51a960f6;
        acc = t ^ (t + 685027451) * 323 - (Integer.highestOneBit(fieldSeed) ^ t);
      }
      cur.append(c);
      // Mask 5 tests bits 0 and 2; a piece is closed after the current character when both bits
      // are clear.
      if (((Integer.rotateLeft(685027451, 2) + acc ^ state) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing characters that did not end at a cut; the length check keeps an empty
    // piece out of the list.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /** Maps up to 32 bytes to scrambled bytes; the input values themselves are not mixed in. */
  public byte[] cipherBytes(byte[] in, int seed) {
    int acc = seed ^ this.seed;
    int swapped = Integer.reverseBytes(acc);
    int x = 685027468;
    int y = swapped ^ 0x28d4b08c;
    // A null array gives an empty result; otherwise the output length is min(length, 32).
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      // t is rebuilt for each byte from x, acc and seed, which the previous byte's pass has
      // updated.
      int t = x + ((Integer.reverseBytes(this.seed) ^ acc) + (acc >> (this.seed & 0x1f)));
      int sel = (t ^ acc) & 3;
      switch (sel) {
        case 0: {
          y ^= t >> (t & 0x1f) ^ acc - t;
        }
        break;
        case 1: {
          acc -= (Integer.highestOneBit(t) ^ y) - (acc << (t & 0x1f));
        }
        break;
        case 2: {
          int bitsMix = Integer.bitCount(t) ^ y;
          y = y ^ Integer.bitCount(acc) ^ bitsMix;
        }
        break;
        case 3: {
          acc -= y * acc + t * acc;
        }
        break;
        default: {
          acc -= (Integer.lowestOneBit(acc) ^ acc) - (t - acc);
        }
        break;
      }
      int u = y ^ ((acc | t) ^ acc & 0xf2 ^ t * y);
      y = u + ((u | u) ^ u & 0x2d2);
      x = t + ((t | t) ^ t & 0x1bd) ^ (this.seed ^ y);
      // The cast keeps the low 8 bits; addition binds tighter than XOR.
      out[i] = (byte) (Integer.rotateLeft(x, 2) + y ^ acc);
    }
    return out;
  }

  /** Maps up to 32 ints to scrambled ints using rotations. */
  public int[] rotateInts(int[] arr) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int x = 685027720;
    int y = reversed ^ 0x28d4b188;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Integer.lowestOneBit(0) is 0, so a zero element changes state only through x.
      state ^= Integer.lowestOneBit(v) ^ x;
      y -= x ^ v;
      // The rotation amount comes from the element's low five bits, so elements that differ only
      // above bit 4 rotate by the same amount.
      int w = Integer.rotateLeft(state, v & 0x1f);
      // Evaluates as ((y | state) ^ (y & 0x15a)) < state, a signed comparison.
      if (((y | state) ^ y & 0x15a) < state) {
        y += state - w;
      }
      x = state + y + ((y | y) ^ y & 0x270);
      for (int k = 0; k < 3; k++) {
        x += y + y - Integer.rotateLeft(y, state & 0x1f);
      }
      // Evaluates as (rotateLeft(x, 25) - y) ^ state.
      out[i] = Integer.rotateLeft(x, 25) - y ^ state;
    }
    return out;
  }

  /** Maps the reversed string (up to 64 chars) to printable characters in [32, 95]. */
  public String scrambleText(String s) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int x = 685027665;
    int y = swapped ^ 0x28d4b151;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads the capped prefix back to front, so the output is built from the reversed first
      // min(length, 64) characters.
      char c = s.charAt(n - 1 - i);
      // Four rounds; each one updates either x or state, depending on a signed comparison.
      for (int k = 0; k < 4; k++) {
        if ((state ^ y) >= x) {
          x = (state + y) * 737;
        } else {
          state = (state ^ Integer.reverse(y)) + y * state;
        }
      }
      // x - (x + state) leaves x equal to -state, with wrapping.
      x -= x + state;
      int t = y ^ c * state - Integer.rotateRight(x, state & 0x1f);
      int shift = t & 0x1f;
      for (int j = 0; j < 3; j++) {
        x -= (x + x) * 159 ^ Integer.rotateLeft(x, shift);
      }
      y = t + ((t << (this.seed & 0x1f)) - (state + t) * 807);
      // The 6-bit mask gives 0 to 63, and adding 32 maps that to characters 32 (space) through 95
      // (underscore); the output length equals n.
      sb.append((char) (((Integer.rotateLeft(x, 23) ^ state ^ y) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Distributes up to 64 characters over 7 counters. */
  public int[] bucketCounts(String s) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int x = 685026897;
    int y = reversed ^ 0x28d4ae51;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    // Seven counters; every character adds 1 to 4 to exactly one of them, so the counts sum to
    // between n and 4n.
    int[] out = new int[7];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int fieldSeed = this.seed;
      int t = x + (((state | y) ^ state & 0x1c4) + y * fieldSeed);
      y ^= (t + state) * 381 ^ (Integer.bitCount(fieldSeed) ^ t);
      int fieldSeed2 = this.seed;
      x = t + (state ^ fieldSeed2);
      // The shift binds tighter than &, so the low two bits of the shifted y choose the case.
      switch (y >> (state & 0x1f) & 3) {
        case 0: {
          // y - y cancels. Case 0 is the only place the character enters, and only through its bit
          // count, so for example 'a' and 'b' (three set bits each) affect the counts alike.
          state += y - y + (Integer.bitCount(c) ^ state);
        }
        break;
        case 1: {
          x -= state - fieldSeed2;
        }
        break;
        case 2: {
          y += Integer.reverseBytes(fieldSeed2) ^ state;
        }
        break;
        default: {
          x += x ^ x;
        }
        break;
      }
      // Clearing the sign bit keeps the dividend non-negative, so % 7 gives an index from 0 to 6;
      // (y & 3) + 1 adds between 1 and 4, e.g. 3 when y & 3 is 2.
      out[((Integer.rotateLeft(x, 29) ^ state ^ y) & 0x7fffffff) % 7] += (y & 3) + 1;
    }
    return out;
  }

  /** Maps up to 32 ints to scrambled ints. */
  public int[] transformInts(int[] arr) {
    int reversed = Integer.reverse(this.seed);
    int x = 685027123;
    int y = reversed ^ 0x28d4af33;
    // A null array gives an empty result; otherwise the output length is min(length, 32).
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // y | y is y, and y ^ (y & 0x189) clears the bits of 0x189 in y.
      int t = (y | y) ^ y & 0x189;
      y -= y >>> (t & 0x1f);
      int u = t ^ (Integer.reverse(t) ^ x) - (y ^ y);
      int shift = y & 0x1f;
      x ^= Integer.rotateRight(x, shift);
      // The low two bits choose among the four cases.
      switch ((Integer.reverseBytes(y) ^ x) & 3) {
        case 0: {
          x += u - this.seed;
        }
        break;
        case 1: {
          x += x * y + (Integer.lowestOneBit(v) ^ y);
        }
        break;
        case 2: {
          y ^= Integer.rotateLeft(u, shift) - (u + u);
        }
        break;
        case 3: {
          u = y * x - this.seed * x;
        }
        break;
        default: {
          x ^= u * v;
        }
        break;
      }
      // Three rounds; each one either changes y in place or multiplies u by y, depending on the
      // masked comparison.
      for (int k = 0; k < 3; k++) {
        if (((u | y) ^ u & 0x11b) >= u) {
          y -= y + y;
        } else {
          u *= y;
        }
      }
      int scaled = (this.seed + x) * 649;
      int w = u + (Integer.rotateLeft(u, v & 0x1f) ^ scaled);
      // Evaluates as (rotateLeft(x, 2) + y) ^ w.
      out[i] = Integer.rotateLeft(x, 2) + y ^ w;
    }
    return out;
  }

  /** Groups scrambled values of up to 32 ints into 10 buckets. */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int x = 685026915;
    int y = reversed ^ 0x28d4ae63;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    // A TreeMap keeps the bucket keys in ascending order from 0 to 9; only buckets that receive a
    // value appear.
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int fieldSeed = this.seed;
      int t = state + (x + fieldSeed - (x + x));
      y += x ^ t;
      // x ^ y ^ x equals y, so after this line x holds y's value.
      x ^= y ^ x;
      switch ((y ^ x) & 3) {
        case 0: {
          y += t + v;
        }
        break;
        case 1: {
          t -= (x | v) ^ x & 0x17c;
        }
        break;
        default: {
          x ^= y - t + ((t | x) ^ t & 0x232);
        }
        break;
      }
      state = t - (fieldSeed ^ y ^ (y + y) * 99);
      // Clearing the sign bit before % 10 keeps the bucket number in 0 to 9.
      int bucket = ((Integer.rotateLeft(x, 19) ^ state ^ y) & 0x7fffffff) % 10;
      List<Integer> bin = buckets.get(bucket);
      if (bin == null) {
        bin = new ArrayList<>();
        buckets.put(bucket, bin);
      }
      // Each bin stores v ^ y rather than v, in the order the elements were read.
      bin.add(v ^ y);
    }
    return buckets;
  }

  /** Generates min(64, max(0, seed)) longs. */
  public List<Long> generateLongs(int seed) {
    int acc = this.seed ^ seed;
    int swapped = Integer.reverseBytes(acc);
    int x = 685026931;
    int y = swapped ^ 0x28d4ae73;
    List<Long> out = new ArrayList<>();
    // The caller's seed sets both the count and the mix: zero or negative gives an empty list, 5
    // gives 5 longs, and 100 is capped at 64.
    int n = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < n; i++) {
      for (int k = 0; k < 2; k++) {
        acc -= Integer.rotateRight(y, this.seed & 0x1f);
      }
      int t = y ^ (this.seed + acc) * 781;
      // Subtraction binds tighter than &, so the rotation amount is (x - (t ^ (t & 0x45))) & 0x1f.
      x = Integer.rotateRight(acc, x - ((t | t) ^ t & 0x45) & 0x1f) ^ (acc + i) * 213;
      for (int k = 0; k < 3; k++) {
        t += this.seed * x;
        x += (x | acc) ^ x & 0x38d ^ t + x;
      }
      int w = t ^ (Integer.reverse(i) ^ acc);
      y = w - Integer.rotateLeft(w, this.seed & 0x1f);
      // The high half is (rotateLeft(x, 11) + y) ^ acc. Masking x to its unsigned 32 bits keeps a
      // negative x from sign-extending; with x = -1 and no mask, every high bit would flip.
      out.add((long) (Integer.rotateLeft(x, 11) + y ^ acc) << 32 ^ x & 0xffffffffL);
    }
    return out;
  }

  /** Maps up to 64 characters to printable characters in [32, 95]. */
  public String transformText(String s) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int x = 685026813;
    int y = bits ^ 0x28d4adfd;
    if (s == null) {
      s = "";
    }
    // Characters are read front to back here, unlike the reversed-order methods.
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int shift = x & 0x1f;
      int rotated = Integer.rotateLeft(x, shift);
      int charShift = c & 0x1f;
      // The character's low five bits set how far y is shifted, so characters that agree in those
      // bits shift alike.
      int t = y ^ rotated - (y << charShift);
      int u = t - (this.seed ^ t);
      for (int k = 0; k < 4; k++) {
        int rot = Integer.rotateRight(x, shift);
        int fieldSeed = this.seed;
        state = rot - ((x | fieldSeed) ^ x & 0x1a4);
        u -= x - fieldSeed - (Integer.highestOneBit(u) ^ x);
      }
      switch ((state ^ state) & 3) {
        case 0: {
          state *= c;
        }
        break;
        case 1: {
          x = x ^ state ^ (Integer.reverse(this.seed) ^ x);
        }
        break;
        case 2: {
          state += Integer.rotateRight(u, state & 0x1f) ^ state >> shift;
        }
        break;
        default: {
          u += (state + x) * 481;
        }
        break;
      }
      state += x >>> charShift ^ (state + state) * 393;
      y = u ^ Integer.rotateRight(u, charShift);
      // x evolves from its own value alone, independent of the character.
      x = x + x - (x ^ Integer.reverse(x));
      // Same output range as scrambleText: the low six bits plus 32 give characters 32 to 95.
      sb.append((char) (((Integer.rotateLeft(x, 15) + y ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Counts up to 32 trimmed strings, each suffixed with a scrambled hex digit. */
  public Map<String, Integer> countStrings(String[] arr) {
    int reversed = Integer.reverse(this.seed);
    int x = 685027706;
    int y = reversed ^ 0x28d4b17a;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String w = arr[i];
      // A null element hashes as 0. The hash comes from the untrimmed string, so " a" and "a" can
      // get different suffixes even though both trim to "a".
      int k = w == null ? 0 : w.hashCode();
      int t = (x ^ x) - ((y | k) ^ y & 0x93);
      int u = t >> (x & 0x1f) ^ y + k;
      for (int j = 0; j < 4; j++) {
        // Four rounds; u is not changed inside the loop, so each round computes t from the same u
        // and seed.
        t = (this.seed | u) ^ u & 0x16;
      }
      int v = y - (k + t);
      y = v ^ (this.seed ^ v);
      x = u + (u - y);
      // Null becomes the empty string, and surrounding whitespace is removed only in the key text.
      String trimmed = arr[i] == null ? "" : arr[i].trim();
      // The suffix is masked to 0 to 31 and written in hex, so it is one or two characters from
      // "0" to "1f"; for example, 26 gives "1a".
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(x, 21) + y ^ t) & 0x1f);
      Integer prev = freq.get(key);
      // Keys that repeat have their count incremented; the LinkedHashMap keeps the order in which
      // each key first appeared.
      freq.put(key, prev == null ? 1 : prev + 1);
    }
    return freq;
  }

  /** Scales up to 32 doubles by scrambled factors. */
  public double[] scaleDoubles(double[] arr) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int x = 685027300;
    int y = swapped ^ 0x28d4afe4;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE bit pattern are kept; for 1.0 (bits 0x3FF0000000000000)
      // that is 0.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      y -= bits;
      // The two low bits of bitCount(seed) ^ state choose one of four updates.
      switch ((Integer.bitCount(this.seed) ^ state) & 3) {
        case 0: {
          state += state + x;
        }
        break;
        case 1: {
          y ^= this.seed + y + (y ^ state);
        }
        break;
        case 2: {
          y += Integer.rotateLeft(state, this.seed & 0x1f) ^ ((this.seed | state) ^ state & 0x1ec);
        }
        break;
        default: {
          state = Integer.rotateRight(y, this.seed & 0x1f);
        }
        break;
      }
      state = (state + x) * 845 + (x + y) * 87;
      int t = x & 0x26f ^ (x | y);
      x = this.seed + state - Integer.rotateRight(t, bits & 0x1f);
      // The multiplier is 1 to 128 and the divisor is at least 1, and y is converted to double
      // before the absolute value so Integer.MIN_VALUE yields 2147483648.0. Zero stays zero, and
      // NaN and infinities carry through.
      out[i] = arr[i] * (((Integer.rotateLeft(x, 25) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** Splits the reversed string (up to 64 chars) into pieces at scrambled break points. */
  public String[] splitWords(String s) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int x = 685027657;
    int y = swapped ^ 0x28d4b149;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Same reversed reading and piece rules as splitChunks: pieces are never empty, and together
      // they give the reversed prefix.
      char c = s.charAt(n - 1 - i);
      y ^= (x ^ c) + y * y;
      int t = state * this.seed;
      int k = 3;
      int fieldSeed;
      // The body runs with k = 3, 2 and 1, and k also feeds the x update. Because a do-while body
      // always runs at least once, fieldSeed is definitely assigned before it is used after the
      // loop.
      do {
        fieldSeed = this.seed;
        t -= t >>> (fieldSeed & 0x1f);
        x -= ((y | k) ^ y & 0x51) + (y + t) * 651;
      } while (--k > 0);
      int u = t * x + (x >>> (fieldSeed & 0x1f)) ^ (x ^ y);
      for (int j = 0; j < 3; j++) {
        int v = x + ((Integer.bitCount(c) ^ u) - (x + c) * 513);
        int fieldSeed2 = this.seed;
        x = v - (v + fieldSeed2 + (y >>> (fieldSeed2 & 0x1f)));
      }
      state = u ^ Integer.reverse(y);
      cur.append(c);
      // Mask 6 tests bits 1 and 2; a piece is closed when both are clear.
      if (((Integer.rotateLeft(x, 14) ^ state ^ y) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    // Passing a zero-length array lets toArray allocate an array of exactly the list's size.
    return out.toArray(new String[0]);
  }

  /** Scrambles a single int. */
  public int mixValue(int v) {
    int acc = this.seed ^ v;
    int swapped = Integer.reverseBytes(acc);
    int x = 685027421;
    int y = swapped ^ 0x28d4b05d;
    // The two low bits of acc XORed with the constant choose the branch.
    switch ((0x28d4b05d ^ acc) & 3) {
      case 0: {
        x = 685027421 + ((acc << (acc & 0x1f)) + (Integer.lowestOneBit(acc) ^ 0x28d4b05d));
      }
      break;
      case 1: {
        acc ^= y - v;
      }
      break;
      case 2: {
        y += (acc + acc) * 491 - (685027421 + y);
      }
      break;
      case 3: {
        acc = 685027421 * v;
      }
      break;
      default: {
        x = 685027421 + (acc ^ v);
      }
      break;
    }
    int t = y - (Integer.bitCount(this.seed) ^ x ^ x - y);
    Integer.rotateLeft(t, v & 0x1f);
    for (int k = 0; k < 3; k++) {
      // t - t cancels, so each round sets t to -(t * t), wrapping.
      t = t - t - t * t;
    }
    int shift = acc & 0x1f;
    // & binds tighter than ^, so this is t ^ (t & 0x1ce) ^ (t >> shift) ^ t; the two bare t terms
    // cancel, leaving (t & 0x1ce) ^ (t >> shift).
    int w = (t | t) ^ t & 0x1ce ^ t >> shift ^ t;
    // w - w is 0, so the rotated sum is x + rotateLeft(x, shift), and w is added after the
    // rotation.
    return acc ^ Integer.rotateLeft(x + (Integer.rotateLeft(x, shift) - (w - w)), 7) + w;
  }

  /** Scales up to 32 doubles by scrambled factors. */
  public double[] normalizeDoubles(double[] arr) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int x = 685027180;
    int y = reversed ^ 0x28d4af6c;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // As in scaleDoubles, only the low 32 bits of the double's bit pattern feed the mix.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int fieldSeed = this.seed;
      int t = (x + fieldSeed) * 719;
      int u = state + (state + fieldSeed);
      // The shift binds tighter than the comparison, so y shifted left by u's low five bits is
      // compared with 6 as a signed value.
      if (y << (u & 0x1f) > 6) {
        // t ^ (t ^ t) is t, which is then shifted right arithmetically by the low five bits of the
        // double's pattern.
        t = (t ^ (t ^ t)) >> (bits & 0x1f);
      } else {
        u += (u + fieldSeed) * 65;
      }
      state = u + (u - bits ^ ((u | y) ^ u & 0x3ab));
      int w = y - (t >>> (y & 0x1f));
      y = state * w - (w & 0x137 ^ (t | w));
      x = y * fieldSeed;
      // The same scaling as scaleDoubles: a factor of 1 to 128 divided by |y| + 1.
      out[i] = arr[i] * (((Integer.rotateLeft(x, 19) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** Combines two ints into one scrambled int. */
  public int combineInts(int a, int b) {
    int acc = b ^ a ^ this.seed;
    int y = Integer.reverse(acc) ^ 0x28d4b153;
    int x = (Integer.highestOneBit(685027667) ^ 0x28d4b153) - (acc + y) * 601;
    int t = 685027667 - y;
    // t ^ t is 0, so u holds the bare constant 0x28d4b153 whatever the inputs are.
    int u = t ^ t ^ 0x28d4b153;
    int w = x + ((x ^ y) - Integer.rotateRight(y, x & 0x1f)) + (u << (a & 0x1f));
    int z;
    // u * w wraps on overflow, and the signed result is compared with the raw a.
    if (u * w >= a) {
      z = y - y * w;
      u += u >> (this.seed & 0x1f);
    } else {
      z = (this.seed + u) * 447 + (u - w);
    }
    // Evaluates as rotateLeft(u, 3) ^ w ^ z.
    return Integer.rotateLeft(u, 3) ^ w ^ z;
  }

  /** Generates min(64, max(0, seed)) longs. */
  public List<Long> generateHashes(int seed) {
    int acc = this.seed ^ seed;
    int swapped = Integer.reverseBytes(acc);
    int x = 685027711;
    int y = swapped ^ 0x28d4b17f;
    List<Long> out = new ArrayList<>();
    // Same count rule as generateLongs: min(64, max(0, seed)).
    int n = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < n; i++) {
      // Evaluates as ((y - acc) ^ (x * y)) ^ highestOneBit(i), and highestOneBit(0) is 0.
      int t = y - acc ^ x * y ^ Integer.highestOneBit(i);
      int fieldSeed = this.seed;
      int u = t + (y + fieldSeed) * 811;
      int w = u + i;
      // Addition binds tighter than &, so the case is (fieldSeed + u) & 3.
      switch (fieldSeed + u & 3) {
        case 0: {
          y ^= Integer.rotateLeft(y, u & 0x1f);
        }
        break;
        case 1: {
          w ^= Integer.rotateRight(u, u & 0x1f);
        }
        break;
        case 2: {
          w = u >> (i & 0x1f) ^ (Integer.lowestOneBit(u) ^ y);
        }
        break;
        default: {
          u += (y | i) ^ y & 0x109 ^ Integer.rotateLeft(u, u & 0x1f);
        }
        break;
      }
      acc = (u + y) * 895;
      // When i is 0 the test becomes 0 > y, so this branch runs then only if y is negative.
      if (y * i > y) {
        y ^= w + w + (Integer.lowestOneBit(i) ^ w);
        acc ^= w >> (this.seed & 0x1f);
      } else {
        y ^= (y | w) ^ y & 0x8e;
      }
      x = w - (Integer.lowestOneBit(acc) ^ acc);
      // Same packing as generateLongs: a mixed high word, then x as the unsigned low word.
      out.add((long) (Integer.rotateLeft(x, 9) + y ^ acc) << 32 ^ x & 0xffffffffL);
    }
    return out;
  }

  /** Scrambles up to 32 ints, then selection-sorts them (descending when the flag is set). */
  public int[] sortInts(int[] arr, boolean descending) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x28d4b06d;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      Integer.lowestOneBit(acc);
      for (int k = 0; k < 3; k++) {
        acc = (state + 685027437) * 505;
      }
      int t = acc ^ ((this.seed | 0x28d4b06d) ^ 0xbe1e0e45) ^ Integer.rotateRight(state, state & 0x1f);
      // This is the only place the element v enters the running acc.
      acc = t + ((685027437 << (t & 0x1f)) + (v + t));
      state += Integer.reverse(acc) ^ 0x28d4b06d ^ (state ^ state);
      out[i] = Integer.rotateLeft(685027437, 16) + acc ^ state;
    }
    // Selection sort: each pass finds the smallest (or largest) value in positions i to n-1 and
    // swaps it into position i. The strict comparison keeps the earliest of equal values, and a
    // swap with best == i leaves the array as it was; with n at most 32 the quadratic cost stays
    // small.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /** Splits the reversed string (up to 64 chars) into pieces at scrambled break points. */
  public String[] splitTokens(String s) {
    int swapped = Integer.reverseBytes(this.seed);
    int x = 685026872;
    int y = swapped ^ 0x28d4ae38;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // Evaluates as (y | x) ^ (y & 0x1c7).
      int t = (y | x) ^ y & 0x1c7;
      int u = t + (t + x - (y >>> (x & 0x1f)));
      switch ((Integer.reverseBytes(x) ^ u) & 3) {
        case 0: {
          x += y ^ y;
        }
        break;
        case 1: {
          u = this.seed + x;
        }
        break;
        case 2: {
          y -= u - this.seed;
        }
        break;
        default: {
          u = u - y - (Integer.bitCount(c) ^ x);
        }
        break;
      }
      // The character's low five bits set the rotation of y, so the character affects the later
      // cut through x.
      x -= Integer.rotateLeft(y, c & 0x1f);
      cur.append(c);
      // Only bit 2 is tested, so a cut happens whenever that bit of the mix is clear.
      if (((Integer.rotateLeft(x, 11) + y ^ u) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[0]);
  }

  /** Scales up to 32 doubles by scrambled factors. */
  public double[] weighDoubles(double[] arr) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int x = 685027306;
    int y = reversed ^ 0x28d4afea;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(arr[i]);
      // The rotated x's two low bits choose one of four cases; case 1 leaves x and y unchanged.
      switch (Integer.rotateRight(x, state & 0x1f) & 3) {
        case 0: {
          x = (Integer.lowestOneBit(bits) ^ x) + (x >> (y & 0x1f)) ^ x;
        }
        break;
        case 1: {
          Integer.rotateRight(state, x & 0x1f);
        }
        break;
        case 2: {
          x -= (state + y) * 257 - (state + bits);
        }
        break;
        case 3: {
          y -= state * x ^ y >>> (y & 0x1f);
        }
        break;
      }
      state = (this.seed + x) * 817;
      Integer.rotateRight(y, state & 0x1f);
      // Evaluates as (state ^ (state & 0x206)) + (x << (x & 0x1f)), bringing the double's low bits
      // back into y.
      y = ((state | bits) ^ state & 0x206) + (x << (x & 0x1f));
      // The same factor form as the other double methods, with a multiplier from 1 to 128 and a
      // divisor of at least 1.
      out[i] = arr[i] * (((Integer.rotateLeft(x, 16) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** Hashes up to 64 characters of a string together with a seed. */
  public int hashStringSeeded(String s, int seed) {
    // Equal seeds cancel to 0 here, just as in hashWithSeed.
    int acc = seed ^ this.seed;
    int swapped = Integer.reverseBytes(acc);
    int x = 685026810;
    int y = swapped ^ 0x28d4adfa;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = x + Integer.rotateRight(x, this.seed & 0x1f) - acc * acc;
      int u = y - (Integer.rotateLeft(y, c & 0x1f) ^ t * t);
      acc ^= (t + u) * 41 ^ (Integer.highestOneBit(u) ^ u);
      // The ternary picks between seed + acc and t + acc using a signed comparison of
      // reverse(seed) ^ acc against acc.
      x = t - ((Integer.reverse(this.seed) ^ acc) > acc ? this.seed + acc : t + acc);
      // Rotating leaves acc unchanged when the amount u & 0x1f is 0, or when acc is 0 or -1, among
      // other repeating bit patterns; in those cases the else formula sets y.
      if (Integer.rotateRight(acc, u & 0x1f) != acc) {
        y = u ^ (x + acc) * 251 ^ this.seed + acc;
      } else {
        y = u - (u * u - (x >> (this.seed & 0x1f)));
      }
    }
    // Evaluates as rotateLeft(x, 22) ^ acc ^ y.
    return Integer.rotateLeft(x, 22) ^ acc ^ y;
  }

  /**
   * Folds up to the first 32 longs, visited from last to first, into one long: each value is
   * collapsed to an int, stirred into x, y and state through a four-way switch and a signed test,
   * and the result packs a mixed word above x's unsigned bits. A null or empty array returns a
   * value built from the starting state alone.
   */
  public long foldLongs(long[] arr) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int x = 685027211;
    int y = reversed ^ 0x28d4af8b;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      // With n capped at 32, this visits indices 31 down to 0 of a longer array.
      long lv = arr[n - 1 - i];
      // XORs the high half into the low half; for example, 0x0000000100000001L gives 0, because
      // its two halves are equal.
      int v = (int) (lv ^ lv >>> 32);
      int t = x - (state ^ v);
      int shift = y & 0x1f;
      switch (Integer.rotateRight(t, shift) & 3) {
        case 0: {
          t ^= y + t;
        }
        break;
        case 1: {
          state ^= y + t + ((y | state) ^ y & 0x384);
        }
        break;
        case 2: {
          y -= state << shift;
        }
        break;
        default: {
          t += Integer.rotateRight(state, v & 0x1f);
        }
        break;
      }
      x = t ^ y * state - (state - v);
      int shift2 = y & 0x1f;
      // The comparison is signed, so any negative rotated state also takes this branch.
      if (Integer.rotateRight(state, shift2) < 24) {
        x = Integer.rotateRight(y, this.seed & 0x1f) ^ x;
        state = (y ^ v) - Integer.rotateRight(y, shift2);
      } else {
        y += (x | y) ^ x & 0x11a;
      }
      state ^= this.seed + y;
    }
    // The same high and low packing as the generators; masking x keeps its sign from reaching the
    // high word.
    return (long) (Integer.rotateLeft(x, 29) ^ state ^ y) << 32 ^ x & 0xffffffffL;
  }

  /** Scrambles up to 32 ints, then insertion-sorts them (descending when the flag is set). */
  public int[] insertionSortInts(int[] arr, boolean descending) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int x = 685027249;
    int y = reversed ^ 0x28d4afb1;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = state - (y + y - (state + state));
      int u = x - Integer.rotateRight(y, v & 0x1f);
      switch (y - t & 3) {
        case 0: {
          y ^= ((u | t) ^ u & 0x3da) + (t - this.seed);
        }
        break;
        case 1: {
          y += u ^ y;
        }
        break;
        default: {
          y -= this.seed * u;
        }
        break;
      }
      state = t - ((Integer.highestOneBit(t) ^ y) + (t - v));
      if ((Integer.bitCount(y) ^ y) < y) {
        y += state - v - (u >> (this.seed & 0x1f));
        x = y * y;
      } else {
        x = u - ((state | y) ^ state & 0x2e7 ^ (y + y) * 491);
      }
      out[i] = Integer.rotateLeft(x, 21) ^ state ^ y;
    }
    // Insertion sort: larger (or smaller) earlier values shift right until v's place is found.
    // Example ascending [3, 1]: v = 1, 3 shifts into index 1, j ends at -1, and v lands at index
    // 0.
    for (int i = 1; i < n; i++) {
      int v = out[i];
      int j;
      for (j = i - 1; j >= 0; j--) {
        // Strict comparisons stop at an equal value, so v is placed after values equal to it.
        boolean swap = descending ? out[j] < v : out[j] > v;
        if (!swap) {
          break;
        }
        out[j + 1] = out[j];
      }
      out[j + 1] = v;
    }
    return out;
  }

  /** Distributes up to 64 characters over 4 counters. */
  public int[] bucketCountsQuad(String s) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int x = 685026817;
    int y = reversed ^ 0x28d4ae01;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    // Four counters; each character adds 1 to 4 to one of them, so the sum lies between n and 4n.
    int[] out = new int[4];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = y - (state * c + (y + c));
      // The char is widened to int before its bytes are reversed, so it lands in the top two
      // bytes.
      int u = state - ((x ^ Integer.reverseBytes(c)) - (Integer.reverseBytes(state) ^ state));
      x = u - this.seed;
      state = u - (Integer.rotateRight(x, c & 0x1f) + (x + u) * 131);
      for (int k = 0; k < 3; k++) {
        // x ^ x cancels, so x becomes seed ^ state on every pass.
        x = x ^ x ^ (this.seed ^ state);
        t = Integer.rotateRight(state, t & 0x1f);
      }
      y = x - this.seed;
      // Clearing the sign bit and taking % 4 leaves the same value as the index's low two bits.
      out[((Integer.rotateLeft(x, 4) ^ state ^ y) & 0x7fffffff) % 4] += (y & 3) + 1;
    }
    return out;
  }

  /** Copies a map, prefixing each key and suffixing it with a scrambled hex value. */
  public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int x = 685027441;
    int y = reversed ^ 0x28d4b071;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives a new empty map; the input map is only read, never written.
    if (m == null) {
      return out;
    }
    // A null prefix is treated as empty.
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into "null", and the same happens for values below.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = x + x * h;
      int stamp = t - (h + t ^ ((t | y) ^ t & 0xd5));
      // state and y carry over from entry to entry, so a key's suffix depends on its position in
      // the map's iteration order as well as on its text.
      for (int j = 0; j < 4; j++) {
        state -= (state >> (state & 0x1f)) - state * y;
        y ^= (state + state) * 449;
      }
      int w = state - (Integer.rotateRight(y, y & 0x1f) + ((state | state) ^ state & 0x14d));
      int fieldSeed = this.seed;
      state = w - ((w + y) * 507 + y * fieldSeed);
      if (((stamp | fieldSeed) ^ stamp & 0x49) >= stamp) {
        y ^= Integer.rotateRight(state, stamp & 0x1f);
        x = stamp ^ state + state - (y + state);
      } else {
        x = Integer.reverseBytes(stamp) ^ state;
      }
      // toHexString prints the unsigned value in 1 to 8 lowercase digits without leading zeros. If
      // two entries produce the same new key, the later one replaces the earlier.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(x, 26) + y ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Hashes up to a 16x16 corner of a grid into one long. */
  public long hashMatrix(int[][] grid) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int x = 685026869;
    int y = swapped ^ 0x28d4ae35;
    // At most 16 rows and 16 columns are read; rows may differ in length, and null rows are
    // skipped without advancing any state.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int col = 0; col < cols; col++) {
        int v = grid[r][col];
        int fieldSeed = this.seed;
        int t = x + fieldSeed;
        int u = x - (t * t ^ t >> (fieldSeed & 0x1f));
        int w = y ^ fieldSeed;
        // Only cases 1 and 3 change anything, and case 3 is the only place the cell value v
        // enters.
        switch (Integer.rotateRight(u, w & 0x1f) & 3) {
          case 1: {
            t ^= (Integer.highestOneBit(w) ^ t) - (u + u) * 297;
          }
          break;
          case 3: {
            w ^= Integer.highestOneBit(v) ^ u;
          }
          break;
          default: {
          }
          break;
        }
        for (int k = 0; k < 2; k++) {
          // x becomes (seed | t) ^ (t & 0xb), and t then adds x ^ t.
          x = (this.seed | t) ^ t & 0xb;
          t += x ^ t;
        }
        y = w - (t + w) * 545;
        state = y * y + t * x;
      }
    }
    // Packs (rotateLeft(x, 30) ^ state ^ y) above x's unsigned bits; a null or empty grid uses the
    // starting values.
    return (long) (Integer.rotateLeft(x, 30) ^ state ^ y) << 32 ^ x & 0xffffffffL;
  }

  /** Produces running sums of scrambled longs for up to 32 ints. */
  public long[] accumulateLongs(int[] arr) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int x = 685027098;
    int y = bits ^ 0x28d4af1a;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    // A running total: out[i] is the sum of the first i + 1 mixed longs, and the long addition
    // wraps on overflow.
    long total = 0L;
    for (int i = 0; i < n; i++) {
      // A fresh two-slot array each element: one slot holds the rotated x and the other t + v,
      // both folded into x below.
      int[] k = new int[2];
      int v = arr[i];
      int sq = y * y;
      int t = state + ((y + y) * 161 + sq);
      k[0] = Integer.rotateRight(x, v & 0x1f);
      k[1] = t + v;
      for (int j = 0; j < 2; j++) {
        x ^= (k[j] + t) * 913 ^ sq;
      }
      int fieldSeed = this.seed;
      y = t - fieldSeed;
      x ^= ((y | y) ^ y & 0xc4) + (t & 0x1e3 ^ (t | x));
      state = t + (x * fieldSeed + (x >> (y & 0x1f)));
      switch (fieldSeed + state & 3) {
        case 0: {
          x = state ^ v ^ (Integer.reverse(x) ^ state);
        }
        break;
        case 1: {
          x -= Integer.highestOneBit(x) ^ x;
        }
        break;
        default: {
          state = (x ^ x) + (state + y) * 541;
        }
        break;
      }
      // & and << both bind tighter than ^, so the low word is x unsigned and the high word is the
      // mixed value.
      total += x & 0xffffffffL ^ (long) (Integer.rotateLeft(x, 27) ^ state ^ y) << 32;
      out[i] = total;
    }
    return out;
  }

  /** Splits the reversed string (up to 64 chars) into pieces at scrambled break points. */
  public String[] splitBlocks(String s) {
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0x28d4af78;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // Evaluates as ((acc + C) * 759) ^ (C + state), where C is the repeated constant.
      int t = (acc + 685027192) * 759 ^ 685027192 + state;
      int u = state ^ (t + c) * 105 - 685027192 * state;
      acc = t - 685027192;
      for (int k = 0; k < 2; k++) {
        int w = 685027192 + acc;
        // Compares the wrapped product w * 763 with the constant, so the branch depends on
        // overflow, not on magnitude.
        if (w * 763 == 685027192) {
          acc += w * 625;
        } else {
          u -= u * acc + (685027192 >> (acc & 0x1f));
        }
      }
      state = u + (this.seed + u + (685027192 >> (c & 0x1f)));
      cur.append(c);
      // Mask 6 tests bits 1 and 2; a piece is closed after this character when both are clear.
      if (((Integer.rotateLeft(685027192, 12) - acc ^ state) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[0]);
  }

  /** Generates min(64, max(0, seed)) longs. */
  public List<Long> generateSeries(int seed) {
    int acc = this.seed ^ seed;
    int bits = Integer.bitCount(acc);
    int x = 685027569;
    int y = bits ^ 0x28d4b0f1;
    List<Long> out = new ArrayList<>();
    // Same count rule as generateLongs.
    int n = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < n; i++) {
      // k counts down from n - 1 to 0 while i counts up, so the k terms vary in reverse order.
      int k = n - 1 - i;
      int t = (x + y) * 501 + (x ^ x);
      int u = acc - (t ^ acc);
      int w = t + ((this.seed + t) * 555 + (y - k));
      int z = w + Integer.rotateRight(w, k & 0x1f) - (u * u ^ y - 1);
      acc = u ^ ((y | k) ^ y & 0xe7);
      x = acc >>> (this.seed & 0x1f) ^ z;
      // Packs (rotateLeft(x, 13) - y) ^ acc above x's unsigned low word.
      out.add((long) (Integer.rotateLeft(x, 13) - y ^ acc) << 32 ^ x & 0xffffffffL);
    }
    return out;
  }

  /** Scrambles a value already mixed by {@link MixHasher6}. */
  public int finalizeMix(int v) {
    // A new MixHasher6 is created on every call, and its mixSeed result seeds everything that
    // follows.
    int mixed = new MixHasher6().mixSeed(v);
    int swapped = Integer.reverseBytes(this.seed ^ mixed);
    int x = 685027581;
    int y = -1385899511 - ((swapped ^ 0x28d4b0fd) + swapped) * 737
        + (this.seed + 685027581 ^ (swapped ^ 0x28d4b0fd));
    int twice = y + y;
    int w = swapped ^ (Integer.highestOneBit(685027581) ^ twice);
    // The loop runs once with k = 0; reverseBytes(0) is 0, so the XOR leaves x unchanged, the test
    // is false, and x is reduced by seed ^ twice.
    for (int k = 0; k < 1; k++) {
      if ((Integer.reverseBytes(k) ^ x) != x) {
        x = Integer.rotateRight(w, mixed & 0x1f);
      } else {
        x -= this.seed ^ twice;
      }
    }
    // Addition binds tighter than &, so the case is (x + w) & 3; values 2 and 3 reach the default
    // branch.
    switch (x + w & 3) {
      case 0: {
        w ^= twice + twice + (x >>> (x & 0x1f));
      }
      break;
      case 1: {
        w -= this.seed * x;
      }
      break;
      default: {
        x ^= w - this.seed ^ Integer.rotateLeft(twice, w & 0x1f);
      }
      break;
    }
    // Evaluates as (rotateLeft(x, 9) - twice) ^ w.
    return Integer.rotateLeft(x, 9) - twice ^ w;
  }
}
