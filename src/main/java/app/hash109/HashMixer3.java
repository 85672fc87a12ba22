/*
 * Turns ints, longs, strings, string maps, string arrays and int matrices into seeded hashes,
 * scrambled or sorted int arrays, bucket maps, tag counts, text pieces and match indexes. The
 * methods read the public mutable seed field but keep all their working state in local variables,
 * and none of them writes seed. Calls therefore share nothing but seed and can run in any order,
 * though changing seed between calls changes later results. Inputs are clamped before looping:
 * arrays to their first 32 elements, strings to their first 64 characters and matrices to 16 rows
 * by 16 columns, and null inputs act as empty ones. Several methods pack two 32-bit words into a
 * long, with one word in the high half and the unsigned bits of the other in the low half, and
 * mixWithHelper first runs its input through a MixHasher3 instance.
 */
package app.hash109;

import hashing.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer, string and collection mixing routines. Inputs are capped at
 * 32 elements, 64 characters or 16 x 16 matrix cells.
 */
public final class HashMixer3 {

 /** The seed. */
 public int seed = 201105;

 /** The key. */
 public final long key = 170726954L;

 /**
  * Returns running values, one per processed element: acc is XORed with a new packed term on each
  * pass, and out[i] keeps acc as it stands after element i, so out.length is min(values.length,
  * 32), or 0 for null.
  */
 public long[] mixLongs(int[] values) {
  int s = seed;
  int x = Integer.bitCount(s) ^ 0xa2d16f8;
  int n = values == null ? 0 : Math.min(values.length, 32);
  long[] out = new long[n];
  long acc = 0L;
  // The state in s and x carries through the loop, so each term depends on every earlier pass, and
  // dropping or reordering a pass changes all later entries.
  for (int i = 0; i < n; i++) {
   int v = values[i];
   int t = s ^ (x ^ s ^ (seed ^ s));
   int r = Integer.rotateLeft(t, x & 0x1f) + (Integer.reverseBytes(170727160) ^ 0xa2d16f8);
   s = t + (170727160 >> (seed & 0x1f));
   int m = 0xa2d16f8 | s;
   int u = r - ((m ^ 0x2b0) + (m ^ 0x2d0));
   int w = u - ((Integer.reverseBytes(170727160) ^ s) + (u + 170727160));
   int y = w - ((0xa2d16f8 | w) ^ 0x20);
   x = y + (y >> (s & 0x1f));
   // Shift binds tighter than XOR and mask, so this is (hi << 32) ^ (170727160 & 0xffffffffL).
   // Every term has the same low 32 bits, so the low half of acc alternates: it holds that
   // constant after one element and zero after two.
   acc ^= (long) (Integer.rotateLeft(170727160, 27) - x ^ s) << 32 ^ 170727160 & 0xffffffffL;
   out[i] = acc;
  }
  return out;
 }

 /**
  * Hashes the first 64 characters left to right, with k starting from salt ^ seed. Null or empty
  * text skips the loop, and the result then comes straight from the starting v, h and k.
  */
 public int hashString(String text, int salt) {
  int k = salt ^ seed;
  int rev = Integer.reverse(k);
  int v = 170726980;
  int h = rev ^ 0xa2d1644;
  String s = text == null ? "" : text;
  int n = Math.min(s.length(), 64);
  for (int i = 0; i < n; i++) {
   // probe is rebuilt for each character from v, k and c, and its three entries are folded into t
   // in order. The current character reaches t through probe[1] and probe[2].
   int[] probe = new int[3];
   char c = s.charAt(i);
   int t = h - ((v ^ h) - (h ^ k));
   probe[0] = (v | k) ^ v & 0xf;
   probe[1] = v * c;
   probe[2] = (k + c) * 333;
   for (int j = 0; j < 3; j++) {
    t ^= t * t - ((probe[j] | v) ^ v & 0x16c);
   }
   // k, v and h are updated in this order, and each step uses values already changed earlier in
   // the same pass. The new k feeds the new h two steps later, so reordering these steps changes
   // the hash.
   k ^= (seed + t) * 743;
   v ^= Integer.lowestOneBit(v) ^ v ^ (t ^ c);
   h = t + ((Integer.lowestOneBit(seed) ^ k) + (v + k) * 83);
   int km = k | k;
   // Precedence makes the test ((k & 0xed) ^ km) > 22. The rotate branch rewrites only k and the
   // other branch only h, so the branch taken changes the state carried into the next character.
   if ((k & 0xed ^ km) > 22) {
    k = Integer.rotateRight(k + (Integer.rotateRight(v, k & 0x1f) - (km ^ k & 0x3da)), c & 0x1f);
   } else {
    h ^= Integer.reverseBytes(h) ^ k;
   }
  }
  // Evaluated as (rotateLeft(v, 8) - h) ^ k, since subtraction binds tighter than XOR.
  return Integer.rotateLeft(v, 8) - h ^ k;
 }

 /**
  * Produces one scrambled int per element position, with out.length equal to min(values.length,
  * 32). x and s carry from element to element, while k keeps its starting value throughout.
  */
 public int[] scrambleInts(int[] values) {
  int s = seed;
  int rev = Integer.reverse(s);
  int x = 170727944;
  int k = rev ^ 0xa2d1a08;
  int n = values == null ? 0 : Math.min(values.length, 32);
  int[] out = new int[n];
  for (int i = 0; i < n; i++) {
   int v = values[i];
   int t = x ^ (k + x) * 985;
   int u = t ^ (Integer.reverseBytes(t) ^ k);
   int w = u + (u - u);
   x = w + (Integer.rotateRight(k, w & 0x1f) ^ s - seed);
   // Three rounds test the rotated x. A value of at most 23 replaces x with a rotation of k;
   // otherwise s ^= s sets s to zero. This is the only place s changes, so once cleared it stays
   // zero for all later elements.
   for (int j = 0; j < 3; j++) {
    if (Integer.rotateLeft(x, k & 0x1f) <= 23) {
     x = Integer.rotateLeft(k, x & 0x1f);
    } else {
     s ^= s;
    }
   }
   // Read as (rotateLeft(x, 23) + k) ^ s.
   out[i] = Integer.rotateLeft(x, 23) + k ^ s;
  }
  return out;
 }

 /** Sorts the mixed values in descending order when {@code descending} is set. */
 public int[] sortScrambled(int[] values, boolean descending) {
  int s = seed;
  int rev = Integer.reverse(s);
  int x = 170727728;
  int k = rev ^ 0xa2d1930;
  int n = values == null ? 0 : Math.min(values.length, 32);
  int[] out = new int[n];
  // The first pass mixes each input into out[i]. The two low bits of ((t & 0x3e2) ^ tk) pick one
  // of four updates: case 0 changes x, and the other cases change k.
  for (int i = 0; i < n; i++) {
   int v = values[i];
   int t = s ^ (k + v) * 741 - (s ^ s);
   k += x ^ t ^ (x ^ k);
   int tk = t | k;
   int rounds = 2;
   switch ((t & 0x3e2 ^ tk) & 3) {
    case 0:
     x ^= x + k + (x - x);
     break;
    case 1:
     k -= k - v + (tk ^ k & 0xa4);
     break;
    case 2:
     k ^= v + k;
     break;
    case 3:
     k -= (x | k) ^ (x & 0x3a0);
     break;
    default:
     k -= (k - t) ^ (Integer.highestOneBit(x) ^ k);
     break;
   }
   s = t - t * t + Integer.rotateLeft(x, x & 0x1f);
   // The do-while body runs exactly twice, with rounds equal to 2 and then 1, because the
   // decrement happens in the condition after each pass.
   do {
    if (Integer.rotateLeft(k, seed & 0x1f) == s) {
     x = s * k;
    } else {
     k ^= (k >> (rounds & 0x1f)) + ((k | rounds) ^ k & 0x83);
    }
   } while (--rounds > 0);
   out[i] = Integer.rotateLeft(x, 14) + k ^ s;
  }
  // Selection sort over the mixed values. For each slot i it scans the rest for the smallest
  // value, or the largest when descending, and swaps it in; min names whichever extreme is being
  // sought. With n at most 32 this takes at most 496 comparisons.
  for (int i = 0; i < n; i++) {
   int min = i;
   for (int j = i + 1; j < n; j++) {
    boolean better = descending ? out[j] > out[min] : out[j] < out[min];
    if (better) {
     min = j;
    }
   }
   // The swap also runs when min equals i, and in that case it leaves the array unchanged.
   int tmp = out[i];
   out[i] = out[min];
   out[min] = tmp;
  }
  return out;
 }

 /**
  * Maps each of the first 64 characters to exactly one output character, so the result length is
  * min(text.length(), 64), and null gives an empty string.
  */
 public String encodeChars(String text) {
  int s = seed;
  int rb = Integer.reverseBytes(s);
  int x = 170727763;
  int k = rb ^ 0xa2d1953;
  String t = text == null ? "" : text;
  int n = Math.min(t.length(), 64);
  StringBuilder sb = new StringBuilder();
  for (int i = 0; i < n; i++) {
   int[] parts = new int[4];
   char c = t.charAt(i);
   parts[0] = (s | s) ^ s & 0xac;
   parts[1] = k + c;
   parts[2] = (x + seed) * 869;
   parts[3] = (seed | k) ^ k & 0x15c;
   // All four parts are folded into x against the same rotated s. parts[1], which holds k + c, is
   // where the current character first enters the state.
   for (int j = 0; j < 4; j++) {
    x ^= Integer.rotateLeft(s, seed & 0x1f) + (k - parts[j]);
   }
   x += k - c + (k ^ seed);
   s -= x - seed ^ (c + s) * 243;
   Integer.rotateRight(x, x & 0x1f);
   // Subtraction binds first, and s ^ s cancels, so this sets k to s - x.
   k = s ^ s ^ s - x;
   // Masking with 0x3f keeps 0..63, and adding 32 puts the code in 32..95, the ASCII run from
   // space to underscore. For example, a masked value of 33 gives 65, the letter A.
   int code = ((Integer.rotateLeft(x, 1) ^ s ^ k) & 0x3f) + 32;
   sb.append((char) code);
  }
  return sb.toString();
 }

