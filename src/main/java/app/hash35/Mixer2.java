/*
 * Deterministic 32-bit mixing routines that turn bytes, ints, longs, int matrices, strings, maps
 * and doubles into scrambled values, 64-bit digests, bucket counts, split strings or sorted
 * arrays. Each method seeds a few local int registers from fixed constants and the field key, then
 * updates them once per element so that state carries from one step to the next. Array and string
 * inputs are truncated, usually to 32 elements, 64 characters or 16 by 16 entries, and null
 * arrays, strings and maps are treated as empty. No method writes a field, but every method reads
 * key, so assigning key changes all later results. Long digests put a mixed 32-bit value in the
 * high word and one register, unsigned, in the low word.
 */
package app.hash35;

import app.hash58.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only the key and salt fields; every method builds its own local registers, so calls on one
 * instance do not influence each other's results.
 */
public final class Mixer2 {
  /**
   * Mixing key read by every method; it is public and mutable, so changing it after construction
   * changes all subsequent outputs for the same inputs.
   */
  public int key = 480765;

  /**
   * Set once by the constructor and final; scrambleBytesAlt declares a local of the same name,
   * which hides this field inside that method.
   */
  public final long salt;

  /**
   * Only salt is assigned here; key keeps its field initializer.
   */
  public Mixer2() {
    this.salt = 966859855L;
  }

  public byte[] mixBytes(byte[] input, int seed) {
    int k = seed ^ key;
    int a = 966860851;
    int b = Integer.reverse(k) ^ 0x39a12033;

    // Caps the work at 32 bytes: a 40-byte input yields a 32-byte result, and null or empty input
    // skips the loop and returns a zero-length array.
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte ch = input[i];
      Integer.rotateLeft(k, key & 0x1f);

      // Three rounds of a -= a * b; int arithmetic wraps at 32 bits, so an overflowing product is
      // part of the mix and never throws.
      for (int r = 0; r < 3; r++) {
        a -= a * b;
      }

      int t = a + (Integer.reverse(a) ^ b ^ (Integer.highestOneBit(a) ^ a));
      a = t - (t << (key & 0x1f));
      int c = b | a;
      // By precedence this is k ^= (b & 0x393) ^ c, because & binds tighter than ^.
      k ^= b & 0x393 ^ c;

      // By precedence this is (key + b) & 3, so mode is 0 to 3 even for negative sums, and exactly
      // one of the four branches runs.
      int mode = key + b & 3;
      if (mode == 0) {
        k += Integer.highestOneBit(a) ^ k;
      } else if (mode == 1) {
        k -= k + b + (a & 0xb9 ^ c);
      } else if (mode == 2) {
        k ^= Integer.reverseBytes(k) ^ b;
      } else {
        a ^= (k + a) * 893 + (b ^ k);
      }

      // The cast keeps only the low 8 bits of the rotated and xored value.
      out[i] = (byte) (Integer.rotateLeft(a, 23) ^ k ^ b);
    }

