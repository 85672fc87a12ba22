/*
 * Provides a set of separate integer-mixing routines that turn ints, longs, doubles, bytes,
 * strings, small matrices and string maps into scrambled values. The outputs are packed 64-bit
 * digests, transformed arrays, running totals, reversed or forward string chunks, bucket maps and
 * renamed map keys. Every method reads the public seed field and none writes it, so calls may come
 * in any order, but changing seed changes every later result. Each method keeps its own local
 * state, and apart from offsetMix (which calls MixHasher) a result depends only on its arguments
 * and seed. A null input is treated as empty, arrays are capped at 32 elements, strings at 64
 * chars and matrices at 16 by 16.
 */
package app.hash118;

import app.hash128.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Variant hasher with different mixing and output layouts.
 */
public final class MixHasher7 {
  /**
   * Mutable and public: every method starts its local state from this value, so a caller who
   * changes it between calls gets different results for the same input. With the default value,
   * seed & 0x1f is 26, which many methods use as a shift or rotate distance.
   */
  public int seed = 501082;
  /**
   * Set once by the no-argument constructor and final from then on.
   */
  public final long salt;

  public MixHasher7() {
    salt = 520217971L;
  }

  /**
   * Multiplies each of the first 32 inputs by a factor built from the running mix state. The
   * numerator ((... & 0x7f) + 1.0) is in 1..128 and the denominator |key| + 1.0 is at least 1, so
   * each output is at most 128 times its input in magnitude. For example, masked bits 0 and key 0
   * give the factor 1/1, so the input comes back unchanged. A zero input yields zero, and a NaN
   * input stays NaN.
   */
  public double[] scaleDoubles(double[] input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 520218887;
    int key = reversed ^ 0x1f01e907;
    // A null array gives an empty result, and an array of 40 elements gives 32 outputs, because
    // elements past index 31 are never read.
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern, so two doubles that differ
      // only in their high word (sign, exponent, top of mantissa) feed the same bits into the mix.
      int bits = (int) Double.doubleToLongBits(input[i]);
      int mix = state + ((key | state) ^ key & 0x1c5);
      acc += Integer.rotateRight(mix, bits & 0x1f);
      // The low two bits select one of four updates; each update changes a different variable
      // (key, mix or acc), so which later steps see altered values depends on this choice.
      int branch = (acc ^ bits) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              key = Integer.lowestOneBit(bits) ^ acc ^ Integer.rotateRight(acc, acc & 0x1f);
            } else {
              mix += (key | mix) ^ key & 0x185;
            }
          } else {
            mix = Integer.rotateLeft(mix, mix & 0x1f) ^ (bits + acc) * 621;
          }
        } else {
          acc ^= seed ^ mix;
        }
      } else {
        mix = mix - acc - (Integer.bitCount(mix) ^ acc);
      }
      // folded, next, state and key carry over to the next element, so each output depends on
      // every earlier element as well as its own.
      int folded = (acc | acc) ^ acc & 0x1de;
      int next = key - (folded - (key - seed));
      state = mix - (next + seed);
      key = next + seed * next;
      out[i] = input[i] * (((Integer.rotateLeft(acc, 7) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Produces running totals: out[i] is the total after subtracting one packed 64-bit word for each
   * of elements 0..i, so out has the same length as the capped input and each entry builds on the
   * previous one. Elements are read front to back, and each element changes key, acc and state for
   * the next element.
   */
  public long[] cumulativeLongs(int[] input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 520218575;
    int key = bits ^ 0x1f01e7cf;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[count];
    long total = 0L;
    for (int i = 0; i < count; i++) {
      int value = input[i];
      for (int round = 0; round < 2; round++) {
        // Two rounds of a comparison that depends only on seed and key; whichever branch runs
        // changes key or acc before the mix for this element is computed.
        if ((Integer.reverseBytes(seed) ^ key) < key) {
          key ^= state - seed ^ acc - value;
        } else {
          acc ^= Integer.lowestOneBit(round) ^ key;
        }
      }
      int mix = state ^ ((state + value) * 41 ^ (state + acc) * 485);
      int rounds = 3;
      // A do-while with rounds starting at 3 runs its body exactly three times (rounds 3, 2, 1).
      do {
        if (((mix | key) ^ mix & 0x14b) < 21) {
          acc += (mix + value) * 91 - (acc - value);
        } else {
          key -= Integer.reverse(seed) ^ mix ^ Integer.rotateLeft(mix, seed & 0x1f);
        }
      } while (--rounds > 0);
      acc += Integer.highestOneBit(mix) ^ key;
      state = mix ^ value * mix;
      // The cast and shift put the mixed int in the high 32 bits, and acc & 0xffffffffL puts acc
      // in the low 32 bits without sign extension. For example, a high value of 1 and acc of 2
      // give (1L << 32) ^ 2 = 4294967298, which is subtracted from total. An acc of -1 contributes
      // 4294967295 rather than -1 in the low half.
      total -= (long) (Integer.rotateLeft(acc, 20) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Maps each of the first 32 bytes to one output byte. The starting state combines the caller's
   * key with seed, so the same bytes with a different key give different output. Each byte updates
   * state, acc and mask, so an output byte depends on all earlier bytes and on the key.
   */
  public byte[] mixBytes(byte[] input, int key) {
    int state = key ^ seed;
    int reversed = Integer.reverse(state);
    int acc = 520218018;
    int mask = reversed ^ 0x1f01e5a2;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      byte b = input[i];
      // mask and state change every iteration, so the branch taken can differ from byte to byte.
      int branch = (mask ^ state) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch == 3) {
              acc ^= mask & 0x24d ^ (mask | state) ^ mask + state;
            } else {
              state += (acc | b) ^ acc & 0x2d2;
            }
          }
        } else {
          // b is a signed byte and is sign-extended to int before the multiply and the
          // reverseBytes call, so byte 0xFF acts as -1 here.
          state += (mask + b) * 935 + (Integer.reverseBytes(b) ^ state);
        }
      } else {
        acc = Integer.rotateLeft(state, b & 0x1f) + (mask & 0x1bf ^ (acc | mask));
      }
      acc ^= state ^ acc;
      // With the default seed this rotates acc right by 26 bits.
      state += Integer.rotateRight(acc, seed & 0x1f);
      mask = acc - state;
      // The cast keeps only the low 8 bits of the int, so 0x1FF becomes (byte) 0xFF, which is -1.
      out[i] = (byte) (Integer.rotateLeft(acc, 13) - mask ^ state);
    }
    return out;
  }

  /**
   * Reduces up to 32 longs to one packed 64-bit value. It walks indices count-1 down to 0, so it
   * reads the first 32 elements in reverse order and reordering the input changes the result. An
   * empty or null array skips the loop and returns the packing of the starting acc, key and state.
   */
  public long foldLongs(long[] input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 520218413;
    int key = bits ^ 0x1f01e72d;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < count; i++) {
      long value = input[count - 1 - i];
      // XORs the high and low 32-bit halves; for example, 0x0000000100000002L folds to 1 ^ 2 = 3.
      int folded = (int) (value ^ value >>> 32);
      int mix = ((state | state) ^ state & 0x256) - (key - state);
      int spread = key ^ state - key;
      // Branch values 2 and 3 both take the first arm; only 0 and 1 have arms of their own.
      int branch = (Integer.lowestOneBit(folded) ^ state) & 3;
      if (branch != 0) {
        if (branch != 1) {
          state ^= (Integer.highestOneBit(state) ^ spread) + (Integer.lowestOneBit(mix) ^ spread);
        } else {
          spread -= seed * mix;
        }
      } else {
        state -= Integer.rotateRight(state, state & 0x1f) - (mix - mix);
      }
      int next = mix - ((mix + spread) * 415 ^ state + folded);
      // The int product spread * next can overflow and wrap, so this compares wrapped values, not
      // true products.
      if (spread * next >= next) {
        key = next - state + (spread ^ spread >>> (folded & 0x1f) ^ state);
      } else {
        key = (spread + state) * 809;
      }
      state ^= key * folded + (state - folded);
      acc = (key | next) ^ key & 0xf3 ^ (Integer.bitCount(state) ^ state);
    }
    // High half is the rotated and mixed acc/key/state; low half is acc read as unsigned.
    return (long) (Integer.rotateLeft(acc, 19) - key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters into chunks while reading them from last to first, so each
   * chunk holds characters in reverse input order. For input "abc" the chars are seen as 'c', 'b',
   * 'a'; if the mixed state ends a chunk after 'b', the result is ["cb", "a"]. Joining the chunks
   * gives the reverse of the first 64 characters. Empty or null input gives an empty list.
   */
  public List<String> splitChunks(String input) {
    int state = seed;
    int key = Integer.bitCount(state) ^ 0x1f01e906;
    String s = (input == null) ? "" : input;
    int count = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < count; i++) {
      // count is taken from the start of the string, so characters past index 63 are ignored even
      // though the scan runs backward.
      char c = s.charAt(count - 1 - i);
      int start = state ^ (0x1f01e906 ^ c);
      int mix = start ^ ((start | key) ^ start & 0x1c5) + (Integer.reverse(start) ^ 0x1f01e906);
      key ^= (520218886 + seed) * 597 ^ (mix + mix) * 583;
      state = mix ^ Integer.rotateRight(520218886, seed & 0x1f);
      int rounds = 2;
      do {
        // Two rounds; the int product can wrap, so either branch may run no matter how large state
        // is.
        if ((520218886 + state) * 821 >= state) {
          state = (state + seed) * 3 - (seed ^ 0x1f01e906);
        } else {
          state ^= state + state;
        }
      } while (--rounds > 0);
      chunk.append(c);
      // The mixed state decides where a chunk ends
      if (((Integer.rotateLeft(520218886, 19) - key ^ state) & 2) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    // Any characters left after the last boundary form a final chunk; a chunk is never empty
    // because it is only emitted after a char has been appended.
    if (chunk.length() > 0) out.add(chunk.toString());
    return out;
  }

  /**
   * Sorts up to 32 ints, read from last to first, into buckets keyed 0..7 by the mixed state. The
   * map is a LinkedHashMap, so buckets appear in the order their key is first hit, not in key
   * order. Each stored entry is value ^ key with that element's key, not the original value, so
   * the input is not returned as is.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 520218224;
    int key = reversed ^ 0x1f01e670;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      int value = input[count - 1 - i];
      for (int round = 0; round < 2; round++) {
        // Both shift amounts are masked to 0..31, and with the default seed key is shifted right
        // by 26 each round.
        key -= (state >>> (state & 0x1f)) + (key >>> (seed & 0x1f));
      }
      int mix = acc - ((state + acc) * 269 ^ Integer.rotateLeft(state, state & 0x1f));
      for (int round = 0; round < 4; round++) {
        state ^= (Integer.bitCount(mix) ^ state) - (state + value) * 321;
        mix -= (mix + key) * 121;
      }
      state += ((mix | key) ^ mix & 0x319) - (key >>> (mix & 0x1f));
      acc = mix - (mix ^ value);
      // Clearing the sign bit before % keeps the bucket non-negative: -1 & 0x7fffffff is
      // 2147483647, and 2147483647 % 8 is 7.
      int bucketKey = ((Integer.rotateLeft(acc, 29) - key ^ state) & 0x7fffffff) % 8;
      List<Integer> bucket = out.get(bucketKey);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(bucketKey, bucket);
      }
      bucket.add(value ^ key);
    }
    return out;
  }

  /**
   * Copies every entry into a new LinkedHashMap whose keys are prefix + original key + a hex
   * suffix from the running mix. Entries are processed in the input map's iteration order, and the
   * state carries from one entry to the next, so the suffixes depend on that order. A null map
   * gives an empty map and a null prefix counts as "".
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 520218630;
    int key = reversed ^ 0x1f01e806;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is always called on a non-null
      // string.
      String k = String.valueOf(entry.getKey());
      int hash = k.hashCode();
      int probe = acc + ((acc >> (acc & 0x1f)) + (acc ^ state));
      int seedMix;
      if (key - seed != probe) {
        seedMix = state ^ key;
      } else {
        seedMix = probe + (seed + probe);
      }
      int obtaLix = seedMix ^ (Integer.reverseBytes(hash) ^ seedMix);
      int either = key | state;
      // Of the four arms, arm 3 changes only obtaLix, while arms 0, 1 and 2 change key instead,
      // which affects every later entry.
      int branch = (key & 0x386 ^ either) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            obtaLix += Integer.highestOneBit(hash) ^ state;
          } else {
            key -= (either ^ state & 0x2f0) - (Integer.highestOneBit(hash) ^ key);
          }
        } else {
          key -= state + obtaLix - (Integer.lowestOneBit(state) ^ state);
        }
      } else {
        key ^= obtaLix - hash - (hash + obtaLix);
      }
      int folded = obtaLix - (key - state ^ state + obtaLix);
      acc = folded ^ folded + state;
      state += acc >>> (seed & 0x1f);
      // Integer.toHexString gives lowercase unsigned hex without leading zeros, 1 to 8 chars; -1
      // becomes "ffffffff". If two output keys come out equal, the later put replaces the earlier
      // value.
      out.put(
          pre + k + Integer.toHexString(Integer.rotateLeft(acc, 5) + key ^ state),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Maps one int to another using only the value and seed; there is no loop over data, so the cost
   * is fixed.
   */
  public int mixInt(int value) {
    int mixed = seed ^ value;
    int key = Integer.bitCount(mixed) ^ 0x1f01e85a;
    int mix = (mixed | key) ^ key & 0x349;
    int shift = mix & 0x1f;
    // shift is mix & 0x1f, so the left shift of the constant is always by 0..31 bits.
    int acc = 520218714 + (((value | mix) ^ mix & 0x193) - (520218714 << shift));
    Integer.reverseBytes(seed);
    Integer.highestOneBit(seed);
    for (int round = 0; round < 4; round++) {
      key ^= Integer.rotateRight(mix, shift);
    }
    return mix ^ Integer.rotateLeft(acc, 13) - (key - mix ^ key);
  }

  /**
   * Hashes the first 64 characters of a string, read from last to first, with salt2 mixed into the
   * starting state. Each character goes through four rounds that mix it into state and key, then
   * three rounds that fold state and mix together, and acc is rebuilt from key after every
   * character. Empty or null input returns a value built only from the starting acc, key and
   * state.
   */
  public int hashString(String input, int salt2) {
    int state = salt2 ^ seed;
    int reversed = Integer.reverse(state);
    int acc = 520218757;
    int key = reversed ^ 0x1f01e885;
    String s = (input == null) ? "" : input;
    int count = Math.min(s.length(), 64);
    for (int i = 0; i < count; i++) {
      char c = s.charAt(count - 1 - i);
      int mix = acc ^ seed * state;
      state ^= ((mix | key) ^ mix & 0x26d) + (state ^ state);
      for (int round = 0; round < 4; round++) {
        // The shift distance is the char's low 5 bits; for 'a' (97) it is 1.
        state += (mix + c) * 79 ^ mix << (c & 0x1f);
        key += Integer.highestOneBit(key) ^ state;
      }
      for (int round = 0; round < 3; round++) {
        state += (Integer.highestOneBit(mix) ^ mix) - state * mix;
        mix -= mix - state - ((key | round) ^ key & 0x4e);
      }
      acc = (seed + key) * 363;
    }
    return Integer.rotateLeft(acc, 17) + key ^ state;
  }

  /**
   * Returns the index of the last of the first 32 elements whose mixed value equals salt2, or -1
   * if none does. found is overwritten on each match, so a later match replaces an earlier one.
   * Each element affects only key directly, and state and acc carry forward, so whether index i
   * matches depends on all elements before it too.
   */
  public int findHashIndex(int[] input, int salt2) {
    int state = seed ^ salt2;
    int bits = Integer.bitCount(state);
    int acc = 520218313;
    int key = bits ^ 0x1f01e6c9;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    int found = -1;
    for (int i = 0; i < count; i++) {
      int value = input[i];
      Integer.reverseBytes(value);
      for (int round = 0; round < 2; round++) {
        state ^= state + state ^ ((state | state) ^ state & 0x7e);
      }
      int square = acc * acc;
      // The element enters the mix here through its bitwise terms; the rest of this step uses only
      // carried state.
      key += ((square | key) ^ square & 0x204) - ((value | square) ^ square & 0xf4);
      acc = square + (square - key + (seed ^ state));
      if ((Integer.rotateLeft(acc, 26) ^ state ^ key) == salt2) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Folds up to 16 rows of up to 16 ints, row by row and left to right, into one packed long. Null
   * rows are skipped without changing state, so a null row and an empty row have the same effect.
   */
  public long foldMatrix(int[][] input) {
    int state = seed;
    int key = Integer.reverse(state) ^ 0x1f01e898;
    int rows = (input == null) ? 0 : Math.min(input.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = input[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          // row and input[i] are the same array, so this reads within the capped column count.
          int value = input[i][j];
          int mix = key ^ Integer.rotateLeft(state, 24);
          int next = state ^ (seed ^ mix);
          int branch = (Integer.lowestOneBit(520218776) ^ 0x1f01e898) & 3;
          if (branch != 0) {
            if (branch != 1) {
              next -= (seed | mix) ^ mix & 0xbc;
            } else {
              next ^= (mix >> (value & 0x1f)) - (mix - value);
            }
          } else {
            mix -= next ^ 0x1f01e898 ^ ((mix | value) ^ mix & 0x32b);
          }
          state = next - (Integer.highestOneBit(value) ^ mix);
          key = mix ^ (value + state) * 695;
        }
      }
    }
    return (long) (Integer.rotateLeft(520218776, 6) + key ^ state) << 32 ^ 520218776 & 0xffffffffL;
  }

  /**
   * Digests up to 32 longs, read from last to first, into a packed long. Each element's halves are
   * folded to an int, mixed into key and state, then spread through four rotation rounds whose
   * result becomes the next acc.
   */
  public long digestLongs(long[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 520218416;
    int key = reversed ^ 0x1f01e730;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < count; i++) {
      long value = input[count - 1 - i];
      int folded = (int) (value ^ value >>> 32);
      int mix = acc + ((state | seed) ^ state & 0x1a4 ^ (key + folded) * 43);
      key = (key & 0x1a7 ^ (folded | key)) + (state + seed) * 639;
      state = (key + mix) * 805 + (key - seed);
      // The unsigned shift uses seed & 0x1f, which is 26 with the default seed.
      int spread = mix + (state + seed) - (state >>> (seed & 0x1f));
      for (int round = 0; round < 4; round++) {
        spread ^= Integer.rotateLeft(state, spread & 0x1f) + key * key;
      }
      acc = spread ^ key >>> (state & 0x1f);
    }
    return (long) (Integer.rotateLeft(acc, 6) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps one int to another in fixed steps; the value enters through mixed and through the shift
   * distance value & 0x1f, and the low two bits of acc + rotated choose the final adjustment.
   */
  public int scrambleInt(int value) {
    int mixed = seed ^ value;
    int key = Integer.reverse(mixed) ^ 0x1f01e590;
    int acc = 520218000 + mixed * key;
    int shift = value & 0x1f;
    int mix = mixed + (key >> (key & 0x1f) ^ acc << shift);
    int rotated = Integer.rotateLeft(mix, acc & 0x1f) + seed * acc;
    int spread = mix - Integer.rotateLeft(mix, shift);
    // The shift distance is spread's low 5 bits, so rotated is shifted left by 0..31.
    int result = spread + (rotated << (spread & 0x1f) ^ spread - spread);
    // Without parentheses, + binds tighter than &, so this is (acc + rotated) & 3.
    int branch = acc + rotated & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          int rotateRight = Integer.rotateRight(acc, rotated & 0x1f);
          result = seed + rotated + rotateRight;
        } else {
          result += rotated ^ rotated;
        }
      } else {
        result ^= value * result + (rotated - acc);
      }
    } else {
      acc += (acc | result) ^ acc & 0x1a;
    }
    return Integer.rotateLeft(acc, 14) + rotated ^ result;
  }

  /**
   * Splits the first 64 characters, read from last to first, into reversed chunks and returns them
   * as an array. A chunk ends when bits 0 and 2 of the mixed value are both zero. Empty or null
   * input gives an empty array.
   */
  public String[] chunkString(String input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 520218803;
    int key = reversed ^ 0x1f01e8b3;
    String s = (input == null) ? "" : input;
    int count = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char c = s.charAt(count - 1 - i);
      int mix = state ^ ((key + key) * 37 ^ seed * state);
      int rounds = 3;
      // Three rounds with rounds = 3, 2, 1; each round's key depends on the previous one, so their
      // order matters.
      do {
        acc += Integer.rotateRight(key, mix & 0x1f);
        key = (mix >> (rounds & 0x1f)) - (key + rounds);
      } while (--rounds > 0);
      acc ^= Integer.rotateRight(key, acc & 0x1f);
      Integer.reverseBytes(c);
      key = (mix | mix) ^ mix & 0x31a;
      state = mix - (key ^ acc);
      chunk.append(c);
      if (((Integer.rotateLeft(acc, 20) - key ^ state) & 5) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) out.add(chunk.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Hashes up to 32 longs, read from last to first, into a packed long. Each step folds the
   * element's halves and then either replaces state with key + folded or subtracts seed * state
   * from acc, depending on a shift comparison.
   */
  public long hashLongs(long[] input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 520218458;
    int key = bits ^ 0x1f01e75a;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < count; i++) {
      long value = input[count - 1 - i];
      int folded = (int) (value ^ value >>> 32);
      state ^= (key | state) ^ state & 0x130;
      int mix = (acc | state) ^ acc & 0x2e;
      key = mix + (mix - seed);
      int sum = key + folded;
      acc ^= state + acc ^ sum;
      // The shift distance is key's low 5 bits and the shift can push bits into the sign, so the
      // comparison is on the wrapped int.
      if (state << (key & 0x1f) <= folded) {
        state = sum;
      } else {
        acc -= seed * state;
      }
      Integer.bitCount(acc);
      for (int round = 0; round < 2; round++) {
        key ^= Integer.rotateLeft(acc, state & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(acc, 10) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Counts up to 32 strings under derived names: the trimmed string plus a hex suffix of 0..1f
   * (value & 0x1f), so for example 26 gives "1a". The suffix comes from state that moves on with
   * every element, so equal strings can be counted under different names. A null element counts
   * under "" plus its suffix. Keys keep first-seen order.
   */
  public Map<String, Integer> countKeys(String[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 520218284;
    int key = reversed ^ 0x1f01e6ac;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String s = input[i];
      int hash = (s == null) ? 0 : s.hashCode();
      int total = 1;
      // The loop body runs exactly once.
      for (int round = 0; round < 1; round++) {
        int shift = key & 0x1f;
        if (state >>> shift == 5) {
          state -= key + hash - (seed ^ key);
        } else {
          key ^= state << shift;
        }
      }
      acc -= state - hash + (acc - acc);
      int mix = (key ^ hash) - state;
      key = mix + (Integer.rotateLeft(mix, hash & 0x1f) ^ mix * hash);
      String name = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ state ^ key) & 0x1f);
      Integer previous = out.get(name);
      // A name seen before has its count raised by one; a new name starts at 1.
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      out.put(name, total);
    }
    return out;
  }

  /**
   * Hashes up to 16 rows of up to 16 ints into a packed long, reading each row from its last
   * capped column to its first. Null rows are skipped.
   */
  public long hashMatrix(int[][] input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 520218690;
    int key = bits ^ 0x1f01e842;
    int rows = (input == null) ? 0 : Math.min(input.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = input[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int value = input[i][cols - 1 - j];
          // + binds tighter than ^, so value is XORed into the whole sum; the shift distance is
          // state's low 5 bits.
          int mix = state + ((key << (state & 0x1f)) + seed * acc) ^ value;
          int next = acc + ((acc ^ mix) + (key + mix) * 849);
          acc = next + ((next + next) * 623 + next * next);
          for (int round = 0; round < 2; round++) {
            int step = mix + ((mix | acc) ^ mix & 0x16e);
            mix = step ^ (acc + step) * 359;
          }
          state = mix + (seed + acc) + (acc * acc + (key + key) * 401);
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 5) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters, read from last to first, into reversed chunks. A chunk ends
   * when bits 1 and 2 of the mixed value are both zero. Empty or null input gives an empty array.
   */
  public String[] splitMasked(String input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 520218151;
    int key = reversed ^ 0x1f01e627;
    String s = (input == null) ? "" : input;
    int count = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char c = s.charAt(count - 1 - i);
      acc = (state - key ^ acc) - (state + state);
      Integer.rotateRight(acc, seed & 0x1f);
      int rounds = 4;
      int shifted;
      // Each pass overwrites shifted, so the value left after the loop comes from the last pass
      // with rounds = 1, which is acc << 1.
      do {
        shifted = acc << (rounds & 0x1f);
      } while (--rounds > 0);
      key = Integer.rotateRight(shifted, acc & 0x1f) - (Integer.reverse(seed) ^ state) ^ shifted;
      chunk.append(c);
      if (((Integer.rotateLeft(acc, 26) + key ^ state) & 6) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) out.add(chunk.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Builds running XOR digests: out[i] is the XOR of the packed words for elements 0..i, so out[0]
   * is the first word alone and XORing out[i-1] with out[i] gives the word for element i.
   */
  public long[] cumulativeHashes(int[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 520218543;
    int key = reversed ^ 0x1f01e7af;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[count];
    long total = 0L;
    for (int i = 0; i < count; i++) {
      int value = input[i];
      // The shift distance is acc's low 5 bits, carried from the previous element.
      int mix = key ^ key << (acc & 0x1f);
      key = mix ^ (Integer.reverse(acc) ^ mix ^ seed + mix);
      acc = state - (state + value) + acc ^ (Integer.bitCount(value) ^ key) ^ acc;
      state = acc - seed;
      int branch = (Integer.reverseBytes(acc) ^ state) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc -= (state + key) * 953;
            } else {
              state ^= acc + key - ((value | key) ^ key & 0x1f9);
            }
          } else {
            key = (state | acc) ^ state & 0x124;
          }
        } else {
          key += Integer.highestOneBit(acc) ^ acc;
        }
      } else {
        key -= state * state + (state + state) * 439;
      }
      // XOR, unlike the subtraction in cumulativeLongs, lets the same packed word cancel if it
      // appears twice.
      total ^= (long) (Integer.rotateLeft(acc, 13) - key ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read from last to first, into reversed chunks. A chunk ends
   * when bit 2 of the mixed value is zero. Each character changes key and acc before the branch on
   * state is taken.
   */
  public String[] splitSegments(String input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 520218210;
    int key = bits ^ 0x1f01e662;
    String str = (input == null) ? "" : input;
    int count = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char c = str.charAt(count - 1 - i);
      key -= state + acc;
      acc -= key ^ c;
      // The int product can wrap, so this equality may hold for values other than the obvious
      // ones.
      if ((state + c) * 709 == state) {
        acc = key * c ^ state + key ^ acc - c - Integer.rotateLeft(key, acc & 0x1f);
      } else {
        state += (acc >>> (seed & 0x1f)) - (key + key) * 437;
      }
      for (int round = 0; round < 2; round++) {
        // seed + acc can overflow, so the comparison depends on wrapping and not only on the sign
        // of seed.
        if (seed + acc <= acc) {
          acc += key * key - (key ^ state);
        } else {
          key = Integer.bitCount(key) ^ state;
        }
      }
      state ^= Integer.lowestOneBit(c) ^ key;
      chunk.append(c);
      if (((Integer.rotateLeft(acc, 30) ^ state ^ key) & 4) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) out.add(chunk.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Splits the first 64 characters into chunks in forward order, unlike the other split methods,
   * so joining the chunks gives back the first 64 characters unchanged. A chunk ends when bit 1 of
   * the mixed value is zero.
   */
  public String[] splitRuns(String input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 520218059;
    int key = reversed ^ 0x1f01e5cb;
    String s = (input == null) ? "" : input;
    int count = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char c = s.charAt(i);
      int mix = state + acc - ((state | key) ^ key & 0x274);
      int shift = c & 0x1f;
      int next = key - Integer.rotateRight(mix, shift);
      // + binds tighter than &, so this is (seed + mix) & 3.
      int branch = seed + mix & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              next ^= mix ^ c;
            } else {
              mix = acc * acc + (next << (acc & 0x1f));
            }
          } else {
            acc += mix;
          }
        } else {
          next += Integer.rotateRight(acc, shift) - (next + next);
        }
      } else {
        next += Integer.reverseBytes(next) ^ mix;
      }
      state = mix - (seed + next);
      key = next - (Integer.rotateRight(acc, shift) ^ ((state | acc) ^ state & 0x141));
      chunk.append(c);
      if (((Integer.rotateLeft(acc, 12) + key ^ state) & 2) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) out.add(chunk.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Replaces each of the first 64 characters with a character computed from the running state, so
   * output length equals min(input length, 64). The & 0x3f gives 0..63, and adding 32 yields codes
   * 32 (' ') through 95 ('_'). The input char enters only through mix, so later characters depend
   * on earlier ones through acc, state and key.
   */
  public String scrambleText(String input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 520218322;
    int key = reversed ^ 0x1f01e6d2;
    String s = (input == null) ? "" : input;
    int count = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char ch = s.charAt(i);
      // Four rounds counting down from 3; when acc ^ round equals round, acc is squared before the
      // step is XORed in.
      for (int round = 3; round >= 0; round--) {
        int step;
        if ((acc ^ round) == round) {
          acc *= acc;
          step = state >>> (key & 0x1f);
        } else {
          step = (key >>> (key & 0x1f)) + seed * state;
        }
        acc ^= step;
      }
      int mix = key ^ (ch * key ^ key * acc);
      state = (state + state) * 925 ^ state - state;
      key = mix - (((acc | state) ^ acc & 0x69) + (mix + mix) * 565);
      acc += state - key ^ (seed ^ acc);
      // Map to the printable range starting at ' '
      sb.append((char) (((Integer.rotateLeft(acc, 24) ^ state ^ key) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Combines two ints and seed into one int in fixed steps. Branch value 1 changes acc, while
   * values 2 and 3 share one arm that changes key using a.
   */
  public int combineInts(int a, int b) {
    int mixed = b ^ a ^ seed;
    int key = 0x1f01e7d8 ^ Integer.reverseBytes(mixed);
    int mix = mixed + Integer.rotateLeft(key, key & 0x1f);
    int acc = 760897944 + mix;
    int spread = mix + (mix + key);
    int selector = key ^ acc;
    int branch = selector & 3;
    if (branch != 0) {
      if (branch == 1) {
        acc ^= key - spread + (Integer.reverseBytes(acc) ^ acc);
      } else {
        key ^= a * spread + selector;
      }
    } else {
      selector = acc ^ acc;
      key ^= key + spread + selector;
    }
    // The inner rotate uses key's low 5 bits and the outer rotate is by 16, so the halves of the
    // difference are swapped before spread is mixed in.
    return Integer.rotateLeft(acc - Integer.rotateLeft(key, key & 0x1f), 16) - key ^ spread;
  }

  /**
   * Derives two positive longs from a and b plus masked mix offsets, runs Euclid's algorithm on
   * them, and XORs the greatest common divisor with a mixed int. Both operands are at least 1, so
   * the loop never divides by zero and always ends.
   */
  public long gcdMix(int a, int b) {
    int mixed = a ^ b ^ seed;
    int key = Integer.reverseBytes(mixed) ^ 0x1f01e7ab;
    int acc = 520218539 - (mixed - 520218539);
    int mix = key ^ key - mixed;
    for (int round = 0; round < 2; round++) {
      if ((Integer.reverse(acc) ^ acc) > mix) {
        acc += Integer.rotateLeft(mixed, a & 0x1f) + (acc ^ acc);
      } else {
        acc ^= mixed - acc;
      }
    }
    int rounds = 2;
    int shift;
    do {
      shift = acc & 0x1f;
      mixed = mixed - ((mixed >> shift) + ((acc | mixed) ^ acc & 0x29c)) + Integer.rotateLeft(acc, rounds & 0x1f);
    } while (--rounds > 0);
    int spread = mix ^ mixed + a + Integer.rotateRight(mixed, mix & 0x1f);
    int offset = (acc >> (spread & 0x1f)) - (spread >> shift);
    // Widening to long before Math.abs avoids overflow: for Integer.MIN_VALUE this gives
    // 2147483648, not a negative number. Adding (offset & 0xff) + 1 puts the operand in |a| + 1 ..
    // |a| + 256.
    long a2 = Math.abs((long) a) + (offset & 0xff) + 1L;
    long b2 = Math.abs((long) b) + (acc & 0xff) + 1L;
    // Euclid's algorithm on the two offsets
    while (b2 != 0) {
      long t = b2;
      b2 = a2 % b2;
      // Worked case: operands 5 and 7 go (5,7) to (7,5) to (5,2) to (2,1) to (1,0), leaving a2 =
      // 1.
      a2 = t;
    }
    // The int on the right is sign-extended when widened, so a negative mix value fills the high
    // 32 bits of the result with ones.
    return a2 ^ (offset ^ Integer.rotateLeft(acc, 30) + spread);
  }

  /**
   * Folds up to 16 rows of up to 16 ints, left to right, into a packed long; null rows are
   * skipped. acc is rebuilt from state and key at the start of each cell, and three inner rounds
   * then move key and state together.
   */
  public long foldNested(int[][] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 520218628;
    int key = reversed ^ 0x1f01e804;
    int rows = (input == null) ? 0 : Math.min(input.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = input[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int value = input[i][j];
          acc = Integer.highestOneBit(state) ^ key;
          state ^= Integer.reverseBytes(acc) ^ state;
          int shift = acc & 0x1f;
          key -= Integer.rotateRight(acc, shift) - ((state | value) ^ state & 0x2fc);
          for (int round = 0; round < 3; round++) {
            // state >>> shift uses acc's low 5 bits from this cell.
            key += key & 0x354 ^ (key | value) ^ state >>> shift;
            state += (acc >> (seed & 0x1f)) + (Integer.bitCount(acc) ^ state);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 4) + key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps one int to another in fixed steps from value and seed, with two rounds that feed spread
   * and mix into each other.
   */
  public int mixSeed(int value) {
    int mixed = seed ^ value;
    int key = Integer.bitCount(mixed) ^ 0x1f01e57f;
    int mix = mixed + key * mixed;
    int acc = 520217983 * key + ((value | mix) ^ mix & 0x57);
    int spread = (mix ^ mix) + (Integer.reverse(seed) ^ mix);
    for (int round = 0; round < 2; round++) {
      mix ^= Integer.reverse(seed) ^ spread;
      spread = (acc >>> (round & 0x1f)) - (spread & 0xa1 ^ (spread | mix));
    }
    int shift = acc & 0x1f;
    // Both rotations use acc's low 5 bits as their distance.
    int folded = spread ^ Integer.rotateRight(acc, shift) - Integer.rotateLeft(spread, shift);
    return mix ^ Integer.rotateLeft(acc, 13) - folded;
  }

  /**
   * Maps each of the first 32 bytes to one output byte using the caller's key combined with seed.
   * Four rounds per byte move mix and state together, so each output byte depends on all earlier
   * bytes.
   */
  public byte[] encodeBytes(byte[] input, int key) {
    int state = key ^ seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 520218034;
    int mask = reversed ^ 0x1f01e5b2;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      byte b = input[i];
      state -= acc * mask;
      int mix = acc + (state >> (seed & 0x1f)) ^ b;
      int rounds = 4;
      do {
        mix -= Integer.rotateLeft(mask, seed & 0x1f) + (mix ^ state);
        state ^= mix + rounds - mix * mask;
      } while (--rounds > 0);
      acc = mix + (mask + mix);
      // Only the low 8 bits of the mixed int survive the cast.
      out[i] = (byte) (Integer.rotateLeft(acc, 21) ^ state ^ mask);
    }
    return out;
  }

  /**
   * Like gcdMix, takes the gcd of |a| and |b| each raised by a masked offset plus 1, so both
   * operands are at least 1 and the loop always ends, then XORs it with a mixed int. The offsets
   * come from rotations of a seed-dependent constant and from mixed.
   */
  public long gcdHash(int a, int b) {
    int mixed = a ^ b ^ seed;
    int key = Integer.reverse(mixed) ^ 0x1f01e7f2;
    int rotateLeft = Integer.rotateLeft(520218610 - Integer.rotateLeft(mixed, seed & 0x1f), mixed & 0x1f);
    int rotateLeft1 = Integer.rotateLeft(rotateLeft, key & 0x1f);
    for (int round = 0; round < 2; round++) {
      int step = rotateLeft + Integer.rotateLeft(key, rotateLeft1 & 0x1f);
      rotateLeft = step + ((step | step) ^ step & 0x352);
    }
    int mix = rotateLeft1 ^ (Integer.bitCount(rotateLeft1) ^ rotateLeft ^ (seed + rotateLeft) * 817);
    int rounds = 3;
    do {
      // Three rounds with rounds = 3, 2, 1, each subtracting a multiple of mix + rounds from key.
      key = key - (Integer.highestOneBit(key) ^ mix ^ key - mix) + rotateLeft - (mix + rounds) * 253;
    } while (--rounds > 0);
    long a2 = Math.abs((long) a) + (mix & 0xff) + 1L;
    // Worked case: a = 0, b = 0 and both masks 0 give operands 1 and 1, and the loop returns 1.
    long b2 = Math.abs((long) b) + (rotateLeft & 0xff) + 1L;
    // Euclid's algorithm on the two offsets
    while (b2 != 0) {
      long t = b2;
      b2 = a2 % b2;
      a2 = t;
    }
    return a2 ^ (Integer.rotateLeft(rotateLeft, 23) - key ^ mix);
  }

  /**
   * Scales each of the first 32 doubles by a factor in the same form as scaleDoubles: a numerator
   * of 1..128 over |weight| + 1. The double's low 32 bits enter through spread and weight.
   */
  public double[] weightDoubles(double[] input) {
    int state = seed;
    Integer.reverse(state);
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      int rounds = 4;
      int product;
      int mix;
      do {
        product = seed * state;
        mix = Integer.lowestOneBit(rounds) ^ product;
      } while (--rounds > 0);
      int[] lanes = new int[2];
      int spread = (state | bits) ^ state & 0x290 ^ mix;
      state -= spread - spread;
      int weight = product - (bits + product);
      lanes[0] = state ^ state;
      lanes[1] = weight * weight;
      for (int k = 0; k < 2; k++) {
        weight = (lanes[k] | state) ^ state & 0x309;
      }
      // A zero input gives zero and a NaN input stays NaN, since the factor is always finite and
      // positive.
      out[i] = input[i] * (((Integer.rotateLeft(spread, 1) - weight ^ state) & 0x7f) + 1.0) / (Math.abs((double) weight) + 1.0);
    }
    return out;
  }

  /**
   * Takes the gcd of |a| and |b| each raised by (masked value + 1), so both operands are at least
   * 1, and XORs it with a value mixed from result, offset and sum. a enters both the mix and the
   * first operand.
   */
  public long gcdFold(int a, int b) {
    int mixed = a ^ b ^ seed;
    int key = Integer.reverseBytes(mixed) ^ 0x1f01e8ee;
    for (int round = 0; round < 3; round++) {
      int step = (mixed + 520218862) * 919;
      key = step ^ step + mixed - ((seed | 0x1f01e8ee) ^ 0x2a);
    }
    int mix = key - (Integer.reverse(520218862) ^ mixed);
    int sum = mix + 520218862 + (mixed ^ a);
    int offset = mix + (sum - seed);
    int acc = Integer.highestOneBit(seed) ^ offset ^ 0x1f01e8ee;
    for (int round = 0; round < 3; round++) {
      acc += (acc ^ offset) - (seed + offset);
    }
    int result = acc - ((sum + a) * 737 ^ ((offset | acc) ^ offset & 0x2c1));
    long a2 = Math.abs((long) a) + (sum & 0xff) + 1L;
    // Worked case: a = 3, b = 5 with masks 0 give operands 4 and 6, which go (4,6) to (6,4) to
    // (4,2) to (2,0), leaving gcd 2.
    long b2 = Math.abs((long) b) + (result & 0xff) + 1L;
    // Euclid's algorithm on the two offsets
    while (b2 != 0) {
      long t = b2;
      b2 = a2 % b2;
      a2 = t;
    }
    return a2 ^ (Integer.rotateLeft(result, 1) - offset ^ sum);
  }

  /**
   * Builds running XOR digests like cumulativeHashes, but the low half of each packed word is low
   * (value + state ^ mix), not acc.
   */
  public long[] accumulateLongs(int[] input) {
    int state = seed;
    int key = 0x1f01e6ef ^ Integer.reverse(state);
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[count];
    long total = 0L;
    for (int i = 0; i < count; i++) {
      int value = input[i];
      int mix = key * state - (seed + state);
      int branch = (Integer.highestOneBit(state) ^ mix) & 3;
      if (branch != 0) {
        if (branch != 1) {
          mix -= state;
        } else {
          key ^= state >> (state & 0x1f);
        }
      } else {
        key += mix + state;
      }
      // The unsigned shift uses the element's low 5 bits, so the element affects the next state
      // even before low is formed.
      state -= (mix >>> (value & 0x1f)) + (state + key);
      int low = value + state ^ mix;
      key = key - ((mix | state) ^ mix & 0x74) - (seed + state) * 391;
      total ^= (long) (Integer.rotateLeft(low, 27) + key ^ state) << 32 ^ low & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Counts up to 32 strings under names made of the trimmed string plus a hex suffix of 0..1f
   * taken from state moved on per element. Equal strings may be counted under different names, and
   * null counts under "" plus its suffix. Keys keep first-seen order.
   */
  public Map<String, Integer> countStrings(String[] input) {
    int state = seed;
    int key = Integer.reverse(state) ^ 0x1f01e5f1;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String str = input[i];
      int hash = str == null ? 0 : str.hashCode();
      Integer.lowestOneBit(seed);
      Integer.rotateLeft(520218097, hash & 0x1f);
      for (int round = 0; round < 4; round++) {
        // Four rounds that depend only on state and seed; the string's hash does not enter them.
        state -= (state >> (seed & 0x1f)) + (520218097 - state);
      }
      int mix = (state + (Integer.highestOneBit(520218097) ^ state ^ (0x1f01e5f1 ^ state)) | 0x1f01e5f1) ^ 0x60;
      state = (mix ^ ((seed | mix) ^ mix & 0x304)) + ((0x1f01e5f1 | key) ^ 0x11);
      key += state;
      String name = (str == null ? "" : str.trim())
          + Integer.toHexString((Integer.rotateLeft(520218097, 29) - key ^ state) & 0x1f);
      Integer previous = out.get(name);
      out.put(name, (previous == null) ? 1 : (previous + 1));
    }
    return out;
  }

  /**
   * Combines two ints and seed into one int in fixed steps with no data-dependent loop.
   */
  public int combinePair(int p, int q) {
    int mixed = p ^ q ^ seed;
    int bits = Integer.bitCount(mixed);
    int acc = 520218018;
    int key = bits ^ 0x1f01e5a2;
    int mix = mixed ^ key * mixed + Integer.rotateRight(520218018, mixed & 0x1f);
    int spread = key + (mix ^ 0x1f01e5a2);
    int folded = mix - ((Integer.bitCount(spread) ^ 0x1f01e5a2) - ((spread | mix) ^ spread & 0x15e)) ^ (Integer.reverseBytes(spread) ^ spread);
    int offset = spread + ((folded + 520218018) * 243 ^ (Integer.lowestOneBit(folded) ^ 0x1f01e5a2));
    Integer.rotateLeft(folded, seed & 0x1f);
    for (int round = 0; round < 2; round++) {
      // Both rounds compute the same value from folded, so acc ends as folded shifted right by its
      // own low 5 bits.
      acc = folded >> (folded & 0x1f);
    }
    // The conditional picks between two forms depending on a wrapped product comparison; the
    // result is rotated by 29 and then offset is added.
    return folded ^ Integer.rotateLeft(acc * folded >= acc ? acc + offset * acc : acc - (Integer.reverse(acc) ^ offset), 29) + offset;
  }

  /**
   * Maps each of the first 32 ints to one output int. Four rounds per element move state and acc
   * using only carried state, key and seed; the element itself enters only as a shift distance
   * when state is rebuilt.
   */
  public int[] transformInts(int[] input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 520218653;
    int key = bits ^ 0x1f01e81d;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int value = input[i];
      for (int round = 0; round < 4; round++) {
        int rotated = Integer.rotateLeft(state, state & 0x1f);
        acc -= rotated ^ state + seed;
        state ^= (state + key) * 621 ^ ((seed | key) ^ key & 0x3d0);
      }
      int mix = state - ((Integer.reverseBytes(state) ^ state) + (key + state) * 519);
      int spread = acc - Integer.rotateRight(acc, mix & 0x1f);
      // + binds tighter than &, so the arm is chosen by (key + seed) & 3 and depends on key
      // carried from earlier elements.
      int branch = key + seed & 3;
      if (branch != 0) {
        if (branch == 1) {
          mix += (key ^ mix) - (Integer.bitCount(seed) ^ mix);
        } else if (branch != 2) {
          mix = mix * mix - (key ^ key);
        } else {
          spread += key - mix - (Integer.lowestOneBit(key) ^ spread);
        }
      } else {
        spread += mix << (spread & 0x1f) ^ mix + mix;
      }
      key ^= Integer.highestOneBit(key) ^ mix ^ (seed ^ mix);
      // key >>> (value & 0x1f) is the only place the element enters, so two values with the same
      // low 5 bits produce the same output when the carried state is equal.
      state = mix - ((spread ^ key) - (key >>> (value & 0x1f)));
      acc = Integer.rotateLeft(key, state & 0x1f) ^ ((seed | key) ^ key & 0x3b7);
      out[i] = Integer.rotateLeft(acc, 2) ^ state ^ key;
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 ints, left to right, into a packed long; null rows are
   * skipped. A cell takes the first arm only when state - seed equals the cell value, which
   * changes acc and key; otherwise only state changes.
   */
  public long foldRows(int[][] input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 520218626;
    int key = reversed ^ 0x1f01e802;
    int rows = (input == null) ? 0 : Math.min(input.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = input[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int value = input[i][j];
          if (state - seed == value) {
            acc -= key - acc + (acc + key) * 311;
            key ^= acc ^ value ^ key - state;
          } else {
            state -= (state + value) * 475 ^ key - key;
          }
          int next = acc + (acc - acc - (Integer.lowestOneBit(value) ^ acc));
          // The rotate distance is seed & 0x1f, 26 with the default seed.
          acc = next + (Integer.rotateLeft(next, seed & 0x1f) + state * value);
          key ^= acc - value;
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 17) + key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Copies each entry to a new LinkedHashMap with key prefix + original key + a hex suffix; acc,
   * mix and key carry between entries, so suffixes depend on the input's iteration order. A null
   * map gives an empty map, null keys and values become "null", and a later entry whose new key
   * collides replaces an earlier one.
   */
  public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
    int reversed = Integer.reverse(seed);
    int acc = 520218357;
    int key = reversed ^ 0x1f01e6f5;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> en : input.entrySet()) {
      String k = String.valueOf(en.getKey());
      int h = k.hashCode();
      int mix = seed + acc ^ (Integer.bitCount(acc) ^ acc) + (acc ^ key);
      // acc is shifted arithmetically by mix's low 5 bits and compared with the key's hash to
      // choose whether key or mix is updated.
      if (acc >> (mix & 0x1f) <= h) {
        int next = key - (key ^ mix);
        key = next - ((Integer.reverse(next) ^ acc) + ((seed | acc) ^ acc & 0xbf));
      } else {
        mix += (acc | key) ^ acc & 0x254;
      }
      acc -= (acc | h) ^ acc & 0x323 ^ mix << (h & 0x1f);
      for (int round = 0; round < 2; round++) {
        acc += (mix ^ h) + key * h;
        mix = (key + acc) * 625 + (seed + acc);
      }
      out.put(
          pre + k + Integer.toHexString(Integer.rotateLeft(acc, 24) ^ mix ^ key),
          String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Mixes x, salt2 and seed into one int. The arm is chosen by bits of mixed starting at x's low 5
   * bits; arm 1 leaves acc and key as they were.
   */
  public int mixPair(int x, int salt2) {
    int mixed = salt2 ^ x ^ seed;
    int bits = Integer.bitCount(mixed);
    int acc = 520218647;
    int key = bits ^ 0x1f01e817;
    int shift = x & 0x1f;
    int branch = mixed >> shift & 3;
    if (branch != 0) {
      if (branch != 1) {
        key -= (Integer.bitCount(key) ^ 0x1f01e817) - (mixed >>> (key & 0x1f));
      }
    } else {
      acc = 0x1f01e817 ^ (mixed >>> shift ^ (mixed + key) * 265);
    }
    int aInt = acc - ((mixed | acc) ^ mixed & 0xf8);
    int result = mixed ^ (Integer.lowestOneBit(aInt) ^ aInt) - (Integer.reverseBytes(key) ^ mixed);
    for (int loopCount = 0; loopCount < 3; loopCount++) {
      // key - seed can wrap, so which form result takes in each of the three rounds depends on the
      // wrapped difference.
      if (key - seed > loopCount) {
        result = key * aInt - Integer.rotateLeft(aInt, result & 0x1f);
      } else {
        result ^= (aInt + key) * 941;
      }
    }
    return Integer.rotateLeft(aInt, 26) ^ result + (key - x ^ key + result) ^ key;
  }

  /**
   * Builds running XOR digests: out[i] is the XOR of the packed words for elements 0..i, each word
   * having acc in its low half. The two-entry lane array feeds two subtractions into key per
   * element.
   */
  public long[] cumulativeMix(int[] input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 520218816;
    int key = reversed ^ 0x1f01e8c0;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[count];
    long total = 0L;
    for (int i = 0; i < count; i++) {
      int value = input[i];
      int[] arr = new int[2];
      int mix = state ^ acc + acc ^ value;
      arr[0] = (seed | key) ^ key & 6;
      arr[1] = mix * key;
      for (int j = 0; j < 2; j++) {
        key -= acc ^ mix ^ (arr[j] ^ mix);
      }
      acc += mix * acc;
      // The first arm runs only if acc ^ mix equals key exactly; it then replaces mix with acc
      // rotated by seed & 0x1f.
      if ((acc ^ mix) == key) {
        key -= seed;
        mix = Integer.rotateLeft(acc, seed & 0x1f);
      } else {
        key += (acc >>> (acc & 0x1f)) - acc * mix;
      }
      state = mix & 0x336 ^ (seed | mix);
      total ^= (long) (Integer.rotateLeft(acc, 7) + key ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Takes the gcd of |p| and |q| each raised by (masked value + 1), then XORs it with a mix of
   * offset, spread and key. Both operands are at least 1, so the Euclid loop always ends.
   */
  public long gcdCombine(int p, int q) {
    int mixed = p ^ q ^ seed;
    int bits = Integer.bitCount(mixed);
    int acc = 520218409;
    int key = bits ^ 0x1f01e729;
    for (int round = 0; round < 1; round++) {
      // The body runs once; the int product may wrap, so either arm can be taken.
      if ((mixed + acc) * 951 > round) {
        key ^= key * p;
      } else {
        acc ^= (seed + key) * 507 + (Integer.bitCount(acc) ^ acc);
      }
    }
    int mix = mixed - ((acc + mixed) * 251 - (key + key));
    int spread = ((mix | p) ^ mix & 0x22d) - (mix + key);
    int offset = spread ^ key;
    long a2 = Math.abs((long) p) + (offset & 0xff) + 1L;
    long b2 = Math.abs((long) q) + (spread & 0xff) + 1L;
    // Euclid's algorithm on the two offsets
    while (b2 != 0) {
      long t = b2;
      b2 = a2 % b2;
      a2 = t;
    }
    return a2 ^ (offset ^ Integer.rotateLeft(spread, 24) + key);
  }

  /**
   * Sorts up to 32 ints, read from last to first, into buckets keyed 0..11. The map is a TreeMap,
   * so buckets come out in ascending key order no matter which key is hit first. Each stored entry
   * is value ^ key with that element's key.
   */
  public Map<Integer, List<Integer>> bucketSorted(int[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 520218077;
    int key = reversed ^ 0x1f01e5dd;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < count; i++) {
      int value = input[count - 1 - i];
      int mix = key ^ (acc ^ key);
      key = mix ^ (seed + mix) * 57;
      Integer.lowestOneBit(key);
      int shift = value & 0x1f;
      Integer.rotateLeft(state, shift);
      for (int round = 0; round < 4; round++) {
        state ^= (state | key) ^ state & 0xcb;
      }
      acc -= (Integer.bitCount(value) ^ acc) + Integer.rotateLeft(state, shift);
      // Clearing the sign bit keeps the remainder in 0..11; for example, 25 % 12 is 1.
      int bucketKey = ((Integer.rotateLeft(acc, 7) ^ state ^ key) & 0x7fffffff) % 12;
      List<Integer> list = out.get(bucketKey);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucketKey, list);
      }
      list.add(value ^ key);
    }
    return out;
  }

  /**
   * Maps one int to another in fixed steps. The two rounds compare result ^ i with key and then
   * change either key, using the value's lowest set bit, or acc.
   */
  public int scrambleBits(int value) {
    int mixed = seed ^ value;
    int key = Integer.reverse(mixed) ^ 0x1f01e615;
    int mix = mixed ^ Integer.rotateLeft(key, seed & 0x1f) - (Integer.reverse(seed) ^ key);
    int acc = 0x1f01e615 ^ (key + 520218133) * 201;
    int spread = Integer.bitCount(key) ^ mix;
    int result = mix ^ Integer.highestOneBit(key) ^ spread;
    for (int i = 0; i < 2; i++) {
      if ((result ^ i) <= key) {
        key ^= Integer.lowestOneBit(value) ^ result;
      } else {
        acc = result - seed;
      }
    }
    return Integer.rotateLeft(acc, 23) + key ^ result;
  }

  /**
   * Returns the index of the last of the first 32 elements whose mixed value equals salt2, or -1
   * if none does; a later match replaces an earlier one. Each element enters only through arr[0],
   * whose low 5 bits set a rotate distance in the first inner round.
   */
  public int lastHashIndex(int[] input, int salt2) {
    int state = seed ^ salt2;
    int key = Integer.reverseBytes(state) ^ 0x1f01e942;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    int found = -1;
    for (int i = 0; i < count; i++) {
      int[] arr = new int[3];
      int x = input[i];
      int offset = 520218946 - seed;
      int shift = key & 0x1f;
      int mix = state - (offset ^ 520218946 << shift);
      arr[0] = mix - x;
      arr[1] = 520218624;
      arr[2] = 520218946 >> shift;
      // Three rounds, each taking a rotate distance from one lane's low 5 bits.
      for (int j = 0; j < 3; j++) {
        mix -= seed * mix + Integer.rotateRight(520218946, arr[j] & 0x1f);
      }
      key += (Integer.reverseBytes(key) ^ 0x1f01e942) - (520218946 + key);
      state = mix - ((key + mix) * 971 - (520218946 + key));
      if ((Integer.rotateLeft(520218946, 18) + key ^ state) == salt2) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Digests up to 32 longs, read from last to first, into a packed long. Each element's halves are
   * folded to an int, and one of several updates is chosen by bits of acc rotated by its own low 5
   * bits.
   */
  public long digestWide(long[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 520218577;
    int key = reversed ^ 0x1f01e7d1;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < count; i++) {
      long value = input[count - 1 - i];
      int folded = (int) (value ^ value >>> 32);
      int shift = acc & 0x1f;
      int branch = Integer.rotateRight(acc, shift) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            state -= acc + acc;
          } else if (branch == 3) {
            acc -= Integer.rotateLeft(state, shift);
          } else {
            acc += (seed | key) ^ key & 0x387 ^ (key ^ seed);
          }
        } else {
          acc += key + key;
        }
      } else {
        state += Integer.reverse(seed) ^ acc;
      }
      int mix = acc - (((acc | state) ^ acc & 0xbd) - (acc + folded));
      state = key - state ^ (Integer.bitCount(state) ^ key);
      Integer.bitCount(key);
      Integer.reverse(folded);
      Integer.highestOneBit(seed);
      for (int j = 0; j < 3; j++) {
        key ^= state + mix ^ mix - mix;
      }
      // The rotate distance is key's low 5 bits after the XOR rounds above.
      key -= mix - state - Integer.rotateRight(key, key & 0x1f);
      acc = (mix ^ Integer.lowestOneBit(state)) + (key >> (seed & 0x1f));
    }
    return (long) (Integer.rotateLeft(acc, 11) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Folds up to 16 rows of up to 16 ints into a packed long, reading each row from its last capped
   * column to its first; null rows are skipped. The low two bits of state - value pick which of
   * state or key is updated.
   */
  public long foldGrid(int[][] input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 520218926;
    int key = reversed ^ 0x1f01e92e;
    int rows = (input == null) ? 0 : Math.min(input.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = input[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int value = input[i][cols - 1 - j];
          // Unsigned shift by seed & 0x1f, 26 with the default seed, which leaves only state's top
          // 6 bits (a value of 0..63) before the cell is mixed in.
          state >>>= seed & 0x1f;
          key -= (state + value) * 315;
          // The product is int and may wrap, so either arm can run whatever the signs of acc and
          // state.
          if ((acc + state) * 563 < 0) {
            state -= seed;
          } else {
            acc *= 17;
          }
          acc ^= Integer.bitCount(value);
          int branch = state - value & 3;
          if (branch == 0) {
            state += (acc + state) * 831;
          } else if (branch == 1) {
            state += key - acc;
          } else if (branch == 2) {
            state -= key * state;
          } else if (branch == 3) {
            key += (state ^ key) + (state + key) * 607;
          } else {
            state -= (Integer.highestOneBit(key) ^ acc) - (acc - key);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 29) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Copies each entry to a new LinkedHashMap with key prefix + original key + a hex suffix of acc
   * and state. acc changes once per entry whether or not the key changes, so each suffix depends
   * on the entry's position in iteration order. A null map gives an empty map.
   */
  public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x1f01e767;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> en : input.entrySet()) {
      String k = String.valueOf(en.getKey());
      int h = k.hashCode();
      acc -= (seed + acc) * 149 - ((acc | state) ^ acc & 0x58);
      int mix = state * acc;
      for (int i = 0; i < 3; i++) {
        // The key's hash enters mix only if 520218471 + mix equals acc.
        if (520218471 + mix == acc) {
          mix -= mix - h ^ (seed ^ 0x1f01e767);
        } else {
          mix += acc ^ acc;
        }
      }
      state = mix - Integer.rotateRight(mix, mix & 0x1f);
      out.put(
          pre + k + Integer.toHexString(Integer.rotateLeft(520218471, 17) + acc ^ state),
          String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Sorts up to 32 ints, read from last to first, into five buckets keyed 0..4, kept in first-seen
   * order by a LinkedHashMap. Each stored entry is value ^ mix for that element, not the original
   * value.
   */
  public Map<Integer, List<Integer>> bucketMod(int[] input) {
    int state = seed;
    Integer.reverse(state);
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    int acc = 520218534;
    for (int i = 0; i < count; i++) {
      int value = input[count - 1 - i];
      int rotateLeft = Integer.rotateLeft(acc, state & 0x1f);
      acc -= (rotateLeft >>> (rotateLeft & 0x1f)) + state * acc;
      int mix = rotateLeft ^ acc * value;
      int branch = mix + mix & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state = seed * mix - (mix + acc) * 41;
            } else {
              mix -= mix + value;
            }
          } else {
            acc += Integer.reverse(seed) ^ state;
          }
        } else {
          state ^= (state ^ mix) - (Integer.reverse(state) ^ state);
        }
      } else {
        state ^= (seed | state) ^ state & 0xc1 ^ acc * state;
      }
      // Four lanes mix in acc, state, the element and seed; each of the four rounds below folds
      // one lane into mix, so their order matters.
      int[] lanes = {acc ^ state, seed ^ mix, state >> (value & 0x1f), (mix + value) * 265};
      for (int k = 0; k < 4; k++) {
        mix += (lanes[k] + mix) * 203;
      }
      // Clearing the sign bit keeps the remainder in 0..4; for example, 7 % 5 is 2.
      int key = ((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7fffffff) % 5;
      List<Integer> list = out.get(key);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(key, list);
      }
      list.add(value ^ mix);
    }
    return out;
  }

  /**
   * Maps each of the first 32 bytes to one output byte using the caller's key combined with seed.
   * Per byte, four lanes built from state and mix are folded into mask, then acc and state are
   * rebuilt, and a rotation of acc chooses one more update before the low 8 bits are taken.
   */
  public byte[] cipherBytes(byte[] input, int key) {
    int state = key ^ seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 520218619;
    int mask = reversed ^ 0x1f01e7fb;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      int[] arr = new int[4];
      byte b = input[i];
      mask ^= mask - state;
      int mix = acc - (acc + b ^ acc - acc);
      arr[0] = state - mix;
      arr[1] = Integer.reverse(seed) ^ state;
      arr[2] = Integer.bitCount(state) ^ mask;
      arr[3] = (state + mix) * 157;
      for (int j = 0; j < 4; j++) {
        mask -= mix - state ^ (arr[j] + mask) * 563;
      }
      acc = mix + (((state | b) ^ state & 0x3ce) - (mix + b) * 201);
      state -= state + b ^ ((mask | acc) ^ mask & 0x18c);
      // The rotate distance is the byte's low 5 bits, and the byte is sign-extended first.
      int branch = Integer.rotateLeft(acc, b & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            state ^= acc - b;
          } else {
            acc -= mask >>> (acc & 0x1f);
          }
        } else {
          acc -= state - b;
        }
      } else {
        mask ^= (Integer.bitCount(seed) ^ mask) - (acc + acc) * 475;
      }
      out[i] = (byte) (Integer.rotateLeft(acc, 15) ^ state ^ mask);
    }
    return out;
  }

  /**
   * Mixes up to 32 longs, front to back, into a packed long. Seven rounds per element move key and
   * acc using only carried state and seed, and the element's folded halves enter only when acc is
   * rebuilt.
   */
  public long mixLongs(long[] input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 520218426;
    int key = reversed ^ 0x1f01e73a;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < count; i++) {
      long u = input[i];
      for (int j = 0; j < 3; j++) {
        key ^= state * seed;
        acc += (seed + key) * 383 - (acc ^ acc);
      }
      for (int j = 0; j < 4; j++) {
        int sum = acc + key;
        // sum == acc holds only when key is 0.
        if (sum == acc) {
          key += state * acc - sum * 767;
        } else {
          key += seed ^ state;
        }
      }
      int rr = (acc + acc) * 665;
      int rotateRight = Integer.rotateRight(rr, rr & 0x1f);
      // (int) (u ^ u >>> 32) folds the long's high and low halves; for u = 0x0000000100000002L it
      // gives 3.
      acc = Integer.reverseBytes(key) ^ rotateRight ^ rotateRight * rotateRight ^ (int) (u ^ u >>> 32);
      state = (rotateRight ^ (key >>> (rotateRight & 0x1f)) + (rotateRight + seed)) - (key + seed ^ acc - seed);
    }
    return (long) (Integer.rotateLeft(acc, 14) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 ints to one output int. mix starts from state rotated by its own low
   * 5 bits plus seed ^ state ^ x, and acc changes only when the bit count of mix XOR state equals
   * 10.
   */
  public int[] rollInts(int[] input) {
    int state = seed;
    Integer.bitCount(state);
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[count];
    int acc = 520218009;
    for (int i = 0; i < count; i++) {
      int x = input[i];
      int mix = Integer.rotateLeft(state, state & 0x1f) + (seed ^ state ^ x);
      if ((Integer.bitCount(mix) ^ state) == 10) {
        acc += (state + state) * 475;
      } else {
        mix ^= mix - seed + acc * 635;
      }
      state -= state - state;
      out[i] = mix + ((mix | mix) ^ mix & 0x39f) ^ (Integer.rotateLeft(acc, 4) ^ state);
    }
    return out;
  }

  /**
   * Passes value through MixHasher.scrambleInt on a new instance made for each call, then mixes
   * the result with seed. The result therefore also depends on what that method returns.
   */
  public int offsetMix(int value) {
    int scrambled = new MixHasher().scrambleInt(value);
    int mixed = seed ^ scrambled;
    int key = (Integer.reverse(mixed) ^ 0x1f01e743) - (Integer.reverseBytes(mixed) ^ mixed);
    int acc = 0x1f01e743 ^ key * scrambled + 520218435 * key;
    int mix = mixed + (Integer.highestOneBit(mixed) ^ mixed);
    // mix is shifted right by its own low 5 bits and the unsigned result compared with acc as a
    // signed int, choosing between changing key and changing acc.
    if (mix >>> (mix & 0x1f) > acc) {
      key -= acc - seed - (mix - scrambled);
    } else {
      acc ^= seed + mix;
    }
    int doubled = (acc + acc) * 183;
    return scrambled + key + (key + key) * 509 ^ key ^ (mix ^ Integer.bitCount(acc) ^ doubled ^ Integer.rotateLeft(acc, 9));
  }

  /**
   * Copies each entry to a new LinkedHashMap with key prefix + original key + a hex suffix. acc,
   * state and key carry from entry to entry, so suffixes depend on the input's iteration order. A
   * null map gives an empty map, and null keys and values become "null".
   */
  public Map<String, String> rehashKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 520218519;
    int key = reversed ^ 0x1f01e797;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> en : input.entrySet()) {
      String k = String.valueOf(en.getKey());
      int h = k.hashCode();
      int shift = h & 0x1f;
      int probe = acc - (Integer.rotateRight(key, shift) - (state >>> (acc & 0x1f)));
      int mix = probe ^ seed + probe;
      int next;
      if (Integer.rotateRight(state, state & 0x1f) <= 19) {
        next = key ^ h + state;
      } else {
        next = key - Integer.rotateLeft(state, 0);
      }
      acc = mix + ((mix ^ state) + Integer.rotateRight(mix, shift));
      // Three rounds with i = 2, 1, 0; each either reduces next or folds i into state.
      for (int i = 2; i >= 0; i--) {
        if (acc - next == state) {
          next -= next + state;
        } else {
          state ^= state + i + (acc - i);
        }
      }
      key = next ^ (state << (state & 0x1f) ^ (acc ^ next));
      out.put(
          pre + k + Integer.toHexString(Integer.rotateLeft(acc, 1) + key ^ state),
          String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Maps one int to another in fixed steps from value and seed; three rounds rebuild mix from
   * spread and key unless mix - key equals the round counter, in which case mix is multiplied by
   * spread.
   */
  public int mixCode(int value) {
    int mixed = seed ^ value;
    int key = Integer.bitCount(mixed) ^ 0x1f01e60b ^ Integer.rotateLeft(520218123, seed & 0x1f);
    int mix = mixed - 254012;
    int spread = mix - value + (Integer.highestOneBit(mix) ^ mix);
    int loopCount = 3;
    do {
      if (mix - key != loopCount) {
        // key >>> (value & 0x1f) is an unsigned shift by the value's low 5 bits.
        mix = (spread + spread) * 699 + (key >>> (value & 0x1f));
      } else {
        mix *= spread;
      }
    } while (--loopCount > 0);
    int result = mix + ((seed ^ spread) + (key - key));
    return Integer.rotateLeft(spread + (key - spread), 8) ^ result ^ key;
  }

  /**
   * Maps each of the first 32 ints to one output int. state drives scaled and tripled, and the
   * comparison of key - tripled with mix chooses how the element enters left. key never changes
   * inside the loop, so only state carries between elements.
   */
  public int[] shiftInts(int[] input) {
    int state = seed;
    int key = 0x1f01e86d ^ Integer.bitCount(state);
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int x = input[i];
      int scaled = (state + state) * 719;
      int mix = (Integer.highestOneBit(key) ^ key) - ((key | scaled) ^ key & 0x8f);
      int tripled = scaled + (scaled + scaled);
      int left;
      int right;
      if (key - tripled <= mix) {
        // The unsigned shift is by seed & 0x1f, 26 with the default seed, leaving 0..63.
        mix = tripled >>> (seed & 0x1f);
        left = x * mix;
        right = (key + mix) * 907;
      } else {
        left = tripled - x;
        right = key - mix;
      }
      int result = mix + (left ^ right) + ((Integer.reverse(seed) ^ tripled) + (tripled - seed));
      state = tripled - (result >> (key & 0x1f));
      out[i] = Integer.rotateLeft(result, 3) - key ^ state;
    }
    return out;
  }

  /**
   * Maps one int to another in fixed steps from value and seed. Only spread and acc carry to the
   * final expression, and the low two bits of acc XOR a constant choose whether spread is changed.
   */
  public int scrambleSeed(int value) {
    int[] lanes = new int[4];
    int mixed = seed ^ value;
    int key = Integer.bitCount(mixed) ^ 0x1f01e8e1;
    int mix = key + (key * key - (mixed + key) * 907);
    int spread = mixed - ((0x1f01e8e1 | mix) ^ 0xe0);
    lanes[0] = (mix + spread) * 919;
    lanes[1] = Integer.rotateRight(520218849, spread & 0x1f);
    lanes[2] = 520218849 * spread;
    lanes[3] = Integer.reverse(520218849) ^ 0x1f01e8e1;
    for (int i = 0; i < 4; i++) {
      Integer.highestOneBit(lanes[i]);
    }
    int c = Integer.rotateLeft(520218849, seed & 0x1f);
    int acc = c ^ (spread + seed) * 919;
    int branch = (0x1f01e8e1 ^ acc) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            Integer.rotateRight(520218849, seed & 0x1f);
          } else {
            spread ^= 520218849 + seed - (spread - value);
          }
        } else {
          Integer.highestOneBit(seed);
        }
      }
    } else {
      // XORs spread with itself shifted right one place, so each bit becomes the XOR of that bit
      // and the one above it.
      spread ^= spread >>> 1;
    }
    return Integer.rotateLeft((seed | acc) ^ acc & 0x24 ^ spread * acc, 26) - (acc + (acc - spread + (spread ^ spread))) ^ spread;
  }
}
