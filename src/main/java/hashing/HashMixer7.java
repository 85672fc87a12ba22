package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import scrambling.IntScrambler;

/** Seeded integer mixing helpers that hash, bucket, sort and split their inputs. */
public final class HashMixer7 {
  /**
   * Every method reads this field at call time, so changing it changes every result produced
   * afterwards, including the bucket an input falls into.
   */
  public int seed = 992783;
  public final long stamp;

  public HashMixer7() {
    stamp = 335164492L;
  }

  /**
   * Returns nine counters. Each of the first 64 characters adds 1 to 4 to one counter, so the
   * counters sum to between n and 4n; "ab" gives a total between 2 and 8. A null string is treated
   * as empty and gives all zeros.
   */
  public int[] hashToBuckets(String s) {
    int state = seed;
    int acc = 335164610;
    int mix = Integer.bitCount(state) ^ 0x13fa34c2;
    if (s == null) s = "";
    // Characters past index 63 never affect the result, so two strings that share their first 64
    // characters hash the same.
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[9];
    for (int i = 0; i < n; i++) {
      // Characters are consumed from index n-1 down to 0, so the result depends on that reversed
      // order.
      char ch = s.charAt(n - 1 - i);
      int step = state - ((mix + ch) * 259 ^ mix - seed);
      mix ^= step & 0x370 ^ (step | acc);
      int probe = (Integer.highestOneBit(acc) ^ acc) - ((acc | acc) ^ acc & 0xad);
      if (((probe | mix) ^ probe & 0x335) >= probe) {
        state = probe - ((probe ^ probe) - (probe >>> (probe & 0x1f)));
        acc ^= (mix >>> (seed & 0x1f)) - (Integer.reverse(ch) ^ acc);
      } else {
        state = probe ^ mix;
      }
      // Clearing the sign bit keeps the index in 0..8. Java's % keeps the sign of the dividend: -7
      // % 9 is -7, which would index out of bounds, while 0x7ffffff9 % 9 is 4.
      buckets[((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * The input array is never written. The result has min(length, 32) entries, and is empty for
   * null.
   */
  public int[] sortInts(int[] arr, boolean desc) {
    int state = seed;
    int acc = 335164658;
    int mix = Integer.bitCount(state) ^ 0x13fa34f2;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] copy = new int[n];
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      mix -= (Integer.highestOneBit(val) ^ state) + (Integer.lowestOneBit(acc) ^ acc);
      state ^= Integer.rotateLeft(mix, acc & 0x1f) - (mix + state) * 75;
      int probe = acc - (Integer.lowestOneBit(acc) ^ acc);
      for (int round = 4; round > 0; round--) {
        if ((state + round) * 861 >= state) {
          probe -= Integer.reverse(val) ^ probe ^ state - val;
        } else {
          mix ^= (probe | round) ^ probe & 0x1c0 ^ ((state | probe) ^ state & 0x3df);
        }
      }
      acc = probe - (probe >>> (val & 0x1f)) ^ (Integer.reverse(mix) ^ mix);
      // The stored values are derived from the inputs, so the sorted result is generally not a
      // permutation of arr.
      copy[i] = Integer.rotateLeft(acc, 10) ^ state ^ mix;
    }
    // Insertion sort, descending when desc is set.
    for(int i = 1; i < n; i++){
      int v = copy[i], j = i - 1;
      // The strict comparison stops at equal values, so an element is never moved past one equal
      // to it.
      while(j>=0 && (desc ? copy[j]<v : copy[j]>v)) { copy[j+1]=copy[j]; j--; }
      copy[j+1]=v;
    }
    return copy;
  }

  /**
   * Same shape as hashToBuckets: nine counters, each of the first 64 characters read from the end
   * adds 1 to 4 to one of them.
   */
  public int[] hashCharsToSlots(String s) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x13fa3668;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[9];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // Masking with 3 gives 0..3, so the final branch handles both 2 and 3.
      int sel = (335165032 + state) * 537 & 3;
      if (sel == 0) {
        acc += acc ^ 0x13fa3668;
      } else if (sel == 1) {
        state ^= Integer.rotateLeft(state, seed & 0x1f) ^ ((0x13fa3668 | state) ^ 0x20);
      } else {
        acc += Integer.bitCount(335165032) ^ acc;
      }
      state -= (seed | 0x13fa3668) ^ 8;
      acc = (acc - (Integer.bitCount(acc) ^ state) ^ (state ^ 0x13fa3668) - (state + ch) * 691) - ((ch | 0x13fa3668) ^ 0x40);
      buckets[((Integer.rotateLeft(335165032, 29) - acc ^ state) & 0x7fffffff) % 9] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Keys are in 0..11. Only buckets that receive a value appear, in the order they were first hit.
   * Each list holds val ^ mix rather than the raw value, in the order the values were processed.
   */
  public Map<Integer, List<Integer>> groupByMod12(int[] arr) {
    int state = seed;
    int acc = 335164703;
    int mix = Integer.bitCount(state) ^ 0x13fa351f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // Elements are taken from the end of the first 32, so the last of them is processed first.
      int val = arr[n - 1 - i];
      for (int j = 0; j < 4; j++) {
        state = (state - (acc ^ acc)) * acc - ((acc | j) ^ acc & 0x28);
      }
      int probe = Integer.rotateLeft(state, state & 0x1f) - ((acc | acc) ^ acc & 0x94);
      int shifted;
      if (mix - probe <= val) {
        acc -= (mix + probe) * 777 ^ probe >>> (probe & 0x1f);
        shifted = ((probe | acc) ^ probe & 0xfa) + Integer.rotateLeft(probe, seed & 0x1f);
      } else {
        shifted = probe >> (mix & 0x1f);
      }
      int rot = shifted & 0x1f;
      state = probe - Integer.rotateRight(shifted, rot);
      int next = acc ^ Integer.rotateLeft(shifted, rot) - state * shifted;
      mix = shifted + (((state | val) ^ state & 0xc) - (state + state));
      acc = next - (Integer.lowestOneBit(seed) ^ state ^ state << (next & 0x1f));
      int bucket = ((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x7fffffff) % 12;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(val ^ mix);
    }
    return map;
  }

  /**
   * Null map gives an empty map. A null tag becomes the empty prefix. A null key or value becomes
   * the text "null" through String.valueOf.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String tag) {
    int state = seed;
    int acc = 335165152;
    int mix = Integer.bitCount(state) ^ 0x13fa36e0;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (tag == null) tag = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      int base = mix - acc ^ acc;
      int probe = base + (Integer.bitCount(hash) ^ base);
      // state, acc and mix carry over between entries, so a key's suffix depends on every entry
      // iterated before it and on the input map's iteration order.
      mix = state ^ state ^ state + probe;
      for (int round = 3; round >= 0; round--) {
        if (probe - round <= state) {
          probe -= state - probe;
        } else {
          mix += Integer.rotateLeft(probe, round & 0x1f) + (seed ^ mix);
        }
      }
      int folded;
      if (state * probe >= 1) {
        folded = probe + ((state + hash) * 403 + (mix >>> (hash & 0x1f)));
      } else {
        folded = probe - (state + probe) * 619;
      }
      acc = folded ^ (folded + folded) * 893;
      state += (seed + mix) * 923 ^ state + mix;
      // toHexString renders the int as unsigned, giving 1 to 8 lowercase hex digits. If two
      // entries produce the same new key, the later value replaces the earlier one, and the key
      // keeps the position where it was first inserted.
      out.put(
          tag + k + Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Like groupByMod12, but keys are 0..2 and elements are read from the end of the first 32.
   */
  public Map<Integer, List<Integer>> groupByMod3(int[] arr) {
    int state = seed;
    int acc = 335164521;
    int mix = Integer.bitCount(state) ^ 0x13fa3469;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int val = arr[n - 1 - i];
      acc ^= mix ^ acc;
      int product = mix * state;
      // product & 3 is always in 0..3.
      int sel = product & 3;
      if (sel == 0) {
        state = acc >>> (val & 0x1f);
      } else if (sel == 1) {
        state ^= (seed | mix) ^ mix & 0x2a5;
      } else if (sel == 2) {
        mix += (mix << (seed & 0x1f)) + (acc + state) * 921;
      } else if (sel == 3) {
        state -= acc + acc;
      } else {
        state += product ^ (state + acc) * 973;
      }
      int probe = mix - (Integer.rotateLeft(acc, acc & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f));
      mix = probe - ((seed + probe) * 517 - (acc + state));
      int bucket = ((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 3;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(val ^ mix);
    }
    return map;
  }

  public int scramble(int base) {
    // A new IntScrambler is made on each call. Its output is what ties this result to the input.
    int mixed = new IntScrambler().mixInt(base);
    int state = seed ^ mixed;
    int acc = 335164714;
    int mix = Integer.bitCount(state) ^ 0x13fa352a;
    for (int i = 0; i < 2; i++) {
      if ((Integer.reverseBytes(acc) ^ state) < state) {
        state = (state + mix) * 23;
      } else {
        acc += mix << (seed & 0x1f);
      }
    }
    int spread = state ^ state >> (mixed & 0x1f);
    int probe = spread - (((acc | spread) ^ acc & 0x385) - (mix - mix));
    int sel = probe * mixed & 3;
    if (sel == 0) {
      acc = (seed + mix) * 529 - (acc >> (probe & 0x1f));
    } else if (sel == 1) {
      acc ^= (mixed ^ probe) + (seed + mix) * 213;
    } else {
      probe += mix << (seed & 0x1f);
    }
    int fold = acc + (acc ^ seed ^ mix - probe);
    return Integer.rotateLeft(fold ^ probe * mix - (Integer.lowestOneBit(seed) ^ fold), 10) + mix ^ probe;
  }

  /**
   * Folds at most 32 longs. Null or empty input returns a value computed from the seeded starting
   * state alone.
   */
  public long foldLongs(long[] arr) {
    int state = seed;
    int acc = 335164926;
    int mix = Integer.reverseBytes(state) ^ 0x13fa35fe;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long val = arr[i];
      // XOR of the two halves folds 64 bits into 32. For 0x0000000100000002L the halves are 1 and
      // 2, so folded is 3.
      int folded = (int) (val ^ val >>> 32);
      acc ^= (mix ^ mix) - (acc - state);
      for (int round = 1; round >= 0; round--) {
        if (acc + round <= round) {
          state += (state | state) ^ state & 0x16c;
        } else {
          mix -= mix * mix;
        }
      }
      int probe = mix - ((acc ^ acc) + (mix - mix));
      mix = state + folded - (probe & 7 ^ (probe | acc));
      int sel = (folded + acc) * 49 & 3;
      if (sel == 0) {
        mix = (Integer.bitCount(seed) ^ mix) ^ mix;
      } else if (sel == 1) {
        mix = ((acc ^ state) - (mix + state) * 975) ^ mix;
      } else {
        state = state & 0x3b7 ^ (seed | state);
      }
    }
    // The cast to long must come before the shift. An int shifted by 32 is shifted by 0, because
    // Java masks int shift counts to five bits. Masking acc with 0xFFFFFFFFL stops sign extension
    // from flipping the high word when acc is negative.
    return ((long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
  }

  /**
   * Ten counters, characters read front to back. Each character adds 1 to 4, so the total is
   * between n and 4n.
   */
  public int[] countSuffixesHashed(String s) {
    int state = seed;
    int acc = 335165134;
    int mix = Integer.bitCount(state) ^ 0x13fa36ce;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int shift = ch & 0x1f;
      if (Integer.rotateLeft(acc, shift) == state) {
        acc += ch * mix + (acc + acc) * 519;
        mix -= mix ^ acc;
      } else {
        state = Integer.reverseBytes(ch) ^ mix ^ ((seed | mix) ^ mix & 0x35c);
      }
      int probe = mix ^ state + acc;
      for (int round = 0; round < 3; round++) {
        acc += probe - probe - Integer.rotateRight(state, seed & 0x1f);
        probe ^= state - acc;
      }
      int scaled = (probe + acc) * 653;
      mix = scaled ^ (state << (scaled & 0x1f) ^ Integer.rotateRight(state, shift));
      acc ^= state * acc ^ (acc + state) * 553;
      buckets[((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * The result has min(length, 32) entries. Each output is the input times a factor in 1..128,
   * divided by a value of at least 1, so zero stays zero with its sign, NaN stays NaN and an
   * infinity stays infinite with its sign.
   */
  public double[] scaleDoubles(double[] arr) {
    int state = seed;
    int acc = 335165452;
    int mix = Integer.reverseBytes(state) ^ 0x13fa380c;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the raw double bit pattern feed the mixing.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int base = state ^ (mix + state) * 751;
      int probe = acc - bits - (mix + bits) * 219;
      int blend = probe * base ^ acc + bits;
      if (base * seed < blend) {
        probe = blend - bits;
        state = base ^ (bits ^ base) + (blend + seed);
      } else {
        state = base + (base + seed) * 577;
      }
      acc = (state + probe) * 635;
      mix = state - seed + probe;
      // Widening mix to double before abs matters. Math.abs(Integer.MIN_VALUE) on an int stays
      // negative, while the double form gives 2147483648.0, so the divisor is never below 1.
      out[i] = arr[i] * (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Keys are in 0..2, in order of first hit. Elements are taken front to back from the first 32,
   * and each list stores val ^ mix.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] arr) {
    int state = seed;
    int acc = 335164954;
    int mix = Integer.bitCount(state) ^ 0x13fa361a;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      int sel = acc >>> (acc & 0x1f) & 3;
      if (sel == 0) {
        state += (state << (seed & 0x1f)) - ((seed | mix) ^ mix & 0x176);
      } else if (sel == 1) {
        acc += state - val + Integer.rotateLeft(mix, mix & 0x1f);
      } else if (sel == 2) {
        state ^= state + val + state * acc;
      } else {
        state -= mix - acc;
      }
      int probe = (mix << (mix & 0x1f)) - (acc & 0x1a3 ^ (acc | state));
      state ^= (probe + probe) * 281;
      acc = mix - seed;
      int blend;
      if (state - seed != state) {
        blend = mix + (mix + state - (state ^ seed));
        state = blend ^ acc;
      } else {
        blend = mix + ((mix + acc) * 281 ^ acc * acc);
      }
      mix = blend ^ state * blend + ((blend | blend) ^ blend & 0x87);
      int hash = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7FFFFFFF) % 3;
      List<Integer> list = map.get(hash);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(hash, list);
      }
      list.add(val ^ mix);
    }
    return map;
  }

  /**
   * sums[i] holds the running total after i + 1 elements. Each step subtracts a 64-bit value, and
   * long overflow wraps silently.
   */
  public long[] cumulativeLongs(int[] arr) {
    int state = seed;
    Integer.reverse(state);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] sums = new long[n];
    int acc = 335164938;
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      int probe = acc + acc;
      for (int j = 0; j < 4; j++) {
        if ((probe ^ state) < 26) {
          state -= (acc + probe) * 119;
        } else {
          state += acc * state;
        }
      }
      state -= (acc | probe) ^ acc & 0x273 ^ (seed ^ acc);
      for (int k = 0; k < 2; k++) {
        probe ^= acc - val ^ (probe + state) * 13;
        acc = (state >> (seed & 0x1f)) - (state ^ state);
      }
      // The long cast before << 32 is needed, as in foldLongs. The unsigned mask keeps acc's sign
      // out of the high word.
      total -= ((long) (Integer.rotateLeft(acc, 9) + probe ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
      sums[i] = total;
    }
    return sums;
  }

  public int combineInts(int x, int y) {
    int start = Integer.reverse(y ^ x ^ seed) ^ 0x13fa3731;
    int acc = 335165233;
    int probe = (start | seed) ^ start & 0x211;
    int mix = start ^ (Integer.highestOneBit(seed) ^ 0x13fa3731);
    for (int round = 0; round < 2; round++) {
      if (seed * probe != probe) {
        probe += acc * probe ^ mix - acc;
      } else {
        acc ^= (mix | probe) ^ mix & 0x1c5;
      }
    }
    int spread = (mix + acc) * 897;
    for (int round = 0; round < 4; round++) {
      spread += Integer.rotateRight(acc, seed & 0x1f) - (spread >> (x & 0x1f));
      acc -= acc >>> (probe & 0x1f) ^ ((probe | acc) ^ probe & 0x2f1);
    }
    int bits = Integer.bitCount(seed) ^ spread ^ spread;
    return probe + (probe >>> (seed & 0x1f)) ^ Integer.rotateLeft(acc, 5) + bits;
  }

  public int mixPair(int x, int y) {
    int[] parts = new int[2];
    int keyed = y ^ x ^ seed;
    int acc = 335165199;
    int probe = (Integer.reverse(keyed) ^ 0x13fa370f ^ 335165199 * seed) + ((seed ^ keyed) - (keyed + keyed));
    int mix = keyed + ((Integer.highestOneBit(335165199) ^ 0x13fa370f) - Integer.rotateRight(probe, x & 0x1f));
    parts[0] = (probe + 335165199) * 517;
    parts[1] = probe - x;
    for (int j = 0; j < 2; j++) {
      mix ^= parts[j] ^ 0x13fa370f;
    }
    for (int round = 1; round >= 0; round--) {
      if (acc + mix >= round) {
        acc = (acc ^ mix) - (probe ^ mix);
      } else {
        probe -= probe + round ^ mix * probe;
      }
    }
    int tail = acc - x ^ (Integer.highestOneBit(acc) ^ acc);
    return mix ^ Integer.rotateLeft(acc, 10) + tail;
  }

  public int scrambleWithMixer(int in) {
    int keyed = seed ^ in;
    int acc = 335164706;
    int start = Integer.reverseBytes(keyed) ^ 0x13fa3522;
    int probe;
    // start ^ start is 0, so this branch runs only when keyed is 0, that is, when in equals seed.
    if ((start ^ start) == keyed) {
      acc = 335164706 + (keyed + in ^ keyed * in);
      probe = start ^ (Integer.reverseBytes(seed) ^ acc) - (keyed ^ keyed);
    } else {
      probe = start - (Integer.reverse(start) ^ 0x13fa3522);
    }
    int[] others = new int[4];
    int mix = probe - (seed * probe - keyed * in);
    int spread = keyed - acc + ((acc | mix) ^ acc & 0x1c5);
    int fold = spread - ((Integer.bitCount(spread) ^ spread) - (spread << (spread & 0x1f)));
    others[0] = Integer.reverse(in) ^ acc;
    others[1] = Integer.rotateLeft(fold, in & 0x1f);
    others[2] = fold ^ fold;
    others[3] = (fold | mix) ^ fold & 0x341;
    for (int other : others) {
      mix = (mix & 0x207 ^ (other | mix)) - (Integer.lowestOneBit(seed) ^ acc);
    }
    return Integer.rotateLeft(acc, 3) + mix ^ fold;
  }

  public int foldPair(int x, int y) {
    int keyed = y ^ x ^ seed;
    int mix = Integer.reverse(keyed) ^ 0x13fa3803;
    int acc = 335165443 - Integer.rotateLeft(mix, 3);
    // Masking with 3 gives 0..3, so the final branch covers both 2 and 3.
    int sel = Integer.rotateRight(acc, acc & 0x1f) & 3;
    if (sel == 0) {
      mix ^= ((acc | mix) ^ acc & 0x184) + ((seed | keyed) ^ keyed & 0xf2);
    } else if (sel == 1) {
      acc += acc ^ mix;
    } else {
      acc = Integer.rotateLeft(keyed, mix & 0x1f);
    }
    int spread = Integer.rotateRight(mix, x & 0x1f) ^ keyed;
    for (int round = 0; round < 3; round++) {
      if (mix + acc >= mix) {
        acc ^= (seed + mix) * 691 ^ spread << (acc & 0x1f);
      } else {
        acc -= Integer.rotateRight(mix, acc & 0x1f);
      }
    }
    int fold = spread + mix + Integer.rotateLeft(mix, spread & 0x1f);
    return Integer.rotateLeft(acc, 28) - mix ^ fold;
  }

  public int blendPair(int x, int y) {
    int mix = Integer.reverseBytes(y ^ x ^ seed) ^ 0x13fa3674;
    Integer.bitCount(335165044);
    int mask = (0x13fa3674 | x) ^ 0x220;
    int acc = 335165044 - (mix ^ mix);
    int product = acc * mask;
    int probe = mix - product ^ Integer.reverse(acc);
    // mask - mask is 0, so this branch runs exactly when x is zero or negative.
    if (mask - mask >= x) {
      acc = acc + (product - (Integer.reverse(seed) ^ mask)) - (mask + mask - x * probe);
    } else {
      probe ^= Integer.rotateLeft(probe, x & 0x1f) + (probe - probe);
    }
    int fold = mask + (((acc | seed) ^ acc & 0x1a2) - (Integer.bitCount(seed) ^ probe));
    return Integer.rotateLeft(acc, 6) ^ fold ^ probe;
  }

  /**
   * Reads the first 64 characters front to back. A null string is hashed as empty.
   */
  public int hashForward(String s, int key) {
    int keyed = key ^ seed;
    int acc = 335164584;
    int mix = Integer.reverseBytes(keyed) ^ 0x13fa34a8;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int cleared = acc ^ acc;
      mix = mix + (cleared - Integer.rotateLeft(mix, acc & 0x1f)) + acc + cleared;
      int diff = keyed - Integer.rotateLeft(mix, mix & 0x1f);
      keyed = diff ^ diff;
      for (int round = 0; round < 3; round++) {
        if (mix >>> (acc & 0x1f) < 29) {
          mix ^= keyed - ch;
        } else {
          acc ^= (mix | mix) ^ mix & 0x34b;
        }
      }
      for (int round = 0; round < 4; round++) {
        mix ^= (Integer.reverse(acc) ^ acc) + (keyed + mix);
      }
    }
    return Integer.rotateLeft(acc, 4) ^ keyed ^ mix;
  }

  /**
   * Counts at most 32 keys. A counted key is the trimmed key, or "" for null, followed by a hex
   * suffix from 0..31 ("0" to "1f"). Keys equal after trimming can therefore merge, and one key
   * can split across suffixes.
   */
  public Map<String, Integer> countKeysTagged(String[] keys) {
    int state = seed;
    int acc = 335165024;
    int mix = Integer.reverse(state) ^ 0x13fa3660;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String k = keys[i];
      int hash = k == null ? 0 : k.hashCode();
      int base = (state + mix) * 973;
      int probe = acc + (base * base + (acc >> (mix & 0x1f)));
      int shifted;
      if (((probe | base) ^ probe & 0x229) == 30) {
        base -= hash;
        mix ^= mix - probe ^ base;
        shifted = mix >> (probe & 0x1f);
      } else {
        shifted = base - probe;
      }
      int blend = base ^ shifted;
      int sel = Integer.rotateRight(probe, blend & 0x1f) & 3;
      int picked;
      if (sel == 0) {
        picked = probe - (probe + mix);
      } else if (sel == 1) {
        picked = (mix ^ hash) - Integer.rotateLeft(blend, probe & 0x1f);
      } else {
        picked = probe ^ blend + hash + (Integer.reverse(seed) ^ mix);
      }
      int fold = picked - mix * picked;
      state = blend ^ (fold >> (fold & 0x1f)) + (fold - mix);
      acc = fold ^ (hash + fold) * 665;
      String fp = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x1f);
      Integer cur = freq.get(fp);
      // A new fingerprint starts at 1. LinkedHashMap keeps fingerprints in first-seen order.
      freq.put(fp, (cur == null ? 1 : cur + 1));
    }
    return freq;
  }

  /**
   * sums[i] is the running total of the first i + 1 contributions. Addition wraps on long
   * overflow.
   */
  public long[] accumulateLongs(int[] arr) {
    int state = seed;
    int acc = 335164992;
    int mix = Integer.reverseBytes(state) ^ 0x13fa3640;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] sums = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      acc ^= (mix << (seed & 0x1f)) + (mix >> (seed & 0x1f));
      int probe = state - acc;
      for (int round = 3; round >= 0; round--) {
        if (mix - round >= round) {
          probe += acc - val + (mix - mix);
        } else {
          probe = (probe ^ round) + (acc ^ mix);
        }
      }
      state = probe - (mix + probe);
      // The long cast and unsigned mask are needed for the same reason as in foldLongs.
      total += ((long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
      sums[i] = total;
    }
    return sums;
  }

  /**
   * Same counting rule as countKeysTagged: trimmed key plus a suffix in "0".."1f", at most 32
   * keys.
   */
  public Map<String, Integer> countKeysSuffixed(String[] keys) {
    int state = seed;
    int acc = 335165110;
    int mix = Integer.reverseBytes(state) ^ 0x13fa36b6;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String k = keys[i];
      int hash = k == null ? 0 : k.hashCode();
      state = (state >>> (state & 0x1f)) + (acc - state);
      int base = acc + (acc ^ state ^ mix * state);
      int probe = base - (state - base ^ mix * hash);
      if (state >>> (state & 0x1f) == probe) {
        state ^= hash;
      } else {
        mix += mix >>> (mix & 0x1f);
      }
      acc = probe - (probe + mix) * 761;
      mix += Integer.highestOneBit(mix) ^ state ^ Integer.rotateLeft(mix, state & 0x1f);
      for (int j = 0; j < 2; j++) {
        acc = state - acc;
      }
      String fp = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x1f);
      Integer cur = freq.get(fp);
      freq.put(fp, (cur == null ? 1 : cur + 1));
    }
    return freq;
  }

  /**
   * The result has min(length, 32) entries. Element i depends on all earlier elements through
   * state, acc and mix.
   */
  public int[] transformInts(int[] arr) {
    int state = seed;
    int acc = 335164871;
    int mix = Integer.reverse(state) ^ 0x13fa35c7;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int probe = (state ^ acc) - (acc ^ Integer.reverse(arr[i]));
      int square = probe * probe;
      state = probe + (square >>> (seed & 0x1f));
      for (int j = 0; j < 4; j++) {
        state -= Integer.rotateRight(mix, seed & 0x1f) - (state - square);
        mix -= (Integer.reverseBytes(state) ^ mix) - (Integer.reverseBytes(mix) ^ state);
      }
      acc = square + (((mix | seed) ^ mix & 0xa1) - (state + state));
      mix ^= Integer.rotateLeft(mix, seed & 0x1f) ^ (Integer.highestOneBit(state) ^ acc);
      out[i] = Integer.rotateLeft(acc, 17) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Consumes the first 64 characters from the last to the first.
   */
  public int hashBackward(String s, int key) {
    int keyed = key ^ seed;
    int acc = 335165053;
    int mix = Integer.reverse(keyed) ^ 0x13fa367d;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      mix = mix - (mix + acc + (mix + ch)) ^ (keyed >> (acc & 0x1f)) + ((acc | acc) ^ acc & 0x3c6);
      acc -= (acc + mix) * 823 ^ (Integer.highestOneBit(acc) ^ mix);
      int sel = mix - ch & 3;
      if (sel == 0) {
        mix ^= mix << (seed & 0x1f);
      } else if (sel == 1) {
        keyed ^= acc >> (mix & 0x1f) ^ Integer.rotateLeft(mix, keyed & 0x1f);
      } else if (sel == 2) {
        mix ^= keyed + acc - ((ch | acc) ^ acc & 0x20);
      } else {
        mix -= (acc << (ch & 0x1f)) + (mix + mix);
      }
    }
    return Integer.rotateLeft(acc, 24) + mix ^ keyed;
  }

  /**
   * The output length equals min(length, 64), built from the input read backwards. Each output
   * char is a masked value 0..63 plus 32, so it lies in ' ' (32) through '_' (95).
   */
  public String scrambleString(String s) {
    int acc = 335165425;
    int mix = Integer.reverseBytes(seed) ^ 0x13fa37f1;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int base = (acc << (seed & 0x1f)) - (acc + ch) * 241;
      for (int r = 0; r < 2; r++) {
        mix = ((mix | acc) ^ acc & 0x217) - (acc + base) * 501;
      }
      int probe = base - (mix - mix);
      int blend = mix + (((mix | seed) ^ mix & 0x2b6) - (acc + seed));
      mix = blend + (blend + seed) * 45;
      acc = ch * mix ^ seed * probe;
      sb.append((char) (((Integer.rotateLeft(acc, 8) ^ probe ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Length is clamped to 0..64, so a negative len gives an empty list. The seed mixes in the
   * unclamped len, so len 64 and len 70 both give 64 values that differ.
   */
  public List<Long> hashSequence(int len) {
    int keyed = seed ^ len;
    int acc = 335164496;
    int mix = Integer.reverseBytes(keyed) ^ 0x13fa3450;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      // On the last step n - 1 - i is 0, and highestOneBit(0) is 0.
      mix -= Integer.highestOneBit(n - 1 - i) ^ acc;
      int sel = (seed ^ acc) & 3;
      if (sel == 0) {
        acc ^= mix ^ acc;
      } else if (sel == 1) {
        keyed += (acc | mix) ^ acc & 0x385;
      } else {
        mix = keyed + acc - (Integer.lowestOneBit(keyed) ^ keyed);
      }
      keyed = acc + (mix + acc) * 101 + mix - (keyed + mix) * 9;
      acc = seed + mix + (keyed >>> (mix & 0x1f));
      // The high word is the mixed value, the low word is acc read unsigned.
      out.add(((long) (Integer.rotateLeft(acc, 8) + mix ^ keyed) << 32) ^ (acc & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Same counting rule as the other countKeys methods: trimmed key, or "" for null, plus a suffix
   * "0".."1f".
   */
  public Map<String, Integer> countKeysFlagged(String[] keys) {
    int state = seed;
    int acc = 335164608;
    int mix = Integer.reverse(state) ^ 0x13fa34c0;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String k = keys[i];
      int hash = (k != null) ? k.hashCode() : 0;
      int twice = acc + acc;
      int probe = mix - (twice + (mix + seed));
      state += probe - seed - (hash ^ state);
      acc -= ((state | probe) ^ state & 0xfe) - (acc - probe);
      mix = probe + (state ^ seed);
      for (int round = 0; round < 4; round++) {
        int shift = state & 0x1f;
        if (Integer.rotateRight(state, shift) <= acc) {
          state = ((seed | state) ^ state & 0x389) - (state + acc);
        } else {
          mix += Integer.rotateLeft(acc, shift);
        }
      }
      String fp = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x1F);
      Integer cur = freq.get(fp);
      freq.put(fp, (cur == null ? 1 : cur + 1));
    }
    return freq;
  }

  /**
   * The prefix and hex suffix go on the key. The value is only passed through String.valueOf.
   * Colliding new keys keep the last value.
   */
  public Map<String, String> prefixValues(Map<String, String> kv, String pref) {
    int state = seed;
    int acc = 335165475;
    int mix = Integer.bitCount(state) ^ 0x13fa3823;
    Map<String, String> out = new LinkedHashMap<>();
    if (kv == null) return out;
    if (pref == null) pref = "";
    for (Map.Entry<String, String> e : kv.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      state -= (mix ^ acc) - (acc >>> (seed & 0x1f));
      for (int round = 0; round < 4; round++) {
        mix ^= acc >>> (seed & 0x1f);
        state = Integer.lowestOneBit(mix) ^ acc;
      }
      int turned = Integer.reverse(hash) ^ state;
      int probe = mix - seed ^ turned;
      acc = acc & 0x223 ^ (acc | hash) ^ (Integer.reverse(probe) ^ probe);
      mix = probe ^ ((hash | state) ^ state & 0x155);
      out.put(
          pref + k + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ state ^ mix),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Pieces are never empty. Joined in order, they give the first 64 characters in reverse, because
   * characters are appended as they are read from the end. Empty or null input gives an empty
   * list.
   */
  public List<String> splitOnBits(String s) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x13fa3678;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int probe = acc + (acc - 335165048 ^ state >> 24);
      int shift = probe & 0x1f;
      state += 335165048 - probe ^ state << shift;
      acc = probe ^ state >> shift;
      if ((acc + 335165048) * 317 <= 0) {
        acc ^= ((state | seed) ^ state & 0x359) - seed * acc;
      } else {
        state -= Integer.rotateLeft(state, state & 0x1f) + Integer.rotateRight(state, acc & 0x1f);
      }
      for (int j = 0; j < 4; j++) {
        state -= acc >>> (seed & 0x1f);
      }
      sb.append(ch);
      if (((Integer.rotateLeft(335165048, 7) + acc ^ state) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the trailing piece when the last character did not close one.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  public int mixTriple(int x, int y) {
    int keyed = y ^ x ^ seed;
    int mix = Integer.bitCount(keyed) ^ 0x13fa36c4;
    for (int round = 3; round >= 0; round--) {
      if (mix * 335165124 > round) {
        mix -= (Integer.highestOneBit(keyed) ^ mix) + (keyed << 4);
      }
    }
    int base = mix ^ (mix - seed ^ 0x13fa3400);
    int acc = 335165124 - base * 335165124;
    int spread = base + (base * x ^ base + base);
    for (int round = 0; round < 2; round++) {
      acc += keyed * keyed ^ keyed + spread;
      spread ^= spread ^ keyed;
    }
    return x + keyed - (spread + keyed) ^ (keyed ^ Integer.rotateLeft(acc, 15));
  }

  /**
   * Joined in order, the pieces rebuild the first 64 characters as given. An empty or null input
   * gives a zero-length array.
   */
  public String[] splitWords(String s) {
    int state = seed;
    int acc = 335165291;
    int mix = Integer.reverse(state) ^ 0x13fa376b;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int twice = mix + mix;
      state += (state + mix) * 15 + twice;
      if (((mix | mix) ^ mix & 0x2d2) < mix) {
        acc -= (Integer.bitCount(state) ^ mix) - seed * acc;
      } else {
        state += state * acc ^ state - acc;
      }
      acc = (acc & 0x23 ^ (acc | ch)) - mix * mix ^ twice * 439;
      int sel = mix * state & 3;
      if (sel == 0) {
        mix = (mix + seed) * 443 ^ Integer.rotateRight(acc, seed & 0x1f);
      } else if (sel == 1) {
        mix ^= twice * 789;
      } else if (sel == 2) {
        acc ^= (state ^ ch) - (state >>> (state & 0x1f));
      } else {
        state += (mix | ch) ^ mix & 0x128 ^ (state ^ state);
      }
      sb.append(ch);
      if (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Same contract as splitWords, returned as a list. A piece ends after a character whenever the
   * low bit of the mixed value is 0.
   */
  public List<String> splitAlt(String s) {
    int state = seed;
    int acc = 335165138;
    int mix = Integer.reverseBytes(state) ^ 0x13fa36d2;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int j = 0; j < 3; j++) {
        state += (state | state) ^ state & 0x297;
        acc ^= mix - seed;
      }
      mix = (mix ^ (state ^ state)) * acc;
      state += Integer.rotateRight(acc, ch & 0x1f) + (seed + mix) * 363;
      sb.append(ch);
      if (((Integer.rotateLeft(acc, 6) - mix ^ state) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Returns min(length, 32) bytes, and an empty array for null.
   */
  public byte[] transformBytes(byte[] in, int key) {
    int keyed = key ^ seed;
    int acc = 335165455;
    int mix = Integer.reverseBytes(keyed) ^ 0x13fa380f;
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte val = in[i];
      // val is sign-extended to int before reverseBytes, so a negative byte fills the upper bits
      // with ones.
      mix += keyed * mix - (Integer.reverseBytes(val) ^ keyed);
      int probe = acc + (Integer.reverseBytes(acc) ^ mix ^ Integer.rotateLeft(acc, mix & 0x1f));
      keyed ^= mix - mix - (keyed ^ mix);
      acc = probe ^ ((probe | keyed) ^ probe & 0x223);
      for (int round = 0; round < 3; round++) {
        keyed -= Integer.rotateLeft(mix, val & 0x1f);
        acc ^= keyed * mix + (acc ^ keyed);
      }
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 21) + mix ^ keyed);
    }
    return out;
  }
}
