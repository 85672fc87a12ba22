/*
 * Turns ints, longs, doubles, byte arrays, strings, int matrices and string maps into scrambled
 * ints, packed longs, scaled or reordered arrays, bucket histograms, text chunks and renamed maps,
 * all driven by the public seed. Each method copies the seed, and sometimes a salt, mask or target
 * argument, into a few local state words. It threads them through a per-element loop, so each
 * element's contribution depends on every element before it, then folds the final state into the
 * result. Apart from mixWithHelper, which calls another class, no method writes a field or keeps
 * state between calls, so calls may come in any order and the same seed and input always give the
 * same result. Arrays are cut to 32 entries, matrices to 16 by 16 and strings to 64 characters,
 * and null inputs behave as empty ones.
 */
package app.hash91;

import app.hash109.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by a fixed seed. Every input is capped
 * (arrays to 32 or 16 entries, strings to 64 characters) and null inputs are treated as empty.
 */
public final class HashMixer10 {
  /**
   * Every method reads this when it is called, and many read it again inside their loops, so
   * changing it changes every later output. With the constructor's value, seed & 31 is 23, and
   * that is the shift or rotate distance many methods use.
   */
  public int seed;
  /**
   * Methods that take a parameter named salt shadow this field, so in those methods the name means
   * the argument.
   */
  public final long salt;

  /**
   * Both fields are fixed constants, so two freshly built instances produce identical outputs for
   * identical inputs.
   */
  public HashMixer10() {
    this.seed = 273175;
    this.salt = 729141210L;
  }

  /**
   * Returns a new map in which each key becomes prefix + original key + a hex suffix, with each
   * value turned into a string. state and token carry from one entry to the next, so an entry's
   * suffix depends on every entry iterated before it, and reordering the input changes the
   * suffixes. A null map gives an empty map, and a null prefix counts as "".
   */
  public Map<String, String> digestKeys(Map<String, String> inputs, String prefix) {
    int state = seed;
    int token = Integer.bitCount(state) ^ 0x2B75D013;
    // A LinkedHashMap keeps the input's iteration order. If two entries build the same new key,
    // put keeps the first entry's position but stores the later value.
    Map<String, String> out = new LinkedHashMap<>();
    if (inputs == null) return out;
    String safePrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : inputs.entrySet()) {
      // String.valueOf turns a null key into "null", so a null key is renamed rather than
      // rejected, and its hashCode feeds the mix like any other key.
      String key = String.valueOf(entry.getKey());
      int hk = key.hashCode();
      int mixer = state + (729141250 + (seed + state) * 855);
      int mix;
      // XOR binds tighter than the comparison, so the highest set bit of mixer is XORed with the
      // constant before the result is tested against 23.
      if ((Integer.highestOneBit(mixer) ^ 0x2B75D013) <= 23) {
        mixer -= Integer.rotateRight(token, seed & 31) - (729141267 + mixer);
        mix = mixer << 19 ^ hk * mixer;
      } else {
        mix = token - (Integer.rotateLeft(mixer, seed & 31) + Integer.rotateLeft(mixer, hk & 31));
      }
      // state is rebuilt from mixer alone here, and the three rounds below then fold mix into it
      // before the suffix is formed.
      state = mixer ^ Integer.reverseBytes(mixer);
      Integer.rotateLeft(729141267, 19);
      for (int i = 0; i < 3; i++) {
        state ^= (Integer.bitCount(seed) ^ 0x2B75D013) - ((state | mix) ^ state & 0x2BC);
      }
      token = mix - (mix << 19);
      // Integer.toHexString prints the unsigned value in lowercase without leading zeros: 255
      // gives "ff" and -1 gives "ffffffff". No separator is added, so key "a" with suffix "1f" and
      // key "a1" with suffix "f" both become "a1f".
      String newKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(729141267, 23) + token ^ state);
      out.put(newKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Multiplies each of the first 32 values by a factor between 1/(|scaleKey|+1) and 128. The
   * factor is always positive, so signs are kept, 0.0 stays 0.0, NaN stays NaN and infinities stay
   * infinite. acc and state carry across elements.
   */
  public double[] scaleValues(double[] values) {
    int state = seed;
    int scaleKey = Integer.reverseBytes(state) ^ 0x2B75D068;
    int acc = 729141352;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      // The cast keeps only the low 32 bits of the IEEE pattern. Both 1.0 and 2.0 have a low word
      // of 0, so they enter the mix with identical bits and differ only through the state left by
      // earlier elements.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int mix = state ^ Integer.reverseBytes(bits);
      int step;
      // The shift is arithmetic, so a negative acc stays negative, and the shift distance comes
      // from acc's own low five bits.
      if (acc >> (acc & 31) <= mix) {
        step = mix ^ mix;
        mix -= step - step + (Integer.lowestOneBit(mix) ^ scaleKey);
      } else {
        step = acc ^ acc - mix + (scaleKey + acc) * 825;
      }
      int next = step + ((mix | mix) ^ mix & 0x2B6 ^ (mix + step) * 461);
      acc = next - (scaleKey + next) * 555;
      state = mix ^ Integer.highestOneBit(seed) ^ ((bits | acc) ^ acc & 0x1C8);
      // Worked example: a masked value of 5 gives a numerator of 6.0, and scaleKey = -3 gives a
      // divisor of 4.0, so 2.0 becomes 3.0. Widening to double before Math.abs makes
      // Integer.MIN_VALUE give 2147483648.0 instead of staying negative.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 26) + scaleKey ^ state) & 0x7F) + 1.0) / (Math.abs((double) scaleKey) + 1.0);
    }
    return out;
  }

  /**
   * Scrambles one int with the seed in a single pass and keeps no state between calls.
   */
  public int mixInt(int value) {
    int h = Integer.reverse(seed ^ value) ^ 0x2B75D378;
    for (int i = 2; i > 0; i--) {
      Integer.rotateRight(729142136, h & 31);
    }
    // By Java precedence this is (value | h) ^ (h & 0x282) ^ (rotateLeft(...) + h). Adding
    // parentheses that regroup the XORs and the addition would change every result.
    return (value | h) ^ h & 0x282 ^ Integer.rotateLeft(729142136 + (h - h), 10) + h;
  }

  /**
   * Scrambles a, b and the seed into mixA, factor and mix2, takes the gcd of two positive numbers
   * derived from |a| and |b|, and XORs that gcd with a final mix.
   */
  public long gcdMix(int a, int b) {
    int mixed = a ^ b ^ seed;
    int factor = 729141601;
    int key = Integer.bitCount(mixed) ^ 0x2B75D161;
    int mixA = mixed + ((key + a) * 579 + (key & 0xA8 ^ (key | mixed)));
    int spin = (seed | mixA) ^ mixA & 0x110 ^ 729141601 + mixA;
    int rounds = 3;
    // A do-while with rounds starting at 3 runs its body for rounds 3, 2 and 1, so three times.
    do {
      if (Integer.rotateRight(mixA, rounds & 31) != 20) {
        mixA -= ((spin | 0x2B75D161) ^ spin & 0x2CC) - ((mixA | mixA) ^ mixA & 0x2EC);
      } else {
        mixA = spin ^ 0x2B75D161;
      }
    } while (--rounds > 0);
    int combo = mixA & 0x1F;
    int mix2 = spin + (spin >>> combo);
    // Masking with 3 picks one of the four cases. Cases 0 to 2 replace factor, while case 3
    // changes only mix2 and leaves factor at its initial constant.
    int choice = (mix2 ^ mixA) & 3;
    switch (choice) {
      case 0: factor = 729141601 + seed * mixA; break;
      case 1: factor = Integer.rotateRight(729141601, combo) + 1458283202; break;
      case 2: factor = 1458283202 - (mix2 - mixA); break;
      case 3: mix2 ^= (729141601 + mix2) * 801 + Integer.rotateLeft(729141601, combo); break;
      default: mix2 = Integer.rotateLeft(mix2, a & 31);
    }
    // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of a
    // negative number. Adding two non-negative masks plus 1 makes both operands at least 1, so the
    // Euclid loop runs at least once and ends with a1 >= 1.
    long a1 = Math.abs((long) a) + (mixA & 0xFF) + 1L;
    long a2 = Math.abs((long) b) + (factor & 0xFF) + 1L;
    // Euclid's remainder loop. With a1 = 16 and a2 = 24 it passes through (24, 16), (16, 8) and
    // (8, 0), leaving a gcd of 8.
    while (a2 != 0L) {
      long tmp = a1 % a2;
      a1 = a2;
      a2 = tmp;
    }
    long gcd = a1;
    // The int expression is sign-extended when XORed with the long gcd, which always fits in 32
    // bits, so a negative mixed value makes the returned long negative.
    return gcd ^ (mixA ^ Integer.rotateLeft(factor, 17) - mix2);
  }

