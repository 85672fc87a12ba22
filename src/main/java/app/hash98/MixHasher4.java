/*
 * Provides a set of deterministic mixers: each method starts a few local int registers (usually h,
 * acc and mix or state) from the seed field and fixed constants, folds at most a fixed number of
 * input items into them one at a time, and turns the final or per-item state into its result.
 * Results are int or long hashes, per-byte outputs, bucket histograms, grouped maps, split
 * strings, sorted arrays of derived values and running sums. No method stores anything between
 * calls, so calls may come in any order, and apart from the helper call in hashViaHelper the same
 * seed and inputs give the same output. Null inputs act as empty, and all 32-bit arithmetic wraps
 * without error.
 */
package app.hash98;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash89.HashMixer7;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}. Inputs are truncated
 * to fixed sizes (32 elements, 64 characters, 16x16 matrices).
 */
public final class MixHasher4 {
  /**
   * Every method reads this field on each call, usually XORing it into the input or using its low
   * five bits as a shift distance. Reassigning it therefore changes all later outputs, and results
   * are reproducible only while it stays the same.
   */
  public int seed = 661233;
  /**
   * Set once by the constructor; rehashMapKeys takes a parameter of the same name that hides this
   * field inside that method.
   */
  public final long salt;

  /**
   * The only constructor; seed keeps its field initializer, so every fresh instance gives
   * identical results for identical inputs.
   */
  public MixHasher4() {
    salt = 909096751L;
  }

