/*
 * Computes hashes, scrambled copies, printable digests, hash-chosen chunkings, bucket maps, sorted
 * mixed arrays and index searches from ints, bytes, longs, strings, maps and jagged matrices, all
 * keyed by the seed field. Every method folds seed into local int state, walks a capped prefix of
 * its input (32 array elements, 64 chars, or 16x16 matrix cells), mixes each element in with
 * multiplies, shifts, rotations, xors and branches on that state, and derives its output from the
 * final or running state. No method writes a field, so calls may run in any order, and the same
 * seed and input always give the same result. Null arrays, strings and maps are treated as empty,
 * and most methods return an empty result for them.
 */
package app.hash18;

import app.hash46.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher4 {
  /**
   * Public and mutable. Every method reads it as starting state or mixing input, so assigning a
   * new value changes all later outputs of this instance.
   */
  public int seed = 752769;
  public final long salt;

  public MixHasher4() {
    salt = 789706981L;
  }

      /**
       * Buckets the first 32 values (xored with the mixing state) under keys 0..9, ordered by key.
       */
      public Map<Integer, List<Integer>> bucketizeByMod(int[] a) {
        int x = seed, y = 789707565;
        int z = Integer.reverseBytes(x) ^ 0x2F11FB2D;
        // Caps the work at 32 elements. A null or empty array gives n = 0, and the method returns
        // an empty TreeMap.
        int n = Math.min(32, a == null ? 0 : a.length);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
          int v = a[i];
          // The low two bits of z - y choose one of four updates, so the path taken for each
          // element depends on the state that earlier elements left behind.
          switch ((z - y) & 3) {
            case 0: x -= (seed + y) * 925 + (z << (y & 31)); break;
            case 1: y -= (x ^ v) + (z + x) * 889; break;
            case 2: x -= ((x | z) ^ (x & 0x36A)) - (y >>> (v & 31)); break;
            default: y += ((x | z) ^ (x & 0xA1)) - z * z;
          }
          // t folds the current value v into the state through z * v and an or/and/xor blend of z
          // and y.
          int t = x + (z * v ^ ((z | y) ^ (z & 0x2D)));
          int u = (y & 0x317) ^ (y | v) ^ t;
          x = t + (u + (t >>> (seed & 31)));
          int r = Integer.rotateRight(x, seed & 31);
          y = r * r;
          for (int k = 0; k < 2; k++) {
            if ((z ^ z) < x) {
              y = x - x - ((z | z) ^ (z & 0x2A));
            }
            else {
              x ^= (x + x) * 607 ^ x << (z & 31);
            }
          }
          // Masking with 0x7FFFFFFF clears the sign bit before % 10, so the key is always 0..9.
          // For example, a mixed value of -7 becomes 2147483641, and 2147483641 % 10 = 1.
          int bucket = ((Integer.rotateLeft(y, 24) + z ^ x) & 0x7FFFFFFF) % 10;
          // Lists are created only for keys that receive a value, so absent keys mean empty
          // buckets. TreeMap returns the keys in ascending order no matter when they were first
          // seen.
          List<Integer> list = map.get(bucket);
          if (list == null) {
            list = new ArrayList<>();
            map.put(bucket, list);
          }
          // z is set once before the loop and never reassigned, so every stored value is its input
          // xored with the same per-seed mask. Xoring a stored value with z again gives back the
          // input.
          list.add(v ^ z);
        }
        return map;
      }

      /**
       * Mixes the first 32 values into a new array and insertion-sorts it
       * (descending when the flag is set, ascending otherwise).
       */
      public int[] insertionSortCopy(int[] a, boolean descending) {
        int x = seed, y = 789707845;
        int z = Integer.reverse(x) ^ 0x2F11FC45;
        // A null array counts as length 0, which yields an empty result array.
        int n = Math.min(32, a == null ? 0 : a.length);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
          int v = a[i];
          // Two rounds, with r = 2 then 1. In the else branch x grows by y ^ 1 and then by y ^ 0.
          for (int r = 2; r > 0; r--) {
            if (((x | y) ^ (x & 0x1F1)) <= x) { z += (z | v) ^ (z & 0x3A3) ^ (Integer.reverse(z) ^ y); }
            else { x += y ^ (r - 1); }
          }
          switch ((seed ^ z) & 3) {
            case 0: x ^= x * y; break;
            case 1: y ^= (z | z) ^ (z & 0x206); break;
            default: y = Integer.rotateLeft(y, y & 31) - x * v;
          }
          // Java binds - and * tighter than ^, so this is z ^ (blend - (z + z) * 613).
          int mix = z ^ ((y | v) ^ (y & 0x2D)) - (z + z) * 613;
          int h = y - (Integer.rotateRight(y, v & 31) ^ (y + y) * 699);
          x ^= x - v;
          y = h - (Integer.reverseBytes(mix) ^ mix);
          z = mix ^ (seed * x ^ v * x);
          // The + binds before ^, so the code is (rotateLeft(y, 29) + z) ^ x. The result of mixing
          // is stored unsorted here and ordered by the loop below.
          out[i] = Integer.rotateLeft(y, 29) + z ^ x;
        }
        // Standard insertion sort on the mixed codes. In ascending mode [3, 1, 2] becomes [1, 3,
        // 2] after i = 1, because 3 shifts right, and [1, 2, 3] after i = 2.
        for (int i = 1; i < n; i++) {
          int key = out[i];
          int j = i - 1;
          if (descending) {
            // The comparison is strict, so the shifting stops at an equal key, and duplicates keep
            // their order relative to each other in both modes.
            while (j >= 0 && out[j] < key) { out[j + 1] = out[j]; j--; }
          } else {
            while (j >= 0 && out[j] > key) { out[j + 1] = out[j]; j--; }
          }
          // j + 1 is the gap left after shifting. When no element moved it is i itself, and key is
          // written back in place.
          out[j + 1] = key;
        }
        return out;
      }

      /**
       * Transforms the first 32 values into a new int[] of the same length.
       */
      public int[] transformInts(int[] a) {
        // t starts from the number of set bits in seed, so seeds with the same bit pattern in
        // different orders share this starting constant.
        int s = seed, t = 0x2F11FA56 ^ Integer.bitCount(s);
        int n = Math.min(32, a == null ? 0 : a.length);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
          int v = a[i];
          int base = s * t - (seed + t);
          // Three rounds with k = 3, 2, 1. Each round folds v into s and subtracts an arithmetic
          // right shift of s by k from t.
          for (int k = 3; k > 0; k--) { s ^= s - v + (s + v) * 391; t -= (Integer.bitCount(s) ^ base) + (s >> (k & 31)); }
          int u = base - t ^ (s + v) * 795;
          // Blends seed into u with an or/and mask before the three self-additions below.
          u += (seed | u) ^ (u & 0x2A3);
          Integer.rotateRight(u, u & 31);
          Integer.bitCount(seed);
          for (int a1 = 0; a1 < 3; a1++) { u += (u ^ seed); }
          t -= ((v | t) ^ (t & 0x19D)) + (s + t);
          // Precedence gives ((rotateLeft(u + rotateRight(t, s & 31), 4)) - t) ^ s. Each element's
          // output depends on all earlier elements through s and t.
          out[i] = Integer.rotateLeft(u + Integer.rotateRight(t, (s & 31)), 4) - t ^ s;
        }
        return out;
      }

      /**
       * Hashes up to 64 chars of a String, walking it from the end.
       */
      public int hashStringMixed(String s, int seedIn) {
        // seedIn and seed are xored, so equal values of the two cancel to the same starting t as
        // seedIn = seed = 0.
        int t = seedIn ^ seed, y = 789707968;
        int u = Integer.reverse(t) ^ 0x2F11FCC0;
        String str = (s == null ? "" : s);
        // Only the first 64 chars count. Characters at index 64 and beyond never affect the hash.
        int n = Math.min(64, str.length());
        for (int i = 0; i < n; i++) {
          // Reads those first n chars back to front. For "abc" the order is c, b, a. For a 70-char
          // string it is index 63 down to 0.
          char ch = str.charAt(n - 1 - i);
          y = ((y | y) ^ (y & 0x71)) + (u >> (y & 31)) + y;
          int w = u - t * u;
          u = w - Integer.rotateRight(w, t & 31);
          // Four rounds. Each one doubles u into d and uses d to update both t and u.
          for (int k = 0; k < 4; k++) {
            int d = u + u;
            t -= d * 531 - Integer.rotateLeft(t, t & 31);
            u ^= d * 839;
          }
          for (int k = 0; k < 2; k++) {
            // The condition compares y with its byte-reversed form xored with t, and chooses
            // between subtracting a char-dependent rotation and an xor with the bit-reversed seed.
            if ((Integer.reverseBytes(y) ^ t) != y) u -= Integer.rotateRight(t, ch & 31) ^ ((y | t) ^ (y & 0x383));
            else { u ^= (Integer.reverse(seed) ^ u) - (t ^ k); }
          }
        }
        // Evaluated as (rotateLeft(y, 3) - u) ^ t. An empty or null string returns a value that
        // depends only on seedIn and seed.
        return Integer.rotateLeft(y, 3) - u ^ t;
      }

      /**
       * Maps an int[] to a long[] of running sums of mixed 64-bit values.
       */
      public long[] mixToLongs(int[] a) {
        int x = seed, z = 789707880;
        int y = Integer.reverse(x) ^ 0x2F11FC68;
        int n = Math.min(32, a == null ? 0 : a.length);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
          int v = a[i];
          int w = x + ((y >>> (x & 31)) + (z ^ x));
          // The low two bits of y * v pick the update. Case 0 changes z, case 1 changes y, and the
          // default changes y using v.
          switch ((y * v) & 3) {
            case 0: z += (z ^ v) + (Integer.reverseBytes(w) ^ z); break;
            case 1: y += (y + w) * 663; break;
            default: y ^= w * v + Integer.rotateLeft(y, v & 31);
          }
          int h = w - (y ^ y) ^ (seed + y) * 523;
          y -= (y ^ v) - (z - y);
          x = h - ((h + h) * 257 + (z << (v & 31)));
          // Precedence gives ((long) int << 32) ^ (z & 0xFFFFFFFFL). The int expression fills the
          // high word and z's bits the low word. For example, an int of 1 and z = -1 give
          // 0x1_FFFF_FFFF. The mask stops z's sign from spreading into the high word.
          acc += (long) (Integer.rotateLeft(z, 7) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;
          // res holds running totals, so res[i] covers elements 0..i. Additions carry from the low
          // word into the high word and wrap modulo 2^64.
          res[i] = acc;
        }
        return res;
      }

      /**
       * Splits up to 64 chars of a String into chunks at hash-chosen boundaries.
       */
      public List<String> splitChunks(String s) {
        int x = seed, z = 789707875;
        int y = Integer.reverseBytes(x) ^ 0x2F11FC63;
        String str = (s == null ? "" : s);
        int n = Math.min(64, str.length());
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
          char ch = str.charAt(i);
          // Four multiplications of y by z per char, with no char involved yet.
          for (int k = 0; k < 4; k++) y *= z;
          int d = x + x;
          x = d - (y + d);
          for (int s1 = 0; s1 < 1; s1++) {
            // The single pass either subtracts a blend of z from x or shifts y into z, depending
            // on whether y - seed equals x.
            if ((y - seed) != x) x -= (z | z) ^ (z & 0x1C3);
            else { z -= y >> (y & 31); }
          }
          y = y * x ^ x + x;
          // The char is appended before the boundary test, so each chunk ends with the char that
          // triggered the split and no chunk is empty.
          cur.append(ch);
          // True when bits 0 and 2 of the mixed value are both clear.
          boolean boundary = ((Integer.rotateLeft(z, 30) ^ x ^ y) & 5) == 0;
          if (boundary) { out.add(cur.toString()); cur.setLength(0); }
        }
        // Flushes the unfinished tail. Joining the list gives back the first n chars in order, and
        // an empty input gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
      }

      /**
       * Splits up to 64 chars of a String, read from the end, into chunks at hash-chosen boundaries.
       */
      public String[] splitToArray(String s) {
        int x = seed, y = 789707221;
        int z = Integer.reverse(x) ^ 0x2F11F9D5;
        String str = (s == null ? "" : s);
        int n = Math.min(64, str.length());
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
          // Reads back to front, so each chunk holds reversed text. For "abc", joining the chunks
          // gives "cba".
          char ch = str.charAt(n - 1 - i);
          // The char enters the state only here, scaled through (x + ch) * 729.
          y += (x + ch) * 729;
          int w = x - (Integer.reverseBytes(x) ^ x);
          for (int s1 = 0; s1 < 3; s1++) {
            if (z * z != 1) w -= Integer.reverseBytes(y) ^ y;
            else { z += Integer.rotateLeft(w, w & 31) + (z ^ y); }
          }
          x = y * y - (y + y);
          cur.append(ch);
          // Splits when the low three bits of the mixed value are all zero.
          boolean boundary = ((Integer.rotateLeft(y, 5) ^ x ^ z) & 7) == 0;
          if (boundary) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Converts the list, so an empty input yields a zero-length array rather than null.
        return out.toArray(new String[out.size()]);
      }

      /**
       * Encodes up to 64 chars of a String (read from the end) into printable chars 32..95.
       */
      public String encodeString(String s) {
        int x = seed, y = 789707064;
        int z = Integer.bitCount(x) ^ 0x2F11F938;
        String str = (s == null ? "" : s);
        int n = Math.min(64, str.length());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
          // Reads the first n chars in reverse. The output still has one char per input char, n in
          // all.
          char ch = str.charAt(n - 1 - i);
          y ^= y * ch;
          int w = z ^ (y + z) * 197;
          for (int k = 4; k > 0; k--) {
            // Four rounds with k = 4..1. Each one compares y ^ k with x to choose between folding
            // the char's highest bit into y and shifting w into x.
            if ((y ^ k) < x) y ^= (Integer.highestOneBit(ch) ^ w) + (y + x);
            else { x ^= w << (seed & 31); }
          }
          z = w ^ (y << (seed & 31)) + ((w | y) ^ (w & 0x8A));
          int bits = (Integer.rotateLeft(y, 22) - z ^ x) & 0x3F;
          // 32 + (0..63) yields ' ' for 0 and '_' for 63, so every output char is printable ASCII.
          sb.append((char)(32 + bits));
        }
        return sb.toString();
      }

      /**
       * Scrambles up to 64 chars of a String into printable chars 32..95 (same length).
       */
      public String scrambleString(String s) {
        int x = seed, y = 789707617;
        int z = Integer.bitCount(x) ^ 0x2F11FB61;
        String str = (s == null ? "" : s);
        int n = Math.min(64, str.length());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
          char ch = str.charAt(i);
          // The low two bits of z ^ ch choose one of four updates, so the char steers which update
          // runs.
          switch ((z ^ ch) & 3) {
            case 0: y ^= (Integer.highestOneBit(y) ^ y) + (z + x) * 557; break;
            case 1: y ^= Integer.rotateLeft(y, ch & 31) + (Integer.bitCount(ch) ^ y); break;
            case 2: x -= y >>> (seed & 31) ^ Integer.rotateRight(x, y & 31); break;
            default: y = z >>> (ch & 31);
          }
          for (int k = 0; k < 4; k++) {
            // Four rounds of y ^= x * y. The result depends on the switch having set x and y
            // first.
            y ^= x * y;
          }
          int w = x + (z * y - (Integer.bitCount(x) ^ x));
          z -= z + w;
          x = w + ((z | y) ^ (z & 0x387));
          // The + binds before ^, giving (rotateLeft(y, 9) + z) ^ x. The 0x3F mask keeps six bits,
          // which are offset into 32..95.
          int idx = (Integer.rotateLeft(y, 9) + z ^ x) & 0x3F;
          sb.append((char)(32 + idx));
        }
        return sb.toString();
      }

      /**
       * Produces one mixed int per input position (the input values themselves are not mixed in).
       */
      public int[] mapInts(int[] a) {
        int x = seed, y = 789707417;
        int z = Integer.reverseBytes(x) ^ 0x2F11FA99;
        int n = Math.min(32, a == null ? 0 : a.length);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
          int v = a[i];
          y -= z ^ y;
          // Four rounds. When z << (y & 31) equals y, y is reset from seed | z. Otherwise y is
          // xored with its lowest set bit and z.
          for (int k = 0; k < 4; k++) {
            int d;
            if (z << (y & 31) != y) d = Integer.lowestOneBit(y) ^ z;
            else { y = seed | z; d = z & 0x1BE; }
            y ^= d;
          }
          int w = z + ((z >> (seed & 31)) - (y + seed) * 573);
          z = w + ((w >>> (seed & 31)) - (seed + w));
          // Evaluated as (rotateLeft(y, 19) - z) ^ x. The output at index i depends on i only
          // through how many times the state has been stepped.
          out[i] = Integer.rotateLeft(y, 19) - z ^ x;
        }
        return out;
      }

      /**
       * Mixes the first 32 bytes into a new byte[] of the same length.
       */
      public byte[] mixBytes(byte[] in, int salt) {
        // The int parameter salt hides the final field of the same name in this method, so x
        // starts from the argument xored with seed.
        int x = salt ^ seed;
        int y = 0x2F11FA43 ^ Integer.reverse(x);
        int n = Math.min(32, in == null ? 0 : in.length);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
          byte b = in[i];
          // mix is taken before the byte is folded in, so it reflects only the earlier bytes.
          int mix = y * x - (Integer.bitCount(y) ^ x);
          // The byte is sign-extended when it is promoted to int, so 0xFF enters as -1, not 255.
          x ^= b * y;
          for (int k = 0; k < 1; k++) {
            // The conditional picks between a rotation-based update of x and replacing x with a
            // rotation of mix.
            x = ((seed ^ y) != y) ? (x ^ (x - y - Integer.rotateLeft(mix, x & 31))) : Integer.rotateRight(mix, (y & 31));
          }
          int octet = Integer.rotateLeft(mix, 14) - y ^ x;
          // The cast keeps only the low 8 bits. For example, an octet of 0x1234 stores 0x34.
          out[i] = (byte) octet;
        }
        return out;
      }

      /**
       * Hashes the first 32 bytes into a new byte[] of the same length.
       */
      public byte[] hashBytes(byte[] in, int salt) {
        int x = salt ^ seed, y = 789707014;
        int z = Integer.reverse(x) ^ 0x2F11F906;
        int n = Math.min(32, in == null ? 0 : in.length);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
          // A fresh two-slot array per byte holds z offset by +seed and -seed for the loop below.
          int[] ab = new int[2];
          byte b = in[i];
          // s is z xored with z rotated by its own low five bits.
          int s = z ^ Integer.rotateLeft(z, z & 31);
          // Precedence gives x ^ ((s - y) - (y + b) * 411). The byte is sign-extended like in
          // mixBytes.
          int t = x ^ s - y - (y + b) * 411;
          z = s - (y + t) * 727;
          x = t - (t ^ y ^ ((y | y) ^ (y & 0xA1)));
          ab[0] = z + seed;
          ab[1] = z - seed;
          for (int k = 0; k < 2; k++) {
            x = Integer.rotateRight(z, (z & 31)) ^ y - ab[k];
          }
          // The branch compares bit-reversed z xored with y against z, and chooses between
          // updating y from the byte and xoring x * y into z.
          if ((Integer.reverse(z) ^ y) <= z) y += b * y ^ x + x;
          else { z ^= x * y; }
          int fold = Integer.rotateLeft(y, 26) + z ^ x;
          // The cast to byte keeps the low 8 bits of (rotateLeft(y, 26) + z) ^ x.
          out[i] = (byte) fold;
        }
        return out;
      }

      /**
       * Folds two ints into one.
       */
      public int mixPair(int a, int b) {
        // a, b and seed are xored together first, so swapping a and b gives the same x. The a & 31
        // rotation below still makes the result depend on their order.
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2F11FAA0;
        int p = 0x2F11FAA0 ^ seed + y - (y + y);
        int q = Integer.rotateLeft(y, (a & 31)) ^ x;
        int r = q ^ ((p | q) ^ (p & 0x130));
        int t = y - (y - r - Integer.rotateRight(r, (r & 31)));
        // Evaluated as r ^ rotateLeft(p - ((p >>> (p & 31)) ^ blend), 4) ^ t.
        return r ^ Integer.rotateLeft(p - (p >>> (p & 31) ^ ((p | y) ^ (p & 0x3B3))), 4) ^ t;
      }

      /**
       * String hash seeded with salt; folds up to 64 chars into one int.
       */
      public int hashWithSeed(String s, int seedSalt) {
        // seedSalt is xored with seed, and z starts from the set-bit count of that xor.
        int x = seedSalt ^ seed, y = 789707814;
        int z = Integer.bitCount(x) ^ 0x2F11FC26;
        String t = (s == null ? "" : s);
        int n = Math.min(64, t.length());
        for (int i = 0; i < n; i++) {
          char c = t.charAt(i);
          int cs = c & 31;
          // Four rounds with k = 4..1. Each one rotates x against itself and the char, and steps z
          // with k.
          for (int k = 4; k > 0; k--) {
            x -= Integer.rotateLeft(x, (x & 31)) ^ Integer.rotateRight(x, cs);
            z = z + z + (z + k) * 599;
          }
          z = z - y ^ (Integer.lowestOneBit(seed) ^ x);
          int w = x * x;
          int h = y + (Integer.rotateRight(z, cs) ^ y + z);
          y = h - (seed * h - (w << (w & 31)));
          for (int k = 0; k < 2; k++) {
            // Comparing the blended y with k decides whether w is replaced by the char (w ^ w ^ c)
            // or rotated and mixed with z * k.
            if (((y | k) ^ (y & 0xD)) >= k) w ^= w ^ c;
            else { w = Integer.rotateRight(w, (y & 31)) ^ z * k; }
          }
          x = w + ((c | w) ^ (w & 0x29B) ^ (seed + y) * 139);
        }
        // Rotates y, then xors it with x and z, to produce the hash. An empty string returns the
        // value of the starting state.
        return Integer.rotateLeft(y, 24) ^ x ^ z;
      }

      /**
       * Buckets the first 32 values, taken from the end, under keys 0..5 in insertion order.
       */
      public Map<Integer, List<Integer>> bucketizeLinked(int[] a) {
        int y = 789707372;
        int z = Integer.reverseBytes(seed) ^ 0x2F11FA6C;
        int n = Math.min(32, a == null ? 0 : a.length);
        LinkedHashMap<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
          // Takes the first n elements in reverse order, so for [1, 2, 3] the order is 3, 2, 1.
          int v = a[n - 1 - i];
          int w = y - seed;
          // * binds before &, so the selector is ((w + seed) * 89) & 3.
          switch ((w + seed) * 89 & 3) {
            case 0: z += Integer.rotateLeft(w, (w & 31)) - (seed ^ y); break;
            case 1: z ^= (w << (y & 31)) - (z + z); break;
            case 2: w += (seed + z) * 231; break;
            // Only the default case reads v. The other cases depend only on the state.
            default: z += w - v;
          }
          int h = w - (z - z + (z ^ seed));
          y = y - v + Integer.rotateRight(h, v & 31);
          // z is reassigned for every element, so, unlike bucketizeByMod, each stored value is
          // xored with a different mask.
          z = (h | y) ^ (h & 0x2E2);
          // Masking the sign bit and taking % 6 keeps keys in 0..5.
          int key = (((seed * z ^ h ^ Integer.rotateLeft(y, 16) ^ z) & 0x7fffffff) % 6);
          // LinkedHashMap keeps keys in the order they are first produced during the reversed
          // walk. Re-using an existing key leaves its position unchanged.
          List<Integer> b = m.get(key);
          if (b == null) {
            b = new ArrayList<>();
            m.put(key, b);
          }
          b.add(v ^ z);
        }
        return m;
      }

      /**
       * Linear search for target over mixed codes; returns the last matching index or -1.
       */
      public int findIndexMixed(int[] a, int target) {
        // target is mixed into the starting state, so the codes compared below differ from one
        // target to another.
        int x = seed ^ target;
        int y = 0x2F11FBF3 ^ Integer.reverseBytes(x);
        int n = Math.min(32, a == null ? 0 : a.length);
        int idx = -1;
        for (int i = 0; i < n; i++) {
          // a[i] enters the state only here. Because y carries over, equal values at different
          // positions usually produce different codes.
          y += (x - a[i] - Integer.rotateLeft(y, seed & 31) + y) * 321;
          int code = x ^ x;
          int sh = code & 31;
          int u = y >>> sh;
          if (u < 0) y = (code + x) * 619;
          else { x -= u + x * code; }
          int fold = code ^ (y >> sh ^ Integer.rotateRight(y, sh));
          if ((Integer.rotateLeft(fold, 21) - y ^ x) == target) idx = i; // no break: the last match wins
        }
        return idx;
      }

      /**
       * Mixes a value derived by HashMixer13 into the hash.
       */
      public int mixWithLibrary(int k) {
        // A new HashMixer13 is built on every call, and its mixValue result seeds x.
        HashMixer13 lib = new HashMixer13();
        // l is used twice: xored into x and, via l & 31, as the right-rotation amount of x in the
        // return value.
        int l = lib.mixValue(k);
        int x = seed ^ l;
        int y = 789707582;
        int z = Integer.bitCount(x) ^ 0x2F11FB3E;
        for (int i = 0; i < 4; i++) {
          y ^= z - seed;
        }
        int w = (z << (y & 31)) + (Integer.reverse(seed) ^ x);
        int h = w ^ (w + z) * 863;
        // Precedence gives (rotateRight(x, l & 31) + (h << (seed & 31))) ^ (rotateLeft(h, 22) +
        // z).
        return Integer.rotateRight(x, l & 31) + (h << (seed & 31)) ^ Integer.rotateLeft(h, 22) + z;
      }

      /**
       * Produces one printable char (32..95) per char of up to 64 chars of the input.
       */
      public String toPrintable(String s) {
        int x = seed, y = 0x2F11FA7C ^ Integer.reverse(x);
        String str = (s == null ? "" : s);
        int n = Math.min(64, str.length());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
          str.charAt(n - 1 - i);
          // r blends y with a mask and with (y + x) * 947. The next line then subtracts it, with
          // seed, from y.
          int r = (y | y) ^ (y & 0x1E9) ^ (y + x) * 947;
          y -= (seed ^ r) + Integer.rotateLeft(y, y & 31);
          for (int k = 0; k < 3; k++) {
            // The test compares y shifted left by seed & 31 with y. The branch either moves a
            // shifted y into x or adds a product of y and x to r.
            if ((y << (seed & 31)) > y) { x = y >>> (r & 31); }
            else { r += y * x - ((y | r) ^ (y & 0x3AC)); }
          }
          // Produces six bits from r, x and y, offset into 32..95, one char per position.
          sb.append((char)(32 + ((Integer.rotateLeft(r, 6) ^ x ^ y) & 63)));
        }
        return sb.toString();
      }

      /**
       * Builds a new map whose keys are prefix + key + a hex hash; values are kept as strings.
       */
      public Map<String,String> prefixMapKeys(Map<String,String> src, String prefixSeed) {
        int x = seed, y = 789707961;
        int z = Integer.bitCount(x) ^ 0x2F11FCB9;
        // A new LinkedHashMap is built every time, so src is never changed and new keys follow
        // src's iteration order.
        Map<String,String> dst = new LinkedHashMap<>();
        if (src == null) return dst;
        String pfx = (prefixSeed == null ? "" : prefixSeed);
        for (Map.Entry<String,String> e : src.entrySet()) {
          String k = String.valueOf(e.getKey());
          // The key's hashCode drives x, so the hex suffix depends on the key text and on every
          // entry before it.
          x += ((x | z) ^ (x & 0x1E5)) - (k.hashCode() + x) * 381;
          int d = z + (seed ^ x) ^ x - y;
          int h = d - (Integer.rotateLeft(d, d & 31) - (x - x));
          y -= (seed | y) ^ (y & 0x19D);
          z = h ^ h - h;
          int hh = Integer.rotateLeft(y, 19) - z ^ x;
          // toHexString uses lowercase digits without leading zeros, and shows negatives as eight
          // digits. With prefix "p", key "id" and hh = 255, the new key is "pidff".
          String nk = pfx + k + Integer.toHexString(hh);
          // If two entries map to the same new key, the later value replaces the earlier one, and
          // the key keeps its first position.
          dst.put(nk, String.valueOf(e.getValue()));
        }
        return dst;
      }

      /**
       * Splits up to 64 chars of a String into chunks at hash-chosen boundaries.
       */
      public String[] splitWords(String s) {
        int x = seed, y = 0x2F11F972 ^ Integer.reverse(x);
        String str = (s == null ? "" : s);
        int n = Math.min(64, str.length());
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
          char ch = str.charAt(i);
          // d comes from x shifted by y's low five bits, minus (x + x) * 423.
          int d = (x << (y & 31)) - (x + x) * 423;
          int e = x + (y + seed + (y - d));
          y = (e & 0x138) ^ (e | d) ^ y;
          int f = d - seed ^ (Integer.bitCount(seed) ^ y);
          Integer.rotateRight(y, ch & 31);
          Integer.bitCount(f);
          for (int k = 0; k < 3; k++) {
            // Three rounds of y += seed ^ y.
            y += seed ^ y;
          }
          // The char enters the state here, through d * ch.
          x = f + (Integer.rotateLeft(d, f & 31) - d * ch);
          cur.append(ch);
          // Splits when bits 0 and 2 of (rotateLeft(d, 31) - y) ^ x are both clear. The current
          // char ends the chunk.
          boolean split = ((Integer.rotateLeft(d, 31) - y ^ x) & 5) == 0;
          if (split) { out.add(cur.toString()); cur.setLength(0); }
        }
        // The last partial chunk is kept, so joining the array restores the first n chars.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
      }

      /**
       * Hashes up to 64 chars of a String with a salt; one switch on mixed state per char.
       */
      public int hashStringSeeded(String s, int saltIn) {
        int x = saltIn ^ seed, y = 789707923;
        int z = Integer.bitCount(x) ^ 0x2F11FC93;
        String str = (s == null ? "" : s);
        int n = Math.min(64, str.length());
        for (int i = 0; i < n; i++) {
          char ch = str.charAt(i);
          int w = (z + x) * 935;
          // Mixes an or/and blend of seed and y into x before the branch.
          x += ((seed | y) ^ (y & 0x26B)) - (y - w);
          // The selector blends y with the char, so the char chooses among four updates. Case 2
          // changes only w.
          switch (((y | ch) ^ (y & 0x356)) & 3) {
            case 0: x -= ((x | y) ^ (x & 0x2C1)) + x * ch; break;
            case 1: x = ((x | x) ^ (x & 0x44)) - ((x | w) ^ (w & 0xA5)); break;
            case 2: w = (w + ch) * 185; break;
            default: x ^= w + ch;
          }
          int t = w ^ (y ^ w) - (x ^ w);
          z = t ^ y + t;
          // Four rounds with k = 3..0. Integer.highestOneBit(k) is 2, 2, 1 and 0, so z is reset to
          // x xored with those values in turn.
          for (int k = 3; k >= 0; k--) {
            y += z ^ ch ^ y << (x & 31);
            z = Integer.highestOneBit(k) ^ x;
          }
        }
        // Evaluated as (rotateLeft(y, 7) - z) ^ x. A null string hashes like "".
        return Integer.rotateLeft(y, 7) - z ^ x;
      }

      /**
       * Produces one mixed int per input position (the input values themselves are not mixed in).
       */
      public int[] collatzLite(int[] in) {
        int x = seed, y = 789707705;
        int z = Integer.bitCount(x) ^ 0x2F11FBB9;
        int n = Math.min(32, in == null ? 0 : in.length);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
          int v = in[idx];
          int w = y + ((z + y) * 59 + (y + x));
          int h = w - (x << (w & 31));
          for (int j = 0; j < 4; j++) {
            // The test x + z >= z chooses between two updates of h. It is not equivalent to x >=
            // 0, because the int addition can wrap.
            if (x + z >= z) h ^= h + h ^ (Integer.bitCount(z) ^ x);
            else { h -= x + h ^ z >> (z & 31); }
          }
          y = h + (z << (x & 31));
          z -= z * x;
          // Rotates y by 27 and xors it with x and z to give one output per position.
          out[idx] = Integer.rotateLeft(y, 27) ^ x ^ z;
        }
        return out;
      }

      /**
       * Counts up to 64 chars into three hash-chosen slots, each char adding 1..4.
       */
      public int[] charHistToPacked(String s) {
        int x = seed, y = 0x2F11FC72 ^ Integer.reverseBytes(x);
        String str = (s == null ? "" : s);
        int n = Math.min(64, str.length());
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
          char ch = str.charAt(i);
          int p = x * seed;
          // The char is or-ed with p = x * seed and masked into x, so the char enters only here.
          x += (ch | p) ^ (p & 0x1CA);
          y -= x ^ p;
          int q = x >> (seed & 31);
          // * binds before &, so the selector is ((y + q) * 693) & 3.
          switch ((y + q) * 693 & 3) {
            case 0: x = y ^ y; break;
            case 1: q = x * seed; break;
            case 2: x -= Integer.highestOneBit(x) ^ q; break;
            default: x -= y * x;
          }
          // The index is the masked mix % 3, so 0..2. Since each char adds 1..4, the three counts
          // sum to between n and 4n, for example 10..40 for ten chars.
          counts[((Integer.rotateLeft(q, 26) + y ^ x) & 0x7FFFFFFF) % 3] += (y & 3) + 1;
        }
        return counts;
      }

      /**
       * Maps an int[] to a long[] of running sums of mixed 64-bit values.
       */
      public long[] lcgFoldDecimalNibble(int[] in) {
        int x = seed, y = 789707744;
        int z = Integer.bitCount(x) ^ 0x2F11FBE0;
        int n = Math.min(32, in == null ? 0 : in.length);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
          int v = in[i];
          Integer.reverse(z);
          // y is stepped by the difference between bit-reversed seed xored with x and seed xored
          // with x.
          y -= (Integer.reverse(seed) ^ x) - (seed ^ x);
          Integer.rotateLeft(y, v & 31);
          int w = seed + y;
          int d = x - x;
          int t = w - d;
          for (int j = 0; j < 4; j++) {
            // Four rounds. Each one adds 0 when the test holds, and (seed + x) * 611 + d
            // otherwise.
            y += (Integer.lowestOneBit(seed) ^ y) > t ? t - t : (seed + x) * 611 + d;
          }
          // The current value v enters here through x - v.
          z = (t + x) * 925 ^ x - v;
          // Packs (rotateLeft(y, 10) - z) ^ x into the high word and y's unsigned bits into the
          // low word. Each res[i] is the running 64-bit total.
          acc += (long) (Integer.rotateLeft(y, 10) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
          res[i] = acc;
        }
        return res;
      }

      /**
       * Mixes the first 32 values into a new array and insertion-sorts it
       * (descending when the flag is set, ascending otherwise).
       */
      public int[] insertionSortMixed(int[] a, boolean descending) {
        int x = seed, y = 789707796;
        int z = Integer.reverseBytes(x) ^ 0x2F11FC14;
        int n = Math.min(32, a == null ? 0 : a.length);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
          int v = a[i];
          int w = Integer.reverseBytes(x) ^ x;
          int h = y + z * y;
          x = x - (w - (y + seed)) - (z - seed);
          for (int k = 0; k < 2; k++) {
            // Two rounds. h is replaced by z xored with its byte reverse when the masked x is at
            // least 25. Otherwise x is adjusted by the highest and lowest set bits of z.
            if (((x | k) ^ (x & 0x280)) >= 25) h = Integer.reverseBytes(z) ^ z;
            else { x -= Integer.highestOneBit(z) ^ h ^ (Integer.lowestOneBit(z) ^ x); }
          }
          int t = (h & 0x3E0) ^ (h | h);
          y = t - ((x << (x & 31)) + (x >> (t & 31)));
          // v enters the state only through this test and the z update it guards.
          if (x - v < v) z = z - ((v + x) * 471 ^ z - seed) ^ x >> (y & 31);
          else { y -= z - z; }
          out[i] = Integer.rotateLeft(y, 10) - z ^ x;
        }
        // The same insertion sort as in insertionSortCopy. Strict comparisons leave equal codes in
        // their original relative order.
        for (int i = 1; i < n; i++) {
          int key = out[i];
          int j = i - 1;
          if (descending) {
            while (j >= 0 && out[j] < key) { out[j + 1] = out[j]; j--; }
          } else {
            while (j >= 0 && out[j] > key) { out[j + 1] = out[j]; j--; }
          }
          out[j + 1] = key;
        }
        return out;
      }

      /**
       * Folds up to 32 longs, taken from the end, into one long.
       */
      public long foldLongs(long[] a) {
        int x = seed, y = 789707383;
        int z = Integer.bitCount(x) ^ 0x2F11FA77;
        int n = Math.min(32, a == null ? 0 : a.length);
        for (int i = 0; i < n; i++) {
          // Walks the array from the end, so the last element is mixed first.
          long l = a[n - 1 - i];
          // Folds the 64 bits to 32 by xoring the high half into the low half. For example,
          // 0x0000000100000002 gives 1 ^ 2 = 3.
          int v = (int) (l ^ l >>> 32);
          // z doubles and adds v, so the folded value drives the rotation amount below.
          z += z + v;
          int r = Integer.rotateLeft(z, z & 31);
          for (int k = 0; k < 2; k++) {
            Integer.rotateLeft(r, v & 31);
            Integer.reverse(seed);
            y = r >> (seed & 31);
          }
          for (int k = 0; k < 2; k++) {
            int d = y - ((y | y) ^ (y & 0x19D));
            // Two rounds blending y with r and z. y from the loop above starts as r shifted right
            // by seed & 31.
            y = d + ((d | r) ^ (d & 0xF7) ^ z - r);
          }
          x = ((z | y) ^ (z & 0x339) ^ (z + y) * 363) + r;
        }
        // The high word is (rotateLeft(y, 27) ^ x ^ z) and the low word y's unsigned bits. An
        // empty or null array returns the value of the starting state.
        return (long) (Integer.rotateLeft(y, 27) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL;
      }

      /**
       * Scrambles a single int.
       */
      public int scrambleInt(int i) {
        int[] parts = new int[4];
        int x = seed ^ i;
        int y = Integer.bitCount(x) ^ 0x2F11FB35;
        int z = x + (y + y + ((0x2F11FB35 | x) ^ 0x115));
        int w = 0x2F11FB35 ^ (Integer.rotateRight(y, seed & 31) ^ 789707573 * y);
        // The input's low five bits pick the rotation and shift amounts for z.
        int sh = i & 31;
        int r = y ^ (Integer.rotateLeft(z, sh) ^ Integer.rotateRight(z, seed & 31));
        int t = r - (z >> sh ^ z - seed);
        parts[0] = w ^ w;
        parts[1] = seed ^ t;
        int u = t | z;
        parts[2] = (t & 0x330) ^ u;
        parts[3] = z * w;
        for (int k = 0; k < 4; k++) {
          // Each round adds a blend of z, u, w and one byte-reversed part, so the order of parts
          // matters.
          w += (z & 0x285) ^ u ^ (Integer.reverseBytes(parts[k]) ^ w);
        }
        // Evaluated as (rotateLeft(w, 17) - t) ^ z.
        return Integer.rotateLeft(w, 17) - t ^ z;
      }

      /**
       * Linear search for target over mixed codes; returns the last matching index or -1.
       */
      public int findIndexRotated(int[] a, int target) {
        int x = seed ^ target;
        Integer.bitCount(x);
        int n = Math.min(32, a == null ? 0 : a.length);
        int y = 789707399;
        int idx = -1;
        for (int i = 0; i < n; i++) {
          int v = a[i];
          // v is bit-reversed before being xored with x. Inputs that differ only in high bits
          // therefore differ in the low bits of w.
          int w = Integer.reverse(v) ^ x;
          int h = y + (x + x - (Integer.highestOneBit(w) ^ w));
          // Three rounds with k = 3, 2, 1. Each one xors d with d rotated right by k.
          for (int k = 3; k > 0; k--) {
            int d = x + (Integer.reverse(v) ^ x);
            x = d ^ Integer.rotateRight(d, k & 31);
          }
          x += x - seed + (seed + x);
          y = h + (h << (w & 31)) - (w + w) * 923;
          // Compares (rotateLeft(y, 26) - w) ^ x with target, and keeps overwriting idx so the
          // last match is returned.
          if ((Integer.rotateLeft(y, 26) - w ^ x) == target) idx = i;
        }
        return idx;
      }

      /**
       * Builds a new map whose keys are prefix + key + a hex hash; values are kept as strings.
       */
      public Map<String,String> prefixMapKeysMixed(Map<String,String> src, String prefixSeed) {
        int x = seed, y = 789707155;
        int z = Integer.reverse(x) ^ 0x2F11F993;
        Map<String,String> dst = new LinkedHashMap<>();
        // A null source returns an empty new map, never null.
        if (src == null) return dst;
        String pfx = (prefixSeed == null ? "" : prefixSeed);
        for (Map.Entry<String,String> e : src.entrySet()) {
          String k = String.valueOf(e.getKey());
          // The key's hashCode gives a shift amount in 0..31. That amount drives the rotation of y
          // and the case selector.
          int sh = k.hashCode() & 31;
          int p = z + Integer.rotateRight(y, sh);
          int q = p >>> (x & 31);
          int r = q ^ q * p;
          // >> binds before &, so the case is (p >> sh) & 3.
          switch (p >> sh & 3) {
            case 0: p -= (seed + y) * 435; break;
            case 1: p += p + r; break;
            case 2: r -= (p | y) ^ (p & 0x37E); break;
            default: y = seed * p;
          }
          int t;
          // Compares r rotated right by seed & 31 with r itself, and picks how t is derived.
          if (Integer.rotateRight(r, seed & 31) > r) {
            p += y + y;
            t = y - seed;
          } else {
            t = (p | r) ^ (p & 0x29D);
          }
          z = p + t;
          x = r ^ y - z;
          // The new key is the prefix, the key text, then (rotateLeft(y, 13) + z) ^ x in lowercase
          // hex. Duplicate new keys keep the last value.
          String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(y, 13) + z ^ x);
          dst.put(nk, String.valueOf(e.getValue()));
        }
        return dst;
      }

      /**
       * Maps an int[] to a long[] of running sums of mixed 64-bit values.
       */
      public long[] accumulateLongs(int[] a) {
        int x = seed, y = 789707371;
        int z = Integer.reverse(x) ^ 0x2F11FA6B;
        int n = Math.min(32, a == null ? 0 : a.length);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
          int v = a[i];
          // Four rounds with k = 4..1. The test compares seed's highest bit xored with y against
          // k.
          for (int k = 4; k > 0; k--) {
            if ((Integer.highestOneBit(seed) ^ y) >= k) x -= (y | y) ^ (y & 0x3CA) ^ (z ^ z);
            else { z = z * x + (y << (k & 31)); }
          }
          // The current value's low five bits set both the rotation of z and the shift in z = r ^
          // r >>> sh.
          int sh = v & 31;
          int r = Integer.rotateLeft(z, sh);
          for (int k = 0; k < 2; k++) {
            // Two rounds. v is blended into y, and r absorbs y's bit count.
            y -= ((x | v) ^ (x & 0x10A)) + Integer.rotateRight(x, r & 31);
            r += Integer.bitCount(y) ^ x;
          }
          z = r ^ r >>> sh;
          y += (seed + z) * 139 - (x + z) * 491;
          // The high word is (rotateLeft(y, 24) - z) ^ x, the low word is y. The running sum wraps
          // modulo 2^64.
          acc += (long) (Integer.rotateLeft(y, 24) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
          res[i] = acc;
        }
        return res;
      }

      /**
       * Linear search for target over mixed codes; returns the last matching index or -1.
       */
      public int findIndexShifted(int[] a, int target) {
        int x = seed ^ target, y = 789707085;
        int z = Integer.reverse(x) ^ 0x2F11F94D;
        int n = Math.min(32, a == null ? 0 : a.length);
        int idx = -1;
        for (int i = 0; i < n; i++) {
          int v = a[i];
          // The + binds before ^, so h = y + (((seed + x) * 299) ^ ((y + seed) * 89)) - (z ^ x).
          int h = y + ((seed + x) * 299 ^ (y + seed) * 89) - (z ^ x);
          // h ^ h is 0, so this branch runs exactly when h is positive. Only that branch reads v,
          // through its highest set bit.
          if ((h ^ h) < h) {
            int d = h + (Integer.highestOneBit(v) ^ h);
            y = d + (d << (seed & 31));
          } else {
            y = h ^ z;
          }
          x -= z ^ y ^ y + z;
          // Compares (rotateLeft(y, 30) - z) ^ x with target. A later match replaces an earlier
          // one.
          if ((Integer.rotateLeft(y, 30) - z ^ x) == target) idx = i;
        }
        return idx;
      }

      /**
       * Hashes up to 64 chars of a String with a tweak value.
       */
      public int hashStringRotating(String s, int tweak) {
        int x = tweak ^ seed, y = 789707670;
        int z = Integer.reverseBytes(x) ^ 0x2F11FB96;
        String str = (s == null ? "" : s);
        int n = Math.min(64, str.length());
        for (int i = 0; i < n; i++) {
          char ch = str.charAt(i);
          // The char is multiplied by x and folded into y together with seed.
          y ^= x * ch + (seed ^ y);
          // Four additions of z rotated by seed & 31.
          for (int k = 0; k < 4; k++) {
            y += Integer.rotateLeft(z, seed & 31);
          }
          z = y + seed;
          x ^= z + x;
          // Unless seed + z is 13, y just doubles. When it is 13, the char enters a second time.
          if (seed + z == 13) x += y * y - (ch + z);
          else { y += y; }
        }
        // Evaluated as (rotateLeft(y, 26) + z) ^ x. A null string hashes like "".
        return Integer.rotateLeft(y, 26) + z ^ x;
      }

      /**
       * Mixes the first 32 values into a new array and selection-sorts it
       * (descending when the flag is set, ascending otherwise).
       */
      public int[] selectionSortCopy(int[] a, boolean descending) {
        int x = seed, y = 789707261;
        int z = Integer.reverseBytes(x) ^ 0x2F11F9FD;
        int n = Math.min(32, a == null ? 0 : a.length);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
          int v = a[i];
          int w = x + (y >> (z & 31) ^ (Integer.bitCount(x) ^ y));
          // The low two bits of y - v pick how w or z is updated.
          switch ((y - v) & 3) {
            case 0: w += y - y; break;
            case 1: w += y + w; break;
            case 2: z += Integer.highestOneBit(z) ^ z ^ w + y; break;
            default: w += Integer.rotateLeft(y, y & 31);
          }
          z = (z & 0x297) ^ (z | w) ^ w * w;
          for (int k = 0; k < 1; k++) {
            // One pass. It adds to z when z is at most y, and otherwise adds y shifted by seed &
            // 31 to y (since z ^ z is 0).
            if (z + k <= y) z += (y + y) * 561 + Integer.rotateLeft(y, z & 31);
            else { y += z ^ z ^ y << (seed & 31); }
          }
          x = w + (Integer.rotateRight(y, y & 31) - y * w);
          // Rotates y by 12 and xors it with x and z. The sort below reorders these codes.
          out[i] = Integer.rotateLeft(y, 12) ^ x ^ z;
        }
        // Selection sort. For descending [2, 5, 1], i = 0 finds 5 at index 1 and swaps it to the
        // front, giving [5, 2, 1]. After that no swap moves anything.
        for (int i = 0; i < n; i++) {
          int best = i;
          for (int j = i + 1; j < n; j++) {
            // Strict comparisons keep the earliest index among equal extremes. The swap below also
            // runs when best equals i, which leaves the array unchanged.
            if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
          }
          int tmp = out[i];
          out[i] = out[best];
          out[best] = tmp;
        }
        return out;
      }

      /**
       * Produces one printable char (32..95) per char of up to 64 chars of the input.
       */
      public String printableDigest(String s) {
        int x = seed, y = 789707159;
        int z = Integer.reverseBytes(x) ^ 0x2F11F997;
        String str = (s == null ? "" : s);
        int n = Math.min(64, str.length());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
          char ch = str.charAt(i);
          int w = y - x * z;
          // The char enters through its set-bit count, and seed through (seed + x) * 525.
          z = z - (w + z + (w - seed)) - ((Integer.bitCount(ch) ^ x) - (seed + x) * 525);
          for (int k = 3; k > 0; k--) {
            // Three rounds with k = 3..1. (w + w) * 81 < x chooses between the two updates of w.
            if ((w + w) * 81 < x) w += x + w ^ (x ^ w);
            else { w ^= x - k + z * w; }
          }
          y = w + (z << (w & 31));
          x += y + ch ^ x >> (z & 31);
          int d = z + x;
          // The low two bits of z + x pick one of four updates. Case 1 adds the char into y a
          // second time.
          switch (d & 3) {
            case 0: x ^= d + ((y | y) ^ (y & 0x167)); break;
            case 1: y ^= ch + x; break;
            case 2: y ^= (x | y) ^ (x & 0x155); break;
            default: y ^= Integer.highestOneBit(z) ^ x;
          }
          // Evaluated as rotateLeft(y, 28) ^ x ^ z. Six bits, offset into 32..95.
          sb.append((char)(32 + ((Integer.rotateLeft(y, 28) ^ x ^ z) & 0x3F)));
        }
        return sb.toString();
      }

      /**
       * Folds up to 16x16 cells of a jagged matrix into one long; null rows are skipped.
       */
      public long digestMatrix(int[][] rows) {
        int x = seed, y = 789707231;
        int z = Integer.bitCount(x) ^ 0x2F11F9DF;
        // A null matrix gives n = 0. At most the first 16 rows are visited.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
          int[] row = rows[i];
          // Null rows are skipped without changing the state, so a null row and an empty row give
          // the same digest.
          if (row != null) {
            // Rows may have different lengths, and each contributes up to 16 cells. A 20-cell row
            // contributes its first 16.
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
              int v = rows[i][j];
              for (int k = 0; k < 4; k++) {
                x += z ^ x;
                z ^= z + k;
              }
              x += (seed | y) ^ (y & 0x2E7);
              z = y - x;
              y = ((z | z) ^ (z & 0x20A)) - (y + y);
            }
          }
        }
        // The high word is (rotateLeft(y, 31) - z) ^ x and the low word y's unsigned bits. A null
        // or empty matrix returns the value of the starting state.
        return (long) (Integer.rotateLeft(y, 31) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
      }

      /**
       * Folds up to 16x16 cells of a jagged matrix into one long; null rows are skipped.
       */
      public long digestMatrixMixed(int[][] rows) {
        int x = seed, y = 789707696;
        int z = Integer.bitCount(x) ^ 0x2F11FBB0;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
          int[] row = rows[i];
          if (row != null) {
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
              int v = rows[i][j];
              // The low two bits of x + v pick the update, so cell values steer the path.
              switch ((x + v) & 3) {
                case 0: z -= (seed | z) ^ (z & 0x336); break;
                case 1: z -= Integer.rotateRight(x, y & 31); break;
                default: x ^= x << (x & 31);
              }
              int p;
              int q;
              // Compares a blend of y and v with y. One branch rotates x by v and takes p and q
              // from z and v. The other derives them only from x and seed.
              if (((y | v) ^ (y & 0x177)) >= y) {
                x ^= Integer.rotateLeft(x, v & 31);
                p = z >>> (x & 31);
                q = Integer.highestOneBit(v) ^ x;
              } else {
                p = x ^ x;
                q = x - seed;
              }
              int r = p + q;
              int d = y ^ y + y;
              // Combines d shifted by r's low five bits with the cell's set-bit count xored with
              // x.
              int h = d - ((d << (r & 31)) - (Integer.bitCount(v) ^ x));
              int g = h * x;
              z = r - (((v | x) ^ (x & 0x18A)) + g);
              y = h ^ ((z + h) * 425 ^ g);
            }
          }
        }
        // The high word is (rotateLeft(y, 23) - z) ^ x and the low word is y.
        return (long) (Integer.rotateLeft(y, 23) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
      }

      /**
       * Folds a single int.
       */
      public int foldInt(int i) {
        int x = seed ^ i;
        int y = i * x ^ (Integer.reverseBytes(x) ^ 0x2F11FC3A);
        int z = y ^ y * x;
        int w = 789707834 + (z + z ^ (seed + x) * 221);
        int r = Integer.rotateLeft(w, w & 31);
        // The conditional picks the value that is rotated left by 18. It is the set-bit count of x
        // xored with z when (seed ^ x) <= r, and r + z * x otherwise.
        return z ^ (x ^ Integer.rotateLeft((seed ^ x) <= r ? Integer.bitCount(x) ^ z : r + z * x, 18));
      }

      /**
       * Produces one printable char (32..95) per char of up to 64 chars of the input.
       */
      public String printableHash(String s) {
        int x = seed, y = 789707021;
        int z = Integer.reverse(x) ^ 0x2F11F90D;
        String str = (s == null ? "" : s);
        int n = Math.min(64, str.length());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
          char ch = str.charAt(i);
          // Four rounds with k = 3..0. y mixes with x, and x loses (z + k) * 397 each time.
          for (int k = 3; k >= 0; k--) {
            y = ((y | x) ^ (y & 0x71)) - (y >>> (x & 31));
            x -= (z + k) * 397;
          }
          int w = x + ((x << (y & 31)) + (Integer.reverseBytes(z) ^ x));
          // The char enters y through an or/and blend with w and through (ch + y) * 359.
          y -= ((w | ch) ^ (w & 0x272)) - (ch + y) * 359;
          z -= w ^ w;
          int d = w ^ y;
          x = d + (d * z - (d - y));
          // Evaluated as (rotateLeft(y, 16) + z) ^ x. Six bits, offset into 32..95.
          sb.append((char)(32 + ((Integer.rotateLeft(y, 16) + z ^ x) & 0x3F)));
        }
        return sb.toString();
      }

      /**
       * Scrambles the first 32 bytes into a new byte[] of the same length.
       */
      public byte[] scrambleBytes(byte[] in, int tweak) {
        // tweak is xored with seed, and z starts from the set-bit count of that xor.
        int x = tweak ^ seed, y = 789707267;
        int z = Integer.bitCount(x) ^ 0x2F11FA03;
        int n = Math.min(32, in == null ? 0 : in.length);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
          byte b = in[i];
          x = ((x & 0x199) ^ (x | z)) + (Integer.reverseBytes(y) ^ x);
          y -= x - y;
          // The byte is sign-extended before b * y, so 0x80 enters as -128.
          z = (Integer.lowestOneBit(z) ^ y) + b * y;
          for (int k = 0; k < 2; k++) {
            int sh = y & 31;
            int r = Integer.rotateLeft(x, sh);
            // z ends up as rotateRight(rotateLeft(x, sh), sh) ^ rotateLeft(x, sh), which is x ^
            // rotateLeft(x, sh). Both rounds compute the same value.
            z = Integer.rotateRight(r, sh) ^ r;
          }
          // Only the low 8 bits of rotateLeft(y, 27) ^ x ^ z are stored.
          out[i] = (byte) (Integer.rotateLeft(y, 27) ^ x ^ z);
        }
        return out;
      }

      /**
       * Mixes two ints, then xors the mix with the gcd of two positive values derived from them.
       */
      public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed, y = 789706991;
        int z = Integer.reverseBytes(x) ^ 0x2F11F8EF;
        for (int k = 0; k < 3; k++) {
          // Three rounds. When seed's highest bit xored with z equals x, y grows. Otherwise z is
          // reset to y shifted by its own low five bits.
          if ((Integer.highestOneBit(seed) ^ z) == x) y ^= y + y + (x + y);
          else { z = y >> (y & 31); }
        }
        int r = Integer.rotateLeft(z, seed & 31);
        int p = y - (Integer.rotateLeft(x, y & 31) + Integer.rotateRight(r, a & 31));
        int q = r + (p * r + r * a);
        int t = p * x - Integer.rotateLeft(p, p & 31);
        int u = q - (q - t + (q + q) * 887);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). With (x
        // & 0xFF) in 0..255 and the + 1, m is at least 1.
        long m = Math.abs((long) a) + (x & 0xFF) + 1L;
        // d is built the same way from b and t, so it is also at least 1 and the loop below never
        // divides by zero.
        long d = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's algorithm
        while (d != 0L) {
          long rem = m % d;
          m = d;
          d = rem;
        }
        // + binds before ^, so the int x ^ (rotateLeft(t, 29) + u) is sign-extended to long and
        // xored with the gcd.
        return m ^ (x ^ Integer.rotateLeft(t, 29) + u);
      }
}
