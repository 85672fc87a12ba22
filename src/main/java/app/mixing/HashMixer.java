/*
 * Deterministic transforms of ints, strings, byte and double arrays, string lists, maps and int
 * matrices, all driven by the mutable seed field. Each method sets up local state from seed, often
 * combined with its argument, and updates it with wrapping arithmetic, shifts and rotations for
 * each input element. From that state it builds the result, so no call depends on an earlier call,
 * and no method writes seed or salt. Null array, string or map arguments act as empty, and inputs
 * are capped: strings at 64 chars, arrays at 32 elements, matrices at 16 rows of 16 columns.
 * scrambleWithHelper also calls IntHasher.
 */
package app.mixing;

import app.hash140.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic mixing helpers driven by {@link #seed}; inputs are capped in length. */
public final class HashMixer {
  /**
   * Every method reads this at call time, so assigning a new value changes every later result. The
   * int seed parameters of the string methods are XORed with it rather than replacing it.
   */
  public int seed = 310359;
  public final long salt;

  /**
   * seed gets its value from its field initializer; only salt is set here.
   */
  public HashMixer() {
    salt = 585047848L;
  }

  /**
   * Reads at most the first 64 chars, so longer inputs that share that prefix give the same hash.
   * Null acts as the empty string, which returns the fold of the initial state.
   */
  public int mixString(String input, int seed) {
    int a = seed ^ this.seed;
    int bits = Integer.bitCount(a);
    int h = 585048621;
    int b = bits ^ 0x22df222d;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // Walks the chars from last to first. For n = 3 the loop reads indexes 2, 1 and 0.
      char c = s.charAt(n - 1 - i);
      int t = h ^ (a ^ b ^ b * b);
      // Masking with & 3 gives 0..3 even when a + b is negative, so default handles value 3.
      switch ((a + b) & 3) {
        case 0: b ^= b - this.seed - (b + t); break;
        case 1: a += this.seed; a -= b >> (this.seed & 31); break;
        case 2: b ^= this.seed + t ^ b >> (this.seed & 31); break;
        default: a -= t * b + t * a; break;
      }
      int k = 1;
      // The body runs exactly once: k starts at 1, the test 1 > 0 passes and leaves k at 0, and
      // the next test fails.
      while (k-- > 0) {
        if (b + this.seed > t) {
          a ^= a * c;
        } else {
          b ^= this.seed * b;
        }
      }
      h = Integer.reverse(t) ^ a;
      int d = a - this.seed;
      // Java shifts use only the low 5 bits of the count anyway; masking with 31 keeps the amount
      // explicit in 0..31.
      a = d ^ d << (this.seed & 31);
    }
    // Additive operators bind tighter than ^, so this evaluates as (rotateLeft(h, 14) - b) ^ a.
    return Integer.rotateLeft(h, 14) - b ^ a;
  }

  /**
   * Returns a new sorted array of up to 32 values, t[i], built from the running a, b and h state
   * rather than copied from nums. The input array is only read and is never modified.
   */
  public int[] insertionSortInts(int[] nums, boolean descending) {
    int a = this.seed;
    int reversed = Integer.reverseBytes(a);
    int h = 585048833;
    int b = reversed ^ 0x22df2301;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] t = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int u = b + Integer.rotateRight(b, b & 31);
      int w = a + ((a | h) ^ a & 0x19a);
      a = w ^ ((w | w) ^ w & 0x2ef);
      b = u - ((Integer.highestOneBit(h) ^ u) + (h - a));
      // The do-while runs twice, with rounds equal to 2 and then 1.
      int rounds = 2;
      do {
        if (((b | rounds) ^ b & 0x364) <= rounds) h += (a + h) * 347 - (this.seed + a);
        else h = Integer.reverseBytes(b) ^ a;
      } while (--rounds > 0);
      t[i] = Integer.rotateLeft(h, 16) + b ^ a;
    }
    // Plain insertion sort. The strict comparisons never move a key past an equal one, so the sort
    // is stable. Ascending on [5, 2, 9]: key 2 shifts 5 right, giving [2, 5, 9], and key 9 stays
    // where it is.
    for (int i = 1; i < n; i++) {
      int key = t[i];
      int j = i - 1;
      // descending flips the comparison, so larger keys move toward the front.
      while (j >= 0 && (descending ? t[j] < key : t[j] > key)) {
        t[j + 1] = t[j];
        j--;
      }
      t[j + 1] = key;
    }
    return t;
  }

  /**
   * Returns the index of the last element whose derived value equals target, or -1 when none
   * matches or nums is null or empty. target also seeds the state through a.
   */
  public int indexOfMatch(int[] nums, int target) {
    int a = seed ^ target;
    int reversed = Integer.reverseBytes(a);
    int h = 585048408;
    int b = reversed ^ 0x22df2158;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    // idx is overwritten on every match, so later matches win.
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int shift = h & 31;
      int u = b - (Integer.rotateRight(a, shift) - (Integer.reverseBytes(v) ^ h));
      int w = (Integer.reverseBytes(this.seed) ^ h) - a * a;
      Integer.rotateLeft(u, this.seed & 31);
      Integer.highestOneBit(this.seed);
      Integer.rotateLeft(h, w & 31);
      for (int k = 0; k < 4; k++) {
        // u ^ u cancels to 0, and & binds tighter than ^, so each of the four passes subtracts
        // (seed | u) ^ (u & 0x267).
        w -= u ^ u ^ ((this.seed | u) ^ u & 0x267);
      }
      a = w - (this.seed * u ^ Integer.rotateLeft(h, shift));
      h = Integer.rotateRight(a, shift) - (u << (v & 31));
      for (int k = 0; k < 3; k++) {
        if (a >> (h & 31) < u) h -= Integer.rotateLeft(a, this.seed & 31);
        else a = 479 * (h + h);
      }
      b = (h + a) * 787;
      // Compares the mixed value, not nums[i] itself, against target.
      if ((Integer.rotateLeft(h, 4) - b ^ a) == target) idx = i;
    }
    return idx;
  }

  /**
   * Splits the first 64 chars into consecutive pieces whose concatenation equals that prefix.
   * Every piece holds at least its closing char, so no empty string is added, and null or empty
   * input gives an empty list.
   */
  public List<String> splitChunks(String input) {
    int a = this.seed;
    int bits = Integer.bitCount(a);
    int h = 585048553;
    int b = bits ^ 0x22df21e9;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int u = a ^ a >> (c & 31);
      int w = u - (u + b) * 675;
      int x = w ^ (b + w) * 357 + (w ^ h);
      // b carries each char into the state for the next one, so the split points depend on all
      // earlier chars.
      b = 167 * (x + c);
      int y;
      if (x << (h & 31) <= 23) {
        h += h * c;
        y = x + (x * h ^ (Integer.bitCount(h) ^ x));
      } else {
        y = x - (((x | x) ^ x & 0x14c) + (this.seed + b));
      }
      a = Integer.bitCount(y) ^ b ^ (h + b) * 941;
      sb.append(c);
      // g is in 0..3, and the current piece closes after this char only when g is 0.
      int g = ((Integer.rotateLeft(h, 30) - b) ^ a) & 3;
      if (g == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps the trailing piece that no gate closed.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Maps one int to one int with a single switch and no loop.
   */
  public int mixInt(int value) {
    int a = this.seed ^ value;
    int reversed = Integer.reverseBytes(a);
    int t = 0x22DF2053;
    int b = reversed ^ 0x22df2053;
    // default covers masked values 2 and 3.
    switch ((b ^ a) & 3) {
      // Wrapping arithmetic makes C - (C + a) equal -a, so t becomes the negation of a.
      case 0: t = 585048147 - (585048147 + a); break;
      case 1: a -= Integer.reverse(value) ^ a; break;
      default: a = (a + a) * 551; break;
    }
    int u = b + t;
    int w = u - (a >> (this.seed & 31));
    // t ^ t is 0, so x is simply seed.
    int x = this.seed ^ t ^ t;
    int y = w ^ Integer.bitCount(x);
    // Evaluates as rotateLeft(x, 7) ^ (a + (a + w) * 533) ^ y, because + and * bind tighter than
    // ^.
    return Integer.rotateLeft(x, 7) ^ a + (a + w) * 533 ^ y;
  }

  /**
   * Folds value with seed, mixes it through three conditional rounds and a two-way branch, and
   * returns one int.
   */
  public int scrambleInt(int value) {
    int a = value ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x22df22e0;
    for (int k = 0; k < 3; k++) {
      if (Integer.rotateLeft(a, b & 31) > k) b += seed;
      else b = (a + k) * 877;
    }
    int u;
    int w;
    // & binds tighter than ^, so the left side is (b | a) ^ (b & 0x245), compared as signed ints.
    if (((b | a) ^ b & 0x245) >= a) {
      b += (seed + b) * 205 ^ Integer.rotateLeft(585048800, b & 31);
      u = Integer.bitCount(b) ^ a;
      w = (seed + b) * 247;
    } else {
      u = a * a;
      w = 585048800 << (a & 31);
    }
    int x = a - (u - w);
    // lowestOneBit(x) ^ x clears the lowest set bit of x. For x = 12 (binary 1100) it gives 8, and
    // for x = 0 it gives 0.
    int y = 0x22df22e0 ^ (Integer.lowestOneBit(x) ^ x);
    int z = x + y;
    // Equals z * -786 under wrapping arithmetic.
    int q = z - z * 787;
    return q ^ Integer.rotateLeft(y, 6) + (b - b * q);
  }

  /**
   * Walks the first 64 chars forward, with two coupled t and b rounds per char.
   */
  public int mixStringRounds(String input, int seed) {
    int a = seed ^ this.seed;
    int reversed = Integer.reverseBytes(a);
    int t = 0x22DF1F48;
    int b = reversed ^ 0x22df1f48;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int c = 2;
      do {
        t -= a - t - (b + b) * 285;
        // a ^ a is 0, so b grows by t + a.
        b += t + a - (a ^ a);
      } while (--c > 0);
      // b - b is 0, so u = a - (b << (ch & 31)).
      int u = a - ((b << (ch & 31)) - (b - b));
      // The char widens to int before the byte reversal, so 'A' (0x41) becomes 0x41000000.
      t -= Integer.reverseBytes(ch) ^ t;
      a = u - (((this.seed | u) ^ u & 0x30d) - (u - ch));
      Integer.highestOneBit(t);
      // a is fixed inside the loop, so the three passes subtract 3 * seed * a in total, with
      // wrapping.
      for (int k = 0; k < 3; k++) {
        b -= this.seed * a;
      }
      b ^= (a | a) ^ a & 0x23e;
    }
    return Integer.rotateLeft(t, 1) - b ^ a;
  }

  /**
   * Hashes up to 16 rows of up to 16 ints each. Rows may differ in length, null rows are skipped,
   * and a null matrix returns the fold of the initial state.
   */
  public long hashMatrix(int[][] matrix) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int h = 585048830;
    int b = reversed ^ 0x22df22fe;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Reads each row right to left within the cap. For a 20-element row, cols is 16, so
        // indexes 15 down to 0 are read and the last four are ignored.
        int v = matrix[r][cols - 1 - c];
        int t = b ^ h * b;
        int u;
        if ((t + t) * 815 > t) {
          u = ((a | v) ^ a & 0x21)
              + (t + (((seed | h) ^ h & 0xfe) - Integer.rotateLeft(h, v & 31)) + seed);
        } else {
          u = h - h - (Integer.bitCount(h) ^ a);
        }
        // Parses as (h + v) & 3, which always lies in 0..3.
        switch (h + v & 3) {
          case 0: u = h ^ seed; break;
          case 1: a -= h >>> (a & 31) ^ a + a; break;
          case 2: {
            int d = a + a;
            h -= d + d * 431;
            break;
          }
          default: h = Integer.highestOneBit(a) ^ u ^ h; break;
        }
        a -= (a >>> (a & 31)) - (u - h);
        b = u >>> (h & 31) ^ (v + h) * 305 ^ u;
      }
    }
    // The folded int becomes the high 32 bits and h the low 32. The mask stops a negative h from
    // sign-extending into the high half when it is widened to long.
    return (long) (Integer.rotateLeft(h, 18) + b ^ a) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Mixes the first 64 chars, read forward, with a per-char switch and four accumulation rounds
   * into h.
   */
  public int digestString(String input, int seed) {
    int a = seed ^ this.seed;
    int bits = Integer.bitCount(a);
    int h = 585048647;
    int b = bits ^ 0x22df2247;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int rot = Integer.rotateLeft(a, a & 31);
      // rot - rot is 0, so this is h -= h ^ rot.
      h -= rot - rot + (h ^ rot);
      switch ((Integer.lowestOneBit(rot) ^ h) & 3) {
        case 0: rot = this.seed * h ^ h - a; break;
        case 1: a += (h >> (h & 31)) + rot * h; break;
        case 2: h -= Integer.lowestOneBit(c) ^ a; break;
        case 3: rot -= a - c + ((a | h) ^ a & 0x88); break;
        default: h += (a | h) ^ a & 0x289; break;
      }
      b = (a >>> (a & 31)) + rot * this.seed - Integer.rotateRight(h, this.seed & 31);
      int rounds = 4;
      do {
        // Runs four times per char, since rounds counts 4, 3, 2 and 1.
        h = h + Integer.rotateLeft(a, c & 31) - (b - a - (Integer.reverseBytes(this.seed) ^ a));
      } while (--rounds > 0);
    }
    return Integer.rotateLeft(h, 13) ^ a ^ b;
  }

  /**
   * Counts the first 32 items under keys made of the trimmed string plus a hex suffix from 0 to
   * 1f. The suffix comes from the running state, so equal strings at different positions can land
   * under different keys. LinkedHashMap keeps first-seen order.
   */
  public Map<String, Integer> tallyStrings(String[] items) {
    int reversed = Integer.reverseBytes(this.seed);
    int t = 585048236;
    int b = reversed ^ 0x22df20ac;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = items[i];
      // The hash uses the untrimmed string, and a null item counts as hash 0 and as the text "".
      int h = s == null ? 0 : s.hashCode();
      int rounds = 1;
      // Runs once. rounds-- leaves rounds at 0 inside the body, so t ^= b + 0.
      while (rounds-- > 0) {
        b -= ((b | h) ^ b & 0x2e0) - (t + t) * 657;
        t ^= b + rounds;
      }
      int u = Integer.rotateRight(t, t & 31) ^ b + h;
      t = (h + u) * 517;
      b = (b ^ (u + b) * 373) + (this.seed + u);
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((u ^ Integer.rotateLeft(t, 23) - b) & 0x1f);
      Integer prev = map.get(key);
      // Starts a new key at 1 and otherwise adds 1.
      map.put(key, prev == null ? 1 : prev + 1);
    }
    return map;
  }

  /**
   * Returns running totals: out[i] is the value after subtracting the packed 64-bit word for each
   * of elements 0..i. The long subtraction wraps on overflow.
   */
  public long[] accumulate(int[] values) {
    int bits = Integer.bitCount(seed);
    int t = 585048636;
    int b = bits ^ 0x22df223c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long c = 0;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int u = (b + t) * 497;
      int shift = b & 31;
      int w = b ^ (Integer.rotateRight(u, shift) ^ u << shift);
      // A signed comparison, so wrapped products can take either branch.
      if (t * v <= u) {
        int x = u ^ w;
        t = x - (u * x - (x + w));
      } else {
        u ^= Integer.rotateLeft(t, t & 31) + (w + v);
      }
      t -= v + w;
      b = Integer.highestOneBit(w) ^ t;
      // Packs the same way as hashMatrix: the folded int forms the high half and the masked t the
      // low half.
      c -= (long) (Integer.rotateLeft(t, 6) + b ^ u) << 32 ^ t & 0xffffffffL;
      out[i] = c;
    }
    return out;
  }

  /**
   * Returns one byte per input byte, up to 32, with seed and the parameter combined in a.
   */
  public byte[] transformBytes(byte[] data, int seed) {
    int a = seed ^ this.seed;
    int bits = Integer.bitCount(a);
    int t = 0x22DF2198;
    int b = bits ^ 0x22df2198;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int rounds = 2;
      while (rounds-- > 0) {
        // Signed test of the wrapped square of b against b itself.
        if (b * b < b) b += (a ^ v) - (Integer.reverseBytes(a) ^ b);
        else a += (this.seed + a) * 349;
      }
      int u;
      if (this.seed * a < 31) {
        t ^= (b | b) ^ b & 0x3c1 ^ b - b;
        u = (b + v) * 49 + (a ^ a);
      } else {
        u = b * v - t * b;
      }
      t += u;
      int w = a + (((v | t) ^ t & 0x3c) + (Integer.reverse(a) ^ b));
      int x = w ^ Integer.rotateLeft(b, w & 31) - (b ^ w) ^ (b + b) * 785;
      int y = b << (this.seed & 31);
      a = x ^ Integer.reverse(b) ^ y;
      // The cast keeps only the low 8 bits of the folded int.
      out[i] = (byte) (Integer.rotateLeft(t, 8) + b ^ a);
    }
    return out;
  }

  /**
   * Same counting scheme as tallyStrings, with a different mixing path for the two-hex-digit
   * suffix.
   */
  public Map<String, Integer> tallyHexKeys(String[] items) {
    int a = this.seed;
    int reversed = Integer.reverseBytes(a);
    int t = 585048503;
    int b = reversed ^ 0x22df21b7;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = items[i];
      int h = s == null ? 0 : s.hashCode();
      int u = b - this.seed;
      int shift = t & 31;
      int w = b + (u - Integer.rotateLeft(a, shift));
      int x = Integer.highestOneBit(t) ^ w;
      b = w + (x ^ w * this.seed);
      int k = 3;
      // Parses as (b - a) & 3, and default takes values 2 and 3.
      switch (b - a & 3) {
        case 0: t ^= (t >>> shift) + (a << shift); break;
        case 1: b ^= this.seed * a - Integer.rotateLeft(t, b & 31); break;
        default: b ^= b * a + (b ^ t); break;
      }
      do {
        b ^= (Integer.reverseBytes(a) ^ b) - b * h;
        t ^= t << (a & 31);
      } while (--k > 0);
      a = Integer.rotateLeft(a, t & 31);
      // Hex of a value masked to 0x1F, so the suffix is "0" to "1f", with no padding.
      String tag = (s == null ? "" : s.trim()) + Integer.toHexString(0x1F & (Integer.rotateLeft(t, 31) + b ^ a));
      Integer prev = map.get(tag);
      map.put(tag, prev == null ? 1 : prev + 1);
    }
    return map;
  }

  /**
   * Builds a new IntHasher on every call and feeds its mixSingleInt result into a short two-round
   * fold with seed.
   */
  public int scrambleWithHelper(int value) {
    IntHasher helper = new IntHasher();
    int base = helper.mixSingleInt(value);
    int a = seed ^ base;
    int b = 0x22df21da ^ Integer.reverseBytes(a);
    int x = a ^ Integer.highestOneBit(b);
    for (int k = 0; k < 2; k++) {
      // Since x ^ x is 0 and + binds tighter than ^, this is x = (x ^ (x + base)) + (b ^ k).
      x = (x ^ (x ^ x ^ x + base)) + (b ^ k);
    }
    return Integer.rotateRight(b, seed & 31) ^ Integer.rotateLeft(x, 7) ^ b;
  }

  /**
   * Scales each of up to 32 doubles by a seed-driven factor. NaN and infinities pass through under
   * IEEE arithmetic.
   */
  public double[] scaleDoubles(double[] xs) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int t = 585048642;
    int b = reversed ^ 0x22df2242;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Keeps only the low 32 bits of the IEEE-754 pattern. 1.0 (0x3FF0000000000000) and 2.0
      // (0x4000000000000000) both give 0.
      int bits = (int) Double.doubleToLongBits(xs[i]);
      int j = 3;
      // Three passes, with j equal to 3, 2 and 1.
      do {
        if ((b ^ j) == a) {
          a -= (Integer.bitCount(this.seed) ^ b) - Integer.rotateRight(a, b & 31);
        } else {
          a ^= ((this.seed | b) ^ b & 0x392) + (a >>> (t & 31));
        }
      } while (--j > 0);
      t -= (b + b) * 393 ^ Integer.rotateRight(t, a & 31);
      int u = a ^ (Integer.bitCount(this.seed) ^ a) - (a ^ bits) ^ (bits + b) * 797;
      a = u + (Integer.rotateLeft(u, u & 31) + (Integer.reverse(this.seed) ^ b));
      b -= Integer.rotateRight(t, a & 31);
      // The numerator factor lies in 1..128, and the denominator is at least 1, so division by
      // zero cannot occur. Widening b to double before abs also handles Integer.MIN_VALUE, giving
      // 2147483648.0.
      out[i] = xs[i] * (((Integer.rotateLeft(t, 1) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Row-major hash of up to 16 rows of up to 16 ints. Null rows are skipped and a null grid
   * returns the packed initial state.
   */
  public long hashGrid(int[][] grid) {
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int t = 585048635;
    int b = reversed ^ 0x22df223b;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];
        int j = 3;
        int shift;
        // Three passes; shift keeps the value from the last pass for the switch below.
        do {
          shift = t & 31;
          int u = Integer.rotateRight(b, shift) + ((this.seed | a) ^ a & 0x16);
          b = u ^ (t << (u & 31)) - (u ^ t);
        } while (--j > 0);
        switch (Integer.rotateRight(t, shift) & 3) {
          case 0: b -= (this.seed + t) * 209; break;
          case 1: a += (Integer.reverseBytes(a) ^ t) + (b - a); break;
          case 2: t += (a + b) * 559 + (a - t); break;
          case 3: t += Integer.rotateLeft(b, shift) - a * t; break;
          default: a -= ((a | v) ^ a & 0x38f) - (a >>> shift);
        }
        int w = t - (b >> (a & 31));
        a ^= (this.seed + a) * 181 + (w + b) * 89;
        t = (Integer.reverse(v) ^ a ^ (Integer.highestOneBit(a) ^ a)) + b * a;
      }
    }
    // The folded int forms the high 32 bits and t, masked to stop sign extension, the low 32 bits.
    return (long) (Integer.rotateLeft(t, 25) + b ^ a) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Another row-major 16 by 16 grid hash, in which each cell updates t or b through a four-way
   * switch.
   */
  public long hashRows(int[][] grid) {
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int t = 585047951;
    int b = reversed ^ 0x22df1f8f;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];
        int u = a + (this.seed ^ b);
        if ((Integer.reverse(b) ^ u) < 5) {
          // Equals t ^ (t & 0x378), which is t with bits 0x378 cleared.
          int w = (t | t) ^ t & 0x378;
          u = w ^ Integer.rotateLeft(w, b & 31);
        } else {
          // Three XORs of t leave t, so this is t ^= b >> (seed & 31).
          t ^= t ^ t ^ b >> (this.seed & 31);
        }
        a = u - (Integer.reverse(t) ^ b);
        switch (Integer.rotateRight(a, a & 31) & 3) {
          // a - a is 0, so t gains -(lowestOneBit(v) ^ t).
          case 0: t += a - a - (Integer.lowestOneBit(v) ^ t); break;
          case 1: t -= (t | a) ^ t & 0xe1; break;
          case 2: b = Integer.rotateLeft(t, this.seed & 31); b ^= Integer.bitCount(v) ^ a; break;
          case 3: b ^= (a | a) ^ a & 0x387; break;
          default: b -= ((b | a) ^ b & 0x2ce) + (a - a); break;
        }
        b += t * b ^ (a + a) * 957;
      }
    }
    return (long) (Integer.rotateLeft(t, 15) + b ^ a) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Mixes one int through a three-entry table built from it.
   */
  public int mixWithArray(int first) {
    int[] magic = new int[3];
    int a = seed ^ first;
    int b = Integer.reverseBytes(a) ^ 0x22df226c;
    // The two a terms cancel, so t = b + 585048684, with wrapping.
    int t = a + b + (585048684 - a);
    int u = b ^ a >> (t & 31);
    // Always 0.
    magic[0] = a ^ a;
    magic[1] = t + first;
    magic[2] = first ^ t;
    int i = 0;
    while (i < 3) {
      u += (Integer.bitCount(a) ^ u) - (magic[i] + t);
      i++;
    }
    // u - u is 0, so the result is rotateLeft(u, a & 31) ^ a ^ (rotateLeft(t - (a + u) * 51, 20) +
    // u).
    return u - u + Integer.rotateLeft(u, a & 31) ^ a ^ Integer.rotateLeft(t - (a + u) * 51, 20) + u;
  }

  /**
   * Runs Euclid's algorithm on offsets of |x| and |y|, then XORs the gcd with an int mix. Euclid
   * on 12 and 18 steps through (18, 12), (12, 6) and (6, 0), giving 6.
   */
  public long gcdHash(int x, int y) {
    int a = x ^ y ^ seed;
    int bits = Integer.bitCount(a);
    int t = 585048192;
    int b = bits ^ 0x22df2080;
    int u = a ^ (0x22df2080 ^ a) - (Integer.highestOneBit(seed) ^ a);
    if (u + seed < 585048192) {
      t = 585048192 - (u + x);
      b += b - seed;
    } else {
      u -= seed ^ b;
    }
    int w = u + ((Integer.reverseBytes(t) ^ u) - (b << (b & 31)));
    // & binds tighter than ^, so mask = (w | x) ^ (w & 0x103).
    int mask = (w | x) ^ w & 0x103;
    // abs is taken on a long, so x = Integer.MIN_VALUE gives 2147483648. The added 1..256 keeps
    // both operands at least 1, so the loop ends with a positive gcd.
    long aX = Math.abs((long) x) + (w & 0xFF) + 1L;
    long bY = Math.abs((long) y) + (t & 0xFF) + 1L;
    // Euclid's algorithm on the two offsets
    while (bY != 0) {
      long rem = aX % bY;
      aX = bY;
      bY = rem;
    }
    // The int mix is widened to long with sign extension, so a negative mix flips the high 32 bits
    // of the gcd.
    return aX ^ (w ^ Integer.rotateLeft(t, 1) - mask);
  }

  /**
   * Counts the first 32 items under trimmed-string-plus-hex-suffix keys, as tallyStrings does,
   * with this method's own state updates.
   */
  public Map<String, Integer> tallyCounts(String[] items) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x22df201c;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = items[i];
      int h = s == null ? 0 : s.hashCode();
      int u = a - (b + a ^ (585048092 + h) * 135) + (585048092 - h);
      int w = 585048092 >> (u & 31);
      int t = u + (w ^ u - this.seed);
      if (b == 0) {
        b ^= Integer.rotateLeft(585048092, this.seed & 31);
      } else {
        t = Integer.reverseBytes(t) ^ 0x22df201c;
      }
      // t ^ (highestOneBit(h) ^ t) reduces to highestOneBit(h). That is 0 for h = 0 and 0x80000000
      // for a negative h.
      a = t ^ (Integer.highestOneBit(h) ^ t);
      String k = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(585048092, 4) ^ a ^ b) & 0x1f);
      Integer prev = map.get(k);
      map.put(k, prev == null ? 1 : prev + 1);
    }
    return map;
  }

  /**
   * Finalizes one int using a three-way choice on sel.
   */
  public int finalizeInt(int x) {
    int a = this.seed ^ x;
    int b = Integer.reverseBytes(a) ^ 0x22df22dd;
    int t = a + (((b | this.seed) ^ b & 0x2d1) - 585048797 * this.seed);
    // sel 0 adjusts b, sel 1 changes nothing, and sel 2 or 3 adjust t.
    int sel = this.seed * b & 3;
    if (sel == 0) {
      b += (Integer.reverse(t) ^ 0x22df22dd) - ((b | 0x22df22dd) ^ b & 0x30);
    } else if (sel != 1) {
      t += (585048797 >>> (b & 31)) + ((0x22df22dd | b) ^ 0xd5);
    }
    int u = b - (((t | t) ^ t & 0x1c1) + (t & 0x3b9 ^ (t | x)));
    // u - u is 0, so w depends only on seed, not on x.
    int w = 585048797 + (this.seed + 585048797 - (u - u));
    int v = u + (Integer.lowestOneBit(w) ^ w);
    // Evaluates as (x + w) ^ (u - w) ^ (rotateLeft(w, 13) + v).
    return x + w ^ u - w ^ Integer.rotateLeft(w, 13) + v;
  }

  /**
   * Copies entries in the source map's iteration order, renaming each key to prefix + key + hex of
   * a running mix, with up to eight unpadded digits. If two entries produce the same new key, the
   * later put overwrites the earlier one.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int t = 585047947;
    int b = bits ^ 0x22df1f8b;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map.
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key or value into "null".
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      int u = t + Integer.rotateLeft(b, this.seed & 31);
      if (Integer.rotateRight(a, b & 31) < u) {
        a ^= a ^ u;
      } else {
        u ^= Integer.rotateLeft(u, u & 31);
      }
      int w = u ^ h + b;
      int x = b + (b >>> (this.seed & 31));
      int shift = x & 31;
      int y = w ^ Integer.rotateLeft(w, shift) - (x << shift);
      int z;
      if ((Integer.lowestOneBit(x) ^ x) >= a) {
        y -= x - x;
        z = x - a ^ Integer.rotateLeft(x, y & 31);
      } else {
        z = y + a;
      }
      t = y + z;
      b = x ^ this.seed ^ ((x | t) ^ x & 0x25a);
      String outKey = p + key + Integer.toHexString(Integer.rotateLeft(t, 14) - b ^ a);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Two multiply-rotate rounds on value ^ seed. The do-while runs at least once, so t is always
   * assigned before use.
   */
  public int rotateMix(int value) {
    int b = value ^ seed;
    Integer.bitCount(b);
    int rounds = 2;
    int t;
    do {
      t = b * 585048267;
      b ^= Integer.rotateLeft(t, b & 31) + (t - b);
    } while (--rounds > 0);
    int u = t + (seed + 585048267);
    // Evaluates as u ^ 0x22df20cb ^ (rotateLeft(585048267, 13) - u).
    return u ^ 0x22df20cb ^ Integer.rotateLeft(585048267, 13) - u;
  }

  /**
   * Same Euclid-on-offsets scheme as gcdHash, with a different mix that supplies the offsets and
   * the final XOR.
   */
  public long euclidHash(int x, int y) {
    int a = x ^ y ^ seed;
    int reversed = Integer.reverseBytes(a);
    int t = 585047908;
    int b = reversed ^ 0x22df1f64;
    // Simplifies to 1170095816 - b under wrapping arithmetic.
    int u = b - (b + b - 1170095816);
    int rounds = 2;
    switch (Integer.rotateLeft(a, seed & 31) & 3) {
      case 0: t = Integer.rotateLeft(u, seed & 31); break;
      case 1: a += (seed | a) ^ a & 0x1d2; break;
      case 2: t = a - x; break;
      case 3: a = -556941228 - seed; break;
      default: u = Integer.rotateRight(a, a & 31) + (585047908 + a) * 779; break;
    }
    int w = u - ((a | seed) ^ a & 0xc3);
    int v = t ^ seed * a + a * x;
    int z = w * v;
    while (rounds-- > 0) {
      v += (w >>> (w & 31)) + (Integer.bitCount(w) ^ v);
      w ^= seed * z - Integer.rotateLeft(w, z & 31);
    }
    // z & 0xFF and v & 0xFF add 1..256 after the +1, so both operands are positive.
    long aX = Math.abs((long) x) + (z & 0xFF) + 1L;
    long bY = Math.abs((long) y) + (v & 0xFF) + 1L;
    // Euclid's algorithm on the two offsets
    while (bY != 0) {
      long rem = aX % bY;
      aX = bY;
      bY = rem;
    }
    return aX ^ (Integer.rotateLeft(v, 30) + w ^ z);
  }

  /**
   * Like scaleDoubles: it scales by a factor in 1..128 over |b| + 1, using the low 32 bits of each
   * double's bit pattern.
   */
  public double[] transformDoubles(double[] values) {
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int t = 585048527;
    int b = reversed ^ 0x22df21cf;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int u = a + ((b | a) ^ b & 0x130);
      for (int k = 0; k < 2; k++) {
        // t + t + (t + b) is 3t + b, applied twice.
        t = t + t + (t + b);
      }
      int w = u + bits;
      if (w * 599 > t) {
        int x = b ^ this.seed ^ ((u | this.seed) ^ u & 0x124);
        int bitShift = bits & 31;
        // (x >>> s) - (x >> s) is 0 when x is non-negative or s is 0. For x = -1 and s = 1 it
        // gives 0x7FFFFFFF - (-1), which is 0x80000000.
        b = (x >>> bitShift) - (x >> bitShift);
      } else {
        t += b - bits;
      }
      int y = b ^ w * 691;
      int shift = t & 31;
      b = y + (t ^ y ^ u << shift);
      a = u + (((b | bits) ^ b & 0x136) - (this.seed + t)) - ((Integer.bitCount(bits) ^ b) - (b >> shift));
      out[i] = values[i] * (((Integer.rotateLeft(t, 22) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Counts the first 32 items under trimmed-string-plus-hex-suffix keys, with a four-way switch on
   * each item's hash.
   */
  public Map<String, Integer> tallyWeighted(String[] items) {
    int bits = Integer.bitCount(this.seed);
    int t = 585048754;
    int b = bits ^ 0x22df22b2;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = items[i];
      int h = s == null ? 0 : s.hashCode();
      int u = b + t;
      Integer.lowestOneBit(h);
      int w = (b + h) * 871 ^ (b ^ h);
      switch (((w | this.seed) ^ w & 0x9c) & 3) {
        case 0: t = (w + w) * 81; break;
        case 1: w -= (t >> (h & 31)) + u * 857; break;
        // Sets b to seed.
        case 2: b -= b - this.seed; break;
        case 3: b -= t - this.seed; break;
        default: t ^= b >> (h & 31) ^ t >>> (b & 31); break;
      }
      // b - (b - seed) is seed, so b becomes seed + (w << (seed & 31)).
      b = b - (b - this.seed) + (w << (this.seed & 31));
      int x = w + t + (w + b) * 691 ^ w;
      String k = (s == null ? "" : s.trim())
          + Integer.toHexString((x ^ Integer.rotateLeft(t, 19) + b) & 0x1f);
      Integer prev = map.get(k);
      map.put(k, prev == null ? 1 : prev + 1);
    }
    return map;
  }

  /**
   * Derives up to 32 values from the inputs and the running state, then sorts them into a new
   * array; nums itself is not modified.
   */
  public int[] selectionSortInts(int[] nums, boolean descending) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int t = 585048826;
    int b = bits ^ 0x22df22fa;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      // default covers masked values 2 and 3.
      switch ((this.seed ^ b) & 3) {
        case 0: b ^= Integer.reverse(v) ^ b; break;
        case 1: a ^= b - v; break;
        default: t -= (b + b) * 109 + (a + a); break;
      }
      int u = t ^ (v ^ a);
      // a and u do not change inside the loop, so b drops by 2 * (a + u) in total.
      for (int k = 0; k < 2; k++) {
        b -= a + u;
      }
      int w = u ^ u - a;
      b = Integer.rotateRight(b, b & 31) - (b ^ Integer.lowestOneBit(w));
      t = w - ((w << (b & 31)) + (b >> (a & 31)));
      out[i] = Integer.rotateLeft(t, 7) + b ^ a;
    }
    // Selection sort. Each pass finds the smallest value, or the largest when descending, and
    // swaps it into place; when idx equals i the swap does nothing. Ascending on [3, 1, 2]: [1, 3,
    // 2], then [1, 2, 3].
    for (int i = 0; i < n; i++) {
      int idx = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Mixes one int using a rotation amount taken from its low five bits.
   */
  public int mixBits(int value) {
    int a = seed ^ value;
    int b = Integer.reverseBytes(a) ^ 0x22df2235;
    int shift = value & 31;
    int t = 585048629 - Integer.rotateRight(585048629, shift);
    // Parses as (a >>> shift) & 3, which lies in 0..3.
    switch (a >>> shift & 3) {
      case 0: b += (t | t) ^ t & 0x1c; break;
      case 1: b ^= b * b; break;
      case 2: t += b - t - (t + t); break;
      case 3: a = a - seed + ((value | b) ^ b & 0x15d); break;
      default: t -= (value + b) * 643 ^ t + a; break;
    }
    int u = (seed ^ a) - a * t ^ a;
    // Inside the parentheses, t - t is 0, leaving (u | t) ^ (u & 0xbd). The full expression is (u
    // - that) ^ rotateLeft(t - t * t, 20) ^ b.
    return u - (t - t ^ ((u | t) ^ u & 0xbd)) ^ Integer.rotateLeft(t - t * t, 20) ^ b;
  }

  /**
   * Runs one round per char, up to 64, on state seeded from both seeds.
   */
  public int hashStringRounds(String input, int seed) {
    int a = seed ^ this.seed;
    int reversed = Integer.reverseBytes(a);
    int t = 0x22DF22DC;
    int b = reversed ^ 0x22df22dc;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int k = 2;
      do {
        int shift = b & 31;
        // Two passes per round, with k equal to 2 and then 1.
        if (Integer.rotateRight(a, shift) != 24) {
          t += t >> shift;
        } else {
          a -= Integer.rotateRight(b, k & 31) ^ (Integer.bitCount(b) ^ t);
        }
      } while (--k > 0);
      int u = b ^ (a ^ this.seed);
      // ^ binds looser than >>> and *, so a -= (u >>> (t & 31)) ^ (a * seed).
      a -= u >>> (t & 31) ^ a * this.seed;
      b = u * a + (t ^ a) ^ this.seed * t;
    }
    return Integer.rotateLeft(t, 14) ^ a ^ b;
  }

  /**
   * Scales each of up to 32 doubles by a factor in 1..128 over |b| + 1, where b carries over from
   * one element to the next.
   */
  public double[] weightDoubles(double[] values) {
    int b = Integer.reverse(seed) ^ 0x22df22ef;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      int sq = b * b;
      int rounds = 3;
      while (rounds-- > 0) {
        if (sq << (sq & 31) <= 28) {
          b -= Integer.rotateLeft(sq, 15) ^ seed + b;
        } else {
          sq ^= b >> 15;
        }
      }
      int u = sq + Integer.rotateLeft(585048815, seed & 31);
      // b drops by this fixed amount for every element, with wrapping.
      b -= 1254824978;
      out[i] = values[i] * (((u ^ Integer.rotateLeft(585048815, 5) + b) & 0x7f) + 1.0)
          / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Euclid on offsets of |x| and |y|, as in gcdHash, with offsets taken from z and w.
   */
  public long gcdMixed(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.reverse(a) ^ 0x22df1f32;
    int rot = Integer.rotateRight(585047858, 18);
    int shift = x & 31;
    int u = b - (rot - (585047858 >>> shift));
    int w = 585047858 + (u >> shift) - (a - a);
    int rounds = 2;
    while (rounds-- > 0) {
      // With wrapping ints, u + w == w holds exactly when u is 0.
      if (u + w == w) {
        u -= (w + w) * 635 ^ ((seed | u) ^ u & 0x354);
      } else {
        // a - a is 0, so a grows by 2u.
        a += u + u + (a - a);
      }
    }
    int v = a - (u - seed - u * w);
    int z;
    if ((Integer.highestOneBit(seed) ^ w) == x) {
      z = Integer.rotateLeft(v, w & 31) + (Integer.highestOneBit(seed) ^ w);
      w -= seed + u + z * z;
    } else {
      // Simplifies to -x.
      z = v - (v + x);
    }
    long aX = Math.abs((long) x) + (z & 0xFF) + 1L;
    long bY = Math.abs((long) y) + (w & 0xFF) + 1L;
    // Euclid's algorithm on the two offsets
    while (bY != 0) {
      long rem = aX % bY;
      aX = bY;
      bY = rem;
    }
    return aX ^ (z ^ Integer.rotateLeft(w, 6) ^ u);
  }

  /**
   * Splits the first 64 chars into consecutive tokens, as splitChunks does, using a different
   * gate, and returns them as an array.
   */
  public String[] splitTokens(String input) {
    int a = this.seed;
    int reversed = Integer.reverseBytes(a);
    int t = 585048542;
    int b = reversed ^ 0x22df21de;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> toks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      a = a + ((a + c) * 575 ^ (Integer.reverseBytes(this.seed) ^ t)) ^ (this.seed + t) * 847;
      int rounds = 3;
      int k = 3;
      while (k-- > 0) {
        if ((t ^ this.seed) == a) {
          a ^= this.seed * t;
        } else {
          a += b;
        }
      }
      t ^= (t | this.seed) ^ t & 0x342;
      int u = t + a;
      b = u + ((u << (t & 31)) + ((this.seed | a) ^ a & 0x2fe));
      // Runs three times, using rounds values 3, 2 and 1 as rotation amounts.
      do {
        t += (t | b) ^ t & 0x156 ^ b - a;
        a += Integer.rotateLeft(b, rounds & 31);
      } while (--rounds > 0);
      sb.append(c);
      // 5 is binary 101, so a token closes only when bits 0 and 2 of the mix are both clear.
      if (((Integer.rotateLeft(t, 14) ^ a ^ b) & 5) == 0) {
        toks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Adds the unclosed tail. Empty or null input returns a zero-length array.
    if (sb.length() > 0) toks.add(sb.toString());
    return toks.toArray(new String[toks.size()]);
  }

}
