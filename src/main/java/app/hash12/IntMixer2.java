/*
 * Provides deterministic mixing routines over ints, longs, doubles, strings, maps and int
 * matrices, each deriving its result only from the public seed field, fixed constants and the
 * inputs. Every method copies seed into local state, x and acc variables, walks its input in a
 * fixed order while updating them, and returns per-element values, a packed 64-bit fold, a match
 * index, chunked text or a relabelled map. No method writes seed or keeps anything between calls,
 * so calls can run in any order and repeat their results until seed is reassigned. Array inputs
 * are capped at 32 elements, strings at 64 chars and matrices at 16 by 16 cells, and null
 * containers behave as empty. mixViaHelper alone delegates part of its work, to IntHasher.
 */
package app.hash12;

import app.hash5.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and collection mixing routines.
 */
public final class IntMixer2 {
  /**
   * Read by every method as the starting point of its mixing; it is public and mutable, so
   * reassigning it changes all later results, while the methods here only read it.
   */
  public int seed = 971781;
  public final long salt;

  /**
   * Sets salt once; seed keeps its field initializer until a caller reassigns it.
   */
  public IntMixer2() {
    salt = 984117096L;
  }

  /**
   * Steps a running state once per element of the first 32 entries and tests a value derived from
   * it against key. Because index is overwritten on each hit, the last matching position wins;
   * with no hit, or a null or empty array, the result is -1.
   */
  public int findMatchIndex(int[] arr, int key) {
    int acc = seed ^ key;
    int reversed = Integer.reverse(acc);
    int x = 984118045;
    int state = reversed ^ 0x3aa8731d;
    // A null array counts as empty, and arrays longer than 32 are read only up to index 31, so a
    // match beyond that is never reported.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int index = -1;
    for (int i = 0; i < n; i++) {
      int value = arr[i];
      // The shift comes from the low five bits of x, and the low two bits of the rotated state
      // pick one of the four cases 0 to 3.
      int shift = x & 0x1f;
      int op = Integer.rotateLeft(state, shift) & 3;
      if (op != 0) {
        if (op != 1) {
          if (op != 2) {
            if (op != 3) {
              acc ^= x - acc - (Integer.reverse(acc) ^ acc);
            } else {
              Integer.rotateRight(x, shift);
            }
          }
        } else {
          state ^= state * state;
        }
      } else {
        state += x - seed;
      }
      // Each element enters the mix here through x, so the state carried into later iterations
      // depends on every earlier element, not only the current one.
      x = Integer.bitCount(seed) ^ state ^ value;
      for (int round = 0; round < 2; round++) {
        state += acc + seed + (Integer.highestOneBit(seed) ^ state);
      }
      state = (state ^ Integer.rotateLeft(state, acc & 0x1f)) - (x >> (seed & 0x1f));
      // Addition binds tighter than XOR, so this compares (rotateLeft(x, 14) + state) ^ acc with
      // key.
      if ((Integer.rotateLeft(x, 14) + state ^ acc) == key) {
        index = i;
      }
    }
    return index;
  }

