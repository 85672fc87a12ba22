/*
 * Deterministic integer mixing over small inputs. Each public method builds local int state from
 * the mutable seed field, fixed starting constants and its arguments. It then walks a capped
 * prefix of the input (32 array elements, 64 characters, or 16 by 16 matrix cells) and updates
 * that state with wrapping int arithmetic, shifts, rotations and xors. The per-item or final state
 * becomes a packed long, a hash int, a weighted bucket index, a positive scale factor, a token
 * split decision or a sort key. No method assigns seed, and none calls another or keeps state
 * between calls, so equal arguments and an equal seed always give equal results; null arrays,
 * strings and maps are treated as empty.
 */
package app.hash75;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

public final class HashMixer3 {
  /**
   * Public and writable. Every method reads it at call time, so changing it between calls changes
   * all later outputs.
   */
  public int seed = 226951;
  public final long epoch;

  public HashMixer3() {
    epoch = 988684572L;
  }

  /**
   * Returns one byte per input byte, for at most the first 32 bytes; null gives an empty array.
   * The running h is updated after each byte and feeds the next one, so every output byte depends
   * on all earlier input bytes as well as on key and seed.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int h = key ^ seed;
    Integer.bitCount(h);
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    int i = 988685102;
    for (int idx = 0; idx < len; idx++) {
      byte value = data[idx];
      // Java precedence makes this (h >> s) - ((seed | h) ^ (h & 0x143)); & binds tighter than ^,
      // and that holds for every similar mask expression in this class.
      int mix = (h >> (i & 0x1f)) - ((seed | h) ^ h & 0x143);
      // value is a signed byte widened to int, so a negative byte such as -1 becomes 0xFFFFFFFF
      // and the or with mix yields all ones before the other xor terms.
      int x = (value | mix) ^ mix & 0x2a5 ^ (i + i) * 253;
      for (int k = 0; k < 2; k++) {
        // Two rounds compare signed i ^ x against 0 and then 1. In the else branch x ^ x is zero,
        // so i becomes (x | k) ^ (x & 0x27d).
        if ((i ^ x) >= k) {
          x ^= (x + x) * 757;
        } else {
          i = x ^ x ^ ((x | k) ^ x & 0x27d);
        }
      }
      h += i - seed + (h >> (seed & 0x1f));
      // The cast keeps only the low 8 bits of the mixed int.
      out[idx] = (byte) (x ^ (Integer.rotateLeft(i, 8) ^ h));
    }
    return out;
  }

  /**
   * Spreads up to 64 characters over 4 buckets and adds a weight of 1 to 4 per character, so the
   * array holds total weights, not character counts; null or empty text gives four zeros.
   */
  public int[] countCharBuckets(String text) {
    int x = seed;
    int pc = Integer.bitCount(x);
    int i = 988684756;
    int j = pc ^ 0x3aee21d4;
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    int[] buckets = new int[4];
    for (int idx = 0; idx < len; idx++) {
      char ch = text.charAt(idx);
      // i - i is zero, so p here is j - (x ^ bitCount(x)).
      int p = j - (i - i + (x ^ Integer.bitCount(x)));
      int q = Integer.lowestOneBit(i) ^ p;
      int m = (q ^ i) & 3;
      switch (m) {
        case 0 -> i ^= i * q - q * p;
        // Only this case reads ch, so a character changes the state only when m is 1. Precedence
        // gives (p + ch) ^ (q * ch).
        case 1 -> p = p + ch ^ q * ch;
        case 2 -> p ^= q * q;
        case 3 -> p += i >> (i & 0x1f);
        default -> q += seed;
      }
      i ^= p >>> (i & 0x1f);
      Integer.bitCount(p);
      // Four rounds of p = 2p - i, wrapping on overflow.
      for (int k = 0; k < 4; k++) p += p - i;
      x = Integer.rotateRight(q, seed & 0x1f);
      j = p + (i >>> (seed & 0x1f));
      // Clearing the sign bit keeps the remainder in 0..3. For example, a mixed value of -5
      // (0xFFFFFFFB) masks to 2147483643, and % 4 gives 3. The weight (j & 3) + 1 is 1..4.
      buckets[((Integer.rotateLeft(i, 27) + j ^ x) & 0x7fffffff) % 4] += (j & 3) + 1;
    }
    return buckets;
  }

