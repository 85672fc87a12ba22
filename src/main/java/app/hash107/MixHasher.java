/*
 * Computes deterministic, seeded mixes of ints, longs, doubles, bytes, strings, string arrays and
 * int matrices. The outputs take the form of single digests, per-element arrays, running 64-bit
 * accumulations, histograms, keyed groups, token splits or index searches. Each method is a
 * standalone pass. It reads the public seed field, keeps its mixing state only in locals, and
 * writes neither seed nor its inputs, so the same seed and arguments always give the same result.
 * Every method that takes an array or string treats null as empty and truncates its input to the
 * first 32 elements, the first 16 rows and 16 columns of a matrix, or the first 64 characters.
 * mixValue also depends on MixHasher3.rotateMix, so its results follow that method as well.
 */
package app.hash107;

import app.hash105.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over ints, longs, doubles, bytes and strings. Array inputs are capped at
 * 32 elements (16 per dimension for matrices) and strings at 64 characters.
 */
public final class MixHasher {
  /**
   * Read by every method and written by none. Assigning a new value changes every later result,
   * while the same seed reproduces the same outputs.
   */
  public int seed = 508680;
  public final long baseKey;

  public MixHasher() {
    baseKey = 829512103L;
  }

  /**
   * Returns the index of the last position whose derived state word equals target2, or -1 when
   * nothing matches. The state starts from seed ^ target2 and is advanced once per position.
   */
  public int findIndex(int[] values, int target2) {
    int mix = seed ^ target2;
    int aux = Integer.bitCount(mix) ^ 0x317159D7;
    int state = 829512151;
    int idx = -1;
    // A 40-element array only examines indices 0..31. A null array gives len 0, so the loop is
    // skipped and the result is -1.
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t = 2;
      do {
        // The do-while body runs exactly twice: t goes from 2 to 1 and repeats, then to 0 and
        // stops.
        state = aux + aux - (state + aux);
        aux = Integer.lowestOneBit(state) ^ mix;
      } while (--t > 0);
      int sum = mix + state;
      Integer.reverseBytes(v);
      for (int x = 0; x < 2; x++) {
        aux = ((aux | sum) ^ sum & 63) + seed * aux;
      }
      Integer.bitCount(aux);
      aux = state ^ sum;
      mix = sum - (sum + aux);
      // idx is overwritten on every match and the loop never breaks early. With matches at
      // positions 3 and 7, the result is 7.
      if ((Integer.rotateLeft(state, 28) + aux ^ mix) == target2) idx = i;
    }
    return idx;
  }

  /**
   * Builds a prefix array in which ps[i] is the running 64-bit sum z after folding element i. Each
   * entry therefore depends on every earlier element, and ps has the capped length (0 for null).
   */
  public long[] cumulativeHashes(int[] nums) {
    int mix = seed;
    int r = Integer.reverseBytes(mix) ^ 0x31715A69;
    int a = 829512297;
    int len = (nums == null) ? 0 : Math.min(nums.length, 32);
    long[] ps = new long[len];
    long z = 0L;
    for (int i = 0; i < len; i++) {
      int v = nums[i];
      int tB = a + (a + mix);
      int rot = Integer.rotateRight(r, seed & 31);
      // The low two bits of rot pick one of four updates. Because r changes with each element,
      // consecutive elements may take different branches.
      switch (rot & 3) {
        case 0:
          mix -= (r + v) * 723;
          break;
        case 1:
          r -= (tB ^ r) - (mix >>> (v & 31));
          break;
        case 2:
          r -= r + mix;
          break;
        case 3:
          tB -= r + v + seed * tB;
          break;
        default:
          r ^= tB - tB - (mix - mix);
          break;
      }
      for (int loop = 0; loop < 3; loop++) {
        if ((tB & 677 ^ (tB | tB)) <= loop) {
          mix = (r + r) * 53;
        } else {
          tB += seed * r;
        }
      }
      // Masking v with 31 keeps the shift in 0..31. For example, v = 35 shifts by 3.
      r = tB >>> (v & 31);
      a = tB - (v + mix);
      // Each step packs the mixed int into the high 32 bits and a's bits into the low 32 bits.
      // Masking a stops sign extension: a = -1 contributes 0x00000000FFFFFFFF rather than all
      // ones, so it cannot disturb the high half. The sum z wraps modulo 2^64.
      z += (long) (Integer.rotateLeft(a, 29) + r ^ mix) << 32 ^ a & 0xFFFFFFFFL;
      ps[i] = z;
    }
    return ps;
  }

  /**
   * Folds up to 64 chars of s, together with salt and seed, into one int. A null string and an
   * empty string skip the loop and return the value derived from the initial acc, tmp and res
   * alone.
   */
  public int hashString(String s, int salt) {
    int acc = salt ^ seed;
    int tmp = Integer.reverse(acc) ^ 0x31715a12;
    int res = 829512210;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    int i = 0;
    while (i < n) {
      char ch = str.charAt(i);
      int diff = acc - ch;
      // Java precedence groups this as res ^ ((diff * tmp) - (tmp ^ (tmp & 0xe8))), so the xor is
      // applied last.
      int x = res ^ diff * tmp - ((tmp | tmp) ^ tmp & 0xe8);
      acc = diff ^ (diff + tmp) * 17;
      // The comparison is signed. Any negative combination takes this branch, as do small
      // non-negative ones up to 20.
      if (((acc | tmp) ^ (acc & 360)) <= 20) {
        int t0 = seed * x - (acc << (acc & 31));
        tmp = t0 - (x - t0);
      } else {
        x -= acc ^ x;
      }
      // The rotation distance comes from the char's low five bits. For example, 'a' (97) rotates
      // by 1 and 'A' (65) rotates by 1 as well.
      int r = Integer.rotateLeft(x, ch & 31);
      int both = tmp | acc;
      res = (x + (r - (tmp & 243 ^ both))) * tmp + (acc & 0x29d ^ both);
      i++;
    }
    // Evaluates as (rotateLeft(res, 16) + tmp) ^ acc, since + binds tighter than ^.
    return Integer.rotateLeft(res, 16) + tmp ^ acc;
  }

  /**
   * Walks nums from last to first and assigns each element a key in 0..8 from the evolving state.
   * It stores v ^ a rather than v. The TreeMap returns keys in ascending order and only contains
   * keys that received an element, so null or empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
    int mix = seed;
    int acc = 829512111;
    int a = Integer.reverse(mix) ^ 0x317159AF;
    int len = (nums == null) ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      // Reading from the end means each bucket's list follows reverse input order.
      int v = nums[len - 1 - i];
      int c = acc ^ a << (a & 31);
      for (int h2 = 0; h2 < 3; h2++) {
        a = a + (a + v + (mix >> (a & 31))) ^ (mix >> (mix & 31)) - ((c | c) ^ (c & 596));
      }
      for (int r = 3; r >= 0; --r) {
        if ((Integer.reverse(r) ^ mix) == 17) {
          mix -= (c + c) * 897;
        } else {
          c = mix * a;
        }
      }
      int t = a + (a ^ v);
      acc = c - (c >>> (t & 31) ^ mix + seed);
      mix ^= (mix | mix) ^ mix & 0x37e;
      a = t - (acc ^ seed);
      // The mask clears the sign bit so the remainder lies in 0..8. For example, a mixed value of
      // -1 becomes 2147483647, and 2147483647 % 9 = 1.
      int key = ((Integer.rotateLeft(acc, 21) + a ^ mix) & 0x7FFFFFFF) % 9;
      List<Integer> bucket = buckets.get(key);
      // A bucket's list is created the first time its key appears, and later elements with the
      // same key append to it.
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      // a is the value after this element's update, so recovering v requires replaying the same
      // state sequence.
      bucket.add(v ^ a);
    }
    return buckets;
  }

  /**
   * Like cumulativeHashes, but each packed 64-bit step is subtracted from tot, so res[i] holds the
   * negated running sum through element i. The state a, b and mix carries across elements.
   */
  public long[] runningChecksums(int[] nums) {
    int mix = seed;
    int a = Integer.bitCount(mix) ^ 0x31715B70;
    int b = 829512560;
    int len = (nums == null) ? 0 : Math.min(nums.length, 32);
    long[] res = new long[len];
    long tot = 0L;
    for (int i = 0; i < len; i++) {
      int v = nums[i];
      int aux1 = mix ^ ((mix | a) ^ (mix & 407));
      int acc1 = aux1 + ((a + aux1) * 257 - seed * aux1);
      int mix2 = acc1 ^ (a ^ acc1);
      a = Integer.reverseBytes(a) ^ b ^ (Integer.lowestOneBit(mix2) ^ mix2);
      // The body runs once with j = 0. The test t == j is therefore equivalent to mix2 == 0.
      for (int j = 0; j < 1; j++) {
        int t = mix2 ^ j;
        if (t == j) {
          b -= (seed + mix2) * 423 ^ mix2 + v;
        } else {
          mix2 -= t;
        }
      }
      // pool is rebuilt for each element from the freshly updated a and mix, and then folded into
      // a over three steps.
      int[] pool = new int[3];
      mix = mix2 ^ a * mix2 - (Integer.bitCount(mix2) ^ b);
      pool[0] = seed ^ a;
      pool[1] = mix + v;
      pool[2] = Integer.rotateLeft(a, v & 31);
      for (int k = 0; k < 3; k++) {
        a += (pool[k] + a) * 255;
      }
      // The high half is rotateLeft(b, 8) + a ^ mix, and the low half is b's 32 bits. Masking
      // keeps a negative b from setting the high bits.
      tot -= (long) (Integer.rotateLeft(b, 8) + a ^ mix) << 32 ^ b & 0xFFFFFFFFL;
      res[i] = tot;
    }
    return res;
  }

  /**
   * First derives one mixed int per input element, then sorts those derived values with selection
   * sort, ascending by default and descending when desc is true. The result is a new array, and
   * nums is not modified.
   */
  public int[] selectionSortInts(int[] nums, boolean desc) {
    int mix = seed;
    int mix2 = 829512986;
    int hash = Integer.reverse(mix) ^ 0x31715D1A;
    int len = (nums == null) ? 0 : Math.min(nums.length, 32);
    int[] arr = new int[len];
    for (int i = 0; i < len; i++) {
      int v = nums[i];
      hash += Integer.rotateRight(mix2, hash & 31);
      int a0;
      // Rotation preserves the bit pattern, but the signed comparison against mix2 depends on v's
      // low five bits. Different elements can therefore take different branches.
      if (Integer.rotateRight(mix2, v & 31) <= mix2) {
        a0 = mix ^ ((mix + mix) * 841 ^ ((mix2 | seed) ^ mix2 & 0x2bb));
        mix2 ^= hash >>> (seed & 31);
      } else {
        a0 = mix + (hash + hash - (mix - v));
      }
      int base = (a0 ^ Integer.reverse(a0)) + (Integer.bitCount(v) ^ mix2);
      int folded = base - ((base + hash) * 689 ^ base * hash);
      for (int k = 1; k >= 0; --k) {
        hash -= mix2 ^ v;
        folded = Integer.rotateRight(hash, k & 31) - (seed + mix2);
      }
      mix = folded - (hash - seed);
      arr[i] = Integer.rotateLeft(mix2, 21) ^ mix ^ hash;
    }
    // Each pass finds the largest remaining value (descending) or the smallest remaining value
    // (ascending) and swaps it into position i. For example, [3, 1, 2] ascending becomes [1, 3, 2]
    // and then [1, 2, 3].
    if (desc) {
      for (int i = 0; i < len; i++) {
        int best = i;
        for (int j = i + 1; j < len; j++) {
          // The strict comparison keeps the first occurrence among equal values as best, so a tie
          // causes no swap.
          if (arr[j] > arr[best]) best = j;
        }
        int tmp = arr[i];
        arr[i] = arr[best];
        arr[best] = tmp;
      }
    } else {
      for (int i = 0; i < len; i++) {
        int best = i;
        for (int j = i + 1; j < len; j++) {
          if (arr[j] < arr[best]) best = j;
        }
        int tmp = arr[i];
        arr[i] = arr[best];
        arr[best] = tmp;
      }
    }
    return arr;
  }

  /**
   * Maps each element to one int. aux carries over between elements, so out[i] depends on every
   * earlier input as well as on v.
   */
  public int[] mixInts(int[] nums) {
    int mix = seed;
    int aux = 0x317159DC ^ Integer.reverse(mix);
    int len = (nums == null) ? 0 : Math.min(nums.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = nums[i];
      int tmp = (aux + aux) * 991;
      // Each pass overwrites mix, so the loop leaves mix equal to aux * 2 (its j = 2 pass).
      for (int j = 0; j < 3; j++) {
        mix = aux * j;
      }
      aux = aux * aux - aux * v;
      int t = mix - (tmp - seed);
      // t >> (t & 31) is an arithmetic shift, so a negative t shifts in ones.
      mix = t - ((aux + aux) * 965 + (t >> (t & 31)));
      out[i] =
          Integer.rotateLeft(tmp + (((aux | t) ^ (aux & 524)) - ((seed | t) ^ (t & 936))), 17)
              ^ mix
              ^ aux;
    }
    return out;
  }

  /**
   * Produces running 64-bit digests: each element's packed step is subtracted from acc, and out[i]
   * is acc after element i. mix0, aux and seed0 thread through all elements.
   */
  public long[] rollingDigests(int[] vals) {
    int mix0 = seed;
    int aux = Integer.reverse(mix0) ^ 0x31715B25;
    int seed0 = 829512485;
    int len = (vals == null) ? 0 : Math.min(vals.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = vals[i];
      // The two-entry pool is rebuilt from the current seed0 and mix0, and both entries are folded
      // into mix0 in order.
      int[] pool = {Integer.reverse(seed0) ^ seed0, mix0 >>> (seed0 & 31)};
      for (int k = 0; k < 2; k++) {
        int p = pool[k];
        mix0 += mix0 - p - (p + aux) * 411;
      }
      int s = Integer.highestOneBit(mix0) ^ seed0;
      int t = mix0 - seed ^ s;
      int u = (seed0 | t) ^ (seed0 & 949);
      // This loop runs once (k = 1). It folds v's low five bits into u as a rotation of t.
      for (int k = 1; k > 0; --k) {
        u ^= Integer.rotateLeft(t, v & 31);
        seed0 ^= (seed + u) * 537;
      }
      aux = Integer.rotateLeft(t, u & 31);
      mix0 = u + ((aux >>> (seed & 31)) - (aux >>> (seed0 & 31)));
      // The high half comes from rotateLeft(seed0, 23) + aux ^ mix0, and the low half is seed0's
      // 32 bits masked against sign extension.
      acc -= (long) (Integer.rotateLeft(seed0, 23) + aux ^ mix0) << 32 ^ seed0 & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Groups elements in input order by a key in 0..8 and stores v ^ aux for each. Only keys that
   * received elements appear, in ascending order because the map is a TreeMap.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int mix = seed;
    int aux = Integer.reverseBytes(mix) ^ 0x31715CF7;
    int seed0 = 829512951;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int lx = aux - ((mix ^ seed0) + (Integer.bitCount(seed) ^ aux));
      aux = (lx + seed) * 267 ^ mix * v;
      int t = seed0 - (seed0 + seed + (mix + seed0) * 145);
      seed0 = t - (t ^ seed);
      // The signed comparison sends every negative combination and small values up to 11 to the
      // first branch.
      if ((Integer.reverse(v) ^ aux) <= 11) {
        aux ^= mix ^ v;
        mix -= seed0 * seed0 + (seed0 - aux);
      } else {
        int s1 = seed0 & 31;
        mix -= (seed0 << s1) + Integer.rotateRight(mix, s1);
      }
      // The sign bit is masked before % 9, so bid is never negative.
      int bid = ((Integer.rotateLeft(seed0, 26) + aux ^ mix) & 0x7FFFFFFF) % 9;
      List<Integer> lst = groups.get(bid);
      if (lst == null) {
        lst = new ArrayList<>();
        groups.put(bid, lst);
      }
      lst.add(v ^ aux);
    }
    return groups;
  }

  /**
   * Counts up to 64 chars into six buckets. Each char adds (aux & 3) + 1, which is between 1 and
   * 4, so a 5-char string produces totals between 5 and 20 across the buckets.
   */
  public int[] charHistogram(String text) {
    int aux = Integer.reverseBytes(seed) ^ 0x31715A25;
    int seed0 = 829512229;
    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[6];
    for (int i = 0; i < len; i++) {
      int[] pool = new int[3];
      char ch = s.charAt(i);
      // mix is reset to seed for every char, so only seed0 carries state from char to char in this
      // method.
      int mix = seed;
      int seedX = (seed0 | mix) ^ (seed0 & 309);
      int sh = aux & 31;
      int seedY = seedX + ((mix ^ aux) + (seedX >>> sh));
      // The char enters through the rotation distance: ch & 31 rotates aux, and that result is
      // xored into seed0.
      seed0 ^= Integer.rotateLeft(aux, ch & 31);
      int x0 = seedY - ((aux + seedY) * 907 + ((seed0 | seed0) ^ (seed0 & 657)));
      pool[0] = x0 ^ x0;
      pool[1] = seed0 >>> sh;
      pool[2] = (seed0 | x0) ^ (seed0 & 988);
      for (int j = 0; j < 3; j++) {
        int p = pool[j];
        seed0 ^= aux + p - (x0 >>> (p & 31));
      }
      // Masking the sign before % 6 keeps idx in 0..5.
      int idx = ((Integer.rotateLeft(seed0, 25) + aux ^ x0) & 0x7FFFFFFF) % 6;
      buckets[idx] = buckets[idx] + (aux & 3) + 1;
    }
    return buckets;
  }

  /**
   * Reduces up to 64 chars, salt and seed to one int. mix, aux and seed0 all carry across
   * characters.
   */
  public int hashStringWithSeed(String s, int salt) {
    int mix = salt ^ seed;
    int aux = Integer.reverse(mix) ^ 0x31715D4A;
    int seed0 = 829513034;
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    for (int i = 0; i < len; i++) {
      // Evaluates as seed0 += ((mix - ch) ^ (aux * aux)), because - binds tighter than ^.
      seed0 += mix - str.charAt(i) ^ aux * aux;
      for (int j = 0; j < 3; j++) {
        if ((seed0 ^ seed0) == 6) {
          mix -= (seed0 + aux) * 437;
        } else {
          mix ^= (seed0 | aux) ^ (seed0 & 988) ^ mix + seed0;
        }
      }
      // aux is advanced without reference to the character. Input dependence flows in only through
      // seed0 and mix.
      aux -= (seed + aux) * 973;
      mix += seed0 + seed0 - (aux ^ aux);
    }
    // Evaluates as (rotateLeft(seed0, 20) - aux) ^ mix.
    return Integer.rotateLeft(seed0, 20) - aux ^ mix;
  }

  /**
   * Maps each element to one int. seed0, aux and mix carry between elements, and v enters only
   * through Integer.highestOneBit(v).
   */
  public int[] scrambleInts(int[] vals) {
    int mix = seed;
    int aux = Integer.bitCount(mix) ^ 0x31715B0D;
    int seed0 = 829512461;
    int len = (vals == null) ? 0 : Math.min(vals.length, 32);
    int[] cipher = new int[len];
    for (int i = 0; i < len; i++) {
      int v = vals[i];
      int t = seed0 + (aux + aux) * 847;
      for (int j = 0; j < 3; j++) {
        aux = seed + t;
      }
      int u = t + Integer.rotateRight(mix, t & 31);
      for (int k = 3; k > 0; --k) {
        // mix -= mix + mix negates mix, so the three passes alternate its sign (for example 5,
        // then -5, then 5, then -5), and aux absorbs each signed value.
        mix -= mix + mix;
        aux += (Integer.reverse(seed) ^ mix) + ((seed | u) ^ (u & 351));
      }
      int w = u + (u + u ^ ((mix | u) ^ (mix & 777)));
      // Only v's highest set bit is used. For example, 5 and 7 both give 4.
      seed0 = w - (Integer.highestOneBit(v) ^ aux ^ mix - w);
      aux += aux + aux;
      cipher[i] = Integer.rotateLeft(seed0, 28) - aux ^ mix;
    }
    return cipher;
  }

  /**
   * Folds each element into one int, with mix, aux and seed0 chaining from element to element.
   */
  public int[] foldInts(int[] data) {
    int mix = seed;
    int aux = Integer.reverseBytes(mix) ^ 0x31715C53;
    int seed0 = 829512787;
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = data[i];
      for (int d = 2; d > 0; --d) {
        // mix += aux - mix leaves mix equal to aux under wrapping arithmetic. Each element
        // therefore restarts mix from the previous aux.
        mix += aux - mix;
        seed0 += seed0 ^ seed0;
      }
      aux += (aux + mix) * 175 ^ ((mix | v) ^ (mix & 581));
      seed0 ^= seed0 - mix;
      // v is multiplied by the updated seed0, so v = 0 only adds the second term.
      mix += v * seed0 + ((seed0 | seed0) ^ seed0 & 0x12d);
      out[i] = Integer.rotateLeft(seed0, 18) + aux ^ mix;
    }
    return out;
  }

  /**
   * Returns a string with one output char per input char (capped at 64). Each output char lies in
   * 32..95, that is from space to underscore.
   */
  public String scrambleText(String text) {
    int mix = seed;
    int seed0 = Integer.reverseBytes(mix) ^ 0x31715BFF;
    int aux = 829512703;
    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      // Compares a rotation of seed0 by seed's low five bits with mix. The first branch runs only
      // on an exact match.
      if (Integer.rotateRight(seed0, seed & 31) == mix) {
        int sh = aux & 31;
        seed0 ^= seed0 >> sh ^ Integer.rotateLeft(mix, sh);
        aux += Integer.lowestOneBit(aux) ^ seed0;
      } else {
        mix += (seed + aux) * 87 + (mix >>> (seed0 & 31));
      }
      int sum = seed0 + mix;
      aux -= Integer.bitCount(seed0) ^ seed0 ^ sum;
      int d = seed0 - (sum + (aux >>> (seed0 & 31)));
      int rot = Integer.rotateRight(d, d & 31);
      // The char enters only here, through its lowest set bit, and again below through ch ^ mix.
      int mixed = d ^ Integer.lowestOneBit(ch) ^ rot;
      mix += Integer.rotateLeft(aux, mix & 31);
      seed0 = mixed - ((ch ^ mix) - Integer.rotateRight(mixed, mixed & 31));
      // The low six bits are offset by 32. For example, masked 33 becomes 65, which is 'A'.
      sb.append((char) (((Integer.rotateLeft(aux, 28) - seed0 ^ mix) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Derives one int per element, then sorts the derived values with insertion sort in a new array.
   * The input is not modified.
   */
  public int[] insertionSortInts(int[] data, boolean desc) {
    int mix = seed;
    int aux = Integer.bitCount(mix) ^ 0x31715D11;
    int seed0 = 829512977;
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    int[] work = new int[len];
    for (int i = 0; i < len; i++) {
      int v = data[i];
      int r = 4;
      // The do-while body runs four times: r goes 4, 3, 2, 1 and stops at 0.
      do {
        aux -= Integer.bitCount(seed) ^ aux;
        seed0 += aux >> (aux & 31);
      } while (--r > 0);
      int t = aux ^ aux + seed - seed0 * mix;
      if (Integer.rotateLeft(t, seed & 31) <= t) {
        mix ^= (mix + t) * 741 + (t + t) * 897;
        seed0 ^= mix - v;
      } else {
        seed0 += (Integer.reverse(mix) ^ t) + mix * t;
      }
      int x = mix - (t - seed0 ^ (Integer.reverse(t) ^ mix));
      mix = x - ((x | t) ^ (x & 330));
      int y = t - (seed0 << (seed0 & 31));
      aux = y ^ (Integer.lowestOneBit(y) ^ mix);
      work[i] = Integer.rotateLeft(seed0, 3) + aux ^ mix;
    }
    // Equal keys stop the shift because the comparison is strict, so the sort is stable. For
    // example, descending [2, 5, 5] becomes [5, 2, 5] and then [5, 5, 2].
    for (int i = 1; i < len; i++) {
      int key = work[i];
      int j = i - 1;
      while (j >= 0) {
        boolean cond = desc ? (work[j] < key) : (work[j] > key);
        if (!cond) break;
        work[j + 1] = work[j];
        j--;
      }
      work[j + 1] = key;
    }
    return work;
  }

  /**
   * Splits up to 64 chars into consecutive tokens in input order. Concatenating the tokens
   * reproduces the processed prefix, and no token is empty, because a cut only happens after a
   * char has been appended.
   */
  public String[] splitTokens(String text) {
    int seed0 = seed;
    int aux = Integer.reverseBytes(seed0) ^ 0x31715D82;
    int t0 = 829513090;
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      int sh = ch & 31;
      int nt1 =
          seed0
              - Integer.rotateRight(aux, sh)
              - ((Integer.reverse(t0) ^ t0) - (Integer.lowestOneBit(aux) ^ aux));
      // This is (aux * nt1) & 3, since * binds tighter than &, which gives a two-bit branch
      // selector.
      switch (aux * nt1 & 3) {
        case 0:
          nt1 -= ((t0 | nt1) ^ (t0 & 157)) + Integer.rotateLeft(t0, sh);
          break;
        case 1:
          t0 -= nt1 << (aux & 31);
          break;
        case 2:
          t0 ^= nt1 << (seed & 31);
          break;
        default:
          aux ^= seed * aux;
          break;
      }
      int x = nt1 ^ aux;
      int y = x - (((t0 | x) ^ (t0 & 730)) + (x + aux));
      // The arithmetic shift of a positive aux never exceeds aux. A negative aux takes the first
      // branch only when the shift makes it larger.
      if ((aux >> (t0 & 31)) < aux) {
        seed0 = Integer.rotateRight(y, aux & 31) - (Integer.highestOneBit(seed) ^ t0);
        aux -= t0 - t0 + ((seed0 | ch) ^ (seed0 & 212));
      } else {
        seed0 = y ^ (aux >>> (aux & 31)) - (aux ^ t0);
      }
      buf.append(ch);
      // A token ends after this char whenever bit 2 of the mixed word is clear.
      if (((Integer.rotateLeft(t0, 30) - aux ^ seed0) & 4) == 0) {
        tokens.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // Any chars left after the last cut become the final token. Empty or null input therefore
    // yields an empty array.
    if (buf.length() > 0) tokens.add(buf.toString());
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Runs Euclid's algorithm on |a| and |b|, each offset by one byte of mixed state plus one, then
   * xors the result with further mixed state. The return value is therefore not the plain greatest
   * common divisor of a and b.
   */
  public long gcd(int a, int b) {
    int c = a ^ b ^ seed;
    int r = Integer.reverse(c) ^ 0x31715BC6;
    int d = c + c ^ (Integer.reverse(seed) ^ 0x31715BC6);
    int e = (r * r != 1) ? r ^ (d ^ 0x31715BC6) : r - (Integer.reverseBytes(d) ^ d);
    int f = 829512646 + a;
    int g = e - ((0x31715BC6 ^ a) + f * 113);
    int h;
    if (d + 829512646 > 2) {
      d -= seed ^ 0x31715BC6;
      h = g - (((0x31715BC6 | g) ^ 0x102) - (829512646 + g) * 459);
    } else {
      h = d - 829512646 - (g ^ Integer.bitCount(d));
    }
    int k = f * 519;
    // Casting to long before Math.abs handles Integer.MIN_VALUE, giving 2147483648. The +1 keeps p
    // and q at least 1, so the loop starts with a nonzero divisor.
    long p = Math.abs((long) a) + (d & 0xFF) + 1L;
    long q = Math.abs((long) b) + (k & 0xFF) + 1L;
    // Euclid on the offset magnitudes, then folded with the mixed state
    while (q != 0) {
      // Example: p = 13 and q = 19 step through (19, 13), (13, 6), (6, 1), (1, 0), leaving p = 1.
      long rem = p % q;
      p = q;
      q = rem;
    }
    // The int on the right is sign-extended to long before the xor, so a negative mixed value
    // flips all 32 high bits of p.
    return p ^ (d ^ Integer.rotateLeft(k, 28) + h);
  }

  /**
   * Reads up to 64 chars from the end of the string backwards and cuts them into tokens. Each
   * token holds chars in reverse order, so the tokens of "abc" concatenate to "cba".
   */
  public List<String> tokenizeRuns(String text) {
    int mix = seed;
    int aux = Integer.reverseBytes(mix) ^ 0x31715A6D;
    int seed0 = 829512301;
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      aux = aux - aux + ((aux | ch) ^ (aux & 154));
      int t = mix + ((aux | ch) ^ (aux & 215));
      // This is (seed0 + aux) & 3. Values 2 and 3 both fall to the default branch.
      switch (seed0 + aux & 3) {
        case 0:
          t -= seed;
          mix = t ^ (seed0 << (seed & 31));
          break;
        case 1:
          mix = t + ((aux ^ aux) + t * aux);
          break;
        default:
          mix = t ^ (seed0 + ch);
          break;
      }
      seed0 += (seed + aux) * 483 - Integer.rotateRight(seed0, mix & 31);
      for (int k = 4; k > 0; --k) {
        if ((Integer.reverseBytes(seed) ^ mix) < mix) {
          mix += seed * seed0;
        } else {
          seed0 ^= seed0 - seed0 ^ (mix + mix) * 213;
        }
      }
      cur.append(ch);
      // A token ends after this char when the low three bits of the mixed word are zero. Each
      // remaining char continues the current token.
      if (((Integer.rotateLeft(seed0, 1) - aux ^ mix) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Tokenizes up to 64 chars read backwards and cuts after any char whose final word n is even.
   * Leftover chars form the last token.
   */
  public List<String> tokenizeAlt(String text) {
    int mix = seed;
    int aux = Integer.reverseBytes(mix) ^ 0x31715B68;
    int seed0 = 829512552;
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      int t;
      // The product is a wrapping int, so the signed comparison can flip as seed0 changes.
      if ((seed + seed0) * 179 > 27) {
        mix ^= Integer.reverse(mix) ^ mix;
        t = aux + ((aux + aux) * 931 - seed0 * ch);
      } else {
        t = aux - (((mix | seed0) ^ (mix & 339)) - (aux + mix));
      }
      Integer.rotateLeft(mix, seed0 & 31);
      int sh = t & 31;
      Integer.rotateLeft(t, sh);
      for (int z = 0; z < 2; z++) {
        seed0 -= (seed + t) * 815;
      }
      int tmp = mix - mix ^ (seed0 + seed0) * 41;
      int n0 = (t + tmp) * 471 ^ seed0 >> sh;
      seed0 ^= (tmp + tmp) * 631 ^ Integer.rotateLeft(seed0, seed0 & 31);
      aux = n0 + (seed0 + tmp);
      mix = tmp - (Integer.rotateLeft(seed0, ch & 31) - (Integer.reverseBytes(seed) ^ seed0));
      cur.append(ch);
      int n = Integer.rotateLeft(seed0, 13) ^ mix ^ aux;
      // Checks only the lowest bit of n, so on average about half the chars end a token.
      if ((n & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Combines a and b into one int. The starting aux depends only on the number of set bits in a ^
   * b ^ seed.
   */
  public int mixPair(int a, int b) {
    int aux = Integer.bitCount(b ^ a ^ seed) ^ 0x31715B1A;
    int seed0 = 829512474;
    for (int i = 0; i < 4; i++) {}
    int t0 = aux << 26;
    // Three rounds add into seed0 and rotate aux by its own low five bits into t0.
    for (int r = 3; r > 0; --r) {
      seed0 += t0 ^ a ^ (aux ^ a);
      t0 ^= Integer.rotateLeft(aux, aux & 31);
    }
    int d = aux - (t0 + t0);
    int e = seed0 + (t0 >>> (seed & 31));
    // Evaluates as rotateLeft(e, 8) ^ t0 ^ (d + ((t0 + d) * 767 + e * e)).
    return Integer.rotateLeft(e, 8) ^ t0 ^ d + ((t0 + d) * 767 + e * e);
  }

  /**
   * Tokenizes up to 64 chars read backwards and ends a token when bit 1 of the final mixed word is
   * clear. Tokens never come out empty.
   */
  public List<String> tokenizeByMask(String text) {
    int aux = seed;
    int mix = 0x317159C1 ^ Integer.bitCount(aux);
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      int t = (mix >> (mix & 31)) + (mix ^ ch);
      Integer.reverseBytes(aux);
      for (int k = 0; k < 3; k++) {
        aux ^= aux * t - (Integer.reverse(aux) ^ mix);
      }
      int u = t - (seed + t) * 327;
      mix += mix * aux - (aux - aux);
      // The low two bits pick the update, and values 2 and 3 share the default branch.
      switch ((Integer.reverse(mix) ^ aux) & 3) {
        case 0:
          aux += aux >> (u & 31);
          break;
        case 1:
          aux = mix + ch;
          break;
        default:
          aux += u ^ u;
          break;
      }
      cur.append(ch);
      if (((Integer.rotateLeft(u, 29) + mix ^ aux) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Distributes up to 64 chars, read from the end, into 13 buckets, adding (t & 3) + 1 each time.
   * Totals therefore lie between the char count and four times it.
   */
  public int[] bucketCounts(String text) {
    int mix = seed;
    Integer.reverseBytes(mix);
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    int[] buckets = new int[13];
    int seed0 = 829512543;
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      int s = mix + seed0;
      int t = Integer.bitCount(ch) ^ s;
      mix = s + (((t | s) ^ (t & 300)) - (t + seed0) * 67);
      int j = 4;
      while (j > 0) {
        // The test is signed. After seed0 wraps negative, the second branch runs until the test
        // flips again.
        if ((seed0 + j) >= 23) {
          seed0 = (seed0 + ch) * 843;
        } else {
          seed0 = seed0 + seed - (mix - t);
        }
        j -= 1;
      }
      // The mask clears the sign before % 13, so b stays in 0..12.
      int b = ((Integer.rotateLeft(seed0, 25) ^ mix ^ t) & 0x7FFFFFFF) % 13;
      buckets[b] = buckets[b] + (t & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns a byte array of the capped length, built as a chain where each step's aux becomes the
   * next step's mix.
   */
  public byte[] scrambleBytes(byte[] vals, int salt) {
    int mix = salt ^ seed;
    int aux = Integer.bitCount(mix) ^ 0x31715D80;
    int len = (vals == null) ? 0 : Math.min(vals.length, 32);
    byte[] out = new byte[len];
    int idx = 0;
    while (idx < len) {
      // vals[idx] is promoted to int with sign extension. For example, the byte 0xFF enters as -1.
      aux = mix - (aux + (aux * 829513088 + (mix - vals[idx])) ^ Integer.highestOneBit(mix));
      Integer.reverse(829513088);
      for (int k = 0; k < 4; k++) {}
      out[idx] = (byte) (Integer.rotateLeft(829513088, 1) ^ aux ^ aux);
      idx += 1;
      mix = aux;
    }
    return out;
  }

  /**
   * Passes v through MixHasher3.rotateMix, using a new instance on every call, then combines the
   * result with seed.
   */
  public int mixValue(int v) {
    int f = (new MixHasher3()).rotateMix(v);
    int mix = seed ^ f;
    int aux = 0x31715B36 ^ Integer.reverse(mix);
    int alpha = mix + ((aux | f) ^ (aux & 547));
    int seed0 = -14495190 - (seed + alpha);
    int beta = aux * seed0;
    // alpha - alpha is zero, so the adjustment runs exactly when seed0 is zero or negative.
    if (alpha - alpha >= seed0) {
      seed0 -= (Integer.bitCount(alpha) ^ beta) + (beta + f);
    }
    int gamma = (f + alpha) * 395 + (alpha >> (seed0 & 31));
    // Evaluates as (gamma - (seed0 + gamma) * 395) ^ (alpha ^ rotateLeft(seed0, 14)).
    return gamma - (seed0 + gamma) * 395 ^ (alpha ^ Integer.rotateLeft(seed0, 14));
  }

  /**
   * Combines a and b into one int. seed supplies the branch choice, and a ^ b ^ seed supplies the
   * data.
   */
  public int combineInts(int a, int b) {
    int mix = b ^ a ^ seed;
    int aux = Integer.bitCount(mix) ^ 0x31715B17;
    int seed0;
    // The selector depends only on seed, so one MixHasher always uses the same branch whatever a
    // and b are.
    switch ((seed + 829512471) & 3) {
      case 0:
        seed0 = (Integer.reverseBytes(aux) ^ 0x31715B17) ^ mix;
        break;
      case 1:
        seed0 = aux - seed - (829512471 >> (mix & 31));
        break;
      case 2:
        seed0 = (aux + aux) * 687 ^ mix;
        break;
      default:
        seed0 = Integer.rotateLeft(mix, seed & 31) + ((mix & 329) ^ (mix | mix));
        break;
    }
    // Only a's low five bits enter here, as the shift count for the constant.
    int v = 829512471 - (829512471 >> (a & 31)) - ((seed0 | seed0) ^ (seed0 & 859));
    int r = 3;
    // Three passes run as r goes 3, 2, 1.
    do {
      aux -= v ^ aux;
      seed0 += (seed0 | seed0) ^ seed0 & 0x35f;
    } while (--r > 0);
    int w = aux + ((seed | seed0) ^ (seed0 & 749));
    return Integer.rotateLeft(v - (v + seed0 - (w + seed0) * 505), 30) - w ^ seed0;
  }

  /**
   * Reduces up to 64 chars, read from the end, with salt and seed into one int. Each char is xored
   * with the current aux before it is mixed.
   */
  public int hashStringReversed(String text, int salt) {
    int seed0 = 829512912;
    int mix = salt ^ seed;
    int aux = Integer.reverse(mix) ^ 0x31715CD0;
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    for (int i = 0; i < len; i++) {
      int c = str.charAt(len - 1 - i) ^ aux;
      int u = c ^ ((c | aux) ^ (c & 169)) + ((mix | mix) ^ (mix & 683));
      seed0 = u - (aux ^ u);
      switch (mix - mix & 3) {
        case 0:
          aux -= Integer.lowestOneBit(seed0) ^ aux ^ (Integer.bitCount(mix) ^ aux);
          break;
        case 1:
          seed0 -= aux;
          break;
        case 2:
          mix -= Integer.rotateRight(aux, seed & 31) + (mix + aux);
          break;
        default:
          seed0 += Integer.rotateLeft(aux, seed & 31) + mix * mix;
          break;
      }
      // The unsigned shift by seed0's low five bits brings mix into aux for the next char.
      aux += (mix >>> (seed0 & 31)) + (seed0 - mix);
    }
    return Integer.rotateLeft(seed0, 27) - aux ^ mix;
  }

  /**
   * Mixes a single int with seed. v enters through mix, through the shift distance sh and through
   * the product v * gamma.
   */
  public int mixSingle(int v) {
    int mix = seed ^ v;
    int aux = Integer.reverseBytes(mix) ^ 0x317159BA;
    int sh = v & 31;
    Integer.rotateLeft(aux, sh);
    Integer.bitCount(v);
    int i = 0;
    while (i < 3) {
      i++;
      aux = 0;
    }
    int beta = mix ^ (829512122 * seed ^ ((0x317159BA | mix) ^ 0x190));
    // gamma depends only on v's low five bits. For example, v = 3 gives 829512122 + (829512122 >>>
    // 3).
    int gamma = 829512122 + (829512122 >>> sh);
    return Integer.rotateLeft(v * gamma - aux * seed ^ gamma, 23) ^ beta ^ aux - (beta - seed);
  }

  public int mixRotate(int v) {
    int mix = seed ^ v;
    int aux = Integer.reverseBytes(mix) ^ 0x31715C6F;
    int seed0;
    // mix >>> 15 is always in 0..131071, so a negative aux always takes the else branch.
    if ((mix >>> 15) < aux) {
      seed0 = mix - (aux * aux ^ 829512815 >> (seed & 31));
      aux -= (seed0 << 15) + (seed0 - v);
    } else {
      seed0 = mix + (Integer.highestOneBit(v) ^ 0x31715C6F);
    }
    int r1;
    // The test depends only on seed, so it picks the same branch on every call for a given seed.
    if ((829512815 + seed) * 197 == 1) {
      r1 = Integer.rotateLeft(seed0, seed0 & 31);
    } else {
      r1 = seed0 ^ Integer.rotateLeft(seed0, aux & 31);
    }
    int q = (aux + aux) * 943 + ((aux | aux) ^ (aux & 19));
    int w = v + r1 + ((aux + ((Integer.bitCount(aux) ^ q) + (seed + q)) | q) ^ q & 0x2e);
    // Evaluates as r1 ^ (rotateLeft(q, 1) + w).
    return r1 ^ Integer.rotateLeft(q, 1) + w;
  }

  /**
   * Fills 16 buckets with one increment of 1 to 4 for each of up to 64 char positions, using state
   * carried through aux and aux0.
   */
  public int[] histogramHashed16(String text) {
    int aux0 = seed;
    int aux = Integer.reverseBytes(aux0) ^ 0x31715AA4;
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    int[] hist = new int[16];
    for (int i = 0; i < len; i++) {
      str.charAt(i);
      int d = aux0 - (aux + aux) * 325;
      int t;
      if (aux + d > 1) {
        t = d ^ (aux >> 4) + (seed + 829512356) * 695;
      } else {
        t = d - (Integer.highestOneBit(1) ^ 0x31715AA4);
      }
      int u = 829512356 + t;
      // Evaluates as rotateRight(u, (aux + (aux + 829512356)) & 31) + (t + 1659024712).
      aux = Integer.rotateRight(u, aux + (aux + 829512356) & 31) + (t + 1659024712);
      aux0 = seed ^ 0x31715AA4 ^ u;
      // The mask and % 16 keep bucket in 0..15.
      int bucket = ((Integer.rotateLeft(829512356, 7) - aux ^ aux0) & 0x7FFFFFFF) % 16;
      hist[bucket] = hist[bucket] + (aux & 3) + 1;
    }
    return hist;
  }

  /**
   * Reduces up to 64 chars, read from the end, with salt and seed into one int. Each char enters
   * through its set-bit count.
   */
  public int hashStringSeeded(String text, int salt) {
    int seed0 = 829512541;
    int mix = salt ^ seed;
    int aux = Integer.bitCount(mix) ^ 0x31715B5D;
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      int u = mix + (Integer.reverse(seed0) ^ mix);
      seed0 += (Integer.bitCount(ch) ^ seed0) - (u + aux);
      aux *= u;
      int w;
      // Signed comparison on wrapping sums. The first branch also rewrites aux from the product w.
      if (aux + seed <= seed0) {
        w = u * aux;
        aux = (Integer.bitCount(seed) ^ w) + (aux ^ w);
      } else {
        w = u + (u << (seed & 31));
      }
      mix = w ^ (Integer.bitCount(aux) ^ aux) + ((seed0 | aux) ^ seed0 & 0x98);
      // Two passes each subtract a mix of seed0, aux and aux rotated by mix's current low five
      // bits.
      for (int q = 0; q < 2; q++) {
        mix -= seed0 ^ aux ^ Integer.rotateLeft(aux, mix & 31);
      }
    }
    return Integer.rotateLeft(seed0, 2) - aux ^ mix;
  }

  /**
   * Counts up to 32 strings under derived keys. Each key is the trimmed string followed by a hex
   * suffix from 0 to 1f. A null element uses "" and hash 0. The LinkedHashMap keeps first-seen key
   * order, and repeated keys increment their count.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int mix = seed;
    int state = 0x31715C83 ^ Integer.bitCount(mix);
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> mp = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      int t = mix + state + ((seed | mix) ^ mix & 0x337);
      for (int j = 3; j > 0; --j) {
        mix ^= t ^ t;
        t = (state << (mix & 31)) - (mix ^ mix);
      }
      state = Integer.rotateRight(t, mix & 31);
      int w = Integer.highestOneBit(seed) ^ mix;
      mix -= mix * w;
      for (int q = 0; q < 2; q++) {
        int x = Integer.reverse(w) ^ state;
        w = x - (state >> (seed & 31));
        state = state ^ Integer.highestOneBit(seed) ^ (w ^ mix);
      }
      // The string's hashCode enters only as the rotation distance, through its low five bits.
      int y = Integer.rotateRight(w, h & 31) - (Integer.reverseBytes(mix) ^ state) ^ w;
      int v = (Integer.rotateLeft(y, 20) + state ^ mix) & 31;
      // For example, "ab" with v = 26 yields the key "ab1a".
      String k = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString(v);
      Integer prev = mp.get(k);
      mp.put(k, (prev == null) ? 1 : (prev + 1));
    }
    return mp;
  }

  /**
   * Returns a byte array of the capped length. mix and aux chain from one position to the next.
   */
  public byte[] scrambleBytesSeeded(byte[] data, int salt) {
    int mix = salt ^ seed;
    int aux = Integer.bitCount(mix) ^ 0x31715CCF;
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte x = data[i];
      int t = aux ^ aux - mix + 2070170054;
      Integer.rotateLeft(t, 15);
      // Four passes repeatedly fold mix and seed into t.
      for (int k = 0; k < 4; k++) {
        t ^= t - mix - (seed + t);
      }
      Integer.rotateLeft(829512911, 15);
      mix = Integer.rotateLeft(829512911, t & 31) + ((0x31715CCF | t) ^ 6);
      aux = t ^ 829512911 - mix;
      // The cast keeps only the low eight bits of the int.
      out[i] = (byte) (Integer.rotateLeft(829512911, 28) + aux ^ mix);
    }
    return out;
  }

  /**
   * Combines a and b into one int from mix = a ^ b ^ seed and its bit reversal.
   */
  public int mixPairAlt(int a, int b) {
    int mix = b ^ a ^ seed;
    int aux = Integer.reverse(mix) ^ 0x31715c1d;
    int dbl = aux + aux;
    int res = 0x31715c1d ^ aux - seed - dbl * 617 ^ (mix + a) * 101 - (aux + seed) * 611;
    int mixed = aux ^ dbl;
    // An arithmetic right shift returns the same value only when the shift count is 0 (seed a
    // multiple of 32) or when mix is 0 or -1. Otherwise the else branch runs.
    if (mix >> (seed & 31) == mix) {
      res = (res ^ mix - seed - res * mix) + (a * mixed + (Integer.lowestOneBit(mixed) ^ mixed));
    } else {
      mix ^= mixed << (mix & 31);
    }
    return Integer.rotateLeft(res, 19) ^ mix ^ mixed;
  }

  /**
   * Distributes up to 64 chars, read from the end, into 14 buckets, with each char adding (aux &
   * 3) + 1.
   */
  public int[] histogramHashed14(String text) {
    int aux0 = seed;
    int aux = Integer.bitCount(aux0) ^ 0x31715C8C;
    int mix = 829512844;
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    int[] hist = new int[14];
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      if (Integer.rotateLeft(mix, aux & 31) >= 7) {
        mix -= (aux0 | aux0) ^ aux0 & 0x3d;
      } else {
        aux0 = (aux0 + aux) * 949;
      }
      int t = aux + (((mix | mix) ^ mix & 0x366) - (mix + mix));
      int p = aux0 + ((seed ^ aux0) - (t - ch));
      int sh = mix & 31;
      aux = t ^ Integer.rotateLeft(t, sh) + (t >>> sh);
      // This is (p - mix) & 3, so the value lies in 0..3 and one of the four numbered cases runs.
      switch (p - mix & 3) {
        case 0:
          p -= aux * aux - Integer.rotateRight(mix, p & 31);
          break;
        case 1:
          p -= mix - aux;
          break;
        case 2:
          {
            int s2 = aux & 31;
            aux += p << s2 ^ Integer.rotateLeft(aux, s2);
            break;
          }
        case 3:
          aux = Integer.rotateLeft(aux, seed & 31);
          break;
        default:
          aux = (mix ^ aux) + (aux + mix);
          break;
      }
      aux0 = (p + mix) * 337;
      // The mask and % 14 keep bucket in 0..13.
      int bucket = ((Integer.rotateLeft(mix, 30) - aux ^ aux0) & 0x7FFFFFFF) % 14;
      hist[bucket] = hist[bucket] + ((aux & 3) + 1);
    }
    return hist;
  }

  /**
   * Maps each element to one int. seed0, aux and mix carry between elements, and v's low five bits
   * serve as a rotation and shift amount.
   */
  public int[] transformInts(int[] arr) {
    int mix = seed;
    int seed0 = Integer.reverse(mix) ^ 0x31715B82;
    int aux = 829512578;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int sh = v & 31;
      for (int k = 4; k > 0; --k) {
        aux += (seed0 | aux) ^ (seed0 & 349) ^ Integer.rotateRight(aux, sh);
        // Integer.reverseBytes(k) moves k into the top byte. For example, k = 4 gives 0x04000000.
        mix += (seed0 ^ aux) + (Integer.reverseBytes(k) ^ mix);
      }
      int t = aux - (seed0 >> sh ^ ((mix | mix) ^ mix & 0x93));
      // Rotating t by seed's low five bits and keeping two bits gives a selector in 0..3.
      int mod = Integer.rotateRight(t, seed & 31) & 3;
      switch (mod) {
        case 0:
          mix = Integer.rotateRight(seed0, seed & 31) ^ (seed0 + t) * 713;
          break;
        case 1:
          t = mix * seed0;
          break;
        case 2:
          seed0 -= seed0 << (seed & 31);
          break;
        default:
          t = Integer.rotateRight(seed0, t & 31) - (mix >> (seed & 31));
          break;
      }
      seed0 ^= mix * seed0;
      int rot = Integer.rotateLeft(t, t & 31);
      mix = rot ^ Integer.rotateRight(rot, rot & 31);
      aux = t + ((mix << (mix & 31)) + (seed0 ^ seed0));
      out[i] = Integer.rotateLeft(aux, 13) ^ mix ^ seed0;
    }
    return out;
  }

  /**
   * Rescales each value by the factor (a2 + 1) / (|aux| + 1), where a2 is in 0..127 and both a2
   * and aux come from state. Zero stays zero, NaN stays NaN, and infinities stay infinite.
   */
  public double[] scaleDoubles(double[] in) {
    int mix = seed;
    int aux = Integer.reverse(mix) ^ 0x31715AE6;
    int seed0 = 829512422;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      double dv = in[i];
      // Only the low 32 bits of the IEEE 754 bit pattern are kept. For example, 1.0 has the
      // pattern 0x3FF0000000000000, so raw is 0.
      int raw = (int) Double.doubleToLongBits(dv);
      int t = aux - (aux >> (seed & 31));
      int u = t - Integer.rotateRight(t, mix & 31);
      mix += raw;
      seed0 -= u + raw;
      int mod = u - u & 3;
      switch (mod) {
        case 0:
          seed0 -= (u + seed0) * 47 ^ mix - u;
          break;
        case 1:
          u += Integer.rotateRight(seed0, mix & 31);
          break;
        case 2:
          seed0 += seed0 - mix - Integer.rotateLeft(seed0, seed & 31);
          break;
        case 3:
          mix ^= Integer.rotateLeft(u, mix & 31) - seed * mix;
          break;
        default:
          seed0 ^= mix << (seed0 & 31);
          break;
      }
      aux = u + Integer.rotateRight(seed0, seed0 & 31);
      for (int k = 3; k > 0; --k) {
        seed0 -= (aux + raw) * 761;
        aux = (seed0 >>> (aux & 31)) - (seed0 >>> (seed & 31));
      }
      int a2 = (Integer.rotateLeft(seed0, 16) ^ mix ^ aux) & 127;
      // Converting aux to double before Math.abs keeps the denominator at least 1. For example, dv
      // = 2.0, a2 = 3 and aux = -7 give 2.0 * 4 / 8 = 1.0.
      double dout = dv * (a2 + 1.0) / (Math.abs((double) aux) + 1.0);
      out[i] = dout;
    }
    return out;
  }

  /**
   * Counts up to 64 chars, read from the end, into 12 buckets, adding (t & 3) + 1 for each char.
   */
  public int[] histogramHashed12(String text) {
    int mix = seed;
    Integer.reverseBytes(mix);
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    int[] freq = new int[12];
    int seed0 = 829512466;
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      int t = seed0 + ch;
      seed0 -= t + t ^ mix >>> (t & 31);
      int k = 2;
      // Two passes run, with k = 2 and then k = 1.
      do {
        if (mix + k <= 9) {
          mix ^= (mix ^ mix) + (mix ^ ch);
        } else {
          mix = mix - mix ^ seed0 >> (k & 31);
        }
      } while (--k > 0);
      int q = mix & 31;
      Integer.rotateLeft(t, q);
      for (int j = 0; j < 3; j++) {
        t ^= seed0 >> q ^ (mix ^ seed0);
      }
      mix = (mix ^ (Integer.bitCount(mix) ^ mix)) - (t - seed);
      // The mask and % 12 keep sb in 0..11.
      int sb = ((Integer.rotateLeft(seed0, 23) - t ^ mix) & 0x7FFFFFFF) % 12;
      freq[sb] = freq[sb] + ((t & 3) + 1);
    }
    return freq;
  }

  /**
   * Returns the last index whose derived word equals target, or -1. The state starts from seed ^
   * target and changes each step.
   */
  public int findIndexSwitched(int[] values, int target) {
    int mix = seed ^ target;
    int aux = Integer.reverseBytes(mix) ^ 0x31715A13;
    int state = 829512211;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      aux = aux ^ Integer.highestOneBit(mix) ^ state >> (mix & 31);
      mix -= seed + state;
      int sh = aux & 31;
      int t = state + (((state | mix) ^ state & 0xea) - Integer.rotateLeft(aux, sh));
      state = t - Integer.rotateLeft(t, sh);
      // This is (aux + mix) & 3, since + binds tighter than &.
      switch (aux + mix & 3) {
        case 0:
          aux -= (state + mix) * 169 - aux * state;
          break;
        case 1:
          state ^= (aux >>> (mix & 31)) - state * aux;
          break;
        case 2:
          aux = ((state | state) ^ state & 0x1e6) + (Integer.reverseBytes(v) ^ state);
          break;
        default:
          state ^= mix ^ aux;
          break;
      }
      // Later matches overwrite idx and the loop never stops early, so the highest matching
      // position wins.
      if ((Integer.rotateLeft(state, 18) + aux ^ mix) == target) idx = i;
    }
    return idx;
  }

  /**
   * Reduces up to 32 longs, taken from the last to the first, into one long digest.
   */
  public long hashLongs(long[] arr) {
    int mix = seed;
    int aux = Integer.reverse(mix) ^ 0x317159DC;
    int seed0 = 829512156;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long lv = arr[len - 1 - i];
      // Folds the two halves of lv together. For example, 0x100000002L gives (int) 0x100000003L =
      // 3.
      int hv = (int) (lv ^ (lv >>> 32));
      seed0 ^= seed0 << (aux & 31);
      mix += mix << (mix & 31);
      if (seed * seed0 <= hv) {
        aux += (Integer.reverseBytes(hv) ^ seed0) - (mix + seed0) * 655;
        mix -= aux >>> (seed0 & 31);
      } else {
        seed0 -= (seed0 + hv) * 427;
      }
      aux += (hv + seed0) * 709 ^ seed0 * mix;
    }
    // The high half is rotateLeft(seed0, 3) + aux ^ mix, and the low half is seed0's 32 bits
    // masked against sign extension.
    return (long) (Integer.rotateLeft(seed0, 3) + aux ^ mix) << 32 ^ seed0 & 0xFFFFFFFFL;
  }

  /**
   * Tokenizes up to 64 chars in input order and cuts after a char when bit 2 of the final mixed
   * word is clear. Concatenating the tokens reproduces the processed prefix.
   */
  public List<String> tokenizeCharsAlt(String text) {
    int aux = seed;
    int mix = Integer.reverse(aux) ^ 0x317159B9;
    int seed0 = 829512121;
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      for (int k = 2; k > 0; --k) {
        // mix * mix wraps, so the signed comparison can go either way even for large mix.
        if (mix * mix < seed0) {
          aux = seed0 - aux - (aux + ch) * 771;
        } else {
          mix ^= aux ^ seed0;
        }
      }
      seed0 = Integer.rotateRight(mix, seed & 31) - (mix + ch) * 991;
      mix = mix * aux - (mix ^ aux);
      aux += seed * mix;
      cur.append(ch);
      if ((4 & (Integer.rotateLeft(seed0, 4) + mix ^ aux)) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Counts up to 64 chars in input order into 7 buckets. Each increment is (seed0 & 3) + 1 rather
   * than a bit of aux.
   */
  public int[] histogramHashed7(String text) {
    int aux0 = seed;
    int seed0 = Integer.reverseBytes(aux0) ^ 0x317159CA;
    int aux = 829512138;
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    int[] hist = new int[7];
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      seed0 -= Integer.rotateRight(aux, seed0 & 31) - (aux0 - ch);
      int t = aux - (Integer.reverseBytes(aux0) ^ seed0);
      aux0 ^= (seed0 | ch) ^ (seed0 & 319);
      // This is (aux0 - ch) & 3, so the value lies in 0..3 and one numbered case runs.
      switch (aux0 - ch & 3) {
        case 0:
          t ^= (t | seed0) ^ t & 0x3d1;
          break;
        case 1:
          t -= t + aux0;
          break;
        case 2:
          t ^= aux0 - t;
          break;
        case 3:
          seed0 -= (seed0 + seed0) * 439;
          break;
        default:
          seed0 ^= ch * aux0 ^ seed0 << (seed0 & 31);
          break;
      }
      aux = t - ((aux0 + seed0) * 93 ^ aux0 * aux0);
      int bucket = ((Integer.rotateLeft(aux, 7) + seed0 ^ aux0) & 0x7FFFFFFF) % 7;
      hist[bucket] = hist[bucket] + (seed0 & 3) + 1;
    }
    return hist;
  }

  /**
   * Reduces up to 32 longs, in input order, into one long digest, using the same fold of the two
   * halves as hashLongs.
   */
  public long hashLongsAlt(long[] arr) {
    int mix = seed;
    int aux = Integer.reverse(mix) ^ 0x31715B57;
    int seed0 = 829512535;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long lv = arr[i];
      int hv = (int) (lv ^ (lv >>> 32));
      int t = seed0 - (((mix | seed0) ^ (mix & 772)) - (aux + hv) * 861);
      int j = 3;
      // Three passes run as j goes 3, 2, 1, each rebuilding aux from hv and t.
      do {
        int d = aux - (aux ^ hv);
        aux = d ^ t - d - (t + mix);
      } while (--j > 0);
      seed0 = Integer.rotateLeft(aux, aux & 31) ^ t;
      mix += aux;
      // Each pass overwrites seed0, so the loop leaves seed0 equal to aux ^ 2.
      for (int z = 0; z < 3; z++) {
        Integer.rotateLeft(seed0, mix & 31);
        seed0 = aux ^ z;
      }
    }
    return (long) (Integer.rotateLeft(seed0, 3) - aux ^ mix) << 32 ^ seed0 & 0xFFFFFFFFL;
  }

  /**
   * Counts up to 64 chars, read from the end, into 15 buckets, adding (aux & 3) + 1 each time.
   */
  public int[] histogramHashed15(String text) {
    int aux0 = seed;
    int aux = Integer.reverseBytes(aux0) ^ 0x31715A1D;
    int seed0 = 829512221;
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    int[] hist = new int[15];
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      aux0 += ch ^ aux0 ^ (seed0 + ch) * 813;
      // The arithmetic shift by seed0's low five bits picks which two bits of aux0 select the
      // update.
      switch (aux0 >> (seed0 & 31) & 3) {
        case 0:
          aux -= (aux + seed0) * 889;
          break;
        case 1:
          aux = aux + seed0 + seed0 * seed0;
          break;
        case 2:
          aux = (aux ^ aux) + (aux0 ^ aux0);
          break;
        default:
          aux0 ^= aux >> (aux & 31);
          break;
      }
      int rq = seed0 - (aux0 - aux);
      int nt = aux - (rq + aux + (aux ^ rq));
      seed0 = rq + Integer.rotateRight(nt, aux0 & 31);
      aux = nt + (Integer.bitCount(nt) ^ seed0);
      int bucket = ((Integer.rotateLeft(seed0, 15) + aux ^ aux0) & 0x7FFFFFFF) % 15;
      hist[bucket] = hist[bucket] + (aux & 3) + 1;
    }
    return hist;
  }

  /**
   * Counts up to 64 chars, read from the end, into 12 buckets. The branch choice depends on
   * whether rotating seed0 makes the signed value grow.
   */
  public int[] histogramHashed12Alt(String text) {
    int aux0 = seed;
    int aux = Integer.reverseBytes(aux0) ^ 0x31715B18;
    int seed0 = 829512472;
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    int[] hist = new int[12];
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      aux0 += (aux | aux0) ^ (aux0 & 22);
      Integer.rotateRight(seed0, seed0 & 31);
      int r = aux0 + ch;
      seed0 -= r;
      aux = seed ^ seed0;
      if (Integer.rotateLeft(seed0, aux & 31) >= seed0) {
        aux = ((seed0 | aux) ^ seed0 & 0x1f2) + seed0 * ch;
        seed0 += ch * aux0;
      } else {
        aux0 -= r * 45;
      }
      int bucket = ((Integer.rotateLeft(seed0, 6) - aux ^ aux0) & 0x7FFFFFFF) % 12;
      hist[bucket] = hist[bucket] + ((aux & 3) + 1);
    }
    return hist;
  }

  /**
   * Counts up to 64 chars, read from the end, into 5 buckets, adding (aux & 3) + 1 each time.
   */
  public int[] histogramHashed5(String text) {
    int aux0 = seed;
    int aux = Integer.reverseBytes(aux0) ^ 0x317159DF;
    int seed0 = 829512159;
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    int[] hist = new int[5];
    for (int i = 0; i < len; i++) {
      int m = str.charAt(len - 1 - i) | aux0;
      int sx = aux + (((aux0 & 0xad) ^ m) + (m ^ (aux0 & 0x38e)));
      // The test holds only when forcing the lowest bit and xoring with bits of seed0 & 424 gives
      // back seed0 unchanged.
      if (((seed0 | 1) ^ (seed0 & 424)) == seed0) {
        sx ^= ((aux0 | seed) ^ aux0 & 0x3e0) - ((seed | seed0) ^ seed0 & 0x27);
      } else {
        seed0 += seed0 >>> (sx & 31);
      }
      int rot = Integer.rotateRight(sx, seed0 & 31);
      int w = aux0 - (Integer.rotateLeft(seed0, seed & 31) - (Integer.lowestOneBit(aux0) ^ seed0));
      aux = sx + (rot ^ (aux0 ^ seed)) ^ (seed0 + seed0) * 65;
      aux0 = w + (aux ^ aux);
      int bucket = ((Integer.rotateLeft(seed0, 13) - aux ^ aux0) & 0x7FFFFFFF) % 5;
      hist[bucket] = hist[bucket] + ((aux & 3) + 1);
    }
    return hist;
  }

  /**
   * Xor-accumulates one packed 64-bit step per element, so out[i] is the xor of steps 0 through i
   * and xoring two neighbours recovers a single step.
   */
  public long[] cumulativeLongs(int[] arr) {
    int mix = seed;
    int aux = Integer.reverseBytes(mix) ^ 0x31715BDF;
    int seed0 = 829512671;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      // The low two bits of aux * seed0 choose how v or the state feeds in for this element.
      switch ((aux * seed0) & 3) {
        case 0:
          seed0 += Integer.reverse(aux) ^ mix ^ seed + aux;
          break;
        case 1:
          mix -= Integer.reverse(v) ^ aux;
          break;
        case 2:
          seed0 -= mix << (v & 31);
          break;
        default:
          seed0 ^= (seed0 >> (v & 31)) + (Integer.reverseBytes(seed) ^ aux);
          break;
      }
      mix -= (aux + aux) * 127;
      int w = mix * seed;
      aux = w - (seed0 - seed0 + (seed + w) * 255);
      acc ^= (long) (Integer.rotateLeft(seed0, 5) ^ mix ^ aux) << 32 ^ seed0 & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Maps each element to one int. seed0, aux and mix chain from element to element, and x's low
   * five bits give the rotation and shift amount.
   */
  public int[] transformIntsAlt(int[] a) {
    int mix = seed;
    int aux = Integer.reverse(mix) ^ 0x31715D83;
    int seed0 = 829513091;
    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = a[i];
      int t = seed0 ^ (aux + mix) * 899 - (seed0 - aux);
      int f = mix + ((mix | t) ^ mix & 0xb9 ^ Integer.rotateLeft(t, mix & 31));
      int m = aux - (seed ^ aux);
      int sh = x & 31;
      seed0 = t ^ Integer.rotateRight(m, sh);
      aux = m + (Integer.reverse(0) ^ f) + (seed0 >> sh);
      mix = f + (f - seed0);
      out[i] = Integer.rotateLeft(seed0, 23) + aux ^ mix;
    }
    return out;
  }

  /**
   * Produces one output char per input char, walking the text from the end, so the first output
   * char comes from the last input char. Each output char lies in 32..95.
   */
  public String scrambleString(String text) {
    int seed0 = seed;
    int mix = Integer.reverse(seed0) ^ 0x31715BA2;
    int t = 829512610;
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      // Two rounds fold ch into t and then t into seed0.
      for (int rounds = 0; rounds < 2; rounds++) {
        t ^= seed0 + ch;
        seed0 -= seed * t + ((t | rounds) ^ t & 0x28a);
      }
      int r = seed0 - ((t ^ t) - (mix << (t & 31)));
      int vm = mix ^ mix - mix - (r + t) * 301;
      seed0 = r ^ vm + r + ((r | vm) ^ r & 0x101);
      mix = vm - (seed0 - seed0);
      sb.append((char) (((Integer.rotateLeft(t, 11) ^ seed0 ^ mix) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Adds one packed 64-bit step per element to acc, and out[i] holds the running sum through
   * element i.
   */
  public long[] cumulativeLongsAlt(int[] arr) {
    int mix = seed;
    int aux = Integer.reverseBytes(mix);
    aux = aux ^ 0x31715A01;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      mix ^= (aux + mix) * 837 - (mix - seed);
      int t = aux ^ Integer.rotateRight(829512193, v & 31) + Integer.rotateLeft(829512193, mix & 31);
      // Signed comparison on wrapping values. The first branch rebuilds mix from itself and t, and
      // the second adjusts t instead.
      if (t - seed <= mix) {
        int q = mix - (Integer.reverseBytes(mix) ^ mix);
        mix = q + (t ^ q);
      } else {
        t -= seed ^ mix;
      }
      int w = v + mix;
      aux = t + (w * 907 - w);
      acc += (long) (Integer.rotateLeft(829512193, 12) - aux ^ mix) << 32 ^ 829512193 & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Reduces an int matrix to one long in row-major order, capped at 16 rows and 16 columns per
   * row. Null rows are skipped, and ragged rows use their own lengths. An empty or null matrix
   * returns the digest of the initial state.
   */
  public long hashMatrix(int[][] data) {
    int mix = seed;
    int aux = Integer.reverse(mix) ^ 0x31715BE6;
    int seed0 = 829512678;
    int rows = (data == null) ? 0 : Math.min(data.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = data[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v0 = data[i][j];
        int t = aux - (seed0 * seed + (aux + aux) * 157);
        int c = ((seed0 | seed) ^ (seed0 & 179)) + (t ^ t) + (seed + mix);
        int d = c - (mix - c);
        seed0 = (mix + d) * 725 - (seed0 ^ Integer.lowestOneBit(seed0));
        // Only the number of set bits of each cell enters the state.
        mix -= Integer.bitCount(v0) ^ d;
        aux = Integer.rotateLeft(seed0, mix & 31) - Integer.rotateRight(d, seed & 31) + d;
      }
    }
    return (long) (Integer.rotateLeft(seed0, 28) ^ mix ^ aux) << 32 ^ seed0 & 0xFFFFFFFFL;
  }

  /**
   * Returns the last index whose derived word equals target, or -1 for no match or empty input.
   */
  public int findIndexMix(int[] data, int target) {
    int mix = seed ^ target;
    int aux = Integer.reverse(mix) ^ 0x31715C2C;
    int seed0 = 829512748;
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int v = data[i];
      // The product wraps, and the signed comparison against v picks which update aux takes.
      if ((aux + seed0) * 799 > v) {
        int q = aux + ((aux + mix) * 167 + (seed0 + mix));
        aux = q + (q + v);
      } else {
        aux ^= Integer.rotateLeft(aux, v & 31);
      }
      int p = Integer.lowestOneBit(seed0) ^ aux;
      seed0 = p - (aux + v - (p ^ v)) - Integer.rotateLeft(mix, v & 31);
      for (int k = 0; k < 2; k++) {
        seed0 = Integer.rotateRight(aux, mix & 31);
      }
      if ((Integer.rotateLeft(seed0, 3) + aux ^ mix) == target) idx = i;
    }
    return idx;
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix in 0..1f. Keys
   * keep first-seen order. A null element counts under "" with hash 0.
   */
  public Map<String, Integer> countStringsHashed(String[] arr) {
    int mix = seed;
    int aux = Integer.bitCount(mix) ^ 0x31715CBE;
    int seed0 = 829512894;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> mp = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String str = arr[i];
      int sh = (str == null) ? 0 : str.hashCode();
      for (int k = 0; k < 3; k++) {
        if ((aux + seed0) * 875 <= seed0) {
          seed0 = (seed0 + sh) * 277 ^ seed0 + seed0;
        } else {
          seed0 ^= ((mix | k) ^ mix & 0x217) - ((seed0 | k) ^ seed0 & 0x190);
        }
      }
      seed0 = ((aux | sh) ^ aux & 0x6b) + (seed0 + mix) * 429;
      int u = mix - (seed0 - sh);
      int w = aux - (seed * u ^ seed0 - seed0);
      int s5 = seed0 & 31;
      mix = u ^ Integer.rotateRight(u, s5);
      // seed0 >>> s5 is compared signed against w, so a negative w always takes the else branch.
      if (seed0 >>> s5 <= w) {
        aux = w - ((Integer.reverse(w) ^ mix) + (mix + seed0));
        seed0 = (aux >>> (mix & 31)) - (seed0 >> (sh & 31));
      } else {
        aux = Integer.reverseBytes(sh) ^ seed0 ^ (sh + seed0) * 731;
      }
      int s = Integer.rotateLeft(seed0, 4) + aux ^ mix;
      s = s & 31;
      String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString(s);
      Integer cur = mp.get(key);
      mp.put(key, (cur == null) ? 1 : (cur + 1));
    }
    return mp;
  }

  /**
   * Returns one char per input char (capped at 64) in input order, each in the range 32..95.
   */
  public String scrambleTextAlt(String text) {
    int t = seed;
    int seed0 = Integer.reverse(t) ^ 0x317159D8;
    int aux = 829512152;
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      int u = t + (aux + ch) * 559;
      t = u - seed0 - (u + seed0);
      int w = seed + t + (t - aux);
      for (int k = 0; k < 2; k++) {
        // (t + k) * 695 wraps, and the branch compares that product with t itself.
        if ((t + k) * 695 != t) {
          t += Integer.rotateRight(t, ch & 31);
        } else {
          seed0 += (t | seed0) ^ t & 0x171;
        }
      }
      aux = (seed0 ^ seed0) + w;
      seed0 ^= Integer.lowestOneBit(seed0) ^ aux;
      int rot = ((Integer.rotateLeft(aux, 19) ^ t ^ seed0) & 63) + 32;
      sb.append((char) rot);
    }
    return sb.toString();
  }

  /**
   * Mixes a single int with seed through two rounds and then one of several final adjustments.
   */
  public int mixValueAlt(int v) {
    int aux = seed ^ v;
    int seed0 = Integer.reverseBytes(aux) ^ 0x31715D70;
    int aux1 = 0x31715D70 ^ seed + aux;
    for (int rounds = 0; rounds < 2; rounds++) {
      if (((seed | aux1) ^ (aux1 & 472)) > 19) {
        aux ^= Integer.reverseBytes(seed0) ^ aux;
      } else {
        aux1 += seed0 * aux ^ (aux + aux) * 35;
      }
    }
    // Evaluates as aux ^ (seed0 + aux + (seed0 + v)).
    int u = aux ^ seed0 + aux + (seed0 + v);
    int w = seed0 + (aux1 - u);
    int x = u ^ aux1 * seed + ((v | u) ^ u & 0x2ef);
    int tt = x + x;
    switch (tt * 585 & 3) {
      case 0:
        x -= Integer.lowestOneBit(x) ^ w ^ seed * tt;
        break;
      case 1:
        w -= (x >>> (tt & 31)) + (w << (w & 31));
        break;
      case 2:
        w -= tt * 573;
        break;
      case 3:
        w ^= (Integer.reverseBytes(tt) ^ w) + (seed ^ w);
        break;
      default:
        x += w << (seed & 31);
        break;
    }
    return x ^ Integer.rotateLeft(tt, 27) - w;
  }

  /**
   * Tokenizes up to 64 chars read backwards and cuts when the low three bits of the mixed word are
   * zero. Each token holds its chars in reverse order.
   */
  public String[] splitTokensAlt(String text) {
    int mix = seed;
    int aux = Integer.bitCount(mix) ^ 0x31715A3C;
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      int v = mix - 829512252 * aux;
      int c2 = (aux + 829512252) * 657;
      aux = c2 ^ (Integer.rotateLeft(829512252, 28) ^ Integer.rotateRight(c2, v & 31));
      int d2 = v - ((aux >>> 28) + (v + v));
      mix = d2 - d2 * aux + ((aux ^ aux) - 1060749808);
      cur.append(ch);
      if (((Integer.rotateLeft(829512252, 30) ^ mix ^ aux) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    // Passing a zero-length array lets toArray allocate a result of the right size.
    return out.toArray(new String[0]);
  }

  /**
   * Tokenizes up to 64 chars read backwards and ends a token when the low two bits of the final
   * word are zero. Any remainder becomes the last token.
   */
  public List<String> tokenizeAlt2(String text) {
    int mix = seed;
    int aux = Integer.reverseBytes(mix) ^ 0x31715B79;
    int seed0 = 829512569;
    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      int r = mix + (mix * seed0 + (mix ^ ch));
      Integer.rotateLeft(r, ch & 31);
      for (int k = 2; k > 0; --k) {
        aux -= Integer.reverseBytes(aux) ^ aux ^ seed * aux;
      }
      seed0 ^= seed0 - seed;
      // seed0 * seed wraps, and the signed comparison with the char value picks how r and aux
      // update.
      if (seed0 * seed <= ch) {
        r ^= r * seed;
        aux -= r + r;
      } else {
        seed0 -= aux >> (seed0 & 31);
      }
      mix = r ^ r * aux + (aux ^ ch);
      aux -= Integer.bitCount(seed) ^ aux;
      cur.append(ch);
      if (((Integer.rotateLeft(seed0, 7) ^ mix ^ aux) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }
}
