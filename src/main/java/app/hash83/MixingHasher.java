/*
 * Seeded, deterministic mixing routines that turn ints, longs, strings, byte arrays, int arrays,
 * matrices and maps into scrambled numbers, strings, sorted arrays, chunk lists, buckets or
 * tallies. Each method starts its own local state from the public seed field plus fixed constants,
 * pushes every element through a few rounds of shifts, rotations, multiplies and xors, and derives
 * each output from that running state, so later outputs depend on earlier elements. No state is
 * kept between calls and no call order is needed, but changing seed changes the results. Null
 * inputs are treated as empty, arrays are capped at 32 elements, strings at 64 characters and
 * matrices at 16 by 16.
 */
package app.hash83;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing.Mixer;

public final class MixingHasher {

   /**
    * Mutable and public: every call reads its current value when it starts, and many methods read
    * it again inside their loops, so writing it between calls changes all later outputs.
    */
   public int seed = 626832;
   public final long salt = 915068805L;

   /**
    * Builds one mixed int per input element from the running state a, b, c, then selection-sorts
    * those mixed values. The result has length min(input.length, 32) and holds derived values, not
    * the inputs. Each input reaches the state only through its low five bits (shift = x & 31), so
    * inputs 37 and 5 affect it the same way.
    */
   public int[] sortMixed(int[] input, boolean descending) {
       if (input == null) input = new int[0];
       int n = Math.min(input.length, 32);
       int a = seed, b = Integer.bitCount(a) ^ 0x368adacd, c = 915069645;
       int[] t = new int[n];
       for (int i = 0; i < n; i++) {
           int x = input[i];
           int u = b - ((c | b) ^ c & 0x1FF);
           Integer.rotateLeft(c, c & 31);
           for (int k = 0; k < 2; k++) {
               u = a + a;
           }
           // Three rounds with k = 2, 1, 0; c shifts u right by k and also folds in seed * c, so c
           // carries the mix into the next element.
           for (int k = 2; k >= 0; k--) {
               u = (u + a) * 747 - (c + a);
               c += u >>> (k & 31) ^ seed * c;
           }
           int v = Integer.lowestOneBit(seed) ^ c;
           int shift = x & 31;
           int w = a ^ v + (u >>> shift);
           // a and b are carried into the next element, so t[i] depends on every element before
           // it.
           a = w + (c << (w & 31));
           b = u + ((seed + a) * 181 + Integer.rotateRight(u, shift));
           t[i] = Integer.rotateLeft(c, 17) - b ^ a;
       }
       // selection sort; descending puts the largest value first
       for (int i = 0; i < n; i++) {
           // Strict comparison keeps the earliest of equal values as best. Example: t = {5, -3, 9}
           // sorts ascending to {-3, 5, 9} and descending to {9, 5, -3}; n is at most 32, so the
           // quadratic scan stays small.
           int best = i;
           for (int j = i + 1; j < n; j++) {
               if (descending ? (t[j] > t[best]) : (t[j] < t[best])) best = j;
           }
           int tmp = t[i]; t[i] = t[best]; t[best] = tmp;
       }
       return t;
   }

   /**
    * Folds up to 32 longs into one long by walking the array from the last element to the first
    * and updating three int accumulators h1, h2, h3. An empty or null array returns the value
    * built from the starting state alone.
    */
   public long foldLongs(long[] arr) {
       if (arr == null) arr = new long[0];
       int n = Math.min(arr.length, 32);
       int h1 = seed, h2 = Integer.reverseBytes(h1) ^ 0x368ad7d7, h3 = 915068887;
       for (int i = 0; i < n; i++) {
           long v = arr[(n - 1 - i)];
           // Reduces each long to 32 bits by xoring its halves: v = 0x0000000100000002 gives lo =
           // 1 ^ 2 = 3.
           int lo = (int) (v ^ (v >>> 32));
           // This branch depends only on accumulator state, not on lo; lo enters through m, q and
           // the k loop.
           if ((Integer.lowestOneBit(h1) ^ h2) == 7) {
               int m = h3 + ((seed ^ h1) - (h1 + lo));
               h3 = ((m | lo) ^ m & 0x3AE) - (m - h1);
           } else {
               h1 -= seed * h1 + (h1 << (h3 & 31));
           }
           int p = h1 + ((h3 >>> (seed & 31)) + (h1 + h1));
           int q = p - (h3 - p);
           for (int k = 3; k > 0; k--) {
               if (((h2 | k) ^ h2 & 0x1F7) < 21) h2 -= q ^ lo; else h3 -= h2 - k - (h3 - h2);
           }
           h1 = ((q | lo) ^ q & 0x175 ^ (h2 ^ q)) + q;
       }
       // Shifts bind before ^ and & before ^, so the high word is (rotateLeft(h3, 2) + h2) ^ h1
       // and the low word is h3; masking with 0xFFFFFFFFL stops a negative h3 from sign-extending
       // over the high word.
       return (long) (Integer.rotateLeft(h3, 2) + h2 ^ h1) << 32 ^ h3 & 0xFFFFFFFFL;
   }

   /**
    * Emits one character per input character, up to 64, so the output length equals
    * min(s.length(), 64). Each output character comes from state a, b, which absorbs the input
    * character through c * ch, so it depends on all earlier characters too.
    */
   public String mixText(String s) {
       if (s == null) s = "";
       int n = Math.min(s.length(), 64);
       int a = seed;
       Integer.bitCount(a);
       int b = 915069362;
       StringBuilder out = new StringBuilder();
       for (int i = 0; i < n; i++) {
           char ch = s.charAt(i);
           // Four rounds (k = 3 down to 0) rotate b by k and add a term taken from a.
           for (int k = 3; k >= 0; k--) {
               b = Integer.rotateRight(b, k & 31) + (Integer.lowestOneBit(a) ^ a);
           }
           Integer.rotateRight(b, b & 31);
           int c = (b + a) * 515;
           a = (a & 0x326 ^ (ch | a)) + c * ch;
           b -= b << (a & 31);
           // printable range 32..95
           out.append((char) (((Integer.rotateLeft(b, 27) + c ^ a) & 0x3F) + 32));
       }
       return out.toString();
   }