  /**
   * Multiplies each of up to 32 values by ((mix & 0x7f) + 1) / (|j| + 1). The numerator is 1..128
   * and the denominator is at least 1, so the factor is always positive: signs, zeros, infinities
   * and NaN keep their kind. For example, a masked mix of 63 with j = 3 gives 64 / 4 = 16, so 2.5
   * becomes 40.0.
   */
  public double[] scaleDoubles(double[] values) {
    int x = seed;
    int rev = Integer.reverse(x);
    int i = 988684966;
    int j = rev ^ 0x3aee22a6;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int idx = 0; idx < len; idx++) {
      // Only the low 32 bits of the IEEE bit pattern take part in the mixing.
      int b = (int) Double.doubleToLongBits(values[idx]);
      int k = x - ((i | j) ^ i & 0x38f ^ (Integer.reverse(j) ^ i)) ^ Integer.rotateRight(i, i & 0x1f);
      int m = (k + j) * 475 & 3;
      switch (m) {
        case 0 -> j ^= i * k;
        // Sets i to zero.
        case 1 -> i -= i;
        case 2 -> k = (k | j) ^ j & 0x10e ^ (Integer.reverseBytes(seed) ^ i);
        case 3 -> j += seed + k ^ (j ^ seed);
        default -> j = i >>> (j & 0x1f) ^ i - k;
      }
      // This loop runs exactly once.
      for (int r = 1; r > 0; r--) {
        if ((k ^ i) > 31) {
          j += (Integer.lowestOneBit(j) ^ i) - (k + j) * 681;
        } else {
          k ^= j + j + (k >> (k & 0x1f));
        }
      }
      j -= (k ^ i) + (Integer.bitCount(j) ^ k);
      i += k + j ^ ((k | j) ^ k & 0x53);
      x = k - (b + k) * 451;
      // j is cast to double before Math.abs, so j = Integer.MIN_VALUE gives 2147483648.0 rather
      // than the negative int that Math.abs(int) would return.
      out[idx] = values[idx] * (((Integer.rotateLeft(i, 13) - j ^ x) & 0x7f) + 1.0) / (Math.abs((double) j) + 1.0);
    }
    return out;
  }

  /**
   * Straight-line mix of two ints with the seed, with no loop or branch.
   */
  public int mixInts(int a, int b) {
    int k = b ^ a ^ seed;
    int j = Integer.reverseBytes(k) ^ 0x3aee223c;
    int m = j - Integer.rotateRight(988684860, a & 0x1f);
    // j ^ j and m - m are zero, so h equals a ^ b ^ seed. Line q still adds a on its own, so
    // swapping a and b can change the result.
    int h = k - (j ^ j) + (m - m);
    int p = (h + 988684860) * 611 - (Integer.reverse(988684860) ^ 0x3aee223c);
    int q = h + (a + h ^ (0x3aee223c ^ h));
    // Subtraction binds tighter than ^, so this is rotr(q, p & 31) ^ q ^ (rotl(constant, 14) - p).
    return Integer.rotateRight(q, p & 0x1f) ^ q ^ Integer.rotateLeft(988684860, 14) - p;
  }

  /**
   * Returns count longs, with count clamped to 0..64, so negative counts give an empty list. Each
   * entry packs a mixed high word with the current i as its low word.
   */
  public List<Long> buildLongSequence(int count) {
    int h = seed ^ count;
    int rev = Integer.reverse(h);
    int i = 988684740;
    int n = rev ^ 0x3aee21c4;
    List<Long> res = new ArrayList<>();
    int len = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < len; idx++) {
      // pos runs from len - 1 down to 0 and feeds the shift amount, the branch test and
      // lowestOneBit.
      int pos = len - 1 - idx;
      int p = i + (i ^ h);
      int q = p ^ n;
      Integer.bitCount(n);
      int shift = pos & 0x1f;
      Integer.rotateLeft(h, shift);
      for (int k = 0; k < 4; k++) {
        h ^= p;
      }
      if ((n ^ pos) == 13) {
        int t = p - q;
        // (t | t) ^ (t & 0x27e) equals t with the masked bits cleared, and t minus that leaves t &
        // 0x27e, so i lands in 0..0x27e here.
        i = t - ((t | t) ^ t & 0x27e);
      } else {
        i = (n + h) * 123 + (p + n) * 797;
      }
      n = n - (seed * i ^ Integer.rotateLeft(h, shift)) ^ Integer.lowestOneBit(pos);
      // The shift binds before ^ and the mask before ^, so the high 32 bits come from the mixed
      // int and the low 32 from i. The mask stops a negative i from sign-extending into the high
      // half: mixed 1 and i = -1 give 0x00000001FFFFFFFF.
      res.add((long) (Integer.rotateLeft(i, 1) + n ^ h) << 32 ^ i & 0xffffffffL);
    }
    return res;
  }

  /**
   * Same weighting scheme as the four-bucket version but with 8 buckets. Each character only sets
   * the shift amount that picks which branch runs.
   */
  public int[] bucketCounts8(String text) {
    int x = seed;
    int rb = Integer.reverseBytes(x);
    int i = 988684992;
    int j = rb ^ 0x3aee22c0;
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    int[] buckets = new int[8];
    for (int idx = 0; idx < len; idx++) {
      // The signed comparison of the shifted i against 22 decides whether x absorbs (j + x) * 405.
      if (i << (text.charAt(idx) & 0x1f) >= 22) {
        x -= (j + x) * 405;
      } else {
        Integer.bitCount(seed);
      }
      int p = Integer.reverseBytes(j) ^ j;
      int shift = j & 0x1f;
      Integer.rotateRight(j, shift);
      for (int k = 0; k < 4; k++) {
        p ^= p - x + (x >>> shift);
      }
      i = (p ^ (Integer.reverseBytes(j) ^ p ^ j * x)) + ((seed ^ j) + Integer.rotateLeft(x, x & 0x1f));
      // The masked remainder is in 0..7; the weight is 1..4.
      buckets[((Integer.rotateLeft(i, 1) + j ^ x) & 0x7fffffff) % 8] += (j & 3) + 1;
    }
    return buckets;
  }

  /**
   * Counts up to 32 strings by a key made of the trimmed string plus a lowercase hex suffix of
   * 0..1f (one or two characters). Null elements contribute an empty prefix. The suffix comes from
   * state that has absorbed every earlier hashCode, so equal strings at different positions can
   * land under different keys. Key order is first-seen order.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int x = seed;
    int i = Integer.bitCount(x) ^ 0x3aee2168;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int idx = 0; idx < len; idx++) {
      String s = arr[idx];
      int h = (s == null) ? 0 : s.hashCode();
      int m = x - Integer.rotateRight(988684648, seed & 0x1f);
      for (int k = 0; k < 4; k++) {
        // The signed test of seed + i wraps on overflow; the first branch mixes m, the other
        // shifts a constant into i.
        if (seed + i > 988684648) {
          m = (m + 988684648) * 587 ^ i + i;
        } else {
          i += 988684648 << (i & 0x1f);
        }
      }
      i = (i + m) * 781 + (seed ^ 0x3aee2168);
      x = m ^ ((h | i) ^ i & 0x2fb) + (i - m);
      // For example, " ab " with a suffix value of 0x1a gives the key "ab1a".
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(988684648, 10) - i ^ x) & 0x1f);
      Integer prev = out.get(key);
      // Read-then-put increments: a new key starts at 1.
      out.put(key, (prev == null) ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Keys are built like countStrings, but the state that chooses the hex suffix never reads s, so
   * the suffix sequence depends only on the position and seed.
   */
  public Map<String, Integer> countTrimmedKeys(String[] arr) {
    int x = seed;
    int rev = Integer.reverse(x);
    int i = 988685095;
    int j = rev ^ 0x3aee2327;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int idx = 0; idx < len; idx++) {
      String s = arr[idx];
      if (s != null) {
        s.hashCode();
      }
      int k = 3;
      // A do-while with k taking 3, 2 and 1, so the update runs three times.
      do {
        j = j + i * x ^ i + k + (i + x) * 387;
      } while (--k > 0);
      // As elsewhere, i minus i with the masked bits cleared reduces to p = i & 0x1a8.
      int p = i - ((i | i) ^ i & 0x1a8);
      int q = p ^ p - j;
      x += j >> (seed & 0x1f);
      i = q ^ q - x;
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(i, 5) - j ^ x) & 0x1f);
      Integer prev = out.get(key);
      out.put(key, (prev == null) ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Hashes up to 64 characters in forward order. Each character sets a rotation amount and enters
   * k, r and t, and h, j and k carry over to the next character.
   */
  public int hashStringWithSeed(String text, int key) {
    int h = key ^ seed;
    int pc = Integer.bitCount(h);
    int j = 988685150;
    int k = pc ^ 0x3aee235e;
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    for (int idx = 0; idx < len; idx++) {
      char ch = text.charAt(idx);
      int shift = ch & 0x1f;
      int p = h + (h * j ^ Integer.rotateLeft(h, shift));
      int q = k | j;
      // Parses as (k & 0x2ad) ^ q, compared signed against 20.
      if ((k & 0x2ad ^ q) > 20) {
        p = k + j;
      } else {
        k ^= q ^ j & 0x3b ^ (Integer.reverseBytes(ch) ^ j);
      }
      int r = k - ch ^ ch * j;
      int t;
      // r ^ r is zero, so this branch is taken exactly when j is positive.
      if ((r ^ r) < j) {
        t = p + ((r + r) * 915 + (seed ^ p));
      } else {
        t = p ^ (Integer.reverse(seed) ^ r);
      }
      h = t ^ Integer.rotateLeft(t, seed & 0x1f);
      j ^= Integer.rotateRight(h, seed & 0x1f) ^ (h + j) * 533;
      // Parses as r + ((r - seed) ^ (j << shift)).
      k = r + (r - seed ^ j << shift);
    }
    return Integer.rotateLeft(j, 27) - k ^ h;
  }

  /**
   * Runs Euclid's algorithm on two positive longs derived from a and b, then xors the gcd with a
   * mixed int.
   */
  public long gcdLong(int a, int b) {
    int k = a ^ b ^ seed;
    int j = Integer.bitCount(k) ^ 0x3aee220e;
    int m = j - ((988684814 >>> (j & 0x1f)) - (Integer.highestOneBit(988684814) ^ k));
    int p = k + (Integer.rotateLeft(m, 14) ^ (988684814 + k) * 383);
    int q = 988684814 + (988684814 + seed - (p + m) * 733);
    int r = p - (seed + p) * 555;
    int prod = q * r;
    for (int idx = 0; idx < 3; idx++) {
      m ^= r * r - prod;
    }
    // Computing in long lets |Integer.MIN_VALUE| be 2147483648 without overflow, and the +1 with a
    // byte of mix keeps both operands at least 1.
    long g = Math.abs((long) a) + (r & 0xff) + 1L;
    long h = Math.abs((long) b) + (q & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (true) {
      long t = g;
      g = h;
      // The loop ends because each remainder is smaller than its divisor. For g = 12 and h = 8 it
      // steps (8, 4), then (4, 0), and returns 4 mixed with the int term.
      if (g == 0L) {
        // The int expression is sign-extended to long before the xor, so a negative mix sets all
        // high bits of the result.
        return t ^ (r ^ Integer.rotateLeft(q, 15) - m);
      }
      h = t % g;
    }
  }

  /**
   * Mixes one int with the seed through a single four-way switch and a three-pass loop.
   */
  public int mixSeed(int k) {
    int h = seed ^ k;
    int j = Integer.reverse(h) ^ 0x3aee243d;
    int p = 988685373 - ((j + 988685373) * 891 + (j ^ k));
    int q = j + (p + k - (h ^ k));
    int rounds = 3;
    int m = ((q | q) ^ q & 0x81) & 3;
    switch (m) {
      case 0 -> p ^= Integer.lowestOneBit(k) ^ q;
      case 1 -> q += h << (p & 0x1f);
      case 2 -> h += q + h;
      default -> q = h + h;
    }
    int r = Integer.lowestOneBit(seed) ^ p;
    int t = h - (h >> (r & 0x1f));
    // rounds takes 3, 2 and 1, so the body runs three times.
    do {
      if ((r ^ rounds) > r) {
        t += (q + t) * 391;
      } else {
        // q - q is zero, so r becomes -(r + q).
        r = q - q - (r + q);
      }
    } while (--rounds > 0);
    return Integer.rotateLeft(r, 20) + q ^ t;
  }

  /**
   * Combines two ints with the seed; the result depends on a ^ b through h and on a's bits only
   * through that.
   */
  public int combineInts(int a, int b) {
    int h = b ^ a ^ seed;
    int i = Integer.reverseBytes(h) ^ 0x3aee21b2;
    int shift = h & 0x1f;
    int p = i - 988684722 ^ Integer.rotateRight(h, shift);
    int q = h >> shift ^ (Integer.lowestOneBit(i) ^ p);
    Integer.reverseBytes(a);
    for (int k = 0; k < 4; k++) {
      i ^= q << (i & 0x1f);
    }
    // The whole ternary is the argument to lowestOneBit, and the trailing ^ p belongs to its else
    // branch. The chosen value reduces to a single bit or zero before reverse(seed) ^ p is added.
    int r = (Integer.lowestOneBit((Integer.reverseBytes(p) ^ q) <= 0 ? Integer.lowestOneBit(i) ^ q
        : q - ((i & 0x2fa ^ i) - Integer.rotateRight(i, seed & 0x1f))) ^ p) + (Integer.reverse(seed) ^ p);
    return r ^ Integer.rotateLeft(r + i ^ p, 14) - i;
  }

  /**
   * Same scale-factor form as scaleDoubles. The value's bits pick the switch case and x's shift
   * amount, so the value affects its own factor.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int x = seed;
    int rb = Integer.reverseBytes(x);
    int i = 988685057;
    int j = rb ^ 0x3aee2301;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int idx = 0; idx < len; idx++) {
      int b = (int) Double.doubleToLongBits(values[idx]);
      int k = x - (i * x - seed * i);
      // m is in 0..3; cases 2 and 3 both take the default branch.
      int m = (Integer.reverse(b) ^ j) & 3;
      switch (m) {
        case 0 -> j += j ^ j;
        case 1 -> k += k + i;
        default -> i -= (i | b) ^ i & 0x1d2;
      }
      j ^= Integer.bitCount(i);
      // The low bits of the value pick how far k is shifted right.
      x = k >> (b & 0x1f);
      out[idx] = values[idx] * (((Integer.rotateLeft(i, 25) + j ^ x) & 0x7f) + 1.0) / (Math.abs((double) j) + 1.0);
    }
    return out;
  }

  /**
   * Returns running sums: out[idx] is the wrapping long sum of the packed words for elements
   * 0..idx, so out[0] is the first word alone.
   */
  public long[] cumulativeLongs(int[] arr) {
    int x = seed;
    int pc = Integer.bitCount(x);
    int i = 988685161;
    int j = pc ^ 0x3aee2369;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long sum = 0L;
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      int rounds = 2;
      do {
        // rounds takes 2 and 1; the test parses as (i | j) ^ (i & 0x167) == 28.
        if (((i | j) ^ i & 0x167) == 28) {
          j -= i * v + ((x | x) ^ x & 0x367);
        } else {
          j ^= x >>> (i & 0x1f);
        }
      } while (--rounds > 0);
      x ^= v * j + (j >> (x & 0x1f));
      j = j * x + (x >>> (i & 0x1f));
      i ^= Integer.rotateRight(j, x & 0x1f) + ((seed | x) ^ x & 0x3a7);
      // Same word packing as buildLongSequence before the add.
      sum += (long) (Integer.rotateLeft(i, 9) - j ^ x) << 32 ^ i & 0xffffffffL;
      out[idx] = sum;
    }
    return out;
  }

  /**
   * Copies the map into a new LinkedHashMap, in the source's iteration order. Each key becomes
   * prefix + key + a hex suffix mixed from state that absorbs the key's hashCode, and each value
   * becomes String.valueOf(value). A null map gives an empty map and a null prefix acts as "". If
   * two new keys coincide, the later entry replaces the earlier.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int x = seed;
    int rev = Integer.reverse(x);
    int i = 988684857;
    int j = rev ^ 0x3aee2239;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf maps a null key to "null", so hashCode is never called on null.
      String k = String.valueOf(e.getKey());
      int h0 = k.hashCode();
      // Runs once; i += i - i leaves i unchanged and x becomes i - j.
      for (int idx = 1; idx > 0; idx--) {
        i += i - i;
        x = i - j;
      }
      int p = i - (i + j);
      int q = p ^ (p ^ x ^ j * p);
      i = (q ^ h0) - (q + j) + (j << (x & 0x1f));
      int m = (Integer.reverse(i) ^ x) & 3;
      switch (m) {
        case 0 -> x = (x ^ Integer.bitCount(j)) + (seed + j) * 257;
        case 1 -> x ^= (i << (h0 & 0x1f)) + (i ^ i);
        default -> i = (i + i) * 297 - ((i | i) ^ i & 0x3c9) ^ i;
      }
      // toHexString prints the mixed int unsigned, up to 8 lowercase digits with no leading zeros.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(i, 30) ^ x ^ j), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Walks up to 32 elements from last to first and stores v ^ j, not v, under a bucket 0..15.
   * TreeMap returns buckets in ascending order and leaves out empty buckets; each list holds
   * entries in reverse input order.
   */
  public Map<Integer, List<Integer>> groupByBucket16(int[] arr) {
    int x = seed;
    int rev = Integer.reverse(x);
    int i = 988684850;
    int j = rev ^ 0x3aee2232;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int idx = 0; idx < len; idx++) {
      int v = arr[len - 1 - idx];
      int p = x ^ i * seed;
      i = i + v - (p + seed) * 633;
      int q = p - (j - seed);
      x = q - ((i | v) ^ i & 0x2bb ^ q * q);
      int rounds = 3;
      do {
        // rounds takes 3, 2 and 1. The signed test j - seed <= x chooses between a xor mix and i
        // -= i + j, which sets i to -j.
        if (j - seed <= x) {
          i ^= (j + j) * 835 + (Integer.reverseBytes(seed) ^ x);
        } else {
          i -= i + j;
        }
      } while (--rounds > 0);
      int bucket = ((Integer.rotateLeft(i, 5) ^ x ^ j) & 0x7fffffff) % 16;
      List<Integer> list = buckets.get(bucket);
      if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
      list.add(v ^ j);
    }
    return buckets;
  }

  /**
   * Hashes up to 64 characters from last to first, so a text and its reverse generally hash
   * differently.
   */
  public int hashStringReverse(String text, int key) {
    int h = key ^ seed;
    int rev = Integer.reverse(h);
    int k = 988685270;
    int j = rev ^ 0x3aee23d6;
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    for (int idx = 0; idx < len; idx++) {
      char ch = text.charAt(len - 1 - idx);
      int p = k ^ (k + j) * 919 - (seed + k) * 387;
      for (int r = 0; r < 3; r++) {
        // p - p is zero, so each of the three passes is p -= p >> (seed & 31).
        p -= p >> (seed & 0x1f) ^ p - p;
      }
      h += Integer.rotateRight(p, p & 0x1f);
      // Two passes with r = 1 then 0, and each pass folds ch into j.
      for (int r = 1; r >= 0; r--) {
        j ^= (p + ch) * 661;
        p += j ^ r ^ seed + h;
      }
      k = p ^ ch * h;
    }
    return Integer.rotateLeft(k, 21) - j ^ h;
  }

  /**
   * Folds up to 32 longs, last to first, into one packed long; an empty or null array returns the
   * packing of the starting state.
   */
  public long foldLongsRound(long[] arr) {
    int x = seed;
    int pc = Integer.bitCount(x);
    int i = 988685157;
    int j = pc ^ 0x3aee2365;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int idx = 0; idx < len; idx++) {
      long v = arr[len - 1 - idx];
      // v ^ (v >>> 32) cast to int keeps the low word xor the high word, so both halves of v
      // contribute.
      int b = (int) (v ^ v >>> 32);
      int k = i - Integer.rotateRight(j, i & 0x1f);
      Integer.reverse(seed);
      for (int r = 0; r < 3; r++) {
        // Three passes of k = 2k + x.
        k += k + x;
      }
      for (int r = 1; r > 0; r--) {
        j = (j ^ (x << (b & 0x1f)) - k * j) - (x - seed);
      }
      j -= x << (j & 0x1f) ^ (x + j) * 143;
      i = k + (x >> (j & 0x1f)) ^ j + x;
    }
    return (long) (Integer.rotateLeft(i, 15) + j ^ x) << 32 ^ i & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters into consecutive chunks, closing a chunk after a character when
   * (mix & 5) == 0. Joining the tokens gives back the truncated text and no token is empty; null
   * or empty text gives an empty list.
   */
  public List<String> tokenizeOnPattern(String text) {
    int x = seed;
    int rb = Integer.reverseBytes(x);
    int i = 988685036;
    int j = rb ^ 0x3aee22ec;
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = text.charAt(idx);
      int p = j & 0x1a ^ (j | j) ^ i;
      // p - p is zero, so j restarts at zero for each character. The mixing never reads ch, so
      // split points depend only on position and seed.
      j = p - p;
      int rounds = 2;
      do {
        j ^= (p | j) ^ p & 0x219;
        x += seed + p;
      } while (--rounds > 0);
      i = p ^ (p >> (j & 0x1f) ^ x - p);
      cur.append(ch);
      if (((Integer.rotateLeft(i, 31) ^ x ^ j) & 5) == 0) { tokens.add(cur.toString()); cur = new StringBuilder(); }
    }
    // Flushes the final partial chunk so no characters are dropped.
    if (cur.length() > 0) tokens.add(cur.toString());
    return tokens;
  }

  /**
   * Folds up to 32 longs, last to first, like foldLongsRound but with different mixing steps.
   */
  public long foldLongsReverse(long[] arr) {
    int x = seed;
    int rev = Integer.reverse(x);
    int i = 988685164;
    int j = rev ^ 0x3aee236c;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int idx = 0; idx < len; idx++) {
      long v = arr[len - 1 - idx];
      int b = (int) (v ^ v >>> 32);
      for (int k = 1; k >= 0; k--) {
        if (x >>> (k & 0x1f) == j) {
          x ^= (seed + j) * 119;
        } else {
          // j cancels and i ^ i cancels, so this sets i to x.
          i ^= j ^ x ^ (j ^ i);
        }
      }
      int p = i - ((x | b) ^ x & 0x199);
      int q = x + j;
      int t = p + (q * 715 ^ ((seed | p) ^ p & 0x28e));
      int shift = x & 0x1f;
      int u;
      // Compares x >>> shift with the folded word b to choose u.
      if (x >>> shift != b) {
        u = j >> shift;
      } else {
        u = (t ^ t) + q;
      }
      int w = j + (u - x);
      i = u ^ (Integer.reverse(x) ^ u) + (u ^ b);
      j = w ^ b + x;
    }
    return (long) (Integer.rotateLeft(i, 20) ^ x ^ j) << 32 ^ i & 0xffffffffL;
  }

  /**
   * Mixes two ints and the seed through two short loops.
   */
  public int mixPair(int a, int b) {
    int h = b ^ a ^ seed;
    int j = Integer.reverse(h) ^ 0x3aee22b3;
    for (int idx = 0; idx < 2; idx++) {
      // j ^ (j & ~0x368) equals j & 0x368, so after this step j keeps only the masked bits.
      j ^= (j | j) ^ j & 0x368;
      h += h << (j & 0x1f) ^ 988684979 + idx;
    }
    int m = seed ^ 0x3aee22b3;
    int shift = h & 0x1f;
    int p = 988684979 - (m + Integer.rotateRight(j, shift)) ^ h + h;
    int q = h + (j + a + (j >> shift));
    // Four passes; each subtracts p with bits 0x30f cleared plus a multiple of q + a.
    for (int r = 4; r > 0; r--) {
      p -= ((p | p) ^ p & 0x30f) + (q + a) * 531;
      j ^= (q + j) * 579;
    }
    return Integer.rotateLeft(p, 26) - j ^ q;
  }

  /**
   * Same chunking contract as tokenizeOnPattern, splitting when (mix & 6) == 0. ch enters the
   * state only in case 1.
   */
  public List<String> tokenizeAlt(String text) {
    int x = seed;
    int rb = Integer.reverseBytes(x);
    int i = 988684931;
    int j = rb ^ 0x3aee2283;
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = text.charAt(idx);
      int p = x - x * i;
      // m is in 0..3; 2 and 3 share the default case.
      int m = (p + seed) * 511 & 3;
      switch (m) {
        case 0 -> i += j + i;
        case 1 -> j ^= (j ^ p) + p * ch;
        default -> i ^= Integer.highestOneBit(seed);
      }
      for (int idx2 = 2; idx2 > 0; idx2--) {
        int shift = i & 0x1f;
        p += i << shift;
        i ^= Integer.rotateLeft(i, shift) - (i + p);
      }
      i ^= p + seed;
      x = p - (i + j ^ j + p);
      j ^= i >>> (seed & 0x1f);
      cur.append(ch);
      if (((Integer.rotateLeft(i, 20) ^ x ^ j) & 6) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) tokens.add(cur.toString());
    return tokens;
  }

  /**
   * Same contract as buildLongSequence: count is clamped to 0..64 and each entry is a packed word.
   */
  public List<Long> buildLongSequenceAlt(int count) {
    int h = seed ^ count;
    int pc = Integer.bitCount(h);
    int i = 988684856;
    int x = pc ^ 0x3aee2238;
    List<Long> res = new ArrayList<>();
    int len = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < len; idx++) {
      x = (x + i) * 313 ^ ((i | i) ^ i & 0x28d);
      Integer.highestOneBit(x);
      for (int k = 0; k < 4; k++) {
        i -= (i + i) * 433;
      }
      i += i << (i & 0x1f);
      // Both terms shift h left, so bits pushed past bit 31 are lost each step.
      h = (h << (seed & 0x1f)) + (h << (idx & 0x1f));
      res.add((long) (Integer.rotateLeft(i, 17) + x ^ h) << 32 ^ i & 0xffffffffL);
    }
    return res;
  }

  /**
   * Same scale-factor form as scaleDoubles; the value's low word multiplies into x and sets one
   * rotation amount.
   */
  public double[] scaleDoublesMixed(double[] values) {
    int x = seed;
    int rb = Integer.reverseBytes(x);
    int i = 988684865;
    int j = rb ^ 0x3aee2241;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int idx = 0; idx < len; idx++) {
      int b = (int) Double.doubleToLongBits(values[idx]);
      int p = j + j * x;
      int q = p - (p >>> (seed & 0x1f) ^ ((i | x) ^ i & 0x33f));
      // i ^ i is zero, so x += x * b.
      x += (i ^ i) + x * b;
      i += (q + i) * 847 - (q ^ x);
      j = q + (Integer.reverse(x) ^ x ^ (x + i) * 963);
      for (int r = 3; r > 0; r--) {
        int t = i - (Integer.rotateRight(j, b & 0x1f) + Integer.rotateLeft(j, seed & 0x1f));
        i = t - (seed + t) * 243;
      }
      out[idx] = values[idx] * (((Integer.rotateLeft(i, 30) ^ x ^ j) & 0x7f) + 1.0) / (Math.abs((double) j) + 1.0);
    }
    return out;
  }

  /**
   * Emits one character per input character, for at most 64 characters.
   */
  public String toPrintable(String text) {
    int x = seed;
    int rev = Integer.reverse(x);
    int i = 988685531;
    int j = rev ^ 0x3aee24db;
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = text.charAt(idx);
      int p = x - (j >> (seed & 0x1f));
      x = p + ((p >> (i & 0x1f)) + i * p);
      // x - x and i ^ i are zero, so j is unchanged here.
      j -= x - x - (i ^ i);
      // The current character picks the case together with i.
      int m = (i ^ ch) & 3;
      switch (m) {
        case 0 -> x ^= Integer.reverse(x) ^ j;
        case 1 -> j ^= Integer.rotateLeft(x, seed & 0x1f) - (j + i);
        // Sets x to zero.
        case 2 -> x = i - i;
        default -> j -= ch + i;
      }
      i = i & 0x31b ^ (i | x);
      // maps the state to a printable character in the range 32..95
      sb.append((char) (((Integer.rotateLeft(i, 12) + j ^ x) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Running-sum contract as cumulativeLongs, with a different mix per element.
   */
  public long[] cumulativeLongsAlt(int[] arr) {
    int x = seed;
    int pc = Integer.bitCount(x);
    int i = 988685536;
    int j = pc ^ 0x3aee24e0;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long sum = 0L;
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      int p = j + (j ^ v ^ Integer.rotateLeft(x, j & 0x1f));
      for (int r = 0; r < 3; r++) {
        x = (x ^ seed) + (p << (seed & 0x1f));
      }
      x = (i + x) * 273 + x * x;
      i = ((p | v) ^ p & 0x14d) + ((p | p) ^ p & 0x2f5) - (p + p - (Integer.reverseBytes(v) ^ x));
      j = p - (i ^ p);
      // Signed comparison of rotated x against j chooses which state words change.
      if (Integer.rotateLeft(x, j & 0x1f) >= j) {
        x = (Integer.highestOneBit(x) ^ x) - x * i;
        i -= i * i ^ x - seed;
      } else {
        j = ((seed | i) ^ i & 0x3ad) + j * x;
      }
      sum += (long) (Integer.rotateLeft(i, 12) - j ^ x) << 32 ^ i & 0xffffffffL;
      out[idx] = sum;
    }
    return out;
  }

  /**
   * Folds up to 32 longs in forward order; b is the low word xor the high word of each value.
   */
  public long foldLongsForward(long[] nums) {
    int x = seed;
    int rev = Integer.reverse(x);
    int i = 988684575;
    int j = rev ^ 0x3aee211f;
    int len = (nums == null) ? 0 : Math.min(nums.length, 32);
    for (int idx = 0; idx < len; idx++) {
      long v = nums[idx];
      int b = (int) (v ^ v >>> 32);
      int p = i - (i + i) * 893;
      // A signed test on x + b, which can wrap, picks between changing p and j or changing x.
      if (x + b <= 22) {
        p = j - p;
        j += x * j;
      } else {
        x ^= Integer.rotateRight(p, j & 0x1f);
      }
      int shift = b & 0x1f;
      i = p - (j << shift ^ Integer.rotateLeft(x, shift));
      int sq = i * i;
      j = (j ^ j + x + sq) + (i >>> shift);
      // Three passes, each choosing by the signed test sq > j.
      for (int r = 0; r < 3; r++) {
        if (sq > j) {
          j += x - seed;
        } else {
          j ^= (seed + i) * 117 ^ j + j;
        }
      }
    }
    return (long) (Integer.rotateLeft(i, 7) + j ^ x) << 32 ^ i & 0xffffffffL;
  }

  /**
   * Weighted bucket counts like countCharBuckets, but over 10 buckets and reading characters from
   * last to first.
   */
  public int[] bucketCounts10(String text) {
    int x = seed;
    int pc = Integer.bitCount(x);
    int i = 988685248;
    int j = pc ^ 0x3aee23c0;
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    int[] buckets = new int[10];
    for (int idx = 0; idx < len; idx++) {
      char ch = text.charAt(len - 1 - idx);
      j += i - j ^ j >>> (j & 0x1f);
      int p = i + (((i | j) ^ i & 0x309) + x * ch);
      x = Integer.rotateRight(p, seed & 0x1f);
      i = Integer.rotateLeft(p, ch & 0x1f) + ((p | j) ^ j & 0xea) - ((x | j) ^ x & 0x43);
      // The masked remainder is in 0..9 and the weight is 1..4.
      buckets[((Integer.rotateLeft(i, 29) + j ^ x) & 0x7fffffff) % 10] += (j & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns the index of the last element whose mixed state equals target, or -1 when none does or
   * the array is empty. Elements are never compared to target directly; they only feed the state.
   */
  public int indexOfMatch(int[] arr, int target) {
    int b = seed ^ target;
    int pc = Integer.bitCount(b);
    int d = 988684893;
    int c = pc ^ 0x3aee225d;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idxFound = -1;
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      // m is b * c & 3; values 2 and 3 both take the default case.
      int mix = b * c & 3;
      switch (mix) {
        case 0 -> c ^= (seed ^ c) + (d + v) * 919;
        case 1 -> d += (c | v) ^ c & 0x28f;
        default -> c ^= b - v;
      }
      int p = d - (b + v);
      b ^= (b + b) * 751;
      d = p - ((v | b) ^ b & 0x26f) + (c - seed);
      c += c >>> (d & 0x1f);
      // A later match overwrites an earlier one, so the last match wins.
      if ((Integer.rotateLeft(d, 13) + c ^ b) == target) idxFound = idx;
    }
    return idxFound;
  }

  /**
   * Builds one mixed key per input element (up to 32) and returns those keys sorted, not the input
   * values. Each key depends on the value and on all earlier elements through i, j and x.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int x = seed;
    int rev = Integer.reverse(x);
    int i = 988685375;
    int j = rev ^ 0x3aee243f;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      i = i ^ seed ^ j << (v & 0x1f);
      int p = x - (seed ^ i);
      x = p + (Integer.rotateRight(p, p & 0x1f) + ((p | j) ^ p & 0x349));
      int q;
      // x - i != i is false only when x equals 2i under wrapping.
      if (x - i != i) {
        x ^= j + v - (Integer.highestOneBit(v) ^ j);
        q = j ^ (i + j) * 579;
      } else {
        q = j + ((x << (seed & 0x1f)) - (j ^ j));
      }
      j = i - q ^ (Integer.lowestOneBit(seed) ^ x);
      out[idx] = Integer.rotateLeft(i, 25) + j ^ x;
    }
    // selection sort; descending puts the largest value first
    for (int pos = 0; pos < len; pos++) {
      int best = pos;
      for (int other = pos + 1; other < len; other++) {
        if (descending ? out[other] > out[best] : out[other] < out[best]) {
          best = other;
        }
      }
      // The swap also runs when best equals pos, which leaves the array unchanged.
      int tmp = out[pos]; out[pos] = out[best]; out[best] = tmp;
    }
    return out;
  }

  /**
   * The scale factor for each position is derived without reading the value's bits, so it depends
   * only on seed and index; the value enters only through the multiplication.
   */
  public double[] scaleDoublesG(double[] values) {
    int x = seed;
    int i = Integer.reverseBytes(x) ^ 0x3aee23ae;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int idx = 0; idx < len; idx++) {
      Double.doubleToLongBits(values[idx]);
      // x ^ x cancels, so x becomes reverse(i).
      x ^= Integer.reverse(i) ^ x;
      int p = i - (seed + x) * 855;
      for (int r = 0; r < 2; r++) {
        x += Integer.bitCount(p) ^ x;
      }
      i = p + (x >>> (seed & 0x1f));
      out[idx] = values[idx] * (((Integer.rotateLeft(988685230, 21) - i ^ x) & 0x7f) + 1.0)
          / (Math.abs((double) i) + 1.0);
    }
    return out;
  }

  /**
   * Same scale-factor form as scaleDoubles; the value's low word sets i, which then feeds r, j and
   * x.
   */
  public double[] scaleDoublesH(double[] values) {
    int x = seed;
    int rev = Integer.reverse(x);
    int i = 988685455;
    int j = rev ^ 0x3aee248f;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int idx = 0; idx < len; idx++) {
      int b = (int) Double.doubleToLongBits(values[idx]);
      int p = i + ((seed | i) ^ i & 0x17 ^ Integer.rotateRight(i, x & 0x1f));
      int q = x - (seed * j + p);
      int shift = q & 0x1f;
      int r = q ^ (j >> shift ^ Integer.rotateLeft(q, shift));
      i = p - b;
      // Signed test of (r + i) * 183 against r, with wrapping multiplication.
      if ((r + i) * 183 >= r) {
        int t = j ^ (j + r) * 73 - ((j | j) ^ j & 0x177);
        j = t ^ t >>> (r & 0x1f);
      } else {
        r = seed * i - (j >> (i & 0x1f));
      }
      x = r + (Integer.rotateLeft(i, r & 0x1f) + (Integer.reverseBytes(i) ^ i));
      out[idx] = values[idx] * (((Integer.rotateLeft(i, 10) - j ^ x) & 0x7f) + 1.0) / (Math.abs((double) j) + 1.0);
    }
    return out;
  }

  /**
   * Same gcd-then-xor scheme as gcdLong, with different mixing for the offsets r and q.
   */
  public long gcdHash(int a, int b) {
    int h = a ^ b ^ seed;
    int pc = Integer.bitCount(h);
    int k = 988685192;
    int c = pc ^ 0x3aee2388;
    int rounds = 2;
    do {
      // rounds takes 2 then 1; the test compares h - k with the round number.
      if (h - k != rounds) {
        c -= Integer.reverseBytes(a) ^ h ^ (k ^ k);
      } else {
        k ^= Integer.rotateLeft(c, c & 0x1f);
      }
    } while (--rounds > 0);
    int p = k + k;
    int q = Integer.rotateRight(c, p & 0x1f) + (k ^ Integer.bitCount(seed));
    int r = p ^ (Integer.bitCount(q) ^ c) - Integer.rotateLeft(p, c & 0x1f);
    // Adding a byte of mix plus 1 keeps both Euclid operands positive.
    long g = Math.abs((long) a) + (r & 0xff) + 1L;
    long m = Math.abs((long) b) + (q & 0xff) + 1L;
    while (true) {
      long t = g;
      g = m;
      if (g == 0L) {
        return t ^ (r ^ Integer.rotateLeft(q, 12) + c);
      }
      m = t % g;
    }
  }

  /**
   * Same gcd-then-xor scheme, with z and q supplying the offsets.
   */
  public long gcdMix(int a, int b) {
    int h = a ^ b ^ seed;
    int rb = Integer.reverseBytes(h);
    int k = 988684836;
    int w = rb ^ 0x3aee2224;
    // Precedence gives h ^ (c * h - rotl(h, (w + ...) & 0x1f)); the mask applies to the whole sum.
    int z = h ^ 988684836 * h - Integer.rotateLeft(h, w + ((Integer.lowestOneBit(h) ^ w) + h * w) & 0x1f);
    int p = (z | a) ^ z & 0x178;
    // Runs once, setting k = p * z.
    for (int r = 1; r > 0; r--) {
      k = p * z;
    }
    int q = k + (p ^ k);
    int t = p + Integer.rotateRight(p, q & 0x1f);
    long g = Math.abs((long) a) + (z & 0xff) + 1L;
    long m = Math.abs((long) b) + (q & 0xff) + 1L;
    while (true) {
      long u = g;
      g = m;
      if (g == 0L) {
        return u ^ (z ^ Integer.rotateLeft(q, 1) ^ t);
      }
      m = u % g;
    }
  }

  /**
   * Groups up to 32 values in forward order under buckets 0..10, stored as v ^ q. The TreeMap
   * gives ascending bucket order and leaves out empty buckets.
   */
  public Map<Integer, List<Integer>> groupByModulo11(int[] arr) {
    int x = seed;
    Integer.reverse(x);
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    int j = 988684904;
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      // x ^ x is zero, so p is x * x.
      int p = x * x ^ (x ^ x);
      int shift = v & 0x1f;
      x = x + (p + j) * 129 ^ (p >> shift) + Integer.rotateRight(p, shift);
      int q = p - seed * x;
      int r;
      // The second branch runs only when j * j, with wrapping, equals v.
      if (j * j != v) {
        q = q & 0x182 ^ (q | j);
        r = q + q;
      } else {
        r = q - v ^ ((x | q) ^ x & 0x9c);
      }
      j ^= r;
      int bucket = ((Integer.rotateLeft(j, 7) + q ^ x) & 0x7fffffff) % 11;
      List<Integer> list = buckets.get(bucket);
      if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
      list.add(v ^ q);
    }
    return buckets;
  }

  /**
   * Groups like the other bucket methods but into 4 buckets. LinkedHashMap keeps buckets in
   * first-use order rather than sorted.
   */
  public Map<Integer, List<Integer>> groupByModulo4(int[] arr) {
    int x = seed;
    int rev = Integer.reverse(x);
    int i = 988685342;
    int j = rev ^ 0x3aee241e;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int idx = 0; idx < len; idx++) {
      int[] parts = new int[4];
      int v = arr[idx];
      j ^= x + j;
      int dbl = x + x;
      i += (j ^ j) + dbl;
      parts[0] = dbl * 769;
      parts[1] = x >> (j & 0x1f);
      parts[2] = (seed | i) ^ i & 0x3c0;
      parts[3] = Integer.rotateRight(j, v & 0x1f);
      // Each pass overwrites j, so after the loop j equals x - parts[3].
      for (int idx2 = 0; idx2 < 4; idx2++) {
        j = x - parts[idx2];
      }
      x += (x + v) * 503;
      int bucket = ((Integer.rotateLeft(i, 1) ^ x ^ j) & 0x7fffffff) % 4;
      List<Integer> list = buckets.get(bucket);
      if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
      list.add(v ^ j);
    }
    return buckets;
  }

  /**
   * Same scale-factor form as scaleDoubles; the value's low word feeds p and i.
   */
  public double[] scaleDoublesM(double[] values) {
    int x = seed;
    int pc = Integer.bitCount(x);
    int i = 988684953;
    int j = pc ^ 0x3aee2299;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int idx = 0; idx < len; idx++) {
      int b = (int) Double.doubleToLongBits(values[idx]);
      int p = i ^ ((x + b) * 293 ^ Integer.rotateLeft(x, b & 0x1f));
      // (j ^ p) == j holds only when p is zero.
      if ((j ^ p) == j) {
        x = (x ^ Integer.reverseBytes(seed)) + (p - p);
        j = (j + p) * 23;
      } else {
        j = (seed + x) * 311 + (p << (x & 0x1f));
      }
      x += (x ^ seed) + j * j;
      i = p ^ seed * x - ((b | j) ^ j & 0x219);
      out[idx] = values[idx] * (((Integer.rotateLeft(i, 21) + j ^ x) & 0x7f) + 1.0) / (Math.abs((double) j) + 1.0);
    }
    return out;
  }

  /**
   * Same chunking contract as tokenizeOnPattern, splitting when bit 2 of the mix is clear.
   */
  public List<String> tokenizeN(String text) {
    int x = seed;
    int rev = Integer.reverse(x);
    int i = 988685186;
    int j = rev ^ 0x3aee2382;
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = text.charAt(idx);
      int p = x ^ (i ^ j);
      int q = p - (p * i - (p + i) * 775) - (((i | seed) ^ i & 0x368) - (j + seed) * 617) + (i + i) * 631;
      // Signed test of q * q >= q with wrapping; one branch mixes ch into j.
      if (q * q >= q) {
        j -= (Integer.bitCount(i) ^ j) - (q - ch);
      } else {
        i += (seed + q) * 561 + (Integer.lowestOneBit(i) ^ q);
      }
      x = q + ((q >>> (i & 0x1f)) + (j - i));
      i += (i | x) ^ i & 0xec ^ i * i;
      cur.append(ch);
      if (((Integer.rotateLeft(i, 6) - j ^ x) & 4) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) tokens.add(cur.toString());
    return tokens;
  }

  /**
   * Like cumulativeLongs but subtracting: out[idx] is the negated wrapping sum of the packed words
   * for elements 0..idx.
   */
  public long[] diffLongs(int[] arr) {
    int x = seed;
    int rb = Integer.reverseBytes(x);
    int i = 988684595;
    int j = rb ^ 0x3aee2133;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long sum = 0L;
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      // (j ^ v) == j holds exactly when v is zero.
      if ((j ^ v) == j) {
        int p = j ^ ((j | i) ^ j & 0x328);
        j = p ^ x + i - (x + p) * 817;
      } else {
        x = Integer.rotateRight(j, x & 0x1f) ^ (v + i) * 325;
      }
      int q = (x + i) * 741;
      int rounds = 2;
      // rounds takes 2 then 1.
      do {
        if ((q + rounds) * 993 != i) {
          i -= (i + q) * 719 ^ q * q;
        } else {
          i += (Integer.highestOneBit(seed) ^ i) - (Integer.reverse(j) ^ j);
        }
      } while (--rounds > 0);
      x = q - (seed ^ q) + (Integer.reverse(j) ^ i ^ i + i) + (i - j);
      // i ^ i cancels, so i becomes lowestOneBit(j), a single bit or zero.
      i ^= Integer.lowestOneBit(j) ^ i;
      sum -= (long) (Integer.rotateLeft(i, 25) ^ x ^ j) << 32 ^ i & 0xffffffffL;
      out[idx] = sum;
    }
    return out;
  }

  /**
   * Same scale-factor form as scaleDoubles; the value's low word rotates i and is xored into j on
   * every pass.
   */
  public double[] scaleDoublesP(double[] values) {
    int x = seed;
    int rb = Integer.reverseBytes(x);
    int i = 988685014;
    int j = rb ^ 0x3aee22d6;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int idx = 0; idx < len; idx++) {
      int b = (int) Double.doubleToLongBits(values[idx]);
      int p = j ^ Integer.bitCount(i);
      j = Integer.rotateRight(i, b & 0x1f) + p * x;
      if (((x | j) ^ x & 0x1e4) == 5) {
        j = x - x;
        i = x << (seed & 0x1f);
      } else {
        x = (x ^ j) - (Integer.bitCount(x) ^ i);
      }
      int q = x + j;
      int rounds = 4;
      // Four passes with rounds 4 down to 1.
      do {
        j ^= i ^ b;
        q += (j | seed) ^ j & 0x4e ^ ((j | q) ^ j & 0x3cd);
      } while (--rounds > 0);
      x = q + (q + seed) * 881;
      i = j ^ Integer.bitCount(seed);
      out[idx] = values[idx] * (((Integer.rotateLeft(i, 20) ^ x ^ j) & 0x7f) + 1.0) / (Math.abs((double) j) + 1.0);
    }
    return out;
  }

  /**
   * Weighted 15-bucket counts over positions from last to first. The character itself is not read,
   * so the counts depend only on the text length (capped at 64) and seed.
   */
  public int[] bucketCounts15(String text) {
    int x = seed;
    int pc = Integer.bitCount(x);
    int i = 988684599;
    int j = pc ^ 0x3aee2137;
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    int[] buckets = new int[15];
    for (int idx = 0; idx < len; idx++) {
      text.charAt(len - 1 - idx);
      x ^= (i ^ i) + (j + j);
      i += x * i;
      for (int r = 0; r < 3; r++) {
        x += j ^ i;
      }
      int dbl = x + x;
      j = dbl * 613;
      for (int r = 0; r < 4; r++) {
        // reverseBytes(r) moves r into the top byte, so the left side is i ^ 0, i ^ 0x01000000,
        // and so on.
        if ((Integer.reverseBytes(r) ^ i) <= i) {
          i += (seed + i) * 143 ^ dbl;
        } else {
          i = i + j - (i ^ j);
        }
      }
      // Remainder in 0..14, weight 1..4.
      buckets[((Integer.rotateLeft(i, 17) - j ^ x) & 0x7fffffff) % 15] += (j & 3) + 1;
    }
    return buckets;
  }

  /**
   * Emits one character from 32..95 per input position, working from last to first. The characters
   * are not read, so the output depends only on length and seed.
   */
  public String toPrintableReverse(String text) {
    int x = seed;
    int pc = Integer.bitCount(x);
    int i = 988684753;
    int j = pc ^ 0x3aee21d1;
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      text.charAt(len - 1 - idx);
      if ((Integer.reverse(seed) ^ i) == 16) {
        i = (Integer.reverse(j) ^ x) + (i - (j + i) * 517 ^ Integer.bitCount(j));
      } else {
        x += (Integer.reverseBytes(j) ^ i) + (i >> (j & 0x1f));
      }
      int p = x - (i + i ^ (i ^ j));
      int rounds = 3;
      int shift;
      // Three passes with rounds 3, 2 and 1; shift keeps its last value, i & 0x1f, for the
      // rotation after the loop.
      do {
        shift = i & 0x1f;
        int q = j + (i ^ i ^ j << shift);
        j = q * rounds ^ i + q;
      } while (--rounds > 0);
      x = p - Integer.rotateLeft(p, shift);
      j -= ((x | i) ^ x & 0x239) + (Integer.reverse(j) ^ i);
      sb.append((char) (((Integer.rotateLeft(i, 15) ^ x ^ j) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Builds mixed keys as sortInts does, with a different mix, then sorts them.
   */
  public int[] sortIntsAlt(int[] arr, boolean descending) {
    int x = seed;
    int rev = Integer.reverse(x);
    int i = 988684628;
    int j = rev ^ 0x3aee2154;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      i -= (x + i) * 313;
      j -= (seed + i) * 761 ^ j + x;
      // Signed test x - i >= x with wrapping, which decides whether x or i takes the next change.
      if (x - i >= x) {
        x ^= j * j - Integer.rotateLeft(i, x & 0x1f);
        j ^= j ^ j;
      } else {
        i -= (x + x) * 699;
      }
      x ^= x << (v & 0x1f) ^ (x + j) * 157;
      out[idx] = Integer.rotateLeft(i, 11) ^ x ^ j;
    }
    // selection sort; descending puts the largest value first
    for (int pos = 0; pos < len; pos++) {
      int best = pos;
      for (int other = pos + 1; other < len; other++) {
        if (descending ? out[other] > out[best] : out[other] < out[best]) {
          best = other;
        }
      }
      int tmp = out[pos]; out[pos] = out[best]; out[best] = tmp;
    }
    return out;
  }

  /**
   * Maps up to 32 ints to mixed ints, one per element, with i and x carried between elements.
   */
  public int[] transformInts(int[] arr) {
    int x = seed;
    int i = Integer.reverseBytes(x) ^ 0x3aee2359;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      x ^= Integer.rotateLeft(988685145, x & 0x1f);
      int p = i - Integer.rotateRight(x, v & 0x1f);
      Integer.lowestOneBit(v);
      for (int r = 0; r < 4; r++) {
        x -= Integer.bitCount(p) ^ x;
      }
      // Precedence gives p ^ (p * constant).
      i = p ^ p * 988685145;
      out[idx] = Integer.rotateLeft(988685145, 2) + i ^ x;
    }
    return out;
  }

  /**
   * Running-sum contract as cumulativeLongs, with its own mixing.
   */
  public long[] cumulativeLongsRotated(int[] arr) {
    int x = seed;
    int rev = Integer.reverse(x);
    int i = 988685506;
    int j = rev ^ 0x3aee24c2;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long sum = 0L;
    for (int idx = 0; idx < len; idx++) {
      int value = arr[idx];
      j += j >> (x & 0x1f);
      for (int r = 3; r > 0; r--) {
        // Three passes choose on a signed comparison between seed ^ i and i.
        if ((seed ^ i) < i) {
          x = (x | i) ^ i & 0x115;
        } else {
          j += x + j;
        }
      }
      int p = x - ((i + i) * 283 ^ Integer.rotateLeft(j, seed & 0x1f));
      i = (i + p) * 909 ^ j << (seed & 0x1f);
      for (int r = 0; r < 4; r++) {
        p += Integer.highestOneBit(j) ^ i;
        i -= i ^ p;
      }
      x = (p ^ Integer.lowestOneBit(seed)) + (i ^ p);
      sum += (long) (Integer.rotateLeft(i, 21) + j ^ x) << 32 ^ i & 0xffffffffL;
      out[idx] = sum;
    }
    return out;
  }

  /**
   * Same contract as buildLongSequence: count clamped to 0..64, with pos running from len - 1 down
   * to 0.
   */
  public List<Long> buildLongSequenceReverse(int count) {
    int h = seed ^ count;
    int pc = Integer.bitCount(h);
    int i = 988684591;
    int k = pc ^ 0x3aee212f;
    List<Long> res = new ArrayList<>();
    int len = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < len; idx++) {
      int pos = len - 1 - idx;
      int p = h ^ Integer.rotateLeft(i, h & 0x1f) - seed * k;
      int q = k + k * k;
      int r;
      int t;
      // Signed test (q ^ pos) >= pos picks how r and t are formed.
      if ((q ^ pos) >= pos) {
        r = i + (Integer.reverse(q) ^ p ^ i + q);
        t = p - pos - (q - seed);
      } else {
        r = (q + q) * 267;
        t = (p | p) ^ p & 0x39a;
      }
      int u = r ^ t;
      k = q + (Integer.lowestOneBit(q) ^ u);
      i = u - (Integer.rotateRight(k, pos & 0x1f) - Integer.rotateRight(u, u & 0x1f));
      h = p - (k >>> (seed & 0x1f) ^ i * k);
      res.add((long) (Integer.rotateLeft(i, 20) + k ^ h) << 32 ^ i & 0xffffffffL);
    }
    return res;
  }

  /**
   * Maps up to 32 ints to mixed ints, with x carried between elements.
   */
  public int[] mixIntArray(int[] arr) {
    int x = seed;
    int pc = Integer.bitCount(x);
    int i = 988684823;
    int j = pc ^ 0x3aee2217;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      x ^= ((j | x) ^ j & 0x141) + (x + v);
      int p = i + ((v | i) ^ i & 0x197);
      // p - (p - j) reduces to j, so i always equals j after this step.
      i = p - (p - j);
      Integer.highestOneBit(x);
      for (int r = 0; r < 4; r++) {
        x ^= (j | j) ^ j & 0x1ce;
      }
      out[idx] = Integer.rotateLeft(i, 17) + j ^ x;
    }
    return out;
  }

  /**
   * Runs the value through a new IntMixer's mix method, then mixes that result with the seed.
   */
  public int mixTransformed(int value) {
    int t = new IntMixer().mix(value);
    int h = seed ^ t;
    int j = Integer.reverseBytes(h) ^ 0x3aee2411;
    for (int r = 0; r < 3; r++) {
      // The sign of j chooses between a shift-add and subtracting a constant times r; the r = 0
      // pass subtracts nothing.
      if (j > 0) {
        j += j >> (t & 0x1f);
      } else {
        j -= 988685329 * r;
      }
    }
    int k = h + seed;
    return Integer.rotateLeft(t ^ j + j, 3) + j ^ k;
  }

  /**
   * Mixes one int with the seed through two short loops.
   */
  public int mixSeedAlt(int value) {
    int h = seed ^ value;
    int pc = Integer.bitCount(h);
    int j = 988684727;
    int k = pc ^ 0x3aee21b7;
    // Four additions give j = constant + 4 * seed, wrapping.
    for (int r = 0; r < 4; r++) {
      j += seed;
    }
    int m = k - ((k | value) ^ k & 0x37b);
    // Two passes with r = 1 then 0.
    for (int r = 1; r >= 0; r--) {
      h += ((seed | m) ^ m & 0x111) - Integer.rotateRight(j, value & 0x1f);
      j ^= m - r - (Integer.reverse(m) ^ h);
    }
    return Integer.rotateLeft(j + ((Integer.reverse(seed) ^ h) + m * h), 31) ^ h
        ^ m + ((h + h) * 125 - value * m);
  }

  /**
   * Folds a ragged matrix into one packed long using at most 16 rows and 16 columns per row. Null
   * rows are skipped, and longer rows or extra rows are ignored.
   */
  public long foldMatrix(int[][] rows) {
    int x = seed;
    int pc = Integer.bitCount(x);
    int i = 988684593;
    int j = pc ^ 0x3aee2131;
    int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row != null) {
        int colCount = Math.min(row.length, 16);
        for (int c = 0; c < colCount; c++) {
          int v = row[c];
          int shift = v & 0x1f;
          i = j * x + ((i + x) * 197 ^ j << shift) * j;
          int rounds = 4;
          // rounds takes 4 down to 1, and each pass chooses by a signed test on j.
          do {
            if ((j & 0x145 ^ (seed | j)) >= j) {
              x -= Integer.rotateLeft(i, shift) - (x ^ v);
            } else {
              j -= x ^ x ^ ((x | i) ^ x & 0x37);
            }
          } while (--rounds > 0);
          j -= j >>> (seed & 0x1f);
          // Four passes, each rebuilding i from j, the cell's shift and a rotation of x.
          for (int k = 4; k > 0; k--) {
            int t = i - (j << shift ^ ((j | i) ^ j & 0x337));
            i = t - Integer.rotateRight(x, t & 0x1f);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(i, 20) - j ^ x) << 32 ^ i & 0xffffffffL;
  }
}
