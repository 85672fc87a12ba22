/*
 * Deterministic scrambling routines turn ints, longs, doubles, strings, int arrays and string maps
 * into mixed integers, packed longs, encoded strings, sorted or bucketed arrays, keyed counts and
 * string chunks. Every method reads the public mutable seed field, so changing seed changes later
 * results, and no method writes any field. Null inputs are treated as empty, and inputs are capped
 * before use: 16 per grid dimension, 32 array elements, 64 characters and 64 sequence items.
 * Several methods carry running state from one element to the next, so their outputs depend on the
 * order of earlier elements.
 */
package app.hash2;

import app.hash3.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Methods read seed several times per call, so a change to seed while a call is running mixes old
 * and new values into one result.
 */
public final class Hasher2 {
  /**
   * Public and non-final, so callers may reassign it. All outputs change with it.
   */
  public int seed = 190463;
  public final long magic;

  public Hasher2() {
    magic = 964035039L;
  }

  /**
   * Maps one int to another through an xor with seed, a branch chosen by the data and two loop
   * rounds. The result depends only on x and seed.
   */
  public int mixInt(int x) {
    int v = x ^ this.seed;
    int b = Integer.reverse(v) ^ 0x39760576;
    int d = Integer.rotateLeft(964035958, v & 0x1f) + (v - v);
    int a = this.seed;
    int e = v ^ v >>> (a & 0x1f);

    // The low two bits of e squared choose how d or b is adjusted.
    switch (e * e & 3) {
      case 0:
        d -= d;
        break;
      case 1:
        d -= Integer.rotateRight(d, e & 0x1f) ^ (b + b) * 85;
        break;
      default:
        b += a * b;
    }

    int f = d ^ (Integer.lowestOneBit(this.seed) ^ b ^ d * e);

    // Two rounds with i2 = 0 and then 1, so each round compares b ^ e with its own round number.
    for (int i2 = 0; i2 < 2; i2++) {
      if ((b ^ e) != i2) {
        b ^= e ^ f;
      } else {
        f += (b + i2) * 105 ^ Integer.rotateLeft(f, this.seed & 0x1f);
      }
    }

    // Additive operators bind tighter than ^, so this is e ^ rotateLeft(f, 5) ^ (b - (b - e + f *
    // b)). Keep that grouping in mind when editing.
    return e ^ Integer.rotateLeft(f, 5) ^ b - (b - e + f * b);
  }

  /**
   * x is used again after the first xor, so swapping the two arguments generally changes the
   * result.
   */
  public int mixIntPair(int x, int y) {
    int v = y ^ x ^ this.seed;
    int c = 964035590;
    int b = Integer.bitCount(v) ^ 0x39760406;
    int d = v + 964035590 * v ^ (0x39760402 ^ b - b);
    int e = b + (15063056 - (b + x));

    // The do-while runs twice, with j = 2 and then 1. Each round subtracts from c a value chosen
    // by comparing bitCount(j) ^ c with 12.
    int j = 2;
    do {
      int t;
      if ((Integer.bitCount(j) ^ c) < 12) {
        int s = this.seed;
        t = Integer.reverseBytes(s) ^ c ^ e + s;
      } else {
        t = e << (c & 0x1f);
      }
      c -= t;
    } while (--j > 0);

    // Four derived words are folded into h in array order. Each multiplication by 257 wraps modulo
    // 2^32.
    int[] tmp = new int[4];
    int h = d ^ (Integer.highestOneBit(this.seed) ^ d) - (Integer.reverseBytes(x) ^ d);
    int a = this.seed;
    int g = c ^ e - a;
    tmp[0] = x * e;
    tmp[1] = g ^ h;
    tmp[2] = h * g;
    tmp[3] = Integer.reverseBytes(a) ^ e;

    int z = 0;
    while (z < 4) {
      h ^= (tmp[z] + e) * 257;
      z = z + 1;
    }

    return Integer.rotateLeft(g, 19) - e ^ h;
  }

  /**
   * Mixes two ints. x is also used separately from y after the first xor, so argument order
   * matters.
   */
  public int mixIntRotate(int x, int y) {
    int c = y ^ x ^ this.seed;
    int d = Integer.bitCount(c) ^ 0x39760538;

    int e = c - (x + d) * 693;
    int f = d + ((this.seed | d) ^ d & 0x27f);
    int g = 964035896 + (((e | 0x39760538) ^ e & 0x1b0) - (964035896 << (f & 0x1f)));
    // Each round computes g = 2g - f, wrapping on overflow. For example, with f = 1 and g = 3 the
    // four rounds give 5, 9, 17 and 33.
    for (int i = 0; i < 4; i++) {
      g -= f - g;
    }

    int h = Integer.lowestOneBit(g) ^ e ^ e - e ^ f;

    return e ^ Integer.rotateLeft(g, 16) - h;
  }

