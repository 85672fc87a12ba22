/*
 * Seeded mixing routines turn ints, longs, strings, byte arrays, string maps and small int
 * matrices into hashes, hex-tagged keys, bucket maps, sorted hash arrays, string chunks or
 * printable scrambled text. Each method starts a few int registers from the seed field and local
 * constants, then folds each input element into them in order. An element's result therefore
 * depends on every element before it. No method writes a field, so methods can be called in any
 * order, and a repeated call with the same seed and input returns the same result. Inputs are
 * capped: 32 array elements, 64 characters, and 16 rows by 16 columns.
 */
package app.hash;

import app.hash63.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Declared final, so no subclass can override the mixing; all working state of a call lives in its
 * local variables.
 */
public final class MixHasher8 {

  /**
   * Public and mutable. Every method reads it on each call, and several read it again inside their
   * loops, so changing it changes the output of every method that runs afterwards.
   */
  public int seed = 187235;
  public final long salt = 812972010L;

  /**
   * copies the map, each key prefixed and suffixed with a hex hash
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    // s, acc and h are carried from one entry to the next, so each key's hex suffix depends on all
    // earlier entries in the source map's iteration order.
    int s = seed;
    int reversed = Integer.reverse(s);
    int acc = 812972932;
    int h = reversed ^ 0x3074fb84;
    // LinkedHashMap keeps the output in the source's iteration order. Because the suffixes depend
    // on that order, the same entries iterated differently get different output keys.
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map gives a new empty map, not null. A fresh map is built on every call.
    if (m == null) return out;
    String pre = (prefix != null) ? prefix : "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode can be called without a
      // null check; values are converted the same way when stored.
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      // Java precedence reads this as ((h | kh) ^ (h & 0x349)) & 3. That gives 0 to 3, which picks
      // one of the four state updates below, so the key's own hash steers the branch.
      int mix = ((h | kh) ^ h & 0x349) & 3;
      switch (mix) {
        case 0:
          // Masking a shift count with 0x1f keeps it in 0..31, the same range Java uses for int
          // shifts.
          acc -= acc << (s & 0x1f) ^ (seed ^ acc);
          break;
        case 1:
          h ^= h << (s & 0x1f);
          break;
        case 2:
          acc = s + kh;
          break;
        default:
          int cur = seed;
          acc ^= (acc ^ cur) - Integer.rotateLeft(h, cur & 0x1f);
          break;
      }
      // All arithmetic wraps modulo 2^32. Overflow here is part of the mix and never throws.
      int next = acc + (h * acc ^ Integer.rotateRight(h, seed & 0x1f)) ^ h * h + (s + h) * 601;
      acc = next - (seed + h ^ Integer.rotateRight(h, next & 0x1f));
      // Integer.toHexString writes the int as unsigned hex with no leading zeros, 1 to 8
      // characters; for example -1 becomes "ffffffff". If two entries produce the same output
      // string, put keeps the later value at the earlier position.
      String outKey = pre + key + Integer.toHexString(Integer.rotateLeft(acc, 23) + h ^ s);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * bucket up to 32 integers into 4 hashed buckets
   */
  public Map<Integer, List<Integer>> bucketIntsByHash(int[] ints) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int acc = 812972605;
    int h = bits ^ 0x3074fa3d;
    // Only the first 32 ints are hashed; a null or empty array gives an empty map.
    int taken = (ints == null) ? 0 : Math.min(ints.length, 32);
    // A TreeMap lists bucket numbers in ascending order. Only buckets that received at least one
    // value appear as keys.
    Map<Integer, List<Integer>> byBucket = new TreeMap<Integer, List<Integer>>();
    int idx = 0;
    while (idx < taken) {
      int x = ints[idx];
      // These four rounds stir h and s from acc alone; the element x first enters the state
      // through the shift below.
      for (int i = 0; i < 4; i++) {
        h += h ^ acc;
        s ^= Integer.rotateLeft(acc, h & 0x1f);
      }
      acc += Integer.rotateLeft(h, s & 0x1f) + (h >>> (acc & 0x1f));
      // Only x's low five bits choose the shift; for example x = 5 shifts h left by 5 before it is
      // added back.
      h = h + (h << (x & 0x1f)) - s;
      // This replaces s entirely, so earlier values of s survive only through acc and h.
      s = seed * acc ^ h * acc;
      for (int j = 0; j < 2; j++) {
        s ^= acc + s + (seed + acc) * 935;
        h ^= acc * h + (acc >>> (j & 0x1f));
      }
      // Clearing the sign bit with 0x7fffffff keeps the remainder in 0..3. Without it Java's %
      // could return a negative bucket; for example -7 % 4 is -3.
      int bucket = ((Integer.rotateLeft(acc, 24) ^ s ^ h) & 0x7fffffff) % 4;
      List<Integer> list = byBucket.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        byBucket.put(bucket, list);
      }
      // The stored value is x xored with the current h, not x itself, so the same input number can
      // appear differently in different buckets.
      list.add(x ^ h);
      idx++;
    }
    return byBucket;
  }

  /**
   * split string into chunks, reversed loop
   */
  public List<String> chunkStringReversed(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int focus = 812972622;
    int z = reversed ^ 0x3074fa4e;
    // Null is treated as empty. Only the first 64 characters are used.
    String text = (s != null) ? s : "";
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder chunk = new StringBuilder();
    int i = 0;
    while (i < limit) {
      // Characters are read from index limit - 1 down to 0. For "abc" the order is c, b, a, so
      // every chunk holds its characters reversed.
      char ch = text.charAt(limit - 1 - i);
      int v1 = focus ^ (state - focus ^ (focus ^ z));
      int cur = seed;
      int t = state - ((z >> (cur & 0x1f)) - v1 * ch);
      focus = v1 - (v1 * v1 - cur * z);
      for (int k = 0; k < 2; k++) {
        // The unsigned shift makes the comparison with 17 work on focus as a non-negative bit
        // pattern.
        if ((focus >>> (t & 0x1f)) <= 17) {
          focus = t + focus - (focus ^ Integer.lowestOneBit(t));
        } else {
          t ^= t + focus + (t - t);
        }
      }
      state = t - (Integer.rotateRight(focus, ch & 0x1f) - (t + focus) * 259);
      z += state + focus ^ z * ch;
      chunk.append(ch);
      // A chunk ends after the current character whenever bit 2 of the mix is zero, so no chunk is
      // ever empty.
      if (((Integer.rotateLeft(focus, 10) - z ^ state) & 4) == 0) {
        parts.add(chunk.toString());
        chunk = new StringBuilder();
      }
      i++;
    }
    // The remaining partial chunk is kept. Joining all parts gives the reversed 64-character
    // prefix; an empty input returns an empty list.
    if (chunk.length() > 0) parts.add(chunk.toString());
    return parts;
  }

  /**
   * split string into chunks, reversed loop, result as array
   */
  public String[] chunkStringToArray(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int focus = 812972822;
    int z = swapped ^ 0x3074fb16;
    String text = (s != null) ? s : "";
    // Null becomes empty and the length is capped at 64. Characters are then read from the end
    // toward the start, as in the list version.
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder chunk = new StringBuilder();
    int i = 0;
    while (i < limit) {
      char ch = text.charAt(limit - 1 - i);
      int shift = z & 0x1f;
      z ^= (z >> shift) - (state << shift);
      // Precedence gives ((z | ch) ^ (z & 0x3c4)) & 3. Values 2 and 3 both fall to the default
      // case.
      int pick = ((z | ch) ^ z & 0x3c4) & 3;
      int temp;
      switch (pick) {
        case 0:
          temp = state - (((focus | z) ^ focus & 0x35c) + (seed + focus));
          break;
        case 1:
          temp = state - (z ^ focus);
          break;
        default:
          temp = state >>> (ch & 0x1f);
          break;
      }
      int next = focus + (focus * temp ^ ((focus | ch) ^ focus & 0x1cc)) + ((temp | z) ^ temp & 0x244);
      focus = next ^ (seed + next) * 955;
      state = (temp + focus) * 961 - ((focus | z) ^ focus & 0x166);
      chunk.append(ch);
      // Here a chunk closes when bit 1 of the mix is zero. That is a different test from the list
      // version, so the same text may split differently.
      if (((Integer.rotateLeft(focus, 7) - z ^ state) & 2) == 0) {
        parts.add(chunk.toString());
        chunk = new StringBuilder();
      }
      i++;
    }
    if (chunk.length() > 0) parts.add(chunk.toString());
    // The list is copied into an array of its exact size. Empty input yields a zero-length array,
    // not null.
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * index of the last element whose hash matches the target, or -1
   */
  public int findMatchIndex(int[] arr, int target) {
    // Xoring the target in from the start makes the whole hash chain depend on the value being
    // searched for.
    int acc = seed ^ target;
    int bits = Integer.bitCount(acc);
    int z = 812972900;
    int h = bits ^ 0x3074fb64;
    // Only indices 0..31 are tested. A matching element further on is never seen, and null input
    // returns -1.
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;
    int idx = 0;
    while (idx < len) {
      int x = arr[idx];
      int cur = seed;
      // The low two bits of (acc + cur) * 449 choose the update: 0 and 1 have their own cases, and
      // 2 and 3 share the default.
      switch ((acc + cur) * 449 & 3) {
        case 0:
          h = acc - x - (acc << (x & 0x1f));
          break;
        case 1:
          acc += (h | x) ^ h & 0x2da;
          break;
        default:
          z += z * h;
          break;
      }
      z ^= (h | x) ^ h & 0x2cc;
      // h + x can wrap past Integer.MAX_VALUE to a negative value, which then takes the else
      // branch.
      if (h + x > 22) {
        z -= Integer.highestOneBit(acc) ^ z;
        h ^= h - seed;
      } else {
        acc ^= (cur + acc) * 179;
      }
      h += (x | z) ^ z & 0x32b ^ ((z | h) ^ z & 0x1ee);
      int next = acc + Integer.rotateLeft(z, seed & 0x1f);
      acc = next ^ (next ^ z) + (z - seed);
      // found is overwritten on every match, so the last matching index is returned, or -1 if none
      // matches.
      if ((Integer.rotateLeft(z, 13) - h ^ acc) == target) found = idx;
      idx++;
    }
    return found;
  }

  /**
   * mix two ints with gcd and folding
   */
  public long mixPairGcd(int x, int y) {
    // The inputs and seed are folded into mixed and mark. These feed both the gcd operands and the
    // final xor.
    int mixed = x ^ y ^ seed;
    int bits = Integer.bitCount(mixed) ^ 0x3074fa1d;
    int mark = bits + (Integer.rotateRight(812972573, seed & 0x1f) + ((bits | x) ^ bits & 0x4d));
    if ((Integer.reverse(seed) ^ 0x3074fa1d) <= mark) {
      int t = mixed ^ mixed * mixed - Integer.rotateRight(mixed, mark & 0x1f);
      mixed = t + ((t | t) ^ t & 0x3cd);
    } else {
      mark ^= mark >> (mixed & 0x1f);
    }
    int folded = mark * 812972573 + Integer.rotateLeft(812972573, mark & 0x1f);
    int low = folded - ((folded | x) ^ folded & 0x1c);
    // Widening to long before Math.abs stops Integer.MIN_VALUE from staying negative; for example
    // (long) -2147483648 becomes 2147483648. Adding (mixed & 0xff) + 1 keeps g at 1 or more.
    long g = Math.abs((long) x) + (mixed & 0xff) + 1L;
    // h is also at least 1, so the Euclid loop below runs at least once and never divides by zero.
    long h = Math.abs((long) y) + (low & 0xff) + 1L;
    // Euclid's algorithm leaves the gcd in g. For example g = 12 and h = 8 goes to (8, 4), then
    // (4, 0), returning 4.
    while (h != 0) {
      long t = h;
      h = g % h;
      g = t;
    }
    // The int term is computed as mixed ^ (rotateLeft(low, 13) - mark), then sign-extended to long
    // before it is xored with the gcd.
    return g ^ (mixed ^ Integer.rotateLeft(low, 13) - mark);
  }

  /**
   * split string into chunks, forward loop
   */
  public List<String> chunkStringForward(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int focus = 812972909;
    int acc = bits ^ 0x3074fb6d;
    String text = (s != null) ? s : "";
    // This variant reads characters front to back, so every chunk keeps the original character
    // order.
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder chunk = new StringBuilder();
    int i = 0;
    while (i < limit) {
      char ch = text.charAt(i);
      int t = acc + ((focus | focus) ^ focus & 0x3dc);
      acc = t ^ ((t | t) ^ t & 0x3ca) - (focus - focus);
      int q = (seed + state) * 833;
      for (int k = 0; k < 2; k++) {
        state = (state | acc) ^ acc & 0x25;
      }
      int u = q - (Integer.rotateRight(acc, acc & 0x1f) ^ seed + acc);
      focus = u << (u & 0x1f);
      int rounds = 4;
      while (rounds-- > 0) {
        // (acc ^ state) == state holds only when acc is zero. In that case acc stays zero, and
        // every remaining round lowers focus by ch. Otherwise each round subtracts a shifted state
        // from acc, which can reach zero in a later round.
        if ((acc ^ state) == state) {
          focus += acc - ch;
        } else {
          acc -= state >> (seed & 0x1f);
        }
      }
      chunk.append(ch);
      // A chunk ends when bit 0 of the mix is zero.
      if (((Integer.rotateLeft(focus, 15) ^ state ^ acc) & 1) == 0) {
        parts.add(chunk.toString());
        chunk = new StringBuilder();
      }
      i++;
    }
    if (chunk.length() > 0) parts.add(chunk.toString());
    return parts;
  }

  /**
   * hash up to 32 ints, then insertion sort the hashes
   */
  public int[] sortIntsMixed(int[] arr, boolean desc) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int anchor = 812972585;
    int z = swapped ^ 0x3074fa29;
    // The hashes go into a new array of at most 32 slots, and the input array is never written.
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] work = new int[n];
    int i = 0;
    while (i < n) {
      int x = arr[i];
      int cur = seed;
      int t = z + (((anchor | cur) ^ anchor & 0x12f) + anchor * state);
      // Precedence makes this (state + x) & 3, so the input value picks the update branch.
      switch (state + x & 3) {
        case 0:
          t ^= cur * t + state * state;
          break;
        case 1:
          t += Integer.rotateRight(t, x & 0x1f);
          break;
        case 2:
          t ^= (state | cur) ^ state & 0x278;
          break;
        default:
          state -= state ^ state ^ (state + anchor) * 959;
          break;
      }
      state -= anchor * state + (t - x);
      int shift = x & 0x1f;
      Integer.rotateRight(state, shift);
      Integer.rotateRight(state, shift);
      z = t ^ state + t;
      anchor = (Integer.lowestOneBit(x) ^ z) + z * state;
      // Each slot holds a hash of the element, so the sort below orders hashes, not the original
      // numbers.
      work[i] = Integer.rotateLeft(anchor, 30) - z ^ state;
      i++;
    }
    // ord refers to the same array as work, so the sort rearranges the hashes in place.
    int[] ord = work;
    boolean descending = desc;
    int j = 1;
    int half = ord.length;
    while (j < half) {
      int key = ord[j];
      int m = j - 1;
      // Insertion sort: larger values shift right when ascending, smaller ones when descending.
      // For [3, 1, 2] ascending, key 1 moves 3 right to give [1, 3, 2], then key 2 moves 3 again
      // to give [1, 2, 3].
      while (m >= 0 && (descending ? ord[m] < key : ord[m] > key)) {
        ord[m + 1] = ord[m];
        m--;
      }
      ord[m + 1] = key;
      j++;
    }
    return ord;
  }

  /**
   * split string into chunks by character codes, reversed loop
   */
  public List<String> chunkStringByCodes(String s) {
    int state = seed;
    Integer.reverseBytes(state);
    String text = (s != null) ? s : "";
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder chunk = new StringBuilder();
    int focus = 812972715;
    int idx = 0;
    while (idx < limit) {
      // Characters are read from the end toward the start, so chunks hold reversed text.
      char ch = text.charAt(limit - 1 - idx);
      int cur = seed;
      // state - state cancels, so depth starts as -(focus + ch) * 401 and is driven by the
      // character code.
      int depth = state - state - (focus + ch) * 401;
      state ^= focus - cur;
      for (int k = 0; k < 2; k++) {
        focus ^= (depth >>> (ch & 0x1f)) - (depth ^ focus);
        // Setting depth to zero means the second pass mixes focus with itself alone.
        depth = focus - focus;
      }
      int sum = state + focus;
      int r = depth - sum * 825;
      focus += seed + r - sum * 811;
      chunk.append(ch);
      // A chunk boundary falls where bit 1 of the mix is zero.
      if (((Integer.rotateLeft(focus, 14) + r ^ state) & 2) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
      idx++;
    }
    if (chunk.length() > 0) out.add(chunk.toString());
    return out;
  }

  /**
   * find last match index in array
   */
  public int findLastMatchIndex(int[] arr, int target) {
    int acc = seed ^ target;
    int bits = Integer.bitCount(acc);
    int mark = 812972696;
    int h = bits ^ 0x3074fa98;
    // Only the first 32 elements are checked, and null input returns -1.
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int out = -1;
    int k = 0;
    while (k < n) {
      int x = arr[k];
      Integer.lowestOneBit(acc);
      for (int j = 0; j < 3; j++) {
        // Three rounds of multiplying by 723 spread acc into h before the element is used.
        h ^= (acc + h) * 723;
      }
      mark += (seed ^ acc) + (Integer.reverseBytes(acc) ^ mark);
      acc = (h + h) * 411;
      // h -= h - x leaves h equal to x; for example h = 10 and x = 3 gives 10 - 7 = 3. The match
      // test therefore sees the element directly.
      h -= h - x;
      // Later matches overwrite out, so the highest matching index wins.
      if ((Integer.rotateLeft(mark, 15) - h ^ acc) == target) out = k;
      k++;
    }
    return out;
  }

  /**
   * split string into chunks, reversed loop, output as array
   */
  public String[] chunkStringMixedToArray(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int phase = 812972421;
    int z = reversed ^ 0x3074f985;
    String text = s != null ? s : "";
    // Null becomes empty and only 64 characters are used. Iteration runs from the last character
    // back to the first.
    int limit = Math.min(text.length(), 64);
    List<String> pieces = new ArrayList<String>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      phase -= Integer.rotateRight(state, seed & 0x1f) + ((phase | phase) ^ phase & 0x3ac);
      switch (z - z & 3) {
        case 0:
          z += Integer.rotateLeft(z, state & 0x1f) - (z + phase) * 903;
          break;
        case 1:
          state -= phase + z;
          break;
        case 2:
          state = z ^ ch;
          break;
        default:
          state += Integer.bitCount(seed) ^ state;
          break;
      }
      z ^= ((phase | state) ^ phase & 0x17c) - (state >> (seed & 0x1f));
      state += Integer.highestOneBit(state) ^ z ^ (z ^ state);
      // Precedence gives ((phase | z) ^ (phase & 0x2e5)) <= state, a signed comparison.
      if (((phase | z) ^ phase & 0x2e5) <= state) {
        z ^= phase * ch - (state ^ state);
        phase = (Integer.lowestOneBit(z) ^ state) - (phase + z);
      } else {
        state -= phase ^ phase ^ (state ^ z);
      }
      chunk.append(ch);
      // A chunk closes when bit 2 of the mix is zero, and every chunk holds at least one
      // character.
      if (((Integer.rotateLeft(phase, 16) - z ^ state) & 4) == 0) {
        pieces.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) pieces.add(chunk.toString());
    // The pieces are copied to an array of exact size. Empty input gives an empty array.
    return pieces.toArray(new String[pieces.size()]);
  }

  /**
   * mix a single int with seed
   */
  public int mixIntSeed(int x) {
    // The input is xored with the seed, so the same x gives different results under different
    // seeds.
    int mixed = this.seed ^ x;
    Integer.bitCount(mixed);
    final int max = 812972071;
    int shifted = mixed >>> (x & 0x1f);
    int mark = max;
    // The subtraction can wrap, so this is a comparison of wrapped int values. The branch decides
    // whether mark is remixed or shifted is replaced.
    if (shifted - mixed > max) {
      int t = max + (((this.seed | mixed) ^ mixed & 0x134) - (mixed + x) * 985);
      mark = t ^ mixed + t + (t - t);
    } else {
      // On this path mark keeps its starting constant, and shifted is set to a fixed value
      // whatever x is.
      shifted = 1625944142;
    }
    int folded = (mark | mark) ^ mark & 0x346;
    int cur = this.seed;
    int sum = mixed + (folded + (mark + cur));
    int spread = (sum ^ shifted) - ((shifted | cur) ^ shifted & 0x2ea);
    int low = sum - (shifted >>> (spread & 0x1f));
    int high = shifted - ((x | low) ^ low & 0x1dd ^ Integer.rotateRight(spread, cur & 0x1f));
    // Precedence gives (rotateLeft(spread, 18) - high) ^ low.
    return Integer.rotateLeft(spread, 18) - high ^ low;
  }

  /**
   * hash integer matrix (up to 16x16) to long
   */
  public long hashIntMatrix(int[][] mx) {
    int z = this.seed;
    int h = Integer.reverseBytes(z) ^ 0x3074f9a0;
    // At most 16 rows are read, and a null matrix goes straight to the final fold.
    int rows = (mx == null) ? 0 : Math.min(mx.length, 16);
    int r = 0;
    while (r < rows) {
      int[] row = mx[r];
      // Null rows are skipped and rows may differ in length. Each row is capped at 16 columns.
      if (row != null) {
        int cols = Math.min(row.length, 16);
        int c = 0;
        while (c < cols) {
          // A fresh three-slot array per cell holds the terms that are folded into z one after
          // another.
          int[] parts = new int[3];
          int cell = mx[r][c];
          h = h - (Integer.reverseBytes(this.seed) ^ z) + ((z | z) ^ z & 0x161 ^ z * 812972448)
              - (812972448 << (cell & 0x1f));
          parts[0] = (812972448 + z) * 345;
          parts[1] = cell * h;
          parts[2] = h - this.seed;
          int i = 0;
          while (i < 3) {
            // Each part is folded in turn, so the order of parts[0], parts[1] and parts[2] matters
            // to the result.
            z ^= z - parts[i];
            i++;
          }
          c++;
        }
      }
      r++;
    }
    // The cast and the shift by 32 put the mixed int into the high 32 bits of the result.
    return (long) (Integer.rotateLeft(812972448, 1) ^ z ^ h) << 32 ^ 812972448 & 0xffffffffL;
  }

  /**
   * hash up to 32 ints, then selection sort the hashes
   */
  public int[] selectionSortInts(int[] arr, boolean desc) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int spare = 812972782;
    int keep = swapped ^ 0x3074faee;
    // Up to 32 elements are hashed into a new array, and the input is left unchanged.
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] tmp = new int[n];
    int i = 0;
    while (i < n) {
      int x = arr[i];
      // keep * spare wraps around on overflow, so the branch follows the wrapped product.
      if (keep * spare <= acc) {
        keep ^= Integer.rotateRight(keep, spare & 0x1f);
        spare -= ((keep | acc) ^ keep & 0x187) + Integer.rotateRight(acc, acc & 0x1f);
      } else {
        // Only this branch multiplies the element into acc. The other branch changes keep and
        // spare instead.
        acc = (acc + x) * 31 - (keep + x);
      }
      int t = acc ^ (keep << (x & 0x1f)) + (Integer.reverseBytes(x) ^ spare);
      keep ^= (x + keep) * 409 ^ (keep + t) * 205;
      int rotated = Integer.rotateLeft(t, keep & 0x1f);
      acc = rotated - (keep + rotated + (spare - seed));
      tmp[i] = Integer.rotateLeft(spare, 28) - keep ^ acc;
      i++;
    }
    // Selection sort in place: each pass finds the smallest remaining value (largest when desc) in
    // tmp[ii..] and swaps it to ii. For [3, 1, 2] ascending, pass 0 swaps 1 forward to give [1, 3,
    // 2], and pass 1 gives [1, 2, 3].
    int ii = 0;
    while (ii < tmp.length) {
      int m = ii;
      int k = ii + 1;
      while (k < tmp.length) {
        if (desc ? tmp[k] > tmp[m] : tmp[k] < tmp[m]) m = k;
        k++;
      }
      // When m is still ii, this swap leaves the array unchanged.
      int sw = tmp[ii];
      tmp[ii] = tmp[m];
      tmp[m] = sw;
      ii++;
    }
    return tmp;
  }

  /**
   * copies the map, each key prefixed and suffixed with a hex hash
   */
  public Map<String, String> prefixMapValues(Map<String, String> src, String postfix) {
    int s = this.seed;
    int swapped = Integer.reverseBytes(s);
    int v = 812972160;
    int t = swapped ^ 0x3074f880;
    Map<String, String> res = new LinkedHashMap<String, String>();
    if (src == null) return res;
    // The postfix is placed in front of the key, and the hex hash is appended after it; null
    // counts as empty.
    String suf = (postfix != null) ? postfix : "";
    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      // This works out to -v with wraparound; for example s = 5 and v = 3 gives -3.
      int d = s - (s + v);
      int u = d - (v * hk ^ d - d);
      t = t + ((t | v) ^ t & 0xc) ^ (u + u) * 933;
      if (u - v > u) {
        u = u ^ ((v | v) ^ v & 0x2ee) + (u + t) ^ (Integer.reverse(v) ^ t);
      } else {
        v -= t - t ^ v >>> (t & 0x1f);
      }
      // s is rebuilt from u, t, v and the key hash, so each entry's suffix depends on all earlier
      // entries.
      s = ((u | t) ^ t & 0x244) + ((hk | v) ^ v & 0x234);
      // String.valueOf stores a null value as "null". Colliding output keys keep the last value.
      res.put(suf + k + Integer.toHexString(Integer.rotateLeft(v, 7) - t ^ s), String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * mix two ints as a pair
   */
  public int mixIntPair(int x, int y) {
    int z = y ^ x ^ seed;
    int bits = Integer.bitCount(z);
    int apex = 812972174;
    // The rotation amount comes from the bit count of z, so the input pair decides how far z is
    // rotated.
    int rotated = Integer.rotateRight(z, (bits ^ 0x3074f88e) & 0x1f);
    int idx = rotated + rotated;
    for (int trap = 0; trap < 4; trap++) {
      int cur = seed;
      // This branches on whether xoring with the seed leaves idx the same or larger, in signed
      // order.
      if ((idx ^ cur) >= idx) {
        z ^= cur + 812972174 ^ idx >>> (idx & 0x1f);
      } else {
        // idx - idx is zero, so this subtracts idx * trap; on the first pass, where trap is 0, z
        // is unchanged.
        z -= idx * trap - (idx - idx);
      }
    }
    int tmp = z ^ Integer.rotateRight(812972174, idx & 0x1f);
    // bad counts down from 2, so this do-while runs exactly twice. cur is declared outside the
    // loop so the return can use it.
    int bad = 2;
    int cur;
    do {
      cur = seed;
      if ((apex ^ cur) != tmp) {
        idx += (tmp | apex) ^ tmp & 0x1f5 ^ idx * x;
      } else {
        apex += idx + tmp - ((idx | idx) ^ idx & 0x197);
      }
    } while (--bad > 0);
    // Precedence gives (idx * idx) ^ rotateLeft(apex + ((apex >> (apex & 0x1f)) ^ (idx - cur)),
    // 30) ^ idx.
    return idx * idx ^ Integer.rotateLeft(apex + (apex >> (apex & 0x1f) ^ idx - cur), 30) ^ idx;
  }

  /**
   * scramble chars of a string into printable chars, as a new string
   */
  public String scrambleStringChars(String s) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int focus = 812972371;
    int z = reversed ^ 0x3074f953;
    String text = (s != null) ? s : "";
    // Output length equals the input length capped at 64. Null or empty input gives "".
    int limit = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < limit) {
      char ch = text.charAt(i);
      int idx = focus - ((acc | acc) ^ acc & 0x390);
      int t;
      // idx * z wraps on overflow, and the result picks whether acc takes the character or only z
      // is rotated.
      if (idx * z <= acc) {
        acc += (idx << (idx & 0x1f)) + ((acc | ch) ^ acc & 0x279);
        t = z * z - (acc ^ acc);
      } else {
        t = z ^ Integer.rotateLeft(z, acc & 0x1f);
      }
      int u = t - (((idx | t) ^ idx & 0xd7) - (seed + t));
      z = (u + 1) * 667 + (u + idx) * 621;
      int rotated = Integer.rotateRight(acc, idx & 0x1f);
      // acc ^= acc + ch folds the character into acc, so each later output character depends on
      // all earlier input.
      acc ^= acc + ch;
      focus = rotated ^ ch + rotated;
      // Masking with 63 gives 0..63, and adding 32 maps this to characters 32..95, from space to
      // underscore; for example 33 gives 'A'.
      sb.append((char) (32 + ((Integer.rotateLeft(focus, 21) + z ^ acc) & 63)));
      i++;
    }
    return sb.toString();
  }

  /**
   * mix a running long sequence from int array
   */
  public long[] mixLongSequence(int[] nums) {
    int z = seed;
    int bits = Integer.bitCount(z);
    int idx = 812972291;
    int y = bits ^ 0x3074f903;
    int size = (nums == null) ? 0 : Math.min(nums.length, 32);
    // One long is produced per element, up to 32, and null input gives an empty array.
    long[] res = new long[size];
    // agg is xored with each step's word, so res[i] accumulates all steps up to i, and res[i] ^
    // res[i - 1] gives step i alone.
    long agg = 0L;
    int i = 0;
    while (i < size) {
      int n = nums[i];
      // Three rounds stir idx and z from y only; the element does not take part here.
      for (int t = 0; t < 3; t++) {
        idx ^= Integer.lowestOneBit(y) ^ z ^ (Integer.reverse(idx) ^ idx);
        z ^= (z >> (y & 0x1f)) - Integer.rotateRight(y, t & 0x1f);
      }
      int cur = seed;
      z ^= z - cur + (idx - z);
      idx ^= idx - cur;
      // Only the low five bits of n enter the state, so for example n = 3 and n = 35 produce the
      // same step.
      int shift = n & 0x1f;
      y += Integer.rotateLeft(y, shift) - (y >> shift);
      // The int (rotateLeft(idx, 7) - y) ^ z goes to the high 32 bits. idx & 0xffffffffL stops
      // sign extension, so the low word holds idx's own bits; for example idx = -1 gives
      // 0x00000000ffffffff.
      agg ^= (long) (Integer.rotateLeft(idx, 7) - y ^ z) << 32 ^ idx & 0xffffffffL;
      res[i] = agg;
      i++;
    }
    return res;
  }

  /**
   * split string into chunks, forward loop
   */
  public List<String> chunkStringByPairs(String s) {
    int t = Integer.reverse(seed) ^ 0x3074fb12;
    String txt = (s != null) ? s : "";
    // This variant reads front to back, so chunks keep their original order and content.
    int limit = Math.min(txt.length(), 64);
    List<String> result = new ArrayList<String>();
    StringBuilder line = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = txt.charAt(i);
      int u = t ^ ch ^ (t + ch) * 941;
      // The branch compares the lowest set bit of t, xored with a constant, against u. Most inputs
      // remix t here, and the other path adjusts u instead.
      if ((Integer.lowestOneBit(t) ^ 0x3074fb12) != u) {
        int cur = seed;
        int w = 812972818 * cur ^ (812972818 + u) * 881;
        t = cur + 812972818 - u * w + w;
      } else {
        u -= (t + 812972818) * 729 - seed * t;
      }
      // parts holds a rotated t and a reversed character mixed with u. The loop below subtracts
      // both from u in that order.
      int[] parts = new int[2];
      int shift = ch & 0x1f;
      t = t + 812972818 - (812972818 << shift ^ Integer.rotateRight(812972818, seed & 0x1f));
      parts[0] = Integer.rotateRight(t, shift);
      parts[1] = Integer.reverse(ch) ^ u;
      for (int k = 0; k < 2; k++) {
        u -= 812972818 + t + ((parts[k] | u) ^ u & 0xf0);
      }
      int v = u - (Integer.reverseBytes(u) ^ t ^ u * u);
      line.append(ch);
      // A chunk ends only when bits 1 and 2 of the mix are both zero.
      if ((6 & (v + (t + v) ^ Integer.rotateLeft(812972818, 6) - t)) == 0) {
        result.add(line.toString());
        line = new StringBuilder();
      }
    }
    if (line.length() > 0) result.add(line.toString());
    return result;
  }

  /**
   * mix an int using rotate, fold and shifting
   */
  public int mixIntRotate(int in) {
    int q = seed ^ in;
    // The second sum is made only of constants. Only Integer.reverse(q) brings the input into w.
    int w = (Integer.reverse(q) ^ 0x3074f990)
        + ((Integer.reverse(812972432) ^ 0x3074f990) + Integer.rotateLeft(812972432, 16));
    int shift = w & 0x1f;
    int rotated = Integer.rotateRight(812972432, shift);
    int sum = in + q;
    int rotatedQ = Integer.rotateLeft(q, shift);
    int acc = ((rotated ^ sum) + seed) * 49 ^ rotatedQ;
    // sum is in + q, so diff works out to -in with wraparound; for example in = 7 gives -7, and
    // Integer.MIN_VALUE stays the same.
    int diff = q - sum;
    // Three rounds multiply by the seed and feed in the unsigned shift of diff.
    for (int i = 0; i < 3; i++) {
      acc += seed * acc ^ diff >>> (diff & 0x1f);
    }
    // Precedence gives (rotateLeft(acc, 3) - w) ^ diff.
    return Integer.rotateLeft(acc, 3) - w ^ diff;
  }

  /**
   * count occurrences of trimmed strings tagged with a hash suffix
   */
  public Map<String, Integer> countStringOccurrences(String[] arr) {
    int z = seed;
    int bits = Integer.bitCount(z);
    int s = 812972230;
    int q = bits ^ 0x3074f8c6;
    // Only the first 32 strings are counted, and a null array gives an empty map.
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String v = arr[i];
      // A null element hashes to 0 and still moves the state forward.
      int h = (v == null) ? 0 : v.hashCode();
      int runs = 1;
      int rounds = 1;
      while (rounds-- > 0) {
        q += (z >>> (z & 0x1f)) - (Integer.reverse(s) ^ q);
        z = (Integer.highestOneBit(s) ^ q) + Integer.rotateRight(s, s & 0x1f);
      }
      int[] parts = new int[3];
      s = s - h - ((q | q) ^ q & 0x1eb);
      parts[0] = Integer.rotateLeft(s, q & 0x1f);
      parts[1] = (z + h) * 833;
      parts[2] = q - h;
      for (int k = 0; k < 3; k++) {
        q -= q - s ^ Integer.rotateLeft(q, parts[k] & 0x1f);
      }
      int u = z + (q >> (seed & 0x1f));
      z = u + q * u - (q - h);
      String raw = arr[i];
      // The stored key uses the trimmed string, and a null element becomes the empty string.
      String tagged = (raw == null) ? "" : raw.trim();
      // Masking with 0x1f gives a suffix of "0" to "1f"; for example 26 gives "1a". The suffix
      // comes from the running state, so equal strings at different positions may be counted under
      // different keys.
      String key = tagged + Integer.toHexString((Integer.rotateLeft(s, 7) + q ^ z) & 0x1f);
      Integer old = counts.get(key);
      // A key seen before gets its old count plus one. The first sighting stores 1.
      if (old != null) {
        runs += old;
      }
      counts.put(key, runs);
    }
    return counts;
  }

  /**
   * hash string with seed override
   */
  public int hashStringWithSeed(String s, int alt) {
    // alt is xored with the seed rather than replacing it, so both values affect the hash.
    int q = alt ^ seed;
    int swapped = Integer.reverseBytes(q);
    int sum = 812972845;
    int ctr = swapped ^ 0x3074fb2d;
    String src = (s != null) ? s : "";
    int n = Math.min(src.length(), 64);
    int i = 0;
    while (i < n) {
      // Each character is xored into ctr before the mode is chosen, so the character steers the
      // branch.
      ctr ^= src.charAt(i);
      // Multiplying by 163 and keeping the low two bits gives 0..3. Modes 2 and 3 share the
      // default case.
      int mode = (ctr + q) * 163 & 3;
      int t;
      switch (mode) {
        case 0:
          t = (ctr + ctr) * 407;
          break;
        case 1:
          t = q ^ Integer.rotateLeft(sum, q & 0x1f) + Integer.rotateRight(sum, seed & 0x1f);
          break;
        default:
          t = q - ((q >> (sum & 0x1f)) + ((ctr | ctr) ^ ctr & 0x8b));
          break;
      }
      t += ctr - sum;
      q = t + t * ctr;
      sum += ctr ^ ctr;
      ctr -= Integer.rotateLeft(ctr, sum & 0x1f);
      int k = 4;
      while (k-- > 0) {
        q -= ctr - sum;
        ctr ^= q ^ q;
      }
      i++;
    }
    // Null or empty input skips the loop, and the result then comes only from alt, the seed and
    // the starting constants.
    return Integer.rotateLeft(sum, 10) ^ q ^ ctr;
  }

  /**
   * hash integer matrix (up to 16x16) to long
   */
  public long hashLongMatrix(int[][] grid) {
    int w = this.seed;
    int swapped = Integer.reverseBytes(w);
    int fold = 812972066;
    int sum = swapped ^ 0x3074f822;
    // Up to 16 rows and 16 columns per row are used. Null rows are skipped, and jagged rows are
    // allowed.
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    int r = 0;
    while (r < rows) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        int c = 0;
        while (c < cols) {
          int px = grid[r][c];
          w += fold + w;
          int t = fold - ((Integer.highestOneBit(fold) ^ sum) + Integer.rotateRight(sum, w & 0x1f));
          int u = sum - (t - sum - sum * px);
          int v;
          // Precedence gives ((seed | w) ^ (w & 0x6a)) <= u, a signed comparison that picks how v
          // is formed.
          if (((seed | w) ^ w & 0x6a) <= u) {
            w -= u - w;
            v = t - (w - t);
          } else {
            v = t ^ (Integer.reverse(px) ^ t);
          }
          sum = (v >> (px & 0x1f)) + u;
          int k = 3;
          // k runs 3, 2, 1, so the body runs three times, and the else branch scales w by each k.
          do {
            if (v - w == sum) {
              v -= Integer.lowestOneBit(px) ^ sum;
            } else {
              w -= w * k + (Integer.reverseBytes(seed) ^ sum);
            }
          } while (--k > 0);
          fold = v * w ^ (Integer.reverse(seed) ^ sum);
          c++;
        }
      }
      r++;
    }
    // The int (rotateLeft(fold, 28) - sum) ^ w goes to the high word. The mask keeps fold's 32
    // bits in the low word without sign extension.
    return (long) (Integer.rotateLeft(fold, 28) - sum ^ w) << 32 ^ fold & 0xffffffffL;
  }

  /**
   * count characters into three hashed buckets
   */
  public int[] countCharBuckets(String s) {
    int z = seed;
    int acc = Integer.reverse(z) ^ 0x3074f9b3;
    String src = (s != null) ? s : "";
    int n = Math.min(src.length(), 64);
    // Three counters start at zero; null or empty input returns [0, 0, 0].
    int[] bins = new int[3];
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(i);
      int p = 2;
      // p-- tests first and then decrements, so the body runs with p = 1 and then p = 0.
      while (p-- > 0) {
        acc -= Integer.rotateLeft(z, 19) ^ (z + ch) * 749;
        z = z + p ^ (Integer.reverseBytes(812972467) ^ 0x3074f9b3);
      }
      z += (z | 0x3074f9b3) ^ z & 0x1d1 ^ acc - ch;
      int shift = ch & 0x1f;
      acc = acc + ((z | acc) ^ z & 0x332 ^ Integer.rotateLeft(acc, shift)) - (812972467 >>> shift);
      // Clearing the sign bit keeps the remainder in 0..2 so it is always a valid index.
      int bucket = ((Integer.rotateLeft(812972467, 2) - acc ^ z) & 0x7fffffff) % 3;
      // Each character adds 1 to 4 to its bucket rather than 1; for example acc & 3 = 2 adds 3.
      // Over n characters the bins total between n and 4n.
      int inc = (acc & 3) + 1;
      bins[bucket] += inc;
    }
    return bins;
  }

  /**
   * count occurrences of trimmed strings tagged with a hash suffix
   */
  public Map<String, Integer> countTrimmedStrings(String[] strings) {
    int z = seed;
    int swapped = Integer.reverseBytes(z);
    int key = 812972970;
    int acc = swapped ^ 0x3074fbaa;
    // At most 32 strings are read, and null input gives an empty map.
    int n = (strings == null) ? 0 : Math.min(strings.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
    int idx = 0;
    while (idx < n) {
      String s = strings[idx];
      int h = (s == null) ? 0 : s.hashCode();
      int base = acc + (z + acc);
      for (int t = 0; t < 2; t++) {
        key = key + (((base | key) ^ base & 0x1b9) - key * base) - (z + t) * 293;
      }
      int cur = seed;
      acc = base + (key - key - (base - cur));
      int mixed = key + (h + z) * 833;
      int next = 1;
      // The low two bits of z * acc pick one of three updates, with 2 and 3 sharing the default.
      switch (z * acc & 3) {
        case 0:
          mixed += Integer.reverseBytes(mixed) ^ mixed;
          break;
        case 1:
          acc ^= (z + acc) * 475 ^ acc + acc;
          break;
        default:
          z ^= cur * acc + ((z | z) ^ z & 0x32e);
          break;
      }
      key = mixed + (Integer.rotateRight(z, mixed & 0x1f) ^ Integer.rotateLeft(mixed, acc & 0x1f));
      String raw = strings[idx];
      String sel = (raw == null) ? "" : raw.trim();
      // The suffix is the hash masked to 0..31 in hex ("0" to "1f"), appended to the trimmed
      // string.
      String folded = sel + Integer.toHexString((Integer.rotateLeft(key, 11) ^ z ^ acc) & 0x1f);
      Integer prev = freq.get(folded);
      // next starts at 1 and becomes the previous count plus one when the key is already present.
      if (prev != null) {
        next = 1 + prev;
      }
      freq.put(folded, next);
      idx++;
    }
    return freq;
  }

  /**
   * mix two ints using their square
   */
  public int mixIntSquare(int x, int y) {
    int mixed = x ^ y ^ seed;
    Integer.bitCount(mixed);
    // The square wraps modulo 2^32, so large inputs give mixed-looking squares rather than
    // overflow errors.
    int square = mixed * mixed;
    int doubled = square + square;
    // square ^ square is zero, so mark is the constant minus twice the square.
    int mark = 812972907 + ((square ^ square) - doubled);
    int out;
    // The test uses wrapped addition: mixed = 0 takes the first branch, while mixed = 1 (square 1,
    // 2 <= 1 false) takes the second.
    if (square + mixed <= square) {
      mark = (seed + mixed) * 265 ^ (mixed ^ mark);
      out = mixed ^ doubled;
    } else {
      out = mixed + (mixed + mark ^ ((seed | mark) ^ mark & 0x244));
    }
    // Precedence gives out ^ rotateLeft(rotateLeft(mark, mark & 0x1f) ^ mark, 13) ^ square.
    return out ^ Integer.rotateLeft(Integer.rotateLeft(mark, mark & 0x1f) ^ mark, 13) ^ square;
  }

  /**
   * mix two ints with gcd and folding
   */
  public long mixPairGcdAlt(int x, int y) {
    int mixed = Integer.reverse(x ^ y ^ seed) ^ 0x3074f98f;
    for (int i = 0; i < 3; i++) {
      // The subtracted term depends only on the seed, so each pass adds roughly the same amount,
      // plus the loop counter.
      mixed += 812972431 + i - (((seed | 0x3074f98f) ^ 0x8b | 0x3074f98f) ^ 0x108);
    }
    int base = (812972431 + mixed) * 701 - (mixed - mixed);
    // mark is built from the seed and a constant only. Inputs reach the gcd operands through low
    // and the absolute values.
    int mark = 812972431 - ((seed | 0x3074f98f) ^ 0x8e);
    int rotated = Integer.rotateRight(base, x & 0x1f);
    int low = rotated - (base - rotated + (base + mark) * 451);
    // As in mixPairGcd, widening before abs and adding a byte plus one keeps both operands
    // positive. Euclid then leaves their gcd in g.
    long g = Math.abs((long) x) + (low & 0xff) + 1L;
    long h = Math.abs((long) y) + (mark & 0xff) + 1L;
    while (h != 0) {
      long t = h;
      h = g % h;
      g = t;
    }
    return g ^ (low ^ Integer.rotateLeft(mark, 14) ^ base);
  }

  /**
   * scramble up to 32 bytes with a key
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int mixed = key ^ seed;
    int swapped = Integer.reverseBytes(mixed);
    int acc = 812972715;
    int h = swapped ^ 0x3074faab;
    // Up to 32 bytes are processed, and the output array has exactly that many entries.
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      // In the int arithmetic below a byte is sign-extended; for example (byte) 0xFF takes part as
      // -1.
      byte value = data[i];
      acc ^= (Integer.highestOneBit(acc) ^ acc) + (mixed - mixed);
      h ^= acc - seed - h * acc;
      int t = mixed - (mixed * mixed + (h ^ value));
      parts[0] = h << (h & 0x1f);
      parts[1] = h >> (value & 0x1f);
      for (int k = 0; k < 2; k++) {
        acc += acc + h + (t - parts[k]);
      }
      int rounds = 4;
      // rounds goes 4, 3, 2, 1, so the body runs four times.
      do {
        if ((Integer.reverseBytes(acc) ^ t) != t) {
          t ^= acc ^ acc;
        } else {
          acc -= t * t;
        }
      } while (--rounds > 0);
      mixed = (t ^ t - value) - (value + acc);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 6) ^ mixed ^ h);
    }
    return out;
  }

  /**
   * scramble a string into printable chars, iterating from the end
   */
  public String scrambleStringForward(String txt) {
    int z = seed;
    int reversed = Integer.reverse(z);
    int w = 812972879;
    int k = reversed ^ 0x3074fb4f;
    String s = (txt != null) ? txt : "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < n) {
      // Characters are taken from the end, so output character i comes from input character n - 1
      // - i.
      char ch = s.charAt(n - 1 - i);
      // Precedence gives ((z | z) ^ (z & 0x103)) > w. The branch chooses between rotating w and
      // rebuilding k from z + w.
      if (((z | z) ^ z & 0x103) > w) {
        w += Integer.rotateRight(w, w & 0x1f);
      } else {
        int sum = z + w;
        k = sum * 935 ^ sum * 503;
      }
      int t = z - (k - k - (k - z));
      z = t - ((w << (ch & 0x1f)) + (t - ch));
      int shift = z & 0x1f;
      int u = k - Integer.rotateRight(z, shift);
      if (((z | u) ^ z & 0x21f) > ch) {
        int v = u - Integer.rotateLeft(z, shift);
        k = v + (z + v);
      } else {
        k = u ^ w - u;
      }
      // The low six bits plus 32 give a character from 32 to 95, one output character per input
      // character.
      sb.append((char) (32 + ((Integer.rotateLeft(w, 29) - k ^ z) & 63)));
      i++;
    }
    return sb.toString();
  }

  /**
   * scramble a string into printable chars, iterating from the end
   */
  public String scrambleStringReverse(String txt) {
    int reversed = Integer.reverse(seed);
    int w = 812972706;
    int k = reversed ^ 0x3074faa2;
    String s = (txt != null) ? txt : "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Input is walked from the last character backward, capped at 64 characters.
      char ch = s.charAt(n - 1 - i);
      w ^= (k >> (w & 0x1f)) - (seed ^ w);
      int rounds = 2;
      int shifted;
      // The body runs with rounds 2 and then 1, so shifted ends up as k >> 1.
      do {
        shifted = k >> (rounds & 0x1f);
      } while (--rounds > 0);
      k ^= shifted;
      int u = shifted + (w >>> (w & 0x1f));
      // The character enters u and w only when this xor differs from u; otherwise k is xored with
      // u and the character does not enter the state on this step.
      if ((Integer.reverseBytes(w) ^ w) != u) {
        u -= Integer.rotateRight(w, seed & 0x1f) - (k ^ ch);
        w += ((u | w) ^ u & 0x2a0) - (seed + u);
      } else {
        k ^= u;
      }
      // The character is added to k and multiplied by 769 before masking, which places it in
      // 32..95.
      sb.append((char) (32 + (((ch + k) * 769 ^ u ^ Integer.rotateLeft(w, 25) ^ k) & 63)));
    }
    return sb.toString();
  }

  /**
   * mix two ints (rotate and fold)
   */
  public int mixIntTriple(int x, int y) {
    final int axis = 812972919;
    int z = y ^ x ^ seed;
    int q = Integer.bitCount(z) ^ 0x3074fb77;
    // q comes from the bit count of the combined input. mark therefore depends on how many bits
    // are set, not where they are.
    int mark = axis - (Integer.rotateLeft(axis, q & 0x1f) ^ axis - q);
    int sum = seed + q;
    int t = z - (Integer.rotateRight(mark, x & 0x1f) ^ sum);
    int res = mark - (q - t ^ t * mark);
    int rounds = 2;
    // rounds is 2 and then 1, two passes. The loop counter itself is part of the comparison.
    do {
      if (((q | rounds) ^ q & 0x3cb) >= t) {
        res ^= (res | res) ^ res & 0x35;
      } else {
        t ^= seed * res;
      }
    } while (--rounds > 0);
    // Precedence gives rotateLeft(res, 5) ^ t ^ q.
    return Integer.rotateLeft(res, 5) ^ t ^ q;
  }

  /**
   * hash integer matrix (up to 16x16) to long
   */
  public long hashLongMatrixAlt(int[][] mx) {
    int z = seed;
    int bits = Integer.bitCount(z);
    int t = 812972137;
    int acc = bits ^ 0x3074f869;
    // Limits and null handling match the other matrix hashes: 16 rows, null rows skipped, 16
    // columns per row.
    int rows = (mx == null) ? 0 : Math.min(mx.length, 16);
    int r = 0;
    while (r < rows) {
      int[] row = mx[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        int c = 0;
        while (c < cols) {
          int x = mx[r][c];
          int mode = acc - acc & 3;
          int next;
          switch (mode) {
            case 0:
              next = acc ^ (Integer.reverse(z) ^ acc);
              break;
            case 1:
              next = acc - acc * t;
              break;
            case 2:
              next = acc - Integer.rotateLeft(z, x & 0x1f);
              break;
            case 3:
              next = acc ^ ((acc + x) * 333 ^ t * z);
              break;
            default:
              next = acc + ((z + z) * 151 ^ t + x);
              break;
          }
          t += (next | next) ^ next & 0x34e;
          int g = 4;
          // g-- tests first, so the body runs four times with g = 3, 2, 1, 0. The else branch
          // feeds g into t.
          while (g-- > 0) {
            if (Integer.rotateLeft(next, t & 0x1f) == z) {
              z += Integer.rotateLeft(t, z & 0x1f);
            } else {
              t ^= (t + g) * 475;
            }
          }
          int q = next - ((x + next) * 145 + ((t | t) ^ t & 0x2b));
          acc = q ^ q - z;
          c++;
        }
      }
      r++;
    }
    // The int (rotateLeft(t, 2) - acc) ^ z goes to the high word, and t's own bits fill the low
    // word.
    return (long) (Integer.rotateLeft(t, 2) - acc ^ z) << 32 ^ t & 0xffffffffL;
  }

  /**
   * hash up to 32 ints, then selection sort the hashes
   */
  public int[] sortIntsByInsertion(int[] arr, boolean desc) {
    int state = seed;
    int h = Integer.bitCount(state) ^ 0x3074f8fb;
    int acc = 812972283;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] temp = new int[n];
    int i = 0;
    while (i < n) {
      int x = arr[i];
      // h is multiplied by the seed once per element, so it grows through wrapping products before
      // each branch.
      h *= seed;
      int ctr = state ^ acc;
      for (int q = 0; q < 4; q++) {
        // Each of the four passes compares a mix against the pass number 0..3 to choose which
        // register changes.
        if (((ctr | acc) ^ ctr & 0x2df) < q) {
          ctr = h + acc - (ctr - h);
        } else {
          acc += h * acc - Integer.rotateRight(h, acc & 0x1f);
        }
      }
      int low = Integer.lowestOneBit(x) ^ h;
      state = low - ((Integer.lowestOneBit(x) ^ low) - (low + acc) * 827);
      // The hash of each element is stored, and the sort that follows orders these hashes.
      temp[i] = Integer.rotateLeft(acc, 29) + h ^ state;
      i++;
    }
    // Selection sort in place: each pass swaps the smallest remaining value (largest when desc)
    // into position i. Order among equal values is not kept, which does not matter for ints.
    i = 0;
    while (i < temp.length) {
      int pick = i;
      int j = i + 1;
      while (j < temp.length) {
        if (desc ? temp[j] > temp[pick] : temp[j] < temp[pick]) {
          pick = j;
        }
        j++;
      }
      int u = temp[i];
      temp[i] = temp[pick];
      temp[pick] = u;
      i++;
    }
    return temp;
  }

  /**
   * generate up to 64 hashed longs
   */
  public List<Long> generateLongSequence(int count) {
    // count is mixed into h before clamping, so count = 100 and count = 64 both give 64 longs but
    // different values.
    int h = seed ^ count;
    int bits = Integer.bitCount(h);
    int alt = 812972794;
    int idx = bits ^ 0x3074fafa;
    List<Long> out = new ArrayList<Long>();
    // count is clamped to 0..64: a negative count gives an empty list, and 100 gives 64 entries.
    int c = Math.min(64, Math.max(0, count));
    for (int i = 0; i < c; i++) {
      // Xoring the bit count of i into idx and comparing with idx selects which register moves on
      // this step.
      if ((Integer.bitCount(i) ^ idx) > idx) {
        int shift = h & 0x1f;
        alt = alt + (alt >>> shift ^ alt << shift) + (h - i ^ h * h);
      } else {
        h += seed * h - alt * idx;
      }
      int u = alt + (Integer.bitCount(h) ^ h ^ alt - i);
      int v = idx + u;
      int w = seed ^ h;
      h = Integer.rotateRight(v, h & 0x1f) + w;
      alt = u + ((u | i) ^ u & 0x4b);
      idx = v - ((v ^ alt) + (Integer.highestOneBit(v) ^ alt));
      // The int (rotateLeft(alt, 2) - idx) ^ h goes to the high word, and alt's own 32 bits fill
      // the low word.
      long lv = (long) (Integer.rotateLeft(alt, 2) - idx ^ h) << 32 ^ alt & 0xffffffffL;
      out.add(lv);
    }
    return out;
  }

  /**
   * scramble a string into printable chars, forward loop
   */
  public String scrambleStringMixed(String txt) {
    int z = seed;
    int bits = Integer.bitCount(z);
    int w = 812972979;
    int k = bits ^ 0x3074fbb3;
    String s = (txt != null) ? txt : "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Four rounds check a reversed w against k, then either fold the character into z or stir w
      // from z.
      for (int r = 0; r < 4; r++) {
        if ((Integer.reverse(w) ^ k) == 8) {
          z = z - ch ^ ((w | w) ^ w & 0x37a);
        } else {
          w ^= (z | z) ^ z & 0x357;
        }
      }
      int rotated = Integer.rotateRight(k, z & 0x1f);
      z = ((rotated | w) ^ w & 0x240 ^ rotated * rotated) + (k + w) * 897;
      // (w + ch) & 3 picks one of the cases 0 to 3, so the character decides which register is
      // changed.
      switch (w + ch & 3) {
        case 0:
          w = w >>> (ch & 0x1f) ^ k - z;
          break;
        case 1:
          w ^= (ch + k) * 257;
          break;
        case 2:
          k = (w ^ z) + (k & 0xf3 ^ (seed | k));
          break;
        case 3:
          z += k - seed + (Integer.reverseBytes(ch) ^ w);
          break;
        default:
          k -= (ch + k) * 107;
          break;
      }
      // Each output character lies in 32..95. Output length equals the input length capped at 64.
      sb.append((char) (32 + ((Integer.rotateLeft(w, 26) ^ z ^ k) & 63)));
    }
    return sb.toString();
  }

  /**
   * mix an int after passing it through another hasher
   */
  public int mixIntExternal(int x) {
    // A new MixHasher3 is made on each call, and its mix result replaces x as the input to
    // everything below.
    int outer = new MixHasher3().mix(x);
    int mixed = seed ^ outer;
    int h = Integer.bitCount(mixed) ^ 0x3074f966;
    int cur = seed;
    int t;
    // The low two bits of h + seed choose one of four adjustments to h or mixed.
    switch (h + cur & 3) {
      case 0:
        t = ((cur | 0x3074f966) ^ 0x64) + 812972354;
        h -= t;
        break;
      case 1:
        h = h + 812972390 + (mixed << 6);
        break;
      case 2:
        mixed ^= cur * 812972390;
        break;
      default:
        t = mixed + mixed;
        h -= t;
        break;
    }
    int[] parts = new int[3];
    int high = Integer.highestOneBit(812972390) ^ mixed;
    int bits = Integer.bitCount(mixed) ^ 0x3074f966 ^ high;
    int diff = h - (bits - h);
    int core = diff - (0x3074f966 ^ diff ^ (Integer.reverse(outer) ^ bits));
    // tail takes outer minus a constant shifted right by outer's low five bits. The result
    // therefore depends on both the value of outer and its low bits as a shift amount.
    int tail = bits + outer - (812972390 >>> (outer & 0x1f));
    parts[0] = seed + core;
    parts[1] = tail * core;
    parts[2] = (core | tail) ^ core & 0x2a6;
    // Each part is xored with core and added to tail in order, folding all three into the value
    // returned.
    for (int k = 0; k < 3; k++) {
      tail += parts[k] ^ core;
    }
    return Integer.rotateLeft(812972390, 19) + core ^ tail;
  }

  /**
   * mix a running long sequence from int array
   */
  public long[] mixLongSequenceAlt(int[] nums) {
    int z = seed;
    int swapped = Integer.reverseBytes(z);
    int idx = 812972908;
    int y = swapped ^ 0x3074fb6c;
    // Output size equals the input length capped at 32, and null input gives an empty array.
    int size = (nums == null) ? 0 : Math.min(nums.length, 32);
    long[] res = new long[size];
    // agg is xored with each step's word, so each slot holds the combination of all steps so far.
    long agg = 0L;
    for (int i = 0; i < size; i++) {
      int n = nums[i];
      y = (y + z) * 889 + (z + z);
      int rounds = 4;
      // rounds goes 4, 3, 2, 1, so four passes mix y and z together.
      do {
        y ^= (idx + y) * 353 - (y ^ z);
        z -= idx * y;
      } while (--rounds > 0);
      int sum = idx + z;
      Integer.reverse(y);
      Integer.reverseBytes(z);
      for (int k = 0; k < 2; k++) {
        z ^= Integer.bitCount(seed) ^ sum;
      }
      idx = Integer.rotateRight(z, sum & 0x1f);
      // The int (rotateLeft(idx, 23) + y) ^ z goes to the high word, and idx masked to 32 bits
      // without sign extension fills the low word.
      agg ^= (long) (Integer.rotateLeft(idx, 23) + y ^ z) << 32 ^ idx & 0xffffffffL;
      res[i] = agg;
    }
    return res;
  }

  /**
   * index of the last element whose hash matches the target, or -1
   */
  public int findMatchIndexAlt(int[] arr, int target) {
    // The target is folded in from the start, as in findMatchIndex, so the hash chain differs for
    // each target.
    int acc = seed ^ target;
    int swapped = Integer.reverseBytes(acc);
    int z = 812972057;
    int h = swapped ^ 0x3074f819;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int idx = 0; idx < len; idx++) {
      int x = arr[idx];
      int t = acc ^ (Integer.highestOneBit(seed) ^ h);
      z -= (Integer.reverse(x) ^ t) - (h ^ t);
      // Precedence gives (bitCount(seed) ^ z) <= 16, a signed comparison that is true for any
      // negative value.
      if ((Integer.bitCount(seed) ^ z) <= 16) {
        z = z ^ ((z | z) ^ z & 0x3c2) ^ ((x | t) ^ t & 0x21a);
      } else {
        h ^= Integer.rotateLeft(t, z & 0x1f);
      }
      acc = t ^ (Integer.highestOneBit(h) ^ h);
      // The last matching index is kept. No match, or null input, returns -1.
      if ((Integer.rotateLeft(z, 21) + h ^ acc) == target) found = idx;
    }
    return found;
  }

  /**
   * bucket up to 32 integers into 16 hashed buckets
   */
  public Map<Integer, List<Integer>> bucketIntsBy16(int[] ints) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 812972916;
    int h = bits ^ 0x3074fb74;
    // Up to 32 ints are placed; the TreeMap lists buckets in ascending order and omits empty ones.
    int taken = (ints == null) ? 0 : Math.min(ints.length, 32);
    Map<Integer, List<Integer>> byBucket = new TreeMap<Integer, List<Integer>>();
    for (int idx = 0; idx < taken; idx++) {
      int x = ints[idx];
      int t = state ^ state - acc;
      // The branch compares a seed mix with acc. Only the else path adds x straight into acc.
      if (((seed | h) ^ h & 0x50) > acc) {
        h += Integer.rotateLeft(t, x & 0x1f);
        acc -= t + h;
      } else {
        acc += acc ^ x;
      }
      h ^= (Integer.lowestOneBit(x) ^ h) + (Integer.bitCount(t) ^ acc);
      state = t ^ ((seed | acc) ^ acc & 0x7f);
      // Clearing the sign bit keeps the bucket in 0..15.
      int bucket = ((Integer.rotateLeft(acc, 8) - h ^ state) & 0x7fffffff) % 16;
      List<Integer> list = byBucket.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        byBucket.put(bucket, list);
      }
      // As in the other bucket methods, the value stored is x xored with h, not x itself.
      list.add(x ^ h);
    }
    return byBucket;
  }

  /**
   * hash up to 32 ints element by element
   */
  public int[] mixIntArray(int[] ints) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 812972745;
    int h = reversed ^ 0x3074fac9;
    // The output has one int per element, up to 32, and the input array is not modified.
    int n = (ints == null) ? 0 : Math.min(ints.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = ints[i];
      int rounds = 4;
      // rounds goes 4, 3, 2, 1, four passes that change acc and state before each element is used.
      do {
        acc ^= state ^ acc;
        state += state * state;
      } while (--rounds > 0);
      int rotated = Integer.rotateLeft(acc, acc & 0x1f);
      int cur = seed;
      int t = state >> (cur & 0x1f) ^ rotated;
      h -= (acc | x) ^ acc & 0x85;
      // The element enters state through (acc | x) via h and through the final + (x + acc).
      state = t - ((cur + t) * 567 - ((acc | h) ^ acc & 0x125)) + (x + acc);
      out[i] = Integer.rotateLeft(acc, 25) + h ^ state;
    }
    return out;
  }

  /**
   * bucket up to 32 integers into 9 hashed buckets
   */
  public Map<Integer, List<Integer>> bucketIntsBy9(int[] ints) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 812972502;
    int h = swapped ^ 0x3074f9d6;
    int taken = (ints == null) ? 0 : Math.min(ints.length, 32);
    Map<Integer, List<Integer>> byBucket = new TreeMap<Integer, List<Integer>>();
    for (int idx = 0; idx < taken; idx++) {
      int x = ints[idx];
      // The low two bits pick the update: 0 leaves acc alone, 2 mixes in x, and 3 adds seed and h
      // - state.
      int mode = (Integer.highestOneBit(state) ^ acc) & 3;
      if (mode != 0) {
        if (mode != 1) {
          if (mode != 2) {
            acc = acc + seed + (h - state);
          } else {
            acc = h * x + (h ^ Integer.lowestOneBit(acc));
          }
        } else {
          Integer.reverse(h);
        }
      }
      // state is rebuilt from acc and the element, so each bucket choice reflects x directly.
      state = acc + x;
      acc = (acc + seed) * 521;
      h = Integer.rotateLeft(state, acc & 0x1f);
      // Clearing the sign bit keeps the bucket in 0..8.
      int bucket = ((Integer.rotateLeft(acc, 6) ^ state ^ h) & 0x7fffffff) % 9;
      List<Integer> list = byBucket.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        byBucket.put(bucket, list);
      }
      list.add(x ^ h);
    }
    return byBucket;
  }

  /**
   * hash up to 32 longs, last first, to a long
   */
  public long hashLongArray(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 812972509;
    int h = bits ^ 0x3074f9dd;
    // At most 32 longs are read, and the slice is walked from its last element to its first.
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long value = values[n - 1 - i];
      // The high and low halves are folded into one int; for example 0x0000000100000002L becomes
      // 3.
      int folded = (int) (value ^ value >>> 32);
      int t = (state << (seed & 0x1f)) + (h + acc) + h;
      int rounds = 2;
      // rounds goes 2 and then 1. The counter is added into acc, so the two passes differ.
      do {
        state ^= (seed ^ t) + (Integer.bitCount(t) ^ t);
        acc += (t + rounds) * 819;
      } while (--rounds > 0);
      int u = Integer.highestOneBit(state) ^ t ^ acc;
      h = t - ((state + state) * 825 + (u ^ state));
      state ^= state << (state & 0x1f);
      // u + h != u holds exactly when h is not zero, and only then does the folded value enter u.
      if (u + h != u) {
        u = u - folded * h - (Integer.rotateRight(h, h & 0x1f) + (h + h));
      } else {
        h -= state >>> (state & 0x1f);
      }
      acc = (Integer.highestOneBit(state) ^ u) + u;
    }
    // The int (rotateLeft(acc, 16) + h) ^ state goes to the high word, and acc's 32 bits fill the
    // low word.
    return (long) (Integer.rotateLeft(acc, 16) + h ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * hash string with seed override
   */
  public int hashStringWithSeedAlt(String s, int alt) {
    // alt is xored with the seed, so calls that differ only in alt hash differently.
    int q = alt ^ seed;
    int reversed = Integer.reverse(q);
    int sum = 812972257;
    int ctr = reversed ^ 0x3074f8e1;
    String src = (s != null) ? s : "";
    int n = Math.min(src.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(i);
      int t = ctr + seed * q;
      int u = sum + t * t;
      int v = q - u - (u << (t & 0x1f));
      int picked;
      // The branch is taken only when rotating v by the character's low five bits gives exactly t.
      if (Integer.rotateLeft(v, ch & 0x1f) == t) {
        v -= (q | v) ^ q & 0x392 ^ (q + q) * 785;
        picked = seed + q;
      } else {
        picked = (t + v) * 127;
      }
      int mixed = picked ^ v;
      ctr = t + (Integer.highestOneBit(ch) ^ mixed);
      int rest = mixed - (q - ch);
      int cur = seed;
      // When ctr + seed equals q, sum is built by multiplying; otherwise it is a shifted copy of
      // rest.
      if (ctr + cur != q) {
        sum = rest >> (ctr & 0x1f);
      } else {
        sum = rest * ctr - (ctr << (cur & 0x1f));
      }
    }
    // Precedence gives (rotateLeft(sum, 23) + ctr) ^ q.
    return Integer.rotateLeft(sum, 23) + ctr ^ q;
  }

  /**
   * split string into chunks, reversed loop, output as array
   */
  public String[] chunkStringReversedToArray(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int focus = 812972564;
    int z = swapped ^ 0x3074fa14;
    String text = (s != null) ? s : "";
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Characters are read from the end, so each chunk holds reversed text.
      char ch = text.charAt(limit - 1 - i);
      state -= (z ^ ch) - (state - focus);
      focus += focus >> (focus & 0x1f);
      // The low two bits of z * z pick the update.
      int pick = z * z & 3;
      if (pick != 0) {
        if (pick != 1) {
          if (pick != 2 && pick != 3) {
            int cur = seed;
            state += z * cur + (cur ^ focus);
          }
        } else {
          focus += state ^ ch;
        }
      } else {
        int t = state ^ focus;
        focus = t ^ t;
      }
      z = focus - state + (focus ^ focus);
      chunk.append(ch);
      // A chunk boundary falls where bit 1 of the mix is zero. The last partial chunk is added
      // after the loop.
      if (((Integer.rotateLeft(focus, 10) + z ^ state) & 2) == 0) {
        parts.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) parts.add(chunk.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * generate up to 64 hashed longs
   */
  public List<Long> generateLongSequenceAlt(int count) {
    int h = seed ^ count;
    int idx = Integer.reverse(h) ^ 0x3074fb53;
    List<Long> out = new ArrayList<Long>();
    // Same clamp as generateLongSequence: negative counts give an empty list and counts above 64
    // give 64 entries.
    int c = Math.min(64, Math.max(0, count));
    for (int i = 0; i < c; i++) {
      int t = h - ((0x3074fb53 | idx) ^ 0x251);
      for (int k = 0; k < 2; k++) {
        // Two passes fold t squared and the loop index into idx.
        idx = idx + (t * t ^ (0x3074fb53 ^ i)) - 812972883 * t;
      }
      idx ^= Integer.bitCount(i);
      int rounds = 4;
      while (rounds-- > 0) {
        if (812972883 - rounds == 10) {
          t = t & 0x1bb ^ (t | idx);
        } else {
          idx -= (idx + idx) * 513;
        }
      }
      // h for the next step is rebuilt from t, so each long depends on all the steps before it.
      h = 812972883 - t;
      // The int rotateLeft(constant, 23) ^ h ^ idx goes to the high 32 bits of each long.
      long lv = (long) (Integer.rotateLeft(812972883, 23) ^ h ^ idx) << 32 ^ 812972883 & 0xffffffffL;
      out.add(lv);
    }
    return out;
  }

  /**
   * mix a single int with seed, rotate and fold
   */
  public int mixIntFold(int x) {
    int mixed = seed ^ x;
    int h = Integer.reverseBytes(mixed) ^ 0x3074fb47;
    // Precedence gives 0x3074fb47 ^ (812972871 - mixed), so the input reaches t through a
    // subtraction.
    int t = 0x3074fb47 ^ 812972871 - mixed;
    int u = mixed ^ Integer.rotateRight(mixed, t & 0x1f) + (seed ^ mixed);
    // Each of the three passes lowers h by t + t, 6 * t in all, with wraparound.
    for (int i = 0; i < 3; i++) {
      u = t ^ t;
      h -= t + t;
    }
    int v;
    // The product wraps, and the branch decides whether t is remixed or v takes shifted copies of
    // h and u.
    if ((h + u) * 885 != t) {
      v = h + (u - u);
      t ^= (t + u) * 553 + seed * u;
    } else {
      int cur = seed;
      v = h + ((h >>> (cur & 0x1f)) + Integer.rotateLeft(u, cur & 0x1f));
    }
    int shift = x & 0x1f;
    int rotated = Integer.rotateRight(v, shift);
    // Precedence gives rotateLeft(v, shift) ^ rotateRight(v, shift) ^ u ^ (rotateLeft(t, 20) + v),
    // with the shift taken from x's low five bits.
    return Integer.rotateLeft(v, shift) ^ rotated ^ u ^ Integer.rotateLeft(t, 20) + v;
  }

}
