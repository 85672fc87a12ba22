/*
 * Turns integers, arrays, strings, maps and matrices into seed-dependent mixed results: packed
 * 64-bit hashes, running prefix arrays, sorted arrays of derived values, counts of suffixed
 * strings, split pieces, scaled doubles and modulo buckets. Each method builds its own local state
 * from the seed field plus per-method constants, runs rounds of shifts, rotations and wrapping
 * arithmetic, and returns a fresh result. Because the only field any method reads is seed, calls
 * can be made in any order. Arrays are cut to 32 elements, strings and generated lists to 64, and
 * matrices to 16 by 16, and a null array, string, map or matrix counts as empty.
 */
package app.hash128;

import app.hash76.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Neither field is written by any method, so for a fixed seed every method except scrambleBits,
 * whose result also depends on MixHasher, returns a result that depends only on its arguments.
 */
public final class HashMixer7 {
  /**
   * Public and non-final, so callers may reassign it; every method reads it at call time, so a new
   * value changes all later results. Its low five bits serve as a shift or rotation distance in
   * many methods.
   */
  public int seed = 0x56d0;
  public final long baseKey;

  public HashMixer7() {
    baseKey = 0x2c540c92L;
  }

  /**
   * Runs v through a fresh MixHasher chain, then folds the outcome with seed: the chained value x
   * is XORed with seed and byte-reversed into mix, and acc combines mix times x with a term drawn
   * from seed's lowest set bit.
   */
  public int scrambleBits(int v) {
    int x = new MixHasher().mixIntChain(v);

    int mix = Integer.reverseBytes(seed ^ x) ^ 0x2c540f2d;
    int acc = (Integer.reverse(743706413) ^ 0x2c540f2d) - (0x2c540f2d ^ Integer.lowestOneBit(seed)) + mix * x;

    int rounds = 4;
    int zero;
    int step;
    // acc is not changed inside the loop, so each of the four passes computes the same zero and
    // step, and the loop leaves them as a single pass would.
    do {
      zero = acc ^ acc;
      step = (acc + acc) * 447 - (zero ^ rounds);
    } while (--rounds > 0);

    // Addition binds tighter than XOR, so the last term is rotateLeft(zero, 25) + step before it
    // joins the XOR chain.
    return Integer.bitCount(seed) ^ zero ^ (seed + acc) * 31 ^ acc ^ Integer.rotateLeft(zero, 25) + step;
  }

  /**
   * Builds a running 64-bit digest: each element updates the carried state h, x and k, a 64-bit
   * word is packed from them and XORed into run, and out[i] holds run after element i, so each
   * entry depends on arr[0] through arr[i] and seed.
   */
  public long[] prefixHashes(int[] arr) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 743705777;
    int x = bitCount ^ 0x2c540cb1;
    // Caps the work at 32 elements; a longer array is read only up to index 31, and the output has
    // the same capped length.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long run = 0L;

    for (int i = 0; i < n; i++) {
      int c = arr[i];
      int y = h + (x + c) * 377;
      // Java binds & before ^ and ^ before |, so the inner part reads (x | x) ^ (x & 0x2d5), which
      // is x with the bits of 0x2d5 cleared; this shape recurs throughout the class with other
      // masks.
      x ^= ((x | x) ^ x & 0x2d5) - (x + x);

      // k is not touched inside this loop, so both passes take the same branch; only x changes
      // between them.
      for (int j = 0; j < 2; j++) {
        int sh = k & 31;
        if (Integer.rotateRight(k, sh) > 23) {
          x -= Integer.rotateRight(y, c & 31);
        } else {
          x += Integer.rotateLeft(x, sh);
        }
      }

      int m = k ^ (k + y) * 121;
      int z;
      // Chooses between two ways to derive z from y; the first also folds c and x into m, which
      // then becomes the next k.
      if ((Integer.reverse(x) ^ x) > m) {
        m += (x | c) ^ x & 0x12b;
        z = y - (m - x + Integer.rotateLeft(x, x & 31));
      } else {
        z = y + ((this.seed ^ y) + (x - x));
      }

      h = z ^ Integer.rotateRight(x, x & 31);
      // m splits into the disjoint parts m & 0x272 and m with those bits cleared; subtracting the
      // second leaves k = m & 0x272, so k is at most 0x272 here.
      k = m - ((m | m) ^ m & 0x272);

      // The cast applies to the parenthesized int, which the shift moves to the high half, and
      // masking k with 0xffffffffL keeps its sign bits out of that half; k = -1 widened without
      // the mask would be all ones and flip every high bit.
      run ^= (long) (Integer.rotateLeft(k, 10) + x ^ h) << 32 ^ k & 0xffffffffL;
      out[i] = run;
    }