  /**
   * Produces one output byte per input byte. The h, state and acc registers carry from byte to
   * byte, so each output depends on all earlier bytes as well as on key and seed.
   */
  public byte[] mixBytes(byte[] data, int key) {
    int h = key ^ this.seed;
    int reversed = Integer.reverseBytes(h);
    int state = 909097240;
    int acc = reversed ^ 0x362fb918;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      byte b = data[i];
      int u = acc - (h + h) * 435;
      int rotated = state ^ Integer.rotateRight(state, this.seed & 0x1f);
      int sd = this.seed;
      int v = rotated ^ (h ^ sd);
      // zero is u ^ u, which is 0, so the first branch runs exactly for negative bytes (0x80 to
      // 0xFF unsigned). For example, b = -1 takes it and b = 5 does not.
      int zero = u ^ u;
      if (zero > b) {
        state = v ^ (v - u ^ h * u);
        u -= zero + (h << (sd & 0x1f));
      } else {
        state = v ^ (u ^ v);
      }
      acc = u + (u + u - (state + u) * 479);
      // The sum binds before the XOR, so this is (rotl(state, 3) + acc) ^ h, and the cast keeps
      // only the low eight bits.
      out[i] = (byte) (Integer.rotateLeft(state, 3) + acc ^ h);
    }
    return out;
  }

  /**
   * Ragged rows are allowed because the column limit is taken per row, and null rows are skipped
   * without touching the state.
   */
  public long hashMatrix(int[][] mat) {
    int mix = this.seed;
    int reversed = Integer.reverse(mix);
    int h = 909097644;
    int acc = reversed ^ 0x362fbaac;
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = mat[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int x = mat[r][c];
          int k = 4;
          // Runs exactly four times (k = 4, 3, 2, 1). An arithmetic shift leaves h unchanged only
          // when shift is 0 or h is 0 or -1, so the second update is reached only in those cases.
          do {
            int shift = mix & 0x1f;
            if (h >> shift != h) {
              h = mix * mix + (h ^ mix);
            } else {
              mix = h - mix ^ Integer.rotateRight(acc, shift);
            }
          } while (--k > 0);
          // Parsed as h ^ ((h - seed) + (x + acc)); the cell value enters the state only here.
          int t = h ^ h - this.seed + (x + acc);
          int n = Integer.reverseBytes(mix) ^ t;
          int doubled = mix + mix;
          acc ^= n + doubled;
          // Because & binds before ^, (t | t) ^ t & 0x10d equals t with the bits of 0x10d cleared.
          // The arithmetic shift of t is subtracted from that, and the difference is XORed with
          // doubled.
          h = ((t | t) ^ t & 0x10d) - (t >> (this.seed & 0x1f)) ^ doubled;
        }
      }
    }
    // Shift binds before &, and & before ^, so the high 32 bits come from the combined expression
    // and the low 32 bits are h taken unsigned. The mask stops a negative h from sign-extending: h
    // = -1 contributes 0x00000000ffffffffL.
    return (long) (Integer.rotateLeft(h, 4) ^ mix ^ acc) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Mixes the longs into a 64-bit result packed the same way as hashMatrix, with the combined
   * value above and h below.
   */
  public long hashLongs(long[] xs) {
    int mix = this.seed;
    int reversed = Integer.reverseBytes(mix);
    int h = 909096961;
    int acc = reversed ^ 0x362fb801;
    int count = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < count; i++) {
      int[] steps = new int[2];
      long v = xs[i];
      // Folds the 64-bit value by XORing its two halves; for example, 0x0000000100000001L folds to
      // 0. Values with equal folds affect the state identically.
      int folded = (int) (v ^ v >>> 32);
      // k lies in 0..31. It is both the rotate distance for mix and the arithmetic right shift
      // applied to t when h is updated at the end of the step.
      int k = folded & 0x1f;
      mix = Integer.rotateLeft(mix, k) ^ (Integer.lowestOneBit(h) ^ acc);
      steps[0] = (acc | h) ^ acc & 0x2a7;
      steps[1] = (h + mix) * 273;
      // The steps are fixed before this loop, so acc is rewritten twice from the same h, each time
      // with a different shift distance.
      for (int j = 0; j < 2; j++) {
        acc = h - acc - (acc >> (steps[j] & 0x1f));
      }
      int rotated = Integer.rotateRight(acc, acc & 0x1f);
      int t = h ^ (mix * mix ^ ((rotated | h) ^ rotated & 0x22b));
      acc = (Integer.reverse(rotated) ^ mix) + (folded + t) * 149;
      h = t >> k;
    }
    return (long) (Integer.rotateLeft(h, 10) ^ mix ^ acc) << 32 ^ h & 0xffffffffL;
  }


  /**
   * A pure function of x and seed with no loop: a fixed chain of wrapping multiplies and XORs with
   * a single branch.
   */
  public int mixInt(int x) {
    int h = this.seed ^ x;
    int bits = Integer.bitCount(h) ^ 0x362fb9db;
    int base = 909097435 - (h ^ h);
    int sd = this.seed;
    int t = base + ((h + sd) * 483 + base * bits);
    int u = h - (t - sd ^ bits + bits);
    int rotated;
    // Compares an unsigned shift of u by its own low five bits with bits. When they are equal, x
    // is also added to t directly.
    if (u >>> (u & 0x1f) == bits) {
      rotated = Integer.rotateRight(bits, x & 0x1f);
      t += x;
    } else {
      rotated = bits + (Integer.lowestOneBit(x) ^ t);
    }
    int w = u - x ^ t;
    // Evaluated as x ^ w ^ ((w + rotated) * 195) ^ (rotl(w, 10) + rotated), because * and + bind
    // before ^.
    return x ^ w ^ (w + rotated) * 195 ^ Integer.rotateLeft(w, 10) + rotated;
  }


  /**
   * Counts derived keys, not the strings themselves. Each entry becomes its trimmed text plus a
   * hex tag from the running state, and the map records how many entries produced each key, in
   * order of first appearance.
   */
  public Map<String,Integer> countStrings(String[] values) {
    int mix = this.seed;
    int reversed = Integer.reverseBytes(mix);
    int h = 909097541;
    int acc = reversed ^ 0x362fba45;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String,Integer> counts = new LinkedHashMap<String,Integer>();

    for (int i = 0; i < n; i++) {
      String s = values[i];
      // A null entry contributes hash 0 here and an empty prefix below, so it behaves like a blank
      // string whose hashCode is 0.
      int hash = (s == null) ? 0 : s.hashCode();
      // The h and mix registers carry across entries, so the same string at two different
      // positions can receive different tags.
      for (int k = 0; k < 3; k++) {
        if ((h + k) * 939 > 20) {
          h = h + mix + Integer.rotateLeft(mix, h & 0x1f);
        } else {
          h += this.seed ^ acc;
        }
      }
      int doubled = acc + acc;
      int d = hash ^ doubled;
      int sd = this.seed;
      h += (doubled ^ sd) + d;
      // Parsed as 3 & (h * sd). Case 0 rewrites h, case 1 adds into mix, and cases 2 and 3 share
      // the last update of mix.
      int branch = 3 & h * sd;
      if (branch != 0) {
        if (branch != 1) {
          mix = (mix & 0x2b8 ^ (mix | sd)) - d;
        } else {
          mix += (mix >>> (mix & 0x1f)) + (mix + doubled) * 239;
        }
      } else {
        h = doubled - mix ^ mix * sd;
      }
      acc = doubled - (doubled << (sd & 0x1f) ^ Integer.rotateLeft(h, mix & 0x1f));

      // The tag is the hex form of a value in 0..31. For example, 26 gives "1a", so " ab " in that
      // state becomes the key "ab1a".
      String key = ((s == null) ? "" : s.trim()) +
          Integer.toHexString((Integer.rotateLeft(h, 22) + acc ^ mix) & 0x1f);
      // A missing key starts at 1 and an existing count is incremented. A put on an existing key
      // keeps that key's original position in the LinkedHashMap.
      Integer prev = counts.get(key);
      counts.put(key, (prev == null ? 1 : prev + 1));
    }
    return counts;
  }


  /**
   * A straight-line mix of x and seed, in which two bits of u choose among three ways to set bias.
   */
  public int foldInt(int x) {
    int h = Integer.reverseBytes(this.seed ^ x) ^ 0x362fb7ce;
    int bias = -532134164;
    int t = 0xaa188f1e ^ h - -532134164;
    int u = 909096910 - t;
    int v = h - ((u | 0xe04846ec) ^ u & 0x109);
    int w = v ^ u + v;
    int sd = this.seed;
    // Two bits of u, taken after an arithmetic shift by seed's low five bits, pick the case. Case
    // 0 recomputes bias from t and w, case 1 adjusts u and keeps the starting bias, and cases 2
    // and 3 derive bias from seed.
    int branch = u >> (sd & 0x1f) & 3;
    if (branch != 0) {
      if (branch != 1) {
        bias = -1064268328 - sd;
      } else {
        u -= Integer.bitCount(sd) ^ 0xe04846ec ^ ((u | w) ^ u & 0x301);
      }
    } else {
      bias = -532134164 + ((376962746 - t) * 931 - w * -532134164);
    }
    // Because + binds before ^, the rotated value plus w is XORed with bias as the last step; x
    // enters the result only here.
    return Integer.rotateLeft(u + bias + ((x | bias) ^ bias & 0x26f), 4) + w ^ bias;
  }


  /**
   * Packs the result like hashLongs, but each element reaches the state only through the highest
   * set bit of its folded value.
   */
  public long digestLongs(long[] xs) {
    int mix = this.seed;
    int bits = Integer.bitCount(mix);
    int h = 909097258;
    int acc = bits ^ 0x362fb92a;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      int[] steps = new int[3];
      long v = xs[i];
      // k, acc, mix and h are updated before the element is read, so in the first round they
      // depend only on seed and the starting constants.
      int k = h * acc;
      acc -= Integer.bitCount(this.seed) ^ k;
      mix = k ^ (acc + acc) * 111;
      int rotated = Integer.rotateLeft(mix, acc & 0x1f);
      int sd = this.seed;
      h += rotated ^ ((mix | sd) ^ mix & 0x19a);
      steps[0] = (h | sd) ^ h & 0x79;
      steps[1] = Integer.rotateLeft(acc, h & 0x1f);
      // Only the highest set bit of the folded element enters the state. For example, 5 and 6 both
      // give 4, and 0 gives 0.
      steps[2] = Integer.highestOneBit((int) (v ^ v >>> 32)) ^ acc;
      for (int j = 0; j < 3; j++) {
        acc -= steps[j] + h ^ acc * mix;
      }
      for (int j = 0; j < 3; j++) {
        // Parsed as: if mix + j <= acc, subtract h + mix; otherwise subtract (acc - j) ^ (h + j).
        // The comparison is signed, so a sum that wraps can flip it.
        mix -= mix + j <= acc ? h + mix : acc - j ^ h + j;
      }
    }
    return (long) (Integer.rotateLeft(h, 13) - acc ^ mix) << 32 ^ h & 0xffffffffL;
  }


  /**
   * Builds one derived int per input element and then sorts those derived values, so the returned
   * array never holds the inputs themselves.
   */
  public int[] sortInts(int[] xs, boolean descending) {
    int mix = this.seed;
    int bits = Integer.bitCount(mix);
    int h = 909097577;
    int acc = bits ^ 0x362fba69;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int k = acc & 0x1f;
      int t = h ^ Integer.rotateLeft(mix, k) - Integer.rotateRight(mix, h & 0x1f);
      mix += Integer.rotateRight(t, k);
      int rounds = 2;
      do {
        if (acc + mix <= mix) {
          acc -= t + t;
        } else {
          t -= (t << (mix & 0x1f)) + (acc + acc) * 923;
        }
      } while (--rounds > 0);
      // The only way v enters is through its highest set bit, which is combined with t's low two
      // bits to select one of four updates.
      int branch = (Integer.highestOneBit(v) ^ t) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc += acc - v - ((this.seed | acc) ^ acc & 0x16f);
          } else {
            mix ^= (mix | mix) ^ mix & 0x361;
          }
        } else {
          t ^= ((this.seed | mix) ^ mix & 0x3e1) + (acc ^ mix);
        }
      } else {
        mix -= ((v | mix) ^ mix & 0x35c) + (acc + mix);
      }
      h = t - (acc - mix);
      out[i] = Integer.rotateLeft(h, 25) ^ mix ^ acc;
    }
    // Selection sort: each pass moves the smallest remaining value (or the largest, when
    // descending) to position i. For example, ascending [5, -2, 9] swaps -2 to the front on the
    // first pass; with at most 32 elements this takes at most 496 comparisons.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the first of several equal values as best, so equal elements
        // found later never trigger a swap.
        if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
      }
      int t = out[i]; out[i] = out[best]; out[best] = t;
    }
    return out;
  }


  /**
   * Each character adds a weight of 1 to 4 to a single one of 11 buckets, so the bucket totals sum
   * to between n and 4n.
   */
  public int[] histogramChars(String s) {
    int mix = this.seed;
    int reversed = Integer.reverseBytes(mix);
    int h = 909097393;
    int acc = reversed ^ 0x362fb9b1;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] hist = new int[11];
    for (int i = 0; i < n; i++) {
      // Reads from index n - 1 down to 0, so the last character of the 64-character prefix comes
      // first. Order matters because the state carries from character to character.
      char c = s.charAt(n - 1 - i);
      int t = acc + (mix + h) * 437;
      int shift = t & 0x1f;
      int u = h ^ (h << shift) + (t >>> (mix & 0x1f));
      acc = t ^ (u << shift) + (u + u) * 291;
      mix += (c ^ acc) + (u ^ mix);
      h = u - (this.seed ^ u);

      for (int k = 0; k < 3; k++) {
        acc -= Integer.rotateRight(acc, this.seed & 0x1f) ^ h * acc;
      }

      // Clearing the sign bit keeps % 11 in 0..10; for example, -5 becomes 2147483643, which lands
      // in bucket 8. The weight (acc & 3) + 1 is 1 to 4.
      hist[((Integer.rotateLeft(h, 4) ^ mix ^ acc) & 0x7fffffff) % 11] += (acc & 3) + 1;
    }
    return hist;
  }


  /**
   * Fills a new array with derived values from the running h, k and mix state and then sorts it in
   * place, leaving xs unmodified.
   */
  public int[] insertionSortCopy(int[] xs, boolean descending) {
    int mix = this.seed;
    Integer.bitCount(mix);
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    int h = 909097273;
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int k = (h + h) * 41;
      for (int pass = 0; pass < 2; pass++) {
        h -= this.seed + k;
        k -= Integer.reverse(pass) ^ h;
      }
      int shift = h & 0x1f;
      Integer.rotateLeft(k, shift);
      for (int j = 0; j < 4; j++) {
        k += Integer.rotateRight(mix, shift);
      }
      int t = k + Integer.rotateLeft(h, mix & 0x1f);
      out[i] = Integer.rotateLeft(h, 1) ^ mix ^ t;
    }
    // Insertion sort: larger predecessors (smaller ones, when descending) shift right until v's
    // slot is found. The strict test keeps equal values in their original order, so ascending [3,
    // 1, 3] becomes [1, 3, 3].
    for (int i = 1; i < n; i++) {
      int v = out[i]; int j = i - 1;
      while (j >= 0 && (descending ? (out[j] < v) : (out[j] > v))) {
        out[j+1] = out[j]; j--;
      }
      out[j+1] = v;
    }
    return out;
  }

  /**
   * Produces one output byte per input byte, with key k XORed into seed; as in mixBytes, the state
   * chains from byte to byte.
   */
  public byte[] cipherBytes(byte[] bytes, int k) {
    int h = k ^ seed;
    int reversed = Integer.reverse(h);
    int state = 909097301;
    int acc = reversed ^ 0x362fb955;
    int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      int t = state ^ (Integer.reverse(acc) ^ state ^ seed * state);
      acc -= (h + acc) * 223 ^ acc - t;
      // Integer.reverse works on the sign-extended byte, so a negative b puts ones in the low bits
      // of the reversed value before the signed test.
      if ((Integer.reverse(b) ^ t) <= 2) {
        h = acc + t + (acc >> (b & 0x1f));
      } else {
        t += h ^ t;
      }
      // The low two bits of h * acc choose the update; case 0 sets h to zero.
      int branch = h * acc & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc += (acc >> (seed & 0x1f)) - (t + h) * 561;
          } else {
            t -= (acc | b) ^ acc & 0x38e ^ t - b;
          }
        } else {
          h += acc >>> (seed & 0x1f);
        }
      } else {
        h -= h;
      }
      state = t ^ (h - b ^ h * t);
      // Parsed as (rotl(state, 1) - acc) ^ h, truncated to one byte.
      out[i] = (byte) (Integer.rotateLeft(state, 1) - acc ^ h);
    }
    return out;
  }

  /**
   * Builds a 16-bucket histogram with one step per character position; each step adds 1 to 4 to a
   * bucket chosen from the running h and mix.
   */
  public int[] countCharBuckets(String s) {
    int mix = seed;
    int h = Integer.reverse(mix) ^ 0x362fba5d;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] hist = new int[16];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      if (Integer.rotateRight(909097565, h & 0x1f) == 909097565) {
        h -= mix - 909097565 - (Integer.highestOneBit(mix) ^ mix);
      } else {
        mix += 909097565 - h - (this.seed + mix);
      }
      int t = mix ^ (h >> (mix & 0x1f)) - (h ^ h);
      int u = h - (909097565 << (this.seed & 0x1f));
      mix = t - (Integer.rotateRight(t, u & 0x1f) ^ ((t | t) ^ t & 0x3a1));
      h = u + (Integer.lowestOneBit(mix) ^ u);
      // Clearing the sign bit keeps the index in 0..15; the weight is (h & 3) + 1.
      hist[((Integer.rotateLeft(909097565, 4) + h ^ mix) & 0x7fffffff) % 16] += (h & 3) + 1;
    }
    return hist;
  }

  /**
   * Cuts the prefix into consecutive pieces while reading from the end, so each piece holds its
   * characters in reverse and joining the pieces gives the reversed prefix. Null or empty input
   * gives an empty array.
   */
  public String[] splitChunks(String s) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int h = 909097304;
    int acc = reversed ^ 0x362fb958;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      mix ^= (acc | h) ^ acc & 0x327;
      acc += h * mix ^ (Integer.reverseBytes(seed) ^ h);
      // Parsed as ((h | ch) ^ (h & 0x133)) & 3. The character steers the state only through this
      // choice of case.
      int branch = ((h | ch) ^ h & 0x133) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc += h - seed;
          } else {
            acc -= Integer.bitCount(h) ^ acc;
          }
        } else {
          acc = mix - seed;
        }
      } else {
        mix ^= h + acc ^ acc - seed;
      }
      for (int j = 0; j < 3; j++) {
        if (((acc | h) ^ acc & 0x82) == 18) {
          h += mix;
        } else {
          mix -= h - h - (acc + h);
        }
      }
      h += Integer.rotateLeft(mix, h & 0x1f);
      cur.append(ch);
      // A piece closes after the current character whenever the low two bits of the hash are zero,
      // so every piece holds at least one character.
      if (((Integer.rotateLeft(h, 6) + acc ^ mix) & 3) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
    }
    // The trailing piece is added only if it is non-empty, so the result never contains an empty
    // string.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Groups values into buckets 0..15. Each stored item is v ^ acc rather than v, and the TreeMap
   * returns only non-empty buckets, in ascending key order.
   */
  public Map<Integer,List<Integer>> groupByBucket(int[] xs) {
    int mix = this.seed;
    int reversed = Integer.reverseBytes(mix);
    int h = 909096922;
    int acc = reversed ^ 0x362fb7da;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    Map<Integer,List<Integer>> out = new TreeMap<Integer,List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      acc ^= h - v;
      h = Integer.rotateRight(mix, h - ((this.seed | acc) ^ acc & 0x2b0) & 0x1f) ^ (mix ^ acc);
      int key = v ^ acc;
      // Compares v ^ acc with the single value 12; only on that match is mix multiplied by h
      // instead of receiving the two XOR updates.
      if (key != 12) {
        h ^= ((this.seed | acc) ^ acc & 0x1eb) + (h + acc) * 913;
        mix -= (acc | h) ^ acc & 0x2d9;
      } else {
        mix *= h;
      }
      int bucket = ((Integer.rotateLeft(h, 21) + acc ^ mix) & 0x7fffffff) % 16;
      // Lists are created on first use, so empty buckets never appear, and items within a bucket
      // keep their input order.
      List<Integer> lst = out.get(bucket); if (lst == null) { lst = new ArrayList<Integer>(); out.put(bucket, lst); }
      lst.add(key);
    }
    return out;
  }

  /**
   * Reads each row from right to left and skips null rows; the cell value enters only through h =
   * t + v.
   */
  public long digestMatrix(int[][] m) {
    int mix = this.seed;
    int bits = Integer.bitCount(mix);
    int h = 909097012;
    int acc = bits ^ 0x362fb834;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][cols - 1 - c];
        int t = acc + (acc << (mix & 0x1f) ^ (Integer.lowestOneBit(h) ^ acc));
        int shifted = t << (this.seed & 0x1f);
        h = t + v;
        mix = shifted - h;
        acc = t + ((t + h) * 145 ^ Integer.rotateLeft(t, t & 0x1f));
        // Three rounds of the same test, whose outcome can change between rounds because mix is
        // updated inside the loop.
        for (int k = 0; k < 3; k++) {
          if (Integer.rotateLeft(h, this.seed & 0x1f) != mix)
            mix += mix - this.seed;
          else
            mix ^= Integer.rotateLeft(acc, h & 0x1f);
        }
        // The body runs once, and remaining is already 0 inside it, so the else path subtracts
        // only the rotated h.
        int remaining = 1;
        while (remaining-- > 0) {
          if ((this.seed + mix) * 169 >= acc)
            mix += Integer.rotateRight(mix, acc & 0x1f);
          else
            acc -= acc * remaining + Integer.rotateRight(h, mix & 0x1f);
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 30) ^ mix ^ acc) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Produces one output byte per input byte with key k. The state, acc and h registers chain from
   * byte to byte as in the other byte methods.
   */
  public byte[] encodeBytes(byte[] bytes, int k) {
    int h = k ^ seed;
    int reversed = Integer.reverse(h);
    int state = 909097291;
    int acc = reversed ^ 0x362fb94b;
    int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      int sd = seed;
      int t = h * acc - (state ^ sd);
      int branch = state - state & 3;
      if (branch != 0) {
        if (branch == 1) {
          acc -= Integer.rotateRight(t, state & 0x1f);
        } else if (branch == 2) {
          state += acc - b;
        } else if (branch != 3) {
          t += ((t | state) ^ t & 0x2fe) + (state ^ b);
        } else {
          state -= Integer.lowestOneBit(sd) ^ acc ^ (state + acc) * 787;
        }
      } else {
        state -= t * t;
      }
      // The sign-extended input byte enters here through b + state, and the two multiplications
      // spread it into u and then into h.
      int u = t + (b + state) * 791;
      h = u + ((acc + u) * 535 - Integer.rotateRight(acc, state & 0x1f));
      int sd2 = seed;
      acc -= ((h | sd2) ^ h & 0xda) - (Integer.lowestOneBit(sd2) ^ acc);
      state ^= state + acc ^ (h ^ acc);
      int remaining = 1;
      while (remaining-- > 0) {
        if (acc - acc >= 13) h = (h + state) * 247;
        else                 state = ((state | acc) ^ acc & 0x32d) - (seed + h) * 777;
      }
      // Computes rotl(state, 23) ^ h ^ acc and keeps the low eight bits.
      out[i] = (byte) (Integer.rotateLeft(state, 23) ^ h ^ acc);
    }
    return out;
  }

  /**
   * Hashes the characters in forward order, with key k XORed into seed to form the starting h.
   */
  public int hashStringSeeded(String s, int k) {
    int h = k ^ seed;
    int reversed = Integer.reverse(h);
    int state = 909097707;
    int acc = reversed ^ 0x362fbaeb;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      int[] steps = new int[3];
      char c = s.charAt(i);
      int zero = h - h;
      int t = acc + (zero + zero);
      // Only the low five bits of each character choose the left shift of h; for example, 'A' (65)
      // and 'a' (97) both give a shift of 1.
      int u = (h << (c & 0x1f)) + (h + t);
      int sd = seed;
      steps[0] = u - sd;
      steps[1] = Integer.reverseBytes(sd) ^ u;
      steps[2] = u >> (t & 0x1f);
      for (int j = 0; j < 3; j++) {
        t ^= h - steps[j];
      }
      state = t ^ t;
      acc = t + t + state * h;
    }
    return Integer.rotateLeft(state, 19) + acc ^ h;
  }

  /**
   * Returns seedArg tokens, clamped to 0..64; for example, 100 gives 64 tokens and -3 gives an
   * empty list. seedArg also feeds the starting h through seed ^ seedArg.
   */
  public List<Long> generateLongs(int seedArg) {
    int h = seed ^ seedArg;
    int reversed = Integer.reverse(h);
    int state = 909097401;
    int acc = reversed ^ 0x362fb9b9;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, seedArg));
    for (int i = 0; i < n; i++) {
      // v counts down from n - 1 to 0 and feeds the t and state updates.
      int v = n - 1 - i;
      int t = state + (acc - seed);
      acc -= Integer.rotateLeft(t, t & 0x1f);
      for (int j = 0; j < 3; j++) {
        if (h << (h & 0x1f) != 31) {
          t = (Integer.reverseBytes(acc) ^ acc) - (h + v);
        } else {
          acc -= ((acc | t) ^ acc & 0x182) + (t << (j & 0x1f));
        }
      }
      h ^= h * t;
      state = t - (Integer.rotateLeft(t, acc & 0x1f) + ((v | h) ^ h & 0x233));
      // Packs the token like the hash results, with the combined value in the high 32 bits and
      // state, taken unsigned, in the low 32 bits.
      long token = (long) (Integer.rotateLeft(state, 18) ^ h ^ acc) << 32 ^ state & 0xffffffffL;
      out.add(token);
    }
    return out;
  }

  /**
   * Builds a five-bucket histogram, reading forward; each character adds 1 to 4 to one bucket.
   */
  public int[] countBuckets5(String s) {
    int mix = this.seed;
    int bits = Integer.bitCount(mix);
    int h = 909097655;
    int acc = bits ^ 0x362fbab7;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] hist = new int[5];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      mix = mix + (this.seed + acc) ^ acc - h;
      for (int j = 0; j < 2; j++) {
        // The character's low five bits set the rotate distance applied to acc, so characters that
        // are equal mod 32 act the same here.
        h = Integer.rotateLeft(mix, acc & 0x1f) ^ Integer.rotateLeft(acc, c & 0x1f);
        mix -= (mix + j) * 755 ^ (Integer.lowestOneBit(j) ^ mix);
      }
      int sd = this.seed;
      int branch = mix + sd & 3;
      if (branch != 0) {
        if (branch != 1) {
          h = ((mix | acc) ^ mix & 0x13) - ((c | acc) ^ acc & 0xdb);
        } else {
          mix += (acc + sd) * 921 ^ h * acc;
        }
      } else {
        mix += (mix + h) * 149;
      }
      h = acc * acc - (h + sd);
      // Clearing the sign bit keeps % 5 in 0..4.
      hist[((Integer.rotateLeft(h, 23) - acc ^ mix) & 0x7fffffff) % 5] += (acc & 3) + 1;
    }
    return hist;
  }

  /**
   * Walks the values from last to first into buckets 0..14 (% 15). The LinkedHashMap keeps buckets
   * in order of first use, which follows this reversed walk.
   */
  public Map<Integer,List<Integer>> groupByBucketLinked(int[] xs) {
    int mix = this.seed;
    int bits = Integer.bitCount(mix);
    int h = 909097434;
    int acc = bits ^ 0x362fb9da;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    Map<Integer,List<Integer>> out = new LinkedHashMap<Integer,List<Integer>>();
    for (int i = 0; i < n; i++) {
      // Reads xs[n - 1] first; with more than 32 elements, only indexes 0..31 are read, starting
      // at 31.
      int v = xs[n - 1 - i];
      int t = mix - ((h | acc) ^ h & 0x76);
      for (int j = 0; j < 2; j++) {
        t += (acc + t) * 875;
        h += Integer.rotateRight(acc, t & 0x1f);
      }
      int[] steps = new int[4];
      int u = acc - t * h;
      acc = u + (u >> (t & 0x1f));
      mix = t + Integer.rotateLeft(acc, this.seed & 0x1f);
      steps[0] = (acc + v) * 421;
      steps[1] = mix * mix;
      steps[2] = h >> (acc & 0x1f);
      steps[3] = Integer.reverseBytes(acc) ^ h;
      for (int j = 0; j < 4; j++) {
        mix = (mix & 0x13c ^ (steps[j] | mix)) + (acc + h) * 293;
      }
      h ^= (acc | acc) ^ acc & 0x324;
      int bucket = ((Integer.rotateLeft(h, 31) - acc ^ mix) & 0x7fffffff) % 15;
      List<Integer> lst = out.get(bucket);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        out.put(bucket, lst);
      }
      // Stores v ^ acc, using acc as already updated for this element.
      lst.add(v ^ acc);
    }
    return out;
  }

  /**
   * v0 first goes through scrambleIntC on a new HashMixer7 instance, and only that result, u,
   * reaches the mixing below.
   */
  public int hashViaHelper(int v0) {
    int u = new HashMixer7().scrambleIntC(v0);
    int h = this.seed ^ u;
    int bits = Integer.bitCount(h);
    int state = 909097044;
    int acc = bits ^ 0x362fb854;
    int t = h + (acc + h ^ Integer.rotateRight(909097044, 20));
    int w = (acc + u) * 947;
    int remaining = 1;
    // Runs once: state is reduced by t * u, and t is then rebuilt from the new state and w.
    while (remaining-- > 0) {
      state -= t * u;
      t = Integer.highestOneBit(state) ^ w ^ state * w;
    }
    return Integer.rotateLeft(u + state ^ (Integer.reverse(state) ^ t) ^ state, 28) + w ^ t;
  }

  /**
   * Splits the characters in forward order. A piece ends after a character when bits 0 and 2 of
   * the hash are both zero (mask 5), and any non-empty remainder becomes the last piece.
   */
  public String[] splitOnMarkers(String s) {
    int mix = this.seed;
    int bits = Integer.bitCount(mix);
    int h = 909097009;
    int acc = bits ^ 0x362fb831;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = h + ((mix + h) * 775 ^ (acc + h) * 459);
      mix = acc - t;
      if ((Integer.reverse(this.seed) ^ t) == acc) {
        mix = mix + mix ^ t * t;
        acc += (t >>> (acc & 0x1f)) + (t ^ mix);
      } else {
        int sd = this.seed;
        t += (mix >>> (sd & 0x1f)) + (sd + mix) * 667;
      }
      // The character's low five bits set the left shift of t, and the full character is also
      // mixed in through the OR/AND term.
      h = t << (c & 0x1f) ^ ((acc | c) ^ acc & 0x37a);
      cur.append(c);
      if (((Integer.rotateLeft(h, 16) ^ mix ^ acc) & 5) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns the last position whose derived value equals v, or -1 when nothing matches or xs is
   * null or empty. The elements themselves are never compared with v.
   */
  public int indexOfMatch(int[] xs, int v) {
    int h = this.seed ^ v;
    int reversed = Integer.reverse(h);
    int state = 909097188;
    int acc = reversed ^ 0x362fb8e4;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int sd = this.seed;
      int t = h + (state * sd - (acc << (h & 0x1f)));
      acc = acc + (sd ^ state) + x ^ (state + x) * 501;
      int u = t + (state - state - state * x);
      int k = 3;
      do {
        state = ((u | x) ^ u & 0xd3) + Integer.rotateLeft(state, u & 0x1f);
        u = Integer.rotateRight(acc, k & 0x1f);
      } while (--k > 0);
      if (((state | acc) ^ state & 0x1b2) != x) {
        int shift = x & 0x1f;
        h = Integer.rotateRight(u - (Integer.rotateRight(state, shift) ^ Integer.rotateLeft(u, this.seed & 0x1f)),
            shift);
      } else {
        h = u - (u + state - (x + acc) * 417);
      }
      // idx is overwritten on every match, so a later match replaces an earlier one.
      if ((Integer.rotateLeft(state, 21) ^ h ^ acc) == v) idx = i;
    }
    return idx;
  }

  public int mixValue(int v) {
    int h = this.seed ^ v;
    int t = (Integer.reverse(h) ^ 0x362fba75) - ((909097589 + v) * 987 - Integer.rotateRight(909097589, this.seed & 0x1f));
    int acc;
    // A signed comparison: any h up to 433, including every negative h, takes the first path.
    if (433 >= h) {
      h ^= (this.seed + t) * 551;
      acc = t + Integer.rotateRight(t, h & 0x1f);
    } else {
      acc = t * 909097589 + (909097589 + h);
    }
    int u = 0x362fba75 ^ 1522809209 - ((acc | 0x362fba75) ^ acc & 0x28f);
    int branch = acc << (u & 0x1f) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch == 2) {
          u += (acc | u) ^ acc & 0x162 ^ Integer.rotateLeft(h, this.seed & 0x1f);
        } else {
          int left;
          int right;
          if (branch != 3) {
            left = u ^ u;
            right = u << (acc & 0x1f);
          } else {
            acc = (h + v) * 483;
            left = v | u;
            right = u & 0x23e;
          }
          acc -= left ^ right;
        }
      } else {
        acc -= (u | acc) ^ u & 0xbb;
      }
    } else {
      u += acc - v;
    }
    int w = h - (u - u);
    return Integer.rotateLeft(acc - acc, 15) + acc ^ w;
  }

  /**
   * Groups values into buckets 0..9 in order of first use; each stored item is v ^ acc.
   */
  public Map<Integer,List<Integer>> groupByTen(int[] xs) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int h = 909097403;
    int acc = reversed ^ 0x362fb9bb;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    final Map<Integer,List<Integer>> out =
       new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int m = h & 0x1f;
      int t = acc ^ Integer.rotateRight(mix, m);
      int u = t ^ t << (this.seed & 0x1f);
      int w = mix - Integer.rotateRight(u, u & 0x1f);
      // A signed comparison of the masked value with u decides how acc and w are recomputed. On
      // the second path, v enters only as a rotate distance.
      if (((w | u) ^ w & 0x331) <= u) {
        acc = w - h;
        w -= w + acc - (w - w);
      } else {
        acc = u - Integer.rotateRight(w, v & 0x1f);
      }
      int sum = h + acc;
      int sd = this.seed;
      int rest = w - (acc + sd + sum);
      mix = rest - (sum * 639 ^ rest + v);
      int branch = ((mix | h) ^ mix & 0x165) & 3;
      if (branch != 0) {
        if (branch == 1) {
          acc += Integer.rotateRight(h, sd & 0x1f);
        } else if (branch == 2) {
          h += (Integer.reverse(acc) ^ mix) - Integer.rotateRight(acc, m);
        } else if (branch == 3) {
          acc -= h - h ^ (sd + h) * 175;
        } else {
          h -= (h + mix) * 811;
        }
      } else {
        h -= acc + mix + (mix + h);
      }
      // Clearing the sign bit keeps the bucket key in 0..9.
      int bk  = ((Integer.rotateLeft(h, 12) + acc ^ mix) & 0x7fffffff) % 10;
      List<Integer> bucket = out.get(bk);
      if (bucket == null) { bucket = new ArrayList<Integer>(); out.put(bk, bucket); }
      bucket.add(v ^ acc);
    }
    return out;
  }


  /**
   * Copies entries, in m's iteration order, into a new LinkedHashMap whose keys are the salt, the
   * key's text and a hex tag from the running state. A null m gives an empty map, and a null salt
   * counts as empty.
   */
  public Map<String,String> rehashMapKeys(Map<String,String> m, String salt) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int h = 909097209;
    int acc = reversed ^ 0x362fb8f9;
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (m == null) return out;
    if (salt == null) salt = "";
    for (Map.Entry<String,String> e : m.entrySet()) {
      // String.valueOf turns a null key into "null"; values are converted the same way below.
      String k = String.valueOf(e.getKey());
      Integer.highestOneBit(mix);
      for (int i = 0; i < 4; i++) mix ^= h ^ h;
      acc -= mix ^ acc;
      int sd = seed;
      mix -= mix * sd + (sd + h);
      int remaining = 4;
      while (remaining-- > 0) {
        acc -= Integer.bitCount(seed) ^ acc;
        mix += mix >> (h & 0x1f) ^ h * remaining;
      }
      // The h, acc and mix registers carry from entry to entry, so an entry's tag depends on its
      // position in the iteration, not only on its key.
      h ^= h * acc - mix * acc;
      String key = salt + k + Integer.toHexString(Integer.rotateLeft(h, 22) + acc ^ mix);
      // If two entries produce the same generated key, the later value replaces the earlier one,
      // and the key keeps its first position.
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  public int combineInts(int a, int b) {
    int h = b ^ a ^ this.seed;
    int reversed = Integer.reverse(h);
    int state = 909096822;
    int acc = reversed ^ 0x362fb776;
    int k = 3;
    // Three rounds. acc -= acc sets acc to zero each time, so state is driven only by k and its
    // own previous value.
    do {
      acc -= acc;
      state -= (acc | k) ^ acc & 0x2b3 ^ (state + k) * 363;
    } while (--k > 0);
    int t = acc - ((h | h) ^ h & 0x1d6);
    int u;
    // The first path runs only when rotating state by its own low five bits gives exactly a;
    // otherwise u is zero.
    if (Integer.rotateLeft(state, state & 0x1f) == a) {
      state ^= ((state | a) ^ state & 0x274) + (this.seed ^ state);
      u = t ^ state ^ (h ^ a);
    } else {
      u = h - h;
    }
    int w = h + u;
    int mixed = state >>> (a & 0x1f) ^ (state + w) * 439;
    int scaled = this.seed * state;
    return mixed ^ (Integer.rotateRight(mixed, w & 0x1f) ^ scaled ^ Integer.rotateLeft(state, 2));
  }

  /**
   * Splits the prefix like splitChunks, reading from the end, but closes a piece when bits 0 and 2
   * of the hash are both zero, and returns the list itself.
   */
  public List<String> splitList(String s) {
    int mix = this.seed;
    int reversed = Integer.reverse(mix);
    int h = 909097721;
    int acc = reversed ^ 0x362fbaf9;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Because reading runs backwards, each piece holds its characters last-first.
      char c = s.charAt(n - 1 - i);
      h ^= h + mix;
      int d = mix * mix;
      int t = acc ^ d + d;
      for (int j = 0; j < 2; j++) {
        mix -= (mix << (mix & 0x1f)) - (t + h) * 195;
      }
      int u = t + mix * t;
      acc = u - ((Integer.lowestOneBit(c) ^ h) - ((h | u) ^ h & 0x25a));
      cur.append(c);
      if (((Integer.rotateLeft(h, 26) - acc ^ mix) & 5) == 0) {
        parts.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }


  /**
   * Groups values into columns 0..2 in order of first use; each stored item is v0 ^ h.
   */
  public Map<Integer,List<Integer>> groupByMod3(int[] xs) {
    int mix = seed;
    int h = 0x362fb831 ^ Integer.reverseBytes(mix);
    int count = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<Integer,List<Integer>> groups =
       new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < count; i++) {
      int v0 = xs[i];
      int sd = this.seed;
      int t = mix + sd;
      int u = mix + (t - v0 + Integer.rotateRight(h, sd & 0x1f));
      int w = h + (t + h);
      int y = t + (u - u);
      mix = u - (y + v0 - u * y);
      h = w - (mix - 1 ^ (w ^ mix));
      // Clearing the sign bit keeps the column in 0..2.
      int col = ((Integer.rotateLeft(y, 7) - h ^ mix) & 0x7fffffff) % 3;
      List<Integer> bucket = groups.get(col);
      if (bucket == null) { bucket = new ArrayList<Integer>(); groups.put(col, bucket); }
      bucket.add(v0 ^ h);
    }
    return groups;
  }

  /**
   * Multiplies each value by a factor of 1 to 128 and divides it by |acc| + 1, both taken from the
   * running state. The low 32 bits of each value's IEEE bit pattern drive that state.
   */
  public double[] scaleDoubles(double[] src) {
    int mix = this.seed;
    int bits = Integer.bitCount(mix);
    int h = 909097224;
    int acc = bits ^ 0x362fb908;
    int count = (src == null) ? 0 : Math.min(src.length, 32);
    double[] dst = new double[count];
    for (int i = 0; i < count; i++) {
      // The cast keeps only the low 32 bits of the bit pattern. For example, 1.0 and 2.0 both have
      // zero low bits, so they feed the same bits here.
      int lowBits = (int) Double.doubleToLongBits(src[i]);
      int t;
      if (acc - lowBits <= acc) {
        t = acc + (h & 0x1de ^ (h | mix));
      } else {
        t = Integer.rotateRight(h, lowBits & 0x1f) ^ (h + mix) * 105;
      }
      int[] steps = new int[4];
      h = mix * lowBits ^ ((mix | lowBits) ^ mix & 0x3b6);
      steps[0] = Integer.reverse(t) ^ t;
      steps[1] = lowBits + mix;
      steps[2] = t >> (mix & 0x1f);
      steps[3] = h + h;
      for (int j = 0; j < 4; j++) {
        int step = steps[j];
      }
      mix -= mix * h;
      acc = h - mix;
      // Masking to seven bits and adding 1 gives a factor between 1.0 and 128.0, never zero.
      double factor = ((Integer.rotateLeft(h, 6) ^ mix ^ acc) & 0x7f) + 1.0;
      // Casting to double before Math.abs matters: for acc = Integer.MIN_VALUE, the int abs would
      // stay negative, while the double form gives 2147483648.0. denom is therefore always at
      // least 1.0.
      double denom  = Math.abs((double) acc) + 1.0;
      // Example: src 2.0 with factor 4.0 and acc -3 gives 2.0 * 4.0 / 4.0 = 2.0. Because factor
      // and denom are positive, NaN stays NaN and a signed zero keeps its sign.
      dst[i] = src[i] * factor / denom;
    }
    return dst;
  }


  /**
   * Splits the characters in forward order, closing a token whenever bit 2 of the hash is zero
   * (mask 4).
   */
  public String[] splitTokens(String s) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int h = 909097686;
    int acc = reversed ^ 0x362fbad6;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = acc - h + ((mix ^ acc + mix) + ch) * 491;
      int sd = this.seed;
      int u = t & 0x17c ^ (t | sd);
      h -= u ^ acc;
      int w = acc ^ acc - ch - (acc + acc) * 817;
      mix = Integer.rotateRight(w, sd & 0x1f) ^ u;
      acc = w >>> (h & 0x1f);
      cur.append(ch);
      if (((Integer.rotateLeft(h, 24) - acc ^ mix) & 4) == 0) { out.add(cur.toString());   cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    String[] arr = new String[out.size()];
    return out.toArray(arr);
  }

  /**
   * Combines a and b through h; on the usual path, a also enters again directly through its
   * reversed bytes.
   */
  public int mixPair(int a, int b) {
    int h = b ^ a ^ this.seed;
    int bits = Integer.bitCount(h);
    int state = 909097617;
    int acc = bits ^ 0x362fba91;
    int t = acc & 0x3de ^ (acc | 0x362fba91) ^ (this.seed ^ 0x362fba91);
    int u = h ^ t * 909097617 + t * t;
    int w = u - (Integer.reverseBytes(u) ^ u);
    int sd = this.seed;
    // The first path requires t ^ sd to equal one exact constant; otherwise state is recomputed
    // with a.
    if ((t ^ sd) == 909097617) {
      int y = t - (909097617 - w + (t >> (t & 0x1f)));
      t = y ^ (Integer.lowestOneBit(sd) ^ y) - (this.seed + w) * 387;
    } else {
      state = (t + w) * 509 + (Integer.reverseBytes(a) ^ 0x362fba91);
    }
    return Integer.rotateLeft(state * state, 2) - t ^ w;
  }

  /**
   * Produces one output byte per input byte, with seedValue XORed into seed to form the starting
   * h.
   */
  public byte[] mixBytesRunning(byte[] data, int seedValue) {
    int h = seedValue ^ this.seed;
    int bits = Integer.bitCount(h);
    int state = 909097486;
    int acc = bits ^ 0x362fba0e;
    int count = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] buffer = new byte[count];
    for (int i = 0; i < count; i++) {
      byte b = data[i];
      // The sign-extended byte is compared with seed + state to pick the update; on the usual path
      // it also feeds h through its reversed bytes.
      if (this.seed + state != b) {
        state += h >>> (state & 0x1f);
        h = (Integer.reverseBytes(b) ^ state) - Integer.rotateRight(state, b & 0x1f);
      } else {
        state += (h + h) * 745;
      }
      int t = h - (state - h ^ this.seed + h);
      acc = state << (acc & 0x1f);
      int u = t + (Integer.rotateRight(t, state & 0x1f) - state * acc);
      h = u ^ (Integer.highestOneBit(u) ^ acc) + (u - u);
      // Four rounds, with remaining equal to 3, 2, 1 and 0 inside the body; each round feeds
      // remaining into acc.
      int remaining = 4;
      while (remaining-- > 0) {
        int w = acc - (this.seed ^ h);
        acc = w ^ (w ^ remaining) + (state + w) * 203;
      }
      buffer[i] = (byte) (Integer.rotateLeft(state, 15) - acc ^ h);
    }
    return buffer;
  }


  /**
   * Derives a 64-bit value per element and subtracts it from a running total, so out[i] is the
   * negated sum of derived values 0 through i, wrapping on long overflow.
   */
  public long[] prefixSums(int[] xs) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int h = 909097601;
    int acc = reversed ^ 0x362fba81;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long running = 0L;

    for (int i = 0; i < n; i++) {
      int v = xs[i];
      for (int k = 0; k < 3; k++) {
        if (h >>> (acc & 0x1f) != acc) {
          acc += acc - mix + (acc ^ v);
        } else {
          acc = (seed ^ h) + (acc ^ h);
        }
      }
      acc = (mix - h | mix) ^ mix & 0x176;
      int t  = h - (acc * v ^ Integer.rotateRight(acc, seed & 0x1f));
      // The low two bits of mix + t pick the update. In cases 2 and 3, t - (t - seed) leaves t
      // equal to seed.
      int branch = mix + t & 3;
      if (branch != 0) {
        if (branch != 1) {
          t -= t - seed;
        } else {
          acc += t - mix;
        }
      } else {
        acc ^= acc - acc;
      }
      h = t - Integer.rotateLeft(mix, v & 0x1f);
      mix ^= Integer.lowestOneBit(h) ^ acc;
      // The subtracted value is packed like the hash results; for example, if the first derived
      // value were 5, out[0] would be -5.
      running -= (long) (Integer.rotateLeft(h, 19) ^ mix ^ acc) << 32 ^ h & 0xffffffffL;
      out[i] = running;
    }
    return out;
  }

  public int mixSeedValue(int val) {
    int h    = this.seed ^ val;
    int t = Integer.reverseBytes(h) ^ 0x362fb7aa;
    int acc  = 0x362fb7aa ^ t * 909096874 + (909096874 - val);
    int u = t + (t ^ h);
    int remaining = 1;
    while (remaining-- > 0) {
      // remaining is already 0 inside the body, so this is a signed test of h >= 26.
      if (h + remaining >= 26) {
        u -= ((h | h) ^ h & 0x1e4) - (Integer.reverseBytes(acc) ^ h);
      } else {
        acc ^= Integer.rotateLeft(acc, acc & 0x1f);
      }
    }
    return Integer.rotateLeft(val * acc + acc * acc ^ acc, 15) - u ^ h;
  }

  /**
   * Reads the characters from the end. h is set once from k and seed and never changes in the
   * loop, but it steers the inner tests and the result.
   */
  public int hashStringWithSeed(String s, int k) {
    int h = k ^ this.seed;
    int reversed = Integer.reverse(h);
    int state = 909097160;
    int acc = reversed ^ 0x362fb8c8;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = state - Integer.rotateRight(acc, ch & 0x1f);
      acc -= (acc + t) * 517;
      state = t ^ (acc - ch ^ acc * acc);
      int remaining = 4;
      while (remaining-- > 0) {
        // A signed test that depends on wraparound, so it is not simply h <= 0.
        if (state - h >= state) {
          acc ^= (acc | state) ^ acc & 0x38d ^ acc * state;
        } else {
          state = acc * acc - ((h | acc) ^ h & 0x6b);
        }
      }
    }
    return Integer.rotateLeft(state, 31) - acc ^ h;
  }

  /**
   * Keeps a wrapping running sum of one derived 64-bit value per element; out[i] holds the total
   * through element i.
   */
  public long[] cumulativeLongs(int[] xs) {
    int reversed = Integer.reverseBytes(seed);
    int h = 909096855;
    int acc = reversed ^ 0x362fb797;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long prev = 0L;
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int t = h ^ (((h + acc) * 295 ^ acc + acc) >>> (seed & 0x1f) ^ h - acc);
      int u = Integer.bitCount(t) ^ acc;
      h = t ^ v;
      int w = u - ((acc ^ v) - h * acc);
      // Parsed as (w - v) & 3; case 3 falls through to the last else.
      int branch = w - v & 3;
      if (branch != 0) {
        if (branch == 1) {
          w = h - acc - ((v | acc) ^ acc & 0x29e);
        } else if (branch == 2) {
          w += acc;
        } else {
          acc -= (w | h) ^ w & 0x78 ^ h >> (w & 0x1f);
        }
      } else {
        acc -= h + w;
      }
      long val64 = (long) (Integer.rotateLeft(h, 21) ^ w ^ acc) << 32 ^ h & 0xffffffffL;
      prev += val64;
      out[i] = prev;
    }
    return out;
  }

  /**
   * Fills the array with derived values from the running state and then applies the same stable
   * insertion sort as insertionSortCopy.
   */
  public int[] insertionSortOrdered(int[] xs, boolean descending) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int h = 909097227;
    int acc = bits ^ 0x362fb90b;
    int n    = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = xs[i];
      acc += (Integer.reverseBytes(h) ^ mix) - (h + acc);
      int steps = 3;
      while (steps-- > 0) {
        if (((h | steps) ^ h & 0x111) == acc) {
          mix ^= acc - h ^ mix >>> (acc & 0x1f);
        } else {
          h -= (Integer.reverseBytes(acc) ^ h) - acc * steps;
        }
      }
      h = (h ^ mix) + (mix - mix);
      int sd = this.seed;
      mix = mix + sd ^ sd + acc;
      if (mix * acc < acc) {
        mix -= (mix | mix) ^ mix & 0x180;
      } else {
        h ^= Integer.rotateLeft(acc, mix & 0x1f) - (Integer.reverseBytes(mix) ^ h);
      }
      out[i] = Integer.rotateLeft(h, 22) + acc ^ mix;
    }

    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j   = i - 1;
      while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Hashes the characters in forward order, with key k XORed into seed to form the starting h.
   */
  public int hashStringMix(String s, int k) {
    int h    = k ^ seed;
    int reversed = Integer.reverse(h);
    int state = 909097117;
    int acc  = reversed ^ 0x362fb89d;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char b = s.charAt(i);
      int sd = this.seed;
      int t = h + ((acc >>> (sd & 0x1f)) + (h + acc));
      state = (Integer.lowestOneBit(sd) ^ acc) + (Integer.bitCount(state) ^ t) ^ state;
      int r = 3;
      // Three rounds with r = 3, 2, 1; on the usual path, t is rotated left by r.
      do {
        if ((state + acc) * 833 == state) {
          acc = (t | state) ^ t & 0x331;
        } else {
          t = Integer.rotateLeft(t, r & 0x1f);
        }
      } while (--r > 0);
      int u = b + state;
      acc ^= state + acc + u * 433;
      h = t - (u * 367 - t * t) ^ ((acc | acc) ^ acc & 0x304);
    }
    return Integer.rotateLeft(state, 30) + acc ^ h;
  }

  /**
   * Walks up to 16 by 16 cells, each row from right to left, skipping null rows. Each cell picks a
   * branch by shifting mix by the cell's low five bits.
   */
  public long hashMatrixMixed(int[][] mat) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int h = 909097234;
    int acc = reversed ^ 0x362fb912;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = mat[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) { int v = mat[r][cols - 1 - c];
        int t = (this.seed | h) ^ h & 0x3b9;
        // t - t is zero, so acc becomes t rotated by its own low five bits, replacing acc's
        // previous value.
        acc = t - t + Integer.rotateLeft(t, t & 0x1f);
        int shift = v & 0x1f;
        int branch = mix >> shift & 3;
        if (branch != 0) {
          if (branch != 1) {
            if (branch != 2) {
              if (branch != 3) {
                mix = acc - v;
              } else {
                h = Integer.rotateLeft(acc, h & 0x1f);
              }
            } else {
              mix ^= Integer.rotateLeft(h, shift);
            }
          } else {
            acc = (mix ^ h) - ((h | mix) ^ h & 0x2d1) ^ acc;
          }
        } else {
          mix = h >> (mix & 0x1f);
        }
        int u = v * acc;
        int sd = this.seed;
        int w = u ^ (h & 0xc0 ^ (h | sd));
        h = w - (w * acc - sd * w);
      }
    }
    return (long) (Integer.rotateLeft(h, 17) + acc ^ mix) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Splits the prefix reading from the end, closing a piece when bits 0 and 2 of the hash are both
   * zero, and returns the list.
   */
  public List<String> splitByHash(String s) {
    int mix = this.seed;
    Integer.bitCount(mix);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder curr = new StringBuilder();
    int h = 909097720;

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = mix ^ ((mix + c) * 235 ^ Integer.lowestOneBit(c) ^ h * h);
      int low = Integer.lowestOneBit(c) ^ t;
      int r = 4;
      do {
        // Four rounds; highestOneBit(r) is 4, 2, 2 and 1 for r = 4, 3, 2, 1, and the test against
        // 31 is signed.
        if ((Integer.highestOneBit(r) ^ t) < 31) {
          t -= (t + low) * 879;
        } else {
          h = low << (t & 0x1f);
        }
      } while (--r > 0);
      int sd = this.seed;
      h += (low + sd) * 123 ^ ((t | c) ^ t & 0xc5);
      mix = t - (low + h - (sd ^ h));
      curr.append(c);
      if (((Integer.rotateLeft(h, 22) ^ mix ^ low) & 5) == 0)
      { out.add(curr.toString()); curr = new StringBuilder(); }
    }
    if (curr.length() > 0) out.add(curr.toString());
    return out;
  }
}
