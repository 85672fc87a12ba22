/*
 * Deterministic mixing routines keyed by the mutable seed field. Each public method starts a few
 * int state words from seed, and sometimes from its own arguments, then folds its input into them
 * one element at a time using wrapping 32-bit arithmetic, shifts and rotations, and derives its
 * result from the final state. No method assigns a field, so calls are independent and may come in
 * any order, but assigning seed changes every later result. Null arrays, strings and maps count as
 * empty; arrays are cut to 32 elements, strings to 64 chars, matrices to 16 by 16, and generated
 * lists to 0..64 entries. Several methods then run a plain algorithm (insertion or selection sort,
 * Euclid's gcd, splitting, binning) on the mixed values.
 */
package app.hash16;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {
  public final long baseKey = 215188971L;

  /**
   * Read at the start of every method and reread inside many loops; because it is public and
   * writable, two calls with the same arguments agree only if seed is unchanged between them.
   */
  public int seed = 75350;

  /**
   * Reduces the first 32 longs (at most) to one long, visiting them from the last of those back to
   * the first, so reordering the input changes the result; null or empty input skips the loop and
   * returns the packed starting state.
   */
  public long hashLongs(long input[]) {
    int w = this.seed;
    int a = Integer.reverse(w) ^ 0xcd388d4;
    int b = 215189716;
    // Null counts as length 0, and anything past index 31 is ignored, so a 40-element array hashes
    // the same as its first 32 elements.
    int count = input == null ? 0 : Math.min(input.length, 32);

    for (int i = 0; i < count; i++) {
      // Reverse index: with count 3, i = 0, 1, 2 reads elements 2, 1, 0.
      long raw = input[count - 1 - i];
      // Folds both halves of the long into one int by XORing the high 32 bits onto the low 32;
      // e.g. raw 0x0000000100000002 gives fold 3.
      int fold = (int) (raw ^ (raw >>> 32));

      Integer.rotateRight(b, w & 31);
      Integer.rotateRight(a, fold & 31);
      Integer.rotateLeft(a, b & 31);
      for (int j = 0; j < 4; j++) {
        b = (b + a) * 205;
      }
      int shift = b & 31;
      int rot = Integer.rotateRight(w, shift);
      a += rot - ((a | this.seed) ^ a & 0x17d);
      int v = b - ((w ^ b) - (a >> shift));
      w += a ^ a;
      b = v + (v + v - a * v) - (a >>> (this.seed & 31));

      // The low two bits of b + w choose the update; results 2 and 3 both take the default branch.
      switch ((b + w) & 3) {
        case 0:
          b += this.seed;
          break;
        case 1:
          a ^= fold + a ^ a << (a & 31);
          break;
        default:
          a = this.seed * b;
          break;
      }
    }

    // Packing: casting the int to long sign-extends it, but the shift by 32 pushes those extension
    // bits out, leaving the int in the high half with zeros below, and XOR with the zero-extended
    // b then fills the low half; e.g. a high int of 1 and b = -1 give 0x00000001FFFFFFFF.
    long hi = (long) (Integer.rotateLeft(b, 13) + a ^ w) << 32;
    long lo = b & 0xffffffffL;
    return hi ^ lo;
  }

  /**
   * Works in two phases: it first produces one mixed int per input element (32 at most), then
   * sorts those mixed values, not the input, with insertion sort. Setting descending reverses the
   * order. The mixed value for element i depends on every earlier element, because the state
   * carries over from one element to the next.
   */
  public int[] sortInts(int input[], boolean descending) {
    int w = this.seed;
    int a = Integer.reverse(w) ^ 0xcd387f4;
    int b = 215189492;
    int count = input == null ? 0 : Math.min(input.length, 32);
    // The output length equals count, so null or empty input returns an empty array, and the sort
    // loop below does nothing for length 0 or 1.
    int out[] = new int[count];

    int i = 0;
    while (i < count) {
      int item = input[i];

      int t = a & 0x1d4 ^ (a | w);
      // This branch changes w and b from the current element; otherwise only the local t absorbs
      // it.
      if (w * t == b) {
        b -= ((b | item) ^ b & 0xff) - (w >>> (b & 31));
        w = w * item + (w ^ item);
      } else {
        t -= (item + t) * 849;
      }
      w -= b + b - (w - b);

      int rounds = 0;
      // A do-while with the counter checked after the body, so exactly three rounds run per
      // element.
      do {
        b ^= w * b ^ (t + b) * 913;
        w -= t - this.seed ^ b + t;
        rounds++;
      } while (rounds < 3);

      b -= t + w;
      a = b * b + (w - w);
      out[i] = Integer.rotateLeft(b, 27) - a ^ w;
      i++;
    }

    // Insertion sort starts at index 1 because a single element is already sorted.
    i = 1;
    while (i < count) {
      int key = out[i];
      int j = i - 1;

      // Moves earlier entries that are greater than key (or smaller, when descending) one slot
      // right until key fits. For example, ascending [3,1,2]: key 1 shifts 3 and gives [1,3,2],
      // then key 2 shifts 3 and gives [1,2,3]. The strict comparison keeps equal values in place,
      // and j >= 0 is tested first so out[-1] is never read.
      while ((j >= 0) && (descending ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }

      // j + 1 is the gap left by the shifting; if nothing moved it is i itself.
      out[j + 1] = key;
      i++;
    }
    return out;
  }

  /**
   * Has the same two-phase shape as sortInts, mixing first and sorting the mixed values, but it
   * starts the state from bitCount and sorts with selection sort. Because equal ints cannot be
   * told apart, the lack of stability does not change the output.
   */
  public int[] selectionSortInts(int input[], boolean descending) {
    int w = this.seed;
    int a = Integer.bitCount(w) ^ 0xcd386eb;
    int b = 215189227;
    int count = input == null ? 0 : Math.min(input.length, 32);
    int out[] = new int[count];

    int i = 0;
    while (i < count) {
      int v = input[i];
      b ^= a;

      int shift = v & 31;
      a = a ^ a - a ^ w - v - (b >>> shift);

      int r = 0;
      // Exactly four rounds; the do-while checks r only after each round.
      do {
        a = Integer.rotateRight(w, shift);
        w <<= this.seed & 31;
        r++;
      } while (r < 4);

      out[i] = Integer.rotateLeft(b, 14) - a ^ w;
      i++;
    }

    // Selection sort: for each position j it finds the index of the smallest remaining value (the
    // largest when descending) and swaps it into j. For example, ascending [5,2,9]: j = 0 picks
    // index 1 and gives [2,5,9], then j = 1 and j = 2 keep their own entries.
    int j = 0;
    while (j < count) {
      int best = j;
      i = j + 1;
      while (i < count) {
        // The strict comparison keeps the first of equal candidates as best.
        if (descending ? (out[i] > out[best]) : (out[i] < out[best])) best = i;
        i++;
      }

      // The swap also runs when best == j, which leaves the array unchanged.
      int temp = out[j];
      out[j] = out[best];
      out[best] = temp;
      j++;
    }

    return out;
  }

  /**
   * Runs one mixing step per element in forward order (32 at most) and packs the final state the
   * same way hashLongs does, but with a rotation of 18. Null or empty input returns the packed
   * starting state.
   */
  public long digestLongs(long input[]) {
    int w = this.seed;
    int a = Integer.bitCount(w) ^ 0xcd388fc;
    int b = 215189756;
    int count = input == null ? 0 : Math.min(input.length, 32);

    for (int i = 0; i < count; i++) {
      long v = input[i];
      int t = b - ((w | a) ^ w & 0x3d7);
      int u = t + ((Integer.bitCount(this.seed) ^ a) + (a << (t & 31)));
      a ^= ((u | w) ^ u & 0x126) - (u + w);
      Integer.rotateLeft(a, a & 31);
      int z = w ^ w;
      int y = z + z;
      b = y ^ (Integer.highestOneBit(y) ^ a) + Integer.rotateLeft(y, w & 31);
    }

    long hi = (long) (Integer.rotateLeft(b, 18) + a ^ w) << 32;
    long lo = b & 0xffffffffL;
    return hi ^ lo;
  }

  /**
   * Walks a possibly jagged matrix row by row, left to right, over at most 16 rows and 16 columns
   * per row, and packs the final state into a long.
   */
  public long hashMatrix(int matrix[][]) {
    int w = this.seed;
    int a = Integer.reverseBytes(w) ^ 0xcd38757;
    int b = 215189335;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < rows; i++) {
      int row[] = matrix[i];
      // Null rows are skipped without touching the state, so they add nothing, just as an empty
      // row does.
      if (row == null) continue;

      // Each row gets its own cap, so rows of different lengths are allowed and cells past column
      // 15 are ignored.
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];

        int p = b * w;
        int q = p - ((p + p) * 167 - Integer.rotateRight(p, p & 31));
        // Two passes. The first branch changes only a, so if (q ^ w) != 31 holds on the first pass
        // it holds on the second too.
        for (int k = 0; k < 2; k++) {
          if ((q ^ w) != 31) {
            a ^= Integer.rotateRight(w, v & 31) ^ a >>> (a & 31);
          } else {
            q -= (this.seed + q) * 453 ^ (w ^ k);
          }
        }

        // Signed comparison of the wrapped product q * a with the cell value.
        if (q * a >= v) {
          w = w + this.seed ^ (a + w) * 409;
          q ^= a ^ Integer.bitCount(w);
        } else {
          w += a * w;
        }

        int r = q - (w ^ q);
        a = (Integer.reverse(this.seed) ^ w) + (w - w);
        b = r - (a + a);
      }
    }

    // Packs w ^ a ^ rotateLeft(b, 8) into the high half and b into the low half.
    long hi = (long) ((w ^ a) ^ Integer.rotateLeft(b, 8)) << 32;
    long lo = b & 0xffffffffL;
    return hi ^ lo;
  }

  /**
   * Combines two ints and seed into one int with no data loop. b enters only through v = b ^ a ^
   * seed, while a also appears on its own in z and in the final expression, so swapping the
   * arguments generally changes the result.
   */
  public int mixPair(int a, int b) {
    int v = b ^ a ^ this.seed;
    int x = Integer.reverse(v) ^ 0xcd387ef;
    int y = v + v;
    int i = 0;
    // Three fixed rounds that fold y against a constant rotated by y's low five bits.
    while (i < 3) {
      y = y + 215189487 ^ Integer.rotateRight(215189487, y & 31);
      i++;
    }
    int z = 215189487 + (215189487 + a) * 671;
    int u = x + (y - x);
    return Integer.rotateLeft(z - (this.seed ^ u), 19) - u ^ y + (z * a + ((a | u) ^ u & 0xbe));
  }

  /**
   * Mixes one int with seed through two short fixed-round loops and returns an int; the same input
   * and seed always give the same output.
   */
  public int mixInt(int input) {
    int w = this.seed ^ input;
    int a = Integer.bitCount(w) ^ 0xcd388cd;
    int b = 0xcd388cd ^ ((w | 0xcd388cd) ^ w & 0xe3 ^ Integer.rotateLeft(w, input & 31));
    int c = a - (Integer.rotateRight(b, a & 31) + ((input | b) ^ b & 0xc1));

    int i = 2;
    // Starting at i = 2, the body runs for i = 2 and i = 1 and stops when --i reaches 0.
    do {
      if (b * i <= i) {
        w += (Integer.highestOneBit(w) ^ w) + Integer.rotateLeft(b, this.seed & 31);
      } else {
        c -= w ^ w ^ c - c;
      }
    } while (--i > 0);

    int d = c + w;
    int e = (Integer.reverse(d) ^ b) - (d ^ w);
    Integer.lowestOneBit(e);
    // Three fixed rounds that fold e into w before the final combination.
    for (int j = 0; j < 3; j++) {
      w -= (w + e) * 477 ^ (this.seed ^ e);
    }
    return e ^ (w ^ Integer.rotateLeft(b, 28));
  }

  /**
   * Generates min(64, max(0, n)) longs from state seeded by seed ^ n, so n <= 0 gives an empty
   * list and n = 100 gives 64 entries. Entry i packs the state after step i, so it depends on
   * every earlier step.
   */
  public List<Long> deriveLongs(int n) {
    int w = this.seed ^ n;
    int a = Integer.reverseBytes(w) ^ 0xcd38821;
    int b = 215189537;
    List<Long> out = new ArrayList<Long>();
    // Clamping keeps the list length in the range 0..64 no matter how large or negative n is.
    int steps = Math.min(64, Math.max(0, n));

    for (int i = 0; i < steps; i++) {
      Integer.rotateRight(b, i & 31);
      b = (w ^ a) - (Integer.reverse(a) ^ a);
      int t = w - this.seed + (Integer.reverseBytes(this.seed) ^ a);
      int u = Integer.reverseBytes(this.seed) ^ b;
      w = t + (u + (b + this.seed) * 113);

      // The low two bits of the expression pick one of four updates; since & 3 yields only 0..3,
      // each case is reachable.
      switch (((w | i) ^ w & 0xfa) & 3) {
        case 0:
          b ^= w >> (this.seed & 31);
          break;
        case 1:
          a += Integer.rotateRight(a, this.seed & 31);
          break;
        case 2:
          a <<= w & 31;
          break;
        default:
          a ^= b >>> (b & 31) ^ a >>> (w & 31);
          break;
      }

      // Each entry is packed as in hashLongs, with rotateLeft(b, 18) ^ w ^ a in the high half and
      // b in the low half.
      long hi = (long) (Integer.rotateLeft(b, 18) ^ w ^ a) << 32;
      long lo = b & 0xffffffffL;
      out.add(hi ^ lo);
    }

    return out;
  }

  /**
   * Combines two ints and seed through two rounds over w and y; a also enters on its own in p and
   * in the rotate distance, so the two arguments are not interchangeable.
   */
  public int combineInts(int a, int b) {
    int v = b ^ a ^ this.seed;
    int z = Integer.reverse(v);
    int y = 215189341;
    int w = z ^ 0xcd3875d;
    int x = 0;
    while (x < 2) {
      w ^= y ^ Integer.highestOneBit(y) ^ (v + v) * 887;
      y = w ^ v;
      x++;
    }
    int p = y - a;
    int q = w + Integer.rotateRight(y, p & 31);
    int r = y + y ^ q;
    int s = (q + q) * 115 + (p & 0x39b ^ (p | p)) - (this.seed * y - Integer.rotateRight(r, a & 31));
    return Integer.rotateLeft(y, 13) - r ^ s;
  }

  /**
   * Like deriveLongs, it produces min(64, max(0, n)) packed longs from state seeded by seed ^ n,
   * but with its own update rules and a rotation of 3 when packing.
   */
  public List<Long> sequenceLongs(int n) {
    int w = this.seed ^ n;
    int a = Integer.reverseBytes(w) ^ 0xcd38620;
    int b = 215189024;
    List<Long> out = new ArrayList<Long>();
    int steps = Math.min(64, Math.max(0, n));

    for (int i = 0; i < steps; i++) {
      int t = b * a;
      a -= a - a;
      b = t ^ t + t;

      // The four explicit cases cover every value of & 3.
      switch (((b | a) ^ b & 0x19e) & 3) {
        case 0:
          b += (b + w) * 719;
          break;
        case 1:
          a ^= (a | i) ^ a & 0x27f ^ a - b;
          break;
        case 2:
          a += w * b;
          break;
        case 3:
          a -= ((b | i) ^ b & 0x373) - ((this.seed | a) ^ a & 0x26c);
          break;
        default:
          a ^= w - i;
          break;
      }

      long hi = (long) (Integer.rotateLeft(b, 3) + a ^ w) << 32;
      long lo = b & 0xffffffffL;
      out.add(hi ^ lo);
    }

    return out;
  }

  /**
   * Multiplies each of the first 32 doubles by a factor built from the state: ((mixed & 0x7f) + 1)
   * / (|a| + 1). The numerator is between 1 and 128 and the denominator is at least 1, so the
   * factor is positive and the sign of each input is kept. Zero stays zero, and NaN or infinite
   * inputs stay NaN or infinite.
   */
  public double[] scaleDoubles(double input[]) {
    int w = this.seed;
    int a = Integer.reverse(w) ^ 0xcd388e3;
    int b = 215189731;
    int count = input == null ? 0 : Math.min(input.length, 32);
    double out[] = new double[count];

    int i = 0;
    while (i < count) {
      // The cast keeps only the low 32 bits of the IEEE 754 pattern, so doubles whose low mantissa
      // bits are zero, such as 1.0 or 0.5, feed 0 into the state.
      int bits = (int) Double.doubleToLongBits(input[i]);

      if (b << (b & 31) > a) {
        w += a + w;
        b += ((b | w) ^ b & 0x79) + (b ^ bits);
      } else {
        a += b * this.seed - (this.seed + b);
      }

      b ^= b >>> (a & 31) ^ ((b | bits) ^ b & 0x309);
      int t = (a << (this.seed & 31)) + ((this.seed | b) ^ b & 0x31a);
      a = t + (w * w - Integer.rotateRight(t, bits & 31));
      w ^= w * a + (this.seed ^ a);
      // a is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 rather
      // than a negative int. For example, a mask of 0 with a = 0 leaves the input unchanged (1/1),
      // and a mask of 127 with a = 1 multiplies it by 64 (128/2).
      out[i] = input[i] * (((Integer.rotateLeft(b, 5) + a ^ w) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
      i++;
    }
    return out;
  }

  /**
   * Mixes a, b and seed into state, then runs Euclid's algorithm on two positive longs made from
   * |a| and |b| plus small offsets taken from the state, and returns that gcd XORed with more
   * state. Because of the offsets, the gcd is generally not gcd(a, b).
   */
  public long gcdMix(int a, int b) {
    int v = a ^ b ^ this.seed;
    int x = Integer.reverseBytes(v) ^ 0xcd388de;
    v = v ^ (v << (this.seed & 31) ^ (v ^ a));
    int y = v ^ ((v | a) ^ v & 0x2c6) + (215189726 + v);

    switch ((x - x) & 3) {
      case 0:
        x = 0xcd388de ^ a ^ (0xcd388de ^ y);
        break;
      case 1:
        x = y * a ^ (215189726 + y) * 41;
        break;
      default:
        y -= (215189726 + x) * 503;
        break;
    }

    int d = y ^ a ^ Integer.rotateLeft(x, this.seed & 31);
    // With i = 1, the loop body runs exactly once and sees i already decremented to 0, so the test
    // below checks whether t * 691 is negative after wrapping.
    int i = 1;
    while (i-- > 0) {
      int t = x + d;
      if (t * 691 < i) {
        d -= t * 805 ^ (y ^ d);
      } else {
        x += (y >>> (d & 31)) - ((d | d) ^ d & 0x28f);
      }
    }

    // Taking abs in long avoids int overflow on Integer.MIN_VALUE; adding an offset from 0..255
    // plus 1 makes both operands between 1 and 2^31 + 256.
    long ax = Math.abs((long) a) + (y & 0xff) + 1L;
    long ap = Math.abs((long) b) + (d & 0xff) + 1L;

    // Euclid's algorithm; the gcd is mixed with the state
    while (true) {
      // Euclid trace with ax = 12 and ap = 18: the remainders go 12, 6, 0, and when ax becomes 0
      // the previous value 6 is the gcd. The loop must end because each remainder is non-negative
      // and smaller than its divisor.
      long prev = ax;
      ax = ap;
      if (ax == 0L) {
        return prev ^ (y ^ Integer.rotateLeft(d, 29) + x);
      }
      ap = prev % ax;
    }
  }

  /**
   * Produces one long per input position (32 at most). out[i] is the XOR of the packed step values
   * from step 0 through step i, so out[0] is step 0's value and out[i] ^ out[i - 1] recovers step
   * i's value.
   */
  public long[] prefixHashes(int input[]) {
    int w = this.seed;
    int a = Integer.bitCount(w) ^ 0xcd386d3;
    int b = 215189203;
    int count = input == null ? 0 : Math.min(input.length, 32);
    long out[] = new long[count];
    long acc = 0L;
    int i = 0;
    while (i < count) {
      int v = input[i];
      // A new three-element array is built each step; it is filled from the state just updated.
      int parts[] = new int[3];
      a ^= (w >> (w & 31)) + ((a | a) ^ a & 0x245);
      parts[0] = Integer.reverseBytes(a) ^ b;
      parts[1] = (a | a) ^ a & 0x23c;
      parts[2] = w * b;
      // Three passes, each rotating b by the low five bits of one part.
      for (int j = 0; j < 3; j++) {
        w += b - w ^ Integer.rotateLeft(b, parts[j] & 31);
      }
      b += ((b | a) ^ b & 0x340) + (w + a);
      w += w - this.seed;
      // Precedence: << binds tighter than ^, and the long mask widens b to an unsigned low half,
      // so this XORs the high-and-low packed step value into acc.
      acc ^= (long) (Integer.rotateLeft(b, 21) - a ^ w) << 32 ^ b & 0xffffffffL;
      out[i] = acc;
      i++;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived state value equals needle, or -1 if
   * none does or the input is null or empty. It compares a value computed from the state, not
   * input[i], with needle, and needle also seeds the state through w.
   */
  public int indexOfMatch(int input[], int needle) {
    int w = this.seed ^ needle;
    int b = 215188974;
    int a = Integer.bitCount(w) ^ 0xcd385ee;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int found = -1;
    int i = 0;
    while (i < n) {
      int v = input[i];
      a += Integer.rotateLeft(b, w & 31) + (a - a);
      int t = Integer.highestOneBit(b) ^ a;
      w = w - (t + w * this.seed) + (b - v ^ ((b | b) ^ b & 0x70));
      b -= b - this.seed;

      // Two passes; either branch ends by subtracting step from w.
      for (int j = 0; j < 2; j++) {
        int step;
        if ((Integer.reverseBytes(this.seed) ^ b) >= a) {
          w = (this.seed + b) * 939;
          step = a * a;
        } else {
          step = Integer.rotateLeft(b, a & 31);
        }
        w -= step;
      }

      // A later match overwrites an earlier one, so the last matching index wins.
      if ((Integer.rotateLeft(b, 14) + a ^ w) == needle) found = i;

      i++;
    }
    return found;
  }

  /**
   * Reads the first 64 chars from last to first and cuts the reversed sequence into pieces
   * wherever the state's low two bits are zero. Joining the pieces gives those chars reversed; for
   * example, "abc" is read as c, b, a, and a cut after c gives ["c","ba"]. Null or empty input
   * gives an empty array.
   */
  public String[] splitString(String input) {
    int w = this.seed;
    int a = Integer.reverseBytes(w) ^ 0xcd389cd;
    int b = 215189965;
    String text = input == null ? "" : input;
    int count = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    int i = 0;
    while (i < count) {
      char ch = text.charAt((count - 1) - i);
      int cmp = a | b;
      // The char is widened to int, so this is a signed comparison against a value between 0 and
      // 65535.
      if ((b & 0x19 ^ cmp) >= ch) {
        b ^= (cmp ^ b & 0x230) - Integer.rotateLeft(w, ch & 31);
      }
      a = (Integer.reverse(this.seed) ^ b) + b * ch;
      b = (this.seed | w) ^ w & 0x1e7 ^ a + w;
      current.append(ch);
      // A cut comes right after an append, so no piece is ever empty.
      if (((Integer.rotateLeft(b, 22) ^ w ^ a) & 3) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
      i++;
    }
    // Whatever is left after the last cut becomes the final piece.
    if (current.length() > 0) parts.add(current.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Scales each of the first 32 doubles by the same kind of factor as scaleDoubles, ((mixed &
   * 0x7f) + 1) / (|a| + 1), where mixed is rotateLeft(b, 13) - a ^ w; the factor is positive, so
   * signs, zeros, NaN and infinities carry through.
   */
  public double[] mixDoubles(double input[]) {
    int w = this.seed;
    int a = Integer.reverse(w) ^ 0xcd386ce;
    int b = 215189198;
    int count = input == null ? 0 : Math.min(input.length, 32);
    double out[] = new double[count];

    int i = 0;
    while (i < count) {
      int bits = (int) Double.doubleToLongBits(input[i]);

      b += Integer.rotateRight(w, a & 31);
      int t = (b + bits) * 13 - (b ^ a);

      // (b - a) & 3 takes only the values 0..3, and each has its own case.
      switch ((b - a) & 3) {
        case 0:
          a ^= a << (b & 31) ^ (a ^ a);
          break;
        case 1:
          a ^= (b + b) * 697 ^ Integer.rotateLeft(b, this.seed & 31);
          break;
        case 2:
          b ^= Integer.highestOneBit(bits) ^ a;
          break;
        case 3:
          t -= bits ^ b;
          break;
        default:
          a ^= bits * t - Integer.rotateLeft(b, b & 31);
          break;
      }

      w = t + (b - t);
      out[i] = input[i] * (((Integer.rotateLeft(b, 13) - a ^ w) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
      i++;
    }
    return out;
  }

  /**
   * Cuts the reversed first 64 chars into pieces the same way splitString does, but it cuts
   * whenever bit 1 of the mixed value is zero, so about half the chars end a piece.
   */
  public String[] splitWords(String input) {
    int w = this.seed;
    Integer.bitCount(w);
    String text = input == null ? "" : input;
    int count = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    int b = 215189308;
    int i = 0;
    while (i < count) {
      char ch = text.charAt((count - 1) - i);
      int t = w >> (ch & 31) ^ ((w | ch) ^ w & 0x3a);
      w += b + w ^ (b ^ t);
      int u = t - (w + this.seed) * 125;
      if (((w | u) ^ w & 0x229) == u) {
        w ^= u - w - (u ^ w);
        b += (this.seed + b) * 791;
      } else {
        u -= w ^ b ^ (b ^ b);
      }
      current.append(ch);
      if (((Integer.rotateLeft(b, 9) + u ^ w) & 2) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
      i++;
    }
    // The remaining chars, if any, form the last piece; empty input gives an empty array.
    if (current.length() > 0) parts.add(current.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Produces min(64, max(0, n)) packed longs from state seeded by seed ^ n. Each step also mixes
   * in steps - 1 - i, which counts down to 0, so lists for different n differ from the first entry
   * on rather than one being a prefix of the other.
   */
  public List<Long> mixLongList(int n) {
    int w = this.seed ^ n;
    int a = Integer.reverseBytes(w) ^ 0xcd3871b;
    int b = 215189275;
    List<Long> out = new ArrayList<Long>();
    int steps = Math.min(64, Math.max(0, n));
    int i = 0;
    while (i < steps) {
      int t = b - (w - this.seed + (this.seed ^ b));
      a ^= t * a;
      // For n = 3 this term takes 2, 1, 0 over the three steps.
      b = t - ((steps - 1 - i + t) * 611 - (w ^ a));
      int j = 0;
      while (j < 4) {
        j++;
      }
      w = (b | b) ^ b & 0x68 ^ a - this.seed;
      long hi = (long) (Integer.rotateLeft(b, 25) - a ^ w) << 32;
      long lo = b & 0xffffffffL;
      out.add(hi ^ lo);
      i++;
    }
    return out;
  }

  /**
   * Returns an array with one int per input position (32 at most), each built from the state as it
   * stands after that position's update; null gives an empty array.
   */
  public int[] transformInts(int input[]) {
    int w = this.seed;
    int a = Integer.reverse(w) ^ 0xcd38938;
    int count = input == null ? 0 : Math.min(input.length, 32);
    int out[] = new int[count];

    int i = 0;
    while (i < count) {
      int v = input[i];

      int j = 3;
      // j counts 2, 1, 0, so the body runs three times.
      while (j-- > 0) {
        if (215189512 >= j) {
          a ^= a - a;
        } else {
          a = w - w;
        }
      }

      a = a + ((this.seed ^ 0xcd38938) + (215189816 + a) * 611)
          - (Integer.rotateLeft(215189816, 24) ^ Integer.rotateLeft(215189816, 24));
      w -= Integer.reverseBytes(a) ^ 0xcd38938;
      // w keeps shrinking each step, so equal inputs at different positions give different
      // outputs.
      out[i] = Integer.rotateLeft(215189816, 24) ^ w ^ a;
      i++;
    }

    return out;
  }

  /**
   * First runs input through hashInt of a new app.hash21.HashMixer, then mixes that value with
   * seed; the result depends on both.
   */
  public int hashInt(int input) {
    int mixed = new app.hash21.HashMixer().hashInt(input);

    int w = this.seed ^ mixed;
    int b = 215189898;
    int a = Integer.bitCount(w) ^ 0xcd3898a;

    // The low two bits of constant + mixed choose the update; 2 and 3 both take the default
    // branch.
    switch ((215189898 + mixed) & 3) {
      case 0:
        w = ((a | 0xcd3898a) ^ a & 0xcf) + (a - mixed);
        break;
      case 1:
        b = 215189898 + (w ^ a ^ (Integer.bitCount(this.seed) ^ a));
        break;
      default:
        a ^= (a >> 10) - (a << (a & 31));
        break;
    }

    int t = a & 0x1bc ^ (a | a)
        ^ (b & 0x3d0 ^ (b | a) ^ Integer.rotateRight(w, a & 31)) - (a >> (this.seed & 31));
    int u = t + t;

    // Signed comparison of the wrapped product u * 49 with the pre-mixed value.
    if (u * 49 < mixed) {
      w = u;
    } else {
      t -= Integer.rotateRight(w, w & 31);
    }

    return w >> (t & 31) ^ (w ^ Integer.rotateLeft(t, 12));
  }

  /**
   * Mixes two ints and seed into one int in straight-line code; a also sets a rotate distance on
   * its own, so the arguments are not interchangeable.
   */
  public int combinePair(int a, int b) {
    int v = b ^ a ^ this.seed;
    int x = Integer.reverseBytes(v) ^ 0xcd38858;
    int w = Integer.rotateLeft(v, a & 31) - x * x;
    int k = 215189592 + ((v >> (v & 31)) + Integer.rotateLeft(w, this.seed & 31));
    int m = (w ^ v * w - (w + this.seed)) + (k - k) ^ Integer.rotateRight(k, this.seed & 31);
    return m ^ (v - ((k >>> (this.seed & 31)) + (k - m)) ^ Integer.rotateLeft(k, 7));
  }

  /**
   * Mixes a, b and seed, then runs Euclid's algorithm on |a| + (h1 & 0xff) + 1 and |b| + (r &
   * 0xff) + 1 and returns that gcd XORed with h1, r and t1.
   */
  public long reduceGcd(int a, int b) {
    int v = a ^ b ^ this.seed;
    int w = 215189148;
    int x = Integer.reverse(v) ^ 0xcd3869c;

    // The low two bits of x times the constant pick one of four cases.
    switch ((x * 215189148) & 3) {
      case 0:
        x -= (215189148 << (a & 31)) - (v + 215189148);
        break;
      case 1:
        v -= v * v - Integer.rotateLeft(v, a & 31);
        break;
      case 2:
        v ^= v * v;
        break;
      case 3:
        w = 215189148 + ((v >> (this.seed & 31)) - (this.seed + 215189148));
        break;
      default:
        w = 215189148 - Integer.rotateLeft(215189148, a & 31);
        break;
    }

    int rot = w + (Integer.rotateRight(w, a & 31) ^ x << (v & 31));
    int p = x + (v - rot);
    int q = rot + (p - v ^ (this.seed + v) * 443);
    int h1 = v ^ (v + q) * 9;
    int t1;
    if ((p + p) * 367 <= q) {
      t1 = p + (h1 + h1);
      q += (t1 + t1) * 89;
    } else {
      t1 = Integer.rotateLeft(p, h1 & 31);
    }
    int r = q ^ t1 + a + (Integer.bitCount(q) ^ t1);

    // Taking abs in long keeps Integer.MIN_VALUE positive, and both operands are at least 1, so
    // the % below never divides by zero.
    long ax = Math.abs((long) a) + (h1 & 0xff) + 1L;
    long ap = Math.abs((long) b) + (r & 0xff) + 1L;

    // Euclid's algorithm; the gcd is mixed with the state
    while (true) {
      long prev = ax;
      ax = ap;
      if (ax == 0L) {
        return prev ^ (h1 ^ Integer.rotateLeft(r, 11) - t1);
      }
      ap = prev % ax;
    }
  }

  /**
   * Hashes a jagged matrix row by row, left to right, over at most 16 by 16 cells, skipping null
   * rows, and packs the state with a rotation of 24.
   */
  public long hashMatrixRows(int matrix[][]) {
    int w = this.seed;
    int a = Integer.reverseBytes(w) ^ 0xcd38913;
    int b = 215189779;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    int r = 0;
    while (r < rows) {
      int cols[] = matrix[r];
      if (cols != null) {
        int len = Math.min(cols.length, 16);
        int c = 0;
        while (c < len) {
          int v = matrix[r][c];
          a ^= b;
          int loops = 0;
          // Two rounds per cell, each rotating a by the cell's low five bits.
          while (loops < 2) {
            b = b - ((b + w) * 389 - Integer.rotateLeft(a, v & 31))
                - Integer.rotateLeft(w, this.seed & 31);
            loops++;
          }
          int t = b - (((a | a) ^ a & 0x4e) + (a ^ b));
          int u = t ^ ((t | w) ^ t & 0x3a2) + (w >> (t & 31));
          b = u + (u + a ^ (Integer.highestOneBit(w) ^ w));
          // The shift count comes from the cell's low five bits, so cells that differ only above
          // bit 4 shift by the same amount here.
          w += a << (v & 31);
          c++;
        }
      }
      r++;
    }
    long hi2 = (long) (Integer.rotateLeft(b, 24) + a ^ w) << 32;
    long lo2 = b & 0xffffffffL;
    return hi2 ^ lo2;
  }

  /**
   * Mixes a, b and seed into q, k and w, then returns the gcd of |a| + (d & 0xff) + 1 and |b| + (q
   * & 0xff) + 1, XORed with state.
   */
  public long gcdPair(int a, int b) {
    int v = a ^ b ^ this.seed;
    int w = Integer.reverse(v) ^ 0xcd389cb;
    int q = 0xcd389cb ^ Integer.reverseBytes(w) ^ this.seed * w;
    int k = v - Integer.rotateLeft(w, a & 31) ^ (Integer.reverse(q) ^ w);

    // Any int & 3 is 0..3, so one of the four explicit cases always runs.
    switch ((Integer.reverse(q) ^ w) & 3) {
      case 0:
        q = k - w - (q + q) * 423;
        break;
      case 1:
        q ^= Integer.bitCount(this.seed) ^ w;
        break;
      case 2:
        q += q ^ q;
        break;
      case 3:
        k -= (w | w) ^ w & 0x128;
        break;
      default:
        w = (k | a) ^ k & 0x3e2;
        break;
    }

    int loops = 2;
    // loops starts at 2 and is decremented after the body, so the body runs twice.
    do {
      int x = Integer.reverse(a) ^ k;
      int m = k | q;
      w ^= x - (k & 0x217 ^ m);
      q -= (k & 0x32c ^ m) - ((this.seed | k) ^ k & 0x95);
    } while (--loops > 0);

    int d = k + Integer.rotateRight(q, w & 31);
    // Computed in long so that Math.abs of Integer.MIN_VALUE is 2^31 rather than a negative value;
    // both operands are at least 1.
    long ax = Math.abs((long) a) + (d & 0xff) + 1L;
    long ap = Math.abs((long) b) + (q & 0xff) + 1L;

    // Euclid's algorithm; the gcd is mixed with the state
    while (true) {
      long prev = ax;
      ax = ap;
      if (ax == 0L) {
        return prev ^ (d ^ Integer.rotateLeft(q, 1) + w);
      }
      ap = prev % ax;
    }
  }

  /**
   * Produces one byte per input position (32 at most). The parameter seed shadows the field, so
   * the field is reached as this.seed, and the two are XORed to start the state.
   */
  public byte[] mixBytes(byte input[], int seed) {
    int w = this.seed ^ seed;
    int a = Integer.reverse(w) ^ 0xcd388b8;
    int b = 215189688;
    int count = input == null ? 0 : Math.min(input.length, 32);
    byte out[] = new byte[count];

    int i = 0;
    while (i < count) {
      byte v = input[i];

      int t = b - (w + b);
      int k = 3;
      // k goes 2, 1, 0, so w * k adds 2w, then w, then 0.
      while (k-- > 0) {
        int s = w + a;
        t = t - (s ^ s) + w * k;
      }

      // Two passes with y = 0 and y = 1.
      for (int y = 0; y < 2; y++) {
        if (Integer.rotateLeft(a, y & 31) > a) {
          t += (Integer.reverse(w) ^ a) - (w >>> (t & 31));
        } else {
          a += (a | y) ^ a & 0x121;
        }
      }

      int rot = Integer.rotateLeft(w, this.seed & 31);
      b = t + (w ^ w);
      a = (rot ^ b) + (this.seed + rot) * 339;
      // The cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(b, 3) ^ w ^ a);

      i++;
    }

    return out;
  }

  /**
   * Spreads the first 64 chars, read from last to first, over 10 bins. Each char adds between 1
   * and 4 to one bin, so the bin total lies between count and 4 * count; null or empty input gives
   * ten zeros.
   */
  public int[] histogramString(String input) {
    int w = this.seed;
    int a = Integer.reverse(w) ^ 0xcd38823;
    int b = 215189539;
    String text = input == null ? "" : input;
    int count = Math.min(text.length(), 64);
    int bins[] = new int[10];

    int i = 0;
    while (i < count) {
      char ch = text.charAt((count - 1) - i);

      int shift = ch & 31;
      a ^= b >> (w & 31) ^ b >>> shift;
      int t = b - ((b >> shift) - w * b);

      int k = 2;
      while (k > 0) {
        if ((w + this.seed) * 485 <= w) {
          t ^= this.seed + w;
        } else {
          w = t ^ this.seed;
        }
        k--;
      }

      w = (a + ch) * 189 - (w + ch) * 129;
      b = t ^ ch * a;
      // Masking off the sign bit makes index non-negative, so index % 10 is 0..9 and never goes
      // out of bounds.
      int index = (Integer.rotateLeft(b, 4) - a ^ w) & 0x7fffffff;
      // The weight (a & 3) + 1 is 1..4.
      bins[index % 10] += (a & 3) + 1;
      i++;
    }

    return bins;
  }

  /**
   * Hashes each row of a jagged matrix right to left (len - 1 - c), over at most 16 rows and 16
   * columns, skipping null rows, and packs the state with a rotation of 18.
   */
  public long hashMatrixCols(int matrix[][]) {
    int w = this.seed;
    int a = Integer.reverse(w) ^ 0xcd3897d;
    int b = 215189885;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    int r = 0;
    while (r < rows) {
      int cols[] = matrix[r];
      if (cols != null) {
        int len = Math.min(cols.length, 16);
        int c = 0;
        while (c < len) {
          int parts[] = new int[4];
          // Reading columns from the end means a row's cells are folded in reverse order.
          int v = matrix[r][len - 1 - c];
          int x = w - this.seed;
          parts[0] = x ^ w;
          parts[1] = b - b;
          int shift = v & 31;
          parts[2] = b << shift;
          parts[3] = w * v;
          for (int j = 0; j < 4; j++) {
            b = (parts[j] + w) * 917;
          }
          int y = x + (x >>> (this.seed & 31));
          int z = y + (b - v ^ ((y | y) ^ y & 0x329));
          int q = z - (Integer.reverseBytes(w) ^ b ^ z * z);
          a = q * q;

          int steps = 4;
          // steps runs 4, 3, 2, 1; the do-while exits when --steps reaches 0.
          do {
            if (w * steps == steps) {
              w -= Integer.rotateLeft(w, shift) - (w + a) * 393;
            } else {
              b -= (a + a) * 795 - this.seed * b;
            }
          } while (--steps > 0);

          c++;
        }
      }
      r++;
    }
    long hi2 = (long) (Integer.rotateLeft(b, 18) ^ w ^ a) << 32;
    long lo2 = b & 0xffffffffL;
    return hi2 ^ lo2;
  }

  /**
   * Mixes two ints and seed into one int. c3 depends only on a constant, so the rotateLeft(c3, 31)
   * part of the result does not depend on a, b or seed.
   */
  public int mixTwo(int a, int b) {
    int parts[] = new int[3];
    int v = b ^ a ^ this.seed;
    int c1 = Integer.bitCount(v) ^ 0xcd387c4;
    int c2 = v - ((this.seed | c1) ^ c1 & 0x32e);
    int c3 = 215189444 - (Integer.bitCount(215189444) ^ 0xcd387c4);
    int c4 = (c3 ^ c1) - (c1 & 0x1a6 ^ (c1 | this.seed));
    int c5 = c2 - (c4 ^ a ^ Integer.rotateLeft(c4, this.seed & 31));
    parts[0] = (c5 + c4) * 629;
    parts[1] = c5 << (c3 & 31);
    parts[2] = a + c5;
    // Three passes, each folding in one part's highest set bit.
    for (int i = 0; i < 3; i++) {
      c4 ^= (c4 >>> (c5 & 31)) + (Integer.highestOneBit(parts[i]) ^ c5);
    }
    return Integer.rotateLeft(c3, 31) ^ c5 ^ c4;
  }

  /**
   * Mixes two ints and seed into one int through four conditional rounds and one branch on a.
   */
  public int hashPair(int a, int b) {
    int v = b ^ a ^ this.seed;
    int p = 215189082;
    int x = Integer.reverseBytes(v) ^ 0xcd3865a;
    for (int i = 0; i < 4; i++) {
      // x + v != x holds exactly when v is nonzero, since addition wraps.
      if (x + v != x) {
        x ^= v * a;
      } else {
        v = x >> (v & 31);
      }
    }
    if ((this.seed + 215189082) * 491 != a) {
      p = 215189082 + (0xcd3865a ^ a);
      v -= v - p;
    } else {
      x -= (x ^ 0xcd3865a) - (v + v) * 679;
    }
    int q = p + (p ^ x) + v;
    return Integer.rotateLeft((a + q) * 537 ^ Integer.rotateLeft(v, q & 31), 9) ^ v ^ x;
  }

  /**
   * Returns one printable char per input char, reading the first 64 chars from last to first. Each
   * output char is (mixed & 0x3f) + 32, so it lies between space (32) and underscore (95); null or
   * empty input gives "".
   */
  public String scrambleString(String input) {
    int w = this.seed;
    int a = Integer.reverseBytes(w) ^ 0xcd38899;
    String text = input == null ? "" : input;
    int count = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    int i = 0;
    while (i < count) {
      char ch = text.charAt((count - 1) - i);
      int t = a ^ (Integer.lowestOneBit(ch) ^ 0xcd38899);
      a = t >> (t & 31);
      // The selector depends only on seed, so the same branch runs for every char of a call.
      switch ((215189657 - this.seed) & 3) {
        case 0:
          w ^= Integer.rotateRight(215189657, this.seed & 31);
          break;
        case 1:
          a -= Integer.rotateRight(a, this.seed & 31) ^ a + a;
          break;
        default:
          w += a + w + (a - w);
          break;
      }
      w += ch * 215189657 + (w + w);
      out.append((char) (((Integer.rotateLeft(215189657, 30) ^ w ^ a) & 0x3f) + 32));
      i++;
    }
    return out.toString();
  }

  /**
   * Copies each entry into a new LinkedHashMap in input iteration order. The new key is prefix +
   * key + a hex suffix from the state, and the value becomes String.valueOf(value). Null input
   * gives an empty map and a null prefix counts as "".
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int w = this.seed;
    int a = Integer.reverseBytes(w) ^ 0xcd386ca;
    int b = 215189194;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", whose hash then feeds the state.
      String k = String.valueOf(entry.getKey());
      int kh = k.hashCode();
      a ^= (b | a) ^ b & 0x8b ^ (Integer.lowestOneBit(kh) ^ a);
      int t = w - (Integer.reverse(kh) ^ b);
      for (int i = 0; i < 3; i++) {
        b = (this.seed * a ^ Integer.rotateRight(a, t & 31)) - ((this.seed + a) * 891 ^ t - a);
      }
      b += t * a ^ ((b | t) ^ b & 0x78);
      w = (t + t) * 511;
      // Integer.toHexString treats the int as unsigned, so the suffix has 1 to 8 lowercase hex
      // digits.
      String key = p + k + Integer.toHexString(Integer.rotateLeft(b, 20) + a ^ w);
      // If two generated keys collide, the later value replaces the earlier one and the entry
      // keeps its first position.
      out.put(key, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Reduces up to 32 longs to one long, last of those first, folding each long's halves into an
   * int, and packs the state with a rotation of 14.
   */
  public long mixLongs(long input[]) {
    int w = this.seed;
    int a = Integer.reverse(w) ^ 0xcd3865e;
    int b = 215189086;
    int count = input == null ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < count; i++) {
      long v = input[(count - 1) - i];
      int fold = (int) (v ^ (v >>> 32));
      a += b ^ fold;
      b = b + (b + b) + ((fold ^ w) - this.seed * a) ^ (a ^ w) + Integer.rotateLeft(a, w & 31);
      int j = 4;
      // j runs 3, 2, 1, 0, so the inner body runs four times per element.
      while (j-- > 0) {
        w = (b + a) * 929 - (w ^ w);
        b -= w - j - ((w | j) ^ w & 0x39d);
      }
    }
    long hi4 = (long) (Integer.rotateLeft(b, 14) - a ^ w) << 32;
    long lo4 = b & 0xffffffffL;
    return hi4 ^ lo4;
  }

  /**
   * Puts the first 32 ints, read from last to first, into buckets keyed 0..4 in a TreeMap, so
   * iteration is in ascending key order. Only buckets that receive a value exist, and each stores
   * v ^ k rather than the input value.
   */
  public Map<Integer, List<Integer>> bucketInts(int input[]) {
    int w = this.seed;
    Integer.bitCount(w);
    int b = 215189596;
    int count = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

    int i = 0;
    while (i < count) {
      int v = input[(count - 1) - i];
      for (int j = 0; j < 2; j++) {
        Integer.lowestOneBit(w);
      }
      Integer.reverseBytes(v);
      int t = this.seed ^ w;
      int k = t + Integer.rotateRight(t, w & 31);
      b = b & 0x19b ^ (b | v);
      // Clearing the sign bit before % 5 keeps the key between 0 and 4.
      int key = ((Integer.rotateLeft(b, 15) - k ^ w) & 0x7fffffff) % 5;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(key, bucket);
      }
      // Values are added in visiting order, which reverses the input order within each bucket.
      bucket.add(v ^ k);
      i++;
    }
    return buckets;
  }

  /**
   * Hashes the first 64 chars in forward order with state seeded by this.seed ^ seed (the
   * parameter shadows the field); null counts as "", which returns the packed starting state.
   */
  public int hashString(String input, int seed) {
    int w = this.seed ^ seed;
    int a = Integer.bitCount(w) ^ 0xcd38975;
    int b = 215189877;
    String text = input == null ? "" : input;
    int count = Math.min(text.length(), 64);

    for (int i = 0; i < count; i++) {
      char ch = text.charAt(i);
      b = w - w - (a - w);
      if (w != a) {
        b -= b * a;
      } else {
        w ^= (b + a) * 151;
      }
      a += ((a | b) ^ a & 0x88) + ((a | w) ^ a & 0x72);
      int k = 4;
      // k runs 3, 2, 1, 0, so each char goes through four inner rounds.
      while (k-- > 0) {
        if ((w ^ k) <= w) {
          a ^= Integer.rotateLeft(a, ch & 31);
        } else {
          b += (a + a) * 829 - (b + k) * 861;
        }
      }
    }

    return Integer.rotateLeft(b, 12) + a ^ w;
  }

  /**
   * Like prefixMapKeys, it copies entries in input order with key namespace + key + a hex state
   * suffix and values stringified, but it uses different mixing; null input gives an empty map and
   * a null namespace counts as "".
   */
  public Map<String, String> transformMap(Map<String, String> input, String namespace) {
    int w = this.seed;
    int a = Integer.bitCount(w) ^ 0xcd3873d;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String ns = namespace == null ? "" : namespace;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int kh = k.hashCode();
      int t = a ^ (Integer.highestOneBit(a) ^ w);
      w += (t + kh) * 573 ^ t - this.seed;
      a = t - ((Integer.lowestOneBit(kh) ^ w) - (w + 215189309) * 555) ^ ((w | 0xcd3873d) ^ w & 0x19f);
      Integer.rotateLeft(215189309, kh & 31);
      // Three fixed rounds that stir w before it forms the suffix.
      for (int i = 0; i < 3; i++) {
        w ^= (215189309 + w) * 175;
      }
      String key = ns + k + Integer.toHexString(Integer.rotateLeft(215189309, 5) ^ w ^ a);
      out.put(key, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Spreads the first 64 chars, in forward order, over 11 bins; each char adds 1 to 4 to one bin.
   */
  public int[] countChars(String input) {
    int w = this.seed;
    int a = Integer.bitCount(w) ^ 0xcd389b4;
    int b = 215189940;
    String text = input == null ? "" : input;
    int count = Math.min(text.length(), 64);
    int bins[] = new int[11];
    int i = 0;
    while (i < count) {
      char ch = text.charAt(i);
      b = (b + w) * 249;
      for (int j = 0; j < 2; j++) {
        if ((Integer.bitCount(a) ^ b) >= w) {
          a = (Integer.reverseBytes(ch) ^ b) - (b >> (this.seed & 31));
        } else {
          b -= (b ^ b) + (w + w);
        }
      }
      Integer.bitCount(b);
      for (int j = 0; j < 2; j++) {
        w ^= ((a | a) ^ a & 0xbc) - b * a;
      }
      a = (w + ch) * 897 - (a ^ Integer.lowestOneBit(a));
      int t = this.seed * a;
      w ^= Integer.rotateRight(b, ch & 31) ^ t;
      // Clearing the sign bit makes % 11 yield 0..10, which matches the array length.
      int idx = ((Integer.rotateLeft(b, 30) ^ w ^ a) & 0x7fffffff) % 11;
      bins[idx] = bins[idx] + ((a & 3) + 1);
      i++;
    }
    return bins;
  }

  /**
   * Reduces up to 32 longs in forward order, folding each long's high half onto its low half, and
   * packs the state with a rotation of 25.
   */
  public long foldLongs(long input[]) {
    int w = this.seed;
    int a = Integer.reverseBytes(w) ^ 0xcd38696;
    int b = 215189142;
    int count = input == null ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < count; i++) {
      long raw = input[i];
      int v = (int) (raw ^ (raw >>> 32));
      // Signed comparison of a state value with the folded element decides whether b and a or w
      // absorb it.
      if ((Integer.bitCount(this.seed) ^ b) > v) {
        b += ((w | v) ^ w & 0x22e) + b * v;
        a ^= a * w;
      } else {
        w ^= (a | w) ^ a & 0x293 ^ ((b | b) ^ b & 0x394);
      }
      int pivot = w ^ (Integer.highestOneBit(a) ^ w) - (Integer.bitCount(w) ^ w) ^ a * b;
      a = (Integer.rotateLeft(a ^ (b + this.seed) * 821, this.seed & 31) ^ b - b) - (v * pivot - b * pivot);
      w = pivot - b * pivot ^ a - (b + b) * 71;
    }
    return ((long) (Integer.rotateLeft(b, 25) ^ w ^ a) << 32) ^ (b & 0xffffffffL);
  }

  /**
   * Mixes one int with seed into one int. The low two bits of p pick one of four adjustments
   * before the result is packed.
   */
  public int mixSingle(int x) {
    int parts[] = new int[3];
    int a = this.seed ^ x;
    int b = Integer.reverse(a) ^ 0xcd3873e;
    int shift = a & 31;
    int c = b + (a >>> shift) - (215189310 << shift);
    int d = 215189310 + (Integer.reverseBytes(x) ^ c ^ 215189310 + x);
    parts[0] = a + c;
    parts[1] = d * a;
    parts[2] = (c + d) * 451;
    // Three passes, each folding in one part's lowest set bit.
    for (int i = 0; i < 3; i++) {
      c = (Integer.lowestOneBit(parts[i]) ^ c) - ((c | d) ^ d & 0x345);
    }
    int p = Integer.reverseBytes(d) ^ d;
    if ((p & 3) == 0) {
      d ^= (c | a) ^ c & 0xca;
    } else if ((p & 3) == 1) {
      a -= (a ^ d) + ((c | c) ^ c & 0x3df);
    } else if ((p & 3) == 2) {
      d -= ((d | c) ^ d & 0x1bf) + (Integer.reverseBytes(c) ^ a);
    } else if ((p & 3) == 3) {
      c -= x;
    } else {
      c = this.seed + a + Integer.rotateLeft(a, shift);
    }
    return Integer.rotateLeft(d, 21) + c ^ a;
  }

  /**
   * Scales each of the first 32 doubles by ((mixed & 0x7f) + 1) / (|a| + 1), where the state
   * absorbs the low 32 bits of each input's bit pattern; the factor is positive, so signs, zeros,
   * NaN and infinities carry through.
   */
  public double[] scaleDoublesBy(double input[]) {
    int w = this.seed;
    int a = 0xcd3871b ^ Integer.reverseBytes(w);
    int count = input == null ? 0 : Math.min(input.length, 32);
    double out[] = new double[count];

    int i = 0;
    while (i < count) {
      int raw = (int) Double.doubleToLongBits(input[i]);
      int t = this.seed * w;

      int j = 4;
      // j counts 3, 2, 1, 0, so four rounds run.
      while (j-- > 0) {
        a += (t | t) ^ t & 0x210;
        w -= t + t;
      }
      a += t - raw;

      int k = 0;
      while (k < 3) {
        k++;
      }

      int u = a * w + Integer.rotateRight(a, a & 31);
      out[i] = input[i] * (((Integer.rotateLeft(u, 24) - a ^ w) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
      i++;
    }
    return out;
  }

  /**
   * Multiplies each of the first 32 doubles by a positive factor between 1/2^31 and 128, ((mixed &
   * 0x7f) + 1) / (|a| + 1), built from the state; it does not rescale the values to a common
   * range.
   */
  public double[] normalizeDoubles(double input[]) {
    int w = this.seed;
    int a = Integer.bitCount(w) ^ 0xcd387d9;
    int b = 215189465;
    int count = input == null ? 0 : Math.min(input.length, 32);
    double out[] = new double[count];

    int i = 0;
    while (i < count) {
      int raw = (int) Double.doubleToLongBits(input[i]);
      b ^= ((w | this.seed) ^ w & 0xb5) + (b + w) * 523;
      int t = w + (this.seed + w);
      int pivot = t + (b + raw ^ t * a);
      // Signed comparison of a ^ b with the low 32 bits of the input's bit pattern.
      if ((a ^ b) >= raw) {
        w = pivot >> (b & 31);
        b += a * b ^ (w ^ b);
      } else {
        w = Integer.lowestOneBit(b) ^ a;
      }
      a = a & 0x285 ^ (a | w);
      out[i] = input[i] * (((Integer.rotateLeft(b, 6) + a ^ w) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
      i++;
    }
    return out;
  }

  /**
   * Produces one byte per input position (32 at most) from state seeded by this.seed ^ seed; each
   * output byte is the low eight bits of the mixed int.
   */
  public byte[] scrambleBytes(byte input[], int seed) {
    int w = this.seed ^ seed;
    int a = Integer.reverse(w) ^ 0xcd3872c;
    int b = 215189292;
    int count = input == null ? 0 : Math.min(input.length, 32);
    byte out[] = new byte[count];

    int i = 0;
    while (i < count) {
      byte v = input[i];
      int x = a * b + (b & 0x218 ^ (b | b));
      int pivot = x * w;
      // Four rounds, each subtracting the same amount from a, because w and pivot do not change
      // inside the loop.
      for (int j = 0; j < 4; j++) {
        a -= (w + w) * 629 + pivot;
      }
      a = (a & 0x22 ^ (a | w)) * x;
      b = (a + x) * 27 ^ x;
      out[i] = (byte) (Integer.rotateLeft(b, 23) ^ w ^ a);
      i++;
    }

    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived value rotateLeft(b, 23) ^ w ^ a equals
   * needle, or -1; needle also seeds w, and each element feeds the state before the test.
   */
  public int findIndex(int input[], int needle) {
    int w = this.seed ^ needle;
    int a = Integer.bitCount(w) ^ 0xcd38610;
    int b = 215189008;
    int count = input == null ? 0 : Math.min(input.length, 32);
    int found = -1;
    for (int i = 0; i < count; i++) {
      int v = input[i];
      if ((Integer.highestOneBit(b) ^ a) != a) {
        w ^= (a ^ a) - (b + a) * 803;
      } else {
        a ^= Integer.lowestOneBit(a);
      }
      w += Integer.rotateLeft(w, v & 31) + ((w | v) ^ w & 0xde);
      b = w + v;
      a -= (b ^ w) - (Integer.highestOneBit(this.seed) ^ b);
      // A later match overwrites an earlier one.
      if ((Integer.rotateLeft(b, 23) ^ w ^ a) == needle) found = i;
    }
    return found;
  }

  /**
   * Hashes each row of a jagged matrix right to left, over at most 16 rows and 16 columns,
   * skipping null rows, and packs the state with a rotation of 30.
   */
  public long hashMatrixAlt(int matrix[][]) {
    int w = this.seed;
    int a = Integer.bitCount(w) ^ 0xcd3877a;
    int b = 215189370;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int cols[] = matrix[r];
      if (cols == null) continue;
      int len = Math.min(cols.length, 16);
      int c = 0;
      while (c < len) {
        int v = matrix[r][(len - 1) - c];
        int k = 0;
        // Three fixed rounds per cell that update a and b before the cell value enters.
        while (k < 3) {
          a += a + b - (w + a);
          b -= Integer.rotateRight(b, a & 31) - (w + b);
          k++;
        }
        int t = w ^ (Integer.reverseBytes(w) ^ w) - Integer.rotateRight(a, v & 31);
        // One of four explicit cases runs for every value of & 3.
        switch (((b | t) ^ b & 0x318) & 3) {
          case 0:
            t += (a + a) * 419;
            break;
          case 1:
            a -= this.seed * a + (Integer.reverse(a) ^ t);
            break;
          case 2:
            t = (a >> (t & 31)) + v * t;
            break;
          case 3:
            a -= (v + t) * 813 ^ a * b;
            break;
          default:
            a += b * t + (b ^ a);
            break;
        }
        int u = b ^ a;
        int z = a + (u ^ a * this.seed);
        w = t ^ (b >> (this.seed & 31)) - (t - z);
        a = z + (z >>> (this.seed & 31));
        c++;
      }
    }
    long hi5 = (long) (Integer.rotateLeft(b, 30) ^ w ^ a) << 32;
    long lo5 = b & 0xffffffffL;
    return hi5 ^ lo5;
  }

  /**
   * Spreads the first 64 chars, in forward order, over 8 bins; each char adds 1 to 4 to one bin,
   * so null or empty input gives eight zeros.
   */
  public int[] wordCounts(String input) {
    int w = this.seed;
    int a = Integer.bitCount(w) ^ 0xcd387cf;
    int b = 215189455;
    String text = input == null ? "" : input;
    int count = Math.min(text.length(), 64);
    int bins[] = new int[8];
    int i = 0;
    while (i < count) {
      char ch = text.charAt(i);
      int t = b ^ (ch + a) * 11 + (a + b);
      switch (((w + a) * 347) & 3) {
        case 0:
          a = (a ^ t) - w * w;
          break;
        case 1:
          w -= this.seed ^ a;
          break;
        case 2:
          a += (Integer.reverse(t) ^ a) + (Integer.reverse(w) ^ a);
          break;
        default:
          a ^= (this.seed | a) ^ a & 0x2d4;
          break;
      }
      b = a ^ w;
      // Clearing the sign bit keeps the bin index between 0 and 7.
      int idx = ((Integer.rotateLeft(b, 30) ^ w ^ a) & 0x7fffffff) % 8;
      bins[idx] = bins[idx] + ((a & 3) + 1);
      i++;
    }
    return bins;
  }

  /**
   * Cuts the reversed first 64 chars into tokens, ending a token whenever bits 1 and 2 of the
   * mixed value are both zero; it returns a List rather than an array, and the tokens joined give
   * the reversed text.
   */
  public List<String> splitTokens(String input) {
    int w = this.seed;
    int a = Integer.bitCount(w) ^ 0xcd38835;
    String text = input == null ? "" : input;
    int count = Math.min(text.length(), 64);
    List<String> tokens = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    int i = 0;
    while (i < count) {
      char ch = text.charAt((count - 1) - i);
      int t = w + (Integer.reverse(this.seed) ^ a) ^ a;
      w = t - (t - 215189557);
      a ^= 215189557 - ch - Integer.rotateRight(a, w & 31);
      if ((Integer.bitCount(215189557) ^ 0xcd38835) == a) {
        w = w * this.seed - (a - ch);
      } else {
        a ^= 215189557 >>> (w & 31) ^ a - w;
      }
      current.append(ch);
      if (((Integer.rotateLeft(215189557, 28) + a ^ w) & 6) == 0) {
        tokens.add(current.toString());
        current = new StringBuilder();
      }
      i++;
    }
    // The leftover chars form the last token, and no empty token is ever added.
    if (current.length() > 0) tokens.add(current.toString());
    return tokens;
  }

  /**
   * Copies entries in input order into a LinkedHashMap with key prefix + key + a hex state suffix;
   * each value is copied as String.valueOf(value) and never changed, despite the method's name.
   * Null input gives an empty map.
   */
  public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
    int w = this.seed;
    int a = Integer.bitCount(w) ^ 0xcd386bc;
    int b = 215189180;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int kh = k.hashCode();
      int sel = (w + kh) & 3;
      // sel, the low two bits of w + kh, picks one of three formulas for t; values 2 and 3 share
      // the last one.
      int t = sel == 0 ? (w ^ a >>> (b & 31)) : (sel == 1 ? (w ^ a >>> (a & 31)) : (w - (((a | kh) ^ a & 0x94) + (w + w) * 767)));
      // b changes only when its rotation by the key's low five bits equals t; otherwise it keeps
      // its value.
      b = Integer.rotateRight(b, kh & 31) == t ? (a + kh) * 853 : b;
      int sq = b * b;
      int u = sq - ((sq | b) ^ sq & 0x1ed);
      w = Integer.rotateLeft(b, u & 31);
      a = u ^ (kh + w) * 901;
      String key = p + k + Integer.toHexString(Integer.rotateLeft(b, 10) ^ w ^ a);
      out.put(key, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Counts the first 32 strings under the key trimmed string + the hex of a state value masked to
   * 0..31, so each suffix is "0" through "1f". The same text can land under different keys. Null
   * elements hash to 0 and count under "" plus a suffix, and keys keep the order of their first
   * appearance.
   */
  public Map<String, Integer> countStrings(String arr[]) {
    int w = this.seed;
    int a = 0xcd38744 ^ Integer.reverseBytes(w);
    int n = arr == null ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    int i = 0;
    while (i < n) {
      String s = arr[i];
      int lh = (s == null) ? 0 : s.hashCode();

      int t = Integer.rotateLeft(w, lh & 31);
      int mix = w - (a * lh ^ ((w | a) ^ w & 0x31a));

      int r = 3;
      // r runs 2, 1, 0, so three rounds run.
      while (r-- > 0) {
        if (a << (a & 31) != r) {
          a -= (Integer.reverse(t) ^ mix) - (a + t);
        } else {
          mix ^= (mix | a) ^ mix & 0x3f;
        }
      }

      int u = mix ^ (mix * t ^ (a + mix) * 711);
      int hb = Integer.highestOneBit(t) ^ t;
      int h = Integer.rotateLeft(u, u & 31) ^ hb;
      w = h ^ lh * h;

      String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 22) - a ^ w) & 31);
      Integer prev = counts.get(k);
      // A missing key counts as 0, so its first occurrence stores 1 and each later one adds 1.
      counts.put(k, (prev == null ? 0 : prev) + 1);

      i++;
    }

    return counts;
  }
}
