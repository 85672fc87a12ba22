/*
 * Turns ints, longs, bytes, doubles, strings, string arrays, int matrices and string maps into
 * derived values by running each input through a few int state variables that start from the seed
 * field and a fixed constant. How much input is read is capped: 32 array entries, 64 characters,
 * or 16 rows by 16 cells. Null inputs are treated as empty: arrays and maps give empty results,
 * and strings become "". The methods share only the seed field, which they read but never assign,
 * so the same input gives the same output only while seed is unchanged. Several methods return a
 * long packed from a rotated mix word in the high half and acc in the low half.
 */
package app.hash103;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Numeric mixing routines over ints, longs, bytes, strings and maps, all driven by a mutable seed.
 */
public final class HashMixer5 {

  public final long stamp = 903052484L;
  /**
   * Every method reads this field, several of them again inside their loops, so changing it
   * between calls changes all outputs; it is public and not volatile, so nothing here orders a
   * write to it against a running call.
   */
  public int seed = 836725;

  /**
   * Returns one running total per input element, up to 32 elements, so out[i] depends on
   * nums[0..i] and a null or empty array gives a zero-length result.
   */
  public long[] mixLongs(int[] nums) {

    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 903052795;
    int mix = reversed ^ 0x35d37dfb;
    // Elements past index 31 are never read, so two arrays that agree on their first 32 entries
    // give equal output.
    final int size = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[size];
    long total = 0L;

    for (int i = 0; i < size; i++) {
      final int[] parts = new int[4];
      int n = nums[i];
      final int tmp = mix ^ this.seed;
      state ^= Integer.reverseBytes(n) ^ acc;
      // This local copy shadows the field for the rest of the iteration, so seed and this.seed
      // name the same value here.
      final int seed = this.seed;
      acc -= tmp * seed - (tmp ^ n);
      mix = tmp ^ ((tmp | state) ^ tmp & 0x23b) - (acc - tmp);

      parts[0] = Integer.reverseBytes(seed) ^ state;
      parts[1] = state >>> (state & 31);
      parts[2] = mix ^ mix;
      parts[3] = mix - n;

      // The four parts are folded into state in array order, and each step sees the state left by
      // the step before, so reordering them changes the result.
      for (int part : parts) {
        state ^= mix & 0x182 ^ (mix | state) ^ mix - part;
      }

      for (int round = 0; round < 4; round++) {
        mix = mix + this.seed * state ^ state * state;
      }
      // Packs the rotated word into the high 32 bits and acc into the low 32; the mask keeps acc's
      // sign bits out of the high half. For example, with a high word of 1 and acc of -1 the
      // packed value is 0x1FFFFFFFF. The long total may overflow and wrap silently.
      total += (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }

    return out;
  }

  /**
   * Mixes one int with no loop; the low two bits of seed times a constant choose one of three ways
   * to form step.
   */
  public int scrambleInt(int x) {
    final int mixed = this.seed ^ x;
    final int key = Integer.reverse(mixed) ^ 0x35d37dd2;
    // The bitwise mask keeps sel in 0..3 even when the product is negative; values 2 and 3 both
    // take the middle branch because it tests sel != 1.
    final int sel = this.seed * 903052754 & 3;

    final int step;
    if (sel == 0) {
      step = 903052754 * x;
    } else if (sel != 1) {
      step = 903052754 - (key * key - (Integer.reverse(x) ^ key));
    } else {
      step = (x + key) * 725;
    }
    // Both shift counts are cut to 0..31 by the masks, so any step or seed value gives a valid
    // rotation.
    final int y = (step >>> (this.seed & 31)) - Integer.rotateRight(mixed, step & 31);
    return y ^ Integer.bitCount(y) ^ key - key
        ^ Integer.rotateLeft((step + y) * 459 + ((key + y) * 945 + ((y | key) ^ y & 0x2eb)), 10) - key;
  }

  /**
   * Counts up to 32 tokens under keys made of the trimmed token plus a position-dependent hex
   * suffix, so the same token can be counted under different keys. The LinkedHashMap keeps keys in
   * the order they were first seen.
   */
  public Map<String, Integer> countHashedTokens(String[] tokens) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 903053467;
    int mix = bits ^ 0x35d3809b;
    int size = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    int i = 0;
    while (i < size) {
      final int raw;
      String v = tokens[i];
      // A null token contributes hash 0 here and the empty string as its key text below, so nulls
      // are counted rather than rejected.
      if (v == null) {
        raw = 0;
      } else {
        raw = v.hashCode();
      }
      // The token's hashCode enters the mixing only through h, which then feeds state, mix and
      // acc, so each token's suffix depends on every token before it.
      final int h = acc ^ state * state + (raw ^ state);
      for (int j = 0; j < 4; j++) {
        state = state - (Integer.rotateLeft(mix, state & 31) ^ mix - state) + ((this.seed | h) ^ h & 0x2a2);
      }
      mix -= ((this.seed | mix) ^ mix & 0x3c) + Integer.rotateLeft(h, h & 31);
      final int seed = this.seed;
      final int t = h - ((mix | seed) ^ mix & 0x12c);
      acc = (t + ((seed + t) * 863 ^ t + mix)) * mix ^ mix + mix;
      String v2 = tokens[i];
      String key;
      if (v2 == null) {
        key = "";
      } else {
        key = v2.trim();
      }
      // Masking with 31 makes the suffix "0" to "1f" with no separator, so different tokens can
      // share a key: "a" with suffix 16 and "a1" with suffix 0 both give "a10", and their counts
      // merge.
      key += Integer.toHexString((Integer.rotateLeft(acc, 5) - mix ^ state) & 31);
      // Read and write together form the increment: an absent key starts at 1 and an existing
      // count goes up by one.
      Integer prev = counts.get(key);
      int nextVal;
      if (prev == null) {
        nextVal = 1;
      } else {
        nextVal = 1 + prev.intValue();
      }
      counts.put(key, nextVal);
      i++;
    }
    return counts;
  }