  /**
   * Has the same shape as digestKeys but keeps different state. flag absorbs each key's hash
   * through local - extra, and arkey evolves without looking at the key, so suffixes still depend
   * on the entries iterated before.
   */
  public Map<String, String> digestKeysAlt(Map<String, String> inputs, String prefix) {
    int local = seed;
    int arkey = Integer.bitCount(local) ^ 0x2B75D281;
    int flag = 729141889;
    Map<String, String> out = new LinkedHashMap<>();
    if (inputs == null) return out;
    String safePrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : inputs.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int extra = key.hashCode();
      int base = (flag | arkey) ^ arkey & 0x3C7;
      int step = arkey & 31;
      int shifted = base ^ base >> step;
      int mix = shifted ^ (arkey >>> (shifted & 31)) - (shifted ^ shifted);
      // gate counts down from 4, so the branch below is evaluated four times per entry and may
      // update either mix or local.
      int gate = 4;
      do {
        if (((mix | gate) ^ mix & 0x5D) < 9) {
          mix -= seed ^ local ^ local * mix;
        } else {
          local += local >>> step;
        }
      } while (--gate > 0);
      Integer.rotateLeft(arkey, local & 31);
      flag = local - extra;
      for (int pass = 0; pass < 2; pass++) {
        // The arithmetic right shift uses arkey's own low five bits as its distance, and both
        // passes run before the suffix is built.
        arkey ^= arkey >> (arkey & 31);
        flag += arkey + arkey;
      }
      // Uses the same unseparated prefix + key + lowercase hex format as digestKeys, so renamed
      // keys can collide in the same way.
      String newKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(flag, 27) + arkey ^ local);
      out.put(newKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Hashes up to the first 64 characters, read from last to first. "abc" feeds 'c', 'b', 'a', and
   * for a 100-character text indices 63 down to 0 are read, so characters past 64 never affect the
   * hash. A null or empty text returns a value that depends only on salt and seed.
   */
  public int hashString(String text, int salt) {
    int hash = salt ^ seed;
    int acc = 729141391;
    int carry = Integer.reverse(hash) ^ 0x2B75D08F;
    if (text == null) text = "";
    int count = Math.min(text.length(), 64);
    for (int i = 0; i < count; i++) {
      int idx = count - 1 - i;
      char c = text.charAt(idx);
      int base = acc - Integer.rotateLeft(acc, hash & 31);
      int mixed;
      // The char is widened to int for the comparison, so the branch is taken only when base +
      // base equals the character's code exactly.
      if (base + base != c) {
        carry -= Integer.rotateLeft(hash, carry & 31);
        mixed = base - seed * hash;
      } else {
        mixed = base ^ (carry ^ carry) - (hash - c);
      }
      acc = mixed + Integer.rotateRight(carry, carry & 31);
      hash -= acc - c;
    }
    // Parsed as (rotateLeft(acc, 17) + carry) ^ hash, because + binds tighter than ^.
    return Integer.rotateLeft(acc, 17) + carry ^ hash;
  }

  /**
   * Scrambles one int through four fixed rounds, with no state kept between calls.
   */
  public int mixValue(int value) {
    int mixed = seed ^ value;
    int key = Integer.reverse(mixed) ^ 0x2B75D243;
    int base = mixed + mixed * key;
    int gate = 0x2B75D243 ^ (base >> (base & 31) ^ base * key);
    int acc = base - ((gate | key) ^ gate & 0x73);
    int spin = key - (acc ^ value);
    int rounds = 4;
    do {
      // The shift distance is rounds & 31, which is 4, 3, 2 and 1 across the rounds. The first
      // branch rebuilds gate, while the second leaves acc as it was.
      if (spin >> (rounds & 31) != acc) {
        gate = Integer.rotateRight(spin, acc & 31) ^ spin + value;
      } else {
        acc -= spin - spin;
      }
    } while (--rounds > 0);
    // Parsed as (rotateLeft(((reverseBytes(spin) ^ acc) + (spin - gate)) ^ gate, 3) - spin) ^ acc.
    return Integer.rotateLeft((Integer.reverseBytes(spin) ^ acc) + (spin - gate) ^ gate, 3) - spin ^ acc;
  }

  /**
   * First replaces each of up to 32 inputs with a mixed int that depends on all earlier inputs,
   * then sorts those mixed values. The result is the sorted mixed values, not the sorted input.
   * reverse = true gives descending order, and null gives an empty array.
   */
  public int[] sortInts(int[] values, boolean reverse) {
    int localSeed = seed;
    int jitter = 729141696;
    int global = Integer.bitCount(localSeed) ^ 0x2B75D1C0;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int cur = values[i];
      int combined = global | localSeed;
      int spin = jitter ^ (global & 0x3AC ^ combined) + (jitter + global);
      int rounds = 4;
      do {
        if ((spin ^ global) == global) {
          spin ^= localSeed & 0x2A6 ^ combined;
        } else {
          spin += spin - localSeed + (spin + rounds);
        }
      } while (--rounds > 0);
      int base = global + (seed + global) * 995;
      int idx = base - (Integer.rotateRight(localSeed, cur & 31) - localSeed * base);
      jitter = spin + cur + (Integer.highestOneBit(cur) ^ idx);
      // choice 0 folds cur into idx. Choice 1 XORs jitter + idx into localSeed, and choices 2 and
      // 3 XOR cur + idx into it.
      int choice = (localSeed ^ cur) & 3;
      if (choice != 0) {
        localSeed ^= choice != 1 ? cur + idx : jitter + idx;
      } else {
        idx += cur * idx;
      }
      global = idx ^ (jitter ^ localSeed);
      out[i] = Integer.rotateLeft(jitter, 27) - global ^ localSeed;
    }
    // selection sort, descending when reverse is set
    for (int i = 0; i < limit; i++) {
      // m tracks the smallest value, or the largest when reverse is set, among positions i onward.
      // The strict comparison keeps the first of any equal values. For example {5, 2, 9} becomes
      // {2, 5, 9}, or {9, 5, 2} when reverse is set. The cost is quadratic, which the 32-entry cap
      // bounds.
      int m = i;
      for (int j = i + 1; j < limit; j++) {
        if (reverse ? out[j] > out[m] : out[j] < out[m]) m = j;
      }
      int t = out[i]; out[i] = out[m]; out[m] = t;
    }
    return out;
  }

  /**
   * Scrambles one int in straight-line code with no loops. Every step depends on value through h
   * or through the shift distance value & 31.
   */
  public int mixAlt(int value) {
    int h = seed ^ value;
    int key = Integer.reverse(h) ^ 0x2B75D134;
    int base = key + (695 - key * h);
    int acc = h + (((h | 0x2B75D134) ^ h & 0x1C1) - ((base | base) ^ base & 0x190));
    int spin = 729141556 - (Integer.rotateRight(base, seed & 31) ^ acc * base);
    int mix = acc + ((base + acc) * 749 - (base >>> (value & 31)));
    int tail = (spin | base) ^ spin & 0x389;
    // + binds tighter than ^, so this is mix ^ (rotateLeft(...) + (tail - (tail >> (tail & 31)))).
    return mix ^ Integer.rotateLeft(spin - ((spin + mix) * 413 - (mix + tail) * 405), 19) + (tail - (tail >> (tail & 31)));
  }

  /**
   * Counts up to the first 64 characters, read from last to first, into 13 buckets. Each character
   * adds between 1 and 4 to one bucket, so the counts sum to between count and 4 * count. An empty
   * or null text gives all zeros.
   */
  public int[] bucketCounts13(String text) {
    int state = seed;
    int hash = 729141925;
    int weight = Integer.bitCount(state) ^ 0x2B75D2A5;
    if (text == null) text = "";
    int count = Math.min(text.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < count; i++) {
      char c = text.charAt(count - 1 - i);
      // Shifting weight left by its own low five bits and comparing with hash picks which of
      // state, hash or weight absorbs the character.
      if (weight << (weight & 31) == hash) {
        state = weight << (c & 31);
        hash ^= c * weight;
      } else {
        weight += (c + hash) * 527;
      }
      hash -= (state | hash) ^ state & 0x3DA;
      weight = weight - (state ^ state) + state * state;
      // Clearing the sign bit keeps % in the range 0 to 12. For example a mixed value of -1
      // becomes 2147483647, and 2147483647 % 13 = 10.
      buckets[((Integer.rotateLeft(hash, 21) - weight ^ state) & 0x7FFFFFFF) % 13] += (weight & 3) + 1;
    }
    return buckets;
  }

  /**
   * Counts up to the first 64 characters, read from last to first, into 7 buckets. Each character
   * adds (child & 3) + 1, between 1 and 4, to one bucket.
   */
  public int[] bucketCounts7(String text) {
    int w = seed;
    int hash = 729141770;
    int child = Integer.reverse(w) ^ 0x2B75D20A;
    if (text == null) text = "";
    int count = Math.min(text.length(), 64);
    int[] buckets = new int[7];
    for (int i = 0; i < count; i++) {
      char c = text.charAt(count - 1 - i);
      if (((seed | w) ^ w & 0x1E7) != 28) {
        hash += (Integer.highestOneBit(child) ^ child) + (hash + hash);
        w -= (seed | hash) ^ hash & 0x3BC;
      } else {
        w ^= Integer.rotateRight(child, child & 31) ^ child * child;
      }
      child += ((child | seed) ^ child & 0x29C) + c;
      hash = (hash ^ Integer.rotateRight(hash, seed & 31) + child * hash) - w * w;
      // With the sign bit cleared the index stays between 0 and 6. A mixed value of -1 becomes
      // 2147483647, which lands in bucket 1.
      buckets[((Integer.rotateLeft(hash, 4) - child ^ w) & 0x7FFFFFFF) % 7] += (child & 3) + 1;
    }
    return buckets;
  }