   /**
    * Hashes up to 64 characters of s into an int, keyed by seed ^ seedX; a seedX equal to the
    * current seed gives k0 = 0. Each round updates z from g and h, then g and h from z.
    */
   public int hashText(String s, int seedX) {
       int k0 = seed ^ seedX;
       int h = k0, g = Integer.reverseBytes(h) ^ 0x368ad7bd, z = 915068861;
       if (s == null) s = "";
       int n = Math.min(s.length(),64);
       for (int i = 0; i < n; i++) {
           s.charAt(i);
           int a;
           int k = 2;
           do {
               a = seed;
           } while (--k > 0);
           z = (g + h) * 901 + (g - a);
           int t = g - (z - z ^ Integer.rotateLeft(g, g & 31));
           int b = seed;
           g = t ^ z - b + (Integer.bitCount(b) ^ z);
           h = Integer.rotateLeft(z, h & 31);
       }
       // Precedence makes this (rotateLeft(z, 24) + g) ^ h.
       return Integer.rotateLeft(z, 24) + g ^ h;
   }

   /**
    * Splits the first min(s.length(), 64) characters into consecutive chunks whose concatenation
    * equals that prefix. Each character is appended to the current chunk, and a chunk is closed
    * right after a character whose mixed test value has bits 0 and 2 both clear.
    */
   public List<String> splitChunks(String s) {
       if (s == null) s = "";
       int n = Math.min(s.length(), 64);
       int h = seed, u = Integer.reverseBytes(h) ^ 0x368ad8d7;
       List<String> out = new ArrayList<String>();
       StringBuilder cur = new StringBuilder();
       for (int i = 0; i < n; i++) {
           char ch = s.charAt(i);
           int shift = u & 31;
           h = h - (915069143 << shift) + (u >>> shift);
           for (int k = 2; k >= 0; k--) {
               if (h - h != 23) u ^= Integer.rotateRight(u, h & 31) ^ h - ch;
               else h ^= u * k;
           }
           u -= 915069143 * ch - (Integer.highestOneBit(seed) ^ h);
           cur.append(ch);
           // Mask 5 keeps bits 0 and 2, so a split happens only when both are zero; the chunk
           // builder is replaced, not cleared, so the string already added keeps its content.
           if (((Integer.rotateLeft(915069143, 13) - u ^ h) & 5) == 0) {
               out.add(cur.toString());
               cur = new StringBuilder();
           }
       }
       // Adds the trailing partial chunk; no chunk is ever empty, and empty input yields an empty
       // list.
       if (cur.length() > 0) out.add(cur.toString());
       return out;
   }

   /**
    * Mixes x, y and seed into z, q and r, offsets the magnitudes of x and y by the low byte of z
    * and q, takes their greatest common divisor and xors it with a mix of z, q and r.
    */
   public long gcdMix(int x, int y) {
       int g = x ^ y ^ seed;
       int h = Integer.reverseBytes(g) ^ 0x368adb3e;
       int p = 0x368adb3e ^ g - seed + (Integer.reverse(915069758) ^ g);
       // With wraparound arithmetic p + (g - p) equals g, so q starts as g.
       int q = p + (g - p);
       int r = h ^ ((g | h) ^ g & 0x73 ^ (Integer.bitCount(x) ^ h));
       int w = g & 0x41 ^ (g | g) ^ Integer.rotateLeft(q, r & 31);
       int shift = q & 31;
       for (int k = 0; k < 2; k++) {
           r += (seed | q) ^ q & 0xBB;
       }
       int z;
       // The branch compares the mixed value with x itself, so which path runs depends on the
       // input.
       if (((seed | w) ^ w & 0x15C) != x) {
           z = w - (Integer.rotateRight(q, shift) + (q >> (r & 31)));
           q += ((z | z) ^ z & 0x28D) - q * q;
       } else {
           z = w ^ Integer.rotateLeft(w, shift);
       }
       // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Both
       // operands are at least 1, so Euclid's loop ends with r0 at least 1.
       long r0 = Math.abs((long) x) + (z & 0xFF) + 1L, r1 = Math.abs((long) y) + (q & 0xFF) + 1L;
       // Euclid's algorithm on the adjusted magnitudes
       while (r1 != 0) { long tmp = r0 % r1; r0 = r1; r1 = tmp; }
       // The int on the right is sign-extended to long before the xor, so a negative mix also
       // flips the upper 32 bits of the result.
       return r0 ^ (z ^ Integer.rotateLeft(q, 4) + r);
   }

   /**
    * Mixes one int with seed through fixed constants and three rounds that update c and e, then
    * combines e, c and d.
    */
   public int mixInt(int n) {
       int a = seed ^ n;
       int b = Integer.reverseBytes(a) ^ 0x368ad86c;
       int c = 0x368ad ^ b + (Integer.rotateRight(b, seed & 31) + a * a);
       int d = 915069036 >>> (c & 31);
       int e = 915069036 + (915069036 + c + (d + 915069036));
       for (int k = 0; k < 3; k++) {
           // e >> (n & 31) is an arithmetic shift driven by the low five bits of n, so negative e
           // fills from the left with ones.
           c ^= ((seed | e) ^ e & 0x34F) - (e >> (n & 31));
           e += (e | c) ^ e & 0x2BB;
       }
       return Integer.rotateLeft(e, 17) - c ^ d;
   }