  /**
   * Folds up to 16 rows of up to 16 ints each, in row-major order, into one 64-bit value. Null
   * rows are skipped, and rows of different lengths are each read to their own length.
   */
  public long mixIntGrid(int[][] rows) {
    int a = this.seed;
    int c = 964035795;
    int b = Integer.reverseBytes(a) ^ 0x397604d3;
    // A null grid gives n = 0, so the result is derived from seed alone.
    int n = rows == null ? 0 : Math.min(rows.length, 16);

    for (int i = 0; i < n; i++) {
      int[] row = rows[i];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int j = 0; j < m; j++) {
          int x = rows[i][j];
          // Two rounds that update c only from c, seed, a and b, not from the cell value.
          for (int r = 0; r < 2; r++) {
            c = c + (c + c) ^ (this.seed * b ^ ((a | b) ^ a & 0x29d));
          }
          int d;
          if (this.seed + a != b) {
            d = b - b;
            c = (c ^ Integer.bitCount(c)) + ((d | x) ^ d & 0x90);
          } else {
            d = a ^ (c >> (x & 0x1f) ^ a << (b & 0x1f));
          }
          int e = c + ((d + b) * 769 - (this.seed ^ b));
          a = d ^ Integer.rotateRight(b, x & 0x1f) - Integer.rotateRight(d, this.seed & 0x1f);
          int f = b + a;
          int g = e + (b ^ a) - (f * 831 + (Integer.highestOneBit(this.seed) ^ b));
          c = g + ((x + g) * 835 + f * 289);
        }
      }
    }

    // Packs the rotated mix into the high 32 bits and c into the low 32. Shift binds tighter than
    // &, which binds tighter than ^. The 0xffffffffL mask stops c from being sign-extended into
    // the high half, so c = -1 contributes 0x00000000FFFFFFFF rather than all ones.
    return (long) (Integer.rotateLeft(c, 21) ^ a ^ b) << 32 ^ c & 0xffffffffL;
  }

  /**
   * x and y enter only through x ^ y ^ seed. The result is therefore symmetric and unchanged when
   * both arguments are xored with the same mask. For example, (5, 3) and (3, 5) both start from 6
   * ^ seed.
   */
  public int mixIntPairAlt(int x, int y) {
    int c = x ^ y ^ this.seed;
    Integer.reverse(c);
    int a = this.seed;
    int d = c - a ^ 0x72ec06ec;
    int e = Integer.rotateRight(d, a & 0x1f) - Integer.rotateLeft(d, this.seed & 0x1f) ^ 0x39760376;

    // Two rounds alternate between deriving e from c and feeding the bit-reversal of e back into
    // c.
    for (int i = 0; i < 2; i++) {
      e = (c + c) * 491;
      c ^= Integer.reverse(e);
    }

    return c - Integer.rotateRight(e, d & 0x1f) ^ Integer.rotateLeft(e, 17) - d;
  }

  /**
   * Encodes at most the first 64 characters, one output character per input character, each in the
   * range ' ' to '_' (codes 32 to 95). A null string yields an empty string.
   */
  public String encodeString(String s) {
    int a = this.seed;
    int c = 964035548;
    int b = Integer.reverse(a) ^ 0x397603dc;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int tmp = b + (c - a - ((b | c) ^ b & 0x2d8));
      // sel is the low two bits of a rotation of c. Values 2 and 3 share the last branch, and the
      // ternary there separates them.
      int sel = Integer.rotateLeft(c, a & 0x1f) & 3;
      if (sel == 0) {
        c = Integer.rotateLeft(a, c & 0x1f);
      } else if (sel == 1) {
        a -= (Integer.reverse(c) ^ c) - (tmp ^ c);
      } else {
        c -= sel != 2 ? tmp * a ^ this.seed + a : (c ^ c) - (a << (ch & 0x1f));
      }
      // b and a are updated after c, so the next character sees all three changed.
      b = tmp - Integer.rotateLeft(a, a & 0x1f);
      a ^= ((ch | a) ^ a & 0x1fe) + ((a | a) ^ a & 0x227);
      // Six bits give 0 to 63, and adding 32 maps them to codes 32 to 95. For example, 0 becomes '
      // ' and 63 becomes '_'.
      int out = (Integer.rotateLeft(c, 6) - b ^ a) & 0x3f;
      sb.append((char) (out + 32));
    }

    return sb.toString();
  }

  /**
   * Hashes the first 64 characters under both the caller's seed and the field seed, which combine
   * by xor. Passing the field's own value makes x start at 0. A null string hashes like an empty
   * one.
   */
  public int hashStringWithSeed(String s, int seed) {
    int x = seed ^ this.seed;
    int c = 964035893;
    int y = Integer.bitCount(x) ^ 0x39760535;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int z = y ^ x - y;

      // z + c is evaluated before & 3 and selects one of three updates.
      switch (z + c & 3) {
        case 0:
          x += Integer.rotateRight(z, x & 0x1f) - ((z | x) ^ z & 0x3cb);
          break;
        case 1:
          z -= c ^ ch;
          break;
        default:
          x += Integer.reverseBytes(x) ^ x;
      }

      y = z + (x + z - (z + c) * 607);
      int a = this.seed;
      x = (x & 0x3e5 ^ (x | a)) + (c + a) * 61;
      int t = c ^ Integer.rotateLeft(x, a & 0x1f) - ch * x;
      // c carries state into the next character, so reordering characters changes the hash.
      c = t + (t * t ^ t + x);
    }

    return Integer.rotateLeft(c, 10) ^ x ^ y;
  }

  /**
   * Builds two positive operands from a, b and 8 bits of mixed state, takes their greatest common
   * divisor, then xors it with further mixed state.
   */
  public long gcdMixLong(int a, int b) {
    int c = a ^ b ^ this.seed;
    int d = Integer.bitCount(c) ^ 0x397604c1;
    int e = c - (Integer.rotateRight(964035777, d & 0x1f) - (c - a));
    int f = 964035777 + (e * e - d * d);
    int g = e ^ d * a;
    Integer.rotateLeft(d, f & 0x1f);
    for (int i = 0; i < 4; i++) {
      f ^= Integer.lowestOneBit(f) ^ g;
    }

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
    // plus 0 to 255 keeps each operand between 1 and 2147483904, so the loop never takes a
    // remainder by zero.
    long da = Math.abs((long) a) + (g & 0xff) + 1L;
    long db = Math.abs((long) b) + (f & 0xff) + 1L;

    // Euclid's algorithm on the two derived operands
    while (db != 0) {
      // Example: for da = 12 and db = 18 the remainders are 12, 6 and 0, which leaves da = 6.
      long tmp = da % db;
      da = db;
      db = tmp;
    }

    // The int on the right is sign-extended to long before the xor, so a negative mix flips the
    // high 32 bits of the gcd.
    return da ^ (g ^ Integer.rotateLeft(f, 4) ^ d);
  }

  /**
   * Uses the same gcd scheme as gcdMixLong, but r and e supply the low-byte offsets.
   */
  public long gcdMixLongAlt(int a, int b) {
    int c = Integer.reverseBytes(a ^ b ^ this.seed) ^ 0x39760233;
    int shift = c & 0x1f;
    Integer.rotateLeft(c, shift);
    int r = Integer.rotateRight(964035123, shift);
    int d = ((c | c) ^ c & 0x36d) + (c << shift);
    int e = Integer.lowestOneBit(a) ^ d;
    int f = Integer.rotateLeft(r, a & 0x1f) ^ d;

    // Both operands stay at least 1 for every input, including Integer.MIN_VALUE.
    long da = Math.abs((long) a) + (r & 0xff) + 1L;
    long db = Math.abs((long) b) + (e & 0xff) + 1L;

    // Euclid's algorithm on the two derived operands
    while (db != 0) {
      long tmp = da % db;
      da = db;
      db = tmp;
    }

    return da ^ (Integer.rotateLeft(e, 24) + f ^ r);
  }

  /**
   * Same gcd scheme, with offsets taken from h and f after a three-round loop and a four-way
   * switch.
   */
  public long gcdMixLongBits(int a, int b) {
    int c = a ^ b ^ this.seed;
    int d = 964035075;
    int e = Integer.reverse(c) ^ 0x39760203;

    // Three rounds with j = 3, 2 and 1. d is multiplied by a only when the masked test equals the
    // round number.
    int j = 3;
    do {
      if (((c | e) ^ c & 0x1c3) == j) {
        d *= a;
      } else {
        e += e >> (j & 0x1f);
      }
    } while (--j > 0);

    // The low two bits of d + e choose one of four adjustments. Subtraction and addition bind
    // before &.
    switch (3 & d + e) {
      case 0:
        c += (e >> (e & 0x1f)) - (e - this.seed);
        break;
      case 1:
        d += e >> (c & 0x1f);
        break;
      case 2:
        c -= d ^ c;
        break;
      default:
        e -= c + a + (e + c) * 211;
    }

    int f = d + (Integer.highestOneBit(this.seed) ^ d);
    int g = e + this.seed * e;
    int h = c ^ (Integer.reverse(g) ^ c);

    long da = Math.abs((long) a) + (h & 0xff) + 1L;
    long db = Math.abs((long) b) + (f & 0xff) + 1L;

    // Euclid's algorithm on the two derived operands
    while (db != 0) {
      long tmp = da % db;
      da = db;
      db = tmp;
    }

    // As in gcdMixLong, the int mix is sign-extended before the xor with the long gcd.
    return da ^ (h ^ Integer.rotateLeft(f, 4) ^ g);
  }

  /**
   * Folds up to 32 longs into a 64-bit value, reading them from index n - 1 back to 0. Reversing
   * the input therefore changes the result.
   */
  public long mixLongsAlt(long[] v) {
    int a = this.seed;
    int c = 964035303;
    int b = Integer.reverseBytes(a) ^ 0x397602e7;
    int n = v == null ? 0 : Math.min(v.length, 32);

    for (int i = 0; i < n; i++) {
      long cell = v[n - 1 - i];
      // Xoring the two halves folds a long to 32 bits. For example, 0x0000000100000002 becomes 3.
      int l = (int) (cell ^ cell >>> 32);
      int d = c - a;
      if ((d ^ a) > d) {
        b = Integer.rotateLeft(c, this.seed & 0x1f) - a * a;
        a += a - a;
      } else {
        b = d ^ d * l;
      }

      switch ((a + a) * 429 & 3) {
        case 0:
          b = (b | a) ^ b & 0x2f;
          break;
        case 1:
          break;
        default:
          b ^= (c >> (l & 0x1f)) - (c + this.seed);
      }

      // c carries the state into the next element.
      c = b - l ^ a;
    }

    // Uses the same high/low packing as mixIntGrid, with a rotation of 7.
    return (long) (Integer.rotateLeft(c, 7) ^ a ^ b) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Returns running sums. out[i] is the wrapping long sum of the packed words computed at steps 0
   * to i, and out has the capped input length.
   */
  public long[] accumulateLongs(int[] vals) {
    int a = this.seed;
    int c = 964035737;
    int b = Integer.reverseBytes(a) ^ 0x39760499;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    long[] out = new long[n];

    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = vals[i];
      // Three rounds advance a and b together, with c feeding both.
      for (int j = 0; j < 3; j++) {
        a += (Integer.reverse(c) ^ a) - (a >> (c & 0x1f));
        b ^= b * b - (Integer.reverse(j) ^ c);
      }
      int d = b + (a - a);
      int e = d + (d + d);
      c -= (a >>> (c & 0x1f)) + (a + e);
      b = e + (((c | a) ^ c & 0x25e) - (e >> (this.seed & 0x1f)));
      for (int j = 0; j < 3; j++) {
        if (b * b != 28) {
          a += (b + a) * 743;
        } else {
          b ^= c >> (b & 0x1f) ^ (Integer.lowestOneBit(b) ^ a);
        }
      }
      // Long addition wraps silently on overflow.
      acc += (long) (Integer.rotateLeft(c, 8) - b ^ a) << 32 ^ c & 0xffffffffL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Counts up to 32 words under keys made of the trimmed word plus a hex suffix of 5 mixed bits. A
   * null word contributes an empty string before its suffix.
   */
  public Map<String, Integer> countStrings(String[] words) {
    int a = this.seed;
    int c = 964035284;
    int b = Integer.reverse(a) ^ 0x397602d4;

    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    int i = 0;
    while (i < n) {
      String w = words[i];
      // A null word hashes as 0.
      int h = w == null ? 0 : w.hashCode();
      a ^= (c >>> (b & 0x1f)) - Integer.rotateRight(c, a & 0x1f);
      int d = c - ((c ^ a) + (b >>> (this.seed & 0x1f)));
      int e = b + (Integer.highestOneBit(d) ^ b ^ (this.seed + b) * 115);
      int f = d + (Integer.rotateLeft(e, e & 0x1f) + (d - e));

      // e is shifted by the low five bits of the word hash, and two bits are kept to choose how e
      // is adjusted.
      switch (e << (h & 0x1f) & 3) {
        case 0:
          e -= e - a + a * e;
          break;
        case 1:
          Integer.bitCount(e);
          break;
        case 2:
          break;
        default:
          Integer.highestOneBit(h);
          Integer.rotateLeft(f, a & 0x1f);
      }

      c = (e + e) * 411 ^ Integer.rotateRight(a, this.seed & 0x1f);
      b = e + (e ^ e);

      String part = (words[i] == null ? "" : words[i].trim());
      // The suffix is 0 to 31 and is written as one or two hex digits ("0" to "f", "10" to "1f").
      // Keys can therefore coincide: "a" with suffix 0x1f and "a1" with suffix 0xf both give "a1f"
      // and share one count.
      String key = part + Integer.toHexString((Integer.rotateLeft(c, 29) + b ^ a) & 0x1f);
      // LinkedHashMap keeps the order in which keys first appeared. Putting an existing key again
      // updates its count without moving it.
      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
      i++;
    }
    return out;
  }

  /**
   * Uses the same keying as countStrings. b and c carry across words, so the same word at two
   * positions can receive different suffixes.
   */
  public Map<String, Integer> countStringsBits(String[] words) {
    int c = 964035700;
    int b = Integer.bitCount(this.seed) ^ 0x39760474;

    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = words[i];
      int h = w == null ? 0 : w.hashCode();
      int d = c + c;
      int e = (b << (b & 0x1f)) + d * 307;
      int f = b - (b + h) * 375;
      b = f - ((e + c) * 603 + ((f | f) ^ f & 0x214));
      // & binds tighter than ^, so the test is (seed | e) ^ (e & 0x272).
      if (((this.seed | e) ^ e & 0x272) != 3) {
        c ^= b + c - c * e;
        e ^= (Integer.bitCount(h) ^ c) + (e >> (h & 0x1f));
      } else {
        c -= c * b ^ d;
      }

      String part = (words[i] == null ? "" : words[i].trim());
      String key = part + Integer.toHexString((Integer.rotateLeft(c, 4) + b ^ e) & 0x1f);
      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Copies entries into a new ordered map. Each new key is prefix, the key text and a hex suffix
   * of mixed state, and each value becomes its String.valueOf form.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int a = this.seed;
    int c = 964035828;
    int b = Integer.reverseBytes(a) ^ 0x397604f4;

    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields an empty map, and a null prefix is treated as empty.
    if (input == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf turns a null key into "null".
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();

      // The low two bits of a mix of c and b choose one of four updates.
      switch (((c | b) ^ c & 0x2b3) & 3) {
        case 0:
          c -= c - a;
          break;
        case 1:
          a = a * h ^ Integer.rotateLeft(c, a & 0x1f);
          break;
        case 2:
          b ^= (c + c) * 737;
          break;
        case 3:
          a -= (c ^ b) - (Integer.reverseBytes(h) ^ c);
          break;
        default:
          c -= Integer.lowestOneBit(c) ^ a;
      }

      int s = this.seed;
      b = b ^ b * s + (b - b) ^ a;
      c = (c ^ (a << (c & 0x1f)) - (b >>> (s & 0x1f))) + ((h + a) * 623 ^ a * b);

      // toHexString prints the int as unsigned, in one to eight digits. Entries are processed in
      // the input's iteration order with state carried along. If two entries give the same outKey,
      // the later value is kept at the earlier position.
      String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(c, 29) ^ a ^ b);
      String outVal = String.valueOf(entry.getValue());
      out.put(outKey, outVal);
    }
    return out;
  }

  /**
   * Derives one mixed int for each of up to 32 input elements and returns them sorted. The input
   * array is only read.
   */
  public int[] mixAndInsertSort(int[] a, boolean descending) {
    int b = this.seed;
    int c = Integer.reverseBytes(b) ^ 0x3976030b;
    int d = 964035339;

    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];

    int i = 0;
    while (i < n) {
      // A new three-word scratch array for each element, folded into c in order.
      int[] t = new int[3];
      int x = a[i];
      int e = d ^ (this.seed ^ c) + (d << (c & 0x1f));
      c = (Integer.reverse(x) ^ b) - Integer.rotateRight(b >> (e & 0x1f), b & 0x1f);
      d = (c >>> (c & 0x1f)) + (x + b) ^ e;
      t[0] = d - c;
      t[1] = d >>> (this.seed & 0x1f);
      t[2] = Integer.lowestOneBit(d) ^ c;
      int j = 0;
      while (j < 3) {
        c ^= (c + d) * 231 ^ ((t[j] | d) ^ d & 0x30f);
        j += 1;
      }

      out[i] = Integer.rotateLeft(d, 15) ^ b ^ c;
      i += 1;
    }

    // insertion sort, descending when requested
    int p = 1;
    // Example: for [3, 1, 2] in ascending order, p = 1 shifts 3 right to give [1, 3, 2], and p = 2
    // shifts 3 again to give [1, 2, 3].
    while (p < n) {
      int key = out[p];
      int j = p - 1;
      // Only strictly greater values (strictly smaller when descending) are moved right, so
      // scanning stops at the first equal value.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      // j + 1 is the slot just after the first element that does not need to move. It is 0 when
      // key belongs at the front.
      out[j + 1] = key;
      p++;
    }

    return out;
  }

  /**
   * Derives up to 32 mixed ints from the input and orders them with the same insertion sort as
   * mixAndInsertSort.
   */
  public int[] mixAndSelectSort(int[] a, boolean descending) {
    int b = this.seed;
    int d = 964035449;
    int c = Integer.bitCount(b) ^ 0x39760379;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];

    int i = 0;
    while (i < n) {
      int x = a[i];
      int j = 0;
      while (j < 2) {
        // d - c != d holds exactly when c is nonzero, even with wraparound.
        if (d - c != d) {
          c += d >> (this.seed & 0x1f);
        } else {
          d += c + j - (Integer.reverse(j) ^ c);
        }
        j = j + 1;
      }

      int t = d - x;
      if ((Integer.lowestOneBit(t) ^ c) < c) {
        b = (b ^ (t + b) * 559 - Integer.rotateRight(t, x & 0x1f)) + (this.seed + c);
      } else {
        t -= b - x ^ (c ^ x);
      }

      Integer.rotateLeft(c, t & 0x1f);
      Integer.rotateRight(t, b & 0x1f);
      b = (b ^ c) + (c << (this.seed & 0x1f));
      d = c + b;

      // Additive operators bind before ^, so this is (rotateLeft(d, 18) - c) ^ b.
      out[i] = Integer.rotateLeft(d, 18) - c ^ b;
      i += 1;
    }

    // insertion sort, descending when requested
    int step = 1;
    while (step < n) {
      int key = out[step];
      int j = step - 1;
      while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
      step++;
    }
    return out;
  }

  /**
   * Derives up to 32 mixed ints and orders them with a selection sort.
   */
  public int[] selectionSortInts(int[] a, boolean descending) {
    int b = this.seed;
    int d = 964035079;
    int c = Integer.bitCount(b) ^ 0x39760207;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];

    int i = 0;
    while (i < n) {
      int x = a[i];
      int e = d ^ Integer.rotateLeft(d, b & 0x1f) - Integer.rotateLeft(c, c & 0x1f);
      int f = (Integer.reverse(c) ^ e) - (b + b);
      c = f - (Integer.bitCount(f) ^ b);
      // The low two bits of e rotated by its own low five bits choose one of four updates to b.
      switch (Integer.rotateLeft(e, e & 0x1f) & 3) {
        case 0:
          b -= (this.seed + c) * 777;
          break;
        case 1:
          b += b - e - (e ^ c);
          break;
        case 2:
          Integer.bitCount(c);
          break;
        default:
          b += e ^ b;
      }

      b -= c - c;
      d = c + c;

      out[i] = Integer.rotateLeft(d, 17) + c ^ b;
      i += 1;
    }

    i = 0;
    // Each pass finds the smallest remaining value at or after i (the largest when descending) and
    // swaps it into position i. For example, [3, 1, 2] in ascending order becomes [1, 3, 2] and
    // then [1, 2, 3]. A swap with itself when best == i leaves the array unchanged.
    while (i < n) {
      int best = i;
      int m = i + 1;
      while (m < n) {
        // The strict comparison keeps the first of equal candidates as best.
        if (descending ? out[m] > out[best] : out[m] < out[best]) {
          best = m;
        }
        m++;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
      i++;
    }

    return out;
  }

  /**
   * Groups mixed copies of up to 32 ints into buckets 0 to 8, visiting the elements from last to
   * first.
   */
  public Map<Integer, List<Integer>> bucketByMod9(int[] a) {
    int b = this.seed;
    int c = Integer.reverseBytes(b) ^ 0x397604b7;
    int n = a == null ? 0 : Math.min(a.length, 32);

    Map<Integer, List<Integer>> out = new LinkedHashMap<>();

    int i = 0;
    while (i < n) {
      int x = a[n - 1 - i];
      int d = c ^ (Integer.bitCount(c) ^ c);
      int e = b ^ 964035767 - d + ((0x397604b7 | x) ^ 6);
      int j = 0;
      // Three rounds in which d and e update each other.
      while (j < 3) {
        d ^= e - d;
        e += (e >>> (d & 0x1f)) + (0x397604b7 ^ d);
        j++;
      }
      b = (d ^ x) - Integer.rotateLeft(e, d & 0x1f);
      c = d - 1928071534;
      // Masking with 0x7fffffff clears the sign bit, so % 9 is never negative. For example, -1
      // becomes 2147483647, which leaves 1.
      int m = ((Integer.rotateLeft(964035767, 18) - c ^ b) & 0x7fffffff) % 9;

      // A bucket is created on first use, so the map holds only indices that occurred, in order of
      // first occurrence.
      List<Integer> bucket = out.get(m);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(m, bucket);
      }
      // The stored value is x ^ c, not the original element.
      bucket.add(Integer.valueOf(x ^ c));
      i++;
    }

    return out;
  }

  /**
   * Groups mixed copies of up to 32 ints into buckets 0 to 13, visiting the elements from last to
   * first.
   */
  public Map<Integer, List<Integer>> bucketByMod14(int[] a) {
    int b = this.seed;
    int d = 964035974;
    int c = Integer.reverseBytes(b) ^ 0x39760586;
    int n = a == null ? 0 : Math.min(a.length, 32);

    Map<Integer, List<Integer>> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int x = a[n - 1 - i];
      int e = (c + x) * 325;
      d -= (e | d) ^ e & 0x1f8;
      switch (b - b & 3) {
        case 0:
          d += Integer.rotateRight(d, e & 0x1f) - (Integer.reverse(d) ^ d);
          break;
        case 1:
          d = e - x ^ d;
          break;
        case 2:
          Integer.reverseBytes(this.seed);
          break;
        default:
          b -= (Integer.reverse(x) ^ b) + d * d;
      }
      c = Integer.bitCount(b) ^ d;
      // The sign bit is cleared before % 14, so m is between 0 and 13.
      int m = ((Integer.rotateLeft(d, 4) + c ^ b) & 0x7fffffff) % 14;

      List<Integer> bucket = out.get(m);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(m, bucket);
      }
      bucket.add(Integer.valueOf(x ^ c));
    }

    return out;
  }

  /**
   * Splits the first 64 characters into chunks, scanning backward from the last of them. Each
   * chunk therefore holds its characters in reverse order, and concatenating the chunks gives the
   * scanned text reversed.
   */
  public List<String> splitChunks(String s) {
    int a = this.seed;
    int d = 964035203;
    int b = Integer.reverse(a) ^ 0x39760283;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    int i = 0;
    while (i < n) {
      char c = s.charAt(n - 1 - i);

      switch ((d + a) * 273 & 3) {
        case 0:
          b += (b << (a & 0x1f)) - ((d | a) ^ d & 0x119);
          break;
        case 1:
          a ^= this.seed ^ a ^ (a ^ c);
          break;
        case 2:
          a += a - a;
          break;
        default:
          a = (this.seed + b) * 989;
      }

      a = a & 0x105 ^ (a | b);
      int e = (b ^ (a + b) * 939) - (Integer.highestOneBit(this.seed) ^ d);
      b = e ^ (Integer.lowestOneBit(this.seed) ^ e ^ e - e);

      // Three rounds with j = 3, 2 and 1. Each round reads seed into t and updates either d or b.
      int j = 3;
      do {
        int t = this.seed;
        if (d - t == 12) {
          d += (a << (a & 0x1f)) - t * d;
        } else {
          b -= d + b - (a - t);
        }
      } while (--j > 0);

      // append returns the same builder, so this reassignment does not create a new one.
      cur = cur.append(c);
      // A chunk closes after the current character when bits 1 and 2 of the mix are both zero.
      // Chunks are therefore never empty.
      if (((Integer.rotateLeft(d, 21) ^ a ^ b) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
      i++;
    }

    // Any unfinished trailing chunk is kept. Empty or null input gives an empty list.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Scales each of up to 32 doubles by (k + 1) / (|c| + 1), where k is 7 mixed bits (0 to 127).
   * The denominator is at least 1.
   */
  public double[] scaleDoubles(double[] a) {
    int b = this.seed;
    int d = 964035896;
    int c = Integer.reverse(b) ^ 0x39760538;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];

    int i = 0;
    while (i < n) {
      Double.doubleToLongBits(a[i]);

      int j = 3;
      int s;
      // Three rounds. s is also read after the loop, which is why it is declared outside it.
      do {
        s = this.seed;
        b -= (b + s) * 161;
        c += d * d;
      } while (--j > 0);

      int e = (d ^ c * b) - (b - b);
      d = e + (b + e);
      b ^= (b ^ c) - (c >> (s & 0x1f));

      // Example: with k = 0 and c = 0 the value is unchanged, and with k = 127 and c = -3 it is
      // multiplied by 128 / 4 = 32. Casting c to double before Math.abs avoids int overflow at
      // Integer.MIN_VALUE. NaN and infinities pass through unchanged.
      out[i] = a[i] * (((Integer.rotateLeft(d, 26) + c ^ b) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
      i++;
    }

    return out;
  }

  /**
   * Uses the same scaling rule as scaleDoubles, but the low 32 bits of each double's bit pattern
   * also feed the mix.
   */
  public double[] scaleDoublesAlt(double[] a) {
    int b = this.seed;
    int d = 964035116;
    int c = Integer.reverse(b) ^ 0x3976022c;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];

    int i = 0;
    while (i < n) {
      // The (int) cast keeps the low 32 bits of the raw IEEE 754 bits.
      int z = (int) Double.doubleToLongBits(a[i]);

      int[] tmp = {d ^ d, b >> (d & 0x1f)};
      for (int j = 0; j < 2; j++) {
        d ^= tmp[j] + b;
      }

      int e = d - (z + b) * 699;
      int f = b ^ c * c;
      c += e & 0x20c ^ (e | f);
      int s = this.seed;
      d = (f + f) * 223;
      b = f + ((c << (s & 0x1f)) + ((d | d) ^ d & 0x12c));

      // The numerator bits come from d, b and c, and the divisor is |c| + 1.
      out[i] = a[i] * (((Integer.rotateLeft(d, 4) ^ b ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
      i++;
    }

    return out;
  }

  /**
   * Uses the same scaling rule as scaleDoubles, except that the divisor is |f| + 1 and the
   * numerator bits come from c, b and f.
   */
  public double[] scaleDoublesReversed(double[] a) {
    int b = this.seed;
    Integer.reverseBytes(b);
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    int c = 964035239;

    for (int i = 0; i < n; i++) {
      int z = (int) Double.doubleToLongBits(a[i]);
      int d = c - b + Integer.rotateRight(b, c & 0x1f);
      int e = b ^ (Integer.reverse(this.seed) ^ b);
      int s = this.seed;
      int f = d - (c ^ s);
      b = e + Integer.rotateRight(f, s & 0x1f);
      int g = c + ((b >> (b & 0x1f)) - (b - b));
      int h = g + (this.seed * g - (Integer.lowestOneBit(z) ^ f));
      c = h ^ (h ^ f);

      int j = 4;
      // Four rounds rebuild f from c and b.
      do {
        f = Integer.rotateLeft(c, f - (f - b) & 0x1f) ^ b * b;
      } while (--j > 0);

      out[i] = a[i] * (((Integer.rotateLeft(c, 26) ^ b ^ f) & 0x7f) + 1.0) / (Math.abs((double) f) + 1.0);
    }

    return out;
  }

  /**
   * Counts words under keys made of the trimmed word plus a hex suffix. The suffix comes from
   * state that advances once per word.
   */
  public Map<String, Integer> countStringsTrimmed(String[] words) {
    int a = this.seed;
    int c = 964035590;
    int b = Integer.reverse(a) ^ 0x39760406;

    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = words[i];
      int h = w == null ? 0 : w.hashCode();

      int r = Integer.rotateLeft(b, this.seed & 0x1f);
      int s = this.seed;
      b -= r ^ b + s;
      int d = c + (c ^ s * a);
      // Four rounds derive b from a and the previous b.
      for (int j = 0; j < 4; j++) {
        int e = b - (a ^ b);
        b = e + (((a | e) ^ a & 0x1bf) - (e - a));
      }

      Integer.rotateRight(d - (h ^ a), this.seed & 0x1f);
      c = b << (this.seed & 0x1f);

      String part = (words[i] == null ? "" : words[i].trim());
      // The suffix is 0 to 31, so the same key collisions as in countStrings can occur.
      String key = part + Integer.toHexString((Integer.rotateLeft(c, 4) - b ^ a) & 0x1f);

      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }

    return out;
  }

  /**
   * Uses the same scaling rule as scaleDoubles, with divisor |e| + 1.
   */
  public double[] scaleDoublesMixed(double[] a) {
    int b = this.seed;
    int c = 964035276;
    int e = Integer.bitCount(b) ^ 0x397602cc;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];

    int i = 0;
    while (i < n) {
      int z = (int) Double.doubleToLongBits(a[i]);

      b -= this.seed ^ e;

      int k = 4;
      do {
        // Each of the four rounds xors e with one of two values, chosen by comparing (c + c) * 49
        // with b.
        e ^= (c + c) * 49 > b ? (c << (z & 0x1f)) + (this.seed ^ b) : b * c;
      } while (--k > 0);

      e = e - c + Integer.rotateRight(e, this.seed & 0x1f);
      c += (z ^ e) - Integer.rotateLeft(b, e & 0x1f);

      // Two rounds, with k = 1 and then 0.
      for (k = 1; k >= 0; k--) {
        c ^= ((e | c) ^ e & 0x11d) + this.seed * c;
        b -= (b | k) ^ b & 0x28b;
      }

      out[i] = a[i] * (((Integer.rotateLeft(c, 20) + e ^ b) & 0x7f) + 1.0) / (Math.abs((double) e) + 1.0);

      i++;
    }

    return out;
  }

  /**
   * Folds up to 32 longs into a 64-bit value, reading them in forward order.
   */
  public long mixLongsSum(long[] v) {
    int a = this.seed;
    int c = 964035989;
    int b = Integer.reverseBytes(a) ^ 0x39760595;
    int n = v == null ? 0 : Math.min(v.length, 32);

    for (int i = 0; i < n; i++) {
      long cell = v[i];
      int z = (int) (cell ^ cell >>> 32);

      int shift = c & 0x1f;
      int tmp = c * z + (c >> shift);
      int d = a - (tmp << (z & 0x1f));
      a = d - (d + d);

      // tmp is remixed only when seed + c differs from the folded cell. Otherwise a absorbs tmp
      // instead.
      if (this.seed + c != z) tmp = (tmp ^ ((a + z) * 225 ^ ((c | z) ^ c & 0x14e))) << shift;
      else a += (tmp + a) * 637;

      b = tmp + (Integer.rotateRight(tmp, shift) + (this.seed + c));

      int j = 0;
      // Four rounds add to b a term built from a, c and the folded cell.
      while (j < 4) {
        b += (a >>> (a & 0x1f)) - c * z;
        c += a - a;
        j++;
      }

      c ^= (this.seed | c) ^ c & 0x284;
    }

    // High half from the rotated mix, low half from c, masked as in mixIntGrid.
    return (long) (Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs into a 64-bit value, reading them from index n - 1 back to 0.
   */
  public long mixLongsWide(long[] v) {
    int a = this.seed;
    int c = 964036022;
    int b = Integer.bitCount(a) ^ 0x397605b6;
    int n = v == null ? 0 : Math.min(v.length, 32);

    for (int i = 0; i < n; i++) {
      long cell = v[n - 1 - i];
      int z = (int) (cell ^ cell >>> 32);

      int d = b - Integer.rotateRight(b, c & 0x1f);
      int e = d - ((Integer.reverseBytes(d) ^ a) - (this.seed + c));
      int f;

      // A signed comparison of c ^ e with the folded cell picks one of two ways to derive f.
      if ((c ^ e) <= z) {
        int g = c ^ (a * a ^ ((e | e) ^ e & 0x2e9));
        f = g + (Integer.rotateLeft(e, z & 0x1f) ^ e << (g & 0x1f));
      } else {
        f = c - (e - c - (e - z));
      }

      c = f - (this.seed + f ^ ((f | e) ^ f & 0x2fe));
      b = e + ((Integer.reverseBytes(z) ^ a) + (c - this.seed));
    }

    return (long) (Integer.rotateLeft(c, 2) - b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs in forward order. Each step updates a, b and c together.
   */
  public long mixLongs(long[] vals) {
    int a = this.seed;
    int c = 964035116;
    int b = Integer.reverse(a) ^ 0x3976022c;

    int n = vals == null ? 0 : Math.min(vals.length, 32);

    for (int i = 0; i < n; i++) {
      long cell = vals[i];
      int z = (int) (cell ^ cell >>> 32);

      int d = ((c | a) ^ c & 0x1ac) + Integer.rotateLeft(b, this.seed & 0x1f);
      int s = this.seed;
      // The low two bits of a + seed select which of a, c or d changes first.
      switch (a + s & 3) {
        case 0:
          a += (a | a) ^ a & 3;
          break;
        case 1: {
          int shift = z & 0x1f;
          c = Integer.rotateLeft(a, shift) + (d >>> shift);
          break;
        }
        case 2:
          a = (a ^ d) - (Integer.reverseBytes(s) ^ d);
          break;
        case 3:
          a += a >> (d & 0x1f);
          break;
        default:
          d += Integer.highestOneBit(s) ^ c ^ ((c | z) ^ c & 0x1a1);
      }

      int e = ((Integer.rotateLeft(d, d & 0x1f) ^ c) + z) * 553;
      int s2 = this.seed;
      c = e ^ a >>> (s2 & 0x1f);
      int r = Integer.rotateRight(c, s2 & 0x1f);
      int f = a + c;
      int g = r ^ f * 269;
      b = g ^ ((this.seed | g) ^ g & 0x2da) + f;

      // Two rounds. b changes only when c shifted by the seed's low five bits equals b; otherwise
      // a is remixed.
      for (int j = 0; j < 2; j++) {
        if (c << (this.seed & 0x1f) == b) {
          b += Integer.reverseBytes(b) ^ a;
        } else {
          a ^= ((c | c) ^ c & 0x1bb) - (b + c) * 889;
        }
      }
    }

    return (long) (Integer.rotateLeft(c, 16) ^ a ^ b) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Returns running wrapping sums of one packed word per step, with out the same length as the
   * capped input.
   */
  public long[] accumulateLongsAlt(int[] a) {
    int b = this.seed;
    int d = 964035935;
    int c = Integer.reverse(b) ^ 0x3976055f;
    int n = a == null ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];

    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int z = a[i];

      b += this.seed + c;
      int e = d - ((d ^ d) - (c - d)) - ((Integer.bitCount(c) ^ c) + (c ^ b));
      int f = c ^ ((b | b) ^ b & 0x2b9);
      for (int j = 0; j < 2; j++) {
        e -= b ^ f;
      }
      Integer.rotateRight(f, e & 0x1f);
      c = f ^ this.seed;
      // Rotating by 0 leaves b unchanged, so d equals b here.
      d = Integer.rotateRight(b, 0);

      sum += (long) (Integer.rotateLeft(d, 15) ^ b ^ c) << 32 ^ d & 0xffffffffL;
      out[i] = sum;
    }

    return out;
  }

  /**
   * Counts trimmed words under keys with a 5-bit hex suffix. The word hash sets the rotation
   * applied to e.
   */
  public Map<String, Integer> countStringsPair(String[] words) {
    int a = this.seed;
    int c = 964035552;
    int b = Integer.reverse(a) ^ 0x397603e0;

    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    int i = 0;
    while (i < n) {
      String w = words[i];
      int z = w == null ? 0 : w.hashCode();

      int d = a ^ (a + b) * 49;
      int e = b - (b - b);

      int j = 0;
      while (j < 2) {
        // Two rounds, each using a signed comparison of (c + j) * 871 with e.
        if ((c + j) * 871 >= e) {
          c = Integer.rotateLeft(e, z & 0x1f);
        } else {
          c ^= (d + e) * 949 ^ d - this.seed;
        }
        j += 1;
      }

      int s = this.seed;
      b = e - (Integer.rotateRight(c, s & 0x1f) ^ e * s);
      a = d - (this.seed + d) * 175;

      String part = (words[i] == null ? "" : words[i].trim());
      String key = part + Integer.toHexString((Integer.rotateLeft(c, 16) ^ a ^ b) & 0x1f);

      Integer prev = out.get(key);
      // A first occurrence starts the count at 1.
      out.put(key, prev == null ? 0x1 : prev + 1);

      i += 1;
    }

    return out;
  }

  /**
   * Counts trimmed words under keys with a 5-bit hex suffix. The word hash sets shift amounts in
   * the second loop and in the final update of c.
   */
  public Map<String, Integer> countStringsMixed(String[] words) {
    int a = this.seed;
    int c = 964035672;
    int b = Integer.reverse(a) ^ 0x39760458;

    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    int i = 0;
    while (i < n) {
      String w = words[i];
      int z = w == null ? 0 : w.hashCode();

      int s = this.seed;
      int d = a - (b + s - Integer.rotateLeft(b, s & 0x1f));
      int m = 0;
      // Four rounds, each shifting c and d by the low five bits of c.
      while (m < 4) {
        int shift = c & 0x1f;
        d += c >>> shift ^ d >> shift;
        m = m + 1;
      }
      a = d ^ (b << (this.seed & 0x1f) ^ Integer.rotateLeft(d, c & 0x1f));
      b ^= b * a + this.seed * c;

      m = 0;
      while (m < 4) {
        int e = a >>> (z & 0x1f) ^ (b + b) * 215;
        a = e ^ ((e | c) ^ e & 0x2c);
        m = m + 1;
      }

      c ^= (c >> (z & 0x1f)) - (Integer.lowestOneBit(a) ^ b);

      String part = (words[i] == null ? "" : words[i].trim());
      String key = part + Integer.toHexString((Integer.rotateLeft(c, 2) + b ^ a) & 0x1f);

      Integer prev = out.get(key);
      out.put(key, prev == null ? 0x1 : prev + 1);

      i = i + 1;
    }

    return out;
  }

  /**
   * Scans up to 32 ints while advancing state derived from target and seed. Returns the last index
   * whose derived value equals target, or -1 when none does, including for null or empty input.
   */
  public int indexOfMatch(int[] a, int target) {
    int v = this.seed ^ target;
    int d = 964035201;
    int c = Integer.bitCount(v) ^ 0x39760281;

    int n = a == null ? 0 : Math.min(a.length, 32);
    int match = -1;

    int i = 0;
    while (i < n) {
      int x = a[i];

      int e = c + (d >> (v & 0x1f));
      int f;
      // & binds tighter than ^, so the test is ((v | d) ^ (v & 3)) != x.
      if (((v | d) ^ v & 3) != x) {
        v -= Integer.rotateRight(d, this.seed & 0x1f);
        f = e + (Integer.reverse(v) ^ d);
      } else {
        f = e - (v - e + (e + e));
      }

      d -= this.seed ^ v ^ ((d | v) ^ d & 0x126);

      int j = 0;
      // Runs once with j = 0, so the else branch sets d to f * 0 = 0.
      while (j < 1) {
        if (f - d <= 18) {
          f -= (v + x) * 791 - (d << (v & 0x1f));
        } else {
          d = f * j;
        }
        j += 1;
      }

      c = f + (d + f ^ v * f);
      // A later match overwrites an earlier one, which is why the last matching index is returned.
      if ((Integer.rotateLeft(d, 24) - c ^ v) == target) {
        match = i;
      }
      i = i + 1;
    }

    return match;
  }

  /**
   * The result depends on what HashMixer4.scrambleValue returns for in. A new mixer is created on
   * every call.
   */
  public int mixIntViaMixer(int in) {
    HashMixer4 mixer = new HashMixer4();
    int mixed = mixer.scrambleValue(in);

    int b = this.seed ^ mixed;
    int c = Integer.reverse(b) ^ 0x397603b3;

    int j = 0;
    while (j < 2) {
      // Two rounds. The ternary makes a signed comparison of the top 13 bits of b (0 to 8191) with
      // c.
      b ^= b >>> 19 < c ? (Integer.bitCount(mixed) ^ c) - Integer.rotateLeft(964035507, c & 0x1f) : c * b;
      j = j + 1;
    }

    int d = 964035507 - ((0x397603b3 | b) ^ 0x93 ^ (Integer.highestOneBit(b) ^ b));
    int e = d - ((d ^ b) + (Integer.highestOneBit(d) ^ b));
    int x = e - (b - e - (this.seed ^ b));

    // Four rounds in which b and x update each other, with mixed feeding b.
    for (int k = 0; k < 4; k++) {
      b ^= x - mixed;
      x += Integer.rotateRight(b, b & 0x1f) - (b ^ x);
    }

    return Integer.rotateLeft(x, 3) - (c + ((x << (mixed & 0x1f)) + (c ^ b))) ^ b;
  }

  /**
   * Produces min(64, max(0, count)) packed longs. count is also xored into the starting state, so
   * each element depends on count as well as on its position.
   */
  public List<Long> longSequence(int count) {
    int a = this.seed ^ count;
    int c = 964035504;
    int b = Integer.reverse(a) ^ 0x397603b0;
    List<Long> out = new ArrayList<>();

    // For example, -5 gives 0 elements and 100 gives 64.
    int n = Math.min(64, Math.max(0, count));
    int i = 0;
    while (i < n) {
      c = c + (c - this.seed + (Integer.reverse(b) ^ c)) - Integer.rotateLeft(b, this.seed & 0x1f)
          ^ ((a + b) * 399 ^ b >>> (a & 0x1f));
      a = (b | (n - 1 - i + b) * 155) ^ b & 0x2d0;
      // b advances by seed at each element.
      b += this.seed;

      // High half from the rotated mix, low half from c masked to 32 bits.
      long mixed = (long) (Integer.rotateLeft(c, 10) - b ^ a) << 32 ^ c & 0xffffffffL;
      out.add(Long.valueOf(mixed));
      i++;
    }

    return out;
  }

  /**
   * Three rounds of d updates, then e and f derived from d and b feed the return.
   */
  public int mixIntA(int x) {
    int v = x ^ this.seed;
    int d = 964035475;
    int a = Integer.reverseBytes(v) ^ 0x39760393;
    int bi = 3;
    int b = a + (Integer.highestOneBit(v) ^ a);

    do {
      int tmp = d - (Integer.rotateLeft(b, this.seed & 0x1f) + Integer.rotateRight(v, d & 0x1f));
      d = tmp ^ Integer.rotateLeft(v, tmp & 0x1f) + (b >> (v & 0x1f));
    } while (--bi > 0);

    int e = v ^ d * v + (this.seed ^ d);
    int f = d ^ (d ^ b);

    return Integer.rotateLeft(f, 5) ^ f * b - (e - ((e | d) ^ e & 0x262) ^ f) ^ b;
  }

  public int mixIntB(int x) {
    int a = this.seed ^ x;
    int b = Integer.reverseBytes(a) ^ 0x39760225;
    int c = 964035109 + (this.seed * b + ((b | 0x39760225) ^ b & 0x5d));
    int d = b - (a + a) * 299;
    int e = Integer.rotateLeft(d, c & 0x1f) - (a >>> (a & 0x1f));

    int t;
    // Integer.bitCount(1) is 1, so this compares 1 ^ e with a.
    if ((Integer.bitCount(1) ^ e) <= a) {
      t = x ^ e ^ a;
    } else {
      t = a >>> 1 ^ e - e;
    }

    // The loop body runs exactly once.
    int step = 1;
    while (step > 0) {
      t ^= t - e - this.seed * t;
      d ^= e >>> (t & 0x1f);
      step--;
    }

    return t ^ Integer.rotateLeft(d ^ d ^ e, 12) - d;
  }

  /**
   * Builds a chain of derived words from seed ^ x and runs one conditional round on g.
   */
  public int mixIntC(int x) {
    int a = this.seed ^ x;
    int bi = (Integer.reverse(a) ^ 0x39760397) + (Integer.rotateLeft(964035479, 23) - ((this.seed | a) ^ a & 0x15d));
    int c = 964035479 - (((0x39760397 | bi) ^ 0x183) - (Integer.lowestOneBit(a) ^ a));

    int d = bi - (x + bi + (c ^ c));
    int e = c - (Integer.bitCount(d) ^ a);
    int ai = a + ((a ^ d) + a);
    int g = e - Integer.rotateLeft(d, ai & 0x1f);

    // A single round with j = 0.
    for (int j = 0; j < 1; j++) {
      if (((g | j) ^ g & 0x358) == d) {
        ai = Integer.rotateRight(d, this.seed & 0x1f);
      } else {
        g += ai >> (g & 0x1f);
      }
    }

    int h = d - (Integer.bitCount(g) ^ d);
    return Integer.rotateLeft(g, 18) - h ^ ai;
  }

  /**
   * Derives up to 32 mixed ints, one per input slot, and sorts them with the same insertion sort
   * as mixAndInsertSort.
   */
  public int[] mixAndInsertSortAlt(int[] a, boolean descending) {
    int b = this.seed;
    int d = 964035794;
    int c = Integer.reverse(b) ^ 0x397604d2;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];

    int i = 0;
    while (i < n) {
      int x = a[i];
      int s = this.seed;
      c -= c ^ s ^ (b ^ b);
      int e = b + (d << (c & 0x1f));
      b = e - (e - d ^ (d ^ e));
      d = b - s + (c ^ c);

      // Three rounds, with j = 2, 1 and 0.
      for (int j = 2; j >= 0; j--) {
        if ((this.seed ^ c) > c) {
          d += c * c;
        } else {
          b ^= Integer.rotateLeft(c, j & 0x1f) ^ (b ^ b);
        }
      }

      out[i] = Integer.rotateLeft(d, 21) - c ^ b;
      i++;
    }

    // insertion sort, descending when requested
    int i2 = 1;
    while (i2 < n) {
      int key = out[i2];
      int j = i2 - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
      i2++;
    }
    return out;
  }

  /**
   * Groups mixed copies of up to 32 ints into buckets 0 to 3, visiting the elements in forward
   * order.
   */
  public Map<Integer, List<Integer>> bucketByMod4(int[] a) {
    int b = this.seed;
    int d = 964035469;
    int c = Integer.reverseBytes(b) ^ 0x3976038d;
    int n = a == null ? 0 : Math.min(a.length, 32);

    Map<Integer, List<Integer>> out = new LinkedHashMap<>();

    int i = 0;
    while (i < n) {
      int y = a[i];
      int tmp = d ^ c * c;

      // Branches on whether the popcount of y, xored with b, equals 2.
      if ((Integer.bitCount(y) ^ b) == 2) {
        c -= tmp - this.seed - ((b | tmp) ^ b & 0x2ec);
        b ^= Integer.highestOneBit(tmp) ^ b;
      } else {
        b += ((this.seed | tmp) ^ tmp & 0x14b) + (Integer.lowestOneBit(b) ^ b);
      }

      // Four rounds. b is reset from seed only when b * tmp equals b; otherwise c absorbs b.
      for (int j = 0; j < 4; j++) {
        if (b * tmp == b) {
          int s = this.seed;
          b -= b - s + (s ^ b);
        } else {
          c += c + b ^ (this.seed ^ c);
        }
      }

      d = tmp + (c - b);
      c ^= Integer.rotateLeft(d, d & 0x1f) + ((c | y) ^ c & 0x156);

      // The sign bit is cleared before % 4, so the bucket index is between 0 and 3.
      int out2 = ((Integer.rotateLeft(d, 2) - c ^ b) & 0x7fffffff) % 4;
      List<Integer> bucket = out.get(out2);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(out2, bucket);
      }

      bucket.add(Integer.valueOf(y ^ c));
      i++;
    }

    return out;
  }

  /**
   * Works like prefixMapKeys. The low five bits of the key's hash also set the rotation of a and
   * the shift of c.
   */
  public Map<String, String> prefixMapKeysHash(Map<String, String> input, String prefix) {
    int a = this.seed;
    int c = 964035506;
    int b = Integer.bitCount(a) ^ 0x397603b2;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();
      int shift = h & 0x1f;

      c -= Integer.rotateLeft(a, shift);

      // (c + a) * 739 & 3 selects case 0, case 1, or the default shared by values 2 and 3.
      switch ((c + a) * 739 & 3) {
        case 0:
          c -= (c | b) ^ c & 0x193;
          break;
        case 1:
          a = ((c | b) ^ c & 0xae) - a * b;
          break;
        default:
          c += b << (b & 0x1f);
      }

      int d = b ^ b - b ^ (h ^ a);
      int e = d + (c - d);
      int s = this.seed;
      if ((c + s) * 215 <= e) {
        Integer.rotateRight(c, s & 0x1f);
        b = (c ^ c) - (c >>> shift);
      } else {
        b = e + (c + e);
      }

      // The hex suffix is unsigned and one to eight digits long. A repeated outKey keeps the later
      // value.
      String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(c, 11) ^ a ^ b);
      out.put(outKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Works like prefixMapKeys. The key hash feeds two of the three switch cases.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
    int a = this.seed;
    int c = 964035473;
    int b = Integer.reverse(a) ^ 0x39760391;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();

      a = c - a ^ (c ^ b);
      // b is shifted arithmetically by the low five bits of c, then & 3 selects one of three
      // updates.
      switch (b >> (c & 0x1f) & 3) {
        case 0:
          a = c >> (a & 0x1f);
          break;
        case 1:
          c = c - h + (Integer.highestOneBit(h) ^ b);
          break;
        default:
          b ^= (b ^ h) + (h + b) * 505;
      }

      c = (c | a) ^ a & 0x1b ^ c - this.seed;

      int cnt = 0;
      // Four rounds. a changes only when the popcount of c xored with b equals b, which happens
      // only when that popcount is 0.
      while (cnt < 4) {
        if ((Integer.bitCount(c) ^ b) == b) {
          a ^= this.seed + c;
        } else {
          a -= a - a;
        }
        cnt++;
      }

      b ^= (b | b) ^ b & 0x3c3 ^ c - b;

      String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(c, 8) - b ^ a);
      out.put(outKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Encodes at most 64 characters, each into the range ' ' to '_'. A null string gives an empty
   * result.
   */
  public String encodeStringAlt(String s) {
    int a = this.seed;
    Integer.reverse(a);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    int c = 964035640;
    for (int i = 0; i < n; i++) {
      int[] t = new int[3];
      char ch = s.charAt(i);

      int d = Integer.lowestOneBit(c) ^ a;
      int e = c & 0x39a ^ (this.seed | c);
      c = e ^ (Integer.rotateRight(e, ch & 0x1f) ^ d * a);
      t[0] = ch ^ d;
      t[1] = (d + this.seed) * 649;
      t[2] = Integer.reverseBytes(c) ^ a;
      // Three rounds fold t[0], t[1] and t[2] into a, in order.
      for (int j = 0; j < 3; j++) {
        a = (c << (a & 0x1f)) - t[j] * c;
      }

      int f = c - a;
      for (int j = 0; j < 3; j++) {
        f = (f ^ (Integer.highestOneBit(this.seed) ^ a) - (a - a)) - j;
      }

      // Six bits plus 32 gives codes 32 to 95.
      int out = (f ^ (Integer.rotateLeft(c, 6) ^ a)) & 0x3f;
      sb.append((char) (out + 32));
    }

    return sb.toString();
  }

  /**
   * Encodes at most 64 characters, each into the range ' ' to '_'. The character enters through d
   * and x.
   */
  public String encodeStringBits(String s) {
    int a = this.seed;
    Integer.bitCount(a);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    int c = 964035301;
    for (int i = 0; i < n; i++) {

      char ch = s.charAt(i);

      int d = c - (c + ch) * 683;
      int x = a * ch + a * a;

      int j = 2;
      // Two rounds, with j = 2 and then 1.
      do {
        int b = a ^ (Integer.reverseBytes(d) ^ x);
        a = b + (Integer.reverse(j) ^ x ^ b >> (x & 0x1f));
      } while (--j > 0);

      c = (d ^ (Integer.highestOneBit(d) ^ x)) - ((this.seed | a) ^ a & 0x52);
      a -= (ch + x) * 7;

      int out = (Integer.rotateLeft(c, 18) ^ a ^ x) & 0x3f;
      sb.append((char) (out + 32));
    }

    return sb.toString();
  }

  /**
   * Splits the first 64 characters, in forward order, into consecutive non-empty tokens.
   * Concatenating the tokens gives those characters back.
   */
  public List<String> splitTokens(String s) {
    int a = this.seed;
    int c = 964035621;
    int b = Integer.bitCount(a) ^ 0x39760425;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      b ^= Integer.reverse(b) ^ a;
      for (int t = 0; t < 4; t++) c -= Integer.rotateRight(b, this.seed & 0x1f) ^ (Integer.reverse(b) ^ b);
      for (int t = 0; t < 4; t++) {
        c += c ^ a;
        b += a - a;
      }
      int d = b + c;
      int e = a + d * 317;
      a = (e ^ (Integer.bitCount(e) ^ c)) - d * 421;

      cur = cur.append(ch);
      // A token closes after the current character when the low bit of the mix is 0.
      if (((Integer.rotateLeft(c, 8) - b ^ a) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Keeps any unfinished trailing token. Empty or null input gives an empty list.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }
}
