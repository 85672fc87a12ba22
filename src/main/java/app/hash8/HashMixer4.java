/*
 * Derives deterministic pseudo-random outputs from ints, byte and int arrays, strings, maps,
 * matrices and long arrays. Each method starts its own running state from the shared seed field,
 * mixes that state with the input using multiplies, XORs, rotations and bit counts, and returns a
 * value or a new container. No method writes seed or its inputs, so no call order is needed and
 * each result depends only on the arguments and seed's current value. Inputs are capped before
 * use: arrays at 32 elements, strings at 64 characters, matrices at 16 by 16, and generated lists
 * at 64 entries, with null treated as empty. combineLongs, mixPair and blendPair also fold a
 * Euclidean gcd into their result.
 */
package app.hash8;

import app.hash43.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer4 {
  /**
   * Every method reads this field and none writes it, so reassigning it changes the results of all
   * later calls.
   */
  public int seed = 616462;
  /**
   * The int parameters named salt in the string-hashing methods shadow this field, so those
   * methods use the argument and not this value.
   */
  public final long salt = 217672888L;

  /**
   * Returns one byte per input byte, up to 32, so a 40-byte array yields 32 bytes and null yields
   * an empty array. The key XORed with seed starts a, and each byte is mixed into c before the
   * three-pass branch updates c or f.
   */
  public byte[] mixBytes(byte[] data, int key) {
    int a = key ^ seed;
    int b = Integer.reverse(a) ^ 0xCF97036;
    int c = 217673782;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte d = data[i];
      int e = b - a;
      // The byte is sign-extended, so for any negative byte highestOneBit gives 0x80000000.
      c += (Integer.highestOneBit(d) ^ e) - (b + c) * 315;
      int f = e - b + (b ^ b);
      // Runs three passes with j = 3, 2, 1. A pass takes the else branch only when
      // highestOneBit(f) ^ c equals j exactly; otherwise c absorbs f and the byte.
      for (int j = 3; j > 0; j--) {
        if ((Integer.highestOneBit(f) ^ c) != j) {
          c -= (f + f) * 95 - (b + d) * 751;
        } else {
          f ^= b - f;
        }
      }
      a = f + ((f + b) * 769 - (f >>> (seed & 31)));
      for (int k = 0; k < 2; k++) {
        b += Integer.rotateLeft(a, seed & 31);
        c -= a >> (seed & 31);
      }
      // Parses as ((rotateLeft(c, 1) + b) ^ a). The cast keeps the low 8 bits, so 0x1FF becomes
      // (byte) -1.
      out[i] = (byte) (Integer.rotateLeft(c, 1) + b ^ a);
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive pieces whose concatenation equals that prefix.
   * A cut falls after a character whenever the low two bits of the running mix are zero. Null or
   * empty input gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0xCF96EAC;
    int c = 217673388;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int d = b - (((a | a) ^ a & 0x3D) + ((b | b) ^ b & 0x392));
      int e = c + seed;
      int f;
      // When the shifted state equals the character code, the else branch mixes the character in
      // by shifting d left by ch & 31. For example, 'A' (65) shifts by 1.
      if (e >>> (a & 31) != ch) {
        f = e * e;
        a ^= d >> (seed & 31);
      } else {
        f = e ^ d << (ch & 31);
      }
      b = d - (d - f ^ d - d);
      c = Integer.rotateLeft(b, a & 31);
      sb.append(ch);
      // Closes the current piece after this character, and the new builder starts the next piece.
      if (((Integer.rotateLeft(c, 9) - b ^ a) & 3) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes whatever followed the last cut, so no character is dropped and no piece is empty.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Maps one int to another in a single pass. The low five bits of x give the rotation r (x = 37
   * gives r = 5). sel, the low two bits of a mix of c and x, chooses which update runs before the
   * final fold.
   */
  public int scrambleInt(int x) {
    int a = seed ^ x;
    int b = 0xCF9701D ^ Integer.reverseBytes(a);
    int r = x & 31;
    int c = Integer.rotateLeft(b, r) + (b ^ seed);
    int d = b + (b - a + (b + x));
    int sel = ((c | x) ^ c & 0x57) & 3;
    switch (sel) {
      case 0 -> c ^= (seed + a) * 33;
      case 1 -> a = Integer.rotateRight(d, r);
      case 2 -> c ^= Integer.bitCount(a);
      case 3 -> d -= (d << (a & 31)) - (x ^ d);
      default -> c += (d | c) ^ d & 0x15A;
    }
    int e = Integer.bitCount(d) ^ c;
    // Because + and & bind tighter than ^, this parses as rotateLeft(e, 7) ^ a ^ (d + ((e | a) ^
    // (e & 0xE4))).
    return Integer.rotateLeft(e, 7) ^ a ^ d + ((e | a) ^ e & 0xE4);
  }

  /**
   * Builds a new insertion-ordered map. Each key is the prefix, then the original key, then a hex
   * tag from the running state, and each value is copied as a string. A null map gives an empty
   * map and a null prefix acts as empty. String.valueOf turns a null key or value into the text
   * "null".
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0xCF97016;
    int c = 217673750;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int d = (a ^ c - seed) + (b + c) * 329;
      int f = d + (Integer.highestOneBit(d) ^ c);
      // The state advances once per entry in the input map's iteration order, so the same entries
      // in another order receive different tags.
      if (f - b != c) {
        c = b - seed;
        a = (f >> (f & 31)) + (Integer.bitCount(seed) ^ c);
      } else {
        a = f + ((c | c) ^ c & 0x262);
      }
      // toHexString prints the tag as unsigned lowercase hex without leading zeros, so -1 gives
      // ffffffff and 26 gives 1a. If two built keys coincide, put keeps the later value at the
      // earlier key's position.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 28) - b ^ a),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scans up to 32 elements and returns the last index whose mixed value, not the element itself,
   * equals value. It returns -1 when nothing matches or the array is null or empty. The scan never
   * stops early, so a later match overwrites an earlier one.
   */
  public int findMatchIndex(int[] arr, int value) {
    int a = seed ^ value;
    int b = Integer.bitCount(a) ^ 0xCF97033;
    int c = 217673779;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int out = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int v;
      // Because b | b is b, this tests (b ^ (b & 0x3A0)) != a.
      if (((b | b) ^ b & 0x3A0) != a) {
        int t = b * c;
        v = t + (Integer.reverse(c) ^ t ^ c * c);
      } else {
        v = b + b - seed * a;
      }
      int e = c + (a + v);
      // e ^ (e ^ x) reduces to x, so f equals the current element.
      int f = e ^ (e ^ x);
      for (int j = 0; j < 2; j++) {
        a = (a ^ (f ^ x)) - (Integer.lowestOneBit(f) ^ v ^ v << (f & 31));
      }
      int r = x & 31;
      c = f - (Integer.rotateLeft(v, r) - Integer.rotateRight(f, r));
      b = v + Integer.rotateRight(v, c & 31);
      if ((Integer.rotateLeft(c, 9) - b ^ a) == value) out = i;
    }
    return out;
  }

  /**
   * Null counts as empty, and at most the first 64 characters drive the loop, so strings that
   * differ only after position 64 hash alike.
   */
  public int hashString(String s, int salt) {
    int a = salt ^ seed;
    int b = Integer.reverse(a) ^ 0xCF96DD8;
    int c = 217673176;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      for (int j = 0; j < 4; j++) {
        // Runs four passes per character. Each pass either grows c or folds a rotation of a into
        // b, depending on whether the wrapped sum c + b reaches a.
        if (c + b >= a) {
          c += seed ^ c;
        } else {
          b ^= c - c ^ Integer.rotateLeft(a, b & 31);
        }
      }
      a -= Integer.rotateRight(c, b - (Integer.reverse(seed) ^ a) & 31);
      for (int k = 3; k >= 0; k--) {
        c += (c + c) * 705;
        Integer.rotateRight(c, k & 31);
      }
      b = c - a;
    }
    return Integer.rotateLeft(c, 24) ^ a ^ b;
  }

  /**
   * Produces one int per element, up to 32. a, b and c carry from each element to the next, so
   * every output also depends on the elements before it.
   */
  public int[] mixInts(int[] arr) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0xCF96D77;
    int c = 217673079;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // a - (a - seed) cancels under wraparound, so d starts each step equal to seed.
      int d = a - (a - seed);
      // Parses as (c * x) & 3: the low two bits of the product choose the case, and 3 falls to
      // default. An element of 0 always gives sel 0.
      int sel = c * x & 3;
      switch (sel) {
        case 0 -> c = c + x ^ (Integer.lowestOneBit(d) ^ c);
        case 1 -> d = b ^ x;
        case 2 -> {
          int r = b & 31;
          d += Integer.rotateLeft(b, r) + (d << r);
        }
        default -> c -= c * c + (seed + c) * 673;
      }
      b ^= d - c + Integer.rotateLeft(d, c & 31);
      int e = c ^ d * b;
      a = d + (b << (seed & 31) ^ (Integer.highestOneBit(d) ^ b));
      // Each of the three rounds rotates b by the low five bits of a, then subtracts the rotated b
      // from a.
      for (int j = 0; j < 3; j++) {
        int r = a & 31;
        b = Integer.rotateLeft(b, r) - (b + a) * 97;
        a -= Integer.rotateLeft(b, r);
      }
      int r = b & 31;
      c = e + ((a >> r) - Integer.rotateRight(e, r));
      out[i] = Integer.rotateLeft(c, 2) + b ^ a;
    }
    return out;
  }

  /**
   * Emits one mixed int per element, up to 32. b carries across elements, and a is recomputed from
   * the element at the end of each step.
   */
  public int[] transformInts(int[] arr) {
    int a = seed;
    int b = 0xCF96E1B ^ Integer.reverse(a);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int d = a + (a ^ a);
      int e = (b + d) * 969;
      // Applies b -= (e | b) ^ (e & 0xDF) four times.
      for (int j = 0; j < 4; j++) b -= (e | b) ^ e & 0xDF;
      b -= b - b - (b + d) * 91;
      // The case comes from e and seed's top bit, not from the element. The element enters only
      // through the shift in case 0 and the update of a.
      int sel = (Integer.highestOneBit(seed) ^ e) & 3;
      switch (sel) {
        case 0 -> b = (e | d) ^ e & 0x265 ^ d >>> (x & 31);
        case 1 -> e -= (Integer.reverseBytes(e) ^ d) + (d ^ b);
        case 2 -> b += (e + b) * 501;
        default -> d ^= e ^ e;
      }
      // Because - binds tighter than ^, this parses as d ^ ((d >>> (e & 31)) - (e - x)).
      a = d ^ (d >>> (e & 31)) - (e - x);
      out[i] = Integer.rotateLeft(e + (e + b) * 633, 20) + b ^ a;
    }
    return out;
  }

  /**
   * Adds each of the first 64 characters into d, then lets (b + c) * 697 choose one of four
   * updates to b or c. Null counts as empty, which returns the fold of the untouched start state.
   */
  public int hashText(String s, int salt) {
    int a = salt ^ seed;
    int b = Integer.bitCount(a) ^ 0xCF96E6B;
    int c = 217673323;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // Simplifies to a ^ (ch + a), because a - a is zero.
      int d = a ^ s.charAt(i) + a + (a - a);
      int sel = (b + c) * 697 & 3;
      switch (sel) {
        case 0 -> c = (c + d) * 107;
        case 1 -> c ^= Integer.rotateLeft(b, d & 31);
        case 2 -> b += d + b - (c >>> (c & 31));
        default -> c -= Integer.bitCount(c) ^ b;
      }
      int e = (c + d) * 247 + ((d | c) ^ c & 0x35D);
      int f = e - (((e | e) ^ e & 0x193) - (c ^ c));
      a = f - ((f | f) ^ f & 0x26C);
      b ^= ((c | a) ^ c & 0x31F) - seed * b;
      // Three rounds per character re-mix a with c before the next character is read.
      for (int k = 0; k < 3; k++) {
        int g = a - c ^ a;
        a = g ^ (c + g) * 715;
      }
    }
    return Integer.rotateLeft(c, 30) + b ^ a;
  }

  /**
   * First maps up to 32 elements to mixed values, then sorts those values, not the inputs,
   * ascending or descending.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0xCF96E84;
    int c = 217673348;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      c = c * x + (a ^ Integer.highestOneBit(b));
      int d = c + b ^ b - seed;
      for (int j = 0; j < 2; j++) {
        // c - c is 0, so the else branch runs only when d is 0.
        if (c - c != d) {
          b = b >>> (d & 31) ^ (Integer.reverse(c) ^ d);
        } else {
          c -= (b + c) * 595 + (b + d);
        }
      }
      if (c - d <= x) {
        c -= b + d;
        d = b >>> (d & 31);
      } else {
        b -= d ^ b;
      }
      a = d ^ c - c + ((b | d) ^ b & 0x16);
      out[i] = Integer.rotateLeft(c, 29) - b ^ a;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // Each pass finds the smallest remaining value, or the largest when descending, and swaps it
      // into slot i. Strict comparison keeps the earliest of equal values, and a swap with itself
      // leaves the array as it was. Ascending {5, 2, 9}: pass 0 picks 2 and gives {2, 5, 9}, and
      // later passes change nothing.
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
   * Combines two ints into one long: a mix of a, b and seed is XORed with the gcd of two positive
   * longs built from |a| and |b|.
   */
  public long combineLongs(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverseBytes(x) ^ 0xCF96D50;
    int z = 217673040;
    int r = a & 31;
    int w = y + ((217673040 >>> r) - ((0xCF96D50 | y) ^ 0x140));
    for (int k = 0; k < 3; k++) {
      w += w - x;
      x ^= x - seed;
    }
    // Parses as (w >> (x & 31)) & 3, so one of four branches runs.
    int sel = w >> (x & 31) & 3;
    switch (sel) {
      case 0 -> x += (217673040 + a) * 47 - (Integer.reverse(w) ^ w);
      case 1 -> z = 217673040 + ((x ^ seed) + Integer.rotateRight(x, seed & 31));
      case 2 -> x -= Integer.reverse(x) ^ w;
      case 3 -> w -= w ^ 0xCF96D50;
      default -> x -= ((0xCF96D50 | x) ^ 0x150) + Integer.rotateLeft(217673040, seed & 31);
    }
    int p = x + (x >> r);
    int q = (Integer.reverse(p) ^ w) + (w ^ Integer.reverseBytes(z));
    int u = p - (p * q - (q ^ a));
    int v = z - ((z + u) * 633 ^ (z ^ q));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding the
    // low state byte plus 1 makes both operands at least 1, so the gcd loop starts with a non-zero
    // divisor.
    long g = Math.abs((long) a) + (u & 0xFF) + 1L;
    long h = Math.abs((long) b) + (v & 0xFF) + 1L;
    // Euclid's algorithm leaves the gcd in g. For g = 12 and h = 8: t = 4, then t = 0, ending with
    // g = 4.
    while (h != 0) { long t = g % h; g = h; h = t; }
    // The int mix is sign-extended to long before the XOR, so a negative mix flips all 32 high
    // bits of the gcd.
    return g ^ (u ^ Integer.rotateLeft(v, 6) - q);
  }

  /**
   * Produces one value per element, up to 32, from state that carries across the steps.
   */
  public int[] foldInts(int[] arr) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0xCF97034;
    int c = 217673780;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      c = c - (c + c) + b * b;
      a -= Integer.highestOneBit(c) ^ c;
      Integer.rotateRight(a, a & 31);
      // Each round leaves a equal to -a - 1282 * b under wraparound. With a = 1 and b = 0, two
      // rounds give -1 and then 1.
      for (int j = 0; j < 2; j++) a -= a + a + (b + b) * 641;
      int d = b - ((Integer.reverse(c) ^ c) + (seed + c));
      b = d - (a + d);
      out[i] = Integer.rotateLeft(c, 12) ^ a ^ b;
    }
    return out;
  }

  /**
   * Mixes a single int with no data loop. The passes with i = 3, 2, 1 fold i into b and b into c
   * before the final combination.
   */
  public int mixValue(int x) {
    int a = seed ^ x;
    int b = Integer.reverse(a) ^ 0xCF96D00;
    int c = 217672960;
    for (int i = 3; i > 0; i--) {
      c += (b | x) ^ b & 0x301;
      b += (b | i) ^ b & 0x297;
    }
    int d = a * b ^ a - x;
    int e = c + ((c >>> (b & 31)) - (b + d) * 915);
    int f = b - (e * b ^ (Integer.bitCount(seed) ^ e));
    // Parses as d ^ (rotateLeft(e, 30) + f).
    return d ^ Integer.rotateLeft(e, 30) + f;
  }

  /**
   * Returns max(0, min(n, 64)) longs, so n = -5 gives an empty list and n = 100 gives 64. idx
   * counts down from limit - 1 to 0 and feeds each entry.
   */
  public List<Long> expandLongList(int n) {
    int a = seed ^ n;
    int b = Integer.bitCount(a) ^ 0xCF96D4A;
    int c = 217673034;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int[] arr = new int[4];
      int idx = limit - 1 - i;
      int d = c + (Integer.reverse(b) ^ c);
      arr[0] = (b | d) ^ b & 0x18C;
      arr[1] = b * a;
      arr[2] = (b + idx) * 283;
      arr[3] = Integer.rotateLeft(b, a & 31);
      // b absorbs the bit counts of the four values in order, so each value changes b before the
      // next is read.
      for (int j = 0; j < 4; j++) b ^= seed + b + (Integer.bitCount(arr[j]) ^ b);
      c = d ^ ((b | d) ^ b & 0x1AA) + Integer.rotateLeft(b, idx & 31);
      b = Integer.rotateRight(b, seed & 31);
      // << and & bind tighter than ^, so the long holds the mix in its high 32 bits and c in its
      // low 32 bits. Masking with 0xFFFFFFFFL stops a negative c from sign-extending: c = -1
      // contributes only 0x00000000FFFFFFFF.
      out.add((long) (Integer.rotateLeft(c, 7) - b ^ a) << 32 ^ c & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Runs two multiplicative rounds on b per character over at most 64 characters, with null
   * counting as empty, and folds c, b and a into one int.
   */
  public int hashWithSeed(String s, int salt) {
    int a = salt ^ seed;
    int b = Integer.bitCount(a) ^ 0xCF96EA3;
    int c = 217673379;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      c ^= Integer.rotateLeft(b, seed & 31) - (a >> (a & 31));
      int d = a + (b - a + ((c | b) ^ c & 0x22F));
      for (int j = 0; j < 2; j++) b += (b + d) * 695;
      b ^= c - b;
      a = (d ^ c - d) + (Integer.reverseBytes(seed) ^ b);
    }
    return Integer.rotateLeft(c, 10) - b ^ a;
  }

  /**
   * Computes the gcd of |a| and |b|, each raised by a low state byte plus 1, and XORs it with an
   * int mix of a, b and seed.
   */
  public long mixPair(int a, int b) {
    int x = a ^ b ^ seed;
    int y = (Integer.reverseBytes(x) ^ 0xCF96EDB ^ (seed ^ 0xCF96EDB))
        + (Integer.rotateRight(217673435, a & 31) - ((seed | x) ^ x & 0x172));
    int z = 217673435 - (217673435 + y) ^ x * x;
    for (int i = 0; i < 2; i++) {
      // Runs two passes, with i = 0 and 1. The else branch runs only when the wrapped product y *
      // z equals i.
      if (y * z != i) {
        x += z + a;
      } else {
        z += (z + i) * 891 + (x + y);
      }
    }
    int w = (x + x) * 493;
    // As in combineLongs, widening before abs and adding 1 keep both gcd operands at least 1.
    long g = Math.abs((long) a) + (x & 0xFF) + 1L;
    long h = Math.abs((long) b) + (z & 0xFF) + 1L;
    while (h != 0) { long t = g % h; g = h; h = t; }
    return g ^ (x ^ Integer.rotateLeft(z, 13) + w);
  }

  /**
   * Hashes at most the top-left 16 by 16 block of the matrix, skipping null rows, and packs the
   * result into a long.
   */
  public long hashMatrix(int[][] m) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0xCF96DC6;
    int c = 217673158;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      if (m[i] == null) continue;
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int d = Integer.lowestOneBit(m[i][j]) ^ c;
        int e = b - (d - (b >> (seed & 31)));
        // Computes c ^ (c + c), so c = 1 becomes 3.
        c ^= c + c;
        // Parses as (e + c) & 3, and sel 3 falls to the default branch.
        int sel = e + c & 3;
        switch (sel) {
          case 0 -> a += c << (c & 31) ^ a - a;
          case 1 -> e ^= e * seed + ((seed | c) ^ c & 0x35F);
          default -> a -= c - e;
        }
        a += ((e | e) ^ e & 0x1DD) - (a ^ a);
        b = e + (Integer.rotateRight(c, c & 31) + ((c | a) ^ c & 3));
        Integer.highestOneBit(a);
        for (int k = 0; k < 2; k++) b ^= b;
      }
    }
    // Same packing as expandLongList: rotateLeft(c, 14) ^ a ^ b goes in the high word and c in the
    // low word.
    return (long) (Integer.rotateLeft(c, 14) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
  }

  /**
   * Combines two ints with no data loop. Both arguments enter through x, and a enters again
   * through the rotation and subtraction in p and q, so swapping the arguments can change the
   * result.
   */
  public int mixPairInt(int a, int b) {
    int x = b ^ a ^ seed;
    int y = Integer.bitCount(x) ^ 0xCF9701F;
    int z = 217673759 + (x - x + (y - seed));
    int w = y ^ (Integer.rotateRight(x, y & 31) ^ (seed + y) * 467);
    Integer.rotateRight(x, w & 31);
    for (int i = 0; i < 2; i++) {
      w -= ((z | z) ^ z & 0x208) - z * z;
    }
    int p = z + ((w << (z & 31)) - (x << (w & 31)))
        + (((w | x) ^ w & 0x164) - Integer.rotateLeft(x, a & 31));
    int q = x + (w - a ^ (Integer.lowestOneBit(w) ^ w));
    return Integer.rotateLeft(p, 17) + w ^ q;
  }

  /**
   * Returns max(0, min(n, 64)) longs. n also seeds a, and the position i is mixed into d and b for
   * every entry.
   */
  public List<Long> generateLongs(int n) {
    int a = seed ^ n;
    int b = Integer.bitCount(a) ^ 0xCF96EE5;
    int c = 217673445;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int d = b ^ (seed ^ a) + (c - i);
      for (int k = 3; k > 0; k--) {
        if (seed * d >= a) {
          a += d - c - ((c | d) ^ c & 0x15C);
        } else {
          d += Integer.rotateLeft(d, k & 31);
        }
      }
      int[] vals = {(d + (d - d)) * c, Integer.lowestOneBit(seed) ^ a, Integer.rotateLeft(c, seed & 31)};
      for (int j = 0; j < 3; j++) {
        int v = vals[j];
      }
      b = (c ^ i) + (Integer.highestOneBit(seed) ^ a);
      c ^= c - seed + (b - a);
      out.add((long) (Integer.rotateLeft(c, 4) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Walks up to 16 rows by 16 columns from left to right, skipping null rows. Each cell resets c
   * from a shifted by the cell's low five bits, then applies one of four updates.
   */
  public long foldMatrix(int[][] m) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0xCF96FB1;
    int c = 217673649;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      if (m[i] == null) continue;
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int x = m[i][j];
        int d = b ^ (b + x) * 789;
        int r = x & 31;
        c = a >> r;
        int sel = Integer.rotateRight(d, r) & 3;
        switch (sel) {
          case 0 -> c -= Integer.rotateRight(c, c & 31);
          case 1 -> d = Integer.rotateRight(a, seed & 31) + (c >>> (a & 31));
          case 2 -> c -= Integer.rotateRight(a, d & 31) - (c ^ a);
          default -> d = seed ^ a;
        }
        b = d ^ d * a - (seed ^ d);
        // Compares (a | b) ^ (a & 0x257) with a to decide whether c or b absorbs the cell.
        if (((a | b) ^ a & 0x257) == a) {
          a += b ^ b;
          c -= (c | b) ^ c & 0xBC ^ Integer.rotateRight(c, c & 31);
        } else {
          b += x + c ^ Integer.rotateLeft(c, r);
        }
      }
    }
    // Packs rotateLeft(c, 24) - b ^ a in the high word and c in the low word.
    return (long) (Integer.rotateLeft(c, 24) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
  }

  /**
   * Produces one mixed int per element, up to 32. c, a and b carry over, so each element feeds
   * into the state used by later outputs.
   */
  public int[] shuffleInts(int[] arr) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0xCF96F4B;
    int c = 217673547;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      for (int j = 0; j < 3; j++) {
        c -= (b + x) * 933 + Integer.rotateLeft(b, c & 31);
        a ^= a >>> (b & 31);
      }
      int d = b - (((b | x) ^ b & 0xE9) - (c + c));
      c = Integer.rotateLeft(c, a & 31);
      // The single pass has k = 0, so d * k is 0 and the else branch adds only a << (c & 31).
      for (int k = 0; k < 1; k++) {
        if ((seed + a) * 439 > c) {
          c += (c | x) ^ c & 0x2BF;
        } else {
          a += d * k ^ a << (c & 31);
        }
      }
      b = d - ((d + a) * 83 + Integer.rotateRight(c, seed & 31));
      out[i] = Integer.rotateLeft(c, 13) + b ^ a;
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one. Each long is reduced to an int by XORing its two halves, so 1L
   * << 32 gives 1 and -1L gives 0.
   */
  public long hashLongs(long[] arr) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0xCF97002;
    int c = 217673730;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int x = (int) (v ^ v >>> 32);
      int d = b - ((Integer.bitCount(seed) ^ b) + (b + a));
      b = d ^ (c * d ^ c * a);
      // Parses as (a - c) & 3. Cases 0 and 1 are explicit, and default handles 2 and 3.
      int sel = a - c & 3;
      switch (sel) {
        case 0 -> c -= (a | b) ^ a & 0x1B2 ^ b - seed;
        case 1 -> b -= (b | c) ^ b & 0x2F9 ^ (c ^ x);
        default -> a -= c + c;
      }
      for (int j = 0; j < 3; j++) {
        a ^= (Integer.bitCount(a) ^ b) - Integer.rotateRight(a, b & 31);
      }
      c += (Integer.bitCount(x) ^ b) + (seed ^ a);
    }
    return (long) (Integer.rotateLeft(c, 3) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
  }

  /**
   * Reads the first 64 characters from last to first. Null counts as empty.
   */
  public int hashChars(String s, int salt) {
    int a = salt ^ seed;
    int b = Integer.reverse(a) ^ 0xCF96CC1;
    int c = 217672897;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int d = Integer.rotateLeft(a, seed & 31) + (a + a);
      int e = b + c * seed;
      b = e ^ e << (d & 31);
      int f;
      // The character affects this step only by how it compares with reverse(seed) ^ d, which
      // decides whether b is adjusted and how f is formed.
      if ((Integer.reverse(seed) ^ d) < ch) {
        b += d + d - (d << (b & 31));
        f = c + c;
      } else {
        f = d << (c & 31);
      }
      a = d + f;
      int sel = (a ^ seed) & 3;
      switch (sel) {
        case 0 -> c = (c + a) * 301 ^ (seed ^ c);
        case 1 -> b -= Integer.rotateRight(a, seed & 31) ^ (b ^ seed);
        case 2 -> c += seed ^ b;
        default -> b = Integer.rotateRight(a, seed & 31) + Integer.rotateRight(b, b & 31);
      }
    }
    return Integer.rotateLeft(c, 8) ^ a ^ b;
  }

  /**
   * Returns one printable character per input character, up to 64. The low six bits of the mix
   * plus 32 fall in 32..95, so 0 becomes a space and 63 becomes '_'. Null gives an empty string.
   */
  public String encodeString(String s) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0xCF96F8E;
    int c = 217673614;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      a += (c | ch) ^ c & 0x15;
      c -= a * c;
      Integer.reverse(b ^ b * ch);
      for (int j = 0; j < 2; j++) {
        // Each of the two rounds rotates c by the character's low five bits, so 'a' (97) rotates
        // by 1.
        c += c * a - Integer.rotateLeft(c, ch & 31);
      }
      b = c * a;
      sb.append((char) (((Integer.rotateLeft(c, 22) - b ^ a) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Starts from mixTwo(x) on a new HashMixer8, XORed with seed. From there the result depends on x
   * only through that value.
   */
  public int mixSingle(int x) {
    int a = new HashMixer8().mixTwo(x) ^ seed;
    // The two reverse(a) ^ 0xCF96FEE terms cancel, so b equals a.
    int b = Integer.reverse(a) ^ 0xCF96FEE ^ a ^ (Integer.reverse(a) ^ 0xCF96FEE);
    int c = b + ((0xCF96FEE ^ b) + a * 217673710) + (seed ^ 0xCF96FEE);
    for (int i = 0; i < 2; i++) {
      int d = c << (seed & 31);
      c = d + (217673710 + d) * 573;
    }
    return a ^ Integer.rotateLeft(217673710, 24) - c;
  }

  /**
   * Multiplies each of up to 32 doubles by a factor in 1..128 and divides by |b| + 1, both taken
   * from state mixed with the value's bits. Both are positive, so each value keeps its sign, zero
   * stays zero, and NaN or infinity passes through unchanged in kind.
   */
  public double[] scaleDoubles(double[] arr) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0xCF96FF8;
    int c = 217673720;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double v = arr[i];
      // The int cast keeps the low 32 bits of the IEEE bit pattern, so 1.0 (0x3FF0000000000000)
      // gives 0.
      int ly = (int) Double.doubleToLongBits(v);
      for (int j = 0; j < 4; j++) c = b * b + (seed + b) * 137;
      int d = c - Integer.rotateLeft(a, a & 31);
      a = b ^ ly ^ Integer.rotateRight(b, b & 31);
      int e = d - Integer.rotateRight(b, d & 31);
      int f;
      if ((Integer.highestOneBit(e) ^ a) > e) {
        e -= a - seed;
        f = Integer.highestOneBit(e) ^ b;
      } else {
        f = Integer.rotateRight(b, seed & 31);
      }
      int g = (e ^ f) + a * a;
      c = g ^ g * b;
      // Casting b to double before abs keeps Integer.MIN_VALUE positive, so the divisor is at
      // least 1.0 and never zero.
      out[i] = v * (((Integer.rotateLeft(c, 17) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Produces one mixed int per element, up to 32. a and c carry from each element to the next.
   */
  public int[] blendInts(int[] arr) {
    int a = seed;
    Integer.bitCount(a);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    int c = 217673788;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int d = c - ((c * a ^ ((a | c) ^ a & 0x15C)) + c) * 723;
      int e = x + d + Integer.rotateRight(a, seed & 31);
      for (int j = 0; j < 4; j++) {
        // seed * e >= e compares wrapped products, so the branch can change between passes as e
        // grows.
        if (seed * e >= e) {
          e += Integer.rotateRight(e, e & 31) + ((seed | e) ^ e & 0x30D);
        } else {
          d += e - a - (a >> (e & 31));
        }
      }
      c = (d + a) * 189 - (e + a) * 551;
      out[i] = e ^ (Integer.rotateLeft(c, 8) ^ a);
    }
    return out;
  }

  /**
   * Maps up to 32 elements to mixed values, then sorts those values in place with an insertion
   * sort.
   */
  public int[] insertionSort(int[] arr, boolean descending) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0xCF96FA3;
    int c = 217673635;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      b = a - b;
      int d = a ^ (b + c) * 315;
      for (int k = 2; k > 0; k--) {
        d ^= d >> (b & 31);
        b = c >>> (k & 31);
      }
      for (int j = 0; j < 3; j++) {
        int r = b & 31;
        c = (b >> (x & 31)) - Integer.rotateRight(b, r);
        d ^= Integer.rotateRight(c, r);
      }
      c += b - b ^ d * b;
      a = d ^ d - d;
      out[i] = Integer.rotateLeft(c, 17) - b ^ a;
    }
    // Each value shifts right past larger ones until it finds its place. {3, 1, 2} becomes {1, 3,
    // 2} after i = 1, then {1, 2, 3} after i = 2.
    for (int i = 1; i < n; i++) {
      int v = out[i];
      int j = i - 1;
      // Strict comparison stops at an equal value, so equal entries keep their relative order.
      // descending flips the test so smaller values shift right instead.
      while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Returns one character in 32..95 per input character, up to 64, from state that advances once
   * per character. Null gives an empty string.
   */
  public String scrambleString(String s) {
    int a = seed;
    Integer.bitCount(a);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int c = 217673259;
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int d = Integer.bitCount(a) ^ a ^ Integer.rotateLeft(c, a & 31);
      c ^= (Integer.highestOneBit(seed) ^ d) - (c ^ d);
      // k runs 3, 2, 1, 0, and at k = 0 the c * k term drops out.
      for (int k = 3; k >= 0; k--) {
        int e = a ^ d >> (a & 31);
        a = e - (c * k - (e + k) * 347);
      }
      int[] vals = {Integer.rotateLeft(a, a & 31), Integer.reverseBytes(seed) ^ a};
      for (int j = 0; j < 2; j++) {
        d -= a >> (vals[j] & 31);
      }
      a -= (c + c) * 435 - (seed + d) * 401;
      sb.append((char) (((a ^ Integer.rotateLeft(c, 6) + d) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Computes the gcd of |a| + (z & 0xFF) + 1 and |b| + 7, then XORs it with a mix of z, y and a
   * constant rotation.
   */
  public long blendPair(int a, int b) {
    int[] vals = new int[3];
    int x = a ^ b ^ seed;
    int y = Integer.reverseBytes(x) ^ 0xCF97006;
    int z = x + ((0xCF97006 | a) - (y + a)) + ((217673734 << (seed & 31)) + 435347468)
        + (217673734 + y) * 485;
    vals[0] = z * z;
    vals[1] = (y + y) * 155;
    vals[2] = seed + z;
    for (int i = 0; i < 3; i++) {
      // Each of the three stored values adjusts y once, in index order.
      y -= (0xCF97006 ^ z) - ((vals[i] | z) ^ z & 0x34A);
    }
    long g = Math.abs((long) a) + (z & 0xFF) + 1L;
    // This operand is |b| + 7, so it starts at 7 or more and the loop never begins with a zero
    // divisor.
    long h = Math.abs((long) b) + 6 + 1L;
    while (h != 0) { long t = g % h; g = h; h = t; }
    return g ^ (z ^ Integer.rotateLeft(217673734, 24) ^ y);
  }

  /**
   * Produces one new int per element, up to 32, from state that carries across elements.
   */
  public int[] permuteInts(int[] arr) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0xCF96D90;
    int c = 217673104;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int d = a + Integer.rotateRight(a, x & 31);
      for (int k = 0; k < 2; k++) {
        if (c - k < d) {
          b += b - d ^ c * c;
        } else {
          d ^= b * d ^ Integer.rotateRight(c, d & 31);
        }
      }
      Integer.reverseBytes(b);
      c = (b | x) ^ b & 0x96;
      // Compares (c | x) ^ (c & 0x137) with the element to choose how a and b are updated.
      if (((c | x) ^ c & 0x137) > x) {
        b += c * d + (x + c) * 485;
        a = Integer.bitCount(d) ^ b;
      } else {
        a = d - (c - x ^ (b + b) * 507);
      }
      out[i] = Integer.rotateLeft(c, 4) ^ a ^ b;
    }
    return out;
  }

  /**
   * Builds prefix + key + hex tag keys with string values, in the same way as prefixMapKeys. Here
   * the state also absorbs each key's String.hashCode, which also selects the shift that picks the
   * case.
   */
  public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0xCF96FEB;
    int c = 217673707;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      c = c + h + ((c | a) ^ c & 0x19C);
      int sel = a >> (h & 31) & 3;
      switch (sel) {
        case 0 -> b ^= (b + seed) * 805 + (a >> (seed & 31));
        case 1 -> b = (b ^ Integer.bitCount(c)) - (Integer.highestOneBit(a) ^ a);
        case 2 -> b ^= c - seed - ((a | a) ^ a & 0xA6);
        case 3 -> b ^= (h | a) ^ a & 0x116;
        default -> a = (b + c) * 225;
      }
      int r = a & 31;
      b += Integer.rotateLeft(c, r);
      a += (c >> r) + (c - b);
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 10) ^ a ^ b), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns max(0, min(n, 64)) longs, with idx counting down from limit - 1 to 0.
   */
  public List<Long> expandSequence(int n) {
    int a = seed ^ n;
    int b = Integer.bitCount(a) ^ 0xCF96FC6;
    int c = 217673670;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int idx = limit - 1 - i;
      // a += c - a sets a to c under wraparound, so a restarts from c for every entry.
      a += c - a;
      for (int j = 0; j < 3; j++) {
        a += a + idx + (c ^ a);
        b -= (b ^ c) - (b >> (b & 31));
      }
      int d = a * b + (Integer.bitCount(idx) ^ a);
      b += Integer.rotateLeft(a, idx & 31);
      c = d - ((d | b) ^ d & 0x95 ^ d * a);
      out.add((long) (Integer.rotateLeft(c, 18) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Counts up to 64 characters into 9 buckets. Each character adds a weight of 1 to 4 to one
   * bucket, and a null or empty string leaves all buckets at zero.
   */
  public int[] charHistogram(String s) {
    int a = seed;
    int c = Integer.reverse(a) ^ 0xCF96EB0;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[9];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int d = c - (Integer.reverse(ch) ^ a ^ Integer.rotateLeft(217673392, 16));
      int e = Integer.reverseBytes(a) ^ d ^ 0xE3C86F60;
      int f = e ^ (d ^ 1) + ((seed | e) ^ e & 0x1E5);
      int r = ch & 31;
      Integer.rotateLeft(f, r);
      for (int j = 0; j < 2; j++) {
        f ^= d - seed;
      }
      int g = (f ^ ch) - (217673392 << (d & 31));
      a = g + (g >>> r) ^ seed + 217673392 - (0xCF96EB0 ^ ch);
      c = d ^ ch * 217673392;
      // Clearing the sign bit before % 9 keeps the index in 0..8, because Java's % takes the sign
      // of the dividend. For example, -7 masks to 2147483641, which lands in bucket 4. (c & 3) + 1
      // gives the weight.
      buckets[((Integer.rotateLeft(217673392, 29) ^ a ^ c) & 0x7FFFFFFF) % 9] += (c & 3) + 1;
    }
    return buckets;
  }

  /**
   * Folds up to 32 longs from last to first, reducing each one by XORing its two halves.
   */
  public long hashLongArray(long[] arr) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0xCF96D1A;
    int c = 217672986;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      int x = (int) (v ^ v >>> 32);
      for (int k = 2; k >= 0; k--) {
        if (a + k != 29) {
          b = seed ^ c;
        } else {
          a = a - k - (a ^ c);
        }
      }
      int d = c - (((c | c) ^ c & 0x39D) + c * c);
      int e;
      // b - b is 0, so the first branch runs when the folded element is zero or negative.
      if (b - b >= x) {
        a *= seed;
        e = d + (a + b) * 299;
      } else {
        e = d ^ ((seed | a) ^ a & 0x2E2);
      }
      c = e + b * x;
      b = (b + a) * 483 + (c - x);
    }
    return (long) (Integer.rotateLeft(c, 28) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
  }

  /**
   * Reverses the first 64 characters, then splits that reversed text into non-empty pieces,
   * cutting after a character when the low three bits of the mix are zero. "abc" is read as c, b,
   * a, so its pieces join to "cba".
   */
  public String[] splitBlocks(String s) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0xCF96EE8;
    int c = 217673448;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      b += a + a;
      int d = c + (((seed | b) ^ b & 0x3BE) - ((a | ch) ^ a & 0x350));
      for (int k = 3; k >= 0; k--) {
        if (d * a > k) {
          b -= seed * b - (d + ch);
        } else {
          d -= a - seed + Integer.rotateLeft(b, b & 31);
        }
      }
      c = d + (b << (ch & 31));
      sb.append(ch);
      if (((Integer.rotateLeft(c, 16) ^ a ^ b) & 7) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    // toArray with a zero-length array returns a new String[] sized to the list.
    return parts.toArray(new String[0]);
  }

  /**
   * Mixes two ints with no data loop. Only the last rotation in the loop sets c, so c ends as
   * rotateLeft(d, 3).
   */
  public int mixTwo(int x, int y) {
    int a = y ^ x ^ seed;
    int b = Integer.reverse(a) ^ 0xCF96E61;
    int c = 217673313;
    int d = b * x + (b - 217673313) - a * a;
    int e = a + (Integer.highestOneBit(a) ^ 0xCF96E61 ^ (Integer.lowestOneBit(217673313) ^ 0xCF96E61));
    for (int i = 0; i < 4; i++) {
      c = Integer.rotateLeft(d, i & 31);
    }
    int f;
    if ((x ^ c) < c) {
      d -= (c + e) * 39 - (d << (seed & 31));
      f = (c + c) * 53;
    } else {
      f = (c | d) ^ c & 0x346 ^ e - e;
    }
    int g = e + (f + d);
    return Integer.rotateLeft(f - (f - f - ((seed | f) ^ f & 0x2A9)), 26) ^ g ^ d;
  }

  public int[] spreadInts(int[] arr) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0xCF96EDA;
    int c = 217673434;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int d = a ^ (b + seed ^ c + seed);
      b -= (seed + c) * 113;
      int e = d - ((c + b) * 955 - b * d) + (c ^ x) ^ b;
      int r = x & 31;
      // r comes from the element's low five bits, so x = 33 gives 1.
      if (Integer.rotateLeft(e, r) <= c) {
        Integer.lowestOneBit(c);
        b = e >>> r;
      } else {
        c = e - c + e * x;
      }
      a = (c + c) * 887 ^ (Integer.lowestOneBit(c) ^ b);
      out[i] = Integer.rotateLeft(c, 11) ^ a ^ b;
    }
    return out;
  }

  /**
   * Reads up to 32 values from last to first and files each one, XORed with the current b, under a
   * key from 0 to 10. The LinkedHashMap lists keys in first-use order, and only keys that received
   * a value appear.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0xCF96F1C;
    int c = 217673500;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      c -= Integer.rotateRight(b, b & 31);
      for (int k = 0; k < 1; k++) {
        if ((c + seed) * 597 < a) {
          b ^= seed * a - (c + b) * 805;
        } else {
          c ^= (seed + b) * 159 - (b << (k & 31));
        }
      }
      a = (a >> (seed & 31)) - Integer.rotateLeft(a, c & 31);
      b ^= Integer.reverse(b) ^ c ^ a >> (seed & 31);
      // Clearing the sign bit before % 11 keeps the key non-negative.
      int bucket = ((Integer.rotateLeft(c, 8) ^ a ^ b) & 0x7FFFFFFF) % 11;
      List<Integer> bucketList = buckets.get(bucket);
      // Creates a bucket's list on first use, so later lookups for that key find it.
      if (bucketList == null) {
        bucketList = new ArrayList<>();
        buckets.put(bucket, bucketList);
      }
      bucketList.add(v ^ b);
    }
    return buckets;
  }

  /**
   * Produces one output byte per input byte, up to 32, with the key XORed with seed as the start
   * of a. Bytes are sign-extended, so for (byte) -1, r = d & 31 is 31.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int a = key ^ seed;
    int b = Integer.reverseBytes(a) ^ 0xCF96CC4;
    int c = 217672900;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte d = data[i];
      int r = d & 31;
      c = (b + a) * 501 - ((c ^ (a - d ^ Integer.rotateRight(a, r))) + a) * 857;
      int sel = Integer.rotateLeft(c, seed & 31) & 3;
      switch (sel) {
        case 0 -> b -= Integer.rotateRight(a, b & 31);
        case 1 -> c += Integer.rotateLeft(b, seed & 31) ^ ((c | c) ^ c & 0x265);
        case 2 -> b += ((a | b) ^ a & 0x231) - seed * a;
        case 3 -> b += Integer.rotateLeft(a, b & 31) + (c >>> r);
        default -> a ^= (c + c) * 345 ^ b >>> (a & 31);
      }
      int e = 0;
      // Each of the three passes adds c ^ d to a.
      for (int k = 0; k < 3; k++) {
        e = c ^ d;
        a += e;
        int f = Integer.lowestOneBit(b) ^ b;
        b = b ^ Integer.lowestOneBit(b) ^ f;
      }
      a = (a ^ (Integer.lowestOneBit(b) ^ a)) + (b ^ c ^ e);
      out[i] = (byte) (Integer.rotateLeft(c, 24) + b ^ a);
    }
    return out;
  }

  /**
   * Walks up to 16 rows, skipping null rows, and reads each row's first 16 cells from right to
   * left. The final state is packed into a long with c in the low word.
   */
  public long hashMatrixRows(int[][] m) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0xCF96D8D;
    int c = 217673101;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      if (m[i] == null) continue;
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        int d = a >>> (seed & 31);
        int e = c ^ d + c + (c + c) * 601;
        a = d - (e - v - Integer.rotateLeft(e, seed & 31));
        c = e - ((a + b) * 809 ^ ((e | b) ^ e & 0x2CA));
        b += b - b;
        for (int k = 0; k < 2; k++) {
          c = (c + b) * 479 - (seed + b);
        }
      }
    }
    return (long) (Integer.rotateLeft(c, 28) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
  }
}