 /**
  * Returns the index of the last element whose derived value equals target, or -1 if none matches.
  * The loop never exits early, so a later match overwrites an earlier one and every element up to
  * the cap is mixed.
  */
 public int indexOfMatch(int[] values, int target) {
  int k = seed ^ target;
  Integer.reverse(k);
  int n = values == null ? 0 : Math.min(values.length, 32);
  int x = 170727507;
  int match = -1;
  for (int i = 0; i < n; i++) {
   int v = values[i];
   int t = (x | v) ^ x & 0xfb;
   if ((t ^ t) >= 1) {
    k -= t * k;
   } else {
    t = Integer.rotateRight(t, x & 0x1f) - seed * x;
   }
   int u = x - x * v;
   // Shift binds tighter than AND, so the selector is (u >> (u & 0x1f)) & 3 and always falls in
   // 0..3.
   switch (u >> (u & 0x1f) & 3) {
    case 0:
     t ^= u + k;
     break;
    case 1:
     u -= Integer.rotateLeft(u, k & 0x1f);
     break;
    case 2:
     t = k - seed ^ Integer.rotateLeft(u, seed & 0x1f);
     break;
    case 3:
     t += (v + u) * 729 - u * t;
     break;
    default:
     u -= t ^ k;
     break;
   }
   // x feeds the next element's t and u. The value compared for element i therefore depends on all
   // elements before it, not on v alone.
   x = u + u + seed * k;
   // The compared value is (rotateLeft(x, 18) + t) ^ k.
   if ((Integer.rotateLeft(x, 18) + t ^ k) == target) {
    match = i;
   }
  }
  return match;
 }

 /**
  * Splits the first 64 characters into consecutive pieces in their original order. Joining the
  * returned list gives back that prefix, and null or empty text gives an empty list.
  */
 public List<String> splitChunks(String text) {
  int s = seed;
  int rb = Integer.reverseBytes(s);
  int x = 170727843;
  int k = rb ^ 0xa2d19a3;
  String t = text == null ? "" : text;
  int n = Math.min(t.length(), 64);
  List<String> chunks = new ArrayList<>();
  StringBuilder sb = new StringBuilder();
  for (int i = 0; i < n; i++) {
   char c = t.charAt(i);
   // s - k & 3 means (s - k) & 3. Values 2 and 3 both reach default and leave the state as it is.
   switch (s - k & 3) {
    case 0:
     Integer.rotateRight(s, x & 0x1f);
     break;
    case 1:
     x -= k + k;
     break;
    default:
     break;
   }
   int m = (x | s) ^ x & 0x395;
   k = m - (m << (x & 0x1f));
   for (int j = 0; j < 3; j++) {
    s = s + (Integer.rotateRight(x, seed & 0x1f) - (s >> (s & 0x1f))) + Integer.rotateLeft(x, k & 0x1f);
   }
   sb.append(c);
   // A piece closes when the low two bits of (rotateLeft(x, 16) + k) ^ s are both zero. The
   // current character is already appended, so it ends that piece and no piece is ever empty.
   if (((Integer.rotateLeft(x, 16) + k ^ s) & 3) == 0) {
    chunks.add(sb.toString());
    sb = new StringBuilder();
   }
  }
  // Characters after the last boundary are flushed here, so none are dropped. If the final
  // character closed a piece, sb is empty and nothing extra is added.
  if (sb.length() > 0) {
   chunks.add(sb.toString());
  }
  return chunks;
 }

 /**
  * Copies each entry into a new insertion-ordered map under prefix + key + a hex mix. Null keys
  * and values become the text null through String.valueOf, a null prefix acts as empty, and a null
  * map returns an empty map.
  */
 public Map<String, String> rekeyMap(Map<String, String> in,
   String prefix) {
  int s = seed;
  int rb = Integer.reverseBytes(s);
  int x = 170727912;
  int k = rb ^ 0xa2d19e8;
  Map<String, String> out = new LinkedHashMap<>();
  if (in == null) {
   return out;
  }
  String p = prefix == null ? "" : prefix;
  for (Map.Entry<String, String> e : in.entrySet()) {
   String key = String.valueOf(e.getKey());
   int h = key.hashCode();
   // x, s and k carry from entry to entry. A key's suffix therefore depends on its position in the
   // input's iteration order, not only on the key.
   int t = Integer.rotateLeft(x, x & 0x1f) - ((s | h) ^ s & 0x1f0);
   int u = t - Integer.rotateRight(t, h & 0x1f);
   k = seed + k - Integer.rotateLeft(u, k & 0x1f);
   x = (u + k) * 657;
   for (int j = 0; j < 2; j++) {
    s -= s * h - (k ^ s);
    x = (s + s) * 297 - x * k;
   }
   // If two entries produce the same output key, the later put replaces the earlier value.
   // Integer.toHexString prints a negative int as the eight hex digits of its two's-complement
   // bits, so -1 becomes ffffffff, while small positives have no leading zeros.
   out.put(p + key + Integer.toHexString(Integer.rotateLeft(x, 25) ^ s ^ k),
     String.valueOf(e.getValue()));
  }
  return out;
 }

 /**
  * Mixes one int with seed in a fixed straight-line sequence with no loops, so equal m and seed
  * always give the same result.
  */
 public int mixInt(int m) {
  int k = seed ^ m;
  int rev = Integer.reverse(k);
  int x = 170727937;
  int h = rev ^ 0xa2d1a01;
  int rr = Integer.rotateRight(k, h & 0x1f);
  int sh = k & 0x1f;
  int t = rr - Integer.rotateLeft(h, sh);
  int u = t + (Integer.rotateLeft(t, sh) + (170727937 + m));
  int w = k ^ 341455874 + (170727937 >> (seed & 0x1f));
  int y = w - (w + w);
  if ((Integer.highestOneBit(170727937) ^ 0xa2d1a01) <= 170727937) {
   x = 170727937 - (Integer.lowestOneBit(u) ^ u) + (y + y);
  } else {
   y -= (seed + y) * 309;
  }
  int z;
  // (u | u) is u, so the test is (u ^ (u & 0x2ea)) == y. That clears the mask bits of u before
  // comparing it with y.
  if (((u | u) ^ u & 0x2ea) == y) {
   z = y + (u + y + (x + x));
  } else {
   z = y - (u ^ y);
  }
  // Evaluated as (rotateLeft(...) + u) ^ z. Inside the rotate, z >>> (z & 0x1f) is shifted before
  // it is XORed with the rotated x.
  return Integer.rotateLeft(x + (Integer.rotateRight(x, m & 0x1f) ^ z >>> (z & 0x1f)), 23) + u ^ z;
 }

 /**
  * Groups up to 32 values, read from last to first, into buckets 0..13. Each stored entry is v ^ k
  * with the k current at that step, not the raw value, and only buckets that received a value
  * appear as keys.
  */
 public Map<Integer, List<Integer>> bucketByHash(int[] values) {
  int s = seed;
  int rev = Integer.reverse(s);
  int x = 170727358;
  int k = rev ^ 0xa2d17be;
  int n = values == null ? 0 : Math.min(values.length, 32);
  // A TreeMap returns the bucket numbers in ascending order when iterated.
  Map<Integer, List<Integer>> buckets = new TreeMap<>();
  for (int i = 0; i < n; i++) {
   int v = values[(n - 1) - i];
   k = s - (k - (s + x) * 299) + (x + x);
   s -= k * 471;
   x = x + (seed ^ s) + (Integer.bitCount(v) ^ s);
   // Clearing the sign bit before % 14 keeps the bucket in 0..13. For example, a mix of -1 becomes
   // 2147483647, which leaves remainder 1.
   int bucket = ((Integer.rotateLeft(x, 18) ^ s ^ k) & 0x7fffffff) % 14;
   List<Integer> list = buckets.get(bucket);
   if (list == null) {
    list = new ArrayList<>();
    buckets.put(bucket, list);
   }
   list.add(v ^ k);
  }
  return buckets;
 }

 /**
  * Folds up to 32 longs, read from last to first, into one packed long. A null or empty array
  * returns the pack of the starting x, k and s.
  */
 public long foldLongs(long[] values) {
  int s = seed;
  int rb = Integer.reverseBytes(s);
  int x = 170727352;
  int k = rb ^ 0xa2d17b8;
  int n = values == null ? 0 : Math.min(values.length, 32);
  for (int i = 0; i < n; i++) {
   long v = values[(n - 1) - i];
   // Each long is reduced to an int by XORing its two halves; for example, 0x0000000100000002L
   // gives 2 ^ 1 = 3.
   int vi = (int) (v ^ (v >>> 32));
   int t = k ^ (Integer.highestOneBit(seed) ^ k) - (Integer.reverseBytes(vi) ^ k);
   int u = t >>> (vi & 0x1f) ^ (Integer.reverseBytes(vi) ^ t);
   int w = x + (seed + u) * 939;
   k = u - ((u | s) ^ u & 0x306);
   // j runs 3, 2, 1, 0. Because (k + j) * 265 can wrap around, the branch taken depends on the
   // 32-bit product, not only on the sign of k.
   for (int j = 3; j >= 0; j--) {
    if ((k + j) * 265 > 19) {
     k -= Integer.lowestOneBit(s) ^ w;
    } else {
     w += (k >> (s & 0x1f)) + ((w | s) ^ w & 0x7f);
    }
   }
   x = w + ((Integer.highestOneBit(vi) ^ w) + ((k | k) ^ k & 0x3cd));
  }
  // Precedence gives (hi << 32) ^ (x & 0xffffffffL), with hi = (rotateLeft(x, 18) + k) ^ s. The
  // mask keeps a negative x from sign-extending into the high half.
  return (long) (Integer.rotateLeft(x, 18) + k ^ s) << 32 ^ x & 0xffffffffL;
 }

