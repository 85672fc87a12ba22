/*
 * Derives deterministic scrambled results from inputs combined with the public seed field:
 * re-keyed maps, occurrence counts, bucket histograms, string chunkings, printable codes, mixed
 * and sorted int arrays, folded longs and gcd-based values. Each method seeds local state, acc and
 * mix from seed (and sometimes from a key, a target or the inputs), then folds each input element
 * in order through shift, rotate, xor and multiply steps. Each output therefore depends on element
 * order and on all earlier elements. No method assigns a field, so calls never affect one another,
 * but changing seed between calls changes later results. Array inputs are capped at 32 elements
 * (16 by 16 for the matrix), strings at 64 characters, and null inputs count as empty.
 */
package app.hash28;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash110.MixHasher;

public final class HashMixer2 {
  /**
   * Public and mutable. Every method reads it, most at entry and several again inside their loops,
   * so assigning it changes all later results.
   */
  public int seed = 321783;
  /**
   * Set to a fixed value by the constructor; being final, it cannot change afterwards.
   */
  public final long salt;

  public HashMixer2() {
    salt = 678201174L;
  }

  /**
   * Re-keys each entry as prefix + original key + hex suffix and keeps the value's string form, in
   * the input map's iteration order, in a new LinkedHashMap. state and mix carry across entries,
   * so a key's suffix depends on every earlier key. The same key can therefore get different
   * suffixes in different maps. A null map gives an empty map; a null prefix is treated as empty.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int state = this.seed;
    int mix = Integer.reverseBytes(state) ^ 0x286c875e;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashing and the output key never
      // see null; values are converted the same way when stored.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int t = state ^ (mix ^ hash) + (mix - state);
      int step;
      // The comparison depends only on t & 0x1f, the shift applied to the constant. Either way a
      // step is added to mix on the next line.
      if (678201182 >>> (t & 0x1f) < 31) {
        mix += (mix + t) * 195;
        step = (t + this.seed) * 333;
      } else {
        step = t * 678201182;
      }
      mix += step;
      Integer.lowestOneBit(this.seed);
      // state is rebuilt from the lowest set bit of this key's hash and the updated mix. Earlier
      // entries reach it only through mix.
      state = Integer.lowestOneBit(hash) ^ mix;
      // Integer.toHexString prints the unsigned value without leading zeros, so the suffix is one
      // to eight lowercase hex digits. If two entries yield the same output key, the later put
      // replaces the value and the LinkedHashMap keeps the first position.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(678201182, 5) ^ state ^ mix),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Same contract as prefixMapKeys, with a different schedule. A four-way branch updates one of
   * state, mix or acc, an optional extra acc step follows, and then all three are recombined with
   * the key's hash before the suffix is formed.
   */
  public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 678202051;
    int mix = bitCount ^ 0x286c8ac3;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int current = this.seed;
      // The low two bits of (state + seed) * 337 pick the update: 0 lowers acc, 1 adds a shifted
      // state to mix, 2 sets state to acc + mix, 3 rebuilds mix from a rotation.
      int branch = (state + current) * 337 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state += acc - current + (state + hash) * 581;
            } else {
              mix = state + acc + Integer.rotateRight(mix, current & 0x1f);
            }
          } else {
            state = acc + mix;
          }
        } else {
          mix += state >>> (current & 0x1f);
        }
      } else {
        acc -= current + state;
      }
      // state * mix == state under wrapping multiplication holds when state is 0 or mix is 1.
      // Other pairs match as well, e.g. state 0x80000000 with any odd mix, since 2^31 times an odd
      // number is 2^31 modulo 2^32.
      if (state * mix == state) {
        int t = acc - ((mix >> (this.seed & 0x1f)) + Integer.rotateLeft(state, state & 0x1f));
        acc = t + ((state + mix) * 829 + (t + hash) * 29);
      }
      int sum = mix + hash;
      int u = (mix - acc ^ sum) + ((hash + acc) * 463 + sum * 91);
      int seedNow = this.seed;
      state = u - (u - seedNow + Integer.rotateRight(acc, seedNow & 0x1f));
      int v = acc - (Integer.lowestOneBit(acc) ^ state);
      acc = v - Integer.rotateRight(mix, v & 0x1f);
      // Subtraction binds tighter than xor, so the suffix is (rotateLeft(acc, 14) - mix) ^ state.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) - mix ^ state),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Mixes up to the first 32 values into new ints and returns them sorted ascending, or descending
   * when the flag is true. The input array is only read. The sorted values are mixed results, not
   * the inputs themselves.
   */
  public int[] scrambleAndSort(int[] values, boolean descending) {
    int state = this.seed;
    int mix = 0x286c87da ^ Integer.reverse(state);
    int count;
    if (values == null) {
      count = 0;
    } else {
      // Only the first 32 elements are used; a null array yields an empty result, and the sort
      // loop then does nothing.
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      state ^= (mix | state) ^ mix & 0x238;
      int t = ((value | state) ^ state & 0x1a) - (state >> (state & 0x1f));
      // (mix ^ t) < 0 is true exactly when mix and t differ in their sign bit.
      if ((mix ^ t) < 0) {
        state -= (state | state) ^ state & 0x2e9;
      } else {
        t -= t + t ^ t * t;
      }
      int u = t + ((state << (t & 0x1f)) + state * state);
      mix = (state | t) ^ state & 0x396 ^ this.seed + u;
      // Grouped as (rotateLeft(u, 16) - mix) ^ state, because subtraction binds tighter than xor.
      out[index] = Integer.rotateLeft(u, 16) - mix ^ state;
    }
    // insertion sort of the mixed values
    for (int i = 1; i < count; i++) {
      // Insertion sort: earlier elements shift right only while strictly greater (strictly smaller
      // when descending), so equal values keep their relative order. For example, ascending {5, 2,
      // 5} becomes {2, 5, 5}.
      int current = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      // The inner loop ends one slot before the gap, so j is moved to the vacated index before
      // current is written back.
      j++;
      out[j] = current;
    }
    return out;
  }

  /**
   * Walks up to the first 64 characters from last to first, mixing each into state and mix, and
   * adds a weight of 1 to 4 (the low two bits of mix plus one) to one of 16 buckets. Bucket totals
   * sum to between len and 4 * len; a null or empty string gives 16 zeros.
   */
  public int[] bucketCounts16(String s) {
    int state = this.seed;
    int mix = Integer.bitCount(state) ^ 0x286c8760;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[16];
    for (int i = 0; i < len; i++) {
      // len - 1 - i reads the capped prefix backwards: for a 70-character string, indices 63 down
      // to 0 are visited and the last six characters are never read.
      char ch = s.charAt(len - 1 - i);
      int t = mix ^ this.seed + mix + state * ch;
      int u = state ^ t - ch;
      Integer.lowestOneBit(ch);
      Integer.reverse(t);
      for (int round = 0; round < 4; round++) {
        u = ((u | t) ^ t & 0x2f3) + (678201184 >>> (this.seed & 0x1f));
      }
      int v = u ^ (Integer.highestOneBit(this.seed) ^ t);
      state = v ^ v << (ch & 0x1f);
      mix = t ^ this.seed * state - ((0x286c8760 | t) ^ 0x60);
      // Masking with 0x7fffffff clears the sign bit, so the remainder is in 0..15. For example, a
      // masked value of 37 lands in bucket 37 % 16 = 5.
      buckets[((Integer.rotateLeft(678201184, 20) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Produces min(data.length, 32) output bytes from a running state seeded with key ^ seed, plus
   * acc and mix. A null array gives an empty array.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int state = key ^ seed;
    int reverse = Integer.reverse(state);
    int acc = 678201311;
    int mix = reverse ^ 0x286c87df;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    for (int index = 0; index < count; index++) {
      byte current = data[index];
      int t = acc ^ mix - state;
      // The product is compared as a signed int after wrapping, so the branch follows the
      // overflowed product rather than the sign of state + mix.
      if ((state + mix) * 23 >= 1) {
        state += seed + t;
      } else {
        mix = Integer.bitCount(t) ^ t;
      }
      mix -= (t + mix) * 305 - ((t | t) ^ t & 0x293);
      state += Integer.reverseBytes(seed) ^ mix;
      acc = t + (t + t);
      // The cast to byte keeps only the low eight bits of (rotateLeft(acc, 26) + mix) ^ state.
      out[index] = (byte) (Integer.rotateLeft(acc, 26) + mix ^ state);
    }
    return out;
  }

  /**
   * Counts up to the first 32 strings under keys made of the trimmed text plus a hex suffix of 0
   * to 1f, in first-seen order. The suffix comes from acc, which advances once per element
   * starting from seed. The same trimmed text at two positions shares a count only when their
   * suffixes agree.
   */
  public Map<String, Integer> countTrimmedStrings(String[] values) {
    int acc = Integer.reverse(seed) ^ 0x286c8a28;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    int index = 0;
    while (index < count) {
      String value = values[index];
      Integer.rotateRight(acc, (value == null ? 0 : value.hashCode()) & 0x1f);
      int t = acc ^ 0x286c8a28;
      int u = acc;
      for (int round = 0; round < 2; round++) {
        // Signed comparison after wrapping multiplication. Each of the two rounds either adds a
        // rotation of t to u or resets u to 2t.
        if ((u + u) * 643 <= t) {
          u += Integer.rotateLeft(t, 8);
        } else {
          u = t + t;
        }
      }
      int next = (Integer.highestOneBit(678201896) ^ 0x286c8a28) + u;
      String raw = values[index];
      // A null element counts as the empty string, and trimming makes " a " and "a" share a key
      // when their suffixes match. The five-bit mask gives one hex digit for 0..15 and two for
      // 16..31, e.g. 26 becomes "1a".
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((acc ^ t ^ Integer.rotateLeft(678201896, 27) - next) & 0x1f);
      Integer existing = counts.get(key);
      // A first occurrence stores 1; a repeat stores one more than the existing count.
      int total = 1;
      if (existing != null) {
        total = 1 + existing.intValue();
      }
      counts.put(key, total);
      index++;
      acc = next;
    }
    return counts;
  }

  /**
   * Maps one int to another by mixing it with seed through two fixed rounds and a four-way branch.
   * The same value and seed always give the same result.
   */
  public int mixInt(int value) {
    int x = seed ^ value;
    int y = Integer.reverseBytes(x) ^ 0x286c893a;
    int z = 678201658 - (x + x);
    // Java already masks int shift counts to their low five bits. The explicit & 0x1f keeps every
    // shift and rotation distance visibly in 0..31.
    int t = (x >>> (seed & 0x1f)) - (z << (z & 0x1f));
    int u = y - (x + t) * 469;
    int rounds = 2;
    do {
      x -= u - t;
      u = (x << (seed & 0x1f)) - (u ^ Integer.reverseBytes(t));
    } while (--rounds > 0);
    int branch = (x ^ x) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          t -= u * t - (Integer.highestOneBit(u) ^ t);
        } else {
          u ^= (seed + x) * 155 + u * u;
        }
      } else {
        u -= (u >> (x & 0x1f)) + (u << (t & 0x1f));
      }
    } else {
      x = x * value + (Integer.highestOneBit(value) ^ u);
    }
    // Grouped as rotateLeft(t, 29) ^ x ^ u; the three terms are combined with xor only.
    return Integer.rotateLeft(t, 29) ^ x ^ u;
  }

  /**
   * Turns up to 32 input bytes into output bytes under key ^ seed. Each input byte feeds state, t,
   * acc and mix, so every output byte depends on its own byte and on all earlier ones.
   */
  public byte[] encodeBytes(byte[] data, int key) {
    int state = key ^ seed;
    int reverse = Integer.reverse(state);
    int acc = 678201722;
    int mix = reverse ^ 0x286c897a;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    for (int index = 0; index < count; index++) {
      byte value = data[index];
      // value is a signed byte, so bytes 0x80..0xff widen to negative ints before being or-ed into
      // state.
      state -= (state | value) ^ state & 0xad;
      int t = mix + (seed + mix - (mix + value));
      for (int round = 0; round < 2; round++) {
        t = (t ^ Integer.lowestOneBit(seed)) + (t ^ t);
        acc -= t - seed - ((state | t) ^ state & 0x21c);
      }
      mix = t - ((Integer.reverseBytes(state) ^ t) + Integer.rotateRight(t, acc & 0x1f)) + (acc - value);
      // Only the low eight bits of (rotateLeft(acc, 31) - mix) ^ state survive the cast.
      out[index] = (byte) (Integer.rotateLeft(acc, 31) - mix ^ state);
    }
    return out;
  }

  /**
   * Mixes first, second and seed into v, u, z and w. It then runs Euclid's algorithm on |first|
   * and |second|, each raised by a value from 1 to 256, and xors the gcd with a mixed int widened
   * to long.
   */
  public long mixedGcd(int first, int second) {
    int x = first ^ second ^ seed;
    int y = Integer.reverse(x) ^ 0x286c87ff;
    int z = 678201343 + (x - y);
    int u = y - (y + z);
    int v = x - (seed + x + Integer.rotateLeft(z, first & 0x1f));
    int rounds = 2;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      if (u - z != z) {
        v += ((v | u) ^ v & 0x3dd) - Integer.rotateRight(v, seed & 0x1f);
      } else {
        u -= u + v;
      }
      rounds = next;
    }
    int branch = Integer.rotateLeft(v, u & 0x1f) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          u += v - first;
        } else {
          v -= Integer.rotateRight(v, z & 0x1f) + Integer.rotateRight(z, seed & 0x1f);
        }
      } else {
        v += z + u;
      }
    } else {
      v = u * u ^ Integer.rotateLeft(u, seed & 0x1f);
    }
    int w = z - (v + u);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding (v &
    // 0xff) + 1 makes the operand at least 1, so Euclid never starts from zero.
    long left = Math.abs((long) first) + (v & 0xff) + 1L;
    long right = Math.abs((long) second) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (true) {
      // Each pass shifts the pair along: previous takes left, left takes right, and right becomes
      // previous % left, until left is 0.
      long previous = left;
      left = right;
      if (left == 0L) {
        // previous now holds the gcd. For example, 16 and 24 go 16,24 to 24,16 to 16,8 to 8,0, so
        // 8 is xored with the mixed value, sign-extended to long.
        return previous ^ (v ^ Integer.rotateLeft(w, 12) - u);
      }
      right = previous % left;
    }
  }

  /**
   * Maps each of the first 64 characters to one character in 32..95, so the result is as long as
   * the capped input. Each output character depends on the current character and on all earlier
   * ones through acc, mix and state.
   */
  public String toPrintableCode(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 678202109;
    int mix = bitCount ^ 0x286c8afd;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int current = this.seed;
      int t = mix + ((state + mix) * 851 + ((mix | current) ^ mix & 0x6d));
      // The low two bits of the masked state pick one of four acc updates. Only cases 1 and 3
      // shift by the character, which is where ch enters the output.
      int branch = ((state | current) ^ state & 0x191) & 3;
      int u;
      if (branch != 0) {
        if (branch == 1) {
          acc = (acc >> (ch & 0x1f)) - (acc ^ t);
        } else if (branch == 2) {
          acc += acc + current;
        } else {
          u = acc << (ch & 0x1f);
          acc ^= u;
        }
      } else {
        u = acc ^ state ^ ((acc | state) ^ acc & 0x356);
        acc ^= u;
      }
      mix = (t ^ acc * t + (t + acc) * 585) - (current + state) * 689;
      // map into the printable range 32..95
      builder.append((char) (((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Folds the first 64 characters into one int, starting from state = key ^ seed. A null or empty
   * string returns a value built only from the initial state, acc and mix.
   */
  public int hashStringSeeded(String s, int key) {
    int state = key ^ this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 678201376;
    int mix = bitCount ^ 0x286c8820;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int rotated = Integer.rotateLeft(acc, acc & 0x1f);
      int sum = mix + acc;
      state = state ^ (rotated ^ sum) ^ sum + (mix - mix);
      int t = mix - (ch + mix ^ acc >>> (this.seed & 0x1f));
      for (int round = 0; round < 3; round++) {
        t += acc ^ acc ^ (t ^ t);
        acc = (Integer.lowestOneBit(t) ^ state) - (Integer.reverseBytes(state) ^ state);
      }
      int current = this.seed;
      acc = acc & 0x371 ^ (acc | current);
      // mix becomes t rotated by seed's low five bits and feeds the next character's t.
      mix = Integer.rotateLeft(t, current & 0x1f);
    }
    return Integer.rotateLeft(acc, 13) + mix ^ state;
  }

  /**
   * Folds up to 32 longs into one long. Each value is reduced to an int by xoring its halves and
   * then mixed into state, acc and mix. The result packs a mixed int in the high 32 bits and acc
   * in the low 32 bits.
   */
  public long foldLongs(long[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 678201352;
    int mix = bitCount ^ 0x286c8808;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      // Xor-folds the halves: 0x0000000100000002L gives 1 ^ 2 = 3, so any two longs whose halves
      // xor to the same int contribute identically.
      int folded = (int) (value ^ value >>> 32);
      state ^= this.seed + acc + acc * mix;
      int t = mix ^ (mix + folded) * 793 - ((state | mix) ^ state & 0x79);
      int u = t - (t >> (state & 0x1f));
      for (int round = 0; round < 3; round++) {
        acc = state * state;
      }
      for (int round = 0; round < 2; round++) {
        int step;
        // Signed comparison after wrapping subtraction. The true branch also shifts state right by
        // the folded value's low five bits.
        if (acc - u < state) {
          state >>>= folded & 0x1f;
          step = this.seed ^ acc;
        } else {
          step = state - state + (acc + u) * 161;
        }
        state += step;
      }
      mix = u ^ acc;
    }
    // (long) expr << 32 places the mixed int in the high half. acc & 0xffffffffL widens acc and
    // strips its sign extension, so the low half is exactly acc's bits.
    return (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Counts up to the first 32 strings under trimmed text plus a five-bit hex suffix, in first-seen
   * order. The suffix comes from acc, mix and state, which take in each string's hash when the
   * branch below is taken.
   */
  public Map<String, Integer> countNormalizedKeys(String[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 678201539;
    int mix = reverseBytes ^ 0x286c88c3;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String value = values[index];
      int hash;
      if (value == null) {
        hash = 0;
      } else {
        hash = value.hashCode();
      }
      int[] shifts = {acc * acc, acc + mix};
      for (int round = 0; round < 2; round++) {
        mix -= Integer.rotateRight(state, shifts[round] & 0x1f);
      }
      int t = state + ((acc ^ mix) + (state + acc));
      // Signed test after wrapping addition. It is true for a negative mix unless the sum
      // underflows, and true for a positive mix only when the sum overflows; a mix of 0 makes it
      // false.
      if (mix + hash < hash) {
        mix = acc - this.seed - (t >> (mix & 0x1f));
        acc = t ^ mix;
      } else {
        Integer.lowestOneBit(mix);
      }
      Integer.reverse(acc << (hash & 0x1f) ^ ((mix | mix) ^ mix & 0x2e8));
      // state is reset from mix and seed for each element, so earlier elements reach it only
      // through mix.
      state = mix - this.seed;
      String raw = values[index];
      // A null element counts as the empty string. The suffix is ((rotateLeft(acc, 16) - mix) ^
      // state) & 0x1f in hex.
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x1f);
      Integer existing = counts.get(key);
      int total = 1;
      if (existing != null) {
        total = 1 + existing.intValue();
      }
      counts.put(key, total);
    }
    return counts;
  }

  /**
   * Returns min(64, max(0, n)) longs, so n of zero or less gives an empty list. Each element's
   * high half comes from t, which depends on the index, and from mix, which is seeded from seed ^
   * n and carries across elements.
   */
  public List<Long> buildLongList(int n) {
    int mix = Integer.reverseBytes(seed ^ n) ^ 0x286c8907;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int index = 0; index < count; index++) {
      int counter = 0;
      int rounds;
      // The counting loop leaves rounds at 4 on exit, so the do-while below runs four times.
      while (true) {
        rounds = 4;
        if (counter >= 4) {
          break;
        }
        counter++;
      }
      int t = (678201607 + index) * 787;
      do {
        if ((Integer.highestOneBit(678201607) ^ 0x286c8907) >= mix) {
          mix -= Integer.reverseBytes(seed) ^ t;
        } else {
          mix ^= t + 678201607;
        }
      } while (--rounds > 0);
      // The high half is (long) of the mixed int shifted left 32. The low half is the constant
      // masked to 32 bits, so every element shares the same low 32 bits.
      out.add(Long.valueOf((long) (t ^ (seed + 678201607) * 689 ^ Integer.rotateLeft(678201607, 14) - mix) << 32
          ^ 678201607 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Re-keys entries like prefixMapKeys with another schedule. A branch adjusts state or mix, then
   * t and mix are recomputed, and a signed comparison picks how state takes in t and the key's
   * hash.
   */
  public Map<String, String> rehashMapKeys(Map<String, String> input, String prefix) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 678201452;
    int mix = reverseBytes ^ 0x286c886c;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int branch = acc - acc & 3;
      int sum;
      int shifted;
      if (branch != 0) {
        int step;
        if (branch != 1) {
          if (branch == 2) {
            sum = mix + hash;
            shifted = state >>> (hash & 0x1f);
            state += sum ^ shifted;
          } else if (branch == 3) {
            state -= Integer.rotateRight(mix, state & 0x1f);
          } else {
            step = acc << (hash & 0x1f);
            mix -= step;
          }
        } else {
          step = Integer.reverse(hash) ^ state;
          mix -= step;
        }
      } else {
        sum = acc | acc;
        shifted = acc & 0x21b;
        state += sum ^ shifted;
      }
      int t = acc - Integer.rotateLeft(acc, this.seed & 0x1f) + ((mix | mix) ^ mix & 0x12f);
      mix -= state + mix;
      // t + t wraps before the signed comparison, so a large positive t can double into a negative
      // value.
      if (t + t > mix) {
        state = (this.seed ^ t) + (t + hash);
      } else {
        state ^= t & 0xc7 ^ (t | hash) ^ t * mix;
      }
      // acc keeps mix - hash for this key; it feeds the next entry's t and this entry's suffix.
      acc = mix - hash;
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 28) ^ state ^ mix),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Combines two ints and seed into one int. Two rounds each adjust z or t, and the result is
   * returned from inside the loop once rounds reaches 0.
   */
  public int combinePair(int first, int second) {
    int x = second ^ first ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x286c886f;
    int z = 678201455 - (y >>> (first & 0x1f) ^ (y + x) * 79) ^ x;
    int t = first * z ^ x;
    int rounds = 2;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        return t ^ Integer.rotateLeft(z, 21) ^ y * t;
      }
      // next is 1 on the first round and 0 on the second, so the same z can take different
      // branches in the two rounds.
      if (z - next <= 27) {
        z += Integer.rotateRight(z, t & 0x1f);
      } else {
        t ^= seed + t - z * z;
      }
      rounds = next;
    }
  }

  /**
   * Maps up to the first 32 ints to an array of the same length. Each output depends on its value
   * and on state, acc and mix left by earlier elements.
   */
  public int[] mixInts(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 678201786;
    int mix = bitCount ^ 0x286c89ba;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int t = state + (values[index] + mix) * 631;
      int u = t - (acc * acc + (state - mix));
      mix -= Integer.rotateLeft(acc, u & 0x1f);
      state = u + (u - u);
      // The while loop runs its body exactly once, with next equal to 0.
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mix += Integer.rotateLeft(state, mix & 0x1f);
        acc += (acc | next) ^ acc & 0x187;
        rounds = next;
      }
      // Grouped as rotateLeft(acc, 13) ^ state ^ mix.
      out[index] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Returns the index, among the first 32 values, whose mixed result equals target, or -1 when
   * none do or values is null. target also seeds state, so each target mixes the array
   * differently.
   */
  public int findMixedIndex(int[] values, int target) {
    int state = seed ^ target;
    int mix = Integer.reverse(state) ^ 0x286c8a9d;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int t = Integer.bitCount(value) ^ mix;
      mix = mix ^ Integer.reverse(678202013) ^ t;
      int u = (state ^ mix) + ((value | 0x286c8a9d) ^ 0x214);
      int round = 0;
      while (round < 4) {
        mix -= (u >> (seed & 0x1f)) - (u ^ Integer.highestOneBit(678202013));
        round++;
        u = -1610612736;
      }
      state = mix * mix - (u ^ mix);
      if ((Integer.rotateLeft(678202013, 9) ^ state ^ mix) == target) {
        // found is overwritten on each match, so the last matching index wins; matches at 3 and 7
        // return 7.
        found = index;
      }
    }
    return found;
  }

  /**
   * Splits the first 64 characters into consecutive non-empty chunks, cutting after a character
   * when bit 2 of a mixed value is clear. Concatenating the chunks gives back the capped prefix in
   * order.
   */
  public List<String> splitChunks(String s) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 678202091;
    int mix = reverseBytes ^ 0x286c8aeb;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int current = this.seed;
      state ^= mix + current + (state + current);
      mix -= acc >> (current & 0x1f) ^ mix + state;
      for (int round = 0; round < 2; round++) {
        int t = mix - (acc >> (acc & 0x1f) ^ ((mix | mix) ^ mix & 0x195));
        mix = t ^ (this.seed ^ t);
      }
      int sum = mix + state;
      acc -= sum * 247 - sum * 343;
      // StringBuilder.append returns the same builder, so the reassignment keeps the chunk being
      // built.
      builder = builder.append(ch);
      // cut a chunk where bit 2 of the mixed state is clear
      if (((Integer.rotateLeft(acc, 16) + mix ^ state) & 4) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // The text after the last cut is kept so no character is lost. An empty or null input yields
    // an empty list.
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks;
  }

  /**
   * Like findMixedIndex with a different mix. It returns the last index among the first 32 whose
   * value maps to target, or -1.
   */
  public int findScrambledIndex(int[] values, int target) {
    int state = seed ^ target;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 678201588;
    int mix = reverseBytes ^ 0x286c88f4;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int t = state - (acc << (mix & 0x1f));
      // The loop runs three times, each round folding the current value into mix and then updating
      // acc from t and mix.
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mix ^= (t + value) * 183;
        acc += Integer.reverse(seed) ^ t ^ t * mix;
        rounds = next;
      }
      mix ^= Integer.bitCount(seed) ^ mix ^ ((seed | mix) ^ mix & 0x11);
      state = t - (Integer.reverse(mix) ^ mix);
      acc = (acc | state) ^ state & 0x3a5 ^ acc + acc;
      // Grouped as (rotateLeft(acc, 1) - mix) ^ state, compared with target; a later match
      // overwrites an earlier one.
      if ((Integer.rotateLeft(acc, 1) - mix ^ state) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Combines two ints and seed into one int. An initial branch shapes z and t, three rounds refine
   * t, and the final rotation mixes in x and v.
   */
  public int mixPair(int first, int second) {
    int x = second ^ first ^ seed;
    int y = Integer.reverse(x) ^ 0x286c87e5;
    int z = y - (y + first + (y >> (x & 0x1f)));
    int t;
    // The test is true exactly when the lowest set bit of z is absent from x. That bit is then
    // toggled by the xor, and a z of 0 makes the test false.
    if ((Integer.lowestOneBit(z) ^ x) != x) {
      z ^= z << (first & 0x1f);
      t = 0x286c87e5 ^ 678201317 - z;
    } else {
      t = 678201317 * z ^ seed + z;
    }
    int rounds = 3;
    // The do-while runs three times, for rounds 3, 2 and 1.
    do {
      int u = t - ((seed | t) ^ t & 0x11a);
      t = u + (z * u + ((z | u) ^ z & 0x301));
    } while (--rounds > 0);
    int v = z + (z - x);
    int w = t + (x + t - (t - v));
    int r = Integer.bitCount(first) ^ w ^ x - v ^ w;
    return Integer.rotateLeft(r + ((r << (r & 0x1f)) + x * v), 31) ^ x ^ v;
  }

  public double[] scaleDoubles(double[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 678202091;
    int mix = bitCount ^ 0x286c8aeb;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];
    for (int index = 0; index < count; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);
      int shift = bits & 0x1f;
      int t = acc ^ Integer.rotateRight(mix, shift);
      state -= (state >>> shift) - t * bits;
      int current = this.seed;
      int branch = state + current & 3;
      if (branch != 0) {
        int left;
        int right;
        if (branch != 1) {
          if (branch == 2) {
            state ^= (mix ^ mix) - Integer.rotateLeft(state, current & 0x1f);
          } else {
            left = t | mix;
            right = t & 0x37e;
            state -= left ^ right;
          }
        } else {
          left = mix ^ mix;
          right = mix ^ state;
          state -= left ^ right;
        }
      } else {
        t += Integer.rotateRight(mix, mix & 0x1f) + ((this.seed | mix) ^ mix & 0x192);
      }
      int u = t - (Integer.reverse(bits) ^ t);
      int rot = state & 0x1f;
      acc = u + (Integer.rotateLeft(mix, rot) - (u >> rot));
      out[index] = values[index] * (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Combines two ints and seed into one int with a single branch and no loops.
   */
  public int blendPair(int first, int second) {
    int x = second ^ first ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x286c8a55;
    int z = 678201941 - ((x | first) ^ x & 0x3d);
    // Wrapping addition compared with 31. The other path replaces z with y + first.
    if (z + x == 31) {
      y = (Integer.bitCount(z) ^ z) - ((z | first) ^ z & 0x214);
    } else {
      z = y + first;
    }
    int t = x ^ (z ^ first) - (y >>> (z & 0x1f));
    int u = z ^ (Integer.reverse(z) ^ t);
    return Integer.rotateLeft(u, 24) - y ^ (u >>> (u & 0x1f)) - (t >>> (first & 0x1f));
  }

  /**
   * Maps one int to another. Three rounds adjust y against z, then y is rotated by x's low five
   * bits.
   */
  public int scrambleInt(int value) {
    int x = value ^ this.seed;
    int bitCount = Integer.bitCount(x);
    int y = bitCount ^ 0x286c8770;
    int z = 678201200 - bitCount;
    int rounds = 3;
    do {
      // Signed comparison after wrapping multiplication. The else path adds z ^ rounds, so which
      // round takes it changes the result.
      if ((x + y) * 875 > z) {
        y -= (z | z) ^ z & 0x2dd;
      } else {
        y += z ^ rounds;
      }
    } while (--rounds > 0);
    int rotateRight = Integer.rotateRight(y, x & 0x1f);
    int current = this.seed;
    int t = rotateRight ^ y + current;
    int u = y - ((current ^ z) + Integer.rotateRight(z, t & 0x1f));
    return t ^ Integer.rotateLeft(z, 6) ^ u;
  }

  /**
   * Folds the first 64 characters into one int, starting from state = key ^ seed. Each character
   * is subtracted into state together with a square of u, and mix carries v ^ w to the next step.
   */
  public int hashStringWithSeed(String s, int key) {
    int state = key ^ this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 678202128;
    int mix = reverseBytes ^ 0x286c8b10;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int t = Integer.bitCount(state) ^ state;
      int current = this.seed;
      int u = mix ^ t - (mix - current);
      acc ^= (Integer.reverseBytes(current) ^ state) + ((acc | state) ^ acc & 0x214);
      state -= u * u - (ch ^ state);
      int shift = state & 0x1f;
      int v = u ^ state << shift;
      int w;
      // True when the shift is 0 or acc's bit pattern is unchanged by that rotation. For example,
      // acc 0 or -1 matches at any shift.
      if (Integer.rotateRight(acc, shift) == acc) {
        int seedNow = this.seed;
        acc = acc - v + (state ^ seedNow);
        w = acc - seedNow;
      } else {
        w = v - state;
      }
      mix = v ^ w;
    }
    return Integer.rotateLeft(acc, 18) + mix ^ state;
  }

  /**
   * Splits the first 64 characters into non-empty chunks, cutting after a character when the low
   * two bits of a mixed value are both zero. Returns them as an array whose concatenation is the
   * capped prefix.
   */
  public String[] splitToArray(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 678201820;
    int mix = reverse ^ 0x286c89dc;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int t = state ^ state + state - (state >> (this.seed & 0x1f));
      int u = t ^ (t + t) * 987;
      int rounds = 3;
      // The do-while runs three times, each time folding a reversal of u into acc and then a shift
      // of u into mix.
      do {
        acc += Integer.reverse(u) ^ acc;
        mix += u << (acc & 0x1f) ^ acc * acc;
      } while (--rounds > 0);
      // state takes in the character here, so it affects the cut test for this character and the
      // mixing of the next.
      state = u + ch + this.seed * acc;
      builder = builder.append(ch);
      if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 3) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Maps up to the first 32 ints to new ints. Each output depends on its value and on state and
   * mix carried from earlier elements.
   */
  public int[] scrambleInts(int[] values) {
    int state = this.seed;
    int mix = Integer.reverseBytes(state) ^ 0x286c8763;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int shifted = mix << (mix & 0x1f);
      int t = state - ((shifted ^ 0x286c8763) - (state >>> (shifted & 0x1f)));
      int u = shifted + ((t + 678201187) * 841 ^ (Integer.reverse(value) ^ t));
      int v;
      // Signed comparison after wrapping multiplication. The true branch mixes a v derived from t
      // back into u; the false branch derives v from u.
      if (t * 678201187 > t) {
        v = t + (Integer.highestOneBit(this.seed) ^ 0x286c8763);
        u ^= (v ^ value) - (Integer.reverse(678201187) ^ v);
      } else {
        v = (u | 0x286c8763) ^ u & 0x3b;
      }
      state = v + ((u | value) ^ u & 0x81);
      mix = u ^ 678201187 - value;
      out[index] = Integer.rotateLeft(678201187, 19) + mix ^ state;
    }
    return out;
  }

  /**
   * Combines two ints and seed into one int. z is recomputed four times from y and t, and the
   * result is returned from inside the loop once rounds reaches 0.
   */
  public int foldPair(int first, int second) {
    int x = second ^ first ^ seed;
    int y = Integer.bitCount(x) ^ 0x286c8af3;
    int z = x - (Integer.rotateRight(y, x & 0x1f) - (x + x));
    int t = 678202099 - Integer.rotateLeft(z, seed & 0x1f);
    int rounds = 4;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        return Integer.rotateLeft(t, 27) ^ z + (t + z - z * t) ^ y - (first + t);
      }
      z = y + y - (Integer.bitCount(t) ^ t);
      rounds = next;
    }
  }

  /**
   * Counts up to the first 32 strings under trimmed text plus a five-bit hex suffix, in first-seen
   * order. The suffix comes from acc and mix.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 678201409;
    int mix = reverse ^ 0x286c8841;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String value = values[index];
      int hash = value == null ? 0 : value.hashCode();
      int t = acc ^ (Integer.reverseBytes(this.seed) ^ state);
      int u = (Integer.highestOneBit(this.seed) ^ state) + t * state;
      // The low two bits of u with its lowest set bit cleared pick the case. Only branch 0 updates
      // mix, and that is where the string's hash enters.
      int branch = (Integer.lowestOneBit(u) ^ u) & 3;
      int total = 1;
      if (branch != 0) {
        if (branch == 1) {
          Integer.rotateRight(mix, u & 0x1f);
        }
      } else {
        mix = (u | hash) ^ u & 0x85;
      }
      int current = this.seed;
      acc = mix - current - (Integer.lowestOneBit(current) ^ mix);
      String raw = values[index];
      // A null element counts as the empty string. The suffix is ((rotateLeft(acc, 9) - mix) ^
      // state) & 0x1f in hex.
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x1f);
      Integer existing = counts.get(key);
      if (existing != null) {
        total = 1 + existing.intValue();
      }
      counts.put(key, total);
    }
    return counts;
  }

  /**
   * Re-keys each entry as prefix + key + hex suffix and keeps values as strings, in iteration
   * order. A null map gives an empty map.
   */
  public Map<String, String> hashMapValues(Map<String, String> input, String prefix) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 678201475;
    int mix = reverseBytes ^ 0x286c8883;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int t = acc + mix - this.seed * state;
      int rounds = 4;
      do {
        int current = this.seed;
        // Each of the four rounds picks a rotation of t or an or/xor of t and mix, depending on a
        // signed comparison after wrapping multiplication.
        t ^= (mix + current) * 245 > mix ? Integer.rotateRight(t, current & 0x1f) : (t | mix) ^ t & 0x321;
      } while (--rounds > 0);
      state += Integer.reverse(t) ^ state;
      // The low two bits of state, rotated by seed's low five bits, pick how t or state changes.
      // Two cases shift t by the key's hash.
      int branch = Integer.rotateRight(state, this.seed & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            state ^= state * mix;
          } else {
            t = (t >> (hash & 0x1f)) + ((state | state) ^ state & 0xcc);
          }
        } else {
          t += t >> (hash & 0x1f);
        }
      } else {
        t -= state - t;
      }
      mix -= ((t | t) ^ t & 0x35e) - (t >>> (state & 0x1f));
      acc = t + ((t << (this.seed & 0x1f)) + (state + state) * 681);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) + mix ^ state),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Combines two ints and seed into one int over four rounds. Each round updates z from y and
   * first, then shifts y by z's low five bits.
   */
  public int scramblePair(int first, int second) {
    int x = second ^ first ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x286c890b;
    int z = x + 678201611 ^ (Integer.reverse(y) ^ y);
    for (int round = 0; round < 4; round++) {
      z -= y - first ^ z - first;
      y ^= y >>> (z & 0x1f);
    }
    Integer.lowestOneBit(678201611);
    Integer.bitCount(z);
    int t = z ^ y;
    return Integer.rotateLeft(t ^ Integer.rotateRight(y, z & 0x1f) + t * t, 2) - y ^ z;
  }

  /**
   * Maps one int to another. A branch adjusts z or x, then four rounds adjust w and the result is
   * returned from inside the loop.
   */
  public int twistInt(int value) {
    int x = seed ^ value;
    int y = Integer.reverseBytes(x) ^ 0x286c89ac;
    int diff = y - x;
    int z = 0x286c89ac ^ (diff ^ diff);
    // Signed comparison. When false, x is replaced by z, so t and u below no longer depend on the
    // input through x.
    if ((Integer.reverse(z) ^ x) > x) {
      z ^= y - z - (Integer.highestOneBit(seed) ^ x);
    } else {
      x = z;
    }
    int t = x ^ x >> (seed & 0x1f);
    int u = z + t * t;
    int v = y - y - (u >>> (value & 0x1f));
    int w = value * y ^ y;
    int rounds = 4;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        return v ^ Integer.rotateLeft(u, 5) + w;
      }
      if ((v ^ v) <= 7) {
        w ^= seed ^ v;
      } else {
        u -= w + w ^ v * w;
      }
      rounds = next;
    }
  }

  /**
   * Splits the first 64 characters taken from last to first into non-empty chunks, cutting when
   * bit 1 of a mixed value is clear. Each chunk holds characters in reversed order, and the
   * concatenation is the capped prefix reversed.
   */
  public String[] splitReversed(String s) {
    int state = this.seed;
    Integer.bitCount(state);
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    int acc = 678202115;
    for (int i = 0; i < len; i++) {
      // For "abc", characters are read as c, b, a, so a single chunk would be "cba".
      char ch = s.charAt(len - 1 - i);
      int t = (state | state) ^ state & 0xde ^ ((state | ch) ^ state & 0x23c);
      // True only when acc rotated by t's low five bits equals the character code; acc is then
      // re-mixed with the character.
      if (Integer.rotateLeft(acc, t & 0x1f) == ch) {
        int u = acc + (acc >>> (ch & 0x1f));
        acc = u - ((Integer.reverseBytes(ch) ^ state) + ((u | t) ^ u & 0x1d8));
      } else {
        t ^= (t << (this.seed & 0x1f)) - (Integer.reverse(t) ^ t);
      }
      int[] terms = {this.seed + state, (acc | t) ^ acc & 0x3d5, Integer.reverseBytes(acc) ^ acc,
          state >> (this.seed & 0x1f)};
      for (int round = 0; round < 4; round++) {
        // Each round xors t with one term plus state, so all four terms are folded in order.
        t ^= terms[round] + state;
      }
      acc += Integer.reverseBytes(ch) ^ t ^ t + t;
      int v = t - (this.seed * state + acc * state);
      builder = builder.append(ch);
      if (((Integer.rotateLeft(acc, 12) - v ^ state) & 2) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Histogram over 11 buckets. It walks up to the first 64 characters from last to first, adding a
   * weight of 1 to 4 per character, so totals sum to between len and 4 * len.
   */
  public int[] bucketCounts11(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 678202077;
    int mix = reverse ^ 0x286c8add;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[11];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      state -= acc >>> (acc & 0x1f);
      int t = state + ch;
      acc -= t;
      Integer.highestOneBit(this.seed);
      Integer.highestOneBit(mix);
      for (int round = 0; round < 4; round++) {
        acc = (acc | state) ^ state & 0x5d ^ Integer.rotateRight(mix, this.seed & 0x1f);
      }
      int u = mix + (Integer.lowestOneBit(ch) ^ acc);
      int v;
      // Signed comparison of acc's bit reversal xored with acc against acc itself. The true path
      // shifts state into u and folds the character into v.
      if ((Integer.reverse(acc) ^ acc) > acc) {
        u += state << (u & 0x1f);
        v = ch ^ u ^ ((u | acc) ^ u & 0x262);
      } else {
        v = acc >> (u & 0x1f);
      }
      mix = u + v + (state * state - t * 123) + (Integer.rotateLeft(state, state & 0x1f) ^ acc + state);
      // Masking clears the sign bit so the remainder is 0..10; a masked value of 25 lands in
      // bucket 3.
      buckets[((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Maps one int to another through a branch and two refinement rounds over t.
   */
  public int foldInt(int value) {
    int x = seed ^ value;
    int y = 0x286c8784 ^ Integer.bitCount(x);
    int z = y - value;
    int t = y - (y >> (value & 0x1f));
    // Compares against the raw input value; only the true path rewrites x.
    if ((Integer.reverse(z) ^ x) == value) {
      int u = x - (seed + t - Integer.rotateLeft(t, x & 0x1f));
      x = u - ((t + u) * 375 ^ ((z | u) ^ z & 0x13d));
    } else {
      z ^= (Integer.highestOneBit(x) ^ z) - (t - x);
    }
    int v = t * t - (x - t);
    for (int round = 0; round < 2; round++) {
      // round is 0 or 1 here, so the rotation by round & 0x1f moves v by at most one bit.
      t = (t ^ (v >>> (v & 0x1f)) + (Integer.reverseBytes(seed) ^ v))
          - (Integer.rotateRight(v, round & 0x1f) ^ (z + z) * 873);
    }
    return v ^ Integer.rotateLeft(z, 17) - t;
  }

  /**
   * Mixes first, second and seed into t, z and u. It then runs Euclid's algorithm on |first| and
   * |second|, each raised by 1 to 256, and xors the gcd with a mixed int.
   */
  public long foldedGcd(int first, int second) {
    int x = first ^ second ^ seed;
    int reverse = Integer.reverse(x);
    int y = reverse ^ 0x286c8a6a;
    int z = 678201962 - reverse;
    int rounds = 4;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      y = z + z;
      z -= (z + y) * 561 - ((x | z) ^ x & 0x48);
      rounds = next;
    }
    int shift = z & 0x1f;
    for (int round = 0; round < 2; round++) {
      y -= y - y ^ y >> shift;
    }
    int t = x + (x >>> (x & 0x1f));
    int u = ((Integer.highestOneBit(seed) ^ t) + (z >>> (y & 0x1f)) ^ y) + t * first;
    // The long widening keeps Math.abs of Integer.MIN_VALUE positive. The + 1 floor keeps both
    // operands at least 1.
    long left = Math.abs((long) first) + (t & 0xff) + 1L;
    long right = Math.abs((long) second) + (z & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        // previous holds the gcd. For example, 9 and 6 go 9,6 to 6,3 to 3,0, returning 3 xored
        // with the mixed value.
        return previous ^ (t ^ Integer.rotateLeft(z, 1) - u);
      }
      right = previous % left;
    }
  }

  /**
   * Returns running totals of up to 32 mixed longs: sums[i] is the wrapping long sum of the terms
   * for elements 0 through i. Null input gives an empty array.
   */
  public long[] prefixSums(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 678201273;
    int mix = bitCount ^ 0x286c87b9;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] sums = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int shift = state & 0x1f;
      int t = (acc >>> shift) - Integer.rotateRight(acc, shift);
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        t ^= state - state;
        state ^= Integer.rotateLeft(t, t & 0x1f) - mix * state;
        rounds = next;
      }
      state ^= mix - value;
      acc = t - (t ^ t ^ Integer.rotateLeft(mix, state & 0x1f)) + (value + state);
      // The term is the mixed int shifted into the high half, xored with acc's 32 bits in the low
      // half. The addition wraps silently on long overflow.
      total += (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      sums[index] = total;
    }
    return sums;
  }

  /**
   * Folds up to 32 longs into one long. Each value is xor-folded to 32 bits and mixed into mix,
   * acc and state. Returns a mixed int in the high half and acc in the low half.
   */
  public long reduceLongs(long[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 678201528;
    int mix = bitCount ^ 0x286c88b8;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      int folded = (int) (value ^ value >>> 32);
      int t = state - (Integer.rotateLeft(acc, acc & 0x1f) - (state >>> (0x1f & this.seed)));
      int u = t + folded;
      mix = mix - ((mix + t) * 187 + (mix >>> (folded & 0x1f))) + u * 971;
      acc -= u * 169;
      // Wrapping arithmetic. For example, mix equal to -folded makes the left side 0, which
      // matches only when folded is also 0.
      if ((mix + folded) * 395 == folded) {
        acc ^= mix - t - (mix ^ folded);
        state = t + folded * mix;
      } else {
        state = t - ((mix | acc) ^ mix & 0x26c);
      }
    }
    return (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Histogram over 8 buckets. Unlike the other bucket methods, it walks the first 64 characters
   * from first to last, with weights of 1 to 4 per character.
   */
  public int[] bucketCounts8(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 678201807;
    int mix = reverse ^ 0x286c89cf;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      for (int round = 0; round < 3; round++) {
        // Signed comparison; each of the three rounds sets state to a rotation of mix or to a
        // rotated-plus-shifted state.
        if (((acc | round) ^ acc & 0x375) > state) {
          state = Integer.rotateLeft(mix, acc & 0x1f);
        } else {
          int shift = acc & 0x1f;
          state = Integer.rotateRight(state, shift) + (state >> shift);
        }
      }
      int t = state - (mix >> (this.seed & 0x1f));
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mix -= (acc + ch) * 623 + (t - ch);
        t += acc ^ mix;
        rounds = next;
      }
      state = t - (Integer.rotateRight(t, mix & 0x1f) - (t << (ch & 0x1f)));
      acc += mix - state;
      // Masking clears the sign bit so the index is 0..7; with 8 buckets this keeps the low three
      // bits.
      buckets[((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes up to the first 32 values into new ints and returns them sorted by selection sort,
   * ascending or descending as the flag says.
   */
  public int[] mixAndSelectionSort(int[] values, boolean descending) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 678201622;
    int mix = reverseBytes ^ 0x286c8916;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int t = mix + (((this.seed | acc) ^ acc & 0x248) + Integer.rotateRight(state, acc & 0x1f));
      int u = acc - ((Integer.reverse(this.seed) ^ t) - (acc + acc) * 479);
      // t * t == t under wrapping arithmetic holds only for t 0 or 1. Since t and t - 1 share no
      // factor, one of them must be divisible by 2^32.
      if (t * t == t) {
        acc = u - (((state | state) ^ state & 0x277) - ((t | u) ^ t & 0x3a6));
        t += (acc + state) * 721 ^ ((acc | t) ^ acc & 0x3d4);
      } else {
        acc = u ^ (u ^ state) + (this.seed ^ u);
      }
      for (int round = 0; round < 2; round++) {
        state ^= ((t | acc) ^ t & 0x73) + Integer.rotateLeft(acc, t & 0x1f);
        t -= (this.seed ^ state) - (acc >>> (acc & 0x1f));
      }
      mix = t ^ Integer.rotateLeft(t, t & 0x1f);
      out[index] = Integer.rotateLeft(acc, 4) + mix ^ state;
    }
    // selection sort of the mixed values
    for (int start = 0; start < count; start++) {
      // Each pass finds the smallest (or largest) remaining element and swaps it into place,
      // swapping even when best equals start. Equal values may change their relative order; e.g.
      // {3, 3, 1} swaps the first 3 to the end.
      int best = start;
      for (int j = start + 1; j < count; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[start];
      out[start] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Histogram over 13 buckets, walking up to the first 64 characters from last to first. Each
   * character adds a weight of 1 to 4.
   */
  public int[] bucketCounts13(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 678201607;
    int mix = reverse ^ 0x286c8907;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int rounds = 2;
      do {
        // Signed comparison of a rotation of acc with 13. The do-while runs for rounds 2 and 1,
        // and the else path rotates acc by that round count.
        if (Integer.rotateRight(acc, state & 0x1f) <= 13) {
          mix -= (this.seed + acc) * 109;
        } else {
          mix = Integer.rotateRight(acc, rounds & 0x1f);
        }
      } while (--rounds > 0);
      state -= ((acc | state) ^ acc & 0x2df) + (mix - state);
      int t = acc ^ (Integer.highestOneBit(state) ^ mix);
      int u = mix + (ch ^ t ^ Integer.rotateRight(state, mix & 0x1f));
      for (int round = 0; round < 4; round++) {
        state += Integer.rotateLeft(state, state & 0x1f);
      }
      acc = t ^ (state - t ^ ((this.seed | t) ^ t & 0x228));
      mix = u + (u ^ u ^ u * state);
      // The masked value modulo 13 gives 0..12; 40, for example, lands in bucket 1.
      buckets[((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Folds up to 16 rows of up to 16 ints each into one long. Null rows are skipped, and each row
   * is read from its last capped column back to the first. Returns a mixed int in the high half
   * and acc in the low half.
   */
  public long foldMatrix(int[][] rows) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 678201431;
    int mix = bitCount ^ 0x286c8857;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row != null) {
        int len = Math.min(row.length, 16);
        for (int col = 0; col < len; col++) {
          // For a 20-element row, len is 16, so indices 15 down to 0 are read and the rest are
          // ignored.
          int value = rows[r][len - 1 - col];
          int t = (mix >> (mix & 0x1f)) - ((acc | value) ^ acc & 0x1f2);
          int u;
          if ((Integer.bitCount(value) ^ mix) > acc) {
            u = t + (Integer.highestOneBit(this.seed) ^ acc ^ mix + mix);
            acc -= (mix ^ u) - (acc << (value & 0x1f));
          } else {
            u = (mix + mix) * 697;
          }
          int sum = acc + mix;
          int v = u - ((mix ^ u) + sum);
          // The low two bits of acc + mix pick whether v is reset from mix, shifted, left as is,
          // or whether the value's byte-reversal is xored into mix.
          int branch = sum & 3;
          if (branch != 0) {
            if (branch != 1) {
              if (branch != 2) {
                v ^= v >>> (this.seed & 0x1f);
              }
            } else {
              v = mix - this.seed;
            }
          } else {
            mix ^= Integer.reverseBytes(value);
          }
          acc = (mix >>> (value & 0x1f)) + ((value | v) ^ v & 0x10d);
          state = v - Integer.rotateRight(acc, mix & 0x1f);
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Combines two ints and seed into one int. Two rounds reduce x to its highest set bit and adjust
   * acc, then the result is formed from u, w and y.
   */
  public int twistPair(int first, int second) {
    int x = second ^ first ^ seed;
    int reverse = Integer.reverse(x);
    int acc = 678202008;
    int y = (reverse ^ 0x286c8a98) - (Integer.highestOneBit(678202008) ^ 0x286c8a98);
    int rounds = 2;
    do {
      // x minus (highestOneBit(x) ^ x) leaves just the highest set bit of x. For example, 0b1011
      // becomes 0b1000, and 0 stays 0.
      x -= Integer.highestOneBit(x) ^ x;
      acc ^= (y | y) ^ y & 0x39f;
    } while (--rounds > 0);
    int t = acc - (y - x - (first + acc));
    int u = Integer.lowestOneBit(x) ^ y ^ t * t;
    int v = (seed | y) ^ y & 0xd6;
    int shift = y & 0x1f;
    int w = x ^ (v ^ Integer.rotateRight(x, shift));
    return Integer.rotateLeft(u - Integer.rotateRight(u, shift), 18) ^ w ^ y;
  }

  /**
   * Mixes up to the first 32 values into new ints and returns them sorted by the same stable
   * insertion sort as scrambleAndSort.
   */
  public int[] transformAndSort(int[] values, boolean descending) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 678201193;
    int mix = reverseBytes ^ 0x286c8769;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int t = acc + Integer.rotateRight(state, mix & 0x1f);
      int u = (t | value) ^ t & 0x34a ^ t - value;
      int v = t + (t + value);
      for (int round = 0; round < 2; round++) {
        u = u + mix ^ v - this.seed;
      }
      acc = v + (u ^ u ^ (u + value) * 587);
      state = u + (mix - mix);
      // mix * mix wraps and is compared as a signed int with the raw value, so a large mix can
      // square to a negative number.
      if (mix * mix >= value) {
        acc -= state >> (value & 0x1f);
        state += this.seed + mix - (acc + mix);
      } else {
        mix = state - acc;
      }
      out[index] = Integer.rotateLeft(acc, 1) + mix ^ state;
    }
    // insertion sort of the mixed values
    for (int i = 1; i < count; i++) {
      int current = out[i];
      int j;
      // Shifts while strictly greater (strictly smaller when descending), so equal values keep
      // their order.
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      j++;
      out[j] = current;
    }
    return out;
  }

  /**
   * Folds up to the first 32 longs into one long, visiting them from last to first. Each value is
   * xor-folded to 32 bits first.
   */
  public long reduceLongsReversed(long[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 678201470;
    int mix = reverse ^ 0x286c887e;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (int index = 0; index < count; index++) {
      // For a 40-element array, indices 31 down to 0 are read; the elements past the cap are never
      // visited.
      long value = values[count - 1 - index];
      int folded = (int) (value ^ value >>> 32);
      int t = state ^ ((mix | state) ^ mix & 0x21f);
      int u;
      // mix - mix is 0, so this branch is taken exactly when mix is 0.
      if (mix - mix == mix) {
        t = t ^ Integer.reverseBytes(folded) ^ (mix + t) * 407;
        u = folded + mix;
      } else {
        u = acc - folded * mix;
      }
      int v = (Integer.highestOneBit(t) ^ mix) + (u ^ t) ^ u;
      int current = this.seed;
      acc = v >> (v & 0x1f) ^ t - current;
      state = (Integer.highestOneBit(current) ^ acc) - (t ^ t);
      mix += acc * state - ((acc | state) ^ acc & 0x15d);
    }
    return (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Passes value through a new MixHasher's mix first, then mixes that result with seed. A four-way
   * branch adjusts x or y, and three rounds update x.
   */
  public int remixInt(int value) {
    int mapped = new MixHasher().mix(value);
    int x = seed ^ mapped;
    int y = Integer.reverse(x) ^ 0x286c894a;
    int rotateLeft = Integer.rotateLeft(y, x & 0x1f);
    int rounds = 3;
    int branch = rotateLeft & 3;
    if (branch != 0) {
      if (branch != 1) {
        int step;
        if (branch != 2) {
          if (branch == 3) {
            x = (x ^ 0x286c894a) - (y + y);
          } else {
            step = Integer.rotateRight(x, mapped & 0x1f) + (Integer.highestOneBit(seed) ^ 0x286c894a);
            y ^= step;
          }
        } else {
          step = x - y;
          y ^= step;
        }
      } else {
        y -= Integer.rotateLeft(678201674, 10) + ((y | x) ^ y & 0x139);
      }
    } else {
      y += ((x | 0x286c894a) ^ x & 0x24) + 662306;
    }
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      // Signed comparison after wrapping multiplication, with next taking 2, 1 and 0 across the
      // three rounds.
      if ((x + next) * 261 >= 678201674) {
        x += y + y;
      } else {
        x ^= 678201674 * y;
      }
      rounds = next;
    }
    int t = y + (678201674 - y - x * y);
    int shift = mapped & 0x1f;
    return Integer.rotateLeft(678201674 - ((t >> shift) + Integer.rotateLeft(t, shift)), 10) - t ^ x - (t ^ x);
  }

  /**
   * Maps up to the first 32 ints to new ints, each depending on its value and on state, acc and
   * mix left by earlier elements.
   */
  public int[] transformInts(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 678201204;
    int mix = bitCount ^ 0x286c8774;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int t = acc ^ mix * acc + (mix - value);
      for (int round = 0; round < 4; round++) {
        // Each of the four rounds adds state rotated by the value's low five bits to mix, and a
        // rotation of state to t.
        mix += Integer.rotateLeft(state, value & 0x1f);
        t += Integer.rotateRight(state, state & 0x1f);
      }
      for (int round = 0; round < 3; round++) {
        t = Integer.bitCount(mix) ^ state;
      }
      acc = t ^ (Integer.highestOneBit(mix) ^ state) ^ (mix << (this.seed & 0x1f)) + (mix ^ mix);
      mix = (Integer.bitCount(state) ^ acc) + (state - acc);
      // Grouped as rotateLeft(acc, 30) ^ state ^ mix.
      out[index] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Maps each of the first 64 characters to one character in 32..95. The input character only sets
   * the rotation of mix in t; everything else comes from the carried state.
   */
  public String toPrintableHash(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 678201721;
    int mix = reverse ^ 0x286c8979;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int t = acc + (Integer.rotateRight(mix, s.charAt(i) & 0x1f) - (state + mix));
      int shift = state & 0x1f;
      Integer.rotateRight(mix, shift);
      Integer.rotateLeft(t, shift);
      for (int round = 0; round < 4; round++) {
        // Each of the four rounds xors state with an or/xor of mix and state and with (mix + t) *
        // 567.
        state ^= (mix | state) ^ mix & 0x5f ^ (mix + t) * 567;
      }
      int u = mix - (state ^ mix ^ mix + mix);
      acc = (state | u) ^ state & 0x2f;
      mix = u ^ (Integer.lowestOneBit(acc) ^ state) + (Integer.lowestOneBit(u) ^ acc);
      // map into the printable range 32..95
      builder.append((char) (((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Counts up to the first 32 strings under trimmed text plus a five-bit hex suffix. Here the
   * suffix xors in the string's hash directly, so it depends on the content as well as the
   * position.
   */
  public Map<String, Integer> countHashedStrings(String[] values) {
    int reverse = Integer.reverse(seed);
    int acc = 678201735;
    int mix = reverse ^ 0x286c8987;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String value = values[index];
      int hash;
      if (value == null) {
        hash = 0;
      } else {
        hash = value.hashCode();
      }
      int t = (acc + acc) * 911 - (seed + mix);
      acc ^= Integer.rotateRight(t, mix & 0x1f) + acc * hash;
      int u = t + (t - seed - (mix + acc) * 305);
      for (int round = 0; round < 2; round++) {
        acc += mix;
      }
      mix -= (u ^ hash) - (acc >> (seed & 0x1f));
      String raw = values[index];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((hash ^ mix ^ Integer.rotateLeft(acc, 5) + mix) & 0x1f);
      Integer existing = counts.get(key);
      int total = 1;
      if (existing != null) {
        total = 1 + existing.intValue();
      }
      counts.put(key, total);
    }
    return counts;
  }

  /**
   * Maps one int to another in a single pass with no loops or branches.
   */
  public int blendInt(int value) {
    int x = this.seed ^ value;
    int y = 0x286c8801 ^ Integer.reverse(x);
    int zero = x ^ x;
    int t = ((value + zero) * 617 ^ zero) - y;
    int current = this.seed;
    int u = x ^ x + current;
    return Integer.rotateLeft(t ^ u * t - ((current | y) ^ y & 0x37f), 15) ^ u ^ y - ((u | u) ^ u & 0x3e1);
  }

  /**
   * Turns up to 32 input bytes into output bytes under key ^ seed. The bit reversal of each signed
   * byte feeds t and mix, so outputs depend on all earlier bytes.
   */
  public byte[] transformBytes(byte[] data, int key) {
    int state = key ^ seed;
    int bitCount = Integer.bitCount(state);
    int acc = 678201899;
    int mix = bitCount ^ 0x286c8a2b;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    for (int index = 0; index < count; index++) {
      byte value = data[index];
      // Signed comparison. The else path resets state from acc and mix.
      if (Integer.rotateLeft(acc, mix & 0x1f) > 1) {
        mix ^= (mix | value) ^ mix & 0x2b9 ^ (mix ^ mix);
      } else {
        state = ((acc | 1) ^ acc & 0x378) - (Integer.bitCount(1) ^ mix);
      }
      int t = state - (Integer.reverse(value) ^ state);
      mix = t - mix + (Integer.reverse(value) ^ t);
      acc += mix * t - ((seed | mix) ^ mix & 0x86);
      // Arithmetic right shift, so state keeps acc's sign; e.g. acc -8 shifted by 1 gives -4.
      state = acc >> (t & 0x1f);
      out[index] = (byte) (Integer.rotateLeft(acc, 30) + mix ^ state);
    }
    return out;
  }

  /**
   * Mixes first, second and seed into z, q and v. It then runs Euclid's algorithm on |first| and
   * |second|, each raised by 1 to 256, and xors the gcd with a mixed int.
   */
  public long scrambledGcd(int first, int second) {
    int x = first ^ second ^ seed;
    int reverse = Integer.reverse(x);
    int acc = 678202115;
    int y = reverse ^ 0x286c8b03;
    int shift = first & 0x1f;
    int t = x ^ (0x286c8b03 ^ first ^ x << shift);
    int rounds = 2;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      int lhs;
      int rhs;
      // next is 1 then 0, so the signed comparison of y - acc with it can take different paths in
      // the two rounds.
      if (y - acc >= next) {
        lhs = (t | first) ^ t & 0x24e;
        rhs = acc ^ y;
      } else {
        lhs = Integer.highestOneBit(next) ^ t;
        rhs = Integer.rotateLeft(t, next & 0x1f);
      }
      acc += lhs + rhs;
      rounds = next;
    }
    int u = t + (Integer.reverseBytes(seed) ^ t) - Integer.rotateLeft(y, shift);
    int v = y - (u - y - (Integer.bitCount(acc) ^ acc));
    int w = acc ^ (u >> shift) + ((u | v) ^ u & 0xd4);
    int z = u ^ (w ^ w);
    int q = z * v - (Integer.lowestOneBit(v) ^ z);
    // Widening before Math.abs avoids the Integer.MIN_VALUE case. The + 1 keeps the operands
    // positive, so Euclid ends with a gcd of at least 1.
    long left = Math.abs((long) first) + (z & 0xff) + 1L;
    long right = Math.abs((long) second) + (q & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        // previous holds the gcd here. For example, 10 and 4 go 10,4 to 4,2 to 2,0, leaving 2
        // before the xor.
        return previous ^ (z ^ Integer.rotateLeft(q, 29) ^ v);
      }
      right = previous % left;
    }
  }

  /**
   * Histogram over 10 buckets, walking up to the first 64 characters from last to first. Each
   * character adds a weight of 1 to 4 to one bucket.
   */
  public int[] bucketCounts10(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 678202000;
    int mix = bitCount ^ 0x286c8a90;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int t = state - (acc + state ^ (mix ^ state));
      int current = this.seed;
      acc ^= acc + current ^ mix * ch;
      int u = mix ^ ((current | acc) ^ acc & 0x28e ^ ((mix | ch) ^ mix & 0x22a));
      state = t + (u + u) * 841;
      mix = u + (ch ^ state ^ Integer.rotateLeft(state, u & 0x1f));
      for (int round = 0; round < 4; round++) {
        // In each of the four rounds, state shifted right by round is compared as a signed int
        // with 7 to choose which term is subtracted from acc.
        acc -= state >>> (round & 0x1f) <= 7
            ? ((mix | acc) ^ mix & 0x2cc) + ((this.seed | state) ^ state & 0x155)
            : mix ^ round;
      }
      // The masked value modulo 10 gives 0..9; 123, for example, lands in bucket 3.
      buckets[((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Combines two ints and seed into one int. Three rounds adjust acc or x, then doubled, t, u and
   * v form the result.
   */
  public int hashPair(int first, int second) {
    int x = second ^ first ^ seed;
    int reverse = Integer.reverse(x);
    int acc = 678202059;
    int y = reverse ^ 0x286c8acb;
    int rounds = 3;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      // next is 2, 1 and 0 in turn, so the equality test with x can switch paths across rounds.
      if ((y ^ next) == x) {
        acc = Integer.rotateRight(acc, x & 0x1f) + ((x | y) ^ x & 0x141);
      } else {
        x += acc * acc ^ ((acc | next) ^ acc & 0x133);
      }
      rounds = next;
    }
    int doubled = acc + acc;
    int t = acc ^ seed * doubled;
    int u = y ^ ((doubled | t) ^ doubled & 0x1f0) + (Integer.highestOneBit(y) ^ y);
    int shift = first & 0x1f;
    int v;
    // Compares t shifted left by first's low five bits with first itself. Only when they differ
    // does v take in u and a bit count.
    if (t << shift != first) {
      int w = doubled ^ t ^ doubled << shift ^ u;
      v = w - ((Integer.bitCount(w) ^ t) + (doubled - doubled));
    } else {
      v = (doubled + doubled) * 465;
    }
    return doubled ^ Integer.rotateLeft(t, 22) - v;
  }
}
