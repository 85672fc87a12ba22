/*
 * Bit-mixing routines on one class turn ints, arrays, strings, matrices and maps into mixed ints,
 * longs, arrays, lists and maps using wrapping 32-bit rotate, xor, add and multiply rounds. Each
 * method seeds its local state from the public seed field, folds in its inputs, and derives its
 * result from the final state. Null inputs are treated as empty, and most methods cap the work:
 * arrays and key lists at 32 elements, strings at 64 characters, matrices at 16 by 16, and
 * generated sequences at 64 entries. Methods returning a single long pack one mixed int into the
 * high half and the accumulator into the low half.
 */
package app.hash11;

import hashing12.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {
  /**
   * Shared starting state for every method; changing it changes every result, and no method
   * assigns it.
   */
  public int seed = 760731;
  /**
   * Set once by the constructor; scrambleBytes has its own int parameter of the same name, which
   * hides this field inside that method.
   */
  public final long salt;

  public MixHasher2() {
    salt = 788754649L;
  }

/**
 * Xors both inputs with seed, then runs two conditional rounds that update either acc or t,
 * depending on a signed comparison that can wrap.
 */
public int mixPair(int a, int b) {
  int r = a ^ b ^ seed;
  int t = Integer.bitCount(r) ^ 0x2f0374b6;
  // Precedence groups the tail as r ^ (788755638 - r) ^ 0x2f0374b6, because subtraction binds
  // tighter than xor.
  int acc = Integer.rotateRight(t, seed & 31) + (r ^ 788755638 - r ^ 0x2f0374b6);
  int k = 2;
  do {
    // The right side reduces to the rotation alone, since acc ^ acc is zero, so this sets acc to
    // acc ^ rotateRight(acc, seed & 31).
    if (t + t >= acc)
      acc ^= acc ^ acc ^ Integer.rotateRight(acc, seed & 31);
    else
      t += (Integer.lowestOneBit(t) ^ acc) + (788755638 + t);
  } while (--k > 0);
  Integer.rotateLeft(acc, acc & 31);
  Integer.highestOneBit(acc);
  // After this loop acc holds seed * 788755638 with wraparound, whatever the rounds above
  // produced, so the inputs reach the result only through t.
  for (int i = 0; i < 4; i++)
    acc = seed * 788755638;
  return Integer.rotateLeft(Integer.rotateRight(acc, t & 31), 9) ^ acc ^ t;
}

/**
 * Walks at most the first 32 longs from last to first, folding each into one int by xoring its two
 * halves; only the low five bits of that fold, used as a shift amount, affect the state.
 */
public long hashLongs(long[] v) {
  int r = seed;
  int acc = Integer.reverseBytes(r) ^ 0x2f0373bd;
  int n = v == null ? 0 : Math.min(v.length, 32);
  for (int i = 0; i < n; i++) {
    long u = v[n - 1 - i];
    int lo = (int) (u ^ u >>> 32);
    Integer.rotateLeft(r, 29);
    for (int j = 0; j < 4; j++)
      acc += Integer.rotateRight(acc, r & 31) + (acc - 788755389);
    int t = acc + (r >>> (r & 31));
    // An unsigned right shift, so r is non-negative after the first element and never grows in
    // unsigned value.
    r >>>= lo & 31;
    acc = t + (788755389 - r + r * r) + (788755389 << (seed & 31));
  }
  // The high half is (rotateLeft(788755389, 29) - acc) ^ r. Masking acc with 0xFFFFFFFF keeps a
  // negative acc from sign-extending over that high half.
  return (long) (Integer.rotateLeft(788755389, 29) - acc ^ r) << 32 ^ acc & 4294967295L;
}

/**
 * Runs three coupled rounds on u and t, then a chain of four dependent values a to d, each built
 * from the previous ones.
 */
public int mixInts(int x, int y) {
  int r = x ^ y ^ seed;
  int reversed = Integer.reverseBytes(r);
  int u = 788755276;
  int t = reversed ^ 0x2f03734c;
  int k = 3;
  while (k-- > 0) {
    u ^= (seed + r) * 59 ^ (t + t) * 611;
    // u ^ u is zero, so this step xors t with -(r + t) * 47.
    t ^= (u ^ u) - (r + t) * 47;
  }
  int a = u - (t ^ u);
  int b = r + (Integer.highestOneBit(a) ^ t);
  int c = b + (Integer.lowestOneBit(b) ^ a);
  int d = a + ((c + a) * 209 ^ ((seed | c) ^ c & 0x24c));
  return c ^ Integer.rotateLeft(d ^ ((c + d) * 569 ^ ((t | d) ^ t & 0x73)), 11) ^ t;
}

/**
 * Reads at most 16 rows and 16 columns, skips null rows, and handles jagged rows by capping each
 * row on its own length; each row is read from its last capped element back to its first.
 */
public long hashMatrix(int[][] m) {
  int r = seed;
  int bits = Integer.bitCount(r);
  int acc = 788755425;
  int t = bits ^ 0x2f0373e1;
  int n = m == null ? 0 : Math.min(m.length, 16);
  for (int i = 0; i < n; i++) {
    int[] row = m[i];
    if (row == null) continue;
    int cols = Math.min(row.length, 16);
    for (int j = 0; j < cols; j++) {
      int e = m[i][cols - 1 - j];
      // Reduces to t ^ (r * t), since t - t adds nothing.
      int u = t ^ r * t + (t - t);
      int k = 3;
      // Cases 2 and 3 both reach the default, which multiplies u by acc.
      switch ((r + acc) & 3) {
        case 0:
          acc = (u << (acc & 31)) + (Integer.highestOneBit(e) ^ r);
          break;
        case 1:
          u = Integer.rotateLeft(u, seed & 31);
          break;
        default:
          u *= acc;
      }
      // Parsed as (u | r) ^ (r & 0x244) ^ (r + r) for the subtracted term.
      acc = acc + ((e + r) * 877 + (r - u)) - ((u | r) ^ r & 0x244 ^ r + r);
      int w;
      // Three passes; w is recomputed from the same seed and acc each time, so only r changes
      // between passes, being scaled three times.
      do {
        w = Integer.reverseBytes(seed) ^ acc ^ seed + acc;
        r ^= (r + r) * 939;
      } while (--k > 0);
      // Wrapping arithmetic makes w - (w - acc) exactly acc, so t takes acc's value.
      t = w - (w - acc);
    }
  }
  return (long) (Integer.rotateLeft(acc, 28) - t ^ r) << 32 ^ acc & 4294967295L;
}

/**
 * Processes at most 32 longs in forward order; a four-entry shift table built from each element
 * feeds four subtraction rounds on t.
 */
public long foldLongs(long[] v) {
  int r = seed;
  int reversed = Integer.reverse(r);
  int acc = 788754665;
  int t = reversed ^ 0x2f0370e9;
  int n = v == null ? 0 : Math.min(v.length, 32);
  for (int i = 0; i < n; i++) {
    int[] shifts = new int[4];
    long u = v[i];
    int lo = (int) (u ^ u >>> 32);
    t -= (seed + r) * 389;
    // Each table entry is later masked to five bits, so only its low bits matter as a shift count
    // for r.
    shifts[0] = t >>> (r & 31);
    shifts[1] = acc - t;
    shifts[2] = acc ^ t;
    shifts[3] = Integer.rotateLeft(acc, lo & 31);
    for (int j = 0; j < 4; j++)
      t -= r - acc + (r << (shifts[j] & 31));
    int w = r + (acc - seed ^ (acc ^ t));
    acc = Integer.rotateLeft(acc, seed & 31) + (t + t) * 63;
    // The first pass sets acc to -t, and later passes keep it there because t does not change
    // inside this loop.
    for (int k = 0; k < 3; k++) {
      acc -= acc + t;
      w -= Integer.rotateLeft(w, seed & 31);
    }
    // The two w terms cancel, so r becomes Integer.highestOneBit(lo): zero when lo is zero,
    // otherwise a single bit.
    r = w ^ (Integer.highestOneBit(lo) ^ w);
  }
  return (long) (Integer.rotateLeft(acc, 13) + t ^ r) << 32 ^ acc & 4294967295L;
}

/**
 * Spreads up to 64 characters over 15 counters; each character adds 1 to 4 to one counter, so the
 * counters sum to between n and 4n.
 */
public int[] charBuckets(String s) {
  int r = seed;
  int bits = Integer.bitCount(r);
  int acc = 788755150;
  int t = bits ^ 0x2f0372ce;
  if (s == null) s = "";
  int n = Math.min(s.length(), 64);
  int[] buckets = new int[15];
  for (int i = 0; i < n; i++) {
    char c = s.charAt(i);
    acc -= r * r ^ (acc + seed) * 911;
    // The character contributes only its count of set bits, so characters with the same count at
    // the same position mix identically.
    int u = r + (Integer.bitCount(c) ^ acc ^ (t ^ seed));
    for (int j = 0; j < 4; j++)
      u ^= (u + acc) * 495 != acc ? Integer.rotateRight(t, t & 31) : t ^ t ^ t - acc;
    t ^= u * acc;
    r = acc >>> (acc & 31);
    // Clearing the sign bit before % 15 keeps the index in 0..14; for example a mixed value of -7
    // becomes 2147483641 and lands in counter 1.
    buckets[((Integer.rotateLeft(acc, 6) + t ^ r) & 2147483647) % 15] += (t & 3) + 1;
  }
  return buckets;
}

/**
 * Returns one long per input element (up to 32), each the running total after subtracting that
 * step's packed value; the total wraps on overflow.
 */
public long[] accumulateLongs(int[] v) {
  int r = seed;
  int bits = Integer.bitCount(r);
  int acc = 788755593;
  int t = bits ^ 0x2f037489;
  int n = v == null ? 0 : Math.min(v.length, 32);
  long[] out = new long[n];
  long sum = 0L;
  for (int i = 0; i < n; i++) {
    int x = r ^ Integer.reverseBytes(v[i]);
    t -= Integer.rotateRight(t, x & 31) ^ (acc ^ t);
    int u = x - t * t;
    // Both passes assign the same value, so acc ends as u + u.
    for (int j = 0; j < 2; j++)
      acc = u + u;
    r = u + u * acc;
    sum -= (long) (Integer.rotateLeft(acc, 25) ^ r ^ t) << 32 ^ acc & 4294967295L;
    out[i] = sum;
  }
  return out;
}

/**
 * Starts from IntMixer's result for x xored with seed, then applies three fixed xor rounds whose
 * terms depend on w and seed but not on acc.
 */
public int scramble(int x) {
  int r = new IntMixer().hashInt(x) ^ seed;
  int t = Integer.reverse(r) ^ 0x2f037156;
  int u = r - (seed + 788754774) * 953;
  int acc = u + ((u ^ t) + t * t);
  int w = t + ((t | acc) ^ t & 0x20a);
  for (int i = 0; i < 3; i++)
    acc ^= 788754774 * w + (seed + w) * 675;
  // Parsed as acc ^ (rotateLeft(788754774, 18) - w).
  return acc ^ Integer.rotateLeft(788754774, 18) - w;
}

/**
 * Mixes x with seed through u and w and returns a rotated combination; the constant first given to
 * acc ends up not affecting it.
 */
public int twist(int x) {
  int r = seed ^ x;
  int bits = Integer.bitCount(r);
  int acc = 788754961;
  int t = bits ^ 0x2f037211;
  int u = (x + t) * 841 ^ r;
  int w = (seed | t) ^ t & 0x336 ^ t;
  for (int i = 0; i < 3; i++)
    acc ^= u ^ acc;
  int shifted = u >>> (seed & 31);
  return shifted ^ Integer.rotateLeft((acc + shifted) * 535 ^ acc, 23) - w;
}

/**
 * Cuts the first 64 characters into consecutive non-empty pieces in order; joining them gives that
 * prefix back. A cut falls after a character when bit 1 of the mixed state is clear.
 */
public List<String> splitChunks(String s) {
  int r = seed;
  int reversed = Integer.reverseBytes(r);
  int acc = 788754850;
  int t = reversed ^ 0x2f0371a2;
  if (s == null) s = "";
  int n = Math.min(s.length(), 64);
  List<String> out = new ArrayList<>();
  StringBuilder cur = new StringBuilder();
  for (int i = 0; i < n; i++) {
    char c = s.charAt(i);
    Integer.reverse(c);
    // No step here reads the character, so the cut positions depend only on seed and the position
    // in the string.
    for (int j = 0; j < 3; j++)
      t += (r >> (r & 31)) - ((acc | acc) ^ acc & 0x2aa);
    t = t - (Integer.reverseBytes(acc) ^ t) - (acc + acc) * 917;
    acc -= (t + r) * 501;
    cur.append(c);
    if (((Integer.rotateLeft(acc, 22) - t ^ r) & 2) == 0) {
      out.add(cur.toString());
      cur = new StringBuilder();
    }
  }
  // Keeps any trailing characters that did not end on a cut.
  if (cur.length() > 0) out.add(cur.toString());
  return out;
}

/**
 * Counts up to 32 keys, each being the trimmed string (empty for null) followed by the hex form of
 * a five-bit mixed value ("0" to "1f"). The LinkedHashMap keeps first-seen order and repeated keys
 * raise their count.
 */
public Map<String, Integer> countHexKeys(String[] keys) {
  int r = seed;
  Integer.reverseBytes(r);
  int n = keys == null ? 0 : Math.min(keys.length, 32);
  Map<String, Integer> m = new LinkedHashMap<>();
  int acc = 788754865;
  for (int i = 0; i < n; i++) {
    int h = keys[i] == null ? 0 : keys[i].hashCode();
    for (int j = 0; j < 4; j++) {
      r = acc + acc - Integer.rotateRight(acc, r & 31);
      acc += r + r;
    }
    // (r & 0xfb) ^ (r | r) equals r with the bits of 0xfb cleared, before acc's rotation is
    // subtracted.
    r = (r & 0xfb ^ (r | r)) - Integer.rotateRight(acc, acc & 31);
    Integer.lowestOneBit(acc);
    for (int j = 0; j < 4; j++) {}
    int u = (r + seed) * 51;
    // The key's hashCode enters the state only here, as the shift amount and in the next step.
    int w = acc + ((seed + r) * 3 ^ u >>> (h & 31));
    acc = w + (w - h);
    String base = keys[i] == null ? "" : keys[i].trim();
    String k = base + Integer.toHexString((Integer.rotateLeft(acc, 25) ^ r ^ u - ((acc ^ u) + acc * r)) & 31);
    Integer v = m.get(k);
    m.put(k, v == null ? 1 : v + 1);
  }
  return m;
}

/**
 * Returns min(64, max(0, n)) longs, so a negative n gives an empty list; n also enters the state
 * through r.
 */
public List<Long> longSequence(int n) {
  int r = seed ^ n;
  int reversed = Integer.reverseBytes(r);
  int acc = 788754740;
  int t = reversed ^ 0x2f037134;
  List<Long> out = new ArrayList<>();
  int k = Math.min(64, Math.max(0, n));
  for (int i = 0; i < k; i++) {
    for (int j = 0; j < 3; j++) {
      // (r | r) ^ (r & 0x41) is r with bits 0 and 6 cleared.
      int u = t - ((r | r) ^ r & 0x41);
      t = u + ((Integer.bitCount(j) ^ u) - (u + r));
    }
    t += acc * r + Integer.rotateRight(r, i & 31);
    int w = r - seed;
    int rounds = 2;
    do {
      // z is always zero, so the first branch runs only when r is negative and then xors r with
      // zero; t changes only when r is non-negative.
      int z = t - t;
      if (z > r)
        r ^= z;
      else
        t ^= (w + t) * 431 + (seed ^ w);
    } while (--rounds > 0);
    acc = w + ((Integer.lowestOneBit(seed) ^ r) - (r - t));
    out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) - t ^ r) << 32 ^ acc & 4294967295L));
  }
  return out;
}