 /**
  * Hashes the first 64 characters from the last to the first. k starts at salt ^ seed, and h is
  * derived from the bit count of k.
  */
 public int hashStringReverse(String text, int salt) {
  int k = salt ^ seed;
  int bc = Integer.bitCount(k);
  int v = 170726975;
  int h = bc ^ 0xa2d163f;
  String s = text == null ? "" : text;
  int n = Math.min(s.length(), 64);
  for (int i = 0; i < n; i++) {
   char c = s.charAt((n - 1) - i);
   int t = v + (k >>> (h & 0x1f));
   if (k - t > 9) {
    k += (k | k) ^ k & 0x1b8;
   } else {
    h -= h - t + (Integer.lowestOneBit(t) ^ k);
   }
   h += (h >> (t & 0x1f)) - ((t | c) ^ t & 0x1d7);
   int u;
   // Doubling t may overflow. The squaring branch runs only when that doubled value is below the
   // character's code.
   if (t + t < c) {
    u = t - (h - h);
    k = k * k ^ h * h;
   } else {
    u = t ^ k - k + seed * h;
   }
   v = u - ((c ^ k) - ((k | k) ^ k & 0x1d2));
  }
  // Evaluated as (rotateLeft(v, 28) - h) ^ k.
  return Integer.rotateLeft(v, 28) - h ^ k;
 }

 /**
  * Walks at most 16 rows and, in each, at most 16 cells from the last column to the first,
  * skipping null rows. Ragged rows work because each row uses its own length.
  */
 public long hashMatrix(int[][] matrix) {
  int s = seed;
  int rev = Integer.reverse(s);
  int x = 170727039;
  int k = rev ^ 0xa2d167f;
  int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
  for (int r = 0; r < rows; r++) {
   int[] row = matrix[r];
   if (row == null) {
    continue;
   }
   int cols = Math.min(row.length, 16);
   for (int c = 0; c < cols; c++) {
    int v = matrix[r][(cols - 1) - c];
    // Read as ((s | seed) ^ (s & 0x282)) > s. The first branch replaces s with s ^ (s + s) and
    // then sets k to the square of that new s.
    if (((s | seed) ^ s & 0x282) > s) {
     s ^= s + s;
     k = s * s;
    } else {
     x ^= (k + x) * 141;
    }
    int t = x + (s + v ^ (k + s) * 591);
    s = ((t | seed) ^ t & 0x133) - (v + k);
    x = (t | k) ^ k & 0x9c ^ ((s | s) ^ s & 0xa7);
   }
  }
  // High half is (rotateLeft(x, 15) + k) ^ s; low half is the unsigned bits of x.
  return (long) (Integer.rotateLeft(x, 15) + k ^ s) << 32 ^ x & 0xffffffffL;
 }

 /**
  * Scans every element and keeps the last index whose value (rotateLeft(x, 30) + h) ^ k equals
  * target, or -1. h and k carry between elements.
  */
 public int indexOfMatchMixed(int[] values, int target) {
  int k = seed ^ target;
  int bc = Integer.bitCount(k);
  int x = 170727365;
  int h = bc ^ 0xa2d17c5;
  int n = values == null ? 0 : Math.min(values.length, 32);
  int match = -1;
  for (int i = 0; i < n; i++) {
   int v = values[i];
   k += (h >> (h & 0x1f)) - ((seed | k) ^ k & 0x12c);
   int t = x + (h ^ seed) - (k >> (v & 0x1f));
   // j runs 3, 2, 1, 0. On the last pass, with j equal to 0, the test becomes 0 >= k.
   for (int j = 3; j >= 0; j--) {
    if (t * j >= k) {
     h += t ^ t;
    } else {
     k += Integer.lowestOneBit(k) ^ t;
    }
   }
   int tk = t | k;
   // Precedence gives ((t & 0x353) ^ tk) == 9.
   if ((t & 0x353 ^ tk) == 9) {
    k += t * h;
   } else {
    h ^= (tk ^ k & 0xb6) - (h + t);
   }
   x = t + (Integer.reverseBytes(seed) ^ h);
   if ((Integer.rotateLeft(x, 30) + h ^ k) == target) {
    match = i;
   }
  }
  return match;
 }

 /**
  * Passes m through mixBits of a new MixHasher3 before mixing it with seed. The replaced m is also
  * used later, in the shift of case 0 and the updates of cases 2 and 3.
  */
 public int mixWithHelper(int m) {
  MixHasher3 h = new MixHasher3();
  m = h.mixBits(m);
  int k = seed ^ m;
  int t = Integer.rotateLeft(k, (Integer.bitCount(k) ^ 0xa2d1701) & 0x1f) ^ Integer.reverse(k);
  int a = 0xa2d1701 ^ (t >> (t & 0x1f) ^ ((0xa2d1701 | t) ^ 0x101));
  int u = t ^ k * k;
  // The selector is masked to 0..3, so one of the four cases runs. Case 2 changes only k, and case
  // 3 changes only a.
  switch ((Integer.lowestOneBit(k) ^ a) & 3) {
   case 0:
    u = a + k - (a << (m & 0x1f));
    break;
   case 1:
    u = a ^ Integer.reverseBytes(seed);
    break;
   case 2:
    k ^= m * k;
    break;
   case 3:
    a = a - m ^ (a ^ k);
    break;
   default:
    u += k + u;
    break;
  }
  // This loop runs once, with j equal to 0.
  for (int j = 0; j < 1; j++) {
   if (Integer.rotateRight(a, j & 0x1f) < j) {
    k -= u - u;
   } else {
    a -= k ^ j;
   }
  }
  // Read as (rotateLeft(a, 8) + u) ^ k.
  return Integer.rotateLeft(a, 8) + u ^ k;
 }

 /**
  * Folds up to 32 longs, in order, into one packed long. Each long is first reduced to vi by
  * XORing its upper and lower halves.
  */
 public long foldLongArray(long[] values) {
  int s = seed;
  int bc = Integer.bitCount(s);
  int x = 170727300;
  int k = bc ^ 0xa2d1784;
  int n = values == null ? 0 : Math.min(values.length, 32);
  for (int i = 0; i < n; i++) {
   long v = values[i];
   int vi = (int) (v ^ (v >>> 32));
   int t = s - (Integer.rotateLeft(s, x & 0x1f) + (Integer.lowestOneBit(vi) ^ s));
   x = t * k;
   // (t ^ vi) & 3 chooses among four updates: cases 0 and 1 change t, and cases 2 and 3 change x.
   switch ((t ^ vi) & 3) {
    case 0:
     t += x ^ k ^ x - k;
     break;
    case 1:
     t += Integer.reverseBytes(seed) ^ k;
     break;
    case 2:
     x += Integer.bitCount(k) ^ k;
     break;
    case 3:
     x += (x ^ t) + (k - x);
     break;
    default:
     t ^= Integer.bitCount(k) ^ k;
     break;
   }
   // Read as ((seed | k) ^ (k & 0x7e)) <= vi. In the first branch k becomes x ^ x, which is zero,
   // so k starts from zero for the next element.
   if (((seed | k) ^ k & 0x7e) <= vi) {
    k = x ^ x;
    t -= k * vi ^ (t ^ vi);
   } else {
    k -= t * t + Integer.rotateLeft(x, k & 0x1f);
   }
   s = t ^ (vi + t) * 275 - (t ^ x);
  }
  // High half is (rotateLeft(x, 17) + k) ^ s; low half is the unsigned bits of x.
  return (long) (Integer.rotateLeft(x, 17) + k ^ s) << 32 ^ x & 0xffffffffL;
 }

 /**
  * Hashes the first 64 characters from the last one back to the first, with k starting at salt ^
  * seed.
  */
 public int hashStringForward(String text, int salt) {
  int k = salt ^ seed;
  int rb = Integer.reverseBytes(k);
  int v = 170727780;
  int h = rb ^ 0xa2d1964;
  String s = text == null ? "" : text;
  int n = Math.min(s.length(), 64);
  for (int i = 0; i < n; i++) {
   char c = s.charAt((n - 1) - i);
   // k is updated unless k + seed equals h; when they are equal, k is left unchanged for this
   // character.
   if (k + seed != h) {
    k += (c + v) * 507 - k * k;
   } else {
    Integer.rotateRight(h, seed & 0x1f);
   }
   // h is rebuilt from seed, v and k, not from its old value. The old h is read only by the k +
   // seed != h test above.
   h = ((seed | v) ^ v & 0x11c) - (k + k) * 931;
   int t = v - ((v + k) * 897 ^ ((h | k) ^ h & 0x35));
   v = t - (t >>> (k & 0x1f));
  }
  // Evaluated as (rotateLeft(v, 10) + h) ^ k.
  return Integer.rotateLeft(v, 10) + h ^ k;
 }

 /**
  * Buckets up to 32 values, in input order, into keys 0..12 of a TreeMap, storing v ^ k for each
  * value.
  */
 public Map<Integer, List<Integer>> bucketByHashMod13(int[] values) {
  int s = seed;
  int rb = Integer.reverseBytes(s);
  int x = 170727356;
  int k = rb ^ 0xa2d17bc;
  int n = values == null ? 0 : Math.min(values.length, 32);
  Map<Integer, List<Integer>> buckets = new TreeMap<>();
  for (int i = 0; i < n; i++) {
   int v = values[i];
   int t = x + k;
   int u = k ^ t * 97 + t;
   int w = u + (u << (s & 0x1f));
   for (int j = 0; j < 3; j++) {
    s ^= seed * w;
    w -= (s ^ w) - (Integer.lowestOneBit(s) ^ x);
   }
   k = w ^ (x ^ Integer.highestOneBit(s));
   int y;
   // The branch where v enters y is taken only when s ^ seed equals 27.
   if ((s ^ seed) != 27) {
    y = s - seed * k;
   } else {
    y = s ^ (k ^ s ^ s + v);
   }
   x = Integer.rotateLeft(k, k & 0x1f);
   s = y ^ (k - seed ^ y - y);
   // Clearing the sign bit before % 13 gives 0..12. For example, a mix of -1 becomes 2147483647,
   // which leaves remainder 10.
   int bucket = ((Integer.rotateLeft(x, 14) + k ^ s) & 0x7fffffff) % 13;
   List<Integer> list = buckets.get(bucket);
   if (list == null) {
    list = new ArrayList<>();
    buckets.put(bucket, list);
   }
   list.add(v ^ k);
  }
  return buckets;
 }

