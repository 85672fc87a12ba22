/*
 * Turns ints, strings, arrays of bytes, ints, longs and doubles, and string maps into
 * deterministic scrambled results: packed longs, index searches, scrambled bytes, bucket counts,
 * string chunks, gcd-based longs and keyed maps. Most methods start a few int registers from seed,
 * a fixed constant and their argument, fold each input element into them with shifts, rotations,
 * multiplies and xors, and build the output from a final rotate-and-combine of those registers. No
 * method calls another method of this class, and methods share no state except the seed field, so
 * calls can come in any order. Arrays are read up to 32 elements, strings up to 64 characters,
 * counts are clamped to 0..64, and null inputs act as empty.
 */
package app.hash42;

import app.hash146.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic bit-mixing routines; inputs are capped at 32 elements or 64 characters. */
public final class MixingHasher {
  /**
   * Public and mutable. Methods keep all their working values in local variables, so seed is the
   * only instance state they read, and changing it changes every later result. With this default
   * value, seed & 31 is 29, the shift or rotate amount many methods use.
   */
  public int seed = 756061;
  public final long salt;

  public MixingHasher() {
    salt = 105115222L;
  }

  /**
   * Returns min(64, max(0, n)) longs, so n = -5 gives an empty list and n = 100 gives 64. n also
   * enters the starting state through seed ^ n, so lists for different n need not share a prefix.
   */
  public List<Long> mixLongs(int n) {
    int aA = seed ^ n;
    int bB = Integer.reverseBytes(aA);
    int i = 105116040;
    int j = bB ^ 0x643f188;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int k = 0; k < count; k++) {
      // & binds tighter than ^, so this adds (aA & 0x1b1) ^ (aA | k) to i ^ j. k brings the
      // element index into the state.
      i = (i ^ j) + (aA & 0x1b1 ^ (aA | k));
      int r = 3;
      int mix;
      // The do-while body runs three times (r = 3, 2, 1). In the else branch, the last pass, with
      // r = 1, is the one that sets mix.
      do {
        if ((i ^ i) != j) {
          mix = i * i;
        } else {
          mix = Integer.reverseBytes(r) ^ j ^ Integer.rotateLeft(j, seed & 31);
        }
      } while (--r > 0);
      // mix & 31 keeps the left shift within 0..31. - binds tighter than ^, so the shifted i is
      // xored with mix - seed.
      aA = (i << (mix & 31) ^ mix - seed) + mix;
      int lift = (j ^ k) + (i + aA) * 745;
      // lift >> (lift & 31) is an arithmetic shift, so for a negative lift it subtracts a negative
      // amount.
      j = lift - (lift >> (lift & 31));
      // Packs two ints into one long. The first int is sign-extended and shifted left 32, so its
      // low half is zero. lo is i masked to unsigned, so a negative i such as -1 becomes
      // 0xFFFFFFFFL rather than -1L, which would flip every high bit under the xor. The result
      // holds the first int in bits 32..63 and i in bits 0..31.
      long hi = ((long) (Integer.rotateLeft(i, 28) + j ^ aA)) << 32;
      long lo = (i & 0xFFFFFFFFL);
      out.add(hi ^ lo);
    }
    return out;
  }

  /**
   * Scans the first 32 elements, with null counted as empty. It returns the index of the last
   * element whose step makes rotateLeft(i, 25) - j ^ aA equal target, or -1 if none does. A later
   * match overwrites an earlier one in found.
   */
  public int findMatchIndex(int[] arr, int target) {
    int aA = seed ^ target;
    int bB = Integer.reverse(aA);
    int i = 105116101;
    int j = bB ^ 0x643f1c5;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;

    for (int k = 0; k < n; k++) {
      // * binds tighter than &, and 193 leaves remainder 1 mod 4, so m equals (arr[k] + aA) & 3.
      // For example, a sum of 6 gives 1158 & 3 = 2, the same as 6 & 3.
      int m = (arr[k] + aA) * 193 & 3;
      switch (m) {
        case 0:  break;
        case 1:  aA = (j << (seed & 31)) - (aA ^ j); break;
        case 2:  Integer.rotateRight(aA, aA & 31); break;
        case 3:  j += i ^ i; break;
        default: aA ^= i ^ j;
      }
      int t = j + (aA ^ aA);
      int u = aA + t;
      i = (aA | aA) ^ (aA & 207) ^ u;
      j = t ^ aA * i - u;
      aA = aA ^ j ^ seed * i;
      // - binds before ^, so the test compares (rotated i - j) ^ aA with target.
      if ((Integer.rotateLeft(i, 25) - j ^ aA) == target) found = k;
    }
    return found;
  }

  /**
   * Same contract as findMatchIndex: the last index among the first 32 whose state gives
   * rotateLeft(i, 23) + j ^ aA == target, else -1. aA is set from seed ^ target and is not
   * reassigned in the loop, so sh is the same for every element. Each element enters only through
   * bit & 31 in the rotation of j.
   */
  public int findBitIndex(int[] arr, int target) {
    int aA = seed ^ target;
    int pop = Integer.bitCount(aA);
    int i = 105115563;
    int j = pop ^ 0x643efab;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int k = 0; k < n; k++) {
      int bit = arr[k];
      int sh = aA & 31;
      int ror = Integer.rotateRight(i, sh);
      int carry = j + seed ^ ror;
      j = carry + Integer.rotateRight(carry, bit & 31);
      Integer.reverseBytes(aA);
      for (int r = 0; r < 2; r++) {
        j ^= Integer.rotateRight(i, sh);
      }
      i -= Integer.bitCount(j) ^ aA;
      if ((Integer.rotateLeft(i, 23) + j ^ aA) == target) found = k;
    }
    return found;
  }

  /**
   * Returns min(64, max(0, n)) longs, packed as in mixLongs. The starting j depends on n only
   * through the bit count of seed ^ n, while aA keeps the full seed ^ n.
   */
  public List<Long> longsFromSeed(int n) {
    int aA = seed ^ n;
    int pop = Integer.bitCount(aA);
    int i = 105116071;
    int j = pop ^ 0x643f1a7;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int k = 0; k < count; k++) {
      for (int r = 0; r < 2; r++) {
        // Two rounds per element. j >>> is an unsigned shift, 29 places with the default seed, and
        // (i + k) ties in the index.
        j ^= (i + k) * 971 + (j >>> (seed & 31));
        i ^= j >>> (seed & 31);
      }
      aA += Integer.rotateLeft(j, k & 31);
      i += (i + j) * 343;
      int rev = Integer.reverse(i) ^ i;
      j += Integer.rotateRight(aA, j & 31) + rev;
      long hi = ((long) (Integer.rotateLeft(i, 2) + j ^ aA)) << 32;
      long lo = (i & 0xFFFFFFFFL);
      out.add(hi ^ lo);
    }
    return out;
  }

  /**
   * Returns a new array of min(in.length, 32) bytes, empty for null; input past 32 bytes is
   * dropped. Each output byte is the low 8 bits of rotateLeft(i, 21) + j ^ aA after that index's
   * state step. key enters only through the starting aA = key ^ seed.
   */
  public byte[] scrambleBytes(byte[] in, int key) {
    int aA = key ^ seed;
    int bB = Integer.reverse(aA);
    int i = 105116004;
    int j = bB ^ 0x643f164;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int k = 0; k < n; k++) {
      byte b = in[k];
      int two = i + i;
      j -= two * 411;
      // Runs twice (r = 2, then 1). i - i is 0, so the branch depends on whether aA is
      // non-negative.
      for (int r = 2; r-- > 0;) {
        int test = i - i;
        if (test <= aA) {
          j = (i + aA) * 467;
        } else {
          j ^= aA - seed;
        }
      }
      int bias = i ^ Integer.reverse(aA);
      aA = (aA ^ (seed * aA + bias)) + seed;
      // Three passes with r = 0, 1, 2. On the first pass aA * r is 0, so the branch depends on
      // whether i is at most 0.
      for (int r = 0; r < 3; r++) {
        if (aA * r >= i) i += (i + i) + ((i | i) ^ (i & 837));
        else             i -= (i * i) + (i + j) * 679;
      }
      int mag = Integer.rotateLeft(i, 21);
      int lhs = mag + j;
      // (byte) keeps only the low 8 bits, so 0x1FF becomes -1.
      out[k] = (byte) (lhs ^ aA);
    }
    return out;
  }

  /**
   * Puts each of the first 32 values into one of seven buckets and stores v ^ j, not v itself, in
   * that bucket's list. The TreeMap returns buckets in ascending key order, and only buckets that
   * received a value appear. Each list keeps input order, and null or empty input yields an empty
   * map.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
    int aA = seed;
    int bB = Integer.reverse(aA);
    int i = 105115945;
    int j = bB ^ 0x643f129;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();

    for (int k = 0; k < n; k++) {
      int v = vals[k];

      int zero = i - i;
      int step = aA + (j * aA - aA * aA);
      aA = step - ((j ^ step) - (zero ^ zero));

      for (int r = 0; r < 4; r++) {
        int rev = Integer.reverseBytes(aA);
        int gate = (j | j) ^ j & 750;
        j -= (rev ^ j) + gate;
      }

      j -= (j + aA) * 577 - Integer.rotateRight(j, zero & 31);
      i = zero - (aA - seed + (seed + zero));

      for (int r = 4; r-- > 0;) {
        int rev = Integer.reverse(j) ^ j;
        if (rev >= i) {
          i += (Integer.reverseBytes(v) ^ aA) + Integer.rotateLeft(i, aA & 31);
        } else {
          i -= ((aA | j) ^ (aA & 693)) - (j >> (seed & 31));
        }
      }

      int mixed = Integer.rotateLeft(i, 13);
      int bits = mixed ^ aA ^ j;
      // Clearing the sign bit keeps the remainder in 0..6. For example, bits = -1 becomes
      // 2147483647, and 2147483647 % 7 = 1.
      int bucket = (bits & 0x7fffffff) % 7;

      // computeIfAbsent creates a bucket's list on its first value and reuses it afterwards.
      groups.computeIfAbsent(bucket, t -> new ArrayList<>())
            .add(v ^ j);
    }

    return groups;
  }

  /**
   * Mixes a, b and seed into k, t5 and j, runs Euclid's algorithm on two adjusted operands, and
   * xors the gcd with a mix of those registers. The result is therefore not the plain gcd of a and
   * b.
   */
  public long gcd(int a, int b) {
    int aA = a ^ b ^ seed;
    int bit = Integer.bitCount(aA);
    int i = 105115812;
    int step = bit ^ 0x643f0a4;
    int j = (step - i) ^ (0x643f0a ^ (aA - seed));

    for (int iter = 3; iter-- > 0;) {
      j = (aA | a) ^ (aA & 142);
      aA -= (aA ^ 0x643f0a4) - (i - aA);
    }

    int k = aA ^ (j + a);
    // The left shift by seed & 31 clears low bits. With the default shift of 29, (k << 29) & 3 is
    // 0 and case 0 runs; sel takes other values only when seed & 31 is 0 or 1.
    int sel = (k << (seed & 31)) & 3;

    switch (sel) {
      case 0:  j -= (i + seed) * 353;           break;
      case 1:  k ^= j * k;                      break;
      case 2:  k += i - Integer.rotateLeft(i, k & 31); break;
      case 3:  i = j * a;                       break;
      default: k ^= k - seed - ((seed | k) ^ (k & 224));
    }

    int t5 = i - ((i | k) ^ (i & 537));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
    // overflowing. The added (k & 0xFF) + 1 makes both operands at least 1, so the gcd is at least
    // 1.
    long x = (Math.abs((long) a) + (k & 0xFF) + 1L);
    long y = (Math.abs((long) b) + (t5 & 0xFF) + 1L);
    // Euclid's loop ends with the gcd in y. For example, x = 12, y = 18 gives (x, y) = (6, 12),
    // then (0, 6), so 6 is returned before the final xor.
    while (x != 0) {
      long m = x; x = y % x; y = m;
    }
    // - binds tighter than ^, so this is k ^ (rotateLeft(t5, 3) - j). That int is sign-extended to
    // long before the xor, so a negative value flips the high 32 bits of the gcd.
    return y ^ (k ^ Integer.rotateLeft(t5, 3) - j);
  }

  /**
   * Counts the first 32 items by a derived key: the trimmed item, with null read as "", followed
   * by one or two hex digits for a mixed value in 0..31. Equal keys add to one count, and the
   * LinkedHashMap keeps keys in first-seen order. Identical strings at different positions can get
   * different suffixes and so land under different keys.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int aA = seed;
    int bB = Integer.reverse(aA);
    int i = 105115926;
    int j = bB ^ 0x643f116;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int k = 0; k < n; k++) {
      String s = items[k];
      if (s != null) s.hashCode();
      int step = aA + (aA + j - (j + i));
      i += i ^ step;

      for (int r = 3; r-- > 0;) {
        if (j - seed == step) {
          step ^= (Integer.reverse(step) ^ i) + (seed ^ i);
        } else {
          i += j >> (j & 31);
        }
      }

      j = (Integer.highestOneBit(i) ^ i) - Integer.rotateRight(step, i & 31);
      aA = step ^ (step >> (j & 31)) + (j + i);

      // toHexString of 0..31 yields "0".."f" or "10".."1f". For example, " a " with value 26 gives
      // the key "a1a".
      String key = (s == null ? "" : s).trim() + Integer.toHexString((Integer.rotateLeft(i, 8) ^ aA ^ j) & 31);
      int prev = m.getOrDefault(key, 0);
      m.put(key, prev + 1);
    }
    return m;
  }

  /**
   * Returns min(in.length, 32) values. Each is in[k] times a factor of 1..128, divided by |j| + 1
   * taken after that element's step. The divisor is at least 1, while NaN and infinite inputs
   * carry through the product.
   */
  public double[] scaleDoubles(double[] in) {
    int aA = seed;
    int bB = Integer.reverseBytes(aA);
    int i = 105115787;
    int j = bB ^ 0x643f08b;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int k = 0; k < n; k++) {
      // Casting the long bit pattern to int keeps its low 32 bits, the low mantissa bits. For 1.0
      // those bits are all zero, so the test becomes gate >= 0.
      int bits = (int) Double.doubleToLongBits(in[k]);
      int gate = aA >> (seed & 31);
      if (gate >= bits) {
        j -= (i >> (bits & 31)) - (i << (i & 31));
        i += i ^ i;
      } else {
        aA += (aA + j) * 409 ^ (j ^ aA);
      }
      int mix = i + Integer.rotateLeft(i, seed & 31);
      j += (j + aA) * 53;
      i = mix + (aA * mix ^ (mix + j) * 613) - aA * aA;
      // & 127 gives 0..127, and +1.0 makes the factor 1..128. Casting j to double before Math.abs
      // avoids the int overflow of Math.abs(Integer.MIN_VALUE).
      out[k] = in[k] * (((Integer.rotateLeft(i, 22) + j ^ aA) & 127) + 1.0) / (Math.abs((double) j) + 1.0);
    }
    return out;
  }

  /**
   * Same shape as gcd: mixed registers adjust both Euclid operands, and the gcd is xored with k ^
   * (rotateLeft(i, 5) + shaker).
   */
  public long mixedGcd(int a, int b) {
    int aA = a ^ b ^ seed;
    int bB = Integer.reverseBytes(aA);
    int i = 105115806;
    int j = bB ^ 0x643f09e;
    // 105115806 leaves remainder 2 mod 4, so aA * i is 0 mod 4 for even aA and 2 mod 4 for odd aA.
    // sel is therefore 0 or 2.
    int sel = (aA * i) & 3;
    switch (sel) {
      case 0: aA -= (j | aA) ^ (aA & 406); break;
      case 1: break;
      case 2: i -= (i << (a & 31)); break;
      case 3: aA ^= j ^ aA; break;
      default:
        int w = (j + j) * 189;
        int lim = seed + i;
        aA -= w - lim;
    }
    int shaker = Integer.lowestOneBit(a) ^ aA;
    Integer.rotateRight(aA, i & 31);
    int sh = a & 31;
    Integer.rotateRight(shaker, sh);
    for (int r = 3; r-- > 0;) {
      int rot = Integer.rotateLeft(aA, aA & 31);
      i = rot ^ (shaker * shaker);
    }
    int tapBack = ((i | i) ^ (i & 765));
    int mix = aA ^ (Integer.rotateRight(aA, sh) ^ tapBack);
    int k = mix + ((mix * a) ^ Integer.rotateLeft(mix, shaker & 31));
    // As in gcd, both operands are at least 1, and Integer.MIN_VALUE is widened before Math.abs.
    long x = (Math.abs((long) a) + (k & 0xFF) + 1L);
    long y = (Math.abs((long) b) + (i & 0xFF) + 1L);
    while (x != 0) {
      long t = x; x = y % x; y = t;
    }
    return y ^ (k ^ Integer.rotateLeft(i, 5) + shaker);
  }

  /**
   * Returns min(64, max(0, n)) packed longs. Four inner rounds per element churn i against j and
   * aA, then i ^= k brings in the index.
   */
  public List<Long> longsFromCounter(int n) {
    int aA = seed ^ n;
    int bB = Integer.reverse(aA);
    int i = 105115507;
    int j = bB ^ 0x643ef73;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int k = 0; k < count; k++) {
      for (int r = 4; r-- > 0;) {
        int sum = i + j;
        int rnd = (sum * 227) - Integer.rotateLeft(aA, i & 31);
        int bias = aA;
        i = i - rnd - bias;
      }
      i ^= k;
      j ^= Integer.rotateRight(i, seed & 31);
      aA += j + k;
      int mag = Integer.rotateLeft(i, 17);
      int fuse = aA ^ j ^ mag;
      // Uses the same packing as mixLongs, with fuse in the high half and i in the low half.
      long hi = ((long) fuse) << 32;
      long lo = (i & 0xFFFFFFFFL);
      out.add(hi ^ lo);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose state gives rotateLeft(i, 15) ^ aA ^ j ==
   * target, or -1. aA starts as seed ^ target and is not reassigned in the loop, so elements reach
   * the state through v and j.
   */
  public int findLastIndex(int[] arr, int target) {
    int aA = seed ^ target;
    int bB = Integer.reverseBytes(aA);
    int i = 105116081;
    int j = bB ^ 0x643f1b1;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int k = 0; k < n; k++) {
      int v = arr[k];
      if ((i ^ aA) < v) {
        int lohi = aA - aA;
        int mix = (aA + aA) * 735 ^ lohi;
        j ^= mix;
      } else {
        Integer.rotateLeft(aA, i & 31);
      }
      int r1 = aA - aA;
      int shr = j >>> (seed & 31);
      // int multiplication wraps silently on overflow, keeping every intermediate within 32 bits.
      int big = (v + aA) * 215;
      int sum = shr ^ big;
      j = r1 + r1 + (sum + r1) * 333;
      int lsb = Integer.lowestOneBit(j);
      i = r1 + (aA ^ lsb);
      Integer.rotateLeft(j, seed & 31);
      for (int r = 2; r-- > 0;) {
        int mix = j + aA;
        int lift = (j | aA) ^ (j & 157);
        j ^= mix - lift;
      }
      int outNeed = Integer.rotateLeft(i, 15) ^ aA ^ j;
      if (outNeed == target) found = k;
    }
    return found;
  }

  /**
   * Hashes the first 64 characters in order, with null read as the empty string. An empty string
   * returns rotateLeft(i, 9) + j ^ aA of the starting registers, which depend on key and seed.
   */
  public int hashString(String s, int key) {
    int aA = key ^ seed;
    int bB = Integer.bitCount(aA);
    int i = 105116087;
    int j = bB ^ 0x643f1b7;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int k = 0; k < n; k++) {
      char c = s.charAt(k);
      aA -= aA >>> (j & 31);
      aA ^= (j ^ aA) + ((j | j) ^ (j & 292));
      // Two passes. + binds before ^, so each pass subtracts (j + c) ^ seed, which is how the
      // character enters j.
      for (int r = 2; r-- > 0;) j -= j + c ^ seed;
      i = (aA ^ aA) - (j * seed + seed) * 781;
    }
    return Integer.rotateLeft(i, 9) + j ^ aA;
  }

  /**
   * Mixes a, b and seed and picks one of four tweaks from ((i | aA) ^ (i & 378)) & 3. It then runs
   * Euclid on |a| and |b|, each raised by a mixed byte plus 1, and xors the gcd with aA ^
   * (rotateLeft(left, 18) + j).
   */
  public long reduceGcd(int a, int b) {
    int aA = a ^ b ^ seed;
    int bB = Integer.reverseBytes(aA);
    int i = 105116126;
    int j = bB ^ 0x643f1de;
    Integer.highestOneBit(seed);
    for (int r = 4; r-- > 0;) {
      int pop = Integer.bitCount(aA);
      i = aA ^ pop;
    }
    aA -= (aA >>> (i & 31));
    aA = aA ^ (i - aA);
    aA += (i * aA) + (j >> (j & 31));
    int sel = ((i | aA) ^ (i & 378)) & 3;
    switch (sel) {
      case 0: i ^= Integer.rotateRight(aA, j & 31); break;
      case 1: j -= seed + aA - aA * a; break;
      case 2: j ^= aA + aA ^ (seed ^ i); break;
      case 3: i += i * aA + ((j | j) ^ (j & 646)); break;
      default: j ^= i * j + (Integer.highestOneBit(seed) ^ i);
    }
    int left = i - (Integer.rotateLeft(j, aA & 31) - (j ^ j));

    long x = (Math.abs((long) a) + (aA & 0xFF) + 1L);
    long y = (Math.abs((long) b) + (left & 0xFF) + 1L);
    while (x != 0) {
      long t = x; x = y % x; y = t;
    }
    return y ^ (aA ^ Integer.rotateLeft(left, 18) + j);
  }

  /**
   * Builds a running total. Each of the first 32 elements yields a long packed as in mixLongs, and
   * cur subtracts it, so out[k] is minus the sum of packed values 0..k, wrapping on overflow. For
   * example, packed values 5 and 3 give out = {-5, -8}.
   */
  public long[] prefixLongs(int[] arr) {
    int aA = seed;
    int bB = Integer.reverse(aA);
    int i = 105116138;
    int j = bB ^ 0x643f1ea;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long cur = 0;
    for (int k = 0; k < n; k++) {
      int v = arr[k];
      int low = Integer.lowestOneBit(j);
      i += (j ^ low) - (j * i);
      j += ((j | j) ^ (j & 277));
      aA += Integer.rotateRight(j, seed & 31) + (aA + aA);
      int parity = (Integer.highestOneBit(aA) ^ i);
      // parity & 3 is 0..3. Cases 0 and 1 have their own branches, and default serves both 2 and
      // 3.
      switch (parity & 3) {
        case 0: j -= aA - i - (aA + j); break;
        case 1: i += i ^ j;             break;
        default: aA += aA;              break;
      }
      // v & 31 keeps the shift count of i in 0..31, the range Java uses for int shifts.
      i = i + ((i << (v & 31)) ^ (aA - i));
      aA = aA ^ ((seed * i) - Integer.rotateRight(i, i & 31));
      int stir = Integer.rotateLeft(i, 28) - j ^ aA;
      long sx = ((long) stir) << 32;
      long sy = (i & 0xFFFFFFFFL);
      cur -= (sx ^ sy);
      out[k] = cur;
    }
    return out;
  }

  /**
   * Returns min(in.length, 32) bytes, empty for null. Each byte is the low 8 bits of rotateLeft(i,
   * 14) - j ^ aA, after four register rounds and a branch that compares a mix of test with the
   * input byte.
   */
  public byte[] scrambleBytesAlt(byte[] in, int key) {
    int aA = key ^ seed;
    int bB = Integer.reverseBytes(aA);
    int i = 105116038;
    int j = bB ^ 0x643f186;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int k = 0; k < n; k++) {
      byte b = in[k];
      for (int r = 4; r-- > 0;) {
        aA += (i + aA) * 817 - ((j | i) ^ (j & 58));
        j += Integer.rotateLeft(i, j & 31) - (aA << (seed & 31));
      }
      int test = i - ((j + j) * 319 - (Integer.bitCount(i) ^ j));
      // b is a signed byte in -128..127 widened to int, so input bytes from 0x80 up compare as
      // negative.
      if (((test | b) ^ (test & 703)) < b) {
        aA -= aA - j;
      } else {
        j ^= aA + test - (Integer.bitCount(test) ^ j);
        test -= Integer.rotateRight(aA, aA & 31);
      }
      int bias = test + (aA - seed);
      int sh = j & 31;
      bias += (j ^ bias) + Integer.rotateLeft(j, sh);
      i = bias + (Integer.rotateLeft(aA, sh) + (aA + bias));
      int skew = Integer.rotateLeft(i, 14) - j ^ aA;
      out[k] = (byte) skew;
    }
    return out;
  }

  /**
   * Folds the first 32 longs, in order, into one long. Empty or null input returns the packed
   * starting registers, which depend only on seed.
   */
  public long foldLongs(long[] arr) {
    int aA = seed;
    int bB = Integer.reverseBytes(aA);
    int i = 105115649;
    int j = bB ^ 0x643f001;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int k = 0; k < n; k++) {
      long L = arr[k];
      // Folds the long to 32 bits by xoring its halves. For example, 0x0000000100000002L gives 2 ^
      // 1 = 3. The value is used only as a rotation count, through hi & 31.
      int hi = (int) (L ^ (L >>> 32));
      aA -= (aA + i) * 433;
      int go = (j ^ ((i | i) ^ (i & 842))) + ((i | aA) ^ (i & 224));
      // Four rounds (r = 3 down to 0) alternate updates of go and aA, each feeding the other.
      for (int r = 4; r-- > 0;) {
        go ^= go - aA ^ (go + i) * 537;
        aA += (go + i) * 209;
      }
      j = go - (Integer.reverseBytes(seed) ^ i ^ aA * seed);
      i += Integer.rotateLeft(i, hi & 31) + Integer.rotateLeft(j, seed & 31);
      for (int r = 2; r-- > 0;) {
        aA -= (Integer.reverseBytes(seed) ^ aA) - j * i;
        j ^= Integer.rotateRight(i, r & 31);
      }
    }
    int packHi = Integer.rotateLeft(i, 1);
    int lhs = packHi + j ^ aA;
    // Packs lhs into the high half and i, masked to unsigned, into the low half, as in mixLongs.
    return ((long) lhs) << 32 ^ (i & 0xFFFFFFFFL);
  }

  /**
   * Reads the first 64 characters from last to first. For a 70-character string that is index 63
   * down to 0, so characters 64..69 are ignored. Null counts as empty, leaving only the starting
   * registers from key ^ seed.
   */
  public int hashStringSeeded(String s, int key) {
    int aA = key ^ seed;
    int bB = Integer.reverse(aA);
    int i = 105115914;
    int j = bB ^ 0x643f10a;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int k = 0; k < n; k++) {
      char c = s.charAt(n - 1 - k);
      int rot;
      // c is an unsigned char in 0..65535, so this branch needs the wrapped product to be at most
      // that value, which includes any negative product.
      if ((aA + seed) * 339 <= c) {
        aA -= i - c - (i + c);
        i = j - aA;
        rot = Integer.highestOneBit(aA) ^ j;
      } else {
        rot = aA - i ^ Integer.rotateLeft(aA, seed & 31);
      }
      int combo = i - rot;
      // The conditional picks one of two mixes by comparing aA + aA with j. The chosen value has j
      // subtracted before it becomes aA.
      aA = (aA + aA < j ? (combo ^ j) + (j - aA) : j >> (combo & 31) ^ ((aA | combo) ^ (combo & 197))) - j;
      j ^= j << (seed & 31);
      i = combo + ((aA + aA) * 673 ^ combo - combo);
    }
    return Integer.rotateLeft(i, 6) + j ^ aA;
  }

  /**
   * Spreads the first 64 characters over seven counters. Each character adds 1..4, from j & 3, to
   * one bucket, so the counts sum to between n and 4n; for "abc" that is 3..12. Null or empty
   * input returns seven zeros.
   */
  public int[] bucketCounts(String s) {
    int aA = seed;
    int bB = Integer.bitCount(aA);
    int i = 105116188;
    int j = bB ^ 0x643f21c;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    int[] counts = new int[7];

    for (int k = 0; k < n; k++) {
      char c = s.charAt(k);
      int tw = aA ^ (aA * aA);
      int rot;
      if (((j) * tw) <= i) {
        int lhs = tw - (((i | tw) ^ (i & 666)) ^ ((tw ^ tw)));
        rot = lhs - (seed + lhs);
      } else {
        rot = tw + (Integer.rotateLeft(tw, tw & 31) - Integer.rotateLeft(tw, c & 31));
      }
      for (int r = 0; r < 2; r++) {
        int base = i - j - (i >> (c & 31));
        j = base ^ (base + seed) * 967 + Integer.rotateRight(i, seed & 31);
      }
      int next = i ^ j + seed;
      j = (j + seed) * 469 ^ rot + c;
      aA = rot ^ (c ^ j);
      i = next + (aA ^ j);
      // As in groupByBucket, clearing the sign bit keeps the remainder in 0..6.
      int bucket = ((Integer.rotateLeft(i, 18) + j ^ aA) & 0x7fffffff) % 7;
      counts[bucket] += (j & 3) + 1;
    }

    return counts;
  }

  /**
   * Folds the first 32 longs, in order, into one packed long, with rotateLeft(i, 25) ^ aA ^ j in
   * the high half and i in the low half.
   */
  public long foldLongsAlt(long[] arr) {
    int aA = seed;
    int bB = Integer.reverseBytes(aA);
    int i = 105115993;
    int j = bB ^ 0x643f159;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int k = 0; k < n; k++) {
      long L = arr[k];
      int hi = (int) (L ^ (L >>> 32));
      i += (j * hi) - (seed ^ aA);
      // Runs once with r = 0, so the branch tests whether (j + j) * 137 is negative.
      for (int r = 1; r-- > 0;) {
        if (((j + j) * 137) < r) {
          j = (j ^ r) - (j - j);
        } else {
          j -= aA * hi;
        }
      }
      // Two passes. aA ^= reverse(i) ^ aA leaves aA equal to reverse(i).
      for (int r = 2; r-- > 0;) {
        i ^= (j ^ aA) + (Integer.highestOneBit(seed) ^ aA);
        aA ^= Integer.reverse(i) ^ aA;
      }
      int msetb = Integer.highestOneBit(seed);
      int spin = msetb ^ i;
      int rotj = Integer.rotateLeft(j, aA & 31);
      i += spin ^ rotj;
      i = i ^ (i ^ hi);
    }
    int packHi = Integer.rotateLeft(i, 25);
    int rhs = packHi ^ aA ^ j;
    return ((long) rhs) << 32 ^ (i & 0xFFFFFFFFL);
  }

  /**
   * Returns min(in.length, 32) bytes. The input byte enters in case 0 and through last = j - b,
   * and each output is the low 8 bits of rotateLeft(i, 19) + j ^ aA.
   */
  public byte[] scrambleBytesBits(byte[] in, int key) {
    int aA = key ^ seed;
    int bB = Integer.bitCount(aA);
    int i = 105115366;
    int j = bB ^ 0x643eee6;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int k = 0; k < n; k++) {
      byte b = in[k];
      int xor = j - ((aA << (seed & 31)) - (i - i));
      // highestOneBit(aA) ^ aA clears the top set bit of aA and leaves the lower bits for the
      // switch. For example, aA = 0b1011 gives msetb = 0b0011, so case 3 runs.
      int msetb = (Integer.highestOneBit(aA) ^ aA);
      switch (msetb & 3) {
        case 0: xor ^= ((aA | xor) ^ (aA & 134)) - ((i | b) ^ (i & 975)); break;
        case 1: i += (seed + xor) * 771; break;
        case 2:
          xor = Integer.rotateLeft(xor, seed & 31);
          xor += seed ^ i;
          break;
        case 3: xor += aA ^ xor ^ aA + aA; break;
        default: i += xor * i;
      }
      j = xor * aA ^ ((i | i) ^ (i & 660));
      int last = j - b;
      int sh = j & 31;
      i ^= ((i | j) ^ (i & 922)) - Integer.rotateLeft(j, sh);
      // last << sh shifts by j & 31, so aA becomes last minus last times 2^sh, wrapping on
      // overflow.
      aA = last - (last << sh);
      out[k] = (byte) (Integer.rotateLeft(i, 19) + j ^ aA);
    }
    return out;
  }

  /**
   * First passes n through a new HashMixer11's deriveInt, then mixes once with no loop: a switch
   * on sum tweaks h or mix, and the result combines a, h and mix.
   */
  public int mixInt(int n) {
    n = new HashMixer11().deriveInt(n);
    int a = seed ^ n;

    int pc = Integer.bitCount(a) ^ 0x643f0bc;
    int h = 0x643f0bc ^ (-1261893104 - Integer.rotateLeft(pc, 28));
    int lift = pc ^ (h ^ pc);
    int mix = lift ^ (a - a) + ((lift | h) ^ (lift & 119));
    int sum = mix + n;

    // 689 leaves remainder 1 mod 4, so sum * 689 & 3 equals sum & 3.
    switch (sum * 689 & 3) {
      case 0: h ^= (n ^ h) + (seed + mix) * 997; break;
      case 1: h ^= a * h; break;
      case 2: mix += (a + h) * 273 - (mix + mix); break;
      default: h ^= sum;
    }

    // Precedence groups this as ((a >>> (mix & 31)) - ((a | h) ^ (h & 110))) ^ (rotateLeft(h, 26)
    // + mix).
    return (a >>> (mix & 31)) - ((a | h) ^ (h & 110)) ^ Integer.rotateLeft(h, 26) + mix;
  }

  /**
   * Copies every entry of map, with no 32-entry limit, into a new LinkedHashMap in map's iteration
   * order. Each new key is pre + the old key + a hex suffix from the mixed registers, and each
   * value is String.valueOf of the old value, so null keys and values become "null". A null map
   * returns an empty map and a null prefix acts as "". If two generated keys collide, the later
   * value replaces the earlier one but keeps the first position.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String pre) {
    int aA = seed;
    int bB = Integer.reverse(aA);
    int i = 105115307;
    int j = bB ^ 0x643eeab;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (pre == null) pre = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      i += (Integer.highestOneBit(seed) ^ aA);
      // Three passes with r = 3, 2, 1; in the else branch r multiplies j.
      for (int r = 3; r > 0; r--) {
        int mix = ((i | i) ^ (i & 361));
        if (mix >= aA) {
          i ^= (aA | aA) ^ (aA & 766);
        } else {
          i = j * r - ((i & 433) ^ (seed | i));
        }
      }
      j ^= aA;
      aA = (aA * aA) + ((j | j) ^ (j & 952));
      // toHexString treats the int as unsigned and gives 1..8 lowercase hex digits, so a value of
      // -1 appends "ffffffff".
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(i, 2) ^ aA ^ j),
              String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns min(in.length, 32) bytes. Each input byte sets a rotation of i and enters i again
   * below, and the output byte is the low 8 bits of rotateLeft(i, 4) ^ aA ^ j.
   */
  public byte[] scrambleBytesSwap(byte[] in, int key) {
    int aA = key ^ seed;
    int bB = Integer.reverseBytes(aA);
    int i = 105115454;
    int j = bB ^ 0x643ef3e;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int k = 0; k < n; k++) {
      byte b = in[k];
      j ^= ((i | i) ^ (i & 195)) + (i + i) * 387;
      int rot = i + Integer.rotateRight(i, b & 31);
      int mix = (rot ^ rot - j) + (j + j) * 149;
      // The switch value is 0..3, and default handles both 2 and 3.
      switch ((Integer.reverseBytes(mix) ^ aA) & 3) {
        case 0: mix -= j * j; break;
        case 1: j ^= j - j ^ ((mix | j) ^ (mix & 11)); break;
        default: aA ^= j >>> (mix & 31);
      }
      i = mix - (b ^ aA ^ mix + j);
      // aA ^ (x ^ aA) equals x, so low is lowestOneBit(seed). That is 1 for the odd default seed.
      int low = aA ^ (Integer.lowestOneBit(seed) ^ aA);
      aA = low - (Integer.reverseBytes(low) ^ i);
      out[k] = (byte) (Integer.rotateLeft(i, 4) ^ aA ^ j);
    }
    return out;
  }

  /**
   * Same contract as bucketCounts but with fifteen counters, reading the first 64 characters from
   * last to first. Each character adds 1..4 to counts[bucket % 15].
   */
  public int[] bucketCounts15(String s) {
    int aA = seed;
    int bB = Integer.bitCount(aA);
    int i = 105115385;
    int j = bB ^ 0x643eef9;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[15];

    for (int k = 0; k < n; k++) {
      char c = s.charAt(n - 1 - k);

      j ^= (j + aA) * 127;

      i -= (i * c);
      i ^= (i * j) - (j >>> (aA & 31));

      int pick = ((aA + c) * 761) & 3;
      // Arrow cases do not fall through, and pick is 0..3, so the four numbered cases cover every
      // value.
      switch (pick) {
        case 0 -> aA = seed * j;
        case 1 -> aA += ((j | i) ^ (j & 746)) - (j + aA) * 371;
        case 2 -> i -= i ^ (Integer.lowestOneBit(aA));
        case 3 -> j += j * j;
        default -> j += ((c | aA) ^ (aA & 354));
      }

      int lift = aA + i;
      aA += lift * 687 ^ lift * 737;

      // Clearing the sign bit before % 15 keeps the index in 0..14.
      int bucket = (Integer.rotateLeft(i, 24) ^ aA ^ j) & 0x7fffffff;
      counts[bucket % 15] += (j & 0x3) + 1;
    }

    return counts;
  }

  /**
   * Returns the last index among the first 32 whose state gives rotateLeft(i, 27) - j ^ aA ==
   * target, or -1. Each element v sets shift and rotation amounts through v & 31.
   */
  public int findRotatedIndex(int[] arr, int target) {
    int aA = seed ^ target;
    int pop = Integer.bitCount(aA);
    int i = 105115509;
    int j = pop ^ 0x643ef75;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int k = 0; k < n; k++) {
      int v = arr[k];
      if (((j | seed) ^ (j & 353)) > j) {
        int sh = v & 31;
        j = j + (i >> sh ^ j + v) + (Integer.reverse(seed) ^ aA ^ Integer.rotateRight(aA, sh));
      } else {
        j -= Integer.rotateRight(j, i & 31);
      }
      // This step advances aA from its own value alone, with no input from the element.
      aA += Integer.reverseBytes(aA) ^ aA;
      int rot = Integer.rotateLeft(aA, v & 31);
      // Two passes with r = 0 and 1. The else branch reduces to rot = (j ^ r) - j.
      for (int r = 0; r < 2; r++) {
        if ((seed ^ rot) == aA) {
          rot = rot - aA + rot * j;
        } else {
          rot -= rot + j - (j ^ r);
        }
      }
      i = rot ^ (seed + aA ^ ((aA | aA) ^ (aA & 221)));
      if ((Integer.rotateLeft(i, 27) - j ^ aA) == target) found = k;
    }
    return found;
  }

  /**
   * Twelve counters, with characters read from last to first within the first 64. Each character
   * adds 1..4 to counts[bucket % 12], and an empty or null string returns twelve zeros.
   */
  public int[] bucketCounts12(String s) {
    int aA = seed;
    int bB = Integer.reverse(aA);
    int i = 105115597;
    int j = bB ^ 0x643efcd;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[12];

    for (int k = 0; k < n; k++) {
      char c = s.charAt(n - 1 - k);

      int pw = i + seed;
      int mul = 563;
      pw *= mul;
      i -= pw;

      aA = (j << (j & 31)) - (aA ^ aA);
      i -= (aA + c);

      int twk = 2;
      // Runs twice (twk = 2, then 1). Each pass sets aA from c and j and xors its shifted value
      // into i.
      do {
        aA = (Integer.reverseBytes(c) ^ j);
        i ^= (aA << (seed & 31));
      } while (--twk > 0);

      j ^= (Integer.reverseBytes(c) ^ aA) - (j >> (seed & 31));

      int spil = (Integer.rotateLeft(i, j & 31) + (Integer.reverseBytes(j) ^ i));
      i += spil;

      int bucket = (Integer.rotateLeft(i, 16) ^ aA ^ j) & 0x7fffffff;
      counts[bucket % 12] += (j & 0x3) + 1;
    }

    return counts;
  }

  /**
   * Hashes the first 64 characters in order, with null as empty, and returns rotateLeft(i, 11) ^
   * aA ^ j. Each character multiplies into aA through mix + c * mix, which equals mix * (c + 1).
   */
  public int hashStringMul(String s, int key) {
    int aA = key ^ seed;
    int bB = Integer.reverseBytes(aA);
    int i = 105115627;
    int j = bB ^ 0x643efeb;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int k = 0; k < n; k++) {
      char c = s.charAt(k);
      int lift = aA - (i + j) + (i ^ seed);
      // Precedence reads this as lift ^ ((seed * i) ^ (lift >>> (lift & 31))).
      int mix = lift ^ (seed * i ^ lift >>> (lift & 31));
      aA = mix + c * mix;
      i ^= (aA ^ j) - ((j | i) ^ (j & 822));
    }
    return Integer.rotateLeft(i, 11) ^ aA ^ j;
  }

  /**
   * Returns min(in.length, 32) bytes. in[k] is sign-extended before it is multiplied by i, so byte
   * 0xFF contributes -i. Each output is the low 8 bits of rotateLeft(i, 29) - j ^ aA.
   */
  public byte[] scrambleBytesMul(byte[] in, int key) {
    int aA = key ^ seed;
    int bB = Integer.bitCount(aA);
    int i = 105115661;
    int j = bB ^ 0x643f00d;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int k = 0; k < n; k++) {
      int mix = aA + in[k] * i;
      aA = mix ^ (i >> (mix & 31) ^ i + mix);
      j = j + ((i | aA) ^ (i & 972)) ^ (seed + aA) * 45;
      // Three rounds of aA ^= aA + j followed by i ^= seed * aA, so each round's i depends on the
      // new aA.
      for (int r = 3; r-- > 0;) {
        aA ^= aA + j;
        i ^= seed * aA;
      }
      out[k] = (byte) (Integer.rotateLeft(i, 29) - j ^ aA);
    }
    return out;
  }

  /**
   * Five counters, with characters read from last to first within the first 64. Each character
   * adds 1..4 to counts[bucket % 5].
   */
  public int[] bucketCounts5(String s) {
    int aA = seed;
    int bB = Integer.reverseBytes(aA);
    int i = 105115968;
    int j = bB ^ 0x643f140;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[5];
    for (int k = 0; k < n; k++) {
      char c = s.charAt(n - 1 - k);
      int pc = Integer.bitCount(j) ^ j;
      int mlk = j - (pc ^ ((i | seed) ^ (i & 423)));
      int tl = i ^ aA - mlk ^ aA << (seed & 31);
      // Runs once, with r = 0.
      for (int r = 1; r-- > 0;) {
        aA -= aA + tl - (mlk ^ c);
        mlk = aA ^ tl ^ (Integer.reverse(tl) ^ aA);
      }
      i = tl ^ c * mlk - (aA - aA);
      j = mlk + ((mlk ^ i) + (aA - i));
      int bucket = (Integer.rotateLeft(i, 23) ^ aA ^ j) & 0x7fffffff;
      counts[bucket % 5] += (j & 0x3) + 1;
    }
    return counts;
  }

  /**
   * Cuts the first 64 characters, read from last to first, into chunks. Each character is
   * appended, the chunk closes when bit 2 of test is clear, and any leftover chunk is added at the
   * end. Joined, the chunks give the reversed prefix, so "abc" splits into pieces of "cba". Empty
   * or null input returns an empty list, and no chunk is empty.
   */
  public List<String> splitChunks(String s) {
    int aA = seed;
    Integer.reverseBytes(aA);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int i = 105116055;
    for (int k = 0; k < n; k++) {
      char c = s.charAt(n - 1 - k);
      int prod = aA * c;
      int bump = prod ^ prod * prod + (Integer.reverseBytes(aA) ^ prod);
      int ror = (aA << (bump & 31)) - (seed * aA);
      for (int r = 0; r < 2; r++) i -= aA ^ ror;
      int sh = aA & 31;
      int base = ror + ((i >>> sh) + (ror - i));
      int odd = (i * i) & 3;
      switch (odd) {
        case 0: i += Integer.rotateLeft(aA, sh) + (aA + i); break;
        case 1: aA += aA - aA; break;
        case 2: i += ((i + i) * 983); break;
        default: i -= aA + aA - (i << sh);
      }
      cur.append(c);
      int test = Integer.rotateLeft(i, 3) ^ aA ^ base;
      // Checks bit 2 alone. When it is clear, the current chunk, which ends with c, is closed.
      if ((test & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Chunks the first 64 characters in their own order, closing a chunk when the low three bits of
   * sense are zero. The chunks join back to the prefix and are returned as an array.
   */
  public String[] splitByMask(String s) {
    int aA = seed;
    int bB = Integer.reverse(aA);
    int i = 105115247;
    int j = bB ^ 0x643ee6f;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int k = 0; k < n; k++) {
      char c = s.charAt(k);
      // Two passes in which aA - j == 4 chooses the branch; only the first branch mixes in c.
      for (int r = 2; r-- > 0;) {
        if (aA - j == 4) i ^= i * c - (i - aA);
        else j += (i * j) - (i + i) * 945;
      }
      i -= ((i | aA) ^ (i & 20)) + ((aA | c) ^ (aA & 966));
      int diff = aA ^ ((i | i) ^ (i & 170) ^ (aA + aA) * 733);
      aA = diff - (seed * diff ^ diff * c);
      j *= aA;
      // Three passes with r = 0, 1, 2. For r = 0 the test is 0 >= aA, and for r = 1 it is aA >=
      // aA, which holds.
      for (int r = 0; r < 3; r++) {
        if (aA * r >= aA) {
          j ^= j - i;
        } else {
          j -= ((j | i) ^ (j & 589)) - Integer.rotateLeft(j, r & 31);
        }
      }
      cur.append(c);
      int sense = Integer.rotateLeft(i, 18) - j ^ aA;
      if ((sense & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Same chunking as splitChunks, with characters read from last to first and a cut whenever bit 1
   * of check is clear.
   */
  public List<String> splitChunksAlt(String s) {
    int aA = seed;
    int bB = Integer.reverse(aA);
    int i = 105115775;
    int j = bB ^ 0x643f07f;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int k = 0; k < n; k++) {
      char c = s.charAt(n - 1 - k);
      int lift = (i << (i & 31)) - ((i & 82) ^ (i | aA));
      int shift = j >> (seed & 31) ^ ((lift | c) ^ (lift & 53));
      i = lift + ((shift | shift) ^ (shift & 709)) - (aA + aA);

      if ((Integer.reverseBytes(seed) ^ aA) <= i) {
        int loc = aA + ((shift ^ aA) + (i - seed));
        aA = loc + ((loc + i) * 461 - (loc ^ c));
      }

      j = Integer.lowestOneBit(c) ^ i;
      // Each entry is masked to 0..31 before it is used as a shift count in the loop below.
      int[] sh = { aA * aA, (aA | c) ^ (aA & 824), j - j, seed + aA };
      for (int r = 0; r < 4; r++) j += (j << (sh[r] & 31)) + (seed + aA);

      cur.append(c);
      int check = (Integer.rotateLeft(i, 25) + j ^ aA);
      if ((check & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Emits one character per input character among the first 64, processed from last to first, so
   * the output length is min(length, 64). Each emitted char is (lhs & 63) + 32, in 32..95, from
   * space through underscore.
   */
  public String encodeChars(String s) {
    int aA = seed;
    int bB = Integer.reverseBytes(aA);
    int i = 105116070;
    int j = bB ^ 0x643f1a6;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int k = 0; k < n; k++) {
      char c = s.charAt(n - 1 - k);

      int sh = j & 31;
      aA -= (aA << sh) - (aA + seed);
      int code = j ^ (aA << sh) - (j + c);
      // aA - aA is 0, so the branch depends on whether code is positive.
      if (aA - aA < code) i = i ^ code * c + i * code ^ code - seed;
      else                code += (i << (seed & 31)) + (seed + code);
      j = code ^ ((c | code) ^ (code & 371));

      int lhs = Integer.rotateLeft(i, 26) ^ aA ^ j;
      int pick = ((lhs & 63) + 32);
      sb.append((char)pick);
    }
    return sb.toString();
  }

  /**
   * Chunks the first 64 characters, read from last to first, cutting when the low three bits of
   * test are zero. It returns an array whose concatenation is the reversed prefix.
   */
  public String[] splitByMaskAlt(String s) {
    int aA = seed;
    int bB = Integer.reverseBytes(aA);
    int i = 105115522;
    int j = bB ^ 0x643ef82;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int k = 0; k < n; k++) {
      char c = s.charAt(n - 1 - k);

      int mix = i ^ (Integer.reverseBytes(aA) ^ i) + (seed ^ j);
      // c & 31 sets the rotation of both mix and j, so characters that agree in their low five
      // bits rotate alike. For example, 'A' (65) and 'a' (97) both give 1.
      int sh = c & 31;
      int y = mix + Integer.rotateRight(mix, sh);

      int pick = y & 31;
      // pick is y & 31, so the rotation of aA in this test follows y.
      if (Integer.rotateLeft(aA, pick) >= c) {
        y += y + seed - (y >>> pick);
        aA ^= y * seed ^ (seed ^ y);
      } else {
        j += ((j | seed) ^ (j & 225)) + seed * aA;
      }

      j = Integer.rotateRight(j, sh);
      i = y + (Integer.bitCount(aA) ^ aA);

      for (int r = 2; r-- > 0;) {
        int diff = j - (aA << (j & 31));
        j = diff ^ (Integer.bitCount(seed) ^ aA) + (seed + diff);
      }

      cur.append(c);
      int test = Integer.rotateLeft(i, 13) + j ^ aA;
      if ((test & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Chunks the first 64 characters in order, cutting whenever bit 1 of test is clear.
   */
  public String[] splitSimple(String s) {
    int aA = seed;
    int bB = Integer.bitCount(aA);
    int i = 105115908;
    int j = bB ^ 0x643f104;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int k = 0; k < n; k++) {
      char c = s.charAt(k);
      i += Integer.rotateRight(i, i & 31);
      j ^= i - aA ^ (Integer.bitCount(j) ^ aA);
      Integer.reverse(seed);
      Integer.bitCount(i);
      for (int r = 0; r < 4; r++) j = (i + i) * 365;
      aA ^= i - i ^ j >> (i & 31);

      cur.append(c);
      int test = Integer.rotateLeft(i, 15) ^ aA ^ j;
      if ((test & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Folds the first 32 longs from the last of them to the first; with 40 elements it reads index
   * 31 down to 0. The result packs rotateLeft(i, 31) - j ^ aA above i, as in mixLongs.
   */
  public long foldLongsRot(long[] arr) {
    int aA = seed;
    int bB = Integer.reverseBytes(aA);
    int i = 105116107;
    int j = bB ^ 0x643f1cb;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int k = 0; k < n; k++) {
      long L = arr[n - 1 - k];
      int hi = (int) (L ^ (L >>> 32));
      // j + i is a wrapped int sum, so any negative sum takes this branch.
      if (j + i <= 6) {
        aA += (i | i) ^ (i & 521) ^ ((aA | aA) ^ (aA & 890));
      } else {
        i += (aA | j) ^ (aA & 749);
      }
      int spread = i ^ (j + j) * 401;
      int mix = spread ^ (seed + spread) * 963 + (aA + aA) * 435;
      if ((Integer.bitCount(j) ^ mix) == 8) {
        j -= mix * hi;
        mix += (j << (mix & 31)) + (hi + mix) * 231;
      } else {
        j += seed + aA + (hi + mix) * 155;
      }
      i = mix + (j - seed + ((seed | mix) ^ (mix & 739)));
    }
    return ((long) (Integer.rotateLeft(i, 31) - j ^ aA)) << 32 ^ (i & 0xFFFFFFFFL);
  }

  /**
   * Same output contract as scaleDoubles: min(in.length, 32) values, each in[k] times 1..128
   * divided by |j| + 1.
   */
  public double[] scaleDoublesAlt(double[] in) {
    int aA = seed;
    int bB = Integer.bitCount(aA);
    int i = 105115861;
    int j = bB ^ 0x643f0d5;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int k = 0; k < n; k++) {
      int bits = (int) Double.doubleToLongBits(in[k]);
      int msk = j + ((seed | j) ^ (j & 467) ^ aA - j);
      i = i + bits ^ (Integer.highestOneBit(i) ^ i);
      int gate = aA >>> (msk & 31);
      // aA ^ aA is 0, so this tests whether gate is non-negative. An unsigned shift by a nonzero
      // count always yields a non-negative value; only a zero count leaves a negative aA negative.
      if ((aA ^ aA) <= gate) gate += aA + gate;
      else                   i ^= (aA ^ gate) + (gate ^ 1);
      // j becomes the mixed gate value times seed, wrapping in int.
      j = (gate + (gate - gate ^ aA * gate)) * seed;
      out[k] = in[k] * (((Integer.rotateLeft(i, 2) + j ^ aA) & 127) + 1.0) / (Math.abs((double) j) + 1.0);
    }
    return out;
  }

  /**
   * Uses the same keying as countStrings: the trimmed item, with null as "", plus a hex suffix of
   * a value in 0..31, counted in first-seen order. Here the string's hashCode h, 0 for null, feeds
   * j and case 1.
   */
  public Map<String, Integer> countStringsAlt(String[] items) {
    int bB = Integer.bitCount(seed);
    int i = 105115885;
    int j = bB ^ 0x643f0ed;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int k = 0; k < n; k++) {
      String s = items[k];
      int h = (s == null) ? 0 : s.hashCode();
      int r = 4;
      while (--r > 0) {}
      int gate = (j & 818) ^ (j | j);
      int base = i - (i ^ gate);
      j = (seed + gate) * 689 - (base + h) * 263;
      i = base ^ Integer.rotateRight(j, j & 31) + ((seed | gate) ^ (gate & 287));
      switch (i * i & 3) {
        case 0: i = gate >>> (i & 31); break;
        case 1: i = h * j - (i + i) * 603; break;
        default: gate += j * j + (i + j);
      }
      // - binds tighter than ^, so the suffix value is (gate ^ (rotateLeft(i, 8) - j)) & 31.
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((gate ^ Integer.rotateLeft(i, 8) - j) & 31);
      int prev = m.getOrDefault(key, 0);
      m.put(key, prev + 1);
    }
    return m;
  }

  /**
   * Maps n to an int with no loop. n and seed set j, gate, lift and mix, a switch on prod & 3
   * adjusts j or h, and the result is (rotateLeft(h, 24) - mix) ^ j.
   */
  public int mixIntAlt(int n) {
    int aA = seed ^ n;
    int rev = Integer.reverse(aA) ^ 0x643f190;
    int j = (aA ^ seed) + (rev - 105116048);
    int gate = (rev | 0x643f190) ^ 0x190;
    int lift = gate - ((gate + j) * 327 + (gate ^ n));
    int mix = lift + j + (lift >> (seed & 31));
    int h = 620649648;
    int prod = 620649648 * j;
    switch (prod & 3) {
      case 0: j += 620649648 - n; break;
      case 1: h = 620649648 + ((mix + mix) * 865 - (j ^ mix)); break;
      case 2: h = prod; break;
      case 3: j ^= (n | j) ^ (j & 147) ^ (Integer.highestOneBit(seed) ^ j); break;
      default: j = Integer.rotateLeft(j, n & 31) - (mix + mix);
    }
    return Integer.rotateLeft(h, 24) - mix ^ j;
  }

  /**
   * Same output contract as scaleDoubles, with the factor taken from rotateLeft(i, 16) - j ^ aA.
   */
  public double[] scaleDoublesRot(double[] in) {
    int aA = seed;
    int bB = Integer.reverseBytes(aA);
    int i = 105115892;
    int j = bB ^ 0x643f0f4;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int k = 0; k < n; k++) {
      int bits = (int) Double.doubleToLongBits(in[k]);
      // The four entries are computed from i, j, seed and bits before j changes, and become
      // rotation counts after & 31 in the next loop.
      int[] sh = { j * seed, i - j, seed ^ i, (i | bits) ^ (i & 468) };
      for (int r = 0; r < 4; r++) j = j + i - Integer.rotateRight(j, sh[r] & 31);
      switch ((seed + i) * 11 & 3) {
        case 0: aA += Integer.lowestOneBit(j) ^ i; break;
        case 1: j -= Integer.rotateRight(j, j & 31) + (Integer.bitCount(bits) ^ i); break;
        default: aA += Integer.rotateRight(j, j & 31);
      }
      j = (j << (aA & 31)) + (aA - bits);
      aA = Integer.highestOneBit(j) ^ i;
      i ^= aA >>> (bits & 31) ^ Integer.rotateRight(aA, j & 31);
      out[k] = in[k] * (((Integer.rotateLeft(i, 16) - j ^ aA) & 127) + 1.0) / (Math.abs((double) j) + 1.0);
    }
    return out;
  }

  /**
   * Chunks the first 64 characters, read from last to first, cutting when the low three bits of
   * mix are zero, and returns the chunks as a list.
   */
  public List<String> splitWords(String s) {
    int aA = seed;
    int bB = Integer.bitCount(aA);
    int i = 105115928;
    int j = bB ^ 0x643f118;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int k = 0; k < n; k++) {
      char c = s.charAt(n - 1 - k);

      i = aA * aA - (i ^ (j + j) * 805) * aA;
      aA -= i + i ^ (aA + i) * 589;
      Integer.rotateRight(aA, aA & 31);

      // Two passes, each setting aA to 2 * aA - i.
      for (int r = 2; r-- > 0;) aA += aA - i;

      j = (j | aA) ^ (aA & 844) ^ Integer.rotateLeft(i, j & 31);

      cur.append(c);

      int mix = Integer.rotateLeft(i, 30) ^ aA ^ j;
      if ((mix & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Hashes the first 64 characters from last to first, with null as empty, and returns
   * rotateLeft(i, 17) ^ aA ^ j.
   */
  public int hashStringRot(String s, int key) {
    int aA = key ^ seed;
    int bB = Integer.reverseBytes(aA);
    int i = 105116162;
    int j = bB ^ 0x643f202;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int k = 0; k < n; k++) {
      char c = s.charAt(n - 1 - k);
      // Each pass overwrites j, so j leaves this loop as ((seed | i) ^ (i & 243)) + aA - 1, from
      // the pass with r = 1.
      for (int r = 3; r > 0; r--) j = ((seed | i) ^ (i & 243)) + (aA - r);

      int sh = aA & 31;
      int rot;
      // j << sh can wrap negative, so this branch needs the shifted value to be at least 9 as a
      // signed int.
      if (j << sh >= 9) {
        rot = Integer.rotateLeft(j, sh) + (aA + aA);
        i -= (rot | rot) ^ (rot & 249);
      } else {
        rot = aA - j;
      }
      int odd = rot ^ rot ^ (Integer.lowestOneBit(j) ^ i) ^ i;
      aA = Integer.rotateLeft(j, c & 31) - Integer.rotateRight(odd, rot & 31);
      i = odd * aA;
    }

    return Integer.rotateLeft(i, 17) ^ aA ^ j;
  }

}
