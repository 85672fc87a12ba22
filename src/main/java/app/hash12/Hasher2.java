/*
 * Derives values from a public, mutable seed and a caller's input: ints, strings, byte and double
 * arrays, int grids and string maps. Each method copies seed into locals and advances a few
 * running words (state, h, acc and the like) once per element. Every element therefore shapes all
 * later outputs, and order matters. Inputs are clamped first: arrays to 32 entries, strings to 64
 * chars, grids to 16 rows of 16 cells, and null counts as empty. No method writes seed, so equal
 * seed and input always give the same output. delegateMix is the only method that calls outside
 * the class.
 */
package app.hash12;

import app.hash108.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only the seed and salt fields. Every public method is a self-contained computation over
 * its arguments and the current seed.
 */
public final class Hasher2 {
  /**
   * Every method starts from this value, so assigning a new seed changes every output. Several
   * methods read it again mid-computation, not only at the start.
   */
  public int seed = 668721;
  /**
   * Fixed once by the constructor. mixBytes and hashStringSeeded take a parameter named salt, and
   * splitStrings declares a local of that name; inside those methods the name means that parameter
   * or local, not this field.
   */
  public final long salt;

  public Hasher2() {
    salt = 49705850L;
  }

  /**
   * Returns at most 32 scaled copies of the inputs; null gives an empty array. acc is carried from
   * one element to the next, so out[i] depends on values[0..i], not on values[i] alone.
   */
  public double[] mixDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 49706716;
    int acc = bitCount ^ 0x2f676dc;
    // The cap means only the first 32 values are read; a 40-element array yields 32 outputs.
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int[] q = new int[3];
      // Casting the long bit pattern to int keeps its low 32 bits, so doubles that differ only in
      // high bits (sign, exponent, top of the mantissa) feed the same bits here.
      int bits = (int) Double.doubleToLongBits(values[i]);
      q[0] = (acc + bits) * 101;
      q[1] = Integer.reverseBytes(bits) ^ state;
      // & binds tighter than ^ and |, so this is acc ^ (acc & 0x2c8): acc with the bits of 0x2c8
      // cleared.
      q[2] = (acc | acc) ^ acc & 0x2c8;
      for (int j = 0; j < 3; j++) {
        // Shift and rotate distances are masked to 0..31; e.g. state & 0x1f with state = 37 gives
        // 5.
        acc -= Integer.rotateRight(h, q[j] & 0x1f) - (acc >> (state & 0x1f));
      }
      int t = (acc ^ (Integer.reverse(seed) ^ state)) + Integer.rotateLeft(state, h & 0x1f);
      int u = t + (t + t);
      // * binds before &, so sel is the low two bits of h*state, a value 0..3 that picks one of
      // the four arms below.
      int sel = h * state & 3;
      if (sel != 0) {
        if (sel != 1) {
          int w;
          if (sel != 2) {
            u = seed * state;
            w = (h | state) ^ h & 0x33e;
          } else {
            w = Integer.rotateRight(u, seed & 0x1f);
          }
          u ^= w;
        } else {
          // Only this arm changes h. h feeds the next element's sel, so one element's branch can
          // switch the arm taken for the next.
          h -= h - seed + Integer.rotateRight(state, u & 0x1f);
        }
      } else {
        u += state ^ state;
      }
      acc = u + (h + h);
      // The multiplier is ((…) & 0x7f) + 1, so 1..128, and the divisor is |acc| + 1, so at least
      // 1. Zero and NaN inputs stay zero and NaN. With acc = 0 and a masked value of 0 the output
      // equals the input.
      out[i] = values[i] * (((Integer.rotateLeft(h, 17) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Mixes one int with the seed into one int, without loops over data. A fixed four-step
   * recurrence on r is followed by one of four adjustments chosen from c.
   */
  public int mixInt(int v) {
    int z = seed ^ v;
    int reverse = Integer.reverse(z);
    int h = 49706265;
    int c = reverse ^ 0x2f67519;
    int r = (Integer.reverse(v) ^ 0x2f67519) - z * 49706265;
    for (int i = 0; i < 4; i++) {
      // c does not change inside this loop, so t is the same in all four passes and only r
      // evolves.
      int t = 49706265 + c;
      r = r + ((r + 49706265) * 711 + t * 923) - t * 487;
    }
    // & binds before ^, giving (seed | c) ^ (c & 0x3ab); the final & 3 keeps sel in 0..3.
    int sel = ((seed | c) ^ c & 0x3ab) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          if (sel != 3) {
            h = 0x2f67519 ^ 49706265 * c;
          } else {
            r -= Integer.rotateRight(c, v & 0x1f);
          }
        } else {
          c -= r + 49706265;
        }
      } else {
        h = 49706265 + r;
      }
    } else {
      h = 0x2f67519 ^ r * c + (v + 49706265);
    }
    int t = c + (h + c);
    // lowestOneBit(r) ^ r clears r's lowest set bit; e.g. r = 12 (1100) gives 8 (1000). + binds
    // before ^, so the result is (rotated + t) ^ r.
    return Integer.rotateLeft(Integer.lowestOneBit(r) ^ r, 22) + t ^ r;
  }

  /**
   * Combines two ints and the seed into one int; a and b enter symmetrically through z = b ^ a ^
   * seed, and a is mixed in again at the end.
   */
  public int combineInts(int a, int b) {
    int[] q = new int[3];
    int z = b ^ a ^ seed;
    int c = Integer.reverse(z) ^ 0x2f674cf;
    int d = z - Integer.rotateLeft(c, 15);
    // >>> shifts in zeros whatever c's sign, and d & 0x1f keeps the distance in 0..31.
    int r = c - (c >>> (d & 0x1f) ^ c * 49706191) + (Integer.bitCount(seed) ^ 0x2f674cf);
    int state = seed;
    q[0] = 49706191 + state;
    q[1] = Integer.reverseBytes(state) ^ r;
    // >> is an arithmetic shift, so a negative r stays negative here (e.g. -65536 >> 15 is -2).
    q[2] = r >> 15;
    for (int j = 0; j < 3; j++) {
      r = q[j] * 49706191 + (d - d);
    }
    int t = 0x2f674cf ^ (Integer.bitCount(49706191) ^ r);
    // The rotate by 6 is taken over t minus the sum, then r is added before the final xor with d.
    return Integer.rotateLeft(t - (((r | d) ^ r & 0xda) + (a ^ t)), 6) + r ^ d;
  }

