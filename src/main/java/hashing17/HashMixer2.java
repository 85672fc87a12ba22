/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, strings, arrays, matrices and
 * string maps into derived ints, packed 64-bit values, printable strings, chunk lists, bucket
 * maps, histograms and sorted hash arrays. Each method keeps its own local state words a, b and c,
 * starts them from constants and the public seed field, stirs them once per input item, and reads
 * its result off the final or per-step state. Because the state carries from one item to the next,
 * results depend on input order as well as content. Apart from seed, the methods share no state
 * between calls, so calls need no particular order. Most inputs are capped at 64 characters, 32
 * elements or 16 by 16 cells, and null inputs act as empty.
 */
package hashing17;

import app.hash12.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {

  /**
   * Assigned once in the constructor and fixed for the life of the instance.
   */
  public final long salt;
  /**
   * Public and mutable, and read on every call, so changing it changes every later output; several
   * methods also use seed & 31 as a shift or rotate count.
   */
  public int seed = 495903;

  public HashMixer2() {
    salt = 103070640L;
  }

  /** Expands an int into up to 64 deterministic longs. */
  public List<Long> expandLongs(int base) {
    int a = seed ^ base;
    int b = 103071263;
    int c = Integer.bitCount(a) ^ 0x624be1f;
    List<Long> out = new ArrayList<>();
    // Clamps base into 0..64 to get the list length: base -5 gives an empty list, base 10 gives 10
    // longs and base 1000 gives 64.
    int count = Math.min(64, Math.max(0, base));

    for (int i = 0; i < count; i++) {
      // rev counts down from count - 1 to 0, so each word is tied to its distance from the end of
      // the list as well as to the running state.
      int rev = count - 1 - i;
      a = a + ((c >> (seed & 31)) + (b + c) * 433) + (c + rev);
      c ^= Integer.lowestOneBit(a) ^ b;
      // Addition binds tighter than &, so this is (c + a) & 3, which is always 0..3; the four
      // cases cover every value.
      int mode = c + a & 3;

      switch (mode) {
        case 0 -> a -= a ^ b;
        case 1 -> a += (b + c) * 23 + (a ^ a);
        case 2 -> b = Integer.lowestOneBit(seed) ^ c;
        case 3 -> b -= b - rev ^ c << (seed & 31);
        default -> b = seed * a + (a + a) * 105;
      }
      b += rev ^ c;
      // Packs two 32-bit words: the high word is (rotateLeft(b, 22) - c) ^ a shifted up 32 bits,
      // and the low word is b masked unsigned. Without the mask, b = -1 would sign-extend to all
      // ones and wipe out the high word; with it the low half is just 0xffffffff.
      out.add((long) (Integer.rotateLeft(b, 22) - c ^ a) << 32 ^ b & 0xffffffffL);
    }
    return out;
  }

  /** Rekeys every entry as pepper + key + a hex hash suffix, keeping values. */
  public Map<String, String> hashMapKeys(Map<String, String> in, String pepper) {
    int a = seed;
    int b = 0x624bcec ^ Integer.reverseBytes(a);
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields an empty map, and a null pepper is treated as an empty prefix, so pepper
    // never appears as the text "null".
    if (in == null) return out;
    if (pepper == null) pepper = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text "null"; values are converted the same way
      // when stored.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int c = a + b;
      int t = 1;
      // t starts at 1, so the body runs exactly once, and t is already 0 inside it, so c ^ t
      // equals c.
      while (t-- > 0) {
        b += a * a;
        a = Integer.rotateLeft(c, seed & 31) + (c ^ t);
      }
      // The only step where the key's hash enters; b carries into the next entry, so each suffix
      // depends on every earlier key in iteration order, and the same key can get a different
      // suffix at a different position.
      b ^= b - kh;
      a -= b ^ b;
      // LinkedHashMap keeps the input's iteration order; if two rekeyed entries produce the same
      // new key, Map.put keeps the later value under it.
      out.put(pepper + k + Integer.toHexString(Integer.rotateLeft(c, 7) - b ^ a), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Deterministically splits a string at hash-chosen points. */
  public String[] splitHashed(String s) {
    int a = seed;
    int b = 103071321;
    int c = Integer.reverse(a) ^ 0x624be59;
    if (s == null) s = "";
    // Only the first 64 characters are read; anything past them never reaches the output chunks.
    int limit = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      int u = b ^ ((c | c) ^ c & 0x3b0) + (a + ch) * 907;
      int v = u - (Integer.rotateLeft(u, u & 31) + (c - ch));
      int t = 2;
      do {
        // The do-while runs twice, with t going 2 then 1, before the loop test ends it.
        if (v >> (v & 31) != a) {
          v ^= (v + a) * 531;
        } else {
          a += c;
        }
      } while (--t > 0);
      int sh = a & 31;
      b = v + Integer.rotateLeft(c, sh);
      // Cases 1 and 2 leave the state as it is, so only about half the characters rewrite a or b
      // here.
      switch ((Integer.lowestOneBit(ch) ^ a) & 3) {
        case 0 -> a -= (Integer.lowestOneBit(seed) ^ a) - (c + b) * 625;
        case 1, 2 -> { }
        case 3 -> b = a * ch + (c ^ seed);
        default -> a ^= (c >> sh) - (a << (b & 31));
      }
      c = Integer.rotateRight(b, a & 31);
      cur.append(ch);
      // The chunk closes after the current character when the low bit is 0, so the chunks
      // concatenated give back the first 64 characters in order; for "abc" with decisions close,
      // keep, keep the result is ["a", "bc"].
      if (((Integer.rotateLeft(b, 16) + c ^ a) & 1) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Flushes a final unclosed chunk; an empty or null input adds nothing and returns a
    // zero-length array.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /** Order-sensitive fold of up to 32 longs into a 64-bit hash. */
  public long foldLongs(long[] nums) {
    int a = seed;
    int b = 103070956;
    int c = Integer.bitCount(a) ^ 0x624bcec;
    // A null array gives n = 0, and the result is then built only from the starting state.
    int n = (nums == null ? 0 : Math.min(nums.length, 32));
    for (int i = 0; i < n; i++) {
      long v = nums[i];
      // Folds the upper half of v onto the lower half, so both halves count: v =
      // 0x0000000100000002 gives lo = 3.
      int lo = (int) (v ^ v >>> 32);
      b += seed;
      // a is replaced from c on each item rather than accumulated, so earlier items reach the
      // result only through b and c.
      a = c >>> (lo & 31);
      int steps = 2;
      while (steps-- > 0) {
        if ((Integer.reverseBytes(a) ^ a) != a) {
          a ^= Integer.reverseBytes(lo) ^ a;
        } else {
          c -= Integer.rotateRight(b, steps & 31);
        }
      }
    }
    // Same packing as elsewhere: the mixed word fills the high 32 bits and b fills the low 32 bits
    // unsigned.
    return (long) (Integer.rotateLeft(b, 22) + c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /** Computes cumulative fold after each number. */
  public long[] cumulativeHashes(int[] nums) {
    int a = seed;
    int b = 103070644;
    int c = Integer.reverse(a) ^ 0x624bbb4;
    int n = (nums == null ? 0 : Math.min(nums.length, 32));
    // Result length is min(length, 32), and each slot holds the running total up to and including
    // that item.
    long[] res = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      int u = c + (b ^ x) + ((a | x) ^ a & 0x21f ^ b - seed);
      c = u + (b + x ^ ((u | x) ^ u & 0xba));

      // The comparison uses wrapped int arithmetic, so for large x the difference c - x can
      // overflow and choose the other branch.
      if (c - x >= x) {
        b += b * a;
        a -= Integer.lowestOneBit(x) ^ c ^ seed + a;
      } else {
        b ^= (seed + a) * 105 + (a - a);
      }

      // acc is a running 64-bit sum that wraps on overflow, so res[i] - res[i - 1] recovers item
      // i's own word; words 5 and 7 would give [5, 12].
      acc += (long) (Integer.rotateLeft(b, 8) ^ a ^ c) << 32 ^ b & 0xffffffffL;
      res[i] = acc;
    }
    return res;
  }

  /** Splits the reversed string at hash-chosen points. */
  public String[] splitReversed(String s) {
    int a = seed;
    int b = 103071226;
    int c = Integer.reverse(a) ^ 0x624bdfa;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads indices n - 1 down to 0, so the chunks hold reversed text; "abc" with a close after
      // the second read character gives ["cb", "a"].
      char ch = s.charAt(n - 1 - i);
      int u = c - ((a & 0x215 ^ (a | a)) + (b + c));
      a = (b << (seed & 31)) - (b ^ ch);
      int sh = b & 31;
      c = u - Integer.rotateRight(u, sh);
      // Subtraction binds tighter than &, so this is (c - seed) & 3, always 0..3.
      switch (c - seed & 3) {
        case 0 -> c = a * ch - (seed + b) * 731;
        case 1 -> b = (a >>> (seed & 31)) + (c - a);
        case 2 -> b = a ^ a;
        case 3 -> c = (a + ch) * 765;
        default -> a = Integer.rotateRight(c, sh) - (a & 0x3de ^ (a | c));
      }
      // Four fixed rounds that stir c with b before the split test reads them.
      for (int k = 0; k < 4; k++) {
        c ^= (b | c) ^ b & 0x26d ^ b * c;
      }
      cur.append(ch);
      // A chunk closes only when both low bits of the mixed value are zero.
      if (((Integer.rotateLeft(b, 14) + c ^ a) & 3) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /** Produces a printable ASCII 6-bit encoded hash of the string. */
  public String hashString(String s) {
    int a = seed;
    int b = 103071547;
    int c = Integer.reverse(a) ^ 0x624bf3b;
    if (s == null) s = "";
    // The output has exactly n = min(length, 64) characters, one per loop pass.
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int m = a ^ ((b | a) ^ a & 0x3c3) - (c ^ c);
      b = (c + seed) * 811 - ((m | c) ^ m & 0x3d3);
      c += seed * m;
      a = m - (Integer.lowestOneBit(c) ^ c ^ c * b);
      int y = 3;
      while (y-- > 0) {
        if (c + seed >= y) {
          b = c ^ Integer.reverse(b);
        } else {
          a ^= (seed + c) * 273 ^ (Integer.highestOneBit(b) ^ a);
        }
      }
      // Masking with 0x3f gives 0..63, and adding 32 maps that onto the characters space through
      // underscore; 0 becomes a space, 33 becomes 'A' (65) and 63 becomes '_'.
      sb.append((char) (((Integer.rotateLeft(b, 2) - c ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Mixes a single int with the seed. */
  public int mixInt(int v) {
    int a = seed ^ v;
    int b = Integer.bitCount(a) ^ 0x624bce9;
    // The xor with a means every bit of the input v reaches c before the product and branch below.
    int c = 0x624bce9 ^ (Integer.highestOneBit(103070953) ^ a);
    int prod = b * c;
    int m = b - (prod ^ prod);
    int d = m + m - (c ^ a);
    int e;
    // The special branch runs only when the wrapped product (d + d) * 489 equals v exactly;
    // otherwise e comes from the seed-based formula.
    if ((d + d) * 489 == v) {
      c -= Integer.bitCount(v) ^ c;
      e = (Integer.highestOneBit(a) ^ d) - Integer.rotateRight(d, c & 31);
    } else {
      e = (seed + a) * 935 ^ ((d | a) ^ d & 0x336);
    }
    int f = c + e;
    // Four rounds in which d feeds both a's multiplier and its shift count, so the three words
    // feeding the return line end up mixed together.
    for (int i = 0; i < 4; i++) {
      d ^= d * a;
      a -= a >>> (d & 31) ^ ((d | f) ^ d & 0x2b3);
    }
    return Integer.rotateLeft(f, 4) ^ a ^ d;
  }

  /** Builds a frequency map keyed by each trimmed string plus a hash suffix. */
  public Map<String, Integer> countStrings(String[] arr) {
    int a = seed;
    int b = 103071352;
    int c = Integer.bitCount(a) ^ 0x624be78;
    // At most the first 32 elements are counted; later elements are ignored.
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }
      Integer.rotateRight(a, c & 31);
      Integer.rotateLeft(b, seed & 31);
      a = seed + c ^ (b ^ c);
      int k = 4;
      while (k-- > 0) {
        a -= Integer.rotateLeft(b, seed & 31) + (Integer.reverse(b) ^ a);
        b = (b ^ seed) + ((c | a) ^ c & 0x1a7);
      }

      // The key is the trimmed text plus a hex suffix from a 5-bit value (0..31, written "0" to
      // "1f"): " ab " with suffix value 26 becomes "ab1a", and a null element contributes only the
      // suffix.
      String key = (arr[i] == null ? "" : arr[i].trim()) +
                      Integer.toHexString((Integer.rotateLeft(b, 12) ^ a ^ c) & 31);
      Integer cur = map.get(key);
      // The first sighting stores 1; later identical keys add one to the stored count.
      map.put(key, cur == null ? 1 : (cur + 1));
    }
    return map;
  }

  /** Folds a 2D int matrix into a 64-bit value. */
  public long foldMatrix(int[][] mat) {
    int a = seed;
    int b = 103070681;
    int c = Integer.bitCount(a) ^ 0x624bbd9;
    // At most 16 rows and 16 columns per row are read; null rows are skipped and ragged rows use
    // their own length.
    int rows = (mat == null ? 0 : Math.min(mat.length, 16));
    for (int i = 0; i < rows; i++) {
      if (mat[i] == null) continue;
      int cols = Math.min(mat[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int v = mat[i][j];
        // & binds tighter than ^, so this is ((b | c) ^ (b & 0x7a)) & 3, always 0..3.
        int branch = ((b | c) ^ b & 0x7a) & 3;
        switch (branch) {
          case 0 -> c ^= seed + b ^ b + seed;
          case 1 -> c += (b + v) * 71;
          case 2 -> c = Integer.rotateLeft(c, a & 31);
          case 3 -> a ^= b - b;
          default -> c = (seed + a) * 141 - (b ^ v);
        }
        a = c - a ^ (c + b) * 563;
        c = (c + seed) * 177;
        b ^= (v + a) * 499;
        for (int k = 0; k < 4; k++) {
          b = a >> (a & 31) ^ (Integer.reverseBytes(a) ^ c);
        }
      }
    }
    // Packs the final state with the high word (rotateLeft(b, 14) - c) ^ a and b as the unsigned
    // low word.
    return (long) (Integer.rotateLeft(b, 14) - c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /** Rolling hash of a single string using a provided seed. */
  public int hashStringSeeded(String s, int seedLocal) {
    // The caller's seed is combined with the field seed, so the same seedLocal gives a different
    // result once seed changes.
    int a = seedLocal ^ seed;
    int c = 103071515;
    int b = Integer.bitCount(a) ^ 0x624bf1b;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // Characters are read from the end of the capped prefix back to its start.
      char ch = s.charAt(n - 1 - i);
      int m = c + (b << (b & 31));
      // (a - ch) & 3: results 2 and 3 both fall to the default branch.
      switch (a - ch & 3) {
        case 0 -> b = Integer.rotateRight(m, m & 31);
        case 1 -> m += (m ^ b) + b * b;
        default -> a ^= Integer.rotateRight(b, seed & 31) - (m ^ a);
      }
      int w = m + Integer.rotateLeft(m, a & 31);
      int z = w - w;
      for (int k = 0; k < 4; k++) {
        a += seed * w;
      }
      c = w - (b ^ b);
      // Each character is mixed into a here, both directly through ch and through c, which was
      // just derived from it.
      a = (a ^ z) + ((b + b) * 237 - ((ch | c) ^ c & 0x296));
    }
    return Integer.rotateLeft(c, 1) + b ^ a;
  }

  /** Prefix-hash array: each entry is a fold of all items up to i. */
  public long[] prefixHashes(int[] nums) {
    int a = seed;
    int b = 103071450;
    int c = Integer.reverse(a) ^ 0x624beda;
    int n = (nums == null ? 0 : Math.min(nums.length, 32));
    // One output slot per read element, up to 32, each holding the running sum so far.
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      // Three passes of the do-while, with t equal to 3, 2 and 1 in turn, so the else branch sets
      // c from one of those values.
      int t = 3;
      do {
        int rot = b & 31;
        if (b >>> rot < c) {
          c += seed + a - Integer.rotateLeft(b, rot);
        } else {
          c = a ^ t;
        }
      } while (--t > 0);
      int d = (b ^ b) - (b >>> (a & 31));
      a = (d ^ v) - (d ^ b) ^ d;
      b ^= a ^ b;
      int e = c * seed;
      c = e - (a + e ^ (a ^ a));
      int k = 2;
      while (k-- > 0) {
        // k is 1 and then 0 inside the loop body, so the test compares against those two values in
        // turn.
        if ((Integer.reverse(k) ^ a) != k) {
          b ^= Integer.rotateLeft(a, v & 31);
        } else {
          c ^= (a | c) ^ a & 0x83;
        }
      }
      // Same running-sum packing as cumulativeHashes: the wrapped 64-bit total after each item.
      acc += (long) (Integer.rotateLeft(b, 30) + c ^ a) << 32 ^ b & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /** Splits a string into chunks at hash-chosen points. */
  public List<String> splitToList(String s) {
    int a = seed;
    int b = 103070685;
    int c = Integer.bitCount(a) ^ 0x624bbdd;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // The state is advanced before the character is appended, so the split test after it
      // reflects this character's position.
      int u = c - ((c ^ a) - (b >> (c & 31)));
      c = u - (a * seed - (u >>> (seed & 31)));
      int t = 4;
      do {
        b ^= (a | c) ^ a & 0x38f;
        // Four rounds with t = 4, 3, 2, 1; t & 31 sets how far c is shifted in each.
        a ^= (c << (t & 31)) + (c + b) * 157;
      } while (--t > 0);
      int w = b + ((b | b) ^ b & 0x362);
      // Cases 2 and 3 share the default arm, so the seed-multiplied form is picked for half of the
      // selector values.
      int x = switch (((w | c) ^ w & 0x168) & 3) {
        case 0 -> w ^ Integer.rotateRight(a, seed & 31);
        case 1 -> w ^ (c + c ^ a - c);
        default -> w - seed * w;
      };
      b = x - (x - a);
      cur.append(ch);
      // Closes a chunk when bits 1 and 2 of the mixed value are both clear; bit 0 is ignored.
      if (((Integer.rotateLeft(b, 9) - c ^ a) & 6) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /** Hashes each int, then insertion-sorts the results (descending if asked). */
  public int[] hashAndSort(int[] arr, boolean descending) {
    int a = seed;
    int b = 103071222;
    int c = Integer.reverse(a) ^ 0x624bdf6;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    // The hashes are collected first and sorted afterwards, so output positions no longer match
    // input positions.
    int[] vals = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      c = c - (b - v ^ b >>> (seed & 31)) ^ (Integer.reverse(seed) ^ b);
      int u = b ^ c >> (v & 31);
      b = u ^ u >> (a & 31);
      int t = 4;
      int w;
      do {
        w = c ^ b;
        if (w != c) {
          Integer.rotateRight(c, c & 31);
        }
      } while (--t > 0);
      a = w + v * b;
      vals[i] = Integer.rotateLeft(b, 6) ^ a ^ c;
    }
    // Insertion sort over at most 32 values, at most 496 comparisons; the strict comparisons keep
    // equal values in their original order. Ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2,
    // 3].
    for (int i = 1; i < n; i++) {
      int key = vals[i];
      int j = i - 1;
      // descending flips the test so larger values stay in front; only the direction changes, not
      // the hashes.
      while (j >= 0 && (descending ? vals[j] < key : vals[j] > key)) {
        vals[j + 1] = vals[j];
        j--;
      }
      vals[j + 1] = key;
    }
    return vals;
  }

  /** Hashes each int in turn. */
  public int[] mixArray(int[] arr) {
    int a = seed;
    int b = 103071342;
    int c = Integer.reverse(a) ^ 0x624be6e;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    // Each output depends on every earlier element through the carried state, so changing arr[0]
    // changes all later outputs.
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      c = (c | a) ^ a & 0xc9 ^ ((b | b) ^ b & 0x1a1);
      // A signed comparison: the branch depends on the sign and size of the xor, not only on its
      // bits.
      if ((Integer.bitCount(a) ^ c) > a) {
        a += c ^ b;
      } else {
        c -= b >> (b & 31) ^ a - c;
      }
      a = a + (((c | a) ^ c & 0x1f4) - (b >>> (c & 31))) + (v + c - b * c);
      b += (Integer.bitCount(a) ^ a) - (c - seed);
      // The output is (rotateLeft(b, 26) + c) ^ a, because + binds tighter than ^.
      out[i] = Integer.rotateLeft(b, 26) + c ^ a;
    }
    return out;
  }

  /** Folds up to 32 longs, last to first, into a 64-bit hash. */
  public long foldLongsReversed(long[] nums) {
    int a = seed;
    int b = 103071235;
    int c = Integer.reverseBytes(a) ^ 0x624be03;
    int n = (nums == null ? 0 : Math.min(nums.length, 32));
    for (int i = 0; i < n; i++) {
      // Reads from the last capped element back to the first, so reversing the input changes the
      // result.
      long v = nums[n - 1 - i];
      int lo = (int) (v ^ v >>> 32);
      int t = 3;
      // Three passes, each rotating by a's low five bits as they stood at the start of that pass.
      do {
        int rot = a & 31;
        c ^= Integer.rotateLeft(a, rot) - (b >>> rot);
        a -= b * b;
      } while (--t > 0);
      int d = b + (c - b - c * a);
      int e;
      // Picks between two formulas for e; the first branch also folds lo into a through the shift
      // count lo & 31.
      if (((c | d) ^ c & 0x1c4) <= a) {
        e = ((c | c) ^ c & 0x150) + (a >> (c & 31));
        a ^= (Integer.lowestOneBit(seed) ^ c) + (c << (lo & 31));
      } else {
        e = d + ((Integer.lowestOneBit(seed) ^ d) + c * lo);
      }
      a += (c >>> (e & 31)) + ((a | a) ^ a & 0x3bc);
      b = (a << (seed & 31)) - lo * c;
      c -= b ^ b ^ a + b;
    }
    return (long) (Integer.rotateLeft(b, 14) + c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /** Expands an int into up to 64 longs (reverse-seeded mixer). */
  public List<Long> expandLongsAlt(int base) {
    int a = seed ^ base;
    int b = 103070962;
    int c = Integer.reverse(a) ^ 0x624bcf2;
    List<Long> out = new ArrayList<>();
    // Same clamp as expandLongs: base at or below 0 gives an empty list, and the list never holds
    // more than 64 entries.
    int count = Math.min(64, Math.max(0, base));
    for (int i = 0; i < count; i++) {
      int rev = count - 1 - i;
      int d;
      // A signed comparison against the running b, so which branch runs can change from one word
      // to the next.
      if ((Integer.reverse(seed) ^ b) >= b) {
        d = c + (b - c);
        b ^= ((seed | a) ^ a & 0x102) + Integer.rotateRight(a, rev & 31);
      } else {
        d = c ^ (Integer.reverseBytes(rev) ^ c);
      }
      // rev enters here, so each word also depends on its distance from the end of the list.
      int e = d ^ (rev + a ^ (d + b) * 205);
      b += a + b;
      c = e - (seed + a);
      out.add((long) (Integer.rotateLeft(b, 19) ^ a ^ c) << 32 ^ b & 0xffffffffL);
    }
    return out;
  }

  /** Mixes a single int with the seed (reverse-based variant). */
  public int mixIntAlt(int v) {
    int a = seed ^ v;
    int b = Integer.reverse(a) ^ 0x624be87;
    int c = b - ((a ^ b) - (b + v));
    int d = c + ((c >> (c & 31)) + Integer.rotateLeft(103071367, 7));
    int e = 103071367 - (Integer.lowestOneBit(seed) ^ a);
    int f = a ^ (d + d) * 351 + (a + a);
    int g;
    // & binds before ^ and ^ before the comparison, so the test is ((v | f) ^ (f & 0x2b8)) >= e,
    // signed.
    if (((v | f) ^ f & 0x2b8) >= e) {
      f -= Integer.rotateRight(e, seed & 31);
      g = seed * e;
    } else {
      g = Integer.rotateRight(d, e & 31) ^ (e ^ e) ^ d;
    }
    // Subtraction binds tighter than ^, so this returns f ^ (rotateLeft(e, 23) - g).
    return f ^ Integer.rotateLeft(e, 23) - g;
  }

  /** Printable 6-bit hash of the string, one char per input char. */
  public String hashStringMixed(String s) {
    int a = seed;
    int b = 103071410;
    int c = Integer.reverse(a) ^ 0x624beb2;
    if (s == null) s = "";
    // The output length is min(length, 64), one character per pass.
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int u = c - (a + b ^ b * c);
      b = b + (a - seed) - (a * u + (a + u) * 991);
      int d = a + a;
      c = u + (u ^ 1) ^ (d ^ d * 801);
      int w = a - ((b << (a & 31)) + (a ^ c));
      a = w - (Integer.rotateRight(b, w & 31) + (seed + w) * 561);
      // The mixed word is masked to six bits and moved into 32..95, as in hashString.
      sb.append((char) (((Integer.rotateLeft(b, 11) - c ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Mixes a single int with the seed over two extra rounds. */
  public int mixIntRounds(int v) {
    int a = seed ^ v;
    int b = 0x624bd58 ^ Integer.reverse(a);
    Integer.reverseBytes(v);
    Integer.rotateRight(a, 24);
    int c = Integer.rotateLeft(b, v & 31) - (a - seed);
    int d = a ^ a - seed;
    int e = (b ^ Integer.reverse(c)) + (d - 1);
    // Two rounds, each feeding the previous c back through t.
    for (int i = 0; i < 2; i++) {
      int t = c + ((Integer.lowestOneBit(e) ^ e) - (c >> (c & 31)));
      c = t - (t * e - (d - seed));
    }
    int f = e - (d - v ^ (Integer.reverse(seed) ^ e));
    int g = f - (d + f + c * d);
    int h = d + ((g ^ g) - Integer.rotateLeft(c, c & 31));
    // Returns (rotateLeft(c, 10) + g) ^ h.
    return Integer.rotateLeft(c, 10) + g ^ h;
  }

  /** Hashes each int in turn with extra inner rounds. */
  public int[] mixArrayRounds(int[] arr) {
    int a = seed;
    int b = 103071084;
    int c = Integer.reverse(a) ^ 0x624bd6c;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      c = c + ((Integer.bitCount(b) ^ a) - (b + v) * 423) - seed - (a >>> (v & 31));
      // A zero element sets b to zero for this step, so the following rounds start from c and a
      // alone.
      b *= v;
      int k = 2;
      int t = 2;
      // Two passes of the do-while, each rewriting c from its product with b.
      do {
        int w = c * b + (Integer.bitCount(b) ^ b);
        c = w + ((w >>> (b & 31)) - Integer.rotateLeft(w, a & 31));
      } while (--t > 0);
      a ^= a * b + ((v | c) ^ c & 0x140);
      // Two passes, after which b is (seed + a) * 521 using the a left by the last pass.
      while (k-- > 0) {
        c -= (b + a) * 49;
        b = (seed + a) * 521;
      }
      out[i] = Integer.rotateLeft(b, 11) ^ a ^ c;
    }
    return out;
  }

  /** Splits a string into chunks whenever three hash bits are clear. */
  public List<String> chunkByHash(String s) {
    int a = seed;
    int b = 103071135;
    int c = Integer.bitCount(a) ^ 0x624bd9f;
    if (s == null) s = "";
    // At most 64 characters are read, in forward order.
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = 3;
      while (t-- > 0) {
        // A signed comparison against 20 decides between two updates, run three times per
        // character.
        if (Integer.rotateLeft(a, c & 31) <= 20) {
          c -= b << (a & 31);
        } else {
          a -= (c + c) * 287;
        }
      }
      int u = a - Integer.rotateRight(b, ch & 31) ^ (c ^ b) + (seed + b);
      a = u - ((Integer.lowestOneBit(c) ^ u) + (c + u) * 421);
      b += (b | a) ^ b & 0x5c;
      cur.append(ch);
      // Closes a chunk only when the low three bits are all zero.
      if (((Integer.rotateLeft(b, 25) - c ^ a) & 7) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /** Buckets ints (xored with a hash) into five groups by hash. */
  public Map<Integer, List<Integer>> bucketInts(int[] arr) {
    int a = seed;
    int b = 103070723;
    int c = Integer.bitCount(a) ^ 0x624bc03;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    // TreeMap keeps bucket keys in ascending order, and only buckets that receive at least one
    // element appear.
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = 3;
      c += (seed ^ a) - Integer.rotateLeft(b, a & 31);
      while (t-- > 0) {
        if (b << (c & 31) < c) {
          a ^= (b >>> (a & 31)) + (seed + a) * 213;
        } else {
          b += Integer.rotateRight(a, t & 31);
        }
      }
      int d;
      // c - 1 >= c holds only when c is Integer.MIN_VALUE, where c - 1 wraps to Integer.MAX_VALUE;
      // every other c takes the else branch.
      if (c - 1 >= c) {
        d = b - (a + c - (b >> (b & 31)));
      } else {
        d = b + ((b >>> 1) + Integer.rotateRight(b, c & 31));
      }
      int e = d ^ (d ^ d) + ((c | d) ^ c & 0x21a);
      a ^= e * a ^ (e + v) * 633;
      b = c - seed;
      // Clearing the sign bit keeps the remainder in 0..4: a mixed value of -7 becomes 2147483641,
      // which gives bucket 1.
      int idx = ((Integer.rotateLeft(b, 4) + c ^ a) & 0x7fffffff) % 5;
      List<Integer> lst = out.get(idx);
      if (lst == null) { lst = new ArrayList<>(); out.put(idx, lst); }
      // The stored value is v ^ c, not v, so the bucket lists hold transformed numbers.
      lst.add(v ^ c);
    }
    return out;
  }

  /** Alternate printable 6-bit hash of the string. */
  public String hashStringAlt(String s) {
    int a = seed;
    int b = 103071254;
    int c = Integer.reverseBytes(a) ^ 0x624be16;
    if (s == null) s = "";
    // Characters are read in forward order, up to 64.
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = a + (b ^ b);
      c += (t + seed) * 441 + ch * t;
      b = t - seed;
      int mode = Integer.highestOneBit(t) ^ c;
      int k = 3;
      switch (mode & 3) {
        case 0 -> c = c + seed ^ Integer.rotateLeft(b, seed & 31);
        case 1 -> b -= (b + c) * 947;
        default -> c ^= b - seed;
      }
      a = t ^ b >> (t & 31);
      do {
        // k goes 3, 2, 1; the else branch runs only on passes where b - seed equals 29.
        if (b - seed != 29) {
          c += c >> (a & 31);
        } else {
          b += (a + k) * 731;
        }
      } while (--k > 0);
      // Masked to six bits and shifted into 32..95, one output character per input character.
      sb.append((char) (((Integer.rotateLeft(b, 21) + c ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Returns the last index whose hash matches the target, or -1. */
  public int findIndex(int[] arr, int target) {
    // The target seeds the state as well as being the value compared against, so the same array
    // can match at different indices for different targets.
    int a = seed ^ target;
    int c = 103070723;
    int b = Integer.bitCount(a) ^ 0x624bc03;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int pos = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = c - (Integer.reverse(seed) ^ a);
      b = b + ((seed | a) ^ a & 0x190) + (Integer.reverseBytes(t) ^ t ^ (a ^ a));
      a -= (b + v) * 99 - Integer.rotateRight(b, a & 31);
      int w = t * v + Integer.rotateLeft(t, b & 31) - a * b;
      c = w + (Integer.lowestOneBit(b) ^ b ^ w - v);
      int q = 2;
      while (q-- > 0) {
        c = a + seed - (c ^ b);
        b ^= Integer.reverseBytes(seed) ^ c;
      }
      // pos is overwritten on every match, so the last matching index among the first 32 wins; no
      // match, or a null or empty array, leaves -1.
      if ((Integer.rotateLeft(c, 26) - b ^ a) == target) pos = i;
    }
    return pos;
  }

  /** Folds a matrix, reading each row from its end. */
  public long foldMatrixShifted(int[][] mat) {
    int a = seed;
    int b = 103071568;
    int c = Integer.bitCount(a) ^ 0x624bf50;
    int rows = (mat == null ? 0 : Math.min(mat.length, 16));
    for (int i = 0; i < rows; i++) {
      if (mat[i] == null) continue;
      int cols = Math.min(mat[i].length, 16);
      for (int j = 0; j < cols; j++) {
        // Reads each row from its last capped column back to its first: a 20-element row is read
        // at indices 15 down to 0.
        int v = mat[i][cols - 1 - j];
        int t = c + b;
        // The selector is (c + b) & 3, always 0..3.
        switch (t & 3) {
          case 0 -> Integer.rotateLeft(b, seed & 31);
          case 1 -> a += t;
          case 2 -> { a = b | b; a ^= b & 0x198; }
          case 3 -> a ^= a * a ^ (Integer.lowestOneBit(v) ^ a);
          default -> a -= c;
        }
        b = (seed + a) * 43;
        c = (a | a) ^ a & 0x106 ^ v + a;
      }
    }
    // Packs (rotateLeft(b, 19) + c) ^ a into the high word and b unsigned into the low word.
    return (long) (Integer.rotateLeft(b, 19) + c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /** Mixed seeded string hash with alternate rotation pattern. */
  public int hashSeeded(String s, int seedOn) {
    // Combines the caller's seed with the field seed, as hashStringSeeded does, but reads
    // characters forward.
    int a = seedOn ^ seed;
    int c = 103070938;
    int b = Integer.bitCount(a) ^ 0x624bcda;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      int m = c ^ ((s.charAt(i) | c) ^ c & 0x339 ^ a >>> (c & 31));
      for (int q = 0; q < 3; q++) {
        b -= (a + a) * 33;
        // The shift grows with q, so m gains itself, then m >>> 1, then m >>> 2 across the three
        // passes.
        m += m >>> (q & 31);
      }
      b -= m + m;
      a += ((a | b) ^ a & 0x1a7) - (Integer.reverseBytes(b) ^ m);
      c = m + (Integer.bitCount(b) ^ a ^ (m + b) * 527);
      int r = 2;
      while (r-- > 0) {
        int t = a ^ a;
        a = t + (c << (t & 31) ^ t << (seed & 31));
      }
    }
    // Returns (rotateLeft(c, 20) - b) ^ a.
    return Integer.rotateLeft(c, 20) - b ^ a;
  }

  /** Running sums of per-item hashes (byte-reversed seed variant). */
  public long[] prefixHashesShifted(int[] nums) {
    int a = seed;
    int b = 103071231;
    int c = Integer.reverseBytes(a) ^ 0x624bdff;
    int n = (nums == null ? 0 : Math.min(nums.length, 32));
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int t = 3;
      switch ((a ^ a) & 3) {
        case 0 -> c ^= Integer.rotateLeft(a, a & 31);
        case 1 -> a ^= v * a ^ ((a | c) ^ a & 0x259);
        default -> b -= (c + a) * 961 ^ b * c;
      }
      a -= (Integer.bitCount(seed) ^ c) + (b - a);
      int d = b + (b * c + (b - seed));
      // Three passes; each either adjusts c or subtracts a rotated copy of d from a, depending on
      // whether d >>> (seed & 31) equals c.
      do {
        if (d >>> (seed & 31) == c) {
          c -= ((d | seed) ^ d & 0x3e5) - (seed ^ c);
        } else {
          a -= Integer.rotateRight(d, a & 31);
        }
      } while (--t > 0);
      b = d ^ (d - d ^ d * d);
      // Running wrapped sum, so out[i] - out[i - 1] is item i's own packed word.
      acc += (long) (Integer.rotateLeft(b, 27) + c ^ a) << 32 ^ b & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /** Like findIndex with another mixer: returns the last matching index, or -1. */
  public int findIndexMixed(int[] arr, int target) {
    int a = seed ^ target;
    int c = 103071352;
    int b = Integer.bitCount(a) ^ 0x624be78;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int pos = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Two passes that stir b from c before the element is read.
      for (int k = 0; k < 2; k++) {
        b ^= (c + c) * 201 + (seed + b);
      }
      int t = (c ^ v) - (c - v);
      // The branch depends on the element's byte-reversed value, so reordering the bytes of v
      // changes the path.
      int op = (Integer.reverseBytes(v) ^ a) & 3;
      switch (op) {
        case 0 -> t = ((t | b) ^ t & 0x285) + Integer.rotateLeft(t, seed & 31);
        case 1 -> a += ((t | t) ^ t & 0x11d) - (seed + t);
        default -> b += a >> (seed & 31) ^ (a + b) * 137;
      }
      c = t + b;
      b = b ^ b - c ^ ((seed | a) ^ a & 0x257);
      // Same rule as findIndex: the last matching index among the first 32 wins, and -1 means
      // none.
      if ((Integer.rotateLeft(c, 26) - b ^ a) == target) pos = i;
    }
    return pos;
  }

  /** Uses the shared IntHasher scramble then runs a custom mix loop. */
  public int mixWithHelper(int v) {
    // Only this return value from IntHasher is used below; every later step mixes it with seed.
    int scrambled = new IntHasher().scrambleInt(v);
    int a = seed ^ scrambled;
    int c = 103071426;
    int b = Integer.reverse(a) ^ 0x624bec2;
    int t = 1;

    while (t-- > 0) {
      c += Integer.highestOneBit(seed) ^ a ^ (Integer.highestOneBit(scrambled) ^ b);
      b -= (c + c) * 967 ^ c >> (a & 31);
    }
    // Runs one of the two updates depending on whether c equals a.
    if (c != a) b ^= (a + b) * 817 ^ c + scrambled;
    else c = Integer.rotateRight(b, a & 31);
    int d = (Integer.lowestOneBit(scrambled) ^ b) - (b ^ scrambled);
    int e = b ^ (seed + d ^ Integer.rotateLeft(c, b & 31));
    int f = e * d + d * seed;
    int g = ((f | scrambled) ^ f & 0x3bd) + (c - e);

    // Returns rotateLeft(g, 3) ^ ((g >> (g & 31)) + (scrambled + e) * 779) ^ e.
    return Integer.rotateLeft(g, 3) ^ (g >> (g & 31)) + (scrambled + e) * 779 ^ e;
  }

  /** Folds a matrix, reading each row from its end (second mixer). */
  public long foldMatrixPair(int[][] mat) {
    int a = seed;
    int b = 103071292;
    int c = Integer.bitCount(a) ^ 0x624be3c;
    int rows = (mat == null ? 0 : Math.min(mat.length, 16));
    for (int i = 0; i < rows; i++) {
      if (mat[i] == null) continue;
      int cols = Math.min(mat[i].length, 16);
      for (int j = 0; j < cols; j++) {
        // Each row is read from its last capped column back to its first, as in foldMatrixShifted.
        int v = mat[i][cols - 1 - j];
        b ^= c ^ c ^ ((a | v) ^ a & 0x141);
        int d = c + (Integer.rotateRight(b, v & 31) - (a + a)) - (Integer.highestOneBit(v) ^ a);
        int e = a ^ (Integer.reverse(seed) ^ b);
        int f = e + (Integer.rotateLeft(b, seed & 31) ^ seed * e);
        a = f - f;
        c = d - (d - b);
      }
    }
    // Packs rotateLeft(b, 3) ^ a ^ c into the high word and b unsigned into the low word.
    return (long) (Integer.rotateLeft(b, 3) ^ a ^ c) << 32 ^ b & 0xffffffffL;
  }

  /** Rekeys every entry as prefix + key + a running hex suffix, keeping values. */
  public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
    int b = 103070998;
    int c = Integer.reverse(seed) ^ 0x624bd16;
    Map<String, String> out = new LinkedHashMap<>();
    // Null map gives an empty map; null prefix becomes an empty prefix.
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      // b and c carry over from entry to entry and the key never enters them, so the n-th entry of
      // any map gets the same suffix for a given seed.
      int h = Integer.lowestOneBit(b) ^ c;
      int s = h & 31;
      Integer.rotateRight(c, s);
      Integer.highestOneBit(b);
      for (int t = 0; t < 3; t++) {
        b += Integer.rotateLeft(h, seed & 31);
      }
      int d = b - Integer.rotateLeft(h, seed & 31);
      b = d + (h * h - Integer.rotateRight(d, s));
      for (int t = 0; t < 3; t++) {
        c = (Integer.reverse(seed) ^ c) - c * b;
        b ^= h >> (seed & 31);
      }
      c += Integer.highestOneBit(h) ^ b ^ (seed ^ c);
      // The new key is prefix, then the key text, then the hex suffix; if two new keys coincide,
      // Map.put keeps the later value.
      String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 31) ^ h ^ c);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Mixes two ints with the seed. */
  public int mixPair(int x, int y) {
    // x and y are only xored together at the start, but x is also read alone in later steps, so
    // swapping the arguments can change the result.
    int a = y ^ x ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x624bca6;
    int c = a + (a - b);
    int d = b ^ ((b | seed) ^ b & 0x2e2) + (c ^ b);
    int e = 103070886 + (0x624bc22 ^ d * d);
    int f;
    // A signed comparison of a wrapped product picks the formula for f, and only that branch
    // adjusts e.
    if ((d + d) * 585 < c) {
      f = d + ((e | d) ^ e & 0x3a3);
      e -= (e ^ x) + (f >>> (seed & 31));
    } else {
      f = d ^ c ^ e - seed;
    }
    int g = c + ((e | e) ^ e & 0x20);
    int h = Integer.rotateLeft(f, x & 31) ^ seed * f ^ f;
    // Returns g ^ (rotateLeft(e, 28) + h).
    return g ^ Integer.rotateLeft(e, 28) + h;
  }

  /** One-input mixer with extra shifts and two arithmetic stages. */
  public int mixSingle(int x) {
    int a = seed ^ x;
    int b = Integer.reverse(a) ^ 0x624bdf7;
    int repeats = 2;
    // Two passes with repeats equal to 1 and then 0 in the body, so the else branch sets b to
    // 103071223 minus that value.
    while (repeats-- > 0) {
      int sh = b & 31;
      if (103071223 >>> sh >= a) {
        b = a >> sh;
      } else {
        b = 103071223 - repeats;
      }
    }
    int c = b ^ (a ^ 0x624bdf7) + (103071223 << (a & 31));
    int d = 0x624bdf7 ^ a * c;
    int e = (d - (Integer.reverseBytes(d) ^ d) + x) * 407 ^ (Integer.reverse(x) ^ c);
    // & binds tighter than ^ and - tighter than ^, so the result xors three terms: a | e, e &
    // 0x7c, and rotateLeft(e, 28) minus the nested product term.
    return (a | e) ^ e & 0x7c ^ Integer.rotateLeft(e, 28) - (x * e ^ c - (e * e - (a + a)));
  }

  /** Builds a weighted 14-bin histogram of hash values, one per char. */
  public int[] bucketCounts(String s) {
    int a = seed;
    int b = 103071426;
    int c = Integer.reverseBytes(a) ^ 0x624bec2;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    // 14 bins; the masked modulus below keeps every index in 0..13.
    int size = 14;
    int[] buckets = new int[size];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int u = a + (c + seed ^ c + b);
      c = c * c + Integer.rotateLeft(b, seed & 31);
      int w = u ^ ((u + b) * 253 ^ (c ^ b));
      a = w - ((b | w) ^ b & 0x1cc);
      int t = 4;
      // Four passes with t = 4, 3, 2, 1 feeding the b update.
      do {
        if (a * seed == b) {
          a = seed * c;
        } else {
          b += b * t ^ c + t;
        }
      } while (--t > 0);
      // Each pass adds a weight of 1 to 4, taken from c's low two bits, so the bin totals add up
      // to between n and 4n.
      buckets[((Integer.rotateLeft(b, 25) - c ^ a) & 0x7fffffff) % size] += (c & 3) + 1;
    }
    return buckets;
  }

  /** Buckets ints (xored with a hash) into three groups by hash. */
  public Map<Integer, List<Integer>> bucketByMod3(int[] arr) {
    int a = seed;
    int b = 103070646;
    int c = Integer.reverseBytes(a) ^ 0x624bbb6;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    // Sorted by bucket number; only non-empty buckets among 0, 1 and 2 appear.
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int u = a - (c << (b & 31));
      int w = b - ((u + u) * 497 ^ ((c | c) ^ c & 0x1a7));
      for (int t = 0; t < 4; t++) {
        if (u * u < w) {
          c += w * c;
        } else {
          u = u - seed ^ (w ^ c);
        }
      }
      c += Integer.rotateLeft(w, c & 31);
      b = w + (Integer.rotateLeft(c, seed & 31) ^ (w + u) * 301);
      a = u + (u ^ v);
      // Clearing the sign bit before % 3 keeps the bucket in 0..2.
      int bucket = ((Integer.rotateLeft(b, 24) + c ^ a) & 0x7fffffff) % 3;
      List<Integer> lst = out.get(bucket);
      if (lst == null) { lst = new ArrayList<>(); out.put(bucket, lst); }
      lst.add(v ^ c);
    }
    return out;
  }

  /** Scales doubles by a hash-driven rational factor. */
  public double[] scaleDoubles(double[] arr) {
    int a = seed;
    int b = 0x624bcf7 ^ Integer.reverseBytes(a);
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE-754 bit pattern are mixed; for values such as 1.0, whose
      // low 32 bits are all zero, lo is 0.
      int lo = (int) Double.doubleToLongBits(arr[i]);
      int w = (a + a) * 171;
      int t = 2;
      while (t-- > 0) {
        a += (b | lo) ^ b & 0x1a4;
        w -= (b >> (b & 31)) - b * a;
      }
      Integer.rotateRight(w, w & 31);
      for (int k = 0; k < 2; k++) {
        a -= (Integer.reverse(seed) ^ b) + (w - w);
      }
      int u = (b - (a >> (lo & 31))) * seed;
      b = u ^ u * a;
      // The factor is 1..128 divided by |b| + 1. b is cast to double before Math.abs, so b =
      // Integer.MIN_VALUE gives 2147483649 rather than an overflow. A zero input stays zero.
      out[i] = arr[i] * (((Integer.rotateLeft(w, 23) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /** Frequency map of trimmed strings with a hash suffix (alternate mixer). */
  public Map<String, Integer> countStringsTrimmed(String[] arr) {
    int a = seed;
    int b = 103071564;
    int c = Integer.reverseBytes(a) ^ 0x624bf4c;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null element hashes as 0; below, it is keyed with an empty text and the suffix.
      int h = (s == null ? 0 : s.hashCode());
      int u = a ^ a - h;
      int w = c - ((u << (b & 31)) + (u ^ u));
      c = w + (u << (seed & 31));
      b = b + seed + (c + h);
      Integer.bitCount(c);
      Integer.rotateLeft(u, c & 31);
      for (int t = 0; t < 3; t++) {
        c = c * seed + (u + c) * 961;
      }
      a = seed * b ^ h + c;
      // Trimmed text plus a hex suffix in 0..1f; the suffix comes from state carried over from
      // earlier elements, so equal strings at different positions can get different keys.
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 17) ^ a ^ c) & 31);
      Integer cur = map.get(key);
      map.put(key, cur == null ? 1 : (cur + 1));
    }
    return map;
  }

  /** Mixes two ints directly and finalizes once. */
  public int combineInts(int x, int y) {
    // y enters only through this bit count of y ^ x ^ seed, while x also feeds c directly, so
    // combineInts(x, y) and combineInts(y, x) can differ.
    int b = Integer.bitCount(y ^ x ^ seed) ^ 0x624bdbc;
    for (int i = 0; i < 2; i++) {
      Integer.lowestOneBit(b);
    }
    int c = (Integer.reverseBytes(x) ^ 0x624bdbc) + x * 103071164;
    int d = (((0x624bdbc | b) ^ 0xb8) - (c ^ b) ^ 0x624bdbc)
        - ((Integer.lowestOneBit(b) ^ b) + (b + c) * 603);
    // Returns (rotateLeft(d, 6) + (b - (d + d))) ^ c.
    return Integer.rotateLeft(d, 6) + (b - (d - d + (d + d))) ^ c;
  }

  /** Expands an int into up to 64 longs using a reverse-driven mixer. */
  public List<Long> expandLongsHashed(int base) {
    int a = seed ^ base;
    int b = 103071089;
    int c = Integer.reverse(a) ^ 0x624bd71;
    List<Long> list = new ArrayList<>();
    // The list length is base clamped to 0..64, as in the other expanders.
    int total = Math.min(64, Math.max(0, base));
    for (int i = 0; i < total; i++) {
      int rev = total - 1 - i;
      int d = c + ((a ^ rev) + (seed + c) * 599);
      Integer.reverse(b);
      int z = d ^ d;
      for (int k = 0; k < 3; k++) {
        b -= (seed + b) * 187 + z;
      }
      int e;
      if (Integer.rotateRight(b, a & 31) <= b) {
        e = b + ((a ^ d) - (b - rev));
        d -= (d + e) * 647 + seed * a;
      } else {
        e = Integer.reverse(seed) ^ d;
      }
      // a - (a + rev) leaves a equal to -rev: with rev = 5, a becomes -5, so a restarts from the
      // position on each step.
      a -= a + rev;
      c = d ^ d - e - (a + e);
      b = e + ((rev + c) * 479 ^ (Integer.lowestOneBit(e) ^ c));
      // High word rotateLeft(b, 27) ^ a ^ c, low word b unsigned.
      list.add((long) (Integer.rotateLeft(b, 27) ^ a ^ c) << 32 ^ b & 0xffffffffL);
    }
    return list;
  }

 /** Frequency map of trimmed strings with a hash suffix (rotating mixer). */
 public Map<String, Integer> countStringsSalted(String[] arr) {
   int a = seed;
   int b = 103070750;
   int c = Integer.bitCount(a) ^ 0x624bc1e;
   int n = (arr == null ? 0 : Math.min(arr.length, 32));
   Map<String, Integer> map = new LinkedHashMap<>();
   for (int i = 0; i < n; i++) {
     String s = arr[i];
     // A null element hashes as 0 and, below, is keyed by an empty text plus the suffix.
     int h = (s == null ? 0 : s.hashCode());
     for (int t = 0; t < 4; t++) {
       c ^= b + h + (c - b);
       a -= Integer.rotateLeft(a, t & 31);
     }
     a += ((c | seed) ^ c & 0x391) - Integer.rotateLeft(a, seed & 31);
     b = (c >> (seed & 31)) + Integer.rotateRight(c, c & 31);
     int k = 2;
     while (k-- > 0) {
       // a ^ a is 0, so the first branch runs only on a pass where b is zero.
       if ((a ^ a) == b) {
         c -= seed + c;
       } else {
         b -= ((b | k) ^ b & 0x1e5) - (b >>> (b & 31));
       }
     }
     String base = arr[i];
     if (base == null) base = "";
     // The key is the trimmed text plus a hex suffix from five mixed bits.
     String key = base.trim() +
                                   Integer.toHexString((Integer.rotateLeft(b, 1) ^ a ^ c) & 31);
     Integer cur = map.get(key);
     map.put(key, cur == null ? 1 : (cur + 1));
   }
   return map;
 }

  /** Builds a weighted 6-bin histogram of hash values, one per char. */
  public int[] histogramString(String s) {
    int a = seed;
    int b = 103071569;
    int c = Integer.reverseBytes(a) ^ 0x624bf51;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int size = 6;
    // Six bins; each character adds a weight of 1 to 4 to exactly one bin.
    int[] hist = new int[size];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int u = b ^ (seed + a) * 11 + b * b;
      if ((Integer.lowestOneBit(0) ^ a) <= a) {
        a += ((a | seed) ^ a & 0x35d) - (seed + a);
      } else {
        u ^= Integer.rotateRight(u, seed & 31) ^ a;
      }
      int w = u - (c + c - Integer.rotateRight(c, seed & 31));
      b = w ^ (w + w) * 865 - ((a | w) ^ a & 0x261);
      // Clearing the sign bit keeps the index in 0..5 before the weighted add.
      hist[((Integer.rotateLeft(b, 14) ^ a ^ c) & 0x7fffffff) % size] += (c & 3) + 1;
    }
    return hist;
  }

  /** Variant scaler that mixes bits before converting to double. */
  public double[] scaleDoublesAlt(double[] arr) {
    int a = seed;
    int b = 103071445;
    int c = Integer.reverseBytes(a) ^ 0x624bed5;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the double's bit pattern are read, so inputs that differ only in
      // their upper bits give the same lo.
      int lo = (int) Double.doubleToLongBits(arr[i]);
      int u = b ^ (a ^ c ^ (Integer.bitCount(lo) ^ c));
      b = u ^ (u >> (c & 31)) - ((u | u) ^ u & 0x1c7);
      int w = (b << (seed & 31)) + (a + c) * 239;
      // bitCount(1) is 1, so the test is (1 ^ w) >= c - (b + lo), compared as signed ints.
      if ((Integer.bitCount(1) ^ w) >= c - (b + lo)) {
        b += (seed + b) * 795 ^ ((w | b) ^ w & 0x3ad);
      }
      c = w + seed;
      if ((w ^ c) <= lo) {
        a = (b - b ^ (w + w) * 553) + ((b >>> (lo & 31)) + (c + c));
      } else {
        a = w + (Integer.rotateRight(c, seed & 31) - seed * b);
      }
      // Scales by 1..128 divided by |c| + 1, with c cast to double before Math.abs so
      // Integer.MIN_VALUE does not overflow.
      out[i] = arr[i] * (((Integer.rotateLeft(b, 11) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
    }
    return out;
  }
  /** Hashes each int, then insertion-sorts the results (descending if asked). */
  public int[] sortIntsAlt(int[] arr, boolean descending) {
    int a = seed;
    int b = 103071085;
    int c = Integer.reverseBytes(a) ^ 0x624bd6d;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] vals = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      b ^= c * c;
      int w = c << (seed & 31);
      // Three passes; the signed test against b decides whether w is xored or gets an addition.
      for (int t = 0; t < 3; t++) {
        if (Integer.rotateLeft(w, b & 31) < b) {
          w ^= (b | w) ^ b & 0x60;
        } else {
          w += (seed | a) ^ a & 0x3e2;
        }
      }

      // The selector is (highestOneBit(w) ^ b) & 3, always 0..3, so the default arm is never
      // reached.
      int mode = (Integer.highestOneBit(w) ^ b) & 3;
      switch (mode) {
        case 0 -> a += Integer.rotateRight(b, a & 31);
        case 1 -> b = Integer.rotateRight(a, a & 31);
        case 2 -> w -= b * b;
        case 3 -> w ^= b >> (seed & 31);
        default -> b += b * b;
      }
      int u = w ^ ((w | v) ^ w & 0x3d0);
      c = u ^ b * a - (u - b);
      vals[i] = Integer.rotateLeft(b, 22) ^ a ^ c;
    }
    // Same insertion sort as hashAndSort: stable, at most 32 values, and descending only flips the
    // comparison.
    for (int i = 1; i < n; i++) {
      int key = vals[i];
      int j = i - 1;
      while (j >= 0 && (descending ? vals[j] < key : vals[j] > key)) {
        vals[j+1] = vals[j];
        j--;
      }
      vals[j+1] = key;
    }
    return vals;
  }

  /** Mixes two ints with the seed using a conditional rotation. */
  public int mixTriple(int x, int y) {
    int a = y ^ x ^ seed;
    int b = 0x624bbe9 ^ Integer.reverse(a);
    int t = 3;
    // Three passes over the same xor, so b goes through three rounds of change even though the
    // mask term is the same in each.
    do {
      b ^= (a | x) ^ a & 0x158;
    } while (--t > 0);
    int c = Integer.highestOneBit(a) ^ a;
    int d;
    // A signed comparison of the masked value with b picks which formula sets d, and only the
    // first branch rewrites a.
    if (((b | a) ^ b & 0x383) < b) {
      d = (b >> (x & 31)) + (Integer.bitCount(x) ^ b);
      a = c - d ^ (seed ^ a);
    } else {
      d = a * x - Integer.rotateRight(c, x & 31) + b;
    }
    return Integer.rotateLeft(c, 20) ^ a ^ d;
  }

  /** Printable 6-bit hash with fixed round counts, one char per input char. */
  public String hashStringRounds(String s) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x624be52;
    if (s == null) s = "";
    // The output has min(length, 64) characters, each in the range 32..95.
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      s.charAt(i);
      Integer.rotateLeft(b, a & 31);
      for (int r = 0; r < 4; r++) {
        b += (seed + 103071314) * 867;
      }
      Integer.highestOneBit(103071314);
      int k = 2;
      do {
        // k is 2 and then 1; the test compares the masked constant against each.
        if (((0x624be52 | k) ^ 0x240) != k) {
          b += 0x624be52 ^ b;
        }
      } while (--k > 0);
      a = Integer.rotateRight(b, b & 31);
      sb.append((char) (((Integer.rotateLeft(103071314, 30) - b ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Printable 6-bit hash of the reversed string. */
  public String hashStringReverse(String s) {
    int a = seed;
    int b = 103071150;
    int c = Integer.reverseBytes(a) ^ 0x624bdae;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads characters from the end of the capped prefix back to its start.
      char ch = s.charAt(n - 1 - i);
      int u = b ^ c - b;
      int k = 1;
      while (k-- > 0) {
        a = c - a - (c ^ ch);
        u ^= (u | k) ^ u & 0x14f;
      }
      int j = 2;
      do {
        // a + j equals a only when j is 0, and j is 2 then 1 here, so the else branch runs on both
        // passes.
        if (a + j == a) {
          a += (Integer.reverseBytes(u) ^ c) - c * c;
        } else {
          a ^= u ^ u;
        }
      } while (--j > 0);
      b = u + (Integer.bitCount(a) ^ a ^ (Integer.reverse(seed) ^ c));
      a ^= b ^ a;
      // Six mixed bits moved into 32..95, one output character per input character.
      sb.append((char) (((Integer.rotateLeft(b, 27) - c ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Scales doubles by a hash-driven factor (branching mixer). */
  public double[] scaleDoublesBits(double[] arr) {
    int a = seed;
    int b = 103071368;
    int c = Integer.reverseBytes(a) ^ 0x624be88;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the double's bit pattern feed the mixer.
      int lo = (int) Double.doubleToLongBits(arr[i]);
      int u = a ^ Integer.rotateLeft(a, a & 31) + (b << (c & 31));
      if (u - u < b) {
        b -= b * lo ^ b + seed;
        u -= u + b ^ c << (seed & 31);
      } else {
        b -= seed * u;
      }
      int w = u - ((Integer.bitCount(b) ^ c) - b * lo);
      c = Integer.rotateLeft(c ^ Integer.bitCount(b), b & 31);
      a = w + ((c + b) * 277 + Integer.rotateRight(w, c & 31));
      // The selector is (b + lo) & 3; values 2 and 3 share the default arm.
      switch (b + lo & 3) {
        case 0 -> c -= a * c;
        case 1 -> a ^= b >>> (a & 31);
        default -> a -= c - lo;
      }
      // Scales by 1..128 divided by |c| + 1; NaN inputs stay NaN and infinities keep their sign.
      out[i] = arr[i] * (((Integer.rotateLeft(b, 24) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /** Splits the reversed string whenever a hash bit test passes. */
  public String[] splitByMask(String s) {
    int a = seed;
    int b = 103070860;
    int c = Integer.reverseBytes(a) ^ 0x624bc8c;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads characters from the end backwards, so the chunks hold reversed text.
      char ch = s.charAt(n-1-i);
      int j = 3;
      do {
        c -= a >> (c & 31);
        a = b ^ c;
      } while (--j > 0);
      int u = a ^ ((a | ch) ^ a & 0x1b5);
      c += (c | u) ^ c & 0x1d5 ^ ((u | u) ^ u & 0xe6);
      Integer.rotateLeft(u, seed & 31);
      Integer.rotateRight(u, c & 31);
      for (int k = 0; k < 3; k++) {
        b ^= (b ^ seed) + (seed + b);
      }
      a = u + c ^ u - b;
      cur.append(ch);
      // A chunk closes only when the low three bits of the mixed value are zero.
      if (((Integer.rotateLeft(b, 8) + c ^ a) & 7) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }

    }
    // Flushes the last open chunk; empty input returns a zero-length array.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }
  /** Folds up to 32 longs, last to first, with a comparison-driven branch. */
  public long foldLongsMixed(long[] nums) {
    int a = seed;
    int b = 103070683;
    int c = Integer.reverseBytes(a) ^ 0x624bbdb;
    int n = (nums == null ? 0 : Math.min(nums.length, 32));
    for (int i = 0; i < n; i++) {
      // Walks the capped elements from last to first, folding each long's halves into lo.
      long v = nums[n-1-i];
      int lo = (int)(v ^ (v >>> 32));
      int t = 1;
      while (t-- > 0) {
        // The loop runs once with t already 0, so the test is rotateLeft(b, c & 31) >= 0, a sign
        // check.
        b ^= Integer.rotateLeft(b, c & 31) >= t ? (b + lo) * 565 : Integer.highestOneBit(t);
      }
      // Signed comparison; the else branch overwrites b with a shifted left by c's low five bits.
      if (seed + a <= c) {
        a = (a ^ Integer.highestOneBit(lo) ^ c >>> (b & 31)) - (c + lo) * 313;
      } else {
        b = (a << (c & 31)) + (a - a);
      }
      a -= Integer.rotateRight(c, b & 31) ^ (Integer.reverseBytes(lo) ^ b);
      b += b >>> (lo & 31);
      c -= Integer.rotateLeft(a, b & 31) + ((b | b) ^ b & 0x2a);
    }
    // High word rotateLeft(b, 8) ^ a ^ c, low word b unsigned.
    return (long) (Integer.rotateLeft(b, 8) ^ a ^ c) << 32 ^ b & 0xffffffffL;
  }

  /** Mixes two ints into a 64-bit output. */
  public long pairHash(int x, int y) {
    int[] t = new int[4];
    int m = x ^ y ^ seed;
    int rb = Integer.reverseBytes(m);
    int rr = Integer.rotateRight(m, seed & 31);
    int s = m + x;
    int z = rb + (rr ^ s * 7);
    int w = 0x624bc7c ^ (z * 103070844 ^ (z + seed) * 105);
    t[0] = (z + x) * 715;
    t[1] = w + z;
    t[2] = z >>> (z & 31);
    t[3] = seed ^ w;
    for (int q = 0; q < 4; q++) {
      int e = t[q];
      z -= m - e - (w << (e & 31));
    }
    int d = z ^ (Integer.highestOneBit(w) ^ w) - s;
    int f = w ^ ((w | d) ^ w & 0x274 ^ m - m);
    // Math.abs on a long never overflows for int input, so x = Integer.MIN_VALUE gives 2147483648;
    // adding 1..256 makes p and r at least 1, so the loop below always ends.
    long p = Math.abs((long) x) + (m & 0xff) + 1L;
    long r = Math.abs((long) y) + (f & 0xff) + 1L;
    // Euclid's gcd of the two values, folded with the final mix.
    while (true) {
      long prev = p;
      p = r;
      if (p == 0L) {
        // Returns gcd ^ mix: for p = 12 and r = 18, r goes 12, 6, 0, so prev is 6. The int mix is
        // sign-extended to long, so a negative mix sets every bit of the upper half.
        return prev ^ (m ^ Integer.rotateLeft(f, 16) ^ d);
      }
      // Remainders shrink each pass, which bounds the loop by the size of the smaller operand.
      r = prev % p;
    }
  }
  /** Frequency map of trimmed strings with a hash suffix (chained mixer). */
  public Map<String, Integer> countStringsMixed(String[] arr) {
    int a = seed;
    Integer.bitCount(a);
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<String, Integer> map = new LinkedHashMap<>();
    int c = 103071439;
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null ? 0 : s.hashCode());
      // a and c carry over from the previous element, so each key's suffix depends on every
      // earlier string's hash.
      int p = a * c;
      int q = a * a + p;
      int d = a - ((h + c) * 323 + p);
      int e = (seed ^ q) - (q & 0x119 ^ (q | q));
      int f = Integer.reverse(e) ^ d;
      int g = c + (f + ((e | seed) ^ e & 0x35b));
      a = d ^ (g + g ^ (seed ^ g));
      int sh = e << (g & 31);
      c = g + (sh ^ g);
      String base = arr[i];
      if (base == null) base = "";
      // The suffix mixes sh, computed from this element, with the carried state; the key is the
      // trimmed text plus 0..1f in hex.
      String key = base.trim() +
          Integer.toHexString((sh ^ (Integer.rotateLeft(c, 8) ^ a)) & 31);
      Integer cur = map.get(key);
      map.put(key, cur == null ? 1 : (cur + 1));
    }
    return map;
  }

  /** Frequency map of trimmed strings with a hash suffix (branching mixer). */
  public Map<String, Integer> countStringsBucket(String[] arr) {
    int a = seed;
    int b = 103071328;
    int c = Integer.bitCount(a) ^ 0x624be60;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null ? 0 : s.hashCode());
      a += c ^ Integer.reverse(a) ^ (a + a) * 733;

      // The selector is (lowestOneBit(h) ^ b) & 3; case 1 leaves a and b unchanged.
      switch ((Integer.lowestOneBit(h) ^ b) & 3) {
        case 0 -> a ^= a ^ h ^ a - h;
        case 1 -> { }
        case 2 -> a = Integer.lowestOneBit(a) ^ b;
        default -> b -= ((a | h) ^ a & 0x265) + (Integer.highestOneBit(b) ^ a);
      }
      b -= (a >> (b & 31)) - (seed + a);
      c = b + b + a * b;
      String base = arr[i];
      if (base == null) base = "";
      // The suffix comes from (rotateLeft(b, 23) - c) ^ a masked to five bits.
      String key = base.trim() +
          Integer.toHexString((Integer.rotateLeft(b, 23) - c ^ a) & 31);
      Integer cur = map.get(key);
      map.put(key, cur == null ? 1 : (cur + 1));
    }
    return map;
  }

  /** Splits the reversed string into chunks at hash-chosen points. */
  public List<String> chunkList(String s) {
    int a = seed;
    int b = 103070962;
    int c = Integer.reverseBytes(a) ^ 0x624bcf2;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads characters in reverse, so the chunks hold reversed text.
      char ch = s.charAt(n - 1 - i);
      int u = b ^ (seed ^ b) + (b ^ a);
      a -= (u + c) * 305 + ((u | u) ^ u & 0x15f);
      int t = 2;
      while (t-- > 0) {
        if ((Integer.lowestOneBit(a) ^ u) < u) {
          a -= u * u + (c - u);
        } else {
          u = Integer.bitCount(u) ^ c;
        }
      }
      int w = Integer.reverseBytes(seed) ^ c;
      // (a - seed) & 3 is always 0..3, and case 2 leaves the state unchanged.
      switch (a - seed & 3) {
        case 0 -> a ^= w ^ Integer.highestOneBit(c);
        case 1 -> c -= (w + c) * 603;
        case 2 -> { }
        case 3 -> c += (c + c) * 439;
        default -> a += (w ^ ch) - (w + w) * 971;
      }
      b = a ^ ch;
      c ^= b * a;
      cur.append(ch);
      // A chunk closes when bit 1 of the mixed value is clear.
      if (((Integer.rotateLeft(b, 24) ^ a ^ c) & 2) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /** Running XOR of seed-derived hashes, one entry per input element. */
  public long[] prefixHashesMixed(int[] nums) {
    int b = Integer.reverse(seed) ^ 0x624bc8c;
    int n = (nums == null ? 0 : Math.min(nums.length, 32));
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int t = 2;
      int a;
      int c;
      do {
        b = b + b + Integer.rotateLeft(b, b & 31);
        a = seed;
        c = 103070860 << (a & 31);
      } while (--t > 0);
      int d = b ^ b + a + (c + a);
      b = d ^ (d >>> 12) + Integer.rotateRight(103070860, 12);
      int e = b >> (b & 31);
      int f = e + (Integer.rotateLeft(e, seed & 31) + Integer.rotateRight(103070860, 12));
      // acc is combined by XOR, not by addition. The low word is the same masked constant every
      // step, so the low 32 bits of out[i] are that constant when i is even and zero when i is
      // odd.
      acc ^= (long) (Integer.rotateLeft(103070860, 21) + b ^ f) << 32 ^ 103070860 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /** Hashes each int in turn (alternate mixer). */
  public int[] mixArrayAlt(int[] arr) {
    int a = seed;
    int b = 103070852;
    int c = Integer.bitCount(a) ^ 0x624bc84;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int u = c - (a - v - (b ^ c));
      // The test compares a, rotated by the element's low five bits, with b as signed ints; only
      // the else branch changes b.
      if (Integer.rotateLeft(a, v & 31) > b) {
        Integer.rotateLeft(b, seed & 31);
        Integer.rotateRight(a, seed & 31);
      } else {
        b += Integer.bitCount(a) ^ u ^ (b + u) * 351;
      }
      c = u + ((b ^ v) - (Integer.bitCount(b) ^ u));

      int t = 4;
      do {
        // seed ^ c equals c only when seed is 0, so for any nonzero seed all four passes rewrite
        // b.
        if ((seed ^ c) != c) {
          b = b & 0x389 ^ (b | t);
        }
      } while (--t > 0);
      a = (c ^ v) + v * b;
      // Output is rotateLeft(b, 16) ^ a ^ c, and the carried state makes each entry depend on
      // every earlier element.
      out[i] = Integer.rotateLeft(b, 16) ^ a ^ c;
    }
    return out;
  }
}
