/*
 * Keyed, deterministic mixing functions that turn ints, longs, doubles, byte arrays, strings,
 * string maps and small int matrices into scrambled numbers, strings, buckets, token counts, split
 * pieces or sorted mixed arrays. Almost every method copies the public seed into a local key,
 * starts from its own fixed state and accumulator, and folds each input element into those running
 * ints. Each output is then taken from a rotate, subtract and xor of the registers. Collection
 * inputs are capped at 32 elements, strings at 64 characters and matrices at 16 by 16, and null
 * collection or string inputs behave like empty ones. Methods touch only locals and their return
 * values, so a call depends only on its arguments and the seed at the time of the call.
 */
package app.hash32;

import app.hash121.IntHashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no state between calls beyond the two fields. Every method rebuilds its registers from
 * scratch, so calls can be made in any order and repeated calls with the same arguments and seed
 * give the same result.
 */
public final class Hasher {

  /**
   * Mutable and public, and read directly (often as this.seed inside loops) by every method.
   * Assigning a new value changes the output of every later call, so stored outputs only stay
   * reproducible while the seed is unchanged.
   */
  public int seed = 950356;
  /**
   * Final and fixed by the no-argument constructor.
   */
  public final long salt;

  public Hasher() {
    salt = 611937182L;
  }

  /**
   * Produces one output byte per input byte, for at most the first 32 bytes. Each output byte
   * depends on its own input byte and, through state and acc, on every earlier byte, so changing
   * byte 0 can change all later output bytes.
   */
  public byte[] mixBytes(byte[] data, int key) {
    // Folds the caller's key and the seed together before the loop. Swapping the key and the seed
    // gives the same starting value, because xor is symmetric.
    int reversed = Integer.reverseBytes(key ^ this.seed);
    int state = 611937201;
    int acc = reversed ^ 0x24796bb1;
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      // A null array yields an empty result rather than an exception. A 40-byte array yields 32
      // bytes, and bytes 32 to 39 are ignored.
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    for (; index < count; index++) {
      // Java bytes are signed, so value ranges from -128 to 127 when it is multiplied into acc
      // below. The byte 0xFF therefore contributes -1, not 255.
      byte value = data[index];
      int rounds = 4;
      int rotated;
      int mixKey;
      // The body runs exactly four times because the test uses pre-decrement. rotated and mixKey
      // keep the values from the last pass, which the lines after the loop use.
      do {
        rotated = Integer.rotateRight(state, this.seed & 0x1f);
        mixKey = this.seed;
        state = (state + acc) * 803 + ((acc | mixKey) ^ acc & 0x129);
      } while (--rounds > 0);
      acc = state * value;
      int t = state - ((state | mixKey) ^ state & 0x1c7 ^ state - mixKey);
      int u = t - ((Integer.bitCount(mixKey) ^ rotated) + (t ^ t));
      state = u ^ (value + u) * 489;
      // Additive operators bind tighter than xor, so this is (rotateLeft(state, 31) - acc) ^
      // rotated. The byte cast then keeps only the low 8 bits of that int.
      out[index] = (byte) (Integer.rotateLeft(state, 31) - acc ^ rotated);
    }
    return out;
  }

