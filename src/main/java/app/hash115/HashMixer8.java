/*
 * Turns integers, strings, arrays, byte arrays, matrices and string maps into hashes, bucket
 * counts, printable strings, chunk lists, keyed counts and renamed maps. Each method starts its
 * own local registers from the shared seed field, fixed constants and its arguments, walks the
 * input once, and returns a new result. No method here assigns seed or key, so one call never
 * affects the next unless a caller reassigns the public seed in between. Inputs are capped:
 * strings at 64 characters, arrays at 32 elements, matrices at 16 by 16, sequence counts at 0..64,
 * and null inputs act as empty.
 */
package app.hash115;

import app.hash113.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic mixing and hashing helpers driven by a fixed seed.
public final class HashMixer8 {
  public final long key;
  /**
   * Public and not final, so any caller can reassign it; every method reads it on each call, often
   * as a shift or rotate amount through seed & 0x1f, so a new value changes every later result.
   */
  public int seed = 221774;

  public HashMixer8() {
    key = 789595576L;
  }

  /**
   * Spreads up to the first 64 characters over 15 buckets: each character updates registers a, b
   * and c, then one bucket picked from the mixed registers gains (b & 3) + 1, a value from 1 to 4.
   * For n characters read, the bucket totals therefore sum to between n and 4n; null or empty text
   * gives fifteen zeros.
   */
  public int[] hashToBuckets(String text) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2f104828;
    int c = 789596200;
    final String s = (text == null) ? "" : text;
    final int n = Math.min(s.length(), 64);
    final int[] out = new int[15];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      Integer.reverse(ch);
      for (int j = 0; j < 3; j++) {
        c ^= seed * b - c * b;
      }
      c -= (a + c) * 235 - (b + c);
      // The product a * c wraps on overflow, so which branch runs depends on the wrapped signed
      // value, not on the true size of a and c.
      if (a * c > b) {
        a += ch;
        c ^= Integer.highestOneBit(b);
      } else {
        b ^= Integer.bitCount(ch);
      }
      int t = a + (a << (c & 0x1f));
      b -= Integer.reverse(c) ^ t ^ b - b;
      a = c * t - (t >> (ch & 0x1f));
      // Masking with 0x7fffffff clears the sign bit before % 15, so the index always lies in 0..14
      // even for a negative mix; for example a mix of -1 becomes 2147483647, and 2147483647 % 15 =
      // 7.
      out[((Integer.rotateLeft(c, 28) ^ a ^ b) & 0x7fffffff) % 15] += (b & 3) + 1;
    }
    return out;
  }

  /**
   * Returns one long per input value, up to 32. Each step updates the registers from v and packs a
   * 64-bit word, which is XORed into the running acc, so out[i] is the XOR of the words for values
   * 0 through i. Null input gives an empty array.
   */
  public long[] mixLongs(int[] values) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2f1048b0;
    int c = 789596336;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    final long[] out = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      int v = values[i];
      b -= Integer.lowestOneBit(c) ^ a;
      // & binds tighter than ^, so the inner term is (b | c) ^ (b & 0x228); the rotate amount c &
      // 0x1f keeps the distance in 0..31.
      int t = a - (Integer.rotateLeft(b, c & 0x1f) ^ ((b | c) ^ b & 0x228));
      c += Integer.highestOneBit(v) ^ c;
      a = t - (Integer.reverseBytes(seed) ^ c);
      parts[0] = (c + v) * 81;
      parts[1] = b >> (v & 0x1f);
      for (int j = 0; j < 2; j++) {
        a = ((c | b) ^ c & 0xa8) - parts[j] * b;
      }
      // Shifts bind tighter than ^ and & tighter than ^, so this is (mix << 32) XOR (c &
      // 0xffffffffL): the high word comes from the mix and the low word is c read as unsigned.
      // Without the mask a negative c would sign-extend and fill the high word with ones.
      acc ^= (long) (Integer.rotateLeft(c, 7) ^ a ^ b) << 32 ^ c & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Emits one character per character read, up to 64. Each output character is the mix masked to
   * six bits plus 32, so it always lies in the 64 codes 32 through 95; for example a masked value
   * of 33 gives 'A' (65).
   */
  public String encodeAscii(String text) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2f1045c1;
    int c = 789595585;
    final String s = (text == null) ? "" : text;
    final int n = Math.min(s.length(), 64);
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int t = c + (c >>> (a & 0x1f));
      for (int j = 0; j < 3; j++) {
        a = (t ^ t) - b * b;
      }
      b += a ^ a ^ (a ^ b);
      a = Integer.lowestOneBit(b) ^ t;
      c = t - (t - seed) + ((b | a) ^ b & 0x49);
      // & 3 keeps the low two bits of the wrapped product, so mode is 0..3 even when c * a is
      // negative; modes 2 and 3 both take the last branch.
      int mode = 3 & c * a;
      if (mode == 0) {
        b = Integer.rotateLeft(c, b & 0x1f);
      } else if (mode == 1) {
        a += Integer.rotateRight(c, a & 0x1f);
      } else {
        b += c - b + Integer.rotateRight(c, b & 0x1f);
      }
      sb.append((char) (((Integer.rotateLeft(c, 11) - b ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Runs the register chain, started from seed ^ needle, over up to 32 values and records i
   * whenever the final mix equals needle. Later matches overwrite found, so the result is the last
   * matching index, or -1 when nothing matches or values is null or empty. The test compares a
   * derived value with needle, so a match does not mean values[i] == needle.
   */
  public int findIndex(int[] values, int needle) {
    int a = seed ^ needle;
    int b = Integer.bitCount(a) ^ 0x2f104603;
    int c = 789595651;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 0; j < 2; j++) {
        a ^= Integer.reverseBytes(c) ^ b;
        c += (c >> (seed & 0x1f)) + c * a;
      }
      b -= c + c;
      // Parsed as c ^ (((v + a) * 537) + a * a): multiplication and addition bind before ^.
      int t = c ^ (v + a) * 537 + a * a;
      a = Integer.rotateRight(t, b & 0x1f);
      c = t + (a ^ t);
      for (int j = 0; j < 4; j++) {
        // c does not change inside this loop, so across the four passes only the low bits flipped
        // by highestOneBit(j) (0, 1, 2, 2 for j = 0..3) can alter the outcome of the test.
        if ((Integer.highestOneBit(j) ^ c) >= 20) {
          a = Integer.bitCount(c) ^ c ^ c * b;
        } else {
          a += (a ^ b) - (a ^ c);
        }
      }
      if ((Integer.rotateLeft(c, 31) ^ a ^ b) == needle) found = i;
    }
    return found;
  }

  /**
   * Derives registers b, c, d and e from x ^ y ^ seed, forms two positive operands from |x| and
   * |y| plus low bytes of e and d, takes their greatest common divisor with Euclid's loop, and
   * XORs that divisor with a final mix of e, d and b.
   */
  public long mixPair(int x, int y) {
    int a = x ^ y ^ seed;
    int b = (Integer.reverseBytes(a) ^ 0x2f10495d) - 1579193018;
    int c = a - ((0x2f10495d ^ a) + Integer.rotateLeft(a, 29));
    int d = 0x2f10495d ^ Integer.rotateLeft(c, seed & 0x1f);
    int shift = d & 0x1f;
    int e = c + ((d >> shift) - (b ^ x));
    Integer.rotateLeft(d, x & 0x1f);
    for (int i = 0; i < 3; i++) {
      e ^= b << shift;
    }
    for (int i = 0; i < 1; i++) {
      int t = d + (b ^ e ^ b + d);
      d = t ^ Integer.rotateRight(t, seed & 0x1f) + (Integer.reverseBytes(t) ^ e);
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and the + 1
    // makes both operands at least 1, so q starts non-zero and the loop ends with p >= 1.
    long p = Math.abs((long) x) + (e & 0xff) + 1L;
    long q = Math.abs((long) y) + (d & 0xff) + 1L;
    // Euclid's algorithm on the derived operands.
    while (q != 0) {
      // Example: p = 12 and q = 18 step to (18, 12), then (12, 6), then (6, 0), so p ends as 6,
      // the greatest common divisor.
      long r = p % q;
      p = q;
      q = r;
    }
    // The int mix is widened to long with sign extension before the XOR, so a negative mix sets
    // all 32 high bits of the result.
    return p ^ (e ^ Integer.rotateLeft(d, 23) - b);
  }

  /**
   * Maps one int to another: two seed-derived registers, a loop counting j down from 2, then a
   * four-way choice on the low two bits of g rotated by x & 0x1f, which picks whether f, c or g is
   * adjusted before the final combine.
   */
  public int scramble(int x) {
    int a = seed ^ x;
    int b = Integer.reverseBytes(a) ^ 0x2f104787;
    int c = 789596039;
    int d = a - (a * 789596039 ^ 789596039 + a);
    int e = b - (seed ^ b);
    for (int j = 2; j >= 0; j--) {
      // e * e wraps and can be negative, so the first branch is not limited to small e; with e = 0
      // it runs only for j = 2 and j = 1, and the second branch runs for j = 0.
      if (e * e < j) d += d >> (seed & 0x1f);
      else d -= 789596039 * d - (d + 789596039);
    }
    int f = d ^ x ^ d * d;
    int g = e - (f + e);
    int shift = x & 0x1f;
    int mode = 3 & Integer.rotateRight(g, shift);
    if (mode == 0) {
      f -= (seed ^ f) - (789596039 >>> (f & 0x1f));
    } else if (mode == 1) {
      int t = Integer.bitCount(789596039) ^ f;
      c = Integer.rotateRight(f, g & 0x1f) ^ t;
    } else if (mode == 2) {
      g = (f >> shift) - (Integer.bitCount(g) ^ f);
    } else {
      c = 789596039 - ((seed | 0x2f104787) ^ 0x180);
    }
    int h = (Integer.highestOneBit(c) ^ g) - (c - c) ^ g;
    // + and - bind before ^, so the result is f ^ (rotateLeft(c, 14) - h).
    return f ^ Integer.rotateLeft(c, 14) - h;
  }

  /**
   * Like mixLongs, out[i] is the XOR of packed words for values 0 through i; v enters each step
   * through t, through b ^= b + v, and through b ^= v * c.
   */
  public long[] mixArray(int[] values) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2f104945;
    int c = 789596485;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    final long[] out = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = a - ((c + a) * 259 - (seed + c)) - v;
      for (int k = 2; k >= 0; k--) {
        // b changes in the first branch, so t + b is tested again on each of the three passes and
        // the branch taken can switch between passes.
        if (t + b != 30) {
          b ^= b + v;
        } else {
          t ^= (t << (t & 0x1f)) - (c + k);
        }
      }
      a = t + (c - b);
      b ^= v * c;
      c ^= (Integer.lowestOneBit(b) ^ b) + (a + b);
      acc ^= (long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32 ^ c & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns min(64, max(0, n)) packed longs, so n = -3 gives an empty list and n = 100 gives 64
   * items. The registers start from seed ^ n with the unclamped n, so n = 64 and n = 100 give
   * lists of equal length whose values can differ.
   */
  public List<Long> sequenceLongs(int n) {
    int a = seed ^ n;
    int b = Integer.bitCount(a) ^ 0x2f104709;
    int c = 789595913;
    final List<Long> out = new ArrayList<>();
    final int length = Math.min(64, Math.max(0, n));
    for (int i = 0; i < length; i++) {
      // (c + i) * 571 wraps on overflow, so the branch depends on the wrapped signed product
      // rather than on the size of c.
      if ((c + i) * 571 <= b) {
        c = c + (a + a - (c + b) * 299) ^ Integer.rotateLeft(b, a & 0x1f);
      } else {
        b -= c + b ^ ((b | i) ^ b & 0x381);
      }
      a -= Integer.rotateRight(c, seed & 0x1f) - (b >> (i & 0x1f));
      b += (a + b) * 689;
      c = a ^ i;
      // Same packing as in mixLongs: the high word is the mix and the low word is c read as
      // unsigned; Long.valueOf boxes the value for the list.
      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 7) ^ a ^ b) << 32 ^ c & 0xffffffffL));
    }
    return out;
  }

  /**
   * Folds x, y and seed into one int through two fixed loops. The first adjusts d and adds c
   * rotated right by 4, 3, 2 and 1 into a; the second either adds seed ^ a to d or multiplies d by
   * c, three times, depending on a + seed compared with k.
   */
  public int mixPairInt(int x, int y) {
    int a = y ^ x ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x2f10487c;
    int c = b + (b + a) * 809;
    int d = (x | a) ^ a & 0x25 ^ 0x2f10487c;
    for (int k = 4; k > 0; k--) {
      d -= (Integer.bitCount(seed) ^ c) + ((c | c) ^ c & 0xb9);
      a += Integer.rotateRight(c, k & 0x1f);
    }
    for (int k = 2; k >= 0; k--) {
      if (a + seed < k) d += seed ^ a;
      else d *= c;
    }
    int e = c - (seed + c) * 939;
    // Parsed as (rotateLeft(d ^ ((reverse(d) ^ d) + rotateRight(a, a & 31)), 31) + e) ^ a, since +
    // binds tighter than ^ both inside and outside the rotate.
    return Integer.rotateLeft(d ^ (Integer.reverse(d) ^ d) + Integer.rotateRight(a, a & 0x1f), 31) + e ^ a;
  }

  /**
   * Returns one long per input slot, up to 32. The packed words are added into acc rather than
   * XORed, so out[i] is the wrapping 64-bit sum of the words for steps 0 through i, and long
   * overflow wraps silently.
   */
  public long[] accumulateLongs(int[] values) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2f1047ca;
    int c = 789596106;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    final long[] out = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = c ^ a + c;
      // The mode is the low two bits of b rotated by t & 0x1f, so it is 0..3 and picks one of the
      // register updates that follow.
      int mode = Integer.rotateRight(b, t & 0x1f) & 3;
      if (mode == 0) {
        a ^= t - a + (b ^ seed);
      } else if (mode == 1) {
        Integer.rotateLeft(t, b & 0x1f);
      } else if (mode == 3) {
        a = seed ^ b;
      } else if (mode != 2) {
        a -= b - v;
      }
      b = seed ^ a;
      a = (b >> (a & 0x1f)) - b * b;
      c = b - a;
      // += rather than ^= makes the array a running sum; the word itself is packed as in mixLongs,
      // high word from the mix and low word from c as unsigned.
      acc += (long) (Integer.rotateLeft(c, 15) ^ a ^ b) << 32 ^ c & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Encodes up to the first 64 characters read from last to first, so output position i comes from
   * input position n - 1 - i; every output character lies in 32..95.
   */
  public String encodeReverse(String text) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2f104795;
    int c = 789596053;
    final String s = (text == null) ? "" : text;
    final int n = Math.min(s.length(), 64);
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = c - (a ^ b);
      for (int j = 0; j < 3; j++) {
        // a changes in the else branch, so the rotate test is evaluated again on each of the three
        // passes and the passes can take different branches.
        if (Integer.rotateLeft(a, a & 0x1f) < a) t ^= (a + a) * 815;
        else a += b + seed + Integer.rotateRight(b, seed & 0x1f);
      }
      int[] ops = new int[4];
      // The character enters the state here: u combines ch with a, and the ops array and the next
      // a and c are all derived from u.
      int u = a ^ (ch + a ^ ((a | ch) ^ a & 0x311));
      ops[0] = u ^ t;
      ops[1] = u * t;
      ops[2] = Integer.reverse(seed) ^ t;
      ops[3] = t >> (t & 0x1f);
      // The four operands, u ^ t, u * t, reverse(seed) ^ t and t shifted by its own low five bits,
      // are folded into b in this fixed order, so reordering ops changes every later character.
      for (int j = 0; j < 4; j++) {
        int op = ops[j];
        b += (t ^ op) - op * b;
      }
      c = t ^ b << (b & 0x1f);
      a = u - (u << (seed & 0x1f) ^ c + b);
      sb.append((char) (((Integer.rotateLeft(c, 9) + b ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Maps each of up to 32 values to one int. The registers a, b and c carry over between
   * positions, so out[i] depends on the values at positions 0 through i in order, not on values[i]
   * alone.
   */
  public int[] transformInts(int[] values) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2f1048ac;
    int c = 789596332;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = b + ((b + c) * 39 + (a + c));
      int or = c | v;
      int u = a - (c & 0x356 ^ or);
      for (int j = 0; j < 2; j++) {
        t += u - seed;
        u ^= u + t ^ t * t;
      }
      // Parsed as (or ^ (c & 0x3be)) > v because & binds tighter than ^; the comparison is signed.
      if ((or ^ c & 0x3be) > v) {
        c += (c | c) ^ c & 0xbb ^ ((t | t) ^ t & 0x337);
      } else {
        t = t - seed ^ u * seed;
      }
      b = c ^ Integer.reverseBytes(t);
      a = Integer.lowestOneBit(seed) ^ c ^ (v + b) * 745;
      // Each output is the XOR of rotated c with a and b; there is no running accumulator, unlike
      // the long array methods.
      out[i] = Integer.rotateLeft(c, 22) ^ a ^ b;
    }
    return out;
  }

  /**
   * Counts up to 64 characters into 12 buckets, each character adding (b & 3) + 1, a value from 1
   * to 4. The mode is the low two bits of b ^ c, so it is always 0..3 and one of the four numbered
   * branches updates the state for each character.
   */
  public int[] charBuckets12(String text) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2f104769;
    int c = 789596009;
    final String s = (text == null) ? "" : text;
    final int n = Math.min(s.length(), 64);
    final int[] out = new int[12];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int mode = (b ^ c) & 3;
      if (mode == 0) b = c ^ a;
      else if (mode == 1) c += (seed | c) ^ c & 0x3aa;
      else if (mode == 2) c -= (a + c) * 425;
      else if (mode == 3) a -= b ^ b ^ (seed + a) * 881;
      else c = b * ch;
      int t = c + (c ^ a ^ c * a);
      a -= Integer.rotateRight(b, t & 0x1f) - (b >>> (a & 0x1f));
      c = t ^ (b + a ^ (Integer.lowestOneBit(a) ^ t));
      b = Integer.highestOneBit(a) ^ c;
      // The sign bit is cleared before % 12, so the index lies in 0..11 even for a negative mix.
      out[((Integer.rotateLeft(c, 21) + b ^ a) & 0x7fffffff) % 12] += (b & 3) + 1;
    }
    return out;
  }

  /**
   * Emits one character in 32..95 per input character. The low two bits of a ^ t choose one of
   * four register updates, and a further update that folds in the byte-reversed character runs
   * only when t ^ b, read as a signed int, is at least 20.
   */
  public String encodeShuffled(String text) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2f104857;
    int c = 789596247;
    final String s = (text == null) ? "" : text;
    final int n = Math.min(s.length(), 64);
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = c + (a - b - seed * c);
      int mode = (a ^ t) & 3;
      if (mode == 0) {
        b += (b ^ t) - (Integer.lowestOneBit(b) ^ a);
      } else if (mode == 1) {
        a ^= t + t + ((a | a) ^ a & 0x1a7);
      } else if (mode == 2) {
        t ^= a * b + Integer.rotateRight(a, t & 0x1f);
      } else if (mode == 3) {
        b += t - b ^ Integer.rotateLeft(a, b & 0x1f);
      } else {
        t += Integer.bitCount(t) ^ t;
      }
      if ((t ^ b) >= 20) {
        // Integer.reverseBytes moves the char's 16 bits into the top two bytes; for example 'A'
        // (0x41) becomes 0x41000000.
        int mix = Integer.reverseBytes(ch) ^ b;
        a += (Integer.bitCount(seed) ^ a) + (mix & 0x38b ^ (mix | ch));
      }
      int or = a | ch;
      int u = (a & 0xea ^ or) + (or ^ a & 0x130);
      a ^= Integer.rotateRight(u, seed & 0x1f) - Integer.rotateLeft(b, b & 0x1f);
      c = (seed + b) * 17 + u;
      sb.append((char) (((Integer.rotateLeft(c, 24) ^ a ^ b) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Passes x through the mixInt method of a HashMixer10 created on every call, then mixes that
   * result with seed. The result therefore depends on both mixInt's output and the current seed.
   */
  public int mixSingle(int x) {
    int mixed = new HashMixer10().mixInt(x);
    int a = seed ^ mixed;
    int b = Integer.bitCount(a) ^ 0x2f104860;
    Integer.rotateLeft(789596256, 0);
    for (int i = 0; i < 4; i++) {
    }
    int shifted = a << (a & 0x1f);
    int t = shifted ^ Integer.rotateLeft(a, shifted & 0x1f) - (shifted + mixed);
    int c = t + seed;
    // & binds before ^, and the outer & 3 keeps two bits, so mode is 0..3; modes 0, 1 and 2 change
    // c and mode 3 changes b.
    int mode = ((c | mixed) ^ c & 0x3a2) & 3;
    if (mode == 0) c ^= b - a;
    else if (mode == 1) c += b - seed + (c >>> (seed & 0x1f));
    else if (mode == 2) c -= c ^ b;
    else b = c >> (b & 0x1f);
    int d = b ^ b + b - Integer.rotateLeft(c, mixed & 0x1f);
    // + binds before ^, so this returns a ^ (rotateLeft(c, 6) + d).
    return a ^ Integer.rotateLeft(c, 6) + d;
  }

  /**
   * Follows the same scheme as mixPair: a mode from a rotated by its own low five bits adjusts one
   * register, then operands |x| + (d & 0xff) + 1 and |y| + (e & 0xff) + 1, both at least 1, go
   * through Euclid's loop, and their greatest common divisor is XORed with a mix of d, e and f.
   */
  public long mixPairLong(int x, int y) {
    int a = x ^ y ^ seed;
    int bits = Integer.bitCount(a);
    int b = bits ^ 0x2f104733;
    int c = 789595955;
    int mode = Integer.rotateRight(a, a & 0x1f) & 3;
    if (mode == 0) {
      a = 789595955 * b + bits;
    } else if (mode == 1) {
      c = 789595955 - (789595955 >>> (x & 0x1f));
    } else if (mode == 2) {
      a ^= a ^ a;
    } else {
      b += b - a ^ ((a | x) ^ a & 0x26c);
    }
    int rotated = Integer.rotateRight(a, x & 0x1f);
    int d = a ^ rotated + (b - seed);
    int e = d - seed + (Integer.lowestOneBit(seed) ^ d) ^ c ^ b - d;
    int f = d * x ^ b;
    // Both operands are at least 1 and at most 2147483648 + 256, so the long arithmetic cannot
    // overflow and the modulo loop always ends.
    long p = Math.abs((long) x) + (d & 0xff) + 1L;
    long q = Math.abs((long) y) + (e & 0xff) + 1L;
    // Euclid's algorithm on the derived operands.
    while (q != 0) {
      long r = p % q;
      p = q;
      q = r;
    }
    return p ^ (d ^ Integer.rotateLeft(e, 2) ^ f);
  }

  /**
   * Reduces up to 32 longs to one packed long. Each value is folded to 32 bits, and the registers
   * carry from one value to the next, so order matters. Null or empty input returns the packing of
   * the starting registers.
   */
  public long foldLongs(long[] values) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2f104654;
    int c = 789595732;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // v >>> 32 moves the high half down, so the cast keeps low half XOR high half; for example v
      // = 0x0000000100000002L gives w = 3.
      int w = (int) (v ^ v >>> 32);
      for (int j = 0; j < 2; j++) {
        int t = a - (b >>> (seed & 0x1f));
        a = t - ((t | b) ^ t & 0x1fb);
      }
      // & binds before ^ and ^ before !=, so a is compared with bitCount(b) ^ b.
      if ((Integer.bitCount(b) ^ b) != a) {
        c = c + (a + c) + ((Integer.lowestOneBit(a) ^ b) - Integer.rotateLeft(a, w & 0x1f));
      } else {
        b = ((b | b) ^ b & 0x31f) - (b + a);
      }
      b ^= a * seed;
      a = a - (c * b - (c + c) * 953) ^ Integer.rotateLeft(b, seed & 0x1f);
    }
    return (long) (Integer.rotateLeft(c, 11) + b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters, read from last to first, into chunks. Each character joins the
   * current chunk, and the chunk closes when bit 1 of a mix is clear. Joining the chunks gives the
   * reversed prefix; a trailing partial chunk is kept, and null or empty text yields an empty
   * list.
   */
  public List<String> splitChunks(String text) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2f1047eb;
    final String s = (text == null) ? "" : text;
    final int n = Math.min(s.length(), 64);
    final List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      for (int j = 0; j < 4; j++) {
        // The inner loop reads a only through the XOR, so after four passes a is its starting
        // value XORed with a fixed combination built from seed and b.
        int t = a ^ (seed + b) * 27 + 385544;
        int shift = b & 0x1f;
        a = t ^ (Integer.rotateLeft(b, shift) ^ b >> shift);
      }
      int shift = a & 0x1f;
      int tmp = a + (Integer.rotateLeft(b, shift) + Integer.rotateRight(b, shift));
      for (int k = 2; k >= 0; k--) {
        b -= seed ^ 0x2f1047eb;
        tmp = (b >> (k & 0x1f)) - tmp * b;
      }
      int u = Integer.rotateLeft(tmp, seed & 0x1f) - Integer.rotateRight(789596139, ch & 0x1f);
      a = u - (Integer.lowestOneBit(789596139) ^ b ^ u << (b & 0x1f));
      sb.append(ch);
      // The chunk is closed right after a character is appended, so no returned chunk is empty.
      if (((Integer.rotateLeft(789596139, 23) + b ^ a) & 2) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Returns min(64, max(0, n)) longs while k counts down from len - 1 to 0. The low 32 bits of
   * each element come from the constant in the final expression, not from the registers, so only
   * the high word varies between elements.
   */
  public List<Long> generateLongs(int n) {
    int a = seed ^ n;
    int b = Integer.reverseBytes(a) ^ 0x2f1046ec;
    final List<Long> out = new ArrayList<>();
    final int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      int k = len - 1 - i;
      Integer.rotateLeft(a, a & 0x1f);
      Integer.rotateRight(a, 12);
      for (int j = 0; j < 3; j++) {
        b += b - 789595884 + Integer.rotateLeft(b, seed & 0x1f);
      }
      int t = Integer.rotateRight(789595884, 12) + (Integer.bitCount(seed) ^ a);
      int c = a + (t + k);
      int u = t - ((c | k) ^ c & 0x32a);
      for (int j = 0; j < 2; j++) {
        // Each pass overwrites c from j and constants alone, so after the loop c holds the value
        // for j = 1, whatever the earlier state.
        c = (789595884 + j) * 229 ^ Integer.rotateLeft(789595884, j & 0x1f);
      }
      b = u - ((c << (k & 0x1f)) + Integer.rotateLeft(u, 12));
      a = c - (Integer.bitCount(seed) ^ b);
      out.add(Long.valueOf((long) (Integer.rotateLeft(789595884, 15) + b ^ a) << 32 ^ 789595884 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Counts up to 32 items under keys formed from the trimmed item plus a hex suffix 0 to 1f taken
   * from the running registers; null items use the base "". Because the suffix follows the state,
   * the same item can land under different keys at different positions. LinkedHashMap keeps keys
   * in first-seen order.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int a = seed;
    int c = 0x2f104858 ^ Integer.reverse(a);
    final int n = (items == null) ? 0 : Math.min(items.length, 32);
    final Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String item = items[i];
      int h = (item == null) ? 0 : item.hashCode();
      int twice = a + a;
      int t = twice - twice * seed;
      int d = t + ((t | a) ^ t & 0x374);
      int e = c - ((seed | c) ^ c & 0x300 ^ c >>> (c & 0x1f));
      for (int j = 0; j < 3; j++) {
        // d is shifted right without sign, by h & 0x1f, on each pass that takes this branch, so it
        // can shrink toward 0 within three passes.
        if (e - d != 15) d >>>= h & 0x1f;
        else a -= (a + a) * 697;
      }
      c = e + ((e | e) ^ e & 0x13d);
      int mode = 3 & (Integer.bitCount(c) ^ a);
      if (mode == 0) a -= Integer.rotateLeft(d, h & 0x1f);
      else if (mode == 1) c += (h | a) ^ a & 0x15f;
      else a ^= Integer.highestOneBit(c) ^ c ^ (c + d) * 427;
      String base = (item == null) ? "" : item.trim();
      // Masking with 0x1f limits the suffix to 0..31, so toHexString yields one or two lowercase
      // hex digits; for example 26 gives "1a".
      String key = base + Integer.toHexString((Integer.rotateLeft(d, 13) + c ^ a) & 0x1f);
      // getOrDefault returns 0 for an unseen key, so the first occurrence stores 1 and each repeat
      // adds 1.
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Uses the same keyed counting as countStrings, but the item's hashCode feeds u, c and a on each
   * step, so the suffix depends on the item text as well as on its position.
   */
  public Map<String, Integer> countHashed(String[] items) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2f10482f;
    int c = 789596207;
    final int n = (items == null) ? 0 : Math.min(items.length, 32);
    final Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String item = items[i];
      int h = (item == null) ? 0 : item.hashCode();
      int t = b - (((a | seed) ^ a & 0x2b4) - (a >>> (b & 0x1f)));
      int u = c - t * h;
      c = u - (u * seed + (t + h));
      a = a ^ h ^ (a + t) * 555;
      int mode = (t ^ c) & 3;
      if (mode == 0) t += seed * t;
      else if (mode == 1) c += Integer.rotateRight(a, seed & 0x1f);
      else if (mode == 2) t -= c >> (h & 0x1f);
      else c = (a + a) * 895;
      b = t - (Integer.reverse(seed) ^ t);
      String base = (item == null) ? "" : item.trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(c, 29) ^ a ^ b) & 0x1f);
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Counts up to 64 characters, read last to first, into 9 buckets. parts[0] is a ^ a, which is 0,
   * so the product loop leaves b at 0 and each character adds exactly (0 & 3) + 1 = 1; the bucket
   * totals therefore sum to the number of characters read.
   */
  public int[] histogram9(String text) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2f104851;
    final String s = (text == null) ? "" : text;
    final int n = Math.min(s.length(), 64);
    final int[] out = new int[9];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      char ch = s.charAt(n - 1 - i);
      a ^= b - (789596241 + ch) * 795 + 789596241 + (Integer.lowestOneBit(a) ^ a);
      b = a * 789596241;
      parts[0] = a ^ a;
      parts[1] = seed + b;
      parts[2] = ch + b;
      for (int j = 0; j < 3; j++) {
        b *= parts[j];
      }
      // The sign bit is cleared before % 9, so the index lies in 0..8.
      out[((Integer.rotateLeft(789596241, 16) + b ^ a) & 0x7fffffff) % 9] += (b & 3) + 1;
    }
    return out;
  }

  /**
   * Same last-match rule as findIndex: found is overwritten on each hit, so the result is the last
   * matching index, or -1 when nothing matches or values is null or empty.
   */
  public int findMatchIndex(int[] values, int needle) {
    int a = seed ^ needle;
    int b = Integer.reverse(a) ^ 0x2f1046e1;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int k = 1; k >= 0; k--) {
        b ^= (0x2f1046e1 ^ a) + (b + v) * 723;
        // (a + b) * 191 wraps, and k takes the values 1 and then 0, so the two passes differ only
        // by that added k.
        a -= (a + b) * 191 - (b + k);
      }
      int t = b + b - Integer.rotateRight(b, seed & 0x1f);
      int u = t - (Integer.rotateLeft(a, v & 0x1f) ^ a << (t & 0x1f));
      // u ^ v ^ u cancels u, so b is set to v, and the match test sees b as the current value.
      b = u ^ v ^ u;
      if ((Integer.rotateLeft(789595873, 1) + b ^ a) == needle) found = i;
    }
    return found;
  }

  /**
   * Produces one byte per input byte, up to 32, from registers started at key ^ seed. The output
   * is the low 8 bits of the final mix, not the input byte XORed with the key. Null input gives an
   * empty array.
   */
  public byte[] xorBytes(byte[] values, int key) {
    int a = key ^ seed;
    int b = Integer.bitCount(a) ^ 0x2f104994;
    int c = 789596564;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    final byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = values[i];
      int t = c + (a * c ^ (Integer.lowestOneBit(c) ^ a));
      int shift = t & 0x1f;
      int u;
      // v is a signed byte widened to int, so bytes 0x80..0xff compare as -128..-1, and v & 0x1f
      // still yields a shift of 0..31.
      if (Integer.rotateLeft(t, shift) == v) {
        u = (a >> (v & 0x1f)) + ((a | t) ^ a & 0x71);
      } else {
        u = b + t;
      }
      a = a << shift ^ u - u;
      int w = u - ((u | t) ^ u & 0x93 ^ (a + u) * 203);
      b = w & 0x2f1 ^ (w | t);
      c = t - ((a | t) ^ a & 0x1ba ^ ((t | b) ^ t & 0x1d0));
      for (int j = 0; j < 2; j++) {
        b -= c ^ b;
      }
      // The cast keeps only the low 8 bits of the int mix; the higher bits are dropped.
      out[i] = (byte) (Integer.rotateLeft(c, 10) - b ^ a);
    }
    return out;
  }

  /**
   * Maps each of up to 32 values to a derived int, then selection-sorts those derived ints, not
   * the inputs, ascending or, when descending is set, descending. The comparisons are strict, so
   * among equal values the earliest stays best; n values take n(n-1)/2 comparisons, for example
   * 496 for 32.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int b = Integer.reverse(seed) ^ 0x2f104826;
    int c = 789596198;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int d = b + seed;
      int e = b ^ b * v;
      // * binds before &, so mode is the low two bits of d * c; only modes 0 and 1 change c or d
      // here.
      int mode = d * c & 3;
      if (mode == 0) c = e << (seed & 0x1f);
      else if (mode == 1) d -= (e + c) * 483 ^ (e + v) * 441;
      b = (Integer.reverse(v) ^ d) + d * c;
      out[i] = Integer.rotateLeft(c, 29) ^ d ^ b;
    }
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
        if (better) best = j;
      }
      // When best == i the swap writes the same value back, leaving the array as it was.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Same last-match rule as findIndex: each hit overwrites found, so the result is the last
   * matching index, or -1 when none match.
   */
  public int lastMatchIndex(int[] values, int needle) {
    int a = seed ^ needle;
    int b = Integer.reverse(a) ^ 0x2f10483c;
    int c = 789596220;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 0; j < 4; j++) {
        // Adding a - b - (b << s) to b leaves b equal to a - (b << s), where s is v & 0x1f.
        b += a - b - (b << (v & 0x1f));
        a -= (b + b) * 61;
      }
      a = (a ^ b ^ Integer.rotateLeft(c, c & 0x1f) ^ Integer.bitCount(b)) - (c + c) * 489;
      b = (b ^ a) + (b + c);
      c += v + b ^ ((c | c) ^ c & 0xd4);
      // + binds before ^, so the compared value is (rotateLeft(c, 5) + b) ^ a.
      if ((Integer.rotateLeft(c, 5) + b ^ a) == needle) found = i;
    }
    return found;
  }

  /**
   * Splits the first 64 characters, in their original order, into chunks that close when bit 1 of
   * a mix is clear. Joining the chunks gives that prefix, a trailing partial chunk is kept, and
   * null or empty text gives an empty list.
   */
  public List<String> splitByParity(String text) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2f1046b3;
    int c = 789595827;
    final String s = (text == null) ? "" : text;
    final int n = Math.min(s.length(), 64);
    final List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int j = 0; j < 1; j++) {
        // Because int addition wraps and can be undone, a + b != b holds exactly when a != 0.
        if (a + b != b) {
          a -= (Integer.highestOneBit(c) ^ b) + Integer.rotateRight(c, a & 0x1f);
        } else {
          a ^= b - c + (a + c) * 569;
        }
      }
      // c - c is 0, so t starts equal to c.
      int t = c - (c - c);
      a -= b ^ a;
      int mode = Integer.rotateRight(a, b & 0x1f) & 3;
      if (mode == 0) {
        a -= Integer.rotateLeft(a, a & 0x1f) + (a >>> (t & 0x1f));
      } else if (mode == 1) {
        a ^= (t | b) ^ t & 0x1a;
      } else {
        t = t - ch + (a + a);
      }
      c = t - (b * a + seed * b);
      sb.append(ch);
      if (((Integer.rotateLeft(c, 15) ^ a ^ b) & 2) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Splits the first 64 characters, read last to first, and closes a chunk when the low two bits
   * of the mix are both clear. It returns an array rather than a list; joining it gives the
   * reversed prefix.
   */
  public String[] splitChunksArray(String text) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2f104712;
    int c = 789595922;
    final String s = (text == null) ? "" : text;
    final int n = Math.min(s.length(), 64);
    final List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = c ^ (b ^ b) + (c ^ ch);
      a += t ^ a;
      int u = Integer.rotateLeft(a, seed & 0x1f) - (b ^ ch);
      int w = t - t ^ (u + u) * 503 ^ u;
      c = t - ((t + w) * 149 + (t + a) * 373);
      int z = w - c * ch;
      b = z + ((Integer.highestOneBit(seed) ^ c) - ((seed | z) ^ z & 0x35d));
      sb.append(ch);
      if (((Integer.rotateLeft(c, 12) ^ a ^ b) & 3) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Produces one byte per input byte, up to 32, from registers started at key ^ seed; each output
   * byte is the low 8 bits of the final mix.
   */
  public byte[] scrambleBytes(byte[] values, int key) {
    int a = key ^ seed;
    int b = Integer.reverse(a) ^ 0x2f1048bf;
    int c = 789596351;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    final byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = values[i];
      a -= a * seed - (seed + b) * 699;
      int t = b ^ c << (c & 0x1f);
      for (int j = 0; j < 2; j++) {
        a ^= t ^ c ^ (c + seed) * 91;
        t -= seed * c;
      }
      for (int j = 0; j < 4; j++) {
        // When t & 0x1f is 0 the unsigned shift by 0 returns t, so t doubles; for example t = 64
        // becomes 128.
        t += t >>> (t & 0x1f);
        c = a >> (seed & 0x1f);
      }
      b = t - (t * c + c * a);
      out[i] = (byte) (Integer.rotateLeft(c, 8) + b ^ a);
    }
    return out;
  }

  /**
   * Builds a new map with keys prefix + String.valueOf(key) + a hex mix and values
   * String.valueOf(value), so null keys and values become "null". The mix carries across entries,
   * so each suffix depends on the input map's iteration order, and if two new keys coincide, put
   * keeps the later value. A null map gives an empty map and a null prefix acts as empty.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2f1045c6;
    int c = 789595590;
    final Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    final String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      c = (c + h) * 745 + (Integer.reverse(b) ^ a);
      // - binds before &, so the rotate distance is (a - (b * b - (bitCount(seed) ^ a))) & 0x1f,
      // which lies in 0..31.
      a = Integer.rotateLeft(b, a - (b * b - (Integer.bitCount(seed) ^ a)) & 0x1f)
          + (Integer.bitCount(c) ^ c);
      for (int j = 0; j < 3; j++) {
        if ((b ^ a) > 27) b = Integer.reverse(c) ^ c ^ c >> (h & 0x1f);
        else a += c ^ a;
      }
      b += (b + c) * 319;
      // toHexString prints the int as unsigned without padding, so a negative mix gives eight hex
      // digits; for example -1 gives "ffffffff".
      String nk = p + k + Integer.toHexString(Integer.rotateLeft(c, 7) ^ a ^ b);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Reduces up to 32 longs to one packed long. Each value is folded to 32 bits as low half XOR
   * high half, and the low two bits of a ^ w pick the register update, with modes 2 and 3 sharing
   * the last branch.
   */
  public long foldLongsAlt(long[] values) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2f104861;
    int c = 789596257;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int w = (int) (v ^ v >>> 32);
      int mode = (a ^ w) & 3;
      if (mode == 0) {
        a += Integer.rotateLeft(b, a & 0x1f) + (b ^ w);
      } else if (mode == 1) {
        a -= c + c - b * a;
      } else {
        b -= Integer.rotateRight(c, c & 0x1f);
      }
      a -= b ^ b;
      // The folded value enters c directly here, so every value affects c, and through it b, on
      // each step.
      c += w + b;
      int t = b - Integer.rotateRight(c, a & 0x1f);
      b = t + (Integer.rotateLeft(c, seed & 0x1f) - (seed + t));
    }
    return (long) (Integer.rotateLeft(c, 11) - b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Renames keys as prefix + key + an unpadded hex mix and stores String.valueOf(value). Register
   * a carries across entries while c restarts from b - a for each entry; a null map gives an empty
   * map.
   */
  public Map<String, String> mapKeysHashed(Map<String, String> map, String prefix) {
    int a = seed;
    int b = 0x2f104748 ^ Integer.bitCount(a);
    final Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    final String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int c = b - a;
      for (int j = 0; j < 2; j++) {
        // a + b wraps, so the test is on the signed wrapped sum.
        if (a + b < 20) {
          c = b ^ b ^ (Integer.lowestOneBit(h) ^ b);
        } else {
          c += c - seed ^ (b ^ seed);
        }
      }
      int m = c - (a - h + h * b);
      a = (a ^ ((seed | b) ^ b & 0xe4 ^ (a + seed) * 339)) - (m * b ^ (Integer.reverse(b) ^ m));
      String nk = p + k + Integer.toHexString(Integer.rotateLeft(m, 30) + b ^ a);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns one int per input position, up to 32. The registers a, b and c carry from position to
   * position and go through four fixed passes each time.
   */
  public int[] transformArray(int[] values) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2f104652;
    int c = 789595730;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 0; j < 4; j++) {
        // Parsed as (b >> (a & 31)) ^ (b - seed), since - binds before ^ and >> before ^.
        a = b >> (a & 0x1f) ^ b - seed;
        b = b + c + (b >> (c & 0x1f));
      }
      b -= c >>> (seed & 0x1f);
      c -= (b + c) * 583 - c * b;
      a ^= b << (c & 0x1f);
      out[i] = Integer.rotateLeft(c, 31) - b ^ a;
    }
    return out;
  }

  /**
   * Maps one int to another. d and e are derived from seed ^ x, a four-pass loop grows either c or
   * e depending on seed + c compared with i, and the result combines d, rotated c and g.
   */
  public int scrambleInt(int x) {
    int a = seed ^ x;
    int b = Integer.reverse(a) ^ 0x2f10475a;
    int c = 789595994 - seed;
    int d = a + ((a ^ seed) + (c + seed));
    int e = (seed + c) * 555 + ((b | d) ^ d & 0x300);
    for (int i = 0; i < 4; i++) {
      if (seed + c >= i) {
        c += (e + c) * 969;
      } else {
        e += Integer.bitCount(c) ^ c;
      }
    }
    int f = e + ((x + c) * 507 ^ e - d);
    int g = (seed | f) ^ f & 0xf1 ^ ((f | d) ^ f & 0xd3) ^ f;
    // + binds before ^, so this returns d ^ (rotateLeft(c, 19) + g).
    return d ^ Integer.rotateLeft(c, 19) + g;
  }

  /**
   * Returns min(64, max(0, n)) packed longs. The registers start from seed ^ n with the unclamped
   * n, and each element's low word is c read as unsigned.
   */
  public List<Long> generateSequence(int n) {
    int a = seed ^ n;
    int b = Integer.reverseBytes(a) ^ 0x2f10464e;
    int c = 789595726;
    final List<Long> out = new ArrayList<>();
    final int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      int t = b + (a + seed) * 629;
      int u = a + (((t | a) ^ t & 0x2bb) - (t - i));
      c -= u - u - (t - seed);
      // Each pass feeds u, rotated by c & 0x1f, back into itself together with t ^ i, so u after
      // four passes depends on the index i.
      for (int j = 0; j < 4; j++) {
        int w = u + (Integer.rotateRight(u, c & 0x1f) + (t ^ i));
        u = w ^ (w + c) * 95;
      }
      a = u ^ Integer.rotateRight(u, i & 0x1f);
      b = t ^ c - a + Integer.rotateRight(c, a & 0x1f);
      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 11) + b ^ a) << 32 ^ c & 0xffffffffL));
    }
    return out;
  }

  /**
   * Splits the first 64 characters, in order, into chunks and closes a chunk when bits 0 and 2 of
   * the mix are both clear. It returns an array; joining it gives the prefix.
   */
  public String[] splitOnMask(String text) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2f1047f2;
    int c = 789596146;
    final String s = (text == null) ? "" : text;
    final int n = Math.min(s.length(), 64);
    final List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t;
      // c * b wraps, so it equals 1 only for particular bit patterns; in the usual case t takes a
      // shifted a and b is reset to c.
      if (c * b != 1) {
        t = a >>> (b & 0x1f);
        b = c;
      } else {
        t = b;
      }
      a += a - b;
      int u = t + (a + ch ^ b - b);
      b = b * seed ^ u;
      c = Integer.rotateLeft(b, seed & 0x1f) + ((seed | a) ^ a & 0x5a);
      sb.append(ch);
      if (((Integer.rotateLeft(c, 26) + b ^ a) & 5) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Emits one character in 32..95 for each of up to 64 positions, walking from last to first, so
   * the output length equals the number of characters read.
   */
  public String encodeMixed(String text) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2f104691;
    int c = 789595793;
    final String s = (text == null) ? "" : text;
    final int n = Math.min(s.length(), 64);
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int t = b + (seed + b);
      int shift = t & 0x1f;
      // The shift uses t & 0x1f and the comparison is signed, so a shifted into the sign bit
      // counts as less than 5.
      if (a << shift >= 5) {
        a -= c;
        b = t ^ (c ^ a ^ t >>> (c & 0x1f));
      } else {
        b = t + ((Integer.lowestOneBit(t) ^ c) + (c << shift));
      }
      int u = a ^ (c ^ seed);
      int w = c + (u >>> (seed & 0x1f));
      Integer.reverseBytes(b);
      // When b & 0x1f is 0 the unsigned shift returns b itself, so that pass doubles b.
      for (int j = 0; j < 2; j++) b += b >>> (b & 0x1f);
      a = u - (b + seed) * 87;
      c = w + seed * b;
      sb.append((char) (((Integer.rotateLeft(c, 19) + b ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Maps one int to another. A loop counting k from 3 down to 0 updates either b or c from a
   * shifted b, then the low two bits of f - x pick which of e, a or f is adjusted before the final
   * combine.
   */
  public int computeInt(int x) {
    int a = seed ^ x;
    int b = Integer.bitCount(a) ^ 0x2f1047ad;
    int c = 789596077;
    for (int k = 3; k >= 0; k--) {
      if ((b >>> (k & 0x1f)) <= 24) b ^= (a + x) * 247 + (Integer.reverse(c) ^ b);
      else c += a - k;
    }
    int d = b ^ (b ^ x);
    int e = d - ((a << (seed & 0x1f)) - (d << (seed & 0x1f)));
    int f = c ^ a * x;
    // - binds before &, so mode is (f - x) & 3, always 0..3.
    int mode = f - x & 3;
    if (mode == 0) e += Integer.rotateRight(f, x & 0x1f);
    else if (mode == 1) a = e + seed;
    else if (mode == 2) f ^= Integer.lowestOneBit(e);
    else if (mode == 3) e += Integer.rotateRight(e, x & 0x1f) + (e + f);
    else f *= x;
    return Integer.rotateLeft(f, 13) + e ^ a;
  }

  /**
   * Scales each of up to 32 doubles by a factor of 1 to 128 divided by |b| + 1. For example, a
   * masked mix of 3 gives factor 4.0, and b = -1 gives denominator 2.0, so 10.0 becomes 20.0. The
   * denominator is taken as a double, so b = Integer.MIN_VALUE does not overflow.
   */
  public double[] scaleDoubles(double[] values) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2f104731;
    int c = 789595953;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    final double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the 64-bit pattern to int keeps only the low 32 bits of the double's encoding.
      int bits = (int) Double.doubleToLongBits(values[i]);
      c += a - a + (Integer.reverseBytes(bits) ^ b);
      if ((b + a) * 983 >= b) {
        c = c - ((Integer.highestOneBit(a) ^ c) + Integer.rotateRight(c, seed & 0x1f)) + (a + bits);
      }
      a = (b ^ seed) - Integer.rotateRight(b, seed & 0x1f);
      b ^= (c << (bits & 0x1f)) - (bits ^ c);
      // Masking with 0x7f gives 0..127, so the multiplier is at least 1.0 and the divisor is at
      // least 1.0.
      out[i] = values[i] * (((Integer.rotateLeft(c, 27) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Hashes up to the first 64 characters, read last to first, starting from seedLocal ^ seed, so
   * the same text gives different results for different seedLocal values. Null or empty text
   * returns the mix of the starting registers.
   */
  public int hashStringSeeded(String text, int seedLocal) {
    int a = seedLocal ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x2f1048c9;
    int c = 789596361;
    final String s = (text == null) ? "" : text;
    final int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      for (int j = 4; j > 0; j--) {
        b = b * c ^ (b ^ seed);
        c -= Integer.rotateRight(b, seed & 0x1f) + (c + b);
      }
      a += (Integer.bitCount(ch) ^ c) - (b ^ b);
      c ^= Integer.highestOneBit(seed);
      int t = (c | c) ^ c & 0x2b4;
      b = t + ((ch + t) * 651 - (a + c));
    }
    // + and - bind before ^, so this returns (rotateLeft(c, 31) - b) ^ a.
    return Integer.rotateLeft(c, 31) - b ^ a;
  }

  /**
   * Folds x, y and seed into one int through two four-pass loops. The first alternates updates of
   * b and c on a test of seed ^ d against c; the second rebuilds c from b, d and its previous
   * value.
   */
  public int mixPairIntAlt(int x, int y) {
    int a = y ^ x ^ seed;
    Integer.reverseBytes(a);
    int b = a + 789596136;
    int c = 789596136 - (1579192272 + a) * 777;
    int d = (a + x) * 707;
    for (int j = 0; j < 4; j++) {
      if ((seed ^ d) != c) {
        b = c - x - (b ^ c);
      } else {
        c = (b | d) ^ b & 0x378;
      }
    }
    for (int j = 0; j < 4; j++) {
      c = ((b | d) ^ b & 0x34a) - (((c + c) * 797 ^ (d ^ c)) + d);
    }
    int e = b + ((seed | b) ^ b & 0x1c2);
    // Parsed as (rotateLeft(c, 28) - e) ^ d.
    return Integer.rotateLeft(c, 28) - e ^ d;
  }

  /**
   * Hashes up to 16 rows of up to 16 columns each, skipping null rows and reading each row from
   * right to left. The registers carry across cells and rows, so both order and position matter,
   * and a null or empty matrix returns the packing of the starting registers.
   */
  public long hashMatrix(int[][] matrix) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2f104678;
    int c = 789595768;
    final int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      final int cols = Math.min(row.length, 16);
      for (int cIdx = 0; cIdx < cols; cIdx++) {
        // cols is capped by this row's length, so cols - 1 - cIdx runs from the last kept column
        // down to 0 and never goes past the row.
        int v = matrix[r][cols - 1 - cIdx];
        int t = a + c ^ c;
        b ^= a * t + (a << (seed & 0x1f));
        for (int j = 0; j < 2; j++) {
          b ^= t - v;
          a ^= (Integer.bitCount(t) ^ b) + Integer.rotateRight(b, b & 0x1f);
        }
        a -= (Integer.reverse(a) ^ t) + (b ^ t);
        int u;
        // & binds before ^, so the test is ((a | b) ^ (a & 0x1d3)) == v; the first branch also
        // adjusts b, the second only sets u.
        if (((a | b) ^ a & 0x1d3) == v) {
          u = t + (seed + t);
          b ^= u + u - (Integer.lowestOneBit(u) ^ u);
        } else {
          u = t - ((seed + b) * 261 + t * b);
        }
        c = ((u + b) * 821 ^ u) - ((a | a) ^ a & 0x371);
      }
    }
    return (long) (Integer.rotateLeft(c, 4) + b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Combines x, y and seed into one int. d and e are derived from a and c, a three-pass loop
   * either rotates e by b & 0x1f or multiplies c by e, and the result XORs a rotated mix of b and
   * c with f and b.
   */
  public int mixTriple(int x, int y) {
    int a = y ^ x ^ seed;
    int b = Integer.bitCount(a) ^ 0x2f104646;
    int c = 789595718;
    if (b - b >= 789595718) {
      int t = 0x2f104646 ^ (789595718 + b ^ (seed ^ a));
      c = t + ((t | t) ^ t & 0xf2);
    } else {
      b += b - a;
    }
    int d = a + ((c | b) ^ c & 0x1e7 ^ a >> (c & 0x1f));
    int e = d + seed * d;
    for (int j = 0; j < 3; j++) {
      // e changes when the first branch runs, so the test against b is evaluated again on each
      // pass.
      if (Integer.rotateRight(e, j & 0x1f) >= b) e = Integer.rotateLeft(e, b & 0x1f);
      else c *= e;
    }
    int f = Integer.rotateLeft(e, seed & 0x1f) + (e ^ Integer.bitCount(e));
    return Integer.rotateLeft(Integer.rotateLeft(b, x & 0x1f) ^ ((b | c) ^ b & 0x160), 11) ^ f ^ b;
  }

  /**
   * Counts up to 32 trimmed items under keys with a hex suffix 0 to 1f. The item's hashCode feeds
   * b, and the low two bits of a + b pick one of four register updates, so the suffix depends on
   * both the text and the running state.
   */
  public Map<String, Integer> countWords(String[] items) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2f1046d4;
    int c = 789595860;
    final int n = (items == null) ? 0 : Math.min(items.length, 32);
    final Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String item = items[i];
      int h = (item == null) ? 0 : item.hashCode();
      int t = c - Integer.rotateLeft(c, seed & 0x1f);
      b = t - h - b * a;
      int mode = a + b & 3;
      if (mode == 0) {
        t = Integer.rotateLeft(t, t & 0x1f) - (t - seed);
      } else if (mode == 1) {
        b += ((a | a) ^ a & 0x274) + Integer.rotateLeft(a, t & 0x1f);
      } else if (mode == 2) {
        b -= seed * t;
      } else if (mode == 3) {
        a ^= (a ^ b) + a * t;
      } else {
        t ^= seed * b;
      }
      // t - t is 0, so c is set to t.
      c = t + (t - t);
      String base = (item == null) ? "" : item.trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(c, 20) - b ^ a) & 0x1f);
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Counts up to 32 trimmed items under keys with a hex suffix 0 to 1f. The item's hashCode
   * selects both t's formula input and the unsigned shift applied to it.
   */
  public Map<String, Integer> countWordsTrimmed(String[] items) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2f1048ff;
    int c = 789596415;
    final int n = (items == null) ? 0 : Math.min(items.length, 32);
    final Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String item = items[i];
      int h = (item == null) ? 0 : item.hashCode();
      a ^= ((b | a) ^ b & 0x2c8) + (Integer.highestOneBit(seed) ^ a);
      int t = (c * b >= c ? c * h : c * a + (b >>> (seed & 0x1f))) ^ b >>> (h & 0x1f);
      int mode = Integer.rotateLeft(a, b & 0x1f) & 3;
      // For mode 1 it subtracts b - b, which is 0, so a is unchanged; modes 2 and 3 subtract seed,
      // and mode 0 updates b instead.
      if (mode != 0) a -= mode != 1 ? seed : b - b;
      else b += (Integer.highestOneBit(t) ^ a) - b * b;
      c = a >>> (t & 0x1f);
      String base = (item == null) ? "" : item.trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(c, 22) + b ^ a) & 0x1f);
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Produces one byte per input byte, up to 32, from registers started at key ^ seed. Each byte
   * feeds c, a and b, then four passes move either c or b, and the output keeps the low 8 bits.
   */
  public byte[] mixBytes(byte[] values, int key) {
    int a = key ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x2f10465b;
    int c = 789595739;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    final byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = values[i];
      c ^= Integer.rotateLeft(b, v & 0x1f) - (b >>> (c & 0x1f));
      int t = b ^ Integer.rotateLeft(b, a & 0x1f) + (c + a) * 703;
      a = (a - (t ^ v ^ a * v) ^ c) - (t << (seed & 0x1f));
      b = t + (((v | t) ^ t & 0x141) + (t + c));
      for (int j = 0; j < 4; j++) {
        int u = b ^ c;
        // The comparison is signed, so u with its sign bit set is always at most c when c is
        // non-negative.
        if (u <= c) {
          c -= b - c + (a + c);
        } else {
          b += a + a - u;
        }
      }
      out[i] = (byte) (Integer.rotateLeft(c, 4) - b ^ a);
    }
    return out;
  }

  /**
   * Counts up to 32 trimmed items under keys with a hex suffix 0 to 1f. c is reset each step from
   * the item's hashCode plus a, so the suffix depends on the current item and on a.
   */
  public Map<String, Integer> countTokens(String[] items) {
    int a = seed;
    int c = Integer.bitCount(a) ^ 0x2f104656;
    final int n = (items == null) ? 0 : Math.min(items.length, 32);
    final Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String item = items[i];
      int h = (item == null) ? 0 : item.hashCode();
      int t = c - (Integer.reverseBytes(c) ^ a);
      // Parsed as a += ((t >> (t & 31)) <= t) ? constant : (t ^ a); the shift binds before the
      // comparison.
      a += t >> (t & 0x1f) <= t ? -1786773504 : t ^ a;
      c = (h + a) * 421;
      String base = (item == null) ? "" : item.trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(789595734, 2) - c ^ a) & 0x1f);
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Hashes up to 16 by 16 cells, skipping null rows and reading each row left to right. The mode
   * from (b + b) * 435 picks whether t, a or b is updated before two passes mix a and t.
   */
  public long hashMatrixAlt(int[][] matrix) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2f10494a;
    int c = 789596490;
    final int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      final int cols = Math.min(row.length, 16);
      for (int cIdx = 0; cIdx < cols; cIdx++) {
        int v = matrix[r][cIdx];
        int t = c - ((c | v) ^ c & 0x39);
        int mode = (b + b) * 435 & 3;
        if (mode == 0) {
          t = (v + b) * 717;
        } else if (mode == 1) {
          a = a - seed ^ a * seed;
        } else {
          // b ^ b is 0, so mode 3 adds (seed | b) ^ (b & 0x36e) and mode 2 adds a - b.
          b += mode != 2 ? (b ^ b) + ((seed | b) ^ b & 0x36e) : a - b;
        }
        for (int j = 0; j < 2; j++) {
          a += b ^ t;
          t -= (a | b) ^ a & 0x1b2;
        }
        b -= a * a - (a + b);
        a += t << (seed & 0x1f);
        c = t + (seed + a) * 695;
      }
    }
    return (long) (Integer.rotateLeft(c, 25) - b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Hashes up to 16 by 16 cells, skipping null rows and reading each row right to left. Each cell
   * updates c, a and b, then four passes and a three-way mode choice reshape c or a.
   */
  public long hashMatrixReverse(int[][] matrix) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2f1045ee;
    int c = 789595630;
    final int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      final int cols = Math.min(row.length, 16);
      for (int cIdx = 0; cIdx < cols; cIdx++) {
        int v = matrix[r][cols - 1 - cIdx];
        c = (c + b) * 737;
        int t = a ^ c * c;
        a = (seed + t) * 907 ^ Integer.rotateLeft(t, t & 0x1f);
        int shift = v & 0x1f;
        // Parsed as ((v + a) * 359) ^ ((b + (c >> shift)) >> (c & 0x1f)): + binds before >>, and
        // >> before ^.
        b = (v + a) * 359 ^ b + (c >> shift) >> (c & 0x1f);
        for (int j = 0; j < 4; j++) {
          if (((c | c) ^ c & 0x1c4) > c) {
            c = a - c ^ c;
          } else {
            c -= c >>> (c & 0x1f);
          }
        }
        int mode = Integer.rotateRight(b, a & 0x1f) & 3;
        if (mode == 0) {
          c = Integer.rotateRight(b, c & 0x1f) ^ c;
        } else if (mode == 1) {
          c += c << (seed & 0x1f);
        } else {
          a += c >> shift;
        }
      }
    }
    return (long) (Integer.rotateLeft(c, 20) - b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Renames keys as prefix + String.valueOf(key) + an unpadded hex mix and stores
   * String.valueOf(value). Registers a and c carry across entries, so suffixes depend on iteration
   * order; a null map gives an empty map.
   */
  public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
    int a = seed;
    Integer.reverseBytes(a);
    final Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    final String p = (prefix == null) ? "" : prefix;
    int c = 789595961;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      Integer.highestOneBit(c);
      for (int j = 0; j < 2; j++) {
        // c ^ c is 0, so each pass sets c to -(c + a); two passes give -(-(c + a) + a) = c, so c
        // leaves the loop unchanged.
        c = (c ^ c) - (c + a);
      }
      int t = (a + c) * 967;
      int u = seed + c + Integer.rotateLeft(t, t & 0x1f);
      for (int j = 0; j < 2; j++) {
        // u ^ (seed ^ u) is seed, so w is seed and u = w + (c - w) sets u to c.
        int w = u ^ (seed ^ u);
        u = w + (c - w);
      }
      a = t - ((seed + u) * 697 + (Integer.reverse(u) ^ t));
      c ^= a - u ^ (a + c) * 43;
      String nk = p + k + Integer.toHexString(Integer.rotateLeft(c, 18) + u ^ a);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Digests up to 64 characters, read last to first, starting from seedLocal ^ seed. Each
   * character goes through a three-pass update of c and b, then three squarings of c that fold
   * into b, and the final result XORs rotated c with a and b.
   */
  public int digestString(String text, int seedLocal) {
    int a = seedLocal ^ seed;
    int b = Integer.bitCount(a) ^ 0x2f104611;
    int c = 789595665;
    final String s = (text == null) ? "" : text;
    final int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      c += Integer.rotateRight(b, a & 0x1f) ^ (a ^ c);
      for (int k = 3; k > 0; k--) {
        c ^= c - ch + (Integer.reverseBytes(a) ^ a);
        b = a >> (k & 0x1f);
      }
      int t = a + ((b | ch) ^ b & 0x1bc);
      for (int j = 0; j < 3; j++) {
        // Squaring wraps to the low 32 bits of c * c; an even c gives an even square, so repeated
        // squaring can clear low bits.
        c *= c;
        b = c - b - Integer.rotateRight(c, j & 0x1f);
      }
      a = b - t + (c ^ t);
    }
    return Integer.rotateLeft(c, 5) ^ a ^ b;
  }

  /**
   * Maps one int to another: b, c, d and e are derived from seed ^ x and x itself, a four-pass
   * loop folds a and the top bit of e into d, and a two-pass loop with k = 2, 1 cross-feeds d and
   * e.
   */
  public int digestInt(int x) {
    int a = seed ^ x;
    int b = Integer.reverse(a) ^ 0x2f10497f;
    int c = (789596543 - (seed * a + (Integer.reverseBytes(x) ^ b))) * b ^ Integer.rotateRight(a, x & 0x1f);
    int d = b - (c + x);
    int e = (x ^ (c ^ c * a - (seed ^ a))) + (d << (d & 0x1f));
    Integer.reverseBytes(a);
    for (int i = 0; i < 4; i++) {
      d ^= ((a | a) ^ a & 0x1b) + (Integer.highestOneBit(e) ^ d);
    }
    for (int k = 2; k > 0; k--) {
      d ^= seed + e;
      e ^= e * a ^ (Integer.reverseBytes(k) ^ a);
    }
    // Parsed as (rotateLeft(e, 20) + d) ^ a.
    return Integer.rotateLeft(e, 20) + d ^ a;
  }
}