 /**
  * Returns one transformed int per element position, with out.length equal to min(values.length,
  * 32). s, x and k carry from one element to the next.
  */
 public int[] transformInts(int[] values) {
  int s = seed;
  int rev = Integer.reverse(s);
  int x = 170726967;
  int k = rev ^ 0xa2d1637;
  int n = values == null ? 0 : Math.min(values.length, 32);
  int[] out = new int[n];
  for (int i = 0; i < n; i++) {
   int v = values[i];
   int t = k + (k * s - (k - v)) - (seed ^ x);
   int u;
   // x ^ x is zero, so this branch runs only while s is zero.
   if ((x ^ x) == s) {
    s += Integer.rotateLeft(s, x & 0x1f);
    t = s >>> (s & 0x1f);
    u = s * s;
   } else {
    u = Integer.rotateLeft(x, s & 0x1f);
   }
   int w = t - u;
   int y = x + s;
   // y * 329 may overflow, and & 3 keeps only its two low bits to choose among the four cases.
   switch (y * 329 & 3) {
    case 0:
     w = Integer.rotateLeft(x, v & 0x1f) + ((s | s) ^ s & 0x20a);
     break;
    case 1:
     s = (Integer.reverse(x) ^ x) + (w >>> (seed & 0x1f));
     break;
    case 2:
     x ^= Integer.rotateLeft(s, x & 0x1f) ^ x - w;
     break;
    case 3:
     s ^= (s | x) ^ s & 0x268 ^ x * s;
     break;
    default:
     x ^= y * 5;
     break;
   }
   k = w ^ Integer.bitCount(x);
   // XOR is evaluated left to right here, giving rotateLeft(x, 1) ^ s ^ k.
   out[i] = Integer.rotateLeft(x, 1) ^ s ^ k;
  }
  return out;
 }

 /**
  * Folds up to 32 longs, in order, into one packed long, reducing each to vi by XORing its halves.
  */
 public long mixLongsAlt(long[] values) {
  int s = seed;
  int rb = Integer.reverseBytes(s);
  int x = 170727483;
  int k = rb ^ 0xa2d183b;
  int n = values == null ? 0 : Math.min(values.length, 32);
  for (int i = 0; i < n; i++) {
   long v = values[i];
   int vi = (int) (v ^ (v >>> 32));
   // The x terms cancel even when the sum overflows, so t is always -seed.
   int t = x - (seed + x);
   for (int j = 0; j < 4; j++) {
    if (Integer.rotateLeft(s, s & 0x1f) != t) {
     k -= s ^ t;
    } else {
     s = (k | t) ^ k & 0x351;
    }
   }
   int u;
   // vi enters the state only through this comparison. It decides whether k is re-rotated and
   // which formula gives u.
   if ((vi ^ k) <= k) {
    k ^= Integer.rotateLeft(k, s & 0x1f) - ((t | seed) ^ t & 0x52);
    u = s ^ seed;
   } else {
    u = seed ^ t;
   }
   int w = ((k ^ u) + t) * 55 + (seed ^ t);
   x = t + Integer.rotateRight(w, t & 0x1f);
   k = w + (Integer.highestOneBit(w) ^ x) - (x - seed);
  }
  // High half is (rotateLeft(x, 25) - k) ^ s; low half is the unsigned bits of x.
  return (long) (Integer.rotateLeft(x, 25) - k ^ s) << 32 ^ x & 0xffffffffL;
 }

 /**
  * Scans every element and returns the last index whose value (rotateLeft(x, 10) + h) ^ k equals
  * target, or -1. The target also seeds k through seed ^ target.
  */
 public int locateMatch(int[] values, int target) {
  int k = seed ^ target;
  int rb = Integer.reverseBytes(k);
  int x = 170727078;
  int h = rb ^ 0xa2d16a6;
  int n = values == null ? 0 : Math.min(values.length, 32);
  int match = -1;
  for (int i = 0; i < n; i++) {
   int v = values[i];
   int t = h + (h + seed) * 503;
   // x takes in v only when the rotated k is below t; otherwise v does not change x at this step.
   if (Integer.rotateLeft(k, seed & 0x1f) < t) {
    t = x >> (v & 0x1f) ^ (x + x) * 645;
    x ^= Integer.reverseBytes(v) ^ t;
   }
   int u = (x + x) * 723;
   // j runs 2, 1, 0, and lowestOneBit(j) is 2, 1 and 0 on those passes.
   for (int j = 2; j >= 0; j--) {
    if ((Integer.lowestOneBit(j) ^ u) >= u) {
     t -= Integer.rotateLeft(u, u & 0x1f);
    } else {
     x = x + u ^ (Integer.lowestOneBit(seed) ^ t);
    }
   }
   h = (Integer.highestOneBit(v) ^ t) - (t + t) * 271;
   k = u + ((x | h) ^ x & 0x3a3 ^ ((x | x) ^ x & 0x97));
   if ((Integer.rotateLeft(x, 10) + h ^ k) == target) {
    match = i;
   }
  }
  return match;
 }

 /**
  * Scrambles one int with seed in a fixed sequence: a three-round XOR, a switch on two bits of u,
  * and a final squaring mix.
  */
 public int scrambleInt(int m) {
  int k = seed ^ m;
  int h = Integer.bitCount(k) ^ 0xa2d1927;
  int t = k ^ 0xa2d1927;
  int u = h - (t - (k >> (h & 0x1f)));
  // XORing u with the same t three times leaves u ^ t, since two of the XORs cancel.
  for (int j = 0; j < 3; j++) {
   u ^= t;
  }
  int w = 0xa2d1927 ^ u - k + k * k;
  // Case 0 sets w to zero. A selector of 3 reaches default, which leaves every value unchanged.
  switch (u >>> (u & 0x1f) & 3) {
   case 0:
    w -= w;
    break;
   case 1:
    k = Integer.rotateLeft(u, w & 0x1f) ^ (seed ^ u);
    break;
   case 2:
    k += (m ^ k) - (w ^ k);
    break;
   default:
    break;
  }
  int y = w * w ^ k * k;
  return y ^ (k ^ (y >>> (seed & 0x1f) ^ (w ^ y)) ^ Integer.rotateLeft(w, 21));
 }

 /**
  * Copies entries in iteration order under prefix + key + a hex suffix that depends only on x and
  * seed. x changes only when sel is 3, so every entry before the first such entry gets the same
  * suffix.
  */
 public Map<String, String> rekeyMapShifted(Map<String, String> in,
   String prefix) {
  int x = Integer.reverse(seed) ^ 0xa2d19ac;
  Map<String, String> out = new LinkedHashMap<>();
  if (in == null) {
   return out;
  }
  String p = prefix == null ? "" : prefix;
  for (Map.Entry<String, String> e : in.entrySet()) {
   String key = String.valueOf(e.getKey());
   int h = key.hashCode();
   int sh = x & 0x1f;
   int t = x - h - (170727852 >>> sh);
   // Read as (t - 170727852) & 3, which gives 0..3.
   int sel = t - 170727852 & 3;
   if (sel == 1) {
    Integer.rotateLeft(t, sh);
   } else if (sel == 3) {
    x -= t - h;
   }
   int d = 170727852 - seed;
   out.put(p + key + Integer.toHexString(Integer.rotateLeft(170727852, 22) + x ^ d),
     String.valueOf(e.getValue()));
  }
  return out;
 }

 /**
  * Returns 14 counters filled from the first 64 characters, read last to first. Each character
  * adds between 1 and 4 to one counter, so the counters sum to between n and 4n, and null or empty
  * text gives all zeros.
  */
 public int[] charHistogram(String text) {
  int s = seed;
  int x = 0xa2d1880 ^ Integer.reverseBytes(s);
  String t = text == null ? "" : text;
  int n = Math.min(t.length(), 64);
  int[] counts = new int[14];
  for (int i = 0; i < n; i++) {
   s -= t.charAt((n - 1) - i) ^ s;
   x -= s * seed;
   int d = seed ^ s;
   for (int j = 0; j < 4; j++) {
    s -= (seed + s) * 373 + Integer.rotateRight(x, d & 0x1f);
    x -= Integer.rotateLeft(x, seed & 0x1f);
   }
   // The index clears the sign bit before % 14 to stay in 0..13. The increment (x & 3) + 1 uses
   // the x left after the four rounds.
   counts[((Integer.rotateLeft(d, 14) + x ^ s) & 0x7fffffff) % 14] += (x & 3) + 1;
  }
  return counts;
 }

 /**
  * Mixes one int with seed through a three-round branch, two rotations and a final combine.
  */
 public int mixIntRotated(int m) {
  int k = seed ^ m;
  int h = 0xa2d18e3 ^ Integer.reverse(k);
  int t = h + (h + k);
  int u = seed * t;
  for (int j = 0; j < 3; j++) {
   if (t << (j & 0x1f) >= k) {
    k ^= u ^ k;
   } else {
    u -= seed ^ k ^ u + u;
   }
  }
  int[] shifts = {(u | u) ^ u & 0x1d0, seed + u};
  // Each pass rotates the same t and overwrites u. Only the rotation by shifts[1] & 0x1f survives,
  // that is (seed + u) & 0x1f with u taken before this loop.
  for (int j = 0; j < 2; j++) {
   u = Integer.rotateRight(t, shifts[j] & 0x1f);
  }
  int w = (t << (t & 0x1f) ^ (Integer.highestOneBit(k) ^ u)) - (u - m);
  // Read as (rotateLeft(u, 25) + w) ^ k.
  return Integer.rotateLeft(u, 25) + w ^ k;
 }

 /**
  * Hashes the first 64 characters from last to first. Each character yields three rotation amounts
  * from t, u and c, and these are folded into v.
  */
 public int hashStringMixed(String text, int salt) {
  int k = salt ^ seed;
  int rb = Integer.reverseBytes(k);
  int v = 170727771;
  int h = rb ^ 0xa2d195b;
  String s = text == null ? "" : text;
  int n = Math.min(s.length(), 64);
  for (int i = 0; i < n; i++) {
   int[] parts = new int[3];
   char c = s.charAt((n - 1) - i);
   v = (v ^ k) + (h ^ seed);
   int t = k + (((v | seed) ^ v & 0x2c8) - (Integer.bitCount(seed) ^ k));
   int u = h ^ t * c - (t + c) * 9;
   parts[0] = Integer.rotateLeft(t, v & 0x1f);
   parts[1] = u ^ c;
   parts[2] = t >>> (c & 0x1f);
   for (int j = 0; j < 3; j++) {
    v ^= Integer.rotateRight(v, parts[j] & 0x1f);
   }
   // The two rounds alternate updating v from t and t from u and v, so each statement sees the
   // other's latest value.
   for (int j = 0; j < 2; j++) {
    v ^= t ^ Integer.reverseBytes(seed);
    t = u + u ^ (v ^ u);
   }
   h = u ^ t << (u & 0x1f);
   k = h - t;
  }
  return Integer.rotateLeft(v, 15) ^ k ^ h;
 }

