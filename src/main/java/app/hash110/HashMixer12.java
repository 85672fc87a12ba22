/*
 * Provides a family of deterministic mixers over ints, strings, int and double arrays, small
 * matrices, token arrays and string maps, all keyed by the mutable salt field. Each method seeds a
 * few local ints from salt, its own constants and sometimes its arguments, walks its input one
 * element at a time, updates that state per element and derives each output from it. Inputs are
 * capped at 64 characters, 32 array entries or 16 by 16 matrix cells. No method writes any field,
 * so a result depends only on the arguments and the current salt, except chainedMix, which first
 * routes its input through HashMixer7.mixInt. Outputs share a few shapes: 64-bit values packed
 * from two ints, weighted bucket counts, token counts keyed by trimmed text plus a hex suffix, and
 * chunk lists whose concatenation gives back the scanned characters.
 */
package app.hash110;

import app.hash101.HashMixer7;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines keyed by {@link #salt}. Inputs are capped
 * (64 characters, 32 array elements, 16x16 matrices) and null inputs are treated as empty.
 */
public final class HashMixer12 {
  /**
   * The key that every method reads, often several times per call through local saltNow copies. It
   * is public and non-final, so any caller may change it, and every later result changes with it.
   */
  public int salt = 346528;
  public final long stamp;

  public HashMixer12() {
    stamp = 909241491L;
  }

  /**
   * Fills six counters from the first 64 characters. Each character adds between 1 and 4, from (p
   * & 3) + 1, to one bucket, so the total across res lies between n and 4n. A null or empty string
   * yields six zeros. h and p carry over from one character to the next, so the same character can
   * land in a different bucket depending on what came before it.
   */
  public int[] bucketHistogram6(String s) {
    int h = salt;
    int p = Integer.reverseBytes(h) ^ 0x3631ed41;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] res = new int[6];
    for (int idx = 0; idx < n; idx++) {
      char ch = s.charAt(idx);
      int t = h ^ (Integer.reverseBytes(p) ^ p) + (Integer.bitCount(909241665) ^ 0x3631ed41);
      int sel = t - t & 3;
      int u;
      if (sel != 0) {
        int v;
        int w;
        if (sel != 1) {
          v = p >>> 1;
          w = Integer.rotateLeft(t, t & 0x1f);
        } else {
          v = Integer.rotateRight(t, p & 0x1f);
          w = 454620832;
        }
        u = p + (v - w);
      } else {
        u = (p + 909241665) * 513;
      }
      // The current character enters the state here, multiplied by 909241665, and m then becomes
      // the new p on the next line.
      int m = u ^ (909241665 * ch ^ (u + 909241665) * 727);
      int saltNow = salt;
      p = m - (t + saltNow - (m - saltNow));
      int rounds = 1;
      // This counted loop runs exactly once. rounds starts at 1 and passes the check, then next
      // sets it to 0, and the second check breaks out.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        int r = p ^ Integer.lowestOneBit(909241665) ^ p - ch;
        p = r ^ t * r;
        rounds = next;
      }
      h = t + ((ch | p) ^ p & 0x257 ^ t - 909241665);
      // Masking with 0x7fffffff clears the sign bit before the modulo, so the index is always 0 to
      // 5. For example, a mixed value of -7 masks to 2147483641, which leaves remainder 1.
      res[((Integer.rotateLeft(909241665, 25) - p ^ h) & 0x7fffffff) % 6] += (p & 3) + 1;
    }
    return res;
  }

  /**
   * Combines two ints into one. Their XOR with salt seeds h, four shift amounts from the loop
   * array subtract shifted copies of h from t, and the return folds t, the byte-reversed a and
   * salt * h together. a also enters alone through loop[3] and reverseBytes(a), so swapping a and
   * b can change the result.
   */
  public int mixPair(int a, int b) {
    int[] loop = new int[4];
    loop[0] = 909242113;
    loop[1] = 909242114;
    int h = b ^ a ^ salt;
    int t = Integer.reverse(h) ^ 0x3631efc7;
    loop[2] = Integer.rotateRight(t, salt & 0x1f);
    loop[3] = h + a;
    // Each shift uses only the low five bits of its loop entry. 909242113 and 909242114 leave
    // remainders 1 and 2 modulo 32, so the first two passes subtract h shifted left by 1 and by 2.
    for (int i = 0; i < 4; i++) {
      t -= h << (loop[i] & 0x1f);
    }
    int sum = 909242311 + (h - h) ^ Integer.rotateRight(h, salt & 0x1f);
    int prod = salt * h;
    int u = t + (Integer.reverseBytes(a) ^ h ^ prod);
    return Integer.rotateLeft(sum, 3) ^ h ^ u + (u - sum - sum * sum);
  }

  /**
   * Scrambles one int under salt. A two-bit selector picks one of four ways to alter d or e, then
   * three offset terms are folded into d before the final combination.
   */
  public int scrambleInt(int x) {
    int q = salt ^ x;
    int r = Integer.reverseBytes(q) ^ 0x3631f068;
    int h = salt;
    int c = r + (r ^ h);
    int d = c + 909242472 * c;
    // & binds more loosely than -, so the selector is (d - q) & 3. For example, d = 10 and q = 3
    // give 7 & 3 = 3, which fails every test below and takes the innermost update on d.
    int sel = d - q & 3;
    int e = -1880386248;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          d += d ^ 0x8feb9538 ^ (Integer.bitCount(x) ^ d);
        } else {
          d ^= (d + d) * 657 + (d ^ q);
        }
      } else {
        e = -1880386248 - ((q | q) ^ q & 0x255);
      }
    } else {
      e = (-1880386248 >> (h & 0x1f)) - -1880386248 * d;
    }
    int[] ofs = new int[3];
    // e reaches the result only here, through its low five bits used as a shift of q. The four
    // branches above therefore differ in effect only through d and this shift amount.
    int base = salt * d - (q << (e & 0x1f));
    ofs[0] = q - base;
    ofs[1] = d + base;
    ofs[2] = (x + d) * 941;
    for (int i = 0; i < 3; i++) {
      d += ofs[i] ^ d;
    }
    // The arithmetic shift copies d's sign into the vacated high bits, unlike the rotations used
    // elsewhere in this method.
    return (d >> (d & 0x1f)) - (q ^ q) ^ q ^ Integer.rotateLeft(base, 21) ^ d;
  }

  /**
   * Maps each of the first 64 characters to one printable character, so the output is exactly
   * min(length, 64) characters long and null gives an empty string. h, p and q flow from character
   * to character, so an earlier character can affect every later output character but never an
   * earlier one.
   */
  public String scrambleString(String s) {
    int h = salt;
    int bitCount = Integer.bitCount(h);
    int p = 909241504;
    int q = bitCount ^ 0x3631eca0;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char ch = s.charAt(idx);
      int t = p + (p >>> (salt & 0x1f));
      int shift = ch & 0x1f;
      q ^= (q + q) * 849 + Integer.rotateRight(h, shift);
      int rounds = 2;
      // The do-while body runs twice, with rounds at 2 and then 1. Each pass either rotates q or
      // shrinks h, depending on a signed comparison of h ^ salt with t.
      do {
        int saltNow = salt;
        if ((h ^ saltNow) >= t) {
          q += Integer.rotateLeft(q, saltNow & 0x1f);
        } else {
          h -= (saltNow + h) * 617;
        }
      } while (--rounds > 0);
      int u = h + Integer.rotateRight(h, salt & 0x1f);
      p = t ^ (t ^ t);
      // (u + q) * 797 wraps on overflow, so this signed test does not simply compare sizes. Either
      // way h is replaced before the output character is formed.
      if ((u + q) * 797 <= u) {
        h = (p >>> shift) + Integer.rotateRight(q, shift);
        q = (q + h) * 731;
      } else {
        h = u ^ (Integer.highestOneBit(p) ^ u);
      }
      // maps into printable ASCII 32..95
      builder.append((char) (((Integer.rotateLeft(p, 21) - q ^ h) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Produces one output per input for up to 32 elements; extra elements are ignored and a null
   * array gives an empty array. Output i depends on elements 0 to i through h, p and q, so
   * changing one input can change its own output and every later one.
   */
  public int[] scrambleInts(int[] arr) {
    int h = salt;
    int reverse = Integer.reverse(h);
    int p = 909242031;
    int q = reverse ^ 0x3631eeaf;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int c = (p ^ q) - (q + h);
      p = p + v ^ h << (c & 0x1f) ^ p;
      h -= c - p - (p - salt);
      // Three passes, each choosing between two updates of p by a signed comparison.
      // reverseBytes(k) moves k into the top byte; for example, k = 1 becomes 16777216.
      for (int k = 0; k < 3; k++) {
        if ((Integer.reverseBytes(k) ^ h) <= 8) {
          p ^= c - v;
        } else {
          p = (h ^ p) - p * p;
        }
      }
      if (((c | h) ^ c & 0x3b0) == p) {
        h ^= p + v ^ (Integer.reverse(salt) ^ p);
        c += p + p;
      } else {
        p += h + v;
      }
      q = c - (v + c) * 669;
      out[i] = Integer.rotateLeft(p, 23) + q ^ h;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters in order, with the seed XORed into the starting state, so the
   * same string under a different seed or salt starts from different values. A null string hashes
   * like the empty one: the loop is skipped and only the seeded a, b and c reach the return.
   */
  public int hashStringSeeded(String s, int seed) {
    int a = seed ^ salt;
    int reverse = Integer.reverse(a);
    int c = 909242367;
    int b = reverse ^ 0x3631efff;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = c ^ ((salt | b) ^ b & 0x122) - Integer.rotateLeft(b, a & 0x1f);
      int h = (b | b) ^ b & 0x1d6;
      int u = h - t ^ (salt ^ h);
      // c and a take in the character here, and b then absorbs a through the two-pass loop, so
      // each character reaches all three state words before the next one is read.
      c = u - (u - h - (b ^ ch));
      a = h - (ch + b);
      for (int k = 0; k < 2; k++) {
        b ^= (b | a) ^ b & 0x96;
      }
    }
    return Integer.rotateLeft(c, 2) - b ^ a;
  }

  /**
   * Derives two positive longs from |a| and |b| plus mixed low bytes, runs Euclid's algorithm on
   * them, and returns their greatest common divisor XORed with a further mix of the state. That
   * XOR term is an int, sign-extended into the long, so a negative term sets all 32 high bits of
   * the result.
   */
  public long mixLongPair(int a, int b) {
    int h = a ^ b ^ salt;
    int g = 909241909 + ((Integer.bitCount(h) ^ 0x3631ee35) << (a & 0x1f) ^ h + h);
    for (int i = 0; i < 2; i++) {
      h -= salt * g - (h + h) * 265;
      g -= Integer.rotateLeft(g, g & 0x1f) - (g >>> (h & 0x1f));
    }
    int rot = Integer.rotateLeft(h, g & 0x1f);
    int prod = h * rot;
    int mixed = prod ^ rot;
    int saltNow = salt;
    int u = (rot ^ a ^ mixed) + (rot + saltNow - (prod + a) * 573);
    int w = rot - (mixed - (prod - saltNow));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding at
    // least 1 makes both x and y at least 1, so the first remainder never divides by zero.
    long x = Math.abs((long) a) + (prod & 0xff) + 1L;
    long y = Math.abs((long) b) + (u & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true) {
      // Trace with x = 12 and y = 8: the remainders go 4 and then 0, and the pass that finds x ==
      // 0 returns prev = 4, the gcd, mixed with the state term.
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (prod ^ Integer.rotateLeft(u, 20) + w);
      }
      y = prev % x;
    }
  }

  /**
   * Walks the first 64 characters from last to first and cuts that sequence into chunks, so
   * joining the returned chunks gives those characters reversed: "abc" yields pieces of "cba". A
   * chunk closes after a character whenever the mixed value has bits 0 and 2 clear. Any open tail
   * is added at the end, so no chunk is empty, and null or empty input returns a zero-length
   * array.
   */
  public String[] splitChunks(String s) {
    int h = salt;
    int reverseBytes = Integer.reverseBytes(h);
    int p = 909242150;
    int q = reverseBytes ^ 0x3631ef26;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t;
      // Compares a rotated p directly with the character code. The branch taken changes how t and
      // q evolve, not which character is appended.
      if (Integer.rotateLeft(p, q & 0x1f) != ch) {
        t = h + (Integer.lowestOneBit(q) ^ q ^ (Integer.reverseBytes(h) ^ q));
        q -= t + q;
      } else {
        t = p ^ q ^ p * ch;
      }
      int u = p + (q - q);
      int v = q - (Integer.rotateRight(q, salt & 0x1f) + Integer.rotateLeft(q, u & 0x1f));
      p = u + (u + v) * 271;
      h = t - ((Integer.reverse(ch) ^ p) - (p + p) * 751);
      int saltNow = salt;
      if (v + saltNow < v) {
        p = (Integer.reverse(saltNow) ^ v) - p * v;
      } else {
        h ^= p;
      }
      q = p * ch;
      sb.append(ch);
      if (((Integer.rotateLeft(p, 28) + q ^ h) & 5) == 0) { out.add(sb.toString()); sb.setLength(0); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Hashes up to 16 rows and 16 columns of a possibly jagged matrix. Extra rows and columns are
   * ignored and null rows are skipped, and a null matrix returns the packed initial state. The
   * high half of the result holds a mix of p, h and q and the low half holds p.
   */
  public long hashMatrix(int[][] m) {
    int h = salt;
    int bitCount = Integer.bitCount(h);
    int p = 909241535;
    int q = bitCount ^ 0x3631ecbf;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = m[i][j];
          int g = 4;
          int t;
          // The do-while runs four times (g = 4, 3, 2, 1), and each pass overwrites t, so t ends
          // as the value computed with g = 1.
          do { t = h - g ^ (h ^ g); } while (--g > 0);
          int saltNow = salt;
          int sel = (q + saltNow) * 99 & 3;
          if (sel != 0) {
            if (sel != 1) {
              h ^= (t ^ q) - Integer.rotateRight(t, h & 0x1f);
            } else {
              t = (Integer.highestOneBit(t) ^ h) + saltNow * t;
            }
          } else {
            q ^= Integer.rotateLeft(h, t & 0x1f);
          }
          h ^= h - t - (Integer.reverse(t) ^ h);
          p = (t ^ q) + (t << (q & 0x1f)) + t;
          q = h * v;
        }
      }
    }
    // The cast applies before the shift, so the left int fills bits 32 to 63, and p & 0xffffffffL
    // zero-extends p into bits 0 to 31. For example, a left value of 1 and p = -1 give
    // 0x00000001FFFFFFFF.
    return (long) (Integer.rotateLeft(p, 31) ^ h ^ q) << 32 ^ p & 0xffffffffL;
  }

  /**
   * Returns size values clamped to 0..64: a negative size gives an empty list and a size of 100
   * gives 64 values. size is also XORed into the starting state, so sizes 64 and 100 give
   * different sequences even though both have 64 elements.
   */
  public List<Long> generateLongSeq(int size) {
    int a = salt ^ size;
    int bitCount = Integer.bitCount(a);
    int c = 909242086;
    int b = bitCount ^ 0x3631eee6;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      int d = b ^ (a >> (a & 0x1f) != c ? c >> (salt & 0x1f) : salt * b - (Integer.reverse(b) ^ b));
      int saltNow = salt;
      b = d + ((c + d) * 557 - (c << (saltNow & 0x1f)));
      // Mixing the index i into c and then into a makes consecutive steps differ even if the rest
      // of the state repeated.
      c ^= a + i;
      int e = a - (saltNow + c) * 131;
      a = e ^ (e ^ b) + (e + i);
      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 27) + b ^ a) << 32 ^ c & 0xffffffffL));
    }
    return out;
  }

  /**
   * Returns running totals: res[i] is the wrapping long sum of the packed values for elements 0 to
   * i. res[i] - res[i - 1] therefore recovers the i-th packed value, and overflow wraps without
   * error. A null array gives an empty result.
   */
  public long[] cumulativeLongs(int[] arr) {
    int h = salt;
    int reverseBytes = Integer.reverseBytes(h);
    int p = 909242010;
    int q = reverseBytes ^ 0x3631ee9a;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    long[] res = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Two passes per element advance p from salt and itself, then h from rotations of q and p by
      // the same five-bit shift.
      for (int k = 0; k < 2; k++) {
        int saltNow = salt;
        p += p * saltNow + ((saltNow | p) ^ p & 0x31a);
        int shift = q & 0x1f;
        h += Integer.rotateLeft(q, shift) - Integer.rotateRight(p, shift);
      }
      h -= Integer.highestOneBit(salt) ^ p;
      int rot = Integer.rotateLeft(p, q & 0x1f);
      int saltNow = salt;
      int t = p ^ (rot ^ q + saltNow);
      p = t + (q - t);
      q -= (h ^ q) + ((saltNow | h) ^ h & 0x22c);
      // The packed term puts a mix of p, q and h in the high half and p in the low half before it
      // is added to sum.
      sum += (long) (Integer.rotateLeft(p, 10) + q ^ h) << 32 ^ p & 0xffffffffL;
      res[i] = sum;
    }
    return res;
  }

  /**
   * Spreads up to 64 weighted hits over four buckets. Each character position adds 1 to 4 to one
   * bucket, so the counts sum to between n and 4n, and null or empty input gives all zeros.
   */
  public int[] countBuckets4(String s) {
    int h = salt;
    int bitCount = Integer.bitCount(h);
    int p = 909242243;
    int q = bitCount ^ 0x3631ef83;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[4];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int t = q - (p - q);
      h += t ^ Integer.highestOneBit(t);
      int u = h << (h & 0x1f);
      q = u - (u - p);
      int rounds = 1;
      // Runs exactly once: rounds 1 passes the check, next is 0, and the following check breaks.
      // Because next is 0 here, the test compares the value against zero.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        if ((Integer.reverseBytes(p) ^ p) >= next) {
          p ^= (Integer.highestOneBit(p) ^ p) - q * p;
        } else {
          h -= h * q;
        }
        rounds = next;
      }
      // The sign bit is masked off before % 4, so the bucket index is always 0 to 3.
      buckets[((Integer.rotateLeft(p, 3) - q ^ h) & 0x7fffffff) % 4] += (q & 3) + 1;
    }
    return buckets;
  }

  /**
   * Like bucketHistogram6 but with 16 buckets. Each of the first 64 characters adds 1 to 4 to one
   * of them, and null or empty input yields sixteen zeros.
   */
  public int[] bucketHistogram16(String s) {
    int h = salt;
    int reverse = Integer.reverse(h);
    int p = 909241980;
    int q = reverse ^ 0x3631ee7c;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] res = new int[16];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Three passes with next at 2, 1 and 0. next is subtracted into p, so each pass moves p by a
      // different amount.
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        int saltNow = salt;
        q ^= saltNow * q ^ ((h | saltNow) ^ h & 0x144);
        p -= (p ^ next) + (p - p);
        rounds = next;
      }
      h = h - (q - salt ^ h << (q & 0x1f)) - (p ^ p ^ ch * p);
      q = p - h + (p + p);
      Integer.rotateRight(q, p & 0x1f);
      for (int k = 0; k < 4; k++) {
        h -= Integer.rotateRight(p, h & 0x1f) + (h - h);
      }
      // Masking off the sign bit before % 16 keeps the index in 0..15.
      res[((Integer.rotateLeft(p, 15) - q ^ h) & 0x7fffffff) % 16] += (q & 3) + 1;
    }
    return res;
  }

  /**
   * Uses the same row and column caps and null-row skipping as hashMatrix, but each element value
   * both sets a rotation amount and is added into q, so it feeds both halves of the packed result.
   */
  public long hashMatrixAlt(int[][] m) {
    int h = salt;
    int bitCount = Integer.bitCount(h);
    int p = 909241824;
    int q = bitCount ^ 0x3631ede0;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = m[i][j];
          Integer.highestOneBit(v);
          for (int k = 0; k < 3; k++) {
            q ^= (salt + h) * 649;
          }
          int t = p ^ Integer.rotateLeft(q, v & 0x1f) - (p - h);
          int saltNow = salt;
          p = t ^ t + h + (h >>> (saltNow & 0x1f));
          q = (Integer.lowestOneBit(saltNow) ^ h ^ (h ^ p)) + ((v ^ p) + ((q | p) ^ p & 0x24b));
        }
      }
    }
    return (long) (Integer.rotateLeft(p, 2) ^ h ^ q) << 32 ^ p & 0xffffffffL;
  }

  /**
   * Counts up to 32 tokens under keys made of the trimmed token (null becomes the empty string)
   * plus one mixed value in 0..31 written in lowercase hex, from "0" to "1f". The map keeps
   * first-insertion order and its counts sum to the number of tokens read. Because the suffix
   * follows the running state, equal tokens can land under different keys, and different tokens
   * can share one: "a" with suffix "11" and "a1" with suffix "1" both give "a11".
   */
  public Map<String, Integer> countTrimmedTokens(String[] tokens) {
    int h = salt;
    int reverseBytes = Integer.reverseBytes(h);
    int p = 909241538;
    int q = reverseBytes ^ 0x3631ecc2;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      int hash;
      if (token == null) {
        hash = 0;
      } else {
        hash = token.hashCode();
      }
      // Only the else branch brings the token's hash into p. The hash also reaches q on the next
      // line whichever branch runs.
      if (q + q > 29) {
        h -= q ^ p;
        int t = p ^ h;
        p = t - t;
      } else {
        p += p * hash;
      }
      q = q + ((q ^ q) - ((q | q) ^ q & 0x1d)) - (h + ((hash | q) ^ q & 0x26e) ^ salt);
      h = Integer.lowestOneBit(q) ^ p;
      String base = tokens[i] == null ? "" : tokens[i].trim();
      String key2 = base + Integer.toHexString((Integer.rotateLeft(p, 13) + q ^ h) & 0x1f);
      Integer cur = map.get(key2);
      // A missing key starts at 1; otherwise the stored count is unboxed and incremented.
      map.put(key2, cur == null ? 1 : cur + 1);
    }
    return map;
  }

  /**
   * Builds the same kind of trimmed-token-plus-hex count map as countTrimmedTokens, using its own
   * constants and mixing. A null token contributes hash 0 to the rotation on the next line and the
   * empty string as key text.
   */
  public Map<String, Integer> countHexKeys(String[] s) {
    int h = salt;
    int reverse = Integer.reverse(h);
    int p = 909242324;
    int q = reverse ^ 0x3631efd4;
    int n = (s == null) ? 0 : Math.min(s.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String token = s[i];
      int t = q + Integer.rotateRight(h, (token == null ? 0 : token.hashCode()) & 0x1f);
      int saltNow = salt;
      p += (t + saltNow) * 139;
      int hShift = h & 0x1f;
      q = (t >> hShift) + Integer.rotateRight(h, saltNow & 0x1f);
      int pShift = p & 0x1f;
      int rot = Integer.rotateLeft(p, pShift);
      int rounds = 3;
      // The low two bits of the rotated p pick the update. 0 replaces q, 1 rebuilds h from salt
      // and q and subtracts q - p, and 2 and 3 subtract p shifted right by h's low five bits.
      int sel = rot & 3;
      if (sel != 0) {
        int d;
        if (sel != 1) {
          d = p >>> hShift;
        } else {
          h = salt ^ q;
          d = q - p;
        }
        h -= d;
      } else {
        q = Integer.rotateRight(p, salt & 0x1f);
      }
      // Three passes (rounds 3, 2, 1), each rotating by p's low five bits as captured before the
      // branch above.
      do {
        int d = h ^ ((p | h) ^ p & 0x183) - Integer.rotateRight(q, q & 0x1f);
        h = Integer.rotateLeft(d, pShift) + (d + q);
      } while (--rounds > 0);
      h = p + p - ((salt | q) ^ q & 0x2e3);
      String base = s[i] == null ? "" : s[i].trim();
      String suffix = Integer.toHexString((Integer.rotateLeft(p, 22) ^ h ^ q) & 0x1f);
      String key = base + suffix;
      Integer cur = out.get(key);
      out.put(key, cur == null ? 1 : (cur + 1));
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read in order, into consecutive non-empty chunks whose
   * concatenation equals that prefix. A chunk closes after a character when bit 0 of the mixed
   * value is clear, and any remainder is appended at the end. Null or empty input returns an empty
   * list.
   */
  public List<String> splitChunksAlt(String s) {
    int h = salt;
    int reverse = Integer.reverse(h);
    int p = 909242191;
    int q = reverse ^ 0x3631ef4f;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = q ^ ((h | ch) ^ h & 0x292) - h * q;
      // The selector is the low two bits of reversed t XOR h. Value 0 mixes h with p and the
      // character, 1 folds t * p into h, and 2 and 3 add a shifted h into t.
      int sel = (Integer.reverse(t) ^ h) & 3;
      if (sel != 0) {
        if (sel != 1) {
          t += h << (p & 0x1f);
        } else {
          h ^= t * p;
        }
      } else {
        h += (h + p) * 443 - ((t | ch) ^ t & 0xa2);
      }
      for (int k = 0; k < 2; k++) {
        p -= (h | h) ^ h & 0x2f8;
      }
      int saltNow = salt;
      h += p + saltNow;
      int u = (t + t) * 747 ^ h - p;
      p += saltNow + h - Integer.rotateLeft(h, ch & 0x1f);
      q = u - Integer.rotateLeft(h, salt & 0x1f);
      sb.append(ch);
      // Appending before the test ensures that each closed chunk holds at least the current
      // character.
      if (((Integer.rotateLeft(p, 7) + q ^ h) & 1) == 0) { out.add(sb.toString()); sb.setLength(0); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Folds one int with salt into another through a two-pass loop and one data-dependent branch.
   * The same value and salt always give the same output.
   */
  public int foldInt(int value) {
    int q = salt ^ value;
    Integer.bitCount(q);
    int c = 909242022;
    int b = (0x3631eea6 | q) ^ 0xa4 ^ q + 909242022;
    int d = q + (Integer.rotateRight(q, 6) ^ (909242022 + b) * 501);
    for (int k = 0; k < 2; k++) {
      if (b - b == d) {
        d -= d - d;
      } else {
        b -= Integer.rotateLeft(d, salt & 0x1f);
      }
    }
    // 909242022 - d can wrap, so this signed test depends on overflow as well as on d's size. The
    // if branch replaces c and the else branch replaces b with salt * d.
    if (909242022 - d > 6) {
      int t = 0x3631eea6 ^ ((d | value) ^ d & 0x126) - (salt ^ d);
      c = t ^ t - t;
    } else {
      b = salt * d;
    }
    int e = (Integer.lowestOneBit(value) ^ c) + (d + b) * 701;
    int f = b + b - ((salt | b) ^ b & 0x384);
    return Integer.rotateLeft(e, 2) + b ^ f;
  }

  /**
   * Copies the map into a new insertion-ordered map. Each key becomes prefix + key + a hex tag
   * from the running state, and each value becomes String.valueOf of the old value. A null map
   * gives an empty map, a null prefix acts as the empty string, and a null key or value becomes
   * the text "null". The tag depends on every earlier entry, so results follow the input's
   * iteration order, and two entries that form the same new key keep only the later value.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int h = salt;
    int reverseBytes = Integer.reverseBytes(h);
    int p = 909241785;
    int q = reverseBytes ^ 0x3631edb9;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      p ^= h ^ h;
      h -= Integer.highestOneBit(p) ^ h;
      q ^= h << (p & 0x1f);
      for (int i = 0; i < 3; i++) {
        if ((Integer.highestOneBit(q) ^ q) > p) {
          q ^= p * hash;
        } else {
          p -= h >> (h & 0x1f);
        }
      }
      // toHexString writes the int as unsigned without leading zeros: 255 gives "ff" and -1 gives
      // "ffffffff", so the tag is 1 to 8 characters long.
      String hex = Integer.toHexString(Integer.rotateLeft(p, 4) - q ^ h);
      out.put(prefix + key + hex, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scrambles one int. Reversed bits seed c, the selector (b * d) & 3 chooses among three updates
   * (2 and 3 share one), and e and f fold the result. For example, b * d = 6 gives 6 & 3 = 2,
   * which takes the rotate-and-XOR update of b.
   */
  public int mixTail(int a) {
    int b = a ^ salt;
    int c = Integer.reverse(b) ^ 0x3631f078;
    int d = c + (Integer.reverseBytes(salt) ^ c);
    int sel = b * d & 3;
    if (sel != 0) {
      if (sel != 1) {
        b ^= Integer.rotateRight(d, b & 0x1f) + Integer.rotateRight(d, 24);
      } else {
        d ^= Integer.rotateRight(b, d & 0x1f);
      }
    } else {
      b = Integer.rotateRight(b, d & 0x1f);
    }
    int e = 909242488 - salt * b;
    int f = d + ((Integer.reverse(b) ^ b) - (Integer.lowestOneBit(b) ^ e));
    return b + (e + e) * 965 ^ Integer.rotateLeft(e, 12) ^ f - e;
  }

  /**
   * Builds a count map keyed by the trimmed token (null becomes the empty string) plus a hex digit
   * from "0" to "1f". Counts are kept in first-insertion order and sum to the number of tokens
   * read, at most 32.
   */
  public Map<String, Integer> countTaggedTokens(String[] tokens) {
    int h = salt;
    int reverseBytes = Integer.reverseBytes(h);
    int p = 909242405;
    int q = reverseBytes ^ 0x3631f025;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      if (token != null) {
        token.hashCode();
      }
      int t = p - (((h | p) ^ h & 0x54) + (Integer.lowestOneBit(q) ^ p));
      q -= q * t;
      int u = t + (h - q - (h - t));
      int rounds = 2;
      do {
        // The do-while runs twice. The signed test on (h + u) * 63 can flip because the product
        // wraps on overflow.
        if ((h + u) * 63 > 20) {
          h ^= (h + h) * 329 - (Integer.highestOneBit(q) ^ u);
        } else {
          h = u * h + h * q;
        }
      } while (--rounds > 0);
      p = u - ((q | h) ^ q & 0x262);
      String base = tokens[i] == null ? "" : tokens[i].trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(p, 9) + q ^ h) & 0x1f);
      Integer cur = map.get(key);
      map.put(key, cur == null ? 1 : cur + 1);
    }
    return map;
  }

  /**
   * Follows the same contract as prefixMapKeys: a new insertion-ordered map, an empty map for null
   * input, "" for a null prefix, "null" for null keys and values, and later duplicates winning.
   * Here the key's hash sets shift amounts inside a three-pass loop.
   */
  public Map<String, String> prefixMapKeysRotated(Map<String, String> input, String prefix) {
    int h = salt;
    int reverse = Integer.reverse(h);
    int p = 909241547;
    int q = reverse ^ 0x3631eccb;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      for (int i = 0; i < 3; i++) {
        h += q >> (hash & 0x1f);
        p ^= (p + h) * 225;
      }
      int t = q ^ (q ^ h);
      p -= ((h | hash) ^ h & 0xe2) + h * t;
      h ^= p - t;
      if (((t | t) ^ t & 0x2e2) <= 1) {
        p += t + p;
      } else {
        h = Integer.rotateLeft(h, p & 0x1f);
      }
      q = t - (p >>> (hash & 0x1f));
      String hex = Integer.toHexString(Integer.rotateLeft(p, 25) - q ^ h);
      out.put(prefix + key + hex, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Like mixLongPair, runs Euclid's algorithm on |a| + (h & 0xff) + 1 and |b| + 192 and returns
   * the gcd XORed with a sign-extended mix. Because y starts at 192 or more, the first remainder
   * never divides by zero.
   */
  public long gcdLongPair(int a, int b) {
    int h = a ^ b ^ salt;
    int g = Integer.reverse(h) ^ 0x3631ee95;
    if ((Integer.highestOneBit(h) ^ h) > g) {
      g ^= Integer.rotateLeft(g, salt & 0x1f);
    } else {
      h ^= (Integer.reverseBytes(salt) ^ g) - (Integer.highestOneBit(h) ^ h);
    }
    Integer.reverse(h);
    Integer.rotateLeft(g, a & 0x1f);
    for (int i = 0; i < 4; i++) {
      // salt does not change inside the loop, so g drops by four times (909242005 - salt),
      // wrapping as needed.
      g -= 909242005 - salt;
    }
    int t = g ^ (Integer.bitCount(a) ^ h);
    int u = (t ^ (t * a ^ salt * t)) - Integer.rotateLeft(h, 31);
    int w = u ^ ((salt + u) * 649 ^ ((0xa295cbbf | u) ^ 0xc));
    long x = Math.abs((long) a) + (h & 0xff) + 1L;
    long y = Math.abs((long) b) + 191 + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (h ^ Integer.rotateLeft(-1567241281, 8) - w);
      }
      y = prev % x;
    }
  }

  /**
   * Combines two ints. Four passes cross-feed c and e, and a enters again in the final rotation,
   * so the result is in general not symmetric in a and b.
   */
  public int combinePair(int a, int b) {
    int h = b ^ a ^ salt;
    int reverseBytes = Integer.reverseBytes(h);
    int c = 909241668;
    int hShift = h & 0x1f;
    int d = (reverseBytes ^ 0x3631ed44) + (Integer.rotateLeft(h, hShift) - Integer.rotateLeft(909241668, hShift));
    int dShift = d & 0x1f;
    int e = h - Integer.rotateLeft(h, dShift) ^ (salt ^ 0x3631ed44);
    for (int i = 0; i < 4; i++) {
      e ^= (Integer.bitCount(salt) ^ c) + (d + e);
      // & binds before ^, so this is (c & 0x2c5) ^ (c | e).
      c = c & 0x2c5 ^ (c | e);
    }
    int f = c ^ salt + e - Integer.rotateRight(c, dShift);
    return Integer.rotateLeft(f + (a + d ^ f >>> (a & 0x1f)), 28) - d ^ e;
  }

  /**
   * Uses the same size clamping to 0..64 and salt ^ size seeding as generateLongSeq, with a
   * per-step branch chosen by comparing salt ^ d with c as signed ints.
   */
  public List<Long> generateLongSeqBranching(int size) {
    int a = salt ^ size;
    int bitCount = Integer.bitCount(a);
    int c = 909242249;
    int b = bitCount ^ 0x3631ef89;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      int d = b - ((b | i) ^ b & 0xca);
      if ((salt ^ d) <= c) {
        d -= a ^ i ^ (Integer.highestOneBit(c) ^ c);
      } else {
        a -= d - 1;
      }
      for (int k = 0; k < 2; k++) {
        if ((Integer.reverse(d) ^ d) != a) {
          c -= c;
        } else {
          c -= Integer.rotateRight(a, d & 0x1f) + ((d | d) ^ d & 0x54);
        }
      }
      b = d - (a * a - (d - i));
      int e = c - ((salt ^ a) - Integer.rotateLeft(b, c & 0x1f));
      int f = e ^ (e ^ a);
      c = f + (b >>> (f & 0x1f));
      // Packs a mix of c, a and b into the high half and c into the low half of each element.
      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 30) ^ a ^ b) << 32 ^ c & 0xffffffffL));
    }
    return out;
  }

  /**
   * Runs Euclid's algorithm on |a| and |b|, each raised by a mixed low byte plus 1, and returns
   * the gcd XORed with a sign-extended mix of e, g and f.
   */
  public long foldLongPair(int a, int b) {
    int h = a ^ b ^ salt;
    int reverse = Integer.reverse(h);
    int c = 909242122;
    int d = reverse ^ 0x3631ef0a;
    Integer.reverseBytes(salt);
    for (int i = 0; i < 4; i++) {
      c ^= c ^ d;
    }
    int e = h ^ c << (d & 0x1f);
    int f = d ^ c;
    int g = c ^ ((c | a) ^ c & 0x36e);
    long x = Math.abs((long) a) + (e & 0xff) + 1L;
    long y = Math.abs((long) b) + (g & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (e ^ Integer.rotateLeft(g, 5) ^ f);
      }
      y = prev % x;
    }
  }

  /**
   * Scrambles up to 32 values into out, then sorts out in place, ascending or, when descending is
   * true, descending. The returned order reflects the scrambled values, not the input positions.
   */
  public int[] scrambleAndSort(int[] values, boolean descending) {
    int h = salt;
    int reverse = Integer.reverse(h);
    int p = 909241753;
    int q = reverse ^ 0x3631ed99;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = q + (Integer.reverse(h) ^ h);
      p -= t + p ^ t * h;
      h -= (Integer.lowestOneBit(h) ^ p) + (t + v) * 761;
      for (int k = 0; k < 3; k++) {
        p = Integer.rotateLeft(h, v & 0x1f);
        t += (Integer.reverseBytes(t) ^ t) - (h - h);
      }
      q = Integer.rotateLeft(t, salt & 0x1f) + (p - v);
      out[i] = Integer.rotateLeft(p, 6) ^ h ^ q;
    }
    // selection sort
    for (int start = 0; start < n; start++) {
      // Each pass finds the extreme of out[start..n-1]. The strict comparison keeps the earliest
      // of equal values, and a swap with best == start leaves the array unchanged. With n at most
      // 32 this costs at most 496 comparisons.
      int best = start;
      for (int j = start + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[start];
      out[start] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Groups up to 32 values into at most 15 lists keyed 0 to 14, in order of each key's first use.
   * Each list stores v ^ q rather than v, using the q computed for that element. Null input gives
   * an empty map.
   */
  public Map<Integer, List<Integer>> groupInto15(int[] values) {
    int h = salt;
    int reverseBytes = Integer.reverseBytes(h);
    int p = 909242450;
    int q = reverseBytes ^ 0x3631f052;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = (h >> (h & 0x1f)) - Integer.rotateRight(h, q & 0x1f);
      int u = h ^ (t + h) * 547;
      if (((u | v) ^ u & 0x356) != v) {
        p -= (u | t) ^ u & 0x275;
        t -= salt + t;
      } else {
        u = Integer.bitCount(u) ^ t ^ u >>> (v & 0x1f);
      }
      h = u - (Integer.highestOneBit(t) ^ p);
      int w = t - (((p | v) ^ p & 0x1fa) - ((h | t) ^ h & 0x1fd));
      q = ((w + w) * 511 ^ (h + v) * 715) + w;
      // Masking off the sign bit before % 15 keeps the key in 0..14.
      int bucket = ((Integer.rotateLeft(p, 15) - q ^ h) & 0x7fffffff) % 15;
      List<Integer> list = map.get(bucket);
      // A list is created only the first time a bucket is hit, so every list in the map has at
      // least one element.
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ q));
    }
    return map;
  }

  /**
   * Counts up to 32 trimmed tokens under keys with a hex suffix from "0" to "1f", keeping
   * first-insertion order. A null token counts under the bare suffix.
   */
  public Map<String, Integer> countSuffixedTokens(String[] tokens) {
    int h = salt;
    int q = Integer.reverseBytes(h) ^ 0x3631ee50;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      if (token != null) {
        token.hashCode();
      }
      int t = h ^ h + 909241936;
      Integer.rotateRight(t, salt & 0x1f);
      // Three passes, each adding to t a term built from 909241936 - t and salt.
      for (int k = 0; k < 3; k++) {
        t += 909241936 - t ^ ((salt | t) ^ t & 0x27d);
      }
      h = 909241936 >> (t - ((q | 0x3631ee50) ^ q & 0x117) & 0x1f) ^ q >> (q & 0x1f);
      q += (h + h) * 429 + salt * q;
      String base = tokens[i] == null ? "" : tokens[i].trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(909241936, 19) + q ^ h) & 0x1f);
      Integer cur = map.get(key);
      map.put(key, cur == null ? 1 : cur + 1);
    }
    return map;
  }

  /** The result depends only on the length of {@code s}, not on its characters. */
  public String lengthCode(String s) {
    int h = salt;
    int bitCount = Integer.bitCount(h);
    int p = 909241577;
    int q = bitCount ^ 0x3631ece9;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int saltNow = salt;
      int t = q ^ h - saltNow;
      int u = h ^ p - saltNow;
      q = t ^ Integer.rotateLeft(t, u & 0x1f);
      h = u ^ (q ^ q ^ q >> (salt & 0x1f));
      int rounds = 2;
      // Two passes, each shifting q by p's low five bits and then rotating p by q's.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        q += q << (p & 0x1f);
        p ^= Integer.rotateRight(p, q & 0x1f);
        rounds = next;
      }
      // Masking to six bits and adding 32 maps each step to one of 64 printable codes, so the
      // output has one character per input character up to 64.
      builder.append((char) (((Integer.rotateLeft(p, 1) ^ h ^ q) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Blends two ints. Their XOR with salt, byte-reversed, seeds t, and a enters again in f, so
   * swapping a and b can change the result. Four passes add e to d and fold d and k into f before
   * the final rotation by 9.
   */
  public int blendPair(int a, int b) {
    int t = Integer.reverseBytes(b ^ a ^ salt) ^ 0x3631edb3;
    Integer.bitCount(909241779);
    int h = salt;
    int u = t << (h & 0x1f) ^ t + 1;
    int d = u - (u >> (h & 0x1f));
    int e = t - ((d | d) ^ d & 0x210);
    int f = (t ^ d) - (h * d - (a + d));
    for (int k = 0; k < 4; k++) {
      d += e;
      f ^= d + k - (d >>> (d & 0x1f));
    }
    return Integer.rotateLeft(d + (salt + f) * 109, 9) ^ f ^ e;
  }

  /**
   * Follows the same contract as prefixMapKeys: an insertion-ordered copy with prefix + key + hex
   * tag keys, String.valueOf values, an empty map for null input and later duplicates overwriting.
   * The tag here is built from t and p.
   */
  public Map<String, String> prefixMapKeysStaged(Map<String, String> input, String prefix) {
    int h = salt;
    int p = 0x3631ed5a ^ Integer.reverse(h);
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    Iterator<Map.Entry<String, String>> iterator = input.entrySet().iterator();
    while (iterator.hasNext()) {
      // Three rotation amounts are taken from p and t before the loop, so later changes to p
      // inside the loop do not affect them.
      int[] steps = new int[3];
      Map.Entry<String, String> e = iterator.next();
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int t = p ^ hash ^ h << (h & 0x1f);
      p = (t - salt ^ ((h | t) ^ h & 0x138)) + ((h >> (t & 0x1f)) - (t << (hash & 0x1f)));
      steps[0] = Integer.lowestOneBit(p) ^ p;
      steps[1] = p * t;
      steps[2] = salt * p;
      for (int k = 0; k < 3; k++) {
        p ^= Integer.rotateLeft(p, steps[k] & 0x1f) + (h - p);
      }
      h = (salt + p) * 23;
      String hex = Integer.toHexString(Integer.rotateLeft(t, 4) - p ^ h);
      out.put(prefix + key + hex, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Churns one int with salt. A signed comparison picks how e is formed, then three passes fold
   * value, weighted by 29 and 13, into q and q into c.
   */
  public int churnInt(int value) {
    int q = salt ^ value;
    int b = Integer.bitCount(q) ^ 0x3631ef9b;
    int c = 909242267 - ((Integer.reverseBytes(b) ^ q) + (909242267 - b));
    int d = b ^ (b ^ b) + salt * c;
    int e;
    if ((c + q) * 395 >= d) {
      e = d + (c ^ d);
      q -= e - e;
    } else {
      e = d + d * c;
    }
    int rounds = 3;
    do {
      q += (q + value) * 29 + (e + value) * 13;
      c = (Integer.highestOneBit(c) ^ c) - (c + q);
    } while (--rounds > 0);
    return Integer.rotateLeft(c + (value * c + (salt ^ q)), 3) + e ^ q;
  }

  /**
   * Mixes a pair through a four-way selector and a final equality test. The selector is (h + a) &
   * 3; for example, h + a = 7 gives 3, which fails every test and adds into c.
   */
  public int branchPair(int a, int b) {
    int h = b ^ a ^ salt;
    int r = Integer.rotateRight(Integer.bitCount(h) ^ 0x3631ef81, a & 0x1f);
    int c = 909242241 + (((r | r) ^ r & 0x2e9) + (r - a));
    int sel = h + a & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          c += Integer.lowestOneBit(r) ^ c;
        } else {
          r ^= Integer.rotateLeft(h, r & 0x1f);
        }
      } else {
        h ^= Integer.rotateLeft(r, c & 0x1f);
      }
    } else {
      h = (c + c) * 697;
    }
    int e;
    // The else branch runs only when c ^ r equals a exactly, so nearly all inputs take the first
    // path.
    if ((c ^ r) != a) {
      h ^= (c | r) ^ c & 0x13a;
      e = r + (Integer.rotateLeft(h, h & 0x1f) ^ h * h);
    } else {
      e = h - h ^ (salt ^ h);
    }
    return e ^ c ^ (h ^ Integer.rotateLeft(c, 2));
  }

  /**
   * Reads the first 64 characters from last to first with the seed mixed into the start, so for
   * longer strings the characters past position 63 are ignored, not the leading ones. Null hashes
   * like the empty string.
   */
  public int hashReversedSeeded(String s, int seed) {
    int a = seed ^ salt;
    int reverseBytes = Integer.reverseBytes(a);
    int c = 909242249;
    int b = reverseBytes ^ 0x3631ef89;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int saltNow = salt;
      int t = a + ((c >>> (ch & 0x1f)) + (a + saltNow));
      int u = t + (c - ch ^ (b + t) * 507);
      c ^= (u ^ u) + (b - saltNow);
      // Three passes. The equality test holds only when rotating b by u's low five bits leaves b
      // unchanged, for example when the rotation amount is 0 or b is 0 or -1.
      for (int k = 0; k < 3; k++) {
        if (Integer.rotateRight(b, u & 0x1f) == b) {
          u -= c - salt;
        } else {
          int w = c | k;
          u = w ^ c & 0x20a ^ (c & 0x104 ^ w);
        }
      }
      a = u ^ (ch * b ^ u * b);
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        if ((Integer.reverse(salt) ^ c) > c) {
          c = c & 0x64 ^ (salt | c);
        } else {
          b += b ^ c;
        }
        rounds = next;
      }
    }
    return Integer.rotateLeft(c, 12) ^ a ^ b;
  }

  /**
   * Groups up to 32 values into at most 16 lists keyed 0 to 15, in order of first use, storing v ^
   * q for each element. Null input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupInto16(int[] values) {
    int h = salt;
    int reverseBytes = Integer.reverseBytes(h);
    int p = 909241553;
    int q = reverseBytes ^ 0x3631ecd1;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = (p >> (p & 0x1f)) - (q >> (q & 0x1f));
      int rounds = 3;
      do {
        int u = h - (h >>> (h & 0x1f));
        h = u - (t + u) * 801;
      } while (--rounds > 0);
      p = t - (Integer.reverse(h) ^ q);
      // The else branch runs only when q - h equals v exactly.
      if (q - h != v) {
        q ^= Integer.rotateLeft(h, p & 0x1f) + (p + v) * 663;
        h ^= (p + h) * 223 + (q + p);
      } else {
        q += (p + p) * 885;
      }
      h -= (q + q) * 337 + h * q;
      // Masking off the sign bit before % 16 keeps the key in 0..15.
      int bucket = ((Integer.rotateLeft(p, 1) - q ^ h) & 0x7fffffff) % 16;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ q));
    }
    return map;
  }

  /**
   * Produces clamp(size, 0, 64) packed longs. back runs from n - 1 down to 0 and is mixed into
   * each step, so the steps are seeded differently from the forward generators.
   */
  public List<Long> generateLongSeqReversed(int size) {
    int a = salt ^ size;
    int reverse = Integer.reverse(a);
    int c = 909241606;
    int b = reverse ^ 0x3631ed06;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      int back = n - 1 - i;
      int d = a - ((a | a) ^ a & 0xb8 ^ (Integer.reverse(back) ^ b)) + (b + back);
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        // Two passes. The signed test on a rotation of d picks between resetting d from b + c and
        // rewriting c.
        if (Integer.rotateRight(d, b & 0x1f) > 3) {
          d = b + c;
        } else {
          c ^= (c ^ b) - (d + b) * 973;
        }
        rounds = next;
      }
      a = (b + b) * 347;
      for (int k = 0; k < 3; k++) {
        int saltNow = salt;
        // b + saltNow > b holds exactly when adding salt to b does not wrap past the sign boundary
        // in the direction of salt's sign.
        if (b + saltNow > b) {
          b ^= saltNow + c + (c - back);
        } else {
          a ^= c >>> (k & 0x1f);
        }
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 27) + b ^ a) << 32 ^ c & 0xffffffffL));
    }
    return out;
  }

  /**
   * Returns one int per input position for up to 32 elements, and an empty array for null input.
   */
  public int[] maskInts(int[] values) {
    int h = salt;
    Integer.reverse(h);
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      Integer.rotateRight(h, 7);
      int t = h - (0x3631ece7 ^ h);
      h = t ^ (salt ^ 0x3631ece7);
      out[i] = Integer.rotateLeft(909241575, 6) ^ h ^ (909241575 + t ^ t >> 7);
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first and cuts them into non-empty chunks, so
   * joining the chunks gives that prefix reversed. A chunk closes when the low two bits of the
   * mixed value are both clear. Null or empty input returns an empty list.
   */
  public List<String> splitChunksReversed(String s) {
    int h = salt;
    int bitCount = Integer.bitCount(h);
    int p = 909242044;
    int q = bitCount ^ 0x3631eebc;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      p += h;
      for (int k = 0; k < 2; k++) {
        q ^= salt ^ p;
      }
      int saltNow = salt;
      q ^= (q + saltNow) * 189;
      h = (q >>> (q & 0x1f)) + ((q + q) * 271 + (saltNow + p) * 109);
      sb.append(ch);
      if (((Integer.rotateLeft(p, 29) - q ^ h) & 3) == 0) { out.add(sb.toString()); sb.setLength(0); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Counts up to 32 trimmed tokens under keys with a hex suffix from "0" to "1f", in
   * first-insertion order. The token's hash reaches the state only through its bit count, so
   * tokens whose hashCode values have the same number of set bits affect the suffix in the same
   * way.
   */
  public Map<String, Integer> countHashedTokens(String[] tokens) {
    int h = salt;
    int reverse = Integer.reverse(h);
    int p = 909241946;
    int q = reverse ^ 0x3631ee5a;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      int hash = token == null ? 0 : token.hashCode();
      Integer.lowestOneBit(salt);
      for (int k = 0; k < 3; k++) {
        q += q >> (p & 0x1f);
      }
      int t = h ^ h - p;
      int saltNow = salt;
      p = (t + q) * 953 + (t + saltNow);
      h = t ^ (Integer.lowestOneBit(saltNow) ^ t) + (Integer.bitCount(hash) ^ q);
      String base = tokens[i] == null ? "" : tokens[i].trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(p, 23) + q ^ h) & 0x1f);
      Integer cur = map.get(key);
      map.put(key, cur == null ? 1 : cur + 1);
    }
    return map;
  }

  /**
   * Rescales up to 32 doubles, each by a factor from 1 to 128 and then by 1 / (|q| + 1). Both are
   * positive, so signs are kept, 0.0 and -0.0 stay as they are, and NaN stays NaN.
   */
  public double[] scaleDoubles(double[] values) {
    int h = salt;
    int reverseBytes = Integer.reverseBytes(h);
    int p = 909242005;
    int q = reverseBytes ^ 0x3631ee95;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the long bit pattern to int keeps only its low 32 bits. For 1.0
      // (0x3FF0000000000000) that is 0, so values with short mantissas all feed bits = 0.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = p - (q - q - (salt + h) * 79);
      int u = q ^ (t + t) * 667 - (Integer.bitCount(bits) ^ t);
      int w = t - (u + bits);
      int d;
      if (w >> (u & 0x1f) > bits) {
        h ^= u;
        d = Integer.reverse(h) ^ w;
      } else {
        d = w >> (bits & 0x1f);
      }
      q = u + d;
      h >>>= q & 0x1f;
      // Four passes with next at 3, 2, 1 and 0. When next is 0, q >> 0 equals q, so that last pass
      // always takes the else branch.
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        if (q >> (next & 0x1f) != q) {
          q = h + h;
        } else {
          w += h - q + (h - next);
        }
        rounds = next;
      }
      p = w - (q - bits - bits * h);
      // Converting q to double before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE),
      // and the divisor is at least 1.
      out[i] = values[i] * (((Integer.rotateLeft(p, 30) - q ^ h) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  /**
   * Mixes up to 32 values and sorts the results in place, ascending or, when descending is true,
   * descending, with the same selection sort as scrambleAndSort.
   */
  public int[] mixAndSort(int[] values, boolean descending) {
    int h = salt;
    int reverse = Integer.reverse(h);
    int p = 909242240;
    int q = reverse ^ 0x3631ef80;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int saltNow = salt;
      q ^= Integer.reverseBytes(saltNow) ^ h ^ p + saltNow;
      int rounds = 3;
      do {
        if (Integer.rotateRight(q, q & 0x1f) < p) {
          q = q ^ h ^ h >>> (h & 0x1f);
        } else {
          h ^= p;
        }
      } while (--rounds > 0);
      // highestOneBit(q) ^ q clears q's top set bit. For example, q = 26 gives 16 ^ 26 = 10, which
      // takes the first branch.
      if ((Integer.highestOneBit(q) ^ q) != 26) {
        int t = q - (h * h ^ h - salt);
        int shift = t & 0x1f;
        q = t + (Integer.rotateRight(h, shift) + (h << shift));
      } else {
        p += h - v;
      }
      int sq = h * h;
      int saltAgain = salt;
      int u = p ^ sq + ((h | saltAgain) ^ h & 0x233);
      h += (q ^ u) + saltAgain * u;
      p = u ^ h + h;
      out[i] = Integer.rotateLeft(p, 17) - q ^ h;
    }
    // selection sort
    for (int start = 0; start < n; start++) {
      int best = start;
      for (int j = start + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[start];
      out[start] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Returns running differences: res[i] is minus the wrapping sum of the packed values for
   * elements 0 to i, so res[i - 1] - res[i] recovers the i-th packed value.
   */
  public long[] decreasingLongs(int[] values) {
    int h = salt;
    int reverse = Integer.reverse(h);
    int p = 909242396;
    int q = reverse ^ 0x3631f01c;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    long[] res = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int k = 0; k < 2; k++) {
        p = p * q + q * h;
      }
      q += Integer.reverseBytes(salt) ^ q;
      int rot = Integer.rotateLeft(q, v & 0x1f);
      int saltNow = salt;
      h += rot - (p >>> (saltNow & 0x1f));
      int t;
      // & binds before ^, so the left side is (p | q) ^ (p & 0x1b1), compared as a signed int with
      // h.
      if (((p | q) ^ p & 0x1b1) < h) {
        q -= p * h - (v + h);
        t = (h | h) ^ h & 0x21f;
      } else {
        t = p ^ (saltNow + h) * 757;
      }
      p = t + ((t | h) ^ t & 0x266);
      sum -= (long) (Integer.rotateLeft(p, 17) + q ^ h) << 32 ^ p & 0xffffffffL;
      res[i] = sum;
    }
    return res;
  }

  /**
   * Twists one int with salt. Four passes square-mix q against the reversed b, then a signed
   * comparison either advances q or rewrites c before the final fold.
   */
  public int twistInt(int value) {
    int q = value ^ salt;
    int b = Integer.reverse(q) ^ 0x3631ed54;
    int c = (0x3631ed54 | q) ^ 0x114;
    Integer.lowestOneBit(b);
    for (int k = 0; k < 4; k++) {
      q -= q * q ^ q * b;
    }
    int h = salt;
    int d = b * q ^ c >>> (h & 0x1f);
    if (h + q < c) {
      q += Integer.rotateRight(c, q & 0x1f) + (salt + d);
    } else {
      c = c - d + ((d | c) ^ d & 0x15a);
    }
    return q ^ Integer.rotateLeft(c + (c + c), 9) ^ d;
  }

  /**
   * Produces clamp(size, 0, 64) packed longs. The countdown index back supplies a shift amount
   * through its low five bits and is also mixed into f and c.
   */
  public List<Long> generateLongSeqShifted(int size) {
    int a = salt ^ size;
    int reverseBytes = Integer.reverseBytes(a);
    int c = 909242196;
    int b = reverseBytes ^ 0x3631ef54;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      int back = n - 1 - i;
      int d = a - Integer.rotateRight(b, a & 0x1f);
      a = d ^ (b >> 1) - (d << (b & 0x1f));
      int e = c ^ b - a;
      b += salt ^ a;
      int shift = back & 0x1f;
      int f = e - ((e << shift) + ((a | back) ^ a & 0x363));
      c = f - (back + f);
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        // Three passes with next at 2, 1 and 0. Each either shrinks c or adds a masked mix of a
        // and b into a.
        if (c - next > a) {
          c -= (c >>> (salt & 0x1f)) + (a << shift);
        } else {
          a += (a | b) ^ a & 0x134;
        }
        rounds = next;
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 6) + b ^ a) << 32 ^ c & 0xffffffffL));
    }
    return out;
  }

  /**
   * Like decreasingLongs, returns the negated running sum of packed values, so res[i - 1] - res[i]
   * recovers each term, for up to 32 elements.
   */
  public long[] subtractedLongs(int[] values) {
    int h = salt;
    int reverseBytes = Integer.reverseBytes(h);
    int p = 909242357;
    int q = reverseBytes ^ 0x3631eff5;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    long[] res = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int saltNow = salt;
      q -= (h >>> (h & 0x1f)) - (h + saltNow);
      int t;
      if (((p | v) ^ p & 0x118) != h) {
        q = q * h ^ (p ^ h);
        t = p ^ (v * h ^ (saltNow + h) * 945);
      } else {
        t = p - (Integer.reverseBytes(p) ^ q);
      }
      h += Integer.bitCount(salt) ^ h;
      p = t - Integer.rotateRight(t, q & 0x1f);
      sum -= (long) (Integer.rotateLeft(p, 22) + q ^ h) << 32 ^ p & 0xffffffffL;
      res[i] = sum;
    }
    return res;
  }

  /**
   * Follows the same contract as prefixMapKeys: an insertion-ordered copy, prefix + key + hex tag
   * keys, "null" text for null keys and values, an empty map for null input and later duplicates
   * winning. The key's hash supplies the rotation amount for p and h.
   */
  public Map<String, String> prefixMapKeysShifted(Map<String, String> input, String prefix) {
    int h = salt;
    int reverse = Integer.reverse(h);
    int p = 909241576;
    int q = reverse ^ 0x3631ece8;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      q ^= Integer.rotateRight(p, salt & 0x1f);
      int shift = hash & 0x1f;
      int t = p ^ Integer.rotateLeft(p, shift) + ((salt | q) ^ q & 0x220);
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        // Three passes with next at 2, 1 and 0. When next is 0 the product is 0, so the last pass
        // always takes the first branch and rebuilds h from t.
        if (t * next < 2) {
          h = t << (h & 0x1f);
        } else {
          q -= t ^ next;
        }
        rounds = next;
      }
      h -= Integer.rotateLeft(h, shift);
      p = Integer.rotateLeft(t, q & 0x1f);
      String hex = Integer.toHexString(Integer.rotateLeft(p, 17) + q ^ h);
      out.put(prefix + key + hex, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counts up to 32 trimmed tokens under keys with a hex suffix from "0" to "1f", in
   * first-insertion order. The token's hash enters t directly, so different hashes usually shift
   * the suffix.
   */
  public Map<String, Integer> countMixedTokens(String[] tokens) {
    int bitCount = Integer.bitCount(salt);
    int p = 909241588;
    int q = bitCount ^ 0x3631ecf4;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      int hash = token == null ? 0 : token.hashCode();
      int t = p - ((Integer.lowestOneBit(salt) ^ q) + (hash + q));
      int shift = q & 0x1f;
      int u = t - Integer.rotateLeft(q, shift) * salt;
      Integer.rotateRight(u, shift);
      int w = salt + q;
      p = u ^ ((w + u) * 293 ^ (w + w) * 803);
      String base = tokens[i] == null ? "" : tokens[i].trim();
      String key = base + Integer.toHexString((w ^ Integer.rotateLeft(p, 17) - q) & 0x1f);
      Integer cur = map.get(key);
      map.put(key, cur == null ? 1 : cur + 1);
    }
    return map;
  }

  /**
   * Follows the same contract as scaleDoubles: up to 32 outputs, each input times a factor from 1
   * to 128 divided by |q| + 1, keeping sign, zero and NaN.
   */
  public double[] rescaleDoubles(double[] values) {
    int h = salt;
    int reverseBytes = Integer.reverseBytes(h);
    int p = 909242215;
    int q = reverseBytes ^ 0x3631ef67;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = p - ((Integer.reverseBytes(q) ^ h) + (h << (p & 0x1f)));
      int rounds = 4;
      do {
        // Four passes with rounds at 4, 3, 2 and 1. q is replaced only when h + t hits that round
        // number exactly.
        if (h + t == rounds) {
          q = h ^ t;
        } else {
          t -= (Integer.bitCount(salt) ^ t) + ((t | h) ^ t & 0x90);
        }
      } while (--rounds > 0);
      p = (t << (bits & 0x1f)) + Integer.rotateLeft(q, q & 0x1f);
      int u = q ^ h + h;
      int w = u + (h ^ u);
      q = w + (w - w ^ Integer.rotateRight(p, p & 0x1f));
      out[i] = values[i] * (((Integer.rotateLeft(p, 30) + q ^ h) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  /**
   * First passes value through mixInt of a freshly created HashMixer7, then mixes that result with
   * this instance's salt.
   */
  public int chainedMix(int value) {
    int first = new HashMixer7().mixInt(value);
    int h = salt ^ first;
    int c = (first + h) * 497 ^ (Integer.bitCount(h) ^ 0x3631ed30) + 909241648;
    int d = h - 909241648;
    int e = c + (Integer.rotateRight(c, d & 0x1f) + ((salt | d) ^ d & 0x280));
    int rounds = 4;
    while (true) {
      int next = rounds - 1;
      // The body runs four times, with rounds at 4, 3, 2 and 1. When rounds reaches 0 the method
      // returns from inside the loop.
      if (rounds <= 0) {
        return d ^ Integer.rotateLeft(909241648, 22) + e;
      }
      e ^= Integer.highestOneBit(909241648);
      d += d ^ d;
      rounds = next;
    }
  }

  /**
   * Returns running XORs: res[i] is the XOR of the packed values for elements 0 to i, so res[i] ^
   * res[i - 1] recovers the i-th packed value. A null array gives an empty result.
   */
  public long[] xorCumulativeLongs(int[] arr) {
    int h = salt;
    int p = 0x3631ef85 ^ Integer.reverse(h);
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    long[] res = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      Integer.rotateRight(h, v & 0x1f);
      if ((Integer.reverse(salt) ^ h) < p) {
        Integer.reverseBytes(h);
      }
      int t = h >> (salt & 0x1f);
      int u = (t + t) * h;
      p = u + (((t | u) ^ t & 0x360) + (v ^ t));
      acc ^= (long) (Integer.rotateLeft(t, 21) ^ h ^ p) << 32 ^ t & 0xffffffffL;
      res[i] = acc;
    }
    return res;
  }

  /**
   * Uses the same 16 by 16 caps and null-row skipping as hashMatrix. Each cell is combined with h
   * into t, and a selector from the low two bits of p ^ h picks how p or q is updated afterwards.
   */
  public long hashMatrixMixed(int[][] m) {
    int h = salt;
    int reverseBytes = Integer.reverseBytes(h);
    int p = 909241692;
    int q = reverseBytes ^ 0x3631ed5c;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int t = q + (((m[i][j] | h) ^ h & 0x6c) - (h << (h & 0x1f)));
          int saltNow = salt;
          int u = t ^ ((t | saltNow) ^ t & 0x11f) + (p + t);
          int w = u - (u >>> (u & 0x1f));
          int sum = h + p;
          int mix = p ^ h;
          q = w + ((saltNow + h) * 287 + (w - p)) - (sum + mix);
          // Value 0 resets q from (h + p) * 359, 1 rewrites p from q, and 2 and 3 take the
          // remaining update.
          int sel = mix & 3;
          if (sel != 0) {
            if (sel != 1) {
              p += p ^ p;
            } else {
              p -= q * p ^ ((p | q) ^ p & 0x237);
            }
          } else {
            q = sum * 359;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(p, 13) ^ h ^ q) << 32 ^ p & 0xffffffffL;
  }

  /**
   * Produces one printable character (codes 32 to 95) per input character up to 64. Output
   * character i is driven by input character n - 1 - i, so the last input character sets the first
   * output character.
   */
  public String scrambleStringReversed(String s) {
    int h = salt;
    int reverse = Integer.reverse(h);
    int p = 909241928;
    int q = reverse ^ 0x3631ee48;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      p += Integer.rotateRight(h, ch & 0x1f);
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        // Four passes mixing the reversed character bits into p and reworking q from h each time.
        p ^= (Integer.reverse(ch) ^ p) - (q + q);
        q += h - q - (Integer.reverse(q) ^ h);
        rounds = next;
      }
      int t = h + ch * p;
      h = t ^ p >>> (t & 0x1f);
      builder.append((char) (((Integer.rotateLeft(p, 24) - q ^ h) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Produces clamp(size, 0, 64) packed longs seeded from salt ^ size. The countdown index back
   * sets a shift of c and is mixed into b.
   */
  public List<Long> generateLongSeqCountdown(int size) {
    int a = salt ^ size;
    int bitCount = Integer.bitCount(a);
    int c = 909241830;
    int b = bitCount ^ 0x3631ede6;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      int back = n - 1 - i;
      int d = (b + a) * 37 - (a + c);
      a = d >>> (salt & 0x1f);
      b = d + (c - a);
      c -= (b + c) * 985 + (c >> (back & 0x1f));
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        b -= b - a ^ (c + back) * 833;
        c += Integer.rotateRight(a, c & 0x1f);
        rounds = next;
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 27) - b ^ a) << 32 ^ c & 0xffffffffL));
    }
    return out;
  }

  /**
   * Produces one printable character (codes 32 to 95) per input character up to 64. A four-pass
   * loop reworks p, a second four-pass loop reworks t and h, and the character enters q only
   * through its bit count.
   */
  public String scrambleStringMulti(String s) {
    int h = salt;
    int reverse = Integer.reverse(h);
    int p = 909241985;
    int q = reverse ^ 0x3631ee81;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      h += (h + p) * 243 + ((q | q) ^ q & 0x150);
      int rounds = 4;
      int inner = 4;
      // The do-while runs four times, each pass shifting h by p's current low five bits.
      do {
        p = (p ^ h << (p & 0x1f)) - ((salt | h) ^ h & 0x106);
      } while (--inner > 0);
      int t = p ^ (q + p) * 869;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        t -= (q + t) * 299 - (t - t);
        h -= q * q + (h ^ q);
        rounds = next;
      }
      q ^= Integer.bitCount(ch) ^ h;
      p = t - (h + t + (Integer.bitCount(t) ^ q));
      builder.append((char) (((Integer.rotateLeft(p, 22) + q ^ h) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Uses the same caps and null-row skipping as hashMatrix, but walks each row from its last
   * capped column back to column 0. For a row of length 20 it reads columns 15 down to 0.
   */
  public long hashMatrixReversed(int[][] m) {
    int h = salt;
    int reverseBytes = Integer.reverseBytes(h);
    int p = 909241797;
    int q = reverseBytes ^ 0x3631edc5;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = m[i][cols - 1 - j];
          p -= p - p ^ q * p;
          q = (Integer.reverseBytes(h) ^ h) + q;
          int rounds = 2;
          while (true) {
            int next = rounds - 1;
            if (rounds <= 0) break;
            int t = h ^ h;
            if (t <= p) {
              p ^= t ^ (salt + p) * 391;
            } else {
              h = (salt | p) ^ p & 0x2c9;
            }
            rounds = next;
          }
          int g = 3;
          do {
            // Three passes with g at 3, 2 and 1. g enters p only in the else branch, which needs h
            // shifted by its own low five bits to equal q.
            if (h >> (h & 0x1f) != q) {
              h += h - h;
            } else {
              p -= p - g + (Integer.lowestOneBit(p) ^ q);
            }
          } while (--g > 0);
          h -= Integer.rotateRight(h, p & 0x1f);
        }
      }
    }
    return (long) (Integer.rotateLeft(p, 30) ^ h ^ q) << 32 ^ p & 0xffffffffL;
  }
}
