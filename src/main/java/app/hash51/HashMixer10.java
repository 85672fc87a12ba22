/*
 * Turns ints, strings, arrays, matrices, maps and doubles into hashes, packed longs, histograms,
 * bucket maps, rescaled arrays and string pieces by folding each element through 32-bit int
 * arithmetic that wraps on overflow. Each method stands alone: it starts local accumulators
 * (usually acc, mix and mask) from the seed field and a fixed constant, updates them element by
 * element so later elements see the state left by earlier ones, and finishes with a fold such as
 * rotateLeft(mix, n) combined with acc and mask. String and array inputs are capped (64
 * characters, 32 elements, 16 rows by 16 columns), and a null input behaves like an empty one.
 * Apart from mixViaScrambler, which also goes through Mixer2, results depend only on seed, the
 * arguments and their order.
 */
package app.hash51;

import app.hash60.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {
  public final long salt = 840539343L;
  /**
   * Read at the start of every method and often again inside loops; it is public and mutable, so
   * assigning a new value changes the output of all later calls. With the default value, seed &
   * 0x1f is 19, which fixes every rotation and shift amount taken from it.
   */
  public int seed = 174515;

  /**
   * Hashes at most the first 16 rows and 16 columns of a possibly ragged matrix; null rows are
   * skipped without touching the state, so a null row and an empty row hash the same, and an empty
   * matrix returns the packed starting state. Each element x enters only through the shift mask >>
   * (x & 0x1f), so elements that are equal modulo 32 affect the state identically.
   */
  public long hashMatrixSeeded(int[][] matrix) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 840539586;
    int mask = bitCount ^ 0x32199dc2;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int x = matrix[i][j];
        int base = seed;
        int t = acc + base;
        int v = (acc + mask) * 67 + ((t | mask) ^ t & 0xba) + t;
        // Parses as t - ((v - base) ^ (mask >> (t & 0x1f))), because additive operators bind
        // tighter than shifts and shifts tighter than XOR.
        mix = t - (v - base ^ mask >> (t & 0x1f));
        Integer.reverse(mask);
        for (int k = 0; k < 3; k++) {
          // Adds mix * mix three times, so mask grows by 3 * mix * mix modulo 2^32; for example
          // mix = 2 adds 12.
          mask += mix * mix;
        }
        acc = v - (mask >> (x & 0x1f));
      }
    }
    // Packs two 32-bit words: the shift and the & both bind before XOR, so the upper half is the
    // folded int and the lower half is mix zero-extended by & 0xffffffffL. For example a fold of 1
    // and mix = -1 give 0x00000001FFFFFFFF; without the mask the sign-extended mix would flip
    // every upper bit.
    return (long) (Integer.rotateLeft(mix, 10) ^ acc ^ mask) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Folds up to the first 64 characters of s, visited from the last of them back to index 0, into
   * an int keyed by k; a null s behaves like the empty string, which returns the fold of the
   * starting z, w and h.
   */
  public int mixStringWithInt(String s, int k) {
    int h = k ^ seed;
    int reverse = Integer.reverse(h);
    int z = 840539836;
    int w = reverse ^ 0x32199ebc;
    if (s == null) s = "";
    int min = Math.min(s.length(), 64);
    for (int i = 0; i < min; i++) {
      char c = s.charAt(min - 1 - i);
      int base = seed;
      int q = h - (h ^ base);
      int t = w ^ (q + base) * 807 + z * base;
      h = q + (t * q - Integer.rotateRight(z, base & 0x1f));
      int cat = ((t | t) ^ t & 0xee) & 3;
      // The branch comes from t's low bits after the bits covered by 0xee are cleared, so the path
      // taken for each character depends on the running state rather than on the character itself.
      switch (cat) {
        case 0: h ^= (c + t) * 111 ^ (t ^ z); break;
        case 1: z ^= (z ^ h) - (z - h); break;
        case 2: z += t - seed; break;
        case 3: h = h & 0x76 ^ (h | h) ^ Integer.rotateLeft(t, c & 0x1f); break;
        default: t -= (c + t) * 159; break;
      }
      // w carries this step's t into the next character, since t is rebuilt from w, q and z every
      // iteration; h * h wraps modulo 2^32.
      w = t + ((t | t) ^ t & 0x1d5 ^ h * h);
    }
    return Integer.rotateLeft(z, 24) + w ^ h;
  }

  /**
   * Counts up to the first 64 characters into 8 buckets picked by the running state. Each
   * character adds a weight of 1 to 4 from mask & 3, so a bucket holds a weight sum rather than a
   * character count, and all buckets together total between min and 4 * min.
   */
  public int[] charHistogram(String s) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 840540015;
    int mask = bitCount ^ 0x32199f6f;
    if (s == null) s = "";
    int min = Math.min(s.length(), 64);
    int[] hist = new int[8];
    for (int i = 0; i < min; i++) {
      char c = s.charAt(i);
      int q = mask + mask;
      int cat = q * 741 & 3;
      switch (cat) {
        case 0: acc += seed; break;
        case 1: acc = (seed ^ acc) - (acc - mix); break;
        case 2: mix = (mask | c) ^ mask & 0x1e0; break;
        default: mask -= mask * mix + q; break;
      }
      int t = mix + (((seed | acc) ^ acc & 0x48) + (mask >> (mix & 0x1f)));
      int e = Integer.rotateRight(t, t & 0x1f);
      mix = t + (Integer.rotateRight(t, c & 0x1f) ^ e);
      mask += Integer.rotateLeft(mask, acc & 0x1f) - (mix + mix);
      // Clearing the sign bit before % keeps the index in 0..7; for example a fold of -1 becomes
      // 2147483647, and 2147483647 % 8 is 7. A plain % on a negative fold would give a negative
      // index and throw ArrayIndexOutOfBoundsException.
      int bucket = ((Integer.rotateLeft(mix, 19) ^ acc ^ mask) & 0x7FFFFFFF) % hist.length;
      // Weight is 1 to 4; for example a mask whose low bits are binary 10 adds 3.
      hist[bucket] += (mask & 3) + 1;
    }
    return hist;
  }

  /**
   * Emits min(max(n, 0), 64) packed longs, so n <= 0 gives an empty list. n is mixed into the
   * starting h and the countdown r depends on the length, so the sequence for n is generally not a
   * prefix of the one for n + 1.
   */
  public List<Long> longSequence(int n) {
    int h = seed ^ n;
    int reverse = Integer.reverse(h);
    int acc = 840539729;
    int q = reverse ^ 0x32199e51;
    List<Long> out = new ArrayList<Long>();
    int cap = Math.min(64, Math.max(0, n));
    for (int i = 0; i < cap; i++) {
      int r = cap - 1 - i;
      // r counts down from cap - 1 to 0, tying each element to its distance from the end of the
      // sequence; the product (h + q) * 739 - q * h is taken before the XOR with acc.
      acc = (acc ^ (h + q) * 739 - q * h) + (q ^ r);
      q ^= h - seed;
      for (int k = 0; k < 3; k++) {
        acc += ((acc | q) ^ acc & 0x3b) - ((h | r) ^ h & 0xfc);
        // Java uses only the low five bits of an int shift count, so & 0x1f states the effective
        // shift explicitly.
        h -= (h << (acc & 0x1f)) + Integer.rotateRight(acc, k & 0x1f);
      }
      // Upper half is (rotateLeft(acc, 22) - q) ^ h and lower half is acc, packed as in the matrix
      // hashes.
      long big = (long) (Integer.rotateLeft(acc, 22) - q ^ h) << 32 ^ acc & 0xffffffffL;
      out.add(big);
    }
    return out;
  }

  /**
   * Copies every entry of m into a new insertion-ordered map under a key made of p, the key's text
   * and a hex code; the method only reads m, and a null m returns an empty map. State carries from
   * entry to entry, so the code appended to a key depends on the iteration order of m and on all
   * earlier keys.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String p) {
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 840540159;
    int mask = reverseBytes ^ 0x32199fff;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (p == null) p = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into the text "null", so a null key and the key "null" get
      // the same text and hash; values are converted the same way.
      String k0 = String.valueOf(e.getKey());
      int h = k0.hashCode();
      int dir = Integer.rotateRight(mask, acc & 0x1f) & 3;
      switch (dir) {
        case 0: Integer.reverse(mask); break;
        case 1: mix += acc ^ Integer.reverse(acc); break;
        default: mix ^= acc ^ Integer.bitCount(mix); break;
      }
      // mix * h + mask * h ties t to this key's hashCode, while the rotation by seed & 0x1f uses
      // mix left by earlier entries.
      int t = Integer.rotateRight(mix, seed & 0x1f) + (mix * h + mask * h);
      acc = t ^ mix + mask - t * mask;
      mix -= acc - h;
      // Integer.toHexString prints the int as unsigned, without leading zeros, so the suffix is 1
      // to 8 lowercase hex digits; for example -1 gives ffffffff and 26 gives 1a. If two entries
      // end up with the same key, put keeps the first entry's position and the later value.
      out.put(p + k0 + Integer.toHexString(Integer.rotateLeft(mix, 16) ^ acc ^ mask), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Starts from b ^ a ^ seed, which is symmetric, but a also sets a rotation amount when u is
   * built, and u feeds w and the loop, so swapping the arguments can change the result.
   */
  public int combineInts(int a, int b) {
    int x = b ^ a ^ seed;
    int y = Integer.reverse(x) ^ 0x3219a024;
    // Parses as y ^ (840540196 * y), since multiplication binds before XOR.
    int z = y ^ 840540196 * y;
    int u = (x ^ z) + Integer.rotateLeft(z, a & 0x1f);
    int v = x + z ^ Integer.rotateLeft(z, x & 0x1f);
    Integer.rotateRight(u, v & 0x1f);
    for (int k = 0; k < 4; k++) {
      v ^= ((v | x) ^ v & 0x62) - (v + x) * 753;
    }
    int rounds = 4;
    int w = v - ((v | u) ^ v & 0x267);
    // Runs exactly four rounds; w does not change inside, so every round takes the same branch. w
    // * w can wrap: w = 65536 squares to 2^32, which is 0 as an int and takes the first branch.
    do {
      if (w * w < 15) {
        u = w >> (u & 0x1f) ^ u;
      } else {
        x = (seed + x) * 663 + Integer.rotateRight(x, u & 0x1f);
      }
    } while (--rounds > 0);
    // Parses as x ^ (rotateLeft(...) - w).
    return x ^ Integer.rotateLeft(Integer.reverseBytes(seed) ^ x, 29) - w;
  }

  /**
   * Returns a new array of min(length, 32) bytes, empty for a null array. Here salt is the
   * parameter, which shadows the field of the same name. Each input byte enters only through its
   * lowest or highest set bit after sign extension to int, so a negative byte's highestOneBit is
   * Integer.MIN_VALUE.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int a = salt ^ seed;
    int bitCount = Integer.bitCount(a);
    int c = 840539466;
    int b = bitCount ^ 0x32199d4a;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] outb = new byte[len];
    for (int i = 0; i < len; i++) {
      byte x = data[i];
      int t = b + (Integer.bitCount(b) ^ c);
      int e = t ^ a << (t & 0x1f);
      int shift = c & 0x1f;
      // The shift amount comes from c of the previous step, so b depends on the whole history of
      // c.
      b = e + (e << shift);
      int v;
      if (((c | c) ^ c & 0x240) != 31) {
        v = b - b + (c - Integer.rotateRight(c, shift) ^ Integer.lowestOneBit(x));
      } else {
        v = c - ((b ^ c) + (Integer.highestOneBit(x) ^ b));
      }
      c = b + b - (Integer.highestOneBit(seed) ^ v) + v;
      // The cast keeps the low 8 bits of the fold, so output bytes span -128..127.
      outb[i] = (byte) (Integer.rotateLeft(c, 19) ^ a ^ b);
    }
    return outb;
  }

  /**
   * Counts up to the first 32 strings under keys formed from the trimmed text plus a hex tag of
   * one or two digits, in first-seen order. Equal strings at different positions can get different
   * tags and so land under separate keys; the counts across all keys always add up to the number
   * of strings processed.
   */
  public Map<String, Integer> countStringsHashed(String[] arr) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 840539677;
    int mask = bitCount ^ 0x32199e1d;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = arr[i];
      // A null element hashes as 0 and is keyed from the empty string, so its key text matches
      // that of "" and of all-whitespace strings after trim.
      int h = s == null ? 0 : s.hashCode();
      int shift = mix & 0x1f;
      int d = acc - (acc >> shift);
      int e = mask + (mask >>> (seed & 0x1f));
      acc = d ^ mix - h + (h ^ d);
      Integer.rotateLeft(acc, shift);
      for (int k = 0; k < 4; k++) {
        acc += mix;
      }
      mix -= (e + acc) * 237 - (acc << (acc & 0x1f));
      // next takes 2, 1 and 0, so the last pass still updates e but adds nothing to acc.
      for (int step = 3; step > 0; step--) {
        int next = step - 1;
        e += (mix >> (seed & 0x1f)) - (e ^ mix);
        acc += e * next;
      }
      mask = e - (seed * acc + mix * acc);
      String sMutated = s == null ? "" : s.trim();
      // & 0x1f limits the tag to 0..31, printed as 0 to 1f. Because the tag length varies, text
      // "a" with tag 11 and text "a1" with tag 1 both give the key a11.
      String key = sMutated + Integer.toHexString((Integer.rotateLeft(mix, 22) ^ acc ^ mask) & 0x1f);
      Integer prev = map.get(key);
      // A new key starts at 1; an existing count is unboxed and incremented.
      int add = prev == null ? 1 : prev + 1;
      map.put(key, add);
    }
    return map;
  }

  /**
   * Distributes up to the first 32 ints, read from index len - 1 down to 0, into buckets 0 to 14
   * chosen by the running state. The map lists buckets in first-use order and each list keeps
   * visit order. The stored value is x ^ mask using that step's mask, not x itself.
   */
  public Map<Integer, List<Integer>> bucketIntsByMod(int[] arr) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 840539820;
    int mask = bitCount ^ 0x32199eac;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int x = arr[len - 1 - i];
      int k = 2;
      do {
        // Runs two rounds (k = 2, then 1); each round updates either mask or mix, chosen by a
        // signed comparison with mix.
        if (((acc | acc) ^ acc & 0xb7) >= mix) {
          mask -= mix << (mask & 0x1f);
        } else {
          mix -= mix * mix - (acc + mix);
        }
      } while (--k > 0);
      int base = seed;
      int cat = (mix ^ base) & 3;
      switch (cat) {
        case 0: break;
        case 1: mask ^= (acc ^ base) - (acc + mask) * 383; break;
        case 2: mix = mix - base ^ acc << (acc & 0x1f); break;
        case 3: mask -= Integer.rotateLeft(mix, x & 0x1f) + (acc + seed); break;
        default: mask = mask * x ^ mask; break;
      }
      mix += seed + mix + Integer.rotateRight(mix, x & 0x1f);
      acc = Integer.rotateLeft(mask, mix & 0x1f);
      // Clearing the sign bit before % 15 gives 0..14; for example a fold of -1 becomes
      // 2147483647, and 2147483647 % 15 is 7.
      int bucket = ((Integer.rotateLeft(mix, 14) ^ acc ^ mask) & 0x7FFFFFFF) % 15;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(bucket, list);
      }
      list.add(x ^ mask);
    }
    return buckets;
  }

  /**
   * Returns min(length, 32) values, each the input times a factor (1 to 128) / (|mask| + 1). The
   * factor is positive and finite, so signs are kept, zeros stay zeros, NaN stays NaN and
   * infinities stay infinite.
   */
  public double[] scaleDoubles(double[] arr) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 840540190;
    int mask = bitCount ^ 0x3219a01e;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // Only the low 32 bits of the IEEE bit pattern survive the cast; for example 1.0 and 2.0
      // both have all-zero low halves, so both feed bits = 0.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int k = 3;
      // Runs three rounds, each adjusting acc or mask depending on a signed comparison with mask.
      do {
        if ((Integer.lowestOneBit(acc) ^ mix) < mask) {
          acc -= mask - mask - ((mask | bits) ^ mask & 0x3a5);
        } else {
          mask ^= (seed + mix) * 465 + Integer.rotateRight(mask, acc & 0x1f);
        }
      } while (--k > 0);
      int t = mix ^ (mix + mix) * 621 - ((acc | bits) ^ acc & 0x43);
      int base = seed;
      acc -= mask + acc + (t >> (base & 0x1f));
      mask ^= mask >> (mask & 0x1f);
      int u = t + base * mask;
      mix = u + (Integer.rotateRight(u, bits & 0x1f) + (bits ^ mask));
      // Casting mask to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0 instead
      // of leaving it negative, so the divisor is at least 1. The multiply happens before the
      // divide, so an input near Double.MAX_VALUE can become infinite.
      out[i] = arr[i] * (((Integer.rotateLeft(mix, 13) ^ acc ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
    }
    return out;
  }

  /**
   * Follows the same scaling rule as scaleDoubles (positive factor, length capped at 32), but
   * updates its state differently and takes the factor's numerator from (rotateLeft(mix, 9) -
   * mask) ^ acc.
   */
  public double[] scaleDoublesAlt(double[] arr) {
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int mix = 840539965;
    int mask = reverse ^ 0x32199f3d;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int t = mix ^ (acc ^ mask) - (Integer.reverseBytes(acc) ^ mask);
      if ((Integer.highestOneBit(bits) ^ mask) < bits) {
        acc ^= Integer.highestOneBit(mask) ^ acc ^ seed + t;
        mix = t ^ ((acc | mask) ^ acc & 0x20a ^ acc >> (acc & 0x1f));
      } else {
        mix = t + (acc + mask);
      }
      mask += acc ^ mix;
      int u = acc - (seed * mix ^ (mask + mix) * 401);
      // >>> shifts u without sign extension, so the right term is never negative unless the shift
      // is 0.
      acc = (u * bits ^ u >>> (bits & 0x1f)) + (Integer.bitCount(mix) ^ mix ^ mask * mix);
      out[i] = arr[i] * (((Integer.rotateLeft(mix, 9) - mask ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
    }
    return out;
  }

  /**
   * Mixes one int in a fixed number of steps. x = h ^ n reduces to seed because h is seed ^ n, so
   * n reaches the result only through h, r and the rotation amount n & 0x1f.
   */
  public int mixInt(int n) {
    int h = seed ^ n;
    int r = Integer.reverse(h) ^ 0x3219a000;
    int x = h ^ n;
    int z = x - (0x3219a000 ^ (r ^ n) + x ^ r);
    int w = h - Integer.rotateRight(r, r & 0x1f);
    // Two passes with i = 0 and 1; the else branch runs only when z ^ i is exactly 31, that is
    // when z is 31 on the first pass or 30 on the second.
    for (int i = 0; i < 2; i++) {
      if ((z ^ i) != 31) {
        r ^= Integer.rotateLeft(r, n & 0x1f);
      } else {
        w = (z | z) ^ z & 0xa0;
      }
    }
    // Parses as (rotateLeft(z, 5) - r) ^ w.
    return Integer.rotateLeft(z, 5) - r ^ w;
  }

  /**
   * Derives one int from each of the first 32 inputs through the running state, then sorts those
   * derived values with an insertion sort, ascending or, when descending is true, descending. The
   * returned array holds the derived values, not the inputs.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 840539424;
    int mask = bitCount ^ 0x32199d20;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int t = acc - seed - (mask >> (mix & 0x1f)) - mask;
      mask -= Integer.highestOneBit(t) ^ mix;
      int u = t ^ Integer.bitCount(v);
      acc = u + (v + u - (u << (u & 0x1f)));
      for (int k = 0; k < 4; k++) {
        mask += mix;
        mix -= (mask | mix) ^ mask & 0x16f;
      }
      for (int k = 0; k < 2; k++) {
        // Signed comparison, so a shift that sets the sign bit makes the left side negative and
        // usually sends control to the else branch.
        if (mix << (acc & 0x1f) >= mask) {
          mask += mix - seed;
        } else {
          acc ^= (mask ^ mask) + (Integer.lowestOneBit(mask) ^ acc);
        }
      }
      out[i] = Integer.rotateLeft(mix, 20) + mask ^ acc;
    }
    // insertion sort
    for (int i = 1; i < len; i++) {
      // Holds out[i] while earlier larger (or, descending, smaller) values move one place right.
      // The strict comparison never moves equal values past each other, which keeps the sort
      // stable; the worst case is len * (len - 1) / 2 moves, at most 496 for 32 elements.
      int v = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < v : out[j] > v); j--) {
        out[j + 1] = out[j];
      }
      // j stops at -1 or at the first element allowed to stay before v, so v goes right after it.
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Same length rule as longSequence: min(max(n, 0), 64) packed longs, empty for n <= 0.
   */
  public List<Long> longSequenceAlt(int n) {
    int h = seed ^ n;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 840539791;
    int mask = reverseBytes ^ 0x32199e8f;
    List<Long> out = new ArrayList<Long>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      int r = len - 1 - i;
      // Parses as acc + (mask ^ h ^ (h >> (r & 0x1f))); r runs up to 63, so only its low five bits
      // count, and r = 33 shifts by 1.
      int t = acc + (mask ^ h ^ h >> (r & 0x1f));
      int k = 4;
      // Four rounds (k = 4 down to 1) in which h and t update each other.
      do {
        h = h + h - (h + t) * 537;
        t += (seed + t) * 771 + (mask ^ h);
      } while (--k > 0);
      if (Integer.rotateRight(mask, h & 0x1f) == 17) {
        t += t - r - ((t | r) ^ t & 0x168);
      } else {
        mask ^= t - h ^ h + h;
      }
      // On the last element r is 0, so mask reduces to h * 507.
      mask = mask * r + (r + h) * 507;
      acc = t - Integer.rotateLeft(mask, seed & 0x1f);
      out.add((long) (Integer.rotateLeft(acc, 5) ^ h ^ mask) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Returns one int per position for the first 32 elements, in input order, each taken from the
   * running state after that step; a null array gives an empty result.
   */
  public int[] mapInts(int[] arr) {
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int mix = 840539430;
    int mask = reverse ^ 0x32199d26;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int e = mask ^ Integer.reverse(mask);
      int base = seed;
      int f = mix & 9 ^ (mix | base);
      Integer.rotateRight(f, base & 0x1f);
      for (int k = 0; k < 4; k++) {
        // Four rounds, each adding bitCount(acc) ^ acc to acc.
        acc += Integer.bitCount(acc) ^ acc;
      }
      mask = e - ((f >>> (e & 0x1f)) + (acc ^ f));
      int g = f ^ (Integer.reverse(f) ^ mask) - (Integer.lowestOneBit(f) ^ f);
      mix = g + (mask * g + (g >> (seed & 0x1f)));
      out[i] = Integer.rotateLeft(mix, 5) - mask ^ acc;
    }
    return out;
  }

  /**
   * Hashes the same 16-by-16 window as hashMatrixSeeded but reads each row from its last kept
   * column back to the first. acc is multiplied by every element, so a 0 element resets acc to
   * reverseBytes(seed) ^ mask in that round.
   */
  public long hashMatrixAlt(int[][] matrix) {
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int mix = 840539726;
    int mask = reverse ^ 0x32199e4e;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // cols - 1 - j walks from column cols - 1 down to 0, so for a 20-column row it reads
        // columns 15 down to 0.
        int x = matrix[i][cols - 1 - j];
        int e = 4;
        do {
          acc = acc * x + (Integer.reverseBytes(seed) ^ mask);
          mask += Integer.rotateRight(acc, mask & 0x1f) ^ (mask ^ e);
        } while (--e > 0);
        int t = mix ^ mask - seed;
        int u = t - (acc >> (t & 0x1f) ^ acc * acc);
        mask -= mask * u;
        mix = u ^ ((x | mask) ^ mask & 0x1f6);
      }
    }
    return (long) (Integer.rotateLeft(mix, 10) ^ acc ^ mask) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Returns the last index among the first 32 positions whose running fold equals target, or -1
   * when none does, including for a null or empty array. The loop never stops early, so later
   * matches replace earlier ones; target is also mixed into the starting h.
   */
  public int findIndexHashed(int[] arr, int target) {
    int h = seed ^ target;
    int bitCount = Integer.bitCount(h);
    int acc = 840539855;
    int mask = bitCount ^ 0x32199ecf;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int t = acc + (h - h);
      t ^= h + mask;
      h += Integer.lowestOneBit(seed) ^ h;
      acc = t - (t - mask + (Integer.lowestOneBit(t) ^ t));
      h ^= mask * h;
      if ((Integer.rotateLeft(acc, 22) ^ h ^ mask) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Hashes up to the first 32 longs, visited from index len - 1 back to 0, into a packed long;
   * each long is first folded to an int.
   */
  public long hashLongs(long[] arr) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 840539579;
    int mask = bitCount ^ 0x32199dbb;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long L = arr[len - 1 - i];
      // Folds the two halves with XOR; for example 0x0000000100000002L gives 2 ^ 1 = 3, and a long
      // and its half-swapped twin fold to the same int.
      int x = (int) (L ^ L >>> 32);
      int t = acc - (mix - acc + mix * mask);
      mix -= Integer.rotateRight(t, t & 0x1f);
      int u = mask ^ (mask + x) * 233;
      int v;
      if ((u + t) * 75 == 12) {
        v = u + ((seed | u) ^ u & 0x198) ^ (Integer.reverse(x) ^ t);
      } else {
        v = u - Integer.rotateLeft(u, mix & 0x1f);
      }
      mask = v ^ (v + mix) * 215 + (seed ^ v);
      acc = t - ((Integer.lowestOneBit(x) ^ mask) - (mask + mix) * 363);
    }
    // Upper half is (rotateLeft(mix, 18) + mask) ^ acc and lower half is mix.
    return (long) (Integer.rotateLeft(mix, 18) + mask ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters into consecutive pieces, cutting after a character when the
   * fold has bits 0 and 2 clear. Joining the pieces gives back that prefix, no piece is empty, and
   * null or empty input gives an empty list.
   */
  public List<String> splitOnHashBoundary(String s) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 840540186;
    int mask = bitCount ^ 0x3219a01a;
    if (s == null) s = "";
    int min = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < min; i++) {
      char ch = s.charAt(i);
      Integer.bitCount(ch);
      for (int k = 0; k < 3; k++) {
        // The value XORed in does not depend on mix and nothing else changes inside the loop, so
        // three XORs leave mix XORed with it exactly once.
        mix ^= Integer.bitCount(seed) ^ acc ^ mask + mask;
      }
      // The char widens to int, so reverseBytes moves its 16 bits into the top two bytes.
      int t = mix + ch + (Integer.reverseBytes(ch) ^ mix);
      mask = t ^ (seed + t ^ t * ch);
      int u = acc - (mix >> (ch & 0x1f));
      int v = u ^ (u ^ mix);
      acc = v ^ (v ^ mask) - (mix - mask);
      // Each round overwrites mix with acc * ch, so only the last round's value survives; acc
      // gains reverse(k) ^ mask for k = 0 to 3.
      for (int k = 0; k < 4; k++) {
        mix = acc * ch;
        acc += Integer.reverse(k) ^ mask;
      }
      cur.append(ch);
      // & 5 == 0 needs bits 0 and 2 clear, so a cut happens when the fold is 0 or 2 modulo 8.
      if (((Integer.rotateLeft(mix, 12) + mask ^ acc) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Adds the trailing piece only when it is non-empty, so no empty strings appear.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Same counting rule as countStringsHashed (trimmed text plus a tag of 0 to 1f, first-seen
   * order, counts summing to the number processed) with its own state update.
   */
  public Map<String, Integer> countStringsAlt(String[] arr) {
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int mix = 840539978;
    int mask = reverse ^ 0x32199f4a;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = arr[i];
      int h = s == null ? 0 : s.hashCode();
      // next takes 2, 1 and 0; mask + mask can wrap negative, which sends control to the else
      // branch.
      for (int j = 3; j > 0; j--) {
        int next = j - 1;
        if (mask + mask >= next) {
          acc -= (Integer.highestOneBit(acc) ^ acc) + (mix + mix) * 683;
        } else {
          acc -= mix;
        }
      }
      int d = acc * h + (mask >> (mix & 0x1f));
      int e = d - (Integer.rotateLeft(d, seed & 0x1f) + ((seed | d) ^ d & 0x8f));
      // The rotation amount comes from the string's hashCode, so strings whose hashes agree in the
      // low five bits rotate e equally.
      mix = Integer.rotateRight(e, h & 0x1f);
      mask += mask ^ e;
      acc = e ^ e + mix;
      String sm = s == null ? "" : s.trim();
      String key = sm + Integer.toHexString((Integer.rotateLeft(mix, 6) - mask ^ acc) & 0x1f);
      Integer prev = map.get(key);
      int add = prev == null ? 1 : prev + 1;
      map.put(key, add);
    }
    return map;
  }

  /**
   * Hashes up to the first 32 longs in index order into a packed long.
   */
  public long hashLongsAlt(long[] arr) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 840539744;
    int mask = bitCount ^ 0x32199e60;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long L = arr[i];
      int x = (int) (L ^ L >>> 32);
      // Runs once with next = 0, so the test is acc < mix, and the else branch sets mix to exactly
      // acc because mix * 0 + (acc + 0) is acc.
      for (int j = 1; j > 0; j--) {
        int next = j - 1;
        if (acc << (next & 0x1f) < mix) {
          mix += Integer.reverse(x) ^ acc ^ (mask ^ mask);
        } else {
          mix = mix * next + (acc + next);
        }
      }
      int y = acc + Integer.rotateRight(mix, mix & 0x1f);
      // Two rounds that adjust mask from mix and y.
      for (int j = 0; j < 2; j++) {
        mask -= ((mask | mask) ^ mask & 0x3db) - (Integer.lowestOneBit(mix) ^ y);
      }
      int z = y ^ (Integer.highestOneBit(x) ^ mix) + ((y | mask) ^ y & 0x1dc);
      int base = seed;
      acc = z ^ ((z | x) ^ z & 0xf5) + (z ^ base);
      mask ^= Integer.reverse(base) ^ mix ^ (mix ^ mix);
    }
    return (long) (Integer.rotateLeft(mix, 1) + mask ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Builds a string of min(length, 64) characters, each in the range 32 (space) to 95
   * (underscore), because the fold is masked to six bits and offset by 32.
   */
  public String scrambleText(String s) {
    int acc = seed;
    Integer.reverse(acc);
    if (s == null) s = "";
    int max = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int mix = 840539595;
    for (int i = 0; i < max; i++) {
      s.charAt(i);
      int x = mix - (mix + mix) * 845;
      int b = (x + acc) * 827;
      int y = x + ((acc >> (x & 0x1f)) - (x - x));
      int z = acc + (acc + y ^ (y + b) * 527);
      mix = y ^ z - y;
      acc = z ^ mix;
      // Parses as (acc ^ (rotateLeft(mix, 25) + b)) & 0x3f, giving 0..63 before the offset.
      char out = (char) (((acc ^ Integer.rotateLeft(mix, 25) + b) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Like charHistogram but with 11 buckets and visiting the first 64 characters from the last back
   * to index 0; each character adds a weight of 1 to 4.
   */
  public int[] bucketHistogram11(String s) {
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int mix = 840539985;
    int mask = reverse ^ 0x32199f51;
    if (s == null) s = "";
    int max = Math.min(s.length(), 64);
    int[] hist = new int[11];
    for (int i = 0; i < max; i++) {
      char ch = s.charAt(max - 1 - i);
      int m = mask | mask;
      int x;
      if ((mask & 0x2fa ^ m) >= mix) {
        mix ^= m ^ mask & 0x354;
        x = acc - ((ch + mix) * 523 + (mix - mask));
      } else {
        x = (acc >>> (mix & 0x1f)) + (mix >> (ch & 0x1f));
      }
      int rotated = Integer.rotateLeft(mix, x & 0x1f);
      // rotated ^ rotated is 0, so mask becomes rotated.
      mask = rotated - (rotated ^ rotated);
      acc = (x >> (mask & 0x1f)) + (mix << (mix & 0x1f));
      // Clearing the sign bit keeps the index in 0..10; for example a fold of -1 becomes
      // 2147483647, and 2147483647 % 11 is 1.
      int bucket = ((Integer.rotateLeft(mix, 22) - mask ^ acc) & 0x7FFFFFFF) % 11;
      hist[bucket] += (mask & 3) + 1;
    }
    return hist;
  }

  /**
   * Builds keys the same way as prefixMapKeys: prefix, key text and the full unsigned hex code,
   * with the value text and insertion order kept and state carried across entries; a null input
   * returns an empty map and a null prefix counts as empty.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 840539895;
    int mask = reverseBytes ^ 0x32199ef7;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = Integer.bitCount(mask) ^ acc;
      int base = seed;
      acc ^= t + (acc - base);
      int cat = (acc ^ acc) & 3;
      switch (cat) {
        case 0: acc += acc * acc ^ acc * h; break;
        case 1: mix = mix * acc - mix * mask; break;
        case 2: acc = (acc + mix) * 361 ^ (mask ^ mask); break;
        case 3: mix -= acc - acc - (mask + mix) * 281; break;
        default: mask ^= mix << (mix & 0x1f); break;
      }
      mix = mix - (base + mix) + (h + acc) * 663;
      mask ^= (mix + mix) * 527;
      // toHexString of this code gives 1 to 8 hex digits, as in prefixMapKeys.
      int code = Integer.rotateLeft(mix, 30) ^ acc ^ mask;
      out.put(prefix + k + Integer.toHexString(code), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Buckets up to the first 32 ints, read from index len - 1 down to 0, into keys 0 to 7 held in a
   * TreeMap, so keys come out ascending whatever order they were first used in. Each stored value
   * is x ^ w from that step.
   */
  public Map<Integer, List<Integer>> bucketSortedByMod(int[] arr) {
    int acc = seed;
    Integer.reverse(acc);
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
    int mix = 840540067;
    for (int i = 0; i < len; i++) {
      int x = arr[len - 1 - i];
      int t = acc ^ acc * x;
      int u = ((t | x) ^ t & 0x2d7) - (Integer.reverse(seed) ^ mix);
      int shift = mix & 0x1f;
      int v = (mix >>> shift) + ((u ^ (u >> shift ^ ((mix | u) ^ mix & 0x15c))) + mix) * 223;
      int mode = (Integer.reverseBytes(seed) ^ v) & 3;
      switch (mode) {
        case 0: t = (t + x) * 193; break;
        case 1: mix = t - t + Integer.rotateLeft(t, t & 0x1f); break;
        default: v = (v + v) * 85; break;
      }
      acc = t ^ (Integer.rotateLeft(mix, t & 0x1f) ^ v * mix);
      int w;
      // Equality with x is required here, so this branch is taken only when v - acc lands exactly
      // on the element; it also resets mix to seed ^ w.
      if (v - acc == x) {
        w = v + (mix ^ Integer.highestOneBit(seed));
        mix = seed ^ w;
      } else {
        w = v + (v ^ mix);
      }
      // Clearing the sign bit keeps the key in 0..7.
      int bucket = ((Integer.rotateLeft(mix, 30) ^ acc ^ w) & 0x7FFFFFFF) % 8;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      int val = x ^ w;
      list.add(val);
    }
    return map;
  }

  /**
   * Chunks the first 64 characters read in reverse, so joining the returned pieces gives that
   * prefix reversed; for example "abc" can come back as ["cb", "a"] or ["cba"], never with an
   * empty piece.
   */
  public String[] chunkStrings(String text) {
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int mix = 840539720;
    int mask = reverse ^ 0x32199e48;
    if (text == null) text = "";
    int min = Math.min(text.length(), 64);
    List<String> res = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < min; i++) {
      char z = text.charAt(min - 1 - i);
      int t = acc + ((Integer.lowestOneBit(z) ^ mask) + Integer.rotateRight(acc, mask & 0x1f));
      mask = (mask + mask) * 429;
      int val = t - ((mask ^ mix) - (mix + mask));
      // Parses as (mix - mask) & 3.
      int mode = mix - mask & 3;
      switch (mode) {
        case 0: val ^= Integer.bitCount(z) ^ mask; break;
        case 1: mix += mask * seed + (mask - seed); break;
        case 2: mix ^= mask - z; break;
        case 3: mix -= val << (mask & 0x1f); break;
        default: mask = val - val; break;
      }
      // Two rounds with next = 1, then 0.
      for (int kk = 2; kk > 0; kk--) {
        int next = kk - 1;
        if (val + next >= mix) {
          val ^= mix + mix;
        } else {
          mix ^= mask * val;
        }
      }
      acc = val - (mix << (seed & 0x1f));
      sb.append(z);
      // Cuts when the fold is a multiple of 4.
      if (((Integer.rotateLeft(mix, 26) ^ acc ^ mask) & 3) == 0) {
        res.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) res.add(sb.toString());
    return res.toArray(new String[res.size()]);
  }

  /**
   * Hashes the usual 16-by-16 window in row order and column order into a packed long.
   */
  public long hashMatrixThird(int[][] mat) {
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 840540249;
    int mask = reverseBytes ^ 0x3219a059;
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int x = mat[i][j];
        acc -= mix ^ mix;
        for (int k = 0; k < 3; k++) {
          // With the default seed the rotation is by 19; the first branch runs only when the
          // rotated mix equals the loop counter exactly, otherwise mix is remixed with acc.
          if (Integer.rotateRight(mix, seed & 0x1f) == k) {
            acc -= ((acc | acc) ^ acc & 0x11d) - (Integer.reverse(x) ^ mask);
          } else {
            int o = mix | acc;
            mix ^= o ^ acc & 0xe2 ^ (mix & 0x228 ^ o);
          }
        }
        int t = mix - (((mask | mix) ^ mask & 0x2ba) + mask * mix);
        int u = t + (x + acc ^ (Integer.reverseBytes(t) ^ t));
        // Both the shift of mask and the rotation of mask below use u's low five bits.
        int shift = u & 0x1f;
        mask += (acc ^ u) + (mask >> shift);
        int v = Integer.highestOneBit(mask) ^ acc;
        mix = Integer.rotateRight(mask, shift) + v;
      }
    }
    return (long) (Integer.rotateLeft(mix, 6) ^ acc ^ mask) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters in order, cutting after a character when the fold is even;
   * pieces join back to that prefix and none is empty.
   */
  public List<String> splitOnHashBoundaryAlt(String s) {
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 840539499;
    int mask = reverseBytes ^ 0x32199d6b;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      // Parses as (mask << (mix & 0x1f)) & 3, so a shift of 2 or more forces mode 0.
      int mode = mask << (mix & 0x1f) & 3;
      switch (mode) {
        case 0: acc -= mix * mask; break;
        case 1: break;
        case 2: mask -= (mix + mask) * 481 - (acc + mask); break;
        default: mask += mask * ch - Integer.rotateRight(mix, mask & 0x1f); break;
      }
      int t = mask + (((mask | mask) ^ mask & 0x1a) + (seed ^ mask));
      mask = t + (Integer.rotateRight(acc, ch & 0x1f) ^ t * t);
      acc = Integer.rotateRight(mask, seed & 0x1f) * mask;
      mix = (seed + acc) * 375;
      cur.append(ch);
      int code = Integer.rotateLeft(mix, 7) - mask ^ acc;
      if ((code & 1) == 0) {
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
   * Hashes the 16-by-16 window reading each row from its last kept column back to the first.
   */
  public long hashMatrixFourth(int[][] mat) {
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int mix = 840540178;
    int mask = reverse ^ 0x3219a012;
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int x = mat[i][cols - 1 - j];
        int d = mask ^ (mask + mask) * 349;
        int e = mix ^ (mix * x ^ mix + acc);
        for (int k = 3; k > 0; k--) {
          int next = k - 1;
          // next takes 2, 1 and 0; the first branch needs acc ^ next to be exactly 9.
          if ((acc ^ next) == 9) {
            e = (e ^ acc) + (acc << (e & 0x1f));
          } else {
            // When the last round (next = 0) takes this branch, acc ends as d.
            acc = d ^ next;
          }
        }
        // Parses as d ^ (d + e).
        mask = d ^ d + e;
        // Parses as e ^ (mask >>> (x & 0x1f)), an unsigned shift by the element's low five bits.
        mix = e ^ mask >>> (x & 0x1f);
        acc = Integer.rotateLeft(mask, mix & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(mix, 14) + mask ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Hashes the 16-by-16 window reading each row from its last kept column back to the first.
   */
  public long hashMatrixFifth(int[][] mat) {
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int mix = 840539378;
    int mask = reverse ^ 0x32199cf2;
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int x = mat[i][cols - 1 - j];
        int t = mix + (acc * mask + (acc - acc));
        mix = t + (Integer.rotateLeft(t, x & 0x1f) ^ acc >> (mask & 0x1f));
        acc = (mix >>> (acc & 0x1f)) + acc;
        for (int k = 3; k > 0; k--) {
          int next = k - 1;
          // mix * acc can wrap, so the comparison against next (2, 1, 0) is on the wrapped
          // product.
          if (mix * acc > next) {
            int o = mask ^ mix;
            mask -= o ^ o;
          } else {
            mix ^= Integer.rotateRight(acc, acc & 0x1f);
          }
        }
        // Four rounds that update mask, with a signed comparison of acc + acc against mask
        // choosing the formula.
        int rounds = 4;
        do {
          int z;
          if (acc + acc <= mask) {
            z = acc - mask ^ mask * mix;
          } else {
            mask *= acc;
            z = mix ^ acc;
          }
          mask ^= z;
        } while (--rounds > 0);
      }
    }
    return (long) (Integer.rotateLeft(mix, 10) + mask ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Same length rule as longSequence; the position i also enters through rotateRight(h, i & 0x1f)
   * and reverseBytes(i).
   */
  public List<Long> longSequenceThird(int n) {
    int h = seed ^ n;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 840540090;
    int mask = reverseBytes ^ 0x32199fba;
    List<Long> out = new ArrayList<Long>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      int t = mask ^ ((h | acc) ^ h & 0x3af);
      acc -= Integer.rotateRight(h, i & 0x1f);
      int j = 3;
      do {
        if (t + t < h) {
          t ^= acc >> (seed & 0x1f) ^ h - acc;
        } else {
          h ^= Integer.rotateRight(h, seed & 0x1f) + ((h | t) ^ h & 0x11b);
        }
      } while (--j > 0);
      mask = t * h - (h ^ Integer.reverseBytes(i));
      // With the default seed this is acc >>> 19, so h falls in 0..8191 for the packing below and
      // the next step.
      h = acc >>> (seed & 0x1f);
      out.add((long) (Integer.rotateLeft(acc, 10) - mask ^ h) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Starts from b ^ a ^ seed, but a is used again in z, w and the final bitCount, so swapping the
   * arguments can change the result.
   */
  public int combineIntsAlt(int a, int b) {
    int x = b ^ a ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x32199cf3;
    // Parses as (840539379 + a) ^ (840539379 >> (x & 0x1f)).
    int z = 840539379 + a ^ 840539379 >> (x & 0x1f);
    int u = y - (x >> (z & 0x1f));
    int w = z + (Integer.lowestOneBit(a) ^ z);
    for (int i = 3; i > 0; i--) {
      int next = i - 1;
      // With the default seed this rotates by 19; since 19 and 32 share no factor, a rotation
      // leaves u unchanged only when u is 0 or -1.
      if (Integer.rotateLeft(u, seed & 0x1f) == u) {
        w -= (u >>> (x & 0x1f)) - (w - w);
      } else {
        x += u - seed + Integer.rotateRight(u, next & 0x1f);
      }
    }
    // Parses as bitCount(a) ^ u ^ (rotateLeft(w, 16) + u).
    return Integer.bitCount(a) ^ u ^ Integer.rotateLeft(w, 16) + u;
  }

  /**
   * Builds keys the same way as prefixMapKeys. Only mix carries from entry to entry, because mask
   * is never reassigned in the loop, so each key's code depends on its own hash and on the mix
   * left by earlier entries.
   */
  public Map<String, String> salted(Map<String, String> m, String p) {
    int bitCount = Integer.bitCount(seed);
    int mix = 840539451;
    int mask = bitCount ^ 0x32199d3b;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (p == null) p = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k0 = String.valueOf(e.getKey());
      int h = k0.hashCode();
      for (int i = 1; i > 0; i--) {
        Integer.bitCount(mask);
      }
      int t0 = mix ^ mask;
      int rounds = 2;
      // Two rounds that rotate t0 by mask's low bits and subtract from mix.
      do {
        t0 ^= Integer.rotateLeft(t0, mask & 0x1f);
        mix -= (mask + t0) * 35 ^ Integer.rotateRight(mix, mix & 0x1f);
      } while (--rounds > 0);
      int t1 = (h + mask) * 117 ^ t0;
      int t2 = t1 + ((mask ^ t1) - (seed + mask) * 605);
      int code = Integer.rotateLeft(mix, 19) ^ t2 ^ mask;
      out.put(p + k0 + Integer.toHexString(code), String.valueOf(e.getValue()));
    }
    return out;
  }

  public int mixPairShiftFixed(int a, int b) {
    int v = b ^ a ^ seed;
    int reverseBytes = Integer.reverseBytes(v);
    int mix = 840540267;
    int mask = reverseBytes ^ 0x3219a06b;
    // v - (v + v) equals -v; for example v = 5 gives q = -5.
    int q = v - (v + v);
    // Parses as (q + mask) & 3.
    int mode = q + mask & 3;
    switch (mode) {
      case 0: mask -= Integer.lowestOneBit(a) ^ mask; break;
      case 1: mask -= (seed | mask) ^ mask & 0x30a; break;
      case 2: mix = 840540267 - ((840540267 + mask) * 239 + (Integer.reverse(seed) ^ 0x3219a06b)); break;
      default: mix = 840540267 + mask ^ q << 11; break;
    }
    int r = (mask << (a & 0x1f) ^ (mix ^ Integer.rotateLeft(mix, mask & 0x1f))) - mask;
    int base = seed;
    int s = r + (mask ^ base);
    Integer.reverse(base);
    // Three rounds; q and s do not change inside, so each round subtracts the same shift term and
    // adds (s + mask) * 19 with the updated mask.
    for (int i = 0; i < 3; i++) {
      mask -= (q << (q & 0x1f)) - (s + mask) * 19;
    }
    return Integer.rotateLeft(s, 15) ^ q ^ mask;
  }

  /**
   * Groups up to the first 32 ints in index order into buckets 0 to 8, listed in first-use order;
   * each list stores x ^ mask from that step.
   */
  public Map<Integer, List<Integer>> groupByBucketAlt(int[] arr) {
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int mix = 840539503;
    int mask = reverse ^ 0x32199d6f;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int t0 = mask * mask;
      acc -= t0;
      for (int k = 0; k < 3; k++) {
        // Three rounds folding mix with itself, mask and t0.
        mix = mix ^ (mix + mix) * 723 - (mix - mask) ^ t0;
      }
      int rounds = 3;
      do {
        acc ^= mix * mix ^ (mix + mix) * 297;
        mix = (mix + mask) * 85 + (acc - seed);
      } while (--rounds > 0);
      mix = mix ^ acc ^ mask + mix;
      mask ^= acc * mix;
      // Clearing the sign bit keeps the index in 0..8; for example a fold of -1 becomes
      // 2147483647, and 2147483647 % 9 is 1.
      int idx = ((Integer.rotateLeft(mix, 12) - mask ^ acc) & 0x7FFFFFFF) % 9;
      List<Integer> list = map.get(idx);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(idx, list);
      }
      list.add(x ^ mask);
    }
    return map;
  }

  public int mixViaScrambler(int k) {
    // A new Mixer2 is created on every call and not kept, so nothing from it outlives this call.
    Mixer2 mixer = new Mixer2();
    int mixed = mixer.mixInt(k);
    int acc = seed ^ mixed;
    Integer.reverse(acc);
    int shift = mixed & 0x1f;
    Integer.rotateRight(acc, shift);
    int t = 840540049;
    // Three rounds with acc fixed, each subtracting a value built from acc and the current t.
    for (int j = 0; j < 3; j++) {
      t -= (acc | t) ^ acc & 0x1e4;
    }
    int s = Integer.reverse(t) ^ t ^ Integer.reverse(seed);
    int u = acc + Integer.rotateLeft(s, seed & 0x1f);
    int v = s + (Integer.rotateLeft(s, s & 0x1f) ^ ((t | s) ^ t & 0x3e4));
    // Parses as (t + mixed) & 3.
    int mode = t + mixed & 3;
    switch (mode) {
      case 0: u = t ^ Integer.reverse(seed); break;
      case 1: v ^= (u ^ u) + v * u; break;
      case 2: v -= Integer.lowestOneBit(u) ^ t; break;
      case 3: u ^= (t + v) * 559 + (v << shift); break;
      default: u += mixed * t - Integer.rotateLeft(u, t & 0x1f); break;
    }
    return Integer.rotateLeft(t, 6) ^ u ^ v;
  }

  /**
   * Like scrambleText, output characters lie in 32..95 and the length is min(length, 64), but
   * characters are read from index max - 1 back to 0 and each one feeds the state.
   */
  public String scrambleTextAlt(String text) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 840540132;
    int mask = bitCount ^ 0x32199fe4;
    if (text == null) text = "";
    int max = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < max; i++) {
      char z = text.charAt(max - 1 - i);
      int t = acc + (Integer.rotateLeft(acc, mix & 0x1f) ^ (seed + acc) * 675);
      if (t - mix < z) {
        Integer.reverse(z);
      } else {
        mix = mix - mask + (Integer.lowestOneBit(mask) ^ mix);
      }
      Integer.rotateRight(t, t & 0x1f);
      int j = 4;
      // mask is rebuilt from mix, z and t, none of which change inside the loop, so each of the
      // four rounds computes the same value. The expression parses as ((mix + z) * 211 +
      // rotateLeft(...)) ^ (t * t + (reverseBytes(seed) ^ t)).
      do {
        mask = (mix + z) * 211 + Integer.rotateLeft(mix, mix & 0x1f)
            ^ t * t + (Integer.reverseBytes(seed) ^ t);
      } while (--j > 0);
      // Parses as t ^ ((mix ^ z) + (mask >> (z & 0x1f))).
      acc = t ^ (mix ^ z) + (mask >> (z & 0x1f));
      char outc = (char) (((Integer.rotateLeft(mix, 2) + mask ^ acc) & 0x3f) + 32);
      out.append(outc);
    }
    return out.toString();
  }

  /**
   * Hashes up to the first 32 longs, visited from index len - 1 back to 0, into a packed long.
   */
  public long hashLongsThird(long[] arr) {
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int mix = 840540259;
    int mask = reverse ^ 0x3219a063;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long L = arr[len - 1 - i];
      acc ^= Integer.reverseBytes(seed) ^ mix;
      int base = seed;
      // Parses as (mix - fold) ^ (acc - base), where fold XORs the long's two halves.
      mix = mix - (int) (L ^ L >>> 32) ^ acc - base;
      // acc * acc wraps, so the else branch runs for acc = 0 and also for values such as 65536
      // (square wraps to 0) or 46341 (square wraps negative).
      if (acc * acc >= 1) {
        mix += Integer.bitCount(mask) ^ acc ^ (seed ^ mask);
      } else {
        acc ^= (base + mix) * 829;
      }
      mask += Integer.reverseBytes(mask) ^ acc;
      int d = 4;
      do {
        Integer.rotateRight(mask, seed & 0x1f);
        mask = (mix + mix) * 207;
      } while (--d > 0);
    }
    return (long) (Integer.rotateLeft(mix, 11) ^ acc ^ mask) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Combines a and b into a long built from the greatest common divisor of two positive values
   * derived from |a|, |b| and low bytes of the mixed state, XORed with a sign-extended int fold.
   */
  public long hashPairLong(int a, int b) {
    int x = a ^ b ^ seed;
    int bitCount = Integer.bitCount(x);
    int mix = 840540277;
    int mask = bitCount ^ 0x3219a075;
    int y = x ^ (Integer.bitCount(840540277) ^ 0x3219a075);
    int shift = y & 0x1f;
    int z = mask + (mask * 840540277 - ((x | 0x3219a075) ^ x & 0xd7)) ^ 840540277 >> shift;
    int mode = (seed ^ y) & 3;
    switch (mode) {
      case 0: y *= 840540277; break;
      case 1: mix = 0x3219a075 ^ 840540277 - a - (Integer.highestOneBit(840540277) ^ 0x3219a075); break;
      case 2: z -= z << shift ^ z * a; break;
      case 3: z ^= z << 21; break;
      default: mix = z * y - (840540277 + z); break;
    }
    int w = y + (z * z ^ mix << (seed & 0x1f));
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding (w &
    // 0xff) + 1 makes t1 at least 1, and t2 likewise, so the first % never divides by zero.
    long t1 = Math.abs((long) a) + (w & 0xff) + 1L;
    long t2 = Math.abs((long) b) + (mix & 0xff) + 1L;
    // greatest common divisor
    while (t2 != 0L) {
      // Euclid's remainder step; for example t1 = 12, t2 = 18 goes to (18, 12), then (12, 6), then
      // (6, 0), leaving 6 in t1.
      long t = t1 % t2;
      t1 = t2;
      t2 = t;
    }
    // The right side is w ^ (rotateLeft(mix, 5) - z), an int sign-extended before the XOR, so a
    // negative fold sets all 32 upper bits of the result.
    return t1 ^ (w ^ Integer.rotateLeft(mix, 5) - z);
  }

  /**
   * Derives one int per position for the first 32 inputs, then orders them with a selection sort;
   * equal ints cannot be told apart, so the result matches any other correct sort.
   */
  public int[] sortIntsAlt(int[] arr, boolean descending) {
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int mix = 840540269;
    int mask = reverse ^ 0x3219a06d;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      for (int k = 0; k < 2; k++) {
        mix += (mix ^ acc) + (mask - mask);
      }
      for (int k = 4; k > 0; k--) {
        int next = k - 1;
        if ((acc + mask) * 569 <= mask) {
          mix -= mix ^ mask;
        } else {
          mix ^= (seed + mask) * 967 - (mask + next);
        }
      }
      mix -= (x | mask) ^ mask & 0x69;
      mask -= acc ^ Integer.bitCount(mask) ^ acc * mask;
      acc = (mix | mix) ^ mix & 0x2ea;
      out[i] = Integer.rotateLeft(mix, 15) ^ acc ^ mask;
    }
    // selection sort
    for (int i = 0; i < len; i++) {
      // k tracks the smallest (or, descending, largest) remaining value, and the strict comparison
      // keeps the first of equal values. The swap also runs when k == i, which leaves the array
      // unchanged.
      int k = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? out[j] > out[k] : out[j] < out[k]) k = j;
      }
      int tmp = out[i];
      out[i] = out[k];
      out[k] = tmp;
    }
    return out;
  }

  public int mixIntPair(int a, int b) {
    int x = b ^ a ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int mix = 840540244;
    int mask = reverseBytes ^ 0x3219a054;
    for (int k = 0; k < 3; k++) {
      // Three rounds in which mask and mix update each other.
      mask += (mix + mask) * 967;
      mix -= (mix | mix) ^ mix & 0x25e;
    }
    int t = (mix ^ mask >> (seed & 0x1f)) + (mask - x) - (Integer.reverseBytes(mask) ^ x);
    int u = mask + mask + ((mask | t) ^ t & 0x1b2);
    int v = ((u | a) ^ u & 0x219) - (Integer.reverse(t) ^ x);
    int shift = x & 0x1f;
    // Parses as (rotateLeft((v + ((x >> shift) - (...))) >> shift, 1) - u) ^ x, because + binds
    // before >>.
    return Integer.rotateLeft(v + ((x >> shift) - ((a | x) ^ x & 0x331)) >> shift, 1) - u ^ x;
  }

  /**
   * Follows the same scaling rule as scaleDoubles (positive finite factor, length capped at 32),
   * with its own state update and the numerator taken from (rotateLeft(mix, 21) + mask) ^ acc.
   */
  public double[] scaleDoublesThird(double[] arr) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 840539701;
    int mask = bitCount ^ 0x32199e35;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int y = (int) Double.doubleToLongBits(arr[i]);
      int t0 = (y ^ mask) + (acc - ((acc + mask) * 203 ^ (acc + y) * 463) + mix) * 789;
      int base = seed;
      acc = Integer.rotateRight(mask, base & 0x1f) ^ ((t0 | base) ^ t0 & 0xd6) ^ t0;
      for (int k = 4; k > 0; k--) {
        int next = k - 1;
        mask = mask + ((acc >> (mix & 0x1f)) + (Integer.reverseBytes(mix) ^ mask)) ^ mix >>> (next & 0x1f);
      }
      mix = (mix + acc) * 191 + mix * mix;
      for (int k = 0; k < 4; k++) {
        // The comparison is signed; the false arm XORs acc with its own bit count, which only
        // changes acc's low six bits.
        acc ^= (Integer.bitCount(k) ^ mask) >= mix ? Integer.rotateLeft(acc, mask & 0x1f) - (acc - mix) : Integer.bitCount(acc);
      }
      double scaled = arr[i] * (((Integer.rotateLeft(mix, 21) + mask ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
      out[i] = scaled;
    }
    return out;
  }

  /**
   * Derives one int per position for the first 32 inputs, then sorts the derived values with the
   * same stable insertion sort as sortInts.
   */
  public int[] sortIntsThird(int[] arr, boolean descending) {
    int acc = seed;
    int mask = Integer.reverse(acc) ^ 0x32199db5;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      for (int k = 0; k < 2; k++) {
        // Signed comparison of acc ^ mask against a fixed bound; the else branch multiplies mask
        // by acc, so acc = 0 zeroes mask.
        if ((acc ^ mask) < 840539573) {
          acc = acc & 0x395 ^ (acc | mask);
        } else {
          mask *= acc;
        }
      }
      int t = mask ^ mask + mask;
      int u = t + ((Integer.lowestOneBit(seed) ^ acc) + (t ^ x));
      int v = Integer.lowestOneBit(seed) ^ u;
      acc ^= Integer.reverse(x) ^ acc ^ v;
      mask = (u + 840539573) * 853;
      // Parses as (rotateLeft(840539573, 2) + mask) ^ acc; the rotated constant is the same for
      // every element.
      out[i] = Integer.rotateLeft(840539573, 2) + mask ^ acc;
    }
    // insertion sort
    for (int i = 1; i < len; i++) {
      // Same stable insertion step as in sortInts: strict comparison, and v goes just after the
      // first element allowed to stay before it.
      int v = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < v : out[j] > v); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Splits the first 64 characters read in reverse into a List, cutting when bit 1 of the fold is
   * clear; the pieces join back to that prefix reversed, and none is empty.
   */
  public List<String> splitToArray(String text) {
    int acc = seed;
    int mask = Integer.reverseBytes(acc) ^ 0x32199f6e;
    if (text == null) text = "";
    int max = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i++) {
      char ch = text.charAt(max - 1 - i);
      int shift = acc & 0x1f;
      Integer.rotateLeft(acc, shift);
      // Subtracts the same rotated constant four times, shifted by acc's low five bits, so mask
      // drops by four times that amount modulo 2^32.
      for (int k = 0; k < 4; k++) {
        mask -= Integer.rotateLeft(840540014, shift);
      }
      int t = mask ^ ((acc | ch) ^ acc & 0x366);
      int v = acc ^ 840540014 * ch;
      mask = t ^ (seed + v ^ t * v);
      int maskShift = mask & 0x1f;
      int w = v - Integer.rotateLeft(v, maskShift);
      acc = w + ((Integer.bitCount(ch) ^ w) + (mask >>> maskShift));
      sb.append(ch);
      // The rotated constant is the same every step, so only acc and mask decide the cut.
      if (((Integer.rotateLeft(840540014, 21) ^ acc ^ mask) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Folds up to the first 64 characters of text in order into an int keyed by k; null text behaves
   * like the empty string.
   */
  public int mixStringWithIntAlt(String text, int k) {
    int h = k ^ seed;
    int bitCount = Integer.bitCount(h);
    int mix = 840540049;
    int mask = bitCount ^ 0x32199f91;
    if (text == null) text = "";
    int max = Math.min(text.length(), 64);
    for (int i = 0; i < max; i++) {
      char ch = text.charAt(i);
      if (Integer.rotateRight(mix, mask & 0x1f) != mix) {
        mask -= mask - ch;
      } else {
        mix += h << (seed & 0x1f);
      }
      int t = mix ^ (h ^ ch);
      int u = h ^ ((h | mask) ^ h & 0x1af ^ (Integer.lowestOneBit(t) ^ mask));
      h = u ^ u + mask;
      for (int round = 3; round > 0; round--) {
        // Signed comparison; (h ^ t) >= h depends on whether t flips the sign bit or higher bits
        // of h.
        if ((h ^ t) >= h) {
          t ^= h + ch + (t + h) * 75;
        } else {
          t += (seed + t) * 169;
        }
      }
      mix = t - (t >>> (seed & 0x1f));
    }
    // Parses as (rotateLeft(mix, 3) + mask) ^ h.
    return Integer.rotateLeft(mix, 3) + mask ^ h;
  }

  /**
   * Folds up to the first 64 characters of text, read from index max - 1 back to 0, into an int
   * keyed by k.
   */
  public int mixStringWithIntThird(String text, int k) {
    int h = k ^ seed;
    int mask = Integer.reverseBytes(h) ^ 0x32199f16;
    if (text == null) text = "";
    int max = Math.min(text.length(), 64);
    for (int i = 0; i < max; i++) {
      char ch = text.charAt(max - 1 - i);
      mask ^= mask * 840539926 + Integer.rotateLeft(840539926, mask & 0x1f);
      for (int round = 4; round > 0; round--) {
        int next = round - 1;
        // next takes 3, 2, 1 and 0 as shift amounts for mask before the signed comparison with 14.
        if (mask >> (next & 0x1f) >= 14) {
          h ^= (mask >> (mask & 0x1f)) + (mask - ch);
        } else {
          h -= 0x32199f16 ^ next ^ mask - 840539926;
        }
      }
      // A fresh two-element array per character holds the two values XORed into mask below.
      int[] parts = new int[2];
      int t = h ^ h * h;
      parts[0] = mask * 840539926;
      parts[1] = (t | mask) ^ t & 0x212;
      for (int j = 0; j < 2; j++) {
        mask ^= Integer.reverse(parts[j]) ^ t;
      }
      int u = t ^ (mask + mask ^ ((seed | mask) ^ mask & 0x390));
      h = (ch ^ mask) - (u & 0xec ^ (u | u));
    }
    return Integer.rotateLeft(840539926, 16) - mask ^ h;
  }

  /**
   * Returns the last index among the first 32 whose fold equals target, or -1; unlike
   * findIndexHashed, the element x enters through y and the case 1 mask.
   */
  public int findIndexHashedAlt(int[] arr, int target) {
    int h = seed ^ target;
    int bitCount = Integer.bitCount(h);
    int mix = 840540130;
    int mask = bitCount ^ 0x32199fe2;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int[] tmp = new int[3];
      int x = arr[i];
      int t = mask - (mask - mask);
      int y = t + (h - mix ^ t - x);
      mix = ((h | h) ^ h & 0xa8) - ((seed | h) ^ h & 0x112);
      tmp[0] = Integer.lowestOneBit(y) ^ mix;
      tmp[1] = mix << (y & 0x1f);
      tmp[2] = seed * mix;
      for (int k = 0; k < 3; k++) {
        // y - y is 0, so each pass overwrites mix with (tmp[k] + y) * 691; after the loop mix is
        // (tmp[2] + y) * 691, where tmp[2] is seed times the mix computed above.
        mix = y - y ^ (tmp[k] + y) * 691;
      }
      int mode = (h ^ mix) & 3;
      switch (mode) {
        // The two y terms cancel, so case 0 sets mask to seed.
        case 0: mask = y ^ (seed ^ y); break;
        case 1: mask = y ^ Integer.rotateLeft(y, h & 0x1f) + ((x | mix) ^ mix & 0x149); break;
        default: mask = y - ((seed + mix) * 407 - ((y | mix) ^ y & 0x16f)); break;
      }
      if ((Integer.rotateLeft(mix, 5) + mask ^ h) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Splits the first 64 characters in order into an array, cutting when the fold is a multiple of
   * 8; the pieces join back to that prefix and none is empty.
   */
  public String[] splitToArrayAlt(String text) {
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 840539618;
    int mask = reverseBytes ^ 0x32199de2;
    if (text == null) text = "";
    int max = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i++) {
      char ch = text.charAt(i);
      int c = mix * acc;
      for (int k = 0; k < 2; k++) {
        mask = mask & 0x244 ^ (mask | mask) ^ ((acc | c) ^ acc & 0x1ec);
        acc -= (Integer.highestOneBit(k) ^ acc) - seed * acc;
      }
      mix = (acc + acc) * 755;
      int base = seed;
      acc -= (base + mix) * 659 ^ acc - base;
      sb.append(ch);
      int big = Integer.rotateLeft(mix, 10) ^ acc ^ mask;
      if ((big & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Counts up to the first 64 characters into 13 buckets, each character adding a weight of 1 to 4
   * from mask & 3.
   */
  public int[] histogram13(String text) {
    int acc = seed;
    int mask = 0x32199e7e ^ Integer.reverseBytes(acc);
    if (text == null) text = "";
    int min = Math.min(text.length(), 64);
    int[] out = new int[13];
    for (int i = 0; i < min; i++) {
      char ch = text.charAt(i);
      int t = acc >>> (acc & 0x1f);
      int u = acc ^ (ch * mask ^ t >>> (t & 0x1f));
      for (int j = 2; j > 0; j--) {
        int next = j - 1;
        if (((mask | next) ^ mask & 0x9d) > u) {
          t = (t + u) * 335 + (mask - u);
        } else {
          mask = u + t ^ (t ^ next);
        }
      }
      int rounds = 3;
      do {
        // Shifts u left by its own low five bits each round; for example u = 3 becomes 24, then 24
        // << 24 = 402653184, whose low five bits are 0, so the third round leaves it.
        u <<= u & 0x1f;
        t ^= (t + u) * 627;
      } while (--rounds > 0);
      acc = u ^ Integer.rotateRight(u, t & 0x1f);
      int big = Integer.rotateLeft(t, 1) ^ acc ^ mask;
      // Clearing the sign bit keeps the index in 0..12; for example a fold of -1 becomes
      // 2147483647, and 2147483647 % 13 is 10.
      out[(big & 0x7FFFFFFF) % 13] += (mask & 3) + 1;
    }
    return out;
  }
}
