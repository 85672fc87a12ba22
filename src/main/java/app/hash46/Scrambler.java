/*
 * Turns bytes, ints, strings, arrays, matrices and maps into deterministic scrambled outputs, with
 * each public method running its own mixing loop over local variables. The only state shared
 * between calls is the public seed field, which every method reads and none writes, so calls do
 * not affect one another and may come in any order. Reassigning seed between calls changes all
 * later results. Null arrays, strings and maps are treated as empty. The sort, split, bucket and
 * count methods apply ordinary sorting, cutting, grouping or counting to values produced by the
 * mixing loop rather than to the raw inputs.
 */
package app.hash46;

import hashing16.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Scrambler: deterministic integer mixing over bytes, strings, arrays and maps (not crypto).
 *
 * <p>Each method runs a few rounds of rotate/xor/add/mul steps seeded from {@link #seed}.
 * Inputs are capped at fixed lengths (32 elements, 64 chars, 16x16 matrices).</p>
 */
public final class Scrambler {
  /**
   * Read at call time by every method and never written by them, so one instance gives repeatable
   * results until this field is reassigned.
   */
  public int seed = 308564;
  public final long key;

  public Scrambler() {
    key = 988378532L;
  }

  /**
   * Returns one byte per input byte for at most the first 32 bytes, so a 40-byte input yields 32
   * bytes and null yields an empty array. State s starts from salt xor seed, and both s and acc
   * carry from byte to byte, so each output byte depends on all earlier bytes as well as the
   * current one.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int s = salt ^ seed;
    int acc = Integer.bitCount(s) ^ 0x3ae97620;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int shifted = 988378656 >>> (seed & 31);
      int offset = 988378656 + v;
      int t = s - (shifted - offset);
      int u = t ^ (t >>> (t & 31) ^ offset * 335);
      int w = u - (acc ^ 0x3ae97620 ^ (988378656 + u) * 457);
      for (int it = 0; it < 3; it++) {
        w ^= seed * w - Integer.rotateLeft(988378656, 0);
      }
      // Runs three passes with r = 2, 1, 0, and r scales the difference computed in each pass
      // before the rotation term is subtracted.
      for (int r = 2; r >= 0; r--) {
        acc = (acc - (((acc | v) ^ acc & 0x380) + 988378656 * w)) * r - Integer.rotateLeft(988378656, w & 31);
      }
      s = w ^ (acc ^ 0x3ae97620) + (v + w);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(988378656, 19) ^ s ^ acc);
    }
    return out;
  }

  /**
   * Produces one int per input for at most 32 inputs. s, acc and mix carry across elements, so
   * every output depends on all inputs read before it.
   */
  public int[] mixInts(int[] vals) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int acc = 988379147;
    int mix = bitCount ^ 0x3ae9780b;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      // Multiplication binds tighter than &, so this selector is 0 to 3, and each iteration
      // applies exactly one of the four switch arms.
      int sel = (s + seed) * 869 & 3;
      switch (sel) {
        case 0 -> mix = (acc >>> (s & 31)) + (s ^ s);
        case 1 -> acc += s * mix ^ ((s | mix) ^ s & 0xbc);
        case 2 -> acc ^= s - seed;
        default -> mix += sel != 3 ? s - v : (mix ^ mix) - (s + v);
      }
      s -= (mix + v) * 677;
      mix = (mix ^ s ^ Integer.highestOneBit(v)) + (seed + s);
      acc += Integer.lowestOneBit(acc) ^ mix;
      out[i] = Integer.rotateLeft(acc, 13) + mix ^ s;
    }
    return out;
  }

  // Walks the string backwards and cuts a piece whenever the mixed state is even.
  public List<String> splitBoundary(String in) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int acc = 988378929;
    int mix = reverseBytes ^ 0x3ae97731;
    String str = (in == null) ? "" : in;
    // Only the first 64 characters are used. They are read from index n - 1 down to 0, so each
    // piece holds characters in reverse order; for "abc" with a cut after the second character
    // read, the result is ["cb", "a"].
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int shift = s & 31;
      int t = (acc ^ acc) - ((mix ^ (s + mix) * 603 + Integer.rotateRight(acc, shift)) + s) * 439;
      int u = acc + ((seed | acc) ^ acc & 0x3bc ^ (t ^ Integer.highestOneBit(acc)));
      mix = u >> shift;
      int next;
      if ((mix ^ c) <= mix) {
        int step = mix >>> (mix & 31);
        next = s + (s - c + step);
        mix -= (Integer.lowestOneBit(c) ^ mix) - step;
      } else {
        next = s + (u - mix);
      }
      s = next - mix * mix;
      int w = (u + s) * 563;
      acc = w - (s >>> (seed & 31)) + (mix - mix - ((seed | mix) ^ mix & 0x3a3));
      cur.append(c);
      // The cut test runs after the current character is appended, so a piece is never empty.
      if (((Integer.rotateLeft(acc, 5) - mix ^ s) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the characters left after the last cut. Empty or null input gives an empty list, not
    // a list holding an empty string.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Mixes up to 32 inputs into new values and then sorts those mixed values, not the inputs. The
   * descending flag only reverses the comparison used by the insertion sort.
   */
  public int[] sortInts(int[] vals, boolean descending) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int acc = 988379473;
    int mix = reverseBytes ^ 0x3ae97951;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int t;
      if (s - acc >= 2) {
        acc += (s + acc) * 207 + (Integer.highestOneBit(v) ^ mix);
        t = (mix | v) ^ mix & 0x8b;
      } else {
        t = s - (s << (seed & 31));
      }
      mix -= (mix << (seed & 31)) + (acc - seed);
      int u = t + (mix - v ^ mix - mix);
      acc ^= (mix + acc) * 655;
      s = u + (Integer.bitCount(acc) ^ u);
      out[i] = Integer.rotateLeft(acc, 11) - mix ^ s;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // Shifts greater earlier elements (smaller ones when descending) one slot right until key's
      // slot is found. Ascending [5, 2, 9] shifts 5 once and becomes [2, 5, 9]. The strict
      // comparison leaves equal values where they are.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  public int hashInt(int v) {
    int[] d = new int[2];
    // Passes v through the mixInt of a fresh HashMixer3 before folding in seed, so the result also
    // depends on that mixer.
    int x = new HashMixer3().mixInt(v) ^ seed;
    int acc = Integer.bitCount(x) ^ 0x3ae97726;
    int cur = x ^ Integer.rotateRight(x, seed & 31);
    d[0] = (cur | cur) ^ cur & 0x126;
    int last = d[1] = 988378918 + cur;
    // Runs once for each cell of d and subtracts a term built from cur, that cell and last each
    // time.
    for (int i = 0; i < 2; i++) acc -= cur - d[i] + last * 579;
    int r = cur >>> (acc & 31);
    return cur - (r + r + acc * r) ^ Integer.rotateLeft(r, 29) + acc;
  }

  public int[] sortIntsOrdered(int[] vals, boolean descending) {
    int s = seed;
    int acc = Integer.bitCount(s) ^ 0x3ae97650;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int base = s - (988378704 - v);
      // Each pass squares acc while doubled acc, with int wraparound, stays at or below the
      // constant, and otherwise folds in base. The condition is checked again on the second pass,
      // so the two passes can take different arms.
      for (int it = 0; it < 2; it++) {
        if (acc + acc <= 988378704) {
          acc *= acc;
        } else {
          acc ^= acc + base - (988378704 - base);
        }
      }
      int y = (base & 0x397 ^ (base | 0x3ae97650) ^ ((acc | v) ^ acc & 0x252)) + (v + acc) * 975;
      s = y ^ (Integer.rotateLeft(y, acc & 31) ^ 988378704 - y);
      // The output is built from acc and the carried s, while v enters only through base and y.
      out[i] = Integer.rotateLeft(988378704, 5) + acc ^ s;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  // 64-bit hash over at most 16x16 cells
  public long hashMatrix(int[][] m) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int acc = 988379010;
    int mix = bitCount ^ 0x3ae97782;
    // Reads at most 16 rows and 16 columns per row, so a 20x20 matrix hashes only its top-left
    // 16x16 block. Null rows are skipped and ragged rows use their own lengths, each capped at 16.
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = m[i][j];
        for (int it = 0; it < 2; it++) {
          acc -= Integer.reverseBytes(mix) ^ s;
          // The unsigned shift fills with zeros, and the shift distance comes from the previous s.
          s = acc >>> (s & 31);
        }
        int u = mix + (mix ^ acc);
        acc -= u + u;
        int t = s - (Integer.rotateLeft(acc, v & 31) + (acc - u));
        mix = u + acc;
        s = t ^ Integer.rotateLeft(t, seed & 31);
      }
    }
    int hi = Integer.rotateLeft(acc, 7) - mix ^ s;
    long hi64 = ((long) hi) << 32;
    // The mask stops sign extension. For acc = -1 it gives 0xFFFFFFFF rather than -1, which would
    // otherwise flip every bit of the high half through the xor.
    long lo64 = ((long) acc) & 0xFFFFFFFFL;
    return hi64 ^ lo64;
  }

  public int mixInt(int v) {
    int s = seed ^ v;
    int reverseBytes = Integer.reverseBytes(s);
    int m = 988378709;
    int n = reverseBytes ^ 0x3ae97655;
    // The subtraction and comparison run in wrapping int arithmetic, so large s or v can change
    // which arm is taken.
    if (988378709 - s >= v) {
      m = 988378709 + (s + s) ^ (s * v ^ (Integer.reverse(v) ^ n));
    } else {
      s += Integer.rotateRight(988378709, s & 31) - (seed ^ s);
    }
    int t = m ^ ((s | s) ^ s & 0x110);
    int prod = t ^ (s + v) * 925 + (t + v) * 609;
    int tmp = n - ((v | s) ^ s & 0x39d);
    int res = Integer.rotateRight(s, seed & 31) ^ (s ^ tmp);
    int rounds = 3;
    // Runs three times. prod accumulates across the passes, while res is reassigned each pass from
    // tmp and seed.
    while (rounds-- > 0) {
      prod ^= seed + prod;
      res = tmp ^ seed;
    }
    return res - ((res + prod) * 785 - (tmp >> (res & 31))) ^ Integer.rotateLeft(prod, 30) + tmp;
  }

  public List<Long> hashSequence(int v) {
    int s = seed ^ v;
    int bitCount = Integer.bitCount(s);
    int acc = 988379227;
    int mix = bitCount ^ 0x3ae9785b;
    List<Long> out = new ArrayList<>();
    // The count is v clamped to 0..64: a negative v gives an empty list and v = 100 gives 64
    // entries. v also seeds s, so the length and the contents depend on the same argument.
    int n = Math.min(64, Math.max(0, v));
    for (int i = 0; i < n; i++) {
      if ((acc + i) * 465 >= i) {
        acc = (Integer.rotateLeft(s, seed & 31) ^ s * i ^ Integer.bitCount(mix)) + (mix - i);
      } else {
        mix -= (s | mix) ^ s & 0xa4 ^ (s + acc) * 869;
      }
      for (int k = 1; k >= 0; k--) {
        s = acc - s ^ Integer.rotateLeft(acc, seed & 31);
        acc = (acc & 0x69 ^ (acc | acc)) - ((mix | k) ^ mix & 0x187);
      }
      // Addition binds tighter than >>>, so the whole sum is shifted right by i & 31 before the
      // xor with the rotated s.
      mix = mix + ((Integer.bitCount(seed) ^ mix) + (s + s) * 429) >>> (i & 31)
          ^ Integer.rotateRight(s, s & 31);
      s = (mix >> (seed & 31)) - seed * acc;
      // Packs two 32-bit halves into one long: the mixed value is shifted into the high half, and
      // acc is masked into the low half so its sign does not spread upward.
      out.add((long) (Integer.rotateLeft(acc, 11) + mix ^ s) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  // Output chars are in the printable range 32..95.
  public String scrambleString(String in) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int acc = 988379255;
    int mix = reverse ^ 0x3ae97877;
    String str = (in == null) ? "" : in;
    // Output length equals the number of characters read, which is the string length capped at 64.
    int n = Math.min(str.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      str.charAt(i);
      int tmp = acc + (Integer.lowestOneBit(mix) ^ acc ^ (Integer.reverse(acc) ^ s));
      int sum = tmp + s;
      mix -= (tmp << (tmp & 31)) - sum;
      // Addition binds tighter than &, so (tmp + mix) & 3 selects one of the four numbered cases.
      switch (tmp + mix & 3) {
        case 0:
          s = tmp + tmp - (Integer.reverse(mix) ^ mix);
          break;
        case 1:
          tmp -= (s + mix) * 479;
          break;
        case 2:
          mix -= (s | mix) ^ s & 0x6c ^ sum * 499;
          break;
        case 3:
          tmp = (mix ^ mix) + (s + mix) * 823;
          break;
        default:
          mix -= ((tmp | s) ^ tmp & 0x3b8) - (seed + mix) * 475;
          break;
      }
      acc = tmp - (Integer.lowestOneBit(tmp) ^ mix);
      // Keeping six bits gives 0..63, and adding 32 lands in 32..95. For example, a masked value
      // of 10 yields char 42.
      char mapped = (char) (((Integer.rotateLeft(acc, 8) + mix ^ s) & 0x3f) + 32);
      out.append(mapped);
    }
    return out.toString();
  }

  public byte[] mixBytesRounds(byte[] data, int salt) {
    int s = salt ^ seed;
    int reverse = Integer.reverse(s);
    int acc = 988378811;
    int mix = reverse ^ 0x3ae976bb;
    int r = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[r];
    for (int i = 0; i < r; i++) {
      byte v = data[i];
      int t = acc + (s - mix + (acc ^ seed));
      // The update of mix in this block applies only when mix - s, in wrapped arithmetic, is at
      // most s.
      if (mix - s <= s) {
        int u = mix - ((s ^ s) - (seed + t) * 837);
        mix = u + (Integer.lowestOneBit(u) ^ t);
      }
      s = t - t;
      mix += (mix + t) * 315 + (mix - v);
      acc = t + (((t | t) ^ t & 0x2c2) + (s + s));
      int round = 4;
      // The do-while body runs four times with round = 4, 3, 2, 1, and round feeds the mix update
      // in each pass.
      do {
        acc += Integer.rotateLeft(acc, v & 31) ^ acc - seed;
        mix += (s + acc) * 649 ^ (acc + round) * 801;
      } while (--round > 0);
      out[i] = (byte) (Integer.rotateLeft(acc, 23) + mix ^ s);
    }
    return out;
  }

  public long gcdHash(int a, int b) {
    int s = a ^ b ^ seed;
    int acc = Integer.bitCount(s) ^ 0x3ae975fe;
    int x = s - (s << 30);
    int round = 2;
    // The do-while with a pre-decrement runs the body exactly twice, for round = 2 and round = 1.
    do {
      if (x + x == acc) {
        x -= Integer.rotateRight(acc, seed & 31) + (acc + a);
      } else {
        acc -= ((seed | x) ^ x & 0x281) - (x + acc) * 455;
      }
    } while (--round > 0);
    int y = 988378622 + ((x | 0x3ae975fe) ^ x & 0x2b1 ^ (seed + x) * 729);
    int z;
    // The selector is 0 to 3, and both 2 and 3 fall through to the default arm.
    switch ((Integer.lowestOneBit(x) ^ y) & 3) {
      case 0: z = acc - (Integer.lowestOneBit(a) ^ x); break;
      case 1: z = acc + (acc + x) * 291; break;
      default: z = acc ^ (y ^ x) - (Integer.lowestOneBit(acc) ^ acc); break;
    }
    int w = y - (z - seed ^ x - z);
    int h = w + ((z + x) * 125 - (w - w));
    // Widening to long before abs keeps the result non-negative, so a = Integer.MIN_VALUE gives
    // 2147483648. Adding the low byte of x plus 1 keeps u at least 1, so the gcd loop below has
    // positive operands.
    long u = Math.abs((long) a) + (x & 0xff) + 1L;
    long v = Math.abs((long) b) + (h & 0xff) + 1L;
    long tmp;
    // Euclid's gcd
    while (v != 0) { tmp = u; u = v; v = tmp % v; }
    // After the loop, u holds the gcd of the two adjusted operands. For example, 12 and 18 step
    // through (18, 12), (12, 6) and (6, 0) and leave 6. That gcd is then xored with terms mixed
    // from x, h and z.
    return u ^ (x ^ Integer.rotateLeft(h, 25) - z);
  }

  // Buckets values into 5 groups by a mixed hash; TreeMap keeps bucket ids ordered.
  public Map<Integer, List<Integer>> bucketInts(int[] vals) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int acc = 988379306;
    int mix = reverse ^ 0x3ae978aa;
    int r = (vals == null) ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < r; i++) {
      // Reads inputs from last to first, so each bucket list holds its values in reverse input
      // order.
      int v = vals[r - 1 - i];
      for (int it = 0; it < 4; it++) {
        acc ^= s - seed ^ acc * mix;
        s += Integer.highestOneBit(mix) ^ acc;
      }
      int b = (Integer.reverseBytes(v) ^ mix) + (mix << (v & 31));
      s = b ^ mix - seed;
      int t = Integer.lowestOneBit(v) ^ s;
      mix ^= t - (s >>> (seed & 31));
      acc = acc ^ ((seed | acc) ^ acc & 0xee ^ s - v) ^ ((mix | seed) ^ mix & 0x5e ^ ((seed | s) ^ s & 0x23b));
      int buckets = 5;
      // Clearing the sign bit keeps the remainder non-negative, so bucket is 0 to 4. For example,
      // sel = 13 gives bucket 3.
      int sel = (Integer.rotateLeft(acc, 18) ^ s ^ mix) & 0x7FFFFFFF;
      int bucket = sel % buckets;
      List<Integer> list = out.get(bucket);
      // A bucket list is created on its first use, so only buckets that received a value appear in
      // the map. The stored entry is v xor mix, not v itself.
      if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
      list.add(v ^ mix);
    }
    return out;
  }

  // Each entry is the running xor of all 64-bit values so far.
  public long[] prefixHashes(int[] vals) {
    int s = seed;
    Integer.bitCount(s);
    int r = (vals == null) ? 0 : Math.min(vals.length, 32);
    long[] out = new long[r];
    int acc = 988379058;
    // h starts at 0 and is xored with one 64-bit value per element, so out[i] ^ out[i - 1]
    // recovers element i's own value. For element values e0 and e1, the result is [e0, e0 ^ e1].
    long h = 0L;
    for (int i = 0; i < r; i++) {
      int v = vals[i];
      int t = Integer.rotateRight(s, v & 31) ^ (Integer.reverse(acc) ^ s);
      int b = acc + (s + s) * 163;
      int d = b + b;
      s = (s ^ d * 867 + ((s | b) ^ s & 0x219)) - (d + (b - t));
      // The reverse of seed is compared with v after s has been updated for this element.
      if ((Integer.reverse(seed) ^ s) != v) {
        t = (b | s) ^ s & 0x157;
        Integer.rotateLeft(s, seed & 31);
      } else {
        s -= b + s ^ s << (s & 31);
      }
      acc = ((s | t) ^ s & 0x116) - (t << (seed & 31));
      h ^= (long) (Integer.rotateLeft(acc, 12) - t ^ s) << 32 ^ acc & 0xffffffffL;
      out[i] = h;
    }
    return out;
  }

  // Each entry is the running xor of all 64-bit values so far.
  public long[] accumulateHashes(int[] vals) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int acc = 988378625;
    int mix = bitCount ^ 0x3ae97601;
    int r = (vals == null) ? 0 : Math.min(vals.length, 32);
    long[] out = new long[r];
    long h = 0L;
    for (int i = 0; i < r; i++) {
      int v = vals[i];
      int t = acc ^ s >> (acc & 31);
      int b = t ^ ((t | s) ^ t & 0x2d6) + (mix >> (mix & 31));
      // Three passes per element. Each pass subtracts a rotation of s by v's low five bits from s,
      // and b tracks the changing s.
      for (int it = 0; it < 3; it++) {
        s -= Integer.rotateLeft(s, v & 31) + (mix + v);
        b -= mix + s;
      }
      acc = b + (v + s) * 565;
      // The same high/low packing as in the other 64-bit hashes; the masked acc fills the low 32
      // bits.
      h ^= (long) (Integer.rotateLeft(acc, 26) + mix ^ s) << 32 ^ acc & 0xffffffffL;
      out[i] = h;
    }
    return out;
  }

  // New keys are prefix + key + a hex hash; values are kept as strings.
  public Map<String, String> rehashMapKeys(Map<String, String> in, String kp) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int acc = 988379351;
    int mix = reverse ^ 0x3ae978d7;
    // A LinkedHashMap keeps the input map's iteration order in the output.
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String prefix = (kp == null) ? "" : kp;
    for (Map.Entry<String, String> e : in.entrySet()) {
      int[] tweaks = new int[3];
      // String.valueOf turns a null key or value into the text "null", which is then hashed and
      // emitted like any other string.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // s and acc carry from one entry to the next, so a key's hex suffix depends on the entries
      // iterated before it. The same map content in a different iteration order can therefore
      // yield different keys.
      int m = acc & 0x1e9 ^ (acc | kh) ^ (Integer.reverse(mix) ^ s);
      tweaks[0] = Integer.reverseBytes(kh) ^ mix;
      tweaks[1] = mix << (seed & 31);
      tweaks[2] = m ^ mix;
      for (int i = 0; i < tweaks.length; i++) {
        int t = tweaks[i];
        s = Integer.rotateLeft(mix, t & 31) ^ ((m | t) ^ m & 0x377);
      }
      int u = s - ((mix + mix) * 587 + Integer.rotateRight(m, kh & 31)) - (Integer.highestOneBit(m) ^ mix);
      s = u - ((m + m) * 601 ^ (mix + u) * 151);
      acc = m + (Integer.rotateLeft(m, mix & 31) - Integer.rotateRight(m, s & 31));
      // toHexString writes the int as unsigned lowercase hex of 1 to 8 digits. If two entries
      // produce the same new key, the later put replaces the earlier value.
      String key = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 4) - mix ^ s);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  public int[] transformInts(int[] vals) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int acc = 988379210;
    int mix = reverse ^ 0x3ae9784a;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int other;
      // When s * acc equals s in wrapped arithmetic, the else arm builds other from seed and mix
      // instead.
      if (s * acc != s) {
        acc -= acc ^ acc ^ ((acc | acc) ^ acc & 0x37e);
        other = s ^ s - s;
      } else {
        other = s - (seed + mix);
      }
      acc += Integer.rotateLeft(acc, mix & 31);
      mix = seed ^ acc;
      s = other + ((other ^ other) - Integer.rotateRight(acc, acc & 31));
      out[i] = Integer.rotateLeft(acc, 17) + mix ^ s;
    }
    return out;
  }

  // Walks the string backwards and cuts a piece when bits 1 and 2 of the mixed state are clear.
  public List<String> splitTokens(String in) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int acc = 988379523;
    int mix = reverseBytes ^ 0x3ae97983;
    String str = (in == null) ? "" : in;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads the first 64 characters from the end backwards, so each piece holds characters in
      // reverse order.
      char c = str.charAt(n - 1 - i);
      mix ^= (s + s) * 709;
      switch (mix * mix & 3) {
        case 0: s = Integer.rotateLeft(mix, s & 31) + acc * acc; break;
        case 1: mix -= (acc >>> (s & 31)) - (mix - seed); break;
        case 2: mix += (mix + mix) * 689; break;
        default: s ^= Integer.rotateLeft(s, acc & 31); break;
      }
      // Four passes with it = 4, 3, 2, 1; each pass compares acc + seed with the pass number to
      // choose its update.
      for (int it = 4; it > 0; it--) {
        if (acc + seed <= it) acc += mix * acc ^ (acc + mix) * 403;
        else s += s - acc - (acc - seed);
      }
      int d = acc - s;
      int t = d - (Integer.rotateRight(d, mix & 31) ^ mix + c);
      acc -= (Integer.reverse(seed) ^ mix) - (t + t);
      s = t ^ (seed + mix) * 589;
      cur.append(c);
      int bits = Integer.rotateLeft(acc, 15) ^ s ^ mix;
      // Cuts after the character has been appended, so pieces are never empty.
      if ((bits & 6) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  public List<String> splitWords(String in) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int acc = 988379151;
    int mix = reverse ^ 0x3ae9780f;
    String str = (in == null) ? "" : in;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads forward, so the pieces joined in list order reproduce the first 64 characters
      // exactly.
      char c = str.charAt(i);
      int t = mix ^ mix * seed;
      int u = t + c + (t - acc);
      switch (s << (seed & 31) & 3) {
        case 0: t ^= s << (u & 31) ^ s + s; break;
        case 1: u += (seed + u) * 725 + t * t; break;
        default: u ^= Integer.rotateRight(s, t & 31); break;
      }
      mix = t - (s - seed ^ t + c);
      acc = (Integer.reverseBytes(c) ^ mix ^ (u + s) * 213) + u;
      cur.append(c);
      int bits = Integer.rotateLeft(acc, 10) ^ s ^ mix;
      // Cuts when bits 0 and 2 of the mixed value are both clear, which is what a zero result for
      // & 5 tests.
      if ((bits & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  public long combineHash(int a, int b) {
    int s0 = a ^ b ^ seed;
    int mix = Integer.reverseBytes(s0) ^ 0x3ae97760;
    int acc = 988378976 + ((s0 | a) ^ s0 & 0x148);
    int s;
    if (mix - s0 != s0) {
      s = s0 + (acc ^ s0 ^ (mix ^ a)) + (Integer.bitCount(a) ^ acc ^ acc - a);
    } else {
      s = mix ^ a;
    }
    int round = 2;
    // Runs exactly twice, for round = 2 and then round = 1.
    do {
      if (s >>> (acc & 31) < round) {
        acc -= (mix ^ mix) + (acc - s);
      } else {
        // Shifts left by seed & 31, which is 0 to 31 bits.
        mix <<= seed & 31;
      }
    } while (--round > 0);
    int t = acc + (mix ^ Integer.reverse(s));
    int z = s - s;
    // As in gcdHash, both operands are at least 1, so the gcd loop ends with a positive u.
    long u = Math.abs((long) a) + (s & 0xff) + 1L;
    long v = Math.abs((long) b) + (t & 0xff) + 1L;
    long tmp;
    // Euclid's gcd
    while (v != 0) { tmp = u; u = v; v = tmp % v; }
    return u ^ (s ^ Integer.rotateLeft(t, 4) + z);
  }

  // Buckets values into 3 groups by a mixed hash (buckets keep insertion order).
  public Map<Integer, List<Integer>> bucketIntsLinked(int[] vals) {
    int s = seed;
    int acc = Integer.bitCount(s) ^ 0x3ae97672;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    // A LinkedHashMap lists bucket ids in the order in which each bucket first received a value.
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // Inputs are taken from last to first.
      int v = vals[n - 1 - i];
      for (int it = 0; it < 3; it++) {
        int d = s - 988378738;
        if (d >= 22) {
          d = (988378738 >>> (acc & 31)) + (Integer.reverseBytes(s) ^ 0x3ae97672);
        }
        acc ^= d;
      }
      int b = 988378738 << (v & 31) ^ (acc ^ v);
      int tmp = 0x3ae97672 ^ b;
      acc = Integer.rotateLeft(b, seed & 31);
      s = tmp - (seed * tmp ^ 0x19a6fb64);
      int bsel = (Integer.rotateLeft(988378738, 16) - acc ^ s) & 0x7FFFFFFF;
      // The sign bit was cleared above, so the remainder is 0, 1 or 2.
      int bucket = bsel % 3;
      List<Integer> list = out.get(bucket);
      if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
      // The stored entry is v xor the freshly rotated acc, not v.
      list.add(v ^ acc);
    }
    return out;
  }

  // Scales each value by a factor derived from the mixer state.
  public double[] scaleDoubles(double[] vals) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int acc = 988378573;
    int mix = bitCount ^ 0x3ae975cd;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double d = vals[i];
      Double.doubleToLongBits(d);
      int t = acc - s - (s + seed);
      acc ^= mix + acc ^ (Integer.lowestOneBit(mix) ^ t);
      int u = t + Integer.rotateLeft(t, mix & 31);
      int metric = ((mix | mix) ^ mix & 0x109) - (seed + acc) * 747 ^ u;
      mix = metric * metric;
      s = metric - (Integer.rotateLeft(mix, acc & 31) + (mix + metric));
      // The factor is (k + 1) / (|mix| + 1), with k in 0..127, so it is always positive and at
      // most 128. mix is widened to double before abs, so Integer.MIN_VALUE does not stay
      // negative. Zero input stays zero, NaN stays NaN, and infinities keep their sign.
      out[i] = d * (((Integer.rotateLeft(acc, 30) + mix ^ s) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  public int indexOfValue(int[] vals, int target) {
    int s = seed ^ target;
    int acc = Integer.reverse(s) ^ 0x3ae97765;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      // s starts from seed xor target, so the same array mixes differently for each target.
      int t = s + 988378981 * v;
      for (int k = 0; k < 1; k++) {
        if (t - seed < t) {
          t ^= Integer.reverse(acc) ^ acc;
        } else {
          acc ^= t * acc - Integer.rotateRight(acc, 5);
        }
      }
      s = (t ^ (seed + t) * 797) + (acc >>> (v & 31) ^ ((acc | acc) ^ acc & 0x2e1));
      acc = s ^ v;
      // found is overwritten on each match, so the last matching index among the first 32 is
      // returned, and -1 if none matches.
      if ((Integer.rotateLeft(988378981, 7) + acc ^ s) == target) found = i;
    }
    return found;
  }

  public String[] split(String in) {
    int s = seed;
    Integer.reverse(s);
    String str = (in == null) ? "" : in;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int acc = 988379101;
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int m = s + s;
      int[] parts = {s + acc, seed ^ s};
      // Each pass overwrites m, so after the loop m is (seed ^ s) * s.
      for (int k = 0; k < 2; k++) {
        m = parts[k] * s;
      }
      int t = acc + ((m + m) * 93 ^ s - seed);
      int shift = s & 31;
      int u = t + (Integer.rotateLeft(s, shift) + (t + c));
      int w = m + c;
      for (int k = 3; k >= 0; k--) {
        int rot = Integer.rotateLeft(u, w & 31) + (u - u);
        u = ((rot | k) ^ rot & 0x6c) + (s ^ s) ^ rot;
      }
      acc = u - (u >> shift);
      cur.append(c);
      // Cuts after appending whenever bit 2 of the mixed value is clear.
      if (((Integer.rotateLeft(acc, 24) - w ^ s) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  public int[] selectionSortInts(int[] vals, boolean descending) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int acc = 988379473;
    int mix = reverseBytes ^ 0x3ae97951;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int t = mix ^ ((seed | acc) ^ acc & 0x2e2);
      int u = acc - (t - s + (t + acc) * 381);
      int rot = Integer.rotateLeft(u, u & 31);
      int m = rot - (Integer.rotateRight(rot, t & 31) - (rot - seed));
      mix = t ^ s + t;
      for (int it = 0; it < 2; it++) {
        mix -= m ^ s ^ mix << (seed & 31);
      }
      acc = m - ((m | s) ^ m & 0x22b);
      out[i] = Integer.rotateLeft(acc, 2) ^ s ^ mix;
    }
    // Each pass finds the smallest remaining value (largest when descending) and swaps it into
    // slot i. The strict comparison keeps the first of equal values. Ascending [3, 1, 2] becomes
    // [1, 3, 2] and then [1, 2, 3].
    for (int i = 0; i < n; i++) {
      int pick = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = descending ? (out[j] > out[pick]) : (out[j] < out[pick]);
        if (better) pick = j;
      }
      int tmp = out[i];
      out[i] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  // 64-bit hash over at most 16x16 cells
  public long hashMatrixRounds(int[][] m) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int acc = 988379050;
    int mix = reverse ^ 0x3ae977aa;
    // The same caps apply: at most 16 rows and 16 columns per row, with null rows skipped.
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = m[i][j];
        int t = acc ^ Integer.rotateLeft(mix, mix & 31);
        int p = s * mix;
        int u = t - (p + p);
        for (int it = 0; it < 3; it++) {
          u -= ((seed | s) ^ s & 0x22e) + (mix ^ mix);
          mix += Integer.bitCount(mix) ^ mix ^ (u + s) * 373;
        }
        s ^= Integer.bitCount(v) ^ u;
        acc = u + (mix * mix + Integer.rotateRight(u, mix & 31));
      }
    }
    // The high half is the mixed value and the low half is acc masked so that sign extension does
    // not reach the high bits.
    return (long) (Integer.rotateLeft(acc, 31) ^ s ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  public String[] splitOnHash(String in) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int acc = 988378859;
    int mix = reverseBytes ^ 0x3ae976eb;
    String str = (in == null) ? "" : in;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      // Four passes per character. Each pass feeds the character's highest set bit and the current
      // mix into s.
      for (int k = 0; k < 4; k++) {
        int t = (Integer.highestOneBit(c) ^ mix) + (s & 0x26c ^ (s | s));
        s = ((t | acc) ^ t & 0xa) + t;
      }
      int u = mix - (seed + s) * 335;
      int w = (s + s) * 997 - Integer.rotateLeft(acc, u & 31);
      mix = u + (s + u) * 889;
      acc = w - (s ^ c ^ w + mix);
      cur.append(c);
      if (((Integer.rotateLeft(acc, 9) ^ s ^ mix) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  // Per-char mix over the reversed string; output chars are in 32..95.
  public String transformString(String in) {
    int bitCount = Integer.bitCount(seed);
    int acc = 988378827;
    int mix = bitCount ^ 0x3ae976cb;
    String str = (in == null) ? "" : in;
    int n = Math.min(str.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      // In this method s is a per-character local value, recomputed from acc shifted by the
      // character's low five bits rather than carried from the previous character.
      int s = acc >> (c & 31);
      mix ^= Integer.reverse(acc) ^ s ^ ((s | s) ^ s & 0x147);
      int t = acc - (mix * mix ^ acc + mix);
      int b = s + (mix + t + ((mix | mix) ^ mix & 0x3dc));
      acc = t - (mix * c - (t - c));
      // The else arm runs only when multiplying b by seed leaves it unchanged in wrapped
      // arithmetic, for example when b is 0.
      if (seed * b != b) {
        b = b + c * acc + ((mix | acc) ^ mix & 0x1ea ^ mix >> (acc & 31));
      } else {
        acc += (acc << (b & 31)) + Integer.rotateLeft(mix, acc & 31);
      }
      // write printable char
      int mixed = (Integer.rotateLeft(acc, 8) + mix) ^ b;
      // Six bits plus 32 gives 32..95. A masked value of 1 yields char 33.
      int outCh = 32 + (mixed & 63);
      out.append((char) outCh);
    }
    return out.toString();
  }

  /**
   * The descending flag decides the order exactly as in the other sorts: false sorts the mixed
   * values ascending and true sorts them descending.
   */
  public int[] sortIntsAscending(int[] vals, boolean descending) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int acc = 988379330;
    int mix = reverse ^ 0x3ae978c2;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      mix -= (s >> (seed & 31)) + (v + acc) * 801;
      int t = acc - (Integer.rotateRight(mix, seed & 31) - Integer.rotateLeft(s, seed & 31));
      acc = t + (Integer.reverseBytes(t) ^ t ^ s - t);
      for (int k = 1; k >= 0; k--) {
        // Two passes with k = 1 and then k = 0; each pass compares a rotation of s by acc's low
        // five bits with k.
        if (Integer.rotateLeft(s, acc & 31) > k) {
          s += (acc | acc) ^ acc & 0x2b6;
        } else {
          acc += (s + acc) * 707 - (acc + acc);
        }
      }
      out[i] = Integer.rotateLeft(acc, 26) - mix ^ s;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  // Counts trimmed labels suffixed with a 5-bit hex hash.
  public Map<String, Integer> countStrings(String[] arr) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int acc = 988379381;
    int mix = reverse ^ 0x3ae978f5;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String str = arr[i];
      if (str != null) {
        str.hashCode();
      }
      int tmp = s + mix - ((mix | mix) ^ mix & 0x20);
      acc -= mix;
      mix -= acc - tmp + (Integer.bitCount(tmp) ^ mix);
      for (int it = 0; it < 3; it++) {
        tmp = (tmp + seed) * 385 * it;
      }
      int[] parts = new int[2];
      s = tmp ^ (Integer.lowestOneBit(acc) ^ acc);
      parts[0] = mix + acc;
      parts[1] = s * acc;
      for (int k = 0; k < 2; k++) {
        mix -= acc ^ acc ^ (parts[k] ^ acc);
      }
      String label = "";
      // A null element gets an empty label before the suffix, and trimming removes surrounding
      // whitespace. " a " and "a" therefore share a label when their suffixes match.
      if (arr[i] != null) label = arr[i].trim();
      // Masking to five bits gives 0..31, written as one or two lowercase hex digits: 5 becomes
      // "5" and 26 becomes "1a".
      label += Integer.toHexString((Integer.rotateLeft(acc, 28) - mix ^ s) & 0x1f);
      Integer prev = out.get(label);
      // Repeated labels increment their count, and the LinkedHashMap keeps labels in the order
      // they were first seen.
      out.put(label, (prev == null ? 1 : prev + 1));
    }
    return out;
  }

  public byte[] mixBytesChained(byte[] data, int salt) {
    int s = salt ^ seed;
    int reverse = Integer.reverse(s);
    int acc = 988378927;
    int mix = reverse ^ 0x3ae9772f;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int m1 = mix + ((s ^ s) - seed * mix);
      for (int it = 0; it < 2; it++) {
        m1 = (m1 & 0x39a ^ (m1 | s)) + Integer.rotateLeft(acc, m1 & 31);
        s += acc + s;
      }
      int t = m1 ^ (s + s) * 747;
      // The comparison uses the wrapped product, so the branch can change when t * t overflows.
      if (t * t > t) {
        acc = Integer.rotateLeft(acc, v & 31);
        s = (s << (t & 31)) + (s ^ v);
      } else {
        t += v * t;
      }
      acc -= s * t - ((t | acc) ^ t & 0x319);
      mix = t - (Integer.rotateRight(t, s & 31) ^ (Integer.lowestOneBit(seed) ^ t));
      // The cast keeps only the low 8 bits of the mixed value.
      out[i] = (byte) (Integer.rotateLeft(acc, 19) ^ s ^ mix);
    }
    return out;
  }

  // Char buckets: weighted counts for 3 buckets derived from the mixer state
  public int[] countCharBuckets(String in) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int acc = 988378581;
    int mix = bitCount ^ 0x3ae975d5;
    String str = (in == null) ? "" : in;
    int n = Math.min(str.length(), 64);
    int[] counts = new int[3];
    for (int i = 0; i < n; i++) {
      str.charAt(i);
      int[] parts = {acc ^ s, acc - s};
      for (int k = 0; k < 2; k++) {
        s = acc - parts[k] - (s + acc);
      }
      int t = acc - ((s >>> (seed & 31)) + (Integer.lowestOneBit(s) ^ acc));
      mix ^= Integer.bitCount(s) ^ mix;
      acc = t - Integer.rotateRight(s, mix & 31);
      int buckets = 3;
      // Clearing the sign bit keeps the index into counts at 0, 1 or 2.
      int bsel = (Integer.rotateLeft(acc, 2) ^ s ^ mix) & 0x7FFFFFFF;
      // Each character adds a weight of 1 to 4 to one counter, so for n characters read the three
      // counters total between n and 4n. For example, mix & 3 = 2 adds 3.
      counts[bsel % buckets] += (mix & 3) + 1;
    }
    return counts;
  }

  public int[] sortIntsFlagged(int[] vals, boolean descending) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int acc = 988378779;
    int mix = bitCount ^ 0x3ae9769b;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      // Two passes per element with it = 0 and 1; the pass number is or-ed into s when mix is
      // updated.
      for (int it = 0; it < 2; it++) {
        acc ^= mix ^ s;
        mix -= (s | it) ^ s & 0x15e;
      }
      int d = s - s;
      int m = d + ((seed | d) ^ d & 0x2e5);
      acc ^= (acc + s) * 5 + ((acc | acc) ^ acc & 0x222);
      // mix is rebuilt for each element from m and a rotation of acc by v's low five bits, so v
      // affects the output only through this rotation.
      mix = m >> (m & 31) ^ Integer.rotateLeft(acc, v & 31);
      out[i] = Integer.rotateLeft(acc, 8) + mix ^ s;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }
}
