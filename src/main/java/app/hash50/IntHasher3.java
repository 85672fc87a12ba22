/*
 * Turns ints, longs, doubles, strings, int arrays and string maps into seeded hash values, scaled
 * copies, bucket maps, chunk lists, counters or match indexes. Each method starts a few local int
 * state words from the seed field and fixed constants, then walks its input once, folding each
 * element into that state through rotations, XORs and wrapping arithmetic. Outputs are read off
 * the state, usually as a rotated mix of the words. No method writes seed or keeps anything
 * between calls, so results depend on the arguments, the current seed and, for mixInt, HashMixer2.
 * Inputs are capped (32 elements, 64 characters or 16 by 16), and null inputs are treated as
 * empty.
 */
package app.hash50;

import hashing20.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing functions over ints, longs, doubles, strings and maps.
 */
public final class IntHasher3 {
  /**
   * Each method reads this as the base of its state. It is public and non-final, so assigning it
   * changes every later result of every method.
   */
  public int seed = 628962;
  public final long salt = 933706986L;

  /**
   * Produces a running total: each element is folded into h, k and state and turned into a 64-bit
   * value, and that value is subtracted from acc. So out[i] is the negated wrapping sum of the
   * first i+1 per-element values.
   */
  public long[] cumulativeHashes(int[] nums) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 933707254;
    int k = reversed ^ 0x37a73df6;
    // A null array yields an empty result, and only the first 32 elements are used, so a longer
    // input still gives 32 entries.
    int n = (nums == null) ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      int d = h + ((h | x) ^ h & 0x1C1);
      // The element's low five bits pick the shift, so x = 37 shifts by 5.
      int shift = x & 31;
      int t = k + (d << shift);
      for (int r = 0; r < 4; r++) {
        t = Integer.rotateRight(t, d & 31) + (d - state);
      }
      state = (d | t) ^ d & 0x130;
      // Chooses how h is rebuilt. When twice d times 485 equals the element, h mixes in state and
      // t is perturbed by state's top set bit. Otherwise h subtracts state arithmetically shifted
      // by the element's low bits.
      if (((d + d) * 485) == x) {
        h = d + (state ^ t);
        t += Integer.highestOneBit(state) ^ t;
      } else {
        h = d - (state >> shift);
      }
      k = t + ((h << (state & 31)) + (state + t));
      // The high half is a rotate/XOR mix and the low half is h. Masking h with 0xFFFFFFFFL stops
      // sign extension: with h = -1 and no mask, the XOR would also invert the whole high half.
      acc = acc - (((long) (Integer.rotateLeft(h, 21) - k ^ state) << 32) ^ (h & 0xFFFFFFFFL));
      out[i] = acc;
    }
    return out;
  }

  /**
   * Hashes at most 16 rows of at most 16 entries each. Null rows are skipped, so a null row and an
   * empty row contribute alike.
   */
  public long hashNestedArrays(int[][] m) {
    int h1 = seed;
    int reversed = Integer.reverseBytes(h1);
    int h2 = 933707259;
    int mix = reversed ^ 0x37a73dfb;
    int outer = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < outer; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int inner = Math.min(row.length, 16);
      for (int j = 0; j < inner; j++) {
        // Reads each row's capped prefix from the end backwards, so a row of length 3 is visited
        // as index 2, 1, 0.
        int v = m[i][inner - 1 - j];
        // Only the element's low five bits reach mix, as a rotation amount.
        mix = Integer.rotateLeft(mix, (v & 31));
        int cur = seed;
        // h1 ^ h1 is zero and h1 is never reassigned, so this update depends only on h2 and seed.
        h2 = (h2 & 0x2FA ^ (h2 | cur)) + (h1 ^ h1)
            + ((h1 + h1) * 247 + cur * h1);
        int t = 4;
        do {
          // Four passes. Each subtracts either h2 ^ v or h2 squared, depending on a signed
          // comparison against h1, which equals seed. This is where the element value enters h2.
          h2 -= ((seed | h2) ^ h2 & 0x380) <= h1 ? h2 ^ v : h2 * h2;
        } while (--t > 0);
      }
    }
    // Packs a rotated mix into the high 32 bits and h2 into the low 32 bits. The mask keeps a
    // negative h2 from flipping the high half.
    return ((long) (Integer.rotateLeft(h2, 12) ^ h1 ^ mix) << 32) ^ (h2 & 0xFFFFFFFFL);
  }

  /**
   * Groups derived values into buckets 0 to 14, walking the first 32 elements in reverse. The
   * LinkedHashMap keeps buckets in first-hit order, and each list keeps processing order.
   */
  public Map<Integer, List<Integer>> bucketByHashMod15(int[] nums) {
    int seedA = seed;
    int reversed = Integer.reverse(seedA);
    int seedB = 933707153;
    int mix = reversed ^ 0x37a73d91;
    int len = (nums == null) ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      // Reverse walk of the capped prefix: for an array of length 3, temp takes nums[2], nums[1]
      // and nums[0].
      int temp = nums[len - 1 - i];
      Integer.lowestOneBit(seedA);
      for (int iter = 0; iter < 4; iter++) {
        mix = (seed ^ seedB) - (mix + seedB);
      }
      // The element reaches seedB here, through OR and through a shift by its low five bits.
      seedB = seedB & 0x1e4 ^ (seedB | temp) ^ seedB >>> (temp & 31);
      mix = mix + (Integer.highestOneBit(seedA) ^ mix) - seedA * seedB;
      // Clearing the sign bit before % 15 keeps the bucket non-negative. A mixed value of -7 masks
      // to 2147483641, which lands in bucket 1.
      int bucket = ((Integer.rotateLeft(seedB, 12) - mix ^ seedA) & Integer.MAX_VALUE) % 15;
      List<Integer> list = buckets.get(bucket);
      if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
      // Stores the element XOR the current mix, not the element itself.
      list.add(temp ^ mix);
    }
    return buckets;
  }

  /**
   * Feeds x through HashMixer2.hashInt, XORs the result with seed, and folds in a constant plus a
   * masked copy of v.
   */
  public int mixInt(int x) {
    HashMixer2 h = new HashMixer2();
    int v = h.hashInt(x) ^ seed;
    Integer.reverse(v);
    for (int i = 4; i > 0; i--) {
      Integer.rotateRight(v, 3);
    }
    // By Java precedence this is v ^ (rotated constant + ((v | 0x37A74063) ^ (v & 0xD5))).
    return v ^ Integer.rotateLeft(933707875, 14) + ((v | 0x37A74063) ^ v & 0xD5);
  }

  /**
   * Hashes up to 32 longs into one long. Each long is folded to 32 bits, and the folded values
   * move a, b and c in order, so the result depends on element order.
   */
  public long hashLongsMixed(long[] arr) {
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int b = 933707186;
    int c = reversed ^ 0x37a73db2;
    int d = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < d; i++) {
      long v = arr[i];
      // Folds the long by XOR-ing its halves, so 0x0000000100000001 folds to 0. Different longs
      // can share a folded value.
      int hi = (int) (v ^ (v >>> 32));
      c = Integer.rotateRight(c, c & 31);
      int j = 3;
      int cur;
      // Three passes. cur is declared outside the loop because its last value, seed, is read again
      // after the loop.
      do {
        cur = seed;
        int twice = a + a;
        b = (b ^ (c + cur) * 283 - twice) - c ^ twice;
      } while (--j > 0);
      int e = (a | cur) ^ a & 0x326 ^ b;
      b = e + (a * e ^ Integer.rotateRight(c, a & 31));
      // The element enters the state here through hi. The new a depends only on c and this
      // element.
      a = (c ^ hi) - ((c | c) ^ c & 0x38b);
    }
    // High half: rotated b minus c, XOR a. Low half: b, masked so its sign cannot spread into the
    // high bits.
    return ((long) (Integer.rotateLeft(b, 26) - c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
  }

  /**
   * Groups derived values into buckets 0 to 8, walking the first 32 elements in order. The
   * insertion-ordered map lists buckets by first hit.
   */
  public Map<Integer, List<Integer>> bucketByHashMod9(int[] nums) {
    int a = seed;
    // c starts from the popcount of seed, unlike the byte reversal used by several sibling
    // methods.
    int count = Integer.bitCount(a);
    int b = 933707309;
    int c = count ^ 0x37a73e2d;
    int len = (nums == null) ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int v = nums[i];
      // a is assigned only here and never from the elements, so its sequence depends only on seed
      // and the position.
      a ^= (seed + a) * 761;
      int d = c ^ Integer.rotateRight(b, a & 31) + (b << (v & 31));
      c = d ^ (a - b ^ a + d);
      for (int k = 0; k < 3; k++) {
        int e = (c | a) ^ c & 0x129;
        int cur = seed;
        b = b - cur ^ e;
        c -= (c | c) ^ c & 0x150 ^ cur * a;
      }
      // Masking then % 9 gives 0 to 8. A mixed value of -7 masks to 2147483641, which gives bucket
      // 4.
      int bucket = ((Integer.rotateLeft(b, 26) + c ^ a) & Integer.MAX_VALUE) % 9;
      List<Integer> list = buckets.get(bucket);
      if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
      // Stores the element XOR the final c.
      list.add(v ^ c);
    }
    return buckets;
  }

  /**
   * Mixes one int with seed. t is set once and not reassigned, so t, twist and the r loop depend
   * only on seed ^ x.
   */
  public int scrambleInt(int x) {
    int i = seed ^ x;
    int reversed = Integer.reverseBytes(i);
    int r = 933707572;
    int t = reversed ^ 0x37a73f34;
    Integer.rotateLeft(t, (x & 31));
    Integer.bitCount(seed);
    for (int k = 0; k < 3; k++) {
      r -= (t + i);
    }
    // By precedence this is (i + i) ^ i.
    int twist = i + i ^ i;
    int local = r + t;
    // Each pass overwrites local, so only the last pass (k = 0) decides the result. In its else
    // branch p is t * 0 = 0, so local becomes q.
    for (int k = 3; k >= 0; k--) {
      int p;
      int q;
      if ((t << (seed & 31)) == k) {
        p = Integer.bitCount(twist) ^ local;
        q = (seed | t) ^ t & 0x29F;
      } else {
        p = t * k;
        q = (twist + t) * 3;
      }
      local = q ^ p;
    }
    // Combines twist with a rotated mix of local, t's byte reversal and seed * t.
    return twist ^ Integer.rotateLeft(local - ((Integer.reverseBytes(t) ^ t) - seed * t), 11) - t;
  }

  /**
   * Copies the map into an insertion-ordered map. Each new key is prefix + key + a hex suffix from
   * a running hash. Because the hash carries over between entries, the input map's iteration order
   * changes the suffixes.
   */
  public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix) {
    int h = seed;
    int count = Integer.bitCount(h);
    int base = 933707209;
    int k = count ^ 0x37a73dc9;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map, and a null prefix counts as empty.
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into "null" before it is hashed and used.
      String key = String.valueOf(e.getKey());
      // The key's content enters the state only through this hashCode, mixed into base.
      int kh = key.hashCode();
      int x = base ^ k;
      int y = h + x + (x + Integer.rotateRight(k, k & 31));
      int cur = seed;
      h = y - (k - cur);
      base += kh ^ h ^ (Integer.reverseBytes(cur) ^ base);
      for (int i = 0; i < 4; i++) {
        int mix = base * h;
        // Four passes. Each either replaces h with base * h or subtracts twice h from k, chosen by
        // a signed comparison against k.
        if (mix > k) h = mix; else k -= h + h;
      }
      k ^= (seed | h) ^ h & 0x2fe;
      int metric = Integer.rotateLeft(base, 2) - k ^ h;
      // toHexString prints the metric unsigned and without leading zeros: -1 gives "ffffffff" and
      // 26 gives "1a".
      String newKey = prefix + key + Integer.toHexString(metric);
      // Values pass through String.valueOf, so a null value is stored as "null". If two new keys
      // coincide, the later value replaces the earlier one in its first position.
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Groups derived values into buckets 0 to 3, walking the first 32 elements in reverse and
   * recording buckets in first-hit order.
   */
  public Map<Integer, List<Integer>> bucketByHashMod4(int[] nums) {
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int b = 933707864;
    int c = reversed ^ 0x37a74058;
    int len = (nums == null) ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int v = nums[len - 1 - i];
      // Worked example: with b = 12 and v = 5, b ^ v is 9, so b becomes 3.
      b -= b ^ v;
      for (int iter = 0; iter < 3; iter++) {
        b -= b + c + a * b;
        // a is overwritten each pass from seed's lowest set bit and c, so only the last pass's
        // value carries on.
        a = Integer.lowestOneBit(seed) ^ c;
      }
      for (int iter = 0; iter < 3; iter++) {
        a = (a + c) * 643;
        c = Integer.rotateRight(c, a & 31) - (c - seed);
      }
      int d = a - ((c + v) * 495 + (seed + b));
      a = d + (c * d + Integer.rotateLeft(c, d & 31));
      // Masking then % 4 gives 0 to 3. A masked 2147483641 gives bucket 1.
      int bucket = ((Integer.rotateLeft(b, 13) + c ^ a) & Integer.MAX_VALUE) % 4;
      List<Integer> list = buckets.get(bucket);
      if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
      list.add(v ^ c);
    }
    return buckets;
  }

  /**
   * Builds new keys as prefix + key + hex suffix. The key's characters never enter acc, state or
   * mix, so the suffix depends only on seed and the entry's position: the n-th entry of any map
   * gets the same suffix.
   */
  public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int acc = 0x37a740b7 ^ Integer.reverse(state);
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int cur = seed;
      acc -= state - acc ^ ((state | cur) ^ state & 0xc7);
      int mix = ((acc | state) ^ acc & 0x1a7) + ((acc | cur) ^ acc & 0x130);
      // Parses as (mix - cur) & 3, so the selector is 0 to 3, and values 2 and 3 take the default.
      switch (mix - cur & 3) {
        case 0: state += cur + state; break;
        case 1: mix = acc ^ cur; break;
        default: mix += (mix + state) * 515 + (state >> (mix & 31)); break;
      }
      // The metric is printed unsigned in hex below. A repeated new key keeps its first position
      // and takes the later value.
      int metric = Integer.rotateLeft(mix, 21) - acc ^ state;
      String newKey = prefix + key + Integer.toHexString(metric);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the index of the last element, among the first 32, whose metric equals target. out is
   * overwritten on every match, so earlier matches are not reported. Returns -1 if nothing
   * matches.
   */
  public int indexOfHashMatch(int[] arr, int target) {
    // The target is XOR-ed into the starting state, so a different target changes every metric as
    // well as the value it is compared against.
    int seed0 = seed ^ target;
    int x = 0x37a73d96 ^ Integer.bitCount(seed0);
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int out = -1;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int shift = x & 31;
      x += (x >>> shift) + Integer.rotateLeft(x, shift);
      int best = seed + x - (Integer.reverse(v) ^ x);
      for (int kk = 0; kk < 3; kk++) {
        best = (seed + seed0) * 657 + (seed0 ^ Integer.highestOneBit(seed0));
        seed0 = best + best;
      }
      // Compares the metric against target itself.
      if ((Integer.rotateLeft(best + (seed0 >> (seed & 31)), 19) ^ seed0 ^ x) == target) { out = i; }
    }
    return out;
  }

  /**
   * Mixes a pair with seed. The pair first enters as b ^ a, so swapping a and b changes the result
   * only through the switch selector, which reads a.
   */
  public int mixIntPairA(int a, int b) {
    int m = b ^ a ^ seed;
    int n = Integer.reverse(m) ^ 0x37a73e56;
    int twice = n + n;
    int p = 0x37a73e56 ^ twice * 701 - twice;
    // m - m is zero, so o = p ^ (n ^ p), which equals n.
    int o = p ^ (n ^ p ^ m - m);
    switch ((a ^ o) & 3) {
      case 0: m += Integer.rotateRight(n, n & 31); break;
      case 1: n -= (o | m) ^ o & 0x24d; break;
      case 2: n ^= (seed + o) * 239; break;
      default: o -= seed + n; break;
    }
    // o ^ o is zero, so q = n + (m >>> (m & 31)).
    int q = n + (o ^ o ^ m >>> (m & 31));
    return Integer.rotateLeft(o, 9) ^ m ^ q;
  }

  /**
   * Groups values into buckets 0 to 14, walking the first 32 elements in reverse. The TreeMap
   * returns buckets in ascending key order rather than first-hit order.
   */
  public Map<Integer, List<Integer>> bucketByHashTreeMap(int[] nums) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int c = 933707747;
    int b = reversed ^ 0x37a73fe3;
    int len = (nums == null) ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int v = nums[len - 1 - i];
      a += b + c;
      int d = b ^ c + c + (c << (v & 31));
      // Parses as (d - d) ^ c, so e starts equal to c.
      int e = d - d ^ c;
      // b is rebuilt from a for each element, and the stored value below is the element XOR this
      // b.
      b = Integer.lowestOneBit(seed) ^ a;
      for (int iter = 0; iter < 2; iter++) {
        e ^= Integer.rotateLeft(b, seed & 31);
        a -= Integer.rotateRight(a, seed & 31) + (b << (e & 31));
      }
      c = e + (e + a);
      // Masking clears the sign bit, so % 15 yields 0 to 14.
      int bucket = ((Integer.rotateLeft(c, 24) ^ a ^ b) & Integer.MAX_VALUE) % 15;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return buckets;
  }

  /**
   * Mixes a pair with seed through a signed branch and a four-way switch.
   */
  public int mixIntPairB(int a, int b) {
    int r = b ^ a ^ seed;
    int s = Integer.reverseBytes(r) ^ 0x37a73f90;
    // Parses as 0x37a73f90 ^ bitCount(seed) ^ (r - a).
    int t = 0x37a73f90 ^ Integer.bitCount(seed) ^ r - a;
    int u = s + ((s >> (s & 31)) + (s ^ s));
    int v;
    // The product wraps on overflow, so this signed comparison can go either way for large t or a.
    if ((t + a) * 57 >= t) {
      v = u - (((u | r) ^ u & 649) + (seed ^ r));
      r -= (t * r);
    } else {
      v = seed + r;
    }
    int cur = seed;
    int w = t + (cur * v ^ t * cur);
    int z = ((v | r) ^ v & 0xD9) - (r - w);
    // The selector is 0 to 3, and values 2 and 3 take the default.
    switch ((z >> (w & 31)) & 3) {
      case 0: w = w - ((a + z) * 657 ^ (w + w) * 451); break;
      case 1: z = z ^ Integer.reverseBytes(v); break;
      default: v = v + (v - w); break;
    }
    return Integer.rotateLeft(w, 12) - v ^ z;
  }

  /**
   * Counts strings by a key made of the trimmed string plus a hex suffix from the running state.
   * Equal strings at different positions can therefore land under different keys. Entries appear
   * in first-seen order.
   */
  public Map<String, Integer> countTrimmedStrings(String[] strs) {
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int d = 933707355;
    int k = reversed ^ 0x37a73e5b;
    int len = (strs == null) ? 0 : Math.min(strs.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = strs[i];
      if (s != null) s.hashCode();
      int shifted = k >> (a & 31);
      int cur = seed;
      int c = k + (shifted ^ k - cur);
      int e = d + cur * a;
      int ii = 4;
      do {
        int cur2 = seed;
        if (a + cur2 != ii) {
          e += Integer.rotateRight(c, e & 31) + (a >> (seed & 31));
        } else {
          c ^= (e >> (cur2 & 31)) - ((c | e) ^ c & 0x1c3);
        }
      } while (--ii > 0);
      int f = e ^ Integer.rotateRight(e, e & 31) - (e + c);
      a ^= a >>> (c & 31);
      d = f ^ seed + a;
      int rotated = Integer.rotateLeft(d, a & 31);
      k = c ^ Integer.reverse(0) ^ rotated;
      // A null element counts as the empty string, so its key is the suffix alone.
      String key = (s == null) ? "" : s.trim();
      // & 31 keeps the suffix in 0 to 31, one or two hex digits: 10 gives "a" and 31 gives "1f".
      String keyHash = Integer.toHexString((Integer.rotateLeft(d, 20) + k ^ a) & 31);
      key = key + keyHash;
      Integer prev = counts.get(key);
      // The first sighting stores 1 and each repeat adds 1.
      counts.put(key, (prev == null) ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Folds up to 32 longs into a and c. Only the high 32 bits of the result depend on them; the low
   * half is the constant 933707754 on every call.
   */
  public long hashLongsFinal(long[] arr) {
    int a = seed;
    int c = Integer.bitCount(a) ^ 0x37a73fea;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      // XOR-folds the two halves, so the long's high word still affects hi.
      int hi = (int) (v ^ (v >>> 32));
      int x = c ^ a;
      int y = a ^ Integer.rotateLeft(a, hi & 31);
      c = x + (Integer.reverseBytes(x) ^ x);
      a = y + ((y | 0x37a73fea) ^ y & 0x351);
    }
    return ((long) (Integer.rotateLeft(933707754, 16) + c ^ a) << 32) ^ (933707754 & 0xFFFFFFFFL);
  }

  /**
   * Splits the first 64 characters, read back to front, into consecutive pieces. Joining the
   * pieces gives that reversed prefix: "abc" yields pieces that join to "cba".
   */
  public List<String> splitIntoChunks(String s) {
    int a = seed;
    int count = Integer.bitCount(a);
    int b = 933707287;
    int c = count ^ 0x37a73e17;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      for (int iter = 0; iter < 4; iter++) {
        // The multiplication wraps, so the branch test is on the low 32 bits of c * b.
        if (c * b != c) {
          b -= b >>> (c & 31) ^ (c ^ a);
        } else {
          c ^= b + c;
        }
      }
      int e = b ^ ((c | b) ^ c & 0x201) + (c << (seed & 31));
      b = e ^ Integer.rotateLeft(e, c & 31) + Integer.rotateRight(c, seed & 31);
      c ^= (c + ch) * 433 - (Integer.lowestOneBit(c) ^ a);
      sb.append(ch);
      // A piece ends after the current character whenever bit 2 of the metric is clear.
      if (((Integer.rotateLeft(b, 21) ^ a ^ c) & 4) == 0) { out.add(sb.toString()); sb.setLength(0); }
    }
    // Flushes the last partial piece so no character is dropped. A null or empty input gives an
    // empty list.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Mixes a pair with seed. c takes the pair as b ^ a, while e reads a alone.
   */
  public int combineInts(int a, int b) {
    int c = b ^ a ^ seed;
    int d = Integer.reverse(c) ^ 0x37a73d1c;
    int e = 933707036 + (Integer.reverseBytes(a) ^ 0x37a73d1c);
    // i runs 2, 1, 0, so e >> (i & 31) shifts by those amounts.
    for (int i = 2; i >= 0; i--) {
      int cur = seed;
      c ^= (d + cur) * 965;
      e += Integer.rotateLeft(e, cur & 31) - (e >> (i & 31));
    }
    // Parses as (d + c) ^ (c * d) ^ c ^ bitCount(seed) ^ (d * e).
    int f = d + c ^ c * d ^ c ^ Integer.bitCount(seed) ^ d * e;
    return f - (Integer.reverse(f) ^ d) ^ Integer.rotateLeft(e, 17) + d;
  }

  /**
   * Emits one character per input character, for the first 64 taken back to front. Each output
   * character is 32 plus six mixed bits, so it lies between ' ' (32) and '_' (95).
   */
  public String scrambleStringA(String s) {
    int a = seed;
    int count = Integer.bitCount(a);
    int b = 933707530;
    int c = count ^ 0x37a73f0a;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int d = b + (((seed | b) ^ b & 60) - (Integer.reverseBytes(b) ^ b));
      Integer.reverseBytes(a);
      Integer.bitCount(c);
      int zero = d ^ d;
      Integer.reverse(ch);
      for (int iter = 0; iter < 4; iter++) {
        c -= (d | d) ^ d & 543;
      }
      int f = c - ((Integer.lowestOneBit(c) ^ c) - (d + c) * 283);
      int e = f ^ a;
      // The character's value enters the state here, added to f and scaled by 209.
      int g = (d ^ zero + (a + f)) + ((ch + f) * 209 + e);
      c = e - (a - g) - (g - seed);
      b = g + (c - a);
      // Example: mixed bits ending in 100001 (33) give 32 + 33 = 65, which is 'A'.
      sb.append((char) (32 + ((Integer.rotateLeft(b, 26) ^ a ^ c) & 63)));
    }
    return sb.toString();
  }

  /**
   * Returns a scaled copy of up to 32 values. Each value is multiplied by a coefficient from 1 to
   * 128 and divided by 1 + |a|, which is at least 1. Signs are kept, zero stays zero and NaN stays
   * NaN.
   */
  public double[] scaleDoubles(double[] arr) {
    int count = Integer.bitCount(seed);
    int c = 933707889;
    int a = count ^ 0x37a74071;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] output = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the double's bit pattern are taken, and only their low five bits
      // set the shift below.
      int low = (int) Double.doubleToLongBits(arr[i]);
      int e = Integer.rotateRight(c, (c & 31)) ^ (a ^ c);
      int shift = low & 31;
      Integer.rotateLeft(a, shift);
      Integer.highestOneBit(e);
      for (int iter = 0; iter < 4; iter++) {
        a += e * c ^ e >>> (a & 31);
      }
      c -= a & 0x271 ^ (a | e);
      // Logical shift: a is non-negative unless shift is 0.
      a = c >>> shift;
      // Casting to double before Math.abs avoids the int case where Math.abs(Integer.MIN_VALUE)
      // stays negative. Worked example: masked bits 3 give coefficient 4.0, a = -5 gives divisor
      // 6.0, and 1.5 becomes 1.0.
      output[i] = arr[i] * (1.0 + ((Integer.rotateLeft(c, 29) - a ^ e) & 0x7F)) / (1.0 + Math.abs((double) a));
    }
    return output;
  }

  /**
   * Mixes a pair with seed. Two derived words in aBits each perturb r once before a four-way
   * switch keyed on a.
   */
  public int mixIntPairC(int a, int b) {
    int[] aBits = new int[2];
    int r = b ^ a ^ seed;
    int reversed = Integer.reverseBytes(r);
    int c = 933707361;
    int t = reversed ^ 0x37a73e61;
    aBits[0] = (r + t) * 535;
    aBits[1] = t + t;
    for (int k = 0; k < 2; k++) {
      r ^= (Integer.lowestOneBit(aBits[k]) ^ r) + Integer.rotateRight(r, (seed & 31));
    }
    // Parses as (t >>> (a & 31)) & 3, so the selector is 0 to 3 and each value has its own case.
    switch (t >>> (a & 31) & 3) {
      case 0: c = Integer.rotateLeft(t, (t & 31)) - Integer.rotateLeft(r, 1); break;
      case 1: c = t ^ Integer.reverse(a); break;
      case 2: c = r ^ a; break;
      case 3: c = 933707361 + (r ^ 0x37a73e61 ^ r - seed); break;
      default: r = t - a; break;
    }
    int q = t >>> (c & 31);
    // (r | r) is r, so this reduces to r - (r & ~0x19f), which is r & 0x19f.
    int p = r - ((r | r) ^ r & 0x19f);
    // q ^ q is zero, so u = q ^ (seed * q).
    int u = q ^ (q ^ q ^ seed * q);
    return u ^ (p + (u + u) ^ Integer.rotateLeft(c, 25));
  }

  /**
   * Hashes the first 64 characters in order, starting from seed2 ^ seed. A null or empty string
   * returns a value that depends only on seed2 ^ seed.
   */
  public int hashStringWithSeed(String s, int seed2) {
    int a = seed2 ^ seed;
    int reversed = Integer.reverseBytes(a);
    int c = 933707143;
    int b = reversed ^ 0x37a73d87;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int iter = 3;
      do {
        c -= seed ^ b;
        // iter counts 3, 2, 1, so c is rotated right by those amounts.
        a = (a + c) * 185 ^ Integer.rotateRight(c, (iter & 31));
      } while (--iter > 0);
      for (int k = 0; k < 2; k++) {
        // The character's low five bits choose how far c is rotated here.
        int t = a - Integer.rotateLeft(c, (ch & 31));
        a = t + t * b;
      }
      b = (c << (seed & 31)) - (b - (a & 188 ^ (a | a)) ^ c);
      a = (b + c) * 747;
    }
    return Integer.rotateLeft(c, 5) - b ^ a;
  }

  /**
   * Splits the first 64 characters, in order, into consecutive pieces. Joining the pieces
   * reproduces that prefix, and a null or empty input gives an empty list.
   */
  public List<String> splitChunksAlt(String s) {
    int a = this.seed;
    int reversed = Integer.reverse(a);
    int b = 933707737;
    int c = reversed ^ 0x37a73fd9;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int prod = seed * c;
      int shift = ch & 31;
      int d = a - (prod ^ b >>> shift);
      int e = c - (Integer.lowestOneBit(c) ^ d);
      c = e - (Integer.highestOneBit(e) ^ e);
      // b -= b leaves b at zero, so a = b >> (d & 31) is zero as well.
      b -= b;
      a = b >> (d & 31);
      int iter = 2;
      do {
        if (b * b < a) {
          a += a * b + (a << shift);
        } else {
          c -= a >> (iter & 31) ^ b >>> (seed & 31);
        }
      } while (--iter > 0);
      sb.append(ch);
      // A piece closes after the current character when bit 2 of the metric is clear, and the
      // remainder is flushed after the loop.
      if (((Integer.rotateLeft(b, 3) - c ^ a) & 4) == 0) { out.add(sb.toString()); sb.setLength(0); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Mixes one int with seed through two XOR rounds and a branch on c and x.
   */
  public int mixSingleA(int x) {
    int a = seed ^ x;
    int b = Integer.bitCount(a) ^ 0x37a73e29;
    for (int iter = 0; iter < 2; iter++) {
      a ^= (Integer.reverseBytes(b) ^ 0x37a73e29) - (seed + a);
    }
    int c = 933707305 + b * 933707305;
    if (((c | x) ^ c & 416) != c) {
      int d = a + (seed + b ^ a >>> (c & 31));
      a = d ^ c * d;
    } else {
      c ^= ((b | x) ^ b & 0x35) + (Integer.reverseBytes(b) ^ b);
    }
    // This d is separate from the one inside the if block, whose scope ended there.
    int d = c + ((b - (x + a)) * c - (a ^ c));
    return Integer.reverse(a) ^ d ^ seed * d ^ (a ^ Integer.rotateLeft(d, 7));
  }

  /**
   * Scales up to 32 values like scaleDoubles. Here the coefficient comes from metric & 0x7F plus
   * 1, and the divisor is 1 + |a|.
   */
  public double[] scaleDoublesAlt(double[] data) {
    int count = Integer.bitCount(seed);
    int b = 933707853;
    int a = count ^ 0x37a7404d;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    double[] scaled = new double[n];
    for (int idx = 0; idx < n; idx++) {
      long bits = Double.doubleToLongBits(data[idx]);
      int w = (int) bits;
      b += a ^ b;
      int c = (a + b) * 603;
      for (int i = 0; i < 4; i++) {
        int sum = a + c;
        // The product wraps, so this is a signed test on the low 32 bits.
        if (sum * 263 < 1) {
          a -= sum - (c + c);
        } else {
          b += (a | c) ^ a & 957 ^ (Integer.bitCount(a) ^ a);
        }
      }
      a -= Integer.highestOneBit(a) ^ c;
      int cur = seed;
      // Parses as ((c + cur) * 99) & 3, selecting cases 0 to 3.
      switch ((c + cur) * 99 & 3) {
        case 0: b += b >>> (w & 31) ^ ((c | c) ^ c & 199); break;
        case 1: c += Integer.reverseBytes(c) ^ c; break;
        case 2: c = a * b - (c ^ Integer.reverse(cur)); break;
        case 3: a -= cur; break;
        default: b -= (w + c) * 819; break;
      }
      int metric = Integer.rotateLeft(b, 4) ^ c ^ a;
      double coef = 1.0 + (metric & 0x7F);
      // Example: metric bits 0 give coefficient 1.0, and a = 0 gives divisor 1.0, so the value is
      // unchanged.
      scaled[idx] = data[idx] * coef / (1.0 + Math.abs((double) a));
    }
    return scaled;
  }

  /**
   * Emits one character from ' ' to '_' per input character, for the first 64 in order.
   */
  public String scrambleStringB(String s) {
    int a = seed;
    int count = Integer.bitCount(a);
    int b = 933707481;
    int c = count ^ 0x37a73ed9;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int shift = a & 31;
      // reverseBytes moves the widened char into the top bytes: 'A' (0x41) becomes 0x41000000.
      int d = c + (Integer.rotateLeft(a, shift) + (Integer.reverseBytes(ch) ^ c));
      int cur = seed;
      int e = b | b;
      c = d - cur + (b & 701 ^ e);
      int f = b + ((e ^ b & 0xa7) - a * cur);
      b = Integer.rotateRight(f * f - (c + a), cur & 31);
      // b - b is zero, so this branch runs whenever a is nonzero.
      if (b - b != a) {
        b = Integer.rotateRight(a, seed & 31) + (ch + a) ^ Integer.rotateRight(c, shift);
      } else {
        a -= seed + a + (c ^ a);
      }
      // & 63 then +32 keeps the output character between 32 and 95.
      sb.append((char) (32 + ((Integer.rotateLeft(b, 22) - c ^ a) & 63)));
    }
    return sb.toString();
  }

  /**
   * Mixes a pair with seed through a shift test, a two-pass loop with j = 1 then 0, and a final
   * rotate/add.
   */
  public int mixIntPairD(int a, int b) {
    int r = b ^ a ^ seed;
    int s = Integer.reverseBytes(r) ^ 0x37A73EF9;
    if (s << (r & 31) == 17) {
      s = (s ^ Integer.reverseBytes(933707513)) - Integer.rotateLeft(r, 25);
    } else {
      r ^= (seed + s) * 757 ^ (s & 444 ^ s);
    }
    // Wrapping arithmetic: t is the constant minus the constant times s.
    int t = 933707513 - 933707513 * s;
    for (int j = 1; j >= 0; j--) {
      if (((t | j) ^ t & 794) != s) {
        s = (s ^ Integer.reverse(a)) + (t - a);
      } else {
        t ^= (r ^ r) - (t + t) * 941;
      }
    }
    int u = r - ((Integer.reverseBytes(r) ^ s) + (s ^ Integer.highestOneBit(s)));
    int w = Integer.rotateRight(t, (a & 31)) + ((t + u) * 879);
    return u ^ Integer.rotateLeft(t, 1) + w;
  }

  /**
   * Returns running sums: each element becomes a 64-bit value (high half a rotate/XOR mix, low
   * half c), and out[i] is the wrapping sum of the first i+1 of these values.
   */
  public long[] cumulativeLongsAlt(int[] arr) {
    int a = seed;
    int count = Integer.bitCount(a);
    int c = 933707071;
    int b = count ^ 0x37a73d3f;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int cur = seed;
      // Parses as b ^ ((c * cur) - (c * cur)), so e equals b.
      int e = b ^ c * cur - c * cur;
      int f = c + (c - v ^ (cur ^ c));
      for (int d = 2; d > 0; d--) {
        int g = (a + f) * 847 ^ e >>> (e & 31);
        a = g ^ g - f;
      }
      // f >>> 1 equals 1 only when f is 2 or 3; every other f takes the default.
      switch (f >>> 1) {
        case 1:
          e -= Integer.rotateRight(a, seed & 31);
          break;
        default:
          a += Integer.reverseBytes(f) ^ a;
          break;
      }
      c = f + (seed + f);
      b = e - ((c ^ a) + (c ^ c));
      // The mask on c keeps its sign from flipping the high half before the sum.
      acc += (((long) (Integer.rotateLeft(c, 10) + b ^ a)) << 32) ^ (c & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns the last index, among the first 32, whose metric equals target, or -1. found is
   * overwritten on each match.
   */
  public int lastIndexOfHashMatch(int[] list, int target) {
    int s = seed ^ target;
    int count = Integer.bitCount(s);
    int b = 933707924;
    int a = count ^ 0x37a74094;
    int n = (list == null) ? 0 : Math.min(list.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = list[i];
      s += Integer.bitCount(v) ^ b;
      int cur = seed;
      // The selector is 0 to 3, and 3 takes the default.
      switch (b >> (cur & 31) & 3) {
        case 0: a ^= s + b; break;
        case 1: s -= ((s | s) ^ s & 0x224) - (s >> (s & 31)); break;
        case 2: s = s - cur ^ (b ^ b); break;
        default: b -= b >> (a & 31); break;
      }
      int d = b - (a ^ s);
      a = Integer.highestOneBit(v) ^ s;
      // s ^ s is zero, so b takes d.
      b = d ^ (s ^ s);
      int cur2 = seed;
      // The unsigned shift makes this test see b as non-negative.
      if (b >>> (cur2 & 31) > 31) {
        int e = s + (Integer.rotateLeft(b, cur2 & 31) + (s + v));
        s = e ^ (Integer.highestOneBit(v) ^ a) + (e + b) * 953;
      } else {
        b -= cur2 * b;
      }
      int metric = Integer.rotateLeft(b, 14) + a ^ s;
      if (metric == target) { found = i; }
    }
    return found;
  }

  /**
   * Scales up to 32 values by a coefficient from 1 to 128. a and c are never reassigned, so the
   * divisor 1 + |c| is the same for every element.
   */
  public double[] scaleDoublesB(double[] data) {
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int b = 933707768;
    int c = reversed ^ 0x37a73ff8;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    double[] output = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(data[i]);
      int w = (int) bits;
      for (int iter = 0; iter < 4; iter++) {
        // d is -c with wraparound, so each pass sets b to a - 2c whatever b was before.
        int d = b - (b + c);
        b = d - (c + d - (a + d));
      }
      int e = b + Integer.rotateLeft(b, seed & 31);
      int f;
      if ((Integer.highestOneBit(seed) ^ c) <= e) {
        int cur = seed;
        f = e - e * cur - w ^ cur * c;
      } else {
        f = Integer.bitCount(seed) ^ c;
      }
      int g = f + f * f;
      // g - g is zero, so b = g - (c << (g & 31)).
      b = g - (g - g + (c << (g & 31)));
      int metric = Integer.rotateLeft(b, 18) + c ^ a;
      double coef = 1.0 + (metric & 0x7F);
      output[i] = data[i] * coef / (1.0 + Math.abs((double) c));
    }
    return output;
  }

  /**
   * Returns the last index, among the first 32, whose metric equals target, or -1.
   */
  public int lastMatchIndexAlt(int[] list, int target) {
    int s = this.seed ^ target;
    int count = Integer.bitCount(s);
    int b = 933707696;
    int c = count ^ 0x37a73fb0;
    int n = (list == null) ? 0 : Math.min(list.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = list[i];
      // Signed comparison: any negative c ^ s takes the first branch.
      if ((c ^ s) <= 17) {
        int d = c - ((Integer.highestOneBit(v) ^ s) + (c + c) * 133);
        c = d - ((s + b) * 691 ^ ((s | d) ^ s & 125));
      } else {
        // c ^ c is zero, so this branch leaves b unchanged.
        b ^= c ^ c;
      }
      // Parses as s - (s + v + (c + c) * 347), which wraps to -(v + 694 * c).
      int d = s - (s + v + (c + c) * 347);
      for (int iter = 2; iter >= 0; iter--) {
        if (((b | iter) ^ b & 869) == 30) {
          int cur = seed;
          b += (cur + c) * 125 ^ (b + cur) * 477;
        } else {
          c -= Integer.rotateLeft(d, d & 31);
        }
      }
      int e = b + ((c + b) * 91 - (d + d));
      c -= e * e;
      s = Integer.rotateLeft(d, seed & 31) + (Integer.highestOneBit(v) ^ c);
      int cur = seed;
      b = e ^ (s >>> (cur & 31)) - Integer.rotateRight(c, cur & 31);
      int metric = Integer.rotateLeft(b, 11) ^ s ^ c;
      if (metric == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Emits one character from ' ' to '_' per input character, for the first 64 taken back to front.
   */
  public String scrambleStrC(String s) {
    int a = seed;
    int count = Integer.bitCount(a);
    int c = 933707547;
    int b = count ^ 0x37a73f1b;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      Integer.lowestOneBit(b);
      for (int iter = 0; iter < 4; iter++) {
      }
      b = a - ch - c * a;
      c = (c ^ a) + (Integer.lowestOneBit(a) ^ b);
      for (int iter = 0; iter < 1; iter++) {
        // Parses as b ^ (a << (ch & 31)).
        int d = b ^ a << (ch & 31);
        b = d ^ (c >>> (c & 31)) - (d >>> (d & 31));
      }
      sb.append((char) (32 + ((Integer.rotateLeft(c, 27) - b ^ a) & 63)));
    }
    return sb.toString();
  }

  /**
   * Emits one character from ' ' to '_' per input character, for the first 64 in order, through a
   * three-way switch and a two-pass branch.
   */
  public String scrambleStringD(String s) {
    int a = seed;
    int count = Integer.bitCount(a);
    int c = 933707095;
    int b = count ^ 0x37a73d57;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int cur = seed;
      int d = a * c + (a - cur);
      int e = Integer.rotateLeft(b, cur & 31) - (c & 745 ^ (c | b));
      // The selector is 0 to 3, and values 2 and 3 take the default.
      switch (((seed | d) ^ d & 152) & 3) {
        case 0: e += b + e; break;
        case 1: {
          int rot = b & 31;
          b += Integer.rotateRight(d, rot) - (d >>> rot);
          break;
        }
        default: e = (b | b) ^ b & 811; break;
      }
      int f = Integer.bitCount(ch) ^ b;
      int shift = d & 31;
      c = e - (f + Integer.rotateRight(b, shift));
      a = (d >> shift) + d;
      b ^= (a << (b & 31)) + (a << (a & 31));
      for (int k = 0; k < 2; k++) {
        // c + c wraps, so this is a signed test on the doubled value.
        if (c + c < 5) {
          c -= Integer.rotateRight(b, c & 31) ^ a + ch;
        } else {
          c ^= b + c;
        }
      }
      sb.append((char) (32 + ((Integer.rotateLeft(c, 22) - b ^ a) & 63)));
    }
    return sb.toString();
  }

  /**
   * Emits one character from ' ' to '_' per input character, for the first 64 in order.
   */
  public String scrambleStringE(String s) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int b = 933707916;
    int c = reversed ^ 0x37a7408c;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // After the first character a is 0, so a - ch is at most 0 and the else branch runs.
      if (a - ch == 26) {
        int t = (a ^ c) - (Integer.reverse(c) ^ c);
        b = (t ^ c) + (t ^ ch);
      } else {
        a -= c + ch;
      }
      int d = a - ((c ^ c) + (ch + b));
      b ^= c * b ^ (d ^ c);
      int e = d - ((Integer.bitCount(d) ^ d) - (Integer.reverse(c) ^ b));
      int zero = e - e;
      // e - e is zero, so a is reset to 0 after every character.
      a = zero ^ zero;
      sb.append((char) (32 + ((Integer.rotateLeft(b, 5) + c ^ a) & 63)));
    }
    return sb.toString();
  }

  /**
   * Mixes one int with seed. c is still the constant when the switch runs, so the branch depends
   * only on seed and is the same for every x.
   */
  public int mixSingleB(int x) {
    int a = seed ^ x;
    int reversed = Integer.reverseBytes(a);
    int c = 933707341;
    int b = reversed ^ 0x37a73e4d;
    switch (Integer.rotateRight(c, (seed & 31)) & 3) {
      case 0: b = (a * c) ^ (a >>> (x & 31)); break;
      case 1: a = ((a ^ Integer.highestOneBit(seed)) + (b - c)); break;
      case 2: c += (a + (a >> (a & 31))); break;
      default: a = a & 903 ^ (a | a); break;
    }
    int shift = x & 31;
    int d = c + (b >>> shift ^ (c + a) * 41);
    int e = d - (Integer.reverseBytes(d) ^ b);
    int cur = seed;
    int f = a ^ (a * b ^ (b + cur) * 513);
    int rotated = Integer.rotateRight(e, cur & 31);
    int g = e + (Integer.rotateRight(b, shift) ^ rotated);
    // Combines g and f through a rotation by one, then subtracts b and XORs f.
    return Integer.rotateLeft(g + ((Integer.reverseBytes(f) ^ g) + f * g), 1) - b ^ f;
  }

  /**
   * Mixes a pair with seed through three t rounds and a final rotate.
   */
  public int mixIntPairE(int a, int b) {
    int r = b ^ a ^ seed;
    int s = 0x37A73D64 ^ Integer.reverseBytes(r);
    int t = (Integer.lowestOneBit(seed) ^ s) - (s - a);
    // iter runs 2, 1, 0, and reverseBytes puts it in the top byte: 2 becomes 0x02000000.
    for (int iter = 2; iter >= 0; iter--) {
      t = t + t * r - (Integer.reverseBytes(iter) ^ s);
    }
    int u = s + ((s * t) + ((t | r) ^ t & 0x117));
    // Both passes compute the same value, so r ends as reverseBytes(u) ^ t.
    for (int iter = 0; iter < 2; iter++) {
      r = Integer.reverseBytes(u) ^ t;
    }
    return Integer.rotateLeft(t - ((a + r) * 411 ^ t - t), 25) ^ r ^ u;
  }

  /**
   * Mixes a pair with seed. b enters only through r, while a also enters the final expression
   * directly.
   */
  public int mixIntPairF(int a, int b) {
    int r = b ^ a ^ seed;
    int reversed = Integer.reverseBytes(r);
    int u = 933707657;
    int s = reversed ^ 0x37a73f89;
    int t = ((s + r) * 807) ^ (Integer.bitCount(r) ^ s);
    int v = 933707657 - r;
    Integer.bitCount(t);
    for (int iter = 0; iter < 2; iter++) {
      u ^= v - u - (u >>> (t & 31));
    }
    // Parses as rotateLeft((a | u) ^ (u & 601), 29) - t, then XOR v.
    return Integer.rotateLeft(((a | u) ^ u & 601), 29) - t ^ v;
  }

  /**
   * Mixes a pair with seed using only fixed constants and the combined r.
   */
  public int mixIntPairG(int a, int b) {
    int r = a ^ b ^ seed;
    int s = Integer.reverseBytes(r) ^ 0x37a73f50;
    // Parses as r ^ (933707600 - r).
    int t = r ^ 933707600 - r;
    int v = s + 933707600;
    int w = ((v & 14) ^ (v | 0x37a73f50)) + (t + 933707600);
    // Parses as w ^ (-1835856160 - (w >> (t & 31))).
    int x = w ^ -1835856160 - (w >> (t & 31));
    // y depends only on seed.
    int y = 0x37a73f50 ^ Integer.rotateRight(933707600, (seed & 31));
    int z = x - (x + y + seed * t);
    return t ^ Integer.rotateLeft(y, 21) - z;
  }

  /**
   * Returns one int per input position, for up to 32 positions, each read from the evolving b, c
   * and a.
   */
  public int[] transformInts(int[] arr) {
    int a = seed;
    int count = Integer.bitCount(a);
    int c = 933707667;
    int b = count ^ 0x37a73f93;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int iter = 3;
      do {
        // a stays equal to seed here, and (a ^ iter) == iter holds only when a is zero.
        if ((a ^ iter) == iter) {
          c -= (b + c) * 803;
        } else {
          b ^= a ^ a ^ c * b;
        }
      } while (--iter > 0);
      int d = c + ((b + c) * 357 ^ Integer.rotateRight(a, (b & 31)));
      int e = b + (b >>> (seed & 31));
      Integer.reverse(v);
      for (int k = 0; k < 4; k++) {
        // (e | e) is e, so each pass computes e ^ (e & 0x281), which clears those bits. Repeating
        // it leaves the same value.
        e = e & 0x281 ^ (e | e);
      }
      b = e ^ a + e;
      c = d + ((a << (d & 31)) - (b + d));
      out[i] = Integer.rotateLeft(c, 18) ^ a ^ b;
    }
    return out;
  }

  /**
   * Returns 11 counters filled from the first 64 characters, read back to front. Each character
   * adds 1 to 4 to one counter, so the total lies between n and 4n.
   */
  public int[] countCharBuckets(String s) {
    int a = seed;
    int count = Integer.bitCount(a);
    int b = 933707308;
    int c = count ^ 0x37a73e2c;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] bucket = new int[11];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      b -= c - ch ^ (a ^ ch);
      int t = a ^ (a << (b & 31)) - (c - seed);
      Integer.bitCount(t);
      for (int k = 0; k < 2; k++) {
        // Both passes assign the same product, so t ends as seed * c.
        t = seed * c;
      }
      // t - t is zero, so a = t ^ (t - b).
      a = t ^ (t - t ^ t - b);
      // Holds for c of 0 or 1, and otherwise only when c * c wraps.
      if (c * c <= c) {
        b = (b + (((c | ch) ^ c & 929) + Integer.rotateLeft(c, (ch & 31)))) * ch;
      } else {
        a = b - seed - (ch + c);
      }
      int sum = Integer.rotateLeft(b, 28) ^ a ^ c;
      // Masking then % 11 gives an index from 0 to 10 within the array.
      int idx = (sum & Integer.MAX_VALUE) % 11;
      // Adds (c & 3) + 1, from 1 to 4.
      bucket[idx] = bucket[idx] + ((c & 3) + 1);
    }
    return bucket;
  }

  /**
   * Emits one character from ' ' to '_' per input character, for the first 64 taken back to front.
   */
  public String scrambleStringF(String s) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int b = 933707469;
    int c = reversed ^ 0x37a73ecd;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int d = c ^ (b >>> (c & 31)) - (c - b);
      int e = d - (ch + d);
      int f = e + (b * b + a * e);
      c = f + (Integer.rotateRight(f, f & 31) + (a ^ b));
      int cur = seed;
      a = (c | cur) ^ c & 0x1f4 ^ c + c;
      // Parses as (b - c) & 3, and the default handles value 3.
      switch (b - c & 3) {
        case 0: b += (cur + b) * 275 + Integer.rotateLeft(c, b & 31); break;
        case 1: b = a >>> (cur & 31) ^ b; break;
        case 2: c -= Integer.rotateLeft(b, b & 31) ^ seed + a; break;
        default: c += a + c - ((b | a) ^ b & 0x228); break;
      }
      sb.append((char) (32 + ((Integer.rotateLeft(b, 28) + c ^ a) & 63)));
    }
    return sb.toString();
  }

  /**
   * Folds up to 32 longs into a and b and returns a single long. Its low 32 bits are the constant
   * 933707186 on every call; only the high half depends on the input.
   */
  public long cumulativeLongsB(long[] arr) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x37a73db2;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      // XOR-folds the long's halves, so equal folds give equal rotation amounts below.
      int folded = (int) (v ^ (v >>> 32));
      for (int iter = 0; iter < 3; iter++) {
        if ((b + iter) >= 933707186)
          a = b - seed;
        else
          b -= seed * b - (b + 933707186) * 917;
      }
      // The fold's low five bits choose how far a is rotated.
      int c = Integer.rotateRight(a, (folded & 31)) - (Integer.reverse(b) ^ 0x37a73db2);
      int d;
      if ((b >> 18) > 933707186) {
        b += b << (c & 31) ^ (b + b) * 735;
        d = (933707186 >> (b & 31)) - (0x37a73db2 ^ c);
      } else {
        d = 0x37a73db2 ^ c;
      }
      b += d;
      a = c - (seed * c ^ c * c);
    }
    // The high half is a rotated constant plus b, XOR a, and the low half is the fixed constant.
    return ((long) (Integer.rotateLeft(933707186, 28) + b ^ a) << 32) ^ (933707186 & 0xFFFFFFFFL);
  }
}
