/*
 * Derives hash-like values from ints, strings, arrays, grids and maps. It can also split text into
 * pieces, count occurrences, group values, sort and scale numbers. Each method starts from the
 * public `state` field plus fixed starting constants, runs its own chain of shifts, rotations,
 * XORs and wrapping multiplications over a few local ints, and then reduces them to its result. No
 * method writes `state` or changes its input arrays or maps, so calls do not affect each other.
 * Changing `state` from outside changes every later result. Inputs are capped at 64 chars for
 * text, 32 elements for arrays and maps of words, 16 by 16 cells for grids, and 64 items for the
 * generated lists.
 */
package app.hash75;

import app.hash97.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher4 {
  /**
   * Mixed into every method's result and only assigned in the constructor, so any outside change
   * to it changes all later outputs.
   */
  public int state;
  public final long salt;

  /**
   * Fixed starting values make two fresh instances agree on every method that uses only this
   * class, as long as `state` is left untouched.
   */
  public MixHasher4() {
    this.state = 352146;
    this.salt = 74300966L;
  }

  /**
   * Mixes the input with `state` through four rounds in which r and k feed each other. The branch
   * compares (h + k) * 847 with the original input, so the input acts both as data and as the
   * switch. All arithmetic wraps on overflow. The final expression groups as (k + k) ^ (h + m),
   * because + binds tighter than ^.
   */
  public int mixBits(int input) {
    int h = input ^ state;
    int r = Integer.reverse(h) ^ 74301599;
    int k = 74301599 - r + 74301599 * h;
    for (int i = 0; i < 4; i++) {
      // Masking with 31 keeps the shift in 0..31, e.g. r = 37 gives a shift of 5. Java would apply
      // the same mask to an int shift anyway.
      r ^= k << (r & 31);
      k ^= ((r | i) ^ r & 880) - Integer.rotateRight(k, i & 31);
    }
    int m;
    if ((h + k) * 847 != input) {
      k -= Integer.reverse(h) ^ k;
      m = r + ((k << (h & 31)) + (k ^ k));
    } else {
      m = r - ((h >>> (input & 31)) - (input + r));
    }
    int out = k + k ^ h + m;
    return out ^ Integer.rotateLeft((k + out) * 173, 18) + m;
  }

  /**
   * Combines a, b and `state` into one int. The loop test prod + prod <= prod holds when doubling
   * does not raise the value. For example, prod = -4 gives -8 <= -4 (true), prod = 3 gives 6 <= 3
   * (false), and prod = 0x40000000 overflows to Integer.MIN_VALUE (true). So the branch depends on
   * sign and overflow, not only on magnitude.
   */
  public int combineBits(int a, int b) {
    int d = b ^ a ^ state;
    Integer.bitCount(d);
    Integer.reverse(74301945);
    int prod = d * a;
    int v = (74301945 >> (prod & 31)) + 74301945 * prod;
    for (int step = 2; step >= 0; step--) {
      if (prod + prod <= prod) {
        v -= ((d | a) ^ d & 94) + (v + a);
      } else {
        prod -= d + step ^ ((v | step) ^ v & 900);
      }
    }
    int t = (Integer.lowestOneBit(prod) ^ d) + (Integer.reverse(a) ^ v);
    // A left rotation by 31 equals a right rotation by one, e.g. 2 becomes 1. The result then
    // groups as (rotated + prod) ^ d.
    return Integer.rotateLeft(t + ((t | d) ^ t & 869), 31) + prod ^ d;
  }

  /**
   * Produces a list whose length is seed clamped to 0..64. For example, -7 gives an empty list, 10
   * gives ten longs and 1000 gives 64. The running values carry over between items, so each long
   * depends on all earlier steps.
   */
  public List<Long> expandLongs(int seed) {
    int h = state ^ seed;
    int seed2 = Integer.bitCount(h) ^ 74301266;
    int i = 74301266;
    List<Long> out = new ArrayList<>();
    for (int k = Math.max(0, Math.min(64, seed)); k > 0; k--) {
      i += seed2 * state;
      int t = seed2 ^ Integer.rotateRight(seed2, state & 31) - (i + h) * 761;
      h += (i | t) ^ i & 183;
      if (i << (h & 31) != h) {
        seed2 = t - ((state + i) * 213 - (Integer.highestOneBit(i) ^ h));
      } else {
        seed2 = i + i;
      }
      long hi = (Integer.rotateLeft(i, 7) + seed2) ^ h;
      long lo = i & 0xFFFFFFFFL;
      // i is masked to an unsigned long before the XOR. Without the mask, a negative i such as -1
      // would sign-extend to -1L and flip all 32 high bits that `hi` just set.
      out.add((hi << 32) ^ lo);
    }
    return out;
  }

  /**
   * Maps each of the first 64 chars to one printable char in the range 32..95. The output length
   * therefore equals min(length, 64), and null is treated as "". Each output char depends on every
   * earlier char through h, i and seed2.
   */
  public String scrambleText(String text) {
    int h = state;
    int seed2 = Integer.bitCount(h) ^ 74301676;
    int i = 74301676;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < len; k++) {
      char c = text.charAt(k);
      for (int step = 0; step < 1; step++) {
        int add;
        if (h + step > h) {
          seed2 *= h;
          add = Integer.rotateRight(i, state & 31);
        } else {
          add = h ^ seed2;
        }
        seed2 += add;
      }
      int shifted = seed2 >>> (state & 31);
      i += shifted;
      int v = shifted ^ (Integer.bitCount(state) ^ shifted ^ i * shifted);
      // The character enters the state only through its lowest set bit. For example, 'A' (65) and
      // 'C' (67) both contribute 1 here.
      int pos = Integer.lowestOneBit(c) ^ i;
      int cross = i ^ v;
      int cyc = (h ^ pos + cross) - ((v << (state & 31)) + Integer.rotateRight(i, i & 31));
      seed2 = v - (cyc + v ^ cross);
      h = cyc + (i * i - (i << (cyc & 31)));
      int val = Integer.rotateLeft(i, 27) ^ h ^ seed2;
      // Keeping six bits and adding 32 lands in space through underscore, e.g. val & 63 = 33 gives
      // 65, 'A'.
      char out = (char) ((val & 63) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Returns a new LinkedHashMap in the source map's iteration order. Each key becomes prefix + key
   * + a hex suffix, and each value is copied as text. A null map gives an empty map and a null
   * prefix counts as "". Null keys or values become "null" through String.valueOf. If two entries
   * yield the same new key, the later value replaces the earlier one and keeps the first position.
   */
  public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
    int h = state;
    int seed2 = Integer.reverseBytes(h) ^ 74301713;
    int i = 74301713;
    Map<String, String> res = new LinkedHashMap<>();
    if (map == null) {
      return res;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      seed2 = (i >> (seed2 & 31)) - (seed2 & 224 ^ (seed2 | kh));
      // Minus binds tighter than &, so this is (h - i) & 3. Values 2 and 3 both fall to the last
      // branch.
      int gate = h - i & 3;
      if (gate == 0) {
        h ^= (Integer.lowestOneBit(state) ^ seed2) + Integer.rotateRight(h, kh & 31);
      } else if (gate == 1) {
        i -= i - h - ((seed2 | kh) ^ seed2 & 418);
      } else {
        seed2 = i * seed2 - Integer.rotateRight(seed2, state & 31) ^ seed2;
      }
      i ^= seed2 << (state & 31) ^ (h ^ state);
      h += i - kh + ((seed2 | h) ^ seed2 & 592);
      // toHexString prints unsigned lowercase hex without leading zeros, so the suffix is 1 to 8
      // chars, e.g. -1 gives "ffffffff" and 255 gives "ff".
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(i, 3) - seed2 ^ h);
      res.put(newKey, String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * Reads the first 64 chars from last to first. Each char adds between 1 and 4 to one of 14
   * buckets, so the counts sum to between len and 4 * len. Null or empty text returns 14 zeros.
   */
  public int[] bucketCounts(String text) {
    int h = state;
    int seed2 = Integer.bitCount(h) ^ 74301622;
    int i = 74301622;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    int[] buckets = new int[14];
    for (int k = 0; k < len; k++) {
      char c = text.charAt(len - 1 - k);
      for (int j = 0; j < 4; j++){
        if ((h + seed2) * 893 > j)
          seed2 += (h - seed2) ;
        else
          seed2 ^= ((h | seed2) ^ (h & 806)) ^ (seed2 - j) ;
      }
      // The shift happens before the & 3, so any shift amount of two or more clears the low two
      // bits and selects gate 0.
      int gate = h << (state & 31) & 3;
      if (gate == 0) {
        i ^= Integer.rotateLeft(i, c & 31) + (h + i) * 667;
      } else if (gate == 1) {
        seed2 += (seed2 ^ i) + i * h;
      } else if (gate == 2) {
        i ^= Integer.rotateLeft(i, i & 31);
      } else {
        seed2 = (h | state) ^ h & 617;
      }
      i += (i ^ state) - (state + seed2) * 903;
      h = (h ^ i + i) + (c + seed2 ^ i - c);
      int score = (Integer.rotateLeft(i, 19) + seed2) ^ h;
      // Clearing the sign bit keeps the index in 0..13 even for negative scores, e.g. -1 becomes
      // 2147483647, which leaves remainder 1.
      int idx = (score & 0x7fffffff) % 14;
      buckets[idx] += (seed2 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Cuts the first 64 chars into consecutive pieces in reading order. A piece closes right after a
   * char whose mix has bit 1 clear, and any trailing remainder is added at the end. Joining the
   * pieces gives back the processed prefix. No piece is empty, and null or empty text yields an
   * empty list.
   */
  public List<String> splitText(String text) {
    int h = state;
    int seed2 = Integer.bitCount(h) ^ 74300997;
    int i = 74300997;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int k = 0; k < len; k++) {
      char c = text.charAt(k);
      int check = (seed2 ^ c) & 3;
      if (check == 0) {
        seed2 += Integer.rotateLeft(seed2, seed2 & 31);
      } else if (check == 1) {
        seed2 += (Integer.highestOneBit(i) ^ seed2) - (state ^ i);
      } else {
        i ^= (h | i) ^ (h & 583);
      }
      int t = h - Integer.rotateLeft(seed2, h & 31);
      int mixed = t - (((i | state) ^ i & 212) + (Integer.reverseBytes(state) ^ i));
      for (int s = 2; s > 0; s--) {
        if ((state + mixed) * 623 > seed2) {
          i ^= (i * mixed) ^ (seed2 << (i & 31));
        } else {
          seed2 -= (seed2 + s) * 47;
        }
      }
      int shift = c & 31;
      seed2 = seed2 + ((mixed << shift) + (Integer.lowestOneBit(mixed) ^ seed2)) ^ i << shift;
      h = mixed - (seed2 ^ seed2);
      cur.append(c);
      int mix = (Integer.rotateLeft(i, 22) + seed2) ^ h;
      if ((mix & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Reads at most 16 rows and 16 columns per row, taking each row's cells from right to left. Null
   * rows are skipped, and rows may differ in length. A null or empty matrix returns the digest of
   * the starting values alone.
   */
  public long digestMatrix(int[][] matrix) {
    int h = state;
    int seed2 = Integer.reverseBytes(h) ^ 74301704;
    int i = 74301704;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      if (matrix[r] == null) continue;
      int cols = Math.min(matrix[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][cols - 1 - c];
        int acc = i - (seed2 + v) * 995;
        int mix = seed2 ^ (h ^ acc) + (Integer.highestOneBit(h) ^ h);
        int k = 4;
        while (k > 0) {
          acc += mix + v;
          mix ^= state ^ h ^ mix + acc;
          k--;
        }
        seed2 = mix - (Integer.rotateLeft(mix, state & 31) ^ Integer.rotateLeft(mix, state & 31));
        i = acc ^ mix - v ^ ((h ^ 1) == 3 ? Integer.rotateRight(seed2, v & 31) : h ^ h);
      }
    }

    int rot = Integer.rotateLeft(i, 7);
    int hi = rot - seed2 ^ h;
    // `hi` is widened from int before the shift, so after << 32 its sign-extended upper half is
    // pushed out. The masked i then fills the low 32 bits.
    long h2 = ((long) hi) << 32;
    return h2 ^ (i & 0xFFFFFFFFL);
  }

  /**
   * Returns up to 32 running totals: out[k] is the sum of the per-element digests for positions
   * 0..k, and it wraps on long overflow. Subtracting out[k - 1] from out[k] recovers the digest of
   * element k.
   */
  public long[] cumulativeDigest(int[] values) {
    int h = state;
    int seed2 = 74300973 ^ Integer.bitCount(h);
    int i = 74300973;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int k = 0; k < n; k++) {
      int v = values[k];
      int base = h + Integer.rotateLeft(h, h & 31);
      int mixed = base * seed2 - (i + seed2);
      // & binds tighter than ^, so this is ((mixed | state) ^ (mixed & 10)) & 3, a gate in 0..3.
      int gate = ((mixed | state) ^ mixed & 10) & 3;
      if (gate == 0) {
        mixed ^= state ^ mixed;
      } else if (gate == 1) {
        mixed ^= mixed ^ v;
      } else if (gate == 2) {
        mixed ^= mixed + seed2 - Integer.rotateRight(seed2, seed2 & 31);
      } else {
        seed2 -= (base + seed2) * 743 + (base - mixed);
      }
      int mix = Integer.rotateLeft(mixed, state & 31) ^ base << (mixed & 31) ^ mixed;
      if (Integer.rotateRight(seed2, seed2 & 31) > mix) {
        i = mix + (state + mix - (mix - seed2));
        seed2 -= v * seed2;
      } else {
        i = mix ^ Integer.rotateRight(base, v & 31);
      }
      h = base + seed2;
      long hi = Integer.rotateLeft(i, 21) - seed2 ^ h;
      long dig = (hi << 32) ^ (i & 0xFFFFFFFFL);
      acc += dig;
      out[k] = acc;
    }
    return out;
  }

  /**
   * Counts keys built from each trimmed word plus a hex suffix of score & 31, which is "0" through
   * "1f". Null words count under an empty base, and keys appear in first-seen order. For example,
   * " ab " with score & 31 = 26 becomes "ab1a". Because the suffix length varies, "a" with "1f"
   * and "a1" with "f" share the key "a1f".
   */
  public Map<String, Integer> countOccurrences(String[] words) {
    int h = state;
    int seed2 = 74301734 ^ Integer.reverse(h);
    int i = 74301734;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int t = 0; t < n; t++) {
      int wh = words[t] == null ? 0 : words[t].hashCode();
      int mixed = seed2 * h ^ state + i;
      seed2 = mixed ^ (Integer.lowestOneBit(h) ^ mixed);
      i ^= seed2 - i;
      h -= i - i;
      int check = Integer.reverse(state) ^ h;
      if (check > h) {
        seed2 += Integer.rotateLeft(seed2, wh & 31) - i * h;
        i -= i >> (i & 31);
      } else {
        h ^= (i | i) ^ i & 388;
      }
      int score = (Integer.rotateLeft(i, 19) - seed2) ^ h;
      String base = words[t] == null ? "" : words[t].trim();
      String key = base + Integer.toHexString(score & 31);
      Integer prev = counts.get(key);
      int inc = prev == null ? 1 : prev + 1;
      counts.put(key, inc);
    }
    return counts;
  }

  /**
   * Starts from what a new MixHasher returns for seed and folds it with `state`. It then takes one
   * of three branches on the low two bits of a mixed value, where gates 2 and 3 share a branch.
   * Overflow wraps throughout.
   */
  public int deriveSeed(int seed) {
    int base = new MixHasher().mixInt(seed);
    int h = state ^ base;
    int i = 74301917 ^ Integer.reverseBytes(h);
    int sq = i * i;
    int combined = i | sq;
    int gate = (i & 424 ^ combined) & 3;
    if (gate == 0) {
      i ^= (state | h) ^ h & 471 ^ (Integer.reverseBytes(i) ^ i);
    } else if (gate == 1) {
      i += (combined ^ sq & 858) + ((h | sq) ^ h & 636);
    } else {
      h += ((state | sq) ^ sq & 71) + (h ^ base);
    }
    int diff = sq - (h - sq);
    // The shift operands group as (h - base - (state + i)) ^ diff. The return then groups as
    // (rotated - i) ^ h.
    return Integer.rotateLeft(h - base - (state + i) ^ diff, 24) - i ^ h;
  }

  /**
   * Has the same shape and null rules as hashMapKeys: a null map gives an empty map, a null prefix
   * counts as "", null keys and values become "null", and iteration order is kept. Only the mixing
   * that produces the hex suffix differs.
   */
  public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
    int h = state;
    int seed2 = Integer.reverseBytes(h) ^ 74301202;
    int i = 74301202;
    Map<String, String> res = new LinkedHashMap<>();
    if (map == null) {
      return res;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      for (int s = 2; s > 0; s--) {
        // The test fails only when (h + h) * 297 wraps to equal h. h = 0 is one such case (0 ==
        // 0), and it takes the else branch.
        if ((h + h) * 297 != h) {
          seed2 += Integer.rotateLeft(h, h & 31) ^ (Integer.highestOneBit(seed2) ^ seed2);
        } else {
          seed2 ^= h >> (state & 31);
        }
      }
      int stir = i + (((i | i) ^ i & 867) + (h + state));
      i = seed2 - (stir ^ (stir << (kh & 31)) + (h + seed2)) ^ (Integer.bitCount(state) ^ h);
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(i, 17) + seed2 ^ h);
      res.put(newKey, String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * Hashes the first 64 chars with a caller seed. i is squared before each char, and two bits of i
   * * i choose one of the four listed updates. Null text hashes as "", which leaves only the
   * seeded starting values.
   */
  public int hashStringSeeded(String text, int seed) {
    int h = state ^ seed;
    int i = Integer.reverseBytes(h) ^ 74301477;
    int seed2 = 74301477;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    for (int k = 0; k < len; k++) {
      char c = text.charAt(k);
      i *= i;
      h -= i * c;
      int m = i * i & 3;
      if (m == 0) {
        i ^= h - seed2 ^ (h ^ c);
      } else if (m == 1) {
        seed2 += Integer.lowestOneBit(state) ^ seed2;
      } else if (m == 2) {
        h = (h ^ h) + ((seed2 | seed2) ^ seed2 & 513);
      } else if (m == 3) {
        int joined = i | c;
        seed2 ^= (i & 732 ^ joined) - (joined ^ i & 834);
      } else {
        seed2 ^= h * seed2;
      }
      seed2 = seed2 ^ (seed2 * seed2 ^ (Integer.reverseBytes(c) ^ h));
      seed2 += ((state | i) ^ i & 84) + (seed2 + i);
    }
    return (Integer.rotateLeft(seed2, 8) ^ h) ^ i;
  }

  /**
   * Groups up to 32 values into buckets 0..6, with buckets listed in first-seen order. Each stored
   * entry is the value XORed with seed2 at that step, not the raw value. Re-putting an existing
   * list does not move its key in a LinkedHashMap.
   */
  public Map<Integer, List<Integer>> groupByModSeven(int[] values) {
    int h = state;
    int seed2 = Integer.reverseBytes(h) ^ 74301261;
    int i = 74301261;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int k = 0; k < n; k++) {
      int vv = values[k];
      int mix = h ^ i << (state & 31);
      int pick;
      if (((mix | vv) ^ mix & 559) <= i) {
        i = seed2 ^ Integer.lowestOneBit(i);
        pick = (state ^ i) + Integer.rotateRight(i, i & 31);
      } else {
        pick = mix ^ Integer.reverse(mix);
      }
      seed2 = (seed2 >>> (vv & 31)) + (pick + pick);
      h = pick + ((i << (i & 31)) - ((seed2 | pick) ^ seed2 & 647));
      i -= state ^ seed2;
      int score = Integer.rotateLeft(i, 10) ^ h ^ seed2;
      // As in the other bucket methods, the sign bit is cleared first, e.g. -1 gives 2147483647 %
      // 7 = 1.
      int idx = (score & 0x7fffffff) % 7;
      List<Integer> list = groups.get(idx);

      if (list == null) {
        list = new ArrayList<>();
      }
      groups.put(idx, list);
      list.add(vv ^ seed2);
    }
    return groups;
  }

  /**
   * Splits the first 64 chars in reading order. A piece closes after any char whose flag has bit 2
   * clear, and the remainder is kept. Each char refolds h through four derived values before the
   * test.
   */
  public List<String> splitChunks(String text) {
    int h = state;
    int seed2 = Integer.reverseBytes(h) ^ 74301924;
    int i = 74301924;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int k = 0; k < len; k++) {
      int[] mods = new int[4];
      char c = text.charAt(k);
      int t = i ^ (seed2 ^ h) + (seed2 - i);
      mods[0] = Integer.reverse(h) ^ seed2;
      mods[1] = Integer.rotateLeft(t, state & 31);
      mods[2] = (seed2 + c) * 37;
      mods[3] = seed2 * seed2;
      for (int m : mods) {
        h ^= m * h ^ t + seed2;
      }
      i = t - (h * c + (t ^ state));
      seed2 = (h >> (seed2 & 31)) + (i - i);
      h ^= (state + i) * 895;
      cur.append(c);
      int check = Integer.rotateLeft(i, 15) - seed2;
      int flag = check ^ h;
      boolean end = (flag & 4) == 0;
      if (end) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Groups up to 32 values into buckets 0..4 in first-seen order, storing each value XORed with
   * the new seed2.
   */
  public Map<Integer, List<Integer>> groupByModFive(int[] values) {
    int h = state;
    int seed2 = Integer.reverse(h) ^ 74301874;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int k = 0; k < n; k++) {
      int[] mods = new int[4];
      int v = values[k];
      mods[0] = (74301874 + seed2) * 725;
      mods[1] = state * h;
      mods[2] = seed2 ^ v;
      mods[3] = (h + seed2) * 105;
      for (int m : mods) {
        h -= m ^ 74301874 ^ seed2 >> 18;
      }
      int mix = seed2 ^ ((seed2 | 74301874) ^ seed2 & 585);
      for (int j = 0; j < 3; j++) {
        // lowestOneBit(j) is 0, 1 and 2 for j = 0, 1, 2, and XOR with a nonzero value always
        // changes mix. So the first pass always resets mix from v and h, and the next two passes
        // always take the else branch.
        if ((Integer.lowestOneBit(j) ^ mix) == mix) {
          mix = 74301874 + v + (h + h);
        } else {
          h += (state + 74301874) * 895 - Integer.rotateRight(h, mix & 31);
        }
      }
      seed2 = mix + ((state | 74301874) ^ 48);
      h = Integer.highestOneBit(seed2) ^ seed2;
      int score = Integer.rotateLeft(74301874, 28) ^ h ^ seed2;
      // With the sign bit cleared, -1 maps to 2147483647 % 5 = 2.
      int idx = (score & 0x7fffffff) % 5;
      List<Integer> list = groups.get(idx);
      if (list == null) {
        list = new ArrayList<>();
      }
      groups.put(idx, list);
      list.add(v ^ seed2);
    }
    return groups;
  }

  /**
   * Folds the first 64 chars, taken from last to first, together with seed and `state` into one
   * int. Null text folds as "".
   */
  public int foldString(String text, int seed) {
    int h = state ^ seed;
    int seed2 = Integer.bitCount(h) ^ 74301167;
    int i = 74301167;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    for (int k = 1; k <= len; k++) {
      char c = text.charAt(len - k);
      i = (i | seed2) ^ (i & 545);
      for (int t = 0; t < 2; t++) {
        if ((Integer.lowestOneBit(state) ^ i) <= h) seed2 ^= (h + c) * 343;
        else seed2 = i >>> ((h & 31));
      }
      h ^= (i << (c & 31)) + (h - i);
      seed2 ^= Integer.bitCount(h);
      for (int r2 = 0; r2 < 2; r2++) {
        if ((Integer.reverse(h) ^ seed2) != h) i = (i + i) * 995;
        else seed2 -= (Integer.reverse(h) ^ seed2) ^ (i - state);
      }
    }
    int t = Integer.rotateLeft(i, 1) + seed2;
    t ^= h;
    return t;
  }

  /**
   * Reads the same cells as digestMatrix, right to left within each row, with the same 16-by-16
   * cap and null-row skipping. The per-cell mixing and the final rotation differ.
   */
  public long digestGridB(int[][] grid) {
    int h = state;
    int seed2 = Integer.bitCount(h) ^ 74301057;
    int i = 74301057;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      if (grid[r] == null) continue;
      int cols = Math.min(grid[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][cols - 1 - c];
        i += Integer.rotateLeft(i, h & 31);
        int gate = (Integer.rotateRight(i, seed2 & 31)) & 3;
        if (gate == 0) {
          h ^= (h | i) ^ (h & 49);
        } else if (gate == 1) {
          i = h ^ seed2;
        } else {
          seed2 -= (v + i) * 93 + (seed2 + i);
        }
        h = h - ((i >>> (seed2 & 31)) + (Integer.bitCount(state) ^ h)) + (seed2 + seed2);
      }
    }
    int dig = (Integer.rotateLeft(i, 10) - seed2) ^ h;
    long h2 = ((long) dig) << 32;
    return h2 ^ (i & 0xFFFFFFFFL);
  }

  /**
   * Returns up to 32 values, each multiplied by a factor in 1..128 and divided by |seed2| + 1. For
   * example, seed2 = -3 and tmp & 127 = 9 turn 2.0 into 2.0 * 10 / 4 = 5.0. NaN and infinities
   * pass through the arithmetic as usual for doubles.
   */
  public double[] scaleValues(double[] values) {
    int h = state;
    int seed2 = Integer.bitCount(h) ^ 74301041;
    int i = 74301041;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int k = 0; k < n; k++) {
      double dv = values[k];
      // The int cast keeps only the low 32 bits of the IEEE bit pattern. For example, 1.0 and 2.0
      // both give 0 here because their low halves are zero.
      int bits = (int) Double.doubleToLongBits(dv);
      int t = i - ((h ^ h) - Integer.rotateLeft(h, state & 31));
      int u = seed2 + ((h | state) ^ h & 842);
      i = t ^ (state + t) * 301 - (t - bits);
      int w = h - ((bits ^ i) + (h ^ i));
      int sh = w & 31;
      seed2 = u << sh;
      if (seed2 >= i) {
        seed2 = i * (u ^ ((u | i) ^ u & 548) - Integer.rotateRight(w, sh));
      }
      i ^= Integer.reverse(seed2) ^ seed2;
      seed2 = i + state;
      h = (w + i) * 851 ^ w - i;
      int tmp = (Integer.rotateLeft(i, 10) - seed2) ^ h;
      int scalePct = (tmp & 127) + 1;
      // seed2 is cast to double before abs. That makes Integer.MIN_VALUE give 2147483648.0 instead
      // of staying negative, so the divisor is always at least 1.
      double scaled = dv * scalePct / (Math.abs((double) seed2) + 1.0);
      out[k] = scaled;
    }

    return out;
  }

  /**
   * Works like scaleValues: it keeps at most 32 values and divides by |seed2| + 1, which is at
   * least 1, but it derives the 1..128 ratio through a three-pass loop over bits.
   */
  public double[] normalizeValues(double[] values) {
    int h = state;
    int seed2 = Integer.bitCount(h) ^ 74301267;
    int i = 74301267;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int k = 0; k < n; k++) {
      double dv = values[k];
      int bits = (int) Double.doubleToLongBits(dv);
      int t = i ^ (seed2 ^ seed2 ^ h - bits);
      int x = seed2 - (seed2 + state + (h - state));
      i = t - (h >> (t & 31));
      int iter = 3;
      for (int it = 0; it < iter; it++) {
        if (((state | i) ^ i & 439) != h) {
          x += i + bits;
        } else {
          x -= h * x;
        }
      }
      h -= (bits | h) ^ h & 106 ^ (x + i) * 357;
      seed2 = x - (Integer.lowestOneBit(state) ^ h ^ Integer.rotateLeft(i, i & 31));
      double ratio = (double) (((Integer.rotateLeft(i, 2) - seed2) ^ h) & 127) + 1.0;
      double fin = dv * ratio / (Math.abs((double) seed2) + 1.0);
      out[k] = fin;
    }
    return out;
  }

  /**
   * Unlike the other grid digests, this reads each row left to right. It keeps the 16-by-16 cap
   * and skips null rows.
   */
  public long digestGrid(int[][] grid) {
    int h = state;
    int seed2 = Integer.reverse(h) ^ 74301466;
    int i = 74301466;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      if (grid[r] == null) continue;
      int cols = Math.min(grid[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];
        int mixed = i ^ ((state | h) ^ h & 295);
        int rot = Integer.rotateRight(h, (mixed ^ mixed * mixed) & 31);
        i = rot + ((rot | h) ^ rot & 446);
        for (int k = 0; k < 4; k++) {
          if (i >> (h & 31) != 10) {
            int sum = i + v;
            i += sum * 417 + sum;
          } else {
            seed2 = seed2 + h - Integer.rotateLeft(i, i & 31);
          }
        }
      }
    }
    int dig = (Integer.rotateLeft(i, 8) + seed2) ^ h;
    long h2 = ((long) dig) << 32;
    long lowU = i & 0xFFFFFFFFL;
    return h2 ^ lowU;
  }

  /**
   * Has the same length rule as expandLongs, seed clamped to 0..64. Here idx counts down from
   * count - 1 to 0 and feeds the mixing, so the order of items matters.
   */
  public List<Long> expandLongsB(int seed) {
    int h = state ^ seed;
    int seed2 = Integer.reverse(h) ^ 74301691;
    int i = 74301691;
    List<Long> out = new ArrayList<>();
    for (int k = Math.max(0, Math.min(64, seed)); k > 0; k--) {
      int idx = k - 1;
      int sum = i + seed2;
      int t;
      if (sum <= seed2) {
        t = (seed2 >> (h & 31)) + (h ^ h);
        h ^= (state + t) * 637 - (h + h) * 691;
      } else {
        t = i - (state * i - sum * 309);
      }
      h ^= state ^ h;
      for (int j = 0; j < 3; j++) {
        t ^= seed2 * t;
      }
      int u = t - ((Integer.bitCount(idx) ^ seed2) + (Integer.reverseBytes(state) ^ t));
      i = u - (idx + u) * 33;
      long hi = Integer.rotateLeft(i, 12) ^ h ^ seed2;
      long lo = i & 0xFFFFFFFFL;
      out.add((hi << 32) ^ lo);
    }
    return out;
  }

  /**
   * Runs Euclid's algorithm on |a| and |b|, each raised by a mixed 1..256. Both operands are
   * therefore at least 1 and the loop ends, e.g. 12 and 18 reach 6. The gcd is then XORed with a
   * mixed int that is sign-extended to long.
   */
  public long gcdMix(int a, int b) {
    int h = a ^ b ^ state;
    int seed2 = Integer.reverse(h) ^ 74301572;
    int i = 74301572 + ((h >>> (a & 31)) + (74301572 | h));
    for (int k = 2; k > 0; k--) {
      h ^= i - h > i ? Integer.rotateRight(seed2, state & 31) : seed2 * k;
    }
    // seed2 - 2 * seed2 wraps to -seed2.
    int neg = seed2 - (seed2 + seed2);
    int mixed = h + Integer.rotateRight(neg, i & 31);
    // abs is taken on the long, so a = Integer.MIN_VALUE gives 2147483648 rather than a negative
    // value.
    long x = Math.abs((long) a) + (mixed & 0xFF) + 1L;
    long y = Math.abs((long) b) + (i & 0xFF) + 1L;
    while (y != 0) {
      long t = x % y;
      x = y;
      y = t;
    }
    return x ^ (mixed ^ Integer.rotateLeft(i, 19) - neg);
  }

  /**
   * Runs the mix over up to 32 values and returns the last index whose mixed value m equals
   * target. It returns -1 when nothing matches or the array is null or empty. Later matches
   * overwrite earlier ones.
   */
  public int lastMatchIndex(int[] values, int target) {
    int h = state ^ target;
    int seed2 = 74301365;
    int i = 74301365 ^ Integer.bitCount(h);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int k = 0; k < n; k++) {
      int v = values[k];
      int r;
      if ((i ^ v) >= h) {
        seed2 ^= h + h;
        r = Integer.highestOneBit(seed2) ^ seed2;
      } else {
        r = h + h - (seed2 >>> (state & 31));
      }
      int t = h ^ r;
      int sh = t & 31;
      int u = seed2 ^ Integer.rotateLeft(t, sh);
      seed2 = u + u * v;
      h = t - ((t >> sh) - (t - v));
      int z = i - ((seed2 + seed2) * 617 - Integer.rotateLeft(h, i & 31));
      i = z ^ (Integer.reverseBytes(z) ^ h);
      int m = Integer.rotateLeft(seed2, 8) - i ^ h;
      if (m == target) found = k;
    }
    return found;
  }

  /**
   * Fills seven buckets, adding 1..4 to one bucket per char over the first 64 chars. Null text
   * gives seven zeros.
   */
  public int[] bucketCountsSeven(String text) {
    int h = state;
    int i = Integer.bitCount(h) ^ 74301290;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    int[] buckets = new int[7];
    for (int k = 0; k < len; k++) {
      text.charAt(k);
      i = i - ((i | h) ^ i & 140) + state;
      h += Integer.reverse(i) ^ h;
      for (int j = 4; j > 0; j--) {
        h += Integer.highestOneBit(i) ^ 74301290;
        i ^= 148602580 - h * 74301290;
      }
      // This groups as (rotated constant + i) ^ h.
      int score = Integer.rotateLeft(74301290, 16) + i ^ h;
      int m = (score & 0x7fffffff) % 7;
      buckets[m] = buckets[m] + ((i & 3) + 1);
    }
    return buckets;
  }

  /**
   * Emits one char in 32..95 per position of the first 64, walking positions from last to first.
   * The output length equals min(length, 64).
   */
  public String encodeText(String text) {
    int h = state;
    int seed2 = Integer.reverse(h) ^ 74301102;
    int i = 74301102;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < len; k++) {
      text.charAt(len - 1 - k);
      int t = ((i | i) ^ i & 569) - (seed2 ^ i);
      for (int r = 0; r < 3; r++) {
        h ^= (i << (h & 31));
      }
      seed2 = (Integer.highestOneBit(i) ^ h) + (h + h) * 425 ^ t;
      for (int j = 0; j < 2; j++) {
        seed2 += h;
        i = Integer.highestOneBit(i) ^ seed2 ^ (state + seed2) * 27;
      }
      int shifted = seed2 << (seed2 & 31);
      h ^= shifted;
      i = shifted ^ (shifted + h) * 985;
      int score = (Integer.rotateLeft(i, 14) - seed2) ^ h;
      char out = (char) ((score & 63) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Walks the first 64 chars from last to first and appends them in that order, so joining the
   * pieces gives that prefix reversed. A piece closes when the low three bits of mix are zero.
   */
  public List<String> splitTokens(String text) {
    int h = state;
    int seed2 = Integer.reverse(h) ^ 74301868;
    int i = 74301868;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char c = text.charAt(len - 1 - idx);
      if ((i ^ h) >= i) {
        seed2 += (seed2 | seed2) ^ (seed2 & 401);
        h = Integer.rotateLeft(i, c & 31);
      } else {
        i ^= Integer.rotateRight(i, h & 31) - (i + seed2) * 985;
      }
      i -= seed2 * h;
      seed2 = Integer.reverse(c) ^ h;
      h -= h - seed2 - Integer.rotateLeft(seed2, h & 31);
      int sel = h + i & 3;
      if (sel == 0) seed2 ^= h ^ h;
      else if (sel == 1) h ^= i >> (seed2 & 31);
      else i -= (state + h) * 415;
      cur.append(c);
      int mix = (Integer.rotateLeft(i, 8) + seed2) ^ h;
      if ((mix & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Has the same contract as lastMatchIndex, returning the last matching index or -1 for at most
   * 32 values, but it uses a different per-value update.
   */
  public int lastMatchIndexB(int[] values, int target) {
    int h = state ^ target;
    int seed2 = 74301108;
    int i = 74301108 ^ Integer.reverseBytes(h);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int k = 0; k < n; k++) {
      int v = values[k];
      h = h - ((seed2 << (state & 31)) - Integer.rotateLeft(seed2, state & 31)) - (Integer.reverse(state) ^ i);
      if (((h | state) ^ h & 317) >= 29) {
        seed2 += h - v + (seed2 + h);
      } else {
        seed2 -= (state | i) ^ (i & 633);
      }
      i ^= (Integer.reverse(h) ^ h);
      int score = (Integer.rotateLeft(seed2, 20) ^ h) ^ i;
      if (score == target) found = k;
    }
    return found;
  }

  /**
   * Reads cells right to left per row with the 16-by-16 cap. Each cell takes two subtraction
   * passes and then one of two branches chosen by comparing a mixed value with seed2.
   */
  public long digestGridC(int[][] grid) {
    int h = state;
    int seed2 = Integer.reverse(h) ^ 74301476;
    int i = 74301476;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      if (grid[r] == null) continue;
      int cols = Math.min(grid[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][cols - 1 - c];
        Integer.lowestOneBit(seed2);
        for (int pass = 0; pass < 2; pass++) {
          seed2 -= (h ^ i) + (seed2 - h);
        }
        if (((i | seed2) ^ (i & 236)) >= seed2) {
          h += h * h;
          i += (i + h) * 621;
        } else {
          seed2 = (seed2 + h) * 851 ^ (state + seed2) * 279;
        }
        int t = seed2 + Integer.rotateLeft(seed2, seed2 & 31);
        int m = (state | i) ^ (i & 970);
        int x = h ^ i;
        seed2 = t + (m ^ x);
        h -= x;
      }
    }
    int fin = (Integer.rotateLeft(i, 21) + seed2) ^ h;
    long h2 = ((long) fin) << 32;
    return h2 ^ (i & 0xFFFFFFFFL);
  }

  /**
   * Reads up to 32 longs from last to first. Each long is folded to an int as its low half XOR its
   * high half, e.g. 0x0000000100000002L gives 3.
   */
  public long digestLongs(long[] items) {
    int h = state;
    int seed2 = Integer.reverse(h) ^ 74301406;
    int i = 74301406;
    int n = items == null ? 0 : Math.min(items.length, 32);
    for (int idx = 0; idx < n; idx++) {
      long v = items[n - 1 - idx];
      int bits = (int)(v ^ (v >>> 32));
      int t = i << (i & 31);
      if ((seed2 << (t & 31)) != bits) {
        t ^= (t - state);
        seed2 += Integer.rotateRight(h, state & 31);
      } else {
        h >>>= state & 31;
      }
      int u = h - ((seed2 | h) ^ seed2 & 945);
      i = t + (bits ^ seed2);
      h = (seed2 ^ u) - u * u;
    }
    int fin = Integer.rotateLeft(i, 17) ^ h ^ seed2;
    long h2 = ((long) fin) << 32;
    return h2 ^ (i & 0xFFFFFFFFL);
  }

  /**
   * Mixes seed with `state` in four countdown steps. Each step either multiplies h by i or lowers
   * i by t shifted right by k. The return value depends on both the mixed state and the raw seed,
   * through its low five bits.
   */
  public int mixSingle(int seed) {
    int h = state ^ seed;
    int seed2 = Integer.reverseBytes(h) ^ 74301954;
    int i = 74301954;
    int s2 = state ^ seed2;
    int t = Integer.rotateLeft(74301954, seed2 & 31) ^ s2;
    for (int k = 3; k >= 0; k--) {
      if (i - h > h) {
        h *= i;
      } else {
        i -= t >> (k & 31);
      }
    }
    int mixed = h + (((t | i) ^ t & 684) + state * t);
    int u = i - (mixed + t) * 819;
    int tail = mixed - (mixed >>> (seed & 31));
    return Integer.rotateLeft(u, 22) - t ^ tail - (t - u - (tail + t));
  }

  /**
   * Has the same piece rules as splitText, but returns an array. A piece closes when bits 1 and 2
   * of mix are both clear. Null or empty text gives an empty array.
   */
  public String[] splitWords(String text) {
    int seed2 = 74301422 ^ Integer.reverse(state);
    int i = 74301422;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int k = 0; k < len; k++) {
      char c = text.charAt(k);
      int t = state * seed2 ^ Integer.rotateRight(i, i & 31);
      int gate = (Integer.lowestOneBit(t) ^ seed2) & 3;
      if (gate == 0) {
        i = i ^ c ^ state * t;
      } else if (gate == 1) {
        seed2 ^= (t >>> (c & 31));
      } else if (gate == 2) {
        seed2 += (i + seed2) * 21 - t * t;
      } else {
        seed2 = state + i - (seed2 + i);
      }
      int h = (t ^ Integer.rotateLeft(t, state & 31)) - (i * i + (seed2 + c));
      i ^= seed2 - c + (i - seed2);
      cur.append(c);
      int mix = Integer.rotateLeft(i, 26) - seed2 ^ h;
      boolean flag = (mix & 6) == 0;
      if (flag) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Builds keys as the trimmed word plus a one- or two-digit hex suffix in "0".."1f", counting
   * repeats in first-seen order. The suffix comes from i, seed2 and h after three inner updates
   * per word.
   */
  public Map<String, Integer> countTokens(String[] words) {
    int h = state;
    int seed2 = Integer.reverseBytes(h) ^ 74301495;
    int i = 74301495;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      String wrd = words[idx];
      if (wrd != null) {
        wrd.hashCode();
      }
      int t = seed2 ^ h;
      i -= t ^ ((i | state) ^ (i & 565));
      seed2 = Integer.reverse(state) ^ i;
      for (int j = 0; j < 3; j++) {
        int u = seed2 - (i + h) * 817;
        seed2 = u ^ u - state - (h + j);
      }
      h ^= h - state + (h + h) * 969;
      String base = words[idx] == null ? "" : words[idx].trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(i, 25) + seed2 ^ h) & 31);
      Integer prev = counts.get(key);
      int inc = prev == null ? 1 : prev + 1;
      counts.put(key, inc);
    }
    return counts;
  }

  /**
   * Folds the first 64 chars with seed in reading order. Each char runs four rounds that reset
   * seed2 to state * mixed and feed it back into mixed.
   */
  public int foldStringB(String text, int seed) {
    int h = state ^ seed;
    int i = Integer.reverse(h) ^ 74301671;
    int seed2 = 74301671;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    for (int k = 0; k < len; k++) {
      char c = text.charAt(k);
      int mixed = (h + i) * 835 - (i + seed2);
      for (int t = 0; t < 4; t++) {
        seed2 = state * mixed;
        mixed += (seed2 | t) ^ (seed2 & 908) ^ (mixed + t) * 527;
      }
      h ^= (c + seed2) * 771;
      i = mixed - seed2;
    }

    return (Integer.rotateLeft(seed2, 27) + i) ^ h;
  }

  /**
   * Returns up to 32 bytes, one per input byte, each taking the low 8 bits of the final mix. Null
   * data gives an empty array.
   */
  public byte[] transformBytes(byte[] data, int seed) {
    int h = state ^ seed;
    int seed2 = Integer.bitCount(h) ^ 74301314;
    int i = 74301314;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte b = data[idx];
      // The byte is sign-extended when compared, so 0x80 counts as -128. Its low five bits set the
      // rotation.
      if (seed2 << (seed2 & 31) != b) i = h - state - Integer.rotateRight(h, b & 31);
      else seed2 ^= i >> (h & 31);
      int t = h ^ (h + i) * 175;
      i -= Integer.highestOneBit(seed2) ^ t;
      h = t ^ (seed2 + t) * 995 - (state ^ t);
      int u = seed2 - (seed2 << (b & 31));
      seed2 = u + ((i + u) * 389 - ((h | i) ^ h & 737));
      out[idx] = (byte) (Integer.rotateLeft(i, 11) ^ h ^ seed2);
    }
    return out;
  }

  /**
   * Reads the first 64 chars from last to first and returns the pieces as an array. A piece closes
   * when the low three bits of mix are zero.
   */
  public String[] splitLines(String text) {
    int h = state;
    int seed2 = Integer.reverse(h) ^ 74301706;
    int i = 74301706;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int k = 0; k < len; k++) {
      char c = text.charAt(len - 1 - k);
      for (int j = 2; j > 0; j--) {
        seed2 ^= i - c - Integer.rotateLeft(h, h & 31);
        i ^= (h | i) ^ (h & 249) ^ state * seed2;
      }
      int shift = c & 31;
      int t = i - Integer.rotateLeft(seed2, shift);
      h = seed2 * c;
      i = t ^ (h >>> shift) + ((state | h) ^ (h & 801));
      cur.append(c);
      int mix = (Integer.rotateLeft(i, 6) ^ h) ^ seed2;
      if ((mix & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Walks up to 32 values from last to first and groups them under keys 0..6. Because the map is a
   * TreeMap, the keys come back in ascending order. Each list holds values XORed with seed2 at
   * that step, in the order they were visited.
   */
  public Map<Integer, List<Integer>> groupTreeMap(int[] values) {
    int h = state;
    int seed2 = Integer.reverseBytes(h) ^ 74301286;
    int i = 74301286;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int k = 0; k < n; k++) {
      int v = values[n - 1 - k];
      seed2 ^= Integer.rotateLeft(h, state & 31) + (seed2 + seed2) * 269;
      i -= (state + i) * 983 - (seed2 ^ v);
      for (int j = 1; j >= 0; j--) {
        if ((seed2 ^ h) == h) {
          h = i - h ^ seed2 - i;
        } else {
          seed2 -= seed2 - j - (i << (state & 31));
        }
      }
      int mix = h - Integer.rotateLeft(seed2, h & 31);
      if (seed2 + seed2 == 9) {
        seed2 = Integer.lowestOneBit(state) ^ seed2;
        h = (Integer.bitCount(state) ^ seed2) + (i + seed2);
      } else {
        h = mix + (i ^ seed2 ^ (Integer.reverseBytes(mix) ^ mix));
      }
      int score = (Integer.rotateLeft(i, 23) - seed2) ^ h;
      int idx = (score & 0x7fffffff) % 7;
      List<Integer> list = groups.get(idx);
      if (list == null) {
        list = new ArrayList<>();
      }
      groups.put(idx, list);
      list.add(v ^ seed2);
    }
    return groups;
  }

  /**
   * Mixes seed with `state` through a single branch. The return value reuses the raw seed as well
   * as the mixed value.
   */
  public int mixTail(int seed) {
    int h = state ^ seed;
    int seed2 = 74301872;
    int i = (Integer.reverse(h) ^ 74301872) + (Integer.highestOneBit(74301872) ^ h);

    // The product wraps on overflow, so a large positive state * h can turn negative and select
    // the else branch.
    if (state * h > 7) {
      int t = h + (h - 74301872 ^ Integer.rotateRight(i, 16));
      h = t + (i + t);
    } else {
      seed2 = 74301872 - ((i & 979 ^ (i | h)) - ((h | seed) ^ h & 176));
    }

    int tail = state ^ h;
    return (seed | tail) ^ tail & 133 ^ h ^ Integer.rotateLeft(seed2, 27) + tail;
  }

  /**
   * Uses the parameter seed2 as the input and a local seed as a working value. It runs three
   * subtract-and-rotate steps, and the final rotation amount is the low five bits of acc.
   */
  public int mixShort(int seed2) {
    int h = state ^ seed2;
    int seed = Integer.reverseBytes(h) ^ 74301713;
    int i = 74301713 + ((h + h) * 33 + (state ^ seed));
    int mixed = seed + ((i | i) ^ i & 924);
    int acc = i ^ i * h;
    for (int j = 0; j < 3; j++) {
      acc -= acc - h ^ Integer.rotateRight(mixed, mixed & 31);
    }
    return Integer.rotateLeft(mixed, acc & 31) ^ Integer.rotateLeft(acc, 17) + mixed;
  }

  /**
   * Replaces each of up to 32 inputs with a mixed value, then insertion-sorts those values. For
   * example, [3, 1, 2] becomes [1, 2, 3] when desc is false and [3, 2, 1] when it is true.
   */
  public int[] sortInts(int[] input, boolean desc) {
    int h = state;
    int seed2 = Integer.reverseBytes(h) ^ 74301050;
    int i = 74301050;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int v = input[idx];
      seed2 ^= ((h | v) ^ (h & 554));
      i += (h + h) * 83 - (h >>> (seed2 & 31));
      for (int k = 4; k > 0; k--) {
        if ((seed2 ^ h) <= seed2) h = h - (Integer.reverse(v) ^ seed2);
        else i ^= (((state | seed2) ^ (seed2 & 162)));
      }
      h ^= i + i;
      seed2 = seed2 - v * i;
      i = i - ((i + seed2) + (Integer.rotateRight(h, i & 31)));
      out[idx] = (Integer.rotateLeft(i, 12) - seed2) ^ h;
    }
    for (int idx = 1; idx < n; idx++) {
      int key = out[idx];
      int j = idx - 1;
      // The strict comparison stops at equal values, so equal entries keep their relative order.
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Folds each of up to 32 longs to five bits as (low half XOR high half) & 31. Those bits act as
   * shift amounts, both for mods[2] and for the final update of h.
   */
  public long digestLongsB(long[] items) {
    int h = state;
    int seed2 = Integer.reverse(h) ^ 74301621;
    int i = 74301621;
    int n = items == null ? 0 : Math.min(items.length, 32);
    for (int idx = 0; idx < n; idx++) {
      int[] mods = new int[4];
      long v = items[idx];
      mods[0] = i + i;
      mods[1] = seed2 * seed2;
      int bits = (int)(v ^ (v >>> 32)) & 31;
      mods[2] = i >>> bits;
      mods[3] = (state + seed2) * 95;
      for (int m : mods) {
        i ^= Integer.reverseBytes(m) ^ seed2;
      }
      seed2 += seed2 - seed2;
      i += h;
      i -= (i | seed2) ^ (i & 830);
      int t = i + i - ((i | i) ^ (i & 411));
      h = t + (t << bits);
    }
    int fin = (Integer.rotateLeft(i, 2) + seed2) ^ h;
    long h2 = ((long) fin) << 32;
    return h2 ^ (i & 0xFFFFFFFFL);
  }

  /**
   * Emits one char in 32..95 per char of the first 64, in reading order. Four gated rounds per
   * char update i before the score is taken.
   */
  public String encodeTextB(String text) {
    int h = state;
    int seed2 = Integer.reverse(h) ^ 74301320;
    int i = 74301320;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < len; k++) {
      char c = text.charAt(k);
      int t = h ^ seed2 - i - (i ^ c);
      for (int j = 0; j < 4; j++) {
        if((Integer.reverseBytes(i) ^ i) < j )
          i ^= Integer.rotateLeft(t, state & 31);
        else
          i += (t - j ^ ((state | t) ^ (t & 995)));
      }
      h = Integer.rotateLeft(seed2, state & 31);
      i -= (seed2 + i) * 311 - Integer.rotateLeft(h, c & 31);
      Integer.rotateLeft(i, state & 31);
      Integer.reverse(state);
      for (int j = 0; j < 4; j++) {
        seed2 += seed2 ^ seed2;
      }
      seed2 ^= h * i - (h - c);
      int score = (Integer.rotateLeft(i, 28) + seed2) ^ h;
      char out = (char) ((score & 63) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Returns a new array with one mixed value per input, up to 32, in input order. Each slot holds
   * a derived value rather than an input element.
   */
  public int[] shuffleInts(int[] input) {
    int h = state;
    int seed2 = 74301383 ^ Integer.reverseBytes(h);
    int i = 74301383;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int v = input[idx];
      seed2 -= Integer.rotateLeft(h + (h ^ h ^ Integer.rotateRight(seed2, state & 31)), state & 31);
      int t = (seed2 | seed2) ^ (seed2 & 226);
      if (Integer.rotateRight(i, i & 31) <= seed2) {
        seed2 -= t >> (v & 31);
        i -= (Integer.highestOneBit(v) ^ seed2) - (t + i) * 583;
      } else {
        i += (Integer.lowestOneBit(i) ^ seed2) - (i - seed2);
      }
      h = i * i - state * i;
      out[idx] = (Integer.rotateLeft(i, 30) + seed2) ^ h;
    }
    return out;
  }

  /**
   * Folds the first 64 chars from last to first with seed. The branch depends on whether XOR with
   * bitCount(state) changes the running sum, which happens exactly when bitCount(state) is
   * nonzero.
   */
  public int foldStringC(String text, int seed) {
    int h = state ^ seed;
    int seed2 = Integer.bitCount(h) ^ 74301916;
    int i = 74301916;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    for (int k = 0; k < len; k++) {
      char ch = text.charAt(len - 1 - k);
      i ^= h - h;
      int sum = h + (i + seed2);
      if ((Integer.bitCount(state) ^ sum) != sum) {
        h = sum - (i ^ ch);
        i = h - i ^ h * seed2;
      } else {
        h = sum + (seed2 >>> (state & 31));
      }
      int m = i << (ch & 31) & 3;
      if (m == 0) {
        Integer.rotateLeft(i, h & 31);
      } else if (m != 1 && m != 2) {
        if (m != 3) {
          i -= (seed2 + ch) * 619;
        } else {
          i += (h + i) * 159;
        }
      }
      seed2 = i - i;
    }

    return (Integer.rotateLeft(i, 1) + seed2) ^ h;
  }
}
