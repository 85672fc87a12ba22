/*
 * Derives deterministic values from strings, primitive arrays, int matrices and string maps:
 * packed 64-bit digests, scrambled strings, scaled doubles, generated sorted arrays, histograms,
 * chunk lists and bucketed or counted maps. Every method builds its own local state, acc and mix
 * from the public seed and a per-method constant, then updates those locals once per element.
 * Methods that read strings, arrays or matrices cap them at 64 characters, 32 elements or 16 by 16
 * cells, while prefixKeys walks the whole map. Null inputs behave like empty ones. No method
 * writes a field, so calls need no particular order, and results change only when seed or the
 * input changes.
 */
package app.hash124;

import hashing12.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over strings, primitive arrays and maps.
 * Inputs are capped to a fixed number of elements or characters.
 */
public final class IntHasher {
  /**
   * Read at the start of every method and again inside most mixing rounds, so assigning a new
   * value changes every later result; no method here modifies it.
   */
  public int seed = 967194;
  /**
   * Set once by the constructor; inside mixBytes the parameter named salt shadows this field.
   */
  public final long salt;

  public IntHasher() {
    salt = 255532064L;
  }

  /**
   * Returns one output character per kept input character, so the result has min(length, 64)
   * characters; null or empty input gives an empty string.
   */
  public String mixString(String s) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 255532990;
    int mix = reversed ^ 0xf3b1fbe;
    if (s == null) {
      s = "";
    }
    final int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      // Indexing from limit - 1 walks the kept prefix backwards, so for "abc" the first output
      // character comes from 'c', and characters past index 63 never influence anything.
      char c = s.charAt(limit - 1 - pos);
      // Addition binds before ^, so this is acc ^ ((acc + c) ^ ((acc + mix) * 593)), with int
      // overflow wrapping silently.
      int t = acc ^ (acc + c ^ (acc + mix) * 593);
      int u = t + (t ^ c);
      // The comparison picks between a full remix of state and a reset of state to mix - seed;
      // either way state feeds the later mix and acc updates for this character.
      if (mix + c <= u) {
        int w = (u ^ state) + state * state;
        state = (w ^ u) + ((this.seed | mix) ^ mix & 0xd) ^ w;
      } else {
        state = mix - this.seed;
      }
      mix = (mix & 0x1be ^ (mix | c)) - (state - c);
      acc = u * mix - (Integer.lowestOneBit(this.seed) ^ state);
      for (int r = 0; r < 2; r++) {
        acc ^= state + state;
        mix = state - acc ^ Integer.rotateLeft(acc, state & 0x1f);
      }
      // Masking with 0x3f keeps 0 to 63 and adding 32 maps that onto the printable range ' ' to
      // '_'; low six bits of 1 give 33, which is '!'.
      sb.append((char) (((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Folds up to 32 longs into one 64-bit value packed from the final acc, mix and state; null or
   * empty input skips the loop and returns the value built from the starting locals alone.
   */
  public long mixLongs(long[] arr) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 255532284;
    int mix = bits ^ 0xf3b1cfc;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    for (int idx = 0; idx < limit; idx++) {
      long v = arr[idx];
      // XORs the high and low halves into one int, so 1L and 1L << 32 both fold to 1 and feed the
      // rounds identically.
      int folded = (int) (v ^ v >>> 32);
      if (state * mix >= acc) {
        mix = mix + (state - mix) + Integer.rotateLeft(state, state & 0x1f);
      } else {
        state ^= (acc + mix) * 241;
      }
      int low = Integer.lowestOneBit(state) ^ state;
      mix -= (low + state) * 861 + ((mix | folded) ^ mix & 0x130);
      int t = low + (Integer.reverseBytes(folded) ^ low);
      int base = this.seed;
      acc = t - (((mix | mix) ^ mix & 0x52) + (mix - base)) ^ (base + state) * 511;
    }
    // Shift and & bind tighter than ^, so the high word is (rotateLeft(acc, 8) + mix) ^ state and
    // the low word is acc; masking acc as a long stops sign extension, since acc = -1 would
    // otherwise set all 32 high bits and flip the high word.
    return (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns a new array of min(length, 32) doubles, each input multiplied by a positive factor
   * chosen by the mixing state.
   */
  public double[] scaleDoubles(double[] arr) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 255532730;
    int mix = bits ^ 0xf3b1eba;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[limit];
    for (int idx = 0; idx < limit; idx++) {
      // Keeps only the low 32 bits of the IEEE bit pattern, so sign and exponent do not enter the
      // mix; 1.0 and 2.0 both give raw = 0.
      int raw = (int) Double.doubleToLongBits(arr[idx]);
      // acc ^ state ^ acc cancels to state, so acc becomes a copy of state; on the next line acc ^
      // acc adds zero, leaving state advanced by raw + mix.
      acc ^= state ^ acc;
      state = state + (raw + mix) + (acc ^ acc);
      Integer.reverse(state);
      for (int r = 0; r < 4; r++) {
        // Arithmetic shift by the low five bits of seed; the default seed 967194 gives a shift of
        // 26.
        acc += acc >> (this.seed & 0x1f);
      }
      for (int r = 0; r < 4; r++) {
        mix -= acc - state;
        acc -= Integer.highestOneBit(state) ^ acc;
      }
      // The factor is (k + 1) / (|mix| + 1) with k in 0 to 127, so the numerator is 1 to 128 and
      // the denominator at least 1: no division by zero, and signs, zeros, NaN and infinities pass
      // through unchanged. Widening to double before abs matters for Integer.MIN_VALUE, whose int
      // abs stays negative while the double form is 2147483648.0.
      out[idx] = arr[idx] * (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Sorts up to 32 ints into at most three buckets keyed 0 to 2; the TreeMap returns buckets in
   * ascending key order, and only buckets that received a value appear.
   */
  public Map<Integer, List<Integer>> groupInts(int[] arr) {
    int state = this.seed;
    Integer.bitCount(state);
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    int mix = 255532387;
    for (int idx = 0; idx < limit; idx++) {
      int v = arr[idx];
      int t = mix ^ Integer.bitCount(v);
      int key = Integer.highestOneBit(this.seed) ^ state;
      // Rotating key by the low five bits of v lets each value pick one of four update arms for t.
      int branch = Integer.rotateLeft(key, v & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            t += state + v - (key - key);
          } else {
            t -= Integer.rotateRight(key, this.seed & 0x1f) - this.seed * t;
          }
        } else {
          t -= state + key;
        }
      } else {
        // t - t is zero, so this arm resets state, which also resets the key used for later
        // elements to highestOneBit(seed).
        state = t - t;
      }
      mix = t - (key - this.seed);
      // Clearing the sign bit keeps % 3 non-negative: -7 would give -1, but -7 & 0x7fffffff is
      // 2147483641, which gives 1.
      int bucket = ((Integer.rotateLeft(mix, 15) ^ state ^ key) & 0x7fffffff) % 3;
      // Lists are created on first use, so no bucket ever maps to an empty list.
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      // The stored value is v ^ key, not v itself, so recovering an input needs the key that was
      // current for that element.
      list.add(Integer.valueOf(v ^ key));
    }
    return groups;
  }

  /**
   * Counts up to 32 strings under keys built from the trimmed text plus a suffix taken from the
   * running state; the LinkedHashMap keeps first-occurrence order.
   */
  public Map<String, Integer> tallyStrings(String[] ss) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 255532212;
    int mix = reversed ^ 0xf3b1cb4;
    int limit = ss == null ? 0 : Math.min(ss.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < limit; idx++) {
      String item = ss[idx];
      // A null entry hashes as 0 here and is keyed as empty text below.
      int t = mix - ((item == null ? 0 : item.hashCode()) ^ mix ^ Integer.rotateLeft(state, this.seed & 0x1f));
      for (int r = 0; r < 3; r++) {
        int u = state + t ^ (t ^ t);
        state = u + ((u ^ acc) + (u + t) * 325);
      }
      acc += acc >>> (t & 0x1f);
      int x = this.seed ^ state;
      mix = Integer.rotateLeft(t, state & 0x1f) ^ x;
      String text = ss[idx];
      // The suffix is 0 to 31 printed in lowercase hex, "0" to "1f"; a suffix of 26 turns " ab "
      // into "ab1a". Because the suffix depends on state carried from earlier elements, equal
      // strings can land under different keys and different strings can share one.
      String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x1f);
      Integer existing = counts.get(key);
      int count = 1;
      if (existing != null) {
        count = 1 + existing.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Mixes one int with seed through four conditional rounds and a final combine of x, acc and mix.
   */
  public int mixInt(int value) {
    int x = value ^ seed;
    int mix = Integer.reverse(x) ^ 0xf3b1e1e;
    int t = 0xf3b1e1e ^ Integer.rotateLeft(255532574, x & 0x1f);
    int acc = t - ((x >>> (mix & 0x1f)) + (mix + t) * 813) - (mix - mix);
    for (int r = 0; r < 4; r++) {
      // mix stays fixed inside this loop and acc changes only in the else arm, so once the test is
      // true it stays true and x is reduced by the same amount on each remaining round.
      if (mix >>> (acc & 0x1f) > mix) {
        x -= (seed + mix) * 979;
      } else {
        acc -= seed ^ mix;
      }
    }
    return x ^ Integer.rotateLeft(acc, 15) ^ mix;
  }

  /**
   * Fills an array of min(length, 32) values from the mixing rounds, then selection-sorts it in
   * place, ascending or descending as the flag says.
   */
  public int[] selectionSortInts(int[] arr, boolean descending) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 255532681;
    int mix = reversed ^ 0xf3b1e89;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[limit];
    for (int idx = 0; idx < limit; idx++) {
      int v = arr[idx];
      int t = acc - (mix >> (mix & 0x1f));
      mix = (mix ^ Integer.reverseBytes(this.seed)) + state * t;
      Integer.rotateLeft(t, this.seed & 0x1f);
      for (int r = 0; r < 4; r++) {
        int base = this.seed;
        t ^= mix - base + (state >> (base & 0x1f));
      }
      acc = t - t ^ Integer.rotateRight(state, mix & 0x1f);
      out[idx] = Integer.rotateLeft(acc, 31) ^ state ^ mix;
    }
    // Selection sort: strict comparison keeps the first of equal candidates as pivot. Ascending on
    // [3, 1, 2]: i = 0 picks index 1 giving [1, 3, 2], then i = 1 picks index 2 giving [1, 2, 3].
    for (int i = 0; i < limit; i++) {
      int pivot = i;
      for (int j = i + 1; j < limit; j++) {
        if (descending ? out[j] > out[pivot] : out[j] < out[pivot]) pivot = j;
      }
      int tmp = out[i];
      out[i] = out[pivot];
      out[pivot] = tmp;
    }
    return out;
  }

  /**
   * Digests up to 16 rows and 16 columns per row into one long packed as in mixLongs; ragged rows
   * use their own length capped at 16.
   */
  public long mixMatrix(int[][] grid) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 255532765;
    int mix = bits ^ 0xf3b1edd;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      // Null rows are skipped without touching the mixing state, so a null row and an empty row
      // give the same result.
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = grid[i][j];
        Integer.reverse(acc);
        for (int r = 0; r < 3; r++) {
          acc -= (acc | mix) ^ acc & 0x191;
        }
        int t = state ^ (Integer.lowestOneBit(acc) ^ mix) - (acc + mix) * 317;
        for (int r = 0; r < 2; r++) {
          t += Integer.highestOneBit(mix) ^ t;
          mix -= t ^ mix;
        }
        mix += mix * acc + (Integer.reverseBytes(v) ^ acc);
        state = t + mix * t;
        acc = acc - ((mix ^ acc) + (acc - state)) - Integer.rotateRight(mix, v & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * The salt parameter, not the field, is XORed with seed to start x, so equal bytes with
   * different salts diverge from the first round; the output has min(length, 32) bytes.
   */
  public byte[] mixBytes(byte[] arr, int salt) {
    int x = salt ^ this.seed;
    int bits = Integer.bitCount(x);
    int acc = 255532654;
    int mix = bits ^ 0xf3b1e6e;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = arr[i];
      x ^= acc * mix ^ (x ^ b);
      int t = acc + b;
      acc = t - (mix + t) * 321;
      int u = mix - ((mix << (acc & 0x1f)) - (x + acc) * 835);
      for (int r = 0; r < 2; r++) {
        u = u & 0x72 ^ (u | b);
        x ^= this.seed + x;
      }
      int w = x + u;
      mix = u ^ w * 181 - w;
      int base = this.seed;
      // Addition binds before &, so this is (x + base) & 3, a value from 0 to 3 that selects the
      // update arm.
      int branch = x + base & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc -= (mix << (base & 0x1f)) - (x << (base & 0x1f));
            } else {
              mix = mix & 0x214 ^ (mix | base);
            }
          } else {
            x ^= b + mix ^ acc >>> (x & 0x1f);
          }
        } else {
          x = x + b + base * mix;
        }
      } else {
        acc -= mix;
      }
      // The byte cast keeps only the low eight bits, so 0x1234 yields 0x34.
      out[i] = (byte) (Integer.rotateLeft(acc, 11) ^ x ^ mix);
    }
    return out;
  }

  /**
   * Produces min(length, 32) ints, one per input position, from state, acc and mix as they evolve
   * through the rounds.
   */
  public int[] mixInts(int[] arr) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 255532321;
    int mix = reversed ^ 0xf3b1d21;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = arr[i];
      // state ^ state cancels inside the expression, so state becomes bitCount(state) ^
      // rotateRight(acc, state & 0x1f).
      state ^= Integer.bitCount(state) ^ state ^ Integer.rotateRight(acc, state & 0x1f);
      int base = this.seed;
      acc ^= acc + base - (Integer.highestOneBit(base) ^ state);
      // mix - (2 * mix) * 221 equals mix * -441 with int wrap; a mix of 1 becomes -441.
      mix -= (mix + mix) * 221;
      for (int r = 0; r < 3; r++) {
        acc = Integer.rotateRight(state, state & 0x1f) - (mix ^ state);
      }
      out[i] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one packed long, choosing per element between a state update and a
   * mix update.
   */
  public long foldLongs(long[] arr) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 255532696;
    int mix = bits ^ 0xf3b1e98;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    for (int idx = 0; idx < limit; idx++) {
      long v = arr[idx];
      int base = this.seed;
      mix += (state >> (base & 0x1f)) - (state + base) * 65;
      int t = acc + acc * acc;
      acc = t + (((mix | base) ^ mix & 0x352) + (t + base) * 787);
      // & binds before ^, so the test is ((fold | acc) ^ (acc & 0x2d3)) == 16, where fold is the
      // long's halves XORed together.
      if ((((int) (v ^ v >>> 32) | acc) ^ acc & 0x2d3) == 16) {
        state = state + acc * state - ((mix | base) ^ mix & 0xc4);
      } else {
        mix = acc * mix - (Integer.bitCount(mix) ^ state);
      }
      Integer.reverse(acc);
      for (int r = 0; r < 4; r++) {
        acc ^= (state >>> (state & 0x1f)) + (this.seed + state) * 663;
      }
      state += this.seed * mix;
    }
    return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Like mixString, emits min(length, 64) characters in the range 32 to 95 from the input read
   * backwards, but branches four ways on state.
   */
  public String scrambleString(String s) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 255532916;
    int mix = reversed ^ 0xf3b1f74;
    if (s == null) {
      s = "";
    }
    final int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      char c = s.charAt(limit - 1 - pos);
      int t = mix ^ (Integer.lowestOneBit(this.seed) ^ acc);
      state ^= state * acc + ((acc | state) ^ acc & 0x1a7);
      int base = this.seed;
      mix = (t + base) * 219 ^ state + c;
      // Shift binds before &, so branch is (state >> (state & 0x1f)) & 3.
      int branch = state >> (state & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc += state >>> (mix & 0x1f);
            } else {
              mix ^= acc + acc;
            }
          } else {
            state -= mix - base - base * mix;
          }
        } else {
          mix -= Integer.rotateLeft(acc, acc & 0x1f) ^ mix - this.seed;
        }
      } else {
        state += (Integer.reverse(c) ^ mix) - (c + mix);
      }
      sb.append((char) (((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Digests up to 16 by 16 cells into a packed long; each cell's value enters through the arm
   * chosen from state.
   */
  public long hashMatrix(int[][] grid) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 255532397;
    int mix = bits ^ 0xf3b1d6d;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = grid[i][j];
        int base = this.seed;
        int t = acc - ((acc | base) ^ acc & 0x3ce);
        mix = mix ^ t * state ^ Integer.rotateLeft(t, base & 0x1f);
        int latest = this.seed;
        // Shift binds before &, so the arm is selected by (state >> (seed & 0x1f)) & 3.
        int branch = state >> (latest & 0x1f) & 3;
        if (branch != 0) {
          if (branch != 1) {
            if (branch != 2) {
              if (branch != 3) {
                t ^= v + t;
              } else {
                t *= mix;
              }
            } else {
              state -= v * t;
            }
          } else {
            mix += v;
          }
        } else {
          mix ^= mix + mix ^ t << (mix & 0x1f);
        }
        acc = t ^ (latest + mix) * 469;
      }
    }
    return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Copies every entry into a new LinkedHashMap in the source map's iteration order, rewriting
   * each key as prefix, original key and a hex suffix, with the value turned into a string; there
   * is no element cap here.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 255532964;
    int mix = reversed ^ 0xf3b1fa4;
    Map<String, String> result = new LinkedHashMap<>();
    // A null map gives an empty result, and a null prefix is treated as empty.
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into the text "null"; the value is converted the same way
      // below.
      String key = String.valueOf(entry.getKey());
      int t = acc - (Integer.bitCount(acc) ^ state);
      mix += Integer.rotateRight(state, t & 0x1f);
      acc = (t + this.seed) * 823;
      for (int r = 0; r < 3; r++) {
        mix -= ((acc | state) ^ acc & 0x3d2) + (mix ^ mix);
        state += state - mix;
      }
      // The suffix is the full int in lowercase hex, one to eight characters. If two entries build
      // the same new key, the later value replaces the earlier one while the key keeps its first
      // position.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ mix), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Digests up to 16 by 16 cells, choosing per cell between two ways of recomputing state, and
   * packs the final values like mixLongs.
   */
  public long digestMatrix(int[][] grid) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 255532847;
    int mix = reversed ^ 0xf3b1f2f;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = grid[i][j];
        int t = mix - mix + (mix + v) * 253;
        if (Integer.rotateLeft(t, mix & 0x1f) >= v) {
          state = (t ^ t << (this.seed & 0x1f)) + (v * mix + (mix >> (acc & 0x1f)));
        } else {
          state = (t + acc) * 81 ^ t;
        }
        int u = Integer.reverseBytes(mix) ^ acc;
        int base = this.seed;
        acc += u - mix * base;
        mix ^= (acc >> (acc & 0x1f)) - (base + acc);
      }
    }
    return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Sorts up to 32 ints into at most five buckets keyed 0 to 4 in ascending TreeMap order, storing
   * each value XORed with the mix current for it.
   */
  public Map<Integer, List<Integer>> partitionInts(int[] arr) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 255533019;
    int mix = bits ^ 0xf3b1fdb;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int idx = 0; idx < limit; idx++) {
      int v = arr[idx];
      int t = state ^ (acc + v ^ (acc ^ state));
      for (int r = 0; r < 4; r++) {
        int zero = t - t;
        acc ^= zero ^ zero;
      }
      int u = t - ((acc >> (mix & 0x1f)) + t * mix);
      acc += ((u | u) ^ u & 0x1bd) - (acc - acc);
      mix += Integer.rotateRight(mix, v & 0x1f);
      // This state feeds the bucket choice for this element and the t computed for the next one.
      state = u ^ mix * u - Integer.rotateLeft(u, acc & 0x1f);
      // The sign bit is cleared so % 5 always yields 0 to 4.
      int bucket = ((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7fffffff) % 5;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ mix));
    }
    return groups;
  }

  /**
   * Hashes the first 64 characters, read backwards, starting from key ^ seed; null hashes like the
   * empty string, returning a value built from the start values alone.
   */
  public int hashString(String s, int key) {
    int x = key ^ seed;
    int reversed = Integer.reverseBytes(x);
    int acc = 255532210;
    int mix = reversed ^ 0xf3b1cb2;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int shift = acc & 0x1f;
      int right = Integer.rotateRight(acc, shift);
      mix = Integer.rotateLeft(acc, shift) ^ right;
      // Computes (x - c) & 3; values 2 and 3 both take the first arm, which overwrites mix.
      int branch = x - c & 3;
      if (branch != 0) {
        if (branch != 1) {
          mix = (x + c) * 511;
        } else {
          mix += acc - mix;
        }
      } else {
        x ^= mix - c + Integer.rotateLeft(mix, c & 0x1f);
      }
      x += (Integer.reverse(x) ^ acc) - ((x | mix) ^ x & 0x1e1);
      acc ^= (acc >> (c & 0x1f)) - (Integer.reverse(mix) ^ x);
    }
    return Integer.rotateLeft(acc, 31) - mix ^ x;
  }

  /**
   * Digests up to 16 by 16 cells, choosing per cell among three state or acc updates, and packs
   * the result like mixLongs.
   */
  public long mixIndirect(int[][] grid) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 255532103;
    int mix = reversed ^ 0xf3b1c47;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = grid[i][j];
        // Cases 2 and 3 both fall to default.
        switch ((Integer.reverse(this.seed) ^ mix) & 3) {
          case 0:
            state ^= Integer.rotateLeft(state, this.seed & 0x1f) - (Integer.reverse(state) ^ state);
            break;
          case 1:
            state -= acc * v;
            break;
          default:
            acc -= acc * v + (acc + state) * 321;
        }
        state -= mix - v;
        acc = acc - ((mix + mix) * 887 - (Integer.reverseBytes(v) ^ acc)) - (v + state) * 951;
      }
    }
    return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Breaks the first 64 characters into chunks at points picked by the mixing state; characters
   * are read backwards, so joining the chunks in order gives that prefix reversed.
   */
  public String[] splitChunks(String s) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 255532793;
    int mix = reversed ^ 0xf3b1ef9;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int base = this.seed;
      state += acc * base;
      int t = acc + (acc - state - (Integer.reverse(base) ^ mix));
      mix ^= ((state | mix) ^ state & 0x64) - (state - mix);
      for (int r = 0; r < 2; r++) {
        if (mix - t > mix) {
          t -= mix >>> (t & 0x1f);
        } else {
          mix ^= (t + t) * 75;
        }
      }
      acc = t + ((t | state) ^ t & 0x33b);
      cur.append(c);
      // The cut is taken after appending, when bits 1 and 2 of the mixed value are both zero, so
      // no chunk is ever empty.
      if (((Integer.rotateLeft(acc, 1) + mix ^ state) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing partial chunk; empty or null input yields an empty array.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Fills an array of min(length, 32) values from the mixing rounds, then insertion-sorts it,
   * ascending or descending as the flag says.
   */
  public int[] insertionSortInts(int[] arr, boolean descending) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 255532400;
    int mix = reversed ^ 0xf3b1d70;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[limit];
    for (int idx = 0; idx < limit; idx++) {
      int v = arr[idx];
      int t = mix ^ ((acc | state) ^ acc & 0xff);
      int base = this.seed;
      int branch = ((acc | base) ^ acc & 0x4c) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              t += (state | t) ^ state & 0x23a;
            } else {
              t ^= Integer.reverse(base) ^ state;
            }
          } else {
            acc += (t | acc) ^ t & 0x31e ^ ((state | state) ^ state & 0x380);
          }
        } else {
          t -= (t | acc) ^ t & 0x22;
        }
      } else {
        acc -= t << (t & 0x1f);
      }
      acc -= acc - state;
      int latest = this.seed;
      state = (state ^ latest) + (latest + t) * 669;
      for (int r = 0; r < 3; r++) {
        acc ^= t << (v & 0x1f);
        t += acc ^ state;
      }
      mix = state >>> (this.seed & 0x1f);
      out[idx] = Integer.rotateLeft(acc, 9) - mix ^ state;
    }
    for (int i = 1; i < limit; i++) {
      int key = out[i];
      int j;
      // Strict comparison shifts only values that are out of order, so equal values keep their
      // relative order. Descending on [1, 3, 2]: key 3 shifts 1 right giving [3, 1, 2], then key 2
      // shifts 1 and stops at 3, giving [3, 2, 1].
      for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Returns min(length, 32) longs, each a running total after that element.
   */
  public long[] accumulateInts(int[] arr) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 255532192;
    int mix = bits ^ 0xf3b1ca0;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[limit];
    long total = 0L;
    for (int idx = 0; idx < limit; idx++) {
      int v = arr[idx];
      int base = this.seed;
      mix = mix ^ Integer.highestOneBit(base) ^ state - base;
      state = (state >> (this.seed & 0x1f)) - (mix ^ acc);
      for (int r = 0; r < 3; r++) {
        int t = acc - ((mix | acc) ^ mix & 0x126);
        acc = t ^ (state + t ^ mix - mix);
      }
      acc -= ((mix | acc) ^ mix & 0x3a5) + (mix - v);
      for (int r = 0; r < 3; r++) {
        state += mix + acc;
      }
      // Each element subtracts a value packed like mixLongs from the total, so packed values 5 and
      // 7 give [-5, -12]; long overflow wraps silently.
      total -= (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /**
   * Depends only on a ^ b ^ seed, so combine(a, b) equals combine(b, a), combine(a, a) is the same
   * for every a, and XORing both arguments with one constant changes nothing.
   */
  public int combine(int a, int b) {
    int mask = a ^ b ^ seed;
    int rot = Integer.reverse(mask) ^ 0xf3b1cc4;
    if (Integer.rotateLeft(mask, 4) >= rot) {
      rot = rot - (255532228 + mask) - Integer.rotateRight(255532228, 4);
    } else {
      // mask ^ mask is zero, so this arm leaves mask unchanged.
      mask -= mask ^ mask;
    }
    int shifted = mask >> (mask & 0x1f);
    return mask - ((mask | rot) ^ mask & 0x270) - (rot + rot - ((shifted | shifted) ^ shifted & 0x201))
        ^ Integer.rotateLeft(shifted, 25) + rot;
  }

  /**
   * Breaks the first 64 characters, read forwards, into pieces at points picked by the mixing
   * state rather than by whitespace, so joining the list reproduces that prefix.
   */
  public List<String> splitWords(String s) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 255532947;
    int mix = reversed ^ 0xf3b1f93;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      Integer.reverse(acc);
      Integer.rotateRight(acc, this.seed & 0x1f);
      for (int r = 0; r < 4; r++) {
        int base = this.seed;
        acc = (acc ^ base) + acc * base;
      }
      int t = acc ^ Integer.rotateLeft(acc, acc & 0x1f);
      mix += (t + t) * 449;
      state -= t * c;
      acc = t - (Integer.reverseBytes(this.seed) ^ state);
      cur.append(c);
      // Cuts after the current character when the low three bits of the mixed value are zero.
      if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Digests up to 16 by 16 cells, reading each row from its right end, and packs the result like
   * mixLongs.
   */
  public long foldMatrix(int[][] grid) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 255532223;
    int mix = bits ^ 0xf3b1cbf;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // With a row of length 20, cols is 16 and indices 15 down to 0 are read; entries past 15
        // are never seen.
        int v = grid[i][cols - 1 - j];
        acc ^= Integer.rotateLeft(state, this.seed & 0x1f);
        for (int t = 0; t < 4; t++) {
          if (((mix | mix) ^ mix & 0x167) >= acc) {
            acc ^= (Integer.lowestOneBit(state) ^ state) + (this.seed + mix);
          } else {
            mix += (this.seed | state) ^ state & 0x21f ^ ((mix | state) ^ mix & 0x37c);
          }
        }
        // The cell's low five bits set both the shift of mix and the rotation below.
        int shift = v & 0x1f;
        mix = state - this.seed ^ mix >>> shift;
        int rotated = Integer.rotateLeft(mix, shift);
        int branch = (Integer.reverse(acc) ^ acc) & 3;
        if (branch != 0) {
          if (branch != 1) {
            mix ^= this.seed + mix;
          } else {
            rotated ^= (acc + rotated) * 545;
          }
        } else {
          rotated ^= (mix | rotated) ^ mix & 0x3aa;
        }
        state = rotated + ((rotated + mix) * 319 ^ (Integer.highestOneBit(acc) ^ mix));
      }
    }
    return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Spreads the first 64 characters, read backwards, over nine buckets; each character adds 1 to 4
   * to one bucket, so for n characters the counts sum to between n and 4n, and empty input gives
   * nine zeros.
   */
  public int[] charHistogram(String s) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 255532914;
    int mix = bits ^ 0xf3b1f72;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    int[] counts = new int[9];
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      acc ^= state * acc - (mix + acc) * 129;
      int t = mix ^ state + mix + (acc >>> (c & 0x1f));
      if (((state | c) ^ state & 0x3d6) <= acc) {
        Integer.rotateLeft(acc, state & 0x1f);
        state ^= (acc | c) ^ acc & 0x181;
      } else {
        int rotated = Integer.rotateLeft(state, this.seed & 0x1f);
        acc ^= t ^ this.seed ^ rotated;
      }
      mix = acc + state;
      if (((this.seed | acc) ^ acc & 0x2b7) > mix) {
        acc -= acc * acc;
      } else {
        state ^= state - mix ^ ((acc | state) ^ acc & 0xc2);
      }
      state -= c ^ acc ^ (Integer.lowestOneBit(c) ^ mix);
      // Clearing the sign bit keeps the index in 0 to 8, and (mix & 3) + 1 sets the weight.
      counts[((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Spreads weights of 1 to 4 over twelve buckets, one weight per position of the first 64
   * characters, so the counts sum to between n and 4n.
   */
  public int[] positionHistogram(String s) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 255532472;
    int mix = reversed ^ 0xf3b1db8;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    int[] counts = new int[12];
    for (int i = 0; i < limit; i++) {
      s.charAt(i);
      int t = mix ^ (Integer.reverseBytes(mix) ^ mix);
      if (t - 1 <= 1) {
        acc = (acc & 0x2e8 ^ (acc | state)) + state * state;
      } else {
        t = state * state;
      }
      mix = (acc >> (state & 0x1f)) - (t >>> (acc & 0x1f));
      acc += (acc + acc) * 233;
      // Index 0 to 11 after clearing the sign bit; the weight comes from mix's low two bits.
      counts[((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Counts up to 32 strings under trimmed text plus a state-derived hex suffix, like tallyStrings,
   * but picks a four-way update per element.
   */
  public Map<String, Integer> countStrings(String[] ss) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 255532638;
    int mix = reversed ^ 0xf3b1e5e;
    int limit = ss == null ? 0 : Math.min(ss.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < limit; idx++) {
      String item = ss[idx];
      if (item != null) {
        item.hashCode();
      }
      int t = state + (Integer.rotateLeft(state, acc & 0x1f) - (mix << (state & 0x1f)));
      // * binds before &, so branch is ((t + acc) * 131) & 3.
      int branch = (t + acc) * 131 & 3;
      int count = 1;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc = acc * t + (t - mix);
          } else {
            mix ^= (mix ^ acc) + (acc - this.seed);
          }
        } else {
          t = (this.seed | acc) ^ acc & 0x2b9;
        }
      } else {
        acc ^= acc ^ mix;
      }
      for (int r = 0; r < 4; r++) {
        t += mix * mix - ((t | acc) ^ t & 0x53);
      }
      state = t + (mix << (this.seed & 0x1f));
      acc = mix >>> (acc - ((t | acc) ^ t & 0x1d2 ^ mix >> (t & 0x1f)) & 0x1f);
      String text = ss[idx];
      // A 0 to 31 suffix, "0" to "1f", is appended, so equal strings can be counted under separate
      // keys.
      String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x1f);
      Integer existing = counts.get(key);
      if (existing != null) {
        count = 1 + existing.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Hashes the first 64 characters, read backwards, starting from key ^ seed; every round
   * recomputes mask and rot from the previous tag, mask and rot and the character.
   */
  public int mixStringWithKey(String s, int key) {
    int mask = key ^ seed;
    int reversed = Integer.reverseBytes(mask);
    int rot = 255532838;
    int tag = reversed ^ 0xf3b1f26;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int t = (mask ^ (mask ^ rot)) - (seed ^ tag);
      int u = rot + t;
      int shift = tag & 0x1f;
      int w;
      // The test compares t shifted right by tag's low five bits with tag itself and selects how u
      // and w are formed.
      if (t >> shift != tag) {
        u += t >>> shift;
        w = u ^ u;
      } else {
        t = (tag | tag) ^ tag & 0x391;
        w = Integer.rotateLeft(tag, u & 0x1f);
      }
      mask = (Integer.highestOneBit(t - w) ^ tag) + (u - tag);
      rot = mask - c ^ Integer.rotateRight(mask, mask & 0x1f);
    }
    return Integer.rotateLeft(rot, 29) ^ mask ^ tag;
  }

  /**
   * Returns min(length, 32) running totals, each subtracting a packed value of acc, mix and state,
   * like accumulateInts.
   */
  public long[] stepSequence(int[] arr) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 255532414;
    int mix = reversed ^ 0xf3b1d7e;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[limit];
    long total = 0L;
    for (int idx = 0; idx < limit; idx++) {
      int v = arr[idx];
      int t = mix - (((mix | acc) ^ mix & 0xcd) + (state >>> (state & 0x1f))) ^ acc - acc;
      acc *= state;
      for (int r = 3; r >= 0; r--) {
        // r counts down from 3 to 0; the signed test against 26 decides per round between an acc
        // update and a state update.
        if (Integer.rotateLeft(state, r & 0x1f) < 26) {
          acc ^= (acc | t) ^ acc & 0xb5;
        } else {
          state -= acc ^ state;
        }
      }
      mix = t - (Integer.highestOneBit(acc) ^ acc);
      total -= (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /**
   * Builds a fresh HashMixer5 on every call and XORs its mixInt result with seed; everything after
   * depends only on that mask.
   */
  public int mixWithHelper(int x) {
    int mask = new HashMixer5().mixInt(x) ^ seed;
    int reversed = Integer.reverse(mask);
    int tag = 255532611;
    int rot = reversed ^ 0xf3b1e43;
    for (int i = 0; i < 3; i++) {
      tag = Integer.rotateRight(tag, tag & 0x1f);
    }
    int sum = mask + rot;
    int t = Integer.highestOneBit(sum) ^ rot ^ sum;
    // The ternary picks one of two terms before subtracting sum; the result is rotated by 3 and
    // combined with mask and rot.
    return mask ^ Integer.rotateLeft(((Integer.highestOneBit(t) ^ mask) > mask ? t ^ ((rot | mask) ^ rot & 0x35c)
        : Integer.bitCount(mask) ^ rot) - sum, 3) - rot;
  }

  /**
   * Counts up to 32 strings under trimmed text plus a hex suffix, like tallyStrings, with the
   * string's hash entering u.
   */
  public Map<String, Integer> bucketStrings(String[] ss) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 255532335;
    int mix = reversed ^ 0xf3b1d2f;
    int limit = ss == null ? 0 : Math.min(ss.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < limit; idx++) {
      String item = ss[idx];
      int hash = item == null ? 0 : item.hashCode();
      int t = state - acc + Integer.rotateLeft(mix, acc & 0x1f);
      int shift = mix & 0x1f;
      int u = state - (t - hash + Integer.rotateRight(mix, shift));
      mix -= Integer.rotateRight(t, shift);
      int count = 1;
      for (int r = 0; r < 1; r++) {
        // The single round runs with r = 0, so u * r is 0 and the test reduces to mix != 0.
        if (u * r != mix) {
          t ^= (u + mix) * 33 + (u >> (this.seed & 0x1f));
        } else {
          t += Integer.lowestOneBit(t) ^ t;
        }
      }
      state = u - (t >> (mix & 0x1f));
      acc = Integer.rotateRight(mix, this.seed & 0x1f);
      String text = ss[idx];
      String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x1f);
      Integer existing = counts.get(key);
      if (existing != null) {
        count = 1 + existing.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Like partitionInts but with 15 buckets in a LinkedHashMap, so buckets come back in first-use
   * order rather than sorted.
   */
  public Map<Integer, List<Integer>> groupIntsOrdered(int[] arr) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 255532642;
    int mix = reversed ^ 0xf3b1e62;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int idx = 0; idx < limit; idx++) {
      int v = arr[idx];
      for (int r = 0; r < 3; r++) {
        acc = Integer.rotateRight(state, mix & 0x1f);
      }
      int t = mix + (state ^ v);
      for (int r = 0; r < 3; r++) {
        t ^= state - t + (Integer.reverseBytes(state) ^ acc);
        state ^= this.seed * state ^ t + t;
      }
      int base = this.seed;
      mix = (t + (((state | acc) ^ state & 0x2f0) - ((state | base) ^ state & 0x36c))) * base;
      acc = acc ^ state - mix + (acc - base) ^ (mix + mix) * 889;
      // Clearing the sign bit keeps % 15 in 0 to 14.
      int bucket = ((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7fffffff) % 15;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ mix));
    }
    return groups;
  }

  /**
   * Counts up to 32 strings under trimmed text plus a hex suffix, like tallyStrings, with the arm
   * chosen from acc rotated by the string's hash.
   */
  public Map<String, Integer> tagStrings(String[] ss) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 255533016;
    int mix = reversed ^ 0xf3b1fd8;
    int limit = ss == null ? 0 : Math.min(ss.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < limit; idx++) {
      String item = ss[idx];
      int hash;
      if (item == null) {
        hash = 0;
      } else {
        hash = item.hashCode();
      }
      // The string's hash picks the rotation, so the arm depends on the text; a null string hashes
      // as 0.
      int branch = Integer.rotateRight(acc, hash & 0x1f) & 3;
      int count = 1;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            Integer.lowestOneBit(mix);
          } else {
            mix += (this.seed | acc) ^ acc & 0x3c4 ^ Integer.rotateLeft(acc, mix & 0x1f);
          }
        } else {
          acc ^= hash * acc + (acc >>> (acc & 0x1f));
        }
      } else {
        acc = Integer.rotateLeft(mix, acc & 0x1f) - state * state;
      }
      Integer.rotateRight(mix, this.seed & 0x1f);
      state = Integer.highestOneBit(mix) ^ mix;
      acc = (acc & 5 ^ (acc | mix)) + Integer.rotateLeft(mix, this.seed & 0x1f);
      String text = ss[idx];
      String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x1f);
      Integer existing = counts.get(key);
      if (existing != null) {
        count = 1 + existing.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Hashes the first 64 characters, read backwards, starting from key ^ seed, with a four-way arm
   * chosen from acc each round.
   */
  public int foldStringWithKey(String s, int key) {
    int x = key ^ seed;
    int reversed = Integer.reverse(x);
    int acc = 255532303;
    int mix = reversed ^ 0xf3b1d0f;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int t = x + (mix + acc) * 415;
      mix ^= Integer.rotateLeft(t, seed & 0x1f);
      // (acc | acc) equals acc and & binds first, so branch is (acc ^ (acc & 0x29)) & 3.
      int branch = ((acc | acc) ^ acc & 0x29) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch == 3) {
              // * and + bind before ^, so t grows by (t * acc) ^ (seed + mix).
              t += t * acc ^ seed + mix;
            } else {
              acc -= (mix + mix) * 553;
            }
          } else {
            acc -= t + acc ^ seed + acc;
          }
        } else {
          mix ^= t;
        }
      } else {
        mix -= Integer.rotateRight(acc, acc & 0x1f);
      }
      int u = t ^ (Integer.highestOneBit(seed) ^ acc);
      // The character enters only here, multiplied by mix, so a character's effect depends on
      // every earlier round.
      x = u - (c * mix ^ Integer.rotateLeft(mix, u & 0x1f));
    }
    return Integer.rotateLeft(acc, 5) - mix ^ x;
  }
}
