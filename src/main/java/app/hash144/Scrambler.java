/*
 * Derives repeatable integers, longs, strings, byte arrays, chunk lists and bucketed maps from its
 * inputs by mixing them with the instance's seed field through XOR, rotations, bit counts and
 * wrapping multiplications. Each method builds its own local state from seed and fixed constants,
 * folds the input in one element at a time while carrying that state forward, and returns a value
 * packed from the final state. No method assigns seed, so results depend only on seed and the
 * arguments, apart from the Hasher3 call in hashInt. Work is capped: strings at 64 characters,
 * arrays at 32 elements, matrices at 16 by 16 and counts at 0 to 64, and null inputs are treated
 * as empty.
 */
package app.hash144;

import hashing18.Hasher3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scramble text with a seed-mixed hash.
 *
 * Uses hashing18.Hasher3.mixSingle() as the single-int entry hash.
 */
public final class Scrambler {
  /**
   * Public and mutable, and every method reads it at call time, so changing it between calls
   * changes all later outputs while an unchanged seed gives the same result for the same
   * arguments.
   */
  public int seed = 957199;
  public final long salt;

  public Scrambler() {
    salt = 700691836L;
  }

  /**
   * Gets its result by passing input through a fresh Hasher3's mixSingle (not this class's own
   * mixSingle), XORing with seed, byte-reversing, then rotating by an amount derived from the
   * mixed values; rotation counts are masked with 0x1f so they stay in 0 to 31.
   */
  public int hashInt(int input) {
    Hasher3 hasher = new Hasher3();
    int hash = hasher.mixSingle(input);
    int mixed = seed ^ hash;
    int reversed = Integer.reverseBytes(mixed);
    int acc = 700692643;
    int folded = reversed ^ 0x29c3b8a3;
    // Each round clears the highest set bit of acc, and mixed - mixed is zero, so acc after the
    // three rounds is the same for every call and the input enters only later through
    // rotationAmount.
    for (int round = 0; round < 3; round++) {
      acc = (acc ^ Integer.highestOneBit(acc)) - (mixed - mixed);
    }
    int rotationAmount = acc - (mixed + hash);
    int rotated = Integer.rotateRight(folded, rotationAmount & 0x1f);
    // Because & binds tighter than ^, rotationAmount & 0x255 is taken first and then XORed with
    // (rotationAmount | rotated) before the 13-bit left rotation.
    return rotated ^ Integer.rotateLeft((rotationAmount | rotated) ^ rotationAmount & 0x255, 13) ^ folded;
  }

  /**
   * Combines the caller's seedValue with the field seed, so the same text hashes differently for
   * each seedValue; a null text is read as "" and the result then depends only on the two seeds.
   */
  public int hashStringSeeded(String text, int seedValue) {
    int mixed = seedValue ^ seed;
    int reversed = Integer.reverseBytes(mixed);
    int acc = 700692640;
    int folded = reversed ^ 0x29c3b8a0;

    if (text == null) {
      text = "";
    }

    // Only the first 64 characters are read, and the loop walks them last to first: for a
    // 100-character string, k = 0 reads index 63 and k = 63 reads index 0, so characters 64 to 99
    // never affect the hash.
    int len = Math.min(text.length(), 64);
    for (int k = 0; k < len; k++) {
      char ch = text.charAt(len - 1 - k);
      int step = acc + ((mixed | folded) ^ mixed & 0x361);

      for (int j = 0; j < 4; j++) {
        if (mixed + j < step) {
          folded -= (Integer.reverseBytes(folded) ^ mixed) - ((mixed | folded) ^ mixed & 0x2a1);
        } else {
          mixed ^= (folded + j) * 987;
        }
      }

      int remaining = 3;
      while (remaining-- > 0) {
        int t = step ^ (mixed ^ folded) - mixed * mixed;
        step = t - (mixed ^ remaining ^ t << (seed & 0x1f));
      }

      mixed = Integer.rotateRight(step, folded & 0x1f);
      // acc is rebuilt from the current character and the rotated step, which is how each
      // character reaches the state carried into the next character and into the final return.
      acc = (ch + mixed) * 535;
    }

    // Subtraction binds tighter than XOR, so the result is (rotateLeft(acc, 20) - folded) ^ mixed.
    return Integer.rotateLeft(acc, 20) - folded ^ mixed;
  }