 /**
  * Splits the first 64 characters, in order, into pieces that join back to that prefix. A boundary
  * falls after a character when bits 1 and 2 of the mix are both zero.
  */
 public List<String> splitRuns(String text) {
  int s = seed;
  int rev = Integer.reverse(s);
  int x = 170727945;
  int k = rev ^ 0xa2d1a09;
  String t = text == null ? "" : text;
  int n = Math.min(t.length(), 64);
  List<String> chunks = new ArrayList<>();
  StringBuilder sb = new StringBuilder();
  for (int i = 0; i < n; i++) {
   char c = t.charAt(i);
   int u;
   // Comparing against c lets the character choose which of the two u formulas runs.
   if ((Integer.bitCount(x) ^ s) > c) {
    u = s ^ (Integer.reverseBytes(x) ^ x);
    x += Integer.rotateLeft(k, x & 0x1f) + seed * x;
   } else {
    u = s - ((x | k) ^ x & 0x1bd);
   }
   int w = x - ((k | u) ^ k & 0x30a ^ (x ^ k));
   k += ((k | c) ^ k & 0xe9) - (k + w) * 223;
   x = w + (u + w) * 137;
   s = u ^ u * seed - (u << (seed & 0x1f));
   sb.append(c);
   // & 6 tests only bits 1 and 2, so bit 0 does not matter; a mix ending in binary 001 still
   // closes a piece.
   if (((Integer.rotateLeft(x, 18) + k ^ s) & 6) == 0) {
    chunks.add(sb.toString());
    sb = new StringBuilder();
   }
  }
  if (sb.length() > 0) {
   chunks.add(sb.toString());
  }
  return chunks;
 }

