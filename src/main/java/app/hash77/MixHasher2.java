/*
 * Deterministic mixers that turn ints, int pairs, strings, byte, int and double arrays, int
 * matrices and string maps into hashes, encoded strings, split pieces, histograms, key counts and
 * rekeyed maps. Each method starts its own local registers a, b and c from its arguments, the
 * shared state field and fixed constants. No method here assigns state, so with state unchanged
 * the same input gives the same output, and no call order is needed. Arrays are capped at 32
 * elements, matrices at 16x16 and strings at 64 characters, while maps are walked in full. Null
 * inputs are treated as empty. mixWithMixer alone passes its input through HashMixer2 first.
 */
package app.hash77;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash121.HashMixer2;

/**
 * Deterministic bit-mixing helpers keyed by {@link #state}.
 */
public final class MixHasher2 {
  /**
   * Shared input for every method. Each method folds it into its starting registers. This public
   * field is never assigned inside the class, so results stay reproducible only while outside code
   * leaves it unchanged.
   */
  public int state = 576889;
  /**
   * Fixed at 990976600 by the constructor and final. The parameter named seed in sequenceHashes
   * shadows it rather than reading it.
   */
  public final long seed;

  public MixHasher2() {
    this.seed = 990976600L;
  }

  /**
   * Operator precedence matters throughout the class. & binds tighter than ^, so (state | a) ^ a &
   * 0x7A means (state | a) ^ (a & 0x7A). The return is a ^ (rotateLeft(c, 5) - d), because
   * subtraction binds tighter than XOR.
   */
  public int mixInt(int v) {
    int a = state ^ v;
    int b = 0x3B111A6D ^ Integer.reverseBytes(a);
    int c = a >>> (state & 31);
    if (((state | a) ^ a & 0x7A) <= a) {
      c = a - a + ((a | v) ^ a & 0x16C);
    } else {
      b += (Integer.highestOneBit(b) ^ a) - b * c;
    }
    // The shift binds tighter than the mask, so the selector is (c >>> (c & 31)) & 3, a value from
    // 0 to 3. Value 3 falls to default and leaves every register unchanged.
    switch (c >>> (c & 31) & 3) {
      case 0:
        a ^= (a | b) ^ a & 0x172;
        break;
      case 1:
        c ^= b * c;
        break;
      case 2:
        Integer.rotateRight(a, v & 31);
        break;
      default:
        break;
    }
    // a ^ a is 0, so d is just the negated right rotation of a by its own low five bits.
    int d = (a ^ a) - Integer.rotateRight(a, a & 31);
    return a ^ Integer.rotateLeft(c, 5) - d;
  }

