/*
 * Deterministic scrambling routines over ints, longs, bytes, strings, doubles and arrays, all
 * seeded from the public field state. Some also mix in an argument, and each uses its own fixed
 * integer constant. Each method copies state into local registers and runs every input element
 * through a few rounds of wrapping add, multiply, xor, shift and rotate. It then derives its
 * result from those registers: a hash, a transformed array, a histogram, split pieces or grouped
 * maps. Inputs are capped at 16, 32 or 64 elements, and a null array or string is treated as
 * empty. No method writes state, so results depend only on the arguments and the current value of
 * state.
 */
package hashing12;

import app.hash.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All register arithmetic is 32-bit int and wraps on overflow without error, so every method is
 * defined for every input value; one method also calls HashMixer6.mixSmall.
 */
public final class MixHasher3 {
  /**
   * Read by every method as its seed; it is public and not final, so any caller that assigns it
   * changes the output of every later call.
   */
  public int state = 367461;
  public final long salt;

  public MixHasher3() {
    salt = 927919616L;
  }

  /**
   * Counts how often each derived key appears. The key is the trimmed string plus a hex suffix
   * taken from the registers after that element is mixed in. Equal strings at different positions
   * can therefore land under different keys. LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int acc = 927919640;
    int mix = reversed ^ 0x374EEE18;
    // Only the first 32 strings are read; a null array yields an empty map.
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int idx = 0; idx < n; idx++) {
      String s = arr[idx];
      // A null element contributes hash 0 here and the empty prefix in its key below.
      int h = (s == null) ? 0 : s.hashCode();
      // Mix in hashCode
      int round = 4;
      // Runs the body exactly four times, with round going 4, 3, 2, 1.
      do {
        if ((st + round) * 899 > acc) {
          acc ^= ((mix | h) ^ mix & 0x323) - (mix << (h & 0x1F));
        } else {
          mix ^= st + mix;
        }
      } while (--round > 0);
      int t = mix - ((h | st) ^ st & 0x1A3 ^ mix + st);
      int shift = t & 31;
      // By precedence this is (st + (st >> shift)) ^ (acc >> shift), with shift kept in 0..31 by
      // the mask above.
      st = st + (st >> shift) ^ acc >> shift;
      acc ^= ((t | acc) ^ t & 0x2D9) + (t + st) * 465;
      mix = t ^ (st + acc) * 49 - Integer.rotateLeft(acc, shift);
      // Key from trimmed string + low bits hex
      String s2 = arr[idx];
      // The mask keeps the suffix value in 0..31, so the suffix is one or two hex characters, for
      // example 26 gives "1a". Because of the trim, "a " and "a" share a prefix and can merge into
      // one key.
      String key = (s2 == null ? "" : s2.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ st ^ mix) & 31);
      Integer old = out.get(key);
      // A first occurrence stores 1; later ones add 1 to the stored count.
      out.put(key, (old == null) ? 1 : (old.intValue() + 1));
    }
    return out;
  }

  /**
   * Derives one int from x via HashMixer6.mixSmall(x) and state, with no loop over input, so equal
   * x and state always give equal results.
   */
  public int mixInt(int x) {
    int w = new HashMixer6().mixSmall(x);
    int m = state ^ w;
    int a = (Integer.reverse(m) ^ 0x374EEF30) - (state ^ 0x374EEF30);
    if (927919920 - a <= 927919920) {
      a -= m + (m + w) * 879 ^ Integer.highestOneBit(a);
    }
    // Squaring wraps in int arithmetic; only the low 32 bits of a * a are kept.
    int sq = a * a;
    int acc = 927919920 + (Integer.highestOneBit(w) ^ 0x374EEF30);
    int round = 4;
    // Four rounds. Each round takes one of the two branches depending on whether sq shifted by a &
    // 31 exceeds a.
    do {
      int shift = a & 31;
      if (sq << shift > a) {
        acc -= sq >> shift ^ ((sq | acc) ^ sq & 0x186);
      } else {
        sq ^= (acc | a) ^ acc & 0x24A;
      }
    } while (--round > 0);
    int t = sq - ((w + acc) * 361 ^ Integer.rotateRight(a, w & 31));
    // Precedence groups this as (rotateLeft(...) + a) ^ t.
    return Integer.rotateLeft((a + a) * 797 ^ acc, 27) + a ^ t;
  }

