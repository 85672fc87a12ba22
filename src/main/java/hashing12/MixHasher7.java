/*
 * Derives repeatable hash values, scaled arrays, sorted sequences, bucket maps, string splits and
 * search indexes from integers, arrays, matrices and strings, each from fixed integer arithmetic,
 * rotations and bit reversals seeded by the public seed field. No method writes seed or calls
 * another method of this class, so the methods may be called in any order and give the same output
 * for the same seed and input. Array and string inputs are capped (32 elements, 64 characters, 16
 * by 16 matrix cells) and null is treated as empty. Sequence methods carry a running state from
 * element to element, so each output depends on all earlier elements. hashInt also depends on
 * MixHasher6.mixSingle.
 */
package hashing12;

import app.hash76.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher7 {
  /**
   * Read by every method and never written inside this class, so assigning a new value changes
   * every later result of every method.
   */
  public int seed;
  public final long key;

  /**
   * Fixed starting values, so all new instances give identical results until seed is reassigned.
   */
  public MixHasher7() {
    this.seed = 998238;
    this.key = 781449756L;
  }

  /**
   * The arguments enter only through b ^ d, so swapping them gives the same result and mixPair(5,
   * 5) equals mixPair(0, 0). The first loop and the four-round loop fold the seed-derived block
   * into accum, and the last lines combine accum, block and a bit count with a rotation.
   */
  public int mixPair(int b, int d) {
    int seedXor = b ^ d ^ seed;
    int accum = Integer.reverse(seedXor) ^ 0x2E93FA83;
    for (int i = 3; i > 0; --i) {
      int step = i - 1;
      accum ^= Integer.rotateRight(seedXor, step & 0x1F) == 24 ? seedXor + 781449859
          : (Integer.lowestOneBit(781449859) ^ accum) + (Integer.reverse(step) ^ 0x2E93FA83);
    }

    int current = seed;
    int block = 781449859 + (781449859 * current + (Integer.reverseBytes(current) ^ 0x2E93FA83));
    for (int r = 4; r > 0; --r) {
      if (seedXor << (seed & 0x1F) > accum) {
        accum -= Integer.highestOneBit(seedXor) ^ block;
      } else {
        accum ^= seedXor + block - block * r;
      }
    }

    int q = block + block;
    int delta = accum - ((seedXor >> (seedXor & 0x1F)) + q);
    int tmp2 = seedXor ^ (Integer.lowestOneBit(seed) ^ seedXor) + q;
    return tmp2 ^ Integer.rotateLeft(block ^ Integer.bitCount(delta) ^ (delta + tmp2) * 611, 28) - delta;
  }

  /**
   * Both the list length and the starting state come from d, so different d values give unrelated
   * sequences rather than longer or shorter versions of one sequence.
   */
  public List<Long> generateLongs(int d) {
    int v = seed ^ d;
    int reversed = Integer.reverse(v);
    int raw = 781449926;
    int mixKey = reversed ^ 0x2E93FAC6;
    List<Long> list = new ArrayList<>();
    // Clamps the element count to 0..64: d = -5 gives an empty list, d = 10 gives ten longs and d
    // = 100 gives 64.
    int count = Math.min(64, Math.max(0, d));
    for (int i = 0; i < count; i++) {
      int b = v - mixKey - Integer.rotateRight(mixKey, seed & 0x1F);
      raw = b * b - Integer.rotateLeft(raw, count - 1 - i & 0x1F);
      Integer.rotateLeft(raw, b & 0x1F);
      int blend = (b + raw) * 81;
      mixKey = b ^ raw * blend;
      v = blend ^ raw >>> (blend & 0x1F);
      // Java's & binds tighter than ^, so the high 32 bits are the rotated mix and the low 32 bits
      // are raw read as unsigned, for example raw = -1 fills the low word with 0xFFFFFFFF.
      list.add(Long.valueOf((long) (Integer.rotateLeft(raw, 27) ^ v ^ mixKey) << 32 ^ raw & 0xFFFFFFFFL));
    }
    return list;
  }

  /**
   * Returns a new array of at most 32 elements, each input value multiplied by a state-derived
   * factor; the state advances per element, so out[i] depends on every earlier element.
   */
  public double[] scrambleDoubles(double[] arr) {
    int base = seed;
    int rev = Integer.reverseBytes(base);
    int mix = 781450433;
    int start = rev ^ 0x2E93FCC1;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[len];
    for (int idx = 0; idx < len; idx++) {
      // The cast keeps only the low 32 bits of the double's bit pattern, so doubles differing only
      // in sign, exponent or high mantissa bits feed the same part value.
      int part = (int) Double.doubleToLongBits(arr[idx]);
      for (int q = 2; q > 0; --q) {
        base += start - seed == 6 ? base - mix ^ base + start : mix >>> (mix & 0x1F);
      }
      int combo = mix - ((Integer.bitCount(seed) ^ base) + Integer.rotateLeft(mix, start & 0x1F));
      int blend = base + ((start + base) * 453 ^ (combo + part) * 821);
      mix = combo ^ Integer.rotateLeft(combo, blend & 0x1F);
      base = blend + mix * start;
      start += Integer.rotateRight(start, part & 0x1F);
      Integer.reverseBytes(base);
      for (int j = 0; j < 3; j++) {
        mix -= base - start - (start + base);
      }
      // The factor is in 1..128 and the divisor is at least 1, so the sign of each value is kept
      // and 0.0 stays 0.0. Example: mask 5, start -3, input 2.0 gives 2.0 * 6 / 4 = 3.0.
      // Converting start to double before Math.abs keeps Integer.MIN_VALUE positive.
      out[idx] = arr[idx] * (((Integer.rotateLeft(mix, 27) ^ base ^ start) & 0x7F) + 1.0)
          / (Math.abs((double) start) + 1.0);
    }
    return out;
  }

  /**
   * The input first goes through MixHasher6.mixSingle, and the seed is XORed onto that result.
   * Four acc words built from h and mid are folded into h, and a 2-bit selector picks one of three
   * final adjustments before the rotate.
   */
  public int hashInt(int x) {
    int[] acc = new int[4];
    int s = new MixHasher6().mixSingle(x);
    int folded = seed ^ s;
    int h = Integer.bitCount(folded) ^ 0x2E93FA81;
    int mid = folded - 781449857 ^ (folded + s) * 797;
    acc[0] = h ^ mid;
    acc[1] = Integer.lowestOneBit(mid) ^ h;
    acc[2] = (h | mid) ^ h & 0x2E;
    acc[3] = Integer.lowestOneBit(mid) ^ mid;
    for (int i = 0; i < 4; i++) {
      h ^= acc[i] ^ 0x2E93FA81 ^ (Integer.reverse(h) ^ mid);
    }
    int shift = s & 0x1F;
    int term = mid + Integer.rotateLeft(mid, shift);
    int diff = 781449857 - (term << 1);
    // Two low bits give 0..3; values 2 and 3 both take the last branch and change term instead of
    // diff.
    int sel = Integer.rotateRight(term, diff & 0x1F) & 3;
    if (sel == 0) {
      diff += Integer.rotateLeft(h, shift);
    } else if (sel == 1) {
      diff -= h;
    } else {
      term += diff - s;
    }
    int twice = diff + diff;
    int b = term - (twice + twice * 785);
    return Integer.rotateLeft(diff - (h << shift), 2) + h ^ b;
  }

  /**
   * mixed combines both arguments with the seed, but b is used again in cases 2 and 3, so swapping
   * the arguments can change the result.
   */
  public int combineInts(int b, int c) {
    int mixed = c ^ b ^ seed;
    int r = Integer.reverse(mixed) ^ 0x2E93FA8A;
    int shift = mixed & 0x1F;
    int first = r - (Integer.rotateRight(r, shift) + Integer.rotateRight(781449866, shift));
    int t = 781449866 - ((mixed | first) ^ mixed & 0x27F);
    int v = first - t ^ ((mixed | mixed) ^ mixed & 0x2F4);
    int low = v & 0x1F;
    // >>> binds tighter than &, so the selector is bits low and low+1 of t, always in 0..3. Each
    // case changes only t or only v before the final combine.
    switch (t >>> low & 3) {
      case 0 -> t = v ^ Integer.highestOneBit(seed);
      case 1 -> {
        int rotated = Integer.rotateLeft(v, shift);
        v = t - seed + rotated;
      }
      case 2 -> v ^= t << (b & 0x1F);
      case 3 -> t = v ^ Integer.reverse(b);
      default -> t = Integer.rotateLeft(mixed, low);
    }
    return Integer.rotateLeft(t, 11) ^ mixed ^ v;
  }

  /**
   * Returns at most 32 bytes. salt and seed set the starting state, and each input byte changes it
   * through its bit count and value, so changing one byte changes every later output byte.
   */
  public byte[] scrambleBytes(byte[] input, int salt) {
    int val = salt ^ seed;
    int a = Integer.bitCount(val);
    int acc = 781450523;
    int idx = a ^ 0x2E93FD1B;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] res = new byte[n];
    for (int i = 0; i < n; i++) {
      byte current = input[i];
      int h2 = idx + (val - idx);
      for (int q = 0; q < 2; q++) {
        if ((val + val) * 165 != q) {
          acc += h2 + acc;
        } else {
          val = acc * q + (Integer.lowestOneBit(seed) ^ acc);
        }
      }
      int b = seed;
      idx = ((val | b) ^ val & 0x23B) - (b ^ acc);
      if ((Integer.bitCount(current) ^ acc) < acc) {
        val -= val + idx;
        acc += current * acc + seed * idx;
      } else {
        acc = val * val;
      }
      val += ((seed | val) ^ val & 0x2CC) + (idx - idx);
      // Only the low 8 bits of the mixed int survive the cast.
      res[i] = (byte) (Integer.rotateLeft(acc, 1) ^ val ^ idx);
    }
    return res;
  }

  /**
   * v ends the first loop as rev - seed no matter how many rounds run. The input t re-enters
   * through the OR in the second loop and through its bit count and XOR in the final combine.
   */
  public int foldInt(int t) {
    int v = seed ^ t;
    int rev = Integer.reverse(v) ^ 0x2E93FCBE;
    for (int i = 0; i < 4; i++) {
      v = rev - seed;
    }
    int e = rev - (rev - rev + (rev + rev));
    int g = 0x2E93FCBE ^ (Integer.rotateRight(e, seed & 0x1F) ^ 781450430 << (v & 0x1F));
    for (int j = 3; j > 0; --j) {
      int step = j - 1;
      e -= (v | t) ^ v & 0x15B;
      g = Integer.rotateLeft(v, step & 0x1F) ^ (Integer.bitCount(step) ^ e);
    }
    return (Integer.bitCount(t) ^ e) + (g ^ e) ^ e
        ^ (v + (v - v ^ (g ^ t)) ^ Integer.rotateLeft(g, 17));
  }

  /**
   * Works like scrambleBytes but keyed by t: returns a new array of at most 32 bytes whose state
   * carries over from byte to byte, so out[idx] depends on arr[0..idx].
   */
  public byte[] mixBytes(byte[] arr, int t) {
    int val = t ^ seed;
    int rev = Integer.reverseBytes(val);
    int h = 781449911;
    int p = rev ^ 0x2E93FAB7;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[len];
    for (int idx = 0; idx < len; idx++) {
      byte b = arr[idx];
      int tmp = h + (Integer.reverse(h) ^ p);
      Integer.rotateRight(val, p & 0x1F);
      for (int j = 0; j < 3; j++) {
        val += tmp ^ tmp;
      }
      int s = seed;
      int k = p ^ (p ^ p) + (p >> (s & 0x1F));
      val ^= s ^ b;
      p = k - ((val >> (k & 0x1F)) - (k >>> (s & 0x1F)));
      // Because & binds tighter than ^, this compares tmp ^ (tmp & 0x57) with 28; the usual case
      // resets p from val, the other squares val.
      if (((tmp | tmp) ^ tmp & 0x57) != 28) {
        Integer.highestOneBit(tmp);
        int current = seed;
        p = val + current - (tmp - current);
      } else {
        val *= val;
      }
      h = tmp + (val * tmp + (val ^ tmp));
      // The low byte of the rotated h combined with val and p becomes the output byte.
      out[idx] = (byte) (Integer.rotateLeft(h, 19) ^ val ^ p);
    }
    return out;
  }

  /**
   * Maps each of the first 32 elements to a derived int through a running state, then orders those
   * derived values, not the inputs. The result has length min(arr.length, 32), and null gives an
   * empty array.
   */
  public int[] sortedInts(int[] arr, boolean descending) {
    int val = seed;
    int count = Integer.bitCount(val);
    int mix = 781450361;
    int h = count ^ 0x2E93FC79;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] tmp = new int[len];
    for (int i = 0; i < len; i++) {
      int b = arr[i];
      int c = val - (h >>> (b & 0x1F));
      mix = mix - (mix ^ c ^ (Integer.lowestOneBit(seed) ^ h)) ^ Integer.rotateRight(c, c & 0x1F);
      int d = c + (c - h);
      val = d - ((Integer.highestOneBit(b) ^ d) + (seed + mix) * 711);
      for (int m = 3; m > 0; --m) {
        if (val + h == mix) {
          h ^= Integer.lowestOneBit(seed) ^ h;
        } else {
          mix += Integer.reverse(h) ^ val;
        }
      }
      tmp[i] = Integer.rotateLeft(mix, 23) + h ^ val;
    }
    // selection sort of the derived values
    for (int i = 0; i < len; i++) {
      int idx = i;
      for (int j = i + 1; j < len; j++) {
        // Strict comparison, so among equal values the earliest found is chosen. Example
        // descending on [3, 7, 5]: round one picks 7 to give [7, 3, 5], round two picks 5 to give
        // [7, 5, 3].
        boolean better = descending ? tmp[j] > tmp[idx] : tmp[j] < tmp[idx];
        if (better) {
          idx = j;
        }
      }
      // Swapping across the gap makes this selection sort unstable, which cannot be seen here
      // since equal ints are indistinguishable.
      if (idx != i) {
        int t = tmp[i];
        tmp[i] = tmp[idx];
        tmp[idx] = t;
      }
    }
    return tmp;
  }

  /**
   * Each element updates p, mix and q in order, and out[i] is a running accumulator, so out[i]
   * depends on arr[0..i]. The result for a prefix of arr equals the prefix of the full result.
   */
  public long[] buildLongs(int[] arr) {
    int p = seed;
    int rev = Integer.reverse(p);
    int mix = 781450310;
    int q = rev ^ 0x2E93FC46;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int b = arr[i];
      int t = q + ((mix ^ p) - (Integer.reverseBytes(mix) ^ mix)) + b;
      p -= (mix | t) ^ mix & 0x163;
      for (int idx = 2; idx > 0; --idx) {
        if (p + t == 22) {
          p *= t;
        } else {
          mix = mix ^ t ^ (seed ^ p);
        }
      }
      q = (mix - mix >= t ? t - (mix - seed)
          : t ^ Integer.rotateRight(t, t & 0x1F) + (Integer.reverseBytes(mix) ^ mix))
          + (Integer.reverse(p) ^ p);
      // Subtracts a packed long whose high word is the rotated mix mixed with p and q and whose
      // low word is mix as unsigned; wraparound on overflow is plain long arithmetic.
      acc -= (long) (Integer.rotateLeft(mix, 4) ^ p ^ q) << 32 ^ mix & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive pieces whose concatenation is that prefix in
   * original order. Every piece is non-empty, and null or "" gives an empty list.
   */
  public List<String> splitString(String s) {
    int t = seed;
    int bits = Integer.bitCount(t);
    int c = 781449958;
    int d = bits ^ 0x2E93FAE6;
    String txt = (s == null) ? "" : s;
    int len = Math.min(txt.length(), 64);
    List<String> pieces = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int step = 0; step < len; step++) {
      char ch = txt.charAt(step);
      int q = d ^ (c >>> (t & 0x1F)) + t * d;
      d = q + (t ^ q);
      if ((t + ch) * 177 > ch) {
        t = (t + d) * 727 + (Integer.lowestOneBit(d) ^ c);
      } else {
        c >>= ch & 0x1F;
      }
      t <<= d & 0x1F;
      cur.append(ch);
      // A piece closes after the current character whenever the low bit of the mixed state is 0,
      // so the cut points depend on the seed and on every character read so far.
      if (((Integer.rotateLeft(c, 13) + d ^ t) & 1) == 0) {
        pieces.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps trailing characters that did not reach a cut point, so no character is lost.
    if (cur.length() > 0) {
      pieces.add(cur.toString());
    }
    return pieces;
  }

  /**
   * Derives one int per input element through a running state, then insertion-sorts those derived
   * values in place. Strict comparisons keep equal values in their original relative order.
   */
  public int[] insertionSortInts(int[] arr, boolean descending) {
    int t = seed;
    int rev = Integer.reverseBytes(t);
    int h = 781449836;
    int p = rev ^ 0x2E93FA6C;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int val = arr[idx];
      int base = h + p + (h ^ Integer.highestOneBit(p));
      h = base + (p - base + (p - val));
      int sel = h >> (t & 0x1F) & 3;
      if (sel == 0) {
        h -= p + val;
      } else if (sel == 1) {
        p += Integer.rotateRight(p, val & 0x1F);
      } else {
        p = p & 0x3D8 ^ (seed | p);
      }
      t -= Integer.rotateRight(t, h & 0x1F) - p * p;
      p -= (p ^ val) + (t + p) * 725;
      out[idx] = Integer.rotateLeft(h, 25) + p ^ t;
    }
    int i = 1;
    while (i < n) {
      int x = out[i];
      int j = i - 1;
      // Shifts larger (or, when descending, smaller) entries one slot right. Example ascending on
      // [5, 2, 4]: x = 2 shifts 5 to give [2, 5, 4], then x = 4 shifts 5 to give [2, 4, 5].
      while (j >= 0 && (descending ? out[j] < x : out[j] > x)) {
        out[j + 1] = out[j];
        --j;
      }
      out[j + 1] = x;
      ++i;
    }
    return out;
  }

  /**
   * Each loop round reassigns accR from r alone, so the x * r start value is overwritten and the
   * result depends only on x ^ y and the seed, making argument order irrelevant.
   */
  public int mixTwo(int x, int y) {
    int r = y ^ x ^ seed;
    Integer.reverseBytes(r);
    int accR = x * r;
    for (int q = 0; q < 3; q++) {
      accR = (0x2E93FB34 | r) ^ 0x320 ^ r * r;
    }
    return r ^ Integer.rotateLeft((accR + accR) * 377 + ((r | r) ^ r & 0x3C2), 18) + accR;
  }

  /**
   * Each element updates p, q and sum in order, and out[i] is a running XOR accumulator, so out[i]
   * depends on arr[0..i]. The special branch runs only when a equals p + p with int overflow.
   */
  public long[] accumulateLongs(int[] arr) {
    int q = seed;
    int rev = Integer.reverse(q);
    int p = 781449821;
    int sum = rev ^ 0x2E93FA5D;
    int m = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[m];
    long acc = 0L;
    for (int i = 0; i < m; i++) {
      int a = arr[i];
      int s;
      if (p + p == a) {
        int base = p * sum + Integer.rotateLeft(p, p & 0x1F);
        s = base ^ base * p - ((p | a) ^ p & 0x319);
      } else {
        s = q - sum;
      }
      for (int it = 3; it > 0; --it) {
        sum ^= sum * p;
        s = (p | sum) ^ p & 0x3A0;
      }
      int k = s ^ (s + sum) * 855;
      q = (k + k) * 37 + (Integer.lowestOneBit(a) ^ p);
      p += Integer.rotateLeft(p, sum & 0x1F);
      // & binds tighter than ^: high word from the rotated p, sum and q, low word p as unsigned,
      // XORed into the running total.
      acc ^= (long) (Integer.rotateLeft(p, 1) + sum ^ q) << 32 ^ p & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes the inputs with the seed into bb, counter and mix, then XORs the greatest common divisor
   * of two offset magnitudes into the mixed value.
   */
  public long gcdHash(int x, int y) {
    int base = x ^ y ^ seed;
    int rev = Integer.reverse(base);
    int counter = 781450383;
    int mix = rev ^ 0x2E93FC8F;
    int firstTmp = base - ((0x2E93FC8F | mix) ^ 0xF);
    int bb = firstTmp ^ (mix ^ firstTmp);
    for (int once = 1; once > 0; --once) {
      mix = (mix ^ bb >> (mix & 0x1F)) + ((seed + bb) * 649 ^ (bb + 781450383) * 263);
    }
    for (int i = 3; i > 0; --i) {
      int current = seed;
      if (counter * current >= i) {
        mix -= (counter + counter) * 121 - (counter - current);
      } else {
        counter ^= counter + i + Integer.rotateRight(bb, i & 0x1F);
      }
    }
    // The cast before Math.abs makes Integer.MIN_VALUE give 2147483648, and the added low byte
    // plus 1 keeps both operands at least 1, so the loop never divides by zero. Example with both
    // bytes 0: x = 12, y = 18 gives 13 and 19, whose gcd is 1.
    long aL = Math.abs((long) x) + (bb & 0xFF) + 1L;
    long bL = Math.abs((long) y) + (counter & 0xFF) + 1L;
    // Euclid's algorithm; aL ends as the greatest common divisor
    while (bL != 0L) {
      long tmp = bL;
      bL = aL % tmp;
      aL = tmp;
    }
    // The int expression is sign-extended to long before the XOR, so a negative mix flips all high
    // 32 bits of the gcd.
    return aL ^ (bb ^ Integer.rotateLeft(counter, 10) ^ mix);
  }

  /**
   * Like generateLongs, q clamped to 0..64 sets the list length and also seeds the state.
   */
  public List<Long> expandLongs(int q) {
    int a = seed ^ q;
    int rev = Integer.reverse(a);
    int c = 781450082;
    int b = rev ^ 0x2E93FB62;
    List<Long> list = new ArrayList<>();
    int len = Math.min(64, Math.max(0, q));
    for (int i = 0; i < len; i++) {
      int d = c ^ (c * b > 17 ? (seed | b) ^ b & 0x231 : Integer.reverse(b));
      int current = seed;
      int e = a + (d >> (current & 0x1F));
      a = e ^ e - current - (e + b);
      int prod = a * b;
      // prod & 3 is always 0..3, so exactly one of the four cases runs per element and changes a,
      // d or b.
      switch (prod & 3) {
        case 0:
          a ^= (d >> (i & 0x1F)) - (b ^ b);
          break;
        case 1:
          d ^= a * i - prod;
          break;
        case 2:
          d ^= d - b;
          break;
        case 3:
          b += (b + d) * 319;
          break;
        default:
          break;
      }
      c = d ^ (current ^ d);
      list.add(Long.valueOf((long) (Integer.rotateLeft(c, 12) + b ^ a) << 32 ^ c & 0xFFFFFFFFL));
    }
    return list;
  }

  /**
   * Groups the first 32 values into at most 14 buckets chosen from a running state. The stored
   * entry is v ^ p, not v, and a repeated input value may land in a different bucket because the
   * state has moved on.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] a) {
    int state = seed;
    int rev = Integer.reverse(state);
    int q = 781450600;
    int p = rev ^ 0x2E93FD68;
    int n = a == null ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> bins = new LinkedHashMap<>();
    for (int ii = 0; ii < n; ii++) {
      int v = a[ii];
      for (int hr = 4; hr > 0; --hr) {
        if (p + state >= hr) {
          p += q ^ p;
        } else {
          q += q - hr - (Integer.reverse(state) ^ p);
        }
      }
      int sq = p * p;
      int sum = q + (state + v + sq);
      int mixed = state ^ sq;
      state = (mixed & 0x30D ^ (mixed | mixed)) + (seed + sum);
      q = (Integer.bitCount(v) ^ state) - (sum ^ state);
      // Clearing the sign bit keeps the remainder non-negative, so bucket keys are 0..13.
      int bkt = ((Integer.rotateLeft(q, 17) - p ^ state) & 0x7FFFFFFF) % 14;
      // LinkedHashMap keeps buckets in the order each was first used, and each list keeps
      // insertion order.
      bins.computeIfAbsent(bkt, x -> new ArrayList<>()).add(v ^ p);
    }
    return bins;
  }

  /**
   * Folds at most 32 longs into one long, reading the first n elements from last to first, so
   * reversing the input generally changes the result.
   */
  public long foldLongs(long[] v) {
    int p = seed;
    int rev = Integer.reverseBytes(p);
    int acc = 781450630;
    int q = rev ^ 0x2E93FD86;
    int n = (v == null) ? 0 : Math.min(v.length, 32);
    for (int i = 0; i < n; i++) {
      long val = v[n - 1 - i];
      // Folds the high word into the low word before the int cast, so both halves of each long
      // affect the state.
      int hi = (int) (val ^ val >>> 32);
      for (int k = 0; k < 2; k++) {
        if (p << (k & 0x1F) != q) {
          acc += (q + p) * 725 + (p - hi);
        } else {
          acc = Integer.rotateLeft(p, q & 0x1F) + (Integer.reverse(acc) ^ p);
        }
      }
      int current = seed;
      acc += p + current;
      int t = p + (acc >> (p & 0x1F) ^ (p + acc) * 119)
          ^ ((hi + q) * 695 ^ ((current | q) ^ q & 0x3D6));
      p = t + (q * t ^ q >>> (q & 0x1F));
      q ^= (p | acc) ^ p & 0xD8;
    }
    // Packs the final state: high word from the rotated acc, q and p, low word acc as unsigned.
    return (long) (Integer.rotateLeft(acc, 15) - q ^ p) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * x and y are used only through x ^ y, so argument order does not matter. + binds tighter than
   * >>>, so the whole sum is shifted unsigned by the low five bits of b.
   */
  public int mixWithShift(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.reverse(a) ^ 0x2E93FD93;
    int c = a + ((Integer.highestOneBit(a) ^ b) - (0x2E93FD93 ^ a)) >>> (b & 0x1F);
    int current = seed;
    int h = c ^ b >> (current & 0x1F);
    int q = 781450643 - (b >> (current & 0x1F));
    if ((q + h) * 511 == h) {
      int t = q ^ (h >> (current & 0x1F)) - (b ^ current);
      h ^= (t << (current & 0x1F)) + Integer.rotateRight(t, h & 0x1F);
    }
    int rot = b ^ h;
    int twice = rot + rot;
    return h ^ Integer.rotateLeft(rot, 13) - twice;
  }

  /**
   * Maps each of the first 32 values to an int through state p, m and q carried across elements,
   * so res[ii] depends on a[0..ii]; null gives an empty array.
   */
  public int[] transformInts(int[] a) {
    int p = seed;
    int rev = Integer.reverse(p);
    int m = 781450567;
    int q = rev ^ 0x2E93FD47;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] res = new int[n];
    for (int ii = 0; ii < n; ii++) {
      int[] parts = new int[2];
      int value = a[ii];
      int blend = m + (Integer.lowestOneBit(value) ^ q ^ p * p);
      m = blend ^ blend << (p & 0x1F);
      p -= ((p | p) ^ p & 0x327) + ((q | m) ^ q & 0x26);
      parts[0] = p ^ value;
      parts[1] = (value + m) * 811;
      for (int j = 0; j < 2; j++) {
        p ^= Integer.bitCount(parts[j]) ^ q;
      }
      for (int k = 2; k > 0; --k) {
        int step = k - 1;
        if (p - p <= step) {
          m = p - m + (m ^ q);
        } else {
          m = (seed | q) ^ q & 0xBA;
        }
      }
      res[ii] = Integer.rotateLeft(m, 30) + q ^ p;
    }
    return res;
  }

  /**
   * Recomputes a running state per element and returns the last index whose derived value equals
   * v. It returns -1 when nothing matches, for null or empty input, and for any match beyond the
   * first 32 elements.
   */
  public int findIndex(int[] arr, int v) {
    int mix = seed ^ v;
    int bits = Integer.bitCount(mix);
    int main = 781449981;
    int p = bits ^ 0x2E93FAFD;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int a = arr[i];
      int pq = (p ^ main) - mix * main;
      for (int s = 3; s > 0; --s) {
        int mul = main * p;
        main = mul ^ (mul ^ mul);
      }
      for (int mpp = 2; mpp > 0; --mpp) {
        main += p ^ pq;
        pq += main - pq;
      }
      int z = pq - ((pq | p) ^ pq & 0x297 ^ main * a);
      int current = seed;
      p += main + current;
      mix = z - (Integer.reverseBytes(current) ^ z ^ a + p);
      main += Integer.rotateRight(mix, main & 0x1F) ^ mix + main;
      // No early exit: later matches overwrite idx, so the last match wins.
      if ((Integer.rotateLeft(main, 12) ^ mix ^ p) == v) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Same scaling scheme as scrambleDoubles with a different state update: factor 1..128 divided by
   * |p| + 1, so signs are kept, 0.0 stays 0.0 and NaN stays NaN.
   */
  public double[] mixDoubles(double[] arr) {
    int t = seed;
    int rev = Integer.reverseBytes(t);
    int q = 781450261;
    int p = rev ^ 0x2E93FC15;
    int mm = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] res = new double[mm];
    for (int ii = 0; ii < mm; ii++) {
      int bits = (int) Double.doubleToLongBits(arr[ii]);
      for (int s = 2; s > 0; --s) {
        p -= (t >>> (bits & 0x1F)) + (p >>> (p & 0x1F));
        q = p * t - q * t;
      }
      p = p - (Integer.reverseBytes(p) ^ p) + (t + t - (bits ^ t));
      t -= (q + t) * 151 + Integer.rotateRight(q, t & 0x1F);
      q += p * q;
      res[ii] = arr[ii] * (((Integer.rotateLeft(q, 7) ^ t ^ p) & 0x7F) + 1.0)
          / (Math.abs((double) p) + 1.0);
    }
    return res;
  }

  /**
   * The branch test compares a seed-derived product with b, so the two arguments are not
   * interchangeable.
   */
  public int combineWithOffset(int b, int c) {
    int r = c ^ b ^ seed;
    int rev = Integer.reverseBytes(r);
    int k = 781449819;
    int y = ((rev ^ 0x2E93FA5B) >>> 27) + (0x2E93FA5B ^ r);
    if ((seed + y) * 147 >= b) {
      k = 781449819 + ((Integer.highestOneBit(r) ^ r) + (r << (r & 0x1F)));
      y += k ^ k;
    } else {
      r += Integer.rotateRight(y, y & 0x1F);
    }
    return Integer.reverse(r) ^ r ^ y ^ r - k + (Integer.reverse(k) ^ r)
        ^ (r ^ Integer.rotateLeft(k, 30));
  }

  /**
   * Each element updates r and mm, and a packed value is subtracted from a running total, so
   * nodes[i] depends on arr[0..i].
   */
  public long[] chainLongs(int[] arr) {
    int r = seed;
    int mm = 0x2E93FC67 ^ Integer.reverse(r);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] nodes = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int high = Integer.highestOneBit(v) ^ r;
      r -= v * mm;
      int shift = r & 0x1F;
      mm += Integer.rotateRight(r, shift) + ((seed | mm) ^ mm & 0x323);
      if (Integer.rotateRight(mm, shift) != mm) {
        int step = r + (high - mm ^ (mm ^ r));
        r = step + Integer.rotateLeft(mm, step & 0x1F);
      } else {
        high ^= (seed + high) * 539 ^ Integer.rotateLeft(mm, mm & 0x1F);
      }
      int combined = high + (Integer.reverseBytes(mm) ^ high);
      // & binds tighter than ^: the low word is combined as unsigned and the high word comes from
      // the rotated combined, r and mm.
      acc -= combined & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(combined, 22) ^ r ^ mm) << 32;
      nodes[i] = acc;
    }
    return nodes;
  }

  /**
   * Folds at most 16 rows of at most 16 cells each into one long. Null rows are skipped and each
   * row uses its own length, so jagged matrices work.
   */
  public long foldMatrix(int[][] mat) {
    int t = seed;
    int rev = Integer.reverseBytes(t);
    int l = 781450369;
    int g = rev ^ 0x2E93FC81;
    int rn = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int q = 0; q < rn; q++) {
      int[] row = mat[q];
      if (row != null) {
        int cc = Math.min(row.length, 16);
        for (int ci = 0; ci < cc; ci++) {
          // Reads each row from right to left, so mirroring a row generally changes the result.
          int value = mat[q][cc - 1 - ci];
          int z = 2;
          int zz;
          do {
            zz = g | g;
            if ((g & 0x1E ^ zz) > g) {
              t += l >>> (value & 0x1F);
            } else {
              l ^= Integer.rotateLeft(g, l & 0x1F) ^ l * z;
            }
          } while (--z > 0);
          Integer.reverse(t);
          for (int m = 0; m < 4; m++) {
            t -= g - l + (Integer.highestOneBit(t) ^ g);
          }
          int inner = l - (Integer.reverse(g) ^ t ^ t + l);
          t ^= (g << (g & 0x1F)) - (inner >> (value & 0x1F));
          int next = inner - (g & 0xBA ^ zz);
          l = next - (((t | t) ^ t & 0x2D1) + (seed ^ next));
        }
      }
    }
    return (long) (Integer.rotateLeft(l, 7) ^ t ^ g) << 32 ^ l & 0xFFFFFFFFL;
  }

  /**
   * Produces exactly min(length, 64) characters, reading the input from the end, so output
   * character i comes from the i-th character from the end of that prefix.
   */
  public String scrambleString(String s) {
    int t = seed;
    int rev = Integer.reverseBytes(t);
    int q = 781450602;
    int m = rev ^ 0x2E93FD6A;
    String txt = (s == null) ? "" : s;
    int len = Math.min(txt.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = txt.charAt(len - 1 - i);
      int base = q - (m - m);
      int step = m + (base >> (ch & 0x1F));
      m = step + (t + step);
      q = base ^ (t >>> (t & 0x1F)) - (t - seed);
      for (int j = 4; j > 0; --j) {
        int bound = j - 1;
        q ^= m * t >= bound ? ((m | ch) ^ m & 0x346) - (m + t) : q ^ t;
      }
      // printable character in the range 32..95
      sb.append((char) (((Integer.rotateLeft(q, 4) - m ^ t) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns the last index in the first 32 elements whose derived value equals v, or -1. The state
   * c carries over between elements, so an element's match depends on earlier ones.
   */
  public int findMatchIndex(int[] arr, int v) {
    int c = Integer.reverseBytes(seed ^ v) ^ 0x2E93FCCB;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int k = 0; k < len; k++) {
      int val = arr[k];
      int current = seed;
      int t = 781450443 >>> (current & 0x1F);
      int mixed = t ^ ((781450443 + val) * 367 ^ ((t | current) ^ t & 0x3D1));
      int u = (c ^ t * val) - (mixed + mixed);
      // The comparison picks one of two ways to derive w from mixed, depending on which side of
      // that threshold mixed falls.
      int w = -1792902574 < mixed ? mixed + ((u | mixed) ^ u & 0x294) : mixed - mixed * current;
      c = u >>> (current & 0x1F) ^ ((val | 0x2E93FCCB) ^ 3);
      if ((Integer.rotateLeft(781450443, 31) ^ w ^ c) == v) {
        idx = k;
      }
    }
    return idx;
  }

  /**
   * Multiplies each of up to 32 values by a factor in 1..128 divided by |q| + 1, with state
   * carried across elements; sign and zero are kept as in the other double methods.
   */
  public double[] transformDoubles(double[] arr) {
    int t = seed;
    int rev = Integer.reverseBytes(t);
    int m = 781450622;
    int q = rev ^ 0x2E93FD7E;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int b = (int) Double.doubleToLongBits(arr[i]);
      int diff = q - (t + t);
      int current = seed;
      int next = m + ((m << (current & 0x1F)) - (diff ^ current));
      q = diff - (t - b - (current + t) * 643);
      if (Integer.rotateLeft(t, q & 0x1F) >= q) {
        q *= next;
        t -= t ^ q;
      } else {
        next = t + b;
      }
      m = next ^ (Integer.highestOneBit(next) ^ t);
      out[i] = arr[i] * (((Integer.rotateLeft(m, 16) - q ^ t) & 0x7F) + 1.0)
          / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  /**
   * Like splitString, but characters are read from the end of the 64-character prefix, so the
   * pieces concatenate to that prefix reversed. A piece closes when bit 1 of the mixed state is 0.
   */
  public List<String> splitStringTokens(String s) {
    int state = seed;
    int rev = Integer.reverseBytes(state);
    int u = 781449877;
    int t = rev ^ 0x2E93FA95;
    String src = (s == null) ? "" : s;
    int limit = Math.min(src.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = src.charAt(limit - 1 - i);
      int inner = t ^ (t ^ u ^ (Integer.lowestOneBit(t) ^ u));
      int k = state * inner + (u ^ state);
      // state * state & 3 is always 0..3, so one case runs; only cases 2 and 3 change state, and
      // only case 2 uses the character itself.
      switch (state * state & 3) {
        case 0:
          k ^= inner ^ inner;
          break;
        case 1:
          k += (k | inner) ^ k & 0x2A8 ^ seed + k;
          break;
        case 2:
          state -= k - seed ^ (Integer.reverse(ch) ^ inner);
          break;
        case 3:
          state ^= k * inner ^ (Integer.reverse(k) ^ k);
          break;
        default:
          break;
      }
      int rot = Integer.rotateLeft(inner, inner & 0x1F);
      t = Integer.rotateLeft(rot, rot & 0x1F);
      u = ((seed | k) ^ k & 0x9A) - (k + k);
      cur.append(ch);
      if (((Integer.rotateLeft(u, 17) - t ^ state) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Same row and column caps as foldMatrix, but cells are read left to right.
   */
  public long foldMatrixWide(int[][] m) {
    int a = seed;
    int rev = Integer.reverse(a);
    int b = 781450725;
    int q = rev ^ 0x2E93FDE5;
    int rr = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rr; i++) {
      int[] row = m[i];
      if (row != null) {
        int cc = Math.min(row.length, 16);
        for (int j = 0; j < cc; j++) {
          int vv = m[i][j];
          a -= Integer.rotateLeft(q, q & 0x1F);
          int p = (q ^ a) + (vv + q) * 931;
          for (int idx = 2; idx > 0; --idx) {
            a -= a * p <= a ? a ^ a : Integer.rotateLeft(a, a & 0x1F);
          }
          b = p + ((p << (p & 0x1F)) + ((q | p) ^ q & 0x1B9));
          for (int idx = 4; idx > 0; --idx) {
            b = b + (b - b + Integer.rotateLeft(b, seed & 0x1F)) - (a + a);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(b, 3) ^ a ^ q) << 32 ^ b & 0xFFFFFFFFL;
  }

  /**
   * Same caps and null-row skipping as foldMatrix; columns are read right to left, and x and v
   * carry state from cell to cell.
   */
  public long foldMatrixAlt(int[][] mat) {
    int v = seed;
    int rev = Integer.reverse(v);
    int x = 781450113;
    int w = rev ^ 0x2E93FB81;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] rv = mat[i];
      if (rv != null) {
        int rl = Math.min(rv.length, 16);
        for (int j = 0; j < rl; j++) {
          int y = mat[i][rl - 1 - j];
          w = (seed | v) ^ v & 0x202;
          for (int k = 3; k > 0; --k) {
            if (((seed | v) ^ v & 0x2CB) <= w) {
              w = v - w;
            } else {
              w -= (w | w) ^ w & 0x37B;
            }
          }
          int mz = x ^ (Integer.highestOneBit(x) ^ w ^ v - v);
          int t = mz ^ Integer.rotateLeft(v, mz & 0x1F) - (mz + y);
          for (int g = 0; g < 3; g++) {
            v ^= (v ^ v) - (v & 0x243 ^ (v | v));
          }
          x = t ^ (y + v) * 723;
          v ^= x << (seed & 0x1F);
        }
      }
    }
    return (long) (Integer.rotateLeft(x, 25) ^ v ^ w) << 32 ^ x & 0xFFFFFFFFL;
  }

  /**
   * Derives one int per element through running state r, p and q, then selection-sorts those
   * derived values; null gives an empty array.
   */
  public int[] sortedCopy(int[] arr, boolean descending) {
    int p = seed;
    int rev = Integer.reverse(p);
    int r = 781449935;
    int q = rev ^ 0x2E93FACF;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int z = arr[i];
      r ^= (p + r + z) * 277;
      int tmp = Integer.lowestOneBit(p) ^ q ^ r >>> (p & 0x1F);
      p = r * r;
      int current = seed;
      q = p - tmp + (p - current ^ ((p | current) ^ p & 0x236));
      out[i] = Integer.rotateLeft(r, 19) + q ^ p;
    }
    // selection sort of the derived values
    for (int i2 = 0; i2 < n; i2++) {
      int idx = i2;
      for (int j = i2 + 1; j < n; j++) {
        // Strict comparison keeps the earliest extreme value as the one moved to position i2.
        boolean better = descending ? out[j] > out[idx] : out[j] < out[idx];
        if (better) {
          idx = j;
        }
      }
      if (idx != i2) {
        int t = out[i2];
        out[i2] = out[idx];
        out[idx] = t;
      }
    }
    return out;
  }
}
