/*
 * Turns arrays, strings, maps, matrices and int pairs into deterministic hashes, tags, histograms,
 * chunk lists and digests. Each method seeds a few int registers from the seed field, Integer bit
 * helpers and fixed constants, then walks its input in a fixed order, forward or reversed. It
 * folds each element into those registers and emits a per-element value, a running accumulation or
 * one final digest. Input is capped at 32 elements, 64 characters or 16 by 16 matrix cells, and
 * null input acts as empty. No method keeps state between calls, so calls may run in any order,
 * and equal seed and arguments give equal output.
 */
package app.hash;

import app.hash96.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Apart from the nested call in mixSingle, every method reads only its arguments and the seed
 * field, and writes no field.
 */
public final class MixHasher {

  /**
   * Read by every method as a starting register or mixing operand and never written by them;
   * because it is public and mutable, assigning it changes every later result of every method.
   */
  public int seed;

  public final long salt;

  /**
   * Fixes seed and salt to constants, so two default instances give identical outputs for
   * identical inputs.
   */
  public MixHasher() {
    seed = 106890;
    salt = 744388173L;
  }

  /** Scales each double by a factor driven by rotations and bit tricks. */
  public double[] mixDoubles(double[] values) {
    // Three registers carry mixing from one element to the next, so each output depends on the
    // current value and on all earlier values.
    int state = seed;
    int x = 744388640;
    int y = Integer.reverseBytes(state) ^ 0x2c5e7820;
    int n;
    if (values == null) {
      n = 0;
    } else {
      // Null input yields an empty array; a longer array is truncated, so 50 doubles give 32
      // outputs and the rest are ignored.
      n = Math.min(values.length, 32);
    }
    double[] out = new double[n];
    for (int idx = 0; idx < n; idx++) {
      // Only the low 32 bits of the IEEE 754 bit pattern are kept; for 1.0 that word is 0, so
      // shift is 0 for that element.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      int step = x - (seed + x) * 91;
      int shift = bits & 0x1f;
      Integer.rotateRight(y, shift);
      for (int k = 0; k < 4; k++) {
        // Four multiplications leave state as state times step to the fourth power, wrapping
        // modulo 2^32.
        state *= step;
      }
      int t = step + (step ^ y);
      x = t + (Integer.rotateRight(t, seed & 0x1f) + (state + state) * 753);
      int branch = y - y & 3;
      if (branch != 0) {
        if (branch != 1) {
          x ^= seed ^ x;
        } else {
          x -= Integer.rotateLeft(x, seed & 0x1f) - (y >>> shift);
        }
      } else {
        y -= bits ^ state;
      }
      // The multiplier is a 7-bit mix plus one (1 to 128), and the divisor is |y| + 1, so it is at
      // least 1. Casting y to double before Math.abs keeps y = Integer.MIN_VALUE positive (divisor
      // 2147483649). Example: masked mix 5 and y = 9 give values[idx] * 6 / 10. The sign of the
      // input is kept, and 0 or NaN stay 0 or NaN.
      out[idx] = values[idx] * (((Integer.rotateLeft(x, 11) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** Prefixes each key and appends a hexadecimal tag derived from the entry mixing. */
  public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
    // state, x and y are carried across entries, so each tag depends on every key seen earlier in
    // the map's iteration order.
    int state = seed;
    int x = 744388967;
    int y = Integer.bitCount(state) ^ 0x2c5e7967;
    Map<String, String> table = new LinkedHashMap<>();
    // A null map gives a new empty map rather than null. A null prefix is treated as empty.
    if (map == null) {
      return table;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null", so the hashCode call always has a string to
      // hash.
      String key = String.valueOf(entry.getKey());
      int fp = key.hashCode();
      // The key's hashCode enters state here. Shift amounts use only the low 5 bits, as Java int
      // shifts do.
      state += (x >> (x & 0x1f)) + (x + fp) * 723;
      for (int rounds = 1; rounds > 0; rounds--) {
        int next = rounds - 1;
        x += x - x;
        state ^= state - next;
      }
      x ^= y << (seed & 0x1f) ^ (Integer.lowestOneBit(seed) ^ state);
      y = (state | fp) ^ state & 0x26e;
      // The new key is prefix + key + the unsigned hex of the mix. For example, prefix "p", key
      // "k" and mix 255 give "pkff", and a negative mix gives eight hex digits. Values are copied
      // through String.valueOf, so null becomes "null". If two composed keys are equal, the later
      // entry replaces the earlier one. The LinkedHashMap keeps the input's iteration order.
      table.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 15) - y ^ state), String.valueOf(entry.getValue()));
    }
    return table;
  }

  /** Buckets characters by a rotating mix and bit gymnastics. */
  public int[] bucketChars(String source) {
    // x and y start from constants and the seed's bit count, and state starts at seed. All three
    // are carried across characters.
    int state = seed;
    int x = 744389005;
    int y = Integer.bitCount(state) ^ 0x2c5e798d;
    String text = source == null ? "" : source;
    int total = Math.min(text.length(), 64);
    int[] bins = new int[13];
    for (int n = 0; n < total; n++) {
      // Reads the first 64 characters back to front. "abc" is read as c, b, a, and a 100-character
      // text starts at index 63.
      char ch = text.charAt(total - 1 - n);
      int shift = x & 0x1f;
      y ^= (state ^ state) + Integer.rotateLeft(x, shift);
      int t = state + (y + seed);
      // The rotated t is compared against x as signed ints. It picks either a multiplicative state
      // update that also folds x into y, or an additive update that mixes in the character.
      if (Integer.rotateLeft(t, seed & 0x1f) >= x) {
        state = t ^ (y + t) * 813;
        y ^= x >>> shift;
      } else {
        state = t + y + (t + ch);
      }
      x ^= y ^ x;
      // Masking the sign bit before % 13 keeps the bin in 0..12, and each character adds 1 to 4 to
      // one bin. Example: mix -1 masks to 2147483647, and 2147483647 % 13 = 10; with y & 3 = 2,
      // bins[10] grows by 3. The bins sum to between total and 4 * total.
      bins[((Integer.rotateLeft(x, 27) - y ^ state) & 0x7fffffff) % 13] += (y & 3) + 1;
    }
    return bins;
  }

  /** Trims strings and counts by derived hexadecimal tags. */
  public Map<String, Integer> countTrimmed(String[] lines) {
    int state = seed;
    // x starts from the bit-reversed seed. The string hash of each line drives the mixing.
    int x = Integer.reverse(state) ^ 0x2c5e7854;
    int total = lines == null ? 0 : Math.min(lines.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int n = 0; n < total; n++) {
      // A null line hashes as 0 and is counted below as the empty string.
      int hash = lines[n] == null ? 0 : lines[n].hashCode();
      int t1 = x - 744388692 - (state ^ Integer.reverseBytes(x));
      int t2 = x - (744388692 * x ^ (0x2c5e7854 ^ hash));
      state = t1 - ((t2 ^ t1) - ((t1 | hash) ^ t1 & 4));
      int t3 = t2 + (state + 744388692 + (seed + state) * 343);
      // The signed comparison of the rotated state against the hash picks which formula rebuilds x
      // from t3.
      if (Integer.rotateLeft(state, hash & 0x1f) >= hash) {
        x = t3 - (state << (seed & 0x1f) ^ Integer.rotateRight(744388692, t3 & 0x1f)) ^ state;
      } else {
        x = t3 - (Integer.lowestOneBit(seed) ^ state ^ ((seed | state) ^ state & 0x130));
      }
      int rounds = 3;
      // Each pass overwrites state. The last pass runs with rounds 1, so state leaves the loop as
      // 744388692 + 1, and the tag for each line hinges on x.
      do {
        Integer.rotateLeft(state, x & 0x1f);
        state = 744388692 + rounds;
      } while (--rounds > 0);
      String tail = lines[n] == null ? "" : lines[n].trim();
      // The tag is the trimmed line plus a hex suffix of 5 mixed bits, "0" through "1f". For
      // example, " ab " with masked mix 26 becomes "ab1a".
      String tag = tail + Integer.toHexString((Integer.rotateLeft(744388692, 26) - x ^ state) & 0x1f);
      // Equal tags share one counter, so repeated lines that draw the same suffix merge. Keys keep
      // first-seen order.
      freq.put(tag, freq.getOrDefault(tag, 0) + 1);
    }
    return freq;
  }

  /** Mixes a string into an int with layered rotations. */
  public int mixString(String source, int width) {
    // The width argument is folded into the starting y with the seed, so the same text under a
    // different width hashes differently.
    int y = width ^ seed;
    int x = 744388296;
    int z = Integer.reverse(y) ^ 0x2c5e76c8;
    String text = source == null ? "" : source;
    int total = Math.min(text.length(), 64);
    for (int n = 0; n < total; n++) {
      // Characters are consumed from index total - 1 down to 0, as in the other reversed-string
      // methods.
      char ch = text.charAt(total - 1 - n);
      int rounds = 2;
      // Two passes. The test on y and seed decides whether z absorbs seed or x absorbs a multiple
      // of y + seed.
      do {
        if (((y | seed) ^ y & 0x2de) != 9) {
          z ^= z + seed;
        } else {
          x ^= (y + seed) * 25;
        }
      } while (--rounds > 0);
      y ^= x - seed;
      // The low two bits of a z/x mix pick one of four updates. Case 1 shifts z by the character's
      // low 5 bits, so, for example, 'A' (65) shifts by 1.
      int op = ((z | x) ^ z & 0x219) & 3;
      switch (op) {
        case 0:
          z -= (z | z) ^ z & 0xc3;
          break;
        case 1:
          x ^= z << (ch & 0x1f) ^ (ch ^ x);
          break;
        case 2:
          z = (z ^ ch) - Integer.rotateLeft(z, seed & 0x1f);
          break;
        case 3:
          y = (y ^ Integer.reverseBytes(z)) - (Integer.highestOneBit(x) ^ x);
          break;
        default:
          x = Integer.reverseBytes(z) ^ y;
      }
      z += z * y;
      x ^= x - y - Integer.rotateRight(z, x & 0x1f);
    }
    // The final int combines all three registers, so a change in any character reaches the result
    // through the carried state.
    return Integer.rotateLeft(x, 9) - z ^ y;
  }

  /** Cascades each number through several asymmetric mixing loops. */
  public int[] mixInts(int[] values) {
    // state, x and y carry across elements, so out[i] depends on values[0..i]. Changing values[0]
    // changes every output.
    int state = seed;
    int x = 744388655;
    int y = Integer.reverseBytes(state) ^ 0x2c5e782f;
    int total = 0;
    if (values == null) {
      total = 0;
    } else {
      total = Math.min(values.length, 32);
    }
    int[] out = new int[total];
    for (int idx = 0; idx < total; idx++) {
      int value = values[idx];
      int t1 = y ^ (Integer.reverseBytes(state) ^ x);
      y = t1 + (x * t1 + (t1 >> (seed & 0x1f)));
      int t2 = ((x | y) ^ x & 0x2ac) + (x ^ Integer.reverseBytes(y));
      // The test is done in wrapping int arithmetic. For value 0 it always holds. For value 1 it
      // holds only when t2 is Integer.MIN_VALUE, since MIN - 1 wraps to MAX. For value -1 it holds
      // only when t2 is Integer.MAX_VALUE.
      if (t2 - value >= t2) {
        t2 = Integer.bitCount(t2) ^ y ^ y >>> (state & 0x1f);
        state -= (t2 + y) * 175;
      } else {
        state ^= Integer.reverse(y);
      }
      x = t2 - (value + y) * 891;
      // Two rounds run, with next equal to 1 and then 0.
      for (int rounds = 2; rounds > 0; rounds--) {
        int next = rounds - 1;
        int t3 = y ^ Integer.rotateLeft(x, seed & 0x1f) + ((x | x) ^ x & 0x102);
        y = t3 - (t3 ^ next ^ x - state);
      }
      // The per-element output is computed from the carried registers without changing them, so it
      // does not feed into later elements.
      out[idx] = Integer.rotateLeft(x, 31) - y ^ state;
    }
    return out;
  }

  /** Prefixes each key and appends a hexadecimal tag derived from the entry mixing. */
  public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
    // x and y start from constants, and state starts at seed. Keys are composed like the other map
    // methods, with a different mixing sequence.
    int state = seed;
    int x = 744388258;
    int y = Integer.bitCount(state) ^ 0x2c5e76a2;
    Map<String, String> table = new LinkedHashMap<>();
    if (map == null) {
      return table;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String original = String.valueOf(entry.getKey());
      // Uses an arithmetic right shift of state by y's low 5 bits, compared signed against x. Only
      // when it is smaller does state take the extra subtractive fold.
      if (state >> (y & 0x1f) < x) {
        state = state - ((state >>> (state & 0x1f)) + (state >>> (seed & 0x1f))) - (y - x + (x + y));
      }
      int t = ((state | y) ^ state & 0x9a) - (y + y) * 861;
      y += state;
      x = t + Integer.rotateRight(state, t & 0x1f);
      state -= state >> (seed & 0x1f) ^ (Integer.reverse(x) ^ y);
      // The hex suffix uses Integer.toHexString, so it has 1 to 8 lowercase digits with no sign.
      String flipped = pre + original + Integer.toHexString(Integer.rotateLeft(x, 2) + y ^ state);
      table.put(flipped, String.valueOf(entry.getValue()));
    }
    return table;
  }