  /**
   * Sorts values derived from the input, not the input values themselves. Each element is first
   * mixed into a new int, and the new array of min(length, 32) entries is then sorted. The
   * argument array is only read.
   */
  public int[] selectionSortInts(int[] arr, boolean descending) {
    int reversed = Integer.reverseBytes(state);
    int acc = 927919790;
    int mix = reversed ^ 0x374EEEAE;
    int keep = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[keep];
    for (int i = 0; i < keep; i++) {
      int x = arr[i];
      int round = 3;
      do {
        // Three rounds; x reaches acc only in rounds where this test is true.
        if (((acc | mix) ^ acc & 0x3B9) > mix) {
          acc ^= x;
        } else {
          mix -= state + mix;
        }
      } while (--round > 0);
      mix = (Integer.highestOneBit(mix) ^ acc) - (mix + mix) * 469;
      // Precedence groups this as (rotateLeft(acc, 7) + mix) ^ ((mix - state) + (state + acc)).
      out[i] = Integer.rotateLeft(acc, 7) + mix ^ mix - state + (state + acc);
    }
    // Selection sort, descending when requested
    for (int i = 0; i < keep; i++) {
      // Selection sort: for each position i, scan the rest for the smallest (or largest when
      // descending) and swap it into i. For example, [3, 1, 2] ascending becomes [1, 3, 2] after i
      // = 0 and [1, 2, 3] after i = 1. At most 32 entries, so the quadratic scan stays small.
      int best = i;
      for (int j = i + 1; j < keep; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      // When best equals i the swap writes the same value back and changes nothing.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by a factor (k + 1) / (|v3| + 1), with k in 0..127 taken
   * from the registers. The input's bits also steer the registers, so equal values at different
   * positions may scale differently.
   */
  public double[] scaleDoubles(double[] values) {
    int v0 = state;
    int reversed = Integer.reverseBytes(v0);
    int v2 = 927920144;
    int v3 = reversed ^ 0x374EF010;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    int i = 0;
    while (i < len) {
      // The cast keeps only the low 32 bits of the double's bit pattern.
      int bits = (int) Double.doubleToLongBits(values[i]);
      v2 += v0 * v0;
      int sum = v2 + v3;
      // The two low bits of sum * 703 pick one of four register updates, values 0 to 3.
      int gate = sum * 703 & 3;
      if (gate == 0)
        v2 = v2 >> (v3 & 31) ^ (v3 ^ v3);
      else if (gate == 1)
        v3 ^= v0 + v3;
      else if (gate == 2)
        v3 += ((v0 + bits) * 365);
      else
        v0 = v0 + v3 ^ sum * 439;
      int t = (v3 | bits) ^ v3 & 555;
      int v1 = v3 - (Integer.rotateRight(v3, bits & 31) ^ t);
      v3 = v1 ^ v2 * v1;
      v0 = (v0 + v3) * 75 ^ ((v3 | v0) ^ v3 & 857) ^ v2 + v2;
      // The multiplier is 1..128 and the divisor is at least 1, so the sign is kept, zero stays
      // zero and NaN stays NaN. The product is formed before the division, so a finite value near
      // Double.MAX_VALUE can become infinite.
      out[i] = values[i] * (((Integer.rotateLeft(v2, 9) + v3 ^ v0) & 127) + 1.0) / (Math.abs((double) v3) + 1.0);
      i++;
    }
    return out;
  }

  /**
   * Builds an 11-bin histogram over the first 64 chars, each char adding 1 to 4 to one bin. For n
   * chars the bin total therefore lies between n and 4n, and a null or empty string gives all
   * zeros.
   */
  public int[] charHistogram11(String s) {
    int v0 = state;
    int reversed = Integer.reverseBytes(v0);
    int v2 = 927919633;
    int v1 = reversed ^ 0x374EEE11;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] bins = new int[11];
    int i = 0;
    while (i < n) {
      char c2 = s.charAt(i);
      int v3 = v1 ^ ((v2 | v0) ^ v2 & 0x20A);
      v0 += v2 - v2 - (v3 + v3);
      int r = ((v2 + v0) * 575);
      if (r != 12) {
        Integer.rotateRight(v2 - ((v3 | v2) ^ v3 & 328 ^ v2 * c2), state & 31);
      } else {
        v3 -= (Integer.reverseBytes(state) ^ v0) - (v0 ^ v0);
      }
      int mix = Integer.reverseBytes(v0) ^ v3 ^ Integer.rotateLeft(v3, v3 & 31);
      Integer.rotateLeft(v3, state & 31);
      // Shifts v0 three times by the same amount k = mix & 31, 3k bits in all; when 3k reaches 32
      // or more, for example k = 11, v0 becomes 0.
      for (int p = 0; p < 3; p++)
        v0 <<= mix & 31;
      v1 = v3 ^ Integer.rotateRight(v3, state & 31);
      v2 = mix + (c2 ^ v0 ^ ((v0 | v0) ^ v0 & 378));
      // Clearing the sign bit keeps the remainder in 0..10, a valid bin index.
      int bucket = ((Integer.rotateLeft(v2, 17) + v1 ^ v0) & 0x7fffffff) % 11;
      // Adds between 1 and 4, from the two low bits of v1.
      bins[bucket] += (v1 & 3) + 1;
      i++;
    }
    return bins;
  }

  /**
   * Same counting scheme as countStrings: trimmed string plus a hex suffix in 0..1f, counted in
   * first-seen order. The registers are seeded from the bit count of state rather than its
   * byte-reversed value.
   */
  public Map<String, Integer> countStringHashes(String[] arr) {
    int v0 = state;
    int bits = Integer.bitCount(v0);
    int v2 = 927919762;
    int v1 = bits ^ 0x374EEE92;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String str = arr[i];
      int k = (str == null ? 0 : str.hashCode());
      int base = v0 + (state + v2);
      int t = base ^ (v1 << (v2 & 31)) - (Integer.reverse(k) ^ base);
      // Four rounds; each either folds v1 into t or resets v2 from the bit count of state.
      for (int p = 0, lim = 4; p < lim; p++) {
        if (t << (v2 & 31) < v1) {
          t -= t + v1;
        } else {
          v2 = Integer.bitCount(state) ^ v1;
        }
      }
      int u = k + v2;
      v1 -= state + v2 + (u + u) * 681;
      v0 = (v1 | v2) ^ v1 & 0x5B;
      String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(v2, 19) + v1 ^ v0) & 31);
      Integer old = out.get(key);
      out.put(key, (old == null) ? 1 : (old.intValue() + 1));
    }
    return out;
  }

  /**
   * Hashes at most 16 rows of at most 16 columns each. Null rows are skipped and rows may differ
   * in length. The high 32 bits of the result mix all three registers, and the low 32 bits are v1.
   */
  public long hashMatrix(int[][] m) {
    int v0 = state;
    int bits = Integer.bitCount(v0);
    int v1 = 927920419;
    int v2 = bits ^ 0x374EF123;
    int v3 = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < v3; i++) {
      if (m[i] != null) {
        int c = Math.min(m[i].length, 16);
        for (int j = 0; j < c; j++) {
          // Columns are read right to left, so [[1, 2]] feeds 2 before 1.
          int h = m[i][c - 1 - j];
          for (int u = 0, lim = 2; u < lim; u++) {
            int k;
            // u is only 0 or 1 here, so this compares (v0 + v0) * 955 against a tiny value.
            if ((v0 + v0) * 955 <= u) {
              k = (v1 | v0) ^ v1 & 208;
            } else {
              v2 *= v0;
              k = v0 ^ v1;
            }
            v2 ^= k;
          }
          int t = v0 + h;
          int u = 3;
          do {
            int c2 = v0 + t;
            if (c2 * 259 != v2) {
              v2 += v2 + h;
            } else {
              t = v2 >>> (t & 31) ^ c2;
            }
          } while (--u > 0);
          v2 = ((v2 | t) ^ t & 580) + v0 * v2;
          int mix = t + ((t ^ state) + (Integer.highestOneBit(state) ^ v0));
          v0 ^= v2 - h ^ Integer.rotateRight(v2, h & 31);
          v1 = Integer.rotateRight(mix, v2 & 31);
        }
      }
    }
    // v1 & 0xFFFFFFFFL zero-extends v1 so it only fills the low half, and the shifted int fills
    // the high half without sign bits spilling over.
    return ((long) (Integer.rotateLeft(v1, 5) + v2 ^ v0) << 32) ^ (v1 & 0xFFFFFFFFL);
  }

  /**
   * Mixes one int with state. x also supplies rotate counts through x & 31, so two inputs with the
   * same state still differ in their rotations.
   */
  public int scrambleInt(int x) {
    int v0 = state ^ x;
    int v1 = Integer.reverseBytes(v0) ^ 0x374EF089;
    int v2;
    if (state + v1 != 0) {
      v2 = (Integer.reverseBytes(v0) ^ v0) - Integer.rotateRight(927920265, v1 & 31);
    } else {
      v2 = 927920265 - (v1 * v1 ^ v0 * 399);
    }
    int v3 = v0 - state + ((v2 | v2) ^ v2 & 0x84) ^ v2;
    int k = 1;
    // k starts at 1 and the post-decrement test runs the body exactly once.
    while (k-- > 0) {
      v1 += Integer.rotateLeft(v1, x & 31) ^ v3 + v3;
      v0 += state + v0;
    }
    int t = v1 + ((v3 | state) ^ v3 & 448);
    // Precedence groups this as rotateRight(t, ...) ^ (v3 - state) ^ v0 ^ (rotateLeft(v3, 11) +
    // t).
    return Integer.rotateRight(t, x & 31) ^ v3 - state ^ v0 ^ Integer.rotateLeft(v3, 11) + t;
  }

  /**
   * Hashes the first 32 longs in order and returns a long whose low 32 bits are v2.
   */
  public long hashLongs(long[] arr) {
    int v0 = state;
    int reversed = Integer.reverse(v0);
    int v2 = 927920263;
    int v1 = reversed ^ 0x374EF087;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int i = 0;
    while (i < n) {
      long vv = arr[i];
      // Folds the long by xoring its halves, so for example 0x0000000100000001L folds to 0 and
      // contributes like a zero element.
      int x2 = (int) (vv ^ vv >>> 32);
      // These three rounds do not use the element; they only advance v0 and v2.
      for (int k = 0; k < 3; k++) {
        v0 += Integer.rotateLeft(v1, v1 & 31);
        v2 += v0 + v2;
      }
      int p = Integer.rotateRight(v2, v2 & 31);
      int v3 = Integer.rotateLeft(v1, v0 & 31) ^ p;
      // The whole sum is masked with & 31, so the shift count stays in 0..31.
      v0 = v2 << (v0 + v3 + (v3 & 0xA4 ^ (v3 | x2)) & 31) ^ Integer.rotateLeft(v2, state & 31);
      v1 = (v2 | v0) ^ v2 & 0x216;
      i++;
    }
    return ((long) (Integer.rotateLeft(v2, 3) + v1 ^ v0) << 32) ^ (v2 & 0xFFFFFFFFL);
  }

  /**
   * Hashes the first 64 chars with seed xored into state. Strings that agree in their first 64
   * chars hash equal, and null hashes like the empty string.
   */
  public int hashString(String s, int seed) {
    int v0 = seed ^ state;
    int reversed = Integer.reverse(v0);
    int v2 = 927920231;
    int v1 = reversed ^ 0x374EF067;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int k = 0;
    while (k < n) {
      char ch = s.charAt(k);
      if ((v0 + v2) * 49 >= 16) {
        int r = v2 + (Integer.rotateLeft(v2, v2 & 31) - state * v0);
        v2 = r + Integer.rotateRight(r, ch & 31);
      } else {
        v0 = v1 ^ v2;
      }
      int t = v1 + (ch ^ v1);
      int u = t ^ ((v0 | v0) ^ v0 & 868) - (v2 + t);
      v1 = u + ((Integer.bitCount(u) ^ v2) + Integer.rotateLeft(v0, state & 31));
      v0 += (v0 + v0) * 633;
      k++;
    }
    return Integer.rotateLeft(v2, 19) + v1 ^ v0;
  }

  /**
   * Cuts the first 64 chars into consecutive non-empty pieces. A piece ends after a char whenever
   * the three low bits of a register mix are zero. Joining the pieces gives back those chars, and
   * null or empty input gives an empty array.
   */
  public String[] splitChunks(String s) {
    int v0 = state;
    int v1 = Integer.bitCount(v0) ^ 0x374EF09C;
    int v2 = 927920284;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    ArrayList<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int i = 0;
    while (i < n) {
      char c = s.charAt(i);
      int v3 = v0 - (v0 * c - (Integer.reverse(c) ^ v0));
      v0 = (v3 + v2) * 7 ^ (v1 + v3) * 559 ^ v2 + c;
      // Tests whether the masked combination equals 23; otherwise v2 is multiplied by v1.
      if (((v0 | v1) ^ v0 & 6) == 23) {
        v1 = v2 + state ^ v1 * state;
        v0 = v1 ^ v1;
      } else {
        v2 *= v1;
      }
      v2 -= (Integer.highestOneBit(v2) ^ v0) + (v0 ^ c);
      cur.append(c);
      if (((Integer.rotateLeft(v2, 31) + v1 ^ v0) & 7) == 0) {
        out.add(cur.toString());
        // The builder is reused; toString already copied the finished piece.
        cur.setLength(0);
      }
      i++;
    }
    // Whatever follows the last cut becomes the final piece.
    if (cur.length() > 0)
      out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Produces min(64, max(0, n)) longs, so a negative n gives an empty list. n also seeds the
   * registers through state ^ n.
   */
  public List<Long> longSequence(int n) {
    int v0 = state ^ n;
    int reversed = Integer.reverseBytes(v0);
    int v2 = 927919913;
    int v3 = reversed ^ 0x374EEF29;
    List<Long> out = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      int t = v2 - i;
      v3 ^= t;
      Integer.rotateRight(v0, v3 & 31);
      int shift = i & 31;
      int u = t ^ Integer.rotateRight(v3, shift);
      v0 = Integer.rotateLeft(v2, shift) + u;
      for (int k = 0; k < 4; k++) {
        // With k = 0 the left side is 0, so the first round compares 0 with v0.
        if (v3 * k <= v0) {
          v2 += (v2 + v0) * 555;
        } else {
          v3 -= v3 - v0;
        }
      }
      // Packs the mixed int into the high half and v2, zero-extended, into the low half.
      long mix = ((long) (Integer.rotateLeft(v2, 2) + v3 ^ v0) << 32) ^ (v2 & 0xFFFFFFFFL);
      out.add(Long.valueOf(mix));
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to one derived int, in input order. The registers carry over,
   * so each output depends on all earlier elements.
   */
  public int[] shiftInts(int[] arr) {
    int v0 = state;
    int reversed = Integer.reverseBytes(v0);
    int v2 = 927919891;
    int v1 = reversed ^ 0x374EEF13;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int v3 = v1 + (state + v2) * 819;
      v1 = v3 - ((v2 | x) ^ v2 & 0x1CD ^ (v3 + v0) * 255);
      int round = 3;
      // The post-decrement test runs three rounds.
      while (round-- > 0) {
        if (Integer.rotateLeft(v1, state & 31) < v1) {
          v2 += (v2 + x) * 155;
        } else {
          v1 = v2 + v2 - (v1 << (v0 & 31));
        }
      }
      // Precedence gives v2 ^= ((v0 - (v1 + v2)) >> (state & 31)) ^ rotateLeft(v1, x & 31).
      v2 ^= v0 - (v1 + v2) >> (state & 31) ^ Integer.rotateLeft(v1, x & 31);
      v0 = v2 + v2;
      out[i] = Integer.rotateLeft(v2, 29) + v1 ^ v0;
    }
    return out;
  }

  /**
   * Returns running hashes: out[i] is the xor of the per-element hashes of elements 0 through i.
   * The hash of element i alone is therefore out[i] ^ out[i - 1].
   */
  public long[] prefixHashes(int[] arr) {
    int v0 = state;
    int reversed = Integer.reverseBytes(v0);
    int v2 = 927919897;
    int v1 = reversed ^ 0x374EEF19;
    int n;
    n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int i = 0;
    long[] out = new long[n];
    long v4 = 0;
    while (i < n) {
      int x = arr[i];
      int shift = v1 & 31;
      v1 = Integer.rotateRight(v0, shift) - (v1 >> shift);
      int t = v2 - (v0 - x ^ v2 * v0);
      v0 += (v0 + state) * 633;
      // Parsed as (v1 - x) & 3; values 2 and 3 both take the last branch.
      int sel = v1 - x & 3;
      if (sel == 0) {
        int u = ((t | state) ^ t & 0x27) + ((v0 | t) ^ v0 & 0x218);
        v2 = t ^ u;
      } else if (sel == 1) {
        int u = x ^ t ^ v1 * v0;
        v2 = t ^ u;
      } else {
        int u = Integer.bitCount(state) ^ v1;
        v2 = t ^ Integer.reverseBytes(v0) ^ u;
      }
      // Running xor of all previous hashes
      v4 ^= ((long) (Integer.rotateLeft(v2, 15) - v1 ^ v0) << 32) ^ (v2 & 0xFFFFFFFFL);
      out[i] = v4;
      i++;
    }
    return out;
  }

  /**
   * Maps each of the first 32 bytes to one output byte, with key xored into state as the seed.
   */
  public byte[] mixBytes(byte[] arr, int key) {
    int v0 = state ^ key;
    int v1 = Integer.reverseBytes(v0) ^ 0x374EF14A;
    int v2;
    int s;
    v2 = 927920458;
    s = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[s];
    for (int i = 0; i < s; i++) {
      byte b = arr[i];
      int j = 4;
      do {
        // Four rounds, j going 4 down to 1.
        if (Integer.rotateRight(v2, j & 31) != 4) {
          v2 = state * v1;
        } else {
          v1 -= (v0 + v0) * 301 - (v2 + j);
        }
      } while (--j > 0);
      // b & 31 is 0..31 even for negative bytes, because the mask drops the sign-extended bits.
      int temp = v2 >>> (b & 31);
      v2 = (temp + temp) * 617 - (v1 - state);
      v0 = temp + ((v1 + v2) * 941 - ((v2 | temp) ^ v2 & 0x2D8));
      int round = 2;
      while (round-- > 0) {
        if ((v1 + round) * 663 <= v2) {
          v2 = v1 + v0 - (state + v1);
        } else {
          v1 ^= (v1 << (v1 & 31)) - (v0 - v0);
        }
      }
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(v2, 31) + v1 ^ v0);
    }
    return out;
  }

  /**
   * Maps each of the first 32 bytes to one output byte, with k xored into state as the seed; v1
   * and v2 carry across bytes.
   */
  public byte[] xorBytes(byte[] arr, int k) {
    int reversed = Integer.reverseBytes(k ^ state);
    int v2 = 927920061;
    int v1 = reversed ^ 0x374EEFBD;
    int n;
    n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int i = 0;
    byte[] out = new byte[n];
    while (i < n) {
      byte b = arr[i];
      v2 ^= (state + v1) * 597;
      int v3 = (v1 | v2) ^ v1 & 5;
      v1 ^= (v3 << (v1 & 31)) + Integer.rotateLeft(v2, v2 & 31);
      int sel = (v1 ^ v1) & 3;
      if (sel == 0)
        v2 += (b | v1) ^ v1 & 0x332;
      else if (sel == 1)
        v1 += (Integer.highestOneBit(v3) ^ v2) + (v3 >>> (b & 31));
      else
        v3 += v1 - state + (state ^ v1);
      // Only the low 8 bits of the xor survive the cast to byte.
      out[i] = (byte) (Integer.rotateLeft(v2, 24) ^ v3 ^ v1);
      i++;
    }
    return out;
  }

  /**
   * Maps each of the first 32 bytes to one output byte. m carries from one byte to the next, so
   * each output depends on the key and on all earlier bytes.
   */
  public byte[] scrambleBytes(byte[] arr, int key) {
    int m = key ^ state;
    int reversed = Integer.reverse(m);
    int acc = 927919985;
    int mix = reversed ^ 0x374EEF71;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      int t = m ^ m * m;
      int round = 2;
      do {
        // Two rounds; the test reads only mix and round, so acc is either rebuilt from t or left
        // as is.
        if (((mix | round) ^ mix & 0x37D) >= 24) {
          acc = t + t;
        } else {
          mix -= mix;
        }
      } while (--round > 0);
      // The four values are folded into mix in array order by the loop below.
      int[] parts = { (mix | acc) ^ mix & 0x27E, mix ^ mix, t + b, Integer.rotateLeft(acc, t & 31) };
      for (int p = 0; p < 4; p++) {
        int part = parts[p];
        mix ^= ((acc | part) ^ acc & 0x103) - (t - part);
      }
      m = t - Integer.rotateRight(mix, b & 31) ^ ((acc | acc) ^ acc & 0x24C);
      int u = mix - (acc ^ mix);
      mix = u - (Integer.reverseBytes(u) ^ u ^ m + m);
      out[i] = (byte) (Integer.rotateLeft(acc, 3) - mix ^ m);
    }
    return out;
  }

  /**
   * Cuts the first 64 chars into consecutive non-empty pieces, ending a piece when bits 1 and 2 of
   * a register mix are both zero. The pieces join back into those chars.
   */
  public String[] splitSegments(String s) {
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int acc = 927920211;
    int mix = reversed ^ 0x374EF053;
    String text = (s == null) ? "" : s;
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int shift = c & 31;
      // The char's low five bits set the unsigned shift applied to mix.
      mix ^= (mix >>> shift) + st * st;
      Integer.highestOneBit(acc);
      st = acc - state - (((mix | state) ^ mix & 0x2E1) - mix);
      int round = 2;
      // Two rounds, round going 2 then 1.
      do {
        if (mix >>> (state & 31) >= mix) {
          mix ^= st + st - (acc >>> shift);
        } else {
          acc ^= (st + round) * 777 - (acc ^ mix);
        }
      } while (--round > 0);
      for (int p = 0; p < 2; p++) {
        int t = acc ^ (acc << (st & 31) ^ (st ^ acc));
        acc = t + (t * t - (st ^ st));
      }
      cur.append(c);
      if (((Integer.rotateLeft(acc, 4) + mix ^ st) & 6) == 0) {
        out.add(cur.toString());
        // A fresh builder starts the next piece; the finished one was already copied by toString.
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0)
      out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Reads the first 64 chars from last to first, so "abc" yields pieces whose concatenation is
   * "cba". For a string longer than 64 chars the reversed text is its first 64 chars, not its
   * last.
   */
  public String[] splitReversed(String s) {
    int st = state;
    int reversed = Integer.reverse(st);
    int acc = 927920024;
    int mix = reversed ^ 0x374EEF98;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      // n - 1 - i walks from index n - 1 down to 0.
      char c = s.charAt(n - 1 - i);
      parts[0] = acc - c;
      parts[1] = mix + c;
      for (int p = 0; p < 2; p++) {
        st += parts[p] ^ mix ^ st << (acc & 31);
      }
      int t = acc ^ (mix + acc) * 235;
      acc = t - (t << (state & 31) ^ mix - c);
      int round = 4;
      // Four rounds, each updating mix then acc.
      while (round-- > 0) {
        mix = mix * acc ^ state * acc;
        acc += st - st + (Integer.reverse(acc) ^ st);
      }
      mix ^= st * mix;
      st += st ^ acc;
      cur.append(c);
      // A cut is made when the two low bits of the combination are zero.
      if (((Integer.rotateLeft(acc, 19) ^ st ^ mix) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0)
      out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Builds a 13-bin histogram from the first 64 chars, read last to first. Each char adds 1 to 4
   * to one bin, so an empty or null string gives all zeros.
   */
  public int[] charHistogram13(String s) {
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int acc = 927919706;
    int mix = reversed ^ 0x374EEE5A;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] bins = new int[13];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      st = st ^ c ^ mix * acc;
      int t = mix ^ (st >> (mix & 31) ^ st + st);
      int u = acc + (c + t) * 861;
      mix = (Integer.reverse(state) ^ t) + (t ^ u);
      acc = u ^ (Integer.highestOneBit(st) ^ u) - (st ^ u);
      for (int p = 0; p < 3; p++) {
        if ((Integer.bitCount(acc) ^ mix) < mix) {
          st -= st + acc - Integer.rotateLeft(st, acc & 31);
        } else {
          mix += Integer.lowestOneBit(acc) ^ acc ^ ((st | acc) ^ st & 9);
        }
      }
      // Clearing the sign bit keeps the index in 0..12; (mix & 3) + 1 adds 1 to 4.
      bins[((Integer.rotateLeft(acc, 21) + mix ^ st) & 0x7fffffff) % 13] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Derives one int per element of the first 32 and then insertion-sorts those derived values. The
   * input array is only read.
   */
  public int[] insertionSortInts(int[] arr, boolean descending) {
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int acc = 927920451;
    int mix = reversed ^ 0x374EF143;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = (mix + acc) * 59;
      acc -= st - st;
      int u = (st + acc) * 679 ^ (acc ^ x);
      mix = t - ((t | acc) ^ t & 0x395);
      int round = 4;
      while (round-- > 0) {
        u = ((acc | x) ^ acc & 0x2E9) - ((state | acc) ^ acc & 0x1E0) - (acc - mix);
      }
      st = u ^ ((state | acc) ^ acc & 0x1AD);
      out[i] = Integer.rotateLeft(acc, 26) + mix ^ st;
    }
    // Insertion sort, descending when requested
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Returns the gcd of two positive longs built from |x| and |y|, xored with a mixed int.
   */
  public long gcdMix(int x, int y) {
    int m = x ^ y ^ state;
    int mix = Integer.reverse(m) ^ 0x374EEE74;
    int k = 1;
    while (k-- > 0) {
      mix += 927919732 >>> (state & 31);
      m ^= ((m | m) ^ m & 0x37C) + (927919732 - k);
    }
    int t = 927919732 - (m + x);
    int u = m - (t - t);
    int v = mix + (u + mix + (u ^ u));
    int z = t ^ t;
    int w = ((u | x) ^ u & 0x3A1) + (u - u) + (z - z);
    // Widening to long before Math.abs keeps |Integer.MIN_VALUE| = 2147483648 exact, and adding 1
    // plus a byte from w makes p at least 1.
    long p = Math.abs((long) x) + (w & 0xFF) + 1L;
    long q = Math.abs((long) y) + (t & 0xFF) + 1L;
    // Euclid's algorithm
    while (true) {
      // Trace with p = 12 and q = 18: the pairs become (18, 12), then (12, 6), then (6, 0). On the
      // next pass p is 0, and the gcd 6 is xored with the mix.
      long prev = p;
      p = q;
      if (p == 0L) {
        // The int mix is sign-extended to long before the xor, so a negative value also flips the
        // upper 32 bits.
        return prev ^ (Integer.rotateLeft(t, 2) ^ w ^ v);
      }
      q = prev % p;
    }
  }

  /**
   * Encodes the first 64 chars, read last to first, into a string of the same length. Each output
   * char is in 32..95 and depends on the registers, not on a fixed table.
   */
  public String encodeReversed(String s) {
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int acc = 927920407;
    int mix = reversed ^ 0x374EF117;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      for (int p = 0; p < 4; p++) {
        mix += acc - mix ^ ((mix | st) ^ mix & 0xA8);
      }
      int t = mix + c;
      int u = ((mix | st) ^ mix & 0x258) + t * 507;
      // The rotated value's two low bits choose one of four updates.
      int sel = Integer.rotateRight(u, state & 31) & 3;
      if (sel == 0) {
        u = u & 0x230 ^ (u | st);
      } else if (sel == 1) {
        mix ^= t * 33 + (state ^ u);
      } else if (sel == 2) {
        mix ^= (st | c) ^ st & 0x3E;
      } else {
        st += u * c;
      }
      acc = u + mix + ((c | mix) ^ mix & 0xED);
      // Printable characters from 32 to 95
      out.append((char) (((Integer.rotateLeft(acc, 23) - mix ^ st) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Mixes one int with state. x also sets the rotate count shift, used in v and in the three
   * rounds below.
   */
  public int foldInt(int x) {
    int m = state ^ x;
    int mix = Integer.reverseBytes(m) ^ 0x374EEEC5;
    int t = mix + (m >>> (state & 31) ^ 0x1BA7776);
    int u = t ^ Integer.rotateLeft(t, state & 31) + 927919168;
    int shift = x & 31;
    int v = 927919813 + (u * u - Integer.rotateLeft(927919813, shift));
    int w = u + (v + state);
    int acc = (Integer.highestOneBit(state) ^ m) + (m + w) * 735;
    // acc is fixed during these three rounds; only m and w change.
    for (int k = 0; k < 3; k++) {
      m ^= Integer.rotateLeft(acc, shift);
      w ^= state * acc - (acc - m);
    }
    return Integer.rotateLeft(acc, 15) - w ^ m;
  }

  /**
   * Sorts each of the first 32 ints into one of 8 buckets. The stored value is x ^ mix, not x
   * itself. TreeMap iterates buckets in ascending key order, and only buckets that received a
   * value exist.
   */
  public Map<Integer, List<Integer>> groupInts8(int[] arr) {
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int acc = 927920500;
    int mix = reversed ^ 0x374EF174;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      int x = arr[i];
      acc ^= Integer.rotateLeft(st, mix & 31) ^ (Integer.lowestOneBit(mix) ^ st);
      parts[0] = st ^ x;
      parts[1] = acc - st;
      for (int p = 0; p < 2; p++) {
        mix ^= acc * mix - parts[p] * mix;
      }
      int t = st - mix;
      int u = t - ((st | t) ^ st & 0x1A4);
      st += Integer.rotateLeft(acc, state & 31);
      mix = u - Integer.rotateRight(st, x & 31);
      // Clearing the sign bit keeps the bucket in 0..7.
      int bucket = ((Integer.rotateLeft(acc, 8) + mix ^ st) & 0x7fffffff) % 8;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      // Within a bucket, values stay in input order.
      list.add(Integer.valueOf(x ^ mix));
    }
    return out;
  }

  /**
   * Hashes the first min(length, 32) longs from the last of those to the first. Each long is
   * folded to an int by xoring its halves.
   */
  public long hashLongsReversed(long[] arr) {
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int acc = 927919925;
    int mix = reversed ^ 0x374EEF35;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long vv = arr[n - 1 - i];
      int folded = (int) (vv ^ vv >>> 32);
      int t = mix - (Integer.reverseBytes(mix) ^ st ^ (st ^ st));
      // The branch depends on the folded element compared with st * t in signed int order.
      if (st * t > folded) {
        acc += acc * t ^ Integer.rotateRight(st, t & 31);
        st = (st ^ t) - (state + acc) * 305;
      } else {
        acc ^= (acc >> (folded & 31)) - (acc - state);
      }
      mix = Integer.rotateLeft(st, acc & 31) - (t + st);
      st ^= st - mix + (mix + mix) * 791;
    }
    // The low 32 bits of the result are acc, zero-extended.
    return ((long) (Integer.rotateLeft(acc, 12) ^ st ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
  }

  /**
   * Like gcdMix: the gcd of |x| and |y| each raised by 1 plus a mixed byte, xored with an int mix.
   */
  public long gcdHash(int x, int y) {
    int m = x ^ y ^ state;
    int mix = Integer.bitCount(m) ^ 0x374EEFA6;
    int t = m - ((m + x) * 159 - (m + 927920038));
    int u = t ^ t * t;
    int v = 0x374EEFA6 ^ (mix ^ mix ^ mix << (mix & 31)) ^ (Integer.reverse(mix) ^ mix);
    int w = mix ^ (mix + mix) * 889;
    int z = u ^ (w + u) * 947 - (v - v);
    // Long arithmetic keeps Math.abs exact for Integer.MIN_VALUE, and the +1 rules out a zero
    // operand.
    long p = Math.abs((long) x) + (z & 0xFF) + 1L;
    long q = Math.abs((long) y) + (v & 0xFF) + 1L;
    // Euclid's algorithm
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        // The int expression is sign-extended before being xored into the gcd.
        return prev ^ (z ^ Integer.rotateLeft(v, 3) + w);
      }
      q = prev % p;
    }
  }

  /**
   * Maps each of the first 32 ints to one derived int in input order. The registers carry over
   * between elements.
   */
  public int[] transformInts(int[] arr) {
    int st = state;
    int bits = Integer.bitCount(st);
    int acc = 927919759;
    int mix = bits ^ 0x374EEE8F;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      int x = arr[i];
      parts[0] = st >> (x & 31);
      parts[1] = x + mix;
      parts[2] = (st | st) ^ st & 0x111;
      // The three parts are folded into mix in order.
      for (int p = 0; p < 3; p++) {
        mix -= parts[p] + acc ^ mix - st;
      }
      int t = acc + (acc - acc);
      int u = mix + ((st << (state & 31)) + (st + st));
      st = t + t;
      int v = u + (st >> (u & 31));
      acc = (st << (v & 31)) - (v - st);
      mix = v - (v ^ st) ^ Integer.rotateLeft(st, state & 31);
      out[i] = Integer.rotateLeft(acc, 5) - mix ^ st;
    }
    return out;
  }

  /**
   * Sorts each of the first 32 ints into one of 3 buckets keyed 0..2, storing x ^ mix. Buckets
   * appear in ascending order and only once filled.
   */
  public Map<Integer, List<Integer>> groupInts3(int[] arr) {
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int acc = 927920553;
    int mix = reversed ^ 0x374EF1A9;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      mix += (acc | state) ^ acc & 0x145;
      int t;
      if (mix * x < st) {
        t = st ^ mix - st;
        mix -= (mix | x) ^ mix & 0x376 ^ t + t;
      } else {
        t = st - (state * mix + (acc ^ mix));
      }
      int[] parts = new int[3];
      st = t + ((mix << (acc & 31)) - (mix ^ mix));
      parts[0] = acc + x;
      parts[1] = Integer.rotateLeft(st, x & 31);
      parts[2] = mix * st;
      for (int p = 0; p < 3; p++) {
        st = (Integer.lowestOneBit(parts[p]) ^ mix) + mix * mix;
      }
      acc -= st + acc;
      // The sign bit is cleared before % 3, so the key is never negative.
      int bucket = ((Integer.rotateLeft(acc, 1) - mix ^ st) & 0x7fffffff) % 3;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      list.add(Integer.valueOf(x ^ mix));
    }
    return out;
  }

  /**
   * Produces one derived int per input element, in input order. The outputs are new values, not a
   * reordering of the input.
   */
  public int[] permuteInts(int[] arr) {
    int st = state;
    int reversed = Integer.reverse(st);
    int acc = 927919745;
    int mix = reversed ^ 0x374EEE81;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = acc ^ Integer.lowestOneBit(st);
      int u = mix - (st << (state & 31));
      int v = t - ((st | t) ^ st & 0x12A ^ st + state);
      if (v * v == u) {
        st = st & 0x106 ^ (st | st);
        acc = v - (st >>> (state & 31));
      } else {
        acc = u >> (state & 31);
      }
      mix = u ^ ((st | st) ^ st & 0x17B);
      st ^= (x + st) * 743;
      int round = 2;
      // Two rounds; each shifts acc by its own low five bits, adding it in one branch and
      // subtracting it with a masked term in the other.
      while (round-- > 0) {
        if (st >>> (st & 31) > st) {
          acc += acc << (acc & 31);
        } else {
          acc -= ((state | acc) ^ acc & 0x238) + (acc << (acc & 31));
        }
      }
      out[i] = Integer.rotateLeft(acc, 30) ^ st ^ mix;
    }
    return out;
  }

  /**
   * Sorts each of the first 32 ints into one of 8 buckets, storing x ^ mix. x changes only the
   * stored value, because the bucket is computed from registers that never read x.
   */
  public Map<Integer, List<Integer>> bucketInts8(int[] arr) {
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int acc = 927919743;
    int mix = reversed ^ 0x374EEE7F;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = mix ^ (acc + acc ^ st + mix);
      int round = 3;
      // Three rounds; round is 2, 1, 0 inside the body.
      while (round-- > 0) {
        if (((t | round) ^ t & 0x22) <= st) {
          acc = t - state;
        } else {
          t ^= Integer.highestOneBit(st) ^ acc;
        }
      }
      int u = st - Integer.rotateRight(t, st & 31);
      mix = t - (acc + t) * 723;
      st = (u + state) * 939;
      int bucket = ((Integer.rotateLeft(acc, 30) + mix ^ st) & 0x7fffffff) % 8;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      list.add(Integer.valueOf(x ^ mix));
    }
    return out;
  }

  /**
   * Mixes one int with state, with x also feeding acc, u and the final xor.
   */
  public int twistInt(int x) {
    int m = state ^ x;
    int reversed = Integer.reverse(m);
    int acc = 927920586;
    int mix = reversed ^ 0x374EF1CA;
    int k = 1;
    // Runs exactly once, with k equal to 0 inside the body.
    while (k-- > 0) {
      int t = acc - (acc - x ^ (m ^ x));
      acc = t ^ (mix + k ^ (Integer.lowestOneBit(t) ^ m));
    }
    int r = acc + (Integer.highestOneBit(mix) ^ m ^ ((state | acc) ^ acc & 0x102)) ^ mix * mix;
    int u = (m + m) * 757 + mix * x;
    // u, m and x do not change in this loop, so the same branch is taken all three times.
    for (int p = 0; p < 3; p++) {
      if ((Integer.highestOneBit(u) ^ m) != 15) {
        r ^= ((u | u) ^ u & 0x17F) - ((u | x) ^ u & 0x2FA);
      } else {
        r -= state * m;
      }
    }
    return Integer.rotateLeft(r, 8) ^ m ^ u;
  }
}