   /**
    * Buckets up to 32 values into keys 0 to 12, walking the array from the last element to the
    * first. The TreeMap returns keys in ascending order, and only keys that received a value
    * appear. Each bucket stores v ^ c, not v itself.
    */
   public Map<Integer, List<Integer>> groupMod13(int[] in) {
       if (in == null) in = new int[0];
       int n = Math.min(in.length, 32);
       int a = seed, c = 0x368ad7ee ^ Integer.reverse(a);
       Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
       for (int i = 0; i < n; i++) {
           int v = in[n - 1 - i];
           int s = seed;
           int b = c ^ s;
           a -= a - s ^ a + v;
           int d = b + ((b | c) ^ b & 0x231 ^ (c ^ v)) - (a + a + (Integer.highestOneBit(a) ^ c));
           for (int r = 0; r < 4; r++) {
               c = c & 0x1B0 ^ (c | v);
               a += d + a;
           }
           c ^= Integer.rotateLeft(d, seed & 31);
           // Clearing the sign bit keeps % non-negative: a mixed value of -7 becomes 2147483641,
           // which is 4 modulo 13.
           int idx = ((Integer.rotateLeft(d, 13) ^ a ^ c) & 0x7fffffff) % 13;
           List<Integer> bucket = m.get(idx);
           // Creates each bucket on first use, so values that land in one key stay in their
           // processing order.
           if (bucket == null) { bucket = new ArrayList<Integer>(); m.put(idx, bucket); }
           bucket.add(v ^ c);
       }
       return m;
   }

   /**
    * Scrambles up to 32 bytes with state keyed by seed ^ round; the output has length
    * min(in.length, 32).
    */
   public byte[] scrambleBytes(byte[] in, int round) {
       if (in == null) in = new byte[0];
       int n = Math.min(in.length, 32);
       int a = seed ^ round, b = Integer.reverse(a) ^ 0x368ada76;
       int c = 915069558;
       byte[] out = new byte[n];
       for (int i = 0; i < n; i++) {
           // Bytes are sign-extended, so 0xFF enters the mix as -1.
           int x = in[i];
           int d = a - (b + ((c + b) * 301 - ((c | x) ^ c & 0x2A2))) - (a ^ x);
           int e = d ^ (d + c) * 17;
           c = (c ^ a) - Integer.rotateLeft(e, x & 31);
           a += (Integer.reverse(e) ^ e) - Integer.rotateRight(c, a & 31);
           // The branch tests the sign of a rotated c, choosing between two ways to refresh b.
           if (Integer.rotateRight(c, e & 31) >= 0) b = e - ((c ^ e) - (Integer.bitCount(c) ^ e));
           else b = a * a ^ ((seed | a) ^ a & 0x1A3);
           // The cast keeps only the low 8 bits of (rotateLeft(c, 4) + b) ^ a.
           out[i] = (byte) (Integer.rotateLeft(c, 4) + b ^ a);
       }
       return out;
   }