  /**
   * Combines two ints and the seed with a fixed four-round loop; the order of a and b does not
   * matter because they are only joined by xor at the start.
   */
  public int combineInts(int a, int b) {
    final int mixed = a ^ b ^ this.seed;
    final int bits = Integer.bitCount(mixed);
    int acc = bits ^ 0x35d3809e;
    final int seed = this.seed;
    int state = mixed ^ 903053470 - seed - (acc - 903053470) ^ (bits ^ ((seed | 0x35d3809e) ^ 8));
    for (int i = 0; i < 4; i++) {
      // Picks between two updates on each round by comparing a scaled acc with acc itself, so the
      // path can differ from one input to the next.
      if ((acc + i) * 357 == acc) {
        state += (0x35d3809e | state) ^ 2;
      } else {
        acc += state * acc ^ acc * 903053470;
      }
    }
    int finalMix = Integer.reverseBytes(state) ^ acc ^ acc;
    int seedMask = 903053470 - ((this.seed | 0x35d3809e) ^ 0xa);
    return state + ((seedMask + seedMask) * 775 + (seedMask + state)) ^ Integer.rotateLeft(seedMask, 6) ^ finalMix;
  }

  /**
   * Builds a new map whose keys are the prefix, the original key and a hex suffix, and whose
   * values are the original values. A null map gives an empty map and a null prefix is treated as
   * "".
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 903053360;
    int mix = reversed ^ 0x35d38030;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }

    String p;
    if (prefix == null) {
      p = "";
    } else {
      p = prefix;
    }

    // Entries are visited in the input map's iteration order, and state, acc and mix carry over
    // from entry to entry, so the same key can get a different suffix in a differently ordered
    // map.
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", and the same holds for null values
      // below, so no entry is skipped.
      String name = String.valueOf(entry.getKey());
      int keyHash = name.hashCode();
      final int step;
      // Since x ^ k equals k only when x is 0, this branch runs exactly when state is nonzero.
      if ((state ^ keyHash) != keyHash) {
        acc -= mix - keyHash;
        step = (mix << (acc & 31)) + (mix + mix) * 95;
      } else {
        step = state * mix;
      }
      mix -= step;
      final int seed = this.seed;
      state -= (acc << (mix & 31)) + seed;
      acc = ((mix | seed) ^ mix & 0x1f9) - (state + state ^ ((keyHash | state) ^ state & 0x68) ^ seed);

      // toHexString writes the int as unsigned lowercase hex of one to eight digits, so -1 gives
      // "ffffffff". Two entries that produce the same output key leave only the later value.
      String key = p + name + Integer.toHexString(Integer.rotateLeft(acc, 29) + mix ^ state);
      String safeSuffix = String.valueOf(entry.getValue());
      out.put(key, safeSuffix);
    }
    return out;
  }

  /**
   * Hashes at most the first 64 characters, walking them from the last to the first, so "abc" is
   * fed as 'c', 'b', 'a'. Strings that agree on their first 64 characters hash equally for the
   * same salt and seed.
   */
  public int hashString(String s, int salt) {
    int mixed = salt ^ this.seed;
    int swapped = Integer.reverseBytes(mixed);
    int acc = 903052691;
    int carry = swapped ^ 0x35d37d93;

    String value;
    if (s == null) {
      value = "";
    } else {
      value = s;
    }
    int n = Math.min(value.length(), 64);
    for (int l = 0; l < n; l++) {
      char c = value.charAt(n - 1 - l);
      // The two passes are not the same, because the second shift count comes from the mixed value
      // the first pass wrote.
      for (int j = 0; j < 2; j++) {
        mixed = Integer.rotateRight(acc, this.seed & 31) - (carry >>> (mixed & 31));
      }
      int t = acc - acc - carry * acc;
      final int seed = this.seed;
      int u = acc - (acc - c + (t + seed));
      int w = (t | u) ^ t & 0x15e ^ (t ^ seed) ^ u;
      acc = w - (w + w - ((mixed | t) ^ mixed & 0x10c));
      // The character's low five bits choose this rotation, so characters that differ only in
      // higher bits still change carry through u and acc.
      carry = t + (seed + t - Integer.rotateLeft(t, c & 31));
    }

    return Integer.rotateLeft(acc, 10) ^ mixed ^ carry;
  }

