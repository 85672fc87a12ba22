/*
 * Provides deterministic scramblers that turn strings, int, long and double arrays, byte arrays,
 * maps, matrices and plain ints into int or long hashes, printable strings, byte arrays, split
 * pieces, bucket groupings, match indexes, scaled doubles or sorted derived values. Each method
 * starts from the public seed field plus its own constants, runs a 32-bit wrapping mixing loop
 * over a bounded prefix of its input (64 chars, 32 elements, or 16 by 16 for matrices), and folds
 * the state into its result. No method writes seed or any other field, so calls are independent
 * and their order does not matter, but reassigning seed changes every later result. Null
 * references are treated as empty input, and foldInt additionally passes its argument through a
 * new SeededHasher.
 */
package hashing20;

import app.hash30.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntHasher {
  /**
   * Public and non-final, so callers may reassign it between calls; every method except the
   * constructor reads it as part of its starting state, and none of them writes it.
   */
  public int seed = 757762;
  public final long extra;

  /**
   * Only extra is assigned here; seed keeps its field initializer, so every new instance starts
   * from the same seed and gives the same outputs until seed is changed.
   */
  public IntHasher() {
    extra = 683224634L;
  }

  /**
   * Hashes up to the first 64 chars of value into an int, starting from init ^ seed. A null value
   * is handled like the empty string, so the loop is skipped and the result depends only on init,
   * seed and the starting constants.
   */
  public int hashStringMixed(String value, int init) {
    int x = init ^ seed;
    int reversed = Integer.reverseBytes(x);
    int acc = 683224720;
    int y = reversed ^ 0x28B92E90;
    if (value == null) {
      value = "";
    }
    // Characters past index 63 never reach the loop, so two strings that share their first 64
    // chars always hash alike.
    int limit = Math.min(value.length(), 64);
    for (int i = 0; i < limit; i++) {
      int[] tmp = new int[4];
      char c = value.charAt(i);
      x += Integer.highestOneBit(x) ^ acc;
      tmp[0] = y + c;
      tmp[1] = y - x;
      tmp[2] = (seed + y) * 677;
      // The low five bits of the char give a rotation distance of 0 to 31; for 'A' (65) it is 1.
      // The same shift is reused by the rotateRight in case 2.
      int shift = c & 0x1f;
      tmp[3] = Integer.rotateLeft(x, shift);
      for (int t = 0; t < 4; t++) {
        x = tmp[t] + y;
      }
      // The minus operators bind tighter than ^, so this is y ^ ((y - acc) - (y - seed)).
      int v = y ^ y - acc - (y - seed);
      // Multiplication binds tighter than &, so the selector is ((acc + v) * 609) & 3, which is
      // always 0 to 3 and picks one of the four branches; default handles 3.
      switch ((acc + v) * 609 & 3) {
        case 0:
          v = (v + x) * 415;
          break;
        case 1:
          x ^= c + x + (v - v);
          break;
        case 2:
          x = Integer.rotateRight(x, shift) - (x + acc);
          break;
        default:
          v ^= x ^ acc;
          break;
      }
      y = v ^ v - x;
      acc -= (x | x) ^ x & 0x143;
    }
    // Operators bind as (rotateLeft(acc, 15) - y) ^ x, so the subtraction happens before the XOR.
    return Integer.rotateLeft(acc, 15) - y ^ x;
  }

  /**
   * Runs one mixing step per char position (up to 64) and adds a weight of 1 to 4 to one of 11
   * buckets per step, so the buckets sum to between n and 4n for n processed positions.
   */
  public int[] bucketHistogram(String text) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int scr = 683225586;
    int acc = reversed ^ 0x28B931F2;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    // Exactly 11 slots; a null or empty text returns all zeros.
    int[] buckets = new int[11];
    for (int i = 0; i < limit; i++) {
      text.charAt(limit - 1 - i);
      int t = acc ^ (acc ^ acc);
      // Shifts bind tighter than &, so op is (mix >>> (mix & 31)) & 3, a value from 0 to 3.
      int op = mix >>> (mix & 0x1f) & 3;
      switch (op) {
        case 0:
          mix ^= t - mix;
          break;
        case 1:
          scr -= (seed | mix) ^ mix & 0x22d;
          break;
        case 2: {
          int s1 = seed;
          scr -= mix + s1 + (mix << (s1 & 0x1f));
          break;
        }
        case 3:
          t += (mix | mix) ^ mix & 0x3b;
          break;
        default:
          mix -= scr << (t & 0x1f);
      }
      // Two fixed rounds rotate mix by the low five bits of scr and feed the result back, so t
      // leaves the loop holding the second rotation.
      for (int loop = 0; loop < 2; loop++) {
        t = Integer.rotateRight(mix, scr & 0x1f);
        mix ^= scr - t;
      }
      mix ^= (Integer.reverseBytes(mix) ^ t) - (mix - seed);
      int u = t + (t - scr);
      acc = u + ((mix + u) * 135 + (u ^ mix));
      // Clearing the sign bit with 0x7fffffff keeps % 11 in 0..10; for example a mixed value of -5
      // becomes 2147483643, giving bucket 8. The added weight (acc & 3) + 1 is 1 to 4.
      buckets[((Integer.rotateLeft(scr, 30) - acc ^ mix) & 0x7fffffff) % 11] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Produces one running 64-bit total per element (first 32 at most): each step packs acc, x and
   * mix into a long and adds it to total, so out[i] is the wrapping sum of the first i + 1 packed
   * values.
   */
  public long[] cumulativeHash(int[] arr) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 683224916;
    int x = bits ^ 0x28B92F54;
    // A null array yields a zero-length result rather than an exception, and arrays longer than 32
    // are cut to their first 32 elements.
    int size = (arr == null ? 0 : Math.min(arr.length, 32));
    long[] out = new long[size];
    long total = 0L;
    for (int i = 0; i < size; i++) {
      int v = arr[i];
      int s1 = seed;
      int t = x - (x + s1);
      x = t - (acc * mix ^ ((t | mix) ^ t & 0x1d6));
      mix += acc * s1;
      // The selector is (acc * x) & 3, so one of the four numbered cases always runs.
      switch (acc * x & 3) {
        case 0:
          acc ^= Integer.rotateLeft(x, x & 0x1f);
          break;
        case 1:
          acc = Integer.rotateLeft(acc, v & 0x1f) + (acc + x);
          break;
        case 2:
          acc += Integer.reverse(acc) ^ x;
          break;
        case 3:
          mix ^= acc + mix - (acc + acc);
          break;
        default:
          mix = (s1 + acc) * 299;
      }
      int c = 1;
      // c starts at 1 and is post-decremented, so the body runs exactly once per element.
      while (c-- > 0) {
        mix = x - v + x * x;
        acc += acc ^ mix;
      }
      // Parses as ((long) (rotateLeft(acc, 20) - x ^ mix) << 32) ^ (acc & 0xffffffffL): the mixed
      // int fills the high half and acc the low half, masked so a negative acc cannot sign-extend
      // over the high bits. For a high value of 1 and acc of -1 this gives 0x00000001FFFFFFFF.
      total += (long) (Integer.rotateLeft(acc, 20) - x ^ mix) << 32 ^ acc & 0xffffffffL;
      // Stores the running total, not the single step's value; long addition wraps silently on
      // overflow.
      out[i] = total;
    }
    return out;
  }

  /**
   * Maps each of the first 64 chars to one printable char, so the result has length min(length,
   * 64). Mixer state carries from char to char, so each output char depends on all earlier input
   * chars as well as its own.
   */
  public String scrambleString(String text) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 683225590;
    int q = reversed ^ 0x28B931F6;
    if (text == null) {
      text = "";
    }
    int lim = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char c = text.charAt(i);
      // >> is an arithmetic shift, so a negative mix keeps its sign bits, and the shift distance
      // comes from the char's low five bits.
      int t = acc + ((q + acc) * 15 - (mix >> (c & 0x1f)));
      q -= mix ^ mix;
      // Two passes: while mix shifted by its own low bits differs from t, q is rotated by its low
      // bits and added to itself; otherwise mix is multiplied by t.
      for (int k = 0; k < 2; k++) {
        if (mix << (mix & 0x1f) != t) {
          q += Integer.rotateLeft(q, q & 0x1f);
        } else {
          mix *= t;
        }
      }
      for (int m = 2; m > 0; m--) {
        int rest = m - 1;
        mix += mix ^ c ^ ((t | t) ^ t & 0xb9);
        t += t + t ^ (Integer.lowestOneBit(rest) ^ q);
      }
      acc = mix << (mix & 0x1f);
      mix = (Integer.reverseBytes(mix) ^ q) + (acc ^ acc);
      // Masking to six bits and adding 32 keeps each code in 32..95: 0 gives a space and 63 gives
      // '_', so the output is always printable ASCII.
      sb.append((char) (((Integer.rotateLeft(acc, 5) - q ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Walks the first 64 chars from the last back to the first, appending each to the current piece
   * and closing the piece whenever the mixed value has bits 1 and 2 clear, so each piece holds its
   * characters in reversed order.
   */
  public List<String> splitTokens(String in) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int q = 683224825;
    int z = reversed ^ 0x28B92EF9;
    if (in == null) {
      in = "";
    }
    int n = Math.min(in.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // n - 1 - i reads backwards; for "abc" the loop visits 'c', 'b', then 'a'.
      char c = in.charAt(n - 1 - i);
      q = (z | q) ^ q & 0x19d ^ q;
      mix = q >>> (mix & 0x1f) ^ ((q | mix) ^ q & 0x354);
      z = (mix | q) ^ mix & 0x36c ^ mix - seed - (Integer.highestOneBit(q) ^ q)
          ^ Integer.rotateLeft(mix, seed & 0x1f);
      if (Integer.rotateLeft(mix, z & 0x1f) < q) {
        q = mix + z;
      } else {
        z ^= z - mix;
      }
      cur = cur.append(c);
      // & 6 keeps bits 1 and 2; the piece is closed only when both are 0, after the current char
      // has been appended.
      if (((Integer.rotateLeft(q, 16) - z ^ mix) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the unfinished tail, so no processed character is dropped; pieces are closed only
    // after an append, so no empty string is ever added, and empty or null input yields an empty
    // list.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Returns the last index at which the mixed check equals target, or -1 when nothing matches or
   * values is null or empty; the loop never breaks, so a later match replaces an earlier one.
   */
  public int indexOfValue(int[] values, int target) {
    // target is folded into the starting state, so the same array can match at different indexes
    // for different targets.
    int reversed = Integer.reverseBytes(seed ^ target);
    int acc = 683224998;
    int h = reversed ^ 0x28B92FA6;
    int size = (values == null ? 0 : Math.min(values.length, 32));
    int found = -1;
    for (int idx = 0; idx < size; idx++) {
      int val = values[idx];
      int sel = (h ^ h) & 3;
      switch (sel) {
        case 0:
          h = acc + acc;
          break;
        case 1:
          Integer.rotateLeft(acc, h & 0x1f);
          break;
        case 2:
          break;
        default:
          h ^= sel != 3 ? Integer.highestOneBit(seed) ^ acc : acc ^ acc;
          break;
      }
      int bits = Integer.bitCount(acc) ^ acc;
      acc += h * bits ^ h - acc;
      // ^ binds below -, so this compares bits ^ (rotateLeft(acc, 18) - h) with target.
      if ((bits ^ Integer.rotateLeft(acc, 18) - h) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Assigns each of the first 32 elements to one of 11 buckets chosen by the mixer and stores the
   * element XORed with m; LinkedHashMap keeps buckets in first-use order and each list keeps input
   * order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] data) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int k = 683225231;
    int m = reversed ^ 0x28B9308F;
    int len = (data == null ? 0 : Math.min(data.length, 32));
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int pos = 0; pos < len; pos++) {
      int v = data[pos];
      int t = k ^ (Integer.bitCount(seed) ^ m ^ (seed + k) * 803);
      int u = t + (t - m - ((mix | m) ^ mix & 0x302));
      k = u ^ m + u - u * u;
      for (int p = 0; p < 4; p++) {
        k -= k ^ mix;
      }
      // Clearing the sign bit keeps the index in 0..10; for example a mixed value of -1 becomes
      // 2147483647, giving bucket 1.
      int bucket = ((Integer.rotateLeft(k, 15) - m ^ mix) & 0x7fffffff) % 11;
      // A list is created the first time a bucket is hit, so every key present maps to a non-empty
      // list and buckets never chosen are absent.
      List<Integer> lst = groups.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        groups.put(bucket, lst);
      }
      // m is set once before the loop and never reassigned, so every stored value uses the same
      // mask and XORing it with m again recovers the original element.
      lst.add(v ^ m);
    }
    return groups;
  }

  /**
   * Mirrors a running total but subtracts each step's packed long, so out[i] is the negated
   * wrapping sum of the first i + 1 packed values; a null array gives a zero-length result.
   */
  public long[] negativeRunningHash(int[] arr) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int k = 683225044;
    int m = reversed ^ 0x28B92FD4;
    int size = (arr == null ? 0 : Math.min(arr.length, 32));
    long[] out = new long[size];
    long acc = 0L;
    for (int i = 0; i < size; i++) {
      int v = arr[i];
      int t = mix - (Integer.bitCount(m) ^ mix ^ mix - mix);
      // Compares the bit-reversed k XOR m against m as signed ints; the true branch rewrites k,
      // the false branch only adjusts t by an arithmetic shift of k.
      if ((Integer.reverse(k) ^ m) > m) {
        int u = t + m;
        k = u - (u - (t - t)) * seed;
      } else {
        t += k >> (t & 0x1f);
      }
      for (int h = 0; h < 3; h++) {
        t -= m ^ m;
      }
      mix = t ^ (m ^ k) + (v + t);
      m += Integer.rotateRight(k, seed & 0x1f);
      // High half from the mixed int, low half from k's bits masked to 32 bits; the packed long is
      // subtracted from acc, wrapping on overflow.
      acc -= (long) (Integer.rotateLeft(k, 27) - m ^ mix) << 32 ^ k & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns min(max(n, 0), 64) packed longs; n both seeds the state and sets the count, so n of 0
   * or less gives an empty list and n = 100 gives 64 entries.
   */
  public List<Long> hashSequence(int n) {
    int x = seed ^ n;
    int bits = Integer.bitCount(x);
    int acc = 683225438;
    int y = bits ^ 0x28B9315E;
    List<Long> seq = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, n));
    for (int i = 0; i < lim; i++) {
      // idx counts down from lim - 1 to 0 and feeds the rotations and y, so the same step number
      // gets different mixing for different lengths.
      int idx = lim - 1 - i;
      x = (x ^ acc) + (acc >> (y & 0x1f));
      int shift = x & 0x1f;
      int r = Integer.rotateRight(x, shift) - (acc ^ idx);
      int t = r ^ r - acc - (acc >>> shift);
      int s1 = seed;
      acc += (acc + s1) * 259 ^ t * x;
      // + binds tighter than &, so op is (acc + s1) & 3; values 2 and 3 both take the last branch.
      int op = acc + s1 & 3;
      if (op == 0) {
        x -= (t ^ acc) + Integer.rotateRight(t, s1 & 0x1f);
      } else if (op == 1) {
        x ^= Integer.rotateRight(acc, idx & 0x1f) - (t >>> (acc & 0x1f));
      } else {
        t = t ^ x ^ ((t | idx) ^ t & 0xe7);
      }
      y = (t ^ Integer.bitCount(acc)) - (idx + acc) * 7;
      // Packs (rotateLeft(acc, 1) - y) ^ x into the high 32 bits and acc's bits into the low 32.
      seq.add((long) (Integer.rotateLeft(acc, 1) - y ^ x) << 32 ^ acc & 0xffffffffL);
    }
    return seq;
  }

  /**
   * Multiplies each of the first 32 doubles by a mixer-derived ratio: an integer from 1 to 128
   * divided by |scale| + 1, so the factor lies in (0, 128] and the sign of each value is kept.
   */
  public double[] scaleDoubles(double[] arr) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int d = 683225197;
    int scale = reversed ^ 0x28B9306D;
    int size = (arr == null ? 0 : Math.min(arr.length, 32));
    double[] out = new double[size];
    for (int i = 0; i < size; i++) {
      // Only the low 32 bits of the IEEE 754 bit pattern are kept; for 1.0, whose pattern is
      // 0x3FF0000000000000, they are 0.
      int b = (int) Double.doubleToLongBits(arr[i]);
      int rot = Integer.rotateRight(d, seed & 0x1f);
      int s1 = seed;
      int t = scale ^ (rot ^ d - s1);
      scale = t + (t >>> (s1 & 0x1f) ^ ((t | d) ^ t & 0x3bb));
      // Compares a wrapping product of d with the low bits of the element; when they differ mix
      // absorbs scale, otherwise d drops the highest set bit of those low bits.
      if ((d + d) * 867 != b) {
        mix = mix + (mix + scale) + ((scale | scale) ^ scale & 0x363);
      } else {
        d ^= Integer.highestOneBit(b);
      }
      for (int k = 0; k < 3; k++) {
        mix = mix + mix ^ d << (scale & 0x1f);
      }
      d += seed ^ scale;
      // scale is widened to double before Math.abs, which avoids the int overflow of
      // Math.abs(Integer.MIN_VALUE) and keeps the divisor at least 1.
      out[i] = arr[i] * (((Integer.rotateLeft(d, 3) ^ mix ^ scale) & 0x7f) + 1.0) / (Math.abs((double) scale) + 1.0);
    }
    return out;
  }

  /**
   * Splits the first 64 chars, read front to back, into pieces that end whenever the mixed value
   * has bits 0 and 2 clear; any unfinished tail becomes the last piece.
   */
  public List<String> splitOnMask(String v) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int key = 683224647;
    int m = bits ^ 0x28B92E47;
    if (v == null) {
      v = "";
    }
    int n = Math.min(v.length(), 64);
    List<String> pieces = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = v.charAt(i);
      // & binds tighter than ^, so the inner term is (key | m) ^ (key & 0x51).
      int t = m * mix ^ ((key | m) ^ key & 0x51);
      int u = mix - ((key + key) * 721 ^ mix >> (mix & 0x1f));
      mix = u + (t * t ^ u << (key & 0x1f));
      Integer.rotateRight(key, c & 0x1f);
      m = key - seed + (key ^ c);
      // Three rounds update mix from the byte-reversed seed and recompute key from mix, so key
      // leaving the loop reflects only the last mix.
      for (int j = 0; j < 3; j++) {
        mix -= Integer.reverseBytes(seed) ^ mix;
        key = ((mix | mix) ^ mix & 0x260) - (mix - mix);
      }
      cur = cur.append(c);
      // & 5 keeps bits 0 and 2; both must be 0 for the current piece, which already includes c, to
      // be closed.
      if (((Integer.rotateLeft(key, 3) ^ mix ^ m) & 5) == 0) {
        pieces.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      pieces.add(cur.toString());
    }
    return pieces;
  }

  /**
   * Produces one byte per input position (first 32) from a state seeded by salt ^ seed, so the
   * same data with different salts gives different bytes.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int mix = salt ^ seed;
    int k = Integer.bitCount(mix) ^ 0x28B92FE5;
    int size = (data == null ? 0 : Math.min(data.length, 32));
    byte[] out = new byte[size];
    for (int i = 0; i < size; i++) {
      byte b = data[i];
      int t = mix - (0x28B92FE5 ^ k ^ (seed ^ 0x28B92FE5));
      // Two rounds feed t into k through multiplications that wrap at 32 bits.
      for (int f = 0; f < 2; f++) {
        t += t * k ^ ((seed | t) ^ t & 0x1c2);
        k -= (683225061 + t) * 303;
      }
      for (int p = 0; p < 3; p++) {
        t -= Integer.rotateRight(t, 5);
      }
      int u = 0x28B92FE5 | t;
      k = (k - ((u ^ 0x1a5) + (k >> 5)) + 683225061) * 497 + (u ^ 5);
      int w = t - (k + t - (t ^ 0x28B92FE5));
      mix = w ^ (w - seed ^ w + k);
      // (byte) keeps only the low eight bits of the mixed int; for example 0x1FF becomes -1.
      out[i] = (byte) (Integer.rotateLeft(683225061, 8) - k ^ mix);
    }
    return out;
  }

  /**
   * Produces one byte per position (first 32) from a state seeded by salt ^ seed, updating acc, z
   * and state each step so later bytes depend on earlier steps.
   */
  public byte[] transformBytes(byte[] arr, int salt) {
    int state = salt ^ seed;
    int bits = Integer.bitCount(state);
    int z = 683224966;
    int acc = bits ^ 0x28B92F86;
    int size = (arr == null ? 0 : Math.min(arr.length, 32));
    byte[] res = new byte[size];
    for (int idx = 0; idx < size; idx++) {
      byte b = arr[idx];
      int t = acc ^ (seed + state) * 717;
      acc = t - (z - t - Integer.rotateRight(state, z & 0x1f));
      int k = 3;
      // The do-while with k starting at 3 and --k > 0 runs for k = 3, 2 and 1, three passes in
      // all; k enters the else branch.
      do {
        if (state * z <= z) {
          z ^= acc ^ state;
        } else {
          z -= acc - z - (state - k);
        }
      } while (--k > 0);
      state ^= acc - seed + (state - z);
      // Narrowed to the low eight bits of (rotateLeft(z, 28) - acc) ^ state.
      res[idx] = (byte) (Integer.rotateLeft(z, 28) - acc ^ state);
    }
    return res;
  }

  /**
   * Returns the last index whose mixed check equals q, or -1 if none does or v is null or empty;
   * the scan never breaks, so later matches win.
   */
  public int lastIndexOfValue(int[] v, int q) {
    int t = seed ^ q;
    int bits = Integer.bitCount(t);
    int acc = 683225518;
    int x = bits ^ 0x28B931AE;
    int len = (v == null ? 0 : Math.min(v.length, 32));
    int best = -1;
    for (int i = 0; i < len; i++) {
      int val = v[i];
      int sum = x + val;
      for (int j = 4; j > 0; j--) {
        // Signed comparison of a wrapping product, so an overflow to a negative value takes the
        // else branch.
        if (acc * sum > 15) {
          acc -= (t + acc) * 997 ^ (Integer.bitCount(seed) ^ acc);
        } else {
          acc ^= ((t | acc) ^ t & 0x22c) + Integer.rotateLeft(acc, seed & 0x1f);
        }
      }
      Integer.rotateRight(sum, val & 0x1f);
      x = t - acc;
      t = val * t - (x >> (t & 0x1f));
      for (int k = 0; k < 4; k++) {
        if ((acc + t) * 643 != k) {
          t ^= acc + acc;
        } else {
          x += Integer.rotateLeft(t, seed & 0x1f) ^ acc + x;
        }
      }
      acc -= (x + t) * 451;
      // Parses as (rotateLeft(acc, 18) - x) ^ t compared with q.
      if ((Integer.rotateLeft(acc, 18) - x ^ t) == q) {
        best = i;
      }
    }
    return best;
  }

  /**
   * First derives one int per element (first 32) from the mixer, then sorts those derived values,
   * not the inputs, by selection sort: ascending by default and descending when desc is true. v
   * itself is only read.
   */
  public int[] sortBySelection(int[] v, boolean desc) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int y = 683224778;
    int x = reversed ^ 0x28B92ECA;
    int size = (v == null ? 0 : Math.min(v.length, 32));
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int val = v[i];
      int z = x ^ Integer.rotateLeft(x, x & 0x1f);
      int twice = mix + mix;
      for (int j = 0; j < 3; j++) {
        z ^= y + z;
      }
      int w = y ^ (mix + y) * 467 + y * z;
      mix = (mix + twice + z) * 353 ^ z >> (val & 0x1f);
      x = z + (w * mix ^ Integer.rotateRight(mix, mix & 0x1f));
      switch ((w + mix) * 503 & 3) {
        case 0:
          y = w + w * x;
          break;
        case 1:
          y = w + (Integer.reverse(seed) ^ mix);
          break;
        case 2: {
          int shift = x & 0x1f;
          y = Integer.rotateLeft(w, shift) ^ w >>> shift;
          break;
        }
        default:
          y = w - ((seed | x) ^ x & 0x397);
          break;
      }
      // Parses as (rotateLeft(y, 12) - x) ^ mix.
      out[i] = Integer.rotateLeft(y, 12) - x ^ mix;
    }

    // selection sort, largest first when desc is set
    for (int outer = 0; outer < size; outer++) {
      // Finds the extreme of the unsorted tail out[outer..size-1] and swaps it into place;
      // comparisons are strict, so an equal value never replaces best, and the swap changes
      // nothing when best equals outer.
      int best = outer;
      for (int j = outer + 1; j < size; j++) {
        if (desc ? (out[j] > out[best]) : (out[j] < out[best])) {
          best = j;
        }
      }
      int tmp = out[outer];
      out[outer] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Counts names (first 32) under keys built from the trimmed name plus a hex suffix 0..1f chosen
   * by the mixer, so equal names may fall under different keys; LinkedHashMap keeps first-seen key
   * order.
   */
  public Map<String, Integer> countStrings(String[] names) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int h = 683225558;
    int c = reversed ^ 0x28B931D6;
    int n = (names == null ? 0 : Math.min(names.length, 32));
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String name = names[i];
      // A null name contributes a hash of 0 here and an empty base string to its key.
      int sh = (name == null ? 0 : name.hashCode());
      c += Integer.lowestOneBit(mix) ^ c;
      mix ^= Integer.lowestOneBit(sh) ^ h ^ (h + sh) * 113;
      int t = h ^ (c ^ c);
      h = t ^ Integer.rotateLeft(t, t & 0x1f);
      for (int j = 0; j < 4; j++) {
        mix = c + c;
        h -= h + c;
      }
      // & binds tighter than ^, so sel is ((mix | sh) ^ (mix & 0x2f9)) & 3, which selects one of
      // the four numbered cases.
      int sel = ((mix | sh) ^ mix & 0x2f9) & 3;
      int count = 1;
      switch (sel) {
        case 0:
          c = c ^ Integer.lowestOneBit(mix) ^ sh * mix;
          break;
        case 1:
          mix += (c ^ h) + (Integer.bitCount(seed) ^ c);
          break;
        case 2:
          mix ^= sh + mix;
          break;
        case 3:
          h -= h + c + (mix - sh);
          break;
        default:
          c -= (seed + h) * 579 - (h + h) * 831;
      }
      String raw = names[i];
      // The suffix is the low five bits in hex, so it is one or two characters: a trimmed name
      // "ab" with suffix value 26 becomes "ab1a".
      String keyStr = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 1) + c ^ mix) & 0x1f);
      // A key seen before gets its previous count plus one; otherwise count stays 1.
      Integer prev = counts.get(keyStr);
      if (prev != null) {
        count = 1 + prev;
      }
      counts.put(keyStr, count);
    }
    return counts;
  }

  /**
   * Folds up to 16 rows and up to 16 columns of each row into one packed long; null rows are
   * skipped, and each row is read from its last included column back to the first.
   */
  public long checksumMatrix(int[][] m) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int k = 683224788;
    int c = bits ^ 0x28B92ED4;
    int rows = (m == null ? 0 : Math.min(m.length, 16));
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int len = Math.min(row.length, 16);
        for (int j = 0; j < len; j++) {
          // For a row of length 20, len is 16, so j = 0..15 reads indexes 15 down to 0 and columns
          // 16..19 are ignored.
          int val = m[r][len - 1 - j];
          int s1 = seed;
          int t = c + (mix * mix + (k >>> (s1 & 0x1f)));
          mix += s1 + t;
          for (int g = 0; g < 4; g++) {
            k = t - t;
            mix = mix + mix - (Integer.highestOneBit(k) ^ t);
          }
          int s2 = seed;
          int u = k + (mix + t - ((t | s2) ^ t & 0x27c));
          // Signed comparison of the wrapping difference with the cell value; the cell enters the
          // state only through this branch.
          if (mix - t < val) {
            t = (t - (mix - s2 + (u - val)) ^ mix) + (mix >> (s2 & 0x1f));
          } else {
            mix += (s2 + u) * 403 + (u - u);
          }
          c = t ^ Integer.rotateLeft(u, t & 0x1f) - (mix + t);
          k = u - (c - u ^ (seed ^ c));
        }
      }
    }
    // High half from (rotateLeft(k, 2) + c) ^ mix, low half from k masked to 32 bits so its sign
    // does not spread.
    return (long) (Integer.rotateLeft(k, 2) + c ^ mix) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Groups the first n elements (n at most 32), read from index n - 1 down to 0, into buckets 0..4
   * and stores each as v ^ d; d is recomputed every step, so entries are masked with different
   * values.
   */
  public Map<Integer, List<Integer>> groupByMod(int[] arr) {
    int mix = seed;
    int d = Integer.reverseBytes(mix) ^ 0x28B92E65;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<Integer, List<Integer>> mapG = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // Reads from the end of the prefix backwards, so a bucket's list holds values in reverse
      // input order.
      int v = arr[n - 1 - i];
      int s1 = seed;
      int t = mix + ((mix >> (s1 & 0x1f)) + (mix + v) * 821) + s1;
      d = Integer.rotateRight(683224677, t & 0x1f) - (d ^ d);
      mix = t - (Integer.reverse(v) ^ t);
      for (int j = 2; j > 0; j--) {
        int rest = j - 1;
        if (Integer.rotateRight(mix, seed & 0x1f) >= rest) {
          d += Integer.reverseBytes(mix) ^ d ^ d >> 5;
        } else {
          mix -= Integer.rotateLeft(d, mix & 0x1f) + 683224673;
        }
      }
      // Clearing the sign bit keeps % 5 in 0..4; for example 2147483647 gives bucket 2.
      int bucket = ((Integer.rotateLeft(683224677, 11) - d ^ mix) & 0x7fffffff) % 5;
      List<Integer> lst = mapG.get(bucket);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        mapG.put(bucket, lst);
      }
      lst.add(v ^ d);
    }
    return mapG;
  }

  /**
   * Mixes n through SeededHasher.mixIntAlt, then runs four fixed rounds that fold seed into x and
   * y before combining them with the mixed value.
   */
  public int foldInt(int n) {
    // A new SeededHasher is created on every call, and only its mixIntAlt result is used.
    int mixed = new SeededHasher().mixIntAlt(n);
    int x = seed ^ mixed;
    int y = Integer.reverse(x) ^ 0x28B92F70;
    // Each round recomputes x from the constant, seed and the current y, then updates y from x, so
    // only y carries state between rounds.
    for (int rounds = 0; rounds < 4; rounds++) {
      int s1 = seed;
      x = 683224944 - s1 - s1 * y;
      y -= (x << 16) - x * y;
    }
    int t = x + ((y ^ x) + (x - mixed));
    int u = y >> (t & 0x1f) ^ 0x28B92F70;
    int w = mixed + u;
    int z = t ^ (w ^ t);
    // Parses as z ^ (rotateLeft(u - rotateLeft(u, z & 31), 28) + w).
    return z ^ Integer.rotateLeft(u - Integer.rotateLeft(u, z & 0x1f), 28) + w;
  }

  /**
   * Derives one int per element (first 32), then insertion-sorts the derived values, ascending or
   * descending when desc is true; arr is only read.
   */
  public int[] sortByInsertion(int[] arr, boolean desc) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 683224767;
    int z = bits ^ 0x28B92EBF;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = Integer.bitCount(z) ^ mix;
      int s1 = seed;
      z = t - (mix ^ s1);
      if ((acc ^ acc) != v) {
        acc ^= mix >> (mix & 0x1f);
        z = mix * z + (acc ^ v) ^ z;
      }
      Integer.reverse(s1);
      mix = acc ^ acc ^ z - v;
      out[i] = Integer.rotateLeft(acc, 14) + z ^ mix;
    }

    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;

      // Shifts larger values (smaller ones when desc is set) one slot right; the comparison is
      // strict, so it stops at an equal value and equal values keep their order.
      while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j = j - 1;
      }

      // j ends one slot before the insertion point, so it is stepped forward before key is placed.
      j = j + 1;
      out[j] = key;
    }

    return out;
  }

  /**
   * Runs one mixing step per char position (up to 64), starting from init ^ seed, and packs acc, y
   * and base into the returned int.
   */
  public int hashCharsLinear(String text, int init) {
    int base = init ^ seed;
    int reversed = Integer.reverse(base);
    int acc = 683225580;
    int y = reversed ^ 0x28B931EC;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      text.charAt(i);
      y += acc - acc;
      int t = base - (seed ^ base);
      base = t ^ t;
      // Two rounds XOR acc with a mix of seed, acc and y; multiplications wrap at 32 bits.
      for (int z = 0; z < 2; z++) {
        int s1 = seed;
        acc ^= s1 + acc ^ y * s1;
      }
      acc += (seed + base) * 911;
    }
    // Parses as (rotateLeft(acc, 22) - y) ^ base.
    return Integer.rotateLeft(acc, 22) - y ^ base;
  }

  /**
   * Produces one byte per position (first 32) from a state seeded by init ^ seed; h, z and state
   * all carry from one position to the next.
   */
  public byte[] mixBytesWithSeed(byte[] data, int init) {
    int state = init ^ seed;
    int reversed = Integer.reverseBytes(state);
    int z = 683225598;
    int h = reversed ^ 0x28B931FE;
    int len = (data == null ? 0 : Math.min(data.length, 32));
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      h -= (z << (h & 0x1f)) + (h ^ z);
      // >> is arithmetic, so a negative state shifted by its own low five bits keeps its sign
      // bits.
      int t = state >> (state & 0x1f) ^ (Integer.highestOneBit(seed) ^ h);
      z ^= t * t - (z ^ z);
      state = (t + h) * 707 + (t >>> (seed & 0x1f));
      Integer.reverseBytes(z);
      // Three rounds XOR state with the same value each time, built from seed's lowest set bit and
      // h.
      for (int k = 0; k < 3; k++) {
        state ^= Integer.lowestOneBit(seed) ^ h;
      }
      out[i] = (byte) (Integer.rotateLeft(z, 27) ^ state ^ h);
    }
    return out;
  }

  /**
   * Returns the last index whose mixed check equals val, or -1; the loop never breaks, so a later
   * match replaces an earlier one.
   */
  public int searchIndex(int[] arr2, int val) {
    int state = seed ^ val;
    int bits = Integer.bitCount(state);
    int acc = 683225239;
    int x = bits ^ 0x28B93097;
    int len = (arr2 == null ? 0 : Math.min(arr2.length, 32));
    int res = -1;
    for (int i = 0; i < len; i++) {
      int v = arr2[i];
      for (int y = 0; y < 3; y++) {
        if (((x | acc) ^ x & 0x13e) == y) {
          state = (seed | x) ^ x & 0x17d;
        } else {
          x += state >>> (y & 0x1f) ^ (x + acc) * 81;
        }
      }
      int k = 3;
      do {
        // Three passes (k = 3, 2, 1); the ternary takes acc + v when state rotated right by k
        // exceeds k as a signed int, and otherwise a term built from x and state.
        x -= Integer.rotateRight(state, k & 0x1f) > k ? acc + v : (x | x) ^ x & 0x295 ^ state * x;
      } while (--k > 0);
      acc -= state >>> (v & 0x1f);
      x ^= (v + state) * 395;
      state ^= acc >> (state & 0x1f);
      // Parses as (rotateLeft(acc, 5) + x) ^ state compared with val.
      if ((Integer.rotateLeft(acc, 5) + x ^ state) == val) {
        res = i;
      }
    }
    return res;
  }

  /**
   * Derives one int per element (first 32) into a new array and insertion-sorts it, ascending or
   * descending when desc is true; arr is only read.
   */
  public int[] sortByInsertionCopy(int[] arr, boolean desc) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int base = 683225277;
    int x = reversed ^ 0x28B930BD;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = base - (x + v);
      base = t + (((t | x) ^ t & 0x61) - (x + mix) * 723);
      mix -= x - v ^ (Integer.lowestOneBit(seed) ^ base);
      // Signed comparison of a rotated base with the element, choosing between a data-dependent
      // update of x and base and resetting x from seed and mix.
      if (Integer.rotateRight(base, mix & 0x1f) <= v) {
        x -= x * x - mix * x;
        base += (Integer.reverseBytes(v) ^ mix) - (mix + base) * 309;
      } else {
        x = seed ^ mix;
      }
      out[i] = Integer.rotateLeft(base, 31) + x ^ mix;
    }

    int i = 1;
    while (i < n) {
      int cur = out[i];
      int j = i - 1;

      // Shifts larger values (smaller ones when desc) right; a strict comparison stops at an equal
      // value, keeping equal values in order.
      while (j >= 0 && (desc ? out[j] < cur : out[j] > cur)) {
        out[j + 1] = out[j];
        j -= 1;
      }

      out[j + 1] = cur;
      i = i + 1;
    }

    return out;
  }

  /**
   * Builds one printable char per position from the first 64 chars read last to first, so the
   * result has length min(length, 64).
   */
  public String hashStringToText(String text) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int acc = 683224928;
    int x = reversed ^ 0x28B92F60;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);
      acc -= x - mix;
      int t = x + ((Integer.lowestOneBit(x) ^ acc) + (x + c) * 869);
      int u = t - (t - t);
      // Signed test of whether adding mix to acc leaves it at least as large, which also depends
      // on wraparound; it decides whether mix or acc takes the char.
      if (acc + mix >= acc) {
        int v = mix ^ (u + u ^ (mix ^ mix));
        mix = v + (c ^ v ^ (seed ^ v));
      } else {
        acc = c * acc + (acc ^ mix);
      }
      int w = u ^ (mix - mix ^ (acc ^ u));
      x = w ^ acc * w;
      // Six bits plus 32 keep each output char in the printable range 32..95.
      sb.append((char) (((Integer.rotateLeft(acc, 5) - x ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Runs one mixing step per char position (up to 64), starting from init ^ seed, and combines wb,
   * x and acc into the returned int.
   */
  public int hashStringChain(String text, int init) {
    int x = init ^ seed;
    int reversed = Integer.reverseBytes(x);
    int wb = 683225124;
    int acc = reversed ^ 0x28B93024;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      text.charAt(n - 1 - i);
      x ^= wb ^ Integer.rotateLeft(x, seed & 0x1f) - (acc + x) * 169 ^ Integer.reverse(x);
      int s1 = seed;
      int p = x * s1;
      acc ^= (x + s1) * 139 + ((s1 | x) ^ x & 0x13e);
      // Selector is (reverse(acc) ^ acc) & 3; the default branch handles the value 3.
      switch ((Integer.reverse(acc) ^ acc) & 3) {
        case 0:
          x ^= (Integer.bitCount(x) ^ p) - (Integer.lowestOneBit(acc) ^ acc);
          break;
        case 1: {
          int s2 = seed;
          acc -= p - s2 - ((s2 | p) ^ p & 0xe2);
          break;
        }
        case 2:
          acc -= x ^ p;
          break;
        default:
          p -= p ^ p;
      }
      int shift = acc & 0x1f;
      // The same five-bit shift drives both the rotation of p and the unsigned shift of acc.
      wb = p + (Integer.rotateRight(p, shift) + (acc >>> shift));
    }
    return Integer.rotateLeft(wb, 26) ^ x ^ acc;
  }

  /**
   * Derives one int per element (first 32) and insertion-sorts them with an explicit break,
   * ascending or descending when desc is true; v is only read.
   */
  public int[] sortMixedInsertion(int[] v, boolean desc) {
    int mix = seed;
    int state = Integer.reverseBytes(mix) ^ 0x28B92F49;
    int len = (v == null ? 0 : Math.min(v.length, 32));
    int[] res = new int[len];
    for (int i = 0; i < len; i++) {
      int val = v[i];
      Integer.rotateRight(state, mix & 0x1f);
      for (int k = 0; k < 3; k++) {
        mix = ((state | state) ^ state & 0x3ab) + 683224840;
      }
      int t = Integer.reverseBytes(mix) ^ mix;
      int s1 = seed;
      int u = mix ^ t - mix * s1;
      Integer.bitCount(s1);
      // The element enters here through state, which then drives the three mix updates below.
      state = u - val - (Integer.reverseBytes(683224905) ^ u);
      mix = u + ((u | 0x28B92F49) ^ u & 0x3c1);
      for (int k = 3; k > 0; k--) {
        if (mix << (mix & 0x1f) > mix) {
          mix = mix * val + (state - seed);
        } else {
          mix = Integer.reverse(seed) ^ state;
        }
      }
      res[i] = Integer.rotateLeft(683224905, 8) - state ^ mix;
    }

    int p = 1;
    while (p < len) {
      int keyVal = res[p];
      int j = p - 1;

      while (j >= 0) {
        // Shifts while the neighbour is strictly out of order and breaks at the first value in
        // order, so equal values keep their order.
        if (desc ? res[j] < keyVal : res[j] > keyVal) {
          res[j + 1] = res[j];
          j = j - 1;
        } else {
          break;
        }
      }

      res[j + 1] = keyVal;
      p = p + 1;
    }

    return res;
  }

  /**
   * Copies each entry into a new LinkedHashMap under prefix + key + a hex suffix from the mixer,
   * with the value passed through String.valueOf; output order follows the input's entrySet order.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 683224965;
    int x = bits ^ 0x28B92F85;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map right away, before prefix is checked.
    if (values == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : values.entrySet()) {
      // String.valueOf turns a null key into "null", so a null key hashes and prefixes like that
      // text.
      String key = String.valueOf(entry.getKey());
      int hv = key.hashCode();
      int r = 3;
      do {
        acc ^= (mix + acc) * 961;
        x ^= x * x + ((acc | x) ^ acc & 0xe7);
      } while (--r > 0);
      int t = (acc ^ x) + (mix + hv) * 515;
      int rot = Integer.rotateRight(x, t & 0x1f);
      int s1 = seed;
      int u = x - (rot - (mix ^ s1));
      acc = t - (Integer.bitCount(s1) ^ u) ^ ((mix | hv) ^ mix & 0x2ef);
      if ((mix + acc) * 427 != u) {
        int w = mix ^ (mix ^ acc);
        mix = w ^ (w >>> (acc & 0x1f) ^ acc * w);
      } else {
        u ^= Integer.reverseBytes(hv) ^ acc;
      }
      x = u + (u - mix ^ (u + u) * 775);
      // Distinct keys can collide after suffixing: key "a" with suffix "1b" and key "a1" with
      // suffix "b" both give "a1b", and the later entry overwrites the earlier.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) + x ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Straight-line mix of value with seed; value enters both the branch test and the final
   * combination, and shift distances are masked to 0..31.
   */
  public int mixIntValue(int value) {
    int mix = seed ^ value;
    int bits = Integer.bitCount(mix) ^ 0x28B92E4F;
    int salt = 683224655 + ((Integer.lowestOneBit(seed) ^ bits) - Integer.rotateRight(mix, mix & 0x1f));
    int b = mix ^ ((bits | bits) ^ bits & 0x103) + ((bits | salt) ^ bits & 0x117);
    int rot = Integer.rotateRight(bits, salt - ((seed ^ b) + ((salt | b) ^ salt & 0x209)) & 0x1f);
    int t;
    // The branch compares the wrapping product b * rot with value itself.
    if (b * rot != value) {
      rot -= bits ^ value;
      t = bits + value;
    } else {
      t = bits + (Integer.highestOneBit(b) ^ b);
    }
    int u = b >> (value & 0x1f) ^ t >> (b & 0x1f) ^ b;
    int s1 = seed;
    // ^ binds below + and -, so the return is rotateLeft(...) ^ (t - s1 + (u - rot)) ^ t.
    return Integer.rotateLeft(rot + ((rot ^ s1) + (s1 + rot)), 29)
        ^ t - s1 + (u - rot) ^ t;
  }

  /**
   * Folds up to 32 longs, read from last to first, into one packed long; each is first reduced to
   * 32 bits.
   */
  public long hashLongs(long[] x) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int wb = 683225381;
    int carry = bits ^ 0x28B93125;
    int length = (x == null ? 0 : Math.min(x.length, 32));
    for (int idx = 0; idx < length; idx++) {
      long k = x[length - 1 - idx];
      // XORs the two halves; for example 0x0000000100000002 gives 3.
      int h = (int) (k ^ k >>> 32);
      int t = wb ^ wb * carry + (Integer.highestOneBit(carry) ^ mix);
      wb = (t ^ (Integer.highestOneBit(carry) ^ t) + (carry + mix)) - (carry + h) * 11;
      mix ^= wb - 1 - (Integer.reverse(wb) ^ wb);
      // Signed comparison chooses between updating wb and multiplying mix by it, or folding wb
      // squared into carry.
      if ((seed ^ mix) <= mix) {
        wb -= carry - h ^ Integer.rotateLeft(carry, carry & 0x1f);
        mix *= wb;
      } else {
        carry ^= wb * wb;
      }
      carry = carry + carry ^ mix << (carry & 0x1f);
    }
    // High half from (rotateLeft(wb, 5) - carry) ^ mix, low half from wb masked to 32 bits.
    return (long) (Integer.rotateLeft(wb, 5) - carry ^ mix) << 32 ^ wb & 0xffffffffL;
  }

  /**
   * Straight-line mix of seedV with seed into one int through carry, acc and c.
   */
  public int finalizeInt(int seedV) {
    int t1 = seedV ^ seed;
    int carry = Integer.bitCount(t1) ^ 0x28B930BE;
    int acc = 683225278 + ((carry | carry) ^ carry & 0xc1);
    int b = t1 ^ (carry + t1) * 423 - (carry >> (seed & 0x1f));
    int c = b - (acc + b - (Integer.highestOneBit(carry) ^ acc));
    Integer.rotateRight(c, seed & 0x1f);
    for (int t = 0; t < 3; t++) {
      carry ^= Integer.highestOneBit(acc) ^ acc;
    }
    // Parses as c ^ (rotateLeft(acc, 28) - carry).
    return c ^ Integer.rotateLeft(acc, 28) - carry;
  }

  /**
   * Folds up to 16 rows and up to 16 columns of each row into one packed long; null rows are
   * skipped and each row is read from its last included column back to the first.
   */
  public long hashMatrixLong(int[][] m) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int t = 683225380;
    int x = reversed ^ 0x28B93124;
    int rows = (m == null ? 0 : Math.min(m.length, 16));
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = m[i][cols - 1 - j];
          int tmp = mix + x;
          // Selector is (tmp * 345) & 3; case 0 and case 2 add tmp into x, the others update t or
          // mix instead.
          switch (tmp * 345 & 3) {
            case 0:
              tmp = (t + v) * 575 + (Integer.lowestOneBit(seed) ^ mix);
              x += tmp;
              break;
            case 1:
              t = (t + x) * 947;
              break;
            case 2:
              x = mix - x;
              x += tmp;
              break;
            case 3:
              mix = t >> (x & 0x1f);
              break;
            default:
              x ^= (mix | t) ^ mix & 0x64;
          }
          int k = x + Integer.rotateRight(x, x & 0x1f);
          int w;
          // Signed comparison of a mixed value with the cell decides whether t and w depend on the
          // cell or w falls back to a value from seed and t.
          if ((Integer.reverseBytes(mix) ^ t) <= v) {
            t -= seed + t - ((mix | k) ^ mix & 0x38b);
            w = k * k ^ Integer.rotateLeft(k, v & 0x1f);
          } else {
            w = Integer.bitCount(seed) ^ t;
          }
          int d = mix - w;
          x = k ^ (k >>> (v & 0x1f) ^ k + t);
          mix = d - (Integer.bitCount(x) ^ t ^ t - d);
        }
      }
    }
    // High half from rotateLeft(t, 23) ^ mix ^ x, low half from t masked to 32 bits.
    return (long) (Integer.rotateLeft(t, 23) ^ mix ^ x) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Returns running values for up to 32 elements where each step subtracts its packed long, so
   * out[p] is the negated wrapping sum of the first p + 1 packed values.
   */
  public long[] runningLongHash(int[] data) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 683224971;
    int x = bits ^ 0x28B92F8B;
    int size = (data == null ? 0 : Math.min(data.length, 32));
    long[] out = new long[size];
    long accR = 0L;
    for (int p = 0; p < size; p++) {
      int v = data[p];
      int t = x + (acc >> (seed & 0x1f));
      x = (t + (Integer.reverseBytes(v) ^ t) + acc) * 199 ^ (Integer.bitCount(mix) ^ mix);
      mix -= x ^ v;
      int sel = (acc ^ acc) & 3;
      if (sel != 0) {
        mix -= sel != 1 ? mix + mix : acc + x - (acc - mix);
      } else {
        x = x ^ Integer.lowestOneBit(acc) ^ Integer.rotateRight(mix, v & 0x1f);
      }
      int r = 2;
      // r starts at 2 with a post-decrement test, so the body runs twice; the second pass adds to
      // acc using the x set by the first.
      while (r-- > 0) {
        acc += (x + v) * 423;
        x = seed + mix;
      }
      // High half from (rotateLeft(acc, 8) + x) ^ mix, low half from acc's bits.
      accR -= (long) (Integer.rotateLeft(acc, 8) + x ^ mix) << 32 ^ acc & 0xffffffffL;
      out[p] = accR;
    }
    return out;
  }

  /**
   * Builds one printable char per position for up to 64 positions, so the result length is
   * min(length, 64).
   */
  public String hashStringDigest(String txt) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 683225151;
    int st = reversed ^ 0x28B9303F;
    if (txt == null) {
      txt = "";
    }
    int len = Math.min(txt.length(), 64);
    StringBuilder ss = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      txt.charAt(len - 1 - idx);
      int s1 = seed;
      int q = st - (mix - s1 - ((s1 | mix) ^ mix & 0xe7));
      // Three rounds; highestOneBit(i) is 0, 1 and 2 for i = 0, 1, 2, so each round adds a
      // different small offset to mix.
      for (int i = 0; i < 3; i++) {
        q = Integer.rotateLeft(acc, seed & 0x1f) ^ Integer.rotateLeft(mix, seed & 0x1f);
        mix += Integer.highestOneBit(i) ^ mix;
      }
      int s2 = seed;
      acc += (mix + s2) * 217 + (q + mix) * 277;
      st = (s2 + mix) * 751;
      mix = (acc + mix) * 317 - Integer.rotateLeft(mix, mix & 0x1f);
      ss.append((char) (((Integer.rotateLeft(acc, 11) - st ^ mix) & 0x3f) + 32));
    }
    return ss.toString();
  }

  /**
   * Copies entries into a new LinkedHashMap; prefix and a hex suffix from the mixer are attached
   * to the key, while each value is only passed through String.valueOf. A null map gives an empty
   * map.
   */
  public Map<String, String> prefixMapValues(Map<String, String> values, String prefix) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x28B931C8;
    Map<String, String> res = new LinkedHashMap<>();
    if (values == null) {
      return res;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : values.entrySet()) {
      String key = String.valueOf(e.getKey());
      int ch = key.hashCode();
      b = (b ^ 0x28B93088) + ((a << (a & 0x1f)) - (a + ch) * 733);
      // a and b carry across entries, so the suffix for a key depends on every earlier key in
      // iteration order.
      a = (a + (Integer.rotateLeft(a, b & 0x1f) - (Integer.reverseBytes(ch) ^ 0x28B931C8))
          ^ seed + 683225544) + 683225544 * b;
      for (int r = 3; r > 0; r--) {
        int rest = r - 1;
        b = b - 78881456 ^ (a + rest) * 563;
      }
      // Distinct keys can still collide after suffixing, and a later entry then replaces an
      // earlier one.
      res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(683225544, 1) + b ^ a),
          String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * Produces one byte per position (first 32) from a state seeded by init ^ seed.
   */
  public byte[] mixBytesSimple(byte[] data, int init) {
    int state = init ^ seed;
    int reversed = Integer.reverseBytes(state);
    int z = 683224688;
    int w = reversed ^ 0x28B92E70;
    int len = (data == null ? 0 : Math.min(data.length, 32));
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      int t1 = w * z;
      Integer.reverse(t1);
      // Three rounds add state's highest set bit XOR z to state; a state of 0 has no set bit, so
      // each round then adds z alone.
      for (int h = 0; h < 3; h++) {
        state += Integer.highestOneBit(state) ^ z;
      }
      z += t1 - t1;
      w = t1 - (seed + t1) * 681;
      out[i] = (byte) (Integer.rotateLeft(z, 18) - w ^ state);
    }
    return out;
  }

  /**
   * Builds one printable char per position for up to 64 positions; mixer state carries from each
   * position to the next.
   */
  public String digestString(String text) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int y = 683225567;
    int x = reversed ^ 0x28B931DF;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      text.charAt(len - 1 - i);
      int tmp = x - (x >>> (seed & 0x1f));
      int r = 1;
      // r starts at 1 with a post-decrement test, so the body runs exactly once.
      while (r-- > 0) {
        mix += y + y + (tmp - y);
        tmp += (mix | mix) ^ mix & 0x56 ^ Integer.rotateLeft(mix, y & 0x1f);
      }
      mix -= (y ^ mix) - (seed + mix) * 159;
      x = tmp ^ (Integer.highestOneBit(y) ^ tmp) + (mix - tmp);
      y = Integer.rotateRight(x, seed & 0x1f);
      sb.append((char) (((Integer.rotateLeft(y, 23) + x ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Scales each of the first 32 doubles by an integer 1..128 divided by |x| + 1, so the factor
   * lies in (0, 128] and each sign is kept.
   */
  public double[] mixDoubles(double[] data) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int k = 683224658;
    int x = bits ^ 0x28B92E52;
    int size = (data == null ? 0 : Math.min(data.length, 32));
    double[] out = new double[size];
    for (int i = 0; i < size; i++) {
      int[] temps = new int[2];
      // Keeps only the low 32 bits of the IEEE 754 bit pattern; they set the shift in temps[1] and
      // enter every do-while pass.
      int lo = (int) Double.doubleToLongBits(data[i]);
      mix ^= Integer.reverseBytes(k);
      k ^= Integer.rotateLeft(k, x & 0x1f);
      int s1 = seed;
      int t = x - ((x | s1) ^ x & 0x5a);
      temps[0] = (s1 | k) ^ k & 0x2db;
      temps[1] = mix << (lo & 0x1f);
      for (int j = 0; j < 2; j++) {
        mix += Integer.rotateLeft(k, temps[j] & 0x1f) ^ t + mix;
      }
      x = t + (t + mix) * 517;
      int r = 4;
      // r runs 4, 3, 2, 1, so four passes, each folding lo into mix and r into x.
      do {
        mix ^= mix - lo + (k + mix) * 661;
        x += (x + r) * 903;
      } while (--r > 0);
      // x is widened to double before Math.abs, so Integer.MIN_VALUE cannot overflow and the
      // divisor stays at least 1.
      out[i] = data[i] * (((Integer.rotateLeft(k, 28) - x ^ mix) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /**
   * Runs one step per char (up to 64), starting from init ^ seed; each char's low five bits set a
   * rotation distance, and arg, ms and state combine into the result.
   */
  public int hashStringWithOffset(String str, int init) {
    int state = init ^ seed;
    int bits = Integer.bitCount(state);
    int arg = 683225320;
    int ms = bits ^ 0x28B930E8;
    if (str == null) {
      str = "";
    }
    int len = Math.min(str.length(), 64);
    for (int i = 0; i < len; i++) {
      char cc = str.charAt(i);
      int t = ms - (arg + arg);
      int shift = cc & 0x1f;
      // Only when the rotated arg has low two bits equal to 1 does t absorb state.
      if ((Integer.rotateRight(arg, shift) & 3) == 1) {
        t -= (arg + state) * 585 ^ (state ^ state);
      }
      arg = Integer.rotateRight(t, seed & 0x1f);
      int idx = arg & 0x1f;
      state += t - cc - (t << idx);
      ms = t ^ Integer.rotateLeft(arg, shift);
      if (state - state >= 2) {
        state -= ms - state ^ (ms + ms) * 169;
      } else {
        arg += (Integer.reverseBytes(ms) ^ ms) - Integer.rotateRight(state, idx);
      }
    }
    // Parses as (rotateLeft(arg, 17) + ms) ^ state.
    return Integer.rotateLeft(arg, 17) + ms ^ state;
  }

  /**
   * Produces one byte per position (first 32), with each input byte folded into p before the
   * output is taken.
   */
  public byte[] mixBytesBySeed(byte[] data, int init) {
    int state = init ^ seed;
    int reversed = Integer.reverseBytes(state);
    int p = 683225378;
    int x = reversed ^ 0x28B93122;
    int len = (data == null ? 0 : Math.min(data.length, 32));
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte curB = data[i];
      int tmp = p - (p ^ state);
      // curB is sign-extended, so a byte of 0xFF contributes -1 to the product.
      int u = tmp + tmp * curB;
      p = u ^ curB ^ Integer.rotateRight(state, u & 0x1f);
      if (state - p >= state) {
        x += ((seed | state) ^ state & 0xda) + ((x | x) ^ x & 0x1e1);
      } else {
        p = p + state ^ (p ^ 1);
      }
      // Low eight bits of (rotateLeft(p, 23) + x) ^ state.
      out[i] = (byte) (Integer.rotateLeft(p, 23) + x ^ state);
    }
    return out;
  }

  /**
   * Splits the first 64 chars, read last to first, into pieces that end whenever the mixed value
   * has bits 0 and 1 clear, so each piece holds reversed text; the tail is flushed at the end.
   */
  public List<String> splitWords(String line) {
    int k = seed;
    int reversed = Integer.reverse(k);
    int t = 683225287;
    int m = reversed ^ 0x28B930C7;
    if (line == null) {
      line = "";
    }
    int n = Math.min(line.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = line.charAt(n - 1 - i);
      if ((seed + t) * 139 == c) {
        k = k * t + (Integer.bitCount(t) ^ t);
        t ^= (t | k) ^ t & 0x122;
      } else {
        m = t << (k & 0x1f);
      }
      // & binds tighter than ^, so this is (t & 0x2bf) ^ (t | c) ^ (reverseBytes(t) ^ t).
      int u = t & 0x2bf ^ (t | c) ^ (Integer.reverseBytes(t) ^ t);
      int shift = c & 0x1f;
      int w = k * k + (m >>> shift);
      t = u - (k >>> shift);
      m = w - ((Integer.bitCount(t) ^ w) + (t - seed));
      switch (t * t & 3) {
        case 0:
          k ^= Integer.lowestOneBit(m) ^ m ^ k + t;
          break;
        case 1:
          k ^= Integer.rotateRight(t, t & 0x1f);
          break;
        case 2:
          t -= t + t - (m - t);
          break;
        case 3:
          k ^= ((t | t) ^ t & 0x95) + Integer.rotateRight(m, k & 0x1f);
          break;
        default:
          t -= k ^ c;
      }
      cur = cur.append(c);
      // & 3 keeps bits 0 and 1; both must be 0 to close the piece that already ends with c.
      if (((Integer.rotateLeft(t, 29) ^ k ^ m) & 3) == 0) {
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
   * a and b first meet symmetrically through a ^ b, but a is used again in both branches, so
   * swapping the arguments can change the result.
   */
  public int combineIntPair(int a, int b) {
    int mix = b ^ a ^ seed;
    int key = Integer.reverse(mix) ^ 0x28B92EED;
    int val = 0x28B92EED ^ (key + 683224813) * 777;
    int alt;
    if ((mix ^ val) >= key) {
      // mix -= mix - a leaves mix equal to a, even with wraparound.
      mix -= mix - a;
      alt = val - ((key + key) * 157 ^ ((mix | val) ^ mix & 0x33c));
    } else {
      alt = val ^ ((mix | key) ^ mix & 0x1df) - (mix >>> (a & 0x1f));
    }
    int zero = key - key;
    int s1 = seed;
    int w = zero + (alt ^ s1) ^ mix;
    // Parses as w ^ (alt - alt + rotateRight(w, s1 & 31)) ^ (rotateLeft(alt, 22) + key).
    return w ^ alt - alt + Integer.rotateRight(w, s1 & 0x1f) ^ Integer.rotateLeft(alt, 22) + key;
  }

  /**
   * Runs one step per char of the first 64, read last to first, starting from init ^ seed, and
   * returns rotateLeft(acc, 6) ^ x ^ y.
   */
  public int hashCharsReversed(String text, int init) {
    int x = init ^ seed;
    int reversed = Integer.reverse(x);
    int acc = 683225368;
    int y = reversed ^ 0x28B93118;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int t = y + seed * x;
      Integer.reverseBytes(acc);
      // Two rounds recompute acc from seed, t and its own value, so acc depends on all earlier
      // positions.
      for (int k = 0; k < 2; k++) {
        acc = seed + t - acc * t;
      }
      int s1 = seed;
      x ^= (x + s1) * 769 - (acc + s1);
      // The char sets the shift of t and multiplies acc, so both its low five bits and its full
      // value take part.
      y = (Integer.reverse(s1) ^ acc) + (t << (c & 0x1f)) ^ c * acc;
    }
    return Integer.rotateLeft(acc, 6) ^ x ^ y;
  }

  /**
   * Derives g, t and adj from a, b and seed, adds offsets of 1 to 256 to |a| and |b|, runs
   * Euclid's algorithm on the two longs, and mixes the gcd with adj, g and t.
   */
  public long combineLongPair(int a, int b) {
    int mix = a ^ b ^ seed;
    int reversed = Integer.reverseBytes(mix);
    int g = 683225132;
    int state = reversed ^ 0x28B9302C;

    // Selector is ((state + mix) * 271) & 3, so one of the four numbered cases always runs.
    switch ((state + mix) * 271 & 3) {
      case 0:
        state ^= (seed ^ 0x28B9302C) + (Integer.lowestOneBit(a) ^ 0x28B9302C);
        break;
      case 1:
        g = Integer.rotateLeft(683225132, mix & 0x1f);
        break;
      case 2:
        mix -= Integer.reverse(683225132) ^ 0x28B9302C;
        break;
      case 3:
        mix += mix >>> (state & 0x1f);
        break;
      default:
        g = 683225132 - ((Integer.bitCount(683225132) ^ state) + (mix ^ 0x28B9302C));
    }

    int z = (mix ^ Integer.bitCount(seed)) - (g + a);
    int t = state - (g + g ^ Integer.rotateLeft(z, state & 0x1f));
    int p = z * g;
    if ((seed ^ t) > p) {
      t = (p ^ g) - (Integer.reverse(a) ^ g);
    }
    int adj = t + g;
    // Widening before Math.abs keeps |Integer.MIN_VALUE| = 2147483648 positive; adding (adj &
    // 0xff) + 1, which is 1 to 256, makes x at least 1, and y likewise, so the loop below always
    // ends.
    long x = Math.abs((long) a) + (adj & 0xff) + 1L;
    long y = Math.abs((long) b) + (g & 0xff) + 1L;

    // Euclid's algorithm on the two adjusted values
    while (true) {
      // Each pass turns (x, y) into (y, x % y); when the new x is 0, prev holds the gcd. For x =
      // 12, y = 18: (18, 12), (12, 6), (6, 0), returning with prev = 6.
      long prev = x;
      x = y;
      if (x == 0L) {
        // The int term adj ^ (rotateLeft(g, 1) + t) is sign-extended to long before the XOR, so a
        // negative term flips all high 32 bits of the gcd.
        return prev ^ (adj ^ Integer.rotateLeft(g, 1) + t);
      }
      y = prev % x;
    }
  }

}