   /**
    * Counts up to 32 keys after each is trimmed and given a hex suffix from 0 to 1f drawn from the
    * running state; a null key counts as "" plus its suffix. The LinkedHashMap keeps first-seen
    * order, and the same trimmed key can land in several entries because its suffix changes with
    * state.
    */
   public Map<String, Integer> countHashedKeys(String[] keys) {
       if (keys == null) keys = new String[0];
       int n = Math.min(keys.length, 32);
       int h = seed, j = Integer.bitCount(h) ^ 0x368ad7b8;
       int g = 915068856;
       Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
       for (int i = 0; i < n; i++) {
           String k = keys[i];
           // The hash comes from the untrimmed string, so " a" and "a" steer the state differently
           // even though both trim to "a".
           int sh = (k == null ? 0 : k.hashCode());
           int b = h + (Integer.reverseBytes(g) ^ g ^ (h ^ h));
           if (((g | sh) ^ g & 0x335) < 16) {
               g = Integer.rotateRight(b, seed & 31);
               h = b + (Integer.reverseBytes(b) ^ j);
           } else {
               h = b ^ ((b | j) ^ b & 0x395) + (b ^ sh);
           }
           int u = g + (j >> (g & 31));
           for (int r = 1; r > 0; r--) {
               u = h * h;
           }
           g = u ^ sh + h;
           // Example: " a " with a masked value of 31 becomes the key "a1f".
           String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(g, 10) + j ^ h) & 31);
           Integer v = tally.get(key);
           tally.put(key, (v == null ? 1 : v+1));
       }
       return tally;
   }

   /**
    * Produces one printable character, 32 to 95, per input character, up to 64, from state a, b, c
    * that the character reaches through c.
    */
   public String digestText(String msg) {
       int a = seed;
       Integer.reverseBytes(a);
       if (msg == null) msg = "";
       int n = Math.min(msg.length(), 64);
       int b = 915069693;
       StringBuilder sb = new StringBuilder();
       for (int i = 0; i < n; i++) {
           int x = msg.charAt(i);
           // The last pass, k = 0, sets b to a itself, so b equals a when the loop ends.
           for (int k = 1; k >= 0; k--) {
               b = Integer.rotateLeft(a, k & 31);
           }
           int c;
           int r = 2;
           // The body runs twice: r goes from 2 to 1, which passes the test, then to 0, which ends
           // it.
           do {
               c = (b + x) * 981 + ((a | a) ^ a & 0x2F3);
               a ^= c * b;
           } while (--r > 0);
           int u = a - b * b;
           int v = u ^ (b ^ c) - (u + u);
           a = v ^ v + v;
           sb.append((char) (((Integer.rotateLeft(b, 30) - c ^ a) & 63) + 32));
       }
       return sb.toString();
   }

   /**
    * Mixes a0, b0 and seed into g, h, p, q and r, then runs Euclid on |a0| + (g & 255) + 1 and
    * |b0| + (r & 255) + 1 and xors the divisor with a mix of g, r and q.
    */
   public long gcdDigest(int a0, int b0) {
       int g = a0 ^ b0 ^ seed, h = Integer.reverse(g) ^ 0x368ada54;
       for (int i = 0; i < 3; i++) {
           if ((g ^ g) > 915069524) h += (915069524 + h) * 813 - (g ^ a0);
           else g = (g & 0xC6 ^ (g | g)) + (g << 20);
       }
       int s = seed;
       // The test asks whether shifting the constant by the low five bits of seed leaves it
       // unchanged; a shift of 0 does.
       if (915069524 << (s & 31) == 915069524) h = 0 - (g - a0);
       else g -= 915069524 * h;
       int p = (g + s) * 841 ^ 0x4AAE3E48;
       int q = h + (g + p + Integer.rotateRight(g, s & 31));
       int r = p - (((g | p) ^ g & 0xA2) - (p >>> (p & 31)));
       // Both operands are at least 1, so the loop finishes with a divisor of at least 1, and the
       // long widening keeps Integer.MIN_VALUE positive.
       long x = Math.abs((long) a0) + (g & 255) + 1L, y = Math.abs((long) b0) + (r & 255) + 1L;
       while (y != 0) { long t = x % y; x = y; y = t; }
       return x ^ (g ^ Integer.rotateLeft(r, 27) - q);
   }

   /**
    * Takes a first-stage value from Mixer.mixInt using a new Mixer on each call, then mixes it
    * with seed through a, b, c and folds four derived values into z.
    */
   public int hashViaHelper(int x) {
       Mixer m = new Mixer();
       int h = m.mixInt(x);
       int a = seed ^ h, b = 0x368ad9a7 ^ Integer.reverseBytes(a);
       Integer.highestOneBit(h);
       Integer.reverse(a);
       int c = Integer.rotateRight(b, seed & 31);
       int shift = h & 31;
       // Compares a shifted left by the low five bits of h with h itself to choose how a, b and c
       // are refreshed.
       if (a << shift == h) {
           int d = seed + b;
           c ^= Integer.rotateRight(a, c & 31) ^ d;
           a = (Integer.reverseBytes(h) ^ c) + (seed ^ b);
       } else {
           b = a >>> (a & 31) ^ (seed ^ a);
       }
       int z = a - h ^ b;
       int[] stack = new int[]{ Integer.rotateLeft(a, shift), Integer.reverse(z) ^ z, Integer.rotateLeft(z, c & 31), (a | c) ^ a & 0x204 };
       // Each derived value sets the shift of z and is xored in with a.
       for (int i = 0; i < stack.length; i++) {
           z = z >>> (stack[i] & 31) ^ (a ^ stack[i]);
       }
       return a ^ Integer.rotateLeft(c, 21) - z;
   }

   /**
    * Folds an int matrix into one long, reading up to 16 rows and up to 16 columns in each row in
    * row-major order. Null rows are skipped, rows may differ in length, and the result packs two
    * words the same way foldLongs does.
    */
   public long foldMatrix(int[][] mat) {
       if (mat == null) mat = new int[0][0];
       int R = Math.min(mat.length, 16);
       int a = seed, b = Integer.bitCount(a) ^ 0x368adb58, c = 915069784;
       for (int i = 0; i < R; i++) {
           int[] row = mat[i];
           if (row == null) continue;
           int C = Math.min(row.length, 16);
           for (int j = 0; j < C; j++) {
               int x = mat[i][j];
               for (int k = 2; k >= 0; k--) {
                   c += (a+b)*45 - (Integer.reverseBytes(b) ^ c);
                   a ^= b ^ k ^ Integer.rotateRight(b, (k & 31));
               }
               for (int k = 0; k < 4; k++) {
                   // Four rounds; each either adds a rotation of c or xors in a shifted copy of a,
                   // depending on the scaled sum of a and b.
                   if ((a + b) * 673 >= k) c += Integer.rotateLeft(c, a & 31) ^ (b ^ b); else c ^= a << (k & 31);
               }
               int u = a - ((c >>> (x & 31)) + (b - a));
               a = u ^ (c ^ u);
               b ^= a - x ^ (Integer.reverseBytes(c) ^ b);
               c ^= a;
           }
       }
       // The high word is rotateLeft(c, 12) ^ a ^ b; the mask keeps a negative c out of it.
       return (long) (Integer.rotateLeft(c, 12) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
   }

   public int[] sortWithSeed(int[] in, boolean descending) {
       if (in == null) in = new int[0];
       int n = Math.min(in.length, 32);
       int k = seed, m = Integer.reverse(k) ^ 0x368ad880;
       int[] tmp = new int[n];
       for (int i = 0; i < n; i++) {
           int x = in[i];
           Integer.rotateLeft(k, k & 31);
           int b = Integer.rotateRight(m, m & 31) ^ k + m;
           k += m - seed;
           m ^= b * k + (b ^ m);
           // Two passes, j = 2 then 1; each either rebuilds k from m and x or sets b to a rotation
           // of m.
           for (int j = 2; j > 0; j--) {
               if ((b + j) * 287 < m) k = ((m | x) ^ m & 0xDA) + Integer.rotateRight(m, k & 31);
               else b = Integer.rotateRight(m, (j & 31));
           }
           tmp[i] = Integer.rotateLeft(b, 17) ^ k ^ m;
       }
       // selection sort; descending puts the largest value first
       for (int i = 0; i < n; i++) {
           int best = i;
           for (int j = i + 1; j < n; j++) {
               if (descending ? (tmp[j] > tmp[best]) : (tmp[j] < tmp[best])) best = j;
           }
           int t = tmp[i]; tmp[i] = tmp[best]; tmp[best] = t;
       }
       return tmp;
   }

   /**
    * Reads the first min(s.length(), 64) characters in reverse, so a 100-character string is read
    * from index 63 down to 0. It emits one character in the range 32 to 95 for each.
    */
   public String mixReversed(String s) {
       if (s == null) s = "";
       int n = Math.min(s.length(), 64);
       int a = seed, b = Integer.bitCount(a) ^ 915069350, c = 915069350;
       StringBuilder out = new StringBuilder();
       for (int i = 0; i < n; i++) {
           char ch = s.charAt(n - 1 - i);
           int base = seed;
           int t = a - ((c + base) * 199 + (b >> (base & 31)));
           // Only when b - seed is below 26 is t replaced by b - c; the other path leaves c
           // unchanged because b - b is 0.
           if (b - base < 26) t = b - c; else c -= b - b;
           int u = t + ((c + c) * 121 - Integer.rotateRight(c, c & 31));
           // u - (u - ch) reduces to ch, so a takes the character code.
           a = u - (u - ch);
           b ^= a + a;
           for (int k = 0; k < 3; k++) {
               c += a * b - Integer.rotateLeft(c, seed & 31);
               b ^= (b + c) * 963;
           }
           out.append((char) (((Integer.rotateLeft(c, 16) + b ^ a) & 63) + 32));
       }
       return out.toString();
   }

   /**
    * Returns the last index among the first 32 whose mixed probe equals needle, or -1 if none does
    * or the array is empty. The probe comes from state keyed by seed ^ needle, so this does not
    * look for needle among the raw values.
    */
   public int indexOfMixed(int[] in, int needle) {
       if (in == null) in = new int[0];
       int n = Math.min(in.length, 32);
       // Both needle and each element feed k, so the same element can match at one position and
       // not at another.
       int k = seed ^ needle, p = Integer.bitCount(k) ^ 0x368ada93;
       int a = 915069587;
       int found = -1;
       for (int i = 0; i < n; i++) {
           int x = in[i];
           a = (k + k) * 759 - Integer.rotateLeft(k, a & 31);
           int b = k ^ (x ^ a);
           k = b - (b - b);
           Integer.rotateRight(a, (p & 31));
           for (int j = 0; j < 4; j++) {
               int s = seed;
               p ^= p << (s & 31) ^ ((k | s) ^ k & 0x20B);
           }
           // the last matching index wins
           if ((Integer.rotateLeft(a, 5) + p ^ k) == needle) { found = i; }
       }
       return found;
   }

   /**
    * Everything is derived from s = p ^ q ^ seed, so the result depends only on p ^ q: mixPair(1,
    * 2) equals mixPair(3, 0) and mixPair(p, q) equals mixPair(q, p).
    */
   public int mixPair(int p, int q) {
       int s = p ^ q ^ seed;
       int t = Integer.reverseBytes(s) ^ 0x368ad909;
       int r = 915069193;
       int base = seed;
       int u = s - ((t | base) ^ t & 0x17E);

       int v = (t + 915069193) * 283 ^ 915069193 >>> (base & 31);
       int w = v + (v - u) + 915069193 ^ (Integer.reverseBytes(915069193) ^ u);

       for (int i = 0; i < 2; i++) {
           // Two rounds; r changes by a multiply when u shifted right by the low five bits of w
           // equals r, and otherwise by xoring in w.
           if (u >> (w & 31) == r) r -= (u + r) * 495 - ((u | u) ^ u & 0x2E1);
           else r ^= w;
       }
       // r ^ r is zero, so this is u ^ rotateLeft(r, 6) ^ w.
       return u ^ Integer.rotateLeft(r, 6) ^ (w ^ (r ^ r));
   }

   /**
    * Copies m into a new LinkedHashMap in m's iteration order, giving each key the prefix and a
    * hex suffix from the running state. A null map gives an empty map, a null prefix counts as "",
    * and null keys or values become "null" through String.valueOf.
    */
   public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
       int k = seed, p = Integer.reverse(k) ^ 915069144;
       int g = 915069144;
       Map<String, String> out = new LinkedHashMap<String, String>();
       if (m == null) return out;
       if (prefix == null) prefix = "";
       for (Map.Entry<String, String> e : m.entrySet()) {
           // String.valueOf here turns a null key into "null", whose hashCode then drives the
           // mixing.
           String key = String.valueOf(e.getKey());
           int kh = key.hashCode();
           int a = p + (g + g ^ ((k | g) ^ k & 0x3BD));
           int b = g + a + (a - g);
           for (int i = 2; i >= 0; i--) {
               if (seed * b <= i) a = a & 0x35F ^ (a | kh);
               else b += Integer.reverseBytes(i) ^ b ^ b + i;
           }
           if ((k ^ b) != b) {
               k += k * a;
               a -= ((b | a) ^ b & 0xE) - (a ^ k);
           } else {
               k += seed + k ^ Integer.rotateRight(b, k & 31);
           }
           p = a ^ (Integer.reverseBytes(a) ^ a);
           int c = b + (k >> (b & 31));
           g = c ^ c ^ seed + p;
           // If two entries produce the same mixed key, the later put replaces the earlier value.
           String mixedKey = prefix + key + Integer.toHexString(Integer.rotateLeft(g, 20) + p ^ k);
           out.put(mixedKey, String.valueOf(e.getValue()));
       }
       return out;
   }

   /**
    * Builds a list of longs whose length is seedArg clamped to 0 to 64: a negative argument gives
    * an empty list and 100 gives 64. Each step updates lo, hi, u and t.
    */
   public List<Long> seqLongs(int seedArg) {
       int t = seed ^ seedArg, u = Integer.bitCount(t) ^ 0x368ad9b2;
       int hi = 915069362;
       List<Long> res = new ArrayList<Long>();
       int k = Math.min(64, Math.max(0, seedArg));
       for (int i = 0; i < k; i++) {
           // j counts down from k - 1 to 0 and is mixed into u and hi.
           int j = (k - 1) - i;
           int s = seed;
           int lo = hi - (t * t ^ t - s);
           u = u + lo + t * j;
           hi = lo + ((u + j) * 831 + (j + lo));
           if (u * s != hi) t += (Integer.bitCount(t) ^ hi) + (t + u);
           else u -= s + hi - (Integer.highestOneBit(t) ^ t);
           // Packs (rotateLeft(hi, 1) + u) ^ t into the high word and hi, masked, into the low
           // word.
           res.add((long) (Integer.rotateLeft(hi, 1) + u ^ t) << 32 ^ hi & 0xFFFFFFFFL);
       }
       return res;
   }

   /**
    * Buckets up to 32 values into keys 0 to 14, in array order. The LinkedHashMap lists keys in
    * the order they were first used, and each bucket stores v ^ b.
    */
   public Map<Integer, List<Integer>> groupMod15(int[] in) {
       if (in == null) in = new int[0];
       int n = Math.min(in.length, 32);
       int a = seed, b = Integer.bitCount(a) ^ 0x368ada3a, c = 915069498;
       Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
       for (int i = 0; i < n; i++) {
           int v = in[i];
           int s = seed;
           c ^= ((b | s) ^ b & 0x1FA) - b * b;
           int d = b ^ s;
           for (int r = 1; r >= 0; r--) {
               // c ^ c is zero, so this tests whether a is positive.
               if ((c ^ c) < a) a ^= d * v;
               else c -= Integer.rotateLeft(d, c & 31) + (d + r);
           }
           b = d + (a + v - (c + d));
           // Masking the sign bit keeps the index between 0 and 14.
           int idx = ((Integer.rotateLeft(c, 21) - b ^ a) & 0x7fffffff) % 15;
           List<Integer> bucket = m.get(idx);
           if (bucket == null) { bucket = new java.util.ArrayList<Integer>(); m.put(idx, bucket); }
           bucket.add(v ^ b);
       }
       return m;
   }

   /**
    * Splits the first min(s.length(), 64) characters into consecutive pieces and closes a piece
    * after any character whose mixed test value has bit 1 clear. The pieces concatenate back to
    * that prefix.
    */
   public List<String> splitWords(String s) {
       if (s == null) s = "";
       int n = Math.min(s.length(), 64);
       int h = seed, h2 = Integer.reverse(h) ^ 915069135, acc = 915069135;
       List<String> out = new ArrayList<String>();
       StringBuilder cur = new StringBuilder();
       for (int i = 0; i < n; i++) {
           char c = s.charAt(i);
           int code = c;
           int base = seed;
           h2 = (h2 + code) * 155 ^ acc + base;
           int t;
           if (((h2 | code) ^ h2 & 0x279) > h) {
               t = acc ^ acc - code + (h - h2);
               h2 -= Integer.highestOneBit(h) ^ h;
           } else {
               t = h2 + base;
           }
           int w = (h ^ h >> (t & 31)) + ((h2 | h2) ^ h2 & 0x1B8);
           h = w ^ (w + t) * 67;
           // Subtraction binds before &, so sel = (h - h2) & 3: a difference of 6 gives 2 and
           // takes the first expression below, 1 takes t ^ h2, and 0 leaves h2 unchanged because d
           // - d is 0.
           int sel = h - h2 & 3;
           if (sel != 0) {
               h ^= sel != 1 ? t - h + Integer.rotateLeft(t, seed & 31) : t ^ h2;
           } else {
               int d = h - t;
               h2 ^= d - d;
           }
           acc = t ^ (h + code) * 627 + (h2 - t);
           cur.append(c);
           if (((Integer.rotateLeft(acc, 4) - h2 ^ h) & 2) == 0) {
               out.add(cur.toString());
               // Clearing the shared builder is fine because toString has already copied its
               // content.
               cur.setLength(0);
           }
       }
       if (cur.length() > 0) out.add(cur.toString());
       return out;
   }

   /**
    * Maps up to 32 ints to mixed ints of the same count; k and h carry each input forward, so
    * out[i] depends on every input up to i.
    */
   public int[] mixArray(int[] in) {
       if (in == null) in = new int[0];
       int n = Math.min(in.length, 32);
       int h = seed, w = Integer.bitCount(h) ^ 0x368ad7dd, k = 915068893;
       int[] out = new int[n];
       for (int i = 0; i < n; i++) {
           int v = in[i];
           for (int r = 0; r < 2; r++) {
               w += Integer.rotateLeft(k, w & 31) ^ (k + w) * 995;
           }
           k -= w - v;
           h = (h ^ ((h | v) ^ h & 0x169)) - v - (k >>> (k & 31));
           out[i] = Integer.rotateLeft(k, 11) - w ^ h;
       }
       return out;
   }

   /**
    * Tallies up to 32 strings the way countHashedKeys does: trimmed text plus a hex suffix from 0
    * to 1f drawn from the running state, in first-seen order, with null counted as "".
    */
   public Map<String, Integer> countTrimmed(String[] arr) {
       if (arr == null) arr = new String[0];
       int n = Math.min(arr.length, 32);
       int h = seed, k = Integer.reverse(h) ^ 0x368adab8, g = 915069624;
       Map<String, Integer> map = new LinkedHashMap<String, Integer>();
       for (int i = 0; i < n; i++) {
           String t = arr[i];
           int sh = t == null ? 0 : t.hashCode();
           h += k - seed - (Integer.highestOneBit(sh) ^ k);
           int u = g ^ h - sh;
           int v = u ^ (u >>> (u & 31) ^ h * k);
           // Three rounds alternate between updating h from v and k and updating v from rotations
           // of h.
           for (int r = 0; r < 3; r++) {
               h ^= v - k + (v + k);
               v ^= Integer.rotateRight(h, k & 31) ^ h << (r & 31);
           }
           k ^= h ^ sh ^ v * sh;
           g = v ^ (k >> (k & 31)) - ((sh | v) ^ v & 0x1F1);
           String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(g, 25) - k ^ h) & 31);
           Integer c = map.get(key);
           map.put(key, (c == null ? 1 : c + 1));
       }
       return map;
   }

   /**
    * Produces up to 32 ints, each from state h, w and k that is updated once per position; the
    * output has length min(in.length, 32).
    */
   public int[] scrambleInts(int[] in) {
       if (in == null) in = new int[0];
       int n = Math.min(in.length, 32);
       int h = seed, w = Integer.reverseBytes(h) ^ 0x368adada, k = 915069658;
       int[] out = new int[n];
       for (int i = 0; i < n; i++) {
           int v = in[i];
           k ^= (Integer.reverse(h) ^ k) + (k + h) * 715;
           int base = seed;
           int p = w + ((h >> (h & 31)) + (w + base) * 479);
           int q = h + (h - base - (base ^ k));
           w = (q >>> (p & 31)) + Integer.rotateLeft(p, q & 31);
           // Integer.reverse(0) is 0, so h becomes the negation of q.
           h = 0 - (q ^ Integer.reverse(0));
           out[i] = Integer.rotateLeft(k, 17) + w ^ h;
       }
       return out;
   }

   /**
    * Splits the first min(s.length(), 64) characters into consecutive segments and closes one
    * after any character whose mixed test value has its low three bits all zero.
    */
   public List<String> splitSegments(String s) {
       if (s == null) s = "";
       int n = Math.min(s.length(), 64);
       int h = seed, g = Integer.reverse(h) ^ 0x368ada16, c = 915069462;
       List<String> out = new ArrayList<String>();
       StringBuilder cur = new StringBuilder();
       for (int i = 0; i < n; i++) {
           char ch = s.charAt(i);
           int t = c ^ (g ^ c) + (g >>> (g & 31));
           g += h >> (t & 31) ^ (h + ch) * 125;
           for (int k = 0; k < 3; k++) {
               // Three rounds; unless the scaled h + seed equals t, t is rebuilt from a rotation
               // of g keyed by the character, otherwise g is rebuilt.
               if ((seed + h) * 651 != t) t = Integer.rotateRight(g, ch & 31) - (Integer.reverse(h) ^ g);
               else g = (Integer.reverse(g) ^ t) - (Integer.lowestOneBit(t) ^ t);
           }
           c = t + ((g | t) ^ g & 0x5F);
           h ^= g - h ^ c * g;
           cur.append(ch);
           if (((Integer.rotateLeft(c, 19) + g ^ h) & 7) == 0) {
               out.add(cur.toString());
               cur = new StringBuilder();
           }
       }
       if (cur.length() > 0) out.add(cur.toString());
       return out;
   }

   /**
    * Mixes one int with seed through a three-entry table folded into g, then a two-bit selector q
    * chooses which of m, g or e is adjusted before the final combine.
    */
   public int mixSeed(int n) {
       int m = seed ^ n;
       int h = Integer.reverse(m) ^ 0x368ad7c0;
       int[] t = new int[3];
       t[0] = h << (n & 31);
       t[1] = 915068864 >> (m & 31);
       t[2] = (h | h) ^ (h & 0xDE);
       int g = 915068864;
       for (int i = 0; i < t.length; i++) g ^= t[i] + g;
       int e = h - (h + m + (Integer.rotateRight(m, (seed & 31))));
       // The & 3 keeps q between 0 and 3: 1 updates m, 2 and 3 update g through the default case,
       // and 0 updates e.
       int q = Integer.rotateLeft(e, (e & 31)) & 3;
       if (q != 0) {
           switch (q) {
               case 1:
                   m = m + (((g | g) ^ (g & 0x70)) - (n * m));
                   break;
               default:
                   g -= (n | m) ^ m & 0x3CC;
           }
       } else e = e - (g ^ m);
       int f = e - (seed * g - (g >>> (g & 31)));
       int z = m + (Integer.highestOneBit(g) ^ f);
       return Integer.rotateLeft(g, 15) ^ z ^ f;
   }

   /**
    * Scrambles up to 32 bytes with state keyed by seed ^ seedArg; each byte sets mix and decides
    * whether c takes an extra rotation step.
    */
   public byte[] scrambleBytesSeeded(byte[] in, int seedArg) {
       if (in == null) in = new byte[0];
       int n = Math.min(in.length, 32);
       int a = seed ^ seedArg, b = Integer.reverseBytes(a) ^ 0x368ad8e6, c = 915069158;
       byte[] out = new byte[n];
       for (int i = 0; i < n; i++) {
           int t = in[i];
           int mix = a ^ b + t;
           if (Integer.rotateRight(mix, (seed & 31)) == t) c = (c ^ b * c + Integer.rotateLeft(c, (t & 31))) - (mix << (b & 31));
           else mix += seed + b;
           int s = seed;
           int d = c ^ (b - t ^ ((c | s) ^ c & 0x2AB));
           c = d ^ ((b + s) * 489 ^ (d ^ mix));
           b -= c + c + (mix - s);
           a = mix ^ mix >> (c & 31);
           int j = 4;
           // The body runs four times, with j going 4, 3, 2, 1, and each pass updates either b or
           // a.
           do {
               if (((a | b) ^ a & 0xFA) > j) b -= (b + c) * 451 + (a - b);
               else a -= a * a ^ a + c;
           } while (--j > 0);
           // The byte cast keeps only the low 8 bits of (rotateLeft(c, 15) + b) ^ a.
           out[i] = (byte) (Integer.rotateLeft(c, 15) + b ^ a);
       }
       return out;
   }

   /**
    * Splits the first min(s.length(), 64) characters into consecutive pieces and closes one after
    * any character whose mixed test value has its low three bits zero.
    */
   public List<String> splitByHash(String s) {
       if (s == null) s = "";
       int n = Math.min(s.length(), 64);
       int h1 = seed, h2 = Integer.bitCount(h1) ^ 915069133, h3 = 915069133;
       List<String> out = new ArrayList<String>();
       StringBuilder w = new StringBuilder();
       for (int i = 0; i < n; i++) {
           char ch = s.charAt(i);
           int p = h1 - ((Integer.highestOneBit(ch) ^ h1) - (Integer.lowestOneBit(seed) ^ h3));
           int q = h2 + seed * h3;
           int r = p ^ (q + p ^ Integer.rotateLeft(q, p & 31));
           for (int k = 0; k < 3; k++) {
               // Three rounds that shrink or rebuild h3 depending on how h3, shifted by the low
               // bits of q, compares with r.
               if (h3 >> (q & 31) < r) h3 -= (h3 >>> (r & 31)) + (h3 + q) * 141;
               else h3 = (h3 + q) * 831 + (r ^ r);
           }
           int base = seed;
           h1 = (q ^ base) + (q - q);
           h2 = q ^ (h3 - base ^ h3 * h3);
           w.append(ch);
           if (((Integer.rotateLeft(h3, 13) + h2 ^ h1) & 7) == 0) {
               out.add(w.toString());
               w.setLength(0);
           }
       }
       if (w.length() > 0) out.add(w.toString());
       return out;
   }

   /**
    * Buckets up to 32 ints into keys 0 to 3 in a TreeMap, so keys come back ascending and only
    * used keys appear. Each bucket stores x ^ s.
    */
   public Map<Integer, List<Integer>> groupMod4(int[] in) {
       if (in == null) in = new int[0];
       int n = Math.min(in.length, 32);
       int h = seed, s = Integer.bitCount(h) ^ 0x368ada9b, g = 915069595;
       Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
       for (int i = 0; i < n; i++) {
           int x = in[i];
           int p = s ^ Integer.rotateLeft(g, s & 31) + (h ^ s);
           s = (p + p) * 889 + (g << (h & 31));
           int r = 2;
           int q;
           // Runs twice, with r going 2 then 1, folding x into g each time.
           do {
               g -= (s + x) * 551;
               q = Integer.rotateLeft(s, seed & 31) - (Integer.highestOneBit(seed) ^ g);
           } while (--r > 0);
           h = Integer.rotateRight(s, q & 31);
           int idx = ((Integer.rotateLeft(g, 23) - s ^ h) & 0x7fffffff) % 4;
           List<Integer> b = m.get(idx);
           if (b == null) { b = new ArrayList<Integer>(); m.put(idx, b); }
           b.add(x ^ s);
       }
       return m;
   }

   /**
    * Hashes up to 64 positions of s into an int, keyed by seedX ^ seed, with three accumulators h,
    * g and z.
    */
   public int hashChars(String s, int seedX) {
       int h = seedX ^ seed, g = Integer.bitCount(h) ^ 0x368ad973, z = 915069299;
       if (s == null) s = "";
       int n = Math.min(s.length(), 64);
       for (int i = 0; i < n; i++) {
           s.charAt(i);
           h -= Integer.highestOneBit(h) ^ h;
           int t = g + (((h | g) ^ h & 0x22B) - Integer.rotateLeft(g, seed & 31));
           int k = 3;
           // Runs three times, with k going 3, 2, 1. The shift binds before >=, so z gains its own
           // rotation when h << shift is at least 7, and z * k otherwise.
           do {
               int shift = z & 31;
               z += h << shift >= 7 ? Integer.rotateLeft(z, shift) : z * k;
           } while (--k > 0);
           g = t + (h << (z & 31) ^ Integer.rotateRight(z, seed & 31));
       }
       return Integer.rotateLeft(z, 25) + g ^ h;
   }

   /**
    * Hashes the first min(s.length(), 64) characters read in reverse, keyed by seedX ^ seed; each
    * character drives a rotation of h and a multiply.
    */
   public int hashReversed(String s, int seedX) {
       int h = seedX ^ seed, g = Integer.reverse(h) ^ 0x368ad944, z = 915069252;
       if (s == null) s = "";
       int n = Math.min(s.length(), 64);
       for (int i = 0; i < n; i++) {
           char ch = s.charAt(n - 1 - i);
           h += z * h;
           int t = g - (Integer.rotateLeft(g, z & 31) + (g + z));
           int u = z * h - z * z;
           g = t ^ Integer.rotateLeft(h, ch & 31) - ((h | ch) ^ h & 0x8D);
           // Unless seed + g equals u, h absorbs the character; otherwise g does.
           if (seed + g != u) h ^= (h + ch) * 647 + (u + h) * 269;
           else g += g * ch ^ (u & 0x2E6 ^ (u | ch));
           // z is reset to h * ch on each round, so the last character read, at index 0, sets the
           // final z together with h.
           z = h * ch;
       }
       return Integer.rotateLeft(z, 10) ^ h ^ g;
   }
}