  /**
   * Counts up to the first 64 characters, in forward order, into 11 buckets. Each character adds
   * between 1 and 4 to one bucket.
   */
  public int[] bucketCounts11(String text) {
    int val = seed;
    int hash = 729141992;
    int output = Integer.bitCount(val) ^ 0x2B75D2E8;
    if (text == null) text = "";
    int count = Math.min(text.length(), 64);
    int[] buckets = new int[11];
    for (int i = 0; i < count; i++) {
      char c = text.charAt(i);
      int temp = (val + val) * 861 - (output << (output & 31));
      Integer.rotateLeft(temp, val & 31);
      // Each pass sets val to val - (val + temp), which is -temp, so after both passes val equals
      // -temp whatever it held before.
      for (int j = 0; j < 2; j++) {
        val -= val + temp;
      }
      val += (temp + temp) * 161 ^ temp - hash;
      int mix = temp - (val << (seed & 31) ^ (Integer.reverseBytes(c) ^ temp));
      for (int spin = 1; spin >= 0; spin--) {
        if (Integer.rotateLeft(mix, seed & 31) != val) {
          hash += Integer.rotateLeft(val, c & 31);
        } else {
          mix -= val ^ spin;
        }
      }
      output = ((seed | mix) ^ mix & 0x263) + Integer.rotateLeft(hash, val & 31) + mix;
      hash = (Integer.lowestOneBit(val) ^ val) - (hash + hash);
      // With the sign bit cleared the index stays between 0 and 10. A mixed value of -1 becomes
      // 2147483647, which lands in bucket 1.
      buckets[((Integer.rotateLeft(hash, 2) + output ^ val) & 0x7FFFFFFF) % 11] += (output & 3) + 1;
    }
    return buckets;
  }