 /** Sorts the mixed values in descending order when {@code descending} is set. */
 public int[] sortHashedInts(int[] values, boolean descending) {
  int s = seed;
  int x = 0xa2d1890 ^ Integer.reverse(s);
  int n = values == null ? 0 : Math.min(values.length, 32);
  int[] out = new int[n];
  // Each element is mixed into out[i] with x fixed at its starting value throughout. s carries
  // from element to element, but x does not.
  for (int i = 0; i < n; i++) {
   int v = values[i];
   for (int j = 0; j < 4; j++) {
   }
   int t = (seed | x) ^ x & 0x31d;
   if (Integer.rotateLeft(t, t & 0x1f) > x) {
    s = x * x;
    t = (t ^ Integer.reverseBytes(v)) - (seed ^ x);
   } else {
    s ^= (t + t) * 227 ^ s - v;
   }
   int u = t + (Integer.lowestOneBit(v) ^ x);
   // x - x is zero, so the rotated value is the negated product of 893 and (((seed | u) ^ (u &
   // 0x157)) ^ (x * x) ^ u) + x. The result is then (rotated - x) ^ s.
   out[i] = Integer.rotateLeft(x - x - (((seed | u) ^ u & 0x157 ^ x * x ^ u) + x) * 893, 7) - x ^ s;
  }
  // Insertion sort: each out[i] is lifted out, and larger values, or smaller ones when descending,
  // shift one slot right until its place is found. Equal values are never moved past each other.
  for (int i = 1; i < n; i++) {
   int key = out[i];
   int j = i - 1;
   while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
    out[j + 1] = out[j];
    j--;
   }
   out[j + 1] = key;
  }
  return out;
 }

 /**
  * Mixes one int with seed. The loop adjusts h three times, using a t that stays fixed inside the
  * loop.
  */
 public int mixIntLoop(int m) {
  int k = seed ^ m;
  int h = Integer.reverseBytes(k) ^ 0xa2d17b6;
  int t = k + (k + h) * 743;
  for (int j = 0; j < 3; j++) {
   if (((seed | h) ^ h & 0x1a8) > 170727350) {
    h -= Integer.rotateLeft(170727350, m & 0x1f) - ((h | 0xa2d17b6) ^ h & 0x29c);
   } else {
    h ^= (t + t) * 237;
   }
  }
  int rev = Integer.reverse(t);
  int u = t ^ ((h | rev) ^ h & 0x104) - Integer.rotateRight(t, m & 0x1f);
  // rev ^ rev cancels, so the rotated term is highestOneBit(seed) ^ (bitCount(seed) ^ u).
  return u ^ Integer.rotateLeft(Integer.highestOneBit(seed) ^ rev ^ rev ^ (Integer.bitCount(seed) ^ u), 22)
    ^ h;
 }

 /**
  * Builds an insertion-ordered copy keyed by prefix + key + the hex of (rotateLeft(x, 10) + k) ^
  * s. State carries across entries, so equal key text at different positions can get different
  * suffixes.
  */
 public Map<String, String> rekeyMapFolded(Map<String, String> in,
   String prefix) {
  int s = seed;
  int rb = Integer.reverseBytes(s);
  int x = 170726966;
  int k = rb ^ 0xa2d1636;
  Map<String, String> out = new LinkedHashMap<>();
  if (in == null) {
   return out;
  }
  String p = prefix == null ? "" : prefix;
  for (Map.Entry<String, String> e : in.entrySet()) {
   String key = String.valueOf(e.getKey());
   int h = key.hashCode();
   // The key's hashCode decides the branch: when k + k exceeds it, s and k are updated; otherwise
   // x is.
   if (k + k > h) {
    s -= k * s;
    k ^= (Integer.reverse(seed) ^ x) - k * k;
   } else {
    x = (x + k) * 865 ^ Integer.rotateRight(s, h & 0x1f);
   }
   int t = k ^ (x ^ s);
   s = s - x ^ (t ^ Integer.highestOneBit(t));
   k = ((s | x) ^ s & 0x1e0) + ((h + x) * 923 ^ x - s);
   out.put(p + key + Integer.toHexString(Integer.rotateLeft(x, 10) + k ^ s),
     String.valueOf(e.getValue()));
  }
  return out;
 }

 /**
  * Walks up to 16 rows, and up to 16 columns in each, in natural order, skipping null rows, then
  * packs the final state into a long.
  */
 public long hashMatrixForward(int[][] matrix) {
  int s = seed;
  int rb = Integer.reverseBytes(s);
  int x = 170727695;
  int k = rb ^ 0xa2d190f;
  int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
  for (int r = 0; r < rows; r++) {
   int[] row = matrix[r];
   if (row == null) {
    continue;
   }
   int cols = Math.min(row.length, 16);
   for (int c = 0; c < cols; c++) {
    int v = matrix[r][c];
    int t = k ^ s + k;
    int u = x + (Integer.lowestOneBit(v) ^ s ^ s + t);
    int w;
    // u * t may overflow, so the branch follows the wrapped product. Both branches shift u by the
    // low five bits of v.
    if (u * t > u) {
     u += (seed | u) ^ u & 0x180;
     w = (u >>> (v & 0x1f)) + (Integer.lowestOneBit(t) ^ s);
    } else {
     w = u >> (v & 0x1f);
    }
    x = u ^ w;
    k = t ^ (x ^ s);
   }
  }
  // High half is (rotateLeft(x, 25) - k) ^ s; low half is the unsigned bits of x.
  return (long) (Integer.rotateLeft(x, 25) - k ^ s) << 32 ^ x & 0xffffffffL;
 }

 /**
  * Walks the capped grid left to right and top to bottom, skipping null rows. parts holds two
  * inputs for each cell, and both are folded into t.
  */
 public long hashMatrixMixed(int[][] matrix) {
  int s = seed;
  int rev = Integer.reverse(s);
  int x = 170727894;
  int k = rev ^ 0xa2d19d6;
  int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
  for (int r = 0; r < rows; r++) {
   int[] row = matrix[r];
   if (row == null) {
    continue;
   }
   int cols = Math.min(row.length, 16);
   for (int c = 0; c < cols; c++) {
    int[] parts = new int[2];
    int v = matrix[r][c];
    int t = (x ^ s * s) + (k + k);
    parts[0] = (t | s) ^ t & 0x2d1;
    parts[1] = Integer.reverse(v) ^ k;
    for (int j = 0; j < 2; j++) {
     t += (Integer.reverse(parts[j]) ^ k) - (t + k) * 33;
    }
    s += t >>> (v & 0x1f);
    k -= seed * s;
    x = t + (Integer.lowestOneBit(s) ^ t ^ Integer.rotateRight(k, s & 0x1f));
    // Three rounds feed j through (k + j) * 167, so each round adds a different offset.
    for (int j = 0; j < 3; j++) {
     x = x - (s * x ^ (s + v) * 703) - ((Integer.reverse(k) ^ s) + (k + j) * 167);
    }
   }
  }
  // High half is rotateLeft(x, 22) ^ s ^ k; low half is the unsigned bits of x.
  return (long) (Integer.rotateLeft(x, 22) ^ s ^ k) << 32 ^ x & 0xffffffffL;
 }

 /**
  * Generates n = min(64, max(0, count)) longs, so a negative count gives an empty list and any
  * count over 64 gives 64. count also enters the starting state through seed ^ count.
  */
 public List<Long> longSequence(int count) {
  int rb = Integer.reverseBytes(seed ^ count);
  int x = 170726995;
  int k = rb ^ 0xa2d1653;
  List<Long> out = new ArrayList<>();
  int n = Math.min(64, Math.max(0, count));
  for (int i = 0; i < n; i++) {
   // idx runs from n - 1 down to 0. It sets the shift applied to x and the values mixed into k.
   int idx = n - 1 - i;
   switch (k + x & 3) {
    case 0:
     k ^= x * idx;
     break;
    case 1:
     k ^= x - idx ^ (x ^ x);
     break;
    default:
     x += Integer.highestOneBit(seed) ^ k;
     break;
   }
   int t = x >>> (idx & 0x1f);
   int u = x ^ (x ^ t) - (Integer.reverse(x) ^ t);
   x = u + (seed ^ u);
   // Packs t ^ rotateLeft(x, 9) ^ k into the high half and the unsigned bits of x into the low
   // half.
   out.add((long) (t ^ Integer.rotateLeft(x, 9) ^ k) << 32 ^ x & 0xffffffffL);
  }
  return out;
 }

 /** Sorts the mixed values in descending order when {@code descending} is set. */
 public int[] sortDerivedInts(int[] values, boolean descending) {
  int s = seed;
  int bc = Integer.bitCount(s);
  int x = 170727298;
  int k = bc ^ 0xa2d1782;
  int n = values == null ? 0 : Math.min(values.length, 32);
  int[] out = new int[n];
  // Mixes each element into out[i], carrying s, x and k forward, before the loop below sorts the
  // results.
  for (int i = 0; i < n; i++) {
   int v = values[i];
   k -= x - seed;
   int t = x + x * v;
   for (int j = 0; j < 3; j++) {
    // The conditional binds loosest, so on each of the three passes s drops by t + t - (reverse(t)
    // ^ t) when k * k is at most j, and by seed otherwise.
    s -= k * k <= j ? t + t - (Integer.reverse(t) ^ t) : seed;
   }
   int u = s + (t - v);
   int sh = k & 0x1f;
   // (t >>> sh) & 3 chooses one of three updates; values 2 and 3 both use default.
   switch (t >>> sh & 3) {
    case 0:
     t = seed + k;
     break;
    case 1:
     k = (u ^ t) - (k >> sh);
     break;
    default:
     u ^= (k + u) * 227 - u * u;
     break;
   }
   s = u + (seed + u);
   x = t - ((s | t) ^ s & 0x3d2);
   out[i] = Integer.rotateLeft(x, 7) - k ^ s;
  }
  // Insertion sort in the requested direction; equal values keep their relative order.
  for (int i = 1; i < n; i++) {
   int key = out[i];
   int j = i - 1;
   while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
    out[j + 1] = out[j];
    j--;
   }
   out[j + 1] = key;
  }
  return out;
 }

 /**
  * Derives mix words t and x from first ^ second ^ seed and uses their low bytes to form two
  * positive longs. It returns their greatest common divisor XORed with a mix of t, x and u.
  */
 public long mixGcd(int first, int second) {
  int k = first ^ second ^ seed;
  int h = Integer.reverse(k) ^ 0xa2d1666;
  int x = 170727014 + (Integer.rotateRight(170727014, 6) ^ ((h | 0xa2d1666) ^ h & 0x226));
  int t = k + ((k ^ k) - (k << (seed & 0x1f)));
  for (int j = 0; j < 4; j++) {
   t += (t | h) ^ t & 0x3f;
   x ^= Integer.reverseBytes(h) ^ t;
  }
  int u = h + (t ^ t);
  int tx = t | x;
  if ((t & 0xb0 ^ tx) >= u) {
   x = (x & 0x26d ^ tx) + (Integer.bitCount(u) ^ u);
  } else {
   t ^= t - 1 - Integer.rotateLeft(x, seed & 0x1f);
  }
  // Casting to long before Math.abs keeps even Integer.MIN_VALUE positive at 2147483648. Adding t
  // & 0xff and then 1 makes p at least 1, and q is built the same way, so the loop always has
  // nonzero operands.
  long p = Math.abs((long) first) + (t & 0xff) + 1L;
  long q = Math.abs((long) second) + (x & 0xff) + 1L;
  // Euclid's algorithm
  while (q != 0L) {
   // Example: p = 6 and q = 9 give remainders 6, 3 and 0, leaving p = 3, their gcd.
   long r = p % q;
   p = q;
   q = r;
  }
  // The int expression is sign-extended to long before the XOR, so a negative mix also flips the
  // upper 32 bits of p.
  return p ^ (t ^ Integer.rotateLeft(x, 27) ^ u);
 }

 /**
  * Hashes the first 64 characters from last to first. Each pass derives t, k, v and h from the
  * previous h and v.
  */
 public int hashStringTail(String text, int salt) {
  int k = salt ^ seed;
  int rev = Integer.reverse(k);
  int v = 170727745;
  int h = rev ^ 0xa2d1941;
  String s = text == null ? "" : text;
  int n = Math.min(s.length(), 64);
  for (int i = 0; i < n; i++) {
   char c = s.charAt((n - 1) - i);
   // Precedence gives v + ((v - c) ^ (h >> (v & 0x1f))).
   int t = v + (v - c ^ h >> (v & 0x1f));
   k = Integer.rotateLeft(h, c & 0x1f) ^ h ^ (h + t) * 791;
   v = t ^ h << (seed & 0x1f);
   h = h & 0x134 ^ (h | v);
  }
  return Integer.rotateLeft(v, 6) - h ^ k;
 }

 /**
  * Buckets up to 32 values, read from last to first, into keys 0..4, storing v ^ k. A
  * LinkedHashMap keeps bucket keys in the order each bucket was first used.
  */
 public Map<Integer, List<Integer>> bucketByHashMod5(int[] values) {
  int s = seed;
  int rev = Integer.reverse(s);
  int x = 170727097;
  int k = rev ^ 0xa2d16b9;
  int n = values == null ? 0 : Math.min(values.length, 32);
  Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
  for (int i = 0; i < n; i++) {
   int v = values[(n - 1) - i];
   int t = k + (k ^ seed);
   int u = s ^ (x + x) * 413;
   int w = t + x;
   if (w * 201 <= 24) {
    int y = t - (u ^ u ^ w * 485);
    k = y ^ (x - y ^ (u + u) * 965);
   } else {
    k = Integer.rotateLeft(x, seed & 0x1f) - (u - u);
   }
   s = u - (((u | x) ^ u & 0x2ac) - (k << (u & 0x1f)));
   switch ((s ^ v) & 3) {
    case 0:
     x ^= Integer.bitCount(k) ^ x;
     break;
    case 1:
     x += Integer.rotateLeft(s, x & 0x1f) + (x ^ v);
     break;
    case 2:
     s -= k - s ^ (Integer.reverse(s) ^ k);
     break;
    case 3:
     k = (k & 0x310 ^ (k | k)) + (Integer.highestOneBit(v) ^ s);
     break;
    default:
     k -= Integer.reverse(k) ^ s;
     break;
   }
   // Clearing the sign bit keeps the remainder in 0..4. For example, a mix of -1 becomes
   // 2147483647, which leaves remainder 2.
   int bucket = ((Integer.rotateLeft(x, 24) ^ s ^ k) & 0x7fffffff) % 5;
   List<Integer> list = buckets.get(bucket);
   if (list == null) {
    list = new ArrayList<>();
    buckets.put(bucket, list);
   }
   list.add(v ^ k);
  }
  return buckets;
 }

 /**
  * Returns the last index whose value (rotateLeft(x, 10) - h) ^ k equals target, or -1. Every
  * element up to the cap is mixed.
  */
 public int findMatchIndex(int[] values, int target) {
  int k = seed ^ target;
  int rev = Integer.reverse(k);
  int x = 170727632;
  int h = rev ^ 0xa2d18d0;
  int n = values == null ? 0 : Math.min(values.length, 32);
  int match = -1;
  for (int i = 0; i < n; i++) {
   int v = values[i];
   // j runs 3, 2, 1. x is multiplied by seed when ((h | x) ^ (h & 0x33a)) is below j; otherwise h
   // grows.
   for (int j = 3; j > 0; j--) {
    if (((h | x) ^ h & 0x33a) < j) {
     x *= seed;
    } else {
     h += (Integer.highestOneBit(x) ^ x) + (h << (seed & 0x1f));
    }
   }
   int t = x - k;
   x ^= (seed | t) ^ t & 0x383;
   // v enters the state only here, through (v | x) ^ (x & 0x28f).
   k -= (v | x) ^ x & 0x28f;
   h = (t << (x & 0x1f)) + ((x | x) ^ x & 0x3b9);
   if ((Integer.rotateLeft(x, 10) - h ^ k) == target) {
    match = i;
   }
  }
  return match;
 }

 /**
  * Reads the first 64 characters from last to first, so the pieces hold that prefix reversed: for
  * abc, joining the array gives cba. A piece ends when the low three bits of the mix are zero.
  */
 public String[] splitToArray(String text) {
  int s = seed;
  int rb = Integer.reverseBytes(s);
  int x = 170727589;
  int k = rb ^ 0xa2d18a5;
  String t = text == null ? "" : text;
  int n = Math.min(t.length(), 64);
  List<String> chunks = new ArrayList<>();
  StringBuilder sb = new StringBuilder();
  for (int i = 0; i < n; i++) {
   char c = t.charAt((n - 1) - i);
   int u = k + ((s ^ Integer.reverse(s)) - (Integer.reverse(x) ^ x));
   int r = 3;
   int w;
   // The do-while runs with r equal to 3, 2 and 1, and only the w from the last pass is kept.
   do {
    int sq = x * x;
    w = sq - (sq - r ^ u - r);
   } while (--r > 0);
   u += (Integer.bitCount(u) ^ u) - Integer.rotateLeft(x, x & 0x1f);
   x ^= Integer.highestOneBit(w) ^ x;
   s = w - (x >>> (c & 0x1f));
   k = u - (Integer.bitCount(seed) ^ u);
   sb.append(c);
   if (((Integer.rotateLeft(x, 23) ^ s ^ k) & 7) == 0) {
    chunks.add(sb.toString());
    sb = new StringBuilder();
   }
  }
  if (sb.length() > 0) {
   chunks.add(sb.toString());
  }
  // chunks.size() sets the array length, so toArray fills the given array directly.
  return chunks.toArray(new String[chunks.size()]);
 }

 /**
  * Mixes two ints with seed. k is symmetric in first and second, but first is also used on its own
  * in t and u, so swapping the arguments changes the result.
  */
 public int mixPairRounds(int first, int second) {
  int k = second ^ first ^ seed;
  int rev = Integer.reverse(k);
  int x = 170727305;
  int h = rev ^ 0xa2d1789;
  int t = (k + 170727305) * 5 ^ (h ^ first);
  // In each of the four rounds x is updated first and then t uses the new x, so the two statements
  // must stay in this order.
  for (int j = 0; j < 4; j++) {
   x -= h + x;
   t -= ((x | h) ^ x & 0x38b) - (x + h);
  }
  int u = h - (Integer.rotateRight(t, first & 0x1f) ^ t >>> (h & 0x1f));
  int w = (seed | u) ^ u & 0xb7;
  // Precedence gives t ^ (rotateLeft(x, 8) - w).
  return t ^ Integer.rotateLeft(x, 8) - w;
 }

 /**
  * Mixes one int with seed after choosing one of three updates from two bits of
  * reverseBytes(value).
  */
 public int mixIntSelect(int value) {
  int k = seed ^ value;
  int rb = Integer.reverseBytes(k);
  int x = 170727835;
  int h = rb ^ 0xa2d199b;
  int sel = (Integer.reverseBytes(value) ^ 0xa2d199b) & 3;
  if (sel == 0) {
   k -= (k | h) ^ k & 0x3ce ^ h + 170727835;
  } else if (sel == 1) {
   k ^= 170727835 * k;
  } else {
   // Reached for sel 2 or 3: sel 2 uses lowestOneBit(h), and sel 3 uses reverseBytes(h).
   x = (sel != 2 ? Integer.reverseBytes(h) : Integer.lowestOneBit(h)) ^ k;
  }
  int t = x & 0x24 ^ (x | k);
  int u = h + k;
  int w;
  if (u * 983 >= t) {
   t = (k + k) * 167;
   w = h - u * 595;
  } else {
   w = h + (u * 353 ^ h * t);
  }
  int y = k - ((value + k) * 215 + (t - seed));
  int z = w + ((y + w) * 397 + Integer.rotateRight(t, y & 0x1f));
  // Precedence gives y ^ (rotateLeft(t, 12) - ((z * t) ^ z)).
  return y ^ Integer.rotateLeft(t, 12) - (z * t ^ z);
 }

 /**
  * Returns one remapped int per element position, carrying s, x and k between elements.
  */
 public int[] remapInts(int[] values) {
  int s = seed;
  int bc = Integer.bitCount(s);
  int x = 170727654;
  int k = bc ^ 0xa2d18e6;
  int n = values == null ? 0 : Math.min(values.length, 32);
  int[] out = new int[n];
  for (int i = 0; i < n; i++) {
   int v = values[i];
   x = s ^ v ^ (x + k) * 729 ^ x;
   int t = k - v;
   // This holds whenever k is zero or negative, or when its low five bits are zero; for example, k
   // = 32 gives 32 >> 0 = 32.
   if (k >> (k & 0x1f) >= k) {
    t = ((seed | x) ^ x & 0x207) - ((k | k) ^ k & 0x7b);
    x += v ^ t;
   } else {
    k += (x ^ x) - (t - t);
   }
   for (int j = 3; j > 0; j--) {
    if (k * k < j) {
     x ^= k + k;
    } else {
     t ^= x - t;
    }
   }
   s = Integer.rotateRight(x, seed & 0x1f) - ((t | x) ^ x & 0x14d);
   // Read as (rotateLeft(x, 1) - k) ^ s.
   out[i] = Integer.rotateLeft(x, 1) - k ^ s;
  }
  return out;
 }

 /**
  * Counts tags built from up to 32 items, kept in first-seen order. Each tag is the trimmed item
  * followed by the hex of a five-bit mix, 0 to 1f. A null item acts as an empty string with hash
  * 0.
  */
 public Map<String, Integer> countTagged(String[] items) {
  int s = seed;
  int bc = Integer.bitCount(s);
  int x = 170727186;
  int k = bc ^ 0xa2d1712;
  int n = items == null ? 0 : Math.min(items.length, 32);
  Map<String, Integer> counts = new LinkedHashMap<>();
  for (int i = 0; i < n; i++) {
   String item = items[i];
   int h = item == null ? 0 : item.hashCode();
   k += (s + x) * 499;
   int t = x ^ s >>> (s & 0x1f);
   x = (Integer.reverse(k) ^ k) - (t + h);
   for (int j = 1; j >= 0; j--) {
    if (s >>> (j & 0x1f) < x) {
     s -= (Integer.bitCount(x) ^ s) - ((k | s) ^ k & 0x83);
    } else {
     s ^= Integer.reverseBytes(seed) ^ k;
    }
   }
   // For example, the item " ab " with mix bits 0x1a gives the tag ab1a.
   String tag = (item == null ? "" : item.trim())
     + Integer.toHexString((Integer.rotateLeft(x, 12) ^ s ^ k) & 0x1f);
   // The first occurrence of a tag stores 1, and each later one stores the previous count plus
   // one.
   Integer prev = counts.get(tag);
   int count = 1;
   if (prev != null) {
    count = 1 + prev.intValue();
   }
   counts.put(tag, count);
  }
  return counts;
 }

 /**
  * Walks up to 16 cells in each of up to 16 non-null rows, updating x and s once per cell.
  */
 public long hashMatrixConst(int[][] matrix) {
  int s = seed;
  int x = Integer.reverse(s) ^ 0xa2d1791;
  int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
  for (int r = 0; r < rows; r++) {
   int[] row = matrix[r];
   if (row == null) {
    continue;
   }
   int cols = Math.min(row.length, 16);
   for (int c = 0; c < cols; c++) {
    int v = matrix[r][c];
    int t = x + (170727313 >> (seed & 0x1f));
    int u = t - 170727313 - (t >> (seed & 0x1f));
    if ((Integer.bitCount(170727313) ^ t) < t) {
     x = ((u >>> 17) - (170727313 << (seed & 0x1f)) ^ t ^ Integer.lowestOneBit(seed))
       - ((seed | 0xa2d1791) ^ 0x90);
    } else {
     x = (Integer.highestOneBit(u) ^ t) + (seed + t) ^ t;
    }
    s = 170727313 - x + u;
   }
  }
  // The low half of the result is always the constant 170727313, so only the high half,
  // rotateLeft(170727313, 3) ^ s ^ x, varies.
  return (long) (Integer.rotateLeft(170727313, 3) ^ s ^ x) << 32 ^ 170727313 & 0xffffffffL;
 }

 /**
  * Runs one mixing pass per character position of the first 64 characters, carrying v, h and k
  * between passes.
  */
 public int hashStringSeeded(String text, int salt) {
  int k = salt ^ seed;
  int rb = Integer.reverseBytes(k);
  int v = 170727381;
  int h = rb ^ 0xa2d17d5;
  String s = text == null ? "" : text;
  int n = Math.min(s.length(), 64);
  for (int i = 0; i < n; i++) {
   s.charAt((n - 1) - i);
   int t = v - ((k | h) ^ k & 0x2e0);
   int u = k - ((k + seed) * 223 - (seed + k) * 453);
   // Two rounds update h from itself and u from its own rotation, independently of each other.
   for (int j = 0; j < 2; j++) {
    h = ((h | h) ^ h & 0x1bc) - (h + h);
    u += Integer.rotateRight(u, u & 0x1f);
   }
   int w = u - h * u;
   // (t + w) * 23 may wrap, so the branch follows the 32-bit product.
   if ((t + w) * 23 <= w) {
    v = t ^ (t + h) * 763 + ((w | w) ^ w & 0x223);
    h = (h ^ Integer.bitCount(w)) + (seed + w);
   } else {
    v = t + (w ^ t);
   }
   k = w & 0x353 ^ (w | v);
  }
  return Integer.rotateLeft(v, 28) + h ^ k;
 }

 /**
  * Splits the first 64 characters, in order, into pieces that join back to that prefix. A piece
  * ends when bits 1 and 2 of (rotateLeft(x, 21) - k) ^ s are zero.
  */
 public List<String> chunkByMask(String text) {
  int s = seed;
  int bc = Integer.bitCount(s);
  int x = 170727801;
  int k = bc ^ 0xa2d1979;
  String t = text == null ? "" : text;
  int n = Math.min(t.length(), 64);
  List<String> chunks = new ArrayList<>();
  StringBuilder sb = new StringBuilder();
  for (int i = 0; i < n; i++) {
   char c = t.charAt(i);
   // The character rotates k into x before the three rounds, and c is mixed in again through k
   // afterwards.
   x ^= Integer.rotateLeft(k, c & 0x1f);
   int u = s ^ Integer.rotateRight(x, seed & 0x1f) - (x - x);
   for (int j = 0; j < 3; j++) {
    u ^= seed * u ^ (u ^ seed);
    x ^= (u + j) * 219 + Integer.rotateRight(x, k & 0x1f);
   }
   int w = x + seed ^ x - seed;
   k += (w + c) * 515;
   s = w - (Integer.rotateLeft(x, seed & 0x1f) ^ (x + x) * 915);
   sb.append(c);
   if (((Integer.rotateLeft(x, 21) - k ^ s) & 6) == 0) {
    chunks.add(sb.toString());
    sb = new StringBuilder();
   }
  }
  if (sb.length() > 0) {
   chunks.add(sb.toString());
  }
  return chunks;
 }

 /**
  * Returns the last index whose value rotateLeft(x, 12) ^ k ^ h equals target, or -1.
  */
 public int indexOfMatchLast(int[] values, int target) {
  int k = seed ^ target;
  int rev = Integer.reverse(k);
  int x = 170727890;
  int h = rev ^ 0xa2d19d2;
  int n = values == null ? 0 : Math.min(values.length, 32);
  int match = -1;
  for (int i = 0; i < n; i++) {
   int v = values[i];
   int t = x + Integer.rotateRight(x, x & 0x1f);
   // Two bits of h >>> (k & 0x1f) choose the update, and values 2 and 3 share default.
   switch (h >>> (k & 0x1f) & 3) {
    case 0:
     h -= (Integer.reverse(seed) ^ t) - (k ^ v);
     break;
    case 1:
     t += (k ^ h) + Integer.rotateLeft(k, v & 0x1f);
     break;
    default:
     k -= h ^ k ^ k - seed;
     break;
   }
   int u = h - (t * v ^ h >> (seed & 0x1f));
   x = u - k;
   // In each of four rounds, k is XORed with (x + k) * 113, unless k * k equals x.
   for (int j = 0; j < 4; j++) {
    if (k * k != x) {
     k ^= (x + k) * 113;
    } else {
     k -= k * u + ((seed | x) ^ x & 0x31);
    }
   }
   h = u - (x - k);
   k = k ^ h ^ seed + k;
   if ((Integer.rotateLeft(x, 12) ^ k ^ h) == target) {
    match = i;
   }
  }
  return match;
 }

 /**
  * Reads the first 64 characters from last to first, so joining the pieces gives that prefix
  * reversed. A piece ends when bits 1 and 2 of the mix are zero.
  */
 public List<String> chunkMixed(String text) {
  int s = seed;
  int rb = Integer.reverseBytes(s);
  int x = 170727736;
  int k = rb ^ 0xa2d1938;
  String t = text == null ? "" : text;
  int n = Math.min(t.length(), 64);
  List<String> chunks = new ArrayList<>();
  StringBuilder sb = new StringBuilder();
  for (int i = 0; i < n; i++) {
   char c = t.charAt((n - 1) - i);
   for (int j = 0; j < 3; j++) {
    x += (seed ^ k) + k * x;
    k += (s + x) * 329;
   }
   // reverseBytes(c) widens the char to an int and moves its low byte to the top.
   int u = k ^ x + k - (Integer.reverseBytes(c) ^ s);
   int w = u + (x - seed - s * c);
   k = w + ((Integer.bitCount(w) ^ x) - ((x | c) ^ x & 0x32b));
   s = s - ((seed | x) ^ x & 0x12e ^ s * x) - Integer.rotateRight(k, k & 0x1f);
   sb.append(c);
   if (((Integer.rotateLeft(x, 23) ^ s ^ k) & 6) == 0) {
    chunks.add(sb.toString());
    sb = new StringBuilder();
   }
  }
  if (sb.length() > 0) {
   chunks.add(sb.toString());
  }
  return chunks;
 }

 /**
  * Folds up to 32 longs, in order, into one packed long, reducing each to vi by XORing its halves.
  */
 public long mixLongArray(long[] values) {
  int s = seed;
  int rb = Integer.reverseBytes(s);
  int x = 170727361;
  int k = rb ^ 0xa2d17c1;
  int n = values == null ? 0 : Math.min(values.length, 32);
  for (int i = 0; i < n; i++) {
   long v = values[i];
   int vi = (int) (v ^ (v >>> 32));
   Integer.rotateRight(k, s & 0x1f);
   for (int j = 0; j < 3; j++) {
    s -= x ^ x;
   }
   for (int j = 0; j < 1; j++) {
    if (((x | x) ^ x & 0x10c) == k) {
     k += k + x + (seed + k) * 131;
    } else {
     x -= x + j - ((s | j) ^ s & 0x36a);
    }
   }
   int t = s ^ ((s | s) ^ s & 0xa3 ^ (s + s) * 293);
   k ^= Integer.lowestOneBit(seed) ^ k;
   s = (t ^ Integer.reverse(x)) + (t ^ x);
   // s ^ s cancels, so x becomes vi ^ k.
   x = s ^ s ^ (vi ^ k);
  }
  return (long) (Integer.rotateLeft(x, 27) - k ^ s) << 32 ^ x & 0xffffffffL;
 }

 /**
  * Returns running XOR values: out[i] is the XOR of the packed terms for elements 0 through i, and
  * out.length is min(values.length, 32).
  */
 public long[] cumulativeLongs(int[] values) {
  int rev = Integer.reverse(seed);
  int x = 170727778;
  int k = rev ^ 0xa2d1962;
  int n = values == null ? 0 : Math.min(values.length, 32);
  long[] out = new long[n];
  long acc = 0L;
  for (int i = 0; i < n; i++) {
   int v = values[i];
   int t = Integer.highestOneBit(v) ^ k;
   k -= (k >>> (v & 0x1f)) - (k + k);
   int u = seed * k ^ t;
   // j runs 4 down to 1, and (k + seed) * 343 may wrap. The else branch sets k to seed, since k -
   // (k - seed) is seed.
   for (int j = 4; j > 0; j--) {
    if ((k + seed) * 343 >= j) {
     x += seed + u ^ u >> (u & 0x1f);
    } else {
     k -= k - seed;
    }
   }
   // x - (x - u) is u, so x is set to u here.
   x -= x - u;
   // Precedence gives ((u ^ (rotateLeft(x, 25) + k)) << 32) ^ (x & 0xffffffffL).
   acc ^= (long) (u ^ Integer.rotateLeft(x, 25) + k) << 32 ^ x & 0xffffffffL;
   out[i] = acc;
  }
  return out;
 }

 /** Sorts the mixed values in descending order when {@code descending} is set. */
 public int[] sortMixedInts(int[] values, boolean descending) {
  int s = seed;
  int bc = Integer.bitCount(s);
  int x = 170727002;
  int k = bc ^ 0xa2d165a;
  int n = values == null ? 0 : Math.min(values.length, 32);
  int[] out = new int[n];
  // Each input is mixed into out[i] with s and x carried forward; k keeps its starting value. The
  // loop below sorts the results.
  for (int i = 0; i < n; i++) {
   int v = values[i];
   int t = x - (((x | v) ^ x & 0x352) - Integer.rotateLeft(k, x & 0x1f)) ^ s >>> (s & 0x1f);
   for (int j = 2; j > 0; j--) {
    if (t << (k & 0x1f) <= k) {
     s -= (seed | s) ^ s & 0x86;
    } else {
     t += s << (t & 0x1f) ^ k + j;
    }
   }
   x = t - (Integer.bitCount(v) ^ s);
   out[i] = Integer.rotateLeft(x, 6) ^ s ^ k;
  }
  // Insertion sort in the requested direction, as in the other sorting methods.
  for (int i = 1; i < n; i++) {
   int key = out[i];
   int j = i - 1;
   while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
    out[j + 1] = out[j];
    j--;
   }
   out[j + 1] = key;
  }
  return out;
 }

 /**
  * Splits the first 64 characters, in order, and returns the pieces as an array. A piece ends when
  * the low three bits of (rotateLeft(x, 24) + k) ^ s are zero.
  */
 public String[] splitChunksArray(String text) {
  int s = seed;
  int bc = Integer.bitCount(s);
  int x = 170727829;
  int k = bc ^ 0xa2d1995;
  String t = text == null ? "" : text;
  int n = Math.min(t.length(), 64);
  List<String> chunks = new ArrayList<>();
  StringBuilder sb = new StringBuilder();
  for (int i = 0; i < n; i++) {
   char c = t.charAt(i);
   s = s + seed - (x + x) * 473 ^ x * x;
   k = k - s * c + (s - seed ^ ((s | c) ^ s & 0x13e));
   for (int j = 0; j < 2; j++) {
    x += (seed | x) ^ x & 0x366;
    // s ^= s ^ j sets s to j, so after this loop s is 1.
    s ^= s ^ j;
   }
   for (int j = 0; j < 2; j++) {
    int u = Integer.highestOneBit(s) ^ k;
    x = u + (s + seed);
    s ^= seed * k;
   }
   sb.append(c);
   if (((Integer.rotateLeft(x, 24) + k ^ s) & 7) == 0) {
    chunks.add(sb.toString());
    sb = new StringBuilder();
   }
  }
  if (sb.length() > 0) {
   chunks.add(sb.toString());
  }
  return chunks.toArray(new String[chunks.size()]);
 }

 /**
  * Walks up to 16 non-null rows, each from its last column to its first. Each cell adds two p ^ q
  * terms to k before k is replaced.
  */
 public long hashMatrixTwo(int[][] matrix) {
  int s = seed;
  int rb = Integer.reverseBytes(s);
  int x = 170727107;
  int k = rb ^ 0xa2d16c3;
  int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
  for (int r = 0; r < rows; r++) {
   int[] row = matrix[r];
   if (row == null) {
    continue;
   }
   int cols = Math.min(row.length, 16);
   for (int c = 0; c < cols; c++) {
    int v = matrix[r][(cols - 1) - c];
    for (int j = 2; j > 0; j--) {
     int p;
     int q;
     if ((Integer.highestOneBit(j) ^ s) < j) {
      p = Integer.bitCount(seed) ^ x;
      q = seed * s;
     } else {
      p = x * x;
      q = (seed + k) * 517;
     }
     k += p ^ q;
    }
    int t = k - (k + x - (k >>> (x & 0x1f)));
    x = Integer.rotateRight(t, s & 0x1f);
    // k becomes t * v, so a zero cell resets k to zero.
    k = t * v;
   }
  }
  return (long) (Integer.rotateLeft(x, 5) ^ s ^ k) << 32 ^ x & 0xffffffffL;
 }

 /**
  * Copies entries in iteration order under prefix + key + the hex of rotateLeft(x, 17) ^ s ^ k,
  * carrying s, x and k across entries.
  */
 public Map<String, String> rekeyMapCombined(Map<String, String> in,
   String prefix) {
  int s = seed;
  int rb = Integer.reverseBytes(s);
  int x = 170727445;
  int k = rb ^ 0xa2d1815;
  Map<String, String> out = new LinkedHashMap<>();
  if (in == null) {
   return out;
  }
  String p = prefix == null ? "" : prefix;
  for (Map.Entry<String, String> e : in.entrySet()) {
   int[] mixes = new int[2];
   String key = String.valueOf(e.getKey());
   int h = key.hashCode();
   int t = x - k ^ k + h;
   mixes[0] = t << (s & 0x1f);
   int sh = h & 0x1f;
   mixes[1] = Integer.rotateLeft(s, sh);
   // mixes is filled before the loop from the state at entry, while each pass computes s from the
   // s left by the pass before.
   for (int j = 0; j < 2; j++) {
    s = mixes[j] + x - s * x;
   }
   k = t ^ Integer.rotateRight(t, x & 0x1f);
   // sh, the low five bits of the key's hash, sets both the rotation of s above and the arithmetic
   // shift here.
   x = ((x ^ (Integer.bitCount(x) ^ x ^ x >>> (k & 0x1f))) >> sh) - ((k | h) ^ k & 0xf7)
     + (h ^ k ^ s + s);
   out.put(p + key + Integer.toHexString(Integer.rotateLeft(x, 17) ^ s ^ k),
     String.valueOf(e.getValue()));
  }
  return out;
 }
}
