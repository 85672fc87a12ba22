/*
 * Derives deterministic mixes of ints, strings, byte arrays, double arrays, long arrays, int grids
 * and string maps. The results take the form of hashes, packed longs, encoded strings, slot
 * histograms, hash-keyed buckets, sorted hash values, text pieces and running XOR or sum series.
 * Each method seeds a few local int registers from the seed field, often XORed with an argument or
 * salt. It then advances them once per input element with shifts, rotations, bit reversals and
 * multiplications, and folds them into the result at the end. Nothing but seed is shared between
 * calls, and no method writes seed, so calls need no particular order. Arrays are capped at 32
 * elements, strings at 64 characters, grids at 16 by 16 cells and series at 64 entries, while null
 * strings, arrays and maps act as empty.
 */
package app.hash21;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}. Inputs are
 * truncated to fixed maximum lengths before they are mixed.
 */
public final class HashMixer3 {

   /**
    * Read by every method below and assigned by none of them. Because it is public and not final,
    * assigning it between calls changes the results of all later calls. For equal seeds and
    * inputs, every method except scrambleInt returns equal outputs; scrambleInt also rests on
    * HashMixer.
    */
   public int seed = 835599;
   public final long baseKey = 177405947L;

   /**
    * Returns one packed long per step, with the step count clamped to 0..64: hint -3 gives an
    * empty list, hint 10 gives 10 entries and hint 1000 gives 64. hint also seeds t0 and t1, so a
    * different hint changes the entries themselves, not only how many there are. Steps run with k
    * counting down from limit-1 to 0.
    */
   public List<Long> expandLongs(int hint) {
      int t0 = this.seed ^ hint;
      int reversed = Integer.reverse(t0);
      int t2 = 177406059;
      int t1 = reversed ^ 0xa93006b;
      List<Long> out = new ArrayList<Long>();
      int limit = Math.min(64, Math.max(0, hint));
      for (int i = 0; i < limit; i++) {
         int k = limit - 1 - i;
         t0 ^= k;
         t1 -= t2 * k;
         // (t1 | t1) is t1, and & binds tighter than ^, so the added term is t1 ^ (t1 & 0x1e2),
         // which equals t1 with the 0x1e2 bits cleared.
         int t3 = t2 + (this.seed + t2 + ((t1 | t1) ^ t1 & 0x1e2));
         t2 = t3 - t0 ^ (Integer.bitCount(t3) ^ t1);
         // Three identical additions amount to t0 += 3 * t2 * t1, with int wraparound.
         for (int j = 0; j < 3; j++) {
            t0 += t2 * t1;
         }
         // count starts at 1 and each pass lowers it by one, so the body runs exactly once per
         // step with next equal to 0. The test below therefore asks whether t2 + t0 is zero, and
         // the rotation of t2 is taken only in that case.
         int count = 1;
         while (true) {
            int next = count - 1;
            if (count <= 0) {
               break;
            }
            if (t2 + t0 != next) {
               // Java uses only the low five bits of an int shift count, so & 31 matches what the
               // shift would do anyway; for example, k = 33 shifts by 1.
               t0 += (t2 >>> (k & 31)) - (t1 - k);
            } else {
               int rotated = Integer.rotateRight(t2, t0 & 31);
               t2 = Integer.rotateLeft(t2, this.seed & 31) ^ rotated;
            }
            count = next;
         }
         // Shifts bind tighter than ^, and & binds tighter than ^. The high 32 bits come from
         // (rotateLeft(t2, 20) + t1) ^ t0, and the low 32 bits are t2 read unsigned. The &
         // 0xffffffffL keeps a negative t2 from sign-extending into the high half. The other
         // packed-long methods use this same layout.
         out.add(Long.valueOf((long) (Integer.rotateLeft(t2, 20) + t1 ^ t0) << 32 ^ t2 & 0xffffffffL));
      }
      return out;
   }

