/*
 * Provides keyed integer mixing routines that turn ints, longs, doubles, bytes, strings, arrays
 * and string maps into mixed ints, longs, arrays, bucket maps, tagged counts or encoded strings.
 * Each method seeds local int state from the public key field, often xored with an argument, and
 * runs rounds of rotations, xors, wrapping multiplications and branches on that state. Each output
 * is derived from the state as it stands after its element. No method writes a field, so a result
 * depends on the arguments and key at call time, plus the IntMixer that mixCount calls. Array
 * inputs are read up to 32 elements (16 by 16 for matrices), strings up to 64 chars, and counts
 * are clamped to 0..64; null arrays, strings and maps act as empty. Several methods pack two ints
 * into a long, pick a bucket from a non-negative remainder, or append a short hex suffix to a
 * string.
 */
package app.hash90;

import hashing16.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Integer mixing functions over ints, strings, arrays and maps. */
public final class MixHasher4 {
  /**
   * Every method reads key when it runs, so assigning a new value changes the results of later
   * calls.
   */
  public int key = 598307;
  public final long salt;

  public MixHasher4() {
    salt = 275934012L;
  }

  /** expandLongs: expand an int into a list of up to 64 long lanes. */
  public List<Long> expandLongs(int n) {
    // h ties the walk to both key and n. lo and hi are the two running lanes, and each output long
    // is built from them.
    int h = key ^ n;
    int reversed = Integer.reverseBytes(h);
    int lo = 275934328;
    int hi = reversed ^ 0x10726c78;
    List<Long> out = new ArrayList<>();
    // The element count is n clamped to 0..64: n = -5 yields an empty list and n = 100 yields 64
    // entries. The clamp uses the raw n, while h uses n xor key.
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      lo -= (Integer.reverse(hi) ^ h) - Integer.rotateLeft(lo, h & 0x1f);
      Integer.reverseBytes(h);
      // Four rounds of rotate-and-subtract on hi. Each rotation distance comes from hi itself, so
      // every round depends on the one before.
      for (int j = 0; j < 4; j++) {
        hi = Integer.rotateRight(hi, hi & 0x1f) - (h + h) * 509;
      }
      int t = hi - ((lo | hi) ^ lo & 0x1c6);
      int u = t - Integer.rotateRight(lo, t & 0x1f);
      // i & 0x1f keeps the unsigned shift distance in 0..31. Because i stays below 64, lanes
      // 32..63 reuse the shift distances of lanes 0..31.
      int mix = u ^ (u >>> (i & 0x1f) ^ h * h);
      for (int j = 0; j < 2; j++) {
        int left;
        int right;
        // For j = 0 this tests h >= 0. For j = 1 it tests (h ^ 1) >= 1, which fails when h is 1 or
        // negative (for example h = 1 gives 0 >= 1).
        if ((h ^ j) >= j) {
          left = Integer.highestOneBit(lo) ^ lo;
          right = Integer.rotateLeft(lo, mix & 0x1f);
        } else {
          left = key * lo;
          right = h << (h & 0x1f);
        }
        // h moves by right - left on each of the two passes, so whichever branch runs feeds the
        // next lane.
        h -= left - right;
      }
      hi = mix + ((Integer.highestOneBit(mix) ^ lo) + ((key | lo) ^ lo & 0x14e));
      // Packs one lane. The high 32 bits are (rotateLeft(lo, 28) - hi) ^ h and the low 32 bits are
      // lo zero-extended. Shift binds tighter than ^, and & tighter than ^, so the mask applies
      // only to lo. Without the mask, lo = -1 would sign-extend to -1L and invert the high half.
      out.add((long) (Integer.rotateLeft(lo, 28) - hi ^ h) << 32 ^ lo & 0xffffffffL);
    }
    return out;
  }

  /** mixPair: produce one mixed int from a pair of ints. */
  public int mixPair(int a, int b) {
    // t folds both arguments and key by xor. In two branches a also sets a rotation distance on
    // its own, so swapping a and b can change the result.
    int t = b ^ a ^ key;
    int u = 0x10726d1d ^ Integer.reverse(t);
    int k = key;
    int p = (u ^ t) + (u ^ k);
    int prod = t * k;
    int q = prod ^ (t ^ prod ^ (p ^ k));
    // << binds tighter than &, so sel is the low two bits of p shifted by p's own low five bits. A
    // shift of 2 or more clears both bits: p = 5 shifts by 5 and gives sel = 0. So a nonzero sel
    // needs p & 0x1f to be 0 or 1.
    int sel = p << (p & 0x1f) & 3;
    // Each value of sel selects one update of t or p before the shared final combine.
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          if (sel != 3) {
            t -= Integer.rotateRight(p, t & 0x1f) ^ key + q;
          } else {
            p = t * t ^ Integer.rotateLeft(q, a & 0x1f);
          }
        } else {
          t = p ^ Integer.reverseBytes(k);
        }
      } else {
        p ^= (q + q) * 87;
      }
    } else {
      p -= Integer.rotateLeft(t, a & 0x1f);
    }
    // Binary minus binds tighter than ^, so this returns (rotateLeft(q - (p ^ q), 22) - p) ^ t.
    return Integer.rotateLeft(q - (p ^ q), 22) - p ^ t;
  }

  /** mixCount: mix an int after passing it through an IntMixer. */
  public int mixCount(int n) {
    // A new IntMixer is created on each call, and n first passes through its mixValue. base is
    // that mixed value, so n reaches the keyed steps only through it.
    IntMixer tiny = new IntMixer();
    int base = tiny.mixValue(n);
    int h = key ^ base;
    int bitCount = Integer.bitCount(h);
    int acc = 275934622;
    int pc = bitCount ^ 0x10726d9e;
    int sum = pc + (Integer.bitCount(275934622) ^ pc);
    int term;
    // In wrapping int arithmetic, sum + base equals base exactly when sum is 0, so for any base
    // this test is sum != 0.
    if (sum + base != base) {
      acc = 275934622 + (Integer.reverseBytes(base) ^ h ^ 275934622 >> (h & 0x1f));
      term = h - acc;
    } else {
      term = h + (Integer.highestOneBit(base) ^ sum ^ key * sum);
    }
    int d = term + term * acc;
    // sel is the low two bits of key ^ acc, in 0..3. acc here is either the seed or the value set
    // in the first branch above, and sel chooses one of four updates of sum or d.
    int sel = (key ^ acc) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          if (sel == 3) {
            sum ^= d + sum ^ sum + sum;
          }
        } else {
          d -= Integer.bitCount(base) ^ sum ^ sum - sum;
        }
      } else {
        int rotated = Integer.rotateRight(d, sum & 0x1f);
        d = Integer.rotateLeft(acc, d & 0x1f) + rotated;
      }
    } else {
      sum += (base | acc) ^ acc & 0x284;
    }
    // fin is built from key and sum only. The input reaches the return through d, which carries
    // term.
    int fin = sum - ((Integer.bitCount(key) ^ sum) - (key ^ sum));
    return Integer.rotateLeft(Integer.rotateRight(d, d & 0x1f) ^ (Integer.highestOneBit(key) ^ fin), 6) + fin ^ d;
  }

  /** mixWithKey: combine two ints with the key into an int. */
  public int mixWithKey(int n, int k) {
    // h combines n, k and key by xor, and it is the only route by which the arguments reach the
    // result.
    int h = k ^ n ^ key;
    int base = (Integer.reverseBytes(h) ^ 0x10726dd4) + (275934676 - h ^ (0x10726dd4 ^ h))
            ^ ((key | h) ^ h & 0x1a1);
    int x = base & 0x172 ^ (base | 0x10726dd4);
    Integer.rotateLeft(275934676, n & 0x1f);
    Integer.highestOneBit(x);
    // The added amount depends only on key, so the four passes add that same amount four times.
    for (int i = 0; i < 4; i++) {
      x += (key | 0x10726dd4) ^ 0x104;
    }
    // + binds tighter than ^, so the last term is the constant rotated left by 18, plus x, before
    // the xors.
    return Integer.rotateLeft(x, x & 0x1f) ^ h ^ Integer.rotateLeft(275934676, 18) + x;
  }

  /** scrambleInt: scramble the bits of an int. */
  public int scrambleInt(int n) {
    // v is where n enters the state. The only other use of n is the highestOneBit(n) term in the
    // loop below.
    int v = key ^ n;
    int r = Integer.bitCount(v) ^ 0x10726cfd;
    Integer.rotateLeft(275934461, n & 0x1f);
    // r grows over four rounds with a shift set by key's low five bits. The input reaches r only
    // through the bit count of v.
    for (int i = 0; i < 4; i++) {
      r += (r << (key & 0x1f)) - (Integer.lowestOneBit(275934461) ^ r);
    }
    int s = 275934461 + (Integer.reverse(275934461) ^ v);
    int p = (v + key) * 569;
    // q combines s, which is derived from v, with r + p. It stays fixed after this line and feeds
    // both the loop and the return.
    int q = s + (s + s) * 995 ^ (r + p) * 727;
    int rounds = 2;
    // Runs exactly two rounds. Each round picks one of two updates of p, based on a signed,
    // wrapping comparison of p - r with p.
    while (rounds-- > 0) {
      if (p - r < p) {
        p = (p & 0xba ^ (p | r)) + (Integer.highestOneBit(n) ^ q);
      } else {
        p -= Integer.reverse(p) ^ r;
      }
    }
    return Integer.rotateLeft(q, 4) - r ^ p;
  }

  /** euclidMix: integer mix finished with Euclid's gcd steps. */
  public long euclidMix(int a, int b) {
    // x merges both inputs with key and seeds the whole pre-mix. a also sets a rotation distance
    // in the loop below.
    int x = a ^ b ^ key;
    int s = Integer.reverseBytes(x) ^ 0x10726c84;
    int rounds = 2;
    // t depends only on x and a, not on s, so both rounds compute the same value and s ends as
    // that value.
    while (rounds-- > 0) {
      int t = 0x10726c84 ^ x ^ x + a;
      s = t - (t + t) * 885;
    }
    int base = s - 551868680;
    int mix = 275934340 - (((base | base) ^ base & 0x1f3) - (x - key));
    for (int i = 0; i < 2; i++) {
      // On i = 0 the rotation distance is 0, so the test holds and the add branch runs. On i = 1
      // it holds only when mix is 0 or -1, that is, when all its bits are equal.
      if (Integer.rotateRight(mix, i & 0x1f) == mix) {
        int shift = a & 0x1f;
        mix += Integer.rotateLeft(mix, shift) + (base >>> shift);
      } else {
        mix ^= Integer.bitCount(key);
      }
    }
    int idx = x - ((Integer.highestOneBit(x) ^ mix) + x * base) ^ Integer.rotateRight(mix, mix & 0x1f);
    int fold = base + (Integer.reverseBytes(key) ^ mix);
    // Both Euclid operands start at 1 or more. The long cast before Math.abs turns
    // Integer.MIN_VALUE into 2147483648 instead of a negative int. The low byte of the mix plus 1
    // rules out a zero divisor; for example a = 0 with idx & 0xff = 0 gives g = 1.
    long g = Math.abs((long) a) + (idx & 0xff) + 1L;
    long h = Math.abs((long) b) + (mix & 0xff) + 1L;
    // Euclid's algorithm: each pass turns (g, h) into (h, g % h) until the divisor reaches 0,
    // leaving the gcd in prev. Trace g = 12, h = 8: h becomes 4 and then 0, and the call returns 4
    // xor the mix term.
    while (true) {
      long prev = g;
      g = h;
      if (g == 0L) {
        // The int expression on the right is sign-extended to long before the xor, so a negative
        // term also sets all upper 32 bits of the returned value.
        return prev ^ (idx ^ Integer.rotateLeft(mix, 2) - fold);
      }
      h = prev % g;
    }
  }

  /** groupByHash: group ints (last first) into 7 buckets by a mixed hash. */
  public Map<Integer, List<Integer>> groupByHash(int[] nums) {
    int state = key;
    int reverse = Integer.reverse(state);
    int s = 275934669;
    int h = reverse ^ 0x10726dcd;
    // At most 32 elements are read. A null array reads as empty and yields an empty map.
    int m = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> res = new LinkedHashMap<>();
    for (int i = 0; i < m; i++) {
      int[] steps = new int[3];
      // Reads the first m elements from last to first. For a 40-element array this visits index 31
      // down to 0 and never reads 32..39.
      int x = nums[m - 1 - i];
      steps[0] = (s | x) ^ s & 0x59;
      steps[1] = state - key;
      steps[2] = (h + s) * 845;
      // Three subtractions of state, each rotated by the low five bits of one of the three step
      // values.
      for (int j = 0; j < 3; j++) {
        h -= Integer.rotateRight(state, steps[j] & 0x1f);
      }
      h = h - (state - x) + (s + x) * 189;
      int t;
      if (state + h <= s) {
        t = s - (state ^ x);
        state = state & 0x385 ^ (key | state);
      } else {
        t = s ^ h * s;
      }
      state -= (h << (state & 0x1f)) + Integer.rotateLeft(state, h & 0x1f);
      s = t - h ^ ((h | h) ^ h & 0x2f7);
      // Java's % keeps the dividend's sign, so the sign bit is masked first to keep idx in 0..6. A
      // raw -3 becomes 2147483645, and 2147483645 % 7 = 6.
      int idx = ((Integer.rotateLeft(s, 10) - h ^ state) & 0x7fffffff) % 7;
      // A bucket is created on first use, so only indices that occur appear as keys, in the
      // LinkedHashMap order in which they first occur.
      List<Integer> b = res.get(idx);
      if (b == null) {
        b = new ArrayList<>();
        res.put(idx, b);
      }
      // Stores the element xor this step's h, not the raw value. The original is recovered as
      // stored ^ h for that step's h.
      b.add(x ^ h);
    }
    return res;
  }

  /** charHistogram: small 8-bin char histogram. */
  public int[] charHistogram(String s) {
    int state = key;
    int reversed = Integer.reverseBytes(state);
    int acc = 275934998;
    int h = reversed ^ 0x10726f16;
    // Null reads as empty, which leaves all eight bins at 0.
    if (s == null) {
      s = "";
    }
    // Only the first 64 chars are read.
    int n = Math.min(s.length(), 64);
    int[] bins = new int[8];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      h -= acc + c + (acc ^ h);
      int mix = state - (key + h) + (c + h) * 979;
      int shift = mix & 0x1f;
      Integer.rotateRight(acc, shift);
      for (int t = 0; t < 2; t++) {
        acc += (Integer.bitCount(key) ^ h) + h * mix;
      }
      int fieldKey = key;
      state = mix - (mix << shift ^ acc + fieldKey);
      int step;
      // When acc + state equals h, acc is rebuilt and step comes from masked terms. Otherwise step
      // is state shifted right by its own low bits. Either way, acc is xored with step next.
      if (acc + state == h) {
        acc ^= h + fieldKey;
        step = ((acc | acc) ^ acc & 0x96) + ((fieldKey | h) ^ h & 0x232);
      } else {
        step = state >>> (state & 0x1f);
      }
      acc ^= step;
      // The bin index is the masked value % 8, in 0..7. Each char adds a weight of 1..4 taken from
      // the low two bits of h, so the bins total between n and 4n rather than the char count.
      bins[((Integer.rotateLeft(acc, 23) - h ^ state) & 0x7fffffff) % 8] += (h & 3) + 1;
    }
    return bins;
  }

  /** prefixSums: return prefix long sums of transformed ints. */
  public long[] prefixSums(int[] nums) {
    int state = key;
    int bitCount = Integer.bitCount(state);
    int acc = 275934697;
    int sclr = bitCount ^ 0x10726de9;
    // The output has min(nums.length, 32) entries, and a null array gives an empty one.
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[len];
    long total = 0L;
    for (int i = 0; i < len; i++) {
      int v = nums[i];
      int t = state + (sclr + state) * 741;
      state = t ^ (acc - sclr ^ acc + t);
      // With wrapping addition, v + acc == sclr is the same test as v == sclr - acc.
      if (v + acc == sclr) {
        int fieldKey = key;
        state = state & 0x53 ^ (state | fieldKey);
        acc ^= (Integer.bitCount(fieldKey) ^ acc) - key * state;
      } else {
        sclr += state << (acc & 0x1f) ^ ((key | state) ^ state & 0x345);
      }
      acc ^= (sclr | state) ^ sclr & 0x2a4;
      // Each term is a packed long whose high half comes from the mix and whose low half is acc
      // zero-extended. total holds the running sum and wraps on long overflow.
      total += (long) (Integer.rotateLeft(acc, 12) - sclr ^ state) << 32 ^ acc & 0xffffffffL;
      // out[i] is the sum of terms 0..i, so out[0] is the first term alone.
      out[i] = total;
    }
    return out;
  }

  /** stringBuckets: 5-bucket counts over the chars of a string, last first. */
  public int[] stringBuckets(String s) {
    int reversed = Integer.reverseBytes(key);
    int acc = 275934837;
    int v = reversed ^ 0x10726e75;
    if (s == null) {
      s = "";
    }
    // At most 64 chars are considered. Null becomes empty and returns five zero bins.
    int n = Math.min(s.length(), 64);
    int[] bins = new int[5];
    for (int i = 0; i < n; i++) {
      Integer.rotateRight(v, s.charAt(n - 1 - i) & 0x1f);
      int diff = acc - key;
      int rounds = 4;
      int fieldKey;
      // diff is fixed before the loop, so the four rounds differ only through acc.
      do {
        int t = acc + v - (acc ^ Integer.reverse(key));
        fieldKey = key;
        acc = t ^ v + fieldKey - ((diff | fieldKey) ^ diff & 0x1cf);
      } while (--rounds > 0);
      v = (v + acc) * 857 ^ (Integer.bitCount(fieldKey) ^ acc);
      acc ^= diff;
      // The bucket is the masked value % 5, in 0..4. Each char adds 1..4 to it, taken from v's low
      // two bits.
      bins[((diff ^ Integer.rotateLeft(acc, 12) + v) & 0x7fffffff) % 5] += (v & 3) + 1;
    }
    return bins;
  }

  /** transformInts: apply mixing transforms to an array of ints. */
  public int[] transformInts(int[] nums) {
    int state = key;
    int bitCount = Integer.bitCount(state);
    int acc = 275934491;
    int h = bitCount ^ 0x10726d1b;
    // At most 32 elements are read, and null yields an empty array.
    int m = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[m];
    for (int i = 0; i < m; i++) {
      int x = nums[i];
      // Two rounds per element: h is updated from acc and key, and acc from its own bits. The (acc
      // ^ acc) term is 0.
      for (int t = 0; t < 2; t++) {
        h -= acc - key;
        acc ^= ((acc | t) ^ acc & 0x3e1) - (acc ^ acc);
      }
      int u = state + (acc ^ state);
      acc = Integer.reverseBytes(u) ^ h;
      // sel is the low two bits of (acc + x) * 197, so the element chooses which of four updates
      // runs.
      int sel = (acc + x) * 197 & 3;
      int left;
      int right;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              acc ^= (acc << (x & 0x1f)) + (Integer.reverse(u) ^ h);
            } else {
              h ^= (h | u) ^ h & 0xf5;
            }
          } else {
            h -= h * acc - Integer.rotateRight(acc, u & 0x1f);
          }
        } else {
          u = acc << (key & 0x1f);
          left = x | h;
          right = h & 0x153;
          u += left ^ right;
        }
      } else {
        left = acc - key;
        right = h ^ acc;
        u += left ^ right;
      }
      int fieldKey = key;
      // state, acc and h carry over to the next element, so one element's output can depend on the
      // elements before it.
      state = u - ((acc ^ fieldKey) - ((fieldKey | h) ^ h & 0x210));
      out[i] = Integer.rotateLeft(acc, 13) - h ^ state;
    }
    return out;
  }

  /** scaleDoubles: scale each double by a factor derived from an int mix. */
  public double[] scaleDoubles(double[] arr) {
    int state = key;
    int reverse = Integer.reverse(state);
    int acc = 275934220;
    int h = reverse ^ 0x10726c0c;
    int m = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[m];
    for (int i = 0; i < m; i++) {
      // The int cast keeps only the low 32 bits of the double's bit pattern. For values whose low
      // mantissa bits are zero, such as 1.0 or 0.5, bits is 0.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int shift = h & 0x1f;
      int t = state ^ h << shift;
      for (int j = 0; j < 4; j++) {
        // h + j < 30 is a signed test, so a negative h takes the subtracting branch on all four
        // passes.
        if (h + j < 30) {
          t -= Integer.rotateLeft(h, shift);
        } else {
          acc ^= (h | j) ^ h & 0xc;
        }
      }
      state = t + (t + h) * 853;
      int fieldKey = key;
      acc ^= h + acc + (acc - fieldKey);
      // & 0x33d applies before ^, and the outer & 3 keeps two bits, so sel is 0..3.
      int sel = ((acc | h) ^ acc & 0x33d) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            state ^= (bits + acc) * 911 ^ (Integer.bitCount(bits) ^ h);
          } else {
            acc ^= (acc + state) * 289;
          }
        } else {
          acc -= h - bits;
        }
      } else {
        state = (state + fieldKey) * 909;
      }
      h ^= (Integer.highestOneBit(acc) ^ state) - h * acc;
      // The factor is an integer 1..128 divided by |h| + 1. h is widened to double before
      // Math.abs, so Integer.MIN_VALUE gives a divisor of 2147483649, not a negative one. NaN
      // inputs give NaN and infinite inputs give infinity.
      out[i] = arr[i] * (((Integer.rotateLeft(acc, 27) ^ state ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /** walkLongs: scramble steps to generate longs for a given count. */
  public List<Long> walkLongs(int k) {
    int h = key ^ k;
    Integer.bitCount(h);
    List<Long> res = new ArrayList<>();
    // The count is k clamped to 0..64, while h uses k xor key.
    int n = Math.min(64, Math.max(0, k));
    int acc = 275934612;
    for (int i = 0; i < n; i++) {
      int t = (h + h) * 843;
      acc ^= (t | t) ^ t & 0x2e2;
      int u = t - (h * i + (t >> (key & 0x1f)));
      int rounds = 2;
      // rounds starts at 2, so this runs twice, adding (u + 2) * 313 and then (u + 1) * 313.
      do {
        h = (h ^ acc >> (u & 0x1f)) + (u + rounds) * 313;
      } while (--rounds > 0);
      int mix = ((acc | h) ^ acc & 0x342) + (acc + i) * 795 ^ h + h - (u & 0x31f ^ (u | acc));
      for (int j = 0; j < 2; j++) {
        acc = (acc ^ (mix + mix) * 655 + (acc + mix) * 681) - (mix >>> (key & 0x1f));
      }
      // The high half is h ^ (rotateLeft(acc, 3) + mix) and the low half is acc zero-extended.
      res.add((long) (h ^ Integer.rotateLeft(acc, 3) + mix) << 32 ^ acc & 0xffffffffL);
    }
    return res;
  }

  /** prefixMapKeys: rebuild a map with prefixed, hash-suffixed keys. */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String pre) {
    int state = key;
    int reversed = Integer.reverseBytes(state);
    int s = 275934441;
    int base = reversed ^ 0x10726ce9;
    Map<String, String> outm = new LinkedHashMap<>();
    // A null map returns a new empty map, and a null prefix is treated as empty.
    if (map == null) {
      return outm;
    }
    if (pre == null) {
      pre = "";
    }
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into "null", and the same holds for values on the put
      // below.
      String k = String.valueOf(e.getKey());
      int hs = k.hashCode();
      int t = state + s * s;
      state = t + ((key | t) ^ t & 0x16a);
      s ^= Integer.rotateRight(base, s & 0x1f) ^ key * base;
      // Compares a scaled mix with the key's hashCode. On a match, s and base take the alternative
      // update.
      if ((s + base) * 187 == hs) {
        base += s - base ^ (Integer.highestOneBit(base) ^ state);
        s = state >> (s & 0x1f);
      } else {
        base -= base ^ state ^ (state ^ s);
      }
      // The new key is prefix + old key + the unpadded lowercase hex of the mix. Entries keep the
      // input's iteration order, and when two entries give the same new key the later one replaces
      // the earlier. state, s and base carry over, so each suffix depends on the entries before
      // it.
      outm.put(pre + k + Integer.toHexString(Integer.rotateLeft(s, 4) - base ^ state), String.valueOf(e.getValue()));
    }
    return outm;
  }

  /** reverseLongs: generate longs walking the count downwards. */
  public List<Long> reverseLongs(int k) {
    int h = key ^ k;
    int reverse = Integer.reverse(h);
    int r = 275934182;
    int v = reverse ^ 0x10726be6;
    List<Long> res = new ArrayList<>();
    int n = Math.min(64, Math.max(0, k));
    for (int i = 0; i < n; i++) {
      // j counts down from n - 1 to 0 and enters both t and the update of r.
      int j = n - 1 - i;
      int t = h - (h - r) - (r + j ^ v >> (key & 0x1f));
      r ^= (v >>> (r & 0x1f)) + (r ^ j);
      int mix = t + (t ^ t);
      // sel is 0..3: 0 subtracts a key-shifted v, 1 updates mix, 2 subtracts a shifted mix from r,
      // and 3 adds v squared to r.
      int sel = (Integer.bitCount(r) ^ mix) & 3;
      int step;
      if (sel != 0) {
        if (sel == 1) {
          mix -= (key ^ r) - (mix >> (v & 0x1f));
        } else if (sel != 2) {
          r += v * v;
        } else {
          step = mix << (j & 0x1f);
          r -= step;
        }
      } else {
        step = (v >>> (key & 0x1f)) + (mix ^ mix);
        r -= step;
      }
      // (r ^ r) is 0, so h becomes mix.
      h = mix ^ (r ^ r);
      // Packs a high half of rotateLeft(r, 1) ^ h ^ v with r zero-extended in the low half.
      res.add((long) (Integer.rotateLeft(r, 1) ^ h ^ v) << 32 ^ r & 0xffffffffL);
    }
    return res;
  }

  /** foldLongs: fold an array of longs into a single long. */
  public long foldLongs(long[] arr) {
    int state = key;
    int bitCount = Integer.bitCount(state);
    int acc = 275934630;
    int sclr = bitCount ^ 0x10726da6;
    int m = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < m; i++) {
      long v = arr[i];
      // Folds each long to 32 bits by xoring its halves: 0x0000000100000002L gives 3.
      int folded = (int) (v ^ v >>> 32);
      int a = acc + (Integer.reverseBytes(acc) ^ state) ^ (Integer.bitCount(sclr) ^ state) + (sclr - key);
      int b = state - sclr + (a + state);
      // sel is the low two bits of a rotated by state's low five bits.
      int sel = Integer.rotateLeft(a, state & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              b ^= b * b + (Integer.reverseBytes(state) ^ state);
            } else {
              a ^= (a >>> (a & 0x1f)) + (state ^ folded);
            }
          } else {
            a -= (a | folded) ^ a & 0x3d4;
          }
        } else {
          b += Integer.rotateLeft(b, folded & 0x1f);
        }
      } else {
        state ^= Integer.reverseBytes(b) ^ b;
      }
      int fieldKey = key;
      // key's low five bits set how far b is shifted before it is subtracted into acc.
      acc = a - (b << (fieldKey & 0x1f));
      sclr = b ^ (Integer.highestOneBit(folded) ^ state ^ state << (fieldKey & 0x1f));
    }
    // Empty or null input skips the loop, so the result then depends on key alone.
    return (long) (Integer.rotateLeft(acc, 19) ^ state ^ sclr) << 32 ^ acc & 0xffffffffL;
  }

  /** chainLongs: chain mixes to create a list of longs. */
  public List<Long> chainLongs(int k) {
    int c = key ^ k;
    int d = Integer.bitCount(c) ^ 0x10726e0a;
    List<Long> out = new ArrayList<>();
    // The count is k clamped to 0..64.
    int n = Math.min(64, Math.max(0, k));
    for (int i = 0; i < n; i++) {
      int t = d - ((key | 0x10726e0a) ^ 0x58b00e84);
      // n - 1 - i counts down, so for k = 3 the constant is multiplied by 2, 1 and then 0.
      int u = c ^ (Integer.reverse(275934730) ^ c) + (n - 1 - i) * 275934730;
      c = u + (Integer.rotateRight(t, u & 0x1f) ^ 0x68812a44);
      d = t + ((t >> (c & 0x1f)) - (key ^ c));
      int rounds = 3;
      // Three rounds. Each xor with lowestOneBit clears c's lowest set bit, and c = 0 stays 0.
      while (rounds-- > 0) {
        d -= (c | c) ^ c & 0x291 ^ d << (d & 0x1f);
        c ^= Integer.lowestOneBit(c);
      }
      // Only the high half varies: the low 32 bits of every element are the same masked constant.
      out.add((long) (Integer.rotateLeft(275934730, 19) - d ^ c) << 32 ^ 275934730 & 0xffffffffL);
    }
    return out;
  }

  /** groupByHashStep: group ints into 16 buckets by a mixed hash. */
  public Map<Integer, List<Integer>> groupByHashStep(int[] nums) {
    int state = key;
    int reversed = Integer.reverseBytes(state);
    int st = 275934451;
    int h = reversed ^ 0x10726cf3;
    int m = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> res = new LinkedHashMap<>();
    for (int i = 0; i < m; i++) {
      // Elements are read in input order, up to 32 of them.
      int v = nums[i];
      st -= h + st;
      int t = h - (Integer.reverseBytes(v) ^ state ^ state - h);
      int rounds = 1;
      // Runs a single round.
      while (rounds-- > 0) {
        if (t + st >= st) {
          int shift = state & 0x1f;
          st += Integer.rotateRight(t, shift) + Integer.rotateLeft(st, shift);
        } else {
          st ^= Integer.rotateLeft(st, st & 0x1f);
        }
      }
      h = t + Integer.rotateRight(st, state & 0x1f);
      // Masking and then % 16 keeps the low four bits, so idx is 0..15; a raw -1 gives 15.
      int idx = ((Integer.rotateLeft(st, 16) + h ^ state) & 0x7fffffff) % 16;
      List<Integer> b = res.get(idx);
      if (b == null) {
        b = new ArrayList<>();
        res.put(idx, b);
      }
      // Stores v xored with this element's h.
      b.add(v ^ h);
    }
    return res;
  }

  /** groupByHashSorted: group ints into 16 buckets, keys kept sorted. */
  public Map<Integer, List<Integer>> groupByHashSorted(int[] nums) {
    int state = key;
    int reverse = Integer.reverse(state);
    int r = 275934635;
    int sclr = reverse ^ 0x10726dab;
    int m = nums == null ? 0 : Math.min(nums.length, 32);
    // A TreeMap keeps the bucket keys in ascending order, whatever order the elements arrive in.
    Map<Integer, List<Integer>> res = new TreeMap<>();
    for (int i = 0; i < m; i++) {
      int v = nums[i];
      state ^= key + sclr;
      for (int j = 0; j < 3; j++) {
        // Three rounds subtract a rotated state xored with masked terms of r.
        sclr -= Integer.rotateRight(state, sclr & 0x1f) ^ ((r | r) ^ r & 0x103);
      }
      int fieldKey = key;
      int t = r + (state - fieldKey - sclr * r);
      sclr = sclr * v ^ t - state;
      r = t + ((fieldKey ^ sclr) - (state + v) * 325);
      // Masking and then % 16 keeps the bucket in 0..15.
      int bucket = ((Integer.rotateLeft(r, 2) ^ state ^ sclr) & 0x7fffffff) % 16;
      List<Integer> b = res.get(bucket);
      if (b == null) {
        b = new ArrayList<>();
        res.put(bucket, b);
      }
      // Stores v xored with the sclr computed for this element.
      b.add(v ^ sclr);
    }
    return res;
  }

  /** sortedTransform: transform each int through a mix. */
  public int[] sortedTransform(int[] nums) {
    int state = key;
    int bitCount = Integer.bitCount(state);
    int acc = 275934931;
    int h = bitCount ^ 0x10726ed3;
    int m = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[m];
    for (int i = 0; i < m; i++) {
      int v = nums[i];
      int rounds = 3;
      // Three rounds mix v into h, while acc changes by the same state-derived amount each round.
      while (rounds-- > 0) {
        h ^= (h >>> (key & 0x1f)) - (acc - v);
        acc ^= (state + state) * 571;
      }
      // The loop below subtracts a term built from each of these three values, in order.
      int[] steps = {v * acc, Integer.reverse(key) ^ acc, state * h};
      for (int j = 0; j < 3; j++) {
        acc -= ((steps[j] | h) ^ h & 0x152) - (state >>> (state & 0x1f));
      }
      int t = acc - (state - state);
      h ^= h >> (h & 0x1f) ^ (state + t) * 491;
      acc = t - ((state ^ t) - (key + h));
      // Output keeps input order; each slot comes from that element's final acc, h and state.
      out[i] = Integer.rotateLeft(acc, 19) - h ^ state;
    }
    return out;
  }

  /** mapInts: map each int through a chained mix. */
  public int[] mapInts(int[] arr) {
    int s4 = Integer.reverseBytes(key) ^ 0x10726e18;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // s4 starts from key and is replaced by each element's mix, carrying into the next element's
      // t and u.
      int t = (275934744 + v) * 967 - (s4 + s4) * 547;
      int u = s4 * s4 ^ ((t | v) ^ t & 0xcb);
      // sel 0 takes the key-multiply form, 1 adds a key term plus a constant shifted right by v,
      // and 2 or 3 add a bit-reversal term.
      int sel = (t ^ u) & 3;
      int mix;
      if (sel != 0) {
        mix = u + (sel != 1 ? Integer.reverse(u) ^ u ^ 0x3cb8a240
                : (key ^ 0x10726e18) + (275934744 >> (v & 0x1f)));
      } else {
        mix = u ^ key * u;
      }
      int rotated = Integer.rotateLeft(mix, key & 0x1f);
      s4 = mix ^ (Integer.lowestOneBit(v) ^ mix ^ rotated);
      out[i] = Integer.reverse(key) ^ s4 ^ Integer.rotateLeft(275934744, 18) ^ s4;
    }
    return out;
  }

  /** accumulateInts: emit an internal accumulator for each element. */
  public int[] accumulateInts(int[] arr) {
    int state = key;
    int reversed = Integer.reverseBytes(state);
    int acc = 275934693;
    int h = reversed ^ 0x10726de5;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int rounds = 3;
      // Three rounds. acc is rebuilt only when it equals twice state; otherwise h grows by state +
      // acc.
      while (rounds-- > 0) {
        if (state + state == acc) {
          acc = (acc + acc) * 245 ^ state >>> (h & 0x1f);
        } else {
          h += state + acc;
        }
      }
      acc = (Integer.lowestOneBit(key) ^ state) + ((state | state) ^ state & 0x26e);
      // Each slot is built from the updated acc, h and state.
      out[i] = Integer.rotateLeft(acc, 28) + h ^ state;
    }
    return out;
  }

  /** mixBytes: byte-level mix into a new array of at most 32 bytes. */
  public byte[] mixBytes(byte[] b, int k) {
    int h = k ^ key;
    int reversed = Integer.reverseBytes(h);
    int s = 275934616;
    int v = reversed ^ 0x10726d98;
    // At most 32 bytes are read, and null yields an empty array.
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte bb = b[idx];
      // bb is a signed byte, so 0x80..0xFF enter the arithmetic as -128..-1.
      v ^= v - bb;
      int w = s ^ ((key | v) ^ v & 0x24e);
      s = w + Integer.rotateRight(v, w & 0x1f);
      // bb & 0x1f uses the byte's low five bits as a rotation distance, which sign extension does
      // not change.
      h = h + (s + h ^ (key ^ v)) + Integer.rotateRight(v, bb & 0x1f);
      int t = 4;
      // Four rounds, as t counts 3 down to 0.
      while (t-- > 0) {
        h = ((h | v) ^ v & 0x173) + (s ^ v);
        s += (s >>> (v & 0x1f)) + (Integer.lowestOneBit(h) ^ h);
      }
      for (int j = 0; j < 2; j++) {
        v -= Integer.rotateRight(v, key & 0x1f);
        s -= v * v - (Integer.lowestOneBit(s) ^ s);
      }
      // The cast keeps the low 8 bits of the mixed int.
      out[idx] = (byte) (Integer.rotateLeft(s, 28) ^ h ^ v);
    }
    return out;
  }

  /** mixInt: small mixing using rotations and xors. */
  public int mixInt(int n) {
    int x = key ^ n;
    int y = Integer.reverse(x) ^ 0x10726ea5;
    int k = key;
    // + and - bind tighter than >>, so the whole sum is shifted right arithmetically by key's low
    // five bits.
    int z = 275934885 + ((y >> (k & 0x1f)) - (y + n) * 175) >> (k & 0x1f);
    // & binds before ^, so (y | z) ^ (y & 0x3e2) is compared with x.
    if (((y | z) ^ y & 0x3e2) == x) {
      int t = y + Integer.rotateRight(z, z & 0x1f);
      y = (Integer.reverse(n) ^ t) - (t >>> (x & 0x1f));
    } else {
      // x ^ z ^ x equals z, so this branch sets x to z.
      x ^= z ^ x;
    }
    // This evaluates as ((y - z) ^ (z * x)) ^ x.
    int mix = y - z ^ z * x ^ x;
    int fin = y + ((y + y) * 543 - (mix >>> (y & 0x1f)));
    return mix ^ Integer.rotateLeft(z, 26) + fin;
  }

  /** mixIntAlt: alternate int mix with a four-way branch. */
  public int mixIntAlt(int n) {
    int h = Integer.reverse(key ^ n) ^ 0x10726d1e;
    int k = key;
    int x = h + k;
    int y = Integer.reverse(k) ^ x;
    int z = h + y * x;
    // sel is the low two bits of y * n, so n = 0 always gives sel 0.
    int sel = y * n & 3;
    if (sel != 0) {
      if (sel != 1) {
        int step;
        if (sel != 2) {
          if (sel == 3) {
            x += (x + n) * 659;
          } else {
            step = key ^ z;
            x ^= step;
          }
        } else {
          step = (y + n) * 405 + ((y | n) ^ y & 0xca);
          x ^= step;
        }
      } else {
        y -= ((key | x) ^ x & 0x380) + Integer.rotateRight(x, z & 0x1f);
      }
    } else {
      y += y - x ^ z + n;
    }
    int sum = z + y;
    int fieldKey = key;
    // - binds before ^, so p = z ^ (sum - masked y terms).
    int p = z ^ sum - ((y | fieldKey) ^ y & 0x28d);
    int q = x ^ (y << (fieldKey & 0x1f) ^ x >>> (y & 0x1f));
    int r = y ^ (fieldKey + q) * 155 + Integer.rotateRight(p, p & 0x1f);
    int s = p - ((n | r) ^ r & 0x106 ^ key * r);
    // The result xors r rotated left by 2 with q and s.
    return Integer.rotateLeft(r, 2) ^ q ^ s;
  }

  /** prefixMapKeysAlt: alternative key prefixing with a hash suffix. */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String p) {
    int state = key;
    int reversed = Integer.reverseBytes(state);
    int c = 275934979;
    int base = reversed ^ 0x10726f03;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map, and a null prefix is treated as empty.
    if (m == null) {
      return out;
    }
    if (p == null) {
      p = "";
    }
    for (Map.Entry<String, String> e : m.entrySet()) {
      String kk = String.valueOf(e.getKey());
      int hh = kk.hashCode();
      // A signed comparison of a masked mix of c with the key's hash decides which update c takes.
      if (((c | hh) ^ c & 0x112) <= hh) {
        c += c * base - (base + c);
        state = state ^ base ^ base << (base & 0x1f);
      } else {
        c -= ((base | state) ^ base & 0x3c0) + (c + c) * 551;
      }
      int t = base + ((base << (hh & 0x1f)) - (state ^ c));
      int u = state * t;
      state = u - ((c + u) * 663 ^ u * c);
      int w = t - (Integer.reverseBytes(c) ^ state);
      base = w - ((key | w) ^ w & 0x3bc ^ c - c);
      // The suffix is the unpadded hex of the mix. c, state and base carry into the next entry,
      // and a repeated new key keeps only its last value.
      out.put(p + kk + Integer.toHexString(Integer.rotateLeft(c, 15) + base ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** lastMatchIndex: index of the last element whose mix equals q, or -1. */
  public int lastMatchIndex(int[] arr, int q) {
    // t starts from q and key, so q both seeds the walk and is the value matched against.
    int t = key ^ q;
    int acc = Integer.bitCount(t) ^ 0x10726e8f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int rot;
      // Compares v, as a signed int, with a key-derived constant.
      if ((key | 0x10726e8f) > v) {
        rot = Integer.rotateRight(acc, 15);
        acc ^= (rot << (v & 0x1f)) + (rot ^ rot);
      } else {
        rot = t - (t << (t & 0x1f));
      }
      // Four rounds of a squaring update of acc, each also subtracting key + rot.
      for (int j = 0; j < 4; j++) {
        int sq = acc + acc * acc;
        acc = sq - (key + rot - (sq + sq));
      }
      int mix = acc ^ v * acc;
      // + binds before ^, so t = rot ^ (constant + mix).
      t = rot ^ 275934863 + mix;
      int k = key;
      acc = mix - ((t >>> (k & 0x1f)) - (Integer.reverse(k) ^ mix));
      // idx is overwritten on every match, so the last match wins. All min(length, 32) elements
      // are scanned. With no match, or with an empty or null array, the result is -1.
      if ((Integer.rotateLeft(275934863, 1) ^ t ^ acc) == q) {
        idx = i;
      }
    }
    return idx;
  }

  /** mixBytesAlt: alternate byte-level mixing into a new array. */
  public byte[] mixBytesAlt(byte[] b, int k) {
    int v = k ^ key;
    int bitCount = Integer.bitCount(v);
    int s = 275934366;
    int h = bitCount ^ 0x10726c9e;
    // At most 32 bytes are read, and null yields an empty array.
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte bb = b[i];
      // + binds before ^, so t = h ^ (v + h).
      int t = h ^ v + h;
      int u = t + (v >> (t & 0x1f));
      s += (u ^ s) + (s + u);
      int rotated = Integer.rotateRight(s, v & 0x1f);
      h = Integer.rotateRight(u, key & 0x1f) ^ rotated;
      int w = v - (s ^ h ^ (Integer.reverseBytes(h) ^ h));
      // v becomes a square, so its low bit matches the low bit of w.
      v = w * w;
      // The cast keeps the low byte of (rotateLeft(s, 12) + h) ^ v.
      out[i] = (byte) (Integer.rotateLeft(s, 12) + h ^ v);
    }
    return out;
  }

  /** mixTriple: mix an int through three derived steps. */
  public int mixTriple(int n) {
    int x = key ^ n;
    int y = Integer.bitCount(x) ^ 0x10726c4b;
    int z = x + (275934283 >>> (key & 0x1f));
    // + binds tighter than &, so sel is the low two bits of the constant plus y; sel 2 and 3 share
    // the first branch.
    int sel = 275934283 + y & 3;
    if (sel != 0) {
      if (sel != 1) {
        z -= z * n ^ (Integer.reverse(y) ^ y);
      } else {
        int shift = z & 0x1f;
        y += Integer.rotateLeft(z, shift) + (275934283 << shift);
      }
    } else {
      z = 275934283 - n;
    }
    int[] steps = new int[3];
    int p = z ^ y << (n & 0x1f);
    int q = y ^ p * 275934283;
    steps[0] = q - n;
    steps[1] = (n + 275934283) * 169;
    steps[2] = q - 275934283;
    // (q ^ q) is 0, so each pass subtracts q - steps[j]. Over three passes p drops by 3q -
    // (steps[0] + steps[1] + steps[2]).
    for (int j = 0; j < 3; j++) {
      p -= q - steps[j] + (q ^ q);
    }
    int r = 275934283 + (((key | q) ^ q & 0x52) + (q >>> (p & 0x1f)));
    // (p ^ p) is 0, so the rotated value is (q * r) ^ r.
    return Integer.rotateLeft(q * r + (p ^ p) ^ r, 26) ^ p ^ q;
  }

  /** groupByHashTree: group ints (last first) into 6 sorted buckets. */
  public Map<Integer, List<Integer>> groupByHashTree(int[] nums) {
    int state = key;
    int s = Integer.bitCount(state) ^ 0x10726bd2;
    int m = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> res = new TreeMap<>();
    for (int i = 0; i < m; i++) {
      // Reads the first m elements from last to first.
      int v = nums[m - 1 - i];
      // The | with the constant forces those bits on in state before the final xor with 0x52.
      state = (state ^ Integer.rotateRight(state, key & 0x1f) ^ s + v + (275934162 + s) * 881 | 0x10726bd2) ^ 0x52;
      int j = 4;
      // Four rounds with j = 3 down to 0, each recomputing s from state, its own low bits and j.
      while (j-- > 0) {
        s = (state >> (s & 0x1f)) - ((state + j) * 787 - key * 275934162);
      }
      s = Integer.rotateRight(s, v & 0x1f) - (s + state) * 227;
      // The masked value % 6 gives a bucket in 0..5, and the TreeMap keeps the keys sorted.
      int bucket = ((Integer.rotateLeft(275934162, 22) + s ^ state) & 0x7fffffff) % 6;
      List<Integer> bl = res.get(bucket);
      if (bl == null) {
        bl = new ArrayList<>();
        res.put(bucket, bl);
      }
      // Stores v xored with this element's s.
      bl.add(v ^ s);
    }
    return res;
  }

  /** sortInts: mix each int, then selection-sort the results. */
  public int[] sortInts(int[] nums, boolean descending) {
    int state = key;
    int bitCount = Integer.bitCount(state);
    int s = 275934623;
    int h = bitCount ^ 0x10726d9f;
    int m = nums == null ? 0 : Math.min(nums.length, 32);
    int[] a = new int[m];
    for (int i = 0; i < m; i++) {
      int v = nums[i];
      s += (h | s) ^ h & 0x2b9;
      state += h * h ^ h << (h & 0x1f);
      int t = h ^ key * h;
      for (int j = 0; j < 3; j++) {
        t += state;
      }
      h = ((t ^ Integer.rotateLeft(s, key & 0x1f)) + state) * 707;
      // Each slot takes the mix produced for that position before sorting.
      a[i] = Integer.rotateLeft(s, 21) + h ^ state;
    }
    // Selection sort on signed values: each pass finds the smallest, or the largest when
    // descending, of a[i..m-1] and swaps it into slot i. With m at most 32 this takes at most 496
    // comparisons.
    for (int i = 0; i < m; i++) {
      int best = i;
      for (int j = i + 1; j < m; j++) {
        if (descending ? a[j] > a[best] : a[j] < a[best]) {
          best = j;
        }
      }
      // When best equals i, the swap writes the same value back.
      int tmp = a[i];
      a[i] = a[best];
      a[best] = tmp;
    }
    return a;
  }

  /** scaleDoublesAlt: scale each double using a state-only int mix. */
  public double[] scaleDoublesAlt(double[] arr) {
    int state = key;
    int bitCount = Integer.bitCount(state);
    int y = 275934701;
    int x = bitCount ^ 0x10726ded;
    int m = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[m];
    for (int i = 0; i < m; i++) {
      Double.doubleToLongBits(arr[i]);
      int fieldKey = key;
      // x and y are updated from key and state once per element.
      x -= (x ^ fieldKey) + (state - y);
      y -= fieldKey * y;
      state ^= (state | state) ^ state & 0xb8;
      int j = 1;
      while (j-- > 0) {
        y ^= x + state;
        // x - x is 0, so this leaves x unchanged.
        x -= x - x;
      }
      // The factor is an integer 1..128 over |x| + 1. The widening before Math.abs keeps the
      // divisor at 1 or more.
      out[i] = arr[i] * (((Integer.rotateLeft(y, 9) - x ^ state) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /** groupByHashMod7: group ints into 7 buckets by a mixed hash. */
  public Map<Integer, List<Integer>> groupByHashMod7(int[] nums) {
    int state = key;
    int reversed = Integer.reverseBytes(state);
    int s = 275934584;
    int h = reversed ^ 0x10726d78;
    int m = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> res = new LinkedHashMap<>();
    for (int i = 0; i < m; i++) {
      int x = nums[i];
      int t = h + s;
      int left;
      int right;
      // Tests whether x equals s squared under wrapping multiplication.
      if (s * s == x) {
        s -= t - state;
        left = (t + s) * 237;
        right = (t | s) ^ s & 0x2e;
      } else {
        left = Integer.reverse(key) ^ s;
        right = t * t;
      }
      int k = left - right;
      s ^= k + s ^ k * state;
      h = k - (s ^ state);
      // The masked value % 7 keeps idx in 0..6, and elements are read in input order.
      int idx = ((Integer.rotateLeft(s, 9) ^ state ^ h) & 0x7fffffff) % 7;
      List<Integer> b = res.get(idx);
      if (b == null) {
        b = new ArrayList<>();
        res.put(idx, b);
      }
      // Stores x xored with this element's h.
      b.add(x ^ h);
    }
    return res;
  }

  /** stringMix: mix over the length of a string with an int into an int. */
  public int stringMix(String s, int k) {
    int h = k ^ key;
    int bitCount = Integer.bitCount(h);
    int a = 275934483;
    int b = bitCount ^ 0x10726d13;
    // Null is treated as empty, so the loop is skipped and the result comes from h, a and b alone.
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int shift = a & 0x1f;
      Integer.lowestOneBit(b);
      // Four rounds add a term built from h and b.
      for (int j = 0; j < 4; j++) {
        b += h * h ^ (b ^ h);
      }
      int t = a ^ h >> shift;
      int q = b - (t + t);
      a = t - (Integer.rotateRight(h, q & 0x1f) ^ h * t);
      int w = q + ((h | q) ^ h & 0x236) + ((Integer.reverse(a) ^ a) - ((h | a) ^ h & 0x2d9));
      b = w - (Integer.highestOneBit(a) ^ w);
    }
    // The result xors a rotated left by 28 with h and b.
    return Integer.rotateLeft(a, 28) ^ h ^ b;
  }

  /** foldLongsAlt: another fold of longs into one long. */
  public long foldLongsAlt(long[] arr) {
    int state = key;
    int reverse = Integer.reverse(state);
    int a = 275934071;
    int b = reverse ^ 0x10726b77;
    int m = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < m; i++) {
      long v = arr[i];
      int folded = (int) (v ^ v >>> 32);
      int t = a - (state ^ folded);
      // b ^ b cancels and state ^ state is 0, so b becomes t.
      b ^= b ^ t ^ (state ^ state);
      a = t ^ b * folded + (key + state);
      // Clearing b's lowest set bit leaves a value that must be positive: b = 6 gives 4 (true) and
      // b = 4 gives 0 (false).
      if ((Integer.lowestOneBit(b) ^ b) >= 1) {
        b ^= state - folded;
      } else {
        state -= (a << (b & 0x1f)) - (state + a) * 615;
      }
    }
    // The high half is (rotateLeft(a, 2) - b) ^ state, and the low half is a zero-extended.
    return (long) (Integer.rotateLeft(a, 2) - b ^ state) << 32 ^ a & 0xffffffffL;
  }

  /** groupByHashMod3: group ints (last first) into 3 buckets. */
  public Map<Integer, List<Integer>> groupByHashMod3(int[] nums) {
    int state = key;
    int reversed = Integer.reverseBytes(state);
    int s = 275934646;
    int h = reversed ^ 0x10726db6;
    int m = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> res = new LinkedHashMap<>();
    for (int i = 0; i < m; i++) {
      // Reads the first m elements from last to first.
      int v = nums[m - 1 - i];
      int t = h - ((h | state) ^ h & 0xc9 ^ (h + v) * 649);
      h = t - ((t + v) * 117 - (t >> (v & 0x1f)));
      int j = 2;
      // Two passes, with j = 1 and then 0. For j = 1, h * j < h is h < h and never holds; for j =
      // 0 it holds only when h is positive.
      while (j-- > 0) {
        if (h * j < h) {
          s ^= (h ^ v) + (s >> (h & 0x1f));
        } else {
          state ^= Integer.reverseBytes(s) ^ state;
        }
      }
      int rotated = Integer.rotateLeft(h, h & 0x1f);
      s = (s ^ Integer.reverseBytes(h)) + rotated;
      // The masked value % 3 keeps idx in 0..2.
      int idx = ((Integer.rotateLeft(s, 7) + h ^ state) & 0x7fffffff) % 3;
      List<Integer> b = res.get(idx);
      if (b == null) {
        b = new ArrayList<>();
        res.put(idx, b);
      }
      b.add(v ^ h);
    }
    return res;
  }

  /** longAccumulate: running differences of longs built from ints. */
  public long[] longAccumulate(int[] arr) {
    int state = key;
    int q = Integer.reverseBytes(state) ^ 0x10726d4a;
    int m = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[m];
    long sum = 0L;
    for (int i = 0; i < m; i++) {
      // loc holds two values derived from q, which are xored into state in order.
      int[] loc = new int[2];
      int v = arr[i];
      int fieldKey = key;
      int t = q ^ (0x10726d4a ^ fieldKey);
      q = t ^ state >>> (t & 0x1f);
      state ^= (v | 0x10726d4a) ^ 0x142;
      loc[0] = q * state;
      loc[1] = fieldKey + q;
      for (int j = 0; j < 2; j++) {
        state ^= q - loc[j];
      }
      // Four rounds. prod < state is a signed comparison after wrapping multiplication.
      int rounds = 4;
      do {
        int prod = state * q;
        if (prod < state) {
          q ^= Integer.rotateLeft(275934538, state & 0x1f) - prod;
        } else {
          q ^= state ^ 0x10726d4a ^ state + state;
        }
      } while (--rounds > 0);
      // Subtracts each packed term, so out[i] is the negated running sum of terms 0..i and wraps
      // on long overflow. The low half of every term is the same masked constant.
      sum -= (long) (Integer.rotateLeft(275934538, 3) ^ state ^ q) << 32 ^ 275934538 & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /** matrixMix: mix up to 16x16 cells of a 2D int array into a long. */
  public long matrixMix(int[][] mat) {
    int state = key;
    int reversed = Integer.reverseBytes(state);
    int s = 275934523;
    int r = reversed ^ 0x10726d3b;
    // At most 16 rows. A null matrix skips all work, so the result then depends on key alone.
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      // Null rows are skipped, and each row uses its own length up to 16, so ragged arrays are
      // read row by row.
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = mat[i][j];
          int a = (r + s) * 969 - (r >>> (state & 0x1f));
          int b = (r >>> (r & 0x1f)) - (Integer.reverseBytes(s) ^ s) ^ r;
          state = a * b + key * b ^ a;
          // (u - u) is 0, so each of the three passes sets s to u.
          for (int t = 0; t < 3; t++) {
            int u = s - (Integer.rotateRight(state, state & 0x1f) ^ (b ^ state));
            s = u + (u - u);
          }
          r = (b ^ (state ^ b)) + s * v;
          // sel is the low two bits of the cell's lowest set bit xored with r.
          int sel = (Integer.lowestOneBit(v) ^ r) & 3;
          if (sel != 0) {
            if (sel != 1) {
              if (sel != 2) {
                s += (r + state) * 475;
              } else {
                r = Integer.bitCount(r) ^ state;
              }
            } else {
              // state += r - state leaves state equal to r.
              state += r - state;
            }
          } else {
            s ^= (Integer.lowestOneBit(key) ^ state) + (Integer.reverse(key) ^ state);
          }
        }
      }
    }
    // Packs (rotateLeft(s, 19) ^ state ^ r) high with s zero-extended low.
    return (long) (Integer.rotateLeft(s, 19) ^ state ^ r) << 32 ^ s & 0xffffffffL;
  }

  /** countTags: count trimmed strings tagged with a mixed hex suffix. */
  public Map<String, Integer> countTags(String[] ss) {
    int state = key;
    int reverse = Integer.reverse(state);
    int acc = 275934044;
    int h = reverse ^ 0x10726b5c;
    // At most 32 strings are read.
    int count = ss == null ? 0 : Math.min(ss.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String entry = ss[i];
      if (entry != null) {
        entry.hashCode();
      }
      // Both passes assign the same value, h shifted by its own low five bits.
      for (int j = 0; j < 2; j++) {
        state = h << (h & 0x1f);
      }
      int t = h + (Integer.highestOneBit(h) ^ acc ^ (Integer.highestOneBit(key) ^ acc));
      int fieldKey = key;
      state -= t >>> (fieldKey & 0x1f);
      acc += t + fieldKey;
      h = Integer.rotateRight(acc, acc & 0x1f) + (acc + acc) * 429;
      String raw = ss[i];
      // The tag is the trimmed string plus the lowercase hex of a value 0..31, one or two digits
      // with no padding; null entries become empty before the suffix. Because the suffix varies
      // with the running state, equal strings can be counted under different tags.
      String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) + h ^ state) & 0x1f);
      // counts maps each tag to its occurrences, in order of first appearance.
      Integer previous = counts.get(tag);
      int n = 1;
      if (previous != null) {
        n = 1 + previous.intValue();
      }
      counts.put(tag, n);
    }
    return counts;
  }

  /** foldLongsReverse: fold longs, last first, into a single long. */
  public long foldLongsReverse(long[] ls) {
    int state = key;
    int bitCount = Integer.bitCount(state);
    int acc = 275934278;
    int h = bitCount ^ 0x10726c46;
    int count = ls == null ? 0 : Math.min(ls.length, 32);
    for (int i = 0; i < count; i++) {
      // Reads the first count elements from last to first.
      long v = ls[count - 1 - i];
      acc -= (key ^ state) - (state - state);
      int t = h - (Integer.reverse((int) (v ^ v >>> 32)) ^ state);
      int u = t ^ t + t;
      int w = state * acc + (u & 0x15c ^ (u | acc));
      h = (Integer.bitCount(state) ^ state ^ key + w) + w;
      int j = 3;
      // Three passes with j = 2, 1 and 0, so Integer.bitCount(j) is 1, 1 and 0.
      while (j-- > 0) {
        if (acc + h == state) {
          acc = h >> (key & 0x1f);
        } else {
          acc ^= (Integer.bitCount(key) ^ h) + (Integer.bitCount(j) ^ h);
        }
      }
    }
    // Packs (rotateLeft(acc, 7) - h) ^ state high with acc zero-extended low.
    return (long) (Integer.rotateLeft(acc, 7) - h ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /** countTagsAlt: count trimmed strings tagged with another hex suffix. */
  public Map<String, Integer> countTagsAlt(String[] ss) {
    int state = key;
    int reverse = Integer.reverse(state);
    int acc = 275934985;
    int h = reverse ^ 0x10726f09;
    int count = ss == null ? 0 : Math.min(ss.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String entry = ss[i];
      if (entry != null) {
        entry.hashCode();
      }
      h = (h - ((Integer.highestOneBit(acc) ^ state) - (acc >>> (key & 0x1f))) + acc) * 853;
      int j = 3;
      // The do-while runs three times, with j = 3, 2 and 1.
      do {
        if (acc - key <= state) {
          state ^= (acc | h) ^ acc & 0x264;
        } else {
          state += state >> (j & 0x1f) ^ ((state | state) ^ state & 0x344);
        }
      } while (--j > 0);
      int t = Integer.bitCount(acc) ^ h;
      int doubled = acc + acc;
      state = t + ((t ^ h) + doubled * 651);
      acc ^= doubled * 749;
      String raw = ss[i];
      // The suffix is 0..31 in unpadded hex, and a null entry tags as empty plus the suffix.
      String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) + h ^ state) & 0x1f);
      Integer previous = counts.get(tag);
      int n = 1;
      if (previous != null) {
        n = 1 + previous.intValue();
      }
      counts.put(tag, n);
    }
    return counts;
  }

  /** countTagsByHash: count trimmed strings tagged using their hash codes. */
  public Map<String, Integer> countTagsByHash(String[] ss) {
    int state = key;
    int reverse = Integer.reverse(state);
    int acc = 275934586;
    int h = reverse ^ 0x10726d7a;
    int count = ss == null ? 0 : Math.min(ss.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String entry = ss[i];
      int hash;
      // A null entry hashes as 0 and later tags as empty plus the suffix.
      if (entry == null) {
        hash = 0;
      } else {
        hash = entry.hashCode();
      }
      int t;
      // A signed test on the wrapped difference acc - h.
      if (acc - h > 31) {
        state = state & 0x379 ^ (state | hash);
        t = acc + ((hash + state) * 207 ^ ((state | h) ^ state & 0x252));
      } else {
        t = h >>> (h & 0x1f);
      }
      h += Integer.reverse(h) ^ t;
      // (t ^ t) is 0, so acc becomes state rotated right by h's low five bits.
      acc = (t ^ t) + Integer.rotateRight(state, h & 0x1f);
      state ^= h >>> (acc & 0x1f);
      String raw = ss[i];
      // The same tagging and counting as the other tag methods, with a rotation of 30.
      String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) + h ^ state) & 0x1f);
      Integer previous = counts.get(tag);
      int n = 1;
      if (previous != null) {
        n = 1 + previous.intValue();
      }
      counts.put(tag, n);
    }
    return counts;
  }

  /** prefixMapKeysMix: key prefixing with a suffix mixed from the key hash. */
  public Map<String, String> prefixMapKeysMix(Map<String, String> map, String pre) {
    int state = key;
    int base = 0x10726e4d ^ Integer.reverseBytes(state);
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (pre == null) {
      pre = "";
    }
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      int t = (state + base) * 191;
      int j = 3;
      // Three passes, with j = 3, 2 and 1.
      do {
        t = t ^ (t + t) * 865 ^ (state << (base & 0x1f) ^ state >>> (j & 0x1f));
      } while (--j > 0);
      int mix;
      // Holds when (state - 1) * hash is 0 modulo 2^32, for example when hash is 0 or state is 1.
      if (state * hash == hash) {
        int tripled = t + (t + t);
        mix = tripled + (tripled - state - (base ^ hash));
      } else {
        mix = t + (base << (t & 0x1f) ^ (Integer.bitCount(t) ^ t));
      }
      // base carries into the next entry, so each suffix depends on entry order. state is not
      // reassigned in this loop and keeps key's value.
      base = (Integer.rotateRight(state, mix & 0x1f) ^ (mix + state) * 865) + (hash ^ state ^ ((mix | state) ^ mix & 0x2e5)) ^ mix - state;
      // A repeated new key keeps only the last value, and null keys and values become "null".
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(mix, 1) + base ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** foldLongsFixed: fold longs into a long with a fixed low half. */
  public long foldLongsFixed(long[] ls) {
    int state = key;
    int acc = Integer.reverse(state) ^ 0x10726d41;
    int count = ls == null ? 0 : Math.min(ls.length, 32);
    for (int i = 0; i < count; i++) {
      long v = ls[i];
      int folded = (int) (v ^ v >>> 32);
      for (int j = 0; j < 2; j++) {
        int fieldKey = key;
        // Precedence gives (state * j) ^ (state - key): on j = 0 that is state - key, and on j = 1
        // it is state ^ (state - key).
        acc = (275934529 + fieldKey) * 193 - (acc & 0x383 ^ (acc | folded)) - (state * j ^ state - fieldKey);
      }
      int rounds = 2;
      int t = acc - ((state | 0x10726d41) ^ state & 0x28b);
      int shift;
      do {
        shift = state & 0x1f;
        // An arithmetic shift; when shift is 0 the test always holds.
        if (t >> shift >= t) {
          t ^= (key | t) ^ t & 0x361;
        } else {
          int fieldKey = key;
          t = (0x10726d41 ^ fieldKey) - ((fieldKey | state) ^ state & 0x158);
        }
      } while (--rounds > 0);
      acc = t - (t + state ^ Integer.rotateLeft(t, shift));
      // shift keeps the value from the last round.
      state -= acc >>> shift;
    }
    // Only the high half varies; the low 32 bits are a fixed masked constant.
    return (long) (Integer.rotateLeft(275934529, 15) - acc ^ state) << 32 ^ 275934529 & 0xffffffffL;
  }

  /** scaleDoublesMix: scale each double using its bits in the mix. */
  public double[] scaleDoublesMix(double[] ds) {
    int state = key;
    int bitCount = Integer.bitCount(state);
    int acc = 275934205;
    int h = bitCount ^ 0x10726bfd;
    int count = ds == null ? 0 : Math.min(ds.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      // The cast keeps the low 32 bits of the double's bit pattern.
      int bits = (int) Double.doubleToLongBits(ds[i]);
      state = (state ^ (h ^ bits)) - Integer.rotateRight(acc, bits & 0x1f);
      int t = (key + acc) * 367 - (acc + acc) * 975;
      int shift = state & 0x1f;
      // A signed comparison of state rotated by its own low bits with state.
      if (Integer.rotateRight(state, shift) < state) {
        h -= bits;
        acc = t - (state ^ t);
      } else {
        acc = Integer.rotateRight(h, shift) ^ ((h | t) ^ h & 0x195);
      }
      // The factor is an integer 1..128 over |h| + 1, so the divisor is at least 1.
      out[i] = ds[i] * (((Integer.rotateLeft(acc, 29) ^ state ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /** transformIntsAlt: alternate per-element int transform. */
  public int[] transformIntsAlt(int[] nums) {
    int state = key;
    int bitCount = Integer.bitCount(state);
    int acc = 275934661;
    int h = bitCount ^ 0x10726dc5;
    int count = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int v = nums[i];
      // prod is state * v with wrapping, so v = 0 gives prod 0.
      int prod = state * v;
      int j = 2;
      // Two passes, with j = 2 and then 1.
      do {
        h = (h ^ prod - v) + (prod - acc - prod * j);
      } while (--j > 0);
      acc ^= h + prod - (h ^ h);
      h += (Integer.reverseBytes(h) ^ acc) - (prod ^ h);
      state = prod ^ Integer.rotateLeft(h, acc & 0x1f);
      // Each slot comes from the acc, h and state reached after that element.
      out[i] = Integer.rotateLeft(acc, 26) + h ^ state;
    }
    return out;
  }

  /** encodeChars: map each char to a printable char from space upward. */
  public String encodeChars(String s) {
    int state = key;
    int reverse = Integer.reverse(state);
    int acc = 275934477;
    int h = reverse ^ 0x10726d0d;
    if (s == null) {
      s = "";
    }
    // At most 64 chars are encoded, and null gives an empty string.
    int n = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      h += (state | state) ^ state & 0x1b;
      int rounds = 1;
      // A single round mixes c into acc and then into state.
      while (rounds-- > 0) {
        acc ^= acc + c;
        state ^= acc - h;
      }
      int doubled = h + h;
      // h + h is even and 725 is odd, so the product is even and sel is 0 or 2.
      int sel = doubled * 725 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            h = doubled - (h ^ Integer.highestOneBit(c));
          } else {
            acc += Integer.reverseBytes(key) ^ state ^ (Integer.reverse(key) ^ acc);
          }
        } else {
          h = Integer.reverseBytes(acc) ^ state;
        }
      } else {
        state = Integer.rotateRight(state, key & 0x1f) ^ ((acc | acc) ^ acc & 0x29a);
      }
      int fieldKey = key;
      state += ((acc | fieldKey) ^ acc & 0x13f) + (state + h);
      acc += fieldKey + acc ^ (state ^ state);
      // Each output char is 32 plus a six-bit value, so it lies in 32..95 (space to underscore),
      // and the output length equals the number of chars read.
      builder.append((char) (((Integer.rotateLeft(acc, 14) - h ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /** lastMatchIndexAlt: index of the last element whose mix equals q, or -1. */
  public int lastMatchIndexAlt(int[] nums, int q) {
    int h = key ^ q;
    int bitCount = Integer.bitCount(h);
    int acc = 275934305;
    int mix = bitCount ^ 0x10726c61;
    int count = nums == null ? 0 : Math.min(nums.length, 32);
    int idx = -1;
    for (int i = 0; i < count; i++) {
      int v = nums[i];
      // h absorbs acc and the element before the rounds.
      h ^= acc ^ v;
      int t = acc + (mix + h ^ ((key | h) ^ h & 0x209));
      int rounds = 3;
      do {
        // Three passes. When the bit-count test differs from 26, h is reset to mix + v.
        if ((Integer.bitCount(t) ^ h) != 26) {
          h = mix + v;
        } else {
          h -= (h ^ h) - (h ^ mix);
        }
      } while (--rounds > 0);
      acc = t ^ Integer.rotateRight(mix, key & 0x1f);
      // The last index whose mix equals q wins, and the result is -1 if there is none.
      if ((Integer.rotateLeft(acc, 16) - mix ^ h) == q) {
        idx = i;
      }
    }
    return idx;
  }

  /** splitReversed: split the reversed string into pieces at mixed points. */
  public List<String> splitReversed(String s) {
    int reversed = Integer.reverseBytes(key);
    int acc = 275934569;
    int h = reversed ^ 0x10726d69;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Walks the first 64 chars from last to first.
      char c = s.charAt(n - 1 - i);
      // zero is h ^ h and always 0; lowestOneBit(0) is also 0.
      int zero = h ^ h;
      acc = (zero + c) * 195 + (acc ^ Integer.lowestOneBit(zero));
      int rounds = 3;
      while (rounds-- > 0) {
        int t = acc ^ zero + acc;
        acc = t ^ t - key;
      }
      for (int j = 0; j < 3; j++) {
        int t = h ^ (acc ^ c ^ (zero + acc) * 201);
        h = t ^ (Integer.lowestOneBit(j) ^ zero) + (t << (j & 0x1f));
      }
      int fieldKey = key;
      int u = h + ((zero ^ fieldKey) - (zero ^ fieldKey));
      h = u - (acc + zero - (fieldKey ^ u));
      builder = builder.append(c);
      // A piece closes after the current char when bits 1 and 2 of the mix are both clear. A char
      // is always appended first, so no piece is empty.
      if (((Integer.rotateLeft(acc, 4) + h ^ zero) & 6) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the tail. Concatenating the pieces gives the first min(length, 64) chars reversed,
    // and empty or null input yields an empty list.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  /** countTagsRolled: count trimmed strings tagged by a rolled state. */
  public Map<String, Integer> countTagsRolled(String[] ss) {
    int state = key;
    int acc = Integer.reverseBytes(state) ^ 0x10726e4e;
    int count = ss == null ? 0 : Math.min(ss.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String entry = ss[i];
      int hash;
      if (entry == null) {
        hash = 0;
      } else {
        hash = entry.hashCode();
      }
      Integer.bitCount(hash);
      // Four rounds update acc from key and its own value only.
      for (int j = 0; j < 4; j++) {
        acc = (Integer.highestOneBit(key) ^ acc) - (acc ^ key);
      }
      int t = acc - (Integer.bitCount(state) ^ state ^ ((key | 0x10726e4e) ^ 0x20c));
      state ^= hash + state;
      // 0 - (state - state) is 0, so acc becomes t.
      acc = t - (0 - (state - state));
      String raw = ss[i];
      // The suffix is 0..31 in unpadded hex, mixed from state and acc.
      String tag = (raw == null ? "" : raw.trim())
              + Integer.toHexString((Integer.rotateLeft(275934798, 13) ^ state ^ acc) & 0x1f);
      Integer previous = counts.get(tag);
      int n = 1;
      if (previous != null) {
        n = 1 + previous.intValue();
      }
      counts.put(tag, n);
    }
    return counts;
  }

  /** sortIntsAlt: mix each int differently, then selection-sort the results. */
  public int[] sortIntsAlt(int[] nums, boolean descending) {
    int state = key;
    int bitCount = Integer.bitCount(state);
    int acc = 275934067;
    int h = bitCount ^ 0x10726b73;
    int m = nums == null ? 0 : Math.min(nums.length, 32);
    int[] a = new int[m];
    for (int i = 0; i < m; i++) {
      int v = nums[i];
      // t brings v into the walk for this element.
      int t = (acc + v) * 165 - (state - v);
      h -= (acc >>> (key & 0x1f)) + (Integer.highestOneBit(t) ^ t);
      acc = (acc + key) * 261;
      int rounds = 4;
      // Four rounds multiply acc by t and then remix t from h.
      do {
        acc = acc * t + ((h | acc) ^ h & 0x3a1);
        t = h & 0x37b ^ (h | t);
      } while (--rounds > 0);
      state = Integer.lowestOneBit(t) ^ h ^ acc * acc;
      a[i] = Integer.rotateLeft(acc, 21) ^ state ^ h;
    }
    // The same selection sort as sortInts, on signed values.
    for (int i = 0; i < m; i++) {
      int best = i;
      for (int j = i + 1; j < m; j++) {
        if (descending ? a[j] > a[best] : a[j] < a[best]) {
          best = j;
        }
      }
      int tmp = a[i];
      a[i] = a[best];
      a[best] = tmp;
    }
    return a;
  }

  /** mixIntRotated: int mix built around a rotated bit count. */
  public int mixIntRotated(int n) {
    int h = key ^ n;
    int bitCount = Integer.bitCount(h);
    int acc = 275934304;
    int p = bitCount ^ 0x10726c60;
    int t = h - ((p | p) ^ p & 0x221);
    int rot = Integer.rotateRight(p, key & 0x1f);
    int rounds = 2;
    // Two passes. The rotation branch runs when t + t, a signed and wrapping value, is 3 or less.
    do {
      if (t + t <= 3) {
        acc = Integer.rotateRight(t, acc & 0x1f);
      } else {
        t ^= acc * acc ^ ((rot | t) ^ rot & 0x2af);
      }
    } while (--rounds > 0);
    int u = (Integer.highestOneBit(t) ^ rot | rot) ^ rot & 0x3c3;
    int fieldKey = key;
    int w;
    // An arithmetic shift by key's low bits, compared with t as signed ints.
    if (u >> (fieldKey & 0x1f) > t) {
      w = (rot ^ t) - (Integer.reverseBytes(rot) ^ rot);
      u -= w + rot;
    } else {
      w = t ^ fieldKey + rot - (n + rot) * 495;
    }
    // The result xors w, the rotated difference and rot.
    return w
            ^ Integer.rotateLeft(u - ((Integer.highestOneBit(key) ^ rot) + ((w | u) ^ w & 0x19f)), 8)
            ^ rot;
  }

  /** encodeCharsReversed: map the reversed chars to printable chars. */
  public String encodeCharsReversed(String s) {
    int state = key;
    int reverse = Integer.reverse(state);
    int acc = 275934384;
    int h = reverse ^ 0x10726cb0;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Walks the first 64 chars from last to first.
      char c = s.charAt(n - 1 - i);
      int shift = c & 0x1f;
      int t = acc + (Integer.rotateRight(acc, shift) + (h ^ acc));
      // (h + h) * 713 is even, so sel is 0 or 2.
      int sel = (h + h) * 713 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              t = (h | h) ^ h & 0xa9;
            } else {
              state ^= Integer.rotateLeft(state, h & 0x1f) + Integer.rotateRight(state, key & 0x1f);
            }
          } else {
            h -= (t >>> (h & 0x1f)) + (state ^ t);
          }
        } else {
          t = (t ^ state) + (t - h);
        }
      } else {
        t -= Integer.rotateLeft(h, shift);
      }
      int u = t + state;
      state -= (h ^ u) - (state ^ state);
      for (int j = 0; j < 2; j++) {
        h = state ^ j ^ (key + state) * 63;
      }
      acc = u ^ (Integer.reverseBytes(c) ^ u);
      h ^= c + acc;
      // Each output char lies in 32..95, one per char read.
      builder.append((char) (((Integer.rotateLeft(acc, 5) - h ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /** groupByHashMod4: group ints (last first) into 4 buckets. */
  public Map<Integer, List<Integer>> groupByHashMod4(int[] nums) {
    int state = key;
    int reverse = Integer.reverse(state);
    int acc = 275934091;
    int h = reverse ^ 0x10726b8b;
    int m = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> res = new LinkedHashMap<>();
    for (int i = 0; i < m; i++) {
      int[] steps = new int[4];
      // Reads the first m elements from last to first.
      int v = nums[m - 1 - i];
      int fieldKey = key;
      int t = state - (h + acc + (acc - fieldKey));
      int u = acc - (Integer.rotateRight(t, h & 0x1f) ^ (fieldKey + acc) * 37);
      state = (t >> (v & 0x1f)) + (h - v);
      steps[0] = (key | h) ^ h & 0x190;
      steps[1] = u + u;
      steps[2] = h * v;
      steps[3] = Integer.reverse(state) ^ u;
      for (int j = 0; j < 4; j++) {
        u = steps[j] ^ h;
      }
      acc = u + (state * h + (state - u));
      int rounds = 1;
      while (rounds-- > 0) {
        h = Integer.rotateLeft(h * key ^ (h ^ state), state & 0x1f) ^ key + acc;
      }
      // The masked value % 4 keeps idx in 0..3.
      int idx = ((Integer.rotateLeft(acc, 26) ^ state ^ h) & 0x7fffffff) % 4;
      List<Integer> b = res.get(idx);
      if (b == null) {
        b = new ArrayList<>();
        res.put(idx, b);
      }
      // Stores v xored with this element's h.
      b.add(v ^ h);
    }
    return res;
  }

  /** mixPairAlt: alternate pair mix that branches on the sign of a. */
  public int mixPairAlt(int a, int b) {
    int t = b ^ a ^ key;
    int reverse = Integer.reverse(t);
    int acc = 275934141;
    int h = reverse ^ 0x10726bbd;
    // a = 0 takes the same branch as a negative a.
    if (a <= 0) {
      int u = 275934141 - (h - a + (275934141 + t));
      acc = u + (key * u - (u + h) * 795);
    } else {
      h -= (a | h) ^ h & 0x21;
    }
    int mix = t - h ^ (acc + acc) * 451 ^ h;
    int shift = mix & 0x1f;
    int rotated = Integer.rotateLeft(t, shift);
    int fin = mix + ((Integer.bitCount(key) ^ rotated) - Integer.rotateRight(t, shift));
    // This parses as (t - (t >> (key & 0x1f))) ^ (rotateLeft(rotated, 31) + fin).
    return t - (t >> (key & 0x1f)) ^ Integer.rotateLeft(rotated, 31) + fin;
  }
}