    return out;
  }

  /**
   * Derives mixing values x, h and v from a, b and seed, then returns the greatest common divisor
   * of two offset magnitudes XORed with those values.
   */
  public long gcdMix(int a, int b) {
    int g = a ^ b ^ this.seed;
    int bitCount = Integer.bitCount(g);
    int k = 743706460;
    int h = bitCount ^ 0x2c540f5c;
    int x = g + (this.seed ^ g);

    int rounds = 3;
    do {
      // Three rounds; shift counts come from the low five bits of h and x, matching Java's own
      // masking of an int shift count to 0..31.
      h -= (h << (h & 31)) + (x + k);
      k ^= h + k ^ h << (x & 31);
    } while (--rounds > 0);

    int s = this.seed;
    int y = k ^ x - s;
    int z = y ^ (s + x) * 247 + ((y | x) ^ y & 0x12d);
    int d = z - a;
    // d & 3 is 0..3 for any int, negative ones included, because & keeps only the two low bits;
    // each value selects one of four updates to x, z or h.
    int op = d & 3;

    if (op != 0) {
      if (op != 1) {
        if (op != 2) {
          x -= (z | a) ^ z & 0x23c;
        } else {
          z ^= z * x + d;
        }
      } else {
        h += h * x ^ x - h;
      }
    } else {
      z = (z ^ h) + ((z | a) ^ z & 0x200);
    }

    int w = z - (x + a) * 479;
    int v = w + (w - x);

    // Widening to long before Math.abs keeps a = Integer.MIN_VALUE from staying negative, and
    // adding at least 1 makes both operands positive, so the loop starts with rb nonzero.
    long ra = Math.abs((long) a) + (x & 0xff) + 1L;
    long rb = Math.abs((long) b) + (v & 0xff) + 1L;

    // Euclid's algorithm
    while (rb != 0) {
      // With x & 0xff and v & 0xff both 0, a = 12 and b = 18 give ra = 13 and rb = 19; the
      // remainders run 13, 6, 1, 0, leaving ra = 1.
      long t = ra % rb;
      ra = rb;
      rb = t;
    }

    // The gcd, at least 1, is XORed with a 32-bit mix widened by sign extension, so a negative mix
    // fills the high half with ones.
    return ra ^ (x ^ Integer.rotateLeft(v, 7) ^ h);
  }

  /**
   * Returns a sorted array of derived values rather than of the inputs: each element is mixed with
   * carried state into b[i], then b is selection-sorted ascending, or descending when desc is
   * true. The input array is only read.
   */
  public int[] sortInts(int[] arr, boolean desc) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int k = 743705977;
    int acc = reverse ^ 0x2c540d79;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] b = new int[len];

    for (int i = 0; i < len; i++) {
      int v = arr[i];

      // Tests whether rotating k by acc's low bits equals acc; either way one of k or h absorbs
      // the other before the shared updates below.
      if (Integer.rotateLeft(k, acc & 31) == acc) {
        k ^= h >> (k & 31);
      } else {
        h ^= acc + acc - (k >> (k & 31));
      }

      k -= (h + k) * 163;
      acc ^= this.seed * acc;

      // Runs exactly once: the test sees t = 1, then the body runs with t = 0, so the rotation
      // distance is 0 and h enters unrotated.
      for (int t = 1; t-- > 0; ) {
        k = (this.seed + acc) * 691 - Integer.rotateLeft(h, t & 31);
      }

      // XOR of h with itself cancels: h ^ (v ^ h ^ 0) reduces to v, so h becomes the element value
      // and b[i] is rotateLeft(k, 2) ^ v ^ acc.
      h ^= v ^ h ^ (h ^ h);
      b[i] = Integer.rotateLeft(k, 2) ^ h ^ acc;
    }

    // selection sort
    for (int i = 0; i < len; i++) {
      // bi tracks the smallest, or largest when desc, of b[i..len-1]; strict comparisons keep the
      // first of equal values, and when bi == i the swap leaves the array unchanged.
      int bi = i;
      for (int j = i + 1; j < len; j++) {
        boolean swap = desc ? (b[j] > b[bi]) : (b[j] < b[bi]);
        if (swap) bi = j;
      }
      int tmp = b[i];
      b[i] = b[bi];
      b[bi] = tmp;
    }

    return b;
  }

  /**
   * Counts strings by a cleaned key: each entry is trimmed, or taken as empty when null, and given
   * a one- or two-character hex suffix from the running state, with LinkedHashMap keeping order of
   * first sighting. Since the suffix follows the state, equal strings at different positions can
   * land under different keys, and "a1" with suffix 0 and "a" with suffix 10 share the key "a10".
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int k = 743705939;
    int acc = reverse ^ 0x2c540d53;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null entry hashes as 0, so it still drives the mixing like any string.
      int sh = s == null ? 0 : s.hashCode();
      // salt is rebuilt for every element from the current state; its four slots feed one acc
      // update each.
      int[] salt = new int[4];

      int base = this.seed;
      int y = h + ((k + acc) * 43 ^ acc + base) ^ acc - base;
      salt[0] = Integer.rotateRight(y, base & 31);
      salt[1] = k - acc;
      // >> is an arithmetic shift, so a negative acc stays negative; the shift count is the low
      // five bits of the string hash.
      salt[2] = acc >> (sh & 31);
      salt[3] = k ^ y;

      for (int t = 0; t < 4; t++) {
        acc += (Integer.highestOneBit(acc) ^ y) - (Integer.lowestOneBit(salt[t]) ^ acc);
      }

      int sk = k & 31;
      h = (y ^ (y >>> sk ^ k * k)) - (Integer.lowestOneBit(acc) ^ acc);
      k -= Integer.rotateRight(acc, sk);

      // The suffix is the mix masked to 0..31 and printed without leading zeros: 5 gives "5" and
      // 26 gives "1a", so "a " with suffix 5 becomes "a5".
      String cleaned = ((s == null ? "" : s.trim()) + Integer.toHexString(
          (Integer.rotateLeft(k, 6) ^ h ^ acc) & 0x1F));
      // getOrDefault supplies 0 on the first sighting, so a new key stores 1 and each repeat adds
      // one.
      counts.put(cleaned, 1 + counts.getOrDefault(cleaned, 0));
    }

    return counts;
  }

  /**
   * Copies src into a new LinkedHashMap in src's iteration order, renaming each key to prefix +
   * key + hex mix; a null src gives an empty map and a null prefix counts as empty.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int mask = 743706096;
    int x = reverseBytes ^ 0x2c540df0;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    String pre = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : src.entrySet()) {
      // String.valueOf maps a null key to "null", so a null key is hashed and renamed like that
      // text; the same holds for null values below.
      String kStr = String.valueOf(e.getKey());
      int kh = kStr.hashCode();

      int y = h + ((Integer.reverse(h) ^ mask) - (h - h));
      x -= y + kh;

      // The shift runs before the & 3, so op is 0..3; values 2 and 3 share the last branch.
      int op = y << (kh & 31) & 3;
      if (op == 0) {
        y = (x | kh) ^ x & 0x21f ^ (mask ^ mask);
      } else if (op == 1) {
        x += (y + mask) * 103 - (x + x);
      } else {
        mask += (Integer.reverseBytes(kh) ^ y) + (x + mask);
      }

      int z = y ^ y >>> (this.seed & 31);
      for (int i = 0; i < 4; i++) {
        // Compares x, shifted right without sign by z's low bits, with the pass number 0..3 to
        // choose between two updates of z.
        if (x >>> (z & 31) != i) {
          z += (Integer.highestOneBit(kh) ^ x) - ((this.seed | z) ^ z & 0x178);
        } else {
          int sh = i & 31;
          z = (x << sh) - (z << sh);
        }
      }

      mask *= kh;
      h = z ^ (mask ^ mask);
      String keyOut = pre + kStr + Integer.toHexString(Integer.rotateLeft(mask, 13) - x ^ h);
      // put replaces an earlier entry when two renamed keys coincide, so the output can hold fewer
      // entries than src.
      out.put(keyOut, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Scans the elements, evolving state from seed ^ target and each element, and records the last
   * index whose derived value equals target; -1 when none does or the array is null or empty.
   */
  public int findIndexMixed(int[] arr, int target) {
    int h = this.seed ^ target;
    int reverse = Integer.reverse(h);
    int k = 743706723;
    int x = reverse ^ 0x2c541063;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int ans = -1;

    for (int i = 0; i < n; i++) {
      int c = arr[i];

      int y = x - (Integer.rotateRight(h, h & 31) - (x ^ k));
      k += (y ^ k) + Integer.rotateLeft(y, y & 31);
      x = y + h * y;
      int z = h + (h - this.seed);

      int op = x * x & 3;
      if (op != 0) {
        if (op != 1) {
          z ^= (z + z) * 773;
        } else {
          x ^= ((z | x) ^ z & 0x62) - (z - z);
        }
      } else {
        // Minus and plus bind before XOR, so this is (x - x) ^ (c + z), which reduces to c + z.
        x = x - x ^ c + z;
      }

      for (int pass = 0; pass < 1; pass++) {
        z -= Integer.highestOneBit(this.seed) ^ x;
        x ^= (x | z) ^ x & 0x358 ^ x - z;
      }

      h = z ^ Integer.rotateRight(x, x & 31);
      // ans is overwritten on every hit, so the last matching index wins.
      if ((Integer.rotateLeft(k, 10) - x ^ h) == target) ans = i;
    }

    return ans;
  }

  /** Positional search; returns last index matching. */
  public int findIndexRotated(int[] arr, int target) {
    int h = this.seed ^ target;
    int k = 0x2c540e34 ^ Integer.reverse(h);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int ans = -1;

    for (int i = 0; i < n; i++) {
      int c = arr[i];

      int y = k + k * h;
      int d = y - this.seed;
      int z = h + (h >> (this.seed & 31));
      int rot = Integer.rotateRight(z, y & 31);
      int w = rot + (z ^ this.seed);
      k = w >> (d & 31) ^ y;
      h = w ^ (this.seed + k) * 763 - (k + d);
      int m = (d >> 1) - (k >> (d & 31));

      // Two low bits of highestOneBit(h) ^ k choose among three updates; ops 2 and 3 share the m
      // update.
      int op = (Integer.highestOneBit(h) ^ k) & 3;
      if (op != 0) {
        if (op != 1) {
          m ^= m >>> (c & 31);
        } else {
          k = (Integer.reverse(c) ^ k) + (k >>> (h & 31));
        }
      } else {
        k += Integer.reverse(m) ^ h;
      }

      // c reaches the compared value only through the branch above, so an element that lands in op
      // 0 changes this step's comparison only through its absence.
      if ((Integer.rotateLeft(m, 3) ^ h ^ k) == target) ans = i;
    }

    return ans;
  }

  /**
   * Same counting scheme as countStrings with a different mix choosing each key's hex suffix; the
   * string hash reaches the state through y and z.
   */
  public Map<String, Integer> countTrimmed(String[] arr) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 743705800;
    int x = bitCount ^ 0x2c540cc8;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int sh = s == null ? 0 : s.hashCode();

      int sq = k * k;
      int base = this.seed;
      int y = k + (sq ^ h + base) - (h - sh ^ (Integer.lowestOneBit(base) ^ x));
      int z = y + (y * h ^ ((y | h) ^ y & 0x29));

      // When z shifted by h's low bits differs from x, x and h absorb the string hash; otherwise
      // only z changes.
      if (z >> (h & 31) != x) {
        x ^= Integer.reverseBytes(sh) ^ h ^ z * sh;
        h ^= ((h | sh) ^ h & 0x1be) + ((sh | x) ^ x & 0xa);
      } else {
        z += (Integer.highestOneBit(x) ^ h) + (Integer.lowestOneBit(h) ^ x);
      }

      h *= z;
      // k is rebuilt from h and x alone, dropping its previous value.
      k = (h + x) * 183;

      String cleaned = ((s == null ? "" : s.trim()) + Integer.toHexString(
          (Integer.rotateLeft(k, 16) - x ^ h) & 0x1F));
      counts.put(cleaned, 1 + counts.getOrDefault(cleaned, 0));
    }

    return counts;
  }

  /**
   * Mixes a, b and seed into one int with no loop; a also enters y directly through a | constant.
   */
  public int mixCross(int a, int b) {
    int g = b ^ a ^ this.seed;
    int h = Integer.reverse(g) ^ 0x2c541034;
    int d = g - g;
    int y = (h ^ Integer.rotateLeft(h, this.seed & 31) ^ (Integer.lowestOneBit(743706676) ^ 0x2c541034))
        + ((a | 0x2c541034) ^ 0x34);
    int z;
    if (Integer.rotateRight(d, y & 31) > 13) {
      d ^= (d ^ 0x2c541034) + Integer.rotateRight(d, 20);
      z = 743706676 - y;
    } else {
      z = d ^ d;
    }
    int w = z ^ y;
    // Subtraction binds before XOR, so the result is d ^ (rotated constant - w).
    return d ^ Integer.rotateLeft(743706676, 28) - w;
  }

  /**
   * Same shape as sortInts: derived values from the elements, then a selection sort in the chosen
   * direction; only the mixing differs.
   */
  public int[] sortIntsCopy(int[] arr, boolean desc) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 743705859;
    int x = bitCount ^ 0x2c540d03;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] b = new int[n];

    for (int i = 0; i < n; i++) {
      int cur = arr[i];
      int y = k - h * k;

      int t = 4;
      // Four rounds folding seed, x and y into h and x; y stays fixed during them, set from k and
      // h before the loop.
      do {
        h -= this.seed * x ^ y * y;
        x -= h * x - (y - x);
      } while (--t > 0);

      int z = x - (y + y - ((h | h) ^ h & 0x48));
      // cur enters only here, through (cur | z) XORed with z & 0x112, so it shapes w and
      // everything after.
      int w = z ^ ((cur | z) ^ z & 0x112);
      k = y - ((y + w) * 713 ^ w * h);
      x = w ^ h + h;
      // Plus before XOR: this is (rotateLeft(k, 11) + x) ^ h.
      b[i] = Integer.rotateLeft(k, 11) + x ^ h;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      int bi = i;
      for (int j = i + 1; j < n; j++) {
        boolean swap = desc ? (b[j] > b[bi]) : (b[j] < b[bi]);
        if (swap) bi = j;
      }
      int tmp = b[i];
      b[i] = b[bi];
      b[bi] = tmp;
    }
    return b;
  }

  /** Last matching index. */
  public int lastMatchIndex(int[] arr, int target) {
    // State is seeded from seed ^ target, so the target shapes every derived value before the
    // comparison.
    int h = this.seed ^ target;
    int bitCount = Integer.bitCount(h);
    int k = 743705814;
    int x = bitCount ^ 0x2c540cd6;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int ans = -1;

    for (int i = 0; i < n; i++) {
      int c = arr[i];
      Integer.reverse(k);
      Integer.rotateRight(h, h & 31);

      for (int r = 0; r < 2; r++) {
        // Two rounds on h using k, which stays fixed between them.
        h += (h + h) * 267 ^ (h + k) * 39;
      }

      x += h * h - (this.seed + h);

      for (int pass = 0; pass < 1; pass++) {
        // Runs once; k becomes x shifted by its own low bits unless k * x equals x, for example
        // when k is 1 or x is 0.
        if (k * x != x) {
          k = x << (x & 31);
        } else {
          k -= (h + h) * 227 - (k - h);
        }
      }

      int low = Integer.reverse(h) ^ x;
      int s = this.seed;
      k ^= low ^ x + s;
      h = (h ^ s) + (k - h);
      // (rotateLeft(k, 13) - x) ^ h is compared with target, and a later hit replaces an earlier
      // one.
      if ((Integer.rotateLeft(k, 13) - x ^ h) == target) ans = i;
    }
    return ans;
  }

  /**
   * Produces count longs, clamped to 0..64, from state seeded by seed ^ count; a negative count
   * gives an empty list. Because count seeds x, it shapes every element, not only the length.
   */
  public List<Long> generateLongs(int count) {
    int x = this.seed ^ count;
    int reverse = Integer.reverse(x);
    int h = 743706740;
    int v = reverse ^ 0x2c541074;
    List<Long> out = new ArrayList<>();
    int n = Math.max(0, count);
    n = Math.min(64, n);

    for (int i = 0; i < n; i++) {
      for (int t = 0; t < 2; t++) {
        // Precedence groups this as h ^ ((x >>> (v & 31)) + (bitCount(seed) ^ h)) ^
        // (lowestOneBit(v) ^ x); v and x stay fixed over the two rounds.
        h = h ^ (x >>> (v & 31)) + (Integer.bitCount(this.seed) ^ h) ^ (Integer.lowestOneBit(v) ^ x);
      }
      // v is reset from the bit-reversed index each step, so the previous v matters only through
      // the rounds above.
      v = Integer.reverse(i) ^ x;
      int s = this.seed;
      int y = h + (v * s ^ (h ^ h));
      // Tests x - seed against 18; the else path replaces h with a multiple of x + i.
      if (x - s != 18) {
        h = y - ((v << (y & 31)) - (v - y));
        v ^= (x ^ x) - (x + v);
      } else {
        h = (x + i) * 377;
      }
      x += x + h + Integer.rotateLeft(x, h & 31);

      // The mixed int fills the high half and h, masked to 32 unsigned bits, fills the low half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 23) ^ x ^ v) << 32 ^ h & 0xffffffffL));
    }
    return out;
  }

  /**
   * Folds a, b and seed into one int through fixed steps; parts holds seed + k and z ^ z, which is
   * 0, so highestOneBit of the second slot is 0.
   */
  public int mixBlend(int a, int b) {
    int[] parts = new int[2];
    int g = b ^ a ^ this.seed;
    int h = Integer.bitCount(g) ^ 0x2c540d34;
    int k = 743705908 - ((a ^ h) - 743705632);
    int x = g + ((h >> (this.seed & 31)) - (Integer.reverseBytes(g) ^ g));
    int y = (h << (this.seed & 31)) - h * x ^ x;
    int z = (y + k) * 485;
    int rot = Integer.rotateRight(y, z & 31);
    parts[0] = this.seed + k;
    parts[1] = z ^ z;
    for (int i = 0; i < 2; i++) {
      // Subtracts highestOneBit(part) ^ z for each slot; for the zero slot that is just z.
      rot -= Integer.highestOneBit(parts[i]) ^ z;
    }
    int w = rot ^ (k ^ rot) + (rot >>> (rot & 31));
    return w ^ Integer.rotateLeft(k, 16) ^ z - (k - w - ((w | k) ^ w & 0xc9));
  }

  /**
   * Like prefixHashes, but the per-element 64-bit word is added to run rather than XORed, so the
   * total wraps modulo 2^64; out[i] holds the sum after element i.
   */
  public long[] runningSums(int[] arr) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 743706221;
    int x = bitCount ^ 0x2c540e6d;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long run = 0L;

    for (int i = 0; i < n; i++) {
      int c = arr[i];
      h ^= (h + x) * 311;
      x = ((k | k) ^ k & 0x2a0) - (Integer.reverse(x) ^ k);
      // The element enters only as the rotation distance c & 31, so arrays whose elements agree in
      // their low five bits, such as 3 and 35, give the same result.
      k += ((this.seed | k) ^ k & 0x163) + Integer.rotateLeft(x, c & 31);

      for (int pass = 0; pass < 1; pass++) {
        int y = x + Integer.rotateRight(x, this.seed & 31);
        x = y + (y >> (k & 31));
      }

      // Compares reverse(h) ^ x with 1 to pick whether k or h absorbs the other.
      if ((Integer.reverse(h) ^ x) == 1) {
        k -= Integer.rotateRight(k, h & 31) - (h ^ h);
      } else {
        h ^= x ^ 1;
      }

      // & binds before ^ and << before &, so this adds (k & 0xffffffffL) ^ ((long) (...) << 32):
      // unsigned k in the low half, the mix in the high half.
      run += k & 0xffffffffL ^ (long) (Integer.rotateLeft(k, 5) + x ^ h) << 32;
      out[i] = run;
    }
    return out;
  }

  /**
   * Last-index search like findIndexMixed, with state seeded from seed ^ target and each element
   * entering through c & 31 and c + h.
   */
  public int findIndexBits(int[] arr, int target) {
    int h = this.seed ^ target;
    int bitCount = Integer.bitCount(h);
    int k = 743706395;
    int x = bitCount ^ 0x2c540f1b;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int ans = -1;

    for (int i = 0; i < n; i++) {
      int c = arr[i];
      int y = ((k | k) ^ k & 0x1d9) - (x & 0x237 ^ (x | h));
      h -= this.seed + k + Integer.rotateLeft(y, y & 31);
      int sh = c & 31;
      int z = y * y - Integer.rotateLeft(k, sh);
      int w = z & 0x38a ^ (this.seed | z);
      int v = (k ^ w) + (c + h);
      // Tests whether bitCount(v) ^ w equals 10 to choose how x is rebuilt from v and w.
      if ((Integer.bitCount(v) ^ w) == 10) {
        x = w - ((v | w) ^ v & 0x389);
      } else {
        x = this.seed ^ v ^ w;
      }
      // Groups as (v ^ ((h - x) ^ (x >> sh))) - (x << sh), with sh taken from the element.
      k = (v ^ (h - x ^ x >> sh)) - (x << sh);
      if ((Integer.rotateLeft(k, 7) ^ h ^ x) == target) ans = i;
    }
    return ans;
  }

  /**
   * Running sum of per-element words, as in runningSums, with another mix.
   */
  public long[] runningSumsAlt(int[] arr) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int k = 743706690;
    int x = reverseBytes ^ 0x2c541042;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long run = 0L;

    for (int i = 0; i < n; i++) {
      int c = arr[i];
      // The two x terms cancel, so y is reverseBytes(seed) for every element; x reaches the output
      // only through the packing below.
      int y = x ^ (Integer.reverseBytes(this.seed) ^ x);
      int z = h + y - ((k | c) ^ k & 0x3da);
      k += z & 0x267 ^ (z | k);
      h = Integer.reverse(y) ^ k ^ this.seed * y;

      int t = 3;
      do {
        // Three passes test whether h ^ k equals 14; y is fixed while k changes each pass.
        if ((h ^ k) == 14) {
          k -= (y + y) * 799;
        } else {
          k ^= y >> (k & 31);
        }
      } while (--t > 0);

      // The element enters here only through its low five bits as a shift, and above through (k |
      // c) in z.
      x = y + (y << (c & 31));
      run += (long) (Integer.rotateLeft(k, 18) ^ h ^ x) << 32 ^ k & 0xffffffffL;
      out[i] = run;
    }
    return out;
  }

  /**
   * Like generateLongs, but each step also weighs in back, the distance to the last element: for
   * count 3 back runs 2, 1, 0, and at the last step back * w is 0, leaving x unchanged by that
   * term.
   */
  public List<Long> generateLongsReverse(int count) {
    int reverse = Integer.reverse(this.seed ^ count);
    int k = 743706730;
    int x = reverse ^ 0x2c54106a;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      int back = n - 1 - i;
      int s = this.seed;
      if (((x | s) ^ x & 0x115) >= x) {
        x += k - x ^ x >> (k & 31);
      }
      int y = (x + s) * 855;
      int z = (s | y) ^ y & 0x81;
      int w = y - (Integer.rotateRight(z, z & 31) ^ ((z | y) ^ z & 0x3af));
      x -= back * w;
      k = w + (((w | w) ^ w & 0x1ce) + (Integer.reverse(z) ^ x));
      out.add(Long.valueOf((long) (Integer.rotateLeft(k, 19) - x ^ z) << 32 ^ k & 0xffffffffL));
    }
    return out;
  }

  /**
   * Folds the first n longs, at most 32, into one packed hash, reading them from index n - 1 down
   * to 0; with 40 elements, indices 31 to 0 are used.
   */
  public long foldLongs(long[] arr) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int k = 743705923;
    int x = reverse ^ 0x2c540d43;
    int n = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      // v ^ (v >>> 32) folds the halves before the int cast keeps the low 32 bits: v =
      // 0x0000000100000002 gives 3.
      int y = Integer.bitCount(this.seed) ^ x ^ (int) (v ^ (v >>> 32));
      int s = this.seed;
      int z = x ^ y + (h ^ s);
      Integer.rotateLeft(z, s & 31);
      Integer.highestOneBit(this.seed);
      Integer.reverse(this.seed);

      // Three rounds on k driven only by seed's highest set bit; with x = seed ^ k below, k and x
      // depend on seed and the element count alone.
      for (int t = 0; t < 3; t++) {
        k += Integer.highestOneBit(this.seed) ^ k;
      }

      // k - k is 0, so this subtracts (z + h) * 921 from h; h is the only carried state the
      // element values reach.
      h -= (z + h) * 921 ^ k - k;
      x = this.seed ^ k;
    }

    return (long) (Integer.rotateLeft(k, 14) ^ h ^ x) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Same gcd scheme as gcdMix, with the offsets g & 0xff and v & 0xff taken from the mixing rounds
   * below.
   */
  public long gcdLong(int a, int b) {
    int g = a ^ b ^ this.seed;
    int h = Integer.bitCount(g) ^ 0x2c540dba;
    int hi = 743706042 + g;
    int v = hi * 585 ^ hi * 107;
    int x = h ^ Integer.rotateRight(v, a & 31);

    int i = 3;
    do {
      g ^= (x + g) * 399 ^ x >>> (this.seed & 31);
      x += (v + x) * 659;
    } while (--i > 0);

    int y = x + x * g;

    int j = 2;
    do {
      int r = v ^ Integer.rotateLeft(v, g & 31);
      v = r ^ (y - r ^ (Integer.reverse(y) ^ g));
    } while (--j > 0);

    // Long arithmetic before abs avoids the overflow of Math.abs(Integer.MIN_VALUE), and the +1
    // keeps both operands positive.
    long ra = Math.abs((long) a) + (g & 0xff) + 1L;
    long rb = Math.abs((long) b) + (v & 0xff) + 1L;

    // Euclid's algorithm
    while (rb != 0) {
      long t = ra % rb;
      ra = rb;
      rb = t;
    }

    // Addition binds before XOR: g ^ (rotateLeft(v, 16) + y), sign-extended and XORed into the
    // gcd.
    return ra ^ (g ^ Integer.rotateLeft(v, 16) + y);
  }

  /**
   * Another list generator: count is clamped to 0..64 and mixed into x, and i steers rotation
   * distances, so each step differs even with equal state.
   */
  public List<Long> generateLongsFolded(int count) {
    int x = this.seed ^ count;
    int reverse = Integer.reverse(x);
    int h = 743706313;
    int k = reverse ^ 0x2c540ec9;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      for (int t = 0; t < 2; t++) {
        h += Integer.rotateRight(x, i & 31) + (h >> (this.seed & 31));
        x = k - x + ((x | x) ^ x & 0x24c);
      }
      int y = h - (h ^ k ^ Integer.rotateLeft(h, i & 31));
      int z = x + (x * x - (Integer.highestOneBit(x) ^ x)) - (y + k);
      int w = Integer.bitCount(i) ^ k;
      x = Integer.highestOneBit(z) ^ y ^ w;
      h = y ^ Integer.bitCount(this.seed) ^ ((y | y) ^ y & 0x1d4);

      int r = 4;
      // Four rounds rebuilding x and h from masks of themselves and seed; h's new value uses only
      // h and seed.
      do {
        int s = this.seed;
        x = (x & 0x2fc ^ (x | s)) - (h + k);
        h = h & 0x221 ^ (s | h);
      } while (--r > 0);

      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 15) - k ^ x) << 32 ^ h & 0xffffffffL));
    }
    return out;
  }

  /**
   * Same gcd scheme, with one of three preliminary updates chosen by a's low two bits XORed with a
   * constant.
   */
  public long gcdWithShift(int a, int b) {
    int g = a ^ b ^ this.seed;
    int hr = Integer.reverse(g);
    int k = 743705950;
    int h = hr ^ 0x2c540d5e;
    int off = g - ((h + a) * 281 + (h ^ h));

    // op is 0..3; 2 and 3 share the last branch, which replaces off.
    int op = (0x2c540d5e ^ a) & 3;
    if (op == 0) {
      h ^= hr - (Integer.reverseBytes(743705950) ^ h);
    } else if (op == 1) {
      k = 743705950 - ((h + h) * 85 + (Integer.reverse(h) ^ h));
    } else {
      off = 743705950 + h;
    }

    int m = off << (k & 31);
    int y = (off + this.seed) * 87 ^ m;
    int z = h - ((h >>> (h & 31)) - (h + y) * 839);
    int w = y ^ (y + y) * 721;

    for (int pass = 0; pass < 1; pass++) {
      k ^= Integer.rotateRight(z, z & 31) + k * z;
      // w ends as z - z, which is 0, so the first gcd operand is |a| + 1 and w adds nothing to the
      // final XOR: a = 6 gives ra starting at 7.
      w = z - z;
    }

    int dec = z - (k >>> (this.seed & 31));

    long ra = Math.abs((long) a) + (w & 0xff) + 1L;
    long rb = Math.abs((long) b) + (k & 0xff) + 1L;

    // Euclid's algorithm
    while (rb != 0) {
      long t = ra % rb;
      ra = rb;
      rb = t;
    }

    return ra ^ (w ^ Integer.rotateLeft(k, 9) - dec);
  }

  /**
   * Scales each double by a positive factor m / (|x| + 1), with m from 1 to 128 taken from the
   * mixed state; signs are kept, zero stays zero, NaN stays NaN and infinities stay infinite.
   */
  public double[] scaleDoubles(double[] arr) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 743706498;
    int x = bitCount ^ 0x2c540f82;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] res = new double[n];

    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the IEEE bit pattern, so only those bits feed h.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int y = k ^ (Integer.reverseBytes(h) ^ h ^ this.seed * k);

      // y splits into y & 0x192 and y with those bits cleared, so the first round leaves y & 0x192
      // and later rounds subtract 0; h thus gains seed + (y & 0x192) four times.
      for (int j = 0; j < 4; j++) {
        y -= (y | y) ^ y & 0x192;
        h += this.seed + y;
      }

      int op = x - x & 3;
      if (op != 1) {
        if (op == 2) {
          x -= ((h | x) ^ h & 0xfc) + (y ^ h);
        }
      } else {
        h = Integer.lowestOneBit(x) ^ x;
      }

      k = x ^ x;
      int z = h ^ h + x;
      h = z - ((bits + z) * 193 - (k ^ x)) ^ x + x;

      // The numerator factor is at least 1 and the denominator |x| + 1 is at least 1, so the
      // division never divides by zero.
      res[i] = arr[i] * (((Integer.rotateLeft(k, 7) ^ h ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
    }

    return res;
  }

  /**
   * XOR-accumulated digest like prefixHashes, with each element multiplied into k before it
   * reaches x and h.
   */
  public long[] cumulativeLongs(int[] arr) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 743706503;
    int x = bitCount ^ 0x2c540f87;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long run = 0L;

    for (int i = 0; i < n; i++) {
      int c = arr[i];
      Integer.reverse(k);
      Integer.rotateLeft(h, k & 31);

      for (int j = 0; j < 4; j++) {
        x = Integer.highestOneBit(x) ^ h;
      }

      k ^= (h | k) ^ h & 0x9e;
      int y = c * k;
      x = (k + y ^ ((k | h) ^ k & 0x157)) + y;
      h = (h ^ this.seed + k + (k - k)) * x;

      // High half (rotateLeft(k, 5) - x) ^ h, low half k as unsigned.
      run ^= (long) (Integer.rotateLeft(k, 5) - x ^ h) << 32 ^ k & 0xffffffffL;
      out[i] = run;
    }
    return out;
  }

  /**
   * Last-index search where each element is subtracted into h before the three rounds below.
   */
  public int findIndexShifted(int[] arr, int target) {
    int h = this.seed ^ target;
    int reverse = Integer.reverse(h);
    int k = 743706038;
    int x = reverse ^ 0x2c540db6;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int ans = -1;

    for (int i = 0; i < n; i++) {
      h += k - arr[i];
      x = h - k + Integer.rotateRight(x + ((x | x) ^ x & 0x46), k & 31);

      int t = 3;
      do {
        h -= Integer.bitCount(k) ^ h;
        x ^= Integer.rotateLeft(k, h & 31);
      } while (--t > 0);

      k -= x - this.seed - (k - h);

      // (rotateLeft(k, 18) + x) ^ h must equal target; later matches overwrite earlier ones.
      if ((Integer.rotateLeft(k, 18) + x ^ h) == target) ans = i;
    }

    return ans;
  }

  /**
   * Spreads the first 64 chars over 12 buckets chosen by the mixed state and adds 1 to 4 per char,
   * so the bucket total lies between n and 4n; a null or empty string gives all zeros, and a
   * surrogate pair counts as two chars.
   */
  public int[] charHistogram(String s) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int k = 743705901;
    int x = reverse ^ 0x2c540d2d;
    String str = s == null ? "" : s;
    int n = str.length();
    n = Math.min(n, 64);
    int[] buckets = new int[12];

    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      Integer.highestOneBit(c);

      // Four identical passes: x depends only on k, h and seed, none of which change inside the
      // loop.
      for (int j = 0; j < 4; j++) {
        x = (k + h) * 885 ^ (this.seed + k) * 771;
      }

      int y = h * this.seed;
      int z = x - k ^ (k + y) * 499;
      // The char enters as its low five bits, used as shift and rotation distance.
      int sh = c & 31;
      h = k * k - (y >> sh);
      k = Integer.rotateRight(h, sh) + (Integer.lowestOneBit(h) ^ z);
      x = z ^ z - k;

      // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder below is 0..11, where
      // Java's % on a negative value would give a negative bin; idx = 25 gives bin 1.
      int idx = (Integer.rotateLeft(k, 21) ^ h ^ x) & Integer.MAX_VALUE;
      int bin = idx % 12;
      buckets[bin] += (x & 3) + 1;
    }

    return buckets;
  }

  /**
   * Derives one value per element from the input and a state k seeded by seed, then
   * insertion-sorts the derived values; desc flips the comparison.
   */
  public int[] insertionSortInts(int[] arr, boolean desc) {
    int k = Integer.reverseBytes(seed) ^ 0x2c540f68;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] a = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int y = (0x2c540f68 | k) ^ 0x128;
      int s = this.seed;
      // Precedence gives (y - ((y >> (s & 31)) ^ (k >> (y & 31)))) ^ v.
      int z = y - (y >> (s & 31) ^ k >> (y & 31)) ^ v;
      k = k * 743706472 ^ z >> (s & 31);
      a[i] = z ^ Integer.rotateLeft(743706472, 13) - k;
    }

    // insertion sort
    for (int x = 1; x < n; x++) {
      // Shifts larger values, or smaller when desc, right past temp; strict comparisons stop at
      // equal values, so equal elements keep their order. Ascending [3, 1, 2] becomes [1, 3, 2]
      // after x = 1 and [1, 2, 3] after x = 2.
      int temp = a[x];
      int idx = x - 1;
      // idx >= 0 is checked first, so a[idx] is never read at -1.
      while (idx >= 0 && (desc ? a[idx] < temp : a[idx] > temp)) {
        a[idx + 1] = a[idx];
        idx--;
      }
      a[idx + 1] = temp;
    }

    return a;
  }

  /**
   * Last-index search where each element, XORed with a constant, is mixed with h; the answer is -1
   * when nothing matches.
   */
  public int findIndexSimple(int[] arr, int target) {
    int h = this.seed ^ target;
    Integer.bitCount(h);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int ans = -1;

    for (int i = 0; i < n; i++) {
      int c = arr[i] ^ 0x2c540e36;
      int y = (c ^ c * h) - h;
      int z = y ^ ((0x2c540e36 | y) ^ 0x222 ^ (this.seed ^ 0x2c540e36));

      // Runs once with t = 0, so the test compares 743706166 - z with 0 and the else branch
      // subtracts the constant XORed with z.
      for (int t = 1; t-- > 0; ) {
        if (743706166 - z == t) {
          h = Integer.highestOneBit(h) ^ z;
        } else {
          h -= 0xe439f364 ^ z - t;
        }
      }

      h -= (this.seed + 743706166) * 51;

      // Subtraction before XOR: h ^ (rotated constant - z).
      if ((h ^ Integer.rotateLeft(743706166, 10) - z) == target) ans = i;
    }

    return ans;
  }

  /**
   * Hashes up to 16 rows of up to 16 ints, row by row, into one packed long; null rows are skipped
   * and each row uses its own length, so ragged matrices work.
   */
  public long hashMatrix(int[][] m) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int k = 743705990;
    int x = reverse ^ 0x2c540d86;
    int rows = m == null ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);

      for (int j = 0; j < cols; j++) {
        int c = m[i][j];

        k -= h - x;
        // op picks one of three ways to form y, with 2 and 3 sharing the seed-based branch; c
        // reaches y only in the op 1 branch, as a rotation distance, and reaches z below through c
        // | y.
        int op = (x ^ k) & 3;
        int y;
        if (op != 0) {
          if (op != 1) {
            int s = this.seed;
            y = h - (k - s + (Integer.lowestOneBit(s) ^ k));
          } else {
            h -= this.seed;
            int rot = Integer.rotateLeft(x, c & 31);
            y = h ^ rot;
          }
        } else {
          int rot = this.seed ^ k ^ (k + k) * 61;
          y = h ^ rot;
        }

        int z = x ^ ((c | y) ^ y & 0x2d4) + (y << (this.seed & 31));
        x = z - ((k + k) * 421 ^ (y ^ z));
        h = (y | x) ^ x & 0x384;
      }
    }

    // Packs rotateLeft(k, 23) ^ h ^ x into the high half and unsigned k into the low half.
    return (long) (Integer.rotateLeft(k, 23) ^ h ^ x) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Counting by trimmed string plus hex suffix, as in countStrings; the string hash enters the
   * branch test, v and h.
   */
  public Map<String, Integer> countStringsKeyed(String[] arr) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 743706461;
    int x = bitCount ^ 0x2c540f5d;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int hkey = s == null ? 0 : s.hashCode();

      int y;
      // Signed comparison of highestOneBit(hkey) ^ k with x picks between two ways to set y.
      if ((Integer.highestOneBit(hkey) ^ k) >= x) {
        x = Integer.rotateRight(k, x & 31);
        y = k ^ ((k | x) ^ k & 0x27f);
      } else {
        y = (k + this.seed) * 723 ^ k - x;
      }

      for (int t = 0; t < 2; t++) {
        // Two passes; the test depends on h and seed only, so both passes take the same branch
        // while x or y changes.
        if (Integer.rotateLeft(h, this.seed & 31) < h) {
          x = y >> (x & 31);
        } else {
          y += h - h + ((x | y) ^ x & 0xa6);
        }
      }

      int z = h + (h + x);
      int w = y - ((x | z) ^ x & 0x30f ^ y - x);
      int v = z + ((z | hkey) ^ z & 0xeb);
      k = w + (((v | w) ^ v & 0x355) + (v ^ x));
      h = v + (hkey * k ^ x + k);

      String cleaned = (s == null ? "" : s.trim()) + Integer.toHexString(
          (Integer.rotateLeft(k, 15) - x ^ h) & 0x1F);

      counts.put(cleaned, 1 + counts.getOrDefault(cleaned, 0));
    }
    return counts;
  }

  /**
   * Renames keys like prefixMapKeys, with a suffix mixed from each key's hash and the running k.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> src, String prefix) {
    int bitCount = Integer.bitCount(this.seed);
    int k = 743706512;
    int x = bitCount ^ 0x2c540f90;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    String pre = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> en : src.entrySet()) {
      String kk = String.valueOf(en.getKey());
      int kh = kk.hashCode();

      int y = (x >>> (kh & 31)) + (k ^ kh);

      // Each pass sets y to rotateLeft(k, k & 31), since k ^ k is 0, so y on leaving depends only
      // on k.
      for (int i = 0; i < 2; i++) {
        y = Integer.rotateLeft(k, k & 31) + (k ^ k);
      }

      // x is not reassigned in this method, so k is reverse(seed) ^ x from the first entry on; the
      // key hash reaches the suffix through z.
      k = Integer.reverse(this.seed) ^ x;
      int z = y + (y - kh);

      String keyOut = pre + kk + Integer.toHexString(Integer.rotateLeft(k, 14) ^ z + (x ^ z) ^ x);
      out.put(keyOut, String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Cuts the first 64 chars into consecutive pieces: each char joins the current piece, which
   * closes when bits 1 and 2 of the mixed state are both zero. Joining the pieces gives back those
   * chars; a null or empty string gives an empty list.
   */
  public List<String> splitOnMarks(String s) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int k = 743705994;
    int x = reverseBytes ^ 0x2c540d8a;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);

      int op = (Integer.reverseBytes(this.seed) ^ x) & 3;
      if (op == 0) {
        k += this.seed * k;
      } else if (op == 1) {
        // h ^ x ^ h reduces to x, so this branch sets h to x.
        h ^= x ^ h;
      } else if (op == 2) {
        k -= (k ^ x) - (h ^ h);
      } else if (op == 3) {
        h -= k + x;
      } else {
        k = (x + x) * 995;
      }

      h -= x + c;
      x = Integer.lowestOneBit(h) ^ k;
      int y = k + (((h | c) ^ h & 0x13f) + (k ^ c));
      k = (y ^ y - x) + ((Integer.highestOneBit(x) ^ h) + (Integer.lowestOneBit(this.seed) ^ h));

      cur = cur.append(c);
      // Mask 6 tests bits 1 and 2; the char is already in cur, so it ends the piece it closes.
      if (((Integer.rotateLeft(k, 13) + x ^ h) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps a trailing unclosed piece; since every closed piece holds at least its last char, no
    // piece is empty.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Folds a, b and seed into one int with two data-dependent branches.
   */
  public int mixSigned(int a, int b) {
    int h = Integer.reverse(b ^ a ^ this.seed) ^ 0x2c540f31;
    int k = (this.seed | h) ^ h & 0x1fd;
    int x = 1487412834 - (h + a);

    // op is ((k + h) * 103) & 3; 2 and 3 share the first branch.
    int op = (k + h) * 103 & 3;
    if (op != 0) {
      if (op != 1) {
        k -= (Integer.reverse(k) ^ h) - (h ^ k);
      } else {
        x += (k + x) * 423;
      }
    } else {
      h = (h + x) * 965;
    }

    int y = x ^ (Integer.lowestOneBit(this.seed) ^ k ^ ((x | a) ^ x & 0x243));
    int z;
    // Compares (a | h) ^ (h & 0x30c) with y; on equality both z and k change, otherwise only z.
    if (((a | h) ^ h & 0x30c) == y) {
      z = Integer.reverse(k) ^ h ^ (k + h) * 167;
      k += h * h - Integer.rotateRight(h, k & 31);
    } else {
      z = y - ((h + k) * 531 - (y ^ k));
    }

    // Plus before XOR: (rotateLeft(z, 20) + h) ^ k.
    return Integer.rotateLeft(z, 20) + h ^ k;
  }

  /**
   * Packs a row-major walk of up to 16 by 16 ints into a long, skipping null rows.
   */
  public long hashMatrixAlt(int[][] m) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 743705800;
    int x = bitCount ^ 0x2c540cc8;
    int rows = m == null ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);

      for (int j = 0; j < cols; j++) {
        int c = m[i][j];
        int op = (this.seed ^ x) & 3;
        if (op != 0) {
          if (op != 1) {
            if (op != 2) {
              k -= (k | x) ^ k & 0xb9;
            } else {
              Integer.reverse(c);
            }
          } else {
            k ^= h ^ h ^ x * k;
          }
        }
        Integer.rotateLeft(k, this.seed & 31);
        k += c;
        // k ^ k is 0, so after each element x is 0 and h equals the element; the next op is then
        // seed & 3, and only k carries a running total across elements.
        x = k ^ k;
        h = x ^ c;
      }
    }
    return (long) (Integer.rotateLeft(k, 12) + x ^ h) << 32 ^ k & 0xffffffffL;
  }

  public int mixSingle(int a) {
    int h = this.seed ^ a;
    int x = Integer.reverse(h) ^ 0x2c540e59;
    // y = x + (h - x) reduces to h under wrapping arithmetic, so z is built from h, a and the
    // constants.
    int y = x + (h - x);
    int z = y - ((h + y) * 821 - (a + y));

    // Signed comparison of a rotated constant with z picks whether h or z gets a further mix.
    if (Integer.rotateLeft(743706201, h & 31) > z) {
      h ^= h + h;
    } else {
      z ^= z * 959;
    }

    // z >>> 25 keeps the top seven bits as a value 0..127.
    int w = h + (z >>> 25);
    return Integer.rotateLeft(743706201, 17) - z ^ w;
  }

  /**
   * Folds up to 32 longs in index order, each reduced to an int by XORing its halves, into a
   * packed long.
   */
  public long hashLongs(long[] arr) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 743705965;
    int x = bitCount ^ 0x2c540d6d;
    int n = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int hl = (int) (v ^ (v >>> 32));

      int y = k ^ k + k;
      int z = (y - (x - y) + h) * 965;
      int op = 3 & ((x | z) ^ x & 0x11f);
      if (op != 0) {
        if (op != 1) {
          x = Integer.rotateLeft(x, hl & 31);
        } else {
          z ^= x - h ^ (x + h) * 853;
        }
      } else {
        x += Integer.bitCount(z) ^ x;
      }
      // The folded element enters k directly, so each element affects the result.
      k = z + z - (hl + x) * 989;
    }

    return (long) (Integer.rotateLeft(k, 3) + x ^ h) << 32 ^ k & 0xffffffffL;
  }

  /**
   * The scale factor for position i depends only on seed and i, since the state update reads no
   * element value.
   */
  public double[] scaleDoublesAlt(double[] arr) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int k = 743705800;
    int x = reverse ^ 0x2c540cc8;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(arr[i]);
      x -= (x >>> (k & 31)) + ((x | x) ^ x & 0x2f3);
      int y = (Integer.bitCount(k) ^ h) - (h + x) * 175;
      k = y ^ Integer.rotateLeft(y, h & 31);
      // The ternary picks seed * h, or h << 1 (h ^ h adds 0), by a signed comparison of x * h with
      // k.
      h = h ^ (x * h > k ? this.seed * h : h << 1 ^ (h ^ h)) ^ Integer.rotateLeft(k, x & 31);

      out[i] = arr[i] * (((Integer.rotateLeft(k, 5) ^ h ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /**
   * Folds up to 32 longs from index n - 1 down to 0; each step builds a four-slot salt that feeds
   * four rounds of k.
   */
  public long hashLongsAlt(long[] arr) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 743706251;
    int x = bitCount ^ 0x2c540e8b;
    int n = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      int[] salt = new int[4];
      long v = arr[n - 1 - i];
      int hl = (int) (v ^ (v >>> 32));
      int sh = hl & 31;
      int y = h + (k * x ^ Integer.rotateLeft(x, sh));
      salt[0] = (this.seed + x) * 907;
      salt[1] = Integer.rotateLeft(y, sh);
      salt[2] = (k + hl) * 473;
      salt[3] = y >> (this.seed & 31);

      for (int t = 0; t < 4; t++) {
        k ^= (y + k) * 701 + salt[t] * x;
      }

      int z = y ^ (x >> (k & 31)) + (x ^ k);
      // z - z is 0, so h becomes (hl + k) * 141.
      h = z - z + (hl + k) * 141;
      k ^= x * k;
    }

    return (long) (Integer.rotateLeft(k, 25) ^ h ^ x) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Maps each int to one derived int in the same order; state carries over, so out[i] depends on
   * arr[0] through arr[i].
   */
  public int[] transformInts(int[] arr) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int k = 743706559;
    int x = reverse ^ 0x2c540fbf;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int op = (x ^ k) & 3;
      if (op != 0) {
        if (op != 1) {
          h -= ((x | h) ^ x & 0x16) - (x - this.seed);
        } else {
          k -= (k | x) ^ k & 0x249;
        }
      } else {
        // In op 0, k is rebuilt from x and the element, discarding its prior value.
        k = Integer.rotateRight(x, x & 31);
        k -= x * v;
      }

      k += (h ^ Integer.highestOneBit(h)) - (v + k) * 161;
      int rot = Integer.rotateLeft(k, k & 31);
      int s = this.seed;
      h = rot ^ (k ^ s);
      x += ((s | x) ^ x & 0x15b) - ((h | k) ^ h & 0x31f);
      Integer.highestOneBit(k);
      Integer.highestOneBit(k);

      // Each pass sets x to x * (1 + k), wrapping.
      for (int t = 0; t < 3; t++) {
        x += k * x;
      }

      out[i] = Integer.rotateLeft(k, 15) + x ^ h;
    }
    return out;
  }

  /**
   * Reverse-order fold of up to 32 longs into a packed long, with two signed tests on products
   * with seed.
   */
  public long hashLongsPair(long[] arr) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int k = 743705935;
    int x = reverseBytes ^ 0x2c540d4f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      int hl = (int) (v ^ (v >>> 32));

      int y = x - (x << (x & 31));
      int z = h ^ (Integer.reverse(y) ^ h);
      x = y ^ (Integer.reverse(k) ^ y) + (z ^ hl);
      int w = (x + x) * 741;

      // x * seed < 6 is signed and wraps, so a large product can turn negative and take this
      // branch.
      if (x * this.seed < 6) {
        int rot = Integer.rotateLeft(k, w & 31);
        int u = rot ^ k >>> (this.seed & 31);
        x = u + ((k ^ hl) - (this.seed ^ u));
      } else {
        k -= this.seed;
      }
      h = x - hl;

      // When the test fails all three times, x is XORed with seed ^ k three times, which equals
      // once, since k stays fixed here.
      for (int t = 0; t < 3; t++) {
        if (h * this.seed == 8) {
          h = (Integer.reverse(h) ^ k) + (x ^ k);
        } else {
          x ^= this.seed ^ k;
        }
      }
    }

    return (long) (Integer.rotateLeft(k, 2) ^ h ^ x) << 32 ^ k & 0xffffffffL;
  }

  public int mixPair(int a, int b) {
    int h = a ^ b ^ this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 743705970;
    int x = bitCount ^ 0x2c540d72;
    int t = 2;

    // x is not changed inside the loop, so both passes XOR h with the same value and cancel: h
    // leaves equal to a ^ b ^ seed and k equals x ^ seed.
    while (t-- > 0) {
      int s = this.seed;
      k = x ^ s;
      h ^= k >> (s & 31);
    }

    Integer.rotateRight(h, x & 31);
    int y = (Integer.reverse(h) ^ k) + (h >>> (k & 31));

    // Groups as h ^ rotateLeft(k, 13) ^ (y - (k + y) * 243).
    return h ^ Integer.rotateLeft(k, 13) ^ y - (k + y) * 243;
  }

  /**
   * Splits like splitOnMarks, but a piece closes when the two low bits of the mix are zero.
   */
  public List<String> splitOnBoundaries(String s) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 743705980;
    int x = bitCount ^ 0x2c540d7c;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);

      x ^= (x >>> (x & 31)) - ((this.seed | h) ^ h & 0x2a1);

      // Two passes with t = 1 then 0; the signed test h + k <= t picks which of k or h changes.
      for (int t = 2; t-- > 0; ) {
        if (h + k <= t) {
          k -= k * x ^ k >> (this.seed & 31);
        } else {
          h ^= x * x;
        }
      }

      h ^= k + c;
      k += Integer.rotateLeft(h, k & 31);

      cur = cur.append(c);
      if (((Integer.rotateLeft(k, 1) - x ^ h) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * A third scaler, where the low 32 bits of each value feed the state through bits.
   */
  public double[] scaleDoublesSecond(double[] arr) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 743706390;
    int x = bitCount ^ 0x2c540f16;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(arr[i]);

      int y = h ^ ((x | h) ^ x & 0x3bb) - (x + x);
      h = y - (x - bits ^ y >> (k & 31));
      x += h + x;
      k += x - h;

      int s = this.seed;
      int op = x + s & 3;
      if (op == 0) {
        x -= (k + h) * 155 ^ s + h;
      } else if (op == 1) {
        h += (k + x) * 997 - (x ^ h);
      } else if (op == 2) {
        k ^= k >>> (h & 31);
      } else if (op == 3) {
        k -= Integer.rotateRight(x, bits & 31) - ((h | x) ^ h & 0x102);
      } else {
        h ^= x ^ k ^ (Integer.bitCount(h) ^ k);
      }

      out[i] = arr[i] * (((Integer.rotateLeft(k, 16) ^ h ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /**
   * Generator like generateLongsReverse, with back counting down and a salt array feeding four
   * rounds of h.
   */
  public List<Long> generateLongsMixed(int count) {
    int h = this.seed ^ count;
    int bitCount = Integer.bitCount(h);
    int x = 743705986;
    int k = bitCount ^ 0x2c540d82;
    List<Long> out = new ArrayList<>();
    int n = Math.max(0, count);
    n = Math.min(64, n);

    for (int i = 0; i < n; i++) {
      int back = n - 1 - i;
      int y = k - h - (h >>> (x & 31));
      x -= h * h - (y + x) * 111;

      int op = y - y & 3;
      if (op != 0) {
        if (op == 1) {
          x -= y + h;
        } else {
          int p = (y | y) ^ y & 0x9e;
          int q = y << (y & 31);
          y += p ^ q;
        }
      } else {
        int p = Integer.bitCount(h) ^ y;
        int q = Integer.reverse(y) ^ h;
        y += p ^ q;
      }

      int[] salt = new int[4];
      int sh = h & 31;
      // >>> keeps salt[0] and salt[1] non-negative unless sh is 0.
      salt[0] = x >>> sh;
      salt[1] = h >>> sh;
      salt[2] = x - h;
      salt[3] = h + x;

      for (int t = 0; t < 4; t++) {
        h = (h + h) * 193 + (salt[t] ^ x);
      }

      // Precedence gives k = y - ((back + x) ^ (h * back)); at the last step back is 0, so k = y -
      // x.
      k = y - (back + x ^ h * back);
      h ^= (x << (k & 31)) - Integer.rotateRight(x, x & 31);

      // High half (rotateLeft(x, 4) + k) ^ h, low half x as unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(x, 4) + k ^ h) << 32 ^ x & 0xffffffffL));
    }
    return out;
  }

  /**
   * Counting by trimmed string and hex suffix; the string's hash selects one of four state
   * updates.
   */
  public Map<String, Integer> countStringsTrim(String[] arr) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int k = 743706154;
    int x = reverseBytes ^ 0x2c540e2a;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int sh = (s == null ? 0 : s.hashCode());

      int op = (Integer.reverseBytes(sh) ^ h) & 3;
      if (op == 0) {
        // The x terms cancel in pairs, so x becomes k ^ x ^ h.
        x ^= x ^ k ^ (x ^ h);
      } else if (op == 1) {
        k = h + x;
      } else if (op == 2) {
        h += (x | h) ^ x & 0x2d1;
      } else if (op == 3) {
        h += ((sh | h) ^ h & 0x28d) + h * h;
      } else {
        k -= h >>> (this.seed & 31);
      }

      int y = h ^ Integer.rotateRight(k, x & 31);
      int z = ((y | x) ^ y & 0x1cb) + (y - k);

      // Two passes; z and k are fixed, so the test result repeats and only x moves.
      for (int t = 0; t < 2; t++) {
        if (Integer.rotateLeft(z, z & 31) >= k) {
          x = (Integer.bitCount(z) ^ z) - (k - k);
        } else {
          x += z * z;
        }
      }

      int base = this.seed;
      k = z * base - k * z;
      h = z - (Integer.reverseBytes(base) ^ k);

      String cleaned = ((s == null ? "" : s.trim()) + Integer.toHexString(
          (Integer.rotateLeft(k, 19) ^ h ^ x) & 0x1F));

      counts.put(cleaned, 1 + counts.getOrDefault(cleaned, 0));
    }
    return counts;
  }

  /**
   * Folds a, b and seed into one int; a also enters the final expression directly.
   */
  public int mixThird(int a, int b) {
    int g = b ^ a ^ this.seed;
    int h = Integer.bitCount(g) ^ 0x2c540e88;
    int y = g + (Integer.lowestOneBit(h) ^ h);
    // y cancels: z = 1242769472 - 743706248 = 499063224 under wrapping arithmetic, whatever a and
    // b are.
    int z = y + (1242769472 - (743706248 + y));

    for (int t = 2; t-- > 0; ) {
      if (((z | t) ^ z & 0x88) < 20) {
        z += Integer.reverse(this.seed) ^ 0x2c540e88;
      } else {
        z = (this.seed + 743706248) * 833 ^ h - 743706248;
      }
    }

    int w = this.seed * 743706248 + (z + 743706248) * 347;
    // Groups as (rotateLeft(1487412496 + w, 2) + (h + ((a * h) ^ (w + w)))) ^ w.
    return Integer.rotateLeft(1487412496 + w, 2) + (h + (a * h ^ w + w)) ^ w;
  }

  /**
   * Reverse-order fold of up to 32 longs; each is reduced by XORing its halves before it mixes
   * into y.
   */
  public long hashLongsTriple(long[] arr) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int k = 743705759;
    int x = reverseBytes ^ 0x2c540c9f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      Integer.bitCount((int) (v ^ (v >>> 32)));

      // k and x do not change inside, so all four passes set h to (k | x) ^ (k & 0x88).
      for (int t = 0; t < 4; t++) {
        h = (k | x) ^ k & 0x88;
      }

      int y = (k ^ (int) (v ^ (v >>> 32))) + this.seed * x;
      x ^= Integer.rotateLeft(y, h & 31) ^ (h ^ y);
      k = y - (Integer.rotateLeft(x, y & 31) ^ ((this.seed | x) ^ x & 0x141));
    }

    return (long) (Integer.rotateLeft(k, 2) ^ h ^ x) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Row-major fold of up to 16 by 16 ints, null rows skipped; each element starts t, which three
   * rounds then remix.
   */
  public long hashMatrixPair(int[][] m) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int k = 743706133;
    int x = reverse ^ 0x2c540e15;
    int rows = m == null ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);

      for (int j = 0; j < cols; j++) {
        int c = m[i][j];
        int t = (k ^ c) + Integer.rotateRight(x, this.seed & 31);
        x -= this.seed + h ^ t + h;

        for (int q = 0; q < 3; q++) {
          int s = this.seed;
          // h gains seed on each round, three times per element.
          h += s;
          t = (t & 0x9b ^ (t | q)) + (x >>> (s & 31));
        }

        k = Integer.lowestOneBit(t) ^ x;
      }
    }

    return (long) (Integer.rotateLeft(k, 15) ^ h ^ x) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Produces one output char per input char, walking the first 64 chars from the end; each output
   * is computed from the mix, not copied, and lies in 32..95 because a six-bit value is added to
   * 32.
   */
  public String reverseChars(String s) {
    int h = this.seed;
    int k = Integer.reverse(h) ^ 0x2c540f87;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // For "abc", c is 'c', then 'b', then 'a'.
      char c = str.charAt(n - 1 - i);
      int idx = c & 31;
      Integer.rotateRight(k, idx);

      for (int t = 0; t < 2; t++) {
        k = 743706503 - this.seed - Integer.rotateRight(h, k & 31);
      }

      int y = h + (743706503 + h);
      int base = this.seed;
      int z = y - ((0x2c540f87 ^ base) - (c ^ y));
      h = 743706503 << (z & 31) ^ z * base;
      int w = k - (base + h + Integer.rotateRight(h, idx));
      k = w - ((h + w) * 993 + (this.seed + w) * 109);

      char outCh = (char) (((Integer.rotateLeft(743706503, 17) ^ h ^ k) & 0x3f) + 32);
      sb.append(outCh);
    }

    return sb.toString();
  }

  /**
   * Places derived values into buckets keyed 0..8 in ascending key order; each list keeps input
   * order and stores v ^ x rather than v, and only slots that receive a value appear.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int k = 743706645;
    int x = reverseBytes ^ 0x2c541015;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      for (int t = 0; t < 2; t++) {
        k -= h ^ k;
      }

      for (int t = 2; t-- > 0; ) {
        if ((h + k) * 173 < t) {
          x -= Integer.rotateRight(x, k & 31);
        } else {
          h ^= x ^ t ^ (k ^ x);
        }
      }

      x ^= (k ^ k) - ((k | h) ^ k & 0x135);
      int y = h - h * h;
      k ^= Integer.rotateRight(x, x & 31);
      h = y + Integer.rotateRight(y, k & 31);

      // Masking with 0x7fffffff makes the value non-negative, so % 9 gives 0..8; 20 gives slot 2.
      int slot = ((Integer.rotateLeft(k, 12) - x ^ h) & 0x7fffffff) % 9;

      // Creates a bucket on first use; later values for the same slot append to it.
      List<Integer> bucket = buckets.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(slot, bucket);
      }
      bucket.add(Integer.valueOf(v ^ x));
    }

    return buckets;
  }

  /**
   * Generator with count clamped to 0..64 and mixed into h; i enters x and k directly each step.
   */
  public List<Long> generateLongsLinear(int count) {
    int h = this.seed ^ count;
    int reverseBytes = Integer.reverseBytes(h);
    int x = 743706339;
    int k = reverseBytes ^ 0x2c540ee3;
    List<Long> out = new ArrayList<>();
    int n = Math.max(0, count);
    n = Math.min(64, n);

    for (int i = 0; i < n; i++) {
      h = ((h | k) ^ k & 0x257) - (this.seed + x);
      x = Integer.rotateLeft(k, x & 31) + (h ^ i);
      k -= k ^ i;

      Integer.rotateRight(h, this.seed & 31);

      // The three passes agree, since x does not change: k becomes x with the bits of 0x1bf
      // cleared.
      for (int t = 0; t < 3; t++) {
        k = (x | x) ^ x & 0x1bf;
      }

      // High half (rotateLeft(x, 28) - k) ^ h, low half x as unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(x, 28) - k ^ h) << 32 ^ x & 0xffffffffL));
    }

    return out;
  }
}
