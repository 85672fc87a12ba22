/*
 * Derives deterministic mixed outputs from integers, strings, byte and double arrays, int matrices
 * and string maps, each by running the input through its own integer mixing loop that starts from
 * the mutable seed field and fixed local constants. No method writes any field, so seed is the
 * only state the methods share, and calls can run in any order without affecting each other.
 * Inputs are capped before mixing: 32 array elements, 16 rows by 16 columns, 64 characters or 64
 * sequence entries. Null inputs give an empty result or are treated as an empty string. Several
 * methods then sort, split, bucket or rename keys using the mixed values rather than the raw
 * input.
 */
package app.hash77;

import app.hash39.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each method's result depends only on its arguments and the current seed, so repeated calls with
 * the same arguments return the same output as long as seed is left unchanged.
 */
public final class MixingHasher {

  /**
   * Every method other than the constructor reads this value, both at the start and inside its
   * loops, so reassigning it changes every result computed afterwards.
   */
  public int seed = 777848;
  public final long salt;

  /**
   * Fixes salt once per instance; the field is final, so it cannot be changed after construction.
   */
  public MixingHasher() {
    salt = 940468607L;
  }

  /**
   * Builds a new insertion-ordered map; each output key is the prefix, then the key's text, then a
   * hex suffix. The mixing state carries from one entry to the next, so an entry's suffix depends
   * on every earlier entry as well as its own key, and reordering the input changes the suffixes.
   * A null key or value becomes the text "null". If two output keys collide, the later put
   * overwrites the earlier value, so the result can hold fewer entries than the input.
   */
  public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 940469439;
    int h = reversed ^ 0x380e6cbf;
    Map<String, String> output = new LinkedHashMap<>();
    // Returns before any mixing, so a null map gives an empty map rather than an exception.
    if (input == null) return output;
    String safePrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      // Binary minus and plus bind tighter than xor, so this is h ^ ((h - h) + rotate), which
      // reduces to h xor h rotated left by the low five bits of state.
      int t = h ^ h - h + Integer.rotateLeft(h, state & 0x1f);
      int u = state - (state >>> (seed & 0x1f));
      int w = u + (u >> (u & 0x1f));
      // The product wraps on overflow and the comparison is signed, so which branch runs depends
      // on the wrapped value rather than on the mathematical product.
      if (w * mix < t) {
        t -= Integer.bitCount(w) ^ mix ^ (t + w) * 191;
        mix -= t + mix - (w - t);
      } else {
        // Parses as (mix shifted left by the key hash's low five bits) xor (w - mix); this is the
        // only place the entry's own key feeds into the state.
        w += mix << (keyHash & 0x1f) ^ w - mix;
      }
      int x = w - (Integer.bitCount(t) ^ t);
      // x ^ x is zero, so y is t xor (t + mix).
      int y = t ^ t + mix - (x ^ x);
      h = y - (Integer.rotateLeft(y, y & 0x1f) ^ (mix ^ x));
      state = x + x * x;
      // Integer.toHexString prints the unsigned two's-complement value without padding, so a
      // negative result gives eight hex digits and a small positive one gives fewer.
      String mixed = safePrefix + key + Integer.toHexString(Integer.rotateLeft(mix, 27) - h ^ state);
      output.put(mixed, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Splits the text into chunks whose boundaries come from a mixing value. Only the first 64
   * characters are used, and they are visited from last to first, so each chunk holds characters
   * in reverse order. For "abc" the visit order is 'c', 'b', 'a'. Joining all chunks yields the
   * reversed capped prefix. Empty or null text gives an empty list.
   */
  public List<String> splitChunks(String text) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 940469547;
    int h = reversed ^ 0x380e6d2b;
    if (text == null) text = "";
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(limit - 1 - i);
      for (int r = 0; r < 3; r++) {
        // Each round feeds the bit count of the current state back in, so the three rounds are not
        // equivalent to a single round.
        state ^= (h + mix) * 229 - (Integer.bitCount(state) ^ mix);
      }
      int t = mix ^ (Integer.reverseBytes(mix) ^ mix ^ Integer.rotateLeft(mix, c & 0x1f));
      int u = t + t ^ (t ^ h);
      int base = seed;
      // The unmasked base term is just seed, so it does not depend on the character.
      mix = u & 0x31b ^ (u | state) ^ (state ^ base);
      int square = state * state;
      switch (square & 3) {
        case 0: state -= ((mix | h) ^ mix & 0x1ff) - (base ^ state); break;
        case 1: mix = square - state * h; break;
        case 2: state = (state + c) * 387; break;
        case 3: h += Integer.rotateRight(h, h & 0x1f) - ((seed | state) ^ state & 0x384); break;
        default: state += h * c ^ (h + c) * 465;
      }
      cur.append(c);
      // A chunk ends after the current character whenever the low bit of the mixed value is zero;
      // a zero here on every step would put each character in its own chunk.
      if (((Integer.rotateLeft(mix, 31) - h ^ state) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the last open chunk so that no visited character is dropped.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Returns one scaled value per input element, for at most 32 elements; later elements are
   * dropped. A null array gives an empty array. The state carries across elements, so an element's
   * scaling depends on its position and on the mixing steps before it.
   */
  public double[] scaleDoubles(double[] input) {
    int state = seed;
    int h = 0x380e6c50 ^ Integer.bitCount(state);
    int len = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(input[i]);
      // Binary and binds tighter than xor, so this is state ^ (state & 0x172).
      int t = (state | state) ^ state & 0x172;
      h -= t - h;
      switch (h - h & 3) {
        case 0: Integer.bitCount(h); break;
        case 1: h = (state + seed) * 487; break;
        case 2: t -= (state + state) * 851 ^ t - h; break;
        default: h -= h + t;
      }
      int u = t + t - Integer.rotateRight(t, t & 0x1f);
      int w = u + (Integer.lowestOneBit(t) ^ t ^ ((u | u) ^ u & 0x388));
      for (int r = 0; r < 2; r++) {
        w += t + w;
        t += w + h;
      }
      state = w ^ (Integer.reverse(t) ^ h);
      // The masked value is 0..127, so the factor is an integer from 1.0 to 128.0.
      double factor = ((Integer.rotateLeft(t, 28) - h ^ state) & 0x7f) + 1.0;
      // The int is converted to double before Math.abs, so h = Integer.MIN_VALUE gives
      // 2147483648.0 instead of a negative value. The divisor is therefore at least 1.0, so it
      // cannot be zero. NaN and infinite inputs pass through the multiplication unchanged in kind.
      out[i] = input[i] * factor / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Returns the last position among the first 32 values at which a value mixed from the running
   * state equals target, or -1 if no position matches. The comparison uses the accumulated state,
   * not values[i] alone, so a position can match even when the element there differs from target.
   */
  public int indexOfMatch(int[] values, int target) {
    int acc = seed ^ target;
    int reversed = Integer.reverse(acc);
    int k = 940468780;
    int tweak = reversed ^ 0x380e6a2c;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int index = -1;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      Integer.rotateRight(k, tweak & 0x1f);
      for (int r = 0; r < 3; r++) {
        // seed and acc do not change inside this loop, so the three xors with the same operand
        // equal one xor. Making the round count even would leave k unchanged.
        k ^= (seed + acc) * 585;
      }
      int t = acc + ((acc + v) * 549 ^ k - acc);
      acc = t ^ (k ^ v ^ t - seed);
      k += acc - v;
      // A later match overwrites index, so the highest matching position wins.
      if ((Integer.rotateLeft(k, 11) + tweak ^ acc) == target) index = i;
    }
    return index;
  }

  /**
   * Hashes one int using only value and seed, with no loop over input data.
   */
  public int mixInt(int value) {
    int[] parts = new int[3];
    int h = seed ^ value;
    int bits = Integer.bitCount(h) ^ 0x380e69c4;
    int m = 0x380e69c4 ^ bits - h;
    int r = Integer.reverse(m) ^ h;
    int shift = bits & 0x1f;
    int t = m ^ r - Integer.rotateLeft(m, shift);
    parts[0] = h * value;
    parts[1] = h >> (t & 0x1f);
    parts[2] = bits * t;
    for (int k = 0; k < 3; k++) {
      // Each pass overwrites t, so after the loop t is h rotated left by the low five bits of
      // parts[2].
      t = Integer.rotateLeft(h, parts[k] & 0x1f);
    }
    int u = h + (Integer.rotateLeft(t, shift) ^ h * bits);
    int w = Integer.rotateRight(bits, value & 0x1f) - ((t | u) ^ u & 0x220);
    return Integer.rotateLeft(w ^ bits * w + (bits - seed), 24) - bits ^ u;
  }

  /**
   * Hashes at most the first 64 characters, reading them from last to first, starting from base
   * xor seed. A null string is treated as empty, in which case the result comes only from the
   * starting values.
   */
  public int hashString(String input, int base) {
    int h = base ^ seed;
    int bits = Integer.bitCount(h);
    int l = 940469594;
    int m = bits ^ 0x380e6d5a;
    if (input == null) input = "";
    int limit = Math.min(input.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = input.charAt(limit - 1 - i);
      int t = m - (h + c) * 161;
      for (int pass = 0; pass < 1; pass++) {
        // The char widens to int before reverseBytes, so its 16 bits move into the top two bytes;
        // 'A' (0x41) becomes 0x41000000.
        l = t >> (h & 0x1f) ^ (Integer.reverseBytes(c) ^ t);
        // With the single pass at index 0, the rotation is by zero and h * 0 is zero, so this xors
        // h into t.
        t ^= Integer.rotateRight(h, pass & 0x1f) + h * pass;
      }
      int u = l ^ Integer.reverseBytes(c);
      // The comparison is signed, so a result with the sign bit set counts as smaller than any
      // non-negative u.
      if ((t ^ u) >= u) {
        int w = (u + t) * 511;
        u = (w ^ h) + (seed + w);
      } else {
        t -= ((h | t) ^ h & 0x6d) - ((t | t) ^ t & 0x2fb);
      }
      int rotated = Integer.rotateLeft(t, u & 0x1f);
      int current = seed;
      h ^= rotated + u * current;
      m = t ^ h >> (h & 0x1f);
      l = u ^ ((h | m) ^ h & 0x1cf ^ (current + u) * 383);
    }
    // Binary minus binds tighter than xor, so the result is (rotated l minus m) xor h.
    return Integer.rotateLeft(l, 31) - m ^ h;
  }

  /**
   * Folds a ragged matrix into a long using at most 16 rows and the first 16 columns of each row.
   * Null rows are skipped without changing the state. A null matrix skips the loop entirely.
   */
  public long hashMatrix(int[][] m) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x380e69b6;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = m[i][j];
          int sum = state + v;
          for (int k = 0; k < 4; k++) {}
          int t = state ^ ((state | v) ^ state & 0x297);
          // Binary and binds tighter than xor and plus tighter than xor, so the masks apply before
          // the xors.
          acc = sum ^ ((sum | 0x380e69b6) ^ sum & 0x181) + ((t | t) ^ t & 0xd5);
          state = t ^ acc - 940468662;
          state ^= (acc >> (v & 0x1f)) - (0x380e69b6 ^ acc);
          acc ^= Integer.highestOneBit(acc);
        }
      }
    }
    // Shifting the widened int left by 32 places it in the high half. The mask binds tighter than
    // xor, so the low half holds the fixed constant, and only the high 32 bits vary with the
    // matrix contents.
    return (long) (Integer.rotateLeft(940468662, 19) - acc ^ state) << 32 ^ 940468662 & 0xffffffffL;
  }

  /**
   * Scrambles one int. h and m carry the dependence on value, while t and u are built only from
   * seed, so t and u are the same for every value.
   */
  public int scrambleInt(int value) {
    int h = value ^ seed;
    int m = Integer.reverse(h) ^ 0x380e6bc1;
    for (int i = 0; i < 4; i++) {
      // Each round reads the h left by the previous round, so the four rounds compound.
      h ^= h + 940469185 - seed * 940469185;
    }
    int current = seed;
    m = m + (h >>> (m & 0x1f)) + current + (940469185 + current);
    int state = seed;
    int t = (0x380e6bc1 | state) ^ 0x1c1;
    int u = 940469185 + (t + t);
    int w = t - u ^ (u ^ m);
    return (Integer.reverseBytes(state) ^ m) - (Integer.highestOneBit(w) ^ u) ^ (Integer.rotateLeft(u, 10) ^ w);
  }

  /**
   * Scales each of up to 32 doubles by a factor from 1 to 128, then divides by |w| + 1. Both h and
   * w are mixed with the element's raw bit pattern, so equal doubles can scale differently at
   * different positions. A null array gives an empty array.
   */
  public double[] weightDoubles(double[] input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 940469319;
    int w = bits ^ 0x380e6c47;
    int len = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      int[] parts = new int[4];
      // The long-to-int cast keeps only the low 32 bits of the IEEE bit pattern; 1.0 is
      // 0x3FF0000000000000, so its raw value is 0.
      int raw = (int) Double.doubleToLongBits(input[i]);
      int t = w - ((Integer.reverse(state) ^ w) - (h + w));
      int u = t - (h + state + (t + h) * 993);
      parts[0] = state << (state & 0x1f);
      int current = seed;
      parts[1] = h ^ current;
      parts[2] = (current + u) * 409;
      parts[3] = (state + raw) * 959;
      for (int r = 0; r < 4; r++) {
        h ^= (parts[r] + state) * 249;
      }
      h ^= (seed | h) ^ h & 0x220;
      w = u ^ (h ^ u) - (h - raw);

      // Runs with k equal to 3, 2 and 1; the rotation distance and the threshold both use the same
      // k.
      for (int k = 3; k > 0; k--) {
        if (Integer.rotateLeft(state, k & 0x1f) <= k) {
          h -= Integer.highestOneBit(h) ^ h;
        } else {
          state ^= Integer.rotateLeft(w, seed & 0x1f) - ((w | w) ^ w & 0x183);
        }
      }

      // The double division keeps the divisor at least 1.0, so w never causes a division by zero.
      out[i] = input[i] * (((Integer.rotateLeft(h, 21) - w ^ state) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
    }
    return out;
  }

  /**
   * Mixes each of up to 32 inputs into a new int and returns those mixed values sorted, not the
   * inputs themselves. The state carries across elements, so each output depends on the elements
   * before it. A null array gives an empty array.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 940468994;
    int k = reversed ^ 0x380e6b02;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = input[i];
      // The masked switch value is 0..3, so each element takes one of the four listed cases.
      switch ((Integer.reverseBytes(v) ^ h) & 3) {
        case 0: k ^= state * k; break;
        case 1: state += seed ^ h; break;
        case 2: h ^= (seed + state) * 173; break;
        case 3:
          k = (seed + state) * 291;
          k -= h ^ state;
          break;
        default: k -= (state + state) * 559;
      }
      int t = h ^ state - h - (Integer.reverse(state) ^ k);
      int shift = t & 0x1f;
      k += Integer.rotateLeft(t, shift) ^ t + k;
      int u = t + Integer.rotateLeft(t, shift);
      // Parses as state += (v | k) ^ (k & 0xb5); this is where the element value enters the state
      // directly.
      state += (v | k) ^ k & 0xb5;
      h = u + ((k + u) * 921 + Integer.rotateLeft(state, u & 0x1f));
      out[i] = Integer.rotateLeft(h, 20) - k ^ state;
    }
    // selection sort, largest first when descending is set
    for (int i = 0; i < len; i++) {
      int idx = i;
      for (int j = i + 1; j < len; j++) {
        // The strict comparison leaves idx on the first extreme value, so each pass does at most
        // one swap; at 32 elements this is 496 comparisons.
        if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Rewrites each entry key as prefix, then key text, then a hex suffix, keeping insertion order
   * and turning null keys or values into "null". h and k carry across entries, so suffixes depend
   * on entry order. Colliding output keys keep only the last value. A null map gives an empty map.
   */
  public Map<String, String> hashMapEntries(Map<String, String> input, String prefix) {
    int bits = Integer.bitCount(seed);
    int h = 940468852;
    int k = bits ^ 0x380e6a74;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String safePrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int keyHash = key.hashCode();
      int t;
      int n = 4;
      // The do-while runs four times, for n = 4, 3, 2 and 1. t keeps only its last value, computed
      // before the final update to k.
      do {
        t = Integer.rotateRight(k, keyHash & 0x1f) ^ (k + k) * 773;
        k ^= (seed + h) * 283;
      } while (--n > 0);
      int u = h + ((Integer.lowestOneBit(t) ^ k) - (h + h) * 903);
      int w = u + (keyHash + u - (k >> (u & 0x1f)));
      int x = k + w;
      Integer.rotateLeft(t, seed & 0x1f);
      for (int r = 0; r < 4; r++) {
        // w and x are fixed within the loop, so every round assigns the same value and t equals a
        // single evaluation.
        t = (seed + w) * 45 - x * 617;
      }
      h = w + (t << (k & 0x1f) ^ (t + t) * 203);
      String mapped = safePrefix + key + Integer.toHexString(Integer.rotateLeft(h, 31) - k ^ t);
      out.put(mapped, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Produces one byte per input byte, for at most 32 bytes, keyed by key xor seed. Each output
   * byte depends on all earlier bytes through k, m and h.
   */
  public byte[] mixBytes(byte[] input, int key) {
    int k = key ^ seed;
    int bits = Integer.bitCount(k);
    int m = 940469433;
    int h = bits ^ 0x380e6cb9;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      // The byte is sign-extended, so 0xFF adds -1. The statement makes k equal to 2k + b, with
      // overflow wrapping.
      k += input[i] + k;
      m -= (k + m) * 711 ^ h - h;
      h ^= (Integer.highestOneBit(k) ^ k) - (k - seed);
      for (int j = 0; j < 2; j++) {
        // The unsigned shift by 0 and then 1 makes the second comparison use a non-negative h, so
        // the branch taken can differ between the two passes.
        if (h >>> (j & 0x1f) > k) {
          k += h ^ h;
        } else {
          h += k * h ^ ((k | m) ^ k & 0x244);
        }
      }
      // The cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(m, 11) ^ k ^ h);
    }
    return out;
  }

  /**
   * Counts into three bins, using at most 64 characters read from last to first. Each character
   * adds 1 to 4 to exactly one bin, so the bin total lies between the character count and four
   * times it. Empty or null input returns three zeros.
   */
  public int[] countBuckets(String input) {
    int state = seed;
    Integer.reverseBytes(state);
    if (input == null) input = "";
    int limit = Math.min(input.length(), 64);
    int[] out = new int[3];
    int mix = 940469446;
    for (int i = 0; i < limit; i++) {
      char c = input.charAt(limit - 1 - i);
      int shift = mix & 0x1f;
      int t = (mix + c) * 997 ^ mix >>> shift;
      int u = Integer.rotateLeft(t, c & 0x1f) ^ (t ^ mix);
      // The product wraps and c is at most 0xFFFF, so this branch runs only when the wrapped
      // square of u lands exactly on the character code.
      if (u * u == c) {
        int uShift = u & 0x1f;
        state += Integer.rotateLeft(u, uShift) ^ state << (seed & 0x1f);
        mix -= Integer.rotateLeft(state, shift) + (u << uShift);
      } else {
        mix += ((state | c) ^ state & 0x2dd) + (state - c);
      }
      int w = u - (state + u + (c ^ mix));
      // Clearing the sign bit keeps the remainder at 0, 1 or 2; Java's remainder of a negative int
      // would be negative.
      out[((Integer.rotateLeft(mix, 14) - w ^ state) & 0x7fffffff) % 3] += (w & 3) + 1;
    }
    return out;
  }

  /**
   * Groups up to 32 ints into keys 0..7, walking the capped range backwards, from input[len-1]
   * down to input[0]. Only buckets that receive an element appear, in the order they were first
   * hit. The stored value is v xor the current k, not the raw element.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int j = 940469002;
    int k = reversed ^ 0x380e6b0a;
    int len = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int v = input[len - 1 - i];
      // An odd multiplier times the even k + k is even, so the low two bits are 0 or 2 and the
      // switch picks case 0 or the default.
      switch ((k + k) * 657 & 3) {
        case 0: k = Integer.rotateRight(j, state & 0x1f) + ((j | j) ^ j & 0x15a); break;
        case 1: j ^= k ^ v; break;
        default: state *= j;
      }
      int t = j ^ k + v;
      int u = (Integer.reverse(seed) ^ state) - (t - state);
      int twice = state + state;
      int w = u + (twice * 165 + state * v);
      Integer.bitCount(seed);
      for (int r = 0; r < 2; r++) {
        w += (Integer.lowestOneBit(seed) ^ w) + twice;
      }
      j = Integer.highestOneBit(v) ^ w;
      // Clearing the sign bit before the remainder keeps the bucket in 0..7.
      int bucket = ((Integer.rotateLeft(j, 28) - k ^ state) & 0x7fffffff) % 8;
      out.computeIfAbsent(bucket, bucketKey -> new ArrayList<>()).add(v ^ k);
    }
    return out;
  }

  /**
   * Combines the result of a new MixHasher2 instance's mixInt for value with this instance's seed,
   * so the output changes if either the seed or that other mixing changes.
   */
  public int combineHash(int value) {
    int mixed = new MixHasher2().mixInt(value);
    int h = seed ^ mixed;
    int bits = Integer.bitCount(h);
    int m = bits ^ 0x380e6c02;
    int acc = h ^ bits;
    int state = seed;
    int t = 940469250 + (940469250 - state - (940469250 + mixed));
    int u = m - (m << (mixed & 0x1f));
    int w = mixed * t ^ ((state | t) ^ t & 0x26d) ^ t;
    for (int r = 0; r < 2; r++) {
      w ^= u - w - (w - u);
      // acc ^ acc is zero, so round 0 xors in nothing and round 1 xors in the w from that round.
      acc ^= (acc ^ acc) + w * r;
    }
    int x = acc ^ u + w - Integer.rotateRight(w, seed & 0x1f);
    return Integer.rotateLeft(w, 29) + u ^ x;
  }

  /**
   * Mixes each of up to 32 inputs into a new int and returns those values sorted, ascending or
   * descending. h, k and state carry across elements, so the output set depends on input order as
   * well as content.
   */
  public int[] orderInts(int[] input, boolean descending) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int h = 940469007;
    int k = reversed ^ 0x380e6b0f;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = input[i];
      int n = 2;
      int current;
      // Runs twice, for n = 2 and 1. current ends up holding seed, and later lines read it after
      // the loop.
      do {
        k -= state ^ k;
        current = seed;
        state = k * current;
      } while (--n > 0);
      int t = k ^ k + k + (h - v);
      int u = (state ^ t) - (t - t) ^ state;
      h -= current * u - (h + u);
      for (int r = 0; r < 3; r++) {
        // A signed comparison against the pass number r; a negative h ^ t always takes the rotate
        // branch.
        if ((h ^ t) <= r) {
          h ^= Integer.rotateLeft(h, h & 0x1f);
        } else {
          int base = seed;
          u ^= Integer.rotateLeft(h, base & 0x1f) ^ h + base;
        }
      }
      k = t ^ u + h;
      state = ((u | h) ^ u & 0x309) + (v + u) ^ u;
      out[i] = Integer.rotateLeft(h, 21) + k ^ state;
    }
    // selection sort, largest first when descending is set
    for (int i = 0; i < len; i++) {
      int idx = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Returns running sums: out[i] is the wrapping long total of the 64-bit words made for elements
   * 0..i, for at most 32 elements. A null array gives an empty array.
   */
  public long[] prefixHashes(int[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 940468688;
    int k = reversed ^ 0x380e69d0;
    int len = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = input[i];
      int t = k + (Integer.bitCount(v) ^ k);
      int shift = state & 0x1f;
      // Shift operators bind tighter than xor, so state is shifted and h is rotated by the same
      // low five bits before the xors.
      int u = state ^ (state << shift ^ Integer.rotateLeft(h, shift));
      for (int r = 0; r < 3; r++) {
        t = t & 0x3bd ^ (t | u) ^ Integer.rotateRight(h, h & 0x1f);
        h ^= h + h;
      }
      k = Integer.rotateRight(t, v & 0x1f) ^ u * u;
      h = (h << (h & 0x1f)) - (h & 0x3c5 ^ (seed | h));
      state = u - (Integer.reverse(h) ^ h);
      // The int is sign-extended, shifted into the high half, and xored with h read as unsigned,
      // so h fills the low 32 bits. The sum then wraps on long overflow.
      acc += (long) (Integer.rotateLeft(h, 6) ^ state ^ k) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Finalizes one int in three stages: a three-round do-while, a three-pass conditional loop, and
   * a closing fold.
   */
  public int finalizeInt(int value) {
    int h = seed ^ value;
    int reversed = Integer.reverseBytes(h);
    int m = 940468977;
    int k = reversed ^ 0x380e6af1;
    int n = 3;
    int shift;
    do {
      m ^= h + value;
      // Only the shift from the last round survives; the comparison at the loop below reuses it.
      shift = m & 0x1f;
      k += Integer.rotateLeft(m, shift) - ((k | m) ^ k & 0x178);
    } while (--n > 0);
    int t = (value | m) ^ m & 0x28a ^ k;
    int u = t - (Integer.rotateRight(t, t & 0x1f) + (Integer.lowestOneBit(t) ^ t));
    for (int i = 0; i < 3; i++) {
      // A signed comparison; the branch can change between passes because each branch modifies h
      // or u, and u is an input to this test.
      if (Integer.rotateRight(u, shift) > m) {
        h -= m >>> (h & 0x1f);
      } else {
        u += h + u ^ ((h | m) ^ h & 0x3ad);
      }
    }
    int w = u ^ (Integer.bitCount(seed) ^ m);
    return w ^ (h - (w - w + m * w) ^ Integer.rotateLeft(m, 20));
  }

  /**
   * Returns the last of the first 32 positions at which the mixed state equals needle, or -1. The
   * state carries across positions and takes in each element, so the same element can match at one
   * position and not at another.
   */
  public int lookupIndex(int[] input, int needle) {
    int h = seed ^ needle;
    int bits = Integer.bitCount(h);
    int j = 940469173;
    int m = bits ^ 0x380e6bb5;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int index = -1;
    for (int i = 0; i < len; i++) {
      int v = input[i];
      h = h ^ (j + j) * 367 + Integer.rotateLeft(j, h & 0x1f) ^ (j ^ m);
      int n = 4;
      int t;
      // Four rounds, for n = 4 down to 1; t keeps its last value, which is xored into j after the
      // loop.
      do {
        t = h ^ m;
        j = j - (j >>> (j & 0x1f) ^ m * v) + t;
      } while (--n > 0);
      j ^= t;
      if ((Integer.rotateLeft(j, 1) + m ^ h) == needle) {
        index = i;
      }
    }
    return index;
  }

  /**
   * Splits at most the first 64 characters, read from last to first, closing a segment whenever
   * the low bit of a mixed value is zero. Concatenating the segments gives the reversed capped
   * prefix, and null or empty input gives an empty list.
   */
  public List<String> splitHashed(String input) {
    int bits = Integer.bitCount(seed);
    int h = 940469088;
    int m = bits ^ 0x380e6b60;
    if (input == null) input = "";
    int limit = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = input.charAt(limit - 1 - i);
      Integer.reverseBytes(h);
      for (int k = 0; k < 3; k++) {}
      int t = h * c ^ (Integer.lowestOneBit(h) ^ m);
      int u = t - (Integer.rotateLeft(m, m & 0x1f) - (seed ^ t));
      int w = h + ((u | c) ^ u & 0x2cc);
      // The character enters h here through u, w and its lowest set bit, so later split decisions
      // depend on every earlier character visited.
      h = w - (m + u + (Integer.lowestOneBit(c) ^ w));
      int x = u ^ seed + m;
      buf.append(c);
      if (((Integer.rotateLeft(h, 4) + m ^ x) & 1) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Mixes one int without loops over input data, so its cost is constant.
   */
  public int mixFinal(int value) {
    int h = seed ^ value;
    int k = Integer.reverse(h) ^ 0x380e6c65;
    for (int i = 0; i < 3; i++) {
      // The added value does not change inside the loop, so k grows by three times seed ^
      // 0x380e6c65, with wrapping.
      k += seed ^ 0x380e6c65;
    }
    int t = seed ^ h;
    int shift = value & 0x1f;
    int u = h + (t ^ Integer.rotateLeft(k, shift));
    int w = 940469349 + (k << 5 ^ ((k | k) ^ k & 0xcf)) + (u >> shift);
    for (int i = 0; i < 2; i++) {
      int x = Integer.rotateRight(u, seed & 0x1f) + (Integer.bitCount(w) ^ u) ^ w;
      w = seed * u - (k - k) ^ x;
    }
    return Integer.rotateLeft(w - k * w, 5) - k ^ u;
  }

  /**
   * Encodes up to 32 bytes, each mixed with a state seeded from seedVal xor seed. j, h and k carry
   * across bytes, so changing one input byte changes that output byte and can change every later
   * output byte.
   */
  public byte[] encodeBytes(byte[] in, int seedVal) {
    int k = seedVal ^ seed;
    int reversed = Integer.reverseBytes(k);
    int j = 940468671;
    int h = reversed ^ 0x380e69bf;
    int len = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = in[i];
      int current = seed;
      int t;
      // The sum can overflow and wrap negative, so the first branch also runs for large positive h
      // values that wrap.
      if (h + current <= 4) {
        t = j ^ (h ^ k) - (j ^ k);
        k += Integer.rotateLeft(k, b & 0x1f);
      } else {
        t = j - (k - current);
      }
      int base = seed;
      int u = h + (k << (base & 0x1f));
      int branch = k - k & 3;
      if (branch != 0) {
        t -= branch != 1
            ? ((base | k) ^ k & 0x5b) - (k + b) * 767
            : (k >> (k & 0x1f)) + (k >> (t & 0x1f));
      } else {
        u ^= Integer.highestOneBit(k);
      }
      h = u + k ^ (Integer.lowestOneBit(b) ^ t);
      j = t ^ k + h;
      out[i] = (byte) (Integer.rotateLeft(j, 6) - h ^ k);
    }
    return out;
  }

  /**
   * Folds up to 16 rows into a long, reading each row's first 16 columns from right to left, so a
   * row of 20 reads indexes 15 down to 0. Null rows are skipped without changing the state, and a
   * null matrix skips the loop.
   */
  public long digestMatrix(int[][] in) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 940469191;
    int k = reversed ^ 0x380e6bc7;
    int rows = in == null ? 0 : Math.min(in.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = in[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int t = k - (acc << (acc & 0x1f)) - ((in[i][cols - 1 - j] | acc) ^ acc & 0x35);
          int base = seed;
          state = (state - (t - state + ((t | t) ^ t & 0xcd))) * base ^ (acc ^ acc);
          int u = t ^ acc + base;
          acc += (u >> (base & 0x1f)) - (acc + u) * 901;
          // The test compares the lowest set bit of acc xor state with 16; when it holds, k and
          // acc are rebuilt from state instead of being updated incrementally.
          if ((Integer.lowestOneBit(acc) ^ state) == 16) {
            k = acc - u + (u - acc);
            acc = Integer.rotateLeft(state, k & 0x1f) ^ (state ^ k);
          } else {
            k = u - (acc * acc - (u >>> (u & 0x1f)));
          }
        }
      }
    }
    // The high half is the mixed word and the low half is acc read as unsigned.
    return (long) (Integer.rotateLeft(acc, 23) - k ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Groups up to 32 ints into buckets 0..15, walking the capped range backwards. Stored values are
   * v xor the current k. Map keys appear in the order their bucket was first hit, so the keys may
   * be fewer than 16.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] in) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int lane = 940469502;
    int k = bits ^ 0x380e6cfe;
    int len = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      int v = in[len - 1 - i];
      int t = (lane + lane) * 709 ^ ((k | k) ^ k & 0x33d);
      int u = t + (k - t);
      state -= k ^ k;

      switch ((Integer.lowestOneBit(seed) ^ k) & 3) {
        case 0: k ^= (state | u) ^ state & 0x104; break;
        case 1: state ^= k << (u & 0x1f); break;
        case 2: k = (k >> (seed & 0x1f)) + (k & 0x17e ^ (k | u)); break;
        default: u -= u + k;
      }

      lane = u - (state - state + (u >>> (seed & 0x1f))) ^ (k + state) * 271;
      // The sign bit is cleared so that the remainder by 16 lies in 0..15.
      int bucket = ((Integer.rotateLeft(lane, 7) - k ^ state) & 0x7fffffff) % 16;
      out.computeIfAbsent(bucket, bucketKey -> new ArrayList<>()).add(v ^ k);
    }
    return out;
  }

  /**
   * Scrambles up to 32 bytes with a state seeded from tag xor seed; h, m and k carry forward, so
   * each output byte depends on the preceding bytes as well.
   */
  public byte[] scrambleBytes(byte[] in, int tag) {
    int h = tag ^ seed;
    int bits = Integer.bitCount(h);
    int m = 940468795;
    int k = bits ^ 0x380e6a3b;
    int len = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte b = in[i];
      for (int r = 0; r < 2; r++) {
        if (m * k < k) {
          h ^= (k + b) * 957;
        } else {
          h = k * k;
        }
      }
      int shift = b & 0x1f;
      int t = m + Integer.rotateLeft(h, shift);
      int u = k ^ (h + b) * 923 - (k ^ k);
      // Both sides use the sign-extended byte and the product wraps, so a negative byte can select
      // either branch.
      if (t * b <= b) {
        int w = h >>> (h & 0x1f);
        t = w ^ Integer.rotateRight(w, shift) + (u + u) * 15;
      } else {
        u -= seed + t;
      }
      m = t ^ u - u;
      k = u ^ Integer.rotateRight(u, seed & 0x1f);
      out[i] = (byte) (Integer.rotateLeft(m, 30) - k ^ h);
    }
    return out;
  }

  /**
   * Hashes at most the first 64 characters in forward order, which differs from the other string
   * methods here that read backwards. A null string is treated as empty.
   */
  public int hashText(String in, int seedVal) {
    int h = seedVal ^ seed;
    int reversed = Integer.reverseBytes(h);
    int m = 940469044;
    int k = reversed ^ 0x380e6b34;
    if (in == null) in = "";
    int limit = Math.min(in.length(), 64);

    for (int i = 0; i < limit; i++) {
      char c = in.charAt(i);
      int t = k ^ (h + k) * 317;
      for (int r = 0; r < 4; r++) {
        m -= (seed + h) * 83 ^ Integer.rotateRight(m, m & 0x1f);
      }
      int n = 3;
      int current;
      // Three rounds; current holds seed afterward and is reused when computing u.
      do {
        t ^= h * m;
        current = seed;
        h = (t | current) ^ t & 0x16e;
      } while (--n > 0);
      int u = t - (current + m - (h + t) * 903);
      k = u - (m - c + (u >>> (m & 0x1f)));
    }
    return Integer.rotateLeft(m, 30) - k ^ h;
  }

  /**
   * Splits at most the first 64 characters, read backwards, closing a segment when bits 1 and 2 of
   * a mixed value are both zero. The final open segment is kept. The result is returned as an
   * array rather than a list.
   */
  public String[] splitToArray(String in) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int h = 940468903;
    int k = bits ^ 0x380e6aa7;
    if (in == null) in = "";
    int limit = Math.min(in.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = in.charAt(limit - 1 - i);
      m += Integer.rotateLeft(m, k & 0x1f) ^ k * h;
      // Overwrites k with a value built from h and the character, so k carries no information from
      // before this character.
      k = h * c;
      for (int r = 0; r < 4; r++) {
        h = Integer.bitCount(seed) ^ m ^ (seed ^ k);
      }
      int t = h ^ h;
      h += t ^ t;
      buf.append(c);
      if (((Integer.rotateLeft(h, 18) ^ m ^ k) & 6) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) parts.add(buf.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and counts
   * above 64 are cut to 64. count also enters the starting state through seed ^ count.
   */
  public List<Long> hashSequence(int count) {
    int base = seed ^ count;
    int reversed = Integer.reverseBytes(base);
    int h = 940469083;
    int m = reversed ^ 0x380e6b5b;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, count));

    for (int i = 0; i < len; i++) {
      int back = len - 1 - i;
      int t = h ^ (base ^ base) + (m ^ m);
      int branch = ((base | t) ^ base & 0x245) & 3;
      if (branch == 0) {
        t += Integer.bitCount(t) ^ t;
      } else if (branch != 1) {
        base ^= Integer.bitCount(m) ^ t;
      }
      Integer.rotateRight(t, back & 0x1f);
      h = t + (base << (base & 0x1f));
      m = seed + base;
      // The int is sign-extended, shifted into the high half, and xored with h read as unsigned,
      // so each element's low half equals the new h.
      long l = (long) (Integer.rotateLeft(h, 25) - m ^ base) << 32 ^ h & 0xffffffffL;
      out.add(l);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long, starting from seed. The result's high half is a mixed word
   * and its low half is rot read as unsigned.
   */
  public long digestLongs(long[] vals) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int rot = 940469235;
    int k = reversed ^ 0x380e6bf3;
    int len = vals == null ? 0 : Math.min(vals.length, 32);

    for (int i = 0; i < len; i++) {
      long v = vals[i];
      // Xors the upper 32 bits into the lower ones and truncates, so 0x0000000100000002 gives 3.
      int lo = (int) (v ^ v >>> 32);
      for (int t = 2; t >= 0; t--) {
        if (acc - acc <= t) {
          rot = (k + lo) * 471;
        } else {
          acc -= t;
        }
      }
      acc += rot << (k & 0x1f);
      k += (seed ^ rot) - (rot + k);
      rot += k * rot - (k >>> (lo & 0x1f));
    }
    return (long) (Integer.rotateLeft(rot, 7) - k ^ acc) << 32 ^ rot & 0xffffffffL;
  }

  /**
   * Mixes each of up to 32 inputs into new ints, then sorts them with an insertion sort. tag, h
   * and k carry across elements, so outputs depend on input order.
   */
  public int[] insertionSort(int[] in, boolean descending) {
    int tag = seed;
    int reversed = Integer.reverse(tag);
    int h = 940469601;
    int k = reversed ^ 0x380e6d61;
    int len = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = in[i];
      int shift = k & 0x1f;
      int t = tag + ((tag >>> shift) + Integer.rotateRight(tag, shift));
      h = h ^ tag + h - (tag - k) ^ tag << shift ^ t * k;
      Integer.lowestOneBit(h);
      Integer.lowestOneBit(h);
      for (int r = 0; r < 4; r++) {
        // Each round sets t to highestOneBit(seed), so after the loop t equals that value for
        // every element.
        t ^= Integer.highestOneBit(seed) ^ t;
      }
      tag = t + k + ((k | h) ^ k & 0x1cb);
      int sum = h + tag;
      // A signed threshold: the input value enters h only when h + tag is at least 31; otherwise
      // it reaches the output only through later elements.
      if (sum >= 31) {
        h -= k - v;
      } else {
        k -= sum * 913 - (k + h) * 211;
      }
      out[i] = Integer.rotateLeft(h, 11) + k ^ tag;
    }
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      // Strict comparisons stop the shift at equal values, so duplicates never move past each
      // other and the sort is stable.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Mixes one int through a single conditional step and one four-way switch.
   */
  public int mixSingle(int in) {
    int h = seed ^ in;
    int bits = Integer.bitCount(h);
    int m = 940469450;
    int k = bits ^ 0x380e6cca;
    int t = h ^ ((k | in) ^ k & 0x1f);
    if ((t ^ 1) <= k) {
      t += Integer.reverse(in) ^ 0x380e6cca;
    } else {
      m = 940469450 - (k * k - ((k | 1) ^ k & 0x327));
    }
    int sum = m + t;
    int u = k - sum;
    switch (((t | t) ^ t & 0x1d4) & 3) {
      case 0: m ^= u - seed ^ t - t; break;
      case 1: m += (in | u) ^ u & 0x209; break;
      case 2: m += sum; break;
      case 3: u += in ^ u ^ t * u; break;
      default: t ^= Integer.bitCount(in) ^ m;
    }
    // u ^ u is zero, so the result is t xor m rotated left by three.
    return u ^ u ^ (t ^ Integer.rotateLeft(m, 3));
  }

  /**
   * Splits at most the first 64 characters, read backwards, closing a segment when bits 0 and 2 of
   * a mixed value are both zero. Null or empty input gives an empty list.
   */
  public List<String> splitTokens(String in) {
    int m = seed;
    int reversed = Integer.reverseBytes(m);
    int h = 940469008;
    int k = reversed ^ 0x380e6b10;
    if (in == null) in = "";
    int limit = Math.min(in.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = in.charAt(limit - 1 - i);
      // parts is rebuilt for every character from the m and k of that moment, before the loop
      // below changes m.
      int[] parts = {m * m, (k + k) * 901};
      for (int r = 0; r < 2; r++) {
        m -= (Integer.lowestOneBit(m) ^ m) - ((parts[r] | h) ^ h & 0x15c);
      }
      int t = m ^ (m ^ m);
      m = t + (Integer.bitCount(t) ^ t);
      h ^= (seed + m) * 997;
      switch (h * c & 3) {
        case 0: h += m; break;
        case 1: m = Integer.rotateLeft(k, m & 0x1f); break;
        case 2: k += h ^ m; break;
        default: m ^= (h | k) ^ h & 0x260 ^ k * k;
      }
      buf.append(c);
      if (((Integer.rotateLeft(h, 28) ^ m ^ k) & 5) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Mixes one int through four conditional passes (i = 3..0), then folds in a pivot derived from
   * seed.
   */
  public int mixPair(int value) {
    int h = value ^ seed;
    int reversed = Integer.reverseBytes(h);
    int m = 940469441;
    int k = reversed ^ 0x380e6cc1;
    int t = h + (k - k);
    int u = k + (k + t) * 261;
    for (int i = 3; i >= 0; i--) {
      // Binary and binds tighter than xor, so this is (t | i) ^ (t & 0x349), compared as a signed
      // value with 19.
      if (((t | i) ^ t & 0x349) < 19) {
        t ^= m >>> (seed & 0x1f) ^ t >> (u & 0x1f);
      } else {
        m = ((m | t) ^ t & 0xd6) + (u ^ i);
      }
    }
    int w = Integer.rotateLeft(m, t & 0x1f) ^ u;
    int pivot = Integer.bitCount(seed) ^ w;
    return Integer.reverse(pivot) ^ pivot ^ Integer.rotateLeft(pivot, 13) + w;
  }

  /**
   * Mixes each of up to 32 inputs, carrying m, h and k across elements, and returns those mixed
   * values sorted in the requested direction.
   */
  public int[] sortWithOrder(int[] in, boolean descending) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int h = 940469103;
    int k = bits ^ 0x380e6b6f;
    int len = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = in[i];
      // m ^ m is zero, so the third part adds only (h + m) * 467 in its round.
      int[] parts = {(m + m) * 533, Integer.rotateRight(k, m & 0x1f), m ^ m};
      for (int r = 0; r < 3; r++) {
        k ^= (parts[r] ^ m) + (h + m) * 467;
      }
      int t = h - (((h | m) ^ h & 0xbd) + seed * m);
      m = (m + k) * 449 + (m ^ v);
      for (int r = 0; r < 3; r++) {
        k -= (k | v) ^ k & 0x162;
        m -= k >> (k & 0x1f);
      }
      h = t ^ ((m | v) ^ m & 0x145) - (m - m);
      out[i] = Integer.rotateLeft(h, 9) + k ^ m;
    }
    // selection sort, largest first when descending is set
    for (int i = 0; i < len; i++) {
      int idx = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Returns running xors: out[i] is the xor of the 64-bit words made for elements 0..i, for at
   * most 32 elements. A null array gives an empty array.
   */
  public long[] cumulativeLongs(int[] in) {
    int m = seed;
    int reversed = Integer.reverse(m);
    int h = 940469345;
    int k = reversed ^ 0x380e6c61;
    int len = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[len];
    long acc = 0L;

    for (int i = 0; i < len; i++) {
      int v = in[i];
      k ^= Integer.rotateLeft(h, seed & 0x1f) ^ (Integer.reverse(m) ^ m);
      int base = seed;
      switch ((k ^ base) & 3) {
        case 0: k = (k + k) * 281; break;
        case 1: k += k >>> (v & 0x1f); break;
        default: h += (k << (k & 0x1f)) + Integer.rotateRight(m, base & 0x1f);
      }
      h -= m * m + m * v;
      for (int pass = 0; pass < 1; pass++) {
        Integer.bitCount(k);
        h = m ^ pass ^ (m ^ m);
      }
      m ^= m >> (v & 0x1f);
      // The high half comes from the rotated and mixed word and the low half from h read as
      // unsigned, so the xor chains both halves independently.
      acc ^= (long) (Integer.rotateLeft(h, 17) ^ m ^ k) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Scrambles one int; the low two bits of t + in pick which of four updates is applied before the
   * final fold.
   */
  public int scrambleValue(int in) {
    int h = seed ^ in;
    int k = Integer.reverseBytes(h) ^ 0x380e6a04;
    int m = 940468740 + (940468740 + k - h * 940468740);
    int t = k - (((m | m) ^ m & 0x16b) + (Integer.reverseBytes(h) ^ m));
    int sum = t + in;
    int u = h + sum * 441;
    int w = m - (t + u) * 129;
    switch (sum & 3) {
      case 0: u += (w << (seed & 0x1f)) - Integer.rotateLeft(t, t & 0x1f); break;
      case 1: u ^= w - in; break;
      case 2: t ^= (w + u) * 427; break;
      default: w += Integer.reverseBytes(seed) ^ t;
    }
    int x = Integer.rotateLeft(u, t & 0x1f) ^ w;
    return Integer.rotateLeft(x, 11) ^ u + x ^ t;
  }

  /**
   * Returns the last of up to 32 positions at which the mixed state equals probe, or -1. h and m
   * carry across positions, so a match depends on all earlier elements as well as the current one.
   */
  public int findMatch(int[] vals, int probe) {
    int reversed = Integer.reverse(seed ^ probe);
    int m = 940469588;
    int h = reversed ^ 0x380e6d54;
    int len = vals == null ? 0 : Math.min(vals.length, 32);
    int best = -1;

    for (int i = 0; i < len; i++) {
      int v = vals[i];
      int n = 4;
      int q;
      do {
        q = ((m | v) ^ m & 0x1e1) - (h ^ v);
        // n runs from 4 down to 1 inside the do-while, so h decreases by m - 4, m - 3, m - 2 and m
        // - 1 over the four rounds.
        h -= m - n;
      } while (--n > 0);
      int[] shifts = new int[2];
      h = h - (Integer.bitCount(seed) ^ q) - (q - seed);
      int t = m ^ (Integer.lowestOneBit(h) ^ q) - ((m | m) ^ m & 0x61);
      m = t + ((t ^ q) - ((seed | t) ^ t & 0xc9));
      shifts[0] = h - h;
      shifts[1] = q ^ m;
      for (int r = 0; r < 2; r++) {
        h ^= h >> (shifts[r] & 0x1f);
      }

      if ((Integer.rotateLeft(m, 27) ^ q ^ h) == probe) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Splits at most the first 64 characters, read backwards, ending a segment when bits 1 and 2 of
   * a mixed value are both zero. The leftover segment is kept, so no visited character is lost.
   */
  public List<String> splitSegments(String in) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int h = 940469159;
    int k = bits ^ 0x380e6ba7;
    if (in == null) in = "";
    int limit = Math.min(in.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = in.charAt(limit - 1 - i);
      h += h << (h & 0x1f);
      m -= m * k;
      int base = seed;
      k -= (h ^ k) + (k - base);
      m = h - c + (m ^ (h ^ base)) * h - ((h | k) ^ h & 0x34a ^ ((k | c) ^ k & 0xab));
      for (int r = 0; r < 2; r++) {
        // The product wraps, so a large positive h + k can still fall below 1 and take the first
        // branch.
        if ((h + k) * 197 < 1) {
          m -= Integer.lowestOneBit(m) ^ h;
        } else {
          m ^= k ^ r;
        }
      }
      buf.append(c);
      if (((Integer.rotateLeft(h, 31) ^ m ^ k) & 6) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Rewrites each key as prefix, then key text, then a hex suffix, in insertion order. Null keys
   * and values become "null", and colliding output keys keep the last value. The state carries
   * across entries, so suffixes depend on entry order.
   */
  public Map<String, String> hashEntries(Map<String, String> input, String prefix) {
    int m = seed;
    int reversed = Integer.reverseBytes(m);
    int h = 940469273;
    int k = reversed ^ 0x380e6c19;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String safePrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int keyHash = key.hashCode();
      h += m;
      int t = (Integer.highestOneBit(seed) ^ m) + (m + seed) * 259;
      for (int r = 0; r < 4; r++) {
        k = k + t + t * t;
        t -= (seed | k) ^ k & 0x31f;
      }
      // The product wraps, and its low two bits pick one of the four cases.
      switch (k * keyHash & 3) {
        case 0: t ^= (keyHash + h) * 905 + (Integer.lowestOneBit(h) ^ h); break;
        case 1: h -= seed ^ t; break;
        case 2: h = (t | keyHash) ^ t & 0x35a ^ h; break;
        default: t += t ^ h;
      }
      m = (Integer.rotateLeft(k, t & 0x1f) ^ t - k) + ((k | h) ^ k & 0x37e);

      String mapped = safePrefix + key + Integer.toHexString(Integer.rotateLeft(h, 29) ^ m ^ k);
      out.put(mapped, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes up to 32 bytes with a state seeded from seedVal xor seed; k, m and h carry across bytes,
   * so each output byte depends on the earlier ones.
   */
  public byte[] mixByteArray(byte[] in, int seedVal) {
    int h = seedVal ^ seed;
    int bits = Integer.bitCount(h);
    int m = 940469515;
    int k = bits ^ 0x380e6d0b;
    int len = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = in[i];
      int t = k + (m - k);
      switch (h >>> (seed & 0x1f) & 3) {
        case 0: m ^= t ^ h ^ (m + h) * 271; break;
        case 1: Integer.bitCount(b); break;
        default: Integer.rotateLeft(t, h & 0x1f); break;
      }
      Integer.highestOneBit(seed);
      k = Integer.rotateLeft(h, m & 0x1f) + (m + h) * 987;
      for (int r = 0; r < 2; r++) {
        int sum = m + h;
        // The product wraps and the test is signed, so the chosen branch can switch between the
        // two passes as m changes.
        if (sum * 189 >= h) {
          m -= sum;
        } else {
          m ^= k << (h & 0x1f) ^ (seed + h) * 15;
        }
      }
      out[i] = (byte) (Integer.rotateLeft(m, 12) ^ h ^ k);
    }
    return out;
  }

  /**
   * Mixes two ints, then xors the result with the greatest common divisor of two values built from
   * the inputs. Swapping first and second changes the result, because first feeds m and the tail
   * separately.
   */
  public long combinePair(int first, int second) {
    int h = first ^ second ^ seed;
    int k = Integer.reverse(h) ^ 0x380e6c61;
    int m = 940469345 + (940469345 + first ^ (k + h) * 993);
    Integer.rotateLeft(m, first & 0x1f);
    for (int i = 0; i < 3; i++) {
      k ^= (k + m) * 919;
    }
    int sum = k + (k + h);
    int mix = sum - sum;
    switch ((m + h) * 589 & 3) {
      case 0: h -= (mix + m) * 359 + (mix ^ mix); break;
      case 1: mix ^= mix + mix; break;
      case 2: h += ((m | m) ^ m & 0x33a) - ((seed | h) ^ h & 0xca); break;
      case 3: {
        int shift = h & 0x1f;
        int rotated = Integer.rotateLeft(m, shift);
        mix -= Integer.rotateLeft(mix, shift) ^ rotated;
        break;
      }
      default: h -= h << (mix & 0x1f);
    }
    int tail = m ^ (Integer.highestOneBit(first) ^ h);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding the masked byte
    // and 1 makes both operands at least 1, so Euclid's loop starts with a nonzero divisor and
    // ends when the remainder reaches zero. For example, first = 12 and second = 18 with both
    // masked bytes zero gives gcd(13, 19) = 1.
    long gcdA = Math.abs((long) first) + (h & 0xff) + 1L;
    long gcdB = Math.abs((long) second) + (tail & 0xff) + 1L;
    while (gcdB != 0L) {
      long tmp = gcdA % gcdB;
      gcdA = gcdB;
      gcdB = tmp;
    }
    // The int expression is sign-extended to long before the xor, so a negative mix also sets the
    // high 32 bits.
    return gcdA ^ (h ^ Integer.rotateLeft(tail, 27) ^ mix);
  }

  /**
   * Fills seven bins over at most 64 character positions; each position adds 1 to 4 to one bin
   * chosen by the mixed state modulo 7. Empty or null input returns seven zeros.
   */
  public int[] histogramText(String in) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int h = 940468933;
    int acc = bits ^ 0x380e6ac5;
    if (in == null) in = "";
    int limit = Math.min(in.length(), 64);
    int[] hist = new int[7];

    for (int i = 0; i < limit; i++) {
      in.charAt(limit - 1 - i);
      for (int k = 3; k > 0; k--) {
        int shift = k & 0x1f;
        if (Integer.rotateLeft(acc, shift) >= m) {
          h = Integer.rotateLeft(m, m & 0x1f);
        } else {
          acc = Integer.rotateRight(m, shift) + ((h | k) ^ h & 0x172);
        }
      }
      acc = h + m + (Integer.bitCount(m) ^ acc);
      m = Integer.reverse(acc) ^ h;
      for (int r = 0; r < 4; r++) {
        int t = h - (h * m - (seed + acc) * 947);
        h = t + Integer.rotateLeft(t, acc & 0x1f);
      }
      // Clearing the sign bit keeps the remainder in 0..6 for every mixed value.
      hist[((Integer.rotateLeft(h, 8) ^ m ^ acc) & 0x7fffffff) % 7] += (acc & 3) + 1;
    }
    return hist;
  }

  /**
   * Mixes each of up to 32 inputs into a new int and returns those values sorted ascending, or
   * descending when the flag is set. h and m carry across elements, so outputs depend on input
   * order.
   */
  public int[] sortOrdered(int[] in, boolean descending) {
    int m = seed;
    int reversed = Integer.reverse(m);
    int h = 940469498;
    int k = reversed ^ 0x380e6cfa;
    int len = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = in[i];
      int t = m ^ h + h;
      int n = 3;
      int base;
      // Three rounds; base holds seed after the loop and is reused when recomputing h.
      do {
        h += h << (t & 0x1f);
        base = seed;
        t = k + base ^ k >> (h & 0x1f);
      } while (--n > 0);
      h = (h + base) * 621 ^ (t ^ t);
      m = (h ^ t) + ((v | h) ^ h & 0x349) ^ t;
      out[i] = Integer.rotateLeft(h, 15) - k ^ m;
    }
    // selection sort, largest first when descending is set
    for (int i = 0; i < len; i++) {
      int idx = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }
}
