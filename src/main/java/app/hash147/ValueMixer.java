/*
 * Offers a set of independent mixing routines that turn ints, longs, doubles, bytes, strings, int
 * arrays, maps and matrices into derived numbers, hashed and sorted arrays, bucket maps or split
 * pieces of text. Each method starts a few local int registers, commonly w, x and y, from the
 * public state field and fixed constants. It then walks a bounded prefix of its input (32
 * elements, 64 characters or 16 by 16 cells), updates those registers at every step, and derives
 * each output from a rotate, add or xor of them. No method assigns a field, so a result depends
 * only on the arguments and the current state value, and calls may come in any order. Null arrays,
 * strings and maps are treated as empty, and one method takes its first value from
 * HashMixer8.mixOne.
 */
package app.hash147;

import app.hash117.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A collection of hash-flavoured mixing helpers. */
public final class ValueMixer {
  /**
   * Holds a fixed long; each method that takes a parameter named seed uses that int parameter,
   * which hides this field inside its body.
   */
  public final long seed = 536823314L;
  /**
   * Starting input read by the methods, both in the initial registers and inside the loops; no
   * method assigns it, but because it is public and mutable, changing it changes every later
   * result.
   */
  public int state = 153916;

  /** Counts the trimmed keys (first 32), each tagged with a hash-derived hex suffix. */
  public Map<String, Integer> countKeys(String[] keys) {
    // The registers start from state and constants only, so the same keys with the same state
    // always give the same map.
    int w = state, x = 536824052, y = Integer.reverseBytes(w) ^ 0x1FFF48F4;
    // Only the first 32 keys are read; a null array gives an empty map.
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    // LinkedHashMap keeps normalised keys in the order they were first produced.
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String k = keys[i];
      // A null key contributes hash 0 and an empty trimmed part, so it still adds an entry, made
      // only of the hex suffix.
      int h = (k == null) ? 0 : k.hashCode();
      int t;
      if ((x + y) * 635 <= y) {
        // w - (w - x) equals x under wrapping int arithmetic, so this branch copies x into t.
        t = w - (w - x);
      } else {
        t = w ^ w - state - (y + w) * 605;
      }
      // The key's hash enters the registers here, so every later suffix depends on this key and
      // all earlier ones.
      int u = t ^ (t + h) * 487;
      if (Integer.rotateLeft(u, x & 31) == y) {
        u = x >>> (h & 31);
      } else {
        x += (x ^ y) + x;
      }
      int z = y - (state + y) * 351;
      w = u - ((Integer.reverseBytes(u) ^ u) - (x ^ z));
      y = z + (z >> (x & 31));
      // The suffix is the low five bits of a register mix printed as lowercase hex, "0" to "1f";
      // key " ab " with low bits 26 becomes "ab1a". Equal trimmed keys can still get different
      // suffixes because the registers move on at every step.
      String norm = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(x, 17) ^ w ^ y) & 31);
      // merge inserts 1 or adds 1 to an existing count, so a normalised key produced twice maps to
      // 2.
      out.merge(norm, 1, Integer::sum);
    }
    return out;
  }

  /** Fold an array of longs (first 32) into a single accumulator. */
  public long mixLongs(long[] nums) {
    int w = state, x = 536824133, y = Integer.bitCount(w) ^ 0x1FFF4945;
    // At most 32 values are folded; a null or empty array returns a value built from the starting
    // registers alone.
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    for (int i = 0; i < n; i++) {
      long v = nums[i];
      // Folds the high word onto the low word and keeps the low 32 bits; 0x100000001L gives 0,
      // because the two 1 bits cancel.
      int mix = (int) (v ^ (v >>> 32));
      // Three rounds each choose a branch by comparing x ^ f with 19; the element's value does not
      // enter until after this loop.
      for (int f = 0; f < 3; f++) {
        if ((x ^ f) <= 19) y = w << (y & 31);
        else x ^= y ^ f;
      }
      w = x ^ mix;
      x += y * x + (x - w);
    }
    // Packs the result: << and & bind tighter than ^, so the high 32 bits are (rotateLeft(x, 21) +
    // y) ^ w and the low 32 bits are x read unsigned. A high part of 1 with x = -1 gives
    // 0x1FFFFFFFFL.
    return (long) (Integer.rotateLeft(x, 21) + y ^ w) << 32 ^ x & 0xFFFFFFFFL;
  }

  /** Groups the mixed values into seven hash-chosen buckets. */
  public Map<Integer, List<Integer>> bucketByMod7(int[] nums) {
    int w = state, x = 536824191, y = Integer.reverseBytes(w) ^ 0x1FFF497F;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    // TreeMap returns bucket keys in ascending order, 0 to 6, and only buckets that received a
    // value appear.
    Map<Integer, List<Integer>> byGroup = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      // Shift and rotate counts are taken from the low five bits of the element and of w, so only
      // those bits steer this step.
      int t = x - (Integer.rotateRight(x, v & 31) ^ y >> (w & 31));
      w -= (w + v) * 845;
      x = t + (w + w);
      if (Integer.rotateLeft(y, x & 31) >= y) {
        w -= (y + x) * 311 + y * w;
        // x ^ x is zero, so this branch resets y.
        y = x ^ x;
      } else {
        y -= (Integer.highestOneBit(w) ^ y) - (y - w);
      }
      // Clearing the sign bit with Integer.MAX_VALUE keeps % 7 in 0..6; a mix of -1 becomes
      // 2147483647, which lands in bucket 1.
      int key = ((Integer.rotateLeft(x, 8) ^ w ^ y) & Integer.MAX_VALUE) % 7;
      // The stored value is v xor the updated y, not v itself; computeIfAbsent creates each list
      // on first use, and values keep input order within a bucket.
      byGroup.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ y);
    }
    return byGroup;
  }

  /** Re-keys a map: prefix, original key and a hash-derived hex suffix. */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int w = state;
    int x = Integer.reverseBytes(w) ^ 0x1FFF4991;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map before any mixing; a null prefix is treated as empty text.
    if (input == null) return out;
    String px = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is never called on null.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int s = w & 31;
      // Addition binds tighter than >>> and ^, so this is x ^ ((x >>> s) ^ (536824209 + h)).
      int t = x ^ (x >>> s ^ 536824209 + h);
      int u = t - (Integer.rotateRight(536824209, s) ^ 536824209 - t);
      x = u + (((state | u) ^ u & 0x1c) - Integer.rotateLeft(536824209, 17));
      int z = w - (0x1FFF4991 ^ w);
      // Both passes compute the same value from x, so z ends as (x | 0x1FFF4991) ^ (x & 0x2a3),
      // whatever it held before the loop.
      for (int j = 0; j < 2; j++) z = (x | 0x1FFF4991) ^ x & 0x2a3;
      w = z - h * 536824209;
      // The suffix is the full 32-bit mix in lowercase hex without leading zeros, up to eight
      // digits; prefix "p_", key "id" and a mix of 255 give "p_idff".
      String key = px + k + Integer.toHexString(Integer.rotateLeft(536824209, 28) + x ^ w);
      // put keeps the later value when two entries produce the same new key; String.valueOf turns
      // a null value into "null".
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Splits the reversed text (at most 64 characters) into chunks at hash-chosen points. */
  public String[] splitChunks(String text) {
    int w = state, x = 536823426, y = Integer.bitCount(w) ^ 0x1FFF4682;
    String str = (text == null ? "" : text);
    // Only the first 64 characters are considered; longer text is cut before reversal.
    int n = Math.min(str.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Characters are read from index n - 1 down to 0, so for "abc" the builder sees c, b, a and
      // the chunks hold reversed text.
      char c = str.charAt(n - 1 - i);
      // w ^ w is zero, so t works out to -x under wrapping arithmetic.
      int t = w + ((w ^ w) - (w + x));
      // & binds looser than *, so the product is masked to pick one of four cases.
      switch ((x + y) * 249 & 3) {
        case 0: x += state + t; break;
        case 1: y += ((t | c) ^ t & 0xbb) - (x ^ c); break;
        case 2: x -= (x >>> (state & 31)) + (y - y); break;
        default: y = x - state ^ t << (x & 31);
      }
      w = t + (y + t);
      int u = y + (state + x);
      y = u + (u >>> (u & 31));
      x *= y;
      Integer.reverse(y);
      for (int k = 0; k < 2; k++) x += y - state + ((y | w) ^ y & 0x303);
      current.append(c);
      // A chunk closes after this character when bits 1 and 2 of the mix are both zero; a mix of 8
      // closes one, a mix of 2 does not.
      if (((Integer.rotateLeft(x, 14) - y ^ w) & 6) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Characters left after the last split form the final chunk, so no chunk is empty and empty
    // text gives an empty array.
    if (current.length() > 0) chunks.add(current.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /** Returns the last index whose running hash equals the target, or -1. */
  public int indexOfMatch(int[] nums, int target) {
    // The target is folded into w, so the running hash depends on the value being searched for.
    int w = state ^ target, x = 536823379, y = Integer.reverseBytes(w) ^ 0x1FFF4653;
    // Every element is visited and found is overwritten on each hit, so the last matching index
    // wins and -1 means no hit.
    int n = nums == null ? 0 : Math.min(nums.length, 32), found = -1;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int t = x ^ w >>> (y & 31);
      for (int j = 2; j > 0; j--) {
        int step;
        // (w | w) is w, and xoring it with w & 0x1ce clears those mask bits, so the test compares
        // w without them against t.
        if (((w | w) ^ w & 0x1ce) < t) {
          step = w + v - Integer.rotateRight(w, w & 31);
        } else {
          w ^= Integer.reverseBytes(t);
          step = t ^ (j - 1);
        }
        w -= step;
      }
      // y - y is zero, so z starts each element at 0.
      int z = y - y;
      int s = w & 31;
      x = t ^ t >>> s;
      switch (((w | w) ^ w & 0x232) & 3) {
        case 0: w += x * w; break;
        case 1: x -= (z + x) * 313 ^ Integer.rotateLeft(z, state & 31); break;
        case 2: x ^= z >> s; break;
        default: z = w ^ x ^ ((v | x) ^ x & 0x28);
      }
      // z cancels out, so y becomes state.
      y = z ^ (state ^ z);
      if ((Integer.rotateLeft(x, 23) + y ^ w) == target) found = i;
    }
    return found;
  }

  /** Produces running differences of per-element hash values. */
  public long[] cumulativeLongs(int[] nums) {
    int w = state, x = 536823491, y = Integer.reverse(w) ^ 0x1FFF46C3;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    // The output has one slot per clamped element, so a null or empty array gives a zero-length
    // array.
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int t = w ^ (y + v) * 277;
      int u = x ^ Integer.rotateRight(t, state & 31);
      switch (y - t & 3) {
        case 0: t ^= Integer.rotateLeft(t, state & 31) ^ (t + y); break;
        case 1: t ^= state ^ y ^ (t >> (t & 31)); break;
        case 2: u = t + t; break;
        default: y += (v | t) ^ t & 0x2c2;
      }
      // + and - bind tighter than ^, so y grows by (y + t) ^ (u - y).
      y += y + t ^ u - y;
      w = t - ((y ^ u) - ((state | t) ^ t & 0x3ac));
      x = (u | y) ^ y & 0x1dc;
      int rounds = 2;
      // The do-while runs exactly twice, with rounds 2 and then 1.
      do {
        if ((x + w) * 961 != rounds) w += ((state | y) ^ y & 0x40) + (x - w);
        else w ^= x;
      } while (--rounds > 0);
      // Each packed value is subtracted, so out[i] is minus the sum of the first i + 1 packed
      // values, wrapping on long overflow; packed values 5 and 3 give -5 and -8.
      acc -= (long) (Integer.rotateLeft(x, 10) ^ w ^ y) << 32 ^ x & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /** Maps each character (first 64) to a printable character in the range 32..95. */
  public String scrambleText(String text) {
    int w = state;
    Integer.reverse(w);
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    // y starts from a constant while w starts from state, so with an unchanged state the output
    // depends only on the characters.
    int y = 536824299;
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      // The do-while runs twice, rotating w right by 2 and then by 1; h keeps the value from the
      // second pass.
      int rounds = 2;
      int h;
      do {
        h = w + w - (state + y) * 905;
        w = Integer.rotateRight(w, rounds & 31);
      } while (--rounds > 0);
      w += h * h;
      // The character enters only here, through y - c, so each output character depends on this
      // and all earlier input characters.
      y = y + (y - c) - (w + h) * 895;
      for (int k = 0; k < 4; k++) {
        int t = w * y ^ h;
        // t ^ t is zero, so each pass sets h to the lowest set bit of y, and h leaves the loop as
        // that bit, or 0 when y is 0.
        h = Integer.lowestOneBit(y) ^ t ^ t;
      }
      // & 63 gives 0..63 and adding 32 gives codes 32..95, space through underscore; low bits of
      // 33 yield 65, "A".
      int code = ((Integer.rotateLeft(y, 9) + h ^ w) & 63) + 32;
      sb.append((char) code);
    }
    return sb.toString();
  }

  /** Spreads the characters (first 64, from the end) over five hash-chosen counters. */
  public int[] tallyChars(String text) {
    int w = state, x = 536824153, y = Integer.reverseBytes(w) ^ 0x1FFF4959;
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    // Five counters start at zero, so empty or null text returns five zeros.
    int[] bins = new int[5];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      y += Integer.rotateRight(w, y & 31) - (y ^ c);
      // Shifting left by two or more clears the low two bits, so case 0 is chosen whenever state &
      // 31 is at least 2.
      switch (x << (state & 31) & 3) {
        case 0: x = (Integer.highestOneBit(w) ^ y) - y * w; break;
        case 1: w = y - x; break;
        case 2: w -= state + x + (y + x) * 41; break;
        default: y ^= w + y ^ x << (x & 31);
      }
      int t = w - (Integer.reverseBytes(c) ^ y ^ w << (state & 31));
      w = t ^ (Integer.highestOneBit(x) ^ y ^ ((state | t) ^ t & 0x186));
      x -= x >>> (x & 31);
      // Clearing the sign bit keeps % 5 in 0..4.
      int bucket = ((Integer.rotateLeft(x, 26) ^ w ^ y) & Integer.MAX_VALUE) % 5;
      // Each character adds 1 to 4, from y's low two bits, to one counter, so the counters sum to
      // between n and 4n.
      bins[bucket] += (y & 3) + 1;
    }
    return bins;
  }

  /** Produce a checksum by visiting the cells of a matrix (at most 16 x 16, rows reversed). */
  public long mixMatrix(int[][] grid) {
    int w = state, x = 536823620, y = Integer.reverse(w) ^ 0x1FFF4744;
    // At most 16 rows and 16 columns are read, and null rows are skipped without changing the
    // registers.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Columns are read from the right end of the clamped row: with 3 columns, c = 0, 1, 2
        // reads indices 2, 1, 0. Rows keep their order.
        int v = grid[r][cols - 1 - c];
        w ^= y * w;
        switch ((x - w) & 3) {
          case 0: y += x * y; break;
          case 1: y = w * v; break;
          case 2: y += y ^ v ^ (Integer.reverseBytes(x) ^ y); break;
          default: w += y ^ v ^ (Integer.bitCount(v) ^ w);
        }
        x -= Integer.lowestOneBit(v) ^ y;
        // Each of the three passes recomputes x from w and y alone, so x ends with the value of a
        // single pass.
        for (int k = 0; k < 3; k++) x = Integer.rotateRight(w, state & 31) - (y >> (w & 31));
        y ^= (v + y) * 495 - (w >> (w & 31));
      }
    }
    // Same packing as the other long results: the mix fills the high word and x, read unsigned,
    // fills the low word.
    return (long) (Integer.rotateLeft(x, 17) + y ^ w) << 32 ^ x & 0xFFFFFFFFL;
  }

  /** Produces running sums of hash values, one per element; only the count matters. */
  public long[] runningLongs(int[] nums) {
    int w = state, x = 0x1FFF4668 ^ Integer.bitCount(w);
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int t = state ^ x;
      // h depends on the registers only, so the outputs depend on state and position.
      int h = w + ((t + w) * 355 + (t ^ w));
      x ^= Integer.reverseBytes(x) ^ t;
      int rounds = 2;
      do {
        // (x | x) ^ (x & 0x27a) is x with the 0x27a bits cleared, xored into t.
        if (h + h >= x) t ^= (x | x) ^ x & 0x27a;
        else x = Integer.rotateRight(x, state & 31);
      } while (--rounds > 0);
      w = h - t * h;
      // Each packed value is added, so out[i] is the wrapping sum of the first i + 1 packed
      // values.
      acc += (long) (Integer.rotateLeft(t, 11) ^ w ^ x) << 32 ^ t & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /** Hashes each element and insertion-sorts the results. */
  public int[] sortInts(int[] nums, boolean descending) {
    int w = state, x = 536824109, y = Integer.reverseBytes(w) ^ 0x1FFF492D;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] arr = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int t = w - (x ^ v);
      w = t ^ x - t;
      x -= Integer.rotateRight(y, y & 31);
      int r = Integer.rotateLeft(x, v & 31);
      y = r + Integer.rotateLeft(x, r & 31);
      for (int j = 0; j < 2; j++) {
        if (((x | state) ^ x & 0x307) <= x) w += x * x;
        else x ^= (state + y) * 623;
      }
      // Each element's hash depends on the registers left by all earlier elements, so the same
      // value at another position hashes differently.
      arr[i] = Integer.rotateLeft(x, 13) ^ w ^ y;
    }
    // Insertion sort over the hashed values: each key shifts larger elements right (smaller ones
    // when descending) and drops into the gap; ascending [3, 1, 2] becomes [1, 2, 3].
    for (int i = 1; i < n; i++) {
      int key = arr[i], p = i - 1;
      // The strict comparison stops at equal values, so duplicates keep their hashed order.
      while (p >= 0 && (descending ? arr[p] < key : arr[p] > key)) { arr[p + 1] = arr[p]; p--; }
      arr[p + 1] = key;
    }
    return arr;
  }

  /** Create a running hash for sequential characters. */
  public int hashText(String text, int seed) {
    // The seed parameter and state together start w, so different seeds give different hashes of
    // the same text.
    int w = seed ^ state, x = 536823854, y = Integer.bitCount(w) ^ 0x1FFF482E;
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      Integer.reverse(state);
      // y is rebuilt from state and w at the start of each character, so the previous y is not
      // carried over.
      y = Integer.bitCount(state) ^ w;
      for (int j = 0; j < 2; j++) {
        // y - y is zero, so this branch clears w.
        if (((x | y) ^ x & 0x226) >= y) w = y - y;
        else y ^= w + j;
      }
      w += (x ^ x) + Integer.rotateRight(y, y & 31);
      for (int j = 1; j > 0; j--) {
        // The loop runs once with j = 1, so the character is mixed in only when x >>> (state & 31)
        // is 0, or negative when the shift is 0.
        if (x >>> (state & 31) <= j - 1) x ^= y + ch ^ Integer.rotateLeft(y, x & 31);
        else y ^= state * y;
      }
    }
    return Integer.rotateLeft(x, 5) - y ^ w;
  }

  /** Build a sequence of up to 64 values, as many as the given length. */
  public List<Long> sequenceLongs(int len) {
    // The length is folded into w, so sequences for different lengths differ from their first
    // value.
    int w = state ^ len, x = 536824101, y = Integer.bitCount(w) ^ 0x1FFF4925;
    List<Long> out = new ArrayList<>();
    // Negative lengths give an empty list and anything above 64 gives 64 values; len 5 gives 5.
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      int h = y + (x + x + Integer.rotateRight(y, y & 31));
      // - binds tighter than &, so the shift counts down with i: for n = 3 it is 2, 1, 0.
      int s = n - 1 - i & 31;
      x = (x ^ Integer.rotateRight(w, s)) + (state + h) * 491;
      w += h * x ^ (w + h) * 791;
      for (int j = 3; j > 0; j--) {
        if ((Integer.highestOneBit(h) ^ x) == j - 1) x = x >>> s ^ (Integer.bitCount(state) ^ h);
        else w ^= Integer.lowestOneBit(h) ^ x;
      }
      // Both passes compute the same value, so w ends as (x + h) * 485.
      for (int b = 0; b < 2; b++) w = (x + h) * 485;
      y = h ^ w - state;
      // Each value packs the mix into the high word and x, read unsigned, into the low word.
      out.add((long) (Integer.rotateLeft(x, 4) ^ w ^ y) << 32 ^ x & 0xFFFFFFFFL);
    }
    return out;
  }

  /** Merge two ints into a single hybrid value. */
  public int combinePair(int a, int b) {
    int w = b ^ a ^ state, x = 536823345, y = Integer.reverse(w) ^ 0x1FFF4631;
    // - binds tighter than ^, so t is (536823345 - y) ^ (1495429328 - w).
    int t = 536823345 - y ^ 1495429328 - w;
    Integer.rotateRight(536823345, state & 31);
    Integer.bitCount(y);
    // (y | y) ^ (y & 0x20a) is y with the 0x20a bits cleared, so x gains that value three times.
    for (int j = 0; j < 3; j++) x += (y | y) ^ y & 0x20a;
    int u = t + a + t * y;
    // sel 0 updates u; sel 1 xors y with the mask expression; sel 2 or 3 xors y with (a + x) ^ (x
    // >>> (x & 31)).
    int sel = (state ^ y) & 3;
    if (sel != 0) {
      y ^= sel != 1 ? a + x ^ x >>> (x & 31) : ((x | u) ^ x & 0x316) - (y >> (u & 31));
    } else {
      u += y - x - ((u | y) ^ u & 0x13f);
    }
    return (y + u) * 945 ^ y ^ (Integer.rotateLeft(x, 1) ^ u);
  }

  /** Mixes the gcd of two hash-adjusted magnitudes with the running hash. */
  public long gcdMix(int a, int b) {
    int w = a ^ b ^ state;
    int x = Integer.reverse(w) ^ 0x1FFF4960;
    int s = x & 31;
    int t = w + Integer.rotateLeft(x, s);
    // - binds tighter than ^, so y is 0x1FFF4960 ^ (536824160 - state).
    int y = 0x1FFF4960 ^ 536824160 - state;
    int r = Integer.rotateRight(x, s);
    int u = t ^ (r ^ (y + state) * 271);
    int p = u - ((y | u) ^ y & 0x3be);
    int q = y - ((y | state) ^ y & 0x314);
    int rounds = 2;
    do {
      if (((p | rounds) ^ p & 0x10b) >= x) p = (state | q) ^ q & 0x242;
      else q ^= Integer.rotateLeft(x, q & 31) + (q << s);
    } while (--rounds > 0);
    // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648, and adding at
    // least 1 keeps m positive; a = -5 with p & 0xff = 3 gives m = 9.
    long m = Math.abs((long) a) + (p & 0xff) + 1L;
    long k = Math.abs((long) b) + (q & 0xff) + 1L;
    // Euclid's algorithm
    while (true) {
      long prev = m;
      m = k;
      // Each pass replaces (m, k) with (k, m % k), and when the new m is 0, prev holds the gcd.
      // For 9 and 6: (9, 6), (6, 3), (3, 0), so 3 is mixed with p, q and x.
      if (m == 0L) return prev ^ (p ^ Integer.rotateLeft(q, 18) ^ x);
      k = prev % m;
    }
  }

  /** Folds a string into an integer; only its length (up to 64) matters. */
  public int digestText(String text, int seed) {
    int w = seed ^ state, x = 536823454, y = Integer.bitCount(w) ^ 0x1FFF469E;
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      str.charAt(i);
      int t = y ^ (y + state) * 911;
      // x + (w - x) equals w under wrapping arithmetic, so u starts each step as w.
      int u = x + (w - x);
      switch (u * u & 3) {
        case 0: w -= w + u - ((state | t) ^ t & 0x19); break;
        case 1: w = Integer.reverse(state) ^ t; break;
        default: u -= (w ^ u) + Integer.rotateRight(t, w & 31);
      }
      // x is rebuilt from u, w and state, so earlier characters reach it only through these
      // registers.
      x = u + ((Integer.reverseBytes(state) ^ w) + Integer.rotateRight(w, w & 31));
      y = t + (t >> (x & 31));
    }
    return Integer.rotateLeft(x, 19) + y ^ w;
  }

  /** Mixes the value from HashMixer8 for the seed with the state. */
  public int mixViaHashMixer(int seed) {
    // A new HashMixer8 is created on every call, and its mixOne result for seed is xored with
    // state.
    int base = new HashMixer8().mixOne(seed) ^ state;
    int r = Integer.reverseBytes(base);
    int d = r ^ 0x1FFF49DF;
    // b is base - ((base >>> (state & 31)) - (base - 536824287)).
    int b = base - ((base >>> (state & 31)) - (base - 536824287));
    int c = 223 - (r ^ 0x1FFF4900);
    for (int i = 0; i < 2; i++) {
      // Both passes test the same b, so the same branch is taken twice.
      if (Integer.rotateLeft(b, state & 31) == 15) d -= Integer.rotateRight(b, state & 31);
      else c += c ^ c ^ (d + b) * 847;
    }
    // - binds tighter than ^, so the result is (rotateLeft(d, s) - (d + c)) ^ (rotateLeft(c, 31) +
    // d).
    return Integer.rotateLeft(d, state & 31) - (d + c) ^ Integer.rotateLeft(c, 31) + d;
  }

  /** Hashes each element and selection-sorts the results. */
  public int[] selectionSort(int[] nums, boolean desc) {
    int w = state, x = 536823936, y = Integer.reverseBytes(w) ^ 0x1FFF4880;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int t = y ^ state * x;
      // With & before ^ and parentheses first, y is (t & 0x237) ^ (t | w) ^ ((x & 0x198) ^ x).
      y = t & 0x237 ^ (t | w) ^ (x & 0x198 ^ (x | x));
      // Only the highest set bit of v enters here, so 5 and 7 both contribute 4.
      x = Integer.highestOneBit(v) ^ w;
      w += Integer.rotateRight(x, y & 31) - (x + y);
      for (int j = 2; j > 0; j--) {
        y += (state | w) ^ w & 0x371;
        w += x >>> (y & 31);
      }
      out[i] = Integer.rotateLeft(x, 11) ^ w ^ y;
    }
    // Selection sort: each pass finds the smallest remaining value (largest when desc) and swaps
    // it to position i, swapping i with itself when it is already best. Equal values may change
    // relative order.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
      int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
    }
    return out;
  }

  /** Scales each double (first 32) by a hash-derived factor. */
  public double[] weighDoubles(double[] values) {
    int w = state, x = 536823405, y = Integer.reverse(w) ^ 0x1FFF466D;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the IEEE bits to int keeps the low 32 bits, so 1.0 and 2.0, whose low words are
      // both zero, give the same bits.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = Integer.reverse(state) ^ x;
      int rounds = 3;
      switch (t & 3) {
        case 0: y = x * x; break;
        case 1: y -= w + w; break;
        default: x += bits ^ x;
      }
      int u = y ^ (state ^ w);
      // The do-while runs three times, with rounds 3, 2, 1.
      do {
        if ((u ^ state) <= x) u >>>= state & 31;
        else x -= x * u;
      } while (--rounds > 0);
      w -= Integer.rotateRight(u, state & 31) + x * w;
      y = u * x - (x >>> (w & 31));
      // The factor (mix & 127) + 1 is 1..128 and the divisor |y| + 1 is at least 1, so the sign is
      // kept and 0 stays 0; 2.0 with mix bits 9 and y = -4 gives 2.0 * 10 / 5 = 4.0. NaN stays NaN
      // and infinities stay infinite.
      out[i] = values[i] * (((Integer.rotateLeft(x, 23) ^ w ^ y) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** Scales each double (first 32) by a hash-derived factor. */
  public double[] spreadDoubles(double[] values) {
    int w = state, x = 536824084, y = Integer.reverse(w) ^ 0x1FFF4914;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int val = (int) Double.doubleToLongBits(values[i]);
      for (int j = 0; j < 4; j++) {
        w = (y >>> (w & 31)) + (state ^ y);
        // y ^ y is zero, so x does not change in this loop.
        x += y ^ y;
      }
      int s = x & 31;
      // Additive operators bind first, so the sum is xored with the highest set bit of val; the
      // double enters only through that bit.
      w = w + ((y >>> s) + w * x) - Integer.rotateLeft(x, s) ^ Integer.highestOneBit(val);
      y += Integer.reverse(state) ^ x;
      // The scaling keeps the input's sign because both factor and divisor are positive.
      out[i] = values[i] * (((Integer.rotateLeft(x, 3) ^ w ^ y) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** Splits the text (at most 64 characters) into pieces at hash-chosen points. */
  public List<String> splitWords(String text) {
    int w = state, x = 536823384, y = Integer.reverseBytes(w) ^ 0x1FFF4658;
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      // The low five bits of the character set the rotate and shift counts for this step.
      int s = c & 31;
      int t = x - (Integer.rotateRight(x, s) + (y << s));
      switch (((t | t) ^ t & 0x117) & 3) {
        case 0: y -= (w ^ c) + (y - y); break;
        case 1: t = t ^ Integer.reverseBytes(t) ^ (y + t) * 713; break;
        case 2: t = state ^ y ^ y + w; break;
        default: w -= Integer.rotateLeft(w, y & 31);
      }
      int u = t ^ y;
      x = u ^ u - state - (y - c);
      w = w + ((Integer.bitCount(y) ^ y) + (x >>> (y & 31))) - Integer.rotateLeft(x, s);
      // Four rounds choose between updating x and updating w; the character is mixed in again in
      // the first branch.
      for (int j = 0; j < 4; j++) {
        if (((w | w) ^ w & 0xfc) != w) x -= y + c + (Integer.lowestOneBit(state) ^ w);
        else w ^= (x | j) ^ x & 0x2fa ^ Integer.rotateLeft(x, w & 31);
      }
      cur.append(c);
      // A piece closes after this character when bit 2 of the mix is zero.
      if (((Integer.rotateLeft(x, 9) - y ^ w) & 4) == 0) {
        words.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Trailing characters form the last piece, so no piece is empty and empty text gives an empty
    // list.
    if (cur.length() > 0) words.add(cur.toString());
    return words;
  }

  /** Hashes each element and insertion-sorts the results. */
  public int[] spreadBits(int[] inputs, boolean desc) {
    int w = state, x = 536823327, y = Integer.reverse(w) ^ 0x1FFF461F;
    int n = inputs == null ? 0 : Math.min(inputs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = inputs[i];
      int rounds = 3;
      switch ((w + state) & 3) {
        case 0: y = x * w; break;
        case 1: w ^= Integer.rotateRight(y, state & 31); break;
        case 2: x ^= w ^ v; break;
        default: y += Integer.highestOneBit(v) ^ x;
      }
      // ^ binds looser than * and +, so w drops by (x * v) ^ (state + y).
      w -= x * v ^ state + y;
      int t = (y + y) * 227;
      // The do-while runs three times, each pass feeding the previous t back in.
      do {
        t = t - (w >> (state & 31)) ^ y - w;
      } while (--rounds > 0);
      x = t + (Integer.rotateLeft(w, w & 31) ^ (v + y) * 37);
      out[i] = Integer.rotateLeft(x, 4) + y ^ w;
    }
    // Same insertion sort as sortInts: strict comparisons keep duplicates in hashed order, and
    // desc reverses the order.
    for (int i = 1; i < n; i++) {
      int key = out[i], j = i - 1;
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
      out[j + 1] = key;
    }
    return out;
  }

  /** Re-keys a map: prefix, original key and a hash-derived hex suffix. */
  public Map<String, String> mapKeysAlt(Map<String, String> input, String prefix) {
    int w = state, x = 536823424, y = Integer.reverseBytes(w) ^ 0x1FFF4680;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String px = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      // >> is arithmetic, so a negative x shifts in ones.
      w ^= x >> (x & 31);
      // The loop runs with j = 2 then 1, comparing product with 1 and then with 0.
      for (int j = 2; j > 0; j--) {
        int product = y * w;
        if (product <= j - 1) y = y >>> (w & 31) ^ product;
        else w = y >>> ((j - 1) & 31);
      }
      int t = x - (h * w ^ ((state | y) ^ y & 0x227));
      int u = t - (Integer.rotateLeft(y, t & 31) + (w + y) * 409);
      x = u + ((Integer.lowestOneBit(u) ^ u) - (w - u));
      // The suffix is the 32-bit mix in lowercase hex, up to eight digits, added after the prefix
      // and the original key.
      String key = px + k + Integer.toHexString(Integer.rotateLeft(x, 4) ^ w ^ y);
      // A repeated new key keeps the later value; null values become "null".
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Maps each element (first 32) to a hash value. */
  public int[] mapIntsAlt(int[] values) {
    int w = state, x = Integer.bitCount(w) ^ 0x1FFF499E;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = w ^ ((w | x) ^ w & 0x1e6);
      int u;
      // 536824222 is the decimal form of 0x1FFF499E, so this holds only when lowestOneBit(t) is 0,
      // which means t is 0.
      if ((Integer.lowestOneBit(t) ^ 0x1FFF499E) == 536824222) {
        // Here the element's low five bits pick the shift, and u is the wrapping square of the
        // shifted constant.
        t = 536824222 >> (v & 31);
        u = t * t;
      } else {
        u = 0x1FFF499E ^ x ^ x >> (x & 31);
      }
      int d = x - u;
      // The element enters twice, through d ^ v and through 536824222 - v.
      int m = t + ((d ^ v) - (536824222 - v));
      x = (Integer.lowestOneBit(d) ^ m) + (m + m) * 915;
      w = m - ((state | x) ^ x & 0x35b ^ 536824222 * m) - (v * 536824222 + (x ^ x));
      // Addition binds before ^, so the output is (rotateLeft(536824222, 13) + x) ^ w.
      out[i] = Integer.rotateLeft(536824222, 13) + x ^ w;
    }
    return out;
  }

  /** Produces one hash value per element; the element values do not affect the result. */
  public int[] scrambleInts(int[] inputs) {
    int x = 536823972, y = Integer.reverseBytes(state) ^ 0x1FFF48A4;
    int n = inputs == null ? 0 : Math.min(inputs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = inputs[i];
      int t = x - y;
      int u = (x & 0x72 ^ (x | y)) + (Integer.reverse(y) ^ t);
      x = u - u * t;
      for (int j = 3; j > 0; j--) {
        if (((x | y) ^ x & 0x83) > 2) t = t * y + Integer.rotateRight(y, t & 31);
        else y += (y ^ x) - (y + x) * 895;
      }
      int m = t ^ (state ^ y);
      // parts holds two values derived from x and y, used one per pass below.
      int[] parts = {Integer.rotateLeft(x, y & 31), (x | y) ^ x & 0x235};
      // y cancels, so each pass sets y to parts[k] + m - x, and y leaves the loop as parts[1] + m
      // - x.
      for (int k = 0; k < 2; k++) y -= x + y - (parts[k] + m);
      // Subtraction binds before ^, so the output is m ^ (rotateLeft(x, 20) - y).
      out[i] = m ^ Integer.rotateLeft(x, 20) - y;
    }
    return out;
  }

  /** Scales each double (first 32) by a hash-derived factor. */
  public double[] shiftDoubles(double[] values) {
    int w = state, x = 536823662, y = Integer.reverse(w) ^ 0x1FFF476E;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the double's raw bits are used.
      int val = (int) Double.doubleToLongBits(values[i]);
      int t = w ^ x + x - Integer.rotateRight(w, state & 31);
      int u = x | y;
      w = t - (x & 0x280 ^ u);
      int m;
      // The branch depends on how far w is above val, under wrapping subtraction.
      if (w - val <= 6) {
        m = y + x;
        w = (state + x) * 169;
      } else {
        m = (y & 0x222 ^ (y | y)) + (u ^ x & 0x3cc);
      }
      int p = m - (((m | w) ^ m & 0x39d) + Integer.rotateRight(m, m & 31));
      x = x & 0xb3 ^ (x | w);
      y = p - (val + w + (Integer.bitCount(x) ^ w));
      // w - (x + w) is -x, so after the loop w is -x.
      for (int j = 0; j < 4; j++) w -= x + w;
      // Same positive factor and divisor as the other scaling methods, so signs, zeros and NaN
      // carry through.
      out[i] = values[i] * (((Integer.rotateLeft(x, 1) ^ w ^ y) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** Maps each byte (first 32) to a seed-dependent hash byte. */
  public byte[] xorBytes(byte[] data, int seed) {
    int w = seed ^ state, x = 536824292, y = Integer.bitCount(w) ^ 0x1FFF49E4;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // data[i] is sign-extended, so byte 0xFF enters as -1; the sum with w is then xored with
      // highestOneBit(w) ^ y.
      int v = w + (data[i] + w ^ (Integer.highestOneBit(w) ^ y));
      y += (x + v) * 235;
      // Four passes each xor x with itself shifted right by v's low five bits; a shift of 0 clears
      // x.
      for (int j = 0; j < 4; j++) x ^= x >>> (v & 31);
      w = v + (y + x);
      // The byte cast keeps the low eight bits, so a mix of 0x1FF yields -1.
      out[i] = (byte) (Integer.rotateLeft(x, 25) ^ w ^ y);
    }
    return out;
  }

  /** Reduce an integer into another value using masks and folds. */
  public int foldInt(int n) {
    int w = n ^ state, x = 536823317, y = Integer.reverseBytes(w) ^ 0x1FFF4615;
    // Three rounds, with z = 3, 2, 1; the shift in the second branch is z - 1.
    for (int z = 3; z > 0; z--) {
      if ((Integer.highestOneBit(w) ^ w) != y) {
        w -= Integer.bitCount(y) ^ w ^ (Integer.highestOneBit(n) ^ y);
      } else {
        x += y << ((z - 1) & 31);
      }
    }
    int t = w - (w * x ^ ((w | y) ^ w & 0x158));
    int u = (Integer.bitCount(x) ^ x) + (x + y) * 607;
    // t + t wraps, so this holds for t = 11 and also for t = -2147483637.
    if (t + t == 22) {
      t -= (Integer.reverseBytes(n) ^ u) - (Integer.lowestOneBit(t) ^ t);
      u += t * n - (y + y) * 425;
    } else {
      y ^= Integer.rotateLeft(t, state & 31);
    }
    int m = y - (Integer.lowestOneBit(n) ^ t ^ (Integer.highestOneBit(t) ^ t));
    // Inside the parentheses t - t is 0, so the result is (rotateLeft(u, 23) - m) ^ (t + (u >>> (m
    // & 31))).
    return Integer.rotateLeft(u, 23) - m ^ t - (t - t - (u >>> (m & 31)));
  }

  /** Returns the last index whose running hash equals the target, or -1. */
  public int indexOfHit(int[] numbers, int target) {
    int w = state ^ target, x = Integer.reverseBytes(w) ^ 0x1FFF4998;
    int n = numbers == null ? 0 : Math.min(numbers.length, 32), found = -1;
    for (int i = 0; i < n; i++) {
      int v = numbers[i];
      // 0x1FFF4998 is the same constant xored into x at the start, so the first step cancels it.
      int t = w + (x ^ 0x1FFF4998);
      int u = x ^ t + t;
      w = t ^ 536824216 * u + (536824216 - v);
      for (int j = 0; j < 3; j++) {
        if (1073648432 > j) w += 536824216 + v + (Integer.reverse(state) ^ u);
        else u = u + 536824216 - (Integer.reverseBytes(w) ^ w);
      }
      // The branch compares u ^ w with the raw element value.
      if ((u ^ w) != v) {
        int m = w + (u + v - (u + u));
        w = m + Integer.rotateLeft(536824216, m & 31);
      } else {
        u = 536824216 - state;
      }
      x = u + (Integer.reverseBytes(v) ^ u ^ ((w | w) ^ w & 0x89));
      // found keeps the last index whose mix equals the target; -1 means none did.
      if ((Integer.rotateLeft(536824216, 25) + x ^ w) == target) found = i;
    }
    return found;
  }

  /** Scales each double (first 32) by a hash-derived factor. */
  public double[] warpDoubles(double[] values) {
    int w = state, x = 536824116, y = Integer.bitCount(w) ^ 0x1FFF4934;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int val = (int) Double.doubleToLongBits(values[i]);
      int s = x & 31;
      int r = Integer.rotateRight(w, s);
      // The branch compares highestOneBit(x) ^ y with 11.
      if ((Integer.highestOneBit(x) ^ y) > 11) {
        int t = state + r;
        y = t ^ (r >>> (t & 31)) - (Integer.highestOneBit(t) ^ t);
      } else {
        r ^= val;
      }
      Integer.rotateRight(x, y & 31);
      for (int j = 0; j < 3; j++) r = Integer.lowestOneBit(state) ^ x ^ (state ^ y);
      x += Integer.rotateRight(r, s);
      w = r ^ ((x | r) ^ x & 0x358) + r * y;
      // The factor is (mix & 127) + 1 and the divisor is |y| + 1, so the input's sign carries
      // through.
      out[i] = values[i] * (((Integer.rotateLeft(x, 24) - y ^ w) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** Compute a rolling checksum over a string (first 64 characters). */
  public int digestSeeded(String text, int seed) {
    int w = seed ^ state, x = 536823489, y = Integer.bitCount(w) ^ 0x1FFF46C1;
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int d = x ^ ((x | y) ^ x & 0xa8);
      // y ^ y is zero, so y drops by y shifted left by d's low five bits.
      y += (y ^ y) - (y << (d & 31));
      // The character's low five bits set the shift applied to d before it is compared with w.
      if (d >>> (c & 31) <= w) {
        y += w >> (state & 31);
        Integer.bitCount(state);
      } else {
        Integer.rotateRight(d, state & 31);
      }
      // (w ^ w) + w is w, so x is reset to w * 219 on every character.
      x = ((w ^ w) + w) * 219;
    }
    return Integer.rotateLeft(x, 30) - y ^ w;
  }

  /** Transform a word by shifting bits and folding four derived values. */
  public int mixWord(int w0) {
    int w = state ^ w0, x = 536823985, y = Integer.bitCount(w) ^ 0x1FFF48B1;
    if ((y ^ y) > 536823985) {
      x = 536823985 - (536823985 * w0 ^ w - state);
      y ^= y * x ^ (Integer.bitCount(w0) ^ y);
    } else {
      w -= Integer.rotateRight(y, 17);
    }
    int t = y - (w + w) * 179;
    int u = w - (w + w0) * 45;
    // Four candidate values, each derived from u, t, w0 and x.
    int[] rounds = new int[]{
      u - u,
      x + t,
      w0 + u,
      x + x
    };
    // Each pass overwrites t, so t ends as rounds[3] ^ u, which is (x + x) ^ u.
    for (int i = 0; i < 4; i++) t = rounds[i] ^ u;
    // The result xors u - t, u, rotateLeft(x, 6) and t.
    return u - t ^ u ^ Integer.rotateLeft(x, 6) ^ t;
  }

  /** Splits the reversed text (at most 64 characters) into pieces at hash-chosen points. */
  public List<String> splitTokensAlt(String sentence) {
    int w = state, x = 536823524, y = Integer.bitCount(w) ^ 0x1FFF46E4;
    String str = sentence == null ? "" : sentence;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Characters are read from the end, so the pieces hold reversed text.
      char c = str.charAt(n - 1 - i);
      switch ((w + y) & 3) {
        case 0: x ^= w * w; break;
        case 1: w -= w ^ c; break;
        case 2: x = y - x - (x >>> (state & 31)); break;
        default: x += w >>> (y & 31);
      }
      int r = Integer.rotateLeft(x, w & 31);
      // The ternary picks one of two updates, and the rotate-based difference is then subtracted
      // from it.
      x = ((r + 1) * 981 > y ? x - (state * x - (x << (r & 31)))
          : x - y ^ Integer.rotateLeft(r, state & 31))
          - ((Integer.reverse(state) ^ r) - Integer.rotateLeft(r, state & 31));
      w = r - ((x << (c & 31)) - r * r);
      current.append(c);
      // A piece closes when bit 1 of the mix is zero; trailing characters form the last piece.
      if (((Integer.rotateLeft(x, 26) + y ^ w) & 2) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) out.add(current.toString());
    return out;
  }

  /** Apply a complex mixing operation to a single integer. */
  public int mixSingle(int n) {
    int w = state ^ n, x = Integer.reverseBytes(w) ^ 0x1FFF46F3;
    int t = w - (Integer.rotateLeft(x, 19) + (x + w));
    int u = x ^ t;
    int m = t + (Integer.rotateRight(t, t & 31) ^ (Integer.reverseBytes(n) ^ u));
    int p;
    // The product wraps, so the test depends on the low 32 bits of 536823539 * m.
    if (536823539 * m <= 20) {
      p = u + u * 536823539;
      m ^= (n ^ p) - (p - p);
    } else {
      p = Integer.rotateLeft(u, u & 31);
    }
    // The result xors a rotated constant with m and p.
    return Integer.rotateLeft(536823539, 17) ^ m ^ p;
  }

  /** Splits the text (at most 64 characters) into blocks at hash-chosen points. */
  public String[] splitBlocks(String input) {
    int w = state, x = 536823814, y = Integer.bitCount(w) ^ 0x1FFF4806;
    String str = input == null ? "" : input;
    int n = Math.min(str.length(), 64);
    List<String> blocks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      x += (x ^ w) + (w - y);
      int s = y & 31;
      Integer.rotateLeft(w, s);
      for (int k = 0; k < 3; k++) {}
      // x is shifted unsigned by the character's low five bits, then arithmetically by state & 31.
      w = x >>> (c & 31) >> (state & 31);
      switch (3 & (y ^ y)) {
        case 0: x ^= (w + w) * 813 + (x - state); break;
        case 1: y = (w >> s) - (y & 0x101 ^ (y | y)); break;
        default: w += (x ^ c) - (w ^ state);
      }
      cur.append(c);
      // A block closes when the low three bits of the mix are all zero; leftovers form the last
      // block.
      if (((Integer.rotateLeft(x, 29) - y ^ w) & 7) == 0) {
        blocks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) blocks.add(cur.toString());
    return blocks.toArray(new String[blocks.size()]);
  }

  /** Returns the last index whose running hash equals the target, or -1. */
  public int findLastIndexOfHit(int[] arr, int target) {
    int w = state ^ target, x = 536824183, y = Integer.reverseBytes(w) ^ 0x1FFF4977;
    int n = arr == null ? 0 : Math.min(arr.length, 32), found = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int r = Integer.rotateLeft(y, x & 31);
      w = w * r - ((v | r) ^ r & 0x110);
      // Applying the arithmetic shift twice moves w right by 2 * (state & 31) bits in total, which
      // can reach 62 and leave 0 or -1 by sign.
      for (int j = 0; j < 2; j++) w >>= state & 31;
      int s = y & 31;
      // Shifts bind tighter than ^, so y drops by (r << s) ^ (w >> s).
      y -= r << s ^ w >> s;
      x = r + (r + y);
      // found is overwritten on each hit, so the last matching index is returned, or -1.
      if ((Integer.rotateLeft(x, 10) - y ^ w) == target) found = i;
    }
    return found;
  }

  /** Returns the last index whose running hash equals the target, or -1. */
  public int findIndex(int[] arr, int target) {
    int w = state ^ target, x = 536823936, y = Integer.bitCount(w) ^ 0x1FFF4880;
    int n = arr == null ? 0 : Math.min(arr.length, 32), found = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // y is xored with (x + w) * 181 and with y minus its 0x20d bits.
      y ^= (x + w) * 181 ^ ((y | y) ^ y & 0x20d);
      // Precedence gives w ^ (v + y) ^ (x * y); the element enters here.
      w = w ^ v + y ^ x * y;
      switch ((y + w) & 3) {
        case 0: x -= x - state ^ Integer.rotateRight(x, y & 31); break;
        case 1: y -= (w + w) * 79; break;
        case 2: y = w * x; break;
        default: y -= (state | y) ^ y & 0x6f;
      }
      // The last index whose mix equals the target wins; -1 means no match.
      if ((Integer.rotateLeft(x, 1) ^ w ^ y) == target) found = i;
    }
    return found;
  }

  /** Returns the last index whose running hash equals the target, or -1. */
  public int scanIndex(int[] arr, int target) {
    int w = state ^ target, x = 536823467, y = Integer.reverseBytes(w) ^ 0x1FFF46AB;
    int n = arr == null ? 0 : Math.min(arr.length, 32), found = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Each pass xors y with a rotated copy of itself; when state & 31 is 0 the first pass sets y
      // to 0.
      for (int j = 0; j < 4; j++) y ^= Integer.rotateLeft(y, state & 31);
      // w -= y - w makes w equal 2w - y.
      w -= y - w;
      int t = y - (w ^ x);
      int u = x + x * t;
      y = t ^ (v ^ t) - ((u | w) ^ u & 0xed);
      x = u + ((u | u) ^ u & 0x59 ^ (Integer.reverseBytes(w) ^ w));
      // Every element is checked, so a later match replaces an earlier one.
      if ((Integer.rotateLeft(x, 7) + y ^ w) == target) found = i;
    }
    return found;
  }

  /** Compute a combined value using xor/rotate operations. */
  public int combineInts(int a, int b) {
    int w = b ^ a ^ state, x = Integer.reverse(w) ^ 0x1FFF4829, y = w - 536823849 - state * x;
    // + binds tighter than ^, so diff is 0x1FFF4829 ^ (x + x).
    int diff = 0x1FFF4829 ^ x + x;
    int t = x + (Integer.rotateRight(x, diff & 31) - (Integer.highestOneBit(x) ^ y));
    switch (y * diff & 3) {
      case 0: t -= (a ^ y) - (diff + t); break;
      case 1: diff -= (y | t) ^ y & 0x35a; break;
      default: diff += state * y;
    }
    // The result is (rotateLeft(diff, 18) - ((t >>> s) - (y - state))) ^ y.
    return Integer.rotateLeft(diff, 18) - ((t >>> (state & 31)) - (y - state)) ^ y;
  }

  /** Returns the last index whose running hash equals the needle, or -1. */
  public int searchIndex(int[] arr, int needle) {
    int w = state ^ needle, x = 536823829, y = Integer.reverseBytes(w) ^ 0x1FFF4815;
    int n = arr == null ? 0 : Math.min(arr.length, 32), found = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      w -= ((x | y) ^ x & 0x1f3) + ((w | state) ^ w & 0x258);
      int t = y ^ ((w | y) ^ w & 0x252 ^ (Integer.bitCount(state) ^ x));
      int mixed = t + t * v;
      int rounds = 2;
      do {
        // The do-while runs twice, folding v and state into mixed, and x picks up each round's
        // mixed.
        mixed += (mixed + v) * 533 + (state + mixed) * 735;
        x = x - mixed + Integer.rotateRight(x, w & 31);
      } while (--rounds > 0);
      x -= (v + x) * 937 - (state ^ w);
      y = mixed ^ w + w;
      // Addition binds before ^, so the hash is (rotateLeft(x, 4) + y) ^ w; the last matching
      // index is kept.
      int hash = Integer.rotateLeft(x, 4) + y ^ w;
      if (hash == needle) found = i;
    }
    return found;
  }

  /** Build a sequence of up to 64 values, as many as the given length. */
  public List<Long> buildLongs(int len) {
    // len is folded into w, so different lengths start from different registers.
    int w = state ^ len, x = 536823698, y = Integer.reverseBytes(w) ^ 0x1FFF4792;
    List<Long> out = new ArrayList<>();
    // Lengths below 0 give an empty list and above 64 give 64 values.
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      int t = y ^ w + y;
      Integer.highestOneBit(t);
      // Both passes multiply w by t and xor the product back into w.
      for (int q = 0; q < 2; q++) w ^= t * w;
      y = t ^ x >>> (state & 31);
      int u = w ^ ((x | x) ^ x & 0xf8);
      int rounds = 3;
      do {
        if (u << (rounds & 31) > 31) x ^= y - y;
        else u -= u * x;
      } while (--rounds > 0);
      w = u - x * y;
      // The mix fills the high word and x, read unsigned, the low word.
      out.add((long) (Integer.rotateLeft(x, 17) - y ^ w) << 32 ^ x & 0xFFFFFFFFL);
    }
    return out;
  }

  /** Fold a list of longs (first 32) into a single synthetic identifier. */
  public long foldLongs(long[] arr) {
    int w = state, x = 536823707, y = Integer.bitCount(w) ^ 0x1FFF479B;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      // Folds the high word onto the low word, as in mixLongs.
      int h = (int) (v ^ (v >>> 32));
      int t = x ^ x >>> (y & 31);
      int u = t - (y >> (t & 31) ^ ((t | h) ^ t & 0x2e4));
      int m = u ^ h + u - (Integer.highestOneBit(y) ^ y);
      int p = m - (m + y - (m + w));
      x = p ^ (w + p) * 849 + (y ^ p);
      y = state + x + Integer.rotateRight(w, x & 31);
    }
    // Packs the final mix into the high word and x, read unsigned, into the low word.
    return (long) (Integer.rotateLeft(x, 12) ^ w ^ y) << 32 ^ x & 0xFFFFFFFFL;
  }

  /** Groups the mixed values (taken from the end) into eleven hash-chosen buckets. */
  public Map<Integer, List<Integer>> bucketByMod11(int[] nums) {
    int w = state, x = 536823361, y = Integer.reverse(w) ^ 0x1FFF4641;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    // LinkedHashMap lists buckets in the order they first received a value.
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // Elements are taken from the end of the clamped prefix, so for 3 elements the order is
      // index 2, 1, 0.
      int v = nums[n - 1 - i];
      // (y ^ v) differs from v exactly when y is not zero.
      if ((y ^ v) != v) {
        x += y * w - (y - x);
        y ^= (y + v) * 469 - (y + w) * 19;
      } else {
        w -= (x ^ v) + (y - state);
      }
      x += y >> (v & 31) ^ w >>> (w & 31);
      int t = y - ((y + x) * 879 + (Integer.bitCount(w) ^ w));
      y = t - ((state + x) * 109 ^ w + state);
      // Clearing the sign bit keeps % 11 in 0..10.
      int key = ((Integer.rotateLeft(x, 10) + y ^ w) & Integer.MAX_VALUE) % 11;
      // The stored value is v ^ y, appended in processing order, so later elements come first
      // within a bucket.
      buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ y);
    }
    return buckets;
  }

  /** Maps each byte (first 32) to a seed-dependent hash byte. */
  public byte[] maskBytes(byte[] data, int seed) {
    int w = seed ^ state, x = 536824197, y = Integer.reverse(w) ^ 0x1FFF4985;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int s = y & 31;
      int t = w - x ^ Integer.rotateLeft(y, s);
      int r = Integer.rotateRight(y, s);
      Integer.highestOneBit(t);
      Integer.lowestOneBit(w);
      // w - (w + r) is -r, so after both passes w is -r.
      for (int j = 0; j < 2; j++) w -= w + r;
      x = (t + b) * 873;
      // r cancels, so y becomes -b with b sign-extended; byte -1 gives y = 1.
      y = r - (b + r);
      int rounds = 3;
      do {
        // The product wraps, so which branch runs depends on the low 32 bits of (y + rounds) *
        // 859.
        if ((y + rounds) * 859 >= y) {
          int rl = Integer.rotateLeft(x, w & 31);
          y = y ^ Integer.reverseBytes(x) ^ rl;
        } else {
          w = (x >> (w & 31)) - (w & 0xb8 ^ (w | x));
        }
      } while (--rounds > 0);
      // The byte cast keeps the low eight bits of the mix.
      out[i] = (byte) (Integer.rotateLeft(x, 11) + y ^ w);
    }
    return out;
  }

  /** Produces running differences of per-element hash values. */
  public long[] accumulateLongs(int[] arr) {
    int w = state, x = 0x1FFF472F ^ Integer.reverseBytes(w);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // x is only ever doubled, so for element i it is the starting x shifted left by i + 1 bits,
      // and at the 32nd element it is 0.
      x += x;
      w = w - (w + state) * 365 + ((state | x) ^ x & 0xfe);
      int rounds = 4;
      int t;
      // Each of the four passes computes t from the same x and w, so t ends with that one value.
      do {
        t = x * w + (x + w) ^ (x << (w & 31)) + (w - w);
      } while (--rounds > 0);
      // The element enters only here, xored into t.
      int u = v ^ t;
      // Each packed value is subtracted, so out[i] is minus the wrapping sum of the first i + 1
      // packed values.
      acc -= (long) (Integer.rotateLeft(u, 6) ^ w ^ x) << 32 ^ u & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /** Scales each double (first 32) by a hash-derived factor. */
  public double[] scaleByIndex(double[] values) {
    int w = state, x = Integer.reverse(w) ^ 0x1FFF48DA;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The low 32 bits of the double are ORed with the constant and xored with 0x90 before being
      // added to x.
      x += ((int) Double.doubleToLongBits(values[i]) | 0x1FFF48DA) ^ 0x90;
      w += (w | x) ^ w & 0x394;
      for (int j = 2; j > 0; j--) {
        // Each pass either lowers x by 1113407380 or adds 536824026 * x to w, chosen by comparing
        // x with 1073648052.
        if (1073648052 > x) x -= 1113407380;
        else w += 536824026 * x;
      }
      // The divisor is |x| + 1 and the factor (mix & 127) + 1 is positive, so the input's sign is
      // kept.
      out[i] = values[i] * (((Integer.rotateLeft(536824026, 22) - x ^ w) & 127) + 1.0)
          / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /** Combine the cells of a matrix (at most 16 x 16) into a checksum. */
  public long foldMatrix(int[][] matrix) {
      int w = state, x = 536823917, y = Integer.bitCount(w) ^ 0x1FFF486D;
      // At most 16 rows and 16 columns are read in normal order, and null rows are skipped.
      int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
      for (int i = 0; i < rows; i++) {
          int[] row = matrix[i];
          if (row == null) continue;
          int cols = Math.min(row.length, 16);
          for (int j = 0; j < cols; j++) {
              int v = matrix[i][j];
              int t = x + ((x << (y & 31)) + Integer.rotateRight(y, state & 31));
              // t - t is 0, so u is 0, y stays as it is, and w becomes -state - ((t | y) ^ (t &
              // 0x27)).
              int u = t - t;
              y -= u * v;
              w = u - (y * u ^ (state ^ u)) - ((t | y) ^ t & 0x27);
              for (int k = 1; k > 0; k--) {
                  // The loop runs once with k = 1, so the shift in the else branch is 0.
                  if (w >> (w & 31) < 30) t -= y + w;
                  else t += y - y - (w >> ((k - 1) & 31));
              }
              // The cell value enters only here, through x.
              x = t + (state * w - (v + w));
          }
      }
      // Packs the mix into the high word and x, read unsigned, into the low word.
      return (long) (Integer.rotateLeft(x, 7) + y ^ w) << 32 ^ x & 0xFFFFFFFFL;
  }

  /** Splits the text (at most 64 characters) into pieces at hash-chosen points. */
  public List<String> splitTokens(String text) {
    int w = state, x = 536823365, y = Integer.bitCount(w) ^ 0x1FFF4645;
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = w ^ (Integer.reverseBytes(y) ^ y);
      // The character enters through (x + c) * 713 and through its bit count.
      w = (t ^ (x + c) * 713 + (t ^ y)) - (Integer.bitCount(c) ^ x);
      switch ((w + state) & 3) {
        case 0: w ^= Integer.rotateLeft(y, state & 31) + (w ^ w); break;
        case 1: w = w & 0x382 ^ (w | c) ^ Integer.rotateRight(w, y & 31); break;
        case 2: y ^= x + x ^ w - y; break;
        default: w = Integer.rotateLeft(y, y & 31);
      }
      y -= (Integer.bitCount(x) ^ w) - w * w;
      x ^= state + y - (w ^ w);
      current.append(c);
      // A token closes when bits 0 and 2 of the mix are both zero; leftovers form the last token.
      if ((5 & (Integer.rotateLeft(x, 5) ^ w ^ y)) == 0) {
        tokens.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) tokens.add(current.toString());
    return tokens;
  }

  /** Scales each double (first 32) by a hash-derived factor. */
  public double[] stretchDoubles(double[] values) {
    int w = state, x = 536823679, y = Integer.reverseBytes(w) ^ 0x1FFF477F;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The double's bits are not mixed into the registers, so the factors depend only on state
      // and position.
      Double.doubleToLongBits(values[i]);
      x -= Integer.lowestOneBit(y) ^ w;
      for (int j = 3; j > 0; j--) {
        if (x * w >= w) w ^= (x | y) ^ x & 0x2e8;
        else y ^= (w ^ w) - (w ^ x);
      }
      w -= (Integer.highestOneBit(state) ^ w) + x * w;
      y += state * x ^ w * state;
      // The factor (mix & 127) + 1 over |y| + 1 is positive, so the input's sign is kept.
      out[i] = values[i] * (((Integer.rotateLeft(x, 20) - y ^ w) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** Maps each character (first 64) to a printable character in the range 32..95. */
  public String encodePrintable(String text) {
    int w = state, x = 536824173, y = Integer.reverseBytes(w) ^ 0x1FFF496D;
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      x -= y >>> (y & 31);
      int t = Integer.reverse(w) ^ y;
      y -= t ^ w >> (state & 31);
      switch (Integer.rotateLeft(x, state & 31) & 3) {
        case 0: y ^= Integer.reverse(y) ^ y ^ (Integer.reverseBytes(w) ^ y); break;
        // The character is mixed in only when this case is chosen.
        case 1: x ^= c + x; break;
        default: y ^= x - w;
      }
      for (int j = 0; j < 2; j++) y = y - Integer.rotateLeft(x, state & 31) + (w >> (j & 31));
      w = w ^ y ^ ((x | x) ^ x & 0x19b);
      // & 63 plus 32 keeps every output character in 32..95.
      sb.append((char) (((Integer.rotateLeft(x, 29) + y ^ w) & 63) + 32));
    }
    return sb.toString();
  }

  /** Hashes each element and insertion-sorts the results. */
  public int[] hashAndSort(int[] nums, boolean descending) {
    int w = state, x = 536823920, y = Integer.reverseBytes(w) ^ 0x1FFF4870;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int t = w - (Integer.rotateRight(w, x & 31) + (x + w));
      // parts holds y shifted by v's low five bits, x without its top bit, and 0.
      int[] parts = {y << (v & 31), Integer.highestOneBit(x) ^ x, y - y};
      for (int k = 0; k < 3; k++) {
        int p = parts[k];
        y -= (y >> (p & 31)) - (p ^ x);
      }
      for (int j = 2; j > 0; j--) {
        // Each of two passes adjusts x or t depending on whether x >>> (y & 31) equals y.
        if (x >>> (y & 31) != y) x -= ((t | y) ^ t & 0x268) - (y << (t & 31));
        else t ^= (state ^ x) + ((t | x) ^ t & 0xb5);
      }
      x += Integer.rotateLeft(y, y & 31) + (t << (state & 31));
      w = t - (y + x);
      y -= x * x;
      out[i] = Integer.rotateLeft(x, 13) ^ w ^ y;
    }
    // Same insertion sort as sortInts, with duplicates kept in hashed order.
    for (int i = 1; i < n; i++) {
      int key = out[i], p = i - 1;
      while (p >= 0 && (descending ? out[p] < key : out[p] > key)) { out[p + 1] = out[p]; p--; }
      out[p + 1] = key;
    }
    return out;
  }

  /** Maps the reversed text (first 64 characters) to printable characters in the range 32..95. */
  public String encodeReversed(String text) {
    int w = state, x = 536823838, y = Integer.reverseBytes(w) ^ 0x1FFF481E;
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Characters are read from the end, so the encoded text comes out in reversed order.
      char c = str.charAt(n - 1 - i);
      y = (y + x) * 465 - ((y | x) ^ x & 0x325);
      x -= w - y;
      int s = c & 31;
      int t = w - ((y + y) * 419 - Integer.rotateLeft(x, s));
      // state ^ t is at most 0 when state and t differ in sign or are equal.
      if ((state ^ t) <= 0) {
        x -= Integer.bitCount(x) ^ y;
      } else {
        y = y + t + x * y;
      }
      if (t >> s != y) {
        int u = t - (state ^ t);
        t = u - (Integer.rotateRight(y, s) + (Integer.highestOneBit(c) ^ u));
      } else {
        y += t - y - y * t;
      }
      w = t - ((c | x) ^ x & 0x72);
      // & 63 plus 32 keeps each output character in 32..95.
      sb.append((char) (((Integer.rotateLeft(x, 3) + y ^ w) & 63) + 32));
    }
    return sb.toString();
  }

  /** Groups the mixed values into ten hash-chosen buckets. */
  public Map<Integer, List<Integer>> bucketByMod10(int[] nums) {
    int x = 536823977, y = Integer.reverseBytes(state) ^ 0x1FFF48A9;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      // t is 2x, and u = x + (t - x) also equals 2x.
      int t = x + x;
      int u = x + (t - x);
      // The product wraps, so the element steers the branch only through the low 32 bits of (u +
      // v) * 517.
      if ((u + v) * 517 >= u) {
        y = (u ^ t) - ((t | t) ^ t & 0x1de ^ Integer.reverseBytes(state));
      } else {
        u -= u >> (u & 31) ^ (Integer.highestOneBit(state) ^ y);
      }
      x = u - (t >>> (state & 31) ^ t << (state & 31));
      // + binds tighter than ^, and the sign bit is cleared before % 10, giving keys 0..9.
      int key = ((t ^ Integer.rotateLeft(x, 27) + y) & Integer.MAX_VALUE) % 10;
      // The stored value is v ^ y; buckets appear in the order of first use.
      buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ y);
    }
    return buckets;
  }

  /** Produces one hash value per element, insertion-sorted; the element values do not affect the result. */
  public int[] hashAndSortAlt(int[] nums, boolean descending) {
    int w = state, x = 0x1FFF49C5 ^ Integer.bitCount(w);
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int r = Integer.rotateLeft(x, x & 31);
      for (int j = 3; j > 0; j--) {
        // For j = 1 the test is r <= r and always holds; for j = 3 and 2 it holds only when adding
        // 2 or 1 overflows past Integer.MAX_VALUE.
        if (r + (j - 1) <= r) w ^= (x + x) * 805;
        else r ^= (state | r) ^ r & 0x2a6;
      }
      // w drops by x ^ w.
      w -= x ^ w;
      out[i] = Integer.rotateLeft(r, 21) - x ^ w;
    }
    // Same insertion sort as sortInts; descending reverses the comparison.
    for (int i = 1; i < n; i++) {
      int key = out[i], p = i - 1;
      while (p >= 0 && (descending ? out[p] < key : out[p] > key)) { out[p + 1] = out[p]; p--; }
      out[p + 1] = key;
    }
    return out;
  }
}