    return out;
  }

  public long digestLongs(long[] input) {
    int a = key;
    int b = 966859946;
    int c = Integer.reverse(a) ^ 0x39a11caa;

    int n = input == null ? 0 : Math.min(input.length, 32);

    for (int i = 0; i < n; i++) {
      long v = input[i];
      // Folds the long into an int by xoring its halves: for v = 0x0000000100000002L the unsigned
      // shift gives 1, so k = 3.
      int k = (int) (v ^ v >>> 32);

      // Two rounds; whether c + key equals a decides between the xor update of a and the multiply
      // update of c.
      for (int r = 2; r > 0; r--) {
        if (c + key != a) {
          a ^= Integer.bitCount(k) ^ c ^ c - a;
        } else {
          c += (key + c) * 633 ^ c + c;
        }
      }

      int t = b - (a ^ key);
      int u = c + c;
      int w;
      // u is c + c, which equals c in 32-bit arithmetic only when c is 0.
      if (u == c) {
        a += (a << (c & 0x1f)) + u;
        w = t - ((key | a) ^ a & 0x231);
      } else {
        w = t + Integer.rotateRight(t, a & 0x1f);
      }

      int p = w ^ ((k | c) ^ c & 0x2f3);
      int q = a - ((p + p) * 301 ^ ((p | c) ^ p & 0x28e));
      b = p + (q + q);
      a = q ^ ((key | b) ^ b & 0x38a);
    }

    // Shift and & bind tighter than ^, so this is (high << 32) ^ (b & 0xffffffffL); masking b
    // stops its sign extension from overwriting the high word. Example: a high value of 1 and b =
    // -1 give 0x00000001FFFFFFFFL.
    return (long) (Integer.rotateLeft(b, 28) - c ^ a) << 32 ^ b & 0xffffffffL;
  }

  public long digestIntMatrix(int[][] rows) {
    int a = key;
    int b = 966860244;
    int c = Integer.reverse(a) ^ 0x39a11dd4;

    int n = rows == null ? 0 : Math.min(rows.length, 16);

    for (int i = 0; i < n; i++) {
      if (rows[i] == null) continue;

      // Rows are capped independently, so ragged rows are allowed and a 20-wide row contributes
      // its first 16 entries.
      int m = Math.min(rows[i].length, 16);

      for (int j = 0; j < m; j++) {
        // m - 1 - j walks backwards: with m = 3, j = 0, 1, 2 reads indexes 2, 1, 0.
        int x = rows[i][m - 1 - j];

        for (int r = 1; r > 0; r--) {
          // Compares a shifted left by b's low five bits with a itself; bits lost in the shift
          // decide the branch.
          if (a << (b & 0x1f) < a) {
            b += Integer.highestOneBit(a) ^ a ^ a >> (c & 0x1f);
          } else {
            b -= c >> (key & 0x1f);
          }
        }

        b += (key ^ a) - (b - c);
        a -= c * a;
        c -= Integer.rotateRight(a, a & 0x1f) ^ (c + b) * 609;
      }
    }

    // Same packing as the other long digests: mixed value in the high word, b unsigned in the low
    // word.
    return (long) (Integer.rotateLeft(b, 21) ^ a ^ c) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Distributes the first 64 characters, read from last to first, among three counters; the array
   * has length 3 and its sum lies between the character count and four times it.
   */
  public int[] hashIntoBuckets(String s) {
    int a = key;
    int b = 966860210;
    int c = Integer.reverseBytes(a) ^ 0x39a11db2;

    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);

    int[] buckets = new int[3];

    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);

      int t = c + (b - ch - (c - key));
      for (int r = 3; r > 0; r--) {
        // a + a != a holds for every a except 0, so the second update runs only while a is zero.
        if (a + a != a) {
          t -= key ^ a;
        } else {
          t += t * t - (a + t) * 365;
        }
      }

      a += a + b - t * t;
      c = t - ((a ^ t) - (b + t));
      b += c + ch;

      for (int r = 0; r < 4; r++) {
        c = c + (c * b - (c + ch)) ^ a + a;
      }

      // Masking with 0x7fffffff clears the sign bit so % 3 gives 0, 1 or 2; a mixed value of -1
      // becomes 2147483647 and lands in bucket 1, and (c & 3) + 1 adds a weight from 1 to 4.
      buckets[((Integer.rotateLeft(b, 13) ^ a ^ c) & 0x7fffffff) % 3] += (c & 3) + 1;
    }

    return buckets;
  }

  public long digestRows(int[][] rows) {
    int a = key;
    int b = 966860525;
    int c = Integer.reverseBytes(a) ^ 0x39a11eed;

    // Up to 16 rows of up to 16 entries, null rows skipped; a, b and c carry across rows, so row
    // order affects the digest.
    int n = rows == null ? 0 : Math.min(rows.length, 16);

    for (int i = 0; i < n; i++) {
      if (rows[i] == null) continue;

      int m = Math.min(rows[i].length, 16);

      for (int j = 0; j < m; j++) {
        int v = rows[i][m - 1 - j];

        int t = a >> (key & 0x1f);
        int u = a - (b + a - (v ^ t));
        int w = u - u;
        int sw = w & 3;

        if (sw == 0) {
          b ^= b + b;
        } else if (sw == 1) {
          t -= u - b;
        } else {
          b -= w;
        }

        // (t | t) equals t and & binds before ^, so the first term is t ^ (t & 0x394).
        c = ((t | t) ^ t & 0x394) - (t >> (t & 0x1f)) + t;
        b ^= Integer.rotateLeft(u, u & 0x1f);
        // By precedence this is u ^ ((u >>> (b & 0x1f)) + ((c | b) ^ (c & 0x27e))), because +
        // binds tighter than ^.
        a = u ^ (u >>> (b & 0x1f)) + ((c | b) ^ c & 0x27e);
      }
    }

    return (long) (Integer.rotateLeft(b, 18) - c ^ a) << 32 ^ b & 0xffffffffL;
  }

  public int scrambleInt(int value) {
    int x = key ^ value;

    int a = 0x39a11d17 ^ Integer.bitCount(x);
    int b = x + 1933720110;
    int c = (a + b) * 801;
    int d = b + ((Integer.bitCount(a) ^ a) + (c ^ a));

    // Signed comparison: any negative value ^ c takes the first branch, as does any value below
    // 15.
    if ((value ^ c) < 15) {
      int t = c - ((c + c) * 641 - ((a | a) ^ a & 0x3ad));
      c = t + d * t;
    } else {
      a -= a * c;
    }

    int e = (c ^ a) - (d + d) * 209 ^ a;

    // The loop body runs exactly once, with r = 1.
    for (int r = 1; r > 0; r--) {
      if (e - d != d) {
        d += (key + c) * 329;
      } else {
        e ^= d - c;
      }
    }

    // By precedence this is c ^ (rotateLeft(d, 24) + e).
    return c ^ Integer.rotateLeft(d, 24) + e;
  }

  public String scrambleText(String s) {
    int a = key;
    int b = 0x39a11d6f ^ Integer.bitCount(a);

    String str = s == null ? "" : s;
    // At most 64 characters, giving one output character per input position.
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      str.charAt(i);

      int rot = Integer.rotateLeft(b, b & 0x1f);
      a ^= (b | a) ^ b & 0x1c6;
      int shift = rot & 0x1f;
      b = (b + rot) * 563 + (a >>> shift);

      // highestOneBit(key) is key's top set bit, or 0 when key is 0; the comparison is signed.
      if ((Integer.highestOneBit(key) ^ b) >= 7) {
        rot -= a << (key & 0x1f) ^ Integer.rotateLeft(rot, a & 0x1f);
        b ^= (rot + b) * 811 - ((a | rot) ^ a & 0x201);
      } else {
        a -= Integer.rotateRight(b, shift) ^ a - key;
      }

      // Keeping six bits and adding 32 puts each output character between space (32) and '_' (95);
      // low bits 0x3f give 95.
      char out = (char) (((Integer.rotateLeft(rot ^ key * b, 19) ^ a ^ b) & 0x3f) + 32);
      sb.append(out);
    }

    return sb.toString();
  }

  public long foldMatrix(int[][] rows) {
    int a = key;
    int b = 966860309;
    int c = Integer.reverseBytes(a) ^ 0x39a11e15;

    // Up to 16 rows of up to 16 entries, null rows skipped, each row read from its last kept entry
    // back to its first.
    int n = rows == null ? 0 : Math.min(rows.length, 16);

    for (int i = 0; i < n; i++) {
      if (rows[i] == null) continue;

      int m = Math.min(rows[i].length, 16);

      for (int j = 0; j < m; j++) {
        int v = rows[i][m - 1 - j];

        c += a * c;
        // v & 0x1f picks a shift of 0 to 31, so here only the entry's low five bits affect b.
        b += (a >>> (v & 0x1f)) + (b + c) * 179;
        a ^= (a ^ c) - ((b | c) ^ b & 0x376);
        Integer.lowestOneBit(v);
        Integer.reverseBytes(a);

        // Four rounds folding c into b; & binds before ^ in the last term.
        for (int r = 0; r < 4; r++) {
          b ^= (b ^ c) + ((b | c) ^ b & 0x1f1);
        }
      }
    }

    return (long) (Integer.rotateLeft(b, 13) + c ^ a) << 32 ^ b & 0xffffffffL;
  }

  public int mixInt(int in) {
    // A new HashMixer3 is created on each call and its mixInt result becomes the seed mixed with
    // key below.
    int seed = new HashMixer3().mixInt(in);
    int a = 966860604;
    int b = Integer.reverse(key ^ seed) ^ 0x39a11f3c;

    int c = b - (b ^ b);
    int d = c + 966860604;
    int e = d * 547;
    int f = e ^ d * 591772980 + Integer.rotateRight(e, seed & 0x1f);

    // Three rounds update f from a, then a from key.
    for (int i = 0; i < 3; i++) {
      f += Integer.reverse(a) ^ f;
      a ^= a - key ^ (a ^ a);
    }

    // By precedence this is f ^ (rotateLeft(a, 10) - c).
    return f ^ Integer.rotateLeft(a, 10) - c;
  }

  public byte[] mixBytesSeeded(byte[] input, int seed) {
    // seed is xored with key and then reused as a mutable register alongside output and leaker.
    seed = seed ^ key;
    int output = 966860722;
    int leaker = Integer.reverseBytes(seed) ^ 0x39a11fb2;
    // Length is min(input.length, 32), or 0 for null; looping to out2.length keeps input[i] in
    // range.
    byte[] out2 = new byte[input == null ? 0 : Math.min(input.length, 32)];
    for (int i = 0; i < out2.length; i++) {
      int[] holder = new int[3];
      // Bytes are signed, so 0xFF arrives as -1 and sign-extends when mixed into ints.
      byte ch = input[i];
      int t = leaker ^ ((output | ch) ^ output & 0x24d);
      leaker = t - ((output ^ seed) + (Integer.reverse(output) ^ t));
      holder[0] = Integer.rotateRight(output, key & 0x1f);
      // The byte's low five bits pick the shift, so -1 gives 31.
      int shift = ch & 0x1f;
      holder[1] = leaker << shift;
      holder[2] = seed - output;
      // Each holder slot is folded into output once, in order 0, 1, 2.
      for (int j = 0; j < 3; j++) {
        output += output - holder[j] + (holder[j] + output) * 301;
      }
      output ^= Integer.rotateRight(seed, shift) - (seed + output);
      // By precedence this is (leaker * ch) & 3, so the low two bits of the product pick the case.
      switch (leaker * ch & 3) {
        case 0: leaker = output >>> (key & 0x1f); break;
        case 1: seed = Integer.rotateRight(leaker, shift) ^ (leaker + leaker) * 447; break;
        case 2: seed ^= (output << (leaker & 0x1f)) - ((ch | output) ^ output & 0xe5); break;
        case 3: leaker += (seed | seed) ^ seed & 0x220; break;
        default: output -= (output | seed) ^ output & 0x41;
      }
      // Only the low 8 bits of the final xor are stored.
      out2[i] = (byte) (Integer.rotateLeft(output, 29) ^ seed ^ leaker);
    }
    return out2;
  }

  public byte[] scrambleBytes(byte[] input, int seed) {
    // state starts as seed ^ key; running and mix carry from one byte to the next.
    int state = seed ^ key;
    int running = 966860702;
    int mix = Integer.bitCount(state) ^ 0x39a11f9e;

    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte ch = input[i];
      int a = mix - ((running + key) * 419 + (Integer.bitCount(key) ^ state));
      running = ((running & 0x362 ^ (running | running)) + ch) * 211 ^ ((state | a) ^ state & 7);

      // Compared with the signed byte, so bytes 0x80 to 0xFF count as -128 to -1 here.
      if (((a | running) ^ a & 0x30a) > ch) {
        int b = a ^ (state + a) * 239;
        int c = key + b;
        a = (Integer.bitCount(b) ^ state) + c;
      } else {
        // state - (key + state) leaves state equal to -key.
        state -= key + state;
      }

      mix = a ^ (Integer.reverseBytes(a) ^ running ^ ((running | a) ^ running & 0x16b));
      out[i] = (byte) (Integer.rotateLeft(running, 21) ^ state ^ mix);
    }

    return out;
  }

  /**
   * Splits the first 64 characters, taken in reverse, into consecutive chunks; each character
   * joins the open chunk, which closes when bits 1 and 2 of a mixed value are both clear.
   * Concatenating the chunks gives those characters reversed, so "abc" yields pieces of "cba",
   * such as ["cb", "a"].
   */
  public String[] splitChunks(String input) {
    int a = key;
    int b = 966860624;
    int c = Integer.reverse(a) ^ 0x39a11f50;

    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);

    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);

      int t = b + Integer.rotateLeft(a, key & 0x1f);
      a = c + ch;
      // By precedence this is (c + c) & 3.
      int mode = c + c & 3;

      if (mode == 0) {
        c ^= a >> (ch & 0x1f);
      } else if (mode == 1) {
        t += c - t;
      } else if (mode == 2) {
        c += t - a;
      } else if (mode == 3) {
        a -= ((key | t) ^ t & 0x1df) - (t - a);
      } else {
        t += (c >>> (a & 0x1f)) + key * t;
      }

      b = t + c;

      sb.append(ch);

      // & 6 tests bits 1 and 2; when both are clear the chunk ends after the current character.
      if (((Integer.rotateLeft(b, 5) - c ^ a) & 6) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Flushes the last open chunk; the length check keeps empty strings out, so null or empty
    // input returns a zero-length array.
    if (sb.length() > 0) {
      chunks.add(sb.toString());
    }

    String[] out = new String[chunks.size()];
    int i = 0;

    for (String chunk : chunks) {
      out[i++] = chunk;
    }

    return out;
  }

  /**
   * Reversed chunking like splitChunks with its own mixer; a token closes when bits 0 and 2 of the
   * mixed value are both clear.
   */
  public String[] splitByHash(String input) {
    int a = key;
    int b = 966860210;
    int c = Integer.reverse(a) ^ 0x39a11db2;

    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);

    List<String> tokens = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);

      int t = a - (((a | a) ^ a & 0x39) + (a ^ ch));
      int u = b - Integer.rotateLeft(b, ch & 0x1f);

      for (int r = 4; r > 0; r--) {
        // u + t != t holds unless u is 0.
        if (u + t != t) {
          u -= u + u ^ u - ch;
        } else {
          c -= Integer.highestOneBit(c) ^ c;
        }
      }

      b = u + ((key | t) ^ t & 0x2ea ^ (u ^ u));
      a = Integer.rotateRight(c, t & 0x1f) + (c - t);
      c = a ^ c ^ c;

      // The product wraps, so even large registers can fall below the character code and take the
      // first branch.
      if ((b + c) * 885 < ch) {
        b = key + c;
        a = Integer.rotateLeft(a, c & 0x1f) - (a + b) * 329;
      } else {
        c -= (Integer.reverseBytes(a) ^ c) + (Integer.reverse(key) ^ c);
      }

      sb.append(ch);
      if (((Integer.rotateLeft(b, 26) ^ a ^ c) & 5) == 0) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Appending only a nonempty remainder means no token is empty.
    if (sb.length() > 0) tokens.add(sb.toString());

    String[] out = new String[tokens.size()];
    int i = 0;

    for (String t : tokens) {
      out[i++] = t;
    }

    return out;
  }

  public long digestLongArray(long[] in) {
    int a = key;
    int b = 966860448;
    int c = Integer.bitCount(a) ^ 0x39a11ea0;

    int n = in == null ? 0 : Math.min(in.length, 32);

    for (int i = 0; i < n; i++) {
      long v = in[i];
      // Each long is folded to an int by xoring its halves, as in digestLongs.
      int k = (int) (v ^ v >>> 32);

      int shift = b & 0x1f;
      int t = a ^ Integer.rotateRight(a, shift);

      // Branches on whether t shifted left by b's low five bits equals 12.
      if (t << shift != 12) {
        int u = t << (t & 0x1f);
        b = u - (u + t);
      } else {
        c += Integer.rotateRight(t, k & 0x1f);
      }

      // c - (c + c) * 921 equals c * -1841, wrapping at 32 bits.
      c -= (c + c) * 921;
      a = t - (((t | b) ^ t & 0x241) - key * t);
      b = b ^ Integer.rotateRight(c, a & 0x1f) + (c + b) ^ ((c | c) ^ c & 0x200);
    }

    // Mixed value in the high word, b unsigned in the low word.
    return (long) (Integer.rotateLeft(b, 19) + c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Maps the first 64 characters, read forward, to printable characters one for one; a and b carry
   * between positions, so each output also depends on earlier characters.
   */
  public String scrambleString(String input) {
    int a = key;
    int b = 0x39a11d4d ^ Integer.reverseBytes(a);

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int c = b << (b & 0x1f);
      int e = a + (b - a + (a ^ ch));
      // By precedence this is (c + c) & 3.
      int mode = c + c & 3;

      if (mode == 0) {
        c ^= c + e ^ ((c | ch) ^ c & 0x11f);
      } else if (mode == 1) {
        c += e * b - key * b;
      } else if (mode == 2) {
        b = c + e + (e << (ch & 0x1f));
      } else if (mode == 3) {
        c += e - b ^ Integer.rotateRight(b, ch & 0x1f);
      } else {
        c -= (e | c) ^ e & 0x41 ^ (Integer.reverseBytes(c) ^ b);
      }

      // Four rounds; a signed comparison of t with the round index decides whether b is replaced
      // by e * c or increased by t.
      for (int j = 0; j < 4; j++) {
        int t = e + c;
        if (t < j) {
          b = e * c;
        } else {
          b += t;
        }
      }

      a = e - (e ^ c);

      // Six low bits plus 32 keep each output between space and '_'.
      char safe = (char) (((Integer.rotateLeft(ch * a - Integer.rotateRight(b, b & 0x1f) ^ c, 26) - b ^ a) & 0x3f) + 32);
      out.append(safe);
    }

    return out.toString();
  }

  /**
   * Five-bucket version of the weighted count: characters are read last to first, each adds 1 to 4
   * to one bucket, and the array has length 5.
   */
  public int[] countBuckets5(String input) {
    int a = key;
    Integer.reverse(a);

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    int[] buckets = new int[5];
    int b = 966860108;

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int shift = b & 0x1f;
      // The unsigned shift count comes from b's own low five bits.
      int c = b >>> shift;
      int z;

      if (((a | c) ^ a & 0x134) > 18) {
        z = c - (b - c + ((b | ch) ^ b & 0x1b9));
        b -= z ^ z;
      } else {
        z = c + (b * c - (c >> shift));
      }

      for (int r = 4; r > 0; r--) {
        // Compares the mix with the round counter r, which runs 4 down to 1.
        if (((b | z) ^ b & 0xa2) == r) {
          z = ((z | a) ^ z & 0x3d0) + (z ^ Integer.highestOneBit(key));
        } else {
          z -= Integer.lowestOneBit(a) ^ b;
        }
      }

      a ^= a - z + (z - ch);
      b = (b ^ b - a - (z >> (key & 0x1f))) + ch + (z - z);

      // Clearing the sign bit keeps % 5 in 0 to 4.
      int bin = ((Integer.rotateLeft(b, 30) ^ a ^ z) & 0x7fffffff) % 5;
      buckets[bin] = buckets[bin] + ((z & 3) + 1);
    }

    return buckets;
  }

  public byte[] scrambleBytesAlt(byte[] input, int seed) {
    int state = seed ^ key;
    // Local register that hides the final field of the same name for the rest of this method.
    int salt = 966860347;
    int running = Integer.reverse(state) ^ 0x39a11e3b;

    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte ch = input[i];

      // salt * salt wraps at 32 bits.
      running -= salt * salt;
      int a = salt + ((salt ^ salt) + ((running | running) ^ running & 0x122)) ^ Integer.rotateLeft(state, key & 0x1f) - (state - running);
      int b;
      // & binds before ^, so the left side is (a | key) ^ (a & 0x209), compared with a.
      if (((a | key) ^ a & 0x209) != a) {
        b = a - (running + key - (running + running));
        state += Integer.lowestOneBit(key) ^ state;
      } else {
        b = a - (Integer.bitCount(key) ^ a ^ (Integer.highestOneBit(a) ^ a));
      }
      state += state + b ^ Integer.rotateRight(b, state & 0x1f);
      salt = b + ((key | running) ^ running & 0x2ad);

      out[i] = (byte) (Integer.rotateLeft(salt, 13) ^ state ^ running);
    }

    return out;
  }

  public long hashRows(int[][] rows) {
    int a = key;
    int b = 966859932;
    int c = Integer.reverseBytes(a) ^ 0x39a11c9c;

    // Up to 16 rows of up to 16 entries, null rows skipped; a, b and c persist across rows.
    int n = rows == null ? 0 : Math.min(rows.length, 16);

    for (int i = 0; i < n; i++) {
      if (rows[i] == null) continue;

      int m = Math.min(rows[i].length, 16);

      for (int j = 0; j < m; j++) {
        int v = rows[i][m - 1 - j];

        // Each entry enters through a, via (b + v) * 965 plus v + c.
        a -= (b + v) * 965 + (v + c);
        int e = c + Integer.rotateLeft(b, b & 0x1f);

        // Two rounds alternating b and a; e stays fixed within them.
        for (int r = 0; r < 2; r++) {
          b -= key ^ a;
          a ^= (e | e) ^ e & 0xf0;
        }

        c = e + (e + key + ((key | e) ^ e & 0x12a));
      }
    }

    // Mixed value in the high word, b unsigned in the low word.
    return (long) (Integer.rotateLeft(b, 27) + c ^ a) << 32 ^ b & 0xffffffffL;
  }

  public int hashStringSeeded(String s, int seed) {
    // x starts as seed ^ key and, with a and c, is updated once per character for at most 64
    // characters.
    int x = seed ^ key;

    int a = 966859950;
    int c = Integer.reverse(x) ^ 0x39a11cae;

    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);

    for (int i = 0; i < n; i++) {
      str.charAt(n - 1 - i);

      int t = x ^ (Integer.reverse(key) ^ c ^ (Integer.reverse(x) ^ a));
      int u = c | a;
      c = u ^ a & 0x30e ^ (a & 0x37a ^ u);
      x = (t ^ c) - ((a | a) ^ a & 0x373);

      // Two inner steps; a's low five bits set the unsigned shift of x.
      for (int j = 0; j < 2; j++) {
        a ^= key + c;
        c += x >>> (a & 0x1f);
      }
    }

    // By precedence this is (rotateLeft(a, 3) + c) ^ x.
    return Integer.rotateLeft(a, 3) + c ^ x;
  }

  /**
   * Turns up to 32 ints into running longs: each step packs a 64-bit value from a, b and c and
   * subtracts it from a total, and out[i] holds the total after i + 1 steps.
   */
  public long[] cumulativeLongs(int[] in) {
    int a = key;
    int b = 966860181;
    int c = Integer.reverse(a) ^ 0x39a11d95;

    int n = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];

    // Starts at 0 and wraps silently on long overflow.
    long running = 0;

    for (int i = 0; i < n; i++) {
      int k = in[i];

      int d = c - (a * b - (Integer.bitCount(k) ^ b)) - (b + a) * 569;
      a ^= (k + a) * 941 ^ (a + a) * 353;

      if (a + key > d) {
        b ^= key + b + (d - b);
        c = d ^ a ^ (Integer.reverse(a) ^ d);
      } else {
        c = d ^ (b << (key & 0x1f) ^ d >>> (b & 0x1f));
      }

      // Widening before the shift keeps the high word; with running at 0, out[0] is the negated
      // first packed value.
      running -= (long) (Integer.rotateLeft(b, 30) + c ^ a) << 32 ^ b & 0xffffffffL;

      out[i] = running;
    }

    return out;
  }

  /**
   * Maps up to 32 ints to an equal-length array; a, b and c carry between elements, so each output
   * depends on earlier inputs.
   */
  public int[] mixIntArray(int[] in) {
    int a = key;
    int b = 966860433;
    int c = Integer.reverseBytes(a) ^ 0x39a11e91;

    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];

      int d;
      // Compares b shifted left by v's low five bits with a.
      if (b << (v & 0x1f) != a) {
        d = c - ((key ^ c) - ((c | v) ^ c & 0x2e5));
        b = c - key;
      } else {
        d = c + (c + a ^ c * b);
      }

      b -= d + v;
      int t = b - b;

      for (int j = 0; j < 4; j++) {
        if (b + a != j) {
          a -= Integer.highestOneBit(t) ^ a;
        } else {
          a ^= key + a - ((a | t) ^ a & 0xd9);
        }
      }

      c = t + (b - key);

      // By precedence this is (rotateLeft(b, 13) + c) ^ a.
      out[i] = Integer.rotateLeft(b, 13) + c ^ a;
    }

    return out;
  }

  public int combineInts(int x, int y) {
    // y enters only through k, while x is also reused on its own in later steps.
    int k = y ^ x ^ key;
    int a = 966860849;
    int b = Integer.bitCount(k) ^ 0x39a12031;

    // Three rounds, i = 3, 2, 1; when taken, b += b * i multiplies b by i + 1.
    for (int i = 3; i > 0; i--) {
      if ((Integer.reverseBytes(k) ^ a) > a) {
        a += Integer.rotateLeft(a, a & 0x1f) ^ (b ^ x);
      } else {
        b += b * i;
      }
    }

    int c = a - (k + x) * 157;
    int d = (k + c ^ (c ^ k)) - (c + x) * 837;
    int e = c ^ (b ^ d);

    // Rounds i = 0, 1, 2; for i = 0, e * i is 0, so the first branch runs whenever e is nonzero.
    for (int i = 0; i < 3; i++) {
      if (e * i != e) {
        d = Integer.rotateRight(e, b & 0x1f) + (Integer.reverseBytes(x) ^ e);
      } else {
        b += e - key;
      }
    }

    return Integer.rotateLeft(e, 31) - b ^ d;
  }

  public long digestLongsAlt(long[] in) {
    int a = key;
    int b = 966860604;
    int c = Integer.bitCount(a) ^ 0x39a11f3c;

    int n = in == null ? 0 : Math.min(in.length, 32);

    for (int i = 0; i < n; i++) {
      long v = in[i];

      b = b & 0x2b3 ^ (key | b);
      int d = c - a - (b + a);
      int e = a ^ (Integer.rotateRight(d, (int) (v ^ v >>> 32) & 0x1f) ^ d >>> (a & 0x1f));

      for (int j = 1; j >= 0; j--) {
        if ((key ^ d) == e) {
          d ^= (e + d) * 591;
        } else {
          e = e * j + (b + e) * 343;
        }
      }

      a = e ^ b;
      c = d + (b + d - (b >> (key & 0x1f)));
    }

    return (long) (Integer.rotateLeft(b, 12) ^ a ^ c) << 32 ^ b & 0xffffffffL;
  }

  public int[] mixIntArrayAlt(int[] input) {
    int a = key;
    int b = 966860110;
    int c = Integer.bitCount(a) ^ 0x39a11d4e;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = input[i];
      int d = a + (b + b - (b ^ a));

      for (int j = 3; j >= 0; j--) {
        c ^= (b ^ Integer.bitCount(c)) - d * x;
        b = (d | j) ^ d & 0x383;
      }

      int mode = b * d & 3;
      if (mode == 0) d = Integer.lowestOneBit(b) ^ c ^ (x + c) * 369;
      else if (mode == 1) d ^= (x + b) * 543;
      else if (mode == 2) c -= (Integer.reverseBytes(b) ^ c) + (b ^ b);
      else if (mode == 3) b += Integer.rotateRight(b, b & 0x1f) + (key ^ d);
      else d ^= c - c + x * b;

      int e = d - (c >> (d & 0x1f));
      int f = b + (c + c - Integer.rotateLeft(c, e & 0x1f));
      a = e - (c ^ c ^ ((key | c) ^ c & 0x3d9));
      b = f ^ c * a;
      out[i] = Integer.rotateLeft(b, 9) + c ^ a;
    }
    return out;
  }

  public int combinePair(int x, int y) {
    int k = y ^ x ^ key;
    int b = 966860250;
    int a = (Integer.reverseBytes(k) ^ 0x39a11dda) + (k + x - (966860250 >>> (key & 0x1f))) ^ (Integer.reverseBytes(key) ^ k);
    int c = k + (((a | 0x39a11dda) ^ a & 0x2e2) - 966860250 * k);

    // The loop body runs once, with i = 0.
    for (int i = 0; i < 1; i++) {
      if ((c + i) * 271 == a) {
        c += c - b;
      } else {
        b -= (b + a) * 607;
      }
    }

    int shift = a & 0x1f;
    int d = c + (x + a - (b >>> shift));

    // The do-while runs with i = 3, 2, 1; running at least once guarantees e is assigned before
    // the return.
    int i = 3;
    int e;
    do {
      // a - a is 0, so this xors d with its own rotation by a's low five bits.
      d ^= a - a ^ Integer.rotateRight(d, shift);
      e = d * i ^ (Integer.reverse(d) ^ d);
    } while (--i > 0);

    return Integer.rotateLeft(e, 30) + a ^ d;
  }

  public int mixSingle(int x) {
    int k = x ^ key;
    int a = 0x39a11c9f ^ Integer.reverse(k);
    int shift = k & 0x1f;
    int rot = Integer.rotateRight(k, shift);
    int b = rot + (rot << shift ^ rot >>> (a & 0x1f));
    int c = a ^ (a + a) * 703 - b * a;
    // By precedence this is ((b + b * key) << (key & 0x1f)) ^ (k - c).
    int d = b + b * key << (key & 0x1f) ^ k - c;

    if ((Integer.highestOneBit(c) ^ k) >= 22) {
      d += Integer.reverseBytes(key) ^ k ^ d + d;
      c += c + k ^ (c ^ d);
    } else {
      k += (key | k) ^ k & 0x363 ^ c - c;
    }

    // lowestOneBit(k) ^ k clears k's lowest set bit; for k = 6 that gives 4, and 4 & 3 = 0.
    int mode = (Integer.lowestOneBit(k) ^ k) & 3;
    if (mode == 0) {
      k = c * d - ((key | d) ^ d & 0x292);
    } else if (mode == 1) {
      k ^= d >> (k & 0x1f);
    } else {
      c ^= Integer.rotateRight(k, c & 0x1f);
    }

    return k ^ Integer.rotateLeft(d, 22) ^ c;
  }

  public long digestWide(long[] in) {
    int a = key;
    int b = 966859858;
    int c = Integer.reverseBytes(a) ^ 0x39a11c52;

    // One round per kept element, counting down from index n - 1.
    int n = in == null ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long v = in[n - 1 - i];

      int d = a + (a + c - (b + b) * 275);
      a = Integer.rotateRight(d, d & 0x1f);
      c += b - b;
      b += c + c + Integer.rotateLeft(a, c & 0x1f);
      Integer.rotateRight(c, a & 0x1f);

      for (int j = 0; j < 3; j++) {
        // c ^ (c ^ a) is a, so each round sets c to a.
        c ^= c ^ a;
      }

      // Four rounds branch on whether a - c equals b.
      for (int j = 4; j > 0; j--) {
        if (a - c != b) {
          a ^= (c + c) * 321 - Integer.rotateRight(b, c & 0x1f);
        } else {
          a += Integer.rotateRight(c, key & 0x1f);
        }
      }
    }

    return (long) (Integer.rotateLeft(b, 16) + c ^ a) << 32 ^ b & 0xffffffffL;
  }

  public int[] mixAndSort(int[] in, boolean ascending) {
    int a = key;
    int b = 966860788;
    int c = Integer.bitCount(a) ^ 0x39a11ff4;

    // One mixed value per input position, up to 32, sorted afterwards.
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];

      a = (a ^ c) + (b - c);
      Integer.highestOneBit(b);
      c = b - key ^ b * b;
      int d = b * c;
      b = d + (Integer.reverse(d) ^ a);

      for (int j = 0; j < 3; j++) {
        c += Integer.rotateRight(b, b & 0x1f);
        a ^= (b ^ b) - (a ^ j);
      }

      out[i] = Integer.rotateLeft(b, 28) - c ^ a;
    }

    // insertion sort; the flag picks which neighbour order is shifted
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j = i - 1;

      // Strict comparison leaves equal values in place, so the sort is stable; ascending on [3, 1,
      // 2] moves 3 right twice to give [1, 2, 3].
      while (j >= 0 && (ascending ? out[j] > current : out[j] < current)) {
        out[j + 1] = out[j];
        j--;
      }
      // j + 1 is the first slot past the last element that stays left of current.
      out[j + 1] = current;
    }

    return out;
  }

  /**
   * Groups up to 32 values into lists keyed by bucket 0 to 11, storing each value xored with the
   * current c; LinkedHashMap keeps buckets in first-hit order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] in) {
    int a = key;
    int b = 966860345;
    int c = Integer.reverse(a) ^ 0x39a11e39;

    int n = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = in[i];

      for (int j = 4; j > 0; j--) {
        // b - b is 0, so this tests a != 0.
        if (b - b != a) {
          a = Integer.highestOneBit(v) ^ c;
        } else {
          c ^= (b + c) * 883 + Integer.rotateRight(b, a & 0x1f);
        }
      }

      a ^= b * b;
      c ^= a + v;

      for (int j = 0; j < 4; j++) {
        int t = a - (a >> (v & 0x1f));
        a = t ^ (key + b) * 303 - Integer.rotateRight(b, t & 0x1f);
      }

      b = (b + a) * 419;

      // Sign bit cleared so % 12 gives 0 to 11.
      int bucket = ((Integer.rotateLeft(b, 2) + c ^ a) & 0x7fffffff) % 12;
      // Lists are created on first use, so buckets that are never hit are absent from the map.
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ c);
    }

    return out;
  }

  /**
   * Copies a map into a new LinkedHashMap with keys rewritten as prefix + key + hex tail; state
   * carries across entries, so tails depend on the input map's iteration order.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int a = key;
    int b = 966860736;
    int c = Integer.reverse(a) ^ 0x39a11fc0;

    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map, as does an empty one; a null prefix becomes "".
    if (in == null) return out;

    String pfx = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> en : in.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is not called on null.
      String k = String.valueOf(en.getKey());
      int h = k.hashCode();

      // Four rounds; a signed, wrapping comparison a * b <= a picks the update.
      for (int i = 4; i > 0; i--) {
        if (a * b <= a) {
          b += c - b + (c ^ c);
        } else {
          a -= Integer.rotateLeft(a, key & 0x1f);
        }
      }

      int[] parts = new int[4];
      int d = c + (Integer.rotateRight(b, c & 0x1f) ^ b - a) - (a + h);
      int s = d & 0x1f;
      b += a + a - Integer.rotateLeft(d, s);
      parts[0] = b - h;
      parts[1] = d >> s;
      parts[2] = Integer.rotateRight(d, h & 0x1f);
      parts[3] = a ^ d;

      // b is unchanged in this loop, so a ends as b >>> (parts[3] & 0x1f).
      for (int i = 0; i < 4; i++) {
        a = b >>> (parts[i] & 0x1f);
      }

      int e = Integer.lowestOneBit(a) ^ d;
      c = d + (e - (d + key)) + ((key + a) * 59 + b * b);

      // Integer.toHexString prints the unsigned value in lowercase without leading zeros, giving 1
      // to 8 characters; -1 gives "ffffffff".
      String tail = Integer.toHexString(Integer.rotateLeft(b, 31) - c ^ a);

      String hashed = pfx + k + tail;
      // Null values become "null"; if two entries produce the same key, the later put replaces the
      // earlier value.
      out.put(hashed, String.valueOf(en.getValue()));
    }

    return out;
  }

  public int combineHash(int x, int y) {
    // Straight-line combination of x, y and key with no loops or branches.
    int k = y ^ x ^ key;
    int a = Integer.reverseBytes(k) ^ 0x39a11eca;
    int b = k ^ a - 966860490;
    int c = 966860490 + ((a | a) ^ a & 0x124);
    int d = a + (b + b) * 799;
    int e = b - (key ^ c) + ((x + d) * 497 - Integer.rotateLeft(d, d & 0x1f));

    // By precedence this is (rotateLeft(c, 29) + d) ^ e.
    return Integer.rotateLeft(c, 29) + d ^ e;
  }

  public int hashSeeded(String str, int seed) {
    // k starts as seed ^ key and runs one round per character, for at most 64 characters.
    int k = seed ^ key;
    int a = Integer.reverse(k) ^ 0x39a11ed1;

    String s = str == null ? "" : str;
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      s.charAt(i);
      for (int j = 3; j > 0; j--) {
        k -= a - a;
      }

      // By precedence this is 3 & (966860497 * k), from 0 to 3: 0 updates k, 1 subtracts a * a +
      // key + k from a, and 2 or 3 subtract k * a.
      int p = 3 & 966860497 * k;
      if (p != 0) {
        a -= p != 1 ? k * a : a * a + (key + k);
      } else {
        k += k - a;
      }

      // a >> 17 is an arithmetic shift, so negative a stays negative.
      int t = a - (k + (a >> 17) - a);
      k = t + (Integer.rotateRight(966860497, a & 0x1f) ^ 966860497 >> (t & 0x1f));
    }

    return Integer.rotateLeft(966860497, 6) ^ k ^ a;
  }

  public long digestMatrixAlt(int[][] rows) {
    int a = key;
    int b = 966860031;
    int c = Integer.bitCount(a) ^ 0x39a11cff;

    // Up to 16 rows of up to 16 entries, null rows skipped, each row read backwards.
    int n = rows == null ? 0 : Math.min(rows.length, 16);

    for (int i = 0; i < n; i++) {
      if (rows[i] == null) continue;

      int m = Math.min(rows[i].length, 16);

      for (int j = 0; j < m; j++) {
        int v = rows[i][m - 1 - j];

        // Signed comparison; a * a wraps and may be negative.
        if (a * a >= v) {
          a ^= Integer.bitCount(c);
          c ^= a ^ a ^ a * a;
        } else {
          b ^= Integer.reverse(b) ^ b;
        }

        c = c + b + (a + v);
        // c's low five bits set both the rotation of c and the left shift of d.
        int shift = c & 0x1f;
        int d = a - Integer.rotateLeft(c, shift);
        int e = b - ((b >>> (v & 0x1f)) + (d << shift));
        a = d ^ ((e | d) ^ e & 0x47 ^ c - d);
        b = e ^ ((key | a) ^ a & 0x295);
      }
    }

    return (long) (Integer.rotateLeft(b, 2) + c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Maps the first 64 characters, read from last to first, to printable characters, so output i
   * comes from input n - 1 - i; for "ab" the first output comes from 'b'.
   */
  public String scrambleTextAlt(String input) {
    int a = key;
    int b = 966860161;
    int c = Integer.bitCount(a) ^ 0x39a11d81;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      // A fresh three-entry array per character, each entry folded into b in order.
      int[] parts = {Integer.rotateLeft(a, c & 0x1f), b * a, key ^ c};
      for (int j = 0; j < 3; j++) {
        b += ((parts[j] | c) ^ c & 0x70) - (c >> (b & 0x1f));
      }

      int t = c + (((b | a) ^ b & 0x3a4) - (key + a));
      c = t + (Integer.bitCount(b) ^ b);
      int w = (Integer.reverse(b) ^ b) + (a + ((t ^ t) + b * b)) * b;
      // The character's low five bits choose the shift of w: 'a' (97) shifts by 1.
      a = (w << (ch & 0x1f)) + (key + w) ^ w;

      // Six bits plus 32 give codes 32 to 95.
      char out = (char) (((Integer.rotateLeft(b, 17) + c ^ a) & 0x3f) + 32);

      sb.append(out);
    }

    return sb.toString();
  }

  public List<Long> digestSequence(int count) {
    // Only the count seeds the sequence, through k = key ^ count.
    int k = key ^ count;
    int a = 966859973;
    int b = Integer.reverseBytes(k) ^ 0x39a11cc5;

    List<Long> out = new ArrayList<>();
    // Clamped to 0 to 64: a negative count gives an empty list and 100 gives 64 entries.
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      int c = (b ^ b ^ k + a) - Integer.rotateRight(k, a & 0x1f);

      for (int j = 1; j > 0; j--) {
        k = (k + key) * 7 + (k - c) - key * c;
      }

      int d = c - ((c + c) * 695 - Integer.rotateLeft(k, key & 0x1f));
      // The position enters as a shift by i & 0x1f; position 33 shifts by 1.
      b = d - (a + d + (d << (i & 0x1f)));
      a += (b | k) ^ b & 0x28a ^ ((k | a) ^ k & 0xee);

      // High word mixes a, b and k; low word is a, unsigned.
      out.add((long) (Integer.rotateLeft(a, 26) - b ^ k) << 32 ^ a & 0xffffffffL);
    }
    return out;
  }

  /**
   * Reversed chunking of the first 64 characters like splitChunks, with its own mixer; a chunk
   * closes when bits 1 and 2 of the mixed value are clear.
   */
  public String[] splitWords(String input) {
    int b = 966860225;
    int c = Integer.reverseBytes(key) ^ 0x39a11dc1;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int d = b - (c >>> (ch & 0x1f)) ^ ((key | c) ^ c & 0x9c);
      c ^= c * ch - (c + ch) * 39;
      int e = Integer.reverseBytes(d) ^ c ^ c + ch;
      b = d + (c - c);

      // Three rounds mixing e and c with key.
      for (int j = 3; j > 0; j--) {
        e += c * key + e * c;
        c += (key | c) ^ c & 0x37c ^ (Integer.reverseBytes(c) ^ e);
      }

      sb.append(ch);

      if (((Integer.rotateLeft(b, 9) + c ^ e) & 6) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Appends only a nonempty remainder, so no part is empty.
    if (sb.length() > 0) parts.add(sb.toString());

    String[] out = new String[parts.size()];
    int i = 0;
    for (String p : parts) out[i++] = p;

    return out;
  }

  /**
   * Runs a stateful encoder over up to 32 ints and returns the last index whose code equals
   * target, or -1; target also seeds k, and the code at i depends on all earlier elements.
   */
  public int findMatchIndex(int[] in, int target) {
    int k = key ^ target;
    int a = 966860423;
    int b = Integer.reverse(k) ^ 0x39a11e87;

    int n = in == null ? 0 : Math.min(in.length, 32);
    int foundIdx = -1;

    for (int i = 0; i < n; i++) {
      int v = in[i];

      for (int j = 0; j < 4; j++) {
        if (b * j > a) {
          b -= Integer.highestOneBit(k) ^ a;
        } else {
          k -= ((b | b) ^ b & 0x90) + (a + b);
        }
      }

      for (int j = 0; j < 2; j++) {
        b ^= Integer.rotateLeft(b, k & 0x1f);
      }

      int c = b + b;
      int d = c - (a ^ c);
      int e = d + (a ^ k ^ d - k);
      a = (e + e) * 929 - (k ^ v);
      b = e ^ ((e | k) ^ e & 0x2ef) + (Integer.bitCount(v) ^ k);

      int encoded = Integer.rotateLeft(a, 31) ^ k ^ b;

      // The scan does not stop at a hit, so with hits at 2 and 5 the result is 5.
      if (encoded == target) foundIdx = i;
    }

    return foundIdx;
  }

  public int findMatchIndexAlt(int[] in, int target) {
    // Same last-match search with another encoder; k starts as key ^ target and -1 means no match.
    int k = key ^ target;
    int a = 966860227;
    int b = Integer.bitCount(k) ^ 0x39a11dc3;

    int n = in == null ? 0 : Math.min(in.length, 32);
    int hit = -1;

    for (int i = 0; i < n; i++) {
      int v = in[i];

      int c = k ^ b;
      int d = c + (c + c);
      a = Integer.rotateLeft(d, a & 0x1f);
      k = d - ((b >>> (v & 0x1f)) - key * a);
      b -= (a | b) ^ a & 0xb;

      // Four rounds, t = 4 down to 1; each may replace k, then xors e into it.
      for (int t = 4; t > 0; t--) {
        int e;
        if (((key | a) ^ a & 0x3b8) <= b) {
          k = a >> (b & 0x1f);
          e = (b | a) ^ b & 0x361;
        } else {
          e = Integer.lowestOneBit(t) ^ a;
        }
        k ^= e;
      }

      int code = Integer.rotateLeft(a, 26) - b ^ k;

      // Later hits overwrite earlier ones.
      if (code == target) hit = i;
    }

    return hit;
  }

  public int scrambleSingle(int x) {
    // k = key ^ x seeds a, b and c before two short loops.
    int k = key ^ x;
    int a = Integer.reverseBytes(k) ^ 0x39a11dd8;
    int shiftA = a & 0x1f;
    int b = 966860248 - (k << shiftA);
    int shiftX = x & 0x1f;
    int c = k >>> (b & 0x1f) ^ Integer.rotateRight(a, shiftX);
    Integer.rotateLeft(a, shiftA);

    // b does not change in this loop, so c ends as bitCount(key) ^ b.
    for (int j = 0; j < 4; j++) {
      c = (Integer.bitCount(key) ^ b) + (b - b);
    }

    for (int t = 1; t > 0; t--) {
      a += Integer.rotateRight(b, shiftX) - ((b | c) ^ b & 0x302);
      b += Integer.rotateLeft(c, key & 0x1f) + (a + b);
    }
    // By precedence this is rotateLeft(b, 18) ^ (c - c * b) ^ a.
    return Integer.rotateLeft(b, 18) ^ c - c * b ^ a;
  }

  /**
   * Scales up to 32 doubles, multiplying each by an integer factor of 1 to 128 from the mixer and
   * dividing by |c| + 1, where c is the state after that element.
   */
  public double[] scaleDoubles(double[] in) {
    int a = key;
    int b = 966860617;
    int c = Integer.bitCount(a) ^ 0x39a11f49;

    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int[] f = new int[3];
      // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0 those bits are zero,
      // so x = 0.
      int x = (int) Double.doubleToLongBits(in[i]);

      int d = b ^ (c ^ x) + (c - b);
      f[0] = (d + a) * 465;
      f[1] = a - c;
      f[2] = c >>> (x & 0x1f);

      for (int j = 0; j < 3; j++) {
        d = (c ^ d) - (d + f[j]) * 973;
      }

      a -= d * c;
      int e;
      if ((a + x) * 331 != c) {
        d = Integer.bitCount(key) ^ c;
        e = (a + a) * 351;
      } else {
        e = Integer.bitCount(c) ^ d;
      }

      int shift = d & 0x1f;
      int g = d ^ (a >> shift) - Integer.rotateRight(a, shift);
      c = e ^ (g << (e & 0x1f)) + (Integer.reverse(key) ^ a);
      b = g + (key + c - (x ^ c));
      // The factor is 1 to 128; c is widened before Math.abs, so Integer.MIN_VALUE gives
      // 2147483648.0 and the divisor is at least 1. NaN stays NaN and infinities keep their sign.
      out[i] = in[i] * (((Integer.rotateLeft(b, 26) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
    }

    return out;
  }

  public List<Long> sequenceAlt(int n) {
    // k starts as key ^ n; the list length is n clamped to 0 to 64.
    int k = key ^ n;
    int a = 966860743;
    int b = Integer.reverseBytes(k) ^ 0x39a11fc7;

    List<Long> out = new ArrayList<>();
    int m = Math.min(64, Math.max(0, n));

    for (int i = 0; i < m; i++) {
      a += k - key ^ ((a | i) ^ a & 0x286);

      for (int j = 3; j >= 0; j--) {
        Integer.reverse(j);
      }

      int c = ((a | i) ^ a & 0x372) - (Integer.reverse(key) ^ b);
      k = c ^ (Integer.bitCount(key) ^ c);

      // High word mixes a, k and b; low word is a, unsigned.
      out.add((long) (Integer.rotateLeft(a, 6) ^ k ^ b) << 32 ^ a & 0xffffffffL);
    }

    return out;
  }

  /**
   * Three-bucket weighted count over the first 64 characters read last to first; each adds 1 to 4
   * to one bucket.
   */
  public int[] bucketCountsAlt(String input) {
    int a = key;
    int b = 966860559;
    int c = Integer.bitCount(a) ^ 0x39a11f0f;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    int[] out = new int[3];

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int t = b - ch;
      int d = c ^ ((a | a) ^ a & 0x381 ^ t);
      int e = a ^ t - (a ^ ch);
      // (b ^ e) & 3 selects one of four assignments to a.
      int mode = (b ^ e) & 3;

      if (mode == 0) {
        a = e - (key + d);
      } else if (mode == 1) {
        a = b * d + e * d;
      } else if (mode == 2) {
        a = e + (d ^ e);
      } else {
        a = e ^ e << (key & 0x1f);
      }

      c = d - ((ch + b) * 979 - (d - b));
      b += (c >> (key & 0x1f)) + (key ^ b);

      // Clearing the sign bit keeps % 3 in 0 to 2; (c & 3) + 1 is the weight.
      out[((Integer.rotateLeft(b, 24) ^ a ^ c) & 0x7fffffff) % 3] += (c & 3) + 1;
    }

    return out;
  }

  public int[] sortInts(int[] in, boolean ascending) {
    int a = key;
    int b = 966860806;
    int c = Integer.reverseBytes(a) ^ 0x39a12006;

    // One mixed value per input position, up to 32, sorted afterwards.
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];

      // Case from the low two bits of c rotated by its own low five bits.
      switch (Integer.rotateRight(c, c & 0x1f) & 3) {
        case 0: c = (a << (a & 0x1f)) - (b ^ b); break;
        case 1: b -= a >>> (key & 0x1f); break;
        case 2: a -= c - key ^ (Integer.bitCount(b) ^ b); break;
        default: c += b - c ^ Integer.rotateRight(b, key & 0x1f);
      }

      a = Integer.highestOneBit(a) ^ c;
      int d = b - (a + key);
      c -= Integer.reverseBytes(key) ^ d;
      b = d + d * a;
      // Signed, wrapping product key * a.
      if (key * a > 1) c ^= b + a;
      else a = a ^ b ^ c;

      out[i] = Integer.rotateLeft(b, 6) ^ a ^ c;
    }

    // insertion sort; the flag picks which neighbour order is shifted
    for (int i = 1; i < out.length; i++) {
      int keyv = out[i];
      int jj = i - 1;
      // Strict comparison leaves equal values in place; descending on [1, 3, 2] gives [3, 2, 1].
      while (jj >= 0 && (ascending ? out[jj] > keyv : out[jj] < keyv)) {
        out[jj + 1] = out[jj];
        jj--;
      }
      out[jj + 1] = keyv;
    }

    return out;
  }

}