  /**
   * Produces one byte for each of the first 32 input bytes. key and mixed carry from byte to byte,
   * while state, acc and spin are rebuilt for each byte.
   */
  public byte[] xorBytes(byte[] data, int mask) {
    int mixed = mask ^ seed;
    int key = 0x2B75D0F2 ^ Integer.reverseBytes(mixed);
    int safeLen = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[safeLen];
    for (int i = 0; i < safeLen; i++) {
      // The byte is sign-extended in int arithmetic, so 0xFF enters as -1 and flips every high bit
      // of key ^ b, not just the low eight.
      byte b = data[i];
      int state = seed;
      int acc = mixed ^ mixed;
      int spin = key - state - ((key | state) ^ key & 0x2AE);
      int x = key ^ b;
      int diff = (spin ^ spin) - x;
      // x & 3 picks one of the four cases. Only case 0 changes acc, while cases 1 to 3 change key,
      // and case 1 also changes state.
      switch (x & 3) {
        case 0:
          acc += (Integer.reverse(b) ^ key) + (seed ^ diff);
          break;
        case 1:
          state = diff + diff;
          key -= state;
          break;
        case 2:
          key ^= (diff ^ diff) - (state ^ diff);
          break;
        case 3:
          key -= state;
          break;
        default:
          acc += (Integer.highestOneBit(state) ^ acc) - (key ^ key);
      }
      int check = key + acc - Integer.rotateRight(acc, key & 31);
      // The branch chooses how check is folded into key and mixed, which then carry into the next
      // byte.
      if (((key | key) ^ key & 0x3F) == check) {
        key ^= key - seed;
        mixed = check + seed * key;
      } else {
        mixed = (key ^ check) - (check - b) ^ check;
      }
      // The cast keeps the low 8 bits of the int, so the rest of the mixed value is discarded.
      out[i] = (byte) (Integer.rotateLeft(diff, 9) - key ^ mixed);
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by a positive factor, so signs, zeros, NaN and infinities
   * are kept. acc takes in the low 32 bits of each value's IEEE pattern, which makes later factors
   * depend on earlier values.
   */
  public double[] scaleValuesB(double[] values) {
    int local = seed;
    int acc = 729141389;
    int scaleKey = Integer.reverse(local) ^ 0x2B75D08D;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      acc += scaleKey - (int) Double.doubleToLongBits(values[i]);
      local += Integer.lowestOneBit(scaleKey) ^ scaleKey;
      scaleKey -= seed ^ local;
      for (int j = 0; j < 3; j++) {
        // Each of the three passes rebuilds local from its own value, acc and scaleKey.
        local = (local | acc) ^ acc & 0x275 ^ ((scaleKey | scaleKey) ^ scaleKey & 0x75);
      }
      // The numerator is between 1 and 128 and the divisor is |scaleKey| + 1, computed in double
      // so it is never zero or negative.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 28) - scaleKey ^ local) & 0x7F) + 1.0) / (Math.abs((double) scaleKey) + 1.0);
    }
    return out;
  }

  /**
   * Hashes a matrix in row-major order, reading at most 16 rows and 16 columns. Null rows are
   * skipped but still use up one of the 16 row slots, and ragged rows are read to their own
   * length. Returns the final state packed into one long.
   */
  public long hashMatrix(int[][] matrix) {
    int hash = seed;
    int sum = 729141779;
    int weight = Integer.reverse(hash) ^ 0x2B75D213;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int val = matrix[i][j];
        // The four modifiers are rebuilt from the current sum, hash and weight for every cell, so
        // the order of cells matters.
        int[] mods = {seed ^ sum, Integer.reverseBytes(hash) ^ hash, weight >> (hash & 31), weight + sum};
        for (int k = 0; k < 4; k++) {
          sum ^= (weight ^ weight) + ((mods[k] | hash) ^ hash & 0x68);
        }
        int aux = Integer.rotateRight(sum, seed & 31) + ((weight | hash) ^ weight & 0x96) + hash;
        int rounds = 2;
        do {
          // Runs twice. The comparison picks between doubling sum and adding a multiple of aux.
          sum += ((seed | sum) ^ sum & 0x397) > rounds ? sum + sum : (aux + aux) * 749;
        } while (--rounds > 0);
        sum += (aux | val) ^ aux & 0x229;
        hash = aux - (weight - val - ((weight | weight) ^ weight & 0xDA));
        int shifted = weight ^ val * hash;
        weight = shifted >> (shifted & 31);
      }
    }
    // The shift binds before ^ and the & before ^, so the high word is the mixed int and the low
    // word is sum. The mask stops a negative sum from sign-extending: sum = -1 contributes only
    // 0x00000000FFFFFFFF.
    return (long) (Integer.rotateLeft(sum, 22) + weight ^ hash) << 32 ^ sum & 0xFFFFFFFFL;
  }

  /**
   * Multiplies each of the first 32 values by a positive factor built from loc, base and scale.
   * base absorbs the low 32 bits of each value's pattern, so each factor depends on earlier
   * values.
   */
  public double[] normalizeDoubles(double[] values) {
    int loc = seed;
    int base = 729141702;
    int scale = Integer.bitCount(loc) ^ 0x2B75D1C6;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int mix = base - (base ^ scale ^ (scale ^ scale));
      int next = loc + ((mix + mix) * 975 ^ loc + bits);
      // The test compares next shifted left by mix & 31 with next unshifted. When mix & 31 is 0
      // the two are always equal.
      if (next << (mix & 31) == next) {
        loc = next ^ mix * bits - (this.seed + mix);
      } else {
        loc = next - (next - this.seed);
      }
      scale ^= scale - scale;
      base = mix - ((mix + bits) * 495 - (bits ^ scale));
      // The divisor is |scale| + 1 in double, at least 1, and the numerator is between 1 and 128.
      out[i] = values[i] * (((Integer.rotateLeft(base, 1) ^ loc ^ scale) & 0x7F) + 1.0) / (Math.abs((double) scale) + 1.0);
    }
    return out;
  }

  /**
   * Hashes up to the first 64 characters in forward order, seeded by salt ^ seed. A null text is
   * treated as "" and returns a value that depends only on salt and seed.
   */
  public int hashStringSeeded(String text, int salt) {
    int s = salt ^ seed;
    int m = 729141444;
    int v = Integer.bitCount(s) ^ 0x2B75D0C4;
    if (text == null) text = "";
    int count = Math.min(text.length(), 64);
    for (int i = 0; i < count; i++) {
      char c = text.charAt(i);
      int t;
      if ((v + c) * 83 != c) {
        s ^= seed * v + (s ^ v);
        t = v + (m ^ s);
      } else {
        t = v ^ s << (c & 31);
      }
      Integer.rotateLeft(s, c & 31);
      s -= (s + seed) * 381 ^ t - s;
      int u = Integer.reverseBytes(seed) ^ s;
      int loop = 4;
      do {
        // loop counts 4, 3, 2, 1. Each round either pulls t toward u or mixes s and t into u,
        // depending on whether u - s is below the round number.
        if (u - s < loop) t -= u - u ^ (t + u) * 623;
        else u -= s * u ^ seed * t;
      } while (--loop > 0);
      m = u - u * s;
      v = t ^ (t + s) * 565 - (Integer.reverseBytes(m) ^ s);
    }
    // Parsed as (rotateLeft(m, 2) + v) ^ s.
    return Integer.rotateLeft(m, 2) + v ^ s;
  }

  /**
   * Hashes up to the first 64 characters from last to first, seeded by salt ^ seed, so "ab" and
   * "ba" feed the same characters in opposite order.
   */
  public int hashStringMixed(String text, int salt) {
    int s = salt ^ seed;
    int m = 729141464;
    int v = Integer.reverse(s) ^ 0x2B75D0D8;
    if (text == null) text = "";
    int count = Math.min(text.length(), 64);
    for (int i = 0; i < count; i++) {
      int idx = count - 1 - i;
      char c = text.charAt(idx);
      m += v << (m & 31);
      // The extra update of s happens only when v shifted by m & 31 equals the character's code.
      // Otherwise m absorbs v and s.
      if ((v << (m & 31)) == c) s = (s ^ (m >>> (v & 31) ^ (s + v) * 93)) + (m + v);
      else m += v + s + (s >> (v & 31));
      int t = v - (m * s + v * v);
      v = t ^ (t - t ^ (m ^ m));
      s -= v * v;
    }
    // Parsed as (rotateLeft(m, 19) - v) ^ s.
    return Integer.rotateLeft(m, 19) - v ^ s;
  }

  /**
   * Scrambles one int, choosing between two formulas for base and product.
   */
  public int mixBits(int value) {
    int thresh = seed ^ value;
    int base = 729142169;
    int hashVal = Integer.bitCount(thresh) ^ 0x2B75D399;
    int spice = hashVal ^ (thresh ^ hashVal);
    int product;
    // Adding a fixed value is a bijection even with wraparound, so the condition is true exactly
    // when seed is nonzero. The constructor's seed 273175 therefore takes the first branch.
    if (seed + 729142169 != 729142169) {
      base = 729142169 + spice;
      product = spice * base;
    } else {
      product = Integer.reverse(thresh);
    }
    int res = (product ^ base) - value + ((spice >> (seed & 31)) - (spice + spice));
    int inner = Integer.rotateRight(res, spice & 31) + Integer.rotateRight(res, value & 31);
    // Parsed as (rotateLeft(res, 26) + spin) ^ inner.
    return Integer.rotateLeft(res, 26) + spice ^ inner;
  }

  /**
   * Feeds value through a new HashMixer instance's mixInt on every call, then mixes that result
   * with the seed. The result therefore also depends on that class's output for the same value.
   */
  public int mixWithHelper(int value) {
    HashMixer helper = new HashMixer();
    int mixed = helper.mixInt(value);
    int weight = seed ^ mixed;
    int base = 729141690;
    int localSeed = Integer.reverseBytes(weight) ^ 0x2B75D1BA;
    int extra;
    if ((localSeed ^ localSeed) < 729141690) {
      localSeed += (weight + mixed) * 623 ^ seed * 729141690;
      extra = Integer.bitCount(weight) ^ 0x2B75D1BA;
    } else {
      extra = seed + weight;
    }
    int sum = weight + extra;
    int spin = localSeed ^ (Integer.reverse(seed) ^ localSeed) + (mixed + localSeed);
    int state = (Integer.reverseBytes(seed) ^ sum) + (sum + spin) * 91;
    switch (state << 26 & 3) {
      case 0:
        state ^= state - state + (spin - state);
        break;
      case 1:
        state -= (state | state) ^ state & 0x206 ^ (state + spin) * 363;
        break;
      case 2:
        base = Integer.rotateRight(729141690, seed & 31);
        break;
      case 3: {
        int rotated = Integer.rotateRight(729141690, spin & 31);
        state = (Integer.reverse(seed) ^ 0x2B75D1BA) + rotated;
        break;
      }
      default:
        spin -= (729141690 + state) * 53 ^ ((spin | 0x2B75D1BA) ^ spin & 0x35F);
    }
    // Parsed as (state - ((seed + state) ^ (base >>> (state & 31)))) ^ (rotateLeft(base, 4) +
    // spin).
    return state - (seed + state ^ base >>> (state & 31)) ^ Integer.rotateLeft(base, 4) + spin;
  }

  /**
   * Returns running totals: out[i] holds acc after subtracting one packed term for each of the
   * first i + 1 values. Long subtraction wraps on overflow.
   */
  public long[] cumulativeLongs(int[] values) {
    int val = seed;
    int prev = 729141876;
    int step = Integer.reverseBytes(val) ^ 0x2B75D274;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    long acc = 0L;
    for (int i = 0; i < limit; i++) {
      int part = values[i];
      int mix = prev ^ ((step | prev) ^ step & 0x326) - Integer.rotateLeft(val, prev & 31);
      int shift = val ^ (Integer.highestOneBit(part) ^ step) + (mix - step);
      prev = shift >> (mix + (step + part + ((mix | seed) ^ mix & 0x262)) & 31) ^ (Integer.lowestOneBit(seed) ^ step);
      // Each of the three passes XORs prev + part into step and feeds the new step into shift, so
      // part is mixed in repeatedly.
      for (int k = 0; k < 3; k++) {
        step ^= prev + part;
        shift ^= (prev ^ prev) + (prev + step);
      }
      val = shift ^ ((prev | step) ^ prev & 0x227 ^ shift << (prev & 31));
      // The high word is the mixed int and the low word is prev masked to avoid sign extension,
      // and the packed term is subtracted from the running acc.
      acc -= (long) (Integer.rotateLeft(prev, 7) - step ^ val) << 32 ^ prev & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns a running XOR: out[i] is the XOR of the first i + 1 packed terms, so out[i] ^ out[i -
   * 1] recovers term i.
   */
  public long[] xorLongs(int[] values) {
    int s = seed;
    int flux = 729141704;
    int wave = Integer.bitCount(s) ^ 0x2B75D1C8;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    long acc = 0L;
    for (int i = 0; i < limit; i++) {
      int mix = ((s | wave) ^ wave & 0xED) + (values[i] + wave) * 751;
      // Masking with 3 picks one of four updates, either to wave or to flux, based on their
      // current bits.
      switch ((flux ^ wave) & 3) {
        case 0:
          wave ^= mix * wave - (flux >> (seed & 31));
          break;
        case 1:
          flux -= (wave >> (mix & 31)) - (mix ^ mix);
          break;
        case 2:
          Integer.rotateLeft(wave, wave & 31);
          break;
        case 3:
          flux -= (flux | flux) ^ flux & 0x3C3;
          break;
        default:
          wave += seed;
      }
      wave ^= flux * flux;
      s = flux - flux;
      // The high word is the mixed int and the low word is flux, masked so a negative flux does
      // not set the high bits.
      acc ^= (long) (Integer.rotateLeft(flux, 5) + wave ^ s) << 32 ^ flux & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Scrambles one int by folding two derived words into fold and running two mixing rounds.
   */
  public int foldInt(int value) {
    int[] arr = new int[2];
    int mix = seed ^ value;
    int fold = 729141236;
    int wave = Integer.bitCount(mix) ^ 0x2B75CFF4;
    arr[0] = mix - 729141236;
    arr[1] = Integer.highestOneBit(seed) ^ wave;
    for (int i = 0; i < 2; i++) {
      // Both array slots are XORed into fold, each after adding mix.
      fold ^= arr[i] + mix;
    }
    int base = wave + (Integer.bitCount(wave) ^ wave);
    int merged = fold | fold;
    int spin = base - ((fold & 0x37B ^ merged) - (merged ^ fold & 0x332));
    int acc = mix + (value + spin) * 839;
    int rounds = 2;
    do {
      fold ^= spin >>> (seed & 31) ^ spin * fold;
      acc += (spin + fold) * 185 - (fold + fold) * 93;
    } while (--rounds > 0);
    // Parsed as (rotateLeft(fold, 29) - spin) ^ acc.
    return Integer.rotateLeft(fold, 29) - spin ^ acc;
  }

  /**
   * Maps each of the first 32 ints to one mixed int, keeping input positions without sorting.
   * pattern and shift carry forward, so each output depends on all earlier inputs.
   */
  public int[] mixArray(int[] data) {
    int shift = 729141493;
    int pattern = Integer.reverse(seed) ^ 0x2B75D0F5;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int item = data[i];
      pattern += shift - seed + item;
      int twice = pattern + pattern;
      int scaled = twice * 135;
      int next;
      // The product wraps on overflow, so its sign, and with it the branch taken, can flip for
      // large values.
      if (scaled * shift >= shift) {
        next = shift ^ (twice ^ (shift + pattern) * 783);
        pattern += Integer.rotateLeft(pattern, next & 31) - (pattern << (seed & 31));
      } else {
        next = shift ^ Integer.rotateRight(shift, scaled & 31);
      }
      shift = next ^ (pattern ^ next);
      out[i] = Integer.rotateLeft(shift, 7) - pattern ^ scaled;
    }
    return out;
  }

  /**
   * Counts up to the first 64 characters, in forward order, into 10 buckets. Each character adds
   * (val & 3) + 1, between 1 and 4, to one bucket.
   */
  public int[] histogramTen(String text) {
    int s = seed;
    Integer.reverseBytes(s);
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    int[] counts = new int[10];
    int mix = 729141600;
    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);
      int base = mix - (Integer.highestOneBit(c) ^ mix);
      int inner = base ^ (Integer.bitCount(s) ^ base) + (base ^ s);
      int val = inner >> (inner & 31);
      // choice 0 rewrites val and choice 1 rewrites inner. Choices 2 and 3 share the last branch,
      // which subtracts s + val from val.
      int choice = (s ^ inner) & 3;
      if (choice == 0) {
        val ^= val << (c & 31) ^ inner + val;
      } else if (choice == 1) {
        inner = s * val + (c ^ val);
      } else {
        val -= s + val;
      }
      mix = ((inner | val) ^ val & 0x153) + (seed + inner);
      for (int j = 0; j < 2; j++) {
        s += Integer.reverseBytes(val) ^ mix ^ mix + s;
      }
      // With the sign bit cleared the index stays between 0 and 9. A mixed value of -1 becomes
      // 2147483647, which lands in bucket 7.
      counts[((Integer.rotateLeft(mix, 20) + val ^ s) & 0x7FFFFFFF) % 10] += (val & 3) + 1;
    }
    return counts;
  }

  /**
   * Returns a running XOR of packed longs, one entry for each of the first 32 ints, so consecutive
   * entries XOR to a single term.
   */
  public long[] accumulateLongs(int[] values) {
    int col = 729141997;
    int mul = Integer.reverse(seed) ^ 0x2B75D2ED;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    long total = 0L;
    for (int i = 0; i < limit; i++) {
      int part = values[i];
      int mix = col ^ (Integer.bitCount(mul) ^ col) + (col >>> (seed & 31));
      int twist = Integer.reverseBytes(mix) ^ mix;
      // The product's low two bits pick the case. Only case 1 reads part directly, and case 3
      // reads it as a rotate distance.
      switch (mul * mix & 3) {
        case 0:
          mix -= Integer.reverseBytes(twist) ^ mix;
          break;
        case 1:
          mul -= part ^ mul;
          break;
        case 2:
          mix -= (twist | mix) ^ twist & 0x377 ^ mix >>> (seed & 31);
          break;
        case 3: {
          int rotated = Integer.rotateLeft(mul, seed & 31);
          mul ^= Integer.rotateRight(twist, part & 31) ^ rotated;
          break;
        }
        default:
          twist = (twist ^ twist) - (mul + mix);
      }
      int diff = twist - (mix ^ mul);
      col = mix - (diff + mix) * 839;
      mul = mul * diff - (diff >> (diff & 31));
      int tail = diff - col * mul;
      // The high word is the mixed int and the low word is col, masked to avoid sign extension.
      total ^= (long) (Integer.rotateLeft(col, 14) + mul ^ tail) << 32 ^ col & 0xFFFFFFFFL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Counts up to the first 64 characters, read from last to first, into 5 buckets. gate never
   * changes inside the loop, so every character adds the same amount, (gate & 3) + 1, and the
   * counts sum to count times that amount.
   */
  public int[] histogramFive(String text) {
    int s = seed;
    int base = 729142129;
    int gate = Integer.bitCount(s) ^ 0x2B75D371;
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    int[] counts = new int[5];
    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);
      int zero = s - s;
      base = base - zero + (s + gate);
      if ((base ^ base) <= gate) {
        int shift = gate & 31;
        int mix = base - (zero + (base >> shift));
        base = mix ^ (Integer.rotateRight(mix, shift) ^ (gate + mix) * 179);
      } else {
        s -= s - c + (base - seed);
      }
      s += base * base;
      // With the sign bit cleared the index stays between 0 and 4. A mixed value of -1 becomes
      // 2147483647, which lands in bucket 2.
      counts[((Integer.rotateLeft(base, 3) ^ s ^ gate) & 0x7FFFFFFF) % 5] += (gate & 3) + 1;
    }
    return counts;
  }

  /**
   * Renames each key to tag + key + hex suffix in input order, with the same collision behavior as
   * digestKeys. seedVal and gate carry across entries.
   */
  public Map<String, String> digestTagged(Map<String, String> inputs, String tag) {
    int seedVal = seed;
    int gate = Integer.reverseBytes(seedVal) ^ 0x2B75D0E4;
    Map<String, String> out = new LinkedHashMap<>();
    if (inputs == null) return out;
    String t = tag == null ? "" : tag;
    for (Map.Entry<String, String> entry : inputs.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int hk = k.hashCode();
      // Case 0 resets seedVal to 0, case 1 folds the key hash into gate, and values 2 and 3 both
      // take the default update of seedVal.
      int g = Integer.rotateRight(gate, seed & 31) & 3;
      switch (g) {
        case 0:
          seedVal = 0;
          break;
        case 1:
          gate ^= (seedVal ^ hk) - ((gate | hk) ^ gate & 0xE7);
          break;
        default:
          seedVal += seedVal - gate + (seed + seedVal) * 929;
      }
      int loop = 3;
      // Runs three times, either lowering gate or adding gate >>> 4 to seedVal.
      do {
        if (seedVal + seedVal <= 729141476) gate -= seedVal ^ gate;
        else seedVal += gate >>> 4;
      } while (--loop > 0);
      Integer.lowestOneBit(729141476);
      Integer.bitCount(hk);
      // Integer.lowestOneBit is 0 for a key whose hashCode is 0, such as "", so gate then equals
      // seedVal.
      gate = Integer.lowestOneBit(hk) ^ seedVal;
      String newKey = t + k + Integer.toHexString(Integer.rotateLeft(729141476, 25) ^ seedVal ^ gate);
      out.put(newKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Every intermediate value comes from h = a ^ b ^ seed, so the result depends only on a ^ b. (a,
   * b) and (b, a) give the same value, and so do (1, 2) and (0, 3), since both XOR to 3.
   */
  public int combineInts(int a, int b) {
    int h = a ^ b ^ seed;
    int gate = Integer.reverseBytes(h) ^ 0x2B75D28A;
    int base = h + 729141898 * gate;
    int mix = gate - (Integer.bitCount(seed) ^ gate);
    int spin = base ^ 729141898 * mix - (seed + base);
    // The loop starts at rest = 0 and stops once rest drops below zero, so its body runs exactly
    // once.
    for (int rest = 0; rest >= 0; rest--) {
      if ((spin + mix) * 271 > rest) spin -= (spin + 729141898) * 415 ^ (spin ^ mix);
      else spin ^= 729141898 * rest ^ (0x2B75D28A ^ spin);
    }
    return spin ^ Integer.rotateLeft(729141898, 26) + mix;
  }

  /**
   * Splits the first 64 characters into consecutive chunks in order, so joining the chunks gives
   * back that prefix. A chunk closes after the character that leaves the low bit of the mixed
   * value clear. Every chunk is non-empty, and a null or empty text gives an empty array.
   */
  public String[] splitOnParity(String text) {
    int localSeed = seed;
    int acc = 729141656;
    int key = Integer.reverseBytes(localSeed) ^ 0x2B75D198;
    String raw = text == null ? "" : text;
    int count = Math.min(raw.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char c = raw.charAt(i);
      int mix = key - (key ^ c);
      // The product wraps, so a large acc * seed can go negative and take the reset branch.
      if (acc * seed < 7) localSeed = (acc + mix) * 319;
      else localSeed -= mix << (seed & 31);
      int spin = (localSeed | mix) ^ localSeed & 0x3E4 ^ Integer.rotateLeft(mix, seed & 31);
      for (int j = 0; j < 3; j++) {
        localSeed ^= Integer.rotateLeft(localSeed, seed & 31);
        mix += mix + mix;
      }
      key = mix >> (spin & 31);
      acc = spin + (((localSeed | seed) ^ localSeed & 0x197) + (seed + key));
      cur.append(c);
      // a cleared low bit closes the current chunk
      if (((Integer.rotateLeft(acc, 7) - key ^ localSeed) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the final unclosed chunk, so no character within the first 64 is dropped.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Counts trimmed strings, each tagged with a state-dependent hex suffix, and returns counts in
   * order of first appearance. A null entry hashes as 0 and trims to "".
   */
  public Map<String, Integer> countTrimmed(String[] values) {
    int weight = seed;
    int base = 729141273;
    int s = Integer.reverse(weight) ^ 0x2B75D019;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String v = values[i];
      int h = v == null ? 0 : v.hashCode();
      int g = (weight ^ weight) & 3;
      switch (g) {
        case 0:
          s = Integer.rotateLeft(weight, seed & 31);
          break;
        case 1:
          s = s - weight + (seed + base);
          break;
        case 2:
          break;
        default:
          s -= s * base;
      }
      int mix = h * s;
      weight = Integer.reverse(seed) ^ base ^ mix;
      int loop = 2;
      do {
        if (((s | loop) ^ s & 0x192) > weight) {
          base = Integer.rotateLeft(weight, s & 31);
        } else {
          s -= Integer.reverse(weight) ^ base ^ (Integer.lowestOneBit(s) ^ weight);
        }
      } while (--loop > 0);
      base = Integer.lowestOneBit(weight) ^ weight;
      String raw = values[i] == null ? "" : values[i].trim();
      // Masking to 0 to 31 makes the suffix one of "0" to "1f", with 26 giving "1a". The suffix
      // depends on the running state, so the same string at two positions can be counted under
      // different keys.
      String key = raw + Integer.toHexString((Integer.rotateLeft(base, 17) + s ^ weight) & 31);
      Integer prev = out.get(key);
      // A missing key starts at 1, and an existing one is incremented.
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Splits the first 64 characters into ordered, non-empty chunks that join back to that prefix. A
   * chunk closes after any character that leaves bit 2 of the mixed value clear.
   */
  public String[] splitOnMask(String text) {
    int localSeed = seed;
    int acc = 729141672;
    int key = Integer.reverseBytes(localSeed) ^ 0x2B75D1A8;
    String raw = text == null ? "" : text;
    int count = Math.min(raw.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char c = raw.charAt(i);
      int mix = localSeed + Integer.rotateLeft(acc, localSeed & 31);
      acc = (key | c) ^ key & 0x2E4;
      key = seed ^ mix;
      localSeed = mix + key * key;
      int rounds = 3;
      // Three rounds run, each shifting and rotating localSeed by the character's low five bits,
      // so the character drives the closing decision.
      do {
        int shift = c & 31;
        localSeed += localSeed << shift ^ Integer.rotateLeft(localSeed, shift);
        key = ((acc | key) ^ acc & 0x157) - (key + localSeed);
      } while (--rounds > 0);
      cur.append(c);
      int close = Integer.rotateLeft(acc, 24) + key ^ localSeed;
      if ((close & 4) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the trailing chunk that never met a closing bit.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Folds each of the first 32 longs to 32 bits as low word XOR high word, then mixes that into
   * the state. 0x0000000100000002 and 0x0000000200000001 both fold to 3, so swapping a value's
   * words leaves the result unchanged.
   */
  public long foldLongs(long[] values) {
    int mix = seed;
    int seedB = 729141753;
    int base = Integer.bitCount(mix) ^ 0x2B75D1F9;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long val = values[i];
      int part = (int) (val ^ val >>> 32);
      int bits = Integer.bitCount(seedB) ^ mix;
      int spin = bits ^ (seedB + seedB ^ (seedB + seed) * 797);
      if ((mix ^ seed) > mix) {
        spin ^= (spin ^ seed) + (Integer.reverse(mix) ^ mix);
        seedB -= ((seedB | spin) ^ seedB & 0x302) - Integer.rotateLeft(seedB, spin & 31);
      } else {
        mix += seedB ^ spin ^ (mix ^ spin);
      }
      base = spin - (Integer.rotateRight(mix, seedB & 31) - ((seed | seedB) ^ seedB & 0x203));
      int rounds = 3;
      // Three rounds XOR base ^ part into mix and add mix, shifted by 3, 2 and 1, into seedB.
      do {
        mix ^= base ^ part;
        seedB += mix << (rounds & 31);
      } while (--rounds > 0);
    }
    // The high word is the mixed int and the low word is seedB, masked to avoid sign extension.
    return (long) (Integer.rotateLeft(seedB, 4) + base ^ mix) << 32 ^ seedB & 0xFFFFFFFFL;
  }

  /**
   * Counts up to the first 64 characters, read from last to first, into 13 buckets. Each character
   * adds (base & 3) + 1 to one bucket.
   */
  public int[] histogramSeed(String text) {
    int s = seed;
    int mix = 729142029;
    int base = Integer.bitCount(s) ^ 0x2B75D30D;
    if (text == null) text = "";
    int count = Math.min(text.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < count; i++) {
      char c = text.charAt(count - 1 - i);
      int tmp = base + (Integer.lowestOneBit(base) ^ s);
      int spin = s + ((mix | mix) ^ mix & 3);
      int product = tmp ^ mix * tmp;
      base = product + (product >> (seed & 31));
      for (int j = 0; j < 4; j++) {
        // When j is 0, spin ^ j equals spin, so the first branch always runs on that pass and XORs
        // the character into spin.
        if ((spin ^ j) >= spin) spin ^= base ^ c;
        else mix ^= Integer.rotateRight(spin, j & 31);
      }
      s = spin ^ Integer.rotateRight(mix, spin & 31) - ((base | spin) ^ base & 0x2F8);
      buckets[((Integer.rotateLeft(mix, 16) - base ^ s) & 0x7FFFFFFF) % 13] += (base & 3) + 1;
    }
    return buckets;
  }

  /**
   * Counts trimmed strings tagged with a hex suffix of 0 to 31, in order of first appearance. A
   * null entry hashes as 0 and trims to "". The hash affects seedVal only after the suffix state
   * for that entry is built.
   */
  public Map<String, Integer> countKeys(String[] values) {
    int seedVal = seed;
    int gate = 729141266;
    int base = Integer.reverseBytes(seedVal) ^ 0x2B75D012;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String key = values[i];
      int hash = key == null ? 0 : key.hashCode();
      for (int j = 0; j < 4; j++) {
        int mix = gate ^ seedVal - seed;
        gate = mix + ((base | mix) ^ base & 0x2D1 ^ Integer.rotateLeft(seedVal, j & 31));
      }
      int low = base ^ (Integer.lowestOneBit(seed) ^ gate);
      base = low - (low + seedVal) * 555;
      for (int j = 0; j < 3; j++) {
        // base shifts left by seed & 31, which is 23 with the constructor's seed, dropping its
        // high bits on every pass.
        base = (base << (seed & 31)) - (gate ^ gate);
        seedVal -= (base ^ base) + (Integer.reverse(gate) ^ seedVal);
      }
      seedVal -= hash ^ seedVal;
      String raw = values[i] == null ? "" : values[i].trim();
      // The suffix is one of "0" to "1f". Equal strings at different positions can therefore land
      // under different keys.
      String key2 = raw + Integer.toHexString((Integer.rotateLeft(gate, 7) ^ seedVal ^ base) & 31);
      Integer prev = out.get(key2);
      out.put(key2, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Splits the first 64 characters read from last to first, so each chunk holds characters in
   * reverse. For "abc" one possible result is ["cb", "a"]. A chunk closes when the low bit of the
   * mixed value is clear, and the ArrayList is returned as it is.
   */
  public List<String> splitList(String text) {
    int localSeed = seed;
    int acc = 729142093;
    int key = Integer.bitCount(localSeed) ^ 0x2B75D34D;
    String raw = text == null ? "" : text;
    int count = Math.min(raw.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < count; i++) {
      int idx = count - 1 - i;
      char c = raw.charAt(idx);
      int mix = (localSeed | acc) ^ acc & 0x246 ^ (key ^ key);
      int guard = 4;
      // Four rounds rebuild mix from key and push it into acc before the character itself is used.
      do {
        mix = mix * key ^ acc - acc;
        acc += acc << (seed & 31) ^ ((mix | key) ^ mix & 0x1CB);
      } while (--guard > 0);
      localSeed = (mix ^ Integer.lowestOneBit(seed)) + (key + acc);
      int next = key ^ localSeed + c - (acc - c);
      key = next - (next << (seed & 31));
      cur.append(c);
      int close = Integer.rotateLeft(acc, 15) - key ^ localSeed;
      if ((close & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Counts up to the first 64 characters, in forward order, into 5 buckets. tail is set once, so
   * the switch takes the same case for every character of a call, and each character adds the same
   * (tail & 3) + 1.
   */
  public int[] histogramFiveB(String text) {
    int mix = seed;
    int acc = 729141371;
    int tail = Integer.reverseBytes(mix) ^ 0x2B75D07B;
    if (text == null) text = "";
    int count = Math.min(text.length(), 64);
    int[] buckets = new int[5];
    for (int i = 0; i < count; i++) {
      char c = text.charAt(i);
      int state = mix - acc * c;
      switch ((seed + tail) * 13 & 3) {
        case 0:
          state ^= state ^ acc;
          break;
        case 1: {
          int zero = state - state;
          state += zero;
          break;
        }
        case 2:
          acc += tail + tail + ((tail | c) ^ tail & 0x19C);
          break;
        default: {
          state += tail;
          int bits = Integer.bitCount(acc) ^ tail;
          state += bits;
        }
      }
      int spin = acc ^ (acc + acc) * 861 + (Integer.reverseBytes(state) ^ state);
      int shift = tail & 31;
      acc = spin ^ (spin ^ state ^ Integer.rotateLeft(tail, shift));
      int product = state - tail * state;
      mix = product ^ (c * tail ^ ((product | acc) ^ product & 0x63));
      for (int guard = 0; guard < 2; guard++) {
        // Two passes, each rotating mix by tail & 31, which stays fixed for the whole call.
        mix ^= mix + mix - Integer.rotateLeft(mix, shift);
      }
      buckets[((Integer.rotateLeft(acc, 18) + tail ^ mix) & 0x7FFFFFFF) % 5] += (tail & 3) + 1;
    }
    return buckets;
  }

  /**
   * Replaces each of up to 32 inputs with a mixed int that carries state from earlier inputs, then
   * selection-sorts the results. Here ascending = true means smallest first, the opposite of
   * sortInts' reverse flag.
   */
  public int[] sortIntsAlt(int[] values, boolean ascending) {
    int state = seed;
    int key = 729142205;
    int sortMix = Integer.reverseBytes(state) ^ 0x2B75D3BD;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int mix = state - (key + seed - ((sortMix | state) ^ sortMix & 0x346));
      int spin;
      // The special branch runs only when the wrapped product seed * mix equals the input exactly.
      // Otherwise spin comes from the input's highest set bit.
      if (seed * mix == v) {
        spin = sortMix - ((mix ^ key) - (mix + key) * 491);
        key += spin ^ key;
      } else {
        spin = Integer.highestOneBit(v) ^ key;
      }
      int sum = key + (mix + key);
      sortMix = spin + (seed ^ sum);
      state = mix - (Integer.highestOneBit(sortMix) ^ sum);
      key = sum - (sortMix >> (state & 31));
      out[i] = Integer.rotateLeft(key, 14) ^ state ^ sortMix;
    }
    for (int i = 0; i < limit; i++) {
      int j = i;
      for (int k = i + 1; k < limit; k++) {
        // The strict comparison moves j only for a strictly better value, so the first of any
        // equal values is the one swapped into place.
        if (ascending ? out[k] < out[j] : out[k] > out[j]) j = k;
      }
      int t = out[i]; out[i] = out[j]; out[j] = t;
    }
    return out;
  }

  /**
   * Groups transformed values of the first 32 ints into buckets 0 to 14. The TreeMap iterates
   * buckets in ascending order and holds only buckets that received a value, and each list keeps
   * input order.
   */
  public Map<Integer, List<Integer>> bucketIndices(int[] values) {
    int state = seed;
    int mix = 729141891;
    int rule = Integer.bitCount(state) ^ 0x2B75D283;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < limit; i++) {
      int mod = values[i];
      int acc = mix + (mix + mod);
      for (int j = 0; j < 2; j++) {
        acc += Integer.rotateRight(state, acc & 31) ^ (rule + rule) * 951;
      }
      rule -= rule ^ acc ^ (Integer.reverseBytes(mod) ^ acc);
      int base = acc + (seed + state) * 67;
      for (int loop = 1; loop >= 0; loop--) {
        int next = rule ^ (Integer.reverseBytes(rule) ^ state) + ((base | state) ^ base & 0x38F);
        rule = next ^ (base + state ^ (Integer.reverseBytes(loop) ^ next));
      }
      // mix becomes -(state ^ mod), so the bucket depends on the current input through mix as well
      // as through rule.
      mix = state - state - (state ^ mod);
      // Clearing the sign bit keeps the index between 0 and 14.
      int bucket = ((Integer.rotateLeft(mix, 21) + rule ^ state) & 0x7FFFFFFF) % 15;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      // The list stores mod ^ rule rather than the original value.
      list.add(mod ^ rule);
    }
    return out;
  }

  /**
   * Splits the first 64 characters into ordered, non-empty chunks that join back to that prefix. A
   * chunk closes only when the low three bits of the mixed value are all zero, so chunks tend to
   * be longer than in splitOnParity.
   */
  public String[] splitOnBits(String text) {
    int weight = seed;
    int acc = 729141938;
    int key = Integer.bitCount(weight) ^ 0x2B75D2B2;
    String raw = text == null ? "" : text;
    int count = Math.min(raw.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char c = raw.charAt(i);
      // Choice 0 changes key and choice 1 changes weight, while choices 2 and 3 both update acc
      // with the character.
      int choice = (weight ^ c) & 3;
      switch (choice) {
        case 0:
          key ^= weight * c + (Integer.highestOneBit(seed) ^ weight);
          break;
        case 1:
          weight ^= weight >>> (acc & 31);
          break;
        default:
          acc += acc + c + (Integer.reverseBytes(seed) ^ acc);
      }
      int mixed = acc + (((acc | c) ^ acc & 0x15B) + ((acc | key) ^ acc & 0x2B3));
      weight = weight + ((weight | key) ^ weight & 0x378) + (Integer.rotateRight(key, c & 31) - (key + key));
      acc = mixed - (weight + weight) * 613;
      key -= Integer.reverse(weight) ^ acc ^ (Integer.reverse(key) ^ acc);
      cur.append(c);
      int close = Integer.rotateLeft(acc, 25) + key ^ weight;
      if ((close & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Counts up to the first 64 characters, in forward order, into 14 buckets. Each character adds
   * (snapshot & 3) + 1 to one bucket. A mixed value of -1 lands in bucket 1, since 2147483647 % 14
   * = 1.
   */
  public int[] histogramFourteen(String text) {
    int s = seed;
    int acc = 729141696;
    int snapshot = Integer.reverse(s) ^ 0x2B75D1C0;
    String raw = text == null ? "" : text;
    int count = Math.min(raw.length(), 64);
    int[] out = new int[14];
    for (int i = 0; i < count; i++) {
      char c = raw.charAt(i);
      int mix;
      // The first branch rebuilds mix and changes acc. The second sets mix to 0, which leaves spin
      // equal to s below.
      if (((s | snapshot) ^ s & 0xE2) >= s) {
        mix = Integer.rotateRight(s, snapshot & 31) ^ (snapshot + acc) * 853;
        acc -= (s >> (seed & 31)) - (Integer.reverseBytes(acc) ^ acc);
      } else {
        mix = snapshot - snapshot;
      }
      int spin = s - (mix ^ mix);
      for (int j = 0; j < 2; j++) {
        if (((spin | acc) ^ spin & 0x333) > mix) {
          acc ^= (acc + mix) * 979;
        } else {
          spin = (mix + acc) * 143 ^ (Integer.lowestOneBit(mix) ^ acc);
        }
      }
      int sum = spin + ((Integer.bitCount(c) ^ acc) + (Integer.reverse(seed) ^ acc));
      snapshot = mix - ((Integer.reverse(seed) ^ mix) - (acc ^ acc)) - (sum ^ acc);
      s = sum - (Integer.rotateLeft(snapshot, c & 31) ^ snapshot + acc);
      out[((Integer.rotateLeft(acc, 26) + snapshot ^ s) & 0x7FFFFFFF) % 14] += (snapshot & 3) + 1;
    }
    return out;
  }

  /**
   * Walks at most 16 rows, skipping null rows, and reads each row right to left within its first
   * 16 columns. A row of 20 is read from index 15 down to 0. acc is rebuilt from m and baseSalt
   * for every cell.
   */
  public long hashMatrixAlt(int[][] matrix) {
    int m = seed;
    int acc = 729141597;
    int baseSalt = Integer.reverseBytes(m) ^ 0x2B75D15D;
    int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < limit; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int maxCols = Math.min(row.length, 16);
      for (int j = 0; j < maxCols; j++) {
        int item = matrix[i][maxCols - 1 - j];
        int[] mods = new int[2];
        acc = seed + baseSalt ^ (Integer.bitCount(m) ^ m);
        int spin = baseSalt - (baseSalt - m ^ (m + seed) * 713);
        mods[0] = acc * m;
        mods[1] = (seed | acc) ^ acc & 0x3C4;
        for (int k = 0; k < 2; k++) {
          acc = (spin >>> (spin & 31)) - (mods[k] ^ m);
        }
        for (int k = 0; k < 2; k++) {
          acc += Integer.rotateLeft(m, spin & 31);
          spin = Integer.highestOneBit(k) ^ m;
        }
        // Only baseSalt carries the cell value forward, through the highest set bit of item.
        baseSalt = spin - (Integer.highestOneBit(item) ^ m);
      }
    }
    // The high word is the mixed int and the low word is acc, masked to avoid sign extension.
    return (long) (Integer.rotateLeft(acc, 26) + baseSalt ^ m) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * XORs each of the first 32 bytes with a keystream byte. The keystream updates never read the
   * data, so each key byte depends only on salt, seed and position. Applying the method twice with
   * the same salt therefore returns the first 32 input bytes.
   */
  public byte[] xorBytesSeeded(byte[] data, int salt) {
    int s = salt ^ seed;
    int g = 729141269;
    int h = Integer.bitCount(s) ^ 0x2B75D015;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = data[i];
      int j = s - (g ^ s ^ s * h);
      g = g << (h & 31) ^ h - g;
      int loop = 2;
      do {
        g -= Integer.rotateLeft(j, h & 31);
        h ^= j << (j & 31);
      } while (--loop > 0);
      Integer.reverse(seed);
      for (int k = 0; k < 3; k++) {
        g ^= g * j;
      }
      s = j - (j ^ h);
      // Only the low 8 bits survive the cast, so this is b XOR the low byte of the mixed value.
      out[i] = (byte) (b ^ (Integer.rotateLeft(g, 14) - h ^ s));
    }
    return out;
  }

  /**
   * Scrambles one int. p absorbs q * h three times before s and h go through three more rounds.
   */
  public int mixShift(int value) {
    int p = seed ^ value;
    int h = (Integer.reverse(p) ^ 0x2B75D1D9) + (p << (p & 31));
    int q = (h >> 25) + (Integer.highestOneBit(729141721) ^ h);
    Integer.rotateLeft(p, seed & 31);
    Integer.lowestOneBit(h);
    for (int i = 0; i < 3; i++) {
      p += q * h;
    }
    int s = q + (value ^ p ^ Integer.rotateLeft(h, value & 31));
    for (int i = 0; i < 3; i++) {
      s += p >> (p & 31);
      h -= Integer.rotateRight(h, s & 31);
    }
    int tail = h - seed * p;
    // Parsed as (rotateLeft(s, 15) + tail) ^ p.
    return Integer.rotateLeft(s, 15) + tail ^ p;
  }

  /**
   * Maps each of up to 32 inputs to a mixed int, carrying pos and cur forward, then
   * insertion-sorts the results. ascending = false sorts largest first.
   */
  public int[] insertionSortInts(int[] values, boolean ascending) {
    int cur = 729141304;
    int pos = Integer.reverseBytes(seed) ^ 0x2B75D038;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int item = values[i];
      int mix = Integer.reverse(cur) ^ cur ^ (pos + cur) * 409;
      int spin = mix ^ mix >> (item & 31);
      int rounds = 3;
      do {
        if (cur + cur >= rounds) {
          pos += spin + spin - (cur - item);
        } else {
          spin = spin * rounds ^ ((cur | cur) ^ cur & 0x2A2);
        }
      } while (--rounds > 0);
      int diff = pos - ((cur ^ spin) + (spin ^ pos));
      pos = diff + ((Integer.lowestOneBit(seed) ^ diff) + (cur - spin));
      int next;
      // The branch compares spin, shifted by seed & 31, with 22, and only the first branch mixes
      // the input into pos a second time.
      if (spin << (seed & 31) > 22) {
        next = cur - (cur >> (pos & 31));
        pos ^= item * next ^ ((spin | next) ^ spin & 0x14E);
      } else {
        next = cur + (pos + cur + (pos ^ cur));
      }
      cur = next ^ next;
      out[i] = Integer.rotateLeft(cur, 25) + pos ^ spin;
    }
    for (int i = 1; i < limit; i++) {
      int key = out[i];
      int j = i - 1;
      // The strict comparison stops at equal values, so the sort is stable and equal values keep
      // their relative order.
      while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by a positive factor whose divisor is |p| + 1, so signs,
   * zeros, NaN and infinities are kept.
   */
  public double[] scaleValuesAlt(double[] values) {
    int w = seed;
    int g = 729141995;
    int p = Integer.bitCount(w) ^ 0x2B75D2EB;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      int x = (int) Double.doubleToLongBits(values[i]);
      int t = seed * p;
      int shift = w & 31;
      int h = g ^ (t ^ Integer.rotateRight(g, shift));
      int next;
      // The first branch runs only when the wrapped product p * h equals the value's low 32 bits
      // exactly.
      if (p * h == x) {
        p -= (p | w) ^ p & 0x259 ^ p >>> shift;
        next = h + (p >>> (x & 31) ^ h << shift);
      } else {
        next = h - (seed + h + (w + w));
      }
      p += seed * w - ((p | w) ^ p & 0x263);
      g = next + w * p;
      w += (g + w) * 219 + (g >>> (p & 31));
      out[i] = values[i] * (((Integer.rotateLeft(g, 23) + p ^ w) & 0x7F) + 1.0) / (Math.abs((double) p) + 1.0);
    }
    return out;
  }

  /**
   * Unlike combineInts, this is not symmetric: key * a and the rotate by a & 31 use a alone, so
   * swapping the arguments usually changes the result.
   */
  public int combinePair(int a, int b) {
    int v = b ^ a ^ seed;
    int key = Integer.bitCount(v) ^ 0x2B75D16F;
    int mix = key ^ 729141615 - v + key * a;
    int spin = (seed | v) ^ v & 0x2ED;
    for (int loop = 0; loop < 4; loop++) {
      if (Integer.rotateLeft(mix, v & 31) < mix) {
        spin -= mix ^ v ^ Integer.rotateRight(v, a & 31);
      } else {
        mix += mix * spin;
      }
    }
    int product = mix * spin;
    int tail = v ^ spin * spin ^ Integer.rotateLeft(spin, spin & 31);
    Integer.rotateRight(spin, a & 31);
    // Four rounds, each mixing the fixed product into spin.
    for (int loop = 0; loop < 4; loop++) {
      spin ^= (product + spin) * 567;
    }
    return Integer.rotateLeft(spin, 8) - product ^ tail;
  }

  /**
   * Reads the first 32 ints from last to first and groups transformed values into buckets 0 to 2.
   * The LinkedHashMap lists buckets in the order they were first used, and each list holds item ^
   * tail rather than the original item.
   */
  public Map<Integer, List<Integer>> bucketIndicesAlt(int[] values) {
    int idx = seed;
    Integer.reverseBytes(idx);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    int acc = 729141739;
    for (int i = 0; i < limit; i++) {
      int item = values[limit - 1 - i];
      idx -= Integer.reverse(acc) ^ idx ^ idx + 1;
      int c = (idx | idx) ^ idx & 0x12F;
      int rot = c + (Integer.rotateLeft(c, item & 31) + c * item);
      acc -= (acc + item) * 719;
      // All four rounds rebuild acc from idx and rot, so the acc update above affects only the
      // first round through idx.
      for (int loop = 0; loop < 4; loop++) {
        acc = (idx << (idx & 31)) - (seed ^ rot);
        idx ^= ((acc | rot) ^ acc & 0x154) - Integer.rotateRight(rot, acc & 31);
      }
      int tail = ((acc | seed) ^ acc & 0xD7) + (seed + idx) * 275;
      int bucket = ((Integer.rotateLeft(acc, 19) - tail ^ idx) & 0x7FFFFFFF) % 3;
      buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(item ^ tail);
    }
    return buckets;
  }

  /**
   * Maps each of up to 32 inputs to a mixed int, carrying seedLocal, diff and acc forward, then
   * runs the same stable insertion sort as insertionSortInts.
   */
  public int[] insertionSortIntsAlt(int[] values, boolean ascending) {
    int seedLocal = seed;
    int acc = 729142062;
    int diff = Integer.reverseBytes(seedLocal) ^ 0x2B75D32E;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int val = values[i];
      int mix = acc + (((seedLocal | seedLocal) ^ seedLocal & 0x30) + (seedLocal >> (val & 31)));
      for (int loop = 0; loop < 3; loop++) {
        // Each of the three rounds either lowers mix or rebuilds seedLocal, depending on the
        // current bits of seedLocal and diff.
        if (((seedLocal | diff) ^ seedLocal & 0x381) > 21) {
          mix -= (diff + diff) * 137;
        } else {
          seedLocal = diff * mix - (seedLocal >> (seed & 31));
        }
      }
      int shift = mix + ((mix | seedLocal) ^ mix & 0x205);
      diff ^= shift + seed;
      switch (diff - diff & 3) {
        case 0:
          seedLocal += seed + seedLocal;
          break;
        case 1:
          diff ^= shift * seed - (seed + seedLocal) * 623;
          break;
        case 2:
          seedLocal ^= shift - seed - (seedLocal + shift) * 781;
          break;
        case 3:
          shift -= val;
          break;
        default:
          seedLocal ^= seed * diff ^ (diff + shift) * 705;
      }
      acc = shift - (seedLocal - val);
      out[i] = Integer.rotateLeft(acc, 1) + diff ^ seedLocal;
    }
    for (int i = 1; i < limit; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (ascending ? (out[j] > key) : (out[j] < key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1 if none
   * matches. It does not stop at the first match. The target also seeds s, so each target gives a
   * different sequence of mixed values.
   */
  public int indexOfMatch(int[] values, int target) {
    int s = seed ^ target;
    int base = 729142054;
    int key = Integer.reverseBytes(s) ^ 0x2B75D326;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int position = -1;
    for (int i = 0; i < length; i++) {
      s += values[i] + base;
      base ^= s ^ key;
      if (base << (seed & 31) == base) {
        s ^= s ^ seed;
      } else {
        key = (s + seed) * 73;
      }
      key -= (Integer.reverseBytes(seed) ^ base) + (key + key) * 949;
      int h = Integer.rotateLeft(base, 9) ^ s ^ key;
      // A later match overwrites position, which is why the last matching index is returned.
      if (h == target) position = i;
    }
    return position;
  }

  /**
   * Folds each of the first 32 longs to low word XOR high word into r after four rounds update b.
   * The folded value enters only through r, so later rounds see it through a and b.
   */
  public long foldLongsAlt(long[] values) {
    int a = seed;
    int r = 729141896;
    int b = Integer.reverseBytes(a) ^ 0x2B75D288;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long val = values[i];
      for (int j = 0; j < 4; j++) {
        if (b - b != 12) {
          b ^= ((r | a) ^ r & 0x383) - (a >> (b & 31));
        } else {
          b -= a + a;
        }
      }
      a = Integer.rotateRight(b, r & 31);
      r -= (a + b) * 295 ^ (int) (val ^ val >>> 32);
    }
    // The high word is the mixed int and the low word is r, masked to avoid sign extension.
    return (long) (Integer.rotateLeft(r, 4) + b ^ a) << 32 ^ r & 0xFFFFFFFFL;
  }

  /**
   * Produces one output byte for each of the first 32 input bytes. p absorbs each byte through the
   * shift distance b & 31 and the XOR with b, so unlike xorBytesSeeded the output depends on the
   * data bytes before it.
   */
  public byte[] xorBytesAlt(byte[] data, int salt) {
    int n = salt ^ seed;
    Integer.reverse(n);
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[limit];
    int p = 729142083;
    for (int i = 0; i < limit; i++) {
      byte b = data[i];
      Integer.rotateLeft(n, p & 31);
      Integer.bitCount(p);
      int diff = p - n;
      p ^= (p >> (b & 31)) + (seed ^ diff);
      n -= n ^ n;
      int val = diff ^ diff + p - ((p | n) ^ p & 0x296);
      for (int j = 0; j < 2; j++) {
        val ^= (n >> (p & 31)) + (p ^ b);
        n -= (p ^ p) - ((n | n) ^ n & 0x51);
      }
      for (int j = 2; j >= 0; j--) {
        val += (p | val) ^ p & 0x2F1;
        n ^= p - val ^ val * j;
      }
      // The cast keeps the low 8 bits of the mixed value.
      out[i] = (byte) (Integer.rotateLeft(p, 10) + val ^ n);
    }
    return out;
  }
}
