/*
 * Mixes integer, long, byte and string inputs into derived ints, longs, arrays, bucket maps,
 * rekeyed maps, split strings or printable scrambles, using arithmetic, rotation and bit
 * operations. Each public method stands alone: it starts from a fixed constant and values taken
 * from the seed field (and from its own second argument where it has one), then walks its capped
 * input in a fixed order. Running values k, acc and c carry from one element to the next, and at
 * the end the method returns a newly built result. No method writes any field, so with an
 * unchanged seed the same arguments give the same result, except that delegateToHelper also
 * depends on MixHasher6.mixSingle. Later elements see state left by earlier ones, so reordering an
 * input can change every later output.
 */
package app.hash82;

import hashing.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer and string mixing routines driven by {@link #seed}. Inputs are capped:
 * arrays at 32 elements, grids at 16 x 16, strings at 64 characters.
 */
public final class HashMixer7 {
  /**
   * Every method reads this field and none writes it. Because it is public and mutable, assigning
   * a new value changes all later results, and a change made while a method is running can affect
   * the rest of that call, since the methods reread it inside their loops.
   */
  public int seed = 569093;
  public final long salt = 745136461L;

  public int[] mixIntArray(int[] values) {
    int acc = 745136929;
    int c = Integer.bitCount(seed) ^ 0x2c69e321;
    // A null array gives length 0 and so an empty result; longer arrays are cut to their first 32
    // elements, and out always has exactly len slots.
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = acc - values[i];
      // Masking the distance with & 31 keeps the rotation in 0..31; for example, c = 37 rotates by
      // 5.
      int s = acc ^ Integer.rotateRight(v, c & 31);
      for (int j = 1; j > 0; j--) {
        if (Integer.rotateLeft(s, v & 31) > 20) {
          v = c + s - seed * c;
        } else {
          v += s * s;
        }
      }
      // Operator precedence makes this s ^ (s * c). Because acc carries into the next iteration,
      // out[i] depends on inputs 0 through i, not on values[i] alone.
      acc = s ^ s * c;
      for (int t = 3; t > 0; t--) {
        c = Integer.highestOneBit(c) ^ v;
        v ^= c * c ^ (seed ^ v);
      }
      // Precedence gives v ^ (rotateLeft(acc, 14) - c), and the multiplications above wrap
      // silently on overflow.
      out[i] = v ^ (Integer.rotateLeft(acc, 14) - c);
    }
    return out;
  }

  public Map<Integer, List<Integer>> bucketSixteen(int[] inputs) {
    int k = seed;
    int acc = 745137453;
    int c = Integer.reverse(k) ^ 0x2c69e52d;
    // Null or empty input yields an empty map; at most 32 inputs are taken.
    int len = (inputs == null) ? 0 : Math.min(inputs.length, 32);
    // A TreeMap returns its buckets in ascending key order whatever order they were first filled
    // in.
    Map<Integer, List<Integer>> dict = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      // The inputs are visited from last to first, so the first value bucketed is inputs[len - 1].
      int x = inputs[len - 1 - i];
      // The & 3 keeps sel in 0..3, so one of the first four branches runs.
      int sel = Integer.rotateLeft(c, acc & 31) & 3;
      if (sel == 0) {
        c -= k * c ^ (c + c) * 727;
      } else if (sel == 1) {
        acc -= seed + k;
      } else if (sel == 2) {
        c = (acc | acc) ^ acc & 0x1a9 ^ (k ^ x);
      } else if (sel == 3) {
        acc += seed * k - ((c | x) ^ c & 0x365);
      } else {
        acc -= k >>> (c & 31);
      }
      k ^= acc + k;
      acc += (acc + k) * 17;
      // Precedence makes this c ^ (c + acc).
      int mix = c ^ c + acc;
      c = mix ^ ((seed + mix) * 931 ^ mix * acc);
      // Clearing the sign bit before % 16 keeps the bucket in 0..15; for example, a mixed value of
      // -5 becomes 2147483643, and 2147483643 % 16 = 11.
      int bucket = ((Integer.rotateLeft(acc, 31) + c ^ k) & 0x7fffffff) % 16;
      List<Integer> bucketList = dict.get(bucket);
      // The list is created the first time a bucket is hit, so every key in the returned map has
      // at least one element.
      if (bucketList == null) { bucketList = new ArrayList<Integer>(); dict.put(bucket, bucketList); }
      // The stored value is the input XORed with the current c, not the raw input; getting x back
      // needs that same c.
      bucketList.add(x ^ c);
    }
    return dict;
  }

  public Map<String, Integer> countHashedStrings(String[] items) {
    int c = seed;
    int mix = 0x2c69e3b5 ^ Integer.reverseBytes(c);
    // Null input or an empty array gives an empty map; only the first 32 items count.
    int len = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = items[i];
      int h = (s == null) ? 0 : s.hashCode();
      int s1 = (mix ^ mix) + (Integer.highestOneBit(mix) ^ c);
      c += c ^ h;
      // The & 3 limits sel to 0..3, so the last branch handles sel 3.
      int sel = Integer.rotateLeft(s1, mix & 31) & 3;
      if (sel == 0) {
        c ^= c - h;
      } else if (sel == 1) {
        mix = (mix + c) * 501 ^ (c ^ c);
      } else if (sel == 2) {
        mix ^= ((mix | h) ^ mix & 0x2b2) + (s1 - seed);
      } else {
        c ^= Integer.bitCount(mix);
      }
      mix ^= (mix + mix) * 449 - (s1 ^ mix);
      int q = (h + c) * 657;
      // The key is built from the trimmed item, so " a" and "a" share a base and differ only if
      // their suffixes differ.
      String base = (items[i] == null) ? "" : items[i].trim();
      // The suffix is the hex form of a 5-bit value 0..31, so it is one or two characters; for
      // example, base "ab" with value 26 gives "ab1a".
      String key = base + Integer.toHexString((Integer.rotateLeft(q, 6) - mix ^ c) & 0x1F);
      Integer count = map.get(key);
      // A repeated key increments its count. The LinkedHashMap keeps keys in the order they first
      // appeared.
      map.put(key, (count == null) ? 1 : (count + 1));
    }
    return map;
  }

  public int findIndex(int[] arr, int target) {
    // The target is folded into the starting state, so the same array searched for different
    // targets runs through different states.
    int k = seed ^ target;
    int acc = 745137323;
    int c2 = Integer.reverseBytes(k) ^ 0x2c69e4ab;
    // A null array gives len 0, so the method returns -1.
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int match = -1;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      acc += c2 ^ c2;
      // The rotation distance comes from the element, v & 31, so each input value steers how acc
      // is folded into k.
      k += Integer.rotateLeft(acc, v & 31);
      for (int j = 1; j >= 0; j--) {
        if (c2 - c2 <= j) {
          acc ^= Integer.reverseBytes(seed) ^ c2;
        } else {
          k = c2 + acc;
        }
      }
      // Precedence gives rotateLeft(c2, k & 31) + ((acc + acc) * 933), and this new c2 carries
      // into the next element.
      c2 = Integer.rotateLeft(c2, k & 31) + (acc + acc) * 933;
      // Each hit overwrites match, so the result is the last index whose mixed value equals
      // target, or -1 when none does.
      if ((Integer.rotateLeft(acc, 4) + c2 ^ k) == target) match = i;
    }
    return match;
  }

  public int[] sortInts(int[] arr, boolean asc) {
    int k = seed;
    int acc = 745137437;
    int c = Integer.reverseBytes(k) ^ 0x2c69e51d;
    // Null input gives an empty array; at most 32 elements are used.
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      // Three rounds update k and acc from c and seed before the per-element values are set.
      for (int b = 3; b > 0; b--) {
        k += (seed | c) ^ c & 0xf9;
        acc -= c - k - (k + c) * 191;
      }
      // The rotation distance is seed & 31, so it is the same for every element of a call.
      k = Integer.rotateRight(acc, seed & 31);
      c = c >>> (seed & 31) ^ acc - acc;
      int t = c >> (c & 31);
      acc = t + (Integer.lowestOneBit(t) ^ t);
      // out[i] is a mixed value, not arr[i]; the sort below reorders these mixed values.
      out[i] = Integer.rotateLeft(acc, 21) ^ k ^ c;
    }
    // selection sort, descending when asc is true
    for (int i = 0; i < len; i++) {
      int b = i;
      for (int j = i + 1; j < len; j++) {
        // The strict comparison keeps the earlier index when two values tie. With asc true, [1, 3,
        // 2] becomes [3, 2, 1].
        if (asc ? out[j] > out[b] : out[j] < out[b]) b = j;
      }
      // When b equals i, the swap leaves the array unchanged.
      int tmp = out[i]; out[i] = out[b]; out[b] = tmp;
    }
    return out;
  }

  public int mixInt(int x) {
    // Both the seed and the argument go into the starting k, so equal x under a different seed
    // gives a different result.
    int k = seed ^ x;
    int acc = 745136778;
    int c = Integer.reverseBytes(k) ^ 0x2c69e28a;
    // Four rounds run, each feeding the new acc into k.
    for (int i = 4; i > 0; i--) {
      acc -= acc + c - (c ^ acc);
      k ^= k ^ acc;
    }
    int rot = c & 0x1f;
    int c2 = k ^ Integer.rotateRight(c, rot);
    int t2 = acc ^ ((c + c2) * 299 ^ (Integer.reverseBytes(c2) ^ c));
    int s = c2 + (t2 + t2 + ((c2 | c) ^ c2 & 0x271));
    int q = s ^ seed * t2 - (c + s);
    // sel is 0..3; values 2 and 3 both take the last branch.
    int sel = (Integer.bitCount(c) ^ c) & 3;
    if (sel == 0) {
      q = q * c + Integer.rotateRight(t2, rot);
    } else if (sel == 1) {
      c -= t2 + q + (x ^ c);
    } else {
      q ^= (seed + q) * 81 + ((x | t2) ^ t2 & 0x12a);
    }
    // Precedence makes this (rotateLeft(...) + c) ^ q, and inside the rotation (q | t2) ^ (q &
    // 0x28b) ^ (t2 - seed).
    return Integer.rotateLeft(t2 - ((q | t2) ^ q & 0x28b ^ t2 - seed), 15) + c ^ q;
  }

  public Map<String, String> prefixHashKeys(Map<String, String> map, String prefix) {
    int k = seed;
    int acc = 745137417;
    int c = Integer.reverse(k) ^ 0x2c69e509;
    Map<String, String> result = new LinkedHashMap<String, String>();
    // A null map gives an empty result rather than an exception.
    if (map == null) return result;
    // A null prefix is treated as empty, so keys are the key text plus the hex suffix only.
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", and that text is hashed and
      // embedded.
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      int t = c + ((seed + c) * 863 + (c - h));
      // The & 0x3 keeps sel in 0..3, so the default branch handles sel 3.
      int sel = Integer.rotateRight(t, acc & 0x1F) & 0x3;
      switch (sel) {
        case 0: k ^= Integer.reverse(k) ^ k; break;
        case 1: k ^= k >>> (k & 0x1F); break;
        case 2: acc -= acc >> (k & 0x1F); break;
        default: acc += sel != 3 ? (seed ^ acc) - Integer.rotateRight(k, k & 0x1F)
            : (acc >> (t & 0x1F)) + (k - seed); break;
      }
      // acc, k and c persist across entries, so the same key gets a different suffix depending on
      // its position and on the entries before it.
      acc ^= k * t;
      for (int i = 1; i >= 0; i--) {
        k -= Integer.reverseBytes(t) ^ k;
        acc += (t | i) ^ t & 0x6D;
      }
      c = t + (t >>> (seed & 0x1F));
      // Precedence makes the suffix the hex of (rotateLeft(acc, 23) + c) ^ k.
      String mangled = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) + c ^ k);
      // If two mangled keys come out equal, the later entry's value replaces the earlier one. A
      // null value is stored as "null".
      result.put(mangled, String.valueOf(e.getValue()));
    }
    return result;
  }

  public int[] mixAndSort(int[] arr, boolean asc) {
    int k = seed;
    int acc = 745137014;
    int c = Integer.bitCount(k) ^ 0x2c69e376;
    // Null input gives an empty array; longer input is cut to 32 elements.
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      // The two halves use different distances, c & 0x1F and seed & 0x1F, so this is a rotation
      // only when the two happen to add up to 32.
      int a = (acc << (c & 0x1F)) + (acc >>> (seed & 0x1F));
      for (int step = 3; step > 0; step--) {
        acc += (Integer.reverse(a) ^ a) - ((acc | acc) ^ acc & 0x241);
        // The three rounds run in a fixed count, independent of the input value.
        k ^= Integer.reverseBytes(seed) ^ k;
      }
      c = a ^ (seed + k) * 145;
      // The product wraps on overflow, so a large c can make the left side negative and send
      // control to the else branch.
      if ((c + 1) * 33 >= 17) {
        k ^= (acc | acc) ^ acc & 0x25F;
      } else {
        acc += (c ^ k) - (c + acc) * 591;
      }
      k += c * c;
      // Precedence gives rotateLeft(acc, 22) ^ k ^ c; the XORs combine in any order.
      out[i] = Integer.rotateLeft(acc, 22) ^ k ^ c;
    }
    // Same selection pass as sortInts: with asc true, each pass picks the largest remaining value,
    // so the array ends in descending order.
    for (int i = 0; i < len; i++) {
      int b = i;
      for (int j = i + 1; j < len; j++) {
        if (asc ? out[j] > out[b] : out[j] < out[b]) b = j;
      }
      int tmp = out[i]; out[i] = out[b]; out[b] = tmp;
    }
    return out;
  }

  public Map<String, String> tagHashKeys(Map<String, String> map, String prefix) {
    int k = seed;
    int acc = 745137190;
    int c = Integer.reverse(k) ^ 0x2c69e426;
    Map<String, String> result = new LinkedHashMap<String, String>();
    // A null map gives an empty result; a null prefix becomes empty on the next line.
    if (map == null) return result;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      int tmp1 = Integer.bitCount(h) ^ c;
      int tmp2 = c - (Integer.reverseBytes(h) ^ c ^ tmp1);
      // Precedence makes this tmp2 + (k ^ tmp2 ^ (k << (acc & 0x1F))).
      int tmp3 = tmp2 + (k ^ tmp2 ^ k << (acc & 0x1F));
      // The shift distance is tmp3 & 0x1F, so tmp3 shifts itself by 0..31 bits.
      int tmp4 = tmp3 + (k ^ tmp3 ^ tmp3 >> (tmp3 & 0x1F));
      int base = seed;
      // The new k carries to the next entry, chaining each key's suffix to every earlier key.
      k = ((k | acc) ^ acc & 0x5C) + (tmp4 + base);
      c = tmp4 ^ tmp4 >>> (base & 0x1F);
      Integer.reverse(k);
      // Four rounds fold c into acc.
      for (int i = 0; i < 4; i++) acc ^= c - acc;
      for (int i = 0; i < 3; i++) {
        // Three rounds; a comparison that fails because of wrapping sends control down the else
        // branch.
        if (c - k >= acc) c = k * k; else c += k - seed;
      }
      // The suffix is the unsigned hex of rotateLeft(acc, 19) ^ k ^ c, so it has 1 to 8
      // characters.
      String mangled = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ k ^ c);
      result.put(mangled, String.valueOf(e.getValue()));
    }
    return result;
  }

  public long digestGrid(int[][] grid) {
    int k = seed;
    int acc = 745136924;
    int c = Integer.reverseBytes(k) ^ 0x2c69e31c;
    // At most 16 rows are read; a null grid gives the digest of the starting state alone.
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      // Null rows are skipped, and the state carries on unchanged to the next row.
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c2 = 0; c2 < cols; c2++) {
        // Each row is read from its last kept column back to its first; only the first 16 columns
        // count.
        int x = grid[r][cols - 1 - c2];
        for (int t = 2; t > 0; t--) {
          // The k updates run twice per cell, once with t = 2 and once with t = 1.
          if ((k + t) * 125 == k) k = (k + k) * 13;
          else k ^= (k | t) ^ k & 0x60;
        }
        acc ^= Integer.rotateLeft(acc, x & 31) ^ acc - c;
        // (c + x) & 3 is 0..3, so the four labelled cases cover every value.
        switch ((c + x) & 3) {
          case 0: acc += acc + acc - (seed + k) * 423; break;
          // c - (c - x) equals x, so this sets c to the cell value; for example, c = 10 and x = 3
          // give 10 - 7 = 3.
          case 1: case 2: c -= (c - x); break;
          case 3: acc += (acc ^ acc) + c * k; break;
          default: c += k + acc + (seed + acc); break;
        }
        int hh = k + (Integer.rotateLeft(k, c & 31) + (seed + acc) * 325);
        k = hh + ((Integer.bitCount(x) ^ hh) + (seed ^ acc));
      }
    }
    // Masking with 0xFFFFFFFFL zero-extends acc; for example, acc = -1 gives 4294967295, not -1.
    long lo = acc & 0xFFFFFFFFL;
    // Shifting left by 32 leaves the low half zero, so the XOR below puts the mixed value in the
    // upper 32 bits and acc in the lower 32.
    long hi = ( (long)(Integer.rotateLeft(acc, 8) + c ^ k) ) << 32;
    return hi ^ lo;
  }

  public long[] cumulativeDigests(int[] values) {
    int k = seed;
    int acc = 745137001;
    int c = Integer.reverseBytes(k) ^ 0x2c69e369;

    // A null array gives an empty result; at most 32 values are digested.
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    // Holds the running total; out[i] is the wrapping sum of the digests for elements 0 through i.
    long acc64 = 0L;
    for (int i = 0; i < len; i++) {
      int x = values[i];
      k = k ^ (k >>> (acc & 31)) - (seed + acc) ^ (c ^ x) - (Integer.highestOneBit(acc) ^ acc);
      int t = acc - (k - k);
      c += Integer.rotateRight(t, t & 0x1F);

      for (int r = 3; r > 0; r--) {
        // The unsigned shift makes the left side non-negative, so a negative k takes the first
        // branch.
        if ((t >>> (k & 31)) >= k) {
          k ^= k << (x & 31);
        } else {
          t ^= (k >>> (seed & 31));
        }
      }

      int base = seed;
      // This is a signed comparison on a wrapped difference, so a large k minus seed can come out
      // negative and pass.
      if ((k - base) <= t) {
        acc = t - (Integer.rotateRight(k, base & 31) + (Integer.reverse(seed) ^ k));
      } else {
        acc = t ^ (Integer.lowestOneBit(t) ^ t ^ (Integer.bitCount(k) ^ c));
      }

      long lo = acc & 0xFFFFFFFFL;
      long hi = ( (long)(Integer.rotateLeft(acc, 6) - c ^ k) ) << 32;
      long digest = hi ^ lo;
      // Long addition wraps on overflow; with digests 5 and 7, out becomes [5, 12].
      acc64 = digest + acc64;
      out[i] = acc64;
    }
    return out;
  }

  public long digestLongs(long[] arr) {
    int k = seed;
    int acc = 745136756;
    int c = Integer.bitCount(k) ^ 0x2c69e274;
    // A null array gives 0 rounds, and the result comes from the starting state only.
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long L = arr[i];
      // The long is folded to 32 bits by XORing its halves; for example, 0x0000000100000002 folds
      // to 3.
      int h = (int)(L ^ (L >>> 32));
      k -= (k ^ acc) + acc * k;
      c += Integer.rotateRight(acc, acc & 0x1F);
      // (acc - seed) & 3 gives 0..3; the default branch handles 3.
      switch ((acc - seed) & 3) {
        case 0: k = c * acc; break;
        case 1: k -= (Integer.reverseBytes(h) ^ c) + (acc ^ acc); break;
        case 2: acc -= (k ^ acc); break;
        default: k ^= (c + acc) * 67; break;
      }
      // Every branch ends here, so each element's folded value h reaches acc.
      acc = (acc ^ h) + (k + k) * 741;
    }
    long lo = acc & 0xFFFFFFFFL;
    // As in the other digests, the mixed value fills the upper 32 bits and the zero-extended acc
    // the lower 32.
    long hi = ( (long)(Integer.rotateLeft(acc, 16) + c ^ k) ) << 32;
    return hi ^ lo;
  }

  public String scrambleString(String s) {
    int c = Integer.reverse(seed) ^ 0x2c69e426;
    String safe = (s == null) ? "" : s;
    // Output length equals the input length capped at 64; a null string gives "".
    int len = Math.min(safe.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Characters are read from the end, so the first output character comes from the last input
      // character.
      int ch = safe.charAt(len - 1 - i) & 0xFFFF;
      int h = Integer.rotateLeft(41924004 + (0x2c69e426 ^ ch) ^ c * 745137190, 6);
      int a3;
      if (((h | h) ^ h & 0x2B4) == 745137190) {
        a3 = h - (Integer.rotateLeft(h, 6) + c * ch);
        c -= (c + a3) * 463 + (c + ch) * 233;
      } else {
        int diffShift = Integer.highestOneBit(seed) ^ 0x2c69e426;
        int diffCur = Integer.highestOneBit(c) ^ 0x2c69e426;
        a3 = h + (diffShift - diffCur);
      }
      int t = c - ch - Integer.rotateLeft(a3, c & 0x1F);
      c = t + (ch + t) * 575;
      // The & 0x3F gives 0..63, and adding 32 gives a character from space (32) to underscore
      // (95); for example, a masked value of 1 yields '!'.
      int out = (((Integer.rotateLeft(745137190, 24) ^ a3 ^ c) & 0x3F) + 32);
      sb.append((char) out);
    }
    return sb.toString();
  }

  public int mixOne(int x) {
    int k = seed ^ x;
    int acc = 745137401;
    int c = Integer.reverseBytes(k) ^ 0x2c69e4f9;
    // Precedence gives k - ((0x2c69e4f9 | x) ^ 0xa1).
    int k2 = k - ((0x2c69e4f9 | x) ^ 0xa1);
    int d;
    // Subtraction binds tighter than &, so this is (c - 745137401) & 3, and all four outcomes are
    // handled.
    switch (c - 745137401 & 3) {
      case 0: d = acc + (c << 25); break;
      case 1: d = -745137401; break;
      // Only this case replaces acc before d is derived from it.
      case 2: acc = 745137401 * k2; d = acc + (Integer.reverse(x) ^ k2); break;
      default: d = 745137401 - (seed ^ c); break;
    }
    int t = c ^ (Integer.lowestOneBit(seed) ^ d) + d * k2;
    int base = seed;
    // Both shift distances use only their low five bits, so base & 0x1F and x & 0x1F select 0..31.
    int s = (t >> (base & 0x1F)) + (k2 << (x & 0x1F));
    int u = s ^ (Integer.highestOneBit(base) ^ d) + ((x | s) ^ s & 0x3D4);
    // Precedence makes this k2 ^ (rotateLeft(d, 5) + u).
    return k2 ^ Integer.rotateLeft(d, 5) + u;
  }

  public int[] mixArray(int[] in) {
    int k = seed;
    int acc = 745137079;
    int c = Integer.bitCount(k) ^ 0x2c69e3b7;
    // A null array gives an empty array; at most 32 elements are mixed.
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = in[i];
      int a = Integer.rotateLeft(c, k & 0x1F) ^ Integer.rotateRight(acc, seed & 0x1F);
      c = c - acc ^ (Integer.reverseBytes(a) ^ acc);
      acc -= Integer.rotateRight(acc, x & 0x1F) - (a + acc) * 825;
      // (seed ^ c) & 3 is 0..3, and each value has its own case.
      switch ((seed ^ c) & 3) {
        case 0: a ^= (x ^ acc) + ((acc | c) ^ acc & 0x281); break;
        case 1: c -= (c + acc) * 73 + (Integer.highestOneBit(c) ^ a); break;
        case 2: c ^= (acc + a) * 93; break;
        case 3: c += a >>> (a & 31); break;
        default: acc = acc - a ^ x + acc;
      }
      int t = a ^ ((c | c) ^ c & 0x129);
      // The new k carries to the next element, so each output depends on all earlier inputs.
      k = t + (Integer.rotateLeft(c, seed & 31) + (t + t) * 733);
      // Precedence gives (rotateLeft(acc, 29) + c) ^ k.
      out[i] = Integer.rotateLeft(acc, 29) + c ^ k;
    }
    return out;
  }

  public int mixValue(int x) {
    int k = (x ^ seed);
    int acc = 745136710;
    int c = Integer.bitCount(k) ^ 0x2c69e246;
    // The products wrap on overflow; d is derived from k and c before the branch below.
    int d = (k - (c + c + c * 745136710));
    // The rotation result is compared as a signed int, so a rotation that sets the top bit is
    // negative and fails the test.
    if (Integer.rotateRight(c, d & 0x1F) >= 745136710) {
      c += (d | c) ^ d & 0x31C;
      c += (c | d) ^ (c & 0xFF ^ (Integer.bitCount(c) ^ c));
    } else {
      acc = 745136710 + (d + c);
    }
    int mix = Integer.rotateLeft(acc, c & 0x1F);
    mix += (d + c) * 923;
    c = c ^ (mix + d +(mix ^ d));
    // Precedence groups this as (d - (c - seed + d * c)) ^ (rotateLeft(mix >>> (c & 31), 25) - c).
    return (d - (c - seed + d * c)) ^ (Integer.rotateLeft(mix >>> (c & 31), 25) - c);
  }

  public int hashStringWithSeed(String s, int seed2) {
    // The caller's seed2 is XORed with the field, so passing seed2 equal to seed starts k at 0.
    int k = seed2 ^ seed;
    int acc = 745137158;
    int c = Integer.reverse(k) ^ 0x2c69e406;
    String safe = (s == null) ? "" : s;
    int len = Math.min(safe.length(), 64);
    // The loop runs once for each kept character, at most 64 times.
    for (int i = 0; i < len; i++) {
      safe.charAt(len - 1 - i);
      int t = acc + (k - c);
      c = (c + t) * 13;
      acc = Integer.rotateLeft(k, c & 0x1F) ^ t;
      for (int round = 4; round > 0; round--) {
        acc = acc - ((Integer.highestOneBit(c) ^ c) - (c ^ c)) ^ k >> (k & 0x1F);
      }
    }
    // Precedence gives (rotateLeft(acc, 12) + c) ^ k.
    return Integer.rotateLeft(acc, 12) + c ^ k;
  }

  public int[] splitAlternating(String s) {
    int k = seed;
    int acc = 745137139;
    int c = Integer.reverseBytes(k) ^ 0x2c69e3f3;
    String safe = (s == null) ? "" : s;
    int len = Math.min(safe.length(), 64);
    // There are always four bins, and a null or empty string leaves all of them at 0.
    int[] bins = new int[4];
    for (int i = 0; i < len; i++) {
      safe.charAt(i);
      // k changes once per character before the four inner rounds recompute c and acc from it.
      k ^= ((seed | c) ^ c & 0x35B) + (c ^ c);
      for (int t = 0; t < 4; t++) {
        c = (k + acc) * 631;
        acc ^= acc ^ c;
      }
      acc ^= (Integer.lowestOneBit(acc) ^ k) + k * c;
      c += Integer.reverseBytes(c) ^ acc;
      // Clearing the sign bit makes bucket % 4 land in 0..3.
      int bucket = (Integer.rotateLeft(acc, 29) + c ^ k) & 0x7FFFFFFF;
      // Each character adds (c & 3) + 1, that is 1..4, so the bins sum to between len and 4 * len;
      // "abc" sums to 3..12.
      bins[bucket % 4] += (c & 3) + 1;
    }
    return bins;
  }

  public Map<String, String> wrapHashKeys(Map<String, String> map, String start) {
    int k = seed;
    int acc = 745137142;
    int c = Integer.reverseBytes(k) ^ 0x2c69e3f6;
    Map<String, String> result = new LinkedHashMap<String, String>();
    // A null map gives an empty result, and a null start string is treated as empty.
    if (map == null) return result;
    if (start == null) start = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      int t = k - Integer.rotateRight(acc, seed & 0x1F);
      // Two rounds; each one rewrites t from h and c and adds c's top bit into acc.
      for (int k2 = 2; k2 > 0; k2--) {
        t -= t + h - Integer.rotateRight(c, c & 0x1F);
        acc += Integer.highestOneBit(c) ^ acc;
      }
      int base = seed;
      // The shift distance is base & 0x1F, the same for every entry of a call.
      acc -= h * acc + (t << (base & 0x1F));
      int u = c + (acc * c + (acc + base));
      k = t + ((base + u) * 453 + (acc - acc));
      c = u ^ Integer.rotateRight(acc, k & 0x1F);
      // Precedence gives (rotateLeft(acc, 5) + c) ^ k; the start text goes in front of the key.
      String mangled = start + key + Integer.toHexString(Integer.rotateLeft(acc, 5) + c ^ k);
      // A mangled key that collides with an earlier one replaces its value.
      result.put(mangled, String.valueOf(e.getValue()));

    }
    return result;
  }

  public long digestNestedRows(int[][] grid) {
    int k = seed;
    int acc = 745137017;
    int c = Integer.reverse(k) ^ 0x2c69e379;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c2 = 0; c2 < cols; c2++) {
        // Each row is read from its last kept column back to its first.
        int x = grid[r][cols - 1 - c2];
        for (int t = 2; t > 0; t--) {
          // acc - c differs from acc exactly when c is non-zero, so the first form runs whenever c
          // != 0.
          if (acc - c != acc) acc += (acc ^ k) + (acc + x);
          else acc ^= (k + c) * 247;
        }
        int hh = Integer.bitCount(k) ^ c;
        int cc = c + ((seed | acc) ^ acc & 0x91);
        k = hh ^ (acc + x) * 91;
        // c and k both carry into the next cell, chaining every cell into the final digest.
        c = cc - (Integer.reverse(x) ^ k) + k + (acc + acc);
      }
    }
    // The 64-bit packing matches digestGrid, with a rotation of 23 instead of 8.
    long lo = acc & 0xFFFFFFFFL;
    long hi = ( (long)(Integer.rotateLeft(acc, 23) + c ^ k) ) << 32;
    return hi ^ lo;
  }

  public int delegateToHelper(int x) {
    // A new MixHasher6 is created on every call, and the result depends on what its mixSingle
    // returns for x.
    MixHasher6 helper = new MixHasher6();
    int helpOut = helper.mixSingle(x);
    int b = seed ^ helpOut;
    int acc = 745137075;
    int c = Integer.bitCount(b) ^ 0x2c69e3b3;
    // combine helper output with bit-level transform
    int low = Integer.lowestOneBit(seed) ^ 0x2c69e3b3;
    int a = helpOut & 0x1F;
    int k = c + (low + Integer.rotateRight(c, a));
    // The shifted b can overflow into the sign bit, so this signed test depends on the wrapped
    // value.
    if ((b << (k & 0x1F)) <= k) {
      b += (k >>> (seed & 0x1F)) - (Integer.reverseBytes(b) ^ k);
    } else {
      acc = 745137075 + (Integer.reverseBytes(seed) ^ 0x2c69e3b3 ^ k - k);
    }
    int rots = acc & 0x1F;
    int m = k ^ acc - k - (b >>> rots);
    // Four rounds; each feeds m back in together with b, which stays fixed during the loop.
    for (int i = 4; i > 0; i--) {
      int t = m - (Integer.rotateRight(acc, rots) ^ (seed + acc) * 561);
      m = t + (Integer.lowestOneBit(t) ^ b);
    }
    // Precedence gives (rotateLeft(acc - rotateLeft(acc, a), 24) + m) ^ b.
    return Integer.rotateLeft(acc - Integer.rotateLeft(acc, a), 24) + m ^ b;
  }

  public Map<String, String> rekeyMap(Map<String, String> map, String start) {
    int k = seed;
    int acc = 745136904;
    int c = Integer.reverseBytes(k) ^ 0x2c69e308;
    Map<String, String> result = new LinkedHashMap<String, String>();
    // A null map gives an empty result; a null start becomes empty on the next line.
    if (map == null) return result;
    if (start == null) start = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      int localA = c ^ (acc ^ c ^ (seed + c) * 457);
      int localC = k ^ localA - k - (localA >> (k & 31));
      int localB;
      // The branch depends on the key's hash through its lowest set bit, so different keys can
      // take different paths.
      if ((Integer.lowestOneBit(h) ^ localC) >= localA) {
        acc -= (Integer.highestOneBit(h) ^ localC) - (localA & 0x129 ^ (seed | localA));
        localA = acc | acc;
        localB = acc & 0x71;
      } else {
        localB = Integer.rotateRight(localA, h & 31);
      }
      // c for the next entry comes from whichever localA and localB the branch left.
      c = localA ^ localB;
      acc -= (h + localC) * 3;
      int d = localC - ((acc | acc) ^ acc & 0x3D2);
      // Four rounds run, j = 3 down to 0, each choosing between updating c and updating acc.
      for (int j = 3; j >= 0; j--) {
        if ((acc + j) * 695 >= d) {
          int sum = c + acc;
          c ^= sum * 193 - sum;
        } else {
          acc += Integer.rotateLeft(c, acc & 31);
        }
      }
      k = d - (d ^ c);
      // Precedence gives (rotateLeft(acc, 2) - c) ^ k.
      String mangled = start + key + Integer.toHexString(Integer.rotateLeft(acc, 2) - c ^ k);
      result.put(mangled, String.valueOf(e.getValue()));
    }
    return result;
  }

  public String[] splitByParity(String s) {
    int k = seed;
    int acc = 745136810;
    int c = Integer.bitCount(k) ^ 0x2c69e2aa;
    String safe = (s == null) ? "" : s;
    // A null string is treated as empty and yields an empty array; at most 64 characters are
    // split.
    int len = Math.min(safe.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int ch = safe.charAt(i) & 0xFFFF;
      int t = c - (acc >>> (c & 0x1F) ^ c >> (k & 31));
      k += (k + k) * 805 - (k ^ ch);
      // The & 3 limits sel to 0..3, and the default branch handles 3.
      int sel = ((t | k) ^ t & 0x3CA) & 3;
      switch (sel) {
        case 0: acc += (acc | k) ^ acc & 0x31D; break;
        case 1: k ^= Integer.rotateLeft(k, seed & 0x1F) + (Integer.lowestOneBit(seed) ^ t); break;
        case 2: t -= (k << (acc & 31)) - (seed + t) * 467; break;
        default: t ^= t >> (k & 0x1F) ^ Integer.rotateRight(k, t & 0x1F); break;
      }
      int u = t - t * t;
      int p = acc * k;
      // The loop adds p twice, so u ends as t - t * t + 2 * p, with wrapping arithmetic.
      for (int j = 0; j < 2; j++) { u += p; }
      acc = k + k;
      c = u - ((u | k) ^ u & 0x228);
      // The character is appended before the test, so no part is empty and the parts join back to
      // the kept input in order.
      cur.append((char) ch);
      int parity = ((Integer.rotateLeft(acc, 8) - c ^ k) & 1);
      if (parity == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Any trailing characters that did not end in a split become the last part.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  public int scrambleWordsHelper(int seedInput) {
    // A single straight-line mix of seed and seedInput, with no loop and no other state.
    int s = seed ^ seedInput;
    int b = 0x2c69e2a8 ^ Integer.reverseBytes(s);
    int r = Integer.rotateLeft(b, s & 0x1F);
    int t = b + s * b;
    int u = s - seedInput ^ r;
    // Precedence gives (rotateLeft(u, 4) + (t + ((u | t) ^ (u & 5)))) ^ s.
    return Integer.rotateLeft(u, 4) + (t + ((u | t) ^ u & 5)) ^ s;
  }

  public int mixTriple(int x) {
    int[] triple = new int[3];
    int k = seed ^ x;
    int acc = 745136810;
    int c = Integer.bitCount(k) ^ 0x2c69e2aa;
    k += (c + k + (seed ^ k));
    int sh = k >>> (c & 31);
    int mix = sh - (k * x ^ (sh + acc) * 411);
    triple[0] = mix ^ acc;
    // The shift distance k & 31 can push the low bits of mix out entirely.
    triple[1] = mix << (k & 31);
    triple[2] = x ^ acc;
    // All three slots are folded into acc in index order.
    for (int i = 0; i < 3; i++) {
      acc ^= mix - k ^ acc - triple[i];
    }
    int n = k - (acc >>> (k & 31));
    return Integer.rotateRight(n, mix & 31) ^ n ^ (Integer.rotateLeft(acc, 14) - mix);
  }

  public Map<String, String> decorateKeys(Map<String, String> map, String start) {
    int k = seed;
    int acc = 745136779;
    int c = Integer.reverse(k) ^ 0x2c69e28b;
    Map<String, String> result = new LinkedHashMap<String, String>();
    // A null map gives an empty result; a null start becomes empty.
    if (map == null) return result;
    if (start == null) start = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int localA;
      // The test holds only when reverseBytes(acc) is 0, which happens exactly when acc is 0.
      if ((Integer.reverseBytes(acc) ^ c) == c) {
        c = acc ^ k;
        localA = acc + (seed + c) * 215;
      } else {
        localA = k * acc - acc * seed;
      }
      int localB = localA & 31;
      int localC = c + (localA >> localB);
      for (int j = 3; j > 0; j--) {
        k = seed * localC ^ Integer.rotateRight(localA, localB);
      }
      // Precedence groups this as localC - ((localC + localA) ^ (k >> (seed & 31))).
      int d = localC - (localC + localA ^ k >> (seed & 31));
      acc = localA - (((localA | k) ^ localA & 0x148) - (Integer.highestOneBit(localA) ^ d)) - (d + k) * 409;
      int low = Integer.lowestOneBit(seed) ^ d;
      c = Integer.reverseBytes(k) ^ k ^ low;
      // Precedence gives (rotateLeft(acc, 28) - c) ^ k.
      String mangled = start + key + Integer.toHexString(Integer.rotateLeft(acc, 28) - c ^ k);
      result.put(mangled, String.valueOf(e.getValue()));
    }
    return result;
  }

  public int foldString(String s, int seed2) {
    // seed2 XOR seed starts k, so two callers with different seed2 get separate hashes from the
    // same string.
    int k = seed2 ^ seed;
    int acc = 745136669;
    int c = Integer.bitCount(k) ^ 0x2c69e21d;
    String safe = (s == null) ? "" : s;
    int len = Math.min(safe.length(), 64);
    for (int i = 0; i < len; i++) {
      safe.charAt(len - 1 - i);
      for (int t = 0; t < 3; t++) {
        k ^= Integer.highestOneBit(k) ^ k ^ acc - k;
        c ^= k - k ^ acc * acc;
      }
      int rot = c & 31;
      acc = acc - Integer.rotateLeft(acc, rot) - ((Integer.reverseBytes(k) ^ c) - Integer.rotateRight(k, rot));
      // The product wraps on overflow, so which branch runs depends on the wrapped signed value.
      if (seed * acc > c) {
        c -= acc + c;
        acc ^= k - k;
      } else {
        k ^= (c >>> rot) + (acc >>> rot);
      }
      k ^= (Integer.lowestOneBit(acc) ^ acc) - (acc ^ k);
    }
    // Precedence gives (rotateLeft(acc, 31) - c) ^ k.
    return Integer.rotateLeft(acc, 31) - c ^ k;
  }

  public long digestRows(int[][] grid) {
    int k = seed;
    int acc = 745136880;
    int c = Integer.bitCount(k) ^ 0x2c69e2f0;
    // At most 16 rows are read; null rows are skipped.
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c2 = 0; c2 < cols; c2++) {
        // Cells are read right to left within the first 16 columns.
        int x = grid[r][cols - 1 - c2];
        int base = seed;
        // An arithmetic right shift by 0..31, so a negative k stays negative.
        acc = k >> ((acc >>> (base & 31)) & 31);
        c ^= k - ((acc ^ k) - Integer.rotateRight(c, base & 31));
        // The cell value enters only through x * c, so k picks up the cell through c.
        k = ((acc ^ c) - x * c);
      }
    }
    long lo = acc & 0xFFFFFFFFL;
    long hi = ( (long)(Integer.rotateLeft(acc, 17) + c ^ k) ) << 32;
    return hi ^ lo;
  }

  public Map<Integer, List<Integer>> splitByBuckets(int[] values) {
    int acc = 745136730;
    int c = Integer.bitCount(seed) ^ 0x2c69e25a;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    // Buckets appear in the map in the order they are first hit, not in numeric order.
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      // The values are visited from last to first.
      int x = values[len - 1 - i];
      int s1 = acc + x;
      int s2 = s1 * 127;
      int t = Integer.reverseBytes(c) ^ s2;
      c = t - ((Integer.bitCount(seed) ^ t) - Integer.rotateLeft(t, seed & 0x1F));
      // This is a signed comparison, so a large negative x rarely passes.
      if (((s2 | c) ^ s2 & 0x5B) <= x) {
        int u = acc + (Integer.reverse(x) ^ c ^ (Integer.highestOneBit(seed) ^ s2));
        acc = u - ((c + x) * 397 ^ c >> (u & 31));
      } else {
        acc ^= seed + c - s1 * 65;
      }
      int m2 = s2 - (s2 ^ s2);
      int m = (Integer.rotateLeft(acc, 18) ^ m2 ^ c) & 0x7FFFFFFF;
      // Clearing the sign bit first keeps m % 8 in 0..7.
      int bucket = m % 8;
      List<Integer> list = buckets.get(bucket);
      if (list == null) { list = new ArrayList<Integer>(); buckets.put(bucket, list); }
      // The stored value is x ^ c, using the c computed for this element.
      list.add(x ^ c);
    }
    return buckets;
  }

  public String[] splitOnBits(String s) {
    int k = seed;
    int acc = 745136646;
    int c = Integer.bitCount(k) ^ 0x2c69e206;
    String safe = (s == null) ? "" : s;
    // A null string is treated as empty and yields an empty array.
    int len = Math.min(safe.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int ch = safe.charAt(i) & 0xFFFF;

      int t = acc - (((c | c) ^ c & 0x161) + ((k | acc) ^ k & 0x1A7));
      int base = seed;
      int abc = c + base + ((base | k) ^ k & 0xD9);
      acc = t ^ Integer.reverse(t);
      for (int j = 1; j > 0; j--) {
        acc ^= Integer.rotateRight(abc, k & 0x1F);
        abc -= (k + k) * 301 - (acc >> (acc & 31));
      }
      int m = abc ^ abc * acc + (k + ch) * 101;
      for (int j = 2; j > 0; j--) {
        // k takes the first path only while k ^ j is at most 25, which includes every negative k.
        if ((k ^ j) <= 25) k ^= ((k | k) ^ k & 0x2EE) + (m ^ ch); else acc ^= (k - k);
      }
      c = m + (Integer.lowestOneBit(k) ^ acc);
      cur.append((char) ch);
      // The split happens when bit 2 of the mixed value is clear; the current character ends the
      // part.
      if (((Integer.rotateLeft(acc, 8) + c ^ k) & 4) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Characters left over after the last split form the final part, so joining the parts restores
    // the kept input.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  public String scrambleText(String s) {
    int k = seed;
    int acc = 745136987;
    int c = Integer.reverseBytes(k) ^ 0x2c69e35b;
    String safe = (s == null) ? "" : s;
    // The output has one character per kept input character, at most 64.
    int len = Math.min(safe.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      safe.charAt(len - 1 - i);
      int t = acc + (k - c);
      int u = k + ((seed | t) ^ t & 0x14F);
      // Two rounds; each adjusts either t or u depending on a signed comparison with c.
      for (int j = 2; j > 0; j--) {
        if ((c - j) > u) {
          t ^= c ^ u;
        } else {
          u -= (Integer.rotateLeft(t, u & 0x1F));
        }
      }
      k = u - ((c ^ t) - c * t);
      acc = t - (t + t) * 31;
      int q = (Integer.rotateLeft(acc, 20) + c ^ k) & 0x3F;
      // Each output character is in 32..95, from space to underscore.
      sb.append((char) (q + 32));
    }
    return sb.toString();
  }

  public String[] splitBySpan(String s) {
    int k = seed;
    int acc = 745136530;
    int c = Integer.reverseBytes(k) ^ 0x2c69e192;
    String safe = (s == null) ? "" : s;
    // A null string yields an empty array; at most 64 characters are split.
    int len = Math.min(safe.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int ch = safe.charAt(i) & 0xFFFF;
      int a2 = k - (k + c);
      // The & 3 gives 0..3; only the values 1 and 2 change state here.
      switch (Integer.rotateLeft(acc, acc & 31) & 3) {
        case 1: c -= (acc | ch) ^ acc & 0x23b; break;
        case 2: acc = seed + a2; break;
      }
      k = c * ch;
      // Three rounds add the same amount to acc, because neither seed nor k changes inside the
      // loop.
      for (int j = 3; j > 0; j--) acc += (seed | k) ^ k & 0x2A9;
      acc += k >> (ch & 31) ^ Integer.rotateRight(acc, seed & 31);

      cur.append((char) ch);
      // The mask 5 tests bits 0 and 2, so a split needs both to be clear.
      int mod2 = (Integer.rotateLeft(acc, 24) + c ^ k) & 5;
      if (mod2 == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  public List<String> splitToList(String s) {
    int k = seed;
    int acc = 745136954;
    int c = Integer.bitCount(k) ^ 0x2c69e33a;
    String safe = (s == null) ? "" : s;
    int len = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Characters are read from the end, so each part holds reversed text and the list joins to
      // the kept input reversed.
      int ch = safe.charAt(len - 1 - i) & 0xFFFF;
      int t = k ^ (c ^ c) - (Integer.reverse(acc) ^ k);
      int base = seed;
      c -= c + base ^ t + ch;
      // This is a signed comparison of the wrapped values.
      if ((base ^ c) > t) {
        c -= Integer.rotateRight(acc, ch & 31) + Integer.rotateLeft(t, ch & 31);
      } else {
        t = acc;
      }
      // Four rounds with a = 4 down to 1, each rotating t into acc.
      for (int a = 4; a > 0; a--) {
        acc -= Integer.rotateRight(t, acc & 31);
        c -= t + c ^ (c ^ a);
      }
      k = t - ((c | t) ^ c & 0x291) ^ (acc ^ acc ^ (Integer.highestOneBit(ch) ^ c));
      buf.append((char) ch);
      // A boundary needs the low three bits to be clear.
      boolean boundary = ((Integer.rotateLeft(acc, 11) + c ^ k) & 7) == 0;
      if (boundary) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // A null or empty string gives an empty list.
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  public int findMatch(int[] arr, int target) {
    // The target is mixed into the starting k, so the search states differ for each target.
    int k = seed ^ target;
    int bits = Integer.bitCount(k);
    int acc = 745136719;
    int c = bits ^ 0x2c69e24f;
    int best = -1;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      k -= (acc + k) * 845 - (k - v) - c ^ (k * c);
      int base = seed;
      int mix = ((c | base) ^ c & 0x348) + (base + k) * 551;
      int state = Integer.rotateRight(mix, c & 31);
      // Precedence applies the final ^ mix to whichever branch the ternary chose.
      acc = (state > 0xB ? c * c - v * mix : 0x2c69e24e ^ bits ^ (Integer.lowestOneBit(c) ^ c)) ^ mix;
      int h = Integer.rotateLeft(acc, 16) + c;
      int x = h ^ k;
      // A later match overwrites best, so the last matching index is returned, or -1.
      if (x == target) best = i;
    }
    return best;
  }

  public Map<Integer, List<Integer>> bucketEleven(int[] values) {
    int k = seed;
    int acc = 745136744;
    int c = Integer.bitCount(k) ^ 0x2c69e268;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = values[len - 1 - i];
      k -= (acc | k) ^ acc & 0xE9;
      int j = 4;
      // The do-while runs exactly four times, since j counts down from 4 and stops after 1.
      do {
        k += c + k > acc ? (seed ^ k) - (c - acc) : Integer.lowestOneBit(seed) ^ c;
      } while (--j > 0);
      c = c + seed ^ k * k;
      Integer.lowestOneBit(k);
      for (int j2 = 0; j2 < 2; j2++) {
        c -= (c | k) ^ c & 0xE5 ^ (Integer.reverseBytes(c) ^ k);
      }
      // Precedence gives (acc & 0x264) ^ (acc | v), so the element enters only here.
      acc = acc & 0x264 ^ (acc | v);
      // The mask keeps 31 bits in a long, so u % 11 is 0..10.
      long u = ((Integer.rotateLeft(acc, 24) ^ k ^ c)) & 0x7FFFFFFFL;
      int bucket = (int)(u % 11);
      List<Integer> list = map.get(bucket);
      if (list == null) { list = new ArrayList<Integer>(); map.put(bucket, list); }
      // The stored value is v ^ c, using the c from this element.
      list.add(v ^ c);
    }
    return map;
  }

  public long[] cumulativeLongs(int[] arr) {
    int k = seed;
    int acc = 745136734;
    int c = Integer.bitCount(k) ^ 0x2c69e25e;
    // A null array gives an empty result; at most 32 values are used.
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc2 = 0L;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int a = k - ((k >>> (c & 31)) + (c << (v & 31)));
      int rot = a & 31;
      // Rotating c by 0..31 and masking & 3 selects 0..3, and each value has a case.
      switch (Integer.rotateLeft(c, rot) & 3) {
        case 0: acc ^= a * c; break;
        case 1: c ^= Integer.lowestOneBit(a) ^ c ^ (acc ^ a); break;
        case 2: acc -= Integer.rotateRight(c, seed & 31); break;
        case 3: c += Integer.rotateLeft(a, acc & 31) - Integer.rotateLeft(a, rot); break;
        default: c += a << (seed & 0x1F); break;
      }
      // Precedence makes first (a - c) ^ (c - a).
      int first = a - c ^ c - a;
      k = a - ((a | acc) ^ a & 0x317);
      int second = first ^ Integer.rotateRight(first, acc & 31);
      int third = second - k;
      for (int j = 0; j < 4; j++) acc ^= k - acc;
      c = second - ((Integer.bitCount(k) ^ acc) + third);
      long hi = (long)(Integer.rotateLeft(acc, 24) - c ^ k) << 32;
      long lo = acc & 0xFFFFFFFFL;
      long digest = hi ^ lo;
      // Running XOR: out[i] ^ out[i - 1] gives element i's digest; digests 6 and 3 give [6, 5].
      acc2 = digest ^ acc2;
      out[i] = acc2;
    }
    return out;
  }

  public int hashReversed(String s, int seed2) {
    int k = seed2 ^ seed;
    int acc = 745136900;
    int c = Integer.reverseBytes(k) ^ 0x2c69e304;
    String safe = (s == null) ? "" : s;
    // A null string gives zero rounds and a result built from the seeds only.
    int len = Math.min(safe.length(), 64);
    for (int i = 0; i < len; i++) {
      int ch = safe.charAt(len - 1 - i) & 0xFFFF;
      Integer.reverseBytes(ch);
      for (int j = 0; j < 2; j++) {
        k += (c >>> (k & 31)) - Integer.rotateRight(acc, acc & 31);
      }
      int t = c + (acc + ch) * 895;
      k *= acc;
      c = t - ((t | k) ^ t & 0x114) ^ (Integer.highestOneBit(acc) ^ k) - (k + k);
      acc += Integer.lowestOneBit(acc) ^ acc;
      int base = seed;
      // Shift binds tighter than &, so this is (k >> (base & 31)) & 3, which is 0..3.
      switch (k >> (base & 31) & 3) {
        case 0: k ^= ch ^ c; break;
        case 1: acc ^= base * c; break;
        // An arithmetic shift, so a negative k stays negative.
        case 2: k >>= ch & 31; break;
        case 3: acc += (Integer.bitCount(c) ^ c) - (c ^ k); break;
        default: k -= Integer.bitCount(k) ^ c; break;
      }
    }
    // XOR is order-free, so the three terms can be combined in any order.
    return Integer.rotateLeft(acc, 29) ^ k ^ c;
  }

  public int findIndexOf(int[] arr, int target) {
    int k = seed ^ target;
    int acc = 745137089;
    int c = Integer.reverseBytes(k) ^ 0x2c69e3c1;
    // A null array returns -1 without entering the loop.
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      k ^= (c + v) * 427;
      for (int r = 3; r > 0; r--) {
        // acc ^ r is at most 12 for small non-negative acc and for any negative acc.
        if ((acc ^ r) < 13) {
          k -= c * c - (k << (k & 31));
        } else {
          int t = acc + r;
          acc ^= t + t;
        }
      }
      // The product wraps on overflow, and the new c carries into the next element.
      c = (c + v * k + seed) * 381;
      // The last element whose mixed value equals target wins, and -1 means no match.
      if ((Integer.rotateLeft(acc, 6) + c ^ k) == target) found = i;
    }
    return found;
  }

  public List<Long> digestSequence(int count) {
    // The raw count seeds k, so count 100 and count 64 both produce 64 digests but start from
    // different states.
    int k = seed ^ count;
    int acc = 745136663;
    int c = Integer.reverse(k) ^ 0x2c69e217;
    List<Long> out = new ArrayList<Long>();
    // Clamped to 0..64; a negative count gives an empty list.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // The value is masked to 0..3, so each value takes one of the four cases.
      switch (((c | i) ^ c & 0x358) & 3) {
        case 0: acc = seed * k; break;
        case 1: k += (k ^ c) - (c + c); break;
        case 2: c = c * c - (c + i) * 375; break;
        case 3: acc ^= (k + k) * 593 - Integer.rotateRight(c, k & 31); break;
        default: c += Integer.rotateRight(acc, seed & 31); break;
      }
      int t = k ^ (Integer.bitCount(i) ^ c);
      c ^= t + t;
      k = (t ^ t) - ((c | i) ^ c & 0x1D7);
      acc -= Integer.reverseBytes(i) ^ acc;
      // Precedence gives (rotateLeft(acc, 26) + c) ^ k before it is moved to the upper half.
      long hi = (long)(Integer.rotateLeft(acc, 26) + c ^ k) << 32;
      long lo = acc & 0xFFFFFFFFL;
      out.add(hi ^ lo);
    }
    return out;
  }

  public int mixWord(int w) {
    int k = seed ^ w;
    int c = Integer.reverse(k) ^ 0x2c69e235;
    // Precedence makes this 0x2c69e235 ^ (k - c - rotateLeft(745136693, 21)).
    int t = 0x2c69e235 ^ k - c - Integer.rotateLeft(745136693, 21);
    // The & 3 gives 0..3, and each value has its own case.
    switch ((Integer.reverse(w) ^ t) & 3) {
      case 0: t = Integer.rotateRight(t, t & 0x1F); t += k >> (seed & 0x1F); break;
      case 1: k -= (k | w) ^ k & 0x193; break;
      case 2: c += (t | c) ^ t & 0x27F ^ (c ^ t); break;
      case 3: t += t + t ^ ((t | t) ^ t & 0x50); break;
      default: k -= t >> (t & 0x1F) ^ c >>> (seed & 0x1F); break;
    }
    int base = seed;
    // Addition binds tighter than ^, so the XORs join four sums: rotateLeft(t, 9), base + t, c +
    // (...) + (w ^ t).
    return Integer.rotateLeft(t, 9) ^ base + t ^ c + (k & 0x23C ^ (k | base)) + (w ^ t);
  }

  public int[] sortInsertion(int[] arr, boolean asc) {
    int k = seed;
    Integer.reverseBytes(k);
    // Null input gives an empty array; at most 32 values are used.
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    int acc = 745137284;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int t = acc * k;
      acc = k ^ t;
      int abc = k ^ t - acc - (t + v);
      k = abc + abc * acc;
      int base = seed;
      // The test is false only on wraparound: with a non-negative base it fails when k + base
      // overflows, for example k = Integer.MAX_VALUE - 10.
      if (k + base >= k) {
        int d = v + acc;
        k -= d * 107;
        abc = t - (d - (k + t));
      } else {
        abc = t - (base + acc + ((k | acc) ^ k & 0x284));
      }
      // Precedence gives abc ^ (rotateLeft(acc, 15) ^ k).
      out[i] = abc ^ (Integer.rotateLeft(acc, 15) ^ k);
    }
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      // Elements smaller than key shift right when asc is true, so [1, 3, 2] becomes [3, 2, 1];
      // equal elements keep their order.
      while (j >= 0 && ((asc ? out[j] < key : out[j] > key))) {
        out[j + 1] = out[j];
        j = j - 1;
      }
      // key drops into the gap left after the shifting stops.
      out[j + 1] = key;
    }
    return out;
  }

  public int[] sortSelect(int[] arr, boolean asc) {
    int k = seed;
    int acc = 745136763;
    int c = Integer.reverseBytes(k) ^ 0x2c69e27b;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      // The low five bits of the element set both shift distances on the next line.
      int bw = v & 31;
      int t1 = (c >> bw) + ((Integer.reverse(seed) ^ k) - (acc >>> bw));
      acc -= (acc + k) * 869;
      // Four rounds, each mixing t1 into k through reverse and XOR.
      for (int j = 4; j > 0; j--) {
        t1 = t1 - (acc * t1 ^ k - k);
        k ^= (k >>> (seed & 0x1F)) + (Integer.reverse(t1) ^ t1);
      }
      c = Integer.rotateRight(acc, t1 & 0x1F);
      k += (k + k) * 663;
      int mix = Integer.rotateLeft(acc, 24) + c;
      out[i] = mix ^ k;
    }
    // Selection order as in sortInts: asc true gives descending values.
    for (int i = 0; i < len; i++) {
      int b = i;
      for (int j = i + 1; j < len; j++) {
        if (asc ? out[j] > out[b] : out[j] < out[b]) b = j;
      }
      int tmp = out[i]; out[i] = out[b]; out[b] = tmp;
    }
    return out;
  }

  public int hashText(String s, int seed2) {
    int k = seed2 ^ seed;
    int acc = 745136684;
    int c = Integer.bitCount(k) ^ 0x2c69e22c;
    // A null string is treated as empty, so the loop does not run.
    String safe = (s == null) ? "" : s;
    int len = Math.min(safe.length(), 64);
    for (int i = 0; i < len; i++) {
      // Characters are taken from the end, so reversing the input changes the result.
      int ch = (safe.charAt(len - 1 - i)) & 0xFFFF;
      int t = k + (k + c ^ ((k | c) ^ k & 0x72));
      k = t + ((Integer.highestOneBit(acc) ^ c) + (t + c) * 819);
      int a = c + (c ^ ch ^ (seed ^ k));
      acc = (a + a) * 939 ^ ch * a;
      c = a + (acc << (acc & 0x1F));
      for (int s2 = 4; s2 > 0; s2--) {
        // Each round shifts acc unsigned by k & 0x1F, which clears its top bits whenever that
        // distance is non-zero.
        acc = (acc & 0x50 ^ (acc | acc)) >>> (k & 0x1F);
      }
    }
    // Precedence gives (rotateLeft(acc, 2) - c) ^ k.
    return Integer.rotateLeft(acc, 2) - c ^ k;
  }

  public Map<String, String> suffixHashKeys(Map<String, String> map, String suffix) {
    int k = seed;
    int acc = 745137341;
    int c = Integer.bitCount(k) ^ 0x2c69e4bd;
    Map<String, String> result = new LinkedHashMap<String, String>();
    // A null map gives an empty result; a null suffix becomes empty.
    if (map == null) return result;
    if (suffix == null) suffix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      int t = (Integer.reverseBytes(k) ^ acc) + (k ^ seed);
      k = t + ((Integer.lowestOneBit(h) ^ t) + (Integer.reverseBytes(t) ^ c));
      int base = seed;
      int q = c ^ k * base;
      int rot = k & 31;
      if (k >>> rot != q) {
        // Precedence makes this (((base + acc) * 305) + (q - acc)) >>> rot, so acc ends
        // non-negative when rot is non-zero.
        acc = (base + acc) * 305 + (q - acc) >>> rot;
      } else {
        k = k ^ q ^ k;
      }
      c = q ^ k;
      // The suffix argument is placed in front of the key, and the hex of the state follows it.
      String mangled = suffix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) ^ k ^ c);
      result.put(mangled, String.valueOf(e.getValue()));
    }
    return result;
  }

  public byte[] mixBytes(byte[] data, int seed2) {
    int k = seed2 ^ seed;
    int acc = 745136736;
    int c = Integer.reverseBytes(k) ^ 0x2c69e260;
    // A null array gives an empty array; at most 32 bytes are mixed.
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      // Bytes are sign-extended in int arithmetic, so (byte) 0x80 takes part as -128.
      byte b = data[i];
      acc = k - acc - (Integer.lowestOneBit(b) ^ c);
      int t = Integer.reverseBytes(c) ^ acc;
      // Precedence makes this (acc + t) & 3; the values 2 and 3 take the default branch.
      switch (acc + t & 3) {
        case 0: t += Integer.lowestOneBit(k) ^ acc; break;
        case 1: k -= k << (acc & 31); break;
        default: t += (acc ^ b) + seed * acc; break;
      }
      int u = k * k ^ ((acc | b) ^ acc & 0x224);
      c = Integer.rotateRight(t, b & 31);
      k = u >> (c & 31);
      // The cast keeps only the low 8 bits of the mixed value.
      out[i] = (byte)(Integer.rotateLeft(acc, 2) + c ^ k);
    }
    return out;
  }

  public Map<String, Integer> countStrings(String[] items) {
    int k = seed;
    int acc = 745137121;
    int c = Integer.reverse(k) ^ 0x2c69e3e1;
    int len = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = items[i];
      int h = (s == null) ? 0 : s.hashCode();
      int b;
      // An unsigned shift on the left compared with a signed k on the right, so a negative k
      // always takes the first branch.
      if (c >>> (acc & 31) >= k) {
        b = c - (k + acc);
        k += (seed + acc) * 769;
      } else {
        b = c + (h + k - (c ^ c));
      }
      c = b - ((k ^ b) + Integer.rotateRight(k, seed & 31));
      // Three rounds, each setting c to -acc whatever c was.
      for (int j = 0; j < 3; j++) {
        c -= acc + c;
      }
      acc += Integer.rotateLeft(c, seed & 31) - (seed ^ acc);
      k = ((k | c) ^ c & 0x1A4) + (acc + c);
      String key = ((items[i] == null) ?
          "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) + c ^ k) & 31);
      Integer count = map.get(key);
      // A repeated key increments its count, and keys keep their first-seen order.
      map.put(key, (count != null) ? count + 1 : 1);
    }
    return map;
  }

  public String scrambleChars(String s) {
    int k = seed;
    int acc = 745136836;
    int c = Integer.reverse(k) ^ 0x2c69e2c4;
    String safe = (s == null) ? "" : s;
    // Output length equals the input length capped at 64, one character for each input character.
    int len = Math.min(safe.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int ch = safe.charAt(len - 1 - i) & 0xFFFF;
      k += (k | acc) ^ k & 0xE1 ^ ((seed | k) ^ k & 0x2CF);
      int t = c ^ k - acc;
      // The rotation distance comes from the character, so the input steers acc directly.
      acc ^= Integer.rotateLeft(acc, ch & 31);
      int u = t - (acc - t);
      c = u + (seed ^ k ^ acc * u);
      Integer.bitCount(acc);
      for (int j = 0; j < 2; j++) {
        c = Integer.rotateRight(c, seed & 31) + (k + acc) * 219;
      }
      // Each output character is in 32..95, from space to underscore.
      sb.append((char) (((Integer.rotateLeft(acc, 2) ^ k ^ c) & 0x3F) + 32));
    }
    return sb.toString();
  }
}
