/*
 * Deterministic integer-mixing routines keyed by the public seed. Each method starts from the
 * seed, a per-method constant and its arguments, and runs rotations, shifts, multiplies and XORs.
 * It then turns the result into ints, longs, doubles, bytes, hex-suffixed keys, sorted arrays,
 * split strings, histograms or search indexes. No method writes a field, so seed is the only state
 * shared between calls. Arrays are capped at 32 elements, strings at 64 characters, matrices at
 * 16x16 and generated lists at 64 entries, and a null array, string or map is treated as empty.
 * Inside each loop, running state carries from element to element, so every output depends on all
 * earlier elements as well as its own.
 */
package app.hash118;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash117.MixHasher;

/**
 * A set of utility functions that use a seeded mixing hash.
 * The public API is organized into operations such as generation,
 * sorting, folding, counting, encoding, and matching.
 */
public final class MixingHasher {
  /**
   * Each method here reads seed, both as starting state and inside its loop. It is public and not
   * final, so assigning it between calls changes every later result, and two instances give equal
   * outputs only while their seeds are equal.
   */
  public int seed = 53606;
  public final long baseKey;

  public MixingHasher() {
    baseKey = 347138018L;
  }

  /**
   * Returns one long per index, with the count clamped to 0..64; for example 100 gives 64 entries
   * and -5 gives an empty list. The count itself also seeds mix, so the first entries for count 3
   * and count 4 differ.
   */
  public List<Long> generateLongs(int count) {
    int mix = this.seed ^ count;
    int reverse = Integer.reverse(mix);
    int primary = 347138722;
    int temp = reverse ^ 0x14b0eaa2;

    List<Long> out = new ArrayList<>();
    int total = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < total; idx++) {
      int rounds = 4;
      do {
        // In Java, `^` binds looser than `+`, `-` and `*`, and `&` binds tighter than `^`.
        // Expressions such as `mix - idx ^ x` here mean `(mix - idx) ^ x`, so regrouping them
        // changes the output.
        int step = (mix + mix) * 355;
        primary = Integer.rotateLeft(primary, mix & 0x1f) + step;
        mix = mix * primary + (temp - temp);
      } while (--rounds > 0);
      int shift = primary & 0x1f;
      int folded = temp - (mix - idx ^ Integer.rotateLeft(primary, shift)) + this.seed * primary;
      int spread = folded + (folded ^ primary);
      int idxShift = idx & 0x1f;
      int value = (spread ^ ((mix | mix) ^ mix & 0xb0 ^ spread >> idxShift)) - Integer.rotateRight(mix, idxShift);
      // Compares an overflowing signed product with idx to choose how temp is rebuilt; temp feeds
      // the next index's folded value, so this choice affects all later entries.
      if ((value + value) * 795 != idx) {
        int adjusted = value - ((value ^ primary) - (value ^ idx));
        temp = adjusted - ((mix ^ adjusted) - (Integer.highestOneBit(primary) ^ mix));
      } else {
        temp = value + ((value >>> shift) - (mix + idx));
      }
      // The high 32 bits come from the mixed expression and the low 32 from primary. The `&
      // 0xffffffffL` mask stops sign extension: with primary = -1, the unmasked long would be all
      // ones and erase the high half after the XOR.
      out.add(Long.valueOf((long) (Integer.rotateLeft(primary, 19) - temp ^ mix) << 32 ^ primary & 0xffffffffL));
    }
    return out;
  }

  /**
   * Counts strings under derived keys: each key is the trimmed string plus one or two hex digits
   * from the running state. Only the first 32 elements are read. A null element is hashed as 0 and
   * contributes an empty base.
   */
  public Map<String, Integer> countHashedStrings(String[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 347138207;
    int mix = reverse ^ 0x14b0e89f;

    // A null array yields n = 0 and an empty map; longer arrays are cut to 32 so the loop stays
    // bounded.
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String raw = values[i];
      int hash = raw == null ? 0 : raw.hashCode();
      int current = this.seed;
      int temp;
      if (acc - current != mix) {
        temp = state ^ (mix + mix) * 539 - (mix ^ hash);
        mix -= acc - acc;
      } else {
        temp = state + (Integer.reverseBytes(current) ^ mix ^ mix * acc);
      }
      int spread = temp + (temp + temp) * 685 + acc ^ (acc ^ mix);
      state = spread - mix ^ (Integer.reverseBytes(mix) ^ spread);
      mix *= hash;
      for (int j = 0; j < 2; j++) {
        // The shift amount comes only from the seed, so both iterations add the same shifted mix,
        // doubling it modulo 2^32.
        acc += mix >>> (this.seed & 0x1f);
      }
      String base = raw == null ? "" : raw.trim();
      // `& 0x1f` limits the suffix to 0..31, so toHexString gives "0".."f" or "10".."1f". For
      // example, 26 gives "1a", turning "abc" into "abc1a". Equal trimmed strings can get
      // different suffixes at different positions.
      String key = base + Integer.toHexString((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x1f);
      Integer cur = out.get(key);
      // LinkedHashMap keeps keys in first-insertion order. A repeated key raises its count instead
      // of adding an entry, so the counts sum to n.
      out.put(key, (cur == null ? 0 : cur.intValue()) + 1);
    }
    return out;
  }

  /**
   * Maps one int to another through a fixed three-round loop and a four-way branch; the same input
   * and seed always give the same result.
   */
  public int mixInt(int input) {
    int t = this.seed ^ input;
    int reverseBytes = Integer.reverseBytes(t);
    int a = 347138924;
    int b = reverseBytes ^ 0x14b0eb6c;
    int rounds = 3;
    do {
      // The loop runs with rounds 3, 2, 1. Each pass compares against the current round number, so
      // the same t and b can take different branches in different rounds.
      if ((Integer.lowestOneBit(t) ^ b) != rounds) {
        a = (a + input) * 577;
      } else {
        a ^= a + t;
      }
    } while (--rounds > 0);
    int c = t + (b - a) + (a + a - Integer.rotateLeft(a, a & 0x1f));
    int d = Integer.rotateLeft(c, c & 0x1f) ^ b + (a * b ^ (c ^ a));
    int m = c + c;
    // `3 & m * 19` is `3 & (m * 19)`, so the case is 0..3 and depends only on the low two bits of
    // m. Since m = c + c is even, it selects case 0 or case 2.
    switch (3 & m * 19) {
      case 0:
        m = this.seed + a;
        a -= m;
        break;
      case 1:
        c = (d + a) * 741;
        break;
      case 2:
        a -= m;
        break;
      default:
        d -= d * a;
        break;
    }
    return d ^ (c ^ Integer.rotateLeft(a, 22));
  }

  /**
   * Copies every entry into a new LinkedHashMap whose keys are prefix + original key + a hex tail
   * from the running state. Values are stored as String.valueOf(value), so a null key or value
   * becomes the text "null".
   */
  public Map<String, String> prefixHashedKeys(Map<String, String> map, String prefix) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 347138055;
    int mix = bitCount ^ 0x14b0e807;

    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    // A null prefix acts as empty; a null map has already returned an empty result, so the input
    // map is only read, never changed.
    String pref = prefix == null ? "" : prefix;
    // State carries from entry to entry, so the tail for a key depends on the input map's
    // iteration order. The same entries in a different order give different output keys.
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      if (mix - mix != mix) {
        acc = ((acc + mix) * 501 ^ mix - hash) + (Integer.rotateRight(state, state & 0x1f) - (state >>> (hash & 0x1f)));
      } else {
        state = (state ^ hash) - (Integer.reverseBytes(mix) ^ mix);
      }

      int rounds = 3;
      do {
        if (state + mix <= acc) {
          mix ^= Integer.rotateRight(mix, acc & 0x1f);
        } else {
          mix -= this.seed + acc;
        }
      } while (--rounds > 0);
      acc = state - (acc + (Integer.reverse(state) ^ acc ^ mix - state)) + mix * mix;
      mix -= (state | hash) ^ state & 0x3a5 ^ (Integer.bitCount(mix) ^ acc);
      state = ((state | acc) ^ state & 0x169) - (mix >> (state & 0x1f)) - ((Integer.highestOneBit(hash) ^ acc) - (hash ^ acc));
      // The tail is the full 32-bit value in hex with no leading zeros, 1 to 8 characters. If two
      // composite keys coincide, the later put replaces the earlier value.
      String tail = Integer.toHexString(Integer.rotateLeft(acc, 27) + mix ^ state);
      out.put(pref + key + tail, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Returns a new array in which each value is multiplied by a factor in 1..128 and divided by
   * |mix| + 1. Both come from the running state and the value's own bits.
   */
  public double[] scaleDoubles(double[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 347138337;
    int mix = reverse ^ 0x14b0e921;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Takes only the low 32 bits of the IEEE 754 bit pattern, so values that differ only in
      // their high bits mix the same here.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int temp;
      if (mix + state != mix) {
        state ^= (state | state) ^ state & 0x2ad;
        temp = acc ^ (mix ^ mix);
      } else {
        temp = acc + state * acc;
      }
      mix -= Integer.bitCount(temp) ^ mix;
      acc = (temp + (((bits | state) ^ state & 0x220) - ((temp | state) ^ temp & 0x221)) + mix) * 763;
      // Masking with 0x7f gives mod in 0..127, so scale is 1.0..128.0. The denominator is computed
      // in double, so |Integer.MIN_VALUE| is 2147483648.0 and denom is at least 1.0. Example: mod
      // 0, mix -3 and value 8.0 give 8.0 * 1.0 / 4.0 = 2.0. NaN stays NaN.
      int mod = (Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7f;
      double scale = mod + 1.0;
      double denom = Math.abs((double) mix) + 1.0;
      out[i] = values[i] * scale / denom;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose chained check value equals target, or -1 for
   * none, null or empty. The check at index i depends on every earlier element and on target
   * itself.
   */
  public int findLastMatch(int[] values, int target) {
    int t = this.seed ^ target;
    int reverseBytes = Integer.reverseBytes(t);
    int a = 347138330;
    int b = reverseBytes ^ 0x14b0e91a;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      Integer.reverse(b);
      // a and seed do not change in this loop, so the three XORs leave b XORed once with the
      // shifted a.
      for (int j = 0; j < 3; j++) {
        b ^= a << (this.seed & 0x1f);
      }
      t = t - b * t - (b - a);
      int c = b * a ^ (t ^ t);
      a ^= t * t + a * c;
      b = c ^ a + v;
      // The product may overflow, so this signed comparison can go either way for large b + t; the
      // branch chosen changes a or b for all later indexes.
      if ((b + t) * 605 <= 19) {
        a = v * b - (Integer.bitCount(this.seed) ^ b);
      } else {
        b -= (v | a) ^ a & 0x35e ^ (a ^ t);
      }
      int check = Integer.rotateLeft(a, 29) + b ^ t;
      // There is no break, so a later match overwrites an earlier one and the final idx is the
      // last match.
      if (check == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Builds one derived value per input (not the inputs themselves), then insertion-sorts the new
   * array; the input array is left unchanged.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 347138465;
    int mix = bitCount ^ 0x14b0e9a1;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = values[i];
      mix ^= state - mix - (Integer.reverseBytes(value) ^ state);
      int rounds = 4;
      do {
        // The loop runs four times. state changes on most passes, so the shift by value & 0x1f is
        // reapplied to a new state each time.
        if ((mix ^ state) != 11) {
          state ^= (state >> (value & 0x1f)) + this.seed * acc;
        } else {
          acc += Integer.rotateRight(acc, rounds & 0x1f) + (state + acc);
        }
      } while (--rounds > 0);
      for (int j = 0; j < 3; j++) {
        acc -= mix ^ mix ^ ((state | acc) ^ state & 0x330);
      }
      acc = state >> (acc & 0x1f) ^ acc + mix;
      state = (this.seed ^ mix) - (state + state) * 587;
      out[i] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // Strict comparisons stop at an equal element, so equal values keep their order. Example,
      // ascending [3,1,2]: key 1 shifts 3 right to give [1,3,2]; key 2 shifts 3 right to give
      // [1,2,3].
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Combines the input with the seed through a fixed sequence; there is no loop over data, so the
   * cost is constant.
   */
  public int mixValue(int input) {
    int[] shifts = new int[2];
    int t = input ^ this.seed;
    int b = Integer.reverse(t) ^ 0x14b0e9b7;
    int c = 0x14b0e9b7 ^ ((347138487 + b) * 207 ^ Integer.rotateLeft(t, 23));
    int d = b + (c & 0x1c0 ^ (c | t));
    int e = this.seed ^ d;
    // Both shift slots hold the same value, so the loop applies the same `e ^= e >> s` twice with
    // s = (e ^ d) & 0x1f computed once.
    shifts[1] = shifts[0] = e ^ d;
    for (int i = 0; i < 2; i++) {
      e ^= e >> (shifts[i] & 0x1f);
    }
    return t ^ Integer.rotateLeft(e, 19) ^ d;
  }

  /**
   * Hashes up to the first 64 characters, with a null string treated as empty. seedBias is XORed
   * into the starting state, so the same text gives different hashes for different biases.
   */
  public int hashString(String value, int seedBias) {
    int t = seedBias ^ this.seed;
    int reverseBytes = Integer.reverseBytes(t);
    int a = 347138208;
    int b = reverseBytes ^ 0x14b0e8a0;

    String safe = value == null ? "" : value;
    int n = Math.min(safe.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = safe.charAt(i);
      int c = b * t - a * b;
      // A character enters only through the rotation amount ch & 0x1f. Characters whose codes
      // agree in the low five bits, such as 'A' (65) and 'a' (97), update the state the same way.
      // b is fixed after setup.
      a = c - (c ^ b) - (b - t + Integer.rotateLeft(t, ch & 0x1f));
      for (int j = 3; j >= 0; j--) {
        a ^= Integer.bitCount(a);
        // With j = 3, 2, 1, 0, t becomes ((((t + 3) * 51 + 2) * 51 + 1) * 51) * 51 modulo 2^32 for
        // every character, whatever the character is.
        t = (t + j) * 51;
      }
    }
    return Integer.rotateLeft(a, 20) - b ^ t;
  }

  /**
   * Mixes two ints with the seed; t = a ^ b ^ seed is symmetric, but the shift taken from a alone
   * makes swapping a and b change the result in general.
   */
  public int mixPair(int a, int b) {
    int t = b ^ a ^ this.seed;
    int reverseBytes = Integer.reverseBytes(t);
    int x = 347138652;
    int y = reverseBytes ^ 0x14b0ea5c;

    int c = t ^ (Integer.bitCount(this.seed) ^ 0x14b0ea5c) - (Integer.reverseBytes(347138652) ^ y);
    int shift = a & 0x1f;
    int z = c + (Integer.rotateLeft(y, shift) + (c + 347138652) * 529);

    for (int i = 0; i < 2; i++) {
      // z does not change on the x *= z path, so if the condition holds on the first pass x is
      // multiplied by z again on the second.
      if (x >>> (z & 0x1f) == y) {
        x *= z;
      } else {
        z ^= y;
      }
    }

    int res = ((x | a) ^ x & 0x1d4) - (x >> (this.seed & 0x1f)) - ((z >> shift) + (Integer.lowestOneBit(z) ^ z));
    int temp = (z << (z & 0x1f)) - (y ^ Integer.reverse(res));
    Integer.highestOneBit(a);
    for (int i = 0; i < 4; i++) {
      // The same amount is added four times because z and temp are fixed in the loop, so res grows
      // by four times that sum modulo 2^32.
      res += (Integer.lowestOneBit(z) ^ z) + temp * temp;
    }
    return Integer.rotateLeft(res, 26) + temp ^ z;
  }

  /**
   * Builds a new MixHasher on every call and feeds its mixValue result, not the raw input, into
   * this class's own mixing.
   */
  public int mixWithHelper(int input) {
    int helper = new MixHasher().mixValue(input);
    int t = this.seed ^ helper;
    int reverse = Integer.reverse(t);
    int a = 347138483;
    int b = reverse ^ 0x14b0e9b3;

    int c = b + (helper * b ^ Integer.rotateRight(347138483, 19));
    int temp = t << (c & 0x1f) ^ c;
    for (int i = 0; i < 2; i++) {
      a += a - temp;
    }
    int d = a - (a - t) + Integer.rotateRight(t, temp & 0x1f);
    return temp ^ (t - (t - this.seed) ^ Integer.rotateLeft(d, 20));
  }

  /**
   * Produces one output per input in a new array. Each step switches on two bits of mix, so the
   * path taken for an element depends on all earlier elements.
   */
  public int[] transformInts(int[] values) {
    int state = this.seed;
    Integer.reverse(state);

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int acc = 347138399;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int temp = Integer.rotateRight(acc, acc & 0x1f) - (Integer.bitCount(state) ^ acc);
      int shift = state & 0x1f;
      int mix = Integer.rotateRight(temp, shift) - (acc + temp);
      // `mix >> shift & 3` is `(mix >> shift) & 3`, which always gives a case from 0 to 3.
      switch (mix >> shift & 3) {
        case 0:
          state = Integer.rotateLeft(mix, temp & 0x1f);
          break;
        case 1:
          state -= state + temp;
          break;
        case 2:
          temp += this.seed + mix ^ temp << (mix & 0x1f);
          break;
        default:
          mix -= mix * value - this.seed * state;
          break;
      }
      acc = temp ^ value ^ mix;
      out[i] = Integer.rotateLeft(acc, 18) - temp ^ state;
    }
    return out;
  }

  /**
   * Same contract as findLastMatch with a different chain: the last of the first 32 indexes whose
   * check equals target, or -1.
   */
  public int findLastMatchIn(int[] values, int target) {
    int t = this.seed ^ target;
    int bitCount = Integer.bitCount(t);
    int a = 347138782;
    int b = bitCount ^ 0x14b0eade;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int c = a + (b << (t + ((b + a) * 245 - ((t | a) ^ t & 0x28)) & 0x1f) ^ (this.seed ^ a));
      t = (c | v) ^ c & 0xd;
      a = c ^ Integer.rotateRight(c, t & 0x1f);
      int j = 1;
      // j-- > 0 with j = 1 runs the body exactly once.
      while (j-- > 0) {
        int current = this.seed;
        if (a - current == t) {
          t += a - current;
        } else {
          b += Integer.rotateRight(b, b & 0x1f);
        }
      }
      int check = Integer.rotateLeft(a, 1) - b ^ t;
      if (check == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Folds up to 32 longs into one long. The high half is built from acc, state and mix, and the
   * low half is acc; an empty or null array returns the packed seed-derived start state.
   */
  public long foldLongs(long[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 347138042;
    int mix = bitCount ^ 0x14b0e7fa;

    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long raw = values[i];
      // Each long is folded to an int by XORing its halves; for example, 0x0000000100000002 folds
      // to 1 ^ 2 = 3, so the longs 1L<<32 and 1 fold to the same int.
      acc += (int) (raw ^ raw >>> 32) ^ mix;
      for (int j = 0; j < 2; j++) {
        // mix, state and acc's other inputs are fixed in the loop, so the two XORs of the same
        // product cancel and acc ends this loop unchanged.
        acc ^= (mix + state) * 721;
      }
      int current = this.seed;
      int temp = mix + (state ^ current);
      state = temp ^ current ^ (acc ^ acc);
      mix = temp ^ Integer.rotateRight(acc, acc & 0x1f);
    }
    return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Like generateLongs, but the count is clamped to 0..64 and idx runs downward from total - 1 to
   * 0, so the first entry is mixed with the highest index.
   */
  public List<Long> generateLongsReversed(int count) {
    int mix = this.seed ^ count;
    int bitCount = Integer.bitCount(mix);
    int acc = 347138521;
    int temp = bitCount ^ 0x14b0e9d9;

    List<Long> out = new ArrayList<>();
    int total = Math.min(64, Math.max(0, count));
    for (int i = 0; i < total; i++) {
      int idx = total - 1 - i;
      int a = mix + (((temp | idx) ^ temp & 0x293) + (Integer.reverseBytes(idx) ^ temp));
      int current = this.seed;
      int b = temp * acc ^ a >>> (current & 0x1f);
      int c = a + Integer.rotateRight(a, current & 0x1f);
      for (int j = 0; j < 3; j++) {
        acc += (c << (b & 0x1f)) + (c - c);
        b -= acc - b;
      }
      mix = c + b * c;
      temp = b - (Integer.lowestOneBit(acc) ^ acc);
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) + temp ^ mix) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Returns a new array with one mixed value per input, in input order.
   */
  public int[] mixInts(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 347138600;
    int mix = bitCount ^ 0x14b0ea28;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int a = mix - (mix + acc) + value;
      int b = a - (state >> (this.seed & 0x1f) ^ (Integer.highestOneBit(a) ^ state));
      int c = acc + (b ^ b ^ ((b | b) ^ b & 0x39d));
      for (int j = 0; j < 3; j++) {
        // state and b feed each other over three rounds; reordering these two lines would change
        // every output.
        state -= this.seed ^ b ^ state + c;
        b += (Integer.reverse(b) ^ b) - state * b;
      }
      mix = b - ((this.seed | state) ^ state & 0x1ef);
      acc = c - Integer.rotateLeft(mix, mix & 0x1f);
      out[i] = Integer.rotateLeft(acc, 16) - mix ^ state;
    }
    return out;
  }

  /**
   * out[i] is the XOR of the packed longs for elements 0..i, so out[i] ^ out[i-1] recovers element
   * i's own contribution. A null or empty array gives an empty result.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 347138519;
    int mix = bitCount ^ 0x14b0e9d7;

    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int temp = mix - Integer.rotateLeft(state, acc & 0x1f);
      int shift = value & 0x1f;
      acc = state + value - Integer.rotateLeft(temp, shift);
      // `(acc + value) * 795 & 3` masks the product's low two bits, so one of cases 0 to 3 is
      // taken.
      switch ((acc + value) * 795 & 3) {
        case 0:
          temp = Integer.lowestOneBit(acc) ^ state;
          break;
        case 1:
          temp += (state ^ acc) ^ ((state | temp) ^ state & 0x281);
          break;
        case 2:
          temp += (state | temp) ^ (state & 0x1fd);
          break;
        case 3:
          state += temp - value;
          break;
        default:
          state ^= Integer.rotateLeft(acc, shift) - (Integer.highestOneBit(value) ^ acc);
          break;
      }
      state = (acc >> (this.seed & 0x1f)) - (state << (acc & 0x1f));
      Integer.rotateRight(temp, state & 0x1f);
      mix = (this.seed | state) ^ state & 0x32d;
      // The packed value has the mixed expression in its high 32 bits and acc masked to 32 bits in
      // the low half. The mask keeps a negative acc from setting all high bits.
      sum ^= (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Hashes up to the first 64 characters with seedBias folded into t; null is treated as empty and
   * returns a value from the seeds alone.
   */
  public int hashStringWithSeed(String value, int seedBias) {
    int t = seedBias ^ this.seed;
    int reverse = Integer.reverse(t);
    int b = 347138993;
    int c = reverse ^ 0x14b0ebb1;

    String safe = value == null ? "" : value;
    int n = Math.min(safe.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = safe.charAt(i);
      int d = c - t ^ (c + b) * 923;
      for (int j = 0; j < 2; j++) {
        c ^= c - d - this.seed * c;
      }
      int current = this.seed;
      // `d & 0x178` binds before `^` and `|`, and the outer `& 3` picks one of four updates per
      // character. Only case 2 reads the character directly, apart from its effect through earlier
      // state.
      switch (((d | current) ^ d & 0x178) & 3) {
        case 0:
          b ^= Integer.rotateRight(d, current & 0x1f);
          break;
        case 1:
          c = Integer.rotateRight(b, c & 0x1f);
          break;
        case 2:
          b += Integer.rotateRight(c, ch & 0x1f) ^ (Integer.highestOneBit(this.seed) ^ b);
          break;
        default:
          d += (c ^ c) + ((b | c) ^ b & 0x3a4);
          break;
      }
      // `b ^= c ^ b` sets b to c, whatever b was before.
      b ^= c ^ b;
      t = d + (c + c - Integer.rotateLeft(c, this.seed & 0x1f)) ^ (b + c) * 701;
    }
    return Integer.rotateLeft(b, 25) ^ t ^ c;
  }

  /**
   * Builds derived values like sortInts, then selection-sorts them. Each pass finds the extreme of
   * out[i..n-1] and swaps it into slot i.
   */
  public int[] selectionSort(int[] values, boolean descending) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 347138513;
    int mix = bitCount ^ 0x14b0e9d1;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = values[i] + acc;
      int shift = state & 0x1f;
      int temp = acc ^ (value ^ state << shift);
      int rounds = 2;
      while (rounds-- > 0) {
        int spread = temp ^ mix * mix;
        temp = spread ^ (mix << shift) + (state >> (spread & 0x1f));
      }
      state ^= mix >> shift;
      Integer.rotateLeft(temp, temp & 0x1f);
      mix = (temp + temp) * 477;
      acc = ((state | state) ^ state & 0x293) - (state - this.seed);
      out[i] = Integer.rotateLeft(acc, 30) - mix ^ state;
    }
    int i = 0;
    while (i < n) {
      int idx = i + 1;
      int sel = i;
      for (int j = idx; j < n; j++) {
        // Example, descending [5,2,9]: at i = 0, 9 is selected and swapped to give [9,2,5]; at i =
        // 1, 5 is selected to give [9,5,2]. When sel stays i, the swap leaves the array unchanged.
        if (descending ? out[j] > out[sel] : out[j] < out[sel]) {
          sel = j;
        }
      }
      int tmp = out[i];
      out[i] = out[sel];
      out[sel] = tmp;
      i = idx;
    }
    return out;
  }

  /**
   * Returns running XOR prefixes of per-element packed longs, so out[i] ^ out[i-1] isolates
   * element i. Up to 32 elements are used.
   */
  public long[] prefixHashes(int[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 347138752;
    int mix = reverseBytes ^ 0x14b0eac0;

    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int current = this.seed;
      int a = state ^ (state ^ current);
      acc += ((acc | value) ^ acc & 0x3af) - (mix - current);
      mix += mix + a;
      int d = a - (acc + acc) * 827;
      Integer.rotateRight(mix, current & 0x1f);
      for (int j = 0; j < 4; j++) {
        // Each pass sets acc to -mix, since acc - (acc + mix) = -mix, so four passes leave acc
        // equal to -mix.
        acc -= acc + mix;
      }
      int rotated = Integer.rotateLeft(mix, value & 0x1f);
      state = d ^ (Integer.reverseBytes(value) ^ d ^ rotated);
      for (int j = 2; j >= 0; j--) {
        acc ^= Integer.reverse(this.seed);
        mix ^= state + j;
      }
      sum ^= (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Derives two offsets from the mixed state, adds them to |a| and |b|, takes the greatest common
   * divisor, and XORs in more state.
   */
  public long euclidMix(int a, int b) {
    int t = a ^ b ^ this.seed;
    int reverseBytes = Integer.reverseBytes(t);
    int temp = 347138750;
    int mix = reverseBytes ^ 0x14b0eabe;

    switch (Integer.rotateLeft(t, mix & 0x1f) & 3) {
      case 0:
        t -= mix ^ a;
        break;
      case 1:
        temp = 347138750 + ((347138750 + mix) * 835 + (mix + t));
        break;
      default:
        temp = 0x14b0eabe ^ (Integer.bitCount(t) ^ mix);
        break;
    }
    int spread = t - (mix ^ t);
    int folded = spread + (spread ^ spread);
    int shift = folded & 0x1f;
    int low = temp - (Integer.rotateRight(mix, shift) ^ (temp + temp) * 351);
    int bias = mix ^ mix - this.seed;
    int high;
    if (Integer.rotateRight(folded, shift) == 22) {
      bias += (folded + folded) * 689;
      high = Integer.rotateLeft(low, this.seed & 0x1f) + (low << (bias & 0x1f));
    } else {
      low = low & 0x116 ^ (low | bias);
      high = Integer.highestOneBit(a) ^ bias;
    }
    int sum = low + high;
    int tail = folded - (Integer.reverse(bias) ^ folded);

    // Widening to long before Math.abs keeps |Integer.MIN_VALUE| positive. Both offsets are 0..255
    // plus 1, so x and y are at least 1 and the loop runs at least once. Example: a = 4, b = 6 and
    // both masked values 1 give x = 6, y = 8, and the gcd is 2.
    long x = Math.abs((long) a) + (tail & 0xff) + 1L;
    long y = Math.abs((long) b) + (sum & 0xff) + 1L;
    // greatest common divisor of x and y
    while (y != 0L) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    // The int expression is sign-extended to long before the XOR, so a negative value flips all 32
    // high bits of the gcd.
    return x ^ (tail ^ Integer.rotateLeft(sum, 22) - bias);
  }

  /**
   * Folds up to 16 rows by 16 columns into one packed long, row by row. Null or short rows add no
   * cells, so jagged arrays are accepted.
   */
  public long foldMatrix(int[][] matrix) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 347138725;
    int mix = reverseBytes ^ 0x14b0eaa5;

    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      int cols = row == null ? 0 : Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        int a = mix + ((acc | mix) ^ acc & 0x114 ^ (mix + acc) * 931);
        mix = a + (a + acc);
        Integer.bitCount(this.seed);
        for (int k = 0; k < 4; k++) {
          // acc and mix are fixed in the loop, so XORing the same difference four times leaves
          // state unchanged.
          state ^= acc - mix;
        }
        int current = this.seed;
        acc ^= acc - current;
        int b = state - (state - acc ^ ((acc | mix) ^ acc & 0x3bd));
        switch ((mix ^ b) & 3) {
          case 0:
            mix += Integer.rotateLeft(mix, mix & 0x1f) + (this.seed + acc);
            break;
          case 1:
            b -= current * b - (acc >>> (v & 0x1f));
            break;
          case 2:
            mix -= Integer.reverse(mix) ^ mix;
            break;
          default:
            b ^= (acc >> (v & 0x1f)) + (mix << (v & 0x1f));
            break;
        }
        state = b ^ mix - v;
      }
    }
    return (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns a new array with one value per input; each step switches on two bits of the running
   * state.
   */
  public int[] mixIntArray(int[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 347138418;
    int mix = reverse ^ 0x14b0e972;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = values[i];
      if (((state | state) ^ state & 0x189) < state) {
        mix -= mix << (acc & 0x1f);
        state ^= acc ^ mix;
      } else {
        mix += (value | acc) ^ acc & 0x116 ^ state + state;
      }
      state ^= Integer.rotateRight(state, acc & 0x1f) - (mix << (state & 0x1f));
      int current = this.seed;
      int temp = acc ^ ((state | current) ^ state & 0x1dc);
      int selector = (temp ^ state) & 3;
      switch (selector) {
        case 0:
          mix -= temp + state;
          break;
        case 1:
          state = mix >>> (state & 0x1f);
          break;
        case 2:
          mix -= temp >> (current & 0x1f);
          break;
        default:
          // selector is masked to 0..3 and the default case is reached only when it is 3, so this
          // subtracts temp - mix from state.
          state -= selector != 3 ? state - temp : temp - mix;
          break;
      }
      acc = temp * mix;
      out[i] = Integer.rotateLeft(acc, 8) - mix ^ state;
    }
    return out;
  }

  /**
   * Returns one long per index for a count clamped to 0..64. Each entry mixes the reversed index,
   * with y in the low 32 bits and a mixed value in the high half.
   */
  public List<Long> expandSeedList(int count) {
    int mix = this.seed ^ count;
    int temp = 0x14b0e966 ^ Integer.reverseBytes(mix);

    List<Long> out = new ArrayList<>();
    int total = Math.min(64, Math.max(0, count));
    for (int i = 0; i < total; i++) {
      int x = temp + ((mix >>> (temp & 0x1f)) + (Integer.reverseBytes(total - 1 - i) ^ mix));
      int a = (mix + mix) * 777;
      int y;
      // `a + a > a` is a signed overflow test on doubling, so the branch depends on a's sign and
      // size.
      if (a + a > a) {
        y = a ^ (a ^ mix) - Integer.rotateRight(x, this.seed & 0x1f);
        x -= this.seed + mix;
      } else {
        y = a ^ (Integer.bitCount(a) ^ a);
      }
      temp = x ^ (this.seed ^ x);
      out.add(Long.valueOf((long) (Integer.rotateLeft(y, 12) - temp ^ mix) << 32 ^ y & 0xffffffffL));
    }
    return out;
  }

  /**
   * Combines two ints and the seed into one int with fixed two-round loops.
   */
  public int combineTwo(int a, int b) {
    int t = b ^ a ^ this.seed;
    int bitCount = Integer.bitCount(t);
    int acc = 347138480;
    int mix = bitCount ^ 0x14b0e9b0;

    int x = t - (mix - this.seed);
    for (int i = 0; i < 2; i++) {
      // Nothing in this loop depends on acc or i, so both passes assign the same value.
      acc = (mix >>> (a & 0x1f)) + (Integer.bitCount(mix) ^ mix);
    }
    int y = mix - ((this.seed | x) ^ x & 0x3aa ^ (acc ^ mix));
    for (int i = 0; i < 2; i++) {
      x ^= y >>> (y & 0x1f) ^ x - y;
    }
    int z = y - Integer.rotateRight(x, y & 0x1f);
    int w = z - (this.seed + x) * 295;
    return Integer.rotateLeft(acc - ((a | x) ^ x & 0x165 ^ x - z), 23) - w ^ x;
  }

  /**
   * Like foldMatrix, it reads up to 16x16 cells in row order, skips null rows and packs acc into
   * the low 32 bits. The update is different, so the results differ.
   */
  public long foldMatrixAlt(int[][] matrix) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 347138244;
    int mix = reverse ^ 0x14b0e8c4;

    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      int cols = row == null ? 0 : Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        int reps = 3;
        int shift;
        do {
          shift = mix & 0x1f;
          if (state >>> shift > mix) {
            state -= (Integer.highestOneBit(acc) ^ state) - (acc & 0x180 ^ (acc | mix));
          } else {
            state -= mix - state;
          }
        } while (--reps > 0);
        int current = this.seed;
        // Multiplying by the seed ties each cell's state to it; with seed 0 this product is 0.
        state = (state ^ v * mix - (acc >> shift)) * current;
        mix += acc;
        acc = (acc + mix) * 895 - ((mix + current) * 675 - (state - current));
      }
    }
    return (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Same contract as prefixHashedKeys: a new LinkedHashMap keyed by prefix + key + hex tail, with
   * null keys, values and prefix handled the same way. The mixing is different, so the tails
   * differ.
   */
  public Map<String, String> prefixHashedKeysAlt(Map<String, String> map, String prefix) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 347138929;
    int mix = reverse ^ 0x14b0eb71;

    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    String pref = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      state = ((mix | mix) ^ mix & 0x14c) + (state - hash);
      if (state + mix >= 13) {
        mix ^= ((state | acc) ^ state & 0x202) - (Integer.reverseBytes(hash) ^ state);
        acc = (Integer.reverseBytes(state) ^ state) - (acc + hash);
      } else {
        state = ((this.seed | state) ^ state & 0x318) - (Integer.bitCount(hash) ^ acc);
      }
      int shift = state & 0x1f;
      mix += (acc << shift) + (mix ^ acc);
      acc ^= Integer.rotateRight(state, hash & 0x1f);
      int rounds = 2;
      do {
        acc = ((acc ^ Integer.rotateRight(mix, shift)) + state) * 199 + (mix >> (this.seed & 0x1f));
      } while (--rounds > 0);
      String tail = Integer.toHexString(Integer.rotateLeft(acc, 25) ^ state ^ mix);
      out.put(pref + key + tail, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive pieces. After each character is appended, one
   * bit of the state decides whether to close the current piece.
   */
  public String[] splitByHash(String value) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 347138871;
    int mix = reverseBytes ^ 0x14b0eb37;

    String safe = value == null ? "" : value;
    int n = Math.min(safe.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = safe.charAt(i);
      if (state >>> (ch & 0x1f) <= state) {
        int step = mix + (Integer.rotateLeft(acc, state & 0x1f) ^ ((state | state) ^ state & 0x135));
        mix = step - ((step | acc) ^ step & 0x2b1);
      }
      state = acc * ch + (acc + acc) * 649;
      int temp = mix ^ mix - state - acc * acc;
      int spread = temp + (((acc | temp) ^ acc & 0x372) - (state + ch) * 195);
      mix = spread ^ ((acc | ch) ^ acc & 0x3a8) - (acc - spread);
      for (int j = 2; j >= 0; j--) {
        acc = (Integer.lowestOneBit(ch) ^ mix) - j ^ state * j;
      }
      buf.append(ch);
      int mark = (Integer.rotateLeft(acc, 22) + mix ^ state) & 1;
      if (mark == 0) {
        // A piece is closed only after a character was appended, so no part is empty, and the
        // parts joined in order reproduce the first 64 characters.
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // Flushes any remaining characters so the tail is not lost; null or empty input returns an
    // empty array.
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Same search contract as findLastMatch: the last index of the first 32 whose chained check
   * equals target, or -1.
   */
  public int findLastHashMatch(int[] values, int target) {
    int t = this.seed ^ target;
    int reverse = Integer.reverse(t);
    int a = 347138854;
    int b = reverse ^ 0x14b0eb26;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      for (int j = 0; j < 2; j++) {
        int current = this.seed;
        if (b + current <= 15) {
          a = Integer.rotateRight(t, a & 0x1f);
        } else {
          t ^= (a >> (current & 0x1f)) - (t >>> (t & 0x1f));
        }
      }
      a -= t + a - (t + b) * 207;
      int c = b + (a << (value & 0x1f) ^ (this.seed + b) * 523);
      t ^= (c + c) * 827 + c * a;
      b = c + (t * t ^ t + t);
      // The three passes assign the same product, because a and b are fixed in this loop.
      for (int j = 0; j < 3; j++) {
        t = a * b;
      }
      if ((Integer.rotateLeft(a, 15) ^ t ^ b) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Like scaleDoubles: each output is the input times a factor in 1..128 divided by |mix| + 1,
   * using the low 32 bits of each value's bit pattern.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 347138162;
    int mix = reverseBytes ^ 0x14b0e872;

    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int temp = mix - (acc + bits);
      for (int j = 0; j < 3; j++) {
        if ((Integer.reverseBytes(this.seed) ^ temp) == state) {
          acc += temp;
        } else {
          state -= Integer.rotateRight(temp, state & 0x1f);
        }
      }
      int shift = state & 0x1f;
      mix = temp >> shift;
      state ^= Integer.rotateRight(acc, shift) - (bits + acc) * 267;
      int mod = (Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7f;
      double scale = mod + 1.0;
      double denom = Math.abs((double) mix) + 1.0;
      out[i] = values[i] * scale / denom;
    }
    return out;
  }

  /**
   * out[i] is out[i-1] minus element i's packed long, with wraparound on overflow, so out[i-1] -
   * out[i] recovers that contribution.
   */
  public long[] accumulateLongs(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 347138025;
    int mix = bitCount ^ 0x14b0e7e9;

    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int temp = mix ^ (mix >> (mix & 0x1f)) + (state + state);
      // acc ^ acc is 0, so state becomes acc shifted right (sign-filling) by value & 0x1f.
      state = (acc ^ acc) + (acc >> (value & 0x1f));
      acc ^= value * state;
      for (int j = 0; j < 4; j++) {
        acc = state * temp ^ state - this.seed;
      }
      mix = temp ^ (acc >> (acc & 0x1f)) - temp * temp;
      sum -= (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Same search contract as the other findLast methods: the last matching index of the first 32,
   * or -1.
   */
  public int findLastMatchWithSeed(int[] values, int target) {
    int t = this.seed ^ target;
    int mix = 0x14b0ea6c ^ Integer.reverseBytes(t);

    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int a = Integer.highestOneBit(this.seed) ^ mix;
      int b = mix + (mix - mix);
      int c;
      if (Integer.rotateRight(b, value & 0x1f) < 4) {
        a ^= (a | a) ^ a & 0x8d;
        b ^= Integer.lowestOneBit(t);
        c = this.seed + a;
      } else {
        c = Integer.reverse(b) ^ t;
      }
      mix = b - c;
      int current = this.seed;
      t ^= ((mix | a) ^ mix & 0xf3) + (mix + current) * 641;
      int d = a ^ Integer.reverse(current);
      int e = d + (d + d);
      // The masked selector is 0..3, so one of the first four cases runs for each element.
      switch ((Integer.reverseBytes(t) ^ mix) & 3) {
        case 0:
          e += ((mix | t) ^ mix & 0x271) + (e ^ mix);
          break;
        case 1:
          t += e * mix;
          break;
        case 2:
          e -= e - value;
          break;
        case 3:
          t = mix ^ e;
          break;
        default:
          mix = t - t + (value ^ t);
          break;
      }
      int check = Integer.rotateLeft(e, 3) - mix ^ t;
      if (check == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Returns one byte per input (up to 32). Each is the low 8 bits of a mixed int from chained
   * state, and target seeds that state.
   */
  public byte[] mixBytes(byte[] values, int target) {
    int t = target ^ this.seed;
    int reverse = Integer.reverse(t);
    int a = 347138811;
    int b = reverse ^ 0x14b0eafb;

    int n = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte value = values[i];
      int c = b - (a * t + Integer.rotateRight(a, a & 0x1f));
      int d = a + t + value;
      b = c - ((a + a) * 719 ^ d);
      int e = (Integer.reverse(b) ^ t) - d * 419;
      a = e - (e - t);
      t += b - b ^ a * a;
      for (int j = 0; j < 3; j++) {
        if (Integer.rotateLeft(b, j & 0x1f) > t) {
          a += Integer.rotateRight(t, b & 0x1f) - (Integer.highestOneBit(t) ^ b);
        } else {
          t += (Integer.reverse(b) ^ t) + ((t | t) ^ t & 0xe9);
        }
      }
      // The cast keeps only the low 8 bits; for example, an int of 0x1234 gives the byte 0x34.
      out[i] = (byte) (Integer.rotateLeft(a, 24) ^ t ^ b);
    }
    return out;
  }

  /**
   * Folds up to 32 longs (each reduced to an int by XORing its halves) into one packed long, with
   * acc in the low half.
   */
  public long foldLongsAlt(long[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 347139008;
    int mix = bitCount ^ 0x14b0ebc0;

    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long raw = values[i];
      int h = (int) (raw ^ raw >>> 32);
      int a = acc + acc * state;
      int temp = state + mix - (state & 0x169 ^ (state | mix));
      for (int k = 0; k < 2; k++) {
        int t = temp ^ (Integer.bitCount(h) ^ temp) + (mix - a);
        temp = t ^ (t + a) * 669 + a * k;
      }
      // Each mods value is computed from acc before the loop below starts changing acc.
      int[] mods = new int[3];
      acc = Integer.rotateRight(mix, a & 0x1f) ^ a;
      int t = temp - ((this.seed + mix) * 329 + (Integer.bitCount(temp) ^ mix));
      state = t - ((Integer.reverseBytes(h) ^ acc) + (t - acc));
      mods[0] = (acc + acc) * 327;
      mods[1] = acc >> (this.seed & 0x1f);
      mods[2] = acc * mix;
      for (int k = 0; k < 3; k++) {
        acc ^= mods[k] * acc ^ ((acc | acc) ^ acc & 0x3ae);
      }
    }
    return (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Same keying rule as countHashedStrings: trimmed string plus a 0..31 hex suffix, counted in a
   * LinkedHashMap, with null elements as empty bases. The state update is different, so the
   * suffixes differ.
   */
  public Map<String, Integer> countHashedKeys(String[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 347138081;
    int mix = reverse ^ 0x14b0e821;

    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String raw = values[i];
      int hash = raw == null ? 0 : raw.hashCode();
      if (Integer.rotateRight(acc, mix & 0x1f) >= 18) {
        state += mix - this.seed + ((acc | mix) ^ acc & 0x143);
        acc -= Integer.rotateLeft(mix, acc & 0x1f) ^ Integer.rotateLeft(mix, state & 0x1f);
      } else {
        mix += acc >>> (this.seed & 0x1f);
      }
      state += this.seed;
      mix = (mix ^ ((hash | state) ^ state & 0xd1 ^ (state + state) * 643)) + (Integer.reverse(state) ^ acc);

      String base = raw == null ? "" : raw.trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x1f);
      Integer cur = out.get(key);
      out.put(key, (cur == null ? 0 : cur.intValue()) + 1);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one packed long. Each long is first reduced to an int by XORing its
   * two halves.
   */
  public long foldLongsSeeded(long[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 347138954;
    int mix = reverseBytes ^ 0x14b0eb8a;

    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long raw = values[i];
      int folded = (int) (raw ^ raw >>> 32);
      int temp = mix - ((state | state) ^ state & 0x38a);
      for (int j = 1; j >= 0; j--) {
        // The product overflows freely, so equality with j (1, then 0) holds only for particular
        // state and acc values.
        if ((state + acc) * 727 == j) {
          state = state & 0xb ^ (state | acc);
        } else {
          acc -= temp * state - (this.seed ^ state);
        }
      }
      int rev = Integer.reverse(folded) ^ acc;
      // rev ^ rev is 0, so state becomes rev.
      state = rev - (rev ^ rev);
      mix = temp ^ ((folded | state) ^ state & 0x3af) - (this.seed + state) * 169;
    }
    return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps one int through constant-time mixing, with a two-way branch on an overflowing comparison
   * and a four-way switch.
   */
  public int mixSingle(int input) {
    int t = input ^ this.seed;
    int b = Integer.bitCount(t) ^ 0x14b0e8fd;
    int current = this.seed;
    int c = t + (b - current - (347138301 + current));
    int d = b ^ (Integer.lowestOneBit(current) ^ c);
    int e;
    if ((d + d) * 495 >= d) {
      e = this.seed ^ c;
      c = Integer.rotateLeft(c, c & 0x1f);
    } else {
      e = Integer.rotateLeft(c, this.seed & 0x1f);
    }
    int mix = c + (d * d + (e ^ Integer.lowestOneBit(this.seed)));
    int temp = (mix << (this.seed & 0x1f)) + (d + mix) * 935;
    switch (Integer.rotateRight(temp, temp & 0x1f) & 3) {
      case 0:
        mix -= (d + temp) * 725;
        break;
      case 1:
        temp += this.seed ^ mix;
        break;
      case 2:
        mix ^= (d | d) ^ d & 0x202 ^ mix + mix;
        break;
      default:
        temp = temp + mix - this.seed * d;
        break;
    }
    return mix ^ Integer.rotateLeft(temp, 12) + d;
  }

  /**
   * Spreads the first 64 characters into eight buckets, reading the string from its last character
   * back to its first.
   */
  public int[] hashHistogram(String value) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 347138814;
    int mix = bitCount ^ 0x14b0eafe;

    String safe = value == null ? "" : value;
    int n = Math.min(safe.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < n; i++) {
      char ch = safe.charAt(n - 1 - i);
      int j = 2;
      do {
        int current = this.seed;
        if ((mix ^ current) > j) {
          state = (Integer.reverse(mix) ^ acc) + (state >>> (this.seed & 0x1f));
        } else {
          acc = current * mix;
        }
      } while (--j > 0);
      acc ^= (mix ^ ch) + Integer.rotateLeft(mix, mix & 0x1f);
      int shifted = ch + state;
      int temp = mix ^ shifted;
      mix = (temp ^ temp) - (acc >>> (this.seed & 0x1f)) ^ shifted * 995;
      // Clearing the sign bit before % 8 keeps the index in 0..7, since Java's remainder of a
      // negative int is negative.
      int bucketIndex = ((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 8;
      // Each character adds 1 to 4, so the bucket total lies between n and 4n; an empty or null
      // string returns eight zeros.
      buckets[bucketIndex] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Same counting contract as countHashedStrings: keys are the trimmed string plus a 0..31 hex
   * suffix, with counts in insertion order.
   */
  public Map<String, Integer> countStringsSeeded(String[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 347138976;
    int mix = reverseBytes ^ 0x14b0eba0;

    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String raw = values[i];
      int hash = raw == null ? 0 : raw.hashCode();
      acc += state ^ mix;
      int temp = mix - acc;
      // `this.seed * acc & 3` is `(seed * acc) & 3`. Only selector 1 changes temp, and only that
      // path mixes in the string's hash here.
      int selector = this.seed * acc & 3;
      if (selector == 0) {
        Integer.bitCount(acc);
      } else if (selector == 1) {
        temp = temp - hash - (temp + acc) * 371;
      }
      mix = Integer.reverseBytes(this.seed) ^ temp;
      state = temp + ((mix ^ mix) - (temp << (this.seed & 0x1f)));

      String base = raw == null ? "" : raw.trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x1f);
      Integer cur = out.get(key);
      out.put(key, (cur == null ? 0 : cur.intValue()) + 1);
    }
    return out;
  }
}
