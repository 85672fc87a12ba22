/*
 * Provides mixing routines that turn ints, longs, doubles, bytes, strings, arrays and maps into
 * scrambled values, split strings, bucket counts, sorted derived arrays or match indices. Every
 * method starts its own local state from the seed field and constants, advances that state once
 * per input element, and returns a new result without writing any field. Array and string inputs
 * are clamped, mostly to their first 32 elements or 64 characters, and null inputs are treated as
 * empty. The only shared state is seed, which callers may change between calls.
 */
package app.hash24;

import app.hash97.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer11 {
  public final long key = 47868636L;
  /**
   * Read by every method, often several times per call, as part of its mixing state; being public
   * and non-final, any caller can change it and later calls mix with the new value.
   */
  public int seed = 524217;

  /**
   * Folds a, b and seed into x, then derives the result through shifts and rotates whose distances
   * come from seed, mixed and t; all arithmetic wraps on int overflow.
   */
  public int mixInts(int a, int b) {
    int x = b ^ a ^ seed;
    // Shift binds tighter than XOR, so this is constant ^ bitCount(x) ^ (x << (seed & 31)).
    int t = 0x2DA6C4B ^ Integer.bitCount(x) ^ x << (seed & 31);
    int rounds = 4;
    int low;
    do {
      // Clears the lowest set bit of t; for t = 12 (binary 1100) low becomes 8.
      low = Integer.lowestOneBit(t) ^ t;
    } while (--rounds > 0);
    // Java precedence makes this (low + x - (t + low) * 915) ^ low.
    int mixed = low + x - (t + low) * 915 ^ low;
    int shifted = mixed - (t << (mixed & 31));
    int tail = t >>> (t & 31);
    int r;
    // The multiplication wraps on overflow, so the branch follows the wrapped product, not the
    // mathematical one.
    if ((x + a) * 781 < a) {
      int u = ((a | x) ^ x & 0x159) + Integer.rotateLeft(shifted, x & 31);
      r = u + (((u | shifted) ^ u & 0x17a) - ((x | x) ^ x & 0x3db));
    } else {
      // x - x is zero, so r is simply tail here.
      r = tail - (x - x);
    }
    // Parsed as x ^ (rotateLeft(shifted, 26) + r).
    return x ^ Integer.rotateLeft(shifted, 26) + r;
  }

  /**
   * Builds up to 32 derived values, one per leading element of a, then sorts them with insertion
   * sort; a null or empty array gives an empty result and a itself is only read.
   */
  public int[] insertionSort(int[] a, boolean desc) {
    int state = seed;
    int t = 0x2DA6D7E ^ Integer.bitCount(state);
    // Clamps to the first 32 elements; a 50-element array yields a 32-element result.
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] b = new int[n];
    for (int i = 0; i < n; i++) {
      int elem = a[i];
      int step = t + state;
      state ^= Integer.highestOneBit(step);
      t -= step - t;
      Integer.rotateRight(t, step & 31);
      for (int k = 0; k < 4; k++) {}
      // state - state is zero, so the rotated term is rotateLeft(seed ^ t, 11); state and t
      // advance once per index before this value is taken.
      b[i] = Integer.rotateLeft(state - state ^ (seed ^ t), 11) ^ state ^ t;
    }
    // Each b[i] is held in k while larger (or, with desc, smaller) earlier entries shift one place
    // right; the strict comparison leaves equal values in their existing order.
    for (int i = 1; i < n; i++) {
      int k = b[i], j = i - 1;
      while (j >= 0 && (desc ? b[j] < k : b[j] > k)) b[j + 1] = b[j--];
      // j + 1 is the slot just after the last entry that stays in front of k, or 0 if every
      // earlier entry moved.
      b[j + 1] = k;
    }
    return b;
  }

  /**
   * Cuts the first 64 characters of s, read from last to first, into chunks; a chunk ends whenever
   * the low three bits of the mixed value are all zero.
   */
  public String[] splitChunks(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int p = 47868761, t = bits ^ 0x2DA6B59;
    if (s == null) s = "";
    // Only characters 0 to n - 1 are visited and charAt(n - 1 - i) walks them backwards, so for
    // "abc" the chunks joined together give "cba".
    int n = Math.min(s.length(), 64);
    var chunks = new ArrayList<String>();
    var cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // (p | c) ^ (p & 0x223) forms the character term; the shift distance comes from state's low
      // five bits.
      int m = state ^ ((p | c) ^ p & 0x223) + (state << (state & 31));
      t -= t + t;
      int rounds = 3;
      do {
        int u = t - seed * p;
        t = u ^ m + u;
      } while (--rounds > 0);
      state = m ^ m - t;
      if ((Integer.reverseBytes(c) ^ t) >= c) {
        int u = p - (Integer.rotateRight(t, p & 31) + state * t);
        p = u & 0x344 ^ (seed | u) ^ (state + c) * 303;
      } else {
        state += t ^ t;
      }
      // append returns the same builder, so cur keeps its contents; a new builder replaces it only
      // after a chunk is closed.
      cur = cur.append(c);
      // A chunk closes right after a character is appended, so no chunk is empty.
      if (((Integer.rotateLeft(p, 11) ^ state ^ t) & 7) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes a trailing partial chunk; an empty or null s leaves nothing here and the result is
    // an empty array.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[0]);
  }

  /**
   * Mixes x with seed through bit reversal and multiplication, applies one of four updates chosen
   * by a rotated r, then combines m, r and e.
   */
  public int scramble(int x) {
    int v = seed ^ x;
    int r = Integer.reverse(v) ^ 0x2DA6C24;
    int s = seed;
    int d = v - r * s;
    int m = (47868964 - (((d | s) ^ d & 0x375) + ((r | d) ^ r & 0x119))) * s;
    // Subtraction binds first, so r - r is zero and e equals d.
    int e = d ^ r - r;

    // Only the low two bits select the case, so default handles the value 3.
    switch (Integer.rotateLeft(r, m & 31) & 3) {
      case 0 -> {
        m = Integer.rotateRight(m, seed & 31) ^ (x + e) * 453;
      }
      case 1 -> {
        r = (r ^ e) + (x ^ e);
      }
      case 2 -> {
        m -= (e ^ r) + (m ^ r);
      }
      default -> {
        r ^= (Integer.highestOneBit(r) ^ e) - (r + r) * 529;
      }
    }

    // Evaluated as (rotateLeft(m, 14) + r) ^ e.
    return Integer.rotateLeft(m, 14) + r ^ e;
  }

  /**
   * Produces one character per visited position among the first 64 of s, walking them last to
   * first, so the output length is min(64, length).
   */
  public String toPrintable(String s) {
    int state = seed;
    int t = Integer.bitCount(state) ^ 0x2DA6CCC;
    int p = 47869132;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      int m = p ^ ((seed | p) ^ p & 0x2CC);
      t += m + state ^ Integer.rotateLeft(state, t & 31);
      p = m ^ Integer.rotateLeft(t, state & 31) - (state + c) * 929;
      // Masking to two bits picks one of four updates to p or state.
      switch ((state + state) * 483 & 3) {
        case 0 -> {
          p -= seed * p;
        }
        case 1 -> {
          int u = state + p;
          state ^= u ^ u * 761;
        }
        case 2 -> {
          p -= p * t;
        }
        case 3 -> {
          state -= (state + t) * 827 + (t - c);
        }
        default -> {
          t -= t * t + ((c | t) ^ t & 0xA2);
        }
      }

      // (value & 63) + 32 lands in 32..95, printable ASCII from space to underscore; a masked
      // value of 1 gives 33, the character '!'.
      cur.append((char) (((Integer.rotateLeft(p, 24) + t ^ state) & 63) + 32));
    }

    return cur.toString();
  }

  public int combine(int a, int b) {
    int x = b ^ a ^ seed;
    int t = Integer.bitCount(x) ^ 0x2DA6CE3;
    // x - x is zero, so y is x - (t ^ a).
    int y = x - (t ^ a ^ x - x);
    int s;
    // The product wraps; y = 1 makes it equal the constant and takes the else branch.
    if (y * 47869155 != 47869155) {
      int u = 53852799 - ((0x2DA6CE3 | t) ^ t & 0x57);
      s = u + (u - t);
    } else {
      s = seed * 47869155 + 47869155;
    }
    int u = y - ((y + t) * 563 ^ y * t);
    int w = u + (((a | u) ^ u & 0x11B) - ((t | t) ^ t & 0x2D6));
    // Evaluated as (rotateLeft(s, 14) - t) ^ w.
    return Integer.rotateLeft(s, 14) - t ^ w;
  }

  /**
   * Scales each of the first 32 values by a positive factor built from its low bit pattern and the
   * running state, so every output keeps its input's sign, zero stays zero and NaN stays NaN.
   */
  public double[] scaleDoubles(double[] v) {
    int state = seed;
    int t = Integer.reverseBytes(state) ^ 0x2DA6B9E;
    int p = 47868830;
    int x = (v == null) ? 0 : Math.min(v.length, 32);
    double[] r = new double[x];
    for (int i = 0; i < x; i++) {
      // The cast keeps only the low 32 bits of the double's bit pattern.
      int bits = (int) Double.doubleToLongBits(v[i]);
      int base = t + (p - state + (p ^ state));
      int[] values = {base + p, state + p, p + p, base * state};
      for (int val : values) {
        // Folds all four candidate values into p in array order; reordering them would change p.
        p += (val ^ p) + state * state;
      }
      int combined = base + (state + state) * 891;
      int cur = seed;
      int u = state ^ (combined ^ cur);
      t = combined ^ (p >> (u & 31) ^ combined - cur);
      state = u + ((bits ^ t) - (t >>> (cur & 31)));
      // The multiplier is in 1..128 and the divisor is at least 1, so there is no division by
      // zero; with a masked value of 3 and t = -9 the input is scaled by 4 / 10. Casting t to
      // double before Math.abs keeps Integer.MIN_VALUE positive.
      r[i] = v[i] * (((Integer.rotateLeft(p, 4) - t ^ state) & 127) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return r;
  }

  /**
   * Copies each entry of m into a new insertion-ordered map keyed by prefix, the original key and
   * a hex tag; the tag depends on state carried across entries, so it changes with the map's
   * iteration order.
   */
  public Map<String, String> hashEntries(Map<String, String> m, String prefix) {
    int state = seed;
    int t = Integer.reverseBytes(state) ^ 0x2DA6E65;
    var out = new LinkedHashMap<String, String>();
    // A null map gives an empty map; a null prefix is treated as empty.
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (var e : m.entrySet()) {
      // String.valueOf turns a null key or value into the text "null".
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();

      for (int i = 0; i < 3; i++) {
        // If state stays below the threshold, all three passes toggle t, which nets out to a
        // single XOR with 0x16D373.
        if (1_531_825_312 <= state) {
          state ^= t + hk + Integer.rotateLeft(47_869_541, t & 31);
        } else {
          t ^= 0x16D373;
        }
      }

      // t - constant binds first, so u = t ^ (t - 47_869_541).
      int u = t ^ t - 47_869_541;
      int w = u & 0x160 ^ (u | 0x2DA6E65);
      state += Integer.rotateRight(47_869_541, hk & 31) + (hk + w);
      t = w + (state * state + ((w | 0x2DA6E65) ^ w & 0x16B));
      String key = prefix + k + Integer.toHexString(Integer.rotateLeft(47_869_541, 15) + t ^ state);
      // If two entries produce the same generated key, the later put replaces the earlier value.
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Walks the first 32 longs from last to first, folding each into 32 bits and updating p; the
   * packed result keeps seedTweak in its low half.
   */
  public long foldLongs(long[] lv) {
    int seedTweak = 47868706;
    int state = seed;
    int p = Integer.reverse(state) ^ 0x2DA6B22;
    int x = (lv == null) ? 0 : Math.min(lv.length, 32);

    for (int i = 0; i < x; i++) {
      long l = lv[x - 1 - i];
      // XORs the high and low halves; for l = 0x0000000100000002 folded is 1 ^ 2 = 3.
      int folded = (int) (l ^ l >>> 32);

      int v = p + (Integer.highestOneBit(folded) ^ p);
      for (int j = 0; j < 2; j++) {
        v = v ^ (0x2DA6B22 ^ folded) ^ ((seed | 0x2DA6B22) ^ 0x200);
      }

      int w = v - (Integer.lowestOneBit(seed) ^ 0x2DA6B22);
      // w - w is zero, so state is 0 after every element.
      state = w - w;
      // Decides whether p becomes 0 (state + state) or is rebuilt from w.
      if (Integer.rotateRight(w, 1) >= 25) {
        p = state + state;
      } else {
        p = w ^ state + state + (Integer.lowestOneBit(1) ^ state);
      }
    }

    // The high half is (rotateLeft(seedTweak, 9) - p) ^ state; masking seedTweak with 0xFFFFFFFFL
    // stops sign extension from touching the high half.
    return (long) (Integer.rotateLeft(seedTweak, 9) - p ^ state) << 32 ^ seedTweak & 0xFFFFFFFFL;
  }

  /**
   * Produces one byte per leading input byte, up to 32, from salt, seed and a running h; a null x
   * gives an empty array without being read.
   */
  public byte[] mixBytes(byte[] x, int salt) {
    int state = salt ^ seed;
    Integer.reverseBytes(state);
    byte[] r = new byte[x == null ? 0 : Math.min(x.length, 32)];

    int h = 47869379;
    for (int i = 0; i < r.length; i++) {
      byte elem = x[i];
      // h - h is zero, so sq is h squared with wraparound.
      int sq = h * h + (h - h);
      state += Integer.bitCount(state) ^ state ^ (state ^ sq);
      int rot = Integer.rotateLeft(state, state & 31) ^ state - seed;
      int idx3 = (h & 0x1CA ^ (h | state)) + (sq - elem) ^ sq;
      h = rot;
      for (int j = 0; j < 4; j++) {
        int cur = seed;
        // idx3 can change inside the loop, so the branch taken can differ between the four passes.
        if (((state | cur) ^ state & 0x3AD) < idx3) {
          h += h << (idx3 & 31);
        } else {
          idx3 += state - cur;
        }
      }
      // Evaluated as state ^ (rotateLeft(h, 12) + idx3); the byte cast keeps the low 8 bits.
      r[i] = (byte) (state ^ Integer.rotateLeft(h, 12) + idx3);
    }
    return r;
  }

  /**
   * Returns running totals of packed 64-bit values, one per leading element up to 32; each r[i]
   * sums all packed values up to i, wrapping on long overflow.
   */
  public long[] prefixSums(int[] a) {
    int h = seed, k = 47869482;
    int t = Integer.reverseBytes(h) ^ 0x2DA6E2A;
    long[] r = new long[(a == null) ? 0 : Math.min(a.length, 32)];
    long acc = 0;
    for (int i = 0; i < r.length; i++) {
      int v = a[i];
      h = k + v - h * t;
      t ^= h * t + (h ^ k);
      // t + h == t holds only when h is zero.
      if (t + h == t) k = ((h | v) ^ h & 0x3D9) + (Integer.reverse(seed) ^ t);
      else h += t >> (t & 31);
      k += ((seed | t) ^ t & 0x203) - (k - v);
      // Packs a mixed int into the high half and k's unsigned bits into the low half; for k = -1
      // the low half adds 0xFFFFFFFF, not -1.
      acc += (long) (Integer.rotateLeft(k, 2) ^ h ^ t) << 32 ^ k & 0xFFFFFFFFL;
      r[i] = acc;
    }
    return r;
  }

  /**
   * Maps each of the first 32 elements to a derived int using s, c and p carried from one element
   * to the next; values come back in input order.
   */
  public int[] selectionSortMixed(int[] data) {
    int s = seed, c = 47869487, p = Integer.reverse(s) ^ 0x2DA6E2F;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int[] res = new int[n];
    for (int i = 0; i < n; i++) {
      int elem = data[i];
      int v;
      // (p ^ s) != p holds whenever s is nonzero.
      if ((p ^ s) != p) {
        v = p ^ (p + c) * 417 + (Integer.bitCount(p) ^ p);
        c += (elem + v) * 745 - Integer.rotateLeft(c, s & 31);
      } else {
        v = p - (p * c - (Integer.lowestOneBit(p) ^ c));
      }
      s -= v - v ^ v + c;
      // c - c sets p to 0.
      p = c - c;
      // With p at 0 this leaves c equal to c & 0x23; for c = 0xFF the result is 0x23.
      c ^= (c | p) ^ c & 0x23;
      // p is 0 here, so this compares c itself with s.
      if (Integer.rotateRight(c, p & 31) != s) {
        c += s * c;
      } else {
        s -= s * p;
      }
      res[i] = Integer.rotateLeft(c, 23) ^ s ^ p;
    }
    return res;
  }

  public double[] normalizeDoubles(double[] x) {
    int t = seed;
    Integer.reverseBytes(t);
    double[] r = new double[(x == null) ? 0 : Math.min(x.length, 32)];

    int e = 47869012;
    for (int i = 0; i < r.length; i++) {
      // Byte-reverses the low 32 bits of the value's bit pattern before mixing with t.
      int p = Integer.reverseBytes((int) Double.doubleToLongBits(x[i])) ^ t;

      for (int j = 0; j < 2; j++) {
        int cur = seed;
        // p * cur wraps, so the branch follows the wrapped product.
        if (p * cur >= e) {
          t = ((p | 0x2DA6C54) ^ p & 0x158) + ((cur | p) ^ p & 0x1CE);
        } else {
          p ^= 0x2DA6C54 ^ t;
        }
      }
      t ^= p * t - (p ^ t);
      int k = p - (e - t ^ (Integer.reverseBytes(p) ^ t));

      for (int j = 0; j < 3; j++) {
        // A true test pins k to a constant and a false one resets t; the next pass re-tests the
        // current k.
        if ((Integer.reverse(k) ^ 0x2DA6C54) >= e) {
          k = 47868996;
        } else {
          t = Integer.rotateRight(e, 20);
        }
      }
      // Multiplier 1..128 over |k| + 1, so each input keeps its sign and zero stays zero.
      r[i] = x[i] * (((Integer.rotateLeft(e, 20) + k ^ t) & 127) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return r;
  }

  public int rotateMix(int a, int b) {
    int x = b ^ a ^ seed;
    int q = Integer.reverseBytes(x) ^ 0x2DA6C07;
    int r = 47868935;
    int m = q ^ (q ^ x) + x * 47868935;
    // Only the low two bits of the wrapped product choose the case.
    switch (seed * m & 3) {
      case 0 -> r = (x ^ 0x2DA6C07) - 47868931;
      case 1 -> r = 0x2DA6C07 ^ a;
      // In this case r keeps its initial 47868935.
      case 2 -> Integer.rotateLeft(m, 7);
      case 3 -> r = 0x2DA6C07 ^ x * x;
      default -> r = 47868935 - (x + x - (47868935 + a) * 795);
    }
    int rot = Integer.rotateLeft(r, seed & 31);
    // Parsed as (rotateLeft(r, 3) - rot) ^ (x + ((rot << (a & 31)) + ((a | r) ^ (r & 0x194)))).
    return Integer.rotateLeft(r, 3) - rot ^ x + ((rot << (a & 31)) + ((a | r) ^ r & 0x194));
  }

  /**
   * Folds the first 32 longs in order into p, state and t and packs them, with p in the low half.
   */
  public long checksumLongs(long[] lv) {
    int state = seed;
    int t = Integer.bitCount(state) ^ 0x2DA6DBA;
    int p = 47869370;
    int x = (lv == null) ? 0 : Math.min(lv.length, 32);
    for (int i = 0; i < x; i++) {
      long l = lv[i];
      int d = p - ((p ^ t) + (seed ^ t)) + (t ^ state);
      // The shift distance comes from the folded halves of l, so each element affects which branch
      // runs.
      if (state >>> ((int) (l ^ l >>> 32) & 31) == d) {
        int k = t ^ (Integer.highestOneBit(d) ^ t ^ d << (seed & 31));
        t = k - ((k | d) ^ k & 0x1CB);
      } else {
        state = state & 0x33B ^ (state | state) ^ d - t;
      }
      // t ^ t is zero, so p = d - d * d with wraparound.
      p = d - (d * d + (t ^ t));
      state -= ((seed | p) ^ p & 0x75) - p * t;
    }

    // High half is rotateLeft(p, 19) ^ state ^ t; low half is p's unsigned bits.
    return (long) (Integer.rotateLeft(p, 19) ^ state ^ t) << 32 ^ p & 0xFFFFFFFFL;
  }

  /**
   * Derives up to 32 values from the leading elements of a, then orders them with selection sort,
   * ascending or, with desc, descending.
   */
  public int[] selectionSort(int[] a, boolean desc) {
    int s = seed, p = 47869360;
    int h = Integer.reverseBytes(s) ^ 0x2DA6DB0;

    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] b = new int[n];
    for (int i = 0; i < n; i++) {
      int elem = a[i];
      s -= h >>> (h & 31);
      int shift = p & 31;
      h += (s >> shift) + ((elem | s) ^ s & 0x1DA);
      int cur = seed;
      // Tests whether p shifted right by seed's low five bits equals 9.
      if (p >>> (cur & 31) == 9) {
        int q = (Integer.lowestOneBit(cur) ^ h) - (s - p);
        s = q - ((q | h) ^ q & 0x342);
      } else {
        h = Integer.rotateLeft(h, s & 31) - (h << shift);
      }
      p = (p - (h - h ^ h * s)) * s - (h >>> (seed & 31));
      b[i] = Integer.rotateLeft(p, 6) + h ^ s;
    }

    // For each i, m tracks the extreme of the unsorted tail using strict comparison, so the
    // earliest of equal values wins; then b[i] and b[m] swap.
    for (int i = 0; i < n; i++) {
      int m = i, j = i + 1;
      while (j < n) {
        if (desc ? b[j] > b[m] : b[j] < b[m]) m = j;
        j++;
      }
      int tmp = b[i];
      b[i] = b[m];
      b[m] = tmp;
    }
    return b;
  }

  /**
   * Produces min(64, max(0, count)) packed longs; a negative count gives an empty list and 100
   * gives 64.
   */
  public List<Long> generateLongs(int count) {
    int seed1 = seed ^ count;
    int seed2 = Integer.reverse(seed1) ^ 0x2DA6E6C;
    int baseN = 47869548;
    List<Long> result = new ArrayList<>();

    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // idx counts down from n - 1 to 0 and feeds into next.
      int idx = n - 1 - i;

      int seed3;
      // The product wraps, so this compares the wrapped seed1 * 2 * 979 with seed1.
      if ((seed1 + seed1) * 979 > seed1) {
        seed3 = baseN + (Integer.reverse(baseN) ^ seed1);
      } else {
        // baseN is bumped before use so seed3 reflects the new value.
        baseN++;
        seed3 = baseN * 255;
      }

      // zero is always 0; + binds tighter than ^, so mix = seed3 ^ (seed2 * s).
      int zero = seed2 - seed2;
      int s = seed;
      int mix = seed3 ^ zero + seed2 * s;
      int next = mix + ((idx | seed1) ^ seed1 & 0xB9 ^ (mix + s) * 329);
      seed2 -= seed2 * seed2 ^ seed1 * s;
      seed1 -= seed2 >> (s & 31);
      baseN = next + (Integer.reverse(seed2) ^ seed2);

      // High half mixes baseN with both seeds; low half is baseN's unsigned bits, so baseN = -1
      // gives a low half of 0xFFFFFFFF without touching the high half.
      long val = (long) (Integer.rotateLeft(baseN, 4) ^ seed1 ^ seed2) << 32 ^ baseN & 0xFFFFFFFFL;
      result.add(val);
    }
    return result;
  }

  /**
   * Yields min(64, max(0, cnt)) packed longs, with idx counting down and p, q and seedV carried
   * between iterations.
   */
  public List<Long> generateLongsWithRotation(int cnt) {
    int seedV = seed ^ cnt;
    int p = 47869627;
    int q = Integer.reverse(seedV) ^ 0x2DA6EBB;
    List<Long> out = new ArrayList<>();

    int n = Math.min(64, Math.max(0, cnt));
    for (int ii = 0; ii < n; ii++) {
      int idx = n - 1 - ii;

      int m = (q ^ (q + p) * 435) + (p - idx);
      int hi = Integer.highestOneBit(p) ^ p;
      int shift = m & 31;
      int u = seedV ^ hi - Integer.rotateLeft(p, shift);
      int s = seed;
      // m ^ m is zero, so w = u - (m + s) * 923.
      int zero = m ^ m;
      int w = u - ((m + s) * 923 ^ zero);
      seedV = w - (s ^ w ^ ((m | p) ^ m & 0x377));
      // p is remixed only when it is exactly 24 above seedV; otherwise seedV absorbs idx.
      if (p - seedV == 24) {
        p ^= (Integer.reverseBytes(seedV) ^ seedV) + Integer.rotateLeft(p, shift);
        int shift2 = seedV & 31;
        int rot = Integer.rotateLeft(m, shift2);
        m -= Integer.rotateRight(m, shift2) ^ rot;
      } else {
        // zero adds nothing, so seedV becomes 2 * seedV + idx.
        seedV += zero + (idx + seedV);
      }
      q = m + (seedV << (m & 31) ^ m * m);

      // High half (rotateLeft(p, 15) + q) ^ seedV; low half p.
      long val = (long) (Integer.rotateLeft(p, 15) + q ^ seedV) << 32 ^ p & 0xFFFFFFFFL;
      out.add(val);
    }

    return out;
  }

  /**
   * Splits the first 64 characters in original order into chunks that close when the mixed value's
   * lowest bit is 0; joining the chunks gives back the visited prefix of s.
   */
  public String[] splitOnBits(String s) {
    int state = seed;
    int t = Integer.bitCount(state) ^ 0x2DA6D4F;
    int p = 47869263;
    if (s == null) s = "";
    int x = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < x; i++) {
      char c = s.charAt(i);
      int h = state - (Integer.rotateRight(p, p & 31) - Integer.rotateLeft(state, t & 31));
      for (int k = 0; k < 4; k++) {
        t ^= (h | t) ^ h & 0x26F;
      }

      // r holds three derived values that are each folded into t below.
      int[] r = new int[3];
      t += (t + t) * 67;
      p = Integer.rotateLeft(h, h & 31) - (t - c);
      state = h + (Integer.reverseBytes(seed) ^ h);
      r[0] = Integer.rotateRight(p, c & 31);
      r[1] = t >>> (state & 31);
      r[2] = Integer.reverseBytes(c) ^ t;
      for (int k = 0; k < 3; k++) {
        // Each pass subtracts state and adds r[k], so t shifts by r[0] + r[1] + r[2] - 3 * state.
        t -= state - r[k];
      }
      cur.append(c);
      if (((Integer.rotateLeft(p, 4) ^ state ^ t) & 1) == 0) {
        list.add(cur.toString());
        // setLength(0) reuses the builder; toString has already copied the chunk.
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) list.add(cur.toString());
    return list.toArray(new String[0]);
  }

  /**
   * Returns one byte per leading byte of b, up to 32, keyed by salt and seed.
   */
  public byte[] scrambleBytes(byte[] b, int salt) {
    int x = salt ^ seed;
    int t = Integer.reverseBytes(x) ^ 0x2DA6C06;
    int bi = 47868934;
    byte[] res = new byte[(b == null) ? 0 : Math.min(b.length, 32)];
    for (int i = 0; i < res.length; i++) {
      byte elem = b[i];
      int m = t + ((t + t) * 877 - (x + t));
      // Parsed as ((elem + bi) * 989) ^ (x >>> (seed & 31)); elem is sign-extended, so byte 0xFF
      // adds -1.
      bi ^= (elem + bi) * 989 ^ x >>> (seed & 31);
      t = m + m * x;
      int sum = x + bi;
      for (int k = 0; k < 3; k++) {
        // sum stays fixed, but t's low five bits change the shift each pass.
        t ^= sum * 447 + (x >> (t & 31));
      }
      // The byte cast keeps the low 8 bits of (rotateLeft(bi, 27) + t) ^ x.
      res[i] = (byte) (Integer.rotateLeft(bi, 27) + t ^ x);
    }
    return res;
  }

  /**
   * Creates a new Mixer on every call; after that the steps use only its output base, seed and
   * constants.
   */
  public int delegate(int x) {
    // The input is first passed through Mixer, then mixed with the seed.
    int base = new Mixer().mix(x);
    int v = seed ^ base;
    int p = 47869622;
    int t = Integer.reverse(v) ^ 0x2DA6EB6;
    int d = t - Integer.rotateRight(t, v & 31);
    int shift = base & 31;
    int e = d - (d >> shift);
    int f = v ^ Integer.rotateLeft(47869622, shift) + (e - base);
    // f ^ f is zero, so g = e - (highestOneBit(base) ^ f) - 47868976.
    int g = e - (Integer.highestOneBit(base) ^ f) - ((f ^ f) + 47868976);
    // Low two bits of the wrapped product pick one of three mixes; values 2 and 3 share the last.
    int sel = 47869622 * base & 3;
    int mix;
    if (sel == 0) {
      mix = (g | f) ^ g & 0x11B;
    } else if (sel == 1) {
      mix = f + f - g * base;
    } else {
      mix = (0x2DA6EB6 | g) ^ 0x286 ^ (Integer.bitCount(g) ^ g);
    }
    int h = f ^ mix;
    int r;
    // p keeps its initial value unless this branch runs, and it feeds the return value either way.
    if (h * base > base) {
      p = 47869622 - (g - base + (g ^ g));
      r = h + (g << (seed & 31) ^ p >> (g & 31));
    } else {
      int s = seed;
      r = (h >> (s & 31)) - (Integer.lowestOneBit(s) ^ h);
    }
    return Integer.rotateLeft(p, 23) ^ r ^ g;
  }

  /**
   * Splits the first 64 characters in order, closing a chunk when bit 0 of the mixed value is 0.
   */
  public String[] splitByMask(String s) {
    int state = seed;
    int t = Integer.reverse(state) ^ 0x2DA6CDB;
    int p = 47869147;
    if (s == null) s = "";
    int x = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < x; i++) {
      char c = s.charAt(i);
      // Only the highest set bit of the old state carries into the new one, XORed with p.
      state = Integer.highestOneBit(state) ^ p;
      int shift = state & 31;
      int u = t + (Integer.rotateLeft(state, shift) ^ p + c);
      int sd = seed;
      int w = u ^ (p >>> (sd & 31)) - (sd + p);
      int shifted = state << shift;
      // shifted is reused: XORed into p now and possibly into t in the loop below.
      p ^= shifted;
      t = w ^ (w + state) * 437 - ((state | c) ^ state & 0x81);
      for (int k = 0; k < 2; k++) {
        if (Integer.rotateLeft(state, shift) >= t) {
          t ^= shifted;
        } else {
          p = Integer.rotateLeft(state, seed & 31) - (p + p);
        }
      }
      cur.append(c);
      // Evaluated as (rotateLeft(p, 25) - t) ^ state.
      if (((Integer.rotateLeft(p, 25) - t ^ state) & 1) == 0) {
        list.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) list.add(cur.toString());
    return list.toArray(new String[0]);
  }

  /**
   * Derives up to 32 values from running s, t and p, then insertion-sorts them, ascending or, with
   * desc, descending.
   */
  public int[] insertionSortMixed(int[] d, boolean desc) {
    int s = seed;
    int t = Integer.bitCount(s) ^ 0x2DA6DF5;
    int p = 47869429;
    int k = 0;
    int[] r = new int[d == null ? 0 : Math.min(d.length, 32)];
    for (int i = 0; i < r.length; i++) {
      int elem = d[i];
      int a = s + ((Integer.reverseBytes(s) ^ t) + (seed ^ p));
      // a ^ a is zero, so b starts equal to p.
      int b = p + (a ^ a);
      if (((b | a) ^ b & 0x12D) < t) {
        // Rotating t - t, which is zero, yields 0, so this subtracts reverse(b) ^ a from a.
        a -= Integer.rotateLeft(t - t, a & 31) ^ (Integer.reverse(b) ^ a);
      }
      t = b + a + Integer.rotateLeft(b, a & 31);
      s = (b + b) * 737;
      p = b ^ ((s | t) ^ s & 0x24);
      r[i] = Integer.rotateLeft(p, 9) ^ s ^ t;
    }

    for (int i = 1; i < r.length; i++) {
      // k, declared before the loops, holds the element being inserted.
      k = r[i]; int j = i - 1;
      // Strict comparison keeps equal values in their existing order.
      while (j >= 0 && (desc ? r[j] < k : r[j] > k)) {
        r[j + 1] = r[j--];
      }
      r[j + 1] = k;
    }
    return r;
  }

  public int scrambleValue(int x) {
    int h = seed ^ x, k = 47869312;
    Integer.bitCount(h);
    Integer.rotateLeft(k, 0);
    Integer.rotateRight(k, seed & 31);
    int shift = x & 31;
    // Shift binds tighter than ^, giving (k >>> shift) ^ (h * k).
    int a = k >>> shift ^ h * k;
    // 95738624 - (...) is computed first and then XORed with the constant.
    int m = 0x2DA6D80 ^ 95738624 - (Integer.highestOneBit(k) ^ h);
    int rot = Integer.rotateRight(a, shift);
    int dbl = m + m;
    int u = rot - dbl ^ a;
    int w = h ^ m - x;
    int r;
    // Compares (u | w) ^ (u & 0x1FB) with w to pick the branch.
    if (((u | w) ^ u & 0x1FB) <= w) {
      w ^= dbl;
      r = x * w ^ u - m;
    } else {
      r = w + u + ((seed | u) ^ u & 0x9A);
    }
    // Evaluated as (rotateLeft(r ^ m, 7) + u) ^ w.
    return Integer.rotateLeft(r ^ m, 7) + u ^ w;
  }

  /**
   * Splits the first 64 characters, read last to first, closing a chunk when bit 2 of the mixed
   * value is 0; joined chunks give the visited text reversed.
   */
  public String[] splitByRotation(String s) {
    int state = seed;
    int t = Integer.bitCount(state) ^ 0x2DA6DEC;
    int p = 47869420;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int rot = Integer.rotateRight(t, seed & 31);
      int u = (Integer.reverseBytes(state) ^ p) - (rot + c);
      int sd = seed;
      int w = rot + ((p >>> (sd & 31)) + (u + rot) * 101);
      // Case 3 updates w, which t uses next; the other cases change p.
      switch ((u ^ sd) & 3) {
        case 0 -> p += (w >> (p & 31)) - sd * u;
        case 1 -> p += sd * u;
        case 2 -> {
          p >>= p & 31;
          p += Integer.rotateLeft(w, c & 31);
        }
        case 3 -> w += (w + u) * 579 ^ (w ^ c);
        default -> p = u - sd;
      }
      t = w - ((Integer.reverse(seed) ^ u) - ((seed | w) ^ w & 0x1ED));
      // u ^ u is zero, so the else branch adds t * p to p.
      if ((Integer.reverse(u) ^ t) != 3) {
        t += seed + t;
      } else {
        p += t * p ^ (u ^ u);
      }
      state = Integer.rotateRight(u, seed & 31);
      cur.append(c);
      // Only bit 2, value 4, is tested.
      if (((Integer.rotateLeft(p, 5) + t ^ state) & 4) == 0) {
        list.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) list.add(cur.toString());
    return list.toArray(new String[0]);
  }

  /**
   * Puts each of the first 32 values, visited last to first, into one of 14 buckets, storing v ^ t
   * rather than v; bucket keys appear in first-use order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int state = seed;
    int t = Integer.bitCount(state) ^ 0x2DA6B01;
    int p = 47868673;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      state = (state + t) * 431 + (state ^ t);
      int u;
      if (state > 0) {
        u = (t >> (t & 31)) + (state - p);
      } else {
        u = t + p + p;
      }
      t ^= Integer.rotateRight(t, seed & 31);
      p = u - (state + v + Integer.rotateLeft(u, t & 31));
      // Clearing the sign bit before % 14 keeps the bucket in 0..13; a mixed value of -5 becomes
      // 2147483643, which lands in bucket 11.
      int bucket = ((Integer.rotateLeft(p, 9) + t ^ state) & 0x7FFFFFFF) % 14;
      // A bucket's list is created only on its first use.
      List<Integer> group = groups.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(bucket, group);
      }
      group.add(v ^ t);
    }
    return groups;
  }

  /**
   * Each of the first 64 positions adds 1 to 4 to one of 14 counters, so for a 10-character string
   * the counts sum to between 10 and 40.
   */
  public int[] bucketCounts(String s) {
    int state = seed;
    int t = Integer.reverseBytes(state) ^ 0x2DA6BA9;
    int p = 47868841;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[14];
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int u = t - ((state + p) * 581 + (state - t));
      // u is fixed, so each pass grows state by the same amount while p picks up a rotation of
      // each new state.
      for (int k = 0; k < 4; k++) {
        state += (u + u) * 763;
        p += Integer.rotateRight(state, state & 31);
      }
      p -= p ^ u;
      t = u ^ u * state + (seed + state);
      // (t & 3) + 1 is the weight added; the masked index stays in 0..13.
      buckets[((Integer.rotateLeft(p, 11) - t ^ state) & 0x7FFFFFFF) % 14] += (t & 3) + 1;
    }
    return buckets;
  }

  /**
   * Same layout as hashEntries, prefix + key + hex tag in iteration order with null map and prefix
   * handled alike, but with a different running mix.
   */
  public Map<String, String> hashEntriesMixed(Map<String, String> m, String prefix) {
    int state = seed;
    int t = Integer.reverse(state) ^ 0x2DA6E88;
    int p = 47869576;
    var out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (var e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      // state + t == t holds only when state is zero.
      if (state + t == t) {
        state ^= seed * state;
      } else {
        p += (p | t) ^ p & 0x60;
      }
      int u = p + ((state + state) * 869 ^ t * p);
      for (int j = 0; j < 4; j++) {
        // Adds state with its lowest set bit cleared, four times over.
        t += Integer.lowestOneBit(state) ^ state;
      }
      p = u + (u >>> (u & 31));
      int w = (t + t) * 821;
      t ^= (hk | t) ^ t & 0x3D7;
      state = w ^ t * w;
      String key = prefix + k + Integer.toHexString(Integer.rotateLeft(p, 13) ^ state ^ t);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scans the first 32 elements and returns the index of the last one whose derived value equals
   * target, or -1 when none does or arr is null.
   */
  public int findLastMatch(int[] arr, int target) {
    int x = seed ^ target;
    int t = Integer.bitCount(x) ^ 0x2DA6CC9;
    int p = 47869129;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int shift = v & 31;
      x ^= (p >>> shift) + (t + t) * 699;
      int u = t - ((Integer.bitCount(seed) ^ t) + (x << shift));
      int s = seed;
      int w = u + (((x | x) ^ x & 0x132) + u * s);
      t = w ^ (Integer.bitCount(s) ^ w);
      for (int k = 0; k < 2; k++) {
        // x ^ t differs from t whenever x is nonzero.
        if ((x ^ t) != t) {
          t = (Integer.highestOneBit(p) ^ p) - (p << (p & 31));
        } else {
          x -= Integer.bitCount(x) ^ x ^ p - p;
        }
      }
      int s2 = seed;
      // Addition binds tighter than &, so the case is (p + s2) & 3.
      switch (p + s2 & 3) {
        case 0 -> x = x ^ x ^ v * p;
        case 1 -> t += Integer.reverseBytes(p) ^ p ^ x + p;
        case 2 -> x -= ((x | s2) ^ x & 0x96) - x * x;
        default -> p -= v + p;
      }
      // Later matches overwrite idx, so the last one wins.
      if ((Integer.rotateLeft(p, 15) + t ^ x) == target) idx = i;
    }
    return idx;
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed text plus a hex tag from the
   * running state, so equal strings at different positions can be counted under different keys.
   */
  public Map<String, Integer> countOccurrences(String[] arr) {
    int state = seed;
    int h = Integer.bitCount(state) ^ 0x2DA6C3B;
    int k = 47868987;
    var result = new LinkedHashMap<String, Integer>();
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null string hashes as 0 and later becomes an empty prefix.
      int hash = (s == null) ? 0 : s.hashCode();
      h = h + (Integer.rotateLeft(state, hash & 31) ^ ((seed | h) ^ h & 0x3A5)) ^ (Integer.highestOneBit(hash) ^ k);
      for (int j = 0; j < 2; j++) {
        // With j at 0 the test is h != 0; with j at 1 it is rotateLeft(h, 1) != 1.
        if (Integer.rotateLeft(h, j & 31) != j) {
          h = state * hash;
        } else {
          h ^= (state | k) ^ state & 0x2DC ^ Integer.rotateRight(h, h & 31);
        }
      }
      int shift = h & 31;
      int u = k - (Integer.rotateRight(h, shift) - (h ^ h));
      if (seed + u > state) {
        k = ((state | u) ^ u & 0x132) - (h << shift);
      } else {
        k = u + hash * h;
      }
      state = Integer.reverse(k) ^ k;
      String raw = arr[i];
      // The tag is a 5-bit value, so it is one hex digit for 0..15 and two for 16..31, such as "a"
      // or "1f".
      String key_final = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 27) - h ^ state) & 31);
      // getOrDefault gives 0 for a new key, so a first sighting stores 1.
      int prev = result.getOrDefault(key_final, 0);
      result.put(key_final, prev + 1);
    }
    return result;
  }

  /**
   * Derives up to 32 values from the leading elements and a running a, then selection-sorts them.
   */
  public int[] mixAndSelect(int[] v, boolean desc) {
    int a = seed;
    int p = 0x2DA6B45 ^ Integer.reverseBytes(a);
    int[] res = new int[(v == null) ? 0 : Math.min(v.length, 32)];

    for (int i = 0; i < res.length; i++) {
      int elem = v[i];
      int q = (a | elem) ^ a & 0x31A;
      Integer.rotateLeft(p, elem & 31);
      Integer.highestOneBit(elem);
      for (int j = 0; j < 4; j++) {}
      // p is reset to 0 before the countdown loop.
      p = q - q;
      // a - (a + a) leaves -a, so a flips sign each element.
      a -= a + a;
      // j runs 2, 1, 0 and the test compares q - p with it.
      for (int j = 2; j >= 0; j--) {
        if (q - p < j) {
          q ^= (q >> (p & 31)) - (a >> (a & 31));
        } else {
          p += (q + q) * 401 + (seed ^ q);
        }
      }
      res[i] = Integer.rotateLeft(q, 1) ^ a ^ p;
    }

    for (int i = 0; i < res.length; i++) {
      int m = i;
      for (int j = i + 1; j < res.length; j++) {
        // Strict comparisons keep the earliest extreme as m.
        m = desc ? (res[j] > res[m] ? j : m) : (res[j] < res[m] ? j : m);
      }
      int tmp = res[i];
      res[i] = res[m];
      res[m] = tmp;
    }
    return res;
  }

  /**
   * Hashes the first 64 characters of s, last to first, with the extra seed s2; an empty or null s
   * returns a value from the initial x, q and s3 alone.
   */
  public int hashStringWithSeed(String s, int s2) {
    int x = s2 ^ this.seed;
    int q = 47869563;
    int s3 = Integer.bitCount(x) ^ 0x2DA6E7B;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      for (int j = 0; j < 4; j++) {
        // Each pass either pulls x down or remixes q; the choice can change as they move.
        if (x - q >= s3) {
          x -= (x + q) * 147;
        } else {
          q ^= (q >> (q & 31)) - Integer.rotateRight(s3, s3 & 31);
        }
      }
      int prod = s3 * q;
      int u = x ^ prod;
      // Low two bits of the wrapped product choose; default covers 2 and 3.
      switch (u * s3 & 3) {
        case 0 -> u += s3 + q ^ Integer.rotateRight(u, seed & 31);
        case 1 -> u = q >> (s3 & 31);
        default -> s3 -= prod + (Integer.lowestOneBit(s3) ^ u);
      }
      q = (q ^ (c ^ s3)) - u * u;
      s3 -= seed + u - (Integer.lowestOneBit(q) ^ s3);
      x = u ^ (u + u) * 645;
    }
    // Evaluated as (rotateLeft(q, 25) - s3) ^ x.
    return Integer.rotateLeft(q, 25) - s3 ^ x;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, else -1.
   */
  public int findIndexOfMatch(int[] arr, int target) {
    int seed1 = seed ^ target;
    int idx = -1;
    int val = 47868993;
    int seed2 = Integer.reverse(seed1) ^ 0x2DA6C41;
    int len = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < len; i++) {
      int num = arr[i];
      int s = seed;
      seed1 = ((seed2 | s) ^ seed2 & 0x68) - seed2 * seed2 ^ (seed2 + s) * 381 + (seed1 - s);

      for (int k = 0; k < 3; k++) {
        // k & 31 is just k, since k runs 0 to 2.
        if (seed2 >> (k & 31) != val) {
          seed1 -= (seed2 + num) * 275 - (val ^ num);
        } else {
          seed1 ^= (val | seed2) ^ val & 0x3A7;
        }
      }

      val -= Integer.rotateRight(val, seed & 31);

      if ((Integer.rotateLeft(val, 3) ^ seed1 ^ seed2) == target) idx = i;
    }
    return idx;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals key, else -1.
   */
  public int findMatchIndex(int[] data, int key) {
    int seed1 = seed ^ key;
    int matchIdx = -1;
    int p = 47868802;
    int seed2 = Integer.reverse(seed1) ^ 0x2DA6B82;
    int n = data == null ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      int val = data[i];

      seed1 -= p - seed2;
      int u = seed2 - (seed1 - seed2);
      p = p ^ u ^ (val ^ seed1);
      // Compares the wrapped difference with p; without overflow this is true exactly when seed1
      // is negative.
      if (p - seed1 > p) {
        seed2 = u + (u >> (u & 31));
        p = (seed + seed2) * 913;
      } else {
        seed2 = u - seed * p;
      }

      if ((Integer.rotateLeft(p, 27) ^ seed1 ^ seed2) == key) matchIdx = i;
    }
    return matchIdx;
  }

  /**
   * Like prefixSums but combines with XOR, so r[i] is the XOR of all packed values up to i and
   * never overflows.
   */
  public long[] accumulateLongs(int[] src) {
    int h = seed, t = Integer.reverseBytes(h) ^ 0x2DA6ADF;
    int p = 47868639;
    int n = src == null ? 0 : Math.min(src.length, 32);
    long[] r = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = src[i];
      int u = h ^ p * p;
      p += u + u ^ (seed + u) * 669;
      h = u + ((p | v) ^ p & 0xEA);
      // t | t is t and t ^ t is 0, so the inner term is t & ~0x2F1 and XORing it into t leaves t &
      // 0x2F1 before the subtraction.
      t = (t ^ ((t | t) ^ t & 0x2F1 ^ (t ^ t))) - (p + p) * 493;
      // t * v wraps, so this compares the wrapped product with t.
      if (t * v <= t) {
        t -= t - h;
        p -= Integer.rotateRight(p, v & 31);
      } else {
        h -= t * h;
      }
      acc ^= (long) (Integer.rotateLeft(p, 9) + t ^ h) << 32 ^ p & 0xFFFFFFFFL;
      r[i] = acc;
    }
    return r;
  }

  /**
   * Advances seed1 and seed2 once per element of the first 32, then packs them with a constant;
   * the low half is always 47868847.
   */
  public long foldLongsOnce(long[] values) {
    int seed1 = seed;
    int seed2 = Integer.reverseBytes(seed1) ^ 0x2DA6BAF;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long acc = values[(len - 1) - i];
      int rot = Integer.rotateLeft(seed1, 0);
      // rotateLeft by 0 leaves seed1 unchanged, so this is seed1 * -1113 with wraparound.
      seed1 = rot - (rot + rot) * 557;
      Integer.reverse(47868847);
      // seed2 ends as twice the final seed1.
      seed2 = seed1 + seed1;
    }
    return (long) (Integer.rotateLeft(47868847, 13) ^ seed1 ^ seed2) << 32 ^ 47868847 & 0xFFFFFFFFL;
  }

  /**
   * Keys are trimmed text plus a 5-bit hex tag from the running k, h and state, and each key's
   * count goes up by one per hit.
   */
  public Map<String, Integer> tallyStrings(String[] arr) {
    int state = seed;
    int h = Integer.reverse(state) ^ 0x2DA6DC7;
    int k = 47869383;
    var result = new LinkedHashMap<String, Integer>();
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int hash = s == null ? 0 : s.hashCode();
      int u = h ^ Integer.rotateRight(state, seed & 31);
      // k becomes 2k - state.
      k += k - state;
      for (int k1 = 0; k1 < 3; k1++) {
        if (((state | u) ^ state & 0x17A) >= state) {
          k -= (u ^ hash) - (seed + u) * 41;
        } else {
          u += (u << (state & 31)) - k * k1;
        }
      }
      h = (u + state) * 349;
      state ^= ((k | h) ^ k & 0x371) + (state + k);
      String raw = arr[i];
      String key_final = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 12) - h ^ state) & 31);
      result.put(key_final, result.getOrDefault(key_final, 0) + 1);
    }
    return result;
  }

  /**
   * Mixes a, b and seed through one of two branches and a final rotate.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ seed;
    int p = Integer.bitCount(x) ^ 0x2DA6B19;
    int q = x ^ (Integer.reverse(47868697) ^ p);
    int r;
    // Compares (constant | q) ^ 0x311 with q to pick the branch.
    if (((0x2DA6B19 | q) ^ 0x311) != q) {
      r = q - (seed ^ 0x2DA6B19 ^ (Integer.lowestOneBit(a) ^ 0x2DA6B19));
      p += (p + r) * 873 + ((p | 0x2DA6B19) ^ p & 0x3D4);
    } else {
      r = ((q | p) ^ q & 0x1FE) - Integer.rotateRight(q, 25);
    }
    int w = r + p * p;
    // Rotates the sum by 25, then evaluates (rotated + p) ^ w.
    return Integer.rotateLeft(47868697 - (47868697 >>> (r & 31)) + ((a + w) * 953 - (p - seed)), 25) + p ^ w;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals key, or -1.
   */
  public int searchIndex(int[] arr, int key) {
    int seed1 = seed ^ key;
    int seed2 = 0x2DA6C58 ^ Integer.reverseBytes(seed1);
    int idx = -1;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int shift = seed1 & 31;
      int a = seed2 << shift;
      int b = seed2 + x + seed1 * a;
      for (int j = 0; j < 2; j++) {
        // The shift for a comes from the element, so x affects a directly.
        a = (a ^ (a + b ^ a >> (x & 31))) - (b + b);
      }
      seed2 = Integer.rotateRight(seed1, shift) + (seed1 >>> (a & 31));
      for (int j = 0; j < 4; j++) {
        int s = seed;
        seed2 = seed2 & 0x2E ^ (s | seed2) ^ seed2 + s;
        seed1 = (seed1 ^ Integer.lowestOneBit(seed2)) - (a + a);
      }
      // seed2 | seed2 is seed2, so the rotated operand is seed2 ^ (seed2 & 0x321) ^ a.
      if ((Integer.rotateLeft((seed2 | seed2) ^ seed2 & 0x321 ^ a, 8) - seed2 ^ seed1) == key) idx = i;
    }
    return idx;
  }

  /**
   * Weighted histogram over 9 buckets: each of the first 64 characters, last to first, adds 1 to 4
   * to one bucket.
   */
  public int[] histogramOfString(String s) {
    int h = seed;
    int t = Integer.bitCount(h) ^ 0x2DA6C82;
    int p = 47869058;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[9];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int rot;
      // p - seed wraps, so this compares the wrapped difference with 2.
      if (p - this.seed <= 2) {
        rot = Integer.rotateRight(p, t + (t + t ^ (p ^ c)) & 31);
      } else {
        rot = (p + c) * 429;
      }
      int tmp = rot + (Integer.reverse(h) ^ h ^ (p ^ rot)) + ((seed + h) * 109 - Integer.rotateRight(h, c & 31));
      int d = p + Integer.rotateLeft(tmp, p & 31);
      t = tmp - (tmp ^ d);
      p = d ^ (c + h) * 825;
      // Sign bit cleared so % 9 stays in 0..8.
      buckets[((Integer.rotateLeft(p, 16) - t ^ h) & 0x7FFFFFFF) % 9] += (t & 3) + 1;
    }
    return buckets;
  }

  /**
   * Splits the first 64 characters in order; a chunk closes when bits 0 and 2 of the mixed value
   * are both 0.
   */
  public String[] splitByMix(String s) {
    int state = seed;
    int h = Integer.bitCount(state) ^ 0x2DA6D10;
    int p = 47869200;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int j = 3; j >= 0; j--) {
        int sum = p + h;
        // state - state is zero, so the subtracted amount is just sum * 973.
        if (sum * 141 < 11) p -= sum * 973 ^ state - state;
        else h ^= (seed ^ p) + Integer.rotateLeft(p, j & 31);
      }
      state = state * h + Integer.rotateLeft(h, h & 31) ^ h >> (p & 31) ^ (seed ^ h) + (h ^ h);
      for (int j = 0; j < 3; j++) {
        h -= h ^ p ^ state + h;
        // h - h is zero, so state = (state + h) * 699.
        state = (state + h) * 699 ^ h - h;
      }
      cur.append(c);
      if (((Integer.rotateLeft(p, 4) ^ state ^ h) & 5) == 0) {
        list.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) list.add(cur.toString());
    return list.toArray(new String[0]);
  }

  public double[] weighDoubles(double[] v) {
    int t = seed, p = Integer.bitCount(t) ^ 0x2DA6D12;
    double[] r = new double[v == null ? 0 : Math.min(v.length, 32)];

    for (int i = 0; i < r.length; i++) {
      Double.doubleToLongBits(v[i]);
      int base = 47869202 + p;
      int[] h = { base * 77, p - 47869202, t - seed, Integer.bitCount(t) ^ 0x2DA6D12 };
      for (int e : h) {
        // Each pass overwrites t without reading it, so only the last array entry decides t.
        t = ((e | p) ^ p & 0x251) - seed * p;
      }
      int u = base * 157 - (t - 47869202);
      int rot = Integer.rotateLeft(u, seed & 31);
      t = -910551090 + rot + u;
      p = rot ^ (Integer.reverse(rot) ^ 0x2DA6D12);
      // Multiplier 1..128 over |p| + 1 keeps each input's sign and leaves zero as zero.
      r[i] = v[i] * (((Integer.rotateLeft(47869202, 6) - p ^ t) & 127) + 1.0) / (Math.abs((double) p) + 1.0);
    }
    return r;
  }

  /**
   * Maps each of the first 32 elements to one int in order, carrying s, t and p from element to
   * element.
   */
  public int[] transformInts(int[] a) {
    int s = seed;
    int t = Integer.reverseBytes(s) ^ 0x2DA6B52;
    int p = 47868754;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] r = new int[n];
    for (int h = 0; h < n; h++) {
      int x = a[h];
      int[] vals = new int[2];
      int cur = seed;
      int m = (p + cur) * 295 - (t & 0x143 ^ (t | x));
      vals[0] = s * s;
      vals[1] = cur + p;

      for (int i = 0; i < 2; i++) {
        // Adds (s * s + m) * 981 and then (seed + p + m) * 981 to s, with s * s taken before
        // either addition.
        s += (vals[i] + m) * 981;
      }

      int rot = Integer.rotateRight(m, seed & 31);
      int shift = x & 31;
      t = rot - Integer.rotateRight(p, shift);
      // s ^ s is zero, so this is (p + (s - seed)) ^ (s + t).
      p = p + (s - seed) ^ (s ^ s ^ s + t);
      s -= (Integer.reverse(s) ^ s) - (s >>> shift);

      int pShift = p & 31;
      // Branches when the rotated p, read as signed, is at most 22.
      if (Integer.rotateRight(p, pShift) <= 22) {
        int u = (seed | p) ^ p & 0x139;
        p -= Integer.rotateRight(p, pShift) ^ u;
      } else {
        t += Integer.bitCount(s) ^ t ^ s - s;
      }

      r[h] = Integer.rotateLeft(p, 11) - t ^ s;
    }
    return r;
  }

  /**
   * Rekeys each entry as prefix + key + hex tag in iteration order, with null map and prefix
   * handled as in hashEntries.
   */
  public Map<String, String> hashEntriesKeyed(Map<String, String> m, String prefix) {
    int h = 0x2DA6AFA ^ Integer.reverseBytes(seed), p = 47868666;
    var out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (var e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      int sq = p * p;

      for (int i = 0; i < 4; i++) {
        // If the wrapped (p + sq) * 679 equals h, h is remixed; otherwise p moves on and the next
        // pass re-tests.
        if ((p + sq) * 679 == h) {
          h -= (h | hk) ^ h & 0x22E ^ Integer.rotateRight(p, seed & 31);
        } else {
          int s = seed;
          p += ((p | s) ^ p & 0x32C) + s * h;
        }
      }

      int q;
      if ((Integer.lowestOneBit(h) ^ sq) < h) {
        q = sq + (sq + h) * 845;
        h ^= (q | q) ^ q & 0x180;
      } else {
        q = sq - (p - hk);
      }
      int u = p + (Integer.lowestOneBit(p) ^ h ^ (q + q) * 775);
      p = u + ((u >> (q & 31)) + h * h);
      h ^= Integer.rotateLeft(q, p & 31);

      // ^ binds loosest, so the tag is (rotateLeft(p, 6) + h) ^ (q + ((h >> (h & 31)) - (p + q) *
      // 665)).
      String key = prefix + k + Integer.toHexString(Integer.rotateLeft(p, 6) + h ^ q + ((h >> (h & 31)) - (p + q) * 665));
      String val = String.valueOf(e.getValue());
      out.put(key, val);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, last to first, into a List; chunks close when bits 0 and 2 of
   * the mixed value are both 0.
   */
  public List<String> splitToList(String s) {
    int state = seed;
    int h = Integer.reverse(state) ^ 0x2DA6CFD;
    int p = 47869181;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> result = new ArrayList<>();

    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      for (int j = 3; j > 0; j--) {
        if (Integer.rotateRight(state, j & 31) <= h) {
          state += Integer.rotateRight(p, p & 31);
        } else {
          h = (h >>> (p & 31)) - (h + j) * 597;
        }
      }

      int u = state + ((seed | p) ^ p & 0x57);
      int w = u - (u * h ^ (u + u) * 715);
      for (int j = 0; j < 3; j++) {
        // h is fixed here, so the three passes add 6 * h to p.
        p += h + h;
      }
      state = Integer.rotateRight(w, p & 31) - (w >> (h & 31));

      cur.append(c);
      if (((Integer.rotateLeft(p, 13) - h ^ state) & 5) == 0) {
        result.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Flushes the last partial chunk; null or empty s yields an empty list.
    if (cur.length() > 0) result.add(cur.toString());

    return result;
  }
}