/**
 * Scales each value, up to 32, by a factor in 1..128 divided by |t| + 1, so the sign is kept and
 * zero, infinities and NaN map to themselves.
 */
public double[] scaleDoubles(double[] v) {
  int r = seed;
  int reversed = Integer.reverse(r);
  int acc = 788755032;
  int t = reversed ^ 0x2f037258;
  int m = v == null ? 0 : Math.min(v.length, 32);
  double[] out = new double[m];
  for (int i = 0; i < m; i++) {
    // The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
    int bits = (int) Double.doubleToLongBits(v[i]);
    int y = r ^ ((t | acc) ^ t & 0x2c2);
    if ((y + bits) * 163 > bits) {
      t ^= (seed + acc) * 279;
      // y - y is zero, so y is reduced by acc * acc.
      y -= acc * acc ^ y - y;
    } else {
      acc -= (t | y) ^ t & 0x17e;
    }
    t *= seed;
    acc += y + acc + (y + seed) * 51;
    r = acc >> (seed & 31) ^ (bits + acc) * 649 ^ (acc ^ seed) + (y & 0x298 ^ (y | y));
    // Casting t to double before Math.abs avoids the negative result that int abs gives for
    // Integer.MIN_VALUE, so the divisor is at least 1.
    out[i] = v[i] * (((Integer.rotateLeft(acc, 28) ^ r ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
  }
  return out;
}

/**
 * Sorts up to 32 values into buckets 0 to 15; the TreeMap returns buckets in ascending order and
 * only non-empty ones. Within a bucket the input order is kept, but the stored value is x ^ t, not
 * x itself.
 */
public Map<Integer, List<Integer>> groupByBucket(int[] v) {
  int r = seed;
  int bits = Integer.bitCount(r);
  int acc = 788755135;
  int t = bits ^ 0x2f0372bf;
  int n = v == null ? 0 : Math.min(v.length, 32);
  Map<Integer, List<Integer>> groups = new TreeMap<>();
  for (int i = 0; i < n; i++) {
    int x = v[i];
    int u = r ^ (r >> (seed & 31) ^ acc + r);
    r = u - (Integer.reverseBytes(u) ^ acc);
    int w = t + (seed ^ r);
    for (int j = 0; j < 4; j++) {
      if (Integer.rotateRight(r, j & 31) != j)
        acc -= (r + acc) * 857 + Integer.rotateLeft(acc, w & 31);
      else
        r += w >>> (r & 31);
    }
    t = w - (acc >>> (acc & 31) ^ ((seed | acc) ^ acc & 0x174));
    // Signed comparison of a product that may wrap chooses which of two acc updates runs.
    if ((acc + x) * 263 >= r) {
      int z = acc - (((t | r) ^ t & 0x269) + (t + t));
      acc = z - (Integer.reverseBytes(t) ^ z);
    } else {
      acc = acc >>> (t & 31) ^ (acc + t) * 213;
    }
    // Masking out the sign bit before % 16 keeps the key in 0..15.
    int bkt = ((Integer.rotateLeft(acc, 8) - t ^ r) & 2147483647) % 16;
    List<Integer> list = groups.get(bkt);
    if (list == null) {
      list = new ArrayList<>();
      groups.put(bkt, list);
    }
    list.add(Integer.valueOf(x ^ t));
  }
  return groups;
}

/**
 * Maps each of up to 32 inputs to one int, threading r from one element to the next, so an output
 * depends on the earlier inputs as well.
 */
public int[] transformInts(int[] v) {
  int r = seed;
  Integer.bitCount(r);
  int n = v == null ? 0 : Math.min(v.length, 32);
  int[] out = new int[n];
  for (int i = 0; i < n; i++) {
    int x = v[i];
    int k = 2;
    do {
      // The shift binds tighter than the comparison, so this tests (r << k) < 20 for k = 2 and
      // then k = 1.
      if (r << (k & 31) < 20)
        r ^= (0x2f037274 | r) ^ 0x230;
    } while (--k > 0);
    int u = Integer.lowestOneBit(seed) ^ r;
    int w = u ^ (u + r) * 639;
    for (int j = 0; j < 3; j++) {
      if (Integer.rotateLeft(w, seed & 31) <= w)
        w += Integer.rotateLeft(r, x & 31);
      else
        w ^= (w | j) ^ w & 0x2a3;
    }
    int z = r + (788755060 + r) * 345;
    r = z - (788755060 - w - (z + z));
    // Parsed as (rotateLeft(788755060, 1) - w) ^ r.
    out[i] = Integer.rotateLeft(788755060, 1) - w ^ r;
  }
  return out;
}

/**
 * Builds acc and t from both inputs, then runs four conditional passes, k counting from 3 to 0,
 * each adjusting either u or t.
 */
public int combine(int x, int y) {
  int r = y ^ x ^ seed;
  Integer.reverseBytes(r);
  // Grouped as (0x2f0371e8 ^ x) + ((r + 788754920) ^ ((seed | r) ^ (r & 0x226))).
  int acc = (0x2f0371e8 ^ x) + (r + 788754920 ^ ((seed | r) ^ r & 0x226));
  int t = 0x2f0371e8 ^ r;
  for (int i = 0; i < 3; i++)
    acc += acc - seed + (acc + r);
  int u = acc - ((r + r) * 407 + (seed + r) * 813);
  int w = r - (u * u - (u + t) * 985);
  for (int k = 4; k-- > 0;) {
    if (((w | k) ^ w & 0x14f) < t)
      u -= (u | x) ^ u & 0xff;
    else
      t += t >>> (t & 31);
  }
  return Integer.rotateLeft(t, 8) + u ^ w;
}

/**
 * Same scaling bounds as scaleDoubles: factor 1..128 over |t| + 1, with sign, zero and NaN kept.
 */
public double[] weighDoubles(double[] v) {
  int r = seed;
  int reversed = Integer.reverse(r);
  int acc = 788754907;
  int t = reversed ^ 0x2f0371db;
  int n = v == null ? 0 : Math.min(v.length, 32);
  double[] out = new double[n];
  for (int i = 0; i < n; i++) {
    int bits = (int) Double.doubleToLongBits(v[i]);
    // The low five bits of the value's bit pattern give the shift used in case 1 below.
    int sh = bits & 31;
    Integer.rotateRight(acc, sh);
    for (int j = 0; j < 2; j++)
      acc += Integer.rotateRight(t, acc & 31);
    switch (Integer.rotateLeft(acc, seed & 31) & 3) {
      case 0:
        acc *= seed;
        break;
      case 1:
        acc ^= (r >> sh) + ((seed | acc) ^ acc & 0x37a);
        break;
      default:
        r ^= acc ^ bits;
    }
    int u = r - ((t | t) ^ t & 0x6d);
    // u - u is zero, so t becomes t + t * bits.
    t -= u - u - t * bits;
    int w = u ^ t + t;
    // The w terms cancel, leaving r = -bits for the next element.
    r = w - (bits + w);
    out[i] = v[i] * (((Integer.rotateLeft(acc, 12) - t ^ r) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
  }
  return out;
}

/**
 * Spreads up to 64 characters, read from last to first, over 15 counters.
 */
public int[] hashBuckets(String s) {
  int r = seed;
  int bits = Integer.bitCount(r);
  int acc = 788755339;
  int t = bits ^ 0x2f03738b;
  if (s == null) s = "";
  int n = Math.min(s.length(), 64);
  int[] buckets = new int[15];
  for (int i = 0; i < n; i++) {
    char c = s.charAt(n - 1 - i);
    r = Integer.rotateLeft(acc, seed & 31) - r * c;
    acc += acc >>> (seed & 31);
    int u = t ^ t * r + (seed ^ acc);
    for (int j = 0; j < 3; j++) {
      acc -= (Integer.reverseBytes(r) ^ u) - (r >>> (c & 31));
      r -= Integer.reverseBytes(u) ^ r;
    }
    // acc ^ acc is zero, so (t & 3) + 1 below is always 1 and the counters sum to exactly n.
    t = acc ^ acc;
    buckets[((Integer.rotateLeft(acc, 18) - t ^ r) & 2147483647) % 15] += (t & 3) + 1;
  }
  return buckets;
}

/**
 * Like accumulateLongs but adds, so out[i] is the wrapping sum of the packed values of elements 0
 * through i.
 */
public long[] prefixLongs(int[] v) {
  int r = seed;
  int bits = Integer.bitCount(r);
  int acc = 788755169;
  int t = bits ^ 0x2f0372e1;
  int n = v == null ? 0 : Math.min(v.length, 32);
  long[] out = new long[n];
  long pref = 0L;
  for (int i = 0; i < n; i++) {
    int x = v[i];
    int u = Integer.lowestOneBit(acc) ^ r;
    int w = acc * r;
    int z = t - (u + w);
    // Cases 2 and 3 both take the default, which mixes the element x into r.
    switch ((Integer.bitCount(z) ^ acc) & 3) {
      case 0:
        acc = acc - seed ^ w;
        break;
      case 1:
        z ^= Integer.rotateLeft(z, z & 31);
        break;
      default:
        r += (Integer.reverseBytes(r) ^ r) - (z - x);
    }
    t = z * z;
    int q = acc + (((r | r) ^ r & 0x164) + (r - x));
    acc = (q & 0x2f5 ^ (q | r)) - (t - r);
    pref += (long) (Integer.rotateLeft(acc, 3) - t ^ r) << 32 ^ acc & 4294967295L;
    out[i] = pref;
  }
  return out;
}

/**
 * Picks one of two formulas for rr from the sign of a wrapping sum, then combines rr, z and w.
 */
public int mixSingle(int x) {
  int r = seed ^ x;
  int acc = Integer.reverse(r) ^ 0x2f03720f;
  int t = r + (Integer.highestOneBit(r) ^ acc);
  int u = 788754959 - ((Integer.highestOneBit(x) ^ acc) - acc * acc);
  int w = acc + x * t;
  int rr;
  // True when adding w to u under wraparound lands below u; without overflow that means w is
  // negative.
  if (w + u < u) {
    rr = u - (u >> (seed & 31));
    t += w - rr;
  } else
    rr = u + Integer.rotateRight(u, t & 31);
  // t ^ t is zero, so z is 2 * t + rr.
  int z = t + (t + rr - (t ^ t));
  return Integer.rotateLeft(rr, 5) ^ z ^ w;
}

/**
 * Like charBuckets with five counters, each character adding 1 to 4 to one of them.
 */
public int[] histogramFive(String s) {
  int r = seed;
  int reversed = Integer.reverse(r);
  int acc = 788754959;
  int t = reversed ^ 0x2f03720f;
  if (s == null) s = "";
  int n = Math.min(s.length(), 64);
  int[] counts = new int[5];
  for (int i = 0; i < n; i++) {
    char c = s.charAt(i);
    t = Integer.rotateRight(r, r & 31) - t * t;
    // (acc - acc) ^ acc is acc, so u starts as acc.
    int u = acc - acc ^ acc;
    acc = u + (u >> (u & 31));
    if (t + seed < r)
      r += Integer.rotateLeft(acc, seed & 31) + (t - acc);
    else
      acc += Integer.bitCount(acc) ^ t;
    // Masking with 3 leaves only 0 to 3, each handled by its own case.
    switch (((r | seed) ^ r & 0x14) & 3) {
      case 0:
        t -= r >>> (r & 31);
        break;
      case 1:
        t += (acc >> (c & 31)) - (c ^ acc);
        break;
      case 2:
        acc -= ((seed | acc) ^ acc & 0x88) - ((r | t) ^ r & 0x21a);
        break;
      case 3:
        t += r - r;
        break;
      default:
        acc += (t | r) ^ t & 0x112;
    }
    counts[((Integer.rotateLeft(acc, 14) ^ r ^ t) & 2147483647) % 5] += (t & 3) + 1;
  }
  return counts;
}

/**
 * Derives two positive longs from x and y plus mixed low bytes, takes their greatest common
 * divisor, and xors in mixed state.
 */
public long gcdLong(int x, int y) {
  int r = x ^ y ^ seed;
  int s = Integer.reverse(r) ^ 0x2f037173;
  int t = 0x2f037173 ^ (Integer.reverse(seed) ^ r);
  int loops = 2;
  switch ((t + seed) & 3) {
    case 0:
      t = Integer.rotateRight(t, s & 31) + (s + r) * 415;
      break;
    case 1:
      r = (r + t) * 719 - (s - s);
      break;
    case 2:
      r ^= (Integer.reverse(r) ^ r) + (r + x);
      break;
    case 3:
      s += (seed + s) * 511 - (t ^ s);
      break;
    default:
      s -= seed + r + (r ^ x);
  }
  int pre = r >> (t & 31);
  // post reduces to -x.
  int post = s - (s + x);
  do {
    r = (r ^ (Integer.bitCount(r) ^ pre)) - (((post | loops) ^ post & 0x12a) + (post + post));
  } while (--loops > 0);
  // Long arithmetic keeps |Integer.MIN_VALUE| positive, and adding at least 1 makes both operands
  // positive, so the loop below never divides by zero.
  long p = Math.abs((long) x) + (r & 0xff) + 1L;
  long q = Math.abs((long) y) + (pre & 0xff) + 1L;
  // Euclid's algorithm
  while (q != 0L) {
    // Euclid's steps on, say, 12 and 8 go (12, 8), (8, 4), (4, 0), leaving p = 4.
    long rem = p % q;
    p = q;
    q = rem;
  }
  // The int term, parsed as r ^ (rotateLeft(pre, 4) + post), is sign-extended to long before the
  // xor.
  return p ^ (r ^ Integer.rotateLeft(pre, 4) + post);
}

/**
 * Walks up to 16 by 16 elements, skipping null rows and reading each row from its last capped
 * element back, like hashMatrix.
 */
public long matrixFold(int[][] m) {
  int r = seed;
  int reversed = Integer.reverse(r);
  int acc = 788755183;
  int t = reversed ^ 0x2f0372ef;
  int n = m == null ? 0 : Math.min(m.length, 16);
  for (int i = 0; i < n; i++) {
    int[] row = m[i];
    if (row == null) continue;
    int cols = Math.min(row.length, 16);
    for (int j = 0; j < cols; j++) {
      int e = m[i][cols - 1 - j];
      for (int k = 0; k < 2; k++)
        r -= t + r;
      int sh = r & 31;
      int u = t + (t >> sh);
      acc ^= Integer.rotateLeft(u, sh) ^ acc * r;
      r ^= u * e + (acc ^ r);
      t = u + Integer.rotateRight(r, e & 31);
    }
  }
  return (long) (Integer.rotateLeft(acc, 4) ^ r ^ t) << 32 ^ acc & 4294967295L;
}

/**
 * Same gcd scheme as gcdLong, padding a with w's low byte and b with r's low byte.
 */
public long gcdMix(int a, int b) {
  int v = a ^ b ^ seed;
  int t = Integer.reverse(v) ^ 0x2f037497;
  int acc = t - (v + t + 788755607 * seed);
  int u = v - a ^ Integer.rotateRight(v, 23);
  int w = v + seed;
  for (int i = 0; i < 4; i++) {
    acc ^= acc * a ^ (Integer.reverse(u) ^ u);
    u -= acc + w;
  }
  int r = u ^ (u ^ w) - (w + w);
  int z = w ^ a;
  switch (z & 3) {
    case 0:
      acc -= ((r | w) ^ r & 0xcf) - z;
      break;
    case 1:
      r += r * r;
      break;
    default:
      r ^= (w >>> (w & 31)) - (r << (a & 31));
  }
  // Both operands are at least 1, so q starts non-zero.
  long p = Math.abs((long) a) + (w & 0xff) + 1L;
  long q = Math.abs((long) b) + (r & 0xff) + 1L;
  // Euclid's algorithm
  while (q != 0L) {
    long rem = p % q;
    p = q;
    q = rem;
  }
  return p ^ (w ^ Integer.rotateLeft(r, 14) ^ acc);
}

/**
 * Produces up to 32 mixed values, one per input, then orders them by signed int value, descending
 * if the flag is set.
 */
public int[] sortInts(int[] v, boolean descending) {
  int r = seed;
  int reversed = Integer.reverseBytes(r);
  int acc = 788755420;
  int t = reversed ^ 0x2f0373dc;
  int n = v == null ? 0 : Math.min(v.length, 32);
  int[] out = new int[n];
  for (int i = 0; i < n; i++) {
    int x = v[i];
    int u = acc - ((t << (r & 31)) + (r + r));
    int sh = x & 31;
    r = (u >> (u & 31))
        - ((t | Integer.rotateLeft(u, sh) - Integer.rotateRight(r - (u + r), sh)) ^ t & 0x144);
    Integer.highestOneBit(seed);
    for (int j = 0; j < 4; j++)
      r += (u | u) ^ u & 0xcc;
    int w = u - (x ^ t);
    acc = w - ((t + r) * 157 - (r ^ w));
    out[i] = Integer.rotateLeft(acc, 15) + t ^ r;
  }
  // selection sort
  int i = 0;
  // Selection sort: each pass finds the extreme of the unsorted tail and swaps it to position i.
  // The strict comparison keeps the first of equal values as best, and about n²/2 comparisons are
  // fine for n ≤ 32.
  while (i < n) {
    int m = i + 1, best = i;
    while (m < n) {
      boolean better = descending ? out[m] > out[best] : out[m] < out[best];
      if (better) best = m;
      m++;
    }
    int tmp = out[i];
    out[i] = out[best];
    out[best] = tmp;
    i++;
  }
  return out;
}

/**
 * Returns the index of the last element whose mixed value equals target, or -1; elements are never
 * compared to target directly.
 */
public int indexOfMatch(int[] v, int target) {
  int r = seed ^ target;
  int nr = Integer.reverseBytes(r) ^ 0x2f037307;
  int n = v == null ? 0 : Math.min(v.length, 32);
  int bestIndex = -1;
  for (int i = 0; i < n; i++) {
    int x = (nr + v[i]) * 389 ^ (nr ^ r);
    int w = x + r;
    int y = x + (w * 181 - w * 101);
    for (int j = 3; j-- > 0;) {
      // Sets r to zero, so from the first element on, the match test below compares
      // rotateLeft(788755207, 15) - nr with target.
      r -= r;
      y += y * j ^ (Integer.highestOneBit(j) ^ y);
    }
    nr = y + (Integer.reverseBytes(r) ^ r ^ Integer.rotateRight(r, y & 31));
    if ((Integer.rotateLeft(788755207, 15) - nr ^ r) == target) bestIndex = i;
  }
  return bestIndex;
}

/**
 * Like splitChunks, but reads the first 64 characters from last to first, so the pieces
 * concatenate to that prefix reversed. Here the character does feed the state, and a cut falls
 * when bit 0 is clear.
 */
public String[] splitWords(String s) {
  int r = seed;
  Integer.bitCount(r);
  if (s == null) s = "";
  int n = Math.min(s.length(), 64);
  List<String> parts = new ArrayList<>();
  StringBuilder cur = new StringBuilder();
  int t = 788755190;
  for (int i = 0; i < n; i++) {
    char c = s.charAt(n - 1 - i);
    int sh = r & 31;
    int right = Integer.rotateRight(r, sh);
    int acc = (Integer.rotateLeft(r, sh) ^ right) - ((t + c) * 715 - (seed + r) * 13);
    for (int j = 0; j < 3; j++) {
      r -= (Integer.bitCount(t) ^ acc) - (t >>> (t & 31));
      t += t << (acc & 31);
    }
    t += seed * acc;
    cur.append(c);
    if (((Integer.rotateLeft(t, 6) + acc ^ r) & 1) == 0) {
      parts.add(cur.toString());
      cur = new StringBuilder();
    }
  }
  if (cur.length() > 0) parts.add(cur.toString());
  return parts.toArray(new String[parts.size()]);
}

/**
 * Returns one byte per input byte, up to 32. Each output byte is the low eight bits of a mixed int
 * that depends on the input byte and the running state.
 */
public byte[] scrambleBytes(byte[] bytes, int salt) {
  // The salt parameter, not the field, is combined with seed here.
  int r = salt ^ seed;
  int bits = Integer.bitCount(r);
  int acc = 788754946;
  int t = bits ^ 0x2f037202;
  int n = bytes == null ? 0 : Math.min(bytes.length, 32);
  byte[] out = new byte[n];
  for (int i = 0; i < n; i++) {
    byte ch = bytes[i];
    int u = t + ((acc | t) ^ acc & 0x2e7);
    for (int j = 0; j < 2; j++) {
      u += acc >>> (u & 31);
      r -= Integer.lowestOneBit(seed) ^ u;
    }
    int w = Integer.rotateRight(r, u & 31) ^ u >>> (ch & 31);
    r = (u >>> (seed & 31)) - (w + ch);
    int z = acc ^ ((seed | u) ^ u & 0x29e);
    acc = z - z * z;
    t = u ^ (ch + u) * 311;
    out[i] = (byte) (Integer.rotateLeft(acc, 28) - t ^ r);
  }
  return out;
}

/**
 * Splits the first 64 characters in order into non-empty pieces, cutting when bit 2 of the mixed
 * state is clear. As in splitChunks, the characters do not feed the state, so cuts depend only on
 * seed and position.
 */
public String[] splitTokens(String s) {
  int r = seed;
  int bits = Integer.bitCount(r);
  int acc = 788755021;
  int t = bits ^ 0x2f03724d;
  if (s == null) s = "";
  int n = Math.min(s.length(), 64);
  List<String> parts = new ArrayList<>();
  StringBuilder cur = new StringBuilder();
  for (int i = 0; i < n; i++) {
    char c = s.charAt(i);
    acc = t ^ seed ^ acc;
    int sq = acc * acc;
    t = sq ^ (Integer.bitCount(sq) ^ acc);
    for (int j = 0; j < 2; j++)
      acc += Integer.lowestOneBit(r) ^ r;
    for (int j = 0; j < 2; j++) {
      int sh = acc & 31;
      int u = r - (t >> sh ^ t >>> sh);
      r = t + seed - (u & 0x27b ^ (seed | u));
    }
    cur.append(c);
    if (((Integer.rotateLeft(acc, 29) - t ^ r) & 4) == 0) {
      parts.add(cur.toString());
      cur = new StringBuilder();
    }
  }
  if (cur.length() > 0) parts.add(cur.toString());
  return parts.toArray(new String[parts.size()]);
}

/**
 * Three rounds build v from x and seed, then v and a second value q built from x are rotated and
 * combined.
 */
public int mixTail(int x) {
  int v = seed ^ x;
  int r = Integer.bitCount(v) ^ 0x2f03737c;
  for (int i = 0; i < 3; i++) {
    int u = seed * r - ((v | 0x2f03737c) ^ 0x130);
    v = (u ^ r ^ (0x2f03737c ^ i)) + u;
  }
  int acc = r ^ (788755324 * r ^ (Integer.lowestOneBit(x) ^ r));
  int w = seed + v;
  int q = Integer.rotateRight(acc, 28) ^ w;
  int d = q - Integer.rotateRight(q, x & 31);
  // (q | q) ^ (q & 0x135) is q with those bits cleared; the rotated sum minus d is then xored with
  // v.
  return Integer.rotateLeft(((q | q) ^ q & 0x135) + ((v | v) ^ v & 0x36f), 19) - d ^ v;
}

/**
 * Processes up to 32 longs from last to first; t restarts from seed ^ acc for each element, so
 * only acc and r carry over.
 */
public long foldLongArray(long[] arr) {
  int r = seed;
  int bits = Integer.bitCount(r);
  int acc = 788755528;
  int t = bits ^ 0x2f037448;
  int n = arr == null ? 0 : Math.min(arr.length, 32);
  for (int i = 0; i < n; i++) {
    long u = arr[n - 1 - i];
    int lo = (int) (u ^ u >>> 32);
    t = seed ^ acc;
    int sh = lo & 31;
    Integer.rotateRight(r, sh);
    for (int j = 0; j < 4; j++)
      t += Integer.reverseBytes(t) ^ r;
    int w = r + (Integer.reverseBytes(t) ^ t ^ (Integer.reverse(seed) ^ acc));
    r = w - Integer.rotateLeft(w, sh);
    // Grouped as acc ^ (t - acc) ^ ((seed + t) * 519 - (t - lo)).
    acc = acc ^ t - acc ^ (seed + t) * 519 - (t - lo);
  }
  return (long) (Integer.rotateLeft(acc, 9) - t ^ r) << 32 ^ acc & 4294967295L;
}

/**
 * The loop runs once per character, up to 64, but mixes only x, seed and the running state, so
 * only the capped length of s changes the result.
 */
public int digestString(String s, int x) {
  int r = x ^ seed;
  int bits = Integer.bitCount(r);
  int acc = 788755444;
  int t = bits ^ 0x2f0373f4;
  if (s == null) s = "";
  int len = Math.min(s.length(), 64);
  for (int i = 0; i < len; i++) {
    s.charAt(len - 1 - i);
    // (acc - acc) ^ (acc + acc) is 2 * acc, so u is acc ^ (acc << 1).
    int u = acc ^ (acc - acc ^ acc + acc);
    acc = u - (Integer.reverseBytes(u) ^ r);
    for (int j = 0; j < 2; j++)
      t = t + (r - t) + acc;
    int w = t ^ Integer.rotateRight(t, t & 31) + (r - r);
    t = w ^ acc >>> (w & 31);
  }
  return Integer.rotateLeft(acc, 26) - t ^ r;
}

/**
 * Combines a constant-xored copy of the input with two values built from its bit count, after two
 * rounds.
 */
public int finalizeMix(int x) {
  int a = x ^ seed;
  int t = Integer.bitCount(a) ^ 0x2f037134;
  int b = t + (Integer.highestOneBit(t) ^ 0x2f037134);
  int c = a ^ 0x5e06e268;
  // b - b is zero, so d starts as 0x2f037134.
  int d = 0x2f037134 ^ b - b;
  for (int i = 0; i < 2; i++) {
    b ^= c >>> (c & 31);
    d += b ^ d;
  }
  return c ^ Integer.rotateLeft(d, 20) ^ b;
}

/**
 * Walks up to 16 by 16 elements in row order, skipping null rows; a four-way switch and a signed
 * test choose how acc, r and t move.
 */
public long matrixMix(int[][] m) {
  int r = seed;
  int bits = Integer.bitCount(r);
  int acc = 788755629;
  int t = bits ^ 0x2f0374ad;
  int n = m == null ? 0 : Math.min(m.length, 16);
  for (int i = 0; i < n; i++) {
    int[] row = m[i];
    if (row == null) continue;
    int cols = Math.min(row.length, 16);
    for (int j = 0; j < cols; j++) {
      int e = m[i][j];
      int u = r | acc;
      t -= ((t | r) ^ t & 0xf6) - (r & 0x16d ^ u);
      int sh = t & 31;
      switch (Integer.rotateRight(acc, sh) & 3) {
        case 0:
          acc += (acc & 0x12e ^ u) - ((r | r) ^ r & 0x296);
          break;
        case 1:
          r ^= Integer.rotateRight(r, sh) + (acc + t);
          break;
        case 2:
          acc -= (r >> (acc & 31)) + (acc + acc) * 881;
          break;
        default:
          acc ^= (e + r) * 271 + (acc - r);
      }
      if (acc >> (seed & 31) <= 1)
        t -= seed * r;
      else
        acc = Integer.highestOneBit(r) ^ t;
      // The acc terms cancel, so w is Integer.reverse(r), and the next line sets acc to w - ((r |
      // t) ^ (r & 0xe7)).
      int w = acc ^ (Integer.reverse(r) ^ acc);
      acc = w - (w - w ^ ((r | t) ^ r & 0xe7));
    }
  }
  return (long) (Integer.rotateLeft(acc, 1) + t ^ r) << 32 ^ acc & 4294967295L;
}

/**
 * Maps each of up to 32 inputs to one int from state carried across elements.
 */
public int[] mapInts(int[] v) {
  int r = seed;
  int reversed = Integer.reverse(r);
  int acc = 788754844;
  int t = reversed ^ 0x2f03719c;
  int n = v == null ? 0 : Math.min(v.length, 32);
  int[] out = new int[n];
  for (int i = 0; i < n; i++) {
    int x = v[i];
    int u = t + seed * t;
    for (int j = 0; j < 2; j++)
      u += (u + acc) * 371;
    // Runs once, with k equal to 0.
    for (int k = 1; k-- > 0;) {
      if (acc * acc > 10)
        acc += u >> (seed & 31);
      else
        u += u * k - (Integer.highestOneBit(acc) ^ r);
    }
    t = seed ^ acc;
    r += acc + t - r * acc;
    out[i] = Integer.rotateLeft(acc, 30) + t ^ r;
  }
  return out;
}

/**
 * Same gcd scheme as gcdLong, padding a with r's low byte and b with d's low byte.
 */
public long gcdPair(int a, int b) {
  int v = a ^ b ^ seed;
  int t = 0x2f037428 ^ Integer.reverseBytes(v);
  int u = Integer.rotateLeft(v, seed & 31) - 1577510992;
  int w = u ^ t;
  int z = v - (t * t - w);
  int r = z ^ w + Integer.rotateLeft(z, a & 31);
  int y = u ^ (u + t ^ r - seed);
  int d = y - ((y << (seed & 31)) + ((t | a) ^ t & 0x16c));
  switch (d * r & 3) {
    case 0:
      r = r + t + (seed + d) * 67;
      break;
    case 1:
      t += ((r | t) ^ r & 0x29b) - Integer.rotateLeft(r, t & 31);
      break;
    case 2:
      r ^= d * a;
      break;
    default:
      // t ^ t is zero, so this case sets r to 0.
      r = t ^ t;
  }
  long p = Math.abs((long) a) + (r & 0xff) + 1L;
  long q = Math.abs((long) b) + (d & 0xff) + 1L;
  // Euclid's algorithm
  while (q != 0L) {
    long rem = p % q;
    p = q;
    q = rem;
  }
  return p ^ (r ^ Integer.rotateLeft(d, 7) ^ t);
}

/**
 * Maps up to 32 positions to one int each from r and acc, which carry over from position to
 * position.
 */
public int[] mapIntsTwo(int[] arr) {
  int r = seed;
  int acc = Integer.reverseBytes(r) ^ 0x2f0373f2;
  int n = arr == null ? 0 : Math.min(arr.length, 32);
  int[] res = new int[n];
  for (int i = 0; i < n; i++) {
    int x = arr[i];
    int u = acc ^ 788755442 * seed + (seed ^ r);
    int v = r + (r + u);
    r = v ^ Integer.rotateLeft(v, u & 31) - (seed ^ 0x2f0373f2);
    for (int j = 0; j < 4; j++)
      r += r ^ r;
    acc = r - seed;
    res[i] = Integer.rotateLeft(788755442, 5) ^ r ^ acc;
  }
  return res;
}

/**
 * Same key format and counting as countHexKeys, with a different mixing path.
 */
public Map<String, Integer> countKeys(String[] keys) {
  int r = seed;
  int bits = Integer.bitCount(r);
  int acc = 788754984;
  int t = bits ^ 0x2f037228;
  int n = keys == null ? 0 : Math.min(keys.length, 32);
  Map<String, Integer> m = new LinkedHashMap<>();
  for (int i = 0; i < n; i++) {
    int h = keys[i] == null ? 0 : keys[i].hashCode();
    int u = t + Integer.rotateRight(t, r & 31);
    r -= acc * u;
    acc = ((r | h) ^ r & 0x293) - Integer.rotateLeft(u, r & 31);
    for (int j = 0; j < 4; j++) {
      Integer.rotateLeft(acc, seed & 31);
      // Each pass sets u to zero, so the next line reduces to t = Integer.reverse(acc) ^ acc.
      u = acc ^ acc;
    }
    t = u - ((u >>> (acc & 31)) - (Integer.reverse(acc) ^ acc));
    String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) + t ^ r) & 31);
    Integer prev = m.get(key);
    m.put(key, prev == null ? 1 : prev + 1);
  }
  return m;
}

/**
 * Processes up to 32 longs from last to first, with three conditional rounds on t per element.
 */
public long foldLongsTwo(long[] arr) {
  int r = seed;
  int reversed = Integer.reverse(r);
  int acc = 788755263;
  int t = reversed ^ 0x2f03733f;
  int n = arr == null ? 0 : Math.min(arr.length, 32);
  for (int i = 0; i < n; i++) {
    long u = arr[n - 1 - i];
    int lo = (int) (u ^ u >>> 32);
    // t - t and t ^ t cancel, so t takes acc's value.
    t += acc - t + (t ^ t);
    int w = acc + ((acc ^ acc) - ((r | lo) ^ r & 0x50));
    int z = r ^ t - r;
    for (int j = 0; j < 3; j++) {
      int step;
      if (Integer.rotateLeft(z, j & 31) > t) {
        step = Integer.rotateRight(w, lo & 31) + z * lo;
      } else {
        t += seed;
        step = (w | z) ^ w & 0x2f;
      }
      t ^= step;
    }
    acc = w + ((t << (seed & 31)) - (t - t));
    r = z - (seed + acc);
  }
  return (long) (Integer.rotateLeft(acc, 20) - t ^ r) << 32 ^ acc & 4294967295L;
}

  /**
   * Copies entries in the input map's iteration order. Each new key is prefix, then key, then the
   * lowercase hex of a mixed int; String.valueOf turns null keys and values into "null". If two
   * entries produce the same new key, the later value replaces the earlier.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int r = seed;
    int reversed = Integer.reverseBytes(r);
    int acc = 788754672;
    int t = reversed ^ 0x2f0370f0;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;

    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : in.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      int u = r + (acc + t) * 845;
      r = u - ((acc | u) ^ acc & 0x247);
      Integer.rotateLeft(acc, t & 31);
      for (int j = 0; j < 4; j++) {}
      int w = acc - seed;
      // The w terms cancel, so t becomes the key's hashCode.
      t = w ^ (keyHash ^ w);
      for (int iter = 0; iter < 2; iter++) {
        r ^= Integer.rotateRight(r, seed & 31) ^ Integer.rotateLeft(t, seed & 31);
        acc += t - t + ((t | t) ^ t & 0x1a3);
      }
      int fold = Integer.rotateLeft(acc, 22) ^ r ^ t;
      String newKey = prefix + key + Integer.toHexString(fold);
      String val = String.valueOf(entry.getValue());
      out.put(newKey, val);
    }
    return out;
  }

/**
 * Same key format and counting as countHexKeys; the key's hashCode feeds u, acc and r.
 */
public Map<String, Integer> countTrimmedKeys(String[] keys) {
  int r = seed;
  int reversed = Integer.reverseBytes(r);
  int acc = 788755617;
  int t = reversed ^ 0x2f0374a1;
  int n = keys == null ? 0 : Math.min(keys.length, 32);
  Map<String, Integer> m = new LinkedHashMap<>();
  for (int i = 0; i < n; i++) {
    int h = keys[i] == null ? 0 : keys[i].hashCode();
    int u = r + ((Integer.lowestOneBit(r) ^ t) + (r ^ h));
    Integer.reverseBytes(u);
    for (int j = 0; j < 4; j++)
      t = t ^ Integer.reverse(t) ^ Integer.rotateLeft(u, acc & 31);
    acc -= (acc + acc) * 993 - (acc + h);
    r = u ^ (Integer.highestOneBit(h) ^ acc ^ acc + u);
    String base = keys[i] == null ? "" : keys[i].trim();
    String key = base + Integer.toHexString((Integer.rotateLeft(acc, 3) - t ^ r) & 31);
    Integer v = m.get(key);
    m.put(key, v == null ? 1 : v + 1);
  }
  return m;
}

/**
 * Derives b from x and seed, then returns a value built from b and seed alone.
 */
public int finalMix(int x) {
  int r = seed ^ x;
  Integer.reverseBytes(r);
  int b = r ^ (r ^ 0x2f037466) + (Integer.bitCount(x) ^ r);
  Integer.reverseBytes(x);
  for (int i = 0; i < 2; i++) {}
  // k is zero, so the return reduces to c ^ rotateLeft(788755558 - 2 * seed + (1 ^ c), 22), where
  // c = b - 788755558 * seed.
  int k = b - b;
  int c = b - (788755558 * k + 788755558 * seed);
  return k ^ (c ^ Integer.rotateLeft(788755558 - ((k ^ seed) + (seed + k)) + (Integer.bitCount(1) ^ c), 22));
}

/**
 * Returns min(64, max(0, n)) packed longs; case 0 of the switch resets acc to zero before the
 * packing.
 */
public List<Long> longList(int n) {
  int r = seed ^ n;
  int bits = Integer.bitCount(r);
  int acc = 788754969;
  int t = bits ^ 0x2f037219;
  List<Long> res = new ArrayList<>();
  int lim = Math.min(64, Math.max(0, n));
  for (int i = 0; i < lim; i++) {
    Integer.bitCount(acc);
    for (int j = 0; j < 2; j++)
      t += r ^ r;
    t += Integer.rotateLeft(r, acc & 31);
    int u = r ^ ((t | t) ^ t & 0x32) - ((acc | i) ^ acc & 0x34c);
    acc ^= (acc | seed) ^ acc & 0x46 ^ ((u | acc) ^ u & 0x16e);
    switch (Integer.rotateRight(t, seed & 31) & 3) {
      case 0:
        acc -= acc;
        break;
      case 1:
        acc += Integer.rotateLeft(acc, seed & 31);
        break;
      case 2:
        acc += (acc >> (t & 31)) + (t ^ acc);
        break;
      default:
        t ^= ((seed | u) ^ u & 0xcd) - Integer.rotateRight(acc, i & 31);
    }
    int sh = acc & 31;
    r = u - (t << sh ^ Integer.rotateLeft(u, sh));
    res.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) - t ^ r) << 32 ^ acc & 4294967295L));
  }
  return res;
}

}
