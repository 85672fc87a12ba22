/*
 * Provides seed-dependent mixing routines: int and long hashes, string splitters and encoders,
 * byte and double transforms, bucket groupers, counters and mix-then-sort helpers. Each method
 * starts from the public seed field plus its own constants. Methods that walk their input carry
 * three or four int state words from element to element, so each output reflects all earlier
 * elements. No method assigns any field, so results change only with the arguments and the current
 * seed, except that combineWithHelper also depends on HashMixer3. Inputs are capped at 64 string
 * characters, 32 array elements, 16 by 16 matrix cells or a count of 64, and null containers count
 * as empty.
 */
package app.hash82;

import app.hash90.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {
  /**
   * Public and non-final, so callers may change it between calls and alter every later result;
   * every method reads it and none writes it.
   */
  public int seed = 424590;
  public final long salt = 119747677L;

  /**
   * Cuts the first 64 characters of s, taken last to first, into consecutive pieces, so joining
   * the returned pieces gives that reversed prefix. A piece closes after a character whenever two
   * low bits of the mixed state are zero, so piece lengths vary with seed and content. Null or
   * empty input gives an empty array.
   */
  public String[] splitByBits(final String s) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int c = 119747979;
    int b = bits ^ 0x723358b;
    final String in = s == null ? "" : s;
    final int n = Math.min(in.length(), 64);
    final List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads from index n-1 down to 0, so a 100-character string contributes characters 63 down
      // to 0 in that order.
      final char ch = in.charAt(n - 1 - i);
      int step = c + (b + a) * 319;
      Integer.reverseBytes(step);
      for (int k = 0; k < 2; k++) {
        a += (a | step) ^ a & 0x2b8;
      }
      int sum = b + a;
      c = sum * 305 - (Integer.reverseBytes(ch) ^ a);
      b = sum * 717 + (Integer.reverseBytes(c) ^ c) ^ (c + c) * 923;
      if (c * b >= b) {
        b = b + b * a + (a - ch);
      } else {
        c = (seed | a) ^ a & 0xb5;
      }
      cur.append(ch);
      // The current character is appended before this test, so a boundary ends the piece that
      // contains it; both tested bits must be zero.
      if (((Integer.rotateLeft(c, 2) - b ^ a) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps any tail that never met a boundary, so no character is dropped; empty input adds
    // nothing here.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Combines x, y and seed into one int with no loop. The start word x ^ y ^ seed is compared with
   * a fixed threshold to pick one of two updates. x is also used on its own as a rotation distance
   * through its low five bits, so x and y do not play symmetric roles.
   */
  public int mixPair(final int x, final int y) {
    int a = y ^ x ^ seed;
    int b = Integer.bitCount(a) ^ 0x72334cd;
    if (119747712 <= a) {
      b ^= Integer.rotateRight(b, 13) - (Integer.highestOneBit(a) ^ b);
    } else {
      a ^= b * 119747789 - ((seed | b) ^ b & 0x20b);
    }
    // a >> (a & 0x1f) is an arithmetic shift by a's own low five bits, so a negative a fills with
    // ones.
    int c = b - (a >> (a & 0x1f) ^ Integer.rotateLeft(b, x & 0x1f));
    int d = a - ((x | c) ^ c & 0x24f) + Integer.rotateLeft(119747789, c & 0x1f);
    return Integer.rotateLeft(119747789, 28) + c ^ d;
  }

  /**
   * Scales each of the first 32 values by factor (m + 1) / (|b| + 1), where m is the low seven
   * bits of a state mix, so the numerator lies in 1..128. The factor is always positive and
   * finite, so signs are kept, zeros stay zero and NaN stays NaN. The carried state makes each
   * factor depend on the bit patterns of all earlier elements.
   */
  public double[] scaleDoubles(final double[] s) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int c = 119748553;
    int b = bits ^ 0x72337c9;
    final int n = s == null ? 0 : Math.min(s.length, 32);
    final double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The int cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ
      // only in their high word feed the same x.
      int x = (int) Double.doubleToLongBits(s[i]);
      int rev = Integer.reverse(b) ^ c;
      // op takes 0..3 from two low bits; values 2 and 3 share the first arm.
      int op = (Integer.bitCount(x) ^ c) & 3;
      if (op != 0) {
        if (op != 1) {
          a ^= rev - c - x * rev;
        } else {
          a -= a - a ^ (Integer.reverse(rev) ^ c);
        }
      } else {
        c += a * c - ((a | c) ^ a & 0x236);
      }
      Integer.reverse(seed);
      for (int k = 0; k < 4; k++) {
        c -= (c | a) ^ c & 0x334;
      }
      b = rev - ((rev << (a & 0x1f)) - (a + c));
      a -= (Integer.reverseBytes(a) ^ b) - (c - seed);
      // Example: a masked value of 5 with b equal to -3 gives factor 6 / 4 = 1.5, so 2.0 becomes
      // 3.0.
      out[i] = s[i] * (((Integer.rotateLeft(c, 22) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Hashes up to the first 32 longs, visiting them last to first, into one long: its high half is
   * a final mix of c, a and b, and its low half is c. A null or empty array skips the loop and
   * returns a mix of the starting state.
   */
  public long hashLongs(final long[] s) {
    int a = seed;
    int rb = Integer.reverseBytes(a);
    int c = 119747688;
    int b = rb ^ 0x7233468;
    final int n = s == null ? 0 : Math.min(s.length, 32);
    for (int i = 0; i < n; i++) {
      final long ch = s[n - 1 - i];
      // Folds the high 32 bits onto the low 32 bits; 0x0000000100000002L gives 3.
      int x = (int) (ch ^ ch >>> 32);
      int rot = Integer.rotateLeft(a, seed & 0x1f);
      int d = rot - (c - seed);
      int e = d ^ (d >>> (c & 0x1f)) + (d ^ c);
      // b is reloaded from c on each element, so the previous element's b carries forward only
      // through a, which gains b * b at the end of the round.
      b = c >> (seed & 0x1f);
      int op = ((c | b) ^ c & 0x311) & 3;
      if (op != 0) {
        if (op != 1) {
          if (op != 2) {
            if (op != 3) {
              c = Integer.rotateRight(c, x & 0x1f) ^ c;
            } else {
              b = c - e + Integer.rotateLeft(e, e & 0x1f);
            }
          } else {
            b = e ^ seed ^ b;
          }
        } else {
          c = e - b - (seed + b);
        }
      } else {
        e -= (c ^ seed) + (c + c);
      }
      int sq = b * b;
      a = (e ^ Integer.reverse(c)) + sq;
    }
    // << binds tighter than ^, and & tighter than ^, so this is (hi << 32) ^ (c & 0xffffffffL),
    // and the mask keeps c's sign from filling the high half. Example: hi 1 and c -1 give
    // 0x1FFFFFFFFL.
    return (long) (Integer.rotateLeft(c, 4) ^ a ^ b) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Mixes x, y and seed into one int. The four-round loop never changes a, so its test picks the
   * same arm in every round and only b accumulates. After that, a branch on an overflow-prone
   * product chooses how e is built.
   */
  public int mixInts(final int x, final int y) {
    int a = y ^ x ^ seed;
    int b = Integer.bitCount(a) ^ 0x72336aa;
    for (int k = 0; k < 4; k++) {
      if (a + 119748266 >= 119748266) {
        b -= 119748266 >> (a & 0x1f) ^ b + 119748266;
      } else {
        b += (0x72336aa | k) ^ 0x22a;
      }
    }
    int c = 119748266 - (a << 10);
    int d = b ^ c;
    int e;
    // (d + x) * 319 may wrap; the comparison uses the wrapped int.
    if ((d + x) * 319 < x) {
      e = (seed + a) * 615 + a * x + a;
    } else {
      e = d ^ d << (a & 0x1f);
    }
    int f = a - (c + a - (e << (x & 0x1f)));
    return Integer.rotateLeft(c, 27) ^ f ^ e;
  }

  /**
   * Spreads the first 64 characters, read last to first, over seven counters. Each character adds
   * a weight of 1 to 4, taken from b's low two bits, to the counter picked by a mixed index. The
   * array always has length 7, its total lies between n and 4n, and null or empty input gives all
   * zeros.
   */
  public int[] countCharsMod7(final String s) {
    int rev = Integer.reverse(seed);
    int c = 119747998;
    int b = rev ^ 0x723359e;
    final String in = s == null ? "" : s;
    final int n = Math.min(in.length(), 64);
    final int[] cnt = new int[7];
    for (int i = 0; i < n; i++) {
      final char ch = in.charAt(n - 1 - i);
      int d = (seed ^ c) - (b - ch);
      int e = c - d ^ (c ^ d);
      int op = e * d & 3;
      if (op != 0) {
        if (op != 1) {
          if (op != 2) {
            if (op != 3) {
              d = d + e + (c + c);
            } else {
              e ^= Integer.reverseBytes(e) ^ c;
            }
          } else {
            c -= Integer.rotateRight(d, e & 0x1f) + (seed + c) * 623;
          }
        } else {
          e -= e * c + (c ^ e);
        }
      } else {
        e += Integer.rotateRight(c, c & 0x1f) - (d - e);
      }
      b = e ^ (seed + e) * 713;
      // Clearing the sign bit makes % 7 land in 0..6; a mixed value of -1 becomes 2147483647 % 7 =
      // 1.
      cnt[((Integer.rotateLeft(c, 25) - b ^ d) & 0x7fffffff) % 7] += (b & 3) + 1;
    }
    return cnt;
  }

  /**
   * Mixes one int with seed. The do-while runs exactly twice because n starts at 2. A single
   * branch then adjusts either a or b before the final rotations.
   */
  public int mixValue(final int x) {
    int a = seed ^ x;
    int rb = Integer.reverseBytes(a);
    int c = 119748194;
    int b = rb ^ 0x7233662;
    int n = 2;
    do {
      int t = c + a + a * b;
      c = t + (b * b + t * b);
    } while (--n > 0);
    // a changes only when c * seed wraps to exactly 31; in every other case b is adjusted instead.
    if (c * seed == 31) {
      a -= Integer.reverseBytes(x) ^ b ^ (c ^ (c - x ^ (b + a) * 657)) >>> (a & 0x1f);
    } else {
      b -= (Integer.lowestOneBit(seed) ^ a) - Integer.rotateRight(c, seed & 0x1f);
    }
    int v = (b | a) ^ b & 0x2f0;
    int w = a ^ (v << (a & 0x1f) ^ (Integer.bitCount(v) ^ b));
    int r = w ^ Integer.rotateLeft(w, v & 0x1f) - (w - v);
    return Integer.rotateLeft(v, 13) ^ r ^ b;
  }

  /**
   * The forward version of the splitter: pieces cover the first 64 characters in their original
   * order and join back to that prefix. A boundary needs three low bits of a state mix to be zero,
   * a stricter test than the two-bit one. The returned ArrayList is empty for null or empty input.
   */
  public List<String> splitToList(final String s) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int c = 119748038;
    int b = bits ^ 0x72335c6;
    final String in = s == null ? "" : s;
    final int n = Math.min(in.length(), 64);
    final List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      final char ch = in.charAt(i);
      a += Integer.highestOneBit(b) ^ a ^ b + b;
      // Each round compares a rotation of a with k to pick its update, and only the first arm
      // multiplies the character into a.
      for (int k = 0; k < 4; k++) {
        a += Integer.rotateRight(a, a & 0x1f) >= k ? b >> (seed & 0x1f) ^ a * ch
            : c + a - ((c | b) ^ c & 0x103);
      }
      // Counts down from 4 to 1; rounds changes only which value a + rounds is compared with.
      int rounds = 4;
      do {
        if (a + rounds != rounds) {
          c -= Integer.rotateRight(a, seed & 0x1f);
        } else {
          a += a - rounds;
        }
      } while (--rounds > 0);
      c += b + a ^ a + a;
      b -= seed * c - (a << (a & 0x1f));
      cur.append(ch);
      if (((Integer.rotateLeft(c, 16) + b ^ a) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Produces one output byte per input byte, for at most the first 32, with x xored into seed to
   * form the starting a. Each byte is multiplied into b after c is stepped, and the output is the
   * low eight bits of an int mix. A byte is sign-extended when multiplied, so 0xFF counts as -1.
   */
  public byte[] mixBytes(final byte[] s, final int x) {
    int a = x ^ seed;
    int rb = Integer.reverseBytes(a);
    int c = 119748163;
    int b = rb ^ 0x7233643;
    final int n = s == null ? 0 : Math.min(s.length, 32);
    final byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      final byte ch = s[i];
      int rounds = 3;
      do {
        // In each of three rounds, rotating c right by seed's low five bits and comparing with 13
        // decides whether b is reloaded or c is stepped.
        if (Integer.rotateRight(c, seed & 0x1f) == 13) {
          b = Integer.rotateLeft(c, seed & 0x1f);
        } else {
          c = (c + a) * 79;
        }
      } while (--rounds > 0);
      int nn = 3;
      // Because of the post-decrement, nn is 2, 1, 0 inside the body, and that value enters the
      // second arm.
      while (nn-- > 0) {
        if (a + c != c) {
          c += Integer.rotateRight(b, b & 0x1f);
        } else {
          a = a * c + ((c | nn) ^ c & 0x1e);
        }
      }
      c ^= (Integer.lowestOneBit(seed) ^ b) + (b >> (b & 0x1f));
      b = c * ch;
      // The cast keeps the low eight bits, so output bytes span the full signed range.
      out[i] = (byte) (Integer.rotateLeft(c, 13) + b ^ a);
    }
    return out;
  }

  /**
   * Encodes the first 64 characters into a string of the same length. Each output character comes
   * from six bits of the state after that input character is folded in, so every output character
   * lies in 32..95, from space to underscore. Null gives an empty string.
   */
  public String encodeString(final String s) {
    int a = seed;
    int rev = Integer.reverse(a);
    int c = 119747807;
    int b = rev ^ 0x72334df;
    final String in = s == null ? "" : s;
    final int n = Math.min(in.length(), 64);
    final StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      final char ch = in.charAt(i);
      Integer.rotateLeft(b, a & 0x1f);
      Integer.rotateLeft(b, seed & 0x1f);
      for (int k = 0; k < 3; k++) {
        a ^= seed ^ c;
      }
      int op = b << (seed & 0x1f) & 3;
      if (op != 0) {
        if (op != 1) {
          if (op != 2) {
            if (op != 3) {
              c += seed * c;
            } else {
              c ^= (c ^ b) + seed * c;
            }
          } else {
            a += Integer.reverseBytes(b) ^ a;
          }
        } else {
          b = a + ch;
        }
      } else {
        c = (a | a) ^ a & 0x2c2;
      }
      // The rotation distance is the character's low five bits, so 'A' (65) and 'a' (97) both
      // rotate by 1.
      a = Integer.rotateLeft(a + ch - b * b, ch & 0x1f);
      c += Integer.rotateLeft(c, b & 0x1f) + (b ^ c);
      // & 0x3f keeps 0..63 and + 32 shifts that into 32..95; a masked 33 becomes 65, 'A'.
      out.append((char) (((Integer.rotateLeft(c, 4) ^ a ^ b) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Derives one int per input element, for at most the first 32, from carried state, then
   * insertion-sorts those derived values. The returned array holds mixed values in sorted order,
   * not the inputs; descending false gives ascending order.
   */
  public int[] sortInts(final int[] s, final boolean descending) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x723377a;
    final int n = s == null ? 0 : Math.min(s.length, 32);
    final int[] arr = new int[n];
    for (int i = 0; i < n; i++) {
      final int ch = s[i];
      b += (a ^ 0x723377a) + a * 119748474;
      Integer.bitCount(b);
      a = Integer.rotateLeft(b, seed & 0x1f) - Integer.rotateRight(119748474, seed & 0x1f);
      // The input element enters here: the arm depends on whether it equals a times the constant
      // after wraparound.
      if (a * 119748474 != ch) {
        int t = a ^ (Integer.highestOneBit(b) ^ b);
        a = t - (seed + t) * 345;
      } else {
        b = a - b;
      }
      arr[i] = Integer.rotateLeft(119748474, 14) ^ a ^ b;
    }
    // insertion sort
    for (int y = 1; y < arr.length; y++) {
      // key moves left past every larger neighbour when ascending, or every smaller one when
      // descending. Strict comparisons keep equal values in their original relative order. Example
      // ascending [3,1,2]: y=1 gives [1,3,2], and y=2 gives [1,2,3].
      int key = arr[y], z = y - 1;
      while (z >= 0 && (descending ? (arr[z] < key) : (arr[z] > key))) {
        arr[z + 1] = arr[z]; z--;
      }
      // z + 1 is the slot freed by the last shift, or y itself when nothing moved.
      arr[z + 1] = key;
    }
    return arr;
  }

  /**
   * Hashes up to 16 rows by 16 columns into one long, advancing the state once for each visited
   * cell. Shorter rows contribute fewer steps. The result packs a mix of c, b and a into the high
   * half and c into the low half.
   */
  public long hashMatrix(final int[][] mat) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int c = 119748237;
    int b = bits ^ 0x723368d;
    final int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      final int[] row = mat[i];
      // A null row is skipped, so it contributes no steps, just like an empty row.
      if (row == null) continue;
      final int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = mat[i][j];
        if ((a ^ c) <= 1) {
          a -= Integer.rotateRight(a, seed & 0x1f);
        } else {
          a += a >> (seed & 0x1f);
        }
        int d = a * b + (b ^ Integer.reverseBytes(c));
        int e = d + c ^ (c ^ c);
        c = e + ((a ^ a) - e * a);
        b = d - ((c + c) * 523 - ((d | d) ^ d & 0x9e));
        int nn = 3;
        while (nn-- > 0) {
          // The post-decrement makes nn 2, 1, 0 inside the body, and each value is ORed into the
          // update.
          c = (c ^ a - a) + ((a | nn) ^ a & 0x8e);
        }
      }
    }
    return (long) (Integer.rotateLeft(c, 14) + b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Produces one output byte per input byte, for at most the first 32, with x xored into seed to
   * form the starting a. Each byte updates c and d, then picks one of four updates from d rotated
   * by the byte's low five bits. State carried across bytes makes each output depend on all
   * earlier bytes.
   */
  public byte[] scrambleBytes(final byte[] s, final int x) {
    int a = x ^ seed;
    int rb = Integer.reverseBytes(a);
    int c = 119748328;
    int b = rb ^ 0x72336e8;
    final int n = s == null ? 0 : Math.min(s.length, 32);
    final byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      final byte ch = s[i];
      c ^= (a + ch) * 413;
      int d = a ^ (c - ch ^ ((seed | b) ^ b & 0x3a6));
      // d ^ b ^ b cancels b, so this sets b to d.
      b ^= d ^ b;
      // Negative bytes still give 0..31 here; byte -1 gives 31.
      int shift = ch & 0x1f;
      int op = Integer.rotateLeft(d, shift) & 3;
      if (op != 0) {
        if (op != 1) {
          if (op != 2) {
            c += b - ch ^ (d + c) * 689;
          } else {
            b = Integer.rotateRight(b, c & 0x1f) ^ ((d | b) ^ d & 0x2be);
          }
        } else {
          b = Integer.rotateRight(b, seed & 0x1f);
        }
      } else {
        c = Integer.rotateRight(d, seed & 0x1f);
      }
      int e = d - ((d << shift) - ((seed | d) ^ d & 0x38));
      a = e - (b + b ^ (c + e) * 405);
      out[i] = (byte) (Integer.rotateLeft(c, 18) - b ^ a);
    }
    return out;
  }

  /**
   * Mixes one int with seed in straight-line code: one equality test with x and one two-bit op
   * choice pick the updates before the final rotate-and-xor.
   */
  public int scrambleInt(final int x) {
    int a = Integer.reverseBytes(seed ^ x) ^ 0x7233516;
    // This is an unsigned shift by x's low five bits, so x = 33 shifts by 1.
    int b = 119747862 >>> (x & 0x1f);
    int c = ((b | b) ^ b & 0x1c9) - (b - seed);
    int d = (c >> (c & 0x1f)) + 119747834;
    if ((d + a) * 555 != x) {
      // d ^ (a ^ d) cancels d, so t equals a.
      int t = d ^ (a ^ d);
      d = t ^ (t + t) * 149;
    } else {
      c ^= c + c;
    }
    int op = Integer.rotateLeft(a, d & 0x1f) & 3;
    if (op != 0) {
      if (op != 1) {
        a += c >> (seed & 0x1f);
      } else {
        a -= Integer.rotateLeft(a, c & 0x1f) ^ (Integer.reverseBytes(a) ^ d);
      }
    } else {
      c ^= x * d ^ ((c | c) ^ c & 0x31d);
    }
    return Integer.rotateLeft(d, 19) ^ c ^ a;
  }

  /**
   * Mixes each input, for at most the first 32, with carried state, then sorts the mixed values in
   * place with the same insertion sort as sortInts. The output holds mixed values in sorted order.
   */
  public int[] mixAndSortInts(final int[] s, final boolean descending) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int c = 119747770;
    int b = bits ^ 0x72334ba;
    final int n = s == null ? 0 : Math.min(s.length, 32);
    final int[] arr = new int[n];
    for (int i = 0; i < n; i++) {
      int d = a ^ (s[i] ^ a ^ a * b);
      int e = d - (c ^ d);
      b ^= Integer.rotateRight(c, c & 0x1f) + (b + b) * 889;
      Integer.rotateRight(c, seed & 0x1f);
      for (int k = 0; k < 3; k++) {
        // c advances three times by its own rotation, without reading the input; the input reaches
        // the output through d, e and a.
        c += Integer.rotateRight(c, seed & 0x1f);
      }
      a = e ^ seed + b;
      arr[i] = Integer.rotateLeft(c, 14) ^ a ^ b;
    }
    for (int y = 1; y < arr.length; y++) {
      int key = arr[y], z = y - 1;
      while (z >= 0 && (descending ? (arr[z] < key) : (arr[z] > key))) {
        arr[z + 1] = arr[z]; z--;
      }
      arr[z + 1] = key;
    }
    return arr;
  }

  /**
   * Scales each of the first 32 values by the same kind of positive factor as scaleDoubles, (m +
   * 1) / (|b| + 1) with m in 0..127, so signs, zeros and NaN are kept. The state carried across
   * elements ties each factor to earlier bit patterns.
   */
  public double[] mixDoubles(final double[] s) {
    int a = seed;
    int rev = Integer.reverse(a);
    int c = 119748213;
    int b = rev ^ 0x7233675;
    final int n = s == null ? 0 : Math.min(s.length, 32);
    final double[] arr = new double[n];
    for (int i = 0; i < n; i++) {
      // op holds the low 32 bits of the double's bit pattern.
      int op = (int) Double.doubleToLongBits(s[i]);
      int d = a >>> (a & 0x1f) ^ (c ^ c);
      int st = (c << (c & 0x1f)) + seed * d;
      a = d ^ (Integer.highestOneBit(st) ^ b) - (op ^ b);
      b = st >>> (b - b * a & 0x1f);
      if (st + st == b) {
        b += seed + b + Integer.rotateLeft(b, st & 0x1f);
        c = st + ((st | a) ^ st & 0x2dd);
      } else {
        c = st ^ (b + b) * 289;
      }
      arr[i] = s[i] * (((Integer.rotateLeft(c, 17) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return arr;
  }

  /**
   * Hashes the first 64 characters, front to back, into one int; extra is xored with seed to form
   * the starting a and b. Null and empty strings skip the loop and return a mix of the starting
   * state.
   */
  public int hashStringWithSeed(final String s, final int extra) {
    int a = extra ^ seed;
    int rb = Integer.reverseBytes(a);
    int c = 119747877;
    int b = rb ^ 0x7233525;
    final String in = s == null ? "" : s;
    final int n = Math.min(in.length(), 64);
    for (int i = 0; i < n; i++) {
      final char ch = in.charAt(i);
      b += Integer.rotateRight(a, a & 0x1f);
      for (int k = 0; k < 2; k++) {
        // lowestOneBit(a) is zero or a single bit, so the xor flips at most one bit of c; the test
        // checks whether that flip made c larger as a signed int.
        if ((Integer.lowestOneBit(a) ^ c) > c) {
          b += (b + a) * 283;
        } else {
          b -= a + b;
        }
      }
      int d = c - (b + a) * 383;
      int e = a - ch * d;
      c = (d | e) ^ e & 0x36e;
      a = (e ^ Integer.highestOneBit(seed)) + ((c | c) ^ c & 0x1bf);
    }
    // + binds tighter than ^, so this is (rotateLeft(c, 21) + b) ^ a.
    return Integer.rotateLeft(c, 21) + b ^ a;
  }

  /**
   * Places up to 32 values, visited last to first, into buckets 0..2 chosen by mixed state; each
   * bucket stores ch ^ b, not the raw value. The LinkedHashMap keeps keys in first-use order,
   * buckets that receive nothing are absent, and empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupByBucket(final int[] arr) {
    int a = seed;
    int rev = Integer.reverse(a);
    int c = 119747720;
    int b = rev ^ 0x7233488;
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    final Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      final int ch = arr[n - 1 - i];
      int d = c + (b + a) + (a << (b & 0x1f));
      b += Integer.reverseBytes(d) ^ b ^ b >>> (ch & 0x1f);
      for (int k = 0; k < 4; k++) {
        d -= b + b;
      }
      int[] parts = new int[4];
      a = d + ch;
      parts[0] = (a | a) ^ a & 0x14e;
      // a ^ a is always 0, so this part shifts b by 0 in the fold below.
      parts[1] = a ^ a;
      parts[2] = b * ch;
      parts[3] = Integer.rotateLeft(d, seed & 0x1f);
      for (int k = 0; k < 4; k++) {
        d ^= b >>> (parts[k] & 0x1f);
      }
      c = d - ((a | d) ^ a & 0x76);
      // Clearing the sign bit before % 3 gives 0..2; a mixed -1 maps to 2147483647 % 3 = 1.
      final int key = ((Integer.rotateLeft(c, 10) - b ^ a) & 0x7fffffff) % 3;
      List<Integer> lst = groups.get(key);
      if (lst == null) { lst = new ArrayList<>(); groups.put(key, lst); }
      lst.add(ch ^ b);
    }
    return groups;
  }

  /**
   * A third mix-then-sort variant. Each input multiplies into a, picks one of three paths from d *
   * ch and runs three compare rounds, and the mixed values are then insertion-sorted as in
   * sortInts.
   */
  public int[] sortMixedInts(final int[] s, final boolean descending) {
    int a = seed;
    int rb = Integer.reverseBytes(a);
    int c = 119748496;
    int b = rb ^ 0x7233790;
    final int n = s == null ? 0 : Math.min(s.length, 32);
    final int[] arr = new int[n];
    for (int i = 0; i < n; i++) {
      final int ch = s[i];
      a += a * ch ^ (Integer.reverse(a) ^ b);
      int d = c - (b ^ c);
      // op 2 and 3 share the rotation arm; op 1 first recomputes d from a.
      int op = d * ch & 3;
      int e;
      if (op != 0) {
        int rot;
        if (op != 1) {
          rot = Integer.rotateRight(b, d & 0x1f);
        } else {
          d = (a + a) * 107;
          rot = a >>> (ch & 0x1f);
        }
        e = d + rot;
      } else {
        e = d ^ (Integer.highestOneBit(d) ^ d) + (ch + d) * 339;
      }
      int f = (Integer.bitCount(e) ^ a) + (e ^ e);
      int shift = b & 0x1f;
      c = Integer.rotateLeft(f, shift) + Integer.rotateRight(a, seed & 0x1f);
      int kk = 3;
      // kk is 2, 1, 0 inside the body and is xored into c before the comparison with b.
      while (kk-- > 0) {
        if ((c ^ kk) >= b) {
          a -= a - seed;
        } else {
          c ^= (c << shift) + b * b;
        }
      }
      b ^= a >>> (seed & 0x1f);
      arr[i] = Integer.rotateLeft(c, 14) ^ a ^ b;
    }
    for (int y = 1; y < arr.length; y++) {
      int key = arr[y], z = y - 1;
      while (z >= 0 && (descending ? (arr[z] < key) : (arr[z] > key))) {
        arr[z + 1] = arr[z]; z--;
      }
      arr[z + 1] = key;
    }
    return arr;
  }

  /**
   * Hashes the first 64 characters, read last to first, into one int, with the starting state
   * built from extra ^ seed. It reads the characters in the opposite order from hashStringWithSeed
   * and updates the state differently.
   */
  public int hashStringReversed(final String s, final int extra) {
    int a = extra ^ seed;
    int rb = Integer.reverseBytes(a);
    int c = 119747876;
    int b = rb ^ 0x7233524;
    final String in = s == null ? "" : s;
    final int n = Math.min(in.length(), 64);
    for (int i = 0; i < n; i++) {
      final char ch = in.charAt(n - 1 - i);
      c ^= b - seed;
      // Arithmetic shift of b by the character's low five bits; 'a' (97) shifts by 1.
      int d = a - (b >> (ch & 0x1f));
      int e = d ^ ((b | seed) ^ b & 0x5d ^ d - d);
      a = e - ((Integer.reverse(b) ^ e) - ((seed | c) ^ c & 0x224));
      for (int k = 0; k < 3; k++) {
        b = (c | a) ^ c & 0xb5;
      }
    }
    return Integer.rotateLeft(c, 28) ^ a ^ b;
  }

  /**
   * Scales each of the first 32 values by a positive factor (m + 1) / (|b| + 1) with m in 0..127,
   * as in the other double transforms. The low 32 bits of each value's bit pattern feed b for the
   * next element.
   */
  public double[] hashDoubles(final double[] s) {
    int a = seed;
    int rb = Integer.reverseBytes(a);
    int c = 119747949;
    int b = rb ^ 0x723356d;
    final int n = s == null ? 0 : Math.min(s.length, 32);
    final double[] arr = new double[n];
    for (int i = 0; i < n; i++) {
      int op = (int) Double.doubleToLongBits(s[i]);
      c -= Integer.reverseBytes(c) ^ a;
      int rounds = 2;
      do {
        // c ^ c is 0, so the first arm runs exactly when b is zero or negative.
        if ((c ^ c) >= b) {
          a ^= ((seed | c) ^ c & 0x27f) - (a >>> (c & 0x1f));
        } else {
          c ^= (seed | a) ^ a & 0x249 ^ c - b;
        }
      } while (--rounds > 0);
      int d = b ^ ((a | op) ^ a & 0x124) + ((c | b) ^ c & 7);
      b = d + ((d >> (seed & 0x1f)) + op * c);
      arr[i] = s[i] * (((Integer.rotateLeft(c, 10) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return arr;
  }

  /**
   * Raises each argument's magnitude by 1 to 256 taken from mixed state, takes the gcd of the two
   * results with Euclid's loop, and xors that gcd with a mixed int. Both adjusted values are at
   * least 1, so the loop ends with x at least 1.
   */
  public long gcdLong(final int ax, final int bx) {
    int a = ax ^ bx ^ seed;
    int b = 0x7233701 ^ Integer.reverse(a);
    int d = (a | seed) ^ a & 0x33d ^ 1077735177 - (a + seed) * 723;
    int e;
    if (Integer.rotateRight(a, seed & 0x1f) >= b) {
      e = b * ax ^ d;
      a += a * ax ^ b + b;
    } else {
      e = b * ax + d;
    }
    int c = b - ((b | ax) ^ b & 0x203);
    // Widening before abs keeps Integer.MIN_VALUE at 2147483648. a & 0xff adds 0..255 and the + 1
    // rules out zero, so y is never 0 on entry.
    long x = Math.abs((long) ax) + (a & 0xff) + 1L;
    long y = Math.abs((long) bx) + (e & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (y != 0) {
      // Example: starting at x 15 and y 21, the pairs run 21,15 then 15,6 then 6,3 then 3,0,
      // leaving x = 3.
      long t = x % y; x = y; y = t;
    }
    // The int on the right is sign-extended to long, so a negative mix also flips all of the gcd's
    // high 32 bits.
    return x ^ (a ^ Integer.rotateLeft(e, 26) + c);
  }

  /**
   * A final int mixer: four rounds add x and b - c into a while scaling c, then two bit-count
   * rounds fold e into d before the rotate-and-xor return.
   */
  public int finalizeMix(final int x) {
    int a = seed ^ x;
    int rev = Integer.reverse(a);
    int c = 119748338;
    int b = rev ^ 0x72336f2;
    int n = 4;
    do {
      a = a + x + (b - c);
      // c starts from a constant and its update reads only c, so its value after the loop depends
      // on neither x nor seed.
      c -= (c + c) * 281;
    } while (--n > 0);
    int d = a - c - (c ^ x);
    int e = Integer.rotateRight(d, b & 0x1f) - Integer.rotateLeft(b, d & 0x1f);
    for (int k = 0; k < 2; k++) {
      d += Integer.bitCount(e) ^ c ^ (Integer.lowestOneBit(e) ^ d);
    }
    return Integer.rotateLeft(x + e ^ e - x, 9) - e ^ d;
  }

  /**
   * Returns count longs, with count clamped to 0..64, so a negative count gives an empty list and
   * 100 gives 64 entries. a and c carry across entries, and count also enters through the starting
   * a. Each long packs a mix into the high half and c into the low half.
   */
  public List<Long> generateLongs(final int count) {
    int a = seed ^ count;
    Integer.bitCount(a);
    final List<Long> list = new ArrayList<>();
    final int total = Math.min(64, Math.max(0, count));
    int c = 119748486;
    for (int i = 0; i < total; i++) {
      // The index i is subtracted from a before the xor, so each position steps the state
      // differently.
      int b = (c + a) * 207 ^ a - i;
      for (int k = 0; k < 2; k++) {
        a += b - seed;
      }
      c = (b + seed) * 895;
      int d = (Integer.reverseBytes(seed) ^ c) - (c ^ a);
      list.add((long) (a ^ Integer.rotateLeft(c, 15) + d) << 32 ^ c & 0xffffffffL);
    }
    return list;
  }

  /**
   * Returns up to 64 longs, packed like generateLongs. count affects the values only through
   * bitCount(seed ^ count) and the length clamp, so counts with equal bit counts after the xor
   * start from the same state.
   */
  public List<Long> generateMixedLongs(final int count) {
    int bits = Integer.bitCount(seed ^ count);
    int c = 119748032;
    int b = bits ^ 0x72335c0;
    final List<Long> list = new ArrayList<>();
    final int total = Math.min(64, Math.max(0, count));
    for (int i = 0; i < total; i++) {
      int rr = b + (seed ^ c);
      int d = c + (Integer.reverseBytes(c) ^ c);
      int e = seed * rr;
      c = d + (rr << (rr & 0x1f));
      int nn = 3;
      do {
        rr += Integer.rotateRight(c, e & 0x1f) - (c ^ i);
        // Each round sets e to 2e - (e + c) * 257, with wraparound.
        e = e + e - (e + c) * 257;
      } while (--nn > 0);
      b = rr ^ c - rr;
      list.add((long) (e ^ Integer.rotateLeft(c, 22) ^ b) << 32 ^ c & 0xffffffffL);
    }
    return list;
  }

  /**
   * Maps each input, for at most the first 32, to one output int; a, b and c carry over, so each
   * output depends on its input and every earlier one.
   */
  public int[] mapInts(final int[] s) {
    int a = seed;
    int rev = Integer.reverse(a);
    int c = 119748086;
    int b = rev ^ 0x72335f6;
    final int n2 = s == null ? 0 : Math.min(s.length, 32);
    final int[] arr = new int[n2];
    for (int i = 0; i < n2; i++) {
      final int ch = s[i];
      int d;
      // The masked comparison with c decides whether the input is multiplied into d or d comes
      // from a and seed alone for this element.
      if (((b | ch) ^ b & 0x384) >= c) {
        b = Integer.rotateRight(c, seed & 0x1f);
        d = a * ch;
      } else {
        d = a + seed;
      }
      b -= b ^ d ^ Integer.rotateRight(c, seed & 0x1f);
      int e = d - c;
      for (int k = 0; k < 3; k++) {
        c = (b + e) * 845;
      }
      a = (e ^ (seed + b) * 903 + (Integer.lowestOneBit(e) ^ b) ^ Integer.lowestOneBit(c))
          - (Integer.bitCount(b) ^ c);
      arr[i] = Integer.rotateLeft(c, 11) ^ a ^ b;
    }
    return arr;
  }

  /**
   * Scales each of the first 32 values by a positive factor (m + 1) / (|b| + 1) with m in 0..127.
   * h mixes the low 32 bits of the value's bit pattern with c, and four derived parts then fold
   * into b.
   */
  public double[] transformDoubles(final double[] s) {
    int a = seed;
    int rev = Integer.reverse(a);
    int c = 119748429;
    int b = rev ^ 0x723374d;
    final int n = s == null ? 0 : Math.min(s.length, 32);
    final double[] arr = new double[n];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      final int h = c - (((int) Double.doubleToLongBits(s[i]) + c) * 839 - (c + b));
      b += h * seed ^ (a + seed) * 311;
      int d = a ^ ((seed | h) ^ h & 0xdd ^ ((b | seed) ^ b & 0x3dc));
      int shift = h & 0x1f;
      parts[0] = Integer.rotateRight(h, shift);
      parts[1] = d * h;
      parts[2] = b << shift;
      parts[3] = seed * d;
      // Each round ORs one part into b, keeps bits 0x4e of b through the xor, and adds seed * d.
      for (int k = 0; k < 4; k++) {
        int m = seed * d;
        b = (b & 0x4e ^ (parts[k] | b)) + m;
      }
      int pick;
      // h + h equals h only when h is 0, so the first arm handles a zero h.
      if (h + h == h) {
        pick = d ^ seed * b + (h + d);
      } else {
        // d - (d - seed) equals seed, even with wraparound.
        pick = d - (d - seed);
      }
      c = h - ((b ^ h) - (Integer.highestOneBit(pick) ^ pick));
      a = Integer.bitCount(pick) ^ b;
      arr[i] = s[i] * (((Integer.rotateLeft(c, 6) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return arr;
  }

  /**
   * Hashes up to 32 longs, visited last to first, into a packed long. Each long is folded to 32
   * bits and multiplied by a before it enters c, and b restarts from that product on every
   * element.
   */
  public long hashLongArray(final long[] arr) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int c = 119748191;
    int b = bits ^ 0x723365f;
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      final long ch = arr[n - 1 - i];
      int d = c - b * b;
      a ^= (b + b) * 737 - (d - b);
      // The cast applies before *, so the long is folded first and then multiplied:
      // 0x0000000100000002L folds to 3, which is multiplied by a.
      int x = (int) (ch ^ ch >>> 32) * a;
      c = d - ((b + d) * 241 - ((a | a) ^ a & 0x179)) ^ x + a;
      Integer.rotateRight(c, x & 0x1f);
      b = x;
      for (int k = 0; k < 2; k++) {
        b -= (seed + b) * 917 + b * b;
      }
    }
    return (long) (Integer.rotateLeft(c, 30) + b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Returns up to 64 longs, with count clamped as in generateLongs. xx runs from total-1 down to
   * 0, and that reversed index enters the shift and the mix of d.
   */
  public List<Long> generateSequence(final int count) {
    int a = seed ^ count;
    int rb = Integer.reverseBytes(a);
    int c = 119747702;
    int b = rb ^ 0x7233476;
    final List<Long> list = new ArrayList<>();
    final int total = Math.min(64, Math.max(0, count));
    for (int i = 0; i < total; i++) {
      int xx = total - 1 - i;
      int op = (b ^ b) & 3;
      if (op != 0) {
        if (op != 1) {
          if (op != 2) {
            c -= seed * c;
          } else {
            a ^= (c + b) * 741;
          }
        } else {
          b -= (b + c) * 641 - Integer.rotateLeft(b, seed & 0x1f);
        }
      } else {
        a <<= xx & 0x1f;
      }
      int k = a & 0x1f;
      int d = Integer.rotateLeft(c, k) ^ ((xx | b) ^ b & 0xf6);
      b = (d >>> k) - ((b | d) ^ d & 0x38e);
      c = (d ^ a >> (b & 0x1f)) + (seed ^ a);
      // The packing is (hi << 32) ^ (c & 0xffffffffL), so the low half is exactly c.
      list.add((long) (Integer.rotateLeft(c, 20) - b ^ a) << 32 ^ c & 0xffffffffL);
    }
    return list;
  }

  /**
   * Cuts the reversed 64-character prefix into pieces, closing a piece whenever a single low bit
   * of a state mix is zero. Joining the pieces gives back the reversed prefix, and null gives an
   * empty array.
   */
  public String[] splitByParity(final String s) {
    int a = seed;
    int rev = Integer.reverse(a);
    int c = 119748196;
    int b = rev ^ 0x7233664;
    final String in = s == null ? "" : s;
    final int n = Math.min(in.length(), 64);
    final List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      final char ch = in.charAt(n - 1 - i);
      a ^= (c << (c & 0x1f)) - (c ^ seed);
      if (Integer.rotateRight(b, seed & 0x1f) > a) {
        b -= Integer.rotateRight(b, seed & 0x1f) - c * b;
      }
      // A left shift by seed's low five bits; when that count is 0, c simply copies b.
      c = b << (seed & 0x1f);
      b += b * ch ^ (Integer.highestOneBit(a) ^ b);
      cur.append(ch);
      if (((Integer.rotateLeft(c, 10) + b ^ a) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Spreads the first 64 characters, read front to back, over 15 counters; each adds (r & 3) + 1,
   * between 1 and 4, to the counter picked by a mixed index.
   */
  public int[] countCharsMod15(final String s) {
    int a = seed;
    Integer.reverseBytes(a);
    final String in = s == null ? "" : s;
    final int n = Math.min(in.length(), 64);
    final int[] cnt = new int[15];
    int c = 119748568;
    for (int i = 0; i < n; i++) {
      final char ch = in.charAt(i);
      int g = Integer.reverse(a) ^ c;
      int shift = ch & 0x1f;
      int d = (a << (a & 0x1f)) - (a >>> (g + (c >>> shift) & 0x1f));
      for (int k = 0; k < 3; k++) {
        c = (a | ch) ^ a & 0x36f;
        a ^= a ^ a;
      }
      int r = d + (Integer.rotateLeft(a, shift) ^ (seed + a) * 577);
      // Clearing the sign bit keeps the index in 0..14; a mixed -1 gives 2147483647 % 15 = 7.
      cnt[((Integer.rotateLeft(c, 5) - r ^ a) & 0x7fffffff) % 15] += (r & 3) + 1;
    }
    return cnt;
  }

  /**
   * Produces one character in 32..95 for each of the first 64 input positions, taken from six bits
   * of a state mix, so the output length equals min(length, 64).
   */
  public String encodeChars(final String s) {
    int a = seed;
    int rb = Integer.reverseBytes(a);
    int c = 119748421;
    int b = rb ^ 0x7233745;
    final String in = s == null ? "" : s;
    final int n = Math.min(in.length(), 64);
    final StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      in.charAt(i);
      a ^= a - b + (Integer.reverse(a) ^ b);
      // An unsigned shift of b by c's low five bits; equality with c chooses whether a and b are
      // both adjusted or only c.
      if (b >>> (c & 0x1f) == c) {
        b += a ^ c;
        a -= a + c;
      } else {
        c += (seed | a) ^ a & 0x1bb;
      }
      int k = 4;
      // k is 3, 2, 1, 0 inside the body, and b - k is compared with 11.
      while (k-- > 0) {
        if (b - k <= 11) {
          a += a << (seed & 0x1f);
        } else {
          b += c * b;
        }
      }
      c = c + ((c + a) * 161 - Integer.rotateRight(a, c & 0x1f)) + a + ((seed | a) ^ a & 0x341);
      out.append((char) (((Integer.rotateLeft(c, 26) - b ^ a) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Passes v through HashMixer3's scrambleInt and then mixes that value with seed in straight-line
   * code; a new HashMixer3 is created on every call.
   */
  public int combineWithHelper(final int v) {
    final int h = new HashMixer3().scrambleInt(v);
    int a = seed ^ h;
    int b = Integer.reverseBytes(a) ^ 0x7233540;
    final int xx = (b >> (h & 0x1f)) + a * h;
    int c = Integer.rotateLeft(119747904 + ((b + h) * 329 ^ (b + xx) * 557), seed & 0x1f) + xx * b;
    final int yx = xx + ((b | xx) ^ xx & 0x1aa ^ c + c);
    int i = 2;
    // Two rounds of c -= c * c, with wraparound.
    while (i-- > 0) {
      c -= c * c;
    }
    return yx ^ Integer.rotateLeft(c, 2) + (h + c);
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to 1f
   * taken from state. A null element uses id 0 and an empty base. Equal keys accumulate, and the
   * LinkedHashMap keeps first-seen order. Because the suffix depends on carried state, the same
   * string can be counted under different keys at different positions.
   */
  public Map<String, Integer> countStrings(final String[] arr) {
    int a = seed;
    int rev = Integer.reverse(a);
    int c = 119748063;
    int b = rev ^ 0x72335df;
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    final Map<String, Integer> cnt = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      final String str = arr[i];
      int id;
      if (str == null) {
        id = 0;
      } else {
        // String.hashCode depends only on the characters, so equal strings give equal ids.
        id = str.hashCode();
      }
      b -= (c + a) * 949 - ((a | id) ^ a & 0x2f1);
      int d = a + (((seed | b) ^ b & 0x397) - (c ^ c));
      int e = d + (Integer.rotateRight(d, c & 0x1f) + (c << (seed & 0x1f)));
      int shift = id & 0x1f;
      a = e ^ Integer.rotateLeft(b, shift);
      if ((Integer.reverseBytes(id) ^ a) > 7) {
        a -= (b >>> shift) - ((c | id) ^ c & 0x1be);
        b = (b + a) * 333 - (c - id);
      } else {
        c ^= b;
      }
      // toHexString of 0..31 gives one or two lowercase digits; " ab " with value 26 becomes the
      // key "ab1a".
      final String key = (str == null ? "" : str.trim())
          + Integer.toHexString((Integer.rotateLeft(c, 6) - b ^ a) & 0x1f);
      final Integer prev = cnt.get(key);
      cnt.put(key, prev == null ? 1 : prev + 1);
    }
    return cnt;
  }

  /**
   * Places up to 32 values, visited last to first, into buckets 0..8 and stores ch ^ b in each.
   * The TreeMap returns keys in ascending order, and buckets that receive nothing are absent.
   */
  public Map<Integer, List<Integer>> groupIntoTreeBuckets(final int[] arr) {
    int a = seed;
    int rev = Integer.reverse(a);
    int c = 119748575;
    int b = rev ^ 0x72337df;
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    final Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      final int ch = arr[n - 1 - i];
      c = c + (a + b - Integer.rotateLeft(b, a & 0x1f)) + ((Integer.reverseBytes(seed) ^ a) + a * ch);
      b -= b - a ^ c << (ch & 0x1f);
      if (b >>> (c & 0x1f) != a) {
        a ^= (seed + c) * 175;
      }
      // Clearing the sign bit before % 9 gives 0..8; a mixed -1 maps to 2147483647 % 9 = 1.
      int key = ((Integer.rotateLeft(c, 17) - b ^ a) & 0x7fffffff) % 9;
      List<Integer> lst = groups.get(key);
      if (lst == null) {
        lst = new ArrayList<>();
        groups.put(key, lst);
      }
      lst.add(ch ^ b);
    }
    return groups;
  }

  /**
   * Spreads the first 64 characters, read last to first, over 12 counters by a mixed index. Every
   * character adds exactly 1, so the counters always sum to min(length, 64).
   */
  public int[] countCharsMod12(final String s) {
    int a = seed;
    int rev = Integer.reverse(a);
    int c = 119747938;
    int b = rev ^ 0x7233562;
    final String in = s == null ? "" : s;
    final int n = Math.min(in.length(), 64);
    final int[] cnt = new int[12];
    for (int i = 0; i < n; i++) {
      final char ch = in.charAt(n - 1 - i);
      int op = (Integer.lowestOneBit(a) ^ a) & 3;
      if (op != 0) {
        if (op != 1) {
          if (op != 2) {
            b -= b + a;
          } else {
            a ^= b - b;
          }
        } else {
          b += ((b | a) ^ b & 0x166) + (c - c);
        }
      } else {
        c = (Integer.reverse(ch) ^ a) - (c & 0x48 ^ (c | c));
      }
      int d = c + (Integer.reverseBytes(ch) ^ a);
      for (int k = 0; k < 3; k++) {
        // Three doublings multiply b by 8 and clear its low three bits, so the weight (b & 3) + 1
        // below is always 1.
        b += b;
      }
      int e = d ^ a - a;
      int f = e - (a - e + (seed ^ a));
      c = f - (a + f - (f ^ b));
      // Clearing the sign bit before % 12 gives 0..11; a mixed -1 maps to 2147483647 % 12 = 7.
      cnt[((Integer.rotateLeft(c, 9) ^ a ^ b) & 0x7fffffff) % 12] += (b & 3) + 1;
    }
    return cnt;
  }
}