  /** Maps the reversed text to printable characters using successive transformations. */
  public String mixToText(String source) {
    // One character comes out for each input character, up to 64, built from the reversed text.
    int state = seed;
    int x = 0x2c5e766a ^ Integer.reverseBytes(state);
    String text = source == null ? "" : source;
    int total = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int n = 0; n < total; n++) {
      // Reversed reading: "ab" produces its first output character from 'b'.
      char ch = text.charAt(total - 1 - n);
      // t1 is derived from state before this character's update. The character enters only through
      // t4, so every output depends on earlier characters through state and x.
      int t1 = (state + state) * 225;
      int t2 = x + x;
      int t3 = x - (t2 ^ t2 * 439);
      int t4 = t3 ^ ch ^ (Integer.lowestOneBit(ch) ^ t3);
      state = t4 ^ t3 >> (seed & 0x1f);
      x = ((t3 | t1) ^ t1 & 0x206) + (Integer.lowestOneBit(seed) ^ state);
      // Only when this masked combination equals 24 does x take the extra fold with reversed
      // state; otherwise t1 is rotated by the character's low 5 bits before the output is formed.
      if (((x | state) ^ x & 0x2c5) == 24) {
        x = (x - ((Integer.lowestOneBit(t1) ^ t1) + (t1 >>> (t1 & 0x1f))) ^ Integer.reverse(state))
            + (Integer.reverse(state) ^ state);
      } else {
        t1 = Integer.rotateRight(t1, ch & 0x1f);
      }
      // Keeping 6 bits and adding 32 maps every output into 32..95, from space to underscore. For
      // example, masked value 33 gives 65, 'A'.
      sb.append((char) (((Integer.rotateLeft(t1, 1) ^ state ^ x) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Produces a running, subtractively accumulated long per value. */
  public long[] mixIntsToLongs(int[] values) {
    // acc starts at 0, and each element subtracts its packed 64-bit term, so longs[i] is the
    // negated sum of terms 0..i.
    int state = seed;
    int x = 744388724;
    int y = Integer.reverse(state) ^ 0x2c5e7874;
    int total = 0;
    if (values == null) {
      total = 0;
    } else {
      total = Math.min(values.length, 32);
    }
    long[] longs = new long[total];
    long acc = 0L;
    for (int idx = 0; idx < total; idx++) {
      int value = values[idx];
      // The current value enters t through an OR with x. The previous state and x also feed t.
      int t = state + (state ^ x ^ ((x | value) ^ x & 0x223));
      x -= (seed ^ y) - (Integer.bitCount(y) ^ y);
      int rounds = 4;
      do {
        // Four passes with rounds 4, 3, 2, 1. Each compares t + rounds with x in signed wrapping
        // arithmetic and updates either y from value or t from x.
        if (t + rounds > x) {
          y += (x ^ x) + (x - value);
        } else {
          t ^= x >>> (x & 0x1f);
        }
      } while (--rounds > 0);
      state = t - (Integer.bitCount(value) ^ x);
      // << binds before ^ and & binds before ^, so the high word is the mix and the low word is x
      // read unsigned. For example, x = -1 gives low word 0xffffffff with no sign extension.
      // Overflow of acc wraps silently.
      acc -= (long) (Integer.rotateLeft(x, 7) + y ^ state) << 32 ^ x & 0xffffffffL;
      longs[idx] = acc;
    }
    return longs;
  }

  /** Mixes two integers and combines the result with the gcd of two derived values. */
  public long euclidMix(int a, int b) {
    // a, b and seed are combined into mix. a also appears on its own below, so swapping a and b
    // can change the result.
    int mix = a ^ b ^ seed;
    int x = 744388629;
    int y = Integer.reverseBytes(mix) ^ 0x2c5e7815;
    // The same quantity is XORed into mix three times, so mix ends XORed with it once. y gets
    // three successive folds with seed.
    for (int rounds = 3; rounds > 0; rounds--) {
      mix ^= 744388629 + a;
      y ^= seed + y;
    }
    int t = (mix ^ (0x2c5e7815 ^ seed) + Integer.rotateLeft(744388629, seed & 0x1f)) + (744388629 - a + (0x2c5e7815 ^ y));
    // Chooses between rebuilding x from y and t, which leaves x at its constant otherwise, and
    // adjusting t by y.
    if (y + y <= a) {
      x = Integer.bitCount(744388629) + y ^ t << (y & 0x1f);
    } else {
      t -= t - t + (y + 744388629);
    }
    int z = (Integer.highestOneBit(x) ^ x) - (t + x) * 113;

    // Both operands are at least 1, so the Euclid loop starts with a non-zero divisor. Casting
    // before Math.abs keeps Integer.MIN_VALUE positive as 2147483648.
    long lhs = Math.abs((long) a) + (long) (z & 0xFF) + 1L;
    long rhs = Math.abs((long) b) + (long) (x & 0xFF) + 1L;
    // Euclid's algorithm on longs. Example: a = 12 and b = 18 with z & 0xFF = 0 and x & 0xFF = 5
    // give 13 and 24. Then 24 % 13 = 11, 13 % 11 = 2, 11 % 2 = 1 and 2 % 1 = 0, so the gcd is 1.
    while (lhs != 0) {
      long rem = rhs % lhs;
      rhs = lhs;
      lhs = rem;
    }
    long gcd = rhs;

    // The int mix is sign-extended to long before the XOR, so a negative mix flips all 32 high
    // bits of the gcd.
    return gcd ^ (Integer.rotateLeft(x, 20) - y ^ z);
  }

  /** Multidimensional accumulation keeps a running hash over rows and columns. */
  public long mixMatrix(int[][] matrix) {
    // One running state covers all cells in row-major order, so moving a value to another cell
    // usually changes the digest.
    int state = seed;
    int x = 744388832;
    int y = Integer.bitCount(state) ^ 0x2c5e78e0;
    // Rows beyond 16 and columns beyond 16 in any row are ignored. Each row uses its own length,
    // so jagged matrices work.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      // A null row is skipped without touching the registers, so it hashes the same as a missing
      // row.
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = matrix[r][c];
          x ^= Integer.reverse(v) ^ y ^ y - x;
          int rot = Integer.rotateLeft(y, x & 0x1f);
          // Three passes. Each either squares rot into itself or shifts x left by state's low 5
          // bits, depending on a signed comparison against rot.
          for (int k = 0; k < 3; k++) {
            if (((state | k) ^ state & 0x32c) < rot) {
              rot ^= rot * rot + x * state;
            } else {
              x <<= state & 0x1f;
            }
          }
          state = rot ^ x ^ Integer.rotateLeft(rot, v & 0x1f);
          y = rot + ((Integer.reverseBytes(state) ^ rot) - (state << (rot & 0x1f)));
        }
      }
    }
    // Packs the final registers: the high word is the mix, and the low word is x unsigned.
    return (long) (Integer.rotateLeft(x, 6) - y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /** Folds the halves of each long into the state and returns a 64-bit digest. */
  public long mixLongs(long[] values) {
    // Folds up to 32 longs in forward order into three int registers.
    int state = seed;
    int x = 744388444;
    int y = Integer.reverseBytes(state) ^ 0x2c5e775c;
    int total = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < total; idx++) {
      // XORs the two halves into one int. For example, 0x0000000100000002 folds to 1 ^ 2 = 3.
      int low = (int) (values[idx] ^ (values[idx] >>> 32)); // split
      int t1 = state - state * x;
      int t2 = y - (t1 >>> (x & 0x1f));
      x -= (x + low) * 981 ^ t2 + low;
      y = t2 - (t2 - seed - (t2 + t1));
      int t3 = Integer.rotateRight(x, low & 0x1f) - (t1 - y);
      // The low two bits of x ^ seed pick which register absorbs the branch update.
      int op = (x ^ seed) & 3;
      switch (op) {
        case 0:
          x = (y + y) * 755 - (x - y) ^ x;
          break;
        case 1:
          x += (y << (y & 0x1f)) + (y + x);
          break;
        case 2:
          y -= t3 - low + (y ^ t3);
          break;
        case 3:
          y -= seed ^ x;
          break;
        default:
          t3 += x * t3 - (seed + y) * 899;
      }
      state = t3 + y;
    }
    // High word is the rotated x XORed with state and y; low word is x without sign extension.
    return (long) (Integer.rotateLeft(x, 14) ^ state ^ y) << 32 ^ x & 0xffffffffL;
  }

  /** Slices input into small chunks based on a hashed boundary test. */
  public String[] splitChunks(String source) {
    // Splits the first 64 characters into consecutive chunks. Joining the chunks in order gives
    // back those characters exactly.
    int state = seed;
    int x = 744388529;
    int y = Integer.reverse(state) ^ 0x2c5e77b1;
    String text = source == null ? "" : source;
    int total = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < total; idx++) {
      // Characters are read forward, so chunks keep the text order.
      char ch = text.charAt(idx);
      state += (x + state) * 575 ^ y + state;
      int t = x + (state ^ ch) - y * ch;
      // The product t * seed wraps. The comparison picks either folding state through u, leaving
      // state as -u, or rebuilding t from y.
      if (t * seed <= state) {
        int u = (seed ^ state) + (state + t) * 457;
        state = u - (u + u);
      } else {
        int u = y + y;
        t = u + u * 701;
      }
      x = Integer.rotateLeft(t - (Integer.reverse(state) ^ y), state & 0x1f);
      sb.append(ch);
      // A cut falls after the current character whenever bit 2 of the mix is clear, so every chunk
      // is non-empty.
      boolean boundary = ((Integer.rotateLeft(x, 21) + y ^ state) & 4) == 0;
      if (boundary) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the tail that had no boundary after it. Null or empty input therefore gives an empty
    // array.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /** Rebuilds a map with prefixed keys and derived hexadecimal suffixes. */
  public Map<String, String> tagMapEntries(Map<String, String> map, String tag) {
    // Only state carries between entries. The fixed constant plays the role the other map methods
    // give to x and y.
    int state = seed;
    Integer.bitCount(state);
    Map<String, String> table = new LinkedHashMap<>();
    if (map == null) {
      return table;
    }
    String label = tag == null ? "" : tag;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int rounds = 4;
      while (--rounds > 0) {}
      // The rotation amount comes from state, which each entry updates, so identical keys at
      // different positions get different suffixes.
      int rot = Integer.rotateLeft(744388391, state & 0x1f);
      int t1 = state + (744388391 + rot);
      int t2 = t1 + t1 * rot - (rot ^ Integer.reverseBytes(744388391));
      int t3 = (744388391 + t2) * 783;
      state = t2 + (t3 + t3);
      // Composed as tag + key + hex mix. A null tag counts as empty, and a colliding composed key
      // keeps only the later value.
      String composed = label + name + Integer.toHexString(Integer.rotateLeft(744388391, 30) + t3 ^ state);
      table.put(composed, String.valueOf(entry.getValue()));
    }
    return table;
  }

  /** Groups integers into buckets derived from arithmetic patterns. */
  public Map<Integer, List<Integer>> groupInts(int[] values) {
    // Buckets each value, after XOR with a mix, into one of ten keys. The input is walked from its
    // last capped element to its first.
    int state = seed;
    int x = 744388922;
    int y = Integer.reverseBytes(state) ^ 0x2c5e793a;
    int total = 0;
    if (values == null) {
      total = 0;
    } else {
      total = Math.min(values.length, 32);
    }
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int idx = 0; idx < total; idx++) {
      // With 40 inputs, total is 32, so indices 31 down to 0 are read and 32..39 are ignored.
      int v = values[total - 1 - idx];
      int t = y - (x - v);
      // XORing t with v's lowest set bit and comparing against 14 as signed decides whether state
      // is refolded or x is rebuilt from state.
      if ((Integer.lowestOneBit(v) ^ t) > 14) {
        int u = state ^ Integer.rotateRight(t, state & 0x1f) - (seed ^ x);
        state = u + ((u | t) ^ u & 0x135);
      } else {
        x = (seed + state) * 353;
      }
      // Clears t's lowest set bit before taking two bits. For example, t = 6 (binary 110) becomes
      // 4, so op is 0, and t = 3 becomes 2, so op is 2.
      int op = (Integer.lowestOneBit(t) ^ t) & 3;
      switch (op) {
        case 0:
          state += Integer.highestOneBit(x) ^ t ^ x - seed;
          break;
        case 1:
          t += Integer.rotateLeft(x, seed & 0x1f);
          break;
        case 2:
          x = t - seed;
          break;
        case 3:
          x -= (seed ^ x) - (t ^ state);
          break;
        default:
          x = t ^ v;
      }
      y = t + (state ^ Integer.bitCount(t) ^ x * x);
      state = y + x;
      // Masks the sign off, then takes % 10, so keys fall in 0..9.
      int key = ((Integer.rotateLeft(x, 7) + y ^ state) & 0x7fffffff) % 10;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      // The stored value is v ^ y, not v itself. Lists hold values in processing order, which is
      // reversed input order, and keys keep first-seen order.
      bucket.add(v ^ y);
    }
    return buckets;
  }

  /** Scales each double by a factor derived from the mixing. */
  public double[] weighDoubles(double[] values) {
    // Same scaling shape as mixDoubles: a mixed 7-bit multiplier over |y| + 1. The registers are
    // updated through a four-term loop instead.
    int state = seed;
    int x = 744388468;
    int y = Integer.reverse(state) ^ 0x2c5e7774;
    int n = 0;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Fresh terms per element, built from the registers before this element's x update.
      int[] terms = new int[4];
      int z = (int) Double.doubleToLongBits(values[i]);
      int t = state + (Integer.rotateLeft(state, z & 0x1f) - (y - z));
      terms[0] = (y | x) ^ y & 0x24e;
      terms[1] = t - z;
      terms[2] = y * y;
      terms[3] = Integer.highestOneBit(y) ^ x;
      // Each pass adds one term, so x absorbs all four terms in order, along with its own bit
      // count.
      for (int k = 0; k < 4; k++) {
        x += (terms[k] + t) * 727 - (Integer.bitCount(x) ^ t);
      }
      // Triples y, wrapping on overflow.
      y += y + y;
      x = x ^ Integer.rotateLeft(x, x & 0x1f) - ((t | z) ^ t & 0x3c5) ^ ((t | t) ^ t & 0xce) + y * y;
      // The low two bits of the mix choose the update: 0 adds a shifted t to itself, 1 XORs x with
      // a t/y/z expression, and 2 or 3 XORs x with its own bit reversal.
      int branch = (Integer.highestOneBit(z) ^ x) & 3;
      if (branch != 0) {
        x ^= branch != 1 ? Integer.reverse(x) ^ x : z + t - ((t | y) ^ t & 0x189);
      } else {
        t += t << (y & 0x1f);
      }
      state = t - (y << (y & 0x1f));
      // Divisor |y| + 1 is computed in double, so it stays positive even when y is
      // Integer.MIN_VALUE.
      out[i] = values[i] * (((Integer.rotateLeft(x, 30) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** Produces XOR-accumulated longs from integer inputs. */
  public long[] cumulateInts(int[] values) {
    // out[i] is the XOR of the packed terms of elements 0..i, so any earlier element changes all
    // later outputs.
    int state = seed;
    int x = Integer.bitCount(state) ^ 0x2c5e773f;
    int total = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[total];
    long acc = 0;
    for (int i = 0; i < total; i++) {
      int value = values[i];
      x ^= state - seed;
      int t = state ^ ((seed | x) ^ x & 0x2f6 ^ (0x2c5e773f ^ state));
      // One pass. value is added into x before t is refolded with seed.
      for (int rounds = 1; rounds > 0; rounds--) {
        x += value;
        t ^= (Integer.highestOneBit(seed) ^ 0x2c5e773f) + (seed + t) * 647;
      }
      state = t - (744388415 - t);
      // The high word depends on x and state. The low word is a fixed constant masked unsigned, so
      // it cancels or returns as terms are XORed in.
      acc ^= (long) (Integer.rotateLeft(744388415, 21) - x ^ state) << 32 ^ 744388415 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /** Prefixes each key and appends a hexadecimal tag derived from the entry mixing. */
  public Map<String, String> prefixMapEntries(Map<String, String> map, String prefix) {
    // Composes prefixed keys like the other map methods. x, y and state carry across entries.
    int state = seed;
    int x = 744388270;
    int y = Integer.reverseBytes(state) ^ 0x2c5e76ae;
    Map<String, String> table = new LinkedHashMap<>();
    if (map == null) {
      return table;
    }
    String fin =
      prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int key = name.hashCode();
      int rounds = 4;
      int shift;
      // Four passes. y does not change inside the loop, so shift is the same each pass, and only x
      // evolves.
      do {
        shift = y & 0x1f;
        int t = x - Integer.rotateLeft(y, shift);
        x = t + (y - seed ^ ((t | t) ^ t & 0x27f));
      } while (--rounds > 0);
      // In wrapping arithmetic state - (state - seed) equals seed, so u starts each entry as seed.
      int u = state - (state - seed);
      x = x - ((x | key) ^ x & 0x151) - ((u | u) ^ u & 0x315);
      // Compares an OR/XOR mix of u and seed with y. It either rebuilds y from u and the key hash
      // or folds a rotation of u into u.
      if (((u | seed) ^ u & 0xa8) != y) {
        int w = y & 0x227 ^ (y | seed);
        y = w - (Integer.rotateLeft(u, u & 0x1f) + (key + w) * 753);
      } else {
        u += Integer.rotateLeft(u, shift) - (y + y) * 389;
      }
      state = u + ((seed | u) ^ u & 0x2d4 ^ y - y);
      // toHexString gives the unsigned lowercase hex of the mix. The key is the prefix, the name,
      // then that suffix.
      String finalKey = fin + name + Integer.toHexString(Integer.rotateLeft(x, 1) + y ^ state);
      table.put(finalKey, String.valueOf(entry.getValue()));
    }
    return table;
  }

  /** Yields a list of long hashes generated through iterative mixing. */
  public List<Long> generateLongs(int seedValue) {
    // seedValue plays two roles: it is mixed with seed and it sets the list length.
    int mix = seed ^ seedValue;
    int x = 744388556;
    int y = Integer.reverse(mix) ^ 0x2c5e77cc;
    List<Long> results = new ArrayList<>();
    // Clamps the count to 0..64. Negative seedValue gives an empty list, 10 gives 10 entries, and
    // 100 gives 64.
    int loops = Math.min(64, Math.max(0, seedValue));
    for (int idx = 0; idx < loops; idx++) {
      // n counts down from loops - 1 to 0 and enters u, so each entry's position affects it.
      int n = (loops - 1 - idx);
      // Three passes fold mix into y through OR, AND and XOR masks.
      for (int k = 0; k < 3; k++) {
        int t = mix | y;
        y += t ^ mix & 0x36f ^ (mix & 0x3b0 ^ t);
      }
      int u = (y << (y & 0x1f)) - y * (x + (n ^ y ^ (mix + mix) * 109));
      x = (seed + mix) * 781;
      y = (Integer.bitCount(mix) ^ u) + (x >>> (mix & 0x1f)) + u;
      // Each long packs the mix in the high word and x unsigned in the low word.
      results.add((long) (Integer.rotateLeft(x, 2) + y ^ mix) << 32 ^ x & 0xffffffffL);
    }
    return results;
  }

  /** Counts trimmed tokens and tags them with hashed hexadecimal endings. */
  public Map<String, Integer> countStrings(String[] tokens) {
    // Counts tokens under tags of trimmed text plus a 5-bit hex suffix. The suffix comes only from
    // the registers.
    int state = seed;
    int x = 744388720;
    int y = Integer.reverseBytes(state) ^ 0x2c5e7870;
    int m = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int n = 0; n < m; n++) {
      if (tokens[n] != null) {
        tokens[n].hashCode();
      }
      int t;
      // The product wraps. Only when it equals x is y refolded. In either branch t is derived from
      // x and state.
      if ((state + y) * 781 == x) {
        y ^= y - state + (seed + state) * 969;
        t = x - (state - state);
      } else {
        t = x ^ state + state;
      }
      x = t - (state + y) * 795;
      int u = y ^ Integer.rotateLeft(state, x & 0x1f) - (seed ^ state);
      state ^= Integer.rotateRight(u, state & 0x1f) ^ (Integer.highestOneBit(u) ^ x);
      y = u + (seed + x) * 375;
      // A null token counts as the empty string before tagging.
      String trimmed = tokens[n] == null ? "" : tokens[n].trim();
      String token = trimmed + Integer.toHexString((Integer.rotateLeft(x, 2) - y ^ state) & 0x1f);
      // Tags repeat only when the trimmed text and the 5-bit suffix (0..1f) both match, and counts
      // start at 1.
      freq.put(token, freq.getOrDefault(token, 0) + 1);
    }
    return freq;
  }

  /** Builds a 13-bin histogram of characters through staggered transformations. */
  public int[] histogramChars(String source) {
    // Spreads up to 64 characters, read forward, across 13 bins with weights 1 to 4.
    int state = seed;
    int x = 744388570;
    int y = Integer.reverseBytes(state) ^ 0x2c5e77da;
    String text = source == null ? "" : source;
    int total = Math.min(text.length(), 64);
    int[] counts = new int[13];
    for (int n = 0; n < total; n++) {
      char ch = text.charAt(n);
      // Shifts bind weaker than + and -, so the final >>> shifts the whole sum by x's low 5 bits.
      x = y + (x >>> (seed & 0x1f)) - (Integer.bitCount(ch) ^ x ^ (state + state) * 587) >>> (x & 0x1f);
      int t = Integer.reverseBytes(state) ^ x ^ (state + x) * 515;
      int shift = state & 0x1f;
      y = Integer.rotateLeft(x, shift) - Integer.rotateLeft(t, shift);
      // Two passes. Each multiplies x by state, then recomputes state from y and the previous
      // state.
      for (int k = 0; k < 2; k++) {
        x = x * state ^ Integer.rotateRight(x, seed & 0x1f);
        state = (Integer.lowestOneBit(seed) ^ y) - (state ^ y);
      }
      if (state - state == y) {
        state -= x - x;
        x -= Integer.reverseBytes(y) ^ x ^ ((x | x) ^ x & 0x298);
      } else {
        state ^= Integer.rotateRight(state, y & 0x1f);
      }
      // Bin index is the masked mix % 13, in 0..12. The weight (y & 3) + 1 is in 1..4.
      counts[((Integer.rotateLeft(x, 22) + y ^ state) & 0x7fffffff) % 13] += (y & 3) + 1;
    }
    return counts;
  }

  /** Combines two integers with nested bitwise operations. */
  public int combineInts(int n, int m) {
    // A fixed chain with no loop: n, m and seed feed mix, n alone sets the shift for c2, and the
    // result depends on both argument orders.
    int mix = m ^ n ^ seed;
    int c1 = Integer.bitCount(mix) ^ 0x2c5e791f;
    int c2 = c1 - (c1 >> (n & 0x1f));
    int c3 = c2 + ((c2 ^ c2) + (mix + mix) * 147);
    int c4 = 0x2c5e791f ^ (Integer.highestOneBit(mix) ^ c3);
    int c5 = c4 - (n + mix ^ mix * c4) - (seed + mix);
    // The signed comparison picks between growing c3 with seed's top bit and c5, and leaving c5
    // unchanged.
    if ((Integer.bitCount(c5) ^ c3) >= c3) {
      c3 = c3 + (Integer.highestOneBit(seed) ^ c3) + (c5 - mix);
    } else {
      c5 ^= c3 ^ c3;
    }
    // Rotates c5 by 20 and XORs it with mix and c3.
    return Integer.rotateLeft(c5, 20) ^ mix ^ c3;
  }

  /** Performs an insertion sort after applying mixing routines. */
  public int[] sortInts(int[] values, boolean descend) {
    // Mixes each value in input order, then sorts the mixed outputs. Positions in the result no
    // longer match input positions.
    int state = seed;
    int x = 744388390;
    int y = Integer.bitCount(state) ^ 0x2c5e7726;
    int total = 0;
    if (values == null) {
      total = 0;
    } else {
      total = Math.min(values.length, 32);
    }
    int[] out = new int[total];
    for (int i = 0; i < total; i++) {
      int value = values[i];
      int t = y + (x >> (state & 0x1f));
      state += t + value ^ seed + x;
      y = t ^ (t ^ state);
      x ^= (x << (y & 0x1f)) + (x + state);
      int op = (Integer.reverseBytes(x) ^ state) & 3;
      switch (op) {
        case 0:
          x -= (y + value) * 635 - (value + state);
          break;
        case 1:
          x ^= (y | x) ^ y & 0x59;
          break;
        case 2:
          x ^= value + state;
          break;
        default:
          state = ((x | value) ^ x & 0x123) + (y << (x & 0x1f));
      }
      // The output is taken before sorting, so it depends on input order through the carried
      // registers.
      out[i] = Integer.rotateLeft(x, 8) - y ^ state;
    }
    {
      // Insertion sort. Example in ascending order with [3, 1, 2]: v = 1 shifts 3 right to give
      // [1, 3, 2]; v = 2 shifts 3 to give [1, 2, 3].
      int i = 1;
      while (i < total) {
        int v = out[i];
        int j = i - 1;
        // Strict comparison in both directions stops at equal elements, so equal values keep their
        // relative order.
        while (j >= 0 && (descend ? out[j] < v : out[j] > v)) {
          out[j + 1] = out[j];
          j--;
        }
        out[j + 1] = v;
        i++;
      }
    }
    return out;
  }

  /** Applies a mixing sequence that leverages a nested MixHasher5 call. */
  public int mixSingle(int seedParam) {
    // A new MixHasher5 is built on each call, and its mixSingleInt result for the argument is the
    // only input besides seed.
    MixHasher5 nested = new MixHasher5();
    int nestedHash = nested.mixSingleInt(seedParam);
    int mix = seed ^ nestedHash;
    int x = 744388458;
    int y = Integer.bitCount(mix) ^ 0x2c5e776a;
    int z = y + mix * y;
    int rounds = 3;
    // Three passes. Each subtracts x squared from z, then XORs x with x - seed.
    do {
      z -= x * x;
      x ^= x - seed;
    } while (--rounds > 0);
    int[] terms = new int[] {x ^ mix, mix - nestedHash, z - z};
    // Adds each term times z into mix, wrapping.
    for (int i = 0; i < 3; i++) {
      mix += terms[i] * z;
    }
    int w = mix - (x ^ mix);
    // Combines z, its bit reversal, w rotated by x's low 5 bits and x, rotates by 16, then adds z
    // and XORs with w.
    return Integer.rotateLeft(Integer.reverse(z) ^ z ^ Integer.rotateLeft(w, x & 0x1f) ^ x, 16) + z ^ w;
  }

  /** Folds longs in reverse order into a 64-bit digest. */
  public long reduceLongs(long[] values) {
    // Folds the capped array from its last element back to the first.
    int state = seed;
    int x = 744388693;
    int y = Integer.reverse(state) ^ 0x2c5e7855;
    int total;
    if (values == null) {
      total = 0;
    } else {
      total = Math.min(values.length, 32);
    }
    for (int idx = 0; idx < total; idx++) {
      // With 40 values, total is 32, so indices 31 down to 0 are folded.
      long value = values[total - 1 - idx];
      int folded = (int) (value ^ value >>> 32);
      int t = x + (state - folded + (Integer.reverse(x) ^ x));
      // x ^ x is 0, so y restarts at zero for each element and carries nothing across elements.
      y = x ^ x;
      for (int k = 0; k < 3; k++) {
        // Three passes. A wrapping product compared against t picks between folding t into state
        // and adding a rotated t into y.
        if ((seed + t) * 985 <= t) {
          state ^= (t | y) ^ t & 0x1c4;
        } else {
          y ^= Integer.rotateLeft(t, k & 0x1f) + (seed ^ t);
        }
      }
      x = (y | folded) ^ y & 0x3da ^ t;
      int rounds = 3;
      // Three passes with rounds 3, 2, 1. A signed test of state ^ y against y either resets state
      // from x and folded, or lowers x by y - rounds.
      do {
        if ((state ^ y) > y) {
          state = x ^ folded;
        } else {
          x -= y - rounds;
        }
      } while (--rounds > 0);
      state = y - x ^ folded + y;
    }
    // High word from the rotated x, y and state; low word is x unsigned.
    return (long) (Integer.rotateLeft(x, 13) + y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /** Returns the last index whose mixed value equals the target, or -1. */
  public int findMatchIndex(int[] values, int target) {
    // target is folded into the starting y and is also the value each mix is compared against.
    int x = 744389157;
    int y = Integer.reverseBytes(seed ^ target) ^ 0x2c5e7a25;
    int total = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    // Registers carry across elements, so whether index i matches depends on values[0..i], not
    // only on values[i].
    for (int idx = 0; idx < total; idx++) {
      int value = values[idx];
      int rot = Integer.rotateLeft(x, y & 0x1f);
      int shift = value & 0x1f;
      Integer.rotateLeft(y, shift);
      Integer.rotateRight(x, shift);
      for (int k = 0; k < 4; k++) {
        y ^= (Integer.reverseBytes(x) ^ y) - (x + x) * 97;
      }
      int t = rot ^ ((rot | rot) ^ rot & 0x3d4 ^ Integer.rotateLeft(x, shift));
      int u = x ^ y + value + ((t | y) ^ t & 0x1bb);
      // Three passes with next 2, 1, 0. If rotating y by t's low bits changes it, y grows by a
      // rotation of u; otherwise y is adjusted by next.
      for (int rounds = 3; rounds > 0; rounds--) {
        int next = rounds - 1;
        if (Integer.rotateRight(y, t & 0x1f) != y) {
          y += u ^ u ^ Integer.rotateLeft(u, shift);
        } else {
          y -= y ^ next;
        }
      }
      x = u - ((y + y) * 935 + (Integer.reverseBytes(value) ^ y));
      // Later matches overwrite found, so the last matching index wins. The result is -1 when
      // nothing matches or the input is null or empty.
      if ((Integer.rotateLeft(x, 31) + y ^ t) == target) {
        found = idx;
      }
    }
    return found;
  }

  /** Digests longs in reverse order into a 64-bit value. */
  public long digestLongs(long[] values) {
    // Folds the capped longs from last to first into three int registers and a packed 64-bit
    // result.
    int state = seed;
    int x = 744389100;
    int y = Integer.bitCount(state) ^ 0x2c5e79ec;
    int total;
    if (values == null) {
      total = 0;
    } else {
      total = Math.min(values.length, 32);
    }
    for (int idx = 0; idx < total; idx++) {
      long value = values[total - 1 - idx];
      int folded = (int) (value ^ value >>> 32);
      // Multiplies the previous y and x into state before this element's folded value is used.
      state ^= y * x;
      int t = y ^ x + state - (y >>> (folded & 0x1f));
      for (int rounds = 2; rounds > 0; rounds--) {
        state -= Integer.lowestOneBit(t) ^ state;
        x += state >>> (seed & 0x1f) ^ (t + seed) * 409;
      }
      // Four subtractions of x ^ folded from state, or one subtraction of four times it, in
      // wrapping arithmetic.
      for (int k = 0; k < 4; k++) {
        state -= x ^ folded;
      }
      Integer.rotateLeft(x, x & 0x1f);
      // y is rebuilt from x + state only, so the previous y survives only through state and x.
      y = x + state;
    }
    return (long) (Integer.rotateLeft(x, 22) + y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /** Hashes a string together with a key into an int. */
  public int hashString(String source, int key) {
    // The key and seed set the starting y, so the same text under another key hashes differently.
    int y = key ^ seed;
    int x = 744388822;
    int z = Integer.bitCount(y) ^ 0x2c5e78d6;
    String text = source == null ? "" : source;
    int total = Math.min(text.length(), 64);
    for (int n = 0; n < total; n++) {
      char ch = text.charAt(n);
      // y - y is 0, so x restarts at zero for each character. Earlier characters carry over only
      // through y and z.
      x = y - y;
      // Four passes. The masked test of y against x chooses between lowering z by a shifted and
      // rotated x, and folding z into x.
      for (int k = 0; k < 4; k++) {
        if (((y | x) ^ y & 0x147) != x) {
          z -= (x << (y & 0x1f)) - Integer.rotateRight(x, ch & 0x1f);
        } else {
          x ^= x - z;
        }
      }
      y ^= (z + x) * 601 ^ x + y;
      // Subtracting seed + z from z leaves -seed in wrapping arithmetic, so z restarts at that
      // value for the next character.
      z -= seed + z;
    }
    // Combines x rotated by 11 with y and z.
    return Integer.rotateLeft(x, 11) ^ y ^ z;
  }

  /** Hashes a matrix, reading each row from its end. */
  public long mixMatrixReversed(int[][] matrix) {
    // Same caps and null-row handling as mixMatrix, but cells are read from the right end of each
    // capped row.
    int state = seed;
    int x = 744388631;
    int y = Integer.reverseBytes(state) ^ 0x2c5e7817;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Reads backward within the capped width. A row of 20 ints reads indices 15 down to 0,
          // never 16..19.
          int v = matrix[r][cols - 1 - c];
          state = (state ^ (y ^ v) + (Integer.reverse(seed) ^ state)) + (x + x) * 319;
          // A signed wrapping test of y + x against the cell picks between refolding y and x, and
          // growing state.
          if (y + x > v) {
            y ^= (state | y) ^ state & 0x7c;
            x ^= y - v + (state >> (v & 0x1f));
          } else {
            state += x ^ state ^ (state + y) * 713;
          }
          int t = y + (y - seed);
          // One pass with next equal to 0. The branch depends on whether x + x wraps to 0.
          for (int rounds = 1; rounds > 0; rounds--) {
            int next = rounds - 1;
            if (x + x == next) {
              t += state - t - (state + x);
            } else {
              x += (t + x) * 315 - Integer.rotateLeft(x, seed & 0x1f);
            }
          }
          // lowestOneBit(x) ^ x clears x's lowest set bit before the add.
          x += Integer.lowestOneBit(x) ^ x;
          y = t >>> (state & 0x1f) ^ t * t;
        }
      }
    }
    // Packs the mix as the high word and x unsigned as the low word.
    return (long) (Integer.rotateLeft(x, 23) - y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /** Slices input into segments based on a hashed boundary test. */
  public String[] splitSegments(String source) {
    // Same chunking contract as splitChunks: chunks are in text order, are never empty, and join
    // back to the first 64 characters. Only the boundary rule differs.
    int state = seed;
    int x = 744388690;
    int y = Integer.bitCount(state) ^ 0x2c5e7852;
    String text = source == null ? "" : source;
    int total = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < total; idx++) {
      char ch = text.charAt(idx);
      // Multiplies state by seed and adds y - x, wrapping.
      state = state * seed + (y - x);
      for (int k = 0; k < 4; k++) {
        // Four passes, each comparing the reversed seed XOR y with x. They choose between
        // reshaping y and folding state into x.
        if ((Integer.reverse(seed) ^ y) != x) {
          y = y & 0x4d ^ (y | x) ^ (y ^ y);
        } else {
          x += ((x | state) ^ x & 0x270) - (y - k);
        }
      }
      y = y - Integer.rotateRight(x, y & 0x1f) - (Integer.bitCount(seed) ^ state);
      sb.append(ch);
      // Cuts after the current character when the low three bits of the mix are all zero.
      if (((Integer.rotateLeft(x, 6) ^ state ^ y) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /** Slices the reversed input into pieces based on a hashed boundary test. */
  public String[] splitReversed(String source) {
    // Pieces are built from the text read backward, so joining them gives the reversed first 64
    // characters. "abc" joins back to "cba".
    int state = seed;
    int x = 744388908;
    int y = Integer.bitCount(state) ^ 0x2c5e792c;
    String text = source == null ? "" : source;
    int total = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < total; idx++) {
      // Each character enters x through a multiply and y through t before the cut test.
      char ch = text.charAt(total - 1 - idx);
      x = x + (y + ch) * 181 + (state + state);
      int t = y - (y ^ ch);
      state ^= state + t;
      y = t ^ seed * t + (x + state);
      // If x rotated by y's bits is anything but 19, state is refolded and x is arithmetically
      // shifted right by seed's low 5 bits; otherwise y is refolded.
      if (Integer.rotateLeft(x, y & 0x1f) != 19) {
        state += Integer.bitCount(y) ^ state;
        x >>= seed & 0x1f;
      } else {
        y = y - seed + (y + x) * 595;
      }
      sb.append(ch);
      // Cuts after the current character when the mix's lowest bit is 0.
      if (((Integer.rotateLeft(x, 15) + y ^ state) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /** Produces additively accumulated longs from rotation-driven mixing. */
  public long[] accumulateRotated(int[] values) {
    // Each value contributes only its low 5 bits, as a rotation amount. acc adds the packed terms,
    // so out[i] is their running sum.
    int state = seed;
    int x = 744388775;
    int y = Integer.reverse(state) ^ 0x2c5e78a7;
    int total;
    if (values == null) {
      total = 0;
    } else {
      total = Math.min(values.length, 32);
    }
    long[] out = new long[total];
    long acc = 0L;
    for (int idx = 0; idx < total; idx++) {
      int[] terms = new int[2];
      // Only the low 5 bits matter: value 37 rotates by 5, as do 5 and -27.
      int shift = values[idx] & 0x1f;
      x = Integer.rotateLeft(x, shift);
      int t = state - (state ^ x);
      state = t ^ t - x;
      y -= x << shift ^ Integer.rotateRight(state, y & 0x1f);
      terms[0] = (x | y) ^ x & 0x85;
      terms[1] = x ^ state;
      // Two passes fold terms[0] and terms[1] into state, each with y and the current state.
      for (int k = 0; k < 2; k++) {
        state ^= ((terms[k] | x) ^ x & 0x3c7) + (y + state);
      }
      // Packed term: mix in the high word, x unsigned in the low word. The long sum wraps on
      // overflow.
      acc += (long) (Integer.rotateLeft(x, 5) + y ^ state) << 32 ^ x & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /** Scrambles each number through a multiplicative mixing loop. */
  public int[] scrambleInts(int[] values) {
    // Scrambles each capped value. Registers carry over, so out[i] depends on values[0..i].
    int state = seed;
    int x = 744388463;
    int y = Integer.reverse(state) ^ 0x2c5e776f;
    int total;
    if (values == null) {
      total = 0;
    } else {
      total = Math.min(values.length, 32);
    }
    int[] out = new int[total];
    for (int idx = 0; idx < total; idx++) {
      int value = values[idx];
      // x absorbs state before the value is used, so the first output already depends on seed.
      x += (state + state) * 589 + ((x | state) ^ x & 0x312);
      int rounds = 4;
      // Four passes multiply x by the value inside the XOR chain, so a zero value removes x from
      // t.
      do {
        int t = y ^ (x * value ^ (y ^ state));
        y = t - (t + t) * 575;
      } while (--rounds > 0);
      int u = y + (Integer.highestOneBit(x) ^ state);
      y = u + state * u;
      state = state + y * state - (seed ^ x);
      // Output is x rotated by 28 XORed with the new state and y.
      out[idx] = Integer.rotateLeft(x, 28) ^ state ^ y;
    }
    return out;
  }

  /** Produces subtractively accumulated longs from integer inputs. */
  public long[] decumulateInts(int[] values) {
    // Like mixIntsToLongs, each packed term is subtracted from acc, so out[i] is the negated sum
    // of terms 0..i.
    int state = seed;
    int x = 744388339;
    int y = Integer.reverseBytes(state) ^ 0x2c5e76f3;
    int total;
    if (values == null) {
      total = 0;
    } else {
      total = Math.min(values.length, 32);
    }
    long[] out = new long[total];
    long acc = 0L;
    for (int idx = 0; idx < total; idx++) {
      int value = values[idx];
      // Unless the wrapping product equals 21, x is rebuilt from t multiplied by the value;
      // otherwise state absorbs a bit-count mix.
      if ((x + state) * 669 != 21) {
        int t = x - (state - y);
        x = t - (t * value + ((seed | t) ^ t & 0xd8));
      } else {
        state += (Integer.bitCount(seed) ^ y) - ((state | x) ^ state & 0x258);
      }
      int u = (x ^ state + value) + y * value;
      // When the rotated state differs from u, state takes a value/y fold; otherwise y is lowered.
      if (Integer.rotateLeft(state, seed & 0x1f) != u) {
        state ^= (value ^ y) + Integer.rotateRight(y, y & 0x1f);
      } else {
        y -= (seed ^ u) + (state - u);
      }
      x = u - ((seed | state) ^ state & 0x152);
      // High word from the rotated x, y and state; low word is x unsigned.
      acc -= (long) (Integer.rotateLeft(x, 5) - y ^ state) << 32 ^ x & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /** Mixes two integers and combines the result with the gcd of two derived values. */
  public long gcdMix(int a, int b) {
    // Follows the same shape as euclidMix, with a different mixing chain before the gcd.
    int mix = a ^ b ^ seed;
    int x = 744388269;
    int y = Integer.reverse(mix) ^ 0x2c5e76ad;
    int z = y ^ ((y | y) ^ y & 0x328) - (744388269 + a) * 709;
    // The square of mix picks the branch. For example, mix 3 gives 9 & 3 = 1, and mix 2 gives 4 &
    // 3 = 0.
    int branch = mix * mix & 3;
    if (branch != 0) {
      if (branch != 1) {
        x = 744388269 - (Integer.rotateRight(z, seed & 0x1f) - (0x2c5e76ad ^ mix));
      } else {
        z = -703598359;
      }
    } else {
      x = (mix + z) * 75;
    }
    int t1 = mix ^ z + seed - ((z | seed) ^ z & 0x244);
    int t2 = z - (z + z);
    int t3 = t2 ^ ((t2 | seed) ^ t2 & 0x3b3);
    int t4 = t1 + seed * t1;
    for (int k = 0; k < 2; k++) {
      x = Integer.rotateLeft(t4, t3 & 0x1f);
    }
    // Both operands are positive here too: t4's low byte is added to |a| + 1, and x's low byte to
    // |b| + 1.
    long lhs = Math.abs((long) a) + (t4 & 0xff) + 1L;
    long rhs = Math.abs((long) b) + (x & 0xff) + 1L;
    // Same Euclid loop as euclidMix. It ends when the remainder reaches 0, with the gcd in rhs.
    while (lhs != 0) {
      long rem = rhs % lhs;
      rhs = lhs;
      lhs = rem;
    }
    long gcd = rhs;
    // The int parts are sign-extended into the long before the XOR with the gcd.
    return gcd ^ (t4 ^ Integer.rotateLeft(x, 24) ^ t3);
  }

  /** Slices input into chunks based on a hashed boundary test. */
  public List<String> splitList(String source) {
    // Returns a List instead of an array. Chunks follow text order and join back to the first 64
    // characters.
    int state = seed;
    int x = 0x2c5e7791 ^ Integer.reverseBytes(state);
    String text = source == null ? "" : source;
    int total = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int index = 0; index < total; index++) {
      int[] terms = new int[3];
      char ch = text.charAt(index);
      int t = state + (x ^ state);
      // The character's low 5 bits set the left shift of x inside u.
      int u = Integer.rotateRight(x, seed & 0x1f) ^ x << (ch & 0x1f);
      terms[0] = u >>> (seed & 0x1f);
      terms[1] = Integer.lowestOneBit(t) ^ x;
      terms[2] = x + x;
      // Three passes add terms derived from u, t and x into x, each with a shift and a multiply.
      for (int k = 0; k < 3; k++) {
        int term = terms[k];
        x += (x << (term & 0x1f)) - (term + t) * 857;
      }
      // highestOneBit(t) ^ t clears t's top set bit, so XORing that with t leaves only the top set
      // bit, and state keeps just that one bit.
      state = t ^ (Integer.highestOneBit(t) ^ t);
      current.append(ch);
      // Cuts when bits 1 and 2 of the mix are both zero.
      if (((Integer.rotateLeft(u, 17) - x ^ state) & 6) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      chunks.add(current.toString());
    }
    return chunks;
  }

  /** Folds longs in order into a 64-bit digest. */
  public long foldLongs(long[] values) {
    // Folds the capped longs in forward order, each reduced to one int by XORing its halves.
    int state = seed;
    int x = 744388639;
    int y = Integer.bitCount(state) ^ 0x2c5e781f;
    int total = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < total; idx++) {
      long value = values[idx];
      int folded = (int) (value ^ value >>> 32);
      int t = y ^ folded;
      x += t + t;
      int shift = y & 0x1f;
      // >>> binds before &, so the branch is the two bits of x starting at y's low 5 bits.
      int branch = x >>> shift & 3;
      if (branch != 0) {
        if (branch != 1) {
          state = seed + y;
        } else {
          state += (y | x) ^ y & 0x1f9;
        }
      } else {
        x = x * state ^ Integer.rotateLeft(state, folded & 0x1f);
      }
      // Terms capture x and state after the branch. The loop folds each term's byte-reversed form
      // into x.
      int[] terms = {x - state, Integer.rotateRight(y, shift), folded + x};
      for (int k = 0; k < 3; k++) {
        x += Integer.reverseBytes(terms[k]) ^ x;
      }
      y = y << (state & 0x1f) ^ (Integer.lowestOneBit(x) ^ x);
      state ^= y - state;
    }
    // Packs the mix as the high word and x unsigned as the low word.
    return (long) (Integer.rotateLeft(x, 19) + y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /** Builds an 8-bin histogram of the reversed characters. */
  public int[] binChars(String source) {
    // Same weighting as bucketChars, but with 8 bins and characters read back to front.
    int state = seed;
    int x = 744388917;
    int y = Integer.reverseBytes(state) ^ 0x2c5e7935;
    String text = source == null ? "" : source;
    int total = Math.min(text.length(), 64);
    int[] bins = new int[8];
    for (int n = 0; n < total; n++) {
      char ch = text.charAt(total - 1 - n);
      y ^= seed + state ^ x - seed;
      Integer.rotateLeft(state, state & 0x1f);
      // Three passes multiply state + y and XOR the product back into state.
      for (int k = 0; k < 3; k++) {
        state ^= (state + y) * 741;
      }
      // The character enters state through x * ch and through its bit reversal.
      state = (state + x * ch ^ Integer.reverse(ch)) + (y + y);
      Integer.rotateRight(y, x & 0x1f);
      x = y << (y & 0x1f);
      // For non-negative values, % 8 keeps the low three bits, so the bin is the mix's low 3 bits,
      // with weights 1 to 4.
      bins[((Integer.rotateLeft(x, 16) ^ state ^ y) & 0x7fffffff) % 8] += (y & 3) + 1;
    }
    return bins;
  }

  /** Mixes a single integer into an int. */
  public int mixInt(int value) {
    // A fixed sequence with no loop over input. value sets two rotation amounts through its low 5
    // bits.
    int mix = seed ^ value;
    int y = Integer.bitCount(mix) ^ 0x2c5e7861;
    int t = 744388705 + value;
    int u = t - (mix - mix + Integer.rotateRight(t, t & 0x1f));
    int w = y + ((Integer.bitCount(mix) ^ mix) - (mix - u)) - Integer.rotateLeft(u, value & 0x1f);
    // Three passes lower w by a product of mix + w and a masked u, wrapping.
    for (int k = 0; k < 3; k++) {
      w -= (mix + w) * 675 ^ ((u | u) ^ u & 0x104);
    }
    // The sum is formed before the XOR, because + binds tighter than ^.
    return Integer.rotateLeft(u, 13) + w ^ mix;
  }

  /** Slices input into pieces based on a hashed boundary test. */
  public String[] splitPieces(String source) {
    // Chunks follow text order and join back to the first 64 characters. A cut follows any
    // character where bit 1 of the mix is clear.
    int state = seed;
    int x = 744388467;
    int y = Integer.bitCount(state) ^ 0x2c5e7773;
    String text = source == null ? "" : source;
    int total = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < total; idx++) {
      char ch = text.charAt(idx);
      int rounds = 4;
      // Four passes with rounds 4..1. A wrapping product compared to y picks between folding state
      // into x and doubling x into state.
      do {
        if ((x + rounds) * 835 < y) {
          x ^= (state + y) * 977;
        } else {
          state += x + x;
        }
      } while (--rounds > 0);
      // x - x is 0, so each pass sets y to the negated rotation of state, and the repeated passes
      // leave the same value.
      for (int k = 4; k > 0; k--) {
        y = x - x - Integer.rotateRight(state, state & 0x1f);
      }
      // Note that the character itself is never mixed in, so boundaries depend only on seed and
      // position.
      x = y * state;
      y = Integer.rotateLeft(state, y & 0x1f) ^ (x << (x & 0x1f)) - ((x | state) ^ x & 0x383);
      sb.append(ch);
      if (((Integer.rotateLeft(x, 11) + y ^ state) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /** Groups integers into sorted buckets derived from arithmetic patterns. */
  public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
    // Like groupInts, but with twelve keys and a TreeMap, so keys iterate in ascending order
    // 0..11.
    int state = seed;
    int x = 744388287;
    int y = Integer.bitCount(state) ^ 0x2c5e76bf;
    int total;
    if (values == null) {
      total = 0;
    } else {
      total = Math.min(values.length, 32);
    }
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int idx = 0; idx < total; idx++) {
      // Walks the capped values from last to first, as groupInts does.
      int v = values[total - 1 - idx];
      y += state >> (seed & 0x1f);
      // y ^ (r ^ y) equals r, so after these passes y is Integer.reverse(state).
      for (int k = 0; k < 3; k++) {
        y ^= Integer.reverse(state) ^ y;
      }
      int t = x ^ (state << (x & 0x1f)) - (x - state);
      state ^= Integer.rotateLeft(y, seed & 0x1f);
      int u = t - (y >> (state & 0x1f));
      // A signed test picks between recomputing u from state and v, and folding u into y.
      if ((Integer.highestOneBit(state) ^ u) <= 3) {
        u = state + state - (y ^ v);
      } else {
        y += (y >> (y & 0x1f)) + ((seed | u) ^ u & 0x23);
      }
      x = u ^ (Integer.reverseBytes(u) ^ u ^ state + v);
      // Masks the sign bit, then % 12 gives keys 0..11.
      int key = ((Integer.rotateLeft(x, 28) ^ state ^ y) & 0x7fffffff) % 12;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      // Stores v ^ y, not v. Each bucket lists values in processing order.
      bucket.add(v ^ y);
    }
    return buckets;
  }

  /** Performs a selection sort after applying mixing routines. */
  public int[] selectionSortInts(int[] values, boolean descend) {
    // Mixes each capped value, then selection-sorts the outputs in place.
    int state = seed;
    int x = 744388647;
    int y = Integer.reverse(state) ^ 0x2c5e7827;
    int total;
    if (values == null) {
      total = 0;
    } else {
      total = Math.min(values.length, 32);
    }
    int[] out = new int[total];
    for (int idx = 0; idx < total; idx++) {
      int value = values[idx];
      int t1 = x ^ (Integer.lowestOneBit(seed) ^ state) - (x + state) * 281;
      int t2 = t1 - ((t1 + 1) * 791 ^ ((y | 1) ^ y & 0x2b1));
      int t3 = t2 - ((t2 ^ t2) + (state ^ t2));
      // The value enters only as a rotation amount, so inputs with the same low 5 bits, such as 3
      // and 35, change state identically.
      state += Integer.rotateLeft(state, seed & 0x1f) + Integer.rotateRight(state, value & 0x1f);
      for (int k = 0; k < 2; k++) {
        t3 -= state - t3;
      }
      x = (t3 + y) * 647 ^ ((t3 | y) ^ t3 & 0x372);
      // Output is taken before sorting, from the rotated x, y and state.
      out[idx] = Integer.rotateLeft(x, 12) + y ^ state;
    }
    // Selection sort. Ascending [3, 1, 2]: at i = 0 the best is index 1, giving [1, 3, 2]; at i =
    // 1 the best is index 2, giving [1, 2, 3].
    for (int i = 0; i < total; i++) {
      int best = i;
      for (int j = i + 1; j < total; j++) {
        // Strict comparison keeps the first of equal candidates as best.
        if (descend ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /** Digests the reversed string together with a key into an int. */
  public int digestString(String source, int key) {
    // Key and seed set the starting y, and characters are read back to front.
    int y = key ^ seed;
    int x = 744388893;
    int z = Integer.reverseBytes(y) ^ 0x2c5e791d;
    String text = source == null ? "" : source;
    int total = Math.min(text.length(), 64);
    for (int n = 0; n < total; n++) {
      int[] terms = new int[4];
      // terms are built from the registers before this character's updates.
      char ch = text.charAt(total - 1 - n);
      terms[0] = y + x;
      terms[1] = x >>> (seed & 0x1f);
      terms[2] = Integer.lowestOneBit(ch) ^ z;
      terms[3] = x + x;
      // Four passes XOR each term times z into y.
      for (int k = 0; k < 4; k++) {
        y ^= terms[k] * z;
      }
      int shifted = z >>> (ch & 0x1f);
      int t = x ^ shifted;
      int w = t + (z - y ^ t + z) + (z >>> (y & 0x1f));
      // The low two bits of a wrapping product of z + y choose which of w or z absorbs the next
      // update.
      int op = (z + y) * 547 & 3;
      switch (op) {
        case 0:
          w = (seed ^ y) - (w & 0x17f ^ (w | z));
          break;
        case 1:
          z += seed ^ w;
          break;
        case 2:
          w ^= Integer.reverse(z) ^ y;
          break;
        case 3:
          w ^= (z | w) ^ z & 0x3c6;
          break;
        default:
          w += seed * w - shifted;
      }
      // x is rebuilt each character from w and z, so the old x reaches later characters only
      // through y and z.
      x = (w ^ ((w | w) ^ w & 0x28c)) + (seed + z) * 377;
    }
    return Integer.rotateLeft(x, 6) + z ^ y;
  }

  /** Maps the reversed text to printable characters. */
  public String encodeText(String source) {
    // Emits one character in 32..95 per input character, up to 64, built from the reversed text.
    int state = seed;
    int x = 744388298;
    int y = Integer.reverseBytes(state) ^ 0x2c5e76ca;
    String text = source == null ? "" : source;
    int total = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int n = 0; n < total; n++) {
      char ch = text.charAt(total - 1 - n);
      // The character's low 5 bits drive the arithmetic shifts of state and x below.
      int shift = ch & 0x1f;
      int t = state ^ (state >> shift ^ x >> (x & 0x1f));
      // The byte-reversed x XORed with t, taken to two bits, chooses which register takes the
      // update.
      int op = (Integer.reverseBytes(x) ^ t) & 3;
      switch (op) {
        case 0:
          t ^= t - t ^ y >> (t & 0x1f);
          break;
        case 1:
          x += Integer.lowestOneBit(y) ^ x ^ x * y;
          break;
        case 2:
          x = (t | y) ^ t & 0x2e6;
          break;
        default:
          y += op != 3 ? x * x + (t << shift) : ((t | t) ^ t & 0x2b8) - (t >>> (seed & 0x1f));
      }
      // y ^ y is 0, so u is t plus (y ^ ch).
      int u = t + (y ^ ch ^ (y ^ y));
      y += (u + x) * 273 - (x >> shift);
      state = u & 0x255 ^ (u | ch);
      x += ((ch | x) ^ x & 0x1d1) + (x + x) * 257;
      // Two passes. Each compares a wrapping multiple of x + x with x, then updates x from y and
      // state, or y from state and doubled x.
      for (int k = 0; k < 2; k++) {
        int doubled = x + x;
        if (doubled * 85 <= x) {
          x ^= (y + x) * 37 - Integer.rotateLeft(state, x & 0x1f);
        } else {
          y ^= ((state | k) ^ state & 0x30) + doubled * 769;
        }
      }
      // & 0x3f then + 32 maps into 32..95. For example, masked 0 gives a space.
      sb.append((char) (((Integer.rotateLeft(x, 19) + y ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Counts trimmed tokens and tags them with hashed hexadecimal endings. */
  public Map<String, Integer> countTokens(String[] tokens) {
    // Same tagging contract as countStrings, with its own mixing sequence.
    int state = seed;
    int x = 744388218;
    int y = Integer.bitCount(state) ^ 0x2c5e767a;
    int total = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int n = 0; n < total; n++) {
      if (tokens[n] != null) {
        tokens[n].hashCode();
      }
      y += (state + state) * 339 ^ ((x | state) ^ x & 0x36a);
      int t = x - (state - x ^ ((seed | x) ^ x & 0x319));
      int rounds = 2;
      do {
        // The test holds when adding state to t does not wrap downward. For example, t = 10 with
        // state = 5 passes, and t = Integer.MAX_VALUE with state = 1 fails.
        if (t + state > t) {
          state = (state + y) * 15;
        } else {
          y += (state | rounds) ^ state & 0x350 ^ y + state;
        }
      } while (--rounds > 0);
      int u = state - (state + y);
      x = t - Integer.rotateRight(y, u & 0x1f);
      state = u - (x >> (x & 0x1f));
      String trimmed = tokens[n] == null ? "" : tokens[n].trim();
      // The suffix is 5 mixed bits in hex, "0" to "1f", appended to the trimmed token. A null
      // token counts as empty text.
      String token = trimmed + Integer.toHexString((Integer.rotateLeft(x, 3) + y ^ state) & 0x1f);
      freq.put(token, freq.getOrDefault(token, 0) + 1);
    }
    return freq;
  }

  /** Compresses longs in reverse order into a 64-bit digest. */
  public long compressLongs(long[] values) {
    // Folds the capped longs from last to first, each reduced by XORing its halves.
    int state = seed;
    int x = 744389073;
    int y = Integer.bitCount(state) ^ 0x2c5e79d1;
    int total;
    if (values == null) {
      total = 0;
    } else {
      total = Math.min(values.length, 32);
    }
    for (int idx = 0; idx < total; idx++) {
      long value = values[total - 1 - idx];
      int folded = (int) (value ^ value >>> 32);
      // Three passes assign y from x, folded, seed and state. None of those change inside the
      // loop.
      for (int rounds = 3; rounds > 0; rounds--) {
        int t = x + folded;
        y = t - (seed * x + (t ^ state));
      }
      y += x;
      int u = x ^ ((state | y) ^ state & 0x137 ^ (x ^ state));
      state += u - folded;
      x = (u + state) * 805;
      // Three passes. Each signed test of reversed y XOR x against y either adds a reversed-fold
      // term to y or replaces y with two unsigned shifts of itself.
      for (int k = 0; k < 3; k++) {
        if ((Integer.reverse(y) ^ x) > y) {
          y += (Integer.reverse(folded) ^ state) - ((state | y) ^ state & 0x34e);
        } else {
          y = (y >>> (seed & 0x1f)) + (y >>> (x & 0x1f));
        }
      }
    }
    // Packs the mix as the high word and x unsigned as the low word.
    return (long) (Integer.rotateLeft(x, 23) + y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /** Prefixes each key and appends a hexadecimal tag derived from the entry mixing. */
  public Map<String, String> renameMapKeys(Map<String, String> map, String prefix) {
    // Same contract as the other map methods: null map gives an empty map, null prefix counts as
    // empty, and the order is kept.
    int state = seed;
    int x = 744388816;
    int y = Integer.bitCount(state) ^ 0x2c5e78d0;
    Map<String, String> table = new LinkedHashMap<>();
    if (map == null) {
      return table;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String name = String.valueOf(entry.getKey());
      // The key's hash enters x through its top set bit and an OR with state.
      int hash = name.hashCode();
      x = (x ^ (Integer.highestOneBit(hash) ^ state) + (Integer.highestOneBit(state) ^ state))
          - ((state | hash) ^ state & 0x2b4);
      int shift = state & 0x1f;
      // If x rotated right by state's low 5 bits equals 28, y and state are refolded; otherwise
      // state becomes (state + seed) * 65.
      if (Integer.rotateRight(x, shift) == 28) {
        y -= Integer.rotateRight(state, shift) - state * y;
        state += state - x;
      } else {
        state = (state + seed) * 65;
      }
      int rounds = 4;
      // Four passes. The test of reversed seed XOR x against x is the same each pass, so every
      // pass takes the same branch.
      do {
        if ((Integer.reverse(seed) ^ x) > x) {
          state += Integer.highestOneBit(hash) ^ state;
        } else {
          y -= ((state | state) ^ state & 0x1cf) + (x - seed);
        }
      } while (--rounds > 0);
      y += (y ^ state) - (state + state);
      // The suffix is the unsigned hex of the rotated x XORed with state and y.
      table.put(pre + name + Integer.toHexString(Integer.rotateLeft(x, 22) ^ state ^ y), String.valueOf(entry.getValue()));
    }
    return table;
  }

  /** Mixes up to 32 bytes with a key into a new byte array. */
  public byte[] mixBytes(byte[] data, int key) {
    // Key and seed set the starting y. Output length is min(data.length, 32), or 0 for null.
    int y = key ^ seed;
    int x = 744388361;
    int z = Integer.bitCount(y) ^ 0x2c5e7709;
    int total;
    if (data == null) {
      total = 0;
    } else {
      total = Math.min(data.length, 32);
    }
    byte[] out = new byte[total];
    for (int idx = 0; idx < total; idx++) {
      // Bytes are sign-extended before the mask, so byte -1 gives shift 31, and only the low 5
      // bits of each byte enter the mix.
      int shift = data[idx] & 0x1f;
      int t = y + ((z + z) * 173 ^ y >> shift);
      for (int k = 0; k < 3; k++) {
        // Three passes. A wrapping product of t + t tested against t chooses between folding seed
        // into x and rebuilding z from t.
        if ((t + t) * 881 >= t) {
          x += (seed | x) ^ x & 0x2a0;
        } else {
          z = (t + k) * 53 ^ x - seed;
        }
      }
      y = (z + z) * 973;
      int rot = Integer.rotateLeft(x, shift);
      Integer.reverseBytes(seed);
      // Four passes XOR z - rot into y. An even count of identical XORs cancels, so y keeps its
      // value from just above.
      for (int k = 0; k < 4; k++) {
        y ^= z - rot;
      }
      // rot ^ rot is 0, so x becomes rot.
      x = rot - (rot ^ rot);
      z ^= x >>> (seed & 0x1f) ^ z >>> (seed & 0x1f);
      // The cast to byte keeps only the low 8 bits of the mixed int.
      out[idx] = (byte) (Integer.rotateLeft(x, 22) - z ^ y);
    }
    return out;
  }
}
