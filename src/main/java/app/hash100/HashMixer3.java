/*
 * Deterministic integer-mixing routines that turn ints, longs, doubles, strings, byte arrays,
 * token arrays and string maps into scrambled values, bucket maps, keyed counts or split pieces.
 * Every method reads the public mutable seed field and none assigns it, so outputs depend only on
 * the arguments and on the seed at call time. Array and string methods treat null as empty, walk a
 * capped prefix (some from the end backwards), and carry local state from element to element, so
 * each output also depends on the elements processed before it. mixInt alone goes through
 * StateHasher first.
 */
package app.hash100;

import app.hash117.StateHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Integer-mixing routines; array inputs are capped at 32 elements and strings at 64 characters.
public final class HashMixer3 {
  /**
   * Read inside every method, often several times; because it is neither final nor volatile,
   * changing it while another thread is mid-call can mix old and new values in one result. With
   * the default 832088 (0xCB258), seed & 31 is 24 and Integer.bitCount(seed) is 9.
   */
  public int seed = 832088;

  public final long key = 224493581L;

  /**
   * Returns one byte per input byte, at most 32, and an empty array for null. v1, v3 and mul carry
   * from byte to byte and take in the current byte, so each output depends on the salt, the seed
   * and every earlier byte as well as its own.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int v1 = salt ^ seed;
    int v2 = Integer.reverse(v1);
    int mul = 224493657;
    int v3 = v2 ^ 0xd618059;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int acc = v3 - v1 - v1 * v3;
      int spin = 1;
      // spin is 1 at the test and 0 inside, so this body runs exactly once per byte.
      while (spin-- > 0) {
        int s = seed;
        // An arithmetic shift by seed & 31, which is 24 for the default seed; the branch decides
        // whether acc is rebuilt from v3 and the current byte or v3 is perturbed instead.
        if (acc >> (s & 31) <= v3) {
          acc = (v3 + b) * 325;
        } else {
          v3 ^= acc * mul - (Integer.reverse(s) ^ mul);
        }
      }
      v1 = Integer.rotateLeft(acc, mul & 31);
      int a0 = mul - Integer.rotateLeft(v1, b & 31);
      mul = a0 + (v3 - seed + (v3 + a0));
      v3 -= ((b | v3) ^ v3 & 0x311) - Integer.rotateLeft(v3, v1 & 31);
      // Four passes with t = 4, 3, 2, 1; each either resets v1 from seed and mul or subtracts from
      // it.
      for (int t = 4; t > 0; t--) {
        if ((mul ^ v1) > t) {
          v1 = seed ^ mul;
        } else {
          v1 -= Integer.lowestOneBit(seed) ^ v1;
        }
      }
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(mul, 26) ^ v1 ^ v3);
    }
    return out;
  }

  /**
   * Counts tokens under derived keys: the trimmed token (null becomes empty) followed by a hex
   * suffix from 0 to 1f taken from the running state. Because the suffix changes with position,
   * repeats of one token can land under different keys, and different tokens that trim to the same
   * text can share a key. The LinkedHashMap keeps keys in first-insertion order.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int s = seed;
    // pc is the count of set bits in seed, 9 for the default, so bb starts at 9 ^ 0xd61819d.
    int pc = Integer.bitCount(s);
    int aa = 224493981;
    int bb = pc ^ 0xd61819d;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      int h = (t == null) ? 0 : t.hashCode();
      bb += seed * bb;
      Integer.rotateRight(s, bb & 31);
      Integer.lowestOneBit(h);
      for (int k = 0; k < 4; k++) {
        aa += (seed | s) ^ s & 0x343;
      }
      // Subtracting aa from itself makes s zero, so from the second token on the inner loop's
      // (seed | s) ^ s & 0x343 term reduces to seed, and the suffix's final ^ s changes nothing.
      s = aa - aa;
      aa -= (h ^ bb) + (bb + aa);
      // Masking with 31 keeps the value in 0..31, so toHexString gives one or two lowercase
      // digits, for example 26 becomes "1a". Addition binds tighter than ^, so this is
      // (rotateLeft(aa, 24) + bb) ^ s.
      String keySuffix = Integer.toHexString((Integer.rotateLeft(aa, 24) + bb ^ s) & 31);
      String key = ((t == null) ? "" : t.trim()) + keySuffix;
      Integer cur = map.get(key);
      // A new key starts at 1 and an existing one is incremented, so duplicates of the full
      // derived key accumulate.
      map.put(key, (cur == null) ? 1 : (cur + 1));
    }
    return map;
  }

  /**
   * Scales each of up to 32 doubles by a positive factor: a multiplier from 1 to 128 over a
   * divisor of at least 1. Null gives an empty array. NaN stays NaN, infinities stay infinite,
   * zero stays zero, and base, s2 and accA carry forward, so one element's factor depends on the
   * earlier elements.
   */
  public double[] scaleDoubles(double[] values) {
    int base = seed;
    Integer.bitCount(base);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    int accA = 224494093;
    for (int i = 0; i < n; i++) {
      // Narrowing the long bit pattern keeps its low 32 bits, so doubles that differ only in the
      // high word (sign, exponent, upper mantissa) feed the same bits value.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int q = Integer.reverse(base) ^ base;
      int r = q ^ (seed ^ q) + (q + q);
      int s2 = r ^ ((base | r) ^ base & 0xc3);
      int cur = accA - (Integer.rotateRight(base, base & 31) + (s2 + base));
      int spin = 2;
      int rounds = 2;
      do {
        // base - (base - seed - (s2 - bits)) simplifies to seed + s2 - bits, so base no longer
        // depends on its previous value; the do-while runs twice, recomputing s2 from the new base
        // each time.
        base -= base - seed - (s2 - bits);
        s2 = (Integer.reverseBytes(base) ^ base) - ((base | cur) ^ base & 0x2d1);
      } while (--rounds > 0);
      while (spin-- > 0) {
        // Two passes, with spin 1 then 0. On the first, cur >>> 1 is less than cur exactly when
        // cur is positive; on the second the shift is zero, the test is false, and base is
        // rebuilt.
        if (cur >>> (spin & 31) < cur) {
          cur ^= Integer.rotateRight(cur, cur & 31);
        } else {
          base = Integer.reverse(base) ^ s2;
        }
      }
      accA = cur - Integer.rotateLeft(base, cur & 31);
      // The multiplier is (… & 127) + 1.0, from 1 to 128; the divisor takes the absolute value of
      // s2 as a double, so even Integer.MIN_VALUE gives a positive divisor and there is no
      // division by zero.
      out[i] = values[i] * (((Integer.rotateLeft(accA, 23) ^ base ^ s2) & 127) + 1.0) / (Math.abs((double) s2) + 1.0);
    }
    return out;
  }