  /**
   * Reads at most the first 64 chars, walks them last to first, and breaks them into chunks. Each
   * chunk holds chars in reverse order; for "abc" the chars are visited as c, b, a. Joining the
   * returned chunks gives the reversed prefix. Null or empty input returns an empty array.
   */
  public String[] splitChunks(String input) {
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x2f675a9;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // limit - 1 - i visits the clamped prefix backwards, so for a 70-char input the chars read
      // are indices 63 down to 0.
      char ch = input.charAt(limit - 1 - i);
      int t = state - ((state ^ 0x2f675a9) - ((seed | 0x2f675a9) ^ 0x180));
      int u = acc + (t >>> 9 ^ 0xfadfe991);
      for (int j = 0; j < 4; j++) {
        // t - (t ^ lowestOneBit(t)) equals lowestOneBit(t), so the first pass reduces t to its
        // lowest set bit (12 → 4). Later passes leave that power of two, or zero, unchanged.
        t -= Integer.lowestOneBit(t) ^ t;
      }
      acc = u - ((seed ^ u) + (u ^ t));
      int w = t ^ ((t | ch) ^ t & 0xaa);
      // The current char enters only through state, so it shapes the split decision for this char
      // and all later ones.
      state = w + (Integer.reverseBytes(w) ^ 0x2f675a9 ^ (0x2f675a9 ^ ch));
      sb.append(ch);
      // A chunk closes when bits 0 and 2 of the mixed word are both zero, i.e. (value & 5) == 0.
      // The closing char stays in the chunk just emitted.
      if (((Integer.rotateLeft(49706409, 24) + acc ^ state) & 5) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }
    // Keeps the trailing chars after the last split point, so no char is dropped.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Builds one derived int per input (at most 32), then sorts those derived values, not the
   * inputs, ascending or descending as the flag says.
   */
  public int[] sortSelectInts(int[] values, boolean descending) {
    int state = seed;
    Integer.bitCount(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int h = 49706417;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // h & 0x1f picks the shift, so the shift depends on h itself; e.g. h = 33 shifts by 1.
      int t = h + (h + v + (h << (h & 0x1f)));
      int s = seed;
      int u = t ^ t << (s & 0x1f);
      int w = u * s ^ state << (s & 0x1f);
      h = u ^ v + state - (w >> (w & 0x1f));
      int shift = state & 0x1f;
      int d = w - (w >> shift);
      int e;
      // Only the true arm advances state; on the false arm state carries over unchanged to the
      // next element.
      if (((state | d) ^ state & 0xb1) >= d) {
        state = (d << shift) + Integer.rotateLeft(state, s & 0x1f);
        e = d - (d ^ h);
      } else {
        e = d - (state * s ^ (s ^ d));
      }
      out[i] = Integer.rotateLeft(h, 30) ^ state ^ e;
    }
    // Selection sort
    for (int i2 = 0; i2 < n; i2++) {
      int m = i2;
      for (int j = i2 + 1; j < n; j++) {
        // A strict comparison keeps the earliest of equal candidates. Equal ints are
        // indistinguishable, so ties do not affect the result.
        boolean less = descending ? out[j] > out[m] : out[j] < out[m];
        if (less) { m = j; }
      }
      int temp = out[i2]; out[i2] = out[m]; out[m] = temp;
    }
    return out;
  }

  /**
   * Maps each of at most 32 ints to a derived int, carrying h, state and acc forward so each
   * output depends on all earlier elements.
   */
  public int[] transformInts(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 49706573;
    int acc = reverseBytes ^ 0x2f6764d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = h ^ seed + h;
      int u = acc * t;
      int w = state + (u ^ u);
      for (int j = 0; j < 3; j++) {
        // t + t >= t holds for non-negative t unless doubling overflows; e.g. t = 0x40000000
        // doubles to a negative int and takes the else arm.
        if (t + t >= t) {
          w -= t * w - (Integer.bitCount(t) ^ acc);
        } else {
          w ^= w ^ j;
        }
      }
      // - binds before ^, so this is w ^ ((bitCount(w) ^ w) - (t - t)).
      int d = w ^ (Integer.bitCount(w) ^ w) - (t - t);
      h = t - ((t << (d & 0x1f)) + (acc - t));
      // The element enters only as Integer.lowestOneBit(v); e.g. 6 and 10 both contribute 2 here.
      state = seed + d - (d ^ Integer.lowestOneBit(v)) - ((acc | h) ^ acc & 0x179);
      out[i] = Integer.rotateLeft(h, 23) + acc ^ state;
    }
    return out;
  }

  /**
   * Spreads up to 64 chars over three buckets and returns the weighted counts. Each char adds 1 to
   * 4 to one bucket, so the total lies between limit and 4*limit. Empty or null input gives [0, 0,
   * 0].
   */
  public int[] histogramMod3(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 49706038;
    int acc = reverseBytes ^ 0x2f67436;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    int[] buckets = new int[3];
    for (int i = 0; i < limit; i++) {
      char ch = input.charAt(i);
      int r = 2;
      // The do-while body runs twice, with r = 2 and then r = 1.
      do {
        state += Integer.rotateLeft(acc, ch & 0x1f) + (acc ^ Integer.reverse(h));
        acc = Integer.rotateLeft(h, r & 0x1f) ^ state * r;
      } while (--r > 0);
      state += Integer.rotateLeft(h, state & 0x1f);
      int t = acc + (h ^ h) + (ch + h) * 831;
      h += Integer.rotateLeft(h, seed & 0x1f);
      acc = t - (state >> (seed & 0x1f));
      // & 0x7fffffff clears the sign bit before % 3, so the index is 0..2; without it -7 % 3 would
      // be -1. For example -7 masks to 2147483641, which is 1 mod 3. The weight (acc & 3) + 1 is
      // 1..4.
      buckets[((Integer.rotateLeft(h, 22) + acc ^ state) & 0x7fffffff) % 3] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Adds derived offsets to |a| and |b|, takes their gcd by Euclid's method, and xors the gcd with
   * a mixed int.
   */
  public long gcdHashA(int a, int b) {
    int z = a ^ b ^ seed;
    int c = (Integer.reverse(z) ^ 0x2f6748f) + (49706127 + a ^ z - z) ^ z;
    // Subtracting the negative constant adds 618503514 to z, wrapping on overflow.
    int d = z - -618503514;
    int e = c ^ d;
    int f = d ^ (d * c ^ (seed + c) * 827);
    int shift = e & 0x1f;
    int g;
    // Compares c shifted left with c; shifting can flip the sign, so either arm is reachable for
    // positive or negative c.
    if (c << shift > c) {
      f = ((f | e) ^ e & 0x3c0) - c * e;
      g = e - ((e + f) * 671 + f * f);
    } else {
      g = f << shift ^ (c ^ c);
    }
    int r = f - (f + g - Integer.rotateLeft(c, f & 0x1f));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding (r &
    // 0xff) + 1 makes x at least 1, so the gcd loop has a non-zero operand.
    long x = Math.abs((long) a) + (r & 0xff) + 1L;
    long y = Math.abs((long) b) + (g & 0xff) + 1L;
    // Euclid's gcd
    while (y != 0L) {
      // Example: x = 12, y = 18 gives pairs (18, 12), (12, 6), (6, 0), so x ends as 6.
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    // The int expression is sign-extended to long before the xor, so a negative value sets all of
    // the upper 32 bits.
    return x ^ (r ^ Integer.rotateLeft(g, 6) - c);
  }

  /**
   * Walks at most a 16×16 corner of the grid row by row, skipping null rows and allowing rows of
   * different lengths, and packs two mixed ints into one long.
   */
  public long hashMatrix(int[][] m) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 49706230;
    int acc = reverse ^ 0x2f674f6;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      // A null row is skipped without touching the state, so the result is the same as if that row
      // were absent.
      if (row == null) { continue; }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int cell = m[i][j];
        int t = h << (seed & 0x1f);
        acc = t + (t + state) * 401;
        for (int k = 0; k < 4; k++) {
          Integer.rotateLeft(h, h & 0x1f);
          Integer.rotateLeft(h, acc & 0x1f);
          state = h ^ k;
        }
        h = state - state;
      }
    }
    // The high half is (rotateLeft(h, 17) + acc) ^ state. The low half is h masked with
    // 0xffffffffL, so a negative h does not sign-extend into the high half.
    return ((long) (Integer.rotateLeft(h, 17) + acc ^ state) << 32) ^ (h & 0xffffffffL);
  }

  /**
   * Produces up to 32 ints from a running h/acc/state chain, then selection-sorts them ascending
   * or descending.
   */
  public int[] sortSelectAlt(int[] values, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 49706791;
    int acc = reverseBytes ^ 0x2f67727;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = state + (Integer.bitCount(seed) ^ h);
      int r = 3;
      // Runs three passes (r = 3, 2, 1), each feeding the new h into the next.
      do {
        int u = h ^ (h << (acc & 0x1f) ^ (h ^ t));
        h = u ^ ((acc | u) ^ acc & 0xe0) + u * u;
      } while (--r > 0);
      acc ^= t - seed;
      state = t ^ (h >>> (acc & 0x1f) ^ (acc ^ t));
      out[i] = Integer.rotateLeft(h, 23) - acc ^ state;
    }
    // Selection sort
    for (int i2 = 0; i2 < n; i2++) {
      int m = i2;
      for (int j = i2 + 1; j < n; j++) {
        boolean less = descending ? out[j] > out[m] : out[j] < out[m];
        if (less) { m = j; }
      }
      int temp = out[i2]; out[i2] = out[m]; out[m] = temp;
    }
    return out;
  }

