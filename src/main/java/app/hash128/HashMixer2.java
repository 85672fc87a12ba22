/*
 * Deterministic, seeded mixers that turn ints, longs, doubles, bytes, strings, int matrices and
 * string maps into scrambled arrays, packed 64-bit hashes, weighted histograms, string pieces and
 * relabelled maps. Each method copies seed into local registers and walks at most 32 array
 * elements, 64 characters or the top-left 16 by 16 corner of a matrix. For each element it updates
 * those registers with wrapping int arithmetic, shifts and rotations, then derives either that
 * element's output or one final packed value. No method writes a field, so calls share only seed,
 * need no particular order and give equal results for equal input and seed.
 */
package app.hash128;

import app.hash145.ArrayHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method reads only seed and its arguments and builds fresh output, leaving argument arrays,
 * strings and maps unmodified.
 */
public final class HashMixer2 {
  /**
   * Starting key for all mixers; it is public and non-final, so results computed before and after
   * a caller reassigns it differ.
   */
  public int seed = 314126;
  /**
   * Set once by the constructor and fixed afterward.
   */
  public final long baseKey;

  public HashMixer2() {
    baseKey = 574882850L;
  }

  /**
   * Returns one scrambled int for each of the first 32 elements; null gives an empty array.
   * Registers r, b and ctrl carry from element to element, so reordering the input can change
   * every later output.
   */
  public int[] scrambleInts(int[] a) {
    int ctrl = seed;
    int rev = Integer.reverseBytes(ctrl);
    int r = 574882933;
    int b = rev ^ 0x22440475;

    int len = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int x = a[i];

      // The low five bits of x pick the unsigned shift of r; for x = 37 that is 37 & 31 = 5.
      int m1 = r >>> (x & 0x1f);
      int h = ctrl + ((b ^ x) - seed * b);
      // highestOneBit keeps only the top set bit of x: 0 for 0, 8 for 12, 0x80000000 for any
      // negative x.
      int g = Integer.highestOneBit(x) ^ m1;

      r = m1 + (g ^ h * seed);
      int u = r + b;

      // Signed comparison; u = r + b wraps on overflow, so the branch follows the wrapped value.
      if (u >= h) {
        int t = b - (u * 423 - (r - h));
        b = t + (h ^ seed ^ h - t);
      } else {
        r += (Integer.reverse(seed) ^ b) + Integer.rotateLeft(r, b & 0x1f);
      }

      ctrl = h - (Integer.reverse(h) ^ r);

      // Addition binds before xor, so this is (rotateLeft(r, 25) + b) ^ ctrl.
      out[i] = Integer.rotateLeft(r, 25) + b ^ ctrl;
    }