  /**
   * Groups up to 32 ints into buckets 0 to 7, visiting them from the last element to the first.
   * The TreeMap returns buckets in ascending order and holds only buckets that received a value.
   * Each stored value is v ^ y rather than the input, and within a bucket later array elements
   * come first.
   */
  public Map<Integer, List<Integer>> groupIntsSorted(int[] data) {
    int m = seed;
    int x = Integer.reverse(m);
    int a0 = 224493805;
    int y = x ^ 0xd6180ed;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int idx = (n - 1 - i);
      int v = data[idx];
      int t = y ^ ((y | y) ^ y & 0x65) - (y + a0) * 935;
      int quit = 4;
      // Four passes; a0 & 31 is read afresh each pass, so once the else branch changes a0 the
      // rotation for the next test changes too.
      while (quit-- > 0) {
        if (Integer.rotateLeft(m, a0 & 31) <= 17) {
          a0 = t ^ v;
        } else {
          a0 += t + m;
        }
      }
      int cur = seed;
      y = (t ^ m + v + ((m | a0) ^ m & 0x1d1) ^ ((a0 | cur) ^ a0 & 0x1f6) - (a0 ^ v)) + ((a0 ^ a0) - cur * m);
      // Clearing the sign bit before % 8 keeps the bucket in 0..7 even for negative mixes; for
      // example -1 becomes 0x7fffffff, which gives bucket 7.
      int bucket = ((Integer.rotateLeft(a0, 4) - y ^ m) & 0x7fffffff) % 8;
      List<Integer> list = groups.get(bucket);
      // A list is created on a bucket's first hit, so buckets with no values never enter the map.
      if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
      list.add(v ^ y);
    }
    return groups;
  }

  /**
   * Starts from StateHasher's mixInt of x, using a new StateHasher on each call, then folds in the
   * seed's bit count and fixed constants to give one int.
   */
  public int mixInt(int x) {
    int v0 = new StateHasher().mixInt(x);
    int acc = Integer.bitCount(seed ^ v0) ^ 0xd6180eb;
    int s = seed;
    int mix = acc - v0 ^ 224493803 - s;
    Integer.rotateLeft(224493803, s & 31);
    // Two passes, each adding the same constant shifted left by acc & 31; bits shifted past bit 31
    // are lost.
    for (int i = 0; i < 2; i++) {
      mix += 224493803 << (acc & 31);
    }
    int sum = 224493803 + (v0 + acc);
    int s2 = seed;
    // Because + and - bind tighter than ^ and acc ^ acc is zero, this is (rotateLeft(...) + acc) ^
    // (mix + (mix + s2)).
    return Integer.rotateLeft(sum + ((s2 ^ sum) - (Integer.lowestOneBit(sum) ^ sum)), 18) + acc
        ^ mix + (mix + s2 - (acc ^ acc));
  }

  /**
   * Mixes one int with the seed through a comparison branch and a three-way selector on two bits,
   * with no loops, so the cost is constant.
   */
  public int foldInt(int salt) {
    int v0 = salt;
    int v1 = seed ^ v0;
    int v2 = Integer.reverse(v1);
    int b = 224493846;
    int v3 = v2 ^ 0xd618116;
    // v3 - (v3 - v1) equals v1 exactly even when the subtractions overflow, because int arithmetic
    // wraps modulo 2^32; t1 therefore starts as seed ^ salt.
    int t1 = v3 - (v3 - v1);
    if (t1 - 224493846 <= v0) {
      int s = seed;
      v1 += (0xd618116 ^ s) - (224493846 + v1) * 937;
      b = 0xd618116 ^ (t1 - s ^ t1 * v0);
    } else {
      t1 ^= (224493846 >> (v0 & 31)) - (seed + v1) * 909;
    }
    int acc = (v1 | t1) ^ t1 & 0x3ab;
    int offset = b - ((b >> (v0 & 31)) + (t1 + v0) * 689);
    // lenBase is two bits, 0 to 3: 0 adds t1 squared to acc, 1 rewrites acc from offset and t1,
    // and 2 or 3 replace offset with t1 * acc.
    int lenBase = (Integer.reverse(seed) ^ offset) & 3;
    if (lenBase != 0) {
      if (lenBase != 1) {
        offset = t1 * acc;
      } else {
        acc -= offset - acc + (t1 - acc);
      }
    } else {
      acc += t1 * t1;
    }
    int tail = t1 + (v0 ^ offset);
    // Grouped as (rotateLeft(offset, 27) + tail) ^ acc.
    return Integer.rotateLeft(offset, 27) + tail ^ acc;
  }

  /**
   * Builds two positive longs from a, b and the low bytes of mixed state, runs Euclid's algorithm
   * on them, and returns their greatest common divisor xored with a mixed int. Both operands start
   * at 1 or more, so the loop ends, and taking Math.abs after widening to long avoids the int
   * overflow of Math.abs(Integer.MIN_VALUE).
   */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverseBytes(x) ^ 0xd61822f;
    int spin = 1;
    // spin is 1 at the test and 0 inside the body, so x * spin is 0, the comparison with 224494127
    // is false, and x becomes 224494127 + y.
    while (spin-- > 0) {
      if (x * spin >= 224494127) {
        x ^= (x | y) ^ x & 0x393;
      } else {
        x = 224494127 + y;
      }
    }
    if (y - x >= 18) {
      y = y - y * a + (seed ^ 0xd61822f);
    } else {
      x += y * x;
    }
    int mix = x + (Integer.reverseBytes(a) ^ 0xd61822f);
    int q = 224494127 + (Integer.lowestOneBit(a) ^ 0xd61822f);
    int r = mix + (Integer.rotateLeft(mix, a & 31) + (y ^ mix));
    int s = y - r + seed * r;
    int u = q ^ s + a;
    // ua is |a| + (r & 255) + 1, from 1 up to 2^31 + 256; for a = 12 and r & 255 = 0 it is 13.
    long ua = Math.abs((long) a) + (r & 255) + 1L;
    long vb = Math.abs((long) b) + (u & 255) + 1L;
    // Euclid's loop: with ua 12 and vb 8 it goes to prev 12, ua 8, vb 4; then prev 8, ua 4, vb 0;
    // then prev 4, ua 0, and returns 4 combined with the mixed term.
    while (true) {
      long prev = ua;
      ua = vb;
      if (ua == 0L) {
        // The int r ^ (rotateLeft(u, 1) - s) is sign-extended to long before the xor, so a
        // negative value flips the upper 32 bits of the gcd.
        return prev ^ (r ^ Integer.rotateLeft(u, 1) - s);
      }
      vb = prev % ua;
    }
  }

  /**
   * a and b enter symmetrically through x, but a is also used alone in v, so swapping the
   * arguments generally changes the result.
   */
  public int combineInts(int a, int b) {
    int x = b ^ a ^ seed;
    int rev = Integer.reverse(x);
    int w = 224494454;
    int y = rev ^ 0xd618376;
    Integer.reverseBytes(seed);
    for (int i = 0; i < 2; i++) {
      w ^= y + y;
    }
    // Four rounds; each compares x - y with w and either subtracts seed * x from y or folds w's
    // byte- and bit-reversed forms into x.
    for (int iter = 0; iter < 4; iter++) {
      if (x - y >= w) {
        y -= seed * x;
      } else {
        x ^= (Integer.reverseBytes(w) ^ w) - (Integer.reverse(w) ^ y);
      }
    }
    int z = w ^ (x + x) * 683;
    int v = y ^ (y ^ a) + (a ^ x);
    // Grouped as rotateLeft(z, 2) ^ x ^ ((z ^ v) - (v + x) * 151).
    return Integer.rotateLeft(z, 2) ^ x ^ (z ^ v) - (v + x) * 151;
  }

  /**
   * Maps up to 32 ints to the same number of outputs; acc and s carry between elements, so each
   * output depends on all earlier inputs, and an element enters only through x * d.
   */
  public int[] transformInts(int[] data) {
    int s = seed;
    int a = Integer.reverse(s);
    int acc = 224494115;
    int b = a ^ 0xd618223;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = data[i];
      // Unsigned shift of b by s & 31; s is reassigned at the end of each step, so the shift
      // varies per element.
      int d = s - (b >>> (s & 31));
      acc = acc - (Integer.reverse(acc) ^ b) - (Integer.rotateRight(b, b & 31) ^ b + d) + x * d;
      // Parsed as d ^ (b + b); b keeps its starting value for the whole loop.
      s = d ^ b + b;
      out[i] = Integer.rotateLeft(acc, 4) ^ s ^ b;
    }
    return out;
  }

  /**
   * One comparison sets how r0 and t start, a single-pass loop decides how acc moves, and the
   * final rotate uses an arithmetic shift of hash by a1 & 31.
   */
  public int shiftInt(int a1) {
    int r0 = seed ^ a1;
    int r1 = Integer.bitCount(r0);
    int acc = 224494066;
    int b = r1 ^ 0xd6181f2;
    int t;
    if (b - 224494066 <= r0) {
      t = b - (seed + r0);
      r0 -= Integer.reverseBytes(224494066) ^ 0xd6181f2;
    } else {
      t = b - Integer.rotateRight(224494066, a1 & 31);
    }
    int iter = 1;
    // iter is 1 at the test, so the body runs once.
    while (iter-- > 0) {
      if (t - r0 <= r0) {
        acc -= (Integer.highestOneBit(r0) ^ acc) - (r0 ^ a1);
      } else {
        acc += acc << (seed & 31) ^ (acc ^ acc);
      }
    }
    int mask = t - (t - seed ^ ((r0 | acc) ^ r0 & 0x33e));
    int hash = r0 + (r0 + acc + (r0 + mask));
    // Grouped as (rotateLeft(acc + (hash >> (a1 & 31)), 5) - mask) ^ hash; the arithmetic shift
    // keeps hash's sign bit.
    return Integer.rotateLeft(acc + (hash >> (a1 & 31)), 5) - mask ^ hash;
  }

  /**
   * Folds up to 32 longs into one long, walking from the last element to the first; null or empty
   * input returns the value built from the starting h and h0.
   */
  public long foldLongs(long[] values) {
    int h = seed;
    int h0 = Integer.reverse(h) ^ 0xd618138;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      int idx = (n - 1 - i);
      long v = values[idx];
      // Xoring v with its upper half shifted down and then narrowing keeps high ^ low of the 64
      // bits as one int.
      int low = (int) (v ^ v >>> 32);
      int diff = h - seed;
      int x1 = diff & 0x1fd ^ (diff | 0xd618138);
      // Three passes; each tests h's top set bit against x1 and either adds a seed-derived amount
      // to h or xors in the constant plus t.
      for (int t = 0; t < 3; t++) {
        if ((Integer.highestOneBit(h) ^ x1) > x1) {
          int s = seed;
          h += (224493880 + s) * 229 + (s ^ 0xd618138);
        } else {
          h ^= 224493880 + t;
        }
      }
      h0 = (low ^ 0xd618138) + x1;
    }
    // Shift and & bind tighter than ^, so this is ((long) int << 32) ^ (224493880 & 0xffffffffL):
    // the upper 32 bits carry the mixed int and the lower 32 bits hold 224493880.
    return (long) (Integer.rotateLeft(224493880, 7) - h0 ^ h) << 32 ^ 224493880 & 0xffffffffL;
  }

  /**
   * Hashes up to the first 64 characters of s with an extra seed, last character first; null
   * hashes like the empty string. A character enters only as ch & 31, a rotation amount, so
   * characters with the same low five bits move the state the same way.
   */
  public int hashStringSeed(String s, int seed2) {
    int s0 = seed2 ^ seed;
    int a0 = Integer.reverseBytes(s0);
    int m0 = 224494464;
    int rolling0 = a0 ^ 0xd618380;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      int idx = (n - 1 - i);
      char ch = str.charAt(idx);
      m0 += ((rolling0 | s0) ^ rolling0 & 0x104) + Integer.rotateLeft(rolling0, rolling0 & 31);
      int q0 = rolling0 ^ (s0 * rolling0 ^ ((s0 | s0) ^ s0 & 0x21f));
      for (int iter = 0; iter < 2; iter++) {
        // Integer.reverse(0) is 0 and Integer.reverse(1) is Integer.MIN_VALUE, so on pass 0 the
        // test is false and q0 is updated, while on pass 1 flipping the sign bit makes the test
        // true exactly when q0 is negative, which replaces m0.
        if ((Integer.reverse(iter) ^ q0) > q0) {
          m0 = (q0 + q0) * 239;
        } else {
          q0 = m0 - q0 - (q0 ^ Integer.highestOneBit(m0));
        }
      }
      int rot = Integer.rotateRight(s0, s0 & 31);
      rolling0 = Integer.rotateLeft(q0, ch & 31) + rot;
    }
    int mm = Integer.rotateLeft(m0, 11);
    // Grouped as (mm + rolling0) ^ s0.
    return mm + rolling0 ^ s0;
  }

  /**
   * Buckets up to 32 ints, last element first, under keys 0 to 12 of a LinkedHashMap, so buckets
   * appear in the order first hit. Stored values are v ^ abVal, and abVal and cdVal carry between
   * elements.
   */
  public Map<Integer, List<Integer>> groupIntsHashed(int[] data) {
    int abVal = Integer.reverseBytes(seed) ^ 0xd6182b1;
    int cdVal = 224494257;
    int n = (data == null ? 0 : Math.min(data.length, 32));
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    int i = 0;
    while (i < n) {
      int idx = n - 1 - i;
      int v = data[idx];
      int cnt0 = 2;
      int prod;
      // Two passes with cnt0 at 2 then 1; the final prod comes from abVal as it stood before its
      // second update.
      do {
        prod = cdVal * abVal - seed * abVal;
        abVal -= (Integer.lowestOneBit(cdVal) ^ abVal) + (cdVal - cnt0);
      } while (--cnt0 > 0);
      int mixed = prod + ((Integer.reverse(prod) ^ prod) + cdVal * abVal);
      // Subtraction binds tighter than &, so t is the low two bits of cdVal - abVal; values 2 and
      // 3 share the last branch.
      int t = cdVal - abVal & 3;
      int pick;
      if (t == 0) {
        pick = Integer.rotateLeft(abVal, seed & 31) + mixed;
      } else if (t == 1) {
        pick = mixed + v;
      } else {
        pick = Integer.reverseBytes(v) ^ abVal ^ mixed >>> (v & 31);
      }
      int tmp = cdVal ^ seed * cdVal;
      int h = pick ^ (abVal + pick) * 331 - ((tmp | pick) ^ tmp & 0xbb);
      cdVal = Integer.rotateLeft(h, v & 31) - (tmp >> (tmp & 31));
      // Clearing the sign bit before % 13 keeps the bucket in 0..12; + binds before ^, so this is
      // h ^ (rotateLeft(cdVal, 22) + abVal).
      int bucket = ((h ^ Integer.rotateLeft(cdVal, 22) + abVal) & 0x7fffffff) % 13;
      groups.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ abVal);
      i++;
    }
    return groups;
  }

  /**
   * Mixes up to the first 64 characters of input, in order, with base and seed into one int; null
   * mixes like the empty string.
   */
  public int mixString(String input, int base) {
    int acc = base ^ seed;
    int rev = Integer.reverse(acc);
    int diff = 224494557;
    int prod = rev ^ 0xd6183dd;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    for (int idx = 0; idx < len; idx++) {
      char ch = text.charAt(idx);
      int s = seed;
      int mixed = acc + (prod + prod ^ prod - s);
      // mixed * mixed wraps on overflow and can be negative, so this is not a magnitude test; ch
      // lies in 0..65535.
      if (mixed * mixed > ch) {
        prod += (Integer.highestOneBit(diff) ^ prod) + ((mixed + (mixed + ch) * 301 | diff) ^ diff & 0x1e7);
      } else {
        diff += mixed - s - (mixed ^ Integer.bitCount(mixed));
      }
      acc = (diff + prod) * 311;
      diff -= (ch ^ acc) - (prod >> (prod & 31));
    }
    // Grouped as (rotateLeft(diff, 29) + prod) ^ acc.
    return Integer.rotateLeft(diff, 29) + prod ^ acc;
  }

  /**
   * Keeps a running long total, one entry per input up to 32; each step subtracts a 64-bit word
   * built from the mixed state, and out[i] holds the total after element i.
   */
  public long[] prefixSumsLong(int[] values) {
    int base = seed;
    int rev = Integer.reverse(base);
    int state = 224493759;
    int mask = rev ^ 0xd6180bf;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] outLong = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int val = values[i];
      // Three passes, each rotating mask left by state & 31 and taking state from mask rotated
      // right by that same amount.
      for (int k = 0; k < 3; k++) {
        int sh = state & 31;
        mask -= Integer.rotateLeft(mask, sh) - (state ^ seed);
        state = Integer.rotateRight(mask, sh);
      }
      int t = mask ^ Integer.rotateLeft(state, state & 31) + (mask - state);
      mask = t ^ (base + state) * 979 - (base ^ t);
      // state - state is zero, so base is 0 from the second element on.
      base = state - state;
      // Parsed as sum -= ((long) int << 32) ^ (state & 0xffffffffL): the upper half comes from the
      // mixed int and the lower half is state read as unsigned. The long subtraction wraps on
      // overflow.
      sum -= (long) (Integer.rotateLeft(state, 2) - mask ^ base) << 32 ^ state & 0xffffffffL;
      outLong[i] = sum;
    }
    return outLong;
  }

  /**
   * Keyed counting like countTokens with a different state walk: the key is the trimmed token
   * (null as empty) plus a hex suffix 0..1f, and counts accumulate per distinct key in
   * first-insertion order.
   */
  public Map<String, Integer> countTokensKeyed(String[] tokens) {
    int t = seed;
    int pc = Integer.bitCount(t);
    int mul = 224494556;
    int acc = pc ^ 0xd6183dc;
    int x = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < x; i++) {
      String tok = tokens[i];
      int hash = (tok == null) ? 0 : tok.hashCode();
      acc *= mul;
      // Clearing t's highest set bit and keeping the low two bits picks the branch: 0 adjusts acc
      // from t and mul, 1 folds the token hash into t, and 2 or 3 rebuild acc from t and the hash.
      int selector = (Integer.highestOneBit(t) ^ t) & 3;
      if (selector != 0) {
        if (selector != 1) {
          acc = Integer.rotateLeft(t, seed & 31) + (hash + mul) * 461;
        } else {
          t += hash ^ acc;
        }
      } else {
        acc -= t + mul - mul * mul;
      }
      int mix = mul ^ (Integer.lowestOneBit(seed) ^ mul);
      int s = seed;
      mul = (mix >>> (s & 31)) + (s + t);
      t ^= Integer.rotateRight(mul, mul & 31) + (acc + t) * 871;
      String baseKey = tok == null ? "" : tok.trim();
      String key = baseKey + Integer.toHexString((Integer.rotateLeft(mul, 4) ^ t ^ acc) & 31);
      Integer cur = map.get(key);
      map.put(key, (cur == null) ? 1 : (cur + 1));
    }
    return map;
  }

  /**
   * Mixes up to 64 characters of s, last to first, with salt and seed into one int; null mixes
   * like the empty string.
   */
  public int mixStringRounds(String s, int salt) {
    int acc = salt ^ seed;
    int rb = Integer.reverseBytes(acc);
    int x = 224493991;
    int r = rb ^ 0xd6181a7;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int k = 0; k < n; k++) {
      char ch = str.charAt(n - 1 - k);
      int cur = seed;
      int sh = (x << (cur & 31)) - ((x | acc) ^ x & 0x36b);
      int mixed = sh ^ (x << (sh & 31)) - (acc ^ sh);
      int rot = ch & 31;
      r = mixed + (((cur | mixed) ^ mixed & 0x2c8) - (x - ch)) - (x - x + Integer.rotateLeft(x, rot));
      // Shifting left by a nonzero amount gives an even number and 15 is odd, so the else branch
      // runs only when r & 31 is 0 and acc is exactly 15.
      if (acc << (r & 31) != 15) {
        x -= Integer.rotateRight(r, rot);
        r += x ^ x;
      } else {
        x -= (r >> (seed & 31)) - (ch + r) * 593;
      }
      for (int t = 0; t < 4; t++) {
        // For t = 0 the test is true; for t from 1 to 3 it is false only when r - t wraps below
        // Integer.MIN_VALUE, so r must lie within t of that minimum for the else branch.
        if (r - t <= r) {
          acc += x ^ x;
        } else {
          r -= Integer.rotateLeft(x, t & 31) - (x - acc);
        }
      }
    }
    // Grouped as (rotateLeft(x, 16) - r) ^ acc.
    return Integer.rotateLeft(x, 16) - r ^ acc;
  }

  /**
   * Buckets up to 32 ints, last element first, under keys 0 to 3 in first-hit order; each stored
   * value is val ^ mix.
   */
  public Map<Integer, List<Integer>> groupIntsRotated(int[] data) {
    int base = seed;
    int rb = Integer.reverseBytes(base);
    int acc = 224494331;
    int mix = rb ^ 0xd6182fb;
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int idx = 0; idx < len; idx++) {
      int key = (len - 1 - idx);
      int val = data[key];
      int sh = base & 31;
      acc = (acc >> sh) + (seed + mix) * 645 + ((mix + base) * 943 - Integer.rotateRight(mix, sh));
      // Two bits of the rotated acc: 0 sets acc to zero, since base ^ base is 0; 1 leaves state as
      // is; 2 or 3 fold base's bit count and acc into base.
      int bits = Integer.rotateRight(acc, seed & 31) & 3;
      if (bits != 0) {
        if (bits != 1) {
          base += (Integer.bitCount(base) ^ base) + (base ^ acc);
        }
      } else {
        acc = base ^ base;
      }
      mix = Integer.rotateLeft(base, val & 31) + base * acc;
      // The sign bit is cleared before % 4, keeping the key in 0..3; - binds before ^ here.
      int hash = ((Integer.rotateLeft(acc, 30) - mix ^ base) & 0x7fffffff) % 4;
      buckets.computeIfAbsent(hash, k -> new ArrayList<>()).add(val ^ mix);
    }
    return buckets;
  }

  /**
   * Emits one character per input character, up to 64, each in the range 32 to 95 (space through
   * underscore), from state that takes in the current character; null encodes like the empty
   * string.
   */
  public String encodeChars(String input) {
    int acc = seed;
    int pc = Integer.bitCount(acc);
    int xorMask = 224494106;
    int flag = pc ^ 0xd61821a;
    String text = input == null ? "" : input;
    int x = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < x; i++) {
      char ch = text.charAt(i);
      int word = acc - (seed ^ xorMask);
      int y = xorMask - (flag ^ word) - (Integer.bitCount(flag) ^ flag ^ (flag ^ ch));
      int k = word ^ (Integer.highestOneBit(ch) ^ y);
      // seed + y equals y only when seed is zero, since adding a nonzero int modulo 2^32 always
      // changes y, so the rotate branch runs only for a zero seed.
      if (seed + y != y) {
        flag = (flag + y) * 809 ^ y * k;
      } else {
        k = Integer.rotateRight(k, 1);
      }
      xorMask = (y - flag <= ch)
        ? Integer.rotateLeft(y, Integer.rotateRight(flag, seed & 31) + (k + flag) * 629 & 31)
        : Integer.rotateRight(y, y & 31) ^ (flag ^ flag) ^ y;
      acc = flag >> (ch & 31);
      // & 63 gives 0..63 and + 32 moves it to 32..95; for example 10 becomes 42, the character
      // '*'.
      sb.append((char) (((Integer.rotateLeft(xorMask, 15) - flag ^ acc) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Counts trimmed tokens (null as empty) under keys that add a hex suffix 0..1f from state driven
   * by seed and position; counts accumulate per distinct key in first-insertion order.
   */
  public Map<String, Integer> countTokensRotated(String[] tokens) {
    int base = seed;
    int rev = Integer.reverse(base);
    int x = 224494223;
    int mix = rev ^ 0xd61828f;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String tok = tokens[i];
      if (tok != null) {
        tok.hashCode();
      }
      x += x + base;
      int tmp = base + (x + x ^ ((base | mix) ^ base & 0x315));
      mix -= tmp >> (tmp & 31) ^ mix + mix;
      int spin = 4;
      // Four passes, each recomputing tmp from mix and x and xoring a blend of them back into x;
      // the shift amount comes from tmp before it is reassigned.
      while (spin-- > 0) {
        int sh = tmp & 31;
        tmp = (mix >> sh) - Integer.rotateRight(x, sh);
        x ^= mix - x ^ (tmp + x) * 19;
      }
      base = tmp + (x >>> (tmp & 31)) ^ ((x + mix) * 207 ^ (Integer.highestOneBit(mix) ^ mix));
      String baseKey = tok == null ? "" : tok.trim();
      String key = baseKey + Integer.toHexString((Integer.rotateLeft(x, 17) ^ base ^ mix) & 31);
      Integer cur = map.get(key);
      map.put(key, cur == null ? 1 : cur + 1);
    }
    return map;
  }

  /**
   * Copies map into a new LinkedHashMap in the input's iteration order, renaming each key to
   * prefix + key + a hex suffix from running state and storing each value in its String.valueOf
   * form. A null map yields an empty map and a null prefix counts as empty.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int h = seed;
    int rev = Integer.reverse(h);
    int s = 224494205;
    int y = rev ^ 0xd61827d;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into "null", so that key is renamed like any other.
      String k0 = String.valueOf(e.getKey());
      int q = k0.hashCode();
      // Two bits of (s | y) ^ s & 0x287 choose the update: 2 and 3 change h, 1 folds the key's
      // hash into y, and 0 adds h squared to y.
      int sw = ((s | y) ^ s & 0x287) & 3;
      if (sw != 0) {
        if (sw != 1) {
          h ^= y - h - (y + s);
        } else {
          y = y & 0x1b6 ^ (q | y) ^ y >>> (y & 31);
        }
      } else {
        y += h * h;
      }
      int acc = y + (h - h);
      int cur = seed;
      int tmp = (s | cur) ^ s & 0x2a9;
      y = (acc & 0x91 ^ (acc | acc)) + Integer.rotateLeft(s, cur & 31);
      h = tmp - (Integer.rotateLeft(tmp, s & 31) ^ (Integer.lowestOneBit(y) ^ tmp));
      s = (y ^ h) + (seed + y) * 445;
      // The suffix is the full hex form of an int, 1 to 8 digits with no padding; if two renamed
      // keys come out equal, the later put replaces the earlier entry.
      String key = prefix + k0 + Integer.toHexString(Integer.rotateLeft(s, 19) ^ h ^ y);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 32 longs, in order, into one long; each element enters as the xor of its high and
   * low halves.
   */
  public long mixLongs(long[] values) {
    int s = seed;
    int t = Integer.reverse(s);
    int u = 224494000;
    int w = t ^ 0xd6181b0;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long vv = values[i];
      int v = (int) (vv ^ vv >>> 32);
      int mR = u ^ (u - v ^ ((seed | w) ^ w & 0x2c3));
      int lim = 1;
      // lim is 1 at the test, so there is one pass; w * w wraps, and the test compares the wrapped
      // square with 31.
      while (lim-- > 0) {
        int sq = w * w;
        if (sq > 31) {
          mR -= sq;
        } else {
          w += w << (w & 31);
        }
      }
      s = s + mR ^ Integer.rotateRight(mR, v & 31);
      int cur = seed;
      u = mR + ((s >>> (cur & 31)) - cur * s);
    }
    // The upper 32 bits hold the mixed int and the lower 32 bits hold u read as unsigned, since <<
    // and & bind tighter than ^.
    return (long) (Integer.rotateLeft(u, 17) - w ^ s) << 32 ^ u & 0xffffffffL;
  }

  /**
   * Maps up to 32 ints to as many outputs; b, u and d carry between elements.
   */
  public int[] mixInts(int[] data) {
    int b = seed;
    int c = Integer.reverseBytes(b);
    int u = 224494084;
    int d = c ^ 0xd618204;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int step = 4;
      // Four passes, each rotating b by v & 31, so the element's low five bits drive this stage.
      while (step-- > 0) {
        int t = u - (Integer.rotateLeft(b, v & 31) - (d ^ d));
        u = t + (((b | d) ^ b & 0x388) + d * t);
      }
      int mix1 = seed + u;
      int mix2 = u - u * d;
      for (int j = 0; j < 3; j++) {
        // Three passes; mix2 * d wraps, so the comparison uses wrapped products.
        if (mix2 * d <= mix1) { d += d ^ d; } else { mix2 = Integer.rotateLeft(mix2, d & 31); }
      }
      u = mix2 - (((v | mix1) ^ mix1 & 0x24f) + Integer.rotateLeft(mix2, seed & 31));
      d = (d + mix1) * 807;
      b = mix1 - d;
      out[i] = Integer.rotateLeft(u, 24) - d ^ b;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters of s into consecutive pieces: joining the list gives back that
   * prefix, no piece is empty, and null or empty input gives an empty list. The state that places
   * the cuts never reads the characters, so cut positions depend only on the seed and the
   * position.
   */
  public List<String> splitString(String s) {
    int v = seed;
    int t = Integer.reverse(v);
    int w = 224494119;
    int u = t ^ 0xd618227;
    String txt = (s == null) ? "" : s;
    int L = Math.min(txt.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char ch = txt.charAt(i);
      int spin = 4;
      while (spin-- > 0) {
        w = w + (Integer.rotateRight(w, seed & 31) + (v >> (v & 31))) + Integer.rotateRight(u, spin & 31);
      }
      int x = v + (w + v);
      for (int k = 0; k < 2; k++) {
        if ((Integer.lowestOneBit(u) ^ x) < w) {
          int y = w | x;
          w += (w & 0x2e6 ^ y) + (y ^ w & 0x252);
        } else {
          w = Integer.rotateLeft(u, k & 31) - ((w | u) ^ u & 0x1f5);
        }
      }
      v = x * w;
      u -= Integer.lowestOneBit(v) ^ u;
      cur.append(ch);
      // Tests bit 2 of (rotateLeft(w, 30) + u) ^ v; when it is clear the current piece is closed
      // and a new builder started.
      if (((Integer.rotateLeft(w, 30) + u ^ v) & 4) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Adds the trailing piece when the last character did not close one.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Emits one character per input character, up to 64, each between 32 and 95; null yields an
   * empty string.
   */
  public String scrambleString(String input) {
    int acc = seed;
    int tmp = Integer.reverse(acc);
    int x = 224494314;
    int flag = tmp ^ 0xd6182ea;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int idx = (n - 1 - i);
      s.charAt(idx);
      int[] vals = new int[4];
      int y = flag ^ (Integer.highestOneBit(acc) ^ x) ^ acc;
      flag = y + (Integer.reverseBytes(seed) ^ y);
      int z = flag & 31;
      vals[0] = Integer.rotateRight(flag, z);
      vals[1] = Integer.bitCount(flag) ^ acc;
      vals[2] = x >>> z;
      vals[3] = seed ^ x;
      // Four passes xor acc - vals[loop] into x, with vals built from flag, acc and x before the
      // loop.
      for (int loop = 0; loop < 4; loop++) {
        x ^= acc - vals[loop];
      }
      int twice = x + x;
      // Equals x * 1884 with int wraparound, since twice + twice * 941 is 942 * 2x.
      x = twice + twice * 941;
      out.append((char) (((Integer.rotateLeft(x, 20) - flag ^ acc) & 63) + 32));
    }
    return out.toString();
  }

  /**
   * Keeps a running long per input, up to 32, subtracting each step a long whose upper half is a
   * mixed int and lower half is c read as unsigned; s takes c's value after each element.
   */
  public long[] prefixLongs(int[] data) {
    int pc = Integer.bitCount(seed);
    int s = 224493913;
    int a = pc ^ 0xd618159;
    int m = (data == null) ? 0 : Math.min(data.length, 32);
    long[] out = new long[m];
    long acc = 0L;
    for (int i = 0; i < m; i++) {
      // data[i] enters only here, as a shift amount data[i] & 31 applied to s.
      int b = (s + a) * 481 + (s >> (data[i] & 31));
      int k = 3;
      // Three passes with k = 2, 1, 0; b ^ k is compared with s.
      while (k-- > 0) {
        if ((b ^ k) != s) {
          b -= (Integer.reverseBytes(s) ^ s) + (a - seed);
        } else {
          a -= a * a ^ (Integer.lowestOneBit(s) ^ b);
        }
      }
      a ^= b * s;
      int c = (seed | a) ^ a & 0x22d;
      acc -= (long) (s + a + a ^ Integer.rotateLeft(c, 28) ^ a) << 32 ^ c & 0xffffffffL;
      out[i] = acc;
      s = c;
    }
    return out;
  }

  /**
   * One output byte per input byte, up to 32; salt and mix0 carry between bytes, and k only sets
   * the starting salt.
   */
  public byte[] scrambleBytesKeyed(byte[] data, int k) {
    int salt = k ^ seed;
    int mix0 = 0xd618262 ^ Integer.bitCount(salt);
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int iterCount = 3;
      int c;
      // Three passes; mix0 does not change inside, so each pass computes the same c, which is then
      // used below.
      do {
        c = mix0 >> (seed & 31);
        salt ^= (mix0 | c) ^ mix0 & 0x373;
      } while (--iterCount > 0);
      mix0 ^= mix0 << (mix0 & 31);
      int pick = salt + (Integer.lowestOneBit(mix0) ^ mix0);
      int rotated = Integer.rotateLeft(mix0, b & 31);
      int zero = c - c;
      int mixD = pick ^ (rotated ^ zero);
      // Runs only when mix0 exceeds the byte by exactly 6; b is sign-extended, so a byte of -1
      // needs mix0 to be 5.
      if (mix0 - b == 6) {
        mix0 = (seed | c) ^ c & 0x212;
        salt = mixD - ((mixD | mixD) ^ mixD & 0x1ad ^ zero);
      } else {
        salt = mixD + (Integer.highestOneBit(seed) ^ c);
      }
      out[i] = (byte) (Integer.rotateLeft(c, 1) + mix0 ^ salt);
    }
    return out;
  }

  /**
   * Keyed counting like the other token counters: the trimmed token (null as empty) plus a hex
   * suffix 0..1f, with counts per distinct key in first-insertion order; here the token's hashCode
   * feeds acc, which shapes the current suffix and the next token's state.
   */
  public Map<String, Integer> countTokensSpaced(String[] tokens) {
    int acc = seed;
    int pc = Integer.bitCount(acc);
    int mul = 224494387;
    int seed0 = pc ^ 0xd618333;
    int x = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < x; i++) {
      String tok = tokens[i];
      int hash = (tok == null) ? 0 : tok.hashCode();
      int tmp1 = mul | acc;
      seed0 -= (mul & 0x30f ^ tmp1) + (Integer.reverseBytes(mul) ^ acc);
      mul -= (acc & 0x1e ^ tmp1) + (seed0 + seed0) * 303;
      int tmp3 = seed0 * seed0 + (Integer.highestOneBit(mul) ^ mul);
      int loop = 2;
      // Two passes with loop at 2 then 1; seed0 grows by seed0 ^ loop on each.
      do {
        mul += (seed + mul) * 997;
        seed0 += seed0 ^ loop;
      } while (--loop > 0);
      acc = tmp3 ^ (Integer.reverseBytes(hash) ^ seed0 ^ tmp3 - tmp3);
      String base = (tok == null) ? "" : tok.trim();
      String tail = Integer.toHexString((Integer.rotateLeft(mul, 16) + seed0 ^ acc) & 31);
      String key = base + tail;
      Integer cur = map.get(key);
      map.put(key, (cur == null) ? 1 : (cur + 1));
    }
    return map;
  }

  /**
   * Folds up to 32 longs, in order, into one long; a, b and t carry between elements, and each
   * element enters through mix, the xor of its two halves.
   */
  public long mixLongsAlt(long[] values) {
    int a = seed;
    int rb = Integer.reverseBytes(a);
    int b = 224493939;
    int t = rb ^ 0xd618173;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int mix = (int) (v ^ v >>> 32);
      for (int j = 0; j < 2; j++) {
        t -= Integer.bitCount(b) ^ t;
        a ^= Integer.rotateRight(t, a & 31);
      }
      a += b - t;
      t = b - mix + (b ^ Integer.lowestOneBit(b));
      b = t ^ a;
      int sh = mix & 31;
      Integer.rotateRight(a, sh);
      Integer.rotateLeft(a, sh);
      for (int k = 0; k < 3; k++) {
        t ^= (Integer.lowestOneBit(seed) ^ b) - (b - seed);
      }
    }
    // Upper half is the mixed int and lower half is b read as unsigned.
    return (long) (Integer.rotateLeft(b, 1) + t ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * One branch, chosen by whether u - base equals base, sets u, t and base; then two multiplies
   * and a rotate by 22 give the result.
   */
  public int mixIntAlt(int x1) {
    int base = seed ^ x1;
    int rev = Integer.reverse(base);
    int t = 224493656;
    int u = rev ^ 0xd618058;
    if (u - base == base) {
      u += base;
      t = 224493656 + (Integer.reverseBytes(base) ^ 0xd618058);
    } else {
      base ^= u - x1;
    }
    int s = t + (t - u);
    int theta = u * u ^ s - s * u;
    // Since base - base is zero, the rotated operand is theta - 1114 * theta, that is -1113 *
    // theta; the result is (rotateLeft(that, 22) + u) ^ base.
    return Integer.rotateLeft(theta - (base - base + (theta + theta) * 557), 22) + u ^ base;
  }

  /**
   * Counts trimmed tokens under keys with a hex suffix 0..1f derived from base, t and u, which
   * evolve per position; counts accumulate per distinct key in first-insertion order, and a null
   * token counts under the bare suffix.
   */
  public Map<String, Integer> countTokensBlend(String[] tokens) {
    int base = seed;
    int rev = Integer.reverse(base);
    int t = 224493980;
    int u = rev ^ 0xd61819c;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String tok = tokens[i];
      if (tok != null) {
        tok.hashCode();
      }
      u ^= t - base;
      // Four passes, each rotating u by the low five bits of a freshly computed x and subtracting
      // that from x to form the new base.
      for (int k = 0; k < 4; k++) {
        int x = base + (base + u) * 501;
        base = x - Integer.rotateLeft(u, x & 31);
      }
      t = (t & 0x334 ^ (t | t)) + (base + base);
      base = u - base;
      String baseKey = (tok == null) ? "" : tok.trim();
      String key = baseKey + Integer.toHexString((Integer.rotateLeft(t, 11) ^ base ^ u) & 31);
      Integer cur = map.get(key);
      map.put(key, (cur == null) ? 1 : (cur + 1));
    }
    return map;
  }

  /**
   * Adds one mixed long per input to a running total, up to 32 elements, recording the total after
   * each; the long sum wraps on overflow.
   */
  public long[] accumulateLongs(int[] data) {
    int s = seed;
    int t = Integer.reverse(s);
    int w = 224493607;
    int u = t ^ 0xd618027;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int v = data[idx];
      int a = w ^ w * s + (seed + w) * 299;
      // The else branch needs a >>> (v & 31) to equal exactly 15; otherwise u is rebuilt from s
      // and a.
      if (a >>> (v & 31) != 15) {
        int b = u ^ Integer.rotateRight(s, s & 31);
        u = b ^ (Integer.reverse(s) ^ s) - ((b | a) ^ b & 0x31c);
      } else {
        s += Integer.reverse(v) ^ s;
      }
      int iters = 4;
      while (iters-- > 0) {
        s += Integer.reverseBytes(s) ^ u;
        a ^= Integer.reverse(seed);
      }
      int c = u + (a >> (s & 31) ^ s - u);
      w = a + ((Integer.bitCount(a) ^ s) - ((v | s) ^ s & 0x1e4));
      u = c - (c + c);
      // Upper half from the mixed int, lower half w read as unsigned.
      acc += (long) (Integer.rotateLeft(w, 17) ^ s ^ u) << 32 ^ w & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Buckets up to 32 ints, in order, under keys 0, 1 and 2 of a TreeMap, storing v ^ q; s and u
   * carry between elements.
   */
  public Map<Integer, List<Integer>> groupIntsMod3(int[] data) {
    int s = seed;
    Integer.reverseBytes(s);
    int n = (data == null ? 0 : Math.min(data.length, 32));
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    int u = 224493921;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = u + s ^ u >> (seed & 31);
      int q = t + (s * s - (t << (t & 31)));
      s ^= q * v + Integer.rotateRight(s, v & 31);
      t = u - ((u | q) ^ u & 0x45);
      Integer.lowestOneBit(s);
      for (int iter = 0; iter < 3; iter++) {
        s -= q >> (t & 31);
      }
      for (int iter2 = 4; iter2 > 0; iter2--) {
        // Four passes; the test compares q with t's top set bit flipped into it, choosing either
        // an xor with a multiple of t or subtracting an unsigned shift of t from s.
        s = (Integer.highestOneBit(t) ^ q) > q ? s ^ (t + t) * 405 : s - (t >>> (t & 31));
      }
      u = t - (Integer.bitCount(s) ^ s);
      int acc = Integer.rotateLeft(u, 1) ^ s ^ q;
      // Clearing the sign bit before % 3 keeps the key in 0..2; for acc = -1 this gives 0x7fffffff
      // % 3, which is 1.
      int bucket = (acc & 0x7fffffff) % 3;
      List<Integer> list = groups.get(bucket);
      if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
      list.add(v ^ q);
    }
    return groups;
  }

  /**
   * One output byte per input byte, up to 32; sword, minor and flag carry between bytes, and k
   * only sets sword's start.
   */
  public byte[] scrambleBytesAlt(byte[] data, int k) {
    int sword = k ^ seed;
    int rev = Integer.reverse(sword);
    int minor = 224494562;
    int flag = rev ^ 0xd6183e2;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int[] vals = new int[4];
      // data[i] is sign-extended before the |, so a negative byte sets bits 7 through 31 of sword.
      sword = sword & 0x192 ^ (data[i] | sword);
      int z = minor + (sword + sword) * 613;
      flag += seed + z;
      minor = z + flag * z;
      vals[0] = (flag | flag) ^ flag & 0x13f;
      vals[1] = Integer.rotateLeft(sword, flag & 31);
      vals[2] = (minor + flag) * 935;
      vals[3] = minor ^ sword;
      // Four passes, each shifting flag right unsigned by the low five bits of one vals entry; +
      // binds before ^, so it is (flag + minor) ^ (flag >>> ...).
      for (int j = 0; j < 4; j++) {
        flag = flag + minor ^ flag >>> (vals[j] & 31);
      }
      // Grouped as (rotateLeft(minor, 3) + flag) ^ sword; the cast keeps the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(minor, 3) + flag ^ sword);
    }
    return out;
  }
}