  /**
   * Emits exactly one output character per processed input character, at most 64 and in input
   * order; a null or empty text gives "".
   */
  public String toAsciiCode(String text) {
    int seedValue = seed;
    int bits = Integer.bitCount(seedValue);
    int acc = 700692393;
    int mix = bits ^ 0x29c3b7a9;
    String input = text;

    if (input == null) {
      input = "";
    }

    int inputLen = Math.min(input.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < inputLen; i++) {
      char ch = input.charAt(i);

      for (int j = 0; j < 4; j++) {
        // Holds when seedValue is zero or negative without wrapping, or when the addition
        // overflows: with mix = Integer.MAX_VALUE and seedValue = 1 the sum wraps to
        // Integer.MIN_VALUE, which is less than mix, so that branch is taken.
        if (mix + seedValue <= mix) {
          seedValue = mix * ch;
        } else {
          acc = seedValue + j + Integer.rotateLeft(acc, mix & 0x1f);
        }
      }

      int step = (seedValue & 0x27a ^ (seedValue | mix)) - (mix - acc);
      int k = 4;
      while (k-- > 0) {
        mix ^= ((step | ch) ^ step & 0x51) - (mix >> (step & 0x1f));
        acc -= Integer.lowestOneBit(k) ^ step;
      }

      acc ^= mix >> (ch & 0x1f) ^ (acc + step) * 993;
      int t = step + ((acc >> (seed & 0x1f)) + (Integer.highestOneBit(acc) ^ mix));
      seedValue = t - (t ^ mix);
      mix -= mix << (acc & 0x1f);
      // Masking to six bits and adding 32 keeps each output character in 32 to 95, from space to
      // underscore; a masked value of 0 gives ' ' and 63 gives '_'.
      sb.append((char) (((Integer.rotateLeft(acc, 9) ^ seedValue ^ mix) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * count is clamped to 0..64, so a negative count returns an empty list and 100 returns 64
   * entries; count is also XORed into the starting state, so different counts give different
   * sequences even at shared positions.
   */
  public List<Long> generateLongList(int count) {
    int val = seed ^ count;
    int tmpValue = Integer.reverse(val) ^ 0x29c3b90c;
    List<Long> out = new ArrayList<>();

    int loopCount = Math.min(64, Math.max(0, count));

    for (int counter = 0; counter < loopCount; counter++) {
      // Counts down from loopCount - 1 to 0 and is folded into val each step, so entry order
      // matters to the values produced.
      int reversedCounter = loopCount - 1 - counter;
      int temp = Integer.highestOneBit(tmpValue) ^ val;
      tmpValue = temp - ((seed + 700692748) * 801 ^ temp >> (val & 0x1f));

      int loopVar = 2;
      do {
        val = (700692748 >>> (val & 0x1f)) - (tmpValue - loopVar);
      } while (--loopVar > 0);

      int mixed = val ^ (val * val ^ 700692748 >>> (seed & 0x1f));
      val = mixed + (mixed - reversedCounter ^ (0x29c3b90c ^ reversedCounter));

      // The cast expression fills the upper 32 bits after the shift, and the constant masked with
      // 0xffffffffL fills the lower 32, so every element has the same low half and differs only in
      // its high half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(700692748, 6) - tmpValue ^ val) << 32 ^ 700692748 & 0xffffffffL));
    }

    return out;
  }

  /**
   * Reads at most 16 rows and 16 columns per row, each row by its own length, so jagged rows work;
   * a null matrix, an empty one or one with only null rows returns the value built from the
   * initial state.
   */
  public long digestMatrix(int[][] matrix) {
    int seedValue = seed;
    int factor = Integer.bitCount(seedValue);
    int acc = 700691866;
    int prime = factor ^ 0x29c3b59a;

    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);

        for (int j = 0; j < cols; j++) {
          int el = matrix[i][j];

          // seedValue ^ seedValue is zero, so tmp equals Integer.reverse(seed) for every element
          // and the elements reach the digest through acc, prime and seedValue.
          int tmp = Integer.reverse(seed) ^ seedValue ^ seedValue;
          int loop = 3;
          do {
            if ((Integer.lowestOneBit(prime) ^ prime) > tmp) {
              acc -= (prime | el) ^ prime & 0x3b7;
            } else {
              prime ^= tmp << (acc & 0x1f);
            }
          } while (--loop > 0);

          acc ^= tmp - acc + (acc ^ el);
          prime -= (tmp + acc) * 933;
          int mix = Integer.lowestOneBit(tmp) ^ prime ^ (el + acc) * 343;
          seedValue = mix ^ mix * acc;
        }
      }
    }

    // Packs two 32-bit words into the long: the rotated acc plus prime, XORed with seedValue, goes
    // to the high half and acc itself to the low half.
    return (long) (Integer.rotateLeft(acc, 17) + prime ^ seedValue) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns twelve counters; each processed character adds (prime & 3) + 1, between 1 and 4, to
   * one bucket, so for "abc" the counts sum to between 3 and 12, and a null or empty text gives
   * all zeros.
   */
  public int[] bucketCounts(String text) {
    int seedValue = seed;
    int factor = Integer.bitCount(seedValue);
    int acc = 700692102;
    int prime = factor ^ 0x29c3b686;

    String input = text;
    if (input == null) {
      input = "";
    }

    int len = Math.min(input.length(), 64);

    int[] counts = new int[12];

    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);
      int t = acc & 0x264 ^ (acc | ch);
      if ((Integer.reverse(ch) ^ prime) >= seedValue) {
        prime = (prime ^ t * seedValue + Integer.rotateRight(seedValue, seedValue & 0x1f)) + (t - ch);
      } else {
        seedValue = t - t ^ Integer.rotateRight(prime, seed & 0x1f);
      }

      prime = (seedValue >> (prime & 0x1f)) + ((seedValue | seedValue) ^ seedValue & 0x338);
      acc = t + ((t + prime) * 783 ^ (Integer.highestOneBit(t) ^ seedValue));

      for (int n = 0; n < 4; n++) {
        if ((Integer.reverseBytes(seed) ^ prime) < 12) {
          seedValue ^= seedValue - acc;
        } else {
          acc ^= (prime << (seedValue & 0x1f)) + (prime + prime);
        }
      }

      // Clearing the sign bit with & 0x7fffffff keeps the modulo non-negative so the index is 0 to
      // 11; a mixed value of -1 becomes 2147483647, and 2147483647 % 12 is 7.
      counts[((Integer.rotateLeft(acc, 19) - prime ^ seedValue) & 0x7fffffff) % 12] += (prime & 3) + 1;
    }

    return counts;
  }

  /**
   * Mixes value with seed through two conditional rounds, then a four-way choice keyed on the low
   * two bits of base - value, then a final rotate and XOR.
   */
  public int mixRounds(int value) {
    int base = seed ^ value;
    int folded = Integer.reverse(base) ^ 0x29c3b5bc;
    int prime = folded + ((base + base) * 455 ^ Integer.rotateRight(folded, seed & 0x1f));
    int m = 700691900 - (base + value);

    for (int n = 0; n < 2; n++) {
      int comb = m | n;
      if ((m & 0x13c ^ comb) == base) {
        base ^= seed * base;
      } else {
        prime += comb ^ m & 0x9e ^ (m ^ m);
      }
    }

    // Subtraction binds tighter than &, so selector is (base - value) & 3, one of 0 to 3, each
    // picking a different update of base or prime.
    int selector = base - value & 3;

    if (selector != 0) {
      if (selector != 1) {
        if (selector == 2) {
          base += (base + base) * 665 - (base + prime);
        } else {
          prime += prime << (prime & 0x1f);
        }
      } else {
        prime += m - base;
      }
    } else {
      base = Integer.rotateRight(prime, value & 0x1f);
    }

    int mixed = prime + (base - value ^ Integer.rotateRight(base, base & 0x1f));
    return Integer.rotateLeft(mixed * m - Integer.rotateRight(m, m & 0x1f) ^ m, 7) + mixed ^ base;
  }

  /**
   * Builds each output key as prefix + String.valueOf(key) + a hex suffix and copies the value
   * through String.valueOf, so a null key or value becomes "null"; output order follows the
   * input's iteration order, and if two built keys coincide the later put replaces the earlier.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int seedValue = seed;
    int prime = Integer.reverse(seedValue) ^ 0x29c3b6f9;

    Map<String, String> out = new LinkedHashMap<>();

    if (map == null) {
      return out;
    }

    String input = prefix;
    if (input == null) {
      input = "";
    }

    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());

      int h = key.hashCode();

      // c is used only as c ^ c, which is zero, so at the update below seedValue -= seedValue *
      // 483 leaves seedValue * -482; seedValue thus changes the same way per entry regardless of
      // the key.
      int c = prime + (Integer.bitCount(seedValue) ^ seedValue);
      Integer.reverseBytes(700692217);

      for (int d = 0; d < 3; d++) {
        seedValue ^= 700692217 << (seed & 0x1f);
      }

      seedValue -= ((c ^ c) + seedValue) * 483;
      // prime mixes the key's hashCode with the per-position seedValue, so the suffix depends on
      // both the key and its position: the same key gives a different suffix at a different place
      // in the iteration.
      prime = Integer.reverse(700692217) ^ seedValue ^ h * seedValue;

      // Integer.toHexString prints the unsigned value without leading zeros, from one to eight
      // characters; -1 gives "ffffffff" and 10 gives "a".
      String k = input + key + Integer.toHexString(Integer.rotateLeft(700692217, 17) + prime ^ seedValue);
      out.put(k, String.valueOf(entry.getValue()));
    }

    return out;
  }

  /**
   * XORs both arguments with seed, so swapping left and right leaves base unchanged, but magic
   * also reads left directly and the result is not symmetric in general.
   */
  public int combine(int left, int right) {
    int base = right ^ left ^ seed;
    int prime = Integer.reverseBytes(base) ^ 0x29c3b761;
    int k = seed;
    int mix = prime + (prime + k - (k + 700692321));
    // magic is computed once from the starting values; the loop below changes only base, and both
    // are joined in the return.
    int magic = 700692321 + ((mix << (mix & 0x1f)) - (Integer.bitCount(mix) ^ base)) + ((left | base) ^ base & 0x25e);

    for (int pass = 0; pass < 3; pass++) {
      base -= Integer.rotateLeft(mix, base & 0x1f) + (Integer.bitCount(base) ^ mix);
    }

    return Integer.rotateLeft(magic, 28) + mix ^ base;
  }

  /**
   * Output length is the input length capped at 32; each element enters only through value & 0x1f
   * as a rotation count, and through seedValue each output also depends on every earlier element.
   */
  public int[] transformArray(int[] values) {
    int seedValue = seed;
    Integer.reverseBytes(seedValue);

    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }

    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int value = values[i];
      // Built from seedValue left by the previous element, which chains the outputs in order.
      int mixed = (seed | seedValue) ^ seedValue & 0xd4;
      Integer.lowestOneBit(seedValue);
      Integer.rotateRight(mixed, 8);
      for (int loop = 0; loop < 3; loop++) {
      }
      seedValue = Integer.rotateLeft(mixed, value & 0x1f);
      out[i] = Integer.rotateLeft(700692104, 25) + mixed ^ seedValue;
    }

