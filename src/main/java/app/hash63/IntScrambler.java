/*
 * Deterministic mixing routines that turn ints, longs, bytes, doubles, strings, int matrices and
 * string maps into scrambled ints, longs, arrays, lists, buckets or chunks, all keyed by the
 * public seed field. Every method stands alone. It copies seed into local words and derives a few
 * fixed starting values. It then walks its input in order, carrying that local state from element
 * to element, and packs the state into the result. No method writes a field, so calls may come in
 * any order, and the same seed and input always give the same output. Array, string and count
 * inputs are clamped so each call does bounded work.
 */
package app.hash63;

import app.hash19.IntegerMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic int/long/byte/double/string mixing routines keyed by {@link #seed}.
 *
 * <p>Array and string inputs are capped (32 elements, 16x16 for matrices, 64 chars or steps).
 */
public final class IntScrambler {

  /**
   * Read afresh by every call, both to start the local state and again inside loops, so each
   * result depends on its value at the moment of the call; no method here assigns it.
   */
  public int seed = 254716;
  public final long tag;

  /**
   * Sets only tag; seed keeps its field initializer, so every new instance starts with the same
   * seed until a caller changes it.
   */
  public IntScrambler() {
    tag = 201549542L;
  }

  /**
   * Folds x into the seed once and then runs a fixed two-pass loop, so the cost is constant
   * whatever x is.
   */
  public int mixInt(int x) {
    int h = seed ^ x;
    int r = Integer.reverse(h) ^ 0xc036ac7;
    // Inner parentheses are evaluated first; lowestOneBit(h) is 0 when h is 0 and otherwise a
    // single set bit, e.g. 8 for h = 24.
    int t = h - (r - x - (Integer.lowestOneBit(h) ^ r));
    // Keeps 0..31; Java int shifts and rotations use only the low five bits anyway, so the mask
    // just makes the range explicit. Example: x = 37 gives shift 5.
    int shift = x & 0x1f;
    // Parses as (r & 0x378) ^ (seed | r) ^ (r >> shift), because shifts bind tighter than &, which
    // binds tighter than ^; >> is arithmetic, so a negative r fills with ones.
    int acc = r & 0x378 ^ (seed | r) ^ r >> shift;
    int mix = 201550535 + (h >>> (r & 0x1f)) + Integer.rotateRight(t, shift);
    // Runs exactly twice, with k = 1 and then k = 0.
    for (int k = 1; k >= 0; k--) {
      // Parses as ((mix | k) ^ (mix & 0x376)) != 20, since & binds tighter than ^.
      if (((mix | k) ^ mix & 0x376) != 20) {
        acc ^= mix ^ t;
      } else {
        // (t ^ t) is 0, so this subtracts -(t ^ acc), which adds t ^ acc to acc.
        acc -= (t ^ t) - (t ^ acc);
      }
    }
    int tail = Integer.rotateRight(mix, t & 0x1f) ^ acc;
    // + binds tighter than ^, so the result is t ^ (rotateLeft(mix, 11) + tail).
    return t ^ Integer.rotateLeft(mix, 11) + tail;
  }

  /**
   * Folds each long to 32 bits, then three rounds stir key and acc before the folded word chooses
   * a shift distance; state and key carry over to the next element. Only the first 32 values are
   * read, and a null or empty array returns the packed starting words.
   */
  public long mixLongs(long[] vals) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 201550162;
    int key = reverse ^ 0xc036952;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[i];
      // XORs the high half into the low half; v = 0x0000000100000002 gives lo = 3. The unsigned
      // >>> keeps sign bits out of the shifted half.
      int lo = (int) (v ^ v >>> 32);
      for (int r = 0; r < 3; r++) {
        key ^= acc + acc;
        acc -= Integer.reverse(key) ^ acc;
      }
      int t1 = key - ((key + acc) * 211 - Integer.rotateLeft(state, key & 0x1f));
      int t2 = t1 - (Integer.rotateRight(acc, t1 & 0x1f) - (Integer.reverse(seed) ^ acc));
      // Only lo & 0x1f matters here, so longs whose folded words agree in the low five bits shift
      // state by the same distance.
      int t3 = state - (t2 << (lo & 0x1f));
      state = t3 + (seed ^ t3);
      key = t2 - ((acc | t2) ^ acc & 0x29b);
    }
    // Packs two words: the int is shifted into the high half, which pushes its sign extension out,
    // and acc & 0xffffffffL supplies the low half unsigned, so acc = -1 contributes 0xffffffff
    // rather than 64 one bits. Shifts and & bind tighter than ^.
    return (long) (Integer.rotateLeft(acc, 17) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /** Running sums of mixed longs, one per input element. */
  public long[] expandToLongs(int[] ints) {
    // out[i] holds the wrapping 64-bit sum of the packed words produced at steps 0..i, so each
    // entry builds on the one before; a null or empty input yields a zero-length array, and at
    // most 32 entries are made.
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 201549704;
    int key = bitCount ^ 0xc036788;
    int n = (ints == null) ? 0 : Math.min(ints.length, 32);
    long[] out = new long[n];
    long run = 0L;
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      int t = state - Integer.rotateLeft(state, acc & 0x1f);
      acc ^= key * key;
      // Signed comparison, so any negative key ^ t takes the else branch.
      if ((key ^ t) >= 15) {
        state = t - Integer.rotateRight(key, t & 0x1f);
        acc += key >> (acc & 0x1f);
      } else {
        state = t ^ Integer.rotateRight(t, seed & 0x1f) - (seed ^ key);
      }
      key += Integer.rotateRight(key, acc & 0x1f);
      // Three rounds, k = 3, 2, 1, each feeding the new key into state.
      for (int k = 3; k > 0; k--) {
        key ^= Integer.bitCount(state) ^ acc;
        state = acc + key + acc * acc;
      }
      // Adds this step's packed word to run; long addition wraps silently on overflow.
      run += (long) (Integer.rotateLeft(acc, 30) + key ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = run;
    }
    return out;
  }

  /**
   * Assigns each of the first 32 values to one of buckets 0..11 chosen by the running state. Each
   * stored value is v ^ key, using the key after this element's update, not v itself. The
   * LinkedHashMap keeps buckets in first-use order, and only buckets that received a value appear.
   */
  public Map<Integer, List<Integer>> groupIntsByBucket(int[] ints) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 201550346;
    int key = reverse ^ 0xc036a0a;
    int n = (ints == null) ? 0 : Math.min(ints.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      // An exact-equality test on key; whenever it fails, only key changes for this element.
      if (((acc | state) ^ acc & 0x6d) == key) {
        state -= key << (v & 0x1f) ^ state >>> (seed & 0x1f);
        acc ^= acc + v ^ (acc + acc) * 533;
      } else {
        key ^= key - v;
      }
      int t1 = acc + ((key | key) ^ key & 0x235);
      int t2 = key - (Integer.reverseBytes(t1) ^ state);
      acc = t1 + (t1 ^ v ^ (t1 ^ t1));
      int t3 = t2 ^ (state ^ state);
      key = t3 - (t3 * acc ^ (Integer.lowestOneBit(seed) ^ state));
      // Bucket must be non-negative and stable
      int bucket = ((Integer.rotateLeft(acc, 17) + key ^ state) & 0x7fffffff) % 12;
      // The sign bit is cleared above before % because Java's % keeps the dividend's sign; a raw
      // -1 becomes 2147483647, which is 7 mod 12. A bucket's list is created on its first use.
      List<Integer> lst = m.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        m.put(bucket, lst);
      }
      lst.add(v ^ key);
    }
    return m;
  }

  /** Generates a deterministic sequence of up to 64 longs given an input integer. */
  public List<Long> longSequence(int x) {
    // x both seeds h and sets the step count, so x <= 0 gives an empty list, x = 5 gives five
    // longs and x >= 64 gives 64. h, acc and key evolve across steps, so each value depends on
    // every earlier step.
    int h = seed ^ x;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 201549980;
    int key = reverseBytes ^ 0xc03689c;
    List<Long> out = new ArrayList<>();
    int steps = Math.min(64, Math.max(0, x));
    for (int i = 0; i < steps; i++) {
      for (int k = 1; k >= 0; k--) {
        // Signed int arithmetic: the product can wrap, so the comparison may flip for large key.
        if ((key + k) * 629 <= acc) {
          acc += acc ^ i;
        } else {
          acc -= key * h;
        }
      }
      int t1 = acc ^ ((key | i) ^ key & 0x1ac ^ key - acc);
      int t2 = key ^ (Integer.lowestOneBit(h) ^ h ^ t1 + i);
      key = Integer.rotateRight(t2, seed & 0x1f) - (t2 + i) * 79;
      acc = t1 - (Integer.bitCount(seed) ^ t1);
      // Parses as (acc + i) & 3 because + binds tighter than &, giving modes 0..3.
      int mix = acc + i & 3;
      if (mix == 0) {
        key -= Integer.rotateRight(acc, acc & 0x1f) ^ (acc ^ h);
      } else if (mix == 1) {
        key = (seed | h) ^ h & 0x9d ^ key;
      } else if (mix == 2) {
        // Only this mode changes h, which then feeds later steps and the high word of every later
        // value.
        h ^= acc >> (i & 0x1f);
      } else {
        key -= seed * h - (key + acc);
      }
      long res = (long) (Integer.rotateLeft(acc, 19) + key ^ h) << 32 ^ acc & 0xffffffffL;
      out.add(res);
    }
    return out;
  }

  /**
   * Visits up to 16 rows and up to 16 entries per row in row-major order. Null rows are skipped
   * without touching the state, and jagged rows work because each row's own length is clamped.
   * Each entry runs four bit-count rounds, so the result depends on the order of the entries and
   * not just on their values.
   */
  public long foldMatrix(int[][] mat) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 201550108;
    int key = reverse ^ 0xc03691c;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int len = Math.min(row.length, 16);
      for (int j = 0; j < len; j++) {
        int v = mat[i][j];
        key += acc >> (seed & 0x1f);
        int t1 = acc - (Integer.rotateLeft(acc, seed & 0x1f) - (key ^ state));
        int t2 = t1 + ((v ^ key) + ((t1 | state) ^ t1 & 0x293));
        // seed & 0x1f is a shift of 0..31; with shift 0 the test is just t2 != 1.
        if (t2 << (seed & 0x1f) != 1) {
          acc = Integer.rotateLeft(t2, state & 0x1f);
        } else {
          acc = t2 + (key - seed + (Integer.reverse(state) ^ t2));
        }
        for (int k = 4; k > 0; k--) {
          int t3 = Integer.bitCount(acc) ^ state;
          state = (state ^ Integer.highestOneBit(acc)) + t3;
          key += acc + acc ^ (Integer.bitCount(state) ^ acc);
        }
      }
    }
    // Same packing as the other folds: the rotated mix goes in the high word and acc, taken
    // unsigned, in the low word.
    return (long) (Integer.rotateLeft(acc, 30) - key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * p, q and seed are XORed first, so swapping p and q leaves h unchanged, but p alone steers the
   * final expression, so the result generally differs when the arguments are swapped.
   */
  public int combinePair(int p, int q) {
    int h = q ^ p ^ seed;
    int bits = Integer.bitCount(h) ^ 0xc036826;
    int doubled = h + h;
    int acc = bits ^ (doubled * 167 ^ doubled * 397);
    int branch = 201549862 + (h + seed) * 621 - (h - seed);
    // Multiplication binds tighter than &, so mode is (branch * acc) & 3, one of 0..3.
    int mode = branch * acc & 3;
    if (mode == 0) {
      acc += ((acc | seed) ^ acc & 0x3a1) - (branch ^ acc);
    } else if (mode == 1) {
      h -= h * h + branch * h;
    } else if (mode == 2) {
      h -= (acc >>> (seed & 0x1f)) + acc * seed;
    } else if (mode == 3) {
      h -= doubled * 751;
    } else {
      h ^= (h | h) ^ h & 0x7e;
    }
    // When (branch ^ seed) equals h, the second arm applies; branch - branch is 0, so it reduces
    // to -(acc >>> (seed & 0x1f)). Either arm is then XORed with h ^ rotateLeft(branch, 20).
    return ((branch ^ seed) != h
            ? acc ^ Integer.reverseBytes(p) ^ Integer.rotateRight(h, p & 0x1f) + (p + branch) * 859
            : branch - branch - (acc >>> (seed & 0x1f)))
        ^ (h ^ Integer.rotateLeft(branch, 20));
  }

  /** Produces one mixed int per input element. */
  public int[] transformInts(int[] arr) {
    // The result has one entry per input among the first 32. state, acc and key carry across
    // elements, so equal inputs at different indexes usually map to different outputs.
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 201550091;
    int key = reverseBytes ^ 0xc03690b;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int local = 2; local > 0; local--) {
        // Left-shifts key by acc's low five bits and compares the result signed with state; the
        // two rounds can take different branches because acc or key changes in between.
        if (key << (acc & 0x1f) >= state) {
          acc = state << (v & 0x1f) ^ seed * state;
        } else {
          key += (acc + state) * 689;
        }
      }
      int t1 =
          (Integer.reverseBytes(acc) ^ acc)
              - ((key ^ key + state - ((key | v) ^ key & 0x252) | state) ^ state & 0x325);
      int t2 = t1 + (state - t1 - v * t1);
      // Unsigned shift by acc's own low bits; when those bits are 0, acc >>> 0 is acc itself, and
      // state loses all of acc.
      state -= acc >>> (acc & 0x1f);
      key = state >>> (seed & 0x1f) ^ t2;
      out[i] = Integer.rotateLeft(acc, 24) ^ state ^ key;
    }
    return out;
  }

  /** Another scrambler that works on a single int and produces another int. */
  public int scrambleInt(int x) {
    // Straight-line mixer with one branch and no loop. key comes only from the bit count of seed ^
    // x, which is 0..32, so key and the branch taken have at most 33 possible outcomes.
    int h = seed ^ x;
    int bitCount = Integer.bitCount(h);
    int acc = 201549947;
    int key = bitCount ^ 0xc03687b;
    int t;
    if (Integer.rotateRight(key, 27) > 201549947) {
      t = h + (x * key ^ h * key);
      acc = 201549947 - (((key | t) ^ key & 0x118) - seed * 201549947);
    } else {
      t = h + ((201549947 + h) * 153 ^ (seed + 201549947) * 555);
    }
    int m = key - acc ^ Integer.rotateRight(key, seed & 0x1f) ^ t;
    // m - m is 0, so the last term is just key; + and - bind tighter than ^.
    return m ^ Integer.rotateLeft(acc - (key + acc) * 905, 12) - (key + (m - m));
  }

  /** Scales each input double by a derived factor. */
  public double[] scaleDoubles(double[] values) {
    // Multiplies each value by a factor in 1..128 and divides by |key| + 1, which is at least 1,
    // so no result exceeds 128 times its input in magnitude. 0.0 stays zero, NaN stays NaN and
    // infinities keep their sign. Output length matches the first 32 inputs.
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 201550471;
    int key = reverseBytes ^ 0xc036a87;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern, so 1.0 and 2.0, whose low
      // words are both 0, look the same to the mixer.
      int v = (int) Double.doubleToLongBits(values[i]);
      int t1 = key ^ (seed ^ state ^ (state ^ acc));
      state =
          (state ^ Integer.rotateRight(state, state & 0x1f) - (state ^ 1))
              + (acc * t1 - (Integer.bitCount(t1) ^ acc));
      acc ^= (Integer.lowestOneBit(t1) ^ state) - (acc >> (t1 & 0x1f));
      key = t1 + (acc + acc ^ state * seed);
      // (state + v) & 3, since + binds tighter than &; modes 2 and 3 share the last branch.
      int mode = state + v & 3;
      if (mode == 0) {
        state += seed + key + (acc >> (state & 0x1f));
      } else if (mode == 1) {
        acc += (Integer.highestOneBit(seed) ^ key) + state * acc;
      } else {
        state = Integer.rotateLeft(state, v & 0x1f) - (state & 0xee ^ (state | key));
      }
      // Taking abs of the double avoids the int overflow of Math.abs(Integer.MIN_VALUE): key =
      // MIN_VALUE gives the divisor 2147483649.0.
      out[i] =
          values[i]
              * (((Integer.rotateLeft(acc, 19) ^ state ^ key) & 0x7f) + 1.0)
              / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /** Splits the reversed string into chunks at deterministically chosen points. */
  public String[] splitChunks(String s) {
    // Reads the first 64 characters in reverse order, so joining the returned chunks gives that
    // prefix reversed: "abc" yields pieces that concatenate to "cba". A null string is treated as
    // empty and returns an empty array.
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 201550361;
    int key = reverseBytes ^ 0xc036a19;
    if (s == null) s = "";
    int L = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char ch = s.charAt(L - 1 - i);
      // (state + seed) * 835 & 3 picks one of four updates of key or state, most of them keyed by
      // the current char.
      int t = (state + seed) * 835 & 3;
      if (t == 0) {
        key ^= key >> (ch & 0x1f);
      } else if (t == 1) {
        key -= acc - seed ^ (state ^ ch);
      } else if (t == 2) {
        state ^= Integer.bitCount(key) ^ key ^ (state ^ key);
      } else {
        key ^= Integer.rotateLeft(acc, state & 0x1f) + (key + state) * 615;
      }
      for (int j = 0; j < 3; j++) {
        acc = key ^ state;
      }
      acc -= ch;
      key = key - acc - (acc + seed);
      state = (seed | acc) ^ acc & 0x209 ^ acc * acc;
      cur.append(ch);
      // Closes a chunk when bits 1 and 2 of the mixed word are both clear; the current char has
      // already joined the chunk, so no chunk is ever empty.
      if (((Integer.rotateLeft(acc, 27) + key ^ state) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing partial chunk so no processed character is lost.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /** Mixes the result of {@link IntegerMixer} for x with this instance's seed. */
  public int finalizeInt(int x) {
    // Takes a first pass from a fresh IntegerMixer on each call, so the result depends on that
    // class's scrambleInt as well as on seed; the do-while below runs exactly twice, with t = 2
    // and then 1.
    int m = new IntegerMixer().scrambleInt(x);
    int h = seed ^ m;
    int bitCount = Integer.bitCount(h);
    int acc = 201549959;
    int key = h ^ (Integer.reverse(h) ^ h) - (Integer.bitCount(m) ^ 0xc036887);
    int b = (bitCount ^ 0xc036887) + (0xc036887 ^ m ^ ((seed | key) ^ key & 0x38d));
    int t = 2;
    do {
      // Left-shifts acc by seed's low bits and compares the result signed with the loop counter t.
      if (acc << (seed & 0x1f) <= t) {
        acc = acc * m ^ ((key | acc) ^ key & 0x17f);
      } else {
        acc ^= acc + key ^ b + b;
      }
    } while (--t > 0);
    int c = acc * b - (b + seed) * 81 + b;
    int doubled = b + b;
    // Parses as (doubled * 535) & 3, picking one of four adjustments to key, c or b.
    int condv = doubled * 535 & 3;
    if (condv == 0) {
      key ^= (Integer.bitCount(m) ^ key) + (c - key);
    } else if (condv == 1) {
      c += m * c - seed * key;
    } else if (condv == 2) {
      b -= key * b ^ doubled * 159;
    } else {
      c = b & 0x260 ^ (b | b);
    }
    // - binds tighter than ^: (rotateLeft(c, 14) - b) ^ key.
    return Integer.rotateLeft(c, 14) - b ^ key;
  }

  /**
   * Derived long list with a different shaping.
   *
   * @param count generation limit
   * @return list of generated longs
   */
  public List<Long> generateLongs(int count) {
    // count both seeds a2 and sets the length: count <= 0 gives an empty list, and counts above 64
    // are capped. a2 changes only when choose is 3, and choose is computed from a2 alone, so while
    // a2 stays fixed the same branch repeats every step.
    int a2 = seed ^ count;
    int bitCount = Integer.bitCount(a2);
    int c2 = 201550070;
    int b2 = bitCount ^ 0xc0368f6;
    List<Long> out = new ArrayList<>();
    int steps = Math.min(64, Math.max(0, count));
    for (int k = 0; k < steps; k++) {
      int tweak2 = (b2 + seed) * 625;
      // c2 >> (k & 0x1f) is an arithmetic shift; k reaches 63, and the mask wraps the distance
      // into 0..31.
      b2 = tweak2 ^ (c2 + tweak2 ^ c2 >> (k & 0x1f));
      int alt = c2 - (b2 - b2 - (a2 << (b2 & 0x1f)));
      c2 = (alt ^ (a2 ^ alt) - (b2 - k)) + (a2 - a2);
      int choose = Integer.rotateRight(a2, a2 & 0x1f) & 3;
      if (choose == 0) {
        b2 -= seed + c2 + (b2 + k);
      } else if (choose == 1) {
        b2 += b2 + b2 ^ c2 + a2;
      } else if (choose == 2) {
        c2 = (c2 + b2) * 475;
      } else if (choose == 3) {
        a2 += (a2 + a2) * 825;
      } else {
        c2 -= Integer.rotateRight(b2, c2 & 0x1f);
      }
      // combine into long
      long val = (long) (Integer.rotateLeft(c2, 13) + b2 ^ a2) << 32 ^ c2 & 0xffffffffL;
      out.add(val);
    }
    return out;
  }

  /**
   * Generates up to 64 longs from an input integer.
   *
   * @param count generation limit
   * @return list of generated longs
   */
  public List<Long> deriveLongs(int count) {
    // Same count rules as generateLongs. Each step updates acc from h and the step index, runs
    // three rounds that stir p and q, then derives the new h and key from them. Each long puts acc
    // in the low word and the rotated mix in the high word.
    int h = seed ^ count;
    int reverse = Integer.reverse(h);
    int acc = 201549980;
    int key = reverse ^ 0xc03689c;
    List<Long> out = new ArrayList<>();
    int steps = Math.min(64, Math.max(0, count));
    for (int i = 0; i < steps; i++) {
      int t1 = acc + ((acc ^ key) + (h - seed));
      // h * i is 0 on the first step, so only acc's own bits change acc there.
      acc = t1 - (h * i ^ (Integer.bitCount(t1) ^ t1));
      int p = key + (Integer.lowestOneBit(seed) ^ acc);
      int q = (seed | p) ^ p & 0x20c;
      for (int r = 0; r < 3; r++) {
        // lowestOneBit(i) is 0 for i = 0 and, for example, 4 for i = 12.
        int t2 = Integer.lowestOneBit(i) ^ p;
        p += t2 ^ ((q | seed) ^ q & 0x256);
        q ^= (q ^ r) + ((seed | p) ^ p & 0x7b);
      }
      int t3 = q - Integer.rotateLeft(p, i & 0x1f);
      h = t3 - (Integer.lowestOneBit(p) ^ t3);
      key = p ^ Integer.rotateRight(h, h & 0x1f) + (Integer.lowestOneBit(acc) ^ acc);
      out.add((long) (Integer.rotateLeft(acc, 30) + key ^ h) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Groups the input values, read from the end, into three buckets.
   *
   * @param arr input array
   * @return map from bucket-&gt;ints
   */
  public Map<Integer, List<Integer>> groupReversedByBucket(int[] arr) {
    // The count is clamped before reversing, so with 40 inputs it reads indexes 31 down to 0 and
    // never 32..39. Buckets are 0..2, and each stored value is v ^ q, not v.
    int p = seed;
    int bitCount = Integer.bitCount(p);
    int r = 201550479;
    int q = bitCount ^ 0xc036a8f;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      // (p * seed) & 3 selects one of four updates to p or r.
      int mode = p * seed & 3;
      if (mode == 0) {
        p = Integer.rotateRight(p, v & 0x1f);
      } else if (mode == 1) {
        r -= r ^ v;
      } else if (mode == 2) {
        r -= (seed + q) * 211;
      } else {
        p = q ^ v;
      }
      q ^= r >>> (seed & 0x1f);
      for (int t = 3; t > 0; t--) {
        // r and seed do not change inside this loop, so the same branch runs all three times.
        if ((r + seed) * 563 == 31) {
          p -= p << (v & 0x1f) ^ q >> (q & 0x1f);
        } else {
          q ^= (r | seed) ^ r & 0x123 ^ (r ^ q);
        }
      }
      int t2 = r - q * r;
      r = (seed + t2) * 437 - Integer.rotateLeft(t2, q & 0x1f);
      // Example: a mixed word of -1 masks to 2147483647, which is 1 mod 3.
      int bucket = ((Integer.rotateLeft(r, 11) ^ p ^ q) & 0x7fffffff) % 3;
      List<Integer> l = m.get(bucket);
      if (l == null) {
        l = new ArrayList<>();
        m.put(bucket, l);
      }
      l.add(v ^ q);
    }
    return m;
  }

  /**
   * Convert a string into a compact int using iterative folding.
   *
   * @param s input string
   * @param tweak value mixed into the starting state
   * @return folded int derived from the string
   */
  public int hashString(String s, int tweak) {
    // tweak XOR seed forms the start state, so the same string hashes differently under different
    // tweaks. Only the first 64 characters count, so strings that agree on them hash equal. Null
    // is treated as empty, which returns the fold of the starting words.
    int a = tweak ^ seed;
    int reverse = Integer.reverse(a);
    int c = 201550275;
    int b = reverse ^ 0xc0369c3;
    if (s == null) s = "";
    int L = Math.min(s.length(), 64);
    for (int i = 0; i < L; i++) {
      char ch = s.charAt(i);
      // Subtracting lowestOneBit(b) ^ b leaves only b's lowest set bit: b = 12 becomes 4, and b =
      // 0 stays 0.
      b -= Integer.lowestOneBit(b) ^ b;
      int local = c - (c ^ a);
      c = local - (Integer.highestOneBit(local) ^ b);
      for (int j = 1; j >= 0; j--) {
        // Unsigned shift then signed compare; with j = 0 the test is plain c <= b.
        if (c >>> (j & 0x1f) <= b) {
          c -= Integer.rotateLeft(a, b & 0x1f) - (a + a) * 183;
        } else {
          c = seed + a - ((c | a) ^ a & 0xab);
        }
      }
      // char mix
      int v = a ^ ch + b - (Integer.bitCount(b) ^ b);
      Integer.rotateLeft(c, v & 0x1f);
      for (int t = 0; t < 3; t++) {
        b = c ^ v;
      }
      // - binds tighter than ^, so a becomes v ^ (c - v).
      a = v ^ c - v;
    }
    return Integer.rotateLeft(c, 13) + b ^ a;
  }

  /**
   * Scales each input double by a derived factor.
   *
   * @param values input doubles
   * @return array of derived doubles
   */
  public double[] scaleDoublesB(double[] values) {
    // Same output bounds as scaleDoubles: a factor in 1..128 over |q| + 1, with p, q and r carried
    // from element to element.
    int p = seed;
    int bitCount = Integer.bitCount(p);
    int r = 201549806;
    int q = bitCount ^ 0xc0367ee;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int v = (int) Double.doubleToLongBits(values[i]);
      for (int j = 0; j < 3; j++) {
        q = (Integer.reverse(v) ^ p) - (q + seed) * 525;
        // (p | p) is p, so r is p ^ (p & 0x150), which is p with the bits of 0x150 cleared: p =
        // 0x1ff gives 0xaf.
        r = (p | p) ^ p & 0x150;
      }
      p = ((p | q) ^ p & 0x271) - (p ^ Integer.reverse(seed));
      int shift = r & 0x1f;
      int mid = r + (Integer.rotateRight(q, shift) ^ p >>> shift);
      for (int t = 0; t < 3; t++) {
        // Three rounds that alternately update p and q; q's shift distance t is 0, 1 or 2.
        p -= (q ^ Integer.bitCount(seed)) + (p + mid) * 455;
        q = (mid >>> (t & 0x1f)) - (seed + p) * 55;
      }
      r = mid ^ seed + q;
      double val = ((Integer.rotateLeft(r, 2) - q ^ p) & 0x7f) + 1.0;
      // q may be Integer.MIN_VALUE, but the double cast keeps the divisor positive and at least 1.
      out[i] = values[i] * val / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  /** Scales each input double by a derived factor. */
  public double[] scaleDoublesC(double[] values) {
    // Like the other scalers, but only a and c carry over; b is recomputed for each element from
    // seed, a, c and the input's low 32 bits.
    int a = seed;
    int c = 0xc036a12 ^ Integer.reverse(a);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      // Precedence gives ((seed | a) ^ (a & 0x242)): & binds tighter than ^, which binds tighter
      // than |.
      int b = ((seed | a) ^ a & 0x242) - (Integer.highestOneBit(c) ^ c) + bits;
      a -= (c | bits) ^ c & 0x239;
      // Four rounds; the rotation of a grows with t from 0 to 3.
      for (int t = 0; t < 4; t++) {
        a -= a + bits - Integer.rotateLeft(c, seed & 0x1f);
        c += Integer.rotateLeft(c, b & 0x1f) ^ Integer.rotateLeft(a, t & 0x1f);
      }
      int d = Integer.rotateRight(a, a & 0x1f) ^ b;
      double m = ((Integer.rotateLeft(d, 16) - c ^ a) & 0x7f) + 1.0;
      out[i] = values[i] * m / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /**
   * Split a string into words at deterministically chosen points.
   *
   * @param s input string
   * @return list of words
   */
  public List<String> splitWords(String s) {
    // Reads the first 64 characters forward, so joining the returned words gives that prefix
    // unchanged. Unlike splitChunks and splitTokens it returns a List, and it returns an empty
    // list for null or empty input.
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0xc036ab7;
    if (s == null) s = "";
    int L = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char ch = s.charAt(i);
      int t = a + (a + b);
      a = t + 201550519 * t + Integer.rotateRight(201550519, seed & 0x1f);
      for (int j = 3; j >= 0; j--) {
        // j runs 3, 2, 1, 0 and is the only term of the test that changes within this loop.
        if (((0xc036ab7 | b) ^ 0x37) > j) {
          a ^= b + 201550519;
        } else {
          a -= (0xc036ab7 | a) ^ 0x203;
        }
      }
      b -= a - seed - (a + 201550519);
      sb.append(ch);
      // Splits after the current character when bit 2 of the mixed word is clear.
      if (((Integer.rotateLeft(201550519, 22) - b ^ a) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Returns a transformed copy of the first 32 bytes.
   *
   * @param data input bytes
   * @param salt salt
   * @return transformed bytes
   */
  public byte[] mixBytes(byte[] data, int salt) {
    // Output has one byte per input byte, up to 32. salt XOR seed starts the state, and each input
    // byte re-enters b, which carries to the next step, so changing one byte can alter that output
    // byte and all later ones.
    int a = salt ^ seed;
    int bitCount = Integer.bitCount(a);
    int c = 201549600;
    int b = bitCount ^ 0xc036720;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte bb = data[i];
      // ((b | a) ^ (b & 0x17)) & 3 selects the pattern.
      int pattern = ((b | a) ^ b & 0x17) & 3;
      if (pattern != 0) {
        if (pattern == 1) {
          c -= b * bb + a * b;
        } else if (pattern == 2) {
          Integer.rotateRight(a, b & 0x1f);
        } else if (pattern == 3) {
          c -= c - bb + Integer.rotateRight(b, seed & 0x1f);
        } else {
          b = (a >>> (b & 0x1f)) - (a + b) * 417;
        }
      }
      // local loop
      int r = 4;
      // Declared outside the do-while so that its value from the last round can be used after the
      // loop.
      int or;
      // With --r > 0 the body runs four times, for r = 4, 3, 2 and 1.
      do {
        a = Integer.reverse(b) ^ c;
        or = a | c;
        b = (a & 0x2df ^ or) - (c >> (seed & 0x1f));
      } while (--r > 0);
      // combine
      int t = c & 0x368 ^ or ^ ((b | b) ^ b & 0x18e) ^ b;
      c = c >>> (c & 0x1f) ^ a * c;
      int u = t + (a >> (seed & 0x1f));
      b = bb + (((u | bb) ^ u & 0x29) - ((u | a) ^ a & 0x30f));
      // The cast keeps the low 8 bits, so each output byte lies in -128..127.
      out[i] = (byte) (Integer.rotateLeft(c, 4) - b ^ a);
    }
    return out;
  }

  /**
   * Splits a string into tokens at deterministically chosen points.
   *
   * @param text input string
   * @return token array
   */
  public String[] splitTokens(String text) {
    // Reads the first 64 characters forward and ends a token when bit 2 of the marker is clear;
    // null or empty input returns an empty array, and the tokens join back to that prefix.
    int a = seed;
    int c = 0xc036a07 ^ Integer.reverseBytes(a);
    if (text == null) text = "";
    int L = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char ch = text.charAt(i);
      // (c ^ c) is 0, so a is XORed with seed ^ a, which leaves a equal to seed at the start of
      // each character.
      a ^= (c ^ c) + (seed ^ a);
      // Mixes the current char into the step value; int multiplication wraps.
      int local = a * ch;
      int sel = ((a | a) ^ a & 0x1a) & 3;
      if (sel == 0) {
        c = Integer.rotateLeft(c, local & 0x1f);
      } else if (sel == 1) {
        c -= Integer.reverse(local) ^ c;
      } else if (sel == 2) {
        a += c >> (ch & 0x1f);
      } else {
        local ^= (local + c) * 381;
      }
      cur.append(ch);
      // Combines the rotated step value with a and c; only bit 2 of the result decides the split.
      int marker = Integer.rotateLeft(local, 5) ^ a ^ c;
      if ((marker & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Splits a string into blocks at deterministically chosen points.
   *
   * @param s input string
   * @return tokens array
   */
  public String[] splitBlocks(String s) {
    // Reads the first 64 characters forward and closes a block when the low three bits of the
    // mixed word are all zero; blocks join back to that prefix.
    int p = seed;
    int reverseBytes = Integer.reverseBytes(p);
    int r = 201549693;
    int q = reverseBytes ^ 0xc03677d;
    if (s == null) s = "";
    int L = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder blk = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = s.charAt(i);
      r ^= p + p;
      // The char enters through (q | c) ^ (q & 0x54); the product by 957 wraps in int arithmetic.
      q = (q - ((q | c) ^ q & 0x54) + r) * 957;
      // Three rounds that each rotate r by q's low bits.
      for (int k = 3; k > 0; k--) {
        int t = r + ((p | r) ^ p & 0x6f);
        r = t + Integer.rotateRight(t, q & 0x1f);
      }
      p += q + r - (Integer.highestOneBit(q) ^ p);
      blk.append(c);
      if ((7 & (Integer.rotateLeft(r, 7) ^ p ^ q)) == 0) {
        out.add(blk.toString());
        blk = new StringBuilder();
      }
    }
    if (blk.length() > 0) out.add(blk.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Create a key-&gt;value map projection from a map. Each key becomes prefix + key + a
   * deterministic hex suffix.
   *
   * @param in input map
   * @param prefix prefix string
   * @return transformed map
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    // Walks the input in its entrySet order, carrying a, b and c across entries, so the suffix a
    // key receives depends on the entries before it, and reordering the input can change every
    // suffix. A null map gives an empty map, a null prefix becomes empty, and String.valueOf turns
    // a null key or value into "null". If two new keys coincide, the later put replaces the value
    // but keeps the first insertion position.
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 201550028;
    int c = reverseBytes ^ 0xc0368cc;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = (a ^ seed) - (c + a) + seed;
      // Parses as ((b + b) * 543) & 3, choosing one of four updates.
      int sel = (b + b) * 543 & 3;
      if (sel == 0) {
        b += ((b | t) ^ b & 0x10f) + (h + t);
      } else if (sel == 1) {
        a -= Integer.rotateRight(b, t & 0x1f);
      } else if (sel == 2) {
        b = (a ^ t) + (b << (a & 0x1f));
      } else {
        a += t + b;
      }
      // Rotates a left by its own low five bits.
      a = Integer.rotateLeft(a, a & 0x1f);
      for (int i = 2; i >= 0; i--) {
        // Signed compare: true when XOR with seed makes b larger.
        if ((b ^ seed) > b) {
          b -= ((seed | a) ^ a & 0xac) - ((t | b) ^ t & 0x169);
        } else {
          a ^= Integer.rotateRight(t, i & 0x1f) + (Integer.lowestOneBit(t) ^ b);
        }
      }
      // Arithmetic shift by a's low bits keeps a's sign.
      c = a >> (a & 0x1f);
      // Integer.toHexString prints the unsigned value without leading zeros, 1 to 8 hex digits: -1
      // gives ffffffff and 26 gives 1a.
      out.put(
          prefix + k + Integer.toHexString(Integer.rotateLeft(b, 16) - c ^ a),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Mix two ints into one. */
  public int mixPair(int m, int n) {
    // m, n and seed are XORed first, so swapping m and n keeps a unchanged, but m alone sets the
    // rotation distance, so the result generally depends on argument order.
    int a = n ^ m ^ seed;
    int b = Integer.bitCount(a) ^ 0xc03689d;
    int c = a ^ b + b + ((0xc03689d | seed) ^ 0x19);
    int shift = m & 0x1f;
    int d = Integer.rotateLeft(c, shift);
    // Signed compare of b ^ seed with 30; only the else branch reads m again.
    if ((b ^ seed) >= 30) {
      c += b * b;
      d -= Integer.highestOneBit(seed) ^ d;
    } else {
      b -= d * c - m * c;
    }
    int e = Integer.rotateLeft(b, shift);
    int f = c - (d - c ^ Integer.rotateRight(e, e & 0x1f));
    int g = f ^ (Integer.reverseBytes(e) ^ f) - (f >>> (seed & 0x1f));
    // Runs once; it picks one of two updates to e from a rotated copy of d.
    for (int i = 1; i > 0; i--) {
      if (Integer.rotateRight(d, seed & 0x1f) >= d) {
        e = Integer.rotateLeft(e, seed & 0x1f) + (g + seed);
      } else {
        e ^= (e + d) * 461;
      }
    }
    // XOR is associative, so e, g and rotateLeft(d, 9) combine in any grouping.
    return e ^ (g ^ Integer.rotateLeft(d, 9));
  }

  /** Another projection for prefixing map keys, with separate arithmetic. */
  public Map<String, String> prefixMapHashed(Map<String, String> in, String prefix) {
    // Same contract as prefixMapKeys: entry order matters, null keys and values print as "null",
    // and colliding keys keep the later value. Each key's hashCode feeds t or u, and the suffix is
    // built from the updated a, b and c.
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int c = 201550067;
    int b = bitCount ^ 0xc0368f3;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t;
      // Signed test on a wrapped sum: true for a <= 1, and also for large positive a whose double
      // overflows to a negative number.
      if (a + a < 4) {
        b += Integer.reverseBytes(seed) ^ b;
        t = a ^ b >>> (c & 0x1f);
      } else {
        t = (c + h) * 567;
      }
      int u = b * h ^ ((seed | c) ^ c & 0x1d7);
      a = t - Integer.rotateLeft(c, c & 0x1f);
      b = u ^ (Integer.highestOneBit(h) ^ a);
      c = (Integer.lowestOneBit(c) ^ a) + (a - c);
      out.put(
          prefix + k + Integer.toHexString(Integer.rotateLeft(c, 21) + b ^ a),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Histogram-like count of characters over 9 buckets. */
  public int[] histogramChars(String str) {
    // Reads the first 64 characters in reverse order and adds 1..4 to one of nine buckets per
    // char, so the buckets sum to between L and 4L. The array always has length 9, and a null or
    // empty string gives nine zeros.
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int c = 201549827;
    int b = reverseBytes ^ 0xc036803;
    if (str == null) str = "";
    int L = Math.min(str.length(), 64);
    int[] buckets = new int[9];
    for (int i = 0; i < L; i++) {
      char ch = str.charAt(L - 1 - i);
      int t = (a ^ (b ^ seed)) + (b - seed - (c ^ ch));
      c = (b ^ seed) + (t >>> (seed & 0x1f));
      // Four rounds that raise t or lower b, chosen by the bit count of c against b.
      for (int k = 4; k > 0; k--) {
        if ((Integer.bitCount(c) ^ b) <= b) {
          t += Integer.rotateRight(c, ch & 0x1f) - (seed + c);
        } else {
          b -= (b ^ t) - (t + t) * 869;
        }
      }
      int shift = t & 0x1f;
      b = Integer.rotateRight(t, shift);
      a = t - Integer.rotateRight(t, shift);
      if (b >>> (seed & 0x1f) < 0) {
        a = (Integer.bitCount(a) ^ a) + (a >> (ch & 0x1f));
      } else {
        c += a * 529 ^ a * c;
      }
      // Example: a mixed word of -1 masks to 2147483647, which is 1 mod 9.
      int idx = ((Integer.rotateLeft(c, 19) + b ^ a) & 0x7fffffff) % 9;
      // b & 3 is 0..3, so each character adds 1..4.
      buckets[idx] += (b & 3) + 1;
    }
    return buckets;
  }

  /** Byte mixer with keyed logic. */
  public byte[] mixBytesKeyed(byte[] data, int key) {
    // key XOR seed starts the state, and a, b and c carry from byte to byte. Each byte enters
    // through its bit count in pick 0 and through the shift bb & 0x1f, which is 31 for the byte -1
    // because the byte is widened to int before masking.
    int a = key ^ seed;
    int reverse = Integer.reverse(a);
    int c = 201549742;
    int b = reverse ^ 0xc0367ae;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte bb = data[i];
      Integer.rotateLeft(a, b & 0x1f);
      // Three rounds; c and b stay fixed here while a feeds back into itself.
      for (int r = 0; r < 3; r++) {
        a -= (c + c) * 457 ^ b * a;
      }
      int d = b + (Integer.highestOneBit(c) ^ a);
      int e = a + ((c >> (d & 0x1f)) + (a - seed));
      c -= e + c + (d - c);
      // Parses as rotateRight(c, seed & 0x1f) & 3, picking one of four updates.
      int pick = Integer.rotateRight(c, seed & 0x1f) & 3;
      if (pick == 0) {
        d -= Integer.bitCount(bb) ^ e;
      } else if (pick == 1) {
        c ^= d >>> (c & 0x1f);
      } else if (pick == 2) {
        d -= c ^ c;
      } else if (pick == 3) {
        d = (d ^ c) - (d + e);
      } else {
        d -= d - seed ^ c + seed;
      }
      a = e - (d * e + (e >>> (bb & 0x1f)));
      b = d + (a - d ^ (Integer.highestOneBit(a) ^ d));
      // The cast keeps the low 8 bits of the mix.
      out[i] = (byte) (Integer.rotateLeft(c, 3) ^ a ^ b);
    }
    return out;
  }

  /** Single-int scrambling, distinct from hashString. */
  public int scrambleValue(int x) {
    // Four fixed rounds, i = 3 down to 0, each either growing c or lowering b; x then re-enters in
    // the final expression.
    int a = seed ^ x;
    int b = Integer.bitCount(a) ^ 0xc0366fd;
    int c = 201549565 - ((a | 0xc0366fd) ^ 0x24c);
    int d = c - seed;
    for (int i = 3; i >= 0; i--) {
      if (Integer.rotateLeft(b, c & 0x1f) >= c) {
        c += ((seed | d) ^ d & 0x312) + d * c;
      } else {
        b -= (d + i) * 243;
      }
    }
    // The rotated value is added to b and the sum is XORed with d, because + binds tighter than ^.
    return Integer.rotateLeft((Integer.lowestOneBit(d) ^ c) - ((x | c) ^ c & 0x19c), 18) + b ^ d;
  }

  /** Folds a matrix (rows read back to front) into a long. */
  public long foldMatrixLong(int[][] mat) {
    // Visits up to 16 rows in order but reads each row's first cols entries from right to left: a
    // 20-entry row is read at indexes 15 down to 0. Null rows are skipped. The packed result
    // carries c in the low word.
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int c = 201550522;
    int b = reverseBytes ^ 0xc036aba;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = mat[i][cols - 1 - j];
        int t = c + (a * b - Integer.rotateRight(b, a & 0x1f));
        c = t + ((a << (t & 0x1f)) - (t << (v & 0x1f)));
        a = a - Integer.rotateLeft(a, seed & 0x1f) + (b - b);
        b ^= Integer.rotateLeft(b, b & 0x1f) ^ c << (c & 0x1f);
        // Parses as (c - a) & 3; modes 0, 1 and 3 read the entry v.
        int mode = c - a & 3;
        if (mode == 0) c = a * v ^ v + a;
        else if (mode == 1) b ^= v * a;
        else if (mode == 2) b -= (a + a) * 625 ^ seed * b;
        else if (mode == 3) a = b * v;
        else a += (b + a) * 483;
        // Two rounds, k = 2 and 1, each adjusting c or a.
        for (int k = 2; k > 0; k--) {
          if (c + c > b) {
            c -= (c >> (a & 0x1f)) + (c + a);
          } else {
            a += Integer.rotateLeft(b, k & 0x1f) - (Integer.reverse(c) ^ a);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(c, 2) - b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Given a list of strings return a map of keys to counts. Keys are the trimmed strings with a
   * derived hex suffix.
   *
   * @param values input strings
   * @return map of key to count
   */
  public Map<String, Integer> countStrings(String[] values) {
    // Each of the first 32 strings is trimmed, with null counted as the empty string and hash 0,
    // and given a hex suffix from 0 to 1f. Labels are counted in first-seen order. The suffix
    // depends on running state, so equal strings may land under different labels, and strings such
    // as "a" and " a " can share one after trimming. The counts always sum to the number of
    // strings read.
    int a = seed;
    int reverse = Integer.reverse(a);
    int c = 201550513;
    int b = reverse ^ 0xc036ab1;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = values[i];
      int h = (s == null) ? 0 : s.hashCode();
      // small data-dependent loop
      for (int j = 0; j < 2; j++) {
        // Signed test of ((a | c) ^ (a & 0x3a3)) against 9.
        if (((a | c) ^ a & 0x3a3) >= 9) {
          c -= (c >> (h & 0x1f)) - b * b;
        } else {
          a += Integer.rotateLeft(c, c & 0x1f) - Integer.rotateRight(b, a & 0x1f);
        }
      }
      int d = a + (Integer.bitCount(b) ^ b);
      c = b ^ h;
      Integer.bitCount(h);
      Integer.rotateRight(c, c & 0x1f);
      for (int k = 0; k < 2; k++) {
        // Overwrites b with seed * d, a wrapped product.
        b = seed * d;
      }
      a = d ^ (c * c ^ seed * c);
      String label =
          (s == null ? "" : s.trim())
              + Integer.toHexString((Integer.rotateLeft(c, 13) + b ^ a) & 0x1f);
      // Get then put increments a label's count, and a first occurrence stores 1: labels x3, x3,
      // y1 give {x3=2, y1=1}.
      Integer prev = out.get(label);
      out.put(label, (prev == null) ? 1 : (prev + 1));
    }
    return out;
  }

  /** Pair mixing returning long; includes a gcd of values derived from x and y. */
  public long pairMixLong(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.bitCount(a) ^ 0xc036737;
    int c = 201549623 - (b ^ x);
    int d = a - (a >>> (b & 0x1f) ^ c + b);
    int t = b ^ b << (d & 0x1f);
    int e = d + (d * c - ((c | d) ^ c & 0x6d));
    int shift = c & 0x1f;
    int f = e - (Integer.rotateLeft(e, shift) - (t & 0x9a ^ (seed | t)));
    int g = c * f + Integer.rotateLeft(c, shift);
    int mixA = g * c - f * x;
    // Both operands are at least 1. abs of the widened long cannot overflow: x = Integer.MIN_VALUE
    // gives 2147483648. The masked byte plus 1 adds 1..256. So the loop below never divides by
    // zero.
    long r = Math.abs((long) x) + (mixA & 0xff) + 1L;
    long s = Math.abs((long) y) + (c & 0xff) + 1L;
    // Euclid's algorithm
    while (s != 0L) {
      // Example: r = 12 and s = 18 step to (18, 12), (12, 6) and (6, 0), leaving the gcd 6 in r.
      long tmp = r % s;
      r = s;
      s = tmp;
    }
    // The int expression is sign-extended to long before the XOR, so when it is negative the high
    // 32 bits of r are all flipped.
    return r ^ (Integer.rotateLeft(c, 3) ^ mixA ^ g);
  }

  /** Produce running differences of mixed longs, one per input element. */
  public long[] cumulativeLongs(int[] arr) {
    // out[i] is the negated wrapping sum of the packed words for steps 0..i, so each entry is the
    // previous one minus this step's word. The element sets both a shift distance and the mode,
    // and b and c carry across steps.
    int bitCount = Integer.bitCount(seed);
    int c = 201550445;
    int b = bitCount ^ 0xc036a6d;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long run = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t1 = b + (c << (v & 0x1f));
      int t2 = t1 - seed - (c - t1);
      b = t1 - (c + v);
      int or = b | t2;
      c += or ^ b & 0x350 ^ (b & 0x2ec ^ or);
      int shift = c & 0x1f;
      int tweak = t2 ^ ((t2 | v) ^ t2 & 0x179) + Integer.rotateRight(t2, shift);
      // (v ^ c) & 3; modes 2 and 3 share the last branch.
      int mode = (v ^ c) & 3;
      if (mode == 0) b = c << (tweak & 0x1f);
      else if (mode == 1) tweak ^= seed * b ^ b << shift;
      else c -= c * tweak - Integer.rotateLeft(tweak, seed & 0x1f);
      run -= (long) (Integer.rotateLeft(c, 1) - b ^ tweak) << 32 ^ c & 0xffffffffL;
      out[i] = run;
    }
    return out;
  }

  /** Mix two ints into one. */
  public int blendPair(int p, int q) {
    // p, q and seed are XORed together first; after that p alone enters modes 0, 1 and 3, so
    // swapping the arguments usually changes the result.
    int a = q ^ p ^ seed;
    int b = Integer.bitCount(a) ^ 0xc0369a5;
    int t = a + (0xc0369a5 ^ a ^ (Integer.bitCount(b) ^ b));
    int c = t ^ Integer.rotateRight(t, t & 0x1f);
    int d = (b + c) * 951;
    // Multiplication before &, so mode is (b * c) & 3.
    int mode = b * c & 3;
    if (mode == 0) {
      c += b * p + (p ^ d);
    } else if (mode == 1) {
      b -= Integer.lowestOneBit(p) ^ b;
    } else if (mode == 2) {
      d = b >>> (d & 0x1f);
    } else {
      c -= mode != 3 ? c >>> (p & 0x1f) : p * b;
    }
    // + binds tighter than ^: (rotateLeft(d, 15) + b) ^ c.
    return Integer.rotateLeft(d, 15) + b ^ c;
  }

  /** Another single-int scrambler. */
  public int scrambleAgain(int x) {
    // Four rounds update only c, each rotating by b's low bits and subtracting a term built from a
    // and b, neither of which changes inside the loop.
    int a = seed ^ x;
    int reverse = Integer.reverse(a);
    int c = 201549841;
    int b = reverse ^ 0xc036811 ^ ((a | x) ^ a & 0x27e);
    Integer.rotateLeft(a, seed & 0x1f);
    for (int cntx = 0; cntx < 4; cntx++) {
      c = Integer.rotateRight(c, b & 0x1f) - (Integer.highestOneBit(a) ^ b);
    }
    int d = b ^ ((c | x) ^ c & 0x1f6 ^ (b ^ a));
    int e = a + (d - c ^ d + d);
    // x & 0x1f sets an arithmetic right-shift distance of 0..31 on d.
    return (d >> (x & 0x1f)) - (c + e) ^ d ^ (e ^ Integer.rotateLeft(c, 15));
  }

  /** Variation of byte mixing. */
  public byte[] mixBytesAlt(byte[] data, int key) {
    // key XOR seed starts a, and a, b and c carry from byte to byte; one output byte is produced
    // for each of the first 32 input bytes.
    int a = key ^ seed;
    int bitCount = Integer.bitCount(a);
    int b = 201550100;
    int c = bitCount ^ 0xc036914;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte bb = data[i];
      for (int t = 2; t > 0; t--) {
        // (a ^ a) is 0, so this tests c > 0.
        if ((a ^ a) < c) {
          a -= Integer.rotateRight(c, a & 0x1f) + a * a;
        } else {
          b -= (a | a) ^ a & 0x6a;
        }
      }
      b ^= c >> (seed & 0x1f);
      int d = (a ^ b) + (Integer.rotateRight(b, seed & 0x1f) - (seed ^ a));
      for (int q = 0; q < 2; q++) {
        // Rotating d by a's low bits and comparing with 22 chooses the term to XOR in; q runs 0
        // and 1.
        d ^= Integer.rotateLeft(d, a & 0x1f) == 22 ? a + d : Integer.rotateLeft(a, q & 0x1f) ^ a - a;
      }
      a += d + seed + (b >> (seed & 0x1f));
      c = d - (b >> (a & 0x1f));
      out[i] = (byte) (Integer.rotateLeft(b, 12) ^ a ^ c);
    }
    return out;
  }

  /** Generates up to 64 longs from an input integer. */
  public List<Long> sequenceList(int count) {
    // count seeds a and sets limit, and count <= 0 gives an empty list. limitLoop runs from limit
    // - 1 down to 0, so limit 3 gives 2, 1, 0, and on the last step b -= 0 * b leaves b unchanged.
    int a = seed ^ count;
    int b = 0xc0368ab ^ Integer.reverseBytes(a);
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int limitLoop = limit - 1 - i;
      int t1 = a * limitLoop + Integer.rotateLeft(a, b & 0x1f);
      int t2 = t1 * a + (t1 ^ Integer.highestOneBit(a));
      int d = a - (b + seed - (b - seed));
      int c;
      // (b ^ b) is 0, so this tests d >= 0.
      if ((b ^ b) <= d) {
        c = t2 ^ d - seed + seed * t2;
        d = d ^ Integer.lowestOneBit(c) ^ (Integer.bitCount(b) ^ b);
      } else {
        c = t2 - (t2 + t2) * 129;
      }
      a = d + (b * b + (b ^ d));
      b -= limitLoop * b;
      // The low word, c taken unsigned, is written first; XOR is commutative, so the layout
      // matches the other packers: c in the low word, the mixed word in the high word.
      long res = c & 0xffffffffL ^ (long) (Integer.rotateLeft(c, 29) ^ a ^ b) << 32;
      out.add(res);
    }
    return out;
  }

  /** Folds longs, read from the end, into a single long. */
  public long foldLongs(long[] vals) {
    // Reads the first 32 longs from the last of them back to the first, folding each to 32 bits as
    // lo, which sets a shift distance and feeds a and b. The returned low word is always the
    // constant's own low 32 bits, so only the high word depends on the input.
    int a = seed;
    int b = Integer.reverse(a) ^ 0xc036978;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[n - 1 - i];
      int lo = (int) (v ^ v >>> 32);
      int shift = lo & 0x1f;
      int t = (b >>> shift) - (a >>> (a & 0x1f));
      a = t - (Integer.reverse(201550200) ^ b ^ t - seed);
      int c = ((b | b) ^ b & 0x154) + (a ^ 0xc036978) ^ b;
      for (int k = 3; k >= 0; k--) {
        // Signed compare of a rotation of c with k, which runs 3 down to 0.
        if (Integer.rotateLeft(c, c & 0x1f) > k) {
          a ^= (201550200 + c) * 331 ^ (201550200 + lo) * 187;
        } else {
          c ^= 201550200 * k - (c ^ k);
        }
      }
      b = (c ^ 0xc036978) - (Integer.bitCount(a) ^ 0xc036978);
      // Four rounds, each feeding lo and a rotated constant into b and then b into a.
      for (int k = 0; k < 4; k++) {
        b += b - lo ^ Integer.rotateLeft(201550200, shift);
        a = (a ^ 0xc036978) - (b - seed);
      }
    }
    return (long) (Integer.rotateLeft(201550200, 27) - b ^ a) << 32 ^ 201550200 & 0xffffffffL;
  }

  /** Scales each input double by a derived factor. */
  public double[] scaleDoublesD(double[] values) {
    // The element's low 32 bits rr enter only through c; a and b then derive from c. Output bounds
    // match the other scalers, with |b| + 1 as the divisor.
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int c = 201549924;
    int b = reverseBytes ^ 0xc036864;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int rr = (int) Double.doubleToLongBits(values[i]);
      c = c - (Integer.bitCount(b) ^ a) + ((Integer.lowestOneBit(a) ^ a) - (rr + a) * 601);
      // a and seed are fixed in this loop, so b drops by 3 * (seed + a) with wraparound: seed + a
      // = 10 lowers b by 30.
      for (int k = 0; k < 3; k++) {
        b -= seed + a;
      }
      a -= c;
      // Two rounds that rebuild a from a pivot of a, b and c.
      for (int l = 2; l > 0; l--) {
        int pivot = a - (seed + b + ((c | b) ^ c & 0x34));
        a = pivot ^ (c * b ^ ((pivot | b) ^ pivot & 0x41));
      }
      out[i] =
          values[i]
              * (((Integer.rotateLeft(c, 4) ^ a ^ b) & 0x7f) + 1.0)
              / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /** Map-to-map transformer that appends a hex suffix to each key. */
  public Map<String, String> prefixMapHex(Map<String, String> in, String prefix) {
    // Same contract as prefixMapKeys, with a and b carried across entries; each key's hashCode
    // feeds parts and b.
    int a = seed;
    int b = Integer.bitCount(a) ^ 0xc03681d;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      for (int r = 4; r > 0; r--) {
        if (Integer.rotateLeft(b, seed & 0x1f) != a) {
          b = (b ^ seed) + ((a | b) ^ a & 0x1c1);
        } else {
          a ^= b >>> (seed & 0x1f);
        }
      }
      // Three shift sources; only the low five bits of each are used below.
      int[] parts = {(a | h) ^ a & 0xdb, h * b, (seed + 201549853) * 877};
      for (int r = 0; r < 3; r++) {
        a -= (201549853 + a) * 119 + (a >>> (parts[r] & 0x1f));
      }
      a = a - 201549853 - (a << (seed & 0x1f));
      int t = b + (a * seed + Integer.rotateLeft(a, seed & 0x1f));
      b = t ^ (0x53059349 ^ t + a);
      out.put(
          prefix + k + Integer.toHexString(Integer.rotateLeft(201549853, 8) + b ^ a),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Scales each input double by a derived factor. */
  public double[] weightDoubles(double[] values) {
    // Same factor shape as the other scalers: a value in 1..128 over |w| + 1, with a and c carried
    // across elements.
    int a = seed;
    Integer.reverseBytes(a);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    int c = 201550114;
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = Integer.highestOneBit(c) ^ c ^ a * bits;
      int u = a ^ c - c;
      Integer.rotateRight(t, t & 0x1f);
      // Three rounds, each adding reverse(c) ^ c to c.
      for (int r = 0; r < 3; r++) {
        c += Integer.reverse(c) ^ c;
      }
      int prod = c * bits;
      a = u - (((bits | c) ^ c & 0x19c) + prod);
      // Subtracts the same wrapped product that a just absorbed.
      c -= prod;
      int w = (seed ^ a) - Integer.rotateLeft(c, a & 0x1f);
      out[i] =
          values[i]
              * (((Integer.rotateLeft(c, 14) + w ^ a) & 0x7f) + 1.0)
              / (Math.abs((double) w) + 1.0);
    }
    return out;
  }

  /** Deterministic char-&gt;bucket spread over 14 buckets. */
  public int[] histogramIndexes(String str) {
    // Reads the first 64 characters forward and adds 1..4 to one of 14 buckets per char; a null or
    // empty string returns 14 zeros.
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int c = 201549806;
    int b = reverseBytes ^ 0xc0367ee;
    if (str == null) str = "";
    int L = Math.min(str.length(), 64);
    int[] idxs = new int[14];
    for (int i = 0; i < L; i++) {
      char ch = str.charAt(i);
      int t = b ^ (a ^ c);
      a -= (t + t) * 345;
      for (int r = 1; r > 0; r--) {
        int u = c - a * c;
        c = u - (t * a ^ Integer.rotateRight(a, u & 0x1f));
      }
      int w = t ^ (a + a) * 47;
      c ^= seed + a;
      b = w - (ch * a ^ (w ^ a));
      // Example: a mixed word of -1 masks to 2147483647, which is 1 mod 14.
      int sel = ((Integer.rotateLeft(c, 6) - b ^ a) & 0x7fffffff) % 14;
      idxs[sel] += (b & 3) + 1;
    }
    return idxs;
  }

  /** Map-to-map transformer that appends a hex suffix to each key. */
  public Map<String, String> prefixMapRotated(Map<String, String> in, String prefix) {
    // Same contract as prefixMapKeys; a and c carry across entries in entrySet order, so the
    // suffixes depend on that order.
    int a = seed;
    Integer.reverseBytes(a);
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    int c = 201550190;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      a += c ^ a;
      int t = ((h | c) ^ c & 0x351) - ((c | a) ^ c & 0x2f2);
      // (reverseBytes(t) ^ c) & 3 chooses one of four updates.
      int mode = (Integer.reverseBytes(t) ^ c) & 3;
      if (mode == 0) {
        a += (t | c) ^ t & 0x1b3;
      } else if (mode == 1) {
        c ^= ((a | a) ^ a & 0x69) + (a + a) * 329;
      } else if (mode == 2) {
        a += (t | a) ^ t & 0x1dc;
      } else {
        a = (a + c) * 805;
      }
      int u = c + t - (a >>> (c & 0x1f));
      c = (a * a ^ t - seed) + u;
      out.put(
          prefix + k + Integer.toHexString(Integer.rotateLeft(c, 21) ^ a ^ t),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Produces one mixed int per input element, sorted descending or ascending. */
  public int[] scrambleSorted(int[] arr, boolean descending) {
    // Computes one mixed int for each of the first 32 inputs, then sorts the outputs in place, so
    // out[i] no longer lines up with arr[i]; descending only flips the comparison.
    int reverse = Integer.reverse(seed);
    int c = 201550454;
    int b = reverse ^ 0xc036a76;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = b * c + (c + c);
      // Two rounds that rebuild c from b, seed and a rotation of t.
      for (int r = 2; r > 0; r--) {
        int u = Integer.rotateRight(t, seed & 0x1f) + c * c;
        c = seed + b ^ u;
      }
      // Two rounds XOR the same term into t, since b, c and seed do not change here.
      for (int r = 0; r < 2; r++) {
        t ^= (b + b) * 811 - Integer.rotateLeft(c, seed & 0x1f);
      }
      c -= c * c - Integer.rotateLeft(c, v & 0x1f);
      out[i] = Integer.rotateLeft(c, 14) + b ^ t;
    }
    // Selection sort
    for (int pos = 0; pos < n; pos++) {
      // Each pass finds the extreme value of out[pos..n-1] and swaps it into pos; with n at most
      // 32 this is at most 496 comparisons, and when best equals pos the swap leaves the array
      // unchanged.
      int best = pos;
      for (int j = pos + 1; j < n; j++) {
        // Strict comparison keeps the first of several equal values as best.
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[pos];
      out[pos] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /** Folds longs into a single long. */
  public long reduceLongs(long[] vals) {
    // Reads the first 32 longs forward, folding each to 32 bits as lo, which feeds a and sets b's
    // shift distance.
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int c = 201549574;
    int b = bitCount ^ 0xc036706;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[i];
      int lo = (int) (v ^ v >>> 32);
      a ^= (Integer.highestOneBit(lo) ^ a) + (b ^ c);
      int t = c + (seed ^ b);
      // Four rounds; t and a feed each other through a rotation by a's low bits.
      for (int r = 4; r > 0; r--) {
        t -= Integer.rotateLeft(t, a & 0x1f);
        a ^= b ^ t;
      }
      c = t ^ (t * seed ^ b - t);
      b -= a << (lo & 0x1f) ^ (seed + a) * 343;
    }
    // Packs c into the low word unsigned and the rotated mix into the high word.
    return (long) (Integer.rotateLeft(c, 27) + b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /** Groups the input values into 15 buckets. */
  public Map<Integer, List<Integer>> bucketInts(int[] ints) {
    // Assigns each of the first 32 values to one of buckets 0..14 and stores v ^ b; buckets appear
    // in first-use order, and only those used appear.
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int c = 201550076;
    int b = reverseBytes ^ 0xc0368fc;
    int n = (ints == null) ? 0 : Math.min(ints.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      // Four rounds, each rotating a by v's low five bits.
      for (int r = 4; r > 0; r--) {
        int t = c ^ c - b - Integer.rotateRight(a, v & 0x1f);
        c = t + (Integer.reverseBytes(a) ^ t);
      }
      int shift = v & 0x1f;
      int u = a + (c ^ c ^ Integer.rotateRight(b, shift));
      a = u ^ Integer.rotateRight(u, shift);
      c += (c | b) ^ c & 0x2c1;
      // Example: a mixed word of -1 masks to 2147483647, which is 7 mod 15.
      int bucket = ((Integer.rotateLeft(c, 24) - b ^ a) & 0x7fffffff) % 15;
      List<Integer> lst = m.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        m.put(bucket, lst);
      }
      lst.add(v ^ b);
    }
    return m;
  }
}