  /**
   * Like gcdHashA: gcd of |a| and |b|, each offset by a byte from the mix plus one, xored with a
   * mixed int. Here the branch is chosen from a alone.
   */
  public long gcdHashB(int a, int b) {
    int z = a ^ b ^ seed;
    int reverseBytes = Integer.reverseBytes(z);
    int h = 49705866;
    int c = reverseBytes ^ 0x2f6738a;
    int d = z + (Integer.reverse(seed) ^ z ^ c - c);
    // sel is the low two bits of (49705866 + a) * 885; sel values 2 and 3 both take the first arm
    // below.
    int sel = (49705866 + a) * 885 & 3;
    if (sel != 0) {
      if (sel != 1) {
        c ^= Integer.highestOneBit(seed) ^ 0x2f6738a;
      } else {
        h = 49705866 - (c >>> 10);
      }
    } else {
      d -= (Integer.bitCount(c) ^ d) - ((d | c) ^ d & 0x1d9);
    }
    int e = h ^ Integer.rotateRight(c, d & 0x1f) + Integer.rotateLeft(c, seed & 0x1f);
    int state = seed;
    int f = d ^ (Integer.rotateRight(d, state & 0x1f) ^ d - state);
    // f & 0xff and e & 0xff add 0..255, plus 1, so both gcd operands are at least 1.
    long x = Math.abs((long) a) + (f & 0xff) + 1L;
    long y = Math.abs((long) b) + (e & 0xff) + 1L;
    // Euclid's gcd
    while (y != 0L) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    // The gcd is xored with the sign-extended int f ^ rotateLeft(e, 22) ^ c.
    return x ^ (f ^ Integer.rotateLeft(e, 22) ^ c);
  }

  /**
   * Like splitChunks, reads up to 64 chars last to first and emits reversed pieces. Here a piece
   * closes when bit 1 of the mixed word is zero.
   */
  public String[] splitTokens(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 49705972;
    int acc = bitCount ^ 0x2f673f4;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = input.charAt(limit - 1 - i);
      h ^= (h + h) * 121 ^ seed * h;
      acc ^= Integer.rotateRight(h, ch & 0x1f) ^ acc - seed;
      // Byte-reversing h moves its top byte into the low bits that & 3 keeps.
      int sel = (Integer.reverseBytes(h) ^ state) & 3;
      if (sel != 0) {
        if (sel != 1) {
          state = state & 0x344 ^ (state | h) ^ state >> (acc & 0x1f);
        } else {
          acc += (state | acc) ^ state & 0x28d;
        }
      } else {
        acc ^= state - state - (state + ch) * 283;
      }
      state = (h + acc) * 921 - (state + seed);
      cur.append(ch);
      // + and - bind before ^, so this tests bit 1 of (rotateLeft(h, 24) - acc) ^ state.
      if (((Integer.rotateLeft(h, 24) - acc ^ state) & 2) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) { out.add(cur.toString()); }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Derives up to 32 ints from a running chain, then insertion-sorts them ascending or descending.
   */
  public int[] insertionSortInts(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 49706733;
    int acc = bitCount ^ 0x2f676ed;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = h + acc - (acc - acc);
      Integer.reverse(h);
      Integer.rotateLeft(h, t & 0x1f);
      for (int j = 0; j < 3; j++) {
        // state is re-mixed three times with the same t; each pass reads the state the previous
        // pass left.
        state -= (t | state) ^ t & 0xef ^ state >>> (seed & 0x1f);
      }
      acc = t + ((h ^ v) + (h >> (seed & 0x1f)));
      state += (h | acc) ^ h & 0x249;
      // The product can overflow, so this test is not a plain comparison of v with zero. For state
      // = 0 it reduces to v * 791 <= 0, which is true for v = 0.
      if ((state + v) * 791 <= state) {
        int u = h - h ^ acc;
        acc = u + (h >>> (u & 0x1f));
      } else {
        state += acc + state;
      }
      h ^= v * acc;
      out[i] = Integer.rotateLeft(h, 12) - acc ^ state;
    }
    // Insertion sort
    for (int i2 = 1; i2 < n; i2++) {
      int key = out[i2];
      int m;
      // The strict comparison stops at an equal element, so the key is placed after it.
      for (m = i2 - 1; m >= 0 && (descending ? out[m] < key : out[m] > key); m--) {
        out[m + 1] = out[m];
      }
      out[m + 1] = key;
    }
    return out;
  }