  /**
   * Maps each of up to 32 bytes to one output byte; the parameter seed is a separate value that is
   * xored with the field at the start.
   */
  public byte[] scrambleBytes(byte[] data, int seed) {
    int mixed = seed ^ this.seed;
    int bits = Integer.bitCount(mixed);
    int acc = 903053243;
    int carry = bits ^ 0x35d37fbb;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] y = new byte[n];
    for (int i = 0; i < n; i++) {
      final byte v = data[i];
      // The byte is sign-extended before lowestOneBit, so -128 gives 128 and a zero byte gives 0.
      final int h = acc ^ Integer.lowestOneBit(v);
      int rounds = 3;
      // The do-while body runs exactly three times, because rounds is decremented before each
      // test, starting from 3.
      do {
        int diff = carry - mixed;
        int base = this.seed;
        carry = carry + (diff ^ h + base) ^ ((mixed | base) ^ mixed & 0x97);
      } while (--rounds > 0);
      mixed = (mixed + mixed) * 109 ^ (Integer.reverseBytes(carry) ^ h);
      acc = h - (Integer.reverseBytes(h) ^ mixed) - (mixed + v + ((carry | carry) ^ carry & 0x2df));
      // b is in 0..3 and chooses how acc or carry is disturbed before the output byte is formed.
      final int b = Integer.rotateLeft(acc, this.seed & 31) & 3;
      if (b == 0) {
        acc *= this.seed;
        acc -= carry ^ mixed;
      } else if (b != 1) {
        if (b == 2) {
          carry += (v + carry) * 331;
        } else if (b == 3) {
          acc -= Integer.highestOneBit(v) ^ acc ^ (acc + mixed) * 411;
        } else {
          carry ^= mixed >> (this.seed & 31);
        }
      } else {
        carry ^= carry - carry - ((mixed | acc) ^ mixed & 0x17a);
      }
      // The cast keeps only the low eight bits of the mixed int.
      y[i] = (byte) (Integer.rotateLeft(acc, 29) - carry ^ mixed);
    }
    return y;
  }

  /**
   * Produces one byte per input byte, up to 32, with acc carried from byte to byte so each output
   * depends on all earlier inputs.
   */
  public byte[] rotateBytes(byte[] data, int seed) {
    int mixed = seed ^ this.seed;
    int reversed = Integer.reverse(mixed);
    int acc = 903052912;
    int carry = reversed ^ 0x35d37e70;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] y = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      final int q;
      // Compares acc, shifted right arithmetically by its own low five bits, with acc; only the
      // first branch also resets mixed from seed and q.
      if (acc >> (acc & 31) >= acc) {
        q = Integer.reverseBytes(carry) ^ acc ^ acc;
        mixed = (this.seed + q) * 727;
      } else {
        q = acc + (this.seed ^ acc);
      }
      int p = q ^ carry >> (mixed & 31) ^ (carry >>> (this.seed & 31) ^ carry - mixed);
      int c = p - ((carry ^ mixed) + (p + v));
      acc = ((c | mixed) ^ mixed & 0x225) + (Integer.lowestOneBit(v) ^ c);
      y[i] = (byte) (Integer.rotateLeft(acc, 1) + carry ^ mixed);
    }
    return y;
  }

  /**
   * Folds up to the first 32 longs into one packed long, visiting them from the last of those to
   * the first. A null or empty array returns the value built from the starting state alone.
   */
  public long foldLongs(long[] in) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 903053218;
    int mix = reversed ^ 0x35d37fa2;
    final int n;
    if (in == null) {
      n = 0;
    } else {
      n = Math.min(in.length, 32);
    }

    for (int i = 0; i < n; i++) {
      long t = in[n - 1 - i];
      // Xoring the two halves keeps both in play: 0x0000000100000002 folds to 3.
      int tn = (int) (t ^ (t >>> 32));
      int sum = acc + mix;
      state = Integer.rotateLeft(mix, state - ((acc >> (mix & 31)) + sum) & 31) + mix * mix;
      final int seed = this.seed;
      // k is in 0..3; values 2 and 3 share the last branch.
      int k = mix * seed & 3;
      if (k == 0) {
        acc -= Integer.lowestOneBit(seed) ^ acc;
      } else if (k == 1) {
        mix ^= sum * 201 + (mix >> (state & 31));
      } else {
        acc -= state ^ mix;
      }
      int u = mix ^ Integer.rotateLeft(acc, state & 31);
      int w = u + ((Integer.reverseBytes(u) ^ acc) - (state - tn));
      mix = w + ((tn + w) * 475 ^ acc - this.seed);
    }
    return (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Chains up to 32 bytes so that each output byte depends on its input byte and on every byte
   * before it, through acc, mixed and carry.
   */
  public byte[] chainBytes(byte[] data, int seed) {
    int mixed = seed ^ this.seed;
    final int reversed = Integer.reverse(mixed);
    int acc = 903052624;
    int carry = reversed ^ 0x35d37d50;

    final int n;
    if (data == null) {
      n = 0;
    } else {
      n = Math.min(data.length, 32);
    }

    byte[] y = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      acc ^= mixed * carry + (Integer.bitCount(mixed) ^ carry);
      // Three passes update carry and mixed in turn, each pass reading the values the previous one
      // wrote.
      for (int j = 0; j < 3; j++) {
        carry ^= (acc | mixed) ^ acc & 0x3b;
        mixed ^= (Integer.reverse(acc) ^ acc) - Integer.rotateLeft(mixed, carry & 31);
      }
      mixed = (v + acc) * 357 + (carry - mixed);
      carry = Integer.rotateLeft(mixed, mixed & 31);
      y[i] = (byte) (Integer.rotateLeft(acc, 4) ^ mixed ^ carry);
    }
    return y;
  }

  /**
   * Mixes two ints and the seed without a loop; key is formed from all three, and tail then comes
   * from key and a.
   */
  public int mixPair(int a, int b) {
    final int key = Integer.reverse(b ^ a ^ this.seed) ^ 0x35d37f25;
    final int t = (key | key) ^ key & 0x247;
    int acc = (0x35d37f25 ^ t) + (t - this.seed);
    int tail;
    if ((Integer.reverseBytes(903053093) ^ 0x35d37f25) >= 903053093) {
      acc ^= (acc | a) ^ acc & 0x149;
      tail = 903053093 - (key >> (key & 31));
    } else {
      tail = 0x35d37f25 ^ key + a;
    }
    return Integer.rotateLeft(Integer.bitCount(a) ^ tail, 3) - key ^ acc;
  }

  /**
   * Mixes two ints and the seed without a loop; the low five bits of a set the rotation of the
   * constant and the shift used for u.
   */
  public int blendPair(int a, int b) {
    final int mixed = b ^ a ^ this.seed;
    final int key = Integer.reverse(mixed) ^ 0x35d37ea2;
    final int shift = a & 31;
    final int t = key ^ Integer.rotateRight(903052962, shift);
    int acc = mixed + 903052962;
    int u = 0x35d37ea2 ^ (t ^ a);
    // When acc & 31 is 2 or more, the low two bits of the shifted t are zero and sel is 0; only
    // shifts of 0 and 1 can reach the other branches.
    final int sel = t << (acc & 31) & 3;
    if (sel != 0) {
      if (sel != 1) {
        u = acc << shift;
      } else {
        acc += this.seed * u;
      }
    } else {
      acc += t ^ t;
    }

    final int w;
    // The scaled sum may overflow and wrap, so the test is on the wrapped int, not on the
    // mathematical value.
    if ((this.seed + u) * 227 <= 29) {
      w = u + ((t | acc) ^ t & 0x108);
    } else {
      w = u ^ t;
    }
    final int z = t - (a ^ acc ^ (Integer.lowestOneBit(acc) ^ acc));
    return (w ^ z) + (z + z) ^ Integer.rotateLeft(w, 27) + z;
  }

  /**
   * Passes x through foldBits on a new HashMixer11, then mixes only that folded value with the
   * seed; x itself is not read again.
   */
  public int finalizeInt(int x) {
    final int folded = new HashMixer11().foldBits(x);
    final int mixed = this.seed ^ folded;
    int carry = Integer.reverseBytes(mixed) ^ 0x35d37e05 ^ (mixed ^ mixed ^ mixed << (this.seed & 31));
    final int shift = carry & 31;
    final int t = mixed + (Integer.rotateLeft(carry, shift) - this.seed * 903052805);
    int acc = 903052805 - (carry - t);
    int rounds = 2;
    // Two rounds, since rounds starts at 2 and is decremented before each test.
    do {
      int m = acc & 0x2a6 ^ (acc | acc);
      acc = m - (t + m ^ carry >> (m & 31));
    } while (--rounds > 0);

    int result = (acc + t) * 719 ^ (this.seed + carry) * 295;
    // sel in 0..3 picks one final change: 0 and 3 adjust carry, while 1 and 2 replace result.
    final int sel = Integer.rotateLeft(result, shift) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          carry = ((t | t) ^ t & 0x193) + (folded ^ result);
        } else {
          result = carry ^ Integer.reverseBytes(t);
        }
      } else {
        result = carry - this.seed;
      }
    } else {
      carry -= Integer.rotateRight(result, result & 31);
    }

    return Integer.rotateLeft(result, 20) + carry ^ t;
  }

  /**
   * Builds a new map keyed by the prefix, the original key and a hex suffix, like prefixMapKeys,
   * but with its own mixing of the key hash. Null maps give an empty map and a null prefix becomes
   * "".
   */
  public Map<String, String> digestMapKeys(Map<String, String> map, String prefix) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 903052692;
    int mix = bits ^ 0x35d37d94;
    Map<String, String> m = new LinkedHashMap<String, String>();
    if (map == null) {
      return m;
    }
    String s = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String name = String.valueOf(e.getKey());
      int hash = name.hashCode();
      final int seed = this.seed;
      int t = mix ^ seed;
      int step;
      // The first branch also scales state by a constant, so the path chosen here affects the
      // suffixes of all later entries.
      if (((acc | acc) ^ acc & 0x2b9) <= t) {
        step = acc + (seed * acc + (hash + t));
        state = (state + step) * 669;
      } else {
        step = acc - Integer.rotateRight(t, hash & 31);
      }
      int u = step - step ^ Integer.rotateLeft(state, t & 31);
      mix = t - ((state >>> (state & 31)) - ((u | this.seed) ^ u & 0x18));
      state = mix + state - state * u;
      acc = u - (u ^ this.seed);
      String key = s + name + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ state ^ mix);
      String value = String.valueOf(e.getValue());
      m.put(key, value);
    }
    return m;
  }

  /**
   * Folds at most 16 rows of at most 16 cells each, in row-major order, into one packed long. Null
   * rows are skipped, rows may differ in length, and cells beyond the caps are ignored.
   */
  public long foldMatrix(int[][] m) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 903053169;
    int mix = reversed ^ 0x35d37f71;
    final int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = m[i][j];
        int twice = mix + mix;
        int k = (acc ^ Integer.rotateRight(mix, mix & 31) + twice) + twice * 629;
        // Three rounds update mix and state in turn, each round using the values the previous
        // round wrote.
        for (int t = 0; t < 3; t++) {
          mix -= (this.seed ^ state) + (k + v) * 121;
          state += (Integer.reverse(state) ^ k) - mix * mix;
        }
        int[] parts = new int[4];
        int x1 = mix ^ mix >> (v & 31);
        parts[0] = x1 * k;
        parts[1] = Integer.reverse(state) ^ state;
        parts[2] = Integer.highestOneBit(this.seed) ^ x1;
        parts[3] = k - v;
        // Parts are folded into k in array order, and k feeds itself on every step, so the order
        // matters.
        for (int part : parts) {
          k += part + k - (x1 + k) * 35;
        }
        mix = x1 + ((state + state) * 573 ^ (k ^ x1));
        acc = k - (mix + k) * 187;
      }
    }
    return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters into pieces in their original order; joining the pieces gives
   * back those characters, and no piece is empty. A null or empty string gives an empty list.
   */
  public List<String> splitByHash(String text) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 903053207;
    int mix = swapped ^ 0x35d37f97;

    final String s;
    if (text == null) {
      s = "";
    } else {
      s = text;
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int j = 0; j < 2; j++) {
        // The character's low five bits set the shift, so acc is shifted by 0 to 31 places.
        state = acc << (c & 31);
        acc += state;
      }
      int t = mix ^ (Integer.lowestOneBit(state) ^ state ^ state - acc);
      final int seed = this.seed;
      mix = t - (state + seed) + (acc - seed ^ state >>> (state & 31));
      acc = state >>> (c & 31);
      cur.append(c);
      int hh = Integer.rotateLeft(acc, 26) ^ state ^ mix;
      // A piece ends after the current character whenever the low two bits of hh are zero; for
      // "abc", a break after 'b' gives ["ab", "c"].
      if ((hh & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Adds any characters left after the last break, so the tail is not lost.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Returns the index of the last of the first 32 elements whose derived value equals x, or -1 if
   * none does; x also seeds mixed, so it affects both sides of the comparison.
   */
  public int indexOfMatch(int[] nums, int x) {

    int mixed = this.seed ^ x;
    int reversed = Integer.reverse(mixed);
    int acc = 903052736;
    int carry = reversed ^ 0x35d37dc0;

    final int size = nums == null ? 0 : Math.min(nums.length, 32);
    int found = -1;
    for (int i = 0; i < size; i++) {
      int v = nums[i];

      for (int t = 0; t < 4; t++) {
        acc -= carry + v;
        mixed -= Integer.bitCount(mixed) ^ mixed;
      }

      int temp = mixed ^ carry + mixed + (mixed + mixed);
      mixed = (Integer.highestOneBit(temp) ^ carry) - Integer.rotateLeft(carry, temp & 31);
      int product = mixed * acc;
      for (int t = 0; t < 2; t++) {
        if ((product + mixed) * 243 > product) {
          product -= (Integer.reverseBytes(mixed) ^ acc) - acc * product;
        } else {
          acc ^= Integer.lowestOneBit(this.seed) ^ mixed;
        }
      }
      int rest = product - acc * mixed;
      carry = rest - ((Integer.bitCount(rest) ^ mixed) + (rest + mixed) * 97);
      // found is overwritten on every match, so a later match replaces an earlier one and the scan
      // never stops early.
      if ((Integer.rotateLeft(acc, 8) + carry ^ mixed) == x) {
        found = i;
      }

    }
    return found;
  }

  /**
   * Spreads the first 64 characters over four buckets, adding a weight from 1 to 4 for each, so
   * the counts of an n-character string sum to a value from n to 4n.
   */
  public int[] bucketCounts4(String text) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 903052549;
    int mix = reversed ^ 0x35d37d05;
    final String s;
    if (text == null) {
      s = "";
    } else {
      s = text;
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[4];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int j = 0; j < 2; j++) {
        acc -= (mix ^ state) == state ? Integer.rotateRight(acc, c & 31) : state * j;
      }
      state -= Integer.rotateRight(state, c & 31) + (Integer.highestOneBit(c) ^ acc);
      mix = state * state ^ (Integer.reverse(this.seed) ^ acc);
      acc += ((acc | mix) ^ acc & 0x10f) - (state ^ acc);
      int h = Integer.rotateLeft(acc, 23) - mix ^ state;
      // Clearing the sign bit keeps the index non-negative: h = -1 becomes 2147483647, which goes
      // to bucket 3.
      counts[(h & Integer.MAX_VALUE) % 4] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Same tallying scheme with eleven buckets, reading characters from first to last.
   */
  public int[] tallyBuckets11(String text) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 903052685;
    int mix = bits ^ 0x35d37d8d;
    final String s;
    if (text == null) {
      s = "";
    } else {
      s = text;
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[11];
    for (int j = 0; j < n; j++) {
      char c = s.charAt(j);
      int t = state - (state + state);
      acc ^= this.seed;
      state = ((acc | t) ^ acc & 0x1e5) - (t - t);
      for (int b = 0; b < 2; b++) {
        state -= (acc << (this.seed & 31)) + (acc ^ acc);
      }
      mix -= (c + state) * 537;
      int h = Integer.rotateLeft(acc, 23) - mix ^ state;
      // With h = -1 the masked value 2147483647 leaves remainder 1, so it goes to bucket 1.
      counts[(h & Integer.MAX_VALUE) % 11] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Returns a list of packed longs whose length is n clamped to 0..64: n = 100 gives 64 entries
   * and n = -5 gives none. n is also mixed into the starting state.
   */
  public List<Long> longSequence(int n) {
    int mixed = this.seed ^ n;
    int bits = Integer.bitCount(mixed);
    int acc = 903052642;
    int carry = bits ^ 0x35d37d62;

    List<Long> out = new ArrayList<Long>();

    int count = Math.min(64, Math.max(0, n));
    int i = 0;

    while (i < count) {
      // j runs down from count - 1 to 0 and enters the mixing as data, so the same seed with a
      // different n gives a different sequence.
      int j = count - 1 - i;
      final int seed = this.seed;

      if (acc >>> (seed & 31) <= mixed) {
        int x3 = acc ^ mixed >>> (mixed & 31);
        acc = (Integer.highestOneBit(seed) ^ x3) - (carry >> (x3 & 31));
      } else {
        mixed -= ((carry | j) ^ carry & 0x2ed) + (acc - carry);
      }

      int x5 = mixed - (((carry | mixed) ^ carry & 0x135) - ((j | carry) ^ carry & 0x3ac));
      int m5 = carry - ((this.seed + acc) * 791 + (carry + carry));
      carry = m5 - (x5 + m5) * 907;
      mixed = Integer.rotateRight(acc, carry & 31);

      long k2 = (long) (Integer.rotateLeft(acc, 19) - carry ^ mixed) << 32 ^ acc & 0xffffffffL;
      out.add(Long.valueOf(k2));
      i++;
    }
    return out;
  }

  /**
   * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f,
   * with mixing different from countHashedTokens, so the two give different keys for the same
   * tokens.
   */
  public Map<String, Integer> countTokenKeys(String[] tokens) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 903053249;
    int mix = bits ^ 0x35d37fc1;
    int size = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int j = 0; j < size; j++) {
      String t = tokens[j];
      int tok = t == null ? 0 : t.hashCode();
      int base = acc ^ acc - acc;
      mix += Integer.rotateRight(mix, base & 31) - (mix - tok);
      int low = Integer.lowestOneBit(this.seed) ^ state;
      final int seed = this.seed;
      int step = base - (low - (base >>> (seed & 31)));
      state += (mix << (seed & 31)) - (Integer.reverse(state) ^ mix);
      // The first branch also folds step into mix, so the path chosen here changes every later
      // suffix.
      if (mix - tok == state) {
        mix -= step + mix;
        acc = Integer.lowestOneBit(this.seed) ^ mix;
      } else {
        acc = step + (this.seed + state);
      }
      String t2 = tokens[j];
      String key = (t2 == null ? "" : t2.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) + mix ^ state) & 31);
      Integer prev = m.get(key);
      int ix;
      if (prev == null) {
        ix = 1;
      } else {
        ix = 1 + prev.intValue();
      }
      m.put(key, ix);
    }
    return m;
  }

  /**
   * Encodes the first 64 characters in reverse order, giving one output character per input
   * character.
   */
  public String asciiEncode(String text) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 903052974;
    int mix = bits ^ 0x35d37eae;
    String s;
    if (text == null) {
      s = "";
    } else {
      s = text;
    }
    int n = Math.min(s.length(), 64);
    StringBuilder o = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = mix ^ (Integer.reverse(c) ^ acc);
      final int seed = this.seed;
      mix = t + (t + seed) * 771;
      if (mix * seed > state) {
        mix -= Integer.rotateLeft(mix, mix & 31) + (Integer.lowestOneBit(c) ^ mix);
        state -= (Integer.highestOneBit(state) ^ acc) - acc * state;
      } else {
        acc += (seed | mix) ^ mix & 0x15b;
      }
      for (int j = 0; j < 2; j++) {
        acc ^= ((state | mix) ^ state & 0xc9) + (acc + mix);
        mix = (mix | acc) ^ acc & 0xa1;
      }
      state = (Integer.highestOneBit(c) ^ acc) - Integer.rotateRight(state, c & 31);
      // Masking to six bits and adding 32 keeps each output character in 32 to 95, the printable
      // ASCII range from space to underscore.
      int sym = ((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x3f) + 32;
      o.append((char) sym);
    }
    return o.toString();
  }

  /**
   * Folds at most 16 by 16 cells into a packed long, reading each row from its last capped cell to
   * its first; null rows are skipped.
   */
  public long mixMatrix(int[][] m) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 903053447;
    int mix = bits ^ 0x35d38087;

    final int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = m[i][c - 1 - j];
        for (int t = 0; t < 3; t++) {
          mix ^= Integer.rotateRight(mix, mix & 31);
        }
        int k = acc ^ mix - acc - (state - state);
        state -= (this.seed ^ mix) + Integer.rotateRight(k, k & 31);
        int shift = state & 31;
        acc = k + (state << shift);
        // mod is in 0..3; 0 replaces acc, 1 and the other values each change mix in their own way.
        int mod = 3 & acc + mix;
        if (mod != 0) {
          if (mod != 1) {
            mix -= (mix ^ state) + ((this.seed | state) ^ state & 0x23e);
          } else {
            mix += this.seed + mix;
          }
        } else {
          acc = Integer.rotateRight(state, shift) - acc * this.seed;
        }
        mix = (mix & 0xf7 ^ (v | mix)) + (Integer.bitCount(this.seed) ^ state);
      }
    }
    return (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }


  /**
   * Four-bucket tally reading the first 64 characters from last to first, with each character
   * adding a weight from 1 to 4.
   */
  public int[] tallyBuckets4(String text) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 903052670;
    int mix = bits ^ 0x35d37d7e;
    final String s;
    if (text == null) {
      s = "";
    } else {
      s = text;
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[4];
    for (int i = 0; i < n; i++) {
      // the character is read and feeds the mix
      char c = s.charAt(n - 1 - i);
      int t = mix ^ (mix + state + c) * 307;
      int u;
      if ((state + t) * 219 == 18) {
        state = (this.seed ^ acc) + (Integer.reverse(t) ^ acc);
        u = acc + state;
      } else {
        u = acc * t - ((this.seed | state) ^ state & 0x22);
      }

      int w = t - u;
      // Four rounds grow w from state and acc; the character reaches them only through t.
      for (int j = 0; j < 4; j++) {
        w += ((state | w) ^ state & 0x2b6) + acc * acc;
      }
      mix = w * w ^ acc * state;
      acc = (Integer.bitCount(state) ^ mix) - (acc ^ Integer.lowestOneBit(this.seed));
      int ii = Integer.rotateLeft(acc, 4) ^ state ^ mix;
      counts[(ii & Integer.MAX_VALUE) % 4] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Folds at most 16 by 16 cells in row-major order into a packed long; null rows are skipped.
   */
  public long checksumMatrix(int[][] m) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x35d37dae;

    final int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = m[i][j];
        final int seed = this.seed;
        int t = ((0x35d37dae | seed) ^ 0xa8) - state * seed + acc;
        int rotated = Integer.rotateLeft(903052718, seed & 31);
        // state is rebuilt here from seed alone, so the previous cell reaches this one only
        // through t, which was computed above from the old state and acc.
        state = rotated - this.seed * rotated;
        int rounds = 3;
        // Three rounds, each multiplying state by the cell value v and by t.
        do {
          if (state + 903052718 != 21) {
            state = state * v ^ state * t;
          } else {
            state -= 903052718 * t;
          }
        } while (--rounds > 0);
        acc = t - ((Integer.bitCount(state) ^ state) + this.seed * 903052718);
      }
    }
    return (long) (Integer.rotateLeft(acc, 3) ^ state ^ acc) << 32 ^ acc & 0xffffffffL;
  }


  /**
   * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by abs(acc) + 1, which
   * is never below 1. NaN stays NaN, infinities stay infinite, and zeros keep their sign.
   */
  public double[] scaleDoubles(double[] in) {
    int state = this.seed;
    int acc = 0x35d37cef ^ Integer.bitCount(state);
    int size = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[size];
    for (int j = 0; j < size; j++) {
      // Only the low 32 bits of the IEEE 754 bit pattern are used, so doubles that differ only in
      // their high bits mix identically.
      int raw = (int) Double.doubleToLongBits(in[j]);
      final int seed = this.seed;
      int shift = state & 31;
      int t = acc * seed - (acc >>> shift);
      int u = (acc & 0x31c ^ (acc | seed)) + (t >>> (seed & 31)) + (t - state);
      // Runs twice, with remaining equal to 1 and then 0.
      for (int remaining = 1; remaining >= 0; remaining--) {
        t = (t ^ ((t | raw) ^ t & 0x71) - (t + state) * 211) - (u * state - (state + remaining) * 449);
      }
      acc = u - (Integer.rotateLeft(state, u & 31) - Integer.rotateRight(u, shift));
      int w = t - (acc + state) * 479;
      int rounds = 2;
      do {
        if (acc - this.seed == 5) {
          state = (state + w) * 709 + ((state | acc) ^ acc & 0x318);
        } else {
          w += acc + state;
        }
      } while (--rounds > 0);

      // Converting acc to double before abs avoids int overflow, so Integer.MIN_VALUE gives
      // 2147483648.0. For example, an input of 2.0 with a masked value of 5 and acc of -3 gives
      // 2.0 * 6 / 4 = 3.0.
      out[j] = in[j] * (((Integer.rotateLeft(w, 8) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Encodes the first 64 characters in reverse order into characters from 32 to 95, one per input
   * character.
   */
  public String encodeText(String text) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 903053428;
    int mix = bits ^ 0x35d38074;
    final String s;
    if (text == null) {
      s = "";
    } else {
      s = text;
    }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = state + (Integer.rotateLeft(state, mix & 31) ^ (Integer.lowestOneBit(state) ^ state));
      mix += (mix | t) ^ mix & 0x2d4;
      for (int j = 0; j < 2; j++) {
        // With j = 1 the test t <= t always holds, and with j = 0 it holds when t is non-negative,
        // so the else branch can run only on the first pass with a negative t.
        if (t * j <= t) {
          mix -= Integer.rotateLeft(t, this.seed & 31);
        } else {
          acc = (acc ^ mix) + t * t;
        }
      }
      state = t - this.seed + (c ^ acc);
      int step = (Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x3f;
      out.append((char) (step + 32));
    }
    return out.toString();
  }

  /**
   * Mixes one int with the seed; the low five bits of x set how far the constant is shifted on
   * each of the four additions.
   */
  public int mixSingle(int x) {
    int mixed = this.seed ^ x;
    int key = Integer.bitCount(mixed) ^ 0x35d37f5c;
    int acc = mixed + (key & 0x37f ^ (key | mixed)) ^ (Integer.reverse(903053148) ^ 0x35d37f5c);
    for (int j = 0; j < 4; j++) {
      // With x & 31 equal to 31 the positive constant shifts to 0, so the loop adds nothing.
      acc += 903053148 >>> (x & 31);
    }
    return (Integer.rotateLeft(Integer.lowestOneBit(x) ^ acc, x & 31) < acc ? acc * acc : acc >>> (acc & 31))
        ^ (acc - ((acc | 0x35d37f5c) ^ acc & 0x37d) ^ Integer.rotateLeft(903053148, 25));
  }

  /**
   * Maps each of up to 32 ints to one output int, carrying state and mix from element to element.
   */
  public int[] mixArray(int[] nums) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 903053396;
    int mix = bits ^ 0x35d38054;
    int size = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[size];
    for (int j = 0; j < size; j++) {
      int v = nums[j];
      int shift = state & 31;
      int t = mix ^ ((acc + v) * 289 ^ state << shift);
      int diff = acc - acc;
      acc = diff ^ Integer.rotateRight(diff, diff & 31);
      mix = t ^ v;
      // mod is in 0..3 because of the bitwise mask, and each value selects one adjustment of
      // state, mix or acc.
      int mod = (acc + state) * 363 & 3;
      if (mod != 0) {
        if (mod != 1) {
          if (mod != 2) {
            if (mod != 3) {
              acc ^= (v | state) ^ state & 0x41;
            } else {
              mix += acc - this.seed;
            }
          } else {
            mix -= Integer.rotateRight(mix, shift);
          }
        } else {
          acc += acc >> (this.seed & 31) ^ ((acc | state) ^ acc & 0x273);
        }
      } else {
        state = state - state + (state ^ state);
      }
      out[j] = Integer.rotateLeft(acc, 17) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Maps up to 32 bytes to output bytes, with acc, carry and mixed carried from byte to byte; the
   * parameter seed is xored with the field at the start.
   */
  public byte[] whitenBytes(byte[] data, int seed) {

    int mixed = seed ^ this.seed;
    final int swapped = Integer.reverseBytes(mixed);
    int acc = 903052504;
    int carry = swapped ^ 0x35d37cd8;

    final int size;
    if (data == null) {
      size = 0;
    } else {
      size = Math.min(data.length, 32);
    }

    byte[] out = new byte[size];

    for (int j = 0; j < size; j++) {
      byte v = data[j];
      // The byte is sign-extended before bitCount, so -1 counts 32 set bits, not 8.
      if ((Integer.bitCount(v) ^ carry) >= acc) {
        acc -= Integer.rotateLeft(acc, acc & 31) - mixed * acc;
        carry ^= Integer.reverse(carry) ^ acc ^ mixed + mixed;
      } else {
        acc += ((carry | carry) ^ carry & 0x35) - (mixed - v);
      }
      int t = mixed + (Integer.rotateRight(mixed, mixed & 31) - (carry + acc));
      int rounds = 2;
      // Two rounds; each either replaces t from acc and v or folds acc * t into carry.
      do {
        if ((carry + carry) * 175 != t) {
          t = acc * v + ((acc | acc) ^ acc & 0x28b);
        } else {
          carry ^= acc * t;
        }
      } while (--rounds > 0);
      carry = (v + acc) * 169;
      mixed = t ^ (Integer.lowestOneBit(t) ^ carry);
      out[j] = (byte) (Integer.rotateLeft(acc, 24) + carry ^ mixed);
    }
    return out;
  }

  /**
   * Seven-bucket tally reading the first 64 characters from first to last, with a weight from 1 to
   * 4 for each.
   */
  public int[] tallyBuckets7(String text) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 903053037;
    int mix = swapped ^ 0x35d37eed;
    final String s;
    if (text == null) {
      s = "";
    } else {
      s = text;
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[7];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = state + (this.seed ^ mix);
      int u;
      if ((t >> (c & 31)) >= t) {
        u = (acc ^ (Integer.bitCount(mix) ^ acc)) - (c + t) * 349;
      } else {
        u = acc ^ Integer.rotateLeft(mix, t & 31);
      }
      u += (this.seed ^ t);
      for (int j = 0; j < 3; j++) {
        u ^= this.seed + mix;
      }
      acc = u ^ this.seed + mix;
      state = t - (Integer.bitCount(acc) ^ mix ^ (Integer.lowestOneBit(mix) ^ mix));
      int hh = Integer.rotateLeft(acc, 8) - mix ^ state;
      counts[(hh & Integer.MAX_VALUE) % 7] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Hashes at most the first 64 characters from last to first, with salt xored into the starting
   * state, in the manner of hashString but with its own mixing.
   */
  public int hashWithSeed(String text, int salt) {
    int mixed = salt ^ this.seed;
    final int bits = Integer.bitCount(mixed);
    int acc = 903052937;
    int carry = bits ^ 0x35d37e89;
    final String s;
    if (text == null) {
      s = "";
    } else {
      s = text;
    }
    final int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = carry ^ carry - this.seed;
      if (Integer.rotateLeft(acc, t & 31) == t) {
        acc += (Integer.bitCount(c) ^ acc) - (mixed - acc);
        mixed = acc - acc;
      } else {
        t -= mixed * t ^ ((t | mixed) ^ t & 0x181);
      }
      int outx = acc ^ (Integer.reverse(mixed) ^ t) - ((acc | mixed) ^ acc & 0xa9);
      acc = outx & 0xd9 ^ (outx | mixed) ^ t - this.seed;
      carry = t - (((mixed | acc) ^ mixed & 0x287) - ((t | t) ^ t & 0x3b));
    }
    return Integer.rotateLeft(acc, 8) - carry ^ mixed;
  }

  /**
   * Splits the reverse of the first 64 characters into pieces, so "abc" is cut from "cba"; a piece
   * ends when the low three bits of key are zero. No piece is empty, and a null or empty string
   * gives an empty list.
   */
  public List<String> splitByMask(String text) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 903052943;
    int mix = reversed ^ 0x35d37e8f;
    final String s;
    if (text == null) {
      s = "";
    } else {
      s = text;
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t;
      if ((Integer.lowestOneBit(mix) ^ state) >= c) {
        // Shifts mix left by acc's low five bits; a shift of 0 leaves it unchanged.
        mix <<= acc & 31;
        t = state + ((state + state) * 739 ^ mix >> (c & 31));
      } else {
        t = state ^ (mix ^ mix);
      }
      acc = Integer.rotateRight(t, acc & 31);
      int shift = mix & 31;
      state = mix * acc - (acc >>> shift) - ((acc + c) * 23 - Integer.rotateRight(acc, shift));
      for (int k = 0; k < 4; k++) {
        final int seed = this.seed;
        int u = mix ^ (acc ^ seed);
        mix = u + (acc - seed + (u + acc) * 329);
      }
      cur.append(c);
      int key = Integer.rotateLeft(acc, 25) ^ state ^ mix;
      if ((key & 7) == 0) {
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
   * Builds a new map keyed by the salt, the original key and a hex suffix; values pass through
   * String.valueOf, so a null becomes "null", and a later entry replaces an earlier one with the
   * same output key.
   */
  public Map<String, String> saltMapKeys(Map<String, String> map, String salt) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 903053275;
    int mix = bits ^ 0x35d37fdb;
    Map<String, String> m = new LinkedHashMap<String, String>();
    if (map == null) {
      return m;
    }
    String s;
    if (salt == null) {
      s = "";
    } else {
      s = salt;
    }
    for (Map.Entry<String, String> e : map.entrySet()) {
      String name = String.valueOf(e.getKey());
      int h = name.hashCode();
      // round runs 4, 3, 2, 1 and is itself mixed into acc, so the rounds are not interchangeable.
      for (int round = 4; round > 0; round--) {
        acc = acc ^ state >>> (mix & 31) ^ ((state | round) ^ state & 0x300) + (state >> (round & 31));
      }

      final int seed = this.seed;
      int t = state - ((acc << (seed & 31)) + ((acc | acc) ^ acc & 0x43));
      state = (t + acc) * 675 - Integer.rotateLeft(t, seed & 31);
      acc -= acc - acc ^ (h + acc) * 213;

      // Three rounds push acc into mix and rebuild state from mix, so the suffix below reflects
      // both the key hash and all earlier entries.
      for (int k = 0; k < 3; k++) {
        mix += (acc + this.seed) * 979 - (this.seed + mix);
        state = Integer.rotateRight(mix, mix & 31) - (Integer.reverseBytes(this.seed) ^ mix);
      }

      String key = s + name + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ state ^ mix);
      String value = String.valueOf(e.getValue());

      m.put(key, value);
    }
    return m;
  }
}