  /**
   * Returns a string as long as the input, capped at 64 characters, where every character is in
   * the printable range from space to underscore. Null input is treated as the empty string and
   * gives an empty result.
   */
  public String mixString(String text) {
    int key = this.seed;
    int bitCount = Integer.bitCount(key);
    int state = 611938041;
    int acc = bitCount ^ 0x24796ef9;
    if (text == null) text = "";
    int length = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      text.charAt(length - 1 - index);
      Integer.bitCount(state);
      for (int round = 0; round < 4; round++) {
        acc += Integer.highestOneBit(acc) ^ state;
      }
      int current = this.seed;
      key = key - current - (current + acc) * 503;
      int shift = key & 0x1f;
      int mixed = acc ^ (state ^ state ^ acc >> shift);
      int rotated = Integer.rotateRight(mixed, shift);
      int rounds = 2;
      // The loop body runs for rounds equal to 2 and 1 and stops at 0, so it runs twice. next is
      // computed before the test, so the last assignment leaves rounds at 0.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mixed ^= rotated ^ key ^ key << shift;
        rotated = (rotated >>> (this.seed & 0x1f)) + (mixed + rotated);
        rounds = next;
      }
      // Because acc, key and state carry over, each output character also depends on how many
      // characters came before it.
      acc = mixed * key + ((mixed | rotated) ^ mixed & 0x134);
      state = (rotated + rotated) * 575 ^ ((this.seed | key) ^ key & 0x297);
      // Masking with 0x3f gives 0 to 63, and adding 32 shifts that into 32 to 95. A masked value
      // of 0 gives a space, and 63 gives an underscore.
      builder.append((char) (((Integer.rotateLeft(state, 10) - acc ^ key) & 0x3f) + 32));
    }
    return builder.toString();
  }

  // Count tokens under a scrambled key; preserves order of first appearance.
  public Map<String, Integer> countTokens(String[] tokens) {
    int key = this.seed;
    int reverse = Integer.reverse(key);
    int state = 611938087;
    int acc = reverse ^ 0x24796f27;
    // Only the first 32 tokens are counted, and a null array gives an empty map.
    int count = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String token = tokens[index];
      int hash;
      // A null token mixes as hash 0. Its name starts with the empty string, so it can share a
      // count with an empty or all-blank token that gets the same suffix.
      if (token == null) {
        hash = 0;
      } else {
        hash = token.hashCode();
      }
      int mixed = state - (key - state - key * hash);
      // The low two bits select one of four formulas for extra. Because mixed changes with every
      // token, the same token can take different branches at different positions.
      int branch = (Integer.reverse(this.seed) ^ mixed) & 3;
      int occurrences = 1;
      int extra;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch != 2) {
            extra = key * key + Integer.rotateRight(mixed, acc & 0x1f);
          } else {
            // & binds tighter than ^, so this reads (key | key) ^ (key & 0x3b6) ^ rotateRight(acc,
            // mixed & 0x1f).
            delta = (key | key) ^ key & 0x3b6 ^ Integer.rotateRight(acc, mixed & 0x1f);
            extra = acc - delta;
          }
        } else {
          delta = mixed * acc - (mixed + mixed);
          extra = acc - delta;
        }
      } else {
        extra = mixed - this.seed + acc;
      }
      int rounds = 1;
      // A one-pass loop: it runs with rounds equal to 1 and breaks at 0. Raising the starting
      // value adds passes without changing any other line.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (mixed - key <= extra) {
          key ^= mixed * mixed - (mixed + extra) * 31;
        } else {
          extra += key ^ key;
        }
        rounds = next;
      }
      acc = extra - (Integer.rotateLeft(key, hash & 0x1f) - (extra + extra) * 643);
      state = (mixed | key) ^ key & 0xaa;
      String raw = tokens[index];
      // The counted name is the trimmed token plus a hex suffix from 0 to 1f, so it has one or two
      // extra characters. For example, " a " with a masked value of 0x1a becomes "a1a". Because
      // state changes from token to token, equal tokens at different positions can get different
      // suffixes and be counted apart.
      String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 21) - acc ^ key) & 0x1f);
      Integer previous = map.get(name);
      if (previous != null) {
        // A repeated name raises its count by one. LinkedHashMap.put on an existing key keeps its
        // original position, so iteration order stays the order of first appearance.
        occurrences = 1 + previous.intValue();
      }
      map.put(name, occurrences);
    }
    return map;
  }

  /**
   * Returns a long built from the gcd of two offset positive values, xored with a seed-dependent
   * int. The result changes with the seed and with each argument on its own, not only with their
   * xor.
   */
  public long hashPair(int first, int second) {
    int[] lanes = new int[4];
    int mixed = first ^ second ^ seed;
    int acc = Integer.reverseBytes(mixed) ^ 0x24796c48;
    lanes[0] = Integer.rotateRight(mixed, seed & 0x1f);
    lanes[1] = acc >>> (first & 0x1f);
    lanes[2] = (seed | mixed) ^ mixed & 0x3b5;
    lanes[3] = (acc | mixed) ^ acc & 0x29a;
    for (int index = 0; index < 4; index++) {
      acc = lanes[index] * mixed;
    }
    Integer.bitCount(acc);
    int scaled = mixed - 611937352 * mixed;
    int cross = (scaled >>> (seed & 0x1f)) - ((scaled | first) ^ scaled & 0x1a4);
    // Math.abs is applied after widening to long, so Integer.MIN_VALUE becomes 2147483648 instead
    // of overflowing. Adding at least 1 keeps x at least 1.
    long x = Math.abs((long) first) + (scaled & 0xff) + 1L;
    // y is at least 137, so the loop below always takes a real remainder step. For example, x = 12
    // and y = 18 step through (18, 12), (12, 6), (6, 0), and the loop returns with previous equal
    // to 6.
    long y = Math.abs((long) second) + 136 + 1L;
    // Euclid's algorithm: "previous" holds the gcd once the remainder reaches zero.
    while (true) {
      long previous = x;
      x = y;
      if (x == 0L) {
        // The parenthesized int is sign-extended to long before the xor. A negative mix therefore
        // flips all upper 32 bits of the gcd, while a non-negative one leaves them unchanged.
        return previous ^ (scaled ^ Integer.rotateLeft(-296337272, 18) + cross);
      }
      y = previous % x;
    }
  }

  /**
   * Reads the text from its end back to its start, over the first 64 characters at most. "abc" is
   * processed as c, b, a, and for a 100-character text the indices run from 63 down to 0. The
   * caller's key is xored with the seed, so both must match to reproduce a result.
   */
  public int hashStringSeeded(String text, int key) {
    int mixed = key ^ seed;
    int reverse = Integer.reverse(mixed);
    int state = 611938044;
    int acc = reverse ^ 0x24796efc;
    if (text == null) text = "";
    int length = Math.min(text.length(), 64);
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      acc = Integer.rotateLeft(state, seed & 0x1f);
      int step = (mixed - (mixed + ch) ^ Integer.bitCount(seed)) + (acc + acc);
      mixed = step + ((Integer.lowestOneBit(acc) ^ acc) - state * step);
      state = (seed ^ acc) + ch * mixed;
      // Three fixed rounds per character. The round number is used as the rotate distance, so the
      // three rounds are not interchangeable.
      for (int round = 0; round < 3; round++) {
        mixed ^= (state | state) ^ state & 0x152;
        acc += state - acc ^ Integer.rotateRight(state, round & 0x1f);
      }
    }
    // This reads (rotateLeft(state, 23) - acc) ^ mixed, because subtraction binds tighter than
    // xor.
    return Integer.rotateLeft(state, 23) - acc ^ mixed;
  }

  // Returns the last index whose mixed state matches the target, or -1.
  public int findIndex(int[] values, int target) {
    // The target is folded into the starting value. The same array can therefore produce different
    // state sequences for different targets, and a match means the mixed state at some index
    // equals the target.
    int mixed = this.seed ^ target;
    int bitCount = Integer.bitCount(mixed);
    int state = 611937545;
    int acc = bitCount ^ 0x24796d09;
    // At most the first 32 values are scanned. A null or empty array leaves found at -1.
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      state -= values[index] ^ state;
      int sum = (acc & 0x2d9 ^ (this.seed | acc)) + ((state | state) ^ state & 0x1e9);
      int t = sum ^ sum - sum;
      for (int round = 0; round < 2; round++) {
        state ^= state * state;
      }
      // The unsigned shift makes t >>> 1 non-negative, but the comparison with state is signed.
      // Any negative state therefore takes the else branch.
      if (t >>> 1 < state) {
        int key = this.seed;
        state -= ((state | key) ^ state & 0xd4) + ((key | t) ^ t & 0x2c9);
      } else {
        t += (state | mixed) ^ state & 0x51;
      }
      acc = t ^ this.seed * t;
      // State at index i depends on every value from 0 to i. Changing an earlier element can move
      // or remove a later match, and found is overwritten on each match, so later matches win.
      if ((Integer.rotateLeft(state, 14) ^ mixed ^ acc) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Mixes two ints into one. x is used alone below as a shift distance and inside an or, so
   * swapping x and y generally changes the result even though their xor is symmetric.
   */
  public int mixPair(int x, int y) {
    int mixed = y ^ x ^ seed;
    int acc = Integer.reverse(mixed) ^ 0x24796e5a;
    int shift = acc & 0x1f;
    Integer.rotateRight(acc, shift);
    int round = 0;
    for (int step = 0; step < 3; step++) {
      mixed -= 611937882 + acc + (seed ^ mixed);
    }
    Integer.rotateRight(mixed, shift);
    // This is an arithmetic shift by the low five bits of x. A negative mixed stays negative, and
    // a shift of 0 leaves it unchanged.
    int shifted = mixed >> (x & 0x1f);
    int sum = acc + ((shifted | shifted) ^ shifted & 0x315);
    for (; round < 2; round++) {
      sum -= (shifted | x) ^ shifted & 0x225 ^ ((mixed | mixed) ^ mixed & 0x36);
      mixed ^= (seed | shifted) ^ shifted & 0x30f;
    }
    int rotation = sum & 0x1f;
    int rotatedRight = Integer.rotateRight(shifted, rotation);
    int combined = mixed + (Integer.rotateLeft(shifted, rotation) ^ rotatedRight);
    int tail = sum >>> (combined & 0x1f) ^ (Integer.reverseBytes(combined) ^ combined);
    // Parsed as combined ^ (rotateLeft(shifted, 18) + tail), because + binds tighter than ^.
    return combined ^ Integer.rotateLeft(shifted, 18) + tail;
  }

  /**
   * Walks the capped prefix of up to 32 longs from its last element back to the first. It returns
   * the final state in the low half and a rotate-xor of state, key and acc in the high half. Null
   * or empty input returns the packed initial registers.
   */
  public long hashLongs(long[] values) {
    int key = this.seed;
    int bitCount = Integer.bitCount(key);
    int state = 611938043;
    int acc = bitCount ^ 0x24796efb;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (; index < count; index++) {
      // The cap is applied before reversing. For a 40-element array the indices read run from 31
      // down to 0, so elements 32 to 39 are ignored.
      long value = values[count - 1 - index];
      // Folds the long into 32 bits by xoring its halves. For example, 0x0000000100000002L gives 1
      // ^ 2 = 3. Longs whose halves xor to the same value feed the same number into the mix.
      int folded = (int) (value ^ value >>> 32);
      int current = this.seed;
      acc ^= (acc + key) * 955 + state * current;
      int mixed = state - (acc * current + key * acc);
      // The multiplication can overflow and wrap, so this test does not follow ordinary arithmetic
      // ordering. Either branch is possible for any sign of mixed.
      if ((current + mixed) * 977 >= mixed) {
        mixed -= (Integer.lowestOneBit(key) ^ acc) + (folded + key) * 827;
        acc ^= this.seed ^ acc ^ (acc ^ key);
      } else {
        key = mixed >>> (key & 0x1f);
      }
      state = mixed - (acc ^ key);
    }
    // Shift binds tighter than xor and & binds tighter than ^, so the high 32 bits come from the
    // rotate-xor term and the low 32 bits are state as unsigned. The masked low half never touches
    // the shifted high half, so the xor acts like an or.
    return (long) (Integer.rotateLeft(state, 7) ^ key ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Scatters up to 64 characters into 15 weighted buckets. Each character adds 1 to 4 to exactly
   * one bucket, so the bucket total lies between the counted length and four times it, and is 0
   * for null or empty text.
   */
  public int[] bucketCounts(String text) {
    int key = this.seed;
    int reverseBytes = Integer.reverseBytes(key);
    int state = 611938141;
    int acc = reverseBytes ^ 0x24796f5d;
    if (text == null) text = "";
    int length = Math.min(text.length(), 64);
    int[] buckets = new int[15];
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      int mixed = state ^ (this.seed ^ key) + Integer.rotateLeft(acc, state & 0x1f);
      int scaled = mixed ^ (mixed + key) * 285;
      int t = scaled - (Integer.bitCount(key) ^ scaled);
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // The xor and & terms bind more loosely than the additions inside them, so the subtracted
        // amount is (acc | acc) ^ (acc & 0x137) ^ ((t + acc) * 93). It also mixes in the round
        // counter next.
        t = t - ((acc | acc) ^ acc & 0x137 ^ (t + acc) * 93) + ((Integer.reverseBytes(next) ^ key) - key * acc);
        rounds = next;
      }
      Integer.rotateLeft(key, acc & 0x1f);
      for (int round = 0; round < 3; round++) {
        acc = Integer.rotateRight(acc, this.seed & 0x1f) - (key - this.seed);
      }
      acc += (t >> (acc & 0x1f)) - (this.seed + t);
      state = t ^ (ch ^ acc) - (t >>> (key & 0x1f));
      // Clearing the sign bit before % keeps the index between 0 and 14. For example, a mixed
      // value of -1 masks to 2147483647, which gives bucket 7. The weight (acc & 3) + 1 is from 1
      // to 4.
      buckets[((Integer.rotateLeft(state, 26) ^ key ^ acc) & 0x7fffffff) % 15] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Builds a new insertion-ordered map whose keys are the prefix, the original key and a hex tag.
   * The values are copied as strings. Because state carries across entries, a key's tag depends on
   * every entry before it in the input's iteration order.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int key = this.seed;
    int reverseBytes = Integer.reverseBytes(key);
    int state = 611937641;
    int acc = reverseBytes ^ 0x24796d69;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty result, and a null prefix is treated as empty.
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf turns a null key into "null", so a null key gets tagged like that literal
      // text.
      String name = String.valueOf(entry.getKey());
      int hashCode = name.hashCode();
      int sum = acc + ((state | acc) ^ state & 0x20b);
      int mixed = sum ^ (Integer.lowestOneBit(sum) ^ state);
      acc = mixed - (hashCode * mixed ^ mixed >> (key & 0x1f));
      Integer.rotateLeft(acc, this.seed & 0x1f);
      Integer.reverse(key & 0x9c ^ (key | state));
      for (int round = 0; round < 2; round++) {}
      int rounds = 3;
      int total;
      do {
        total = this.seed + acc;
        state += (state + acc) * 157 - (Integer.reverseBytes(rounds) ^ acc);
      } while (--rounds > 0);
      key = Integer.lowestOneBit(acc) ^ state ^ total;
      // toHexString prints the 32-bit tag as unsigned, with no leading zeros and one to eight
      // digits; for example, -1 becomes "ffffffff". A null value is stored as "null". If two
      // entries produce the same full key, the later put replaces the earlier value and the map
      // shrinks.
      out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 3) - acc ^ key), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Returns a same-length copy of at most 32 doubles, each multiplied by a factor from 1 to 128
   * and divided by |acc| + 1. Because the divisor is at least 1, NaN stays NaN, infinities keep
   * their sign, and zeros stay zero.
   */
  public double[] scaleDoubles(double[] values) {
    int key = this.seed;
    int reverse = Integer.reverse(key);
    int state = 611937412;
    int acc = reverse ^ 0x24796c84;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];
    for (; index < count; index++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. Doubles whose low halves
      // are equal, such as 1.0 and 2.0, feed the same bits into the mix.
      int bits = (int) Double.doubleToLongBits(values[index]);
      int sum = acc + (acc >>> (state & 0x1f));
      int shifted = key << (key & 0x1f);
      // The product wraps on overflow, so the branch taken is not a plain size comparison.
      if ((shifted + sum) * 181 <= key) {
        acc = (sum >>> (sum & 0x1f)) - this.seed * shifted;
        key += shifted - shifted;
      } else {
        acc = sum + (key - bits - ((sum | sum) ^ sum & 0x216));
      }
      key ^= (shifted ^ acc) + (this.seed + shifted) * 831;
      int branch = ((key | shifted) ^ key & 0x169) & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc ^= bits + key ^ Integer.rotateRight(acc, key & 0x1f);
        } else {
          key ^= shifted;
        }
      } else {
        acc += Integer.reverseBytes(key) ^ shifted ^ shifted * shifted;
      }
      state = shifted ^ (acc ^ acc);
      // The conversion to double happens before Math.abs, so acc equal to Integer.MIN_VALUE still
      // gives a positive divisor. For example, with a masked value of 3 and acc of -4, an input of
      // 10.0 becomes 10 * 4 / 5 = 8.0.
      out[index] = values[index] * (((Integer.rotateLeft(state, 27) - acc ^ key) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Maps each of up to 32 ints to a mixed int. state and acc carry from element to element, so
   * each output depends on every value before it, not only its own value.
   */
  public int[] mixInts(int[] values) {
    int key = this.seed;
    int bitCount = Integer.bitCount(key);
    int state = 611937333;
    int acc = bitCount ^ 0x24796c35;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (; index < count; index++) {
      int value = values[index];
      state -= ((acc | state) ^ acc & 0x1df) - (key + acc) * 273;
      // A rotation returns its input unchanged when the distance is 0, or when state is 0 or -1.
      // Only then does acc take the value of state.
      if (Integer.rotateLeft(state, acc & 0x1f) == state) {
        acc = state;
      }
      Integer.bitCount(this.seed);
      key = ((acc | value) ^ acc & 0x6d) + (this.seed + acc) * 207;
      // Parsed as (rotateLeft(state, 15) + acc) ^ key.
      out[index] = Integer.rotateLeft(state, 15) + acc ^ key;
    }
    return out;
  }

  /**
   * Produces running totals: element i holds the sum of the packed terms for inputs 0 to i. The
   * long addition wraps silently on overflow.
   */
  public long[] accumulateLongs(int[] values) {
    int key = this.seed;
    int state = Integer.reverseBytes(key) ^ 0x24796ba4;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] out = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int mixed = state ^ (Integer.reverseBytes(value) ^ key) - (key + key) * 673;
      // key keeps growing across elements. highestOneBit(value) is 0 for 0, Integer.MIN_VALUE for
      // negatives, and the top set bit otherwise.
      key += Integer.highestOneBit(value) ^ 0x24796ba4;
      int t = (mixed >> (this.seed & 0x1f)) + 239763728;
      for (int round = 0; round < 4; round++) {
        t = 0x24796ba ^ (key ^ round);
      }
      state = t - (((t | key) ^ t & 0x384) - (value + key));
      // The shift applies before ^ and &, so each addend is a 32-bit mix placed in the high half,
      // xored with a masked constant in the low half.
      total += (long) (Integer.rotateLeft(611937188, 26) + state ^ key) << 32 ^ 611937188 & 0xffffffffL;
      out[index] = total;
    }
    return out;
  }

  // Splits the string into pieces wherever the mixed state has its low bit clear.
  public List<String> splitTokens(String text) {
    int key = this.seed;
    int reverseBytes = Integer.reverseBytes(key);
    int state = 611937571;
    int acc = reverseBytes ^ 0x24796d23;
    if (text == null) text = "";
    // Only the first 64 characters are split, and characters after that are dropped.
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      int mixed = state ^ ((this.seed | acc) ^ acc & 0x1bd);
      int diff = acc - (mixed + acc);
      acc = diff + (((mixed | key) ^ mixed & 0x280) + (key << (diff & 0x1f)));
      int t = (mixed >> (ch & 0x1f)) - (mixed ^ Integer.bitCount(mixed));
      state = this.seed * t;
      for (int round = 0; round < 2; round++) {
        int current = this.seed;
        if ((state ^ current) < key) {
          key += (state + state) * 991 ^ Integer.rotateLeft(acc, state & 0x1f);
        } else {
          key = (current + state) * 691 + key * state;
        }
      }
      // The character is appended before the cut test, so a cut always ends a piece after the
      // current character, and pieces are never empty.
      builder = builder.append(ch);
      if (((Integer.rotateLeft(state, 14) ^ key ^ acc) & 1) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the trailing piece. Joining all parts gives back exactly the first 64 characters or
    // fewer, in order, and empty text gives an empty list.
    if (builder.length() > 0) parts.add(builder.toString());
    return parts;
  }

  /**
   * Returns the last index in the capped prefix of up to 32 values where the mixed state equals
   * the target, or -1. As in the other search methods, each step depends on all earlier values.
   */
  public int findMatch(int[] values, int target) {
    int mixed = seed ^ target;
    int bitCount = Integer.bitCount(mixed);
    int state = 611937956;
    int acc = bitCount ^ 0x24796ea4;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      // A fresh four-element array per value. Its lanes are summed into t by their highest set
      // bit, xored with u.
      int[] lanes = new int[4];
      int value = values[index];
      int shift = mixed & 0x1f;
      int t = acc - ((state >>> shift) + (acc >> (seed & 0x1f)));
      int u = state - (Integer.rotateRight(state, state & 0x1f) + (Integer.lowestOneBit(t) ^ mixed));
      lanes[0] = mixed * t;
      lanes[1] = t >>> (t & 0x1f);
      lanes[2] = Integer.rotateRight(mixed, value & 0x1f);
      lanes[3] = t - u;
      for (int lane = 0; lane < 4; lane++) {
        t += Integer.highestOneBit(lanes[lane]) ^ u;
      }
      acc = t + (mixed << shift ^ (u + mixed) * 91);
      int v = u ^ u + acc - (Integer.highestOneBit(seed) ^ acc);
      state = (v ^ (v >> (seed & 0x1f)) + (Integer.reverse(mixed) ^ mixed)) - (seed + mixed - Integer.rotateRight(mixed, 0));
      // This reads (rotateLeft(state, 18) - acc) ^ mixed. mixed is fixed for the whole scan, since
      // it is only read in the loop.
      if ((Integer.rotateLeft(state, 18) - acc ^ mixed) == target) {
        found = index;
      }
    }
    return found;
  }

  // Hashes each int into one of 11 buckets and groups the mixed values by bucket.
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int key = this.seed;
    int bitCount = Integer.bitCount(key);
    int state = 611937321;
    int acc = bitCount ^ 0x24796c29;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    // A TreeMap, so the bucket keys iterate in ascending order from 0 to 10 regardless of arrival
    // order. Buckets that get no value are absent rather than mapped to empty lists.
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[index];
      state -= Integer.rotateLeft(key, this.seed & 0x1f) - (acc - state);
      int mixed = acc ^ state;
      acc = mixed + (Integer.rotateLeft(mixed, mixed & 0x1f) ^ mixed >> (state & 0x1f));
      key ^= Integer.rotateLeft(state, key & 0x1f) + (key + acc);
      int rounds = 4;
      do {
        int sum = state + (key + value);
        state = sum - ((sum | key) ^ sum & 0x10e);
      } while (--rounds > 0);
      // The mask clears the sign bit so % 11 yields 0 to 10. For example, -1 masks to 2147483647,
      // which lands in bucket 1.
      int bucket = ((Integer.rotateLeft(state, 19) ^ key ^ acc) & 0x7fffffff) % 11;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      // The stored entries are the mixed values value ^ acc, not the inputs. Each list keeps array
      // order, and a duplicate input value is stored once per occurrence.
      list.add(Integer.valueOf(value ^ acc));
    }
    return groups;
  }

  /**
   * Maps one int to another using only the value and the seed. The branch chooses whether acc or
   * state is changed before the common tail.
   */
  public int scrambleInt(int value) {
    int mixed = seed ^ value;
    int reverse = Integer.reverse(mixed);
    int state = 611937978;
    int acc = reverse ^ 0x24796eba;
    // The product wraps on overflow. The else branch runs only when the wrapped (value + mixed) *
    // 889 equals mixed exactly.
    if ((value + mixed) * 889 != mixed) {
      mixed ^= mixed ^ 0x24796eba ^ mixed * 611937978;
      acc ^= Integer.highestOneBit(611937978);
    } else {
      state = 611937978 + seed;
    }
    int t = (state + acc) * 829 ^ state;
    int u = ((t | t) ^ t & 0x6d) + (acc + mixed);
    int v = (u | u) ^ u & 0x3c3;
    return Integer.rotateLeft(t, 5) + u ^ v;
  }

  // Walks the array backwards and groups the mixed values into 9 buckets.
  public Map<Integer, List<Integer>> groupByBucketReversed(int[] values) {
    // Like the ascending bucket grouping, but it walks the capped prefix from its last element to
    // its first and uses nine buckets.
    int key = this.seed;
    int reverse = Integer.reverse(key);
    int state = 611937764;
    int acc = reverse ^ 0x24796de4;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    // Insertion-ordered, so the bucket keys iterate in the order they were first hit while walking
    // backwards, not numerically.
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      // The cap is applied before reversing. For a 40-element array the values used are indices 31
      // down to 0.
      int value = values[count - 1 - index];
      int mixed = state ^ (key + acc ^ this.seed * acc);
      int shifted = key + (key >>> (value & 0x1f));
      int sum = acc + (Integer.rotateRight(acc, 0) + (shifted + shifted) * 137);
      int rounds = 3;
      do {
        if (sum - shifted < 4) {
          sum *= this.seed;
        } else {
          int current = this.seed;
          shifted = (shifted >> (current & 0x1f)) + (mixed - current);
        }
      } while (--rounds > 0);
      int product = shifted - shifted * sum;
      state = mixed - (sum >>> (product & 0x1f));
      acc = sum - (((sum | product) ^ sum & 0x69) + (state - state));
      key = product - (product - product - (acc + state) * 979);
      // The mask keeps the remainder between 0 and 8. For example, -1 masks to 2147483647, which
      // gives bucket 1.
      int bucket = ((Integer.rotateLeft(state, 29) ^ key ^ acc) & 0x7fffffff) % 9;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ acc));
    }
    return groups;
  }

  /**
   * Passes the value through IntHashMixer first and mixes only that result with the seed. The
   * input therefore affects the output only through what foldInt returns.
   */
  public int remixInt(int value) {
    // A new IntHashMixer is created on every call.
    int base = new IntHashMixer().foldInt(value);
    int mixed = seed ^ base;
    int acc = Integer.reverse(mixed) ^ 0x24796e37;
    int t = mixed ^ ((acc | base) ^ acc & 0x3b8) + (611937847 - base);
    int u = acc - t + Integer.rotateLeft(acc, seed & 0x1f);
    int v = u - (base + acc ^ (Integer.highestOneBit(seed) ^ u));
    // The choice compares reverseBytes(v) ^ v with v as signed ints, and then selects one of two
    // formulas for w.
    int w = (Integer.reverseBytes(v) ^ v) <= v ? acc + t + (v * v ^ (Integer.reverse(v) ^ v))
        : (acc >> (t & 0x1f)) - ((t | v) ^ t & 0x19e);
    return Integer.rotateLeft(v, 30) + w ^ t;
  }

  /**
   * Maps one int to another. It uses only the value, the seed and constants, and one
   * data-dependent branch.
   */
  public int foldInt(int value) {
    int mixed = seed ^ value;
    int acc = Integer.bitCount(mixed) ^ 0x24796ebb;
    int t = (mixed ^ Integer.reverse(611937979)) - (611937979 + value) * 351 ^ 0x24796ebb;
    int shifted = acc << (acc & 0x1f);
    int u = t - (Integer.lowestOneBit(seed) ^ acc ^ shifted + acc);
    int v = shifted - (seed + u ^ shifted * acc);
    int low = acc ^ Integer.lowestOneBit(value);
    int w;
    // The product wraps on overflow. With value 0 the test is 0 < 0, which is false, so the else
    // branch runs. With value 1 it reduces to u < 1.
    if (u * value < value) {
      w = low + (v * v - (Integer.lowestOneBit(v) ^ low));
      v ^= Integer.bitCount(value) ^ v;
    } else {
      w = (low >>> (u & 0x1f)) - (Integer.reverse(u) ^ u);
    }
    return Integer.rotateLeft(u, 26) - w ^ v;
  }

  /**
   * Generates a list of packed longs whose length is the clamped size. size is also folded into
   * the starting mix, so the list for size 5 need not be a prefix of the list for size 6.
   */
  public List<Long> longSequence(int size) {
    int mixed = this.seed ^ size;
    int reverse = Integer.reverse(mixed);
    int state = 611938069;
    int acc = reverse ^ 0x24796f15;
    List<Long> out = new ArrayList<>();
    // The size is clamped to the range 0 to 64. For example, -5 gives an empty list and 100 gives
    // 64 elements.
    int count = Math.min(64, Math.max(0, size));
    for (int index = 0; index < count; index++) {
      int t = acc & 0xf2 ^ (acc | mixed) ^ state + state;
      if (((t | mixed) ^ t & 0x2bd) < 23) {
        int key = this.seed;
        t = Integer.rotateRight(state, key & 0x1f) ^ (state ^ key);
        int current = this.seed;
        mixed = t * current - (mixed & 0x46 ^ (current | mixed));
      } else {
        int low = Integer.lowestOneBit(t) ^ state;
        state = Integer.rotateLeft(mixed, state & 0x1f) ^ low;
      }
      int sum = t + (state + t);
      acc = sum ^ (state * mixed ^ ((sum | index) ^ sum & 0x19d));
      // The high 32 bits hold (rotateLeft(state, 30) - acc) ^ mixed, and the low 32 bits hold
      // state taken as unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(state, 30) - acc ^ mixed) << 32 ^ state & 0xffffffffL));
    }
    return out;
  }

  /**
   * Maps each of up to 32 ints to a mixed int, with state, acc and key carried from one element to
   * the next.
   */
  public int[] scrambleInts(int[] values) {
    int key = this.seed;
    int bitCount = Integer.bitCount(key);
    int state = 611937348;
    int acc = bitCount ^ 0x24796c44;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int base = key - (state + acc) * 379;
      for (int round = 0; round < 3; round++) {
        acc = acc + acc - (Integer.reverseBytes(acc) ^ state);
        state ^= (acc + round) * 227;
      }
      // An arithmetic shift, so a negative acc stays negative, and a shift distance of 0 leaves it
      // unchanged.
      acc >>= this.seed & 0x1f;
      key = base - (Integer.highestOneBit(state) ^ state ^ base - base);
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        acc ^= Integer.reverse(this.seed) ^ key;
        state ^= state;
        rounds = next;
      }
      // Parsed as (rotateLeft(state, 30) - acc) ^ key.
      out[index] = Integer.rotateLeft(state, 30) - acc ^ key;
    }
    return out;
  }

  /**
   * Splits up to 64 characters into consecutive non-empty pieces. The cut test uses bit 1 of a
   * rotated mix, and joining the pieces gives back the capped text.
   */
  public List<String> splitChunks(String text) {
    int key = this.seed;
    int state = 0x24796f44 ^ Integer.bitCount(key);
    if (text == null) text = "";
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      int mixed = Integer.bitCount(ch) ^ key;
      state -= Integer.bitCount(ch) ^ mixed;
      int current = this.seed;
      key ^= Integer.reverseBytes(current) ^ key ^ ((state | current) ^ state & 0xa);
      int rounds = 2;
      do {
        // Two passes, with rounds equal to 2 and then 1. The wrapped product decides whether mixed
        // or state is updated.
        if ((key + rounds) * 593 >= 24) {
          mixed ^= (mixed + state) * 335 + (Integer.lowestOneBit(mixed) ^ key);
        } else {
          state += key;
        }
      } while (--rounds > 0);
      int latest = this.seed;
      int t = (mixed ^ state - latest) - (Integer.bitCount(latest) ^ key);
      builder = builder.append(ch);
      // A piece is closed after the current character whenever bit 1 of the mix is clear.
      if (((Integer.rotateLeft(t, 7) ^ key ^ state) & 2) == 0) {
        out.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) out.add(builder.toString());
    return out;
  }

  /**
   * Counts trimmed tokens tagged with a one- or two-digit hex suffix, in first-appearance order,
   * for at most 32 tokens. Counting follows the same rules as the other token counters.
   */
  public Map<String, Integer> countTokenKeys(String[] tokens) {
    int key = this.seed;
    int reverse = Integer.reverse(key);
    int state = 611937625;
    int acc = reverse ^ 0x24796d59;
    int count = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String token = tokens[index];
      int hash;
      if (token == null) {
        hash = 0;
      } else {
        hash = token.hashCode();
      }
      int mixed;
      if (((key | state) ^ key & 0x2ec) < state) {
        mixed = state - Integer.rotateLeft(key, this.seed & 0x1f);
        acc -= this.seed * acc;
      } else {
        mixed = state + (Integer.lowestOneBit(key) ^ state ^ ((acc | hash) ^ acc & 0x1d4));
      }
      int t = mixed ^ (Integer.reverse(this.seed) ^ acc) + (hash ^ acc);
      acc -= (t + acc) * 959;
      if (acc == t) {
        acc -= (key ^ key) + (t >>> (t & 0x1f));
      } else {
        t -= t * acc;
      }
      state = t - (key ^ t);
      String raw = tokens[index];
      // As in the other counters, the suffix comes from the evolving state. Identical tokens at
      // different positions may land under different names.
      String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 19) + acc ^ key) & 0x1f);
      Integer previous = map.get(name);
      int occurrences = 1;
      if (previous != null) {
        occurrences = 1 + previous.intValue();
      }
      // A repeated name increments its existing count without changing its position in the map.
      map.put(name, occurrences);
    }
    return map;
  }

  /**
   * Digests at most the first 16 rows and 16 columns of a possibly jagged matrix into one long.
   * The high half comes from a rotate-xor of the registers and the low half is the final state.
   */
  public long hashMatrix(int[][] rows) {
    int key = this.seed;
    int bitCount = Integer.bitCount(key);
    int state = 611937801;
    int acc = bitCount ^ 0x24796e09;
    // A null matrix leaves all registers at their initial values, so it hashes like an empty one.
    int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] line = rows[row];
      // Null rows are skipped without changing any register, so inserting a null row between two
      // rows does not change the result.
      if (line != null) {
        int columns = Math.min(line.length, 16);
        for (int column = 0; column < columns; column++) {
          int value = rows[row][column];
          int diff = acc - (state - this.seed);
          for (int round = 0; round < 2; round++) {
            int current = this.seed;
            if (diff - current > round) {
              key ^= diff + diff ^ key << (key & 0x1f);
            } else {
              state += diff * state - (key << (current & 0x1f));
            }
          }
          int sum = diff + (diff >> (diff & 0x1f));
          int current = this.seed;
          acc = sum + ((value + key) * 523 ^ (sum ^ current));
          state = (state + acc) * 479 ^ acc * key;
          int t = state + key;
          if (t * 627 != 14) {
            key += (acc | key) ^ acc & 0x23;
            state = acc - acc;
          } else {
            acc ^= t * 861 - Integer.rotateRight(key, current & 0x1f);
          }
        }
      }
    }
    // The high 32 bits are the rotate-xor of state, key and acc, and the low 32 bits are state as
    // unsigned.
    return (long) (Integer.rotateLeft(state, 18) ^ key ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Gcd-based pairing like hashPair, but with different offsets and a three-round constant mix.
   */
  public long combinePair(int first, int second) {
    int mixed = first ^ second ^ seed;
    int acc = Integer.reverse(mixed) ^ 0x24796e29;
    int t = acc + 611937833 * acc + (mixed >>> 9) - (Integer.bitCount(611937833) ^ mixed);
    for (int round = 0; round < 3; round++) {
      t = 611937833 - t;
      mixed = 611937833 >> (round & 0x1f);
    }
    int cross = t ^ t * first;
    long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
    // y is always at least 42, and x is at least 1. Both are longs, so abs of Integer.MIN_VALUE
    // does not overflow.
    long y = Math.abs((long) second) + 41 + 1L;
    // Euclid's algorithm: "previous" holds the gcd once the remainder reaches zero.
    while (true) {
      long previous = x;
      x = y;
      if (x == 0L) {
        return previous ^ (mixed ^ Integer.rotateLeft(611937833, 2) + cross);
      }
      y = previous % x;
    }
  }

  /**
   * Folds up to 32 longs, in array order, into one packed long. Each long is reduced to the xor of
   * its two halves first.
   */
  public long foldLongs(long[] values) {
    int key = this.seed;
    int bitCount = Integer.bitCount(key);
    int state = 611937693;
    int acc = bitCount ^ 0x24796d9d;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      // Longs whose 32-bit halves xor to the same value are indistinguishable from here on; for
      // example, 0L and 0x0000000100000001L both fold to 0.
      int folded = (int) (value ^ value >>> 32);
      state -= acc - state - (state + acc) * 551;
      Integer.lowestOneBit(folded);
      key = acc ^ acc;
      if (key >> (folded & 0x1f) == state) {
        key = state + state ^ key;
        state ^= (key ^ acc) + (state - state);
      } else {
        acc += key + state;
      }
    }
    return (long) (Integer.rotateLeft(state, 4) ^ key ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Splits the text read from its end, so each piece holds characters in reverse order. Joining
   * the pieces gives the reverse of the first 64 or fewer characters.
   */
  public List<String> splitReversed(String text) {
    int key = this.seed;
    int bitCount = Integer.bitCount(key);
    int state = 611937196;
    int acc = bitCount ^ 0x24796bac;
    if (text == null) text = "";
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      // The cap is taken from the front, and that prefix is read backwards. For a 100-character
      // text the first piece starts with the character at index 63.
      char ch = text.charAt(length - 1 - index);
      state = key - ch + (state ^ state);
      for (int round = 0; round < 4; round++) {
        if (acc * round == key) {
          key = Integer.rotateLeft(key, ch & 0x1f);
        } else {
          state = Integer.bitCount(round) ^ key;
        }
      }
      int t = key - ((key + ch) * 137 ^ (Integer.highestOneBit(ch) ^ acc));
      acc -= state - acc;
      // The arithmetic shift is applied before & 3, so the branch is two bits of acc shifted right
      // by its own low five bits.
      int branch = acc >> (acc & 0x1f) & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch != 2) {
            state += state * acc + (acc - this.seed);
          } else {
            delta = (acc + ch) * 503;
            t -= delta;
          }
        } else {
          delta = state * ch;
          t -= delta;
        }
      } else {
        state -= this.seed + acc;
      }
      key = t - ((acc ^ state) + ((t | acc) ^ t & 0x32f));
      builder = builder.append(ch);
      // A piece closes when the low two bits of the mix are both zero. The current character
      // always ends the closed piece.
      if (((Integer.rotateLeft(state, 23) ^ key ^ acc) & 3) == 0) {
        out.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) out.add(builder.toString());
    return out;
  }

  /**
   * Like the other key taggers: it copies entries into an insertion-ordered map under prefix plus
   * key plus a hex tag. The tag depends on the key's hashCode and on the entries before it.
   */
  public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
    int key = this.seed;
    int reverseBytes = Integer.reverseBytes(key);
    int state = 611937537;
    int acc = reverseBytes ^ 0x24796d01;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int hashCode = name.hashCode();
      int product = key * hashCode;
      int t = ((state | acc) ^ acc & 0xc7) - product;
      int u = t - (product + (t - this.seed));
      int v;
      // An unsigned shift of key by its own low bits, compared signed with the key's hashCode.
      // This picks between a rotated acc and acc itself.
      if (key >>> (key & 0x1f) > hashCode) {
        v = (acc >> (key - (key ^ acc) & 0x1f)) + Integer.rotateRight(acc, u & 0x1f);
      } else {
        v = acc - (acc ^ acc);
      }
      state = u ^ Integer.rotateRight(v, u & 0x1f) - (hashCode + v);
      key = v + v;
      acc = v ^ (state ^ state);
      // Parsed as (rotateLeft(state, 23) + acc) ^ key and printed as unsigned hex. Key collisions
      // keep the last value.
      out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 23) + acc ^ key), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * A token counter like countTokens, using a different mix. Null tokens count under a name built
   * from the empty string.
   */
  public Map<String, Integer> countTokenVariants(String[] tokens) {
    int key = this.seed;
    int reverseBytes = Integer.reverseBytes(key);
    int state = 611937560;
    int acc = reverseBytes ^ 0x24796d18;
    int count = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String token = tokens[index];
      int hash;
      if (token == null) {
        hash = 0;
      } else {
        hash = token.hashCode();
      }
      int mixed = (Integer.reverseBytes(key) ^ acc) - (acc ^ hash);
      int current = this.seed;
      state = (state | mixed) ^ state & 0x327 ^ state - current ^ state;
      key = mixed >> (hash & 0x1f);
      acc = Integer.reverse(current) ^ key;
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((state + acc) * 685 <= 22) {
          key -= state - state;
        } else {
          acc = this.seed ^ key;
        }
        rounds = next;
      }
      int branch = key - key & 3;
      int occurrences = 1;
      if (branch != 0) {
        if (branch != 1) {
          int delta;
          if (branch != 2) {
            if (branch != 3) {
              state ^= Integer.rotateRight(key, key & 0x1f);
            } else {
              delta = (acc + key) * 77 - (this.seed + state);
              acc -= delta;
            }
          } else {
            delta = Integer.reverseBytes(this.seed) ^ key;
            acc -= delta;
          }
        } else {
          key += key << (key & 0x1f) ^ (Integer.lowestOneBit(state) ^ key);
        }
      } else {
        state += hash * key;
      }
      String raw = tokens[index];
      // Name and counting rules match the other counters: trimmed token plus a hex suffix from 0
      // to 1f, with occurrences grouped under identical names.
      String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 15) + acc ^ key) & 0x1f);
      Integer previous = map.get(name);
      if (previous != null) {
        occurrences = 1 + previous.intValue();
      }
      map.put(name, occurrences);
    }
    return map;
  }

  /**
   * Mixes each of up to 32 ints and returns the mixed values sorted, ascending by default or
   * descending when asked. The sort runs on the outputs, not the inputs, and the input array is
   * left untouched.
   */
  public int[] sortMixed(int[] values, boolean descending) {
    int key = this.seed;
    int reverse = Integer.reverse(key);
    int state = 611937404;
    int acc = reverse ^ 0x24796c7c;
    int position = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      state = Integer.bitCount(state) ^ key;
      int current = this.seed;
      if (acc * current != 23) {
        int t = key ^ acc - value;
        key = t + ((Integer.highestOneBit(current) ^ state) - (t + acc));
      } else {
        acc ^= (key + acc) * 277 + (state + key);
      }
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int latest = this.seed;
        if (acc + latest <= key) {
          acc -= Integer.rotateRight(key, state & 0x1f) + (state + value);
        } else {
          key -= latest * key - (acc + acc) * 769;
        }
        rounds = next;
      }
      acc = this.seed ^ state;
      key = (acc ^ acc) - key * acc;
      // All outputs are produced before sorting starts, because the mix for each element depends
      // on the registers left by the previous one in original order.
      out[index] = Integer.rotateLeft(state, 28) - acc ^ key;
    }
    // Selection sort of the mixed values.
    int nextPosition;
    for (; position < count; position = nextPosition) {
      int candidate;
      // Both the inner scan start and the next outer position are one past the current slot. The
      // last position has no candidates and swaps with itself.
      nextPosition = candidate = position + 1;
      int best = position;
      for (; candidate < count; candidate++) {
        // Strict comparisons keep the first of equal values as best. For example, ascending [3, 1,
        // 2] becomes [1, 3, 2] and then [1, 2, 3].
        if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
          best = candidate;
        }
      }
      int swap = out[position];
      out[position] = out[best];
      out[best] = swap;
    }
    return out;
  }

  /**
   * Maps one int to another from the value and the seed, with a branch that is usually settled by
   * whether u * u wraps to keyed.
   */
  public int shuffleInt(int value) {
    int mixed = seed ^ value;
    Integer.reverseBytes(mixed);
    int state = 611937494;
    int rounds = 2;
    int diff;
    do {
      diff = mixed - mixed;
      state -= Integer.reverseBytes(diff) ^ state;
    } while (--rounds > 0);
    int t = ((state | state) ^ state & 0x6b) + Integer.rotateLeft(diff, value & 0x1f);
    int u = t + ((Integer.reverse(t) ^ mixed) + (t + value));
    int keyed = state ^ seed;
    int combined = u | keyed;
    int v = mixed ^ ((mixed | u) ^ mixed & 0x192) + (u & 0x238 ^ combined);
    int w;
    if (u * u == keyed) {
      u -= v * u ^ (combined ^ u & 0x196);
      w = (Integer.lowestOneBit(value) ^ u) + (u - v);
    } else {
      w = keyed ^ v;
    }
    int sum = keyed + w;
    // Parsed as (rotateRight(v, sum & 0x1f) - (sum + u)) ^ (rotateLeft(sum, 28) + u).
    return Integer.rotateRight(v, sum & 0x1f) - (sum + u) ^ Integer.rotateLeft(sum, 28) + u;
  }

  /**
   * Another last-match search over up to 32 values that returns -1 when nothing matches. Unlike
   * findIndex, mixed here is updated inside the loop.
   */
  public int locateValue(int[] values, int target) {
    int mixed = seed ^ target;
    int bitCount = Integer.bitCount(mixed);
    int state = 611937856;
    int acc = bitCount ^ 0x24796e40;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      if ((state & 0x153 ^ state) != 0) {
        acc ^= mixed * mixed + (acc + mixed);
      } else {
        state -= state & 0x340 ^ state ^ mixed * 807;
      }
      // An unsigned shift by state's low bits. mixed shrinks toward zero in magnitude unless the
      // shift distance is 0, when mixed becomes 0.
      mixed -= mixed >>> (state & 0x1f);
      int t = state - (mixed - mixed ^ state - seed);
      int u = acc + Integer.rotateLeft(acc, value & 0x1f);
      state = t - u * mixed;
      acc = u ^ (mixed << (state & 0x1f)) - (state + state);
      // found is overwritten on each hit, so the highest matching index is returned.
      if ((Integer.rotateLeft(state, 23) ^ mixed ^ acc) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Mixes two ints into one. x is also used alone as a shift distance and through reverseBytes(x),
   * so the arguments are not interchangeable.
   */
  public int blendPair(int x, int y) {
    int mixed = y ^ x ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int state = 611937349;
    int acc = bitCount ^ 0x24796c45;
    int rounds = 3;
    // Runs three times, for rounds equal to 3, 2 and 1. next is used in the else branch, so the
    // round order affects state.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      if (((state | mixed) ^ state & 0x1ad) == mixed) {
        mixed = (state >> (x & 0x1f)) + (Integer.bitCount(seed) ^ state);
      } else {
        state ^= mixed - next;
      }
      rounds = next;
    }
    int t = mixed ^ mixed - seed - (state - x);
    int passes = 4;
    do {
      if ((Integer.lowestOneBit(seed) ^ acc) == state) {
        t += (state + acc) * 485 - (t + t);
      } else {
        acc = state + t - (acc ^ Integer.reverseBytes(state));
      }
    } while (--passes > 0);
    int u = state ^ (seed ^ t);
    int v = (acc ^ ((t | acc) ^ t & 0x3bd) + t * state) - (Integer.reverseBytes(x) ^ u);
    // Parsed as (rotateLeft(u, 3) - (v + (v - t))) ^ t.
    return Integer.rotateLeft(u, 3) - (v + (v - t)) ^ t;
  }

  /**
   * Maps one int to another. The path is chosen by two low bits of a product, and in one branch
   * mixed is replaced outright by a product of the value.
   */
  public int twistInt(int value) {
    int mixed = seed ^ value;
    int acc = Integer.bitCount(mixed) ^ 0x24796d49;
    // Only the low two bits of a product are kept, and those depend only on the low two bits of
    // each factor.
    int branch = 611937609 * acc & 3;
    if (branch != 0) {
      int t;
      int u;
      if (branch != 1) {
        t = (acc + mixed) * 445;
        u = mixed ^ mixed;
      } else {
        t = Integer.rotateLeft(611937609, acc & 0x1f);
        u = mixed >> (value & 0x1f);
      }
      acc = t ^ u;
    } else {
      mixed = 611937609 * value;
    }
    int sum = (acc ^ (Integer.lowestOneBit(611937609) ^ acc) - ((acc | mixed) ^ acc & 0x3a9))
        + ((mixed ^ value) - ((value | mixed) ^ mixed & 0x23e));
    int diff = sum - Integer.rotateLeft(mixed, sum & 0x1f);
    return Integer.rotateLeft(611937609, 5) + diff ^ mixed;
  }

  /**
   * Mixes each of up to 32 ints and returns the mixed values in insertion-sorted order, ascending
   * by default or descending when asked.
   */
  public int[] insertionSorted(int[] values, boolean descending) {
    int key = this.seed;
    int reverseBytes = Integer.reverseBytes(key);
    int state = 611937715;
    int acc = reverseBytes ^ 0x24796db3;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (; index < count; index++) {
      int value = values[index];
      int t = acc ^ key >>> (acc & 0x1f);
      int rounds = 2;
      do {
        t -= (key | state) ^ state & 0xaf ^ ((t | t) ^ t & 0x27c);
        key = state ^ t;
      } while (--rounds > 0);
      int sum = t + (Integer.rotateLeft(t, t & 0x1f) + value * t);
      acc = sum - ((sum | sum) ^ sum & 0x1bf);
      int current = this.seed;
      if (((state | current) ^ state & 0x163) < key) {
        state *= current;
      } else {
        acc -= acc;
      }
      out[index] = Integer.rotateLeft(state, 7) - acc ^ key;
    }
    // Insertion sort of the mixed values.
    for (int position = 1; position < count; position++) {
      // Values left of position are already sorted, and item is moved into its place among them.
      int item = out[position];
      int slot;
      // Strict comparisons stop at equal values, so equal outputs keep their relative order. For
      // example, ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
      for (slot = position - 1; slot >= 0 && (descending ? out[slot] < item : out[slot] > item); slot--) {
        out[slot + 1] = out[slot];
      }
      // The loop stops one slot left of the target, either at an element that may stay or at -1,
      // so the slot is advanced before item is written back.
      slot++;
      out[slot] = item;
    }
    return out;
  }

  /**
   * Like accumulateLongs, but each packed term is subtracted from a running total starting at 0.
   * Element i holds the negated sum of terms 0 to i, and the total wraps silently on overflow.
   */
  public long[] subtractiveSums(int[] values) {
    int key = this.seed;
    int reverseBytes = Integer.reverseBytes(key);
    int state = 611937917;
    int acc = reverseBytes ^ 0x24796e7d;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] out = new long[count];
    long total = 0L;
    for (; index < count; index++) {
      int value = values[index];
      state ^= (key | acc) ^ key & 0x365;
      int current = this.seed;
      acc -= (state | current) ^ state & 0x22b;
      int t = (key - ((key | acc) ^ key & 0x1bd) + value) * 881 ^ ((acc | value) ^ acc & 0x1c7);
      key = t + (t * acc - (t + state) * 651);
      if ((key ^ acc) < value) {
        int u = state ^ (value * state ^ ((current | acc) ^ acc & 0x15c));
        state = u + (key * u - Integer.rotateRight(u, u & 0x1f));
      } else {
        acc ^= Integer.lowestOneBit(current) ^ state;
      }
      // The high half is (rotateLeft(state, 11) - acc) ^ key and the low half is state as
      // unsigned, subtracted as one long.
      total -= (long) (Integer.rotateLeft(state, 11) - acc ^ key) << 32 ^ state & 0xffffffffL;
      out[index] = total;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, in array order, into one packed long.
   */
  public long digestLongs(long[] values) {
    int key = this.seed;
    int reverseBytes = Integer.reverseBytes(key);
    int state = 611938033;
    int acc = reverseBytes ^ 0x24796ef1;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      int folded = (int) (value ^ value >>> 32);
      state += (acc | folded) ^ acc & 0x5d ^ acc << (folded & 0x1f);
      int t = key - ((acc | acc) ^ acc & 0x121);
      // Four rounds rotate acc by the seed's low bits. state is rebuilt from t and acc each round,
      // so only the last round's value survives.
      for (int round = 0; round < 4; round++) {
        acc = Integer.rotateRight(acc, this.seed & 0x1f);
        state = (this.seed ^ t) + Integer.rotateRight(acc, acc & 0x1f);
      }
      int diff = state - acc;
      int u = diff - (acc - state - (Integer.highestOneBit(diff) ^ state));
      key = u - (folded ^ acc ^ acc + u);
    }
    return (long) (Integer.rotateLeft(state, 19) - acc ^ key) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Mixes two ints into one. x appears alone in the final product x * u, so swapping the arguments
   * generally changes the result.
   */
  public int weavePair(int x, int y) {
    int mixed = y ^ x ^ this.seed;
    int reverse = Integer.reverse(mixed);
    int acc = reverse ^ 0x24796c5c;
    // ^ binds more loosely than +, so this is (acc + acc) ^ acc, because the parenthesized term
    // equals acc.
    int doubled = acc + acc ^ (reverse ^ 0x24796c5c);
    int rounds = 2;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      int key = this.seed;
      if (doubled + key != doubled) {
        mixed += (mixed >> (doubled & 0x1f)) - Integer.rotateRight(doubled, key & 0x1f);
      } else {
        mixed += Integer.rotateLeft(doubled, next & 0x1f) - Integer.rotateRight(acc, acc & 0x1f);
      }
      rounds = next;
    }
    for (int round = 0; round < 2; round++) {
      mixed += (mixed | doubled) ^ mixed & 0x276;
    }
    int t = doubled - ((doubled | mixed) ^ doubled & 0x23d);
    int u = acc ^ Integer.rotateRight(acc, this.seed & 0x1f) - ((this.seed | acc) ^ acc & 0x2fb);
    return Integer.rotateLeft(u, 29) + (t - (x * u ^ ((t | mixed) ^ t & 0x1bb))) ^ mixed;
  }

  /**
   * Gcd-based pairing whose offsets come from the mix itself. Both starting values are therefore
   * shifted by data-dependent amounts from 1 to 256.
   */
  public long reducePair(int first, int second) {
    int mixed = first ^ second ^ seed;
    int reverse = Integer.reverse(mixed);
    int state = 611937998;
    int acc = (reverse ^ 0x24796ece) + mixed * first;
    for (int round = 0; round < 3; round++) {
      state ^= mixed ^ acc;
    }
    int t = state + (seed ^ state);
    int u = t ^ (Integer.rotateRight(acc, mixed & 0x1f) ^ Integer.rotateRight(mixed, t & 0x1f));
    long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
    // Both x and y are at least 1, and they are computed as longs so abs of Integer.MIN_VALUE
    // fits. This ensures the first remainder step divides by a nonzero value.
    long y = Math.abs((long) second) + (u & 0xff) + 1L;
    // Euclid's algorithm: "previous" holds the gcd once the remainder reaches zero.
    while (true) {
      long previous = x;
      x = y;
      if (x == 0L) {
        return previous ^ (mixed ^ Integer.rotateLeft(u, 25) - acc);
      }
      y = previous % x;
    }
  }

  /**
   * Returns a scrambled string over the first 64 or fewer characters. It reads them from last to
   * first, so output character i comes from input character length - 1 - i. Each output character
   * is between space and underscore.
   */
  public String scrambleString(String text) {
    int key = this.seed;
    int reverse = Integer.reverse(key);
    int state = 611937881;
    int acc = reverse ^ 0x24796e59;
    if (text == null) text = "";
    int length = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      // The low two bits of reverse(acc) ^ state pick one of three updates. For branch values 2
      // and 3, the conditional expression picks what is subtracted from state.
      int branch = (Integer.reverse(acc) ^ state) & 3;
      if (branch != 0) {
        if (branch != 1) {
          state -= branch != 2 ? this.seed + key : state - key;
        } else {
          key ^= Integer.rotateLeft(acc, state & 0x1f);
        }
      } else {
        acc -= state - acc;
      }
      key += (acc ^ state) + Integer.rotateRight(key, ch & 0x1f);
      acc -= acc ^ ch ^ (acc + acc) * 205;
      int t = (this.seed ^ state) + (state ^ state);
      state = Integer.rotateRight(acc, acc & 0x1f) ^ (ch + key) * 905 ^ t;
      // The mask gives 0 to 63 and adding 32 gives a character from 32 to 95.
      builder.append((char) (((Integer.rotateLeft(state, 20) - acc ^ key) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Digests at most 16 rows by 16 columns into one long. Rows are read top to bottom and each row
   * is read right to left.
   */
  public long digestMatrix(int[][] rows) {
    int key = this.seed;
    int state = Integer.bitCount(key) ^ 0x24796bdd;
    int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] line = rows[row];
      if (line != null) {
        int columns = Math.min(line.length, 16);
        for (int column = 0; column < columns; column++) {
          // The column cap is applied before reversing. A 20-element row is read from index 15
          // down to 0.
          int value = rows[row][columns - 1 - column];
          for (int round = 0; round < 2; round++) {
            if ((this.seed + key) * 199 < key) {
              state ^= Integer.rotateLeft(state, 29) ^ Integer.rotateRight(key, value & 0x1f);
            } else {
              key += (Integer.bitCount(611937245) ^ 0x24796bdd) + (key + round);
            }
          }
          int t = state - (key ^ 0x24796bdd);
          int current = this.seed;
          int u = t - (Integer.reverse(current) ^ t ^ key << (current & 0x1f));
          state = u ^ (611937245 - value ^ Integer.rotateRight(u, 29));
          key -= Integer.rotateLeft(611937245, value & 0x1f);
        }
      }
    }
    // The high half comes from key and state, while the low half is a fixed masked constant. Only
    // the upper 32 bits vary with the input.
    return (long) (Integer.rotateLeft(611937245, 8) ^ key ^ state) << 32 ^ 611937245 & 0xffffffffL;
  }

  /**
   * Splits the reversed first 64 or fewer characters into pieces and returns them as an array. The
   * pieces join to that reversed text, and none is empty.
   */
  public String[] splitReversedToArray(String text) {
    int key = this.seed;
    int reverse = Integer.reverse(key);
    int state = 611938064;
    int acc = reverse ^ 0x24796f10;
    if (text == null) text = "";
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      int passes = 2;
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((acc ^ state) > 6) {
          key = state >> (this.seed & 0x1f);
        } else {
          int current = this.seed;
          acc += key << (current & 0x1f) ^ (acc + current) * 613;
        }
        rounds = next;
      }
      key = key + (key - key + (this.seed + state)) - (acc ^ state);
      int t = state + (state >> (acc & 0x1f));
      do {
        if ((key + passes) * 541 < 9) {
          acc -= (acc << (this.seed & 0x1f)) - ((t | ch) ^ t & 0x2b);
        } else {
          key += Integer.rotateRight(t, key & 0x1f);
        }
      } while (--passes > 0);
      int current = this.seed;
      state = key - current - current * key;
      builder = builder.append(ch);
      // A piece closes when bits 0 and 2 of the mix are both clear, because the mask 5 selects
      // exactly those two bits.
      if (((Integer.rotateLeft(state, 7) + acc ^ key) & 5) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) parts.add(builder.toString());
    // Passing an array of the exact size lets toArray fill and return that array. Empty text gives
    // a zero-length array.
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Splits the first 64 or fewer characters, in forward order, into non-empty pieces. The pieces
   * join to that prefix.
   */
  public String[] splitToArray(String text) {
    int key = this.seed;
    int reverse = Integer.reverse(key);
    int state = 611937984;
    int acc = reverse ^ 0x24796ec0;
    if (text == null) text = "";
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      acc = key >> (key & 0x1f) ^ acc;
      key = state * state;
      for (int round = 0; round < 4; round++) {
        acc = ((Integer.reverse(state) ^ key) + key) * 27 - (key + key) * 119;
      }
      state ^= state - acc;
      builder = builder.append(ch);
      // This reads (rotateLeft(state, 9) - acc) ^ key, and the cut happens when bits 0 and 2 of it
      // are clear.
      if (((Integer.rotateLeft(state, 9) - acc ^ key) & 5) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) parts.add(builder.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Another key tagger with its own mix. The output map has prefix plus key plus hex tag as keys
   * and string values, and a later entry with the same output key replaces an earlier one.
   */
  public Map<String, String> labelKeys(Map<String, String> input, String prefix) {
    int key = this.seed;
    int reverseBytes = Integer.reverseBytes(key);
    int state = 611937203;
    int acc = reverseBytes ^ 0x24796bb3;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int hashCode = name.hashCode();
      acc ^= (state + hashCode) * 137;
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((this.seed + acc) * 79 >= key) {
          state += key << (state & 0x1f);
        } else {
          state ^= (key | state) ^ key & 0x377;
        }
        rounds = next;
      }
      int current = this.seed;
      int t = (state + current) * 491;
      if (state * t != t) {
        t ^= current + acc;
        acc = (acc + acc) * 361 ^ ((state | state) ^ state & 0x1ef) ^ acc;
      } else {
        state = (Integer.reverse(t) ^ acc) - (state ^ acc);
      }
      key = t - (hashCode + acc + acc * t);
      state = Integer.rotateRight(state, key & 0x1f);
      // The tag is printed as unsigned hex of (rotateLeft(state, 16) - acc) ^ key, and it depends
      // on every entry before this one.
      out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 16) - acc ^ key), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Like bucketCounts, but with 16 buckets. Each of the first 64 characters adds a weight from 1
   * to 4 to one bucket.
   */
  public int[] histogram(String text) {
    int key = this.seed;
    int reverse = Integer.reverse(key);
    int state = 611937437;
    int acc = reverse ^ 0x24796c9d;
    if (text == null) text = "";
    int length = Math.min(text.length(), 64);
    int[] buckets = new int[16];
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      int shift = ch & 0x1f;
      key = (key ^ (Integer.rotateLeft(state, shift) ^ state << (state & 0x1f))) - state * ch;
      int branch = ((state | state) ^ state & 0x1d6) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc += ch * key ^ (Integer.reverseBytes(key) ^ state);
          } else {
            state += ((state | acc) ^ state & 0x1e1) - this.seed * acc;
          }
        } else {
          key = (key >> shift) - (state - ch);
        }
      } else {
        key += (key + key) * 599;
      }
      int t = state + ((state + acc) * 725 ^ (state ^ acc));
      int u;
      if (key - acc >= acc) {
        acc -= this.seed ^ acc;
        u = t - (Integer.highestOneBit(acc) ^ key ^ (t ^ key));
      } else {
        u = t ^ Integer.rotateLeft(key, key & 0x1f);
      }
      state = u & 0x33c ^ (u | u);
      // Clearing the sign bit and taking % 16 keeps just the low four bits. For example,
      // 0x12345678 goes to bucket 8.
      buckets[((Integer.rotateLeft(state, 6) ^ key ^ acc) & 0x7fffffff) % 16] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Gcd-based pairing where both offsets come from the mix. The returned low bits combine the gcd
   * with rotated, base and diff.
   */
  public long foldPair(int first, int second) {
    int mixed = first ^ second ^ this.seed;
    int acc = Integer.reverseBytes(mixed) ^ 0x24796e9f;
    int key = this.seed;
    int t = mixed ^ 611937951 * key + 611937951 * first;
    int base = 0x24796e9f ^ (t ^ t);
    int shift = acc & 0x1f;
    int u = t + (acc - t - (t >>> shift));
    int rotated;
    if ((Integer.reverse(key) ^ acc) > acc) {
      rotated = Integer.rotateRight(acc, shift);
    } else {
      rotated = ((u | 1) ^ u & 0x5a) - (u & 0x3d0 ^ (this.seed | u));
    }
    int diff = acc - (rotated ^ first);
    long x = Math.abs((long) first) + (rotated & 0xff) + 1L;
    // Both values are at least 1 and at most one more than |argument| plus 255.
    long y = Math.abs((long) second) + (base & 0xff) + 1L;
    // Euclid's algorithm: "previous" holds the gcd once the remainder reaches zero.
    while (true) {
      long previous = x;
      x = y;
      if (x == 0L) {
        return previous ^ (rotated ^ Integer.rotateLeft(base, 18) ^ diff);
      }
      y = previous % x;
    }
  }

  /**
   * Produces one output byte for each of the first 32 or fewer input bytes, keyed by both the
   * caller's key and the seed. mixed carries from byte to byte.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int mixed = key ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int state = 611937272;
    int acc = bitCount ^ 0x24796bf8;
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    for (; index < count; index++) {
      byte value = data[index];
      mixed -= Integer.bitCount(acc) ^ state;
      int rounds = 3;
      do {
        int t = acc ^ ((mixed | value) ^ mixed & 0x263);
        acc = t + (Integer.rotateRight(t, seed & 0x1f) - (Integer.lowestOneBit(mixed) ^ mixed));
      } while (--rounds > 0);
      state -= seed * mixed + (acc - acc);
      acc = state * state;
      // Parsed as (rotateLeft(state, 18) - acc) ^ mixed, truncated to its low 8 bits by the cast.
      out[index] = (byte) (Integer.rotateLeft(state, 18) - acc ^ mixed);
    }
    return out;
  }

  /**
   * Digests up to 16 rows by 16 columns, reading each row right to left, into a packed long. Null
   * rows are skipped.
   */
  public long foldMatrix(int[][] rows) {
    int key = this.seed;
    int bitCount = Integer.bitCount(key);
    int state = 611937329;
    int acc = bitCount ^ 0x24796c31;
    int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] line = rows[row];
      if (line != null) {
        int columns = Math.min(line.length, 16);
        for (int column = 0; column < columns; column++) {
          // As in digestMatrix, a 20-element row contributes indices 15 down to 0 only.
          int value = rows[row][columns - 1 - column];
          int rounds = 4;
          while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
              break;
            }
            if (((state | acc) ^ state & 0x185) == acc) {
              key += (state >> (state & 0x1f)) - (Integer.reverse(this.seed) ^ key);
            } else {
              state ^= key << (state & 0x1f);
            }
            rounds = next;
          }
          int t = acc - (state - state);
          key += (state >>> (state & 0x1f)) - (Integer.highestOneBit(key) ^ state);
          acc = t + ((value ^ state) + ((t | t) ^ t & 0x32b));
        }
      }
    }
    return (long) (Integer.rotateLeft(state, 29) + acc ^ key) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Maps each of up to 32 ints to a mixed int, with state, acc and key carried across elements.
   */
  public int[] transformInts(int[] values) {
    int key = this.seed;
    int reverse = Integer.reverse(key);
    int state = 611937641;
    int acc = reverse ^ 0x24796d69;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int t = acc ^ (state ^ state);
      int u = (Integer.highestOneBit(value) ^ t) - (t + key) * 437;
      acc = t ^ (Integer.rotateLeft(t, u & 0x1f) ^ (u ^ key));
      state = u ^ acc - this.seed;
      int rounds = 4;
      // Four passes, for rounds 4 down to 1. The wrapped product state * rounds selects between
      // rebuilding acc from value and xoring in key * state.
      do {
        if (state * rounds <= 7) {
          acc = state + value + (key + state) * 891;
        } else {
          acc ^= key * state;
        }
      } while (--rounds > 0);
      Integer.lowestOneBit(state);
      for (int round = 0; round < 3; round++) {
        key += (acc | state) ^ acc & 0x152;
      }
      out[index] = Integer.rotateLeft(state, 6) - acc ^ key;
    }
    return out;
  }

  /**
   * Mixes two ints into one. Only their xor with the seed enters the computation, so swapping x
   * and y gives the same result.
   */
  public int blendBits(int x, int y) {
    int mixed = x ^ y ^ seed;
    int reverse = Integer.reverse(mixed);
    int state = 611937672;
    int acc = reverse ^ 0x24796d88;
    int t = mixed - (mixed >>> (seed & 0x1f));
    int rounds = 3;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      if (Integer.rotateRight(state, t & 0x1f) >= 6) {
        state ^= t - state;
      } else {
        state = Integer.highestOneBit(next) ^ t;
      }
      rounds = next;
    }
    int u = acc + (Integer.bitCount(acc) ^ t);
    // Parsed as t ^ rotateLeft(state, 22) ^ (u + (u << (u & 0x1f))), because + binds tighter than
    // ^.
    return t ^ Integer.rotateLeft(state, 22) ^ u + (u << (u & 0x1f));
  }

}
