/*
 * Turns strings, int, long, byte and double arrays, int matrices and string maps into hashes,
 * bucket counts, bucketed groups, printable strings, split chunks, scaled doubles and sorted hash
 * lists. Each method seeds its working values from the public field acc, fixed constants and
 * sometimes an argument, and keeps all other working values in locals. Given the same acc, the
 * same input therefore gives the same output, and changing acc changes every result. No method
 * calls another, so no call order is needed; mixDelegated alone also uses MixHasher. Strings are
 * cut to 64 characters, arrays to 32 elements and matrices to 16 by 16, and null inputs act as
 * empty.
 */
package app.hash20;

import app.hash58.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash mixing utilities.
 */
public final class HashMixer6 {
  /**
   * Seed that every method reads as the start of its mixing state. It is public and not final, so
   * assigning it changes the output of every later call. None of the methods here write it.
   */
  public int acc = 888437;
  public final long salt;

  /**
   * Sets only salt. acc keeps its field initializer, so every new instance starts from the same
   * seed.
   */
  public HashMixer6() {
    salt = 587181002L;
  }

  /** Counts the characters of s into nine hash buckets. */
  public int[] bucketCounts(String s) {
    // The loop reads s from its last character back, so for "ab" the first round mixes 'b'. Each
    // round picks a bucket with (x & 0x7fffffff) % 9. Clearing the sign bit keeps the index in
    // 0..8; for x = -1 the mask gives 2147483647, which lands in bucket 1.
    int state = acc;
    int bitCount = Integer.bitCount(state);
    int hi = 587181471;
    int lo = bitCount ^ 0x22ffad9f;
    if (s == null) {
      s = "";
    }
    // Only the first 64 characters take part. Null or empty input returns nine zero counts.
    int len = Math.min(s.length(), 64);
    int[] counts = new int[9];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      // + binds tighter than ^, so t is hi ^ (lo + lo), not (hi ^ lo) + lo.
      int t = hi ^ lo + lo;
      int shift = t & 0x1f;
      int rotated = Integer.rotateLeft(lo, shift);
      int u = state + (Integer.lowestOneBit(acc) ^ t);
      int rounds = 3;
      int v;
      // The selector keeps the two low bits, 0..3; values 2 and 3 both go to default.
      switch ((t + rotated) * 485 & 3) {
        case 0 -> v = u << shift;
        case 1 -> v = (rotated >> (acc & 0x1f)) + t;
        default -> v = t ^ Integer.rotateLeft(rotated, u & 0x1f) - Integer.rotateLeft(u, shift);
      }
      lo = rotated + (v + v - (v + rotated));
      // The do-while body runs three times, because rounds is decremented before each test (3, 2,
      // 1, then 0 stops it).
      do {
        state = v + ch ^ Integer.rotateRight(lo, ch & 0x1f);
        v = (state | lo) ^ state & 0x3d7;
      } while (--rounds > 0);
      hi = v - (v - ch ^ Integer.rotateRight(state, v & 0x1f));
      // Each character adds (lo & 3) + 1, between 1 and 4, so the counts can sum to more than the
      // length; lo ending in binary 10 adds 3.
      counts[((Integer.rotateLeft(hi, 31) ^ state ^ lo) & 0x7fffffff) % 9] += (lo & 3) + 1;
    }
    return counts;
  }

  /** Produces one printable character per input character. */
  public String mixString(String s) {
    // The output has one character per input character, capped at 64, so its length matches the
    // processed input.
    int state = acc;
    int hi = Integer.reverseBytes(state) ^ 0x22ffae00;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder res = new StringBuilder();
    for (int i = 0; i < len; i++) {
      s.charAt(len - 1 - i);
      // branch is the two low bits of hi * acc. Value 0 subtracts a rotated, offset state; value 1
      // folds in a product with a signed shift; values 2 and 3 rotate state left by hi's low bits.
      int branch = hi * acc & 3;
      state = hi - (branch != 0
          ? branch != 1 ? Integer.rotateLeft(state, hi & 0x1f) : state ^ (hi + 587181568) * 903 - (state >> (acc & 0x1f))
          : state - (Integer.rotateRight(state, acc & 0x1f) ^ (587181568 + acc) * 179));
      hi = state - (hi - (hi * 587181568 + Integer.rotateLeft(587181568, hi & 0x1f))) + 587181568;
      // (x & 0x3f) + 32 yields code points 32..95, from space to underscore; x & 0x3f = 33 appends
      // 'A'.
      res.append((char) (((Integer.rotateLeft(587181568, 11) + hi ^ state) & 0x3f) + 32));
    }
    return res.toString();
  }

  /** Groups values, read from the end, into seven hash buckets in insertion order. */
  public Map<Integer, List<Integer>> groupByBucket7(int[] vals) {
    // With the cap, values are taken from the first 32 elements and visited last to first. A null
    // array returns an empty map.
    int state = acc;
    int bitCount = Integer.bitCount(state);
    int hi = 587181120;
    int lo = bitCount ^ 0x22ffac40;
    int len = vals == null ? 0 : Math.min(vals.length, 32);
    // LinkedHashMap keeps buckets in the order each first receives a value, so key order follows
    // the reversed walk rather than 0..6.
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int value = vals[len - 1 - i];
      state ^= lo - acc ^ Integer.rotateRight(lo, lo & 0x1f);
      hi = (hi ^ lo >> (hi & 0x1f)) - state * lo;
      lo -= acc * state + (hi << (value & 0x1f));
      int rounds = 1;
      // With rounds = 1 the post-decrement test passes once (1 > 0) and then fails, so the body
      // runs exactly once.
      while (rounds-- > 0) {
        state -= hi << (hi & 0x1f);
        lo ^= lo >>> (acc & 0x1f);
      }
      // The mask clears the sign so % 7 yields 0..6. Subtraction binds before ^, so this is
      // (rotateLeft(hi, 3) - lo) ^ state.
      int bucket = ((Integer.rotateLeft(hi, 3) - lo ^ state) & 0x7fffffff) % 7;
      // A list is created on a bucket's first use, so the map holds only buckets that got a value,
      // and no list is empty.
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // The stored entry is value ^ lo, not the input value. Recovering the input needs the same
      // lo.
      list.add(value ^ lo);
    }
    return map;
  }

  /** Partition string into chunks by hash predicate. */
  public String[] splitChunks(String s) {
    // Chunks are cut wherever the running mix hits a boundary test, so their sizes depend on acc
    // and on every character seen so far.
    int state = acc;
    int reverseBytes = Integer.reverseBytes(state);
    int hi = 587181041;
    int lo = reverseBytes ^ 0x22ffabf1;
    if (s == null) {
      s = "";
    }
    // At most 64 characters, taken from the start of s and walked backward.
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      // Precedence: & and | apply first, then ^, then +, so the inner term is (state | hi) ^
      // (state & 0x314).
      int t = lo + (state * lo + ((state | hi) ^ state & 0x314));
      // Picks one of four updates from two bits of a rotated hi. Cases 0 and 2 rewrite t, case 1
      // changes state and case 3 changes hi.
      switch (Integer.rotateLeft(hi, acc & 0x1f) & 3) {
        case 0 -> t = (Integer.highestOneBit(t) ^ state) + (state >> (acc & 0x1f));
        case 1 -> state ^= t * t;
        case 2 -> t -= (t + state) * 663;
        case 3 -> hi ^= state * ch;
        default -> t = t >>> (ch & 0x1f) ^ t * state;
      }
      // + binds before ^, so lo = t ^ ((hi ^ ch) + (t - state)).
      lo = t ^ (hi ^ ch) + (t - state);
      int u = hi + (Integer.reverseBytes(acc) ^ state);
      int v = state ^ (state >> (state & 0x1f)) + (u + acc);
      // Chooses between two hi updates by a signed comparison after a wrapping subtraction. The
      // first also pulls ch and lo into v.
      if (u - v < lo) {
        hi = u - v * lo;
        v -= lo ^ ch ^ ((acc | lo) ^ lo & 0x3b6);
      } else {
        hi = u ^ Integer.rotateRight(lo, acc & 0x1f);
      }
      state = v + (Integer.rotateLeft(lo, ch & 0x1f) - lo * v);
      // The character is appended before the test, so a cut closes a chunk after ch and no chunk
      // is ever empty. The cut happens when bits 1 and 2 of the mixed value are both zero.
      cur.append(ch);
      if (((Integer.rotateLeft(hi, 15) - lo ^ state) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Characters after the last cut form the final chunk. Because reading goes backward, joining
    // the chunks gives the input reversed: "abc" yields chunks that concatenate to "cba".
    if (cur.length() > 0)
      parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /** Split string into chunks by parity-based hash. */
  public String[] splitByParity(String s) {
    // Same chunking scheme as splitChunks, but the boundary test looks only at the lowest bit.
    int state = acc;
    int reverse = Integer.reverse(state);
    int hi = 587181555;
    int lo = reverse ^ 0x22ffadf3;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Characters are read first to last here, so joining the chunks gives back the first 64
      // characters of s.
      char ch = s.charAt(i);
      for (int j = 0; j < 4; j++) {
        // (hi + acc) * 269 wraps freely. The first branch runs whenever that signed product
        // exceeds j (0..3), so negative products take the else.
        if ((hi + acc) * 269 > j) {
          hi ^= (hi + hi) * 193 + (Integer.reverseBytes(lo) ^ state);
        } else {
          hi = acc * state + Integer.rotateRight(state, state & 0x1f);
        }
      }
      int t = hi + (Integer.highestOneBit(lo) ^ hi);
      int u = lo + Integer.rotateLeft(t, lo & 0x1f);
      lo = u ^ (Integer.reverse(state) ^ u) + (t >>> (u & 0x1f));
      int rounds = 3;
      // rounds-- > 0 runs the body three times for rounds = 3. Each pass rewrites state from
      // itself, t and lo.
      while (rounds-- > 0) {
        int v = state + (((acc | t) ^ t & 0x222) + (lo + state) * 373);
        state = v - (lo + v) * 955;
      }
      int w = t - (t ^ lo ^ state + lo);
      hi = w - ((w | lo) ^ w & 0x360);
      cur.append(ch);
      // A chunk ends when bit 0 of the mixed value is zero.
      if (((Integer.rotateLeft(hi, 9) ^ state ^ lo) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0)
      parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Mixes n with acc in one pass with no loops. The low two bits of a rotated lo choose one of
   * four updates to mixed or lo, and then everything folds into the result. Only n's low five bits
   * set the final rotation, so n = 33 and n = 1 rotate alike there.
   */
  public int mixInt(int n) {
    int mixed = acc ^ n;
    int reverseBytes = Integer.reverseBytes(mixed);
    int hi = 587181815;
    int lo = reverseBytes ^ 0x22ffaef7;
    switch (Integer.rotateLeft(lo, acc & 0x1f) & 3) {
      case 0 -> mixed ^= 587181815 * acc + (Integer.reverseBytes(acc) ^ mixed);
      case 1 -> mixed += Integer.rotateRight(lo, mixed & 0x1f);
      case 2 -> lo += 587181815 + n;
      case 3 -> lo ^= Integer.rotateLeft(587181815, 23);
      default -> hi = 587181815 - (((0x22ffaef7 | n) ^ 0x282) - (lo ^ n));
    }
    // + binds before ^, so spread = mixed ^ ((mixed + mixed) * 537), with int overflow wrapping.
    int spread = mixed ^ (mixed + mixed) * 537;
    Integer.lowestOneBit(hi);
    // Evaluated as (rotateLeft(rotateRight(lo, n & 0x1f), 3) ^ spread) ^ lo, since ^ is
    // left-associative.
    return Integer.rotateLeft(Integer.rotateRight(lo, n & 0x1f), 3) ^ spread ^ lo;
  }

  /** Hash matrix values, at most 16 by 16. */
  public long hashMatrix(int[][] m) {
    // Walks the matrix row by row, carrying state, hi and lo across cells, so swapping two cells
    // generally changes the result.
    int state = acc;
    int reverse = Integer.reverse(state);
    int hi = 587181962;
    int lo = reverse ^ 0x22ffaf8a;
    // At most 16 rows and 16 columns per row are read. A null matrix or null rows add nothing, and
    // rows of different lengths are each bounded by their own length.
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int x = 0; x < rows; x++) {
      int[] row = m[x];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int y = 0; y < cols; y++) {
          int cell = m[x][y];
          int t;
          // hi - hi is zero, so the first branch runs whenever lo is nonzero and the else only
          // when lo is 0.
          if (hi - hi != lo) {
            hi = Integer.rotateRight(lo, lo & 0x1f) ^ acc * lo;
            t = (lo | cell) ^ lo & 0x126;
          } else {
            t = lo * hi - (acc + hi) * 867;
          }
          int u = hi ^ t;
          int rounds = 3;
          // Three rounds, each feeding u through reverseBytes and rebuilding state from u and lo.
          do {
            u += state - state ^ (Integer.reverseBytes(u) ^ lo);
            state = (u + lo) * 965;
          } while (--rounds > 0);
          int v = u - (state ^ acc);
          // cell enters as a shift distance, lo << (cell & 0x1f), and again as a plain term in lo
          // - cell.
          state = state + (lo + acc) * 37 ^ (lo << (cell & 0x1f)) + (lo - cell);
          int w = v ^ state + acc - (Integer.bitCount(acc) ^ state);
          int shift = lo & 0x1f;
          int rotated = Integer.rotateRight(state, shift);
          hi = w - (Integer.rotateRight(lo, shift) ^ rotated);
        }
      }
    }
    // Packs two ints into a long: the high word is the mix and the low word is hi. Masking hi with
    // 0xffffffffL stops sign extension; for mix 1 and hi = -1 the result is 0x00000001FFFFFFFF.
    return (long) (Integer.rotateLeft(hi, 7) ^ state ^ lo) << 32 ^ hi & 0xffffffffL;
  }

  /** Hashes the values from last to first. */
  public long hashLongs(long[] vals) {
    // Like hashMatrix, the mix carries state across elements, so element order matters.
    int state = acc;
    int reverse = Integer.reverse(state);
    int hi = 587181593;
    int lo = reverse ^ 0x22ffae19;
    // Values are taken from the first 32 elements and visited last to first.
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      int rounds = 3;
      long v = vals[n - 1 - i];
      // Folds 64 bits to 32 by XORing the two halves. For v = 0x0000000500000003 the fold is 3 ^ 5
      // = 6.
      int folded = (int) (v ^ v >>> 32);
      // t is fixed here from hi, state, lo and the fold. It feeds hi only after the loop below.
      int t = (hi + state ^ lo * folded) * folded;
      for (int j = 0; j < 3; j++) {
        // Each of three passes either rewrites lo from the reversed fold, when state ^
        // bitCount(state) equals lo, or adds lo ^ j to state.
        if ((Integer.bitCount(state) ^ state) == lo) {
          lo ^= Integer.reverse(folded) ^ lo;
        } else {
          state += lo ^ j;
        }
      }
      // Parses as (acc + lo) ^ lo.
      lo = acc + lo ^ lo;
      hi = (t + lo) * 117;
      do {
        // state + acc differs from state unless acc is zero, so with a nonzero seed every round
        // takes the first branch.
        if (state + acc != state) {
          hi -= ((hi | state) ^ hi & 0x2f0) - (Integer.reverse(state) ^ lo);
        } else {
          state += ((acc | hi) ^ hi & 0x2b8) - lo * hi;
        }
      } while (--rounds > 0);
    }
    // Same packing as hashMatrix: the mix in the high word, hi zero-extended in the low word.
    return (long) (Integer.rotateLeft(hi, 3) + lo ^ state) << 32 ^ hi & 0xffffffffL;
  }

  /** Combines the GCD of the offset inputs with a mixed value. */
  public long gcdHash(int a, int b) {
    // Mixes a, b and acc into z, w and v, uses their low bytes to offset |a| and |b|, takes the
    // GCD of the two, and XORs it with a final mix.
    int mixed = a ^ b ^ acc;
    int t = 0x22ffacf4 ^ Integer.reverseBytes(mixed);
    int u = ((acc | t) ^ t & 0x2da) - (t + t);
    int v = u - (u >>> (u & 0x1f));
    int w = (mixed + mixed) * 819;
    int z = mixed ^ (mixed ^ w ^ v >> (v & 0x1f));
    int rounds = 3;
    // rounds-- > 0 gives three passes. Each adds w to v or folds (v + w) * 57 into z, depending on
    // the signed value of w ^ z.
    while (rounds-- > 0) {
      if ((w ^ z) > 16) {
        v += w;
      } else {
        z ^= (v + w) * 57;
      }
    }
    // The absolute value is taken in long, so a = Integer.MIN_VALUE gives 2147483648 rather than
    // staying negative. The offset adds 1..256, so both operands are at least 1 and the Euclid
    // loop never divides by zero.
    long x = Math.abs((long) a) + (z & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm: when y reaches zero, x holds the GCD. For x = 12 and y = 18 the pairs go
    // (18, 12), (12, 6), (6, 0), so the GCD is 6.
    while (y != 0L) {
      long rem = x % y;
      x = y;
      y = rem;
    }
    // The int expression is sign-extended to long before the XOR, so a negative mix also flips the
    // upper 32 bits of the GCD.
    return x ^ (z ^ Integer.rotateLeft(w, 24) ^ v);
  }

  /**
   * Mixes a and b with acc through a two-pass loop and a four-entry fold. After the first XOR, b
   * reaches the result only through mixed.
   */
  public int mixPair(int a, int b) {
    int mixed = b ^ a ^ acc;
    int t = Integer.bitCount(mixed) ^ 0x22ffaceb;
    // t ^ t is zero, so u starts as the constant alone.
    int u = 0x22ffaceb ^ (t ^ t);
    for (int i = 0; i < 2; i++) {
      t ^= t + u;
      u ^= u * t;
    }
    // The four derived words are folded into t in index order. Each step uses the previous t, so
    // reordering them changes the result.
    int[] checkSums = new int[4];
    int v = (Integer.reverseBytes(a) ^ t) + (Integer.bitCount(mixed) ^ t);
    int w = mixed + (t >> (mixed & 0x1f) ^ ((v | acc) ^ v & 0x2b3));
    checkSums[0] = Integer.bitCount(acc) ^ t;
    checkSums[1] = t ^ a;
    checkSums[2] = Integer.highestOneBit(v) ^ w;
    checkSums[3] = (w + v) * 301;
    for (int i = 0; i < 4; i++) {
      int sum = checkSums[i];
      t ^= (sum | t) ^ t & 0x2f0 ^ t * sum;
    }
    // Parses as w ^ (rotateLeft(v, 29) - (((a | t) ^ (t & 0x83)) ^ t)).
    return w ^ Integer.rotateLeft(v, 29) - ((a | t) ^ t & 0x83 ^ t);
  }

  /**
   * Scales each of up to 32 values by a ratio taken from the running mix and returns a new array.
   * A null array gives an empty one.
   */
  public double[] scaleDoubles(double[] values) {
    int state = acc;
    int reverse = Integer.reverse(state);
    int hi = 587181171;
    int lo = reverse ^ 0x22ffac73;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] res = new double[n];
    for (int i = 0; i < n; i++) {
      // Keeps only the low 32 bits of the IEEE bit pattern, which hold the low mantissa bits. So
      // 1.0 and 2.0 both give 0 here.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = lo + (Integer.rotateRight(hi, hi & 0x1f) - (acc + lo) * 831);
      int u = state + (((hi | bits) ^ hi & 0x10) + state * t);
      lo = t - ((t | hi) ^ t & 0xd2 ^ ((u | bits) ^ u & 0x304));
      int rounds = 1;
      // rounds = 1, so hi is set once to acc + u.
      while (rounds-- > 0) {
        hi = acc + u;
      }
      for (int j = 0; j < 4; j++) {
        // Four passes. The signed product (lo + lo) * 461 wraps, and whether it exceeds 26 picks
        // which lo update runs.
        if ((lo + lo) * 461 > 26) {
          lo -= ((lo | bits) ^ lo & 0x8f) + hi * lo;
        } else {
          lo = ((u | lo) ^ u & 0x30c) + Integer.rotateRight(hi, lo & 0x1f);
        }
      }
      state = u ^ hi >>> (hi & 0x1f);
      // The multiplier is 1..128 and the divisor |lo| + 1 is at least 1. The divisor is taken in
      // double, so lo = Integer.MIN_VALUE gives 2147483649 without overflow. Value 2.0 with mask 3
      // and lo = -5 gives 2.0 * 4 / 6 ≈ 1.333. Signs carry over, zero stays zero and NaN stays
      // NaN.
      res[i] = values[i] * (((Integer.rotateLeft(hi, 9) - lo ^ state) & 0x7f) + 1.0) / (Math.abs((double) lo) + 1.0);
    }
    return res;
  }

  /**
   * Mixes a and b with acc without loops. A signed comparison with a decides whether u or t takes
   * a second dose of a.
   */
  public int mixTwo(int a, int b) {
    int mixed = b ^ a ^ acc;
    int t = Integer.reverseBytes(mixed) ^ 0x22ffac22;
    int u = t - t + (Integer.reverse(mixed) ^ t);
    // (t + constant) * 75 wraps as an int and is compared as a signed value.
    if ((t + 587181090) * 75 < a) {
      u ^= u - a;
    } else {
      t += 587181090 * a - (t << (u & 0x1f));
    }
    // Parses as (u | t) ^ (u & 0x33f).
    int v = (u | t) ^ u & 0x33f;
    int w = v ^ (Integer.highestOneBit(v) ^ t ^ (Integer.lowestOneBit(t) ^ v));
    int z = t - (u ^ w ^ w << (acc & 0x1f));
    return Integer.rotateLeft(w, 18) ^ u ^ z;
  }

  /** Folds a long array into a long hash. */
  public long foldLongs(long[] vals) {
    // Unlike hashLongs, values are folded first to last.
    int state = acc;
    int bitCount = Integer.bitCount(state);
    int hi = 587181582;
    int lo = bitCount ^ 0x22ffae0e;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[i];
      // Same 64-to-32 fold as hashLongs, XORing the high and low halves.
      int folded = (int) (v ^ v >>> 32);
      int t = hi - state * state;
      int rounds = 2;
      while (rounds-- > 0) {
        // t - t is zero, so each round sets t to ((state | lo) ^ (state & 0x239)) before rotating
        // state by t's low bits.
        t = t - t ^ ((state | lo) ^ state & 0x239);
        state ^= Integer.rotateRight(state, t & 0x1f);
      }
      // The fold enters only through the shift distance lo << (folded & 0x1f), that is, its low
      // five bits.
      hi = t + (lo - state) ^ lo << (folded & 0x1f);
      Integer.highestOneBit(acc);
      // Two passes, so lo drops by 2 * hi, wrapping on overflow.
      for (int j = 0; j < 2; j++) {
        lo -= hi;
      }
    }
    // Packs the mix into the high word and hi, zero-extended, into the low word.
    return (long) (Integer.rotateLeft(hi, 22) ^ state ^ lo) << 32 ^ hi & 0xffffffffL;
  }

  /** Returns running totals of hashed values. */
  public long[] expandToLongs(int[] vals) {
    // Builds a prefix total: each element adds one packed hash, and the output holds the running
    // result after each step.
    int reverse = Integer.reverse(acc);
    int hi = 587181804;
    int lo = reverse ^ 0x22ffaeec;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    // One output per input, capped at 32. A null array gives an empty result.
    long[] outs = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int rounds = 3;
      int t;
      do {
        int shifted = hi << (acc & 0x1f);
        t = shifted - (shifted >>> (shifted & 0x1f));
      } while (--rounds > 0);
      Integer.lowestOneBit(t);
      for (int j = 0; j < 4; j++) {
        t ^= Integer.rotateRight(hi, hi & 0x1f) ^ (acc ^ hi);
      }
      // hi, lo and the element v all change here or just below, so each element's packed hash
      // depends on the ones before it.
      hi -= Integer.reverseBytes(acc) ^ t ^ (Integer.highestOneBit(hi) ^ t);
      lo -= Integer.rotateRight(hi, hi & 0x1f);
      int u = t + (lo - v - ((acc | lo) ^ lo & 0x9d));
      // Subtracts each packed hash from a long total, so outs[i] holds the negated sum of the
      // first i + 1 packed hashes, wrapping on overflow. Packed hashes 5 and 7 give outs {-5,
      // -12}.
      total -= (long) (Integer.rotateLeft(hi, 13) ^ u ^ lo) << 32 ^ hi & 0xffffffffL;
      outs[i] = total;
    }
    return outs;
  }

  /**
   * Returns one byte per input byte, capped at 32. n only seeds mixed, so it never affects the
   * output length; a null array gives an empty result.
   */
  public byte[] transformBytes(byte[] vals, int n) {
    int mixed = n ^ acc;
    int reverseBytes = Integer.reverseBytes(mixed);
    int hi = 587181378;
    int lo = reverseBytes ^ 0x22ffad42;
    int len = vals == null ? 0 : Math.min(vals.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      // v is a signed byte, so (lo + v) adds -128..127 and v & 0x1f keeps its low five bits; v =
      // -1 gives 31.
      byte v = vals[i];
      for (int j = 0; j < 4; j++) {
        int t;
        int u;
        // Parses as ((mixed | lo) ^ (mixed & 0x9b)) != hi, so each of four passes uses either the
        // byte or the pass index j to lower lo.
        if (((mixed | lo) ^ mixed & 0x9b) != hi) {
          t = (lo + v) * 17;
          u = Integer.highestOneBit(mixed) ^ hi;
        } else {
          t = lo - j;
          u = (lo | j) ^ lo & 0x3d1;
        }
        lo -= t - u;
      }
      int w = hi ^ (Integer.reverse(lo) ^ lo);
      int z = lo + (lo * mixed ^ ((acc | lo) ^ lo & 0x90));
      lo = z ^ z >> (w & 0x1f);
      int shift = lo & 0x1f;
      // Two bits of mixed, rotated by lo's low bits, pick one of four updates to mixed, w or lo.
      switch (Integer.rotateRight(mixed, shift) & 3) {
        case 0 -> mixed ^= w - acc ^ w >>> (mixed & 0x1f);
        // mixed | mixed is mixed, so w gains mixed and then mixed ^ (mixed & 0x22e).
        case 1 -> {
          w += mixed;
          w += (mixed | mixed) ^ mixed & 0x22e;
        }
        case 2 -> w ^= mixed >>> shift;
        case 3 -> w += Integer.rotateRight(lo, v & 0x1f);
        default -> lo -= (mixed >> (v & 0x1f)) - ((v | mixed) ^ mixed & 0x381);
      }
      hi = w ^ (acc ^ lo);
      // The cast keeps the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(hi, 8) ^ mixed ^ lo);
    }
    return out;
  }

  /** Groups values into fourteen hash buckets ordered by bucket. */
  public Map<Integer, List<Integer>> groupSorted(int[] vals) {
    // Same grouping scheme as groupByBucket7, but values are read first to last and buckets come
    // out sorted.
    int state = acc;
    int bitCount = Integer.bitCount(state);
    int hi = 587181402;
    int lo = bitCount ^ 0x22ffad5a;
    int len = vals == null ? 0 : Math.min(vals.length, 32);
    // TreeMap orders bucket keys ascending, 0..13, whatever order they were first filled in.
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int value = vals[i];
      int t = hi ^ (state + value) * 409;
      for (int j = 0; j < 2; j++) {
        // Both passes overwrite t from lo rotated by t's own low bits, so the first pass only sets
        // the second pass's distance.
        t = Integer.rotateRight(lo, t & 0x1f);
      }
      // state - state is zero, so hi = t + rotateLeft(lo, state & 0x1f).
      hi = t + (state - state + Integer.rotateLeft(lo, state & 0x1f));
      lo += (state + state) * 413 + (lo >>> (acc & 0x1f));
      state ^= lo >> (lo & 0x1f);
      // The mask clears the sign bit, so % 14 yields 0..13.
      int bucket = ((Integer.rotateLeft(hi, 31) - lo ^ state) & 0x7fffffff) % 14;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // Stores value ^ lo rather than the input value, as the other grouping methods do.
      list.add(value ^ lo);
    }
    return map;
  }

  /**
   * Mixes one int with acc without loops. A single test decides whether u or v takes the extra
   * term.
   */
  public int mixSingle(int n) {
    int reverseBytes = Integer.reverseBytes(acc ^ n);
    int c = reverseBytes ^ 0x22ffac16;
    int t = 587181078 + (reverseBytes - (Integer.highestOneBit(n) ^ c));
    int u = t - (Integer.bitCount(n) ^ t ^ t >>> (t & 0x1f));
    int v = c + c;
    int w = c + Integer.rotateRight(c, u & 0x1f);
    // (v ^ u) != u holds exactly when v is nonzero, so the else runs only when v is 0.
    if ((v ^ u) != u) {
      u += (v + v) * 775;
    } else {
      v += u << (v & 0x1f);
    }
    // Parses as v ^ (rotateLeft(u, 7) + w).
    return v ^ Integer.rotateLeft(u, 7) + w;
  }

  /** Mixes the characters of s, last to first, with n. */
  public int mixText(String s, int n) {
    // Folds each character into mixed, hi and lo; n only seeds the start.
    int mixed = n ^ acc;
    int reverseBytes = Integer.reverseBytes(mixed);
    int hi = 587181279;
    int lo = reverseBytes ^ 0x22ffacdf;
    if (s == null) {
      s = "";
    }
    // At most 64 characters, taken from the start of s and read backward.
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int t;
      // Signed comparison between lo and lo rotated by ch's low five bits. Equal values, for
      // example lo = 0, take the first branch.
      if (Integer.rotateRight(lo, ch & 0x1f) <= lo) {
        hi -= acc * hi;
        t = lo ^ mixed << (hi & 0x1f);
      } else {
        t = lo + (lo - acc + (mixed - lo));
      }
      // lo and mixed carry into the next character, so "ab" and "ba" go through the same steps in
      // different orders.
      lo = mixed - (t ^ hi + mixed) - (mixed + ch) * 211;
      mixed += ch ^ hi ^ acc * lo;
    }
    // Parses as (rotateLeft(hi, 6) + lo) ^ mixed.
    return Integer.rotateLeft(hi, 6) + lo ^ mixed;
  }

  /** Mixes the result of another hasher with the seed. */
  public int mixDelegated(int n) {
    // A new MixHasher is built on every call. Its mixIntAlt(n) result, not n itself, is what gets
    // combined with acc.
    int delegated = new MixHasher().mixIntAlt(n);
    int mixed = acc ^ delegated;
    int t = Integer.reverseBytes(mixed) ^ 0x22ffaf4a;
    int u = t + ((Integer.reverse(mixed) ^ t) - (mixed - acc));
    // Three passes rewrite mixed from itself and u, and u stays fixed throughout.
    for (int i = 0; i < 3; i++) {
      mixed = (mixed & 0x214 ^ (mixed | 0x22ffaf4a)) + (mixed + u);
    }
    int v = 587181898 - (u - delegated ^ (587181898 + delegated) * 465);
    // Parses as (u + mixed) ^ (mixed * v) ^ rotateLeft(v, 16) ^ u.
    return u + mixed ^ mixed * v ^ Integer.rotateLeft(v, 16) ^ u;
  }

  /** Hashes the values, then insertion-sorts them. */
  public int[] sortInsertion(int[] vals, boolean descending) {
    // Maps each value to a hash in order, carrying state and hi from one element to the next, and
    // then sorts the hashes.
    int state = acc;
    int hi = Integer.reverseBytes(state) ^ 0x22ffaf0d;
    // Capped at 32. out holds the hashes, not the input values.
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = vals[i];
      // The selector is a constant expression, so every iteration takes the same case.
      switch (Integer.rotateRight(587181837, 13) & 3) {
        case 0 -> state = Integer.rotateRight(state, acc & 0x1f);
        case 1 -> state ^= 587181837 + hi;
        default -> hi = Integer.reverse(value) ^ state;
      }
      state ^= 0xb479ccaa;
      hi = (hi ^ (Integer.bitCount(value) ^ 0x22ffaf0d ^ Integer.rotateRight(state, state & 0x1f)))
          - (Integer.rotateRight(587181837, value & 0x1f) ^ state + state);
      // Parses as (rotateLeft(constant, 25) - hi) ^ state.
      out[i] = Integer.rotateLeft(587181837, 25) - hi ^ state;
    }
    // Insertion sort.
    for (int i = 1; i < n; i++) {
      // Shifts larger earlier entries (smaller ones when descending) one slot right until
      // current's place is found. Equal entries stop the shift, so ties keep their order. {3, 1,
      // 2} ascending becomes {1, 3, 2} and then {1, 2, 3}.
      int current = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      // j + 1 is the gap left by the shifting. When nothing shifted it is i itself.
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Derives one int from n and acc: a four-pass loop on hi, then a two-round loop on t and v.
   */
  public int mixCounter(int n) {
    int mixed = acc ^ n;
    int bitCount = Integer.bitCount(mixed);
    int hi = 587181086;
    int lo = bitCount ^ 0x22ffac1e ^ Integer.reverse(acc);
    int t = mixed ^ ((0x22ffac1e | mixed) ^ 0x16);
    int u = lo - (lo * n ^ 0x45ff583c);
    Integer.highestOneBit(n);
    for (int i = 0; i < 4; i++) {
      // u is fixed during the four passes, so hi evolves from acc and u alone.
      hi = (hi ^ acc) + (hi + u);
    }
    int v = hi + (Integer.rotateLeft(hi, t & 0x1f) - (u - acc));
    int rounds = 2;
    // The do-while runs with rounds = 2 and then 1, so v gains 2 * u and then u.
    do {
      // Parses as t += (t - acc) ^ (v + v).
      t += t - acc ^ v + v;
      v += u * rounds;
    } while (--rounds > 0);
    return Integer.rotateLeft(v, 22) - u ^ t;
  }

  /** Produces one printable character per input character. */
  public String scrambleString(String s) {
    // Emits one printable character per input character, read first to last. Each character enters
    // through u at the start of its round.
    int state = acc;
    int reverseBytes = Integer.reverseBytes(state);
    int hi = 587181431;
    int lo = reverseBytes ^ 0x22ffad77;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int t = lo >> (lo & 0x1f);
      int u = state & 0x3aa ^ (ch | state);
      hi ^= (t + t) * 851 - (u >> (acc & 0x1f));
      lo = t + (((hi | u) ^ hi & 0x31d) + (Integer.lowestOneBit(hi) ^ hi));
      // Four passes with round = 3, 2, 1, 0. Each compares hi shifted right without sign by round
      // against signed lo to choose how u changes.
      for (int round = 3; round >= 0; round--) {
        if (hi >>> (round & 0x1f) >= lo) {
          u += Integer.rotateLeft(hi, u & 0x1f);
        } else {
          u -= Integer.lowestOneBit(hi) ^ u;
        }
      }
      // state is rebuilt from lo alone, so the old state reaches the next character only through
      // u.
      state = acc * lo;
      // Same printable mapping as mixString: (x & 0x3f) + 32 gives 32..95.
      sb.append((char) (((Integer.rotateLeft(hi, 12) ^ state ^ lo) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes n with acc once, with no loops or branches.
   */
  public int mixShifted(int n) {
    int mixed = acc ^ n;
    int t = Integer.reverseBytes(mixed) ^ 0x22ffabe3;
    int u = 587181027 - ((t + n) * 461 - (mixed >>> 3));
    // t | t is t, so v = t ^ (t & 0x1e8), that is, t with those mask bits cleared.
    int v = (t | t) ^ t & 0x1e8;
    int w = v ^ (Integer.reverseBytes(v) ^ v);
    int z = u + ((w | w) ^ w & 0x334 ^ (u ^ w)) - (n + w) * 259;
    // Parses as (t >>> (t & 0x1f)) ^ w ^ rotateLeft(z, z & 0x1f) ^ (rotateLeft(z, 3) + t).
    return t >>> (t & 0x1f) ^ w ^ Integer.rotateLeft(z, z & 0x1f) ^ Integer.rotateLeft(z, 3) + t;
  }

  /**
   * Mixes n with acc. n's low five bits set the first rotations, a four-way switch and two rounds
   * update rotated and mixed, and everything folds into the result.
   */
  public int mixRotated(int n) {
    int mixed = acc ^ n;
    int t = Integer.bitCount(mixed) ^ 0x22ffaf6c;
    // Only n's low five bits set this rotation, so n = 33 and n = 1 rotate alike.
    int shift = n & 0x1f;
    int rotated = Integer.rotateRight(t, shift);
    int u = 587181932 + acc * rotated;
    int rounds = 2;
    // Rotates the already rotated t by the same distance and keeps the low two bits. Value 3 falls
    // to default.
    switch (Integer.rotateRight(rotated, shift) & 3) {
      case 0 -> u = Integer.rotateRight(u, u & 0x1f) ^ ((acc | rotated) ^ rotated & 0x60);
      case 1 -> rotated ^= (mixed + rotated) * 451;
      case 2 -> rotated ^= (u | mixed) ^ u & 0x3d5;
      default -> mixed ^= u + n - (acc + rotated) * 299;
    }
    // Two rounds. Each grows rotated and folds it, rotated by its own low bits, into mixed.
    while (rounds-- > 0) {
      rotated += (Integer.highestOneBit(rotated) ^ u) + (Integer.bitCount(n) ^ rotated);
      mixed ^= Integer.rotateLeft(rotated, rotated & 0x1f);
    }
    int v = mixed ^ u - rotated + (rotated - n);
    int w = v - ((acc + u) * 997 - ((n | v) ^ v & 0x2ee));
    // Parses as rotateLeft(u, 16) ^ w ^ rotated.
    return Integer.rotateLeft(u, 16) ^ w ^ rotated;
  }

  /** Groups values, read from the end, into fifteen hash buckets in insertion order. */
  public Map<Integer, List<Integer>> groupLinked(int[] vals) {
    // Buckets up to 32 values, read from the end, into at most 15 lists in first-use order,
    // storing v ^ lo for each.
    int state = acc;
    int reverseBytes = Integer.reverseBytes(state);
    int hi = 587181281;
    int lo = reverseBytes ^ 0x22fface1;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = vals[n - 1 - i];
      int t = state + (((hi | lo) ^ hi & 0x3b1) + (hi >> (hi & 0x1f)));
      int rounds = 3;
      while (rounds-- > 0) {
        // hi ^ hi is zero, so each of the three rounds sets hi ^= (t + lo) * 577.
        hi ^= (hi ^ hi) + (t + lo) * 577;
        t -= hi + t + ((hi | lo) ^ hi & 0xd9);
      }
      int u = t - hi;
      int w = ((u | u) ^ u & 0x36b) + (Integer.reverseBytes(u) ^ u);
      // (lo ^ w) != lo holds exactly when w is nonzero.
      if ((lo ^ w) != lo) {
        u -= (acc | lo) ^ lo & 0x232;
        hi = w + ((Integer.highestOneBit(v) ^ lo) - (lo ^ v));
      } else {
        hi = w + (((lo | acc) ^ lo & 0xfc) - acc * u);
      }
      state = u + ((acc ^ lo) + u * lo);
      // The mask clears the sign, so % 15 yields 0..14.
      int bucket = ((Integer.rotateLeft(hi, 4) ^ state ^ lo) & 0x7fffffff) % 15;
      List<Integer> list = m.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        m.put(bucket, list);
      }
      // The stored entry is v ^ lo, not the input value.
      list.add(v ^ lo);
    }
    return m;
  }

  /** Produces one printable character per input character. */
  public String scrambleForward(String s) {
    // Emits one printable character per input character, read first to last, capped at 64.
    int state = acc;
    int hi = Integer.reverse(state) ^ 0x22ffac68;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder res = new StringBuilder();
    for (int i = 0; i < len; i++) {
      s.charAt(i);
      // t depends only on the previous state, and state starts from acc.
      int t = (state + state) * 563;
      int u = hi ^ t - t ^ (Integer.highestOneBit(t) ^ t);
      hi = u + (u - t);
      state = t - Integer.rotateRight(t, t & 0x1f);
      // (x & 0x3f) + 32 keeps each character in 32..95.
      res.append((char) (((Integer.rotateLeft(587181160, 9) - hi ^ state) & 0x3f) + 32));
    }
    return res.toString();
  }

  /** Generates up to 64 mixed values. */
  public List<Long> generateLongs(int n) {
    // Builds a list of packed longs from n and acc. n sets both the seed and, after clamping, the
    // count.
    int mixed = acc ^ n;
    int bitCount = Integer.bitCount(mixed);
    int hi = 587181438;
    int lo = bitCount ^ 0x22ffad7e;
    List<Long> res = new ArrayList<>();
    // reps is n clamped to 0..64: n = 100 gives 64 values and n = -3 gives an empty list.
    int reps = Math.min(64, Math.max(0, n));
    for (int i = 0; i < reps; i++) {
      // lo does not change inside this loop, so mixed grows by three times (acc + lo) * 191.
      for (int j = 0; j < 3; j++) {
        mixed += (acc + lo) * 191;
      }
      Integer.reverseBytes(hi);
      int doubled = mixed + mixed;
      // mixed becomes mixed * (2 * mixed), wrapping on overflow.
      mixed *= doubled;
      hi = doubled ^ lo >> (mixed & 0x1f);
      // Packs (rotateLeft(hi, 8) + lo) ^ mixed into the high word and hi, zero-extended, into the
      // low word.
      res.add((long) (Integer.rotateLeft(hi, 8) + lo ^ mixed) << 32 ^ hi & 0xffffffffL);
    }
    return res;
  }

  /** Split string, read from the end, into words by hash boundary. */
  public String[] splitWords(String s) {
    // Cuts up to 64 characters, read from the end, into chunks. A chunk closes after a character
    // when the mix's two low bits are zero.
    int state = acc;
    int reverseBytes = Integer.reverseBytes(state);
    int hi = 587181284;
    int lo = reverseBytes ^ 0x22fface4;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      lo -= Integer.highestOneBit(hi) ^ hi;
      Integer.rotateLeft(state, acc & 0x1f);
      Integer.rotateLeft(hi, hi & 0x1f);
      for (int j = 0; j < 3; j++) {
        // Three passes, each lowering state by ((lo + lo) * 237) ^ (state * lo).
        state -= (lo + lo) * 237 ^ state * lo;
      }
      hi -= lo + lo - (lo + hi) * 813;
      // Compares state shifted right without sign against the char code as ints. The first branch
      // also pulls acc into hi.
      if (state >>> (hi & 0x1f) >= ch) {
        hi -= acc ^ hi;
      } else {
        Integer.bitCount(ch);
        Integer.rotateRight(hi, acc & 0x1f);
      }
      state = lo * lo;
      cur.append(ch);
      // Cuts after this character when bits 0 and 1 of (rotateLeft(hi, 12) - lo) ^ state are both
      // zero, so no chunk is empty.
      if (((Integer.rotateLeft(hi, 12) - lo ^ state) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // The leftover characters become the last chunk. Joining all chunks gives the capped input
    // reversed.
    if (cur.length() > 0)
      parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /** Groups values, read from the end, into eight hash buckets in insertion order. */
  public Map<Integer, List<Integer>> groupByMod8(int[] vals) {
    // Buckets up to 32 values, read from the end, into at most eight lists in first-use order,
    // storing v ^ lo.
    int state = acc;
    int reverse = Integer.reverse(state);
    int hi = 587181764;
    int lo = reverse ^ 0x22ffaec4;
    int len = vals == null ? 0 : Math.min(vals.length, 32);
    // Use a linked hash map to maintain insertion order.
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int v = vals[len - 1 - i];
      int t = hi - acc;
      hi = t - ((lo << (acc & 0x1f)) - lo * t);
      state += state >>> (lo & 0x1f);
      int doubled = state + state;
      int u = lo + (hi * state - doubled);
      lo = u - (hi >>> (u & 0x1f) ^ Integer.rotateLeft(u, v & 0x1f));
      // hi | hi is hi, so the selector is the low two bits of hi ^ (hi & 0x1b9). Value 3 goes to
      // default.
      switch (((hi | hi) ^ hi & 0x1b9) & 3) {
        case 0 -> hi = (lo + hi) * 829 - (hi & 0x3d1 ^ (hi | lo));
        case 1 -> state = doubled + (hi + lo) * 85;
        case 2 -> hi = hi * lo ^ (lo ^ v);
        default -> lo ^= Integer.rotateRight(state, lo & 0x1f) ^ (Integer.reverse(hi) ^ lo);
      }
      // After the sign is masked off, % 8 equals the low three bits, giving 0..7.
      int key = ((Integer.rotateLeft(hi, 17) - lo ^ state) & 0x7fffffff) % 8;
      List<Integer> list = m.get(key);
      if (list == null) {
        list = new ArrayList<>();
        m.put(key, list);
      }
      // The stored entry is v ^ lo, not the input value.
      list.add(v ^ lo);
    }
    return m;
  }

  /** Split string, read from the end, into segments by hash boundary. */
  public String[] splitSegments(String s) {
    // Same backward chunking as splitChunks. The cut test uses bits 1 and 2 of (rotateLeft(hi, 24)
    // + lo) ^ state.
    int state = acc;
    int reverse = Integer.reverse(state);
    int hi = 587181995;
    int lo = reverse ^ 0x22ffafab;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Walks the first 64 characters backward, so the chunks hold the text in reverse order.
      char ch = s.charAt(len - 1 - i);
      int t = lo + ((lo + ch) * 997 + (lo ^ hi));
      hi -= state;
      lo = t - (state + t) * 321;
      int doubled = lo + lo;
      int u = state - doubled * 19;
      // Two low bits of (u + hi) * 29, after wrapping, pick one of four updates to hi, u or lo.
      switch ((u + hi) * 29 & 3) {
        case 0 -> hi += lo * ch;
        case 1 -> u = u ^ lo ^ ((u | ch) ^ u & 0x27e);
        case 2 -> lo ^= (Integer.reverse(ch) ^ hi) + ((hi | hi) ^ hi & 0x3c5);
        case 3 -> u -= acc + hi - hi * lo;
        default -> u = lo - lo ^ doubled;
      }
      state = u - ((lo >> (acc & 0x1f)) - (hi >>> (hi & 0x1f)));
      cur.append(ch);
      // The character is already appended, so each cut closes a nonempty chunk.
      if (((Integer.rotateLeft(hi, 24) + lo ^ state) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0)
      parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /** Hashes the values, then selection-sorts them. */
  public int[] sortSelection(int[] vals, boolean descending) {
    // Hashes each of up to 32 values in order, carrying state, hi and lo forward, then
    // selection-sorts the hashes.
    int state = acc;
    int bitCount = Integer.bitCount(state);
    int hi = 587181776;
    int lo = bitCount ^ 0x22ffaed0;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = vals[i];
      int shift = lo & 0x1f;
      int t = state ^ Integer.rotateLeft(hi, shift) - (hi + lo) * 385;
      int u = lo - Integer.rotateLeft(t, shift);
      hi = t + t;
      lo = u + (Integer.rotateLeft(u, u & 0x1f) - (t + hi) * 771);
      state = Integer.reverseBytes(hi) ^ lo;
      // Two rounds, round = 1 and then 0. In the else branch the right term is state * round, so
      // it is zero in the last round.
      for (int round = 1; round >= 0; round--) {
        int left;
        int right;
        if ((Integer.highestOneBit(round) ^ state) >= 18) {
          left = hi - acc;
          right = (lo + lo) * 79;
        } else {
          left = Integer.rotateLeft(lo, acc & 0x1f);
          right = state * round;
        }
        hi ^= left - right;
      }
      // Parses as (rotateLeft(hi, 4) + lo) ^ state.
      out[i] = Integer.rotateLeft(hi, 4) + lo ^ state;
    }
    // Selection sort.
    for (int i = 0; i < n; i++) {
      // Finds the index of the smallest remaining value (the largest when descending), keeping the
      // first on ties, and swaps it into slot i; when m == i the swap changes nothing. {3, 1, 2}
      // ascending becomes {1, 3, 2} and then {1, 2, 3}.
      int m = i;
      for (int j = i + 1; j < n; j++)
        if (descending ? out[j] > out[m] : out[j] < out[m])
          m = j;
      int t = out[i];
      out[i] = out[m];
      out[m] = t;
    }
    return out;
  }

  /**
   * Scales each of up to 32 values by a ratio taken from the running mix, as scaleDoubles does,
   * with a different mixing path.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int state = acc;
    int reverse = Integer.reverse(state);
    int hi = 587181798;
    int lo = reverse ^ 0x22ffaee6;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] res = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      // Parses as lo ^ ((state + bits) * 567 + (lo + state) * 241).
      int t = lo ^ (state + bits) * 567 + (lo + state) * 241;
      hi += state * t ^ Integer.rotateRight(state, t & 0x1f);
      lo = t ^ state * state;
      Integer.rotateRight(hi, bits & 0x1f);
      // Four passes, each lowering state by 2 * hi plus (lowestOneBit(acc) ^ state).
      for (int j = 0; j < 4; j++)
        state -= hi + hi + (Integer.lowestOneBit(acc) ^ state);
      state ^= state * state;
      int rounds = 3;
      while (rounds-- > 0) {
        // The first branch runs unless (lo + acc) * 159 wraps to exactly 20.
        if ((lo + acc) * 159 != 20)
          state -= acc ^ lo;
        else
          lo = (Integer.bitCount(state) ^ hi) - (state - state);
      }
      // The multiplier is 1..128 and the divisor |lo| + 1 is computed in double. Signs carry over
      // and zero stays zero.
      res[i] = values[i] * (((Integer.rotateLeft(hi, 5) + lo ^ state) & 0x7f) + 1.0) / (Math.abs((double) lo) + 1.0);
    }
    return res;
  }

  /**
   * Return the last index whose hash equals the target.
   *
   * @param vals Input array.
   * @param target Expected hash value.
   * @return Index within bounds, or -1.
   */
  public int lastMatchIndex(int[] vals, int target) {
    // target both seeds mixed and is compared against each element's final hash.
    int mixed = acc ^ target;
    int bitCount = Integer.bitCount(mixed);
    int hi = 587181374;
    int lo = bitCount ^ 0x22ffad3e;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      // A fresh parts array is built for every element and folded into lo in index order. Each
      // pass sets lo to 2 * lo - parts[j].
      int[] parts = new int[4];
      int v = vals[i];
      int t = mixed - (((mixed | lo) ^ mixed & 0x2ac) - Integer.rotateRight(mixed, acc & 0x1f));
      int u = t ^ (Integer.rotateLeft(t, v & 0x1f) ^ hi << (hi & 0x1f));
      int w = hi - (hi + u);
      parts[0] = w ^ lo;
      parts[1] = (lo | v) ^ lo & 0x3b3;
      parts[2] = Integer.rotateRight(u, w & 0x1f);
      parts[3] = u ^ w;
      for (int j = 0; j < 4; j++) {
        lo += lo - parts[j];
      }
      hi = Integer.rotateLeft(w, acc & 0x1f) - u * lo;
      mixed = u + (lo + lo ^ (u + v) * 5);
      if ((Integer.bitCount(lo) ^ lo) >= 13) {
        mixed += lo;
        lo += (hi + hi) * 667;
      } else {
        lo -= lo - v ^ lo << (hi & 0x1f);
      }
      // Later matches overwrite idx, so the last matching position wins. With no match, or a null
      // or empty array, the result stays -1.
      if ((Integer.rotateLeft(hi, 2) + lo ^ mixed) == target)
        idx = i;
    }
    return idx;
  }

  /** Return the last index whose hash equals the target, or -1. */
  public int matchIndex(int[] vals, int target) {
    // Like lastMatchIndex, target seeds mixed and is the value each element's final hash must
    // equal.
    int mixed = acc ^ target;
    int reverse = Integer.reverse(mixed);
    int hi = 587181022;
    int lo = reverse ^ 0x22ffabde;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      // v's low five bits give the distance for every shift and rotation keyed on shift.
      int shift = v & 0x1f;
      int shifted = lo << shift;
      int t = mixed ^ (hi >> shift ^ (shifted + v) * 85);
      int u;
      // Signed comparison: it holds when hi is zero or negative, or when shift is 0. A positive hi
      // with a nonzero shift takes the else.
      if (hi >>> shift >= hi) {
        int w = t - (hi * v + (t >>> (t & 0x1f)));
        u = w - (Integer.rotateLeft(hi, w & 0x1f) - (shifted >> (hi & 0x1f)));
      } else {
        u = (shifted | shifted) ^ shifted & 0x7e;
      }
      // + binds before &, so the selector is (u + acc) & 3.
      switch (u + acc & 3) {
        case 0 -> u ^= hi * u ^ (shifted ^ u);
        case 1 -> shifted ^= Integer.rotateRight(shifted, shift) + (hi << shift);
        case 2 -> hi = Integer.rotateRight(u, shift);
        case 3 -> u += (hi ^ hi) - (v ^ u);
        default -> shifted -= (acc + hi) * 355;
      }
      mixed = u ^ u * u;
      lo = shifted + ((shifted | mixed) ^ shifted & 0xe6);
      // The last matching index is kept; with no match the result is -1.
      if ((Integer.rotateLeft(hi, 13) ^ mixed ^ lo) == target)
        idx = i;
    }
    return idx;
  }

  /** Assigns each entry a key made of the prefix, the key and a rolling hash. */
  public Map<String, String> prefixKeys(Map<String, String> dict, String prefix) {
    // Copies dict into a new map, renaming each key as prefix + key + hex of a rolling mix. Values
    // are turned into strings with String.valueOf.
    int state = acc;
    int bitCount = Integer.bitCount(state);
    int hi = 587181300;
    int lo = bitCount ^ 0x22ffacf4;
    // LinkedHashMap keeps the output in dict's iteration order. A null dict returns this empty
    // map.
    Map<String, String> out = new LinkedHashMap<>();
    if (dict == null)
      return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : dict.entrySet()) {
      // String.valueOf turns a null key into "null".
      String base = String.valueOf(e.getKey());
      // The selector depends on state, which changes at the end of each entry, so the path can
      // differ from one entry to the next.
      switch ((acc + state) * 207 & 3) {
        case 0:
          lo += lo * lo - (state + state) * 973;
          break;
        case 1:
          lo -= Integer.rotateLeft(lo, hi & 0x1f) - Integer.rotateRight(lo, acc & 0x1f);
          break;
        case 2:
          hi ^= hi >>> (hi & 0x1f);
          break;
        default:
          lo ^= hi >> (lo & 0x1f);
          break;
      }
      // lo | lo is lo, so this subtracts lo ^ (lo & 0x3bc).
      lo -= (lo | lo) ^ lo & 0x3bc;
      // Three passes. Each picks its term by testing state shifted by hi's low bits against 29.
      for (int i = 0; i < 3; i++)
        lo ^= state >> (hi & 0x1f) < 29 ? lo * hi + (state + state) : state - hi - (lo + state) * 273;
      // hi - hi is zero and state ^ state ^ state is state, so m equals state.
      int m = state ^ (state ^ state ^ hi - hi);
      state = m - (m ^ hi);
      // The hex suffix is lower case with no leading zeros: prefix "p", key "k" and mix 255 give
      // "pkff". If two entries produce the same key, the later value replaces the earlier one but
      // keeps the first position.
      out.put(pfx + base + Integer.toHexString(Integer.rotateLeft(hi, 27) + lo ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Return the last index whose hash equals the target, or -1. */
  public int findMatch(int[] vals, int target) {
    // Returns the last index whose chained hash equals target, or -1. Each element's hash depends
    // on those before it.
    int mixed = acc ^ target;
    int reverseBytes = Integer.reverseBytes(mixed);
    int hi = 587181518;
    int lo = reverseBytes ^ 0x22ffadce;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int t = lo ^ (lo + mixed) * 139;
      // Three passes. Each updates t with a rotation of hi and lowers hi by (t + j) * 259.
      for (int j = 0; j < 3; j++) {
        t += Integer.rotateRight(hi, t & 0x1f) - ((acc | mixed) ^ mixed & 0x6b);
        hi -= (t + j) * 259;
      }
      lo = Integer.rotateRight(mixed, t & 0x1f);
      mixed -= Integer.rotateLeft(lo, hi & 0x1f) + (hi << (lo & 0x1f));
      // hi - hi is zero, so hi becomes mixed >> (mixed & 0x1f), an arithmetic shift that keeps
      // mixed's sign.
      hi = hi - hi + (mixed >> (mixed & 0x1f));
      // Parses as (rotateLeft(hi, 16) + lo) ^ mixed == target.
      if ((Integer.rotateLeft(hi, 16) + lo ^ mixed) == target)
        idx = i;
    }
    return idx;
  }

  /** Combines the GCD of the offset inputs with a mixed value. */
  public long gcdHashAlt(int a, int b) {
    // Same GCD scheme as gcdHash: low bytes of t and u offset |a| and |b|, and the GCD is XORed
    // with a final mix.
    int mixed = a ^ b ^ acc;
    Integer.reverse(mixed);
    int t = mixed ^ (0x22ffae57 ^ mixed);
    // Arithmetic shift of t, with its distance taken from a's low five bits.
    int shifted = t >> (a & 0x1f);
    int u = 587181655 + (Integer.bitCount(587181655) ^ 0x22ffae57) + (t ^ t);
    int rounds = 4;
    // Four rounds. Each signed test either rewrites t from shifted or resets u.
    do {
      if ((Integer.reverse(acc) ^ u) < shifted) {
        t = shifted - t;
      } else {
        // shifted - shifted is zero, so this branch sets u to 0.
        u = shifted - shifted;
      }
    } while (--rounds > 0);
    int w = (shifted ^ acc) + t * t;
    // Both operands are at least 1 and taken in long, so the loop never divides by zero and
    // |Integer.MIN_VALUE| fits.
    long x = Math.abs((long) a) + (t & 0xff) + 1L;
    long y = Math.abs((long) b) + (u & 0xff) + 1L;
    while (y != 0L) {
      long rem = x % y;
      x = y;
      y = rem;
    }
    // The int mix is sign-extended before it is XORed with the long GCD.
    return x ^ (t ^ Integer.rotateLeft(u, 6) ^ w);
  }

  /**
   * Scales each of up to 32 values by a ratio from a running hi and state. The divisor here is
   * |hi| + 1.
   */
  public double[] scaleDoublesFolded(double[] values) {
    int state = acc;
    int hi = 0x22ffac5b ^ Integer.bitCount(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] res = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      Integer.highestOneBit(bits);
      // hi is XORed with itself rotated by the low five bits of the value's bit pattern.
      hi ^= Integer.rotateRight(hi, bits & 0x1f);
      int t = hi - ((bits ^ state) + (hi >>> (hi & 0x1f)));
      // Three passes. t is reset to hi + state each time, and hi absorbs (state ^ t) + (t - j).
      for (int j = 0; j < 3; j++) {
        t = hi + state;
        hi ^= (state ^ t) + (t - j);
      }
      // The multiplier is 1..128 and the divisor |hi| + 1 is computed in double, so it is at least
      // 1.
      res[i] = values[i] * (((Integer.rotateLeft(t, 17) + hi ^ state) & 0x7f) + 1.0) / (Math.abs((double) hi) + 1.0);
    }
    return res;
  }

  /** Split string, read from the end, into a list of chunks by hash boundary. */
  public List<String> splitToList(String s) {
    // Same backward chunking as the other splitters, but it returns the list itself instead of an
    // array.
    int state = acc;
    int bitCount = Integer.bitCount(state);
    int hi = 587181904;
    int lo = bitCount ^ 0x22ffaf50;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int t = lo ^ ((lo | acc) ^ lo & 0x2f8);
      // (state ^ hi) == state holds exactly when hi is zero.
      if ((state ^ hi) == state) {
        state ^= ((t | hi) ^ t & 0x13e) - (t >> (state & 0x1f));
        hi ^= Integer.rotateLeft(state, t & 0x1f) + (acc + state);
      } else {
        // t - (t - acc) is acc, so this sets t to acc.
        t -= t - acc;
      }
      int u = state - ((state | hi) ^ state & 0x1b3);
      int w = u << (t & 0x1f);
      state = u * ch ^ Integer.rotateLeft(hi, w & 0x1f);
      lo = hi - acc - (w ^ hi);
      cur.append(ch);
      // Cuts when bits 0 and 1 of rotateLeft(hi, 22) ^ state ^ lo are zero. The chunks hold the
      // input reversed.
      if (((Integer.rotateLeft(hi, 22) ^ state ^ lo) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0)
      parts.add(cur.toString());
    return parts;
  }

  /**
   * Returns one byte per input byte, capped at 32, with n only seeding mixed.
   */
  public byte[] transformBytesAlt(byte[] vals, int n) {
    int mixed = n ^ acc;
    int reverse = Integer.reverse(mixed);
    int hi = 587181991;
    int lo = reverse ^ 0x22ffafa7;
    int len = vals == null ? 0 : Math.min(vals.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte v = vals[i];
      // The byte is signed, so its low five bits give the shift; v = -1 gives 31.
      int shift = v & 0x1f;
      hi = hi ^ ((hi | mixed) ^ hi & 0x1ef) + Integer.rotateRight(mixed, shift) ^ (lo ^ lo ^ lo >>> shift);
      int t;
      // The first branch runs unless (hi | acc) ^ (hi & 0x249) equals exactly 18.
      if (((hi | acc) ^ hi & 0x249) != 18) {
        lo += lo - acc ^ ((mixed | acc) ^ mixed & 0x2d4);
        t = mixed ^ hi * lo - (hi + acc) * 847;
      } else {
        t = mixed + (hi - v);
      }
      // Rebuilt per byte from the current hi, t and lo. The last entry, hi - hi, is zero.
      int[] parts = {(acc + hi) * 853, v * t, t ^ lo, hi - hi};
      for (int j = 0; j < 4; j++) {
        t ^= ((parts[j] | hi) ^ hi & 0x1eb) + Integer.rotateRight(hi, t & 0x1f);
      }
      // t - (t - lo) equals lo, so mixed takes lo's value.
      mixed = t - (t - lo);
      lo = (mixed | hi) ^ mixed & 0xe6;
      // The cast keeps the low eight bits of rotateLeft(hi, 4) ^ mixed ^ lo.
      out[i] = (byte) (Integer.rotateLeft(hi, 4) ^ mixed ^ lo);
    }
    return out;
  }

  /**
   * Returns one byte per input byte, capped at 32, with n only seeding mixed.
   */
  public byte[] transformBytesShift(byte[] vals, int n) {
    int mixed = n ^ acc;
    int bitCount = Integer.bitCount(mixed);
    int hi = 587181034;
    int lo = bitCount ^ 0x22ffabea;
    int len = vals == null ? 0 : Math.min(vals.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte v = vals[i];
      int shift = hi & 0x1f;
      // Subtraction binds before >> and ^, so (mixed - mixed) ^ (mixed >> shift) leaves mixed >>
      // shift, and t = mixed - (mixed >> shift).
      int t = mixed - (mixed - mixed ^ mixed >> shift);
      lo = ((lo | lo) ^ lo & 0x64) + (lo & 0x125 ^ (lo | acc));
      // Only when bitCount(acc) ^ lo equals t exactly do t and hi change; otherwise lo is rebuilt
      // from two rotations of t.
      if ((Integer.bitCount(acc) ^ lo) == t) {
        t -= ((hi | hi) ^ hi & 0x1d) + ((lo | hi) ^ lo & 0x208);
        hi -= Integer.highestOneBit(acc) ^ lo;
      } else {
        lo = Integer.rotateLeft(t, lo & 0x1f) ^ Integer.rotateLeft(t, shift) ^ lo;
      }
      mixed = t - (lo >> (acc & 0x1f));
      // Parses as (rotateLeft(hi, 11) - lo) ^ mixed, then the cast keeps the low eight bits.
      out[i] = (byte) (Integer.rotateLeft(hi, 11) - lo ^ mixed);
    }
    return out;
  }

  /** Groups values into thirteen hash buckets in insertion order. */
  public Map<Integer, List<Integer>> groupByMod13(int[] vals) {
    // Buckets up to 32 values, read first to last, into at most 13 lists in first-use order,
    // storing v ^ lo.
    int state = acc;
    int reverseBytes = Integer.reverseBytes(state);
    int hi = 587181836;
    int lo = reverseBytes ^ 0x22ffaf0c;
    int len = vals == null ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int v = vals[i];
      int t = lo + ((lo ^ hi) + (hi + v) * 691);
      hi ^= hi - v - Integer.rotateLeft(state, state & 0x1f);
      // A switch expression on two bits of (hi + t) * 955 yields u; value 3 takes default.
      int u = switch ((hi + t) * 955 & 3) {
        case 0 -> state - (hi ^ state ^ ((t | hi) ^ t & 0x3ab));
        case 1 -> ((state | t) ^ t & 0x2ac) + (t ^ hi);
        case 2 -> state - (hi + hi) * 791;
        default -> state + state * state;
      };
      state = u - u * hi;
      lo = t + (t * v + (state - hi));
      // After the sign is masked off, % 13 gives 0..12.
      int key = ((Integer.rotateLeft(hi, 25) ^ state ^ lo) & 0x7fffffff) % 13;
      List<Integer> list = m.get(key);
      if (list == null) {
        list = new ArrayList<>();
        m.put(key, list);
      }
      // The stored entry is v ^ lo, not the input value.
      list.add(v ^ lo);
    }
    return m;
  }

  /**
   * Mixes n with acc once; the low two bits of u * n pick one of four adjustments before the final
   * fold.
   */
  public int mixBranch(int n) {
    int mixed = acc ^ n;
    int reverseBytes = Integer.reverseBytes(mixed);
    int hi = 587181650;
    int lo = reverseBytes ^ 0x22ffae52;
    int t = lo ^ (Integer.rotateLeft(lo, mixed & 0x1f) ^ 587181650 * n);
    int u = mixed + (t >>> (n & 0x1f) ^ ((mixed | n) ^ mixed & 0x15a));
    // When n is even, product is even too, so only cases 0 and 2 can run.
    int product = u * n;
    switch (product & 3) {
      case 0 -> u -= product - (Integer.highestOneBit(587181650) ^ 0x22ffae52);
      case 1 -> hi = 587181650 - (((t | n) ^ t & 0x36d) + (u + 587181650) * 595);
      case 2 -> hi = 587181650 + (587181650 + n ^ 0xeded7e94);
      case 3 -> t -= acc * 587181650 + (Integer.lowestOneBit(u) ^ u);
      default -> t ^= 587181650 >> (t & 0x1f);
    }
    // Parses as rotateLeft(((n + t) * 197) ^ hi, 4) ^ u ^ t.
    return Integer.rotateLeft((n + t) * 197 ^ hi, 4) ^ u ^ t;
  }

  /**
   * Scales each of up to 32 values by a ratio from the running mix, as the other scaling methods
   * do.
   */
  public double[] scaleDoublesShifted(double[] values) {
    int state = acc;
    int reverse = Integer.reverse(state);
    int hi = 587181595;
    int lo = reverse ^ 0x22ffae1b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] res = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      // state is set from hi alone, dropping its previous value.
      for (int j = 0; j < 4; j++) {
        state = hi << (hi & 0x1f);
      }
      int t = hi + ((hi | bits) ^ hi & 0x209);
      int u = t ^ t - acc - (Integer.reverse(acc) ^ t);
      hi = u + ((acc ^ u) - (u - bits));
      // The multiplier is 1..128 and the divisor |lo| + 1 is computed in double, so signs carry
      // over and zero stays zero.
      res[i] = values[i] * (((Integer.rotateLeft(hi, 15) + lo ^ state) & 0x7f) + 1.0) / (Math.abs((double) lo) + 1.0);
    }
    return res;
  }

  /** Counts trimmed keys, each suffixed with a hash digit. */
  public Map<String, Integer> countOccurrences(String[] keys) {
    // Counts keys after trimming each one and adding a hex suffix from a rolling mix, so equal
    // keys can land under different suffixes.
    int state = acc;
    int reverse = Integer.reverse(state);
    int hi = 587181221;
    int lo = reverse ^ 0x22ffaca5;
    // At most 32 keys are read. A null array gives an empty map.
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String k = keys[i];
      // A null key hashes as 0, and below it becomes the empty base.
      int l = k == null ? 0 : k.hashCode();
      // state - state is zero, so state gains (state | hi) ^ (state & 0xb1).
      state += state - state + ((state | hi) ^ state & 0xb1);
      int count = 1;
      // The key's hashCode helps pick among the four updates to lo, hi or state.
      switch ((state ^ l) & 3) {
        case 0:
          lo ^= (lo + state) * 223;
          break;
        case 1:
          hi += (acc | hi) ^ hi & 0x245;
          break;
        case 2:
          lo = (Integer.lowestOneBit(hi) ^ hi) - Integer.rotateRight(hi, acc & 0x1f);
          break;
        case 3:
          hi += lo + state;
          break;
        default:
          state ^= hi ^ hi;
          break;
      }
      int t = lo + (Integer.rotateLeft(state, hi & 0x1f) + lo * hi);
      lo = t ^ (hi ^ t) - ((state | acc) ^ state & 0x389);
      hi += lo - acc + l * lo;
      String base = keys[i];
      // The suffix is hex of a 0..31 value, one or two digits: " a " with mask value 26 becomes
      // "a1a".
      String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(hi, 2) + lo ^ state) & 0x1f);
      // The first time a key appears it gets 1; each repeat stores the previous count plus one.
      // The map keeps first-appearance order.
      Integer prev = map.get(key);
      if (prev != null)
        count = 1 + prev;
      map.put(key, count);
    }
    return map;
  }

  /** Counts the characters of s into fourteen hash buckets. */
  public int[] bucketCounts14(String s) {
    // Like bucketCounts but with fourteen buckets; each character adds 1..4 to the bucket its mix
    // selects.
    int state = acc;
    int reverseBytes = Integer.reverseBytes(state);
    int hi = 587181834;
    int lo = reverseBytes ^ 0x22ffaf0a;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] counts = new int[14];
    for (int i = 0; i < len; i++) {
      // The first 64 characters, read from the end.
      char ch = s.charAt(len - 1 - i);
      lo = (Integer.lowestOneBit(state) ^ hi) - (Integer.lowestOneBit(lo) ^ hi) ^ lo;
      int t = Integer.lowestOneBit(hi) ^ hi;
      state = t ^ lo * acc ^ acc * hi - (lo + ch) * 801;
      int u = hi + hi * state;
      hi = u - (((lo | ch) ^ lo & 0x31f) + (u - ch));
      // Three passes, each adding (highestOneBit(hi) ^ hi) and lo shifted by acc's low bits.
      for (int j = 0; j < 3; j++) {
        lo += (Integer.highestOneBit(hi) ^ hi) + (lo << (acc & 0x1f));
      }
      // After the sign is masked off, % 14 gives 0..13, and (lo & 3) + 1 adds 1..4.
      counts[((Integer.rotateLeft(hi, 12) ^ state ^ lo) & 0x7fffffff) % 14] += (lo & 3) + 1;
    }
    return counts;
  }

  /** Counts the characters of s into nine hash buckets. */
  public int[] bucketCountsAlt(String s) {
    // Nine-bucket character counts with a different mix than bucketCounts. Null or empty input
    // gives all zeros.
    int state = acc;
    int reverse = Integer.reverse(state);
    int hi = 587181672;
    int lo = reverse ^ 0x22ffae68;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] counts = new int[9];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      // Two bits of (acc + hi) * 423 pick one of four ways to fold ch into lo or state.
      switch ((acc + hi) * 423 & 3) {
        case 0 -> lo = (Integer.lowestOneBit(ch) ^ hi) + state * hi;
        case 1 -> state = ((ch | hi) ^ hi & 0x388) - state * lo;
        case 2 -> lo -= ch;
        case 3 -> state -= (ch + lo) * 351;
        default -> state -= state * state;
      }
      state = (state ^ state * hi) * hi;
      hi -= Integer.bitCount(state) ^ hi;
      lo += lo * lo - (Integer.reverseBytes(state) ^ lo);
      // After the sign is masked off, % 9 gives 0..8, and each character adds 1..4.
      counts[((Integer.rotateLeft(hi, 21) ^ state ^ lo) & 0x7fffffff) % 9] += (lo & 3) + 1;
    }
    return counts;
  }

  /** Hashes the values, then insertion-sorts them. */
  public int[] sortInsertionAlt(int[] vals, boolean descending) {
    // Hashes each of up to 32 values in order, carrying state, hi and lo, then insertion-sorts the
    // hashes.
    int state = acc;
    int bitCount = Integer.bitCount(state);
    int hi = 587181542;
    int lo = bitCount ^ 0x22ffade6;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = vals[i];
      // The first branch runs unless (lo + acc) * 9 wraps to exactly value.
      if ((lo + acc) * 9 != value) {
        state -= (Integer.lowestOneBit(acc) ^ lo) - lo * value;
        hi = (Integer.bitCount(state) ^ lo) - (state - hi);
      } else {
        state ^= ((hi | value) ^ hi & 6) - (Integer.bitCount(lo) ^ lo);
      }
      int t = lo + (state ^ state);
      int u = state - acc - ((hi | state) ^ state & 0x39a);
      lo = t + (acc * state + Integer.rotateLeft(u, value & 0x1f));
      hi = u + ((u | state) ^ u & 0x342);
      switch (acc * hi & 3) {
        case 0 -> state ^= (value + state) * 169 - (hi ^ state);
        case 1 -> hi = hi + lo ^ hi;
        case 2 -> hi ^= value + lo;
        default -> hi += Integer.rotateRight(hi, lo & 0x1f);
      }
      // Parses as rotateLeft(hi, 5) ^ state ^ lo.
      out[i] = Integer.rotateLeft(hi, 5) ^ state ^ lo;
    }
    // Insertion sort.
    for (int i = 1; i < n; i++) {
      // Same stable insertion sort as sortInsertion; descending flips the comparison.
      int current = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Mixes a and b with acc through a four-round loop and a final fold.
   */
  public int mixInt2(int a, int b) {
    int mixed = a ^ b ^ acc;
    int bitCount = Integer.bitCount(mixed);
    int hi = 587181187;
    int lo = bitCount ^ 0x22ffac83;
    int rounds = 4;
    // Four rounds. hi ^= mixed ^ hi sets hi to mixed, and the next round subtracts
    // reverseBytes(hi) ^ mixed from mixed.
    do {
      mixed -= Integer.reverseBytes(hi) ^ mixed;
      hi ^= mixed ^ hi;
    } while (--rounds > 0);
    int t = lo ^ ((hi | lo) ^ hi & 0x1a6 ^ lo * mixed);
    int u = mixed + hi;
    int v = t - (u - t * mixed);
    // Parses as (mixed + ((u * 615) ^ rotateLeft(mixed, v & 0x1f))) ^ (rotateLeft(hi, 6) + v).
    return mixed + (u * 615 ^ Integer.rotateLeft(mixed, v & 0x1f)) ^ Integer.rotateLeft(hi, 6) + v;
  }

  /** Mixes the characters of s, first to last, with n. */
  public int mixTextForward(String s, int n) {
    // Folds up to 64 characters of s, first to last, into hi, lo and mixed, with n seeding the
    // start.
    int mixed = n ^ acc;
    int reverseBytes = Integer.reverseBytes(mixed);
    int hi = 587181686;
    int lo = reverseBytes ^ 0x22ffae76;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      // (reverse(hi) ^ lo) == lo holds exactly when hi is zero.
      if ((Integer.reverse(hi) ^ lo) == lo) {
        hi -= Integer.reverseBytes(ch) ^ mixed;
      } else {
        hi += Integer.rotateRight(mixed, lo & 0x1f);
      }
      int t = mixed ^ (lo + ch) * 373 - (hi >>> (hi & 0x1f));
      int shift = t & 0x1f;
      // Parses as ((lo - (t ^ hi)) >> shift) ^ (t >>> (ch & 0x1f)).
      lo = lo - (t ^ hi) >> shift ^ t >>> (ch & 0x1f);
      mixed = t - (Integer.rotateRight(t, shift) ^ acc + lo);
    }
    // Parses as (rotateLeft(hi, 31) - lo) ^ mixed.
    return Integer.rotateLeft(hi, 31) - lo ^ mixed;
  }

  /** Generates up to 64 mixed values. */
  public List<Long> generateLongsAlt(int n) {
    // Builds up to 64 packed longs; n seeds mixed and, clamped to 0..64, sets the count.
    int mixed = acc ^ n;
    Integer.reverseBytes(mixed);
    List<Long> res = new ArrayList<>();
    // n = 100 gives 64 values, and any n at or below 0 gives an empty list.
    int reps = Math.min(64, Math.max(0, n));
    int hi = 587181512;
    for (int i = 0; i < reps; i++) {
      int t = Integer.reverse(hi) ^ hi ^ (mixed + hi) * 745;
      hi ^= Integer.rotateLeft(mixed, t & 0x1f);
      mixed -= Integer.rotateRight(hi, acc & 0x1f) + mixed * hi;
      int rounds = 4;
      // Four rounds alternate setting hi from t and lowering t by a rotation of hi.
      while (rounds-- > 0) {
        hi = Integer.rotateLeft(t, acc & 0x1f);
        t -= Integer.rotateLeft(hi, mixed & 0x1f);
      }
      // High word (mixed ^ (rotateLeft(hi, 1) + t)), low word hi zero-extended.
      res.add((long) (mixed ^ Integer.rotateLeft(hi, 1) + t) << 32 ^ hi & 0xffffffffL);
    }
    return res;
  }

  /** Combines the GCD of the offset inputs with a mixed value. */
  public long gcdHashShift(int a, int b) {
    // Same GCD scheme as gcdHash, with z and hi supplying the low-byte offsets.
    int mixed = a ^ b ^ acc;
    int reverseBytes = Integer.reverseBytes(mixed);
    int hi = 587181642;
    int lo = reverseBytes ^ 0x22ffae4a;
    int shift = mixed & 0x1f;
    int t = lo - Integer.rotateRight(lo, shift);
    int u = mixed ^ Integer.rotateLeft(587181642, shift) - (acc ^ 0x22ffae4a);
    // Two passes. Each rebuilds u from itself plus a rotation of t keyed on v.
    for (int j = 0; j < 2; j++) {
      int v = u + Integer.rotateRight(u, u & 0x1f);
      u = v - (v - j ^ Integer.rotateRight(t, v & 0x1f));
    }
    int w = t ^ u;
    int z = u ^ (w ^ w);
    // The signed comparison follows a wrapping subtraction, so a very negative z can wrap past 8.
    if (z - 587181642 > 8) {
      t = 587181642 << (acc & 0x1f) ^ 0x22ffae00;
    } else {
      hi = (0x22ffae4a ^ Integer.highestOneBit(587181642)) + (t + t);
    }
    // Both operands are at least 1 and taken in long, so Euclid's loop never divides by zero.
    long x = Math.abs((long) a) + (z & 0xff) + 1L;
    long y = Math.abs((long) b) + (hi & 0xff) + 1L;
    while (y != 0L) {
      long rem = x % y;
      x = y;
      y = rem;
    }
    // Parses as x ^ (z ^ (rotateLeft(hi, 2) - t)), with the int part sign-extended.
    return x ^ (z ^ Integer.rotateLeft(hi, 2) - t);
  }

  /**
   * Produces one output int per slot, up to 32, carrying state, lo and hi from one slot to the
   * next. A null array gives an empty result.
   */
  public int[] mixArray(int[] vals) {
    int state = acc;
    int bitCount = Integer.bitCount(state);
    int hi = 587181761;
    int lo = bitCount ^ 0x22ffaec1;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = vals[i];
      // Two rounds, round = 1 and then 0. Each compares lo shifted right without sign against
      // signed state to choose the state update.
      for (int round = 1; round >= 0; round--) {
        if (lo >>> (acc & 0x1f) >= state) {
          state = (hi >>> (state & 0x1f)) + (lo + state) * 581;
        } else {
          state += (state | round) ^ state & 0x80;
        }
      }
      lo ^= (state + acc) * 117;
      state ^= (state + state) * 487 + ((acc | hi) ^ hi & 0x3cf);
      hi -= (lo + lo) * 855 ^ lo + hi;
      // Parses as (rotateLeft(hi, 25) + lo) ^ state.
      out[i] = Integer.rotateLeft(hi, 25) + lo ^ state;
    }
    return out;
  }

  /** Hash matrix values, at most 16 by 16. */
  public long hashMatrix2(int[][] m) {
    // Walks up to 16 by 16 cells, skipping null rows, and folds each cell into hi and state.
    int state = acc;
    int hi = Integer.reverse(state) ^ 0x22ffadd1;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int x = 0; x < rows; x++) {
      int[] row = m[x];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int y = 0; y < cols; y++) {
          int cell = m[x][y];
          // Three rounds, round = 2, 1, 0. The comparison involves only constants and round, so it
          // cannot depend on the cell.
          for (int round = 2; round >= 0; round--) {
            int shift = round & 0x1f;
            if (Integer.rotateRight(587181521, shift) >= 587181521) {
              hi ^= Integer.rotateLeft(587181521, acc & 0x1f) - (Integer.reverseBytes(hi) ^ 0x22ffadd1);
            } else {
              hi -= 0 - (587181521 >>> shift);
            }
          }
          int t = state + (Integer.reverse(state) ^ state);
          int u = t ^ Integer.rotateRight(hi, t & 0x1f);
          // The cell enters only as the distance of an unsigned shift, its low five bits.
          hi += Integer.rotateRight(587181521, hi & 0x1f) + (587181521 >>> (cell & 0x1f));
          state = u - ((acc | u) ^ u & 0x3c);
        }
      }
    }
    // High word: rotateLeft(constant, 6) ^ state ^ hi. The low word is masked to 32 bits so no
    // sign extension reaches the high word.
    return (long) (Integer.rotateLeft(587181521, 6) ^ state ^ hi) << 32 ^ 587181521 & 0xffffffffL;
  }
}
