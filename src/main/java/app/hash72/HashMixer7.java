/*
 * Turns ints, longs, strings, byte arrays, key arrays, maps and matrices into scrambled numbers,
 * printable strings, split pieces, bucket tallies or counted keys. Each method starts its own
 * local registers from the public seed field and inline constants. It then walks a bounded prefix
 * of its input: at most 32 array elements, 64 characters or 16 by 16 matrix cells. Each element is
 * folded in with wrapping 32-bit arithmetic, shifts and rotations. No method writes a field, so
 * calls need no particular order, and changing seed between calls changes later results. Most
 * 64-bit results put a rotate-combine in the high word and register c, unsigned, in the low word.
 */
package app.hash72;

import app.hash125.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer7 {
  /**
   * Read fresh by every method as a starting register and as a shift source; shift amounts use
   * seed & 31, so any int is accepted. With this default, seed & 31 is 2 (183458 = 32 * 5733 + 2).
   */
  public int seed = 183458;
  public final long baseKey;

  public HashMixer7() {
    baseKey = 781303473L;
  }

  /**
   * Returns running prefix hashes: out[i] is the XOR of the per-element 64-bit words for elements
   * 0 through i, so the array has one entry per processed element and is empty for null or empty
   * input.
   */
  public long[] hashInts(int[] values) {
    int a = seed, b = Integer.reverseBytes(a) ^ 0x2e91c110, c = 781304080;
    // Null counts as empty, and only the first 32 elements are read; the rest do not affect any
    // output.
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    int i = 0;
    while (i < n) {
      int x = values[i];
      int j = 4;
      while (j-- > 0) {
        // The four inner rounds do not read x, so they only advance b and c; b >> is an arithmetic
        // shift and keeps b's sign.
        c -= b >> (seed & 31);
        b -= a - seed;
      }
      int u = (c ^ seed) + (b + x) * 511;
      int v = a - ((c | x) ^ c & 0x1b7 ^ seed * u);
      {
        int k = 3;
        while (k-- > 0) {
          u += c + u - seed * v;
        }
      }
      b = u ^ (x + c) * 601;
      a = v * c;
      // Shift binds tighter than XOR and & tighter than ^, so the high word is the rotate-combine
      // and the low word is c masked to unsigned. Without the mask, c = -1 would sign-extend to
      // all 64 ones and flip the whole high word instead of giving 4294967295.
      acc ^= (long) (Integer.rotateLeft(c, 27) - b ^ a) << 32 ^ c & 0xffffffffL;
      out[i] = acc;
      i++;
    }
    return out;
  }

  /**
   * Mixes the first 64 characters from the last one back to the first. The result also depends on
   * seedIn through x, so an empty or null string still yields a value that varies with seedIn.
   */
  public int hashStringSeeded(String s, int seedIn) {
    int x = seedIn ^ seed;
    int acc1 = Integer.bitCount(x) ^ 0x2e91c21d;
    int acc2 = 781304349;

    String in = s == null ? "" : s;
    int limit = Math.min(in.length(), 64);
    int i = 0;
    while (i < limit) {
      // Index limit - 1 - i reads the kept prefix backwards; for a 100-character string,
      // characters 63 down to 0 are used.
      char c = in.charAt(limit - 1 - i);
      int y;
      // This branch runs only when rotating acc1 by its own low five bits gives exactly acc2;
      // otherwise y comes from the mask-and-or form below.
      if (Integer.rotateRight(acc1, acc1 & 31) == acc2) {
        acc1 -= x - seed ^ x - acc2;
        y = x ^ ((acc1 | x) ^ acc1 & 64);
      } else {
        y = x & 940 ^ (seed | x);
      }
      // Two rounds fold the character into acc1 and move acc2 by the mixed value y.
      int j = 2;
      while (j-- > 0) {
        acc1 -= acc2 + c;
        acc2 += y - acc2 - Integer.rotateLeft(acc2, seed & 31);
      }
      acc1 ^= y + acc1 - Integer.rotateRight(acc2, acc2 & 31);
      int shift = c & 31;
      int z = y ^ (acc1 << (acc1 & 31)) + Integer.rotateLeft(acc2, shift);
      x = z - (Integer.rotateLeft(z, shift) + (acc2 - acc2)) - seed;
      i++;
    }
    // Final combine of both accumulators with x; the rotation by 22 keeps acc2's bits from lining
    // up with acc1's.
    return Integer.rotateLeft(acc2, 22) ^ x ^ acc1;
  }

  /**
   * Cuts the first 64 characters, in input order, into consecutive pieces. The pieces joined
   * together give back that prefix exactly, and null or empty input gives an empty array.
   */
  public String[] splitChunks(String s) {
    int a = seed, b = Integer.reverseBytes(a) ^ 0x2e91c242, c = 781304386;
    String in = s == null ? "" : s;
    int limit = Math.min(in.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = in.charAt(i);
      a ^= a * ch + seed * b;
      {
        int k = 4;
        while (k-- > 0) {
          b ^= (b + a) * 623 - (seed + b) * 693;
        }
      }
      c += (Integer.lowestOneBit(a) ^ c) - (a << (a & 31));
      // The mask applies to a - ch as a whole, giving 0 to 3; values 2 and 3 both take the default
      // branch.
      switch (a - ch & 3) {
        case 0:
          a ^= Integer.rotateRight(b, seed & 31);
          break;
        case 1:
          c ^= Integer.rotateRight(c, b & 31) - Integer.rotateRight(c, ch & 31);
          break;
        default:
          b += c >>> (ch & 31);
      }
      b ^= Integer.reverseBytes(b);
      // The character is appended before the cut test, so a cut closes the piece after that
      // character and no piece can be empty.
      cur.append(ch);
      int h = Integer.rotateLeft(c, 5) ^ a ^ b;
      // The cut happens when bit 2 of the mixed value h is zero.
      boolean isSep = (h & 4) == 0;
      if (isSep) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Whatever is left after the last cut becomes the final piece.
    if (cur.length() > 0)
      parts.add(cur.toString());
    String[] out = new String[parts.size()];
    for (int i = 0; i < out.length; i++)
      out[i] = parts.get(i);
    return out;
  }

  /**
   * Like hashInts, but it accumulates by wrapping addition, so out[i] is the 64-bit sum of the
   * per-element words for elements 0 through i.
   */
  public long[] hashIntsReverse(int[] values) {
    int a = seed;
    Integer.reverse(a);
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    int c = 781303484;
    long acc = 0L;
    int i = 0;
    while (i < n) {
      int x = values[i];
      int z = c ^ c;
      int j = 2;
      while (j-- > 0) {
        c ^= (Integer.bitCount(c) ^ a) - Integer.rotateRight(z, a & 31);
        a -= Integer.highestOneBit(c) ^ c;
      }
      // This is the step where the element x enters register a, which then feeds both the high
      // word and later elements.
      a = a + (c - x) - ((c >>> (c & 31)) - (c - seed));
      // Packs the rotate-combine into the high word and c, unsigned, into the low word before
      // adding it to the running sum.
      acc += (long) (Integer.rotateLeft(c, 2) ^ a ^ z) << 32 ^ c & 0xffffffffL;
      out[i] = acc;
      i++;
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first, so pieces come out in reverse order with
   * each piece reversed. For example, "abc" with no cut returns the single piece "cba", and
   * joining all pieces gives the reversed prefix.
   */
  public String[] splitTokens(String s) {
    int a = seed, b = Integer.reverse(a) ^ 0x2e91bf95, c = 781303701;
    String in = s == null ? "" : s;
    int limit = Math.min(in.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = in.charAt(limit - 1 - i);
      for (int j = 0; j < 3; j++) {
        // The test is made for each j from 0 to 2, so a register can take different branches
        // within the same character.
        if (a - j > j) {
          c -= b ^ b ^ (b - b);
        } else {
          c = (c & 173) ^ (c | b);
        }
      }
      int t = b - (a - c ^ ((a | b) ^ a & 125));
      b = t ^ (t + seed) * 651 - (c ^ t);
      c ^= Integer.highestOneBit(seed) ^ b;
      int u = b >>> (seed & 31);
      // Register a is bit-reversed and then mixed with c and u, so the high bits of the previous a
      // reach the low bits used by the cut test.
      a = Integer.reverse(a) ^ c ^ u;

      cur.append(ch);

      // A piece ends after this character when the low three bits of the mixed value are all zero.
      if (((Integer.rotateLeft(c, 2) - b ^ a) & 7) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0)
      parts.add(cur.toString());

    String[] out = new String[parts.size()];
    for (int i = 0; i < out.length; i++)
      out[i] = parts.get(i);
    return out;
  }

  /**
   * Spreads a weight for each of the first 64 characters, read from last to first, over six
   * buckets. Empty or null input returns six zeros.
   */
  public int[] bucketCounts(String s) {
    int a = seed, b = Integer.reverse(a) ^ 0x2e91bee1, c = 781303521;
    String in = s == null ? "" : s;
    int limit = Math.min(in.length(), 64);
    int[] buckets = new int[6];
    for (int i = 0; i < limit; i++) {
      int t = a + (in.charAt(limit - 1 - i) * c - Integer.rotateLeft(c, a & 31));
      int x = b - (b ^ b);
      Integer.bitCount(seed);
      {
        int j = 0;
        while (j++ < 3) {
          x ^= c ^ c;
        }
      }
      b = x + ((Integer.bitCount(seed) ^ x) + (c ^ c));
      c ^= c + t;
      a = c - t;
      // Clearing the sign bit keeps val % 6 in 0 to 5; without it, a val of -7 would give
      // remainder -1 and an out-of-bounds index.
      int val = (Integer.rotateLeft(c, 6) - b ^ a) & Integer.MAX_VALUE;
      // Each character adds 1 to 4, so the bucket total lies between limit and 4 * limit.
      buckets[val % 6] += (b & 3) + 1;
    }
    return buckets;
  }

  /**
   * Runs one round per element up to 32 and returns a single 64-bit value packed from c, b and a.
   * Null or empty input returns the pack of the starting registers.
   */
  public long foldLongs(long[] values) {
    int a = seed, b = Integer.reverseBytes(a) ^ 0x2e91c19c, c = 781304220;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // Register c restarts from a - seed every round, so its previous value carries into the
      // result only through a and b.
      c = a - seed;
      int x = b ^ ((seed | a) ^ a & 847 ^ b >>> (b & 31));
      int z = c - x + (x - x);
      {
        int k = 1;
        // The loop body runs once, and k has already dropped to 0 inside it. The first branch is
        // therefore taken only when the masked value is negative.
        while (k-- > 0) {
          if (((a | seed) ^ a & 273) < k)
            z = (z & 123 ^ (z | z)) + (seed + a) * 667;
          else
            c = (c + a) * 707 - (z ^ z);
        }
      }
      b = z - ((c + z) * 579 - Integer.rotateRight(a, z & 31));
    }
    return (long) (Integer.rotateLeft(c, 4) - b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Straight-line mix of two ints with seed, with no loop over data, so each call costs the same.
   */
  public int mixPair(int x, int y) {
    int p = x ^ y ^ seed;
    int q = Integer.reverse(p) ^ 0x2e91c161;
    {
      int t = 3;
      while (t-- > 0) {
        // Each round computes p - (781304161 - p + (seed ^ q)), which is 2p - 781304161 - (seed ^
        // q) with wraparound. Three rounds roughly triple p's dependence on its start.
        p -= 781304161 - p + (seed ^ q);
      }
    }
    int shift = p & 31;
    int n = q + (((p | q) ^ p & 542) + (p >> shift));
    int w = p ^ p + p - ((n | p) ^ n & 675);
    int sum = n + w;
    // By precedence, this is w ^ (sum * w) ^ (rotated term - sum).
    return w ^ sum * w ^ Integer.rotateLeft(781304161 - (p << shift), 2) - sum;
  }

  /**
   * Mixes the first 64 characters from last to first under seedIn and seed. An empty string still
   * returns a value that depends on seedIn.
   */
  public int hashStringMixed(String s, int seedIn) {
    int x = seedIn ^ seed;
    int a1 = Integer.bitCount(x) ^ 0x2e91c191;
    int a2 = 781304209;

    String in = s == null ? "" : s;
    int limit = Math.min(in.length(), 64);
    int i = 0;
    while (i < limit) {
      char c = in.charAt(limit - 1 - i);
      int y = a2 ^ x;
      int t = a1 + Integer.rotateLeft(x, y & 31);
      int z = t + (Integer.lowestOneBit(t) ^ t) - ((x | y) ^ x & 706);
      {
        int mode = (y ^ y) & 3;
        switch (mode) {
          case 0:
            y -= y + c ^ z * x;
            break;
          case 1:
            z -= (x ^ z) + (Integer.highestOneBit(z) ^ z);
            break;
          default:
            z += y + y;
        }
      }
      // This is the step where the character enters the chain, through x - c, before a2 is rebuilt
      // from y and its bit-reversal.
      a2 = y ^ (x - c ^ (Integer.reverse(y) ^ y));
      a1 = z ^ (x + a2) * 905;
      // Evaluates as (x << (seed & 31)) ^ (x + a1), since addition binds tighter than XOR.
      x = x << (seed & 31) ^ x + a1;
      i++;
    }
    return Integer.rotateLeft(a2, 7) ^ x ^ a1;
  }

  /**
   * Mixes the first 64 characters from last to first, keeping three registers. x and seedIn start
   * the chain, and all three feed the return value.
   */
  public int hashStringRotated(String s, int seedIn) {
    int x = seedIn ^ seed;
    int a = Integer.reverse(x) ^ 0x2e91c09f;
    int b = 781303967;

    String in = s == null ? "" : s;
    int limit = Math.min(in.length(), 64);
    int i = 0;
    while (i < limit) {
      char c = in.charAt(limit - 1 - i);
      int shift = a & 31;
      int y;
      // A char is 0 to 65535, so any negative rotated x fails this test and takes the second
      // branch.
      if (Integer.rotateRight(x, shift) > c) {
        x += x >> shift;
        // By precedence, this is a ^ (c - a): the a - a term is zero before c - a is subtracted.
        y = a ^ a - a - (a - c);
      } else {
        y = (x >> (c & 31)) - (b >>> (x & 31));
      }
      int z = x + ((Integer.highestOneBit(seed) ^ y) - ((b | c) ^ b & 858));
      int zShift = z & 31;
      a = y + ((z << zShift) + Integer.rotateLeft(b, c & 31));
      b -= z * b ^ Integer.rotateLeft(b, b & 31);
      int r = Integer.rotateRight(b, zShift);

      {
        int k = 1;
        // The loop body runs exactly once per character.
        while (k-- > 0) {
          int w = a + ((b >> (a & 31)) + (a - c));
          a = w + (b ^ w);
        }
      }

      // Register x is rebuilt from the rotated b, a and the character, and it carries the state
      // into the next character.
      x = r - (a - c - (r ^ b));
      i++;
    }
    return Integer.rotateLeft(b, 5) ^ x ^ a;
  }

  /**
   * Counts the first 32 keys under derived names: the trimmed key, or "" for null, followed by one
   * or two hex digits. Registers advance per position, so the same key can get different suffixes
   * and be counted apart. LinkedHashMap keeps the order of first appearance.
   */
  public Map<String, Integer> countTrimmedKeys(String[] keys) {
    int a = seed, b = Integer.reverse(a) ^ 0x2e91c204, c = 781304324;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    int i = 0;
    while (i < n) {
      String k = keys[i];
      int h = k == null ? 0 : k.hashCode();
      int x = c + (Integer.highestOneBit(h) ^ b);
      if (b * a <= x) {
        int d = b - (seed ^ a);
        b = d ^ (Integer.lowestOneBit(d) ^ a ^ (Integer.highestOneBit(seed) ^ a));
      } else {
        // x ^ (r ^ x) cancels to r, so this sets x to the byte-reversed hash code.
        x ^= Integer.reverseBytes(h) ^ x;
      }
      a += seed ^ a;
      {
        int j = 4;
        do {
          // The do-while runs four times; x * x can overflow and wrap, which decides the branch.
          if (x * x <= 21) {
            a += a + x;
          } else {
            a -= Integer.reverseBytes(x) ^ b;
          }
        } while (--j > 0);
      }
      int y = x ^ (Integer.reverseBytes(h) ^ b);
      c = (b >>> ((y ^ ((seed + a) * 611 ^ a * seed)) & 31)) + (b >> (h & 31));
      // The & 31 keeps the suffix in 0 to 31, so it is written as "0" to "1f"; for example, 26
      // becomes "1a".
      String trimmed = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(c, 1) + b ^ a) & 31);
      Integer prev = counts.get(trimmed);
      // A name seen before gets its count raised by one; a new name starts at 1.
      int newCount = (prev == null ? 0 : prev) + 1;
      counts.put(trimmed, newCount);
      i++;
    }
    return counts;
  }

  /**
   * Combines x, y and seed through a short chain into one int, using the four-entry table T as
   * rotation amounts.
   */
  public int mixTriple(int x, int y) {
    int[] T = new int[4];
    int k = y ^ x ^ seed;
    int m = Integer.reverseBytes(k) ^ 0x2e91becb;
    int dbl = m + m;
    int s = k + dbl * 163 + (781303499 - seed);
    int u = (s ^ m * seed - (m - s)) + m - x * 781303499;
    int v = u - (((m | seed) ^ m & 0x72) - (u - m));
    T[0] = v >> (v & 31);
    int b = T[1] = v + m;
    T[2] = dbl * 557;
    T[3] = b;
    for (int i = 0; i < 4; i++) {
      // Each pass replaces m, and v - v is zero. So m leaves the loop as v rotated by T[3] & 31,
      // where T[3] holds v plus the earlier m.
      m = Integer.rotateLeft(v, T[i] & 31) ^ v - v;
    }
    return Integer.rotateLeft(781303499, 15) - m ^ v;
  }

  /**
   * Produces one output byte per input byte, up to 32, from registers keyed by seedIn and seed.
   * Each input byte also feeds the registers, so later output bytes depend on earlier input. Null
   * input gives an empty array.
   */
  public byte[] xorBytes(byte[] data, int seedIn) {
    int x = seedIn ^ seed;
    int s = Integer.reverseBytes(x) ^ 0x2e91c036;
    int t = 781303862;

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    int i = 0;
    while (i < n) {
      // Java bytes are signed, so 0xFF enters the sums below as -1, not 255.
      byte b = data[i];
      int u = s - (x * s ^ ((s | b) ^ s & 239));
      // The low two bits of x ^ seed pick one of four updates; case 1 shifts t left by u & 31.
      switch ((x ^ seed) & 3) {
        case 0:
          x = x + t + (t - u);
          break;
        case 1:
          t <<= u & 31;
          break;
        case 2:
          u = (t | seed) ^ t & 186;
          break;
        default:
          t ^= u >> (u & 31) ^ (Integer.highestOneBit(b) ^ x);
      }
      int sum = u + b;
      t ^= sum;
      s = u ^ sum - u * u;
      x = x + (x + b) * 375 ^ Integer.rotateLeft(s, b & 31);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(t, 13) - s ^ x);
      i++;
    }
    return out;
  }

  /**
   * Gives running 64-bit prefix sums like hashIntsReverse, but with a different per-element mix.
   */
  public long[] hashIntsWide(int[] values) {
    int a = seed, b = Integer.reverseBytes(a) ^ 0x2e91c1be, c = 781304254;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    int i = 0;
    while (i < n) {
      int x = values[i];
      int y = a - (b >> (c & 31));
      // When seed & 31 is 0, this XORs c with itself and sets c to zero; with the default seed,
      // the shift is 2.
      c ^= c << (seed & 31);
      {
        int j = 4;
        while (j-- > 0) {
          b = b + (Integer.reverseBytes(b) ^ c ^ (Integer.lowestOneBit(c) ^ c)) - ((seed | c) ^ c & 692);
        }
      }
      a = (y + y) * 373 ^ (c ^ b) + Integer.rotateRight(b, seed & 31) + x;
      int mix = (c ^ x) & 3;
      // Register c is adjusted only when the low two bits of c ^ x are 2 or 3.
      if (mix != 0 && mix != 1) {
        c -= (a | c) ^ a & 6;
      }
      b = c ^ x;
      // Packs the result as elsewhere and adds it to acc, so out[i] covers elements 0 through i.
      acc += (long) (Integer.rotateLeft(c, 20) - b ^ a) << 32 ^ c & 0xffffffffL;
      out[i] = acc;
      i++;
    }
    return out;
  }

  /**
   * Scrambles one int with seed: it builds three registers, applies one adjustment picked by two
   * mixed bits, then runs four mixing rounds.
   */
  public int scrambleInt(int x) {
    int s = seed ^ x;
    int t = Integer.bitCount(s) ^ 0x2e91c1db;
    int u = s ^ Integer.rotateRight(781304283, seed & 31) + (Integer.reverse(s) ^ 0x2e91c1db);
    int v = 781304283 - (t << 27 ^ Integer.rotateRight(u, 27));
    switch (((u | t) ^ u & 706) & 3) {
      case 0:
        u = Integer.reverseBytes(seed) ^ v;
        break;
      case 1:
        t -= Integer.lowestOneBit(seed) ^ t ^ t >>> (v & 31);
        break;
      case 2:
        t = seed ^ v;
        break;
      case 3:
        v = Integer.rotateRight(t, t & 31);
        break;
      default:
        u ^= Integer.reverse(seed) ^ t;
    }

    // Each of the four rounds feeds v and the sum w into t and u, so the adjustment above spreads
    // into both.
    int i = 4;
    while (i-- > 0) {
      int w = u + v;
      t += v + t ^ w;
      u += w * 159 ^ t * v;
    }

    // By precedence, this is rotl(v, 29) ^ (u + (((x | u) ^ (u & 845)) ^ (t >>> (v & 31)))) ^ t.
    return Integer.rotateLeft(v, 29) ^ u + ((x | u) ^ u & 845 ^ t >>> (v & 31)) ^ t;
  }

  /**
   * Fills an array with one mixed value per position, up to 32, then insertion-sorts it. With
   * ascending true the order is nondecreasing, and with false it is nonincreasing.
   */
  public int[] sortInts(int[] values, boolean ascending) {
    int b = Integer.bitCount(seed) ^ 0x2e91c18d, c = 781304205;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int i = 0;
    while (i < n) {
      int x = values[i];
      int y = b ^ b;
      int shift = c & 31;
      int z = y ^ Integer.rotateLeft(c, shift) + (Integer.highestOneBit(y) ^ b);
      {
        int j = 3;
        while (j-- > 0) {
          int w = z + (b - b);
          z = w + (seed + w);
        }
      }
      int p = z + Integer.rotateLeft(b, shift);
      int q = p + seed - (p & 262 ^ (p | c));
      c += (q ^ seed) + (Integer.reverseBytes(c) ^ q);
      out[i] = Integer.rotateLeft(c, 7) - b ^ q;
      i++;
    }

    // Stable insertion sort. At 32 entries it makes at most 496 comparisons. Ascending turns {3,
    // 1, 2} into {1, 2, 3}, and descending turns it into {3, 2, 1}.
    for (int p = 1; p < n; p++) {
      int key = out[p];
      int j = p - 1;
      // Entries on the wrong side of key move one slot right until the right position for key
      // opens up.
      while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) { out[j + 1] = out[j]; j--; }
      out[j + 1] = key;
    }

    return out;
  }

  /**
   * Mixes two ints with seed in two rounds (i is 0 then 1), then folds in fixed constants.
   */
  public int foldPair(int x, int y) {
    int s = y ^ x ^ seed;
    int t = Integer.reverse(s) ^ 0x2e91c1d0;
    int i = 0;
    while (i++ < 2) {
      s = t - x - (s >>> (seed & 31));
      t -= t >>> (s & 31);
    }
    int u = t + t * 781304272 + 781304272;
    // The result combines x + s ^ s with constant-derived terms and u, so both inputs reach it
    // through s and t.
    return (x + s ^ s) - ((Integer.bitCount(781304272) ^ 0x2e91c1d0) - ((0x2e91c1d0 | u) ^ 80)) ^
        Integer.rotateLeft(781304272, 6) + u;
  }

  /**
   * Runs up to 32 rounds, walking positions from last to first, and packs c, a and b into one
   * 64-bit value. Null input returns the pack of the starting registers.
   */
  public long foldLongsReverse(long[] values) {
    int a = seed, b = Integer.reverse(a) ^ 0x2e91bf3d, c = 781303613;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int i = 0;
    while (i < n) {
      long v = values[(n - 1) - i];
      int x = (b ^ b) - (c << (a & 31));
      a = ((b | b) ^ b & 8) + (x + x) * 925 ^ x;
      b = c - a + (b - b);
      // Bit count of a XOR c, masked to two bits, picks the update; values 2 and 3 share the
      // default.
      switch ((Integer.bitCount(a) ^ c) & 3) {
        case 0:
          b -= seed * c;
          break;
        case 1:
          a -= (b + b) * 929;
          break;
        default:
          c = (seed + b) * 255;
      }
      int y = c ^ b;
      c = y - (Integer.reverseBytes(a) ^ y);
      i++;
    }
    return (long) (Integer.rotateLeft(c, 7) ^ a ^ b) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Encodes each of the first 64 characters, in order, as one character. The output has the same
   * length as the kept prefix.
   */
  public String encodePrintable(String s) {
    int a = seed, b = Integer.bitCount(a) ^ 0x2e91c117, c = 781304087;
    String in = s == null ? "" : s;
    int limit = Math.min(in.length(), 64);
    StringBuilder enc = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = in.charAt(i);
      int t = (c + c) * 887;
      int u;
      // Only when t equals a exactly does the else branch mix the bit-reversed character into u.
      if (t != a) {
        a -= (a | b) ^ a & 45;
        b ^= c;
        u = Integer.rotateLeft(a, ch & 31);
      } else {
        u = (a >>> (b & 31)) - (Integer.reverse(ch) ^ a);
      }
      int v = b ^ u, w = a - v - ((v | c) ^ c & 169);
      {
        int k = 3;
        while (k-- > 0) {
          w += Integer.rotateRight(w, a & 31) ^ ((c | a) ^ c & 244);
          c ^= Integer.rotateRight(c, seed & 31) + ((c | c) ^ c & 360);
        }
      }
      b = (w ^ a) + a * c;
      int mixed = b + c + (b ^ c);
      int folded = mixed ^ (Integer.rotateRight(b, b & 31) ^ c << (mixed & 31));
      // This is the step where the character enters the chain: it is XORed with the folded value
      // before a is rebuilt.
      a = (ch ^ folded) - (folded & 152 ^ (folded | folded));
      // The & 63 gives 0 to 63, so each output character lies from 32 (space) to 95 (underscore).
      int enc5 = (Integer.rotateLeft(c, 1) - b ^ a) & 63;
      enc.append((char) (32 + enc5));
    }
    return enc.toString();
  }

  /**
   * Hashes the first 64 characters in input order under seedIn and seed, using the three registers
   * x, ta and tb.
   */
  public int hashStringFold(String s, int seedIn) {
    int x = seedIn ^ seed;
    int ta = Integer.bitCount(x) ^ 0x2e91c072;
    int tb = 781303922;

    String st = s == null ? "" : s;
    int len = Math.min(st.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = st.charAt(i);
      int y = tb ^ seed + x - Integer.rotateRight(x, tb & 31);
      int z = x + (((x | ta) ^ x & 361) + (Integer.bitCount(y) ^ x));
      // Two masked bits pick one of four updates; only case 2 uses the character directly.
      switch (((z | seed) ^ z & 668) & 3) {
        case 0:
          y ^= ta;
          break;
        case 1:
          z ^= y + ta;
          break;
        case 2:
          ta -= (y + c) * 229 + (Integer.reverseBytes(z) ^ z);
          break;
        default:
          ta -= Integer.reverse(seed) ^ y;
      }
      Integer.bitCount(seed);
      Integer.rotateLeft(z, y & 31);
      {
        int k = 0;
        // k runs from 0 to 3, giving four rounds that fold ta and z into y.
        while (k++ < 4) {
          y -= (y ^ ta) + z * ta;
        }
      }
      // Register x restarts from the character's highest set bit XOR ta, so earlier x values carry
      // forward only through ta and tb.
      x = Integer.highestOneBit(c) ^ ta;
      tb = (y ^ y - x) - (Integer.rotateLeft(x, ta & 31) ^ Integer.rotateRight(x, seed & 31));
    }
    return Integer.rotateLeft(tb, 28) - ta ^ x;
  }

  /**
   * Spreads a weight of 1 to 4 per character position, over the first 64, across three buckets.
   * Empty input returns three zeros.
   */
  public int[] bucketCountsThree(String s) {
    int n1 = seed, n2 = Integer.bitCount(n1) ^ 0x2e91bf62, n3 = 781303650;
    String in = s == null ? "" : s;
    int limit = Math.min(in.length(), 64);
    int[] buckets = new int[3];
    for (int i = 0; i < limit; i++) {
      in.charAt(i);
      {
        int k = 3;
        // The do-while runs three rounds on n2 and n3 before n1 takes in their sum.
        do {
          if ((n3 ^ n2) < 21)
            n3 ^= (n3 + n2) * 401 ^ n3 * n2;
          else
            n2 ^= (n3 + n3) * 389;
        } while (--k > 0);
      }
      n1 += (n3 + n2) * 877;
      int r = Integer.rotateLeft(n3, n3 & 31) ^ n1 + n1;
      n2 = n2 + r ^ r >> (n2 & 31);
      int p = r - (n1 ^ n2);
      n3 = p + p * n1;
      // Clearing the sign bit keeps the remainder in 0 to 2, and the added weight is (n2 & 3) + 1.
      buckets[((Integer.rotateLeft(n3, 5) + n2 ^ n1) & Integer.MAX_VALUE) % 3] += (n2 & 3) + 1;
    }
    return buckets;
  }


  /**
   * Reads the first 64 characters from last to first and splits them into pieces. Joining the
   * pieces gives the reversed prefix.
   */
  public String[] splitByMask(String s) {
    int a = seed, b = Integer.bitCount(a) ^ 0x2e91c12e, c = 781304110;
    String in = s == null ? "" : s;
    int limit = Math.min(in.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = in.charAt(limit - 1 - i);
      int t = b + (b * b ^ (c + c) * 849);
      if ((Integer.highestOneBit(a) ^ t) >= c) {
        int u = c + (Integer.bitCount(seed) ^ t);
        c = u + ((u ^ t) - (a - t));
      } else {
        a ^= Integer.rotateLeft(c, a & 31) - ((seed | a) ^ a & 373);
      }
      {
        // The four entries are derived values of c and t; each is XORed into a in turn.
        int[] arr = new int[4];
        c += c + t + (seed + t) * 711;
        arr[0] = c << (a & 31);
        arr[1] = t >>> (t & 31);
        arr[2] = Integer.highestOneBit(t) ^ c;
        arr[3] = (t + t) * 373;
        for (int j = 0; j < 4; j++) {
          a ^= t * t ^ c - arr[j];
        }
      }
      int v = a ^ c - a - (a + c);
      b = t + (Integer.highestOneBit(ch) ^ v);
      a = v - (((v | v) ^ v & 500) - Integer.rotateLeft(c, ch & 31));
      cur.append(ch);
      int h = Integer.rotateLeft(c, 29) - b ^ a;
      // A cut happens when bits 0 and 2 of h are both zero.
      boolean isSep = (h & 5) == 0;
      if (isSep) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0)
      parts.add(cur.toString());
    String[] out = new String[parts.size()];
    for (int i = 0; i < out.length; i++)
      out[i] = parts.get(i);
    return out;
  }

  /**
   * Splits the reversed first 64 characters into pieces, keeping three registers p, q and r.
   */
  public String[] splitByBits(String s) {
    int p = seed, q = Integer.reverseBytes(p) ^ 0x2e91c199, r = 781304217;
    String in = s == null ? "" : s;
    int limit = Math.min(in.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = in.charAt(limit - 1 - i);
      p = Integer.rotateLeft(p * r ^ p + r, q & 31) - (q ^ q);
      // The branch depends on the character through p | ch; the first form mixes ch into q
      // directly.
      if (((p | ch) ^ p & 103) > 29) {
        q = q - ((p | q) ^ p & 87 ^ (p ^ r)) ^ Integer.rotateLeft(p, p & 31) + (p + ch);
      } else {
        q -= Integer.rotateRight(q, p & 31);
      }
      // r - (seed + r) wraps to -seed, so s2 starts each character from the negated seed.
      int s2 = r - (seed + r);
      s2 ^= Integer.rotateLeft(p, s2 & 31);
      s2 = s2 ^ ((q | seed) ^ q & 299);
      r = s2 + (s2 + seed - (q - seed));
      cur.append(ch);
      int h = Integer.rotateLeft(r, 15) - q ^ p;
      // A cut happens when the low three bits of h are all zero.
      boolean isSep = (h & 7) == 0;
      if (isSep) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0)
      parts.add(cur.toString());

    String[] out = new String[parts.size()];
    for (int i = 0; i < out.length; i++)
      out[i] = parts.get(i);
    return out;
  }

  /**
   * Counts the first 32 keys under the trimmed key plus a one- or two-digit hex suffix, in order
   * of first appearance. Null keys are counted under the empty string plus a suffix.
   */
  public Map<String, Integer> countKeysHex(String[] keys) {
    int a = seed, b = Integer.reverse(a) ^ 0x2e91c030, c = 781303856;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    int i = 0;
    while (i < n) {
      String k = keys[i];
      int h = k == null ? 0 : k.hashCode();
      Integer.rotateLeft(a, h & 31);
      int y = b - c;

      int r = b & 31;
      {
        int t = 4;
        // Four rounds fold y and c into a; the key's hash enters only after them.
        while (t-- > 0) {
          a ^= y - (c + a);
        }
      }
      int x = c ^ ((seed | b) ^ b & 642);
      int z = x + Integer.rotateLeft(b, x & 31);
      // This is the only step where the key's hash code h reaches a; z >> r shifts arithmetically
      // by b's low five bits.
      a -= h + z ^ z >> r;
      int w = z + seed * z;
      c = w ^ b - w;

      String kAdj = k == null ? "" : k.trim();
      String suffix = Integer.toHexString(
          (Integer.rotateLeft(c, 10) + b ^ a) & 31);
      String trimmed = kAdj + suffix;

      Integer prev = counts.get(trimmed);
      int newCount = (prev == null ? 0 : prev) + 1;
      counts.put(trimmed, newCount);
      i++;
    }
    return counts;
  }

  /**
   * Gives one mixed int per element, up to 32. Unlike the hash arrays above, it is not cumulative,
   * although registers still carry from one element to the next.
   */
  public int[] mixArray(int[] values) {
    int a = seed, b = Integer.bitCount(a) ^ 0x2e91c026, c = 781303846;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int i = 0;
    while (i < n) {
      int x = values[i];
      // The element's low five bits set how far b is shifted before it is subtracted from c.
      c -= b << (x & 31);
      {
        int t = 3;
        do {
          // The do-while runs with t = 3, 2, 1, so bitCount(t) in the second branch is 2, then 1,
          // then 1.
          if ((Integer.lowestOneBit(b) ^ b) > b)
            b ^= (Integer.bitCount(b) ^ b) - Integer.rotateLeft(a, seed & 31);
          else
            b -= Integer.bitCount(t) ^ c;
        } while (--t > 0);
      }
      a = (a ^ (a ^ a ^ c + c)) - (c * c + (Integer.reverse(x) ^ b));
      // Register a is remixed only when b - seed equals a exactly.
      if (b - seed == a) {
        a = (a - (a - c + seed * b) ^ b) - (b + c) * 73;
      } else {
        Integer.lowestOneBit(b);
      }
      b = (seed | c) ^ c & 939;
      out[i] = Integer.rotateLeft(c, 2) + b ^ a;
      i++;
    }
    return out;
  }

  /**
   * Copies entries in the input map's iteration order into a new map. Each key becomes prefix +
   * key + hex digits of a mixed value. Null input gives an empty map, a null prefix acts as "",
   * and there is no 32-entry cap.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int a = seed, b = Integer.reverse(a) ^ 0x2e91c030, c = 781303856;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null)
      return out;
    String pref = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null", so k.hashCode below cannot hit a null.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int x = c ^ seed;
      {
        int j = 0;
        while (j < 2) {
          if (x >>> (x & 31) > j)
            a -= Integer.reverse(seed) ^ x;
          else
            x += x + a;
          j++;
        }
      }
      a ^= b + h;
      int y = x ^ (h ^ a);
      c = y ^ ((b | b) ^ b & 444) - ((a | y) ^ a & 375);
      {
        int j = 2;
        while (j-- > 0) {
          a -= (a | a) ^ a & 729;
          b -= b + c;
        }
      }
      // The suffix is one to eight hex digits. Registers carry across entries, so it also depends
      // on the entry's position. If two entries produce the same key, put keeps the later value.
      String key = pref + k + Integer.toHexString(Integer.rotateLeft(c, 25) ^ a ^ b);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Fills up to 32 slots with mixed values, then sorts them with the same stable insertion sort as
   * sortInts, choosing the order by asc.
   */
  public int[] sortIntsCopy(int[] values, boolean asc) {
    int a = seed;
    int acc = Integer.bitCount(a) ^ 0x2e91c1de;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int i = 0;
    // The test post-increments i, so the body uses i - 1 for indices 0 through n - 1.
    while (i ++ < n) {
      int x = values[i - 1];
      int y = acc + (Integer.rotateLeft(a, seed & 31) - (781304286 - acc));
      for (int j = 0; j < 3; j++) {}
      int z = y - (x + 781304286 ^ (781304286 + seed) * 263);
      acc = z - ((Integer.reverseBytes(seed) ^ z) - (seed + a) * 623);

      int outVal = Integer.rotateLeft(781304286, 13) + acc ^ a;

      out[i - 1] = outVal;
    }
    for (int j = 1; j < n; j++) {
      int key = out[j];
      int p = j - 1;
      // Larger entries (ascending) or smaller entries (descending) move right until key's slot is
      // found.
      while (p >= 0 && (asc ? out[p] > key : out[p] < key)) {
        out[p + 1] = out[p];
        p--;
      }
      out[p + 1] = key;
    }
    return out;
  }

  /**
   * Mixes x, y and seed into registers a, d and e. It then takes the greatest common divisor of
   * two adjusted magnitudes and XORs it with the register mix.
   */
  public long gcdMix(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.reverse(a) ^ 0x2e91c055;
    int c = 781303893;
    int low = Integer.lowestOneBit(781303893) ^ a;
    int t = b - (781303893 + b) * 101 ^ low + a * seed;
    switch ((t ^ x) & 3) {
      case 0:
        a -= ((a | x) ^ a & 340) + (t >> 21);
        break;
      case 1:
        c = 0x2e91c055 ^ Integer.rotateRight(t, 21);
        break;
      case 2:
        c = 781303893 + (a - seed - (781303893 >>> (seed & 31)));
        break;
      case 3:
        a -= (a | seed) ^ a & 677 ^ (seed + a) * 491;
        break;
      default:
        a = (a >> (x & 31)) + Integer.rotateRight(781303893, seed & 31);
    }
    int d = c ^ t - c;
    for (int k = 0; k < 2; k++) {
      a ^= t - d ^ a << (d & 31);
    }
    int e = t + (seed + t) * 201;
    // Taking the absolute value as a long keeps Integer.MIN_VALUE at 2147483648 instead of
    // negative. The + 1 makes both operands at least 1, so Euclid's loop ends and never divides by
    // zero.
    long y0 = Math.abs((long) x) + (a & 255) + 1L;
    long z0 = Math.abs((long) y) + (d & 255) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (z0 != 0) {
      // Worked case: x = -4 with a & 255 = 5 gives 10, and y = 6 with d & 255 = 3 gives 10. Then
      // y0 % z0 = 0, and the result is 10.
      long r = y0 % z0;
      y0 = z0;
      z0 = r;
    }
    // The int expression is sign-extended to long before the XOR, so a negative mix sets all high
    // 32 bits.
    return y0 ^ (a ^ Integer.rotateLeft(d, 24) - e);
  }

  /**
   * Straight-line mix of x, y and seed. x enters both through a and again directly in the return
   * value.
   */
  public int mixInts(int x, int y) {
    int a = Integer.reverseBytes(y ^ x ^ seed) ^ 0x2e91c01b;
    int m = a & 69 ^ (a | x);
    int b = 0x2e91c01b ^ m;
    int e = m ^ (Integer.lowestOneBit(781303835) ^ 0x2e91c01b) + (b + b) * 497;
    // By precedence, this is (x + e) ^ e ^ (rotl(781303835, 21) - b * 781303835).
    return x + e ^ e ^ Integer.rotateLeft(781303835, 21) - b * 781303835;
  }

  /**
   * Returns count 64-bit values, with count clamped to 0 through 64. A negative count gives an
   * empty list, and count also seeds x.
   */
  public List<Long> longSequence(int count) {
    int x = seed ^ count;
    int a = Integer.reverseBytes(x) ^ 0x2e91c0cc;
    int b = 781304012;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    int i = 0;
    while (i < n) {
      int t = a ^ a - x;
      // Mixing the index i into u makes each position differ even though no per-element input
      // exists.
      int u = b + (b + i) * 691;
      int v = u - ((x ^ t) + (x >> (u & 31)));
      {
        int j = 2;
        while (j-- > 0) {
          x = (t + v) * 371 - (v ^ v);
          t += t >>> (seed & 31);
        }
      }
      b = v - (x ^ i ^ ((x | i) ^ x & 147));
      a = t - (t + i);
      // Packs as elsewhere: rotate-combine in the high word, b unsigned in the low word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(b, 19) + a ^ x) << 32 ^ b & 0xffffffffL));
      i++;
    }
    return out;
  }

  /**
   * Returns the last index, up to 31, whose mixed value equals target, or -1 when none does or the
   * input is null. It compares a value derived from the registers and element, not the element
   * itself.
   */
  public int indexOfMatch(int[] values, int target) {
    int y = seed ^ target;
    int q = Integer.reverse(y) ^ 0x2e91c203;
    int r = 781304323;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    int i = 0;
    while (i < n) {
      int x = values[i];
      switch (q - x & 3) {
        case 0:
          y -= y - r + (r + x);
          break;
        case 1:
          y ^= Integer.rotateLeft(r, q & 31) + (y + q);
          break;
        case 2:
          q = y * y;
          break;
        default:
          r -= r + y + seed * q;
          break;
      }
      // XORs y with q >> (x & 31) unless (y + y) * 489 equals q, in which case it XORs y with y +
      // 1.
      y ^= (y + y) * 489 != q ? q >> (x & 31) : y + 1;
      q = r >>> (x & 31);
      int w = r ^ r * seed - (y + q);
      r = w - ((y >>> (y & 31)) - (w + y)) ^ seed + y;
      if ((Integer.rotateLeft(r, 28) - q ^ y) == target) {
        // Later matches overwrite found, so the last match wins.
        found = i;
      }
      i++;
    }
    return found;
  }

  /**
   * Hashes at most the first 16 rows and the first 16 cells of each row into one 64-bit value.
   * Jagged rows are allowed, and null rows are skipped without touching the registers.
   */
  public long hashMatrix(int[][] matrix) {
    int a = seed, b = Integer.bitCount(a) ^ 0x2e91c218, c = 781304344;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null)
        continue;
      int cols = Math.min(row.length, 16);
      for (int col = 0; col < cols; col++) {
        int v = matrix[r][col];
        {
          int t = 4;
          // Inside the body, t takes 3, 2, 1, 0, so the shift a >>> t is at most 3.
          while (t-- > 0) {
            if ((b ^ a) <= t)
              a ^= c - v;
            else
              b -= a >>> (t & 31);
          }
        }
        a -= (c ^ v) - (c >>> (b & 31));
        int w = c - (c + v) * 481;
        int shift = v & 31;
        // The cell's low five bits set the shift applied to w here and on the next line.
        b = Integer.bitCount(b) ^ w ^ w >>> shift;
        c = w - (w << shift ^ b >>> (w & 31));
      }
    }
    return (long) (Integer.rotateLeft(c, 11) + b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Encodes the first 64 characters, read from last to first, as characters from 32 to 95. The
   * output is therefore the same length as the kept prefix.
   */
  public String printableDigest(String s) {
    int a = seed, b = Integer.bitCount(a) ^ 0x2e91beba, c = 781303482;
    String in = s == null ? "" : s;
    int limit = Math.min(in.length(), 64);
    StringBuilder enc = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = in.charAt(limit - 1 - i);
      switch ((a - c) & 3) {
        case 0:
          a ^= (Integer.bitCount(seed) ^ b) + (b + c);
          break;
        case 1:
          c -= (c + ch) * 183;
          break;
        default:
          b += b + c;
      }
      int t = a - ((b | c) ^ b & 373) ^ ch * b;
      Integer.rotateRight(c, seed & 31);
      {
        int k = 4;
        while (k-- > 0) {
          // Each round sets c to c - (seed + c), which wraps to -seed, so c leaves the loop equal
          // to -seed.
          c -= seed + c;
        }
      }
      a = t - ((t | c) ^ t & 793);
      // Only the low six bits of this mix are used, through chIdx & 63.
      int chIdx = Integer.rotateLeft(c, 31) - b ^ a;
      char out = (char) (32 + (chIdx & 63));
      enc.append(out);
    }
    return enc.toString();
  }

  /**
   * Counts the first 32 keys under the trimmed key plus a one- or two-digit hex suffix from 0 to
   * 31, in order of first appearance.
   */
  public Map<String, Integer> countKeysSeeded(String[] keys) {
    int a = seed, b = Integer.bitCount(a) ^ 0x2e91c1c5, c = 781304261;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    int i = 0;
    while (i < n) {
      String k = keys[i];
      int h = k == null ? 0 : k.hashCode();

      int x = Integer.bitCount(a) ^ c ^ Integer.rotateLeft(c, seed & 31);
      // x - (x + c) wraps to -c, so a becomes the negated c.
      a = x - (x + c);

      int y = c - (b - c);
      // The branch decides whether the key's hash scales b into a or whether b is adjusted
      // instead; h then enters b below in both cases.
      if (Integer.rotateRight(y, a & 31) >= a) {
        a ^= b * h;
      } else {
        b -= a - y + ((seed | b) ^ b & 430);
      }
      b ^= a - h;
      c = y & 321 ^ (h | y);

      String kAdj = k == null ? "" : k.trim();
      String suffix = Integer
          .toHexString((Integer.rotateLeft(c, 29) + b ^ a) & 31);
      String trimmed = kAdj + suffix;

      Integer prev = counts.get(trimmed);
      int newCount = (prev == null ? 0 : prev) + 1;
      counts.put(trimmed, newCount);
      i++;
    }
    return counts;
  }

  /**
   * Splits the reversed first 64 characters into pieces. Joining the pieces gives the reversed
   * prefix, and null or empty input gives an empty array.
   */
  public String[] splitOnMask(String s) {
    int a = seed, b = Integer.reverse(a) ^ 0x2e91c111, c = 781304081;
    String in = s == null ? "" : s;
    int limit = Math.min(in.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = in.charAt(limit - 1 - i);
      int t = c ^ (b + a) * 851;
      switch (((b | ch) ^ b & 664) & 3) {
        case 0:
          a = (a + t) * 545;
          break;
        case 1:
          t += (t | a) ^ t & 332;
          break;
        default:
          a -= (t | ch) ^ t & 617;
          break;
      }
      int shift = ch & 31;
      int u = t - (a - ch ^ t << shift);
      c = u ^ (u + ch) * 877 - (a >> shift);
      // Four rounds alternate between rebuilding a from c and reducing c, with c >>> (seed & 31).
      for (int k = 0; k < 4; k++) {
        a = (c | c) ^ c & 62;
        c -= (b | a) ^ b & 690 ^ c >>> (seed & 31);
      }
      cur.append(ch);
      int h = Integer.rotateLeft(c, 11) + b ^ a;
      // A cut happens when bits 1 and 2 of h are both zero.
      boolean isSep = (h & 6) == 0;
      if (isSep) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0)
      parts.add(cur.toString());
    String[] out = new String[parts.size()];
    for (int i = 0; i < out.length; i++)
      out[i] = parts.get(i);
    return out;
  }

  /**
   * Scrambles one int with seed through fixed setup steps and a three-round loop that either XORs
   * into v or shifts v right.
   */
  public int scrambleIntAlt(int x) {
    int u = seed ^ x;
    int v = Integer.reverse(u) ^ 0x2e91c106;
    int w = 781304070 - (((u | 0x2e91c106) ^ u & 38) - (u ^ v));
    // w + (v - w) wraps back to v, so t starts equal to v.
    int t = w + (v - w);
    int s = t + ((t | v) ^ t & 62);
    int p = u + u * v;
    {
      int i = 0;
      int n = 3;
      while (i < n) {
        if (v - p < 23) {
          v ^= (Integer.highestOneBit(seed) ^ p) + (s + x);
        } else {
          // An unsigned shift by seed & 31; with the default seed, that is 2.
          v >>>= seed & 31;
        }
        i++;
      }
    }
    int out = Integer.rotateLeft(s, 15) + (v + (v - x - (s - p)));
    return out ^ p;
  }

  /**
   * Starts from the int IntHasher2 returns for x, using a new instance on every call. It then
   * mixes that value with seed through one of four adjustments picked by b's low two bits and one
   * final comparison.
   */
  public int scrambleWithCounter(int x) {
    int r = new IntHasher2().mixInt(x);
    int a = Integer.reverseBytes(seed ^ r);
    int c = 781303965;
    int k = a ^ 0x2e91c09d;
    int d = (k ^ k - r + (k + r) * 253 ^ 1) - (a + 781303965) * 85;
    int b = (a + seed) * 235;
    switch (b & 3) {
      case 0:
        d += d - 781303965;
        break;
      case 1:
        a -= (d | r) ^ d & 708;
        break;
      case 2:
        d = d * a + (781303965 << (a & 31));
        break;
      case 3:
        a -= Integer.lowestOneBit(seed) ^ 781303964;
        break;
    }
    // The product d * r wraps on overflow, and that wrapped value decides the branch.
    if (d * r >= 19) {
      d ^= Integer.highestOneBit(a);
      a -= d - seed;
    } else {
      c = 781303965 + seed * 781303965;
    }
    // Rotates d right by r's low five bits and XORs it with a, rotated c and d itself.
    return Integer.rotateRight(d, r & 31) ^ a ^ Integer.rotateLeft(c, 1) ^ d;
  }
}