  /**
   * Hashes at most the top-left 16x16 block of mat in row-major order. A null matrix gives rows =
   * 0, and null rows are skipped, so both add nothing beyond the starting registers. A jagged row
   * contributes only its own first 16 cells.
   */
  public long hashIntMatrix(int[][] mat) {
    int a = state;
    int b = 990977275;
    int c = Integer.reverse(a) ^ 0x3B111CFB;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = mat[i][j];
        for (int k = 3; k > 0; k--) {
          // Because int addition wraps, b + a == a holds exactly when b is 0, whatever a is.
          if (b + a == a) {
            a ^= c - b ^ b << (v & 31);
          } else {
            a -= state + a + (b << (b & 31));
          }
        }
        for (int m = 1; m > 0; m--) {
          if (b - c >= b) {
            a -= (c | a) ^ c & 0x2B3;
          } else {
            b ^= a ^ a;
          }
        }
        int shifted = c >> (state & 31);
        c = Integer.rotateRight(c, c & 31) ^ shifted;
        a += (c << (a & 31)) + (b >> (state & 31));
        b -= b - v ^ b >> (a & 31);
      }
    }
    // The cast and shift put (rotateLeft(b, 18) + c) ^ a in the high word, whose low 32 bits are
    // zero. XOR with b masked as unsigned then sets the low word to b's raw bits. For b = -1 the
    // low word is 0xFFFFFFFF, not a sign-extended -1.
    return ((long) (Integer.rotateLeft(b, 18) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
  }

  /**
   * Scans at most the first 32 slots and advances the registers once per slot. At each slot it
   * compares (rotateLeft(c, 13) - b) ^ a with target. found is overwritten on every hit, so the
   * result is the last matching index. It returns -1 when nothing matches or arr is null or empty.
   */
  public int findMixIndex(int[] arr, int target) {
    int a = state ^ target;
    int b = Integer.reverse(a) ^ 0x3B111A7F;
    int c = 990976639;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      b += c ^ a;
      int rotated = Integer.rotateLeft(c, c & 31);
      a = Integer.rotateRight(c, a & 31) ^ rotated;
      Integer.lowestOneBit(a);
      for (int j = 0; j < 3; j++) {
        c -= c * b;
      }
      if (c - state <= a) {
        b = b ^ a ^ (b ^ b);
      } else {
        c ^= (b + a) * 531 + c;
      }
      c *= a;
      if ((Integer.rotateLeft(c, 13) - b ^ a) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Caps at 16 rows and 16 columns and skips null rows like the other matrix hashes, but walks
   * each row from its last capped cell to its first. For a row of length 3, j = 0, 1, 2 reads
   * columns 2, 1, 0.
   */
  public long hashMatrixReversed(int[][] mat) {
    int a = state;
    int b = Integer.bitCount(a) ^ 0x3B111AF3;
    int c = 990976755;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = mat[i][cols - 1 - j];
        int d = a ^ b + state + (b - state);
        int e = d - d * c;
        int f = c + (((b | b) ^ b & 0x293) - (e - state));
        int g = f + ((state | f) ^ f & 0x29B ^ (b + b) * 447);

        // The selector is ((g | v) ^ (g & 0x164)) & 3, so the cell value picks which register the
        // case updates.
        switch (((g | v) ^ g & 0x164) & 3) {
          case 0:
            e ^= b >> (g & 31);
            break;
          case 1:
            b = Integer.rotateLeft(b, v & 31);
            break;
          case 2:
            g -= Integer.rotateLeft(g, g & 31) + (state + g) * 223;
            break;
          default:
            g += Integer.rotateRight(e, v & 31) + Integer.rotateRight(g, g & 31);
            break;
        }

        // The long branch runs only when the wrapped product b * g equals the cell value.
        // Otherwise a is reset to g ^ v, so the cell feeds a directly.
        if (b * g == v) {
          a = (e ^ (Integer.lowestOneBit(b) ^ g) - g * v) - ((g + b) * 203 ^ ((state | b) ^ b & 0x11B));
        } else {
          a = g ^ v;
        }

        c = (g + b) * 383 + Integer.rotateRight(a, v & 31);
      }
    }
    return ((long) (Integer.rotateLeft(c, 2) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Returns one packed long per step, with count clamped into 0..64: a negative count gives an
   * empty list and 100 gives 64 values. count is also XORed into a, so changing it changes the
   * starting registers, not only the list length.
   */
  public List<Long> generateLongs(int count) {
    int a = state ^ count;
    int b = 0x3B111D66 ^ Integer.reverse(a);
    int c = 990977382;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int j = n - 1 - i;
      for (int t = 1; t > 0; t--) {
        if (c + c <= 13) {
          a += a * c;
        } else {
          b += Integer.rotateRight(a, state & 31) - ((b | a) ^ b & 0x116);
        }
      }
      int v = b ^ Integer.reverseBytes(state);
      c = v - state - Integer.rotateRight(v, j & 31);
      int d;
      if ((a ^ v) < 29) {
        d = v - a ^ (Integer.reverseBytes(a) ^ c);
        c ^= ((a | a) ^ a & 0x202) + (Integer.reverse(state) ^ c);
      } else {
        d = v & 0x12E ^ (v | v);
      }
      b = d ^ ((c | state) ^ c & 0xBC);
      a = a + a ^ b >> (state & 31);
      // Each entry packs (rotateLeft(c, 16) + b) ^ a into the high word and c's raw bits into the
      // low word.
      long val = ((long) (Integer.rotateLeft(c, 16) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
      out.add(val);
    }
    return out;
  }

  /**
   * The condition that chooses picked reads only state and constants, so for a given state every
   * call takes the same branch. In the first branch everything derives from a = x ^ y ^ state, so
   * mixPair(x, y) equals mixPair(y, x). The second branch also adds x directly.
   */
  public int mixPair(int x, int y) {
    int a = x ^ y ^ state;
    int b = (Integer.bitCount(a) ^ 0x3B111E28) - (a + a + (Integer.bitCount(a) ^ 0x3B111E28));
    int c = b + (Integer.reverse(990977576) ^ 0x3B111E28 ^ a << (b & 31));
    int d = a + (Integer.lowestOneBit(990977576) ^ a);
    int picked = ((state | 0x3B111E28) ^ 0x20) >= 990977576
        ? 990977576 + (c ^ 0x3B111E28) + (((d | d) ^ d & 0x16C) - ((c | c) ^ c & 0x7E))
        : d - 990977576 + (x ^ 0x3B111E28);
    return Integer.rotateLeft(picked, 13) - c ^ d;
  }

  /**
   * Builds a new map whose keys are prefix + original key + a hex tag. The tag is mixed from the
   * key's hashCode and the running registers, and the values are copied as strings. A null map
   * yields an empty map, and a null prefix becomes empty. If two entries produce the same new key,
   * the later put overwrites the earlier value.
   */
  public Map<String, String> prefixHashedKeys(Map<String, String> kv, String prefix) {
    int a = state;
    int b = 0x3B111D80 ^ Integer.bitCount(a);
    int c = 990977408;
    Map<String, String> out = new LinkedHashMap<>();
    if (kv == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : kv.entrySet()) {
      // String.valueOf turns a null key into the text "null", so a null key and the literal key
      // "null" hash alike. Null values become "null" the same way.
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      int d = b + (a + b ^ (a + hk) * 659) ^ (Integer.reverseBytes(a) ^ a) - (Integer.reverse(a) ^ c);
      Integer.reverseBytes(d);
      for (int i = 0; i < 2; i++) {
        d += state + d ^ (d ^ c);
      }
      // The selector is (a << (c & 31)) & 3. Whenever the shift count is 2 or more, the two low
      // bits are zero and case 0 runs.
      switch (a << (c & 31) & 3) {
        case 0:
          d = d ^ Integer.reverse(d) ^ a + d;
          break;
        case 1:
          c += a ^ c;
          break;
        case 2:
          d += hk * d ^ (c ^ hk);
          break;
        default:
          a += (Integer.bitCount(hk) ^ d) + (a + c) * 269;
          break;
      }
      b = d - ((a + c) * 975 + (a ^ a));
      // toHexString treats the tag as unsigned and drops leading zeros, giving 1 to 8 lowercase
      // digits. A tag of -1 becomes "ffffffff".
      String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 26) - b ^ a);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns at most the first 32 values, each multiplied by a factor in 1..128 and divided by |b|
   * + 1. b is set before the loop and never changed in it, so the divisor is the same for every
   * element while the factor varies. The factor is positive, so signs are kept and zero stays
   * zero.
   */
  public double[] scaleDoubles(double[] in) {
    int a = state;
    int b = Integer.reverse(a) ^ 0x3B111E10;
    int c = 990977552;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The int cast keeps only the low 32 bits of the IEEE-754 pattern. 1.0 and 2.0 differ only
      // in their high bits, so both give 0 here.
      int bits = (int) Double.doubleToLongBits(in[i]);
      int d = c >> (bits & 31);
      int e = c ^ d + d;
      int f;
      if (e - b <= b) {
        a = Integer.rotateRight(e, a - (e + bits) & 31);
        f = e ^ b;
      } else {
        f = state ^ b ^ ((b | state) ^ b & 0x2FF);
      }
      a -= f;
      int g = e - (a - state - Integer.rotateRight(a, state & 31));
      c = g - ((bits + g) * 271 - (g ^ a));
      // The masked value plus 1.0 lies in 1.0..128.0. Adding 1.0 to |b| keeps the divisor at least
      // 1, even when b is 0.
      out[i] = in[i] * (((Integer.rotateLeft(c, 28) + b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Counts derived keys among at most the first 32 strings. A key is the trimmed string (null
   * counts as empty) followed by a hex tag from 0 to 1f. The registers advance per position, so
   * equal strings at different positions can land under different keys. Keys are plain
   * concatenations: "a" tagged 1f and "a1" tagged f both become "a1f" and share one count.
   */
  public Map<String, Integer> countHashedStrings(String[] arr) {
    int a = state;
    int b = Integer.reverseBytes(a) ^ 0x3B111A97;
    int c = 990976663;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      a ^= (c | b) ^ c & 0x30B;
      int d = c - (((a | state) ^ a & 0x129) - Integer.rotateLeft(c, state & 31));
      int e = d ^ (a ^ d);
      // The if branch uses only the hash's low five bits, as rotation and shift amounts. The else
      // branch folds the whole hash into a as (b - h) ^ (a * b).
      if (a << (e & 31) > e) {
        int shift = h & 31;
        int f = e + (Integer.rotateRight(b, shift) - (a >>> shift));
        e = Integer.rotateLeft(a, f & 31) + (f + f);
      } else {
        a ^= b - h ^ a * b;
      }
      c = e ^ (Integer.rotateRight(a, state & 31) ^ (Integer.reverse(e) ^ a));
      // Masking with 31 limits the tag to one hex digit for 0..15 and two for 16..31; for example,
      // 26 gives "1a".
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 14) - b ^ a) & 31);
      Integer cur = out.get(key);
      out.put(key, (cur == null ? 1 : cur + 1));
    }
    return out;
  }

  /**
   * Produces one byte per position for at most the first 32 bytes. salt is mixed with state into
   * the starting b. a is rebuilt from c and b at every position, and the four inner rounds update
   * c and b, so each output depends on all earlier positions through those two registers.
   */
  public byte[] transformBytes(byte[] in, int salt) {
    int c = 990976684;
    int b = Integer.reverseBytes(salt ^ state) ^ 0x3B111AAC;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = in[i];
      int a = (Integer.lowestOneBit(state) ^ c) - (c + b) * 95;
      b += b + b;

      for (int j = 4; j > 0; j--) {
        c = a >>> (state & 31);
        b -= Integer.rotateLeft(c, a & 31) - ((state | b) ^ b & 0x34F);
      }
      // The cast keeps the low eight bits of (rotateLeft(c, 16) + b) ^ a.
      out[i] = (byte) (Integer.rotateLeft(c, 16) + b ^ a);
    }
    return out;
  }

  /**
   * Same contract as prefixHashedKeys: salt + key + unsigned hex tag, values copied as strings, a
   * null map gives an empty map, a null salt becomes empty, and later collisions overwrite earlier
   * ones. The mixing here is shorter.
   */
  public Map<String, String> rekeyMap(Map<String, String> kv, String salt) {
    int a = state;
    int b = Integer.bitCount(a) ^ 0x3B111B50;
    int c = 990976848;
    Map<String, String> out = new LinkedHashMap<>();
    if (kv == null) return out;
    if (salt == null) salt = "";
    for (Map.Entry<String, String> e : kv.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      c -= c - c;
      int d = (b >> (a & 31)) + ((state | b) ^ b & 0xFB);
      // (d ^ b) != d is true exactly when b is nonzero. The key's hash is folded into c only then;
      // otherwise b is rebuilt from a rotation of d.
      if ((d ^ b) != d) {
        c ^= d ^ hk;
      } else {
        b += Integer.rotateLeft(d, d & 31) - b;
      }
      // The shift binds tighter than XOR, so a = d ^ (b >>> (hk & 31)), and the key's hash also
      // steers a through its low five bits.
      a = d ^ b >>> (hk & 31);
      String newKey = salt + k + Integer.toHexString(Integer.rotateLeft(c, 24) - b ^ a);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Takes the gcd of |x| + offset + 1 and |y| + offset + 1, with small offsets derived from x, y
   * and state, and XORs the gcd with a mixed int. Widening to long before Math.abs keeps
   * Integer.MIN_VALUE as 2147483648. The +1 keeps both operands at least 1, so the loop never
   * starts on a zero divisor and the gcd is at least 1.
   */
  public long combinedGcdHash(int x, int y) {
    int a = x ^ y ^ state;
    int b = Integer.reverse(a) ^ 0x3B111E0A;
    int c = 990977546;
    int t = a - (Integer.highestOneBit(x) ^ a ^ 0x1FE18924);
    for (int i = 2; i > 0; i--) {
      int product = 990977546 * t;
      if (product == t) {
        t += 990977546 + t;
      } else {
        b ^= (Integer.reverse(i) ^ b) + product;
      }
    }
    int shift = b & 31;
    Integer.rotateRight(b, shift);
    for (int i = 0; i < 4; i++) {
      c ^= (b + b) * 131 ^ c * c;
    }
    int rotated = Integer.rotateRight(t, shift);
    int d = t - (rotated + c) * 415;
    int e = c + (Integer.reverseBytes(d) ^ rotated);
    // Worked case: x = 10, y = 4 with d & 0xFF = 1 and e & 0xFF = 3 gives first = 12 and second =
    // 8. The loop computes 12 % 8 = 4, then 8 % 4 = 0, leaving first = 4.
    long first = Math.abs((long) x) + (d & 0xFF) + 1L;
    long second = Math.abs((long) y) + (e & 0xFF) + 1L;
    // Euclid's algorithm on the offset magnitudes
    while (second != 0L) {
      long rem = first % second;
      first = second;
      second = rem;
    }
    // The right side is the int d ^ (rotateLeft(e, 3) - rotated). It is sign-extended to long
    // before the XOR, so a negative mix sets all 32 high bits of the result.
    return first ^ (d ^ Integer.rotateLeft(e, 3) - rotated);
  }

  /**
   * Reads the first n = min(length, 64) characters from index n - 1 back to 0; a 70-character
   * input is read from index 63 down. Each output character is ((rotateLeft(c, 25) - b) ^ a) &
   * 0x3F plus 32, so it lies between space (32) and underscore (95). Null input gives an empty
   * string.
   */
  public String mixStringReversed(String s) {
    int a = state;
    int b = Integer.reverse(a) ^ 0x3B111AE6;
    int c = 990976742;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      c ^= c + a;
      // Holds whenever ch & 31 is 0, as for a space (32) or '@' (64). Otherwise it holds only for
      // b values whose bits repeat under that rotation, such as 0 or -1.
      if (Integer.rotateRight(b, ch & 31) == b) {
        int mixed = a ^ ch;
        b = a << (mixed & 31) ^ (mixed & 0x121 ^ (mixed | ch));
      } else {
        b ^= c;
      }
      int d = Integer.rotateRight(b, b & 31) - (Integer.bitCount(c) ^ b);
      int e = d ^ (d - ch ^ (Integer.lowestOneBit(d) ^ c));
      a = e + (e + c);
      sb.append((char) (((Integer.rotateLeft(c, 25) - b ^ a) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * seed is XORed into state to start a, and, clamped to 0..64, it is also the number of values
   * returned. A negative seed gives an empty list, and seed 200 gives 64 values.
   */
  public List<Long> sequenceHashes(int seed) {
    int a = state ^ seed;
    int b = 0x3B111DE0 ^ Integer.reverse(a);
    int c = 990977504;
    List<Long> outv = new ArrayList<>();
    int count = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < count; i++) {
      for (int j = 0; j < 4; j++) {
        a -= b >>> (a & 31);
      }
      int d = c ^ (Integer.reverseBytes(a) ^ a);
      b -= a;
      int e;
      if ((b + b) * 161 <= d) {
        e = d - ((b + d) * 489 + (b >> (d & 31)));
        b -= (e | e) ^ e & 0x18E;
      } else {
        e = d ^ (d >> (b & 31) ^ state + b);
      }
      c = e & 0x1AB ^ (a | e);
      // i & 31 wraps at 32, so positions i and i + 32 shift c by the same amount.
      a = c + b - (c << (i & 31)) ^ ((b + b) * 111 ^ b - b);
      long val = ((long) (Integer.rotateLeft(c, 2) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
      outv.add(val);
    }
    return outv;
  }

  /**
   * Splits the first 64 characters, in forward order, into non-empty pieces whose concatenation is
   * exactly that prefix. After each character is appended, bit 1 of (rotateLeft(c, 23) - b) ^ a
   * decides whether the current piece closes. A null or empty string gives an empty array.
   */
  public String[] splitTokens(String s) {
    int a = state;
    int b = Integer.bitCount(a) ^ 0x3B111DA8;
    int c = 990977448;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      b = (b ^ a ^ c * b) + (a + c);
      for (int j = 0; j < 3; j++) {
        if (a + j > b) {
          a -= c + a + (c ^ b);
        } else {
          a += (a >> (state & 31)) - c * a;
        }
      }
      int[] t = new int[2];
      int d = a ^ (a ^ b ^ (c + ch) * 921);
      c += (d | ch) ^ d & 0x32E;
      a = d ^ d ^ ((c | ch) ^ c & 0x234);
      t[0] = (c | state) ^ c & 0x25E;
      t[1] = Integer.lowestOneBit(state) ^ b;
      for (int j = 0; j < 2; j++) {
        c += t[j] * b;
      }
      cur.append(ch);
      // When bit 1 is clear, the piece closes after the current character, so a piece can be a
      // single character.
      if (((Integer.rotateLeft(c, 23) - b ^ a) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Adds the characters after the last cut; the length check keeps empty pieces out.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Feeds v through a new HashMixer2's mixAdjust, then mixes the result m with state. The
   * single-pass loop rebuilds c from m and b, and m's low five bits also serve as a shift amount
   * in the return.
   */
  public int mixWithMixer(int v) {
    HashMixer2 mixer = new HashMixer2();
    int m = mixer.mixAdjust(v);
    int a = state ^ m;
    int b = Integer.reverse(a) ^ 0x3B111E1C;
    int c = 990977564;
    for (int i = 1; i > 0; i--) {
      int d = c - c * m;
      c = d - (d + b + (d ^ d));
    }
    int e = b + (c + b + (c + a) * 137);
    int f = c - ((a ^ e) - (a + e));
    return (m + f) * 685 ^ a >>> (m & 31) ^ a ^ Integer.rotateLeft(f, 8) ^ e;
  }

  /**
   * Reads the first 64 characters back to front and emits one character in 32..95 per input
   * character. Integer.reverseBytes(ch) moves the character's two bytes into the top two bytes of
   * the int, so the character first reaches the high bits of a.
   */
  public String scrambleString(String s) {
    int a = state;
    int b = Integer.reverse(a) ^ 0x3B111D5D;
    int c = 990977373;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int d = c + (Integer.rotateLeft(c, state & 31) + (b + a));
      b = ((a | a) ^ a & 7) + (state ^ d);
      int e;
      // b + a != a holds exactly when b is nonzero, because int addition wraps.
      if (b + a != a) {
        b += Integer.bitCount(a) ^ b;
        e = d + (d ^ d);
      } else {
        e = d - Integer.rotateLeft(b, b & 31);
      }
      int f = a + b;
      a += Integer.reverseBytes(ch) ^ e ^ f;
      c = ((e | a) ^ a & 0x140) + (e << (e & 31));
      sb.append((char) (((Integer.rotateLeft(c, 16) ^ a ^ b) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Hashes the capped 16x16 block, reading each row right to left. The cell value enters only at
   * the end of each cell, through b, as a shift amount and a subtracted term, so b carries each
   * cell forward.
   */
  public long hashMatrixRotated(int[][] mat) {
    int a = state;
    int b = 0x3B111DE0 ^ Integer.reverse(a);
    int c = 990977504;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = mat[i][cols - 1 - j];
        int d = b ^ ((c | b) ^ c & 0x383) - (b - a);
        int e = d + (state + c ^ d + c);
        Integer.bitCount(e);
        for (int k = 0; k < 2; k++) {
          c ^= (e ^ e) + ((c | c) ^ c & 0x32B);
        }
        for (int k = 2; k > 0; k--) {
          e = e * state + (e + a) * 215;
          c -= (a + a) * 849;
        }
        b = e + (e >> (v & 31) ^ c - v);
      }
    }
    return ((long) (Integer.rotateLeft(c, 24) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Walks the capped 16x16 block row by row, left to right. It advances the registers once per
   * cell with a two-way update chosen by comparing c + state with b under wrapping signed
   * arithmetic.
   */
  public long hashMatrixForward(int[][] mat) {
    int a = state;
    int b = Integer.reverseBytes(a) ^ 0x3B111BB8;
    int c = 990976952;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = mat[i][j];
        if (c + state >= b) {
          a += b * c;
          c -= Integer.reverseBytes(b) ^ a;
        } else {
          b -= c - state;
        }
        int d = b + Integer.rotateLeft(c, b & 31);
        a += (d ^ a) - Integer.rotateRight(d, a & 31);
        c += a * d;
        b = d - a * c;
      }
    }
    return ((long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Encodes the first 64 characters in forward order, one output character in 32..95 each. c and a
   * carry over between characters, while b is rebuilt from them each time, so every output depends
   * on all earlier characters.
   */
  public String encodeString(String s) {
    int a = state;
    Integer.reverseBytes(a);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int c = 990977243;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int d = c >>> (c & 31);
      int b = d - (a - state - ((d | a) ^ d & 0x1EA));
      for (int k = 0; k < 4; k++) {
        b ^= (c ^ b) - c * a;
        c -= Integer.bitCount(k) ^ b;
      }
      for (int k = 2; k > 0; k--) {
        // The character first enters the mix here, as the shift amount c >> (ch & 31).
        c += (Integer.reverseBytes(a) ^ c) + (c >> (ch & 31));
        a ^= a - state;
      }
      c += a * a + state * b;
      a = a ^ Integer.rotateLeft(b, a & 31) ^ (Integer.reverseBytes(state) ^ b) - ch * b;
      sb.append((char) (((Integer.rotateLeft(c, 20) + b ^ a) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Maps at most the first 32 inputs to mixed ints, then sorts those mixed values, not the inputs.
   * The registers carry over, so each value depends on earlier inputs. After sorting, position no
   * longer shows which input produced a value.
   */
  public int[] sortInts(int[] in, boolean descending) {
    int a = state;
    int b = Integer.bitCount(a) ^ 0x3B111D41;
    int c = 990977345;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      a ^= a + a;
      int d = b - (b >> (b & 31));
      int e;
      if (a >>> (state & 31) >= 28) {
        e = c ^ (d + d) * 669 + (c + state);
        d -= state ^ a ^ Integer.rotateRight(e, v & 31);
      } else {
        e = c + (a >> (d & 31));
      }
      b = d + (d ^ state);
      c = e ^ (e >>> (v & 31) ^ Integer.rotateRight(e, state & 31));
      for (int k = 3; k > 0; k--) {
        int f = c ^ (Integer.lowestOneBit(c) ^ a);
        c = f ^ ((f | k) ^ f & 0x212);
      }
      out[i] = Integer.rotateLeft(c, 3) ^ a ^ b;
    }
    // selection sort in the requested direction
    for (int i = 0; i < n; i++) {
      // Selection sort: pick moves to any later slot holding a smaller value (a larger one when
      // descending), then slots i and pick swap. For [5, 1, 3] ascending, i = 0 gives [1, 5, 3]
      // and i = 1 gives [1, 3, 5]. Thirty-two values take at most 496 comparisons.
      int pick = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparison keeps pick on the earliest of equal values.
        boolean better = descending ? (out[j] > out[pick]) : (out[j] < out[pick]);
        if (better) {
          pick = j;
        }
      }
      int tmp = out[i];
      out[i] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  /**
   * Same gcd scheme as combinedGcdHash, with offsets f & 0xFF and d & 0xFF. Only the low bytes of
   * f and d affect the gcd, while their full values go into the final XOR, which is sign-extended
   * as an int.
   */
  public long pairGcdHash(int x, int y) {
    int a = x ^ y ^ state;
    int swapped = Integer.reverseBytes(a);
    int b = swapped ^ 0x3B111AEB;
    int c = a - (a + 990976747 + 990976747 * x);
    int d = (0x3B111AEB ^ ((b | 0x3B111AEB) ^ b & 0x144) - swapped) - ((c >> (x & 31)) - (c ^ c));
    int e = c ^ (d ^ x) + (b ^ x);
    Integer.rotateRight(e, state & 31);
    for (int i = 0; i < 2; i++) {
      // e - (e + b) is -b, and a second pass gives -b again, so e ends as -b and f below equals
      // state under wrapping.
      e -= e + b;
    }
    int f = e + (state + b);
    long first = Math.abs((long) x) + (f & 0xFF) + 1L;
    long second = Math.abs((long) y) + (d & 0xFF) + 1L;
    // Euclid's algorithm on the offset magnitudes
    while (second != 0L) {
      long rem = first % second;
      first = second;
      second = rem;
    }
    return first ^ (f ^ Integer.rotateLeft(d, 20) ^ b);
  }

  /**
   * Reads the first 64 characters last to first into non-empty pieces, which join to that prefix
   * reversed; "abc" yields pieces concatenating to "cba". A piece closes when bits 1 and 2 of
   * (rotateLeft(c, 21) + b) ^ a are both clear.
   */
  public List<String> splitList(String s) {
    int a = state;
    int b = 0x3B111E08 ^ Integer.bitCount(a);
    int c = 990977544;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int d = c ^ ((a | b) ^ a & 0x331);
      int shift = a & 31;
      int e;
      if (Integer.rotateRight(d, shift) < 25) {
        b += (b + a) * 345 - (b ^ b);
        e = d ^ d ^ a >> (d & 31);
      } else {
        int doubled = b + b;
        e = d + (doubled + doubled);
      }
      a += Integer.rotateLeft(a, shift);
      b -= (a | state) ^ a & 0x1DC;
      int f = e + (e >> (state & 31) ^ a + e);
      // f ^ (f ^ b) cancels f, so c takes the value of b.
      c = f ^ (f ^ b);
      sb.append(ch);
      if (((Integer.rotateLeft(c, 21) + b ^ a) & 6) == 0) {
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
   * Spreads the first 64 characters, read back to front, over nine buckets. Each character adds a
   * weight of 1 to 4, taken from b & 3, so the bucket totals sum to between n and 4n. Empty input
   * gives nine zeros.
   */
  public int[] histogramMod9(String s) {
    int b = Integer.reverse(state) ^ 0x3B111E35;
    int c = 990977589;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] hist = new int[9];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int a = (c >>> (ch & 31)) - b * c;
      b ^= a * b;
      Integer.reverse(ch);
      for (int k = 0; k < 3; k++) {
        c -= (a + a) * 219;
      }
      c = c ^ Integer.lowestOneBit(state) ^ (c + a) * 803;
      int d = a + ((ch | b) ^ b & 0x3C2 ^ (state + c) * 681);
      // Clearing the sign bit keeps the index in 0..8. Java's % keeps the dividend's sign, so a
      // negative mix would index out of bounds. For a mix of -1 the mask gives 2147483647, and
      // 2147483647 % 9 is 1.
      hist[((Integer.rotateLeft(c, 17) ^ d ^ b) & 0x7FFFFFFF) % 9] += (b & 3) + 1;
    }
    return hist;
  }

  /**
   * y reaches the result only through Integer.bitCount(y ^ x ^ state). For fixed x and state, y
   * values with equal bit counts there give the same result.
   */
  public int mixTwo(int x, int y) {
    int b = Integer.bitCount(y ^ x ^ state) ^ 0x3B111C42;
    int c = 990977090;
    // Every pass assigns the same rotation of b, which the loop never changes, so c ends as
    // rotateRight(b, x & 31).
    for (int i = 3; i > 0; i--) {
      c = Integer.rotateRight(b, x & 31);
      Integer.rotateRight(b, state & 31);
    }
    int a = c + x;
    // Precedence makes the selector 3 & ((c + b) * 159); value 3 goes to default.
    switch (3 & (c + b) * 159) {
      case 0:
        c = b ^ a;
        break;
      case 1:
        b += state + c;
        break;
      default:
        c = (Integer.reverse(c) ^ b) + ((a | x) ^ a & 0x148);
        break;
    }
    int d = (x | b) ^ b & 0x1AF;
    return d ^ (Integer.rotateLeft(c + ((d >> (d & 31)) - (a - a)), 10) ^ a);
  }

  /**
   * Hashes the first 64 characters in forward order with salt and state into one int. A null
   * string hashes like an empty one and returns (rotateLeft(c, 25) + b) ^ a of the starting
   * registers.
   */
  public int hashString(String s, int salt) {
    int a = salt ^ state;
    int b = Integer.reverse(a) ^ 0x3B111C5A;
    int c = 990977114;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      c += a + ch ^ (Integer.lowestOneBit(ch) ^ c);
      // The comparison is signed. If a rotation of a positive a lands a set bit in bit 31, the
      // left side turns negative and selects the else branch.
      if (Integer.rotateLeft(a, c & 31) >= a) {
        c = c + (c - c ^ (state ^ c)) - ((a | a) ^ a & 0x1CB);
      } else {
        a += Integer.rotateRight(b, b & 31);
      }
      a -= c + a + ((a | c) ^ a & 0xE9);
      b = b + (c - b) + ((ch | c) ^ c & 0x173) - (c + a);
    }
    return Integer.rotateLeft(c, 25) + b ^ a;
  }

  /**
   * Three-bucket histogram over the first 64 characters, read front to back. Each character adds
   * (b & 3) + 1 to one bucket, so the totals sum to between n and 4n.
   */
  public int[] histogramMod3(String s) {
    int a = state;
    int b = Integer.bitCount(a) ^ 0x3B111DF1;
    int c = 990977521;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] hist = new int[3];
    for (int i = 0; i < n; i++) {
      b = (b ^ (c >>> (s.charAt(i) & 31)) + (b ^ b)) + ((c | a) ^ c & 0x253);
      int d = c ^ c << (c & 31);
      Integer.rotateLeft(d, a & 31);
      for (int k = 0; k < 4; k++) {
        b ^= b >>> (d & 31);
      }
      int e = (Integer.highestOneBit(state) ^ b) + b * b;
      a ^= e << (b & 31);
      c = e + (e - e);
      // The mask keeps the index in 0..2; for a mix of -1 the index is 2147483647 % 3 = 1.
      hist[((Integer.rotateLeft(c, 16) ^ a ^ b) & 0x7FFFFFFF) % 3] += (b & 3) + 1;
    }
    return hist;
  }

  /**
   * Straight-line setup followed by a three-pass loop in which k multiplies c in the update of d.
   * On the last pass k is 0, so that product drops out.
   */
  public int mixIntPair(int x, int y) {
    int a = x ^ y ^ state;
    int b = Integer.bitCount(a) ^ 0x3B111DAB;
    int c = (0x3B111DAB ^ 990977451 + b - (state + b) * 263) - a * a;
    int d = b ^ c + x;
    int e = a ^ d;
    // The sign of e = a ^ d picks the source: a positive e gives f from d + x, while zero or a
    // negative e keeps e.
    int f = a ^ (e > 0 ? d + x : e);
    for (int k = 2; k >= 0; k--) {
      c -= ((d | f) ^ d & 0x2D6) - (c + f);
      d -= (c >>> (state & 31)) - c * k;
    }
    // + binds tighter than ^, so the rotated term and the bracketed expression are added before
    // the XOR with f.
    return f ^ Integer.rotateLeft(c - ((Integer.reverse(c) ^ c) - (Integer.reverseBytes(c) ^ c)), 17)
        + (d ^ ((f | c) ^ f & 0x270) - (d >> (x & 31)));
  }

  /**
   * Scales at most 32 values by a factor in 1..128 over |b| + 1 like scaleDoubles, but b changes
   * every iteration, so the divisor differs per element.
   */
  public double[] rescaleDoubles(double[] arr) {
    int a = state;
    int b = Integer.reverseBytes(a) ^ 0x3B111D61;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(arr[i]);
      // c is rebuilt from a at every element rather than carried over, so only a and b link one
      // element to the next.
      int c = a * 990977377;
      for (int k = 3; k > 0; k--) {
        // The test is c == (lowestOneBit(k) ^ k): c must be 2 when k is 3, and 0 when k is 2 or 1.
        if ((Integer.lowestOneBit(k) ^ c) == k) {
          c -= (Integer.reverseBytes(c) ^ 0x3B111D61) - ((c | b) ^ c & 0x2A5);
        } else {
          int shift = c & 31;
          b -= b >>> shift ^ Integer.rotateRight(c, shift);
        }
      }
      int d = 990977377 >> (state & 31);
      a = d + (b - b ^ (990977377 + d) * 657) - (state ^ 0x3B111D61);
      b -= ((b | b) ^ b & 0x113) + Integer.rotateLeft(a, a & 31);
      out[i] = arr[i] * (((Integer.rotateLeft(990977377, 29) + b ^ a) & 0x7F) + 1.0)
          / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Reads each capped row from its last cell to its first. The cell value enters only through d,
   * which steers b, then a, then c.
   */
  public long hashMatrixAlt(int[][] mat) {
    int a = state;
    int b = Integer.reverseBytes(a) ^ 0x3B111D63;
    int c = 990977379;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = mat[i][cols - 1 - j];
        int d = c - (Integer.rotateRight(b, v & 31) ^ (b + v) * 155);
        int e = a - (b - b);
        b += (b + d) * 561;
        a = e - d * b;
        for (int k = 1; k > 0; k--) {
          // d - d is 0, so a keeps its value, and d -= d - b sets d to b.
          a ^= d - d;
          d -= d - b;
        }
        c = (d + a) * 365;
      }
    }
    return ((long) (Integer.rotateLeft(c, 15) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Forward encoder for up to 64 characters, emitting one character in 32..95 each. The character
   * enters only through Integer.highestOneBit(ch), so 'A' (65) and 'Z' (90) both contribute 64.
   */
  public String encodeChars(String s) {
    int a = state;
    int b = Integer.reverseBytes(a) ^ 0x3B111A5F;
    int c = 990976607;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int d = a - b + (b >>> (a & 31));
      int e = a ^ (Integer.highestOneBit(ch) ^ d);
      int shift = c & 31;
      b = d + (e << shift ^ d >>> shift);
      int f = state + c;
      for (int k = 4; k > 0; k--) {
        b ^= Integer.rotateLeft(b, state & 31);
        c -= (b + k) * 171;
      }
      int rotated = Integer.rotateLeft(f, c & 31);
      a = rotated - Integer.rotateLeft(rotated, b & 31);
      // c is reset from b and a's bit count, so the inner-round value of c survives only as a's
      // rotation amount.
      c = b ^ Integer.bitCount(a);
      sb.append((char) (((Integer.rotateLeft(c, 9) + b ^ a) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Third scaling variant, with a factor in 1..128 over |b| + 1. b is fixed for the whole call, so
   * the divisor is shared by all elements.
   */
  public double[] weightDoubles(double[] in) {
    int a = state;
    int b = Integer.bitCount(a) ^ 0x3B111C0A;
    int c = 990977034;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      int d = b + bits;
      int e = c + (d - Integer.rotateLeft(b, b & 31));
      c = Integer.lowestOneBit(e - e * b) ^ b;
      switch ((a + a) * 789 & 3) {
        case 0:
          c = (c + b) * 205 ^ (state + b) * 915;
          break;
        case 1:
          a = c * b + Integer.rotateLeft(c, bits & 31);
          break;
        case 2:
          c ^= (c + a) * 915 - (b >>> (c & 31));
          break;
        default:
          c ^= d;
          break;
      }
      out[i] = in[i] * (((Integer.rotateLeft(c, 3) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Maps at most the first 32 ints, in order, to mixed ints. The registers carry over, so each
   * output depends on every earlier input.
   */
  public int[] mixInts(int[] arr) {
    int a = state;
    int b = 0x3B111DFB ^ Integer.reverseBytes(a);
    int c = 990977531;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int d = c - (a * b ^ c * b);
      for (int k = 0; k < 3; k++) {
        // XOR with a count of 0..32 leaves a's sign bit in place, so a negative a always takes the
        // else branch.
        if ((Integer.bitCount(state) ^ a) > k) {
          b ^= (Integer.reverseBytes(v) ^ b) + a * d;
        } else {
          d -= a >> (k & 31);
        }
      }
      Integer.bitCount(d);
      Integer.bitCount(b);
      for (int k = 0; k < 2; k++) {
        a += d - d + b * b;
      }
      c = (d + b) * 695 + (a + a) * 243;
      b -= (a | c) ^ a & 0x3DB ^ c >> (c & 31);
      out[i] = Integer.rotateLeft(c, 26) - b ^ a;
    }
    return out;
  }

  /**
   * Straight-line mix of v and state. The switch sends values 2 and 3 to default, and the return
   * is (rotateLeft(e, 6) + f) ^ a.
   */
  public int mixSingle(int v) {
    int a = state ^ v;
    int b = Integer.reverse(a) ^ 0x3B111C42;
    int c = 990977090 + (((b | 0x3B111C42) ^ b & 0xE0) - (0x3B111C42 | state));
    int d = b - (b - a ^ c >> (b & 31));
    int e = ((a | state) ^ a & 0x2DD) + (c >>> (c & 31));
    int f = d - (d + a + (a >> (state & 31))) + (a + v) * 539;
    switch (Integer.rotateLeft(f, f & 31) & 3) {
      case 0:
        e += (f + f) * 951;
        break;
      case 1:
        a = Integer.rotateRight(a, a & 31) ^ e - f;
        break;
      default:
        f -= (e + e) * 19 + (a >>> (v & 31));
        break;
    }
    return Integer.rotateLeft(e, 6) + f ^ a;
  }

  /**
   * Reads the first 64 characters last to first into non-empty pieces. A piece closes when the low
   * three bits of (rotateLeft(c, 16) - b) ^ a are all zero.
   */
  public List<String> splitChunks(String s) {
    int a = state;
    int b = Integer.reverse(a) ^ 0x3B111BB0;
    int c = 990976944;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int shift = b & 31;
      int d = c + Integer.rotateLeft(b, shift) - (state + a + (b >> (ch & 31)));
      a -= (b | a) ^ b & 0x218;
      for (int k = 1; k >= 0; k--) {
        int e = d + d - (a >>> shift);
        d = e ^ b + e - ((e | k) ^ e & 0x2DB);
      }
      b += ((b | state) ^ b & 0x1DB) + (state ^ a);
      c = d - ((b | d) ^ b & 0x25C);

      sb.append(ch);
      if (((Integer.rotateLeft(c, 16) - b ^ a) & 7) == 0) {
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
   * Third gcd variant, with offsets f & 0xFF and c & 0xFF. c depends only on a and constants, so
   * second is fixed once y and x ^ y ^ state are.
   */
  public long gcdMixPair(int x, int y) {
    int a = x ^ y ^ state;
    int b = 0x3B111A92 ^ Integer.bitCount(a);
    int c = ((0x3B111A92 | b) ^ 0x200) + (Integer.lowestOneBit(990976658) ^ a);
    // (a ^ a) is 0, so d = a ^ -(a + a).
    int d = a ^ (a ^ a) - (a + a);
    for (int i = 0; i < 4; i++) {
      b ^= b - d;
    }
    int e = d + (b + x) * 745;
    int f = e ^ (state + e) * 537 + (b + b);
    long first = Math.abs((long) x) + (f & 0xFF) + 1L;
    long second = Math.abs((long) y) + (c & 0xFF) + 1L;
    // Euclid's algorithm on the offset magnitudes
    while (second != 0L) {
      long rem = first % second;
      first = second;
      second = rem;
    }
    return first ^ (f ^ Integer.rotateLeft(c, 17) ^ b);
  }

  /**
   * Transforms the first 32 bytes with salt and state. Each input byte enters b as v ^ a, and v is
   * sign-extended, so the byte 0x80 contributes -128.
   */
  public byte[] mixBytes(byte[] in, int salt) {
    int a = salt ^ state;
    int b = Integer.reverse(a) ^ 0x3B111B68;
    int c = 990976872;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = in[i];
      c -= b - state;
      // Precedence groups this as b = (b ^ (b * b + (v ^ a))) * a.
      b = (b ^ b * b + (v ^ a)) * a;
      for (int k = 3; k > 0; k--) {
        c ^= Integer.rotateLeft(a, c & 31) - (state + c) * 539;
        // (b ^ b) is 0, so a becomes -(c + b).
        a = (b ^ b) - (c + b);
      }
      out[i] = (byte) (Integer.rotateLeft(c, 16) - b ^ a);
    }
    return out;
  }

  /**
   * Reads the first 64 characters last to first into non-empty pieces returned as an array. A
   * piece closes when the low two bits of (rotateLeft(c, 25) + b) ^ a are zero.
   */
  public String[] splitWords(String s) {
    int a = state;
    int b = Integer.bitCount(a) ^ 0x3B111D9D;
    int c = 990977437;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      if (((a | state) ^ a & 0x391) >= c) {
        c = a - a + ((state | a) ^ a & 0x32);
      } else {
        b ^= Integer.rotateLeft(c, state & 31) ^ (Integer.lowestOneBit(state) ^ a);
      }
      int shift = b & 31;
      int t = Integer.rotateRight(a, shift) + Integer.rotateLeft(b, shift) + (Integer.lowestOneBit(ch) ^ c);
      a += state * t ^ c - c;
      b = t + Integer.rotateLeft(c, a & 31);
      // + binds tighter than &, so the selector is (a + a) & 3.
      switch (a + a & 3) {
        case 0:
          b += a - b;
          break;
        case 1:
          b += state + b;
          break;
        case 2:
          a ^= Integer.rotateRight(a, ch & 31) ^ (Integer.reverseBytes(b) ^ a);
          break;
        case 3:
          c -= Integer.lowestOneBit(b) ^ c;
          break;
        default:
          c += (state | b) ^ b & 0xD0;
          break;
      }
      sb.append(ch);
      if (((Integer.rotateLeft(c, 25) + b ^ a) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Row-major over the capped block. Each cell t steers a only through the shift c << (t & 31) in
   * the first inner loop; b is then rebuilt from a, c and state.
   */
  public long hashMatrixSum(int[][] mat) {
    int a = state;
    int b = Integer.bitCount(a) ^ 0x3B111C97;
    int c = 990977175;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int t = mat[i][j];
        for (int k = 4; k > 0; k--) {
          if (a >> (k & 31) >= b) {
            a ^= state * b ^ c << (t & 31);
          } else {
            a = (a << 23) - (a + b) * 591;
          }
        }
        for (int k = 1; k > 0; k--) {
          if ((b ^ 0x3B111C97) != a) {
            a -= (c + b) * 595;
          } else {
            a += 118 - ((b | 0x3B111C97) ^ b & 0x46);
          }
        }
        int d = b ^ Integer.rotateRight(a, a & 31);
        int e = d - (c - a - (d + d));
        b = state + e - (e - e);
      }
    }
    return ((long) (Integer.rotateLeft(c, 19) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Same counting contract as countHashedStrings: trimmed string plus a 0..31 hex tag, counted in
   * first-seen order. Here the hash enters through a ^ h and (h + a) * 483.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int a = state;
    int b = Integer.reverse(a) ^ 0x3B111C2D;
    int c = 990977069;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      int shift = c & 31;
      switch (c >> shift & 3) {
        case 0:
          b = state + a + (a ^ c);
          break;
        case 1:
          c -= a >> shift ^ Integer.rotateRight(b, a & 31);
          break;
        case 2:
          c += b * b;
          break;
        case 3:
          a -= c >> (b & 31);
          break;
        default:
          c ^= (state + a) * 693;
          break;
      }
      a += (b + a) * 799;
      int d = c - (a ^ h);
      int e = b - (b >>> (b & 31));
      c = d - (state * a ^ d * a);
      Integer.lowestOneBit(c);
      Integer.rotateLeft(c, h & 31);
      for (int k = 0; k < 4; k++) {
        a += Integer.highestOneBit(c) ^ e;
      }
      b = e - (e + e - (h + a) * 483);
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 19) - b ^ a) & 31);
      Integer cur = out.get(key);
      out.put(key, (cur == null ? 1 : cur + 1));
    }
    return out;
  }

  /**
   * Reads the first 64 characters last to first into non-empty pieces, closing one when the low
   * two bits of (rotateLeft(c, 12) - b) ^ a are zero. b is never reassigned, so only a and c
   * evolve.
   */
  public List<String> splitSegments(String s) {
    int a = state;
    int b = Integer.bitCount(a) ^ 0x3B111C20;
    int c = 990977056;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      for (int j = 2; j > 0; j--) {
        if (c - state <= b) {
          c -= (a ^ ch) + Integer.rotateLeft(c, ch & 31);
        } else {
          // This branch always sets a to the same value, b * b, because b is fixed for the call.
          a = b * b;
        }
      }
      a = c * c + (a + a) - ((Integer.highestOneBit(ch) ^ c) + ((state | b) ^ b & 0x309));
      c ^= (b ^ a) - ((b | b) ^ b & 0xB0);
      sb.append(ch);
      if (((Integer.rotateLeft(c, 12) - b ^ a) & 3) == 0) {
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
   * Emits one character in 32..95 for each of up to 64 input positions.
   */
  public String hashChars(String s) {
    int a = state;
    int b = 0x3B111B49 ^ Integer.bitCount(a);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int d = b + ((state | b) ^ b & 0xD);
      int e = a + (Integer.highestOneBit(990976841) ^ a);
      // e >>> 1 equals e only when e is 0, since an unsigned shift changes any nonzero int.
      if (e >>> 1 != e) {
        d += (e << (e & 31)) - state * d;
      } else {
        e += (d >>> (d & 31)) - Integer.rotateRight(990976841, 9);
      }
      b = d ^ (e & 0x240 ^ (e | e) ^ ((e | state) ^ e & 0x15B));
      a = b ^ state;
      Integer.bitCount(a);
      Integer.lowestOneBit(ch);
      for (int k = 0; k < 4; k++) {
        a ^= b - a;
      }
      sb.append((char) (((Integer.rotateLeft(990976841, 11) - b ^ a) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Keys are trimmed strings plus a 0..31 hex tag, counted in first-seen order. b is never
   * reassigned, so a and c carry the state between strings.
   */
  public Map<String, Integer> countHashedArray(String[] arr) {
    int a = state;
    int b = 0x3B111A9E ^ Integer.reverseBytes(a);
    int c = 990976670;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> hist = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      int d = c - (a - a);
      int e = d - ((d << (state & 31)) - (b + d));
      // The string's hash enters only here, as h + a, before the four rounds that fold in state,
      // a, b and the round number.
      c = e - (h + a ^ state + e);
      for (int k = 0; k < 4; k++) {
        c = c - ((state + a) * 849 ^ (b + state) * 557) - b ^ ((b | k) ^ b & 0xCB);
      }
      a -= (c ^ c) + (state + b);
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 14) + b ^ a) & 31);
      Integer cur = hist.get(key);
      hist.put(key, (cur == null ? 1 : cur + 1));
    }
    return hist;
  }

  /**
   * Reads the first 64 characters last to first into non-empty pieces. c is recomputed from a and
   * b for each character, and a piece closes when bits 1 and 2 of (rotateLeft(c, 20) + b) ^ a are
   * clear.
   */
  public List<String> splitByMix(String s) {
    int a = state;
    int b = 0x3B111C11 ^ Integer.reverseBytes(a);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int c = a >>> (b & 31);
      switch (Integer.rotateRight(b, ch & 31) & 3) {
        case 0:
          a ^= a - b;
          break;
        case 1:
          a ^= Integer.rotateLeft(c, state & 31) - (Integer.highestOneBit(c) ^ b);
          break;
        case 2:
          c += ((state | b) ^ b & 0x170) + Integer.rotateRight(a, a & 31);
          break;
        default:
          b *= state;
          break;
      }
      // & binds tighter than ^, so a = (a | b) ^ (b & 0x37).
      a = (a | b) ^ b & 0x37;
      sb.append(ch);
      if (((Integer.rotateLeft(c, 20) + b ^ a) & 6) == 0) {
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
   * Reads the first 64 characters last to first into non-empty pieces, closing one when bits 0 and
   * 2 of rotateLeft(e, 31) ^ a ^ b are clear.
   */
  public List<String> chunkByMix(String s) {
    int a = state;
    int b = 0x3B111A6D ^ Integer.bitCount(a);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int c = (a | b) ^ a & 0x198;
      a = b + c - Integer.rotateLeft(a, c & 31);
      int d = b - (a - b ^ Integer.rotateRight(b, a & 31));
      // c ^ c cancels, so e is just the highest set bit of the character; for example, 'a' (97)
      // gives 64.
      int e = Integer.highestOneBit(ch) ^ c ^ c;
      b = d ^ (e << (ch & 31) ^ Integer.rotateRight(d, state & 31));
      for (int k = 1; k >= 0; k--) {
        if (e + a < k) {
          b = e >>> (b & 31) ^ (a ^ ch);
        } else {
          a ^= a - state + ((b | e) ^ b & 0x174);
        }
      }
      sb.append(ch);
      if (((Integer.rotateLeft(e, 31) ^ a ^ b) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }

    return out;
  }
}
