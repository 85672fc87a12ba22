/*
 * Provides deterministic routines that scramble ints, longs, byte arrays, strings, int matrices
 * and string maps into ints, longs, arrays, lists, maps or strings. Every method reads the shared
 * mutable seed field, so a given input maps to the same output only while seed stays unchanged; no
 * method calls another in this class. Most methods start from locals derived from seed and a
 * constant, walk the input once with caps (32 array elements, 64 chars, 16 by 16 matrix cells),
 * and treat null input as empty. Each step updates a few int registers, and the final registers
 * are packed into the result. The pair methods end by running Euclid's algorithm on offset
 * magnitudes and XORing the gcd with the mixed state.
 */
package app.hash9;

import app.hash9.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Integer, array and string mixing routines keyed by {@link #seed}. */
public final class MixHasher3 {
  /**
   * Every method reads this field, often several times mid-computation, so assigning it between
   * calls changes every result; no method here writes it.
   */
  public int seed = 822972;
  public final long salt = 808906763L;

  /**
   * Mixes a, b and seed through bit counts, a two-bit branch and a three-slot array, then returns
   * the gcd of two offsets built from |a| and |b|, XORed with the mixed ints.
   */
  public long pairMix(int a, int b) {
    int x = a ^ b ^ seed;
    int bits = Integer.bitCount(x);
    int d = 808907348;
    int armN = bits ^ 0x3036f254;
    // & binds tighter than ^, so this is ((armN | x) ^ (armN & 0x22d)) & 3, which keeps branch in
    // 0..3; values 2 and 3 both take the bitCount arm.
    int branch = ((armN | x) ^ armN & 0x22d) & 3;
    if (branch != 0) {
      if (branch != 1) {
        d = 808907348 + bits;
      } else {
        d = 808907348 - ((Integer.bitCount(808907348) ^ armN) + (808907348 - a));
      }
    } else {
      // Only branch 0 changes armN; the other arms leave armN as computed and set d instead.
      armN ^= (armN << (seed & 0x1f)) + (x << 20);
    }
    int[] armO = new int[3];
    // + binds before ^, so this is (x + d) ^ rotateRight(x, seed & 31) ^ d, and x + d wraps
    // silently on overflow.
    int mixed = x + d ^ Integer.rotateRight(x, seed & 0x1f) ^ d;
    armO[0] = mixed << (x & 0x1f);
    armO[1] = mixed + mixed;
    armO[2] = armN >>> (a & 0x1f);
    for (int u = 0; u < 3; u++) {
      x = armN - armO[u] - (mixed - armN);
    }
    int armJ = Integer.rotateRight(armN, x & 0x1f) + ((armN | armN) ^ armN & 0x1fb);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a low
    // byte plus 1 makes both offsets at least 1, so the first modulo never divides by zero.
    long lrcA = Math.abs((long) a) + (x & 0xff) + 1L;
    long lrcB = Math.abs((long) b) + (armJ & 0xff) + 1L;
    // Euclid's algorithm on the two offsets
    while (true) {
      // Each pass shifts the pair down. For offsets 12 and 18 the pairs go (18,12), (12,6), (6,0),
      // so prev holds the gcd, 6, when the new divisor is zero.
      long prev = lrcA;
      lrcA = lrcB;
      if (lrcA == 0L) {
        // The gcd stays below 2^32, so the long's upper 32 bits come only from the sign-extended
        // int term: all zeros when it is non-negative, all ones when it is negative.
        return prev ^ (x ^ Integer.rotateLeft(armJ, 1) + armN);
      }
      lrcB = prev % lrcA;
    }
  }

  /**
   * Gives one output byte per input byte, at most 32, and an empty array for null. k and mix carry
   * from byte to byte, so each output byte depends on every earlier input byte.
   */
  public byte[] scrambleBytes(byte[] src, int key) {
    int k = key ^ seed;
    int mix = Integer.reverseBytes(k) ^ 0x3036f11d;
    int len = src == null ? 0 : Math.min(src.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      // steps is rebuilt for each byte; slot 0 uses mix after this byte's update, and slot 1
      // depends only on seed.
      int[] steps = new int[2];
      byte b = src[i];
      int base = mix + (808907037 + mix + 808907037 * mix);
      int shifted = k + (808907037 >>> (b & 0x1f));
      k = shifted - (808907037 >> (shifted & 0x1f)) - (seed + 808907037 ^ base + base);
      // b is a signed byte, so input bytes 0x80..0xFF enter as -128..-1 here and in the shift
      // count two lines above.
      mix = base + (b + base) * 255;
      steps[0] = Integer.lowestOneBit(808907037) ^ mix;
      steps[1] = 808907037 - seed;
      for (int j = 0; j < 2; j++) {
        mix ^= Integer.reverse(steps[j]) ^ 0x3036f11d;
      }
      // The cast keeps only the low 8 bits; - binds before ^, so this is (rotateLeft(...) - mix) ^
      // k.
      out[i] = (byte) (Integer.rotateLeft(808907037, 27) - mix ^ k);
    }
    return out;
  }

  /**
   * Walks the first 32 elements from last to first, so [a, b, c] is processed as c, b, a. Each
   * element gets a key in 0..11 from the evolving state, and element ^ acc is appended to that
   * key's list.
   */
  public Map<Integer, List<Integer>> bucketByModReversed(int[] nums) {
    int reversed = Integer.reverseBytes(seed);
    int state = 808906809;
    int acc = reversed ^ 0x3036f039;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    // TreeMap iterates keys in ascending order. Only keys that receive a value are present, so
    // null or empty input gives an empty map.
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int v = nums[len - 1 - i];
      int t = acc + ((seed | acc) ^ acc & 0x349);
      for (int j = 0; j < 4; j++) {
        t -= Integer.rotateLeft(state, t & 0x1f);
      }
      Integer.rotateLeft(t, v & 0x1f);
      int shifted = state >>> (state & 0x1f);
      acc = t + v - (t ^ Integer.lowestOneBit(v));
      // This doubles state and adds shifted, wrapping on overflow.
      state += state + shifted;
      // Clearing the sign bit before % keeps the key in 0..11; a mix of -5 masks to 2147483643,
      // which gives key 3.
      int mod = ((shifted ^ Integer.rotateLeft(state, 1) + acc) & 0x7fffffff) % 12;
      // A list is created on first use of its key, so each list keeps processing order, which is
      // reverse array order.
      List<Integer> list = m.get(mod);
      if (list == null) {
        list = new ArrayList<>();
        m.put(mod, list);
      }
      // The stored value is the element XORed with this step's acc, not the raw element.
      list.add(v ^ acc);
    }
    return m;
  }

  /**
   * Folds up to 32 longs, last to first, into one long. Each value is collapsed to 32 bits, one of
   * several arms updates h or acc, and the final registers are packed.
   */
  public long foldLongs(long[] vals) {
    int local = seed;
    int bits = Integer.bitCount(local);
    int h = 808907425;
    int acc = bits ^ 0x3036f2a1;
    int len = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < len; i++) {
      long v = vals[len - 1 - i];
      // v >>> 32 brings the high half down, the XOR merges the two halves, and the cast keeps the
      // low 32 bits; for v = 0x0000000100000002, low is 3.
      int low = (int) (v ^ v >>> 32);
      // The arm is chosen only from h and seed, not from the current value; & 3 keeps it in 0..3.
      int branch = Integer.rotateLeft(h, seed & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            h += (low + h) * 81;
          } else if (branch != 3) {
            h ^= (low | local) ^ local & 0x14a;
          } else {
            acc += (local + acc) * 383 - (local - local);
          }
        } else {
          acc += h << (low & 0x1f) ^ local - h;
        }
      } else {
        h -= h * h;
      }
      // + binds before ^, so g = acc ^ (acc + h).
      int g = acc ^ acc + h;
      for (int k = 3; k >= 0; k--) {
        // Rotation leaves g unchanged when h & 31 is 0, when g is 0 or -1, and for other
        // rotation-symmetric bit patterns. Only then is h adjusted; otherwise g gains a rotated
        // copy of local.
        if (Integer.rotateLeft(g, h & 0x1f) == g) {
          h -= (local | h) ^ local & 0x3c1;
        } else {
          g += Integer.rotateRight(local, k & 0x1f);
        }
      }
      h -= (h + g) * 451;
      acc = g + h ^ h >> (h & 0x1f);
    }
    // Packs two ints into a long. The mixed int is shifted into the high half, and h fills the low
    // half, masked with 0xffffffffL to block sign extension; for h = -1 the low half is 0xffffffff
    // and the high half is untouched.
    return (long) (Integer.rotateLeft(h, 20) ^ local ^ acc) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Maps each of the first 64 chars, read last to first, to one output char. The output has
   * min(length, 64) chars, and null gives an empty string.
   */
  public String mixString(String s0) {
    int local = seed;
    int h = 808907512;
    int acc = Integer.reverseBytes(local) ^ 0x3036f2f8;
    String s = s0 == null ? "" : s0;
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char c = s.charAt(len - 1 - idx);
      acc = (acc + h) * 665;
      // The comparison is signed and chars are never negative, so a negative left side always
      // takes the first arm.
      if ((Integer.reverseBytes(h) ^ local) <= c) {
        acc = Integer.reverseBytes(c) ^ h;
        local += (local >> (h & 0x1f)) - (local - h);
      } else {
        h += (local + h) * 865;
      }
      local = local - Integer.rotateRight(h, c & 0x1f) ^ ((c | h) ^ h & 0x22b);
      // Six kept bits plus 32 puts every output char in 32..95, the ASCII range from space to
      // underscore.
      sb.append((char) (((Integer.rotateLeft(h, 1) ^ local ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns prefix sums: out[i] is the wrapping long sum of the words made for elements 0..i, and
   * the array has min(length, 32) entries.
   */
  public long[] cumulativeLongs(int[] nums) {
    int hold = seed;
    int q = 808907699;
    int mix = Integer.reverseBytes(hold) ^ 0x3036f3b3;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = nums[i];
      q ^= (hold + v) * 755;
      int stepB = hold + ((Integer.reverse(q) ^ mix) - (Integer.lowestOneBit(mix) ^ q));
      // mix - v wraps, so an overflow can flip its sign and change which arm runs.
      if (mix - v > q) {
        mix -= Integer.rotateLeft(stepB, q & 0x1f) - (q + mix) * 397;
        stepB ^= v ^ q ^ ((mix | mix) ^ mix & 0x56);
      } else {
        mix ^= stepB - q + ((stepB | mix) ^ stepB & 0x17a);
      }
      hold = stepB ^ Integer.rotateRight(stepB, q & 0x1f);
      // The do-while body runs three times, for k = 3, 2 and 1, where bitCount(k) is 2, 1 and 1.
      int k = 3;
      do {
        // (mix ^ q) == q holds exactly when mix is 0, so q is only multiplied while mix is zero.
        if ((mix ^ q) == q) {
          q = (q + mix) * 287;
        } else {
          mix ^= Integer.bitCount(k);
        }
      } while (--k > 0);
      // Same high/low packing as the folds; adding into acc wraps on long overflow.
      acc += (long) (Integer.rotateLeft(q, 30) ^ hold ^ mix) << 32 ^ q & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Scans up to 32 elements in order and records i whenever the mixed state equals target. Later
   * matches overwrite earlier ones, so the last match is returned; -1 is returned when nothing
   * matches or the input is null or empty.
   */
  public int findIndex(int[] nums, int target) {
    int b1 = seed ^ target;
    int mix = 808907712;
    int acc = Integer.bitCount(b1) ^ 0x3036f3c0;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    int bestIdx = -1;
    for (int i2 = 0; i2 < len; i2++) {
      int v = nums[i2];
      // j2 runs 1 then 0. The first arm fires only when the rotated mix equals j2; otherwise mix
      // becomes 2*mix + b1 - (mix ^ b1).
      for (int j2 = 1; j2 >= 0; j2--) {
        int sh = mix & 0x1f;
        if (Integer.rotateLeft(mix, sh) == j2) {
          mix -= Integer.rotateLeft(b1, sh);
        } else {
          mix += mix + b1 - (mix ^ b1);
        }
      }
      // acc ^ (r ^ acc) cancels acc, so g1 equals Integer.reverseBytes(v).
      int g1 = acc ^ (Integer.reverseBytes(v) ^ acc);
      int eS = g1 - (mix + g1 - ((b1 | b1) ^ b1 & 0x377)) ^ (b1 >>> (v & 0x1f)) + (seed + b1);
      acc = eS ^ eS - b1;
      if ((Integer.rotateLeft(mix, 5) ^ b1 ^ acc) == target) {
        bestIdx = i2;
      }
    }
    return bestIdx;
  }

  /**
   * Folds up to 16 rows of up to 16 ints, reading each row right to left, into one long. Null rows
   * are skipped, and rows may differ in length.
   */
  public long foldMatrix(int[][] a) {
    int aSeed = seed;
    int h = 808906871;
    int acc = Integer.bitCount(aSeed) ^ 0x3036f077;
    int m = a == null ? 0 : Math.min(a.length, 16);
    for (int i1 = 0; i1 < m; i1++) {
      int[] row0 = a[i1];
      if (row0 != null) {
        int row = Math.min(row0.length, 16);
        for (int j = 0; j < row; j++) {
          // row - 1 - j walks the capped row backwards, so for a 20-int row only indices 15 down
          // to 0 are read.
          int v2 = a[i1][row - 1 - j];
          int rs2 = seed;
          int t = aSeed ^ aSeed + v2 - aSeed * v2;
          h = (h - (aSeed ^ rs2) + rs2) * 117 - v2 * t;
          aSeed = t - (t + t) * 481;
          for (int k = 0; k < 2; k++) {
            aSeed = acc - seed + (h >> (h & 0x1f)) - ((acc | acc) ^ acc & 0x1ea);
          }
        }
      }
    }
    // Same packing as the other folds, with h masked into the low 32 bits.
    return (long) (Integer.rotateLeft(h, 7) + acc ^ aSeed) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Processes up to 32 elements in array order. Each gets a key in 0..10 from base, local and kk,
   * and element ^ kk is appended to that key's list in a TreeMap.
   */
  public Map<Integer, List<Integer>> bucketByMod11(int[] arr) {
    int local = seed;
    int base = 808906990;
    int kk = Integer.reverse(local) ^ 0x3036f0ee;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> res = new TreeMap<>();
    for (int it = 0; it < len; it++) {
      int v = arr[it];
      int rot = kk ^ Integer.rotateRight(kk, seed & 0x1f);
      int prod = base ^ local * base;
      base = prod ^ ((seed | prod) ^ prod & 0x318 ^ (local + prod) * 885);
      int cnt2 = v & 0x1f;
      int n7 = rot ^ rot - base - Integer.rotateRight(base, cnt2);
      // + binds before &, so branch = (local + n7) & 3, in 0..3.
      int branch = local + n7 & 3;
      if (branch != 0) {
        if (branch == 1) {
          local = local * seed ^ ((base | v) ^ base & 0x2e6);
        } else if (branch != 2) {
          if (branch != 3) {
            n7 ^= Integer.rotateLeft(local, base & 0x1f) + (base + base) * 539;
          } else {
            base ^= Integer.rotateLeft(n7, base & 0x1f);
          }
        } else {
          n7 += local << (base & 0x1f) ^ local >> (seed & 0x1f);
        }
      } else {
        n7 += n7 - n7;
      }
      kk = n7 ^ (seed ^ n7) + (Integer.bitCount(v) ^ n7);
      for (int j = 0; j < 2; j++) {
        // The wrapping product is compared signed with 22. Above 22, kk is shifted right unsigned
        // by the element's low five bits; otherwise base is adjusted.
        if ((base + j) * 623 > 22) {
          kk >>>= cnt2;
        } else {
          base -= (local + kk) * 111 ^ (seed ^ kk);
        }
      }
      // Clearing the sign bit keeps md in 0..10; a masked value of 2147483643 gives 8.
      int md = ((Integer.rotateLeft(base, 30) ^ local ^ kk) & 0x7fffffff) % 11;
      List<Integer> clist = res.get(md);
      if (clist == null) {
        clist = new ArrayList<>();
        res.put(md, clist);
      }
      clist.add(v ^ kk);
    }
    return res;
  }

  /**
   * Combines a, b and seed into one int through four passes that update c and x together. It then
   * blends in tmp, which depends only on the starting x.
   */
  public int mixTwoInts(int a, int b) {
    int x = a ^ b ^ seed;
    int c = Integer.bitCount(x) ^ 0x3036f3e5;
    int tmp = 0x3036f3e5 ^ x * x + (808907749 >>> (x & 0x1f));
    // i6 counts 3, 2, 1, 0, so there are four passes, and c uses x as it was before this pass's
    // update.
    for (int i6 = 3; i6 >= 0; i6--) {
      c += c * x - (Integer.highestOneBit(x) ^ x);
      x ^= ((x | i6) ^ x & 0x12) - (x >>> (x & 0x1f));
    }
    // This groups as x ^ (seed*tmp + (x + x)) ^ (rotateLeft(...) - c): multiplication first, then
    // + and -, then ^ from left to right.
    return x ^ seed * tmp + (x + x) ^ Integer.rotateLeft(tmp + (tmp + tmp) * 99, 19) - c;
  }

  /**
   * Returns a running total that each element lowers: out[i] is the negated wrapping sum of the
   * words for elements 0..i, and the array has min(length, 32) entries.
   */
  public long[] cumulativeDiffs(int[] nums) {
    int run = seed;
    Integer.reverse(run);
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i7 = 0; i7 < len; i7++) {
      int v = nums[i7];
      Integer.reverse(run);
      int t = run - 808907655;
      for (int j = 0; j < 2; j++) {
        run -= seed + 808907655;
      }
      run -= Integer.rotateLeft(run, seed & 0x1f) ^ t - seed;
      // & binds before ^, so the low half is the constant masked to 32 bits, and the shifted int
      // fills the high half.
      acc -= (long) (run ^ Integer.rotateLeft(808907655, 22) - t) << 32 ^ 808907655 & 0xffffffffL;
      out[i7] = acc;
    }
    return out;
  }

  /**
   * Fills min(length, 32) slots from a per-position state sequence started from seed, then
   * insertion-sorts them ascending or descending. Only the new array is written.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int local = seed;
    int b = 808906955;
    int k = Integer.reverseBytes(local) ^ 0x3036f0cb;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] src = new int[n];
    for (int ii = 0; ii < n; ii++) {
      int v = arr[ii];
      local -= k * k;
      b = b & 0x357 ^ (b | local);
      k -= Integer.rotateLeft(local, k & 0x1f);
      for (int j = 0; j < 2; j++) {
        k ^= (k + b) * 23;
      }
      src[ii] = Integer.rotateLeft(b, 18) ^ local ^ k;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      // For ascending [3, 1, 2]: cur = 1 shifts 3 right to give [1, 3, 2], then cur = 2 shifts 3
      // again to give [1, 2, 3].
      int cur = src[i];
      int j;
      // The strict comparisons stop at equal values, so equal elements keep their order;
      // descending only flips the comparison. j can reach -1, which is why the insert goes to j +
      // 1.
      for (j = i - 1; j >= 0 && (descending ? src[j] < cur : src[j] > cur); j--) {
        src[j + 1] = src[j];
      }
      src[j + 1] = cur;
    }
    return src;
  }

  /**
   * Hashes the first 64 chars in order, together with s0 and seed, into one int. Null acts as an
   * empty string, which skips the loop and returns a value from the starting registers alone.
   */
  public int hashStringWithSeed(String s, int s0) {
    int seed2 = s0 ^ seed;
    int len0 = 808907303;
    int out = Integer.reverseBytes(seed2) ^ 0x3036f227;
    String str = s == null ? "" : s;
    int L = Math.min(str.length(), 64);
    for (int i8 = 0; i8 < L; i8++) {
      char c = str.charAt(i8);
      int j = 2;
      int bb;
      // Runs twice, for j = 2 and j = 1; bb keeps the last shift, which the line after the loop
      // reads.
      do {
        bb = seed2 & 0x1f;
        if (seed2 << bb < out) {
          len0 = seed2 - len0;
        } else {
          out -= Integer.rotateLeft(out, j & 0x1f) ^ seed2 >>> (out & 0x1f);
        }
      } while (--j > 0);
      int xk = len0 + ((out >> (out & 0x1f)) - Integer.rotateRight(out, bb));
      // The wrapping product makes this signed test depend on overflow; one arm rewrites out and
      // the other rewrites xk.
      if ((seed2 + xk) * 115 < seed2) {
        int y = out ^ seed * seed2;
        out = y ^ y * xk + (y << (y & 0x1f));
      } else {
        xk ^= (xk ^ out) + c * seed2;
      }
      int y1 = xk + (Integer.reverse(xk) ^ seed2);
      int y2 = seed2 - (Integer.reverse(y1) ^ y1);
      len0 = y1 + (seed + out ^ (Integer.reverse(y1) ^ out));
      seed2 = y2 - (Integer.highestOneBit(y2) ^ out);
    }
    // rotateLeft(len0, 22) - out is computed first, then XORed with seed2.
    return Integer.rotateLeft(len0, 22) - out ^ seed2;
  }

  /**
   * Cuts the first 64 chars, taken last to first, into consecutive pieces. A piece ends after a
   * char whenever the low two bits of the mix are zero, and an unfinished tail is added at the
   * end.
   */
  public List<String> splitChunks(String s0) {
    int b = seed;
    int k = 808906792;
    int h = Integer.reverseBytes(b) ^ 0x3036f028;
    String s = s0 == null ? "" : s0;
    int L = Math.min(s.length(), 64);
    List<String> res = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int t = 0; t < L; t++) {
      // Reading from the end reverses the text: for "abc" the chars are appended c, b, a, so the
      // pieces joined give "cba".
      char ch = s.charAt(L - 1 - t);
      for (int r = 0; r < 4; r++) {
        // With wrapping addition, this holds for a positive b only when b + k overflows, and for a
        // negative b only when it does not.
        if (b + k < k) {
          h -= b - b;
        } else {
          h = b * h + (h + k);
        }
      }
      int bb = seed;
      int mu = k * bb + Integer.rotateLeft(b, bb & 0x1f);
      k = mu - (mu - mu);
      int diff = h - (b - k);
      for (int r = 0; r < 2; r++) {
        if (k - b != k) {
          k -= Integer.rotateRight(k, b & 0x1f) + (k >>> (seed & 0x1f));
        } else {
          b += diff + diff ^ ((k | b) ^ k & 0x86);
        }
      }
      h = k * b;
      sb.append(ch);
      // Every char is appended before this test, so no piece is ever empty.
      if (((Integer.rotateLeft(k, 15) ^ b ^ h) & 3) == 0) {
        res.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Only a non-empty tail is added, so empty input gives an empty list.
    if (sb.length() > 0) {
      res.add(sb.toString());
    }
    return res;
  }

  /**
   * Processes up to 32 elements in order. Each gets a key in 0..11 from base, seed0 and acc, and
   * element ^ acc is appended to that key's list.
   */
  public Map<Integer, List<Integer>> bucketByMod12(int[] arr) {
    int seed0 = seed;
    int base = 808907592;
    int acc = Integer.bitCount(seed0) ^ 0x3036f348;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      // seed0 - (seed0 - v) equals v under wrapping arithmetic, so cand starts as the element.
      int cand = seed0 - (seed0 - v);
      int i = 4;
      // Runs four times, for i = 4, 3, 2 and 1.
      do {
        if (Integer.rotateRight(cand, seed & 0x1f) > i) {
          acc += (seed + base) * 795;
        } else {
          base -= cand;
        }
      } while (--i > 0);
      seed0 = cand ^ (Integer.lowestOneBit(cand) ^ cand) - (base ^ acc);
      // >> binds before &, so sh = (acc >> (seed0 & 31)) & 3, in 0..3.
      int sh = acc >> (seed0 & 0x1f) & 3;
      if (sh != 0) {
        if (sh != 1) {
          if (sh != 2) {
            if (sh != 3) {
              acc += acc * v;
            } else {
              seed0 -= acc + base;
            }
          } else {
            int rot = Integer.rotateLeft(seed0, acc & 0x1f);
            seed0 = seed0 >>> (seed & 0x1f) ^ rot;
          }
        } else {
          seed0 += (seed0 | base) ^ seed0 & 0x2cc ^ acc + base;
        }
      } else {
        base -= (Integer.reverse(seed0) ^ base) - (base + acc);
      }
      acc ^= acc - acc ^ Integer.rotateLeft(seed0, seed & 0x1f);
      int key = ((Integer.rotateLeft(base, 17) ^ seed0 ^ acc) & 0x7fffffff) % 12;
      List<Integer> list = m.get(key);
      if (list == null) {
        list = new ArrayList<>();
        m.put(key, list);
      }
      list.add(v ^ acc);
    }
    return m;
  }

  /**
   * Maps each of up to 32 ints to one output int. The element enters only as the shift distance
   * arr[idx] & 31, while b, s and acc carry state to later positions.
   */
  public int[] mixArray(int[] arr) {
    int s = seed;
    int b = 808907756;
    int acc = Integer.reverseBytes(s) ^ 0x3036f3ec;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int[] steps = new int[3];
      b = (b << (arr[idx] & 0x1f)) - (acc + b) * 631;
      int rot = Integer.rotateLeft(b, seed & 0x1f);
      steps[0] = (s + rot) * 353;
      steps[1] = Integer.rotateLeft(b, b & 0x1f);
      steps[2] = s * s;
      for (int j = 0; j < 3; j++) {
        // highestOneBit gives the top set bit, or 0 for 0; steps[j] & 31 is the unsigned shift
        // distance.
        b += (Integer.highestOneBit(steps[j]) ^ s) + (b >>> (steps[j] & 0x1f));
      }
      for (int j = 0; j < 4; j++) {
        // The first arm leaves rot unchanged, so once this test passes it passes on every
        // remaining iteration.
        if ((seed ^ rot) >= 12) {
          s += Integer.lowestOneBit(s) ^ b;
        } else {
          rot += (rot + rot) * 381;
        }
      }
      acc = rot ^ ((rot | s) ^ rot & 0x2a9);
      // - binds before ^, giving (rotateLeft(b, 21) - acc) ^ s.
      out[idx] = Integer.rotateLeft(b, 21) - acc ^ s;
    }
    return out;
  }

  /**
   * Mixes a, b1 and seed into one int using one branch on the bit count of a, a two-slot array and
   * two XOR folds of out.
   */
  public int mixPairInt(int a, int b1) {
    int x = b1 ^ a ^ seed;
    int armA = Integer.bitCount(x) ^ 0x3036f2c7;
    int t1 = 808907463 - (Integer.rotateRight(808907463, armA & 0x1f) - (Integer.reverse(808907463) ^ 0x3036f2c7));
    int t2 = armA ^ t1 - a - ((armA | x) ^ armA & 0xae);
    int t3;
    if ((Integer.bitCount(a) ^ x) != a) {
      // t2 - t2 binds first and gives 0, so t3 equals x on this arm.
      t3 = x ^ t2 - t2;
      t2 = Integer.rotateRight(t2, seed & 0x1f);
    } else {
      t3 = x - (x + t2) * 225;
    }
    int[] arr = new int[2];
    int out = (t3 | t2) ^ t2 & 0x2f4;
    arr[0] = seed ^ t1;
    arr[1] = out >>> (a & 0x1f);
    // arr[1] was taken from out before this loop, so the second pass mixes in a shifted copy of
    // the starting out.
    for (int jj = 0; jj < 2; jj++) {
      out ^= t2 + t2 - (arr[jj] + out) * 837;
    }
    return Integer.rotateLeft(t1, 9) ^ out ^ t2;
  }

  /**
   * Builds a new insertion-ordered map in the input's iteration order, with keys made of prefix,
   * the original key and a hex tag from the running state. A null map gives an empty map, and a
   * null prefix counts as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int local = seed;
    int h = 808907140;
    int acc = Integer.reverse(local) ^ 0x3036f184;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is always callable here; null
      // values become "null" in the put below.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      local = local - (Integer.highestOneBit(local) ^ acc) - ((acc + acc) * 471 ^ (seed + acc) * 541);
      acc = (hash + local) * 461;
      h ^= (acc + h) * 523;
      for (int k = 2; k >= 0; k--) {
        h += acc + h;
        local = acc >> (k & 0x1f);
      }
      // toHexString prints the int as unsigned without leading zeros, so negative tags have 8
      // digits. When two entries yield the same key, the later value replaces the earlier one and
      // the key keeps its first position.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 12) - acc ^ local),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Processes up to 32 elements from last to first. Each gets a key in 0..10, and acc ^ element is
   * stored under it.
   */
  public Map<Integer, List<Integer>> bucketByModReversed11(int[] sym0) {
    int s = seed;
    int x = 808907664;
    int acc = Integer.bitCount(s) ^ 0x3036f390;
    int n = sym0 == null ? 0 : Math.min(sym0.length, 32);
    Map<Integer, List<Integer>> r = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int ch = sym0[n - 1 - i];
      acc = acc << (acc & 0x1f) ^ x - ch;
      for (int j = 0; j < 4; j++) {
        int cur = seed;
        s = s - cur ^ x >> (x & 0x1f);
        x += (cur ^ x) + ((s | s) ^ s & 0x344);
      }
      for (int j = 1; j >= 0; j--) {
        // When the else arm runs, j = 1 leaves x unchanged and j = 0 sets x to 0.
        if (s << (x & 0x1f) <= s) {
          x -= seed + s;
        } else {
          x *= j;
        }
      }
      int v = acc ^ ch;
      // x is recomputed from ch and acc before the key; the loops above still shape s, which the
      // key also uses.
      x = ((ch | acc) ^ acc & 0x90) + v;
      int md = ((Integer.rotateLeft(x, 11) - acc ^ s) & 0x7fffffff) % 11;
      List<Integer> lst = r.get(md);
      if (lst == null) {
        lst = new ArrayList<>();
        r.put(md, lst);
      }
      lst.add(v);
    }
    return r;
  }

  /**
   * Chunks the first 64 chars, last to first, with its own state, and returns the pieces as an
   * array; null or empty input gives a zero-length array.
   */
  public String[] splitChunksToArray(String s0) {
    int local = seed;
    int h = 808907503;
    int acc = Integer.bitCount(local) ^ 0x3036f2ef;
    String s = s0 == null ? "" : s0;
    int L = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < L; idx++) {
      char ch = s.charAt(L - 1 - idx);
      int t;
      if ((seed ^ h) > acc) {
        t = local + h ^ acc;
        // h + ch - (h - h) reduces to h + ch.
        local = h + ch - (h - h);
      } else {
        t = acc ^ (h + h ^ ((h | ch) ^ h & 0x264));
      }
      acc = t + (h + ch ^ (Integer.lowestOneBit(t) ^ t));
      int cur = seed;
      h = h ^ h - cur ^ (cur + local) * 247 + (acc << (ch & 0x1f));
      sb.append(ch);
      // A piece ends only when bits 0, 1 and 2 of the mix are all zero.
      if (((Integer.rotateLeft(h, 3) ^ local ^ acc) & 7) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Maps each of up to 32 ints to one output int. The element enters only through its bit count,
   * so inputs with the same sequence of bit counts, such as [1] and [8], give equal outputs.
   */
  public int[] mixInts(int[] nums) {
    int local = seed;
    int h = 808907163;
    int acc = Integer.reverseBytes(local) ^ 0x3036f19b;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = nums[i];
      for (int k = 0; k < 4; k++) {
        // local ^ local is 0, so each pass XORs local with h shifted right unsigned by h's low
        // five bits.
        local ^= (h >>> (h & 0x1f)) + (local ^ local);
        h -= local + local;
      }
      int t = local + (Integer.bitCount(v) ^ local);
      acc = ((acc + t) * 295 ^ h) * t;
      h = acc + t;
      local = t ^ h * acc;
      out[i] = Integer.rotateLeft(h, 22) + acc ^ local;
    }
    return out;
  }

  /**
   * Builds d, f and g from w, z and seed, then returns the gcd of offsets from |w| and |z|, XORed
   * with those ints.
   */
  public long gcdMixLong(int w, int z) {
    int rx = w ^ z ^ seed;
    int armP = Integer.reverseBytes(rx) ^ 0x3036f1fb;
    int d = armP - ((rx << (rx & 0x1f)) + (armP - rx));
    int e = seed ^ rx;
    int sh = w & 0x1f;
    int m = 0x3036f1fb ^ e + (rx << sh);
    Integer.rotateLeft(m, sh);
    // Each pass uses m's own low bits as the rotation distance, so every pass depends on the one
    // before it.
    for (int i = 0; i < 4; i++) {
      m ^= Integer.rotateLeft(d, m & 0x1f) + ((d | m) ^ d & 0x72);
    }
    int f = m ^ (d + m) * 565;
    int g = rx + (rx + d) * 783;
    // The low bytes of g and f add 1..256 to |w| and |z|.
    long xB = Math.abs((long) w) + (g & 0xff) + 1L;
    long yB = Math.abs((long) z) + (f & 0xff) + 1L;
    // Euclid's algorithm on the two offsets
    while (true) {
      long prev = xB;
      xB = yB;
      if (xB == 0L) {
        return prev ^ (g ^ Integer.rotateLeft(f, 29) - d);
      }
      yB = prev % xB;
    }
  }

  /**
   * Chunks the first 64 chars, last to first, ending a piece after a char when bit 2 of the mix is
   * zero.
   */
  public List<String> splitChunksAlt(String s0) {
    int a1 = Integer.reverseBytes(seed);
    int h = 808907031;
    int B = a1 ^ 0x3036f117;
    String s = s0 == null ? "" : s0;
    int L = Math.min(s.length(), 64);
    List<String> res = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < L; idx++) {
      char ch = s.charAt(L - 1 - idx);
      int sh = (h + (h - h ^ h * h) >> (seed & 0x1f)) + ((B | B) ^ B & 0x325);
      h = B ^ ch;
      // This loop runs once, with t = 0, so the test is (h ^ B) > 0.
      for (int t = 0; t < 1; t++) {
        if ((h ^ B) > t) {
          B -= (h | h) ^ h & 0x77 ^ (sh ^ sh);
        } else {
          sh ^= (seed | B) ^ B & 0x337;
        }
      }
      B += B + ch;
      sb.append(ch);
      // - binds before ^, and & 4 tests only bit 2.
      if (((sh ^ Integer.rotateLeft(h, 15) - B) & 4) == 0) {
        res.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      res.add(sb.toString());
    }
    return res;
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed string plus a hex tag from the running
   * state. Equal strings can land under different keys, and the map keeps first-insertion order.
   */
  public Map<String, Integer> countTagged(String[] ss) {
    int local = seed;
    int h = 808907092;
    int acc = Integer.reverseBytes(local) ^ 0x3036f154;
    int len = ss == null ? 0 : Math.min(ss.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = ss[i];
      // A null element hashes as 0 and adds an empty trimmed part to its key.
      int hash = s == null ? 0 : s.hashCode();
      int branch = acc - hash & 3;
      int count = 1;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            h += (Integer.reverseBytes(hash) ^ local) + Integer.rotateRight(h, local & 0x1f);
          } else if (branch != 3) {
            h ^= (acc << (h & 0x1f)) + (acc - acc);
          } else {
            local += Integer.rotateLeft(h, local & 0x1f);
          }
        } else {
          local += h ^ hash;
        }
      } else {
        local ^= Integer.rotateRight(h, hash & 0x1f);
      }
      acc = acc * h ^ (local ^ local);
      int diff = acc - hash;
      local = (diff ^ Integer.highestOneBit(diff)) + (Integer.bitCount(hash) ^ h);
      String raw = ss[i];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(h, 30) ^ local ^ acc) & 0x1f);
      Integer prev = counts.get(key);
      if (prev != null) {
        count = 1 + prev;
      }
      // put on an existing key updates its count without moving the key in LinkedHashMap order.
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Chunks the first 64 chars, last to first, ending a piece when bits 0 and 2 of the mix are both
   * zero.
   */
  public List<String> splitChunksMasked(String s0) {
    int local = seed;
    int h = 0x3036f311 ^ Integer.reverseBytes(local);
    String s = s0 == null ? "" : s0;
    int L = Math.min(s.length(), 64);
    List<String> res = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < L; idx++) {
      char ch = s.charAt(L - 1 - idx);
      int m = (h + local) * 425;
      for (int j = 0; j < 3; j++) {
        // local is never reassigned in this method and stays equal to seed, so this loop only
        // evolves h.
        h -= (local ^ j) <= m ? Integer.bitCount(m) ^ h : (local >> (seed & 0x1f)) + (local ^ m);
      }
      int t = h + Integer.rotateRight(h, ch & 0x1f);
      // m | m is m, so mask = (m & 0x301) ^ m, which clears bits 0, 8 and 9 of m.
      int mask = m & 0x301 ^ (m | m);
      h = t - ((Integer.lowestOneBit(mask) ^ t) - Integer.rotateLeft(local, mask & 0x1f));
      sb.append(ch);
      if (((Integer.rotateLeft(mask, 10) ^ local ^ h) & 5) == 0) {
        res.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      res.add(sb.toString());
    }
    return res;
  }

  /**
   * Mixes one int with seed through three conditional passes and a final fold.
   */
  public int mixInt(int value) {
    int x = seed ^ value;
    int h = 808907173;
    int acc = Integer.reverseBytes(x) ^ 0x3036f1a5;
    int t = x ^ 808907173 + value;
    int u = t - (seed + t) * 395;
    for (int j = 0; j < 3; j++) {
      // h * h wraps, so this signed test can fail even though a true square is never negative.
      if (h * h > j) {
        h -= (seed + h) * 927 + u * acc;
      } else {
        acc ^= (Integer.lowestOneBit(u) ^ h) - (h + u) * 19;
      }
    }
    int w = (value ^ u ^ acc) - (Integer.rotateLeft(u, u & 0x1f) - (h + u) * 105);
    return u ^ Integer.rotateLeft(h, 20) - w;
  }

  /**
   * Folds up to 32 longs in array order into one long, collapsing each to 32 bits first.
   */
  public long foldLongsForward(long[] vals) {
    int local = seed;
    int h = 808907131;
    int acc = Integer.reverseBytes(local) ^ 0x3036f17b;
    int len = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < len; i++) {
      long v = vals[i];
      int low = (int) (v ^ v >>> 32);
      int t = local ^ acc * h;
      for (int j = 0; j < 2; j++) {
        // bitCount(j) equals j for j = 0 and 1, so the test (j ^ t) == j holds only when t is 0.
        if ((Integer.bitCount(j) ^ t) == j) {
          h ^= h ^ h;
        } else {
          h -= t << (seed & 0x1f);
        }
      }
      int u = (t + t) * 901;
      h -= u + low + (h + low);
      local = u + (acc - low);
      acc -= local + h ^ h << (local & 0x1f);
    }
    return (long) (Integer.rotateLeft(h, 5) + acc ^ local) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Mixes one int with seed: x is first scaled, then t and u are folded with h through three
   * conditional passes.
   */
  public int mixIntAlt(int value) {
    int x = seed ^ value;
    int h = 808907038;
    int acc = Integer.reverseBytes(x) ^ 0x3036f11e;
    // Each pass sets x to 2x - seed, so after three passes x = 8x0 - 7*seed under wrapping
    // arithmetic.
    for (int j = 0; j < 3; j++) {
      x += x - seed;
    }
    int t = acc ^ seed * x;
    int u = x + ((Integer.bitCount(808907038) ^ t) + (0x3036f11e ^ value)) + ((t | 0x3036f11e) ^ t & 0x1f2);
    for (int j = 0; j < 3; j++) {
      if (((t | t) ^ t & 0x8b) != u) {
        u ^= u * t;
      } else {
        h ^= (t | j) ^ t & 0x1fb;
      }
    }
    int w = t - ((Integer.bitCount(value) ^ t) + ((h | h) ^ h & 0x2d0)) + (u + h - (value ^ h));
    return Integer.rotateLeft(h, 25) + w ^ u;
  }

  /**
   * Runs two conditional passes over c and t and an optional extra mix of c, then returns the gcd
   * of offsets from |a| and |b|, XORed with w, u and c.
   */
  public long pairGcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int c = Integer.bitCount(x) ^ 0x3036f325;
    int t = x + (seed + c);
    int u = 0x3036f325 ^ t * a;
    int k = 2;
    // Runs twice, for k = 2 and k = 1.
    do {
      if ((u ^ t) > t) {
        c ^= u + c ^ (Integer.lowestOneBit(a) ^ c);
      } else {
        t += (u + u) * 669;
      }
    } while (--k > 0);
    // The inner & binds first: ((c | u) ^ (c & 0x219)) == 7.
    if (((c | u) ^ c & 0x219) == 7) {
      c ^= (t - ((t << (u & 0x1f)) + Integer.rotateLeft(t, a & 0x1f)) + seed) * 785;
    }
    int w = seed * u;
    long p = Math.abs((long) a) + (w & 0xff) + 1L;
    long q = Math.abs((long) b) + (u & 0xff) + 1L;
    // Euclid's algorithm on the two offsets
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (w ^ Integer.rotateLeft(u, 2) ^ c);
      }
      q = prev % p;
    }
  }

  /**
   * Folds up to 32 longs, last to first, into one long; the first arm runs only when the wrapping
   * square of local equals the folded value.
   */
  public long foldLongsReversed(long[] vals) {
    int local = seed;
    int h = 808907275;
    int acc = Integer.bitCount(local) ^ 0x3036f20b;
    int len = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < len; i++) {
      long v = vals[len - 1 - i];
      int low = (int) (v ^ v >>> 32);
      local += h ^ acc;
      int t;
      if (local * local == low) {
        h += Integer.rotateLeft(h, acc & 0x1f) ^ (acc + acc) * 655;
        t = acc ^ (local << (low & 0x1f)) + (acc - local);
      } else {
        t = acc + ((h | local) ^ h & 0x369);
      }
      int u = h + local * t;
      Integer.rotateLeft(u, u & 0x1f);
      for (int j = 0; j < 2; j++) {
        int cur = seed;
        u += (t >> (cur & 0x1f)) + (local - cur);
      }
      acc = t - (Integer.rotateRight(u, seed & 0x1f) - (local - low));
      h = u ^ seed + local;
    }
    return (long) (Integer.rotateLeft(h, 24) - acc ^ local) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Builds x, d, e and g from a, b and seed, then returns the gcd of offsets from |a| and |b|,
   * XORed with those ints.
   */
  public long pairGcdFold(int a, int b) {
    int x = a ^ b ^ seed;
    int c = ((Integer.reverse(x) ^ 0x3036f1d1) + 808907217) * 583;
    int d = 808907217 + ((x + x) * 41 + Integer.rotateLeft(808907217, 17));
    int e = c - ((c | d) ^ c & 0x276 ^ (Integer.reverse(a) ^ d));
    for (int j = 0; j < 4; j++) {
      // e - e + (e + a) is e + a, so t = x + e + a.
      int t = x + (e - e + (e + a));
      x = t ^ t << (j & 0x1f);
    }
    for (int j = 2; j >= 0; j--) {
      if (e >> (j & 0x1f) <= d) {
        x -= d - d + Integer.rotateLeft(d, d & 0x1f);
      } else {
        e = d ^ j;
      }
    }
    int g = e ^ x >>> (e & 0x1f);
    long p = Math.abs((long) a) + (x & 0xff) + 1L;
    long q = Math.abs((long) b) + (d & 0xff) + 1L;
    // Euclid's algorithm on the two offsets
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (x ^ Integer.rotateLeft(d, 20) ^ g);
      }
      q = prev % p;
    }
  }

  /**
   * Processes up to 32 elements from last to first. Each gets a key in 0..15, and element ^ acc is
   * stored under it.
   */
  public Map<Integer, List<Integer>> bucketByMod16(int[] nums) {
    int local = seed;
    int h = 808907015;
    int acc = Integer.reverse(local) ^ 0x3036f107;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int v = nums[len - 1 - i];
      int t = acc + (h ^ acc);
      for (int j = 0; j < 4; j++) {
        t = (seed | h) ^ h & 0x20b;
      }
      int u = t - (t - t + ((local | h) ^ local & 0x76));
      if (Integer.rotateLeft(local, h & 0x1f) == v) {
        h += Integer.bitCount(seed) ^ local;
        local = (local | u) ^ u & 0xf4 ^ local - v;
      } else {
        u = local - v - ((local | v) ^ local & 0x3db);
      }
      acc = u ^ (local ^ v) + ((seed | h) ^ h & 0x214);
      local -= local ^ h;
      // With the sign bit cleared, % 16 equals the low four bits; a masked 2147483643 gives 11.
      int key = ((Integer.rotateLeft(h, 13) + acc ^ local) & 0x7fffffff) % 16;
      List<Integer> list = m.get(key);
      if (list == null) {
        list = new ArrayList<>();
        m.put(key, list);
      }
      list.add(v ^ acc);
    }
    return m;
  }

  /**
   * Maps up to 32 ints in order to output ints; the element enters through (v | acc) ^ (acc &
   * 0x29e) in the update of local.
   */
  public int[] mixIntsRotating(int[] nums) {
    int local = seed;
    int h = 808907368;
    int acc = Integer.reverse(local) ^ 0x3036f268;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = nums[i];
      for (int j = 0; j < 4; j++) {
        local = (Integer.highestOneBit(local) ^ acc) - (local << (seed & 0x1f));
      }
      h += local * h ^ acc - h;
      int k = 4;
      // Runs for k = 4, 3, 2 and 1, adding local shifted right by k each time.
      do {
        h -= Integer.rotateRight(h, seed & 0x1f) ^ Integer.rotateRight(local, seed & 0x1f);
        local += local >> (k & 0x1f);
      } while (--k > 0);
      int sh = h & 0x1f;
      local = local - ((local >> sh) + ((h | h) ^ h & 0x2b)) ^ ((v | acc) ^ acc & 0x29e);
      int t = acc ^ (acc >>> (seed & 0x1f)) + Integer.rotateRight(h, sh);
      acc = t ^ (Integer.reverseBytes(t) ^ h);
      out[i] = Integer.rotateLeft(h, 19) - acc ^ local;
    }
    return out;
  }

  /**
   * Generates min(length, 32) values from the running state, then insertion-sorts them.
   */
  public int[] sortIntsAlt(int[] nums, boolean descending) {
    int local = seed;
    int h = 808906935;
    int acc = Integer.bitCount(local) ^ 0x3036f0b7;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int v = nums[idx];
      acc -= (acc | acc) ^ acc & 0x10 ^ (h ^ h);
      for (int k = 0; k < 4; k++) {
        acc = seed * local;
        h += h ^ acc;
      }
      int cur = seed;
      local = (local ^ local * acc) - cur;
      if ((Integer.lowestOneBit(cur) ^ h) == 15) {
        h += seed ^ acc;
        acc -= h ^ local;
      } else {
        h -= seed + acc - h * local;
      }
      out[idx] = Integer.rotateLeft(h, 7) - acc ^ local;
    }
    // insertion sort
    for (int i = 1; i < len; i++) {
      int cur = out[i];
      int j;
      // Same insertion sort as sortInts: strict comparison keeps equal values in order, and
      // descending flips the test.
      for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * Returns the last index whose mixed state equals target, or -1 when nothing matches.
   */
  public int findIndexAlt(int[] nums, int target) {
    int x = seed ^ target;
    int h = 808907304;
    int acc = Integer.bitCount(x) ^ 0x3036f228;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    int bestIdx = -1;
    for (int i = 0; i < len; i++) {
      int v = nums[i];
      int t = acc ^ (x << (seed & 0x1f)) + Integer.rotateRight(h, x & 0x1f);
      int u = x + (h << (v & 0x1f));
      h ^= u - v;
      int k = 4;
      int merged;
      // Runs three times, for k = 4, 3 and 2; merged keeps the last pass's value for steps[1].
      do {
        merged = h | t;
        if ((h & 0x162 ^ merged) >= t) {
          u = (seed + h) * 857 - h * v;
        } else {
          u += (u + u) * 153;
        }
      } while (--k > 0);
      int[] steps = new int[4];
      x = u ^ Integer.rotateLeft(t, u & 0x1f) + (t ^ u);
      steps[0] = x >> (t & 0x1f);
      steps[1] = merged ^ t & 0x2c0;
      steps[2] = x + v;
      steps[3] = t - v;
      for (int j = 0; j < 4; j++) {
        x = Integer.rotateRight(t, steps[j] & 0x1f);
      }
      acc = t + ((x | x) ^ x & 0x15d);
      // A match records i and the scan continues, so later matches win.
      if ((Integer.rotateLeft(h, 4) - acc ^ x) == target) {
        bestIdx = i;
      }
    }
    return bestIdx;
  }

  /**
   * Produces min(length, 32) ints from a per-position state update; each output packs that step's
   * h, local and acc.
   */
  public int[] mixIntsShifted(int[] nums) {
    int local = seed;
    int h = 808906846;
    int acc = Integer.bitCount(local) ^ 0x3036f05e;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = nums[i];
      for (int j = 0; j < 1; j++) {
        h = acc - h ^ local * local;
        local += h - local + (acc << (j & 0x1f));
      }
      int t = acc - (acc + h ^ local - acc);
      h -= (seed | h) ^ h & 7;
      // The arm is chosen by comparing, signed, an unsigned shift of local against t.
      local ^= local >>> (h & 0x1f) >= t ? local * local ^ ((h | t) ^ h & 0x28a)
          : Integer.rotateLeft(t, local & 0x1f) + Integer.rotateRight(t, seed & 0x1f);
      acc = t + (Integer.reverseBytes(local) ^ h);
      out[i] = Integer.rotateLeft(h, 17) ^ local ^ acc;
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 ints row by row, left to right, skipping null rows.
   */
  public long foldMatrixForward(int[][] matrix) {
    int local = seed;
    int h = 808907714;
    int acc = Integer.reverseBytes(local) ^ 0x3036f3c2;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = matrix[r][c];
          int t = h + (Integer.highestOneBit(v) ^ local);
          local += Integer.rotateRight(local, acc & 0x1f);
          int u = t + (v ^ t ^ local - t);
          for (int j = 0; j < 4; j++) {
            u -= local - u;
            acc -= local + local - Integer.rotateRight(acc, local & 0x1f);
          }
          h = u - ((u + u) * 951 ^ (acc ^ u));
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 5) ^ local ^ acc) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Gives one byte per input byte, at most 32. k, h and acc carry over, so each byte depends on
   * every earlier one.
   */
  public byte[] scrambleBytesAlt(byte[] src, int key) {
    int k = key ^ seed;
    int h = 808907315;
    int acc = Integer.bitCount(k) ^ 0x3036f233;
    int len = src == null ? 0 : Math.min(src.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = src[i];
      int t = k ^ h * acc;
      for (int j = 0; j < 3; j++) {
        h ^= acc ^ b;
        // >> is arithmetic, so acc keeps h's sign.
        acc = h >> (t & 0x1f);
      }
      k = t - (acc + h ^ (Integer.reverse(acc) ^ acc));
      acc -= (acc | acc) ^ acc & 0x94;
      out[i] = (byte) (Integer.rotateLeft(h, 18) ^ k ^ acc);
    }
    return out;
  }

  /**
   * A straight-line mix of a, b and seed with a single branch.
   */
  public int mixTwoIntsAlt(int a, int b) {
    int x = b ^ a ^ seed;
    int c = 0x3036f167 ^ Integer.bitCount(x);
    int d = (x + x) * 871;
    int local = seed;
    int e = c + (((x | local) ^ x & 0x3c0) + (d - c));
    // local is seed here; the signed compare sends every negative value to the first arm.
    if ((Integer.reverse(local) ^ x) < 25) {
      e += (e | d) ^ e & 0x1df;
      x ^= (x + d) * 971;
    } else {
      d >>>= d & 0x1f;
    }
    int cur = seed;
    int f = e ^ (x + cur) * 503;
    int g = x ^ (d << (cur & 0x1f)) + (x + f) * 489;
    int h = f + ((g + a) * 689 - ((g | f) ^ g & 0x3c));
    return Integer.rotateLeft((Integer.bitCount(a) ^ g) + (h + d) * 331 ^ d, 15) ^ g ^ h;
  }

  /**
   * Builds g, h, m and n from x = a ^ b ^ seed, then returns the gcd of offsets from |a| and |b|,
   * XORed with them.
   */
  public long pairGcdXor(int a, int b) {
    int x = a ^ b ^ seed;
    int c = Integer.reverse(x) ^ 0x3036f0ea;
    int d = x ^ (Integer.highestOneBit(808906986) ^ 0x3036f0ea);
    // Subtracting a negative constant adds its magnitude; + and - bind before ^.
    int e = 0x3036f0ea ^ ((d | 0x3036f0ea) ^ d & 0x295) - -1924811844;
    int f = d + d;
    int g = c + ((c | e) ^ c & 0x236 ^ f);
    int h = f ^ e;
    int m = (g | a) ^ g & 0x21;
    int n;
    // The shift can set the sign bit, and the signed compare then takes the first arm.
    if (h << (g & 0x1f) < 11) {
      n = h - (h - h + (m >> (a & 0x1f)));
      m -= n >> (m & 0x1f) ^ seed * m;
    } else {
      n = h ^ (h + h) * 745;
    }
    long p = Math.abs((long) a) + (m & 0xff) + 1L;
    long q = Math.abs((long) b) + (n & 0xff) + 1L;
    // Euclid's algorithm on the two offsets
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (Integer.rotateLeft(n, 7) - g ^ m);
      }
      q = prev % p;
    }
  }

  /**
   * Counts the first 64 chars, last to first, into 11 buckets. s is set once before the loop, so
   * every char adds the same (s & 3) + 1, and the bucket totals sum to L times that.
   */
  public int[] histogramMod11(String text0) {
    int local = seed;
    int m = 808907505;
    int s = Integer.reverse(local) ^ 0x3036f2f1;
    String txt = text0 == null ? "" : text0;
    int L = Math.min(txt.length(), 64);
    int[] hist = new int[11];
    for (int idx = 0; idx < L; idx++) {
      char ch = txt.charAt(L - 1 - idx);
      int cur = seed;
      int t = m + ((m ^ cur) + (local + cur));
      int sh = t >>> (cur & 0x1f);
      for (int j = 0; j < 3; j++) {
        t = Integer.rotateLeft(t, t & 0x1f) + sh * sh;
      }
      m = t - ((Integer.reverseBytes(seed) ^ t) + (t ^ ch));
      if (sh * s > ch) {
        local = seed + s;
        m += (Integer.highestOneBit(ch) ^ s) - Integer.rotateRight(s, seed & 0x1f);
      } else {
        local = sh - ((Integer.reverseBytes(seed) ^ s) + ((seed | sh) ^ sh & 0x17b));
      }
      // The index is in 0..10 via the sign-cleared modulo, and the increment is 1..4; for 10 chars
      // with s & 3 == 2, the totals sum to 30.
      hist[((Integer.rotateLeft(m, 8) - s ^ local) & 0x7fffffff) % 11] += (s & 3) + 1;
    }
    return hist;
  }

  /**
   * Returns running wrapping sums of per-element longs; out has min(length, 32) entries.
   */
  public long[] cumulativePrefix(int[] nums) {
    int s = seed;
    int h = 0x3036f177 ^ Integer.bitCount(s);
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int u = 0; u < n; u++) {
      int v = nums[u];
      int t = h * s - (s + h) * 813;
      for (int kk = 3; kk >= 0; kk--) {
        // seed and s do not change inside this loop, so the test gives the same answer on all four
        // passes.
        if ((Integer.reverseBytes(seed) ^ s) != s) {
          h += (t + t) * 15 + (s + t) * 839;
        } else {
          h ^= (t | kk) ^ t & 0x3de;
        }
      }
      if ((Integer.rotateRight(t, h & 0x1f) & 3) == 0) {
        h = (s >>> (t & 0x1f)) - s * s;
      }
      int diff = t - h;
      int cur = seed;
      s = t - v + (h - (diff + (h - cur)) + t);
      h = (t | cur) ^ t & 0x341;
      // << binds before &, and & before ^, so the low half is t masked to 32 bits and the mixed
      // int fills the high half.
      acc += t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 29) + h ^ s) << 32;
      out[u] = acc;
    }
    return out;
  }

  /**
   * A straight-line mix of a, b and seed with one overflow-driven branch.
   */
  public int mixPairIntAlt(int a, int b) {
    int x = b ^ a ^ seed;
    int c = Integer.reverse(x) ^ 0x3036f153;
    int d = c + ((x + a) * 737 ^ c << (seed & 0x1f));
    int e;
    // Adding a positive constant yields a value no larger than x only on overflow, that is, when x
    // > Integer.MAX_VALUE - 808907091.
    if (x + 808907091 <= x) {
      e = x - ((d | x) ^ d & 0x270 ^ (Integer.lowestOneBit(x) ^ d));
      d += d ^ d;
    } else {
      e = x + (Integer.lowestOneBit(d) ^ 0x3036f153);
    }
    int f = (Integer.lowestOneBit(a) ^ d) + 808907091 * a;
    return Integer.rotateLeft((a ^ e) - ((seed * d ^ f) + e), 29) + d ^ e;
  }

  /**
   * out[i] is the XOR of the 64-bit words of elements 0..i.
   */
  public long[] cumulativeXor(int[] nums) {
    int reversed = Integer.reverse(seed);
    int h = 808907565;
    int acc = reversed ^ 0x3036f32d;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n];
    long run = 0L;
    for (int idx = 0; idx < n; idx++) {
      int v = nums[idx];
      int t = seed + h;
      acc += t * h - Integer.rotateRight(h, h & 0x1f);
      int k = 3;
      // Runs for k = 3, 2 and 1; each pass shifts t by acc's low bits and adds the result into
      // acc.
      do {
        int sh = acc & 0x1f;
        h = t >> sh;
        acc += (Integer.lowestOneBit(h) ^ t) + (h << sh);
      } while (--k > 0);
      run ^= (long) (Integer.rotateLeft(h, 13) ^ t ^ acc) << 32 ^ h & 0xffffffffL;
      out[idx] = run;
    }
    return out;
  }

  /**
   * Derives d, g and h from a, b and seed, then returns the gcd of offsets from |a| and |b|, XORed
   * with them.
   */
  public long pairGcdRotate(int a, int b) {
    int x = a ^ b ^ seed;
    int c = 0x3036f328 ^ Integer.reverseBytes(x);
    int merged = x | a;
    int d = c + (x & 0x242 ^ merged);
    // x - x is 0, so e is the constant.
    int e = -1868244616 - (x - x);
    int f = x & 0xe8 ^ merged;
    int k = 4;
    do {
      int t = d - (Integer.highestOneBit(e) ^ e);
      d = t ^ (t >>> (t & 0x1f) ^ (e + t) * 411);
    } while (--k > 0);
    int g = ((seed | f) ^ f & 0x177) - Integer.rotateLeft(e, a & 0x1f);
    int h = f + (Integer.reverse(d) ^ d);
    for (int j = 0; j < 4; j++) {
      // The else arm changes only h, not g or d, so once it is taken it repeats on every remaining
      // pass.
      if ((Integer.reverse(g) ^ d) < 22) {
        d += h * g - ((d | d) ^ d & 0x360);
      } else {
        h ^= h >>> (h & 0x1f);
      }
    }
    long p = Math.abs((long) a) + (h & 0xff) + 1L;
    long q = Math.abs((long) b) + (g & 0xff) + 1L;
    // Euclid's algorithm on the two offsets
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (h ^ Integer.rotateLeft(g, 5) ^ d);
      }
      q = prev % p;
    }
  }

  /**
   * Maps each of the first 64 chars, in order, to one output char in 32..95.
   */
  public String mixStringForward(String s0) {
    int local = seed;
    int h = 808907114;
    int acc = Integer.bitCount(local) ^ 0x3036f16a;
    String s = s0 == null ? "" : s0;
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(idx);
      if (((local | acc) ^ local & 0x12) >= acc) {
        int rot = h ^ Integer.rotateLeft(h, seed & 0x1f);
        h = rot ^ ((seed | rot) ^ rot & 0x213) - ((rot | rot) ^ rot & 0xb8);
      } else {
        local -= (seed | h) ^ h & 0x1bb;
      }
      // local - (local - h) leaves local equal to h.
      local -= local - h;
      int cur = seed;
      h = h - h * cur ^ local >> (ch & 0x1f);
      int t = acc - h + ((h | local) ^ h & 0x1e4);
      acc = t ^ (Integer.rotateLeft(t, cur & 0x1f) ^ h - t);
      for (int j = 0; j < 3; j++) {
        local += seed * local;
        h = (Integer.lowestOneBit(acc) ^ acc) - (h >> (local & 0x1f));
      }
      sb.append((char) (((Integer.rotateLeft(h, 21) ^ local ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Folds up to 16 by 16 ints, reading each row right to left and skipping null rows.
   */
  public long foldMatrixReversed(int[][] matrix) {
    int local = seed;
    int h = 808906925;
    int acc = Integer.bitCount(local) ^ 0x3036f0ad;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = matrix[r][cols - 1 - c];
          int t = (acc ^ h) - Integer.rotateLeft(h, v & 0x1f);
          acc = t - (((h | local) ^ h & 9) - (Integer.reverseBytes(t) ^ t));
          for (int j = 0; j < 3; j++) {
            h ^= local + acc ^ (acc + acc) * 83;
            // h ^ h is 0, so local is 0 when this loop ends.
            local = h ^ h;
          }
          if ((v ^ h) != acc) {
            local = local ^ (h ^ acc) ^ h;
          } else {
            acc = local - h + acc * h;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 10) - acc ^ local) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Generates min(count, 64) longs, and none for zero or negative counts, from state started at
   * seed ^ count; no other input is read.
   */
  public List<Long> sequenceLongs(int count) {
    int x = seed ^ count;
    int h = 808906890;
    int acc = Integer.reverseBytes(x) ^ 0x3036f08a;
    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < n; idx++) {
      acc = acc - (((h | idx) ^ h & 0xaa) - ((x | h) ^ x & 0x1ef)) + (x >> (h & 0x1f));
      int t = h - ((acc | h) ^ acc & 0x36f);
      if (Integer.rotateRight(x, t & 0x1f) > x) {
        acc += (seed ^ t) - (x + t) * 829;
      } else {
        int merged = x | t;
        t = (t & 0x271 ^ merged) + (x & 0x2fa ^ merged);
      }
      x ^= x >> (idx & 0x1f);
      h = t + t;
      // Same high/low packing, with h masked into the low half.
      list.add((long) (Integer.rotateLeft(h, 22) + acc ^ x) << 32 ^ h & 0xffffffffL);
    }
    return list;
  }

  /**
   * Like prefixKeys, but the hex tag comes from a different mix of the key hash; null map, null
   * key, null value and null prefix are handled the same way.
   */
  public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
    int local = seed;
    int h = Integer.reverse(local) ^ 0x3036f172;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int t = local + (0x3036f172 ^ hash);
      int u = h + (t ^ hash) + ((808907122 >> (seed & 0x1f)) + (t ^ t));
      int w = u - (hash + t ^ Integer.rotateLeft(u, u & 0x1f));
      // t ^ (lowestOneBit(seed) ^ t) cancels t, so local becomes lowestOneBit(seed).
      local = t ^ (Integer.lowestOneBit(seed) ^ t);
      h = w ^ -976748544 + (local + w) * 565 ^ 0x3036f042;
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(808907122, 12) - h ^ local),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Returns the last index whose mixed state equals target, or -1 when none does.
   */
  public int findIndexRotated(int[] nums, int target) {
    int x = seed ^ target;
    int acc = 0x3036f281 ^ Integer.bitCount(x);
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    int bestIdx = -1;
    for (int i = 0; i < len; i++) {
      int v = nums[i];
      int t = x ^ acc;
      int cur = seed;
      int u = t ^ ((x | cur) ^ x & 0x1fa) - (t ^ t);
      acc ^= (u >>> (acc & 0x1f)) - Integer.rotateRight(u, cur & 0x1f);
      int k = 3;
      do {
        // Runs for k = 3, 2 and 1; lowestOneBit(u) ^ u is u with its lowest set bit cleared.
        if ((Integer.lowestOneBit(u) ^ u) > k) {
          x -= acc - u + (u - x);
        } else {
          x += seed * acc;
        }
      } while (--k > 0);
      x += (Integer.reverse(seed) ^ acc) - Integer.rotateRight(acc, u & 0x1f);
      if ((Integer.rotateLeft(u, 11) ^ x ^ acc) == target) {
        bestIdx = i;
      }
    }
    return bestIdx;
  }

  /**
   * Starts from hashInt(value) on a new Mixer instance XORed with seed, then applies two
   * subtraction passes and a final fold.
   */
  public int mixWithExternal(int value) {
    int x = new Mixer().hashInt(value) ^ seed;
    int reversed = Integer.reverse(x);
    int acc = reversed ^ 0x3036f2e8;
    int t = x + (808907496 >> (x & 0x1f));
    for (int j = 0; j < 2; j++) {
      t -= t ^ acc;
    }
    int u = reversed ^ Integer.rotateLeft(t, t & 0x1f);
    // - binds before ^, giving t ^ (rotateLeft(C, 1) - (u - (u >>> 8))), where >>> fills with
    // zeros.
    return t ^ Integer.rotateLeft(808907496, 1) - (u - (u >>> 8));
  }
}