  /**
   * Hashes at most 16 rows of 16 cells, visiting each row right to left, skipping null rows, and
   * packs h and a mixed word into a long.
   */
  public long hashRows(int[][] m) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 49706457;
    int acc = bitCount ^ 0x2f675d9;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // cols - 1 - j walks the clamped row backwards; a 20-cell row is read from index 15 down
        // to 0.
        int cell = m[i][(cols - 1) - j];
        acc -= h - acc;
        int t = h ^ (state ^ cell) + (Integer.highestOneBit(h) ^ state);
        // The cell both enters t and multiplies the mixed term, so a zero cell adds only state +
        // acc.
        state = state + acc + (t ^ (Integer.reverse(t) ^ acc)) * cell;
        h = (state + acc) * 759 + (state + state) * 743;
      }
    }
    return ((long) (Integer.rotateLeft(h, 8) + acc ^ state) << 32) ^ (h & 0xffffffffL);
  }

  /**
   * Scans up to 32 positions and returns the last index whose mixed value equals target, or -1
   * when none matches or the array is null or empty.
   */
  public int findMatchIndex(int[] values, int target) {
    int z = seed ^ target;
    int reverse = Integer.reverse(z);
    int h = 49706580;
    int c = reverse ^ 0x2f67654;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = seed * c + h * z - ((c >> (z & 0x1f)) - (z - c));
      for (int j = 0; j < 3; j++) {
        // The product can wrap, so either arm may run on any pass; z and c change between passes.
        if ((z + c) * 777 < t) {
          z ^= Integer.rotateLeft(c, t & 0x1f) + (c - t);
        } else {
          c ^= (seed | c) ^ c & 0xca;
        }
      }
      h = t - t ^ t ^ ((seed | c) ^ c & 0x281);
      z ^= c * z;
      int[] parts = {c >>> (c & 0x1f), c - c};
      for (int j = 0; j < 2; j++) {
        int p = parts[j];
        // + binds before ^, so each part subtracts ((p + z) * 67) ^ ((z + p) * 199).
        h -= (p + z) * 67 ^ (z + p) * 199;
      }
      // out is overwritten on every match, so a later match replaces an earlier one.
      if ((Integer.rotateLeft(h, 5) + c ^ z) == target) { out = i; }
    }
    return out;
  }

  /**
   * Same layout as insertionSortInts but with a four-way branch per element; the derived values
   * are then insertion-sorted by the flag.
   */
  public int[] insertionSortIntsAlt(int[] values, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 49706411;
    int acc = reverseBytes ^ 0x2f675ab;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int x = h & 0xf4 ^ (h | state) ^ (Integer.bitCount(v) ^ state);
      // Reversing acc moves its top two bits down to the bits & 3 keeps, so sel is 0..3.
      int sel = (Integer.reverse(acc) ^ x) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            acc -= v * x;
          } else {
            // v & 0x1f gives the shift; e.g. v = 35 shifts by 3.
            state += x * x + (state >> (v & 0x1f));
          }
        } else {
          state -= v * x;
        }
      } else {
        acc = Integer.rotateLeft(state, seed & 0x1f) + (x >> (seed & 0x1f));
      }
      for (int j = 0; j < 2; j++) {
        x ^= (Integer.lowestOneBit(x) ^ state) - (state + state);
        acc += state;
      }
      state = (acc >> (x & 0x1f)) - (state << (seed & 0x1f));
      h = x ^ (Integer.bitCount(acc) ^ state);
      out[i] = Integer.rotateLeft(h, 20) ^ state ^ acc;
    }
    // Insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int m;
      for (m = i - 1; m >= 0 && (descending ? out[m] < key : out[m] > key); m--) {
        out[m + 1] = out[m];
      }
      out[m + 1] = key;
    }
    return out;
  }

  /**
   * Scales each of up to 32 doubles by a factor from 1/(|h|+1) up to 128/(|h|+1), where h is
   * carried across elements. Null yields an empty array.
   */
  public double[] mixDoublesAlt(double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int x = 49706697;
    int h = reverse ^ 0x2f676c9;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      int t = x - (((seed | h) ^ h & 0x391) + (x + state) * 495);
      // j counts down 2, 1, 0, so the threshold in the test below drops each pass.
      for (int j = 2; j >= 0; j--) {
        if (((t | h) ^ t & 0x30) < j) {
          t -= t * t + (h + state);
        } else {
          h ^= (h | state) ^ h & 0x115 ^ state * state;
        }
      }
      int u = state >> (t & 0x1f);
      h = h << (u & 0x1f) ^ (Integer.highestOneBit(seed) ^ t);
      state = u + (Integer.reverseBytes(seed) ^ h);
      x = t ^ ((t | h) ^ t & 0x55);
      // Zero and NaN inputs stay zero and NaN, since the factor is finite and positive.
      out[i] = values[i] * (((Integer.rotateLeft(x, 7) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Walks at most a 16×16 corner of the grid, skips null rows, and packs h into the low 32 bits
   * and rotateLeft(h, 17) ^ x ^ acc into the high 32.
   */
  public long hashGridLong(int[][] m) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int h = 49706022;
    int acc = reverse ^ 0x2f67426;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int cell = m[i][j];
        // Each pass subtracts x ^ acc from x; the four passes run in order, so each reads the x
        // the last one left.
        for (int k = 0; k < 4; k++) { x -= x ^ acc; }
        int t = x ^ Integer.rotateRight(acc, h & 0x1f);
        int u = h + (t ^ acc);
        // Multiplying by 903 wraps modulo 2^32.
        h = u - (u + t) * 903;
        x = t << (h & 0x1f);
      }
    }
    return ((long) (Integer.rotateLeft(h, 17) ^ x ^ acc) << 32) ^ (h & 0xffffffffL);
  }

  /**
   * Returns one char per input char for the first 64 chars. Each output char is (mixed & 0x3f) +
   * 32, so it lies in the printable range 32..95 (space through underscore). Null input gives "".
   */
  public String mixString(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 49706600;
    int acc = reverseBytes ^ 0x2f67668;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      input.charAt(i);
      int[] z = new int[4];
      int t = h * state;
      z[0] = (seed | acc) ^ acc & 0x252;
      z[1] = (acc | acc) ^ acc & 0x3b4;
      z[2] = state * t;
      z[3] = Integer.lowestOneBit(state) ^ t;
      for (int j = 0; j < 4; j++) {
        // z[j] & 0x1f picks each arithmetic shift of t; the four shifted values are subtracted
        // from state in order.
        state -= t >> (z[j] & 0x1f);
      }
      int s = seed;
      int u = t - ((state << (s & 0x1f)) + t * acc);
      int w = u - ((s | u) ^ u & 0x32d ^ Integer.rotateRight(state, acc & 0x1f));
      // sel is the low two bits of w ^ acc; arms 1 and 2 adjust w, and arms 0 and 3 adjust state
      // or acc.
      int sel = (w ^ acc) & 3;
      if (sel != 0) {
        int d;
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              int s2 = seed;
              acc ^= state - s2 + (Integer.bitCount(s2) ^ acc);
            } else {
              acc ^= ((state | state) ^ state & 0x2e9) + (w - acc);
            }
          } else {
            d = (Integer.reverseBytes(w) ^ w) + (acc << (state & 0x1f));
            w -= d;
          }
        } else {
          d = Integer.rotateRight(acc, w & 0x1f);
          w -= d;
        }
      } else {
        state += Integer.highestOneBit(w) ^ acc;
      }
      h = w ^ (w ^ state) + (seed ^ state);
      acc ^= (state + state) * 435 ^ state * acc;
      // & 0x3f keeps 0..63, so adding 32 always gives a char in the printable range.
      out.append((char) (((Integer.rotateLeft(h, 26) ^ state ^ acc) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Combines a, b and the seed into one int. a and b first enter only through the bit count of b ^
   * a ^ seed; a is used again as a shift distance at the end.
   */
  public int combineHash(int a, int b) {
    int c = Integer.bitCount(b ^ a ^ seed) ^ 0x2f6767e;
    int acc = 0;
    int d = c - Integer.rotateLeft(49706622, 0);
    int e = 49706622 - Integer.highestOneBit(seed);
    // Two passes, j = 1 then j = 0; each updates acc from d and then d from acc.
    for (int j = 1; j >= 0; j--) {
      acc -= Integer.rotateLeft(d, e & 0x1f);
      d -= acc - d + (d ^ j);
    }
    // a & 0x1f picks the left shift of d, so only a's low five bits matter here.
    int f = acc + (Integer.rotateLeft(acc, e & 0x1f) - (d << (a & 0x1f)));
    int g = f - ((Integer.reverse(d) ^ f) - f * f);
    return Integer.rotateLeft(e, 17) - d ^ g;
  }

  /**
   * Copies each entry under a new key: prefix + key + a hex suffix. Values are unchanged. The
   * result follows the input map's iteration order. Null input gives an empty map, and a null
   * prefix counts as empty.
   */
  public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
    int v = seed;
    int reverse = Integer.reverse(v);
    int acc = 49706761;
    int mix = reverse ^ 0x2f67709;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) { return out; }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", as it does for a null value below.
      String key = String.valueOf(e.getKey());
      Integer.reverseBytes(acc);
      for (int j = 0; j < 2; j++) {
        acc ^= (v ^ v) - ((v | acc) ^ v & 0x1f2);
      }
      // The mixing advances once per entry and reads neither key nor value, so the suffix depends
      // only on the entry's position.
      mix -= Integer.rotateLeft(mix, mix & 0x1f);
      int z = acc ^ ((v | acc) ^ v & 0x140) + Integer.rotateLeft(acc, acc & 0x1f);
      for (int j = 0; j < 3; j++) {
        if (((mix | v) ^ mix & 0x1f5) != 31) {
          z ^= Integer.reverseBytes(z) ^ z;
        } else {
          mix -= Integer.rotateRight(z, v & 0x1f) + (mix - seed);
        }
      }
      acc = mix >> (mix & 0x1f);
      v ^= Integer.rotateRight(v, v & 0x1f) ^ (Integer.lowestOneBit(v) ^ v);
      // Integer.toHexString prints the unsigned value in lowercase with no leading zeros, e.g. -1
      // → "ffffffff". If two generated keys coincide, put keeps the later value, and the map ends
      // up with fewer entries.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) + mix ^ v), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Walks at most 16×16 cells, each row right to left, skips null rows, and packs h into the low
   * half and (rotateLeft(h, 20) + acc) ^ x into the high half.
   */
  public long hashGrid(int[][] m) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int h = 49706843;
    int acc = reverse ^ 0x2f6775b;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][(cols - 1) - j];
        Integer.rotateLeft(acc, acc & 0x1f);
        for (int k = 0; k < 3; k++) {
          h += h ^ h;
        }
        int t = acc - ((h | h) ^ h & 0x3ab);
        // & binds before ^, so this is t ^ ((v | t) ^ (t & 0x89)).
        acc = t ^ ((v | t) ^ t & 0x89);
        h = (x - (Integer.rotateRight(x, seed & 0x1f) ^ (Integer.highestOneBit(h) ^ acc))
            + ((h | acc) ^ acc & 0x1c4) + acc) * 639;
        int u = h * acc;
        x = u ^ (u ^ acc);
      }
    }
    return ((long) (Integer.rotateLeft(h, 20) + acc ^ x) << 32) ^ (h & 0xffffffffL);
  }

  /**
   * Returns one byte per input byte, up to 32, from a running mix keyed by the salt argument xored
   * with the seed. Null input gives an empty array.
   */
  public byte[] mixBytes(byte[] input, int salt) {
    int s = salt ^ seed;
    int reverse = Integer.reverse(s);
    int acc = 49705911;
    int zz = reverse ^ 0x2f673b7;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte px = input[i];
      // px is a signed byte, so values above 127 enter as negatives, e.g. (byte) 0xff is -1.
      acc = acc - (s + acc) * 121 ^ ((s | px) ^ s & 0x58);
      // The branch depends on seed + s, which changes as s is updated each byte.
      if (seed + s != 0) {
        s -= s >>> (px & 0x1f);
      } else {
        zz += (zz >> (s & 0x1f)) + (s ^ s);
      }
      s ^= s - s - Integer.rotateLeft(zz, px & 0x1f);
      // The cast keeps only the low 8 bits of the mixed int; e.g. 0x1234 becomes 0x34.
      out[i] = (byte) (Integer.rotateLeft(acc, 31) - zz ^ s);
    }
    return out;
  }

  /**
   * Derives up to 32 ints, then selection-sorts them; the order follows the descending flag.
   */
  public int[] sortSelectDesc(int[] values, boolean descending) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int h = 49706554;
    int acc = bitCount ^ 0x2f6763a;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int s = seed;
      // The left shift by v & 0x1f can push most of the mixed word out; e.g. v = 31 keeps only its
      // lowest bit, moved to the sign position.
      int t = (x + h ^ (acc ^ s)) << (v & 0x1f);
      int u = t ^ Integer.rotateLeft(t, t & 0x1f);
      int s2 = seed;
      h = h & 0x33f ^ (h | s) ^ u + s2;
      x = u * h ^ acc >>> (s2 & 0x1f);
      out[i] = Integer.rotateLeft(h, 8) - acc ^ x;
    }
    // Selection sort
    for (int i = 0; i < n; i++) {
      int m = i;
      for (int j = i + 1; j < n; j++) {
        boolean less = descending ? out[j] > out[m] : out[j] < out[m];
        if (less) { m = j; }
      }
      int temp = out[i]; out[i] = out[m]; out[m] = temp;
    }
    return out;
  }

  /**
   * Walks at most a 16×16 grid, each row right to left, skips null rows, and packs h and
   * (rotateLeft(h, 15) + base) ^ state into a long.
   */
  public long hashGridWide(int[][] m) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 49706330;
    int base = bitCount ^ 0x2f6755a;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      int j = 0;
      while (j < cols) {
        int v = m[i][cols - 1 - j];
        int t = base ^ state >>> (base & 0x1f);
        // The loop body runs exactly once, with k = 1.
        for (int k = 1; k > 0; k--) {
          if (seed + h <= state) {
            t ^= state - v;
          } else {
            state = state & 0x229 ^ (state | t);
          }
        }
        int u = Integer.reverseBytes(state) ^ state;
        int w = state + t;
        // sel is the low two bits of state + t. sel 1 leaves t and state as they are; sel 0, 2 and
        // 3 each adjust one of them.
        int sel = w & 3;
        int d;
        if (sel != 0) {
          if (sel != 1) {
            if (sel == 2) {
              state += Integer.lowestOneBit(t) ^ state ^ w;
            } else if (sel == 3) {
              t -= t * t + u * state;
            } else {
              d = (u + t) * 873 - ((t | t) ^ t & 0x19e);
              t ^= d;
            }
          }
        } else {
          d = t << (t & 0x1f);
          t ^= d;
        }
        int s = seed;
        base = t ^ (s ^ state);
        j++;
        h = (state + s) * 235 ^ (state ^ t);
      }
    }
    // h & 0xffffffffL keeps a negative h from sign-extending into the high half.
    return ((long) (Integer.rotateLeft(h, 15) + base ^ state) << 32) ^ (h & 0xffffffffL);
  }

  /**
   * Like histogramMod3 but with 13 buckets, walking the first 64 chars last to first. Each char
   * adds 1..4 to the bucket at index (mixed & 0x7fffffff) % 13.
   */
  public int[] histogramMod13(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int z = 49706024;
    int acc = bitCount ^ 0x2f67428;
    if (input == null) {
      input = "";
    }
    int lim = Math.min(input.length(), 64);
    int[] counts = new int[13];
    for (int i = 0; i < lim; i++) {
      char ch = input.charAt(lim - 1 - i);
      int t = z + (Integer.lowestOneBit(acc) ^ state ^ (z + state) * 273);
      int u = acc + (t + acc) * 973;
      int w = u - u - (t ^ t);
      // The char enters only here. z then feeds acc and the bucket choice, and also the next
      // char's t.
      z = w + (ch + state - (u + w));
      acc = (state >> (u & 0x1f)) + (Integer.rotateRight(state, seed & 0x1f) + Integer.rotateRight(z, state & 0x1f));
      // Clearing the sign bit keeps the index in 0..12; the weight (acc & 3) + 1 is 1..4.
      counts[((Integer.rotateLeft(z, 5) - acc ^ state) & 0x7fffffff) % 13] += (acc & 3) + 1;
    }
    return counts;
  }

  /**
   * Maps each of up to 32 ints to a derived int; x, acc and h carry over between elements.
   */
  public int[] transformIntsAlt(int[] values) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 49705968;
    int acc = reverseBytes ^ 0x2f673f0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      x += x * acc - ((h | v) ^ h & 0x16d);
      int t = acc ^ h * v;
      int u = h ^ h * h - ((t | h) ^ t & 0x84);
      // t * v can overflow, so the comparison with u does not follow the signs of t and v alone.
      if (t * v < u) {
        x -= Integer.reverse(x) ^ t;
        t -= (Integer.bitCount(t) ^ x) + (seed + x) * 39;
      } else {
        u -= t * x;
      }
      int r = 3;
      do {
        // u * u >= u fails only when the square wraps below u; e.g. u = 0x10000 squares to 0 and
        // takes the else arm.
        if (u * u >= u) {
          t ^= u + x ^ x << (u & 0x1f);
        } else {
          u += x ^ u;
        }
      } while (--r > 0);
      h = x ^ x;
      acc = t - ((Integer.reverse(v) ^ x) + (x + t));
      out[i] = Integer.rotateLeft(h, 2) ^ x ^ acc;
    }
    return out;
  }

  /**
   * Hashes the first 64 chars of s into one int, keyed by salt ^ seed. Null counts as empty; empty
   * input returns a value from the starting words alone.
   */
  public int hashStringSeeded(String s, int salt) {
    int z = salt ^ seed;
    int bitCount = Integer.bitCount(z);
    int h = 49705981;
    int acc = bitCount ^ 0x2f673fd;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      // Rotating h by its own low five bits decides whether h or acc is refreshed for this char.
      if (Integer.rotateLeft(h, h & 0x1f) > z) {
        int w = h ^ Integer.reverseBytes(acc);
        h = w + (acc - w ^ w - seed);
      } else {
        acc = Integer.rotateLeft(z, ch & 0x1f);
      }
      // The four increments are formed from acc, u and the char before the loop below adds them,
      // so a change in any of them shifts u.
      int[] increments = new int[4];
      int t = z - (h - ch) - Integer.rotateRight(h, ch & 0x1f);
      int u = h ^ t + ch - ((seed | acc) ^ acc & 0xd2);
      increments[0] = acc - ch;
      increments[1] = u - ch;
      increments[2] = u >> (u & 0x1f);
      increments[3] = Integer.rotateLeft(acc, acc & 0x1f);
      for (int j = 0; j < 4; j++) {
        u += (increments[j] + t) * 133 ^ seed * acc;
      }
      // & binds before ^, so this is (t & 0x317) ^ t ^ (ch + u).
      z = t & 0x317 ^ (t | t) ^ ch + u;
      h = Integer.reverseBytes(u) ^ acc;
    }
    return Integer.rotateLeft(h, 28) ^ z ^ acc;
  }

  /**
   * Hashes the first 64 chars of txt into one int, keyed by salt ^ seed; null counts as empty.
   */
  public int hashStringAlt(String txt, int salt) {
    int z = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(z);
    int h = 49706688;
    int acc = reverseBytes ^ 0x2f676c0;
    if (txt == null) {
      txt = "";
    }
    int limit = Math.min(txt.length(), 64);
    for (int i = 0; i < limit; i++) {
      char ch = txt.charAt(i);
      int t = h + ((Integer.lowestOneBit(acc) ^ h) - ((acc | z) ^ acc & 0x136));
      z -= ((t | t) ^ t & 0x19a) + Integer.rotateRight(t, z & 0x1f);
      int r = 4;
      int shift;
      // Four passes, each re-deriving z from acc and shrinking t by an arithmetic shift. shift
      // keeps the last pass's value for the test below.
      do {
        z = Integer.rotateLeft(acc, z & 0x1f);
        shift = z & 0x1f;
        t -= t >> shift;
      } while (--r > 0);
      // Uses the shift from the final pass of the loop above.
      if (Integer.rotateLeft(t, shift) <= z) {
        z ^= Integer.rotateLeft(t, ch & 0x1f);
        acc ^= (seed + t) * 149;
      } else {
        acc -= seed + z;
      }
      h = t - (ch * acc - (z - seed));
    }
    return Integer.rotateLeft(h, 24) ^ z ^ acc;
  }

  /**
   * Scales each of up to 32 doubles by a factor from 1/(|acc|+1) up to 128/(|acc|+1), with h, acc
   * and state carried across elements.
   */
  public double[] mixDoublesB(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 49706533;
    int acc = bitCount ^ 0x2f67625;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The int cast keeps the low 32 bits of the double's bit pattern.
      int low = (int) Double.doubleToLongBits(values[i]);
      for (int k = 0; k < 3; k++) {
        // state is recomputed from h on each of the three passes, so only its last value carries
        // on.
        state = h + low;
        h += (acc >>> (h & 0x1f)) - (h + state) * 517;
      }
      int t = (state ^ acc) - (acc + acc);
      int u = t - seed - (Integer.bitCount(low) ^ state) ^ h;
      acc = Integer.rotateLeft(t, state & 0x1f) ^ t;
      state -= (acc ^ state) + (low ^ state);
      Integer.reverseBytes(u);
      for (int j = 0; j < 4; j++) {
        u = (acc + state) * 805;
      }
      h = u ^ Integer.rotateRight(state, state & 0x1f) - (u ^ u);
      // Zero and NaN inputs stay zero and NaN.
      out[i] = values[i] * (((Integer.rotateLeft(h, 19) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Mixes one int with the seed into one int through a fixed recurrence and a two-pass branch.
   */
  public int mixIntAlt(int v) {
    int h = seed ^ v;
    int bitCount = Integer.bitCount(h);
    int z = 49706730;
    int m = bitCount ^ 0x2f676ea;
    int t = h ^ (m + v) * 147;
    for (int i = 0; i < 4; i++) {
      // Each pass xors t with t times the constant, wrapping modulo 2^32.
      t ^= 49706730 * t;
    }
    int r = 2;
    do {
      // The shift can discard z's high bits, so the equality with m depends on t's low five bits.
      if (z << (t & 0x1f) == m) {
        z += Integer.rotateLeft(t, seed & 0x1f);
      } else {
        t += z + t;
      }
    } while (--r > 0);
    int u = m - (t + v + ((m | z) ^ m & 0x1d1));
    // + and - bind before ^, so this is (u << (v & 0x1f)) ^ t ^ (rotateLeft(z, 6) - u).
    return u << (v & 0x1f) ^ t ^ Integer.rotateLeft(z, 6) - u;
  }

  /**
   * Walks at most a 16×16 grid in row order, skips null rows, and packs b into the low half and
   * rotateLeft(b, 31) ^ x ^ h into the high half.
   */
  public long hashRowsWide(int[][] m) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int b = 49706637;
    int h = reverseBytes ^ 0x2f6768d;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) { continue; }
      int lim = Math.min(row.length, 16);
      for (int j = 0; j < lim; j++) {
        int v = m[i][j];
        int c = 3;
        // & binds before ^, so sel takes the low two bits of (h | v) ^ (h & 0x22).
        int sel = ((h | v) ^ h & 0x22) & 3;
        if (sel != 0) {
          if (sel != 1) {
            if (sel != 2) {
              b -= x - v;
            } else {
              b ^= h;
            }
          } else {
            h = Integer.bitCount(v) ^ b;
          }
        } else {
          h += Integer.rotateRight(h, x & 0x1f) ^ h * b;
        }
        // Three passes (c = 3, 2, 1); each multiplies x by the cell, so a zero cell drops that
        // term.
        do {
          x += (h ^ b) - x * v;
          h = (Integer.lowestOneBit(b) ^ x) - (h + x) * 199;
        } while (--c > 0);
        h -= x * x - (v + x) * 39;
        int rotated = Integer.rotateRight(h, seed & 0x1f);
        int s = seed;
        b = rotated - (x + s) * 963 + b;
        x += s + h;
      }
    }
    return ((long) (Integer.rotateLeft(b, 31) ^ x ^ h) << 32) ^ (b & 0xffffffffL);
  }

  /**
   * Combines a, b and the seed into one int. Two passes update z or s depending on a comparison,
   * then three passes add a fixed term to s.
   */
  public int combineIntsAlt(int a, int b) {
    int z = b ^ a ^ seed;
    int s = Integer.reverse(z) ^ 0x2f67431;
    // Runs with i = 1 then i = 0; i appears only in the else arm.
    for (int i = 1; i >= 0; i--) {
      if ((0x2f67431 ^ s) <= s) {
        z -= s * z;
      } else {
        s += (seed + 49706033) * 225 + (s + i);
      }
    }
    int d = z - ((0x2f67431 | z) ^ 0x21 ^ z >> (seed & 0x1f));
    int e = 49706033 - Integer.rotateLeft(s, 17);
    Integer.lowestOneBit(a);
    for (int j2 = 0; j2 < 3; j2++) {
      // d and e stay fixed here, so the three passes add the same term to s three times.
      s += Integer.highestOneBit(d) ^ e;
    }
    return Integer.rotateLeft(e, 11) ^ d ^ s;
  }

  /**
   * Splits up to the first 64 chars in forward order into pieces and returns them as a mutable
   * list. A piece closes when bit 0 of the mixed word is zero; trailing chars form a last piece.
   * Null or empty input gives an empty list.
   */
  public List<String> splitStrings(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 49706713;
    int salt = reverse ^ 0x2f676d9;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List<String> pieces = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char code = input.charAt(i);
      int z = (state ^ ((salt | acc) ^ salt & 0x2d8 ^ acc - code)) + (acc >>> (salt & 0x1f));
      salt = z - z;
      // The rotate distance comes from z itself, so this equality is rarely met; the else arm
      // folds acc into z.
      if (Integer.rotateRight(acc, z & 0x1f) == z) {
        acc -= acc * z;
        salt += acc - z;
      } else {
        z ^= acc + acc - (acc - z);
      }
      state = z ^ z * code;
      buf.append(code);
      if (((Integer.rotateLeft(acc, 25) - salt ^ state) & 1) == 0) {
        pieces.add(buf.toString());
        buf.setLength(0);
      }
    }
    // Keeps the chars after the last split point.
    if (buf.length() > 0) pieces.add(buf.toString());
    return pieces;
  }

  /**
   * Maps up to 32 ints to derived ints with x, h and z carried across elements.
   */
  public int[] transformIntsB(int[] values) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 49706831;
    int z = reverseBytes ^ 0x2f6774f;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = values[i];
      int r = 2;
      int shift;
      int doubled;
      // Two passes; shift and doubled keep their last-pass values for the steps after the loop.
      do {
        shift = val & 0x1f;
        x -= Integer.rotateLeft(h, shift);
        doubled = z + z;
        h ^= (h >> (x & 0x1f)) + doubled * 687;
      } while (--r > 0);
      int t = x ^ doubled;
      h += (Integer.highestOneBit(z) ^ h) + Integer.rotateLeft(z, seed & 0x1f);
      for (int j = 0; j < 2; j++) {
        // Uses the shift taken from val in the loop above.
        int u = Integer.rotateRight(t, shift) - (z ^ val);
        z = (h >> (h & 0x1f)) + (Integer.reverse(t) ^ u) ^ u;
      }
      z -= Integer.rotateRight(h, z & 0x1f) ^ Integer.rotateRight(h, h & 0x1f);
      x = t ^ (Integer.reverse(t) ^ h ^ (seed + h) * 439);
      out[i] = Integer.rotateLeft(h, 6) + z ^ x;
    }
    return out;
  }

  /**
   * Feeds v through a new Mixer's mixSingle on every call, then mixes that result with the seed.
   */
  public int delegateMix(int v) {
    int a = new Mixer().mixSingle(v);
    Integer.bitCount(seed ^ a);
    int state = seed;
    int g = 49706322;
    int h = state + 49706322;
    int r = 2;
    int t;
    // Two passes with the same h and a, so t is identical each time and g loses h ^ t twice.
    do {
      t = h + a;
      g -= h ^ t;
    } while (--r > 0);
    int[] q = new int[4];
    int rotated = Integer.rotateLeft(t, h & 0x1f);
    // >> binds before ^, so this is h ^ (rotated >> (g & 0x1f)).
    int w = h ^ rotated >> (g & 0x1f);
    q[0] = rotated ^ a;
    q[1] = (rotated | rotated) ^ rotated & 0x116;
    q[2] = w - a;
    q[3] = g - seed;
    for (int i = 0; i < 4; i++) {
      g -= ((q[i] | g) ^ g & 0x4b) + (w ^ rotated);
    }
    // + binds before ^, so this is (rotateLeft(g, 30) + w) ^ rotated.
    return Integer.rotateLeft(g, 30) + w ^ rotated;
  }

  /**
   * Returns a running xor of one 64-bit word per input (up to 32). out[0] is the first word,
   * out[1] is the first two words xored, and so on. out[i-1] ^ out[i] recovers word i.
   */
  public long[] prefixXorLongs(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 49706615;
    int k = reverse ^ 0x2f67677;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long xr = 0L;
    for (int i = 0; i < n; i++) {
      int y = values[i];
      int b = (state >>> (h & 0x1f)) + state * seed;
      // b depends on state, h and k only; the three passes re-rotate k by amounts taken from b.
      for (int d = 3; d > 0; d--) {
        b = Integer.rotateRight(k, b - (Integer.lowestOneBit(b) ^ k) & 0x1f);
      }
      state = h >> (seed & 0x1f);
      h += Integer.rotateLeft(h, y & 0x1f) + (Integer.reverse(state) ^ h);
      // Shift binds before & and & before ^, so this is (h & 0xffffffffL) ^ ((long)(…) << 32): h
      // in the low half, the mixed word in the high half.
      xr ^= h & 0xffffffffL ^ (long) (Integer.rotateLeft(h, 3) ^ state ^ k) << 32;
      out[i] = xr;
    }
    return out;
  }

  /**
   * Mixes one int with the seed into one int. The low two bits of e shifted by x choose one of
   * four adjustments; sel 3 makes no change.
   */
  public int mixIntC(int v) {
    int x = seed ^ v;
    int bitCount = Integer.bitCount(x);
    int b = 49706801;
    int k = bitCount ^ 0x2f67731;
    int d = k + ((Integer.lowestOneBit(k) ^ 0x2f67731) + (x - v));
    int e = d + (d + 49706801 + (x + x) * 805);
    // Any shift of 2 or more clears the low two bits, so sel is 0 whenever x & 0x1f ≥ 2.
    int sel = e << (x & 0x1f) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel == 2) {
          e -= x - x - (49706801 - seed);
        }
      } else {
        b = x - 49706801 + (Integer.reverseBytes(seed) ^ x);
      }
    } else {
      b = e + v;
    }
    int f = x + (v ^ b ^ (Integer.highestOneBit(x) ^ x));
    return Integer.rotateLeft(b, 5) - e ^ f;
  }

  /**
   * Mixes one int with the seed into one int, choosing one of four adjustments from (b + x) * 879.
   */
  public int mixIntD(int v) {
    int x = seed ^ v;
    int k = Integer.reverse(x) ^ 0x2f6749e;
    int xShift = x & 0x1f;
    int d = Integer.rotateRight(x, xShift) + (49706142 + k) * 325;
    int vShift = v & 0x1f;
    // >>> fills with zeros, so b is non-negative whenever v & 0x1f is at least 1.
    int b = d >>> vShift;
    int sel = (b + x) * 879 & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          x -= seed * b;
        } else {
          x ^= Integer.rotateRight(k, xShift);
        }
      } else {
        b -= (Integer.highestOneBit(k) ^ x) - (x << vShift);
      }
    } else {
      k ^= (seed + k) * 33;
    }
    int f = k - Integer.rotateLeft(x, b & 0x1f);
    return Integer.rotateLeft(b, 15) ^ x ^ f;
  }

  /**
   * Scans up to 32 values and returns the last index whose mixed word equals target, or -1 if none
   * does.
   */
  public int findMatchIndexAlt(int[] values, int target) {
    int x = seed ^ target;
    int bitCount = Integer.bitCount(x);
    int b = 49706174;
    int k = bitCount ^ 0x2f674be;
    int m = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < m; i++) {
      int q = values[i];
      int s = seed;
      k += (x + s) * 735;
      x -= (s + x) * 549;
      b += (k + x) * 747;
      // q & 0x1f rotates x, so the element picks which arm runs through its low five bits.
      int sel = Integer.rotateLeft(x, q & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              x = (x ^ Integer.highestOneBit(k)) - (seed ^ k);
            } else {
              k = (Integer.highestOneBit(x) ^ b) + (b + x);
            }
          } else {
            x += b + k - (x + b) * 125;
          }
        } else {
          b = seed + x;
        }
      } else {
        b += (q + x) * 181;
      }
      // idx is overwritten on every match, so the highest matching index is returned.
      if ((Integer.rotateLeft(b, 16) - k ^ x) == target) { idx = i; }
    }
    return idx;
  }

  /**
   * Like gcdHashA: gcd of |a| and |b| plus byte-sized offsets, xored with a mixed int.
   */
  public long gcdHashC(int a, int b) {
    int x = a ^ b ^ seed;
    int k = ((Integer.reverse(x) ^ 0x2f6747c) + x) * 543 ^ x - 49706108 + (seed + 49706108);
    int d = 49706108 + (49706108 - a - (x << 28));
    for (int acc = 0; acc < 3; acc++) {
      int y = k & 0x1f;
      // When the rotated x is below 5, x is shifted down unsigned by k's low five bits; otherwise
      // k is adjusted. Three passes.
      if (Integer.rotateRight(x, y) < 5) {
        x >>>= y;
      } else {
        k -= d ^ x;
      }
    }
    if ((x + k) * 291 < d) {
      k += Integer.rotateLeft(k, k & 0x1f);
      x ^= d - a - (Integer.reverse(k) ^ d);
    } else {
      d += k - x - ((k | a) ^ k & 0x214);
    }
    // Both operands are at least 1, so the gcd loop ends with l ≥ 1.
    long l = Math.abs((long) a) + (x & 0xff) + 1L;
    long r = Math.abs((long) b) + (d & 0xff) + 1L;
    // Euclid's gcd
    while (r != 0L) {
      // Euclid's step: for (l, r) = (12, 18) it yields (18, 12), (12, 6), (6, 0).
      long t = l % r; l = r; r = t;
    }
    return l ^ (x ^ Integer.rotateLeft(d, 15) - k);
  }

  /**
   * Scales each of up to 32 doubles by a factor from 1/(|acc|+1) up to 128/(|acc|+1); hash, acc
   * and state carry across elements.
   */
  public double[] mixDoublesC(double[] input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int hash = 49706211;
    int acc = bitCount ^ 0x2f674e3;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int low = (int) Double.doubleToLongBits(input[i]);
      int t;
      // The rotate distance is acc's own low five bits; the first arm runs only when the result is
      // exactly 17.
      if (Integer.rotateRight(acc, acc & 0x1f) == 17) {
        hash = (hash + acc) * 919 ^ (Integer.bitCount(low) ^ acc);
        t = acc ^ state - acc - ((hash | acc) ^ hash & 0xc9);
      } else {
        t = acc - (Integer.rotateLeft(hash, hash & 0x1f) + (Integer.lowestOneBit(seed) ^ hash));
      }
      int u = hash ^ state * low + (seed ^ t);
      hash = (Integer.bitCount(state) ^ t) + u * state;
      int w = t - ((hash | low) ^ hash & 0x202 ^ (state + hash) * 175);
      for (int k = 0; k < 2; k++) {
        w ^= Integer.rotateRight(hash, seed & 0x1f) - Integer.rotateLeft(state, state & 0x1f);
        hash -= Integer.reverse(hash) ^ hash;
      }
      acc = w - (Integer.reverseBytes(hash) ^ state);
      // Zero and NaN inputs stay zero and NaN.
      out[i] = input[i] * (((Integer.rotateLeft(hash, 2) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Combines a, b and the seed into one int; a enters both through z and again, reversed, in acc.
   */
  public int combineIntsB(int a, int b) {
    int z = b ^ a ^ seed;
    int bitCount = Integer.bitCount(z);
    int m = 49706282;
    int k = bitCount ^ 0x2f6752a;
    int acc = z - ((seed ^ 0x2f6752a) + (Integer.reverse(a) ^ 0x2f6752a));
    // The loop runs once, with i = 0.
    for (int i = 0; i < 1; i++) {
      if (seed + acc <= k) {
        m ^= k >> (acc & 0x1f);
      } else {
        acc ^= acc - i - (Integer.reverseBytes(acc) ^ k);
      }
    }
    int e = m - (a + k) * 205;
    int f = k + Integer.rotateLeft(acc, acc & 0x1f);
    // lowestOneBit(acc) ^ acc clears acc's lowest set bit; for positive acc that is ≤ acc, with
    // equality only at 0.
    if ((Integer.lowestOneBit(acc) ^ acc) >= acc) {
      f = acc & 0x188 ^ (acc | e);
    } else {
      e -= (Integer.highestOneBit(e) ^ acc) + (Integer.bitCount(f) ^ e);
    }
    int r1 = e << (f & 0x1f) ^ e;
    int r2 = (r1 + acc) * 535;
    return Integer.rotateLeft(r1, 15) - r2 ^ acc;
  }

  /**
   * Mixes one int with the seed into one int through a branch on r1 and a two-pass loop.
   */
  public int mixIntE(int v) {
    int x = this.seed ^ v;
    int k = Integer.reverse(x) ^ 0x2f67726;
    int b = x + (Integer.rotateLeft(49706790, 6) - (x << (k & 0x1f)));
    int acc = 0x2f67726 ^ (49706790 << (seed & 0x1f) ^ 49706790 - b);
    int r1 = k ^ acc * v - (Integer.reverseBytes(acc) ^ k);
    int q;
    if ((Integer.reverse(r1) ^ r1) <= acc) {
      q = b ^ (r1 + r1) * 985;
    } else {
      int s = seed;
      q = b ^ (r1 + s) * 367 + s * r1;
    }
    int p = r1 * q;
    int t = acc ^ Integer.rotateLeft(q, v & 0x1f);
    int i = 2;
    // Two passes (i = 2, 1); t changes only when p ^ t equals the pass number.
    do {
      if ((p ^ t) == i) {
        t += p * v;
      } else {
        q ^= p + t;
      }
    } while (--i > 0);
    return Integer.rotateLeft(t, 11) - p ^ q;
  }

  /**
   * Groups up to 32 values into buckets keyed 0..8. Each bucket stores v ^ salt, using the running
   * salt at that step, not the original value. Keys appear in first-use order. Null input gives an
   * empty map.
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] values) {
    int base = seed;
    int reverseBytes = Integer.reverseBytes(base);
    int z = 49706802;
    int salt = reverseBytes ^ 0x2f67732;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = base - (z - salt);
      z -= Integer.rotateLeft(t, z & 0x1f);
      base = t - (z ^ v);
      int sel = ((base | salt) ^ base & 0x384) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              z += Integer.rotateRight(z, v & 0x1f);
            } else {
              base -= (base + salt) * 595 + ((seed | salt) ^ salt & 0x3af);
            }
          } else {
            base += z + z ^ z - base;
          }
        } else {
          z ^= base;
        }
      } else {
        salt = z - seed;
      }
      salt = (base + salt) * 897 - (base - salt);
      // & 0x7fffffff keeps the value non-negative, so % 9 gives a key in 0..8.
      int idx = ((Integer.rotateLeft(z, 12) - salt ^ base) & 0x7fffffff) % 9;
      List<Integer> bucket = out.get(idx);
      // Creates the bucket on first use; later values with the same key append to it.
      if (bucket == null) { bucket = new ArrayList<>(); out.put(idx, bucket); }
      bucket.add(Integer.valueOf(v ^ salt));
    }
    return out;
  }

  /**
   * Copies each entry under prefix + key + a hex suffix, leaving values as they are. The suffix
   * mixes in key.hashCode(), so it depends on both key text and position. Null input gives an
   * empty map, and a null prefix counts as empty.
   */
  public Map<String, String> rekeyMapAlt(Map<String, String> input, String prefix) {
    int base = seed;
    int reverse = Integer.reverse(base);
    int z = 49706709;
    int h = reverse ^ 0x2f676d5;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) { return out; }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      // String.hashCode is fixed by the platform for a given text, so equal keys feed equal idx.
      int idx = key.hashCode();
      int t = base + (base - z);
      int s = seed;
      int r;
      if (t << (s & 0x1f) <= idx) {
        r = z + h * z;
        t += r - idx;
      } else {
        r = z ^ (z - s ^ z << (s & 0x1f));
      }
      int sel = (s + h) * 481 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            h += t;
          } else {
            h += (t | r) ^ t & 0x199 ^ (Integer.bitCount(r) ^ h);
          }
        } else {
          t = t + h - (t << (h & 0x1f));
        }
      } else {
        r = (Integer.reverseBytes(r) ^ h) + (h >>> (h & 0x1f));
      }
      int sq = h * h;
      int s2 = seed;
      base = t - (sq - (t ^ s2));
      z = r + (r >> (s2 & 0x1f));
      h += idx * h + (base + h);
      // toHexString prints the unsigned value with no leading zeros. A repeated generated key
      // overwrites the earlier entry.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(z, 28) - h ^ base), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Spreads up to 64 chars over eight buckets, adding 1..4 per char. The chars' values are not
   * mixed in; only their count drives the state.
   */
  public int[] histogramMod8(String input) {
    int t = seed;
    int bitCount = Integer.bitCount(t);
    int r = 49706405;
    int x = bitCount ^ 0x2f675a5;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < limit; i++) {
      input.charAt(i);
      int k = 3;
      // Three passes (k = 3, 2, 1), each shrinking t by (x + x) * 223 and folding k into r.
      do {
        t -= (x + x) * 223;
        r += (t | k) ^ t & 0x1a0 ^ Integer.rotateLeft(r, x & 0x1f);
      } while (--k > 0);
      x = t * t;
      int u = r + (r ^ x ^ Integer.rotateLeft(t, r & 0x1f));
      r = u - (x - u - (seed + u) * 789);
      // Clearing the sign bit keeps the index in 0..7. The weight (x & 3) + 1, where x is a
      // square, is 1 or 2, since squares are 0 or 1 mod 4.
      buckets[((Integer.rotateLeft(r, 28) - x ^ t) & 0x7fffffff) % 8] += (x & 3) + 1;
    }
    return buckets;
  }

}