    return out;
  }

  /**
   * Reads up to the first 64 characters last to first and emits one character in 32 to 95 for
   * each, so the output's first character comes from the last character read.
   */
  public String reverseScramble(String text) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 700692640;
    int mix = reversed ^ 0x29c3b8a0;

    if (text == null) {
      text = "";
    }

    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);

      int remaining = 3;
      while (remaining-- > 0) {
        // An unsigned right shift of a negative int gives a non-negative result, so this holds for
        // negative mix when remaining is 1 or 2: mix = -8 shifted by 1 gives 2147483644, which is
        // greater than -8; with remaining 0 the shift changes nothing and the test is false.
        if (mix >>> (remaining & 0x1f) > mix) {
          mix ^= (seed + state) * 279;
        } else {
          acc += mix;
        }
      }

      int t = state + ((acc | ch) ^ acc & 0x15a);
      int step = t & 0x2f7 ^ (t | acc);
      for (int j = 0; j < 3; j++) {
        acc ^= step + step - (step - acc);
      }

      state = step ^ acc << (mix & 0x1f);
      int next = mix - (ch + acc) * 403;
      mix = next - ((next + state) * 969 + (state ^ acc));
      sb.append((char) (((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Reads up to 64 characters last to first and emits one character in 32 to 95 for each; only
   * seed, the starting constant and the characters drive the state.
   */
  public String reverseEncode(String text) {
    int state = seed;
    Integer.reverse(state);

    if (text == null) {
      text = "";
    }

    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    int acc = 700692303;
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      int current = seed;
      // acc is multiplied by seed for every character, so the seed's value scales acc before the
      // character enters through mix.
      acc *= current;
      state ^= (acc >>> (current & 0x1f)) - (current + state) * 779;
      int mix = (ch + state) * 595;

      int remaining = 1;
      while (remaining-- > 0) {
        acc ^= (acc ^ state) - (acc ^ acc);
        mix ^= (seed + acc) * 705 - (mix + state);
      }

      sb.append((char) (((state ^ Integer.rotateLeft(acc, 22) - mix) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Computes the greatest common divisor of two offset magnitudes and XORs it with mixing terms,
   * so the return is not a plain gcd of left and right.
   */
  public long saltedGcd(int left, int right) {
    int base = left ^ right ^ seed;
    int mix = Integer.bitCount(base) ^ 0x29c3b777;

    for (int round = 0; round < 2; round++) {
      mix -= Integer.reverse(mix) ^ 0x29c3b777 ^ (Integer.bitCount(seed) ^ mix);
      base -= (mix >> (base & 0x1f)) + (base >>> (seed & 0x1f));
    }

    int acc = 700692343 + base * mix;
    int step = mix ^ (acc ^ acc) + (seed + base) * 167;
    int sum = base + (step + acc);
    int tail = (sum + sum) * 187 - (step + ((Integer.lowestOneBit(sum) ^ sum) + (step >>> (left & 0x1f))) + acc);

    // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than a
    // negative value, and adding (x & 0xff) + 1 makes each operand at least 1, so the loop below
    // ends with first at least 1.
    long first = Math.abs((long) left) + (sum & 0xff) + 1L;
    long second = Math.abs((long) right) + (acc & 0xff) + 1L;

    // Euclid's algorithm on the two offset magnitudes
    while (second != 0L) {
      // For first = 12 and second = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving first at 6.
      long remainder = first % second;
      first = second;
      second = remainder;
    }

    return first ^ (sum ^ Integer.rotateLeft(acc, 18) ^ tail);
  }

  /**
   * Counts the first 32 strings under derived keys: each key is the trimmed string (null becomes
   * "") plus one hex form of a five-bit value, "0" to "1f"; the suffix follows the running state,
   * so equal strings at different positions can land under different keys.
   */
  public Map<String, Integer> countStrings(String[] strings) {
    int seedValue = seed;
    int factor = Integer.bitCount(seedValue);
    int acc = 700692372;
    int mix = factor ^ 0x29c3b794;

    int length = strings == null ? 0 : Math.min(strings.length, 32);

    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      String s = strings[i];
      // A null element contributes 0 instead of its hashCode.
      acc ^= acc - (s == null ? 0 : s.hashCode()) + (acc + acc) * 927;

      for (int loop = 0; loop < 2; loop++) {
        mix -= ((seed | seedValue) ^ seedValue & 0x350) + (acc + mix);
        // acc - (acc - mix) equals mix, so acc takes mix's value at the end of each pass.
        acc -= acc - mix;
      }

      seedValue = seed + acc;
      String s2 = strings[i];
      String finalKey = (s2 == null ? "" : s2.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 29) + mix ^ seedValue) & 0x1f);

      // A new key stores 1; a repeated key stores its previous count plus 1.
      Integer oldVal = out.get(finalKey);
      int incr = 1;
      if (oldVal != null) {
        incr = 1 + oldVal.intValue();
      }

      out.put(finalKey, incr);
    }

    return out;
  }

  /**
   * Folds x and seed through two fixed passes, then four rounds that choose between growing extra
   * and reducing mixVal based on a wrapping product.
   */
  public int mixValue(int x) {
    int mixed = seed ^ x;
    int mixA = Integer.reverseBytes(mixed) ^ 0x29c3b62c;
    int seedVal = seed;

    int sumAcc = mixA + ((mixed ^ seedVal) + (mixA + x));
    int mulMix = sumAcc - (((sumAcc | mixed) ^ sumAcc & 0x184) + (seedVal + sumAcc) * 341);

    int step = 2;
    do {
      mulMix = mulMix + (mulMix - mulMix) + (((mixed | step) ^ mixed & 0x389) + (mixed - seed));
    } while (--step > 0);

    int mixVal = mixed + (mulMix + mulMix ^ mixed + mulMix);
    int extra = mulMix + (mulMix >>> (x & 0x1f));

    for (int pivot = 0; pivot < 4; pivot++) {
      // The product wraps on overflow, so the comparison depends on the wrapped value; 1401384024
      // subtracted in the other branch is exactly twice 700692012.
      if (700692012 * mixVal < mixVal) {
        extra += 700692012 * x + (Integer.bitCount(seed) ^ mixVal);
      } else {
        mixVal -= 1401384024;
      }
    }

    return mixVal ^ Integer.rotateLeft(700692012, 5) - (extra ^ mixVal + 700692012 + (x + mixVal) * 853);
  }

  /**
   * Keeps a running total that each element subtracts from, so out[i] holds the total after
   * elements 0 to i and each entry depends on all earlier ones; output length is the input length
   * capped at 32.
   */
  public long[] cumulativeLongs(int[] counts) {
    int seedValue = seed;
    int reversed = Integer.reverse(seedValue);
    int acc = 700692546;
    int mix1 = reversed ^ 0x29c3b842;

    int step;
    if (counts == null) {
      step = 0;
    } else {
      step = Math.min(counts.length, 32);
    }

    long[] out = new long[step];
    long total = 0L;
    for (int i = 0; i < step; i++) {
      int count = counts[i];
      acc = (acc ^ seedValue) + acc * mix1;
      int r1 = seedValue + Integer.rotateRight(acc, mix1 & 0x1f);
      // The element value enters the state only here, through mix1.
      mix1 += count + r1;
      int r2 = r1 + (r1 << (r1 & 0x1f));
      if ((r2 + mix1) * 221 > r2) {
        acc += (r2 | r2) ^ r2 & 0x32b;
        r2 -= Integer.rotateLeft(mix1, seed & 0x1f);
      } else {
        mix1 -= mix1 ^ r2;
      }

      seedValue = r2 + (mix1 ^ r2);

      int r3 = 2;
      do {
        mix1 ^= Integer.rotateRight(acc, seed & 0x1f);
        acc = seedValue ^ Integer.reverseBytes(seedValue);
      } while (--r3 > 0);

      // The subtracted long has acc as its low word and the rotated acc XOR seedValue XOR mix1 as
      // its high word.
      total -= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 17) ^ seedValue ^ mix1) << 32;
      out[i] = total;
    }

    return out;
  }

  /**
   * Reads up to the first 64 characters from last to first and emits one character in 32 to 95 per
   * character read; a null input gives "".
   */
  public String scrambleForward(String input) {
    int seedValue = seed;
    int reversed = Integer.reverse(seedValue);
    int hash = 700692211;
    int mix = reversed ^ 0x29c3b6f3;

    String source = input;

    if (source == null) {
      source = "";
    }

    int len = Math.min(source.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int loopCount = 0; loopCount < len; loopCount++) {
      char ch = source.charAt(len - 1 - loopCount);

      int rot = seedValue ^ Integer.rotateLeft(seedValue, mix & 0x1f);
      int carry = (rot >>> (rot & 0x1f)) + (rot ^ ch);
      if ((seed ^ mix) == carry) {
        mix = (hash + carry) * 213 ^ Integer.rotateRight(carry, hash & 0x1f);
        carry ^= Integer.rotateLeft(hash, seed & 0x1f);
      } else {
        hash += ((carry | ch) ^ carry & 0x9c) - Integer.rotateLeft(hash, carry & 0x1f);
      }

      int current = seed;
      int state = carry - ((hash ^ current) - (carry + mix));
      mix += (current + state) * 327 + ((hash | mix) ^ hash & 0x253);
      seedValue = ((mix | ch) ^ mix & 0x25d) + (hash + hash) + state;
      sb.append((char) (((Integer.rotateLeft(hash, 11) ^ seedValue ^ mix) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Mixes a, b and seed through four rounds on mix1, then derives acc from a and returns a rotated
   * combination of r1, acc and base.
   */
  public int mixPair(int a, int b) {
    int base = b ^ a ^ seed;
    int mix1 = Integer.reverseBytes(base) ^ 0x29c3b62c;

    for (int iA = 0; iA < 4; iA++) {
      int t = mix1 ^ 700692012 * mix1;
      mix1 = t ^ (base + iA) * 195 - (base + t);
    }

    int acc = 0x29c3b62c ^ 700692012 - a;
    int r1 = (mix1 + acc) * 23;
    // acc ^ acc is always zero, so selector is 0 and r1 is set by the last else branch, from a,
    // base and acc shifted by seed.
    int selector = (acc ^ acc) & 3;

    if (selector != 0) {
      if (selector != 1) {
        if (selector != 2) {
          if (selector != 3) {
            acc += (a | acc) ^ acc & 0x3b4 ^ base << (base & 0x1f);
          } else {
            r1 -= acc >>> (acc & 0x1f) ^ acc + r1;
          }
        } else {
          base += Integer.rotateLeft(acc, base & 0x1f);
        }
      } else {
        base ^= (base ^ acc) + (acc - a);
      }
    } else {
      r1 = (a ^ base) - (acc >>> (seed & 0x1f));
    }

    return Integer.rotateLeft(r1 + acc ^ acc, 24) + r1 ^ base;
  }

  /**
   * count is clamped to 0..64 and also XORed with seed to seed the state; each index i enters
   * mixed, and each element packs the mixed value into the high half and acc into the low half.
   */
  public List<Long> generateLongSeq(int count) {
    int mixed = seed ^ count;
    int bits = Integer.bitCount(mixed);
    int acc = 700692594;
    int mixA = bits ^ 0x29c3b872;
    List<Long> out = new ArrayList<>();

    int temp = Math.min(64, Math.max(0, count));
    for (int i = 0; i < temp; i++) {
      int k = 3;
      int shift;
      do {
        // shift keeps the value from the last pass of this loop and is reused to shift mixA into
        // acc below.
        shift = acc & 0x1f;
        mixed ^= mixA >> shift;
        mixA = (seed | mixed) ^ mixed & 0x2c;
      } while (--k > 0);

      mixA -= mixed * mixed - (mixA + mixed) * 545;
      mixed = mixed + ((acc | mixed) ^ acc & 0x35) ^ mixA + i - (acc + acc);
      acc -= mixA >>> shift;

      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) - mixA ^ mixed) << 32 ^ acc & 0xffffffffL));
    }

    return out;
  }

  /**
   * Visits at most 32 elements from last to first and groups them under keys 0 to 7 in first-seen
   * order; the stored values are n ^ mix, not n.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
    int seedVal = seed;
    int reversed = Integer.reverseBytes(seedVal);
    int cur = 700692760;
    int mix = reversed ^ 0x29c3b918;

    int lower;
    if (arr == null) {
      lower = 0;
    } else {
      lower = Math.min(arr.length, 32);
    }

    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int idx = 0; idx < lower; idx++) {
      int n = arr[lower - 1 - idx];
      int p = seedVal + ((seed ^ mix) - cur * cur);

      if ((Integer.reverse(mix) ^ cur) <= cur) {
        cur -= Integer.bitCount(p) ^ mix;
      } else {
        mix -= p - cur ^ mix - cur;
      }

      int z = cur * cur ^ p << (mix & 0x1f);

      int loop = 2;
      while (loop-- > 0) {
        if ((Integer.bitCount(loop) ^ z) > loop) {
          p += (z >> (seed & 0x1f)) - (p - mix);
        } else {
          mix -= mix ^ z ^ Integer.rotateRight(mix, z & 0x1f);
        }
      }

      seedVal = p + (p + p) * 801;
      cur = z - ((mix ^ Integer.reverse(mix)) - (seedVal << (seedVal & 0x1f)));
      mix = Integer.rotateRight(seedVal, cur & 0x1f);

      // The sign bit is cleared before % 8 so the key is 0 to 7; -1 becomes 2147483647, and
      // 2147483647 % 8 is 7.
      int key = ((Integer.rotateLeft(cur, 17) - mix ^ seedVal) & 0x7fffffff) % 8;
      List<Integer> list = out.get(key);
      if (list == null) {
        list = new ArrayList<>();
        out.put(key, list);
      }
      list.add(Integer.valueOf(n ^ mix));
    }

    return out;
  }

  /**
   * Builds each output key as prefix + String.valueOf(key) + a hex suffix and copies values
   * through String.valueOf, so nulls become "null"; later entries with the same built key replace
   * earlier ones.
   */
  public Map<String, String> hashKeys(Map<String, String> m, String prefix) {
    int seedValue = seed;
    int factor = Integer.reverseBytes(seedValue);
    int acc = 700692051;
    int combiner = factor ^ 0x29c3b653;
    Map<String, String> out = new LinkedHashMap<>();

    if (m == null) {
      return out;
    }

    String head = prefix;
    if (head == null) {
      head = "";
    }

    for (Map.Entry<String, String> entry : m.entrySet()) {
      String key = String.valueOf(entry.getKey());

      int hash = key.hashCode();

      for (int limit = 0; limit < 2; limit++) {
        acc = (acc | combiner) ^ combiner & 0x231;
        combiner ^= (seedValue | combiner) ^ seedValue & 0x1b2;
      }

      combiner = acc - seedValue;
      seedValue = (Integer.bitCount(acc) ^ acc) + (acc ^ combiner);
      int current = seed;
      // Takes the low two bits of the product, so mul is 0 to 3 and picks which of acc, combiner
      // or seedValue is updated.
      int mul = seedValue * current & 3;

      if (mul != 0) {
        if (mul != 1) {
          if (mul != 2) {
            if (mul != 3) {
              seedValue -= (acc << (acc & 0x1f)) - (seedValue >>> (hash & 0x1f));
            } else {
              acc ^= seedValue << (acc & 0x1f);
            }
          } else {
            acc += (acc << (hash & 0x1f)) - (acc - acc);
          }
        } else {
          combiner ^= combiner * acc - Integer.rotateRight(acc, current & 0x1f);
        }
      } else {
        seedValue = Integer.highestOneBit(seedValue) ^ acc;
      }

      // acc ^ acc cancels, leaving acc equal to the key hash's lowest set bit: a hash of 12 gives
      // 4 and a hash of 0 gives 0; this value carries into the next entry's loop.
      acc ^= Integer.lowestOneBit(hash) ^ acc;

      String finalKey = head + key + Integer.toHexString(Integer.rotateLeft(acc, 4) - combiner ^ seedValue);

      out.put(finalKey, String.valueOf(entry.getValue()));
    }

    return out;
  }

  /**
   * Fills a three-slot array from seed-mixed values and XORs each slot into factor before the
   * final rotate.
   */
  public int mixTriple(int n) {
    int[] tmp = new int[3];
    int factor = seed ^ n;
    int folded = Integer.reverseBytes(factor) ^ 0x29c3b714;
    int p2 = folded - (factor + factor + (Integer.bitCount(seed) ^ folded));
    int shift = n & 0x1f;

    int prev = 700692244 << (p2 & 0x1f) ^ factor << shift;
    int acc = prev + (prev - factor);
    int product = tmp[0] = p2 * factor;
    tmp[1] = acc >>> shift;
    tmp[2] = product;

    // tmp[0] and tmp[2] both hold product, so their XORs cancel and the net change to factor is
    // factor ^ tmp[1].
    for (int i2 = 0; i2 < 3; i2++) {
      factor ^= tmp[i2];
    }

    return Integer.rotateLeft(acc, 21) ^ factor ^ p2;
  }

  /**
   * Splits the first 64 characters into consecutive pieces whose concatenation is that truncated
   * text; a null or empty input gives a zero-length array.
   */
  public String[] splitChunks(String input) {
    int acc = 700692506;
    int tmp = Integer.bitCount(seed) ^ 0x29c3b81a;
    String source = input;

    if (source == null) {
      source = "";
    }

    int len = Math.min(source.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = source.charAt(i);
      int low = Integer.lowestOneBit(tmp) ^ acc;
      int sum = acc + ch;
      int stage1 = low - sum * 669;
      int stage2 = stage1 - Integer.rotateRight(acc, stage1 & 0x1f);
      int cur = stage2 + (sum * 481 - (acc << (stage2 & 0x1f)));
      int total = tmp + cur;
      tmp += total * 389 + total * 453;

      int mod = ((cur | acc) ^ cur & 0x1f6) & 3;

      if (mod != 0) {
        if (mod != 1) {
          if (mod != 2) {
            if (mod != 3) {
              tmp = acc + cur + (acc >>> (cur & 0x1f));
            } else {
              tmp -= (cur >>> (cur & 0x1f)) - cur * acc;
            }
          } else {
            acc += cur - ch ^ tmp - acc;
          }
        } else {
          acc ^= seed + cur + (tmp + cur);
        }
      } else {
        tmp = acc * ch ^ cur - acc;
      }

      Integer.rotateRight(acc, cur & 0x1f);

      for (int loop = 0; loop < 3; loop++) {
        cur += cur >>> (tmp & 0x1f) ^ (Integer.reverse(seed) ^ acc);
      }

      sb = sb.append(ch);

      // A chunk ends after the current character whenever the low three bits of the mixed value
      // are zero.
      if (((Integer.rotateLeft(acc, 30) ^ cur ^ tmp) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Keeps the trailing characters that did not reach a boundary as the last chunk.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }

    return out.toArray(new String[out.size()]);
  }

  /**
   * Scales each of the first 32 values by a multiplier of 1 to 128 divided by |base| + 1, with
   * base carried across elements; NaN stays NaN and zero stays zero.
   */
  public double[] scaleDoubles(double[] n) {
    int seedVal = seed;
    int factor = Integer.bitCount(seedVal);
    int acc = 700692756;
    int base = factor ^ 0x29c3b914;

    int limit;
    if (n == null) {
      limit = 0;
    } else {
      limit = Math.min(n.length, 32);
    }

    double[] res = new double[limit];

    for (int i = 0; i < limit; i++) {
      int[] s = new int[4];
      // The (int) cast keeps the low 32 bits of the double's bit pattern; for 1.0
      // (0x3FF0000000000000) that low word is 0, so the value's upper bits do not reach ibits.
      int ibits = (int) Double.doubleToLongBits(n[i]);
      base += base ^ acc ^ ((acc | seedVal) ^ acc & 0x21b);
      int shift = base & 0x1f;
      int t1 = (acc << shift) + ((base | ibits) ^ base & 0x97);

      s[0] = ibits + t1;
      s[1] = Integer.bitCount(seedVal) ^ seedVal;
      s[2] = (seedVal | base) ^ seedVal & 0x3c3;
      s[3] = (seedVal + seedVal) * 57;

      for (int j = 0; j < 4; j++) {
        seedVal = seedVal ^ t1 ^ ((s[j] | base) ^ base & 0x385);
      }

      acc = t1 + (base + t1) * 715 ^ (seedVal << shift) - (Integer.reverse(seedVal) ^ seedVal);
      // With n[i] = 10, a masked value of 3 and base = -1, the result is 10 * 4 / 2 = 20; the
      // divisor is at least 1, so the division never divides by zero.
      res[i] = n[i] * (((Integer.rotateLeft(acc, 19) ^ seedVal ^ base) & 0x7f) + 1.0) / (Math.abs((double) base) + 1.0);
    }

    return res;
  }

  /**
   * Splits the first 64 characters into consecutive chunks whose concatenation is that text,
   * ending a chunk when the low two bits of the mixed value are zero; null or empty gives an empty
   * list.
   */
  public List<String> chunkText(String input) {
    int seedVal = seed;
    int reversed = Integer.reverseBytes(seedVal);
    int acc = 700692279;
    int val = reversed ^ 0x29c3b737;
    String sText = input;

    if (sText == null) {
      sText = "";
    }

    int len = Math.min(sText.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = sText.charAt(i);
      seedVal ^= seed + acc;
      // Uses the character's bit count and seedValue to pick one of four updates.
      int mod = (Integer.bitCount(ch) ^ seedVal) & 3;

      if (mod != 0) {
        if (mod == 1) {
          seedVal ^= Integer.lowestOneBit(ch) ^ val;
        } else if (mod != 2) {
          if (mod != 3) {
            val = val * seedVal + (acc + seedVal);
          } else {
            val ^= ((seedVal | val) ^ seedVal & 0x112) - (acc - seed);
          }
        }
      } else {
        val ^= Integer.rotateLeft(acc, val & 0x1f) - (acc ^ acc);
      }

      acc = seed ^ seedVal;
      val ^= val >> (ch & 0x1f);
      sb = sb.append(ch);

      if (((Integer.rotateLeft(acc, 7) + val ^ seedVal) & 3) == 0) {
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
   * Returns the last index among the first 32 whose derived value equals target, or -1 if none; it
   * never compares arr[i] with target directly, and a later match overwrites an earlier one.
   */
  public int findIndex(int[] arr, int target) {
    int mix = seed ^ target;
    int h = Integer.reverseBytes(mix);
    int acc = 700692744;
    int base = h ^ 0x29c3b908;

    int lim;
    if (arr == null) {
      lim = 0;
    } else {
      lim = Math.min(arr.length, 32);
    }

    int result = -1;

    for (int i = 0; i < lim; i++) {
      int cur = arr[i];
      acc -= (mix >>> (seed & 0x1f)) + (mix + mix) * 265;

      int r1 = 2;
      int shift;
      do {
        // shift keeps its last value, the low five bits of cur, and is reused in the selector
        // branch below.
        shift = cur & 0x1f;
        mix -= ((acc | mix) ^ acc & 0x17a) + Integer.rotateLeft(acc, shift);
        acc ^= mix * acc;
      } while (--r1 > 0);

      int r3 = mix - ((Integer.reverseBytes(cur) ^ base) + (acc + cur));
      int current = seed;
      mix = r3 + (r3 - current + base * r3);

      int selector = mix * base & 3;

      if (selector != 0) {
        if (selector != 1) {
          if (selector != 2) {
            if (selector != 3) {
              base += mix >>> shift;
            } else {
              mix += Integer.rotateLeft(acc, acc & 0x1f) - ((seed | base) ^ base & 0x38a);
            }
          } else {
            base ^= acc ^ mix ^ cur * mix;
          }
        } else {
          base = (acc ^ current) - (acc - mix);
        }
      } else {
        base = (acc >> (acc & 0x1f)) + (base & 0x3b3 ^ (base | current));
      }

      // Evaluated for every element with no early exit, so result ends as the last matching
      // position.
      if ((Integer.rotateLeft(acc, 22) - base ^ mix) == target) {
        result = i;
      }
    }

    return result;
  }

  /**
   * Visits at most 32 elements from last to first and groups them under keys 0 to 9 in first-seen
   * order; each stored value is value ^ mix, not the original.
   */
  public Map<Integer, List<Integer>> bucketMod10(int[] arr) {
    int cur = seed;
    int mix = 0x29c3b712 ^ Integer.bitCount(cur);

    int curIdx;
    if (arr == null) {
      curIdx = 0;
    } else {
      curIdx = Math.min(arr.length, 32);
    }

    Map<Integer, List<Integer>> out = new LinkedHashMap<>();

    for (int clerk = 0; clerk < curIdx; clerk++) {
      int value = arr[curIdx - 1 - clerk];

      int loop = 3;
      int shift;
      do {
        // shift ends as mix & 0x1f for the mix at the start of this element.
        shift = mix & 0x1f;
        Integer.highestOneBit(mix);
      } while (--loop > 0);

      int base = Integer.reverse(cur) ^ cur;
      mix = Integer.rotateLeft(base, shift) ^ base - cur;

      for (int j = 0; j < 2; j++) {
        cur += cur - mix + (seed + mix) * 477;
        base += mix - mix + (cur - mix);
      }

      cur = (Integer.bitCount(cur) ^ base) + (base + mix);
      // The sign bit is cleared so % 10 gives 0 to 9; -1 becomes 2147483647, and 2147483647 % 10
      // is 7.
      int bucket = ((Integer.rotateLeft(base ^ cur + mix, 16) + mix ^ cur) & 0x7fffffff) % 10;
      List<Integer> items = out.get(bucket);
      if (items == null) {
        items = new ArrayList<>();
        out.put(bucket, items);
      }
      items.add(Integer.valueOf(value ^ mix));
    }

    return out;
  }

  /**
   * Produces one byte per input byte for the first 32 bytes, mixing key with seed, so a different
   * key gives a different output for the same bytes.
   */
  public byte[] scrambleBytes(byte[] in, int key) {
    int mix = key ^ seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 700691907;
    int tmp = reversed ^ 0x29c3b5c3;

    int len;
    if (in == null) {
      len = 0;
    } else {
      len = Math.min(in.length, 32);
    }

    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte ch = in[i];

      int round = 3;
      do {
        int cur = seed;
        if (mix << (cur & 0x1f) <= acc) {
          acc = acc - tmp - (cur + mix) * 763;
        } else {
          acc = mix ^ round;
        }
      } while (--round > 0);

      int t = tmp ^ (Integer.reverseBytes(tmp) ^ mix);
      int step = t ^ (Integer.bitCount(seed) ^ acc) + (t >>> (mix & 0x1f));

      for (int j = 0; j < 2; j++) {
        if (acc * step > acc) {
          mix -= (mix + acc) * 421 ^ acc >>> (acc & 0x1f);
        } else {
          acc -= (mix | mix) ^ mix & 0x81;
        }
      }

      mix += seed + acc + (step + step);
      // ch is promoted to int with sign extension, so byte -1 acts as -1, not 255.
      acc ^= ch * mix;
      tmp = step + (mix + mix) * 3;
      // The cast to byte keeps only the low eight bits of the mixed value.
      out[i] = (byte) (Integer.rotateLeft(acc, 7) - tmp ^ mix);
    }

    return out;
  }

  /**
   * This class's own single-int mix, separate from Hasher3.mixSingle called by hashInt; its result
   * depends only on seed and x.
   */
  public int mixSingle(int x) {
    int mixed = seed ^ x;
    int tmp = 0x29c3b81c ^ Integer.reverseBytes(mixed);
    int comb = tmp | mixed;
    int base = tmp * x ^ (tmp & 0x2af ^ comb);
    int pivot = mixed + ((mixed + tmp) * 843 - (comb ^ mixed & 0x3d3));

    int loop = 2;
    while (loop-- > 0) {
      pivot ^= (Integer.reverse(x) ^ base) + (Integer.reverse(tmp) ^ base);
      // base ^ base cancels, so base becomes loop XORed with a value from tmp; the last pass runs
      // with loop 0.
      base ^= base ^ loop ^ ((tmp | tmp) ^ tmp & 0x32a);
    }

    int low = base - (base ^ x);
    int val1 = pivot ^ ((low | tmp) ^ low & 0x9c);

    if (seed * val1 == tmp) {
      int r = tmp ^ val1 >> (low & 0x1f);
      tmp = r - Integer.rotateLeft(r, x & 0x1f);
    } else {
      val1 -= tmp + val1 - ((val1 | val1) ^ val1 & 0x2a0);
    }

    return Integer.rotateLeft(low, 5) - tmp ^ val1;
  }

  /**
   * Reads up to 64 characters last to first and emits one character in 32 to 95 for each; tmp
   * follows a fixed sequence from its starting constant and does not depend on the text.
   */
  public String scrambleLetters(String input) {
    int cur = seed;
    Integer.reverse(cur);

    String sText = input;
    if (sText == null) {
      sText = "";
    }

    int len = Math.min(sText.length(), 64);

    StringBuilder out = new StringBuilder();
    int tmp = 700692160;

    for (int i = 0; i < len; i++) {
      char ch = sText.charAt(len - 1 - i);
      cur = cur ^ (cur + ch) * 309 ^ Integer.reverse(tmp);
      tmp -= (Integer.highestOneBit(tmp) ^ tmp) + tmp * tmp;
      int mix2 = tmp - seed;
      out.append((char) (((cur ^ Integer.rotateLeft(tmp, 23) - mix2) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * h both sets the count, clamped to 0..64, and is XORed with seed to start the state; each
   * element packs the mixed value into the high half and acc into the low half.
   */
  public List<Long> generateHashes(int h) {
    int mix = seed ^ h;
    int reversed = Integer.reverseBytes(mix);
    int acc = 700691940;
    int base = reversed ^ 0x29c3b5e4;

    List<Long> out = new ArrayList<>();

    int limit = Math.min(64, Math.max(0, h));

    for (int i = 0; i < limit; i++) {
      // Counts down from limit - 1 to 0 and is folded into acc each step.
      int pivot = limit - 1 - i;

      for (int reg = 0; reg < 4; reg++) {
        if (mix << (seed & 0x1f) == acc) {
          acc -= (Integer.lowestOneBit(acc) ^ acc) - Integer.rotateRight(mix, acc & 0x1f);
        } else {
          mix ^= base - base;
        }
      }

      acc = Integer.rotateRight(acc, mix & 0x1f) - (acc ^ pivot);
      int cur = seed;
      mix -= (base + cur) * 413;
      base -= (cur + base) * 83;
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) - base ^ mix) << 32 ^ acc & 0xffffffffL));
    }

    return out;
  }

  /**
   * Keeps a running XOR of one long per step, so res[i] is the XOR of the step words for steps 0
   * to i; output length is the input length capped at 32.
   */
  public long[] cumulativeHashes(int[] counts) {
    int cur = seed;
    int reversed = Integer.reverseBytes(cur);
    int acc = 700692136;
    int mix = reversed ^ 0x29c3b6a8;

    int base;
    if (counts == null) {
      base = 0;
    } else {
      base = Math.min(counts.length, 32);
    }

    long[] res = new long[base];
    long total = 0L;

    for (int i = 0; i < base; i++) {
      int count = counts[i];
      int step = cur + (mix + mix) * 171;
      acc ^= step >>> (mix & 0x1f);
      int current = seed;
      int t = step - (current + acc ^ step >> (current & 0x1f));
      cur = t ^ t - acc;

      for (int j = 0; j < 2; j++) {
        acc ^= (Integer.bitCount(cur) ^ acc) + (acc - mix);
        mix -= cur ^ j;
      }

      mix += mix >> (acc & 0x1f);
      // Each step word has acc as its low half and the rotated acc XOR cur XOR mix as its high
      // half.
      total ^= (long) (Integer.rotateLeft(acc, 13) ^ cur ^ mix) << 32 ^ acc & 0xffffffffL;
      res[i] = total;
    }

    return res;
  }

  /**
   * Produces one byte per input byte for the first 32 bytes, mixing key with seed; each output
   * byte keeps the low eight bits of the final mix.
   */
  public byte[] encryptBytes(byte[] input, int key) {
    int mix = key ^ seed;
    int reversed = Integer.reverseBytes(mix);
    int sum = 700692185;
    int tmp = reversed ^ 0x29c3b6d9;

    int len;
    if (input == null) {
      len = 0;
    } else {
      len = Math.min(input.length, 32);
    }

    byte[] res = new byte[len];
    for (int pos = 0; pos < len; pos++) {
      byte ch = input[pos];
      tmp = (tmp * mix + seed * mix + mix) * 871;
      mix = (sum | tmp) ^ sum & 0x186;

      int iter = 2;
      do {
        // ch is sign-extended when ORed with sum, so a negative byte sets all upper bits of that
        // term.
        mix ^= (sum | ch) ^ sum & 0x23;
        sum += tmp << (iter & 0x1f);
      } while (--iter > 0);

      res[pos] = (byte) (Integer.rotateLeft(sum, 30) ^ mix ^ tmp);
    }

    return res;
  }

  /**
   * Folds x and seed through three conditional rounds, then squares and rotates the result for the
   * final value.
   */
  public int finalizeMix(int x) {
    int factor = seed ^ x;
    int bits = Integer.bitCount(factor);
    int current = 700692464;
    int tmp = bits ^ 0x29c3b7f0;

    int step = 3;
    do {
      // The product seed * current wraps on overflow, so the branch taken depends on the wrapped
      // value.
      if (seed * current < factor) {
        tmp = (tmp + factor) * 341;
      } else {
        current -= Integer.rotateRight(current, factor & 0x1f);
      }
    } while (--step > 0);

    int local = factor ^ (current ^ x) + current * x;
    int squared = local * local;
    int sum = current + (Integer.rotateRight(local, local & 0x1f) + squared);
    int mixed = tmp ^ sum - seed + (sum >> (x & 0x1f)) ^ squared;
    return local ^ Integer.rotateLeft(sum, 31) + mixed;
  }

  /**
   * Builds each output key as prefix + String.valueOf(key) + a hex suffix and copies values
   * through String.valueOf; the state never reads the key or value, so the suffix depends only on
   * the entry's position and seed.
   */
  public Map<String, String> prefixValues(Map<String, String> m, String prefix) {
    int seedVal = seed;
    int reversed = Integer.reverseBytes(seedVal);
    int tmp = 700692692;
    int base = reversed ^ 0x29c3b8d4;

    Map<String, String> out = new LinkedHashMap<>();

    if (m == null) {
      return out;
    }

    String p = prefix;
    if (p == null) {
      p = "";
    }

    for (Map.Entry<String, String> entry : m.entrySet()) {
      String k = String.valueOf(entry.getKey());

      if (tmp * base == 0) {
        base <<= seed & 0x1f;
      } else {
        // Integer.lowestOneBit(0) is 0, so the last term is tmp itself.
        tmp += seedVal + base + (Integer.lowestOneBit(0) ^ tmp);
      }

      seedVal += seedVal ^ tmp;
      int mix = tmp - base;
      tmp = (tmp ^ Integer.lowestOneBit(tmp)) + mix;
      base = seedVal - seedVal ^ seedVal * seedVal;

      String finalKey = p + k + Integer.toHexString(Integer.rotateLeft(tmp, 9) ^ seedVal ^ base);
      out.put(finalKey, String.valueOf(entry.getValue()));
    }

    return out;
  }

  /**
   * Splits the first 64 characters into consecutive chunks whose concatenation is that text; a
   * chunk ends when bits 1 and 2 of the mixed value are both zero, so a low value of 8 ends one
   * and 2 does not.
   */
  public List<String> chunkByMask(String s) {
    int cur = seed;
    int reversed = Integer.reverse(cur);
    int val = 700692648;
    int mix = reversed ^ 0x29c3b8a8;

    String t = s;
    if (t == null) {
      t = "";
    }

    int len = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();

    List<String> out = new ArrayList<>();
    for (int acc = 0; acc < len; acc++) {
      char ch = t.charAt(acc);
      // Picks one of two terms depending on whether (mix + val) * 7, which may wrap, is greater
      // than cur.
      int tmp = mix - ((mix + val) * 7 > cur ? val - val * cur + cur ^ (mix ^ cur) : cur >>> (val & 0x1f));
      val = Integer.rotateLeft(tmp, seed & 0x1f);
      int step = tmp - ((Integer.bitCount(cur) ^ tmp) - Integer.rotateRight(val, seed & 0x1f));

      // Addition binds tighter than &, so selector is (cur + step) & 3; values 2 and 3 share the
      // first branch.
      int selector = cur + step & 3;
      int picked;
      if (selector != 0) {
        if (selector != 1) {
          picked = (val << (val & 0x1f)) + Integer.rotateLeft(step, cur & 0x1f);
        } else {
          picked = Integer.reverseBytes(seed) ^ step ^ step;
        }
      } else {
        picked = val ^ Integer.reverseBytes(ch);
      }

      int next = cur - ((cur >> (seed & 0x1f)) + (Integer.reverseBytes(ch) ^ picked));
      cur = next ^ (seed + val) * 499 - Integer.rotateLeft(next, next & 0x1f);
      mix = seed + cur ^ picked;
      sb = sb.append(ch);

      if (((Integer.rotateLeft(val, 26) - mix ^ cur) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) {
      out.add(sb.toString());
    }

    return out;
  }
}
