/*
 * Deterministic integer mixing that turns strings, arrays, grids, maps and int pairs into hashes,
 * packed longs, derived arrays, tallies, groups and index lookups. Each method seeds local state,
 * acc and mix from the public seed field, sometimes combined with an argument. It then walks a
 * bounded prefix of the input (16 by 16 grid cells, 32 array elements, 64 characters or 64
 * generated entries) and folds each element into those locals before reading out its result. No
 * method writes a field, so no call affects a later one. Most long results put one mixed word in
 * the high half and acc in the low half.
 */
package app.hash85;

import app.hash55.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instance state is just the two fields below; each call rebuilds its working locals from seed and
 * leaves both fields untouched.
 */
public final class HashMixer {
  /**
   * Public and mutable, and every method mixes it into its starting values, so assigning a new
   * value can change the results of later calls.
   */
  public int seed = 107906;
  /**
   * Set only in the constructor; methods that take a salt parameter read that parameter, which
   * hides this field inside them.
   */
  public final long salt;

  public HashMixer() {
    salt = 404121725L;
  }

  /**
   * Rebuilds each entry under a new key made of the prefix, the key text and a hex suffix mixed
   * from the running state, so each suffix depends on all earlier entries in the input's iteration
   * order. A null input gives an empty map and a null prefix counts as empty. String.valueOf turns
   * a null key or value into the text "null". If two generated keys coincide, put keeps the first
   * position and the later value.
   */
  public Map<String, String> digestMap(Map<String, String> input, String prefix) {
    int state = seed;
    int acc = 404122606;
    // Starting mix depends on seed only through its count of one bits, so seeds with the same bit
    // count share this value.
    int mix = Integer.bitCount(state) ^ 0x1816_6bee;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // The mask keeps the shift in 0..31; state 37 gives 5, so t becomes mix plus mix shifted
      // left by five.
      int shift = state & 0x1f;
      int t = mix + (mix << shift);
      int u;
      // The test splits on the sign of state: for state 5, clearing the top set bit gives 1, which
      // is at most 5, so the first branch runs; for a negative state, clearing the sign bit gives
      // a non-negative number above state, so the else branch runs.
      if ((Integer.highestOneBit(state) ^ state) <= state) {
        u = t + ((state >> (kh & 0x1f)) + (acc + acc));
        acc ^= (u >> shift) - (acc ^ state);
      } else {
        u = t + (seed + state - Integer.rotateLeft(state, kh & 0x1f));
      }
      // Multiplication binds tighter than xor, so w is acc xored with (u + kh) * 887, and any
      // overflow wraps as int arithmetic.
      int w = acc ^ (u + kh) * 887;
      mix = u ^ kh * w + (w + state);
      state -= Integer.rotateLeft(w, seed & 0x1f);
      acc = w ^ ((mix + w) * 865 ^ ((state | w) ^ state & 0x24b));
      // build key
      String key = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 24) + mix ^ state);
      // The key built just above ends in Integer.toHexString output, which prints the bits
      // unsigned without leading zeros, so -1 gives ffffffff and 26 gives 1a.
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds the first 16 rows and, in each, the first 16 cells. Null rows are skipped and ragged
   * rows are fine, so cells outside those bounds never reach the result. A null grid returns the
   * packed starting values.
   */
  public long digestMatrix(int[][] grid) {
    int state = seed;
    int acc = 404122708;
    int mix = Integer.bitCount(state) ^ 0x1816_6c54;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];
        // acc is rebuilt here from mix alone: mix shifted by seed's low five bits plus mix rotated
        // by the cell's low five bits.
        acc = (mix << (seed & 0x1f)) + Integer.rotateLeft(mix, v & 0x1f);
        state += acc + acc;

        // True when mix is exactly twice v under 32-bit wraparound, for example mix 10 and v 5;
        // any other pair just folds state into mix.
        if (mix - v == v) {
          mix += state - v + (state + state) * 71;
          state ^= Integer.rotateRight(mix, acc & 0x1f) ^ acc * acc;
        } else {
          mix ^= state;
        }

        // Runs exactly once, with round 1, so the (round - 1) term inside is zero.
        for (int round = 1; round > 0; round--) {
          state -= (acc + v) * 135;
          mix ^= mix - (round - 1) - (Integer.reverseBytes(mix) ^ mix);
        }
      }
    }

    // Shifts bind tighter than xor and & tighter than ^, so the mixed word fills the high 32 bits.
    // acc masked as unsigned fills the low 32. For acc -1 the mask gives 4294967295, which keeps
    // sign extension from overwriting the high half.
    return (long) (Integer.rotateLeft(acc, 4) + mix ^ state) << 32 ^ acc & 0xffff_ffffL;
  }

  /**
   * Hashes the first 64 characters, visiting them from index n - 1 down to 0, so "abc" is read as
   * c, b, a; characters from index 64 on are ignored. A null string hashes like the empty one and
   * returns the combined starting values. The salt argument is xored with seed to form the
   * starting state.
   */
  public int hashString(String s, int salt) {
    int state = salt ^ seed;
    int acc = 404121770;
    int mix = Integer.bitCount(state) ^ 0x1816_68aa;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    for (int k = 0; k < n; k++) {
      char ch = s.charAt(n - 1 - k);
      for (int j = 0; j < 4; j++) {
        // state ^ state is zero, so each of the four passes sets mix to mix ^ (state - mix).
        mix ^= state - mix ^ (state ^ state);
      }
      int t = state - (state ^ mix);
      // t - (t + mix) reduces to -mix under wraparound, so state becomes the negation of mix; for
      // mix 7, state is -7.
      state = t - (t + mix);
      int u = (mix + seed) * 771 ^ mix >>> (mix & 0x1f);
      // (u ^ u) is zero, so mix becomes the negation of state shifted left by state's own low five
      // bits.
      mix = (u ^ u) - (state << (state & 0x1f));
      acc = u - (ch ^ u ^ Integer.rotateLeft(u, mix & 0x1f));
    }

    return Integer.rotateLeft(acc, 6) ^ state ^ mix;
  }

  /**
   * Maps each of the first 32 inputs to an output at the same index. state and acc carry over, so
   * each output also depends on every earlier input. A null input gives an empty array.
   */
  public int[] transformArray(int[] in) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x1816_6a08;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int k = 0; k < n; k++) {
      int x = in[k];
      int shift = x & 0x1f;
      int t = acc + Integer.rotateLeft(acc, shift);
      int u = (state | t) ^ t & 0x265 ^ x * state;
      for (int round = 1; round > 0; round--) {
        // Runs once; lowestOneBit yields zero or a single set bit (12 gives 4), so u is the
        // constant xored with at most one bit.
        u = Integer.lowestOneBit(u - Integer.rotateLeft(u, shift)) ^ 0x1816_6a08;
      }
      acc = Integer.rotateRight(u, shift);
      state = u + (u ^ 0x1816_6a08);
      // The output mixes a constant with acc and state; subtraction binds before xor, so this is
      // (constant - acc) ^ state.
      out[k] = Integer.rotateLeft(404122120, 1) - acc ^ state;
    }

    return out;
  }

  /**
   * Same 16 by 16 bounds and null-row skipping as digestMatrix, but each cell takes x only through
   * its lowest set bit and its bit count.
   */
  public long checksumMatrix(int[][] grid) {
    int state = seed;
    int acc = 404122536;
    int mix = Integer.bitCount(state) ^ 0x1816_6ba8;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // A fresh four-slot array per cell, filled from the current state, w and mix before the
        // subtraction loop reads it.
        int[] parts = new int[4];
        int x = grid[r][c];
        int t = Integer.lowestOneBit(x) ^ acc;
        int u = mix ^ t + (state - seed);
        // acc - acc is zero, so this reduces to acc + (acc - state), which is 2 * acc - state; acc
        // 10 and state 3 give 17.
        int w = acc + (acc - state ^ acc - acc);
        mix = u - (state - u);
        // smear
        parts[0] = Integer.rotateRight(state, seed & 0x1f);
        parts[1] = state << (w & 0x1f);
        parts[2] = Integer.rotateLeft(mix, seed & 0x1f);
        // (mix | mix) is mix, so this clears in mix the bits set in the mask 0x21c.
        parts[3] = mix & 0x21c ^ (mix | mix);
        for (int j = 0; j < 4; j++) {
          int p = parts[j];
          // Each of the four passes subtracts from state a value built from w and one part, so
          // state ends reduced by four terms in order.
          state -= Integer.rotateLeft(w, p & 0x1f) ^ (w + p) * 909;
        }
        acc = w + (Integer.bitCount(x) ^ mix ^ mix - w);
      }
    }

    return (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffff_ffffL;
  }

  /**
   * Spreads the first 64 characters over 13 bins. Each character adds a weight of 1 to 4 to one
   * bin, so the bin total lies between n and 4n. A null or empty string returns 13 zeros.
   */
  public int[] charHistogram(String s) {
    int state = seed;
    int acc = 404122579;
    int mix = Integer.reverse(state) ^ 0x1816_6bd3;
    if (s == null) s = "";

    int n = Math.min(s.length(), 64);
    int[] bins = new int[13];

    for (int k = 0; k < n; k++) {
      char ch = s.charAt(k);
      int t = mix - (state - acc) ^ acc * state;
      int rounds = 3;
      // mode is the low two bits of state * ch, in 0..3; modes 2 and 3 both take the inner else
      // branch below.
      int mode = state * ch & 3;

      // mode-driven mixing
      if (mode != 0) {
        if (mode == 1) {
          t -= Integer.rotateLeft(acc, state & 0x1f);
        } else {
          acc -= (Integer.bitCount(state) ^ state) + (ch ^ state);
        }
      } else {
        acc -= (t ^ seed) - (state - seed);
      }

      int u = acc ^ t * acc;
      acc = u & 0x1aa ^ (u | t);
      // Runs three passes with rounds 3, 2 and 1; the test compares the wrapped product (state +
      // rounds) * 997 with 10.
      do {
        t -= (state + rounds) * 997 <= 10
            ? (t >>> (acc & 0x1f)) - (Integer.reverseBytes(acc) ^ acc)
            : (acc ^ acc) + (Integer.reverseBytes(seed) ^ t);
      } while (--rounds > 0);

      mix = t - (Integer.reverse(acc) ^ t);
      // Clearing the sign bit keeps the index in 0..12; a mixed value of -1 becomes 2147483647,
      // and 2147483647 % 13 is 10. The weight added is mix's low two bits plus one.
      bins[((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7fff_ffff) % 13] += (mix & 3) + 1;
    }

    return bins;
  }

  /**
   * Mixes two ints with seed through fixed steps. The key uses a ^ b, which is the same for both
   * argument orders, but a enters again alone near the end, so swapping a and b can change the
   * result.
   */
  public int mixPair(int a, int b) {
    int key = b ^ a ^ seed;
    int acc = 404121814;
    int mix = Integer.reverseBytes(key) ^ 0x1816_68d6;

    int rounds = 2;
    // Two passes, with rounds 2 then 1; the first branch runs only when mix ^ seed equals the
    // current round count.
    do {
      if ((mix ^ seed) == rounds) {
        mix -= seed + key - (key + key) * 295;
      } else {
        acc -= (Integer.reverseBytes(acc) ^ mix) - (seed + acc);
      }
    } while (--rounds > 0);

    // Xor binds looser than &, so this compares (key | mix) ^ (key & 0xc7) with acc; the usual
    // path rebuilds acc, and the other rebuilds key.
    if (((key | mix) ^ key & 0xc7) != acc) {
      int step = acc + (seed + mix) * 421;
      acc = step + (key + step);
    } else {
      key = (seed + acc) * 653 + mix * mix;
    }

    int t = mix >> (mix & 0x1f) ^ acc + key;
    int u = t ^ (t >>> (t & 0x1f)) - (a ^ key);
    return (u & 0x1d1 ^ (u | acc)) - (key ^ key)
        ^ (key + (Integer.rotateRight(acc, key & 0x1f) - ((key | acc) ^ key & 0x36c)) ^ Integer.rotateLeft(acc, 16));
  }

  /**
   * Scans the first 32 elements and returns the last index whose derived value, not the element,
   * equals target. It returns -1 when nothing matches, including for a null or empty array. target
   * also seeds state, so the same array can match at different places for different targets.
   */
  public int indexOfMatch(int[] arr, int target) {
    int state = seed ^ target;
    int acc = 404122393;
    int mix = Integer.bitCount(state) ^ 0x1816_6b19;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int k = 0; k < n; k++) {
      int[] parts = new int[3];
      int x = arr[k];
      int t = state + ((Integer.lowestOneBit(state) ^ acc) + (acc - x));
      acc = acc << (t & 0x1f) ^ (Integer.highestOneBit(acc) ^ t);
      int u = (acc ^ t) + (mix + t);
      parts[0] = acc + u;
      parts[1] = acc >>> (seed & 0x1f);
      parts[2] = u * acc;
      // Each pass overwrites acc, so after the loop acc is parts[2] * u, which is u * acc * u
      // using acc from before the loop.
      for (int j = 0; j < 3; j++) {
        acc = parts[j] * u;
      }
      int w = u - x * acc;
      state = t + (w + acc ^ Integer.rotateRight(w, seed & 0x1f));
      // Picks acc rotated by seed's low five bits or w bit-reversed, depending on how state
      // compares after being changed by the masks, then xors the pick with w.
      mix = (((state | 1) ^ state & 0x30b) >= state ? Integer.rotateRight(acc, seed & 0x1f) : Integer.reverse(w)) ^ w;
      // found is overwritten on each match, so a later matching index replaces an earlier one.
      if ((Integer.rotateLeft(acc, 14) - mix ^ state) == target) found = k;
    }
    return found;
  }

  /**
   * Starts from what IntMixer.mixRound returns for v; v reaches the rest of this method only
   * through that value.
   */
  public int scrambleInt(int v) {
    int mixed = new IntMixer().mixRound(v);
    int state = seed ^ mixed;
    int mix = Integer.reverse(state) ^ 0x1816_6882;

    for (int r = 0; r < 4; r++) {
      // Each pass builds state from the constant, seed and mix, not from the previous state, so
      // after the loop state reflects the last pass's mix.
      state = 404121730 - seed - (404121730 >> (mix & 0x1f));
      mix += mix - seed ^ state + state;
    }

    // The two state terms cancel, so t is simply Integer.reverse(mixed); mixed 1 gives
    // Integer.MIN_VALUE.
    int t = state ^ (Integer.reverse(mixed) ^ state);
    int acc = Integer.rotateRight(mixed ^ 0x1816_6882, t & 0x1f) ^ mix - t;
    Integer.rotateRight(mix, seed & 0x1f);

    for (int r = 0; r < 4; r++) {
      // Adds t + mix four times, which is the same as adding 4 * (t + mix) with wraparound.
      acc += t + mix;
    }

    return Integer.rotateLeft(acc + acc, 23) - mix ^ t;
  }

  /**
   * Derives one value per input for the first 32 inputs, then sorts those derived values with a
   * selection sort. The output holds the derived values, not the inputs. descending switches the
   * comparison from < to >.
   */
  public int[] sortInts(int[] in, boolean descending) {
    int state = seed;
    int acc = 0x1816_6bc6 ^ Integer.bitCount(state);

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int k = 0; k < n; k++) {
      int x = in[k];
      // Addition binds before xor, so state grows by bitCount(state) ^ state ^ (2 * acc).
      state += Integer.bitCount(state) ^ state ^ acc + acc;
      int t = state ^ acc;
      int u = t;
      for (int j = 0; j < 2; j++) {
        int shift = u & 0x1f;
        if (Integer.rotateLeft(state, shift) < state) {
          u ^= (u | u) ^ u & 0x1e3;
        } else {
          u = u ^ acc ^ Integer.rotateLeft(acc, shift);
        }
      }
      // The middle slot is always zero. Since the next loop overwrites u on each pass, u ends as
      // state - parts[2], which is state - (u - seed).
      int[] parts = {t, acc ^ acc, u - seed};
      for (int j = 0; j < 3; j++) {
        u = state - parts[j];
      }
      acc = acc ^ ((u | acc) ^ u & 0x18f) ^ (state << (u & 0x1f) ^ ((state | state) ^ state & 0x88)) ^ (seed + u) * 537;
      out[k] = Integer.rotateLeft(u, 5) ^ state ^ acc;
    }

    // selection sort
    for (int k = 0; k < n; k++) {
      // best ends as the index of the smallest (or largest) value in out[k..n-1]. Strict
      // comparison keeps the earliest position among equal candidates. When best equals k, the
      // swap leaves the array unchanged.
      int best = k;
      for (int j = k + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[k];
      out[k] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Combines a and b with seed in a fixed number of steps. key depends only on a ^ b, but a can
   * also choose a shift in the first branch, so swapping the arguments can change the result.
   */
  public int combineInts(int a, int b) {
    int key = b ^ a ^ seed;
    int mix = Integer.reverseBytes(key) ^ 0x1816_6954;
    // Shifting key left by 20 keeps only key's low 12 bits, now in the top of the word.
    int t = 404121940 - (key << 20);
    int u = mix ^ seed * t;
    // Equality with 31 after the rotation selects the branch that shrinks key; all other values
    // double u and add a shifted key.
    if (Integer.rotateRight(t, key & 0x1f) == 31) {
      key -= u >>> (a & 0x1f);
    } else {
      u += u - key + (key << (t & 0x1f));
    }

    int[] scratch = new int[4];
    int w = u + key ^ t;
    scratch[0] = (w | seed) ^ w & 0x2a1;
    scratch[1] = u * key;
    scratch[2] = seed ^ u;
    scratch[3] = w >>> (u & 0x1f);

    // Four passes fold each scratch slot into w in order, so the result depends on the order the
    // slots were filled.
    for (int j = 0; j < 4; j++) {
      w ^= (scratch[j] ^ key) - (key - w);
    }

    return Integer.rotateLeft(w, 22) ^ key ^ u;
  }

  /**
   * Folds the first 32 longs in order. Each long is reduced to 32 bits and then drives a four-way
   * switch, a three-part xor loop and the next state and mix.
   */
  public long digestLongs(long[] arr) {
    int state = seed;
    int acc = 404122672;
    int mix = Integer.reverse(state) ^ 0x1816_6c30;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int k = 0; k < n; k++) {
      long v = arr[k];
      // Xors the high half into the low half; 0x1_0000_0002 gives 2 ^ 1 = 3, and longs with equal
      // folded halves collide here.
      int lo = (int) (v ^ v >>> 32);

      // The selector is the low two bits of mix ^ seed; case 3 shifts state left by seed's low
      // five bits, losing that many high bits.
      switch ((mix ^ seed) & 3) {
        case 0:
          mix -= Integer.bitCount(seed) ^ state;
          break;
        case 1:
          acc -= (acc ^ lo) + (state + state);
          break;
        case 2:
          acc ^= acc * lo;
          break;
        case 3:
          state <<= seed & 0x1f;
          break;
        default:
          mix = Integer.rotateRight(state, acc & 0x1f);
      }

      // The first slot is always zero; the others take mix * lo and acc rotated by state.
      int[] tmp = {state ^ state, mix * lo, Integer.rotateRight(acc, state & 0x1f)};
      for (int j = 0; j < 3; j++) {
        acc ^= state + mix ^ (Integer.reverseBytes(tmp[j]) ^ mix);
      }

      state = state + (mix + mix - (seed ^ mix)) + (acc * acc + (Integer.highestOneBit(lo) ^ mix));
      int t = mix - (mix >> (acc & 0x1f));
      mix = t ^ acc - lo - (t - t);
    }

    return (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffff_ffffL;
  }

  /**
   * Runs Euclid's algorithm on |a| and |b|, each raised by an offset of 1 to 256 taken from the
   * mixing values, then xors the gcd with a mixed int.
   */
  public long gcdHash(int a, int b) {
    int key = a ^ b ^ seed;
    int acc = 404122366;
    int mix = Integer.reverseBytes(key) ^ 0x1816_6afe;
    // multi branch selector
    switch ((Integer.lowestOneBit(a) ^ key) & 3) {
      // The selector is key's low two bits, flipped at bit 0 when a is odd or at bit 1 when a is
      // twice an odd number; a 6 and key 1 give 2 ^ 1 = 3.
      case 0:
        key += (key + 404122366) * 891 - (mix - seed);
        break;
      case 1:
        mix = (key | a) ^ key & 0x237;
        mix -= Integer.rotateLeft(404122366, key & 0x1f);
        break;
      case 2:
        mix -= mix << 30;
        break;
      case 3:
        acc = 0x1816_6afe ^ 404122366 - key;
        break;
      default:
        mix = (mix | key) ^ key & 0xb;
    }
    // acc starts far from 21 and changes only in case 3, so the else branch needs that case to
    // have produced exactly 21.
    if (acc != 21) {
      mix ^= key + acc + (Integer.lowestOneBit(acc) ^ mix);
    } else {
      acc ^= key >> 1;
    }
    int t = (key & 0x36a ^ (key | mix)) - ((mix | a) ^ mix & 0xbc);
    int u = mix + ((mix + t) * 687 ^ (Integer.lowestOneBit(seed) ^ acc)) ^ seed * t;

    // Euclid's algorithm on the offset magnitudes
    long x = Math.abs((long) a) + (t & 0xff) + 1L;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648, and the added offset
    // makes both operands at least 1, so the loop always ends.
    long y = Math.abs((long) b) + (acc & 0xff) + 1L;

    // With x 12 and y 18 the remainders give (18, 12), (12, 6) and (6, 0), so x ends as the gcd,
    // 6.
    while (y != 0L) {
      long r = x % y;
      x = y;
      y = r;
    }

    // The int on the right is sign-extended to long, so a negative mixed value flips all high 32
    // bits of the gcd.
    return x ^ (t ^ Integer.rotateLeft(acc, 25) ^ u);
  }

  /**
   * Reads the first 16 rows, each up to 16 cells, from the last kept cell back to the first; null
   * rows are skipped.
   */
  public long digestRows(int[][] grid) {
    int state = seed;
    int acc = 404122033;
    int mix = Integer.bitCount(state) ^ 0x1816_69b1;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][cols - 1 - c];

        if (((state | state) ^ state & 0x4e) >= acc) {
          Integer.lowestOneBit(v);
        }
        // state - state is zero, so t is acc + v.
        int t = state - state + (acc + v);
        state -= v ^ t;
        mix = state - acc + t * seed;
        Integer.rotateRight(mix, state & 0x1f);
        for (int j = 0; j < 2; j++) {}
        // acc becomes the product of the new mix and state, and the next cell reads it.
        acc = mix * state;
      }
    }

    return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffff_ffffL;
  }

  /**
   * Derives one value per input for the first 32 inputs, then sorts the derived values with an
   * insertion sort; the output holds those values, not the inputs.
   */
  public int[] sortIntsInsertion(int[] in, boolean descending) {
    int state = seed;
    int acc = 404122483;
    int mix = Integer.reverse(state) ^ 0x1816_6b73;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int k = 0; k < n; k++) {
      int x = in[k];
      Integer.lowestOneBit(seed);
      Integer.bitCount(x);
      Integer.highestOneBit(state);
      for (int j = 0; j < 4; j++) {
        // state - state is zero, so each pass sets state to 2 * state - acc; state 5 and acc 3 go
        // 7, 11, 19, 35.
        state += state - state ^ state - acc;
      }
      int t;
      // Xor binds looser than &, so the test is ((mix | x) ^ (mix & 0x6d)) <= x, a signed
      // comparison.
      if (((mix | x) ^ mix & 0x6d) <= x) {
        mix -= mix >> (seed & 0x1f);
        t = state + (Integer.reverseBytes(x) ^ state ^ acc - mix);
      } else {
        t = state ^ (Integer.rotateLeft(mix, state & 0x1f) ^ (state + mix) * 761);
      }
      int u = t + (mix >> (mix & 0x1f));
      int w = acc - ((mix | acc) ^ mix & 0x15b);
      acc = w + (seed + mix + Integer.rotateRight(w, u & 0x1f));
      state = u + (((acc | mix) ^ acc & 0x21e) - Integer.rotateRight(u, acc & 0x1f));
      out[k] = Integer.rotateLeft(acc, 24) ^ state ^ mix;
    }

    // insertion sort
    for (int k = 1; k < n; k++) {
      // Elements shift right only while strictly out of order, so equal values keep their relative
      // order.
      int key = out[k];
      int j = k - 1;
      while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Reads the first 64 characters from index n - 1 down to 0, appends each to the current token,
   * and closes the token when the mixed value has bits 0 and 2 clear. Tokens therefore hold
   * reversed text; joined in order, they spell the first 64 characters backwards.
   */
  public String[] splitTokens(String s) {
    int state = seed;
    int acc = 404121842;
    int mix = Integer.bitCount(state) ^ 0x1816_68f2;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int k = 0; k < n; k++) {
      char c = s.charAt(n - 1 - k);

      int t = acc ^ ((state | state) ^ state & 0x3b) + ((seed | acc) ^ acc & 0x3d4);
      int u = t ^ (t * c ^ ((mix | c) ^ mix & 0x2e9));
      int w = mix + c;
      acc = u - (u + mix + w * 87) + (w * 475 + (mix ^ mix));
      // When state is 1 the product equals acc, and so it does whenever acc is zero; otherwise mix
      // is rebuilt from mix, state and acc.
      if (state * acc == acc) {
        mix -= state * state;
      } else {
        mix = (mix + state) * 833 - (mix - acc);
      }

      cur.append(c);

      // The character is appended before this test, so every token holds at least one character
      // and no empty token is produced.
      if (((Integer.rotateLeft(acc, 20) - mix ^ state) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Keeps the trailing characters that no cut closed; a null or empty input leaves nothing and
    // returns an empty array.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }

    return out.toArray(new String[out.size()]);
  }

  /**
   * Hashes the first 64 characters from first to last, starting from salt ^ seed. The character
   * enters only through cases 0 and 3 of the switch, which the mixed selector picks for each
   * character.
   */
  public int hashStringSeeded(String s, int salt) {
    int state = salt ^ seed;
    int acc = 404122374;
    int mix = Integer.reverseBytes(state) ^ 0x1816_6b06;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    for (int k = 0; k < n; k++) {
      char ch = s.charAt(k);
      // Xor is associative here, so state becomes mix ^ acc ^ (seed * state) ^ state.
      state = mix ^ acc ^ seed * state ^ state;
      int selector = Integer.reverseBytes(mix) ^ state;
      int rounds = 3;

      switch (selector & 3) {
        case 0:
          acc -= (Integer.reverse(ch) ^ acc) - Integer.rotateLeft(acc, mix & 0x1f);
          break;
        case 1:
          acc += (state + state) * 721;
          break;
        case 2:
          mix += Integer.lowestOneBit(seed) ^ acc;
          break;
        case 3:
          acc = state + state - (state - ch) ^ acc;
          break;
        default:
          mix = (acc ^ ch) + (acc + state);
      }

      int t = mix + (acc + acc ^ acc + state);
      // Three passes, rounds 3, 2, 1; the test state - rounds != rounds is the same as state != 2
      // * rounds under wraparound.
      do {
        t -= state - rounds != rounds ? Integer.bitCount(state) ^ acc : acc - state;
      } while (--rounds > 0);
      int u = acc - state - (seed + acc) * 135 ^ t;
      // u ^ u is zero, so mix becomes the lowest set bit of acc; acc 12 gives 4.
      mix = Integer.lowestOneBit(acc) ^ u ^ u;
    }

    return Integer.rotateLeft(acc, 18) - mix ^ state;
  }

  /**
   * Same 16 by 16 bounds and null-row skipping as the other grid digests, reading each row from
   * its last kept cell back to the first.
   */
  public long digestMatrixReversed(int[][] grid) {
    int state = seed;
    int acc = 404122343;
    int mix = Integer.reverseBytes(state) ^ 0x1816_6ae7;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][cols - 1 - c];
        int t = mix + (Integer.reverseBytes(acc) ^ state);
        acc -= (acc + state) * 781;
        mix = t + (state - state ^ Integer.rotateLeft(acc, state & 0x1f));
        // 0x364 has its two low bits clear, so the case is just the low two bits of mix | v; mix 2
        // and v 1 give case 3.
        switch (((mix | v) ^ mix & 0x364) & 3) {
          case 0:
            state ^= Integer.lowestOneBit(mix);
            break;
          case 1:
            acc += mix - v + (acc + state) * 97;
            break;
          case 2:
            state += (v | state) ^ state & 0xf2;
            break;
          case 3:
            state = Integer.highestOneBit(mix) ^ acc;
            break;
          default:
            state ^= Integer.lowestOneBit(v);
        }

        // Three passes each rebuild state from u and mix, so state's earlier value enters only
        // through u.
        for (int j = 0; j < 3; j++) {
          int u = state + ((Integer.highestOneBit(acc) ^ state) + (Integer.lowestOneBit(seed) ^ state));
          state = u - (u + mix) * 665;
        }
        state += state ^ mix;
      }
    }

    return (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffff_ffffL;
  }

  /**
   * Hashes the first 64 characters from index n - 1 down to 0; each character enters only through
   * its low five bits, which serve as a rotation amount.
   */
  public int hashStringRotated(String s, int salt) {
    int state = salt ^ seed;
    int acc = 404122195;
    int mix = Integer.bitCount(state) ^ 0x1816_6a53;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    for (int k = 0; k < n; k++) {
      char ch = s.charAt(n - 1 - k);
      // 'a' (97) and 'A' (65) both give 1 here, so characters that agree in their low five bits
      // act the same.
      int shift = ch & 0x1f;

      // Two passes, with j 2 then 1; both rotate acc by its own low bits and feed the result into
      // state.
      for (int j = 2; j > 0; j--) {
        int rot = Integer.rotateRight(acc, acc & 0x1f);
        acc += rot + Integer.rotateRight(mix, shift);
        state += Integer.bitCount(mix) ^ acc;
      }
      state -= (seed | mix) ^ mix & 0x166;
      mix = mix + Integer.rotateLeft(mix, shift) - seed * acc;
    }

    return Integer.rotateLeft(acc, 17) + mix ^ state;
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed text plus a one- or two-digit hex
   * suffix taken from the running state. The same text can land under different keys at different
   * positions. Null entries count under an empty base, and keys keep first-seen order.
   */
  public Map<String, Integer> countOccurrences(String[] arr) {
    int state = seed;
    int acc = 404121976;
    int mix = Integer.reverse(state) ^ 0x1816_6978;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int k = 0; k < n; k++) {
      String s = arr[k];
      // The hash uses the untrimmed string, while the key below uses the trimmed one, so padding
      // changes the suffix but not the base.
      int kh = (s == null) ? 0 : s.hashCode();
      int t = mix - (mix + state) * 41;

      int rounds = 4;
      // Four passes, rounds 4 down to 1, each changing acc or t depending on a signed comparison
      // with the round count.
      do {
        if (((acc | t) ^ acc & 0xf7) <= rounds) {
          acc += ((t | seed) ^ t & 0x39f) + ((seed | t) ^ t & 0x3c3);
        } else {
          t += (state | acc) ^ state & 0xc3;
        }
      } while (--rounds > 0);

      mix = t ^ (acc + kh) * 711;
      state -= acc >>> (kh & 0x1f) ^ (Integer.lowestOneBit(seed) ^ state);

      String base = (arr[k] == null) ? "" : arr[k].trim();
      // Masking with 0x1f limits the suffix to 0..31, so Integer.toHexString yields "0" to "f" or
      // "10" to "1f"; "ab" with suffix 26 becomes "ab1a".
      String key = base + Integer.toHexString((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x1f);
      Integer prev = counts.get(key);
      counts.put(key, (prev == null) ? 1 : (prev + 1));
    }

    return counts;
  }

  /**
   * Same counting scheme as countOccurrences, with a different mixing path: three acc passes per
   * string, then a rotation by the string's hash.
   */
  public Map<String, Integer> countTrimmed(String[] arr) {
    int state = seed;
    int acc = 404122168;
    int mix = Integer.reverse(state) ^ 0x1816_6a38;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int k = 0; k < n; k++) {
      String s = arr[k];
      int kh = (s == null) ? 0 : s.hashCode();

      // Three passes rewrite acc from itself, state, seed and mix in place; state and mix stay
      // fixed during them.
      for (int j = 0; j < 3; j++) {
        acc = acc ^ (state ^ acc ^ (acc + seed) * 719) ^ mix - seed;
      }
      mix = acc - state;
      acc ^= Integer.rotateLeft(acc, kh & 0x1f);
      int t = state - (mix + kh - ((acc | mix) ^ acc & 0x335));
      state = t + (kh ^ acc ^ t >>> (t & 0x1f));

      String base = (arr[k] == null) ? "" : arr[k].trim();
      // Same key rule as above: trimmed text plus a hex suffix in 0..1f.
      String key = base + Integer.toHexString((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x1f);
      Integer prev = counts.get(key);
      counts.put(key, (prev == null) ? 1 : (prev + 1));
    }

    return counts;
  }

  /**
   * Derives one value per input for the first 32 inputs and sorts the derived values with an
   * insertion sort that keeps equal values in order.
   */
  public int[] sortIntsFast(int[] in, boolean descending) {
    int state = seed;
    int acc = 404122391;
    int mix = Integer.bitCount(state) ^ 0x1816_6b17;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int k = 0; k < n; k++) {
      int x = in[k];
      int t = acc - ((state << (seed & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f));
      // state ^ state is zero, so u starts as -(mix * x).
      int u = (state ^ state) - mix * x;
      state ^= t - u;

      // Each of the four passes sets u to t rotated right by x's low five bits, then xors t with u
      // + t.
      for (int j = 0; j < 4; j++) {
        u = Integer.rotateRight(t, x & 0x1f);
        t ^= u + t;
      }

      int w = u - (Integer.highestOneBit(seed) ^ u ^ u >> (x & 0x1f));
      acc = (x + w) * 221 - ((state | w) ^ state & 0x27e);
      int p = w + (w + w) * 277;
      mix = (state ^ state) - (state ^ p) + p;
      out[k] = Integer.rotateLeft(acc, 28) + mix ^ state;
    }

    // insertion sort
    for (int k = 1; k < n; k++) {
      int key = out[k];
      int j = k - 1;
      while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters from index n - 1 down to 0, with each character used only
   * through its low five bits as a shift, so 'a' and 'A' act the same.
   */
  public int hashText(String s, int salt) {
    int state = salt ^ seed;
    int acc = 404122480;
    int mix = Integer.reverseBytes(state) ^ 0x1816_6b70;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    for (int k = 0; k < n; k++) {
      int shift = s.charAt(n - 1 - k) & 0x1f;
      int t = acc + (mix + state + (mix << shift));
      int u = mix - (t - state ^ Integer.rotateRight(t, seed & 0x1f));
      state = (u | t) ^ u & 0x2f6;
      Integer.rotateRight(state, state & 0x1f);
      mix = state + t;
      acc = t - ((mix | state) ^ mix & 0x19f ^ Integer.rotateLeft(mix, seed & 0x1f));
      Integer.rotateRight(mix, shift);
      for (int j = 0; j < 3; j++) {
        state += (state + mix) * 213 + Integer.rotateLeft(acc, seed & 0x1f);
      }
    }

    return Integer.rotateLeft(acc, 6) ^ state ^ mix;
  }

  /**
   * Produces one long per input for the first 32 inputs. Each slot holds the running xor of all
   * packed words so far, so out[k] ^ out[k - 1] gives back step k's word, and out[0] is the first
   * word itself.
   */
  public long[] mixToLongs(int[] in) {
    int state = seed;
    int acc = 404121768;
    int mix = Integer.bitCount(state) ^ 0x1816_68a8;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];

    long folded = 0L;
    for (int k = 0; k < n; k++) {
      int val = in[k];
      Integer.rotateLeft(acc, acc & 0x1f);
      for (int j = 0; j < 2; j++) {
        if (mix >> (state & 0x1f) > j) {
          state -= (seed | mix) ^ mix & 0x2bf;
        }
      }

      int t = state ^ ((state | seed) ^ state & 0x283);
      acc = ((mix | mix) ^ mix & 0x1ce) + (t >> (val & 0x1f));
      // The selector is (acc + mix) & 3, and case 3 falls to default, which adds seed * acc to
      // mix.
      switch (acc + mix & 3) {
        case 0:
          mix += (Integer.reverse(val) ^ mix) - (Integer.highestOneBit(acc) ^ acc);
          break;
        case 1:
          t ^= acc ^ acc;
          break;
        case 2:
          acc = Integer.rotateLeft(mix, seed & 0x1f);
          break;
        default:
          mix += seed * acc;
      }
      state = t ^ acc + acc - (val + t) * 137;
      mix -= acc + state + ((state | acc) ^ state & 0xca);
      // running xor of every packed step
      folded ^= (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffff_ffffL;
      // folded starts at zero, so the first slot equals the first packed word.
      out[k] = folded;
    }

    return out;
  }

  /**
   * Maps each of the first 32 inputs to one output, with state, acc and mix carried over, so each
   * output depends on every earlier input.
   */
  public int[] transformInts(int[] in) {
    int state = seed;
    int acc = 404122434;
    int mix = Integer.reverseBytes(state) ^ 0x1816_6b42;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int k = 0; k < n; k++) {
      int val = in[k];

      // Four passes with left 3 down to 0; state changes only when acc ^ seed equals the current
      // left.
      for (int left = 3; left >= 0; left--) {
        if ((acc ^ seed) != left) {
          mix += (seed + mix) * 203 - Integer.rotateRight(acc, state & 0x1f);
        } else {
          state = (state ^ acc) + (seed ^ acc);
        }
      }
      int t = acc + ((seed | state) ^ state & 0x2af ^ (Integer.lowestOneBit(state) ^ acc));
      state += Integer.lowestOneBit(t) ^ t;
      mix ^= (Integer.reverse(val) ^ t) - (t << (t & 0x1f));
      acc = t - ((t | t) ^ t & 0x55 ^ (Integer.reverseBytes(val) ^ t));

      int sum = mix + state;
      // sum & 3 picks one of the four cases; case 2 replaces state with acc squared.
      switch (sum & 3) {
        case 0:
          acc += sum * 97 - ((acc | state) ^ acc & 0x189);
          break;
        case 1:
          mix -= val * state;
          break;
        case 2:
          state = acc * acc;
          break;
        case 3:
          mix += state - acc;
          break;
        default:
          mix ^= mix * val + (mix - val);
      }

      out[k] = Integer.rotateLeft(acc, 30) - mix ^ state;
    }

    return out;
  }

  /**
   * Scans the first 32 elements and returns the last index whose derived value equals needle, or
   * -1 if none does. needle also seeds state, so matches depend on it as well as on the elements.
   */
  public int searchIndex(int[] arr, int needle) {
    int state = seed ^ needle;
    int acc = 404122298;
    int mix = Integer.reverse(state) ^ 0x1816_6aba;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;

    for (int k = 0; k < n; k++) {
      int x = arr[k];
      for (int j = 0; j < 2; j++) {
        acc -= Integer.highestOneBit(seed) ^ state ^ mix + x;
        state ^= (mix | j) ^ mix & 0x3bf ^ Integer.rotateLeft(mix, seed & 0x1f);
      }
      state ^= (mix + acc) * 423 + (Integer.lowestOneBit(seed) ^ state);
      int[] parts = new int[2];
      mix = mix ^ Integer.lowestOneBit(x) ^ acc >> (x & 0x1f);
      parts[0] = acc ^ Integer.lowestOneBit(mix);
      parts[1] = Integer.rotateLeft(mix, seed & 0x1f);
      for (int j = 0; j < 2; j++) {
        int part = parts[j];
      }
      acc = (seed * state ^ state) - (Integer.reverseBytes(mix) ^ mix);
      // found is overwritten on each match, so the last matching index wins.
      if ((Integer.rotateLeft(acc, 21) - mix ^ state) == needle) found = k;
    }

    return found;
  }

  /**
   * Counts the first 32 strings under trimmed text plus a hex suffix in 0..1f derived from the
   * running state. Null entries count under an empty base, and keys keep first-seen order.
   */
  public Map<String, Integer> tallyTokens(String[] arr) {
    int state = seed;
    int acc = 404121767;
    int mix = Integer.bitCount(state) ^ 0x1816_68a7;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int k = 0; k < n; k++) {
      String s = arr[k];
      int kh = (s == null) ? 0 : s.hashCode();

      Integer.rotateRight(acc, state & 0x1f);
      state = (acc | mix) ^ acc & 0x1fa;
      // Cases 0 and 1 change acc; the low-bit values 2 and 3 both fall to default, which changes
      // mix using the string's hash.
      switch ((state ^ acc) & 3) {
        case 0:
          acc += Integer.rotateRight(state, kh & 0x1f);
          break;
        case 1:
          acc = mix * state;
          break;
        default:
          mix ^= state * kh - (kh + mix);
      }
      mix += (state + mix) * 117 - ((acc | state) ^ state & 0x2aa);
      acc = (seed + mix) * 677;

      String base = (arr[k] == null) ? "" : arr[k].trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x1f);
      Integer prev = counts.get(key);
      counts.put(key, (prev == null) ? 1 : (prev + 1));
    }

    return counts;
  }

  /**
   * Splits the first 32 inputs into up to five buckets keyed 0..4. A TreeMap keeps bucket keys in
   * ascending order, and only buckets that receive a value appear. Within a bucket, values keep
   * input order.
   */
  public Map<Integer, List<Integer>> groupBuckets(int[] in) {
    int state = seed;
    int acc = 404121928;
    int mix = Integer.reverse(state) ^ 0x1816_6948;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();

    for (int k = 0; k < n; k++) {
      int x = in[k];
      int t = acc - (state - seed - (Integer.reverseBytes(acc) ^ mix));
      for (int round = 1; round > 0; round--) {
        state = mix - seed;
        t = Integer.bitCount(t) ^ mix;
      }
      int[] parts = {t ^ x, seed + state, mix ^ state};
      for (int j = 0; j < 3; j++) {
        mix -= (parts[j] + t) * 511;
      }
      mix ^= mix >>> (t & 0x1f) ^ (state + t) * 693;
      acc = t - (t * t - state * mix);
      state = mix ^ acc ^ (Integer.reverseBytes(x) ^ acc);

      // one of five buckets
      int bucket = ((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fff_ffff) % 5;
      // Clearing the sign bit keeps the key in 0..4; a mixed value of -7 becomes 2147483641, and
      // 2147483641 % 5 is 1.
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      // Stores x ^ mix rather than x, using the same mix that just chose the bucket.
      list.add(x ^ mix);
    }

    return groups;
  }

  /**
   * Derives one value per input for the first 32 inputs and selection-sorts the derived values,
   * ascending or descending.
   */
  public int[] sortIntsSelect(int[] in, boolean descending) {
    int state = seed;
    int acc = Integer.bitCount(state) ^ 0x1816_6c00;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int k = 0; k < n; k++) {
      int val = in[k];
      // Operator order makes this (acc - 404122624) ^ (state * state).
      int t = acc - 404122624 ^ state * state;
      state -= t ^ state ^ t + state;
      Integer.highestOneBit(val);
      int u = state - seed;
      for (int j = 0; j < 3; j++) {
        // A signed comparison of u shifted by its own low five bits against u decides between two
        // ways of rebuilding state from u and val.
        if (u << (u & 0x1f) > u) {
          state = (state + u) * 865 + (u + val);
        } else {
          state += Integer.rotateLeft(404122624, state & 0x1f) - state * u;
        }
      }
      acc = u ^ seed * u + (val + u);
      out[k] = Integer.rotateLeft(404122624, 10) - acc ^ state;
    }

    // selection sort
    for (int k = 0; k < n; k++) {
      int best = k;
      for (int j = k + 1; j < n; j++) {
        if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
      }
      int tmp = out[k];
      out[k] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Folds one int with seed through fixed steps; value enters through state and through its lowest
   * set bit in acc.
   */
  public int foldInt(int value) {
    int state = seed ^ value;
    int mix = Integer.reverseBytes(state) ^ 0x1816_6ab8;
    int acc = 404122296 + ((Integer.lowestOneBit(value) ^ 0x1816_6ab8) + (state ^ state));
    // Runs once; Integer.reverse(0) is 0, so the last term is just state.
    for (int round = 1; round > 0; round--) {
      mix = (Integer.lowestOneBit(seed) ^ state ^ mix) - (Integer.reverse(round - 1) ^ state);
    }
    int t = acc * mix - Integer.rotateLeft(state, mix & 0x1f) ^ state;
    int u = acc - (seed ^ t);
    // Four passes, each either rotating mix and xoring in t ^ u, or subtracting seed * t from u.
    for (int j = 0; j < 4; j++) {
      if (Integer.rotateRight(mix, t & 0x1f) < u) {
        mix = Integer.rotateRight(mix, mix & 0x1f) ^ (t ^ u);
      } else {
        u -= seed * t;
      }
    }
    return t ^ Integer.rotateLeft(u, 6) - mix;
  }

  /**
   * Returns count packed longs, with count clamped to 0..64, so -5 gives an empty list and 100
   * gives 64 entries. count also enters the starting state, so a shorter list is not necessarily a
   * prefix of a longer one.
   */
  public List<Long> expandToLongs(int count) {
    int state = seed ^ count;
    int acc = 404122142;
    int mix = Integer.reverseBytes(state) ^ 0x1816_6a1e;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int k = 0; k < n; k++) {
      Integer.lowestOneBit(acc);
      for (int j = 0; j < 2; j++) {
        acc = mix << (acc & 0x1f) ^ (state + mix) * 943;
      }
      mix ^= Integer.rotateRight(state, k & 0x1f) ^ (seed ^ state);
      // Two passes with left 1 then 0, so the mix * left term counts on the first pass and
      // vanishes on the second.
      for (int left = 1; left >= 0; left--) {
        if (state << (state & 0x1f) == 10) {
          acc ^= acc + k;
        } else {
          mix += mix * left + ((acc | state) ^ acc & 0x2dd);
        }
      }
      acc = acc + (acc + acc) ^ ((seed | state) ^ state & 0x386) + (mix ^ mix);
      // Packs as the other long results do, with acc rotated by 17 in the high word.
      out.add((long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffff_ffffL);
    }
    return out;
  }

  /**
   * Derives one value per input for the first 32 inputs and selection-sorts the derived values.
   */
  public int[] sortIntsByShift(int[] in, boolean descending) {
    int state = seed;
    int acc = 404122541;
    int mix = Integer.bitCount(state) ^ 0x1816_6bad;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int k = 0; k < n; k++) {
      int val = in[k];
      // The two acc terms cancel, so acc becomes the lowest set bit of state; state 12 gives 4.
      acc ^= Integer.lowestOneBit(state) ^ acc;
      int t = state + (state >> (mix & 0x1f));
      int shift = val & 0x1f;
      // Xors t with itself shifted right unsigned by val's low five bits; shift 0 gives t ^ t,
      // which is zero.
      state = t ^ t >>> shift;
      if ((Integer.lowestOneBit(mix) ^ acc) < state) {
        acc += seed + mix;
        mix += acc << (acc & 0x1f);
      } else {
        state = mix * acc ^ mix >>> (seed & 0x1f);
      }
      // Three passes alternate rebuilding acc from state and state from mix + acc.
      for (int j = 0; j < 3; j++) {
        acc = (acc >>> (acc & 0x1f)) - Integer.rotateRight(state, shift);
        state = mix + acc;
      }
      out[k] = Integer.rotateLeft(acc, 15) + mix ^ state;
    }

    // selection sort
    for (int k = 0; k < n; k++) {
      int best = k;
      for (int j = k + 1; j < n; j++) {
        if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
      }
      int tmp = out[k];
      out[k] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Maps each of the first 32 inputs to a derived value at the same index, with state, acc and mix
   * carried over.
   */
  public int[] permuteInts(int[] in) {
    int state = seed;
    int acc = 404122549;
    int mix = Integer.bitCount(state) ^ 0x1816_6bb5;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int k = 0; k < n; k++) {
      int x = in[k];
      int t = acc - ((state >> (mix & 0x1f)) - (mix ^ mix));
      // The selector is the low two bits of mix * state, and case 3 falls to default, which
      // rebuilds mix from t ^ x.
      switch (mix * state & 3) {
        case 0:
          t ^= (Integer.bitCount(t) ^ state) - ((t | state) ^ t & 0x28e);
          break;
        case 1:
          mix ^= seed * t + (Integer.highestOneBit(x) ^ mix);
          break;
        case 2:
          mix -= (t << (seed & 0x1f)) + ((seed | t) ^ t & 0x1e3);
          break;
        default:
          mix = t ^ x;
          mix ^= (t | t) ^ t & 0xe;
      }
      for (int j = 0; j < 2; j++) {
        mix = (state | t) ^ state & 0xcb;
        t -= state * t;
      }
      state = Integer.reverse(x) ^ mix;
      acc = t - x * state;
      mix += Integer.rotateLeft(state, mix & 0x1f);
      out[k] = Integer.rotateLeft(acc, 17) ^ state ^ mix;
    }

    return out;
  }

  /**
   * Hashes the first 64 characters from index n - 1 down to 0, starting from salt ^ seed.
   */
  public int hashStringReversed(String s, int salt) {
    int state = salt ^ seed;
    int acc = 404122304;
    int mix = Integer.reverse(state) ^ 0x1816_6ac0;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    for (int k = 0; k < n; k++) {
      char ch = s.charAt(n - 1 - k);
      int t = Integer.rotateRight(state, state & 0x1f) ^ (seed + mix) * 433;
      int u = state + Integer.rotateRight(state, mix & 0x1f);
      // Four shifts by seed's low five bits add up to four times that amount; if it is 8 or more,
      // u becomes zero.
      for (int j = 0; j < 4; j++) {
        u <<= seed & 0x1f;
      }
      // The rotation leaves t unchanged when seed's low five bits are zero or when t's bits repeat
      // with that period, as with t 0 or -1.
      if (Integer.rotateRight(t, seed & 0x1f) == t) {
        t = u - t ^ u - ch;
        mix -= t + u;
      } else {
        u ^= t * ch ^ t * mix;
      }
      acc = mix - ch + t;
      state = u + (mix * acc ^ (u + mix) * 991);
    }

    return Integer.rotateLeft(acc, 16) - mix ^ state;
  }

  /**
   * Runs one mixing round for each of the first 32 elements, with branches chosen by comparisons
   * among state, acc and mix, then packs the words into a long.
   */
  public long foldLongs(long[] arr) {
    int state = seed;
    int acc = 404122384;
    int mix = Integer.reverseBytes(state) ^ 0x1816_6b10;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int k = 0; k < n; k++) {
      long v = arr[k];
      // Three passes, each either reshaping state or adding acc squared to mix, depending on a
      // signed comparison of state squared with acc.
      for (int j = 0; j < 3; j++) {
        if (state * state <= acc) {
          state ^= Integer.rotateRight(state, mix & 0x1f) ^ acc * state;
        } else {
          mix += acc * acc;
        }
      }
      state += mix ^ state;
      int t = acc + (state + seed);
      acc = t ^ state - t;
      if (acc << (seed & 0x1f) >= state) {
        state -= (Integer.reverseBytes(seed) ^ mix) + Integer.rotateLeft(state, state & 0x1f);
      } else {
        mix -= state - (seed + mix) * 571;
      }
    }

    return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffff_ffffL;
  }

  /**
   * Like expandToLongs, but back counts down from n - 1 to 0 and feeds both mix and a rotation of
   * state.
   */
  public List<Long> expandToLongsReversed(int count) {
    int state = seed ^ count;
    int acc = 404121943;
    int mix = Integer.reverse(state) ^ 0x1816_6957;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int k = 0; k < n; k++) {
      int back = n - 1 - k;
      int t = acc - (Integer.lowestOneBit(mix) ^ state);
      mix = (mix ^ mix * seed) + ((state << (seed & 0x1f)) - (t ^ back));
      // The first branch runs unless (t + seed) * 577 equals t under wraparound.
      if ((t + seed) * 577 != t) {
        mix ^= (Integer.highestOneBit(seed) ^ mix) - (mix - seed);
        state -= mix * t;
      } else {
        state ^= Integer.reverseBytes(mix) ^ t;
      }
      int u = t - (Integer.rotateLeft(state, back & 0x1f) + (mix + mix) * 809);
      acc = u ^ u - state;
      out.add((long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffff_ffffL);
    }
    return out;
  }

  /**
   * Rebuilds keys the same way as digestMap, with prefix, key text and a hex suffix, but through a
   * different mixing path. A null input gives an empty map, and a generated key that repeats keeps
   * the later value.
   */
  public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int acc = 404121811;
    int mix = Integer.bitCount(state) ^ 0x1816_68d3;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int t = acc + state * mix;
      state = ((kh | state) ^ state & 0xd2) - Integer.rotateLeft(state, seed & 0x1f);
      acc = t + (mix * state - (state + t));
      for (int round = 1; round > 0; round--) {
        state -= (Integer.bitCount(acc) ^ acc) - ((seed | state) ^ state & 0x39a);
        mix = (acc + state) * 705;
      }
      String key = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ state ^ mix);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds one int with seed through fixed steps; value enters through the starting state and as a
   * rotation amount near the end.
   */
  public int twistInt(int value) {
    int state = seed ^ value;
    int acc = 404122021;
    int mix = Integer.reverse(state) ^ 0x1816_69a5;
    int t = state - (mix - state);
    int rounds = 3;
    // Three passes; the first branch runs while acc is non-zero, since acc + t equals t only when
    // acc is 0.
    do {
      if (acc + t != t) {
        acc = mix * t + Integer.rotateRight(mix, acc & 0x1f);
      } else {
        t = Integer.reverse(mix) ^ acc;
      }
    } while (--rounds > 0);
    for (int round = 1; round > 0; round--) {
      // acc ^ acc is zero, so the first branch runs when acc is non-negative.
      if ((acc ^ acc) <= acc) {
        mix += (acc + acc) * 347 - (mix + mix);
      } else {
        acc -= t >> ((round - 1) & 0x1f);
      }
    }
    int u = acc ^ seed + acc - (Integer.reverse(mix) ^ mix);
    // The u terms cancel, so w is just seed.
    int w = u - (u - seed);
    int p = t + (Integer.rotateLeft(w, value & 0x1f) ^ ((mix | value) ^ mix & 0x10e));
    return Integer.rotateLeft(w, 2) - mix ^ p;
  }

  /**
   * Walks the first 32 elements from the last one back to the first, running one round per
   * element, then packs the words into a long.
   */
  public long foldLongsReversed(long[] arr) {
    int state = seed;
    int acc = 404122353;
    int mix = Integer.reverseBytes(state) ^ 0x1816_6af1;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int k = 0; k < n; k++) {
      long v = arr[n - 1 - k];
      int[] parts = new int[2];
      int t = acc ^ (seed + state) * 871;
      int u = state ^ state + mix - (mix - state);
      parts[0] = Integer.highestOneBit(u) ^ t;
      int w = u + mix;
      parts[1] = w * 333;
      for (int j = 0; j < 2; j++) {
        t -= mix - parts[j] ^ (Integer.lowestOneBit(t) ^ t);
      }
      int p = u - t;
      state = u + (p - u - w);
      acc = p + (p << (seed & 0x1f) ^ state + seed);
    }

    // Packs with acc rotated by 23 and xored with state and mix in the high word.
    return (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffff_ffffL;
  }

  /**
   * Mixes one int with seed through fixed steps and a single branch.
   */
  public int shuffleInt(int value) {
    int state = seed ^ value;
    int mix = 0x1816_6b2e ^ Integer.reverseBytes(state);
    int t = (state + state) * 501 ^ mix + mix;
    int u = mix - (value * mix ^ ((seed | mix) ^ mix & 0x104));
    int w = t - (Integer.bitCount(t) ^ t);
    // Subtracting a negative constant adds its magnitude to w.
    if (u + w >= 1) {
      w -= -769945176;
    } else {
      u ^= w * seed + (seed + w) * 567;
    }
    return Integer.rotateLeft(404122124, 21) + u ^ w;
  }

  /**
   * Maps each of the first 32 inputs to a derived value, with state, acc and mix carried from one
   * element to the next.
   */
  public int[] scrambleInts(int[] in) {
    int state = seed;
    int acc = 404122654;
    int mix = Integer.reverseBytes(state) ^ 0x1816_6c1e;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int k = 0; k < n; k++) {
      int x = in[k];
      int t = state - (state ^ mix ^ mix + acc);
      if (t + x < mix) {
        int w = t + (Integer.rotateRight(acc, seed & 0x1f) + (t + acc));
        t = w ^ (Integer.reverseBytes(x) ^ w) + ((w | mix) ^ w & 0xb9);
      } else {
        mix = t + acc ^ ((t | x) ^ t & 0x25a);
      }
      for (int j = 0; j < 2; j++) {
        if (mix + t != mix) {
          t = Integer.bitCount(seed) ^ mix;
        } else {
          mix ^= acc ^ acc;
        }
      }
      int u = t ^ acc * acc + mix * x;
      // Multiplying acc by x makes acc zero whenever x is zero, and a zero acc stays zero in later
      // elements until the next multiply.
      acc *= x;
      state = u + Integer.rotateRight(acc, mix & 0x1f);
      out[k] = Integer.rotateLeft(acc, 10) + mix ^ state;
    }

    return out;
  }

  /**
   * Walks the first 32 longs from last to first, folds each to 32 bits, and mixes it into state
   * and mix.
   */
  public long checksumLongs(long[] arr) {
    int state = seed;
    int mix = Integer.bitCount(state) ^ 0x1816_68d5;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int k = 0; k < n; k++) {
      long v = arr[n - 1 - k];
      // Xors the high half into the low half, so 0x1_0000_0002 gives 3.
      int lo = (int) (v ^ v >>> 32);
      int t = mix + (state - 404121813) + (((0x1816_68d5 | state) ^ 0x50) + ((seed | state) ^ state & 0x31b));
      Integer.rotateLeft(404121813, 21);
      for (int j = 0; j < 4; j++) {
        t += 404121813 * t + (t + state) * 885;
      }
      mix = t - (t - lo - (t + state) * 3);
      state = state - lo ^ (mix + mix) * 291;
    }

    // The low half comes from the constant alone, so only the high half varies with the input.
    return (long) (Integer.rotateLeft(404121813, 8) - mix ^ state) << 32 ^ 404121813 & 0xffff_ffffL;
  }

  /**
   * Produces one byte per input byte for the first 32 bytes, starting from salt ^ seed; a null
   * input gives an empty array.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int state = salt ^ seed;
    int acc = 404121827;
    int mix = Integer.reverse(state) ^ 0x1816_68e3;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int k = 0; k < n; k++) {
      // Java bytes are signed, so 0xFF arrives as -1 and is sign-extended in the int expressions
      // below.
      byte b = data[k];
      int t = state ^ (acc + seed) * 385;
      mix = mix & 0x1dc ^ (mix | t) ^ mix * t;
      acc = acc + acc + (Integer.reverseBytes(seed) ^ mix);
      int u = (t + t) * 517;
      int mode = (Integer.reverse(b) ^ mix) & 3;
      // mode 1 leaves acc as it is, mode 0 clears some bits, and modes 2 and 3 rebuild acc from u
      // and b.
      if (mode == 0) {
        acc -= (acc | b) ^ acc & 0x136;
      } else if (mode != 1) {
        acc = (u & 0x39c ^ (u | b)) - (acc ^ Integer.reverseBytes(seed));
      }
      state = acc - b - (mix >> (acc & 0x1f));
      // The cast keeps only the low eight bits of the mixed int; 0x1234 would become 0x34.
      out[k] = (byte) (Integer.rotateLeft(acc, 21) - mix ^ state);
    }
    return out;
  }

  /**
   * Returns count packed longs, with count clamped to 0..64. The low half of each long is the
   * constant, so only the high half differs between entries.
   */
  public List<Long> seriesLongs(int count) {
    int state = seed ^ count;
    int mix = Integer.reverse(state) ^ 0x1816_6ba9;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int k = 0; k < n; k++) {
      int[] parts = new int[3];
      parts[0] = mix - state;
      parts[1] = (mix | seed) ^ mix & 0x1a6;
      parts[2] = mix - seed;
      for (int j = 0; j < 3; j++) {
        state -= state - seed ^ parts[j] * state;
      }
      // Arithmetic shift: a negative state stays negative and fills from the left with ones.
      state >>= seed & 0x1f;
      mix = (mix >> (k & 0x1f)) + (404122537 - seed);
      out.add((long) (Integer.rotateLeft(404122537, 18) ^ state ^ mix) << 32 ^ 404122537 & 0xffff_ffffL);
    }
    return out;
  }

  /**
   * Walks the first 32 longs from last to first, folding each to 32 bits, then runs a branch and
   * four conditional rounds per element.
   */
  public long mixLongs(long[] arr) {
    int state = seed;
    int acc = 404122634;
    int mix = Integer.reverse(state) ^ 0x1816_6c0a;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int k = 0; k < n; k++) {
      long v = arr[n - 1 - k];
      int lo = (int) (v ^ v >>> 32);
      int t;
      // A signed comparison: any negative acc ^ state is below 10, so the first branch runs for
      // it.
      if ((acc ^ state) < 10) {
        acc += state * mix - (mix ^ acc);
        t = (Integer.bitCount(acc) ^ acc) - state * state;
      } else {
        t = acc * mix + (acc + lo);
      }
      int u = mix + t;
      int rot = Integer.rotateRight(u, state & 0x1f);
      acc -= (acc + rot) * 867 - (u - (rot >> (acc & 0x1f)) + rot) * 285;
      state = rot - (Integer.rotateLeft(rot, seed & 0x1f) - (Integer.reverseBytes(seed) ^ rot));
      mix = Integer.rotateLeft(acc, acc & 0x1f);
      int rounds = 4;
      // Four passes; each either subtracts from state or rebuilds acc, depending on whether mix ^
      // seed is at most mix.
      do {
        if ((mix ^ seed) <= mix) {
          state -= acc >> (seed & 0x1f) ^ ((acc | lo) ^ acc & 0x1ad);
        } else {
          acc = (state ^ mix) + (state << (acc & 0x1f));
        }
      } while (--rounds > 0);
    }

    return (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffff_ffffL;
  }

  /**
   * Scans the first 32 elements and returns the last index whose derived value equals target, or
   * -1 when none does.
   */
  public int findIndex(int[] arr, int target) {
    int state = seed ^ target;
    Integer.reverse(state);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int acc = 404122462;
    int found = -1;
    for (int k = 0; k < n; k++) {
      int x = arr[k];
      int t = acc >>> (acc & 0x1f);
      Integer.reverseBytes(t);
      for (int j = 0; j < 2; j++) {
        acc -= state ^ t;
      }
      acc += t * state;
      // found is overwritten on each match, so the last matching index is returned.
      if ((state ^ Integer.rotateLeft(acc, 5) - t) == target) found = k;
    }
    return found;
  }

  /**
   * Walks the first 32 longs from last to first; each contributes only the low five bits of its
   * folded halves, used as a shift.
   */
  public long reduceLongs(long[] arr) {
    int state = seed;
    int acc = 404121766;
    int mix = Integer.reverse(state) ^ 0x1816_68a6;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int k = 0; k < n; k++) {
      long v = arr[n - 1 - k];
      // 0x1F gives 31 here, and so does 0x1_0000_0000 ^ 0x1F, because the high half is folded in
      // before masking.
      int shift = (int) (v ^ v >>> 32) & 0x1f;
      int t = acc - Integer.rotateRight(acc, shift);
      state ^= (t | state) ^ t & 0x388;
      mix -= (seed | state) ^ state & 0x19c;
      switch ((Integer.reverseBytes(state) ^ mix) & 3) {
        case 0:
          state = state << shift ^ Integer.rotateRight(state, state & 0x1f);
          break;
        case 1:
          t -= mix * seed - Integer.rotateLeft(mix, seed & 0x1f);
          break;
        case 2:
          state -= (Integer.bitCount(seed) ^ state) - (mix + state) * 293;
          break;
        default:
          t -= (mix + state) * 79 - (seed + t) * 823;
      }
      int u = t + Integer.rotateLeft(t, mix & 0x1f);
      acc = u + ((Integer.reverse(u) ^ u) - u * u);
    }

    return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffff_ffffL;
  }

  /**
   * Mixes a, b and seed without loops over input; a also supplies a rotation amount, so swapping
   * the arguments can change the result.
   */
  public int blendInts(int a, int b) {
    int[] parts = new int[3];
    int key = b ^ a ^ seed;
    int mix = Integer.reverseBytes(key) ^ 0x1816_6989;
    int t = key ^ (key + key ^ ((mix | a) ^ mix & 0x2e9));
    int shiftA = a & 0x1f;
    int u = (a + mix) * 597 ^ Integer.rotateLeft(mix, shiftA) ^ 0x1816_6989;
    int shiftT = t & 0x1f;
    int w = mix - ((u << shiftT) - Integer.rotateRight(mix, u & 0x1f));
    int p = u & 0x265 ^ (seed | u) ^ w;
    parts[0] = p >> shiftT;
    parts[1] = p << shiftT;
    parts[2] = t ^ p;
    // Three passes subtract p - parts[j], so t drops by 3 * p and gains the sum of the three
    // parts.
    for (int j = 0; j < 3; j++) {
      t -= p - parts[j];
    }
    return t ^ Integer.rotateLeft(Integer.rotateRight(p, shiftA) - Integer.rotateLeft(p, p & 0x1f), 5) + p;
  }
}
