/*
 * Provides a set of independent mixers for ints, int pairs, strings, bytes, doubles and string
 * maps. They all read the public key field and none writes it, so apart from mixWithHasher, which
 * also calls IntHasher, each result depends only on the arguments and on key at call time. Each
 * method seeds local state and acc words from key and a fixed constant. It then folds each input
 * element through shifts, rotations, wrapping multiplications and XORs, emitting one derived value
 * per element or a single folded result. Arrays and maps are read up to 32 elements, strings up to
 * 64 characters, and null inputs behave as empty.
 */
package hash4;

import app.hash105.IntHasher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string, byte and array mixing routines keyed by {@link #key}.
 * Inputs are capped at 32 elements (64 characters for strings).
 */
public final class IntMixer2 {
  /**
   * Read by every method and written by none, so reassigning this public field between calls
   * changes all later results without affecting values already returned.
   */
  public int key = 565718;
  /**
   * Set once in the constructor; inside hashStringSeeded the parameter named seed shadows this
   * field.
   */
  public final long seed;

  public IntMixer2() {
    seed = 565315474L;
  }

  /**
   * Mixes both arguments with key into result, offset and tail. It then returns the gcd of two
   * enlarged operands XORed with a final int, where the operands are first and second each raised
   * by a low byte of the mix plus one.
   */
  public long mixPairToLong(int first, int second) {
    int mixed = first ^ second ^ key;
    int reverse = Integer.reverse(mixed);
    int acc = reverse ^ 0x21b209c1;
    int state = reverse - acc * acc;
    int offset = 565316033 - first;
    int rounds = 3;
    do {
      // Runs exactly three times. Because & binds tighter than ^, the test is (mixed | offset) ^
      // (mixed & 0x215) against state, and each pass updates either state or offset.
      if (((mixed | offset) ^ mixed & 0x215) != state) {
        state += offset >> (offset & 0x1f) ^ (mixed ^ state);
      } else {
        offset += (key + mixed) * 725;
      }
    } while (--rounds > 0);
    int folded = state ^ (Integer.bitCount(mixed) ^ mixed) + (Integer.reverse(offset) ^ offset);
    int shift = offset & 0x1f;
    int spread = mixed ^ (mixed >> shift ^ offset + folded);
    int tail;
    // A rotation equals its input when shift is 0 or when offset repeats under that rotation, as 0
    // and -1 do for any shift. Only then is offset re-keyed and tail built with the longer
    // formula.
    if (Integer.rotateLeft(offset, shift) == offset) {
      offset ^= key + spread;
      tail = folded ^ (offset >> (offset & 0x1f)) - (offset + offset) * 841;
    } else {
      tail = folded + (offset + first);
    }
    int result = spread ^ (Integer.reverseBytes(spread) ^ offset) + (Integer.reverseBytes(tail) ^ offset);
    // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of leaving
    // it negative. The + 1 makes both operands at least 1, so the gcd is at least 1 and stays
    // below 2^32.
    long x = Math.abs((long) first) + (result & 0xff) + 1L;
    long y = Math.abs((long) second) + (offset & 0xff) + 1L;
    // Euclid's algorithm on the two bounded inputs
    while (true) {
      // prev holds the dividend; once the divisor reaches zero it is the gcd. For x = 12 and y = 8
      // the pairs go (12, 8), (8, 4), (4, 0), and 4 is returned XORed with the mix.
      long prev = x;
      x = y;
      if (x == 0L) {
        // The int on the right is sign-extended to long before the XOR, so the upper 32 bits are
        // all ones when it is negative. The gcd, being below 2^32, only changes the low half.
        return prev ^ (result ^ Integer.rotateLeft(offset, 10) - tail);
      }
      y = prev % x;
    }
  }

  /**
   * Hashes at most the first 64 characters, walking from the last of them back to the first. Null
   * hashes like an empty string, and the result for no characters depends only on the seed
   * argument and key.
   */
  public int hashStringSeeded(String text, int seed) {
    int mix = seed ^ key;
    int bitCount = Integer.bitCount(mix);
    int state = 565316091;
    int acc = bitCount ^ 0x21b209fb;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    for (int index = 0; index < limit; index++) {
      // index counts up while the position read counts down: for limit 3 it reads positions 2, 1,
      // 0.
      char ch = text.charAt(limit - 1 - index);
      // Masking with 3 gives a selector of 0..3 from state and acc. The update chosen for a
      // character therefore depends on every character hashed before it.
      int selector = (state ^ acc) & 3;
      if (selector == 0) {
        acc -= (state + ch) * 741;
      } else if (selector == 1) {
        acc += state << (key & 0x1f);
      } else if (selector == 2) {
        mix = ((state | ch) ^ state & 0x42) - (state + state) * 149;
      } else if (selector == 3) {
        mix += (Integer.highestOneBit(mix) ^ acc) - (acc - mix);
      } else {
        state -= Integer.bitCount(mix) ^ state ^ (key ^ mix);
      }
      int temp = acc ^ (acc + state) * 575 - (acc ^ mix);
      // Three passes per character; mix changes on each pass, by subtraction unless temp - state
      // is exactly 19.
      for (int round = 0; round < 3; round++) {
        if (temp - state != 19) {
          mix -= temp * state;
        } else {
          mix += mix - round - (temp ^ mix);
        }
      }
      acc = Integer.rotateLeft(state, state & 0x1f) ^ ((key | mix) ^ mix & 0x7f);
      state -= mix >> (ch & 0x1f) ^ mix * state;
    }
    // By precedence this is (rotateLeft(state, 21) + acc) ^ mix.
    return Integer.rotateLeft(state, 21) + acc ^ mix;
  }

  /**
   * Uses the same gcd finish as mixPairToLong. left is enlarged by result's low byte and right by
   * spread's low byte, and a key-dependent selector chooses whether base, state or acc is reshaped
   * before folding.
   */
  public long combineHashLong(int left, int right) {
    int reverse = Integer.reverse(left ^ right ^ key);
    int base = 565315670;
    int acc = (reverse ^ 0x21b20856) + 565315670;
    int state = Integer.rotateLeft(acc, left & 0x1f) + ((acc | 0x21b20856) ^ acc & 0xbc);
    int rounds = 3;
    do {
      if ((acc + state) * 253 != state) {
        acc = ((state | state) ^ state & 0xba) + (acc ^ state);
      } else {
        state += acc >>> 22;
      }
    } while (--rounds > 0);
    // Multiplication binds first, so this is 3 & (key * acc), giving 0..3; value 3 falls to the
    // last branch.
    int selector = 3 & key * acc;
    if (selector == 0) {
      base = 565315670 - 565315670 * acc;
    } else if (selector == 1) {
      state ^= (Integer.reverseBytes(state) ^ acc) - Integer.rotateRight(acc, state & 0x1f);
    } else if (selector == 2) {
      base = 0x21b20856 ^ ((acc | left) ^ acc & 0x2e0);
    } else {
      acc = state - 565315670;
    }
    int spread = base ^ base * left;
    int folded = acc ^ (acc - state ^ (key + spread) * 15);
    int result = state ^ (Integer.rotateLeft(state, state & 0x1f) ^ (Integer.reverseBytes(state) ^ folded));
    // For left = 10 and a result low byte of 5, x starts at 10 + 5 + 1 = 16; a negative left
    // contributes its magnitude.
    long x = Math.abs((long) left) + (result & 0xff) + 1L;
    long y = Math.abs((long) right) + (spread & 0xff) + 1L;
    // Euclid's algorithm on the two bounded inputs
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (folded ^ (Integer.rotateLeft(spread, 15) ^ result));
      }
      y = prev % x;
    }
  }

  /**
   * Derives one mixed int per input, carrying k, state and acc from element to element, then sorts
   * the derived values rather than the inputs. Each output depends on its element and on all
   * earlier ones, and the input array is only read.
   */
  public int[] mixAndSortInts(int[] values, boolean descending) {
    int k = key;
    int reverse = Integer.reverse(k);
    int state = 565316166;
    int acc = reverse ^ 0x21b20a46;
    // Null yields a zero-length result, and only indexes 0..31 of a longer array are read.
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      acc += k + state;
      int temp = state - (k + key) * 401;
      k ^= (temp ^ value) - (temp >>> (k & 0x1f));
      state = temp ^ temp * value;
      Integer.bitCount(key);
      Integer.reverseBytes(acc);
      for (int round = 0; round < 2; round++) {
        state ^= (Integer.reverse(state) ^ acc) + (Integer.bitCount(acc) ^ state);
      }
      int selector = (k + key) * 741 & 3;
      if (selector == 0) {
        k += key * acc;
      } else if (selector == 1) {
        state -= (value ^ state) - (Integer.bitCount(state) ^ state);
      } else {
        state ^= value;
      }
      // By precedence the stored value is (rotateLeft(state, 5) + acc) ^ k.
      result[index] = Integer.rotateLeft(state, 5) + acc ^ k;
    }
    // selection sort
    for (int start = 0; start < count; start++) {
      int best = start;
      for (int scan = start + 1; scan < count; scan++) {
        // Strict comparisons keep the earliest occurrence of the extreme. When best stays equal to
        // start, the swap below writes the same value back.
        if (descending ? result[scan] > result[best] : result[scan] < result[best]) {
          best = scan;
        }
      }
      int tmp = result[start];
      result[start] = result[best];
      result[best] = tmp;
    }
    return result;
  }

  /**
   * Returns a new insertion-ordered map following the input's iteration order. Each key becomes
   * prefix + original key + a lowercase hex suffix taken from the running state, and each value
   * goes through String.valueOf. The input map is left unchanged.
   */
  public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
    int k = key;
    int bitCount = Integer.bitCount(k);
    int state = 565316045;
    int acc = bitCount ^ 0x21b209cd;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is never called on null; values
      // get the same treatment when stored.
      String name = String.valueOf(entry.getKey());
      int hashCode = name.hashCode();
      int shift = hashCode & 0x1f;
      // Parsed as (acc >> shift) & 3, so two bits of acc, chosen by the key's hashCode, select one
      // of four branches.
      int selector = acc >> shift & 3;
      if (selector == 0) {
        k = (acc + acc) * 913;
        k += Integer.bitCount(hashCode) ^ acc;
      } else if (selector == 1) {
        state -= Integer.rotateLeft(k, shift) ^ k * acc;
      } else if (selector == 2) {
        acc += ((k | state) ^ k & 0x2d8) + state * acc;
      } else if (selector == 3) {
        k ^= acc ^ acc;
      } else {
        k += hashCode + k;
      }
      int temp = state * key;
      k -= (Integer.reverseBytes(temp) ^ k) - (acc >>> (temp & 0x1f));
      state = temp - (temp >>> (acc & 0x1f));
      for (int round = 0; round < 3; round++) {
        int step = state - (k - acc);
        state = step ^ (k + round) * 313 + (step - round);
      }
      // Builds the suffix from (rotateLeft(state, 17) - acc) ^ k. If two entries build the same
      // key string, the later put replaces the value but keeps the first entry's position.
      result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 17) - acc ^ k),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Pure function of value and key: three shift rounds on state, three rounds on spread, and a
   * final 28-bit rotation combining state, folded and spread.
   */
  public int mixInt(int value) {
    int mix = key ^ value;
    int acc = Integer.reverseBytes(mix) ^ 0x21b20a3a;
    int state = 565316154 - (((mix | acc) ^ mix & 0x320) + (Integer.bitCount(565316154) ^ 0x21b20a3a));
    Integer.bitCount(value);
    for (int round = 0; round < 3; round++) {
      // Shift counts are masked to 0..31, matching how Java treats int shift distances.
      state += (mix >>> (state & 0x1f)) - (state << (mix & 0x1f));
    }
    int spread = (acc ^ (Integer.reverse(value) ^ acc) + (mix << (value & 0x1f))) + key * state;
    int folded = mix - (value + spread ^ (Integer.reverse(spread) ^ state));
    for (int round = 0; round < 3; round++) {
      spread = spread ^ (spread + key ^ (spread + state) * 327) ^ (key ^ state);
    }
    // Inside the rotation the operand is (state << (state & 0x1f)) ^ (folded + folded) ^ state;
    // the rotated value plus spread is then XORed with folded.
    return Integer.rotateLeft(state << (state & 0x1f) ^ folded + folded ^ state, 28) + spread ^ folded;
  }

  /**
   * Places each of up to 32 values, taken from the last back to the first, into one of 15 buckets.
   * Because the map is a TreeMap, buckets come back in ascending number order. Each list stores
   * value ^ acc in processing order, not the original value.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int k = key;
    int bitCount = Integer.bitCount(k);
    int state = 565315953;
    int acc = bitCount ^ 0x21b20971;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int index = 0; index < count; index++) {
      int[] parts = new int[3];
      int value = values[count - 1 - index];
      parts[0] = key * state;
      parts[1] = Integer.rotateLeft(acc, state & 0x1f);
      parts[2] = Integer.highestOneBit(value) ^ k;
      for (int part = 0; part < 3; part++) {
        k ^= Integer.reverse(parts[part]) ^ state;
      }
      int spread = acc ^ (Integer.bitCount(k) ^ acc) + Integer.rotateLeft(k, value & 0x1f);
      int temp = state ^ (k ^ state) - (Integer.reverseBytes(key) ^ state);
      state = temp ^ (temp ^ temp);
      int step = spread ^ spread - spread;
      int rounds = 2;
      do {
        if (state * rounds >= state) {
          state -= state ^ step;
        } else {
          step = state >>> (rounds & 0x1f);
        }
      } while (--rounds > 0);
      acc = state * state ^ k - key;
      // Clearing the sign bit before % 15 keeps the bucket in 0..14. Without the mask a negative
      // int would give a negative remainder; for example -7 % 15 is -7.
      int bucket = ((Integer.rotateLeft(state, 29) ^ k ^ acc) & 0x7fffffff) % 15;
      // Buckets are created on first use, so only non-empty buckets appear and null or empty input
      // gives an empty map.
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ acc));
    }
    return buckets;
  }

  /**
   * Keeps a running long total. Each element yields a 64-bit word that is subtracted from the
   * total, so result[i] is the negated sum of the first i + 1 words modulo 2^64.
   */
  public long[] cumulativeHashes(int[] values) {
    int k = key;
    Integer.reverseBytes(k);
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    int state = 565316281;
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int acc = (Integer.reverse(state) ^ state) + (k ^ k);
      int temp = acc - k;
      k = temp + (Integer.lowestOneBit(temp) ^ temp);
      for (int rounds = 3; rounds > 0; rounds--) {
        int remaining = rounds - 1;
        k ^= ((key | k) ^ k & 0x10f) + k * acc;
        acc += state * state ^ acc - remaining;
      }
      int folded = (key | acc) ^ acc & 0x171 ^ acc;
      // state is rebuilt from this value and k, so the next element's acc starts from a state that
      // carries this value.
      state = (value | k) ^ k & 0x8e;
      // Parsed as total -= ((long) high << 32) ^ (state & 0xffffffffL), where high is k ^
      // (rotateLeft(state, 11) - folded). The mask stops a negative state from sign-extending into
      // the high half, and overflow wraps silently.
      total -= (long) (k ^ Integer.rotateLeft(state, 11) - folded) << 32 ^ state & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Maps each of the first 64 characters to one output character, so the result has exactly
   * min(length, 64) characters, and null input yields an empty string.
   */
  public String encodeString(String text) {
    int k = key;
    int bitCount = Integer.bitCount(k);
    int state = 565315844;
    int acc = bitCount ^ 0x21b20904;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      int rotated = Integer.rotateRight(acc, k & 0x1f);
      acc += key;
      int sum = acc + state;
      // (sum * 727) & 3 gives 0..3. Values 2 and 3 share the last branch, which only reshapes
      // rotated, the value that then feeds k.
      int selector = sum * 727 & 3;
      if (selector == 0) {
        state += sum ^ acc << (acc & 0x1f);
      } else if (selector == 1) {
        acc += acc * state - (state + ch) * 815;
      } else {
        rotated ^= rotated * rotated - (Integer.reverseBytes(ch) ^ acc);
      }
      k = rotated + (rotated >> (ch & 0x1f) ^ acc - key);
      state -= ch + acc;
      // printable character in the range 32..95
      builder.append((char) (((Integer.rotateLeft(state, 6) + acc ^ k) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * mixed starts symmetric in first and second, but first alone is reused later in high and low,
   * so the arguments do not play equal roles in the result.
   */
  public int mixPairToInt(int first, int second) {
    int mixed = second ^ first ^ key;
    int reverseBytes = Integer.reverseBytes(mixed);
    int state = 565315953;
    int acc = reverseBytes ^ 0x21b20971;
    for (int rounds = 4; rounds > 0; rounds--) {
      int remaining = rounds - 1;
      // Four passes, with remaining running 3, 2, 1, 0. The branch depends on (acc | key) ^ (acc &
      // 0x14f) matching state.
      if (((acc | key) ^ acc & 0x14f) != state) {
        state ^= Integer.lowestOneBit(key) ^ mixed;
      } else {
        state += (mixed >>> (remaining & 0x1f)) - (Integer.highestOneBit(state) ^ acc);
      }
    }
    int shifted = mixed >> (acc & 0x1f);
    Integer.lowestOneBit(state);
    // Four affine rounds: add key, multiply by 739 with int wrap, then add acc ^ shifted.
    for (int round = 0; round < 4; round++) {
      state = (state + key) * 739 + (acc ^ shifted);
    }
    int folded = acc & 0x7b ^ (acc | state);
    int high = state - ((Integer.reverse(key) ^ state) + (Integer.reverse(first) ^ folded));
    int low = folded - (Integer.rotateRight(folded, first & 0x1f) ^ (key ^ folded));
    // By precedence the result is (rotateLeft(high, 7) - low) ^ shifted.
    return Integer.rotateLeft(high, 7) - low ^ shifted;
  }

  /**
   * Returns a new array of min(length, 32) ints, empty for null. Each entry is (rotateLeft(state,
   * 5) - acc) ^ folded as computed on that pass.
   */
  public int[] mixArrayInts(int[] values) {
    int reverseBytes = Integer.reverseBytes(key);
    int state = 565316069;
    int acc = reverseBytes ^ 0x21b209e5;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int k = key;
      int base = (acc + k) * 209;
      int temp = state - ((state ^ 1) - (acc >>> (base & 0x1f)));
      int step = base + (k + acc) * 765;
      int folded = step - (step - step - (temp + step) * 27);
      int spread = temp - temp * acc;
      int mixed = spread + (spread - spread);
      int selector = mixed >>> (folded & 0x1f) & 3;
      if (selector != 0) {
        if (selector != 1) {
          Integer.rotateLeft(folded, mixed & 0x1f);
        }
      } else {
        Integer.reverseBytes(acc);
      }
      // state is rebuilt from key and acc only, as (key | acc) ^ (acc & 0x37a).
      state = (key | acc) ^ acc & 0x37a;
      result[index] = Integer.rotateLeft(state, 5) - acc ^ folded;
    }
    return result;
  }

  /**
   * Derives up to 32 mixed ints, carrying k, state and acc across elements, then insertion-sorts
   * them inside the result array. The order is ascending unless descending is true, and the input
   * array is only read.
   */
  public int[] insertionSortInts(int[] values, boolean descending) {
    int k = key;
    int reverse = Integer.reverse(k);
    int state = 565315968;
    int acc = reverse ^ 0x21b20980;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int temp = state + (key + state ^ Integer.rotateRight(k, state & 0x1f));
      // (temp * k) & 3 yields 0..3, so one of the four explicit branches always runs.
      int selector = temp * k & 3;
      if (selector == 0) {
        acc += acc - value ^ (temp + temp) * 791;
      } else if (selector == 1) {
        k += acc ^ temp;
      } else if (selector == 2) {
        temp = Integer.highestOneBit(temp) ^ acc;
      } else if (selector == 3) {
        k += ((acc | key) ^ acc & 0xa9) + (temp - key);
      } else {
        temp ^= temp - k ^ temp + temp;
      }
      k += acc - value ^ acc - acc;
      // Parsed as temp ^ ((value + acc) * 357 + (k ^ temp)); this is where the element's own value
      // enters state.
      state = temp ^ (value + acc) * 357 + (k ^ temp);
      Integer.rotateLeft(k, key & 0x1f);
      for (int round = 0; round < 2; round++) {
        acc += (state | acc) ^ state & 0x37 ^ key * k;
      }
      result[index] = Integer.rotateLeft(state, 16) + acc ^ k;
    }
    // Entries left of index are already ordered. Larger entries, or smaller ones when descending,
    // move one slot right until current's slot is found. For [5, 2, 9] ascending, index 1 shifts 5
    // right and writes 2 first, giving [2, 5, 9], and 9 stays put.
    for (int index = 1; index < count; index++) {
      int current = result[index];
      int pos;
      // Strict comparisons stop at equal values, so ties keep their derived order. pos reaches -1
      // when current belongs at the front, and slot 0 is then written.
      for (pos = index - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
        result[pos + 1] = result[pos];
      }
      result[pos + 1] = current;
    }
    return result;
  }

  /**
   * Pure int mix of value and key: three conditional rounds, four derived parts folded into state,
   * then a rotation by 24 combined with acc, spread and a multiply by 973.
   */
  public int scrambleInt(int value) {
    int mix = value ^ key;
    int reverse = Integer.reverse(mix);
    int state = 565315720;
    int acc = reverse ^ 0x21b20888;
    for (int rounds = 3; rounds > 0; rounds--) {
      int remaining = rounds - 1;
      // Each of the three rounds updates mix when key ^ acc equals mix and state otherwise.
      if ((key ^ acc) == mix) {
        mix ^= (state | mix) ^ state & 0x12a;
      } else {
        state += mix * mix ^ (Integer.reverseBytes(remaining) ^ acc);
      }
    }
    int[] parts = new int[4];
    int spread = ((state | key) ^ state & 0xb) - acc * key;
    parts[0] = Integer.highestOneBit(key) ^ state;
    parts[1] = (acc | state) ^ acc & 0x111;
    parts[2] = spread + spread;
    parts[3] = spread * spread;
    for (int part = 0; part < 4; part++) {
      state ^= spread - parts[part] ^ ((key | acc) ^ acc & 0x2ed);
    }
    int folded = state + (((key | acc) ^ acc & 0x9b) - (acc >>> (state & 0x1f)));
    // Parsed as (rotateLeft(folded, 24) + acc) ^ (spread - (acc + folded) * 973).
    return Integer.rotateLeft(folded, 24) + acc ^ spread - (acc + folded) * 973;
  }

  /**
   * Returns min(length, 32) bytes, empty for null. salt enters only through the initial acc, as
   * reverseBytes(salt ^ key); state and acc then carry from byte to byte.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int reverseBytes = Integer.reverseBytes(salt ^ key);
    int state = 565315627;
    int acc = reverseBytes ^ 0x21b2082b;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      // The byte is sign-extended, so inputs 0x80..0xFF enter as -128..-1.
      int sum = data[index] + state;
      int shift = acc & 0x1f;
      acc = Integer.rotateRight(sum, shift) - Integer.rotateLeft(state, shift);
      int folded = Integer.reverseBytes(acc) ^ acc;
      int temp = folded - (acc + key + ((key | state) ^ state & 0x2e1));
      Integer.rotateRight(state, temp & 0x1f);
      for (int round = 0; round < 2; round++) {
        temp ^= state >> (temp & 0x1f);
      }
      // Adding (state + state) * 223 multiplies state by 447 modulo 2^32; for example 2 becomes
      // 894.
      state += (state + state) * 223;
      // The cast keeps only the low 8 bits of the mixed int.
      result[index] = (byte) (temp ^ Integer.rotateLeft(state, 12) - acc);
    }
    return result;
  }

  /**
   * Same output shape as hashMapKeys: keys are prefix + original key + a hex suffix, values go
   * through String.valueOf, and the map is insertion-ordered. Here the suffix comes from
   * (rotateLeft(state, 20) - acc) ^ k.
   */
  public Map<String, String> hashMapKeysSalted(Map<String, String> map, String prefix) {
    int k = key;
    int reverse = Integer.reverse(k);
    int state = 565316110;
    int acc = reverse ^ 0x21b20a0e;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int hashCode = name.hashCode();
      int temp;
      // The first branch runs unless (state + k) * 15 equals the key's hashCode; the other mixes
      // in key's bit count instead.
      if ((state + k) * 15 != hashCode) {
        k = k ^ state ^ Integer.rotateRight(acc, acc & 0x1f);
        temp = state * k;
      } else {
        temp = state + ((Integer.bitCount(key) ^ k) + (k + acc));
      }
      int step = temp + ((hashCode | acc) ^ acc & 4);
      acc -= (step + key) * 139 - ((acc | acc) ^ acc & 0x1dc);
      state = step - ((acc >>> (key & 0x1f)) + (k << (key & 0x1f)));
      result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 20) - acc ^ k),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Multiplies each of up to 32 doubles by a factor in 1..128 and divides by |acc| + 1, with both
   * taken from the running mix. The factors are finite and positive, so NaN stays NaN, infinities
   * keep their sign, and zero stays zero with its sign.
   */
  public double[] scaleDoubles(double[] values) {
    int k = key;
    int acc = Integer.bitCount(k) ^ 0x21b20998;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[count];
    for (int index = 0; index < count; index++) {
      // The int cast keeps the low 32 bits of the IEEE 754 pattern; the sign and exponent sit in
      // the high half and do not reach bits.
      int bits = (int) Double.doubleToLongBits(values[index]);
      int[] parts = {(565315992 + acc) * 273, Integer.rotateLeft(565315992, 24), k ^ 0x21b20998,
          Integer.rotateLeft(565315992, key & 0x1f)};
      for (int part = 0; part < 4; part++) {
        acc = parts[part] * 565315992;
      }
      int mixed = acc ^ bits;
      acc += ((acc | bits) ^ acc & 0x250) - (565315992 << (key & 0x1f));
      k = mixed + (acc * acc - ((bits | mixed) ^ mixed & 0xf3));
      for (int rounds = 2; rounds > 0; rounds--) {
        int temp = k + (key ^ 0x21b20998);
        k = (565315992 << (temp & 0x1f)) - (temp + 565315992);
      }
      // The multiplier is masked to 1..128. The divisor is at least 1.0 and reaches 2147483649.0
      // for Integer.MIN_VALUE, because the cast to double precedes Math.abs. Example: value 3.0,
      // masked bits 4 and acc -2 give 3.0 * 5.0 / 3.0 = 5.0.
      result[index] = values[index] * (((Integer.rotateLeft(565315992, 8) ^ k ^ acc) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return result;
  }

  /**
   * Gcd finish on |first| + (folded & 0xff) + 1 and |second| + (state & 0xff) + 1, XORed with
   * folded, a 12-bit rotation of state, and spread.
   */
  public long mixLongPair(int first, int second) {
    int mixed = first ^ second ^ key;
    int acc = Integer.reverseBytes(mixed) ^ 0x21b207dd;
    int state = 565315549 - (mixed - mixed - (Integer.bitCount(mixed) ^ 0x21b207dd));
    // (state ^ acc) & 3 selects one of four reshapes of state, mixed or acc before the parts are
    // built.
    int selector = (state ^ acc) & 3;
    if (selector == 0) {
      state -= (state >>> (key & 0x1f)) - ((acc | mixed) ^ acc & 0x125);
    } else if (selector == 1) {
      mixed ^= mixed << (key & 0x1f);
    } else if (selector == 2) {
      mixed ^= (mixed ^ mixed) - (mixed ^ first);
    } else if (selector == 3) {
      acc ^= (mixed + first) * 123 + (acc - first);
    } else {
      mixed = state * acc;
    }
    int[] parts = new int[4];
    int spread = acc - ((Integer.bitCount(first) ^ acc) - (key + mixed));
    parts[0] = (mixed + state) * 561;
    parts[1] = mixed << (spread & 0x1f);
    parts[2] = mixed * first;
    parts[3] = Integer.rotateLeft(state, state & 0x1f);
    for (int part = 0; part < 4; part++) {
      mixed += (state >> (parts[part] & 0x1f)) - (mixed - key);
    }
    int folded = mixed - ((mixed | state) ^ mixed & 0x218 ^ (Integer.reverse(key) ^ mixed));
    long x = Math.abs((long) first) + (folded & 0xff) + 1L;
    long y = Math.abs((long) second) + (state & 0xff) + 1L;
    // Euclid's algorithm on the two bounded inputs
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (folded ^ Integer.rotateLeft(state, 12) ^ spread);
      }
      y = prev % x;
    }
  }

  /**
   * Maps each of up to 32 ints to one output, carrying state, k and acc from element to element,
   * so result[i] depends on values[0..i].
   */
  public int[] transformInts(int[] values) {
    int k = key;
    int reverse = Integer.reverse(k);
    int state = 565316316;
    int acc = reverse ^ 0x21b20adc;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      for (int round = 0; round < 2; round++) {
        state ^= acc ^ value ^ Integer.rotateLeft(state, key & 0x1f);
        k += acc - round ^ (acc + k) * 249;
      }
      int shift = k & 0x1f;
      int spread = k - acc ^ k << shift;
      // Inside the parentheses + binds before <<, so the whole sum is shifted left by 0..31 before
      // key ^ spread is subtracted.
      int temp = ((value + k) * 267 + (state + acc) * 127 << shift) - (key ^ spread);
      acc = spread - ((temp | temp) ^ temp & 0x358);
      state = temp + (temp - temp);
      result[index] = Integer.rotateLeft(state, 21) ^ k ^ acc;
    }
    return result;
  }

  /**
   * Gcd finish on |left| + (state & 0xff) + 1 and |right| + (folded & 0xff) + 1.
   */
  public long gcdMixLong(int left, int right) {
    int mixed = left ^ right ^ key;
    int acc = Integer.reverse(mixed) ^ 0x21b207c0;
    int state = mixed + ((key ^ 0x21b207c0) - (565315520 + left) * 347);
    // Three rounds, each building temp from the current acc and then replacing acc with a rotation
    // of a fixed constant plus a mask of temp.
    for (int round = 0; round < 3; round++) {
      int temp = acc ^ (key + acc) * 5 + (acc + 565315520) * 539;
      acc = Integer.rotateRight(565315520, temp & 0x1f) + ((temp | temp) ^ temp & 0x3b8);
    }
    int spread = acc + (key + state) * 625;
    Integer.rotateLeft(0, spread & 0x1f);
    Integer.rotateLeft(state, 0);
    for (int round = 0; round < 4; round++) {
      spread ^= key + state;
    }
    int folded = (spread & 0x326 ^ spread) - ((spread | state) ^ state & 4);
    int tail = (folded | folded) ^ folded & 0x31a;
    long x = Math.abs((long) left) + (state & 0xff) + 1L;
    long y = Math.abs((long) right) + (folded & 0xff) + 1L;
    // Euclid's algorithm on the two bounded inputs
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        // Parsed as state ^ (rotateLeft(folded, 18) + tail).
        return prev ^ (state ^ Integer.rotateLeft(folded, 18) + tail);
      }
      y = prev % x;
    }
  }

  /**
   * Splits the first 64 characters, read from the last back to the first, into consecutive pieces,
   * with any leftover added at the end. Joining the pieces gives the capped text reversed. No
   * piece is empty, and null or empty text gives an empty list.
   */
  public List<String> splitByHash(String text) {
    int k = key;
    int reverse = Integer.reverse(k);
    int state = 565316299;
    int acc = reverse ^ 0x21b20acb;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(limit - 1 - index);
      for (int rounds = 1; rounds > 0; rounds--) {
        k += ((acc | key) ^ acc & 0x324) + (state ^ Integer.reverseBytes(key));
        state = (k ^ k) - (acc ^ acc);
      }
      state ^= Integer.lowestOneBit(ch) ^ k;
      acc ^= k;
      k += state - key;
      builder = builder.append(ch);
      // A piece is closed, including the current character, when bit 2 of (rotateLeft(state, 28) -
      // acc) ^ k is zero.
      if (((Integer.rotateLeft(state, 28) - acc ^ k) & 4) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  /**
   * Scans up to 32 values, computing one derived word per position. It returns the last position
   * whose word equals target, or -1 when none match or values is null. The scan never stops early,
   * so later matches replace earlier ones.
   */
  public int indexOfHash(int[] values, int target) {
    int mix = key ^ target;
    int reverse = Integer.reverse(mix);
    int state = 565315678;
    int acc = reverse ^ 0x21b2085e;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int orSelf = state | state;
      int temp = acc ^ (state & 0x73 ^ orSelf) + ((value | acc) ^ acc & 0x77);
      mix -= state ^ temp ^ temp + state;
      state += state & 0x25d ^ orSelf;
      for (int round = 0; round < 4; round++) {
        temp ^= key ^ temp ^ ((mix | key) ^ mix & 0x14e);
      }
      acc = temp + temp + (Integer.lowestOneBit(key) ^ state);
      // Parsed as (rotateLeft(state, 11) - acc) ^ mix.
      if ((Integer.rotateLeft(state, 11) - acc ^ mix) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Returns min(length, 32) bytes, empty for null. The signed input byte multiplies acc, and mix,
   * state and acc carry from position to position.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int mix = salt ^ key;
    int bitCount = Integer.bitCount(mix);
    int state = 565315480;
    int acc = bitCount ^ 0x21b20798;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      byte current = data[index];
      int temp = mix + acc * current - (acc + state + (acc + current));
      int step = state + ((acc + temp) * 579 ^ temp * temp);
      mix = temp - acc * step;
      state = step ^ step - acc;
      for (int rounds = 1; rounds > 0; rounds--) {
        int remaining = rounds - 1;
        // With one pass, remaining is 0. bitCount is 0..32 and cannot touch the sign bit, so the
        // test holds exactly when state is non-negative: acc is reduced then, and otherwise mix
        // absorbs key.
        if ((Integer.bitCount(key) ^ state) >= remaining) {
          acc -= mix + current;
        } else {
          mix ^= key;
        }
      }
      int passes = 2;
      do {
        // Two passes with passes equal to 2 then 1; the second pass mixes in the first pass's
        // state and mix.
        state = (state + current) * 991 ^ mix - acc;
        mix += (Integer.bitCount(acc) ^ acc) - (mix - passes);
      } while (--passes > 0);
      // (rotateLeft(state, 25) + acc) ^ mix, truncated to its low 8 bits.
      result[index] = (byte) (Integer.rotateLeft(state, 25) + acc ^ mix);
    }
    return result;
  }

  /**
   * One int per element, up to 32. state absorbs acc + value each step and carries forward, so
   * each output depends on all earlier elements.
   */
  public int[] mixInts(int[] values) {
    int k = key;
    int reverseBytes = Integer.reverseBytes(k);
    int state = 565316331;
    int acc = reverseBytes ^ 0x21b20aeb;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      state ^= acc + value;
      int sum = state + acc;
      for (int round = 0; round < 3; round++) {
        k ^= k + acc;
      }
      for (int round = 0; round < 2; round++) {
        k = Integer.rotateLeft(acc, state & 0x1f) - ((state | round) ^ state & 0xa);
      }
      int temp = k ^ (state + state) * 601;
      acc -= sum * 45 ^ (acc ^ temp);
      k = temp + ((value + temp) * 869 ^ state * temp);
      // By precedence the stored value is (rotateLeft(state, 8) + acc) ^ k.
      result[index] = Integer.rotateLeft(state, 8) + acc ^ k;
    }
    return result;
  }

  /**
   * Splits the first 64 characters in forward order into pieces, so joining them gives back the
   * capped text. A piece ends after a character when bit 1 of the mixed word is zero, the leftover
   * is appended, and null or empty text yields an empty list.
   */
  public List<String> splitTokens(String text) {
    int k = key;
    int reverse = Integer.reverse(k);
    int state = 565315684;
    int acc = reverse ^ 0x21b20864;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      int shift = ch & 0x1f;
      int temp = k + (k >> shift ^ Integer.rotateRight(acc, shift));
      acc = temp + ch + (Integer.bitCount(acc) ^ state);
      int accShift = acc & 0x1f;
      int step = temp - (temp >>> accShift ^ acc - state);
      state ^= state >>> accShift;
      k = step ^ acc ^ key * acc;
      for (int round = 0; round < 3; round++) {
        // 2 * state with int wrap is compared with 0, 1 and 2 in turn. If it is no larger, acc
        // absorbs state ^ ch; otherwise k is reshaped by shifts.
        if (state + state <= round) {
          acc ^= state ^ ch;
        } else {
          k = k >>> (k & 0x1f) ^ acc >> (state & 0x1f);
        }
      }
      builder = builder.append(ch);
      if (((Integer.rotateLeft(state, 8) ^ k ^ acc) & 2) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  /**
   * Splits the first 64 characters, read backwards, into pieces that join to the reversed capped
   * text. acc and folded are built only from key and the running acc, so cut positions depend on
   * key and the character's position, not on the characters.
   */
  public List<String> splitChunks(String text) {
    int acc = Integer.reverseBytes(key) ^ 0x21b2093d;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(limit - 1 - index);
      acc ^= (acc >>> (key & 0x1f)) + (key ^ acc);
      int temp = acc * acc;
      int rounds = 3;
      do {
        // The condition is ((acc | rounds) ^ (acc & 0x1d5)) > rounds, evaluated for rounds 3, 2,
        // 1.
        temp += ((acc | rounds) ^ acc & 0x1d5) > rounds
            ? acc ^ temp ^ Integer.rotateRight(565315901, 29)
            : 565315901 - temp;
      } while (--rounds > 0);
      int folded = temp ^ (key + 565315901 ^ (temp ^ 0x21b2093d));
      builder = builder.append(ch);
      // A cut happens when the low three bits of the mixed word are all zero.
      if (((Integer.rotateLeft(565315901, 11) ^ folded ^ acc) & 7) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  /**
   * Gcd finish on |first| + (state & 0xff) + 1 and |second| + (temp & 0xff) + 1.
   */
  public long foldPairToLong(int first, int second) {
    int mixed = first ^ second ^ key;
    int acc = Integer.reverseBytes(mixed) ^ 0x21b20b45;
    int state = mixed - 565316421 * acc + 565316421;
    int rounds = 3;
    do {
      // The condition involves only key and a constant, so for a given key all three rounds take
      // the same branch.
      if (565316421 - key != 30) {
        acc -= (acc + key) * 477;
      } else {
        state -= (state | state) ^ state & 0x3c1;
      }
    } while (--rounds > 0);
    int spread = 565316421 + (state - acc + 565316421 * acc);
    int temp = spread + ((spread >> (first & 0x1f)) + (acc + key) * 491);
    int folded = acc + (((state | key) ^ state & 0x109) + (state + temp));
    // state and temp are reshaped only when folded ^ first is exactly 20; in every other case
    // folded is reshaped instead.
    if ((folded ^ first) == 20) {
      state ^= Integer.rotateRight(folded, folded & 0x1f);
      temp = (folded + first) * 433;
    } else {
      folded ^= ((state | state) ^ state & 0x223) - (folded + state) * 397;
    }
    long x = Math.abs((long) first) + (state & 0xff) + 1L;
    long y = Math.abs((long) second) + (temp & 0xff) + 1L;
    // Euclid's algorithm on the two bounded inputs
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (state ^ Integer.rotateLeft(temp, 22) + folded);
      }
      y = prev % x;
    }
  }

  /**
   * Returns min(length, 32) bytes, empty for null; state carries from one position to the next.
   */
  public byte[] shuffleBytes(byte[] data, int salt) {
    int mix = salt ^ key;
    Integer.reverseBytes(mix);
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[count];
    int state = 565316367;
    for (int index = 0; index < count; index++) {
      byte current = data[index];
      Integer.rotateLeft(mix, key & 0x1f);
      int base = (key + state) * 133;
      for (int round = 0; round < 3; round++) {
        Integer.reverse(state);
        mix = base + state;
      }
      int temp = state - (base ^ mix);
      mix += temp + base ^ mix >>> (mix & 0x1f);
      state = temp - (mix >> (temp & 0x1f) ^ mix - temp);
      // The cast keeps the low 8 bits of base ^ (rotateLeft(state, 16) ^ mix).
      result[index] = (byte) (base ^ (Integer.rotateLeft(state, 16) ^ mix));
    }
    return result;
  }

  /**
   * Scales like scaleDoubles, each value times a factor in 1..128 divided by |acc| + 1, but k,
   * state and acc evolve differently per element.
   */
  public double[] rescaleDoubles(double[] values) {
    int k = key;
    int reverseBytes = Integer.reverseBytes(k);
    int state = 565315976;
    int acc = reverseBytes ^ 0x21b20988;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[count];
    for (int index = 0; index < count; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);
      int temp = ((k | acc) ^ acc & 0x5f) - ((state | bits) ^ state & 0x2be);
      state ^= acc - bits;
      k = temp ^ acc * key;
      acc += state >>> (key & 0x1f) ^ (state ^ k);
      int rounds = 3;
      do {
        // Subtracting 2 * acc negates acc, with Integer.MIN_VALUE staying itself. Across three
        // passes acc flips sign three times, and k absorbs each signed value.
        acc -= acc + acc + (acc - acc);
        k ^= acc * state ^ state >> (rounds & 0x1f);
      } while (--rounds > 0);
      result[index] = values[index] * (((Integer.rotateLeft(state, 3) + acc ^ k) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return result;
  }

  /**
   * Produces min(max(count, 0), 64) longs, so a negative count gives an empty list and larger
   * counts are clamped. count also seeds mix through key ^ count, so different counts start from
   * different mix values.
   */
  public List<Long> generateLongs(int count) {
    int mix = key ^ count;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 565316253;
    int acc = reverseBytes ^ 0x21b20a9d;
    List<Long> result = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      state ^= (state | acc) ^ state & 0x266 ^ (key ^ state);
      mix = Integer.reverse(mix) ^ mix ^ acc - mix;
      acc = (state | key) ^ state & 0xe;
      // (mix * mix) & 3 yields 0..3, and value 3 reaches the last branch.
      int selector = mix * mix & 3;
      if (selector == 0) {
        state -= key ^ acc;
      } else if (selector == 1) {
        mix = mix & 0xc6 ^ (mix | mix);
      } else if (selector == 2) {
        mix = ((mix | state) ^ state & 0x2d4) + (acc + index);
      } else {
        acc ^= (state ^ index) + Integer.rotateLeft(state, index & 0x1f);
      }
      for (int round = 0; round < 3; round++) {
        acc ^= Integer.rotateRight(acc, index & 0x1f);
        state ^= (key + state) * 645 ^ mix + round;
      }
      // The high half is (rotateLeft(state, 1) - acc) ^ mix, and the low half is state read as
      // unsigned through the mask.
      result.add(Long.valueOf((long) (Integer.rotateLeft(state, 1) - acc ^ mix) << 32 ^ state & 0xffffffffL));
    }
    return result;
  }

  /**
   * Places each of up to 32 values, in input order, into one of 13 buckets. The LinkedHashMap
   * lists buckets in first-use order, and each list holds value ^ spread.
   */
  public Map<Integer, List<Integer>> groupByHash(int[] values) {
    int k = key;
    Integer.reverseBytes(k);
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    int state = 565315842;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int base = (k + k) * 63;
      state = Integer.rotateLeft(k, state & 0x1f);
      k ^= state ^ state;
      int temp = base ^ (Integer.reverseBytes(base) ^ state);
      int spread = temp + ((temp | value) ^ temp & 0x73);
      // The sign mask keeps the remainder in 0..12 for any state, spread and k.
      int bucket = ((Integer.rotateLeft(state, 12) + spread ^ k) & 0x7fffffff) % 13;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ spread));
    }
    return groups;
  }

  /**
   * Returns min(length, 32) bytes, empty for null. The signed input byte enters through mix and,
   * when the branch below is taken, through state.
   */
  public byte[] permuteBytes(byte[] data, int salt) {
    int mix = salt ^ key;
    Integer.reverse(mix);
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[count];
    int state = 565316382;
    for (int index = 0; index < count; index++) {
      byte current = data[index];
      int base = (key + state) * 463;
      int temp = mix + ((mix | current) ^ mix & 0xb7);
      int rounds = 4;
      do {
        temp ^= temp - key ^ temp >>> (temp & 0x1f);
        state += temp - rounds - (temp - state);
      } while (--rounds > 0);
      // key + temp >= 11 is evaluated with int wrap; only that branch adds the current byte to
      // state.
      if (key + temp >= 11) {
        state = state + current + (temp + temp) * 519;
        base = (temp | state) ^ temp & 0x209;
      } else {
        temp ^= base * base;
      }
      mix = temp - (state * temp - (Integer.lowestOneBit(state) ^ base));
      // current & 0x1f shifts mix by 0..31; a byte of -1 gives a shift of 31.
      int folded = base - ((mix << (current & 0x1f)) + ((key | mix) ^ mix & 0x25f));
      state += Integer.rotateRight(mix, folded & 0x1f);
      result[index] = (byte) (Integer.rotateLeft(state, 4) ^ mix ^ folded);
    }
    return result;
  }

  /**
   * Counts derived names in first-appearance order. Each of up to 32 strings becomes its trimmed
   * text plus a hex suffix of 0..1f. The suffix comes from state carried across elements, so
   * counts reflect both text and position.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int k = key;
    int reverseBytes = Integer.reverseBytes(k);
    int state = 565315681;
    int acc = reverseBytes ^ 0x21b20861;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String value = values[index];
      // A null element is given hash 0 and, below, the empty name, so hashCode and trim are never
      // called on it.
      int hash = value == null ? 0 : value.hashCode();
      int temp = k - (key ^ acc ^ state - hash);
      state += acc * hash - (state ^ temp);
      int spread = temp ^ Integer.rotateLeft(state, hash & 0x1f) + ((acc | state) ^ acc & 0x254);
      if ((acc ^ key) > 7) {
        k = spread + (key + spread);
      } else {
        k = spread - (spread + 1 + (state + acc) * 453);
      }
      for (int rounds = 4; rounds > 0; rounds--) {
        acc = acc + ((k >> (k & 0x1f)) - (Integer.highestOneBit(state) ^ k))
            + (Integer.rotateLeft(k, key & 0x1f) ^ k + state);
      }
      // Because the suffix is 0..1f in one or two hex digits, "a" with suffix 11 and "a1" with
      // suffix 1 both produce "a11" and share a count.
      String name = (value == null ? "" : value.trim())
          + Integer.toHexString((Integer.rotateLeft(state, 18) + acc ^ k) & 0x1f);
      Integer previous = counts.get(name);
      // A first occurrence stores 1, and each repeat stores the previous count plus one.
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(name, total);
    }
    return counts;
  }

  /**
   * Keeps a running long total by adding one 64-bit word per element, so result[i] is the sum of
   * the first i + 1 words modulo 2^64.
   */
  public long[] cumulativeLongs(int[] values) {
    int k = key;
    int bitCount = Integer.bitCount(k);
    int state = 565316119;
    int acc = bitCount ^ 0x21b20a17;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int rounds = 3;
      do {
        // Each of the three passes either draws acc down or rebuilds k from shifted acc, depending
        // on whether a rotation of k exceeds 15.
        if (Integer.rotateRight(k, state & 0x1f) > 15) {
          acc -= k + acc;
        } else {
          k = (acc >> (k & 0x1f)) + (acc >> (key & 0x1f));
        }
      } while (--rounds > 0);
      int diff = state - value;
      state += (diff + acc) * 121;
      int temp = acc - (acc - key);
      acc = temp - ((temp ^ state) + (state + temp) * 347);
      // Parsed as ((diff | state) ^ (diff & 0x354)) >= value, which picks how k is rebuilt from
      // diff and state.
      if (((diff | state) ^ diff & 0x354) >= value) {
        acc ^= acc ^ acc;
        k = diff + state - (diff ^ key);
      } else {
        k = diff + ((Integer.highestOneBit(diff) ^ state) - (diff << (state & 0x1f)));
      }
      // Adds ((long) high << 32) ^ (state & 0xffffffffL), where high is (rotateLeft(state, 15) +
      // acc) ^ k; overflow wraps.
      total += (long) (Integer.rotateLeft(state, 15) + acc ^ k) << 32 ^ state & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Returns min(length, 32) bytes, empty for null, with mix, state and acc carried between
   * positions.
   */
  public byte[] twistBytes(byte[] data, int salt) {
    int mix = salt ^ key;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 565316176;
    int acc = reverseBytes ^ 0x21b20a50;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      byte current = data[index];
      int base = state + ((Integer.lowestOneBit(mix) ^ state) + (mix >> (key & 0x1f)));
      int rounds = 3;
      int shift;
      do {
        // acc is not changed inside the loop, so shift has the same value on all three passes and
        // is reused for temp afterwards.
        shift = acc & 0x1f;
        mix = mix + (base * base ^ Integer.rotateRight(mix, shift))
            - (Integer.rotateRight(acc, rounds & 0x1f) + (acc ^ acc));
      } while (--rounds > 0);
      int temp = (acc >>> shift) - (Integer.reverseBytes(key) ^ mix);
      acc += mix ^ temp;
      state = temp - (Integer.highestOneBit(mix) ^ acc);
      // (rotateLeft(state, 21) - acc) ^ mix, truncated to its low 8 bits.
      result[index] = (byte) (Integer.rotateLeft(state, 21) - acc ^ mix);
    }
    return result;
  }

  /**
   * Subtracts one 64-bit word per element, so result[i] is the negated sum of the first i + 1
   * words modulo 2^64.
   */
  public long[] negativeCumulative(int[] values) {
    int k = key;
    int reverse = Integer.reverse(k);
    int state = 565315806;
    int acc = reverse ^ 0x21b208de;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int temp = state + (state - key);
      state = temp - Integer.rotateRight(acc, temp & 0x1f);
      int rounds = 3;
      do {
        // acc - key is compared with 3, 2 and 1 in turn, with int wrap on the subtraction.
        if (acc - key < rounds) {
          acc ^= k * acc - Integer.rotateLeft(k, state & 0x1f);
        } else {
          state ^= state * rounds - (acc + acc);
        }
      } while (--rounds > 0);
      int spread = k + ((acc | acc) ^ acc & 0xfc);
      k = spread + (Integer.highestOneBit(spread) ^ spread ^ (key ^ state));
      // The high half is rotateLeft(state, 14) ^ k ^ acc and the low half is state as unsigned.
      total -= (long) (Integer.rotateLeft(state, 14) ^ k ^ acc) << 32 ^ state & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Emits one character per input character, up to 64, each in 32..95; null input gives an empty
   * string.
   */
  public String encodeStringAlt(String text) {
    int k = key;
    int bitCount = Integer.bitCount(k);
    int state = 565316417;
    int acc = bitCount ^ 0x21b20b41;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      int temp = k + (((key | k) ^ k & 0x2b9) - (state ^ ch));
      state += Integer.lowestOneBit(temp) ^ acc;
      int step = acc - ((acc + key) * 621 + (acc + temp) * 241);
      acc = step + ((temp + key) * 5 - (state + step) * 299);
      // Compares state arithmetically shifted by 0..31 with acc; only this branch rebuilds state
      // from the character's highest one bit.
      if (state >> (ch & 0x1f) <= acc) {
        acc -= temp - temp - Integer.rotateLeft(acc, acc & 0x1f);
        state ^= Integer.highestOneBit(ch) ^ state;
      } else {
        temp -= (key + acc) * 679;
      }
      k = Integer.rotateLeft(temp, temp & 0x1f);
      // Masking with 0x3f and adding 32 maps, for example, 0x41 to 1 + 32 = 33, the character '!'.
      builder.append((char) (((Integer.rotateLeft(state, 6) ^ k ^ acc) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Emits one character in 32..95 for each of the first 64 positions, so the output length is
   * min(length, 64).
   */
  public String encodeByLength(String text) {
    int k = key;
    int bitCount = Integer.bitCount(k);
    int state = 565315686;
    int acc = bitCount ^ 0x21b20866;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      text.charAt(index);
      int temp = k + (acc - k) ^ key + state;
      k = temp ^ (Integer.reverseBytes(acc) ^ acc ^ ((temp | temp) ^ temp & 0x2a2));
      int shift = k & 0x1f;
      int step = state - (Integer.rotateLeft(acc, shift) - (k << shift));
      // The rotated step is compared with k to choose whether state is rebuilt from step or from
      // k.
      if (Integer.rotateRight(step, shift) <= k) {
        state = step ^ (Integer.reverse(k) ^ acc);
      } else {
        state = (Integer.bitCount(step) ^ k) + (k + 1) * 329;
      }
      builder.append((char) (((Integer.rotateLeft(state, 11) ^ k ^ acc) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Returns the last index whose derived word equals target, or -1. The loop never breaks, so
   * later matches replace earlier ones.
   */
  public int findHashIndex(int[] values, int target) {
    int mix = key ^ target;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 565315780;
    int acc = reverseBytes ^ 0x21b208c4;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      // values[index] only supplies a shift count through its low five bits, so values such as 3
      // and 35 have the same effect.
      acc = (acc ^ (acc >>> (state & 0x1f)) - (acc + state) * 287)
          - (state << (values[index] & 0x1f) ^ ((state | state) ^ state & 0x38c));
      // ((state | key) ^ (state & 0x14d)) & 3 gives 0..3, and values 2 and 3 share the final
      // branch.
      int selector = ((state | key) ^ state & 0x14d) & 3;
      if (selector == 0) {
        mix ^= Integer.bitCount(state);
      } else if (selector == 1) {
        acc ^= Integer.reverse(key) ^ state;
      } else {
        state -= mix + acc;
      }
      state += (state ^ state) - (state << (mix & 0x1f));
      mix = key ^ acc;
      // Parsed as (rotateLeft(state, 6) - acc) ^ mix.
      if ((Integer.rotateLeft(state, 6) - acc ^ mix) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Counts names built like those in countStrings: trimmed text, empty for null, plus a 0..1f hex
   * suffix, here from a 24-bit rotation of state. Because the suffix varies in length, different
   * texts can merge into one name.
   */
  public Map<String, Integer> tallyStrings(String[] values) {
    int k = key;
    int bitCount = Integer.bitCount(k);
    int state = 565315625;
    int acc = bitCount ^ 0x21b20829;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String value = values[index];
      int hash = value == null ? 0 : value.hashCode();
      int shift = acc & 0x1f;
      int temp = state - (((k | k) ^ k & 0x1ea) + (acc >> shift));
      int spread = Integer.rotateLeft(temp, shift) + (k - acc);
      acc = (temp ^ k) + (temp ^ key) ^ spread;
      k -= (acc + temp) * 963 - (key + k) * 739;
      int rounds = 2;
      do {
        // Two passes, each either folding acc and hash's highest bit into k or reshaping temp,
        // depending on a masked comparison with temp.
        if (((temp | acc) ^ temp & 0x31c) > temp) {
          k ^= acc >> (key & 0x1f) ^ (Integer.highestOneBit(hash) ^ k);
        } else {
          temp -= (key + k) * 533 ^ k * temp;
        }
      } while (--rounds > 0);
      state = temp * k;
      String name = (value == null ? "" : value.trim())
          + Integer.toHexString((Integer.rotateLeft(state, 24) + acc ^ k) & 0x1f);
      Integer previous = counts.get(name);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(name, total);
    }
    return counts;
  }

  /**
   * Subtracts one 64-bit word per element from a running total, so result[i] is the negated sum of
   * the first i + 1 words modulo 2^64.
   */
  public long[] subtractiveHashes(int[] values) {
    int k = key;
    int bitCount = Integer.bitCount(k);
    int state = 565316137;
    int acc = bitCount ^ 0x21b20a29;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int temp = acc - key * acc;
      Integer.bitCount(temp);
      for (int round = 0; round < 3; round++) {
        k ^= (temp ^ temp) + k * k;
      }
      int spread = temp ^ (state - temp ^ (key ^ state));
      state -= state * spread;
      acc = spread + (((k | spread) ^ k & 0x2ba) + (k - k));
      // The high half is rotateLeft(state, 13) ^ k ^ acc, and the masked low half keeps state from
      // sign-extending.
      total -= (long) (Integer.rotateLeft(state, 13) ^ k ^ acc) << 32 ^ state & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Starts from mixIntThird(value) on a newly created IntHasher, XORed with key, then folds that
   * through fixed constants. A new IntHasher is built on every call.
   */
  public int mixWithHasher(int value) {
    int mix = new IntHasher().mixIntThird(value) ^ key;
    int acc = Integer.reverse(mix) ^ 0x21b20902;
    int base = (acc ^ acc) - (0x21b20902 ^ Integer.lowestOneBit(565315842));
    int sum = mix + (base ^ mix);
    int temp = sum - ((Integer.reverseBytes(base) ^ sum) - (acc + sum));
    int spread = Integer.lowestOneBit(key) ^ temp;
    int folded = acc ^ Integer.rotateLeft(temp, key & 0x1f) + (temp + acc) * 175;
    // Parsed as temp ^ (folded - temp) ^ (rotateLeft(base + (spread + (acc - key)), 5) - folded).
    return temp ^ folded - temp ^ Integer.rotateLeft(base + (spread + (acc - key)), 5) - folded;
  }
}
