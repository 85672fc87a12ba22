/*
 * Turns ints, longs, doubles, strings, int matrices and string maps into deterministic hashes,
 * bucketed groups, derived sequences, tagged keys and reordered values by stepping a few int
 * registers through rotations, shifts, multiplications and XORs. Every method starts its registers
 * from the current seed plus fixed literals, updates them once per consumed element (some walk the
 * input back to front) and derives each output from the registers after that step. No register
 * survives a call. The only field any method reads is the public, mutable seed, and none writes
 * it, so results depend on seed as it stands when called and not on call order. Most results that
 * pack two ints into a long put a mixed value in the high 32 bits and a register, zero-extended,
 * in the low 32 bits.
 */
package app.hash120;

import app.hash61.MixDigest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Array inputs are capped
 * (32 elements, 16x16 for matrices, 64 characters or counts) and {@code null} is treated as empty.
 */
public final class BucketHasher {
   /**
    * Read fresh by every method, many of them several times per element; because it is public and
    * not final, assigning it can change what later calls return for the same input.
    */
   public int seed = 641191;
   public final long salt;

   public BucketHasher() {
      salt = 904234205L;
   }

   /**
    * Groups up to 32 inputs into buckets keyed 0..8; the TreeMap returns buckets in ascending key
    * order, only buckets that received a value appear, and each list keeps input order. Each
    * stored value is the input XORed with register b as it stands after that element's step, so it
    * equals the input only when b is zero.
    */
   public Map<Integer, List<Integer>> partitionIntsBy9(int[] xs) {
      int a = seed;
      int c = 904234691;
      int b = Integer.reverseBytes(a) ^ 0x35e586c3;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      Map<Integer, List<Integer>> out = new TreeMap<>();
      for (int i = 0; i < n; i++) {
         int v = xs[i];
         int s = seed;
         // Reads as a ^ ((a ^ s) + (c << (a & 0x1f))), because + binds tighter than ^ in Java; the
         // shift distance stays in 0..31.
         int mix = a ^ (a ^ s) + (c << (a & 0x1f));
         int sum = c + mix;
         // The & 3 keeps the product's low two bits: 0 and 1 get their own arm, 2 and 3 both reach
         // default. Case 0 works out to b = s, since b - (b - s) is s.
         switch (sum * 265 & 3) {
            case 0: b -= b - s; break;
            case 1: c = (mix | b) ^ mix & 0x11a ^ ((s | mix) ^ mix & 0x34); break;
            default: b -= Integer.rotateLeft(b, c & 0x1f) + sum; break;
         }
         int t = c + Integer.rotateRight(b, mix & 0x1f);
         int u = t + ((t ^ mix) + ((mix | b) ^ mix & 0xf5));
         c = u + (seed + u) * 437;
         a = mix ^ c + b;
         // Four rounds in which b and a feed each other, with the round number j also added into
         // a.
         for (int j = 0; j < 4; j++) {
            b ^= c + a;
            a += c + j - b * b;
         }
         // Masking with 0x7fffffff clears the sign bit before % 9, because Java's remainder of a
         // negative int is negative; a mixed value of -1 masks to 2147483647 and lands in bucket
         // 1.
         int idx = ((Integer.rotateLeft(c, 10) ^ a ^ b) & 0x7fffffff) % 9;
         // computeIfAbsent creates a bucket's list the first time its key appears, so no bucket
         // ever holds an empty list.
         out.computeIfAbsent(idx, key -> new ArrayList<>()).add(v ^ b);
      }
      return out;
   }

   /**
    * Folds up to 32 longs into one long; order matters because each element's step feeds a and b
    * into the next, and a null or empty array returns the value built from the seed-only starting
    * registers.
    */
   public long foldLongs(long[] values) {
      int a = seed;
      int b = Integer.reverse(a) ^ 0x35e58762;
      int n = values == null ? 0 : Math.min(values.length, 32);
      for (int i = 0; i < n; i++) {
         long x = values[i];
         // x >>> 32 binds before ^ and the int cast keeps the low 32 bits, so this XORs the long's
         // two halves: 0x0000000100000002L folds to 1 ^ 2 = 3.
         int f = (int) (x ^ x >>> 32);
         int m1 = a ^ (a + f) * 315 - 2016294708;
         int m2 = m1 ^ m1 * f - (m1 + f) * 687;
         int t1 = m2 + (904234752 - ((b | m2) ^ b & 0x233));
         int s = seed;
         int t2 = b - (b ^ s);
         a = t1 - (1855906980 + (t1 >> (f & 0x1f)));
         int t3;
         // Only when 0x35e58762 ^ t2 equals 11 does the seed enter t3 through its bit count;
         // otherwise t3 comes from t2 and the reversed bits of the updated a.
         if ((0x35e58762 ^ t2) == 11) {
            t3 = (Integer.bitCount(s) ^ a) - (t2 + (((a | t2) ^ a & 0x350) + 904234850 * s) ^ seed);
         } else {
            t3 = t2 - ((a ^ 0x35e58762) - (Integer.reverse(a) ^ t2));
         }
         int t4 = (Integer.reverseBytes(t3) ^ 0x35e58762) - (f + a) ^ t3;
         b = t4 + ((t4 >>> 2) + t4 * t4);
      }
      // Shift binds tighter than ^ and & tighter than ^, so this is (high << 32) ^ (low &
      // 0xffffffffL); the mask keeps a negative low int from sign-extending, e.g. -1 would add
      // only 0x00000000ffffffffL instead of all 64 bits. Here the low half comes from the literal
      // rather than a register.
      return (long) (Integer.rotateLeft(904234850, 7) + b ^ a) << 32 ^ 904234850 & 0xffffffffL;
   }

