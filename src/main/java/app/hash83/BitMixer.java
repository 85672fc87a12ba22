/*
 * Derives 32-bit and 64-bit values, arrays, lists, string pieces and maps from its inputs through
 * rounds of rotate, shift, multiply and xor, starting from the state field and fixed constants.
 * Methods that take arrays cut them to 32 elements, matrices to 16 rows of 16 columns, strings to
 * 64 characters and counts to 0..64, and they treat null as empty. Each call keeps its working
 * values in locals and reads state without assigning it, so a fixed state and input give the same
 * result each time, apart from what MixHasher5 contributes. Several methods pack two 32-bit words
 * into one long, and the sort and split methods run an ordinary selection, insertion or chunking
 * pass over the derived values.
 */
package app.hash83;

import app.hash26.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing helpers. Inputs are truncated to fixed maximum sizes before mixing.
 */
public final class BitMixer {

  /**
   * The hashString parameter is also named seed and shadows this field, so inside that method seed
   * means the argument.
   */
  public final long seed = 495507737L;
  /**
   * Public and mutable; the methods read it to start acc and fold it into their rounds but never
   * assign it, so a caller that changes it alters the results of later calls.
   */
  public int state = 738975;

  /**
   * Folds up to the first 32 longs into one long. A null or empty array skips the loop, and the
   * result is then built from state and the constants alone.
   */
  public long mixLongs(long[] values) {
    int acc = state;
    int a = Integer.reverseBytes(acc) ^ 0x1D88D95C;
    int b = 495507804;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // Folds 64 bits into 32 by xoring the high half into the low half: for v =
      // 0x0000000100000002 the int cast of v ^ (v >>> 32) is 1 ^ 2 = 3.
      int t = (int) (v ^ (v >>> 32));
      b = b - ((acc ^ acc) - (state + acc)) + acc;
      int u = acc + (b - t);
      acc = u + t + (b >> (u & 31));
    }
    // The high 32 bits come from acc, rotated b and a, and the low 32 bits are b. The 0xffffffffL
    // mask stops a negative b from sign-extending over the high word.
    return (((long) (acc ^ Integer.rotateLeft(b, 29) ^ a) << 32)) ^ (b & 0xffffffffL);
  }

  /**
   * Mixes up to 16 rows and 16 columns and skips null rows. Each row uses its own column count, so
   * ragged arrays are accepted.
   */
  public long mixMatrix(int[][] m) {
    int acc = state;
    int a = Integer.bitCount(acc) ^ 0x1D88DA46;
    int b = 495508038;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        // Reads each row from right to left: with c = 3, j = 0, 1, 2 visits columns 2, 1, 0.
        int v = m[i][c - 1 - j];
        // Java uses only the low five bits of a rotate distance, so state & 31 just makes the
        // 0..31 range explicit.
        int x = Integer.rotateLeft(acc, state & 31);
        acc += b - v - (x * x);
        for (int q = 2; q > 0; q--) {
          if (Integer.rotateRight(acc, state & 31) == 13) b = x >>> (q & 31);
          else b += Integer.rotateRight(b, acc & 31);
        }
        a = x ^ (x - state + Integer.rotateLeft(x, b & 31));
        b += Integer.bitCount(v) ^ acc;
      }
    }
    // Java evaluates + before ^, so the high word is (rotateLeft(b, 9) + a) ^ acc. The low word is
    // b, masked as in mixLongs.
    return ((long) (Integer.rotateLeft(b, 9) + a ^ acc) << 32) ^ (b & 0xffffffffL);
  }

  /**
   * Splits up to the first 64 characters into pieces, taken in reverse order, and ends a piece
   * wherever the running mix says so.
   */
  public String[] chunkString(String s) {
    int acc = state;
    int a = Integer.bitCount(acc) ^ 0x1D88D9A9;
    int b = 495507881;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Characters run from index n - 1 down to 0, so for "abc" the pieces joined give "cba". For
      // a longer string only the first 64 characters take part.
      char c = s.charAt(n - 1 - i);
      // In Java & binds tighter than ^, and ^ tighter than |, so b gets (a & 0x112) ^ (a | acc)
      // added to it.
      int t = b + (a & 0x112 ^ (a | acc));
      a = acc << (acc & 31) ^ (Integer.lowestOneBit(c) ^ t);
      for (int k = 4; k > 0; k--) {
        acc ^= acc - state;
        t += t ^ acc ^ a + a;
      }
      b = t - (t >>> (a & 31));
      cur.append(c);
      // A piece ends after the current character when the two low bits of the mixed value are
      // zero. The character is appended before the test, so no piece is empty.
      if (((Integer.rotateLeft(b, 16) + a ^ acc) & 3) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Flushes the tail that no boundary closed. With n = 0 nothing is added and an empty array is
    // returned.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Maps one int to another in a fixed number of steps. x enters through acc and again directly in
   * mixed.
   */
  public int mixInt(int x) {
    int acc = state ^ x;
    int a = Integer.reverseBytes(acc) ^ 0x1D88DA67;
    int b = 495508071;
    // a - (a + a) equals -a in wrapping arithmetic, and Integer.MIN_VALUE maps to itself because
    // MIN_VALUE + MIN_VALUE wraps to 0.
    a = a - (a + a);
    int mixed = acc - ((x ^ a) - acc * acc);
    for (int i = 0; i < 3; i++) {
      b += Integer.rotateRight(a, b & 31);
    }
    int folded = state ^ mixed ^ a;
    // Parsed as mixed ^ (rotateLeft(...) - folded), because subtraction binds tighter than xor.
    return mixed ^ Integer.rotateLeft(b - (folded ^ folded ^ b * mixed), 1) - folded;
  }

  /**
   * Returns one long per element. Each entry is the running xor of all per-element words so far,
   * so out[i] depends on elements 0 through i, and out.length equals the cut-down length.
   */
  public long[] foldToLongs(int[] arr) {
    int acc = state;
    int a = Integer.reverse(acc) ^ 0x1D88DC5B;
    int b = 495508571;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc64 = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // The branch depends on whether b * acc wraps back to exactly b. Only the first arm feeds v
      // into a and b at this point.
      if (b * acc != b) {
        a = ((b | v) ^ b & 0x30D) - (acc ^ acc);
        b = (b >> (a & 31)) - (acc << (b & 31));
      } else {
        acc -= (b + b) * 217;
      }
      int t = a ^ (b - state ^ b + a);
      a = Integer.rotateRight(t, t & 31);
      b ^= v + a;
      // Same high and low packing as mixLongs, but xored into acc64 instead of returned.
      acc64 ^= ((long) (Integer.rotateLeft(b, 18) ^ acc ^ a) << 32) ^ (b & 0xffffffffL);
      out[i] = acc64;
    }
    return out;
  }

  /**
   * Reads each row left to right, up to 16 by 16. Null rows are skipped.
   */
  public long digestMatrix(int[][] m) {
    int acc = state;
    int a = Integer.bitCount(acc) ^ 0x1D88DCA7;
    int b = 495508647;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = m[i][j];
        // Runs twice. acc takes a + b and a takes that times 171, so the second pass starts from
        // the first pass's products.
        for (int x = 2; x > 0; x--) a = (acc = a + b) * 171;
        a += (acc ^ Integer.reverse(state)) + Integer.rotateLeft(acc, state & 31)
            + ((acc ^ Integer.lowestOneBit(acc)) - (Integer.reverseBytes(b) ^ acc));
        // a * a is worked out before the xors, and the shift distance is the low five bits of a.
        b ^= b << (a & 31) ^ a * a;
      }
    }
    return ((long) (Integer.rotateLeft(b, 5) + a ^ acc) << 32) ^ (b & 0xffffffffL);
  }

  /**
   * Works like foldToLongs, but the running value is a wrapping sum, so out[i] is the sum modulo
   * 2^64 of the per-element words 0 through i.
   */
  public long[] accumulateLongs(int[] arr) {
    int acc = state;
    int a = Integer.bitCount(acc) ^ 0x1D88DAC7;
    int b = 495508167;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc64 = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // The body runs once with k = 1, so the k - 1 added on the next line is zero.
      for (int k = 1; k > 0; k--) {
        int t = b - ((acc | v) ^ acc & 0x371);
        b = t ^ (t + acc) * 499 + (a + (k - 1));
      }
      b ^= b - a;
      acc += v ^ b;
      int u = a + (acc << (b & 31));
      a = u - ((acc | u) ^ acc & 0x378);
      acc64 += ((long) (Integer.rotateLeft(b, 16) ^ acc ^ a) << 32) ^ (b & 0xffffffffL);
      out[i] = acc64;
    }
    return out;
  }

  /**
   * Passes x through MixHasher5.mixSingle first, then mixes that result with state over two loops
   * of fixed length. A new MixHasher5 is created on every call.
   */
  public int scrambleWithPrimitive(int x) {
    int t = new MixHasher5().mixSingle(x);
    int acc = state ^ t;
    int a = Integer.reverseBytes(acc) ^ 0x1D88DBB3;
    int b = 495508403;
    for (int i = 3; i > 0; i--) {
      if (acc - a != 30) acc ^= a + a ^ (b + t) * 217;
      else acc = a + state;
    }
    for (int i = 4; i > 0; i--) {
      // In each of the four rounds, either b grows by acc squared or acc is rebuilt from b, state,
      // a and the round number i.
      if ((a ^ acc) < i) b += acc * acc;
      else acc = (b ^ state) - (a + i);
    }
    int p = a - ((b >>> (acc & 31)) + ((b | acc) ^ b & 0xFF));
    int q = acc + ((Integer.reverseBytes(t) ^ acc) - (b + b));
    int r = b - (b >>> (t & 31));
    // The rotation by 25 applies to the whole xor expression, and q and p are folded in after it.
    return Integer.rotateLeft((Integer.reverse(r) ^ q) - (p + r) * 127 ^ r, 25) ^ q ^ p;
  }

  /**
   * Mixes up to 16 by 16 matrix cells into one long. It reads rows left to right and skips null
   * rows.
   */
  public long mixPairs(int[][] m) {
    int acc = state;
    int a = Integer.bitCount(acc) ^ 0x1D88DC78;
    int b = 495508600;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = m[i][j];
        int[] tmp = new int[2];
        acc = a * acc - (b + b);
        // v enters only through x = v * b, so v = 0 contributes nothing but zero at this step.
        int x = v * b;
        int shift = acc & 31;
        tmp[0] = Integer.rotateRight(x, shift);
        tmp[1] = b + x;
        for (int q = 0; q < tmp.length; q++) {
          int unused = tmp[q];
        }
        int y = Integer.rotateRight(acc, state & 31) - (x ^ acc);
        b = y ^ state + y;
        a = x + ((acc ^ acc) - (x >>> shift));
      }
    }
    // Parsed as (rotateLeft(b, 23) - a) ^ acc for the high word, with b as the low word.
    return ((long) (Integer.rotateLeft(b, 23) - a ^ acc) << 32) ^ (b & 0xffffffffL);
  }

  /**
   * Fills a new array with one derived int per position and sorts that array. The caller's arr is
   * read but never written.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int acc = state;
    int a = Integer.reverseBytes(acc) ^ 0x1D88D977;
    int b = 495507831;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int r = b + b;
      int s = acc + ((acc + a) * 993 ^ r) + r;
      for (int j = 3; j > 0; j--) b -= b ^ s;
      acc = s - (a - s);
      out[i] = Integer.rotateLeft(b, 11) - a ^ acc;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // When descending is false, best moves only to a strictly smaller value, so among equal
        // values the first one stays put. For [5, 2, 9] the first pass picks index 1 and the swap
        // gives [2, 5, 9].
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      // The swap also runs when best == i, and then leaves the array unchanged.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Turns one int into another without loops over data. x enters through acc and again in b.
   */
  public int scrambleIntPair(int x) {
    int acc = state ^ x;
    int a = Integer.reverseBytes(acc) ^ 0x1D88D9DE;
    // Subtraction binds before xor, so this is x ^ a ^ (495507934 - acc) ^ 0x1D88D9DE.
    int b = x ^ a ^ 495507934 - acc ^ 0x1D88D9DE;
    int c = acc - (a - state - (Integer.lowestOneBit(a) ^ b));
    int zero = a ^ a;
    int d = c - zero;
    int e = a - zero;
    int f = e + e;
    // Four rounds in which d and f feed each other. f * f wraps on overflow.
    for (int k = 4; k > 0; k--) {
      d = (d ^ f) + f * f;
      f -= d ^ k ^ b + k;
    }
    int g = (b ^ b) + state * b;
    // b >> (f & 31) is an arithmetic shift that keeps the sign bit of b before the rotation by 26.
    return Integer.rotateLeft(b >> (f & 31), 26) + f ^ g;
  }

  /**
   * Compares a value derived at each of the first 32 positions with target. It returns -1 when
   * none matches or arr is null.
   */
  public int indexOfFirstMatch(int[] arr, int target) {
    int acc = state ^ target;
    int a = Integer.bitCount(acc) ^ 0x1D88DC35;
    int b = 495508533;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int c = acc - ((a ^ acc) + (a - b));
      int d = c - ((state | c) ^ c & 0x3DF);
      for (int k = 3; k > 0; k--) {
        a = (a ^ ((a + v) * 329 ^ (d + v) * 769)) - (b * k ^ (b + k) * 665);
      }
      int e = b - a - (b & 0x239 ^ (v | b));
      b = e + d ^ e;
      acc = d - (b ^ a);
      // idx is set again on every match, so when several positions match, the largest such i is
      // returned.
      if ((Integer.rotateLeft(b, 3) + a ^ acc) == target) idx = i;
    }
    return idx;
  }

  /**
   * Like mixMatrix, reads each row from right to left, up to 16 by 16, and skips null rows.
   */
  public long mixMatrixReversed(int[][] m) {
    int acc = state;
    int a = Integer.reverseBytes(acc) ^ 0x1D88DB70;
    int b = 495508336;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = m[i][c - 1 - j];
        for (int k = 2; k > 0; k--) {
          a -= acc;
          b ^= state * b - (b >> (a & 31));
        }
        a += (a >> (a & 31)) - (b + a) * 229;
        int shift = acc & 31;
        int t = b + (a >>> shift);
        // The trailing ^ a - a parses as ^ (a - a), and * 89 multiplies the whole bracketed sum.
        int u = (acc - (Integer.rotateLeft(acc, shift) ^ (Integer.reverseBytes(t) ^ t)) + a) * 89 ^ a - a;
        acc = u - (a >>> (a & 31));
        // Precedence gives acc ^ (acc & 0x177) ^ (state * a) ^ ((u | state) ^ (u & 0x316)) - (t +
        // a), where the subtraction binds to its left operand first.
        b = (acc | acc) ^ acc & 0x177 ^ state * a ^ ((u | state) ^ u & 0x316) - (t + a);
      }
    }
    return ((long) (Integer.rotateLeft(b, 3) - a ^ acc) << 32) ^ (b & 0xffffffffL);
  }

  /**
   * Hashes up to the first 64 characters, visited from last to first. The seed argument, not the
   * field, is mixed with state to start acc.
   */
  public int hashString(String s, int seed) {
    int acc = seed ^ state;
    int a = Integer.bitCount(acc) ^ 0x1D88DA42;
    int b = 495508034;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int d = a + (acc + acc);
      int e = acc ^ d >> 1;
      a = d ^ e * b;
      int f = e ^ (b + e) * 773;
      // c enters both as a plain addend and through (c | f). As a char it widens to a value in
      // 0..65535.
      acc = f ^ a + c + ((c | f) ^ f & 0x2CF);
    }
    return Integer.rotateLeft(b, 13) - a ^ acc;
  }

  /**
   * Copies each entry into a new LinkedHashMap. Each new key is prefix, the key text and a hex
   * tag, and each value is kept as text. Entries follow the input's iteration order, and a null
   * input gives an empty map.
   */
  public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
    int a = Integer.bitCount(state) ^ 0x1D88DC78;
    int b = 495508600;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is never called on null.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int low = Integer.lowestOneBit(b) ^ a;
      int t = low ^ (Integer.reverse(a) ^ low ^ b * a);
      int u = a + t;
      b += b + h ^ u;
      // Multiplication binds before &, so the selector is (u * 471) & 3, a value in 0..3.
      switch (u * 471 & 3) {
        case 0: a ^= (b ^ b) - (a >>> (state & 31)); break;
        case 1: t -= (Integer.highestOneBit(state) ^ t) + Integer.rotateRight(t, a & 31); break;
        case 2: t = a + b; t += Integer.bitCount(state) ^ a; break;
        case 3: t -= b >>> (state & 31); break;
        default: t += state ^ t; break;
      }
      for (int i = 2; i > 0; i--) {
        if ((Integer.reverse(b) ^ a) >= 31) t ^= a * a - (b - h);
        else a ^= Integer.lowestOneBit(b);
      }
      a -= (a + t) * 287 ^ ((t | b) ^ t & 0x1CF);
      // If two entries end up with the same new key, the later put replaces the earlier value and
      // the result is smaller than the input. toHexString prints the unsigned form, up to eight
      // lowercase digits.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 12) + a ^ t), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the last of the first 32 positions whose derived value equals target, or -1 when there
   * is none or arr is null.
   */
  public int lastIndexOfMatch(int[] arr, int target) {
    int acc = state ^ target;
    int a = Integer.reverse(acc) ^ 0x1D88DB9A;
    int b = 495508378;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      Integer.highestOneBit(a);
      // acc gains b twice for each element.
      for (int k = 0; k < 2; k++) {
        acc += b;
      }
      int t = b ^ (a - acc ^ acc - b);
      b = t + ((Integer.lowestOneBit(a) ^ a) - (t + acc) * 399);
      for (int k = 3; k > 0; k--) {
        acc -= Integer.highestOneBit(b) ^ acc;
        a += Integer.reverseBytes(a) ^ a;
      }
      acc ^= Integer.reverseBytes(a) ^ a ^ state + acc;
      // idx is set again on each match, so the latest matching position wins.
      if ((Integer.rotateLeft(b, 4) ^ acc ^ a) == target) idx = i;
    }
    return idx;
  }

  /**
   * Derives offsets t and g from x, y and state, takes the greatest common divisor of the offset
   * magnitudes, then xors it with more mixed bits.
   */
  public long combineGcd(int x, int y) {
    int t = x ^ y ^ state;
    int a = Integer.reverseBytes(t) ^ 0x1D88DB71;
    int b = 495508337;
    Integer.rotateLeft(a, x & 31);
    for (int i = 0; i < 3; i++) {
      b ^= Integer.rotateLeft(a, t & 31);
    }
    int sum = b + t;
    int c = b + (sum * 497 + sum * 323);
    int d = t + c;
    int e = a ^ d * 903;
    int f = e + ((t + e) * 611 + Integer.rotateRight(e, t & 31));
    int g = c + (d * 397 ^ f - state) - Integer.rotateLeft(f, state & 31);
    switch (f + f & 3) {
      case 0: g += t + t; break;
      case 1: g -= state ^ f; break;
      default: f -= f + g; break;
    }
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
    // 0..255 plus 1 makes ax and ay at least 1, so the first modulo never divides by zero.
    long ax = Math.abs((long) x) + (t & 0xFF) + 1L;
    long ay = Math.abs((long) y) + (g & 0xFF) + 1L;
    // Euclid's algorithm
    while (ay != 0) { long tmp = ax % ay; ax = ay; ay = tmp; }
    // For ax = 12 and ay = 8 the loop goes 12 % 8 = 4, then 8 % 4 = 0, leaving ax = 4. The int t ^
    // (rotateLeft(g, 4) + f) is sign-extended to long before the xor.
    return ax ^ (t ^ Integer.rotateLeft(g, 4) + f);
  }

  /**
   * Turns one int into another through a chain of derived words and a two-bit switch.
   */
  public int mixTail(int x) {
    int acc = state ^ x;
    int b = 0x1D88DA7D ^ Integer.reverseBytes(acc);
    // Parsed as acc ^ ((acc + x) - x * acc).
    int c = acc ^ acc + x - x * acc;
    int d = c - ((c + c) * 27 - Integer.rotateRight(b, state & 31));
    int e = d + (state * d - ((b | d) ^ b & 0x29));
    int f = b - (Integer.reverse(e) ^ b);
    // The selector is (f - state) & 3. Cases 0 and 1 have their own arms, and 2 and 3 share the
    // default.
    switch (f - state & 3) {
      case 0: f += (e + f) * 39 ^ (Integer.reverse(e) ^ e); break;
      case 1: f += (e << (e & 31)) - (e - f); break;
      default: e += (e + f) * 473; break;
    }
    // Parsed as e ^ (rotateLeft(1322384262, 28) - f).
    return e ^ Integer.rotateLeft(1322384262, 28) - f;
  }

  /**
   * Returns one derived int per element, up to 32, in input order.
   */
  public int[] mapInts(int[] arr) {
    int acc = state;
    int a = Integer.reverse(acc) ^ 0x1D88D9FA;
    int b = 495507962;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // highestOneBit keeps only the top set bit of v: 8 for v = 12, 0 for v = 0, and
      // Integer.MIN_VALUE for any negative v.
      int t = a ^ Integer.highestOneBit(v);
      a = t ^ acc >> (state & 31);
      int shift = acc & 31;
      // (a >>> shift) - (a >> shift) is zero when a is non-negative or shift is 0. For a = -1 and
      // shift 1 it is 0x7FFFFFFF - (-1), which wraps to Integer.MIN_VALUE.
      int u = b ^ (a >>> shift) - (a >> shift);
      b = u + (u ^ a) ^ (a + acc) * 521;
      if (Integer.rotateRight(b, state & 31) != 26) {
        int w = a ^ (a + a) * 985;
        a = w ^ ((b | w) ^ b & 0x32);
      } else {
        acc += (Integer.reverse(b) ^ acc) - ((a | acc) ^ a & 0x185);
      }
      acc += (acc + a) * 639;
      out[i] = Integer.rotateLeft(b, 14) - a ^ acc;
    }
    return out;
  }

  /**
   * Builds a list of derived longs whose length is count clamped to 0..64.
   */
  public List<Long> buildLongList(int count) {
    // acc is seeded with count before clamping, so 64 and 100 both give 64 entries but start from
    // different values. A negative count gives an empty list.
    int acc = state ^ count;
    int a = Integer.bitCount(acc) ^ 0x1D88DC7E;
    int b = 495508606;
    List<Long> out = new ArrayList<Long>();
    count = Math.min(64, Math.max(0, count));
    for (int i = 0; i < count; i++) {
      b += (state + b) * 667;
      // The index i enters through b ^ i, so each entry differs by position even when the other
      // words repeat.
      int t = a - (acc + b ^ (b ^ i)) + (acc + acc - ((b | b) ^ b & 0x18B));
      acc = (Integer.reverse(t) ^ b) - Integer.rotateLeft(b, t & 31);
      for (int k = 2; k > 0; k--) {
        acc = (acc ^ (acc ^ i ^ state + acc)) + t;
      }
      a = t + t ^ b >>> (b & 31);
      // Same high and low word packing as mixLongs, with the high word (rotateLeft(b, 3) - a) ^
      // acc.
      out.add(((long) (Integer.rotateLeft(b, 3) - a ^ acc) << 32) ^ (b & 0xffffffffL));
    }
    return out;
  }

  /**
   * Returns one derived int per element, up to 32.
   */
  public int[] mixIntsAgain(int[] arr) {
    int acc = state;
    int a = Integer.reverse(acc) ^ 0x1D88DCAC;
    int b = 495508652;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = a ^ b + acc + b * v;
      int u = b - ((t + acc) * 459 ^ (t ^ acc));
      int w = t & 0x3D8 ^ (v | t) ^ ((state | acc) ^ acc & 0x347);
      a = w - (w * w ^ Integer.rotateLeft(u, u & 31));
      for (int k = 4; k > 0; k--) {
        // The shift is unsigned, but the < comparison with u is signed.
        if ((acc >>> (k & 31)) < u) a += Integer.rotateLeft(acc, acc & 31);
        else acc -= Integer.rotateLeft(acc, k & 31) - ((a | k) ^ a & 0x142);
      }
      b = u - (acc - acc ^ u * acc);
      out[i] = Integer.rotateLeft(b, 12) ^ acc ^ a;
    }
    return out;
  }

  /**
   * Rewrites keys in the same pattern as hashMapKeys: prefix, key text and a hex tag. Values are
   * kept as text, and a null input gives an empty map.
   */
  public Map<String, String> hashMapValues(Map<String, String> in, String prefix) {
    int acc = state;
    int a = Integer.reverse(acc) ^ 0x1D88D954;
    int b = 495507796;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      // The first arm runs only when (acc + h) * 115 wraps to exactly acc. Otherwise acc grows by
      // (a + a) * 217.
      if ((acc + h) * 115 == acc) {
        a += b ^ h;
        b = (b + a) * 151 ^ Integer.rotateLeft(acc, h & 31);
      } else {
        acc += (a + a) * 217;
      }
      b ^= a * h - ((acc | h) ^ acc & 0x132);
      int t = a * b;
      a = t - ((t + b) * 769 + (h ^ acc));
      // Output keys that coincide overwrite earlier entries, as in hashMapKeys.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 8) + a ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes up to 16 by 16 cells left to right into one long and skips null rows.
   */
  public long accumulateMatrix(int[][] m) {
    int acc = state;
    int a = Integer.reverse(acc) ^ 0x1D88DA1B;
    int b = 495507995;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = m[i][j];
        int t = a + b;
        b ^= Integer.rotateRight(b, b & 31);
        // The selector parses as (b + b) & 3.
        switch (b + b & 3) {
          case 0: b *= t; break;
          case 1: t -= Integer.rotateRight(b, t & 31); break;
          case 2: acc = (Integer.reverseBytes(acc) ^ b) + t * acc; break;
          case 3: b ^= b * acc ^ (Integer.bitCount(acc) ^ b); break;
          default: acc += b * t ^ acc + v;
        }
        // highestOneBit(v) keeps only the top set bit of the cell, so cells that share it
        // contribute alike here.
        acc -= (Integer.highestOneBit(v) ^ acc) + ((acc + t) * 21);
        int u = t ^ t >>> (v & 31);
        a = u - Integer.rotateLeft(u, b & 31);
      }
    }
    return ((long) (Integer.rotateLeft(b, 12) ^ acc ^ a) << 32) ^ (b & 0xffffffffL);
  }

  /**
   * Scales each of the first 32 doubles by a factor derived from the mix and returns them in a new
   * array.
   */
  public double[] scaleDoubles(double[] arr) {
    int acc = state;
    int a = Integer.bitCount(acc) ^ 0x1D88D920;
    int b = 495507744;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE bit pattern enter the mix, through the narrowing cast.
      int v = (int) Double.doubleToLongBits(arr[i]);
      int shift = b & 31;
      int t = a + (Integer.rotateRight(a, shift) - (acc >> (a & 31)));
      b -= b << shift;
      int u = t + (Integer.reverseBytes(state) ^ t);
      int sel = (acc ^ u) & 3;
      if (sel == 0) b ^= (state + acc) * 403 - (Integer.highestOneBit(acc) ^ b);
      else if (sel == 1) u -= acc >>> (state & 31);
      else acc -= u >> (v & 31) ^ (acc + u) * 537;
      a = u ^ ((v + acc) * 839 ^ b - v);
      if (((a | b) ^ a & 0x296) == a) {
        a = (a >>> (a & 31)) + (Integer.lowestOneBit(a) ^ acc);
      } else {
        acc ^= a << (b & 31) ^ acc * b;
      }
      // The numerator factor lies in 1..128 and the divisor |a| + 1 is at least 1, so there is no
      // division by zero. Converting a to double before abs keeps MIN_VALUE positive. For arr[i] =
      // 2.0, a masked value of 3 and a = 7, the result is 2.0 * 4 / 8 = 1.0. NaN and infinities
      // pass through.
      out[i] = arr[i] * (((Integer.rotateLeft(b, 23) + a ^ acc) & 127) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return out;
  }

  /**
   * Returns one derived int per element, up to 32.
   */
  public int[] mixArray(int[] arr) {
    int acc = state;
    int a = Integer.bitCount(acc) ^ 0x1D88DB59;
    int b = 495508313;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int k = 1; k > 0; k--) {
        acc = a - (acc + (a >>> (b & 31) ^ (Integer.reverse(v) ^ acc)));
      }
      acc -= acc - v;
      // The first arm runs only when acc shifted left by a & 31 equals b exactly.
      if (acc << (a & 31) == b) {
        a = a & 0x311 ^ (v | a) ^ Integer.rotateRight(b, acc & 31);
        acc -= acc ^ a;
      } else {
        a -= v + b;
      }
      int zero = a - a;
      // zero is a - a, so it adds and subtracts nothing.
      b = (b - (Integer.reverseBytes(state) ^ a ^ zero) ^ a) + (a + a) * 91 - zero;
      out[i] = Integer.rotateLeft(b, 14) - a ^ acc;
    }
    return out;
  }

  /**
   * Splits up to 64 characters, taken from last to first, into pieces like chunkString but with a
   * different mix.
   */
  public String[] chunkStringMasked(String s) {
    int acc = state;
    int a = Integer.bitCount(acc) ^ 0x1D88D944;
    int b = 495507780;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      for (int k = 4; k > 0; k--) {
        // Signed comparison picks, in each round, between subtracting a shifted b and adding acc
        // << 4, which is acc times 17 in wrapping arithmetic.
        if (Integer.rotateLeft(a, state & 31) < acc) acc -= b << (state & 31);
        else acc += acc << 4;
      }
      int t = acc ^ c;
      int u = acc - ((b + state) * 943 ^ t * t);
      acc = u ^ ((state | t) ^ t & 0x27C) - (u - c);
      a = t + Integer.rotateRight(acc, c & 31);
      cur.append(c);
      // A piece ends when the two low bits of the mixed value are zero.
      if (((Integer.rotateLeft(b, 9) + a ^ acc) & 3) == 0) { out.add(cur.toString()); cur.setLength(0); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Produces one byte per input byte, up to 32. seedMix is mixed with state to start acc, and here
   * b starts from bitCount while a starts from the constant.
   */
  public byte[] transformBytes(byte[] arr, int seedMix) {
    int acc = seedMix ^ state;
    int b = Integer.bitCount(acc) ^ 0x1D88D992;
    int a = 495507858;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // Bytes are signed, so 0xFF arrives in v as -1.
      int v = arr[i];
      a ^= Integer.rotateLeft(acc, acc & 31);
      int t;
      if ((a + a) * 573 != a) {
        a ^= a >> (a & 31);
        t = (state | b) ^ b & 0x24C;
      } else {
        t = acc - v + (Integer.bitCount(acc) ^ a);
      }
      int u = acc - t;
      for (int k = 0; k < 4; k++) {
        u += (b + v) * 955;
        a ^= u + b;
      }
      acc = u ^ b >> (b & 31);
      b ^= Integer.rotateRight(b, v & 31) - acc * acc;
      // The cast keeps only the low 8 bits of the mixed value.
      out[i] = (byte) (Integer.rotateLeft(a, 4) - b ^ acc);
    }
    return out;
  }

  /**
   * Fills a new array with derived ints and selection-sorts it as sortInts does.
   */
  public int[] selectSortInts(int[] arr, boolean descending) {
    int acc = state;
    Integer.bitCount(acc);
    int b = 495507743;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = ((b | b) ^ b & 0x3E1) - (Integer.reverseBytes(v) ^ b);
      for (int k = 0; k < 2; k++) {
        // acc ^ acc is zero, so each of the two rounds subtracts rotateLeft(b, state & 31) from
        // acc.
        acc += (acc ^ acc) - Integer.rotateLeft(b, state & 31);
      }
      int u = t ^ (t + t) * 389 - ((b | acc) ^ acc & 0x372);
      b = acc ^ u;
      out[i] = acc ^ Integer.rotateLeft(b, 15) - u;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // Ties keep their first position because only strictly better values move best.
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  /**
   * Builds a list of up to 64 derived longs. As in buildLongList, it is seeded with the unclamped
   * count.
   */
  public List<Long> buildHashList(int count) {
    int acc = state ^ count;
    int a = Integer.bitCount(acc) ^ 0x1D88DAAB;
    int b = 495508139;
    List<Long> out = new ArrayList<Long>();
    count = Math.min(64, Math.max(0, count));
    for (int i = 0; i < count; i++) {
      // mod counts down from count - 1 to 0 and sets the rotation used in d.
      int mod = count - 1 - i;
      for (int k = 2; k > 0; k--) {
        int t = acc ^ (Integer.reverseBytes(a) ^ acc) - (b >> (a & 31));
        acc = t + (Integer.highestOneBit(a) ^ b ^ t * b);
      }
      int c = b + (a - acc + (b - acc));
      int d = acc ^ Integer.rotateRight(acc, mod & 31) - (acc + a) * 155;
      int sel = Integer.rotateLeft(a, state & 31) & 3;
      if (sel != 0) {
        // sel 1 takes (a + d) * 639, and sel 2 or 3 take c - state + (a >>> (a & 31)). The chosen
        // value is xored into c.
        c ^= sel != 1 ? c - state + (a >>> (a & 31)) : (a + d) * 639;
      } else {
        d += state * c - (Integer.reverseBytes(c) ^ a);
      }
      int twice = c + c;
      acc = d + twice;
      b = (c & 0x362 ^ (c | a)) + twice;
      out.add(((long) (Integer.rotateLeft(b, 25) ^ acc ^ a) << 32) ^ (b & 0xffffffffL));
    }
    return out;
  }

  /**
   * Builds a list of up to 64 derived longs in which each entry depends on its index i.
   */
  public List<Long> buildMixList(int count) {
    int acc = state ^ count;
    int a = Integer.bitCount(acc) ^ 0x1D88D9EB;
    int b = 495507947;
    List<Long> out = new ArrayList<Long>();
    count = Math.min(64, Math.max(0, count));
    for (int i = 0; i < count; i++) {
      Integer.rotateLeft(a, state & 31);
      for (int k = 0; k < 3; k++) {
        a -= b - acc ^ (acc ^ a);
      }
      int t = a + ((b | i) ^ b & 0x11E);
      a = t ^ (b * state ^ ((state | t) ^ t & 0x76));
      int u;
      int j = 3;
      do {
        acc ^= acc - i;
        // a ^ a is zero, so u is (a + a) * 41, and only its value from the last pass reaches b.
        u = (a ^ a) + (a + a) * 41;
      } while (--j > 0);
      b = u + ((Integer.reverse(acc) ^ a) - Integer.rotateRight(acc, u & 31));
      out.add(((long) (Integer.rotateLeft(b, 10) + a ^ acc) << 32) ^ (b & 0xffffffffL));
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long, with h in the role b plays elsewhere.
   */
  public long foldLongs(long[] arr) {
    int acc = state;
    int a = Integer.bitCount(acc) ^ 0x1D88D923;
    int h = 495507747;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      // Parsed as a ^ ((int) folded + acc), because + binds before ^.
      int t = a ^ (int) (v ^ (v >>> 32)) + acc;
      for (int k = 4; k > 0; k--) {
        t += acc ^ t;
        acc += acc ^ t;
      }
      a = t - ((acc >> (t & 31)) - (acc + h) * 147);
      acc ^= Integer.reverseBytes(acc) ^ 0x1D88D923;
    }
    return ((long) (Integer.rotateLeft(h, 27) + a ^ acc) << 32) ^ (h & 0xffffffffL);
  }

  /**
   * Fills a new array with derived ints that depend on each element and selection-sorts it.
   */
  public int[] sortWithMix(int[] arr, boolean descending) {
    int acc = state;
    int a = Integer.bitCount(acc) ^ 0x1D88DBF1;
    int b = 495508465;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = acc ^ (acc ^ acc);
      int u;
      // a + state may wrap before the signed comparison with v.
      if (a + state > v) {
        u = b + (a - state ^ (a ^ state));
        t += (a | t) ^ t & 0x2B4;
      } else {
        u = b ^ Integer.rotateRight(t, t & 31);
      }
      int w = u ^ state;
      acc = t + ((state | w) ^ w & 0x147 ^ w + t);
      a = (u ^ v ^ u >> (u & 31)) + w;
      b = u + (Integer.rotateRight(u, a & 31) + a * 723) - (Integer.rotateLeft(acc, acc & 31) - (a - v));
      out[i] = Integer.rotateLeft(b, 1) + a ^ acc;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  /**
   * Fills a new array with derived ints and selection-sorts it, ascending unless descending is
   * true.
   */
  public int[] sortMixed(int[] arr, boolean descending) {
    int acc = state;
    int a = Integer.bitCount(acc) ^ 0x1D88D959;
    int b = 495507801;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int k = 4; k > 0; k--) {
        int t = acc ^ (a + state) * 149 + (b + state) * 229;
        acc = t + (b - state + (t - a));
      }
      // acc - a == a holds when acc equals 2a modulo 2^32.
      if (acc - a == a) {
        acc -= (acc + acc) * 625;
      } else {
        b = acc + acc;
      }
      int u = a + (acc ^ b ^ (state + acc) * 733);
      a = u - (u * v + v * acc);
      b = (b ^ ((b | v) ^ b & 0x40)) + (a << (a & 31) ^ a * a);
      out[i] = Integer.rotateLeft(b, 12) ^ acc ^ a;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  /**
   * Counts the first 32 strings under tagged keys. It returns an empty map for null input.
   */
  public Map<String, Integer> countKeys(String[] arr) {
    int acc = state;
    int a = Integer.reverseBytes(acc) ^ 0x1D88DA78;
    int b = 495508088;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      // A null element counts as the empty string.
      String v = (arr[i] == null) ? "" : arr[i];
      int h = v.hashCode();
      acc -= acc ^ h;
      int t = b + acc;
      int u = t * 35 - (a + b);
      if (acc - acc == u) {
        u = ((b | h) ^ b & 0x3BE) - (Integer.bitCount(state) ^ acc);
      } else {
        b -= t * 489 + (state ^ b);
      }
      a = u + h * b;
      // The tag is a number in 0..31 printed as one or two hex digits, from "0" to "1f", after the
      // trimmed text. h comes from the untrimmed text, so " x" and "x" share a base but can get
      // different tags.
      String key = v.trim() + Integer.toHexString((Integer.rotateLeft(b, 5) ^ acc ^ a) & 31);
      Integer c = m.get(key);
      // LinkedHashMap keeps keys in first-seen order. A repeated key adds one to its count, so the
      // counts sum to the number of elements read.
      m.put(key, c == null ? 1 : (c + 1));
    }
    return m;
  }

  /**
   * Splits up to the first 64 characters in their given order, ending a piece where the mix says
   * so.
   */
  public String[] splitByMask(String s) {
    int acc = state;
    int a = Integer.reverse(acc) ^ 0x1D88DBBD;
    int b = 495508413;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      char c = s.charAt(i);
      parts[0] = Integer.rotateLeft(acc, c & 31);
      parts[1] = (acc | b) ^ acc & 0x16E;
      parts[2] = Integer.rotateLeft(acc, a & 31);
      for (int k = 0; k < 3; k++) {
        a = acc * b - (Integer.bitCount(parts[k]) ^ acc);
      }
      a = acc ^ state ^ a;
      acc = a >>> (state & 31);
      b -= acc ^ acc;
      for (int k = 1; k > 0; k--) {
        int rotated = Integer.rotateLeft(acc, state & 31);
        a = b - rotated - (rotated - rotated);
      }
      cur.append(c);
      // The & 7 mask keeps three bits, and a piece ends when all three are zero.
      if (((Integer.rotateLeft(b, 20) - a ^ acc) & 7) == 0) { out.add(cur.toString()); cur.setLength(0); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Fills a new array with derived ints and insertion-sorts it.
   */
  public int[] insertionSortInts(int[] arr, boolean descending) {
    int acc = state;
    int a = Integer.reverse(acc) ^ 0x1D88D9F2;
    int b = 495507954;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      b = b - (acc - v) ^ state * a;
      // a *= a wraps on overflow.
      a *= a;
      acc ^= Integer.rotateLeft(a, v & 31);
      for (int k = 4; k > 0; k--) {
        int shift = a & 31;
        b ^= (acc >>> shift) - (b - state);
        a ^= a >> shift;
      }
      for (int k = 2; k > 0; k--) {
        acc += state;
      }
      out[i] = Integer.rotateLeft(b, 3) + a ^ acc;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // The strict comparison stops at equal values, so equal keys keep their order. For [3, 1, 2]
      // ascending, 1 shifts 3 right to give [1, 3, 2], then 2 shifts 3 to give [1, 2, 3].
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Builds a list of up to 64 longs from a single word a carried across iterations and seeded with
   * the unclamped count.
   */
  public List<Long> buildLookupList(int count) {
    int a = Integer.reverseBytes(state ^ count) ^ 0x1D88D9F5;
    List<Long> out = new ArrayList<Long>();
    int c = Math.min(64, Math.max(0, count));
    for (int i = 0; i < c; i++) {
      int b = Integer.reverseBytes(a) ^ a;
      // b - b is zero, so d starts at 0 for each entry.
      int d = b - b;
      int t = 3;
      do {
        if ((a + a) * 327 > b) d = a - d;
        else b -= (d | d) ^ d & 0x15F;
      } while (--t > 0);
      int e = b ^ ((d | b) ^ d & 0x3E5);
      // d - d is zero, so this arm runs when a is zero or negative.
      if (d - d >= a) {
        int f = d - (Integer.bitCount(a) ^ a);
        d = f ^ ((e | a) ^ e & 0x391) + (a + f) * 753;
      } else {
        a -= ((d | e) ^ d & 0x31B) + (Integer.highestOneBit(i) ^ d);
      }
      a = e >>> (a & 31) ^ ((d | d) ^ d & 0x363);
      // Here d fills the low word and the mixed value fills the high word, the reverse of the
      // other builders.
      out.add((d & 0xffffffffL) ^ ((long) (e ^ Integer.rotateLeft(d, 14) - a) << 32));
    }
    return out;
  }

  /**
   * Produces one byte per input byte, up to 32, seeded by seedMix and state like transformBytes.
   */
  public byte[] transformBytesAlt(byte[] arr, int seedMix) {
    int acc = seedMix ^ state;
    int b = Integer.reverseBytes(acc) ^ 0x1D88DA4D;
    int a = 495508045;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      a = a - Integer.rotateLeft(a, b & 31) ^ state + acc;
      int t = b - (b * acc ^ (acc + a) * 709);
      int shift = t & 31;
      acc ^= (acc ^ acc) - Integer.rotateRight(t, shift);
      int u = t - ((acc >> shift) + (acc + a) * 377);
      int w = u ^ Integer.reverseBytes(u);
      for (int k = 3; k > 0; k--) {
        acc = w ^ w;
        w = Integer.rotateRight(acc, (k - 1) & 31);
      }
      b = w - ((acc | acc) ^ acc & 0x304 ^ (Integer.bitCount(state) ^ acc));
      // The byte cast keeps the low 8 bits of (rotateLeft(a, 9) - b) ^ acc.
      out[i] = (byte) (Integer.rotateLeft(a, 9) - b ^ acc);
    }
    return out;
  }

  /**
   * Mixes up to 16 by 16 cells left to right into one long and skips null rows.
   */
  public long mixPairsLong(int[][] m) {
    int acc = state;
    int a = Integer.reverse(acc) ^ 0x1D88DAED;
    int b = 495508205;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = m[i][j];
        // & binds before ^, so the masks apply to b and acc before the xors.
        int t = acc + (((v | b) ^ b & 0x1C2) - ((acc | a) ^ acc & 0x235)) - Integer.rotateRight(b, b & 31);
        for (int k = 3; k > 0; k--) {
          t += Integer.reverse(state) ^ t;
          b ^= t + t;
        }
        acc = t ^ state * a;
      }
    }
    return ((long) (Integer.rotateLeft(b, 27) ^ acc ^ a) << 32) ^ (b & 0xffffffffL);
  }

  /**
   * Turns one int into another through a two-bit switch on c and state.
   */
  public int scrambleIntReturn(int x) {
    int acc = state ^ x;
    int b = Integer.reverseBytes(acc) ^ 0x1D88DA1A;
    int a = b - (Integer.reverse(state) ^ acc ^ b + acc);
    int c = acc - (Integer.lowestOneBit(acc) ^ acc);
    // Masking with 3 gives 0..3, which are the four explicit cases.
    switch ((Integer.reverseBytes(state) ^ c) & 3) {
      case 0: a = Integer.rotateRight(a, 26); break;
      case 1: c <<= 26; break;
      case 2: break;
      case 3: a = Integer.rotateRight(a, c & 31) + (495507994 + x); break;
      default: a ^= (Integer.reverse(495507994) ^ a) - 52515364; break;
    }
    // Parsed as (a | a) ^ (a & 0x352) ^ (a + a), where a | a is a.
    int d = (a | a) ^ a & 0x352 ^ a + a;
    int e = a + (x * a ^ ((d | c) ^ d & 0x103));
    return Integer.rotateLeft(d, 3) ^ c ^ e;
  }

  /**
   * Spreads up to 32 derived values over buckets 0..9 and returns them in a TreeMap.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int acc = state;
    int a = Integer.bitCount(acc) ^ 0x1D88DA19;
    int b = 495507993;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      // Elements run from the last of the first n back to the first, so each bucket list holds
      // values in reverse input order.
      int v = arr[n - 1 - i];
      b -= ((b | b) ^ b & 0x5E) + (state + b);
      int shift = v & 31;
      acc ^= Integer.rotateRight(a, shift) + Integer.rotateLeft(acc, shift);
      a -= a - b;
      if ((b & 0x2AF ^ b) != acc) {
        acc += (state + b) * 417 + ((a | b) ^ a & 0x373);
      } else {
        b -= (b + acc) * 385;
      }
      int[] parts = {(b + a) * 969, Integer.lowestOneBit(b) ^ acc, Integer.reverseBytes(a) ^ a};
      for (int k = 0; k < 3; k++) {
        a += (parts[k] + acc) * 353 - (b >>> (acc & 31));
      }
      // bucket index in 0..9
      int idx = ((Integer.rotateLeft(b, 1) + a ^ acc) & 0x7FFFFFFF) % 10;
      // The 0x7FFFFFFF mask clears the sign, so the remainder above is 0..9. TreeMap returns
      // buckets in ascending order, and only buckets that received a value appear.
      List<Integer> lst = m.get(idx);
      if (lst == null) { lst = new ArrayList<Integer>(); m.put(idx, lst); }
      // The stored value is v ^ a, not v itself.
      lst.add(v ^ a);
    }
    return m;
  }

  /**
   * Turns one int into another through two mixing loops and a final fold.
   */
  public int digestInt(int x) {
    int acc = state ^ x;
    int a = Integer.reverseBytes(acc) ^ 0x1D88DAE7;
    int b = 495508199;
    for (int i = 2; i > 0; i--) {
      int t = acc ^ (acc + x) * 175;
      // In the first pass the rotation distance is 1. In the second it is 0.
      acc = Integer.rotateLeft(t, (i - 1) & 31) + ((a | t) ^ a & 0x32F);
    }
    int d = acc * a + (b + acc) * 841;
    Integer.rotateLeft(acc, a & 31);
    for (int i = 4; i > 0; i--) {
      acc ^= Integer.highestOneBit(state) ^ acc;
    }
    return Integer.rotateLeft(d, 17) + (acc * acc ^ d + acc - (a + d) * 147) ^ acc;
  }

  /**
   * Rewrites keys like hashMapKeys with its own mix. A null input gives an empty map.
   */
  public Map<String, String> hashMapKeysAlt(Map<String, String> in, String prefix) {
    int acc = state;
    int a = Integer.bitCount(acc) ^ 0x1D88DB72;
    int b = 495508338;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      for (int i = 2; i > 0; i--) {
        // Shifts bind below + and - but above ^, so this is ((b - (...)) >> (a & 31)) ^ ((acc + i)
        // * 523).
        b = b - ((Integer.reverse(acc) ^ a) + (acc + acc) * 501) >> (a & 31) ^ (acc + i) * 523;
      }
      // b ^ b is zero, so this subtracts h + b from b and leaves b equal to -h.
      b -= h + b ^ (b ^ b);
      int t = a - (Integer.rotateLeft(a, b & 31) + (b + acc));
      int u = t ^ Integer.rotateLeft(b, t & 31);
      a = u ^ (u >> (acc & 31)) + Integer.rotateRight(acc, state & 31);
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 14) ^ acc ^ a), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Rewrites keys like hashMapKeys. The key hash h enters only at the last step before the tag.
   */
  public Map<String, String> hashMapKeysSecond(Map<String, String> in, String prefix) {
    int acc = state;
    int a = Integer.reverseBytes(acc) ^ 0x1D88DBF0;
    int b = 495508464;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      for (int i = 4; i > 0; i--) {
        a = acc - a - Integer.rotateLeft(b, state & 31) ^ b + b + (b + (i - 1));
      }
      int t = a ^ (Integer.reverseBytes(b) ^ b);
      int u = b + (b + b);
      b = u + (t * t + (t + u) * 49);
      // The selector keeps two bits of (b | acc) ^ (b & 0x1E9). Cases 0 and 1 have their own arms,
      // and 2 and 3 share the default.
      switch (((b | acc) ^ b & 0x1E9) & 3) {
        case 0: t = b - b - (t ^ acc); break;
        case 1: b += Integer.rotateLeft(b, state & 31); break;
        default: t = Integer.lowestOneBit(t) ^ acc; break;
      }
      int w = t + (acc - state);
      a = w - ((h | w) ^ w & 0x1BA);
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 11) + a ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes up to the first 64 characters, visited from last to first, starting from seed1 mixed
   * with state.
   */
  public int hashStringSeeded(String s, int seed1) {
    int acc = seed1 ^ state;
    int a = Integer.reverseBytes(acc) ^ 0x1D88D966;
    int b = 495507814;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t;
      int k = 2;
      do {
        b += acc ^ b;
        t = (b + b) * 451;
      } while (--k > 0);
      a = t + (acc ^ Integer.bitCount(state) ^ (b + acc) * 361);
      // c enters only through Integer.bitCount(c), so characters with the same number of set bits,
      // such as 'a' and 'b', add the same amount here.
      acc = (Integer.lowestOneBit(b) ^ a) - (Integer.bitCount(c) ^ b);
    }
    return (Integer.rotateLeft(b, 6) + a ^ acc);
  }

  /**
   * Splits up to 64 characters, taken from last to first, into pieces and returns them as a list.
   */
  public List<String> splitStringList(String s) {
    int acc = state;
    int a = Integer.reverse(acc) ^ 0x1D88DB7B;
    int b = 495508347;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      a ^= b * acc - (acc + a) * 321;
      int t = ((acc ^ acc - a) + c) * 427 ^ Integer.rotateLeft(b, c & 31);
      for (int k = 2; k > 0; k--) {
        int u = a << 27 ^ Integer.rotateLeft(a, 27);
        a = u - ((Integer.bitCount(state) ^ u) + ((t | t) ^ t & 0x1DF));
      }
      acc = (Integer.bitCount(t) ^ a ^ a - b) - (a ^ 0x1D88DB7B);
      cur.append(c);
      // The & 6 mask tests bits 1 and 2 only, so bit 0 has no effect on where pieces end.
      if (((Integer.rotateLeft(b, 28) + a ^ acc) & 6) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Folds up to 32 longs into one long, taking them from the last of the first n back to the
   * first.
   */
  public long mixLongsReverse(long[] arr) {
    int acc = state;
    int a = Integer.reverse(acc) ^ 0x1D88D9FF;
    int b = 495507967;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      // Folds each long to 32 bits as in mixLongs.
      int t = (int) (v ^ (v >>> 32));
      int u = a - state ^ b * t;
      for (int k = 4; k > 0; k--) {
        acc += state ^ acc ^ ((acc | u) ^ acc & 0x157);
        a += Integer.bitCount(acc) ^ a;
      }
      acc = Integer.bitCount(u) ^ u;
      int w = u + (Integer.reverseBytes(u) ^ a);
      b = Integer.bitCount(t) ^ a ^ Integer.rotateLeft(acc, acc & 31) ^ w;
    }
    return ((long) (Integer.rotateLeft(b, 16) ^ acc ^ a) << 32) ^ (b & 0xffffffffL);
  }

  /**
   * Returns the last of the first 32 positions whose derived value equals target, or -1.
   */
  public int lastIndexOfFirstMatch(int[] arr, int target) {
    int acc = state ^ target;
    int b = Integer.reverseBytes(acc) ^ 0x1D88DA0D;
    int a = 495507981;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // b ^ b cancels, so t is acc plus acc rotated left by b & 31.
      int t = acc + (b ^ b ^ Integer.rotateLeft(acc, b & 31));
      switch ((Integer.lowestOneBit(a) ^ t) & 3) {
        case 0: a ^= a - t - (t - b); break;
        case 1: b = (a ^ a) - (t - b); break;
        case 2: b ^= b >> (v & 31); break;
        default: a -= (a + a) * 163 ^ (a ^ t); break;
      }
      b ^= b + a;
      a = a + state - (b + b);
      acc = t - (t * b ^ ((a | b) ^ a & 0x221));
      if ((Integer.rotateLeft(a, 2) + b ^ acc) == target) idx = i;
    }
    return idx;
  }

  /**
   * Produces one character in 32..95 for each of up to 64 input positions. A null s is treated as
   * empty, so the result is empty.
   */
  public String encodeString(String s) {
    int acc = state;
    int a = Integer.bitCount(acc) ^ 0x1D88DAB4;
    int b = 495508148;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int t = Integer.rotateRight(acc, a & 31) - (a + state);
      int p;
      int q;
      if ((t ^ t) == b) {
        t -= Integer.lowestOneBit(b) ^ t;
        p = state ^ t;
        q = b * t;
      } else {
        p = t << (t & 31);
        q = (state + acc) * 209;
      }
      // The distance parses as (t + (p - q)) & 31.
      a = Integer.rotateRight(b, t + (p - q) & 31) + (Integer.reverse(acc) ^ acc);
      int u = acc - a;
      for (int k = 4; k > 0; k--) {
        acc = (acc ^ a) - u * a;
        u += ((u | acc) ^ u & 7) + (u + k) * 883;
      }
      b = u ^ state * u;
      // printable character in the range 32..95
      out.append((char) (((Integer.rotateLeft(b, 17) + a ^ acc) & 63) + 32));
    }
    return out.toString();
  }

  /**
   * Returns one derived int per element, up to 32.
   */
  public int[] mixIntsWithState(int[] arr) {
    int acc = state;
    int a = Integer.reverse(acc) ^ 0x1D88DC25;
    int b = 495508517;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = acc ^ ((b | state) ^ b & 0x112 ^ (b + v) * 531);
      switch (a - a & 3) {
        case 0: b -= (t - t) + (b + t) * 741; break;
        case 1: b ^= ((a | b) ^ a & 0x304) + a * t; break;
        case 2: a -= (t | b) ^ t & 0x297; break;
        case 3: b -= (t + b) * 925 + ((t | v) ^ t & 0x26D); break;
        default: t += (Integer.reverseBytes(state) ^ t) + (t + b); break;
      }
      // The element v enters again through (t + v) * 831 after the switch.
      b ^= (b ^ t) + (t + v) * 831;
      a += v * t;
      acc = t ^ ((t | a) ^ t & 0x1ED ^ state + b);
      out[i] = Integer.rotateLeft(b, 1) - a ^ acc;
    }
    return out;
  }

  /**
   * Splits up to 64 characters in their given order into pieces and returns them as a list.
   */
  public List<String> splitStringWords(String s) {
    int acc = state;
    int b = Integer.bitCount(acc) ^ 0x1D88DC46;
    int a = 495508550;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      switch (((a | acc) ^ a & 0x33F) & 3) {
        case 0: a -= a ^ b; break;
        case 1: acc = b + b; break;
        default: a = state + b; break;
      }
      b ^= (b + acc) * 625 ^ (acc + c) * 687;
      acc -= b * acc;
      for (int i2 = 0; i2 < 3; i2++) {
        a ^= (state + acc) * 467 + ((acc | acc) ^ acc & 0x250);
      }
      a = a + (acc ^ b) + (acc + c);
      cur.append(c);
      // A piece ends when bits 1 and 2 of the mixed value are both zero.
      if (((Integer.rotateLeft(a, 7) ^ acc ^ b) & 6) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns running wrapping sums of per-element words as accumulateLongs does, so out[i] covers
   * elements 0 through i.
   */
  public long[] mixLongsFromInts(int[] arr) {
    int acc = state;
    int a = Integer.reverseBytes(acc) ^ 0x1D88DB48;
    int b = 495508296;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc64 = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      acc ^= ((a | b) ^ a & 0x387) - (acc ^ a);
      int t = b - ((Integer.highestOneBit(acc) ^ b) - ((acc | acc) ^ acc & 0x3B3));
      int u = t + (a + a - (t + a));
      for (int k = 4; k > 0; k--) {
        if ((Integer.reverseBytes(acc) ^ a) != k - 1) u += Integer.rotateLeft(u, a & 31);
        else acc += (Integer.reverseBytes(a) ^ acc) - (Integer.lowestOneBit(acc) ^ acc);
      }
      a -= a - v ^ acc << (a & 31);
      int next = a + 1;
      // The signed comparison of next * 153 with u picks between changing acc and replacing a with
      // a + 1.
      if (next * 153 >= u) {
        acc += (a + acc) * 625 - (u << (state & 31));
      } else {
        a = next;
      }
      b = u + (v + a);
      acc64 += ((long) (Integer.rotateLeft(b, 31) + a ^ acc) << 32) ^ (b & 0xffffffffL);
      out[i] = acc64;
    }
    return out;
  }

  /**
   * Splits up to 64 characters, taken from last to first, into pieces and returns them as an
   * array.
   */
  public String[] splitStringMasked(String s) {
    int acc = state;
    int b = Integer.bitCount(acc) ^ 0x1D88DB05;
    int a = 495508229;
    int n = (s == null) ? 0 : Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char c = s.charAt(n - 1 - idx);
      Integer.rotateRight(b, state & 31);
      for (int k = 0; k < 3; k++) {
        acc = state ^ a;
      }
      for (int k = 2; k > 0; k--) {
        int shift = b & 31;
        if ((a >>> shift) < acc) b ^= acc >>> shift;
        else acc -= a + (k - 1);
      }
      b = (acc | acc) ^ acc & 0x24F;
      acc ^= ((state | acc) ^ acc & 0x36C) + (a ^ acc);
      a -= (Integer.bitCount(a) ^ a) + Integer.rotateRight(b, b & 31);
      cur.append(c);
      // As in splitStringList, only bits 1 and 2 decide where a piece ends.
      if (((Integer.rotateLeft(a, 30) ^ acc ^ b) & 6) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }
}
