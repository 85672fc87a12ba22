/*
 * Supplies a family of deterministic mixing routines that turn ints, longs, strings, byte arrays,
 * double arrays, matrices and maps into scrambled values, strings, counts, groupings or sorted
 * arrays. Every routine seeds local int registers (usually acc, mix and key) from the public state
 * field, a salt argument or fixed constants. It then walks its input element by element, updating
 * the registers and emitting one output per element or a final fold. Inputs are capped (arrays at
 * 32 elements, strings at 64 chars, matrices at 16 by 16), and null inputs act as empty. None of
 * the methods writes state, so equal arguments with an unchanged state give equal results, while
 * any outside write to state changes every later result; remix is the only method that calls into
 * the project's other code, through HashMixer5.
 */
package app.hash41;

import app.hash48.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Simple mixing hash helper */
public final class HashMixer {
  /**
   * Read, never written, by every method below; because methods reread it inside their loops, it
   * must not change while a call is running if results are to be repeatable.
   */
  public int state = 246603;
  public final long seed;

  /**
   * Leaves state at its initializer value and fixes seed; the object holds no other data, so any
   * two freshly built instances produce the same outputs.
   */
  public HashMixer() {
    seed = 96099728L;
  }

  /**
   * Scrambles a, b and state into low, high and rev, then returns the greatest common divisor of
   * two positive longs built from |a| and |b|, xored with a fold of those registers. The GCD loop
   * always terminates because both starting operands are at least 1.
   */
  public long combine(int a, int b) {
    int mix = a ^ b ^ state;
    int rev = (Integer.reverseBytes(mix) ^ 0x5ba603d) - 96100413;
    // The low five bits of a give a shift of 0 to 31, e.g. a = 37 gives 5, so 96100413 >>> shift
    // drops that many bits.
    int shift = a & 0x1f;
    int diff = mix - (96100413 >>> shift);
    // Subtraction binds tighter than xor, so the inner part is (diff - diff) ^ (diff ^ 0x5ba603d),
    // which is diff ^ 0x5ba603d, and low becomes diff minus that.
    int low = diff - (diff - diff ^ (diff ^ 0x5ba603d));
    int high = 96100413 + (Integer.rotateRight(low, shift) ^ ((0x5ba603d | rev) ^ 0x30)) ^ (rev + low ^ rev * rev);
    for (int round = 0; round < 4; round++) {
      // Retested each round because rev may grow in the else branch; when the rotated high never
      // equals rev, only low changes in all four rounds.
      if (Integer.rotateLeft(high, rev & 0x1f) != rev) {
        // low - low is zero, so each round subtracts ((rev | low) ^ (rev & 0x44)) from low.
        low -= low - low + ((rev | low) ^ rev & 0x44);
      } else {
        rev += high + rev;
      }
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648 rather than a
    // negative int), and adding the low byte of low plus 1 makes x at least 1, so Euclid's loop
    // never starts from zero.
    long x = Math.abs((long) a) + (low & 0xff) + 1L;
    long y = Math.abs((long) b) + (high & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      // Worked trace with x = 12, y = 18: (prev 12, x 18, y 12), (prev 18, x 12, y 6), (prev 12, x
      // 6, y 0), then x becomes 0 and prev = 6 is the GCD that is returned.
      long prev = x;
      x = y;
      if (x == 0L) {
        // The int fold is low ^ (rotateLeft(high, 10) - rev); it is sign-extended to long before
        // the xor, so a negative fold flips the upper 32 bits of the GCD result.
        return prev ^ (low ^ Integer.rotateLeft(high, 10) - rev);
      }
      y = prev % x;
    }
  }

  /**
   * Scrambles one int with state in a fixed number of steps; the four-round loop below depends
   * only on rev, not on any further input.
   */
  public int mixValue(int value) {
    int mixed = state ^ value;
    int rev = Integer.reverse(mixed) ^ 0x5ba5f19;
    // Addition binds tighter than xor, so sum is mixed ^ (mixed + value).
    int sum = mixed ^ mixed + value;
    Integer.rotateLeft(rev, rev & 0x1f);
    for (int round = 0; round < 4; round++) {
      // Each round sets rev to 2 * rev - 96100121, so after four rounds rev equals 16 * rev0 - 15
      // * 96100121, wrapping modulo 2^32.
      rev += rev - 96100121;
    }
    int masked = sum & 0x114 ^ (sum | value);
    // Precedence groups this as rotateLeft(96100121, 25) ^ masked ^ (rev + (...)); the product
    // value * masked may overflow, which simply wraps.
    return Integer.rotateLeft(96100121, 25) ^ masked ^ rev + (((masked | 0x5ba5f19) ^ masked & 0x341) + value * masked);
  }

  /**
   * Builds one char per position for the first 64 positions, so the length equals
   * min(text.length(), 64); each char is (x & 0x3f) + 32 and lies between ' ' (32) and '_' (95). A
   * null text yields an empty string.
   */
  public String encodeText(String text) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int mix = 96100240;
    int key = bitCount ^ 0x5ba5f90;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < min; pos++) {
      text.charAt(pos);
      // step is rebuilt from acc at every position, so the previous position reaches this one only
      // through acc, mix and key.
      int step = acc - ((mix | key) ^ mix & 0x119);
      key += Integer.rotateRight(key, key & 0x1f);
      for (int round = 0; round < 3; round++) {
        mix += Integer.rotateLeft(mix, mix & 0x1f) ^ (step + mix) * 441;
        step += (mix | step) ^ mix & 0x3e2;
      }
      int temp = mix - key * step;
      // round counts 2, 1, 0 and lowestOneBit gives 2, 1, 0 for those, so the compared value is
      // key ^ 2, then key ^ 1, then key.
      for (int round = 2; round >= 0; round--) {
        if ((Integer.lowestOneBit(round) ^ key) < step) {
          temp ^= Integer.rotateLeft(temp, step & 0x1f) ^ step * step;
        } else {
          key -= Integer.highestOneBit(step) ^ key;
        }
      }
      acc = step - ((key | step) ^ key & 0x10);
      mix = (key + key) * 325;
      builder.append((char) (((Integer.rotateLeft(mix, 10) ^ acc ^ key) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Returns a new LinkedHashMap, so entries keep the input map's iteration order, each renamed to
   * prefix + key + a hex suffix derived from the running registers. A null key or value is stored
   * as the text "null" by String.valueOf, and when two renamed keys collide the later value
   * replaces the earlier. A null map gives an empty map and a null prefix counts as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int mix = 96100247;
    int key = reverse ^ 0x5ba5f97;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int step = acc - (((acc | mix) ^ acc & 0xeb) - (Integer.highestOneBit(acc) ^ key));
      // Masking with 3 gives 0 to 3: 0 xors key with state * step, 1 adjusts mix, and both 2 and 3
      // rework key with state.
      int sel = (key + mix) * 961 & 3;
      if (sel != 0) {
        if (sel != 1) {
          int st = state;
          key -= key * st + ((st | key) ^ key & 0x97);
        } else {
          mix -= step ^ mix ^ key + step;
        }
      } else {
        key ^= state * step;
      }
      // Applied after every branch, so key always absorbs state + step whatever sel was.
      key ^= state + step;
      acc = step ^ (Integer.bitCount(step) ^ step ^ (state ^ mix));
      // toHexString prints the unsigned value in lowercase without leading zeros, so the suffix is
      // 1 to 8 characters, e.g. 255 gives "ff" and -1 gives "ffffffff".
      result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 9) - key ^ acc), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Scrambles two ints with state; the branch on sel decides whether rev keeps its byte-reversed
   * value, loses first, or is replaced by a shifted mix.
   */
  public int mixPair(int first, int second) {
    int mix = second ^ first ^ state;
    int rev = Integer.reverseBytes(mix) ^ 0x5ba5f49;
    // sel is 0 to 3: 0 subtracts first from rev, 3 replaces rev with mix shifted by the low five
    // bits of state, and 1 or 2 leave rev unchanged.
    int sel = 96100169 * mix & 3;
    if (sel != 0) {
      if (sel != 1 && sel != 2) {
        // Arithmetic shift keeps the sign, so a negative mix stays negative.
        rev = mix >> (state & 0x1f);
      }
    } else {
      rev -= first;
    }
    int left = ((rev | rev) ^ rev & 0x29c) + (Integer.lowestOneBit(mix) ^ mix);
    int right = rev - (Integer.reverse(rev) ^ rev);
    return Integer.rotateLeft(left ^ left, 25) - right ^ (mix ^ mix * mix);
  }

  /**
   * Produces one byte per input byte for at most the first 32 bytes, and a null array yields an
   * empty array. Registers start from salt ^ state, so the same data with a different salt gives
   * different output.
   */
  public byte[] transformBytes(byte[] data, int salt) {
    int acc = salt ^ state;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 96100487;
    int key = reverseBytes ^ 0x5ba6087;
    int len;
    if (data == null) {
      len = 0;
    } else {
      len = Math.min(data.length, 32);
    }
    byte[] out = new byte[len];
    for (int pos = 0; pos < len; pos++) {
      byte b = data[pos];
      // The byte is sign-extended before bitCount, so (byte) -1 counts 32 set bits while (byte)
      // 127 counts 7; xor binds looser than subtraction, giving acc ^ ((bitCount ^ key) - 2 *
      // key).
      int step = acc ^ (Integer.bitCount(b) ^ key) - (key + key);
      int st = state;
      int next = key - (mix - st - (mix ^ key));
      // Taken only when step squared, wrapped to 32 bits, equals mix; otherwise mix itself is
      // reworked from state and next.
      if (step * step == mix) {
        int temp = next - (Integer.highestOneBit(st) ^ mix ^ (step ^ st));
        next = temp + (step - temp ^ (Integer.bitCount(step) ^ temp));
      } else {
        mix += Integer.reverse(st) ^ next ^ Integer.rotateLeft(mix, next & 0x1f);
      }
      // A fresh four-element array per byte holds the terms whose low five bits choose the shift
      // in the loop below.
      int[] terms = new int[4];
      int folded = step ^ step - next + Integer.rotateLeft(step, state & 0x1f);
      int mixShift = mix & 0x1f;
      int rotateLeft = Integer.rotateLeft(next, mixShift);
      int byteShift = b & 0x1f;
      // key must be updated before terms[0] and terms[3] are filled, since both read the new key.
      key = next - (rotateLeft ^ Integer.rotateRight(folded, byteShift));
      terms[0] = b + key;
      terms[1] = Integer.rotateLeft(folded, mixShift);
      terms[2] = mix ^ mix;
      terms[3] = key * folded;
      for (int k = 0; k < 4; k++) {
        // >>> binds tighter than ^, so each round subtracts (folded >>> stateShift) ^ (mix >>>
        // termShift).
        key -= folded >>> (state & 0x1f) ^ mix >>> (terms[k] & 0x1f);
      }
      acc = folded ^ Integer.rotateRight(folded, byteShift) + (key << mixShift);
      // The narrowing cast keeps only the low 8 bits of the int.
      out[pos] = (byte) (Integer.rotateLeft(mix, 19) + key ^ acc);
    }
    return out;
  }

  /**
   * Scans at most the first 32 elements, updating registers from each value, and records i
   * whenever the derived value at that step equals target; a null or empty array, or no match,
   * returns -1. The comparison is against the mixed value, not arr[i], so a match does not mean
   * arr[i] equals target.
   */
  public int findIndex(int[] arr, int target) {
    int acc = state ^ target;
    int reverse = Integer.reverse(acc);
    int mix = 96100305;
    int key = reverse ^ 0x5ba5fd1;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < limit; i++) {
      int v = arr[i];
      // acc is updated before next reads it, so next sees acc already folded with v.
      acc ^= Integer.rotateRight(acc, mix & 0x1f) - (mix - v);
      int next = mix ^ acc * v;
      int keyOr = key | key;
      if ((key & 4 ^ keyOr) < acc) {
        int temp = acc ^ (keyOr ^ key & 0x315 ^ key + next);
        acc = temp + (temp - key + (Integer.highestOneBit(key) ^ key));
      } else {
        // Arithmetic shift by the low five bits of state; a negative key keeps its sign.
        int shifted = key >> (state & 0x1f);
        next = (next ^ Integer.lowestOneBit(v)) + shifted;
      }
      // >> binds tighter than ^, so key is shifted by the low five bits of v before the xor.
      mix = Integer.reverseBytes(next) ^ acc ^ key >> (v & 0x1f);
      // the last matching position wins
      if ((Integer.rotateLeft(mix, 4) - key ^ acc) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Reads the first 64 chars from the last one backwards, e.g. "abc" is processed as c, b, a, and
   * a 70-char text starts at index 63. Output has one char per position in the 32 to 95 range, and
   * null text gives an empty string.
   */
  public String encodeReversed(String text) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 96099914;
    int key = reverseBytes ^ 0x5ba5e4a;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < min; pos++) {
      char ch = text.charAt(min - 1 - pos);
      // The shift amount acc & 0x1f comes from acc before acc is updated below.
      key += (key + mix) * 585 + (acc >>> (acc & 0x1f));
      int step = acc + ((ch | key) ^ key & 0x1c5);
      acc = step + (key - state + (mix + step) * 359);
      for (int round = 1; round >= 0; round--) {
        acc += (mix + acc) * 291;
        // key ^ key is zero, so each pass replaces key with acc >>> round: first shifted by 1,
        // then by 0.
        key = (key ^ key) + (acc >>> (round & 0x1f));
      }
      mix += Integer.rotateLeft(key, mix & 0x1f);
      for (int round = 0; round < 3; round++) {
        acc ^= mix >>> (mix & 0x1f);
        key -= (acc + mix) * 803 + mix * mix;
      }
      builder.append((char) (((Integer.rotateLeft(mix, 14) ^ acc ^ key) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Spreads the first 64 chars, read last to first, over 7 bins; each char adds 1 to 4 to exactly
   * one bin, so the bin total lies between len and 4 * len, and null or empty text gives all
   * zeros.
   */
  public int[] histogram(String text) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int mix = 96099908;
    int key = bitCount ^ 0x5ba5e44;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    int[] hist = new int[7];
    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);
      for (int round = 2; round >= 0; round--) {
        acc ^= Integer.rotateRight(mix, key & 0x1f);
        // lowestOneBit of 2, 1 and 0 is 2, 1 and 0, so each pass sets key to key - (round ^ key).
        key -= Integer.lowestOneBit(round) ^ key;
      }
      int rotateLeft = Integer.rotateLeft(key, state & 0x1f);
      int st = state;
      acc ^= rotateLeft + key * st;
      // Both key and mix change only on this exact equality; otherwise acc folds in the lowest set
      // bit of the char.
      if (((acc | st) ^ acc & 0x135) == mix) {
        key ^= mix - mix + Integer.rotateRight(mix, mix & 0x1f);
        mix -= key ^ mix;
      } else {
        acc += Integer.lowestOneBit(c) ^ acc ^ mix >> (mix & 0x1f);
      }
      int next = key - ((key << (mix & 0x1f)) - state * acc);
      key = next + (((c | next) ^ next & 0x376) + ((acc | acc) ^ acc & 0x23b));
      // Clearing the sign bit before % 7 keeps the index in 0 to 6, and (key & 3) + 1 is the
      // weight 1 to 4.
      hist[((Integer.rotateLeft(mix, 21) ^ acc ^ key) & 0x7fffffff) % 7] += (key & 3) + 1;
    }
    return hist;
  }

  /** Mix two ints and return a largely uncorrelated mix */
  public int mixInts(int a, int b) {
    int mix = b ^ a ^ state;
    int reverse = Integer.reverse(mix);
    int acc = 96100235;
    int key = reverse ^ 0x5ba5f8b;
    int stateKey = Integer.reverseBytes(state) ^ 0x5ba5f8b;
    // Precedence makes the last term key ^ (96100235 + key); the top set bit of a is the only part
    // here that depends on a alone.
    int seedMix = Integer.highestOneBit(a) ^ 0x5ba5f8b ^ stateKey ^ (key ^ 96100235 + key);
    for (int i = 0; i < 2; i++) {
      // Two passes; seedMix and state stay fixed here, so only acc changes between them.
      acc ^= (state | seedMix) ^ seedMix & 0x1f6 ^ (Integer.lowestOneBit(seedMix) ^ acc);
    }
    // Groups as (acc * mix) ^ (mix + mix).
    int product = acc * mix ^ mix + mix;
    int tail = state * product - (mix ^ Integer.highestOneBit(acc));
    return product ^ (Integer.rotateLeft(acc, 28) ^ tail);
  }

  /**
   * Returns a new array where each of the first 32 values is multiplied by a factor of 1 to 128
   * and divided by |key| + 1; zero stays zero, NaN and infinity carry through the double
   * arithmetic, and a null array gives an empty array.
   */
  public double[] scaleDoubles(double[] values) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 96099778;
    int key = reverseBytes ^ 0x5ba5dc2;
    int i = 0;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    double[] mapped = new double[limit];
    for (; i < limit; i++) {
      // Only the low 32 bits of the IEEE 754 bit pattern survive the cast; for 1.0, whose pattern
      // is 0x3FF0000000000000, bits is 0.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int st = state;
      // Multiplying by 9 and masking with 3 gives sel 0 to 3, choosing which register absorbs this
      // element.
      int sel = (mix + st) * 9 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              acc -= mix * acc;
            } else {
              acc += Integer.rotateLeft(key, bits & 0x1f) ^ ((key | key) ^ key & 0x62);
            }
          } else {
            acc += acc >>> (st & 0x1f) ^ Integer.rotateRight(mix, key & 0x1f);
          }
        } else {
          mix += (mix + mix) * 211;
        }
      } else {
        acc ^= Integer.highestOneBit(acc);
        acc -= (bits | key) ^ key & 0xec;
      }
      int next = acc ^ mix * key + (state ^ mix);
      int folded = next + (mix + next);
      mix ^= Integer.rotateRight(mix, mix & 0x1f) + (key ^ mix);
      acc = folded - mix * folded ^ (key ^ key) + (key + mix) * 641;
      // The divisor is formed in double, so a key of Integer.MIN_VALUE gives 2147483649 rather
      // than overflowing; the multiplier is the low 7 bits of the fold plus 1.
      mapped[i] = values[i] * (((Integer.rotateLeft(mix, 30) + key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return mapped;
  }

  /**
   * Sorts the first 32 values into up to three buckets keyed 0, 1 and 2; the TreeMap iterates keys
   * in ascending order, only buckets that receive a value appear, and each list keeps input order.
   * Stored entries are value ^ key using the key just updated, not the original values.
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] values) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int mix = 96099815;
    int key = bitCount ^ 0x5ba5de7;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      int square = key * key;
      int next = mix ^ (Integer.rotateRight(acc, state & 0x1f) ^ square);
      // The branch compares key squared with the current acc; both arms then subtract (key + next)
      // * 627.
      acc = (square > acc ? Integer.rotateLeft(key, key & 0x1f) : acc ^ (Integer.reverseBytes(acc) ^ acc ^ acc - key))
          - (key + next) * 627;
      int folded = key ^ ((next | value) ^ next & 0x232);
      key = next + folded - Integer.rotateLeft(folded, acc & 0x1f);
      mix = next ^ (Integer.highestOneBit(value) ^ next ^ acc >> (state & 0x1f));
      // Clearing the sign bit before % 3 keeps the bucket in 0 to 2.
      int bucket = ((Integer.rotateLeft(mix, 24) + key ^ acc) & 0x7fffffff) % 3;
      // Buckets are created on first use, so a missing key means no value landed there.
      List<Integer> b = groups.get(bucket);
      if (b == null) {
        b = new ArrayList<>();
        groups.put(bucket, b);
      }
      b.add(value ^ key);
    }
    return groups;
  }

  /**
   * Folds up to 32 longs into one long; a null or empty array returns a fold of the starting
   * registers alone.
   */
  public long hashLongs(long[] arr) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int mix = 96100086;
    int h = reverse ^ 0x5ba5ef6;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < limit; i++) {
      long v = arr[i];
      // Xoring the high half into the low half lets both halves influence part, e.g.
      // 0x0000000100000002L gives 3.
      int part = (int) (v ^ v >>> 32);
      Integer.lowestOneBit(part);
      for (int round = 0; round < 3; round++) {
        // Each of the three rounds xors h with mix + h + h * h, all wrapping modulo 2^32.
        h ^= mix + h + h * h;
      }
      // sel 0 to 3 picks one of four register updates from the reversed part and acc.
      int sel = (Integer.reverse(part) ^ acc) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            acc = acc * acc ^ (acc + acc) * 627;
          } else {
            h ^= Integer.rotateLeft(acc, acc & 0x1f) ^ mix - acc;
          }
        } else {
          mix += acc ^ part;
        }
      } else {
        acc += acc >>> (mix & 0x1f);
      }
      acc ^= Integer.reverseBytes(part) ^ acc;
      int bits = Integer.bitCount(mix) ^ acc;
      int st = state;
      int mixed = h + (bits + (mix - st));
      h = mixed + (st + mixed) * 913 ^ (Integer.reverseBytes(part) ^ acc);
    }
    // Shift binds tighter than xor and & looser, so the upper half is the rotated fold and the
    // lower half is mix as 32 unsigned bits; without the mask a negative mix would sign-extend and
    // overwrite the upper half.
    return (long) (Integer.rotateLeft(mix, 4) ^ acc ^ h) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 ints to a scrambled int at the same index; a null array yields an
   * empty one.
   */
  public int[] transformInts(int[] values) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int mix = 96100218;
    int key = bitCount ^ 0x5ba5f7a;
    int i = 0;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    int[] out = new int[limit];
    for (; i < limit; i++) {
      int value = values[i];
      int next;
      // (acc | acc) is acc, so this compares acc with the bits of 0x3d1 cleared against mix.
      if (((acc | acc) ^ acc & 0x3d1) != mix) {
        next = mix - (Integer.highestOneBit(acc) ^ key);
        acc ^= value + next ^ key + acc;
      } else {
        next = (mix + acc) * 785 + (value + key);
      }
      // Shifting next by the low five bits of state and subtracting makes mix depend on state at
      // every element.
      mix = next - ((next << (state & 0x1f)) + (acc + key));
      int diff = mix - mix * mix;
      acc = diff - (mix << (mix & 0x1f) ^ ((diff | diff) ^ diff & 0x228));
      // Groups as (rotateLeft(mix, 13) + key) ^ acc.
      out[i] = Integer.rotateLeft(mix, 13) + key ^ acc;
    }
    return out;
  }

  /**
   * Reads the first 64 chars last to first and emits one char from 32 to 95 per position; null
   * text gives an empty string.
   */
  public String digestReversed(String text) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int mix = 96100524;
    int key = reverse ^ 0x5ba60ac;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < min; pos++) {
      char ch = text.charAt(min - 1 - pos);
      int step = mix - (((key | ch) ^ key & 0x307) - (mix ^ ch));
      for (int round = 0; round < 3; round++) {
        // Three rounds each subtract from acc a bit mix of step and acc plus acc * key; step and
        // key stay fixed during these rounds.
        acc -= ((step | acc) ^ step & 0x8f) + acc * key;
      }
      mix = step + (state + acc);
      // key drops by mix - ch using the mix just computed, so the char enters key both through
      // step and directly.
      key -= mix - ch;
      builder.append((char) (((Integer.rotateLeft(mix, 17) - key ^ acc) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /** Mix bytes and return byte array from internal state */
  public byte[] mixBytes(byte[] input, int seedMod) {
    // t starts from seedMod ^ state; each output byte is the low 8 bits of the combined registers,
    // one per input byte for the first 32.
    int t = seedMod ^ state;
    int reverse = Integer.reverse(t);
    int mix = 96100720;
    int accum = reverse ^ 0x5ba6170;
    int limit;
    if (input == null) {
      limit = 0;
    } else {
      limit = Math.min(input.length, 32);
    }
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = input[i];
      accum ^= Integer.bitCount(accum) ^ accum ^ mix >> (mix & 0x1f);
      // Simplifies to -(mix + (accum + t) * 555), wrapping on overflow.
      int next = t - (t + mix + (accum + t) * 555);
      Integer.rotateRight(accum, state & 0x1f);
      for (int round = 0; round < 4; round++) {
        // Four rounds, each adding mix arithmetic-shifted by its own low five bits plus accum
        // rotated by the low five bits of state.
        mix += (mix >> (mix & 0x1f)) + Integer.rotateLeft(accum, state & 0x1f);
      }
      // Equals next * (state + 1) modulo 2^32, so if state were -1, t would be 0 here.
      t = next + state * next;
      out[i] = (byte) (Integer.rotateLeft(mix, 29) + accum ^ t);
    }
    return out;
  }

  /**
   * First derives one scrambled int per input from the first 32 values, then sorts those derived
   * values, not the inputs, in place; a null array gives an empty result.
   */
  public int[] selectSort(int[] values, boolean descending) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int mix = 96100606;
    int key = bitCount ^ 0x5ba60fe;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int cur = values[i];
      int step = acc ^ Integer.rotateLeft(mix, mix & 0x1f);
      int st = state;
      // key absorbs the current value cur here, and acc absorbs it again later through key - cur.
      key = key + (mix - cur) - (((mix | st) ^ mix & 0x8a) - (mix + st));
      // Compares mix rotated by the low five bits of state with mix itself; a shift of 0 makes
      // them equal and takes the else branch.
      if (Integer.rotateLeft(mix, st & 0x1f) > mix) {
        int temp = Integer.rotateRight(step, state & 0x1f) ^ step * mix;
        step = temp ^ temp - key;
      } else {
        mix = key - cur;
      }
      for (int round = 0; round < 2; round++) {
        if ((step ^ step) == 19) {
          key += Integer.rotateLeft(step, step & 0x1f);
        } else {
          step -= Integer.rotateLeft(mix, key & 0x1f);
        }
      }
      acc = step + (key - cur);
      out[i] = Integer.rotateLeft(mix, 7) + key ^ acc;
    }
    // simple selection sort
    for (int i = 0; i < limit; i++) {
      // Each pass finds the index of the smallest (or, descending, largest) remaining value, and
      // strict comparison picks the first of equal values. Example ascending [3, 1, 2]: pass 0
      // swaps 3 and 1 giving [1, 3, 2], pass 1 swaps 3 and 2 giving [1, 2, 3].
      int m = i;
      for (int j = i + 1; j < limit; j++) {
        if (descending ? out[j] > out[m] : out[j] < out[m]) {
          m = j;
        }
      }
      // The swap also runs when m equals i, which leaves the array unchanged.
      int t = out[i];
      out[i] = out[m];
      out[m] = t;
    }
    return out;
  }

  /**
   * Derives one scrambled int per input from the first 32 values, then insertion-sorts the derived
   * values in place.
   */
  public int[] insertionSort(int[] values, boolean descending) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int mix = 96099954;
    int key = reverse ^ 0x5ba5e72;
    int i = 0;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    int[] out = new int[limit];
    for (; i < limit; i++) {
      int x = values[i];
      int st = state;
      // This groups as (mix >>> stateShift) ^ (key - st) ^ (rotateRight(acc, x & 0x1f) ^ (st +
      // acc)). x enters only through its low five bits as the rotation amount.
      int next = mix >>> (st & 0x1f) ^ key - st ^ (Integer.rotateRight(acc, x & 0x1f) ^ st + acc);
      mix = next + (key - next ^ acc);
      int salt = state;
      acc -= salt * mix ^ acc + salt;
      key ^= acc + key;
      out[i] = Integer.rotateLeft(mix, 18) + key ^ acc;
    }
    // Shifts larger (or, descending, smaller) items right until item fits, and strict comparison
    // keeps equal values in their original order. Example ascending [5, 2, 4]: k = 1 gives [2, 5,
    // 4], k = 2 moves 5 right and gives [2, 4, 5].
    for (int k = 1; k < limit; k++) {
      int item = out[k];
      int j;
      for (j = k - 1; j >= 0 && (descending ? out[j] < item : out[j] > item); j--) {
        out[j + 1] = out[j];
      }
      // The loop leaves j one before the insertion slot, or at -1 when item belongs at the front.
      j++;
      out[j] = item;
    }
    return out;
  }

  /**
   * Spreads the first 64 char positions over 8 bins, adding 1 to 4 to one bin per position; null
   * or empty text gives all zeros.
   */
  public int[] bucketCounts(String text) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int mix = 96100294;
    int key = bitCount ^ 0x5ba5fc6;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    int[] counts = new int[8];
    for (int pos = 0; pos < min; pos++) {
      text.charAt(pos);
      int step = mix - (state + acc) * 541;
      for (int round = 0; round < 3; round++) {
        // round is 0, 1, 2 here, so the first branch needs acc ^ step below the round number,
        // which every negative result satisfies.
        if ((acc ^ step) < round) {
          step ^= (acc | key) ^ acc & 0x184 ^ (step + step) * 629;
        } else {
          int accShift = acc & 0x1f;
          acc += (acc >>> accShift) + Integer.rotateRight(step, accShift);
        }
      }
      mix = step + ((state | acc) ^ acc & 0x3db);
      key ^= (Integer.lowestOneBit(mix) ^ acc) - (acc ^ mix);
      acc -= Integer.reverseBytes(mix) ^ key ^ (key + key) * 43;
      int shift = acc & 0x1f;
      Integer.rotateLeft(mix, shift);
      for (int round = 0; round < 4; round++) {
        key ^= (key >> (mix & 0x1f)) - (mix >>> shift);
      }
      // Clearing the sign bit before % 8 keeps the bin in 0 to 7.
      counts[((Integer.rotateLeft(mix, 18) - key ^ acc) & 0x7fffffff) % 8] += (key & 3) + 1;
    }
    return counts;
  }

  /** Mix a 2D matrix represented as int[][] and return a scalar checksum */
  public long hashMatrix(int[][] mat) {
    // Reads at most 16 rows and 16 columns per row in row-major order; null rows are skipped and
    // leave the registers unchanged, and rows may differ in length.
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 96100060;
    int key = reverseBytes ^ 0x5ba5edc;
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = mat[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = mat[r][c];
          int sum = acc + v;
          int t = mix + (Integer.rotateRight(acc, mix & 0x1f) ^ sum);
          // acc + v equals acc exactly when v is 0, so zero cells take the else branch.
          if (sum != acc) {
            acc = ((t | v) ^ t & 0x39d) - (acc - (key << (key & 0x1f)) + key);
          } else {
            int st = state;
            acc -= acc + st + (st + key) * 235;
          }
          int shifted = t - (key >>> (t & 0x1f));
          int folded = (key | shifted) ^ key & 0x39e ^ (Integer.bitCount(v) ^ acc);
          mix = acc + acc - (shifted - v) ^ shifted;
          for (int round = 0; round < 3; round++) {
            mix ^= (acc | folded) ^ acc & 0x199 ^ Integer.rotateRight(acc, state & 0x1f);
            // acc ^= acc * acc runs three times, interleaved with the mix updates that read it.
            acc ^= acc * acc;
          }
          // key carries acc + v into the next cell, so cell order changes the result.
          key = acc + v;
        }
      }
    }
    // fold into long
    return (long) (Integer.rotateLeft(mix, 27) + key ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Returns running totals where out[i] is accL after subtracting one 64-bit term per value, so
   * out[0] is minus the first term. accL starts at 0 and wraps on overflow, and a null array gives
   * an empty result.
   */
  public long[] cumulativeLongs(int[] values) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 96099771;
    int key = reverseBytes ^ 0x5ba5dbb;
    int i = 0;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    long[] out = new long[limit];
    long accL = 0L;
    for (; i < limit; i++) {
      int v = values[i];
      int next = key + ((key + acc) * 721 + (acc ^ v));
      // mix * mix wraps, so the comparison with acc can go either way even for large mix.
      if (mix * mix < acc) {
        mix = (mix >> (mix & 0x1f)) - (mix ^ Integer.highestOneBit(acc));
        acc += next - mix ^ acc << (v & 0x1f);
      } else {
        next -= ((state | acc) ^ acc & 0x370) + (next - acc);
      }
      key = next ^ (next * acc ^ state * next);
      // round counts 1 then 0 and enters only through the final xor of the mix update.
      for (int round = 1; round >= 0; round--) {
        int st = state;
        key = key >>> (st & 0x1f) ^ acc - st;
        mix ^= Integer.rotateRight(acc, st & 0x1f) + (mix ^ round);
      }
      mix = mix * v + (Integer.highestOneBit(acc) ^ mix);
      // Each term has the rotated fold in the upper 32 bits and mix as unsigned in the lower 32
      // bits, the same packing as hashLongs.
      accL -= (long) (Integer.rotateLeft(mix, 24) - key ^ acc) << 32 ^ mix & 0xffffffffL;
      out[i] = accL;
    }
    return out;
  }

  /**
   * Emits min(64, max(0, count)) longs, e.g. count 100 gives 64 and -5 gives none, and count also
   * seeds acc. Each entry's lower 32 bits are the constant 96100625, so entries differ only in
   * their upper half.
   */
  public List<Long> longSequence(int count) {
    int acc = state ^ count;
    int key = Integer.bitCount(acc) ^ 0x5ba6111;
    List<Long> list = new ArrayList<>();
    int min = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < min; pos++) {
      // index runs from min - 1 down to 0, and its low five bits give the shift.
      int index = min - 1 - pos;
      int shift = index & 0x1f;
      int next = key + (key << shift ^ key * key);
      // sel 0 to 3 picks how next is reshaped before acc and key absorb it.
      int sel = (acc ^ next) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              acc = Integer.reverse(acc) ^ 0x5ba6111;
            } else {
              next += 96100625 << (next & 0x1f) ^ Integer.rotateRight(next, 17);
            }
          } else {
            int sum = next + acc;
            next += sum ^ sum * 7;
          }
        } else {
          next = next >> (acc & 0x1f) ^ (Integer.highestOneBit(index) ^ 0x5ba6111);
        }
      } else {
        next = 96100625 - acc ^ 96100625 << shift;
      }
      acc += Integer.rotateRight(96100625, next & 0x1f) + (96100625 + acc);
      key = Integer.rotateLeft(next, shift) ^ next << (acc & 0x1f);
      list.add((long) (Integer.rotateLeft(96100625, 20) ^ acc ^ key) << 32 ^ 96100625 & 0xffffffffL);
    }
    return list;
  }

  /**
   * Reads the first 64 chars last to first and returns an int seeded by salt ^ state; null text
   * counts as empty, and then the result depends only on salt and state.
   */
  public int hashString(String s, int salt) {
    int acc = salt ^ state;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 96099945;
    int t = reverseBytes ^ 0x5ba5e69;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      // terms[1] and terms[3] add the char; all four are taken before t changes in the loop below.
      int[] terms = new int[4];
      char c = s.charAt(len - 1 - i);
      terms[0] = acc >> (mix & 0x1f);
      terms[1] = mix + c;
      terms[2] = Integer.rotateLeft(mix, t & 0x1f);
      terms[3] = t + c;
      for (int j = 0; j < 4; j++) {
        // Each pass xors t with t * t + terms[j] * mix, so the terms feed t in order 0 to 3.
        t ^= t * t + terms[j] * mix;
      }
      int st = state;
      acc -= mix - acc - (mix << (st & 0x1f));
      mix = t + t + st * acc;
      int shift = mix & 0x1f;
      int next = t + (t + c - Integer.rotateLeft(mix, shift));
      int adjusted;
      // Compares the rotated mix with the char code as signed ints, so any negative rotation takes
      // the first branch.
      if (Integer.rotateRight(mix, shift) < c) {
        int temp = next ^ (Integer.reverseBytes(next) ^ mix);
        adjusted = temp - ((state | temp) ^ temp & 0x338);
      } else {
        adjusted = next + Integer.rotateRight(next, shift);
      }
      int folded = adjusted ^ mix;
      t = (Integer.reverseBytes(mix) ^ acc) - (folded + acc);
    }
    return Integer.rotateLeft(mix, 5) + t ^ acc;
  }

  /**
   * Folds the first 16 rows, reading each row's first 16 cells from right to left and skipping
   * null rows; a row of 20 cells is read at indices 15 down to 0.
   */
  public long hashMatrixReversed(int[][] mat) {
    int acc = state;
    int key = Integer.reverseBytes(acc) ^ 0x5ba5dc9;
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = mat[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = mat[r][cols - 1 - c];
          int rotated = Integer.rotateRight(96099785, key & 0x1f) ^ acc - acc;
          int folded = acc ^ (Integer.highestOneBit(rotated) ^ rotated);
          int shift = v & 0x1f;
          // The shift comes from the low five bits of the cell value and is reused for key below.
          int next = rotated + ((folded << shift) - 1721065906);
          acc = (folded + next) * 299 + (96099785 + next);
          // Addition binds tighter than <<, so the whole sum is shifted left by shift before acc -
          // 96099785 is subtracted.
          key = (next + ((next >> (acc & 0x1f)) + (next - state)) << shift) - (acc - 96099785);
        }
      }
    }
    // Packs a fold of acc and key in the upper half and the constant in the lower half, so only
    // the upper 32 bits vary with the matrix.
    return (long) (Integer.rotateLeft(96099785, 22) ^ acc ^ key) << 32 ^ 96099785 & 0xffffffffL;
  }

  /**
   * Each of the first 32 values is multiplied by 1 to 128 and divided by |key| + 1, as in
   * scaleDoubles, and null gives an empty array.
   */
  public double[] rescaleDoubles(double[] values) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 96099805;
    int key = reverseBytes ^ 0x5ba5ddd;
    int i = 0;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    double[] mapped = new double[limit];
    for (; i < limit; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int next = mix ^ (Integer.bitCount(state) ^ acc);
      key += acc * key;
      // Taken only when next squared wraps to exactly 28.
      if (next * next == 28) {
        key += Integer.reverseBytes(acc) ^ key ^ next >> (next & 0x1f);
        next ^= key >> (bits & 0x1f);
      } else {
        acc -= (key + key) * 15 + Integer.rotateRight(next, next & 0x1f);
      }
      mix = next + (Integer.rotateRight(key, bits & 0x1f) - ((acc | key) ^ acc & 0x20));
      int shift = acc & 0x1f;
      // Shift binds tighter than &, and a shift of 2 or more clears the low two bits, so sel is
      // nonzero only when shift is 0 or 1: acc = 1 gives 2 & 3 = 2, while acc = 7 gives 896 & 3 =
      // 0.
      int sel = acc << shift & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              key = mix ^ acc;
            } else {
              acc ^= acc ^ mix;
            }
          } else {
            acc += (state | mix) ^ mix & 0x361;
          }
        } else {
          mix ^= Integer.lowestOneBit(bits) ^ mix ^ Integer.rotateRight(key, shift);
        }
      } else {
        mix += acc << (state & 0x1f);
      }
      // The multiplier is the low 7 bits of the fold plus 1, range 1 to 128.
      mapped[i] = values[i] * (((Integer.rotateLeft(mix, 17) + key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return mapped;
  }

  /**
   * Makes one byte per input byte for the first 32 bytes, seeded from salt ^ state; null data
   * gives an empty array.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int acc = salt ^ state;
    int reverse = Integer.reverse(acc);
    int mix = 96100018;
    int key = reverse ^ 0x5ba5eb2;
    int i = 0;
    int limit;
    if (data == null) {
      limit = 0;
    } else {
      limit = Math.min(data.length, 32);
    }
    byte[] out = new byte[limit];
    for (; i < limit; i++) {
      // highestOneBit sees the sign-extended byte: 5 gives 4, 0 gives 0, and any negative byte
      // gives Integer.MIN_VALUE.
      int step = acc ^ (Integer.highestOneBit(data[i]) ^ acc) + (key >>> (state & 0x1f));
      int next = mix - ((step | mix) ^ step & 0x26a);
      for (int round = 0; round < 4; round++) {
        // next ^ (key ^ next) equals key, so each round sets next to key and then squares key;
        // after four rounds key is its starting value to the 16th power modulo 2^32.
        next ^= key ^ next;
        key *= next;
      }
      for (int round = 0; round < 2; round++) {
        // Twice in a row, next drops by next ^ step and step becomes step * next + next + key.
        next -= next ^ step;
        step = step * next + (next + key);
      }
      int folded = next - (Integer.bitCount(state) ^ key ^ (step + next) * 89);
      acc = step + (Integer.reverseBytes(state) ^ key);
      mix = folded + (((folded | key) ^ folded & 0x1ed) + (state + acc));
      // Only the low 8 bits survive the cast.
      out[i] = (byte) (Integer.rotateLeft(mix, 31) ^ acc ^ key);
    }
    return out;
  }

  /**
   * Derives one scrambled int per input from the first 32 values, then insertion-sorts those
   * derived values, keeping equal ones in order.
   */
  public int[] insertionSortMixed(int[] values, boolean descending) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 96100552;
    int key = reverseBytes ^ 0x5ba60c8;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int[] terms = new int[3];
      int x = values[i];
      mix ^= acc * acc + Integer.rotateLeft(key, mix & 0x1f);
      terms[0] = acc >> (key & 0x1f);
      terms[1] = mix - state;
      // The only place the input value enters, multiplied by key.
      terms[2] = x * key;
      for (int j = 0; j < 3; j++) {
        key += mix - terms[j];
      }
      // acc += key - acc leaves acc equal to key.
      acc += key - acc;
      key += state + mix;
      out[i] = Integer.rotateLeft(mix, 21) + key ^ acc;
    }
    for (int k = 1; k < limit; k++) {
      int item = out[k];
      int j;
      for (j = k - 1; j >= 0 && (descending ? out[j] < item : out[j] > item); j--) {
        out[j + 1] = out[j];
      }
      j++;
      out[j] = item;
    }
    return out;
  }

  public int remix(int value) {
    // A new HashMixer5 is built on each call, and its mixInt result seeds acc and side.
    int mixed = new HashMixer5().mixInt(value);
    int acc = state ^ mixed;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 96100188;
    int key = reverseBytes ^ 0x5ba5f5c;
    int folded = acc - ((Integer.reverse(state) ^ acc) + (acc >> 28));
    // key does not change in this loop, so sum and the branch taken are the same in all four
    // rounds.
    for (int round = 0; round < 4; round++) {
      int sum = 96100188 + key;
      // sum * 103 wraps, so the test is on the 32-bit product.
      if (sum * 103 > 4) {
        folded ^= sum;
      } else {
        folded -= (Integer.reverse(round) ^ 0x5ba5f5c) + (96100188 - state);
      }
    }
    int product = folded ^ folded * key;
    int rotateRight = Integer.rotateRight(key, key & 0x1f);
    int side = rotateRight - (rotateRight + mixed ^ ((0x5ba5f5c | mixed) ^ 0x240));
    int doubled = product + (product - 96100188);
    int tail;
    // True exactly when doubled is 0 modulo 2^32; only that case recomputes mix, otherwise mix
    // keeps its starting value.
    if (doubled + 96100188 == 96100188) {
      mix = 96100188 + (96100188 - doubled + (state + 96100188) * 217);
      tail = (mixed ^ doubled) + (doubled + mix) ^ side;
    } else {
      int xored = mixed ^ doubled;
      tail = side - (xored ^ xored);
    }
    // Groups as doubled ^ (rotateLeft(mix, 20) - tail).
    return doubled ^ Integer.rotateLeft(mix, 20) - tail;
  }

  /**
   * Reads the first 64 chars last to first and emits one char from 32 to 95 per position; null
   * text gives an empty string.
   */
  public String encodeShuffled(String text) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int mix = 96100074;
    int key = reverse ^ 0x5ba5eea;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < min; pos++) {
      char ch = text.charAt(min - 1 - pos);
      int step = acc + ((mix | acc) ^ mix & 0x379);
      // acc = step + step * step, wrapping modulo 2^32.
      acc = step + step * step;
      if (mix - key == 0) {
        key = (mix ^ ch) + (key ^ acc);
      } else {
        key = (key >>> (state & 0x1f)) - (acc + mix) * 151 ^ key;
      }
      int st = state;
      // state is read again here, so a different state can change which branch runs.
      if (acc >>> (st & 0x1f) != mix) {
        mix += (mix | st) ^ mix & 0x15a;
        acc = Integer.rotateLeft(mix, st & 0x1f);
      } else {
        key += Integer.bitCount(st) ^ key ^ (ch + acc) * 561;
      }
      mix ^= ((mix | acc) ^ mix & 0x2b9) + key * acc;
      builder.append((char) (((Integer.rotateLeft(mix, 2) - key ^ acc) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Makes one byte per input byte for the first 32 bytes, seeding acc from salt ^ state; null data
   * gives an empty array.
   */
  public byte[] foldBytes(byte[] data, int salt) {
    int acc = salt ^ state;
    int bitCount = Integer.bitCount(acc);
    int mix = 96100200;
    int key = bitCount ^ 0x5ba5f68;
    int i = 0;
    int limit;
    if (data == null) {
      limit = 0;
    } else {
      limit = Math.min(data.length, 32);
    }
    byte[] out = new byte[limit];
    for (; i < limit; i++) {
      byte b = data[i];
      for (int round = 0; round < 3; round++) {
        key -= Integer.rotateLeft(mix, b & 0x1f);
        // Expanded, each round sets acc to acc - key + state, using the key just changed in the
        // same round.
        acc -= acc + key - (state + acc);
      }
      int st = state;
      key -= st;
      int left;
      int rotateRight;
      if ((acc ^ acc) <= 22) {
        left = Integer.reverseBytes(acc) ^ mix;
        rotateRight = Integer.rotateRight(acc, key & 0x1f);
      } else {
        left = st + mix;
        rotateRight = mix + 1;
      }
      int next = mix + (left ^ rotateRight);
      acc += (acc + key) * 47 + (acc ^ b);
      mix = next + (key ^ b ^ key + next) ^ Integer.rotateLeft(key, b & 0x1f);
      out[i] = (byte) (Integer.rotateLeft(mix, 24) - key ^ acc);
    }
    return out;
  }

  /**
   * Renames keys like prefixKeys: the result is a LinkedHashMap in input order with keys prefix +
   * key + hex suffix. Null keys or values become "null", later colliding keys win, and a null map
   * gives an empty map.
   */
  public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 96100643;
    int key = reverseBytes ^ 0x5ba6123;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int step = mix + (acc & 0x86 ^ (acc | key));
      int rotateRight = Integer.rotateRight(key, state & 0x1f);
      // A single pass; unless rotateRight * key is 10, only rotateRight changes.
      for (int round = 0; round < 1; round++) {
        if (rotateRight * key != 10) {
          rotateRight += rotateRight - step + (step + step) * 53;
        } else {
          key = (step + rotateRight) * 831 + step * rotateRight;
        }
      }
      mix = step ^ ((rotateRight | key) ^ rotateRight & 0x375);
      acc = Integer.rotateRight(mix, rotateRight & 0x1f);
      // Xoring key with its byte reversal makes bytes 0 and 3 equal, as are bytes 1 and 2, e.g.
      // 0x01020304 becomes 0x05010105.
      key ^= Integer.reverseBytes(key);
      result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 7) - key ^ acc), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Derives one scrambled int per input from the first 32 values, then selection-sorts those
   * derived values in place.
   */
  public int[] selectSortMixed(int[] values, boolean descending) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int mix = 96100495;
    int key = bitCount ^ 0x5ba608f;
    int limit;
    if (values == null) {
      limit = 0;
    } else {
      limit = Math.min(values.length, 32);
    }
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int cur = values[i];
      int step = key - (acc + key) * 457;
      for (int factor = 2; factor > 0; factor--) {
        if (step * factor < step) {
          step -= mix * cur;
        } else {
          acc += step ^ step;
        }
      }
      int shift = cur & 0x1f;
      // Arithmetic shift of acc by the low five bits of cur, so a negative acc stays negative.
      mix = acc >> shift;
      int folded = acc ^ (mix + step) * 35;
      acc = folded - Integer.rotateRight(folded, shift);
      // key is rebuilt from step and cur alone, dropping its previous value.
      key = step ^ Integer.reverse(cur) ^ ((step | cur) ^ step & 0x1bd);
      out[i] = Integer.rotateLeft(mix, 30) ^ acc ^ key;
    }
    // simple selection sort
    for (int i = 0; i < limit; i++) {
      // Same selection pass as in selectSort: strict comparison picks the first of equal extremes.
      int m = i;
      for (int j = i + 1; j < limit; j++) {
        if (descending ? out[j] > out[m] : out[j] < out[m]) {
          m = j;
        }
      }
      int t = out[i];
      out[i] = out[m];
      out[m] = t;
    }
    return out;
  }

  /**
   * Reads the first 64 chars in order and returns an int seeded by salt ^ state; null text counts
   * as empty.
   */
  public int hashChars(String text, int salt) {
    int acc = salt ^ state;
    int bitCount = Integer.bitCount(acc);
    int mix = 96099969;
    int key = bitCount ^ 0x5ba5e81;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    for (int pos = 0; pos < min; pos++) {
      char ch = text.charAt(pos);
      int sum = acc + key;
      int step = (mix << (mix & 0x1f)) - sum * 827;
      int st = state;
      int next;
      // Signed comparison after a subtraction that may wrap; it decides whether next comes from
      // step or from sum * 995.
      if (key - st <= acc) {
        next = key - (acc - step);
        step -= ((step | next) ^ step & 0x142) + ((st | acc) ^ acc & 0x2de);
      } else {
        next = sum * 995;
      }
      acc -= (step >> (step & 0x1f)) - Integer.rotateRight(next, next & 0x1f);
      // The terms capture step and next before the loop below changes next.
      int[] terms = {step + next, Integer.lowestOneBit(step) ^ step, (state + next) * 583};
      for (int k = 0; k < 3; k++) {
        // next + acc - (terms[k] + acc) reduces to next - terms[k], so the loop subtracts the
        // three terms in turn.
        next = next + acc - (terms[k] + acc);
      }
      int scaled = (step + acc) * 217;
      // key = 2 * next - ch, so each char enters key directly.
      key = next + (next - ch);
      mix = scaled ^ (ch + scaled) * 359;
    }
    return Integer.rotateLeft(mix, 31) + key ^ acc;
  }

  /**
   * Makes one byte per input byte for the first 32 bytes, seeded from the int key argument and
   * state; null input gives an empty array.
   */
  public byte[] xorBytes(byte[] input, int key) {
    int acc = key ^ state;
    int mask = 0x5ba60b5 ^ Integer.reverse(acc);
    int i = 0;
    int limit;
    if (input == null) {
      limit = 0;
    } else {
      limit = Math.min(input.length, 32);
    }
    byte[] out = new byte[limit];
    for (; i < limit; i++) {
      byte b = input[i];
      int diff = mask - acc;
      acc = diff - (((mask | diff) ^ mask & 0x260) - ((diff | b) ^ diff & 0x269));
      // (mask | mask) is mask, so t is mask with the bits of 0x198 cleared.
      int t = (mask | mask) ^ mask & 0x198;
      // sel 0 folds b into acc, 1 grows mask, and both 2 and 3 adjust t by t - b.
      int sel = (Integer.reverseBytes(acc) ^ t) & 3;
      if (sel != 0) {
        if (sel != 1) {
          t += t - b;
        } else {
          mask += t + mask;
        }
      } else {
        acc ^= b + acc;
      }
      // Only the low 8 bits reach the output byte.
      out[i] = (byte) (Integer.rotateLeft(t, 24) ^ acc ^ mask);
    }
    return out;
  }

  /**
   * Makes one byte per input byte for the first 32 bytes, seeding acc from salt ^ state; null data
   * gives an empty array.
   */
  public byte[] shuffleBytes(byte[] data, int salt) {
    int acc = salt ^ state;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 96100642;
    int key = reverseBytes ^ 0x5ba6122;
    int i = 0;
    int limit;
    if (data == null) {
      limit = 0;
    } else {
      limit = Math.min(data.length, 32);
    }
    byte[] out = new byte[limit];
    for (; i < limit; i++) {
      byte b = data[i];
      int st = state;
      // sel 0 to 3 from mix * state picks how acc or key absorbs the byte.
      int sel = mix * st & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            int left;
            int right;
            if (sel != 3) {
              left = mix + st;
              right = acc + st;
            } else {
              left = b + key;
              right = acc * st;
            }
            acc = right + left;
          } else {
            int shifted = acc >>> (mix & 0x1f);
            int bits = Integer.bitCount(st) ^ acc;
            acc ^= shifted + bits;
          }
        } else {
          int shifted = key ^ mix;
          int bits = key >>> (st & 0x1f);
          acc ^= shifted + bits;
        }
      } else {
        key -= (mix ^ b) + (b ^ key);
      }
      int current = state;
      // Runs for every byte, so state keeps feeding mix.
      mix ^= mix - current;
      acc += ((mix | mix) ^ mix & 0x35d) - (acc + key);
      // Expanded, key becomes 3 * mix - key, since the state terms cancel.
      key = mix - (key - (mix - current + (current + mix)));
      for (int round = 0; round < 3; round++) {
        if ((Integer.reverseBytes(acc) ^ key) < key) {
          key = key & 0x197 ^ (key | key) ^ (key + mix) * 559;
        } else {
          key = acc * mix ^ mix >>> (state & 0x1f);
        }
      }
      out[i] = (byte) (Integer.rotateLeft(mix, 7) ^ acc ^ key);
    }
    return out;
  }

  /**
   * Cuts the first 64 chars into consecutive pieces, closing a piece after a char when a bit of
   * the mixed registers is clear, so joining the pieces gives text.substring(0, min). Every piece
   * is non-empty because a char is appended before any cut, and null or empty text yields an empty
   * array.
   */
  public String[] splitForward(String text) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int mix = 96100442;
    int key = bitCount ^ 0x5ba605a;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < min; pos++) {
      char ch = text.charAt(pos);
      int step = acc ^ ((mix | acc) ^ mix & 0xb0) - (Integer.reverse(key) ^ mix);
      // sel 0 rotates mix by the char, 1 shifts mix by key, and 2 and 3 rebuild step from the
      // char.
      int sel = key * step & 3;
      if (sel != 0) {
        if (sel != 1) {
          step = (step + ch) * 523 + ((state | mix) ^ mix & 0x315);
        } else {
          mix -= mix >>> (key & 0x1f);
        }
      } else {
        mix += Integer.rotateLeft(mix, ch & 0x1f);
      }
      // (mix | mix) is mix, so the test compares mix with the bits of 0x10b cleared against 19.
      if (((mix | mix) ^ mix & 0x10b) <= 19) {
        mix ^= mix - key ^ (key ^ ch);
        step ^= key * step;
      } else {
        key ^= mix - key;
      }
      int next = step - (Integer.reverseBytes(mix) ^ key ^ mix * key);
      acc = next + (Integer.rotateRight(mix, mix & 0x1f) - (next + key) * 633);
      mix -= Integer.rotateRight(acc, key & 0x1f);
      builder.append(ch);
      // close the current piece when the mixed bit is clear
      if (((Integer.rotateLeft(mix, 21) ^ acc ^ key) & 2) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Keeps trailing chars that no cut closed.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Splits like splitForward but over the first 64 chars taken last to first, so pieces hold
   * reversed text: for "abc", joining the pieces gives "cba". Null or empty text yields an empty
   * array.
   */
  public String[] splitReversed(String text) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int mix = 96100152;
    int key = reverse ^ 0x5ba5f38;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < min; pos++) {
      char ch = text.charAt(min - 1 - pos);
      mix += (key | acc) ^ key & 0x38b ^ ((key | key) ^ key & 0x29f);
      key ^= (mix << (acc & 0x1f)) + (state + mix) * 465;
      Integer.rotateRight(acc, key & 0x1f);
      Integer.rotateRight(key, ch & 0x1f);
      for (int round = 0; round < 4; round++) {
        // Every round computes the same acc * key, so mix ends as that product.
        mix = acc * key;
      }
      int step = acc + (key - ch + key * ch);
      acc = key + step + (step ^ mix);
      // Subtraction binds tighter than &, so sel is (acc - ch) & 3.
      int sel = acc - ch & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            key = Integer.bitCount(ch) ^ acc ^ key;
          } else {
            acc = Integer.rotateRight(mix, mix & 0x1f) - (mix + key);
          }
        } else {
          acc = key * mix + (key + acc) ^ acc;
        }
      } else {
        mix = Integer.reverseBytes(key) ^ mix ^ mix;
      }
      builder.append(ch);
      // close the current piece when the mixed bit is clear
      if (((Integer.rotateLeft(mix, 13) ^ acc ^ key) & 1) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Keeps trailing chars that no cut closed.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }
}