    return out;
  }

  /**
   * Mixes the first 32 values with its own registers, then sorts the mixed results in place. After
   * sorting, slot i no longer corresponds to input i. descending false gives ascending order.
   */
  public int[] mixAndSort(int[] values, boolean descending) {
    int ctrl = seed;
    int rev = Integer.reverseBytes(ctrl);
    int r = 574882900;
    int b = rev ^ 0x22440454;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int x = values[i];

      int[] p = new int[2];
      // This update does not read x; the element only enters at the comparison below, which
      // decides which registers change.
      int m = (r ^ (ctrl - r ^ b + r)) + (seed * ctrl ^ (b ^ ctrl));
      // m - (m + m) equals -m under wrapping arithmetic; Integer.MIN_VALUE maps to itself.
      r = m - (m + m);

      p[0] = r >> (r & 0x1f);
      p[1] = r >> (ctrl & 0x1f);

      for (int k = 0; k < 2; k++) {
        b ^= p[k] + ctrl ^ b >>> (b & 0x1f);
      }
      // When b - seed equals the element, only b changes; otherwise r and ctrl both advance.
      if (b - seed != x) {
        r -= b;
        ctrl -= r - seed + (ctrl << (r & 0x1f));
      } else {
        b = ctrl - b;
      }
      out[i] = Integer.rotateLeft(r, 3) ^ ctrl ^ b;
    }
    // selection sort of the mixed values
    for (int i = 0; i < len; i++) {
      // Selection sort: each pass finds the smallest, or largest when descending, remaining value
      // and moves it to slot i. With at most 32 values this is at most 496 comparisons.
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      // The swap also runs when best equals i, which leaves the array as it was.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Hashes up to the first 64 characters of keyText, starting from keySalt xored with seed. Null
   * reads as empty, so the loop is skipped and the result comes from the starting registers alone.
   * Equal text under different salts starts from different ctrl values.
   */
  public int hashString(String keyText, int keySalt) {
    int ctrl = keySalt ^ seed;
    // bitCount yields 0 to 32, so b starts as the constant with at most its low six bits changed.
    int bits = Integer.bitCount(ctrl);
    int h = 574883418;
    int b = bits ^ 0x2244065a;

    String s = keyText == null ? "" : keyText;
    int len = Math.min(s.length(), 64);

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int r = Integer.bitCount(b) ^ ctrl ^ b + ctrl;

      // The while body runs exactly once: t starts at 1, rest is 0, and t becomes 0 afterward.
      int t = 1;
      while (t > 0) {
        int rest = t - 1;
        if ((seed ^ ctrl) > ctrl) {
          r += ctrl - ctrl ^ r + r;
        } else {
          ctrl -= (r | rest) ^ r & 0x211;
        }
        t = rest;
      }

      // & binds before ^, so this is (r | c) ^ (r & 0x9d); the character enters here and in the b
      // update below.
      h = (r | c) ^ r & 0x9d;
      // Equivalent to ctrl = 2 * ctrl + h with wrapping.
      ctrl += ctrl + h;
      b = (r ^ (r ^ h) - ((c | ctrl) ^ ctrl & 0x3d2)) - (h * ctrl + (Integer.highestOneBit(seed) ^ ctrl));
    }

    // By precedence this is (rotateLeft(h, 11) - b) ^ ctrl.
    return Integer.rotateLeft(h, 11) - b ^ ctrl;
  }

  /**
   * Builds a 10-bin weighted histogram from up to 64 characters. Each character adds a weight of 1
   * to 4 to exactly one bin, so for n characters the bins sum to between n and 4n; for "abc" the
   * total lies in 3..12. Null or empty text gives ten zeros.
   */
  public int[] bucketCounts(String text) {
    int key = seed;
    int ctrl = Integer.reverse(key);
    int r = 574883165;
    int b = ctrl ^ 0x2244055d;
    String s = text == null ? "" : text;
    int len = Math.min(s.length(), 64);
    int[] out = new int[10];

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);

      // Two rounds that fold r and b into each other without reading the character.
      for (int t = 0; t < 2; t++) {
        r += b + b;
        b += (r | r) ^ r & 0x168;
      }

      // Two rounds; a signed comparison chooses between subtracting a character-dependent term and
      // xoring in seed bits.
      for (int d = 2; d > 0; d--) {
        if (((r | seed) ^ r & 0x1e1) <= r) {
          r -= (r | c) ^ r & 0xaf;
        } else {
          r ^= Integer.lowestOneBit(seed) ^ r ^ ((r | seed) ^ r & 0x21c);
        }
      }
      int rot = Integer.rotateLeft(b, b & 0x1f);
      r = rot + (rot + b - key * c);
      // key carries b * c into the next character's update of r, so each character's bin depends
      // on the one before it.
      key = b * c;

      // Masking off the sign bit makes % 10 yield 0..9 and never a negative index. The weight is
      // b's low two bits plus one, so b ending in binary 10 adds 3.
      out[((Integer.rotateLeft(r, 29) - b ^ key) & 0x7fffffff) % 10] += (b & 3) + 1;
    }
    return out;
  }

  /**
   * Encodes up to 64 characters as a string of the same length, one output character per input
   * character, each in the range 32..95 (space to underscore). Null gives an empty string.
   */
  public String encodeToText(String text) {
    int mask = seed;
    Integer.bitCount(mask);

    String s = text == null ? "" : text;
    int len = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();
    int r = 574882868;

    for (int i = 0; i < len; i++) {
      char val = s.charAt(i);

      // The rotation distance is masked to 0..31; r is rebuilt from mask and the previous r for
      // each character.
      r = Integer.rotateRight(mask, (Integer.highestOneBit(r) ^ r) - ((r | mask) ^ mask & 0x155) & 0x1f);

      if ((Integer.rotateRight(r, seed & 0x1f) & 3) == 1) {
        Integer.bitCount(mask);
      }

      // The char widens to int, so prod is the code unit times r, wrapping on overflow.
      int prod = val * r;
      mask = (r | prod) ^ r & 0x17e;

      // The low six bits give 0..63 and + 32 shifts them to 32..95; low bits 33 produce 65, 'A'.
      sb.append((char) (((mask ^ Integer.rotateLeft(r, 20) - prod) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Four-bin weighted histogram over up to 64 characters. Each character adds 1 to 4 to the bin
   * chosen from b and mask.
   */
  public int[] histogram4(String text) {
    int mask = seed;
    int b = Integer.reverseBytes(mask) ^ 0x224405be;

    String s = text == null ? "" : text;
    int len = Math.min(s.length(), 64);
    int[] bins = new int[4];

    for (int i = 0; i < len; i++) {
      char key = s.charAt(i);
      int h = b ^ (b + mask) * 103 - (b + b);
      int r = h + ((mask | h) ^ mask & 0x114) - (mask ^ key) + (mask - key);
      b = r + (r - key);
      // Signed comparison against a fixed negative bound, so only mask values at or below it take
      // the first branch.
      if (-2062485244 >= mask) {
        int t = mask ^ ((574883262 + b) * 759 ^ (seed + 574883262) * 17);
        mask = t ^ ((t | t) ^ t & 0x180);
      } else {
        mask = ((0x224405be | b) ^ 0x82) - Integer.rotateLeft(mask, b & 0x1f);
      }
      // With the sign bit cleared, % 4 yields 0..3.
      bins[((Integer.rotateLeft(574883262, 9) - b ^ mask) & 0x7fffffff) % 4] += (b & 3) + 1;
    }

    return bins;
  }

  /**
   * Maps the first 32 values to mixed ints. Only the low five bits of each element are read, so 3
   * and 35 are treated alike; both give shift 3.
   */
  public int[] mixIntArray(int[] values) {
    int mix = seed;
    int rev = Integer.reverse(mix);
    int r = 574883840;
    int k = rev ^ 0x22440800;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int shift = values[i] & 0x1f;
      int b = Integer.rotateRight(mix, shift) - (k >>> (r & 0x1f));
      r = (b | k) ^ b & 0x305;

      // Four rounds with rest taking 3, 2, 1, 0, so each round xors a different offset into r.
      for (int d = 4; d > 0; d--) {
        int rest = d - 1;
        k ^= (seed + r) * 429;
        r ^= k - rest;
      }

      if ((mix ^ (Integer.rotateLeft(k, shift) ^ ((r | k) ^ r & 0x2e6)) ^ r) != 21) {
        r -= r - r;
        Integer.rotateLeft(r, seed & 0x1f);
        Integer.rotateRight(r, r & 0x1f);
      }
      // k absorbs r rotated by seed's low five bits, then mix becomes r - k; both carry into the
      // next element.
      k ^= Integer.rotateLeft(r, seed & 0x1f) + (r ^ k);
      mix = r - k;
      out[i] = Integer.rotateLeft(r, 22) ^ mix ^ k;
    }
    return out;
  }

  /**
   * Returns the index of the last of the first 32 positions at which the mixed state equals
   * target. Returns -1 for null, empty or no match. State starts from seed xored with target and
   * advances once per position, so a later match replaces an earlier one.
   */
  public int indexOfMatch(int[] values, int target) {
    int mixed = seed ^ target;
    int rev = Integer.reverse(mixed);
    int r = 574883766;
    int b = rev ^ 0x224407b6;

    int len = values == null ? 0 : Math.min(values.length, 32);
    int foundIndex = -1;

    for (int i = 0; i < len; i++) {
      int val = values[i];

      int t = b + (r - seed ^ ((r | mixed) ^ r & 0x3a8));
      r -= t ^ mixed ^ (t + seed) * 417;
      b = (r >>> (r & 0x1f)) - Integer.rotateLeft(r, seed & 0x1f);

      // The do-while runs three times, with rounds counting down from 3.
      int rounds = 3;
      do {
        r = (r ^ Integer.bitCount(seed)) - (Integer.reverseBytes(b) ^ mixed);
        int sh = r & 0x1f;
        // b >> sh is an arithmetic shift, so a negative b fills with ones.
        b ^= Integer.rotateRight(mixed, sh) - (b >> sh);
      } while (--rounds > 0);

      mixed -= ((mixed | r) ^ mixed & 0xdc) - Integer.rotateRight(b, b & 0x1f);
      // There is no early return, so every position up to len is scanned.
      if ((Integer.rotateLeft(r, 8) ^ mixed ^ b) == target) {
        foundIndex = i;
      }
    }

    return foundIndex;
  }

  /**
   * Six-bin histogram over up to 64 characters, each weighted by (p & 3) + 1.
   */
  public int[] histogram6(String input) {
    int mask = seed;
    int bits = Integer.bitCount(mask);
    int n = 574883767;
    int p = bits ^ 0x224407b7;

    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    int[] bins = new int[6];

    for (int i = 0; i < len; i++) {
      char code = s.charAt(i);

      int q = p ^ (Integer.reverse(p) ^ mask) + (mask >>> (seed & 0x1f)) ^ (n ^ code);
      int t = q - ((Integer.reverse(q) ^ mask) - (q + code));
      int w = t + (Integer.rotateLeft(t, t & 0x1f) + mask * t);

      // The product and comparison are signed and wrap, so the branch follows the overflowed value
      // of (code + mask) * 829.
      if ((code + mask) * 829 <= mask) {
        Integer.rotateRight(w, seed & 0x1f);
        n = Integer.bitCount(seed) ^ mask;
      } else {
        mask ^= (Integer.bitCount(mask) ^ w) - (w ^ w);
      }

      p = w ^ n;

      // With the sign bit cleared, % 6 yields 0..5.
      bins[((Integer.rotateLeft(n, 12) ^ mask ^ p) & 0x7fffffff) % 6] += (p & 3) + 1;
    }

    return bins;
  }

  /**
   * Produces one mixed int for each of the first 32 values; h, mix and ctrl chain across elements,
   * so each result depends on all earlier ones.
   */
  public int[] transformInts(int[] values) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int h = 574883272;
    int ctrl = bits ^ 0x224405c8;

    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] r = new int[len];

    for (int i = 0; i < len; i++) {
      int b = values[i];

      int t = h + (mix ^ ctrl);
      h = (t + (Integer.rotateRight(mix, b & 0x1f) ^ (t + ctrl) * 397) + (Integer.bitCount(ctrl) ^ mix)) * mix
          + (b ^ mix);

      // Two bits of ctrl, selected by h's low five bits, choose the branch: 0 and 1 have their own
      // cases, 2 and 3 share the default.
      switch (ctrl >> (h & 0x1f) & 3) {
        case 0:
          mix = h * h - Integer.rotateLeft(ctrl, seed & 0x1f);
          break;
        case 1:
          // By precedence this is (h + ctrl) ^ (seed + ctrl).
          h = h + ctrl ^ seed + ctrl;
          break;
        default:
          h += (mix << (ctrl & 0x1f)) - (seed ^ ctrl);
          break;
      }

      mix -= Integer.reverse(h) ^ h;

      r[i] = Integer.rotateLeft(h, 30) ^ mix ^ ctrl;
    }

    return r;
  }

  /**
   * Places each of the first 32 values, stored as x ^ mix, in one of four buckets. The TreeMap
   * yields keys in ascending order and holds only buckets that received an entry. Within a bucket,
   * entries keep input order. Null or empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int key = this.seed;
    int rev = Integer.reverse(key);
    int state = 574883317;
    int mix = rev ^ 0x224405f5;
    int n = values == null ? 0 : Math.min(values.length, 32);

    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int x = values[i];

      int t = (key + state) * 287 + ((mix | mix) ^ mix & 0x179);
      mix -= state - x - (mix ^ state);

      // Three rounds; each round either lowers mix or xors state into t, depending on a signed
      // comparison.
      int rounds = 3;
      do {
        if (((seed | t) ^ t & 0x1bd) >= mix) {
          mix -= Integer.bitCount(x) ^ state;
        } else {
          t ^= state;
        }
      } while (--rounds > 0);

      int[] parts = new int[2];
      int u = state + (t + t) * 563;
      state = u + ((mix + x) * 345 - (mix << (u & 0x1f)));
      parts[0] = Integer.reverseBytes(x) ^ state;
      parts[1] = mix + mix;
      for (int j = 0; j < 2; j++) {
        t = state * state ^ (parts[j] + mix) * 377;
      }
      key = t - (t + t) * 835;

      // With the sign bit cleared, % 4 yields 0..3, matching the four possible keys.
      int h = ((Integer.rotateLeft(state, 31) + mix ^ key) & 0x7fffffff) % 4;
      List<Integer> bucket = buckets.get(h);

      // Creates a bucket's list on the first use of its key.
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(h, bucket);
      }
      // Stores x ^ mix, not x itself, using mix as updated for this element.
      bucket.add(x ^ mix);
    }

    return buckets;
  }

  /**
   * Folds the top-left 16 by 16 corner of a possibly ragged matrix into one packed long. A null
   * matrix gives the packing of the starting registers, and null rows are skipped without touching
   * state.
   */
  public long hashMatrix(int[][] m) {
    int seedMix = seed;
    int rb = Integer.reverseBytes(seedMix);
    int state = 574883634;
    int fold = rb ^ 0x22440732;

    int n = m == null ? 0 : Math.min(m.length, 16);

    for (int r = 0; r < n; r++) {
      int[] row = m[r];
      if (row == null)
        continue;

      // Each row is capped separately, so rows of different lengths are each read up to 16
      // columns.
      int cols = Math.min(row.length, 16);

      for (int c = 0; c < cols; c++) {
        int v = m[r][c];

        int base = seedMix + fold + ((seed | state) ^ state & 0x111);
        int t = fold + (fold - fold);

        // Three rounds mixing t with state and base; the cell value is not read inside.
        for (int k = 3; k > 0; k--) {
          int same = t ^ (t >> (t & 0x1f)) - (state + state);
          t = same - (((same | base) ^ same & 0x141) + (base + same));
        }

        // The cell's low five bits set the arithmetic shift of t; v = 33 shifts by 1.
        int sh = v & 0x1f;
        seedMix = base - (t >> sh);
        state -= Integer.rotateLeft(seedMix, t & 0x1f);

        if (((state | seed) ^ state & 0x93) < seedMix) {
          state += (seedMix + seed) * 45 ^ seedMix >> (seed & 0x1f);
          fold = v + state;
        } else {
          fold = t - (Integer.rotateRight(t, sh) - seedMix * seedMix);
        }
      }
    }
    // Packs two ints: the rotated mix goes to the high 32 bits and state, masked as unsigned, to
    // the low 32 bits. The mask stops state's sign extension from overwriting the high word.
    return (long) (Integer.rotateLeft(state, 28) ^ seedMix ^ fold) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Uses the same traversal as hashMatrix with a fixed constant K. The packed result puts the
   * mixed registers in the high word and K itself in the low word, so only the upper 32 bits vary
   * with input.
   */
  public long hashMatrixAlt(int[][] m) {
    final int K = 0x224407CE;

    int seedMix = seed;
    int state = Integer.bitCount(seedMix) ^ K;

    int n = m == null ? 0 : Math.min(m.length, 16);

    for (int r = 0; r < n; r++) {
      int[] row = m[r];
      if (row == null)
        continue;

      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];

        // Equivalent to seedMix * (K + 1) with wrapping.
        seedMix += K * seedMix;

        for (int j = 0; j < 4; j++) {
          int delta = seedMix - (state - K + (seedMix - v));
          seedMix = delta - (delta + K);
        }

        int term = (Integer.bitCount(K) ^ seedMix) - seedMix * v;
        int subStateMix = seedMix + K;
        state = term + (seed ^ seedMix ^ subStateMix);

        // & binds before ^; the low two bits choose one of three updates, and 2 and 3 share the
        // default.
        switch (((seedMix | v) ^ seedMix & 0x13d) & 3) {
          case 0:
            state -= seedMix - v - (Integer.bitCount(seedMix) ^ K);
            break;
          case 1:
            seedMix += (v ^ state) - subStateMix * 913;
            break;
          default:
            seedMix ^= Integer.bitCount(v) ^ state;
            break;
        }
      }
    }

    return (long) (Integer.rotateLeft(K, 31) ^ seedMix ^ state) << 32 ^ K & 0xffffffffL;
  }

  /**
   * Returns running totals: each element's packed 64-bit value is subtracted from a total that
   * starts at zero. out[i] - out[i + 1] recovers element i + 1's packed value, and long overflow
   * wraps.
   */
  public long[] cumulativeLongs(int[] values) {
    int m = seed;
    int rev = Integer.reverse(m);
    int acc = 574883021;
    int k = rev ^ 0x224404cd;
    int nv = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[nv];
    long running = 0L;

    for (int i = 0; i < nv; i++) {
      int v = values[i];
      int d = k - (m + m);
      int t = acc ^ (Integer.bitCount(seed) ^ m) - (d + acc);
      int w = t + ((t | m) ^ t & 0x1fd);

      // By precedence this is ((d + seed) * 175) & 3; 0 and 1 have cases, 2 and 3 share the
      // default.
      switch ((d + seed) * 175 & 3) {
        case 0:
          m += Integer.rotateRight(m, seed & 0x1f) + (m + v);
          break;

        case 1:
          w ^= (m + d) * 159 ^ (Integer.reverse(m) ^ d);
          break;

        default:
          w -= Integer.reverse(d) ^ d;
          break;
      }

      int e = d - (seed + d) * 867;
      int f = e ^ m - e;
      // The element's low five bits choose how far w is rotated.
      acc = w ^ Integer.rotateRight(w, v & 0x1f) - (Integer.reverseBytes(m) ^ f);
      k = f ^ (m & 0x151 ^ m) + (acc ^ m);

      // The high word comes from the rotated acc mixed with m and k, the low word is acc as
      // unsigned; subtracting makes the output a negated prefix sum.
      running -= (long) (Integer.rotateLeft(acc, 16) ^ m ^ k) << 32 ^ acc & 0xffffffffL;
      out[i] = running;
    }
    return out;
  }

  /**
   * Hashes the first 32 longs into one packed long; null or empty input gives the packing of the
   * starting registers.
   */
  public long hashLongs(long[] values) {
    int mix = seed;
    int state = Integer.bitCount(mix) ^ 0x224405bd;
    int pad = 574883261;

    int length = (values == null) ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < length; i++) {
      long raw = values[i];
      // Folds a long to 32 bits by xoring its halves: 0x0000000100000002 gives 1 ^ 2 = 3. Longs
      // whose halves xor to the same int fold alike.
      int folded = (int) (raw ^ raw >>> 32);

      int r0 = state - (mix + folded);
      mix = pad >> (r0 & 0x1f);

      int step;
      // Signed comparison of pad, rotated by the folded value, against pad itself.
      if (Integer.rotateRight(pad, folded & 0x1f) <= pad) {
        int t = r0 ^ ((mix | mix) ^ mix & 0x1b9);
        // t + (pad - t) equals pad under wrapping arithmetic, so this branch sets step to pad.
        step = t + (pad - t);
      } else {
        step = mix - pad;
      }

      // Equivalent to step * (pad + 1) with wrapping.
      state = step + step * pad;
    }

    return (long) (Integer.rotateLeft(pad, 16) - state ^ mix) << 32 ^ pad & 0xffffffffL;
  }

  /**
   * Mixes the first 32 values and returns them sorted, ascending unless descending is true. An
   * element affects results only through its low five bits, used as a rotation distance below.
   */
  public int[] sortMixed(int[] values, boolean descending) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int k = 574883079;
    int temp = bits ^ 0x22440507;

    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int a0 = values[i];

      k = ((seed | mix) ^ mix & 0x45) + Integer.rotateLeft(k, mix & 0x1f);

      // Switch on two low bits; value 3 falls to the default.
      switch (((seed | temp) ^ temp & 0x36f) & 3) {
        case 0:
          k ^= k * mix;
          break;
        case 1:
          temp = (k + k) * 433;
          break;
        case 2:
          temp ^= (k ^ mix) + (k + k) * 985;
          break;
        default:
          mix ^= (Integer.lowestOneBit(k) ^ mix) - (temp + mix);
          break;
      }

      int t = temp ^ mix >> (k & 0x1f);
      int core;
      // (t + k) * 115 wraps, so this signed test follows the overflowed product.
      if ((t + k) * 115 > 17) {
        core = t + (mix + k - (Integer.reverseBytes(seed) ^ t));
        k -= mix * core + (k - core);
      } else {
        core = t + Integer.rotateLeft(mix, seed & 0x1f);
      }
      temp = (core + mix) * 557;
      mix -= (temp + temp) * 375 - Integer.rotateLeft(k, a0 & 0x1f);

      out[i] = Integer.rotateLeft(k, 22) + temp ^ mix;
    }

    // selection sort of the mixed values
    for (int i = 0; i < len; i++) {
      // Selection sort of the mixed outputs; a swap is skipped when the chosen slot is already i.
      int pick = i;
      for (int j = i + 1; j < len; j++) {
        if (descending) {
          if (out[j] > out[pick])
            pick = j;
        } else {
          if (out[j] < out[pick])
            pick = j;
        }
      }
      if (pick != i) {
        int t = out[i];
        out[i] = out[pick];
        out[pick] = t;
      }
    }
    return out;
  }

  /**
   * Returns an array as long as the input, capped at 32; registers k and t carry across positions.
   */
  public int[] churnInts(int[] values) {
    int k = seed;
    int bits = Integer.bitCount(k);
    int t = 574883448;
    int k2 = bits ^ 0x22440678;
    int len = values == null ? 0 : Math.min(values.length, 32);

    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int a0 = values[i];

      k -= (Integer.highestOneBit(this.seed) ^ t) + (k + t);

      // The body runs four times.
      int rounds = 4;
      do {
        k += (Integer.highestOneBit(t) ^ t) - t * k;
        t = k - seed - seed * k2;
      } while (--rounds > 0);

      t = ((t ^ (t + t) * 587 - ((k2 | k) ^ k2 & 0x5f)) + k) * 583;

      // k2 keeps its starting value throughout, so every output xors in the same k2 term.
      out[i] = Integer.rotateLeft(t, 9) + k2 ^ k;
    }
    return out;
  }

  /**
   * Turns the first 32 ints into running totals of packed longs, each packed value subtracted from
   * the previous total, starting at zero.
   */
  public long[] rollIntsToLongs(int[] values) {
    int mix = seed;
    int rb = Integer.reverseBytes(mix);
    int t = 574882944;
    int k2 = rb ^ 0x22440480;

    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];

    long last = 0L;

    for (int i = 0; i < len; i++) {
      int s = values[i];

      t -= Integer.rotateLeft(t, mix & 0x1f) + (Integer.reverseBytes(k2) ^ t);

      // The element enters bit-reversed: Integer.reverse(1) is 0x80000000.
      mix = (seed | k2) ^ k2 & 0xde ^ (Integer.reverse(s) ^ t);

      int k = (k2 ^ ((mix | mix) ^ mix & 0x7c)) + (Integer.lowestOneBit(t) ^ t);

      // Three rounds; rest takes 2, 1, 0 and feeds bitCount in the else branch.
      for (int tt = 3; tt > 0; tt--) {
        int rest = tt - 1;
        if (Integer.rotateLeft(k, seed & 0x1f) <= 25) {
          mix ^= (mix + mix) * 195;
        } else {
          t ^= (seed + k) * 723 + (Integer.bitCount(rest) ^ mix);
        }
      }

      k2 = k - (t * t - ((s | t) ^ t & 0x3b7));

      // Packed value: high word (rotateLeft(t, 23) - k2) ^ mix, low word t as unsigned.
      last -= (long) (Integer.rotateLeft(t, 23) - k2 ^ mix) << 32 ^ t & 0xffffffffL;

      out[i] = last;
    }

    return out;
  }

  /**
   * Scales each of the first 32 doubles by a positive factor derived from the carried registers
   * and the low half of the double's bit pattern.
   */
  public double[] scaleDoubles(double[] xs) {
    int mix = seed;
    int rev = Integer.reverse(mix);
    int t = 574883765;
    int k2 = rev ^ 0x224407b5;

    int len = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern, so 1.0 and 2.0 both give s =
      // 0.
      int s = (int) Double.doubleToLongBits(xs[i]);

      mix += k2;

      int k = k2 ^ Integer.rotateLeft(k2, mix & 0x1f);

      for (int j = 0; j < 3; j++) {
        // Addition binds before >>>; the shift distance j grows 0, 1, 2 across the rounds.
        k = k + (mix - s - (t ^ t)) >>> (j & 0x1f);
      }

      t = Integer.rotateLeft(mix, this.seed & 0x1f);
      k2 = k >>> (k & 0x1f);

      switch (((t | k2) ^ t & 0x24a) & 3) {
        case 0:
          mix -= (t | t) ^ t & 0x241;
          break;
        case 1:
          mix ^= k2;
          break;
        default:
          k2 ^= mix + t - (Integer.bitCount(this.seed) ^ mix);
          break;
      }

      // The factor is (m + 1) / (|k2| + 1) with m in 0..127. For m = 3 and k2 = -4 the result is x
      // * 4 / 5. NaN stays NaN, and zeros and infinities keep their sign. Multiplication happens
      // first, so a huge x can overflow to infinity before the division.
      out[i] = xs[i] * (((Integer.rotateLeft(t, 2) - k2 ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k2) + 1.0);
    }

    return out;
  }

  /**
   * Encodes up to 64 characters as same-length text in 32..95; each output character depends on
   * its own code and on all earlier characters.
   */
  public String mixText(String s) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int t = 574882857;
    int k2 = bits ^ 0x22440429;

    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < len; i++) {
      int[] parts = new int[2];
      char v = str.charAt(i);

      int u = t ^ k2 + t;
      // << binds before ^, so core = k2 ^ (u << (u & 0x1f)).
      int core = k2 ^ u << (u & 0x1f);

      parts[0] = Integer.lowestOneBit(this.seed) ^ u;
      // lowestOneBit keeps only the character's lowest set bit: 'a' (97) gives 1 and 'b' (98)
      // gives 2.
      parts[1] = Integer.lowestOneBit(v) ^ mix;

      for (int j = 0; j < 2; j++) {
        core = u - mix ^ ((parts[j] | u) ^ u & 0x20c);
      }

      // The full character code enters t here.
      t = u + (v ^ core);

      k2 = (core ^ ((mix + t) * 503 ^ core >> (core & 0x1f))) + (t * t + (seed + mix) * 93);

      out.append((char) (((Integer.rotateLeft(t, 18) - k2 ^ mix) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Reads the first 64 characters from last to first and appends each one to the current piece. A
   * piece closes when two low bits of the mixed state are both zero. Joined, the pieces give the
   * reversed prefix, so "abc" always rejoins to "cba". Null or empty input gives an empty array.
   */
  public String[] splitWords(String s) {
    int mix = seed;
    int rev = Integer.reverse(mix);
    int t = 574883085;
    int k = rev ^ 0x2244050d;

    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);

    List<String> res = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char v = str.charAt(len - 1 - i);

      int u = k - (t - k ^ mix - seed);
      int rot = Integer.rotateRight(mix, seed & 0x1f);

      // Runs once, with rest 0.
      for (int n = 1; n > 0; n--) {
        int rest = n - 1;
        rot ^= (seed ^ mix) >= mix ? mix + rot : (rot + rest) * 279;
      }

      if ((u + seed) * 235 <= v) {
        rot += (mix + rot) * 335 - ((u | rot) ^ u & 0xfd);
        k = u - ((seed ^ rot) - Integer.rotateLeft(rot, u & 0x1f));
      } else {
        k = u + (u * mix - (mix ^ u));
      }

      t = rot - ((mix | k) ^ mix & 0x3d5);
      mix -= Integer.reverseBytes(t) ^ t;

      cur.append(v);

      // The boundary test comes after the append, so every piece holds at least one character.
      if (((Integer.rotateLeft(t, 27) + k ^ mix) & 3) == 0) {
        res.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Adds the unfinished last piece; when the final character closed a piece, cur is empty and
    // nothing is added.
    if (cur.length() > 0)
      res.add(cur.toString());
    return res.toArray(new String[0]);
  }

  /**
   * Combines x, y and seed into one int. Both enter symmetrically through a0 = y ^ x ^ seed, but x
   * also sets sh, so swapping the arguments can change the result.
   */
  public int combineInts(int x, int y) {
    int a0 = y ^ x ^ this.seed;
    int rev = Integer.reverse(a0);
    int a2 = 574883127;
    int a1 = rev ^ 0x22440537;

    for (int n = 1; n > 0; n--) {
      int tmp = a2 * a1;
      a1 ^= tmp - tmp;
      a2 -= a0 >>> (a1 & 0x1f);
    }

    int[] parts = new int[2];
    int sh = x & 0x1f;
    int rot = Integer.rotateRight(a1, sh);
    int a3 = a2 ^ rot + a1 * seed;
    int a4 = a1 ^ a1 + a0;
    parts[0] = a3 * seed;
    parts[1] = (seed + a4) * 21;

    // Two rounds, each adding a term built from parts[j] into a0.
    for (int j = 0; j < 2; j++) {
      a0 += (Integer.reverseBytes(a0) ^ a4) + ((parts[j] | a3) ^ a3 & 0x277);
    }

    int s = a3 + (a3 - a4);
    // Precedence groups this as (a4 >> sh) ^ (s >>> (s & 0x1f)) ^ s.
    int t = a4 >> sh ^ s >>> (s & 0x1f) ^ s;
    return Integer.rotateLeft(t, 6) + (a4 + ((t | a4) ^ t & 0xa7)) ^ a0;
  }

  /**
   * Digests the top-left 16 by 16 corner into a packed long, skipping null rows.
   */
  public long digestMatrix(int[][] m) {
    int mix = seed;
    int rev = Integer.reverse(mix);
    int p1 = 574883667;
    int p2 = rev ^ 0x22440753;

    int rowLimit = (m == null) ? 0 : Math.min(m.length, 16);

    for (int r0 = 0; r0 < rowLimit; r0++) {
      int[] row = m[r0];
      if (row == null) {
        continue;
      }
      int colLimit = Math.min(row.length, 16);

      for (int c = 0; c < colLimit; c++) {
        int v = m[r0][c];
        int base = mix ^ (Integer.reverse(p1) ^ mix);

        for (int j = 0; j < 4; j++) {
          // Doubling wraps, so p2 + p2 == 12 holds only for p2 = 6 or p2 = -2147483642. Otherwise
          // base is squared in each of the four rounds, raising it to the 16th power modulo 2^32.
          if (p2 + p2 == 12) {
            p1 -= Integer.rotateLeft(base, v & 0x1f) + (p1 ^ v);
          } else {
            base *= base;
          }
        }

        p1 = Integer.rotateLeft(p1, p2 & 0x1f) - (base * base ^ (seed + p2) * 779);
        mix = base + p2;
        // The cell's low five bits rotate p2 for the next cell.
        p2 = Integer.rotateRight(p2, v & 0x1f);
      }
    }

    return (long) (Integer.rotateLeft(p1, 10) - p2 ^ mix) << 32 ^ p1 & 0xffffffffL;
  }

  /**
   * Places the first 32 values into buckets keyed 0..3, storing s ^ c0 with c0 as updated for that
   * element. The TreeMap keeps keys ascending, and each list keeps input order.
   */
  public Map<Integer, List<Integer>> bucketIntsByKey(int[] values) {
    int bits = Integer.bitCount(this.seed);
    int t = 574883296;
    int c0 = bits ^ 0x224405e0;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int s = values[i];
      c0 -= (t ^ c0) + (t + c0) * 203;
      int u = Integer.bitCount(s) ^ c0;
      int k = u ^ (u + s) * 935;
      t -= Integer.highestOneBit(s) ^ k;

      // Two rounds alternately updating t and c0; c0 is replaced, not accumulated.
      for (int j = 2; j > 0; j--) {
        t -= c0 * seed ^ t - seed;
        c0 = k << (k & 0x1f) ^ (seed + t) * 583;
      }

      // Precedence gives k ^ (rotateLeft(t, 26) - c0); the sign bit is cleared before % 4.
      int idx = ((k ^ Integer.rotateLeft(t, 26) - c0) & 0x7fffffff) % 4;

      List<Integer> b = m.get(idx);
      if (b == null) {
        b = new ArrayList<>();
        m.put(idx, b);
      }
      b.add(s ^ c0);
    }
    return m;
  }

  /**
   * Maps one int and seed to a mixed int; x enters through seed1 and again in every round of the
   * second loop.
   */
  public int mixInt(int x) {
    int seed1 = this.seed ^ x;
    int seed2 = Integer.reverseBytes(seed1) ^ 0x2244062c;
    int seed3 = 574883372 - (seed1 + seed1);

    // The difference between an unsigned and a signed shift of seed3; it is zero when seed3 is
    // non-negative and both distances match.
    int diff = (seed3 >>> (seed1 & 0x1f)) - (seed3 >> (seed2 & 0x1f));
    int b = Integer.rotateLeft(seed3, diff & 0x1f) - (seed3 + diff);
    Integer.rotateLeft(diff, b & 0x1f);

    for (int j = 0; j < 3; j++) {
      seed3 ^= (b ^ diff) + ((diff | b) ^ diff & 0x29a);
    }

    // The do-while runs four rounds, with n = 4, 3, 2, 1 feeding diff.
    int n = 4;
    do {
      seed3 ^= b - x;
      diff ^= (Integer.lowestOneBit(seed3) ^ b) - (seed3 - n);
    } while (--n > 0);

    // By precedence this is (rotateLeft(seed3, 2) + diff) ^ (b + (b - diff)).
    return Integer.rotateLeft(seed3, 2) + diff ^ b + (b - diff);
  }

  /**
   * Fifteen-bin histogram over up to 64 characters, each weighted by (c & 3) + 1, so the bins sum
   * to between len and 4 * len.
   */
  public int[] histogram15(String s) {
    int mix = seed;
    int rb = Integer.reverseBytes(mix);
    int b = 574883416;
    int c = rb ^ 0x22440658;

    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    int[] bins = new int[15];

    for (int i = 0; i < len; i++) {
      text.charAt(i);
      int k = 3;
      do {
        int t = b | mix;
        c -= b & 0x61 ^ t;
        mix ^= (t ^ mix & 0x24) + (mix - b);
      } while (--k > 0);

      int w = b + (seed + b ^ Integer.rotateLeft(mix, mix & 0x1f));
      int u = mix + ((c | c) ^ c & 0x396 ^ ((mix | mix) ^ mix & 0x3c));

      // u and seed do not change inside the loop, so this equals c -= 3 * rotateLeft(u, seed &
      // 0x1f).
      for (int j = 0; j < 3; j++) {
        c -= Integer.rotateLeft(u, seed & 0x1f);
      }

      mix = (u + (w + u) * 569) * c;
      b = w ^ (seed ^ w ^ ((c | w) ^ c & 0x25b));

      // With the sign bit cleared, % 15 yields 0..14.
      bins[((Integer.rotateLeft(b, 22) - c ^ mix) & 0x7fffffff) % 15] += (c & 3) + 1;
    }
    return bins;
  }

  /**
   * Splits the reversed first 64 characters into tokens, like splitWords, but a token closes only
   * when the state's three low bits are all zero.
   */
  public String[] splitTokens(String s) {
    int mix = seed;
    int rev = Integer.reverse(mix);
    int b = 574883772;
    int d = rev ^ 0x224407bc;

    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char v = text.charAt(len - 1 - i);
      int c = mix ^ b + seed + ((mix | mix) ^ mix & 0x15c);

      int k;
      // b + v uses the character code; the branch decides whether k comes from b or from d.
      if (b + v >= 20) {
        k = (b | b) ^ b & 0x27f;
        b = k << (seed & 0x1f) ^ ((seed | k) ^ k & 0x179);
      } else {
        k = d ^ (Integer.reverseBytes(d) ^ b) - Integer.rotateRight(d, v & 0x1f);
      }

      mix = c - (c >> (this.seed & 0x1f));

      // Four rounds; j scales the k term, so round 0 adds no k * j.
      for (int j = 0; j < 4; j++) {
        b -= b ^ v ^ mix + k;
        k -= (Integer.reverseBytes(this.seed) ^ k) - k * j;
      }

      d = k - (k + k - (k - b));

      cur.append(v);

      if (((Integer.rotateLeft(b, 23) + d ^ mix) & 7) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0)
      tokens.add(cur.toString());
    return tokens.toArray(new String[0]);
  }

  /**
   * Fifteen-bin histogram over up to 64 characters, each weighted by (w & 3) + 1.
   */
  public int[] weightedHistogram(String s) {
    int u = this.seed;
    int rev = Integer.reverse(u);
    int v = 574883780;
    int w = rev ^ 0x224407c4;

    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    int[] bins = new int[15];

    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);
      int x = v ^ seed + v + v * c ^ ((u | w) ^ u & 0x27e);

      int k = 2;
      do {
        // Two rounds with k = 2 then 1: u becomes u ^ (u * c) unless u ^ seed equals k, in which
        // case seed is added instead.
        if ((u ^ this.seed) != k) {
          u ^= u * c;
        } else {
          u += this.seed;
        }
      } while (--k > 0);

      // x - (x + c) is -c under wrapping, so v becomes the negated character code; 'A' (65) gives
      // -65.
      v = x - (x + c);
      w = w - ((u | w) ^ u & 0x209 ^ Integer.rotateRight(v, u & 0x1f))
          + ((u >>> (c & 0x1f)) + Integer.rotateLeft(v, v & 0x1f));

      // With the sign bit cleared, % 15 yields 0..14.
      bins[((Integer.rotateLeft(v, 12) - w ^ u) & 0x7fffffff) % 15] += (w & 3) + 1;
    }
    return bins;
  }

  /**
   * Builds a new map whose keys are prefix + key + a hex tag from the key's hashCode and the
   * evolving state; values pass through String.valueOf. The LinkedHashMap follows the input's
   * entry order. Null keys and values become the text "null", a null prefix counts as empty, and a
   * null map gives an empty result.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int mix = seed;
    int k = Integer.reverseBytes(mix) ^ 0x2244053f;

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }

    String pfx = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int code = key.hashCode();

      int u;
      // Signed test; k starts from seed's reversed bytes and then follows each entry's update.
      if (k - 574883135 <= 13) {
        mix += (mix + 574883135) * 823 - Integer.rotateRight(574883135, mix & 0x1f);
        u = k + ((574883135 + k) * 751 + Integer.rotateRight(mix, 31));
      } else {
        u = Integer.rotateRight(mix, mix & 0x1f);
      }

      k = (u << (u & 0x1f)) - u * mix;
      int w = mix ^ mix + k;
      // The key's hashCode enters here, so the tag depends on both the key text and the entry's
      // position.
      mix = w + ((code + w) * 745 ^ (k + w) * 937);

      // toHexString prints the int as unsigned lowercase hex without leading zeros: 255 gives "ff"
      // and -1 gives "ffffffff".
      String mixedKey = pfx + key + Integer.toHexString(Integer.rotateLeft(574883135, 10) + k ^ mix);
      // If two entries yield the same combined key, put replaces the value but keeps the key's
      // first position.
      out.put(mixedKey, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Twelve-bin weighted histogram over up to 64 characters, read from last to first.
   */
  public int[] histogram12(String s) {
    int mix = seed;
    int rev = Integer.reverse(mix);
    int b = 574882884;
    int c = rev ^ 0x22440444;

    String text = (s == null) ? "" : s;
    int n = Math.min(text.length(), 64);
    int[] bins = new int[12];

    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      char v = text.charAt(n - 1 - i);

      // Rotation distances are taken from c, mix, the character and b.
      parts[0] = c ^ mix;
      parts[1] = c + v;
      parts[2] = b - v;
      parts[3] = c ^ c;

      for (int j = 0; j < 4; j++) {
        mix = Integer.rotateRight(b, parts[j] & 0x1f);
      }

      int u = c ^ ((b + seed) * 125 ^ (b + c) * 19);
      int t = b + (u - seed - b * b);
      int w = u - v ^ ((t | t) ^ t & 0x297);
      c = w >>> (mix & 0x1f) ^ seed * w;
      b = t ^ (mix + t) * 115;

      // With the sign bit cleared, % 12 yields 0..11, and the weight is 1..4.
      bins[((Integer.rotateLeft(b, 1) + c ^ mix) & 0x7fffffff) % 12] += (c & 3) + 1;
    }
    return bins;
  }

  /**
   * Returns the gcd of two adjusted magnitudes, xored with a mixed int. p is |x| plus one more
   * than a mixed byte, and q is |y| plus one more than k's low byte. Both are at least 1, so
   * Euclid terminates, and widening to long makes |Integer.MIN_VALUE| = 2^31 exact.
   */
  public long mixedGcd(int x, int y) {
    int a0 = x ^ y ^ seed;
    int rev = Integer.reverse(a0);
    int k = 574883255;
    int m2 = rev ^ 0x224405b7;
    int m1 = m2 - m2 * x;

    // By precedence this is (...) & 3; 0 to 2 have cases, and 3 uses the default.
    switch ((574883255 + a0) * 829 & 3) {
      case 0:
        k = m1 + x ^ m1 + a0;
        break;
      case 1:
        m1 += a0 - x ^ ((a0 | x) ^ a0 & 0x2ee);
        break;
      case 2:
        m1 -= seed * a0;
        break;
      default:
        k = (m1 + x) * 343;
        break;
    }

    int b = m1 + (a0 >> (x & 0x1f));
    for (int n = 3; n > 0; n--) {
      b = b - (a0 - a0) ^ a0 ^ Integer.rotateLeft(k, seed & 0x1f);
    }

    int mixed = a0 ^ (k ^ a0) + (b - x);
    // With x = 4 and a zero low byte of mixed, p = 4 + 0 + 1 = 5.
    long p = Math.abs((long) x) + (mixed & 0xff) + 1L;
    long q = Math.abs((long) y) + (k & 0xff) + 1L;

    // Euclidean remainder steps on the two adjusted magnitudes
    while (true) {
      // Trace for p = 5, q = 7: the pairs go (7,5), (5,2), (2,1), (1,0); when p reaches 0, prev
      // holds 1 = gcd(5, 7).
      long prev = p;
      p = q;
      if (p == 0L) {
        // The int term is widened with sign extension, so a negative term flips all upper 32 bits
        // of the gcd.
        return prev ^ (mixed ^ Integer.rotateLeft(k, 18) - b);
      }
      q = prev % p;
    }
  }

  /**
   * Returns the last of the first 32 indices at which the mixed state equals target, or -1. Each
   * element enters through its bit-reversed value in parts[3].
   */
  public int locateMatch(int[] values, int target) {
    int mixed = seed ^ target;
    int k = 0x22440475 ^ Integer.reverseBytes(mixed);
    int len = values == null ? 0 : Math.min(values.length, 32);
    int foundIndex = -1;

    for (int i = 0; i < len; i++) {
      int[] parts = new int[4];
      int val = values[i];
      int prod = seed * mixed;
      int sh = mixed & 0x1f;
      int rot = Integer.rotateLeft(prod - Integer.rotateLeft(k, sh), sh);
      int d = rot - (k + seed);

      parts[0] = (k + mixed) * 345;
      parts[1] = k - seed;
      parts[2] = k * d;
      parts[3] = Integer.reverse(val) ^ k;

      for (int j = 0; j < 4; j++) {
        // Four rounds, each replacing mixed with its shifted self minus one part times k.
        mixed = (mixed << (seed & 0x1f)) - parts[j] * k;
      }

      mixed -= d ^ mixed ^ d + mixed;
      int e = d - (d - mixed);

      // Four rounds with rest 3, 2, 1, 0; each either resets k from mixed or adjusts e.
      for (int n = 4; n > 0; n--) {
        int rest = n - 1;
        if (((e | rest) ^ e & 0x2c6) == rest) {
          // highestOneBit(mixed) ^ mixed clears the top set bit: 12 gives 4.
          k = Integer.highestOneBit(mixed) ^ mixed;
        } else {
          e -= mixed - rest - (k ^ mixed);
        }
      }

      if ((Integer.rotateLeft(e, 13) + k ^ mixed) == target) {
        foundIndex = i;
      }
    }
    return foundIndex;
  }

  /**
   * Builds the same kind of map as prefixKeys: a LinkedHashMap in input order, keys of prefix +
   * key + hex tag, and values as String.valueOf text. Only the way the tag state evolves differs.
   */
  public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int k = 574883009;
    int w = bits ^ 0x224404c1;

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }

    String pfx = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int code = key.hashCode();
      int sh = k & 0x1f;
      // Adds the same rotation twice, that is, k += 2 * rotateLeft(w, sh).
      k += Integer.rotateLeft(w, sh) + Integer.rotateLeft(w, sh);

      // << binds before ==, so the shifted k is compared with 25.
      if (k << (mix & 0x1f) == 25) {
        k += (Integer.lowestOneBit(code) ^ mix) + mix * w;
      } else {
        w ^= (Integer.highestOneBit(k) ^ mix) + (mix - seed);
      }

      int u = w ^ mix - seed;
      w = u - Integer.rotateLeft(u, u & 0x1f);

      // The tag is the hex of (rotateLeft(k, 22) + w) ^ mix; colliding keys overwrite, as in
      // prefixKeys.
      out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(k, 22) + w ^ mix), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Folds the top-left 16 by 16 corner into a packed long, skipping null rows.
   */
  public long foldMatrix(int[][] m) {
    int mix = seed;
    int rb = Integer.reverseBytes(mix);
    int h = 574883282;
    int k = rb ^ 0x224405d2;

    int n = m == null ? 0 : Math.min(m.length, 16);

    for (int r = 0; r < n; r++) {
      int[] row = m[r];
      if (row == null)
        continue;

      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        int t = h + v;
        int u = mix ^ t * 773;

        if (k >>> (seed & 0x1f) != h) {
          k = k + t ^ h - v;
        } else {
          h -= Integer.rotateRight(k, h & 0x1f);
        }

        if ((Integer.bitCount(seed) ^ k) == u) {
          h ^= (h | h) ^ h & 0x166;
        } else {
          // Integer.lowestOneBit(1) is 1, so the subtracted term is rotateRight(h, ...) - (1 ^ k).
          h -= Integer.rotateRight(h, seed & 0x1f) - (Integer.lowestOneBit(1) ^ k);
        }

        mix = u + (Integer.rotateRight(h, seed & 0x1f) - (u - v));
        int w = k - (Integer.rotateLeft(mix, h & 0x1f) + (k << (mix & 0x1f)));
        k = w + (Integer.reverse(w) ^ w);
      }
    }

    // Packed: high word rotateLeft(h, 23) ^ mix ^ k, low word h as unsigned.
    return (long) (Integer.rotateLeft(h, 23) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Splits the reversed first 64 characters into segments; a segment closes when bit 2 of the
   * mixed state is clear.
   */
  public String[] splitSegments(String s) {
    int mix = seed;
    int rev = Integer.reverse(mix);
    int t = 574883680;
    int k = rev ^ 0x22440760;

    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    List<String> res = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char v = text.charAt(len - 1 - i);
      int u = t ^ (k + v ^ (mix + v) * 759);
      t = u ^ (u ^ mix) - k * mix;

      // Signed comparison of a seed-derived value with the character code.
      if ((Integer.highestOneBit(seed) ^ mix) <= v) {
        mix += (mix + k) * 403;
        k += k - k;
      } else {
        t -= (Integer.reverseBytes(t) ^ mix) + Integer.rotateLeft(mix, seed & 0x1f);
      }

      Integer.rotateRight(mix, seed & 0x1f);

      for (int j = 0; j < 2; j++) {
        mix += Integer.reverse(k) ^ t;
      }

      // k -= k + t sets k to -t under wrapping.
      k -= k + t;

      cur.append(v);

      if (((Integer.rotateLeft(t, 2) + k ^ mix) & 4) == 0) {
        res.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0)
      res.add(cur.toString());
    return res.toArray(new String[0]);
  }

  /**
   * Uses the same gcd scheme as mixedGcd with a different prelude. p and q are |x| and |y| plus
   * one more than the low bytes of a0 and w. The gcd is xored with a0, rotated w and b.
   */
  public long gcdMix(int x, int y) {
    int a0 = x ^ y ^ seed;
    int k = Integer.bitCount(a0) ^ 0x224404a5;
    int u = k ^ seed + k - (Integer.bitCount(a0) ^ k);
    int w = 574882981 - (Integer.lowestOneBit(u) ^ 0x224404a5);
    int sh = w & 0x1f;
    int t = u + (Integer.rotateRight(u, sh) + (Integer.highestOneBit(u) ^ u));
    int b = t + (w * seed - (t >>> (seed & 0x1f)));

    // Two rounds; the first branch runs only when a0 - seed equals the round number, 0 or 1.
    for (int j = 0; j < 2; j++) {
      if (a0 - seed == j) {
        b ^= Integer.rotateLeft(b, sh) + ((seed | w) ^ w & 0x108);
      } else {
        b -= (b >>> (b & 0x1f)) - Integer.rotateRight(a0, a0 & 0x1f);
      }
    }

    long p = Math.abs((long) x) + (a0 & 0xff) + 1L;
    long q = Math.abs((long) y) + (w & 0xff) + 1L;

    // Euclidean remainder steps on the two adjusted magnitudes
    while (true) {
      // Euclid on longs: p and q start at 1 or more, so q reaches 0 and prev holds the gcd.
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (a0 ^ Integer.rotateLeft(w, 2) ^ b);
      }
      q = prev % p;
    }
  }

  /**
   * Returns a List of pieces of the reversed first 64 characters, closing a piece whenever bit 0
   * of the mixed state is clear. Joined, the pieces equal the reversed prefix.
   */
  public List<String> splitChunks(String s) {
    int mix = seed;
    int t = Integer.bitCount(mix) ^ 0x224406f1;

    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    List<String> res = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char v = text.charAt(len - 1 - i);
      t = t - ((t + mix) * 25 - (t << (mix & 0x1f))) + ((0x224406f1 | v) ^ 0x2b1) + 574883569;

      // Four rounds folding mix into itself with a self-rotation.
      for (int j = 0; j < 4; j++) {
        mix ^= Integer.rotateLeft(mix, mix & 0x1f) ^ 574883569 + mix;
      }

      mix = mix + (mix - t + Integer.rotateLeft(mix, seed & 0x1f))
          + ((seed + 574883569) * 31 - (Integer.reverse(574883569) ^ t));

      cur.append(v);

      if (((Integer.rotateLeft(574883569, 20) + t ^ mix) & 1) == 0) {
        res.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0)
      res.add(cur.toString());
    return res;
  }

  /**
   * Folds like foldMatrix over the top-left 16 by 16 corner, but reads each row from its last kept
   * column back to its first.
   */
  public long reverseFoldMatrix(int[][] m) {
    int mix = seed;
    int rb = Integer.reverseBytes(mix);
    int h = 574883304;
    int k = rb ^ 0x224405e8;

    int n = m == null ? 0 : Math.min(m.length, 16);

    for (int r = 0; r < n; r++) {
      int[] row = m[r];
      if (row == null)
        continue;

      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // cols - 1 - c walks the columns downward, for example 2, 1, 0 for a three-column row.
        int v = m[r][cols - 1 - c];
        int u = k + (k * h ^ k - mix);
        mix ^= h * h ^ u - h;
        k = u + (u >>> (mix & 0x1f)) - ((mix | mix) ^ mix & 0x2d9);
        // h -= seed + h sets h to -seed under wrapping.
        h -= seed + h;

        // Runs once, with rest 0.
        for (int t = 1; t > 0; t--) {
          int rest = t - 1;
          if ((Integer.lowestOneBit(mix) ^ mix) != rest) {
            h = (k >>> (k & 0x1f)) - (h >> (seed & 0x1f));
          } else {
            k += Integer.rotateLeft(h, seed & 0x1f) ^ k + seed;
          }
        }
      }
    }

    // Packed: high word (rotateLeft(h, 3) - k) ^ mix, low word h as unsigned.
    return (long) (Integer.rotateLeft(h, 3) - k ^ mix) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Returns the running xor of per-element packed longs. out[0] is the first packed value, and
   * out[i] ^ out[i - 1] recovers element i's packed value.
   */
  public long[] xorChainLongs(int[] values) {
    int mix = seed;
    Integer.reverse(mix);
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    int k = 574883797;
    long acc = 0L;

    for (int i = 0; i < len; i++) {
      int v = values[i];
      int sh = k & 0x1f;
      int rot = Integer.rotateLeft(mix, sh);
      int u = mix ^ ((mix | k) ^ mix & 0x316) - ((k | rot) ^ k & 0x2bb);
      mix = u - (k ^ u);
      // k subtracts its own rotation by its low five bits; mix and k carry to the next element.
      k -= Integer.rotateLeft(k, sh);

      // + binds before ^, so the high word is rotateLeft(k, 16) ^ mix ^ (rot + (v ^ mix)); the low
      // word is k as unsigned.
      acc ^= (long) (Integer.rotateLeft(k, 16) ^ mix ^ rot + (v ^ mix)) << 32 ^ k & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Produces one byte for each of the first 32 input bytes, with salt xored into seed to start the
   * state.
   */
  public byte[] scrambleBytes(byte[] bytes, int salt) {
    int mixed = salt ^ this.seed;
    int bits = Integer.bitCount(mixed);
    int h = 574883508;
    int k = bits ^ 0x224406b4;

    int len = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      // The byte is signed, so 0x80 enters the arithmetic as -128.
      byte b = bytes[i];

      if (((seed | mixed) ^ mixed & 0x1ca) <= mixed) {
        k += mixed + mixed + (k - b);
        h -= Integer.rotateLeft(k, mixed & 0x1f);
      } else {
        mixed -= (mixed + mixed) * 761;
      }

      // Values 0, 2 and 3 have cases; 1 reaches the empty default and leaves the registers
      // unchanged.
      switch (((h | seed) ^ h & 0x32e) & 3) {
        case 0:
          mixed -= h ^ Integer.reverseBytes(h);
          break;
        case 2:
          k += (Integer.lowestOneBit(seed) ^ h) - (h + h) * 655;
          break;
        case 3:
          mixed += (h & 0x2f8 ^ (h | k)) - (k ^ b);
          break;
        default:
          break;
      }

      // Unsigned shift by the byte's low five bits; b = -1 shifts by 31.
      int sh = mixed >>> (b & 0x1f);
      k += (mixed + seed) * 49 + sh;
      h = (sh ^ seed + sh) - (k + mixed) * 737;

      // The cast keeps the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(h, 25) ^ mixed ^ k);
    }
    return out;
  }

  /**
   * Emits one character in 32..95 for each of the first 64 input characters.
   */
  public String encodeLength(String s) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int t = 574883467;
    int k = bits ^ 0x2244068b;

    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < len; i++) {
      text.charAt(i);
      k ^= mix ^ mix;
      t = (t ^ Integer.rotateLeft(t, t & 0x1f)) - Integer.rotateLeft(k, seed & 0x1f);
      mix -= Integer.reverse(k) ^ t;

      // Two rounds with n = 2 then 1; n feeds the k update.
      int n = 2;
      do {
        int zero = mix - mix;
        mix = Integer.lowestOneBit(mix) ^ k ^ zero;
        k += (t | n) ^ t & 0x2c4;
      } while (--n > 0);

      out.append((char) (((Integer.rotateLeft(t, 3) + k ^ mix) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Combines x, y and seed into one int. They enter symmetrically through a0, but x also enters
   * byte-reversed later, so swapping the arguments can change the result.
   */
  public int blendInts(int x, int y) {
    int a0 = y ^ x ^ seed;
    int rb = Integer.reverseBytes(a0);
    int k = rb ^ 0x22440637;
    int u = 574883383 - (rb ^ 574883383 << (k & 0x1f));

    // Three rounds, chosen by a signed comparison of bitCount(u) ^ u with 19.
    for (int n = 3; n > 0; n--) {
      if ((Integer.bitCount(u) ^ u) < 19) {
        a0 ^= (k ^ x) + (u + a0) * 81;
      } else {
        k -= k * k;
      }
    }

    // Rounds 4, 3, 2, 1; the shifted k is compared with the round number.
    int rounds = 4;
    do {
      a0 ^= k << (k & 0x1f) >= rounds ? (a0 + k) * 665 : k * rounds;
    } while (--rounds > 0);

    int t = a0 ^ (Integer.rotateRight(u, seed & 0x1f) ^ (Integer.reverseBytes(x) ^ k));
    int d = t - (x + u - ((k | t) ^ k & 0x393));
    int e = u * k + (k ^ seed);
    // Precedence groups this as d ^ (d + e - rotateRight(e, ...)) ^ (rotateLeft(e, 10) - k).
    return d ^ d + e - Integer.rotateRight(e, seed & 0x1f) ^ Integer.rotateLeft(e, 10) - k;
  }

  /**
   * Encodes the first 64 characters, read from last to first, one character in 32..95 each.
   */
  public String encodeReversed(String s) {
    int mix = seed;
    int rb = Integer.reverseBytes(mix);
    int t = 574883111;
    int k = rb ^ 0x22440527;

    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char v = text.charAt(len - 1 - i);
      int u = t + k;
      int w = mix + (mix - t) - u * 673;

      // By precedence this is (t + w) & 3, which selects one of four updates.
      switch (t + w & 3) {
        case 0:
          k = (seed ^ t) - (k + w) * 531;
          break;
        case 1:
          w -= Integer.rotateRight(k, w & 0x1f) + u;
          break;
        case 2:
          w -= u * 887 + ((seed | w) ^ w & 0x16e);
          break;
        case 3:
          k -= w >>> (w & 0x1f);
          break;
        default:
          k = w + w;
          break;
      }

      t += w - k;
      // The character enters only through its highest set bit, so 'a' through 'z', all in 64..127,
      // affect mix identically.
      mix = (w ^ Integer.highestOneBit(v)) + ((k | t) ^ k & 0x11b);

      out.append((char) (((Integer.rotateLeft(t, 17) ^ mix ^ k) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Hashes the first 32 longs, visiting indices len - 1 down to 0, into a packed long.
   */
  public long hashLongsReversed(long[] values) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int t = 574883760;
    int k = bits ^ 0x224407b0;

    int len = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < len; i++) {
      long raw = values[len - 1 - i];
      // Uses the same half-xor fold as hashLongs.
      int folded = (int) (raw ^ raw >>> 32);
      int u = mix ^ seed + mix + (k + folded);
      t -= Integer.highestOneBit(folded) ^ k;

      // Three rounds: t grows by seed ^ k while u + seed <= t; otherwise u is rotated by its own
      // low five bits.
      for (int j = 0; j < 3; j++) {
        if (u + seed <= t) {
          t += seed ^ k;
        } else {
          u = Integer.rotateLeft(u, u & 0x1f);
        }
      }

      mix = t + t;

      if (k + k >= t) {
        k = (k >>> (folded & 0x1f)) - (Integer.reverseBytes(t) ^ mix);
        t = k - mix - (t & 0x328 ^ (t | k));
      } else {
        mix += ((k | t) ^ k & 0x2fc) - (k >> (k & 0x1f));
      }
    }

    // Packed: high word (rotateLeft(t, 29) + k) ^ mix, low word t as unsigned.
    return (long) (Integer.rotateLeft(t, 29) + k ^ mix) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Hashes x with a newly created ArrayHasher, xors seed in, and mixes the result into one int; x
   * reaches the result only through that hash.
   */
  public int deriveInt(int x) {
    int[] parts = new int[2];
    int k = new ArrayHasher().hashInt(x) ^ seed;
    Integer.reverse(k);

    int u = 574883575 - k ^ ((k | seed) ^ k & 0x1d0);
    int orSelf = k | k;
    int w = (k + seed) * 753 + (k & 0x7c ^ orSelf);

    parts[0] = orSelf ^ k & 0x133;
    parts[1] = Integer.rotateRight(w, seed & 0x1f);

    // Two rounds, each adding parts[j] * k plus u with its top set bit cleared.
    for (int j = 0; j < 2; j++) {
      w += parts[j] * k + (Integer.highestOneBit(u) ^ u);
    }

    int d = w - (Integer.lowestOneBit(k) ^ w);
    // Precedence gives k ^ (rotateLeft(...) - d), and inside the rotation u ^ (d + d - (u ^ d)).
    return k ^ Integer.rotateLeft(u ^ d + d - (u ^ d), 14) - d;
  }
}