   /**
    * Sorts up to the first 32 values into buckets keyed 0..4 by the evolving state. The lists hold
    * v ^ t1, not the raw values, in input order. The TreeMap iterates keys in ascending order, and
    * only keys that received a value appear, so null or empty input gives an empty map.
    */
   public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
      int t0 = this.seed;
      int bits = Integer.bitCount(t0);
      int t2 = 177406451;
      int t1 = bits ^ 0xa9301f3;
      int len = values == null ? 0 : Math.min(values.length, 32);
      Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
      for (int i = 0; i < len; i++) {
         int v = values[i];
         int t3 = t1 - (((t1 | t0) ^ t1 & 0x193) - (t1 + t2));
         Integer.rotateRight(t0, t0 & 31);
         for (int j = 0; j < 3; j++) {
            // Every pass assigns the same product, so after the loop t3 equals t2 * t2.
            t3 = t2 * t2;
         }
         t1 = t3 + (t3 - v - ((t0 | v) ^ t0 & 0x116));
         int t4 = t0 - t2;
         // Keeps only the low two bits, giving a four-way choice 0..3. For example, t4 = 6 with t1
         // & 31 = 1 gives 12 & 3 = 0, which takes the branch that subtracts from t2.
         int branch = t4 << (t1 & 31) & 3;
         if (branch != 0) {
            if (branch != 1) {
               if (branch != 2) {
                  t2 += t2 - t4 ^ (Integer.reverse(this.seed) ^ t1);
               } else {
                  t1 += (this.seed | t2) ^ t2 & 0x45;
               }
            } else {
               t1 += (t1 << (v & 31)) + t1 * v;
            }
         } else {
            t2 -= (t1 + t1) * 79;
         }
         int t5 = t4 ^ t1 * t4;
         t0 = t5 + (t2 ^ t5);
         // Masking with 0x7fffffff clears the sign bit before % 5, so key is always 0..4. Without
         // the mask, a negative left side would give a negative remainder and a key outside that
         // range.
         int key = ((Integer.rotateLeft(t2, 23) - t1 ^ t0) & 0x7fffffff) % 5;
         List<Integer> payload = out.get(key);
         if (payload == null) {
            payload = new ArrayList<Integer>();
            out.put(key, payload);
         }
         payload.add(Integer.valueOf(v ^ t1));
      }
      return out;
   }

   /**
    * Runs Euclid's algorithm on two operands built from |a| and |b|, each raised by a
    * state-dependent offset of 1..256, then XORs the gcd with a mix of the registers. The
    * arithmetic is done in long so that Math.abs of Integer.MIN_VALUE gives 2147483648 instead of
    * overflowing. For example, a = 4 and b = 6 with offsets 3 and 6 give x = 7 and y = 12, whose
    * gcd is 1.
    */
   public long gcdFold(int a, int b) {
      int t0 = a ^ b ^ this.seed;
      int reversed = Integer.reverseBytes(t0);
      int t2 = 177406142;
      int t1 = reversed ^ 0xa9300be;
      int t3 = t0 - (t0 + t1 ^ t1 + 177406142);
      Integer.highestOneBit(t3);
      for (int i = 0; i < 2; i++) {
         t2 -= (Integer.highestOneBit(t1) ^ t3) + ((t2 | t3) ^ t2 & 0x2a9);
      }
      int t4 = t3 ^ a;
      int t5 = t1 + (t2 ^ a ^ t4);
      int t6 = t2 + (t4 + (t5 >>> (this.seed & 31)));
      long x = Math.abs((long)a) + (t3 & 0xff) + 1L;
      long y = Math.abs((long)b) + (t6 & 0xff) + 1L;
      // Both operands start at 1 or more, so the first % never divides by zero. Each remainder is
      // smaller than the divisor, so the loop ends with x holding the gcd, which is at least 1.
      // Tracing 7 and 12: (12,7), (7,5), (5,2), (2,1), (1,0), giving 1.
      while (y != 0L) {
         long rem = x % y;
         x = y;
         y = rem;
      }
      // The int mix is sign-extended when XORed with the long gcd, so a negative mix sets every
      // bit of the upper 32 bits of the result.
      return x ^ (t3 ^ Integer.rotateLeft(t6, 8) - t5);
   }

   /**
    * Follows the same gcd scheme as gcdFold, but the registers are set by a four-way choice on the
    * low two bits of the byte-reversed t0. Branch 1 replaces t1 and leaves t2 at its starting
    * constant. Branches 0, 2 and 3 replace t2, and branch 2 folds a into it directly.
    */
   public long gcdBlend(int a, int b) {
      int t0 = a ^ b ^ this.seed;
      int reversed = Integer.reverseBytes(t0);
      int t2 = 177406819;
      int t1 = reversed ^ 0xa930363;
      int t3 = t0 - Integer.rotateRight(t0, 3);
      int t4 = 177406819 + t1 + (t3 & 0x3d ^ (t3 | t1));
      int branch = reversed & 3;
      if (branch != 0) {
         if (branch == 1) {
            t1 = 177406819 + this.seed;
         } else if (branch != 2) {
            t2 = 177406819 - (this.seed ^ 0xa930363);
         } else {
            t2 = 0xa930363 ^ (177406819 + a);
         }
      } else {
         t2 = 0xa930363 ^ (t4 * t4 + (t4 ^ t1));
      }
      int t5 = t2 + (t1 + this.seed - (t4 + t2));
      int t6 = t1 << (a & 31);
      int t7 = t6 + ((t5 >>> (t6 & 31)) + (t5 >>> (this.seed & 31)));
      // The offsets (t4 & 0xff) + 1 and (t5 & 0xff) + 1 lie in 1..256, so both gcd operands are
      // positive longs, as in gcdFold.
      long x = Math.abs((long)a) + (t4 & 0xff) + 1L;
      long y = Math.abs((long)b) + (t5 & 0xff) + 1L;
      while (y != 0L) {
         long rem = x % y;
         x = y;
         y = rem;
      }
      return x ^ (Integer.rotateLeft(t5, 20) - t7 ^ t4);
   }

   /**
    * Tallies up to the first 64 characters into 12 slots. Each character adds 1..4 (from t1 & 3)
    * to one slot picked by the state, so the slot totals sum to between n and 4n. Null or empty
    * text gives twelve zeros.
    */
   public int[] tallyChars(String text) {
      int t0 = this.seed;
      int bits = Integer.bitCount(t0);
      int t2 = 177406830;
      int t1 = bits ^ 0xa93036e;
      String safe = text == null ? "" : text;
      int n = Math.min(safe.length(), 64);
      int[] buckets = new int[12];
      for (int i = 0; i < n; i++) {
         // Reads index n-1 down to 0, so for "abc" the state sees c, then b, then a. A
         // 100-character string is read from index 63 back to 0, and its remaining characters are
         // ignored.
         char c = safe.charAt(n - 1 - i);
         int t3 = t2 - (t2 + c + Integer.rotateLeft(t0, t1 & 31));
         int t4 = t1 ^ t0 + c - t1 * t1;
         t2 = t3 ^ t4 + this.seed;
         int rotated = Integer.rotateLeft(t0, this.seed & 31);
         int shift = t2 & 31;
         t0 -= rotated - Integer.rotateLeft(t2, shift);
         t1 = t4 - Integer.rotateRight(t2, t4 & 31);
         // The rotated state is compared as a signed int with the character's code, so any
         // negative rotation takes the else branch.
         if (Integer.rotateLeft(t1, shift) > c) {
            int t5 = (t1 + t0) * 731 ^ (Integer.reverseBytes(this.seed) ^ t0);
            t1 = (t5 + t5) * 393 ^ t0 + t0;
         } else {
            t0 -= Integer.rotateLeft(t2, shift) - (t0 - c);
         }
         // The sign mask and % 12 keep slot within 0..11, which matches the array length.
         int slot = ((Integer.rotateLeft(t2, 6) - t1 ^ t0) & 0x7fffffff) % 12;
         buckets[slot] += (t1 & 3) + 1;
      }
      return buckets;
   }

   /**
    * Folds up to 16 rows by 16 columns into one packed long, reading each row from its last capped
    * column back to its first. Null rows are skipped, and rows may differ in length. A null or
    * empty matrix returns the packing of the starting registers.
    */
   public long foldMatrix(int[][] matrix) {
      int t0 = this.seed;
      int bits = Integer.bitCount(t0);
      int t2 = 177406123;
      int t1 = bits ^ 0xa9300ab;
      int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
      for (int r = 0; r < rows; r++) {
         int[] row = matrix[r];
         if (row == null) continue;
         int cols = Math.min(row.length, 16);
         for (int c = 0; c < cols; c++) {
            int value = matrix[r][cols - 1 - c];
            t1 -= (t1 | t0) ^ t1 & 0x3cd;
            // Taken only when t1 is exactly t2 + 1 under int wraparound.
            if (t1 - 1 == t2) {
               t2 += Integer.highestOneBit(t2) ^ t0;
            } else {
               t1 ^= t1 * t1 - this.seed * t2;
            }
            // t1 ^ t1 is 0, so the first term reduces to t0 ^ (t2 * t0). The second term is t1
            // with the 0x173 bits cleared.
            int t3 = (t0 ^ (t1 ^ t1 ^ t2 * t0)) + ((t1 | t1) ^ t1 & 0x173);
            t2 += (t2 | t1) ^ t2 & 0xed;
            t0 = t3 + t2 ^ value + t2;
         }
      }
      return (long) (Integer.rotateLeft(t2, 30) + t1 ^ t0) << 32 ^ t2 & 0xffffffffL;
   }

   /**
    * The result depends on app.hash124.HashMixer.mix of hint, taken from a fresh instance on each
    * call, as well as on seed.
    */
   public int scrambleInt(int hint) {
      int mixed = new HashMixer().mix(hint);
      int t0 = this.seed ^ mixed;
      int t1 = Integer.reverseBytes(t0) ^ 0xa9303c1;
      int t2 = 0xa9303c1 ^ Integer.reverseBytes(mixed) ^ Integer.rotateLeft(t0, t0 & 31);
      int t3 = t1 + (Integer.rotateRight(t0, t1 & 31) - (t1 + t1));
      // Both passes apply the same update to t0, with t2 and t3 held fixed, so t0 is reduced twice
      // by the same expression in its successive values.
      for (int i = 0; i < 2; i++) {
         t0 = t0 - (t2 + t3) - t3 - Integer.rotateLeft(t2, t2 & 31);
      }
      int t4 = t3 - (t0 + t0);
      // round starts at 2, and --round > 0 is tested after each pass, so the body runs twice. Each
      // pass compares (t2 | t4) ^ (t2 & 0x4e), as a signed int, with 18. It then either XORs a
      // rotation of t4 into t0 or folds t0's top set bit into t2.
      int round = 2;
      do {
         if (((t2 | t4) ^ t2 & 0x4e) >= 18) {
            t0 ^= Integer.rotateLeft(t4, mixed & 31);
         } else {
            t2 -= Integer.highestOneBit(t0) ^ t4;
         }
      } while (--round > 0);
      return Integer.rotateLeft(t2, 6) - t4 ^ t0;
   }

   /**
    * Straight-line mix with one decision. If the byte-reversed hint XOR a constant is at least t0
    * in signed order, both t0 and t2 are rebuilt. Otherwise t0 stays seed ^ hint and t2 keeps its
    * starting constant.
    */
   public int rotateMix(int hint) {
      int t0 = this.seed ^ hint;
      Integer.reverseBytes(t0);
      int t1 = (t0 + 1) * 287 - (this.seed ^ t0);
      int reversedHint = Integer.reverseBytes(hint);
      int t2 = 177406870;
      if ((reversedHint ^ 0xa930396) >= t0) {
         t0 -= (177406870 + t0) * 37;
         t2 = 177406870 - (t1 + t0 - -1202124580);
      } else {
         Integer.rotateRight(t0, 22);
      }
      // (t2 | t2) ^ t2 & 0x78 is t2 with the 0x78 bits cleared, and XORing that with t2 leaves
      // only those bits. t3 is therefore reverseBytes(t0) ^ (t2 & 0x78).
      int t3 = Integer.reverseBytes(t0) ^ t2 ^ ((t2 | t2) ^ t2 & 0x78);
      return t0 ^ Integer.rotateLeft((t0 >>> (t0 & 31)) - (t2 - (t2 >>> (t2 & 31)) ^ Integer.reverse(t0))
            ^ (t3 + t0) * 625, 26) + t3;
   }

   /**
    * Like expandLongs, returns one packed long per round, with the count clamped to 0..64, so
    * rounds -1 gives an empty list and rounds 200 gives 64. The round index i also enters the
    * mixing, so entries differ even when the registers repeat.
    */
   public List<Long> deriveSeries(int rounds) {
      int t0 = this.seed ^ rounds;
      int t1 = 0xa9300d9 ^ Integer.reverseBytes(t0);
      List<Long> out = new ArrayList<Long>();
      int n = Math.min(64, Math.max(0, rounds));
      for (int i = 0; i < n; i++) {
         int t2 = t1 + t1 ^ t1 + t0;
         int t3 = t2 + (t2 + t2 + t1 * i);
         t0 = (t0 - ((t1 ^ i) + (Integer.highestOneBit(i) ^ t1)) ^ t1) + (t3 ^ t3);
         int round = 4;
         // Four passes; each one feeds the new t3 into t1 through a rotation of t0.
         do {
            t3 += t1 ^ Integer.lowestOneBit(t0) ^ t0 * i;
            t1 = Integer.rotateLeft(t0, t0 & 31) ^ (t3 + t0) * 247;
         } while (--round > 0);
         // XORing t1 with (lowestOneBit(t1) ^ t1) leaves just lowestOneBit(t1). For example, t1 =
         // 12 becomes 4, and t1 = 0 stays 0.
         t1 ^= Integer.lowestOneBit(t1) ^ t1;
         out.add(Long.valueOf((long) (Integer.rotateLeft(t3, 13) - t1 ^ t0) << 32 ^ t3 & 0xffffffffL));
      }
      return out;
   }

   /**
    * Scales each of the first 32 values by (k + 1) / (|t1| + 1), where k is 0..127 and comes from
    * the state. The divisor is at least 1, so there is no division by zero. Under IEEE arithmetic
    * a zero input stays zero with its sign, and NaN and infinities pass through. Null input gives
    * an empty array.
    */
   public double[] weightDoubles(double[] values) {
      int t0 = this.seed;
      int t1 = Integer.bitCount(t0) ^ 0xa9303b8;
      int n = values == null ? 0 : Math.min(values.length, 32);
      double[] out = new double[n];
      for (int i = 0; i < n; i++) {
         // The cast keeps only the low 32 bits of the IEEE bit pattern, so the high word (sign,
         // exponent and upper mantissa) never reaches the state. For example, 1.0 and 2.0 both
         // feed 0.
         int bits = (int) Double.doubleToLongBits(values[i]);
         int t2 = t1 - (Integer.rotateLeft(177406904, t1 & 31) ^ t0 - t1);
         Integer.rotateLeft(t0, t2 & 31);
         for (int j = 0; j < 4; j++) {
            // Each pass rebuilds t2 from t0, shifted by t2's own low five bits, so each pass
            // depends on the one before.
            t2 = (t0 >> (t2 & 31)) - (this.seed + 177406904);
         }
         t1 = t2 - (177406904 - bits);
         // The arithmetic shift leaves high in -128..127, so high >>> 24 is 0 for a non-negative
         // t0 and 255 for a negative one. For example, t0 = 0x80000000 gives high = -128 and 255.
         int high = t0 >> 24;
         int t3 = (high >>> 24) - (high + t1);
         int t4;
         if (t1 - t1 >= 177406904) {
            t1 -= (t3 | t1) ^ t3 & 0x3c8;
            t4 = Integer.rotateRight(t1, this.seed & 31) ^ 0xa930080 ^ t3;
         } else {
            t4 = t3 - (Integer.reverse(bits) ^ 0xa9303b8);
         }
         t0 = t4 ^ Integer.lowestOneBit(177406904);
         // Math.abs is taken on the double, so t1 = Integer.MIN_VALUE gives 2147483648.0 rather
         // than a negative divisor.
         out[i] = values[i] * (((Integer.rotateLeft(177406904, 27) + t1 ^ t0) & 0x7f) + 1.0)
               / (Math.abs((double) t1) + 1.0);
      }
      return out;
   }

   /**
    * Splits the reverse of the first 64 characters into pieces. Each character is appended to the
    * current piece, and the piece closes after that character when the low three bits of the state
    * mix are zero. Joining the pieces in order gives the reversed prefix, so "abc" yields pieces
    * that join to "cba". Null or empty text gives an empty list, and no piece is ever empty.
    */
   public List<String> splitChunks(String text) {
      int t0 = this.seed;
      int bits = Integer.bitCount(t0);
      int t2 = 177406231;
      int t1 = bits ^ 0xa930117;
      String safe = text == null ? "" : text;
      int n = Math.min(safe.length(), 64);
      List<String> out = new ArrayList<String>();
      StringBuilder chunk = new StringBuilder();
      for (int i = 0; i < n; i++) {
         char c = safe.charAt(n - 1 - i);
         int t3 = (t0 >>> (this.seed & 31)) + (t1 - t2);
         int branch = t3 + t3 & 3;
         if (branch != 0) {
            if (branch != 1) {
               if (branch == 2) {
                  t0 += (Integer.reverseBytes(this.seed) ^ t1) - (t1 ^ t0);
               } else if (branch == 3) {
                  t0 -= t1 * t1;
               } else {
                  t1 -= t0 - t3;
               }
            } else {
               t1 = Integer.rotateRight(t0, this.seed & 31);
               t1 -= Integer.lowestOneBit(this.seed) ^ t3;
            }
         } else {
            t3 -= Integer.rotateLeft(t0, c & 31) - this.seed * t3;
         }
         int t4 = t0 + t1;
         t1 ^= t1 - t4 - t1 * t1;
         t0 = t4 - (t4 - t4);
         t2 = (t0 << (t1 & 31)) - (Integer.highestOneBit(t0) ^ t3) ^ t3;
         if (t1 - t2 > t2) {
            int t5 = t2 ^ (t0 ^ t1);
            t2 = t5 - ((t0 ^ t5) + t1 * t1);
         } else {
            t0 = t1 - t0;
         }
         // append returns the same builder, so reassigning chunk keeps the same object until a
         // piece is closed.
         chunk = chunk.append(c);
         if (((Integer.rotateLeft(t2, 23) - t1 ^ t0) & 7) == 0) {
            out.add(chunk.toString());
            chunk = new StringBuilder();
         }
      }
      // Keeps the characters after the last boundary, which would otherwise be lost.
      if (chunk.length() > 0) {
         out.add(chunk.toString());
      }
      return out;
   }

   /**
    * Scans up to the first 32 elements and returns the highest index whose state mix equals
    * needle, or -1 if there is none or the array is null or empty. A later match overwrites best,
    * so with matches at 3 and 7 the result is 7. Each element affects the state through t5 but is
    * never compared with needle directly.
    */
   public int lastMatchIndex(int[] haystack, int needle) {
      int t0 = this.seed ^ needle;
      int reversed = Integer.reverse(t0);
      int t2 = 177406216;
      int t1 = reversed ^ 0xa930108;
      int len = haystack == null ? 0 : Math.min(haystack.length, 32);
      int best = -1;
      for (int i = 0; i < len; i++) {
         int value = haystack[i];
         int t3 = t1 ^ (t1 + t1) * 663;
         Integer.bitCount(t2);
         t1 = t3 + (t3 + t0) * 147;
         t2 = this.seed + t1;
         int t4 = t0 + (t1 - t1);
         int t5 = t4 + (t4 * t1 + ((value | t2) ^ t2 & 0x385));
         t0 = t5 - (t2 + t5);
         // Four passes of the same test; the else branch runs only when t1 + t0 is exactly 21.
         for (int j = 0; j < 4; j++) {
            if (t1 + t0 != 21) {
               t0 ^= t2 - this.seed;
            } else {
               t2 ^= ((t2 | this.seed) ^ t2 & 0x2d) + (t2 << (this.seed & 31));
            }
         }
         if ((Integer.rotateLeft(t2, 7) ^ t0 ^ t1) == needle) {
            best = i;
         }
      }
      return best;
   }

   /**
    * Straight-line mix of hint and seed with no loops. The final line parses as ((t4 >> (t4 & 31))
    * ^ t4) ^ rotateLeft(t3, 14) ^ t5, because shifts bind tighter than ^.
    */
   public int finalizeMix(int hint) {
      int t0 = this.seed ^ hint;
      int t1 = Integer.bitCount(t0) ^ 0xa93036f;
      int t2 = t0 ^ 177406831 + t0 + ((0xa93036f | t1) ^ 0x32d);
      int t3 = 177406831 - (t2 - t1);
      int t4 = t2 + (t3 >>> (this.seed & 31));
      int t5 = t1 - (t3 - t3 < 1 ? Integer.highestOneBit(hint) ^ t1 : Integer.reverse(t4) ^ t3 ^ t1 << 1);
      return t4 >> (t4 & 31) ^ t4 ^ Integer.rotateLeft(t3, 14) ^ t5;
   }

   /**
    * Does not sort the input. It derives one mixed int for each of the first 32 elements into a
    * new array, then selection-sorts that array, ascending or, when descending is true,
    * descending. The input array is left as it is, and null gives an empty array.
    */
   public int[] sortInts(int[] values, boolean descending) {
      int t0 = this.seed;
      int t1 = Integer.reverse(t0) ^ 0xa93022b;
      int len = values == null ? 0 : Math.min(values.length, 32);
      int[] work = new int[len];
      for (int i = 0; i < len; i++) {
         int v = values[i];
         Integer.reverse(t1);
         // Four passes subtract a term built from t1 itself, so each pass depends on the one
         // before.
         for (int pass = 0; pass < 4; pass++) {
            t1 -= (Integer.reverseBytes(this.seed) ^ t1) - ((t1 | t0) ^ t1 & 0x2b0);
         }
         t0 = (t0 + t1) * 655;
         int t2 = t0 - 177406507 - (t1 >>> (v & 31));
         t1 = t2 - (t0 - v ^ (Integer.reverseBytes(t2) ^ t0));
         work[i] = Integer.rotateLeft(177406507, 25) - t1 ^ t0;
      }
      for (int i = 0; i < len; i++) {
         int best = i;
         for (int j = i + 1; j < len; j++) {
            // Moves the largest remaining value to position i when descending, otherwise the
            // smallest. For example, {5, 2, 9} ascending first swaps 2 into index 0, giving {2, 5,
            // 9}, after which no further swaps occur.
            if (descending ? work[j] > work[best] : work[j] < work[best]) {
               best = j;
            }
         }
         int tmp = work[i];
         work[i] = work[best];
         work[best] = tmp;
      }
      return work;
   }

   /**
    * Hashes up to the first 64 characters in reverse order, starting from salt ^ seed. Null or
    * empty text returns the fold of the starting registers, so the result then depends only on
    * salt and seed.
    */
   public int hashString(String text, int salt) {
      int t0 = salt ^ this.seed;
      int reversed = Integer.reverseBytes(t0);
      int t2 = 177406015;
      int t1 = reversed ^ 0xa93003f;
      String safe = text == null ? "" : text;
      int n = Math.min(safe.length(), 64);
      for (int i = 0; i < n; i++) {
         char c = safe.charAt(n - 1 - i);
         int t3 = t1 + (t2 + t1 ^ ((t0 | t0) ^ t0 & 0x9c));
         int branch = c * t3 & 3;
         // Only branch 3, where both low bits of c * t3 are set, adds the extra term to t3.
         if (branch != 0 && branch != 1 && branch != 2) {
            t3 += t2 ^ Integer.highestOneBit(t3);
         }
         t1 = t3 - (Integer.reverseBytes(t0) ^ t0);
         t2 = this.seed * t1;
      }
      return Integer.rotateLeft(t2, 20) - t1 ^ t0;
   }

   /**
    * Uses the same gcd scheme as gcdFold. Here t1 starts from seed alone, and one sign test on t2
    * + seed picks whether t1 or t0 is updated.
    */
   public long pairHash(int a, int b) {
      int t0 = a ^ b ^ this.seed;
      Integer.reverseBytes(t0);
      int t1 = 177406459 + (177406459 + this.seed) * 407;
      int t2 = (t1 | a) ^ t1 & 0x80;
      if (t2 + this.seed < 0) {
         t1 -= Integer.rotateLeft(t1, t1 & 31);
      } else {
         // Integer.bitCount(0) is 0, so the subtracted term is just t2.
         t0 += (this.seed + t0) * 135 - (Integer.bitCount(0) ^ t2);
      }
      int t3 = t0 + (t2 + t2);
      int t4 = (t3 | t1) ^ t3 & 0x27;
      // Each pass adds sum * 665 - sum, which is 664 * (t3 + t4). sum is recomputed from the
      // updated t3 on the second pass.
      for (int i = 0; i < 2; i++) {
         int sum = t3 + t4;
         t3 += sum * 665 - sum;
      }
      int t5 = t3 - (t3 >>> (t4 & 31) ^ ((t3 | t2) ^ t3 & 0x19e));
      long x = Math.abs((long)a) + (t5 & 0xff) + 1L;
      long y = Math.abs((long)b) + (t4 & 0xff) + 1L;
      while (y != 0L) {
         long rem = x % y;
         x = y;
         y = rem;
      }
      return x ^ (t5 ^ Integer.rotateLeft(t4, 8) + t2);
   }

   /**
    * Returns one byte for each of the first 32 input bytes, keeping the low 8 bits of the final
    * mix. Each input byte enters only through Integer.highestOneBit of its sign-extended value, so
    * 5 and 7 both feed 4, 0 feeds 0, and every negative byte feeds 0x80000000.
    */
   public byte[] mixBytes(byte[] bytes, int salt) {
      int t0 = salt ^ this.seed;
      int t1 = Integer.reverse(t0) ^ 0xa93012b;
      int len = bytes == null ? 0 : Math.min(bytes.length, 32);
      byte[] out = new byte[len];
      for (int i = 0; i < len; i++) {
         int t2 = t1 ^ Integer.highestOneBit(bytes[i]);
         t1 = t2 + (Integer.rotateLeft(t2, t2 & 31) ^ ((this.seed | 0xa93012b) ^ 1));
         int round = 2;
         // Two passes, with round equal to 2 and then 1 OR-ed into the constant term.
         do {
            int t3 = t0 ^ (t1 ^ 0xa93012b ^ (t0 + t1) * 193);
            t0 = t3 ^ ((0xa93012b | round) ^ 0x29) - (t3 ^ t1);
         } while (--round > 0);
         t0 = t0 - (this.seed + t0 - (Integer.reverse(t0) ^ t1)) ^ (t1 + 177406251) * 301;
         out[i] = (byte)(Integer.rotateLeft(177406251, 5) ^ t0 ^ t1);
      }
      return out;
   }

   /**
    * Copies every entry, without any cap, into a new insertion-ordered map in the input's
    * iteration order. The new key is prefix + original key + the unsigned lowercase hex of a state
    * mix, and the value is the original value via String.valueOf, so null keys and values become
    * "null". The state advances per entry without reading the key or value, so the suffix depends
    * only on seed and position. If two built keys coincide, the later entry replaces the earlier
    * one.
    */
   public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
      int t0 = this.seed;
      int bits = Integer.bitCount(t0);
      int t2 = 177406576;
      int t1 = bits ^ 0xa930270;
      Map<String, String> out = new LinkedHashMap<String, String>();
      if (input == null) return out;
      String safe = prefix == null ? "" : prefix;
      for (Map.Entry<String, String> e : input.entrySet()) {
         String key = String.valueOf(e.getKey());
         int t3 = t1 - ((Integer.lowestOneBit(t0) ^ t0) - (t0 << (t2 & 31)));
         t2 = t2 + (Integer.rotateRight(t0, this.seed & 31) + Integer.rotateRight(t0, t0 & 31)) - (t3 << (this.seed & 31));
         int t4 = t2 - t2;
         t1 = (Integer.highestOneBit(t4) ^ t2) - (t4 & 0x343 ^ (t4 | t2));
         out.put(safe + key + Integer.toHexString(Integer.rotateLeft(t2, 3) ^ t0 ^ t1), String.valueOf(e.getValue()));
      }
      return out;
   }

   /**
    * Hashes up to the first 64 characters in forward order, starting from salt ^ seed. The result
    * is rotateLeft(t2, 17) ^ t0 ^ t1 from the final registers, so empty text returns a mix of salt
    * and seed alone.
    */
   public int chainHash(String text, int salt) {
      int t0 = salt ^ this.seed;
      int reversed = Integer.reverse(t0);
      int t2 = 177406935;
      int t1 = reversed ^ 0xa9303d7;
      String safe = text == null ? "" : text;
      int n = Math.min(safe.length(), 64);
      for (int i = 0; i < n; i++) {
         char ch = safe.charAt(i);
         // j runs 3 down to 0. Each pass either folds t0 into t1 or lowers t2, depending on
         // whether flipping j's bits in t2 leaves it no larger in signed order.
         for (int j = 3; j >= 0; j--) {
            if ((t2 ^ j) <= t2) {
               t1 = (t1 ^ t0) + Integer.rotateLeft(t1, t0 & 31);
            } else {
               t2 -= this.seed + t1;
            }
         }
         Integer.reverseBytes(ch);
         int t3 = Integer.lowestOneBit(this.seed) ^ t1;
         int t4 = t3 ^ ((t3 | t3) ^ t3 & 0x1cc);
         // The character enters the state only here, through ch * t2, and it carries to later
         // characters through t0.
         t0 = t4 + (ch * t2 ^ ((t4 | t2) ^ t4 & 0x3d4));
      }
      return Integer.rotateLeft(t2, 17) ^ t0 ^ t1;
   }

   /**
    * Encodes the first 64 characters, read from last to first, as one printable character each.
    * Output character i therefore comes from input character n-1-i. The output has the same length
    * as the capped input, and null gives "".
    */
   public String encodeChars(String text) {
      int t0 = this.seed;
      int bits = Integer.bitCount(t0);
      int t2 = 177406442;
      int t1 = bits ^ 0xa9301ea;
      String safe = text == null ? "" : text;
      int n = Math.min(safe.length(), 64);
      StringBuilder out = new StringBuilder();
      for (int i = 0; i < n; i++) {
         char c = safe.charAt(n - 1 - i);
         int t3 = t1 - (t1 << (this.seed & 31));
         t1 = t3 - ((t3 << (this.seed & 31)) + (Integer.bitCount(this.seed) ^ t2));
         for (int j = 0; j < 2; j++) {
            int t4 = t1 + (t2 * t2 ^ t2 * t0);
            t1 = t4 ^ t4 << (t0 & 31);
         }
         int[] arr = new int[4];
         arr[0] = t0 * t1;
         arr[1] = t0 - this.seed;
         arr[2] = this.seed * t2;
         arr[3] = t2 + t0;
         for (int k = 0; k < 4; k++) {
            int item = arr[k];
         }
         t2 = (t0 + t0) * 709 + (Integer.reverse(c) ^ t0);
         t0 ^= t2 << (t1 & 31);
         // & 0x3f gives 0..63, and adding 32 maps that onto codes 32..95, from space through
         // underscore.
         out.append((char)(((Integer.rotateLeft(t2, 10) + t1 ^ t0) & 0x3f) + 32));
      }
      return out.toString();
   }

   /**
    * Tallies up to the first 64 characters, in forward order, into 16 slots. Each character adds
    * 1..4 (from t2 & 3) to one slot, so the totals sum to between n and 4n. t0 is rebuilt from t1
    * at the start of each character, so only t1 and t2 carry state forward.
    */
   public int[] histogram16(String text) {
      int bits = Integer.bitCount(this.seed);
      int t1 = 177406322;
      int t2 = bits ^ 0xa930172;
      String safe = text == null ? "" : text;
      int n = Math.min(safe.length(), 64);
      int[] buckets = new int[16];
      for (int i = 0; i < n; i++) {
         char ch = safe.charAt(i);
         int t0 = (t1 + this.seed) * 525;
         t2 -= (t2 + ch) * 903 - (this.seed + t1) * 865;
         for (int j = 0; j < 1; j++) {
            t0 ^= (Integer.reverseBytes(t2) ^ t0) != t1
                  ? Integer.reverseBytes(t1)
                  : (this.seed ^ t0) + t1 * t0;
         }
         t1 = t1 + t2 ^ ((ch | t2) ^ t2 & 0x94);
         // The sign mask and % 16 keep slot within 0..15.
         int slot = ((Integer.rotateLeft(t1, 27) ^ t0 ^ t2) & 0x7fffffff) % 16;
         buckets[slot] += (t2 & 3) + 1;
      }
      return buckets;
   }

   /**
    * Counts up to the first 32 strings under derived keys. Each key is the trimmed string, with
    * null as "", followed by the hex of a 5-bit state mix, "0" through "1f". The same string can
    * land under different keys at different positions, and different strings can share a key. For
    * example, "a" with suffix "11" and "a1" with suffix "1" both give "a11". The map keeps
    * first-seen order.
    */
   public Map<String, Integer> countStrings(String[] values) {
      int t0 = this.seed;
      int reversed = Integer.reverse(t0);
      int t2 = 177406722;
      int t1 = reversed ^ 0xa930302;
      int len = values == null ? 0 : Math.min(values.length, 32);
      Map<String, Integer> out = new LinkedHashMap<String, Integer>();
      for (int i = 0; i < len; i++) {
         String value = values[i];
         // A null element hashes as 0 and still advances the state, so it shifts the suffixes of
         // the elements after it.
         int hash = value == null ? 0 : value.hashCode();
         int branch = ((t0 | hash) ^ t0 & 0x391) & 3;
         if (branch != 0) {
            if (branch != 1) {
               t0 -= t1 ^ t1;
            } else {
               t1 -= t1 >>> (t2 & 31);
            }
         } else {
            t0 = t0 ^ Integer.lowestOneBit(t0) ^ (t1 ^ t2);
         }
         int t3 = t2 ^ (Integer.lowestOneBit(hash) ^ t1);
         t2 = t3 + (t3 + t0) * 467;
         for (int j = 1; j >= 0; j--) {
            t2 = t2 + (t2 - t0 + Integer.rotateLeft(t2, t2 & 31)) - (t0 ^ j);
         }
         t1 ^= (Integer.reverse(this.seed) ^ t1) + (t0 - t2);
         String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(t2, 8) - t1 ^ t0) & 0x1f);
         Integer prev = out.get(key);
         // A key's first occurrence stores 1, and each repeat stores the previous count plus one.
         out.put(key, prev == null ? 1 : prev + 1);
      }
      return out;
   }

   /**
    * Returns, for each of the first 32 values, the running XOR of the packed longs produced so
    * far. Because XOR is used, not addition, out[i] equals out[i-1] ^ this step's value, and
    * out[0] is the first step's value itself.
    */
   public long[] prefixSums(int[] values) {
      int reversed = Integer.reverseBytes(this.seed);
      int t0 = 177406122;
      int t1 = reversed ^ 0xa9300aa;
      int len = values == null ? 0 : Math.min(values.length, 32);
      long[] out = new long[len];
      long run = 0L;
      for (int i = 0; i < len; i++) {
         int v = values[i];
         int t2 = t1 ^ t1;
         for (int j = 0; j < 4; j++) {
            // Four passes; t1 is rebuilt from v only when the rotated t2 is at least t0 in signed
            // order.
            if (Integer.rotateRight(t2, t1 & 31) >= t0) {
               t1 = t2 - v ^ t0 >>> (t0 & 31);
            } else {
               t2 ^= t2;
            }
         }
         int t3 = t0 ^ (t0 ^ t1) + (t0 >> (this.seed & 31));
         t0 = t3 * t2 ^ ((t3 | t3) ^ t3 & 0x176);
         int t4 = t2 ^ t0 - t0;
         t1 -= (t1 + this.seed) * 353;
         Integer.rotateRight(t1, this.seed & 31);
         Integer.reverseBytes(v);
         for (int j = 0; j < 2; j++) {
            t0 += this.seed * t4;
         }
         // Same packing as expandLongs, with t0 in the low half, XORed into run.
         run ^= (long) (Integer.rotateLeft(t0, 30) ^ t4 ^ t1) << 32 ^ t0 & 0xffffffffL;
         out[i] = run;
      }
      return out;
   }

   /**
    * Returns one byte for each of the first 32 input bytes, keeping the low 8 bits of the final
    * mix. The byte enters t0 as a sign-extended int, and in branch 3 its bit reversal also enters.
    */
   public byte[] scatterBytes(byte[] data, int salt) {
      int t0 = salt ^ this.seed;
      int bits = Integer.bitCount(t0);
      int t2 = 177406642;
      int t1 = bits ^ 0xa9302b2;
      int len = data == null ? 0 : Math.min(data.length, 32);
      byte[] out = new byte[len];
      for (int i = 0; i < len; i++) {
         byte b = data[i];
         int t3 = t2 - t1 * t0;
         // t0 ^ t0 is 0, so t4 is t3 - 2 * t3, which is -t3 under wraparound. Integer.MIN_VALUE
         // maps to itself.
         int t4 = t3 - (t3 + t3 ^ (t0 ^ t0));
         t1 = (t1 ^ t1) + (t0 >> (t0 & 31));
         t2 = t4 ^ Integer.rotateRight(t4, this.seed & 31) + (this.seed + t1) * 295;
         t0 = (Integer.reverseBytes(t0) ^ t1) - (t0 + b) * 339;
         // The low two bits of the rotated t0 pick one of four updates, each to a different
         // register combination.
         int branch = Integer.rotateLeft(t0, t0 & 31) & 3;
         if (branch != 0) {
            if (branch != 1) {
               if (branch != 2) {
                  t0 -= Integer.reverse(b) ^ t0;
               } else {
                  t2 += (t1 ^ t1) - (t1 + t0);
               }
            } else {
               t0 += ((t0 | t0) ^ t0 & 0x19b) + ((t1 | t2) ^ t1 & 0x222);
            }
         } else {
            t1 = t2 - this.seed + (t2 >> (t2 & 31));
         }
         out[i] = (byte)(Integer.rotateLeft(t2, 3) ^ t0 ^ t1);
      }
      return out;
   }

   /**
    * Returns one byte for each of the first 32 input bytes. The byte enters multiplied into t3 and
    * as a rotation amount for t2, using its low five bits.
    */
   public byte[] rotateBytes(byte[] data, int salt) {
      int t0 = salt ^ this.seed;
      int reversed = Integer.reverse(t0);
      int t2 = 177406411;
      int t1 = reversed ^ 0xa9301cb;
      int len = data == null ? 0 : Math.min(data.length, 32);
      byte[] out = new byte[len];
      for (int i = 0; i < len; i++) {
         byte b = data[i];
         int t3 = t0 ^ (t0 + b) * 497 ^ (t1 ^ t2);
         int t4 = t1 + (t3 - t2);
         int rotated = Integer.rotateLeft(t2, b & 31);
         int shift = t2 & 31;
         t0 = t3 ^ rotated + (t2 >>> shift);
         t1 = t4 ^ t4 >>> shift;
         for (int j = 2; j >= 0; j--) {
            int t5 = t2 + t1;
            // t5 * 15 wraps on overflow, so a large positive t5 can turn negative and take the
            // first branch.
            if (t5 * 15 < j) {
               t2 += t5 * 953 + (Integer.reverseBytes(t1) ^ t0);
            } else {
               t0 ^= (this.seed ^ t2) + t1 * t1;
            }
         }
         out[i] = (byte)(Integer.rotateLeft(t2, 26) - t1 ^ t0);
      }
      return out;
   }

   /**
    * Returns one packed long per step, with the count clamped to 0..64 as in expandLongs. shift is
    * i & 31, so steps 0 and 32 rotate by zero.
    */
   public List<Long> expandBits(int hint) {
      int t0 = this.seed ^ hint;
      int reversed = Integer.reverse(t0);
      int t2 = 177406649;
      int t1 = reversed ^ 0xa9302b9;
      List<Long> out = new ArrayList<Long>();
      int n = Math.min(64, Math.max(0, hint));
      for (int i = 0; i < n; i++) {
         int t3 = t2 - ((Integer.highestOneBit(this.seed) ^ t0) - (t1 ^ t0));
         int shift = i & 31;
         // Holds when shift is 0, and also for any rotation-symmetric t3 such as 0 or -1. In those
         // cases t1 is lowered by i.
         if (Integer.rotateLeft(t3, shift) == t3) {
            t1 -= i;
         } else {
            Integer.rotateRight(t3, t1 & 31);
         }
         int t4 = (this.seed ^ t0) + t0 * t1;
         int t5 = t1 + (t1 + t4) * 749;
         t2 = t4 + (t5 - t4 + (t4 << (t4 & 31)));
         t1 = t5 - (t0 - t5);
         for (int j = 0; j < 4; j++) {
            // Four right rotations by the same amount turn t2 by 4 * shift bits modulo 32, and
            // each t1 update sees the intermediate value.
            t2 = Integer.rotateRight(t2, shift);
            t1 += Integer.reverse(t2) ^ t0;
         }
         out.add(Long.valueOf((long) (Integer.rotateLeft(t2, 27) ^ t0 ^ t1) << 32 ^ t2 & 0xffffffffL));
      }
      return out;
   }

   /**
    * Hashes up to the first 64 characters in forward order, starting from salt ^ seed. The low two
    * bits of t1 ^ seed choose how the character, or a product, is folded into t0 or t3.
    */
   public int stringDigest(String text, int salt) {
      int t0 = salt ^ this.seed;
      int reversed = Integer.reverse(t0);
      int t2 = 177406420;
      int t1 = reversed ^ 0xa9301d4;
      String safe = text == null ? "" : text;
      int n = Math.min(safe.length(), 64);
      for (int i = 0; i < n; i++) {
         char ch = safe.charAt(i);
         int t3 = t2 - (t0 - this.seed);
         t0 = Integer.bitCount(t1) ^ t3;
         int branch = (t1 ^ this.seed) & 3;
         if (branch != 0) {
            if (branch != 1) {
               if (branch != 2) {
                  if (branch != 3) {
                     t3 = Integer.rotateRight(t3, ch & 31) + (t0 + t0) * 927;
                  } else {
                     t0 -= t0 * ch;
                  }
               } else {
                  t0 -= t1 * t1;
               }
            } else {
               t3 *= ch;
            }
         } else {
            t0 ^= (this.seed | t3) ^ t3 & 0x239;
         }
         t1 += Integer.rotateLeft(t3, t3 & 31) - (t3 >> (ch & 31));
         for (int j = 0; j < 4; j++) {
         }
         // t2 is overwritten here from t0 and the character, so its previous value carries forward
         // only through t3 and t0.
         t2 = t0 * ch;
      }
      return Integer.rotateLeft(t2, 13) + t1 ^ t0;
   }

   /**
    * Encodes up to the first 64 characters in forward order as printable characters 32..95, one
    * per input character. Each output character depends on all earlier characters through t0 and
    * t1.
    */
   public String encodeString(String text) {
      int t0 = this.seed;
      int t1 = 0xa930121 ^ Integer.reverse(t0);
      String safe = text == null ? "" : text;
      int n = Math.min(safe.length(), 64);
      StringBuilder out = new StringBuilder();
      for (int i = 0; i < n; i++) {
         char ch = safe.charAt(i);
         int t2 = Integer.reverseBytes(this.seed) ^ t0 ^ t0 * t1 ^ t1;
         for (int j = 0; j < 2; j++) {
            t0 = (t0 >>> (ch & 31)) + (t0 ^ Integer.highestOneBit(t1)) - ((this.seed | t2) ^ t2 & 0x7d);
         }
         t1 += t2 * t2;
         out.append((char)(((Integer.rotateLeft(t2, 20) ^ t0 ^ t1) & 0x3f) + 32));
      }
      return out.toString();
   }

   /**
    * Returns, for each of the first 32 values, the running XOR of the packed longs so far, as
    * prefixSums does. Here the value also drives a rotation amount and the lowest set bit folded
    * into t1.
    */
   public long[] cumulativeMix(int[] values) {
      int t0 = this.seed;
      int reversed = Integer.reverse(t0);
      int t2 = 177406755;
      int t1 = reversed ^ 0xa930323;
      int len = values == null ? 0 : Math.min(values.length, 32);
      long[] out = new long[len];
      long acc = 0L;
      for (int i = 0; i < len; i++) {
         int v = values[i];
         for (int j = 0; j < 1; j++) {
            t1 -= t0 >>> (this.seed & 31) ^ (Integer.lowestOneBit(v) ^ t1);
            t0 = t0 * t2 + t1 * t2;
         }
         int t3 = t1 ^ (this.seed * t0 ^ Integer.rotateRight(t0, v & 31));
         // A signed comparison with t2. When it succeeds, t2 is re-rotated from t3; otherwise t1
         // takes the product t2 * v.
         if (((t3 | t0) ^ t3 & 0xf0) >= t2) {
            t2 ^= Integer.rotateRight(t3, this.seed & 31);
            t1 = t3 ^ (Integer.reverse(t0) ^ t2) - (t2 >>> (t2 & 31));
         } else {
            t1 = t3 - ((this.seed | t0) ^ t0 & 0x20e ^ t2 * v);
         }
         int t4 = t0 - ((t1 ^ t1) - ((t0 | t2) ^ t0 & 0x152));
         t0 = t4 + (Integer.highestOneBit(this.seed) ^ t4 ^ Integer.rotateLeft(t4, this.seed & 31)) ^ v + t1 ^ t1 - t1;
         acc ^= (long) (Integer.rotateLeft(t2, 26) ^ t0 ^ t1) << 32 ^ t2 & 0xffffffffL;
         out[i] = acc;
      }
      return out;
   }

   /**
    * Maps each of the first 32 values to one mixed int, keeping positions. The registers carry
    * over, so out[i] depends on every earlier value as well as on values[i]. Null input gives an
    * empty array.
    */
   public int[] transformInts(int[] values) {
      int t0 = this.seed;
      int reversed = Integer.reverse(t0);
      int t2 = 177406062;
      int t1 = reversed ^ 0xa93006e;
      int len = values == null ? 0 : Math.min(values.length, 32);
      int[] out = new int[len];
      for (int i = 0; i < len; i++) {
         int v = values[i];
         int t3 = t2 + ((t1 ^ this.seed) - Integer.rotateRight(t2, this.seed & 31));
         int t4 = t3 ^ (Integer.bitCount(this.seed) ^ t0) + (Integer.bitCount(t0) ^ t3);
         t0 += (t0 + t1) * 533 - (t4 + t4) * 249;
         // Compares a rotation of t1 with v as signed ints; only the first branch rebuilds t1 from
         // v directly.
         if (Integer.rotateLeft(t1, t0 & 31) < v) {
            t0 ^= (this.seed | t4) ^ t4 & 0x1f1;
            t1 = t4 - v - (t4 ^ t4);
         } else {
            t4 += (Integer.highestOneBit(t1) ^ t1) + (t0 + t1);
         }
         t1 -= t0 ^ t0 ^ (Integer.reverse(this.seed) ^ t1);
         t2 = t4 ^ (Integer.highestOneBit(this.seed) ^ t4);
         out[i] = Integer.rotateLeft(t2, 12) ^ t0 ^ t1;
      }
      return out;
   }

   /**
    * Like lastMatchIndex, returns the last index among the first 32 whose state mix equals needle,
    * or -1. The registers start from seed ^ needle, so the same array gives different mixes for
    * different needles.
    */
   public int searchIndex(int[] values, int needle) {
      int t0 = this.seed ^ needle;
      int bits = Integer.bitCount(t0);
      int t2 = 177406585;
      int t1 = bits ^ 0xa930279;
      int len = values == null ? 0 : Math.min(values.length, 32);
      int best = -1;
      for (int i = 0; i < len; i++) {
         int v = values[i];
         int shift = t0 & 31;
         int t3 = t2 + Integer.rotateLeft(t0, shift);
         int t4 = t1 ^ (t3 << shift) - (t1 + v) * 473;
         t1 = (t0 >>> (t4 & 31)) - t4 * v;
         t0 -= ((t1 | t0) ^ t1 & 0xa3) - (Integer.bitCount(t1) ^ t0);
         Integer.highestOneBit(t3);
         for (int j = 0; j < 2; j++) {
            t1 -= t1 * t0;
         }
         t2 = t3 + (t1 ^ t1);
         if ((Integer.rotateLeft(t2, 29) ^ t0 ^ t1) == needle) {
            best = i;
         }
      }
      return best;
   }

   /**
    * Fills a new array with one mixed int for each of the first 32 values, then selection-sorts
    * it, ascending or, when descending is true, descending. The input is left as it is. The result
    * holds hash values, not the original numbers.
    */
   public int[] sortIntsCopy(int[] values, boolean descending) {
      int t0 = this.seed;
      int bits = Integer.bitCount(t0);
      int t2 = 177406452;
      int t1 = bits ^ 0xa9301f4;
      int len = values == null ? 0 : Math.min(values.length, 32);
      int[] out = new int[len];
      for (int i = 0; i < len; i++) {
         int v = values[i];
         t2 = t0 * v + Integer.rotateLeft(t0, t2 & 31);
         int round = 3;
         // Three passes, with round 3, 2 and 1 used in the else branch.
         do {
            if (((this.seed | t1) ^ t1 & 0x222) > t1) {
               t1 += (t2 | v) ^ t2 & 0x139 ^ (t2 ^ t1);
            } else {
               t2 -= Integer.reverseBytes(round) ^ t0;
            }
         } while (--round > 0);
         int t3 = t1 - (Integer.lowestOneBit(t0) ^ t1);
         int t4 = Integer.rotateLeft(t0, t0 & 31) + (t3 - this.seed);
         t0 ^= ((t4 | t4) ^ t4 & 0x2e) - (t2 - t0);
         t1 = t4 - t2 - (t4 + t2);
         out[i] = Integer.rotateLeft(t2, 22) - t1 ^ t0;
      }
      for (int i = 0; i < len; i++) {
         int best = i;
         for (int j = i + 1; j < len; j++) {
            if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
         }
         int tmp = out[i];
         out[i] = out[best];
         out[best] = tmp;
      }
      return out;
   }

   /**
    * Copies every entry into a new insertion-ordered map with key prefix + key + the hex of a
    * state mix, and the value via String.valueOf. Unlike prefixKeysHashed, the key's hashCode
    * enters the state, so the suffix depends on the key and on all earlier keys. A null key is
    * used as "null" both in the new key and in its hash.
    */
   public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
      int t0 = this.seed;
      int bits = Integer.bitCount(t0);
      int t2 = 177406199;
      int t1 = bits ^ 0xa9300f7;
      Map<String, String> out = new LinkedHashMap<String, String>();
      if (input == null) return out;
      String safe = prefix == null ? "" : prefix;
      for (Map.Entry<String, String> e : input.entrySet()) {
         String key = String.valueOf(e.getKey());
         int hash = key.hashCode();
         int round = 3;
         do {
            if (((t2 | t1) ^ t2 & 0x318) <= 18) {
               t0 += Integer.reverse(this.seed) ^ t1;
            } else {
               t1 += (t0 + t1) * 439 + Integer.rotateLeft(t0, this.seed & 31);
            }
         } while (--round > 0);
         t2 = this.seed + t1 + (Integer.lowestOneBit(t1) ^ t0) - (t0 + t0 - Integer.rotateLeft(t0, t0 & 31));
         t0 ^= t0 - hash - (t2 >>> (this.seed & 31));
         int t3 = t1 - (hash + t2) * 843;
         // Four passes with j from 3 to 0. Each pass either adds t3 into t0 or replaces t0 with t3
         // rotated right by j.
         for (int j = 3; j >= 0; j--) {
            if (t3 >>> (t3 & 31) < t3) {
               t0 ^= t0 + t3;
            } else {
               t0 = Integer.rotateRight(t3, j & 31);
            }
         }
         t1 = t3 ^ (t3 + t0) * 557;
         out.put(safe + key + Integer.toHexString(Integer.rotateLeft(t2, 3) - t1 ^ t0), String.valueOf(e.getValue()));
      }
      return out;
   }

   /**
    * Splits the first 64 characters, in forward order, into tokens. Each character is appended,
    * and a token closes after it when bit 2 (value 4) of the state mix is zero. Joining the tokens
    * gives the capped text back. Null or empty text gives an empty array, and no token is empty.
    */
   public String[] splitTokens(String text) {
      int t0 = this.seed;
      int bits = Integer.bitCount(t0);
      int t2 = 177406841;
      int t1 = bits ^ 0xa930379;
      String safe = text == null ? "" : text;
      int n = Math.min(safe.length(), 64);
      List<String> out = new ArrayList<String>();
      StringBuilder current = new StringBuilder();
      for (int i = 0; i < n; i++) {
         char ch = safe.charAt(i);
         t1 ^= t0 * t2;
         for (int j = 0; j < 4; j++) {
            int t3 = t0 ^ (t2 + ch ^ this.seed * t0);
            t0 = t3 + (t3 - j);
         }
         t0 -= t0 - ch - (t1 ^ t1);
         t2 ^= Integer.rotateLeft(t0, t1 & 31);
         current = current.append(ch);
         if (((Integer.rotateLeft(t2, 18) + t1 ^ t0) & 4) == 0) {
            out.add(current.toString());
            current = new StringBuilder();
         }
      }
      if (current.length() > 0) out.add(current.toString());
      return out.toArray(new String[out.size()]);
   }

   /**
    * Scales each of the first 32 values by (k + 1) / (|t1| + 1), with k in 0..127, as
    * weightDoubles does. Only the low 32 bits of each value's bit pattern reach the state.
    */
   public double[] scaleDoubles(double[] values) {
      int t0 = this.seed;
      int reversed = Integer.reverseBytes(t0);
      int t2 = 177406237;
      int t1 = reversed ^ 0xa93011d;
      int len = values == null ? 0 : Math.min(values.length, 32);
      double[] out = new double[len];
      for (int i = 0; i < len; i++) {
         int[] parts = new int[4];
         int bits = (int) Double.doubleToLongBits(values[i]);
         t2 ^= t2 - t1 + t2 * bits;
         parts[0] = (t0 | t2) ^ t0 & 0x38;
         parts[1] = t1 * t2;
         parts[2] = Integer.rotateRight(t0, t0 & 31);
         parts[3] = Integer.highestOneBit(this.seed) ^ t1;
         // Four passes, each subtracting one of the four parts together with t2 itself. Since t2 ^
         // t2 is 0, a pass sets t2 to -parts[j] under wraparound.
         for (int j = 0; j < 4; j++) {
            t2 -= parts[j] + t2 + (t2 ^ t2);
         }
         int t3 = t0 - bits + t1 ^ (t1 ^ bits);
         t0 = t3 ^ Integer.rotateLeft(t3, bits & 31);
         out[i] = values[i] * (((Integer.rotateLeft(t2, 26) - t1 ^ t0) & 0x7f) + 1.0) / (Math.abs((double) t1) + 1.0);
      }
      return out;
   }

   /**
    * Buckets the first 32 values under keys 0..10 and stores v ^ t1 in input order. The map keeps
    * keys in first-seen order, and only keys that received a value appear. The registers never
    * read v, so the key sequence depends only on seed and position.
    */
   public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
      int t0 = this.seed;
      int bits = Integer.bitCount(t0);
      int t2 = 177405961;
      int t1 = bits ^ 0xa930009;
      int len = values == null ? 0 : Math.min(values.length, 32);
      Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
      for (int i = 0; i < len; i++) {
         int v = values[i];
         int t3 = t1 + (t2 + t2 - t2 * t0);
         int t4 = t0 + (Integer.reverse(this.seed) ^ t3);
         int t5 = t2 - (t4 + t3) * 45;
         t0 = t4 - t3 * t4;
         int t6 = this.seed ^ t0;
         t1 = t6 + (t6 - t0);
         t2 = t5 + (t0 - t5 + (t5 + t0) * 549);
         for (int j = 2; j >= 0; j--) {
            t2 ^= (t1 + t2) * 951;
            t0 = t1 - j;
         }
         // The sign mask and % 11 keep key within 0..10.
         int key = ((Integer.rotateLeft(t2, 22) + t1 ^ t0) & 0x7fffffff) % 11;
         List<Integer> bucket = out.get(key);
         if (bucket == null) {
            bucket = new ArrayList<Integer>();
            out.put(key, bucket);
         }
         bucket.add(Integer.valueOf(v ^ t1));
      }
      return out;
   }

   /**
    * Copies every entry into a new insertion-ordered map with key prefix + key + the hex of a
    * state mix, and the value via String.valueOf. The key's hashCode enters t2, so later suffixes
    * depend on earlier keys. If two built keys coincide, the later entry replaces the earlier one.
    */
   public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
      int t0 = this.seed;
      int reversed = Integer.reverseBytes(t0);
      int t2 = 177406829;
      int t1 = reversed ^ 0xa93036d;
      Map<String, String> out = new LinkedHashMap<String, String>();
      if (input == null) return out;
      String safe = prefix == null ? "" : prefix;
      for (Map.Entry<String, String> e : input.entrySet()) {
         String key = String.valueOf(e.getKey());
         int hash = key.hashCode();
         int shift = t1 & 31;
         t1 = (t1 ^ (t2 >> shift) - Integer.rotateLeft(t1, shift)) + (t0 - t0);
         int t3 = t0 + t1;
         int t4 = t2 - (t3 ^ t3 * 413);
         int t5 = (t0 | t1) ^ t1 & 0x88;
         int t6 = t4 ^ t4 - this.seed;
         t0 = t5 + (this.seed * t5 + (Integer.reverse(t6) ^ t5));
         t2 = t6 ^ ((hash + t0) * 651 ^ ((t6 | t1) ^ t6 & 0x139));
         out.put(safe + key + Integer.toHexString(Integer.rotateLeft(t2, 17) + t1 ^ t0), String.valueOf(e.getValue()));
      }
      return out;
   }

   /**
    * Counts up to the first 32 strings under keys made of the trimmed string, with null as "",
    * plus a hex suffix "0" through "1f", as countStrings does. The string's hashCode picks one of
    * four updates, so equal strings at different positions can still get different suffixes.
    */
   public Map<String, Integer> tallyTokens(String[] values) {
      int t0 = this.seed;
      int reversed = Integer.reverse(t0);
      int t2 = 177406074;
      int t1 = reversed ^ 0xa93007a;
      int len = values == null ? 0 : Math.min(values.length, 32);
      Map<String, Integer> out = new LinkedHashMap<String, Integer>();
      for (int i = 0; i < len; i++) {
         String value = values[i];
         int hash = value == null ? 0 : value.hashCode();
         int rotated = Integer.rotateRight(t1, t2 & 31);
         int t3 = (Integer.reverse(t1) ^ t0) + (t0 - t1);
         int branch = hash + t3 & 3;
         if (branch != 0) {
            if (branch != 1) {
               if (branch != 2) {
                  t3 += t3 + rotated;
               } else {
                  t1 = Integer.rotateLeft(rotated, rotated & 31) - t3 * rotated ^ t1;
               }
            } else {
               rotated ^= this.seed + t3 + (rotated - t1);
            }
         } else {
            rotated -= ((t1 | t3) ^ t1 & 0x3d4) - (Integer.reverse(t3) ^ t3);
         }
         // parts[0] is always 0, so only parts[1] carries a nonzero bit count into the loop.
         int[] parts = new int[] {rotated - rotated, rotated - t3};
         for (int k = 0; k < 2; k++) {
            rotated -= (Integer.bitCount(parts[k]) ^ rotated) - (this.seed ^ t1);
         }
         t2 = rotated + t3 * t3;
         t0 = t1 * t1 + t3;
         String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(t2, 17) - t1 ^ t0) & 0x1f);
         Integer prev = out.get(key);
         out.put(key, prev == null ? 1 : prev + 1);
      }
      return out;
   }

   /**
    * Straight-line mix of a, b and seed. t2 is declared before the do-while, so the value left by
    * its third and final pass is the one used below.
    */
   public int combineInts(int a, int b) {
      int t0 = b ^ a ^ this.seed;
      int t1 = 0xa930299 ^ Integer.reverse(t0);
      int round = 3;
      int t2;
      do {
         t2 = ((this.seed | t1) ^ t1 & 0x2db) + (Integer.highestOneBit(t0) ^ t1);
         t0 = ((this.seed | t2) ^ t2 & 0x10b) - ((t1 | t2) ^ t1 & 0x3bc);
      } while (--round > 0);
      int t3 = t1 - Integer.rotateRight(t1, t0 & 31);
      int t4 = t2 + (Integer.rotateLeft(t3, t2 & 31) ^ (Integer.bitCount(t2) ^ t2));
      // Taken only when t4 equals t3 with the 0x2f6 bits cleared. Otherwise a is multiplied in
      // through t4.
      if (((t3 | t3) ^ t3 & 0x2f6) == t4) {
         int mixed = t0 ^ t3 + t0 - (Integer.lowestOneBit(this.seed) ^ t3);
         t0 = mixed ^ t4 + mixed - (t4 - t3);
      } else {
         t3 += t4 * a;
      }
      int t5 = t0 * t3 - Integer.rotateLeft(t3, this.seed & 31) ^ t4;
      int t6 = t3 + (a + t3 - (Integer.reverseBytes(t3) ^ t3));
      return t5 * t5 ^ Integer.rotateLeft(t5, 20) - t6;
   }

   /**
    * Returns one byte for each of the first 32 input bytes. Each byte enters t1 as a rotation
    * amount and is XORed into it.
    */
   public byte[] shuffleBytes(byte[] data, int salt) {
      int t0 = salt ^ this.seed;
      int t1 = Integer.reverseBytes(t0) ^ 0xa9301f7;
      int len = data == null ? 0 : Math.min(data.length, 32);
      byte[] out = new byte[len];
      for (int i = 0; i < len; i++) {
         byte b = data[i];
         // XORing t0 with (lowestOneBit(seed) ^ t0) sets t0 to seed's lowest set bit. With the
         // initial seed value, which is odd, that is 1.
         t0 ^= Integer.lowestOneBit(this.seed) ^ t0;
         int t2 = t1 ^ (Integer.rotateRight(t1, b & 31) ^ (this.seed + t0) * 923);
         t1 = t2 + ((t2 ^ b) - (t0 ^ t0)) ^ ((b | t0) ^ t0 & 0xc7);
         for (int j = 1; j > 0; j--) {
            if (177406455 >> (t1 & 31) >= j - 1) {
               t0 -= (177406455 << (this.seed & 31)) + (t0 - t0);
            } else {
               t1 = (j + 177406454) * 777;
            }
         }
         // The output keeps the low 8 bits of the constant's rotation XOR t0 ^ t1.
         out[i] = (byte)(Integer.rotateLeft(177406455, 12) ^ t0 ^ t1);
      }
      return out;
   }

   /**
    * Mixes hint and seed over four fixed passes, in which i contributes its lowest set bit and a
    * rotation amount.
    */
   public int mixInt(int hint) {
      int t0 = this.seed ^ hint;
      int reversed = Integer.reverse(t0);
      int t2 = 177406273;
      int t1 = reversed ^ 0xa930141;
      for (int i = 0; i < 4; i++) {
         t2 += (t0 | t1) ^ t0 & 0x145 ^ Integer.rotateRight(t2, t0 & 31);
         t1 -= (Integer.lowestOneBit(i) ^ t0) - Integer.rotateRight(t0, i & 31);
      }
      int t3 = (this.seed + t0) * 665 - t0 * hint ^ (t0 ^ t2) - t2 * t1;
      int t4 = t1 + ((Integer.highestOneBit(hint) ^ t3) - (t0 + t3));
      // t0 ^ t0 cancels, leaving t5 as highestOneBit(hint). For example, hint 10 gives 8, hint 0
      // gives 0, and any negative hint gives Integer.MIN_VALUE.
      int t5 = Integer.highestOneBit(hint) ^ t0 ^ t0;
      return t5 ^ Integer.rotateLeft(t3 - (t5 - t3), 3) ^ t4;
   }

   /**
    * Maps each of the first 32 values to one mixed int, keeping positions. v enters only as a
    * rotation amount for t2, so values with the same low five bits affect the state alike.
    */
   public int[] mapInts(int[] values) {
      int t0 = this.seed;
      int bits = Integer.bitCount(t0);
      int t2 = 177406806;
      int t1 = bits ^ 0xa930356;
      int len = values == null ? 0 : Math.min(values.length, 32);
      int[] out = new int[len];
      for (int i = 0; i < len; i++) {
         int v = values[i];
         int t3 = (t0 + t2) * 139;
         for (int j = 2; j >= 0; j--) {
            if (t2 * j <= t3) {
               t2 = ((t3 | t2) ^ t3 & 0x143) - Integer.rotateRight(t2, v & 31);
            } else {
               t3 = (t3 << (t2 & 31)) + (this.seed + t2);
            }
         }
         t0 = t3 - (t1 + t2) * 535;
         t1 += Integer.rotateRight(t0, this.seed & 31) ^ (this.seed ^ t0);
         int t4 = t2 ^ (t1 + t1) * 407 + (t1 ^ t2);
         int round = 2;
         do {
            // Two passes, with round 2 and then 1. When t1 shifted left by round is greater than
            // round, t0 is shifted right unsigned by seed & 31; otherwise t4 takes t1's bit count.
            if (t1 << (round & 31) > round) {
               t0 >>>= this.seed & 31;
            } else {
               t4 ^= Integer.bitCount(t1) ^ t1;
            }
         } while (--round > 0);
         t2 = t4 + (t1 + t0 - (t1 - this.seed));
         out[i] = Integer.rotateLeft(t2, 8) + t1 ^ t0;
      }
      return out;
   }

   /**
    * Returns running sums of packed longs for the first 32 positions, so out[i] equals out[i-1]
    * plus this step's value. Long addition wraps silently on overflow.
    */
   public long[] accumulateLongs(int[] values) {
      int t0 = this.seed;
      int t1 = Integer.reverse(t0) ^ 0xa93013e;
      int len = values == null ? 0 : Math.min(values.length, 32);
      long[] out = new long[len];
      long acc = 0L;
      for (int i = 0; i < len; i++) {
         int v = values[i];
         int t2 = t0 + (t0 - 177406270 + (t0 >> (this.seed & 31)));
         for (int j = 0; j < 3; j++) {
            t1 = (t1 & 0x267 ^ (this.seed | t1)) - (0x45358b04 ^ 177406270 * t2);
         }
         int t3 = (t1 | 0xa93013e) ^ 0x3a;
         t0 = t2 + t3 * t3;
         t1 = t3 ^ (t0 ^ t3) - (Integer.reverseBytes(this.seed) ^ t0);
         for (int j = 0; j < 2; j++) {
            t0 ^= t1 ^ 0xa93013e ^ Integer.rotateLeft(177406270, 30);
         }
         acc += (long) (Integer.rotateLeft(177406270, 19) - t1 ^ t0) << 32 ^ 177406270 & 0xffffffffL;
         out[i] = acc;
      }
      return out;
   }

   public long mixPairGcd(int a, int b) {
      int t0 = a ^ b ^ this.seed;
      int reversed = Integer.reverseBytes(t0);
      int t1 = reversed ^ 0xa930390;
      int count = 0;
      // Each of the four passes assigns reversed, so t0 leaves the loop equal to reversed.
      while (count < 4) {
         count++;
         t0 = reversed;
      }
      // Parses as ((rotateRight(t0, 16) ^ 0xa930390) ^ (t1 - (177406864 - a))), because - binds
      // tighter than ^.
      int t2 = Integer.rotateRight(t0, 16) ^ 0xa930390 ^ t1 - (177406864 - a);
      int t3 = (177406864 + ((t0 << (a & 31)) - (t0 >>> (t0 & 31)))) * t2 + ((t2 | t0) ^ t2 & 0x2b5);
      int t4 = t2 + (Integer.highestOneBit(t2) ^ t0);
      int t5 = t0 + (t0 ^ t4);
      // Same gcd scheme as gcdFold, with offsets taken from t5 and t3, each in 1..256.
      long x = Math.abs((long)a) + (t5 & 0xff) + 1L;
      long y = Math.abs((long)b) + (t3 & 0xff) + 1L;
      while (y != 0L) {
         long rem = x % y;
         x = y;
         y = rem;
      }
      return x ^ (t5 ^ Integer.rotateLeft(t3, 22) - t4);
   }

   /**
    * Mixes hint and seed with two fixed passes, then four conditional updates with j from 3 to 0.
    */
   public int rotateInt(int hint) {
      int t0 = this.seed ^ hint;
      int t1 = Integer.reverseBytes(t0) ^ 0xa9300a1;
      int t2 = (177406113 + (t1 - this.seed + (t0 - hint)) + t1) * 965 - (hint ^ t1);
      int t3 = (t1 ^ t0) - (t1 ^ t1) ^ t0;
      int round = 2;
      do {
         t2 -= (t3 | t2) ^ t3 & 0x201;
         t1 += Integer.rotateLeft(t3, t1 & 31) + (t2 - this.seed);
      } while (--round > 0);
      int rotated = Integer.rotateRight(t1, t2 & 31);
      for (int j = 3; j >= 0; j--) {
         // Holds whenever rotated ^ bitCount(j) is 31 or less as a signed int, so every negative
         // rotated value passes.
         if ((Integer.bitCount(j) ^ rotated) <= 31) {
            rotated ^= this.seed * rotated ^ rotated >>> (t3 & 31);
         } else {
            t2 -= t3 * j + Integer.rotateRight(t2, j & 31);
         }
      }
      return t3 ^ Integer.rotateLeft(t2, 28) ^ rotated;
   }

   /**
    * Hashes up to the first 64 characters in reverse order, starting from salt ^ seed. Each
    * character enters only through t3, and its effect reaches later characters through t1 and t2.
    */
   public int hashWithSeed(String text, int salt) {
      int t0 = salt ^ this.seed;
      int reversed = Integer.reverseBytes(t0);
      int t2 = 177406627;
      int t1 = reversed ^ 0xa9302a3;
      String safe = text == null ? "" : text;
      int n = Math.min(safe.length(), 64);
      for (int i = 0; i < n; i++) {
         int t3 = t2 - (safe.charAt(n - 1 - i) ^ t1);
         int t4 = t3 + (t1 - t3);
         int round = 4;
         // Four passes, each multiplying t1 by t4 and then folding the new t1 back into t4.
         do {
            t1 *= t4;
            t4 ^= t1 - this.seed;
         } while (--round > 0);
         t2 = t4 + (t0 + t0) * 459;
         t1 += t0 * t2;
         for (int k = 0; k < 2; k++) {
            t2 += Integer.rotateRight(t0, this.seed & 31);
            t1 = t0 * t2;
         }
      }
      return Integer.rotateLeft(t2, 22) - t1 ^ t0;
   }

   /**
    * Folds up to the first 32 longs into one packed long. Each long is reduced to an int by XORing
    * its two halves; for example, 0x0000000100000002 folds to 3. The low 32 bits of the result are
    * the constant's bits, so only the high half varies with input and seed.
    */
   public long foldLongs(long[] values) {
      int t0 = this.seed;
      int t1 = Integer.reverseBytes(t0) ^ 0xa930348;
      int len = values == null ? 0 : Math.min(values.length, 32);
      for (int i = 0; i < len; i++) {
         long lv = values[i];
         int folded = (int)(lv ^ lv >>> 32);
         int t2 = t1 + Integer.rotateLeft(t0, t0 & 31);
         int t3 = t0 - (t0 ^ t2);
         t0 = t3 - (0xa930348 ^ t3 ^ (this.seed ^ t2));
         t1 = t2 + ((t0 >> 8) + Integer.rotateLeft(t2, t2 & 31)) - 1968326448;
         for (int j = 0; j < 3; j++) {
            // The product (t1 + j) * 407 wraps, so the signed comparison with t0 can go either way
            // for large t1. Only the first branch reads folded.
            if ((t1 + j) * 407 <= t0) {
               t1 += t0 - folded;
            } else {
               t0 ^= (t1 | t0) ^ t1 & 0x319;
            }
         }
      }
      return (long) (Integer.rotateLeft(177406792, 24) + t1 ^ t0) << 32 ^ 177406792 & 0xffffffffL;
   }

   /**
    * Fills a new array with one mixed int for each of the first 32 values, then insertion-sorts
    * it, ascending or, when descending is true, descending. The shift test is strict, so equal
    * values keep their relative order.
    */
   public int[] insertionSortInts(int[] values, boolean descending) {
      int t0 = this.seed;
      int reversed = Integer.reverseBytes(t0);
      int t2 = 177406369;
      int t1 = reversed ^ 0xa9301a1;
      int len = values == null ? 0 : Math.min(values.length, 32);
      int[] out = new int[len];
      for (int i = 0; i < len; i++) {
         int v = values[i];
         int t3 = (t0 ^ Integer.reverseBytes(t2)) + t1 * v ^ t2;
         for (int j = 0; j < 2; j++) {
         }
         int t4 = (t1 | v) ^ t1 & 0x171;
         t1 ^= Integer.bitCount(t1);
         t0 = t4 - (t4 + t3 + Integer.rotateRight(t4, this.seed & 31));
         t2 = t3 - (t1 >>> (t3 & 31) ^ (this.seed + t0) * 263);
         out[i] = Integer.rotateLeft(t2, 1) - t1 ^ t0;
      }
      for (int i = 1; i < len; i++) {
         int v = out[i];
         int j = i - 1;
         while (j >= 0) {
            boolean swap = descending ? out[j] < v : out[j] > v;
            // Stops at the first element that need not move, which is where v belongs. It then
            // drops v into the gap left by the shifted elements.
            if (!swap) break;
            out[j + 1] = out[j];
            j--;
         }
         out[j + 1] = v;
      }
      return out;
   }

   /**
    * Straight-line mix of hint and seed. A four-way choice on t0, seed and a mask picks which of
    * t1 and t2 is rebuilt, then a test on t0 + t4 picks how t5 is formed.
    */
   public int mixTail(int hint) {
      int t0 = this.seed ^ hint;
      int t1 = Integer.reverseBytes(t0) ^ 0xa9302c3;
      int t2 = 177406659 + (t1 + this.seed);
      int branch = ((t0 | this.seed) ^ t0 & 0x178) & 3;
      if (branch != 0) {
         if (branch == 1) {
            t1 = t2 * t2;
         } else if (branch != 2) {
            t1 -= (t0 + t1) * 687 ^ t0 * t0;
         } else {
            t2 += t2 ^ t1 ^ (t2 ^ this.seed);
         }
      } else {
         t2 += t0 * t1;
      }
      int t3 = t1 - ((t1 | t0) ^ t1 & 0x3c0);
      int t4 = t2 + (((t3 | t3) ^ t3 & 0x26b) + t0 * t0);
      int t5;
      // Taken only when t0 + t4 equals hint exactly; otherwise hint enters t5 through a
      // multiplication.
      if (t0 + t4 == hint) {
         t4 = t0 * this.seed;
         t5 = (t4 ^ t3) + t0 * t4;
      } else {
         t5 = (hint + t4) * 645 ^ t0;
      }
      return t5 ^ Integer.rotateLeft(t4, 1) + t3;
   }

   /**
    * Hashes up to the first 64 characters in forward order. Each character enters only as a shift
    * amount for t1, so characters with equal low five bits, such as 'A' and 'a', affect the state
    * alike.
    */
   public int hashChars(String text, int salt) {
      int t0 = salt ^ this.seed;
      int reversed = Integer.reverse(t0);
      int t2 = 177406898;
      int t1 = reversed ^ 0xa9303b2;
      String safe = text == null ? "" : text;
      int n = Math.min(safe.length(), 64);
      for (int i = 0; i < n; i++) {
         char c = safe.charAt(i);
         int round = 3;
         do {
            // Each pass overwrites t1 while t2 stays fixed, so t1 ends as reverseBytes(1) ^ t2.
            t1 = Integer.reverseBytes(round) ^ t2;
         } while (--round > 0);
         for (int j = 0; j < 2; j++) {
            if (t2 - t2 != 24) {
               t2 += Integer.rotateRight(t1, this.seed & 31);
            } else {
               t0 -= (t0 + t0) * 141;
            }
         }
         int t3 = (this.seed | t0) ^ t0 & 0x246;
         t2 = t3 - ((t1 << (c & 31)) - (Integer.highestOneBit(t3) ^ t1));
      }
      return Integer.rotateLeft(t2, 8) - t1 ^ t0;
   }

   /**
    * Folds up to 16 by 16 cells, in row and forward column order, into one packed long. Null rows
    * are skipped. The cell value enters both as a rotation amount for t1 and multiplied into t4.
    */
   public long foldGrid(int[][] grid) {
      int t0 = this.seed;
      int reversed = Integer.reverseBytes(t0);
      int t2 = 177406366;
      int t1 = reversed ^ 0xa93019e;
      int rows = grid == null ? 0 : Math.min(grid.length, 16);
      for (int r = 0; r < rows; r++) {
         int[] row = grid[r];
         if (row == null) continue;
         int cols = Math.min(row.length, 16);
         for (int c = 0; c < cols; c++) {
            int v = grid[r][c];
            int t3 = t2 - ((Integer.reverse(t2) ^ t2) - this.seed * t1) + Integer.rotateLeft(t1, v & 31);
            int t4 = v * t1;
            // t3 ^ t3 cancels, so t0 starts each cell as v * t1.
            t0 = t3 ^ t3 ^ t4;
            Integer.rotateRight(t3, t0 & 31);
            Integer.rotateRight(t0, t1 & 31);
            for (int j = 0; j < 4; j++) {
               t0 ^= (t3 + t3) * 233 ^ Integer.rotateRight(t3, t0 & 31);
            }
            t2 = t3 - (t4 ^ (Integer.lowestOneBit(t0) ^ t3));
         }
      }
      return (long) (Integer.rotateLeft(t2, 2) ^ t0 ^ t1) << 32 ^ t2 & 0xffffffffL;
   }

   /**
    * Folds up to 16 by 16 cells into one packed long, reading each row from its last capped column
    * back to its first, and skipping null rows. Only t2 reads the cell value; t1 and t0 evolve by
    * fixed doubling and shifting steps.
    */
   public long foldRows(int[][] grid) {
      int t0 = this.seed;
      int bits = Integer.bitCount(t0);
      int t2 = 177406665;
      int t1 = bits ^ 0xa9302c9;
      int rows = grid == null ? 0 : Math.min(grid.length, 16);
      for (int r = 0; r < rows; r++) {
         int[] row = grid[r];
         if (row == null) continue;
         int cols = Math.min(row.length, 16);
         for (int c = 0; c < cols; c++) {
            int value = grid[r][cols - 1 - c];
            int shift = value & 31;
            t2 = t2 - ((t2 ^ t2) - ((t2 | value) ^ t2 & 0x352)) ^ (t0 >>> shift) - (t0 >> shift);
            // t1 ^ 2 * t1, which is t1 ^ (t1 << 1) under wraparound.
            t1 ^= t1 + t1;
            int shift2 = t1 & 31;
            int t3 = t1 << shift2;
            t0 = (t3 >> shift2) + t3;
         }
      }
      return (long) (Integer.rotateLeft(t2, 30) ^ t0 ^ t1) << 32 ^ t2 & 0xffffffffL;
   }

   /**
    * Straight-line mix of a, b and seed, followed by four passes with round from 4 down to 1.
    * round is OR-ed into t4 on each pass.
    */
   public int blendInts(int a, int b) {
      int t0 = b ^ a ^ this.seed;
      int t1 = Integer.bitCount(t0) ^ 0xa93024a;
      int t2 = t0 + this.seed * t0 + (0 - (Integer.bitCount(177406538) ^ t1));
      int t3 = 177406538 + (t1 + a);
      int t4 = t2 + t3;
      int round = 4;
      do {
         t2 -= t2 >> (t3 & 31);
         t4 = t4 & 0x39e ^ (t4 | round) ^ (Integer.bitCount(t4) ^ t2);
      } while (--round > 0);
      return Integer.rotateLeft((a + t3) * 163 ^ t3, 24) ^ t2 ^ t4;
   }

   /**
    * Tallies up to the first 64 characters, read from last to first, into 11 slots. Each character
    * adds 1..4 (from t1 & 3) to one slot kept within 0..10 by the sign mask and % 11, so the
    * totals sum to between n and 4n.
    */
   public int[] histogram11(String text) {
      int t0 = this.seed;
      int reversed = Integer.reverseBytes(t0);
      int t2 = 177405977;
      int t1 = reversed ^ 0xa930019;
      String safe = text == null ? "" : text;
      int n = Math.min(safe.length(), 64);
      int[] buckets = new int[11];
      for (int i = 0; i < n; i++) {
         char c = safe.charAt(n - 1 - i);
         for (int j = 0; j < 4; j++) {
            int shift = j & 31;
            if (Integer.rotateRight(t1, shift) >= j) {
               t1 ^= ((t0 | t2) ^ t0 & 0x3d0) + (this.seed ^ t1);
            } else {
               t2 += Integer.rotateRight(t1, shift);
            }
         }
         int round = 2;
         do {
            t0 -= t1 >>> (t1 & 31);
            t2 ^= t0 - round;
         } while (--round > 0);
         t1 ^= Integer.rotateLeft(t1, this.seed & 31);
         t2 -= t0 & 0x38a ^ (t0 | c);
         // t0 is rebuilt here from the character's bit count and t1, so its earlier value carries
         // forward only through t1 and t2.
         t0 = Integer.bitCount(c) ^ t1;
         int slot = ((Integer.rotateLeft(t2, 19) - t1 ^ t0) & 0x7fffffff) % 11;
         buckets[slot] += (t1 & 3) + 1;
      }
      return buckets;
   }

   /**
    * Folds up to 16 by 16 cells, in row and forward column order, into one packed long, skipping
    * null rows. A signed test on t0 - t3 decides whether the cell's low five bits rotate into t1
    * or the cell is XORed into t4.
    */
   public long foldCells(int[][] grid) {
      int t0 = this.seed;
      int reversed = Integer.reverseBytes(t0);
      int t2 = 177406323;
      int t1 = reversed ^ 0xa930173;
      int rows = grid == null ? 0 : Math.min(grid.length, 16);
      for (int r = 0; r < rows; r++) {
         int[] row = grid[r];
         if (row == null) continue;
         int cols = Math.min(row.length, 16);
         for (int c = 0; c < cols; c++) {
            int value = grid[r][c];
            int rotated = Integer.rotateRight(t1, t0 & 31);
            int shift = value & 31;
            int t3 = t2 ^ rotated - (t1 >> shift);
            int t4;
            if (t0 - t3 > 14) {
               t4 = t3 ^ (t0 * t0 ^ (Integer.reverse(this.seed) ^ t1));
               t1 ^= ((t0 | t0) ^ t0 & 0xc4) + Integer.rotateRight(t4, shift);
            } else {
               t4 = t3 - (value ^ t1);
            }
            t2 = t4 + (t1 + t4) * 59;
            int t5 = t0 + t2 ^ t0 * t1;
            t0 = t5 + ((t1 + this.seed) * 219 ^ (t1 ^ t1));
            t1 ^= t1 - this.seed;
         }
      }
      return (long) (Integer.rotateLeft(t2, 21) - t1 ^ t0) << 32 ^ t2 & 0xffffffffL;
   }
}