  /**
   * Returns one long per input element, up to 32, in input order. Each entry is the running XOR
   * chain after that element, so out[i] depends on elements 0 through i; a null or empty array
   * yields an empty array.
   */
  public long[] mixLongs(int[] values) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int x = 984117590;
    int acc = reversedBytes ^ 0x3aa87156;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long chain = 0L;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int mixed;
      // Under wraparound arithmetic x - state equals x only when state is zero, so this branch
      // runs exactly when state is nonzero.
      if (x - state != x) {
        mixed = x ^ (acc << (acc & 0x1f)) - (Integer.reverse(acc) ^ state);
        acc ^= (seed + mixed) * 649 + (mixed - mixed);
      } else {
        mixed = x + (state + x + Integer.rotateRight(state, state & 0x1f));
      }
      int step = state - ((mixed + state) * 49 - (acc >>> (state & 0x1f)));
      x = acc + step;
      int op = acc - step & 3;
      if (op != 0) {
        if (op != 1) {
          int product = seed * acc;
          x = Integer.rotateLeft(x, step & 0x1f) ^ product;
        } else {
          x -= step * x;
        }
      } else {
        Integer.reverse(acc);
      }
      state = (x + x) * 173 - (acc - value);
      int shifted = state << (x & 0x1f);
      acc = (acc ^ seed) + shifted;
      // Shift binds tighter than XOR and AND tighter than XOR, so the first term fills the high 32
      // bits and x, masked after sign extension, fills the low 32; for x = -1 the mask gives
      // 0x00000000FFFFFFFFL instead of all ones.
      chain ^= (long) (Integer.rotateLeft(x, 16) - acc ^ state) << 32 ^ x & 0xffffffffL;
      out[i] = chain;
    }
    return out;
  }

  /**
   * Hashes a single int with seed through a branch chosen by comparing wrapped values and four
   * fixed rounds; the same value and seed give the same result.
   */
  public int mixIntValue(int value) {
    int acc = seed ^ value;
    int reversedBytes = Integer.reverseBytes(acc);
    int x = 984117797;
    int state = reversedBytes ^ 0x3aa87225;
    int mix = acc + (984117797 + seed) * 839;
    if (state + state > mix) {
      x = Integer.bitCount(state) * mix;
    } else {
      mix -= seed * mix;
    }
    // Under two's-complement wraparound mix - (mix - state) equals state for any mix, so term
    // starts as state.
    int term = mix - (mix - state);
    for (int round = 0; round < 4; round++) {
      if (Integer.rotateRight(term, state & 0x1f) == x) {
        x -= (term + term) * 589;
      } else {
        int low = Integer.lowestOneBit(term) ^ x;
        x = (x ^ Integer.lowestOneBit(seed)) + low;
      }
    }
    // Addition binds tighter than XOR, so the rotated sum is XORed with term and state last.
    return Integer.rotateLeft(x + ((Integer.lowestOneBit(value) ^ state) + (value + term) * 181), 22) ^ term ^ state;
  }

  /**
   * Builds a new insertion-ordered map whose keys are prefix + key text + a hex suffix, and whose
   * values are the original values as text; null keys or values become the text "null". The mixing
   * never reads the key, so each suffix depends only on seed and the entry's position in iteration
   * order. If two produced keys collide, the later value replaces the earlier one but keeps the
   * earlier insertion position.
   */
  public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int x = 984117859;
    int acc = reversed ^ 0x3aa87263;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map returns an empty map rather than null.
    if (data == null) {
      return out;
    }
    // A null prefix is treated as empty, so keys get only the original text and suffix.
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : data.entrySet()) {
      String k = String.valueOf(entry.getKey());
      // The do-while with --round > 0 runs four passes, with round taking 4, 3, 2 and 1.
      int round = 4;
      do {
        state ^= (seed | x) ^ x & 0x11e;
        x -= (state >> (round & 0x1f)) + Integer.rotateRight(x, x & 0x1f);
      } while (--round > 0);
      state -= x - acc + ((x | state) ^ state & 0xa2);
      x = (acc | state) ^ acc & 0x130;
      if (x * acc == acc) {
        int product = x + state * x;
        int shift = state & 0x1f;
        x = product + (state >>> shift ^ product >>> shift);
      } else {
        state += x + acc + (Integer.highestOneBit(seed) ^ acc);
      }
      // Integer.toHexString prints the value as unsigned lowercase hex with no leading zeros, so
      // the suffix is 1 to 8 characters long.
      String key = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 13) ^ state ^ acc);
      String val = String.valueOf(entry.getValue());
      out.put(key, val);
    }
    return out;
  }

  /**
   * Combines two ints with seed. mixed is symmetric in left and right, but term reads left again,
   * so swapping the arguments can change the result.
   */
  public int combinePair(int left, int right) {
    int mixed = right ^ left ^ seed;
    int acc = Integer.reverse(mixed) ^ 0x3aa87166;
    int round = 3;
    do {
      if (mixed - mixed != round) {
        acc ^= mixed ^ mixed;
      } else {
        acc -= 984117606 >> (acc & 0x1f) ^ (984117606 + acc) * 781;
      }
    } while (--round > 0);
    int x = 984117606 - (acc - mixed ^ ((0x3aa87166 | seed) ^ 0x144));
    int term = Integer.rotateLeft(x, seed & 0x1f) ^ x - seed ^ acc - (left + acc) * 583;
    // Addition and subtraction bind tighter than XOR, so this is (mixed + (x ^ x) + mixed + acc) ^
    // (rotateLeft(x, 16) - term).
    return mixed + ((x ^ x) + (mixed + acc)) ^ Integer.rotateLeft(x, 16) - term;
  }

  /**
   * Scrambles one int in two fixed-round phases, then folds the phases with rotations whose
   * amounts come from value and from the fixed left rotation by 28.
   */
  public int scrambleInt(int value) {
    int acc = seed ^ value;
    int bits = Integer.bitCount(acc);
    int x = 984118073;
    int state = bits ^ 0x3aa87339;
    // The shift is arithmetic and its amount is the low five bits of seed, so the sign bit of acc
    // is copied into the vacated high bits.
    int mix = acc - (acc >> (seed & 0x1f));
    for (int round = 0; round < 2; round++) {
      x ^= x * mix ^ (mix + state) * 575;
      state += (state | state) ^ state & 0x19f ^ seed * mix;
    }
    int term = x + (state * state ^ seed * mix);
    for (int i = 0; i < 4; i++) {
      if (term * i == 2) {
        state -= term + value;
      } else {
        mix = (seed | state) ^ state & 0xe5 ^ term * seed;
      }
    }
    int masked = seed ^ mix;
    // The rotation amount is the low five bits of value, so for value = 37 the rotation is 37 & 31
    // = 5.
    int result = Integer.rotateRight(mix, value & 0x1f) ^ masked ^ mix;
    return result ^ Integer.rotateLeft(term + (seed + result) * 39, 28) ^ state;
  }

  /**
   * Folds up to 32 longs into one long, reading the first n entries from the last back to index 0;
   * for a 40-element array it reads indices 31 down to 0 and ignores 32 to 39.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int x = 984117703;
    int acc = bits ^ 0x3aa871c7;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long value = values[n - 1 - i];
      // XORs the high half into the low half before truncating to int; for value = (1L << 32) | 1
      // the word is 0.
      int word = (int) (value ^ value >>> 32);
      x += (state << (x & 0x1f)) + (x - word);
      state += Integer.rotateRight(state, state & 0x1f);
      if (state * x == x) {
        int zero = acc ^ acc;
        x = zero + ((word | zero) ^ zero & 0x162);
      } else {
        state -= state - word ^ seed * state;
      }
      acc ^= (seed + state) * 257 + x * acc;
    }
    // Packs a mix of x, state and acc into the high 32 bits and x, masked to its unsigned low
    // word, into the low 32 bits.
    return (long) (Integer.rotateLeft(x, 3) ^ state ^ acc) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Distributes up to 32 values, read from the last of the first n back to the first, into buckets
   * 0 to 13. The map keeps buckets in order of first use, and each stored entry is value ^ acc
   * with the acc of that step, not the raw value. A null or empty array gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketByModFourteen(int[] values) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int x = 984117579;
    int acc = reversedBytes ^ 0x3aa8714b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> result = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int value = values[n - 1 - i];
      int op = acc * x & 3;
      int mixed;
      if (op != 0) {
        if (op != 1) {
          mixed = x + (acc - seed);
        } else {
          mixed = (state + acc) * 745;
        }
      } else {
        mixed = x ^ x + x;
      }
      int term = ((seed | acc) ^ acc & 0x34f) + (mixed ^ mixed ^ Integer.rotateRight(mixed, mixed & 0x1f));
      x = mixed - seed * term;
      if (x + acc < x) {
        int reversedX = Integer.reverse(x) ^ term;
        acc = Integer.rotateLeft(term, seed & 0x1f) ^ reversedX;
        term = (x >>> (value & 0x1f)) + (acc << (seed & 0x1f));
      } else {
        acc = (term + acc) * 823 - (acc & 0x2f3 ^ (acc | x));
      }
      state = term ^ acc * term;
      // Clearing the sign bit keeps the remainder non-negative; for a mixed value of -1 the masked
      // value is 2147483647 and 2147483647 % 14 = 1.
      int bucket = ((Integer.rotateLeft(x, 24) - acc ^ state) & 0x7fffffff) % 14;
      List<Integer> list = result.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        result.put(bucket, list);
      }
      // Recovering the original value needs the same acc, which depends on seed and on all earlier
      // elements in reading order.
      list.add(value ^ acc);
    }
    return result;
  }

  /**
   * Splits the first 64 chars into chunks, reading them from last to first, so joining the chunks
   * gives that prefix reversed; "abc" yields chunks that join to "cba". A chunk closes whenever
   * the low three bits of a derived value are zero, and any remainder becomes the final chunk;
   * null or empty input yields an empty array.
   */
  public String[] splitChunks(String value) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int x = 984117355;
    int acc = bits ^ 0x3aa8706b;
    if (value == null) {
      value = "";
    }
    int n = Math.min(value.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = value.charAt(n - 1 - i);
      for (int k = 0; k < 4; k++) {
        acc += x << (ch & 0x1f) ^ state * ch;
        state = state ^ x ^ Integer.rotateRight(acc, acc & 0x1f);
      }
      if ((state ^ state) >= 26) {
        acc = Integer.rotateRight(x, acc & 0x1f) ^ ((state | acc) ^ state & 0x1d9);
      }
      x = state ^ seed;
      state ^= (x >>> (seed & 0x1f)) - (x ^ acc);
      acc += x >>> (x & 0x1f) ^ state * ch;
      buf.append(ch);
      // Roughly one position in eight closes a chunk, but the pattern depends on every earlier
      // char and on seed.
      if (((Integer.rotateLeft(x, 31) - acc ^ state) & 7) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // Flushes the unfinished chunk so every char read ends up in exactly one chunk.
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Hashes value through a fresh IntHasher's mixIntRounds, then mixes that result with seed; the
   * output depends on the helper's result rather than directly on value.
   */
  public int mixViaHelper(int value) {
    IntHasher helper = new IntHasher();
    int hashed = helper.mixIntRounds(value);
    int acc = seed ^ hashed;
    int reversed = Integer.reverse(acc);
    int state = reversed ^ 0x3aa87082;
    int x;
    // The comparison is signed, so any reversed value with the top bit set takes the else branch.
    if (reversed >= 984117378) {
      x = 984117378 + (reversed + ((state | 0x3aa87082) ^ state & 0x13e));
      state += acc << (state & 0x1f);
    } else {
      x = Integer.rotateLeft(acc, seed & 0x1f);
    }
    int mix = x - (Integer.reverseBytes(hashed) ^ state);
    int term = acc + ((mix | seed) ^ mix & 0x269);
    // The low two bits of the wrapped product select one of the cases 0 to 3.
    int op = (state + seed) * 777 & 3;
    if (op != 0) {
      if (op != 1) {
        if (op != 2) {
          if (op != 3) {
            term -= mix + state;
          } else {
            mix = term ^ Integer.reverseBytes(state);
          }
        } else {
          term += term >>> (seed & 0x1f);
        }
      } else {
        state = (state ^ mix) + Integer.rotateLeft(state, hashed & 0x1f);
      }
    } else {
      term = Integer.reverse(term) ^ state;
    }
    int folded = mix - (term + mix) * 101;
    int rotated = Integer.rotateRight(folded, seed & 0x1f);
    int result = Integer.rotateRight(state, hashed & 0x1f) ^ rotated ^ term;
    // Addition binds tighter than XOR, so state is added to the rotated term before the final XOR
    // with result.
    return result ^ Integer.rotateLeft(folded - ((folded + result) * 129 + (folded >>> (seed & 0x1f))), 11) + state;
  }

  /**
   * Produces one int per input, up to 32, in input order. state, x and acc carry across elements,
   * so equal values at different positions can map to different outputs.
   */
  public int[] transformInts(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int x = 984118028;
    int acc = bits ^ 0x3aa8730c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int sum = x + ((state + state) * 379 - (acc ^ x));
      int merged = acc | state;
      x = sum - ((acc & 0x267 ^ merged) + Integer.rotateLeft(sum, value & 0x1f));
      // The case is chosen by the low two bits of acc - seed, computed before acc is updated for
      // this element.
      int op = acc - seed & 3;
      if (op != 0) {
        if (op != 1) {
          int masked;
          if (op != 2) {
            if (op != 3) {
              state -= (state | seed) ^ state & 0x28c;
            } else {
              state = state & 0x2a4 ^ (state | state);
              masked = acc & 0x54;
              state ^= merged ^ masked;
            }
          } else {
            merged = acc >> (state & 0x1f);
            masked = state * x;
            state ^= merged ^ masked;
          }
        } else {
          x -= ((state | x) ^ state & 0x2c8) + (state + value);
        }
      } else {
        x ^= Integer.rotateLeft(state, x & 0x1f);
      }
      acc = acc + ((x + state) * 201 + (state - value)) + ((state | x) ^ state & 0x286);
      state += ((state | state) ^ state & 0x141) - Integer.rotateLeft(state, acc & 0x1f);
      // Each output combines a rotation of x with state and acc after this element's updates.
      out[i] = Integer.rotateLeft(x, 9) ^ state ^ acc;
    }
    return out;
  }

  /**
   * Builds a relabelled copy like prefixKeys, with prefix + key + hex suffix as keys and values as
   * text, in the source map's iteration order. The suffix chain reads only state, acc and seed, so
   * it depends on entry position, not on key text; colliding keys keep the later value.
   */
  public Map<String, String> prefixEntries(Map<String, String> data, String prefix) {
    int state = seed;
    int acc = 0x3aa86fee ^ Integer.reverse(state);
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (data == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : data.entrySet()) {
      String key = String.valueOf(entry.getKey());
      // (state | state) is state, and x ^ (x & m) clears the mask bits, so mixed is state with the
      // bits of 0x1e7 cleared; for state = 0x1ff it is 0x18.
      int mixed = (state | state) ^ state & 0x1e7;
      int sum = acc + ((seed | acc) ^ acc & 0x38b ^ mixed << (mixed & 0x1f));
      int term = sum - (sum - (mixed + state) * 341);
      state = mixed * term - (state - (term + state) + mixed) * 223;
      acc = term ^ state << (state & 0x1f);
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(mixed, 19) + acc ^ state);
      String val = String.valueOf(entry.getValue());
      out.put(newKey, val);
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 cells into one long, skipping null rows and reading each row's
   * first cols cells from right to left. Rows may differ in length because cols is computed per
   * row; a null or empty matrix returns only the packed starting state.
   */
  public long foldMatrix(int[][] matrix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int x = 984118001;
    int acc = reversed ^ 0x3aa872f1;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int value = matrix[r][cols - 1 - c];
        int mixed = x + (((x | acc) ^ x & 0x31a) - (x ^ value)) ^ value * acc;
        int shift = mixed & 0x1f;
        x = Integer.rotateRight(mixed, shift) - Integer.rotateLeft(state, shift);
        int round = 2;
        do {
          if ((Integer.reverseBytes(round) ^ x) == round) {
            x += (state + state) * 155;
          } else {
            acc = (acc + x) * 203 ^ (Integer.reverse(acc) ^ x);
          }
        } while (--round > 0);
        // All three rotation amounts are computed before any rotation, so the three rotations
        // equal one left rotation by their summed low five bits, modulo 32.
        int[] shifts = {(acc | state) ^ acc & 0x3a9, acc * acc, Integer.reverseBytes(seed) ^ x};
        for (int k = 0; k < 3; k++) {
          acc = Integer.rotateLeft(acc, shifts[k] & 0x1f);
        }
      }
    }
    // Packs a mix of x, state and acc into the high word and x as an unsigned low word.
    return (long) (Integer.rotateLeft(x, 9) ^ state ^ acc) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Folds up to 16 by 16 cells in row-major order, left to right, skipping null rows; each cell
   * updates acc through value, and x and state follow from the selected case.
   */
  public long mixMatrix(int[][] values) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int x = 984117388;
    int acc = reversedBytes ^ 0x3aa8708c;
    int rows = values == null ? 0 : Math.min(values.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = values[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int value = values[r][c];
        // Subtraction binds tighter than XOR, so diff is state ^ (state - acc).
        int diff = state ^ state - acc;
        int term = diff ^ ((diff | acc) ^ diff & 0x172 ^ Integer.rotateRight(acc, acc & 0x1f));
        // The case comes from the low two bits of (term + x) * 763 under wraparound.
        int op = (term + x) * 763 & 3;
        if (op != 0) {
          if (op != 1) {
            if (op != 2) {
              if (op != 3) {
                term = Integer.highestOneBit(value) ^ x;
              } else {
                x -= acc - term ^ ((x | term) ^ x & 0x71);
              }
            } else {
              term = (x >>> (term & 0x1f)) + seed * acc;
            }
          } else {
            term -= term * acc;
          }
        } else {
          x = term - seed;
        }
        acc = acc + (seed * acc + (value + term)) - (term + x);
        state = term + ((x | acc) ^ x & 0x29d);
      }
    }
    // Addition binds tighter than XOR, so the high word is (rotateLeft(x, 14) + acc) ^ state and
    // the low word is x unsigned.
    return (long) (Integer.rotateLeft(x, 14) + acc ^ state) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Hashes one int with seed through three conditional rounds and two update rounds, returning a
   * rotation of term combined with x and state.
   */
  public int mixValue(int value) {
    int acc = seed ^ value;
    int state = Integer.reverseBytes(acc) ^ 0x3aa8731a;
    int x = acc ^ state * state;
    int mix = 0x3aa8731a ^ (state + x) * 369 + (Integer.reverse(state) ^ 0x3aa8731a);
    for (int round = 0; round < 3; round++) {
      // state - state is zero, so this tests state >= 0; the first branch leaves state unchanged,
      // so all three rounds take the same branch, updating mix if state is non-negative and state
      // otherwise.
      if (state - state <= state) {
        mix += x + x - (mix + x) * 639;
      } else {
        state = state * seed + (x + seed) * 55;
      }
    }
    // The two XORs with mix cancel, so term equals Integer.reverseBytes(x).
    int term = mix ^ (Integer.reverseBytes(x) ^ mix);
    for (int k = 0; k < 2; k++) {
      state ^= (Integer.lowestOneBit(value) ^ x) - (state - term);
      x += (term + state) * 345;
    }
    return Integer.rotateLeft(term, 24) ^ x ^ state;
  }

  /**
   * Encodes the first 64 chars, read from last to first, as one output char each, so the output
   * length equals min(length, 64). Each output char is six derived bits plus 32, which keeps it
   * between space and underscore.
   */
  public String hashText(String value) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int x = 984117566;
    int acc = bits ^ 0x3aa8713e;
    if (value == null) {
      value = "";
    }
    int len = Math.min(value.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(len - 1 - i);
      int op = x * x & 3;
      // Only op == 3, when x * x has both low bits set, adds this extra state update.
      if (op != 0 && op != 1 && op != 2) {
        state += (x | state) ^ state & 0x243 ^ Integer.rotateLeft(state, x & 0x1f);
      }
      x = (Integer.reverseBytes(acc) ^ state) - Integer.rotateRight(acc, acc & 0x1f) + ch;
      // remaining runs 2, 1, 0, so acc gains 2x, then x, then nothing, while state is updated
      // three times.
      for (int remaining = 2; remaining >= 0; remaining--) {
        state += (x | state) ^ x & 0x161;
        acc += x * remaining;
      }
      builder.append((char) (((Integer.rotateLeft(x, 23) ^ state ^ acc) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Folds up to 16 rows of up to 16 cells, right to left within each row and skipping null rows,
   * into a long packed from x, acc and state.
   */
  public long foldMatrixRows(int[][] matrix) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int x = 984117313;
    int acc = reversedBytes ^ 0x3aa87041;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int value = matrix[r][cols - 1 - c];
        int mixed = acc ^ value;
        int sum = state + ((state >>> (seed & 0x1f)) + (x << (state & 0x1f)));
        state = sum + (sum - value - (sum ^ value));
        acc = mixed + (mixed ^ state);
        // This loop runs once, doubling acc and advancing x a single time per cell.
        for (int round = 0; round < 1; round++) {
          acc += acc;
          x += Integer.rotateLeft(x, state & 0x1f) + x * x;
        }
        Integer.rotateRight(acc, value & 0x1f);
        for (int k = 0; k < 3; k++) {
          // Three XOR passes with the same acc and state; x changes on each pass, but the XORed
          // operand stays fixed.
          x ^= (Integer.highestOneBit(acc) ^ state) + (state << (acc & 0x1f));
        }
      }
    }
    return (long) (Integer.rotateLeft(x, 10) + acc ^ state) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Splits the first 64 chars, read in order, into tokens that join back to that prefix. A token
   * closes when bit 2 of a derived value is clear, and any remainder becomes the last token; null
   * or empty input returns an empty list.
   */
  public List<String> splitWords(String value) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int x = 984117282;
    int acc = bits ^ 0x3aa87022;
    if (value == null) {
      value = "";
    }
    int len = Math.min(value.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(i);
      int mixed = x ^ (acc + x) * 103 - (x + x);
      int round = 4;
      do {
        int delta;
        // The four rounds subtract a delta from state: seed * acc after resetting state on the
        // first branch, otherwise acc minus the round number 4, 3, 2 or 1.
        if (((state | mixed) ^ state & 0x170) > mixed) {
          state = mixed + mixed;
          delta = seed * acc;
        } else {
          delta = acc - round;
        }
        state -= delta;
      } while (--round > 0);
      // The char is widened to int, so reverseBytes moves its byte into the top of the word; 'A',
      // 0x41, becomes 0x41000000.
      state = (acc + mixed) * 319 - (Integer.highestOneBit(mixed) ^ mixed) + (mixed - ch + (Integer.reverseBytes(ch) ^ mixed));
      x = mixed + ((seed | acc) ^ acc & 0x1b0);
      buf.append(ch);
      if (((Integer.rotateLeft(x, 15) + acc ^ state) & 4) == 0) {
        String token = buf.toString();
        out.add(token);
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      String tail = buf.toString();
      out.add(tail);
    }
    return out;
  }

  /**
   * Returns up to 32 doubles, each input scaled by an integer factor from 1 to 128 and divided by
   * |acc| + 1. Only the low 32 bits of each input's bit pattern feed the mix, so inputs whose bit
   * patterns share that low word mix identically.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int x = 984117324;
    int acc = reversed ^ 0x3aa8704c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the IEEE 754 pattern; for 1.0, bits 0x3FF0000000000000,
      // this gives 0.
      int lo = (int) Double.doubleToLongBits(values[i]);
      state ^= ((seed | acc) ^ acc & 0x1b5) + (state + state) * 563;
      int mix = acc ^ x * acc;
      for (int j = 0; j < 2; j++) {
        int term = mix ^ (state + x ^ state >>> (seed & 0x1f));
        mix = term - (seed + term) * 209;
      }
      x ^= (Integer.bitCount(mix) ^ x) + (x + mix);
      acc = mix + ((Integer.lowestOneBit(mix) ^ state) - (Integer.reverse(lo) ^ x));
      // Casting acc to double before Math.abs keeps Integer.MIN_VALUE at 2147483648.0 instead of a
      // negative int, so the divisor is at least 1. Zero inputs stay zero, NaN stays NaN and
      // infinities stay infinite.
      out[i] = values[i] * (((Integer.rotateLeft(x, 28) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Relabels map entries in iteration order like prefixKeys, but this mix reads key.hashCode(), so
   * the hex suffix depends on both the key text and its position. Null keys or values become the
   * text "null", and colliding keys keep the later value.
   */
  public Map<String, String> tagMapKeys(Map<String, String> data, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int x = 984118006;
    int acc = reversed ^ 0x3aa872f6;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (data == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : data.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int mixed = state ^ x + hash;
      int shift = hash & 0x1f;
      // shift is the low five bits of the key's hash and sets both the arithmetic shift of x and
      // the left shift of acc on the next line.
      int term = mixed - ((x >> shift) - (mixed + hash) * 791);
      state = term + (acc << shift ^ ((acc | term) ^ acc & 0xce));
      acc -= acc ^ acc;
      int sum = x - (Integer.rotateLeft(state, seed & 0x1f) - (acc << (acc & 0x1f)));
      int delta;
      // The signed comparison picks a delta of hash * state with a rescaled sum, or of hash + sum
      // with the sum kept.
      if (Integer.rotateRight(state, seed & 0x1f) <= sum) {
        sum = (sum + (state >> (state & 0x1f) ^ (Integer.reverse(seed) ^ state)) + acc) * 447;
        delta = hash * state;
      } else {
        delta = hash + sum;
      }
      x = sum + delta;
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 23) ^ state ^ acc);
      String val = String.valueOf(entry.getValue());
      out.put(newKey, val);
    }
    return out;
  }

  /**
   * Combines two ints with seed; mixed is symmetric, but term shifts by left's low five bits, so
   * argument order can change the result.
   */
  public int combineInts(int left, int right) {
    int mixed = right ^ left ^ seed;
    int acc = Integer.reverseBytes(mixed) ^ 0x3aa8729e;
    int x = 984117918 + seed;
    int term = mixed - (x * x - (x << (left & 0x1f)));
    int sum = term - (term * x ^ x - acc) + x;
    // The wrapped product is compared signed, so any negative result, as well as 0 to 16, takes
    // the first branch.
    if ((acc + acc) * 61 < 17) {
      x += (sum + acc) * 149 ^ x * acc;
    } else {
      acc -= (sum + sum) * 291 - ((sum | x) ^ sum & 0x125);
    }
    int masked = acc ^ seed;
    for (int i = 0; i < 2; i++) {
      // Each of the two passes adds either a masked combination or sum - seed, depending on
      // whether the low seed bit XOR sum differs from masked.
      sum += (Integer.lowestOneBit(seed) ^ sum) != masked ? (seed | masked) ^ masked & 0x155 : sum - seed;
    }
    return masked ^ (sum ^ Integer.rotateLeft(x, 27));
  }

  /**
   * Maps up to 32 ints in order to one output each; a null or empty array yields an empty array.
   */
  public int[] mapInts(int[] values) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int x = 984117793;
    int acc = reversedBytes ^ 0x3aa87221;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int mixed = state ^ (x & 0x30a ^ (x | state));
      int round = 3;
      int term;
      // Three rounds with round = 3, 2, 1; only the last round's term survives, while acc
      // accumulates all three subtractions.
      do {
        int shifted = acc >>> (mixed & 0x1f);
        term = shifted ^ mixed + seed;
        acc -= mixed + round + ((acc | round) ^ acc & 0x256);
      } while (--round > 0);
      int folded = mixed ^ (Integer.rotateRight(mixed, seed & 0x1f) ^ (Integer.reverse(seed) ^ mixed));
      // Decides whether value enters x and folded for this element; when the test fails, x is term
      // - (seed + term), so value does not reach this element's output.
      if (((folded | acc) ^ folded & 0x9b) != folded) {
        x = term + ((seed + term) * 137 - folded * value);
        folded -= (folded + folded) * 655 - (value + folded);
      } else {
        x = term - (seed + term);
      }
      state = folded ^ folded << (x & 0x1f);
      out[i] = Integer.rotateLeft(x, 14) - acc ^ state;
    }
    return out;
  }

  /**
   * Hashes the first 64 chars of value, read from last to first, together with key and seed; a
   * null string is hashed as empty.
   */
  public int hashStringSeeded(String value, int key) {
    int acc = key ^ seed;
    int reversed = Integer.reverse(acc);
    int x = 984117650;
    int state = reversed ^ 0x3aa87192;
    if (value == null) {
      value = "";
    }
    int len = Math.min(value.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(len - 1 - i);
      int diff = acc - x ^ ch;
      acc = (Integer.lowestOneBit(acc) ^ acc ^ (seed ^ diff)) + acc;
      Integer.rotateRight(acc, diff & 0x1f);
      int round = 3;
      do {
        // acc ^ acc is zero, so state is zero after each round and the XOR with its reversed bytes
        // adds nothing. For a non-empty string state ends at zero; for an empty one it keeps its
        // starting value, which enters the result.
        state = acc ^ acc;
        x += (x | acc) ^ x & 0x156 ^ (Integer.reverseBytes(state) ^ state);
      } while (--round > 0);
      int mixed = acc ^ state ^ x;
      x = seed + mixed - Integer.rotateRight(acc, mixed & 0x1f);
    }
    // Subtraction binds tighter than XOR, so the result is (rotateLeft(x, 1) - state) ^ acc.
    return Integer.rotateLeft(x, 1) - state ^ acc;
  }

  /**
   * Encodes the first 64 chars, in order, as one char each between space and underscore; the
   * output length equals min(length, 64).
   */
  public String encodeText(String value) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int x = 984117981;
    int acc = reversed ^ 0x3aa872dd;
    if (value == null) {
      value = "";
    }
    int len = Math.min(value.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(i);
      for (int k = 0; k < 2; k++) {
        int mixed = x + (acc * state ^ (state ^ ch));
        x = mixed ^ (state + state) * 869 - (Integer.reverseBytes(k) ^ mixed);
      }
      x -= x - seed;
      // The low two bits of a masked combination of state and x select how this char updates x or
      // state.
      int op = ((state | x) ^ state & 0xb8) & 3;
      if (op != 0) {
        if (op != 1) {
          x = Integer.rotateLeft(acc, ch & 0x1f) ^ (x ^ seed);
        } else {
          x -= (x + state) * 547;
        }
      } else {
        state = (state & 0x235 ^ (state | acc)) + ((acc | x) ^ x & 0x274);
      }
      acc = ((state | state) ^ state & 0x3a3) + (state ^ x) ^ ((x | x) ^ x & 0x15);
      // Six derived bits plus 32 give the output char, so each output char lies in the range 32 to
      // 95.
      builder.append((char) (((Integer.rotateLeft(x, 9) - acc ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Scans the first 32 values, evolving acc, x and state per element, and returns the last
   * position whose derived value equals key, or -1.
   */
  public int searchIndex(int[] values, int key) {
    int acc = seed ^ key;
    int bits = Integer.bitCount(acc);
    int x = 984118003;
    int state = bits ^ 0x3aa872f3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int index = -1;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      for (int j = 0; j < 4; j++) {
        acc += (state + x) * 269 ^ (seed ^ x);
        x += x - acc;
      }
      // The comparison is signed, so whether this element adjusts state depends on the sign of the
      // rotated x as well as on value.
      if (Integer.rotateLeft(x, acc & 0x1f) > value) {
        state -= acc & 0x11d ^ (acc | value) ^ x << (state & 0x1f);
      }
      acc = (x | x) ^ x & 0x337;
      state ^= (value + acc) * 105 - (Integer.reverseBytes(state) ^ x);
      x ^= seed * state;
      if ((Integer.rotateLeft(x, 2) + state ^ acc) == key) {
        index = i;
      }
    }
    return index;
  }

  /**
   * Hashes one int with seed using three rounds on x, one sum step and two rotation rounds, then
   * folds with a left rotation by 22.
   */
  public int mixSingle(int value) {
    int acc = value ^ seed;
    int reversedBytes = Integer.reverseBytes(acc);
    int x = 984117308;
    int state = reversedBytes ^ 0x3aa8703c;
    int round = 3;
    int shift;
    // acc is unchanged inside this loop, so shift ends as acc & 31 and is reused in the fold
    // below.
    do {
      int mixed = x ^ Integer.rotateRight(acc, seed & 0x1f);
      shift = acc & 0x1f;
      x = mixed ^ state << shift;
    } while (--round > 0);
    int sum = state + ((acc >>> (x & 0x1f)) + Integer.rotateRight(state, seed & 0x1f));
    int term = sum ^ (acc ^ x) + (sum + x) * 621;
    for (int i = 0; i < 2; i++) {
      x = Integer.rotateLeft(x, term & 0x1f) ^ (acc + term) * 883;
    }
    // acc - acc is zero, so folded is acc ^ (term >> shift), an arithmetic shift.
    int folded = acc ^ (term >> shift ^ acc - acc);
    return folded + (folded - x) ^ Integer.rotateLeft(seed * term, 22) - term;
  }

  /**
   * Folds up to 16 rows of up to 16 cells, right to left within each row and skipping null rows;
   * cell values reach x and acc only through the selected case.
   */
  public long foldMatrixSum(int[][] matrix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int x = 984117881;
    int acc = bits ^ 0x3aa87279;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int value = matrix[r][cols - 1 - c];
        int mixed = ((x + state) * 983 ^ x >> (state & 0x1f)) + acc;
        int diff = state - (x + mixed);
        int round = 2;
        do {
          if (mixed * mixed == round) {
            x += mixed ^ mixed;
          } else {
            x = x * round ^ x;
          }
        } while (--round > 0);
        acc = mixed + ((diff | mixed) ^ diff & 0x239);
        state = diff - (acc + acc);
        // The case is selected by the low two bits of state with the 0x3cb bits cleared.
        int op = ((state | state) ^ state & 0x3cb) & 3;
        if (op != 0) {
          if (op != 1) {
            if (op != 2) {
              if (op != 3) {
                x = state + x + (seed + x) ^ x;
              } else {
                acc -= (x ^ state) + (value + x);
              }
            } else {
              acc = Integer.rotateLeft(acc, value & 0x1f) ^ acc + value;
            }
          } else {
            x -= x - x - Integer.rotateLeft(acc, value & 0x1f);
          }
        } else {
          state += (x + acc) * 653 - ((acc | state) ^ acc & 0x1c5);
        }
      }
    }
    return (long) (Integer.rotateLeft(x, 21) - acc ^ state) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Splits the first 64 chars, in order, into tokens joined back by concatenation; a token closes
   * when bits 0 and 2 of a derived value are both clear. The remainder becomes the last token, and
   * null or empty input returns an empty array.
   */
  public String[] splitTokens(String value) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int x = 984117851;
    int acc = reversedBytes ^ 0x3aa8725b;
    if (value == null) {
      value = "";
    }
    int len = Math.min(value.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(i);
      int mixed = acc - (Integer.reverseBytes(x) ^ state);
      int shift = x & 0x1f;
      int term = state - (Integer.rotateLeft(mixed, shift) + (Integer.highestOneBit(x) ^ mixed));
      for (int k = 0; k < 3; k++) {
        term = term * mixed + term * term;
        mixed ^= Integer.highestOneBit(term) ^ term;
      }
      int rotated = Integer.rotateLeft(x, shift);
      // The low five bits of the char set the shifts of term and x and the rotation of acc, so
      // chars that agree in those bits, such as 'A' and 'a', use the same amounts.
      int charShift = ch & 0x1f;
      int sum = rotated + (term >> charShift);
      acc = sum + ((x >> charShift) - term * sum);
      state = seed * acc ^ (x + x) * 749;
      for (int k = 0; k < 3; k++) {
        x ^= Integer.rotateLeft(acc, charShift) + ((state | acc) ^ state & 0x72);
        acc += acc ^ acc ^ state >>> (acc & 0x1f);
      }
      buf.append(ch);
      if (((Integer.rotateLeft(x, 28) + acc ^ state) & 5) == 0) {
        String token = buf.toString();
        out.add(token);
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      String tail = buf.toString();
      out.add(tail);
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Buckets up to 32 values, in input order, into keys 0 to 2 of a TreeMap, so iteration runs in
   * ascending key order. Each entry stores value ^ acc for that step.
   */
  public Map<Integer, List<Integer>> bucketSorted(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int x = 984117522;
    int acc = reversed ^ 0x3aa87112;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int value = values[i];
      // This loop runs once with j = 0, so sum equals state.
      for (int j = 0; j < 1; j++) {
        int sum = state + j;
        if (sum * 197 >= 16) {
          x ^= (acc | state) ^ acc & 0x17c;
        } else {
          acc ^= state + x - sum;
        }
      }
      // Under wraparound state - (state + value) equals -value; for Integer.MIN_VALUE it stays
      // Integer.MIN_VALUE.
      int diff = state - (state + value);
      acc ^= seed * diff;
      state = Integer.rotateLeft(diff ^ ((acc + value) * 173 ^ (x + diff) * 477), value & 0x1f);
      int bucket = ((Integer.rotateLeft(x, 23) - acc ^ state) & 0x7fffffff) % 3;
      List<Integer> bucketList = out.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<Integer>();
        out.put(bucket, bucketList);
      }
      bucketList.add(value ^ acc);
    }
    return out;
  }

  /**
   * Buckets up to 32 values, in input order, into keys 0 to 6 of a TreeMap, storing value ^ acc
   * for each step; a null or empty array gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketByModSeven(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int x = 984117853;
    int acc = bits ^ 0x3aa8725d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int mixed = x + ((x | acc) ^ x & 0x2ce ^ ((seed | acc) ^ acc & 0x3b9));
      int term = mixed - ((mixed | mixed) ^ mixed & 0x271);
      int round = 4;
      do {
        if (acc * round <= term) {
          acc ^= Integer.rotateRight(term, seed & 0x1f) ^ term * seed;
        } else {
          term ^= Integer.rotateRight(acc, seed & 0x1f) + (state >> (term & 0x1f));
        }
      } while (--round > 0);
      x = term + Integer.rotateRight(state, acc & 0x1f);
      // Clearing the sign bit before % 7 keeps bucket keys between 0 and 6.
      int bucket = ((Integer.rotateLeft(x, 15) - acc ^ state) & 0x7fffffff) % 7;
      List<Integer> bucketList = out.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<Integer>();
        out.put(bucket, bucketList);
      }
      bucketList.add(value ^ acc);
    }
    return out;
  }

  /**
   * Returns the last of the first 32 positions whose derived value equals key, or -1. Each element
   * enters only through its low five bits, so values such as 3 and 35 drive the mix identically.
   */
  public int locateIndex(int[] values, int key) {
    int acc = seed ^ key;
    int reversedBytes = Integer.reverseBytes(acc);
    int x = 984117847;
    int state = reversedBytes ^ 0x3aa87257;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int index = -1;
    for (int i = 0; i < n; i++) {
      int shift = values[i] & 0x1f;
      int mixed = x * acc ^ Integer.rotateRight(x, shift);
      int term = acc - (mixed << shift ^ (mixed + state) * 131);
      if ((state + mixed) * 881 != state) {
        state -= term + state;
      } else {
        mixed -= mixed << 1;
      }
      for (int round = 0; round < 1; round++) {
        state ^= state - term;
        int sum = state + term;
        mixed += sum ^ sum * 19;
      }
      x = mixed - (mixed ^ term);
      acc = state << (term & 0x1f);
      if ((Integer.rotateLeft(x, 12) + state ^ acc) == key) {
        index = i;
      }
    }
    return index;
  }

  /**
   * Runs Euclid's algorithm on two operands built from left, right and seed-derived bytes, then
   * XORs the resulting divisor with a mix of the same intermediates.
   */
  public long gcdMix(int left, int right) {
    int[] steps = new int[3];
    int mixed = left ^ right ^ seed;
    int reversed = Integer.reverse(mixed) ^ 0x3aa86fd8;
    int base = reversed - ((reversed << (seed & 0x1f)) + (984117208 + left) * 893);
    steps[0] = mixed + left;
    steps[1] = 984117208 << (base & 0x1f);
    steps[2] = (seed + 984117208) * 429;
    // Each pass overwrites mixed, so the value left after the loop comes from steps[2].
    for (int k = 0; k < 3; k++) {
      int step = steps[k];
      mixed = base - step - step * 984117208;
    }
    int term = base - (Integer.bitCount(mixed) ^ 0x3aa86fd8 ^ Integer.rotateRight(984117208, mixed & 0x1f)) ^ 984117208 - left;
    int sum = 984117208 + (seed + term) * 811;
    int diff = sum - term;
    // Widening before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and adding a byte
    // plus 1 makes both operands at least 1, so the loop ends.
    long first = Math.abs((long) left) + (mixed & 0xff) + 1L;
    long second = Math.abs((long) right) + (sum & 0xff) + 1L;
    // Euclid's algorithm on the two derived operands
    while (true) {
      long previous = first;
      first = second;
      if (first == 0L) {
        // previous is the GCD; for operands 12 and 18 the remainders go 12, 6, 0 and it returns 6.
        // The int mix is sign-extended when XORed with the long, so a negative mix flips all high
        // 32 bits.
        return previous ^ (mixed ^ Integer.rotateLeft(sum, 11) + diff);
      }
      second = previous % first;
    }
  }

  /**
   * Returns the last of the first 32 positions whose derived value equals key, or -1 for no match
   * or a null or empty array.
   */
  public int lookupIndex(int[] values, int key) {
    int acc = seed ^ key;
    int reversedBytes = Integer.reverseBytes(acc);
    int x = 984117413;
    int state = reversedBytes ^ 0x3aa870a5;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int index = -1;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int low = Integer.lowestOneBit(state) ^ state;
      int term = state ^ low - (acc ^ seed);
      int mixed = x ^ acc + seed + (seed + x) * 21;
      x = mixed ^ (Integer.highestOneBit(term) ^ mixed);
      // The case depends only on acc and seed, so value reaches term only in cases 0 and 1.
      int op = ((seed | acc) ^ acc & 0x17d) & 3;
      if (op != 0) {
        if (op != 1) {
          int delta;
          int rotated;
          if (op != 2) {
            delta = x - x;
            rotated = Integer.rotateRight(x, acc & 0x1f);
          } else {
            delta = x - term;
            rotated = Integer.rotateLeft(acc, acc & 0x1f);
          }
          acc -= delta + rotated;
        } else {
          term -= Integer.rotateLeft(x, value & 0x1f) ^ acc + x;
        }
      } else {
        term += Integer.rotateRight(acc, value & 0x1f);
      }
      state = term + Integer.rotateRight(acc, acc & 0x1f);
      if ((Integer.rotateLeft(x, 19) ^ acc ^ state) == key) {
        index = i;
      }
    }
    return index;
  }

  /**
   * Folds one int with seed through conditional rounds on acc and x, then combines mixed, state
   * and sum.
   */
  public int foldInt(int value) {
    int acc = seed ^ value;
    int bits = Integer.bitCount(acc);
    int x = 984117138;
    int state = bits ^ 0x3aa86f92;
    for (int k = 0; k < 3; k++) {
      // The comparison is signed against k = 0, 1, 2, so a wrapped negative state + seed selects
      // the x update.
      if (state + seed > k) {
        acc ^= acc + state;
      } else {
        x ^= (seed | state) ^ state & 0x1ab;
      }
    }
    int mixed = x - (x * acc + (acc - seed));
    int shift = acc & 0x1f;
    Integer.rotateRight(acc, shift);
    Integer.rotateRight(state, shift);
    Integer.highestOneBit(acc);
    for (int k = 0; k < 4; k++) {
      mixed = (state | acc) ^ state & 0x27b;
    }
    // acc - acc is zero, so term is acc - ((value + state) * 719).
    int term = acc - ((value + state) * 719 ^ acc - acc);
    int sum = term + (seed ^ term) + ((state >> (mixed & 0x1f)) + (state - mixed));
    return Integer.rotateLeft(mixed, 9) - state ^ sum;
  }

  /**
   * Returns the last of the first 32 positions whose derived value equals key, or -1.
   */
  public int scanIndex(int[] values, int key) {
    int acc = seed ^ key;
    int reversedBytes = Integer.reverseBytes(acc);
    int x = 984117654;
    int state = reversedBytes ^ 0x3aa87196;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int index = -1;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      // remaining runs 1 then 0, so x is rotated in twice and state gains two terms per element.
      for (int remaining = 1; remaining >= 0; remaining--) {
        x += Integer.rotateRight(acc, x & 0x1f);
        int sum = acc + remaining;
        state += sum ^ sum * 337;
      }
      int mixed = acc + (state - acc);
      acc = mixed - Integer.rotateLeft(mixed, mixed & 0x1f);
      state -= (x >> (seed & 0x1f)) + (state + value);
      // The signed comparison against value picks how x is updated.
      if ((acc ^ state) > value) {
        x = x ^ acc - seed ^ ((value | acc) ^ acc & 0x35b);
      } else {
        x -= x * x - (state << (acc & 0x1f));
      }
      if ((Integer.rotateLeft(x, 2) ^ acc ^ state) == key) {
        index = i;
      }
    }
    return index;
  }

  /**
   * Scales up to 32 doubles like scaleDoubles, by an integer factor from 1 to 128 over |acc| + 1,
   * with only the low 32 bits of each input's bit pattern feeding the mix.
   */
  public double[] weightDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int x = 984117906;
    int acc = reversed ^ 0x3aa87292;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int lo = (int) Double.doubleToLongBits(values[i]);
      int diff = state - acc;
      // The comparison is signed on wrapped values, so overflow in state - acc can change which
      // branch runs.
      if (diff >= state) {
        int rotated = Integer.rotateRight(acc, seed & 0x1f) + Integer.rotateRight(state, state & 0x1f);
        acc = rotated ^ (Integer.reverseBytes(state) ^ rotated ^ (state + x) * 293);
      } else {
        x -= diff + (seed + state);
      }
      int mixed = x + ((acc | state) ^ acc & 0x3a3);
      if (mixed >>> (mixed & 0x1f) == state) {
        mixed -= (Integer.reverse(seed) ^ state) - (mixed - state);
      } else {
        acc = state * seed - (acc ^ seed);
      }
      x = mixed ^ acc - lo + (state + acc) * 647;
      state ^= (lo + acc) * 627 - x * acc;
      // As in scaleDoubles, the double cast lets Math.abs handle Integer.MIN_VALUE, and the
      // divisor is at least 1.
      out[i] = values[i] * (((Integer.rotateLeft(x, 29) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Encodes the first 64 chars, read from last to first, as one char each between space and
   * underscore, so the output length equals min(length, 64).
   */
  public String encodeReversed(String value) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int x = 984117566;
    int acc = bits ^ 0x3aa8713e;
    if (value == null) {
      value = "";
    }
    int len = Math.min(value.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(len - 1 - i);
      for (int k = 0; k < 3; k++) {
        // x - x is zero, so only k = 0 adds x; k = 1 and 2 subtract the masked combination of
        // state and k.
        if (x - x >= k) {
          acc += x;
        } else {
          acc -= (state | k) ^ state & 0x201;
        }
      }
      int shift = ch & 0x1f;
      x += (state | acc) ^ state & 0xd0 ^ state >>> shift;
      int op = (acc ^ acc) & 3;
      if (op != 0) {
        int delta;
        if (op != 1) {
          if (op == 2) {
            state *= acc;
          } else if (op == 3) {
            x = Integer.rotateLeft(x, seed & 0x1f) ^ state - ch;
          } else {
            delta = acc << shift;
            x ^= delta;
          }
        } else {
          delta = seed * acc;
          x ^= delta;
        }
      } else {
        state -= (state + x) * 415;
      }
      // state ^ state is zero, so acc simply loses seed * x.
      acc -= seed * x - (state ^ state);
      int mixed = state ^ (state + state) * 345;
      state = mixed ^ (mixed + x) * 271;
      // Six derived bits plus 32 keep each output char within 32 to 95.
      builder.append((char) (((Integer.rotateLeft(x, 6) ^ state ^ acc) & 0x3f) + 32));
    }
    return builder.toString();
  }
}