   /**
    * Produces min(64, max(0, count)) longs: a negative count yields an empty list and 100 yields
    * 64. count is also XORed into the starting register a, so it shapes the values and not only
    * the length.
    */
   public List<Long> generateLongs(int count) {
      int a = seed ^ count;
      int c = 904235080;
      int b = Integer.reverse(a) ^ 0x35e58848;
      List<Long> out = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));
      for (int i = 0; i < n; i++) {
         // k counts down from n - 1 to 0, so the last emitted element sees k = 0.
         int k = n - 1 - i;
         int tmp = b + ((a + k) * 117 - a * a);
         // All four rounds add the same seed ^ c, since c does not change inside the loop, so a
         // grows by four times that amount with int wraparound.
         for (int j = 0; j < 4; j++) {
            a += seed ^ c;
         }
         b = tmp ^ a;
         // Shift distances use only the low five bits; >> on a keeps the sign while >>> on c fills
         // with zeros.
         c ^= (c >>> (k & 0x1f)) + (a >> (seed & 0x1f));
         // High 32 bits hold rotated c ^ a ^ b, low 32 bits hold c zero-extended.
         long w = (long) (Integer.rotateLeft(c, 10) ^ a ^ b) << 32 ^ c & 0xffffffffL;
         out.add(w);
      }
      return out;
   }

   /**
    * Returns running sums: out[i] is the wrapping long sum of the packed words for elements 0..i,
    * so out has the capped input's length and a null or empty input gives an empty array.
    */
   public long[] accumulateLongs(int[] xs) {
      int a = seed;
      int c = 904235139;
      int b = Integer.bitCount(a) ^ 0x35e58883;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      long[] out = new long[n];
      long cumulative = 0L;
      for (int i = 0; i < n; i++) {
         int v = xs[i];
         // b - (b + b) is the two's-complement negation of b: b = 5 gives -5, and
         // Integer.MIN_VALUE negates to itself.
         int g = b - (b + b);
         a = Integer.rotateLeft(a, seed & 0x1f) + ((v + c) * 279 - (seed + g));
         for (int j = 0; j < 2; j++) {
            // Both rounds use the same g and seed, so the only thing that differs between them is
            // c itself in the comparison.
            c -= (Integer.reverseBytes(g) ^ c) <= 5 ? a - a : (Integer.reverseBytes(seed) ^ g) + g * g;
         }
         b = g + ((a >> (g & 0x1f)) - (seed + c) * 487);
         for (int iter = 2; iter > 0; iter--) {
            // Two rounds: when b's byte-reversed value XOR a differs from b, c absorbs bits of a
            // and b; otherwise b is pushed by c shifted by b's low five bits plus a + c.
            if ((Integer.reverseBytes(b) ^ a) != b) { c ^= (b | a) ^ b & 0x9f; }
            else { b += (c << (b & 0x1f)) + (a + c); }
         }
         // Casting to long before the shift keeps the high half; the running sum wraps on long
         // overflow rather than failing.
         cumulative += (long) (Integer.rotateLeft(c, 28) + b ^ a) << 32 ^ c & 0xffffffffL;
         out[i] = cumulative;
      }
      return out;
   }

   /**
    * Hashes an ordered pair: x and y enter a symmetrically through y ^ x ^ seed, but x alone sets
    * the shift distance, so swapping them can change the result.
    */
   public int mixPair(int x, int y) {
      int a = y ^ x ^ seed;
      int b = Integer.bitCount(a) ^ 0x35e58824;
      int shift = x & 0x1f;
      int c = a ^ Integer.rotateLeft(b, shift);
      int t = 904235044 - (0x35e58824 ^ c);
      int d = b - ((t ^ t) + Integer.rotateRight(b, b & 0x1f));
      for (int j = 0; j < 3; j++) {
         Integer.rotateRight(d, shift);
         c = Integer.highestOneBit(t) ^ t;
      }
      int sum;
      // Compares the rotated t as a signed int, so any rotation that lands with the top bit set is
      // negative and takes the else branch.
      if (Integer.rotateRight(t, shift) >= 23) {
         sum = d - (t + t) * 619;
         c ^= c >>> shift;
      } else {
         sum = t + t - Integer.rotateLeft(t, t & 0x1f);
      }
      // Subtraction binds tighter than ^, so the result is (rotateLeft(t, 3) - sum) ^ c.
      return Integer.rotateLeft(t, 3) - sum ^ c;
   }

   /**
    * Steps the three registers once per element, with three inner rounds that rebuild a and two
    * that lower b, then packs the final registers.
    */
   public long digestLongs(long[] values) {
      int a = seed;
      int c = 904235108;
      int b = Integer.reverseBytes(a) ^ 0x35e58864;
      int n = values == null ? 0 : Math.min(values.length, 32);
      for (int i = 0; i < n; i++) {
         long x = values[i];
         // Parses as (c + rotateLeft(c, c & 0x1f)) ^ ((a + a) * 289), since + and * bind before ^.
         c = c + Integer.rotateLeft(c, c & 0x1f) ^ (a + a) * 289;
         int s = seed;
         b = b - (b >>> (a & 0x1f) ^ b * s) - (a - c ^ (Integer.reverseBytes(s) ^ a));
         for (int j = 0; j < 3; j++) {
            int t = a - ((c + b) * 805 - (Integer.bitCount(b) ^ b));
            a = t + ((Integer.reverse(t) ^ t) + (t ^ b));
         }
         for (int j = 0; j < 2; j++) {
            b -= c >>> (c & 0x1f);
         }
      }
      // High half mixes rotated c, b and a; low half is c zero-extended.
      return (long) (Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xffffffffL;
   }

   /**
    * Same grouping scheme with three buckets keyed 0..2 in a TreeMap; a and b are rebuilt from t
    * and u for each element before four further rounds.
    */
   public Map<Integer, List<Integer>> partitionIntsBy3(int[] xs) {
      int a = seed;
      int c = 904235155;
      int b = Integer.reverseBytes(a) ^ 0x35e58893;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      Map<Integer, List<Integer>> out = new TreeMap<>();
      for (int i = 0; i < n; i++) {
         int v = xs[i];
         int t = (b ^ c) - (a + a) * 375;
         int s = seed;
         int u = (b + s) * 391;
         c ^= (t | t) ^ t & 0x1c9 ^ ((t | u) ^ t & 0x364);
         a = t + (u >>> (t & 0x1f) ^ c - u);
         b = u - (s ^ a);
         for (int j = 0; j < 4; j++) {
            a -= (b + seed) * 559 - (Integer.reverseBytes(seed) ^ c);
            b -= Integer.highestOneBit(b) ^ c;
         }
         // A masked value of 2147483647 leaves remainder 1 when divided by 3, giving bucket 1.
         int idx = ((Integer.rotateLeft(c, 2) + b ^ a) & 0x7fffffff) % 3;
         out.computeIfAbsent(idx, key -> new ArrayList<>()).add(v ^ b);
      }
      return out;
   }
   /**
    * Walks the capped input from last element to first, so the LinkedHashMap lists buckets in the
    * order they are first hit during that backward walk and each list holds values in reverse
    * input order; keys are 0..6.
    */
   public Map<Integer, List<Integer>> bucketReversedInts(int[] xs) {
      int a = seed, c = 904234278, b = Integer.reverseBytes(a) ^ 0x35e58526;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      Map<Integer, List<Integer>> m = new LinkedHashMap<>();
      for (int i = 0; i < n; i++) {
         int idx = n - 1 - i, v = xs[idx];
         // Two rounds; k & 0x1f is just k here, giving shifts of 0 and 1, and the c update reads
         // as (b >>> k) ^ (c + k).
         for (int k = 0; k < 2; k++) { a = (a + seed) * 905; c ^= b >>> (k & 0x1f) ^ c + k; }
         int s = seed;
         int t = a - (b * s ^ a << (a & 0x1f));
         a = t + (b + t);
         b -= s + c;
         // For a masked value of 2147483647 the bucket is 1, since 2^31 - 1 leaves remainder 1
         // when divided by 7.
         int bucket = ((Integer.rotateLeft(c, 30) + b ^ a) & 0x7fffffff) % 7;
         m.computeIfAbsent(bucket, x -> new ArrayList<>()).add(v ^ b);
      }
      return m;
   }
   /**
    * Folds up to 32 longs; the folded element m reaches the state only when the final branch takes
    * its first arm, and that loop, counting iter from 1, runs its body once.
    */
   public long mixLongs(long[] xs) {
      int a = seed, c = 904234429, b = Integer.bitCount(a) ^ 0x35e585bd;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      for (int i = 0; i < n; i++) {
         long v = xs[i]; int m = (int) (v ^ (v >>> 32));
         int t = a ^ seed * c;
         Integer.bitCount(m);
         for (int k = 0; k < 3; k++) {
            // Neither c nor t changes inside this loop, so b drops by three times the same amount,
            // with wraparound.
            b -= (c >> (c & 0x1f)) + c * t;
         }
         int s = seed;
         // Parses as (s | b) ^ (b & 0x262) ^ (b - s).
         b += (s | b) ^ b & 0x262 ^ b - s;
         int u = c + b;
         a = t - u;
         c += u * 747;
         for (int iter = 1; iter > 0; iter--) {
            if (((seed | c) ^ c & 0x24b) != c) { a = (a + m) * 949; }
            else { b -= c + b; }
         }
      }
      // High half mixes rotated c, a and b; low half is c zero-extended.
      return (long) (Integer.rotateLeft(c, 6) ^ a ^ b) << 32 ^ c & 0xffffffffL;
   }
   /**
    * Returns the gcd of two positive longs built from |a| and |b| plus one mixed byte each, XORed
    * with a mixed int; that int is sign-extended to 64 bits, so a negative one flips the top 32
    * bits of the gcd.
    */
   public long gcdMix(int a, int b) {
      int t = a ^ b ^ seed;
      int c = Integer.reverseBytes(t) ^ 0x35e5868e;
      int x = 904234638 - ((c + c) * 165 - (Integer.reverse(seed) ^ t));
      int y = (t + a) * 927 + (t ^ Integer.lowestOneBit(t));
      for (int i = 0; i < 2; i++) {
         y += Integer.lowestOneBit(a) ^ x ^ (Integer.highestOneBit(x) ^ x);
         Integer.lowestOneBit(x);
      }
      int z = (x + y) * 413 - ((y | y) ^ y & 0xac);
      for (int i = 0; i < 4; i++) {
         x += (seed | x) ^ x & 0x22e;
         z += ((x | z) ^ x & 0x27d) + (Integer.reverse(x) ^ y);
      }
      int w = z - Integer.rotateLeft(y, z & 0x1f);
      // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding
      // a byte in 0..255 plus 1 makes both operands at least 1, so the loop below finishes with g
      // >= 1.
      long g = Math.abs((long) a) + (y & 0xff) + 1L, h = Math.abs((long) b) + (x & 0xff) + 1L;
      // Euclid's algorithm: g = 16 and h = 24 step through (24, 16), (16, 8), (8, 0) and leave g =
      // 8.
      while (h != 0) { long tmp = g % h; g = h; h = tmp; }
      // y ^ (rotateLeft(x, 23) - w) is an int, sign-extended when XORed with the long g.
      return g ^ (y ^ Integer.rotateLeft(x, 23) - w);
   }
   /**
    * Reads input from last to first into a TreeMap keyed 0..15; a is derived fresh from b, c and
    * the value for each element, and the seed enters only through the starting b.
    */
   public Map<Integer, List<Integer>> partitionIntsBy16(int[] xs) {
      int n = xs == null ? 0 : Math.min(xs.length, 32), c = 904234498, b = Integer.reverseBytes(seed) ^ 0x35e58602;
      Map<Integer, List<Integer>> out = new TreeMap<>();
      for (int i = 0; i < n; i++) {
         int v = xs[n - 1 - i], a = b - v - ((c | v) ^ c & 0x206);
         // Counts j down 2, 1, 0, so three rounds run.
         for (int j = 2; j >= 0; j--) {
            if (a - a >= 10) { a ^= Integer.reverseBytes(b) ^ c ^ ((b | b) ^ b & 0x3b7); }
            else { b ^= c ^ j ^ ((a | c) ^ a & 0x21); }
         }
         int shift = a & 0x1f;
         c = Integer.rotateRight(b, shift);
         // Both rounds use the shift taken from a before the rounds, while b changes each round.
         for (int j = 0; j < 2; j++) b = (Integer.reverse(b) ^ c) - Integer.rotateLeft(b, shift);
         // For a non-negative value, % 16 keeps just the low four bits, so the key equals the
         // masked value & 15; 2147483647 gives 15.
         int r = ((Integer.rotateLeft(c, 20) - b ^ a) & 0x7fffffff) % 16;
         out.computeIfAbsent(r, k -> new ArrayList<>()).add(v ^ b);
      }
      return out;
   }
   /**
    * Keys 0..13 in first-hit order; each step either reshapes b or moves c, depending on a signed
    * comparison of (b + a) * 753 against a, and the value always enters b through (t + v) * 221.
    */
   public Map<Integer, List<Integer>> bucketIntsBy14(int[] xs) {
      int a = seed, c = 904234339, b = Integer.reverse(a) ^ 0x35e58563;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      Map<Integer, List<Integer>> out = new LinkedHashMap<>();
      for (int i = 0; i < n; i++) {
         int v = xs[i];
         if ((b + a) * 753 >= a) { int u = b ^ a - a; b = u ^ (u ^ u ^ u * a); }
         else c += a >>> (v & 0x1f) ^ (a ^ v);
         int t = b + (Integer.rotateLeft(b, a & 0x1f) - (b + b));
         c -= (t + t) * 239;
         b = t - (t + v) * 221;
         // 2147483647 is odd and leaves 1 modulo 7, so it leaves 1 modulo 14.
         int bucket = ((Integer.rotateLeft(c, 9) + b ^ a) & 0x7fffffff) % 14;
         out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ b);
      }
      return out;
   }
   /**
    * Keys 0..8 in first-hit order; three rounds first choose between rewriting c and adding c to
    * b, by a signed comparison of seed ^ c with c.
    */
   public Map<Integer, List<Integer>> bucketIntsBy9Linked(int[] xs) {
      int a = seed, c = 904234800, b = Integer.reverseBytes(a) ^ 0x35e58730;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      Map<Integer, List<Integer>> out = new LinkedHashMap<>();
      for (int i = 0; i < n; i++) {
         int v = xs[i];
         for (int j = 3; j > 0; j--) {
            if ((seed ^ c) < c) { c = c ^ Integer.reverse(b) ^ b >> (seed & 0x1f); }
            else { b += c; }
         }
         int shift = c & 0x1f;
         int s = seed;
         b = (c >> shift) - (a + s);
         // Masking with 3 selects one of the four numbered arms.
         switch (((a | b) ^ a & 0x1c5) & 3) {
            // r is taken from b before the update, and the same distance drives both the unsigned
            // shift of a and the rotation of b.
            case 0: { int r = b & 0x1f; a += (a >>> r) - Integer.rotateLeft(b, r); break; }
            case 1: b += (c + a) * 29 ^ s * b; break;
            case 2: c -= (a >> (v & 0x1f)) + (b << shift); break;
            case 3: b += a ^ s; break;
            default: c = a - c - (c + c); break;
         }
         int t = c ^ (c ^ a) - (a + a) * 443;
         int mix = t ^ (b + v ^ t >>> (t & 0x1f));
         c = mix + Integer.rotateRight(mix, mix & 0x1f);
         // Same sign-clearing mask as the other buckets, then % 9 gives keys 0..8.
         int bucket = ((Integer.rotateLeft(c, 13) - b ^ a) & 0x7fffffff) % 9;
         out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ b);
      }
      return out;
   }
   /**
    * Folds up to 32 longs from last to first, so reversing the array changes which element each
    * step sees; t is the element's two halves XORed together.
    */
   public long digestLongsReversed(long[] xs) {
      int a = seed, c = 904234822, b = Integer.reverseBytes(a) ^ 0x35e58746;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      for (int i = 0; i < n; i++) {
         long v = xs[n - 1 - i]; int t = (int) (v ^ (v >>> 32));
         int u = a + ((b | b) ^ b & 0x1ce);
         int s = seed;
         // u >>> (s & 0x1f) is an unsigned shift, but the comparison with b is signed.
         if (u >>> (s & 0x1f) < b) { int w = u ^ (s + b) * 475; u = w + (Integer.highestOneBit(w) ^ b); }
         else { b -= b >> (s & 0x1f); }
         b += c & 0x2c7 ^ (t | c) ^ u * u;
         int sq = b * b;
         a = u - (b + sq ^ b - sq);
         c = sq - (seed ^ a);
      }
      // High half mixes rotated c, b and a; low half is c zero-extended.
      return (long) (Integer.rotateLeft(c, 9) + b ^ a) << 32 ^ c & 0xffffffffL;
   }
   /**
    * Same length rule as generateLongs; per element, four rounds steer c or d, then a branch on (d
    * ^ c) <= c either pulls seed into d and rebuilds c, or takes t as d rotated by k.
    */
   public List<Long> generateLongsMix(int count) {
      int a = seed ^ count, d = 904235120, c = Integer.reverse(a) ^ 0x35e58870;
      List<Long> out = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));
      for (int i = 0; i < n; i++) {
         int k = n - 1 - i;
         for (int j = 0; j < 4; j++) {
            if (c + c >= a) { c -= (c | a) ^ c & 0x117; }
            else { d ^= a << (d & 0x1f) ^ (d ^ a); }
         }
         int t;
         if ((d ^ c) <= c) {
            d += (seed ^ c) - (d - c);
            c = a | d;
            t = a & 0x19b;
         } else {
            t = Integer.rotateRight(d, k & 0x1f);
         }
         int e = c ^ t;
         int f = a + (((e | d) ^ e & 0x106) + ((e | k) ^ e & 0xe7));
         c = e ^ f - k;
         a = f - (d >>> (seed & 0x1f) ^ Integer.rotateLeft(f, d & 0x1f));
         // High half mixes rotated d, c and a; low half is d zero-extended.
         out.add((long) (Integer.rotateLeft(d, 1) - c ^ a) << 32 ^ d & 0xffffffffL);
      }
      return out;
   }
   /**
    * Returns the index of the last of the first 32 elements whose derived value equals target, or
    * -1 when none matches or the array is null or empty. The test compares a value mixed from the
    * registers after each element, not the element itself, and target also seeds a, so each target
    * walks its own state.
    */
   public int findIndex(int[] xs, int target) {
      int a = seed ^ target, d = 904235128, c = Integer.reverseBytes(a) ^ 0x35e58878;
      int n = xs == null ? 0 : Math.min(xs.length, 32), idx = -1;
      for (int i = 0; i < n; i++) {
         int b = xs[i];
         int e = a ^ (a ^ d);
         c = c + e + (e ^ b);
         if ((c + b) * 179 > 17) {
            d -= c >>> (c & 0x1f);
            e += Integer.lowestOneBit(b) ^ c;
         } else {
            c ^= (seed + e) * 789 - Integer.rotateLeft(c, c & 0x1f);
         }
         int f = e - (e - c);
         a = f - (b + f - ((seed | d) ^ d & 0xf4));
         Integer.reverseBytes(a);
         for (int j = 0; j < 2; j++) d += (a | c) ^ a & 0xe5;
         d ^= Integer.rotateLeft(c, c & 0x1f) ^ d + d;
         int after = Integer.rotateLeft(d, 3) + c ^ a;
         // idx is overwritten on every match and the loop never stops early, so a later match wins
         // over an earlier one.
         if (after == target) idx = i;
      }
      return idx;
   }
   /**
    * Derives one int per input element from the registers, then sorts the derived ints; the
    * returned array holds mixed values, not the inputs, and has the capped input's length.
    */
   public int[] sortedCopy(int[] xs, boolean asc) {
      int a = seed, c = 904234239, b = Integer.reverse(a) ^ 0x35e584ff;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      int[] out = new int[n];
      for (int i = 0; i < n; i++) {
         int v = xs[i];
         int t = c ^ a + c - (a << (a & 0x1f));
         b -= Integer.rotateLeft(b, v & 0x1f) ^ (a ^ t);
         Integer.reverse(v);
         Integer.rotateLeft(b, b & 0x1f);
         for (int j = 0; j < 3; j++) {
            a += b << (t & 0x1f) ^ a + b;
         }
         switch ((a ^ t) & 3) {
            case 0: a ^= b - t + Integer.rotateRight(b, t & 0x1f); break;
            case 1: a = seed | b; a ^= b & 0x3c3; break;
            default: b ^= seed * t + t * b; break;
         }
         a -= t * t ^ (a ^ t);
         c = t + b * a;
         out[i] = Integer.rotateLeft(c, 9) ^ a ^ b;
      }
      // insertion sort, ascending or descending depending on asc
      for (int i = 1; i < n; i++) {
         // Strict comparisons leave equal values in their order, and with at most 32 elements the
         // quadratic worst case stays small. Comparisons are signed, so negative values come first
         // when asc is true.
         int k = out[i], j = i - 1;
         // Example with asc true: for [5, 2] at i = 1, k = 2; 5 > 2 moves 5 right, j drops to -1,
         // and 2 lands at index 0, giving [2, 5].
         while (j >= 0 && (asc ? out[j] > k : out[j] < k)) { out[j + 1] = out[j]; j--; }
         out[j + 1] = k;
      }
      return out;
   }
   /**
    * Folds up to 32 longs from last to first; each element's folded halves set both the rotation
    * of d that becomes c and a term added into a.
    */
   public long checksumLongs(long[] xs) {
      int a = seed, d = 904234336, c = Integer.reverseBytes(a) ^ 0x35e58560;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      for (int i = 0; i < n; i++) {
         long v = xs[n - 1 - i]; int t = (int) (v ^ (v >>> 32));
         int shift = d & 0x1f;
         a += d + t - Integer.rotateLeft(c >> (c & 0x1f), shift);
         c = Integer.rotateRight(d, t & 0x1f);
         int h = a >> shift;
         int s = seed;
         // A signed comparison of mixed c against a decides whether a is rebuilt multiplicatively
         // and d from c, seed and t, or d comes only from h and c while a keeps the value computed
         // above.
         if (((c | s) ^ c & 0x139) <= a) {
            a = a * c ^ (c ^ s);
            d = c - s + (t + c);
         } else {
            // Parses as h ^ (c + h).
            d = h ^ c + h;
         }
      }
      return (long) (Integer.rotateLeft(d, 4) ^ a ^ c) << 32 ^ d & 0xffffffffL;
   }
   /**
    * Multiplies each value by a factor in 1..128 and divides by |d| + 1, so each output has its
    * input's sign, zero stays zero, and NaN or infinity come out as NaN or infinity.
    */
   public double[] scaleDoubles(double[] xs) {
      int a = seed, c = 904235163, d = Integer.reverse(a) ^ 0x35e5889b;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      double[] out = new double[n];
      for (int i = 0; i < n; i++) {
         // Only the low 32 bits of the IEEE 754 bit pattern enter the state; for 1.0
         // (0x3ff0000000000000L) those bits are 0.
         int t = (int) Double.doubleToLongBits(xs[i]);
         int b = d - ((d + a) * 515 + (Integer.bitCount(a) ^ a));
         for (int j = 1; j >= 0; j--) {
            int e = c - ((Integer.bitCount(b) ^ c) - a * b);
            c = e - ((b >>> (j & 0x1f)) + (e ^ j));
         }
         int m = b + (b << (b & 0x1f));
         int s = seed;
         if ((c + s) * 117 != c) {
            int shift = t & 0x1f;
            m ^= (s + m) * 675 + Integer.rotateLeft(a, shift);
            c -= (a + c) * 303 - Integer.rotateRight(c, shift);
         } else {
            c += (t | c) ^ c & 0xf2;
         }
         d = m ^ c ^ seed * a;
         // Casting d to double before Math.abs avoids the int overflow of negating
         // Integer.MIN_VALUE; with a mask result of 3 and d = -1 the value doubles, x * 4 / 2.
         out[i] = xs[i] * (((Integer.rotateLeft(c, 15) - d ^ a) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
      }
      return out;
   }
   /**
    * Hashes up to 16 rows and, in each row, up to its first 16 columns visited right to left; null
    * rows are skipped without touching the registers, rows may differ in length, and a null or
    * empty matrix packs the seed-derived starting state.
    */
   public long checksumMatrix(int[][] m) {
      int a = seed, c = 904235049, d = Integer.reverseBytes(a) ^ 0x35e58829;
      int rows = m == null ? 0 : Math.min(m.length, 16);
      for (int i = 0; i < rows; i++) {
         int[] row = m[i];
         if (row == null) continue;
         int cols = Math.min(row.length, 16);
         for (int j = 0; j < cols; j++) {
            // cols - 1 - j walks from the last kept column down to index 0; a 20-column row reads
            // indices 15 down to 0.
            int v = m[i][cols - 1 - j];
            int e = a - (Integer.reverse(a) ^ d);
            // Two rounds in which d absorbs the byte-reversed e and a bit count, and c drops by d
            // rotated by its own low five bits.
            for (int k = 0; k < 2; k++) {
               int f = Integer.bitCount(d) ^ e;
               d = (d ^ Integer.reverseBytes(e)) + f;
               c -= Integer.rotateRight(d, d & 0x1f);
            }
            int g = d - Integer.rotateLeft(d, e & 0x1f);
            int s = seed;
            d = g ^ (e + s) * 283 - (s + c);
            a = e - ((v | d) ^ d & 0x29d);
         }
      }
      return (long) (Integer.rotateLeft(c, 17) + d ^ a) << 32 ^ c & 0xffffffffL;
   }
   /**
    * Fills out with one int per input position, generated by the stepping registers, then
    * insertion-sorts them the same way as sortedCopy.
    */
   public int[] sortInts(int[] xs, boolean asc) {
      int a = seed, c = 904234829, b = Integer.reverse(a) ^ 0x35e5874d;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      int[] out = new int[n];
      for (int i = 0; i < n; i++) {
         int v = xs[i];
         b += b * a;
         a = a + (a << (c & 0x1f)) + ((seed | c) ^ c & 0x246);
         for (int k = 0; k < 4; k++) {
            // Each of four rounds compares c rotated by k with c as signed ints to pick between
            // the two updates.
            if (Integer.rotateLeft(c, k & 0x1f) > c) c = (c ^ c) + (c ^ Integer.highestOneBit(seed));
            else c = c * c ^ (c ^ c);
         }
         out[i] = Integer.rotateLeft(c, 26) ^ a ^ b;
      }
      for (int i = 1; i < n; i++) {
         int k = out[i], j = i - 1;
         while (j >= 0 && (asc ? out[j] > k : out[j] < k)) { out[j + 1] = out[j]; j--; }
         out[j + 1] = k;
      }
      return out;
   }
   /**
    * A gcd of two positive operands built from |a| and |y| plus a mixed byte each, XORed with a
    * sign-extended mixed int.
    */
   public long pairHashLong(int a, int y) {
      int h = a ^ y ^ seed;
      Integer.bitCount(h);
      int x = 904234252 + (seed + h + Integer.rotateRight(h, 12));
      for (int k = 0; k < 3; k++) {
         int t = x - a - (x ^ a);
         x = t << (x & 0x1f) ^ (t ^ h);
      }
      int s = seed;
      int u = x - (h ^ s);
      int w = h * u - (u + a);
      int z = w + s;
      // Either rebuilds z from h and a or folds seed and z into h; in both cases r below mixes the
      // resulting h, z and w.
      if (((w | w) ^ w & 0x114) < h) {
         Integer.bitCount(w);
         z = h * a + Integer.rotateLeft(h, w & 0x1f);
      } else {
         h += Integer.reverseBytes(s) ^ z ^ h >> (w & 0x1f);
      }
      int r = h - (z + w + (w ^ z));
      // Both operands are at least 1, so the Euclid loop ends with g >= 1.
      long g = Math.abs((long) a) + (r & 0xff) + 1L, h2 = Math.abs((long) y) + (z & 0xff) + 1L;
      while (h2 != 0) { long t = g % h2; g = h2; h2 = t; }
      return g ^ (r ^ Integer.rotateLeft(z, 7) - w);
   }
   /**
    * Keys 0..10 in first-hit order; c is recomputed from a at the start of every step, so a is the
    * only register carried between elements.
    */
   public Map<Integer, List<Integer>> bucketIntsBy11(int[] xs) {
      int a = seed, c = Integer.reverseBytes(a) ^ 0x35e58762;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      Map<Integer, List<Integer>> out = new LinkedHashMap<>();
      for (int i = 0; i < n; i++) {
         int v = xs[i];
         for (int j = 0; j < 2; j++) {
            // highestOneBit(a) ^ a clears a's top set bit: 0b1011 becomes 0b0011.
            c = (Integer.highestOneBit(a) ^ a) + (a - a);
         }
         c += Integer.rotateRight(c, seed & 0x1f);
         int s = seed;
         int t = a + ((c >> (s & 0x1f)) - (904234850 + v) * 299);
         a = t ^ s + t ^ 0x35e58460;
         // Same sign-clearing mask, then % 11; 2147483647 gives 1.
         int bucket = ((Integer.rotateLeft(904234850, 31) + c ^ a) & 0x7fffffff) % 11;
         out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ c);
      }
      return out;
   }
   /**
    * Splits the first 64 chars into consecutive chunks that join back to that prefix; a chunk ends
    * after any char whose mixed value has bits 0 and 2 clear, and a nonempty tail becomes the last
    * chunk. Null and empty strings give an empty list.
    */
   public List<String> splitString(String s) {
      int a = seed, c = 904234818, b = Integer.bitCount(a) ^ 0x35e58742;
      if (s == null) s = "";
      int n = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder cur = new StringBuilder();
      for (int i = 0; i < n; i++) {
         // Works on UTF-16 char units, so a chunk boundary can fall between the two halves of a
         // surrogate pair.
         int ch = s.charAt(i);
         Integer.highestOneBit(c);
         for (int j = 0; j < 2; j++) {
            c += b >> (a & 0x1f) ^ b + a;
         }
         int t = a * ch ^ c >>> (c & 0x1f);
         int u = c + Integer.rotateLeft(t, ch & 0x1f);
         b = t + a * a;
         c = u + (((u | b) ^ u & 0x200) - (Integer.highestOneBit(seed) ^ u));
         cur.append((char) ch);
         // Example: a mixed value of 8 (binary 1000) has bits 0 and 2 clear, so the chunk closes;
         // 1 or 4 keeps it open.
         if (((Integer.rotateLeft(c, 10) - b ^ a) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
      }
      if (cur.length() > 0) out.add(cur.toString());
      return out;
   }
   /**
    * Emits one char per consumed char, reading the first 64 chars from last to first; each output
    * is (mix & 0x3F) + 32, so it lies in 32..95, from space to underscore.
    */
   public String scrambleString(String s) {
      int c = 904234335, b = Integer.reverseBytes(seed) ^ 0x35e5855f;
      if (s == null) s = "";
      int n = Math.min(s.length(), 64);
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < n; i++) {
         int v = s.charAt(n - 1 - i);
         int t = (c | v) ^ c & 0x38a;
         c -= Integer.rotateLeft(b, v & 0x1f) ^ (c + v) * 793;
         int j = 4;
         int dbl;
         // The body runs four times, for j = 4, 3, 2, 1, before --j reaches 0.
         do {
            t = (c ^ t) - t * t;
            dbl = t + t;
         } while (--j > 0);
         int mix;
         if ((c + c) * 339 < c) {
            mix = ((t >> (seed & 0x1f) ^ dbl - dbl) + c) * 517 ^ (t ^ t);
         } else {
            mix = (dbl >>> (dbl & 0x1f)) - (c - seed) ^ dbl;
         }
         b = mix + (t >> (c & 0x1f) ^ (Integer.highestOneBit(seed) ^ mix));
         // Example: a mixed value of 65 keeps 65 & 63 = 1 and emits char 33, an exclamation mark.
         int idx = ((Integer.rotateLeft(c, 8) ^ t ^ b) & 0x3F) + 32;
         sb.append((char) idx);
      }
      return sb.toString();
   }
   /**
    * Reads the first 64 chars from last to first and emits one char in 32..95 for each.
    */
   public String encodeReversed(String s) {
      int c = 904234760, b = Integer.bitCount(seed) ^ 0x35e58708;
      if (s == null) s = "";
      int n = Math.min(s.length(), 64);
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < n; i++) {
         // charAt's char widens to int before the multiply, so t is the char code times b plus
         // seed ^ b, with int wraparound.
         int t = s.charAt(n - 1 - i) * b + (seed ^ b);
         for (int j = 0; j < 4; j++) {
            b ^= t - t;
            c ^= (c | t) ^ c & 0x112;
         }
         int rot = Integer.rotateLeft(t, c & 0x1f);
         int u = rot + (rot * t - b * b);
         b += (Integer.bitCount(t) ^ t) + (b - t);
         int a = seed;
         c = u ^ (t << (a & 0x1f)) - (u - a);
         // + binds before ^, so the masked value is t ^ (rotateLeft(c, 11) + b).
         sb.append((char) (((t ^ Integer.rotateLeft(c, 11) + b) & 0x3f) + 32));
      }
      return sb.toString();
   }
   /**
    * Folds up to 32 longs from last to first into a packed long.
    */
   public long foldLongsReversed(long[] values) {
      int a = seed, c = 904234751, b = Integer.bitCount(a) ^ 0x35e586ff;
      int n = values == null ? 0 : Math.min(values.length, 32);
      for (int i = 0; i < n; i++) {
         long x = values[n - 1 - i];
         int t = a ^ (c + b) * 761 - (seed ^ b);
         // Each long reaches the state only here, as the low five bits of its folded halves used
         // as the shift distance for c.
         a = t ^ t - b - (c >>> ((int) (x ^ x >>> 32) & 0x1f));
         // Four rounds; in the first, k = 0 makes a * k vanish.
         for (int k = 0; k < 4; k++) {
            b ^= c;
            a ^= b * a ^ a * k;
         }
         c -= a ^ b ^ seed * c;
      }
      // High half mixes rotated c, a and b; low half is c zero-extended.
      return (long) (Integer.rotateLeft(c, 25) ^ a ^ b) << 32 ^ c & 0xffffffffL;
   }
   /**
    * The four rounds adjust b by comparing rotations of a literal with b as signed ints, adding
    * bits of x's lowest set bit or a multiple of the round number.
    */
   public int hashInt(int x) {
      int a = seed ^ x, c = 904235179, b = Integer.bitCount(a) ^ 0x35e588ab;
      int d = a ^ b - 904235179 - (b << (seed & 0x1f));
      for (int j = 0; j < 4; j++) {
         // Integer.lowestOneBit isolates the lowest set bit: 12 gives 4 and 0 gives 0.
         if (Integer.rotateLeft(904235179, j & 0x1f) >= b) b += Integer.lowestOneBit(x) ^ 0x35e588ab;
         else b ^= 904235179 * j;
      }
      int rot = Integer.rotateRight(904235179, d & 0x1f);
      int s = seed;
      // Parses as rot ^ (d >>> (s & 0x1f)) ^ d.
      int e = rot ^ d >>> (s & 0x1f) ^ d;
      int f = e - e;
      Integer.rotateLeft(f, s & 0x1f);
      Integer.rotateLeft(904235179, seed & 0x1f);
      for (int k = 0; k < 4; k++) {
         c -= f * f;
      }
      return e ^ Integer.rotateLeft(c, 10) ^ f;
   }
   /**
    * The switch arm is picked by the low two bits of bitCount(seed) ^ f, so both the seed's
    * population count and the input decide the update.
    */
   public int mixInt(int x) {
      int a = seed ^ x;
      int b = Integer.bitCount(a) ^ 0x35e585bd;
      int c = (b + 904234429) * 481 ^ a * b;
      int d = a ^ (a + a) * 835;
      int e = d - Integer.rotateRight(d, c & 0x1f);
      int f = 904234429 - a * a + (e - x);
      switch ((Integer.bitCount(seed) ^ f) & 3) {
         case 0: e += e; break;
         case 1: f += (x ^ c) - (c + f); break;
         case 2: e -= f - x + Integer.rotateLeft(e, e & 0x1f); break;
         default: f = e - e + (Integer.reverseBytes(seed) ^ f); break;
      }
      // rotateLeft(f, 31) is a right rotation by one; + binds before ^.
      return Integer.rotateLeft(f, 31) + c ^ e;
   }
   /**
    * a ^ x equals seed, so for a fixed seed the branch depends on x only through the rotation
    * distance taken from reversed a.
    */
   public int scrambleInt(int x) {
      int a = seed ^ x;
      int c = 904235056;
      int rot = Integer.rotateRight(904235056, (Integer.reverse(a) ^ 0x35e58830) & 0x1f);
      int d;
      if ((a ^ x) > rot) {
         // rotateLeft(a, 16) swaps a's two 16-bit halves: for a = 0x00010002 it gives 0x00020001,
         // and d is a plus that copy.
         d = a + Integer.rotateLeft(a, 16);
         c = 904235056 + (904235056 - seed ^ rot * d);
      } else {
         d = a - (904235056 + a + Integer.rotateRight(904235056, 16));
      }
      int e = c ^ ((c + x) * 483 ^ seed + c);
      int f = e + (Integer.highestOneBit(d) ^ d ^ (e + x) * 723);
      // The whole difference is rotated left by 19 before rot is added and d XORed in, since +
      // binds before ^.
      return Integer.rotateLeft(f + ((seed + f) * 579 + (d ^ f))
         - ((rot << (x & 0x1f)) - (Integer.reverse(rot) ^ d)), 19) + rot ^ d;
   }
   /**
    * Gcd of two positive longs built from |x| and |y| plus the low bytes of f and c, XORed with
    * the sign-extended int f ^ (rotateLeft(c, 24) - w).
    */
   public long pairGcdHash(int x, int y) {
      int h = x ^ y ^ seed;
      int c = 904234648, b = Integer.reverse(h) ^ 0x35e58698;
      int d = h + seed * h;
      int e = b - (b - b - (Integer.highestOneBit(b) ^ b));
      int a = seed;
      int f = d + (d + a);
      int g = e + a;
      // Counts k down 2, 1, 0; in the last round c * k is zero, so f only gains its own rotation.
      for (int k = 2; k >= 0; k--) {
         c ^= g >> (g & 0x1f);
         f -= c * k - Integer.rotateRight(f, f & 0x1f);
      }
      int w = g - ((g + x) * 887 ^ (Integer.reverseBytes(f) ^ g));
      long u = Math.abs((long) x) + (f & 0xff) + 1L, v = Math.abs((long) y) + (c & 0xff) + 1L;
      while (v != 0) { long t = u % v; u = v; v = t; }
      return u ^ (f ^ Integer.rotateLeft(c, 24) - w);
   }
   /**
    * Same shaping as scaleDoubles, but the divisor is |b| + 1, and the bit pattern enters through
    * t before the two mixing rounds.
    */
   public double[] rescaleDoubles(double[] xs) {
      int a = seed, c = 904235151, b = Integer.bitCount(a) ^ 0x35e5888f;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      double[] out = new double[n];
      for (int i = 0; i < n; i++) {
         // Only the low 32 bits of the double's bit pattern take part.
         int t = a - ((int) Double.doubleToLongBits(xs[i]) + a - (a >> (c & 0x1f)));
         c = t - b - (c ^ Integer.highestOneBit(seed));
         a = seed + b - (t ^ b);
         for (int k = 0; k < 2; k++) {
            c ^= seed * a + (Integer.reverse(b) ^ a);
            a ^= (b | b) ^ b & 0x16;
         }
         out[i] = xs[i] * (((Integer.rotateLeft(c, 13) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
      }
      return out;
   }
   /**
    * Keys 0..2 in a TreeMap, each list in input order, each value XORed with b after its step.
    */
   public Map<Integer, List<Integer>> groupIntsBy3(int[] xs) {
      int a = seed, c = 904235101, b = Integer.reverse(a) ^ 0x35e5885d;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      Map<Integer, List<Integer>> out = new TreeMap<>();
      for (int i = 0; i < n; i++) {
         int v = xs[i];
         int t = c + (c + v) * 5;
         int s = seed;
         // a * s & 3 takes the product's low two bits; 2 and 3 both reach default.
         switch (a * s & 3) {
            case 0: t -= a >> (v & 0x1f); break;
            case 1: a -= (Integer.reverse(v) ^ t) + (a + b); break;
            default: b = ((b | a) ^ a & 0xc8) + ((s | b) ^ b & 0x36b); break;
         }
         int u = t ^ (seed ^ a);
         c = u ^ b + u;
         // Integer.reverse(k) moves k's bits to the top, so round 1 contributes 0x80000000 and
         // round 0 contributes 0.
         for (int k = 0; k < 4; k++) {
            c += c * b ^ c * c;
            b ^= (Integer.reverse(k) ^ b) - (a >> (seed & 0x1f));
         }
         int bucket = ((Integer.rotateLeft(c, 28) ^ a ^ b) & 0x7fffffff) % 3;
         out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ b);
      }
      return out;
   }
   /**
    * Reads the first 64 chars front to back and emits one char in 32..95 for each.
    */
   public String encodeForward(String s) {
      int a = seed, c = 0x35e58618 ^ Integer.bitCount(a);
      if (s == null) s = "";
      int n = Math.min(s.length(), 64);
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < n; i++) {
         int ch = s.charAt(i);
         int t = a ^ c;
         int u = c - ((c + ch) * 667 ^ a + t);
         // The loop runs once, with k = 0, so the test is u >= 0 and the round number adds
         // nothing.
         for (int k = 0; k >= 0; k--) {
            if (u - k >= k) t += a >>> (t & 0x1f);
            else a += (t + k) * 137 + (u ^ t);
         }
         int w = t - (a - ch);
         int z = u ^ u - u;
         c = z - (((seed | z) ^ z & 0x36e) + Integer.rotateLeft(z, w & 0x1f));
         sb.append((char) (((Integer.rotateLeft(w, 2) + c ^ a) & 0x3f) + 32));
      }
      return sb.toString();
   }
   /**
    * A signed comparison of (b + b) * 93 with a literal picks which expression forms c, then d is
    * derived from c and combined with a rotated literal.
    */
   public int foldInt(int x) {
      int a = x ^ seed;
      int b = Integer.reverseBytes(a) ^ 0x35e587e1;
      int c = (((b + b) * 93 <= 904234977
            ? b - Integer.rotateLeft(904234977, 1) ^ Integer.rotateRight(a ^ b - 904234977, 1) : b) + 904234977)
            * 917;
      int k = 3;
      int d;
      do {
         d = (c + c) * 803;
      } while (--k > 0);
      return Integer.rotateLeft(904234977, 21) - d ^ c;
   }
   /**
    * Builds a LinkedHashMap in the input map's iteration order whose keys are prefix + key + a
    * lowercase hex tag from the stepping state; String.valueOf turns a null key or value into the
    * text null. A null map returns an empty map and a null prefix counts as empty; if two entries
    * produce the same key, the later put replaces the earlier value.
    */
   public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
      int a = seed, c = Integer.reverseBytes(a) ^ 0x35e58784;
      Map<String, String> out = new LinkedHashMap<>();
      if (map == null) return out;
      if (prefix == null) prefix = "";
      for (Map.Entry<String, String> entry : map.entrySet()) {
         // Only the key text's hashCode enters the state, and only through the first branch below.
         String key = String.valueOf(entry.getKey());
         int hash = key.hashCode();
         int t;
         if ((904234884 + c) * 653 != a) t = a + (a - hash ^ (0x35e58784 ^ a));
         else t = a ^ c - ((a | 0x35e58784) ^ a & 0x3a6);
         int u = t ^ Integer.rotateLeft(t, t & 0x1f) - (904234884 + t);
         int w = u - u * 904234884;
         a = w - (Integer.rotateLeft(w, w & 0x1f) - (c ^ 0x35e58784));
         int z = c - ((Integer.lowestOneBit(c) ^ a) - (Integer.highestOneBit(c) ^ 0x35e58784));
         switch (Integer.rotateRight(904234884, a & 0x1f) & 3) {
            case 0: z = ((z | 0x35e58784) ^ 0x100) + a * a; break;
            case 1: a = (seed | 0x35e58784) ^ 0x84; break;
            default: a = z + z; break;
         }
         c = z ^ ((z | 0x35e58784) ^ z & 0x344);
         // toHexString prints the int as unsigned without leading zeros: -1 gives ffffffff and 255
         // gives ff, so tags are 1 to 8 chars long.
         out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(904234884, 17) + c ^ a),
            String.valueOf(entry.getValue()));
      }
      return out;
   }
   /**
    * Keys 0..5 in first-hit order; each step rotates b by the value's low five bits before
    * branching.
    */
   public Map<Integer, List<Integer>> bucketIntsBy6(int[] xs) {
      int c = 904235120, b = Integer.reverse(seed) ^ 0x35e58870;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      Map<Integer, List<Integer>> out = new LinkedHashMap<>();
      for (int i = 0; i < n; i++) {
         int v = xs[i];
         int rot = Integer.rotateRight(b, v & 0x1f);
         int a = seed;
         int t = rot - (c >>> (a & 0x1f));
         if (((c | b) ^ c & 0xc4) != c) {
            c += ((t | a) ^ t & 0x2d6) - (c - a);
            b = Integer.rotateRight(t, t & 0x1f) - (b + seed) * 659;
         } else {
            t += a ^ t;
         }
         for (int k = 0; k < 3; k++) {
            if ((seed ^ b) == c) c ^= b;
            else c -= (Integer.reverse(c) ^ c) - (b + b) * 579;
         }
         c += (b ^ c) - (b + v) * 309;
         // 2147483647 is odd and leaves 1 modulo 3, so it leaves 1 modulo 6.
         int bucket = ((t + ((t ^ b) - (t ^ c)) ^ Integer.rotateLeft(c, 26) - b) & 0x7fffffff) % 6;
         out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ b);
      }
      return out;
   }
   /**
    * Emits min(64, max(0, count)) packed longs; the loop index i feeds the state through
    * lowestOneBit(i) and h ^ i, and the low half of each long is h zero-extended.
    */
   public List<Long> generateLongSequence(int count) {
      int a = seed ^ count, b = 0x35e58635 ^ Integer.bitCount(a);
      List<Long> out = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));
      for (int i = 0; i < n; i++) {
         // >> is arithmetic, so h keeps b's sign.
         int h = b >> (seed & 0x1f);
         if (((b | b) ^ b & 0x2e6) >= b) {
            a += h - h;
            b += (Integer.lowestOneBit(i) ^ b) + (a ^ b);
         } else {
            b ^= Integer.highestOneBit(a) ^ h;
         }
         a ^= ((seed | a) ^ a & 0x1a8) - (h ^ i);
         out.add((long) (Integer.rotateLeft(h, 24) + b ^ a) << 32 ^ h & 0xffffffffL);
      }
      return out;
   }
   /**
    * Maps each of up to 32 ints to one mixed int at the same index; state carries between
    * elements, so equal values at two positions can map differently.
    */
   public int[] transformInts(int[] xs) {
      int a = seed, c = 904234889, b = Integer.reverse(a) ^ 0x35e58789;
      int n = xs == null ? 0 : Math.min(xs.length, 32);
      int[] out = new int[n];
      for (int i = 0; i < n; i++) {
         int v = xs[i];
         int t = c + v;
         int u = b - ((c | a) ^ c & 0x192) ^ (c ^ c) - t;
         for (int k = 0; k < 3; k++) {
            a -= seed * u;
            u ^= u + u + (a ^ u);
         }
         b = u ^ (c + a ^ t * 385);
         // When the signed test holds, b becomes a shifted by the seed's low five bits; otherwise
         // c -= b - c leaves 2c - b.
         if ((Integer.highestOneBit(c) ^ b) < b) {
            b = a << (seed & 0x1f);
            a -= Integer.bitCount(v) ^ a ^ (Integer.bitCount(a) ^ a);
         } else {
            c -= b - c;
         }
         out[i] = Integer.rotateLeft(c, 23) + b ^ a;
      }
      return out;
   }
   /**
    * Passes x through a new MixDigest's mixInt first, then mixes that result with seed; x reaches
    * the rest of the method only through d.
    */
   public int digestInt(int x) {
      int d = new MixDigest().mixInt(x);
      int a = seed ^ d;
      int b = 0x35e586d0 ^ Integer.reverseBytes(a);
      int c = (b + a) * 573 - b * seed;
      int shift = c & 0x1f;
      int rot = Integer.rotateRight(c, shift);
      int e = (a + rot) * 91;
      switch (e - e & 3) {
         case 0: rot = Integer.rotateLeft(e, d & 0x1f) ^ (e + e) * 853; break;
         case 1: e -= rot ^ e; break;
         default: rot += (rot >>> shift) - (rot >>> (e & 0x1f)); break;
      }
      // Only when rot is exactly 23 does c move by seed; otherwise c becomes e, since a rotation
      // by 0 leaves e unchanged.
      if (Integer.rotateLeft(rot, 0) == 23) {
         int s = seed;
         e += c - s - (c >>> (s & 0x1f));
      } else {
         c = Integer.rotateRight(e, 0);
      }
      return Integer.rotateLeft(rot, 10) + c ^ e;
   }
   /**
    * Splits the first 64 chars into consecutive chunks that join back to that prefix, closing a
    * chunk when bit 1 of the mixed value is clear; a nonempty tail becomes the last chunk.
    */
   public List<String> chunkString(String s) {
      int a = seed, c = 904234419, b = Integer.reverse(a) ^ 0x35e585b3;
      if (s == null) s = "";
      int n = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder cur = new StringBuilder();
      for (int i = 0; i < n; i++) {
         int ch = s.charAt(i);
         int t = a - (a + ch) * 91;
         if (t >>> (c & 0x1f) <= b) {
            int u = c + ((seed ^ c) + (t + t) * 603);
            c = u - (u << (u & 0x1f) ^ (b ^ b));
         } else {
            c ^= (c + ch) * 771 + (Integer.bitCount(ch) ^ c);
         }
         int dup = b | b;
         a = (b & 0x3b7 ^ dup) - ((dup ^ b & 0x11f) + (c - c));
         int w = a - seed;
         int k = 2;
         // Two passes (k = 2, then 1); in the second branch c is first shifted right unsigned by
         // a's low five bits, then reduced by w * w.
         do {
            int step;
            if (c + c > w) {
               step = c << (seed & 0x1f);
            } else {
               c >>>= a & 0x1f;
               step = w * w;
            }
            c -= step;
         } while (--k > 0);
         b = w - a * ch;
         cur.append((char) ch);
         if (((Integer.rotateLeft(c, 10) - b ^ a) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
      }
      if (cur.length() > 0) out.add(cur.toString());
      return out;
   }
   /**
    * Builds tagged keys in the input map's iteration order under the same null rules as
    * prefixKeys; the key's hashCode enters only as the shift distance in switch arm 1.
    */
   public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
      int a = seed, c = 904235140, b = Integer.reverseBytes(a) ^ 0x35e58884;
      Map<String, String> out = new LinkedHashMap<>();
      if (map == null) return out;
      if (prefix == null) prefix = "";
      for (Map.Entry<String, String> entry : map.entrySet()) {
         String key = String.valueOf(entry.getKey());
         int hash = key.hashCode();
         // pair holds a - seed and a + c from before the rounds; a is then reduced by the lowest
         // set bit of each, XORed with b.
         int[] pair = {a - seed, a + c};
         for (int k = 0; k < 2; k++) {
            a -= Integer.lowestOneBit(pair[k]) ^ b;
         }
         int t = b ^ (b + b) * 613 + ((a | b) ^ a & 0x106);
         switch (((t | c) ^ t & 0x341) & 3) {
            case 0: t = (t ^ a) + (Integer.reverseBytes(c) ^ a); break;
            case 1: c = (a << (hash & 0x1f)) - (c + c) * 75; break;
            default: a -= c >> (a & 0x1f); break;
         }
         int u = t ^ c >> (t & 0x1f);
         a -= a * c + ((u | c) ^ u & 0x10a);
         b = u - ((u >> (u & 0x1f)) - (seed + u));
         out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 5) - b ^ a), String.valueOf(entry.getValue()));
      }
      return out;
   }
   /**
    * Builds tagged keys under the same null rules; the key text never enters the state, so each
    * tag depends only on the seed and the entry's position in iteration order.
    */
   public Map<String, String> stampKeys(Map<String, String> map, String prefix) {
      int c = 904234438, b = Integer.reverse(seed) ^ 0x35e585c6;
      Map<String, String> out = new LinkedHashMap<>();
      if (map == null) return out;
      if (prefix == null) prefix = "";
      for (Map.Entry<String, String> entry : map.entrySet()) {
         String key = String.valueOf(entry.getKey());
         int k = 4;
         int t;
         do {
            t = (b + c) * 641;
         } while (--k > 0);
         int u = t + (Integer.highestOneBit(t) ^ b);
         int a = seed;
         // A signed test of the wrapped product, so it can fail for two positive operands whose
         // product overflows to a negative.
         if (c * a > 0) {
            c -= b ^ a;
         }
         int w = Integer.lowestOneBit(a) ^ u;
         int z = c + (((u | c) ^ u & 0x343) + (w ^ u));
         b = w ^ w * z;
         c = z ^ Integer.rotateLeft(u, z & 0x1f) + ((seed | b) ^ b & 0x35);
         out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 31) + b ^ u),
            String.valueOf(entry.getValue()));
      }
      return out;
   }
}
